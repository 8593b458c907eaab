/*
 * Opens an arbitrary link passed as the "zdylink" intent extra in a WebView and links that page to
 * native screens through a "waimai" JavaScript bridge. The setup, handler, dialog and registration
 * flow is the same as in ZtActivity. Unlike ZtActivity, it enables WebView geolocation and grants
 * it to any page that asks. Its goshop opens the dishes screen, and goCtrl starts an activity only
 * when one resolves.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ZtLinkActivity extends Activity {
	private final static int GO_SHOP = 99;

	// Cleared in onDestroy only while it still points to this instance.
	public static ZtLinkActivity shopshow = null;
	MyApp m = null;
	private WebView mWebView;
	// Bridge methods post here from the WebView's background thread; the handler runs on the main
	// thread.
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private Context mcontext;
	private CustomProgressDialog2 customProgressDialog;

	private String id = "";
	private String zhuantiname = "";


	// Covers the deprecated geolocation-database call made below.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);
		Log.e("Activity:", this.getClass().getName().toString());
		// Throws ClassCastException unless the application object is a MyApp.
		m = (MyApp) getApplicationContext();

		setTranslucentStatus();
		initColor();
		LinearLayout layout = (LinearLayout) findViewById(R.id.top);

		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;

		shopshow = this;
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		zhuantiname = intent.getStringExtra("name");
		// A missing name extra is logged and shown as null.
		Log.e("name---", zhuantiname + "  name");
		zdylink = intent.getStringExtra("zdylink");
		// The "zdylink" extra must be present, since contains is called on it. A backend link such
		// as ...index.php?ctrl=app&action=x gets "&version=<version>" appended; any other link
		// loads unchanged.
		if(zdylink.contains("ctrl=app&action")){
			zdylink=zdylink+"&version="+m.getVersion();
		}
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each case inserts msg.obj's text verbatim into a javascript: URL, e.g. obj "7"
				// with arg1 21 runs clearonecart(7).
				switch (msg.arg1) {
				case 18:
					// 刷新购物车数据
					Mylog.d("ShopshowACtivity",
							"刷新购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart("
							+ msg.obj.toString() + ")");
					break;
				case 19:
					// 添加购物车数据
					Mylog.d("ShopshowACtivity",
							"添加购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString()
							+ ")");
					break;

				case 20:
					// 减少购物车数据
					mWebView.loadUrl("javascript:downcart("
							+ msg.obj.toString() + ")");
					break;
				case 21:
					// 删除该商品数据
					mWebView.loadUrl("javascript:clearonecart("
							+ msg.obj.toString() + ")");
					break;
				case 22:
					// 减少购物车数据
					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;
				case 23:
					// Empty shopstr or pingstr produce a call with no argument.
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				// Triggered by goCtrl("postmsg").
				case 55:
					Util.showDialog(mcontext,
							getString(R.string.pay_success),
							getString(R.string.send_notifications));
					break;

				// Needs a non-null obj; case 2 uses a fixed message.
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

				case 111:
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), m.getMapname());
					break;

				}
			}
		};

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(zhuantiname);
		// The link is loaded as given, with no location or id added.
		WebLink = zdylink;

		Mylog.d("WebLink--------------------", WebLink);

		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDatabaseEnabled(true);  
		// getDir creates the private "database" directory if needed, and its path stores
		// geolocation data.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();  
		webSettings.setGeolocationDatabasePath(dir);   
		webSettings.setGeolocationEnabled(true);  
        
		// Registered before the first load so the page's script can call window.waimai.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
				}
			});
		}
		
		//获取地理位置授权
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants location to the requesting origin for this prompt without retaining the
				// decision, so each later prompt is granted the same way.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		
		
		// Runs after both clients are installed so the first page's events are handled.
		loadUrl(WebLink);

	}

	private void initColor() {
		LinearLayout tv_top = (LinearLayout) findViewById(R.id.top);
		LinearLayout tv_top2 = (LinearLayout) findViewById(R.id.top2);
		SharedPreferences preference = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		// Defaults to "#ff6e6e"; an unparsable stored value makes parseColor throw
		// IllegalArgumentException.
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");

		tv_top.setBackgroundColor(Color.parseColor(color));
		tv_top2.setBackgroundColor(Color.parseColor(color));
	}

	public void loadUrl(String url) {
		// A new dialog replaces the field on each call; only the newest one is reachable for
		// dismissal.
		customProgressDialog = new CustomProgressDialog2(this,
				"", R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams params = customProgressDialog.getWindow()
				.getAttributes();
		// Partly see-through dialog that does not dim the page behind it.
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);

		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}

	private String shopstr = "";
	private String pingstr = "";

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Reverses the registrations from onCreate.
		m.getActivity().remove(this);
		if (shopshow == this) {
			shopshow = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back key-down only and reports the key as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;

	}

	/**
	 * 通知栏沉浸式设置代码
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is applied only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}

	private String WebLink = "";
	private String zdylink="";

	// Exposed as "waimai"; methods run on the WebView's bridge thread.
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String phone) {
			Toast.makeText(ZtLinkActivity.this, phone,
					Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void alert(String msg) {
			Util.alertdialog(mcontext,
					getString(R.string.hint_msg), msg);
		}

		@JavascriptInterface
		public void goshop(String shopid, String shoptype, String shopname,
				String open) {
			Intent intent = new Intent();
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shoptype", shoptype);
			intent.putExtra("open", open);

			intent.setClass(ZtLinkActivity.this, ShopDishesActivity.class);

			startActivity(intent);
		}

		@JavascriptInterface
		public void remind(String msg, String msg2, String funcname,
				String data) {

		}

		@JavascriptInterface
		public void loading(String msg) {

		}

		@JavascriptInterface
		public void loading() {

		}

		@JavascriptInterface
		public void hideloading(String msg) {
			// Ignores msg and closes the loading dialog if it is showing.
			if (customProgressDialog != null && customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}

		@JavascriptInterface
		public void loadurl(String msg) {
			Log.e("loadurl", "调用js数据:" + msg);
		}

		@JavascriptInterface
		public void dolink(String msg) {
			Log.e("PayACtivity", "调用js数据:" + msg);

		}

		@JavascriptInterface
		public void dolink() {
			Log.e("PayACtivity", "调用js数据:");
		}

		@JavascriptInterface
		public void goCtrl(String gotoname, String code) {
			Mylog.d("PayACtivity", "调用js数据:" + "getgoodsinfo");
			// Finish is requested first; the intent is started only when resolveActivity finds a
			// handler, so an unresolved intent just closes the screen.
			if (gotoname.equals("orderdet")) {
				ZtLinkActivity.this.finish();
				Intent intent = new Intent();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			} else if (gotoname.equals("postmsg")) {
				// arg1 55 makes the handler show the payment-success dialog on the UI thread.
				Message msg = new Message();
				msg.arg1 = 55;
				h.sendMessage(msg);
			} else {
				Intent intent = new Intent();

				ZtLinkActivity.this.finish();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public void delonecart(String gid) {
			// Sends the good id as case 20, so the page runs downcart(gid).
			Message msg = new Message();
			msg.obj = gid;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}
	}
}
