/*
 * Shows a paged list of shops with a rotating image banner in the list header. onCreate builds the
 * views and the main-thread Handler h, then getShopSource fetches one page on a background thread.
 * It parses banner entries into advls and shops into temshopls, and posts a message whose arg1
 * code tells h what to do: 3 rebuilds the banner and merges the page into shopls, while 39 only
 * ends the loading state. Pull-to-refresh and load-more set page and the is_loading flag before
 * fetching, and onLoad clears the flag. A scheduled task advances currentItem every four seconds
 * and posts to a second handler that moves the pager.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bean.AdvBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorbetec.Lstview.XListView;

import data.ShopData3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 活动内的商家列表
 */
public class WaimaiActivity3 extends Activity implements XListView.IXListViewListener {
    /**
     * Application object: it keeps the list of open activities this screen joins and leaves, and
     * supplies the server base, coordinates and region code for the fetch URL.
     */
    MyApp app = null;
    private ShopData3 spbd;
    private Context mcontext;
    /**
     * shopls backs the adapter; temshopls holds only the page the worker thread just parsed, and h
     * copies it into shopls on the main thread.
     */
    private List<ShopBean> shopls, temshopls;
    private List<AdvBean> advls;
    private XListView ListViewOrder;
    /**
     * Points at the live instance; onCreate sets it and onDestroy clears it only if it still
     * points at this instance.
     */
    public static WaimaiActivity3 waimai;
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there; the fetch thread
     * sends it only codes 3 and 39.
     */
    public static Handler h = null; // 消息队列
    /**
     * Blocks a second refresh or load-more while one is pending; set in onRefresh and onLoadMore,
     * cleared in onLoad.
     */
    private boolean is_loading = false;
    /**
     * Page 1 means the fetched shops replace shopls, and any higher page means they are appended.
     */
    private int page = 1;
    public ImageLoader imageLoader;
    private List<View> dotViewsList; // 滚动图片广告点
    private List<ImageView> imageViewsList;
    // 定时任务
    private ScheduledExecutorService scheduledExecutorService;
    private Handler handler;
    /**
     * Written by the slideshow thread and by onPageSelected, and read by handler to move the
     * pager.
     */
    private int currentItem = 0; // 当前图片的索引号
    RelativeLayout viewPager111;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_shoplist2);
        // 初始化颜色
        initColor();
        // Registers this screen in the application's activity list; onDestroy removes it again.
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();
        ArrayList<Activity> list = app.getActivity();
        list.add(WaimaiActivity3.this);

        mcontext = WaimaiActivity3.this;
        waimai = WaimaiActivity3.this;
        advls = new ArrayList<>();

        // 图片缓存类的配置和初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mcontext).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader is a shared singleton, configured to run the most recently requested image
        // first (LIFO) and to keep one cached size per image in memory.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // Moves the pager to currentItem on the main thread each time SlideShowTask posts, because
        // the pager may only be changed from the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewPager.setCurrentItem(currentItem);
            }

        };

        // *********中部=搜索*********
        LinearLayout search = (LinearLayout) findViewById(R.id.shopll);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mcontext, SearchActivity.class);
                // Opens the search screen with an empty search tab value.
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });

        viewPager111 = (RelativeLayout) findViewById(R.id.viewPager111);
        // 一个装有图片广告的集合
        imageViewsList = new ArrayList<>();
        // 一个装有灰色圆点广告的集合
        dotViewsList = new ArrayList<>();
        shopls = new ArrayList<>();
        temshopls = new ArrayList<>();
        ListViewOrder = (XListView) findViewById(R.id.listView1);
        ListViewOrder.setPullLoadEnable(true);
        // With this activity as listener, pull gestures call onRefresh and onLoadMore below.
        ListViewOrder.setXListViewListener(this);
        // ********************************加入头部
        View view = View.inflate(mcontext, R.layout.layout_head, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // First header holds the banner ViewPager; initUI fills it later.
        ListViewOrder.addHeaderView(view);

        // ********************************加入第二个头部
        View dishes_particular_top = View.inflate(mcontext, R.layout.waimai3, null);
        // Second header follows the banner, so list positions start after both headers.
        ListViewOrder.addHeaderView(dishes_particular_top);

        // 消息队列
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 selects the action: 2 and 111 show dialogs, 3 and 33 merge a shop page, 39
                // only stops the loading indicators.
                switch (msg.arg1) {
                case 2:
                    Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
                    break;
                case 33:
                    // Clearing only on page 1 makes a refresh replace the list; for example, with
                    // 10 shops shown and a page-2 response of 10, shopls grows to 20.
                    if (page == 1) {
                        shopls.clear();
                    }
                    for (int i = 0; i < temshopls.size(); i++) {
                        ShopBean cc = temshopls.get(i);
                        shopls.add(cc);
                    }
                    if (page == 1) {
                        // ********************************************设置适配器
                        spbd = new ShopData3(mcontext, shopls, getApplicationContext(), ListViewOrder, 0);
                        ListViewOrder.setAdapter(spbd);
                        // ********************************************是否允许加载更多
                        ListViewOrder.setPullLoadEnable(true);
                    } else {
                        if (spbd == null)
                            return;
                        spbd.notifyDataSetChanged();
                    }

                    onLoad();
                    ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
                    // Setting the listener again replaces the previous one, so only the latest
                    // handler is active.
                    ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // k is the row id the adapter reports, used as an index into shopls;
                            // the position arg2 also counts the two header views.
                            int k = (int) arg3;
                            // 调用Intent跳转界面功能
                            Intent intent = new Intent();
                            intent.putExtra("shopid", shopls.get(k).getShopId());
                            intent.putExtra("shopname", shopls.get(k).getShopName());
                            intent.putExtra("shoptype", shopls.get(k).getShoptype());
                            intent.putExtra("open", shopls.get(k).getOpenType());
                            intent.putExtra("limitcost", shopls.get(k).getLimitCost());
                            intent.setClass(mcontext, ShopMarketDishesActivity.class);
                            startActivity(intent);
                            // *******************做一个ps的SharedPreferences
                            SharedPreferences userInfo = getSharedPreferences("pscost", MODE_PRIVATE);
                            // Stores the chosen shop's delivery cost under "ps" in the "pscost"
                            // preferences; commit writes synchronously before returning.
                            userInfo.edit().putString("ps", shopls.get(k).getpscost()).commit();

                        }

                    });
                    break;
                case 39:
                    // A failed or empty fetch stops the refresh and load-more indicators and
                    // clears is_loading without touching the list.
                    onLoad();
                    break;
                // 获取商家列表
                case 3: {
                    // ********************************************如果总数为0，隐藏头部的滚动条
                    initUI(mcontext, advls);
                    if (advls.size() == 0) {
                        viewPager111.setVisibility(View.GONE);
                    }
                    // ********************************************设置轮播
                    startPlay();

                    if (page == 1) {
                        shopls.clear();
                    }
                    for (int i = 0; i < temshopls.size(); i++) {
                        ShopBean cc = temshopls.get(i);
                        shopls.add(cc);
                    }
                    if (page == 1) {
                        // ********************************************设置适配器
                        spbd = new ShopData3(mcontext, shopls, getApplicationContext(), ListViewOrder, 0);
                        ListViewOrder.setAdapter(spbd);
                        // ********************************************是否允许加载更多
                        ListViewOrder.setPullLoadEnable(true);
                    } else {
                        if (spbd == null)
                            return;
                        spbd.notifyDataSetChanged();
                    }

                    onLoad();
                    ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
                    ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            int k = (int) arg3;
                            // 调用Intent跳转界面功能
                            Intent intent = new Intent();
                            intent.putExtra("shopid", shopls.get(k).getShopId());
                            intent.putExtra("shopname", shopls.get(k).getShopName());
                            intent.putExtra("shoptype", shopls.get(k).getShoptype());
                            intent.putExtra("open", shopls.get(k).getOpenType());
                            intent.putExtra("limitcost", shopls.get(k).getLimitCost());
                            // Picks the target screen from two fields: goodlistmodule "0" with
                            // shoptype "0" opens ShopDishesActivity, "0" with any other shoptype
                            // opens ShopDishesActivity2; any other module with shoptype "0" opens
                            // ShopMarketDishesActivity2, otherwise ShopMarketDishesActivity.
                            if (shopls.get(k).getGoodlistmodule().equals("0")) {
                                if (shopls.get(k).getShoptype().equals("0")) {
                                    intent.setClass(WaimaiActivity3.this, ShopDishesActivity.class);
                                } else {
                                    intent.setClass(WaimaiActivity3.this, ShopDishesActivity2.class);
                                }
                            } else {
                                if (shopls.get(k).getShoptype().equals("0")) {
                                    intent.setClass(WaimaiActivity3.this, ShopMarketDishesActivity2.class);
                                } else {
                                    intent.setClass(WaimaiActivity3.this, ShopMarketDishesActivity.class);
                                }
                            }
                            startActivity(intent);
                            // *******************做一个ps的SharedPreferences
                            SharedPreferences userInfo = getSharedPreferences("pscost", MODE_PRIVATE);
                            userInfo.edit().putString("ps", shopls.get(k).getpscost()).commit();

                        }

                    });
                }
                    break;
                case 111:
                    // Shows the location message with the map name held by the application.
                    Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
                    break;
                }
            }
        };
        /*
         * 绑定点击事件按钮
         */
        bindbtn();
        // 获取推荐商家
        getShopSource();
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no color is stored; parseColor throws
        // IllegalArgumentException on a string it cannot read.
        String color = preference.getString("color", "#ff6e6e");
        // 搜索框的名称
        preference.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 绑定点击事件按钮
     */
    public void bindbtn() {
        // **关闭按钮**
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends this screen; onDestroy then stops the slideshow and unregisters it.
                finish();
            }
        });
        // ************搜索按钮
        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    // *****************初始化广告栏
    private void initUI(Context context, List<AdvBean> advList) {
        // Both lists and the dot row are emptied first, so calling this again after each fetch
        // does not stack old banners or dots.
        dotViewsList.clear();
        imageViewsList.clear();
        int k = 0;
        LinearLayout v_LinearLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
        // ********************移除水平放左方控件的所有视图
        v_LinearLayout.removeAllViews();
        for (int i = 0; i < advList.size(); i++) {
            final ImageView view = new ImageView(context);
            imageLoader.displayImage(advList.get(i).GetImg(), view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view id is the banner's index, matching the id given to its dot.
            view.setId(k);
            final String linkurl = advList.get(i).GetAct();
            final String title = advList.get(i).GetName();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each banner opens a web page built from that entry's link and title,
                    // captured per iteration.
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", linkurl);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            // imageViewsList is cleared at the start of this method, so the pager pages match
            // advList.
            imageViewsList.add(view);
            // 创建一个点view
            View myview = new View(context);
            myview.setId(k);
            // Dot size and margins are raw pixels: 12 by 12 with 5 on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(5, 0, 5, 0);
            myview.setLayoutParams(lp);
            // 设置该view背景图片为灰色
            myview.setBackgroundResource(R.drawable.dotwhite);
            // 将view加入到LinearLayout下
            v_LinearLayout.addView(myview);
            // 灰色点的集合
            if (dotViewsList.size() < advList.size()) {
                dotViewsList.add(myview);
            }
            k++;
        }
        // 设置适配器
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    // *******************设置定时任务，自动播放
    private void startPlay() {
        // 停止之前的轮播，避免重复的定时任务
        if (scheduledExecutorService != null) {
            // Stops the previous schedule so that only one slideshow timer runs after each
            // rebuild.
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First advance after 1 second, then every 4 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);

    }

    /******************* 设置广告内容样式及点击事件 **********************/
    // 图片广告适配器
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when both are the same ImageView object.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /** 设置监听器 实现页面切换 **/
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True while the pager is settling into place, false after a user drag starts.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                isAutoPlay = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 自动滚动
                isAutoPlay = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:// 滚动结束
                // At rest and not settling, the pager wraps around: with 3 banners, resting on
                // index 2 jumps to 0, and resting on 0 jumps to 2.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                    viewPager.setCurrentItem(0);
                } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // 更新小圆点
            currentItem = pos;
            // Marks the dot at pos red and every other dot white; currentItem is synced so the
            // slideshow continues from the page the user chose.
            for (int i1 = 0; i1 < dotViewsList.size(); i1++) {
                if (i1 == (pos)) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dotred);
                } else {
                    dotViewsList.get(i1).setBackgroundResource(R.drawable.dotwhite);
                }
            }
        }
    }

    /**
     * Always returns false at once; results arrive later through messages to h.
     */
    public boolean getShopSource() {
        // 开启线程传递网络数据
        Thread mythd = new Thread() {
            @Override
            public void run() {
                super.run();
                // Every fetch empties the temporary shop list and the banner entries. Only the page
                // just fetched is merged into shopls, and the banner is rebuilt from this
                // response.
                temshopls.clear();

                // 清空已有数据
                advls.clear();
                // 消息
                Message msg = new Message();
                // 获取GPS位置
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=marketshop&lat=" + app.getLat() + "&lng=" + app.getLng() + "&page="
                        + page + "&datatype=json&adcode=" + app.getAdcode();
                // Blocking network call, so it must stay off the main thread.
                String str = HttpConn.getStr(url, app);
                Log.e(">>>>getShopSource>1", url);
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    // A missing "error" key throws and reaches the catch below, which also sends
                    // 39.
                    if (json.getString("error").equals("true") || json.isNull("msg")) {
                        msg.arg1 = 39;
                        h.sendMessage(msg);
                        return;
                    }
                    json = json.getJSONObject("msg");
                    try {
                        // The banner list is optional: a missing imglist or a bad entry is dropped
                        // silently, and entries parsed before it stay in advls.
                        JSONArray advjarray = json.getJSONArray("imglist");
                        for (int i = 0; i < advjarray.length(); i++) {
                            AdvBean ab = new AdvBean();
                            ab.SetImg(advjarray.getJSONObject(i).getString("img"));
                            ab.SetAct(advjarray.getJSONObject(i).getString("linkurl"));
                            ab.SetName(advjarray.getJSONObject(i).getString("title"));
                            advls.add(ab);
                        }
                    } catch (JSONException e4) {

                    }

                    // shoplist is required. If it is missing, the exception goes to the outer
                    // catch, which only ends the loading state.
                    JSONArray jarray1 = json.getJSONArray("shoplist");
                    for (int i = 0; i < jarray1.length(); i++) {
                        ShopBean bb = new ShopBean();
                        bb.setGoodlistmodule(jarray1.getJSONObject(i).getString("goodlistmodule"));
                        bb.setShopId(jarray1.getJSONObject(i).getString("shopid"));
                        bb.setShopName(jarray1.getJSONObject(i).getString("shopname"));
                        bb.setJuLi(jarray1.getJSONObject(i).getString("juli"));
                        bb.setLimitCost(jarray1.getJSONObject(i).getString("limitcost"));
                        bb.setSellcount(jarray1.getJSONObject(i).getString("sellcount"));
                        bb.setShopImg(jarray1.getJSONObject(i).getString("shopimg"));// shopimg
                        bb.setOpenType(jarray1.getJSONObject(i).getString("opentype"));
                        bb.setsendtype(jarray1.getJSONObject(i).getString("sendtype"));
                        Log.e("opentype----->>>",bb.getsendtype());
                        bb.setpscost(jarray1.getJSONObject(i).getString("pscost"));
                        bb.setstarttime(jarray1.getJSONObject(i).getString("starttime"));
                        bb.setarrivetime(jarray1.getJSONObject(i).getString("arrivetime"));
                        bb.setPoint(jarray1.getJSONObject(i).getString("point"));
                        bb.setaddress(jarray1.getJSONObject(i).getString("address"));
                        bb.setOpenType(jarray1.getJSONObject(i).getString("opentype"));
                        bb.setPstime(jarray1.getJSONObject(i).getString("starttime"));
                        bb.setShoptype(jarray1.getJSONObject(i).getString("shoptype"));
                        bb.setPsimg(jarray1.getJSONObject(i).getString("psimg"));
                        /**
                         * 活动
                         */
                        JSONArray arraycx = jarray1.getJSONObject(i).getJSONArray("cxlist");
                        List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
                        if (arraycx != null && arraycx.length() > 0) {
                            for (int j = 0; j < arraycx.length(); j++) {
                                ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
                                // controltype 1 to 4 sets the discount, online pay, subtract or
                                // ticket label; when two entries share a type, the later name
                                // wins, and every entry, whatever its type, is also added to
                                // activityBeans.
                                String checketypeString = arraycx.getJSONObject(j).getString("controltype");
                                if (checketypeString.equals("1")) {
                                    bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
                                } else if (checketypeString.equals("2")) {
                                    bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
                                } else if (checketypeString.equals("3")) {
                                    bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
                                } else if (checketypeString.equals("4")) {
                                    bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
                                }

                                shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
                                shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));
                                activityBeans.add(shopdetActivityBean);
                            }
                        }
                        bb.setActivityBeans(activityBeans);
                        temshopls.add(bb);
                    }
                    // Code 3 tells h to rebuild the banner and merge temshopls into shopls.
                    msg.arg1 = 3;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 39;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                // Only delegates to Thread.start.
                super.start();
            }
        };
        mythd.start();
        return false;
    }

    private void onLoad() {
        // Ends both pull indicators, stamps the time, and unlocks the next refresh or load-more.
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    @Override
    public void onRefresh() {
        if (!is_loading) {
            is_loading = true;
            // Resets to the first page before fetching so case 3 clears shopls.
            page = 1;
            // Waits 500 ms on the main thread, then getShopSource starts its own worker thread.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }

    }

    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // Uses 24-hour "HH" and four spaces between date and time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    @Override
    public void onLoadMore() {
        if (!is_loading) {
            is_loading = true;
            // page is raised before fetching, so the response is appended to shopls.
            page++;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }

    }

    /**
     * 重写点击返回响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press finishes the screen; returning false leaves the event
        // unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            finish();
        }
        return false;

    }

    /* 添加手机沉浸式状态栏 */
    public void setTranslucentStatus() {
        // From KITKAT on, the status bar is made translucent before the tint manager colors it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            // shutdownNow stops the slideshow so no further ticks post to handler after the screen
            // is gone.
            scheduledExecutorService.shutdownNow();
        }
        app.getActivity().remove(this);
        // Clears the static reference only if a newer instance has not replaced it.
        if (waimai == this) {
            waimai = null;
        }
    }

    // *************实现定时任务的类
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Locking on the pager keeps one tick's read and update of currentItem together.
            synchronized (viewPager) {
                int size = imageViewsList.size();
                if (size == 0) {
                    return;
                }
                // Wraps to the first image: with 3 images and currentItem 2, the next value is 0.
                currentItem = (currentItem + 1) % size;
                // The tick runs on the executor thread, so the page change is posted to handler on
                // the main thread.
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
