/*
 * Displays a refund screen whose only action is the close button. onCreate registers the activity
 * in the application's shared activity list and opens a readable database through DBOpenHelper. It
 * then colours the header from the stored preferences. onDestroy closes that database and removes
 * the activity from the list again, undoing what initData set up.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;

import util.SystemStatusManager;

public class RefundActivity extends Activity {


	private LinearLayout ll_refund_closebtn;

	private ArrayList<Activity> activities;
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private ContentValues contentValues;
	private MyApp m;
	private Context context;
	private Cursor cursor;


	private void initView() {
		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		
		TextView allcost=(TextView) findViewById(R.id.allcost);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE );
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		allcost.setTextColor(Color.parseColor(color));

		
	}

	/**
	 * Adds this activity to the list held by the application object, and onDestroy removes it
	 * again. It also keeps the readable database open for the activity's lifetime.
	 */
	private void initData() {
		m=(MyApp) this.getApplicationContext();
		context = this;
		activities = m.getActivity();
		activities.add(this);
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();

		contentValues = new ContentValues();

			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		setTranslucentStatus();
		
		initData();
		initView();
		setoncliclistener();
		
		m = (MyApp) this.getApplicationContext();
		LinearLayout top = (LinearLayout) this.findViewById(R.id.ll_title);
		// When the application colour flag is "1", ll_title gets the blue theme background; this
		// is a different view from rl_top, which initView colours from preferences.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	@Override
	protected void onDestroy() {
		// db stays null only if onCreate never reached initData.
		if (db != null) {
			db.close();
		}
		m.getActivity().remove(this);
		super.onDestroy();
	}

	private void setoncliclistener() {
		mOncliclisetener Oncliclisetener = new mOncliclisetener();
		ll_refund_closebtn.setOnClickListener(Oncliclisetener);
	}

	// 透明栏
	public void setTranslucentStatus() {

		// 透明栏
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// The flag is OR-ed in so the window's other attribute flags are kept. It exists only
			// from API 19 onwards, hence the version check.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	private class mOncliclisetener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_refund_closebtn:
				finish();
				break;
			default:
				break;
			}

		}
	}
	

}
