/*
 * A service menu with three image buttons that open the send, buy and run screens, plus a line
 * showing the site's service phone number. On creation it themes the top bars, then getorderlist
 * fetches the number on a background thread and posts a Message to the main-thread Handler h. In
 * that message, arg1 1 shows the server's error text, 2 reports an empty result and 3 shows the
 * number, which the thread stored in the phone field. onCreate assigns h before starting the
 * fetch, so the thread can always post.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class RunActivity extends Activity implements View.OnClickListener {

	private Context mcontext;
	public Handler h = null;
	private MyApp app = null;
	private ImageView iv_buy;
	private ImageView iv_send;
	private ImageView iv_run;
	private TextView tv;
	/**
	 * Written by the fetch thread just before it posts message 3, which reads it into the phone
	 * line.
	 */
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.pay);
		// init touches only views and stored colors, so it can run before app is set.
		init();
		mcontext = this;
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// A value of "1" replaces the stored color that init gave the top bar with the appblue
		// resource; this works only because it runs after init.
		if (app.getAppcolor().equals("1")) {// 更改顶部栏蓝色
			top.setBackgroundResource(R.color.appblue);
		}
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:// 服务端返回错误信息
					Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
					break;
				case 2:// 无返回数据
					Util.alertdialog(mcontext,getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;
				case 3:
					// The localized service-phone label followed by the number, for example the
					// label then "12345" when the reply's msg is 12345.
					tv.setText(getString(R.string.service_phone)+phone);
					break;
				}
			}

		};
		getorderlist();
	}

	private void init() {
		// 顶部样式控制
		tv = (TextView) findViewById(R.id.phone);
		iv_send = (ImageView) findViewById(R.id.song);
		iv_buy = (ImageView) findViewById(R.id.mai);
		iv_run = (ImageView) findViewById(R.id.pao);
		iv_send.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
		iv_run.setOnClickListener(this);
		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击送
		case R.id.song:
			Intent intent = new Intent(this, SendActivity.class);
			// SendActivity reads the goods type, weight and value; from here none is chosen, so
			// the first choices of the send tab (SendFragment) go along.
			intent.putExtra("goodtype", "");
			intent.putExtra("goodweight", "1kg");
			intent.putExtra("goodcost", "100" + app.getMoneyname() + getString(R.string.below));
			startActivity(intent);
			break;
		// 点击买
		case R.id.mai:
			Intent intent1 = new Intent(this, BuyActivity.class);
			startActivity(intent1);
			break;
		// 点击跑
		case R.id.pao:
			Intent intent2 = new Intent(this, RunlistActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 获取客服电话
	 */
	public boolean getorderlist() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String strUrl = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getSiteTel&datatype=json";
				String strret = HttpConn.getStr(strUrl, app);
				Log.d("OrderlistACtivity",
						"getShopSource 获取订单列表" + strret);
				JSONObject json = null;
				try {
					json = new JSONObject(strret);
					// The reply is {"error": ..., "msg": ...}, where msg holds the error text or
					// the phone number.
					if (json.getString("error").equals("true")) {// 错误
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {

						// A missing key or a JSON null both give message 2; any other value is
						// read as text, so a numeric msg such as 12345 becomes "12345".
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							phone = json.getString("msg");
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start(); // 调用本身的线程类
			}

		}.start();
		return false;
	}

	/**
	 * 设置沉浸状态
	 */
	public void setTranslucentStatus() {
		// The translucent-status flag exists only from KitKat on, so older systems keep their
		// normal status bar and get only the tint.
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
}
