/*
 * Serializable holder of seven strings (name, img, type, activity, id, param, link) read and
 * written through capitalized Get/Set accessors. Nothing is validated, and every field stays null
 * until its setter runs.
 */
package bean;

import java.io.Serializable;

public class AdvBean implements Serializable {
	private String name;
	private String img;
	private String type;
	private String activity;
	private String id;
	private String param;
	private String link;

	public String GetName() {
		return name;
	}

	public void SetName(String advname) {
		this.name = advname;
	}

	public String GetImg() {
		return img;
	}

	public void SetImg(String imgurl) {
		this.img = imgurl;
	}

	public String GetType() {
		return type;
	}

	public void SetType(String advtype) {
		this.type = advtype;
	}

	/**
	 * GetAct and SetAct act on the field named activity; the parameter names of the other setters
	 * differ from their fields, but each still writes its own field.
	 */
	public String GetAct() {
		return activity;
	}

	public void SetAct(String activity) {
		this.activity = activity;
	}

	public String GetId() {
		return id;
	}

	public void SetId(String advid) {
		this.id = advid;
	}

	public String GetParam() {
		return param;
	}

	public void SetParam(String paramid) {
		this.param = paramid;
	}

	public String GetLink() {
		return link;
	}

	public void SetLink(String link) {
		this.link = link;
	}
}
