/*
 * Holds one record as twelve String properties, each with a getter and setter, and builds a
 * bracketed name=value string of them for logging. No value is checked or converted, so each one
 * is returned exactly as it was set.
 */
package com.ixnerio;

public class ConsumBean {
	private String shopid;
	private String is_shophui;
	/**
	 * Starts as an empty string, unlike every other field, which starts as null, so getId on a
	 * fresh bean returns "" until setId is called.
	 */
	private String id="";
	private String name;
	private String limittype;
	private String state;
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * These fields are declared below the state accessors but behave like the rest: they stay null
	 * until their setter runs.
	 */
	private String mjlimitcost;
	private String limitzhekoucost;
	private String controltype;
	private String controlcontent;
	private String weixin;
	private String alimobile;
	/**
	 * Joins eleven of the twelve fields in declaration order and leaves out state, so state never
	 * appears in a log. A fresh bean prints "id=" with nothing after it, because id starts empty,
	 * and "null" for every other field.
	 */
	@Override
	public String toString() {
		return "ConsumBean [shopid=" + shopid + ", is_shophui=" + is_shophui
				+ ", id=" + id + ", name=" + name + ", limittype=" + limittype
				+ ", mjlimitcost=" + mjlimitcost + ", limitzhekoucost="
				+ limitzhekoucost + ", controltype=" + controltype
				+ ", controlcontent=" + controlcontent + ", weixin=" + weixin
				+ ", alimobile=" + alimobile + "]";
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getIs_shophui() {
		return is_shophui;
	}
	public void setIs_shophui(String is_shophui) {
		this.is_shophui = is_shophui;
	}
	public String getId() {
		return id;
	}
	/**
	 * Accepts null, which replaces the empty default.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLimittype() {
		return limittype;
	}
	public void setLimittype(String limittype) {
		this.limittype = limittype;
	}
	public String getMjlimitcost() {
		return mjlimitcost;
	}
	public void setMjlimitcost(String mjlimitcost) {
		this.mjlimitcost = mjlimitcost;
	}
	public String getLimitzhekoucost() {
		return limitzhekoucost;
	}
	public void setLimitzhekoucost(String limitzhekoucost) {
		this.limitzhekoucost = limitzhekoucost;
	}
	public String getControltype() {
		return controltype;
	}
	public void setControltype(String controltype) {
		this.controltype = controltype;
	}
	public String getControlcontent() {
		return controlcontent;
	}
	public void setControlcontent(String controlcontent) {
		this.controlcontent = controlcontent;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getAlimobile() {
		return alimobile;
	}
	public void setAlimobile(String alimobile) {
		this.alimobile = alimobile;
	}
	
}
