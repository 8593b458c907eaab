/*
 * Shows one shop's cart in a WebView page loaded from the app's assets, and keeps the cart in a
 * local SQLite table. Page script calls the methods registered under the name "waimai". Those
 * methods read or change the cart table and post Message objects to the handler h, whose arg1 code
 * picks which JavaScript function the main thread then calls. A background thread fetches the
 * shop's info over HTTP, stores the raw response for the page and raises the loaddata flag through
 * the same handler. The database handle, a shared cursor and a reused ContentValues are set up in
 * onCreate and closed in onDestroy.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 	购物车页面Activity 用于显示分店的购物车详情
 * */

@SuppressLint("SetJavaScriptEnabled")
public class GdcartActivity extends Activity {
private Context mcontext;
/**
 * Holds the most recently created instance. onDestroy clears it only while it still points at the
 * instance being destroyed, so a newer cart screen keeps its reference.
 */
public static GdcartActivity shopshow;
/**
 * Stock list that addcart and delonecart check before touching the cart table; while it is empty,
 * both only show a not-exist alert.
 */
private List<GoodsBean> goodsls;//购物车列表 用于检测需要添加的商品是否有效
private DBOpenHelper helper;//建立数据库操作对象
private SQLiteDatabase database;//数据库对象
/**
 * Reused by every update of the cart table. Each update puts only the goodscount key, so the
 * previous value is overwritten.
 */
private ContentValues contentValues;//更新数据源时使用
private WebView mWebView;
private String areaid = "";
MyApp myApp = null;
public Handler h = null;
LinearLayout shoplayout = null;
private Handler mHandler = new Handler();
ProgressDialog progressDialog = null;
/**
 * Set on the main thread when code 14 arrives after the shop info loads; the polling in
 * loaddatatojs stops once it reads true.
 */
private boolean loaddata = false;
private String shopid = "0",shopname = "";
private String goodsstr = null;
/**
 * Shared by getDataCount and the JavaScript cart methods, each of which reassigns and closes it;
 * onDestroy closes whatever was assigned last.
 */
private Cursor cursor = null;
/**
 * shopstr receives the raw response text on the fetch thread and is spliced unquoted into the
 * loadshop call. Until the fetch succeeds it is empty, and the page gets loadshop() with no
 * argument.
 */
private String shopstr = "" , pingstr = "";
/**
 * When 1, the close button and the back key return the WebView to index.html and reset this to 0,
 * instead of closing the screen.
 */
private int goint = 0;

	@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopshow);
		Log.e("Activity:",this.getClass().getName().toString());
		initColor();
		myApp = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList = myApp.getActivity();
	    activityList.add(this);  //将Activity加入到activityList
		mcontext = this;
		shopshow = this;
		setTranslucentStatus();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		goodsls = new ArrayList<GoodsBean>();
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		TextView shopnameTV = (TextView) findViewById(R.id.shopname);
		shopnameTV.setText(shopname);
		helper = new DBOpenHelper(mcontext);
		database = helper.getWritableDatabase();
		contentValues = new ContentValues();
		// Created before bindbtn, the WebView and the shop-info thread, since all of them post to
		// it. It runs on the main thread, where WebView.loadUrl must be called, while JavaScript
		// interface methods run on a WebView background thread.
		h = new Handler(){
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// arg1 carries the action code. Codes 19 to 22 pass the goods id through
				// JSONObject.quote so it reaches the page as a string literal, while 18, 23 and 24
				// insert their text unquoted as a JSON value.
				switch (msg.arg1) {
				case 25://跳转购物车
					// Opens another cart screen carrying only shopid, so its shopname extra is
					// absent and its title is set from null.
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.setClass(GdcartActivity.this,GdcartActivity.class);
					startActivity(intent);
					break;
				case 18://刷新购物车数据至web
					Mylog.d("GDcartActivity","刷新购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					break;
				case 19://添加商品缓存数据至web
					Mylog.d("GDcartActivity","添加购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:addcart("+JSONObject.quote(msg.obj.toString())+")");
					break;
				case 20://减少商品数量至web
					mWebView.loadUrl("javascript:downcart("+JSONObject.quote(msg.obj.toString())+")");
					break;
				case 21://删除整个商品缓存数据至web
					mWebView.loadUrl("javascript:clearonecart("+JSONObject.quote(msg.obj.toString())+")");
					break;
				case 22://商品数量减为0
					mWebView.loadUrl("javascript:downclscart("+JSONObject.quote(msg.obj.toString())+")");
					break;
				case 23://店铺信息返回web
					mWebView.loadUrl("javascript:loadshop("+shopstr+")");
					break;
				case 24://评论数据返回web
					mWebView.loadUrl("javascript:loadping("+pingstr+")");
					break;
				case 14:
					loaddata = true;
					break;
				case 15:
					break;
				case 16:
					//网络未获取数据
					loaddatatojs();
					break;
				case 111: // 解析定位并显示
					Util.alertdialog(mcontext,  getString(R.string.location_msg),  myApp.getMapname());// 弹出对话标题，显示位置
					break;
				case 1:
					// Code 1 carries the server's own error text in msg.obj; code 2 shows a fixed
					// data-format message.
					Util.alertdialog(mcontext, getString(R.string.hint_msg),  msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),  getString(R.string.data_format_erroe));
					break;
				default:
					break;
				}
			}

		};
		bindbtn();
		
		mWebView = (WebView) findViewById(R.id.webView1);
		// Script must be enabled for the page to call the waimai object registered next and to run
		// the javascript: URLs the handler loads.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			// 防止网页在webview加载,而不是调用外部浏览器
			mWebView.setWebViewClient(new WebViewClient() {
				// Dismisses the dialog shown by loadUrl. The field is assigned before this runs,
				// because both happen on the main thread and the page finishes loading later.
				@Override
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
				}

			});
			loadUrl("file:///android_asset/cart.html");
		}
		//隐藏店铺详情
		TextView showshopdet = (TextView) findViewById(R.id.showshopdet);
		showshopdet.setVisibility(View.GONE);
		getshopinfoSource(); 
}
	
	/**
	 * 根据保存的颜色设置顶部背景
	 */
	   private void initColor(){
        	     RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
        	    
               SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
               // Color.parseColor throws IllegalArgumentException for a stored value it cannot
               // parse, which would stop onCreate.
               String color = preference.getString("color", "#ff6e6e");// 第一个参数是键值，第二个参数是默认值
               preference.getString("colorName", "");
               rl_top.setBackgroundColor(Color.parseColor(color));
	   }
	
public long getDataCount(String tableName) {
		// 获取SQLiteDatabase对象
		SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();// 获取只读的数据库对象
		// The table name is concatenated into the SQL, so only fixed names should be passed. The
		// cursor is closed once the count is read.
		cursor = sqLiteDatabase.rawQuery("select count(*) from " + tableName,
				null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

/**
 * Starts loading url, shows a modal progress dialog that onPageFinished dismisses, then reloads
 * the WebView.
 */
public void loadUrl(String url) {
	if (mWebView != null) {
		
		mWebView.loadUrl(url);
		progressDialog = ProgressDialog.show(this,
				getString(R.string.cart_msg),
				getString(R.string.data_loading));
		mWebView.reload();
	}

}

/**
 * 	绑定返回按钮
 * */
public void bindbtn(){
	ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
	closebtn.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			if(goint == 1){
				loadUrl("file:///android_asset/index.html");
				goint = 0;
			}else{
				finish();
			}
		}
	});
}

/**
 * Polls for the shop info. If loaddata is still false, the thread sleeps 2000 ms and posts code
 * 16, whose handler calls this method again, so a new thread starts about every two seconds until
 * code 14 sets the flag. After that, code 15 is posted and nothing more happens; an interrupted
 * sleep also posts 16.
 */
public boolean loaddatatojs() {
	new Thread() {
		@Override
		public synchronized void start() {
			super.start();
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			Mylog.d("GDcartActivity","wait loadjs 2000s");
			try {
				if (!loaddata) {
					Thread.sleep(2000);
					msg.arg1 = 16;
					h.sendMessage(msg);
				} else {
					msg.arg1 = 15;
					h.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				msg.arg1 = 16;
				h.sendMessage(msg);
			}
		}
	}.start();
	return false;
}

	/**
	 * 	http获取店铺信息
	 */
	public boolean getshopinfoSource() {			
			new Thread() {
				@Override
				public synchronized void start() {
					super.start();
				}

				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					// The query carries shopid plus the app's current latitude and longitude and
					// asks for JSON.
					String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=newshopinfo&shopid="+shopid+"&lat="+myApp.getLat()+"&lng="+myApp.getLng()+"&datatype=json";
					Mylog.d("GDcartActivity","getshopinfoSource 获取店铺设置信息"+url);
					String str = HttpConn.getStr(url,myApp);
					
					// Three outcomes: error equal to "true" posts code 1 with the server's msg;
					// otherwise a non-null msg stores the whole response in shopstr and posts 14;
					// a null msg or a parse failure posts code 2.
					try {
						JSONObject json = new JSONObject(str);
						if (json.getString("error").equals("true")) {
							Util.dismisDialog();
							msg.obj = json.getString("msg");
							msg.arg1 = 1; // 服务器返回错误信息
							h.sendMessage(msg);
						} else {
							if (!json.isNull("msg")) {
								Util.dismisDialog();
								shopstr = str;
								msg.arg1 = 14; // 店铺信息载入完成
								h.sendMessage(msg);
							} else {
								Util.dismisDialog();
								msg.arg1 = 2; // 服务器返回数据格式错误
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1 = 2; // 服务器返回数据格式错误
						h.sendMessage(msg);
					} 
				}
			}.start();
		return false;

	}

@Override
public void onStart() {
	super.onStart();

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first press (repeat count 0) acts, doing the same as the close button.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {

		if(goint == 1){
		loadUrl("file:///android_asset/index.html");
		goint = 0;
		}else{
			finish();
		}
	}
	return false;

}

@Override
protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from the application's activity list that onCreate added it to.
		myApp.getActivity().remove(this);
		if (shopshow == this) {
			shopshow = null;
		}
	    // Closes the writable database opened in onCreate and the last cursor any method left in
	    // the shared field.
	    if (database != null) {
	    	database.close();
	    }
	    if (cursor!=null) {
	    	cursor.close();
	    }
}

/**
 * 	网页JS调用接口
 * 
 * */
private final class Waimairenjsobj {
	@JavascriptInterface
	public void call(String phone) {
		// phone:javascript传递过来的参数
		Toast.makeText(GdcartActivity.this, phone, Toast.LENGTH_LONG).show();
		Mylog.d("GDcartActivity","调用js数据call()");
	}
	@JavascriptInterface
	public void showcontacts() {
		Mylog.d("GDcartActivity","调用js数据showcontacts()");
	}
	@JavascriptInterface
	public void getgoodsinfo() {
		Mylog.d("GDcartActivity","调用js数据getgoodsinfo()");
		// With no saved address rows, the address screen opens for this shop. Polling starts
		// either way.
		long recount = getDataCount("address");
		if(recount < 1){
			Intent intent = new Intent();
			intent.putExtra("shopid", shopid);
			intent.setClass(GdcartActivity.this,AddressActivity.class);
			startActivity(intent);
		}
		loaddatatojs();
	}
	/**
	 * 	接口 添加单个商品到购物车信息缓存至本地数据库 返回增加数量并更新总价
	 */
	@JavascriptInterface 
	public void addcart(String gid){
		Mylog.d("GDcartActivity","调用js数据addcart()");
		boolean checkcart = true,checkgd = true;
		GoodsBean mygoods = new GoodsBean();
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext, getString(R.string.add_shop_cart_fail),  getString(R.string.good_not_exit));
			} else {
				 // After the loop, checkgd is false if any row for gid exists, and goodscount
				 // keeps the last row's value.
				 cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{gid});
				 int goodscount = 0;
				if (cursor != null) {
					while(cursor.moveToNext()){
						goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));// 本地缓存中已存在该商品
						checkgd = false;
					};
				}else {
					checkgd = true;
				}
				if (cursor != null) {
					cursor.close();
				}
				// 检测数据库中是否该种类数量超过库存
				int newgoodcount = goodscount+1;
				// checkcart starts true, so a gid missing from goodsls is reported as low stock.
				// mygoods takes the matching entry's name and cost for an insert, and
				// Integer.valueOf throws NumberFormatException on a non-numeric count.
				for (int i = 0; i < goodsls.size(); i++) {
						GoodsBean gb = goodsls.get(i);
						if (gb.getId().equals(gid)) {// 判断传递过来的id是否已经在总条目单中
							checkcart = false;
							int check1 = Integer.valueOf(gb.getcounts());
							if (check1 < newgoodcount) {// 判断是否有设定库存数量
								checkcart = true;
							}
							mygoods = goodsls.get(i);
						}/*判断是否有库存与商品信息*/
				}
				if (checkcart) {
					Util.alertdialog(mcontext,  getString(R.string.add_shop_cart_fail) ,  getString(R.string.good_low_stocks));
				} else {
					// With no existing row, a row with count 1 is inserted for this shop;
					// otherwise only goodscount is updated.
					if(checkgd){
						database.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values(?,?,?,?,?)", new Object[]{shopid,gid,mygoods.getname(),newgoodcount,mygoods.getcost()});
					}else{
					 
					contentValues.put("goodscount", newgoodcount);
					database.update("cart", contentValues, "goodsid = ?", new String[]{gid});
					}
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 19;
					h.sendMessage(msg);
				}
			}
	}
	
	/**
	 * 	接口 删除单个商品到购物车信息缓存至本地数据库 返回减少数量并更新总价
	 */
	@JavascriptInterface 
	public void delonecart(String gid){
		Mylog.d("GDcartActivity","调用js数据delonecart()");
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext,  getString(R.string.updata_cart),  getString(R.string.good_not_exit));
			} else {
				 cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{gid});
				 int goodscount = 0;
				boolean checkgd = true;
				if (cursor != null) {
					while(cursor.moveToNext()){
						goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));// 本地缓存中已存在该商品
						checkgd = false;
					};
					
				}else{
					checkgd = true;
				}
				if (cursor != null) {
					cursor.close();
				}
				if(checkgd){
					Util.alertdialog(mcontext,  getString(R.string.updata_cart),  getString(R.string.cart_good_not_exit));
						Message msg = new Message();
						msg.obj = gid;
						msg.arg1 = 21;
						h.sendMessage(msg);
						return;
				}
				int newgoodcount = goodscount-1;
				if(newgoodcount == 0){
					database.delete("cart", "goodsid = ?", new String[]{gid});
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 22;
					h.sendMessage(msg);
				}else{
				contentValues.put("goodscount", newgoodcount);
				database.update("cart", contentValues, "goodsid = ?", new String[]{gid});
				Message msg = new Message();
				msg.obj = gid;
				msg.arg1 = 20;
				h.sendMessage(msg);
				}
				
			}
	}
	
	/**
	 * 	接口 刷新购物车信息缓存至本地数据库 返回封装json的cart表数据源 加载数据
	 */
	@JavascriptInterface 
	public void freshcart(){
		Mylog.d("GDcartActivity","调用js数据freshcart()");
			JSONArray jsonArray = new JSONArray(); 
			try {
				cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{shopid});
				 if (cursor != null) {
					  while(cursor.moveToNext()){
						  JSONObject object2 = new JSONObject();
						  object2.put("goodsid",cursor.getString(cursor.getColumnIndex("goodsid")));
						  object2.put("goodsname", cursor.getString(cursor.getColumnIndex("goodsname")));
						  object2.put("goodscount", cursor.getString(cursor.getColumnIndex("goodscount")));
						  object2.put("goodscost", cursor.getString(cursor.getColumnIndex("goodscost")));
						  jsonArray.put(object2);
					  }
				}
			}catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				  if (cursor!=null) {
				    	cursor.close();
				    }
			}
			Message msg = new Message();
            String myString = jsonArray.toString();
			msg.obj = myString;
			msg.arg1 = 18;
			h.sendMessage(msg);
	}
	
	/**
	 * 	接口 将店铺信息传给网页
	 */
	@JavascriptInterface 
	public void anshopinfo(){
		Message msg = new Message();
        msg.arg1 = 23;
        h.sendMessage(msg);
	}
	/**
	 * 	接口 将评论数据传给网页
	 */
	@JavascriptInterface 
	public void pingstr(){
		Message msg = new Message();
        msg.arg1 = 24;
        h.sendMessage(msg);
	}
	/**
	 * 	接口 跳转购物车
	 */
	@JavascriptInterface 
	public void gotocart(){
		Message msg = new Message();
        msg.arg1 = 25;
        h.sendMessage(msg);
	}
	/**
	 * 	接口 待扩展接口
	 */
	@JavascriptInterface 
	public void toast(String str){
	}
}

/**
 * On API 19 and above the translucent status flag is OR-ed in, keeping the window's other flags,
 * before the status bar tint is enabled.
 */
public void setTranslucentStatus() {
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
    // 设置状态栏颜色资源
    tintManager.setStatusBarTintResource(0);
}
}
