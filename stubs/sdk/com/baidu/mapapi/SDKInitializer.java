// Stand-in for the Baidu map SDK's SDKInitializer. Baidu's map and search services are out of
// reach here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
