/*
 * Shows a help page fetched from the server in a WebView, with a close button that finishes the
 * activity. onCreate registers the activity in the application's shared activity list, colours the
 * header from saved preferences, builds a Handler and only then starts a background thread that
 * requests and parses the help JSON. The thread stores the HTML in content and posts a message
 * whose arg1 picks the UI step: 1 shows the server's error text, 2 a data format error, 3 loads
 * the HTML. onDestroy removes the activity from the shared list again.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled") public class HelpActivity extends Activity implements OnClickListener{
	private LinearLayout closebtn;
	
	public static HelpActivity address=null;
	
	private String areaid="";
	MyApp m=null;

	private WebView con;//帮助内容

	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_help);
		m=(MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext=this;
		bindbtn();
		initLin();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no colour was saved; Color.parseColor throws
		// IllegalArgumentException on a stored value it cannot parse.
		String color=preference.getString("color", "#ff6e6e");
		String colorName=preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// Created on the main thread, so every case below runs on the UI thread even though
		// messages come from the worker thread.
		h=new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// arg1 carries the action code; for codes 1 and 4 msg.obj must hold the text to
				// show.
				switch (msg.arg1) {
				case 1:// 服务器返回的错误信息

					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 2:// 数据格式错误
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 3://更新界面
					con.getSettings().setDefaultTextEncodingName("UTF-8");
					// With a null base URL the HTML is rendered as a standalone page.
					con.loadDataWithBaseURL(null, content, "text/html",
							"utf-8", null);
					// Setting a WebViewClient keeps link clicks inside this WebView instead of
					// handing them to another app.
					con.setWebViewClient(new WebViewClient());
					con.setBackgroundColor(Color.TRANSPARENT);
					con.getBackground().setAlpha(0);
					break;
				case 4://显示toast
					String str = (String) msg.obj;
					
					Toast.makeText(mcontext, str, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				
				
			}
		};
		// Must run after h is assigned, because the worker thread posts to h.
		getHttpData();
	}
	
	private void initLin() {
		closebtn.setOnClickListener(this);
	}
	
	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		con = (WebView) findViewById(R.id.webview);
	}

	/*
	 * 沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 onward, so older devices keep an opaque
		// status bar.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Dropping the reference here stops the shared list from holding this finished activity.
		m.getActivity().remove(this);
		super.onDestroy();
	}
	
	public Handler h=null;
	private Context mcontext;

	private void getHttpData(){//获取帮助内容
		new Thread(){
			@Override
			public void run() {
				super.run();
				SharedPreferences preferences=getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid=preferences.getString("uid", "");
				String pass=preferences.getString("pass", "");
				Message msg=new Message();
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=getonesingle&type=help&datatype=json" ;
				String postresult=HttpConn.getStr(url, m);
				Mylog.d("帮助",url);
				try {
					JSONObject json=new JSONObject(postresult);
					// The flag is compared as the string "true"; a missing "error" key throws
					// JSONException and ends in code 2.
					if(json.getString("error").equals("true")){
						msg.obj=json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);
					}else{
						
							JSONObject jo=json.getJSONObject("msg");
							// content is written before sendMessage, so when the handler handles
							// code 3 it reads the new HTML.
							content=jo.getString("content");
							msg.arg1=3;
							h.sendMessage(msg);
							
						
						
					}
					
				} catch (JSONException e) {
					// On a malformed response the trace is printed and the handler shows a format
					// error.
					e.printStackTrace();
					msg.arg1=2;
					h.sendMessage(msg);
				}
			
				
			}

			@Override
			public synchronized void start() {
				super.start();
				
			};
		}.start();
	}
    
}
