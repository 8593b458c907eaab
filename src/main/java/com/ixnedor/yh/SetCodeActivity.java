/*
 * Lets a signed-in user set a new password. initData reads the user's id, phone and stored
 * password from the userInfo preferences, and initView finds the widgets and applies the theme
 * color. The confirm button validates the input before commitdata sends it to the server on a
 * background thread. The reply is kept in gethttpsString and handed to the main-thread Handler h
 * as message 1, which parses the JSON. On success the handler saves the new password locally and
 * closes the screen with result code 1000.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 修改密码
 */
public class SetCodeActivity extends Activity {
	private MyApp m;
	private List<Activity> activities;
	private Context context;
	private String uid;   //用户id
	private String pwd;   //以前的密码
	private String bindphone;    //绑定的电话
	private String username;    //用户名
	private String logo;
	private String setcode;   //新设置的密码
	private Bundle savedInstanceState;
	/**
	 * Written by the worker thread in commitdata and read by the Handler after message 1 arrives.
	 */
	private String gethttpsString;  //提交数据返回的数据
	private Handler h;
	private EditText et_setcode;      //新设置的密码EditText
	private LinearLayout closebtn;    //返回的按钮linearlayout布局
	private TextView tv_sure_setcode;        //确认修改密码
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcode);
		Log.e("Activity:", getClass().getName().toString());
		//透明状态栏
		setTranslucentStatus();
		initData();
		initView();
		// Listeners are registered before h is created. This works because no tap can be handled
		// until onCreate has returned.
		setoncliclistener();
		RelativeLayout top=(RelativeLayout) findViewById(R.id.top);
		if(m.getAppcolor().equals("1")){
		top.setBackgroundResource(R.color.appblue);
		}
		h= new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 1 is handled, and nothing is shown if the reply was null.
				switch (msg.what) {
				case 1:
					if (gethttpsString != null){
						try {
							JSONObject jsonObject = new JSONObject(gethttpsString);
							// An error field of "true" means the server refused the change, and a
							// missing or null msg field is treated as no data. Otherwise the
							// change succeeded. A reply without an error field throws and shows
							// the failure alert.
							if(jsonObject.getString("error").equals("true")){
								  Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.submission_failure)); 
								
							}else{
							if (jsonObject.isNull("msg")){
								  Util.alertdialog(context,getString(R.string.hint_msg), getString(R.string.no_data_can_found)); 
								return;
							} else {
								SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
								// Stores the new password under pass before the screen closes.
								sharedPreferences.edit().putString("pass", setcode).commit();
								
								Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.submit_success)); 

	    						Intent intent =new Intent();
								// Reports result code 1000 with an empty intent to the caller.
								SetCodeActivity.this.setResult(1000, intent);

								finish();
								finish();
							}
							
						}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.submission_failure));
						}
					}
				break;
				}
			}
		};
	}
	
	private void setoncliclistener(){
		closebtn.setOnClickListener(new mOncliclistener());
		tv_sure_setcode.setOnClickListener(new mOncliclistener());
	}
	
	private class mOncliclistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Both buttons share one listener type and are told apart by view id.
			switch (v.getId()) {
			case R.id.closebtn://返回
				finish();
				break;
			case R.id.tv_sure_setcode:
				// The request is sent only after isNotNull accepts the input and stores it in
				// setcode.
				if(isNotNull()){
					commitdata();
				}
				break;
			}
		}
	}
	
	private void commitdata(){
		new Thread(new Runnable() {
			@Override
			public void run() {
			
				// Old and new passwords are URL-encoded with enc, and the new one is sent as both
				// newpwd and surepwd. uid and phone go in as read from preferences.
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastmodify&datatype=json&uid="+uid+"&phone="+bindphone+"&oldpwd="+enc(pwd)+"&newpwd="+enc(setcode)+"&surepwd="+enc(setcode)+"&logintype=phone";
				
				gethttpsString = HttpConn.getStr(url,m);
				
				Log.e("修改密码提交数据-----", gethttpsString);
				// The network call stays off the main thread; its result reaches the UI only
				// through message 1.
				h.sendEmptyMessage(1);
			}
		}).start();		
	}
	
	private boolean isNotNull(){
		boolean result = false;

		// Same cleaning as the address form: trimmed, with every % and space removed. "ab c%123"
		// becomes "abc123", whose length of 6 passes. Fewer than 6 or more than 32 characters show
		// the length toast.
		setcode = et_setcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if(setcode.equals("")){
			Toast.makeText(context, getString(R.string.new_pwd_not_null), Toast.LENGTH_LONG).show();
		}else if(setcode.length()<6||setcode.length()>32){
			Toast.makeText(context, getString(R.string.password_digit), Toast.LENGTH_LONG).show();	
		}else{
			result = true;
		}
		return result;
	}
	
	private void initData(){
		context = this;
		m = (MyApp)getApplicationContext();
		activities = m.getActivity();
		activities.add(this);
		
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
		uid = sharedPreferences.getString("uid", "");
		pwd = sharedPreferences.getString("pass", "");
		// The old password sent to the server comes from temppassword; this read replaces the
		// value just taken from pass.
		pwd = sharedPreferences.getString("temppassword", "");
		username = sharedPreferences.getString("username", "");
		bindphone = sharedPreferences.getString("phone", "");
	}
	
	/**
	 * URL-encodes s as UTF-8 and returns s unchanged if the encoding is rejected.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes this instance from the shared activity list that initData added it to.
		if (activities != null) {
			activities.remove(this);
		}
		super.onDestroy();
	}
	
	private void initView(){
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_setcode = (EditText) findViewById(R.id.et_setcode);
		tv_sure_setcode = (TextView) findViewById(R.id.tv_sure_setcode);
		
		RelativeLayout top=(RelativeLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		
		top.setBackgroundColor(Color.parseColor(color));
		// _green and _yellow choose tinted confirm-button backgrounds; any other non-null name
		// keeps the background set in the layout.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_sure_setcode.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_sure_setcode.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_sure_setcode.setBackgroundResource(R.drawable.line5);
		}
		
	}
	/**
	 * 设置让状态栏浅色化
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is applied only from KitKat on, while the tint manager is
		// set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
