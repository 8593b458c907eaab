/*
 * Plain holder for one area row with string fields. Every accessor except those for id is all
 * lowercase, such as getname and setparent_id, and callers have to use those exact names.
 */
package bean;

/**
 * 城市/区域 (appallarea rows and the SQLite table area): id, name, parent_id, lat, lng.
 */
public class AreaBean {

	private String id;
	private String name;
	private String parent_id;
	/**
	 * Coordinates are kept as strings.
	 */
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

	public String getparent_id() {
		return parent_id;
	}

	public void setparent_id(String parent_id) {
		this.parent_id = parent_id;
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
