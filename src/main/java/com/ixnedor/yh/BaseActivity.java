/*
 * Base FragmentActivity for screens with a shared header. Each onCreate reads the stored uid,
 * password and theme colour into static fields and tints the status bar with that colour. Because
 * the fields are static, the most recently created subclass instance determines the values all
 * instances see. Helper methods fill a header view: the title, the back image, and right-side
 * image or text items appended to llay_more. getResources forces a default configuration so the
 * system font size cannot alter layouts.
 */
package com.ixnedor.yh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.DensityUtil;
import util.StatusBarUtil;

public class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it points at the most recently created instance, not necessarily the one in the
	 * foreground.
	 */
	public static Context context;
	public static MyApp myApp;
	public SharedPreferences preferences = null;
	public SharedPreferences colorPreferences = null;

	/**
	 * Defaults used until the first onCreate, then overwritten by each onCreate from the
	 * "userInfo" and "colors" preferences.
	 */
	public static String account = "";
	public static String password = "";
	public static String color = "#ff6e6e";
	public static String colorName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApp) getApplicationContext();
		context = BaseActivity.this;
		
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		colorPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		account = preferences.getString("uid", "");
		password = preferences.getString("pass", "");
		color = colorPreferences.getString("color", "#ff6e6e");
		colorName = colorPreferences.getString("colorName", "");

		StatusBarUtil.setWindowStatusBarColor(this, color);
	}

	public void setHeaderTitle(View headerView, String str) {
		TextView tv = (TextView) headerView.findViewById(R.id.tv_title);
		// A null title clears any text instead of showing "null".
		if (str == null) {
			tv.setText("");
		} else {
			tv.setText(str);
		}
		tv.setGravity(Gravity.CENTER);
	}

	/**
	 * A null listener leaves any existing click handler in place.
	 */
	public void setHeaderLeftImage(View headerView, View.OnClickListener onClickListener) {
		ImageView iv = (ImageView) headerView.findViewById(R.id.imv_back);
		if (onClickListener != null) {
			iv.setOnClickListener(onClickListener);
		}
	}

	public void setHeaderLeftImageDismiss(View headerView) {
		ImageView iv = (ImageView) headerView.findViewById(R.id.imv_back);
		iv.setVisibility(View.GONE);
	}

	public void setHeaderLeftImage(View headerView, int resId, View.OnClickListener onClickListener) {
		ImageView iv = (ImageView) headerView.findViewById(R.id.imv_back);
		iv.setImageResource(resId);
		if (onClickListener != null) {
			iv.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Each call appends another 24 dp square image, so calling it twice adds two icons.
	 */
	public void setHeaderRightImage(View headerView, int resId, View.OnClickListener onClickListener) {
		LinearLayout view = (LinearLayout) headerView.findViewById(R.id.llay_more);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = DensityUtil.dip2px(this, 24.0F);
		lp.width = DensityUtil.dip2px(this, 24.0F);
		ImageView iv = new ImageView(this);
		iv.setImageResource(resId);
		iv.setLayoutParams(lp);
		if (onClickListener != null) {
			iv.setOnClickListener(onClickListener);
		}
		view.addView(iv);
	}

	/**
	 * Each call appends another white 14 sp label, so repeated calls add more labels.
	 */
	public void setHeaderRightText(View headerView, String str, View.OnClickListener onClickListener) {
		LinearLayout view = (LinearLayout) headerView.findViewById(R.id.llay_more);
		TextView iv = new TextView(this);
		iv.setText(str);
		iv.setTextSize(14);
		iv.setTextColor(Color.WHITE);
		if (onClickListener != null) {
			iv.setOnClickListener(onClickListener);
		}
		view.addView(iv);
	}

	public void setHeaderRightText(View headerView, int textColor, String str, View.OnClickListener onClickListener) {
		LinearLayout view = (LinearLayout) headerView.findViewById(R.id.llay_more);
		TextView iv = new TextView(this);
		iv.setText(str);
		iv.setTextSize(14);
		// textColor is a colour resource id resolved through ContextCompat, unlike the overload
		// above, which always uses white.
		iv.setTextColor(ContextCompat.getColor(this, textColor));
		if (onClickListener != null) {
			iv.setOnClickListener(onClickListener);
		}
		view.addView(iv);
	}


	/**
	 * 屏蔽手机的字体变化对布局的干扰
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// A fresh default Configuration, whose font scale is 1.0, is applied on every call. This
		// keeps text sizes from following the system font setting.
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

}
