package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：把一条 WalkPath 画到地图上。setData 换成新的路线(先 removeFromMap 再 addToMap)。
 */
public class WalkRouteOverlay extends RouteOverlay {
	private WalkPath walkPath;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		this.walkPath = path;
	}

	public void setData(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		setPoints(context, amap, start, end);
		this.walkPath = path;
	}

	@Override
	protected List<List<LatLonPoint>> getStepPoints() {
		List<List<LatLonPoint>> steps = new ArrayList<List<LatLonPoint>>();
		if (walkPath != null && walkPath.getSteps() != null) {
			for (WalkStep step : walkPath.getSteps()) {
				steps.add(step.getPolyline());
			}
		}
		return steps;
	}

	@Override
	protected int getRouteColor() {
		return color("#6db74d");
	}
}
