/*
 * Plain mutable holder for one goods specification: ids, attribute names, current and old cost,
 * stock and promotion values, all kept as strings. Amounts and stock must be parsed before any
 * arithmetic or comparison.
 */
package bean;

/**
 * 商品规格 (goods product row: id, attrname, attrids, cost, stock ...), filled by hand.
 */
public class ProductBean {

	private String id;
	private String typeid;
	private String attrids;
	private String attrname;
	private String cost;
	/**
	 * oldcost is independent of cost; nothing here keeps them consistent or checks that one is
	 * higher than the other.
	 */
	private String oldcost;
	private String stock;
	// "1" 促销
	private String cx;
	/**
	 * cxnum is a separate string from cx; no rule here ties one to the other or requires it to be
	 * set when cx is "1".
	 */
	private String cxnum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getAttrids() {
		return attrids;
	}

	public void setAttrids(String attrids) {
		this.attrids = attrids;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getOldcost() {
		return oldcost;
	}

	public void setOldcost(String oldcost) {
		this.oldcost = oldcost;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCx() {
		return cx;
	}

	public void setCx(String cx) {
		this.cx = cx;
	}

	public String getCxnum() {
		return cxnum;
	}

	public void setCxnum(String cxnum) {
		this.cxnum = cxnum;
	}
}
