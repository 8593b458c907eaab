/*
 * Mutable string holder for one module entry with showtype, id, name, img, is_custom, cx_type,
 * listids and zdylink. Each field has a plain get/set pair and stays null until set. Nothing is
 * parsed or checked, so is_custom, cx_type and showtype keep whatever text the setter received,
 * and listids stays a single string.
 */
package bean;

public class ModleBean2 {
	private String showtype;
	private String id;
	private String name;
	private String img;
	private String is_custom;
	private String cx_type;
	private String listids;
	private String zdylink;

	public String getListids() {
		return listids;
	}

	public void setListids(String listids) {
		this.listids = listids;
	}

	public String getZdylink() {
		return zdylink;
	}

	public void setZdylink(String zdylink) {
		this.zdylink = zdylink;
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

	public String getIs_custom() {
		return is_custom;
	}

	public void setIs_custom(String is_custom) {
		this.is_custom = is_custom;
	}

	public String getCx_type() {
		return cx_type;
	}

	public void setCx_type(String cx_type) {
		this.cx_type = cx_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

}
