/*
 * Stores one exchange record as four strings (title, score, addtime and status), each set and
 * returned as given, with no parsing of the time or the status value.
 */
package bean;

/**
 * 积分兑换记录 (exgiftlog row).
 */
public class IntegralHistroyBean {

	private String title;
	private String score;
	private String addtime;
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
