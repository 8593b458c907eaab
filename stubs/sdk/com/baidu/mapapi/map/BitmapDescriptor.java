// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, here named by its
// drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
