/*
 * Pages through one group of shop photos, titled with the group name and showing a current/total
 * counter that follows each swipe. The paths arrive as a string list extra. Each page builds a new
 * ImageView that the shared ImageLoader fills from the web config address joined to the path. The
 * screen stays in MyApp's activity list while it is open.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import myapp.MyApp;

import util.SystemStatusManager;

/**
 * 商家实景图片（店铺详情里"商家实景"某一组图片）：左右滑动查看。
 * Intent 参数：name（图片组名称，如"门面"），image（该组图片地址 ArrayList&lt;String&gt;，站内相对路径，前面拼 getWebConfig()）；
 * 调用方还传 shopid 和 imgid（该组第一张图片id），这里用不到；从第一张开始显示。
 */
public class ShopimgActivity extends Activity {

	private MyApp m;
	private Context context;
	private ImageLoader loader;
	private ViewPager viewPager;
	private TextView tvcount;
	private ArrayList<String> images;
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopimg);
		Log.e("Activity:", getClass().getName().toString());
		context = this;
		m = (MyApp) getApplicationContext();
		loader = m.getInstance();
		setTranslucentStatus();
		initColor();

		// The screen is added to the app-wide activity list here and removed in onDestroy.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// A missing list becomes empty. The pager then has no pages, and the counter shows the
		// no-picture text.
		images = intent.getStringArrayListExtra("image");
		if (images == null) {
			images = new ArrayList<String>();
		}

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(name);
		tvcount = (TextView) findViewById(R.id.tv_count);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ShopImgAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The pager starts at index 0, so the counter is set for it directly. With 4 images it
		// reads 1/4.
		showIndex(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
	}

	/**
	 * 显示 当前张数/总张数
	 */
	private void showIndex(int position) {
		// Position is zero-based, so the third photo of 6 shows 3/6.
		if (images.size() > 0) {
			tvcount.setText((position + 1) + "/" + images.size());
		} else {
			tvcount.setText(getString(R.string.scr_no_picture));
		}
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		top.setBackgroundColor(Color.parseColor(color));
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	private class ShopImgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the ImageView itself as the
			// page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iview = new ImageView(context);
			iview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 商家实景图片是站内相对路径
			loader.displayImage(m.getWebConfig() + images.get(position), iview, MyApp.getDefaultOptions());
			container.addView(iview);
			return iview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops the page view the pager released, matching the addView in instantiateItem.
			container.removeView((View) object);
		}
	}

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
		tintManager.setStatusBarTintResource(0);
	}
}
