/*
 * Shows one life-help item as a server page in a WebView and lets that page's script drive the
 * app. onCreate reads the "id" extra, builds the item URL from m.getWebConfig() and loads it
 * through loadUrl, which opens a progress dialog that onPageFinished or script's hideloading
 * closes. Script calls into the Waimairenjsobj bridge, registered as "waimai"; some of its methods
 * act at once, others post a Message to h. In h, arg1 picks either a dialog or a javascript: call
 * made back into the page. Links with the same scheme, host and port as the web config stay in the
 * WebView, other http(s) links open externally, and every other scheme is dropped.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class LifehelpActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed cannot clear a newer one.
	 */
	public static LifehelpActivity shopshow=null;
	MyApp m=null;
	public Handler h=null;
	LinearLayout shoplayout=null;ProgressDialog pd=null;
	private Context mcontext;
    private String id="";private String zhuantiname="";
    private WebView 	mWebView;
	private String shopstr="";private String pingstr="";
	private static final int GO_SHOP = 99;
	private String WebLink="";
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_payactivity);//设置主界面
		initColor();
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		 // The app-wide activity list gets this instance here and loses it in onDestroy; the two
		 // steps must stay paired.
		 ArrayList<Activity> activityList = m.getActivity();
         activityList.add(this);//添加activity到栈
         mcontext=this;shopshow=this;
         Intent intent = getIntent();// 获取对应的Intent
    	 // If the extra is absent, id is null and the URL built below ends in "id=null".
    	 id= intent.getStringExtra("id");LinearLayout tlin=(LinearLayout)findViewById(R.id.top2);tlin.setVisibility(View.GONE);
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// h is created on the main thread, so bridge methods running on other threads post
				// here for UI work. Cases 18–22 paste msg.obj into the script call as raw text, so
				// a string value must already carry its own quotes.
				switch (msg.arg1) {
				case 111://location
					Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
					break;
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
					// With obj "5" this loads "javascript:freachcart(5)".
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;
				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
					break;
					
				case 21:
					mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
					break;
				case 23:
					// shopstr starts empty, giving "javascript:loadshop()" unless it was set
					// first.
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				// Posted by goCtrl("postmsg").
				case 55:
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					break;
				}
			}		
		};
        // With id "7", the URL is the web config followed by
        // "/index.php?ctrl=app&action=getoneLifehelp&id=7".
        WebLink=m.getWebConfig()+"/index.php?ctrl=app&action=getoneLifehelp&id="+id;Log.i("WebLink--------", WebLink);
        mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The bridge's @JavascriptInterface methods are reachable from page script as
		// window.waimai and run on a WebView thread, not the UI thread.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null)
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets the WebView load same-origin links itself.
					if (url != null && isAppUrl(url)) {
						return false;
					}
					// A null url gives a null scheme, so nothing is started. Non-http schemes such
					// as tel: are also swallowed by the true below.
					String scheme = url == null ? null : Uri.parse(url).getScheme();
					if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the dialog opened by loadUrl.
					Util.dismisDialog();
				}
			});
        loadUrl(WebLink);
	}
	/**
	 * 颜色配置
	 */
	private void initColor() {
		LinearLayout  tv_top= (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// The default is used when no color was saved. Color.parseColor throws
		// IllegalArgumentException if the stored text is not a valid color.
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		tv_top.setBackgroundColor(Color.parseColor(color));
	}
	private boolean isAppUrl(String url) {
		// A null config becomes the text "null", which has no scheme, so no url then matches.
		Uri base = Uri.parse(String.valueOf(m.getWebConfig()));
		Uri target = Uri.parse(url);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getPort() == base.getPort();
	}
	public void loadUrl(String url) {
		// Whoever calls this relies on onPageFinished or hideloading to close this dialog.
		Util.showDialog(mcontext, getString(R.string.load_data), getString(R.string.loadding_data));
			if (mWebView != null) {
				mWebView.loadUrl(url);
				mWebView.reload();
			}
	}
	 public void onStart() {
			super.onStart();
	   }
	@Override
	protected void onDestroy() {
		m.getActivity().remove(this);
		if (shopshow == this) {
			shopshow = null;
		}
		super.onDestroy();
	}
	/**
	 * A held back key sends repeats; only the first press finishes. Every key returns false, so it
	 * is not consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
            		finish();
				}
	     }
		return false;
	}
	public void setTranslucentStatus() {
        // Translucent status is set only on API 19 and up; the tint manager below runs on every
        // version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
	private final class Waimairenjsobj {
		@JavascriptInterface
    	public void call(String phone) {
			try {
				// ACTION_CALL needs the call permission; without it a SecurityException falls back
				// to ACTION_DIAL, which opens the dialer with, say, "tel:123" filled in.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone)));
			} catch (SecurityException e) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone)));
			}
    		Mylog.d("ShopshowACtivity", "调用js数据:" + "call");
   	    }
		@JavascriptInterface
		public void alert(String msg) {
			Util.alertdialog(mcontext, getString(R.string.hint_msg), msg);
		}
		@JavascriptInterface
    	public void goshop(String shopid,String shoptype,String shopname,String goshop) {
			Mylog.d("ShopshowACtivity", "调用js数据:" + "call");
			Intent intent = new Intent();
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shoptype", shoptype);
			intent.setClass(LifehelpActivity.this, ShopDishesActivity.class);
	    	LifehelpActivity.this.startActivity(intent);
   	    }
		@JavascriptInterface
		public void close() {
			LifehelpActivity.this.finish();
		}
		@JavascriptInterface
		public void loading(String msg) {
		}
		@JavascriptInterface
		public void loading() {
		}
		@JavascriptInterface
		public void hideloading(String msg) {
			Util.dismisDialog();
		}
		@JavascriptInterface
		public void loadurl(String msg) {
			if (msg == null) {
				return;
			}
			if (isAppUrl(msg)) {
				LifehelpActivity.this.loadUrl(msg);
			} else {
				String scheme = Uri.parse(msg).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg)));
				}
			}
		}
		@JavascriptInterface
		public void goCtrl(String gotoname,String code) {
    		Mylog.d("PayACtivity", "调用js数据:" + "getgoodsinfo");
    		if(gotoname.equals("orderdet"))
    	    {
    	    	LifehelpActivity.this.finish();
			    Intent intent = new Intent();
			    if (intent.resolveActivity(getPackageManager()) != null) {
			    	LifehelpActivity.this.startActivity(intent);
			    }
    	    }
    	    else if(gotoname.equals("postmsg"))
    	    {
    	    	Message msg=new Message();msg.arg1=55;
    	    	h.sendMessage(msg);
    	    }
    	    else {
    	        Intent intent = new Intent();
    	        LifehelpActivity.this.finish();
    	        if (intent.resolveActivity(getPackageManager()) != null) {
    	        	LifehelpActivity.this.startActivity(intent);
    	        }
			}
    	}
		@JavascriptInterface
		public void delonecart(String gid) {
			Message msg =new Message();msg.obj=gid;msg.arg1=20;
	    	h.sendMessage(msg);
    	}


	}
	
}
