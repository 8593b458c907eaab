/*
 * Shows one shop's detail screen, with two swipeable pages (evaluation and merchant) under a
 * sticky header that is filled in from a shop-info request. onCreate binds the views and builds
 * the pager. It then sets up the shared ImageLoader and creates the static Handler h, and only
 * after that starts a worker thread that downloads the shop info. Each worker thread reports back
 * to h with a code in arg1 (1 server error, 2 load failure, 3 shop info ready, 8 or 9 collect
 * added or removed, 10 advance promotion), and h updates the views on the main thread. The collect
 * state is kept as a "0"/"1" string that the heart icon switches through add and delete requests.
 * A second Handler and h pass messages back and forth to rotate the promotion line every three
 * seconds.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.Main_ShopActivitysAdapter2;

import frament.FramentEvaluate;
import frament.FramentMerchant;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import myview.RootScroller;
import myview.StickyLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

/**
 * Implements OnGiveUpTouchEventListener so the StickyLayout asks giveUpTouchEvent whether the
 * current page is scrolled to its top before it takes a drag for itself.
 */
public class ShopDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, StickyLayout.OnGiveUpTouchEventListener {
    private LinearLayout colorBar;
    private LinearLayout ll_orderdishes, ll_evaluate, ll_shop, ll_1, ll_2, ll_3, closebtn, image_view, ll_subtract;
    private TextView tv_orderdishes, tv_evaluate, tv_shop;
    private ArrayList<Fragment> fragments;
    private FragmentManager fm;
    private TextView shop_title, tv_limit, tv_pscost, tv_time, tv_notic, tv_cx, tv_cxnum;
    private Context context;
    private ImageView shopimg, cximg, iv_coll;
    private String shopname = "";
    private String shopid = "";
    public ImageLoader imageLoader;
    private String pscost;
    private String maketime;
    /**
     * Stays "" until shop info arrives, then becomes "1" (collected) or "0" (not collected); while
     * it is "" a heart click sends no request.
     */
    private String collect = "";
    private String notice_info;
    private RootScroller mScrollView;
    /**
     * Points to the live instance so it can be reached statically; onDestroy clears it only when
     * it still refers to the instance being destroyed.
     */
    public static ShopDishesActivity2 shopord = null;
    private FramentEvaluate framentEvaluate;
    private FramentMerchant framentMerchant;
    public static CustomViewPager viewPager;
    public static View ll_cart;
    String shoplogo;
    private String color;
    private LinearLayout ll_cart_top;
    /**
     * Static receiver for every worker-thread result, switched on msg.arg1 rather than msg.what;
     * onDestroy swaps it for a plain Handler that ignores messages.
     */
    public static Handler h = null;
    ShopBean shopBean;
    MyApp app = null;
    private View popView;
    private PopupWindow popWin;
    /**
     * Minimum order price as text; onCreate resets it to "0" and getShopSource overwrites it with
     * the server's limitcost.
     */
    public static String limitcost;
    String open;
    /**
     * Promotions parsed from the "cxlist" array; the header line, the popup list and the rotation
     * index all read this list.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<>();
    /**
     * Index of the promotion currently shown in the header; case 10 of h moves it forward and
     * wraps it back to 0 after the last entry.
     */
    private int activityIndex = 0;
    /**
     * True until the first shop-info message has been handled, so the promotion rotation loop is
     * started only once.
     */
    private boolean notic = true;
    private StickyLayout stickyLayout;

    /**
     * Must run after setContentView and initData, because it looks up views in the inflated layout
     * and later code reads context. It themes the header from the saved "colors" preference.
     */
    private void initView() {
        tv_limit = (TextView) findViewById(R.id.shopinstro);
        tv_pscost = (TextView) findViewById(R.id.pscost);
        tv_time = (TextView) findViewById(R.id.time);
        tv_notic = (TextView) findViewById(R.id.tv_sellcount);
        tv_cx = (TextView) findViewById(R.id.name);
        tv_cxnum = (TextView) findViewById(R.id.youhuiname);
        shopimg = (ImageView) findViewById(R.id.shopimg);
        cximg = (ImageView) findViewById(R.id.img);
        ll_cart = findViewById(R.id.ll_cart);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        shop_title = (TextView) findViewById(R.id.shop_title);
        ll_subtract = (LinearLayout) findViewById(R.id.ll_subtract);
        ll_1 = (LinearLayout) findViewById(R.id.ll1);
        ll_2 = (LinearLayout) findViewById(R.id.ll2);
        ll_3 = (LinearLayout) findViewById(R.id.ll3);
        iv_coll = (ImageView) findViewById(R.id.heart);

        ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
        ll_orderdishes.setVisibility(View.GONE);// 只有评价和商家两页
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        colorBar=(LinearLayout)findViewById(R.id.llllll);
        ll_cart_top=(LinearLayout)findViewById(R.id.ll_cart_top);
        LinearLayout sticky_header=(LinearLayout)findViewById(R.id.sticky_header);
        //黏性效果
        stickyLayout= (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        SharedPreferences preference=getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no theme has been saved. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so the stored value has to be a
        // colour string such as "#RRGGBB".
        color = preference.getString("color","#ff6e6e");
        String colorName = preference.getString("colorName", "");
        colorBar.setBackgroundColor(Color.parseColor(color));
        tv_evaluate.setTextColor(Color.parseColor(color));
        // ll_2 is the indicator under the evaluation tab; it starts highlighted because page 0 of
        // the pager is the evaluation page.
        ll_2.setBackgroundColor(Color.parseColor(color));
        sticky_header.setBackgroundColor(Color.parseColor(color));
        ll_subtract.setBackgroundColor(Color.parseColor(color));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdishes2);
        Log.e("Activity:", getClass().getName().toString());
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();

        // initData sets context first, because the ImageLoader configuration below and the tab
        // colouring in onPageSelected both use it.
        initData();
        initView();
        Intent intent = getIntent();
        // shopid from the launching Intent goes into every request URL, so it must be read before
        // getShopSource is called at the end of onCreate.
        this.shopid = intent.getStringExtra("shopid");
        this.shopname = intent.getStringExtra("shopname");
        open = intent.getStringExtra("open");
        // Sets the fee and the minimum price to "0" so they hold defined values until the server
        // response replaces them.
        pscost = "0";
        ShopDishesActivity2.limitcost = "0";

        // Adds this screen to the application's activity list; onDestroy takes it out again.
        ArrayList<Activity> activityList = app.getActivity();
        activityList.add(this);

        shop_title.setText(shopname);
        shopord = this;
        onsetOncliclistener();
        LinearLayout layout = (LinearLayout) findViewById(R.id.llllll);
        fragments = new ArrayList<Fragment>();

        // 将所有的fragment存集合中
        fragments.clear();
        framentEvaluate = new FramentEvaluate();
        framentMerchant = new FramentMerchant();

        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        // The adapter is also the page-change listener, so the tab colours follow both swipes and
        // tab clicks.
        MyPageListAdpter adpter = new MyPageListAdpter(getSupportFragmentManager(), fragments);
		// 设置viewpager
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		// 设置adapter
        viewPager.setAdapter(adpter);
		// 设置接听器
        viewPager.setOnPageChangeListener(adpter);

		// Sets up the global ImageLoader with lower-priority worker threads, LIFO order so the
		// most recently requested images load first, and MD5-hashed disk cache file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

        // h has to exist before getShopSource starts, because the worker thread posts its result
        // straight to it.
        h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 100:
                        Log.e("xxx", "shuxing");
                        break;
                    case 99:
                        Log.e("xxx", "shuxing");
                        break;
                    // For an error reply, obj holds the server's msg text; only "nologin" leads
                    // anywhere (the login screen), and any other error text is dropped.
                    case 1:
                        try {
                            if (msg.obj.toString().equals("nologin")) {
                                startActivity(new Intent(ShopDishesActivity2.this,
                                        LoginActivity.class));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        Toast.makeText(ShopDishesActivity2.this, getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
                        break;
                    // Runs after the worker thread has stored shopBean, pscost, maketime,
                    // notice_info, shoplogo, limitcost, collect and activityBeans, and copies them
                    // into the header views.
                    case 3:
                        Mylog.e("收藏标记", collect);
                        if(shopBean!=null) {
                            shop_title.setText(shopBean.getShopName());
                        }
                        if(collect.equals("1")){
                            iv_coll.setImageResource(R.drawable.collect2);
                        }
                        SharedPreferences userInfo = getSharedPreferences("pscost", Context.MODE_PRIVATE);
                        // Saves the delivery fee under "ps" in the "pscost" preferences so it can
                        // be read after this screen.
                        userInfo.edit().putString("ps", pscost).commit();
                        tv_limit.setText(getString(R.string.start_price) + app.getMoneysign() + ShopDishesActivity2.limitcost);
                        tv_pscost.setText(getString(R.string.distribution_fee) + app.getMoneysign() + pscost);
                        tv_notic.setText(notice_info);
                        tv_time.setText(maketime + getString(R.string.minute));
                        Mylog.e("收藏标记3333333", "起送价" + app.getMoneysign() + ShopDishesActivity2.limitcost);
                        // A logo value that contains "://" is taken as a full URL; otherwise it is
                        // treated as a path and appended to app.getWebConfig(), e.g.
                        // "/upload/a.png" becomes the configured base plus "/upload/a.png".
                        if (shoplogo.contains("://")) {
                            imageLoader.displayImage(shoplogo, shopimg, MyApp.getDefaultOptions());
                        } else {
                            imageLoader.displayImage(app.getWebConfig() + shoplogo, shopimg, MyApp.getDefaultOptions());
                        }

                        // When promotions exist, the header shows the first name and the count.
                        // The first time, it starts the rotation by sending what=1 to handler. It
                        // then grows the sticky header by its measured height plus 26 dp, so the
                        // promotion row fits.
                        if (activityBeans.size() > 0) {
                            tv_cx.setText(activityBeans.get(0).getName());
                            tv_cxnum.setText(activityBeans.size() + getString(R.string.number_discount));
                            if (notic) {
                                Message msg1 = new Message();
                                msg1.what = 1;
                                handler.sendMessage(msg1);
                            }
                            ll_subtract.setVisibility(View.VISIBLE);
                            LinearLayout sticky_header= (LinearLayout) findViewById(R.id.sticky_header);
                            stickyLayout.setHeaderHeight(sticky_header.getMeasuredHeight()+ShopDishesActivity2.dip2px(context,26),true);
                        } else {
                            ll_subtract.setVisibility(View.GONE);
                        }
                        // Cleared after the first shop-info message, so another message with code
                        // 3 cannot start a second rotation loop.
                        notic = false;
                        // The notice text and the promotion row both open the same popup through
                        // doView.
                        tv_notic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doView(view);
                            }
                        });
                        ll_subtract.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doView(view);
                            }
                        });
                        break;
                    // The add-collect request succeeded: the heart shows as filled and collect
                    // becomes "1", so the next click deletes.
                    case 8:
                        iv_coll.setImageResource(R.drawable.collect2);
                        Toast.makeText(ShopDishesActivity2.this, getString(R.string.collection_success), Toast.LENGTH_LONG)
                                .show();
                        collect = "1";
                        break;
                    // The delete-collect request succeeded: the heart shows as empty and collect
                    // becomes "0", so the next click adds.
                    case 9:
                        iv_coll.setImageResource(R.drawable.shopheart);
                        Toast.makeText(context, getString(R.string.cancel_collection), Toast.LENGTH_LONG)
                                .show();
                        collect = "0";
                        break;
                    // One step of the rotation loop. The index wraps cyclically, e.g. with 3
                    // promotions it goes 0→1→2→0. The step then asks handler to show the next
                    // entry 3000 ms later.
                    case 10:
                        if (activityIndex < activityBeans.size() - 1) {
                            activityIndex = activityIndex + 1;
                        } else {
                            activityIndex = 0;
                        }
                        handler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    default:
                        break;
                }
            }
        };
        getShopSource();
    }
    /**
     * Turns density-independent pixels into pixels by multiplying by the screen density and adding
     * 0.5 before truncating, so the result is rounded. Example: 26 dp at density 2.75 gives 71.5 +
     * 0.5 = 72 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Builds a fresh popup each time it is called. The popup takes 5/6 of the display in each
     * direction (e.g. 1080×1920 gives 900×1600) and shows the shop name, logo, notice and full
     * promotion list, with the window behind it dimmed.
     */
    private void doView(View view) {
        LayoutInflater factory = LayoutInflater.from(this);
        popView = factory.inflate(R.layout.pop_shop, null);
        Log.e("xxxx", "促销信息");
        Display display = getWindowManager().getDefaultDisplay();

        System.out.println("width-display :" + display.getWidth());
        System.out.println("heigth-display :" + display.getHeight());
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        int widths = display.getWidth() * 5 / 6;
        int heights = display.getHeight() * 5 / 6;
        popWin = new PopupWindow(popView, widths, heights, true);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        ImageView btn_close = (ImageView) popView.findViewById(R.id.shopx);
        ImageView shopimg2 = (ImageView) popView.findViewById(R.id.shopimg);
        ListView lv = (ListView) popView.findViewById(R.id.main_item_listview);
        TextView tv_sellcount = (TextView) popView.findViewById(R.id.tv_sellcount);
        TextView shop_title_neirong = (TextView) popView.findViewById(R.id.shop_title);
        View splitView = popView.findViewById(R.id.view_split);

        shop_title_neirong.setText(shopname);

        // Same logo rule as case 3 of h (full URL when it contains "://", otherwise base URL plus
        // path), here with a null check on shoplogo.
        if (shoplogo != null && shoplogo.contains("://")) {
            imageLoader.displayImage(shoplogo, shopimg2);
        } else {
            imageLoader.displayImage(app.getWebConfig() + shoplogo, shopimg2);
        }
        tv_sellcount.setText(getString(R.string.shop_notices) + notice_info);
        Mylog.d("zongshu", activityBeans.size() + "hhhhhh");

        Main_ShopActivitysAdapter2 listAdapters = new Main_ShopActivitysAdapter2(this, activityBeans);
        lv.setAdapter(listAdapters);
        // Sizes the ListView to the sum of its measured rows plus the dividers between them, so
        // every promotion shows without the list scrolling on its own. Example: 3 rows of 60 px
        // with 2 px dividers gives 180 + 2×2 = 184 px.
        if (activityBeans.size() > 0) {
            splitView.setVisibility(View.VISIBLE);
            int totalHeight = 0;
            for (int i = 0; i < listAdapters.getCount(); i++) {
                View listItem = listAdapters.getView(i, null, lv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = totalHeight + lv.getDividerHeight() * (listAdapters.getCount() - 1);
            lv.setLayoutParams(params);
        } else {
            splitView.setVisibility(View.GONE);
        }

        // Lowers the activity window's alpha to 0.7 while the popup is up; the dismiss listener
        // below sets it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;//设置透明度
        getWindow().setAttributes(lp);
        popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // The alpha is restored here rather than in the close button, so closing through the
        // button and closing by an outside touch both undo the dimming.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("xxxxonDismiss", "促销信息");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * Inverse of dip2px: divides pixels by the density and rounds by adding 0.5 before truncating,
     * e.g. 72 px at density 2.75 gives 26.18 + 0.5, which becomes 26 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Every clickable header item gets its own instance of the same listener, which dispatches on
     * the view id.
     */
    private void onsetOncliclistener() {
        ll_orderdishes.setOnClickListener(new mOnclistner());
        ll_evaluate.setOnClickListener(new mOnclistner());
        ll_shop.setOnClickListener(new mOnclistner());
        closebtn.setOnClickListener(new mOnclistner());
        iv_coll.setOnClickListener(new mOnclistner());
    }

    /**
     * Both the order and the evaluation tabs select page 0, since the pager holds only the
     * evaluation and merchant pages.
     */
    private class mOnclistner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_orderdishes:// 点餐
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.ll_evaluate:// 评价
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.ll_shop:// 商家
                    viewPager.setCurrentItem(1);
                    break;
                // The two checks cannot both be true for the same click, because collect only
                // changes later, when h receives code 8 or 9.
                case R.id.heart:
                    if (collect.equals("0")) {
                        Log.e("HHHHHHHHHHHHHHHHHH", collect + "");
                        getShopSource1();
                    }
                    if (collect.equals("1")) {
                        Log.e("HHHHHHHHisCollection", collect + "");
                        Log.e("HHHHHHHHHHHHHHHHHH", collect + "");
                        deletShop();
                    }
                    break;
            }
        }

    }

    /**
     * Sends the delete-collect request on a new thread. It reads uid and password from the
     * "userInfo" preferences, URL-encodes the password, and reports to h with code 1 for a server
     * error, 2 for a null msg or unparsable JSON, and 9 for success.
     */
    private void deletShop() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Message msg = new android.os.Message();
                SharedPreferences preferences = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="
                        + uid + "&pwd=" + Uri.encode(pwd) + "&collectid="
                        + shopid;
                // keep the password out of the log
                String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");

                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
                Log.e("YYYYYYYYYYYYYYYY", logUrl+"");
                // Blocking network call, which is why this runs off the main thread; the reply is
                // parsed as a JSON object with "error" and "msg" fields.
                String str = HttpConn.getStr(url, app);
                Log.e("str----------------", str);

                try {
                    JSONObject json = new JSONObject(str);

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msg.obj = str;
                            msg.arg1 = 9;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
    }

    /**
     * Must run before initView and before the ImageLoader configuration, which needs context to be
     * set.
     */
    private void initData() {
        context = this;
        fm = getSupportFragmentManager();
    }


    /**
     * The RadioGroup callback only logs the evaluation id; tab switching is done by mOnclistner
     * and the pager listener.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_evaluate) {//评价
            Log.e(">>>>>>>>>>>>>", "0");
        }
    }

    /**
     * Returns false at once; the real result arrives later, when the worker thread fills the
     * fields and posts code 3 to h (or code 1 or 2 on failure).
     */
    public boolean getShopSource() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Message msg = new android.os.Message();
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", Context.MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // The request carries the shop id, the login pair and the app's current latitude
                // and longitude.
                String url = ShopDishesActivity2.this.app.getWebConfig()
                        + "/index.php?ctrl=app&action=newshopinfo&shopid="
                        + shopid + "&ios=marketos&datatype=json&uid=" + uid
                        + "&pwd=" + Uri.encode(pwd) + "&lat=" + app.getLat() + "&lng="
                        + app.getLng();
                // keep the password out of the log
                String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource" + logUrl);
                String str = HttpConn.getStr(url, app);
                Mylog.d("shopdishes----------------", str);
                try {
                    JSONObject json = new JSONObject(str);
                    // The string "true" in "error" marks a server error, whose "msg" text is
                    // passed on as obj; a missing or null "msg" counts as a load failure.
                    if (json.getString("error").equals("true")) {
                        Mylog.e("收藏标记errr1", "111111111");
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            Mylog.e("收藏标记errr2", "baba");
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            JSONObject obj = json.getJSONObject("msg");
                            JSONObject shopinfo = obj.getJSONObject("shopinfo");
                            shopBean = new ShopBean();
                            shopBean.setShopName(shopinfo.getString("shopname"));
                            shopBean.setPoint(shopinfo.getString("point"));
                            shopBean.setPspoint(shopinfo.getString("pspoint"));
                            // point and pspoint are saved in the "points" preferences as well as
                            // in shopBean, so they can be read outside this screen.
                            SharedPreferences sp = getSharedPreferences("points",
                                    Context.MODE_PRIVATE);
                            sp.edit().putString("point", shopinfo.getString("point")).commit();
                            sp.edit().putString("pspoint", shopinfo.getString("pspoint")).commit();
                            Mylog.d("shopdishes----------------", "pspoint---------------------" + shopinfo
                                    .getString("pspoint"));
                            Mylog.d("shopdishes----------------", "point---------------------" + shopinfo
                                    .getString("point"));
                            open = shopinfo.getString("opentype");
                            pscost = shopinfo.getString("pscost");
                            maketime = shopinfo.getString("arrivetime");
                            // If arrivetime comes back empty or as the text "null", it is set to
                            // "0" so the delivery-time label reads "0" plus the minute suffix.
                            if (maketime.equals("") || maketime.isEmpty()
                                    || maketime.equals("null")) {
                                maketime = "0";
                            }
                            notice_info = shopinfo.getString("notice_info");
                            shoplogo = shopinfo.getString("shoplogo");
                            ShopDishesActivity2.limitcost = shopinfo.getString("limitcost");
                            // getJSONArray throws JSONException when "cxlist" is absent, which
                            // sends the whole load down the code 2 failure path even if shopinfo
                            // parsed.
                            JSONArray arraycx = obj.getJSONArray("cxlist");

                            if (arraycx != null && arraycx.length() > 0) {
                                for (int j = 0; j < arraycx.length(); j++) {
                                    ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
                                    shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
                                    shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("logo"));
                                    activityBeans.add(shopdetActivityBean);
                                }
                            }
                            // A missing "collect" key throws and reports a load failure; whatever
                            // value comes back decides which request the heart sends next.
                            collect = shopinfo.getString("collect");
                            // The local notice_info hides the field of the same name and is only
                            // used to save the notice in the "shopinfo" preferences.
                            String notice_info = shopinfo.getString("notice_info");
                            Log.i("notice_info", notice_info);
                            SharedPreferences userInfo = getSharedPreferences("shopinfo", Context.MODE_PRIVATE);
                            userInfo.edit().putString("notice_info", notice_info).commit();
                            msg.obj = str;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Mylog.e("shopdishes----------------", "eeeeeeeeee");
                    msg.arg1 = 2;
                    h.sendMessage(msg);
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
     * Sends the add-collect request on a new thread, with the same URL building, masked logging
     * and reply handling as deletShop, except that success is reported to h as code 8.
     */
    public boolean getShopSource1() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Message msg = new android.os.Message();
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", Context.MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="
                        + uid + "&pwd=" + Uri.encode(pwd) + "&collectid="
                        + shopid;
                // keep the password out of the log
                String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
                String str = HttpConn.getStr(url, app);
                try {
                    JSONObject json = new JSONObject(str);

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msg.obj = str;
                            msg.arg1 = 8;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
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
     * Pager adapter over the fixed fragment list. Pages are shown and hidden by extra
     * FragmentManager transactions, and each page receives its position as the "id" argument.
     */
    private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private ArrayList<Fragment> fragments;

        public MyPageListAdpter(FragmentManager fm,
                                ArrayList<Fragment> pagerList) {
            super(fm);
            fragments = pagerList;
        }

        @Override
        public Fragment getItem(int position) {
            // Sets the position in the arguments each time the adapter asks for the page, e.g. "0"
            // for evaluation and "1" for merchant.
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            // Shows the fragment again in case destroyItem hid it earlier.
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment instead of calling super.destroyItem, so the base adapter never
            // detaches it and the page keeps its views and state when swiped away.
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The shift lines page indexes up with the three-tab colouring: page 0 (evaluation)
            // takes branch 1 and page 1 (merchant) takes branch 2.
            position++;// 第0页是评价
            // 点餐页面
            if (position == 0) {
                tv_orderdishes.setTextColor(Color.parseColor(color));
                ll_1.setBackgroundColor(Color.parseColor(color));
                tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_shop.setTextColor(context.getResources().getColor(R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            } else if (position == 1) {// 评价页面
                tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_evaluate.setTextColor(Color.parseColor(color));
                ll_2.setBackgroundColor(Color.parseColor(color));
                tv_shop.setTextColor(context.getResources().getColor(R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            } else if (position == 2) {// 商家
                tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_shop.setTextColor(Color.parseColor(color));
                ll_3.setBackgroundColor(Color.parseColor(color));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * On Android 4.4 and later it sets FLAG_TRANSLUCENT_STATUS so the layout extends under the
     * status bar, then enables the status bar tint with resource 0.
     */
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//android4.4以上
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);//通知栏
        tintManager.setStatusBarTintResource(0);//通知栏设置所选色值为空，
    }
    /**
     * Takes the screen out of the app's activity list. Only when this is still the current
     * instance does it drop h's queued messages, replace h with a plain Handler and clear shopord,
     * so a newer instance's statics are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mylog.d("shopdishclose-----------", "____destroy");
        app.getActivity().remove(this);
        if (shopord == this) {
            h.removeCallbacksAndMessages(null);
            // Worker threads still running after destroy post to this empty Handler, which ignores
            // their messages instead of touching this screen's views.
            h = new Handler();
            shopord = null;
        }

    }

    /**
     * Returns true only when the visible page is scrolled to its very top, which lets the sticky
     * header take the drag. On the evaluation page an empty list counts as the top; otherwise the
     * first row must be visible and not scrolled above the list. On the merchant page scrollY must
     * be 0 or less and its child must not sit above the top.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        Mylog.e("xxxx", "mmmxxxx" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 0) {
            if (framentEvaluate.listView3.getChildCount() == 0) {
                return true;
            }
            if (framentEvaluate.listView3.getFirstVisiblePosition() == 0) {
                final View childAt = framentEvaluate.listView3.getChildAt(0);
                if (childAt != null) {
                    return childAt.getTop() >= 0;
                }
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (framentMerchant.scrollview.getScrollY() <= 0) {
                final View childAt = framentMerchant.scrollview.getChildAt(0);
                if (childAt != null) {
                    return childAt.getTop() >= 0;
                }
            }
        }
        return false;
    }

    /**
     * Cancels the pending rotation message so handler stops updating the header once the screen is
     * finishing.
     */
    @Override
    public void finish() {
        handler.removeMessages(1);
        super.finish();
    }
    /**
     * Shows the promotion at activityIndex with its logo, then sends code 10 to h, which advances
     * the index and posts what=1 back here after 3 s. The bounds check keeps get() inside the
     * list.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (activityIndex <= activityBeans.size() - 1) {
                    tv_cx.setText(activityBeans.get(activityIndex).getName());
                    imageLoader.displayImage(activityBeans.get(activityIndex).getMigurl(), cximg);
                    System.out.println("receive....");
                    android.os.Message message = new android.os.Message();
                    message.arg1 = 10;
                    h.sendMessage(message);
                }
            }
        }
    };
    /**
     * Hides the static cart view whenever this screen stops being visible.
     */
    @Override
    protected void onStop() {
        Log.i(">>>>", "onStop");
        ll_cart.setVisibility(View.GONE);
        super.onStop();
    }
}
