/*
 * Shows a shop's header (name, logo, start price, delivery fee, delivery time, notice, rotating
 * promotions) above a two-page pager holding an evaluation fragment and a merchant fragment.
 * onCreate builds the views and the static handler h, then starts a worker thread that fetches the
 * shop info and posts the result to h by arg1 code. Case 3 of h fills the header and starts a
 * promotion loop in which handler and h pass messages back and forth. The heart icon adds or
 * removes the shop from the user's collection through the same thread-then-h path. Static fields
 * expose the pager, cart view, start price, handler and current instance to other classes.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.Main_ShopActivitysAdapter2;

import frament.FramentEvaluate;
import frament.FramentMerchant;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import myview.MyListView;
import myview.RootScroller;
import myview.StickyLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

/**
 * Implements StickyLayout's give-up check, so the sticky header takes a drag only while the
 * current page's content is scrolled to its top.
 */
public class ShopMarketDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Filled on the worker thread in getShopSource and read by case 3 of h to set the title.
	 */
	ShopBean sb = new ShopBean();
	MyApp m = null;
	private FragmentManager fm;
	private ArrayList<Fragment>fragments;
	private TextView tv_limit,tv_pscost,tv_time,tv_notic,tv_cx,tv_cxnum,tv_orderdishes,tv_evaluate,tv_shop;
	private Context context;
	private String shopname = "";
	private String shopid = "";
	/**
	 * Only collect starts as ""; the others stay null until the shop fetch fills them. Because
	 * collect is neither "0" nor "1" before that, a heart tap does nothing until the fetch has
	 * run.
	 */
	private String notice_info,open,pscost,maketime,collect = "";
	String shoplogo;
	private LinearLayout colorBar,ll_1,ll_2,ll_3,image_view,ll_orderdishes,ll_evaluate,ll_shop;
	private LinearLayout closebtn,ll_subtract;
	private ImageView shopimg,cximg,iv_coll;
	/**
	 * Static so other classes can reach the cart bar; onStop hides it.
	 */
	public static View ll_cart;
	private TextView shop_title;
	private Intent intent;
	List<ShopdetActivityBean>activityBeans = new ArrayList<ShopdetActivityBean>();
	/**
	 * Each new instance replaces this static handler in onCreate, and each worker thread reads h
	 * when it sends, so results go to the most recently created screen.
	 */
	public static Handler h = null;
	/**
	 * Index in activityBeans of the promotion now shown; case 10 of h advances it and wraps it to
	 * 0.
	 */
	private int i = 0;
	/**
	 * Stays true only until the first case 3, so that case starts the promotion loop once.
	 */
	private boolean notic = true;
	private StickyLayout stickyLayout;
	private RootScroller mScrollView;
	public static CustomViewPager viewPager;
	/**
	 * Static start price, written by the fetch thread before it posts code 3.
	 */
	public static String limitcost;
	private FramentMerchant framentMerchant;
	private FramentEvaluate framentEvaluate;
	private String color;
	private PopupWindow popWin;
	/**
	 * Latest created instance; onDestroy clears it only if it still points to this one.
	 */
	public static ShopMarketDishesActivity2 shopord;

	public ImageLoader imageLoader;
	/**
	 * Set in onDestroy so a rotation message still in the queue changes no view.
	 */
	private boolean destroyed = false;
	/**
	 * This instance's own copy of h, so the rotation loop stays with this screen even after
	 * another instance replaces the static h.
	 */
	private Handler ownHandler;
	/**
	 * One half of the promotion loop. what == 1 shows promotion i and sends arg1 10 to ownHandler.
	 * Case 10 moves i on and sends what == 1 back here after 3000 ms. With three promotions, the
	 * bar shows 0, 1, 2, 0, and so on, each for three seconds.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1 && !destroyed) {
				// If i is past the end of the list (for example, the list is empty), no arg1 10 is
				// sent, and the loop stops.
				if (i<=activityBeans.size()-1) {
					tv_cx.setText(activityBeans.get(i).getName());
					imageLoader.displayImage(activityBeans.get(i).getMigurl(), cximg);
					System.out.println("receive....");
					Message msg1 = new Message();
					msg1.arg1=10;
					ownHandler.sendMessage(msg1);
				}
			}
		};
	};

	/**
	 * Order matters. initData sets context and fm, and initView finds the views that
	 * onsetOncliclistener and h use. h must exist before getShopSource starts, because the thread
	 * posts to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_orderdishes2);
		m = (MyApp) getApplicationContext();
		intent = getIntent();
		setTranslucentStatus();
		initData();
		initView();
		// shopid must be set before getShopSource, which puts it into the request URL.
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(ShopMarketDishesActivity2.this);
		shop_title.setText(shopname);
		shopord=this;
		onsetOncliclistener();
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		framentEvaluate = new FramentEvaluate();
		framentMerchant = new FramentMerchant();
		// Insertion order fixes the page indexes: 0 is evaluation and 1 is merchant.
		// giveUpTouchEvent and the tab clicks depend on this.
		fragments.add(framentEvaluate);
		fragments.add(framentMerchant);
		MyPageListAdpter adpter = new MyPageListAdpter(getSupportFragmentManager(),fragments);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adpter);
		// The adapter also listens for page changes, to recolor the tabs.
		viewPager.setOnPageChangeListener(adpter);
		// arg1 codes from the worker threads: 3 shop loaded, 8 added to collection, 9 removed, 10
		// rotation step, 1 server error text in obj, 2 missing "msg" field or bad JSON.
		h = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 3:
					Message msg1 = new Message();
					msg1.arg1 = 16;
					Log.e("收藏标记",collect);
					shop_title.setText(sb.getShopName());
					// Only "1" switches to the filled heart here; any other value keeps the
					// layout's image.
					if (collect.equals("1")) {
						iv_coll.setImageResource(R.drawable.collect2);
					}
					tv_limit.setText(getString(R.string.start_price)+m.getMoneysign()+limitcost);
					tv_pscost.setText(getString(R.string.distribution_fee)+m.getMoneysign()+pscost);
					tv_notic.setText(notice_info);
					tv_time.setText(maketime+getString(R.string.minute));
					Mylog.e("收藏标记3333333","起送价"+m.getMoneysign()+limitcost);
					// A logo with a scheme is loaded as given; otherwise it is treated as a path
					// and prefixed with the web config base.
					if (shoplogo.contains("://")) {
						imageLoader.displayImage(shoplogo, shopimg, MyApp.getDefaultOptions());
					}else {
						imageLoader.displayImage(m.getWebConfig()+shoplogo, shopimg, MyApp.getDefaultOptions());
					}

					// The promotion bar is shown, and the header height adjusted, only when the
					// shop returned at least one promotion.
					if (activityBeans.size()>0) {
						tv_cx.setText(activityBeans.get(0).getName());
						tv_cxnum.setText(activityBeans.size()+getString(R.string.number_discount));
						// notic becomes false just below, so a later code 3 does not start a
						// second loop running beside the first.
						if (notic) {
							Message msg11 = new Message();
							msg11.what=1;
							handler.sendMessage(msg11);
						}
						ll_subtract.setVisibility(View.VISIBLE);
						LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
						// Header height is the sticky header's measured height plus 26 dp; at
						// density 2.0, dip2px adds 52 px.
						stickyLayout.setHeaderHeight(sticky_header.getMeasuredHeight()+dip2px(context,26), true);
					}else {
						ll_subtract.setVisibility(View.GONE);
					}
					notic = false;

					// Tapping the notice or the promotion bar opens the same info popup through
					// doView.
					tv_notic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							doView(arg0);
						}
					});
					ll_subtract.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							doView(arg0);
						}
					});
					break;
				case 8:
					iv_coll.setImageResource(R.drawable.collect2);
					Toast.makeText(ShopMarketDishesActivity2.this, getString(R.string.collection_success), Toast.LENGTH_LONG).show();
					collect="1";
					break;
				case 9:
					iv_coll.setImageResource(R.drawable.shopheart);
					Toast.makeText(ShopMarketDishesActivity2.this, getString(R.string.cancel_collection), Toast.LENGTH_LONG).show();
					collect="0";
				break;
				case 10:
					// Wraps at the last index. With three promotions, i goes 0→1→2→0; with one
					// promotion, it stays 0.
					if (i<activityBeans.size()-1) {
						i++;
					}else {
						i = 0;
					}
					handler.sendEmptyMessageDelayed(1, 3000);
					break;
				// Shows the server's own error text, which the thread placed in obj.
				case 1:
					Toast.makeText(ShopMarketDishesActivity2.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(ShopMarketDishesActivity2.this, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			};
		};
		ownHandler = h;
		getShopSource();
	}

	/**
	 * Each view gets its own listener; all of them share one onClick that dispatches on the view
	 * id.
	 */
	private void onsetOncliclistener() {
			ll_orderdishes.setOnClickListener(new mOnclistner());
			ll_evaluate.setOnClickListener(new mOnclistner());
			ll_shop.setOnClickListener(new mOnclistner());
			closebtn.setOnClickListener(new mOnclistner());
			iv_coll.setOnClickListener(new mOnclistner());
	}

	private class mOnclistner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			// The order tab is hidden in initView, and the pager holds only two pages, so this tab
			// and the evaluate tab both go to page 0.
			case R.id.ll_orderdishes:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_evaluate:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_shop:
				viewPager.setCurrentItem(1);
				break;
			// collect is changed only later, by code 8 or 9 in h, so at most one of the two
			// requests below starts per tap.
			case R.id.heart:
				if (collect.equals("0")){
					Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
					getShopSource1();
				}
				if (collect.equals("1")){
					Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
					deletShop();
				}
			default:
				break;
			}

		}

	}
	/**
	 * Removes the shop from the user's collection on a worker thread. A success posts 9, which
	 * switches to the empty heart and sets collect to "0".
	 */
	private void deletShop() {
		new Thread(){
			public void run() {
				super.run();
				String str;
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				JSONObject json = null;
				// Credentials come from the "userInfo" preferences; only the password is
				// URI-encoded.
				String url = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&collectid="+shopid;
				// The logged URL has the encoded password replaced by ***.
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"+url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				str = (HttpConn.getStr(url, m));
				Log.e("str----------------", str);
				try {
					json = new JSONObject(str);
					// An error of "true" shows the server message (code 1). A null "msg" gives
					// code 2, and so does a JSON parse failure in the catch below.
					if (json.getString("error")
							.equals("true")) {
						msg.obj = (json.getString("msg"));
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);		
						} else {
								msg.obj = (str);
							msg.arg1 = 9;
							h.sendMessage(msg);
						}				
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);			
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		
	}
	/**
	 * Binds the header and tab views, and tints them with the theme color stored under "color" in
	 * the "colors" preferences, defaulting to #ff6e6e.
	 */
	private void initView() {
		tv_limit = (TextView) findViewById(R.id.shopinstro);
		tv_pscost = (TextView) findViewById(R.id.pscost);
		tv_time = (TextView) findViewById(R.id.time);
		tv_notic = (TextView) findViewById(R.id.tv_sellcount);
		tv_cx = (TextView) findViewById(R.id.name);
		tv_cxnum = (TextView) findViewById(R.id.youhuiname);
		shopimg = (ImageView) findViewById(R.id.shopimg);
		cximg = (ImageView) findViewById(R.id.img);
		ll_cart = findViewById(R.id.ll_cart);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		shop_title = (TextView) findViewById(R.id.shop_title);
		ll_subtract = (LinearLayout) findViewById(R.id.ll_subtract);
		ll_1 = (LinearLayout) findViewById(R.id.ll1);
		ll_2 = (LinearLayout) findViewById(R.id.ll2);
		ll_3 = (LinearLayout) findViewById(R.id.ll3);
		iv_coll = (ImageView) findViewById(R.id.heart);
		ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
		ll_orderdishes.setVisibility(View.GONE);// 只有评价和商家两页
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		colorBar = (LinearLayout) findViewById(R.id.llllll);
		LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");

		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color.
		colorBar.setBackgroundColor(Color.parseColor(color));
		tv_evaluate.setTextColor(Color.parseColor(color));
		ll_2.setBackgroundColor(Color.parseColor(color));
		sticky_header.setBackgroundColor(Color.parseColor(color));
		ll_subtract.setBackgroundColor(Color.parseColor(color));
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Sets the context and fragment manager that case 3 of h (dip2px) and the adapter's
	 * instantiateItem and destroyItem use later.
	 */
	private void initData() {
		context = this;
		fm = getSupportFragmentManager();
		
	}

	/**
	 * Only logs when the evaluate id is checked; nothing else happens here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (checkedId == R.id.tv_evaluate) {
			Log.e(">>>>>>>>>>>>>", 0+"");
			
		}
		
	}

	/**
	 * Serves the fragments from the list it is given, and recolors the tab row when the selected
	 * page changes.
	 */
	private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
		private ArrayList<Fragment> fragments;

		public MyPageListAdpter(FragmentManager fm,ArrayList<Fragment>pagerList) {
			super(fm);
			this.fragments=pagerList;
		}
		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment=fragments.get(arg0);
			Bundle bundle = new Bundle();
			bundle.putString("id", arg0+"");
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Shifted by one so the page index lines up with the tab branches below: page 0 runs
			// branch 1 (evaluate tab), and page 1 runs branch 2 (shop tab).
			arg0++;// 第0页是评价

			if (arg0 == 0) {
				tv_orderdishes.setTextColor(Color.parseColor(color));
				ll_1.setBackgroundColor(Color.parseColor(color));
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));

				// When the app color setting is "1", a fixed green text color and the appblue
				// background replace the stored theme color.
				if (m.getAppcolor().equals("1")){
					tv_orderdishes.setTextColor(0xff2ac179);
					ll_1.setBackgroundResource(R.color.appblue);
				}

			} else if (arg0 == 1) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_evaluate.setTextColor(Color.parseColor(color));
				ll_2.setBackgroundColor(Color.parseColor(color));
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				if (m.getAppcolor().equals("1")){
					tv_evaluate.setTextColor(0xff2ac179);
					ll_2.setBackgroundResource(R.color.appblue);
				}
			} else if (arg0 == 2) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_shop.setTextColor(Color.parseColor(color));
				ll_3.setBackgroundColor(Color.parseColor(color));
				if (m.getAppcolor().equals("1")){
					tv_shop.setTextColor(0xff2ac179);
					ll_3.setBackgroundResource(R.color.appblue);
				}

			}
		
		}
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fm.beginTransaction().show(fragment).commit();
		return fragment;
		}       

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		// Does not call super, so the fragment is only hidden and stays with the manager;
		// instantiateItem shows it again.
		Fragment fragment = fragments.get(position);
		fm.beginTransaction().hide(fragment).commit();

		}
		
	}
	
	/**
	 * Fetches the shop's details on a worker thread and returns false at once; the result reaches
	 * the UI only through h. Fields are set before code 3 is posted, so case 3 reads values that
	 * are already filled.
	 */
	public boolean getShopSource() {
		new Thread() {
			public void run() {
				super.run();
				String str;
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				JSONObject json = null;
				// The request also sends the app's stored latitude and longitude.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&ios=marketos&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&lat="+m.getLat()+"&lng="+m.getLng();
				Mylog.d("ShopshowACtivity", "getshopSource"+url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				str = (HttpConn.getStr(url, m));

				Log.i("str----------------", str);
				try {
					json = new JSONObject(str);
						if (json.getString("error")
								.equals("true")) {
							msg.obj = (json.getString("msg"));
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (json.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								JSONObject obj = json.getJSONObject("msg");
								JSONObject shopinfo = obj.getJSONObject("shopinfo");
								sb.setShopName(shopinfo.getString("shopname"));
								sb.setPoint(shopinfo.getString("point"));
								sb.setPspoint(shopinfo.getString("pspoint"));
								SharedPreferences sp = getSharedPreferences("points", MODE_PRIVATE);
								// Both points values are also saved in the "points" preferences,
								// each with its own editor and commit.
								sp.edit().putString("point", shopinfo.getString("point")).commit();
								sp.edit().putString("pspoint", shopinfo.getString("pspoint")).commit();
								open = shopinfo.getString("opentype");
								pscost = shopinfo.getString("pscost");
								maketime = shopinfo.getString("arrivetime");
								// An empty or "null" arrival time becomes "0", so case 3 shows "0"
								// followed by the minute label.
								if (maketime.equals("")||maketime.isEmpty()||maketime.equals("null")) {
									maketime="0";
								}
								notice_info = shopinfo.getString("notice_info");
								shoplogo = shopinfo.getString("shoplogo");
								limitcost = shopinfo.getString("limitcost");
								// getJSONArray throws if "cxlist" is absent, which the catch
								// reports as code 2. Promotions are appended to activityBeans,
								// which the rotation and the popup both read.
								JSONArray arraycx=obj.getJSONArray("cxlist");
								if (arraycx!=null&&arraycx.length()>0) {
								for (int j = 0; j < arraycx.length(); j++) {
									ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
									shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
									shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("logo"));
									activityBeans.add(shopdetActivityBean);
								}
								}
								collect = shopinfo.getString("collect");
								// Also stored under "notice_info" in the "shopinfo" preferences.
								String notice_info = shopinfo.getString("notice_info");
								Log.i("notice_info",notice_info);
								SharedPreferences userInfo = ShopMarketDishesActivity2.this.context.getSharedPreferences("shopinfo",ShopMarketDishesActivity2.this.context.MODE_PRIVATE);
								userInfo.edit().putString("notice_info",notice_info).commit();
								msg.obj = (str);
								msg.arg1 = 3;
								h.sendMessage(msg);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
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
	 * Adds the shop to the user's collection on a worker thread. A success posts 8, which sets the
	 * filled heart and collect to "1".
	 */
	public boolean getShopSource1() {
		new Thread() {
			public void run() {
				super.run();
				String str;
				Message msg = new Message();
				JSONObject json = null;
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&collectid="+shopid;
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"+url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				str = (HttpConn.getStr(url, m));

				try {
					json = new JSONObject(str);
						if (json.getString("error")
								.equals("true")) {
							msg.obj = (json.getString("msg"));
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (json.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);		
							} else {
									msg.obj = (str);
								msg.arg1 = 8;
								h.sendMessage(msg);
							}				
						}
				} catch (JSONException e) {
					e.printStackTrace();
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
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 26 dp at density
	 * 2.75 gives 71.5 + 0.5 = 72 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	private View popView;
	/**
	 * Opens a focusable popup at 5/6 of the display in each dimension, with the shop logo, notice
	 * and promotion list. On a 1080x1920 display, it is 900x1600.
	 */
	private void doView(View arg0) {
		LayoutInflater factory = LayoutInflater.from(context);
		popView = factory.inflate(R.layout.pop_shop,null);
		Log.e("xxxx","促销信息");
		Display display = getWindowManager().getDefaultDisplay();
		System.out.println("width-display :" + display.getWidth());
		System.out.println("heigth-display :" + display.getHeight());
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		int widths = (display.getWidth()*5)/6;
		int heights = (display.getHeight()*5)/6;
		popWin = new PopupWindow(popView,widths, heights, true);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		ImageView btn_close = (ImageView) popView.findViewById(R.id.shopx);
		ImageView shopimg2 = (ImageView) popView.findViewById(R.id.shopimg);
		MyListView lv = (MyListView) popView.findViewById(R.id.main_item_listview);
		TextView tv_sellcount = (TextView) popView.findViewById(R.id.tv_sellcount);
		TextView shop_title_neirong = (TextView) popView.findViewById(R.id.shop_title);
		View splitView = popView.findViewById(R.id.view_split);
		shop_title_neirong.setText(shopname);
		// Same logo rule as case 3 of h, plus a null check, since the popup can open before the
		// fetch sets shoplogo.
		if (shoplogo != null && shoplogo.contains("://")) {
			imageLoader.displayImage(shoplogo, shopimg2);
		}else {
			imageLoader.displayImage(m.getWebConfig()+shoplogo, shopimg2);
		}
		tv_sellcount.setText(getString(R.string.shop_notices) + notice_info);
		Mylog.d("zongshu", activityBeans.size()+"hhhhhh");
		Main_ShopActivitysAdapter2 listAdapters = new Main_ShopActivitysAdapter2(context, activityBeans);
		lv.setAdapter(listAdapters);
		// The list's height is set to the sum of every measured row plus count-1 dividers, so all
		// rows show without scrolling. For example, three 100 px rows with 2 px dividers give 304
		// px.
		if(activityBeans.size()>0){
			splitView.setVisibility(View.VISIBLE);
			int totalHeight = 0;   
		    for (int i = 0; i < listAdapters.getCount(); i++) {  
		        View listItem = listAdapters.getView(i, null, lv);  
		        listItem.measure(0, 0);  
		        totalHeight += listItem.getMeasuredHeight();  
		    }  
		      
		    ViewGroup.LayoutParams params = lv.getLayoutParams();  
		    params.height = totalHeight+ (lv.getDividerHeight() * (listAdapters.getCount() - 1));  
		    lv.setLayoutParams(params);
		}else {
			splitView.setVisibility(View.GONE);
		}
		// Dims the activity window to 0.7 while the popup is up; the dismiss listener restores it
		// to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWin.dismiss();

			}
		});
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.e("xxxxonDismiss","促销信息");
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
			 
	}
	/**
	 * Inverse of dip2px with the same rounding. For example, 39 px at density 1.5 gives 26 + 0.5,
	 * which truncates to 26 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		Mylog.e("xxxx","mmmxxxx"+viewPager.getCurrentItem());
		if (viewPager.getCurrentItem() == 0) {// 第0页是评价
			if (framentEvaluate.listView3.getFirstVisiblePosition() == 0) {
				View view = framentEvaluate.listView3.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
		} else if (viewPager.getCurrentItem() == 1) {// 第1页是商家
			if (framentMerchant.scrollview.getScrollY() <= 0) {
				View view = framentMerchant.scrollview.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
		}
		return false;
	}
	@Override
    public void finish() {
    	handler.removeMessages(1);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        m.getActivity().remove(this);
        if (shopord == this) shopord = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
		Log.i(">>>>","onStop");
    	ll_cart.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * On API 19 and later, adds the translucent status flag. Then enables status bar tinting with
     * resource 0.
     */
    public void setTranslucentStatus()
	{
		if(Build.VERSION.SDK_INT >= 19){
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
