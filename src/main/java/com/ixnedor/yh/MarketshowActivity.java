/*
 * Shows one shop's goods in a WebView that loads a bundled HTML page, and keeps a local SQLite
 * cart in step with that page. onCreate reads the shop from the intent, opens the database, builds
 * the handler h and loads the page; the first onPageFinished starts getshopSource, which fetches
 * and parses the goods JSON on a background thread and posts code 15. The handler runs on the main
 * thread, copies the parsed goods into goodsls and passes the raw JSON to the page's goodsloadata
 * function. The page calls back through the object registered as "waimai" to change cart rows, and
 * each change posts a handler code that calls a matching JavaScript function. Background threads
 * and bridge calls reach the WebView only through h.sendMessage, with msg.arg1 as the code.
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
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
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

@SuppressLint("SetJavaScriptEnabled")
public class MarketshowActivity extends Activity {
	/**
	 * Static handle to the most recently created instance, set in onCreate and cleared in onDestroy.
	 */
	public static MarketshowActivity shopshow;
	private Context mcontext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues cv;
	/**
	 * Goods that addcart checks stock against. It is refilled only inside handler code 15 while
	 * holding its own lock, and addcart reads it under the same lock.
	 */
	private List<GoodsBean> goodsls;
	/**
	 * Filled by getshopSource's background thread and then copied into goodsls on the main thread,
	 * so parsing never changes the list that bridge calls read.
	 */
	private List<GoodsBean> tempgoodsls;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	/**
	 * Set true on the first onPageFinished, when the goods fetch starts rather than when it ends.
	 * It stops later page finishes from fetching again and gates loaddatatojs and onStart.
	 */
	private boolean loaddata = false;
	private WebView mWebView;
	/**
	 * Raw text of the last goods response that parsed fully, spliced as-is into the goodsloadata
	 * JavaScript call; null until then.
	 */
	private String shopid = "0", goodsstr = null;
	/**
	 * One cursor field shared by getDataCount, addcart, delonecart and freshcart; each of them
	 * reassigns it.
	 */
	private Cursor cursor = null;
	/**
	 * shopstr and pingstr receive the raw JSON of the shop-info and comment responses when those
	 * requests succeed.
	 */
	private String shopname = "", shopstr = "", pingstr = "";
	private int goint = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initColor and every findViewById below, since they look up
		// views in it.
		setContentView(R.layout.activity_shopshow);
		Log.e("Activity:", this.getClass().getName().toString());
		initColor();
		m = (MyApp) this.getApplicationContext();
		// Adds this screen to the application's shared activity list; onDestroy removes it again.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		shopshow = this;

		setTranslucentStatus();

		goodsls = new ArrayList<GoodsBean>();
		tempgoodsls = new ArrayList<GoodsBean>();
		Intent intent = getIntent();
		// shopid has to be read before getDataCount at the collect check below, because that query
		// binds it.
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		TextView shopnameTV = (TextView) findViewById(R.id.shopname);
		shopnameTV.setText(shopname);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		Button mapbtn = (Button) findViewById(R.id.mapbtn);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		// An app colour of "1" switches the header, map button and location icon to the blue
		// theme; any other value keeps the layout's defaults.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			mapbtn.setBackgroundColor(0xff40d58f);
			imageView3.setImageResource(R.drawable.bluelocationred);
		}
		helper = new DBOpenHelper(mcontext);
		// This writable handle is used for cart inserts, updates and deletes; queries go through
		// helper.getReadableDatabase instead.
		db = helper.getWritableDatabase();
		cv = new ContentValues();

		// Created on the main thread, so handleMessage runs there. Codes in msg.arg1: 1 shows the
		// server's message from obj, 2 a data-format error, 15 publishes goods, 16 retries
		// loaddatatojs, 18 to 22 pass obj into a cart function of the page, 25 opens the cart
		// screen, 38 reloads the page's cart, 111 shows the map name.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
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
				case 15:
					// Copies element by element under the lock, so goodsls is never seen
					// half-filled while addcart scans it.
					synchronized (goodsls) {
						goodsls.clear();
						for (int i = 0; i < tempgoodsls.size(); i++) {
							goodsls.add(tempgoodsls.get(i));
						}
					}
					Mylog.d("MarketshowACtivity", "调用js数据:goodsloadata");
					// The whole response object becomes the argument literal; if the fetch has not
					// finished, goodsstr is null and the page receives goodsloadata(null).
					mWebView.loadUrl("javascript:goodsloadata(" + goodsstr + ")");
					break;
				case 16:
					loaddatatojs();
					break;
				case 18: //刷新购物车数据
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
					// obj here is the JSON array text built by freshcart.
					mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					break;
				case 19: //添加购物车数据
					Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
					// obj is the goods id, inserted without quotes, so the page receives it as a
					// bare literal.
					mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					break;
				case 20: //减购物车数据
					mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					break;
				case 21: //减购物车数据
					mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					break;
				case 22: //减购物车数据
					mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					break;
				case 25: //去购物车
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					intent.setClass(MarketshowActivity.this,
							ShopDishesActivity.class);
					startActivity(intent);
					break;
				case 38: //进来购物车活动
					mWebView.loadUrl("javascript:reloadcart();");
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							m.getMapname());
					break;
				default:
					break;
				}
			}
		};
		// A collect row for this shop selects the filled icon; zero rows selects the empty one.
		if (getDataCount() > 0) {
			ImageView collectbtn = (ImageView) findViewById(R.id.collectbtn);
			Drawable btnDrawable = getResources()
					.getDrawable(R.drawable.collecton);
			collectbtn.setBackgroundDrawable(btnDrawable);
		} else {
			ImageView collectbtn = (ImageView) findViewById(R.id.collectbtn);
			Drawable btnDrawable = getResources()
					.getDrawable(R.drawable.collectno);
			collectbtn.setBackgroundDrawable(btnDrawable);
		}
		bindbtn();

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 在js中调用本地java方法
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		mWebView.loadUrl("file:///android_asset/marketindex.html");

		// 页面加载完成后获取商品数据（只获取一次）
		if (mWebView != null) {
			// Only the first finished load triggers getshopSource; loaddata blocks later reloads
			// from fetching the goods again.
			mWebView.setWebViewClient(new WebViewClient() {
				// 加载完成
				@Override
				public void onPageFinished(WebView view, String url) {
					if (loaddata) {
					} else {
						loaddata = true;
						getshopSource();
					}
				}
			});
		}
	}
	/**
	 * Reads the header colour stored under "color" in the "colors" preferences, falling back to
	 * #ff6e6e. Color.parseColor throws IllegalArgumentException on text it cannot parse.
	 */
	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}
	/**
	 * Counts "collect" rows for the current shopid. COUNT(*) always yields one row, so moveToFirst
	 * and getLong(0) are valid. The cursor is closed once the count is read.
	 */
	public long getDataCount() {
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from collect where ShopId=?",
				new String[] { shopid });
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	/**
	 * Wires the close icon, which finishes this screen, and the shop-detail text, which opens
	 * ShopdetActivity with the same shopid and shopname.
	 */
	public void bindbtn() {
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MarketshowActivity.this.finish();
			}
		});
		TextView showshopdet = (TextView) findViewById(R.id.showshopdet);
		showshopdet.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mylog.d("ShopshowACtivity", "数据加载完毕跳转");
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				intent.setClass(MarketshowActivity.this,
						ShopdetActivity.class);
				startActivity(intent);
			}
		});
	}

	public void Inishop() {

	}

	// 加载商店信息到js
	public boolean loaddatatojs() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
				try {
					if (!loaddata) {
						sleep(2000);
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

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	// 商品获取
	public boolean getshopSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshopnew&shopid="
						+ shopid + "&datatype=json";

				Mylog.d("ShopshowACtivity", "getshopSource（）获取店铺信息" + url);
				String str = HttpConn.getStr(url, m);

				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						JSONArray jarray = json.getJSONArray("msg");
						// Cleared before refilling so a repeated fetch does not append duplicates.
						tempgoodsls.clear();

						for (int i = 0; i < jarray.length(); i++) {
							JSONArray tarray = jarray.getJSONObject(i)
									.getJSONArray("det");
							for (int j = 0; j < tarray.length(); j++) {
								GoodsBean bb = new GoodsBean();
								bb.setId(tarray.getJSONObject(j).getString(
										"id"));
								bb.setimg(tarray.getJSONObject(j).getString(
										"img"));
								bb.setname(tarray.getJSONObject(j).getString(
										"name"));
								bb.setpoint(tarray.getJSONObject(j).getString(
										"point"));
								bb.settypeid(tarray.getJSONObject(j).getString(
										"typeid"));
								bb.setsellcount(tarray.getJSONObject(j)
										.getString("sellcount"));
								bb.setcounts(tarray.getJSONObject(j).getString(
										"count"));
								float bagcost = Float.parseFloat(tarray
										.getJSONObject(j).getString("bagcost"));
								bb.setbagcost(bagcost);
								float cost = Float.parseFloat(tarray
										.getJSONObject(j).getString("cost"));
								bb.setcost(cost);
								tempgoodsls.add(bb);
							}
						}
						// Assigned only after every item parses, so a failure partway keeps the
						// earlier goodsstr.
						goodsstr = str;
						msg.obj = str;
						Util.dismisDialog();
						msg.arg1 = 15;
						h.sendMessage(msg);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Requests shop settings with the stored lat and lng. On success it only keeps the text in
	 * shopstr and posts nothing; errors post 1 or 2 as in getshopSource.
	 */
	public boolean getshopinfoSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&lat=" + m.getLat() + "&lng="
						+ m.getLng() + "&datatype=json";

				Mylog.d("ShopshowACtivity",
						"getshopinfoSource（）获取店铺设置信息" + url);
				String str = HttpConn.getStr(url, m);

				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						shopstr = str;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	// 店铺评价获取
	public boolean getshoppingSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=commentshop&shopid="
						+ shopid + "&lat=" + m.getLat() + "&lng="
						+ m.getLng() + "&datatype=json";
				Mylog.d("ShopshowACtivity",
						"getshoppingSource（）获取店铺最近评价" + url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {

						pingstr = str;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@Override
	public void onStart() {
		goint = 0;
		if (loaddata) {
			Message msg = new Message();
			msg.arg1 = 38;
			h.sendMessage(msg);
		}
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; held repeats are ignored. The method
		// returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points at this instance, so a newer instance's
		// handle is kept.
		super.onDestroy();
		m.getActivity().remove(this);
		if (shopshow == this)
			shopshow = null;
		// Closes the last cursor held in the field; addcart and delonecart close the one they replace.
		if (db != null)
			db.close();
		if (cursor != null)
			cursor.close();
	}

	// 沉浸式通知栏
		public void setTranslucentStatus() {
			if (Build.VERSION.SDK_INT >= 19) {
				Window win = getWindow();
				WindowManager.LayoutParams winParams = win.getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				win.setAttributes(winParams);
			}
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);// 状态栏无背景
		}

	// 在js中调用本地java方法类
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void toast(String str) {

		}

		@JavascriptInterface
		public void call(String phone) {
			Toast.makeText(MarketshowActivity.this, phone, Toast.LENGTH_LONG)
					.show();
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}

		@JavascriptInterface
		public void showcontacts() {
			Mylog.d("ShopshowACtivity", "调用js数据:showcontacts");
		}

		// 显示商店、商品数据和评论信息
		@JavascriptInterface
		public void getgoodsinfo() {
			Mylog.d("ShopshowACtivity", "调用js数据:getgoodsinfo");
			loaddatatojs();
		}

		@JavascriptInterface
		public void addcart(String gid) {
			Mylog.d("ShopshowACtivity", "调用js数据:addcart");
			// 增加购物车数量
			GoodsBean mygoods = new GoodsBean();
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext,
						getString(R.string.add_shop_cart_fail),
						getString(R.string.good_not_exit));
			} else {
				int sec_goodscount = 0;
				boolean checkgd = true;
				if (cursor != null)
					cursor.close();
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where goodsid=?",
						new String[] { String.valueOf(gid) });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						sec_goodscount = Integer.valueOf(cursor
								.getString(cursor.getColumnIndex("goodscount")));
						checkgd = false;
					}
				} else
					checkgd = true;
				int newgoodcount = sec_goodscount + 1;
				boolean checkcart = true;
				synchronized (goodsls) {
					for (int i = 0; i < goodsls.size(); i++) {
						GoodsBean gb = goodsls.get(i);
						if (gb.getId().equals(gid)) {
							checkcart = false;
							int check1 = Integer.valueOf(gb.getcounts());
							if (check1 < newgoodcount)
								checkcart = true;
							mygoods = goodsls.get(i);
						}
					}
				}
				if (checkcart) {
					Util.alertdialog(mcontext,
							getString(R.string.add_shop_cart_fail),
							getString(R.string.good_low_stocks));
				} else {
					if (checkgd)
						db.execSQL(
								"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values(?,?,?,?,?)",
								new Object[] { shopid, gid,
										mygoods.getname(), newgoodcount,
										mygoods.getcost() });
					else {
						// cv is a field reused across calls; only goodscount is ever put into it,
						// so each update changes just that column.
						cv.put("goodscount", newgoodcount);
						db.update("cart", cv, "goodsid = ?",
								new String[] { String.valueOf(gid) });
					}
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 19;
					h.sendMessage(msg);
				}
			}
		}

		@JavascriptInterface
		public void delonecart(String gid) {
			Mylog.d("ShopshowACtivity", "调用js数据:delonecart");
			// 减购物车数量
			GoodsBean mygoods = new GoodsBean();
			if (goodsls.size() < 1) {
				Util.alertdialog(mcontext,
						getString(R.string.updata_cart),
						getString(R.string.good_not_exit));
			} else {
				int sec_goodscount = 0;
				boolean checkgd = true;
				if (cursor != null)
					cursor.close();
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where goodsid=?",
						new String[] { String.valueOf(gid) });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						sec_goodscount = Integer.valueOf(cursor
								.getString(cursor.getColumnIndex("goodscount")));
						checkgd = false;
					}
				} else
					checkgd = true;
				if (checkgd) {
					Util.alertdialog(mcontext,
							getString(R.string.updata_cart),
							getString(R.string.cart_good_not_exit));
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 21;
					h.sendMessage(msg);
					return;
				}
				int newgoodcount = sec_goodscount - 1;
				if (newgoodcount == 0) {
					db.delete("cart", "goodsid = ?",
							new String[] { String.valueOf(gid) });
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 22;
					h.sendMessage(msg);
				} else {
					cv.put("goodscount", newgoodcount);
					db.update("cart", cv, "goodsid = ?",
							new String[] { String.valueOf(gid) });
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 20;
					h.sendMessage(msg);
				}
			}
		}

		// 刷新购物车
		@JavascriptInterface
		public void freshcart() {
			List<GoodsBean> goodslist = new ArrayList<GoodsBean>();
			JSONArray jsonArray = new JSONArray();
			JSONObject object = new JSONObject();
			try {

				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where shopid=?",
						new String[] { shopid });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						JSONObject object2 = new JSONObject();
						object2.put("goodsid", cursor.getString(cursor
								.getColumnIndex("goodsid")));
						object2.put("goodsname", cursor.getString(cursor
								.getColumnIndex("goodsname")));
						object2.put("goodscount", cursor.getString(cursor
								.getColumnIndex("goodscount")));
						object2.put("goodscost", cursor.getString(cursor
								.getColumnIndex("goodscost")));
						jsonArray.put(object2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			Message msg = new Message();
			String myString = jsonArray.toString();
			msg.obj = myString;
			msg.arg1 = 18;
			h.sendMessage(msg);
		}

		// 去购物车
		@JavascriptInterface
		public void gotocart() {
			Message msg = new Message();
			msg.arg1 = 25;
			h.sendMessage(msg);
		}

	}

}
