/*
 * Shows a paged grid of gifts that can be exchanged for points, loaded from a web endpoint, along
 * with the user's stored point total. Worker threads build a request URL from the saved uid and
 * password, fetch JSON, keep the raw text in getJsonString and post a code to handler h. On the
 * main thread, h parses the "giftinfo" array into beans, loads the header image and rebinds the
 * grid. The pull-to-refresh listener sets is_loading and page before each fetch, and handler codes
 * 1, 2, 3 and 6 clear is_loading again. A separate check opens the login screen when the server
 * answers "nologin", and a successful login result re-runs onCreate with page reset to 1.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import bean.IntegralExchangeBean;

import com.bumptech.glide.Glide;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class IntegralExchangeGift2 extends Activity {
	 private  MyApp m;
	 private DBOpenHelper openHelper;
	 private SQLiteDatabase db;
	 /**
	  * Point total read from the "score" preference (default "0"), shown in the header and passed
	  * on to the exchange and detail screens.
	  */
	 private String allintegral;
	 private View contextView;
	 private ContentValues contentValues;
	 private Cursor cursor;
	 private Bundle savedInstanceState;
	 private Context context;
	 private Handler h;
	 private GridView xlv_integral_exchange;//礼品列表
	 private LinearLayout closebtn;
	 private LinearLayout top;
	 private TextView tv_allintegral;//用户总积分
	 private ImageView im_gift;//礼品图片
	 private TextView tv_needintegral;//礼品所需总积分
	 private TextView tv_oldprice;//原价
	 private TextView tv_gift_name;//礼品名称
	 private TextView tv_go_exchange;//立即兑换
	 private MyAdapter adapter;
     private TextView tv_exchange_history;
	 private List<IntegralExchangeBean> beans;
	 private ArrayList<Activity> activityList;
	 /**
	  * Written by a worker thread just before it posts code 1 or 3, and read by the handler on the
	  * main thread.
	  */
	 private String getJsonString;
	 /**
	  * Used only to delay each pull-triggered fetch by 500 ms.
	  */
	 private Handler mHandler = new Handler();
	 private PullToRefreshLayout pullToRefreshLayout;
	 /**
	  * Page number sent by addData; reset to 1 on refresh and after login, and incremented before
	  * each load-more.
	  */
	 private int page = 1;//翻页页数
	 private int pagesize = 6;//一页显示多少条数据
	 /**
	  * Set by the pull listener before a fetch and cleared by the handler, so gestures made during
	  * a fetch are ignored.
	  */
	 private boolean is_loading = false;
	 private ImageView topImv ;
	 private LinearLayout ll_integral_exchange_root;
	 private View waitLoginView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_integral_exchange_gift2);
		initData();
		getData();
		initView();
		 setTranslucentStatus();

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		setData();
		onClistener();
		// Message codes are 1 to append a page, 2 to show the login prompt, 3 to replace the list
		// with a fresh first page, 4 to rebind the grid, 5 to open the login screen, and 6 to end
		// the refresh without data.
		h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// refreshFinish gets 0 on the parsing paths (1 and 3) and 1 on the no-login
					// and failure paths (2 and 6).
					pullToRefreshLayout.refreshFinish(0);
					is_loading = false;
					if(!getJsonString.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(getJsonString);
						JSONObject object = jsonObject.getJSONObject("msg");
						JSONArray jsonArray = object.getJSONArray("giftinfo");
						// Each giftinfo entry must have all five keys. getString throws on a
						// missing one, which skips the remaining entries, the header image and the
						// rebind, while entries already added stay in beans.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String score = jsonObject2.getString("score");
							String stock = jsonObject2.getString("stock");
							String title = jsonObject2.getString("title");
							String img = jsonObject2.getString("img");
							IntegralExchangeBean bean = new IntegralExchangeBean();
							bean.setId(id);
							bean.setImg(img);
							bean.setScore(score);
							bean.setStock(stock);
							bean.setTitle(title);
							beans.add(bean);
						}
						Glide.with(context)
								.load(object.getString("jfimg"))
								.placeholder(R.drawable.ic_launcher)
								.error(R.drawable.ic_launcher)
								.fitCenter()
								.crossFade()
								.into(topImv);
						 // The grid update goes through message 4, so it runs after this message
						 // finishes.
						 h.sendEmptyMessage(4);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
					break;
				case 2:
					pullToRefreshLayout.refreshFinish(1);
					is_loading = false;
					waitlogin();
					break;
				case 3:
					pullToRefreshLayout.refreshFinish(0);
					is_loading = false;
					if(!getJsonString.equals("")){
						// A refresh replaces the list instead of appending; onRefresh has also
						// cleared beans before the fetch started.
						beans.clear();
						try {
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONObject object = jsonObject.getJSONObject("msg");
							JSONArray jsonArray = object.getJSONArray("giftinfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String id = jsonObject2.getString("id");
								String score = jsonObject2.getString("score");
								String stock = jsonObject2.getString("stock");
								String title = jsonObject2.getString("title");
								String img = jsonObject2.getString("img");
								IntegralExchangeBean bean = new IntegralExchangeBean();
								bean.setId(id);
								bean.setImg(img);
								bean.setScore(score);
								bean.setStock(stock);
								bean.setTitle(title);
								beans.add(bean);
							}

							Glide.with(context)
									.load(object.getString("jfimg"))
									.placeholder(R.drawable.ic_launcher)
									.error(R.drawable.ic_launcher)
									.fitCenter()
									.crossFade()
									.into(topImv);
							h.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 4:
					xlv_integral_exchange.setAdapter(adapter);
					// The grid height is recomputed from the current item count after every
					// rebind.
					setListViewHeightBasedOnChildren(xlv_integral_exchange);
					adapter.notifyDataSetChanged();
					break;
					case 5:
						// Request code 100 is the one onActivityResult checks for a completed
						// login.
						Intent intent = new Intent(IntegralExchangeGift2.this, LoginActivity.class);
						startActivityForResult(intent,100);
						break;
					case 6:
						pullToRefreshLayout.refreshFinish(1);
						is_loading = false;
						break;
				}
			}
		};
		islogin();
		addData();
	}
	/**
	 * Only delegates to gethttpData; the login state is judged from the server reply.
	 */
	private void islogin() {
		gethttpData();
	}
	/**
	 * Calls the collectshop action only to detect "nologin", which posts code 5. Any other msg is
	 * ignored and a JSON error is only logged. The password is passed through Uri.encode, while
	 * uid is appended as stored.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String mUrl = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd);
				String str = HttpConn.getStr(mUrl, m);
				// 把字符串转成Json
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String status = jsonObject.getString("msg");
					if (status.equals("nologin")) {
						h.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 * Replaces the whole content of the root layout with a login prompt. The prompt view and its
	 * click listener are created once and reused on later calls.
	 */
	public  void waitlogin() {
		// Removing all children first also detaches waitLoginView if it is already in the root, so
		// addView never receives a view that still has a parent.
		ll_integral_exchange_root.removeAllViews();
		if (waitLoginView == null){
			waitLoginView = View.inflate(this, R.layout.item_waitlogin, null);
			TextView waitlogin = (TextView)waitLoginView.findViewById(R.id.waitlogin);
			waitlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Util.isFastDoubleClick filters rapid repeat taps, so one tap opens only one
					// login screen.
					if (!Util.isFastDoubleClick()){
						Intent intent = new Intent(IntegralExchangeGift2.this, LoginActivity.class);
						startActivityForResult(intent,100);
					}
				}
			});

		}
		ll_integral_exchange_root.addView(waitLoginView);

	}
	/**
	 * Depends on m from initData. It binds the header views and grid, creates the adapter, and
	 * tints the header from the "colors" preferences.
	 */
	private void initView() {
		topImv = (ImageView)findViewById(R.id.imv_top);
		ll_integral_exchange_root = (LinearLayout)findViewById(R.id.ll_integral_exchange_root);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		top = (LinearLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		tv_allintegral = (TextView) findViewById(R.id.tv_gift_allintegral);	

		im_gift = (ImageView) findViewById(R.id.im_gift);
		tv_needintegral = (TextView) findViewById(R.id.tv_needintegral);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_exchange_history = (TextView) findViewById(R.id.tv_exchange_history);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_go_exchange = (TextView) findViewById(R.id.tv_go_exchange);
		xlv_integral_exchange = (GridView) findViewById(R.id.xlv_integral_exchange);
		adapter = new MyAdapter();
		// 获取是否有颜色这个属性
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// With no saved color, "#ff6e6e" is used; Color.parseColor throws IllegalArgumentException
		// for a malformed string.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		tv_allintegral.setTextColor(Color.parseColor(color));
		
		
		if (colorname!=null) {
			// "_green" and "_yellow" pick matching outline drawables for the history link; any
			// other name leaves the layout's own background.
			if (colorname.equals("_green")) {
				tv_exchange_history.setBackgroundResource(R.drawable.line3_green);
			}else if (colorname.equals("_yellow")) {
				tv_exchange_history.setBackgroundResource(R.drawable.line3_orange);
			}
		}else{
			tv_exchange_history.setBackgroundResource(R.drawable.line3);
		}

	}

	/**
	 * Registers this activity in the app-wide list, which onDestroy and onActivityResult remove it
	 * from, and opens the database that both of those close. A new beans list is created on every
	 * call, so a rerun of onCreate starts empty.
	 */
	private void initData()
	{   m = (MyApp) getApplicationContext();
		activityList = m.getActivity();
		activityList.add(this);
		this.savedInstanceState = savedInstanceState;
		this.context = IntegralExchangeGift2.this;
		contentValues = new ContentValues();
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
		beans = new ArrayList<IntegralExchangeBean>();
	

	}
	
	//刷新数据
		private void reflushData() {
			new Thread() {
				public void run() {

					super.run();
					SharedPreferences sharedPreferences = getSharedPreferences(
							"userInfo", Activity.MODE_PRIVATE);
					String uid = sharedPreferences.getString("uid", "");
					String pwd = sharedPreferences.getString("pass", "");
					String mUrl = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
							+ uid + "&pwd=" + Uri.encode(pwd)
							+ "&page="+1+"&pagesize="+pagesize;
					String str = HttpConn.getStr(mUrl,m);
					// 把字符串转成Json
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(str);
						String error = jsonObject.getString("error");
						if (error.equals("true")) {
							String status = jsonObject.getString("msg");
							if (status.equals("nologin")) {
								h.sendEmptyMessage(2);
							} else {
								h.sendEmptyMessage(6);
							}
						}else{
							if(!jsonObject.isNull("msg")){
								getJsonString = str;
								h.sendEmptyMessage(3);
						} else {
							h.sendEmptyMessage(6);
						}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						h.sendEmptyMessage(6);
					}

				};

				// Only calls super.start; thread behaviour is unchanged.
				public synchronized void start() {
					super.start();
				};

			}.start();
		}
	/**
	 * Same request as reflushData but with the current page, and posts 1 so the handler appends.
	 * For example, after one load-more the URL carries "&page=2&pagesize=6". The first call comes
	 * from onCreate with page 1.
	 */
	private void addData() {
		new Thread() {
			public void run() {

				super.run();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String mUrl = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd)
						+ "&page="+page+"&pagesize="+pagesize;
				String str = HttpConn.getStr(mUrl,m);
				// 把字符串转成Json
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String error = jsonObject.getString("error");
					if (error.equals("true")) {
						String status = jsonObject.getString("msg");
						if (status.equals("nologin")) {
							h.sendEmptyMessage(2);
						} else {
							h.sendEmptyMessage(6);
						}
					}else{
						if(!jsonObject.isNull("msg")){
                             getJsonString = str;
                             h.sendEmptyMessage(1);
						} else {
							h.sendEmptyMessage(6);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					h.sendEmptyMessage(6);
				}

			};

			public synchronized void start() {
				super.start();
			};

		}.start();
	}

	/**
	 * Reads the score as a string, so it is shown exactly as stored.
	 */
	private void getData()
	{
		 SharedPreferences sharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		 allintegral = sharedPreferences.getString("score", "0");
	}
	private void  setData()
	{
		 tv_allintegral.setText(allintegral);
	}
	/**
	 * Both views share one listener class, which dispatches on the clicked view's id.
	 */
	private void onClistener()
	{
	 closebtn.setOnClickListener(new mOnclistener());
	 tv_exchange_history.setOnClickListener(new mOnclistener());
	 
	}
	
	
	
     private class mOnclistener implements android.view.View.OnClickListener
     {
         @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_exchange_history://点击了兑换历史
				Intent intent = new Intent(IntegralExchangeGift2.this, ExchangeHistoryActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
						
		}
        
     }
	
	/**
	 * Reads beans directly, so list changes show once notifyDataSetChanged runs. color and
	 * colorname are loaded only when a row view is first inflated.
	 */
	@SuppressWarnings("unused")
	private class MyAdapter extends BaseAdapter
    {
	      private String color;
		  private String colorname;
            @Override
            public int getCount() 
            {
            	return beans.size();
            }
            
            @Override
            public Object getItem(int position) 
            {
            	return beans.get(position);
            }
            @Override
            public long getItemId(int position) 
            {
            	return position;
            }
            
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
            	MyHolder holder  = null;
            	// The holder pattern: a recycled row keeps the colors set when it was first
            	// inflated and gets only its data rebound.
            	if (convertView==null) {
            		holder = new MyHolder();
            		convertView = View.inflate(context, R.layout.item_exchange_gift2, null);
            		holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
            		holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            		holder.tv_needintegral = (TextView) convertView.findViewById(R.id.tv_needintegral);
            		holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            		holder.im_gift = (ImageView) convertView.findViewById(R.id.im_gift);
            		holder.tv_go_exchange = (TextView) convertView.findViewById(R.id.tv_go_exchange);
            		
            		//获取是否有颜色这个属性
            	    SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
            	     color = preference.getString("color", "#ff6e6e");
            		 colorname = preference.getString("colorName", "");
            		
            		holder.tv_oldprice.setTextColor(Color.parseColor(color));
            		holder.tv_needintegral.setTextColor(Color.parseColor(color));
            		holder.tv_jifen.setTextColor(Color.parseColor(color));
            		
            		convertView.setTag(holder);
				}else{
					holder = (MyHolder) convertView.getTag();
				}
            	
            	holder.tv_gift_name.setText(beans.get(position).getTitle());
            	holder.tv_needintegral.setText(beans.get(position).getScore());
            
            	// The tv_oldprice view shows the stock value.
            	holder.tv_oldprice.setText(beans.get(position).getStock());
            	m.imageLoader.displayImage(beans.get(position).getImg(), holder.im_gift);
                // Stock must parse as an integer; Integer.valueOf throws NumberFormatException for
                // anything else. A value of 0 or below shows the finished label and removes both
                // click listeners.
                int stockcount = Integer.valueOf(beans.get(position).getStock()).intValue();
            	if (stockcount <= 0) {//说明库存没有了
            		
            		holder.tv_go_exchange.setText(getString(R.string.already_finished));
            		 holder.tv_go_exchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.line7));
            		 holder.tv_go_exchange.setFocusable(false);
            		 holder.tv_go_exchange.setOnClickListener(null);
            		 holder.im_gift.setOnClickListener(null);
				}else {
					holder.tv_go_exchange.setText(getString(R.string.i_want_exchange));
					if (colorname!=null) {
						if (colorname.equals("_green")) {
							holder.tv_go_exchange.setBackgroundResource(R.drawable.line3_green);
						}else if (colorname.equals("_yellow")) {
							holder.tv_go_exchange.setBackgroundResource(R.drawable.line3_yellow);
						}else {
							holder.tv_go_exchange.setBackgroundResource(R.drawable.line3);
						}
					}else{
						holder.tv_go_exchange.setBackgroundResource(R.drawable.line3);
					}
					                   holder.tv_go_exchange.setFocusable(true);
					                   // The button's id is overwritten with the row position, so
					                   // the click handler finds its bean with v.getId(). For
					                   // example, row 3 gets id 3 and opens the exchange screen
					                   // for beans.get(3).
					                   holder.tv_go_exchange.setId(position);
					                   holder.tv_go_exchange.setOnClickListener(new View.OnClickListener() {
											
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(IntegralExchangeGift2.this, IntegralExchangeOperationActivity.class);
							                intent.putExtra("id", beans.get(v.getId()).getId());
							            	intent.putExtra("giftscore",beans.get(v.getId()).getScore());
							                intent.putExtra("allintegral", allintegral);
											startActivity(intent);
										}
									});
					                   // The image tag carries the position, so the shared click
					                   // handler opens the detail screen for the row that was
					                   // tapped.
					                   holder.im_gift.setTag(position);
					                   holder.im_gift.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
										 int position =(Integer) v.getTag();
										Intent intent = new Intent(context, GiftParticularActivity.class);
				                    	intent.putExtra("giftid", beans.get(position).getId());
				                    	intent.putExtra("allintegral",allintegral);
				                    	startActivity(intent);
										
									}});
				}
            	return convertView;
			}
    }
    
    
	/**
	 * Caches a row's child views so getView avoids a findViewById call on every bind.
	 */
	private static class MyHolder{
		TextView tv_oldprice;
		TextView  tv_jifen;
		TextView tv_gift_name;
		TextView tv_needintegral;
		ImageView im_gift; 
		TextView tv_go_exchange;
	}
	/**
	 * Re-reads the score each time the screen becomes visible, so the total shown reflects changes
	 * made on screens opened from here.
	 */
	@Override
	protected void onStart() {
		getData();
		setData();
		super.onStart();
		
	}

	@Override
	protected void onDestroy() {
		// Releases the database opened in initData and removes this activity from the app-wide
		// list.
		super.onDestroy();
		db.close();
		m.getActivity().remove(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the login screen triggers a full rebuild. The database is closed and
		// the activity removed from the list first, because onCreate reopens the database and adds
		// the activity again; page goes back to 1 so the first fetch loads page 1.
		if (requestCode == 100 && resultCode == 1) {
			db.close();
			activityList.remove(this);
			page = 1;
			onCreate(savedInstanceState);
		}
	}
	/**
	 * Sets the grid height to the sum of its row heights, assuming two columns. Only the first
	 * item of each row is measured, with measure(0, 0), which measures it unconstrained. For
	 * example, 5 items give i = 0, 2, 4, so the height is three times (item height + vertical
	 * spacing).
	 */
	@SuppressLint("NewApi")
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		  ListAdapter listAdapter = listView.getAdapter();
		  if (listAdapter != null) {
		    int totalHeight = 0;
		    int col = 2;
		    for (int i = 0; i < listAdapter.getCount(); i+=col) {
		      View listItem = listAdapter.getView(i, null, listView);
		      listItem.measure(0, 0); // 计算子项View 的宽高
		      totalHeight +=listItem.getMeasuredHeight() + listView.getVerticalSpacing();// 统计所有子项的总高度
		    }
		  
		    ViewGroup.LayoutParams params =listView.getLayoutParams();
		  
		    params.height =totalHeight;
		  
		    listView.setLayoutParams(params);
		  }
		}
	//产看当前系统时间
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());

	}
	/**
	 * On API 19 and above it adds the translucent status flag to the window; the tint manager is
	 * then enabled with resource 0 on every version.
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
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}
	/**
	 * Refresh sets page to 1 and, after 500 ms, clears beans and calls reflushData. Load-more
	 * increments page straight away and calls addData after the same delay. Both do nothing while
	 * is_loading is set.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			//刷新加载
			if (!is_loading) {
				is_loading = true;
				page = 1;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread through mHandler, so the adapter's list is never
						// cleared from a worker thread.
						beans.clear();
						reflushData();
					}
				}, 500);
			}

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			if (!is_loading) {
				is_loading = true;
				page++;

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 500);
			}
		}

	}
}
