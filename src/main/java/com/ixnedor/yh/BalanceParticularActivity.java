/*
 * Shows a paged balance history list. The XListView's refresh and load-more callbacks set the page
 * number and schedule getShopSource. That method sends a paylog request, built from the stored uid
 * and password, on a background thread. A usable response is stored in getJsonString and signalled
 * to handler h as message 1, which parses the "msg" array into beans on the main thread and then
 * builds or refreshes MyAdapter. isCkeck blocks a second request while one is pending, and each
 * handled outcome ends in onLoad, which stops the list animations and clears that flag.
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

import bean.BalanceParticularBean;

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

/*
 * 余额明细
 */
public class BalanceParticularActivity extends Activity implements XListView.IXListViewListener{

	private LinearLayout balance_particular_layout;
	private ScrollView sl_balance_particular;
	private TextView loadmore_balance;
	
	private TextView tv_deal_time,tv_deal_type,tv_deal_money;
	private View contentView;
	private LinearLayout closebtn;
	private Context context;
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues contentValues;
	private ArrayList<Activity> activities;
	private MyApp m;
	private XListView xl_balance;
	private MyAdapter adapter;
	private List<BalanceParticularBean> beans;
	private boolean isdownload = false;
	private Handler h;
	/**
	 * Holds the last request URL, read only by the handler for logging.
	 */
	private String urlString;//链接
	private String pagesize = "10";//每页条数
	/**
	 * Written by the worker thread just before message 1 is sent, then read by the handler on the
	 * main thread.
	 */
	private String getJsonString = null;//返回的json对象
	/**
	 * True from the moment a refresh or load-more is accepted until onLoad runs, so further pull
	 * gestures are ignored meanwhile.
	 */
	private boolean isCkeck = false;//停止刷新默认为
	/**
	 * Refresh resets it to 1 and load-more increments it. getShopSource sends it as the page
	 * parameter, and the handler uses it to choose between a new adapter and a notify.
	 */
	private int intpage = 1;//页数，默认从第一页
	/**
	 * Used only to delay the fetch after a pull gesture by 500 ms.
	 */
	private Handler mhandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_particular);
		Log.e("Activity:",this.getClass().getName().toString());
		initData();
		initView();
		setTranslucentStatus();
		onCliclistener();
		m = (MyApp) getApplicationContext();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
    	if(m.getAppcolor().equals("1")){
    		top.setBackgroundResource(R.color.appblue);
    	}
    	// Must be created before getShopSource below, because the worker thread posts to h.
    	h = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					onLoad();
					// 日志中不输出密码
					Log.e(">>>>>>>>>>>>>>>>>>>>>>",urlString.replaceAll("pwd=[^&]*", "pwd=***"));
					if(!getJsonString.equals("")){
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for(int i=0;i< jsonArray.length();i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								String id = jsonObject2.getString("id");//id
								String userid = jsonObject2.getString("userid");//会员id
								String type = jsonObject2.getString("type");//操作类型（0：支出，1：冲值）
								String addtype = jsonObject2.getString("addtype");//操作方式
								String result = jsonObject2.getString("result");//充值和支出的金额
								String addtime = jsonObject2.getString("addtime");//充值或者支出的时间
								String content = jsonObject2.getString("content");//查看地址
								String title = jsonObject2.getString("title");//标题
								String acount = jsonObject2.getString("acount");//账户余额
								BalanceParticularBean bean = new BalanceParticularBean();
								bean.setAddtime(addtime);
								bean.setResult(result);
								// The bean's type is filled from addtype, and that is the value
								// MyAdapter compares with "1" to choose the sign and colour.
								bean.setType(addtype);
								bean.setTitle(title);
								beans.add(bean);
							}
							// Page 1 follows a refresh that cleared beans, so a fresh adapter is
							// set. Page 2 or later only appends rows to beans, e.g. 10 rows grow
							// to 20, and a notify is enough.
							if(intpage>1){//如果是第二页之后，就直接刷新listview就可以了
								adapter.notifyDataSetChanged();
							}else{
								adapter = new MyAdapter();
								xl_balance.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				default:
					break;
				}
			}
    		
    	};
		getShopSource();
	}
	
	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());  
	}
	
	private void onLoad() {
		xl_balance.stopLoadMore();//停止加载数据
		xl_balance.stopRefresh();//停止刷新数据
		xl_balance.setRefreshTime(GetTime());//设置刷新时间为系统当前时间
		isCkeck =false;//停止刷新默认为false
	}
	
	@Override
	public void onRefresh() {
		if(!isCkeck){//加载完数据之后再加载
			isCkeck =true;
			intpage = 1;//初始化加载的数据，默认为1
			// Emptied before the page-1 fetch so the new rows replace the old ones rather than
			// being appended.
			beans.clear();
			mhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}

	@Override
	public void onLoadMore() {
		if(!isCkeck){
			isCkeck =true;
			// Advanced before the request, so getShopSource asks for the next page.
			intpage ++;
			mhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return beans.size();
		}
		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its cached MyHolder, so findViewById runs only when a row
			// is first inflated.
			MyHolder holder;
			if(convertView == null){
				holder = new MyHolder();
				convertView = View.inflate(context, R.layout.item_balance_particular, null);
				holder.tv_deal_money = (TextView)convertView.findViewById(R.id.tv_deal_money);
				holder.tv_deal_time = (TextView)convertView.findViewById(R.id.tv_deal_time);
				holder.tv_deal_type = (TextView)convertView.findViewById(R.id.tv_deal_type);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_deal_time.setText(beans.get(position).getAddtime());
			// Only "1" counts as a top-up and shows e.g. "+20" in red. Any other value is shown as
			// spending, e.g. "-20", in menubtcolor.
			if(beans.get(position).getType().equals("1")){//为充值的状态
				holder.tv_deal_type.setText(beans.get(position).getTitle());
				holder.tv_deal_money.setText("+"+beans.get(position).getResult());
				holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				holder.tv_deal_type.setText(beans.get(position).getTitle());
				holder.tv_deal_money.setText("-"+beans.get(position).getResult());
				holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.menubtcolor));
			}
			return convertView;
		}
		
	}
	private static class MyHolder{
		TextView tv_deal_time,tv_deal_type,tv_deal_money;
	}
	/**
	 * Registers this activity in the app-wide list and opens the database. onDestroy undoes both.
	 */
	private void initData() {
		context = this;
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		activities.add(BalanceParticularActivity.this);
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		beans = new ArrayList<BalanceParticularBean>();
	}

	private void initView() {
		closebtn = (LinearLayout)findViewById(R.id.closebtn);
		sl_balance_particular = (ScrollView)findViewById(R.id.sl_balance_particular);
		balance_particular_layout = (LinearLayout)findViewById(R.id.balance_particular_layout);
		loadmore_balance = (TextView) findViewById(R.id.loadmore_balance);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		xl_balance = (XListView)findViewById(R.id.xl_balance);
		xl_balance.setPullLoadEnable(true);
		xl_balance.setXListViewListener(this);
		// The header colour comes from the "colors" preferences, defaulting to #ff6e6e.
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);//设置
		String color = preference.getString("color", "#ff6e6e");//获取颜色
		String colorName = preference.getString("colorName", "");//获取颜色名字
		rl_top.setBackgroundColor(Color.parseColor(color));//设置主题背景颜色
	}
	
	private void onCliclistener(){
		closebtn.setOnClickListener(new mOncliclistener());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(BalanceParticularActivity.this);
		db.close();
	}
	
	//点击事件
	private class mOncliclistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 获取信息
	 */
	public void getShopSource(){
		// The network call runs off the main thread. All list and view updates go back through h.
		new Thread(){

			@Override
			public void run() {
				super.run();
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// For the second page this ends in "&page=2&pagesize=10". The password is
				// Uri-encoded so characters such as & cannot split the query.
				String url=m.getWebConfig()+"/index.php?ctrl=app&source=1&action=paylog&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd)+"&page="+intpage+"&pagesize="+pagesize;
				urlString = url;
				String str=HttpConn.getStr(url,m); 
				JSONObject obj;
				try {
					obj = new JSONObject(str);
					// A server-reported error only ends the loading state and leaves the list
					// unchanged.
					if(obj.getString("error").equals("true")){//网络错误
						postOnLoad();
					}else{
						// Only a non-null "msg" triggers parsing. An empty result just stops the
						// loading animation.
						if(!obj.isNull("msg")){//查询到数据
							getJsonString = str;
							h.sendEmptyMessage(1);
						}else{
							postOnLoad();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					postOnLoad();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
			
		}.start();
	}
	
	/**
	 * Called from the worker thread, so onLoad is posted to h to run on the main thread.
	 */
	private void postOnLoad(){
		h.post(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		});
	}
	
	/**
	 *  沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is set only on API 19 and later. The tint manager below is
		// set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

}
