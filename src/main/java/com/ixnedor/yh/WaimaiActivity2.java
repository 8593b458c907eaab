/*
 * Shows a paged, filterable list of shops fetched from the server as JSON. The filters are the
 * shop type (read from the local SQLite shoptype table), the sort-order index, the delivery-cost
 * bracket index, the search text and the area id. They live in fields, and getShopSource or
 * getShopSource2 read them when building the request URL on a worker thread. Each worker parses
 * the "msg" array into ShopBean objects and hands the list to the static Handler h. On the main
 * thread, h replaces shopls for page 1 or appends it for later pages, then ends the list's refresh
 * state. Each filter popup resets page to 1 and sends arg1 33 to h, which starts a fresh fetch.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Implements XListView.IXListViewListener so the list's pull-down and pull-up gestures arrive in
 * onRefresh and onLoadMore.
 */
public class WaimaiActivity2 extends Activity implements XListView.IXListViewListener {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the instance being
	 * destroyed, so destroying an older instance leaves a newer one registered.
	 */
	public static WaimaiActivity2 waimai;
	
	private Context mcontext;	
	private ShopData3 spbd;	
	private PopupWindow mPopupWindow;
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Replaced by every onCreate, and bound to the main thread there; messages are dispatched on
	 * arg1, not on what.
	 */
	public static Handler h = null;	
	private XListView ListViewOrder;
	View myLoginView;
	
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Empty until a leaf area is picked in initmapWindow, and sent in the URL exactly as held.
	 */
	private String areaid = "";
	MyApp m = null;
	LinearLayout shoplayout = null;
	LinearLayout shoptype = null;
	LinearLayout orderby = null;
	LinearLayout pscost = null;
	/**
	 * Each width stays 0 until its header's first pre-draw pass; the popups are then built with
	 * these widths.
	 */
	private int shoptypepopwidth = 0;
	private int orderbypopwidth = 0;
	private int pscostpopwidth = 0;
	/**
	 * Positions in these two lists are the values sent to the server, so changing the order of the
	 * add calls changes the limitcosttype and ordertype parameters.
	 */
	List<String> pscostlist = new ArrayList<String>();
	List<String> orderlist = new ArrayList<String>();
	private int pscostvalue = 0;
	private int ordervalue = 0;
	/**
	 * 0 selects every type, matching the id "0" given to the first entry in gettypearr.
	 */
	private int shoptypevalue = 0;
	/**
	 * Keeps a second refresh or load-more from starting while one is pending; cleared only by
	 * onLoad.
	 */
	private boolean is_loading = false;
	private String searchvalue = "";
	private String areamapname = "";
	private Cursor cursor = null;
	/**
	 * 1-based; a value of 1 when results arrive makes the handler replace the list instead of
	 * appending to it.
	 */
	private int page = 1;
	/**
	 * While true, the scroll listener will not request another page; the handler sets it false
	 * once a page has been shown.
	 */
	private boolean is_showpage = true;
	private String sendid = "";
	/**
	 * Each fetch thread fills its own list and passes it in the message, and the handler copies
	 * it into shopls on the main thread. The adapter only ever sees shopls.
	 */
	private List<ShopBean> temshopls;
	private List<AreaBean> areals;
	/**
	 * The list the ShopData3 adapter is built on; it is changed only inside the handler, on the
	 * main thread.
	 */
	private List<ShopBean> shopls;
	private List<ShoptypeBean> shoptypels;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_shoplist);
		initColor();
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		View top = findViewById(R.id.top);
		Button mapbtn = (Button) findViewById(R.id.mapbtn);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		// When the app colour setting is "1", the header, map button and location icon switch to
		// the blue style.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			mapbtn.setBackgroundColor(0xff40d58f);
			imageView3.setImageResource(R.drawable.bluelocationred);
		}
		// Registers with MyApp's activity list; onDestroy removes it again.
		ArrayList<Activity> list = m.getActivity();
		list.add(this);

		mcontext = this;
		waimai = this;
		
		// Index 0 default, 1 distance, 2 start price, 3 recommended; the tapped index becomes
		// ordertype.
		orderlist.add(getString(R.string.default1));
		orderlist.add(getString(R.string.distance));
		orderlist.add(getString(R.string.start_price));
		orderlist.add(getString(R.string.groom));
		
		// Index 0 means no limit, 1 under ten, 2 ten to twenty, 3 over twenty; the tapped index
		// becomes limitcosttype.
		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_ten)+m.getMoneyname());
		pscostlist.add("10"+m.getMoneyname()+getString(R.string.to_twenty)+m.getMoneyname());
		pscostlist.add("20"+m.getMoneyname()+getString(R.string.more_than));
		
		// A missing extra or "0" selects every type; any other value must be numeric, otherwise
		// Integer.parseInt throws NumberFormatException.
		sendid = this.getIntent().getStringExtra("sendid");
		if (sendid != null && !sendid.equals("0")) {
			shoptypevalue = Integer.parseInt(sendid);
		} else {
			shoptypevalue = 0;
		}
		
		// These lists must exist before gettypearr and getShopSource run below, and before the
		// handler can receive any results.
		shoptypels = new ArrayList<ShoptypeBean>();
		areals = new ArrayList<AreaBean>();
		shopls = new ArrayList<ShopBean>();
		temshopls = new ArrayList<ShopBean>();

		TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
		// Without a location fix the header shows the location-failed text instead of the address.
		if (!m.Ismap) {
			mapnametext.setText(getString(R.string.location_fail));
		} else {
			mapnametext.setText(m.mapnameParticular);
		}
		ListViewOrder = (XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);

		// The no-argument Handler binds to the looper of the calling thread, here the main thread,
		// so every case below may touch views.
		h = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 31:
					is_showpage = true;
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
					break;
				case 3:
					// The fetch thread's list arrives in msg.obj. For example, page 1 with 10
					// shops leaves shopls at 10, and page 2 with 10 more grows it to 20.
					List<ShopBean> temshopls = (List<ShopBean>) msg.obj;
					if(page==1){
						shopls.clear();
					}
					for (int i = 0; i < temshopls.size(); i++) {
						ShopBean cc = temshopls.get(i);
						shopls.add(cc);
					}

					// Page 1 builds a new adapter, which also returns the list to the top; later
					// pages only notify the existing adapter. If no adapter exists yet, the break
					// skips onLoad and the is_showpage reset.
					if (page==1) {
						spbd = new ShopData3(mcontext, shopls,
								WaimaiActivity2.this.getApplicationContext(),ListViewOrder,0);
						ListViewOrder.setAdapter(spbd);
						ListViewOrder.setPullLoadEnable(true);
					} else {
						if (spbd == null) {
							break;
						}
						spbd.notifyDataSetChanged();
					}					
					onLoad();
					ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
					// Lets the scroll listener ask for the next page again.
					is_showpage = false;
					break;				
				// Sent when the server returns an empty array. Only page 1 empties the list; an
				// empty later page keeps the rows already shown.
				case 39:
					if (page == 1) {
						shopls.clear();
						if (spbd != null) {
							spbd.notifyDataSetChanged();
						}
					}
					onLoad();
					break;
				// Reloads with the current filter fields through getShopSource2, which sends
				// nothing back on an error response or a parse failure.
				case 33:
					Mylog.d("waimaiACtivity", "调用刷新　");
					getShopSource2();
					break;
				// Needs mPopupWindow to be non-null; it puts a fresh, empty selectview into the
				// existing popup.
				case 44:
					Mylog.d("waimaiACtivity", "调用地址2次选择");
					LayoutInflater layoutInflater = LayoutInflater
							.from(mcontext);
					myLoginView = layoutInflater.inflate(R.layout.popup_window,
							null);
					LinearLayout selectview = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
					break;
				// msg.obj carries the new address text; the list restarts at page 1 and is fetched
				// again.
				case 112:
					String ad = msg.obj.toString();
					page = 1;
					TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
					mapnametext.setText(ad);					
					getShopSource();
					break;
				}
			}
		};
		bindbtn();

		TextView shoplistname = (TextView) findViewById(R.id.shoplistname);
		shoplistname.setText(getString(R.string.shop_list));
		// The database opened here is closed in onDestroy; gettypearr and the area queries rely on
		// helper being set first.
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		
		// Runs before the first fetch so the type label is set from sendid; the fetch itself
		// completes later on its own thread.
		gettypearr();
		getShopSource();

	}
	
	private void initColor(){
		RelativeLayout rl_top = (RelativeLayout)this.findViewById(R.id.rl_top);
	    // The colour comes from the "colors" preferences with a default of "#ff6e6e";
	    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	    SharedPreferences preference = getSharedPreferences("colors",MODE_PRIVATE);
	    String color = preference.getString("color","#ff6e6e");
	    preference.getString("colorName","");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * Starts with an "all" entry with id "0", then appends every shoptype row with cattype 0. It
	 * never clears shoptypels, so each call adds the entries again. If a row's id equals
	 * shoptypevalue, the header label takes that row's name.
	 */
	public void gettypearr() {

		ShoptypeBean bb2 = new ShoptypeBean();
		bb2.setId("0");
		bb2.setname(getString(R.string.all_sort));
		shoptypels.add(bb2);
		try {
			// The cursor is kept in a field so that onDestroy can also close it.
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from shoptype where cattype = 0 ", null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					ShoptypeBean bb = new ShoptypeBean();
					int _id = cursor.getInt(cursor.getColumnIndex("id"));
					bb.setId(String.valueOf(_id));					
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					if (shoptypevalue > 0) {
						if (_id == shoptypevalue) {
							TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
							shoptypename.setText(cursor.getString(cursor
									.getColumnIndex("name")));
						}
					}
					shoptypels.add(bb);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the rows read so far stay in the list; finally still closes the
			// cursor.
			return;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces areals with the children of parentid. The query runs outside the try, so an
	 * exception from rawQuery reaches the caller and leaves areals unchanged.
	 */
	public void getarearr(int parentid) {
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from area where parent_id =" + parentid, null);
		Mylog.d("waimaiACtivity", "获取区域数据");
		areals.clear();
		try {

			if (cursor != null) {

				while (cursor.moveToNext()) {
					AreaBean bb = new AreaBean();
					int _id = cursor.getInt(cursor.getColumnIndex("id"));
					int parent_id = cursor.getInt(cursor
							.getColumnIndex("parent_id"));
					bb.setId(String.valueOf(_id));
					bb.setparent_id(String.valueOf(parent_id));
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					bb.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					bb.setlat(cursor.getString(cursor.getColumnIndex("lat")));
					areals.add(bb);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

	}

	public void bindbtn() {
		// Wires the header buttons and the three filter headers, and records the header widths
		// used later to size the popups.
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
				myLoginView = layoutInflater.inflate(R.layout.item_search, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
				builder.setTitle(getString(R.string.enter_search_content)).setIcon(R.drawable.iconsearch)
						.setView(myLoginView)
						.setPositiveButton(getString(R.string.submit_search), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Util.isFastDoubleClick drops a second tap that comes too soon,
								// so one search starts only one reload.
								if (!Util.isFastDoubleClick()) {								
									page = 1;
									is_showpage = true;
									EditText etid = (EditText) myLoginView
											.findViewById(R.id.name);
									String tempid = etid.getText().toString()
											.trim();


									// Strips "%" and every space, so "ab c%" becomes "abc"; the
									// result is still passed through Uri.encode when the URL is
									// built.
									tempid = tempid.replaceAll("%", "");
									tempid = tempid.replace(" ", "");

									searchvalue = tempid;

									// Goes through the handler (case 33) instead of calling the
									// fetch directly, the same path the filter popups use.
									Message msg = new Message();
									msg.arg1 = 33;
									h.sendMessage(msg);

								}
							}
						}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();

			}
		});
		Button mapbtn = (Button) findViewById(R.id.mapbtn);
		mapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WaimaiActivity2.this, ChangecityActivity.class);
				startActivity(intent);
			}
		});

		// All three headers share the single mPopupWindow field. A tap while any popup is open
		// only closes it, so switching from the type popup to the order popup takes two taps.
		shoptype = (LinearLayout) findViewById(R.id.shoptype);
		shoptype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initshoptypeWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		orderby = (LinearLayout) findViewById(R.id.orderby);
		orderby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initorderbyWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		pscost = (LinearLayout) findViewById(R.id.pscost);
		pscost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initpscostWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});

		// Remember the measured widths so the drop-down popups match their headers
		ViewTreeObserver vto = shoptype.getViewTreeObserver();
		// Runs before every draw and returns true so drawing goes on; the width is re-read each
		// time, so it follows layout changes.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int width = shoptype.getMeasuredWidth();
				shoptypepopwidth = width;
				return true;
			}
		});

		ViewTreeObserver vto2 = orderby.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int width = orderby.getMeasuredWidth();				
				orderbypopwidth = width;
				return true;
			}
		});

		ViewTreeObserver vto3 = pscost.getViewTreeObserver();
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int width = pscost.getMeasuredWidth();				
				pscostpopwidth = width;
				return true;
			}
		});
		
		BottomMenu bottom = (BottomMenu) findViewById(R.id.BottomMenu);
		bottom.SetOn("index");

	}

	public void Inishop() {

	}

	/**
	 * Builds the type popup with one row per shoptypels entry but does not show it; the caller
	 * anchors it. Its width is the last measured header width.
	 */
	private void initshoptypeWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		Mylog.d("waimaiACtivity", "加载店铺分类弹出层界面");
		for (int i = 0; i < shoptypels.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item,
					null);
			// The row's position doubles as its view id, which the click handler uses to look the
			// entry up in shoptypels.
			tempview.setId(i);
			TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);
			ShoptypeBean bbc = shoptypels.get(i);
			textView1.setText(bbc.getname());
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
					mPopupWindow.dismiss();
					mPopupWindow = null;
					page = 1;
					is_showpage = true;
					TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
					ShoptypeBean bbc = shoptypels.get(v.getId());
					shoptypename.setText(bbc.getname());
					// The entry id becomes the shoptype parameter; the "all" entry gives 0.
					shoptypevalue = Integer.parseInt(bbc.getId());
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);
					}

				}
			});
		}
		// The screen size and popup size are recorded on every build of a popup.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow,
				shoptypepopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	private void initorderbyWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
		for (int i = 0; i < orderlist.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item,
					null);
			tempview.setId(i);
			TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);
			textView1.setText(orderlist.get(i));
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
					page = 1;
					is_showpage = true;
					mPopupWindow.dismiss();
					mPopupWindow = null;
					TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
					orderbyname.setText(orderlist.get(v.getId()));
					// The tapped position is sent as is, so "distance" (index 1) gives
					// ordertype=1.
					ordervalue = v.getId();
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);
					}

				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow,
				orderbypopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	private void initpscostWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		Mylog.d("waimaiACtivity", "加载店铺陪送弹出层界面");
		for (int i = 0; i < pscostlist.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item,
					null);
			tempview.setId(i);
			TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);
			textView1.setText(pscostlist.get(i));
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  if (!Util.isFastDoubleClick()) {					
					  page = 1;
					  is_showpage = true;
					  mPopupWindow.dismiss();
					  mPopupWindow = null;
					  TextView pscostname = (TextView)
					  findViewById(R.id.pscostname);
					  pscostname.setText(pscostlist.get(v.getId()));
					  // The tapped position is sent as is, so the ten-to-twenty entry (index 2)
					  // gives limitcosttype=2.
					  pscostvalue = v.getId();
					  Message msg = new Message(); msg.arg1 = 33; h.sendMessage(msg); }
					 
				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow,
				pscostpopwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	/**
	 * Same request as getShopSource, but it sends arg1 3 even for an empty array and sends nothing
	 * on an error, a missing "msg" or a parse failure. It reads "shoptype" where getShopSource
	 * reads "pstime", and keeps every cxinfo entry. It returns false at once; the results arrive
	 * later through h.
	 */
	public boolean getShopSource2() {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				// A list local to this thread; once handed to the handler, this thread no longer
				// touches it.
				List<ShopBean> temshopls = new ArrayList<ShopBean>();
				Message msg = new Message();

				// Every filter value except the search term is appended to the URL exactly as it is held.
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=newshop" + "&lat="
						+ m.getLat() + "&lng=" + m.getLng() + "&limitcosttype="
						+ pscostvalue + "&ordertype=" + ordervalue
						+ "&is_waimai=1&searchvalue="+Uri.encode(searchvalue)+"&shoptype="
						+ shoptypevalue + "&page=" + page + "&areaid="
						+ areaid + "&datatype=json";
				Log.e(">>>>getShopSource>2", url);
				String str = HttpConn.getStr(url, m);
				Log.e(">>>>>>>waimaiActivity>", str);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// An error response ends the thread here without any message.
					if (json.getString("error").equals("true")) {

					} else {

						if (!json.isNull("msg")) {									

							JSONArray jarray = json.getJSONArray("msg");

							for (int i = 0; i < jarray.length(); i++) {

								ShopBean bb = new ShopBean();

								bb.setShopId(jarray.getJSONObject(i).getString(
										"shopid"));
								bb.setShopName(jarray.getJSONObject(i)
										.getString("shopname"));
								bb.setJuLi(jarray.getJSONObject(i).getString(
										"juli"));
								bb.setLimitCost(jarray.getJSONObject(i)
										.getString("limitcost"));
								bb.setSellcount(jarray.getJSONObject(i)
										.getString("sellcount"));
								bb.setShopImg(jarray.getJSONObject(i)
										.getString("shopimg"));
								bb.setOpenType(jarray.getJSONObject(i)
										.getString("opentype"));

								bb.setsendtype(jarray.getJSONObject(i)
										.getString("sendtype"));
								bb.setpscost(jarray.getJSONObject(i).getString(
										"pscost"));
								bb.setcanps(jarray.getJSONObject(i).getString(
										"canps"));
								bb.setstarttime(jarray.getJSONObject(i)
										.getString("starttime"));
								bb.setarrivetime(jarray.getJSONObject(i)
										.getString("arrivetime"));
								
								bb.setShoptype(jarray.getJSONObject(i)
										.getString("shoptype"));
								
								bb.setaddress(jarray.getJSONObject(i)
										.getString("address"));
								bb.setPoint(jarray.getJSONObject(i)
										.getString("point"));
								
								// getJSONArray throws JSONException when a shop has no "cxinfo"
								// key, which abandons the whole page in the catch below.
								JSONArray arraycx = jarray.getJSONObject(i).getJSONArray("cxinfo");
								List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
								if (arraycx!=null&&arraycx.length()>0) {
									for (int j = 0; j < arraycx.length(); j++) {
										ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
										// controltype values "1" to "4" copy the entry's name into
										// one of four flags on the shop, and a repeated type
										// overwrites the earlier name. Every entry, whatever its
										// type, is also added to the activity list.
										String checketypeString = arraycx.getJSONObject(j).getString("controltype");
										if (checketypeString.equals("1")) {
											bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
										}else if (checketypeString.equals("2")) {
											bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
										}else if (checketypeString.equals("3")) {
											bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
										}else if (checketypeString.equals("4")) {
											bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
										}
										shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
										shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
										activityBeans.add(shopdetActivityBean);
									}
								}
								bb.setActivityBeans(activityBeans);
								temshopls.add(bb);

							}

							msg.obj = temshopls;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}

				} catch (JSONException e2) {

					e2.printStackTrace();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
		return false;
	}

	/**
	 * Used for the first load, pull-to-refresh, load-more and address changes. An error response,
	 * a missing "msg" or a parse failure calls postOnLoad so the list stops its spinners. An empty
	 * array sends arg1 39 and a non-empty one sends arg1 3.
	 */
	public boolean getShopSource() {
		Thread th = new Thread() {
			@Override
			public void run() {
				super.run();
				List<ShopBean> temshopls = new ArrayList<ShopBean>();
				Message msg = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=newshop" + "&lat="
						+ m.getLat() + "&lng=" + m.getLng() + "&limitcosttype="
						+ pscostvalue + "&ordertype=" + ordervalue
						+ "&is_waimai=1&searchvalue="+Uri.encode(searchvalue)+"&shoptype="
						+ shoptypevalue + "&page=" + page + "&areaid="
						+ areaid + "&datatype=json";
				// A blocking network call, which is why this runs on a worker thread and not on
				// the main thread.
				String str = HttpConn.getStr(url, m);
				Log.e(">>>>getShopSource>1", url);
				JSONObject json;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						postOnLoad();
					} else {
						if (!json.isNull("msg")) {
							JSONArray jarray = json.getJSONArray("msg");
							if (jarray.length() < 1) {
								msg.arg1 = 39;
								h.sendMessage(msg);
							} else {
								for (int i = 0; i < jarray.length(); i++) {
									ShopBean bb = new ShopBean();

									bb.setShopId(jarray.getJSONObject(i)
											.getString("shopid"));
									bb.setShopName(jarray.getJSONObject(i)
											.getString("shopname"));
									bb.setJuLi(jarray.getJSONObject(i)
											.getString("juli"));
									bb.setLimitCost(jarray.getJSONObject(i)
											.getString("limitcost"));
									bb.setSellcount(jarray.getJSONObject(i)
											.getString("sellcount"));
									bb.setShopImg(jarray.getJSONObject(i)
											.getString("shopimg"));
									bb.setOpenType(jarray.getJSONObject(i)
											.getString("opentype"));

									bb.setsendtype(jarray.getJSONObject(i)
											.getString("sendtype"));
									bb.setpscost(jarray.getJSONObject(i)
											.getString("pscost"));
									bb.setcanps(jarray.getJSONObject(i)
											.getString("canps"));
									bb.setstarttime(jarray.getJSONObject(i)
											.getString("starttime"));
									bb.setarrivetime(jarray.getJSONObject(i)
											.getString("arrivetime"));
									// getString throws JSONException when the key is missing, so a
									// shop without "pstime" aborts the page through the catch
									// below.
									bb.setPstime(jarray.getJSONObject(i)
											.getString("pstime") == null ? ""
											: jarray.getJSONObject(i)
													.getString("pstime"));
									bb.setaddress(jarray.getJSONObject(i)
											.getString("address"));
									bb.setPoint(jarray.getJSONObject(i)
											.getString("point"));

									
									JSONArray arraycx = jarray.getJSONObject(i).getJSONArray("cxinfo");
									List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
									if (arraycx!=null&&arraycx.length()>0) {
										for (int j = 0; j < arraycx.length(); j++) {
											ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
											String checketypeString = arraycx.getJSONObject(j).getString("controltype");
											if (checketypeString.equals("1")) {
												bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("2")) {
												bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("3")) {
												bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("4")) {
												bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
											}
											shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
											shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
											// The "Appset" preference is read once per entry.
											// Activity entries are kept only when mobilemodule is
											// "2", but the four flags above are set either way.
											SharedPreferences preferences1=getSharedPreferences("Appset", MODE_PRIVATE);				
											String Mobilemodule= preferences1.getString("mobilemodule", "0")==null?"":preferences1.getString("mobilemodule", "0");
											if (Mobilemodule.equals("2")) {
												activityBeans.add(shopdetActivityBean);
											}
											
										}
									}
									bb.setActivityBeans(activityBeans);
									temshopls.add(bb);
								}
								// Handing the list over in msg.obj means only the main thread
								// touches shopls.
								msg.obj = temshopls;
								msg.arg1 = 3;
								h.sendMessage(msg);

							}

						} else {
							postOnLoad();
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					postOnLoad();
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
		return false;
	}

	/**
	 * Drill-down area picker; areals must already hold the current level, filled by getarearr. A
	 * tap on an area with no children sets areaid and reloads from page 1. A tap on any other area
	 * loads its children and rebuilds the popup under the same anchor. Each tapped name is
	 * appended to areamapname with no separator, so "A" then "B" gives "AB".
	 */
	private void initmapWindow(final View parent) {
		myLoginView = LayoutInflater.from(this).inflate(R.layout.popup_window,
				null);
		LinearLayout selectview = (LinearLayout) myLoginView
				.findViewById(R.id.selectview);
		Mylog.d("waimaiACtivity", "加载店铺区域切换弹出层");
		selectview.removeAllViews();
		for (int i = 0; i < areals.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.item_area,
					null);
			tempview.setId(i);
			TextView areaname = (TextView) tempview.findViewById(R.id.areaname);
			areaname.setText(areals.get(i).getname());
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
					mPopupWindow.dismiss();
					// areaCount below 1 means the tapped area has no children, so it is treated as
					// the final choice.
					if (areaCount(Integer.parseInt(areals.get(v.getId()).getId())) < 1) {
						mPopupWindow = null;
						areamapname = areamapname
								+ areals.get(v.getId()).getname();
						areaid = areals.get(v.getId()).getId();
						page = 1;
						is_showpage = true;
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					} else {
						areamapname = areamapname
								+ areals.get(v.getId()).getname();
						getarearr(Integer
								.parseInt(areals.get(v.getId()).getId()));
						// Replaces mPopupWindow with the next level's popup before showing it,
						// which is why the field is not cleared in this branch.
						initmapWindow(parent);
						mPopupWindow.showAsDropDown(parent);
					}

					}

				}
			});
		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(
				myLoginView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	/**
	 * Counts the area rows with the given parent_id; returns 0 if the query fails.
	 */
	public long areaCount(int parentid) {
		long shu = 0;
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from area where parent_id=" + parentid, null);
		try {
			cursor.moveToFirst();
			shu = cursor.getLong(0);

		} catch (Exception e) {
			e.printStackTrace();
			return shu;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return shu;
	}

	/**
	 * Dismisses any open popup, closes the database and the last cursor, unregisters from MyApp
	 * and clears the static reference only if it still points here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		if (db != null) {
			db.close();
		}

		if (cursor != null) {
			cursor.close();
		}
		m.getActivity().remove(this);
		if (waimai == this) {
			waimai = null;
		}
	}

	/**
	 * Ends both the refresh and the load-more animations, stamps the refresh time and clears
	 * is_loading, so the next pull is accepted. It touches views, so it must run on the main
	 * thread.
	 */
	private void onLoad() {
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		is_loading = false;
	}

	/**
	 * Worker threads use this to run onLoad on the handler's thread instead of their own.
	 */
	private void postOnLoad() {
		h.post(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		});
	}

	/**
	 * Ignored while a load is pending. Otherwise it resets to page 1 and starts the fetch after a
	 * 500 ms delay on the handler.
	 */
	@Override
	public void onRefresh() {
		if (!is_loading) {
			is_loading = true;
			page = 1;	
			
					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							getShopSource();

						}
					}, 500);
			
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		// Date and time are separated by four spaces in the refresh label.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	/**
	 * page goes up before the fetch, for example from 1 to 2, and stays there even if that page
	 * comes back empty.
	 */
	@Override
	public void onLoadMore() {
		if (!is_loading) {
			is_loading = true;
			page++;		
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							getShopSource();
						}
					}, 500);
			
		}
	}

	/**
	 * Finishes on the first back press and ignores auto-repeats; every key is reported as
	 * unhandled by returning false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Scroll-based paging. When the last child's bottom meets the list's bottom and is_showpage is
	 * false, the next page is requested and is_showpage is set true. That blocks repeats until the
	 * handler clears the flag.
	 */
	private class OnScrollListenerImple implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView listview, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// With 5 rows above the screen and 6 visible out of 11, lastItem is 11, equal to the
			// total, so the end has been reached.
			int lastItem = firstVisibleItem + visibleItemCount;

			if (lastItem == totalItemCount && listView != null) {
				// getChildAt returns null when the list has no children; the resulting exception
				// is caught here and logged.
				try {
					View lastItemView = listView
							.getChildAt(listView.getChildCount() - 1);
					if (listView.getBottom() == lastItemView.getBottom()) {
						boolean checkpage = is_showpage;

						if (checkpage) {

						} else {
							page = page + 1;
							is_showpage = true;
							Mylog.d("waimaiACtivity", "滑动到最下面");
							getShopSource();

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API level 19, so older versions skip the window
		// flag but still set up the tint manager.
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
