/*
 * Plain holder for one balance log entry. All four fields are strings, so callers parse the amount
 * in result and compare the type flag as text.
 */
package bean;

/**
 * 余额明细 (paylog row).
 */
public class BalanceParticularBean {

	private String title;
	private String addtime;
	// 金额
	private String result;
	// addtype: "1" 增加, else 减少
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
