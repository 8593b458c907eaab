/*
 * Shows one shop's page: a header with the shop's name, logo, minimum order, delivery fee, notice
 * and promotions, above a three-tab pager of ordering, evaluation and merchant fragments. onCreate
 * reads shopid, shopname and open from the Intent, builds the pager and the image loader, installs
 * uiHandler, then starts getShopSource on a worker thread. The worker threads (getShopSource,
 * getShopSource1, deletShop) fetch JSON through HttpConn.getStr and post Messages whose arg1 picks
 * the UI action: 1 server message, 2 load failure, 3 shop loaded, 8 and 9 for the collect state.
 * The field handler and uiHandler pass messages back and forth to rotate the promotion banner.
 * Static fields (viewPager, ll_cart, shopord, limitcost, h) expose this instance's state to other
 * classes.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.Main_ShopActivitysAdapter2;

import frament.FramentEvaluate;
import frament.FramentMerchant;
import frament.FramentOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * Also acts as the StickyLayout give-up listener: giveUpTouchEvent reports whether the visible
 * tab's content is scrolled to its top.
 */
public class ShopDishesActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
		StickyLayout.OnGiveUpTouchEventListener {

	MyApp myApp = null;
	private Context context;
	private TextView tv_orderdishes, tv_evaluate, tv_shop, shop_title;
	/**
	 * Static, so it points at the view from the most recent initView; onStop hides it.
	 */
	public static View ll_cart;
	private LinearLayout closebtn, ll_subtract;
	public static CustomViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private FragmentManager fm;
	private LinearLayout ll_orderdishes, ll_evaluate, ll_shop, image_view;
	private LinearLayout colorBar, ll_cart_top;
	private ImageView shopimg, iv_coll,cximg;
	private StickyLayout stickyLayout;
	/**
	 * Set to this in onCreate and cleared in onDestroy only if no newer instance has replaced it.
	 */
	public static ShopDishesActivity shopord;

	private FramentOrder framentOrder;
	private FramentEvaluate framentEvaluate;
	private FramentMerchant framentMerchant;
	private String shopname = "";
	private String shopid = "";
	String open;
	/**
	 * Starts as ""; getShopSource sets it from the server's collect field, and the handler sets it
	 * to "1" or "0" after a collect toggle. The heart click only acts on "0" or "1", so clicks
	 * before the shop has loaded do nothing.
	 */
	private String pscost, maketime, notice_info, collect = "";
	/**
	 * Reset to "0" in onCreate and overwritten by getShopSource's worker thread before it posts
	 * arg1 3.
	 */
	public static String limitcost;
	private LinearLayout ll_1, ll_2, ll_3;
	private PopupWindow popWin;
	private TextView tv_limit, tv_pscost, tv_time, tv_notic,tv_cx,tv_cxnum;
	public ImageLoader imageLoader;
	ShopBean shopBean;
	String shoplogo="";
	private String color;
	private View popView;
	private RootScroller mScrollView;
	/**
	 * Filled by getShopSource's worker thread and read on the UI thread from case 3, doView and
	 * handler. It is only appended to, and getShopSource runs once from onCreate.
	 */
	List<ShopdetActivityBean> activityBeans=new ArrayList<ShopdetActivityBean>();
	/**
	 * Index of the promotion the banner shows next; case 10 advances it and wraps it to 0.
	 */
	private int activityIndex=0;
	/**
	 * True until the first arg1 3 message, so that message alone starts the promotion rotation; a
	 * second 3 would otherwise start a second loop.
	 */
	private boolean notic=true;
	/**
	 * Same object as uiHandler; onCreate assigns both.
	 */
	public static Handler h = null;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdishes2);
		Log.e("进入了列表详情页:", getClass().getName().toString());
		myApp = (MyApp) this.getApplicationContext();
		// Runs before setContentView's views are looked up; it only changes window flags.
		setTranslucentStatus();
		// initData must come first: it sets context, which the ImageLoaderConfiguration builder
		// and dip2px in case 3 use. initView must run before shop_title is set and listeners are
		// attached.
		initData();
		initView();
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		open = intent.getStringExtra("open");
		// Defaults that hold until the server reply; case 3 passes the server values to
		// framentOrder.
		pscost = "0";
		limitcost = "0";
		// Registers this activity in the app-wide list; onDestroy removes it.
		ArrayList<Activity> list = myApp.getActivity();
		list.add(this);
		shop_title.setText(shopname);
		shopord = this;
		onsetOncliclistener();
		LinearLayout ll_cartDetaile = (LinearLayout) findViewById(R.id.llllll);
		// fragment
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		framentOrder = new FramentOrder();
		framentEvaluate = new FramentEvaluate();
		framentMerchant = new FramentMerchant();
		fragments.add(framentOrder);
		fragments.add(framentEvaluate);
		fragments.add(framentMerchant);
		// The adapter is also the page-change listener, so selecting a page recolours the tab bar.
		MyPageListAdpter pageListAdpter = new MyPageListAdpter(getSupportFragmentManager(), fragments);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pageListAdpter);
		viewPager.setOnPageChangeListener(pageListAdpter);
		// Initialises the ImageLoader singleton on every onCreate, using the context set by
		// initData.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		h = uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatch is on arg1, not what; handler uses what.
				switch (msg.arg1) {
				case 1:
					// 提示
					try {
						// obj holds the server's message text; only "nologin" leads anywhere, to
						// LoginActivity. Any other text is dropped, and any exception is printed.
						if (msg.obj.toString().equals("nologin")) {
							startActivity(new Intent(ShopDishesActivity.this, LoginActivity.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Toast.makeText(ShopDishesActivity.this, getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
					break;
				case 3:
					// The worker thread filled shopBean, pscost, limitcost, maketime, notice_info,
					// shoplogo, collect and activityBeans before posting this message, so they are
					// read here on the UI thread.
					Mylog.e("收藏标记", collect);
					if (shopBean != null) {
						shop_title.setText(shopBean.getShopName());
					}
					if (collect.equals("1")) {
						iv_coll.setImageResource(R.drawable.collect2);
					}
					// Stores the delivery fee in the "pscost" preferences under "ps" for readers
					// outside this class.
					SharedPreferences sp = ShopDishesActivity.this.getSharedPreferences("pscost", Context.MODE_PRIVATE);
					sp.edit().putString("ps", pscost).commit();
					framentOrder.ReSetData(open, pscost, limitcost);
					tv_limit.setText(getString(R.string.starting_price_no_sign)
							+ myApp.getMoneysign() + limitcost);
					tv_pscost.setText(getString(R.string.distribution_fee) + myApp.getMoneysign() + pscost);
					tv_notic.setText(notice_info);
					tv_time.setText(maketime + getString(R.string.min));
					Mylog.e("收藏标记3333333", "起送价" + myApp.getMoneysign() + limitcost);

					// A logo with a scheme is used as is; a relative path is prefixed with
					// myApp.getWebConfig().
					if (shoplogo.contains("://")) {
						imageLoader.displayImage(shoplogo, shopimg, MyApp.getDefaultOptions());
					} else {
						imageLoader.displayImage(myApp.getWebConfig()+shoplogo, shopimg, MyApp.getDefaultOptions());
					}
					// With promotions, shows the first one's name and the count, starts the
					// rotation the first time, reveals the promotion row and grows the sticky
					// header by 26dp to fit it. Without promotions the row is hidden.
					if(activityBeans.size()>0){
						tv_cx.setText(activityBeans.get(0).getName());
						tv_cxnum.setText(activityBeans.size()+getString(R.string.favourable));	
						if(notic){
							Message msg1=new Message();
							msg1.what=1;
							handler.sendMessage(msg1);							
						}
						ll_subtract.setVisibility(View.VISIBLE);
						LinearLayout header = (LinearLayout) findViewById(R.id.sticky_header);
						// Header height is its measured height plus dip2px(26); at density 2.75
						// that adds 72 px.
						stickyLayout.setHeaderHeight(header.getMeasuredHeight()+dip2px(context, 26), true);
						
					}else {
						ll_subtract.setVisibility(View.GONE);
					}
					// Cleared after the first 3 so later 3 messages do not start another rotation
					// loop.
					notic=false;
					// The notice text and the promotion row open the same popup through doView.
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
					Toast.makeText(ShopDishesActivity.this,
							getString(R.string.collection_success), Toast.LENGTH_LONG).show();
					// Updated only after the server confirms, so the heart click checks the state
					// the server returned.
					collect="1";
					break;
				case 9:
					iv_coll.setImageResource(R.drawable.shopheart);
					Toast.makeText(context, getString(R.string.cancel_collection), Toast.LENGTH_LONG).show();
					collect="0";
					break;
				// Wraps activityIndex: with 3 promotions it goes 0, 1, 2, 0. With none, size-1 is
				// -1, so it stays 0. It then asks handler to show the next one in 3000 ms, which
				// keeps the loop running.
				case 10:
					 if(activityIndex<activityBeans.size()-1){                                    
						 activityIndex++;
					 }else {
						 activityIndex=0;
					 }
					 handler.sendEmptyMessageDelayed(1, 3000);
					break;
				// 99 and 100 both forward arg2 and obj to framentOrder.refresh; obj must be
				// non-null because toString is called on it. None of this class's threads send
				// these codes.
				case 99:
					Log.e("xxx", "shuxing");
					framentOrder.refresh("" + msg.arg2, msg.obj.toString());

					break;
				case 100:
					Log.e("xxx", "shuxing");
					framentOrder.refresh("" + msg.arg2, msg.obj.toString());

					break;
				default:
					break;
				}

			}
		};
		getShopSource();
	}

	/**
	 * URL-encodes with UTF-8. Every Java platform supports UTF-8, so the fallback to the raw value
	 * is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Converts dp to px, rounding half up for non-negative input: 26dp at density 2.75 gives 71.5
	 * + 0.5 = 72.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Builds a new popup on every call, sized to 5/6 of the display (1080x1920 gives 900x1600). It
	 * shows the shop, its notice and all promotions, and dims the window until dismissal. arg0 is
	 * not used: the popup is always anchored via ll_subtract.
	 */
	private void doView(View arg0) {
		LayoutInflater factory = LayoutInflater.from(this);
		popView = factory.inflate(R.layout.pop_shop, null);
		Log.e("xxxx", "促销信息");
		Display display = getWindowManager().getDefaultDisplay();
		System.out.println("width-display :" + display.getWidth());
		System.out.println("heigth-display :" + display.getHeight());
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		int widths= display.getWidth() * 5 / 6;
		int heights= display.getHeight() * 5 / 6;
		popWin = new PopupWindow(popView, widths, heights, true);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		ImageView btn_close = (ImageView) popView.findViewById(R.id.shopx);
		ImageView shopimg2= (ImageView) popView.findViewById(R.id.shopimg);
		MyListView lv = (MyListView) popView.findViewById(R.id.main_item_listview);
		TextView tv_sellcount = (TextView) popView.findViewById(R.id.tv_sellcount);
		TextView shop_title_neirong = (TextView) popView.findViewById(R.id.shop_title);
		View splitView = popView.findViewById(R.id.view_split);
		shop_title_neirong.setText(shopname);
		imageLoader.displayImage(shoplogo.contains("://") ? shoplogo : myApp.getWebConfig()+shoplogo, shopimg2);
		tv_sellcount.setText(getString(R.string.shop_notices)+ notice_info);
		Mylog.d("zongshu", activityBeans.size()+"hhhhhh");
		Main_ShopActivitysAdapter2 adapter = new Main_ShopActivitysAdapter2(ShopDishesActivity.this,
				activityBeans);
		lv.setAdapter(adapter);
		// Sets the list height to the sum of the measured row heights plus the dividers between
		// rows, e.g. 3 rows of 100 px with 2 px dividers give 304 px. Without promotions the list
		// keeps its layout height and the split line is hidden.
		if (activityBeans.size() > 0) {
			splitView.setVisibility(View.VISIBLE);
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, lv);
				// 计算子项View的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
			lv.setLayoutParams(params);
		} else {
			splitView.setVisibility(View.GONE);
		}
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window behind the popup; the dismiss listener restores alpha 1,
		// so every way of closing the popup undoes the dimming.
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

				Log.e("xxxxonDismiss", "促销信息");

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

	/**
	 * Inverse of dip2px with the same rounding: 72 px at density 2.75 gives 26.18 + 0.5, truncated
	 * to 26.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Each view gets its own listener instance; they all dispatch on the clicked view's id.
	 */
	private void onsetOncliclistener() {
		ll_orderdishes.setOnClickListener(new mOnclistner());
		ll_evaluate.setOnClickListener(new mOnclistner());
		ll_shop.setOnClickListener(new mOnclistner());
		closebtn.setOnClickListener(new mOnclistner());
		iv_coll.setOnClickListener(new mOnclistner());
	}

	private class mOnclistner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.ll_orderdishes:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_evaluate:
				viewPager.setCurrentItem(1);
				break;
			case R.id.ll_shop:
				viewPager.setCurrentItem(2);
				break;
			// Only one branch runs per click: getShopSource1 does not change collect, which
			// changes only when case 8 or 9 arrives later. When collect is "" neither branch runs.
			case R.id.heart:
				if (collect.equals("0")) {
					// 收藏
					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
					getShopSource1();
				}
				if (collect.equals("1")) {
					Log.e("HHHHHHHHisCollection", "" + collect);
					// 取消收藏

					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);

					deletShop();// 取消收藏
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * On a worker thread, asks the server to remove this shop from the user's collection, using
	 * uid and password from the "userInfo" preferences. It reports through uiHandler: 1 for a
	 * server error message, 2 for a missing msg or unparsable JSON, 9 for success.
	 */
	private void deletShop() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = encodeParam(sp.getString("pass", ""));
				// The local h shadows the static field and always refers to this instance's
				// uiHandler.
				Handler h = uiHandler;
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid=" + uid + "&pwd="
						+ pwd + "&collectid=" + shopid;
				// 日志中不输出密码
				String logUrl = url.replace("&pwd=" + pwd, "&pwd=***");
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
				Log.e("YYYYYYYYYYYYYYYY",logUrl);
				String str = HttpConn.getStr(url, myApp);
				Log.e("str----------------", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					// A missing "error" key throws JSONException, which is reported as arg1 2.
					if (jsonObject.getString("error").equals("true")) {
						// 接口返回错误提示，显示
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// isNull is true for an absent key or a JSON null; both are reported as a
						// load failure.
						if (jsonObject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = str;
							msg.arg1 = 9;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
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
	 * Must run before the ImageLoader setup and the handler code that use context.
	 */
	private void initData() {
		context = this;
		fm = getSupportFragmentManager();
	}

	/**
	 * Binds the header, tab and promotion views and paints them with the theme colour from the
	 * "colors" preferences, defaulting to #ff6e6e. Color.parseColor throws
	 * IllegalArgumentException if the stored string is not a colour.
	 */
	private void initView() {

		tv_limit = (TextView) findViewById(R.id.shopinstro);
		tv_pscost = (TextView) findViewById(R.id.pscost);
		tv_time = (TextView) findViewById(R.id.time);
		tv_notic = (TextView) findViewById(R.id.tv_sellcount);
		tv_cx=(TextView) findViewById(R.id.name);
		tv_cxnum=(TextView) findViewById(R.id.youhuiname);
		shopimg = (ImageView) findViewById(R.id.shopimg);
		cximg=(ImageView) findViewById(R.id.img);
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
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		colorBar = (LinearLayout) findViewById(R.id.llllll);
		ll_cart_top = (LinearLayout) findViewById(R.id.ll_cart_top);
		LinearLayout header = (LinearLayout) findViewById(R.id.sticky_header);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		colorBar.setBackgroundColor(Color.parseColor(color));
		tv_orderdishes.setTextColor(Color.parseColor(color));
		ll_1.setBackgroundColor(Color.parseColor(color));
		header.setBackgroundColor(Color.parseColor(color));
		ll_subtract.setBackgroundColor(Color.parseColor(color));

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Only logs; it has no effect on the pager.
		if (arg1 == R.id.tv_evaluate) {
			Log.e(">>>>>>>>>>>>>", "0");
		}

	}

	// 从服务器获取商家信息
	public boolean getShopSource() {
		// Fetches the shop on a worker thread and returns false at once; the result arrives as
		// arg1 3 (or 1 or 2) on uiHandler. The request carries the user's credentials and myApp's
		// lat and lng.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = encodeParam(preferences.getString("pass", ""));
				Handler h = uiHandler;
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid
						+ "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + pwd + "&lat=" + myApp.getLat()
						+ "&lng=" + myApp.getLng();
				// 日志中不输出密码
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + pwd, "&pwd=***"));
				String str = HttpConn.getStr(url, myApp);
				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {
						// 接口返回错误提示，显示
						Mylog.e("收藏标记errr1", "111111111");
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (jsonObject.isNull("msg")) {
							Mylog.e("收藏标记errr2", "baba");
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// Fields are assigned in order, so a missing key later on throws
							// JSONException after earlier fields (shopBean, open, pscost and so
							// on) are already set; the user then sees arg1 2.
							JSONObject jsonObject2 = jsonObject.getJSONObject("msg");
							JSONObject jsonObject3 = jsonObject2.getJSONObject("shopinfo");
							shopBean = new ShopBean();
							shopBean.setShopName(jsonObject3.getString("shopname"));
							shopBean.setPoint(jsonObject3.getString("point"));
							shopBean.setPspoint(jsonObject3.getString("pspoint"));

							// Saves the shop's point and pspoint in the "points" preferences,
							// committing each key separately.
							SharedPreferences sp = getSharedPreferences("points", Context.MODE_PRIVATE);
							sp.edit().putString("point", jsonObject3.getString("point")).commit();
							sp.edit().putString("pspoint", jsonObject3.getString("pspoint")).commit();

							Mylog.d("shopdishes----------------", "pspoint---------------------"
									+ jsonObject3.getString("pspoint"));
							Mylog.d("shopdishes----------------", "point---------------------"
									+ jsonObject3.getString("point"));

							open = jsonObject3.getString("opentype");
							pscost = jsonObject3.getString("pscost");
							maketime = jsonObject3.getString("arrivetime");
							// org.json's getString returns "null" for a JSON null, so an empty or
							// null arrival time becomes "0" minutes.
							if (maketime.equals("") || maketime.isEmpty() || maketime.equals("null")) {
								maketime = "0";
							}
							notice_info = jsonObject3.getString("notice_info");
							shoplogo = jsonObject3.getString("shoplogo");
							limitcost = jsonObject3.getString("limitcost");
							// getJSONArray throws if cxlist is absent, which ends parsing as a
							// load failure; an empty array just adds no promotions.
							JSONArray array_cxList = jsonObject2.getJSONArray("cxlist");
							if (array_cxList != null && array_cxList.length() > 0) {
								for (int j = 0; j < array_cxList.length(); j++) {
									ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
									shopdetActivityBean.setName(array_cxList.getJSONObject(j).getString("name"));
									shopdetActivityBean.setMigurl(array_cxList.getJSONObject(j).getString("logo"));
									activityBeans.add(shopdetActivityBean);
								}
							}
							collect = jsonObject3.getString("collect");
							// This local shadows the field of the same name; it is saved to the
							// "shopinfo" preferences.
							String notice_info = jsonObject3.getString("notice_info");
							Log.i("notice_info", notice_info);
							SharedPreferences sp1 = getSharedPreferences("shopinfo", Context.MODE_PRIVATE);
							sp1.edit().putString("notice_info", notice_info).commit();
							msg.obj = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					Mylog.e("shopdishes----------------", "eeeeeeeeee");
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
	 * Adds this shop to the user's collection on a worker thread, with the same request and reply
	 * handling as deletShop except that success posts arg1 8. It returns false at once.
	 */
	public boolean getShopSource1() {
		// 收藏
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = encodeParam(preferences.getString("pass", ""));
				Handler h = uiHandler;
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid=" + uid + "&pwd="
						+ pwd + "&collectid=" + shopid;
				// 日志中不输出密码
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url.replace("&pwd=" + pwd, "&pwd=***"));
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {
						// 接口返回错误提示，显示
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (jsonObject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = str;
							msg.arg1 = 8;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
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
	 * Keeps the three fragments attached: instantiateItem shows the fragment and destroyItem only
	 * hides it, without calling super, so swiping away never detaches a tab.
	 */
	private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private ArrayList<Fragment> fragments;

		public MyPageListAdpter(FragmentManager fm, ArrayList<Fragment> pagerList) {
			super(fm);
			this.fragments = pagerList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Tags each fragment with its page index as the string argument "id", e.g. "2" for the
			// merchant tab.
			Fragment fragment = fragments.get(arg0);
			Bundle bundle = new Bundle();
			bundle.putString("id", arg0 + "");
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fm.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Fragment fragment = fragments.get(position);
			fm.beginTransaction().hide(fragment).commit();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected tab in the theme colour and resets the other two to black
			// text on normalbk. Positions other than 0 to 2 change nothing.
			if (arg0 == 0) {
				tv_orderdishes.setTextColor(Color.parseColor(color));
				ll_1.setBackgroundColor(Color.parseColor(color));
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			} else if (arg0 == 1) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_evaluate.setTextColor(Color.parseColor(color));
				ll_2.setBackgroundColor(Color.parseColor(color));
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			} else if (arg0 == 2) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				tv_shop.setTextColor(Color.parseColor(color));
				ll_3.setBackgroundColor(Color.parseColor(color));
			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	// 沉浸状态栏
	public void setTranslucentStatus() {
		// From KitKat on, adds FLAG_TRANSLUCENT_STATUS so the layout can draw under the status
		// bar; the tint manager is then enabled with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	protected void onDestroy() {
		// Removing all callbacks and messages from both handlers ends the promotion rotation,
		// since case 10 would otherwise keep rescheduling handler.
		super.onDestroy();
		Mylog.d("shopdishclose-----------", "____destroy");
		uiHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		myApp.getActivity().remove(this);
		if (shopord == this) {
			shopord = null;
		}
	}

	/**
	 * Returns true only when the current tab is empty or scrolled to its top. On the order tab it
	 * also requires framentOrder.showcar, and when at the top it moves listView back to its first
	 * row. Any other page index returns false.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		Mylog.e("xxxx", "mmmxxxx" + viewPager.getCurrentItem());
		if (viewPager.getCurrentItem() == 0) {
			if (framentOrder.listView2.getChildCount() == 0) {
				return true;
			}
			if (framentOrder.listView2.getFirstVisiblePosition() == 0 && framentOrder.showcar) {
				View view = framentOrder.listView2.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					if(framentOrder.listView.getCount() > 0){
						framentOrder.listView.setSelection(0);
					}
					return true;
				}
			}
		} else if (viewPager.getCurrentItem() == 1) {
			if (framentEvaluate.listView3.getChildCount() == 0) {
				return true;
			}
			if (framentEvaluate.listView3.getFirstVisiblePosition() == 0) {
				View view = framentEvaluate.listView3.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
		} else if (viewPager.getCurrentItem() == 2) {
			// The merchant tab counts as at the top when its scroll view's scrollY is 0 or less
			// and its first child's top is not negative.
			if (framentMerchant.scrollview.getScrollY() <= 0) {
				View view = framentMerchant.scrollview.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}
	// 轮播显示促销活动
	final Handler handler = new Handler(){
		// One step of the rotation: what 1 shows the promotion at activityIndex and sends arg1 10
		// to uiHandler, which advances the index and posts what 1 again after 3000 ms. The field
		// is set at construction, so it already exists when case 3 first uses it.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// When activityIndex is past the end, nothing is shown and no 10 is sent, so the
				// loop stops.
				if(activityIndex<=activityBeans.size()-1){
					                
					    tv_cx.setText(activityBeans.get(activityIndex).getName());
						imageLoader.displayImage(activityBeans.get(activityIndex).getMigurl(), cximg);
						System.out.println("receive....");
						Message msg1=new Message();
						msg1.arg1=10;
						uiHandler.sendMessage(msg1);					
				}
			}
		}
	};
	@Override
	public void finish() {
		// Drops a pending rotation step so the banner stops at finish; uiHandler's messages are
		// cleared only in onDestroy.
		handler.removeMessages(1);
		super.finish();
	}
	@Override
	protected void onStop() {
		Log.i(">>>>", "onStop");
		// Hides the static cart view when this activity is no longer visible.
		ShopDishesActivity.ll_cart.setVisibility(View.GONE);
		super.onStop();
	}
}
