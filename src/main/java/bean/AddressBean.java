/*
 * Plain holder for one address record, used only through getter and setter pairs with no checks or
 * defaults. Any field that is never set reads as null.
 */
package bean;

/**
 * 收货地址 (addresslist / addaddress, and the open cities of appallarea in SelectCity).
 * Filled by hand from org.json; every value stays the string the server sent.
 */
public class AddressBean {

	private String id;
	// 联系人
	private String contactname;
	private String phone;
	private String sex;
	// 标签: 家/公司/学校
	private String tag;
	private String address;
	// 定位得到的大地址
	private String bigadr;
	// 门牌号等详细地址
	private String detailadr;
	/**
	 * Latitude and longitude stay text, so parse them before using them as coordinates.
	 */
	private String lat;
	private String lng;
	private String adcode;
	// "1" 默认地址
	private String is_default;
	// "1" 在配送范围内
	private String canps;
	// 配送费
	private String pscost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBigadr() {
		return bigadr;
	}

	public void setBigadr(String bigadr) {
		this.bigadr = bigadr;
	}

	public String getDetailadr() {
		return detailadr;
	}

	public void setDetailadr(String detailadr) {
		this.detailadr = detailadr;
	}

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

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	/**
	 * Returns the raw flag. Compare it with "1" rather than parse it, since null or any other
	 * value is not the default.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	/**
	 * Raw flag text. Null or any value but "1" is not a match.
	 */
	public String getCanps() {
		return canps;
	}

	public void setCanps(String canps) {
		this.canps = canps;
	}

	/**
	 * Fee as text, null when never set, so check for null before parsing.
	 */
	public String getPscost() {
		return pscost;
	}

	public void setPscost(String pscost) {
		this.pscost = pscost;
	}
}
