// Stand-in for the Baidu search SDK's PoiResult: the places a keyword search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> allPoi;
	private int totalPoiNum;

	public PoiResult(ERRORNO error) {
		super(error);
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
