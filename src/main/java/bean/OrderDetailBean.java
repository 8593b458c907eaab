/*
 * Maps the order-detail response onto a tree of static classes. MsgBean holds the order's scalar
 * fields plus nested status, button, goods, extra-cost, promotion, courier, map and share objects.
 * Gson binds JSON keys to field names and types, so a renamed field loses its value, and a
 * non-numeric value for one of the Integer fields makes parsing throw. Keys absent from the
 * response leave fields null, including the boxed Integer and Boolean ones and every list. The
 * classes carry no logic; readers must null-check values and parse strings themselves.
 */
package bean;

import java.util.List;

/**
 * 订单详情 (action lastorderdet): msg parsed with Gson into MsgBean, so the field names are the
 * JSON keys.
 */
public class OrderDetailBean {

	/**
	 * Most scalars are strings, including allcost, addtime and posttime, so amounts and times need
	 * parsing before arithmetic or formatting.
	 */
	public static class MsgBean {

		private String shopid;
		private String shopname;
		private String shoplogo;
		private String shopphone;
		private String shopaddress;
		private String shoptype;
		private String goodlistmodule;
		private String dno;
		private String addtime;
		private String posttime;
		/**
		 * allcost is text as received. Converting it with Double or BigDecimal throws on null or
		 * non-numeric input, so guard the value before converting.
		 */
		private String allcost;
		// 支付截止时间 (unix seconds)
		private Integer endtime;
		/**
		 * status, paytype and paystatus are opaque strings here. Nothing in this bean maps them to
		 * meanings, and paystatusintro is a separate string.
		 */
		private String status;
		private String paytype;
		private String paystatus;
		private String paystatusintro;
		/**
		 * psstatus is a boxed Integer, so it is null when the key is missing. Comparing it with ==
		 * against another Integer compares references outside the small cached range, so use
		 * equals, or unbox after a null check.
		 */
		private Integer psstatus;
		/**
		 * is_make stays a string while the neighbouring flags are Integer and Boolean, so each
		 * flag needs its own style of comparison.
		 */
		private String is_make;
		// 1 显示地图
		private Integer is_show_map;
		/**
		 * This is a Boolean rather than a boolean, so an absent key yields null and unboxing it in
		 * a condition throws NullPointerException; Boolean.TRUE.equals avoids that.
		 */
		private Boolean is_ziti;
		private String ziti_time;
		private String pstypedesc;
		private String buyername;
		private String buyerphone;
		private String buyeraddress;
		/**
		 * orderstatus, psyinfo, mapinfo and shareinfo are single objects and are null when their
		 * key is absent, so check each getter's result before use.
		 */
		private OrderstatusBean orderstatus;
		/**
		 * The five lists keep the JSON array order. Gson gives null for a missing key and an empty
		 * list for an empty array.
		 */
		private List<StatuslistBean> statuslist;
		private List<BtnarrBean> btnarr;
		private List<GoodlistBean> goodlist;
		private List<OthercostlistBean> othercostlist;
		private List<CxlistBean> cxlist;
		private PsyinfoBean psyinfo;
		private MapinfoBean mapinfo;
		private ShareinfoBean shareinfo;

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

		public String getShoplogo() {
			return shoplogo;
		}

		public void setShoplogo(String shoplogo) {
			this.shoplogo = shoplogo;
		}

		public String getShopphone() {
			return shopphone;
		}

		public void setShopphone(String shopphone) {
			this.shopphone = shopphone;
		}

		public String getShopaddress() {
			return shopaddress;
		}

		public void setShopaddress(String shopaddress) {
			this.shopaddress = shopaddress;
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

		public String getDno() {
			return dno;
		}

		public void setDno(String dno) {
			this.dno = dno;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getPosttime() {
			return posttime;
		}

		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}

		public String getAllcost() {
			return allcost;
		}

		public void setAllcost(String allcost) {
			this.allcost = allcost;
		}

		/**
		 * Returns the boxed deadline; assigning it to an int or long when the key was absent
		 * throws NullPointerException. Comparing it with the clock needs
		 * System.currentTimeMillis() / 1000, because the field counts seconds: an endtime 900
		 * above that value means 900000 ms remain.
		 */
		public Integer getEndtime() {
			return endtime;
		}

		public void setEndtime(Integer endtime) {
			this.endtime = endtime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPaytype() {
			return paytype;
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getPaystatus() {
			return paystatus;
		}

		public void setPaystatus(String paystatus) {
			this.paystatus = paystatus;
		}

		public String getPaystatusintro() {
			return paystatusintro;
		}

		public void setPaystatusintro(String paystatusintro) {
			this.paystatusintro = paystatusintro;
		}

		public Integer getPsstatus() {
			return psstatus;
		}

		public void setPsstatus(Integer psstatus) {
			this.psstatus = psstatus;
		}

		public String getIs_make() {
			return is_make;
		}

		public void setIs_make(String is_make) {
			this.is_make = is_make;
		}

		/**
		 * This is a boxed Integer and null when missing, so test it with
		 * Integer.valueOf(1).equals(...) or unbox it after a null test.
		 */
		public Integer getIs_show_map() {
			return is_show_map;
		}

		public void setIs_show_map(Integer is_show_map) {
			this.is_show_map = is_show_map;
		}

		public Boolean getIs_ziti() {
			return is_ziti;
		}

		public void setIs_ziti(Boolean is_ziti) {
			this.is_ziti = is_ziti;
		}

		public String getZiti_time() {
			return ziti_time;
		}

		public void setZiti_time(String ziti_time) {
			this.ziti_time = ziti_time;
		}

		public String getPstypedesc() {
			return pstypedesc;
		}

		public void setPstypedesc(String pstypedesc) {
			this.pstypedesc = pstypedesc;
		}

		public String getBuyername() {
			return buyername;
		}

		public void setBuyername(String buyername) {
			this.buyername = buyername;
		}

		public String getBuyerphone() {
			return buyerphone;
		}

		public void setBuyerphone(String buyerphone) {
			this.buyerphone = buyerphone;
		}

		public String getBuyeraddress() {
			return buyeraddress;
		}

		public void setBuyeraddress(String buyeraddress) {
			this.buyeraddress = buyeraddress;
		}

		public OrderstatusBean getOrderstatus() {
			return orderstatus;
		}

		public void setOrderstatus(OrderstatusBean orderstatus) {
			this.orderstatus = orderstatus;
		}

		public List<StatuslistBean> getStatuslist() {
			return statuslist;
		}

		public void setStatuslist(List<StatuslistBean> statuslist) {
			this.statuslist = statuslist;
		}

		public List<BtnarrBean> getBtnarr() {
			return btnarr;
		}

		public void setBtnarr(List<BtnarrBean> btnarr) {
			this.btnarr = btnarr;
		}

		public List<GoodlistBean> getGoodlist() {
			return goodlist;
		}

		public void setGoodlist(List<GoodlistBean> goodlist) {
			this.goodlist = goodlist;
		}

		public List<OthercostlistBean> getOthercostlist() {
			return othercostlist;
		}

		public void setOthercostlist(List<OthercostlistBean> othercostlist) {
			this.othercostlist = othercostlist;
		}

		public List<CxlistBean> getCxlist() {
			return cxlist;
		}

		public void setCxlist(List<CxlistBean> cxlist) {
			this.cxlist = cxlist;
		}

		public PsyinfoBean getPsyinfo() {
			return psyinfo;
		}

		public void setPsyinfo(PsyinfoBean psyinfo) {
			this.psyinfo = psyinfo;
		}

		public MapinfoBean getMapinfo() {
			return mapinfo;
		}

		public void setMapinfo(MapinfoBean mapinfo) {
			this.mapinfo = mapinfo;
		}

		public ShareinfoBean getShareinfo() {
			return shareinfo;
		}

		public void setShareinfo(ShareinfoBean shareinfo) {
			this.shareinfo = shareinfo;
		}

		/**
		 * orderstatus {ordtitle, describe}
		 */
		public static class OrderstatusBean {

			/**
			 * Both values are plain strings copied from the orderstatus object, with no formatting
			 * applied.
			 */
			private String ordtitle;
			private String describe;

			public String getOrdtitle() {
				return ordtitle;
			}

			public void setOrdtitle(String ordtitle) {
				this.ordtitle = ordtitle;
			}

			public String getDescribe() {
				return describe;
			}

			public void setDescribe(String describe) {
				this.describe = describe;
			}
		}

		/**
		 * statuslist[] {name, time}
		 */
		public static class StatuslistBean {

			/**
			 * One entry of the status timeline; time is kept as the string received and is not
			 * parsed into a date type.
			 */
			private String name;
			private String time;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}
		}

		/**
		 * btnarr[] {text, style, dotype}
		 */
		public static class BtnarrBean {

			private String text;
			private String style;
			/**
			 * dotype is a string code sent with each button. This class only stores it, so any
			 * dispatch on its value happens wherever the button is read.
			 */
			private String dotype;

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public String getStyle() {
				return style;
			}

			public void setStyle(String style) {
				this.style = style;
			}

			public String getDotype() {
				return dotype;
			}

			public void setDotype(String dotype) {
				this.dotype = dotype;
			}
		}

		/**
		 * goodlist[] {goodsname, goodimg, attrname, goodscount, newcost, oldcost}
		 */
		public static class GoodlistBean {

			private String goodsname;
			private String goodimg;
			private String attrname;
			/**
			 * goodscount, newcost and oldcost are strings, so a line total needs parsing first:
			 * count "2" and newcost "3.50" give 7.00.
			 */
			private String goodscount;
			private String newcost;
			private String oldcost;

			public String getGoodsname() {
				return goodsname;
			}

			public void setGoodsname(String goodsname) {
				this.goodsname = goodsname;
			}

			public String getGoodimg() {
				return goodimg;
			}

			public void setGoodimg(String goodimg) {
				this.goodimg = goodimg;
			}

			public String getAttrname() {
				return attrname;
			}

			public void setAttrname(String attrname) {
				this.attrname = attrname;
			}

			public String getGoodscount() {
				return goodscount;
			}

			public void setGoodscount(String goodscount) {
				this.goodscount = goodscount;
			}

			public String getNewcost() {
				return newcost;
			}

			public void setNewcost(String newcost) {
				this.newcost = newcost;
			}

			public String getOldcost() {
				return oldcost;
			}

			public void setOldcost(String oldcost) {
				this.oldcost = oldcost;
			}
		}

		/**
		 * othercostlist[] {goodsname, goodscost}
		 */
		public static class OthercostlistBean {

			private String goodsname;
			/**
			 * goodscost is a string amount. Summing several extra costs needs each one parsed
			 * first, and a null entry breaks a plain parse.
			 */
			private String goodscost;

			public String getGoodsname() {
				return goodsname;
			}

			public void setGoodsname(String goodsname) {
				this.goodsname = goodsname;
			}

			public String getGoodscost() {
				return goodscost;
			}

			public void setGoodscost(String goodscost) {
				this.goodscost = goodscost;
			}
		}

		/**
		 * cxlist[] {name, img, downcost}
		 */
		public static class CxlistBean {

			private String name;
			private String img;
			/**
			 * downcost is a string amount for the promotion; nothing in this bean subtracts it
			 * from allcost.
			 */
			private String downcost;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getDowncost() {
				return downcost;
			}

			public void setDowncost(String downcost) {
				this.downcost = downcost;
			}
		}

		/**
		 * psyinfo {psuid, psusername, psemail, psyimgurl, psyping}
		 */
		public static class PsyinfoBean {

			// "0" 还没有配送员
			private String psuid;
			private String psusername;
			private String psemail;
			private String psyimgurl;
			private String psyping;

			/**
			 * Returns psuid as a string, so the no-courier case is a string comparison with "0". A
			 * null psuid from a missing key is a separate case, and that comparison must not
			 * dereference it.
			 */
			public String getPsuid() {
				return psuid;
			}

			public void setPsuid(String psuid) {
				this.psuid = psuid;
			}

			public String getPsusername() {
				return psusername;
			}

			public void setPsusername(String psusername) {
				this.psusername = psusername;
			}

			public String getPsemail() {
				return psemail;
			}

			public void setPsemail(String psemail) {
				this.psemail = psemail;
			}

			public String getPsyimgurl() {
				return psyimgurl;
			}

			public void setPsyimgurl(String psyimgurl) {
				this.psyimgurl = psyimgurl;
			}

			public String getPsyping() {
				return psyping;
			}

			public void setPsyping(String psyping) {
				this.psyping = psyping;
			}
		}

		/**
		 * mapinfo {shop, user, psy}
		 */
		public static class MapinfoBean {

			/**
			 * Each of the three points is its own object and may be null independently, so check
			 * shop, user and psy separately before use.
			 */
			private ShopBean shop;
			private UserBean user;
			private PsyBean psy;

			public ShopBean getShop() {
				return shop;
			}

			public void setShop(ShopBean shop) {
				this.shop = shop;
			}

			public UserBean getUser() {
				return user;
			}

			public void setUser(UserBean user) {
				this.user = user;
			}

			public PsyBean getPsy() {
				return psy;
			}

			public void setPsy(PsyBean psy) {
				this.psy = psy;
			}

			public static class ShopBean {

				/**
				 * Coordinates arrive as strings. Double.parseDouble throws NumberFormatException
				 * on an empty or non-numeric value and NullPointerException on null.
				 */
				private String shoplat;
				private String shoplng;
				private String shoplogo;

				public String getShoplat() {
					return shoplat;
				}

				public void setShoplat(String shoplat) {
					this.shoplat = shoplat;
				}

				public String getShoplng() {
					return shoplng;
				}

				public void setShoplng(String shoplng) {
					this.shoplng = shoplng;
				}

				public String getShoplogo() {
					return shoplogo;
				}

				public void setShoplogo(String shoplogo) {
					this.shoplogo = shoplogo;
				}
			}

			public static class UserBean {

				/**
				 * These are the same string coordinates as the shop point, for the buyer; parse
				 * both lat and lng before use.
				 */
				private String userlat;
				private String userlng;
				private String userlogo;

				public String getUserlat() {
					return userlat;
				}

				public void setUserlat(String userlat) {
					this.userlat = userlat;
				}

				public String getUserlng() {
					return userlng;
				}

				public void setUserlng(String userlng) {
					this.userlng = userlng;
				}

				public String getUserlogo() {
					return userlogo;
				}

				public void setUserlogo(String userlogo) {
					this.userlogo = userlogo;
				}
			}

			public static class PsyBean {

				/**
				 * Courier coordinates come as strings and are parsed the same way as the shop and
				 * user points.
				 */
				private String psylat;
				private String psylng;
				private String psylogo;

				public String getPsylat() {
					return psylat;
				}

				public void setPsylat(String psylat) {
					this.psylat = psylat;
				}

				public String getPsylng() {
					return psylng;
				}

				public void setPsylng(String psylng) {
					this.psylng = psylng;
				}

				public String getPsylogo() {
					return psylogo;
				}

				public void setPsylogo(String psylogo) {
					this.psylogo = psylogo;
				}
			}
		}

		/**
		 * shareinfo {title, img, describe, link}
		 */
		public static class ShareinfoBean {

			/**
			 * Four strings passed through unchanged; link is not checked as a URL.
			 */
			private String title;
			private String img;
			private String describe;
			private String link;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getDescribe() {
				return describe;
			}

			public void setDescribe(String describe) {
				this.describe = describe;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}
		}
	}
}
