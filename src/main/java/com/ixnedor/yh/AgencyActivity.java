/*
 * Shows a form for applying as an agency, styled from stored color preferences. On creation a
 * worker thread fetches an image URL and HTML question text from the server. The submit button
 * sends the trimmed name, phone, city and email fields as URL-encoded query parameters from a
 * second worker thread. Both threads report back only by sending a message whose arg1 is a code to
 * the main-thread Handler h, which shows dialogs, fills the views or closes the screen. The view
 * fields must be bound and h created before any request starts.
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
public class AgencyActivity extends Activity implements View.OnClickListener {

	public static AgencyActivity address;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	private String img = "";
	private String questions = "";
	private String name = "";
	private String phone = "";
	private String mailbox = "";
	private String city = "";
	private Context mcontext;
	private LinearLayout closebtn;
	private ImageView imgadv;
	private EditText etname;
	private EditText etphone;
	private EditText etmailbox;
	private EditText etcity;
	private WebView con;
	private TextView tvcommit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_agency);
		// The application object supplies the shared activity list and the server base URL used by
		// both requests.
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		// Registers this screen in the app-wide list, and onDestroy removes it again.
		activityList.add(this);
		mcontext = AgencyActivity.this;
		// Must run before initLin and the color styling, because both use the view fields it
		// assigns.
		bindbtn();
		initLin();
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no color is stored; Color.parseColor throws on a string it
		// cannot parse.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// "_green" picks linegreen and "_yellow" picks lineorange; any other name, including the
		// default "", picks linered.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			}else {
				if (colorname.equals("_yellow")) {
					tvcommit.setBackgroundResource(R.drawable.lineorange);
				}else {
					tvcommit.setBackgroundResource(R.drawable.linered);
				}
			}
		}else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
		
		
		// Created on the main thread, so handleMessage runs there and may touch views, while the
		// worker threads only set fields and send messages.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 1 shows the server's own message, 2 an unreadable-reply dialog, 3 the
				// loaded content, and 4 a success toast that closes the screen.
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							msg.obj.toString());

					break;
				case 2:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 3:
					// Reads img and questions, which the worker assigns before sending code 3.
					Glide.with(mcontext).load(img).into(imgadv);
					con.getSettings().setDefaultTextEncodingName("UTF-8");
					// The HTML string is rendered with no base URL, so relative links in it have
					// nothing to resolve against.
					con.loadDataWithBaseURL(null, questions, "text/html",
							"utf-8", null);
					con.setWebViewClient(new WebViewClient());
					con.setBackgroundColor(Color.TRANSPARENT);
					con.getBackground().setAlpha(0);
					
					break;
				case 4:
					String obj = (String) msg.obj;
					Toast.makeText(mcontext, obj, Toast.LENGTH_LONG).show();
					// Closes the form once the server accepts the application.
					finish();
					break;
				default:
					break;
				}
			}
		};
		// Started last, after h exists, because the thread sends its result through h.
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
		etmailbox = (EditText) findViewById(R.id.et_mailbox);
		etcity = (EditText) findViewById(R.id.et_city);
		con = (WebView) findViewById(R.id.con);
		tvcommit=(TextView)findViewById(R.id.tv_commit);
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only set on API 19 and above; the tint manager below is set
		// up on every version.
		if (Build.VERSION.SDK_INT >= 19) {

			Window win = getWindow();

			WindowManager.LayoutParams winParams = win.getAttributes();

			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			winParams.flags |= bits;

			win.setAttributes(winParams);

		}
		SystemStatusManager tintManager = new SystemStatusManager(this);

		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(0);// 状态栏无背景

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_commit:
			// The inputs are copied on the main thread so that the worker in commitData reads
			// plain strings, not the views.
			name=etname.getText().toString().trim();
			phone=etphone.getText().toString().trim();
			mailbox=etmailbox.getText().toString().trim();
			city=etcity.getText().toString().trim();	
			// The request is only sent when Util.isFastDoubleClick returns false.
			if (!Util.isFastDoubleClick()) {
			commitData();			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the advert image URL and the questions HTML, then posts message 1 or 3 to h (2 on an unreadable reply).
	 */
	private void getHttpData() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String user = preferences.getString("uid", "");
				String password = preferences.getString("pass", "");
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getapplyinfo&type=1&datatype=json";
				// A reply that is not a JSON object raises JSONException, which the catch turns
				// into code 2.
				String str = HttpConn.getStr(url, m);
				Mylog.d("代理加盟所需数据", url);
				try {
					JSONObject json = new JSONObject(str);
					// The "error" value is compared as the text "true", not as a boolean.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						JSONObject jo = json.getJSONObject("msg");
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

			@Override
			public synchronized void start() {
				super.start();
			};
		}.start();
	}

	private void commitData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String user = preferences.getString("uid", "");
				String password = preferences.getString("pass", "");
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=saveapply&type=1&datatype=json&username="
						+ enc(name) + "&phone=" + enc(phone) + "&city=" + enc(city) + "&email="
						+ enc(mailbox);
				String str = HttpConn.getStr(url, m);
				
				Mylog.d("提交代理商申请", url);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// On success the server's "msg" text becomes the toast shown by code 4.
						msg.obj = json.getString("msg");
						msg.arg1=4;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			};
		}.start();
	}

	/**
	 * Returns the input unchanged only if UTF-8 were unsupported, which Java requires every
	 * platform to support.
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
		// Removes the entry added in onCreate before the superclass teardown.
		m.getActivity().remove(this);
		super.onDestroy();
	}

}
