/*
 * Shows the signed-in user's delivery addresses from the server and lets the user pick, edit,
 * delete or make one default. getaddressData fetches the list on a background thread into
 * gethttpsString and posts message 0. The handler then parses the JSON into addressBeans and posts
 * message 3, which binds a new MyAdapter. Row buttons change addressBeans in place and redraw at
 * once, then tell the server on a background thread whose reply is only logged. When launched with
 * flag "1", tapping a deliverable row returns its fields to the caller with RESULT_OK. Deleting
 * the address whose id the caller passed in makes closing return result code 21.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity2 extends Activity {
	/**
	 * Static handle to the latest created instance. It is set in initData and cleared in
	 * onDestroy.
	 */
	public static AddressListActivity2 addresslist;
	private Context mcontext;
	private Intent intent;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private ContentValues cv;
	private ImageView toadd;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Bundle savedInstanceState;
	private Cursor cursor = null;
	private LinearLayout closebtn;
	private LinearLayout ll_add;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	private int editid = 0;
	private final int DELETE = 100;
	private final int DEFAULT = 101;
	private String phones, taddress, tcontactname, sex, tis_default;
	private WebView mWebView;

	/**
	 * Raw server reply, written by the fetch thread and read by the handler on the main thread.
	 * Message 0 is posted only after the assignment, so the handler sees the new value.
	 */
	private String gethttpsString;
	/**
	 * Backing list for MyAdapter. Row positions index into it, and the row button listeners change
	 * it directly.
	 */
	private ArrayList<AddressBean> addressBeans;
	private Handler handler;
	private ListView Xlt_address;
	private MyAdapter adapter;
	/**
	 * Taken from the launching intent. Only the value "1" turns row taps into a selection that is
	 * returned to the caller.
	 */
	private String flag = null;
	private boolean is_loading;
	private int page = 1;// 页数
	// 是否改动了地址信息
	private boolean changeflag = false;
	/**
	 * Address id passed in by the caller. Deleting the row with this id sets changeflag, so
	 * closing the screen reports result code 21.
	 */
	private String id = "";
	private ScrollView scrollView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", getClass().getName().toString());
		this.savedInstanceState = savedInstanceState;
		// initData and initView must run first, because the colour block below reads m from
		// initData and toadd from initView; setonclicListener needs the views found by initView.
		initData();
		initView();
		setonclicListener();
		intent = getIntent();
		// Any of these extras may be missing and then null; a null flag makes row taps do nothing.
		shopid = intent.getStringExtra("shopid");
		flag = intent.getStringExtra("flag");
		id = intent.getStringExtra("id");

		/********************* 根据所选颜色 变换 背景颜色 **************************/
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		// When the app colour setting is "1", the blue theme overrides the title colour that
		// initView set from the colors preferences.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue); // 设置背景颜色
			toadd.setImageResource(R.drawable.blueadd);
			tv1.setTextColor(0xff2ac179); // 标题字体颜色
		}
		/********************* 根据所选颜色 变换 背景颜色 完毕 **************************/

		Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("", "XXXXXXXXXXXXXX");
				// A tap is accepted only in selection mode ("1") and only on rows whose canps is
				// "1". Other taps just log and leave the screen open.
				if (flag != null) {
					if (flag.equals("1")
							&& addressBeans.get(position).getCanps().equals("1")) {
						Log.e("MMMMMMMMMMMMMM",
								""
										+ addressBeans.get(position)
												.toString());
						// intent holds the same object that getIntent returns, so these extras
						// travel back through the setResult call below.
						intent.putExtra("name", addressBeans.get(position).getContactname());
						intent.putExtra("sex", addressBeans.get(position).getSex());
						intent.putExtra("tel", addressBeans.get(position).getPhone());
						intent.putExtra("addr", addressBeans.get(position).getAddress());
						intent.putExtra("canps", addressBeans.get(position).getCanps());
						intent.putExtra("lat", addressBeans.get(position).getLat());
						intent.putExtra("lng", addressBeans.get(position).getLng());
						intent.putExtra("id", addressBeans.get(position).getId());
						
						setResult(RESULT_OK, getIntent());
						finish();
						// This still runs after finish(), because finish only schedules the close,
						// so the flag on the shared app object is cleared.
						m.flagselect = false;
						Log.e("dianjilibaio", m.flagselect + "");
					} else {
						Log.e("dianjilibaio1111", m.flagselect + "");
					}

				}

			}
		});


		// Created on the main thread. Message 0 parses the list reply, 3 rebinds the adapter, and
		// 1 and 2 fetch again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A null reply does nothing, and the list stays as it was.
					if (gethttpsString != null) {
						try {
							JSONObject jsonObject = new JSONObject(
									gethttpsString);
							// 出错或没有地址列表时不刷新列表
							if (jsonObject.getString("error").equals("true")
									|| jsonObject.isNull("msg")) {
								// This break leaves the whole switch, so message 3 is not sent and
								// the addresses already shown remain.
								break;
							}
							// Cleared only after the reply has passed the error check, so an error
							// reply does not empty the list.
							addressBeans.clear();
							// 地址列表
							JSONArray jsonArray = jsonObject
									.getJSONArray("msg");
							// Each element must have all eleven keys read below, because getString
							// throws on a missing key. The catch then ends the loop, keeps the
							// entries read so far, and message 3 still shows that partial list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								String id = jsonObject2
										.getString("id");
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
								String canps = jsonObject2
										.getString("canps");
								String lat = jsonObject2
										.getString("lat");
								String lng = jsonObject2
										.getString("lng");

								AddressBean bean = new AddressBean();
								bean.setContactname(contactname);
								bean.setPhone(phonenet);
								bean.setSex(sexnet);
								bean.setId(id);
								bean.setAddress(address);
								bean.setDetailadr(detailadr);
								bean.setBigadr(bigadr);
								bean.setIs_default(isdefault);
								bean.setCanps(canps);
								bean.setLat(lat);
								bean.setLng(lng);
								addressBeans.add(bean);
							}
							Log.e("yyyyyyyyyyyyyyyy", jsonObject + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Rebinding is posted as its own message, so it runs after this message
						// has finished.
						handler.sendEmptyMessage(3);
					}
					break;
				case 1:
					
					getaddressData();
					break;
				case 2:

					getaddressData();
					break;
				case 3:

					if (addressBeans != null) {
						// A fresh adapter is set each time instead of notifying the old one, and
						// the ListView then asks getView again for every visible row.
						adapter = new MyAdapter();
						Xlt_address.setAdapter(adapter);
						
					}
					break;
				case 5:
					// Differs from case 0 in three ways: each row also reads pscost, bigadr is
					// stored as empty, and the list is emptied before the reply is checked.
					if (gethttpsString != null) {
						addressBeans.clear();
						try {
							JSONObject jsonObject = new JSONObject(
									gethttpsString);
							// 出错或没有地址列表时不刷新列表
							if (jsonObject.getString("error").equals("true")
									|| jsonObject.isNull("msg")) {
								break;
							}
							// 地址列表
							JSONArray jsonArray = jsonObject
									.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								String id = jsonObject2
										.getString("id");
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
								jsonObject2.getString("bigadr");
								String canps = jsonObject2
										.getString("canps");
								// 增加配送费字段
								String pscost = jsonObject2
										.getString("pscost");
								String lat = jsonObject2
										.getString("lat");
								String lng = jsonObject2
										.getString("lng");

								AddressBean bean = new AddressBean();
								bean.setContactname(contactname);
								bean.setPhone(phonenet);
								bean.setSex(sexnet);
								bean.setId(id);
								bean.setAddress(address);
								bean.setDetailadr(detailadr);
								bean.setCanps(canps);

								bean.setPscost(pscost);
								bean.setLat(lat);
								bean.setLng(lng);
								bean.setBigadr("");
								bean.setIs_default(isdefault);
								addressBeans.add(bean);
							}

							Log.e("yyyyyyyyyyyyyyyy", jsonObject + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(3);
					}
					break;
				default:
					break;
				}
			}
		};
		// Must run after handler is assigned, since the fetch thread posts to handler.
		getaddressData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again each time the screen comes back to the foreground, so addresses added or
		// edited in the screens opened from here appear on return.
		getaddressData();
	}

	private void getaddressData() {
		// The network call runs off the main thread. Its result comes back only through the shared
		// gethttpsString field and message 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				// The request carries uid, the password, shopid and the app's adcode. Uri.encode
				// escapes characters such as & in the password so they cannot split the query.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&datatype=json&shopid=" + shopid + "&adcode=" + m.getAdcode();
				// 日志中隐藏密码
				Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				// HttpConn.getStr is called on this background thread and its reply is stored
				// before message 0 is posted.
				gethttpsString = HttpConn.getStr(url, m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				// Posting to the handler moves parsing onto the main thread, where addressBeans is
				// read by the adapter and the ListView may be touched.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void setonclicListener() {
		// Both views share one listener class, which tells them apart by view id.
		closebtn.setOnClickListener(new mOncliclistener());
		ll_add.setOnClickListener(new mOncliclistener());
	}

	private void initView() {
		toadd = (ImageView) findViewById(R.id.im_add_adress);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		Xlt_address = (ListView) findViewById(R.id.Xlt_address);
		LinearLayout relativeLayout1  = (LinearLayout) findViewById(R.id.relativeLayout1);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// The theme colour defaults to "#ff6e6e" when none is stored. Color.parseColor throws
		// IllegalArgumentException on a stored value it cannot parse.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		tv1.setTextColor(Color.parseColor(color));
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the add icon; any other name keeps the layout's
		// image.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				toadd.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if (colorname.equals("_yellow")) {
				toadd.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		}
	}

	private void initData() {

		m = (MyApp) getApplicationContext();

		// Adds this screen to the app-wide activity list, and onDestroy removes it again.
		ArrayList<Activity> activityList = m.getActivity(); // 获得全局保存的Activity队列
		activityList.add(this); // 将当前实例添加到队列
		
		mcontext = this;
		addresslist = this;
		addressBeans = new ArrayList<AddressBean>();
		helper = new DBOpenHelper(mcontext);
		// Opens a writable database that onDestroy closes.
		db = helper.getWritableDatabase();
		cv = new ContentValues();
	}

	public void bindbtn() {

		BottomMenu bottomMenu = (BottomMenu) this.findViewById(R.id.BottomMenu);
		bottomMenu.SetOn("person");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reacts only to the first back press; held-key repeats and other keys fall through to
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

		

			if (goint == 1) {
				goint = 0;
				
			} else {
				// Result code 21 tells the caller that the address it passed in was deleted here;
				// otherwise no result is set.
				if (changeflag) {
					setResult(21, getIntent());
					finish();
				} else {
					finish();
				}
			}

		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initData.
		if (db != null)
			db.close();
		if (cursor != null)
			cursor.close();
		m.getActivity().remove(this);
		// Clears the static reference only if it still points to this instance, since a newer
		// instance may already have replaced it.
		if (addresslist == this)
			addresslist = null;
	}

	/**
	 * Caches a row's child views, so getView looks them up once per inflated row and not on every
	 * bind.
	 */
	private static class MyHolder {
		TextView addressname;
		TextView noaddr;
		TextView sex;
		TextView name;
		TextView phone;
		LinearLayout imageView;
		ImageView imageView1;
		LinearLayout ll;
		LinearLayout im_delete, im_edite;
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds the holder of the row bound most recently; each row keeps its own holder in its
		 * view tag.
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
			// The position doubles as the item id; the beans carry their own server ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// convertView is a recycled row. Only new rows are inflated, and each gets its holder
			// attached as its tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(mcontext,
						R.layout.item_address2, null);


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
				holder.noaddr = (TextView) convertView
						.findViewById(R.id.noaddr);
				holder.phone = (TextView) convertView
						.findViewById(R.id.reciver_phone);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			holder.addressname.setText(addressBeans.get(position).getAddress());
			holder.name.setText(addressBeans.get(position).getContactname());
			holder.phone.setText(addressBeans.get(position).getPhone());
			// Sex "0" shows the man label; any other value shows the woman label.
			if (addressBeans.get(position).getSex().equals("0")) {
				holder.sex.setText(getString(R.string.man));
			} else {
				holder.sex.setText(getString(R.string.woman));
			}
			Log.e("-----",
					"arg0:" + position + ",getCanps:"
							+ addressBeans.get(position).getCanps());
			if ("0".equals(addressBeans.get(position).getCanps())) {
				holder.noaddr.setVisibility(View.VISIBLE);
			} else {
				holder.noaddr.setVisibility(View.GONE);
			}

			// Binding a default row also writes its address, name, sex and phone to the
			// addressdefalut preferences, so every redraw refreshes the stored default. addressid
			// is written there only when the user taps a default button.
			if (addressBeans.get(position).getIs_default().equals("1")) {
				SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
				String color = preference.getString("color", "#ff6e6e");
				String colorname = preference.getString("colorName", "");
				if (colorname != null) {
					if (colorname.equals("_green")) {
						holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
					}else if (colorname.equals("_yellow")) {
						holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
					}else {
						holder.imageView1.setImageResource(R.drawable.new_default_choice);
					}
				} else {
					holder.imageView1.setImageResource(R.drawable.new_default_choice);
				}
				SharedPreferences sharedPreferences = getSharedPreferences(
						"addressdefalut", Activity.MODE_PRIVATE);
				sharedPreferences.edit()
						.putString("address", addressBeans.get(position).getAddress())
						.commit();
				sharedPreferences.edit()
						.putString("name",
								addressBeans.get(position).getContactname())
						.commit();
				sharedPreferences.edit()
						.putString("sex", addressBeans.get(position).getSex())
						.commit();
				sharedPreferences.edit()
						.putString("phone", addressBeans.get(position).getPhone())
						.commit();

			} else {
				holder.imageView1.setImageResource(R.drawable.new_default);
			}

			// The row index is stored as the view id so the listeners can find the bean. For
			// example, tapping the default button on the third row gives v.getId() 2 and
			// addressBeans.get(2). This replaces the view's layout id.
			holder.imageView.setId(position);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						// Read before the flags change and kept final so the thread below can use
						// it; nothing happens while Util.isFastDoubleClick returns true.
						final String adrressid = addressBeans.get(v.getId()).getId();
						// Exactly one row ends up as "1". With three rows and a tap on index 1 the
						// flags become 0, 1, 0, and the redraw then stores that row through
						// getView.
						for (int i = 0; i < addressBeans.size(); i++) {
							if (v.getId() == i) {
								addressBeans.get(i).setIs_default("1");
							} else {
								addressBeans.get(i).setIs_default("0");
							}
						}
						MyAdapter.this.notifyDataSetChanged();

						SharedPreferences sharedPreferences = getSharedPreferences(
								"addressdefalut", Activity.MODE_PRIVATE);
						sharedPreferences.edit()
								.putString("addressid",
										addressBeans.get(v.getId()).getId())
								.commit();
						sharedPreferences.edit()
								.putString("address",
										addressBeans.get(v.getId()).getAddress())
								.commit();
						sharedPreferences
								.edit()
								.putString("name",
										addressBeans.get(v.getId()).getContactname())
								.commit();
						sharedPreferences.edit()
								.putString("sex", addressBeans.get(v.getId()).getSex())
								.commit();
						sharedPreferences
								.edit()
								.putString("phone",
										addressBeans.get(v.getId()).getPhone())
								.commit();

						// 修改设为默认地址，发送数据到服务器
						new Thread(new Runnable() {
							@Override
							public void run() {
								SharedPreferences sharedPreferences = getSharedPreferences(
										"userInfo", Activity.MODE_PRIVATE);
								String uid = sharedPreferences
										.getString("uid", "");
								String pwd = sharedPreferences
										.getString("pass", "");
								String url = m.getWebConfig()
										+ "/index.php?ctrl=app&action=setdefaddress&uid="
										+ uid + "&pwd=" + Uri.encode(pwd)
										+ "&datatype=json&addresid="
										+ adrressid;
								// 日志中隐藏密码
								Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
								// The reply is only logged; the local list already shows the new
								// default, whatever the server answers.
								String result = HttpConn.getStr(url, m);
								Log.e("xxxxxxxxxxxxxxxxxxx", result);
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
						final String contentid = String.valueOf(v.getId());
						// Opens the edit screen with the row's fields. No result is awaited, and
						// onResume reloads the list on return.
						Intent intent = new Intent(AddressListActivity2.this,
								EditeAddressActivity.class);
						intent.putExtra("id", addressBeans.get(v.getId()).getId());
						intent.putExtra("bigadr", addressBeans.get(v.getId()).getBigadr());
						intent.putExtra("phone", addressBeans.get(v.getId()).getPhone());
						intent.putExtra("contactname", addressBeans.get(v.getId()).getContactname());
						intent.putExtra("is_default", addressBeans.get(v.getId()).getIs_default());
						intent.putExtra("detailadr", addressBeans.get(v.getId()).getDetailadr());
						intent.putExtra("sex", addressBeans.get(v.getId()).getSex());
						intent.putExtra("lat", addressBeans.get(v.getId()).getLat());
						intent.putExtra("lng", addressBeans.get(v.getId()).getLng());
						startActivity(intent);
					}
				}
			});

			holder.im_delete.setId(position);
			holder.im_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						// The toast shows before the server request is sent, and the row is
						// removed locally whatever the server answers.
						Toast.makeText(mcontext, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						final String addressid = addressBeans.get(v.getId()).getId();
						// 判断如果删除的地址刚好是我的收货地址的话，则清空收货地址
						String addressids = getSharedPreferences("addrInfo", Activity.MODE_PRIVATE)
								.getString("addressid", "");
						// The addrInfo fields are blanked only when a stored address id exists and
						// equals the deleted one.
						if (!addressids.equals("") && addressids.equals(addressid)) {
							SharedPreferences userInfo = getSharedPreferences("addrInfo", Activity.MODE_PRIVATE);
							userInfo.edit().putString("username", "").commit();
							userInfo.edit().putString("addressid", "").commit();
							userInfo.edit().putString("sex", "").commit();
							userInfo.edit().putString("tel", "").commit();
							userInfo.edit().putString("addr", "").commit();

						}
						// Compared with the caller's id extra before removal, while the bean is
						// still at this index.
						if (addressBeans.get(v.getId()).getId().equals(id)) {
							changeflag = true;

						}
						// After removal, the rows below move up one index. notifyDataSetChanged
						// rebinds them, so their buttons get the new positions as ids.
						addressBeans.remove(v.getId());
						MyAdapter.this.notifyDataSetChanged();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
								String uid = sharedPreferences.getString("uid", "");
								String pwd = sharedPreferences.getString("pass", "");
								String url = m.getWebConfig() + "/index.php?ctrl=app&action=deladdress&uid="+ uid+ "&pwd=" + Uri.encode(pwd) + "&datatype=json&addresid="+ addressid;
								// 日志中隐藏密码
								Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
								// The reply is only logged; the row has already gone from the
								// list.
								String result = HttpConn.getStr(url, m);
								Log.e("xxxxxxxxxxxxxxxxxxx", result);
							}
						}).start();
					}
				}
			});

			return convertView;

		}
	}

	/**
	 * Handles the close and add buttons wired in setonclicListener.
	 */
	private class mOncliclistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				// Follows the same result rule as the back key: 21 when the caller's address was
				// deleted, otherwise no result.
				if (changeflag) {
					setResult(21, getIntent());
					finish();
				} else {
					finish();
				}
				
				break;
			case R.id.ll_add:
				// Opens the add screen; the new address shows up through the onResume reload.
				Intent intent = new Intent(AddressListActivity2.this,
						AddLianXiRenActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
