/*
 * Account screen whose rows open the nickname, password, phone and app settings pages, plus a
 * logout that asks for confirmation. The displayed values are reread from the userInfo preferences
 * in every onResume, so changes made on the child pages show on return. The password row chooses
 * its target from logintype: "0" goes to changing the password and anything else to setting one. A
 * successful set result rewrites logintype to "0", so later visits take the change path.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 账户信息（个人中心头像一栏进入）：昵称、登录密码、绑定手机、设置，以及退出登录。
 * 登录密码一栏：logintype 为 "0"（有密码的账户）打开修改密码 ChangeCodeActivity（要输入原密码）；
 * 验证码登录或微信/QQ登录的账户（logintype "2"/"3"）只有临时密码，打开设置密码 SetCodeActivity。
 */
public class MyuserActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for SetCodeActivity. onActivityResult checks it together with the result code
	 * 1000.
	 */
	private static final int REQUEST_SETCODE = 1001;

	MyApp app = null;
	private Context mcontext;

	private LinearLayout closebtn;
	private LinearLayout llusername, llpassword, llphone, llappset;
	private TextView tvusername, tvpassword, tvphone, loginout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuser);
		Log.e("Activity:", getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();

		// The screen is added to the app-wide activity list here and removed in onDestroy.
		ArrayList<Activity> activityList = app.getActivity();
		activityList.add(this);

		// initView must run before initColor, because initColor tints the loginout view that
		// initView looks up.
		initView();
		initColor();
	}

	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		llusername = (LinearLayout) findViewById(R.id.ll_username);
		llpassword = (LinearLayout) findViewById(R.id.ll_password);
		llphone = (LinearLayout) findViewById(R.id.ll_phone);
		llappset = (LinearLayout) findViewById(R.id.ll_appset);
		tvusername = (TextView) findViewById(R.id.tv_username);
		tvpassword = (TextView) findViewById(R.id.tv_password);
		tvphone = (TextView) findViewById(R.id.tv_phone);
		loginout = (TextView) findViewById(R.id.loginout);
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.scr_myuser_title));

		closebtn.setOnClickListener(this);
		llusername.setOnClickListener(this);
		llpassword.setOnClickListener(this);
		llphone.setOnClickListener(this);
		llappset.setOnClickListener(this);
		loginout.setOnClickListener(this);
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		loginout.setTextColor(Color.parseColor(color));
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	/**
	 * 从 userInfo 取出昵称、手机号显示（修改昵称、换绑手机后回到本页会刷新）
	 */
	private void showUserInfo() {
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		String phone = preferences.getString("phone", "");
		// An empty nickname shows a placeholder string instead of a blank row.
		if (username.equals("")) {
			tvusername.setText(getString(R.string.scr_not_set));
		} else {
			tvusername.setText(username);
		}
		tvphone.setText(phone);
		// The row label uses the same logintype test as the click handler, so the label and the
		// page it opens agree.
		if (hasPassword()) {
			tvpassword.setText(getString(R.string.scr_change_password));
		} else {
			tvpassword.setText(getString(R.string.scr_set_password));
		}
	}

	/**
	 * 密码登录的账户 logintype 为 "0"
	 */
	private boolean hasPassword() {
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing logintype counts as "0", so an account with no stored type is treated as
		// having a password.
		return preferences.getString("logintype", "0").equals("0");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.ll_username:
			if (!Util.isFastDoubleClick()) {
				intent = new Intent(mcontext, ChangeUserNameActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_password:
			// Only the set-password path waits for a result, because changing an existing password
			// needs no logintype update.
			if (!Util.isFastDoubleClick()) {
				if (hasPassword()) {
					intent = new Intent(mcontext, ChangeCodeActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(mcontext, SetCodeActivity.class);
					startActivityForResult(intent, REQUEST_SETCODE);
				}
			}
			break;
		case R.id.ll_phone:
			if (!Util.isFastDoubleClick()) {
				intent = new Intent(mcontext, ChangeBindActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_appset:
			if (!Util.isFastDoubleClick()) {
				intent = new Intent(mcontext, AppsetActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.loginout:
			loginOut();
			break;
		}
	}

	/**
	 * 退出登录：与设置页一样清空帐号信息
	 */
	private void loginOut() {
		new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
				.setTitle(getString(R.string.account_exit))
				.setMessage(getString(R.string.clear_account))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming blanks the stored account keys, along with the login phone
						// and type held in MyApp, and then closes this screen. Cancelling does
						// nothing.
						SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						preferences.edit().putString("uid", "").commit();
						preferences.edit().putString("username", "").commit();
						preferences.edit().putString("pass", "").commit();
						preferences.edit().putString("logo", "").commit();
						preferences.edit().putString("phone", "").commit();
						preferences.edit().putString("cost", "").commit();
						preferences.edit().putString("score", "").commit();
						app.setloginphone("");
						app.setlogintype("");
						preferences.edit().putString("login", "").commit();
						preferences.edit().putString("loginphone", "").commit();
						finish();
					}
				})
				.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置密码成功（SetCodeActivity 返回 1000）后账户有了密码，以后走修改密码
		if (requestCode == REQUEST_SETCODE && resultCode == 1000) {
			SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			preferences.edit().putString("logintype", "0").commit();
		}
	}

	/**
	 * onResume runs after onActivityResult, so a logintype written there is already shown when
	 * showUserInfo relabels the password row.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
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
