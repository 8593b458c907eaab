/*
 * Holds one notice or help item as five strings. id, time and content use standard accessors,
 * while name and img are reached only through the capitalised methods below.
 */
package bean;

/**
 * 公告 / 生活帮助 row (getNoticeList, getLifehelpList). Name and img use capitalised
 * Get/Set accessors like AdvBean.
 */
public class NoticBean {

	private String id;
	private String time;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String name;
	private String img;

	/**
	 * Methods starting with uppercase Get and Set are not JavaBeans getters and setters, so tools
	 * that find properties by get/set method names see no name or img property.
	 */
	public String GetName() {
		return name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public String GetImg() {
		return img;
	}

	public void SetImg(String img) {
		this.img = img;
	}
}
