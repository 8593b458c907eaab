/*
 * Maps another order-detail response into MsgBean and four nested static classes for goods lines,
 * status steps, buttons and a courier position list. Compared with OrderDetailBean, it names goods
 * gdlist and buttons buttons, adds kefuphone, content and pstype, and has no Integer fields. All
 * scalars except is_ziti are strings, which Gson also fills from JSON numbers. Missing keys leave
 * fields null.
 */
package bean;

import java.util.List;

/**
 * 订单详情 (action neworderdet): msg parsed with Gson into MsgBean, so the field names are the
 * JSON keys.
 */
public class OrderInformationBean {

	/**
	 * addtime, posttime and allcost are unparsed strings, so formatting or arithmetic must parse
	 * them and handle null first.
	 */
	public static class MsgBean {

		private String shopid;
		private String shopname;
		private String shoplogo;
		private String shoptype;
		private String shopaddress;
		private String goodlistmodule;
		private String dno;
		private String addtime;
		private String posttime;
		private String allcost;
		private String content;
		private String buyername;
		private String buyerphone;
		private String buyeraddress;
		/**
		 * kefuphone and buyerphone are raw strings; nothing here checks their format.
		 */
		private String kefuphone;
		private String paystatusintro;
		/**
		 * pstype is a string code stored as sent. It is independent of is_ziti, and the bean does
		 * not keep the two consistent.
		 */
		private String pstype;
		/**
		 * This is a boxed Boolean and null when the key is absent, so test it with
		 * Boolean.TRUE.equals rather than unboxing.
		 */
		private Boolean is_ziti;
		/**
		 * Each list is null when its key is absent and empty for an empty array, and its order
		 * follows the JSON array.
		 */
		private List<GdlistBean> gdlist;
		private List<StatuslistBean> statuslist;
		private List<ButtonsBean> buttons;
		/**
		 * psbpsyinfo is one object and null when absent, so check it before reading posilnglatarr.
		 */
		private PsbpsyinfoBean psbpsyinfo;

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

		public String getShoptype() {
			return shoptype;
		}

		public void setShoptype(String shoptype) {
			this.shoptype = shoptype;
		}

		public String getShopaddress() {
			return shopaddress;
		}

		public void setShopaddress(String shopaddress) {
			this.shopaddress = shopaddress;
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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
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

		public String getKefuphone() {
			return kefuphone;
		}

		public void setKefuphone(String kefuphone) {
			this.kefuphone = kefuphone;
		}

		public String getPaystatusintro() {
			return paystatusintro;
		}

		public void setPaystatusintro(String paystatusintro) {
			this.paystatusintro = paystatusintro;
		}

		public String getPstype() {
			return pstype;
		}

		public void setPstype(String pstype) {
			this.pstype = pstype;
		}

		public Boolean getIs_ziti() {
			return is_ziti;
		}

		public void setIs_ziti(Boolean is_ziti) {
			this.is_ziti = is_ziti;
		}

		public List<GdlistBean> getGdlist() {
			return gdlist;
		}

		public void setGdlist(List<GdlistBean> gdlist) {
			this.gdlist = gdlist;
		}

		public List<StatuslistBean> getStatuslist() {
			return statuslist;
		}

		public void setStatuslist(List<StatuslistBean> statuslist) {
			this.statuslist = statuslist;
		}

		public List<ButtonsBean> getButtons() {
			return buttons;
		}

		public void setButtons(List<ButtonsBean> buttons) {
			this.buttons = buttons;
		}

		public PsbpsyinfoBean getPsbpsyinfo() {
			return psbpsyinfo;
		}

		public void setPsbpsyinfo(PsbpsyinfoBean psbpsyinfo) {
			this.psbpsyinfo = psbpsyinfo;
		}

		/**
		 * gdlist[] {goodsname, goodscount, goodscost}
		 */
		public static class GdlistBean {

			private String goodsname;
			private String goodscount;
			/**
			 * Count and cost are both strings and need parsing before arithmetic; a null value
			 * from a missing key must be handled first.
			 */
			private String goodscost;

			public String getGoodsname() {
				return goodsname;
			}

			public void setGoodsname(String goodsname) {
				this.goodsname = goodsname;
			}

			public String getGoodscount() {
				return goodscount;
			}

			public void setGoodscount(String goodscount) {
				this.goodscount = goodscount;
			}

			public String getGoodscost() {
				return goodscost;
			}

			public void setGoodscost(String goodscost) {
				this.goodscost = goodscost;
			}
		}

		/**
		 * statuslist[] {name, time, miaoshu, phone}
		 */
		public static class StatuslistBean {

			/**
			 * name and time are kept as received strings; time is not parsed.
			 */
			private String name;
			private String time;
			/**
			 * miaoshu and phone belong to each status step, so every step can carry its own text
			 * and number; either is null when absent.
			 */
			private String miaoshu;
			private String phone;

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

			public String getMiaoshu() {
				return miaoshu;
			}

			public void setMiaoshu(String miaoshu) {
				this.miaoshu = miaoshu;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}
		}

		/**
		 * buttons[] {text, style, dotype, explain}
		 */
		public static class ButtonsBean {

			private String text;
			private String style;
			private String dotype;
			/**
			 * explain is the extra key ButtonsBean has over BtnarrBean; it is null when a button
			 * object omits it.
			 */
			private String explain;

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

			public String getExplain() {
				return explain;
			}

			public void setExplain(String explain) {
				this.explain = explain;
			}
		}

		/**
		 * psbpsyinfo {posilnglatarr:[...]}
		 */
		public static class PsbpsyinfoBean {

			/**
			 * Each element is one string from posilnglatarr. The bean does not split it into
			 * longitude and latitude, so the reader must parse it, and the list may be null or
			 * empty.
			 */
			private List<String> posilnglatarr;

			public List<String> getPosilnglatarr() {
				return posilnglatarr;
			}

			public void setPosilnglatarr(List<String> posilnglatarr) {
				this.posilnglatarr = posilnglatarr;
			}
		}
	}
}
