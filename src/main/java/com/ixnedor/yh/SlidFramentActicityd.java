/*
 * Shows locally stored ad images (rows of appadv with type '3') as pages of a ViewPager, then
 * opens MainActivity about a second after the last page is reached, or at once when there are
 * none. Separately, 4.5 seconds after creation, it starts a chain of three background downloads:
 * areas, shop types and market shop types. Each download parses JSON, rewrites rows through the
 * shared writable db field and reports to handler h, which starts the next download. The page
 * listener and runnable share count and handlerTimer to drive the countdown.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import bean.AreaBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import slidview.SlidFrament;

import util.SystemStatusManager;

public class SlidFramentActicityd extends FragmentActivity {
	private ViewPager view_pager2;
	private ArrayList<SlidFrament> framents;
	private ArrayList<ImageView> imageViews;

	private MyViewAdapter adapter;
	private Context mcontext;
	/**
	 * helper and db are opened before the first sync message is queued, so every sync thread finds
	 * db set when it writes.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor = null;
	private Context context;
	private MyApp m;
	// 跳转前的倒计时秒数
	private int count = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.acitvity_slidframent);
		m = (MyApp) getApplicationContext();

		setTranslucentStatus();

		ArrayList<Activity> activityList = m.getActivity();// 所有的声明周期监控类
		activityList.add(this);
		mcontext = SlidFramentActicityd.this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();

		// 延迟开始依次同步地区、店铺类型、市场类型
		Message msg = new Message();
		// arg1 5 is the first link of the sync chain handled by h; the 4500 ms delay holds it back
		// while the ad pages are shown.
		msg.arg1 = 5;
		h.sendMessageDelayed(msg, 4500);
		context = SlidFramentActicityd.this;
		framents = new ArrayList<SlidFrament>();
		imageViews = new ArrayList<ImageView>();

		view_pager2 = (ViewPager) findViewById(R.id.view_pager2);
		ImageLoader imageLoader = new ImageLoader(context);
		imageLoader.clearCache();
		MyApp m = (MyApp) context.getApplicationContext();

		imageLoader.Yasuo(true);
		imageLoader.showtype(1);
		// This second helper and handle are separate from the db field and serve only to read ad
		// rows; they are closed once the image views are built, while the field stays open for the
		// sync threads.
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from appadv where type ='3'", null);
		int k = 0;
		if (c != null) {
			while (c.moveToNext()) {
				ImageView view = new ImageView(context);
				// Each ad row becomes one page, in query order, and its image address is the web
				// config base joined with the row's img column.
				imageLoader.DisplayImage(m.getWebConfig() + c.getString(c.getColumnIndex("img")), view);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setId(k);
				imageViews.add(view);
			}
			c.close();
		}
		db.close();
		

		// view pager view填充适配器
		adapter = new MyViewAdapter(imageViews);
		view_pager2.setAdapter(adapter);
		
		
		view_pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				view_pager2.setCurrentItem(position);
				// Reaching the last page restarts the countdown. Old callbacks are removed first
				// so only one runnable chain runs, then count is reset to 2. With count 2, the
				// first run drops it to 1 and the run a second later drops it to 0 and leaves, so
				// the last page stays about one second.
				if (position == imageViews.size()-1) {
					handlerTimer.removeCallbacks(runnable);
					count = 2;
					handlerTimer.postDelayed(runnable, 0);
					
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// With no ad rows this screen leaves at once; the delayed sync message still arrives
		// later, where case 6 checks isFinishing before opening MainActivity again.
		if (imageViews.size() == 0) {
			intentMainActivity();
			
		} else if (imageViews.size() == 1) {
			// A single page is already the last one, and a ViewPager does not report its starting
			// page through onPageSelected, so the countdown starts here. With count 1, one run
			// after 1000 ms takes it to 0 and leaves.
			count = 1;
			handlerTimer.postDelayed(runnable, 1000);
		}

		
	}// 此处为onCreate;

	// 计时器，延迟跳转
	private Handler handlerTimer = new Handler();

	Runnable runnable = new Runnable() {
		public void run() {
			// If the user has swiped away from the last page, the countdown stops without
			// reposting and count goes back to 2 for the next visit.
			if ( view_pager2.getCurrentItem() != imageViews.size()-1 ) {
				handlerTimer.removeCallbacksAndMessages(runnable);
				count = 2;
				return;
			}
			// The runnable reposts itself before testing for zero; intentMainActivity then removes
			// that pending repost.
			count--;
			handlerTimer.postDelayed(this, 1000);
			if (count == 0) {
				intentMainActivity();
			}
		}
	};

	// 页面跳转
	private void intentMainActivity() {
		Intent intent = new Intent();
		intent.setClass(SlidFramentActicityd.this, MainActivity.class);
		// Removing the runnable here cancels the repost it queued just before calling this method,
		// so the countdown cannot fire again after finish.
		handlerTimer.removeCallbacks(runnable);
		startActivity(intent);
		SlidFramentActicityd.this.finish();
	}

	/**
	 * 自定义view pager view填充适配器
	 */
	public class MyViewAdapter extends PagerAdapter {
		private List<ImageView> viewList;

		public MyViewAdapter(List<ImageView> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList != null ? viewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The adapter holds prebuilt views: each view is attached for its position and returned as
		 * its own key, which isViewFromObject matches by identity, and destroyItem detaches that
		 * same view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
	}

	Handler h = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sync chain: 5 starts the area sync, which posts 1 or 2. Either value starts the
			// shop-type sync, which posts 3 or 4, and either of those starts the market-type sync.
			// Only 6 reaches the branch that opens MainActivity, and only while this screen has not
			// already opened it; 7 matches no case, so nothing further happens here.
			switch (msg.arg1) {
			case 1:
			case 2:
				saveshoptype();// 店铺类型
				break;
			case 3:
			case 4:
				savemarkettype();
				break;
			case 5:
				savearea();
				break;
			case 6:
				if (isFinishing()) {
					break;
				}
				Intent intent = new Intent();
				intent.setClass(SlidFramentActicityd.this, MainActivity.class);
				startActivity(intent);
				SlidFramentActicityd.this.finish();
				SlidFramentActicityd.this.overridePendingTransition(R.anim.show_center, R.anim.hiden_center);

				break;
			}

		}
	};

	// 逻辑相关代码
	// ----------------------------------
	/**
	 * 获取所有地区
	 */
	public boolean savearea() {
		// The request and table rewrite run on a worker thread; the method returns false at once,
		// and the outcome reaches h later as a message.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=appallarea&datatype=json";
				Mylog.d("Aniactivity", "savearea() 保存区域" + url);
				String str = HttpConn.getStr(url, m);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// 返回错误，结束
					if (json.getString("error").equals("true")) {
						// The early returns still pass through finally, so 1 is posted; h treats 1
						// and 2 alike, so a failed area sync still moves on to shop types.
						msg.arg1 = 1;
						return;
					}
					// 返回空，结束
					if (json.isNull("msg")) {
						msg.arg1 = 1;
						return;
					}
					// 返回正常，解析数据
					JSONArray jarray = json.getJSONArray("msg");
					// Old rows are deleted only once a msg array has been parsed, so an error or
					// empty reply keeps the previous area table; rows with an empty id do not
					// match this condition and are kept.
					db.delete("area", "id !='' ", null);
					for (int i = 0; i < jarray.length(); i++) {
						AreaBean bb = new AreaBean();
						bb.setId(jarray.getJSONObject(i).getString("id"));
						bb.setname(jarray.getJSONObject(i).getString("name"));
						bb.setparent_id(jarray.getJSONObject(i).getString("parent_id"));
						bb.setlat(jarray.getJSONObject(i).getString("lat"));
						bb.setlng(jarray.getJSONObject(i).getString("lng"));
						db.execSQL("insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)",
								new Object[] { bb.getId(), bb.getparent_id(), bb.getname(), bb.getlat(), bb.getlng() });
					}
					msg.arg1 = 2;

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 1;
				} finally {
					// finally posts the message on every exit path, including the early returns
					// and caught parse errors, and h receives it on the main thread 1500 ms later.
					h.sendMessageDelayed(msg, 1500);
				}

			}

			@Override
			public synchronized void start() {
				super.start();

			}
		};
		thread.start();
		return false;

	}

	/**
	 * 获取店铺类型
	 */
	public boolean saveshoptype() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=getshoptype&datatype=json";
				Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + url);
				String str = HttpConn.getStr(url, m);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// 返回错误，结束
					if (json.getString("error").equals("true")) {
						msg.arg1 = 3;
						return;
					}
					// 返回空，结束
					if (json.isNull("msg")) {
						msg.arg1 = 3;
						return;
					}
					// 返回正常，解析数据
					JSONArray jarray = json.getJSONArray("msg");
					
					// Only cattype 0 rows are replaced, because savemarkettype stores market types
					// in the same shoptype table with cattype 1.
					db.delete("shoptype", "cattype =0 ", null);
					for (int i = 0; i < jarray.length(); i++) {
						// 插入数据库
						db.execSQL("insert into shoptype (id,name,cattype) values(?,?,?)", new Object[] {
								jarray.getJSONObject(i).getString("id"), jarray.getJSONObject(i).getString("name"), 0 });
					}
					// h handles 3 and 4 alike, so the market-type sync starts whether or not this
					// one succeeded.
					msg.arg1 = 4;

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
				} finally {
					h.sendMessageDelayed(msg, 1500);
				}

			}

			@Override
			public synchronized void start() {
				super.start();

			}
		};
		thread.start();
		return false;

	}

//获取市场店铺类型
	public boolean savemarkettype() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// Same action as the shop-type sync with is_market=1 added; its rows are stored
				// with cattype 1.
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + url);
				String str = HttpConn.getStr(url, m);
				JSONObject json;
				try {
					json = new JSONObject(str);
					// 返回错误，结束
					if (json.getString("error").equals("true")) {
						msg.arg1 = 6;
						return;
					}
					// 返回空，结束
					if (json.isNull("msg")) {
						msg.arg1 = 6;
						return;
					}
					// 返回正常，解析数据
					JSONArray jarray = json.getJSONArray("msg");
					
					// This inner catch reports any failure while rewriting rows with arg1 6; arg1
					// becomes 7 only after all rows were inserted.
					try{
					db.delete("shoptype", "cattype =1  ", null);
					for (int i = 0; i < jarray.length(); i++) {

						// 插入数据库
						db.execSQL("insert into shoptype (id,name,cattype) values(?,?,?)", new Object[] {
								jarray.getJSONObject(i).getString("id"), jarray.getJSONObject(i).getString("name"), 1 });

					}
						msg.arg1 = 7;
					}catch(Exception e){
						e.printStackTrace();
						msg.arg1 = 6;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 6;

				} finally {
					h.sendMessageDelayed(msg, 1500);
				}

			}

			@Override
			public synchronized void start() {
				super.start();

			}
		};
		thread.start();
		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super means Activity's own onKeyDown handling is never
		// reached for any key while this screen is shown.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration in the application's activity list made in onCreate.
		m.getActivity().remove(this);

		if (db != null) {
		}

		if (cursor != null) {
			cursor.close();
		}

	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so earlier versions skip the window
		// flag and go straight to the tint setup.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = this.getWindow();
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
