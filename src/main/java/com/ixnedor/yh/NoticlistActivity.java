/*
 * Shows a paged list of notices fetched from the server and opens a detail screen for the tapped
 * notice. getorderlist fetches the current page on a new thread, parses the JSON and reports back
 * by sending a Message to h. The Message's arg1 code selects the outcome: 1 server error, 2 empty
 * reply, 3 parsed list, 5 parse failure. Pull-to-refresh resets page to 1 and load-more increments
 * it, each fetching after a 500 ms delay. Every outcome calls onLoad to end the list's indicators,
 * and the screen fetches again each time it starts.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.NoticAdapter;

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

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class NoticlistActivity extends Activity implements XListView.IXListViewListener {

	// Holds the most recent instance so other code can reach it; onDestroy clears it only while it
	// still refers to this instance.
	public static NoticlistActivity OrderlistAct = null;
	
	private MyApp myApp = null;
	
	public Handler h = null;
	
	private String ordershowtype = "";
	
	// One-based page number sent with each request; the fetch thread reads it while building the
	// URL, so it must be set before getorderlist runs.
	private int page =1;
	
	private boolean isEdite = false;
	
	private XListView ListViewOrder;
	
	private Handler mHandler;
	
	private NoticAdapter orderAdapter = null;
	
	private List<NoticBean> orderls = new ArrayList<NoticBean>();
	
	private List<NoticBean> temporderls = new ArrayList<NoticBean>();
	
	private boolean is_loading = false;

	private Context mcontext;
	
	private ImageView closebtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_notic);

		// Registers this activity in the application's shared activity list; onDestroy removes it
		// again.
		myApp = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList=myApp.getActivity();
		activityList.add(this);

		mcontext = this;
		OrderlistAct = this;
		
        setTranslucentStatus();
		
		
		// initColor paints the header from the saved colour first, then an app colour setting of
		// "1" overrides it with the blue resource, so this order decides which one wins.
		initColor();
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		

		ListViewOrder  = (XListView)findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		
		orderAdapter = new NoticAdapter(this, orderls,getApplicationContext());
		ListViewOrder.setAdapter(orderAdapter);

		ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				Intent intent=new Intent(NoticlistActivity.this,NoticdetActivity.class);
				// Row positions run one ahead of orderls indexes: the first notice is at position
				// 1 and index 0, so each lookup subtracts one.
				intent.putExtra("title", orderls.get(arg2-1).GetName());
				intent.putExtra("time",orderls.get(arg2-1).getTime());
				intent.putExtra("content", orderls.get(arg2-1).getContent());
				startActivity(intent);
			}
		});

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
					case 1: {
						onLoad();
						// Undoes the increment made by onLoadMore so the failed page is requested
						// again; page 1 is never decremented.
						if(page>1)page--;
						// A server message of "nologin" sends the user to the login screen instead
						// of showing the text.
						if(msg.obj.toString().equals("nologin"))
						{
							waitlogin();
						}
						else{
							Util.alertdialog(mcontext,
									getString(R.string.hint_msg),
									msg.obj.toString());
						}
					}
					         break;
					case 5: {
						onLoad();
						if(page>1)page--;
					}
					         break;
					case 2: {
						onLoad();
						if(page>1)page--;
						Util.alertdialog(mcontext,
								getString(R.string.msg_get_result),
								getString(R.string.result_null));
					}
							 break;
					case 3: {
						onLoad();
						// A first-page result replaces the list, as after a refresh; any later
						// page is appended, so page 2's rows follow page 1's.
						if(page==1){
							orderls.clear();
						}
						orderls.addAll((List<NoticBean>) msg.obj);
						orderAdapter.setData(orderls);
					}
					break;

					case 25:
					{
						// Code 25 restarts from the first page and reloads through onRefresh.
						page=1;
						onLoad();
						onRefresh();
					}
					break;
					case 111:
					{

						Util.alertdialog(mcontext,
								getString(R.string.location_msg),
								myApp.getMapname());
					}break;

				}
			}

		};

		mHandler = new Handler();
	}
	
	private void initColor() {
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		// Reads the saved header colour and falls back to the listed hex value when none is
		// stored; Color.parseColor throws on a malformed stored string.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));

	}
	
	//重启刷新数据
		@Override
		protected void onRestart() {
			super.onRestart();
			// Returning to this screen reloads from the first page.
			page = 1;
			getorderlist();
		}

		// Ends both pull indicators, re-enables load-more after onRefresh disabled it, and stamps
		// the refresh time; every handler outcome except 111 calls it.
		private void onLoad() {
			ListViewOrder.stopRefresh();
			ListViewOrder.stopLoadMore();
			ListViewOrder.setPullLoadEnable(true);
			ListViewOrder.setRefreshTime(GetTime());
			is_loading = false;
		}

		@Override
		public void onRefresh() {
			
			is_loading = true;
			page = 1;
			// Load-more stays off while a refresh is pending, so the two cannot overlap; onLoad
			// turns it back on.
			ListViewOrder.setPullLoadEnable(false);
			// The fetch starts 500 ms later on the main thread, which only launches the network
			// thread.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					getorderlist();
				}
			}, 500);
		}

		@SuppressLint("SimpleDateFormat")
		public String GetTime() {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			return sDateFormat.format(new Date());
		}

		@Override
		public void onLoadMore() {
			
			is_loading = true;
			// Advances the page before the fetch; the handler steps it back if the fetch fails.
			page++;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					getorderlist();
				}
			}, 500);
		}
		
		public void waitlogin() {
			Intent intent = new Intent();
			intent.setClass(NoticlistActivity.this, LoginActivity.class);
			startActivity(intent);
			
		}

		@Override
		protected void onStart() {

			
			// Fetches the current page each time the screen becomes visible.
			getorderlist();
			
	
			super.onStart();
		}

		@Override
		protected void onDestroy() {
			myApp.getActivity().remove(this);
			if (OrderlistAct == this) {
				OrderlistAct = null;
			}
			super.onDestroy();
		}
	
	public boolean getorderlist() {
		
		Thread wapAddressLoadingThread = new Thread() {
			
			@Override
			public void run() {
				super.run();
				Message msg =  new Message();
				
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// Credentials come from the userInfo preferences; only the password is
				// URL-encoded, and an empty uid is still sent.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getNoticeList&uid="+uid+"&pwd="+ Uri.encode(pwd)+"&page="+page+"&datatype=json&adcode="+myApp.getAdcode();
				
				// Logs the URL with the encoded password replaced by asterisks.
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));
				String str = HttpConn.getStr(url, myApp);
				try {
					List<NoticBean> templist = new ArrayList<NoticBean>();
					JSONObject json = new JSONObject(str);
				
					// Reply shapes: error "true" with a text msg, a null msg, or msg.noticeList
					// holding objects with title, img, addtime and content; any missing key throws
					// JSONException and is reported as code 5.
					if (json.getString("error").equals("true")){
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} 
					else if(json.isNull("msg")){
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
					else {
						JSONArray jo = json.getJSONObject("msg").getJSONArray("noticeList");
						for (int i = 0; i < jo.length(); i++) {
							NoticBean rb = new NoticBean();
							rb.SetName(jo.getJSONObject(i).getString("title"));
							rb.SetImg(jo.getJSONObject(i).getString("img"));
							rb.setTime(jo.getJSONObject(i).getString("addtime"));
							rb.setContent(jo.getJSONObject(i).getString("content"));
							templist.add(rb);
						}
						Mylog.d("数据长度", templist.size() + "");
						msg.obj = templist;
						msg.arg1 = 3;
						h.sendMessage(msg);
					
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
								
			}

			@Override
			public synchronized void start() {
				super.start();
			}
			
		};
		wapAddressLoadingThread.start();
		
		// Always returns false; results arrive only through h.
		return false;
		
	}

	// 按钮返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Back finishes the screen; returning false reports every key as not handled.
			this.finish();
		}
		return false;
	}
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat on, so older versions skip it, while
        // the tint manager is applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//状态栏无背景


    }
}
