/*
 * Runs a gift-exchange screen. In list mode, onStart fetches the gift list on a background thread
 * and keeps the raw JSON in giftliststr. Worker threads post arg1 codes to the Handler h, which
 * redraws publayout on the main thread. Tapping an in-stock gift copies its id, stock and title
 * into the now* fields and posts code 4, which sets goint to 1 and builds a quantity and address
 * form prefilled from the local address table. Submitting sends the exchange on another thread,
 * and code 6 returns to the list. goint decides what back, close and onStart do.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

public class GiftActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance. The
	 * quantity buttons and the submit thread find their views through it, so it must refer to the
	 * visible activity while the form is shown.
	 */
	public static GiftActivity GiftAc = null;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Context mcontext;
	private List<ShoptypeBean> shoptypels;
	private List<AreaBean> areals;
	private PopupWindow mPopupWindow;
	private int mScreenWidth, mPopupWindowWidth;
	private int mScreenHeight, mPopupWindowHeight;
	View myLoginView, waitLoginView;
	LinearLayout publayout;
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Cursor cursor = null;
	/**
	 * giftliststr holds the whole body of the last successful giftlist response, not just its
	 * array, and loadgiftdata reparses it on each redraw. While it is still empty, the list view
	 * shows the no-data row.
	 */
	private String giftliststr = "", areaid = "";
	/**
	 * Set to 1 only by handler code 4. It goes back to 0 on exchange success, on the close button
	 * and on the back key.
	 */
	private int goint = 0;// =1就是选择单个礼品数量，可查看地址和其他内容，=0 就是加载礼品列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", getClass().getName().toString());
		initcolor();
		m = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		GiftAc = this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		waitLoginView = null;
		setTranslucentStatus();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		// Created in onCreate, so it runs on the main thread's looper and is the only place where
		// worker results touch views. The workers here send 1 (server message), 2 and 5 (failed
		// fetch), 3 (draw list) and 6 (exchange done), and the gift rows send 4.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
					break;
				case 44:// 加载弹出窗口内容
					LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
					myLoginView = layoutInflater.inflate(R.layout.popup_window, null);
					LinearLayout selectview = (LinearLayout) myLoginView.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);
					break;
				case 1:// 提示框由网络返回的信息
					// msg.obj carries the server's "msg" text. Only the exact value "nologin"
					// swaps the screen for the login prompt; any other text is shown in a dialog.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:// 提示框打开获取数据失败，返回的为空信息，一般为网络连接异常
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:// 根据加载的礼品数据，
					loadgiftdata();
					break;
				case 4:// 选中单个礼品数量
					goint = 1;// 标示为选中礼品，可加载礼品名称，商品联系地址等
					selectonegiftdata();
					break;
				case 5:// 网络异常，返回数据不是json格式
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 6:// 成功兑换礼品
					Util.alertdialog(mcontext, getString(R.string.gift_exchange), getString(R.string.exchange_success));
					goint = 0;// 标示为非礼品界面
					loadgiftdata();// 兑换成功后，重新获取礼品列表
					break;
				}
			}
		};
		// Must come after setContentView, because bindbtn looks up closebtn and the BottomMenu in
		// the inflated layout.
		bindbtn();
		publayout = (LinearLayout) findViewById(R.id.addresslayout);
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.gift_exchange));
	}
	
	/**
	 * Reads "color" (default #ff6e6e) from the "colors" preferences and applies it to the header
	 * background and to textView1's text. A colorName of "_green" or "_yellow" picks a tinted
	 * add-address icon; any other name keeps the layout's icon. Color.parseColor throws
	 * IllegalArgumentException if the stored string is not a valid color.
	 */
	private void initcolor(){
		View relativeLayout1 = GiftActivity.this.findViewById(R.id.relativeLayout1);
		TextView textView1 = (TextView)GiftActivity.this.findViewById(R.id.textView1);
		ImageView im_add_adress = (ImageView)GiftActivity.this.findViewById(R.id.im_add_adress);
		
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		textView1.setTextColor(Color.parseColor(color));
		if(colorname!=null){
			if(colorname.equals("_green")){
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if(colorname.equals("_yellow")){
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		}else{
			im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
		}
		
		
	}

	// 未登录显示提示框
	public void waitlogin() {
		// Clears whatever list or form is showing, so the login prompt replaces it instead of
		// stacking under it.
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps that Util.isFastDoubleClick reports as too quick are ignored, so one burst
				// of taps opens only one LoginActivity.
				if (!Util.isFastDoubleClick()){
					Intent intent = new Intent();
					intent.setClass(GiftActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		publayout.addView(waitLoginView);
	}

	// 加载礼品数据
	public void loadgiftdata() {
		publayout.removeAllViews();
		// 使用线程加载图片
		ImageLoader imageLoader = new ImageLoader(mcontext);
		if (giftliststr.equals("")) {
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			publayout.addView(tempview);
		} else {
			try {
				// Expects {"msg":[{"id","title","score","stock","img"},...]}. A missing key or a
				// non-array msg raises JSONException, and the no-data row is then added after any
				// rows already built.
				JSONObject json = new JSONObject(giftliststr);
				JSONArray jarray = json.getJSONArray("msg");
				for (int i = 0; i < jarray.length(); i++) {
					View tempview = View.inflate(mcontext, R.layout.item_gift, null);
					// Each row's view id becomes the numeric gift id.
					tempview.setId(Integer.valueOf(jarray.getJSONObject(i).getString("id")));
					TextView gifttitle = (TextView) tempview.findViewById(R.id.gifttitle);
					gifttitle.setText(jarray.getJSONObject(i).getString("title"));
					TextView giftscore = (TextView) tempview.findViewById(R.id.giftscore);
					giftscore.setText(jarray.getJSONObject(i).getString("score"));
					TextView giftstock = (TextView) tempview.findViewById(R.id.giftstock);
					giftstock.setText(getString(R.string.gift_cun) + jarray.getJSONObject(i).getString("stock"));
					ImageView im5 = (ImageView) tempview.findViewById(R.id.giftlogo);
					String strurl = jarray.getJSONObject(i).getString("img");
					// 加载数据
					imageLoader.DisplayImage(strurl, im5);
					TextView exchangegift = (TextView) tempview.findViewById(R.id.exchangegift);
					int checkshu = Integer.valueOf(jarray.getJSONObject(i).getString("stock"));
					// Only gifts with stock above zero get a click handler. For example, stock "3"
					// makes the button live, while "0" changes its text to exchange-finished and
					// leaves it with no listener.
					if (checkshu > 0) {
						exchangegift.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"), jarray.getJSONObject(i).getString("stock"), jarray.getJSONObject(i).getString("title")));
					} else {
						exchangegift.setText(getString(R.string.exchange_finished));
					}
					publayout.addView(tempview);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(tempview);
			}
		}
	}

	// 当前选中的礼品
	private String nowgiftname = "", nowgiftid = "", nowgiftstock = "";

	/**
	 * Carries one gift's id, stock and title as strings. On click it copies them into the
	 * activity's now* fields and posts code 4, so the form is built by the handler rather than
	 * here.
	 */
	public class viewClickListener implements View.OnClickListener {
		private String giftid, giftstock, giftname;

		public viewClickListener(String id, String stock, String gname) {
			this.giftstock = stock;
			this.giftid = id;
			this.giftname = gname;
		}

		public void onClick(View v) {
			GiftActivity.this.nowgiftname = this.giftname;
			GiftActivity.this.nowgiftid = this.giftid;
			GiftActivity.this.nowgiftstock = this.giftstock;
			Message msg = new Message();
			msg.arg1 = 4;// 4选中单个礼品
			h.sendMessage(msg);

		}
	}

	// 选中单个礼品数量
	public void selectonegiftdata() {
		// Replaces the list with the form for nowgiftname. It wires the up and down quantity
		// buttons, the address picker, the default-address prefill and the submit button.
		publayout.removeAllViews();
		View tempview = View.inflate(mcontext, R.layout.item_exchanggif, null);
		TextView mygifttitle = (TextView) tempview.findViewById(R.id.gifttitle);
		mygifttitle.setText(nowgiftname);
		ImageView upbtn = (ImageView) tempview.findViewById(R.id.upbtn);
		ImageView downbtn = (ImageView) tempview.findViewById(R.id.downbtn);
		upbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()){
					EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
					// The quantity text loses surrounding space, every "%" and every space. Text
					// that will not parse counts as 0, so pressing up on an empty field gives 1.
					String tbushuliang = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 商品数量取出，
					int checkshu;
					try {
						checkshu = Integer.valueOf(tbushuliang);
					} catch (NumberFormatException e) {
						checkshu = 0;
					}
					checkshu += 1;
					Mylog.d("GiftActivity", "当前商品库存" + nowgiftstock);
					// Caps the quantity at the stored stock. With stock "3", a field of "3"
					// becomes 4 > 3, so a dialog appears and the field is left unchanged; a field
					// of "2" becomes 3, and both bushuliang and shuliang show 3.
					if (checkshu > Integer.valueOf(nowgiftstock)) {
						Util.alertdialog(mcontext, getString(R.string.lack_gift_stock), getString(R.string.increase_failure));
					} else {
						bushuliang.setText("" + checkshu);
						TextView shuliang = (TextView) GiftAc.findViewById(R.id.shuliang);
						shuliang.setText("" + checkshu);
					}
				}
			}
		});
		downbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()){
					EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
					String tbushuliang = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 商品数量取出，
					int checkshu;
					try {
						checkshu = Integer.valueOf(tbushuliang);
					} catch (NumberFormatException e) {
						checkshu = 0;
					}
					checkshu -= 1;
					// Keeps the quantity at 1 or more. A field of "1" becomes 0 and an empty field
					// becomes -1; both show the error dialog and leave the field as it was.
					if (checkshu < 1) {
						Util.alertdialog(mcontext, getString(R.string.error_gift_exchange), getString(R.string.exchange_not_be_set_to_0));
					} else {
						bushuliang.setText("" + checkshu);
						TextView shuliang = (TextView) GiftAc.findViewById(R.id.shuliang);
						shuliang.setText("" + checkshu);
					}
				}
			}
		});
		ImageView gobtn = (ImageView) tempview.findViewById(R.id.gobtn);
		gobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()){
					Intent intent = new Intent();
					intent.setClass(GiftActivity.this, SelectAddressActivity.class);
					startActivity(intent);
				}
			}
		});
		// The form is rebuilt on every onStart, so the previous cursor is closed before the new
		// query replaces it.
		if (cursor != null) {
			cursor.close();
		}
		// Reads rows whose is_default is 1. Each row overwrites the three fields, so with several
		// defaults the last row read wins, and with none the fields keep their layout values.
		cursor = helper.getReadableDatabase().rawQuery("select * from address where is_default = 1", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				EditText phone = (EditText) tempview.findViewById(R.id.phone);
				EditText address = (EditText) tempview.findViewById(R.id.address);
				EditText contactname = (EditText) tempview.findViewById(R.id.contactname);
				phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				address.setText(cursor.getString(cursor.getColumnIndex("address")));
				contactname.setText(cursor.getString(cursor.getColumnIndex("contactname")));
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SelectAddressActivity.class);
			startActivity(intent);
		}
		TextView tianjia = (TextView) tempview.findViewById(R.id.tianjia);
		tianjia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()){
					Mylog.d("GiftActivity", "点兑换礼品");
					// Login is judged only by a non-empty "uid" in the "userInfo" preferences;
					// without one, the form is swapped for the login prompt.
					SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					if (uid == null || uid.equals("")) {// 未登录
						waitlogin();
					} else {
						// The progress dialog opened here is dismissed by the submit thread in
						// each of its success, error and parse-failure branches.
						Util.showDialog(mcontext, getString(R.string.gift_exchange_and_submission), getString(R.string.data_submitting));
						giftchangeSource();
					}
				}
			}
		});
		publayout.addView(tempview);
	}

	public void bindbtn() {
		View closebtn = findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same behavior as the back key: in form mode it returns to the list from the
				// stored giftliststr without refetching, and otherwise it closes the activity.
				if (goint == 1) {
					goint = 0;
					loadgiftdata();// 加载礼品列表数据
				} else {
					GiftActivity.this.finish();
				}
			}
		});
		BottomMenu layMain = (BottomMenu) findViewById(R.id.BottomMenu);// 定义底部标签所在的布局
		// Marks the "person" entry of the bottom menu as the current one.
		layMain.SetOn("person");// 设置默认图标

	}

	// 提交兑换礼品数据
	public boolean giftchangeSource() {
		// The form's EditText contents are read on this worker thread through GiftAc, and then a
		// single GET request is made.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
				EditText phone = (EditText) GiftAc.findViewById(R.id.phone);
				EditText address = (EditText) GiftAc.findViewById(R.id.address);
				EditText contactname = (EditText) GiftAc.findViewById(R.id.contactname);
				// Each field is trimmed and stripped of "%" and every space. For example, a phone
				// of " 138 0000 " becomes "1380000", and spaces inside the address are removed as
				// well.
				String tbushuliang = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 商品数量取出，
				String tphone = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 手机号取出
				String taddress = address.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 地址
				String tcontactname = contactname.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 联系人
				// 获取登录用户信息
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// 兑换礼品的接口
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=exchange&id=" + urlenc(nowgiftid) + "&shuliang=" + urlenc(tbushuliang) + "&address=" + urlenc(taddress) + "&phone=" + urlenc(tphone) + "&contactname=" + urlenc(tcontactname) + "&uid=" + urlenc(uid) + "&pwd=" + urlenc(pwd) + "&datatype=json";
				// 日志中不输出密码
				Mylog.d("GiftActivity", "getShopSource（） 兑换礼品数据提交 " + url.replace("&pwd=" + urlenc(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					// "error" is compared to the string "true". A body without an "error" key
					// throws JSONException and ends as code 5. On success the body's "msg" is not
					// read.
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;// 1提示是一般的提示框
						h.sendMessage(msg);
					} else {
						Util.dismisDialog();
						msg.arg1 = 6;// 成功提交兑换清求
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();// 同步函数走完，要取消进度框显示
					msg.arg1 = 5;// 5提示网络异常，原因返回数据不是json格式
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		// Returns false at once; the outcome arrives later as a handler message.
		return false;
	}

	private static String urlenc(String s) {
		try {
			// UTF-8 is always available on the platform, so the fallback that returns the raw
			// string is not reached in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public void Inishop() {

	}

	// 取礼品列表数据
	public boolean getShopSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// 获取 礼品列表 的接口
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=giftlist&datatype=json";
				Mylog.d("GiftActivity", "getShopSource（） 礼品列表" + url);
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					// 返回数据正确，就是用json 数据进行解析
					if (json.getString("error").equals("true")) {// 提示网络返回数据错误信息
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;// 1提示是一般的提示框
						h.sendMessage(msg);
					} else {
						// When "error" is not "true", the list is saved only if "msg" is present
						// and non-null; otherwise code 2 is sent and giftliststr keeps its old
						// value.
						if (json.isNull("msg")) {
							Util.dismisDialog();
							msg.arg1 = 2;// 2返回数据为空，连接异常
							h.sendMessage(msg);
						} else {
							// 保存礼品列表数据
							Util.dismisDialog();
							// The whole response body is kept, not just its "msg" array, because
							// loadgiftdata reparses it from the top.
							giftliststr = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();// 同步函数走完，要取消进度框显示
					msg.arg1 = 5;// 5提示网络异常，原因返回数据不是json格式
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@Override
	public void onStart() {
		// Runs on first show and again on returning from screens such as SelectAddressActivity or
		// LoginActivity. In form mode it rebuilds the form so a newly chosen default address
		// appears, which also resets the quantity to the layout's initial value.
		if (goint == 1) {
			selectonegiftdata();// 加载单个礼品信息
		} else {
			getShopSource();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate. GiftAc is cleared only if it still points to
		// this instance, so it does not wipe a newer GiftActivity.
		m.getActivity().remove(this);
		if (GiftAc == this) {
			GiftAc = null;
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		// Closes the writable database opened in onCreate and then any cursor left over from the
		// last form build.
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key repeat is handled. In form mode it redraws the list
		// from the saved JSON, and otherwise it finishes; the method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (goint == 1) {
				loadgiftdata();
				goint = 0;
			} else {
				finish();
			}
		}
		return false;
	}

	public void setTranslucentStatus() {
		// Sets the translucent status bar flag on API 19 and above. The SystemStatusManager tint
		// is then enabled on all versions with resource 0 as given.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(GiftActivity.this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		tintManager.setStatusBarTintResource(0);
	}
}
