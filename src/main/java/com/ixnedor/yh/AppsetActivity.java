/*
 * Settings screen that shows the saved username and offers two confirmed actions: clearing local
 * data and logging out. onCreate themes the view, registers the activity, opens a writable
 * SQLiteDatabase kept until onDestroy, and builds handler h, which turns arg1 codes into alert
 * dialogs. Clearing empties the address table, deletes cart rows for nonzero shops and resets the
 * buyInfo totals. Logging out blanks the userInfo keys and the login fields in MyApp, then
 * finishes. initColors must run before bindbtn, because it looks up the logout view that bindbtn
 * reads and wires.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AppsetActivity extends Activity {

	private String areaid="";

	MyApp app = null;
	public Handler h = null;
	View loginview,registerview;
	LinearLayout shoplayout = null;
	private List<AddressBean> addressls;
	private Context mcontext;
	private WebView mWebView;
	
    //数据库
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues contentValues;
	/**
	 * Static handle to the live instance; onDestroy clears it only if it still refers to this one.
	 */
	public static AppsetActivity address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//指定Activity布局
		setContentView(R.layout.activity_appset);
		Log.e("Activity:",this.getClass().getName().toString());
		
		// 需要先设置主题颜色
	    initColors();
	    
	    app = (MyApp) getApplicationContext();
	    
		//沉侵状态栏 
		setTranslucentStatus();
		
		//加入Activytylist，方便统一调用
		ArrayList<Activity> activityList =app.getActivity();
		activityList.add(this);
	
		mcontext = this;
		address = this;
		
		LinearLayout top = (LinearLayout)findViewById(R.id.top);
		// An app colour of "1" switches the top bar to the blue resource.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		addressls = new ArrayList<AddressBean>();
		// getStringExtra returns null when the launching intent has no shopid, replacing the "0"
		// default.
		shopid = this.getIntent().getStringExtra("shopid");
		 //设置数据库
		 helper = new DBOpenHelper(mcontext);
		 // The handle stays open for the clear-data dialog and is closed in onDestroy.
		 db = helper.getWritableDatabase();
		 contentValues = new ContentValues();
		 
		 addresslaout=(LinearLayout)findViewById(R.id.addresslayout);		  
		 
		
		 // Created on the main thread, so messages are handled there. An arg1 of 1 shows msg.obj
		 // as the text, 2 shows the data-format error, and other codes show nothing.
		 h = new Handler(){  
	            public void handleMessage(Message msg) {   
	                switch (msg.arg1) { 
	                case 1: 
	                	Util.alertdialog(AppsetActivity.this,getString(R.string.hint_msg), msg.obj.toString());
	                	break;
	                case 2: 
	                	Util.alertdialog(AppsetActivity.this,getString(R.string.hint_msg), getString(R.string.data_format_erroe));
	                	break;
	                }   
	                super.handleMessage(msg);   
	            }   
	        };  		
		
		
		//取出userinfo信息
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Empty when no user has logged in, which leaves the name label blank.
		String tuser = preferences.getString("username", "");
		TextView myusername = (TextView)findViewById(R.id.myusername);
		myusername.setText(tuser);
		bindbtn() ;

	}
	private TextView loginout;
	//主题颜色设定
	 private void initColors() {
		 	// Looked up here rather than in bindbtn, so bindbtn depends on initColors having run
		 	// first.
		 	loginout = (TextView)findViewById(R.id.loginout);
			RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
			
			SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
			String color = preference.getString("color", "#ff6e6e");
			preference.getString("colorName", "");
			relativeLayout1.setBackgroundColor(Color.parseColor(color));
			// The logout text takes the same stored colour as the header.
			loginout.setTextColor(Color.parseColor(color));
			
		}
	 
	  LinearLayout  addresslaout;
	  
	  
	  private Handler mHandler = new Handler();
	//打开进度条	
      ProgressDialog progressDialog=null;

	private boolean loaddata=false;
	private String shopid="0";
	private String goodsstr=null;	

	private Cursor cursor=null;
	
    private String shopstr="";
    private String pingstr="";
    private int goint=0;


		
	   private int editid=0;
	   
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() { //单击事件
			public void onClick(View v) {
				finish();
			}
		});
		

		TextView cleardata = (TextView)findViewById(R.id.cleardata);
		cleardata.setOnClickListener(new View.OnClickListener() { //单击事件
			
			@Override
			public void onClick(View v) {

				// Only the positive button changes data; the negative listener is empty, so
				// cancelling just closes the dialog.
				new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom)) 
				.setTitle(getString(R.string.clear_temp_data))
				.setMessage(getString(R.string.clear_temp_data_content)) 
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//清空地址表
						db.delete("address", "1", null);
						// The where clause "1" on the line above matches every address row. Here
						// only cart rows with a shopid other than 0 are deleted, so rows stored
						// under shopid 0 remain.
						db.delete("cart", "shopid != 0", null);
						
						//修改购物总金额为0,总数为0
						SharedPreferences userInfo = getSharedPreferences("buyInfo", Context.MODE_PRIVATE); 
						// Each value is written as the string "0" through its own editor and
						// synchronous commit, so the three keys are saved one after another rather
						// than atomically.
						userInfo.edit().putString("total", "0").commit(); 
						userInfo.edit().putString("sumcartcost", "0").commit(); 
						userInfo.edit().putString("bag", "0").commit(); 		
						
					}  
					})
			.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {  
			//取消
				}  
				}).show(); 				
			}
		}); 		
		
		
	
		//判断登入状态
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		
		// An empty uid means no one is logged in, so both the account block and the logout button
		// are hidden. Otherwise the block is shown and the button keeps its layout visibility.
		if (uid==null||uid.equals("") )
		{
			LinearLayout userloginlay = (LinearLayout)findViewById(R.id.userloginlay);
			userloginlay.setVisibility(View.GONE);
			loginout.setVisibility(View.GONE);
		}else{
			LinearLayout userloginlay = (LinearLayout)findViewById(R.id.userloginlay);
		    userloginlay.setVisibility(View.VISIBLE);
		}
		if(app.getAppcolor().equals("1")){
			
			// Under the blue app colour the logout button gets the matching blue drawable.
			loginout.setBackgroundResource(R.drawable.blueline5);
			
		}
		
		
		loginout.setOnClickListener(new View.OnClickListener() { //单击事件
			
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom)) 
				.setTitle(getString(R.string.account_exit))
				.setMessage(getString(R.string.clear_account)) 
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//清空帐号信息
						SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						// Keys are set to empty strings rather than removed, so later reads with
						// an empty default, such as the uid check in bindbtn, treat the account as
						// logged out.
						preferences.edit().putString("uid", "").commit();	
						preferences.edit().putString("username", "").commit();
						preferences.edit().putString("pass", "").commit();		
						preferences.edit().putString("logo", "").commit();		
						preferences.edit().putString("phone", "").commit();	
						preferences.edit().putString("cost", "").commit();
						preferences.edit().putString("score", "").commit();	
						// The login phone and type held in MyApp are blanked as well as those in
						// preferences.
						app.setloginphone("");
						app.setlogintype("");
						preferences.edit().putString("login", "").commit();	
						preferences.edit().putString("loginphone", "").commit();
						//隐藏登录信息
						LinearLayout userloginlay = (LinearLayout)findViewById(R.id.userloginlay);
					    userloginlay.setVisibility(View.GONE);
						
					    // The screen closes after logout, so the hidden block is not seen again
					    // until the activity is recreated and re-checks uid.
					    finish();
					}  
					})
			.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {  
			//取消
				}  
				}).show(); 						
			}
		});
	
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; every key returns false, so none is
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Releases the database opened in onCreate and the cursor if one was set, then drops the
		// activity from the shared list and the static field.
		super.onDestroy();
		   //关闭数据库连接
		if( db!=null) db.close();
		if(cursor!=null) cursor.close();
		if(app!=null) app.getActivity().remove(this);
		if(address==this) address=null;
	
	}
	
	public void setTranslucentStatus() {
		// The translucent flag is applied only from API 19; the tint manager is set up on every
		// version.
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
