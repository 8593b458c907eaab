/*
 * Gson-mapped holders for a shop's goods list. MsgBean has no fields and groups ShopBean for the
 * shop and GoodsBean for each category. A category's det list holds its goods as DetBean objects,
 * each with spec products and spec attributes. GoodsBean and every type it holds implement
 * Serializable.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺商品 (action newgetshopnew): msg {shop, goods:[GoodsBean]}, each part parsed with Gson,
 * so the field names are the JSON keys. GoodsBean and what it holds are Serializable: the
 * list goes to SortDetailFragment in a Bundle.
 */
public class GoodListBean {

	public static class MsgBean {

		/**
		 * msg.shop
		 */
		public static class ShopBean {

			private String shopname;
			private int opentype;
			// 打烊时显示的文字
			private String openName;
			private String is_ziti;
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
		 * msg.goods[]: a category {id, name, img, is_zc, parent_id, det:[DetBean]}
		 */
		public static class GoodsBean implements Serializable {

			/**
			 * A fixed version id, so the serialized form does not depend on a computed class hash.
			 * Changing fields incompatibly without changing it can break reading data serialized
			 * earlier.
			 */
			private static final long serialVersionUID = 1L;

			/**
			 * Only parent_id, name and det are mapped, so Gson drops every other key of a
			 * category.
			 */
			private String parent_id;
			private String name;
			/**
			 * Gson fills this with an ArrayList, which is Serializable, so the whole category can
			 * travel in a Bundle. A list set by hand also has to be Serializable.
			 */
			private List<DetBean> det;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getParent_id() {
				return parent_id;
			}

			public void setParent_id(String parent_id) {
				this.parent_id = parent_id;
			}

			/**
			 * Returns the stored list itself, so a caller that reorders or adds rows changes this
			 * bean.
			 */
			public List<DetBean> getDet() {
				return det;
			}

			public void setDet(List<DetBean> det) {
				this.det = det;
			}

			/**
			 * One goods of a category.
			 */
			public static class DetBean implements Serializable {

				private static final long serialVersionUID = 1L;

				private String id;
				private String shopid;
				/**
				 * An Integer, so an absent key stays null. Unboxing it then throws
				 * NullPointerException.
				 */
				private Integer typeid;
				private String name;
				private String img;
				private String ztimg;
				/**
				 * Prices stay text, so parse them before comparing or adding.
				 */
				private String cost;
				private String oldcost;
				private String zhekou;
				// 库存, "0" 售罄
				private String count;
				private String sellcount;
				// 单位
				private String goodattr;
				private String descgoods;
				// 1 促销
				private int is_cx;
				// 促销限购数量, 0 不限
				private int cxnum;
				// row kind of the goods list: "title", "special", "single", "even"
				private String type;
				/**
				 * The same five string fields as ProductBean in GoodInformationBean, under the
				 * name Product.
				 */
				private List<Product> product;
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

				public String getZtimg() {
					return ztimg;
				}

				public void setZtimg(String ztimg) {
					this.ztimg = ztimg;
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

				public int getCxnum() {
					return cxnum;
				}

				public void setCxnum(int cxnum) {
					this.cxnum = cxnum;
				}

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				public List<Product> getProduct() {
					return product;
				}

				public void setProduct(List<Product> product) {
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
				public static class Product implements Serializable {

					/**
					 * Fixed for the same reason as the other version ids in this file.
					 */
					private static final long serialVersionUID = 1L;

					private String id;
					private String attrname;
					private String cost;
					private String oldcost;
					/**
					 * Stock of this spec as text, apart from the goods-level count.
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
				 * product_attr[] {name, det:[{name}]}; a det value is read only for its name, so it takes
				 * the goods bean (a nested DetBean cannot be declared inside DetBean).
				 */
				public static class ProductAttrBean implements Serializable {

					private static final long serialVersionUID = 1L;

					private String name;
					/**
					 * Each option is a whole goods DetBean of which Gson fills only name, so its
					 * other fields stay null or 0.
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
				}
			}
		}
	}
}
