/*
 * Lets the user type an address keyword, runs the search on a background thread and lists the
 * places it returns. The search thread builds a fresh list, stores it in tempschls and sends arg1
 * 33; the handler on the main thread copies it into schls, the list the adapter was built with. A
 * JSON failure sends arg1 2 instead. The activity joins MyApp's activity list in onCreate and
 * leaves it in onDestroy.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.searchBean;

import data.searchData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 收货地址选点：新增地址（AddLianXiRenActivity）、编辑地址（EditeAddressActivity）点"选择位置"进入。
 * 地图选点用不了，这里输入地址关键词，用服务器的 searchmap 搜索地点列表。
 * 点选列表中的地点：把地点的经纬度写到 MyApp（setLat/setLng），地点名作为 "resultinfo" 返回（RESULT_OK）。
 * 直接点"确定"：用输入的文字作为 "resultinfo" 返回，经纬度为当前位置（MyApp 中的不变）。
 * 调用方在 onActivityResult 里读 resultinfo，再从 MyApp.getLat()/getLng() 取经纬度。
 */
public class AdrrActivitygao extends Activity {

	MyApp m = null;
	private Context mcontext;
	public Handler h = null;

	private EditText etaddress;
	private List<searchBean> schls;
	private List<searchBean> tempschls;
	private searchData searchAdapter;
	private TextView tvnodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adrr_gao);
		Log.e("Activity:", getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		mcontext = this;
		setTranslucentStatus();
		// Added to MyApp's shared activity list; onDestroy takes it out again, so the two calls
		// must stay paired.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		initColor();

		// Created on the main thread inside onCreate, so handleMessage runs there and may touch
		// the list and the views.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 33:// 绑定搜索结果
					// schls is cleared and refilled rather than replaced, because the adapter
					// holds that same list object; assigning a new list would leave the adapter
					// showing stale rows.
					schls.clear();
					schls.addAll(tempschls);
					searchAdapter.notifyDataSetChanged();
					if (schls.size() == 0) {
						tvnodata.setVisibility(View.VISIBLE);
					} else {
						tvnodata.setVisibility(View.GONE);
					}
					break;
				// arg1 2 comes from a JSON failure in searchMap and only shows a dialog; the
				// current list stays as it was.
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				}
			}
		};

		schls = new ArrayList<searchBean>();
		tempschls = new ArrayList<searchBean>();

		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.scr_select_address));
		etaddress = (EditText) findViewById(R.id.et_address);
		tvnodata = (TextView) findViewById(R.id.tv_nodata);
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		searchAdapter = new searchData(mcontext, schls, getApplicationContext(), lv1);
		lv1.setCacheColorHint(Color.TRANSPARENT);
		lv1.setAdapter(searchAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that Util.isFastDoubleClick flags are ignored.
				if (!Util.isFastDoubleClick()) {
					searchBean bb = schls.get(position);
					picked(bb.getname(), bb.getlat(), bb.getlng());
				}
			}
		});

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvsearch = (TextView) findViewById(R.id.tv_search);
		tvsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					// The search key drops every % and every space, while the confirm button keeps
					// inner spaces: typing " east gate%" searches "eastgate" but confirms "east
					// gate".
					String key = etaddress.getText().toString().trim().replaceAll("%", "").replace(" ", "");
					if (key.equals("")) {
						Toast.makeText(mcontext, getString(R.string.search_content_null), Toast.LENGTH_LONG).show();
					} else {
						searchMap(key);
					}
				}
			}
		});

		TextView tvsure = (TextView) findViewById(R.id.tv_sure);
		tvsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addr = etaddress.getText().toString().trim().replaceAll("%", "");
				if (addr.equals("")) {
					Toast.makeText(mcontext, getString(R.string.contact_addr_null), Toast.LENGTH_LONG).show();
				} else {
					// Passes MyApp's current coordinates, so picked writes them back unchanged and
					// only the text is new.
					picked(addr, m.getLat(), m.getLng());
				}
			}
		});
	}

	/**
	 * 返回选中的地址（AdrrActivitygao2 另有去处）
	 */
	protected void picked(String addr, String lat, String lng) {
		// The coordinates are stored before finish, so they are already in MyApp when the caller's
		// onActivityResult runs.
		m.setLat(lat);
		m.setLng(lng);
		Intent intent = new Intent();
		intent.putExtra("resultinfo", addr);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		TextView tvsure = (TextView) findViewById(R.id.tv_sure);
		tvsure.setBackgroundColor(Color.parseColor(color));
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	/**
	 * 服务器地点搜索（返回百度地点格式 {status, results:[{name, location:{lat,lng}}]}）
	 */
	public void searchMap(final String key) {
		new Thread() {
			public void run() {
				super.run();
				// Each search gets a new list, published only by assigning tempschls; a failed
				// parse leaves the previous results in place.
				List<searchBean> list = new ArrayList<searchBean>();
				Message msg = new Message();
				try {
					// UTF-8 is always supported by Java, so the UnsupportedEncodingException
					// branch, which sends no message, is not reached.
					String url = m.getWebConfig() + "/index.php?ctrl=app&action=searchmap&searchvalue="
							+ URLEncoder.encode(key, "UTF-8") + "&datatype=json";
					String str = HttpConn.getStr(url, m);
					Mylog.d(getClass().getSimpleName(), "searchmap 返回数据：" + str);
					JSONObject json = new JSONObject(str);
					// Only status "0" with a results key produces entries; any other status still
					// sends arg1 33 with an empty list, which shows the no-data text.
					if (!json.isNull("status") && json.getString("status").equals("0") && !json.isNull("results")) {
						JSONArray jarray = json.getJSONArray("results");
						for (int i = 0; i < jarray.length(); i++) {
							searchBean bean = new searchBean();
							// Each result needs name and a location with lat and lng; a single
							// missing key throws, and the whole search reports arg1 2.
							bean.setname(jarray.getJSONObject(i).getString("name").trim());
							JSONObject location = jarray.getJSONObject(i).getJSONObject("location");
							bean.setlat(location.getString("lat"));
							bean.setlng(location.getString("lng"));
							list.add(bean);
						}
					}
					tempschls = list;
					msg.arg1 = 33;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		m.getActivity().remove(this);
		super.onDestroy();
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS needs API 19; below that, only the tint manager is set up.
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
