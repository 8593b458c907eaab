/*
 * Gson-mapped holders for the cart response. The outer class has no members, and only the nested
 * MsgBean (one shop) and GoodsinfoBean (one goods line) carry data. Every value, costs and counts
 * included, is a String, so callers parse them.
 */
package bean;

import java.util.List;

/**
 * 购物车 (action index_cart): msg is an array of MsgBean, one per shop, parsed with Gson,
 * so the field names are the JSON keys.
 */
public class CartListBean {

	/**
	 * {id, shopname, shoplogo, shoptype, goodlistmodule, opentype, allcost, downcost, bagcost,
	 * can_click, btntext, goodsinfo:[...]}
	 */
	public static class MsgBean {

		// shopid
		private String id;
		private String shopname;
		private String shoplogo;
		private String shoptype;
		private String goodlistmodule;
		private String opentype;
		/**
		 * Totals exactly as sent. No arithmetic happens in this bean.
		 */
		private String allcost;
		private String downcost;
		private String bagcost;
		// "1" 可以去结算
		private String can_click;
		private String btntext;
		/**
		 * Stays null when the key is absent, because Gson leaves unmapped fields null, so check
		 * before iterating.
		 */
		private List<GoodsinfoBean> goodsinfo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getOpentype() {
			return opentype;
		}

		public void setOpentype(String opentype) {
			this.opentype = opentype;
		}

		public String getAllcost() {
			return allcost;
		}

		public void setAllcost(String allcost) {
			this.allcost = allcost;
		}

		public String getDowncost() {
			return downcost;
		}

		public void setDowncost(String downcost) {
			this.downcost = downcost;
		}

		public String getBagcost() {
			return bagcost;
		}

		public void setBagcost(String bagcost) {
			this.bagcost = bagcost;
		}

		public String getCan_click() {
			return can_click;
		}

		public void setCan_click(String can_click) {
			this.can_click = can_click;
		}

		public String getBtntext() {
			return btntext;
		}

		public void setBtntext(String btntext) {
			this.btntext = btntext;
		}

		/**
		 * Returns the stored list itself, so a caller that changes it also changes this bean.
		 */
		public List<GoodsinfoBean> getGoodsinfo() {
			return goodsinfo;
		}

		public void setGoodsinfo(List<GoodsinfoBean> goodsinfo) {
			this.goodsinfo = goodsinfo;
		}

		/**
		 * {img, name, attrname, count, cost, oldcost, is_cx}
		 */
		public static class GoodsinfoBean {

			private String img;
			private String name;
			private String attrname;
			/**
			 * Quantity as text.
			 */
			private String count;
			private String cost;
			private String oldcost;
			/**
			 * A String here, unlike the int is_cx of GoodInformationBean and GoodListBean, so
			 * compare it as text.
			 */
			private String is_cx;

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

			public String getAttrname() {
				return attrname;
			}

			public void setAttrname(String attrname) {
				this.attrname = attrname;
			}

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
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

			public String getIs_cx() {
				return is_cx;
			}

			public void setIs_cx(String is_cx) {
				this.is_cx = is_cx;
			}
		}
	}
}
