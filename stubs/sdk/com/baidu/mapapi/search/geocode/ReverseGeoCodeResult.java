// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address, business area and
// nearby places found for a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private LatLng location;
	private String address;
	private String businessCircle;
	private String addressDetail;
	private List<PoiInfo> poiList;

	public ReverseGeoCodeResult(ERRORNO error) {
		super(error);
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public String getBusinessCircle() {
		return businessCircle;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
