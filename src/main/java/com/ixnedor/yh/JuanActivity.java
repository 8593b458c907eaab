/*
 * Shows the signed-in user's coupons in two tabs, usable and unusable, and lets the user bind a
 * new coupon. getShopSource and savejuan each run a server call on a new thread, parse the JSON
 * reply and post a Message to the Handler h, using msg.arg1 as the result code. The handler runs
 * on the main thread, fills list1 and list2, swaps the ListView adapter and rewires the two tab
 * listeners. The field type remembers the selected tab so a reload keeps showing the same list.
 * Reloads happen on create, on restart, after a login that returns result code 1, and after a
 * successful bind.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.QuanBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity extends Activity {
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points at this
	 * instance, so an older instance being destroyed does not clear a newer one.
	 */
	public static JuanActivity JuanAc;
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Intent intent = null;
	private ListView lv;
	private TextView use,nouse;
	private PopupWindow mPopupWindow;
	/**
	 * Usable coupons (status "1"); list2 below holds the unusable ones (status "0"). Both are
	 * cleared and refilled in place by handler case 3.
	 */
	private List<QuanBean> list1 = new ArrayList<QuanBean>();
	private List<QuanBean> list2 = new ArrayList<QuanBean>();
	private View waitLoginView;
	private Bundle savedInstanceState;
	/**
	 * Set only by handler case 44; savejuan reads the card fields from this view, so case 44 must
	 * have run before savejuan is called.
	 */
	private View myLoginView;
	private Context mcontext;
	/**
	 * "0" means the usable tab is selected and "1" the unusable tab; handler case 3 uses it to
	 * pick which list to show after each reload.
	 */
	String type ="0";
	private ImageView btnmydo;
	/**
	 * Theme color string read from preferences, used for the header background and the text of
	 * whichever tab is active.
	 */
	String color;
	LinearLayout noquan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_juan);
		m = (MyApp) getApplicationContext();
		// Registers with the app-wide activity list; onDestroy removes it again.
		ArrayList<Activity> list = m.getActivity();
		list.add(this);
		this.setTranslucentStatus();
		lv =(ListView) findViewById(R.id.list);
		use=(TextView) findViewById(R.id.tv_canuse);
		nouse=(TextView) findViewById(R.id.tv_nouse);
		noquan=(LinearLayout) findViewById(R.id.noquan);
		// Must run after use is looked up, because initColor sets use's text color.
		initColor();
		this.savedInstanceState = savedInstanceState;
		intent = getIntent();
		mcontext = this;
		JuanAc = this;
		// Created with no Looper argument on the main thread, so messages sent from the worker
		// threads are handled on the main thread, where the views can be changed.
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 1, 2, 3, 5 and 6 are produced by getShopSource and savejuan in this class:
				// 1 server error text, 2 empty reply, 3 parsed lists, 5 JSON failure, 6 bind
				// succeeded.
				switch (msg.arg1) {
				case 5:
				case 2:
					Util.alertdialog(mcontext, getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;
				case 3:
					// Array of {usable, unusable} built by getShopSource; the contents are copied
					// into the activity's own lists.
					List[] lists = (List[]) msg.obj;
					list1.clear();
					list1.addAll(lists[0]);
					list2.clear();
					list2.addAll(lists[1]);
					Log.i(">>>>", list1.size() + "");
					MyAdapter md = new MyAdapter(mcontext, list1);
					lv.setAdapter(md);
					// Example: if type is "1" and list2 is empty, the empty-state layout is shown
					// and the list hidden, even when list1 has coupons.
					if((type.equals("0")?list1:list2).size()==0){
						noquan.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}else{
						noquan.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					if(type.equals("0")){
						MyAdapter md1 = new MyAdapter(mcontext, list1);
						lv.setAdapter(md1);
					}else{
						MyAdapter md2 = new MyAdapter(mcontext, list2);
						lv.setAdapter(md2);
					}
					// Listeners are reinstalled on each successful load. A tab click swaps in an
					// adapter over its list, recolors both tabs, toggles the empty view and
					// records the tab in type.
					use.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							MyAdapter md = new MyAdapter(mcontext, list1);
							lv.setAdapter(md);
							use.setTextColor(Color.parseColor(color));
							nouse.setTextColor(0xff666666);
							if(list1.size()==0){
								noquan.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								noquan.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
							}
							type="0";
						}
					});
					nouse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.e("-----", color);
							MyAdapter md = new MyAdapter(mcontext, list2);
							lv.setAdapter(md);
							use.setTextColor(0xff666666);
							nouse.setTextColor(Color.parseColor(color));		
							if(list2.size()==0){
								noquan.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								noquan.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
							}
							
							type="1";
						}
					});
					break;
				case 1:
					// A "nologin" error opens LoginActivity with request code 100;
					// onActivityResult reloads the list when that screen returns result code 1.
					if(msg.obj.toString().equals("nologin")){
						Intent intent =new Intent();
						intent.setClass(JuanActivity.this, LoginActivity.class);
						startActivityForResult(intent, 100);
					
					
					}else{
						Util.alertdialog(mcontext,
								getString(R.string.hint_msg), msg.obj.toString());
					}
					
					// On an error the tabs only change color and type; the list content is not
					// touched.
					use.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							use.setTextColor(Color.parseColor(color));
							nouse.setTextColor(0xff666666);
							type="0";
						}
					});
					nouse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							use.setTextColor(0xff666666);
							nouse.setTextColor(Color.parseColor(color));		
							type="1";
						}
					});
					
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							m.getMapname());
					break;
				case 44:
					LayoutInflater layoutInflater = LayoutInflater
							.from(mcontext);
					myLoginView = layoutInflater.inflate(R.layout.popup_window,
							null);
					LinearLayout selectview = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					// Replaces the popup content with the selectview from a freshly inflated
					// layout and keeps the root in myLoginView for savejuan.
					mPopupWindow.setContentView(selectview);
					break;
				case 6:
						
					Util.alertdialog(mcontext, getString(R.string.add_coupons),
							getString(R.string.data_processing_success));
					// After a successful bind the list is reloaded so the new coupon appears.
					getShopSource();
					break;	
				default:
					
					break;
				}

			}

		};
		getShopSource();
		bindbtn();
		btnmydo=(ImageView) findViewById(R.id.btnmydo);
		btnmydo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JuanActivity.this,AddCouponActivity.class);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Reloads whenever the activity comes back to the front, for example after returning from
	 * AddCouponActivity.
	 */
	protected void onRestart() {
		super.onRestart();
		getShopSource();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		if (JuanAc == this) {
			JuanAc = null;
		}
	}

	/**
	 * URL-encodes s as UTF-8, e.g. "a b&c" becomes "a+b%26c"; if the encoding is reported
	 * unsupported, s is returned unchanged.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	private void initColor() {
		RelativeLayout relativeLayout1 =(RelativeLayout) findViewById(R.id.relativeLayout1);
		
		SharedPreferences preference=getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no color has been saved in the "colors" preferences.
		color=preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		use.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * Hides the add button and inflates a login prompt whose click opens LoginActivity with
	 * request code 100; Util.isFastDoubleClick keeps a quick double tap from starting it twice.
	 */
	public void waitlogin() {
		btnmydo.setVisibility(View.INVISIBLE);
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin = (TextView) waitLoginView
				.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent intent =new Intent();
					intent.setClass(JuanActivity.this, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a return from the login screen (request 100) with result code 1 triggers a reload.
		if(requestCode==100&&resultCode==1){
			getShopSource();
		}


	}

	public void bindbtn() {

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/* 优惠券列表 */
	public boolean getShopSource() {
		// Runs the request off the main thread; the method returns at once and the result reaches
		// the UI only through h.
		new Thread() {
			// Fresh lists for each thread, so two overlapping loads never fill the same lists.
			List<QuanBean> l1 = new ArrayList<QuanBean>();
			List<QuanBean> l2 = new ArrayList<QuanBean>();

			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				// Credentials come from the "userInfo" preferences, empty strings if absent; only
				// pwd is URL-encoded.
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig() +"/index.php?ctrl=app&action=myjuan"
						+ "&uid=" + uid + "&pwd=" + enc(pwd) + "&datatype=json";
				// The URL holds the encoded password, so replacing "&pwd=" plus enc(pwd) masks it
				// in the log.
				Log.e("JuanActivity", "getShopSource（）优惠权列表 "
						+ url.replace("&pwd=" + enc(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);

					// The server flags failure with error "true" and puts the reason in msg, sent
					// as code 1.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A null msg with no error is treated as no data: any progress dialog is
						// dismissed and code 2 shows the empty-result alert.
						if(json.isNull("msg")){
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}else{
						json = json.getJSONObject("msg");
						////////////////////可用////////////////////////////////
						if(!json.isNull("available")){
							JSONArray arr1=json.getJSONArray("available");
							for (int i = 0; i < arr1.length(); i++) {
								QuanBean qb = new QuanBean();
								qb.setCost(arr1.getJSONObject(i).getString("cost"));
								qb.setLimtcost(arr1.getJSONObject(i).getString("limitcost"));
								qb.setName(arr1.getJSONObject(i).getString("name"));
								qb.setStarttime(arr1.getJSONObject(i).getString("creattime"));
								qb.setEndtime(arr1.getJSONObject(i).getString("endtime"));
								qb.setPaytype(arr1.getJSONObject(i).getString("paytype"));
								qb.setTiaojian(arr1.getJSONObject(i).getString("tiaojian"));
								qb.setWillbeexpired(arr1.getJSONObject(i).isNull("willbeexpired")?"":arr1.getJSONObject(i).getString("willbeexpired"));
								qb.setStatus("1");
								l1.add(qb);
							}
						}
						
						////////////////////不可用////////////////////////////////
							Log.i("json.get()", String.valueOf(json.opt("disabled")));
							// The array holds references to l1 and l2, so coupons added to l2
							// after this line still reach the handler.
							msg.obj = new List[]{l1, l2};
						if(!json.isNull("disabled")){
							JSONArray arr1=json.getJSONArray("disabled");
							for (int i = 0; i < arr1.length(); i++) {
								QuanBean qb = new QuanBean();
								qb.setCost(arr1.getJSONObject(i).getString("cost"));
								qb.setLimtcost(arr1.getJSONObject(i).getString("limitcost"));
								qb.setName(arr1.getJSONObject(i).getString("name"));
								qb.setStarttime(arr1.getJSONObject(i).getString("creattime"));
								qb.setEndtime(arr1.getJSONObject(i).getString("endtime"));
								qb.setTiaojian(arr1.getJSONObject(i).getString("tiaojian"));
								qb.setWillbeexpired(arr1.getJSONObject(i).isNull("willbeexpired")?"":arr1.getJSONObject(i).getString("willbeexpired"));
								// Status "0" makes the adapter show the past marker and grey text
								// for these rows.
								qb.setStatus("0");
								l2.add(qb);
							}
						}
							
							
							msg.arg1 = 3;		
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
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


	/* 帮顶券 */
	public boolean savejuan() {
		// Binds a coupon card: reads card number and password from the popup, sends them with the
		// user's credentials, then posts the outcome to h.
		new Thread() {

			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				EditText etcardpwd = (EditText) myLoginView.findViewById(R.id.pwd);
				EditText etcard = (EditText) myLoginView
						.findViewById(R.id.card);
				// Trims and drops every "%" and space, e.g. " AB 12%" becomes "AB12", before
				// encoding.
				String cardpwd = etcardpwd.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");
				String card = etcard.getText().toString().trim()
						.replaceAll("%", "").replace(" ", "");
				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig() +"/index.php?ctrl=app&action=savejuan&card=" + enc(card)
						+ "&cardpwd=" + enc(cardpwd) + "&uid=" + uid + "&pwd=" + enc(pwd)
						+ "&datatype=json";
				// Both the card password and the account password are masked in the logged URL.
				Mylog.d("JuanActivity", "savejuan（）帮顶优惠权 "
						+ url.replace("&cardpwd=" + enc(cardpwd), "&cardpwd=***")
								.replace("&pwd=" + enc(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					// An error reply goes to code 1, where "nologin" opens the login screen and
					// any other text is shown; success sends code 6, which alerts and reloads.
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

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();

		return false;

	}

	/**
	 * Binds a QuanBean list to item_juan3 rows, reusing recycled rows through the Holder kept in
	 * each view's tag.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context c;

		private List<QuanBean> listbean;

		public MyAdapter(Context c, List<QuanBean> listbean) {
			this.c = c;
			this.listbean = listbean;
		}

		@Override
		public int getCount() {
			return listbean.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listbean.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			final Holder holder;
			// Child views are looked up only when a row is first inflated; recycled rows reuse the
			// cached Holder.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(c).inflate(R.layout.item_juan3,
						null);
				holder.cost = (TextView) view.findViewById(R.id.cost);
				holder.limitcost = (TextView) view.findViewById(R.id.limitcost);
				holder.tvname = (TextView) view.findViewById(R.id.tvname);
				holder.endtime = (TextView) view.findViewById(R.id.endtime);
				holder.tvname = (TextView) view.findViewById(R.id.tvname);
				holder.past = (ImageView) view.findViewById(R.id.past);
				holder.tv1 = (TextView) view.findViewById(R.id.tv1);
				// The money sign is the same for every row, so it is set once at inflation.
				holder.tv1.setText(m.getMoneysign());
				holder.xian = (TextView) view.findViewById(R.id.xian);
				holder.xianfu = (LinearLayout) view.findViewById(R.id.xianfu);
				holder.willbeexpired = (TextView) view.findViewById(R.id.willbeexpired);
				holder.line = view.findViewById(R.id.line);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final QuanBean bean = listbean.get(arg0);
			holder.cost.setText(bean.getCost());
			// Builds the threshold text from the fill string, the limit value and the use string.
			holder.limitcost.setText(getString(R.string.fill)+bean.getLimtcost()+getString(R.string.use));
			holder.tvname.setText(bean.getName());
			holder.endtime.setText(bean.getStarttime()+getString(R.string.to)+bean.getEndtime());
			// The willbeexpired label is hidden in the else branch as well, so a recycled row does
			// not keep the label from an earlier coupon.
			if(bean.getWillbeexpired().equals("1")){
				holder.willbeexpired.setVisibility(View.VISIBLE);
			}
			else
			{holder.willbeexpired.setVisibility(View.GONE);}
			// Status "0" marks an unusable coupon: past icon, grey amount text and a different
			// threshold background.
			if(bean.getStatus().equals("0")){
				holder.past.setVisibility(View.VISIBLE);
				holder.tv1.setTextColor(0xffcccccc);
				holder.cost.setTextColor(0xffcccccc);
				holder.limitcost.setBackgroundResource(R.drawable.pinkshape3);
			}
			else{
				holder.past.setVisibility(View.GONE);
			}
			
			// An empty condition hides both the condition row and its divider line.
			if(bean.getTiaojian().equals("")){
				holder.xianfu.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}else{
				
				holder.xianfu.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);	
				holder.xian.setText(bean.getTiaojian());
			}
			
			return view;
		}

		public final class Holder {
			TextView cost;
			TextView limitcost;
			TextView tvname;
			TextView xian;
			TextView endtime;
			TextView tv1;
			ImageView past;
			LinearLayout xianfu;
			TextView willbeexpired;
			View line;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	     // Only the first event of a held back key finishes the activity; repeats do nothing here.
	     if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) 
	     {
	                finish();
	     }
	      return false;
	}
	/**
	 * On KitKat and later asks for a translucent status bar, then turns on SystemStatusManager
	 * tinting with resource 0.
	 */
	public void setTranslucentStatus() {
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	/**
	 * Treats s as milliseconds since the epoch and formats it as yyyy-MM-dd in the default time
	 * zone, e.g. "0" gives "1970-01-01" under UTC; a non-numeric s throws NumberFormatException.
	 */
	public static String stampToDate( String s){
	     String res;
	     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	     long lt = new Long(s);
	     Date date = new Date(lt);
	     res = simpleDateFormat.format(date);
	   return res;
	     
	  }
	
	/**
	 * Inverse of stampToDate: parses yyyy-MM-dd at local midnight and returns milliseconds as
	 * text, e.g. "1970-01-02" gives "86400000" under UTC; text without a leading date throws
	 * ParseException.
	 */
	public static String dateToStamp(String s) throws ParseException {
	     String res;
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
	    Date date = simpleDateFormat.parse(s);
	    long ts = date.getTime();
	     res = String.valueOf(ts);
	     return res;
	}
}
