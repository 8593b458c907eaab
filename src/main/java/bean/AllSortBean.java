package bean;

import java.util.List;

/**
 * 全部分类 (action alltype): msg {alllist:[AlllistBean]}. Only the inner beans are used;
 * AlllistBean is filled by Gson, so its fields carry the JSON keys.
 */
public class AllSortBean {

	public static class MsgBean {

		/**
		 * One top category: {id, name, shopcount, sonlist:[{id, name, shopcount, parent_id}]}.
		 * The activity also builds these by hand for its top and left lists (type "top"/"left").
		 */
		public static class AlllistBean {

			private String id;
			private String name;
			private String shopcount;
			private String type;
			private List<SonlistBean> sonlist;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getShopcount() {
				return shopcount;
			}

			public void setShopcount(String shopcount) {
				this.shopcount = shopcount;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public List<SonlistBean> getSonlist() {
				return sonlist;
			}

			public void setSonlist(List<SonlistBean> sonlist) {
				this.sonlist = sonlist;
			}

			/**
			 * A child category; the right list also holds title rows made by hand (type "title",
			 * title true, titleName the parent's name, tag the index of the parent).
			 */
			public static class SonlistBean {

				private String id;
				private String name;
				private String parent_id;
				private Object shopcount;
				private String type;
				private String titleName;
				private String tag;
				private boolean title;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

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

				public Object getShopcount() {
					return shopcount;
				}

				public void setShopcount(Object shopcount) {
					this.shopcount = shopcount;
				}

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				public String getTitleName() {
					return titleName;
				}

				public void setTitleName(String titleName) {
					this.titleName = titleName;
				}

				public String getTag() {
					return tag;
				}

				public void setTag(String tag) {
					this.tag = tag;
				}

				public boolean isTitle() {
					return title;
				}

				public void setTitle(boolean title) {
					this.title = title;
				}
			}
		}
	}
}
