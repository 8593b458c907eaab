/*
 * Models one review-list response as nested static classes: MsgBean nests ListBean, which holds
 * one review with shop data, scores, a reply and a list of image entries. Gson fills the fields by
 * name through reflection. Renaming a field silently drops its JSON value, and any absent key
 * leaves the field null.
 */
package bean;

import java.util.List;

/**
 * 我的评价 (action mypinglist): msg {list:[...]}, parsed with Gson, so the field names are the
 * JSON keys.
 */
public class MyEvaluteBean {

	public static class MsgBean {

		/**
		 * One review. Every scalar is kept as a string, including shoppoint and pspoint, so
		 * ratings must be parsed before any arithmetic.
		 */
		public static class ListBean {

			private String id;
			private String shopid;
			private String shopname;
			private String shoplogo;
			private String shoptype;
			private String goodlistmodule;
			private String opentype;
			private String addtime;
			private String content;
			private String shoppoint;
			private String pspoint;
			/**
			 * replycontent is null when the key is absent, which is a different case from an empty
			 * string sent in the response.
			 */
			private String replycontent;
			private String type;
			/**
			 * This is null when the response omits goodsimglist and an empty list when it sends an
			 * empty array, so check both before reading the first image.
			 */
			private List<GoodsimglistBean> goodsimglist;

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

			public String getOpentype() {
				return opentype;
			}

			public void setOpentype(String opentype) {
				this.opentype = opentype;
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

			public String getShoppoint() {
				return shoppoint;
			}

			public void setShoppoint(String shoppoint) {
				this.shoppoint = shoppoint;
			}

			public String getPspoint() {
				return pspoint;
			}

			public void setPspoint(String pspoint) {
				this.pspoint = pspoint;
			}

			public String getReplycontent() {
				return replycontent;
			}

			public void setReplycontent(String replycontent) {
				this.replycontent = replycontent;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public List<GoodsimglistBean> getGoodsimglist() {
				return goodsimglist;
			}

			public void setGoodsimglist(List<GoodsimglistBean> goodsimglist) {
				this.goodsimglist = goodsimglist;
			}

			/**
			 * goodsimglist[] {img}
			 */
			public static class GoodsimglistBean {

				/**
				 * Only the img string of each entry is kept; Gson ignores any other keys in an
				 * image object.
				 */
				private String img;

				public String getImg() {
					return img;
				}

				public void setImg(String img) {
					this.img = img;
				}
			}
		}
	}
}
