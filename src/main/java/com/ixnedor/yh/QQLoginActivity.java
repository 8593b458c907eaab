/*
 * Runs QQ sign-in. onCreate builds the screen and its Handler, creates the Tencent client from the
 * stored qqappid and starts authorization. The login listener takes the openid from the response,
 * and getInformation asks the server about it on a worker thread. That thread posts code 2, 3 or
 * 12 to the Handler: 2 means the account was saved and the login and register screens are closed,
 * 3 opens phone binding with the openid, and 12 reports unreadable data. Authorization errors and
 * cancels show a toast and close.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.SystemStatusManager;

/**
 * QQ登录：登录页、注册页的 QQ 图标进入。
 * 用 loginapi 返回并存在 qqInfo 里的 qqappid 调起 QQ 授权，拿到 openid 后请服务器 qqlogin 只带 openid：
 * 该 QQ 已绑定手机的账户直接登录（与微信登录 WXEntryActivity 一样写入 userInfo）；
 * 未绑定则打开 QQOnBindActivity 绑定手机号（参数 qqopenid），本页留在下面，
 * 绑定成功或关闭时由 QQOnBindActivity 通过 ActivityManagerApplication 关掉本页。
 */
public class QQLoginActivity extends Activity {

	/**
	 * Action of the broadcast sent after a successful login, so screens listening for it can
	 * react.
	 */
	public static final String action = "jason.broadcast.action";

	private MyApp myApp = null;
	private Context mcontext;
	private Tencent mTencent;
	private Handler handler;
	/**
	 * openid is kept in a field because the handler's bind branch needs it after the worker thread
	 * finishes.
	 */
	private String openid = "";
	private TextView tvstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqlogin);
		Log.e("Activity:", getClass().getName().toString());
		// The screen is registered under this name so other screens can close it through
		// ActivityManagerApplication.
		ActivityManagerApplication.addDestoryActivity(this, "QQLoginActivity");
		mcontext = this;
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initView();

		// The callback returns false, so after these cases the Handler's own handleMessage still
		// runs.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 2:// 已绑定，登录成功
					Toast.makeText(mcontext, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					// Closes the login and register screens by their registered names before this
					// screen finishes.
					ActivityManagerApplication.destoryActivity("LoginActivity");
					ActivityManagerApplication.destoryActivity("RegisterActivity");
					Intent intents = new Intent(action);
					sendBroadcast(intents);
					finish();
					break;
				case 3:// 未绑定手机号，去绑定
					Intent intent = new Intent(QQLoginActivity.this, QQOnBindActivity.class);
					intent.putExtra("qqopenid", openid);
					startActivity(intent);
					break;
				case 12:
					Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				return false;
			}
		});

		// qqappid comes from the qqInfo preferences, and login asks for the "all" scope and
		// reports back to loginListener.
		SharedPreferences qqInfo = getSharedPreferences("qqInfo", MODE_PRIVATE);
		String qqappid = qqInfo.getString("qqappid", "");
		mTencent = Tencent.createInstance(qqappid, getApplicationContext());
		mTencent.login(this, "all", loginListener);
	}

	private void initView() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
		String color = colors.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		if (myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.scr_qq_login));
		tvstate = (TextView) findViewById(R.id.tv_state);
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * QQ授权回调
	 */
	private IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			try {
				JSONObject json = (JSONObject) response;
				// A response without an openid lands in the catch block, which closes the screen
				// with a failure toast.
				openid = json.getString("openid");
				tvstate.setText(getString(R.string.scr_qq_login_checking));
				getInformation(openid);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mcontext, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		public void onError(UiError e) {
			Log.e("QQLoginActivity", "onError: " + e.errorMessage);
			Toast.makeText(mcontext, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mcontext, getString(R.string.login_cancle), Toast.LENGTH_LONG).show();
			finish();
		}
	};

	/**
	 * 用 openid 请求 qqlogin：已绑定手机号的返回账户信息
	 */
	private void getInformation(final String qqopenid) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=qqlogin&datatype=json&openid=" + qqopenid;
				Log.i("qqlogin---url", url);
				String str = HttpConn.getStr(url, myApp);
				Log.i("qqlogin---str", str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					// An error value of "true" sends the user to phone binding instead of logging
					// in.
					if (json.getString("error").equals("true")) {
						// 没有绑定手机号的 QQ 不能直接登录
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						JSONObject obj = json.getJSONObject("msg");
						// A successful reply with a null or empty phone is also sent to binding.
						if (obj.isNull("phone") || obj.getString("phone").equals("")) {
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							// Stores the account with the temporary password as both pass and
							// temppassword, and marks it as QQ-bound and not WeChat-bound.
							SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
							sp.edit().putString("uid", obj.getString("uid")).commit();
							sp.edit().putString("username", "").commit();
							sp.edit().putString("pass", obj.getString("temp_password")).commit();
							sp.edit().putString("phone", obj.getString("phone")).commit();
							sp.edit().putString("logo", obj.getString("logo")).commit();
							sp.edit().putString("temppassword", obj.getString("temp_password")).commit();
							sp.edit().putString("is_bdqq", "1").commit();
							sp.edit().putString("is_bdwx", "0").commit();
							sp.edit().putString("logintype", "3").commit();// 第三方登录用户

							// The login type and phone are written both to MyApp and to userInfo.
							myApp.setlogintype("applogin");
							myApp.setloginphone(obj.getString("phone"));
							sp.edit().putString("login", "applogin").commit();
							sp.edit().putString("loginphone", obj.getString("phone")).commit();

							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// A missing field or a non-JSON reply becomes code 12, which shows a data
					// error and closes the screen.
					e.printStackTrace();
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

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
