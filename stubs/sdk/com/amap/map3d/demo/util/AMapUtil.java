// Stand-in for the AMap demo's AMapUtil, a helper the app copied from AMap's sample code (in no
// published artifact): converts search-service points to map points and words distances and
// durations for people.
package com.amap.map3d.demo.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	private AMapUtil() {
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	// meters: "850米", "1.2公里", "15公里"
	public static String getFriendlyLength(int meters) {
		if (meters < 1000) {
			return meters + "米";
		}
		if (meters < 10000) {
			return String.format("%.1f公里", meters / 1000.0);
		}
		return Math.round(meters / 1000.0) + "公里";
	}

	// seconds: "45秒", "12分钟", "1小时5分钟"
	public static String getFriendlyTime(int seconds) {
		if (seconds < 60) {
			return seconds + "秒";
		}
		if (seconds < 3600) {
			return (seconds / 60) + "分钟";
		}
		int minutes = (seconds % 3600) / 60;
		return (seconds / 3600) + "小时" + (minutes > 0 ? minutes + "分钟" : "");
	}
}
