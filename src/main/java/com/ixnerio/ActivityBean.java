/*
 * Holds one in-shop promotion's name and logo URL, with plain accessors and no checks.
 */
package com.ixnerio;

/**
 * 店内优惠活动 (newshopinfo cx row: name, logo).
 */
public class ActivityBean {

	private String name;
	private String logoUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
