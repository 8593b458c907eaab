/*
 * Holds one payment option: its id, display name, logo URL and an addmeta string. All four are
 * stored and returned unchanged with no checks, so callers decide what each value means.
 */
package com.ixnerio;

/**
 * 支付方式 of ConsumeInShop.
 */
public class PayTypeBean {

	private String id;
	private String name;
	private String logourl;
	private String addmeta;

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

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getAddmeta() {
		return addmeta;
	}

	public void setAddmeta(String addmeta) {
		this.addmeta = addmeta;
	}
}
