package bean;

/**
 * GetImg/SetImg use the field imgurl, and SetDisplay stores into is_display.
 */
public class ModleBean {
	private String name;
	private String imgurl;
	private String is_display;

	public String GetName() {
		return name;
	}

	public void SetName(String advname) {
		this.name = advname;
	}

	public String GetImg() {
		return imgurl;
	}

	public void SetImg(String doimg) {
		this.imgurl = doimg;
	}

	public String GetDisplay() {
		return is_display;
	}

	public void SetDisplay(String advtype) {
		this.is_display = advtype;
	}

}
