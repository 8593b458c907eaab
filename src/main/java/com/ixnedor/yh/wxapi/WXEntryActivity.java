/*
 * Handles callbacks from the WeChat SDK for both share results and login authorization. onCreate
 * and onNewIntent hand the launching intent to the SDK, which calls back into onReq or onResp. A
 * successful login response goes to getInformation, which sends the authorization code to the
 * app's server on a worker thread. The result comes back as a message code to the main-thread
 * handler: 1 shows the server text, 2 finishes login, 3 opens WXLoginActivity to bind a phone, and
 * 12 reports unparseable data. openid is shared by onResp, the worker thread and the handler.
 */
package com.ixnedor.yh.wxapi;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixnedor.yh.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	private Handler handler;
	private Context mcontext;
	/**
	 * Broadcast sent once login completes; WXLoginActivity uses the same string, so a receiver
	 * hears either screen's success.
	 */
	public static final String action = "jason.broadcast.action";
	/**
	 * First set from the SDK response in onResp, then replaced by the server's openid just before
	 * case 3 reads it.
	 */
	private String openid;
	private MyApp myApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mcontext = this;
		myApp = (MyApp) getApplicationContext();
        // The app ID comes from MyApp rather than Constants.APP_ID.
        api = WXAPIFactory.createWXAPI(this, myApp.getAPPID(), false);

		// The handler is created on the main thread, so messages posted from the worker thread are
		// handled on the UI thread.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Intent intent = new Intent();
				switch (msg.what) {
					case 1:
						Toast.makeText(mcontext, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Screens are closed by the names they were registered under with
						// ActivityManagerApplication.
						ActivityManagerApplication.destoryActivity("LoginActivity");
						ActivityManagerApplication.destoryActivity("RegisterActivity");
						Intent intents = new Intent(WXEntryActivity.action);
						sendBroadcast(intents);
						WXEntryActivity.this.finish();
						break;
					case 3:
						// Registers this screen as "WXEntryActivity" without finishing it.
						// WXLoginActivity later destroys it by that name when binding succeeds or
						// is closed.
						ActivityManagerApplication.addDestoryActivity(WXEntryActivity.this,"WXEntryActivity");
						intent.setClass(WXEntryActivity.this, WXLoginActivity.class);
						intent.putExtra("openid",openid);
						Log.i("entry----","bangding");
						startActivity(intent);
						break;
					case 12:
						Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
						break;
				}
				return false;
			}
		});
        // The SDK inspects the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when this activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {

		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			Toast.makeText(this,"111",Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		openid = resp.openId;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A share response is recognised by the SendMessageToWX$Resp class name in the
			// response's string form. Any other OK response is treated as a login and cast to
			// SendAuth.Resp.
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
				finish();
			}else {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				// 获取用户信息
				getInformation(newResp.code);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_cancle), Toast.LENGTH_LONG).show();
				finish();
			}else {
				Toast.makeText(this, getString(R.string.login_cancle), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_LONG).show();
				finish();
			}else {
				Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		// Any other error code leaves the activity open.
		default:
			break;
		}
	}
	
	private void goToGetMsg() {
		finish();
	}

	/**
	 * Assumes the shown message carries a WXAppExtendObject, collects its fields into a buffer,
	 * then finishes the activity.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		finish();
	}

	/**
	 * The network round trip runs on a new thread and reports back only through handler messages.
	 */
	private void getInformation(final String code) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The code is appended unencoded to the query string.
				String url = myApp.getWebConfig()+ "/index.php?ctrl=app&action=wxinfo&datatype=json&code="+ code;
				Log.i("getInformation---url",url);
				String str = HttpConn.getStr(url,myApp);
				Log.i("getInformation---str",str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					// Expected reply shape: "error" equal to "true" means failure with text in
					// "msg". Otherwise "msg" is an object with the user record.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject obj = json.getJSONObject("msg");
						// A missing, null or empty phone means the WeChat account has no bound
						// phone, so the user is sent to the binding screen (case 3).
						if (obj.isNull("phone") || obj.getString("phone").equals("")){
							openid = obj.getString("openid");
							msg.what = 3;
							handler.sendMessage(msg);

						}else{
							// Each value is written and committed separately, and each commit
							// writes synchronously.
							SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							sp.edit().putString("uid", obj.getString("uid")).commit();
							sp.edit().putString("username","").commit();//手机登录默认为空
							sp.edit().putString("pass", obj.getString("temp_password")).commit();
							sp.edit().putString("phone", obj.getString("phone")).commit();
							sp.edit().putString("logo", obj.getString("logo")).commit();
							sp.edit().putString("temppassword", obj.getString("temp_password")).commit();
							sp.edit().putString("is_bdqq", "0").commit();
							sp.edit().putString("is_bdwx", "1").commit();
							// "3" marks a WeChat login user.
							sp.edit().putString("logintype", "3").commit();//表示微信登录用户

							// Login state is set on MyApp and mirrored into preferences under
							// "login" and "loginphone".
							myApp.setlogintype("applogin");
							myApp.setloginphone(obj.getString("phone"));
							sp.edit().putString("login","applogin").commit();
							sp.edit().putString("loginphone", obj.getString("phone")).commit();

							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing key or malformed reply ends here and shows the generic
					// data-error toast.
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}
 
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();

	}
}
