/*
 * Shows a full-screen pager over image addresses passed in the intent, opening at the tapped index
 * and keeping the title at current/total as pages change. Each page is a new ImageView filled by
 * the shared ImageLoader from MyApp. The pager removes a page from the container when it drops it.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Context;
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
 * 评价图片全屏查看：左右滑动切换。
 * Intent 参数：imgs（图片地址列表 ArrayList&lt;String&gt;），position（点击的是第几张）。
 */
public class ImageActivity extends Activity {

	private MyApp m;
	private Context context;
	private ImageLoader loader;
	private ViewPager viewPager;
	private TextView titlename;
	private ArrayList<String> imgs;
	private int currentPosition = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		Log.e("Activity:", getClass().getName().toString());
		context = this;
		m = (MyApp) getApplicationContext();
		loader = m.getInstance();
		setTranslucentStatus();
		initColor();

		// A missing extra becomes an empty list, so the adapter reports zero pages instead of
		// failing on null.
		imgs = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
		if (imgs == null) {
			imgs = new ArrayList<String>();
		}
		// The pager starts on the first image when no position is passed.
		currentPosition = getIntent().getIntExtra("position", 0);

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlename = (TextView) findViewById(R.id.titlename);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The title is set directly for the starting page, since no swipe has happened yet. For
		// position 2 of 5 images it reads 3/5.
		viewPager.setCurrentItem(currentPosition);
		showIndex(currentPosition);
	}

	/**
	 * 标题显示 当前张数/总张数
	 */
	private void showIndex(int position) {
		// With no images, the title is left unchanged.
		if (imgs.size() > 0) {
			titlename.setText((position + 1) + "/" + imgs.size());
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

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so the view and the key are compared by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iview = new ImageView(context);
			iview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Addresses pass through MyApp.ImgUrl before loading, whereas ShopimgActivity puts the
			// web config in front of the path itself.
			loader.displayImage(MyApp.ImgUrl(imgs.get(position)), iview, MyApp.getDefaultOptions());
			container.addView(iview);
			return iview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view the pager no longer keeps, pairing each addView in instantiateItem.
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
