/*
 * Runs an HTTP GET or form POST on a new thread per call and hands the UTF-8 response text, or an
 * error message, back on the main thread through a ReqCallBack. The parameter map is URL-encoded
 * once; it goes into the query string for a GET or into the body for a POST. URLs pass through
 * HttpUtils.encodeUrl, and one instance, created on first use, is shared.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步网络请求，结果在主线程回调
 */
public class RequestManager {

	public static final int TYPE_GET = 0;// get请求
	public static final int TYPE_POST_FORM = 2;// post请求参数为表单

	private static final int TIMEOUT_TIME = 20 * 1000;

	/**
	 * volatile, so that the double-checked creation in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile RequestManager mInstance;
	private Handler okHttpHandler;// 全局处理子线程和主线程通信

	private RequestManager(Context context) {
		// Posting to the main looper is what moves every callback onto the UI thread.
		okHttpHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 获取单例引用
	 */
	public static RequestManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (RequestManager.class) {
				if (mInstance == null) {
					mInstance = new RequestManager(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	/**
	 * 异步请求
	 *
	 * @param actionUrl  请求地址
	 * @param requestType 0 GET（参数附加到地址后），2 表单POST
	 * @param paramsMap  请求参数
	 * @param callBack   请求返回数据回调
	 */
	public <T> void requestAsyn(final String actionUrl, final int requestType, final HashMap<String, String> paramsMap,
			final ReqCallBack<T> callBack) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				HttpURLConnection conn = null;
				try {
					String params = buildParams(paramsMap);
					if (requestType == TYPE_GET) {
						String url = actionUrl;
						if (params.length() > 0) {
							// Joins with "?" or "&" depending on whether the URL already has a
							// query: "a?x=1" plus "k=v" gives "a?x=1&k=v".
							url = url + (url.contains("?") ? "&" : "?") + params;
						}
						conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(url)).openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(TIMEOUT_TIME);
						conn.setReadTimeout(TIMEOUT_TIME);
					} else if (requestType == TYPE_POST_FORM) {
						conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(actionUrl)).openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(TIMEOUT_TIME);
						conn.setReadTimeout(TIMEOUT_TIME);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(params.getBytes("UTF-8"));
						out.flush();
						out.close();
					} else {
						// Any request type but 0 or 2 fails without opening a connection; the
						// finally block then sees a null conn.
						failedCallBack("请求类型错误", callBack);
						return;
					}
					// Only a 200 status counts as success; any other status puts its code into the
					// failure message.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
						is.close();
						String result = bos.toString("UTF-8");
						Log.e("RequestManager", "response ----->" + result);
						// The result is always the response String, passed to the callback through
						// an unchecked cast to T.
						successCallBack((T) result, callBack);
					} else {
						failedCallBack("服务器错误" + conn.getResponseCode(), callBack);
					}
				} catch (Exception e) {
					Log.e("RequestManager", e.toString());
					// Network, encoding and stream errors all end in the same failure message; the
					// exception itself is only logged.
					failedCallBack("访问失败", callBack);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private String buildParams(HashMap<String, String> paramsMap) throws Exception {
		StringBuilder tempParams = new StringBuilder();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (tempParams.length() > 0) {
					tempParams.append("&");
				}
				// Null values are sent as empty strings. Keys go in unencoded, and values are
				// URL-encoded in UTF-8, so a space becomes "+". HashMap order decides the order of
				// the pairs: {a=1, b=x y} gives "a=1&b=x+y" or the reverse.
				String value = entry.getValue() == null ? "" : entry.getValue();
				tempParams.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "utf-8"));
			}
		}
		return tempParams.toString();
	}

	/**
	 * 统一处理成功信息
	 */
	private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
		okHttpHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null callback drops the result, so the request still runs but reports nothing.
				if (callBack != null) {
					callBack.onReqSuccess(result);
				}
			}
		});
	}

	/**
	 * 统一处理失败信息
	 */
	private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
		okHttpHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread as well, so a null callback drops the error silently.
				if (callBack != null) {
					callBack.onReqFailed(errorMsg);
				}
			}
		});
	}

	public interface ReqCallBack<T> {
		/**
		 * 响应成功
		 */
		void onReqSuccess(T result);

		/**
		 * 响应失败
		 */
		void onReqFailed(String errorMsg);
	}
}
