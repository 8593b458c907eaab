/*
 * Gson target types for a response whose msg holds one shop object and a goodsinfo array. The
 * outer class declares no fields, so callers parse straight into the nested classes. Each goods
 * item carries its priced variants in product and its attribute groups in product_attr. Field
 * names must stay equal to the JSON keys, because Gson leaves a renamed field at its default.
 */
package bean;

import java.util.List;

/**
 * 专题 / 店内搜索的商品 (actions shopzcinfo and shopallgoods): msg {shop, goodsinfo:[...]},
 * parsed with Gson, so the field names are the JSON keys.
 */
public class SpecialBean {

	/**
	 * Declares no fields of its own; it only groups the Shop and GoodsinfoBean types.
	 */
	public static class MsgBean {

		/**
		 * msg.shop
		 */
		public static class Shop {

			private String shopname;
			/**
			 * A primitive int, so a missing or null opentype key leaves 0 rather than null.
			 */
			private int opentype;
			// 打烊时显示的文字
			private String openName;
			private String is_ziti;
			/**
			 * pscost and limitcost stay as the server's strings; any arithmetic needs parsing
			 * first, which throws NumberFormatException on empty or non-numeric text.
			 */
			private String pscost;
			private String limitcost;

			public String getShopname() {
				return shopname;
			}

			public void setShopname(String shopname) {
				this.shopname = shopname;
			}

			public int getOpentype() {
				return opentype;
			}

			public void setOpentype(int opentype) {
				this.opentype = opentype;
			}

			public String getOpenName() {
				return openName;
			}

			public void setOpenName(String openName) {
				this.openName = openName;
			}

			public String getIs_ziti() {
				return is_ziti;
			}

			public void setIs_ziti(String is_ziti) {
				this.is_ziti = is_ziti;
			}

			public String getPscost() {
				return pscost;
			}

			public void setPscost(String pscost) {
				this.pscost = pscost;
			}

			public String getLimitcost() {
				return limitcost;
			}

			public void setLimitcost(String limitcost) {
				this.limitcost = limitcost;
			}
		}

		/**
		 * msg.goodsinfo[]
		 */
		public static class GoodsinfoBean {

			private String id;
			private String shopid;
			/**
			 * A boxed Integer, so an absent typeid stays null, and unboxing it into an int would
			 * throw a NullPointerException.
			 */
			private Integer typeid;
			private String name;
			private String img;
			/**
			 * cost, oldcost and zhekou are kept as received strings; nothing here parses or checks
			 * them.
			 */
			private String cost;
			private String oldcost;
			private String zhekou;
			private String count;
			private String sellcount;
			private String goodattr;
			private String descgoods;
			/**
			 * A primitive int, so an absent is_cx reads as 0.
			 */
			private int is_cx;
			private String cxnum;
			/**
			 * Null when the key is absent, so check it before iterating; each entry is one priced
			 * variant with its own stock.
			 */
			private List<ProductBean> product;
			/**
			 * Likewise null when absent, so check it before iterating.
			 */
			private List<ProductAttrBean> product_attr;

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

			public Integer getTypeid() {
				return typeid;
			}

			public void setTypeid(Integer typeid) {
				this.typeid = typeid;
			}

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

			public String getZhekou() {
				return zhekou;
			}

			public void setZhekou(String zhekou) {
				this.zhekou = zhekou;
			}

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
			}

			public String getSellcount() {
				return sellcount;
			}

			public void setSellcount(String sellcount) {
				this.sellcount = sellcount;
			}

			public String getGoodattr() {
				return goodattr;
			}

			public void setGoodattr(String goodattr) {
				this.goodattr = goodattr;
			}

			public String getDescgoods() {
				return descgoods;
			}

			public void setDescgoods(String descgoods) {
				this.descgoods = descgoods;
			}

			public int getIs_cx() {
				return is_cx;
			}

			public void setIs_cx(int is_cx) {
				this.is_cx = is_cx;
			}

			public String getCxnum() {
				return cxnum;
			}

			public void setCxnum(String cxnum) {
				this.cxnum = cxnum;
			}

			public List<ProductBean> getProduct() {
				return product;
			}

			public void setProduct(List<ProductBean> product) {
				this.product = product;
			}

			public List<ProductAttrBean> getProduct_attr() {
				return product_attr;
			}

			public void setProduct_attr(List<ProductAttrBean> product_attr) {
				this.product_attr = product_attr;
			}

			/**
			 * product[] {id, attrname, cost, oldcost, stock}
			 */
			public static class ProductBean {

				private String id;
				private String attrname;
				private String cost;
				private String oldcost;
				/**
				 * stock is a string, so parse it before comparing it with a quantity.
				 */
				private String stock;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getAttrname() {
					return attrname;
				}

				public void setAttrname(String attrname) {
					this.attrname = attrname;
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

				public String getStock() {
					return stock;
				}

				public void setStock(String stock) {
					this.stock = stock;
				}
			}

			/**
			 * product_attr[] {name, det:[{name}]}
			 */
			public static class ProductAttrBean {

				private String name;
				/**
				 * Null when a group has no det key.
				 */
				private List<DetBean> det;

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public List<DetBean> getDet() {
					return det;
				}

				public void setDet(List<DetBean> det) {
					this.det = det;
				}

				public static class DetBean {

					private String name;

					public String getName() {
						return name;
					}

					public void setName(String name) {
						this.name = name;
					}
				}
			}
		}
	}
}
