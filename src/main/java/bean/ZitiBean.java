/*
 * Gson target types for a self-pickup shop list response whose msg holds a shoplist array of shop
 * rows. Neither the outer class nor MsgBean declares fields, so callers parse list entries into
 * ShoplistBean directly. Field names must stay equal to the JSON keys for Gson to fill them.
 */
package bean;

import java.util.List;

/**
 * 自提店铺 (action ztshoplist): msg {shoplist:[...]}, parsed with Gson, so the field names are
 * the JSON keys.
 */
public class ZitiBean {

	public static class MsgBean {

		/**
		 * One shop entry; every value except is_show_ztimg and cxinfox is the raw string the
		 * server sent, so numbers such as juli, pscost or monthcount need parsing before
		 * arithmetic.
		 */
		public static class ShoplistBean {

			private String id;
			private String shopid;
			private String shopname;
			private String shopimg;
			private String shoplogo;
			private String shoptype;
			private String goodlistmodule;
			/**
			 * opentype is a string here, unlike the int opentype in SpecialBean's Shop, so compare
			 * it as text.
			 */
			private String opentype;
			private String is_open;
			// "1" 商家配送
			private String sendtype;
			private String point;
			private String juli;
			/**
			 * lat and lng are strings; parsing them to doubles for distance or map use throws on
			 * empty or malformed text.
			 */
			private String lat;
			private String lng;
			private String arrivetime;
			private String starttime;
			private String limitcost;
			private String pscost;
			private String monthcount;
			/**
			 * A boxed Boolean, null when the key is absent, so unboxing it in a condition would
			 * throw a NullPointerException.
			 */
			private Boolean is_show_ztimg;
			/**
			 * A list of plain strings, null when the key is absent.
			 */
			private List<String> cxinfox;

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

			public String getShoplogo() {
				return shoplogo;
			}

			public void setShoplogo(String shoplogo) {
				this.shoplogo = shoplogo;
			}

			public String getShoptype() {
				return shoptype;
			}

			public void setShoptype(String shoptype) {
				this.shoptype = shoptype;
			}

			public String getGoodlistmodule() {
				return goodlistmodule;
			}

			public void setGoodlistmodule(String goodlistmodule) {
				this.goodlistmodule = goodlistmodule;
			}

			public String getOpentype() {
				return opentype;
			}

			public void setOpentype(String opentype) {
				this.opentype = opentype;
			}

			public String getIs_open() {
				return is_open;
			}

			public void setIs_open(String is_open) {
				this.is_open = is_open;
			}

			public String getSendtype() {
				return sendtype;
			}

			public void setSendtype(String sendtype) {
				this.sendtype = sendtype;
			}

			public String getPoint() {
				return point;
			}

			public void setPoint(String point) {
				this.point = point;
			}

			public String getJuli() {
				return juli;
			}

			public void setJuli(String juli) {
				this.juli = juli;
			}

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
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

			public String getMonthcount() {
				return monthcount;
			}

			public void setMonthcount(String monthcount) {
				this.monthcount = monthcount;
			}

			public Boolean getIs_show_ztimg() {
				return is_show_ztimg;
			}

			public void setIs_show_ztimg(Boolean is_show_ztimg) {
				this.is_show_ztimg = is_show_ztimg;
			}

			public List<String> getCxinfox() {
				return cxinfox;
			}

			public void setCxinfox(List<String> cxinfox) {
				this.cxinfox = cxinfox;
			}
		}
	}
}
