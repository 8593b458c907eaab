/*
 * Holds one in-shop order as the strings the server returns, with plain getters and setters. The
 * detail screen fills it from a single order reply, and the list adapter reads it per row. It
 * implements Serializable, so every field must stay serializable; all of them are Strings.
 */
package com.ixnerio;

import java.io.Serializable;

public class InShopOrdersBean implements Serializable{

	/**
	 * The order id sent by the list's delete request; the detail screen never sets it.
	 */
	private String id;
	private String shoplogo;
	private String shopname;//店铺名称
	private String sjcost;//实付金额
	private String xfcost;//消费
	private String huiname;
	/**
	 * Compared against "1", which means paid; every other value is treated as unpaid.
	 */
	private String paystatus;//支付状态
	private String shopid;//店铺id
	private String dno;//单号
	/**
	 * Compared against "0", which means balance payment; every other value is shown as online
	 * payment.
	 */
	private String paytype;//支付类型
	private String addtime;//添加时间
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShoplogo() {
		return shoplogo;
	}
	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getSjcost() {
		return sjcost;
	}
	public void setSjcost(String sjcost) {
		this.sjcost = sjcost;
	}
	public String getXfcost() {
		return xfcost;
	}
	public void setXfcost(String xfcost) {
		this.xfcost = xfcost;
	}
	public String getHuiname() {
		return huiname;
	}
	public void setHuiname(String huiname) {
		this.huiname = huiname;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getDno() {
		return dno;
	}
	public void setDno(String dno) {
		this.dno = dno;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	/**
	 * Leaves out id and shoplogo.
	 */
	@Override
	public String toString() {
		return "InShopOrdersBean [shopname=" + shopname + ", sjcost=" + sjcost
				+ ", xfcost=" + xfcost + ", huiname=" + huiname
				+ ", paystatus=" + paystatus + ", shopid=" + shopid + ", dno="
				+ dno + ", paytype=" + paytype + ", addtime=" + addtime + "]";
	}
	
}
