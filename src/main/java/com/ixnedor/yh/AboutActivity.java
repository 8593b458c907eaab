/*
 * Shows an about screen that displays the installed package's version name and tints its header
 * bars from app settings. Creation registers the activity in the application's activity list and
 * in the static `address` field, and opens a writable database. onDestroy undoes that
 * registration, closes the database and any cursor, and clears the static reference. The close
 * image and the back key both just finish the activity.
 */
package com.ixnedor.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity {
	/**
	 * Holds the most recently created instance; onDestroy clears it only while it still equals
	 * this, so destroying an older instance does not wipe a newer one.
	 */
	public static AboutActivity address = null;
	LinearLayout addresslaout;
	private DBOpenHelper helper;
	private Context mcontext;
	private SQLiteDatabase db;
	private ContentValues cv;
	private CustomProgressDialog2 progressDialog;
	View loginview;
	View registerview;
	private List<AddressBean> addressls;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private WebView mWebView;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	private int editid = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The cast throws ClassCastException unless the application object is a MyApp.
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);
		mcontext = this;
		address = this;
		addressls = new ArrayList<AddressBean>();
		shopid = this.getIntent().getStringExtra("shopid");

		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		// Only the value "1" switches the top bar to the blue resource; any other value keeps the
		// layout's own background.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);
		// Dispatches on arg1, not what: 1 shows the text of msg.obj, which must then be non-null;
		// 2 shows the data-format error; other values are ignored.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				}
			}
		};
		// If the package lookup fails, the exception is only printed and the version TextView
		// keeps its layout text.
		try {
			PackageInfo packageInfo = getApplicationContext()
					.getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView myvison=(TextView)findViewById(R.id.myvison);
			myvison.setText(packageInfo.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bindbtn();
		RelativeLayout relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// The default is used when no color was saved; Color.parseColor throws
		// IllegalArgumentException for a stored string it cannot parse.
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");

		relativeLayout1.setBackgroundColor(Color.parseColor(color));
	
	}

	public void bindbtn() {
		// 绑定点击事件
		ImageView closebtn = (ImageView) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check stops auto-repeats of a held back key from calling finish again;
		// false is returned for every key, reporting it as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is null-checked so teardown works even if it was never opened.
		if (db != null) {
			db.close();
		}
		if(cursor!=null){
			cursor.close();
		}
		if (m != null) {
			m.getActivity().remove(this);
		}
		if (address == this) {
			address = null;
		}
	}

	public void setTranslucentStatus() {
		// 4.4以上系统状态栏透明
		if (android.os.Build.VERSION.SDK_INT >= 19) {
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
