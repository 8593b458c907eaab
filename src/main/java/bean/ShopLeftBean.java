package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品分类 (newgetshopnew goods row, filled by hand): type "left" for a top category,
 * "top" for a sub category; chidlistcat holds the ids of a left category's sub categories.
 */
public class ShopLeftBean {

	private String id;
	private String name;
	private String img;
	private String is_zc;
	private String parent_id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIs_zc() {
		return is_zc;
	}

	public void setIs_zc(String is_zc) {
		this.is_zc = is_zc;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private List<Object> chidlistcat = new ArrayList<Object>();

	public List<Object> getChidlistcat() {
		return chidlistcat;
	}

	public void addChildlistcat(Object catid) {
		chidlistcat.add(catid);
	}
}
