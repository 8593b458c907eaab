/*
 * Redeems a coupon from a card number and password typed by the user. Both buttons share one
 * listener: close finishes the activity, and confirm posts message 1 to handler h. Message 1
 * cleans and validates the fields, then builds a savejuan URL with the stored uid and pass. It
 * fetches that URL on a worker thread, which stores the reply in `result` and posts message 2.
 * Message 2 parses the JSON reply; on success it increments the stored juancount and finishes,
 * otherwise it shows the server's msg or a format error.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class AddCouponActivity extends Activity {
	private Context context;
	private MyApp m;
	private ArrayList<Activity> activities;
	private DBOpenHelper openHelper;
	private ContentValues contentValues;
	private SQLiteDatabase db;
	private Cursor cursor;
	private LinearLayout closebtn;
	private EditText et_coupon_number;
	private EditText et_coupon_code;
	private TextView tv_sure_commit;
	private String couponNumber;
	private Handler h;
	private String couponcode;
	/**
	 * Written by the worker thread and read on the main thread in case 2; the message sent after
	 * the write is what hands it over.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		// Logs the class name at error level on every creation.
		Log.e("Activity:", getClass().getName().toString());
		initData();
		initView();
		setTranslucentStatus();
		onClickListener();
		// Sets the same application context that initData already stored.
		m = (MyApp) this.getApplicationContext();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Runs after initView, so for appcolor "1" the blue drawable overrides the green or orange
		// choice made there.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tv_sure_commit.setBackgroundResource(R.drawable.blueline5);
		}

		
		h = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatches on what, unlike AboutActivity's handler, which uses arg1.
				switch (msg.what) {
				case 1:
				
					// Removes every "%" and space, e.g. " AB 12%3" becomes " AB 123" and then
					// "AB123".
					couponNumber = et_coupon_number.getText().toString()
							.replaceAll("%", "").replace(" ", "");
					couponcode = et_coupon_code.getText().toString()
							.replaceAll("%", "").replace(" ", "");
					// Empty fields stop here with a toast and no request.
					if (isNotNull()) {
						SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String uid = sharedPreferences.getString("uid", "");
						// Empty strings are sent when nothing is stored.
						String pwd = sharedPreferences.getString("pass", "");
						Util.showDialog(context,
								getString(R.string.comitting_data),
								getString(R.string.add_coupon_ing));
						// Each value is UTF-8 URL-encoded so characters such as & or = in a
						// password cannot split the query.
						final String url = m.getWebConfig()
								+ "/index.php?ctrl=app&source=1&action=savejuan&datatype=json&uid="
								+ encodeParam(uid)
								+ "&pwd="
								+ encodeParam(pwd)
								+ "&card="
								+ encodeParam(couponNumber) + 
								"&cardpwd="+encodeParam(couponcode);
						// Runs the request off the main thread; because h was created on the main
						// thread, message 2 is handled back there.
						new Thread(new Runnable() {
							@Override
							public void run() {
								result = HttpConn.getStr(url, m);
								h.sendEmptyMessage(2);
							}
						}).start();
					}
					break;
				
				case 2:
					Util.dismisDialog();
					try {
						// A missing "error" key or a reply that is not JSON throws JSONException
						// and shows the format-error toast. An "error" value other than "true" or
						// "false" shows nothing and leaves the screen open.
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("error").equals("true")){
							Toast.makeText(context,jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						}
						if (jsonObject.getString("error").equals("false")) {
							Toast.makeText(context,getString(R.string.add_success), Toast.LENGTH_LONG).show();
							Log.e("addcouponresout--------", jsonObject.toString());
							SharedPreferences spPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							// The count is stored as a string, e.g. "3" is rewritten as "4"; a
							// non-numeric stored value makes Integer.valueOf throw
							// NumberFormatException.
							int juan = Integer.valueOf(spPreferences.getString("juancount", "0"));
							spPreferences.edit().putString("juancount", String.valueOf(juan+1)).commit();
							AddCouponActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
					}
					
					break;
				}
			};
		};
	}

	

	/**
	 * URLEncoder turns spaces into "+"; UTF-8 is always supported in Java, so the fallback branch
	 * returns the raw value only in theory.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * The number is checked first, so when both fields are empty only the number toast appears;
	 * returns true only when both are non-empty.
	 */
	protected boolean isNotNull() {
		boolean bool = false;
		if (couponNumber.equals("")) {
			Toast.makeText(context, getString(R.string.coupon_num_null),
					Toast.LENGTH_LONG).show();
		} else {
			if (couponcode.equals("")) {
				Toast.makeText(context, getString(R.string.coupon_pwd_null), Toast.LENGTH_LONG).show();
			}else{
				bool = true;
			}
		}
		return bool;
	}

	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_coupon_number = (EditText) findViewById(R.id.et_coupon_number);
		et_coupon_code = (EditText) findViewById(R.id.et_coupon_code);
		tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);

		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = this.getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));

		// Only "_green" and "_yellow" change the confirm button; any other name keeps the layout
		// default.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
			}
		}
	}

	private void onClickListener() {
		closebtn.setOnClickListener(new mOnclistener());
		tv_sure_commit.setOnClickListener(new mOnclistener());
	}

	/**
	 * Both buttons get their own instance, and the view id chooses the action.
	 */
	private class mOnclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				AddCouponActivity.this.finish(); // 关闭按钮
				break;
			case R.id.tv_sure_commit:// 确认提交
				// The fields are read in the handler's case 1, not here.
				h.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}

	private void initData() {
		m = (MyApp) this.getApplicationContext();
		activities = m.getActivity();
		activities.add(this);
		context = this;
		openHelper = new DBOpenHelper(context);
		contentValues = new ContentValues();
		// The second call replaces the reference, so db ends up holding the writable database.
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assumes initData ran, since activities and db are used without null checks.
		activities.remove(this);
		db.close();
	}
	
	public void setTranslucentStatus() {
		// 4.4以上系统状态栏透明
		if (android.os.Build.VERSION.SDK_INT >= 19) {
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
