/*
 * A two-tab errand screen: a ViewPager holds a buy fragment at page 0 and a send fragment at page
 * 1, with two header tabs above it. Tapping a tab switches the page and shows the matching marker
 * layout, prebuy or presend; swiping does the same through the page-change listener, so markers
 * and page stay in step. The "flag" intent extra decides whether the bottom menu or a close button
 * is shown. Theme values come from the "colors" preferences: the color tints bars and tab labels,
 * and colorName picks the icon set. onCreate calls init first because initData and initLisener use
 * the views it binds.
 */
package com.ixnedor.yh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.BottomMenu;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;

import data.CommonPSTAdapter;

import frament.BuyFragment;
import frament.SendFragment;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

public class RunActivity3 extends FragmentActivity implements View.OnClickListener {
	private TextView ptorder;
	private Context mcontext;
	public Handler h = null;
	private MyApp app = null;
	private LinearLayout buy;
	private LinearLayout send;
	private LinearLayout prebuy;
	private LinearLayout presend;
	private ViewPager viewpager;
	private List<Fragment> fragments;
	String phone;
	private ImageView iv_buy;
	private ImageView iv_send;
	private ImageView iv_run;
	private TextView tv;
	private String flag = "";
	private BottomMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay3);
		Log.e("Activity:", getClass().getName().toString());
		init();
		mcontext = this;
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// getStringExtra gives null when the extra is absent; "".equals(null) is false, so a
		// missing flag shows the bottom menu and only an explicit empty string shows the close
		// button.
		flag = getIntent().getStringExtra("flag");// 决定显示底部菜单还是关闭按钮
		initData();
		menu = (BottomMenu) findViewById(R.id.BottomMenu);
		// Marks the "run" entry as the current one in the bottom menu.
		menu.SetOn("run");
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Both values come from "userInfo" and are "" when never stored; the menu decides what
		// that means for each section.
		String shangouisshow = preferences.getString("shangouisshow", "");
		String paotuiisshow = preferences.getString("paotuiisshow", "");
		// 处理底部菜单各模块是否显示
		menu.shangouShow(shangouisshow);
		menu.runShow(paotuiisshow);

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if("".equals(flag)){
			menu.setVisibility(View.GONE);
			closebtn.setVisibility(View.VISIBLE);
		}else{
			menu.setVisibility(View.VISIBLE);
			closebtn.setVisibility(View.GONE);
		}
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		initLisener();

		// A value of "1" replaces the stored color that init gave this bar with the appblue
		// resource.
		if (app.getAppcolor().equals("1")) {// 更改顶部栏蓝色
			top.setBackgroundResource(R.color.appblue);
		}
	}

	private void initLisener() {
		ptorder.setOnClickListener(this);
		buy.setOnClickListener(this);
		send.setOnClickListener(this);
		prebuy.setOnClickListener(this);
		presend.setOnClickListener(this);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					prebuy.setVisibility(View.VISIBLE);
					presend.setVisibility(View.GONE);
					break;
				case 1:
					prebuy.setVisibility(View.GONE);
					presend.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void init() {
		buy = (LinearLayout) findViewById(R.id.ll_buy);
		send = (LinearLayout) findViewById(R.id.ll_send);
		prebuy = (LinearLayout) findViewById(R.id.ll_prebuy);
		presend = (LinearLayout) findViewById(R.id.ll_presend);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		ptorder = (TextView) findViewById(R.id.tv_ptorder);
		ImageView iv_paotui = (ImageView) findViewById(R.id.im_paotui);

		ImageView im_send = (ImageView) findViewById(R.id.im_send);
		ImageView im_mai = (ImageView) findViewById(R.id.im_mai);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		TextView tv_mai = (TextView) findViewById(R.id.tv_mai);

		ImageView im_send2 = (ImageView) findViewById(R.id.im_send2);
		ImageView im_mai2 = (ImageView) findViewById(R.id.im_mai2);
		TextView tv_send2 = (TextView) findViewById(R.id.tv_send2);
		TextView tv_mai2 = (TextView) findViewById(R.id.tv_mai2);

		LinearLayout ll_top = (LinearLayout) findViewById(R.id.top1);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		final String colorname = preference.getString("colorName", "");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		tv_mai.setTextColor(Color.parseColor(color));
		tv_send.setTextColor(Color.parseColor(color));
		tv_mai2.setTextColor(Color.parseColor(color));
		tv_send2.setTextColor(Color.parseColor(color));

		// "_green" and "_yellow" swap in themed banner and icon images; any other name, including
		// the empty default, leaves the layout's own images.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				ll_view.setBackgroundColor(Color.parseColor("#ebfbf5"));
				iv_paotui.setImageResource(R.drawable.banner_green);
				im_mai.setImageResource(R.drawable.icon_buy_pre_green);
				im_send.setImageResource(R.drawable.icon_send_green);
				im_mai2.setImageResource(R.drawable.icon_buy_green);
				im_send2.setImageResource(R.drawable.icon_send_pre_green);
				// This later call sets the background that stays, replacing the parseColor value
				// set at the top of this branch.
				ll_view.setBackgroundColor(0xffebfbe5);
			} else if (colorname.equals("_yellow")) {
				ll_view.setBackgroundColor(Color.parseColor("#f9f1e9"));
				iv_paotui.setImageResource(R.drawable.banner_yellow);
				im_mai.setImageResource(R.drawable.icon_buy_pre_yellow);
				im_send.setImageResource(R.drawable.icon_send_yellow);
				im_mai2.setImageResource(R.drawable.icon_buy_yellow);
				im_send2.setImageResource(R.drawable.pro_yellow);
				ll_view.setBackgroundColor(0xfff9f1e9);
			}
		} else {
			ll_view.setBackgroundColor(Color.parseColor("#fbe5e5"));
			iv_paotui.setImageResource(R.drawable.bg_banner);
			im_mai.setImageResource(R.drawable.icon_buy_pre);
			im_send.setImageResource(R.drawable.icon_send);
			im_mai2.setImageResource(R.drawable.icon_buy_pre);
			im_send2.setImageResource(R.drawable.icon_send);
			// As in the other branches, this final call sets the background that stays.
			ll_view.setBackgroundColor(0xfffbe5e5);
		}
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();

		BuyFragment buyfragment = new BuyFragment();
		SendFragment sendfragment = new SendFragment();
		fragments.add(buyfragment);
		fragments.add(sendfragment);
		CommonPSTAdapter adapter = new CommonPSTAdapter(
				getSupportFragmentManager(), this, fragments);
		// The limit equals the page count of two, so both fragments stay created while the user
		// switches tabs.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setAdapter(adapter);
	}

	public void resetButton() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_ptorder:
			Intent intent2 = new Intent(this, PaoTuiOrderActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_buy:
			// 切换到第一页
			prebuy.setVisibility(View.VISIBLE);
			presend.setVisibility(View.GONE);
			viewpager.setCurrentItem(0);
			break;
		case R.id.ll_send:
			prebuy.setVisibility(View.GONE);
			presend.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置沉浸状态
	 */
	public void setTranslucentStatus() {
		// The translucent-status flag exists only from KitKat on; earlier systems get only the
		// tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

}
