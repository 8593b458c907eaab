package bean;

/**
 * 搜索记录 (SQLite table notes): _id and the text searched for.
 */
public class NotesBean {

	private String id;
	private String concet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConcet() {
		return concet;
	}

	public void setConcet(String concet) {
		this.concet = concet;
	}
}
