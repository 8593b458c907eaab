/*
 * Holds one shop entry for shop listings: identity, type, opening and delivery info, score,
 * distance, times and costs, monthly sales, flags, promotions in two forms and recommended goods.
 * Gson fills ShoplistBean and its nested types by field name, so each name must equal its JSON
 * key. All values except the Boolean flag and the lists are strings, and tag alone has a default
 * value.
 */
package bean;

import java.util.List;

/**
 * 店铺列表 (actions newwaimairenindexPage, maybelikeshop, newsearchshop): msg {shoplist:[...]},
 * parsed with Gson, so the field names are the JSON keys.
 */
public class ShopListBean {

	/**
	 * Static nested types can be built without an enclosing instance.
	 */
	public static class MsgBean {

		public static class ShoplistBean {

			private String shopid;
			private String shopname;
			private String shopimg;
			private String shoptype;
			private String goodlistmodule;
			private String opentype;
			// "1" 商家配送
			private String sendtype;
			/**
			 * point is a string here, while the shop info header keeps its score as a float, so
			 * code showing both must convert one of them.
			 */
			private String point;
			/**
			 * juli is a string as received, so sorting by distance needs each value parsed.
			 */
			private String juli;
			private String arrivetime;
			private String starttime;
			private String limitcost;
			private String pscost;
			private String monthcount;
			/**
			 * A Boolean wrapper: null when the key is absent, and unboxing it in a condition then
			 * throws NullPointerException.
			 */
			private Boolean is_show_ztimg;
			// "1" 为你优选
			private String isforyou;
			private List<CxinfoBean> cxinfo;
			/**
			 * cxinfo carries promotions as objects with a name and an image url, cxinfox as bare
			 * strings; the two lists are independent and may differ in length or be null
			 * separately.
			 */
			private List<String> cxinfox;
			private List<Recomgoodslist> recomgoodslist;
			// 活动列表: "0" 收起, "1" 展开 (set by the app, not the server)
			private String tag = "0";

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

			public String getIsforyou() {
				return isforyou;
			}

			public void setIsforyou(String isforyou) {
				this.isforyou = isforyou;
			}

			public List<CxinfoBean> getCxinfo() {
				return cxinfo;
			}

			public void setCxinfo(List<CxinfoBean> cxinfo) {
				this.cxinfo = cxinfo;
			}

			public List<String> getCxinfox() {
				return cxinfox;
			}

			public void setCxinfox(List<String> cxinfox) {
				this.cxinfox = cxinfox;
			}

			public List<Recomgoodslist> getRecomgoodslist() {
				return recomgoodslist;
			}

			public void setRecomgoodslist(List<Recomgoodslist> recomgoodslist) {
				this.recomgoodslist = recomgoodslist;
			}

			public String getTag() {
				return tag;
			}

			public void setTag(String tag) {
				this.tag = tag;
			}

			/**
			 * cxinfo[] {name, imgurl}
			 */
			public static class CxinfoBean {

				private String name;
				private String imgurl;

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getImgurl() {
					return imgurl;
				}

				public void setImgurl(String imgurl) {
					this.imgurl = imgurl;
				}
			}

			/**
			 * recomgoodslist[] {id, shopid, img, name, cost, sellcount}
			 */
			public static class Recomgoodslist {

				/**
				 * Each recommended item carries its own shopid, so it can be tied to its shop
				 * without the enclosing row.
				 */
				private String id;
				private String shopid;
				private String img;
				private String name;
				/**
				 * cost and sellcount are strings, so numeric sorting or sums require parsing.
				 */
				private String cost;
				private String sellcount;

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

				public String getImg() {
					return img;
				}

				public void setImg(String img) {
					this.img = img;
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

				public String getSellcount() {
					return sellcount;
				}

				public void setSellcount(String sellcount) {
					this.sellcount = sellcount;
				}
			}
		}
	}
}
