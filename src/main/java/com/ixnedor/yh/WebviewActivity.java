/*
 * Shows a web page inside the app. onCreate reads the url and optional title extras, adds the app
 * version to the site's app-interface pages, and sets up a WebView with JavaScript and DOM storage
 * before loading the URL. Links stay inside this WebView. The header shows the passed title, or
 * the page's own title when none was passed. Both the back key and the close button finish the
 * screen.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;

import util.SystemStatusManager;

/**
 * 网页显示页面：轮播图、分类"weblink"、闪购轮播的链接。
 * Intent 参数：url（要打开的网址），title（标题，可为空，为空时用网页自己的标题）。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewActivity extends Activity {

	/**
	 * Shared application object, used for the activity list, the version number and the app colour
	 * flag.
	 */
	MyApp m = null;
	private Context mcontext;
	private WebView mWebView;
	private TextView titlename;

	/**
	 * Never null once onCreate has run, because a missing extra is replaced with "".
	 */
	private String url = "";
	/**
	 * May stay null; onReceivedTitle treats both null and "" as "no title passed".
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Log.e("Activity:", this.getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		mcontext = this;

		setTranslucentStatus();
		initColor();

		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		if (url == null) {
			url = "";
		}
		// 本站接口页面需要带上版本号
		if (url.contains("ctrl=app&action")) {
			// Appends with "&" and relies on the URL already having a query string. For example,
			// "…/index.php?ctrl=app&action=x" becomes "…/index.php?ctrl=app&action=x&version="
			// followed by the value of m.getVersion().
			url = url + "&version=" + m.getVersion();
		}

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlename = (TextView) findViewById(R.id.titlename);
		// With a null title, the layout's own text remains until the page title arrives.
		if (title != null) {
			titlename.setText(title);
		}

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String webtitle) {
				super.onReceivedTitle(view, webtitle);
				// 没有传标题时显示网页标题
				if (title == null || title.equals("")) {
					titlename.setText(webtitle);
				}
			}
		});

		Mylog.d("WebviewActivity", "url:" + url);
		mWebView.loadUrl(url);
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity directly instead of going back through the
		// WebView's history; repeat events from a held key are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		// Returns false for every key, so this method reports no key as consumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		m.getActivity().remove(this);
		super.onDestroy();
	}

	/**
	 * 通知栏沉浸式设置
	 */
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
