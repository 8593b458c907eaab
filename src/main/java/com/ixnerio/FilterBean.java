/*
 * Holds the display name of one filter option; the setter accepts any value.
 */
package com.ixnerio;

/**
 * 筛选条件 of FilterAdapter.
 */
public class FilterBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
