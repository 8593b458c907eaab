/*
 * Shows an order's payment page in a WebView and reacts to calls the page makes through a
 * JavaScript interface named waimai. Each start loads the subshow page for the intent's order id
 * with the saved uid and encoded password. A progress dialog stays up until the page finishes
 * loading. Bridge calls and background threads send Messages to h instead of touching the WebView,
 * and the arg1 code picks the action, mostly calling a named JavaScript function with an argument.
 * Code 55 shows a payment-success dialog, then asks the server to send notifications for the
 * order.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bean.GoodsBean;

import com.lorbetec.orderinformation.OrderDetailActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class PayActivity  extends Activity {
	
	/**
	 * Most recent instance; onDestroy clears it only while it still refers to this one.
	 */
	public static PayActivity shopshow = null;
	
	private String areaid = "";
	
	MyApp myApp = null;
	
	public Handler h = null;
	
	LinearLayout shoplayout = null;
	
	private Handler mHandler = new Handler();
	
	ProgressDialog progressDialog = null;
	
	private DBOpenHelper helper=null;
	
	private SQLiteDatabase db=null;
	
	private Context mcontext;
	
	private WebView mWebView;
	private List<GoodsBean> goodsls = null;
	
	private ContentValues cv = null;
	
	private String orderid = "";
	
	/**
	 * goodsstr, shopstr and pingstr are pasted unquoted into JavaScript calls, so each must hold a
	 * valid JavaScript expression such as a JSON literal.
	 */
	private String goodsstr = null;
	
	private Cursor cursor = null;
	
	private String shopname = "";
	private String shopstr = "";
	private String pingstr = "";

	
	private int goint = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_payactivity);
		
		initColor();
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList=myApp.getActivity();
		activityList.add(this);
				
		mcontext = this;
		shopshow = this;

		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		
		goodsls = new ArrayList<GoodsBean>();

		// Order id used in the page and notification URLs and passed on to the next screen; it is
		// null if the extra is absent.
		orderid = getIntent().getStringExtra("orderid");
		
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) 
				{
					case 1:
					{
					   Util.alertdialog(mcontext,
						 getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
					case 2:
					{
						Util.alertdialog(mcontext,
								 getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					}
					break;
					case 14:
					{
						// Code 14 marks the page ready, which ends the polling in loaddatatojs.
						loaddata = true;
					}break;
					case 18:
					{
						Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
						// msg.obj becomes the JavaScript argument verbatim; an obj of {"id":3}
						// runs freachcart({"id":3}).
						mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					}break;
					case 111:
					{

						Util.alertdialog(mcontext,
								getString(R.string.location_msg),
								myApp.getMapname());
					}break;
					case 15:
					{
						mWebView.loadUrl("javascript:goodsloadata("+goodsstr+")");
					}break;
					case 16:
					{
						// Code 16 polls again; see loaddatatojs.
						loaddatatojs();
					}
					break;
					case 19:
					{
						Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
						mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					}break;
					case 20:
					{
						mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					}
					break;
					case 21:
					{
						mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					}
					break;
					case 22:
					{
						mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					}
					break;
					case 23:
					{
						mWebView.loadUrl("javascript:loadshop("+shopstr+")");
					}
					break;
					case 24:
					{
						mWebView.loadUrl("javascript:loadping("+pingstr+")");
					}
					break;
					case 55:
					{
						// The success dialog appears before PostMsg starts, and PostMsg calls
						// Util.dismisDialog once the server replies.
						Util.showDialog(mcontext,
								getString(R.string.pay_success),
								getString(R.string.send_notifications));
						PostMsg();
					}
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
	
		mWebView = (WebView) findViewById(R.id.webView1);							//获取webView
		mWebView.getSettings().setJavaScriptEnabled(true);				//设置js线程开启
		// Bridge methods run on a thread other than the main one when the page calls waimai.goCtrl
		// and the rest. Work on the WebView therefore goes through h. Registration happens before
		// onStart loads any page.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");//注册js调用方法类
		
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Dismisses the dialog that loadUrl shows; this fires for each finished page
					// load.
					progressDialog.dismiss();
				}
			});
		}

	}
		
	private void initColor() {
		LinearLayout tv_top=(LinearLayout)findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		tv_top.setBackgroundColor(Color.parseColor(color));

	}
	
	public boolean PostMsg() {
		Thread wapAddressLoadingThread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String account = preferences.getString("uid", "");

				// Without a saved uid nothing is sent.
				if (account == null || account.equals("")) {

				} else {

					// Only the order id is sent; the response is logged, not parsed.
					String url = myApp.getWebConfig()
							+ "/index.php?ctrl=app&action=postmsg&orderid="+orderid+"&datatype=json";

					Mylog.d("Marinactivity", "PostMsg 返回数据" + url);
					String str = HttpConn.getStr(url, myApp);

					Mylog.d("Marinactivity", "setbaidutosiet 返回数据" + str);

					Util.dismisDialog();

				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		};

		wapAddressLoadingThread.start();
		return false;

	}
	//加载URL
	public void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			// The dialog is created right after the load begins and is dismissed in
			// onPageFinished; reload then loads the current page again.
			progressDialog = ProgressDialog.show(PayActivity.this,
					getString(R.string.order_pay), getString(R.string.data_loading));
			mWebView.reload();
		}		
	}
	
	private boolean loaddata = false;
	
	//等待页面就绪后推送商品数据
	public boolean loaddatatojs() {
		Thread wapAddressLoadingThread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
				try {
					// Until code 14 sets loaddata, this thread waits 2000 ms and sends code 16,
					// whose handler calls this method again, so readiness is polled every two
					// seconds. Once loaddata is set, code 15 pushes goodsstr to the page's
					// goodsloadata function.
					if (loaddata == false) {
						Thread.sleep(2000);
						msg.arg1 = 16;
						h.sendMessage(msg);
					} else {
						msg.arg1 = 15;
						h.sendMessage(msg);
					}

				} catch (InterruptedException e) {
					// An interruption counts as not ready and schedules another poll.
					e.printStackTrace();
					msg.arg1 = 16;
					h.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}

		};

		wapAddressLoadingThread.start();
		return false;
	}
	
	@Override
	public void onStart() {
		
		// Runs on every start, so returning to this screen reloads the payment page.
		goint=0;
	
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		String pwd = preferences.getString("pass", "");
		loadUrl(myApp.getWebConfig() + "/index.php?ctrl=app&action=subshow&orderid="+orderid+"&uid="+uid+"&pwd="+ Uri.encode(pwd));
		super.onStart();
		
	}
	
	@Override
	protected void onDestroy() {
		myApp.getActivity().remove(this);
		if (shopshow == this) {
			shopshow = null;
		}
		super.onDestroy();
	}
	

	
	
	// 按钮返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			// Back opens the dish screen for the same order instead of the previous screen, then
			// finishes this one.
			Intent intent=new Intent();
	    	intent.putExtra("orderid", orderid);
	    	intent.putExtra("shopname",shopname);
	    	intent.setClass(PayActivity.this, ShopDishesActivity.class);				 			
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	
	//定义Javascript方法类
		private final class Waimairenjsobj
		{	
			@JavascriptInterface
			public void call(String phone) {
				// Shows the passed string as a long toast.
				Toast.makeText(PayActivity.this, phone, Toast.LENGTH_LONG).show();
				Mylog.d("ShopshowACtivity", "调用js数据:call");
			}
					
			@JavascriptInterface
			public void goCtrl(String gotoname,String code) {
				Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
				// gotoname picks the destination: "orderdet" opens OrderDetailActivity, "postmsg"
				// triggers code 55, and any other value opens RunOrderDetailActivity titled with
				// run_order.
				if(gotoname.equals("orderdet")){
					finish();
					Intent intent=new Intent();
			    	intent.putExtra("orderid", orderid);
			    	intent.putExtra("shopname",shopname);
			    	intent.setClass(PayActivity.this, OrderDetailActivity.class);				 			
					startActivity(intent);
				}else if(gotoname.equals("postmsg")){
					Message msg =  new Message();
					msg.arg1 = 55;
					h.sendMessage(msg);	
				}else{
					Intent intent=new Intent();
			    	intent.putExtra("orderid", orderid);
			    	intent.putExtra("shopname",getString(R.string.run_order));
			    	intent.setClass(PayActivity.this, RunOrderDetailActivity.class);
			    	finish();
					startActivity(intent);
				}
			}
			
			@JavascriptInterface
			public void delonecart(final String gid) {
			    Message msg =  new Message();
			    // Hands the goods id to the page's downcart function through code 20 on the main
			    // thread.
			    msg.obj=gid;
				msg.arg1 = 20;
				h.sendMessage(msg);
			    
			}
			
			
		}
}
