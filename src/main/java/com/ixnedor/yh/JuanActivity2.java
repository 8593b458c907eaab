/*
 * Lists the coupons usable for the current shop's cart and, when opened with intenttype "1",
 * returns the tapped coupon to the caller. onCreate reads shopid and intenttype, builds the
 * Handler, then getcxSource runs on a worker thread: it reads the shop's cart rows from local
 * SQLite, asks the server's getcx action for matching coupons, fills cxlist and posts arg1 14 so
 * the Handler builds the rows on the main thread. A login result re-runs onCreate to rebuild the
 * screen. loadgiftdata and savejuan render a stored coupon JSON string and submit a card and
 * password through the same Handler codes.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 我的优惠券
 */
public class JuanActivity2 extends Activity {
	private Context mcontext;

	private List<AreaBean> areals;
	private List<ShoptypeBean> shoptypels;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	private ImageView btnmydo;
	private PopupWindow mPopupWindow;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private View myLoginView;
	private LinearLayout publayout;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private View waitLoginView;
	LinearLayout shoplayout = null;
	private Cursor cursor = null;
	/**
	 * Written by the worker thread in getcxSource and read only by Handler case 14, which runs
	 * after the thread posts that message.
	 */
	private ArrayList<Map<String, Object>> cxlist;
	/**
	 * Coupon JSON read by loadgiftdata; while it is the empty string, only the no-data placeholder
	 * is shown.
	 */
	private String giftliststr = "";
	/**
	 * When 1, the close button resets it to 0 and redraws the gift list instead of finishing.
	 */
	private int goint = 0;
	private String nowgiftname = "";
	private String nowgiftid = "";
	/**
	 * Static handle on the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points at that instance.
	 */
	public static JuanActivity2 JuanAc;
	private String nowgiftstock = "";
	/**
	 * "1" means tapping a coupon row returns it to the caller; in any other mode the rows ignore
	 * taps.
	 */
	private String intenttype = "0";
	private Intent intent = null;
	/**
	 * Kept so onActivityResult can run onCreate again after a login.
	 */
	private Bundle savedInstanceState;
	private String shopid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_juan2);
		initColor();
		m = (MyApp) this.getApplicationContext();
		// The activity registers itself in the application's shared list; onDestroy and
		// onActivityResult remove it again.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		setTranslucentStatus();
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		// An appcolor of "1" overrides the top bar with the blue resource, after initColor has
		// already coloured relativeLayout1.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		this.savedInstanceState = savedInstanceState;
		intent = getIntent();
		mcontext = this;
		JuanAc = this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		intenttype = getIntent().getStringExtra("intenttype");
		shopid = getIntent().getStringExtra("shopid");
		Log.e("加载可用的优惠券", shopid + "||" + intenttype);
		// Created on the main thread, so worker threads use it to reach the UI. It dispatches on
		// arg1: 1 is an error or login prompt, 2 an empty result, 3 the gift list, 44 popup
		// content, 111 a location alert, 6 a coupon-added notice and 14 the coupon rows. Other
		// codes, such as the 5 sent by savejuan, do nothing.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					// A "nologin" reply opens the login screen with request 100, which
					// onActivityResult handles.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent();
						intent.setClass(JuanActivity2.this, LoginActivity.class);
						startActivityForResult(intent, 100);
					} else
						Util.alertdialog(mcontext, getString(R.string.hint_msg),
								msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext,
							getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;
				case 3:
					loadgiftdata();
					break;

				case 44:
					LayoutInflater layoutInflater = LayoutInflater
							.from(mcontext);
					// myLoginView is kept in a field because savejuan reads the card and password
					// fields from it, so this case must run before savejuan.
					myLoginView = layoutInflater.inflate(R.layout.popup_window,
							null);
					final LinearLayout selectview = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);
					break;
				case 111:
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), m.getMapname());
					break;

				case 6:
					Util.alertdialog(mcontext, getString(R.string.add_coupons),
							getString(R.string.data_processing_success));
					break;
				case 14:
					// Clearing first keeps a second 14 message from doubling the rows.
					publayout.removeAllViews();
					Log.e("促销信息", cxlist.size() + cxlist.toString());
					for (int i = 0; i < cxlist.size(); i++) {
						View tempview = View.inflate(mcontext,
								R.layout.item_juan2, null);
						TextView tv = (TextView) tempview.findViewById(R.id.tv);
						tv.setText(m.getMoneysign());
						Map<String, Object> c = cxlist.get(i);
						TextView cost = (TextView) tempview
								.findViewById(R.id.cost);
						// Appending "" turns a missing key into the text "null" instead of a null
						// reference.
						final String id = c.get("id") + "";
						final String nameString = c.get("name") + "";
						final String coststring = c.get("cost") + "";
						String limitString = c.get("limitcost") + "";
						String endtimestring = c.get("endtime") + "";
						cost.setText(coststring);
						TextView endtime = (TextView) tempview
								.findViewById(R.id.endtime);
						endtime.setText(getString(R.string.active_time)
								+ endtimestring);
						TextView limitcost = (TextView) tempview
								.findViewById(R.id.limitcost);
						limitcost.setText(limitString
								+ getString(R.string.usable));
						TextView juantitle = (TextView) tempview
								.findViewById(R.id.juantitle);
						juantitle.setText(nameString);
						tempview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (intenttype.equals("1")) {
									Intent intent = new Intent(mcontext,
											CarOrderActivity.class);
									intent.putExtra("juanid", id);
									intent.putExtra("down2", coststring);
									intent.putExtra("name", nameString);
									// Result code 2 carries juanid, down2 (the coupon cost) and
									// name back to the caller, then the activity closes.
									setResult(2, intent);
									finish();

								}

							}
						});
						publayout.addView(tempview);
					}
					break;

				default:
					break;
				}
			}
		};
		bindbtn();
		publayout = (LinearLayout) findViewById(R.id.addresslayout);
		btnmydo = (ImageView) findViewById(R.id.btnmydo);
		// The add-coupon button stays hidden, so its listener below only fires if something shows
		// it.
		btnmydo.setVisibility(View.GONE);
		btnmydo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JuanActivity2.this,
						AddCouponActivity.class);
				startActivity(intent);
			}
		});
		// Called last, after h and publayout exist, because the worker's message is drawn into
		// publayout by h.
		getcxSource();
	}

	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// Falls back to #ff6e6e when no colour is saved; Color.parseColor throws if the stored
		// string is not a valid colour.
		String color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Swaps the list for a login prompt; the fast-double-click check stops two login screens from
	 * opening at once.
	 */
	public void waitlogin() {
		btnmydo.setVisibility(View.INVISIBLE);
		this.publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView
				.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(JuanActivity2.this, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});
		this.publayout.addView(waitLoginView);
	}

	// 获取用户加入购物车的商品传给服务进行判断 获取可用的优惠信息
	public void getcxSource() {
		// Database and network work run off the main thread; results reach the UI only through h.
		new Thread() {
			public void run() {
				super.run();
				String ids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";
				// shopid is bound as a parameter; a missing shopid binds NULL
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where shopid=?",
						shopid == null ? null : new String[] { shopid });
				// Counts cart rows; with none, no request is sent and the list stays as it is.
				int checki = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Each value gets a leading comma, so rows with goodsid 5 and 8 give
						// ",5,8"; the four strings stay aligned by position.
						ids += "," + cursor.getString(cursor.getColumnIndex("goodsid"));
						idscount += "," + cursor.getString(cursor.getColumnIndex("goodscount"));
						pids += "," + cursor.getString(cursor.getColumnIndex("pid"));
						pnum += "," + cursor.getString(cursor.getColumnIndex("pnum"));
						checki++;
						Log.i("idscount--------------", ids + idscount + pids + pnum + "");
					}
					Log.i("idscount--------------", idscount);
					cursor.close();
					if (checki != 0) {
						SharedPreferences preferences = getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
						String uid = preferences.getString("uid", "");
						String pwd = preferences.getString("pass", "");
						// Only pwd is URI-encoded; the cart strings, shopid, coordinates and uid
						// are appended as they are.
						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=getcx&shopid="
								+ shopid + "&lat=" + m.getLat() + "&lng="
								+ m.getLng() + "&ids=" + ids + "&pids="
								+ pids + "&pnum=" + pnum + "&idscount="
								+ idscount + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
								+ "&datatype=json";
						// the password is masked before the url is logged
						String logurl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
						Log.e("getcxSource-----", logurl);
						Mylog.d("Norcartactivity", "getcxSource () 获取促销"
								+ logurl);
						String str = HttpConn.getStr(url, m);
						Log.i("getcxSource----", str);
						try {
							JSONObject json = new JSONObject(str);
							// A server error leaves the screen unchanged with no message.
							if (json.getString("error").equals("true")) {

							} else {
								// A null msg posts nothing, so earlier rows stay on screen.
								if (!json.isNull("msg")) {
									JSONObject msgobj = json
											.getJSONObject("msg");
									JSONArray arr1 = msgobj
											.getJSONArray("yhjlist");
									// A fresh list replaces the old one; a JSONException from any
									// missing field stops the loop before message 14 is sent.
									cxlist = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < arr1.length(); i++) {
										Map<String, Object> mcx = new HashMap<String, Object>();
										mcx.put("name", arr1.getJSONObject(i)
												.getString("name"));
										mcx.put("cost", arr1.getJSONObject(i)
												.getString("cost"));
										mcx.put("id", arr1.getJSONObject(i)
												.getString("id"));
										mcx.put("limitcost",
												arr1.getJSONObject(i).getString(
														"limitcost"));
										mcx.put("endtime",
												arr1.getJSONObject(i).getString(
														"endtime"));
										cxlist.add(mcx);
									}
									Message msg = new Message();
									msg.arg1 = 14;
									h.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1 from the login screen rebuilds everything. The activity is removed from
		// the shared list first because onCreate adds it again, and the database is closed because
		// onCreate opens a new one.
		if (requestCode == 100) {
			if (resultCode == 1) {
				publayout.removeAllViews();
				if (db != null) {
					db.close();
				}
				m.getActivity().remove(this);
				onCreate(savedInstanceState);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	public void loadgiftdata() {
		this.publayout.removeAllViews();
		ImageLoader imageloader = new ImageLoader(mcontext);
		if (giftliststr.equals("")) {
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			// 显示或隐藏没有数据的提示
			LinearLayout ll_kongbai = (LinearLayout) tempview
					.findViewById(R.id.ll_kongbai);
			ll_kongbai.setVisibility(View.VISIBLE);
			this.publayout.addView(tempview);
		} else {
			JSONObject json;
			try {
				json = new JSONObject(giftliststr);
				JSONArray jarray = json.getJSONArray("msg");
				for (int i = 0; i < jarray.length(); i++) {
					View tempview = View.inflate(mcontext,
							R.layout.item_juan2, null);
					ImageView im_juan_icon = (ImageView) tempview
							.findViewById(R.id.im_juan_icon);
					final ImageView view = (ImageView) tempview
							.findViewById(R.id.im_juan);
					TextView tv = (TextView) tempview.findViewById(R.id.tv);
					tv.setText(m.getMoneysign());
					TextView cost = (TextView) tempview.findViewById(R.id.cost);
					String possss = jarray.getJSONObject(i).getString("cost");
					cost.setText(jarray.getJSONObject(i).getString("cost"));
					TextView endtime = (TextView) tempview
							.findViewById(R.id.endtime);
					endtime.setText(getString(R.string.active_time)
							+ jarray.getJSONObject(i).getString("endtime"));
					TextView limitcost = (TextView) tempview
							.findViewById(R.id.limitcost);
					limitcost.setText(jarray.getJSONObject(i).getString(
							"limitcost")
							+ getString(R.string.usable));
					TextView juantitle = (TextView) tempview
							.findViewById(R.id.juantitle);
					juantitle.setText(jarray.getJSONObject(i).getString("name"));
					LinearLayout juanbttom = (LinearLayout) tempview
							.findViewById(R.id.juanbttom);
					TextView juanstatus = (TextView) tempview
							.findViewById(R.id.statuss);
					// Status 0 and 1 both show no_use; 2 shows already_use with juan_icon; any
					// other value shows abate with juan_icon2. Both of the last two use the
					// juan_bg2 background.
					int checkshu = Integer.valueOf(jarray.getJSONObject(i)
							.getString("status"));
					final String giftid = jarray.getJSONObject(i)
							.getString("id");
					if (checkshu == 0) {
						juanstatus.setText(getString(R.string.no_use));
					} else if (checkshu == 1) {
						juanstatus.setText(getString(R.string.no_use));
					} else if (checkshu == 2) {
						juanstatus.setText(getString(R.string.already_use));
						im_juan_icon.setImageResource(R.drawable.juan_icon);
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					} else {
						im_juan_icon.setImageResource(R.drawable.juan_icon2);
						juanstatus.setText(getString(R.string.abate));
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					}
					this.publayout.addView(tempview);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Rows added before the failure stay, and the no-data view is appended after them.
				View tempview = View.inflate(mcontext, R.layout.item_nodata,
						null);
				this.publayout.addView(tempview);
			}
		}

	}

	public void bindbtn() {
		// Both intenttype branches finish the same way; only goint 1 changes the close behaviour.
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goint == 1) {
					goint = 0;
					loadgiftdata();
				} else {
					if (intenttype.equals("1")) {
						finish();
					} else {
						finish();
					}
				}

			}
		});
		BottomMenu bottommenu = (BottomMenu) findViewById(R.id.BottomMenu);
		// Passes "person" to the bottom menu.
		bottommenu.SetOn("person");
	}

	public void Inishop() {

	}

	/**
	 * Reads the card number and password from myLoginView on a worker thread and posts them to the
	 * savejuan action. The reply becomes arg1 1 with the server's message, 6 on success, or 5 if
	 * parsing fails. It returns false at once, before the request finishes.
	 */
	public boolean savejuan() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				EditText etcardpwd = (EditText) myLoginView.findViewById(R.id.pwd);
				EditText etcard = (EditText) myLoginView
						.findViewById(R.id.card);
				// Trims, then strips every % and space, so "12 34%" becomes "1234".
				String cardpwd = etcardpwd.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");
				String card = etcard.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");

				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=savejuan&card=" + Uri.encode(card)
						+ "&cardpwd=" + Uri.encode(cardpwd) + "&uid=" + uid + "&pwd="
						+ Uri.encode(pwd) + "&datatype=json";
				// passwords are masked before the url is logged
				String logurl = url.replace("&cardpwd=" + Uri.encode(cardpwd), "&cardpwd=***")
						.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
				Mylog.d("JuanActivity", "savejuan（）帮顶优惠权 " + logurl);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						// The progress dialog is dismissed on every path so it cannot stay open.
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						Util.dismisDialog();
						msg.arg1 = 6;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the popup, database and cursor the worker may still hold before deregistering
		// from the shared list.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		m.getActivity().remove(this);
		// The check keeps a newer instance's handle from being cleared by an older one.
		if (JuanAc == this) {
			JuanAc = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back event finishes the activity, so a held key's repeats are
			// ignored; returning false leaves every key event unconsumed.
			if (event.getRepeatCount() == 0) {
				finish();
			}
		}
		return false;
	}

	/**
	 * 设置状态栏颜色
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is applied only on API 19 and up; the tint manager below is
		// set up on every version with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19表示Android4.4
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);// 打开沉浸式状态栏
		tintManager.setStatusBarTintResource(0);// 状态背景栏背景色
	}
}
