package util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：在高德地图上画一条搜索得到的路线。起点、终点各一个标记，每一段(step)一条折线，
 * 每段起点一个节点标记(setNodeIconVisibility 控制是否显示)。
 * DrivingRouteOverlay、WalkRouteOverlay 只负责给出各段的点。
 */
abstract class RouteOverlay {
	protected Context mContext;
	protected AMap mAMap;
	protected LatLng startPoint;
	protected LatLng endPoint;

	private final List<Marker> stationMarkers = new ArrayList<Marker>();
	private final List<Polyline> allPolyLines = new ArrayList<Polyline>();
	private Marker startMarker;
	private Marker endMarker;
	private boolean nodeIconVisible = true;

	protected RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
		setPoints(context, amap, start, end);
	}

	protected void setPoints(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		startPoint = toLatLng(start);
		endPoint = toLatLng(end);
	}

	/** 每一段路线的点，按顺序；没有路线时为空 */
	protected abstract List<List<LatLonPoint>> getStepPoints();

	/** 折线颜色 */
	protected abstract int getRouteColor();

	/** 路线之外还要标出的点(途经点)，默认没有 */
	protected List<LatLng> getExtraPoints() {
		return new ArrayList<LatLng>();
	}

	/** 画到地图上 */
	public void addToMap() {
		for (List<LatLonPoint> step : getStepPoints()) {
			if (step == null || step.isEmpty()) {
				continue;
			}
			List<LatLng> points = new ArrayList<LatLng>();
			for (LatLonPoint p : step) {
				points.add(toLatLng(p));
			}
			allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
					.width(18).color(getRouteColor())));
			stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0))
					.anchor(0.5f, 0.5f).visible(nodeIconVisible)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
		}
		for (LatLng p : getExtraPoints()) {
			stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(p).visible(nodeIconVisible)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))));
		}
		startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
	}

	/** 从地图上去掉本图层画的所有标记和折线 */
	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}
		if (endMarker != null) {
			endMarker.remove();
			endMarker = null;
		}
		for (Marker marker : stationMarkers) {
			marker.remove();
		}
		stationMarkers.clear();
		for (Polyline line : allPolyLines) {
			line.remove();
		}
		allPolyLines.clear();
	}

	/** 移动镜头，让起点、终点和整条路线都在屏幕内 */
	public void zoomToSpan() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(startPoint);
		b.include(endPoint);
		for (List<LatLonPoint> step : getStepPoints()) {
			if (step == null) {
				continue;
			}
			for (LatLonPoint p : step) {
				b.include(toLatLng(p));
			}
		}
		for (LatLng p : getExtraPoints()) {
			b.include(p);
		}
		mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	/** 是否显示路线上的节点标记 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
		for (Marker marker : stationMarkers) {
			marker.setVisible(visible);
		}
	}

	protected static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	protected static int color(String value) {
		return Color.parseColor(value);
	}
}
