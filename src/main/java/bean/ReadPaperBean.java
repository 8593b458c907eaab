/*
 * Holds the coupons of the new-user red packet response; only JuanlistBean has fields, each a
 * string kept as received, and MsgBean declares none of its own.
 */
package bean;

/**
 * 新人红包 (action getnewconfig): msg.juanlist[] parsed with Gson, so the field names are the
 * JSON keys.
 */
public class ReadPaperBean {

	public static class MsgBean {

		/**
		 * Both nested classes are static, so each can be instantiated without an enclosing
		 * instance.
		 */
		public static class JuanlistBean {

			private String name;
			private String cost;
			private String limitcost;
			private String endtime;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCost() {
				return cost;
			}

			public void setCost(String cost) {
				this.cost = cost;
			}

			public String getLimitcost() {
				return limitcost;
			}

			public void setLimitcost(String limitcost) {
				this.limitcost = limitcost;
			}

			public String getEndtime() {
				return endtime;
			}

			public void setEndtime(String endtime) {
				this.endtime = endtime;
			}
		}
	}
}
