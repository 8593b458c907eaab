/*
 * Lets the user rate an order from 1 to 5 stars with optional text and submit it to the pingorder
 * action. The commit click reads the rating and text, rejects a rating below 1, and starts
 * pingOrder. pingOrder's thread builds the URL from orderid, the stored login, the point and the
 * encoded content, parses the JSON reply and posts a Message to h. h then acts on arg1 on the main
 * thread: it opens the login screen or shows an error, shows a toast for an unusable reply, or
 * shows a success toast and closes.
 */
package com.lorbetec.order;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;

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
 * 订单评价：订单列表、订单详情、跑腿订单的"去评价"按钮（dotype 7）进入。
 * Intent 参数：orderid。打星（1-5）并填写评价内容，提交到 pingorder（orderid, uid, pwd, point, content），
 * 成功后提示并关闭。
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class PingActivity extends Activity {

	private MyApp app;
	private Context mcontext;
	// Assigned at the end of onCreate; the worker thread in pingOrder posts every outcome through
	// it.
	public Handler h = null;

	private String orderid = "";
	private RatingBar rbpoint;
	private EditText etcontent;
	private TextView tvcommit;
	// point and content are written on the UI thread when commit is tapped and read by pingOrder's
	// worker thread.
	private int point = 0;
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_ping);
		app = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		ArrayList<Activity> activities = app.getActivity();
		activities.add(this);

		// orderid is placed into the request URL as given, without encoding.
		orderid = getIntent().getStringExtra("orderid");

		initView();
		initColor();

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 codes: 1 means a server error with its text in obj, 2 means the reply was
				// not usable JSON, and 5 means the rating was saved. Other values are ignored.
				switch (msg.arg1) {
				case 1:
					// "nologin" opens LoginActivity and keeps this screen, so the rating and text
					// survive the login.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:
					Toast.makeText(mcontext, getString(R.string.result_null), Toast.LENGTH_LONG).show();
					break;
				case 5:// 评价成功
					Toast.makeText(mcontext, getString(R.string.scr_ping_success), Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			}
		};
	}

	private void initView() {
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.scr_ping_title));
		rbpoint = (RatingBar) findViewById(R.id.rb_point);
		etcontent = (EditText) findViewById(R.id.et_content);
		tvcommit = (TextView) findViewById(R.id.tv_commit);

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvcommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast truncates the rating, so 3.5 stars becomes 3 and 0.5 becomes 0.
				point = (int) rbpoint.getRating();
				// Every "%" is removed before encoding, so "100% good" is sent as "100 good".
				// Empty content is allowed.
				content = etcontent.getText().toString().trim().replaceAll("%", "");
				// Zero stars is the only rejected input; the text is optional.
				if (point < 1) {
					Toast.makeText(mcontext, getString(R.string.scr_ping_point_null), Toast.LENGTH_SHORT).show();
				} else if (!Util.isFastDoubleClick()) {
					pingOrder();
				}
			}
		});
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			// "_green" selects line5_green and "_yellow" selects line5_orange; any other
			// colorName, including the default "", selects line5.
			if (colorname.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tvcommit.setBackgroundResource(R.drawable.line5_orange);
			} else {
				tvcommit.setBackgroundResource(R.drawable.line5);
			}
		} else {
			tvcommit.setBackgroundResource(R.drawable.line5);
		}
		// An app colour of "1" overrides both the header colour and the button background chosen
		// above.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tvcommit.setBackgroundResource(R.drawable.blueline5);
		}
	}

	/**
	 * 提交评价
	 */
	public void pingOrder() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// Login values are read when the request is sent; a missing uid or pass becomes
				// "".
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				try {
					// point is sent as an integer from 1 to 5, content is URL-encoded as UTF-8,
					// and the password goes through Uri.encode.
					String url = app.getWebConfig()
							+ "/index.php?ctrl=app&action=pingorder&orderid=" + orderid
							+ "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json"
							+ "&point=" + point + "&content=" + URLEncoder.encode(content, "UTF-8");
					// The logged URL has the encoded password replaced with "***".
					Mylog.d("PingActivity", "提交评价" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
					String str = HttpConn.getStr(url, app);
					JSONObject json = new JSONObject(str);
					// Only the string "true" counts as an error; on success, case 5 shows its
					// fixed text and ignores any server msg.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						msg.arg1 = 5;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// No obj is attached; case 2 shows the fixed result_null text.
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
		// API level 19 is KitKat, the first level with FLAG_TRANSLUCENT_STATUS.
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
