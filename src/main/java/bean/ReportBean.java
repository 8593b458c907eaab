/*
 * Holds one report entry as a plain bean: an id, a message and an int selection flag. Id and
 * message start as empty strings, not null.
 */
package bean;

public class ReportBean {
	private String id = "";
	private int ischoose=0;// 是否选中
	private String reportMessage = "";

	public int getIschoose() {
		return ischoose;
	}

	public void setIschoose(int ischoose) {
		this.ischoose = ischoose;
	}

	public String getReportMessage() {
		return reportMessage;
	}

	public void setReportMessage(String reportMessage) {
		this.reportMessage = reportMessage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// The text includes only the flag and the message, so two beans that differ only by id
		// print the same.
		return "ReportBean [ischoose=" + ischoose + ", reportMessage="
				+ reportMessage + "]";
	}

}
