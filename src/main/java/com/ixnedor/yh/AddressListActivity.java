/*
 * Shows the signed-in user's saved delivery addresses, fetched as JSON from the server, and lets
 * the user pick, edit, delete or mark one as default. Each network call runs on a new background
 * thread that reads uid and pass from the "userInfo" preferences. Fetches store the response in
 * gethttpsString and post a message number to handler. The handler parses the JSON on the main
 * thread into addressBeans, then posts message 3, which shows either the list or the empty view.
 * onResume calls flush, so the list is reloaded every time the screen comes back to the front.
 * Choosing, deleting and defaulting an address also write copies of its fields into the "addrInfo"
 * or "addressdefalut" preferences.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * MyAdapter binds rows from the shared addressBeans list. Row buttons carry their list position as
 * their view id, and the click handlers use that id as the index into addressBeans.
 */
public class AddressListActivity extends Activity {
	private Bundle savedInstanceState;
	private LinearLayout closebtn;
	private String areaid = "";
	MyApp m = null;
	/**
	 * Static reference to the live instance, set in initData and cleared in onDestroy only while
	 * it still points to this instance.
	 */
	public static AddressListActivity addresslist;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	private DBOpenHelper helper;
	private Context mcontext;
	private ListView Xlt_address;
	private ContentValues cv;
	private SQLiteDatabase db;
	ProgressDialog pd = null;

	private boolean loaddata = false;

	private String shopid = "0";

	private String goodsstr = null;

	private Cursor cursor = null;

	private String shopstr = "";
	private String pingstr = "";

	private String phones;

	private PopupWindow popWin;

	private int goint = 0;

	private View popView;

	private WebView mWebView;

	private int editid = 0;

	private ScrollView scrollView1;

	private ImageView toadd;

	private LinearLayout ll_add;

	/**
	 * Backing list for MyAdapter and the only in-memory copy of the addresses. Message 5 replaces
	 * it wholesale, message 0 appends to it, and the delete and default handlers edit it in place.
	 */
	private ArrayList<AddressBean> addressBeans;

	private String sex;

	private String tcontactname;

	private String taddress;

	private String tis_default;
	private MyAdapter adapter;
	private final int DELETE = 100;
	private final int DEFAULT = 101;
	private ImageView toadd2;
	private TextView tv1;
	/**
	 * Last raw server response; a background thread writes it and handler reads it after that
	 * thread posts message 0 or 5.
	 */
	private String gethttpsString;
	private LinearLayout ll_kongbai;

	/**
	 * Holds the same Intent object that getIntent returns, so extras put on it in onItemClick
	 * travel with setResult(RESULT_OK, getIntent()).
	 */
	private Intent intent;

	/**
	 * Launch mode taken from the "flag" extra. Only "1", "2" or "3" make a row tap return the
	 * address; null or any other value leaves row taps without effect.
	 */
	private String flag = null;

	private boolean is_loading = false;

	/**
	 * Page number sent with every list request; message 3 reuses the existing adapter only when it
	 * is above 1.
	 */
	private int page = 1;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", this.getClass().getName().toString());
		this.savedInstanceState = savedInstanceState;
		// initData must run first because it assigns m, mcontext and addressBeans, which initView
		// and the adapter rely on.
		initData();
		// toadd2 must be found before initView, which sets its background from the saved colour
		// name and would otherwise dereference null.
		toadd2 = (ImageView) findViewById(R.id.im_add_adress);
		initView();
		setTranslucentStatus();
		setonclicListener();
		intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		flag = intent.getStringExtra("flag");
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Runs after initView, so an app colour of "1" overrides the header and text colours that
		// initView applied from the "colors" preferences.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			toadd2.setImageResource(R.drawable.blueadd);
			tv1.setTextColor(0xFF2AC179);
		}
		// The three flag branches do the same work: put the tapped address on the result intent,
		// copy it key by key into the "addrInfo" preferences, then finish. Each putString is
		// committed on its own, so one tap makes seven synchronous writes.
		Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (flag != null) {
					if (flag.equals("1")) {
						intent.putExtra("name",
								addressBeans.get(position).getContactname());
						intent.putExtra("sex", addressBeans.get(position)
								.getSex());
						intent.putExtra("tel", addressBeans.get(position)
								.getPhone());
						intent.putExtra("addr", addressBeans.get(position)
								.getAddress());
						intent.putExtra("lat", addressBeans.get(position)
								.getLat());
						intent.putExtra("lng", addressBeans.get(position)
								.getLng());
						// The extras were put on intent, the object getIntent returns, so the
						// caller receives name, sex, tel, addr, lat and lng.
						setResult(RESULT_OK, getIntent());
						Log.i("RESULT_OK---", RESULT_OK + "");

						SharedPreferences userInfo = getSharedPreferences(
								"addrInfo", MODE_PRIVATE);
						userInfo.edit()
								.putString("username",
										addressBeans.get(position)
												.getContactname()).commit();

						userInfo.edit()
								.putString("addressid",
										addressBeans.get(position).getId())
								.commit();
						userInfo.edit()
								.putString("sex",
										addressBeans.get(position).getSex())
								.commit();
						userInfo.edit()
								.putString("tel",
										addressBeans.get(position).getPhone())
								.commit();
						userInfo.edit()
								.putString("addr",
										addressBeans.get(position).getAddress())
								.commit();
						userInfo.edit()
								.putString("lat",
										addressBeans.get(position).getLat())
								.commit();
						userInfo.edit()
								.putString("lng",
										addressBeans.get(position).getLng())
								.commit();
						finish();
					} else if (flag.equals("2")) {
						intent.putExtra("name",
								addressBeans.get(position).getContactname());
						intent.putExtra("sex", addressBeans.get(position)
								.getSex());
						intent.putExtra("tel", addressBeans.get(position)
								.getPhone());
						intent.putExtra("addr", addressBeans.get(position)
								.getAddress());
						intent.putExtra("lat", addressBeans.get(position)
								.getLat());
						intent.putExtra("lng", addressBeans.get(position)
								.getLng());
						setResult(RESULT_OK, getIntent());
						Log.i("RESULT_OK--", RESULT_OK + "");

						SharedPreferences userInfo = getSharedPreferences(
								"addrInfo", MODE_PRIVATE);
						userInfo.edit()
								.putString("username",
										addressBeans.get(position)
												.getContactname()).commit();

						userInfo.edit()
								.putString("addressid",
										addressBeans.get(position).getId())
								.commit();
						userInfo.edit()
								.putString("sex",
										addressBeans.get(position).getSex())
								.commit();
						userInfo.edit()
								.putString("tel",
										addressBeans.get(position).getPhone())
								.commit();
						userInfo.edit()
								.putString("addr",
										addressBeans.get(position).getAddress())
								.commit();
						userInfo.edit()
								.putString("lat",
										addressBeans.get(position).getLat())
								.commit();
						userInfo.edit()
								.putString("lng",
										addressBeans.get(position).getLng())
								.commit();
						finish();
					}else if (flag.equals("3")) {
						intent.putExtra("name",
								addressBeans.get(position).getContactname());
						intent.putExtra("sex", addressBeans.get(position)
								.getSex());
						intent.putExtra("tel", addressBeans.get(position)
								.getPhone());
						intent.putExtra("addr", addressBeans.get(position)
								.getAddress());
						intent.putExtra("lat", addressBeans.get(position)
								.getLat());
						intent.putExtra("lng", addressBeans.get(position)
								.getLng());
						setResult(RESULT_OK, getIntent());
						Log.i("RESULT_OK--", RESULT_OK + "");

						SharedPreferences userInfo = getSharedPreferences(
								"addrInfo", MODE_PRIVATE);
						userInfo.edit()
								.putString("username",
										addressBeans.get(position)
												.getContactname()).commit();

						userInfo.edit()
								.putString("addressid",
										addressBeans.get(position).getId())
								.commit();
						userInfo.edit()
								.putString("sex",
										addressBeans.get(position).getSex())
								.commit();
						userInfo.edit()
								.putString("tel",
										addressBeans.get(position).getPhone())
								.commit();
						userInfo.edit()
								.putString("addr",
										addressBeans.get(position).getAddress())
								.commit();
						userInfo.edit()
								.putString("lat",
										addressBeans.get(position).getLat())
								.commit();
						userInfo.edit()
								.putString("lng",
										addressBeans.get(position).getLng())
								.commit();
						finish();
					}
				}
			}
		});
		
		// Created at the end of onCreate, which runs before onResume, so the handler exists before
		// flush's thread posts to it. Message 0 appends a page, 5 replaces the list, 1 and 2 start
		// a fetch, and 3 refreshes the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A null response skips both parsing and message 3, leaving the views as they
					// were.
					if (gethttpsString != null) {

						try {
							JSONObject jsonObject = new JSONObject(
									gethttpsString);
							// If "error" is "true" or "msg" is null, break leaves the switch
							// before message 3 is sent, so the screen is not refreshed.
							if (!jsonObject.getString("error").equals("true")) {
								if (!jsonObject.isNull("msg")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("msg");
									// getString throws JSONException when a key is missing, which
									// stops the loop at that entry. Entries parsed before it stay
									// in addressBeans, and message 3 is still sent after the
									// catch. With three entries where the second lacks "tag", only
									// the first is shown.
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String id = jsonObject2.getString("id");
										String contactname = jsonObject2
												.getString("contactname");
										String address = jsonObject2
												.getString("address");
										String phonenet = jsonObject2
												.getString("phone");
										String isdefault = jsonObject2
												.getString("default");
										String sexnet = jsonObject2
												.getString("sex");
										String detailadr = jsonObject2
												.getString("detailadr");
										String bigadr = jsonObject2
												.getString("bigadr");
										String lat = jsonObject2
												.getString("lat");
										String lng = jsonObject2
												.getString("lng");
										String tag = jsonObject2
												.getString("tag");
										Log.e("tag", tag);
										AddressBean bean = new AddressBean();
										bean.setContactname(contactname);
										bean.setPhone(phonenet);
										bean.setSex(sexnet);
										bean.setId(id);
										bean.setAddress(address);
										bean.setDetailadr(detailadr);
										bean.setBigadr(bigadr);
										bean.setIs_default(isdefault);
										bean.setLat(lat);
										bean.setLng(lng);
										bean.setTag(tag);
										addressBeans.add(bean);
									}

								} else {
									break;
								}

								Log.e("yyyyyyyyyyyyyyyy",
										jsonObject + "");

							} else {
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted back to this same handler, so the view update runs in a later
						// main-thread pass after parsing finishes.
						handler.sendEmptyMessage(3);
					}

					break;

				// Messages 1 and 2 both start the appending fetch in getaddressData.
				case 1:

					getaddressData();
					break;
				case 2:
					getaddressData();
					break;
				case 3:
					if (addressBeans.size() > 0) {
						ll_kongbai.setVisibility(View.GONE);
						Xlt_address.setVisibility(View.VISIBLE);
						// When page is 1, a fresh MyAdapter is set on the list, which rebinds
						// every row; later pages keep the adapter and only notify it.
						if (page > 1) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new MyAdapter();
							Xlt_address.setAdapter(adapter);
						}
					} else {
						// An empty list hides the ListView and shows the placeholder layout
						// ll_kongbai instead.
						ll_kongbai.setVisibility(View.VISIBLE);
						Xlt_address.setVisibility(View.GONE);
					}
					break;

				case 5:
					if (gethttpsString != null) {
						try {
							JSONObject jsonObject = new JSONObject(
									gethttpsString);
							if (!jsonObject.getString("error").equals("true")) {
								if (!jsonObject.isNull("msg")) {
									// The list is cleared only after the response passes the error
									// and msg checks, so a failed refresh keeps the old addresses
									// in memory.
									addressBeans.clear();
									JSONArray jsonArray = jsonObject
											.getJSONArray("msg");
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String id = jsonObject2.getString("id");
										String contactname = jsonObject2
												.getString("contactname");
										String address = jsonObject2
												.getString("address");
										String phonenet = jsonObject2
												.getString("phone");
										String isdefault = jsonObject2
												.getString("default");
										String sexnet = jsonObject2
												.getString("sex");
										String detailadr = jsonObject2
												.getString("detailadr");
										String bigadr = jsonObject2
												.getString("bigadr");
										String lat = jsonObject2
												.getString("lat");
										String lng = jsonObject2
												.getString("lng");
										String tag = jsonObject2
												.getString("tag");
										Log.e("tag", tag);
										AddressBean bean = new AddressBean();
										bean.setContactname(contactname);
										bean.setPhone(phonenet);
										bean.setSex(sexnet);
										bean.setId(id);
										bean.setAddress(address);
										bean.setDetailadr(detailadr);
										bean.setBigadr(bigadr);
										bean.setLat(lat);
										bean.setLng(lng);
										bean.setTag(tag);
										bean.setIs_default(isdefault);
										addressBeans.add(bean);
									}

								} else {
									break;
								}

								Log.e("yyyyyyyyyyyyyyyy",
										jsonObject + "");

							} else {
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(3);
					}

					break;
					default:
						break;
				}
			};

		};

	}

	/**
	 * Fetches the current page on a new thread and posts message 5, whose handler replaces
	 * addressBeans. getaddressData builds the same request but posts 0, which appends instead.
	 */
	private void flush() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				// The password is URL-encoded so characters such as & or = cannot split the query.
				// The logged copy of the URL swaps that encoded value for asterisks.
				String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + uid
						+ "&pwd=" + pwd + "&datatype=json&page="+page;
				Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + pwd, "&pwd=***"));
				// Runs off the main thread; the result is handed over through the gethttpsString
				// field and read only after the message below arrives.
				gethttpsString = HttpConn.getStr(url,m);
				Log.e("xxxxxxxxxxxxxxxxxxx",gethttpsString);
				handler.sendEmptyMessage(5);
			}
		}).start();
	}
	/**
	 * Same request as flush, but message 0 appends the parsed entries to addressBeans without
	 * clearing them.
	 */
	private void getaddressData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + uid
						+ "&pwd=" + pwd + "&datatype=json&page="+page;
				Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + pwd, "&pwd=***"));
				gethttpsString = HttpConn.getStr(url,m);
				Log.e("xxxxxxxxxxxxxxxxxxx",gethttpsString);
				handler.sendEmptyMessage(0);				
			}
		}).start();
	}

	/**
	 * A single mOncliclistener class serves both views and switches on the clicked view's id.
	 */
	private void setonclicListener() {
		closebtn.setOnClickListener(new mOncliclistener());
		ll_add.setOnClickListener(new mOncliclistener());
	}

	/**
	 * toadd and toadd2 both point at the same image view. The header and title colour come from
	 * the "colors" preferences, defaulting to "#ff6e6e"; Color.parseColor throws
	 * IllegalArgumentException if the stored string is not a valid colour.
	 */
	private void initView() {
		toadd = (ImageView) findViewById(R.id.im_add_adress);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);
		LinearLayout relativeLayout1 = (LinearLayout) findViewById(R.id.relativeLayout1);
		tv1 = (TextView) findViewById(R.id.textView1);
	
		Xlt_address = (ListView) findViewById(R.id.Xlt_address);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		SharedPreferences preference = getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname=preference.getString("colorName","");
		tv1.setTextColor(Color.parseColor(color));
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		// colorName "_green" and "_yellow" pick matching add-button drawables; an empty, null or
		// any other value uses the default drawable.
		if(colorname!=null && !"".equals(colorname)){
			if(colorname.equals("_green")){
				toadd2.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if(colorname.equals("_yellow")){
				toadd2.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}else{
				toadd2.setBackgroundResource(R.drawable.new_add_adress);
			}
		}else{
			toadd2.setBackgroundResource(R.drawable.new_add_adress);
		}
	}

	private void initData() {
		// The cast requires the application object to be a MyApp; any other type throws
		// ClassCastException here.
		m = (MyApp) this.getApplicationContext();

		// Registers this activity in the list returned by getActivity(), which onDestroy undoes.
		// It also opens a writable database through DBOpenHelper.
		final ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		addresslist = this;
		addressBeans = new ArrayList<AddressBean>();
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();

	}

	/**
	 * Passes "person" to SetOn on the BottomMenu view found in the current layout.
	 */
	public void bindbtn() {
		BottomMenu bm = (BottomMenu) findViewById(R.id.BottomMenu);
		bm.SetOn("person");
	}

	@Override
	protected void onResume() {// resume里面进行刷新
		super.onResume();
		flush();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with a repeat count of 0 is handled, so held-key repeats are ignored.
		// When goint is 1 it is reset to 0 and the activity stays open; otherwise the activity
		// finishes. The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (goint == 1) {
				goint = 0;
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Closes the database and, if one is set, the cursor, then undoes the registration made in
		// initData.
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		m.getActivity().remove(this);
		// The identity check keeps a newer instance's static reference from being cleared when an
		// older instance is destroyed after it.
		if (addresslist == this) {
			addresslist = null;
		}
	}

	/**
	 * The close button finishes the activity, and the add row opens AddLianXiRenActivity. The new
	 * address appears through the reload in onResume when this screen returns.
	 */
	private class mOncliclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.ll_add:
				Intent intent = new Intent(AddressListActivity.this,
						AddLianXiRenActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Static helper that needs only a Context. Both buttons have null listeners, so either one
	 * just closes the dialog.
	 */
	public static void alertdialog1(final Context context, String title,
			String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialogCustom));
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(context.getString(R.string.confirm), null)
				.setNegativeButton(context.getString(R.string.cancle), null);

		builder.show();
	}

	public void setTranslucentStatus() {
		// On API 19 and above the status bar is made translucent by OR-ing the flag into the
		// current window attributes, which keeps any flags already set.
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
	 * 获得popwindow
	 * 
	 * @param v 删除按钮，其id为列表位置
	 */
	private void getPopwindow(final View v) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Popup width is 80% of the display width, truncated to int; a 1080-pixel-wide screen
		// gives 864.
		int kuan = (int) (manager.getDefaultDisplay().getWidth() * 0.8);
		popView = LayoutInflater.from(mcontext).inflate(
				R.layout.layout_deladdr, null);
		popWin = new PopupWindow(popView, kuan,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popWin.setFocusable(true);
		TextView no = (TextView) popView.findViewById(R.id.tv_cancle);
		TextView sure = (TextView) popView.findViewById(R.id.tv_sure);
		// Shown centred over the address list; the popup is focusable, so it takes key input while
		// open.
		popWin.showAtLocation(Xlt_address, Gravity.CENTER, 0, 0);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// getView set v's id to the row position, so the id indexes addressBeans; it is
				// read here, before the entry is removed.
				final String addressid = addressBeans.get(v.getId()).getId();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"addrInfo", MODE_PRIVATE);
				String addressids = sharedPreferences.getString("addressid",
						"");
				Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7ddd\u4e3a\u951f\u65a4\u62f7", "__________-------------"
						+ addressids);
				// If the deleted address is the one saved as the current choice in "addrInfo",
				// every saved key is blanked so no later reader picks it up.
				if (!addressids.equals("")) {
					Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7", "__________-------------");
					if (addressids.equals(addressid)) {
						Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u540c", "__________-------------");
						SharedPreferences userInfo = getSharedPreferences(
								"addrInfo", MODE_PRIVATE);
						userInfo.edit().putString("username", "").commit();

						userInfo.edit().putString("addressid", "").commit();
						userInfo.edit().putString("sex", "").commit();
						userInfo.edit().putString("tel", "").commit();
						userInfo.edit().putString("addr", "").commit();
						userInfo.edit().putString("lat", "").commit();
						userInfo.edit().putString("lng", "").commit();
					}
				}
				// v.getId() is an int, so this calls remove(int) and drops the entry at that
				// position rather than searching for a matching object.
				addressBeans.remove(v.getId());
				adapter.notifyDataSetChanged();
				// The server delete is sent after the local removal, and its reply is only logged.
				// The list changes regardless of the reply, and the next onResume reload shows
				// whatever the server still holds.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						String uid = sharedPreferences.getString("uid", "");
						String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=deladdress&uid=" + uid
								+ "&pwd=" + pwd + "&datatype=json&addresid="+addressid;
						Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + pwd, "&pwd=***"));
						String result = HttpConn.getStr(url,m);
						Log.e("xxxxxxxxxxxxxxxxxxx",result);
					}
				}).start();
				
				// Restores full window opacity when the popup closes.
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel closes the popup and restores opacity without touching the list or the
				// preferences.
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
	}

	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	private static class MyHolder {
		TextView addressname;
		LinearLayout im_delete;
		LinearLayout im_edite;
		LinearLayout imageView;
		ImageView imageView1;
		LinearLayout ll;
		TextView name;
		TextView phone;
		TextView sex;
		TextView tag;

	}

	/**
	 * Each row shows one AddressBean and wires up the default, edit and delete buttons. The
	 * adapter reads addressBeans directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * A single holder field is shared by all calls. getView reassigns it before each use, and
		 * the click listeners take positions from view ids rather than from this field.
		 */
		MyHolder holder;

		@Override
		public int getCount() {
			return addressBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return addressBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; beans carry their server id as a string.
			return position;
		}

		@Override

		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(mcontext, R.layout.item_address,
						null);
				holder.addressname = (TextView) convertView
						.findViewById(R.id.reciver_address);
				holder.im_delete = (LinearLayout) convertView
						.findViewById(R.id.im_delete);
				holder.im_edite = (LinearLayout) convertView
						.findViewById(R.id.im_edite);
				holder.imageView = (LinearLayout) convertView
						.findViewById(R.id.ll_default);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.im_default);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.myll);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView
						.findViewById(R.id.reciver_phone);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);
				holder.tag = (TextView) convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			holder.addressname
					.setText(addressBeans.get(position).getAddress());
			holder.name.setText(addressBeans.get(position).getContactname());
			holder.phone.setText(addressBeans.get(position).getPhone());
			// Sex "0" shows the man label; any other value, including empty, shows the woman
			// label.
			if(addressBeans.get(position).getSex().equals("0")){
				holder.sex.setText(getString(R.string.man));
			}else{
				holder.sex.setText(getString(R.string.woman));
			}
			// Tags "0" to "3" are handled; any other value leaves the tag view as the recycled row
			// last set it.
			if (addressBeans.get(position).getTag().equals("0")) {
				holder.tag.setVisibility(View.GONE);
			} else if (addressBeans.get(position).getTag().equals("1")) {
				holder.tag.setText(getString(R.string.home));
				holder.tag.setBackgroundResource(R.drawable.line_home);
				holder.tag.setTextColor(Color.parseColor("#FF962F"));
				holder.tag.setVisibility(View.VISIBLE);
			} else if (addressBeans.get(position).getTag().equals("2")) {
				holder.tag.setText(getString(R.string.company));
				holder.tag.setBackgroundResource(R.drawable.line_common);
				holder.tag.setTextColor(Color.parseColor("#1481F4"));
				holder.tag.setVisibility(View.VISIBLE);
			} else if (addressBeans.get(position).getTag().equals("3")) {
				holder.tag.setText(getString(R.string.school));
				holder.tag.setBackgroundResource(R.drawable.line_school);
				holder.tag.setTextColor(Color.parseColor("#20CF34"));
				holder.tag.setVisibility(View.VISIBLE);
			}

			// Binding a default row writes its details into "addressdefalut", so those preferences
			// follow whichever default row was drawn last.
			if (addressBeans.get(position).getIs_default().equals("1")) {
				SharedPreferences preference = getSharedPreferences(
						"colors", Context.MODE_PRIVATE);
				String color = preference.getString("color", "#ff6e6e");
				String colorname = preference.getString("colorName", "");

				if(colorname!=null && !"".equals(colorname)){
					if(colorname.equals("_green")){
						holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
					}else if(colorname.equals("_yellow")){
						holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
					}else{
						holder.imageView1.setImageResource(R.drawable.new_default_choice);
					}
				}else{
					holder.imageView1.setImageResource(R.drawable.new_default_choice);
				}
				// An app colour of "1" overrides the icon picked from colorName.
				if (m.getAppcolor().equals("1")) {
					holder.imageView1.setImageResource(R.drawable.bluegou);
				}
				SharedPreferences sharedPreferences = getSharedPreferences(
						"addressdefalut", MODE_PRIVATE);
				sharedPreferences
						.edit()
						.putString("address",
								addressBeans.get(position).getAddress())
						.commit();
				sharedPreferences
						.edit()
						.putString("name",
								addressBeans.get(position).getContactname())
						.commit();
				sharedPreferences
						.edit()
						.putString("sex", addressBeans.get(position).getSex())
						.commit();
				sharedPreferences
						.edit()
						.putString("phone",
								addressBeans.get(position).getPhone()).commit();
			} else {
				holder.imageView1
						.setImageResource(R.drawable.new_default);
			}
			// The row position is stored as the view id so the listener can find the bean. Each
			// bind replaces both the id and the listener on the recycled view.
			holder.imageView.setId(position);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// isFastDoubleClick filters repeated taps so a double tap does not run this
					// handler twice.
					if (!Util.isFastDoubleClick()) {
						final String adrressid = addressBeans.get(v.getId())
								.getId();
						// Exactly one bean ends up with default "1". For example, tapping position
						// 2 in a list of four sets positions 0, 1 and 3 to "0".
						for (int i = 0; i < addressBeans.size(); i++) {
							if (v.getId() == i) {
								addressBeans.get(i).setIs_default("1");

							} else {
								addressBeans.get(i).setIs_default("0");
							}
						}

						MyAdapter.this.notifyDataSetChanged();
						// Unlike the write made during binding, this one also saves the address id
						// under "addressid".
						SharedPreferences sharedPreferences = getSharedPreferences(
								"addressdefalut", MODE_PRIVATE);
						sharedPreferences
								.edit()
								.putString("addressid",
										addressBeans.get(v.getId()).getId())
								.commit();
						sharedPreferences
								.edit()
								.putString(
										"address",
										addressBeans.get(v.getId())
												.getAddress()).commit();
						sharedPreferences
								.edit()
								.putString(
										"name",
										addressBeans.get(v.getId())
												.getContactname()).commit();
						sharedPreferences
								.edit()
								.putString("sex",
										addressBeans.get(v.getId()).getSex())
								.commit();
						sharedPreferences
								.edit()
								.putString(
										"phone",
										addressBeans.get(v.getId()).getPhone())
								.commit();
						// The server update is sent after the local change, and its reply is only
						// logged.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								SharedPreferences sharedPreferences = getSharedPreferences(
										"userInfo", MODE_PRIVATE);
								String uid = sharedPreferences.getString("uid", "");
								String pwd = Uri.encode(sharedPreferences.getString("pass", ""));
								String url = m.getWebConfig()
										+ "/index.php?ctrl=app&action=setdefaddress&uid=" + uid
										+ "&pwd=" + pwd + "&datatype=json&addresid="+adrressid;
								Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + pwd, "&pwd=***"));
								String result = HttpConn.getStr(url,m);
								Log.e("xxxxxxxxxxxxxxxxxxx",result);
							}
						}).start();
                        
					}
				}

			});
			holder.im_edite.setId(position);
			holder.im_edite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!Util.isFastDoubleClick()) {
						String id = String.valueOf(v.getId());

						// Hands every field of the bean to EditeAddressActivity, with the tag
						// under "labletag". Edits show up through the reload in onResume.
						Intent intent = new Intent(AddressListActivity.this,
								EditeAddressActivity.class);
						intent.putExtra("id", addressBeans.get(v.getId())
								.getId());
						intent.putExtra("bigadr", addressBeans.get(v.getId())
								.getBigadr());
						intent.putExtra("phone", addressBeans.get(v.getId())
								.getPhone());
						intent.putExtra("contactname",
								addressBeans.get(v.getId()).getContactname());
						intent.putExtra("is_default",
								addressBeans.get(v.getId()).getIs_default());
						intent.putExtra("detailadr",
								addressBeans.get(v.getId()).getDetailadr());
						intent.putExtra("sex", addressBeans.get(v.getId())
								.getSex());
						intent.putExtra("lat", addressBeans.get(v.getId())
								.getLat());
						intent.putExtra("lng", addressBeans.get(v.getId())
								.getLng());
						intent.putExtra("labletag", addressBeans.get(v.getId())
								.getTag());
						startActivity(intent);
					}

				}

			});

			holder.im_delete.setId(position);
			holder.im_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!Util.isFastDoubleClick()) {
						// Opens the confirmation popup, passing the delete button, whose id is the
						// row position.
						getPopwindow(v);
					}
				}

			});
			return convertView;

		}
	}


}
