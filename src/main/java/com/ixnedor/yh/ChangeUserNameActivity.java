/*
 * Lets the user change their account name. The typed name is cleaned and checked, then sent to the
 * server with the stored uid and password on a background thread. The reply reaches a main-thread
 * Handler through the gethttpString field. On success the new name is written to the userInfo
 * preferences and the screen closes; an error flag or an empty message shows a dialog instead. The
 * activity adds itself to the app-wide activity list when created and removes itself when
 * destroyed.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangeUserNameActivity extends Activity {

	private String bindphone;
	private TextView tv_sure_change_username;
	private LinearLayout closebtn;
	private Context context;
	private MyApp myApp;
	private List<Activity> activities;
	private Handler handler;
	private String gethttpString;
	private String logo;
	private Bundle savedInstanceState;
	private EditText et_username;
	private String new_username;
	private String uid;
	private String pwd;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_suername);
		Log.e("Activity:", getClass().getName().toString());
		initData();
		initView();
		setTranslucentStatus();
		setoncliclistener();
		myApp = (MyApp) getApplicationContext();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Checked after initView has applied the saved colour scheme, so when the app colour
		// setting is "1" the blue top bar and button drawable replace those colours.
		if (myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);

			tv_sure_change_username
					.setBackgroundResource(R.drawable.blueline5);
		}

		// Runs on the main thread; what=1 is posted by commitdata once the reply has parsed as
		// JSON, and the reply text is read back from gethttpString, which is set just before
		// posting.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(gethttpString);
						Log.e("gethttpString", gethttpString);
						// Only the string value "true" counts as failure; any other value falls
						// through to the success checks.
						if (jsonObject.getString("error").equals("true")) {
							Log.e("error", "1111111");
							Util.alertdialog(context,
									getString(R.string.hint_msg),
									jsonObject.getString("msg"));
						} else {
							if (jsonObject.isNull("msg")) {
								Util.alertdialog(context,
										getString(R.string.hint_msg),
										getString(R.string.http_null));
							} else {
								// The stored username changes only here, after the server reply
								// carried a message and no error flag.
								SharedPreferences sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
								sharedPreferences.edit().putString("username", new_username).commit();
								//数据修改成功
								Toast.makeText(getApplicationContext(),
										getString(R.string.revise_data),
										Toast.LENGTH_SHORT).show();
								ChangeUserNameActivity.this.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
	}

	private void setoncliclistener() {
		closebtn.setOnClickListener(new mOncliclistener());
		tv_sure_change_username.setOnClickListener(new mOncliclistener());
	}

	/**
	 * Normalises the input before validating it: " a% b " is trimmed to "a% b", loses the percent
	 * sign to become "a b", then loses the space to give "ab". An empty result shows a dialog and
	 * returns false, which keeps commitdata from running.
	 */
	private boolean isNotNull() {
		new_username=et_username.getText().toString().trim().replaceAll("%", "")
				.replace(" ", "");
		boolean is_ok=true;
		if(new_username.equals(""))
		{
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.new_account_null));
			is_ok=false;
		}
		return is_ok;
	}

	private class mOncliclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				ChangeUserNameActivity.this.finish();
				break;
			case R.id.tv_sure_change_username:
				if(isNotNull())
				commitdata();
				break;
			}
		}
	}

	private void commitdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The password and new name are URL-encoded with Uri.encode; the uid is appended
				// as read from preferences.
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action="
						+ "fastloginmodifyname"
						+ "&datatype=json&uid="
						+ uid
						+ "&pwd="
						+ Uri.encode(pwd)
						+ "&username="+Uri.encode(new_username);

				String str = HttpConn.getStr(url, myApp);

				try {
					// The reply is parsed only to confirm it is JSON; if parsing fails the
					// exception is printed, no message is sent, and the screen stays open.
					JSONObject jsonObject = new JSONObject(str);
					gethttpString = str;
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Registers this activity in the shared list held by MyApp and loads the uid and password that
	 * commitdata sends from the userInfo preferences, where a missing key yields an empty string.
	 */
	private void initData() {
		context = this;
		myApp = (MyApp) this.getApplicationContext();
		activities = myApp.getActivity();
		activities.add(this);
		this.savedInstanceState = savedInstanceState;
		SharedPreferences  preferences2=getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = preferences2.getString("uid", "");
		pwd = preferences2.getString("pass", "");
		username = preferences2.getString("username", "");
		bindphone = preferences2.getString("phone", "");
	}

	@Override
	protected void onDestroy() {
		myApp.getActivity().remove(this);
		super.onDestroy();
	}

	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_sure_change_username = (TextView) findViewById(R.id.tv_sure_change_username);

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// The colour preferences default to "#ff6e6e" for the bar; a colour name of "_green" or
		// "_yellow" selects the matching button drawable, and any other value keeps the layout's
		// own background.
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_sure_change_username
						.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_sure_change_username
						.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_sure_change_username
					.setBackgroundResource(R.drawable.line5);
		}
	}

	/**
	 * On API 19 and above the status bar is made translucent, then SystemStatusManager enables a
	 * tint with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
