/*
 * Displays the site's help page in a WebView, loaded from the base address that MyApp supplies.
 * onCreate themes the header and registers the activity in the app-wide activity list and a static
 * field. It also attaches a WebViewClient. onStart then calls loadUrl, which opens a progress
 * dialog that the client's onPageFinished closes. The close button and the back key both finish
 * the screen with a slide-out animation, and onDestroy undoes both registrations.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AppUrlActivity extends Activity {

	private String areaid="";

	MyApp app = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	
	private List<GoodsBean> goodsls;
	private Context mcontext;
	
    //数据库
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues contentValues;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance cannot wipe a newer one's reference.
	 */
	public static AppUrlActivity shopshow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//指定Activity布局
		setContentView(R.layout.activity_appurl);
		Log.e("Activity:",this.getClass().getName().toString());
		
		// 需要先设置主题颜色
	    initColors();
		
	    // Assigned after initColors runs, so initColors must not touch app.
	    app = (MyApp) getApplicationContext();
	    
		//沉侵状态栏 
		setTranslucentStatus();
		
		//加入Activytylist，方便统一调用
		ArrayList<Activity> activityList =app.getActivity();
		// Paired with the removal in onDestroy so the shared list does not keep finished
		// activities.
		activityList.add(this);
	
		mcontext = this;
		shopshow = this;
		
		bindbtn();
		
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		// An app colour setting of "1" replaces the themed background of the top bar with the blue
		// resource.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		TextView titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(getString(R.string.i_am_new_people));
		
	    mWebView = (WebView) findViewById(R.id.webView1);
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    
		if (mWebView != null) {
			// onPageFinished closes the dialog that loadUrl opens. The client must therefore be
			// attached before loadUrl runs, which the onCreate-before-onStart order provides.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
				}
			});
		}
		
	}
	//主题颜色设定
	 private void initColors() {
			RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
			
			SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
			// The stored value must be a string that Color.parseColor accepts, or it throws
			// IllegalArgumentException; the default is used when no colour was saved.
			String color = preference.getString("color", "#ff6e6e");
			preference.getString("colorName", "");
			relativeLayout1.setBackgroundColor(Color.parseColor(color));
			
		}

	
    private WebView mWebView;
	
	  private Handler mHandler = new Handler();
	//打开进度条	
    ProgressDialog progressDialog=null;

	private boolean loaddata=false;
	
	/**
	 * Starts the load, shows a modal progress dialog, then reloads; does nothing if the WebView
	 * was not found.
	 */
	public void loadUrl(String url) {
	if (mWebView != null) {
		mWebView.loadUrl(url);
		progressDialog = ProgressDialog.show(this, getString(R.string.i_am_new_people), getString(R.string.data_loading));
		mWebView.reload();
		} 
	}
	
	private String orderid="";
	private String goodsstr=null;	

	private Cursor cursor=null;
	
	private String shopname="";
	
    private String shopstr="";
    private String pingstr="";
    private int goint=0;
	
	
	public void bindbtn() {
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() { //单击事件
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}

	@Override
	public void onStart() {
		// Runs on every onStart, so returning to this screen reloads the page and opens another
		// progress dialog.
		loadUrl(app.getWebConfig() + "/index.php?ctrl=site&action=help");
		
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held back key act only once; every key returns false, so the
		// event is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return false;
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip the flag but still get
		// the tint manager below.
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
	protected void onDestroy() {
		app.getActivity().remove(this);
		if (shopshow == this) {
			shopshow = null;
		}
		super.onDestroy();
	}
	
}
