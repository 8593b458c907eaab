/*
 * Lists the signed-in user's gift exchange records and lets the user cancel a pending exchange or
 * delete a record. Each onStart calls getShopSource, which reads the uid and password from the
 * "userInfo" preferences on a worker thread, queries exgiftlog and reports back to Handler h
 * through arg1 codes. Code 3 means the raw JSON was stored in giftliststr and loadgiftdata should
 * rebuild the rows. Row buttons use viewClickListener, which records the record id in nowgiftid,
 * asks for confirmation and calls controlgift; that call's success code 6 starts another fetch.
 * The screen adds itself to the app's activity list and a static field, and onDestroy undoes both.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftlogActivity extends Activity {

	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only if it still
	 * points to this instance, so an older instance's teardown leaves a newer one's reference
	 * intact.
	 */
	public static GiftlogActivity GiftAc;

	private List<AreaBean> areals;
	private List<ShoptypeBean> shoptypels;

	// 公共的弹出层
	private PopupWindow mPopupWindow; //
	private int mPopupWindowWidth; // 弹出层的宽度
	private int mPopupWindowHeight; // 弹出层的高度
	private int mScreenWidth; // 获取屏幕的宽度
	private int mScreenHeight; // 获取屏幕的高度

	private SQLiteDatabase db;

	private Context mcontext; // 上下文
	View myLoginView; // 弹出层的布局
	LinearLayout publayout; // 列表布局
	MyApp m = null; // 加载信息类
	public Handler h = null;

	private Cursor cursor = null;
	private DBOpenHelper helper;

	private String areaid = "";

	

	LinearLayout shoplayout = null; //
	
	// 兑换记录数据的json
	private String giftliststr = "";
	// 是否在本页面输出
	private int goint = 0;

	//当前礼物数据
	private String nowgiftname = "";
	/**
	 * Written on the UI thread by viewClickListener just before controlgift starts its thread,
	 * which reads it to build the request; it holds the last tapped record.
	 */
	private String nowgiftid = "";
	private String nowgiftstock = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the address screen's layout; the list container is addresslayout, and the title
		// text is replaced at the end of onCreate.
		setContentView(R.layout.activity_address);
		Log.e("Activity:", this.getClass().getName().toString());

		initcolor();
		m = (MyApp) getApplicationContext();
		// Adding this to the app-wide activity list is paired with the removal in onDestroy.
		ArrayList<Activity> acList = m.getActivity();
		acList.add(this);
		mcontext = this;

		GiftAc = this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		waitLoginView = null;

		setTranslucentStatus();

		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app colour of "1" overrides the header with appblue after initcolor has already
		// themed the other views.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// arg1 codes: 1 server error with its text in obj, 2 empty result, 3 list ready, 5
				// unparsable response, 6 control action succeeded, 44 popup content swap, 111
				// location notice.
				if (msg.arg1 == 1) {
					// An error message of "nologin" replaces the list with a login prompt instead
					// of showing an alert.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext,
								getString(R.string.hint_msg), msg.obj.toString());
					}
				} else if (msg.arg1 == 2) {
					Util.alertdialog(mcontext,
							getString(R.string.msg_get_result),
							getString(R.string.result_null));
				} else if (msg.arg1 == 3) {
					loadgiftdata();
				} else if (msg.arg1 == 44) {
					LayoutInflater mLayoutInflater = LayoutInflater
							.from(mcontext);
					myLoginView = mLayoutInflater.inflate(
							R.layout.popup_window, null);
					LinearLayout selectview = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);

				} else if (msg.arg1 == 6) {
					
					Util.alertdialog(mcontext,
							getString(R.string.gift_recording_operation),
							getString(R.string.data_processing_success));
					
					// Fetching again after a successful cancel or delete redraws the list with the
					// record's new status.
					getShopSource();
					
				}
				else if (msg.arg1 == 5) {
					Util.alertdialog(mcontext,
							getString(R.string.msg_get_result),
							getString(R.string.result_null));
				}
				else if (msg.arg1 == 111) {
					Util.alertdialog(mcontext, getString(R.string.location_msg),m.getMapname());
				}
			}
		};

		bindbtn();

		publayout = (LinearLayout) findViewById(R.id.addresslayout);

		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.gift_exchange_record));
	}

	private void initcolor() {
		View relativeLayout1=findViewById(R.id.relativeLayout1);
		TextView textView1=(TextView) findViewById(R.id.textView1);
		ImageView im_add_adress=(ImageView) findViewById(R.id.im_add_adress);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		textView1.setTextColor(Color.parseColor(color));
		
		// Only "_green" and "_yellow" change the add-address icon; other non-null names keep the
		// layout's own drawable.
		if (null!=colorname) {
			if (colorname.equals("_green")) {
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if(colorname.equals("_yellow")) {
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		}else{
			im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
		}
	}

	// 想要登录,等待登录
	View waitLoginView;

	public void waitlogin() {
		// Clearing the container first makes the login prompt replace any rows or placeholders.
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin,
				null);
		TextView waitlogin = (TextView) waitLoginView
				.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isFastDoubleClick filters rapid repeat taps, so a burst of taps starts
				// LoginActivity only once.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(GiftlogActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		publayout.addView(waitLoginView);
	}

	// 启动时刷新列表
	public void onStart() {
		// Runs on every onStart, so returning from login or another screen refreshes the records.
		getShopSource();
		super.onStart();
	}

	
	public void loadgiftdata() {
		publayout.removeAllViews();
		// A new ImageLoader is created for every redraw.
		ImageLoader imageLoader = new ImageLoader(mcontext);
		// Before any successful fetch giftliststr is empty, so a single no-data row is shown.
		if (giftliststr.equals("")) {
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			publayout.addView(tempview);
		} else {
			try {
				JSONObject json = new JSONObject(giftliststr);
				// Expects msg to be an array of records, each with title, count, telphone,
				// address, img, status and id.
				JSONArray jarray = json.getJSONArray("msg");
				

				for (int i = 0; i < jarray.length(); i++) {
					View tempview = View.inflate(mcontext, R.layout.item_giftlog, null);

					TextView gifttitle = (TextView) tempview.findViewById(R.id.gifttitle);
					gifttitle.setText(jarray.getJSONObject(i).getString("title"));
					TextView giftscore = (TextView) tempview.findViewById(R.id.shuliang);
					giftscore.setText(getString(R.string.exchange_quantity)+jarray.getJSONObject(i).getString("count"));
					TextView giftphone = (TextView) tempview.findViewById(R.id.giftphone);
					giftphone.setText(getString(R.string.phone)+jarray.getJSONObject(i).getString("telphone"));
					TextView giftaddress = (TextView) tempview.findViewById(R.id.giftaddress);
					giftaddress.setText(jarray.getJSONObject(i).getString("address"));


					// 商品logo
					ImageView im5 = (ImageView) tempview.findViewById(R.id.giftlogo);
					String strurl = jarray.getJSONObject(i).getString("img");
					imageLoader.DisplayImage(strurl, im5);
					
					TextView giftbtn=(TextView) tempview.findViewById(R.id.giftbtn);

					// status must be a numeric string: 0 keeps the button's layout text and gives
					// it a cancel action (controlid 0), 1 to 3 only relabel it, and any other
					// value, such as 4, turns it into a delete action (controlid 1).
					int checkshu = Integer.valueOf(jarray.getJSONObject(i).getString("status"));

					if (checkshu == 0) {
						giftbtn.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),0));
					}else if(checkshu==1){
						giftbtn.setText(getString(R.string.distributioning));
					}else if(checkshu==2){
						giftbtn.setText(getString(R.string.exchange_completion));
					}else if(checkshu==3){
						giftbtn.setText(getString(R.string.exchange_success));
					}else{
						giftbtn.setText(getString(R.string.delete_record));
						giftbtn.setOnClickListener(new viewClickListener(jarray.getJSONObject(i).getString("id"),1));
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

	public void bindbtn() {

		// 关闭程序
		View closebtn = findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// With goint at 1 the close button resets it and redraws the list instead of
				// leaving the screen.
				if(goint==1){
					goint=0;
					loadgiftdata();
				}else{
					finish();
				}
				

			}
		});

		// 底部菜单设置
		BottomMenu bottommenu = (BottomMenu) findViewById(R.id.BottomMenu);
		// Marks the "person" entry as the active one in the bottom menu.
		bottommenu.SetOn("person");

	}

	public void Inishop() {

	}

	
	
	
	/**
	 * Always returns false; the actual result arrives later through h.
	 */
	public boolean getShopSource() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						GiftlogActivity.MODE_PRIVATE);
				// Missing preferences give an empty uid and password, which are still sent in the
				// request.
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=exgiftlog&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&datatype=json";

				// Masks the password before logging: "...&pwd=abc%21&datatype=json" is logged as
				// "...&pwd=***&datatype=json". This match works because another parameter always
				// follows pwd.
				Mylog.d("GiftlogActivity", "getShopSource（）"
						+ "兑换记录 " + url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));

				String str = HttpConn.getStr(url, m);

				try {

					JSONObject json = new JSONObject(str);

					// error is compared as the string "true"; if the "error" key is absent,
					// getString throws and the catch reports code 5.
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A null or absent msg becomes code 2; only otherwise is the whole body
						// kept for loadgiftdata.
						if (json.isNull("msg")) {
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							Util.dismisDialog();
							// giftliststr is written on this worker thread and read by
							// loadgiftdata on the UI thread after message 3 arrives.
							giftliststr = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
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

		};

		thread.start();

		return false;
	}
	
	
	/*
	 * 控制礼物
	 */
	
	public boolean controlgift(final String controlename) {
		
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo",
						GiftlogActivity.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				
				// controlename is "colse" for a cancel or "del" for a delete, and the record id is
				// taken from nowgiftid when the thread runs.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=controlgift&id=" + nowgiftid
						+"&controlname="+controlename+"&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&datatype=json";
				
				Mylog.d("GiftlogActivity", "controlgift（）"
						+ "兑换记录 " + url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));

				String str = HttpConn.getStr(url, m);

				try {

					JSONObject json = new JSONObject(str);

					// Any reply whose error is not "true" counts as success (code 6); the rest of
					// the body is not inspected.
					if (json.getString("error").equals("true")) {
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

		};

		thread.start();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mPopupWindow != null) {
			mPopupWindow.dismiss(); // 设置被销毁
		}

		// Closes the database opened through DBOpenHelper in onCreate.
		if (db != null) {
			db.close();
		}

		if (cursor != null) {
			cursor.close();
		}

		if (m != null) {
			m.getActivity().remove(this);
		}
		if (GiftAc == this) {
			GiftAc = null;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen, so repeats from a held key are
		// ignored; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
		}

		return false;
	}

	
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();

			// 透明状态栏
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色，目前为透明
	}

	/**
	 * Each list button gets its own listener holding the record id and controlid: 0 asks to cancel
	 * the exchange, and any other value asks to delete the record.
	 */
	public class viewClickListener implements View.OnClickListener {

		private String giftid;
		private int controlid;

		public viewClickListener(String id, int intcon) {
			this.giftid = id;
			this.controlid=intcon;
		}

		public void onClick(View v) {

			// Stored before the dialog opens because controlgift takes only the action name and
			// reads the record id from this field.
			nowgiftid = giftid;
			
			if(controlid==0){
				new AlertDialog.Builder(mcontext)
				.setTitle(getString(R.string.confirm_cancellation_exchange))
				.setMessage(getString(R.string.sure_reback_account))
				.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// controlgift's thread dismisses this progress dialog through
						// Util.dismisDialog in each of its reply branches.
						Util.showDialog(mcontext, getString(R.string.cancel_gift_exchange),
								getString(R.string.data_submitting));
						
						controlgift("colse");
						
					}
				})
				.setNegativeButton(getString(R.string.app_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
			}else{
				new AlertDialog.Builder(mcontext)
				.setTitle(getString(R.string.deleting_exchange_record))
				.setMessage(getString(R.string.deleting_this_exchange_record))
				.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Util.showDialog(mcontext, getString(R.string.deleting_this_exchange_record),
								getString(R.string.data_submitting));
						
						controlgift("del");
					}
				})
				.setNegativeButton(getString(R.string.app_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
			}

		}
	}

}
