/*
 * Message screen that sends the user's typed text to the server. Tapping submit shows a progress
 * dialog and calls saveask. saveask builds the request on a background thread, parses the JSON
 * reply and posts an arg1 code to handler h. h, on the main thread, shows an alert and clears the
 * input on success. The database is opened in onCreate and closed in onDestroy, alongside the
 * usual theming and activity-list registration.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class AskActivity extends Activity {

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
	public static AskActivity address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//指定Activity布局
		setContentView(R.layout.activity_ask);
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
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}

		addressls = new ArrayList<AddressBean>();
		// getStringExtra returns null when the intent carries no shopid, replacing the "0"
		// default.
		shopid = this.getIntent().getStringExtra("shopid");
		 //设置数据库
		 helper = new DBOpenHelper(mcontext);
		 // Kept open for the activity's lifetime and closed in onDestroy.
		 db = helper.getWritableDatabase();
		 contentValues = new ContentValues();
		 
		 addresslaout=(LinearLayout)findViewById(R.id.addresslayout);		  
		 
		
		 // Handles codes posted by saveask: 1 shows msg.obj, 2 reports success and empties the
		 // text box, and 4 reports a reply that was not valid JSON. It runs on the main thread,
		 // which is why the view is touched here and not in the worker.
		 h = new Handler(){  
	            public void handleMessage(Message msg) {   
	                switch (msg.arg1) { 
	                case 1: 
	                	Util.alertdialog(AskActivity.this,getString(R.string.hint_msg), msg.obj.toString());
	                	break;
	                case 2: 
	                	Util.alertdialog(AskActivity.this,getString(R.string.message_success), getString(R.string.submit_data_success));
	                	EditText content=(EditText)findViewById(R.id.editText1);
	                	content.setText("");
	                	break;
	                case 4: 
	                	Util.alertdialog(AskActivity.this,getString(R.string.hint_msg), getString(R.string.data_format_erroe));
	                	break;
	                }   
	                super.handleMessage(msg);   
	            }   
	        };  			
		bindbtn() ;

	}
	private TextView submitaskbtn;
	//主题颜色设定
	 private void initColors() {
			RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
			// Looked up here; bindbtn attaches its click listener, so initColors must run first.
			submitaskbtn = (TextView)findViewById(R.id.submitaskbtn);
			SharedPreferences preference = getSharedPreferences("colors",Context.MODE_PRIVATE);
			String color = preference.getString("color", "#ff6e6e");
			String colorname = preference.getString("colorName", "");
			relativeLayout1.setBackgroundColor(Color.parseColor(color));
			
			// _green and _yellow both select the green drawable; any other non-null name keeps the
			// layout's own background.
			if(colorname!=null){
				if(colorname.equals("_green")){
					 submitaskbtn.setBackgroundResource(R.drawable.line3_green);
					}else if(colorname.equals("_yellow")){
					 submitaskbtn.setBackgroundResource(R.drawable.line3_green);
					}
		    }else{  submitaskbtn.setBackgroundResource(R.drawable.line3); }						
		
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
		
		
		submitaskbtn.setOnClickListener(new View.OnClickListener() { //单击事件
			@Override
			public void onClick(View v) {
				// The dialog is shown before saveask starts; each branch in saveask calls
				// Util.dismisDialog before posting to h.
				Util.showDialog(mcontext, getString(R.string.data_submit), getString(R.string.apply_refund));
				saveask();
			}
		});		
	
	}

	/**
	 * Runs the request on a new thread so the network call does not block the main thread; results
	 * reach the screen only as messages to h.
	 */
	private void saveask(){
		new Thread() {
			public void run() {
				super.run();

				SharedPreferences preferences = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String account = preferences.getString("uid", "");
				preferences.getString("username", "");
				String pwd = preferences.getString("pass", "");
				String datatype = "json";
				String url;
				// One Message per submission, filled with arg1 and sometimes obj, then sent once.
				Message msg = new Message();
				
				
				EditText content=(EditText)findViewById(R.id.editText1);
				// The text is trimmed first and then every % is removed, so "  50% off " becomes
				// "50 off" before encoding.
				String contentstr=content.getText().toString().trim().replaceAll("%", "");
				// Empty text, including text that was only spaces or % signs, gets code 1 with the
				// empty-message hint and no request is made.
				if(contentstr.equals("")){
					Util.dismisDialog();
					msg.obj= mcontext.getString(R.string.msg_is_empty);
					msg.arg1=1;
					h.sendMessage(msg);										
				}else{
					
				// uid, password and content travel as query parameters; only the password and
				// content pass through Uri.encode.
				url = app.getWebConfig() + "/index.php?ctrl=app&action=saveask"+"&uid="+account+"&pwd="+Uri.encode(pwd)+"&content="+Uri.encode(contentstr)+"&datatype="+datatype;

				// 日志中不输出密码
				Mylog.d("AskActivity", "提交留言"+url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));

				String str = HttpConn.getStr(url, app);
				try {
					// A reply that is not a JSON object, or that lacks an error field, throws
					// JSONException and ends at code 4.
					JSONObject json = new JSONObject(str);
                     //如果出错
					String error = json.getString("error");
					// Only the exact string "true" counts as failure and shows the server's msg;
					// any other value is treated as success, code 2.
					if(error.equals("true")){
						Util.dismisDialog();
						msg.obj= json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);						
					}else{
						msg.arg1 = 2;
						Util.dismisDialog();
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					Util.dismisDialog();
					h.sendMessage(msg);

				}
			}
			};

			public synchronized void start() {
				super.start();
			};
		}.start();		
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; the false return reports every key as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate and drops the activity from the shared list and
		// the static field.
		super.onDestroy();
		   //关闭数据库连接
		if( db!=null) db.close();
		if(cursor!=null) cursor.close();
		if(app!=null) app.getActivity().remove(this);
		if(address==this) address=null;
	
	}
	
	public void setTranslucentStatus() {
		// The translucent flag needs API 19; the tint manager below is set up on every version.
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
