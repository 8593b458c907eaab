/*
 * Shows the details of one withdrawal record, whose id arrives in the intent extra "id". onCreate
 * paints the header from the saved theme colour and then starts getData. getData posts the stored
 * uid and password with the id on a worker thread. It stores the parsed "logdet" object in a field
 * and then signals the main-thread handler with a code in arg1. The handler then fills each
 * labelled row, or hides the row and its divider when the value is empty.
 */
package com.brasavex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.HttpUtils;
import util.SystemStatusManager;

//提现详情
public class TiXianDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate. The handler uses it for Toasts and initView uses it for
	 * preferences.
	 */
	private Context context;

	/**
	 * Filled only by handler case 2. The three money fields are prefixed with the application's
	 * money sign.
	 */
	private TextView tvtxcost, tvshouxvcost, tvshijicost, tvaccountinfo,
			tvtxstatus, tvtxapplitime, tvtxchulitime, tvtxremark,
			tvshoukuantype;

	private ImageView close;

	/**
	 * Application object that supplies the server base URL, the app version and the money sign.
	 */
	private MyApp m;

	/**
	 * Sent as the "id" body parameter. If the extra is absent, getStringExtra returns null and
	 * string concatenation writes "null" into the body.
	 */
	private String orderid;
	/**
	 * Divider views, each paired with one row below and always shown or hidden together with it.
	 */
	private View viewstatus, viewtixiancost, viewshouxvfei, viewshjijicost,
			viewtixiantype, viewaccountinfo, viewapplytime, viewchulitime,
			viewremark;
	private LinearLayout llstatus, lltixiancost, llshouxvfei, llshijicost,
			lltixiantype, llaccountinfo, llapplytime, llchulitime, llremark;

	/**
	 * Order matters here: the layout must be set before findViewById, initView must find close
	 * before initLin attaches a listener, and getData runs last because its handler writes into
	 * the views found in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tixian_detail);
		context = this;
		m = (MyApp) context.getApplicationContext();
		orderid = getIntent().getStringExtra("id");
		m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);
		tvtxcost = (TextView) findViewById(R.id.tv_txcost);
		tvtxstatus = (TextView) findViewById(R.id.tv_tx_status);
		tvtxapplitime = (TextView) findViewById(R.id.tv_tx_appli_time);
		tvshoukuantype = (TextView) findViewById(R.id.tv_shoukuan_type);
		tvtxremark = (TextView) findViewById(R.id.tv_tx_remark);
		tvshouxvcost = (TextView) findViewById(R.id.tv_shouxvcost);
		tvshijicost = (TextView) findViewById(R.id.tv_shijicost);
		tvaccountinfo = (TextView) findViewById(R.id.tv_account_info);
		tvtxchulitime = (TextView) findViewById(R.id.tv_tx_chuli_time);

		llstatus = (LinearLayout) findViewById(R.id.ll_status);
		viewstatus = findViewById(R.id.view_status);

		lltixiancost = (LinearLayout) findViewById(R.id.ll_tixian_cost);
		viewtixiancost = findViewById(R.id.view_tixian_cost);
		llshouxvfei = (LinearLayout) findViewById(R.id.ll_shouxvfei);
		viewshouxvfei = findViewById(R.id.view_shouxvfei);
		llshijicost = (LinearLayout) findViewById(R.id.ll_shiji_cost);
		viewshjijicost = findViewById(R.id.view_shjiji_cost);
		lltixiantype = (LinearLayout) findViewById(R.id.ll_tixian_type);
		viewtixiantype = findViewById(R.id.view_tixian_type);
		llaccountinfo = (LinearLayout) findViewById(R.id.ll_account_info);
		viewaccountinfo = findViewById(R.id.view_account_info);
		llapplytime = (LinearLayout) findViewById(R.id.ll_apply_time);
		viewapplytime = findViewById(R.id.view_apply_time);
		llchulitime = (LinearLayout) findViewById(R.id.ll_chuli_time);
		viewchulitime = findViewById(R.id.view_chuli_time);
		llremark = (LinearLayout) findViewById(R.id.ll_remark);
		viewremark = findViewById(R.id.view_remark);

		// The header colour comes from the "colors" preferences and defaults to "#ff6e6e".
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		// 获取SharedPreferences对象
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}

	private void initLin() {
		close.setOnClickListener(this);
	}

	/**
	 * Only the close button is handled, and it ends this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Written by the worker thread in getData just before it sends arg1 2, then read by the
	 * handler.
	 */
	private JSONObject logdet;
	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity (the main
	 * thread), where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String obj, status, cost, fee, reallycost, type, account, addtime, maketime, content;
			// arg1 codes: 1 means the server reported an error and its text is in obj, 2 means
			// success with the data in logdet, and 3 means the response could not be parsed as
			// JSON.
			switch (msg.arg1) {
			case 1:
				obj = (String) msg.obj;
				Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					status = logdet.getString("status");
					// Every field follows one rule: a non-empty value shows the row and divider
					// and sets the text, and an empty value sets both to GONE. getString throws
					// when a key is absent, which skips all later fields. For example, a missing
					// "type" leaves type, account, times and remark in their layout state.
					if (!"".equals(status)) {
						llstatus.setVisibility(View.VISIBLE);
						viewstatus.setVisibility(View.VISIBLE);
						tvtxstatus.setText(status);
					} else {
						llstatus.setVisibility(View.GONE);
						viewstatus.setVisibility(View.GONE);
					}
					cost = logdet.getString("cost");
					if (!"".equals(cost)) {
						lltixiancost.setVisibility(View.VISIBLE);
						viewtixiancost.setVisibility(View.VISIBLE);
						// The sign and the value are joined as plain text, so a sign of "$" and a
						// cost of "12.50" show "$12.50".
						tvtxcost.setText(m.getMoneysign() + cost);
					} else {
						lltixiancost.setVisibility(View.GONE);
						viewtixiancost.setVisibility(View.GONE);
					}
					fee = logdet.getString("fee");
					if (!"".equals(fee)) {
						llshouxvfei.setVisibility(View.VISIBLE);
						viewshouxvfei.setVisibility(View.VISIBLE);
						tvshouxvcost.setText(m.getMoneysign() + fee);
					} else {
						llshouxvfei.setVisibility(View.GONE);
						viewshouxvfei.setVisibility(View.GONE);
					}
					reallycost = logdet.getString("reallycost");
					if (!"".equals(reallycost)) {
						llshijicost.setVisibility(View.VISIBLE);
						viewshjijicost.setVisibility(View.VISIBLE);
						tvshijicost.setText(m.getMoneysign() + reallycost);
					} else {
						llshijicost.setVisibility(View.GONE);
						viewshjijicost.setVisibility(View.GONE);
					}
					type = logdet.getString("type");
					if (!"".equals(type)) {
						lltixiantype.setVisibility(View.VISIBLE);
						viewtixiantype.setVisibility(View.VISIBLE);
						tvshoukuantype.setText(type);
					} else {
						lltixiantype.setVisibility(View.GONE);
						viewtixiantype.setVisibility(View.GONE);
					}
					account = logdet.getString("account");
					if (!"".equals(account)) {
						llaccountinfo.setVisibility(View.VISIBLE);
						viewaccountinfo.setVisibility(View.VISIBLE);
						tvaccountinfo.setText(account);
					} else {
						llaccountinfo.setVisibility(View.GONE);
						viewaccountinfo.setVisibility(View.GONE);
					}
					addtime = logdet.getString("addtime");
					if (!"".equals(addtime)) {
						llapplytime.setVisibility(View.VISIBLE);
						viewapplytime.setVisibility(View.VISIBLE);
						tvtxapplitime.setText(addtime);
					} else {
						llapplytime.setVisibility(View.GONE);
						viewapplytime.setVisibility(View.GONE);
					}
					maketime = logdet.getString("maketime");
					if (!"".equals(maketime)) {
						llchulitime.setVisibility(View.VISIBLE);
						viewchulitime.setVisibility(View.VISIBLE);
						tvtxchulitime.setText(maketime);
					} else {
						llchulitime.setVisibility(View.GONE);
						viewchulitime.setVisibility(View.GONE);
					}
					content = logdet.getString("content");
					if (!"".equals(content)) {
						llremark.setVisibility(View.VISIBLE);
						viewremark.setVisibility(View.VISIBLE);
						tvtxremark.setText(content);
					} else {
						llremark.setVisibility(View.GONE);
						viewremark.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A malformed detail object only prints a stack trace, and no message is
					// shown.
					e.printStackTrace();
				}
				break;
			// Code 3 shows the generic http_exception string instead of any server text.
			case 3:
				Toast.makeText(context, getString(R.string.http_exception),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The request runs on a new thread because Android does not allow network calls on the main
	 * thread. uid and pass come from the "userInfo" preferences, with empty defaults. uid travels
	 * in the URL query, and pwd, id and version travel in the POST body.
	 */
	private void getData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = prefs.getString("uid", "");
				String pwd = prefs.getString("pass", "");
				Message msg = new Message();
				String servletUrl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=fxtxdet&uid=" + uid
						+ "&datatype=json";
				// Only the password is URL-encoded, so '&' or '=' in it cannot split the body into
				// extra fields. For example, "a&b c" becomes "a%26b+c".
				String params = "&pwd=" + encodeParam(pwd) + "&id=" + orderid
						+ "&version=" + m.getVersion();
				// 参数含密码，不写入日志
				Log.e("提现记录-------------", servletUrl);
				String str = HttpUtils.doPost(servletUrl, params);
				Log.e("提现记录---str------", str);
				try {
					// When "error" is "true", "msg" holds text. Otherwise "msg" is an object
					// holding "logdet". Any parse failure falls through to code 3.
					JSONObject mainjson = new JSONObject(str);
					String error = mainjson.getString("error");
					if (error.equals("true")) {
						String strmsg = mainjson.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject msgjson = mainjson.getJSONObject("msg");
						// The field is assigned before sendMessage, so the handler reads the new
						// record when it handles code 2.
						logdet = msgjson.getJSONObject("logdet");
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the catch branch, which returns the
	 * raw value, is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), hence the version check. It lets
		// the window draw beneath the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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

}
