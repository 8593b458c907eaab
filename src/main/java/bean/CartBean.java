/*
 * Mutable holder for one cart line: shop id, goods id, name, count and cost, all kept as strings,
 * so callers parse count and cost themselves.
 */
package bean;

public class CartBean {
	private String shopid;
	private String goodsid;
	private String goodsname;
	private String goodscount;
	private String goodscost;
	public String getshopid() {
		return shopid;
	}

	public void setshopid(String shopid) {
		this.shopid = shopid;
	}

	public String getgoodsid() {
		return goodsid;
	}

	public void setgoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	/**
	 * This getter has no "get" prefix, unlike its setter setgoodsname.
	 */
	public String goodsname() {
		return goodsname;
	}

	public void setgoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getgoodscount() {
		return goodscount;
	}

	public void setgoodscount(String goodscount) {
		this.goodscount = goodscount;
	}
	public String getgoodscost() {
		return goodscost;
	}

	public void setgoodscost(String goodscost) {
		this.goodscost = goodscost;
	}

}
