/*
 * Shows the signed-in user's order list in a pull-to-refresh list that loads one page at a time
 * from the server configured in the app object. A background thread builds the request from the
 * stored uid, password and page, parses the JSON reply into InShopOrdersBean objects and posts the
 * outcome to h as a code in arg1. On the main thread, h appends the rows, refreshes the adapter
 * and calls onLoad. Refresh and load more start no request while is_loading is set.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxneRioOrders extends Activity{
	
	private Context context;
	private ImageView close;
	private XListView lv_orders;
	private InShopOrdersAdapter adapter;
	private mXListliseter mListliseter;
	private MyApp m;
	private List<InShopOrdersBean>beans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshoporders);
		// initData must run first, because it creates the adapter and listener that initView hands
		// to the list view. The adapter also receives h, which field initialization has already
		// built.
		initData();
		initView();
		setoncliclister();
		getHttpOrdersData();
		
		// Runs after initView, so when the app colour setting is "1" this blue background replaces
		// the colour read from the colors preferences.
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		if(m.getAppcolor().equals("1"))
		{
			top.setBackgroundResource(R.color.appblue);
		}
	}

	private void getHttpOrdersData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sPreferences=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid=sPreferences.getString("uid", "");
				String pwd=sPreferences.getString("pass", "");
				// page is read when the thread runs, so it carries the value set by onRefresh or
				// onLoadMore. The password is URL-encoded; the uid is not.
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=useryhorderlist&datatype=json&startday=&uid="+uid+"&pwd="+Uri.encode(pwd)+"&page="+page+"&datatype=json";
				// log the request without the password
				Log.e("getHttpOrdersData", url.substring(0, url.indexOf("&pwd=")));
				String str=HttpConn.getStr(url, m);
				try {
					JSONObject obj=new JSONObject(str);
					// The server's error flag is compared as the string "true"; on a match, its
					// msg text is sent with code 1 for a toast.
					if(obj.getString("error").equals("true"))
					{
						Message msg=new Message();
						msg.arg1=1;
						msg.obj=obj.getString("msg");
						h.sendMessage(msg);
					}
					else
					{
						// A null msg in a reply without an error means no rows. Code 2 is sent,
						// and the return skips the array parse.
						if(obj.isNull("msg"))
						{
							Message msg=new Message();
							msg.arg1=2;
							h.sendMessage(msg);
							return;
						}
						JSONArray array=obj.getJSONArray("msg");
						// 在主线程里加入列表，ListView 布局时数据不能变
						ArrayList<InShopOrdersBean> got=new ArrayList<InShopOrdersBean>();
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj2=array.getJSONObject(i);
							InShopOrdersBean bean=new InShopOrdersBean();
							bean.setAddtime(obj2.getString("addtime"));
							bean.setDno(obj2.getString("dno"));
							bean.setHuiname(obj2.getString("huiname"));
							bean.setPaystatus(obj2.getString("paystatus"));
							bean.setPaytype(obj2.getString("paytype"));
							bean.setShopid(obj2.getString("shopid"));
							bean.setShopname(obj2.getString("shopname"));
							bean.setSjcost(obj2.getString("sjcost"));
							bean.setXfcost(obj2.getString("xfcost"));
							bean.setShoplogo(obj2.getString("shoplogo"));
							bean.setId(obj2.getString("id"));
							Log.e("paytype-----", bean.getPaytype());
							got.add(bean);
						}
						// Code 4 hands the whole page to the main thread, where it is appended to
						// beans. An empty array still ends loading but adds nothing.
						Message msg=new Message();
						msg.arg1=4;
						msg.obj=got;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key or a malformed reply lands here and is reported as code 3,
					// which also ends loading.
					Message msg=new Message();
					msg.arg1=3;
					h.sendMessage(msg);
				}
				
			}
		}).start();
		
	}
	private void setoncliclister() {
		close.setOnClickListener(new mOnclicliseter());
	}
	private void initView() {
		close=(ImageView) findViewById(R.id.close);
		lv_orders=(XListView) findViewById(R.id.lv_orders);
		lv_orders.setPullLoadEnable(true);
		lv_orders.setXListViewListener(mListliseter);
		lv_orders.setAdapter(adapter);
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
		// Falls back to #ff6e6e when no colour has been saved.
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}

	private void initData() {
		context=this;
		m=(MyApp) context.getApplicationContext();
		beans=new ArrayList<InShopOrdersBean>();
		mListliseter=new mXListliseter();
		adapter=new InShopOrdersAdapter(context, beans, m, h);
	}
	private class mOnclicliseter implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				finish();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * is_loading blocks a second refresh or load more until onLoad clears it. page is the 1-based
	 * page number sent to the server.
	 */
	private boolean is_loading=false;
	private int page=1;
	private class mXListliseter implements 	XListView.IXListViewListener
	{

		@Override
		public void onRefresh() {
			if(!is_loading)
			{
				is_loading=true;
				// Refresh restarts from page 1. The delayed runnable clears beans on the main
				// thread before fetching, so the old rows are gone before the new page arrives.
				page=1;
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						beans.clear();
						adapter.notifyDataSetChanged();
						getHttpOrdersData();
					}
				}, 500);
			}
		}

		@Override
		public void onLoadMore() {
			if(!is_loading)
			{
				is_loading=true;
				// Load more asks for the next page and keeps the existing rows. For example, two
				// load-more calls from a fresh start take page from 1 to 3.
				page+=1;
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						getHttpOrdersData();
					}
				}, 500);
			}
		}
		
		/**
		 * Called for codes 1 to 4, so both spinners stop and is_loading is reset whatever the
		 * outcome. page is not changed here.
		 */
		public void onLoad() {
			lv_orders.stopRefresh();
			lv_orders.stopLoadMore();
			lv_orders.setRefreshTime(GetTime());
			is_loading=false;
		}
		@SuppressLint("SimpleDateFormat")
		public String GetTime() 
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
			return sDateFormat.format(new Date());
		}
		
	}
	/**
	 * Built at construction on the main thread, so handleMessage runs on the UI thread and may
	 * touch beans and views.
	 */
	private Handler h=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 selects the outcome: 1 is server error text, 2 is no rows, 3 is a parse failure
			// and 4 is a page of rows. Code 5 only shows a delete-success toast and leaves loading
			// state alone.
			switch (msg.arg1) {
			case 1:
				mListliseter.onLoad();
				String msg2=msg.obj.toString();
				if(msg2!=null)
				{
					Toast.makeText(context, msg2, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				mListliseter.onLoad();
				Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG).show();
				break;
			case 3:
				mListliseter.onLoad();
				Toast.makeText(context, R.string.http_exception, Toast.LENGTH_LONG).show();
				break;
			case 4:
				mListliseter.onLoad();
				// The cast matches the ArrayList that is sent with code 4.
				beans.addAll((ArrayList<InShopOrdersBean>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				Toast.makeText(context, getString(R.string.order_delete_success), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
}
