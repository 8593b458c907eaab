/*
 * Runs a shop detail screen: a header with the shop's minimum order, delivery fee, delivery time,
 * notice and rotating promotions sits above a three-page pager (menu, reviews, shop info) inside a
 * StickyLayout. onCreate binds the views, builds the static handler h and only then starts
 * getShopSource, whose worker thread parses the server JSON into fields and posts arg1 codes that
 * h applies on the main thread. The heart icon adds or removes the shop as a favourite through
 * getShopSource1 or deletShop, which answer with codes 8 or 9, while codes 1 and 2 report server
 * or format errors. Promotions rotate by messages passed back and forth between handler and
 * ownHandler. Static fields h, shopord, viewPager, ll_cart and limitcost let other classes reach
 * the live screen.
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
import frament.FramentOrder2;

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

public class ShopMarketDishesActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
		StickyLayout.OnGiveUpTouchEventListener {
	private TextView tv_limit;
    private TextView tv_pscost;
    private TextView tv_time;
    private TextView tv_notic;
    private TextView tv_cx;
    private TextView tv_cxnum;
    private ImageView shopimg;
    private ImageView cximg;
    /**
     * Static so other classes can reach the cart view; onStop hides it whenever this screen stops.
     */
    public static View ll_cart;
	private LinearLayout closebtn;
	/**
	 * Static link to the live instance, set in onCreate and cleared in onDestroy only if it still
	 * points at this instance.
	 */
	public static ShopMarketDishesActivity shopord;
	private String shopname = "";
	private String collect = "", shopid = "";
	private FramentOrder2 framentOrder ;
	private FramentEvaluate framentEvaluate;
	private FramentMerchant framentMerchant;
	private TextView tv_orderdishes, tv_evaluate, tv_shop, shop_title;
	private LinearLayout ll_orderdishes, ll_evaluate, ll_shop ,image_view;
	private LinearLayout top;
	public static CustomViewPager viewPager;
	private Context context;
	ShopBean shopBean;
	private RootScroller mScrollView;
	private LinearLayout ll_1, ll_2, ll_3 ,ll_subtract;
	private ImageView iv_coll;
	private FragmentManager fm;
	private ArrayList<Fragment> fragments;
	MyApp myApp = null;
	/**
	 * Static minimum order amount, written by the getShopSource worker and shown in the header by
	 * code 3.
	 */
	public static String limitcost;
	private String pscost;
	private String maketime;
	private String notice_info;
	private LinearLayout colorBar;
	private StickyLayout stickyLayout;
	/**
	 * Filled by getShopSource; shoplogo is read by code 3 and by doView, whose click handlers are
	 * attached only after code 3, so it is set by then.
	 */
	String shoplogo, open;
	public ImageLoader imageLoader;
	/**
	 * Theme colour read from the "colors" preferences in initView, defaulting to "#ff6e6e"; used
	 * for the header and the selected tab.
	 */
	private String color;
	//弹出活动信息界面所需
    private View popView;
    private PopupWindow popWin;
    List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
    /**
     * Position in activityBeans of the promotion being shown; it wraps back to 0 after the last
     * one.
     */
    private int activityIndex = 0;
    /**
     * Stays true until the first code 3 runs, so the promotion rotation is started at most once.
     */
    private boolean notic = true;
    /**
     * Set in onDestroy so a rotation message that is still queued does not touch views that are
     * gone.
     */
    private boolean destroyed = false;
    /**
     * Same object as h, assigned once h exists; the rotation step posts to it with arg1 10.
     */
    private Handler ownHandler;
    /**
     * Shows the promotion at activityIndex on message what 1, then posts arg1 10 to ownHandler,
     * which advances the index and sends what 1 again after 3000 ms. With three promotions it
     * shows 0, 1, 2, 0 and so on, one every three seconds.
     */
    final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && !destroyed) {
				// If the list is empty or the index is out of range, nothing is posted and the
				// rotation chain stops.
				if(activityIndex <= activityBeans.size()-1){
					tv_cx.setText(activityBeans.get(activityIndex).getName());
					imageLoader.displayImage(activityBeans.get(activityIndex).getMigurl(), cximg);
					System.out.println("receive....");
					Message msg1 = new Message();
		    		msg1.arg1 = 10;
		    		ownHandler.sendMessage(msg1);
					
				}
			}
		}
	};
	
	/**
	 * Binds every header and tab view, registers this activity as the sticky layout's touch
	 * listener and paints the themed parts in the stored colour.
	 */
	private void initView() {
		tv_limit = (TextView) findViewById(R.id.shopinstro);
		tv_pscost = (TextView) findViewById(R.id.pscost);
		tv_time = (TextView) findViewById(R.id.time);
		tv_notic = (TextView) findViewById(R.id.tv_sellcount);
		tv_cx = (TextView) findViewById(R.id.name);
		tv_cxnum =(TextView) findViewById(R.id.youhuiname);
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
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		colorBar = (LinearLayout) findViewById(R.id.llllll);
		LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);

		stickyLayout.setOnGiveUpTouchEventListener(this);
		
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		 color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");

		// Color.parseColor throws IllegalArgumentException for a malformed string, so the stored
		// value must be a colour string such as the default.
		colorBar.setBackgroundColor(Color.parseColor(color));
		tv_orderdishes.setTextColor(Color.parseColor(color));

		ll_1.setBackgroundColor(Color.parseColor(color));
		sticky_header.setBackgroundColor(Color.parseColor(color));
		ll_subtract.setBackgroundColor(Color.parseColor(color));

		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Order matters: the layout must be set before the views are bound, and h must be assigned
	 * before getShopSource starts, because its worker thread posts to h.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_orderdishes2);
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();

		initData();
		initView();

		if (top != null && myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			
		}
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		// Registers the screen in the app-wide activity list; onDestroy removes it again.
		ArrayList<Activity> activityList = myApp.getActivity();
		activityList.add(this);
		shop_title.setText(shopname);
		shopord = this;
		onsetOncliclistener();
		// The order of the fragments fixes the page indices 0, 1 and 2 that the tab clicks,
		// onPageSelected and giveUpTouchEvent all rely on.
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		// 订单
		framentOrder = new FramentOrder2();
		// 评价
		framentEvaluate = new FramentEvaluate();
		// 商家
		framentMerchant = new FramentMerchant();
		fragments.add(framentOrder);
		fragments.add(framentEvaluate);
		fragments.add(framentMerchant);
		// ViewPager管理器
		MyPageListAdpter adpter = new MyPageListAdpter(
				getSupportFragmentManager(), fragments);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adpter);
		// The adapter also listens for page changes so it can recolour the tabs.
		viewPager.setOnPageChangeListener(adpter);

		// Main-thread handler that dispatches on arg1, not on what: 3 means shop data loaded, 8
		// favourite added, 9 favourite removed, 10 advance the promotion, 1 server message in obj,
		// 2 format error.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				// 获取界面数据
				case 3: 
					Message msg1 = new Message();
					msg1.arg1 = 16;
					// The menu page may not be made yet; it shows the notice only once it is.
					if (FramentOrder2.handler != null) {
						FramentOrder2.handler.sendMessage(msg1);
					}
					Log.e("收藏标记", collect);

					// shopBean and the other fields used below were set by the worker thread
					// before it posted code 3.
					shop_title.setText(shopBean.getShopName());

					// The filled heart is shown only for "1"; any other value keeps the default
					// image from the layout.
					if (collect.equals("1")) {
						iv_coll.setImageResource(R.drawable.collect2);
					}

					tv_limit.setText(getString(
							R.string.start_price)
							+ myApp.getMoneysign() + limitcost);
					tv_pscost.setText(getString(
							R.string.distribution_fee)
							+ myApp.getMoneysign() + pscost);
					tv_notic.setText(notice_info);
					tv_time.setText(maketime+getString(R.string.minute));
					Mylog.e("收藏标记3333333","起送价"
							+ myApp.getMoneysign() + limitcost);
					// A logo containing "://" is used as a full URL; otherwise it is resolved
					// against the web config base, so "/upload/a.png" becomes that base followed
					// by "/upload/a.png".
					if (shoplogo.contains("://")) {
						imageLoader.displayImage(
								shoplogo, shopimg,MyApp.getDefaultOptions());
					} else {
						imageLoader.displayImage(
								myApp.getWebConfig() + shoplogo, shopimg,MyApp.getDefaultOptions());
					}
					// When promotions exist, the first one's name and the count are shown, and the
					// sticky header is resized to its measured height plus 26 dp so the promotion
					// strip fits; at density 2 that adds 52 px.
					if(activityBeans.size()>0){
						tv_cx.setText(activityBeans.get(0).getName());
						tv_cxnum.setText(activityBeans.size()+getString(R.string.number_discount));
						// 首次加载时开始轮播活动信息
						if(notic){
							Message msg2 = new Message();
							msg2.what = 1;
							handler.sendMessage(msg2);
						}
						ll_subtract.setVisibility(View.VISIBLE);
						LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
						stickyLayout.setHeaderHeight(sticky_header
								.getMeasuredHeight() + dip2px(context, 26), true);
					}else
						ll_subtract.setVisibility(View.GONE);
					// Cleared whether or not promotions exist, so a later code 3 cannot start a
					// second rotation chain.
					notic = false;
					
					 	// Both the notice text and the promotion strip open the same popup.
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
					Toast.makeText(ShopMarketDishesActivity.this,
							getString(
									R.string.collection_success), Toast.LENGTH_LONG)
							.show();

					// Recording the new state makes the next heart tap call deletShop instead.
					collect = "1";
					break;
				case 9:
					iv_coll.setImageResource(R.drawable.shopheart);
					Toast.makeText(ShopMarketDishesActivity.this,
							getString(R.string.cancel_collection),
							Toast.LENGTH_LONG).show();

					// Recording the new state makes the next heart tap call getShopSource1
					// instead.
					collect = "0";

					break;
				case 10 :
		    		// Wraps the index: with three promotions, index 2 goes back to 0, and the next
		    		// one is shown 3000 ms later.
		    		if(activityIndex<activityBeans.size()-1)
		    			activityIndex ++;
		    		else
		    			activityIndex = 0;
		    		handler.sendEmptyMessageDelayed(1, 3000);
		    		break;
				case 1:
					// obj holds the server's msg text when the response had error "true".
					Toast.makeText(ShopMarketDishesActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(ShopMarketDishesActivity.this, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			}
		};
		ownHandler = h;

		getShopSource();
	}

	private void onsetOncliclistener() {
		ll_orderdishes.setOnClickListener(new mOnclistner());
		ll_evaluate.setOnClickListener(new mOnclistner());
		ll_shop.setOnClickListener(new mOnclistner());
		closebtn.setOnClickListener(new mOnclistner());
		iv_coll.setOnClickListener(new mOnclistner());
	}



	/**
	 * 删除收藏的商家
	 */
	private void deletShop() {

		// Runs on a worker thread: it requests delcollect with the uid and the URI-encoded
		// password from the "userInfo" preferences, then posts code 1 with the server message when
		// error is "true", code 2 when msg is null or the JSON cannot be parsed, and code 9
		// otherwise.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
				// 日志中隐藏密码
				String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
				Mylog.d(
						"ShopshowACtivity",
						"getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"
								+ logUrl);
				Log.e("YYYYYYYYYY", logUrl);
				String str = HttpConn.getStr(url, myApp);
				Log.e("str----------------", str);
				try {
					JSONObject json = new JSONObject(str);

					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (json.isNull("msg")) {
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
	 * Shared by all worker threads; it is null until onCreate assigns it.
	 */
	public static Handler h = null;

	private void initData() {
		// context is later used for resources in onPageSelected, for dip2px in code 3 and as the
		// popup inflater source.
		context = this;
		fm = getSupportFragmentManager();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.tv_orderdishes:

			break;
		case R.id.tv_evaluate:
			Log.e(">>>>>>>>>>>>>", "0");

			break;
		}
	}

	/**
	 * Returns false at once; the real result arrives later on h as code 3, 2 or 1.
	 */
	public boolean getShopSource() {

		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				 String url = myApp.getWebConfig()
				 + "/index.php?ctrl=app&action=newshopinfo&shopid="
				 + shopid + "&ios=marketos&datatype=json&uid=" + uid
				 + "&pwd=" + Uri.encode(pwd) + "&lat=" + myApp.getLat() + "&lng="
				 + myApp.getLng();

				// 日志中隐藏密码
				String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
				Mylog.d(
						"ShopshowACtivity",
						"getshopSource"
								+ logUrl);
				String str = HttpConn.getStr(url, myApp);
				Log.i("str----------------", str);
				try {
					JSONObject json = new JSONObject(str);

					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// Both msg and msg.shopinfo must be JSON objects; a missing key makes
							// getJSONObject throw and leads to code 2.
							JSONObject obj = json.getJSONObject("msg");
							JSONObject shopinfo = obj
									.getJSONObject("shopinfo");
							shopBean = new ShopBean();
							shopBean.setShopName(shopinfo.getString("shopname"));
							shopBean.setPoint(shopinfo.getString("point"));
							shopBean.setPspoint(shopinfo.getString("pspoint"));
							// point and pspoint are also stored in the "points" preferences, each
							// with its own edit and commit.
							SharedPreferences sp = getSharedPreferences("points",MODE_PRIVATE);
							sp.edit().putString("point", shopinfo.getString("point")).commit();
							sp.edit().putString("pspoint", shopinfo.getString("pspoint")).commit();
							Mylog.d(
									"shopdishes----------------",
									"pspoint---------------------"
											+ shopinfo.getString("pspoint"));
                            Mylog.d(
									"shopdishes----------------",
									"point---------------------"
											+ shopinfo.getString("point"));
							open = shopinfo.getString("opentype");
							pscost = shopinfo.getString("pscost");
							maketime = shopinfo.getString("arrivetime");
							// An empty arrivetime or the literal text "null" becomes "0", so the
							// header shows "0" followed by the minute label.
							if(maketime.equals("")||maketime.isEmpty()||maketime.equals("null"))
								maketime = "0";
							notice_info = shopinfo.getString("notice_info");
							shoplogo = shopinfo.getString("shoplogo");
							limitcost = shopinfo.getString("limitcost");
							/**
							 * 查询出该店铺的活动信息
							 */
							JSONArray arraycx = obj.getJSONArray("cxlist");
							if(arraycx!=null&&arraycx.length()>0){
								// Each entry supplies a promotion name and a logo URL; entries are
								// appended to activityBeans, which the rotation and the popup both
								// read.
								for (int j = 0; j < arraycx.length(); j++) {
									//存储到自定义实体中
									ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
									shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
									shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("logo"));
									activityBeans.add(shopdetActivityBean);
								}
							
							}
							// The heart click reacts only to "0" or "1"; any other value leaves
							// taps without effect.
							collect = shopinfo.getString("collect");
							/**
							 * 将公告信息保存到SharedPreferences
							 */
							String notice_info = shopinfo.getString("notice_info");
							Log.i("notice_info", notice_info);
							SharedPreferences userInfo = context.getSharedPreferences(
									"shopinfo", Context.MODE_PRIVATE);
							userInfo.edit().putString("notice_info", notice_info)
									.commit();
							msg.obj = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			public synchronized void start() {
				super.start();
			};

		}.start();
		return false;
	}

	/**
	 * Adds the shop as a favourite with the addcollect action; apart from the action and the
	 * success code 8, it follows the same flow as deletShop.
	 */
	public boolean getShopSource1() {
		new Thread() {

			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
				// 日志中隐藏密码
				String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
				Mylog.d(
						"ShopshowACtivity",
						"getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05"
								+ logUrl);
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject json = new JSONObject(str);

					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = str;
							msg.arg1 = 8;
							// 收藏
							h.sendMessage(msg);
						}
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			public synchronized void start() {
				super.start();
			};

		}.start();
		return false;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, 10 dp gives 27.5 +
	 * 0.5 = 28.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Converts pixels back to dp with the same rounding: at density 2, 45 px gives 22.5 + 0.5 =
	 * 23.
	 */
	public static int px2dip(Context context, float pxValue) {

		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** 内部类实现ViewPager滑动监听器*/
	private class MyPageListAdpter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		/**
		 * The same list the activity built, so a position maps straight to its fragment.
		 */
		private ArrayList<Fragment> fragments;

		public MyPageListAdpter(FragmentManager fm, ArrayList<Fragment> pagerList) {
			super(fm);
			fragments = pagerList;
		}

		/**
		 * 滑动切换获取对应的页面
		 */
		@Override
		public Fragment getItem(int arg0) {
			// 利用setArguments控制当前页面Fragment的显示
			Fragment fragment = fragments.get(arg0);
			// Each page receives its own index as the string argument "id".
			Bundle bundle = new Bundle();
			bundle.putString("id", arg0 + "");
			fragment.setArguments(bundle);

			return fragment;
		}

		/**
		 * 返回总的Tab个数
		 */
		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * 初始化一个position指定的Tab
		 */
		@Override
		public Fragment instantiateItem(ViewGroup container, final int position) {
			// 利用FragmentManager,保存和获取Fragment
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Showing the fragment undoes the hide from destroyItem, so a page that went off
			// screen appears again when it comes back.
			fm.beginTransaction().show(fragment).commit();
			return fragment;
		}

		/**
		 * 销毁一个position指定的Tab
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Hides instead of calling super, so the fragment stays attached to the manager with
			// its views, and fields that giveUpTouchEvent reads stay valid.
			Fragment fragment = fragments.get(position);
			fm.beginTransaction().hide(fragment).commit();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				tv_orderdishes
						.setTextColor(Color.parseColor(color));
				ll_1.setBackgroundColor(Color.parseColor(color));

				tv_evaluate.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				tv_shop.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				if (myApp.getAppcolor().equals("1")) {
					tv_orderdishes.setTextColor(0xff2ac179);
					ll_1.setBackgroundResource(R.color.appblue);
				}

			} else if (arg0 == 1) {
				tv_orderdishes.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				tv_evaluate
						.setTextColor(Color.parseColor(color));
				ll_2.setBackgroundColor(Color.parseColor(color));
				tv_shop.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				if (myApp.getAppcolor().equals("1")) {
					tv_evaluate.setTextColor(0xff2ac179);

					ll_2.setBackgroundResource(R.color.appblue);
				}

			} else if (arg0 == 2) {
				tv_orderdishes.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				tv_evaluate.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));

				tv_shop.setTextColor(Color.parseColor(color));
				ll_3.setBackgroundColor(Color.parseColor(color));

				if (myApp.getAppcolor().equals("1")) {
					tv_shop.setTextColor(0xff2ac179);

					ll_3.setBackgroundResource(R.color.appblue);
				}

			}

		}

	}

	/**
	 * 监听器
	 */
	private class mOnclistner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tab rows switch the pager page, the close button finishes the screen and the heart
			// toggles the favourite state.
			switch (v.getId()) {

			case R.id.closebtn:// 关闭当前界面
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
			
			case R.id.heart:

				// Only one branch can run per tap, because collect changes only later on the main
				// thread; before the shop data loads collect is "", so a tap does nothing.
				if (collect.equals("0")) {
					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
					getShopSource1();
				}
				if (collect.equals("1")) {
					Log.e("HHHHHHHHisCollection", "" + collect);
					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
					deletShop();
				}
				break;
			}
		}
	}

	/**
	 * Builds a new popup on each call, sized at five sixths of the display, so a 1080 x 1920
	 * display gives 900 x 1600, and fills it with the shop name, logo, notice and promotion list.
	 */
	private void doView(View arg0) {
		LayoutInflater factory = LayoutInflater.from(this.context);
		popView = factory.inflate(R.layout.pop_shop, null);
		
		Log.e("xxxx", "促销信息");
		Display display = this.getWindowManager().getDefaultDisplay();
		System.out.println("width-display :" + display.getWidth());
		System.out.println("heigth-display :" + display.getHeight());
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		int widths = display.getWidth() * 5 / 6;
		int heights = display.getHeight() * 5 / 6;
		popWin = new PopupWindow(popView, widths, heights, true);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		ImageView btn_close = (ImageView) popView.findViewById(R.id.shopx);
		ImageView shopimg2 = (ImageView) popView.findViewById(R.id.shopimg);
		MyListView lv = (MyListView)popView.findViewById(R.id.main_item_listview); 
		TextView tv_sellcount = (TextView) popView.findViewById(R.id.tv_sellcount);
		TextView shop_title_neirong = (TextView) popView.findViewById(R.id.shop_title);
		shop_title_neirong.setText(shopname);
		
		if (shoplogo.contains("://")) {
			imageLoader.displayImage(shoplogo, shopimg2);
		} else {
			imageLoader.displayImage(myApp.getWebConfig()+shoplogo, shopimg2);
		}
		tv_sellcount.setText(getString(
				R.string.shop_notices)
				+ notice_info);
		Mylog.d("zongshu", activityBeans.size()+"hhhhhh");
		Main_ShopActivitysAdapter2 listAdapters = new Main_ShopActivitysAdapter2(context, activityBeans);
		lv.setAdapter(listAdapters);
		// Sets the list height to the sum of the measured row heights plus the dividers, so three
		// 100 px rows with 2 px dividers give 304 px.
		if(activityBeans.size()>0){
			int totalHeight = 0;
	        for (int i = 0; i < listAdapters.getCount(); i++) {
	        	View listItem = listAdapters.getView(i, null, lv);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        
	        ViewGroup.LayoutParams params = lv.getLayoutParams();
	        params.height = totalHeight+ (lv.getDividerHeight() * (listAdapters.getCount() - 1));
	        lv.setLayoutParams(params);
		}
       
		
		// Dims the activity window to 0.7 alpha while the popup is up; the dismiss listener
		// restores it to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		// ll_subtract only supplies the window to attach to; the popup is centred on screen.
		popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWin.dismiss();
			}
		});
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// 在dismiss中恢复透明度
			public void onDismiss() {
				Log.e("xxxxonDismiss", "促销信息");
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	
	}
	@Override
	public void finish() {
		// Drops any pending rotation step so promotions stop changing while the screen closes;
		// onDestroy later clears the whole queue.
		handler.removeMessages(1);
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// Set before the queue is cleared, so a what 1 message that still arrives skips the view
		// updates.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		myApp.getActivity().remove(this);
		if (shopord == this) {
			shopord = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		Log.i(">>>>", "onStop");
		ll_cart.setVisibility(View.GONE);
		super.onStop();
	}
	@Override
	public boolean giveUpTouchEvent(MotionEvent arg0) {
		boolean result = false;
		 Mylog.e("xxxx","mmmxxxx"+viewPager.getCurrentItem());
	        if (viewPager.getCurrentItem() == 0) {
	        	if(framentOrder.gv_goodds.getFirstVisiblePosition() == 0){
	        		View view = framentOrder.gv_goodds.getChildAt(0);  
		            if (view != null &&  view.getTop() >= 0) {  
		            	result = true;
		            	// On the menu page, reaching the top also selects the first category when
		            	// the category list has any items.
		            	if(framentOrder.lv_goodsstyle.getCount()>0)
		            		framentOrder.lv_goodsstyle.setSelection(0);  
		            	
		            }  
	        	}
	        	
	        } else if (viewPager.getCurrentItem() == 1) {
	        	if(framentEvaluate.listView3.getFirstVisiblePosition() == 0){  
		            View view = framentEvaluate.listView3.getChildAt(0);  
		            if (view != null &&  view.getTop() >= 0) {  
		            	result = true;
		            }  
		        }
	        	
	        } else if (viewPager.getCurrentItem() == 2) {
	        	// The shop info page is a scroll view, so its scroll offset is checked instead of
	        	// the first visible list position.
	        	if(framentMerchant.scrollview.getScrollY() <= 0){  
		            View view = framentMerchant.scrollview.getChildAt(0);  
		            if (view != null &&  view.getTop() >= 0) {  
		            	result = true;
		            }  
		        }
	        	
	        }
		return result;
	}
	
    /**
     * On KitKat and later it makes the status bar translucent; on every version it then enables
     * the SystemStatusManager tint. onCreate calls it after setContentView.
     */
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
