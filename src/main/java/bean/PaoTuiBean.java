/*
 * Holds one errand order from the errand order list: id, cost, time, content, errand type,
 * logistics status, shop and buyer contact details, a service phone and the action buttons. Gson
 * fills MsgBean and BtnarrBean by field name, so each field name must equal its JSON key or the
 * value stays null. Every scalar value is kept as a string, so checks such as the paotuitype test
 * need equals rather than ==.
 */
package bean;

import java.util.List;

/**
 * 跑腿订单列表 (action newPaotuiorder): msg is an array of MsgBean parsed with Gson, so the field
 * names are the JSON keys.
 */
public class PaoTuiBean {

	/**
	 * Static, so it can be created without an enclosing PaoTuiBean instance.
	 */
	public static class MsgBean {

		private String id;
		private String allcost;
		private String addtime;
		private String content;
		// "1" 帮我送, else 帮我买
		private String paotuitype;
		private String orderwuliustatus;
		/**
		 * The shop and buyer details are flat string fields rather than nested objects, so each
		 * maps to its own top-level key in the entry.
		 */
		private String shopname;
		private String shopphone;
		private String shopaddress;
		private String buyername;
		private String buyerphone;
		private String buyeraddress;
		private String kefuphone;
		/**
		 * Has no initializer, so it is null when the key is absent; check before iterating.
		 */
		private List<BtnarrBean> btnarr;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAllcost() {
			return allcost;
		}

		public void setAllcost(String allcost) {
			this.allcost = allcost;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getPaotuitype() {
			return paotuitype;
		}

		public void setPaotuitype(String paotuitype) {
			this.paotuitype = paotuitype;
		}

		public String getOrderwuliustatus() {
			return orderwuliustatus;
		}

		public void setOrderwuliustatus(String orderwuliustatus) {
			this.orderwuliustatus = orderwuliustatus;
		}

		public String getShopname() {
			return shopname;
		}

		public void setShopname(String shopname) {
			this.shopname = shopname;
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

		public List<BtnarrBean> getBtnarr() {
			return btnarr;
		}

		public void setBtnarr(List<BtnarrBean> btnarr) {
			this.btnarr = btnarr;
		}

		/**
		 * btnarr[] {text, style, dotype, explain}
		 */
		public static class BtnarrBean {

			private String text;
			private String style;
			private String dotype;
			/**
			 * explain is the one field this button type has beyond text, style and dotype, and it
			 * is null for any button whose JSON has no explain key.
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
	}
}
