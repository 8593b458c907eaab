/*
 * Shows a refund request screen for one order: it loads the list of refund reasons from the
 * server, lets the user pick one and add free text, then submits the refund. Network calls run on
 * background threads, and each thread posts a Message to the handler h, whose arg1 code decides
 * the UI step on the main thread. The jarray, reasonview and reason fields are shared between
 * those threads and the click listeners. Finishing with result code 1 signals a submitted refund,
 * and RESULT_CANCELED signals a close or back press.
 */
package com.lorbetec.order;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class RefundActivity extends Activity {

	private MyApp app;

	private Context mcontext;

	public Handler h = null;

	private ArrayList<Activity> activities;

	private LinearLayout ll_refund_closebtn;

	private LinearLayout subbtn;

	private LinearLayout showlistreason;

	// Order id and displayed total, both read from the launching intent's "orderid" and "allcost"
	// extras.
	private String orderid = "";

	private String allcost = "";

	// Reason text sent with the refund; it is set when the list is built and again on each row
	// tap.
	private String reason = "";

	// Written by the loading thread before it posts code 6, so the handler reads a filled array.
	private JSONArray jarray;

	// One inflated row per reason, in the same order as jarray, so a row's index is its reason
	// index.
	private View[] reasonview;
	private String colorname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		app = (MyApp) getApplicationContext();

		mcontext = this;
		// Registers in the app-wide activity list; onDestroy removes it again.
		activities = app.getActivity();
		activities.add(this);

		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		allcost = intent.getStringExtra("allcost");

		// Must run before initColor, which sets the background of subbtn and would find it
		// unassigned otherwise.
		this.setoncliclistener();
		initColor();
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_title);
		// Runs on the main thread: 1 shows an error dialog, 2 shows an empty-result toast, 5
		// closes with result code 1, and 6 builds the reason list.
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:

					// The server text "nologin" is replaced by a localized login prompt; any other
					// text is shown as sent.
					if (msg.obj.toString().equals("nologin")) {
						Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.login_can_operation));

					} else {
						Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
						Log.e("fanhuishuju", msg.obj.toString());
					}
					break;
				case 3:
					Mylog.d("xxxxx", "加载完毕");
					break;
				case 2:

					Toast.makeText(mcontext,getString(R.string.result_null), Toast.LENGTH_LONG).show();

					break;
				case 5:

					Intent intent = new Intent();
					setResult(1, intent);
					finish();

					break;
				case 100:

					Mylog.d("按钮点击", msg.obj.toString());

					break;

				case 6:
					
					// Builds one row per reason and adds each to showlistreason, using the
					// selected icon that matches the saved theme name.
					reasonview = new View[jarray.length()];
					for(int i=0;i<jarray.length();i++){
						
						View tempview = View.inflate(mcontext, R.layout.item_refund_reason_item, null);
						tempview.setTag(i);
						reasonview[i] = tempview;
						ImageView unselet_img  =(ImageView) tempview.findViewById(R.id.unselet_img);
						
						ImageView seleted_img = (ImageView) tempview.findViewById(R.id.seleted_img);
						if (colorname!=null) {
							if (colorname.equals("_green")) {
								seleted_img.setImageResource(R.drawable.new_default_choice_green);
							} else if (colorname.equals("_yellow")) {
								seleted_img.setImageResource(R.drawable.new_default_choice_yellow);
							} else {
								seleted_img.setImageResource(R.drawable.new_default_choice);
							}
						}else{
							seleted_img.setImageResource(R.drawable.new_default_choice);
						}
						
						
						TextView textname = (TextView) tempview.findViewById(R.id.textname);
						try {
							textname.setText(jarray.getJSONObject(i).getString("name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The first row starts selected and fills reason, so a submit without any
						// tap still sends a reason.
						if(i==0){
							
													// Trims the text and strips every "%" and space, so
													// " Late delivery 50% " becomes "Latedelivery50".
													reason = textname.getText().toString().trim().replaceAll("%","").replace(" ", "");
							unselet_img.setVisibility(View.GONE);
							seleted_img.setVisibility(View.VISIBLE);
						}else{
							unselet_img.setVisibility(View.VISIBLE);
							seleted_img.setVisibility(View.GONE);
						}
						
						
						// Each listener keeps its row index, which it compares against reasonview
						// when tapped.
						tempview.setOnClickListener(new viewClickListener(i));
						showlistreason.addView(tempview);
					}
					
				
					
					
					break;

				case 111:

					Util.alertdialog(mcontext,getString(R.string.location_msg),app.getMapname());

					break;
				}

			}

		};
		// Started only after h is assigned, because the loading thread posts its result to h.
		this.rebackreason();
	}
	
	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// Theme values come from the "colors" preferences, with "#ff6e6e" and "" as defaults; only
		// "_green" and "_yellow" change the submit button background.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				subbtn.setBackgroundResource(R.drawable.line5_green);
			} else if(colorname.equals("_yellow")){
				subbtn.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			subbtn.setBackgroundResource(R.drawable.line5);
		}
		
	}

	private void setoncliclistener() {
		
		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());
		
		subbtn = (LinearLayout) findViewById(R.id.subbtn);
		subbtn.setOnClickListener(new mOncliclisetener());

		showlistreason = (LinearLayout) findViewById(R.id.showlistreason);

		TextView allcostText = (TextView) findViewById(R.id.allcost);
		// Prefixes the currency sign only when the passed total lacks it, so "¥12" stays as is and
		// "12" becomes "¥12".
		if(allcost.contains(app.getMoneysign())){
			allcostText.setText(allcost);
		}else{
			allcostText.setText(app.getMoneysign()+allcost);
		}

	}

	private class mOncliclisetener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_refund_closebtn:
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
				break;

			case R.id.subbtn:

				order_update();

				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back (first press, not a repeat) closes the screen the same way as the close button,
		// with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}
	
	
	
	/**
	 * 获取退款理由
	 */
	public boolean rebackreason() {
		// Fetches the reason list off the main thread, using the uid and password saved in
		// "userInfo".
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences preferences = getSharedPreferences("userInfo",

				MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=rebackreason&uid="
						+ uid+"&pwd="+Uri.encode(pwd)+"&datatype=json";
				
				// Logs the URL with the encoded password replaced by "***".
				Mylog.d("OrderdetACtivity","获取退款理由" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url,app);
				try {
					JSONObject json = new JSONObject(str);
					// The server marks failure with the string "true" in "error", and its "msg"
					// then holds the text shown to the user.
					if (json.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (!json.isNull("msg")) {
							System.out.println("转换数据");
							 jarray = json.getJSONArray("msg");
							
							// An empty array is treated like a missing list, so the user gets the
							// empty-result toast instead of an empty list.
							if(jarray.length()<1){
								msg.arg1 = 2;
								h.sendMessage(msg);
							}else{
								msg.arg1 = 6;
								h.sendMessage(msg);
							
							}
						} else {
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);

						}
					}

				} catch (JSONException e) {
					// Response text that cannot be parsed as the expected JSON also ends in the
					// empty-result toast.
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start();
			};

		}.start();
		return false;
	}


	/**
	 * 申请退款
	 */
	public boolean order_update() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences preferences = getSharedPreferences("userInfo",

				MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				EditText contentback = (EditText) findViewById(R.id.contentback);
				// Free text is trimmed, and, like reason, it is URL-encoded before it goes into
				// the query string.
				String content = contentback.getText().toString().trim();

				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=newordercontrol&doname=reback&orderid="+orderid+"&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json&content="+Uri.encode(content)+"&reason="+Uri.encode(reason);
				// Logs the submit URL with the password masked the same way as the reason request.
				Log.e("OrderdetACtivity", "sureorder() 退款申请 定单"
						+ url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url,app);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// Any non-null "msg" without an error counts as success and closes the
						// screen with result code 1.
						if (!json.isNull("msg")) {
							msg.arg1 = 5;
							h.sendMessage(msg);
						} else {
							msg.arg1 = 2;
							h.sendMessage(msg);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start();
			};

		}.start();
		return false;
	}

	
	// Makes the tapped row the only selected one and copies its text into reason.
	public class viewClickListener implements View.OnClickListener{

		private int position;
		
		public viewClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Mylog.d("click时间", position+"位置");
			// Walks every row so the previously selected row is switched back to the unselected
			// icon.
			for(int i=0;i<reasonview.length;i++){
				
				View tempc = reasonview[i];
				
				ImageView unselet_img  =(ImageView) tempc.findViewById(R.id.unselet_img);
				
				ImageView seleted_img = (ImageView) tempc.findViewById(R.id.seleted_img);
				

				
				if(i==position){
					unselet_img.setVisibility(View.GONE);
					seleted_img.setVisibility(View.VISIBLE);
					
					TextView textname = (TextView) tempc.findViewById(R.id.textname);
					
					// Same cleanup as the initial choice, so reason has one format whichever row
					// supplied it.
					reason = textname.getText().toString().trim().replaceAll("%","").replace(" ", "");
				}else{
					unselet_img.setVisibility(View.VISIBLE);
					seleted_img.setVisibility(View.GONE);
				}
			}
		}
		
		
		
	}
	
	
	
	
}
