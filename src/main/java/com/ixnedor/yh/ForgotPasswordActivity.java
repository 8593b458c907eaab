/*
 * Drives a two-step password reset screen. The user enters a phone number, requests an SMS code
 * through the sendregphone action and types it in; once it equals the code the server returned, an
 * inflated new-password form replaces the contents of a container, and submitting it calls the
 * findpwd action. Network results are routed by message number to a main-thread Handler: 0 ticks
 * the resend countdown, 1 parses the code response, and 2 saves the returned account fields and
 * opens MainActivity. The app object's regcode flag marks the current code as expired, and the
 * device ID, read after READ_PHONE_STATE is granted, goes into the code request.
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
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * 忘记密码页面
 */
@SuppressLint("NewApi")
public class ForgotPasswordActivity extends Activity{

	private ImageView closebtn;
	private EditText et_phone;
	private EditText et_auth_code;
	private LinearLayout ll_time;
	private TextView tv_time;
	private TextView next;
	private LinearLayout ll_forgotcode_root;
	private View itemforgotcode;
	private EditText et_new_code;
	private EditText et_over_code;
	private TextView tv_change;
	private String phone;
	private String auth_code;
	/**
	 * Code taken from the "msg" field of the send-code response; an empty string means no code is
	 * held, which the next button checks first.
	 */
	private String getAuthCode = "";
	private Handler handler;
	private Context context;
	/**
	 * Seconds left in the resend countdown, seeded from app.regtime in initData and reset to 60
	 * when it reaches zero.
	 */
	private int regTime ;
	/**
	 * Set by message 1 when the stored code equals the phone_check_fail string; the next countdown
	 * tick then stops early and re-enables resending.
	 */
	private boolean isstop = false;
	private MyApp app;
	private String newCode;
	private String overCode;
	/**
	 * Written on the findpwd worker thread just before message 2 is sent, and read by that
	 * message's case.
	 */
	private JSONObject getChangeResault;
	/**
	 * Raw send-code response body, stored in onReqSuccess before message 1 is sent so the handler
	 * can parse it.
	 */
	private String getHttpAuthCodeString = "";
	private String deviceId="";//设备ID
	/**
	 * True once deviceId has been read; onRestart uses it to decide whether to retry the
	 * permission flow.
	 */
	private boolean deviceFlag = false;

	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		next = (TextView) findViewById(R.id.next);
		ll_forgotcode_root = (LinearLayout) findViewById(R.id.ll_forgotcode_root);
		// The new-password form is inflated detached and only attached after the code check
		// passes; its fields are looked up now so setoncliclistener can bind tv_change.
		itemforgotcode = View.inflate(this, R.layout.item_forgotcode, null);
		et_new_code = (EditText) itemforgotcode.findViewById(R.id.et_new_code);
		et_over_code = (EditText) itemforgotcode.findViewById(R.id.et_over_code);
		tv_change = (TextView) itemforgotcode.findViewById(R.id.tv_change);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// Theme comes from the "colors" preferences, falling back to the default color when none
		// is stored.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// Names other than "_green" and "_yellow" leave the layout's own drawables in place; the
		// default drawables are set only for a null name.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				next.setBackgroundResource(R.drawable.line5_green);
				ll_time.setBackgroundResource(R.drawable.time2_green);
				tv_change.setBackgroundResource(R.drawable.line5_green);
			}else if (colorname.equals("_yellow")) {
				next.setBackgroundResource(R.drawable.line5_orange);
				ll_time.setBackgroundResource(R.drawable.time_yellow);
				tv_change.setBackgroundResource(R.drawable.line5_orange);
			}
		}else {
			next.setBackgroundResource(R.drawable.line5);
			ll_time.setBackgroundResource(R.drawable.time2);
			tv_change.setBackgroundResource(R.drawable.line5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_forgot_password);
		// initData must run before the appcolor check below, because that check dereferences app.
		devicePermission();
		initData();
		initView();
		setTranslucentStatus();
		setoncliclistener();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An appcolor of "1" overrides the theme chosen in initView for the top bar, next and
		// ll_time, but not tv_change.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			next.setBackgroundResource(R.drawable.blueline5);
			ll_time.setBackgroundResource(R.drawable.blue_time2);
		}
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Each tick decrements regTime, shows it, and re-posts itself after 1000 ms. From
				// 60, the sixtieth tick reaches 0, resets to 60 and sets app.regcode, so a code
				// entered afterwards is rejected as expired.
				case 0:
					ll_time.setBackgroundColor(context.getResources().getColor(R.color.A4A4A4));
					regTime--;
					tv_time.setText(getString(R.string.surplus)+regTime+getString(R.string.sec));
					if (regTime<=0) {
						regTime=60;
						app.regcode = true;
						ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
						tv_time.setText(getString(R.string.retry_get));
						ll_time.setClickable(true);
					}else if (isstop) {
						isstop = false;
						ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
						tv_time.setText(getString(R.string.retry_get));
						ll_time.setClickable(true);
					}else {
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					break;
				case 1:
					// This compares the code kept from the previous response, since the new one is
					// assigned further down.
					if (getAuthCode.equals(getString(R.string.phone_check_fail))) {
						isstop = true;
					}
					try {
						JSONObject jsonObject = new JSONObject(getHttpAuthCodeString);
						// If "error" is "true", the server's msg is shown. Otherwise msg becomes
						// the expected code, the countdown starts and ll_time stops taking taps.
						if(jsonObject.getString("error").equals("true")){
							Toast.makeText(context,jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						}else{
							if(jsonObject.isNull("msg")){
								Toast.makeText(context,getString(R.string.data_null), Toast.LENGTH_LONG).show();
							}else{
								getAuthCode = jsonObject.getString("msg");
								handler.sendEmptyMessage(0);
								ll_time.setClickable(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A response that is not parseable JSON clears the code, so the next
						// button refuses to proceed.
						getAuthCode = "";
						Toast.makeText(context, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					}
					break;	
				case 2:
					// Stores the returned uid, phone, logo and temp_password in "userInfo", keeps
					// the new password under "pass" and clears username. It then closes the pages
					// registered under the two names. Exceptions here are swallowed, so the toast
					// and the switch to MainActivity still happen, and any writes already
					// committed stay.
					try {
						SharedPreferences setuid = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						setuid.edit().putString("uid",getChangeResault.getString("uid")).commit();
						Log.e("设置密码之后获得的UID", getChangeResault.getString("uid")+"    ooooo");
						setuid.edit().putString("username","").commit();//清空账号
						setuid.edit().putString("pass",newCode).commit();
						setuid.edit().putString("phone",getChangeResault.getString("phone")).commit();
						setuid.edit().putString("logo", getChangeResault.getString("logo")).commit();
						setuid.edit().putString("temppassword",getChangeResault.getString("temp_password")).commit();
						setuid.edit().putString("login","applogin").commit();
						setuid.edit().putString("loginphone", getChangeResault.getString("phone")).commit();//记录最后一次登录的手机号
						app.destoryActivity("登录页面");
						app.destoryActivity("个人中心");
					} catch (Exception e) {
					}
					Toast.makeText(context, getString(R.string.revise_data), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			};
		};

	}

	private void setoncliclistener() {
		closebtn.setOnClickListener(new moncliclitener());
		next.setOnClickListener(new moncliclitener());
		ll_time.setOnClickListener(new moncliclitener());
		tv_change.setOnClickListener(new moncliclitener());
	}

	/**
	 * One instance is created per view; it dispatches on the clicked view's id.
	 */
	private class moncliclitener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.ll_time:
				phone = et_phone.getText().toString().trim();
				if (!phone.equals("")) {
					// The pattern requires 1, two more digits, then eight digits, 11 in all. For
					// example, 13812345678 passes, and 1381234567 (10 digits) shows phone_error.
					Pattern p = Pattern
					//手机号为1开头
							.compile("^((1[0-9][0-9]))\\d{8}$");
					Matcher ms = p.matcher(phone);
					if (!ms.find()) {
						Util.alertdialog(context, getString(R.string.hint_msg),
								getString(R.string.phone_error));
					} else {
						// Marks the code about to be requested as live before the request is sent.
						app.regcode = false;
						getAuthCode();
					}
				}else {
					Util.alertdialog(context, getString(R.string.hint_msg),
							getString(R.string.phone_null));
				}
				break;
			case R.id.next:
				auth_code = et_auth_code.getText().toString().trim();
				if (!Util.isFastDoubleClick()) {
					// The checks run in order: a code was received, both fields are filled, the
					// text equals the stored code exactly, and the code has not expired.
					if (getAuthCode.equals("")) {
						Toast.makeText(ForgotPasswordActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					}else {
						if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_auth_code.getText().toString()))
						{
							Toast.makeText(ForgotPasswordActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
						}else if(!getAuthCode.equals(et_auth_code.getText().toString())){
							Toast.makeText(ForgotPasswordActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
						}else {
							//app.regcode 为true时验证码失效
							if (app.regcode) {
								Toast.makeText(ForgotPasswordActivity.this, getString(R.string.verification_code_failed), Toast.LENGTH_LONG).show();
							}else {
								// Clearing the container first detaches the form if it was added
								// earlier, so a repeat tap can add it again.
								ll_forgotcode_root.removeAllViews();
								ll_forgotcode_root.addView(itemforgotcode);
							}
						}
					}
				}
				break;
			case R.id.tv_change:
				// Both entries are trimmed, and the password must be at least 6 characters after
				// trimming. For example, "abc12" is rejected and "abc123" is accepted.
				newCode = et_new_code.getText().toString().trim();
				overCode = et_over_code.getText().toString().trim();
				if(newCode!=null && overCode!=null){
					if (newCode.equals(overCode)) {
						char[] cm = newCode.toCharArray(); 
					    if(cm.length>=6){
					    	changecode();
						}else{
							Util.alertdialog(context, getString(R.string.hint_msg),
									getString(R.string.pwd_atleast_sex));
						}
					}else {
						Util.alertdialog(context, getString(R.string.hint_msg),
								getString(R.string.pwd_not_same));
					}
				}else{
					Util.alertdialog(context, getString(R.string.hint_msg),
							getString(R.string.pwd_not_null));
				}

				break;

			default:
				break;
			}

		}

		/**
		 * Runs the request on a new thread. The phone and auth_code used are those captured at the
		 * last taps on ll_time and next.
		 */
		private void changecode() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// All four values are URL-encoded into a GET query string.
					String url = app.getWebConfig()+"/index.php?ctrl=app&action=findpwd&datatype=json&phone="+
							Uri.encode(phone)+"&newpwd="+Uri.encode(newCode)+"&surepwd="+Uri.encode(overCode)+"&code="+Uri.encode(auth_code);
					String response = HttpConn.getStr(url,app);
					JSONObject msgObject;
					try {
						JSONObject respObject = new JSONObject(response);
						// On success "msg" holds an object; otherwise it holds text. That text is
						// shown through handler.post because a Toast must be made on the main
						// thread.
						msgObject = respObject.optJSONObject("msg");
						if (msgObject == null) {
							final String errMsg = respObject.optString("msg");
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						getChangeResault = msgObject;
						// Message 2 reads getChangeResault, which is assigned on the line above.
						handler.sendEmptyMessage(2);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// If the permission was not granted, returning to the screen asks again.
		if(!deviceFlag) {
			devicePermission();
		}
	}
	//获取设备id
	public void devicePermission() {
		// From API 23 on, READ_PHONE_STATE must be granted at runtime. Request code 10 is matched
		// in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(ForgotPasswordActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(ForgotPasswordActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
			}else{
				TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = TelephonyMgr.getDeviceId();
				deviceFlag = true;
			}
		}else {
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = TelephonyMgr.getDeviceId();
			deviceFlag = true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10:
				// Only the first result, READ_PHONE_STATE, decides. Fewer than two results are
				// treated as a denial and show the permission dialog.
				if (grantResults.length > 1) {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						//没有权限,进行提示
						PermissionUtil.showPermissionDialog(ForgotPasswordActivity.this);
					}else {
						TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						deviceId = TelephonyMgr.getDeviceId();
						deviceFlag = true;
					}
				}else {
					PermissionUtil.showPermissionDialog(ForgotPasswordActivity.this);
				}
				break;
		}
	}

	/**
	 * 获取验证码
	 * type : 2 找回密码
	 */
	private void getAuthCode() {
		// The request uses type "2", and the token is the MD5 of deviceId followed by the phone.
		// While deviceId is still empty, the token hashes the phone alone.
		String url = app.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("type","2");
		paramsMap.put("phone", phone);
		paramsMap.put("deviceId",deviceId);
		paramsMap.put("token", MD5.MD5Encode(deviceId+phone));
		RequestManager.getInstance(context).requestAsyn(url, RequestManager.TYPE_POST_FORM,paramsMap, new RequestManager.ReqCallBack() {
			@Override
			public void onReqSuccess(Object result) {
				Log.e("code--result", result.toString());
				getHttpAuthCodeString = result.toString();
				Log.e("......................", getHttpAuthCodeString);
				// Parsing and widget updates are left to message 1 on the handler rather than done
				// in this callback.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onReqFailed(String errorMsg) {
				Log.e("result", errorMsg);
				// A failed request clears the code, so the next button shows no_send_code.
				getAuthCode = "";
				Toast.makeText(context, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initData() {
		// context and app are used by the handler, the listeners and the request code throughout
		// the activity.
		context = this;
		app = (MyApp)getApplicationContext();
		regTime = app.regtime;
	}
	public void setTranslucentStatus(){
		// The translucent status flag is only applied on KitKat and later. The tint manager below
		// is enabled on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(this); 
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置系统栏颜色资源
		tintManager.setStatusBarTintResource(0);
	}
}
