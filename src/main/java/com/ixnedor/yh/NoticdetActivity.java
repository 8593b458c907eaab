/*
 * Displays one notice: its title and time in the header and its HTML body in a WebView, all taken
 * from Intent extras. The extras are read first because init loads the body into the WebView.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class NoticdetActivity extends Activity{
	private WebView web_view;
	private TextView tv_time,tv_status,tv_content;
	private String time,title,content;
	MyApp myApp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticdet);
		Log.e("Activity:",getClass().getName().toString());
		Intent intent=getIntent();
		time=intent.getStringExtra("time");
		title=intent.getStringExtra("title");
		content=intent.getStringExtra("content");
		// Must follow the extras reads, because init passes content to the WebView.
		init();
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		TextView title_new=(TextView) findViewById(R.id.title_new);
		TextView title_time=(TextView) findViewById(R.id.title_time);
		title_new.setText(title);
		title_time.setText(time);
		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticdetActivity.this.finish();
			}
		});
	}
	
	private void init() {
		web_view=(WebView)findViewById(R.id.web_view);
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String   colorName   =preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		// The body is rendered as UTF-8 HTML with no base URL. Setting a plain WebViewClient keeps
		// link navigation inside this WebView instead of handing it to another app.
		web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		web_view.setWebViewClient(new WebViewClient());
		Log.e("content",content);
		// The largest text size applies to the whole page. Wide viewport together with overview
		// mode zooms the page out so its width fits the screen.
		WebSettings webSettings = web_view.getSettings();
		 webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		 webSettings.setUseWideViewPort(true); 
         webSettings.setLoadWithOverviewMode(true); 
	}

	
	/**
	 * On API 19 and above the translucent status flag is added to the window attributes; the tint
	 * manager runs on every version.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//状态栏无背景
	}
	
}
