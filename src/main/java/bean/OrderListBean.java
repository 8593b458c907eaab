/*
 * Carries one entry of the order list as mutable data: shop identity and type, a status text, the
 * ordered goods names, a pickup flag, cost and times, and the action buttons to show. Gson fills
 * MsgBean and ButtonsBean by matching field names to JSON keys, so renaming a field makes that
 * value stay null after parsing. The outer class declares no fields and only groups the nested
 * types.
 */
package bean;

import java.util.List;

/**
 * 订单列表 (action neworder): msg is an array of MsgBean parsed with Gson, so the field names are
 * the JSON keys.
 */
public class OrderListBean {

	/**
	 * Static, so it can be instantiated without an enclosing OrderListBean instance.
	 */
	public static class MsgBean {

		private String id;
		private String shopid;
		private String shopname;
		private String shoplogo;
		// "100" 订座
		private String shoptype;
		private String goodlistmodule;
		// 状态文字
		private String seestatus;
		private List<String> goodsnamelist;
		/**
		 * A Boolean wrapper, so it is null when the key is missing; unboxing it in a condition
		 * such as if (bean.getIs_ziti()) then throws NullPointerException.
		 */
		private Boolean is_ziti;
		private String pstype;
		/**
		 * Cost and times are stored as the raw strings received, so any arithmetic or date
		 * handling needs an explicit parse by the caller.
		 */
		private String allcost;
		private String addtime;
		private String posttime;
		private String candelete;
		/**
		 * Has no initializer, so it is null rather than empty when the response has no buttons
		 * key; check for null before iterating.
		 */
		private List<ButtonsBean> buttons;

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

		public String getSeestatus() {
			return seestatus;
		}

		public void setSeestatus(String seestatus) {
			this.seestatus = seestatus;
		}

		public List<String> getGoodsnamelist() {
			return goodsnamelist;
		}

		public void setGoodsnamelist(List<String> goodsnamelist) {
			this.goodsnamelist = goodsnamelist;
		}

		public Boolean getIs_ziti() {
			return is_ziti;
		}

		public void setIs_ziti(Boolean is_ziti) {
			this.is_ziti = is_ziti;
		}

		public String getPstype() {
			return pstype;
		}

		public void setPstype(String pstype) {
			this.pstype = pstype;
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

		public String getPosttime() {
			return posttime;
		}

		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}

		public String getCandelete() {
			return candelete;
		}

		public void setCandelete(String candelete) {
			this.candelete = candelete;
		}

		public List<ButtonsBean> getButtons() {
			return buttons;
		}

		public void setButtons(List<ButtonsBean> buttons) {
			this.buttons = buttons;
		}

		/**
		 * buttons[] {text, style, dotype}
		 */
		public static class ButtonsBean {

			private String text;
			private String style;
			/**
			 * Stored as a string, so a code such as "1" must be compared with equals, not ==.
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
	}
}
