/*
 * Holds the parts of a shop info response: the shop header with score, sales, delivery times and
 * costs, opening type and collected flag; sharing data; promotion entries with name and logo; and
 * the shop's coupons with a received flag. MsgBean declares no fields and only groups these types.
 * Most values are strings, while point is a primitive float and collect a boxed Integer, which
 * behave differently when a key is missing.
 */
package bean;

import java.util.List;

/**
 * 店铺信息 (action newshopinfo): msg {shopinfo, shareShopInfo, cx, cxlist, juaninfo}, each part
 * parsed with Gson, so the field names are the JSON keys.
 */
public class ShopInfoBean {

	/**
	 * Static nested classes can each be built without an enclosing instance.
	 */
	public static class MsgBean {

		/**
		 * msg.shopinfo
		 */
		public static class ShopinfoBean {

			private String shopname;
			private String shopimg;
			private String notice_info;
			// 评分, a number
			private float point;
			private String monthsellcount;
			private String arrivetime;
			private String starttime;
			/**
			 * limitcost and pscost are strings as received, so a numeric comparison against
			 * limitcost needs parsing first.
			 */
			private String limitcost;
			private String pscost;
			private String opentype;
			// 1 已收藏
			private Integer collect;

			public String getShopname() {
				return shopname;
			}

			public void setShopname(String shopname) {
				this.shopname = shopname;
			}

			public String getShopimg() {
				return shopimg;
			}

			public void setShopimg(String shopimg) {
				this.shopimg = shopimg;
			}

			public String getNotice_info() {
				return notice_info;
			}

			public void setNotice_info(String notice_info) {
				this.notice_info = notice_info;
			}

			public float getPoint() {
				return point;
			}

			public void setPoint(float point) {
				this.point = point;
			}

			public String getMonthsellcount() {
				return monthsellcount;
			}

			public void setMonthsellcount(String monthsellcount) {
				this.monthsellcount = monthsellcount;
			}

			public String getArrivetime() {
				return arrivetime;
			}

			public void setArrivetime(String arrivetime) {
				this.arrivetime = arrivetime;
			}

			public String getStarttime() {
				return starttime;
			}

			public void setStarttime(String starttime) {
				this.starttime = starttime;
			}

			public String getLimitcost() {
				return limitcost;
			}

			public void setLimitcost(String limitcost) {
				this.limitcost = limitcost;
			}

			public String getPscost() {
				return pscost;
			}

			public void setPscost(String pscost) {
				this.pscost = pscost;
			}

			public String getOpentype() {
				return opentype;
			}

			public void setOpentype(String opentype) {
				this.opentype = opentype;
			}

			public Integer getCollect() {
				return collect;
			}

			public void setCollect(Integer collect) {
				this.collect = collect;
			}
		}

		/**
		 * msg.shareShopInfo
		 */
		public static class ShareShopInfoBean {

			private String title;
			private String descr;
			private String link;
			private String logo;
			private String qqshareappid;
			private String wxshareappid;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDescr() {
				return descr;
			}

			public void setDescr(String descr) {
				this.descr = descr;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getQqshareappid() {
				return qqshareappid;
			}

			public void setQqshareappid(String qqshareappid) {
				this.qqshareappid = qqshareappid;
			}

			public String getWxshareappid() {
				return wxshareappid;
			}

			public void setWxshareappid(String wxshareappid) {
				this.wxshareappid = wxshareappid;
			}
		}

		/**
		 * msg.cxlist[]
		 */
		public static class CxBean {

			private String name;
			private String logo;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}
		}

		/**
		 * msg.juaninfo[]
		 */
		public static class QuanBean {

			/**
			 * This nested QuanBean shares its simple name with bean.QuanBean; inside ShopInfoBean
			 * the short name resolves to this class, so code needing the top-level one must write
			 * bean.QuanBean.
			 */
			private String id;
			private String cost;
			/**
			 * The threshold is spelled limitcost here but limtcost in the top-level coupon class,
			 * so values cannot be copied between them by matching names.
			 */
			private String limitcost;
			private String endtime;
			// "0" 未领取, "1" 已领取
			private String type;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getCost() {
				return cost;
			}

			public void setCost(String cost) {
				this.cost = cost;
			}

			public String getLimitcost() {
				return limitcost;
			}

			public void setLimitcost(String limitcost) {
				this.limitcost = limitcost;
			}

			public String getEndtime() {
				return endtime;
			}

			public void setEndtime(String endtime) {
				this.endtime = endtime;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
		}
	}
}
