/*
 * Shows a shop list with a header image carousel, a horizontal category strip, pull-to-refresh and
 * load-more paging. On create it fetches the categories on a worker thread. The static handler h
 * then receives message 33, fills the strip and calls getShopSource. That method's worker fills
 * advls and temshopls and sends message 3, so the main thread rebuilds the carousel, merges the
 * page into shopls and sets or notifies the list adapter. User triggers (category tap, refresh,
 * load-more) set is_loading, and onLoad clears it after success or failure. A scheduled executor
 * advances currentItem every four seconds, and the handler field moves the ViewPager to it on the
 * main thread.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bean.AdvBean;
import bean.ShopBean;

import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorbetec.Lstview.XListView;

import data.HorDataAdapter;
import data.ShopData4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myapp.MyApp;
import myapp.Util;

import myview.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("HandlerLeak")
public class WaimaiTopAdvActivity3 extends Activity implements XListView.IXListViewListener
{
	private Context mcontext;
	MyApp m=null;
	private List<AdvBean> advls;//广告
	private ImageView closebtn;
	private BottomMenu menu;//底部菜单
	private String color;
	//list布局文件
	private XListView ListViewOrder;
	
	/**
	 * Guards against overlapping loads: the category tap, onRefresh and onLoadMore return early
	 * while it is true, and onLoad resets it after message 3 or after a failed request.
	 */
	private boolean is_loading=false;
	/**
	 * Page number sent to the server. With 1, the fetched page replaces shopls and gets a fresh
	 * adapter; higher values append to it. onLoadMore raises it before the request, and a failed
	 * request lowers it again.
	 */
	private int page=1;
	private View view;// 头部刷新列表
	/**
	 * Written by onPageSelected and by SlideShowTask, which wraps it modulo the image count; the
	 * handler field reads it to move the pager.
	 */
	private int currentItem = 0;// 当前图片的索引号
	
	private ViewPager viewPager;// android-support-v4中的滑动组件
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList;
	private RelativeLayout rlviewpager;
	
	private Handler handler;// 切换图片handler
	private ShopData4 spbd;
	/**
	 * shopls is the list the adapter shows. temshopls holds only the latest page: it is filled on
	 * the worker thread and copied into shopls on the main thread.
	 */
	private List<ShopBean> shopls;
	private List<ShopBean> temshopls;
	private DisplayMetrics dm;
	private int width;
	
	private ScheduledExecutorService scheduledExecutorService;// 为定时器
	
	private MyPagerAdapter pageadapter;// viewpager适配器
	private SlideShowTask task;
	
	public ImageLoader imageLoader;
	private String flag="";
	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy only if it still points to
	 * that instance.
	 */
	public static WaimaiTopAdvActivity3 waimai;//静态引用某些方法
	RelativeLayout viewPager111;

	/**
	 * Category entries shown in the strip, filled on the worker thread by getShopSource2 and
	 * handed to the adapter by message 33.
	 */
	private List<AdvBean> hordatalist=new ArrayList<AdvBean>();
	private HorizontalListView horlistview;
	private HorDataAdapter horadapter;
	/**
	 * Category id sent as shopcat; "0" matches the leading all-categories entry that
	 * getShopSource2 adds with id "0".
	 */
	private String sortid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_shoplist2);
		// Must run before the category strip is coloured further down, since it sets the color
		// field that strip uses.
		initColor();
		m=(MyApp)getApplicationContext();
		setTranslucentStatus();
		ArrayList<Activity> ls = m.getActivity();
		ls.add(this);
		//获取屏幕宽度
		getScreenDen();
		mcontext=this;
		waimai=this;
		advls = new ArrayList<AdvBean>();
		task = new SlideShowTask();
		flag = getIntent().getStringExtra("flag");
		
		pageadapter = new MyPagerAdapter();

		// ImageLoader is a process-wide singleton; this config loads images at reduced thread
		// priority, newest request first, and names disk-cache files by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mcontext)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		// Receives the empty messages that SlideShowTask sends from its scheduler thread, so the
		// page change itself happens on the main thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 当Handler消息队列中发送过来消息时，切换图片ViewPager
				super.handleMessage(msg);
				viewPager.setCurrentItem(currentItem);
			}
		};
		closebtn=(ImageView)findViewById(R.id.closebtn);
		
		horlistview=(HorizontalListView)findViewById(R.id.horlistview);
		horlistview.setBackgroundColor(Color.parseColor(color));
		horadapter=new HorDataAdapter(mcontext, hordatalist);
		horlistview.setAdapter(horadapter);
		// A tap is ignored while a load is running. Otherwise it marks the tapped category, stops
		// the carousel and reloads from page 1 with that category's id; onLoad later clears
		// is_loading.
		horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {				
				if (is_loading) {
					return;
				}
				is_loading = true;
				horadapter.changeSelected(arg2);
				sortid=hordatalist.get(arg2).GetId();
				stopPlay();
				page=1;
				getShopSource();
			}
		});
		LinearLayout search=(LinearLayout)findViewById(R.id.shopll);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(mcontext, SearchActivity.class);
				intent.putExtra("searchtab", "");
				startActivity(intent);				

			}
		});

		menu=(BottomMenu) findViewById(R.id.BottomMenu);
		// Any flag other than "bottom", including a missing one, shows the close button instead of
		// the bottom menu.
		if("bottom".equals(flag))
		{
			closebtn.setVisibility(View.GONE);
			menu.setVisibility(View.VISIBLE);
		}
		else
		{
			closebtn.setVisibility(View.VISIBLE);
			menu.setVisibility(View.GONE);
		}
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String shangouisshow = preferences.getString("shangouisshow","");
		String paotuiisshow = preferences.getString("paotuiisshow","");;
		menu.shangouShow(shangouisshow);
		menu.runShow(paotuiisshow);
		menu.SetOn("shangou");
		viewPager111=(RelativeLayout) findViewById(R.id.viewPager111);
		dotViewsList = new ArrayList<View>();	
		shopls=new ArrayList<ShopBean>();
		temshopls=new ArrayList<ShopBean>();
		
		ListViewOrder=(XListView)findViewById(R.id.listView1);
		
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		
		// The header holds the ad ViewPager and is added as a list header, so it scrolls with the
		// shops; rlviewpager is looked up inside this header.
		view = View.inflate(mcontext, R.layout.layout_head, null);
		rlviewpager=(RelativeLayout)view.findViewById(R.id.viewPager111);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setAdapter(pageadapter);
		ListViewOrder.addHeaderView(view);
		View.inflate(mcontext, R.layout.waimai3, null);
		
		// Shared static handler, created here on the main thread, so its messages and posted
		// runnables run there; msg.arg1 selects the case, with 3 for a shop page and 33 for
		// categories.
		h=new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				switch(msg.arg1)
				{
					case 111: //定位信息提示
						Util.alertdialog(mcontext,getString(R.string.location_msg),m.getMapname());
						break;
					case 39:
						onLoad();
						break;
					// Runs after getShopSource has filled advls and temshopls. The carousel is
					// hidden when there are no ads, rebuilt and its timer restarted. The new page
					// is then appended to shopls, which is cleared first on page 1. Example: page
					// 2 with 10 shops shown and 10 fetched leaves 20 in shopls and only notifies
					// the adapter.
					case 3:
						
						if(advls.size()==0)
						{
							rlviewpager.setVisibility(View.GONE);
						}else
						{
							rlviewpager.setVisibility(View.VISIBLE);
						}
						initUI(mcontext,advls);
												
						if(advls.size()==0)
						{
						}
						
						startPlay();
						if(page==1)
						{
							shopls.clear();
						}
						for(int i=0;i<temshopls.size();i++)
						{
							ShopBean cc=temshopls.get(i);
							shopls.add(cc);
						}
						//初始化适配器
						if(page==1)
						{
							// Page 1 builds a new ShopData4 over shopls, passing the screen width
							// from getScreenDen.
							spbd=new ShopData4(mcontext,shopls,getApplicationContext(),ListViewOrder,0,width);
							ListViewOrder.setAdapter(spbd);
							ListViewOrder.setPullLoadEnable(true);
						}else 
						{
							// Without an adapter from a first page there is nothing to notify, so
							// the case ends here right after onLoad.
							if(spbd==null)
							{
								onLoad();
								break;
							}
							spbd.notifyDataSetChanged();
						}
						onLoad();
						ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
						// The listener is set again with each page. It opens ShopGoodListActivity
						// for the shop whose shopls index is the row id arg3; goodlistmodule "0"
						// sends type "single", and any other value sends "even".
						ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								//传递商家id到商家模块，跳转页面
								int k=(int) arg3;
								Intent intent=new Intent();
								intent.putExtra("shopId",shopls.get(k).getShopId());
								intent.putExtra("openType",shopls.get(k).getOpenType());
								intent.putExtra("shopType",shopls.get(k).getShoptype());
								if(shopls.get(k).getGoodlistmodule().equals("0"))
								{
									intent.putExtra("type","single");
								}else{
									intent.putExtra("type","even");
								}
								intent.setClass(WaimaiTopAdvActivity3.this, ShopGoodListActivity.class);
								startActivity(intent);								
							}
						});
						
						break;
						
					case 33: //店铺分类
						// Gives the strip the filled category list, then loads a shop page for the
						// current page and sortid.
						horadapter.setData(hordatalist);
						getShopSource();
						break;
					case 2:
						Util.alertdialog(mcontext,getString(R.string.login_msg),getString(R.string.login_success));
						break;
				}
			}
		};
		bindbtn();
		getShopSource2();
	}
	/**
	 * Reads the theme colour from the "colors" preferences, defaulting to "#ff6e6e", and paints
	 * the top bar with it; Color.parseColor throws on a malformed stored value.
	 */
	private void initColor(){
		RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		SharedPreferences preference=getSharedPreferences("colors", Context.MODE_PRIVATE);
		color=preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		
		rl_top.setBackgroundColor(Color.parseColor(color));
		
		
	}
	/**
	 * Each onCreate replaces it. Worker threads send to it, and onRefresh and onLoadMore post
	 * their delayed loads on it.
	 */
	public static Handler h=null;//刷新

	public void bindbtn() {
		// The close button simply finishes this activity.
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView searchbtn=(ImageView)findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 *滑动广告图片设置
	 */
@SuppressLint("ResourceAsColor") private void initUI(Context context, List<AdvBean> advList) {
	// Rebuilds the carousel from scratch. The image list, the dot list and the dot container are
	// emptied, then each ad gets one centre-cropped ImageView and one 12×12 px dot, both with ids
	// counting from 0. Example: 3 ads give pages 0–2 and three white dots.
	dotViewsList.clear();
	imageViewsList.clear();
	int id = 0;
	LinearLayout v_LinearLayout = (LinearLayout) findViewById(R. id.v_LinearLayout);
	v_LinearLayout.removeAllViews();
	for (int i = 0; i < advList.size(); i++) {
		final ImageView view = new ImageView(context);
			// imageViewsList is only appended here. It is emptied at the start of each
			// initUI call.
			imageLoader.displayImage(advList.get(i).GetImg(),view);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setId(id);
		final String linkurl=advList.get(i).GetAct();
		final String title=advList.get(i).GetName();
		// A tap on an ad opens WebviewActivity with that ad's link as url and its name as title.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,WebviewActivity.class);
				intent.putExtra("url", linkurl);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});		
		imageViewsList.add(view);
		// 小点
		final View myview = new View(context);
		myview.setId(id);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12,
				12);
		lp.setMargins(5, 0, 5, 0);

		myview.setLayoutParams(lp);
		myview.setBackgroundResource(R.drawable.dotwhite);
		v_LinearLayout.addView(myview);
		if(dotViewsList.size()<advList.size())
			dotViewsList.add(myview);
		id++;
	}

	// getCount reads imageViewsList, so the pager must be notified after the rebuild; the page
	// listener is reattached on every call.
	pageadapter.notifyDataSetChanged();
	viewPager.setOnPageChangeListener(new MyPageChangeListener());
}

	/**
	 * Nothing starts once the activity is finishing. Each call creates a new single-thread
	 * executor whose first tick comes 1 s later, then every 4 s.
	 */
	private void startPlay() {
		if (isFinishing()) {
			return;
		}
		// 先停掉上一次的轮播，避免多个定时器同时切换
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(task,1,4,TimeUnit.SECONDS);
	}

	/**
	 * shutdown stops further ticks but keeps the field; the next startPlay replaces the executor.
	 */
	private void stopPlay() {
		if (scheduledExecutorService == null) {
			return;
		}
		scheduledExecutorService.shutdown();
	}

	/**
	 * 滑动图片面板切换
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// With no images it returns, which avoids a modulo by zero. Example: 3 images and
			// currentItem 2 give (2+1)%3 = 0, back to the first page.
			synchronized (viewPager) {
				int size = imageViewsList.size();
				if (size == 0) {
					return;
				}
				currentItem = (currentItem + 1) % size;
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * Fetches one shop page on a new thread for the current page and sortid, with location and
	 * adcode taken from MyApp. It returns false at once, before the request finishes; the result
	 * arrives as message 3, or on failure through the runnable posted at the end.
	 */
	public boolean getShopSource() {
		new Thread() {
			public void run() {
				super.run();
				// These lists are cleared on the worker thread before the request. The carousel
				// images and dots are cleared and rebuilt from advls on the main thread when
				// message 3 arrives.
				temshopls.clear();
				advls.clear();
				Message msg = new Message();
				boolean sent = false;
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=marketshop&lat="+ m.getLat()+ "&lng="+
				m.getLng()+ "&page="+ page+ "&datatype=json&adcode="+ m.getAdcode()+ "&shopcat=" + sortid ;
				String result = HttpConn.getStr(url, m);
				Log.e(">>>>getShopSource>1", url);
				try {
					JSONObject json = new JSONObject(result);
					// Message 3 is sent only when "error" is not "true" and "msg" is present. Any
					// JSONException in the shop list drops the whole page without message 3.
					if (!json.getString("error").equals("true")) {
						if(!json.isNull("msg"))
						{
							json = json.getJSONObject("msg");
							try{
							// Ads are parsed in their own try, so a missing or malformed imglist
							// leaves advls partly or wholly empty but still lets the shop list
							// load.
							JSONArray advjarray = json
									.getJSONArray("imglist");
							for (int i = 0; i < advjarray.length(); i++) {
								AdvBean ab = new AdvBean();
								ab.SetImg(advjarray.getJSONObject(i).getString("img"));//图片地址
								ab.SetAct(advjarray.getJSONObject(i).getString("linkurl"));//链接地址
								ab.SetName(advjarray.getJSONObject(i).getString("title"));//图片文字
								advls.add(ab);
							}
							}catch(JSONException E){}
							// Every listed key must be present in every shop and every
							// comgoodslist item, or the page is aborted. Pstime is filled from the
							// same "starttime" value as starttime.
							JSONArray jarray1 = json.getJSONArray("shoplist");
							for (int i = 0; i < jarray1.length(); i++) {
								ShopBean bb = new ShopBean();
								bb.setGoodlistmodule(jarray1.getJSONObject(i).getString("goodlistmodule"));
								bb.setShopId(jarray1.getJSONObject(i).getString("shopid"));
								bb.setShopName(jarray1.getJSONObject(i).getString("shopname"));
								bb.setJuLi(jarray1.getJSONObject(i).getString("juli"));
								bb.setLimitCost(jarray1.getJSONObject(i).getString("limitcost"));
								bb.setSellcount(jarray1.getJSONObject(i).getString("sellcount"));
								bb.setShopImg(jarray1.getJSONObject(i).getString("shopimg"));//商家图片
								bb.setOpenType(jarray1.getJSONObject(i).getString("opentype"));//商家营业状态
								bb.setsendtype(jarray1.getJSONObject(i).getString("sendtype"));
								Log.e("opentype----->>>",bb.getsendtype());
								bb.setpscost(jarray1.getJSONObject(i).getString("pscost"));//配送费
								bb.setstarttime(jarray1.getJSONObject(i).getString("starttime"));//起送时间
								bb.setarrivetime(jarray1.getJSONObject(i).getString("arrivetime"));//送达时间
								bb.setPoint(jarray1.getJSONObject(i).getString("point"));
								bb.setOpenType(jarray1
										.getJSONObject(i).getString("opentype"));
								bb.setPstime(jarray1.getJSONObject(i).getString("starttime"));
								bb.setShoptype(jarray1.getJSONObject(i).getString("shoptype"));
								bb.setIs_show_ztimg(jarray1.getJSONObject(i).getString("is_show_ztimg"));
								bb.setZtimg(jarray1.getJSONObject(i).getString("ztimg"));
								bb.setPsimg(jarray1.getJSONObject(i).getString("psimg"));
								
								List<ShopBean.GoodsinfoBean> hotdatass=new ArrayList<ShopBean.GoodsinfoBean>();
								JSONArray comgoodslist=jarray1.getJSONObject(i).getJSONArray("comgoodslist");
								// The loop index m shadows the MyApp field m inside this loop.
								for(int m=0;m<comgoodslist.length();m++)
								{
									ShopBean.GoodsinfoBean hotdata=new ShopBean.GoodsinfoBean();
									hotdata.setCost(comgoodslist.getJSONObject(m).getString("cost"));
									hotdata.setZhekou(comgoodslist.getJSONObject(m).getString("zhekou"));
									hotdata.setId(comgoodslist.getJSONObject(m).getString("id"));
									hotdata.setImg(comgoodslist.getJSONObject(m).getString("img"));
									hotdata.setIs_cx(comgoodslist.getJSONObject(m).getString("is_cx"));
									hotdata.setName(comgoodslist.getJSONObject(m).getString("name"));
									hotdata.setOldcost(comgoodslist.getJSONObject(m).getString("oldcost"));
									hotdatass.add(hotdata);
								}
								bb.setGoodsinfo(hotdatass);
								
								temshopls.add(bb);
							}
							msg.arg1 = 3;
							sent = true;
							h.sendMessage(msg);
						}						
						
					}
				} catch (JSONException e) {
				e.printStackTrace();
				}
				// onLoad touches the list views, so it is posted to h rather than called on this
				// worker thread. Example: load-more raised page from 2 to 3, and a failure sets it
				// back to 2, so the next attempt asks for page 3 again.
				if (!sent) {
					// Ends the loading state when no page arrived; a failed load-more steps back.
					h.post(new Runnable() {
						public void run() {
							if (page > 1) {
								page--;
							}
							onLoad();
						}
					});
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}	
		}.start();

		return false;
	}
	/**
	 * Fetches the categories on a new thread, puts an all-categories entry with id "0" first and
	 * sends message 33, returning false at once. If parsing fails or error is "true", no message
	 * is sent, so no shop page loads until a refresh or load-more triggers one.
	 */
	public boolean getShopSource2() {
		new Thread() {
			public void run() {
				super.run();
				hordatalist.clear();
				Message msg = new Message();
				String url = m.getWebConfig()+ "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				String result = HttpConn.getStr(url, m);
				Log.e(">>>>getShopSource>1>", url);
				try {
					JSONObject json = new JSONObject(result);
					if (!json.getString("error").equals("true")) {										
							JSONArray goodstype=json.getJSONArray("msg");
							AdvBean bean1=new AdvBean();
							bean1.SetName(getString(R.string.whole));
							bean1.SetId("0");
							hordatalist.add(bean1);
							for(int j=0;j<goodstype.length();j++){
								AdvBean bean2=new AdvBean();
								bean2.SetName(goodstype.getJSONObject(j).getString("name"));
								bean2.SetId(goodstype.getJSONObject(j).getString("id"));
								hordatalist.add(bean2);								
							}										
							msg.arg1 = 33;
							h.sendMessage(msg);															
					}
				} catch (JSONException e) {
				e.printStackTrace();
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}			
		}.start();

		return false;
	}
	/**
	 * Ends both the refresh and load-more indicators, stamps the refresh time and clears
	 * is_loading; it runs on the main thread from message 3, message 39 or the failure runnable.
	 */
	private void onLoad() {
		// 更新下拉刷新的图像
		ListViewOrder.stopRefresh();
		
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		is_loading=false;
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resets to page 1 and loads after a 500 ms delay on h; a refresh during a running load is
		// ignored.
		if (is_loading) {
			return;
		}
		is_loading = true;
		page = 1;
		
		h.postDelayed(new Runnable() {
			public void run() {
				
			getShopSource();
				}

		}, 500);
	}
	
	/**
	 * Formats the current time, with four spaces between date and time, for the list's refresh
	 * label.
	 */
	@SuppressLint("SimpleDateFormat") public String GetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new Date());
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is raised before the delayed request, and getShopSource's failure path lowers it
		// again.
		if (is_loading) {
			return;
		}
		is_loading = true;
		page++;
		h.postDelayed(new Runnable() {
			public void run() {
			getShopSource();
			}

		}, 500);
	}
	  public void setTranslucentStatus() {
		    // On API 19 and later sets the translucent status bar flag, then enables status bar
		    // tinting through SystemStatusManager.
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
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Stops the carousel timer and removes this activity from the app's activity list. The
		// static reference and the shared handler's pending messages are cleared only while waimai
		// still points here, so a newer instance's are left untouched.
		stopPlay();
		m.getActivity().remove(this);
		if (waimai == this) {
			waimai = null;
			h.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	/**
	 * viewpager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * The pages are the ImageViews in imageViewsList themselves. instantiateItem adds the
		 * stored view to the pager and returns it as the key, isViewFromObject compares by
		 * identity, and destroyItem removes the view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	/**
	 * viewpager页数监听事件
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Set true on settling and false on dragging, so on idle it tells whether the last motion
		 * was a settle. Example: with 3 pages, a drag at page 2 that reaches idle without settling
		 * moves to page 0, and one at page 0 moves to page 2.
		 */
		boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// On idle, wraps only if the last state was a drag rather than settling.
				// Going past the last page returns to the first, and going before the first jumps
				// to the last.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in step with manual swipes so that auto-play continues from the
			// visible page, then paints the dot at pos red and all others white.
			currentItem = pos;
			for (int index = 0;index < dotViewsList.size();index++) {
				if (index == pos) {		
					dotViewsList.get(pos)
							.setBackgroundResource(
									R.drawable.dotred);
				}else{
					dotViewsList.get(index)
					.setBackgroundResource(
							R.drawable.dotwhite);
				}
				
			}
		}
	}	

/**
 * Stores the screen width in pixels, which page 1 passes to ShopData4.
 */
@SuppressWarnings("deprecation")
private void getScreenDen()
{
	WindowManager manager=getWindowManager();
	dm=new DisplayMetrics();
	manager.getDefaultDisplay().getMetrics(dm);
	
	width=dm.widthPixels;
}

}
