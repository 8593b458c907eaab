/*
 * Describes one coupon with identity, shop, name, face value, threshold, validity window, payment
 * restriction, condition text and status fields, used for both usable and unusable coupon rows.
 * All values are strings with no validation or conversion, so comparing cost against limtcost, or
 * the times against the current date, is left to the caller.
 */
package bean;

/**
 * 优惠券 (myjuan available / disabled row, getcx yhjlist / shopyhjlist row).
 */
public class QuanBean {

	private String id;
	private String shopid;
	private String name;
	private String cost;
	// 满多少可用 (limitcost)
	private String limtcost;
	private String starttime;
	/**
	 * starttime and endtime are stored as received; nothing checks that the start comes before the
	 * end.
	 */
	private String endtime;
	// "1" 仅在线支付, "2" 仅货到付款
	private String paytype;
	private String tiaojian;
	private String willbeexpired;
	/**
	 * status and status2 are two separate strings with no relation enforced here, and reason is
	 * set independently of both.
	 */
	private String status;
	private String status2;
	// 不可用原因
	private String reason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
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

	public String getLimtcost() {
		return limtcost;
	}

	public void setLimtcost(String limtcost) {
		this.limtcost = limtcost;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getTiaojian() {
		return tiaojian;
	}

	public void setTiaojian(String tiaojian) {
		this.tiaojian = tiaojian;
	}

	public String getWillbeexpired() {
		return willbeexpired;
	}

	public void setWillbeexpired(String willbeexpired) {
		this.willbeexpired = willbeexpired;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
