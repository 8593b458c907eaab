/*
 * Plain string holder for one entry of the errand service list, read and written through getter
 * and setter pairs with no logic.
 */
package bean;

/**
 * 跑腿服务入口 (getpaotuiinfo helpbuyinfo / helpmoveinfo rows).
 */
public class BuyOrSendBean {

	/**
	 * Every field starts null until set. The bean does no parsing or checks, so callers handle
	 * empty and missing values.
	 */
	private String id;
	private String title;
	private String des;
	private String imgurl;
	private String isnotsee;
	private String orderid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsnotsee() {
		return isnotsee;
	}

	public void setIsnotsee(String isnotsee) {
		this.isnotsee = isnotsee;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
