/*
 * Lets the user redeem a gift for points. It reads the gift id, the user's points and the gift's
 * cost from the launching intent, prefills the contact fields from stored address data, and
 * decides whether the exchange button is active. All work runs through the Handler h: message 2
 * sets up the button, 3 cleans and checks the input and starts a background request, and 4 or 10
 * report the result back on the UI thread. The exchanging flag, shared by the click listener and
 * these messages, blocks a second request until the first fails or the screen closes.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 兑换礼品
 * 
 */
public class IntegralExchangeOperationActivity extends Activity {
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues contentValues;
	private Context context;
	private ArrayList<Activity> activities;
	private MyApp m;
	private ProgressDialog progressDialog;
	private Handler h;
	private LinearLayout closebtn;
	private EditText et_contacterName, et_contacterPhone, et_contacterAddress,
			et_leaveWord;
	private String contacterName, contacterPhone, contacterAddress, leaveWord,
			gift_id, getJsonString;
	private TextView tv_goingExchange;
	private int allIntegral;// 当前用户积分
	private int needIntegral;// 兑换所需的积分
	private int giftscore;
	/**
	 * Set true on click; cleared when validation fails or message 10 arrives. On success it stays
	 * set because the activity finishes.
	 */
	private boolean exchanging;
	private String address;// 收货地址
	private String name; // 用户名
	private String phone; // 电话号码
	/**
	 * Read from the "colors" preferences in initView; it picks the exchange button's drawable both
	 * there and in message 2.
	 */
	private String colorname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_integral_exchange_operate);
		// initData must run first: it sets context and the point values that message 2 compares.
		// initView must run before onClickListener, which needs closebtn.
		initData();
		initView();
		setTranslucentStatus();
		SharedPreferences sharedPreferences = getSharedPreferences("addrInfo",
				MODE_PRIVATE);
		Log.e("兑换积分地址---------》》》", "name + address + phone");
		// Stored here before message 2 is posted, because that message copies these values into
		// the fields.
		name = sharedPreferences.getString("username", "");
		address = sharedPreferences.getString("addr", "");
		phone = sharedPreferences.getString("tel", "");
		Log.e("兑换积分地址---------》》》", name + address + phone + "dsas");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		onClickListener();
		h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 only re-posts message 2.
				case 1:
					h.sendEmptyMessage(2);
					break;
				//兑换
				case 2:
					// When the gift costs more than the user holds (giftscore 500, allIntegral
					// 300), the button shows the lack-of-points look and the fields lose focus. No
					// click listener is attached in this branch.
					if (giftscore > allIntegral) {
						tv_goingExchange
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.integral_loss5));
						tv_goingExchange
								.setText(getString(R.string.lack_integral));
						tv_goingExchange.setFocusable(false);
						et_contacterAddress.setFocusable(false);
						et_contacterName.setFocusable(false);
						et_contacterPhone.setFocusable(false);
						et_leaveWord.setFocusable(false);
					} else {
						if (colorname != null) {
							if (colorname.equals("_green")) {

								tv_goingExchange
										.setBackgroundResource(R.drawable.line5_green);
							} else if (colorname.equals("_yellow")) {
								tv_goingExchange
										.setBackgroundResource(R.drawable.line5_orange);
							}

						} else {
							tv_goingExchange.setBackgroundResource(R.drawable.line5);
						}
						// App color "1" overrides the theme drawable chosen just above.
						if(m.getAppcolor().equals("1")){
							tv_goingExchange.setBackgroundResource(R.drawable.blueline5);
						}
						tv_goingExchange.setFocusable(true);
						et_contacterAddress.setText(address);
						et_contacterName.setText(name);
						et_contacterPhone.setText(phone);
						tv_goingExchange
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Ignores taps while a request is in flight.
										if (exchanging) {
											return;
										}
										if (giftscore <= allIntegral) {
											exchanging = true;
											h.sendEmptyMessage(3);
										} else {
											Toast.makeText(context,
													getString(R.string.lack_integral),
													Toast.LENGTH_LONG).show();
										}

									}

								});

					}
					break;
				//传数据
				case 3:
					// Each field is trimmed and has every space removed. The characters % # | ? $
					// ! : are swapped for substitutes, so "Room #3 A" becomes "Room&3A".
					contacterName = et_contacterName.getText().toString().trim()
							.replace("%", "@").replace(" ", "")
							.replace("#", "&").replace("|", ";")
							.replace("?", ".").replace("$", "*")
							.replace("!", "~").replace(":", "'");
					contacterPhone = et_contacterPhone.getText().toString()
							.trim().replace("%", "@").replace(" ", "")
							.replace("#", "&").replace("|", ";")
							.replace("?", ".").replace("$", "*")
							.replace("!", "~").replace(":", "'");
					contacterAddress = et_contacterAddress.getText().toString()
							.trim().replace("%", "@").replace(" ", "")
							.replace("#", "&").replace("|", ";")
							.replace("?", ".").replace("$", "*")
							.replace("!", "~").replace(":", "'");
					leaveWord = et_leaveWord.getText().toString().trim()
							.replace("%", "@").replace(" ", "").replace("#", "&")
							.replace("|", ";").replace("?", ".").replace("$", "*")
							.replace("!", "~").replace(":", "'");
					// Runs on the UI thread because it shows toasts. The result is captured as
					// final so the worker thread can read it. When validation fails, the worker
					// does nothing.
					final boolean isnotnull = isNotNull();
					if (!isnotnull) {
						exchanging = false;
					}
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (isnotnull) {
								SharedPreferences sharedPreferences = getSharedPreferences(
										"userInfo", MODE_PRIVATE);
								String uid = sharedPreferences.getString("uid", "");
								String pwd = sharedPreferences.getString("pass", "");
								// Builds a GET URL. Text values pass through enc, the gift id gets
								// the literal suffix "ID", and the quantity is fixed at 1.
								String url = m.getWebConfig()
										+ "/index.php?ctrl=app&source=1&action=exchange&datatype=json&uid="
										+ uid + "&pwd=" + enc(pwd) + "&id="
										+ gift_id + "ID&shuliang=1&address="
										+ enc(contacterAddress) + "&contactname="
										+ enc(contacterName) + "&phone="
										+ enc(contacterPhone);
								// A null reply is treated as a failed exchange.
								String string = HttpConn.getStr(url, m);
								if (string == null) {
									h.sendEmptyMessage(10);
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(string);
									// getString throws JSONException when a key is absent, which
									// also leads to message 10.
									getJsonString = jsonObject.getString("msg");
									// Only the exact string "true" counts as an error. Any other
									// value is taken as success.
									if (jsonObject.getString("error").equals(
											"true")) {
										h.sendEmptyMessage(10);
									} else {
										h.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									h.sendEmptyMessage(10);
								}
							}

						}
					}).start();
					break;
				case 4:
					Toast.makeText(context,
							getString(R.string.exchange_success),
							Toast.LENGTH_LONG).show();
					SharedPreferences sharedPreferences = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					// Stores the remaining points, for example 800 - 500 saved as "300". commit
					// writes synchronously before the activity finishes.
					sharedPreferences.edit()
							.putString("score", allIntegral - giftscore + "")
							.commit();
					finish();
					break;
				case 10:
					// Clearing the flag lets the user tap again after a failure.
					exchanging = false;
					Toast.makeText(context,
							getString(R.string.exchange_fail),
							Toast.LENGTH_LONG).show();
					break;
				}

			}

		};
		// Posted only after h is assigned, because message 2 runs on later loop iterations and
		// uses h itself.
		h.sendEmptyMessage(2);
	}

	/**
	 * 过滤特殊字符
	 * */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// The character class removes / \ : * ? < > | " as well as newline and tab, so "a/b:c"
		// becomes "abc".
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll(""); // 将要过滤的字符替换为空
	}

	/**
	 * Percent-encodes in UTF-8. If that charset is reported unsupported, the input is returned
	 * unchanged.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Checks name, address and phone in that order. It shows one toast for the first empty field
	 * and returns false.
	 */
	protected boolean isNotNull() {
		boolean isNotNull;
		if (contacterName.equals("")) {
			isNotNull = false;
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
		} else if (contacterAddress.equals("")) {
			isNotNull = false;
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
		} else if (contacterPhone.equals("")) {
			isNotNull = false;
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
		} else {
			//判断电话号码
			Pattern p = Pattern.compile("^0?1[3-9][0-9]\\d{8}$");
			// The pattern allows an optional leading 0, then 1, a digit from 3 to 9, and nine more
			// digits. So "13812345678" passes and "12812345678" fails. Because of the anchors,
			// find() only matches the whole string.
			Matcher ms = p.matcher(contacterPhone);
			if (!ms.find()) {
				isNotNull = false;
				Toast.makeText(context, getString(R.string.phone_error),
						Toast.LENGTH_LONG).show();
			} else {
				isNotNull = true;
			}
		}
		return isNotNull;
	}
	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_contacterName = (EditText) findViewById(R.id.et_contacterName);
		et_contacterPhone = (EditText) findViewById(R.id.et_contacterPhone);
		et_contacterAddress = (EditText) findViewById(R.id.et_contacterAddress);
		et_leaveWord = (EditText) findViewById(R.id.et_leaveWord);
		tv_goingExchange = (TextView) findViewById(R.id.tv_goingExchange);
		RelativeLayout rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		// The top bar falls back to "#ff6e6e" when no color is stored.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		colorname=preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		// This mirrors the theme choice in message 2, so the button is styled before the handler
		// runs.
		if(colorname!=null)
		{
			if(colorname.equals("_green"))
			{
				
				tv_goingExchange.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				tv_goingExchange.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_goingExchange.setBackgroundResource(R.drawable.line5);
		}
	}

	/**
	 * Reads the intent extras. A missing extra makes trim throw NullPointerException, and a
	 * non-numeric one makes Integer.valueOf throw NumberFormatException.
	 */
	private void initData() {
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		// This activity joins the list returned by getActivity and is removed again in onDestroy.
		activities.add(this);
		context = this;
		openHelper = new DBOpenHelper(context);
		contentValues = new ContentValues();
		// Opened here and closed in onDestroy.
		db = openHelper.getReadableDatabase();
		gift_id = getIntent().getStringExtra("id");
		allIntegral = Integer.valueOf(getIntent().getStringExtra("allintegral")
				.trim());
		giftscore = Integer.valueOf(getIntent().getStringExtra("giftscore")
				.trim());
		Log.e("itengeral", "" + allIntegral + giftscore);
	}

	private void onClickListener() {
		closebtn.setOnClickListener(new mOnclistener());

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Handles taps only for closebtn, which finishes the activity.
	 */
	private class mOnclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in initData so the list does not keep finished activities.
		activities.remove(this);
		db.close();
	}

	/**
	 * 顶部沉浸模式
	 * */
	public void setTranslucentStatus() {

		// The translucent status flag is set only on API 19 and later. The tint setup below runs
		// on every version.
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
