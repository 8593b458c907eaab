/*
 * Holds one record of string fields for the user's commission, with no default values: every field
 * is null until set. The fields form groups by prefix: unprefixed order and buyer values, a
 * tx-prefixed group of four, an xx-prefixed group of eight, and five yjpm-prefixed fields. The
 * yjpm fields are public and also have accessors, so code may set them either way. No method
 * checks or converts any value; numeric-looking fields such as costs and counts stay strings.
 */
package bean;

public class YongjinBean {
	/*
	 * 该类是我的佣金的javabean的类
	 */

	private String id;
	/**
	 * Id, dno, selfone and yjbcost are the only fields declared before the first accessors; the
	 * rest follow after them.
	 */
	private String dno;
	private String selfone;
	private String yjbcost;

	public String getSelfone() {
		return selfone;
	}

	public void setSelfone(String selfone) {
		this.selfone = selfone;
	}

	public String getYjbcost() {
		return yjbcost;
	}

	public void setYjbcost(String yjbcost) {
		this.yjbcost = yjbcost;
	}

	/**
	 * No field validates its format, so whatever string a caller or parser supplies is returned
	 * unchanged.
	 */
	private String addtime;
	private String buyername;
	private String grade;
	private String ordercost;
	/**
	 * The four tx-prefixed fields have separate accessors, and nothing keeps them consistent with
	 * each other.
	 */
	private String txid;
	private String txcost;
	private String txstatus;
	private String txaddtime;
	/**
	 * There are eight xx-prefixed fields, each with a plain getter and setter.
	 */
	private String xxuid;
	private String xxusername;
	private String xxlogo;
	private String xxbefxtime;
	private String xxordershu;
	private String xxyjbcost;
	private String xxjuniorcount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBuyername() {
		return buyername;
	}

	public void setBuyername(String buyername) {
		this.buyername = buyername;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getOrdercost() {
		return ordercost;
	}

	public void setOrdercost(String ordercost) {
		this.ordercost = ordercost;
	}

	public String getTxid() {
		return txid;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getTxcost() {
		return txcost;
	}

	public void setTxcost(String txcost) {
		this.txcost = txcost;
	}

	public String getTxstatus() {
		return txstatus;
	}

	public void setTxstatus(String txstatus) {
		this.txstatus = txstatus;
	}

	public String getTxaddtime() {
		return txaddtime;
	}

	public void setTxaddtime(String txaddtime) {
		this.txaddtime = txaddtime;
	}

	public String getXxuid() {
		return xxuid;
	}

	public void setXxuid(String xxuid) {
		this.xxuid = xxuid;
	}

	public String getXxusername() {
		return xxusername;
	}

	public void setXxusername(String xxusername) {
		this.xxusername = xxusername;
	}

	public String getXxlogo() {
		return xxlogo;
	}

	public void setXxlogo(String xxlogo) {
		this.xxlogo = xxlogo;
	}

	public String getXxbefxtime() {
		return xxbefxtime;
	}

	public void setXxbefxtime(String xxbefxtime) {
		this.xxbefxtime = xxbefxtime;
	}

	public String getXxordershu() {
		return xxordershu;
	}

	public void setXxordershu(String xxordershu) {
		this.xxordershu = xxordershu;
	}

	public String getXxyjbcost() {
		return xxyjbcost;
	}

	public void setXxyjbcost(String xxyjbcost) {
		this.xxyjbcost = xxyjbcost;
	}

	public String getXxjuniorcount() {
		return xxjuniorcount;
	}

	public void setXxjuniorcount(String xxjuniorcount) {
		this.xxjuniorcount = xxjuniorcount;
	}

	/**
	 * These fields are public, so a direct write such as bean.yjpmuid = x and a call to setYjpmuid
	 * change the same storage. Neither route is checked.
	 */
	public String yjpmyjbcost;
	public String yjpmuid;
	public String yjpmlogo;
	public String yjpmusername;
	public String yjpmranking;

	public String getYjpmyjbcost() {
		return yjpmyjbcost;
	}

	public void setYjpmyjbcost(String yjpmyjbcost) {
		this.yjpmyjbcost = yjpmyjbcost;
	}

	public String getYjpmuid() {
		return yjpmuid;
	}

	public void setYjpmuid(String yjpmuid) {
		this.yjpmuid = yjpmuid;
	}

	public String getYjpmlogo() {
		return yjpmlogo;
	}

	public void setYjpmlogo(String yjpmlogo) {
		this.yjpmlogo = yjpmlogo;
	}

	public String getYjpmusername() {
		return yjpmusername;
	}

	public void setYjpmusername(String yjpmusername) {
		this.yjpmusername = yjpmusername;
	}

	/**
	 * The ranking is a string, so sorting by it compares text rather than numbers: "10" sorts
	 * before "9".
	 */
	public String getYjpmranking() {
		return yjpmranking;
	}

	public void setYjpmranking(String yjpmranking) {
		this.yjpmranking = yjpmranking;
	}

}
