/*
 * Blocking HTTP helpers on HttpURLConnection. doGet and doPost return the UTF-8 body of a 200
 * response, and an empty string for any other status or any exception. returnBitMap decodes an
 * image or returns null. Every URL first passes through encodeUrl, and each connection is
 * disconnected in a finally block.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 */
public class HttpUtils {

	private static final int TIMEOUT_TIME = 20 * 1000;

	/**
	 * GET请求，返回服务器返回的字符串；请求失败时返回 ""
	 */
	public static String doGet(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT_TIME);
			conn.setReadTimeout(TIMEOUT_TIME);
			// Any status but 200, other 2xx codes included, is logged and ends in the empty
			// string.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readString(conn.getInputStream());
			}
			Log.e("HttpUtils", "doGet " + conn.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	/**
	 * POST请求，body为 "&key=value&key2=value2" 形式的表单参数；请求失败时返回 ""
	 */
	public static String doPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_TIME);
			conn.setReadTimeout(TIMEOUT_TIME);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// 去掉开头的 &
			String data = body == null ? "" : body;
			// A null body sends an empty form, and "&a=1&b=2" is sent as "a=1&b=2".
			if (data.startsWith("&")) {
				data = data.substring(1);
			}
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readString(conn.getInputStream());
			}
			Log.e("HttpUtils", "doPost " + conn.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	/**
	 * 下载网络图片，失败时返回 null
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_TIME);
			conn.setReadTimeout(TIMEOUT_TIME);
			conn.setDoInput(true);
			// The stream is read whatever the status. An error status makes getInputStream throw,
			// and an undecodable body makes decodeStream return null; either way the result is
			// null.
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Percent-encodes (UTF-8) the characters a URL may not carry as they are, such as Chinese
	 * text in query values, the way the phone's HTTP stack does. Everything else is kept.
	 */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// A percent sign is kept as an existing escape only when two hex digits follow it:
			// "%2F" stays as it is, while a lone "%" or "%zz" becomes "%25".
			boolean loneSign = c == '%' && !url.substring(i + 1).matches("(?s)[0-9A-Fa-f]{2}.*");
			// Printable ASCII other than space and the listed characters is copied. Space, control
			// characters, non-ASCII and the listed characters become %XX escapes of their UTF-8
			// bytes, so "中" becomes "%E4%B8%AD".
			if (c > 0x20 && c < 0x7f && "\"<>{}|\\^`".indexOf(c) < 0 && !loneSign) {
				sb.append(c);
			} else {
				int end = i + 1;
				// A high surrogate takes the next char with it, so the pair is encoded as one
				// four-byte UTF-8 character.
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				try {
					for (byte b : url.substring(i, end).getBytes("UTF-8")) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Skips the char used up by a surrogate pair before the loop's own increment.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
