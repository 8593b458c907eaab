/*
 * Shows a paged list of life-help items fetched from the server. getorderlist reads uid and pass
 * from the "userInfo" preferences and builds a URL for the current page. On a new thread it
 * fetches through WebCache and parses the JSON, then posts a Message to h. h runs on the main
 * thread: it merges results into orderls for the adapter, or rolls page back and shows a hint on
 * failure. Pull-to-refresh and load-more set is_loading and page, then run getorderlist 500 ms
 * later through mHandler; onLoad clears the flag again. Tapping a row opens LifehelpActivity with
 * that item's id.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.LifeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LifelistActivity extends Activity implements XListView.IXListViewListener {

	private Context mcontext;
	private MyApp myApp=null;public Handler h=null;
	private LifeAdapter orderAdapter;
	private XListView ListViewOrder;
	// Backs the adapter; page 1 replaces its contents and later pages append to it.
	private List<NoticBean> orderls = new ArrayList<NoticBean>();
	private List<NoticBean> temporderls = new ArrayList<NoticBean>();
	// page is 1-based. The fetch thread reads it when building the URL, so it must be set before
	// getorderlist runs.
	private Handler mHandler;private int page=1;
	// is_loading stops refresh and load-more from overlapping. Fetches started from onCreate and
	// onRestart do not set it.
	private boolean  is_loading=false;public static LifelistActivity OrderlistAct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notic2);
		Log.e("Activity:", this.getClass().getName().toString());
		initColor();
		myApp = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		 ArrayList<Activity> activityList = myApp.getActivity();
         activityList.add(this);//添加activity到栈
         mcontext=this;OrderlistAct=this;
         ListViewOrder = (XListView) findViewById(R.id.listView1);
		 ListViewOrder.setPullLoadEnable(true);
		 ListViewOrder.setXListViewListener(this);
		 orderAdapter = new LifeAdapter(this, orderls,getApplicationContext());
		 ListViewOrder.setAdapter(orderAdapter);
		 LinearLayout tlin=(LinearLayout)findViewById(R.id.top);
		 // An app color of "1" overrides the background initColor applied.
		 if(myApp.getAppcolor().equals("1"))
		 {
			 tlin.setBackgroundResource(R.color.appblue);
		 }
		 ImageView  closebtn=(ImageView)findViewById(R.id.closebtn);
		 closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LifelistActivity.this.finish();
				}
			});
		 TextView tit=(TextView)findViewById(R.id.title);
		 tit.setText(getString(R.string.life_assistant));
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 111://location
					Util.alertdialog(mcontext, getString(R.string.location_msg), myApp.getMapname());
					break;
				case 1:
					// The page drops back only while above 1. A failed load of page 3 returns to
					// 2, so the next load-more asks for 3 again. "nologin" opens LoginActivity
					// instead of a dialog.
					onLoad();if(page>1)page--;
					if(msg.obj.toString().equals("nologin"))
						waitlogin();
					else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
					}
				
					break;
				case 2:
					onLoad();if(page>1)page--;
					Util.alertdialog(mcontext, getString(R.string.msg_get_result),getString(R.string.result_null));
					break;
				case 3:
					Mylog.d("xxxxx","加载完毕");
					List<NoticBean> temporderls=(List<NoticBean>)msg.obj;
					// A later page with no items steps back; if page 2 is empty, page returns to 1
					// and the next load-more requests 2 again.
					if(page==1)orderls.clear();else if(temporderls.size()==0)page--;
					for(int j=0;j<temporderls.size();j++)
					{
						NoticBean cc=temporderls.get(j);orderls.add(cc);
					}
					orderAdapter.setData(orderls);onLoad();
					// The position is reduced by one to index orderls, since the list's rows run
					// one ahead of the data.
					ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(LifelistActivity.this,LifehelpActivity.class);
							intent.putExtra("id", orderls.get(arg2-1).getId());
							LifelistActivity.this.startActivity(intent);
						}
					});
					break;
				case 5:
					onLoad();if(page>1)page--;
					break;
				case 25://改变状态
					// onLoad clears is_loading first; otherwise onRefresh would skip the fetch
					// while a load was flagged.
					page=1;onLoad();onRefresh();
					break;
				}
			}
		};
		mHandler = new Handler();
		getorderlist();
	}
	// Reloads page 1, so coming back from an item or from login refreshes the list.
	protected void onRestart() {
		super.onRestart();
		page=1;
		getorderlist();	
	}
	private void initColor() {
		LinearLayout  tv_top= (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		tv_top.setBackgroundColor(Color.parseColor(color));
	}
	private void onLoad() {
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		ListViewOrder.setPullLoadEnable(true);
		is_loading=false;
	}
	//重新获取信息
	@Override
	public void onRefresh() {
		if(!is_loading)
		{
			is_loading=true;page=1;
			// Load-more stays off during a refresh; onLoad turns it back on.
			ListViewOrder.setPullLoadEnable(false);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					getorderlist();
				}
			}, 500);
		}
	}
	//取得时间
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}
	@Override
	public void onLoadMore() {
		if(!is_loading)
		{
			// page is raised before the delayed fetch, so the thread requests the next page.
			is_loading=true;page=page+1;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					getorderlist();
				}
			}, 500);
		}
	}
	public void waitlogin()
	{
		Intent intent=new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	// Always returns false; the real result arrives through h.
	public boolean getorderlist() {
		new Thread() {//Network Ask
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				final SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);//定义偏好设置
				// Missing preferences give empty uid and pwd. The password is URL-encoded, and the
				// log line replaces "&pwd=" plus the encoded value with "&pwd=***".
				String uid = preferences.getString("uid", "");String pwd = preferences.getString("pass", "");
				String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=getLifehelpList&uid="
				+uid+"&pwd="+Uri.encode(pwd)+"&page="+page+"&datatype=json&adcode="+myApp.getAdcode();
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表"+url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				String str =WebCache.getInstance().getValue(url,myApp);
				List<NoticBean> temporderls = new ArrayList<NoticBean>();
				try {
					// Unparsable text or a missing key throws JSONException and ends in case 5.
					JSONObject json=new JSONObject(str);
					if(json.getString("error").equals("true"))
					{
						msg.obj=json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);
					}
					else{
						// isNull is true for a missing key as well as for a JSON null, and both
						// lead to case 2.
						if(json.isNull("msg")) 
						{
							msg.arg1=2;
							h.sendMessage(msg);
						}
						  else {
								   // Each entry needs id, title, img, describe and content;
								   // "describe" is stored through setTime.
								   JSONArray jo=json.getJSONObject("msg").getJSONArray("lifehelpList");
									for (int i = 0; i < jo.length(); i++) {
										NoticBean rb = new NoticBean();
										rb.setId(jo.getJSONObject(i).getString("id"));
										rb.SetName(jo.getJSONObject(i).getString("title"));
										rb.SetImg(jo.getJSONObject(i).getString("img"));
										rb.setTime(jo.getJSONObject(i).getString("describe"));
										rb.setContent(jo.getJSONObject(i).getString("content"));
										temporderls.add(rb);
									}
									Mylog.d("数据长度", ""+temporderls.size());
									msg.obj=temporderls;
									msg.arg1=3;
									h.sendMessage(msg);
							}		  	
					}
				} catch (JSONException e) {
					e.printStackTrace();msg.arg1=5;
					h.sendMessage(msg);//与服务器的交互出现异常
				}
			}
			public synchronized void start() {
				super.start();
			};
		}.start();
		return false;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
            		finish();
				}
	     }
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.getActivity().remove(this);
		if (OrderlistAct == this) {
			OrderlistAct = null;
		}
	}
	public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
}
