/*
 * Fetches text and images over HTTP. getStr rewrites a request URL: it appends a version
 * parameter, moves any password parameters into a POST body and strips whitespace. It then hands
 * the result to HttpUtils as a GET or a POST. Each image loader starts a thread that calls a
 * drawimg overload and posts the result to a Handler, which calls GetImage on the thread that
 * started the load. Each drawimg call builds its own HttpClient and shuts it down afterwards, so
 * calls share no connection state.
 */
package Ixlelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import util.HttpUtils;

public class HttpConn {
	/**
	 * Connect and read timeout used by getHttpClient, in milliseconds: 20 * 1000 = 20,000, i.e. 20
	 * seconds.
	 */
	private static int TIMEOUT_TIME = 20 * 1000;

	/**
	 * 获取网络资源方法
	 */
	public static String getStr(String url, MyApp myapp) {
		// The version parameter is added only when the URL already has a query string; a URL
		// without "?" is sent without it.
		if (url.contains("?")) {

			url = url + "&version=" + MyApp.Codeversion;
		}
		// The passwords go in the body of a POST, as the commission screens send theirs, so that the
		// URL, which servers, proxies and this log keep, carries none.
		Matcher pwd = Pattern.compile("&(old|new|sure)?pwd2?=[^&]*").matcher(url);
		// The pattern matches "&pwd=", "&pwd2=" and their old/new/sure-prefixed forms, each up to
		// the next "&"; only parameters introduced by "&" match. Example:
		// "a.php?act=x&newpwd=ab&id=3" collects "&newpwd=ab" here and leaves "a.php?act=x&id=3".
		StringBuilder body = new StringBuilder();
		while (pwd.find()) {
			body.append(pwd.group());
		}
		// replaceAll resets the matcher and removes every match, so everything below sees the URL
		// without password values.
		url = pwd.replaceAll("");
		Log.e("请求接口", url);

		// The "\\s*" alternative already covers tabs and line breaks, so every whitespace
		// character leaves the URL; the body built above is not passed through this.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(url);
		url = m.replaceAll("");
		// At least one password parameter switches the request to POST; the body keeps the leading
		// "&" of its first match.
		if (body.length() > 0) {
			return HttpUtils.doPost(url, body.toString());
		}
		return HttpUtils.doGet(url, myapp.getApplicationContext());
	}

	/**
	 * imgaddress is passed as the source name to Drawable.createFromStream; the result reaches
	 * getImage via the Handler below.
	 */
	public static void loadDrawImage(final String strurl, final String imgaddress,final GetImage getImage) {
		// A no-argument Handler binds to the calling thread's Looper, so the caller needs one
		// (such as the main thread), and success or error runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// Both outcomes are sent as message code 0; only a null obj, from
				// sendEmptyMessage, selects error.
				Drawable drawable = (Drawable) msg.obj;
				if (drawable != null) {
					getImage.success(drawable);
				}else {
					getImage.error();
				}
			}
		};

		new Thread() {
			public void run() {
				super.run();
				Drawable dw = drawimg(strurl, imgaddress);
				if (dw != null) {
					Message msg = handler.obtainMessage(0, dw);
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * success receives a Drawable from loadDrawImage or a Bitmap from loadBitmapImage, so
	 * implementations cast to whichever they asked for.
	 */
	public interface GetImage {
		void success(Object drawable);

		void error();
	}

	/**
	 * Same flow as loadDrawImage, but decodes with the one-argument drawimg and reports a Bitmap;
	 * it also needs a Looper on the calling thread.
	 */
	public static void loadBitmapImage(final String strurl,final GetImage getImage) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				Bitmap bitMap = (Bitmap) msg.obj;
				if (bitMap != null) {
					getImage.success(bitMap);
				}else {
					getImage.error();
				}
			}
		};

		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			public void run() {
				super.run();
				Bitmap bitmap;
				// load the image once and report the result
				while (true) {
					// Null covers both a failed request and content BitmapFactory could not
					// decode.
					bitmap = drawimg(strurl);
					if (bitmap != null) {
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
						return;
					}
					handler.sendEmptyMessage(0);
					return;
				}
			}
		}.start();
	}

	/**
	 * Connect and read timeouts of 20 seconds, an 80 KB (81,920-byte) socket buffer, redirects
	 * followed and a user agent of "android"; only the Drawable overload of drawimg uses this
	 * client.
	 */
	private static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSocketBufferSize(httpParams, 80 * 1024);

		HttpClientParams.setRedirecting(httpParams, true);

		String userAgent = "android";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Builds a plain DefaultHttpClient, so the getHttpClient timeouts do not apply here. Only
	 * IOException is caught, so other exceptions reach the calling thread.
	 */
	public static Bitmap drawimg(String Str_url) {
		Bitmap bitmap = null;
		try {
			HttpGet httpRequest = new HttpGet(Str_url);

			HttpClient ht = new DefaultHttpClient();
			try {
			HttpResponse httpResponse = ht.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();

			// BufferedHttpEntity reads the whole body into memory before it is decoded.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);

			InputStream is = bufHttpEntity.getContent();

			bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Runs whether the request and decoding succeed or throw, releasing the connection
				// this per-call client opened.
				ht.getConnectionManager().shutdown();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Every Exception is caught and printed, so a caller sees any failure only as a null return.
	 */
	public static Drawable drawimg(String Str_url, String imgaddress) {
		Drawable drawimgs = null;
		try {
			HttpGet httpGet = new HttpGet(Str_url);
			HttpClient client = getHttpClient();
			try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();

			BufferedHttpEntity bufferEntity = new BufferedHttpEntity(entity);

			InputStream is = bufferEntity.getContent();

			is.close();

			drawimgs = Drawable.createFromStream(is, imgaddress);
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawimgs;
	}

}
