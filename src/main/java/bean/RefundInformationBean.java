/*
 * Holds a refund detail: status, account, amount, the action buttons to offer and a log of refund
 * steps. Gson maps JSON keys to field names including the spelling botton, so that field must keep
 * that exact name to receive the button array.
 */
package bean;

import java.util.List;

/**
 * 退款详情 (action drawbacklog): msg parsed with Gson into MsgBean, so the field names are the
 * JSON keys.
 */
public class RefundInformationBean {

	public static class MsgBean {

		/**
		 * status and cost are strings; cost must be parsed before any arithmetic.
		 */
		private String status;
		private String account;
		private String cost;
		/**
		 * Both lists have no initializer, so each is null when its key is missing from the
		 * response.
		 */
		private List<BottonBean> botton;
		private List<DrawbacklogBean> drawbacklog;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getCost() {
			return cost;
		}

		public void setCost(String cost) {
			this.cost = cost;
		}

		public List<BottonBean> getBotton() {
			return botton;
		}

		public void setBotton(List<BottonBean> botton) {
			this.botton = botton;
		}

		public List<DrawbacklogBean> getDrawbacklog() {
			return drawbacklog;
		}

		public void setDrawbacklog(List<DrawbacklogBean> drawbacklog) {
			this.drawbacklog = drawbacklog;
		}

		/**
		 * botton[] {text, styletype, dotype}
		 */
		public static class BottonBean {

			private String text;
			/**
			 * This button type carries its style under styletype, where the list buttons in the
			 * other beans use style, so the two shapes are not interchangeable.
			 */
			private String styletype;
			// "1" 取消退款, "2" 再次申请
			private String dotype;

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public String getStyletype() {
				return styletype;
			}

			public void setStyletype(String styletype) {
				this.styletype = styletype;
			}

			public String getDotype() {
				return dotype;
			}

			public void setDotype(String dotype) {
				this.dotype = dotype;
			}
		}

		/**
		 * drawbacklog[] {title, addtime, content1, content2}
		 */
		public static class DrawbacklogBean {

			private String title;
			private String addtime;
			/**
			 * content1 and content2 are two independent text lines per log entry; either is null
			 * if its key is absent.
			 */
			private String content1;
			private String content2;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getAddtime() {
				return addtime;
			}

			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}

			public String getContent1() {
				return content1;
			}

			public void setContent1(String content1) {
				this.content1 = content1;
			}

			public String getContent2() {
				return content2;
			}

			public void setContent2(String content2) {
				this.content2 = content2;
			}
		}
	}
}
