/*
 * Holds one shop category row plus a selection flag for list code to toggle; the name is read and
 * written through getname/setname.
 */
package bean;

/**
 * 店铺分类 (getshoptype row, SQLite table shoptype) with the selection state of the list.
 */
public class ShoptypeBean {

	private String id;
	private String name;
	private String parent_id;
	private String zclogo;
	private String num;
	/**
	 * Starts as false rather than null, so a new row reads as unselected before any setter is
	 * called.
	 */
	private Boolean isselected = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getZclogo() {
		return zclogo;
	}

	public void setZclogo(String zclogo) {
		this.zclogo = zclogo;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Boolean getIsselected() {
		return isselected;
	}

	public void setIsselected(Boolean isselected) {
		this.isselected = isselected;
	}
}
