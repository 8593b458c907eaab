/*
 * Plain holder for one shop review. It has nine string fields and two string lists, and each list
 * is set as a whole.
 */
package bean;

import java.util.List;

/**
 * 店铺评价 (commentshop row), filled by hand from org.json.
 */
public class EvaluateBean {

	private String evaluaterName;
	private String evaluaterIcon;
	private String time;
	private String message;
	/**
	 * Kept as text, so callers convert it before using it as a number.
	 */
	private String startNumber;
	private String returnMessage;
	private String returnTime;
	private String caipin;
	private String type;
	/**
	 * Null until set. The setter stores the given list itself, so later changes the caller makes
	 * to that list show here.
	 */
	private List<String> goodnames;
	private List<String> imglist;

	public String getEvaluaterName() {
		return evaluaterName;
	}

	public void setEvaluaterName(String evaluaterName) {
		this.evaluaterName = evaluaterName;
	}

	public String getEvaluaterIcon() {
		return evaluaterIcon;
	}

	public void setEvaluaterIcon(String evaluaterIcon) {
		this.evaluaterIcon = evaluaterIcon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(String startNumber) {
		this.startNumber = startNumber;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getCaipin() {
		return caipin;
	}

	public void setCaipin(String caipin) {
		this.caipin = caipin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getGoodnames() {
		return goodnames;
	}

	public void setGoodnames(List<String> goodnames) {
		this.goodnames = goodnames;
	}

	/**
	 * Returns the stored list, which may be null if no list was set.
	 */
	public List<String> getImglist() {
		return imglist;
	}

	public void setImglist(List<String> imglist) {
		this.imglist = imglist;
	}
}
