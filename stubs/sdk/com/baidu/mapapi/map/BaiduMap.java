// Stand-in for the Baidu map SDK's BaiduMap: the map's state (centre and zoom) and its
// overlays. Nothing is drawn (see MapView); status changes come only from the app's own calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap() {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}
}
