/*
 * Shows a paged list of shops from a web endpoint, filtered by shop type (from a local SQLite
 * table), sort order, search text, area, delivery method and promotion type. All filter and paging
 * state lives in instance fields, and each filter change sets page back to 1 and calls
 * getShopSource. getShopSource builds a query URL from those fields on a worker thread, parses the
 * JSON into ShopBean objects and posts a Message whose arg1 selects a case in the handler h. The
 * handler runs on the main thread and replaces or extends shopls, then switches between the list
 * and the empty view. Pull-to-refresh and load-more callbacks use is_loading to block overlapping
 * fetches, and onLoad clears it.
 */
package com.ixnedor.yh;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.Main_ShopActivitysAdapter3;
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
import util.WebCache;

/**
 * Shop list screen. The latest instance sits in the public static field market. All list data is
 * fetched on a worker thread and applied on the main thread through the instance's handler h.
 */
public class MarketActivity extends Activity implements XListView.IXListViewListener{
	private Context mcontext;
	/**
	 * Hex colour string read in initColor, which runs first in onCreate. It tints the top bar and
	 * the confirm button built in getPopwindow.
	 */
	String color;
	/** 屏幕宽度 */
	private int mScreenWidth;
	private int mScreenHeight;
	/** PopupWindow对象 */
	private PopupWindow mPopupWindow;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private XListView ListViewOrder;
	private LinearLayout ll_noshop;
	private ShopData3 spbd;
	private List<ShoptypeBean> shoptypels;
	private List<AreaBean> areals;
	private List<ShopBean> shopls;
	private List<ShopBean> temshopls;

	/**
	 * Empty until a leaf area is picked in initmapWindow. It is sent unchanged as the areaid query
	 * parameter.
	 */
	private String areaid = "";

	MyApp myApp = null;

	// 头部图片
	private ImageView headerImageView;
	private View imageHeaderView;

	LinearLayout shoplayout = null;
	LinearLayout shoptype = null;
	LinearLayout orderby = null;
	LinearLayout pscost = null;
	/**
	 * Measured widths kept current by the pre-draw listeners in bindbtn. Each stays 0 until its
	 * view has been drawn once.
	 */
	private int shoptypepopwidth = 0;
	private int orderbypopwidth = 0;
	private int pscostpopwidth = 0;

	/**
	 * Labels built once in onCreate. The position of an entry in orderlist becomes the ordertype
	 * value sent to the server, because initorderbyWindow uses each row's index as both its view
	 * id and ordervalue.
	 */
	List<String> pscostlist = new ArrayList<String>();
	List<String> orderlist = new ArrayList<String>();

	/**
	 * These three values go straight into the fetch URL. A shoptypevalue of 0 means all types, and
	 * ordervalue is an orderlist index except after a tap on pscost, which sets it to 3.
	 */
	private int pscostvalue = 0;
	private int ordervalue = 0;
	private int shoptypevalue = 0;

	/**
	 * Set by onRefresh and onLoadMore and cleared by onLoad, so a second pull gesture is ignored
	 * while a delayed fetch is still pending.
	 */
	private boolean is_loading = false;
	/**
	 * Search text from the search dialog with "%" and spaces removed. getShopSource Uri-encodes it
	 * into the URL.
	 */
	private String searchvalue = "";
	/**
	 * Created in onCreate before any fetch starts. Worker threads post results to it, and
	 * onRefresh and onLoadMore schedule their delayed fetches on it.
	 */
	public Handler h=null;

	/**
	 * Grows by the name of each area tapped in initmapWindow; tapping parent "North" and then
	 * child "Park" gives "NorthPark". Handler case 33 shows it only when it is non-empty.
	 */
	private String areamapname = "";
	View myLoginView;
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static MarketActivity market;

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Shared by gettypearr, getarearr and areaCount. Each of them reassigns it and closes it in
	 * its finally block, and onDestroy closes it once more.
	 */
	private Cursor cursor=null;

	/**
	 * One-based page number. onLoadMore increments it before fetching, and handler cases 0 and 39
	 * step it back when it is above 1, so a failed or empty next page is requested again on the
	 * next pull.
	 */
	private int page = 1;// 请求第一页

	/**
	 * Set to true when a filter changes or when a response has a null msg, and set to false after
	 * handler case 3 applies a page.
	 */
	private boolean is_showpage = true;
	/**
	 * Shop type id from the launching intent. Any non-null value other than "0" is parsed with
	 * Integer.parseInt, so a non-numeric extra throws in onCreate.
	 */
	private String sendid = "";// 传进来的店铺分类id
	/**
	 * Delivery method filter: "" for none, or "1" or "2" as chosen in getPopwindow.
	 */
	private String sendtype = "";// 配送方式
	/**
	 * Promotion filter code, "1" to "4", chosen in getPopwindow, or "" after the clear button.
	 */
	private String controltype = ""; // 促销活动类型
	LinearLayout llscreen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shoplist);

		Log.e("Activity:", getClass().getName().toString());

		// Must run before getPopwindow, which parses color.
		initColor();

		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();

		// Registers this screen in the application's activity list. onDestroy removes it again.
		ArrayList<Activity> activityList = myApp.getActivity();
		activityList.add(this);
		mcontext = this;

		market = this;

		// 初始化顶部图片
		imageHeaderView = View.inflate(mcontext, R.layout.item_imageheader, null);
		headerImageView = (ImageView) imageHeaderView.findViewById(R.id.imageView);
		// 头部图片结束
		orderlist.add(getString(R.string.comprehensive_ranking));
		orderlist.add(getString(R.string.praise_priority));
		orderlist.add(getString(R.string.lowest_bid_price));

		// The delivery-cost labels embed the app's money name. For example, with money name "$"
		// the third label reads "5$" followed by the to_ten string and "$".
		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_five)+myApp.getMoneyname());
		pscostlist.add("5" + myApp.getMoneyname()+getString(R.string.to_ten)+myApp.getMoneyname());
		pscostlist.add("10" + myApp.getMoneyname()+getString(R.string.more_than));

		sendid = getIntent().getStringExtra("sendid");


		// A missing extra and "0" both mean all types. For example, "12" gives shoptypevalue 12,
		// and gettypearr then shows that type's name in the header.
		if (sendid != null && !sendid.equals("0")) {
			shoptypevalue = Integer.parseInt(sendid);
		} else {
			shoptypevalue = 0;
		}

		// The lists must exist before ShopData3 and the handler are created, because both hold on
		// to shopls.
		shoptypels = new ArrayList<ShoptypeBean>();
		areals = new ArrayList<AreaBean>();
		shopls = new ArrayList<ShopBean>();
		temshopls = new ArrayList<ShopBean>();

        RelativeLayout top= (RelativeLayout) findViewById(R.id.top);
        final TextView view1= (TextView) findViewById(R.id.mapbtn);
        ImageView view2= (ImageView) findViewById(R.id.imageView3);
        llscreen= (LinearLayout) findViewById(R.id.llscreen);
        // Toggles the delivery and promotion filter popup. getPopwindow only builds the window, so
        // it is shown here below the tapped view.
        llscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    getPopwindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });

		pscost = (LinearLayout) findViewById(R.id.pscost);
		// Sets ordertype 3, a value that no orderlist row produces, then restarts from page 1
		// without going through the handler.
		pscost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ordervalue = 3;
				page = 1;
				getShopSource();
			}
		});

		TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
		// When location is unavailable, a fixed message replaces the detailed place name.
		if (myApp.Ismap == false) {
			mapnametext.setText(getString(R.string.location_fail));
		} else {
			mapnametext.setText(myApp.mapnameParticular);
		}
		ll_noshop = (LinearLayout) findViewById(R.id.ll_noshop);
		ListViewOrder = (XListView) findViewById(R.id.listView1);
		// Registering this activity as the listener routes pull gestures to onRefresh and
		// onLoadMore.
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);

		// The adapter is given the same shopls list that handler case 3 fills. At this point
		// shopls has just been created, so the empty view stays up until the first fetch answers.
		spbd = new ShopData3(mcontext, shopls,
				getApplicationContext(), ListViewOrder,0);
		if (shopls.size() == 0) {
			ListViewOrder.setVisibility(View.GONE);
			ll_noshop.setVisibility(View.VISIBLE);
		} else {
			ListViewOrder.setVisibility(View.VISIBLE);;
			ll_noshop.setVisibility(View.GONE);
		}
		ListViewOrder.setAdapter(spbd);
		
		h=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 carries the result code. Cases 0, 3 and 39 come from getShopSource, and
				// case 33 comes from the filter pickers.
				switch(msg.arg1){
				// Error flag or null msg. On page 1 the empty view is shown; on a later page the
				// page number is stepped back so the next load-more asks for the same page.
				case 0:  //无店铺
					onLoad();
					if (page == 1) {
						ll_noshop.setVisibility(View.VISIBLE);
						ListViewOrder.setVisibility(View.GONE);
					}
					if (page > 1) {
						page--;
					}
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
					break;
				case 3://店铺数据加载
					// msg.obj is the list the worker filled. Page 1 replaces shopls and later
					// pages append to it; for example, a second page of 10 after 10 leaves 20
					// shops.
					temshopls = (List<ShopBean>) msg.obj;
					onLoad();
					if (page == 1) {
						shopls.clear();
					}

					for (int i = 0; i < temshopls.size(); i++) {
						ShopBean cc = temshopls.get(i);
						shopls.add(cc);
					}

					if (shopls.size() > 0) {
						ll_noshop.setVisibility(View.GONE);
						ListViewOrder.setVisibility(View.VISIBLE);
						spbd.setData(shopls);
					} else {
						ll_noshop.setVisibility(View.VISIBLE);
						ListViewOrder.setVisibility(View.GONE);
					}

					// A full page of exactly 10 shows the loading hint; fewer, for example 7,
					// shows the all-shops-shown hint.
					if (temshopls.size() == 10) {
						ListViewOrder.mFooterView.mHintView.setText(getString(R.string.loading_sign));
					} else if (temshopls.size() < 10) {
						ListViewOrder.mFooterView.mHintView.setText(getString(R.string.show_all_shop));
					}
					
					// Reattached on every page. The row id arg3 is used as the index into shopls,
					// and goodlistmodule "0" opens the goods list in "single" mode, any other
					// value in "even" mode.
					ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (!Util.isFastDoubleClick()) {
								Intent intent = new Intent();
								int k = (int) arg3;
								intent.putExtra("shopId", shopls.get(k).getShopId());
								intent.putExtra("openType", shopls.get(k).getOpenType());
								intent.putExtra("shopType", shopls.get(k).getShoptype());
								intent.putExtra("shopLogo", shopls.get(k).getShopImg());
								if (shopls.get(k).getGoodlistmodule().equals("0")) {
									intent.putExtra("type", "single");
								} else {
									intent.putExtra("type", "even");

								}
								intent.setClass(MarketActivity.this, ShopGoodListActivity.class);
								startActivity(intent);
							}
						}
					});
					is_showpage = false;
					break;
				// Swaps the current popup's content for the select view of a freshly inflated
				// popup_window layout.
				case 44:
					Mylog.d("Marketactivity", "2次选择地址");
					LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
					myLoginView = layoutInflater.inflate(R.layout.popup_window, null);
					LinearLayout selectview = (LinearLayout) myLoginView.findViewById(R.id.selectview);

					mPopupWindow.setContentView(selectview);
					break;
				// Posted by the search, shop type, order and area pickers. It shows the
				// accumulated area name when there is one, then reloads from page 1.
				case 33: {
					if (areamapname != null && !areamapname.equals("")) {
						TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
						mapnametext.setText(areamapname);
					}
					Mylog.d("Marketactivity", "调用刷新");
					page = 1;
					getShopSource();
					break;
				}
			// Posted when parsing fails. It rolls back paging like case 0 but leaves both views as
			// they are.
			case 39:
				onLoad();
				if (page > 1) {
					page--;
				}
				break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							myApp.getMapname());
					break;
				// The text in msg.obj becomes the location label, and the list reloads from page
				// 1.
				case 112: {
					String ad = msg.obj.toString();
					TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
					mapnametext.setText(ad);
					page = 1;
					getShopSource();
					break;
				}
				default:
					break;
				}
			}
		};
				
				// Runs after h exists, because the listeners it installs post to h.
				bindbtn();
		
				TextView shoplistname=(TextView) findViewById(R.id.shoplistname);
				shoplistname.setText(getString(R.string.supermarket_list));
		
				helper=new DBOpenHelper(mcontext);
				// This writable handle stays open until onDestroy.
				db=helper.getWritableDatabase();
				// Loads the shop types before the first fetch so that a preselected type's name is
				// already in the header.
				gettypearr();
				LinearLayout layout= (LinearLayout) findViewById(R.id.shoptype);
				getShopSource();


	}
	/**
	 * Falls back to "#ff6e6e" when nothing is stored. Color.parseColor throws
	 * IllegalArgumentException if the stored string is malformed.
	 */
	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		this.color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(this.color));
	}
	/**
	 * Appends an "all" entry with id "0" first, so position 0 of the type popup clears the type
	 * filter. It then adds every shoptype row with cattype 1, in cursor order. It appends without
	 * clearing, and onCreate calls it once.
	 */
	public void gettypearr(){
					ShoptypeBean bb2=new ShoptypeBean();
					bb2.setId("0");
					bb2.setname(getString(R.string.all_sort));
					shoptypels.add(bb2);
		try {
			cursor=helper.getReadableDatabase().rawQuery("select * from shoptype where cattype = 1", null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					ShoptypeBean bb=new ShoptypeBean();
					int _id=cursor.getInt(cursor.getColumnIndex("id"));
					bb.setId(String.valueOf(_id));
					bb.setname(cursor.getString(cursor.getColumnIndex("name")));
					// Only when a type was passed in does the header label take the matching row's
					// name.
					if(shoptypevalue>0){
						if (_id == shoptypevalue) {
							TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
							shoptypename.setText(cursor.getString(cursor.getColumnIndex("name")));
						}
					}		
					shoptypels.add(bb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();//释放资源
			}
		}
	}

	
	/**
	 * Replaces areals with the areas whose parent_id equals parentid. The int is concatenated
	 * straight into the SQL.
	 */
	public void getarearr(int parentid){
		cursor=helper.getReadableDatabase().rawQuery("select * from area where parent_id ="+parentid, null);
		Mylog.d("Marketactivity", "获取区域数据");
		areals.clear();
		try {
			if(cursor!=null){
				while(cursor.moveToNext()){
					AreaBean bb=new AreaBean();
					int _id=cursor.getInt(cursor.getColumnIndex("id"));
					int parent_id=cursor.getInt(cursor.getColumnIndex("parent_id"));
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
		} finally {
			if (cursor != null) {
				cursor.close();//释放资源
			}
		}
	}
	
	public void bindbtn(){
		
		ImageView closebtn=(ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView searchbtn=(ImageView) findViewById(R.id.searchbtn);
		// Opens a search dialog. On submit the text is trimmed, and "%" and spaces are removed;
		// for example " a b%c " becomes "abc". It then posts case 33.
		searchbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
				myLoginView = layoutInflater.inflate(R.layout.item_search, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
						mcontext, R.style.AlertDialogCustom));
				builder.setTitle(getString(R.string.enter_search_content))
						.setIcon(R.drawable.iconsearch).setView(myLoginView)
						.setPositiveButton(getString(R.string.submit_search),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (!Util.isFastDoubleClick()) {
									page = 1;
									is_showpage = true;
									EditText etid = (EditText) myLoginView.findViewById(R.id.name);
									searchvalue = etid.getText().toString().trim().replaceAll("%", "").replace(" ", "");
									Message msg = new Message();
									msg.arg1 = 33;
									h.sendMessage(msg);
								}

							}
						})
						.setNegativeButton(getString(R.string.app_cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
						
			}
		});
		
		
		
		TextView mapbtn=(TextView) findViewById(R.id.mapbtn);
		// Opens the city picker screen.
		mapbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MarketActivity.this, ChangecityActivity.class);
				startActivity(intent);
			}
		});
		
		shoptype = (LinearLayout) findViewById(R.id.shoptype);
		// A second tap while any popup is open only dismisses it and clears mPopupWindow.
		shoptype.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v) {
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
		orderby.setOnClickListener(new View.OnClickListener(){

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
		
		// Pre-draw listeners run on every draw pass and return true, so drawing continues and the
		// stored widths follow layout changes.
		ViewTreeObserver vto = shoptype.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
				// 获取宽度 
				int width = shoptype.getMeasuredWidth();
				shoptypepopwidth = width;
				return true; 
			}
		});
		
		ViewTreeObserver vto2 =orderby.getViewTreeObserver(); 
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
			// 获取宽度 
				int width = orderby.getMeasuredWidth();
				orderbypopwidth = width;
				return true; 
			}
		});
		
		ViewTreeObserver vto3 =pscost.getViewTreeObserver(); 
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
			// 获取宽度 
				int width = pscost.getMeasuredWidth();
				pscostpopwidth = width;
				
				return true; 
			}
		});
		
		
		// Highlights the "index" entry of the bottom menu.
		BottomMenu bb = (BottomMenu) findViewById(R.id.BottomMenu);
		bb.SetOn("index");
		
		
	}
	public void Inishop(){
	}


	
	/**
	 * Builds a full-width popup listing shoptypels through MyTimeAdapter and anchors it at
	 * shoptype.
	 */
	private void initshoptypeWindow() {
		View popupWindow = LayoutInflater.from(MarketActivity.this).inflate(
				R.layout.popup_window, null);
		ListView listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
		
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();

		mPopupWindow.showAsDropDown(shoptype);
		MyTimeAdapter adaptertime = new MyTimeAdapter();

		listviewfortime.setAdapter(adaptertime);
		// The position i indexes shoptypels directly, and its id is parsed to an int, so the "all"
		// entry sets shoptypevalue to 0.
		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				if (!Util.isFastDoubleClick()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
					page = 1;
					is_showpage = true;
					TextView shoptypename = (TextView) findViewById(R.id.shoptypename);
					ShoptypeBean bbc = shoptypels.get(i);
					shoptypename.setText(bbc.getname());
					shoptypevalue = Integer.parseInt(bbc.getId());
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);
				}
			}
		});

	}
	
	/**
	 * Builds one row per orderlist entry, using the row's index as its view id. It does not show
	 * the window; the orderby click handler does.
	 */
	private void initorderbyWindow() {
		View popupWindow = LayoutInflater.from(MarketActivity.this).inflate(R.layout.popup_window_white, null);
		LinearLayout selectview = (LinearLayout) popupWindow.findViewById(R.id.selectview);
		Mylog.d("Marketactivity", "加载排序分类弹出层");
		for (int i = 0; i < orderlist.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.popup_item, null);
			tempview.setId(i);
			TextView textView1 = (TextView) tempview.findViewById(R.id.textView1);
			textView1.setText(orderlist.get(i));
			
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						page = 1;
						is_showpage = true;
						TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
						orderbyname.setText(orderlist.get(v.getId()));
						// The tapped row's view id is its orderlist index, so "praise priority"
						// sends ordertype 1.
						ordervalue = v.getId();
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					}
				}
			});

		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The width comes from the last measure of orderby; it is 0 if orderby has not been drawn
		// yet.
		mPopupWindow = new PopupWindow(popupWindow, orderbypopwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();

	}
	
	
	/**
	 * Returns false straight away. The result arrives later through h, and the worker reads the
	 * filter fields at the moment it runs, not at the moment of the call.
	 */
	public boolean getShopSource() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Each fetch fills its own list, which reaches the handler in msg.obj.
				final List<ShopBean> temshopls = new ArrayList<ShopBean>();

				Message msg = new Message();
				msg.obj = temshopls;
				// For example, ordervalue 1, page 2 and shoptypevalue 0 put "ordertype=1",
				// "shoptype=0" and "page=2" into the query, while shopopentype is always 1.
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=newshop&lat="
						+ myApp.getLat() + "&lng=" + myApp.getLng()
						+ "&limitcosttype=" + pscostvalue + "&ordertype="
						+ ordervalue + "&shopopentype=" + 1
						+ "&searchvalue=" + Uri.encode(searchvalue) + "&shoptype="
						+ shoptypevalue + "&page=" + page + "&areaid="
						+ areaid + "&datatype=json"
						+ "&adcode=" + myApp.getAdcode()
						+ "&sendtype="+sendtype
						+ "&cxtype="+controltype;
				Log.e("shoplisturl---------",url);
				// The response string is parsed as JSON, and anything that is not valid JSON leads
				// to case 39.
				String str = WebCache.getInstance().getValue(url, myApp);
				try {
					JSONObject json=new JSONObject(str);
					// An "error" value of "true" or a null "msg" both post case 0. An empty array
					// posts case 3 with an empty list, which on page 1 clears the list and shows
					// the empty view.
					if(json.getString("error").equals("true")){
						msg.arg1 = 0;
						h.sendMessage(msg);
					}else if(json.isNull("msg")){
						msg.arg1 = 0;
						h.sendMessage(msg);
						is_showpage = true;
					}else {
						JSONArray jarray = json.getJSONArray("msg");
						if (jarray.length() < 1) {
							msg.arg1 = 3;
							h.sendMessage(msg);
						} else {
							// Every field read with getString throws JSONException when its key is
							// absent, which drops the whole page into case 39. Only is_show_ztimg
							// and ztimg have their own fallback.
							for (int i = 0; i < jarray.length(); i++) {
								ShopBean bb = new ShopBean();
								bb.setGoodlistmodule(jarray.getJSONObject(i).getString("goodlistmodule"));
								bb.setShopId(jarray.getJSONObject(i).getString("shopid"));
								bb.setShopName(jarray.getJSONObject(i).getString("shopname"));
								bb.setJuLi(jarray.getJSONObject(i).getString("juli"));
								bb.setLimitCost(jarray.getJSONObject(i).getString("limitcost"));
								bb.setSellcount(jarray.getJSONObject(i).getString("sellcount"));
								bb.setShopImg(jarray.getJSONObject(i).getString("shopimg"));
								bb.setOpenType(jarray.getJSONObject(i).getString("opentype"));
								bb.setsendtype(jarray.getJSONObject(i).getString("sendtype"));
								bb.setpscost(jarray.getJSONObject(i).getString("pscost"));
								bb.setcanps(jarray.getJSONObject(i).getString("canps"));
								bb.setstarttime(jarray.getJSONObject(i).getString("starttime"));
								bb.setarrivetime(jarray.getJSONObject(i).getString("arrivetime"));
								bb.setPstime(jarray.getJSONObject(i).getString("starttime") != null ? jarray.getJSONObject(i).getString("pstime") : "");
								bb.setaddress(jarray.getJSONObject(i).getString("address"));
								bb.setPoint(jarray.getJSONObject(i).getString("point"));
								bb.setShoptype(jarray.getJSONObject(i).getString("shoptype"));
								bb.setPsimg(jarray.getJSONObject(i).getString("psimg"));

								try {
									bb.setIs_show_ztimg(jarray.getJSONObject(i).getString("is_show_ztimg"));
									bb.setZtimg(jarray.getJSONObject(i).getString("ztimg"));
								} catch (Exception e) {
									bb.setIs_show_ztimg(null);
								}

								// A missing cxinfo array also throws. Control types "1" to "4"
								// copy the entry's name into one of four promotion fields, and
								// every entry becomes a ShopdetActivityBean with its name and
								// image URL.
								JSONArray arraycx = jarray.getJSONObject(i).getJSONArray("cxinfo");
								List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
								if(arraycx != null && arraycx.length()>0){
									for(int j=0;j<arraycx.length(); j++){
										ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
											String checketypeString = arraycx.getJSONObject(j).getString("controltype");
											if (checketypeString.equals("1")) {
												bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("2")) {
												bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("3")) {
												bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
											} else if (checketypeString.equals("4")){
												bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
											}
										shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
										shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
										SharedPreferences preferences1 = getSharedPreferences("Appset", MODE_PRIVATE);
										String tiji = "0";
										if(preferences1.getString("mobilemodule", "0") != null) {
											tiji = preferences1.getString("mobilemodule", "0");
										}
										activityBeans.add(shopdetActivityBean);
									}
								}

								bb.setActivityBeans(activityBeans);

								temshopls.add(bb);
							}
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message err = new Message();
					err.arg1 = 39;
					h.sendMessage(err);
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
	 * Builds an area picker from areals. A leaf area (no children) sets areaid and posts case 33.
	 * An area with children loads them into areals, rebuilds this window and shows it under the
	 * same parent. Either way, the tapped name is appended to areamapname.
	 */
	private void initmapWindow(final View parent) {
		
		myLoginView = LayoutInflater.from(MarketActivity.this).inflate(R.layout.popup_window, null);
		LinearLayout selectview = (LinearLayout) myLoginView.findViewById(R.id.selectview);
		Mylog.d("Marketactivity", "加载切换地址弹出层");
		selectview.removeAllViews();		
		for (int i = 0; i < areals.size(); i++) {
			View tempview = View.inflate(mcontext, R.layout.item_area, null);
			tempview.setId(i);
			TextView areaname = (TextView) tempview.findViewById(R.id.areaname);
			areaname.setText(areals.get(i).getname());

			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						// The tapped view's id is its index in areals, and that area's id becomes
						// the parent id for the child count.
						long shu = areaCount(Integer.parseInt(areals.get(
								v.getId()).getId()));
						if (shu < 1) {
							// /触发提交 商家列表
							mPopupWindow = null;
							areamapname += areals.get(v.getId()).getname();				
							areaid=areals.get(v.getId()).getId();
							
							Message msg = new Message();
							msg.arg1 = 33;
							h.sendMessage(msg);

						} else {
							areamapname += areals.get(v.getId()).getname();
							// / 触发对应ID为Parentid的子集刷新
							getarearr(Integer.parseInt(areals
									.get(v.getId()).getId()));
							initmapWindow(parent);
							mPopupWindow.showAsDropDown(parent);
						}
					}
				}
			});

		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(myLoginView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();

	}

	/**
	 * Shows the name of each shoptypels entry. getItem returns null and getItemId returns 0, so
	 * click handlers must rely on the position.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.e("长度0000000", shoptypels.size() + "   长度");
			return shoptypels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when none is recycled, and caches its TextView in a Holder
			// stored as the view's tag.
			if (convertView == null) {
				holder = new Holder();

				convertView = View.inflate(mcontext,
						R.layout.popup_item, null);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			ShoptypeBean bbc = shoptypels.get(position);
			holder.tv1.setText(bbc.getname());
			return convertView;
		}

	}

	public final class Holder {
		TextView tv1;
	}

	//计算区域数量
	public long areaCount(int parentid) {
		long shu=0;
			cursor=helper.getReadableDatabase().rawQuery("select count(*) from area where parent_id="+parentid, null);
		      try {
		    	  cursor.moveToFirst();
		    	  shu=cursor.getLong(0);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();//释放资源
				}
			}
		     return shu;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.getActivity().remove(this);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if(db!=null){
			db.close();
		}
		if(cursor!=null){
			cursor.close();
		}
		
	}

	/**
	 * Ends both pull indicators and clears is_loading. Handler cases 0, 3 and 39 call it, one of
	 * which every fetch posts.
	 */
	private void onLoad() {
		// Called by handler cases 0, 3 and 39; every fetch posts one of them.
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		ListViewOrder.setPullLoadEnable(true);
		is_loading = false;
	}

	/**
	 * Resets to page 1 and turns load-more off until onLoad turns it back on. The fetch is posted
	 * on h with a 500 ms delay.
	 */
	@Override
	public void onRefresh() {
		if (!is_loading) {
			is_loading = true;
			page = 1;
			ListViewOrder.setPullLoadEnable(false);
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}

	/**
	 * Pattern with four spaces between the date part and the time part. It gives the refresh-time
	 * label.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	/**
	 * Advances the page before fetching; for example, page 1 becomes 2. If page 2 comes back
	 * empty, case 0 returns it to 1.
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
			},500);
		}
	}

	/**
	 * Builds the delivery method and promotion filter popup but does not show it. Taps write
	 * sendtype and controltype at once, but only the confirm button fetches again from page 1.
	 */
	private void getPopwindow(){
		View popView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);

		final LinearLayout llnetps = (LinearLayout) popView.findViewById(R.id.llnetps);
		final LinearLayout llshopps = (LinearLayout) popView.findViewById(R.id.llshopps);
		// Highlights the current delivery choice: "1" marks the shop-delivery row and "2" marks
		// the other row.
		if (sendtype.equals("1")) {
			llshopps.setBackgroundColor(0xFFFFE2E2);
			llnetps.setBackgroundColor(0x00FFFFFF);
		} else if (sendtype.equals("2")) {
			llnetps.setBackgroundColor(0xFFFFE2E2);
			llshopps.setBackgroundColor(0x00FFFFFF);
		}
		llnetps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llnetps.setBackgroundColor(0xFFFFE2E2);
				llshopps.setBackgroundColor(0x00FFFFFF);
				sendtype = "2";
			}
		});

		llshopps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendtype = "1";
				llshopps.setBackgroundColor(0xFFFFE2E2);
				llnetps.setBackgroundColor(0x00FFFFFF);
			}
		});
		final GridView gvsort = (GridView) popView.findViewById(R.id.gvsort);

		// Four fixed promotion choices, whose codes are 2, 3, 1 and 4 in grid order.
		final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
		ShopdetActivityBean b1 = new ShopdetActivityBean();
		b1.setName(getString(R.string.time_limit_reduction));
		b1.setControltype("2");
		b1.setMigurl2(R.drawable.small_jian);
		activity.add(b1);
		ShopdetActivityBean b2 = new ShopdetActivityBean();
		b2.setName(getString(R.string.sales_promotion));
		b2.setControltype("3");
		b2.setMigurl2(R.drawable.small_zhe);
		activity.add(b2);
		ShopdetActivityBean b3 = new ShopdetActivityBean();
		b3.setName(getString(R.string.give_gift));
		b3.setControltype("1");
		b3.setMigurl2(R.drawable.small_zeng);
		activity.add(b3);
		ShopdetActivityBean b4 = new ShopdetActivityBean();
		b4.setName(getString(R.string.free_distribution_fee));
		b4.setControltype("4");
		b4.setMigurl2(R.drawable.small_main);
		activity.add(b4);
		final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(mcontext, activity);

		gvsort.setAdapter(ms);
		// Marks the entry whose code equals the current controltype as selected.
		for (int i = 0; i < activity.size(); i++) {
			activity.get(i).setStatus("0");
			if (controltype.equals(activity.get(i).getControltype())) {
				activity.get(i).setStatus("1");
				if (ms != null)
					ms.notifyDataSetChanged();
			}
		}
		// A grid tap selects only that entry and stores its code in controltype.
		gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (int i = 0; i < activity.size(); i++) {
					activity.get(i).setStatus("0");
				}
				activity.get(arg2).setStatus("1");
				controltype = activity.get(arg2).getControltype();
				Log.i("controltype", controltype);
				ms.notifyDataSetChanged();
			}
		});
		TextView sure = (TextView) popView.findViewById(R.id.tvsure);
		sure.setBackgroundColor(Color.parseColor(color));
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				mPopupWindow=null;
				page = 1;
				getShopSource();
			}
		});
		TextView no = (TextView) popView.findViewById(R.id.tvclear);
		// The clear button resets both filters to "" and the highlights, without fetching.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llshopps.setBackgroundColor(0x00FFFFFF);
				llnetps.setBackgroundColor(0x00FFFFFF);
				for (int i = 0; i < activity.size(); i++) {
					activity.get(i).setStatus("0");
				}
				controltype = "";
				sendtype = "";
				ms.notifyDataSetChanged();
			}
		});
		// The popup spans the full width and wraps its content in height.
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * A back press with no repeat count finishes the screen. It returns false for every key, so
	 * the event is always reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;
	}
	/**
	 * On API 19 and above it sets the translucent status bar flag. It then enables status bar
	 * tinting with resource 0.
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
		tintManager.setStatusBarTintResource(0);
	}

}
