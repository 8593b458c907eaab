/*
 * Collects a complaint or suggestion and submits it to the web service. The user picks one of
 * three categories, which sets questtype and shows that category's tick image. The user then fills
 * in two text fields and taps submit. commitData sends an HTTP GET on a background thread and
 * reports back to Handler h through msg.arg1. Code 1 shows the server's error message, code 2 a
 * data-format error, and code 3 a success toast before the screen closes. The activity adds itself
 * to the app-wide activity list on create and removes itself on destroy.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 投诉建议
 */
@SuppressLint("SetJavaScriptEnabled") public class FeedBackActivity extends Activity implements View.OnClickListener{
	 private LinearLayout closebtn,llsystemque,llshopque,llpsque;
	 private ImageView imgsystem,imgshop,imgps;
	 private TextView tvcommit;
	 private EditText etuseradvise,etortherque;
	 public static FeedBackActivity address = null;
	 private String areaid="";
	 MyApp m=null;
	 public Handler h=null;
	 private Context mcontext;
	 /**
	  * Category sent as typeid: "1" system, "2" shop, "3" delivery; it starts at "1".
	  */
	 private String questtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_feedback);
		m=(MyApp) this.getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext=this;
		questtype="1";
		// Views must be bound before initLin attaches listeners and before tvcommit is styled
		// below.
		bindbtn();
		
		initLin();
		
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		SharedPreferences preference=getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color=preference.getString("color", "#ff6e6e");
		String colorname=preference.getString("colorName", "");
		
		top.setBackgroundColor(Color.parseColor(color));
		
		// The submit button background follows the theme name: green, orange, or red for any other
		// or missing value.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			}else if (colorname.equals("_yellow")) {
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			}else {
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		}else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
		
		// Receives results from commitData on the main thread; the result code travels in arg1,
		// not in what.
		h = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					
					// msg.obj holds the server's msg string when the server reports an error.
					Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
					break;
				case 2:
					
					Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				
				case 3:
					
					Toast.makeText(FeedBackActivity.this.mcontext, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					// On success the form closes after the toast.
					finish();
					
					break;
				}
			}
		};


	
		
	}

	private void initLin(){
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);
		llsystemque.setOnClickListener(this);
		llshopque.setOnClickListener(this);
		llpsque.setOnClickListener(this);
		
	
	
	}
	
	
	
	
	
	public void bindbtn(){
		closebtn=(LinearLayout)findViewById(R.id.closebtn);
		tvcommit=(TextView)findViewById(R.id.tv_commit);
		llsystemque=(LinearLayout)findViewById(R.id.ll_system_que);
		llshopque=(LinearLayout)findViewById(R.id.ll_shop_que);
		llpsque=(LinearLayout)findViewById(R.id.ll_ps_que);
		etuseradvise=(EditText)findViewById(R.id.et_user_advise);
		etortherque=(EditText)findViewById(R.id.et_orther_que);
		imgsystem=(ImageView)findViewById(R.id.img_system);
		imgshop=(ImageView)findViewById(R.id.img_shop);
		imgps=(ImageView)findViewById(R.id.img_ps);
	}
	
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_commit:
			commitData();
			break;
		case R.id.ll_system_que://系统问题
			// Each category row sets the type and shows only its own tick image, so after a tap
			// exactly one indicator is visible.
			questtype="1";
			imgsystem.setVisibility(View.VISIBLE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_shop_que:
			questtype="2";//商家问题
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.VISIBLE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_ps_que:
			questtype="3";//配送问题
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void commitData(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				
				// Both texts are trimmed and URL-encoded into the query; empty text is sent as an
				// empty parameter.
				String gaijin=etortherque.getText().toString().trim();
				String problem=etuseradvise.getText().toString().trim();
				SharedPreferences preferences=FeedBackActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account=preferences.getString("uid", "");
				String pwd=preferences.getString("pass", "");
				
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=savesuggestion&uid="+account+"&pwd="+Uri.encode(pwd)+"&datatype=json&typeid="+questtype+"&problem="+Uri.encode(problem)+"&suggestion="+Uri.encode(gaijin);
				
				String response=HttpConn.getStr(url, FeedBackActivity.this.m);
				Message msg=new Message();
				// 日志中隐藏密码
				Mylog.e(">>>>>>>>>>", url.replace("&pwd="+Uri.encode(pwd), "&pwd=***"));
				try {
					JSONObject json=new JSONObject(response);
					// Only an error value equal to "true" counts as a server failure; a missing
					// error key or an unparsable body throws and becomes code 2.
					if(json.getString("error").equals("true")){
						msg.obj=json.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);
						// return keeps the success message from also being sent after an error.
						return;
					}
					msg.arg1=3;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=2;
					h.sendMessage(msg);
				}
			
			}
			public synchronized void start() {
				super.start();
			};
		}.start();
	
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the app-wide list before the superclass teardown.
		m.getActivity().remove(this);
		super.onDestroy();
	}
	
	
	

}
