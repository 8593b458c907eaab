/*
 * Shows the shops of one category as a paged list. onCreate reads the category extras, colours the
 * title bar, builds the list with a path header and loads page 1. Each load runs on a worker
 * thread that parses the shop array into temShopList and signals h, which merges it into shopList
 * on the main thread. The fields page, loading and hasMore are shared by the scroll listener, the
 * loader and the handler, so a new page is asked for only when the previous request has ended and
 * the last page was full.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.LikeShopAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 分类店铺列表：全部分类（AllSortActivity）或首页分类入口点进来的某一分类下的店铺。
 * Intent 参数：channelid（分类id），channelname（分类名），onechannelname（一级分类名）；
 * 调用方还传 channelparentid，这里用不到。
 * 店铺数据与首页附近商家一样取自 newwaimairenindexPage，分类作为 shoptype 传给服务器，每页20家。
 */
public class ChannelClassfiActivity extends Activity {

	/**
	 * These are the what codes that the loader thread sends to h.
	 */
	private static final int SHOP_SUCCESS = 1;
	private static final int ERROR = 2;
	private static final int NETWORK_ERROR = 3;

	MyApp m = null;
	private Context mcontext;
	public Handler h = null;

	private String channelid = "";
	private String channelname = "";
	private String onechannelname = "";

	private RecyclerView rclvshop;
	private TextView tvnodata;
	private LikeShopAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * shopList is the data the adapter shows, while temShopList only carries the latest page from
	 * the worker thread to the handler.
	 */
	private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
	private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();

	/**
	 * page is the page number sent with the next request, loading blocks overlapping requests, and
	 * hasMore turns false once a page comes back short.
	 */
	private int page = 1;
	private boolean loading = false;
	private boolean hasMore = true;
	private String color;
	private String colorname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_classfi);
		Log.e("Activity:", getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();

		// The screen is added to the app-wide activity list here and removed in onDestroy.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);

		Intent intent = getIntent();
		channelid = intent.getStringExtra("channelid");
		channelname = intent.getStringExtra("channelname");
		onechannelname = intent.getStringExtra("onechannelname");

		initColor();
		initView();

		// The handler is created before the first request, so the worker thread always has h to
		// post to.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SHOP_SUCCESS:
					loading = false;
					// Page 1 replaces the list and later pages append, so reloading the first page
					// never doubles the entries.
					if (page == 1) {
						shopList.clear();
					}
					shopList.addAll(temShopList);
					// 一页20家，不足20家说明没有下一页了
					hasMore = temShopList.size() == 20;
					adapter.setDatas(shopList);
					if (shopList.size() == 0) {
						tvnodata.setVisibility(View.VISIBLE);
					} else {
						tvnodata.setVisibility(View.GONE);
					}
					break;
				case ERROR:
					loading = false;
					// A failed load rolls page back, so the next scroll to the bottom asks for the
					// same page again. For example, a failed page 3 leaves page at 2, and the
					// retry requests 3.
					if (page > 1) page = page - 1;
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case NETWORK_ERROR:
					loading = false;
					if (page > 1) page = page - 1;
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				}
			}
		};

		getShopListData();
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// Appcolor "1" replaces the stored colour with the fixed blue resource.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	private void initView() {
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(channelname);
		tvnodata = (TextView) findViewById(R.id.tv_nodata);

		rclvshop = (RecyclerView) findViewById(R.id.rclv_shop);
		layoutManager = new LinearLayoutManager(mcontext);
		rclvshop.setLayoutManager(layoutManager);
		adapter = new LikeShopAdapter(shopList, mcontext, m, colorname, color);

		// 列表头：一级分类 / 当前分类
		View header = LayoutInflater.from(this).inflate(R.layout.item_channel_classfi_header, rclvshop, false);
		TextView tvheader = (TextView) header.findViewById(R.id.tv_channel_path);
		// The header reads "first level > category" only when a first-level name that differs from
		// the category was passed; otherwise it shows just the category name.
		if (onechannelname != null && !onechannelname.equals("") && !onechannelname.equals(channelname)) {
			tvheader.setText(onechannelname + " > " + channelname);
		} else {
			tvheader.setText(channelname);
		}
		adapter.setBannerView(header);
		rclvshop.setAdapter(adapter);

		adapter.setOnItemClickListener(new LikeShopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Taps are ignored while Util.isFastDoubleClick reports a quick repeat.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("shopId", shopList.get(position).getShopid());
					intent.putExtra("openType", shopList.get(position).getOpentype());
					intent.putExtra("shopType", shopList.get(position).getShoptype());
					intent.putExtra("shopLogo", shopList.get(position).getShopimg());
					// goodlistmodule "0" opens the shop with type single, and any other value
					// opens it with type even.
					if (shopList.get(position).getGoodlistmodule().equals("0")) {
						intent.putExtra("type", "single");
					} else {
						intent.putExtra("type", "even");
					}
					intent.setClass(mcontext, ShopGoodListActivity.class);
					startActivity(intent);
				}
			}
		});

		// 滑到底部加载下一页
		rclvshop.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// A new page is requested only when scrolling stops with the last item visible,
				// more pages remain and no request is running.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loading
						&& layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
					page = page + 1;
					getShopListData();
				}
			}
		});
	}

	/**
	 * 获取该分类下的店铺列表
	 */
	public void getShopListData() {
		// loading is set before the thread starts, so scroll events during the request cannot
		// start a second one. Each handler branch clears it.
		loading = true;
		final String url = m.getWebConfig() + "/index.php?ctrl=app&action=newwaimairenindexPage&lat="
				+ m.getLat() + "&lng=" + m.getLng() + "&areaid=0&datatype=json&shopopentype=2"
				+ "&version=" + m.getVersion() + "&adcode=" + m.getAdcode()
				+ "&order=0&sendtype=0&cxtype=0&shoptype=" + channelid + "&page=" + page;
		Log.e("channel--shop--url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, m);
				Log.e("channel--shop--result", result);
				List<ShopListBean.MsgBean.ShoplistBean> list = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only an error value equal to the string "false" counts as success. Otherwise
					// msg carries the server's message, which the handler shows in a dialog.
					if (jsonObject.getString("error").equals("false")) {
						JSONObject msgObject = jsonObject.getJSONObject("msg");
						JSONArray shoplistArray = msgObject.getJSONArray("shoplist");
						list = new Gson().fromJson(shoplistArray.toString(),
								new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
								}.getType());
						temShopList = list;
						h.sendEmptyMessage(SHOP_SUCCESS);
					} else {
						Message message = new Message();
						message.what = ERROR;
						message.obj = jsonObject.get("msg");
						h.sendMessage(message);
					}
				} catch (JSONException e) {
					h.sendEmptyMessage(NETWORK_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
	}

	/**
	 * 通知栏沉浸式设置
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
		tintManager.setStatusBarTintResource(0);
	}
}
