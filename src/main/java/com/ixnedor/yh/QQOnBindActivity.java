/*
 * Runs a phone-verification screen that pairs the openid from the launching intent with a phone
 * number through the server's qqlogin action. Tapping the code row validates the number, starts a
 * one-second countdown driven by messages to handler, and posts a form request whose reply leaves
 * the expected code in getAuthCode. The login button compares the typed code with getAuthCode and,
 * on a match, bangding issues a GET on a worker thread, keeps the raw reply in gethttpString and
 * reports to h through arg1. On success h writes the returned account fields to the userInfo
 * preferences, updates MyApp, broadcasts action and shows a confirmation popup that closes the
 * login activities. The device id that signs the code request is read once READ_PHONE_STATE is
 * granted, and reading is retried on each restart until it succeeds.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class QQOnBindActivity extends Activity {
	MyApp m = null;
	/**
	 * Seconds left in the code countdown; starts at MyApp's regtime, drops by one per message 13
	 * and is set back to regtime when it reaches zero.
	 */
	private int time;
	private TextView tv_phonetime;
	private Context context;
	/**
	 * Code taken from the msg field of a successful send-code reply; empty means no code has
	 * arrived, which the login button checks before comparing.
	 */
	private String getAuthCode = "";
	/**
	 * Set when a send-code attempt fails so the next countdown tick stops early and re-enables the
	 * row instead of scheduling another tick; that tick clears it.
	 */
	private boolean isstop = false;
	LinearLayout ll_phonetime;
	EditText et_phone_phone;
	EditText et_phone_authcode;
	TextView loginbtn;
	private Handler h;
	private Context mcontext;
	String phone_phone;
	private String deviceId = "";
	/**
	 * True once deviceId has been read; onRestart asks again only while it is false.
	 */
	private boolean deviceFlag = false;
	/**
	 * Intent action broadcast after a successful qqlogin reply.
	 */
	public static final String action = "jason.broadcast.action";
	/**
	 * Raw reply of the last qqlogin request, written on the worker thread before h is messaged so
	 * h can parse it again.
	 */
	private String gethttpString;
	/**
	 * The openid extra from the launching intent, placed unencoded in the qqlogin URL; a missing
	 * extra appears there as the text null through Java string concatenation.
	 */
	private String qqopenid;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries when the activity comes back to the foreground, since the first permission
		// request may have been refused.
		if (!deviceFlag) {
			devicePermission();
		}
	}

	public void devicePermission() {
		// Runtime permissions exist only from API 23; below that READ_PHONE_STATE is granted at
		// install, so the id is read directly.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Request code 10 is matched in onRequestPermissionsResult, which reads the id
				// once granted; this call itself returns without one.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] {
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.CALL_PHONE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE },
								10);
			} else {
				TelephonyManager TelephonyMgr = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);

				deviceId = TelephonyMgr.getDeviceId();
				deviceFlag = true;
			}
		} else {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = TelephonyMgr.getDeviceId();
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 10:
			// Needs at least two results and judges only the first, READ_PHONE_STATE; a cancelled
			// request gives an empty array and falls through to the dialog.
			if (grantResults.length > 1) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					PermissionUtil.showPermissionDialog(this);
				} else {
					TelephonyManager TelephonyMgr = (TelephonyManager) this
							.getSystemService(Context.TELEPHONY_SERVICE);

					deviceId = TelephonyMgr.getDeviceId();
					deviceFlag = true;
				}
			} else {
				PermissionUtil.showPermissionDialog(this);
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void getPhoneAuthCode(String phone) {
		// Posts the phone as a form with type 7 and a token that is the MD5 of deviceId followed
		// by the phone, so the token depends on whether the device id was read first.
		String url = m.getWebConfig()
				+ "/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "7");
		paramsMap.put("phone", phone);
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("token", MD5.MD5Encode(deviceId + phone));
		RequestManager.getInstance(context).requestAsyn(url,
				RequestManager.TYPE_POST_FORM, paramsMap,
				new RequestManager.ReqCallBack() {
					@Override
					public void onReqSuccess(Object result) {
						Log.e("code--result", result.toString());
						Message message = new Message();
						try {
							JSONObject jsonObject = new JSONObject(result
									.toString());
							// An error reply clears the code and toasts the server message, but
							// leaves isstop false, so the countdown keeps running.
							if (jsonObject.getString("error").equals("true")) {
								getAuthCode = "";
								message.what = 20 ;
								message.obj = jsonObject.getString("msg");
								handler.sendMessage(message);
							} else {
								// Success keeps msg as the expected code; message 14 then checks
								// it against the failure text.
								getAuthCode = jsonObject.getString("msg");
								handler.sendEmptyMessage(14);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							getAuthCode = "";
							// An unparseable reply ends the countdown early through isstop on its
							// next tick.
							isstop = true;
							message.what = 20;
							message.obj = getString(R.string.no_send_code);
							handler.sendMessage(message);
						}
					}

					@Override
					public void onReqFailed(String errorMsg) {
						// A transport failure has the same outcome as an unparseable reply.
						Log.e("result", errorMsg);
						getAuthCode = "";
						isstop = true;
						Message message = new Message();
						message.what = 20;
						message.obj = getString(R.string.no_send_code);
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Main-thread handler keyed on msg.what: 13 ticks the countdown, 14 inspects the received code
	 * and 20 toasts msg.obj, so the request callbacks touch the UI only through it.
	 */
	private Handler handler;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		context = this;
		mcontext = this;
		// Runs before MyApp and the views are bound; it touches only deviceId and deviceFlag.
		devicePermission();
		qqopenid = getIntent().getStringExtra("qqopenid");
		this.setTranslucentStatus();

		m = (MyApp) this.getApplicationContext();
		time = m.regtime;
		ll_phonetime = (LinearLayout) this.findViewById(R.id.ll_phonetime);
		et_phone_phone = (EditText) this.findViewById(R.id.et_phone_phone);
		et_phone_authcode = (EditText) this
				.findViewById(R.id.et_phone_authcode);
		tv_phonetime = (TextView) this.findViewById(R.id.tv_phonetime);
		// 手机号码下面的获取验证码页面
		ll_phonetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Strips %, outer whitespace and inner spaces, so 123 4567 8901 becomes
				// 12345678901 before the check.
				phone_phone = et_phone_phone.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");
				// Disabled before validation so repeated taps cannot send twice; every rejecting
				// branch turns it back on.
				ll_phonetime.setClickable(false);
				if (phone_phone.equals("")) {
					ll_phonetime.setClickable(true);
					Toast.makeText(mcontext,
							getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
				} else {
					// Eleven digits starting with 1; 12345678901 matches as 1, 2, 3 followed by
					// eight digits, while a ten-digit entry fails.
					String regex = "^((1[0-9][0-9]))\\d{8}$";
					Pattern p = Pattern.compile(regex);
					if (!p.matcher(phone_phone).matches()) {
						ll_phonetime.setClickable(true);
						Toast.makeText(mcontext,
								getString(R.string.phone_error), Toast.LENGTH_LONG).show();
						return;
					}
					// Locking the number field keeps phone_phone, which bangding later sends, in
					// line with the shown text while the countdown runs.
					et_phone_phone.setEnabled(false);
					m.regcode = false;
					// The first tick runs before the request is posted, so the display starts at
					// regtime minus one; handler is assigned later in onCreate, but a click can
					// only arrive after onCreate returns.
					handler.sendEmptyMessage(13);
					getPhoneAuthCode(phone_phone);
				}
			}
		});
		// 处理handler事件
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 时间--
				case 13:
					// Example with regtime 60: the click shows 59, each later tick one less, and
					// the tick that reaches 0 restores 60, shows the re-get text and unlocks the
					// row and the field.
					time--;
					tv_phonetime.setText(getString(R.string.surplus) + time
							+ getString(R.string.sec));
					if (time <= 0) {
						time = m.regtime;
						tv_phonetime.setText(getString(R.string.re_get_code));
						ll_phonetime.setClickable(true);
						m.regcode = true;
						et_phone_phone.setEnabled(true);
					} else {
						// Stops the chain: no further tick is posted, and the flag is cleared for
						// the next attempt.
						if (isstop) {
							isstop = false;
							tv_phonetime
									.setText(getString(R.string.re_get_code));
							ll_phonetime.setClickable(true);
							et_phone_phone.setEnabled(true);
						} else {
							handler.sendEmptyMessageDelayed(13, 1000);
						}
					}
					break;
				// 得到验证码
				case 14:
					// The received code is compared with the localized phone_check_fail text; a
					// match ends the countdown on its next tick.
					if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
						isstop = true;
					}
					break;
				case 15:
					JSONObject jsonObject2;
					try {
						jsonObject2 = new JSONObject(gethttpString);
						if (jsonObject2.getString("error").equals("true")) {
							Toast.makeText(
									mcontext,
									jsonObject2.getString("msg").toString(), Toast.LENGTH_LONG)
									.show();
						} else {
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("msg");
							SharedPreferences usInfo = getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
							usInfo.edit()
									.putString("uid",
											jsonObject3.getString("uid"))
									.commit();
							usInfo.edit().putString("username", "").commit();
							usInfo.edit()
									.putString("pass",
											jsonObject3.getString("temp_password"))
									.commit();
							usInfo.edit()
									.putString("phone",
											jsonObject3.getString("phone"))
									.commit();
							usInfo.edit()
									.putString("logo",
											jsonObject3.getString("logo"))
									.commit();
							usInfo.edit()
									.putString("temppassword",
											jsonObject3.getString("temp_password"))
									.commit();
							m.setlogintype("applogin");
							m.setloginphone(jsonObject3.getString("phone"));
							usInfo.edit().putString("login", "applogin")
									.commit();
							usInfo.edit()
									.putString("loginphone",
											jsonObject3.getString("phone"))
									.commit();
							Intent intent2 = new Intent(action);
							sendBroadcast(intent2);
							Intent intent = new Intent();
							setResult(1, intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Carries the server's error text or the no_send_code string prepared by the
				// request callbacks.
				case 20:
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		// Handler for the qqlogin worker thread, keyed on msg.arg1 rather than what: 1 toasts the
		// server error, 12 reports a parse failure, 15 applies the stored reply.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 12:
					Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_LONG).show();
					break;
				case 15:
					JSONObject jsonObject2;
					try {
						// Re-parses gethttpString, which bangding wrote before sending this
						// message, since a success message carries no payload.
						jsonObject2 = new JSONObject(gethttpString);
						if (jsonObject2.getString("error").equals("true")) {
							Toast.makeText(
									mcontext,
									jsonObject2.getString("msg").toString(), Toast.LENGTH_LONG)
									.show();
						} else {
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("msg");
							SharedPreferences usInfo = getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
							// Each key is committed on its own, so a field missing from msg throws
							// JSONException after earlier keys are saved, and the broadcast and
							// popup are skipped.
							usInfo.edit()
									.putString("uid",
											jsonObject3.getString("uid"))
									.commit();
							usInfo.edit().putString("username", "").commit();
							// The temp_password value is stored under both pass and temppassword.
							usInfo.edit()
									.putString("pass",
											jsonObject3.getString("temp_password"))
									.commit();
							usInfo.edit()
									.putString("phone",
											jsonObject3.getString("phone"))
									.commit();
							usInfo.edit()
									.putString("logo",
											jsonObject3.getString("logo"))
									.commit();
							usInfo.edit()
									.putString("temppassword",
											jsonObject3.getString("temp_password"))
									.commit();
							usInfo.edit().putString("is_bdqq", "1").commit();
							usInfo.edit().putString("is_bdwx", "0").commit();
							usInfo.edit().putString("logintype", "3").commit();
							m.setlogintype("applogin");
							m.setloginphone(jsonObject3.getString("phone"));
							usInfo.edit().putString("login", "applogin")
									.commit();
							usInfo.edit()
									.putString("loginphone",
											jsonObject3.getString("phone"))
									.commit();
							Intent intent2 = new Intent(action);
							sendBroadcast(intent2);
							// Closing is left to the popup's confirm button rather than done here.
							getPopwindow();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		loginbtn = (TextView) this.findViewById(R.id.phone_login);
		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that Util.isFastDoubleClick reports as too quick are ignored.
				if (!Util.isFastDoubleClick()) {
					if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
						Toast.makeText(QQOnBindActivity.this,
								getString(R.string.please_input_phone), Toast.LENGTH_LONG)
								.show();
					} else if (getAuthCode.equals("")) {
						Toast.makeText(QQOnBindActivity.this,
								getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(et_phone_phone.getText()
							.toString())
							&& !TextUtils.isEmpty(et_phone_authcode.getText()
									.toString())) {
						// Matching happens locally against the code from the send-code reply;
						// bangding then sends that stored code, not the typed text.
						if (!getAuthCode.equals(et_phone_authcode.getText()
								.toString())) {
							Toast.makeText(QQOnBindActivity.this,
									getString(R.string.code_error_retry), Toast.LENGTH_LONG)
									.show();
						} else {
							// 传递值
							bangding();
						}
					} else {
						Toast.makeText(QQOnBindActivity.this,
								getString(R.string.phone_or_code_null), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		ImageView closebtn = (ImageView) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					// Closes the activity registered under QQLoginActivity before finishing this
					// one.
					ActivityManagerApplication.destoryActivity("QQLoginActivity");
					finish();
				}
			}
		});
		RelativeLayout title = (RelativeLayout) this
				.findViewById(R.id.relativeLayout1);
		// Theme colour from the colors preferences, default #ff6e6e; Color.parseColor throws
		// IllegalArgumentException on a malformed stored value.
		SharedPreferences colors = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = colors.getString("color", "#ff6e6e");
		title.setBackgroundColor(Color.parseColor(color));
		loginbtn.setBackgroundColor(Color.parseColor(color));
	}

	private void getPopwindow() {
		// Dims this window to 70% opacity behind the popup; only the confirm button sets it back
		// to 1.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		View popView = LayoutInflater.from(context).inflate(
				R.layout.ali_orderitem3, null);
		popView.setBackgroundColor(Color.WHITE);
		// A focusable popup centered on screen; ll_phonetime serves only as the anchor that
		// supplies the window token.
		final PopupWindow popWin = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setFocusable(true);
		// 在屏幕中心显示popwondow
		popWin.showAtLocation(ll_phonetime, Gravity.CENTER, 0, 0);
		TextView sure = (TextView) popView.findViewById(R.id.sure);
		// 对话框的确定按钮
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				// Closes the three login-flow activities registered by name, then this one.
				ActivityManagerApplication.destoryActivity("QQLoginActivity");
				ActivityManagerApplication.destoryActivity("LoginActivity");
				ActivityManagerApplication.destoryActivity("RegisterActivity");
				finish();
			}
		});
	}

	private void bangding() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				// openid and the stored code go in raw while only the phone is Uri-encoded; the
				// phone is the value captured when the code was requested.
				String getUrl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=qqlogin&datatype=json&openid="
						+ qqopenid + "&phone=" + Uri.encode(phone_phone) + "&phonecode="
						+ getAuthCode;
				Log.i("get>>>>>>>>>>>>>>>>>>>>", getUrl);
				// Blocking call, hence the worker thread; the reply is kept before messaging h,
				// which reads it back in case 15.
				String getResult = HttpConn.getStr(getUrl, m);
				gethttpString = getResult;
				Message msg = new Message();
				try {
					JSONObject jsonObject1 = new JSONObject(getResult);
					if (jsonObject1.getString("error").equals("true")) {
						msg.obj = jsonObject1.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// Success sends only arg1 15; h finds the data in gethttpString.
						msg.arg1 = 15;
						h.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable reply reports code 12.
					msg.arg1 = 12;
					h.sendMessage(msg);
				}
			}
		}
		.start();
	}

	public void setTranslucentStatus() {
		// The translucent status flag exists from API 19; earlier versions skip it but still get
		// the SystemStatusManager tint setup below.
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
