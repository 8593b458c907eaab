package bean;

/**
 * 店铺活动 (a cxinfo row: controltype, name) with its icon, either a URL (migurl) or a
 * drawable resource id (migurl2).
 */
public class ShopdetActivityBean {

	private String controltype;
	private String name;
	private String cost;
	private String status;
	private String migurl;
	private Integer migurl2;

	public String getControltype() {
		return controltype;
	}

	public void setControltype(String controltype) {
		this.controltype = controltype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMigurl() {
		return migurl;
	}

	public void setMigurl(String migurl) {
		this.migurl = migurl;
	}

	public Integer getMigurl2() {
		return migurl2;
	}

	public void setMigurl2(Integer migurl2) {
		this.migurl2 = migurl2;
	}
}
