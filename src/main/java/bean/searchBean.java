/*
 * Holds one place result with its name and coordinates as strings, accessed through the lower-case
 * getname, getlat and getlng style methods.
 */
package bean;

/**
 * 地点搜索结果 (searchmap results row: name, location.lat, location.lng).
 */
public class searchBean {

	/**
	 * AdrrActivitygao's search sets only name, lat and lng, so id stays null there.
	 */
	private String id;
	private String name;
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getlat() {
		return lat;
	}

	public void setlat(String lat) {
		this.lat = lat;
	}

	public String getlng() {
		return lng;
	}

	public void setlng(String lng) {
		this.lng = lng;
	}
}
