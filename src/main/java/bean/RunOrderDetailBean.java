/*
 * Models the detail of one errand order: number, times, status codes, errand type and cost with a
 * per-item cost breakdown, demand and remarks, the current status plus a status timeline, action
 * buttons, buying, pickup and receiving addresses, courier info and three map coordinates. Gson
 * fills every nested type by matching field names to JSON keys, including underscored ones such as
 * pick_addressinfo, so renaming a field leaves it null after parsing. The Integer fields are
 * boxed, so they read as null when absent and unboxing them then throws. Nested objects the
 * response omits stay null, so each must be checked before its getters are used.
 */
package bean;

import java.util.List;

/**
 * 跑腿订单详情 (action ptorderdet): msg parsed with Gson into MsgBean, so the field names are the
 * JSON keys.
 */
public class RunOrderDetailBean {

	/**
	 * Static nested types let each part be built without an enclosing instance.
	 */
	public static class MsgBean {

		private String ordernumber;
		private String addtime;
		private String operate_time;
		/**
		 * endtime is an Integer while addtime and operate_time are strings, so the times cannot be
		 * compared without converting one side.
		 */
		private Integer endtime;
		/**
		 * status, paystatus and psstatus are three independent string codes; nothing here ties
		 * them together.
		 */
		private String status;
		private String paystatus;
		private String psstatus;
		// 1 显示地图
		private Integer is_show_map;
		private String pttype;
		private String ptcost;
		/**
		 * ptcostdet lists named cost parts; nothing here checks that their costs add up to ptcost.
		 */
		private List<PtcostdetBean> ptcostdet;
		private String demand;
		private String remarks;
		private String consultphone;
		/**
		 * The same OrderstatusBean type serves both the single current status and each timeline
		 * entry; see that class for which fields each use fills.
		 */
		private OrderstatusBean orderstatus;
		private List<OrderstatusBean> orderstatuslist;
		private List<BtnarrBean> btnarr;
		/**
		 * The nested type also has a field named buyaddress, so the address text sits at
		 * msg.buyaddress.buyaddress in the JSON.
		 */
		private BuyaddressBean buyaddress;
		private PickAddressinfoBean pick_addressinfo;
		private ReceivingAddressinfoBean receiving_addressinfo;
		/**
		 * psyinfo and psy_coordinate are separate objects, and either may be absent while the
		 * other is present.
		 */
		private PsyinfoBean psyinfo;
		/**
		 * The three coordinate fields use separate classes of identical shape, so a value of one
		 * cannot be assigned to another without copying lat, lng and logo.
		 */
		private PsyCoordinateBean psy_coordinate;
		private ReceivingCoordinateBean receiving_coordinate;
		private SongdaCoordinateBean songda_coordinate;

		public String getOrdernumber() {
			return ordernumber;
		}

		public void setOrdernumber(String ordernumber) {
			this.ordernumber = ordernumber;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getOperate_time() {
			return operate_time;
		}

		public void setOperate_time(String operate_time) {
			this.operate_time = operate_time;
		}

		public Integer getEndtime() {
			return endtime;
		}

		public void setEndtime(Integer endtime) {
			this.endtime = endtime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPaystatus() {
			return paystatus;
		}

		public void setPaystatus(String paystatus) {
			this.paystatus = paystatus;
		}

		public String getPsstatus() {
			return psstatus;
		}

		public void setPsstatus(String psstatus) {
			this.psstatus = psstatus;
		}

		public Integer getIs_show_map() {
			return is_show_map;
		}

		public void setIs_show_map(Integer is_show_map) {
			this.is_show_map = is_show_map;
		}

		public String getPttype() {
			return pttype;
		}

		public void setPttype(String pttype) {
			this.pttype = pttype;
		}

		public String getPtcost() {
			return ptcost;
		}

		public void setPtcost(String ptcost) {
			this.ptcost = ptcost;
		}

		public List<PtcostdetBean> getPtcostdet() {
			return ptcostdet;
		}

		public void setPtcostdet(List<PtcostdetBean> ptcostdet) {
			this.ptcostdet = ptcostdet;
		}

		public String getDemand() {
			return demand;
		}

		public void setDemand(String demand) {
			this.demand = demand;
		}

		public String getRemarks() {
			return remarks;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public String getConsultphone() {
			return consultphone;
		}

		public void setConsultphone(String consultphone) {
			this.consultphone = consultphone;
		}

		public OrderstatusBean getOrderstatus() {
			return orderstatus;
		}

		public void setOrderstatus(OrderstatusBean orderstatus) {
			this.orderstatus = orderstatus;
		}

		public List<OrderstatusBean> getOrderstatuslist() {
			return orderstatuslist;
		}

		public void setOrderstatuslist(List<OrderstatusBean> orderstatuslist) {
			this.orderstatuslist = orderstatuslist;
		}

		public List<BtnarrBean> getBtnarr() {
			return btnarr;
		}

		public void setBtnarr(List<BtnarrBean> btnarr) {
			this.btnarr = btnarr;
		}

		public BuyaddressBean getBuyaddress() {
			return buyaddress;
		}

		public void setBuyaddress(BuyaddressBean buyaddress) {
			this.buyaddress = buyaddress;
		}

		public PickAddressinfoBean getPick_addressinfo() {
			return pick_addressinfo;
		}

		public void setPick_addressinfo(PickAddressinfoBean pick_addressinfo) {
			this.pick_addressinfo = pick_addressinfo;
		}

		public ReceivingAddressinfoBean getReceiving_addressinfo() {
			return receiving_addressinfo;
		}

		public void setReceiving_addressinfo(ReceivingAddressinfoBean receiving_addressinfo) {
			this.receiving_addressinfo = receiving_addressinfo;
		}

		public PsyinfoBean getPsyinfo() {
			return psyinfo;
		}

		public void setPsyinfo(PsyinfoBean psyinfo) {
			this.psyinfo = psyinfo;
		}

		public PsyCoordinateBean getPsy_coordinate() {
			return psy_coordinate;
		}

		public void setPsy_coordinate(PsyCoordinateBean psy_coordinate) {
			this.psy_coordinate = psy_coordinate;
		}

		public ReceivingCoordinateBean getReceiving_coordinate() {
			return receiving_coordinate;
		}

		public void setReceiving_coordinate(ReceivingCoordinateBean receiving_coordinate) {
			this.receiving_coordinate = receiving_coordinate;
		}

		public SongdaCoordinateBean getSongda_coordinate() {
			return songda_coordinate;
		}

		public void setSongda_coordinate(SongdaCoordinateBean songda_coordinate) {
			this.songda_coordinate = songda_coordinate;
		}

		/**
		 * ptcostdet[] {name, cost}
		 */
		public static class PtcostdetBean {

			private String name;
			/**
			 * cost is a string, so summing the breakdown requires parsing each entry.
			 */
			private String cost;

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
		}

		/**
		 * orderstatus {ordtitle, describe} and orderstatuslist[] {title, time}
		 */
		public static class OrderstatusBean {

			/**
			 * Holds the union of two shapes: the current status object fills ordtitle and
			 * describe, while each orderstatuslist entry fills title and time, so for a given
			 * instance the other pair stays null unless the JSON also carries those keys.
			 */
			private String ordtitle;
			private String describe;
			private String title;
			private String time;

			public String getOrdtitle() {
				return ordtitle;
			}

			public void setOrdtitle(String ordtitle) {
				this.ordtitle = ordtitle;
			}

			public String getDescribe() {
				return describe;
			}

			public void setDescribe(String describe) {
				this.describe = describe;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}
		}

		/**
		 * btnarr[] {text, style, dotype}
		 */
		public static class BtnarrBean {

			private String text;
			private String style;
			/**
			 * This button type has no explain field, so an explain key in the JSON is skipped
			 * during parsing.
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

		/**
		 * buyaddress {buyaddress, distance}
		 */
		public static class BuyaddressBean {

			private String buyaddress;
			/**
			 * distance is the string as received, with no unit or numeric form added here.
			 */
			private String distance;

			public String getBuyaddress() {
				return buyaddress;
			}

			public void setBuyaddress(String buyaddress) {
				this.buyaddress = buyaddress;
			}

			public String getDistance() {
				return distance;
			}

			public void setDistance(String distance) {
				this.distance = distance;
			}
		}

		/**
		 * pick_addressinfo {username, phone, address}
		 */
		public static class PickAddressinfoBean {

			/**
			 * Same three fields as ReceivingAddressinfoBean; a change to one class is not
			 * reflected in the other.
			 */
			private String username;
			private String phone;
			private String address;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}
		}

		/**
		 * receiving_addressinfo {username, phone, address}
		 */
		public static class ReceivingAddressinfoBean {

			private String username;
			private String phone;
			private String address;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}
		}

		/**
		 * psyinfo {name, phone, logo, grade}
		 */
		public static class PsyinfoBean {

			private String name;
			private String phone;
			private String logo;
			/**
			 * grade is a string, so showing it as a rating requires parsing it first.
			 */
			private String grade;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public String getGrade() {
				return grade;
			}

			public void setGrade(String grade) {
				this.grade = grade;
			}
		}

		/**
		 * psy_coordinate {lat, lng, logo}
		 */
		public static class PsyCoordinateBean {

			/**
			 * lat and lng are strings; map code must parse them to numbers, and a missing key
			 * leaves them null, on which Double.parseDouble throws NullPointerException.
			 */
			private String lat;
			private String lng;
			private String logo;

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}
		}

		/**
		 * receiving_coordinate {lat, lng, logo}
		 */
		public static class ReceivingCoordinateBean {

			/**
			 * The same string lat and lng handling as in PsyCoordinateBean applies here.
			 */
			private String lat;
			private String lng;
			private String logo;

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}
		}

		/**
		 * songda_coordinate {lat, lng, logo}
		 */
		public static class SongdaCoordinateBean {

			/**
			 * The same string lat and lng handling as in PsyCoordinateBean applies here.
			 */
			private String lat;
			private String lng;
			private String logo;

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLng() {
				return lng;
			}

			public void setLng(String lng) {
				this.lng = lng;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}
		}
	}
}
