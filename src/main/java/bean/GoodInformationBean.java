/*
 * Gson-mapped holders for the goods detail response. MsgBean only groups three nested types:
 * GoodsBean for the goods with its images, spec products and spec attributes; ShopInfo for the
 * shop; and CommentBean for each review. Most numbers stay strings. typeid is an Integer, and
 * is_cx, cxnum and opentype are ints, so a missing key gives null for the Integer and 0 for the
 * ints.
 */
package bean;

import java.util.List;

/**
 * 商品详情 (action goodsone): msg {goods, shopinfo, comment:[...]}; the three parts are
 * parsed with Gson, so the field names are the JSON keys.
 */
public class GoodInformationBean {

	/**
	 * Has no fields of its own, so only its nested types are ever filled.
	 */
	public static class MsgBean {

		/**
		 * msg.goods
		 */
		public static class GoodsBean {

			private String id;
			private String shopid;
			/**
			 * An Integer rather than an int, so an absent typeid stays null. Unboxing it into an
			 * int then throws NullPointerException.
			 */
			private Integer typeid;
			private String name;
			// 单位
			private String goodattr;
			// HTML 介绍
			private String instro;
			/**
			 * Null when the key is absent. Each element holds only its image address string.
			 */
			private List<ImgBean> img;
			/**
			 * Price as text, so parse it before comparing or adding.
			 */
			private String cost;
			private String oldcost;
			// 库存
			private String count;
			private String sellcount;
			// 1 促销
			private int is_cx;
			// 促销限购数量, 0 不限
			private int cxnum;
			/**
			 * Spec products, each with its own id, price and stock. Null when the key is absent,
			 * which a caller has to tell apart from an empty list.
			 */
			private List<ProductBean> product;
			/**
			 * Spec dimensions, each with its option names in det.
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

			/**
			 * May return null, as described for the field.
			 */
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

			public String getGoodattr() {
				return goodattr;
			}

			public void setGoodattr(String goodattr) {
				this.goodattr = goodattr;
			}

			public String getInstro() {
				return instro;
			}

			public void setInstro(String instro) {
				this.instro = instro;
			}

			public List<ImgBean> getImg() {
				return img;
			}

			public void setImg(List<ImgBean> img) {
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

			/**
			 * Returns the stored list, possibly null.
			 */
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
			 * img[] {imgurl}
			 */
			public static class ImgBean {

				private String imgurl;

				public String getImgurl() {
					return imgurl;
				}

				public void setImgurl(String imgurl) {
					this.imgurl = imgurl;
				}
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
				 * Stock of this spec as text, kept apart from the goods-level count.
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
				 * Option names of this attribute. Each DetBean holds a single name.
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

		/**
		 * msg.shopinfo
		 */
		public static class ShopInfo {

			private String shopname;
			/**
			 * An int, so a missing key yields 0. A non-numeric value makes Gson fail to parse the
			 * whole shopinfo part.
			 */
			private int opentype;
			// 打烊时显示的文字
			private String openName;
			private String is_ziti;
			/**
			 * Fee values stay text and are parsed by callers.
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
		 * msg.comment[]
		 */
		public static class CommentBean {

			private String username;
			private String userlogo;
			private String addtime;
			private String content;
			private String replycontent;
			private String replytime;
			/**
			 * Stays null when the key is absent, so check before iterating.
			 */
			private List<String> imglist;
			/**
			 * A list of strings despite the singular name.
			 */
			private List<String> name;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getUserlogo() {
				return userlogo;
			}

			public void setUserlogo(String userlogo) {
				this.userlogo = userlogo;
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

			public String getReplycontent() {
				return replycontent;
			}

			public void setReplycontent(String replycontent) {
				this.replycontent = replycontent;
			}

			public String getReplytime() {
				return replytime;
			}

			public void setReplytime(String replytime) {
				this.replytime = replytime;
			}

			public List<String> getImglist() {
				return imglist;
			}

			public void setImglist(List<String> imglist) {
				this.imglist = imglist;
			}

			public List<String> getName() {
				return name;
			}

			public void setName(List<String> name) {
				this.name = name;
			}
		}
	}
}
