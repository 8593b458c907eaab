// Stand-in for the AMap demo's ToastUtil, a helper the app copied from AMap's sample code (in no
// published artifact): toasts that may be asked for from any thread (they are shown on the main
// thread), and the toast for an AMap search error code.
package com.amap.map3d.demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {

	private ToastUtil() {
	}

	public static void showToastByThread(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showerror(Context context, int errorCode) {
		showToastByThread(context, errorMessage(errorCode) + " (" + errorCode + ")");
	}

	// The AMap search SDK's message for an error code.
	private static String errorMessage(int errorCode) {
		switch (errorCode) {
			case AMapException.CODE_AMAP_SIGNATURE_ERROR:
				return AMapException.AMAP_SIGNATURE_ERROR;
			case AMapException.CODE_AMAP_INVALID_USER_KEY:
				return AMapException.AMAP_INVALID_USER_KEY;
			case AMapException.CODE_AMAP_SERVICE_NOT_AVAILBALE:
				return AMapException.AMAP_SERVICE_NOT_AVAILBALE;
			case AMapException.CODE_AMAP_DAILY_QUERY_OVER_LIMIT:
				return AMapException.AMAP_DAILY_QUERY_OVER_LIMIT;
			case AMapException.CODE_AMAP_ACCESS_TOO_FREQUENT:
				return AMapException.AMAP_ACCESS_TOO_FREQUENT;
			case AMapException.CODE_AMAP_INVALID_USER_IP:
				return AMapException.AMAP_INVALID_USER_IP;
			case AMapException.CODE_AMAP_INVALID_USER_DOMAIN:
				return AMapException.AMAP_INVALID_USER_DOMAIN;
			case AMapException.CODE_AMAP_INVALID_USER_SCODE:
				return AMapException.AMAP_INVALID_USER_SCODE;
			case AMapException.CODE_AMAP_USERKEY_PLAT_NOMATCH:
				return AMapException.AMAP_USERKEY_PLAT_NOMATCH;
			case AMapException.CODE_AMAP_IP_QUERY_OVER_LIMIT:
				return AMapException.AMAP_IP_QUERY_OVER_LIMIT;
			case AMapException.CODE_AMAP_NOT_SUPPORT_HTTPS:
				return AMapException.AMAP_NOT_SUPPORT_HTTPS;
			case AMapException.CODE_AMAP_INSUFFICIENT_PRIVILEGES:
				return AMapException.AMAP_INSUFFICIENT_PRIVILEGES;
			case AMapException.CODE_AMAP_USER_KEY_RECYCLED:
				return AMapException.AMAP_USER_KEY_RECYCLED;
			case AMapException.CODE_AMAP_ENGINE_RESPONSE_ERROR:
				return AMapException.AMAP_ENGINE_RESPONSE_ERROR;
			case AMapException.CODE_AMAP_ENGINE_RESPONSE_DATA_ERROR:
				return AMapException.AMAP_ENGINE_RESPONSE_DATA_ERROR;
			case AMapException.CODE_AMAP_ENGINE_CONNECT_TIMEOUT:
				return AMapException.AMAP_ENGINE_CONNECT_TIMEOUT;
			case AMapException.CODE_AMAP_ENGINE_RETURN_TIMEOUT:
				return AMapException.AMAP_ENGINE_RETURN_TIMEOUT;
			case AMapException.CODE_AMAP_SERVICE_INVALID_PARAMS:
				return AMapException.AMAP_SERVICE_INVALID_PARAMS;
			case AMapException.CODE_AMAP_SERVICE_MISSING_REQUIRED_PARAMS:
				return AMapException.AMAP_SERVICE_MISSING_REQUIRED_PARAMS;
			case AMapException.CODE_AMAP_SERVICE_ILLEGAL_REQUEST:
				return AMapException.AMAP_SERVICE_ILLEGAL_REQUEST;
			case AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR:
				return AMapException.AMAP_SERVICE_UNKNOWN_ERROR;
			case AMapException.CODE_AMAP_CLIENT_ERRORCODE_MISSSING:
				return AMapException.AMAP_CLIENT_ERRORCODE_MISSSING;
			case AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL:
				return AMapException.AMAP_CLIENT_ERROR_PROTOCOL;
			case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
				return AMapException.AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION;
			case AMapException.CODE_AMAP_CLIENT_URL_EXCEPTION:
				return AMapException.AMAP_CLIENT_URL_EXCEPTION;
			case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
				return AMapException.AMAP_CLIENT_UNKNOWHOST_EXCEPTION;
			case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
				return AMapException.AMAP_CLIENT_NETWORK_EXCEPTION;
			case AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER:
				return AMapException.AMAP_CLIENT_INVALID_PARAMETER;
			case AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION:
				return AMapException.AMAP_CLIENT_IO_EXCEPTION;
			case AMapException.CODE_AMAP_CLIENT_NULLPOINT_EXCEPTION:
				return AMapException.AMAP_CLIENT_NULLPOINT_EXCEPTION;
			case AMapException.CODE_AMAP_SERVICE_MAINTENANCE:
				return AMapException.AMAP_SERVICE_MAINTENANCE;
			case AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE:
				return AMapException.AMAP_ROUTE_OUT_OF_SERVICE;
			case AMapException.CODE_AMAP_ROUTE_NO_ROADS_NEARBY:
				return AMapException.AMAP_ROUTE_NO_ROADS_NEARBY;
			case AMapException.CODE_AMAP_ROUTE_FAIL:
				return AMapException.AMAP_ROUTE_FAIL;
			case AMapException.CODE_AMAP_OVER_DIRECTION_RANGE:
				return AMapException.AMAP_OVER_DIRECTION_RANGE;
			default:
				return AMapException.AMAP_CLIENT_UNKNOWN_ERROR;
		}
	}
}
