/*
 * Binds a phone number to the WeChat openid passed in by WXEntryActivity. Tapping the code area
 * validates the phone, starts a one-second countdown driven by handler message 13, and posts a
 * code request. The server returns the code itself, which is kept in getAuthCode. The login button
 * compares the typed code with getAuthCode locally, then bangding sends openid, phone and code to
 * the server on a worker thread. On success, bangding stores the user record in "userInfo"
 * preferences and closes the login screens. time, isstop and getAuthCode are shared between the
 * network callbacks and the handler.
 */
package com.ixnedor.yh.wxapi;

import Ixlelor.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

public class WXLoginActivity extends Activity {
	private EditText et_phone_phone ,et_phone_authcode;
	private Context mcontext;
	/**
	 * Same broadcast string as WXEntryActivity.action.
	 */
	public static final String action = "jason.broadcast.action";
	private String phone_phone;
	private LinearLayout ll_phonetime;
	/**
	 * Stays empty until READ_PHONE_STATE is granted. It is then sent with the code request and
	 * folded into its token.
	 */
	private String deviceId = "";
    /**
     * True once the device ID has been read; while false, onRestart asks for permission again.
     */
    private boolean deviceFlag = false;
	/**
	 * Seconds left in the resend countdown, reset to myApp.regtime whenever the countdown ends.
	 */
	private int time;
	private TextView tv_phonetime;
	/**
	 * Code returned by the server. It is empty until a request succeeds and cleared on a server
	 * error, and the login button checks the typed code against it.
	 */
	private String getAuthCode = "";
	/**
	 * Set by message 14 to end the countdown on its next tick.
	 */
	private boolean isstop = false;
	private MyApp myApp = null;
	private String openid = "";
	private String color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		// Set by WXEntryActivity's handler case 3.
		openid = getIntent().getStringExtra("openid");
		Log.i("openid---------",openid);
		myApp = (MyApp) getApplication();
		mcontext = this;
		setTranslucentStatus();
		// Asks for phone-state permission up front so the device ID is ready before a code is
		// requested.
		devicePermission();
		time = myApp.regtime;
		ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
		et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
		et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
		tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
		ll_phonetime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Drops "%" characters and spaces, so "138 0000 1111" becomes "13800001111".
				phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ","");
				if (!phone_phone.equals("")) {
					// Accepts exactly 11 digits starting with 1. "13800001111" passes, while
					// "1380000111" (10 digits) and "23800001111" fail.
					Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
					if (!p.matcher(phone_phone).matches()) {
						Toast.makeText(mcontext,getString(R.string.phone_error),Toast.LENGTH_SHORT).show();
						return;
					}
					// Cleared while a countdown runs; both countdown end paths set it back to
					// true.
					myApp.regcode = false;
					// The first tick runs at once, so the display starts at regtime minus one.
					handler.sendEmptyMessage(13);
					getPhoneAuthCode();
					// The code area stays disabled until the countdown finishes or is stopped by
					// isstop.
					ll_phonetime.setClickable(false);
				} else {
					Toast.makeText(mcontext,getString(R.string.phone_num_null),Toast.LENGTH_SHORT).show();
				}
			}
		});

		TextView loginbtn = (TextView) findViewById(R.id.phone_login);
		loginbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()) {
					phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%","").replace(" ","");
					// The empty check uses the raw field text, while phone_phone, the stripped
					// copy, is what gets sent. Order of checks: no phone, then no code requested
					// yet, then both fields filled, and otherwise one field is empty.
					if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
						Toast.makeText(WXLoginActivity.this,getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
					} else if (getAuthCode.equals("")) {
						Toast.makeText(WXLoginActivity.this,getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(et_phone_phone.getText().toString()) && !TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
						// The typed code must match the server-returned code exactly before the
						// bind request is sent.
						if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
							Toast.makeText(WXLoginActivity.this,getString(R.string.code_error_retry),Toast.LENGTH_LONG).show();
						} else {
							bangding();
						}
					} else {
						Toast.makeText(WXLoginActivity.this,getString(R.string.phone_or_code_null),Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()) {
					// Closing also destroys the WXEntryActivity left underneath.
					ActivityManagerApplication.destoryActivity("WXEntryActivity");
					WXLoginActivity.this.finish();
				}
			}
		});
		RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences prefs = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// The theme color comes from the "colors" preferences, defaulting to #ff6e6e, and tints
		// the header, button and countdown text.
		color = prefs.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		loginbtn.setBackgroundColor(Color.parseColor(color));
		tv_phonetime.setTextColor(Color.parseColor(color));
	}

	private void bangding() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// openid, phone and code go unencoded into the query string.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=wxlogin&datatype=json&openid="+openid+"&phone="+phone_phone + "&phonecode="+ getAuthCode;
				Log.i("bangding---url",url);
				String str = HttpConn.getStr(url,myApp);
				Log.e("bandding--str", str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject obj = json.getJSONObject("msg");
						SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						sp.edit().putString("uid", obj.getString("uid")).commit();
						sp.edit().putString("username","").commit();//手机登录默认为空
						sp.edit().putString("pass", obj.getString("temp_password")).commit();
						sp.edit().putString("phone", obj.getString("phone")).commit();
						sp.edit().putString("logo", obj.getString("logo")).commit();
						sp.edit().putString("temppassword", obj.getString("temp_password")).commit();
						sp.edit().putString("is_bdqq", "0").commit();
						sp.edit().putString("is_bdwx", "1").commit();
						// logintype becomes "3" only when temp_password equals the fixed value in
						// the code; otherwise it is "0".
						if(obj.getString("temp_password").equals("ghwmr123456789"))
							sp.edit().putString("logintype", "3").commit();//表示微信登录用户
						else
							sp.edit().putString("logintype", "0").commit();
						myApp.setlogintype("applogin");
						myApp.setloginphone(obj.getString("phone"));
						sp.edit().putString("login","applogin").commit();
						sp.edit().putString("loginphone", obj.getString("phone")).commit();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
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

	/**
	 * Built as the activity is constructed on the main thread, so posts from worker threads and
	 * request callbacks run on the UI thread. Codes: 1 server text, 2 success, 12 data error, 13
	 * countdown tick, 14 code received, 15 code-request error.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					ActivityManagerApplication.destoryActivity("WXEntryActivity");
					ActivityManagerApplication.destoryActivity("LoginActivity");
					ActivityManagerApplication.destoryActivity("RegisterActivity");
					Intent intents = new Intent(WXLoginActivity.action);
					sendBroadcast(intents);
					WXLoginActivity.this.finish();
					break;
				case 13:
					// With regtime 60, the first tick shows 59 and re-posts itself after 1000 ms.
					// When time reaches 0, the counter resets to 60 and the area becomes clickable
					// again.
					time--;
					tv_phonetime.setText(getString(R.string.surplus)+ time + getString(R.string.sec));
					if (time <= 0) {
						ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
						time = myApp.regtime;
						tv_phonetime.setText(getString(R.string.re_get_code));
						ll_phonetime.setClickable(true);
						myApp.regcode = true;
					} else {
						// isstop ends the countdown early with the same reset as reaching zero and
						// clears itself.
						if (isstop) {
							isstop = false;
							time = myApp.regtime;
							myApp.regcode = true;
							tv_phonetime.setText(getString(R.string.re_get_code));
							ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
							ll_phonetime.setClickable(true);
						} else {
							handler.sendEmptyMessageDelayed(13, 1000);
						}
					}
					break;
				case 14:
					// Stops the countdown only when the server's returned code equals the
					// phone_check_fail string.
					if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
						isstop = true;
					}
					break;
				case 15:
					// getAuthCode has already been cleared, but the countdown keeps running.
					Toast.makeText(mcontext, msg.obj.toString(),Toast.LENGTH_LONG).show();
					break;
				case 12:
					Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
					break;
			}
			return false;
		}
	});

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the permission request when the user comes back, for example from the settings
		// screen, without a device ID.
		if(!deviceFlag) {
			devicePermission();
		}
	}

	public void devicePermission() {
		// From API 23 on, READ_PHONE_STATE needs a runtime grant; below that, the ID is read
		// directly.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				// Request code 10 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CALL_PHONE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						10);
			} else {
				TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = TelephonyMgr.getDeviceId();
				deviceFlag = true;
			}
		} else {
			TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = TelephonyMgr.getDeviceId();
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10:
				// Three permissions are requested, but only the first result (READ_PHONE_STATE)
				// decides success. A result array with one entry or none, as when the request is
				// interrupted, shows the permission dialog.
				if(grantResults.length > 1){
					if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						PermissionUtil.showPermissionDialog(this);
					}else {
						TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
						deviceId = TelephonyMgr.getDeviceId();
						deviceFlag = true;
					}
				}else {
					PermissionUtil.showPermissionDialog(this);
				}
				break;
		}
	}

	/**
	 * Sent asynchronously through RequestManager, and both outcomes report back via handler
	 * messages.
	 */
	private void getPhoneAuthCode() {
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("type", "7");
		paramsMap.put("phone", phone_phone);
		paramsMap.put("deviceId", deviceId);
		// The token is the MD5 of deviceId followed by phone. For deviceId "abc" and phone
		// "13800001111", it is MD5Encode("abc13800001111").
		paramsMap.put("token", MD5.MD5Encode(deviceId + phone_phone));
		RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
			@Override
			public void onReqSuccess(Object result) {
				Log.e("code--result", result.toString());
				Message message = new Message();
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					if (jsonObject.getString("error").equals("true")) {
						getAuthCode = "";
						message.what = 15;
						message.obj = jsonObject.getString("msg");
						handler.sendMessage(message);
					} else {
						// On success the server's "msg" is the verification code itself.
						getAuthCode = jsonObject.getString("msg");
						handler.sendEmptyMessage(14);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Log.e("result", errorMsg);
				// Network failure shows the data-error toast, and the countdown continues.
				handler.sendEmptyMessage(12);
			}
		});
	}

	/**
	 * On API 19 and above the status bar is made translucent, then SystemStatusManager enables
	 * tinting with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
