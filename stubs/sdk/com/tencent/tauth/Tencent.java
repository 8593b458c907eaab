// Stand-in for the QQ SDK's Tencent: QQ login and sharing to QQ and QZone. QQ is a service we
// don't rebuild, so this plays a phone with QQ installed whose user agrees: after the call
// returns, the listener gets onComplete on the main thread, as when QQ hands control back.
// - login answers with a JSONObject {ret: 0, openid, access_token, expires_in}; the openid of
//   the phone's QQ user is one per app id, kept in the "qq_standin" preferences;
// - shareToQQ and shareToQzone answer with {ret: 0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
	private static final SecureRandom random = new SecureRandom();

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("openid", openId());
			json.put("access_token", randomHex(32).toUpperCase());
			json.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, json);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, okAnswer());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, okAnswer());
	}

	private static JSONObject okAnswer() {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private static void complete(final IUiListener listener, final JSONObject response) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	// The openid of the phone's QQ user for this app id, made on first use.
	private String openId() {
		SharedPreferences sp = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
		String key = "openid_" + appId;
		String openId = sp.getString(key, null);
		if (openId == null) {
			openId = randomHex(32).toUpperCase();
			sp.edit().putString(key, openId).commit();
		}
		return openId;
	}

	private static String randomHex(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(Character.forDigit(random.nextInt(16), 16));
		}
		return sb.toString();
	}
}
