/*
 * Shows a paged list of the user's gift exchange records, fetched from the web service and
 * rendered in a pull-to-refresh XListView. addData and reflushData run HTTP requests on background
 * threads. Each stores the raw response in getJsonString and posts a message code to Handler h. h
 * parses the JSON into beans on the main thread, and code 3 then either attaches or refreshes the
 * adapter, or shows the blank placeholder. The page counter and the is_loading flag are shared
 * between the pull callbacks and the workers. onCreate builds h before its first addData call,
 * because the workers post to it.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.IntegralHistroyBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ExchangeHistoryActivity extends Activity implements XListView.IXListViewListener{
	
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;

	private ContentValues contentValues;
	private Context context;
	
	/**
	 * Pull-to-refresh list; pull-load is enabled so onLoadMore fires when the user pulls up at the
	 * bottom.
	 */
	private XListView xlv_integral_history;
	/**
	 * Rows shown by MyAdapter: message 1 appends to this list, message 2 replaces its contents,
	 * and onRefresh empties it before fetching page 1.
	 */
	private List<IntegralHistroyBean> beans;
	private MyAdapter adapter;
	private LinearLayout ll_exchange_history_root;
	
	private ArrayList<Activity> activities;
	private LinearLayout closebtn;
	
	private MyApp m;
	
	private int paged=1;
		private boolean is_showpage=false;
		
		/**
		 * Sent as the pagesize query parameter, so each request asks for up to 10 records.
		 */
		private String pagesize="10";
		/**
		 * Raw response body handed from a worker thread to h; it is set just before the message is
		 * sent and is read by cases 1 and 2.
		 */
		private String getJsonString=null;
		private Handler h;
		private ScrollView scrollView;
		private String color;
		
		private View contextView;
		private Cursor cursor;
		
		private View view;
		private LinearLayout ll_kongbai;
		
		private TextView tv_exchanged_gift_name,tv_exchanged_day,tv_exchange_state,tv_pay_integral;
	
	
	private void initView() {
		closebtn=(LinearLayout) findViewById(R.id.closebtn);
		ll_kongbai=(LinearLayout) findViewById(R.id.ll_kongbai);
		view=findViewById(R.id.view);
		
		
		xlv_integral_history=(XListView) findViewById(R.id.xlv_integral_history);
		xlv_integral_history.setPullLoadEnable(true);
		xlv_integral_history.setXListViewListener(this);
		
		RelativeLayout rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		
		// Theme colour stored under "colors"; the hex string defaults to #ff6e6e and also colours
		// the state text in each row.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color=preference.getString("color", "#ff6e6e");
		String colorname=preference.getString("colorName", "");
		
		rl_top.setBackgroundColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the divider view's background here; any other stored
		// name leaves it as laid out.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				view.setBackgroundResource(R.color.hearbackground_green);
			}else if (colorname.equals("_yellow")) {
				view.setBackgroundResource(R.color.hearbackground_orange);
			}
		}else {
			view.setBackgroundResource(R.color.hearbackground);
		}
		
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("Activity:", this.getClass().getName().toString());
		
		setContentView(R.layout.activity_exchange_history);
		
		// initData creates beans and registers this activity in the app-wide list before the views
		// are bound and the handler is built.
		initData();
		initView();
		
		onClickListener();
		
		m=(MyApp) this.getApplicationContext();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		
		// When the app-wide colour flag is "1", the blue theme overrides the preference colours
		// applied in initView.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			view.setBackgroundResource(R.color.appblue);
		}
		
		setTranslucentStatus();
		
		
		// Runs on the main thread and turns worker results into list state: 1 appends a page, 2
		// replaces the list, 3 chooses between list and placeholder, and 33 shows the placeholder.
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//获取数据
				case 1:
					
					Log.e(">>>>>>>>>>>>>>>", getJsonString);
					// An empty body means there is nothing to show, so the placeholder is forced.
					if (getJsonString.equals("")) {
						h.sendEmptyMessage(33);
					}else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray=jsonObject.getJSONArray("msg");
							// Each element of the "msg" array needs title, status, score and
							// addtime; a missing key throws and skips the rest of that page.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2=jsonArray.getJSONObject(i);
								String title=jsonObject2.getString("title");
								String status=jsonObject2.getString("status");
								String score=jsonObject2.getString("score");
								String addtime=jsonObject2.getString("addtime");
								IntegralHistroyBean bean=new IntegralHistroyBean();
								bean.setAddtime(addtime);
								bean.setScore(score);
								bean.setStatus(status);
								bean.setTitle(title);
								beans.add(bean);
							}
							h.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
							// Rows parsed before the failure stay in beans, and case 3 still shows
							// them.
							h.sendEmptyMessage(3);
						}
					}
					
					break;
				case 2:
					if (getJsonString.equals("")) {
						h.sendEmptyMessage(33);
					}else {
						// A refresh replaces rather than appends, so the old rows are dropped
						// before the first page is parsed.
						beans.clear();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray=jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2=jsonArray.getJSONObject(i);
								String title=jsonObject2.getString("title");
								String status=jsonObject2.getString("status");
								String score=jsonObject2.getString("score");
								String addtime=jsonObject2.getString("addtime");
								IntegralHistroyBean bean=new IntegralHistroyBean();
								bean.setAddtime(addtime);
								bean.setScore(score);
								bean.setStatus(status);
								bean.setTitle(title);
								beans.add(bean);
							}
							h.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				//判断
				case 3:
					// With no rows, the blank view ll_kongbai takes the list's place.
					if (beans.size()>0) {
						ll_kongbai.setVisibility(View.GONE);
						xlv_integral_history.setVisibility(View.VISIBLE);
						
//						获取加载分页的方式
						if (page>1) {
							adapter.notifyDataSetChanged();
						}else {
							adapter=new MyAdapter();
							xlv_integral_history.setAdapter(adapter);
						}
					}else {
						ll_kongbai.setVisibility(View.VISIBLE);
						xlv_integral_history.setVisibility(View.GONE);
					}
					break;
				case 33:
					
					ll_kongbai.setVisibility(View.VISIBLE);
					xlv_integral_history.setVisibility(View.GONE);
					break;
				}
			}
		};
		addData();
	}
	
	
	// 停止加载
	private void onLoad() {
		// Ends both the refresh and the load-more indicators and stamps the header with the
		// current time.
		xlv_integral_history.stopRefresh();
		xlv_integral_history.stopLoadMore();
		xlv_integral_history.setRefreshTime(GetTime());
	}
	
	private Handler mHandler=new Handler();
	/**
	 * Guards against overlapping requests: onRefresh and onLoadMore set it, and it is cleared on
	 * the main thread once the worker finishes.
	 */
	private boolean is_loading=false;
	private int page=1;
	
		// 下拉刷新
		@Override
		public void onRefresh() {
			// Ignored while a request is in flight, so repeated pulls do not start parallel
			// fetches.
			if (!is_loading) {
				is_loading=true;
				page=1;
				// After 500 ms the list is emptied and notified at once, so no stale rows show
				// while page 1 is fetched.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						beans.clear();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						reflushData();
						// onLoad runs right after the thread starts, so the indicator stops before
						// the data arrives.
						onLoad();
					}

				}, 500);
			}
		}
		
		
		@SuppressLint("SimpleDateFormat")
		public String GetTime(){
			// Formats the current local time with this pattern, including the run of spaces
			// between date and time.
			SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd    HH:mm:ss"); 
			String   date   =   sDateFormat.format(new   Date());  
			return date;
		}
		
		// 上拉加载
		@Override
		public void onLoadMore() {
			if (!is_loading) {
				is_loading=true;
				// The page number advances before the fetch; after the initial load page is 1, so
				// the first pull-up requests page 2.
				page++;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 向list中加入数据
						addData();
						onLoad();
					}

				}, 500);
			}

		}
	
		
		
		/**更新数据**/
		private void reflushData(){
			
			new Thread(){
				public void run() {
					super.run();
					SharedPreferences sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String uid=sharedPreferences.getString("uid", "");
					String pwd=sharedPreferences.getString("pass", "");
					
					// Always requests page 1, whatever the page field holds; pwd is URL-encoded,
					// while uid is appended as stored.
					String url=m.getWebConfig()+"/index.php?ctrl=app&source=1&action=exgiftlog&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&page="+1+"&pagesize="+pagesize;
					String response=HttpConn.getStr(url, m);
					try {
						JSONObject jsonObject=new JSONObject(response);
						// The response counts as data only when error does not end in "true" and
						// msg is present and non-null; otherwise 33 shows the placeholder.
						if (!jsonObject.getString("error").endsWith("true") && !jsonObject.isNull("msg")) {
							getJsonString=response;
							h.sendEmptyMessage(2);
						}else {
							h.sendEmptyMessage(33);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// is_loading is reset on the main thread, which is where onRefresh and
					// onLoadMore read it.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							is_loading=false;
						}
					});
					
				};
				
				
				public synchronized void start() {
					super.start();
				};
				
			}.start();
			
		}
		
		/**加载数据**/
		private void addData(){
			
			new Thread(){
				public void run() {
					super.run();
					SharedPreferences sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					
					String uid=sharedPreferences.getString("uid", "");
					String pwd=sharedPreferences.getString("pass", "");
					
						// Uses the current page, so the call from onCreate loads page 1 and each
						// pull-up loads the next page.
						String url=m.getWebConfig()+"/index.php?ctrl=app&source=1&action=exgiftlog&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&page="+page+"&pagesize="+pagesize;
					
					String response=HttpConn.getStr(url, m);
					try {
						JSONObject jsonObject=new JSONObject(response);
						if (!jsonObject.getString("error").endsWith("true") && !jsonObject.isNull("msg")) {
							getJsonString=response;
							h.sendEmptyMessage(1);
						}else {
							// A failed or empty page sends 3 rather than 33, so rows already
							// loaded stay visible and the placeholder appears only if beans is
							// empty.
							h.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						h.sendEmptyMessage(3);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							is_loading=false;
						}
					});
					
				};
				
				
				public synchronized void start() {
					super.start();
				};
				
			}.start();
			
		}
	
	

	private void initData() {
		m=(MyApp) this.getApplicationContext();
		// Registers this activity in the app's shared list; onDestroy removes it again.
		activities=m.getActivity();
		activities.add(this);
		context=ExchangeHistoryActivity.this;
		// Opens the helper's database; the handle is closed in onDestroy.
		openHelper=new DBOpenHelper(context);
		contentValues=new ContentValues();
		// 打开数据库
		db=openHelper.getReadableDatabase();
		db=openHelper.getWritableDatabase();
		
		beans=new ArrayList<IntegralHistroyBean>();
	}
	

	private void onClickListener() {
		closebtn.setOnClickListener(new mOnclistener());
	}
	
	
	private class mOnclistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break ;
		}
			
		}
		
	}

	/**
	 * Reads beans directly, so any change to that list must be followed by notifyDataSetChanged or
	 * by a new adapter.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int pos) {
			return beans.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			MyHolder holder;
			// Rows are inflated once and then reused. The holder caches the four text views, and
			// the state colour is applied only when a row is created.
			if (view==null) {
				holder=new MyHolder();
				view=View.inflate(context, R.layout.item_exchange_history, null);
				
				holder.tv_exchanged_gift_name=(TextView) view.findViewById(R.id.tv_exchanged_gift_name);
				holder.tv_exchanged_day=(TextView) view.findViewById(R.id.tv_exchanged_day);
				holder.tv_exchange_state=(TextView) view.findViewById(R.id.tv_exchange_state);
				holder.tv_pay_integral=(TextView) view.findViewById(R.id.tv_pay_integral);
				
				holder.tv_exchange_state.setTextColor(Color.parseColor(color));
				
				view.setTag(holder);
			}else {
				holder = (MyHolder) view.getTag();
			}
			
			holder.tv_exchanged_gift_name.setText(beans.get(pos).getTitle());
			// The score is shown with a leading minus, e.g. score "50" displays as "- 50".
			holder.tv_pay_integral.setText("- "+beans.get(pos).getScore());
			holder.tv_exchanged_day.setText(beans.get(pos).getAddtime());
			// Status codes "0" to "4" map to pending, distributing, shipped, success and
			// cancelled; any other value leaves whatever text the recycled row or layout already
			// had.
			if (beans.get(pos).getStatus().equals("0")) {
				holder.tv_exchange_state.setText(getString(R.string.pending));
			}
			
			if (beans.get(pos).getStatus().equals("1")) {
				holder.tv_exchange_state.setText(getString(R.string.distributioning));
			}
			
			if (beans.get(pos).getStatus().equals("2")) {
				holder.tv_exchange_state.setText(getString(R.string.shipped));
			}
			
			if (beans.get(pos).getStatus().equals("3")) {
				holder.tv_exchange_state.setText(getString(R.string.exchange_success));
			}
			
			if (beans.get(pos).getStatus().equals("4")) {
				holder.tv_exchange_state.setText(getString(R.string.exchange_be_cancelled));
			}
			
			
			return view;
		}
	 
	}
	
	private static  class MyHolder{
		TextView tv_exchanged_gift_name,tv_exchanged_day,tv_exchange_state,tv_pay_integral;
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the app-wide list and closes the database opened in initData.
		activities.remove(this);
		db.close();
	}
	
	/**
	 * From KitKat on, the status bar is made translucent; the tint manager then enables a tint
	 * with resource 0.
	 */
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
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

}
