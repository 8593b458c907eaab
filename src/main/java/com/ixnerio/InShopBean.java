/*
 * Holds one shop row for a list screen, with its id, names, logo, type, address, distance, point,
 * per-person cost and open flag. Every value, including the numeric-looking distance, point and
 * personcost, is kept as the raw string it was given. The accessors store and return values
 * without parsing or validation, so callers must convert or check any value before using it as a
 * number or flag.
 */
package com.ixnerio;

/**
 * 到店优惠商家 (IxneRioShopsActivity list row).
 */
public class InShopBean {

	private String id;
	private String name;
	private String shopname;
	private String shoplogo;
	private String shoptype;
	private String address;
	private String distance;
	private String point;
	// 人均消费
	private String personcost;
	private String is_open;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getShoptype() {
		return shoptype;
	}

	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPersoncost() {
		return personcost;
	}

	public void setPersoncost(String personcost) {
		this.personcost = personcost;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
}
