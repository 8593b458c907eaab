/*
 * Holds one shop's data, mostly as raw strings, together with a static nested GoodsinfoBean for
 * the shop's goods. The bean also holds UI objects supplied by callers: an activities adapter, a
 * ListView and a list of activity beans, which it only stores and returns. Most accessors read or
 * write a field directly. Three do more: getCanps and getPoint store a default when the field is
 * null, and getIs_show_ztimg combines two fields into a boolean. A second set of lowercase
 * accessors (setsendtype, getcanps and so on) reads and writes the same fields as the camel-case
 * ones, so a value written through one is seen through the other.
 */
package bean;

import android.widget.ListView;

import data.Main_ShopActivitysAdapter;

import java.util.List;

/**
 * 商铺信息
 */
public class ShopBean {

	// 商铺id
	private String ShopId;

	// 商铺名字
	private String ShopName;

	/**
	 * Lat and lng are declared further down as strings and are returned without parsing or
	 * validation.
	 */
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

	// "LimitCost": "10.00", //最低消费
	private String LimitCost;

	// "Sellcount": "2.0", //已售数量

	private String Sellcount;
	// "ShopImg": "", //图片
	private String ShopImg;
	// "OpenType": "0" //商铺状态0打烊1继续营业
	private String OpenType;

	/**
	 * Sendtype and pscost are also reachable through the lowercase setsendtype/getsendtype and
	 * setpscost/getpscost pairs, which share the same storage.
	 */
	private String sendtype;
	private String pscost;

	// 销售量
	private String virtuasellcount;
	// 商铺是否满减
	private String isSubtract;
	// 商铺是否打折
	private String isDiscount;
	private String isticket;

	// 是否支持在线支付
	private String is_netpay;

	/**
	 * Canps is read through two getters that behave differently: getCanps replaces null with "0"
	 * and stores it, while getcanps returns null unchanged.
	 */
	private String canps;

	private String starttime;

	private String arrivetime;

	/**
	 * The initial values on this and the following fields hold until a setter runs. A setter
	 * called with null replaces the value with null, because no setter restores the default.
	 */
	private String showstatsu = "1";

	private String address = "";

	private String shoptype;

	// 商铺点评
	private String point;
	// 纬度
	private String lat;
	// 经度
	private String lng;

	/**
	 * Defaults to "0", as goodlistmodule, pstime and tag below also do.
	 */
	private String is_waimai = "0";
	private String notice_info;
	private String phone;

	private String outrange;

	private String goodlistmodule = "0";

	private String pspoint;
	private String pstime = "0";
	private String tag = "0";

	private String JuLi;

	/**
	 * Unlike the string fields, these three hold objects built elsewhere: an adapter, a view and a
	 * list. None is created here, so each stays null until its setter is called.
	 */
	private Main_ShopActivitysAdapter activitysAdapter;
	private ListView listView;

	private List<ShopdetActivityBean> activityBeans;

	/**
	 * Returns true only when is_show_ztimg equals "1" and ztimg is neither null nor empty. For
	 * example, "1" with ztimg "" gives false, and "0" with any ztimg gives false. The setter takes
	 * a String, but this getter returns a boolean.
	 */
	public boolean getIs_show_ztimg() {
		return is_show_ztimg != null && is_show_ztimg.equals("1")
				&& ztimg != null && !ztimg.equals("");
	}

	public void setIs_show_ztimg(String is_show_ztimg) {
		this.is_show_ztimg = is_show_ztimg;
	}

	public String getZtimg() {
		return ztimg;
	}

	public void setZtimg(String ztimg) {
		this.ztimg = ztimg;
	}

	/**
	 * These two fields back getIs_show_ztimg. They have no initial value, so the getter returns
	 * false until both are set.
	 */
	private String is_show_ztimg;
	private String ztimg;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOutrange() {
		return outrange;
	}

	public void setOutrange(String outrange) {
		this.outrange = outrange;
	}

	public String getGoodlistmodule() {
		return goodlistmodule;
	}

	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getPspoint() {
		return pspoint;
	}

	public void setPspoint(String pspoint) {
		this.pspoint = pspoint;
	}

	public String getPstime() {
		return pstime;
	}

	public void setPstime(String pstime) {
		this.pstime = pstime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Main_ShopActivitysAdapter getActivitysAdapter() {
		return activitysAdapter;
	}

	public void setActivitysAdapter(Main_ShopActivitysAdapter activitysAdapter) {
		this.activitysAdapter = activitysAdapter;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}

	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public String getIntr_info() {
		return intr_info;
	}

	public void setIntr_info(String intr_info) {
		this.intr_info = intr_info;
	}

	private String intr_info;

	public String getSureimg() {
		return sureimg;
	}

	public void setSureimg(String sureimg) {
		this.sureimg = sureimg;
	}

	/**
	 * Null is also Java's default for a String field. Both setSureimg/getSureimg and
	 * setsureimg/getsureimg use this field.
	 */
	private String sureimg = null;

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getPscost() {
		return pscost;
	}

	public void setPscost(String pscost) {
		this.pscost = pscost;
	}

	/**
	 * This getter writes to the field: after the first call with canps null, canps holds "0". From
	 * then on getcanps also returns "0".
	 */
	public String getCanps() {
		if (canps == null) {
			canps = "0";
		}
		return canps;
	}

	public void setCanps(String canps) {
		this.canps = canps;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	/**
	 * Returns "1" until a setter changes it, because of the field's initial value.
	 */
	public String getShowstatsu() {
		return showstatsu;
	}

	public void setShowstatsu(String showstatsu) {
		this.showstatsu = showstatsu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Being static, it keeps no reference to an enclosing ShopBean and can be created on its own.
	 * Instances of it make up the goodsinfo list.
	 */
	public static class GoodsinfoBean {
		private String img;
		private String name;
		private String cost;
		private String oldcost;
		private String zhekou;
		private String is_cx;
		private String id;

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

		public String getIs_cx() {
			return is_cx;
		}

		public void setIs_cx(String is_cx) {
			this.is_cx = is_cx;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	public String getNotic() {
		return notic;
	}

	public void setNotic(String notic) {
		this.notic = notic;
	}

	public String getDet() {
		return det;
	}

	public void setDet(String det) {
		this.det = det;
	}

	/**
	 * Goodsinfo has no initial value, so getGoodsinfo returns null until setGoodsinfo is called.
	 * Callers iterating it must allow for that.
	 */
	private List<GoodsinfoBean> goodsinfo;
	private String notic;
	private String det;

	public String getPsimg() {
		return psimg;
	}

	public void setPsimg(String psimg) {
		this.psimg = psimg;
	}

	private String psimg;

	public String getVirtuasellcount() {
		return virtuasellcount;
	}

	public void setVirtuasellcount(String virtuasellcount) {
		this.virtuasellcount = virtuasellcount;
	}

	public String getIsSubtract() {
		return isSubtract;
	}

	public void setIsSubtract(String isSubtract) {
		this.isSubtract = isSubtract;
	}

	public String getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public String getIsticket() {
		return isticket;
	}

	public void setIsticket(String isticket) {
		this.isticket = isticket;
	}

	public String getIs_netpay() {
		return is_netpay;
	}

	public void setIs_netpay(String is_netpay) {
		this.is_netpay = is_netpay;
	}

	/**
	 * As with getCanps, a null point is replaced by "0.0" and kept, so later reads see "0.0"
	 * without the check running again.
	 */
	public String getPoint() {
		if (point == null) {
			point = "0.0";
		}
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String ShopId) {
		this.ShopId = ShopId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String ShopName) {
		this.ShopName = ShopName;
	}

	public String getJuLi() {
		return JuLi;
	}

	public void setJuLi(String JuLi) {
		this.JuLi = JuLi;
	}

	public String getLimitCost() {
		return LimitCost;
	}

	public void setLimitCost(String LimitCost) {
		this.LimitCost = LimitCost;
	}

	public String getSellcount() {
		return Sellcount;
	}

	public void setSellcount(String Sellcount) {
		this.Sellcount = Sellcount;
	}

	public String getShopImg() {
		return ShopImg;
	}

	public void setShopImg(String ShopImg) {
		this.ShopImg = ShopImg;
	}

	public String getOpenType() {
		return OpenType;
	}

	public void setOpenType(String OpenType) {
		this.OpenType = OpenType;
	}

	/**
	 * This no-argument constructor leaves every field at its declared initial value: null, or the
	 * string defaults set above.
	 */
	public ShopBean() {

	}

	/**
	 * These lowercase accessors repeat the camel-case ones on the same fields. Apart from
	 * getcanps, each pair behaves exactly like its counterpart.
	 */
	public void setsendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getsendtype() {
		return sendtype;
	}

	public void setpscost(String pscost) {
		this.pscost = pscost;
	}

	public String getpscost() {
		return pscost;
	}

	// 设置确认图片
	public void setsureimg(String sureimg) {
		this.sureimg = sureimg;
	}

	// 获取确认图片
	public String getsureimg() {
		return sureimg;
	}

	public void setcanps(String canps) {
		this.canps = canps;
	}

	/**
	 * This returns the raw field. Unlike getCanps, it yields null when canps was never set and
	 * getCanps has not yet been called.
	 */
	public String getcanps() {
		return canps;
	}

	public void setstarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getstarttime() {
		return starttime;
	}

	public void setarrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getarrivetime() {
		return arrivetime;
	}

	public void setshowstatsu(String showstatsu) {
		this.showstatsu = showstatsu;
	}

	public String getshowstatsu() {
		return showstatsu;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getaddress() {
		return address;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public String getShoptype() {
		return shoptype;
	}

	public void setIs_waimai(String is_waimai) {
		this.is_waimai = is_waimai;
	}

	public String getIs_waimai() {
		return is_waimai;
	}

	/**
	 * Returns the stored list reference itself, so changes made by the caller affect this bean's
	 * list.
	 */
	public List<GoodsinfoBean> getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(List<GoodsinfoBean> goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

	public String getNotice_info() {
		return notice_info;
	}

	public void setNotice_info(String notice_info) {
		this.notice_info = notice_info;
	}
}
