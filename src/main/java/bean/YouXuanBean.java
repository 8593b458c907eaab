/*
 * Holds one shop entry as nine string fields, each with a plain getter and setter and no defaults,
 * so every field is null until set. Nothing is validated or converted.
 */
package bean;

public class YouXuanBean {

	private String id;
	private String shopname;
	private String shoplogo;
	private String is_open;
	private String sendtype;
	private String pscost;
	private String LimitCost;
	private String shoptype;
	private String goodlistmodule;

	public String getGoodlistmodule() {
		return goodlistmodule;
	}

	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getPscost() {
		return pscost;
	}

	public void setPscost(String pscost) {
		this.pscost = pscost;
	}

	public String getShoptype() {
		return shoptype;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public String getLimitCost() {
		return LimitCost;
	}

	public void setLimitCost(String LimitCost) {
		this.LimitCost = LimitCost;
	}

	/**
	 * The text covers id, shopname, shoplogo, is_open, sendtype and LimitCost. It leaves out
	 * pscost, shoptype and goodlistmodule, so beans that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "YouXuanBean [id=" + id + ", shopname=" + shopname
				+ ", shoplogo=" + shoplogo + ", is_open=" + is_open
				+ ",sendtype=" + sendtype + ",LimitCost=" + LimitCost + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

}
