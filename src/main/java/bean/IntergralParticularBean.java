/*
 * Represents one score-log row as eight independent string fields with getters and setters;
 * nothing links the fields or checks them, so the bean keeps whatever values its producer sets.
 */
package bean;

/**
 * 积分明细 (scorelog row).
 */
public class IntergralParticularBean {

	private String userid;
	private String type;
	// "1" 增加, else 减少
	private String addtype;
	/**
	 * result, addtime and acount stay strings, so sums or date handling need explicit parsing, and
	 * a null or non-numeric value must be handled where it is read.
	 */
	private String result;
	private String addtime;
	private String content;
	private String title;
	private String acount;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddtype() {
		return addtype;
	}

	public void setAddtype(String addtype) {
		this.addtype = addtype;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}
}
