// Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI handle. WeChat itself (sign-in,
// share, pay) is a service we don't rebuild, so the handle plays the part of a phone with
// WeChat installed and its user agreeing:
// - a login request (SendAuth.Req) is answered with ERR_OK and a fresh one-time code, by
//   starting <package>.wxapi.WXEntryActivity, as the WeChat app does;
// - a share (SendMessageToWX.Req) is answered with ERR_OK the same way;
// - a pay request (PayReq) is answered unpaid: <package>.wxapi.WXPayEntryActivity gets
//   ERR_USER_CANCEL.
// The answer travels in the Intent's extras; handleIntent rebuilds it and calls onResp.
// The phone's WeChat user has one openid per app id, kept in the "wechat_standin" preferences.
// The code is that openid, a dot and a random part, so the server stand-in can tell whose it is.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.security.SecureRandom;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxstandin_resp_type";
	private static final String EXTRA_ERR_CODE = "wxstandin_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wxstandin_resp_transaction";
	private static final String EXTRA_OPEN_ID = "wxstandin_resp_openid";
	private static final String EXTRA_CODE = "wxstandin_resp_code";
	private static final String EXTRA_STATE = "wxstandin_resp_state";

	private static final SecureRandom random = new SecureRandom();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context, appId);
	}

	private static String randomHex(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(Character.forDigit(random.nextInt(16), 16));
		}
		return sb.toString();
	}

	private static class StandInWXAPI implements IWXAPI {
		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			String activity;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.errCode = BaseResp.ErrCode.ERR_OK;
				auth.openId = openId();
				auth.code = auth.openId + "." + randomHex(16);
				auth.state = ((SendAuth.Req) req).state;
				resp = auth;
				activity = ".wxapi.WXEntryActivity";
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				activity = ".wxapi.WXEntryActivity";
			} else if (req instanceof PayReq) {
				resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				activity = ".wxapi.WXPayEntryActivity";
			} else {
				return false;
			}
			resp.transaction = req.transaction;

			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + activity);
			intent.putExtra(EXTRA_TYPE, resp.getType());
			intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
			intent.putExtra(EXTRA_TRANSACTION, resp.transaction);
			intent.putExtra(EXTRA_OPEN_ID, resp.openId);
			if (resp instanceof SendAuth.Resp) {
				intent.putExtra(EXTRA_CODE, ((SendAuth.Resp) resp).code);
				intent.putExtra(EXTRA_STATE, ((SendAuth.Resp) resp).state);
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					auth.state = intent.getStringExtra(EXTRA_STATE);
					resp = auth;
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
					resp = new SendMessageToWX.Resp();
					break;
				case ConstantsAPI.COMMAND_PAY_BY_WX:
					resp = new PayResp();
					break;
				default:
					return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
			handler.onResp(resp);
			return true;
		}

		// The openid of the phone's WeChat user for this app id, made on first use.
		private String openId() {
			SharedPreferences sp = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
			String key = "openid_" + appId;
			String openId = sp.getString(key, null);
			if (openId == null) {
				openId = "o" + randomHex(27);
				sp.edit().putString(key, openId).commit();
			}
			return openId;
		}
	}
}
