/*
 * Shows one shop in three pager tabs, with a heart button that adds the shop to or removes it from
 * the user's collection. onCreate builds the views, the three fragments and the handler h, then
 * starts a background request for the shop's details. The three request threads build GET URLs
 * from the stored uid and pass, parse the JSON reply and post a result code through the static h.
 * The handler then updates the title, the heart icon and the collect flag on the main thread, and
 * forwards code 16 to FramentOrder2.handler. The collect flag decides whether a heart tap adds or
 * deletes, and h must exist before any request thread starts.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;

import frament.FramentEvaluate;
import frament.FramentMerchant;
import frament.FramentOrder2;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;

import myview.RootScroller;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

public class MarketDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static result sink shared by all three request threads, which post to
     * MarketDishesActivity2.h rather than to an instance field; each onCreate replaces it.
     */
    public static Handler h = null;
    public static CustomViewPager viewPager;
    MyApp app = null;
    private String shopname = "";
    private String shopid = "";
    /**
     * Empty until shop info arrives, then "1" when collected or "0" when not; while empty, a heart
     * tap starts no request.
     */
    private String collect = "";
    private FragmentManager fm;
    private ArrayList<Fragment> fragments;
    private Context context;
    private FramentOrder2 framentOrder;
    private FramentEvaluate framentEvaluate;
    private FramentMerchant framentMerchant;
    private String color;
    private LinearLayout closebtn;
    private TextView tv_orderdishes;
    private TextView tv_evaluate;
    private TextView tv_shop;
    private LinearLayout top;
    private LinearLayout image_view;
    private TextView shop_title;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout colorBar;
    private ImageView iv_coll;
    private LinearLayout ll_orderdishes;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_shop;
    private RootScroller mScrollView;
    String open;
    public static LinearLayout ll_cart;
    /**
     * The most recently created instance; onDestroy resets h only while this still points to the
     * instance being destroyed.
     */
    public static MarketDishesActivity2 shopord;
    ShopBean shopBean;

    /**
     * Setting the first tab's highlight here gives the starting page its look, because the pager
     * reports page changes only and not its initial page.
     */
    private void initView() {
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        shop_title = (TextView) findViewById(R.id.shop_title);
        ll_1 = (LinearLayout) findViewById(R.id.ll1);
        ll_2 = (LinearLayout) findViewById(R.id.ll2);
        ll_3 = (LinearLayout) findViewById(R.id.ll3);
        iv_coll = (ImageView) findViewById(R.id.heart);
        ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        colorBar = (LinearLayout) findViewById(R.id.llllll);
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        // The default "#ff6e6e" applies when no color is stored; Color.parseColor throws
        // IllegalArgumentException for a malformed string, and the same string is parsed again on
        // every page change.
        color = preference.getString("color", "#ff6e6e");
        preference.getString("colorName", "");
        colorBar.setBackgroundColor(Color.parseColor(color));
        tv_orderdishes.setTextColor(Color.parseColor(color));
        ll_1.setBackgroundColor(Color.parseColor(color));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_orderdishes);
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // initData must run first because it sets context and fm, which the adapter's callbacks
        // use; initView must come before onsetOncliclistener and shop_title.setText, which need
        // the views it looks up.
        initData();
        initView();
        if (top != null && app.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and string concatenation then puts the
        // text "null" into the request URLs.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        open = intent.getStringExtra("open");
        ArrayList<Activity> activities = app.getActivity();
        // Registered in the app-wide activity list and removed again in onDestroy.
        activities.add(this);
        shop_title.setText(shopname);
        shopord=this;
        onsetOncliclistener();
        fragments = new ArrayList<Fragment>();
        fragments.clear();
        framentOrder = new FramentOrder2();
        framentEvaluate = new FramentEvaluate();
        framentMerchant = new FramentMerchant();
        fragments.add(framentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        // The adapter is also the page-change listener, so the tab headers restyle both after a
        // swipe and after a tap that calls setCurrentItem.
        MyPageListAdpter adpter = new MyPageListAdpter(getSupportFragmentManager(), fragments);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adpter);
        viewPager.setOnPageChangeListener(adpter);


        // Codes in arg1: 1 toasts the server's own message, 2 a generic load failure, 3 shop info
        // loaded, 8 collection added, 9 collection removed; any other code is ignored.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {

                    case 1:
                        Toast.makeText(MarketDishesActivity2.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(MarketDishesActivity2.this, getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        // Code 16 is passed on to the ordering fragment's handler.
                        Message msg11 = new Message();
                        msg11.arg1 = 16;
                        // The menu page may not be made yet; it shows the notice only once it is.
                        if (FramentOrder2.handler != null) {
                            FramentOrder2.handler.sendMessage(msg11);
                        }
                        Log.e("收藏标记",collect);
                        // shopBean and collect are assigned on the worker thread before code 3 is
                        // sent, so both are set by the time this runs.
                        shop_title.setText(shopBean.getShopName());
                        // Only "1" switches the icon; "0" keeps whatever image the layout gave the
                        // heart.
                        if(collect.equals("1")) {
                            iv_coll.setImageResource(R.drawable.collect2);
                        }
                        break;
                    case 8:
                        iv_coll.setImageResource(R.drawable.collect2);
                        Toast.makeText(MarketDishesActivity2.this, getString(R.string.collection_success), Toast.LENGTH_LONG).show();
                        // collect changes only here and in case 9, after the server confirms, so
                        // the next tap sends the opposite request.
                        collect="1";
                        break;
                    case 9:
                        iv_coll.setImageResource(R.drawable.shopheart);
                        Toast.makeText(MarketDishesActivity2.this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                        collect="0";
                        break;

                }
            }
        };
        // Started only after h is assigned, since the thread posts its result through
        // MarketDishesActivity2.h.
        getShopSource();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.getActivity().remove(this);
        // A newer instance would already have replaced h and shopord, so its handler is left
        // untouched. The plain Handler's default handleMessage does nothing, so threads still
        // running send their results there instead of to this destroyed activity's views.
        if (shopord == this) {
            h.removeCallbacksAndMessages(null);
            h = new Handler();
            shopord = null;
        }
    }
    private void onsetOncliclistener(){
        // One listener class serves all five views and dispatches on the view id.
        ll_orderdishes.setOnClickListener(new mOnclistner());
        ll_evaluate.setOnClickListener(new mOnclistner());
        ll_shop.setOnClickListener(new mOnclistner());
        closebtn.setOnClickListener(new mOnclistner());
        iv_coll.setOnClickListener(new mOnclistner());
    }
    private class mOnclistner implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_orderdishes:
                    // If the page changes, setCurrentItem leads to onPageSelected, which restyles
                    // the three tab headers.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.ll_evaluate:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.ll_shop:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.heart:
                    // Both checks read collect, but it changes only in the handler after a reply
                    // arrives, so one tap starts at most one request.
                    if (collect.equals("0")) {
                        Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
                        getShopSource1();
                    }
                    if (collect.equals("1")) {
                        Log.e("HHHHHHHHisCollection" ,""+collect);
                        Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
                        deletShop();
                    }
                    break;
            }
        }
    }
    /**
     * Sends the delcollect request for shopid. uid and pass come from the "userInfo" preferences
     * and are empty when not stored; only pass is URI-encoded.
     */
    private void deletShop(){

        new Thread(){

            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid + "";
                // the password is masked before the URL is logged
                String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
                Log.e("YYYYYYYY",logUrl);
                String str = HttpConn.getStr(url, app);
                Log.e("str----------------",str);
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    // getString throws JSONException when "error" is absent, which the catch turns
                    // into code 2. If "msg" is missing or JSON null, code 2 is also sent;
                    // otherwise code 9.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        MarketDishesActivity2.h.sendMessage(msg);
                    } else {
                        if(json.isNull("msg")){
                            msg.arg1 = 2;
                            MarketDishesActivity2.h.sendMessage(msg);
                        }else {
                            msg.obj = str;
                            msg.arg1 = 9;
                            MarketDishesActivity2.h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    MarketDishesActivity2.h.sendMessage(msg);
                }
            }
            public synchronized void start() {
                super.start();
            }

        }.start();
    }

    private void initData() {
        context = this;
        fm = getSupportFragmentManager();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only logs, and only when the checked id is tv_evaluate's.
        if (checkedId == R.id.tv_evaluate) {
            Log.e(">>>>>>>>>>>>>", "0");
        }

    }

    /**
     * Serves the fragment list built in onCreate and keeps its pages alive by hiding and showing
     * them.
     */
    private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private ArrayList<Fragment> fragments;

        public MyPageListAdpter(FragmentManager fm, ArrayList<Fragment> pagerList) {
            super(fm);
            fragments = pagerList;
        }

        @Override
        public Fragment getItem(int arg0) {

            // Returns the prebuilt fragment for the position and gives it its index as the string
            // argument "id"; for example, position 1 gets "1".
            Fragment fragment = fragments.get(arg0);
            Bundle bundle = new Bundle();
            bundle.putString("id",arg0+"");
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The selected tab gets the theme color on its text and its bar, and the other two get
            // black text and the normalbk bar. When the app color is "1", the selected tab instead
            // gets 0xff2AC179 text and an appblue bar; for example, selecting page 2 colors
            // tv_shop and ll_3 only.
            if (arg0 == 0) {
                // 当选中第一个的时候
                tv_orderdishes.setTextColor(Color.parseColor(color));
                ll_1.setBackgroundColor(Color.parseColor(color));
                tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_shop.setTextColor(context.getResources().getColor(R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                if (app.getAppcolor().equals("1")) {
                    tv_orderdishes.setTextColor(0xff2AC179);
                    ll_1.setBackgroundResource(R.color.appblue);
                }
            } else if (arg0 == 1) {
                // 当选中第二个的时候
                tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_evaluate.setTextColor(Color.parseColor(color));
                ll_2.setBackgroundColor(Color.parseColor(color));
                tv_shop.setTextColor(context.getResources().getColor(R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                if (app.getAppcolor().equals("1")) {
                    tv_evaluate.setTextColor(0xff2AC179);
                    ll_2.setBackgroundResource(R.color.appblue);
                }
            } else if (arg0 == 2) {
                // 当选中第三个的时候
                tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                tv_shop.setTextColor(Color.parseColor(color));
                ll_3.setBackgroundColor(Color.parseColor(color));
                if (app.getAppcolor().equals("1")) {
                    tv_shop.setTextColor(0xff2AC179);
                    ll_3.setBackgroundResource(R.color.appblue);
                }
            }
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // super either finds the fragment already in the manager or calls getItem; showing it
            // then undoes any earlier hide from destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so the fragment is never detached. It is only hidden, keeping
            // its view and state, and is looked up from the list by position rather than taken
            // from the passed object.
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }
    }


    /**
     * Requests the shop's details, sending shopid, the user's credentials and the app's current
     * lat and lng.
     */
    public boolean getShopSource() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&lat=" + app.getLat() + "&lng=" + app.getLng();
                Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, app);
                Log.i("str----------------", str);
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        MarketDishesActivity2.h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            MarketDishesActivity2.h.sendMessage(msg);
                        } else {
                            // The reply must hold msg.shopinfo with shopname, collect and
                            // notice_info; if any of them is missing, the thrown JSONException
                            // becomes code 2.
                            JSONObject j = json.getJSONObject("msg");
                            JSONObject jsonObjectRoot = j.getJSONObject("shopinfo");
                            shopBean = new ShopBean();
                            shopBean.setShopName(jsonObjectRoot.getString("shopname"));
                            collect=jsonObjectRoot.getString("collect");
                            String notice_info= jsonObjectRoot.getString("notice_info");
                            Log.i("notice_info",notice_info);
                            SharedPreferences sp1 = getSharedPreferences("shopinfo", MODE_PRIVATE);
                            // commit writes the notice synchronously, so it is stored before code
                            // 3 is posted and code 16 is forwarded.
                            sp1.edit().putString("notice_info", notice_info).commit();
                            msg.obj = str;
                            msg.arg1 = 3;
                            MarketDishesActivity2.h.sendMessage(msg);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    MarketDishesActivity2.h.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }

        }.start();


        // Returns false at once; the real outcome reaches the UI only through h.
        return false;
    }

    /**
     * Sends the addcollect request, built the same way as the one in deletShop; a successful reply
     * posts code 8.
     */
    public boolean getShopSource1() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid + "";
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, app);
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        MarketDishesActivity2.h.sendMessage(msg);
                    } else {
                        if(json.isNull("msg")){
                            msg.arg1 = 2;
                            MarketDishesActivity2.h.sendMessage(msg);
                        }else {
                                msg.obj = str;
                                msg.arg1 = 8;
                                MarketDishesActivity2.h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    MarketDishesActivity2.h.sendMessage(msg);
                }

            }

            public synchronized void start() {
                super.start();
            }

        }.start();
        return false;
    }


    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19), so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // The tint manager runs on every API level, after the flag above has been set where it
        // applies.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //使用颜色资源
        tintManager.setStatusBarTintResource(0);
    }
}
