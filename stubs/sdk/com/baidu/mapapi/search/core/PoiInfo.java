// Stand-in for the Baidu search SDK's PoiInfo: one place (name, address, id, position).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String uid;
	public LatLng location;
}
