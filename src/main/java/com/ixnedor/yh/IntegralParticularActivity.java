/*
 * Shows the signed-in user's points history as a paged, pull-to-refresh list, with a second tab
 * that loads the points-rules web page. Page fetches run on background threads: downloadData or
 * reflush reads uid and password from the "userInfo" preferences and calls the scorelog action.
 * The raw reply goes into getJsonString, and message 1 (append) or 6 (replace) goes to handler h.
 * The handler parses the "msg" array into beans and then sends message 5, which builds or
 * refreshes MyAdapter. A separate collectshop call posts message 10 when the session is rejected,
 * which opens LoginActivity; a successful login re-runs onCreate from page 1.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.IntergralParticularBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 积分明细（含积分兑换礼品）---主页
 *
 */
public class IntegralParticularActivity extends Activity implements XListView.IXListViewListener{
	private Context context;
	private Cursor cursor;
	private int pageint = 1;
	/**
	 * Page size sent with every scorelog request; message 1 also compares each reply's item count
	 * against it to detect the last page.
	 */
	private String pagesize = "10";
	/**
	 * Blocks scroll-triggered loading while true; set before a touch-driven fetch and set again
	 * when a page comes back short or empty.
	 */
	private boolean isload = false;

	private SQLiteDatabase db;

	private DBOpenHelper openHelper;
	private ContentValues contentValues;
	private Bundle savedInstanceState;
	private ImageView im_integral_particular;
	private LinearLayout ll_integral_rule;
	private LinearLayout ll_integral_particular;
	private TextView tv_integral_rule;
	private TextView tv_integral_particular;
	private WebView web_intergral_rule;
	private LinearLayout closebtn;
	private LinearLayout ll_exchange_gift;
	private TextView tv_integral;
	private TextView tv_allintegral;
	private XListView xlv_integral_particular;
	private LinearLayout ll_integral_particular_root;
	private TextView  tv_title_score;
	private ImageView im_integral_ruler;
	private View waitLoginView;
	/**
	 * Raw JSON reply handed from a worker thread to handler h, which parses it again on the main
	 * thread.
	 */
	private String getJsonString;
	private Handler h;
	private MyAdapter adapter;
	private ArrayList<IntergralParticularBean> beans;
	private String color;
	private ArrayList<Activity> activities;


	private ScrollView sl_integral_particular;
	/**
	 * Records the visible tab: 0 for details, 1 for rules.
	 */
	private int defaultView = 0;
	private boolean is_particular = true;

	private MyApp m;
	private Handler handler;
	/**
	 * True only while the details tab is shown, so the touch listener can page the list; the rules
	 * tab clears it.
	 */
	private boolean isScollViewOnclic = true;
	private LinearLayout ll_integral_root;

	private View contentView;
	private String colorname;

	/**
	 * Stops XListView refresh and load-more from overlapping; cleared again in onLoad.
	 */
	private boolean is_loading = false;
	/**
	 * Page number put into downloadData's URL; it starts at 1 and is reset to 1 by refresh and
	 * after login.
	 */
	private int page = 1;
	/**
	 * Used only to delay pull-to-refresh and load-more work by 500 ms.
	 */
	private Handler mHandler = new Handler();

	/**
	 * The call order matters here. initData must run first so that m and beans exist. initView and
	 * setData need the inflated layout. Handler h must be assigned before downloadData starts,
	 * because the worker thread posts to h.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);             
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_integral);
		initData();
		initView();
		setTranslucentStatus();
		xlv_integral_particular.setPullLoadEnable(true);
		xlv_integral_particular.setXListViewListener(this);
		setData();

		
		onClickListener();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);

		// An app colour of "1" replaces the header background with the blue resource; any other
		// value keeps the layout's background.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}


		/* 显示积分规则*/
		WebSettings webSettings = web_intergral_rule.getSettings();
		/* 支持js*/
		webSettings.setJavaScriptEnabled(true);
		/* 允许访问文件*/
		webSettings.setAllowFileAccess(true);
		/* 支持缩放*/
		webSettings.setBuiltInZoomControls(true);
		/* 获取网络路径*/
		String url = m.getIntegarlRulrul();
		/* 加载页面*/
		web_intergral_rule.loadUrl(url);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		web_intergral_rule.setWebViewClient(new WebViewClient());


		// Acts as a second paging trigger alongside XListView's load-more, driven by the raw
		// scroll position.
		xlv_integral_particular.setOnTouchListener( new  View.OnTouchListener() {
			@Override
			public  boolean  onTouch(View v, MotionEvent event) {
				switch ( event.getAction()) {
					case  MotionEvent.ACTION_MOVE:
						// Fires when the view is scrolled and its bottom edge reaches the first
						// child's height. Example: child height 1200, scrollY 400, view height 800
						// gives 1200 <= 1200, so it loads the next page.
						if (v.getScrollY() > 0
								&& xlv_integral_particular.getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
							// Loads only on the details tab and only when no touch-driven load is
							// pending; page is raised before the fetch thread reads it.
							if(isScollViewOnclic){
								if(!isload){
									isload = true;
									page++;
									downloadData();
								}
							}
						}
						break;
				}
				return   false ;
			}
		});

		// Runs on the main thread, so the beans list and the adapter are changed only here and in
		// main-thread callbacks.
		h = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Appends one fetched page to beans.
					case 1:  //刷新数据

						// The two tab listeners are attached only when a page reply arrives, so
						// tabs do nothing until the first successful fetch.
						ll_integral_rule.setOnClickListener(new mOnclistener());
						ll_integral_particular.setOnClickListener(new mOnclistener());
						try {
							// With no stored reply, marks paging as finished and returns from
							// handleMessage without rendering.
							if(getJsonString==null) {
								isload = true;
								return;
							}
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String userid = jsonObject2.getString("userid");
								// The value is discarded, but getString throws JSONException if
								// "type" is absent, so the key must still be present.
								jsonObject2.getString("type");
								String addtype = jsonObject2.getString("addtype");
								String result = jsonObject2.getString("result");
								String addtime = jsonObject2.getString("addtime");
								String content = jsonObject2.getString("content");
								String title = jsonObject2.getString("title");
								String acount = jsonObject2.getString("acount");

								IntergralParticularBean bean = new IntergralParticularBean();
								bean.setAcount(acount);
								bean.setAddtime(addtime);
								bean.setAddtype(addtype);
								bean.setContent(content);
								bean.setResult(result);
								bean.setTitle(title);
								// The bean's type is filled from addtype, which getView checks to
								// choose the plus or minus sign.
								bean.setType(addtype);
								bean.setUserid(userid);
								beans.add(bean);
								// Checked per item against the page size. Example: 7 items with a
								// size of 10 sets isload true, ending scroll paging. An empty
								// array skips the loop and leaves isload unchanged.
								if(jsonArray.length()< Integer.valueOf(pagesize)){
									isload = true;
								}else{
									isload =false;
								}
							}

							// Rendering is handled by case 5 after all items are added.
							h.sendEmptyMessage(5);
						} catch (JSONException e) {
							e.printStackTrace();
						}




						break;
					// Beyond page 1 the existing adapter is notified. On page 1 a new adapter is
					// created and attached, which also resets the list position.
					case 5:
						if(page>1){
							adapter.notifyDataSetChanged();
						}else {
							adapter = new MyAdapter();
							xlv_integral_particular.setAdapter(adapter);
						}
						break;

					// Parses and appends like case 1 but does not update isload.
					case 4:
						ll_integral_rule.setOnClickListener(new mOnclistener());
						ll_integral_particular.setOnClickListener(new mOnclistener());
						try {
							if(getJsonString==null){
								isload = true;
								return;
							}
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String userid = jsonObject2.getString("userid");
								jsonObject2.getString("type");
								String addtype = jsonObject2.getString("addtype");
								String result = jsonObject2.getString("result");
								String addtime = jsonObject2.getString("addtime");
								String content = jsonObject2.getString("content");
								String title = jsonObject2.getString("title");
								String acount = jsonObject2.getString("acount");

								IntergralParticularBean bean = new IntergralParticularBean();
								bean.setAcount(acount);
								bean.setAddtime(addtime);
								bean.setAddtype(addtype);
								bean.setContent(content);
								bean.setResult(result);
								bean.setTitle(title);
								bean.setType(addtype);
								bean.setUserid(userid);

								beans.add(bean);
							}
							h.sendEmptyMessage(5);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;



					// Request code 100 is the one onActivityResult checks to rebuild the screen
					// after login.
					case 10: //请求后，需要登陆
						Intent inten = new Intent(IntegralParticularActivity.this,
								LoginActivity.class);
						startActivityForResult(inten,100);
						break;
					// Replaces the list with reflush's page-1 result, clearing beans before
					// parsing.
					case 6:
						ll_integral_rule.setOnClickListener(new mOnclistener());
						ll_integral_particular.setOnClickListener(new mOnclistener());
						beans.clear();
						try {
							if(getJsonString==null){
								isload = true;
								return;
							}
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String userid = jsonObject2.getString("userid");
								jsonObject2.getString("type");
								String addtype = jsonObject2.getString("addtype");
								String result = jsonObject2.getString("result");
								String addtime = jsonObject2.getString("addtime");
								String content = jsonObject2.getString("content");
								String title = jsonObject2.getString("title");
								String acount = jsonObject2.getString("acount");

								IntergralParticularBean bean = new IntergralParticularBean();
								bean.setAcount(acount);
								bean.setAddtime(addtime);
								bean.setAddtype(addtype);
								bean.setContent(content);
								bean.setResult(result);
								bean.setTitle(title);
								bean.setType(addtype);
								bean.setUserid(userid);


								beans.add(bean);
							}

							h.sendEmptyMessage(5);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			};
		};
		islogin();
		downloadData();
	}

	/**
	 * 判断是否是登陆状态
	 */
	private void gethttpData() {
		// Uses the collectshop action only to probe the session. Only a "msg" of "nologin" leads
		// anywhere (message 10); any other reply is ignored.
		new  Thread(  new Runnable () {
			public void run() {
				SharedPreferences preferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json"
						+ "&uid=" + uid + "&pwd=" + Uri.encode(pwd);
				String str = HttpConn.getStr(url,m);
				try {
					// A reply that is not JSON, or has no "msg" key, throws JSONException, which
					// is printed and otherwise ignored.
					JSONObject obj = new JSONObject(str);

					String data = obj.getString("msg");   //{"msg":"nologin"}
					if (data.equals("nologin")) {
						h.sendEmptyMessage(10);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows the score cached in preferences, not a fetched value, and shows "error" when no score
	 * is stored.
	 */
	private void setData() {
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String  scoreString = preferences.getString("score", "error");
		Log.i("score",scoreString);
		tv_allintegral.setText(scoreString);
	}

	/**
	 * Fetches page 1 regardless of the page field and posts message 6, so the handler replaces the
	 * list instead of appending.
	 */
	private void reflush(){
		new Thread(){
			public void run() {
				super.run();
				try {
					SharedPreferences preferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String uid = preferences.getString("uid", "");
					String pwd = preferences.getString("pass", "");

					String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=scorelog&datatype=json"
							+ "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&page=1&pagesize="+pagesize;
					String str = HttpConn.getStr(url,m);
					JSONObject jsonObject = new JSONObject(str);
					// Only the string "true" counts as an error; a missing "error" key throws and
					// is caught below.
					boolean error = jsonObject.getString("error").equals("true");

					if(error) { //加载失败
						String msg = jsonObject.getString("msg");  //{"error":"true","msg":"nologin"}
						if(msg.equals("nologin")){
							h.sendEmptyMessage(3);
						}
					}else{
						// A null or absent "msg" posts nothing, so the list keeps its current
						// contents.
						if(!jsonObject.isNull("msg")){
							getJsonString=str;
							h.sendEmptyMessage(6);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * The URL uses the page field as read when the thread runs, so callers raise page before
	 * calling this.
	 */
	private void downloadData() {
		new Thread(){
			public void run() {
				super.run();
				try {
					SharedPreferences preferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String uid = preferences.getString("uid", "");
					String pwd = preferences.getString("pass", "");

					String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=scorelog&datatype=json"
							+ "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&page=" + page + "&pagesize=" + pagesize;
					String str = HttpConn.getStr(url,m);
					// A reply that is not JSON ends the attempt silently through the catch below.
					JSONObject jsonObject = new JSONObject(str);
					boolean error = jsonObject.getString("error").equals("true");

					if(error) { //加载失败
						String msg = jsonObject.getString("msg");  //{"error":"true","msg":"nologin"}
						if(msg.equals("nologin")){
							h.sendEmptyMessage(3);
						}
					}else{
						if(!jsonObject.isNull("msg")){
							getJsonString=str;
							// Message 1 appends this page's items to the list.
							h.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Adds this activity to the app-wide activity list; onDestroy and the login-result path remove
	 * it.
	 */
	private void initData() {
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		activities.add(this);
		context = this;
		this.savedInstanceState = savedInstanceState;

		openHelper = new DBOpenHelper(context);
		contentValues = new ContentValues();

		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();

		// The single list shared by the handler and MyAdapter; only its contents are cleared,
		// never the list itself replaced.
		beans = new ArrayList<IntergralParticularBean>();
	}

	private void islogin() {
		gethttpData();
	}

	/**
	 * Replaces everything under the details root with a login prompt. The prompt view is inflated
	 * once and reused on later calls.
	 */
	public void waitlogin() {
		ll_integral_particular_root.removeAllViews();
		if (waitLoginView == null) {
			waitLoginView = View.inflate(context,
					R.layout.item_waitlogin, null);
			TextView waitlogin=(TextView) waitLoginView.findViewById(R.id.waitlogin);
			waitlogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores rapid repeat taps so that only one login screen is launched.
					if (Util.isFastDoubleClick()) {
						return;
					}else {
						Intent intent = new Intent(IntegralParticularActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 100);

					}


				}
			});
		}
		ll_integral_particular_root.addView(waitLoginView);
	}

	private void initView() {
		xlv_integral_particular = (XListView) findViewById(R.id.xlv_integral_partucular);
		ll_integral_particular_root = (LinearLayout) findViewById(R.id.ll_integral_particular_root);


		tv_title_score = (TextView) findViewById(R.id.tv_title_score);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);//关闭
		tv_allintegral = (TextView) findViewById(R.id.tv_allintegral);//总积分
		tv_integral = (TextView) findViewById(R.id.tv_integral);//兑换礼品
		ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);
		tv_integral_particular = (TextView) findViewById(R.id.tv_integral_particular);//积分明细
		tv_integral_rule = (TextView) findViewById(R.id.tv_integral_rule);
		ll_integral_particular = (LinearLayout) findViewById(R.id.ll_integral_particular);//积分明细
		ll_integral_rule = (LinearLayout) findViewById(R.id.ll_integral_rule);//积分规则
		im_integral_particular = (ImageView) findViewById(R.id.im_integral_particular);//第一次显示的画面
		im_integral_ruler = (ImageView) findViewById(R.id.im_integral_rule);//第二次显示的画面
		web_intergral_rule = (WebView) findViewById(R.id.web_intergral_rule);

		RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Defaults to "#ff6e6e" when no theme colour is saved; Color.parseColor throws
		// IllegalArgumentException on a malformed stored value.
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");

		rl_top.setBackgroundColor(Color.parseColor(color)); //标题栏背景颜色
		tv_integral_particular.setTextColor(Color.parseColor(color));  //积分

		// colorname defaults to "", so with no stored theme neither the green nor the yellow
		// branch matches, and the layout's own images stay.
		if(colorname!=null) {
			if(colorname.equals("_green")) {
				ll_exchange_gift.setBackgroundResource(R.drawable.line5_green);
				im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_green);   //积分规则
			}else if(colorname.equals("_yellow")) {
				ll_exchange_gift.setBackgroundResource(R.drawable.line5_orange);
				im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_yellow);
			}
		}else{
			ll_exchange_gift.setBackgroundResource(R.drawable.line5);
			im_integral_particular.setImageResource(R.drawable.new_integral_ruler1);   //积分规则
		}
	}

	/**
	 * Wires only the close and gift buttons; the tab listeners are attached later in handler h.
	 */
	private void onClickListener() {
		closebtn.setOnClickListener(new mOnclistener());
		ll_exchange_gift.setOnClickListener(new mOnclistener());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initData and drops this activity from the shared list.
		db.close();
		activities.remove(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A login returning result 1 tears down the current state and calls onCreate again, which
		// re-inflates the layout, reopens the database and fetches page 1. Removing this activity
		// first keeps initData from registering it twice.
		if (requestCode == 100 && resultCode == 1) {
			ll_integral_particular_root.removeAllViews();
			db.close();
			activities.remove(this);
			page = 1;
			onCreate(savedInstanceState);
		}
	}


	/**
	 * Reads the shared beans list directly, so beans must change only on the main thread, followed
	 * by a notify or a new adapter.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			MyHolder holder;
			if (arg1 == null){
				holder = new MyHolder();
				arg1 = View.inflate(context, R.layout.item_integral_particular, null);
				holder.tv_integral = (TextView) arg1.findViewById(R.id.tv_integral);//积分
				holder.tv_time = (TextView) arg1.findViewById(R.id.tv_time);
				holder.tv_integral_method = (TextView) arg1.findViewById(R.id.tv_integral_method);//获取方式
				holder.tv_integral_style = (TextView)arg1.findViewById(R.id.tv_integral_style);  //购物后送 + 免费试用
				arg1.setTag(holder);
			}else{
				holder = (MyHolder) arg1.getTag();  //直接复用布局时，必须要重新设置一遍holder中的属性值
			}

			Log.e("PPPPPPPPPPPPPPP", beans.get(arg0).getTitle());
			holder.tv_integral_style.setText(beans.get(arg0).getTitle());
			holder.tv_time.setText(beans.get(arg0).getAddtime());
			holder.tv_integral_method.setText(beans.get(arg0).getContent());

			// A type of "1" shows a gain in the theme colour, for example result "20" displays
			// "+20". Any other type displays "-20" in the menu colour.
			if(beans.get(arg0).getType().equals("1")) {
				holder.tv_integral.setText("+"+beans.get(arg0).getResult());
				holder.tv_integral.setTextColor(Color.parseColor(color));
			}else{
				holder.tv_integral.setText("-"+beans.get(arg0).getResult());
				holder.tv_integral.setTextColor(context.getResources().getColor(R.color.menubtcolor));
			}
			return arg1;
		}
	}

	/**
	 * Caches a row's four text views so getView skips findViewById on recycled rows.
	 */
	private static class MyHolder{
		TextView tv_integral,tv_time,tv_integral_method,tv_integral_style;
	}

	/*主页监听*/
	private class mOnclistener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.closebtn:
					finish();
					break;
				// Shows the list and re-enables touch paging, then restores the highlight images
				// and text colours for the details tab.
				case R.id.ll_integral_particular: //积分明细
					web_intergral_rule.setVisibility(View.GONE);
					xlv_integral_particular.setVisibility(View.VISIBLE);
					isScollViewOnclic = true;
					is_particular = true;
					tv_title_score.setText(getString(R.string.integral_detail));
					defaultView = 0;

					if(colorname!=null) {
						if(colorname.equals("_green")) {
					im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_green);}
						else if(colorname.equals("_yellow")){
							im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_yellow);
						}
					}else {
						im_integral_particular.setImageResource(R.drawable.new_integral_ruler1);
					}
					im_integral_ruler.setImageDrawable(context.getResources().getDrawable(R.drawable.new_integral_particular2));
					tv_integral_particular.setTextColor(Color.parseColor(color));
					tv_integral_rule.setTextColor(context.getResources().getColor(R.color.black));

					break;
				// Hides the list and reloads the rules page with cache and history cleared, then
				// disables touch paging so hidden scrolling cannot fetch pages.
				case R.id.ll_integral_rule://积分规则
					web_intergral_rule.setVisibility(View.VISIBLE);
					xlv_integral_particular.setVisibility(View.GONE);
					/* 显示积分规则*/
					WebSettings webSettings = web_intergral_rule.getSettings();
					/* 支持js*/
					webSettings.setJavaScriptEnabled(true);
					/* 允许访问文件*/
					webSettings.setAllowFileAccess(true);
					/* 支持缩放*/
					webSettings.setBuiltInZoomControls(true);
					web_intergral_rule.clearCache(true);
					web_intergral_rule.clearHistory();
					/* 获取网络路径*/
					String url = m.getIntegarlRulrul();
					Log.e("LLLLLLLLLLLLLLLL",url);
					/* 加载页面*/
					web_intergral_rule.loadUrl(url);
					web_intergral_rule.setWebViewClient(new WebViewClient());
					web_intergral_rule.clearCache(true);
					web_intergral_rule.clearHistory();

					xlv_integral_particular.setVisibility(View.GONE);
					isScollViewOnclic = false;
					is_particular = false;
					tv_title_score.setText(getString(R.string.integral_rule));
					im_integral_particular.setImageDrawable(context.getResources().getDrawable(R.drawable.new_integral_ruler2));
					if(colorname!=null) {
						if(colorname.equals("_green")) {
						im_integral_ruler.setImageDrawable(context.getResources().getDrawable(R.drawable.new_integral_particular1_green));
						}
						else if(colorname.equals("_yellow")){
							im_integral_ruler.setImageDrawable(context.getResources().getDrawable(R.drawable.new_integral_particular1_yellow));
						}
					}else{
						im_integral_ruler.setImageDrawable(context.getResources().getDrawable(R.drawable.new_integral_particular1));
					}
					tv_integral_particular.setTextColor(context.getResources().getColor(R.color.black));
					tv_integral_rule.setTextColor(Color.parseColor(color));
					defaultView = 1;
					break;
				// Passes the displayed total with "%" and spaces removed. Example: "1 200%"
				// becomes "1200" in the "allIntegral" extra.
				case R.id.ll_exchange_gift: //兑换礼品
					Intent intent = new Intent(IntegralParticularActivity.this, IntegralExchangeGift2.class);
					intent.putExtra("allIntegral",tv_allintegral.getText().toString().trim().replaceAll("%","").replace(" ",""));
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	}


	/**
	 * Called right after a fetch thread is started, so the refresh and load-more indicators stop
	 * before the reply arrives.
	 */
	private void onLoad() {
		xlv_integral_particular.stopRefresh();
		xlv_integral_particular.stopLoadMore();
		xlv_integral_particular.setRefreshTime(GetTime());
		is_loading = false;
	}

	/**
	 * Resets page to 1 at once, then after 500 ms clears beans and starts reflush, whose message 6
	 * fills the list again.
	 */
	@Override
	public void onRefresh() {
		if(!is_loading){
			is_loading = true;
			page=1;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					beans.clear();
					reflush();
					onLoad();
				}
			}, 500);
		}
	}

	/**
	 * Formats the current time as year-month-day, four spaces, then 24-hour time, for the list's
	 * last-refresh label.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str= format.format(curDate);
		return  str;
	}



	/**
	 * Raises page before the delayed downloadData, so the thread requests the next page;
	 * is_loading blocks a second raise until onLoad runs.
	 */
	@Override
	public void onLoadMore() {
		if(!is_loading){
			is_loading=true;
			page++;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					downloadData();
					onLoad();
				}
			}, 500);
		}
	}

	/**
	 * On KitKat and later, makes the status bar translucent, then enables tinting through
	 * SystemStatusManager.
	 */
	public  void  setTranslucentStatus() {
		if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int  bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager =  new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
