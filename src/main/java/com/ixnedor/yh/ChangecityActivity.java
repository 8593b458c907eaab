/*
 * Lets the user pick a location either from a server-side place search or from a history kept in
 * the local mapaddress table. Typing starts a background search whose results come back to Handler
 * h and fill the list shown by searchAdapter. Picking a result records it in history, stores its
 * name and coordinates in MyApp, tells any open WaimaiActivity and MarketActivity to refresh, and
 * closes the screen. The history list is rebuilt from the database on every onStart, and a default
 * entry turns the search flag off instead. The running instance is exposed through the static
 * address field until it is destroyed.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.searchBean;

import data.searchData;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangecityActivity extends Activity {
	MyApp m = null;
	private Context mcontext;

	public Handler h = null;
	LinearLayout addresslaout;

	LinearLayout shoplayout = null;
	ProgressDialog pd = null;

	TextView textView1;
	// 自动补全查找历史数据的
	private SQLiteDatabase db;

	/**
	 * Source of the database; db is its writable handle, kept open until onDestroy, while queries
	 * go through getReadableDatabase.
	 */
	private DBOpenHelper helper;
	private ContentValues contentValues;
	/**
	 * Shared by the history query and the duplicate check in the result click; each of them closes
	 * the previous cursor before replacing it.
	 */
	private Cursor cursor = null;

	/**
	 * History rows in display order; each history view's id is its index in this list.
	 */
	private List<searchBean> myhistoryls;
	// 自动补全的搜索框
	EditText keyWorldsView;
	private ArrayAdapter<String> sugAdapter = null;

	private LinearLayout block1my, block2my;
	/**
	 * List passed to searchAdapter at construction; the handler refills it in place.
	 */
	private List<searchBean> schls;
	private searchData searchAdapter;
	private List<searchBean> tempschls;
	private String color;
	private String colorname;
	private ImageView imageView;
	View loginview, registerview;
	/**
	 * Points to the running instance; onDestroy clears it only if it still refers to that
	 * instance.
	 */
	public static ChangecityActivity address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		Log.e("Activity:", getClass().getName().toString());
		// initColor runs before m is assigned and uses only the colour preferences; the appblue
		// override below must follow it to take effect.
		initColor();
		m = (MyApp) getApplicationContext();

		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		address = this;
		setTranslucentStatus();

		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		LinearLayout top2 = (LinearLayout) findViewById(R.id.top2);

		TextView textView = (TextView) findViewById(R.id.textView1);

		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			top2.setBackgroundResource(R.color.appblue);
			imageView.setImageResource(R.drawable.bluedingwei);
			textView.setTextColor(0xff2ac179);
		}

		contentValues = new ContentValues();

		Mylog.d("Marinactivity", "开始");
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages are told apart by arg1, not what: 33 carries the result list from
				// setbaidutosiet, 1 carries text to show, and 2 shows a data-format message.
				switch (msg.arg1) {
				case 33:
					List<searchBean> results = (List<searchBean>) msg.obj;
					// Contents are copied into the existing schls before the adapter is notified;
					// an empty result list simply clears it.
					schls.clear();
					for (int i = 0; i < results.size(); i++) {
						schls.add(results.get(i));
					}
					searchAdapter.notifyDataSetChanged();
					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());
					break;

				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				}
			}
		};

		schls = new ArrayList<searchBean>();
		tempschls = new ArrayList<searchBean>();
		myhistoryls = new ArrayList<searchBean>();

		keyWorldsView = (EditText) findViewById(R.id.editText1);
		Mylog.d("Marinactivity", "绑定数据");
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		searchAdapter = new searchData(mcontext, schls, this
				.getApplicationContext(), lv1);
		Mylog.d("Marinactivity", "绑定数据2");
		lv1.setCacheColorHint(Color.TRANSPARENT);
		lv1.setAdapter(searchAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!Util.isFastDoubleClick()) {

					String showmapname = schls.get(position).getname();
					// The duplicate check looks up the chosen name in mapaddress; finding any row
					// sets checkgd to false, so a name already in history is not inserted again.
					if (cursor != null)
						cursor.close();
					cursor = helper
							.getReadableDatabase()
							.rawQuery(
									"select * from mapaddress where name=?",
									new String[] { showmapname });
					boolean checkgd = true;
					if (cursor != null) {

						while (cursor.moveToNext()) {
							checkgd = false;
						}
					}

					if (checkgd) {
						Mylog.d("插数据", "写数据到表中");
						db
								.execSQL(
										"insert into mapaddress (name,lat,lng) values(?,?,?)",
										new Object[] {
												schls.get(position).getname(),
												schls.get(position).getlat(),
												schls.get(position).getlng() });
					}
					// The name and coordinates go into MyApp with the search flag set, and
					// orderls_fresh pushes the name to the open list screens before this screen
					// closes.
					Mylog.d("隐藏", "设置跳转");
					m.setsearchMap(schls.get(position).getname());
					m.setsearchLat(schls.get(position).getlat());
					m.setsearchLng(schls.get(position).getlng());
					m.setsearch(true);
					orderls_fresh(schls.get(position).getname());
					ChangecityActivity.this.finish();
				}
			}

		});

		block1my = (LinearLayout) findViewById(R.id.block1my);
		block2my = (LinearLayout) findViewById(R.id.block2my);

		Mylog.d("Marinactivity", "定义数据便要还");
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// An empty box shows the history block and hides the results. Any other text hides
				// the history and starts a new search on every change, so one request goes out per
				// edit.
				if (cs.length() <= 0) {
					block1my.setVisibility(View.VISIBLE);
					block2my.setVisibility(View.GONE);
				} else {
					block2my.setVisibility(View.VISIBLE);
					block1my.setVisibility(View.GONE);
					setbaidutosiet();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Mylog.d("Marinactivity", "初始化结束");
		LinearLayout choicecitydefault = (LinearLayout) findViewById(R.id.choicecitydefault);
		choicecitydefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Choosing the default entry only turns off MyApp's search flag and closes; the
				// stored name and coordinates are left as they were.
				if (!Util.isFastDoubleClick()) {

					m.setsearch(false);
					ChangecityActivity.this.finish();
				}
			}
		});
		bindbtn();

	}

	/**
	 * Reads the colour preferences (default "#ff6e6e") and paints the search header and bar; a
	 * colour name of "_green" or "_yellow" picks the matching location icon. The colour is kept in
	 * the color field for the history text drawn in reloaddata.
	 */
	private void initColor() {
		imageView = (ImageView) findViewById(R.id.imageView2);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		LinearLayout top2 = (LinearLayout) findViewById(R.id.top2);
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		top2.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				imageView.setImageResource(R.drawable.add02_green);
			} else if (colorname.equals("_yellow")) {
				imageView.setImageResource(R.drawable.add02_yellow);
			}
		} else {
			imageView.setImageResource(R.drawable.waimai_switchaddress_icon_location);
		}
	}

	/**
	 * Rebuilds the history views from mapaddress. Each row becomes an inflated item whose view id
	 * is its row index, starting at 0, so a click can find its entry in myhistoryls; the third row
	 * gets id 2 and reads myhistoryls.get(2). A final item without an icon clears the table.
	 */
	public void reloaddata() {
		LinearLayout choicecitylist = (LinearLayout) findViewById(R.id.choicecitylist);
		choicecitylist.removeAllViews();
		myhistoryls.clear();
		// The previous cursor is closed first because every query in this class reuses the same
		// field.
		if (cursor != null)
			cursor.close();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from mapaddress where id > 0", null);
		Mylog.d("Marinactivity", "读取数据库结束");
		int i = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Mylog.d("Marinactivity", "化界面");
				final View tempview = View.inflate(mcontext,
						R.layout.item_searareadb, null);
				searchBean bc = new searchBean();
				bc.setId(i + "");
				bc
						.setlat(cursor.getString(cursor
								.getColumnIndex("lat")));
				bc
						.setlng(cursor.getString(cursor
								.getColumnIndex("lng")));
				bc.setname(cursor.getString(cursor
						.getColumnIndex("name")));
				myhistoryls.add(bc);
				// The id doubles as the list index for the click listener below, so it must match
				// the position at which bc was added.
				tempview.setId(i);
				Mylog.d("Marinactivity", "setid结束");
				textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setTextColor(Color.parseColor(color));
				if (m.getAppcolor().equals("1")) {
					textView1.setTextColor(0xff2ac179);
				}
				textView1.setText(cursor.getString(cursor
						.getColumnIndex("name")));
				choicecitylist.addView(tempview);

				tempview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!Util.isFastDoubleClick()) {

							Mylog.d("Marinactivity", "初始化结束22222");
							String locationString = myhistoryls.get(v.getId())
									.getname();
							Log.e(">>>>>>>>>>>>>>>>>>>>>", locationString);
							m.setsearchMap(locationString);
							m.setsearchLat(myhistoryls.get(v.getId())
									.getlat());
							m.setsearchLng(myhistoryls.get(v.getId())
									.getlng());
							m.setsearch(true);
							orderls_fresh(locationString);
							ChangecityActivity.this.finish();
						}
					}

				});
				i++;
			}
			Mylog.d("Marinactivity", "结束");
			final View tempview = View.inflate(mcontext,
					R.layout.item_searareadb, null);
			TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);
			if (m.getAppcolor().equals("1")) {
				textView1.setTextColor(0xff2ac179);
			}
			textView1.setText(getString(R.string.clear_data));
			ImageView imageView1 = (ImageView) tempview
					.findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);
			choicecitylist.addView(tempview);

			tempview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!Util.isFastDoubleClick()) {

						Mylog.d("Marinactivity", "初始化结束11111111");

						// A where clause of "1" matches every row, so the whole history is
						// deleted; reloaddata then redraws the list with only the clear item.
						db.delete("mapaddress", "1", null);
						reloaddata();
					}
				}

			});
		}
	}

	public void bindbtn() {

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);

		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangecityActivity.this.finish();

			}
		});
	}

	/**
	 * Queries the server's searchmap action on a new thread with the current text, cleaned the
	 * same way as result names (trimmed, then % and spaces removed). Returns false at once; the
	 * results arrive later through h.
	 */
	public boolean setbaidutosiet() {
		new Thread() {
			public void run() {
				super.run();
				final List<searchBean> results = new ArrayList<searchBean>();
				JSONObject json = null;
				String str = "";

				String tempid = keyWorldsView.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=searchmap&searchvalue="
						+ Uri.encode(tempid) + "&datatype=json";

				str = HttpConn.getStr(url, m);
				Mylog.d("Marinactivity", "setbaidutosiet 返回数据：" + str);

				try {
					json = new JSONObject(str);

					// Nothing is posted when status is missing or not "0", or when results is
					// null, so the previous list stays on screen; a zero-length results array
					// still posts and clears the list.
					if (json.isNull("status")) {

						Mylog.d("Marinactivity", "数据处理 status为空");
					}

					else {

						if (json.getString("status").equals("0")) {

							if (!json.isNull("results")) {

								JSONArray jarray = json.getJSONArray("results");

								if (jarray.length() > 0) {

									for (int i = 0; i < jarray.length(); i++) {

										searchBean bean = new searchBean();

										String tempidc = jarray.getJSONObject(i)
												.getString("name").trim()
												.replaceAll("%", "").replace(
														" ", "");
										bean.setname(tempidc);
										// Each item's location is read as a string and then parsed
										// again as its own JSON object holding lat and lng.
										JSONObject location = new JSONObject(
												jarray.getJSONObject(i)
														.getString("location"));
										bean.setlat(location.getString("lat"));
										bean.setlng(location.getString("lng"));
										results.add(bean);
									}
								}
								Message msg = new Message();
								msg.arg1 = 33;
								msg.obj = results;
								h.sendMessage(msg);
							}
						}

						else {

							Mylog.d("Marinactivity", "数据处理 status为空");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@Override
	public void onStart() {
		// Runs before super.onStart, so the history is rebuilt each time the screen becomes
		// visible, including on return to it.
		reloaddata();
		super.onStart();
	}

	// 刷新外卖主页
	public void orderls_fresh(String locationString) {
		// Finds an open WaimaiActivity by the simple class name cut from toString between the last
		// dot and the @: "com.ixnedor.yh.WaimaiActivity@1a2b" gives "WaimaiActivity". It also
		// keeps the last unfinished MarketActivity in the list.
		ArrayList<Activity> activityList = m.getActivity();
		boolean find = false;
		MarketActivity market = null;
		for (Activity e : activityList) {
			if (e.toString()
					.substring(e.toString().lastIndexOf(".") + 1,
							e.toString().indexOf("@"))
					.equals("WaimaiActivity")) {
				find = true;
			}
			// The supermarket list handles the same refresh message.
			if (e instanceof MarketActivity && !e.isFinishing()) {
				market = (MarketActivity) e;
			}
		}
		if (find) {
			// Each receiver gets its own Message with arg1 112 and the place name, since one
			// Message object cannot be queued twice; the Waimai message goes through the static
			// handler WaimaiActivity.h.
			Message msg1 = new Message();
			msg1.arg1 = 112;
			msg1.obj = locationString;
			WaimaiActivity.h.sendMessage(msg1);
		}
		if (market != null) {
			Message msg2 = new Message();
			msg2.arg1 = 112;
			msg2.obj = locationString;
			market.h.sendMessage(msg2);
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press without key repeat finishes the screen; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Removes this screen from the shared activity list, clears the static reference if it still
	 * points here, and closes the database and the last cursor.
	 */
	protected void onDestroy() {
		m.getActivity().remove(this);
		if (address == this)
			address = null;
		if (db != null)
			db.close();
		if (cursor != null)
			cursor.close();
		super.onDestroy();
	}

	public void setTranslucentStatus() {
		// On API 19 and above the status bar is made translucent before SystemStatusManager
		// enables a tint with resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
