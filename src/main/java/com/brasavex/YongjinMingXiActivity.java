/*
 * Shows a paged, searchable list of records fetched from the server's yjloglist action. onCreate
 * builds the views and calls getData. getData posts the request on a background thread and parses
 * the JSON, then sends a Message to handler with arg1 1 (server error text), 2 (parsed rows) or 3
 * (JSON failure). The handler runs on the main thread: it replaces or appends to lists depending
 * on page, and swaps between the list and an empty-state layout. page and searchcontent are shared
 * state that search, refresh, load-more and clearing the input change before calling getData, and
 * each row reply carries the values it was requested with so that a reply no longer matching them
 * is dropped.
 */
package com.brasavex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;

import data.YongjinListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

public class YongjinMingXiActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private MyApp m;
	private Context context;
	/**
	 * 1-based page of the latest request: reset to 1 for a new search or refresh, raised by
	 * onLoadMore, lowered again by the handler when a request fails.
	 */
	private int page=1;
	private ImageView close;
	private CustomProgressDialog2 customProgressDialog;
	private XListView lvorder;
	/**
	 * Rows shown by the adapter, accumulated across pages; templists only holds the most recently
	 * received page.
	 */
	private List<YongjinBean> lists=new ArrayList<YongjinBean>();
	private List<YongjinBean> templists=new ArrayList<YongjinBean>();
	private YongjinListAdapter adapter;
	private EditText etinputnum;
	private TextView tvsearch;
	/**
	 * Current search filter, where an empty string means unfiltered; case 2 of the handler
	 * compares it with the searchvalue tagged on each reply.
	 */
	private String searchcontent="";
	private LinearLayout llnoyongrecord;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongjin_ming_xi);
		context=this;
		m=(MyApp) context.getApplicationContext();
		m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView() {
		close=(ImageView) findViewById(R.id.closebtn);
		etinputnum=(EditText) findViewById(R.id.et_input_num);
		tvsearch=(TextView) findViewById(R.id.tv_search);
		lvorder=(XListView) findViewById(R.id.lv_order);
		llnoyongrecord=(LinearLayout) findViewById(R.id.ll_noyongrecord);

		// Shown at once so it covers the first getData from onCreate; the handler dismisses it on
		// each outcome, but for row replies only when the reply matches the current page and
		// filter.
		customProgressDialog = new CustomProgressDialog2(this,"",R.style.CommProgressDialog);
		customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f; // 透明度
        lp.dimAmount = 0.0f; // 黑暗度
		customProgressDialog.getWindow().setAttributes(lp);
		
		RelativeLayout top=(RelativeLayout) findViewById(R.id.rl_top);
		// Theme colour comes from the "colors" preferences (default #ff6e6e); colorName "_green"
		// or "_yellow" picks a matching search-button drawable, and any other value uses line3.
		SharedPreferences preference=context.getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		String color =preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				tvsearch.setBackgroundResource(R.drawable.line3_green);
			} else if (colorname.equals("_yellow")) {
				tvsearch.setBackgroundResource(R.drawable.line3_orange);
			} else {
				tvsearch.setBackgroundResource(R.drawable.line3);
			}
		}else {
			tvsearch.setBackgroundResource(R.drawable.line3);
		}
		
		// The adapter is built over the same lists instance that the handler clears and refills.
		adapter=new YongjinListAdapter(context, lists, handler);
		lvorder.setAdapter(adapter);
		
		// Load-more starts enabled; the handler disables it only when page 1 comes back empty.
		lvorder.setPullLoadEnable(true);
		lvorder.setXListViewListener(this); // 添加滑动监听器
		lvorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
	}
	private void initLin() {
		close.setOnClickListener(this);
		tvsearch.setOnClickListener(this);
		
		etinputnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the input drops the filter and reloads page 1 without the progress
				// dialog; onLoad stops the list indicators straight away rather than when the
				// reply arrives.
				if ("".equals(etinputnum.getText().toString())) {
					searchcontent="";
					page=1;
					getData();
					onLoad();					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_search:
			// Presses that Util.isFastDoubleClick reports as too quick are ignored, so one tap
			// does not launch two identical requests.
			if(Util.isFastDoubleClick()) {
				return;
			}else {
				searchcontent=etinputnum.getText().toString().trim();
				// A blank query is rejected with a toast, so the filter is only cleared through
				// the text watcher or a refresh.
				if ("".equals(searchcontent)) {
					Toast.makeText(context, getString(R.string.please_input_ordernum), Toast.LENGTH_LONG).show();
					return;
				}
				page = 1;
				customProgressDialog.show();
				getData();
			}
			break;
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity; worker threads use it to hand results back to the UI.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				String obj = (String) msg.obj;
				if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again: a failure on page 3 sets page to 2, and the next pull requests 3.
				// Page never drops below 1.
				if (page > 1) {
					page = page - 1;
				}
				Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Drops stale replies: if the user searched "A" and then cleared the input before
				// the reply came, the reply tagged "A" no longer matches searchcontent "" and is
				// ignored, leaving the newer request to update the list.
				if (!searchcontent.equals(msg.getData().getString("searchvalue")) || msg.getData().getInt("page") != page) {
					break;
				}
				if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				templists = (List<YongjinBean>) msg.obj;
				// Only an empty first page switches to the empty-state layout and stops load-more;
				// an empty later page leaves the current rows visible and load-more enabled.
				if (page==1 && templists.size()==0) {
					lvorder.setVisibility(View.GONE);
					llnoyongrecord.setVisibility(View.VISIBLE);
					lvorder.setPullLoadEnable(false);
				}else {
					lvorder.setVisibility(View.VISIBLE);
					llnoyongrecord.setVisibility(View.GONE);
					lvorder.setPullLoadEnable(true);
				}
				// Page 1 replaces the rows, and any later page is appended after them.
				if (page==1) {
					lists.clear();
				}
				lists.addAll(templists);
				
				if (!lists.isEmpty()) {
					lvorder.setVisibility(View.VISIBLE);
				}
				adapter.setData(lists);
				break;
			case 3:
				if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				if (page > 1) {
					page = page - 1;
				}
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	/**
	 * Snapshots the filter and page before the thread starts, so the request and its reply tag use
	 * the values from the moment of the call even if the fields change meanwhile.
	 */
	private void getData() {
		final String reqSearch = searchcontent;
		final int reqPage = page;
		new Thread(){

			@Override
			public void run() {
				super.run();
				SharedPreferences preferences=getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				// uid is placed in the URL as is, while the password and search text are
				// URL-encoded into the POST body.
				String account=preferences.getString("uid", "");
				String pwd=preferences.getString("pass", "");
				Message msg = new Message();
				String url=m.getWebConfig()+
						"/index.php?ctrl=app&action=yjloglist&uid="+account+"&datatype=json";
				String param="&pwd="+encodeParam(pwd)+"&page="+reqPage+"&searchvalue="+encodeParam(reqSearch)+"&version="+m.getVersion();
				Log.e("佣金明细-------------", url);
				String str=HttpUtils.doPost(url, param);
				Log.e("佣金明细---str------", str);
				try {
					// Local list built off the main thread and handed over through msg.obj; it
					// shadows the field of the same name.
					List<YongjinBean> templists = new ArrayList<YongjinBean>();
					JSONObject json=new JSONObject(str);
					JSONArray loglist;
					// When "error" is "true", msg is a text for a toast; otherwise msg is an
					// object whose loglist array holds rows with seven string fields. Any missing
					// key throws JSONException and leads to case 3.
					String error = json.getString("error");
					if(error.equals("true")) {
						String strmsg=json.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}else {
						JSONObject msgobj = json.getJSONObject("msg");
						loglist = msgobj.getJSONArray("loglist");
						for (int i = 0; i < loglist.length(); i++) {
							YongjinBean bean=new YongjinBean();
							bean.setId(loglist.getJSONObject(i).getString("id"));
							bean.setYjbcost(loglist.getJSONObject(i).getString("yjbcost"));
							bean.setDno(loglist.getJSONObject(i).getString("dno"));
							bean.setAddtime(loglist.getJSONObject(i).getString("addtime"));
							bean.setBuyername(loglist.getJSONObject(i).getString("buyername"));
							bean.setGrade(loglist.getJSONObject(i).getString("grade"));
							bean.setOrdercost(loglist.getJSONObject(i).getString("ordercost"));
							templists.add(bean);
							
						}
						// Tags the reply with the request's own filter and page for the staleness
						// check in the handler.
						Bundle data = new Bundle();
						data.putString("searchvalue", reqSearch);
						data.putInt("page", reqPage);
						msg.setData(data);
						msg.obj = templists;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}	
				} catch (JSONException e) {
					e.printStackTrace();					
					msg.arg1=3;
					handler.sendMessage(msg);
				}
			}
			
		}.start();
	}

	/**
	 * URL-encodes a value as UTF-8, for example "a b&c" becomes "a+b%26c". Java always supports
	 * UTF-8, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
    /**
     * On API 19 and above, sets the translucent status-bar flag, then enables SystemStatusManager
     * tinting with resource 0.
     */
    public void setTranslucentStatus() {
        // 只有在Android4.4及以上版本才可以执行沉浸式状态栏 (即：android:fitsSystemWindows=”true”)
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
	 * After a 2000 ms delay on the handler, drops the filter and reloads page 1.
	 */
	@Override
	public void onRefresh() {
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchcontent="";
				page=1;
				getData();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * After the same delay, requests the next page with the current filter; the handler rolls page
	 * back if that request fails.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getData();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * Stops both pull indicators and stamps the refresh time; callers invoke it right after
	 * getData starts, not after the reply.
	 */
	private void onLoad() {
		lvorder.stopRefresh();
		lvorder.stopLoadMore();
		lvorder.setRefreshTime(GetTime());
	}

	/**
	 * Current local time in the pattern below, used as the list's last-refresh label.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());

	}
}
