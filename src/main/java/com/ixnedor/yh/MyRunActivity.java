/*
 * Shows the details of one run order, all taken from Intent string extras: time, status, content,
 * order id, weight, distance and the cost breakdown. Nothing is fetched; the values are shown as
 * passed, with unit suffixes added and the MyApp currency sign in front of money amounts. The
 * weight rows appear only when pttype is "1".
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class MyRunActivity extends Activity{
	private TextView tv_time,tv_status,tv_content,tv_id,tv_kg,tv_km,tv_kgp,tv_kmp,tv_scost,tv_allcost;
	private LinearLayout llweight,llweightmoney;
	private View linewei,lineweimon;
	private LinearLayout top;
	/**
	 * Each field copies an Intent string extra; a missing extra is null, and the later string
	 * concatenation then shows it as "null".
	 */
	private String time,status,content,id,kg,km,kgp,kmp,scost,allcost,pttype;
	MyApp myApp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrundet);
		Log.e("Activity:",getClass().getName().toString());
		// init must run before the visibility block and the setText calls, because it assigns
		// every view field they use.
		init();
		setTranslucentStatus();
		Intent intent=getIntent();
		time=intent.getStringExtra("time");
		status=intent.getStringExtra("status");
		content=intent.getStringExtra("content");
		id=intent.getStringExtra("id");
		kg=intent.getStringExtra("ptkg");
		km=intent.getStringExtra("ptkm");
		kgp=intent.getStringExtra("allkgcost");
		kmp=intent.getStringExtra("allkmcost");
		scost=intent.getStringExtra("farecost");
		allcost=intent.getStringExtra("allcost");
		pttype=intent.getStringExtra("pttype");
		// Only pttype "1" shows the two weight rows and their divider lines. Any other value,
		// including a missing extra, sets them to GONE so they take no space.
		if ("1".equals(pttype)) {
			llweight.setVisibility(View.VISIBLE);
			llweightmoney.setVisibility(View.VISIBLE);
			linewei.setVisibility(View.VISIBLE);
			lineweimon.setVisibility(View.VISIBLE);
		}else{
			llweight.setVisibility(View.GONE);
			llweightmoney.setVisibility(View.GONE);
			linewei.setVisibility(View.GONE);
			lineweimon.setVisibility(View.GONE);
		}
		myApp = (MyApp) getApplicationContext();
		// When the app colour setting is "1", this replaces the stored-colour background that init
		// set with the appblue resource.
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		tv_time.setText(time);
		tv_status.setText(status);
		tv_content.setText(content);
		tv_id.setText(id);
		// For example, kg "2" shows as "2" followed by the kg unit string; the money fields below
		// put the currency sign before the amount.
		tv_kg.setText(kg+getString(R.string.kg));
		tv_km.setText(km+"km");
		tv_kgp.setText(myApp.getMoneysign()+kgp);
		tv_kmp.setText(myApp.getMoneysign()+kmp);
		tv_scost.setText(myApp.getMoneysign()+scost);
		tv_allcost.setText(myApp.getMoneysign()+allcost);
		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyRunActivity.this.finish();
			}
		});
		
	}
	
	private void init() {
		tv_time=(TextView)findViewById(R.id.time);
		tv_status=(TextView)findViewById(R.id.status);
		tv_content=(TextView)findViewById(R.id.content);
		tv_id=(TextView)findViewById(R.id.orderid);
		tv_kg=(TextView)findViewById(R.id.weght);
		tv_km=(TextView)findViewById(R.id.dis);
		tv_kgp=(TextView)findViewById(R.id.weipay);
		tv_kmp=(TextView)findViewById(R.id.dispay);
		tv_scost=(TextView)findViewById(R.id.spay);
		tv_allcost=(TextView)findViewById(R.id.allpay);
		llweightmoney=(LinearLayout)findViewById(R.id.ll_weightmoney);
		llweight=(LinearLayout)findViewById(R.id.ll_weight);
		linewei=findViewById(R.id.line_wei);
		lineweimon=findViewById(R.id.line_weimon);
		top=(LinearLayout)findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String   colorName   =preference.getString("colorName", "");
		// Color.parseColor throws IllegalArgumentException for an unparseable stored value;
		// "#ff6e6e" is used only when the key is absent.
		top.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * On API 19 and above the translucent status flag is added to the window attributes; the tint
	 * manager runs on every version.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//状态栏无背景
	}
	
}
