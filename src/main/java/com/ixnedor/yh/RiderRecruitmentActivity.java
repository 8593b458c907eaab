/*
 * Shows a rider-recruitment form: on creation a background thread fetches the page's image and
 * question HTML, and a submit tap sends the entered address, phone and city the same way. Both
 * worker threads parse the JSON reply and post a Message to the main-thread Handler h, whose arg1
 * picks the outcome: 1 shows the server's error text, 2 reports an unreadable reply, 3 shows the
 * fetched image and HTML, and 4 toasts the success text and closes. The fetch thread writes img
 * and questions before it posts, and the handler reads them. The screen adds itself to the
 * application's activity list on create and removes itself on destroy.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class RiderRecruitmentActivity extends Activity implements View.OnClickListener {

	private EditText etname, etphone, etcity;
	/**
	 * Copies of the three input boxes, taken on the main thread at each submit tap and read later
	 * by the submit thread when it builds the request URL.
	 */
	private String address1, phone, city, areaid = "";
	MyApp app = null;
	/**
	 * Created in onCreate before getHttpData starts, so a worker thread always finds it set when
	 * it posts its result.
	 */
	public Handler h = null;
	private ImageView imgadv;
	private LinearLayout closebtn;
	private TextView tvcommit;
	private WebView con;
	private Context mcontext;
	/**
	 * Filled by the fetch thread from the reply's msg object and used by message 3 to load the
	 * banner and the question HTML.
	 */
	private String img = "", questions = "";
	public static RiderRecruitmentActivity address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_rider);
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// The screen registers here and onDestroy removes it, so the shared list holds it only
		// while it exists.
		ArrayList<Activity> activityList = app.getActivity();
		activityList.add(this);
		mcontext = this;
		// bindbtn must run first, because initLin and the theme code below use closebtn and
		// tvcommit.
		bindbtn();
		initLin();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		final SharedPreferences preference = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		final String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// "_green" and "_yellow" pick matching submit-button backgrounds; any other name,
		// including the empty default, falls back to red.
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

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A screen already gone shows no dialog and loads no image.
				if (isDestroyed() && msg.arg1 != 4) {
					return;
				}
				switch (msg.arg1) {
				case 1:// 服务端返回错误信息
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 3:
					Glide.with(mcontext).load(img).into(imgadv);
					con.getSettings().setDefaultTextEncodingName("UTF-8");
					// With no base URL, relative links in the question HTML do not resolve against
					// the server.
					con.loadDataWithBaseURL(null, questions, "text/html",
							"utf-8", null);
					// A plain WebViewClient keeps link taps inside this WebView instead of passing
					// them to another app.
					WebViewClient wvc = new WebViewClient();
					con.setWebViewClient(wvc);
					con.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
					con.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
					break;
				case 4:
					String obj = (String) msg.obj;
					Toast toast = Toast.makeText(mcontext, obj,
							Toast.LENGTH_LONG);
					toast.show();
					finish();
					break;
				}
			}
		};
		getHttpData();
	}

	private void initLin() {
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);

	}

	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		imgadv = (ImageView) findViewById(R.id.img_adv);
		etname = (EditText) findViewById(R.id.et_name);
		etphone = (EditText) findViewById(R.id.et_phone);
		etcity = (EditText) findViewById(R.id.et_city);
		con = (WebView) findViewById(R.id.con);
		tvcommit = (TextView) findViewById(R.id.tv_commit);
		// 添加定位后返回的地址
		etname.setText(app.getMapname());
	}

	/**
	 * 设置沉浸状态
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭按钮
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_commit:
			// The box bound as etname, prefilled with the located address, is what is sent as the
			// address parameter.
			address1 = etname.getText().toString().trim();
			phone = etphone.getText().toString().trim();
			city = etcity.getText().toString().trim();
			// commitData starts only when Util.isFastDoubleClick returns false; the inputs are
			// copied either way.
			if (!Util.isFastDoubleClick()) {
				commitData();
			}
			break;
		}
	}

	private void getHttpData() {
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						// 实例化SharedPreferences对象,参数1是存储文件的名称,参数2是文件的打开方式,当文件不存在时,直接创建,如果存在,则直接使用
						Activity.MODE_PRIVATE);
				preferences.getString("uid", "");
				preferences.getString("pass", "");
				Message msg = new Message();
				// The reply is expected as {"error": ..., "msg": ...}: on error msg is text,
				// otherwise msg is an object holding img and questions.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getapplyinfo&type=2&datatype=json";
				String str = HttpConn.getStr(url, app);
				Mylog.d("骑手招募所需数据", url);
				JSONObject json = null;
				// If the response is not valid JSON, message 2 shows the format-error dialog.
				try {
					json = new JSONObject(str);
					// getString turns a boolean into text, so both "true" and true in the reply
					// count as an error; a missing "error" key throws and ends in message 2.
					if (json.getString("error").equals("true")) {// 数据错误
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {// 数据正常
						JSONObject jo = json.getJSONObject("msg");
						// Both fields are set before the message is sent, so message 3 reads the
						// new values.
						img = jo.getString("img");
						questions = jo.getString("questions");

						msg.arg1 = 3;
						h.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start(); // 调用本身的线程类
			}

		}.start();

	}

	private void commitData() {
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						// 实例化SharedPreferences对象,参数1是存储文件的名称,参数2是文件的打开方式,当文件不存在时,直接创建,如果存在,则直接使用
						Activity.MODE_PRIVATE);
				preferences.getString("uid", "");
				preferences.getString("pass", "");
				Message msg = new Message();
				// Each value goes through enc so spaces, '&' or non-ASCII text cannot break the
				// query; for example a city "A&B" is sent as "A%26B", and a space becomes "+".
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=saveapply&type=2&datatype=json"
						+ "&address=" + enc(address1) + "&phone=" + enc(phone) + "&city="
						+ enc(city);
				String str = HttpConn.getStr(url, app);
				Mylog.d("提交骑手招募申请", url);
				JSONObject json = null;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {// 数据错误
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {// 数据正常
						// On success msg is plain text, shown by message 4 in a toast before the
						// screen closes.
						msg.obj = json.getString("msg");
						msg.arg1 = 4;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start(); // 调用本身的线程类
			}

		}.start();

	}

	/**
	 * Encodes one query value as UTF-8; if the charset were refused, the raw text would be
	 * returned unchanged.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list so the list holds it only while it exists.
		app.getActivity().remove(this);
		super.onDestroy();
	}
}
