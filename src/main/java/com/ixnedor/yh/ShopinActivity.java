/*
 * Collects a shop-opening application (shop name, contact name, phone, address) and submits it to
 * the shopin action on a background thread. The worker thread reads the stored login, sends a GET
 * request, parses the JSON reply and posts a Message to h. handleMessage then acts on arg1 on the
 * main thread: it shows an error, opens the login screen, or shows a toast and closes. initColor
 * runs after bindbtn because it styles tvcommit, which bindbtn looks up.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 商家入驻申请：个人中心"我要开店"（checkopen 返回 waitopen）或首页专题（cx_type 10）进入。
 * 填写店铺名称、联系人、联系电话、店铺地址，提交到 shopin（uid, pwd, shopname, contactname, phone, address）。
 */
public class ShopinActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared application object, used for the activity list, the base URL from getWebConfig and
	 * the app colour flag.
	 */
	MyApp app = null;
	/**
	 * Assigned at the end of onCreate; commitData's worker thread posts every reply through it.
	 */
	public Handler h = null;
	private Context mcontext;

	private LinearLayout closebtn;
	private EditText etshopname, etcontactname, etphone, etaddress;
	private TextView tvcommit;
	/**
	 * Trimmed field values; onClick writes them on the main thread and the worker thread in
	 * commitData reads them to build the URL.
	 */
	private String shopname, contactname, phone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopin);
		Log.e("Activity:", getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		// The entry added here is removed again in onDestroy.
		ArrayList<Activity> activityList = app.getActivity();
		activityList.add(this);

		bindbtn();
		initColor();

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 codes: 1 means the server reported an error with its text in obj, 2 means
				// the reply was not usable JSON, and 4 means success with the message in obj.
				// Other values are ignored.
				switch (msg.arg1) {
				case 1:// 服务端返回错误信息
					// "nologin" opens LoginActivity without finishing this screen, so the
					// filled-in form is still there after the user logs in.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 4:// 提交成功
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					// Closes the form only after a successful submission; error cases keep the
					// input so the user can retry.
					finish();
					break;
				}
			}
		};
	}

	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		etshopname = (EditText) findViewById(R.id.et_shopname);
		etcontactname = (EditText) findViewById(R.id.et_contactname);
		etphone = (EditText) findViewById(R.id.et_phone);
		etaddress = (EditText) findViewById(R.id.et_address);
		tvcommit = (TextView) findViewById(R.id.tv_commit);
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.scr_shopin_title));
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// A colorName of "_green" selects linegreen and "_yellow" selects lineorange; any other
		// value, including the default "", falls back to linered.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			} else if (colorname.equals("_yellow")) {
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			} else {
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		} else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
		// Runs after the preference colour has been applied, so an app colour of "1" overrides it
		// with appblue.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_commit:
			// Trimming makes a field that holds only spaces count as empty.
			shopname = etshopname.getText().toString().trim();
			contactname = etcontactname.getText().toString().trim();
			phone = etphone.getText().toString().trim();
			address = etaddress.getText().toString().trim();
			// Fields are checked in form order, and only the first empty one gets a toast. For
			// example, if both phone and address are empty, only contact_phone_null is shown and
			// nothing is sent.
			if (shopname.equals("")) {
				Toast.makeText(mcontext, getString(R.string.scr_shopname_null), Toast.LENGTH_SHORT).show();
			} else if (contactname.equals("")) {
				Toast.makeText(mcontext, getString(R.string.contact_null), Toast.LENGTH_SHORT).show();
			} else if (phone.equals("")) {
				Toast.makeText(mcontext, getString(R.string.contact_phone_null), Toast.LENGTH_SHORT).show();
			} else if (address.equals("")) {
				Toast.makeText(mcontext, getString(R.string.contact_addr_null), Toast.LENGTH_SHORT).show();
			} else if (!Util.isFastDoubleClick()) {
				commitData();
			}
			break;
		}
	}

	/**
	 * 提交入驻申请
	 */
	private void commitData() {
		new Thread() {
			public void run() {
				super.run();
				// Read at submit time on the worker thread, so the current login is used; a
				// missing uid or pass becomes "".
				SharedPreferences preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				Message msg = new Message();
				try {
					// Text fields go through URLEncoder as UTF-8 and the password through
					// Uri.encode; uid is appended as stored. For example, the shop name "A B" is
					// sent as "A+B", while a space in the password becomes "%20".
					String url = app.getWebConfig()
							+ "/index.php?ctrl=app&action=shopin&datatype=json"
							+ "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
							+ "&shopname=" + URLEncoder.encode(shopname, "UTF-8")
							+ "&contactname=" + URLEncoder.encode(contactname, "UTF-8")
							+ "&phone=" + URLEncoder.encode(phone, "UTF-8")
							+ "&address=" + URLEncoder.encode(address, "UTF-8");
					// The logged URL has the encoded password replaced with "***".
					Mylog.d("提交商家入驻申请", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
					String str = HttpConn.getStr(url, app);
					JSONObject json = new JSONObject(str);
					// The error field is compared as the string "true", and any other value is
					// treated as success. If the field is absent, getString throws JSONException,
					// which leads to arg1 2.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A missing or JSON-null msg falls back to the submit_success string, so
						// case 4 always has text for its toast.
						msg.obj = json.isNull("msg") ? getString(R.string.submit_success) : json.getString("msg");
						msg.arg1 = 4;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// No obj is attached; case 2 shows the fixed data_format_erroe text.
					msg.arg1 = 2;
					h.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a standard charset, so this branch is not expected to run; it posts
					// nothing to h.
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added to the activity list in onCreate.
		app.getActivity().remove(this);
		super.onDestroy();
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only set on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
