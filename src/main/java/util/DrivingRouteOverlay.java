/*
 * Supplies RouteOverlay with the parts of one driving route for drawing between the start and end
 * points. Each step's polyline is kept as its own point list, the optional through points are
 * turned into LatLng extra points, and the line colour is fixed.
 */
package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条 DrivePath 画到地图上，途经点(可为 null)另加标记。
 */
public class DrivingRouteOverlay extends RouteOverlay {
	private DrivePath drivePath;
	private List<LatLonPoint> throughPointList;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path,
			LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
		super(context, amap, start, end);
		this.drivePath = path;
		this.throughPointList = throughPointList;
	}

	@Override
	protected List<List<LatLonPoint>> getStepPoints() {
		List<List<LatLonPoint>> steps = new ArrayList<List<LatLonPoint>>();
		// A null path or a null step list gives an empty list of steps rather than an exception.
		if (drivePath != null && drivePath.getSteps() != null) {
			for (DriveStep step : drivePath.getSteps()) {
				steps.add(step.getPolyline());
			}
		}
		return steps;
	}

	@Override
	protected List<LatLng> getExtraPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		// Null through points simply give no extra points.
		if (throughPointList != null) {
			for (LatLonPoint p : throughPointList) {
				points.add(toLatLng(p));
			}
		}
		return points;
	}

	@Override
	protected int getRouteColor() {
		return color("#537edc");
	}
}
