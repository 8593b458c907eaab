/*
 * Lists the user's withdrawal records page by page in a pull-to-refresh XListView, and opens
 * TiXianDetailActivity with the record id when a row is tapped. getData fetches the current page
 * on a worker thread and turns it into YongjinBean items. It hands them to the main-thread
 * handler, which replaces the list on page 1 and appends on later pages. Refresh and load-more
 * wait two seconds through the handler, then reset or advance page before fetching. A progress
 * dialog opened in initView is dismissed by whichever result arrives.
 */
package com.brasavex;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;

import data.TiXianjiluAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

//提现记录
public class TiXianjiluActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context context;

	private ImageView close;

	private MyApp m;

	/**
	 * A 1-based page number sent to the server. onLoadMore increments it, onRefresh resets it to
	 * 1, and a failed load on a later page steps it back.
	 */
	private int page = 1;

	private XListView lvorder;
	private LinearLayout llnoyongrecord;
	private TiXianjiluAdapter adapter;
	/**
	 * The same list instance is given to the adapter. It is changed only inside the handler, on
	 * the main thread.
	 */
	private List<YongjinBean> lists = new ArrayList<YongjinBean>();
	/**
	 * Holds the page most recently received by the handler.
	 */
	private List<YongjinBean> templists = new ArrayList<YongjinBean>();
	private String searchcontent = "";
	private CustomProgressDialog2 customProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tixian_jilu_xi);
		context = this;
		m = (MyApp) context.getApplicationContext();
		m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);

		lvorder = (XListView) findViewById(R.id.lv_order);
		llnoyongrecord = (LinearLayout) findViewById(R.id.ll_noyongrecord);

		// 加载中对话框
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams attributes = customProgressDialog
				.getWindow().getAttributes();
		attributes.alpha = 0.7f;
		attributes.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(attributes);

		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		// 获取SharedPreferences对象
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));

		// The adapter receives the handler as well as the list shared with this activity.
		adapter = new TiXianjiluAdapter(context, lists, handler);
		lvorder.setAdapter(adapter);
		// Load-more starts enabled. Handler case 2 switches it off after an empty first page and
		// on otherwise.
		lvorder.setPullLoadEnable(true);

		lvorder.setXListViewListener(this);

		lvorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is shifted down by one before indexing lists, so tapping
				// position 3 opens the record at index 2.
				String orderid = lists.get(position-1).getTxid();
				Intent orderInfo = new Intent(context,
						TiXianDetailActivity.class);
				orderInfo.putExtra("id", orderid);
				startActivity(orderInfo);
			}
		});
	}

	private void initLin() {
		close.setOnClickListener(this);
	}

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

	/**
	 * Codes match getData: 1 is a server error with text in obj, 2 is a parsed page in obj, and 3
	 * is a parse failure. Each code first dismisses the dialog if it is still showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String obj;
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				obj = (String) msg.obj;
				// This rolls back the increment made by onLoadMore. For example, if loading page 3
				// fails, page returns to 2, so the next load-more asks for page 3 again. Page 1 is
				// never lowered.
				if (page > 1) {
					page = page - 1;
				}
				Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				templists = (List<YongjinBean>) msg.obj;
				// Only an empty first page shows the no-record layout and stops load-more. An
				// empty later page keeps the list visible with load-more enabled.
				if (page == 1 && templists.size() == 0) {
					lvorder.setVisibility(View.GONE);
					llnoyongrecord.setVisibility(View.VISIBLE);
					lvorder.setPullLoadEnable(false);
				} else {
					lvorder.setVisibility(View.VISIBLE);
					llnoyongrecord.setVisibility(View.GONE);
					lvorder.setPullLoadEnable(true);
				}
				// A refresh replaces the list, and later pages append to it. For example, 10 rows
				// on page 1 plus 10 on page 2 give 20 rows.
				if (page == 1) {
					lists.clear();
				}
				lists.addAll(templists);
				if (!lists.isEmpty()) {
					lvorder.setVisibility(View.VISIBLE);
				}
				adapter.setData(lists);
				break;
			case 3:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				if (page > 1) {
					page = page - 1;
				}
				Toast.makeText(context, getString(R.string.http_exception),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * page is read when the worker thread builds the body, after onRefresh or onLoadMore has
	 * already changed it.
	 */
	private void getData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = prefs.getString("uid", "");
				String pwd = prefs.getString("pass", "");
				Message msg = new Message();
				String servletUrl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=txloglist&uid=" + uid
						+ "&datatype=json";
				// Uri.encode percent-encodes the password (for example, a space becomes %20), so
				// its characters cannot break the form body.
				String params = "&pwd=" + Uri.encode(pwd) + "&page=" + page + "&version="
						+ m.getVersion();
				// 参数含密码，不写入日志
				Log.e("提现记录-------------", servletUrl);
				String str = HttpUtils.doPost(servletUrl, params);
				Log.e("提现记录---str------", str);
				try {
					// This local list is separate from the templists field. It reaches the handler
					// only through msg.obj.
					List<YongjinBean> templists = new ArrayList<YongjinBean>();
					JSONObject mainjson = new JSONObject(str);
					String error = mainjson.getString("error");
					// An error flag equal to "true" carries the server's message text as code 1.
					// Any other value is treated as a JSON array of records.
					if (error.equals("true")) {
						String strmsg = mainjson.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONArray msgjson = mainjson.getJSONArray("msg");
						for (int i = 0; i < msgjson.length(); i++) {
							YongjinBean gouwu = new YongjinBean();
							// Each record needs "id", "cost", "status" and "addtime". A missing
							// key throws, which discards the partly built page and sends code 3.
							gouwu.setTxid(msgjson.getJSONObject(i).getString(
									"id"));
							gouwu.setTxcost(msgjson.getJSONObject(i).getString(
									"cost"));
							gouwu.setTxstatus(msgjson.getJSONObject(i)
									.getString("status"));
							gouwu.setTxaddtime(msgjson.getJSONObject(i)
									.getString("addtime"));
							templists.add(gouwu);
						}
						msg.obj = templists;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	public void setTranslucentStatus() {
		// The flag is guarded because FLAG_TRANSLUCENT_STATUS exists only from API 19.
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

	/**
	 * The delay is posted on the main thread. onLoad runs straight after getData starts, so the
	 * refresh indicator stops before the response arrives.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchcontent = "";
				page = 1;
				getData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * page is advanced before the fetch, and the handler steps it back if that page fails.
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
	 * Stops both the refresh and load-more indicators and stamps the header with the current time.
	 */
	private void onLoad() {
		lvorder.stopRefresh();
		lvorder.stopLoadMore();
		lvorder.setRefreshTime(GetTime());
	}

	/**
	 * Formats the current local time with four spaces between the date and the time.
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());
	}
}
