/*
 * Holds a name, an image URL and an is_display string, each read and set through capitalized
 * Get/Set accessors; GetImg and SetImg act on the field imgurl.
 */
package bean;

public class ModleBean {
	private String name;
	private String imgurl;
	private String is_display;

	public String GetName() {
		return name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public String GetImg() {
		return imgurl;
	}

	public void SetImg(String imgurl) {
		this.imgurl = imgurl;
	}

	public String GetDisplay() {
		return is_display;
	}

	public void SetDisplay(String is_display) {
		this.is_display = is_display;
	}

}
