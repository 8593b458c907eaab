/*
 * Builds the user-centre screen: it shows the profile cached in the "userInfo" preferences at
 * once, then refreshes it from the server on a background thread. Worker threads never touch
 * views; they post a Message whose arg1 tells the main-thread handler what to do (0 reset to
 * logged out, 1 toast text, 2 or 5 shop-status toasts, 3 open ShopinActivity, 4 redraw from
 * preferences). The fields advimg, shopid, shoppass, is_show_fx and sitephone are written by the
 * fetch thread and read later by the handler and the click listener. onCreate must run initData
 * before anything uses context, myApp or imageLoader, and must assign handler before the first
 * fetch starts.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.brasavex.BrasaVexActivity;
import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlideRoundTransform;
import util.HttpUtils;
import util.SystemStatusManager;

public class UserCenterActivity2 extends Activity {
    private ImageView appset;

    private MLImageView user_icon;
    private TextView username;
    private TextView tv_balance;
    private TextView tv_coupon;
    private TextView tv_intergral;
    private ImageView imgadv;

    private Context context;
    private BottomMenu bottomMenu;
    private MyApp myApp;
    private LinearLayout ll_balance;
    private LinearLayout ll_coupon;
    private LinearLayout ll_intergral;
    private LinearLayout ll_myaddress;
    private LinearLayout ll_collect;
    private LinearLayout ll_exchange_gift;
    private LinearLayout ll_sendmoney;
    private LinearLayout ll_aboutus;
    private LinearLayout ll_shopin;
    private LinearLayout balance;
    private LinearLayout coupon;
    private LinearLayout integral;
    private LinearLayout llfenxiao;

    private ImageLoader imageLoader;

    private String advimg;

    /**
     * The five rows below open the customer-service dialer, agency sign-up, rider recruitment,
     * feedback and the user's own reviews.
     */
    private LinearLayout llcallservice;//呼叫客服
    private LinearLayout lldailijiameng;//代理加盟
    private LinearLayout llqishouzhaomu;//骑手招募
    private LinearLayout llyjjianfankui;//意见反馈
    private LinearLayout llpingjia;//我的评价
    /**
     * Header row: it opens the login screen for a logged-out user and the profile screen for a
     * logged-in one.
     */
    private LinearLayout ll_ee;

    /**
     * Request code passed to startActivityForResult when a row opens LoginActivity;
     * onActivityResult ignores it, so the screen refreshes through onRestart and onResume instead.
     */
    private static final int REQUEST_CODE = 999;
    /**
     * Shop status from the last profile fetch. Until a fetch succeeds, shopid stays "0", so
     * tapping the shop-entry row runs the status check in getshop.
     */
    private String shopid = "0";
    private String shoppass = "0";
    /**
     * "1" shows the distribution-centre row and "0" hides it, applied in handler case 4; sitephone
     * stays empty until a fetch fills it.
     */
    private String is_show_fx = "0";
    private String sitephone = "";

    //初始化控件和组件
    private void initView() {
        // Binds every row and label from the new_usercenter layout, so it needs setContentView to
        // have run first.
        llcallservice = (LinearLayout) findViewById(R.id.ll_call_service);
        lldailijiameng = (LinearLayout) findViewById(R.id.ll_dailijiameng);
        llqishouzhaomu = (LinearLayout) findViewById(R.id.ll_qishouzhomu);
        llyjjianfankui = (LinearLayout) findViewById(R.id.ll_yjjianfankui);
        llpingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
        appset = (ImageView) findViewById(R.id.appset);
        user_icon = (MLImageView) findViewById(R.id.user_icon);
        username = (TextView) findViewById(R.id.username);
        ll_ee = (LinearLayout) findViewById(R.id.ll_ee);

        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        balance = (LinearLayout) findViewById(R.id.balance);

        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        coupon = (LinearLayout) findViewById(R.id.coupon);

        ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
        tv_intergral = (TextView) findViewById(R.id.tv_intergral);
        integral = (LinearLayout) findViewById(R.id.integral);

        ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);
        ll_sendmoney = (LinearLayout) findViewById(R.id.ll_sendmoney);
        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_shopin = (LinearLayout) findViewById(R.id.ll_shopin);
        llfenxiao = (LinearLayout) findViewById(R.id.ll_brasavex_center);


        bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
        // Marks the personal tab as the selected item in the shared bottom menu.
        bottomMenu.SetOn("person");

        final SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final String shangouisshow = sp.getString("shangouisshow", "");
        final String paotuiisshow = sp.getString("paotuiisshow", "");

        //控制闪购和跑腿是否显示
        bottomMenu.shangouShow(shangouisshow);
        bottomMenu.runShow(paotuiisshow);

        imgadv = (ImageView) findViewById(R.id.img_adv);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets context and myApp before the currency label uses myApp, and
        // initView runs before the handler and checkLogin block read the bound views.
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.new_usercenter);
        MyApp.addDestoryActivity(this, "个人中心");
        setTranslucentStatus();
        initData();
        // 设置货币符号
        TextView tv = (TextView) findViewById(R.id.tv);
        tv.setText(myApp.getMoneysign());
        initView();

        //读取本地的颜色
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        // The theme colour comes from the "colors" preferences and falls back to "#ff6e6e";
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        SharedPreferences sps = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sps.getString("color", "#ff6e6e");
        Log.i("获取到了个人中心的颜色", "颜色是:" + color);
        String colorname = sps.getString("colorName", "");
        Log.i("获取到了个人中心的colorname", "colorname是:" + colorname);
        top.setBackgroundColor(Color.parseColor(color));


        // Runs on the main thread that created it, so getshop and getuerinfo route every view
        // change through here, and arg1 picks the branch.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // Sent when the server rejects the stored login. It hides the distribution row
                    // and the balance, coupon and points blocks, and shows the login prompt with
                    // the default avatar.
                    case 0:
                        llfenxiao.setVisibility(View.GONE);
                        username.setText(getString(R.string.at_once_login));
                        user_icon.setImageResource(R.drawable.usericon);
                        balance.setVisibility(View.INVISIBLE);
                        coupon.setVisibility(View.INVISIBLE);
                        integral.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        // msg.obj must be set for this branch: getshop puts the server's error
                        // message there and getuerinfo puts the data-format error string there.
                        String alarm = msg.obj.toString();
                        if (alarm != null) {
                            Toast.makeText(context, alarm, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        Toast.makeText(context,
                                getString(R.string.open_shop_success),
                                Toast.LENGTH_LONG).show();
                        break;
                    // The server reports that the shop application is still waiting to open, so
                    // the shop-entry form is shown.
                    case 3:
                        Intent intent = new Intent();
                        intent.setClass(context, ShopinActivity.class);
                        startActivity(intent);
                        break;
                    case 4:// 成功获取要显示的信息并初始化
                        //是否显示分销中心
                        if ("0".equals(is_show_fx)) {
                            llfenxiao.setVisibility(View.GONE);
                        } else if ("1".equals(is_show_fx)) {
                            llfenxiao.setVisibility(View.VISIBLE);
                        }

                        // The values read here were just written by getuerinfo, so the screen
                        // shows the fresh server copy rather than the startup cache.
                        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        String logo = sp.getString("logo", "");
                        String score = sp.getString("score", "0");
                        String cost = sp.getString("cost", "0");
                        String juancount = sp.getString("juancount", "0");
                        String name = sp.getString("username", "");
                        Log.e("logo----", logo);
                        Log.e("score----", score);
                        Log.e("cost----", cost);
                        Log.e("logo----", logo);
                        Log.e("juancount----", juancount);

                        Log.e("name----", name);

                        integral.setVisibility(View.VISIBLE);
                        balance.setVisibility(View.VISIBLE);
                        coupon.setVisibility(View.VISIBLE);

                        tv_balance.setText(cost);
                        tv_coupon.setText(juancount);
                        tv_intergral.setText(score);

                        username.setText(name);


                        // Both branches load the same logo. A logo without a scheme is also stored
                        // back with the web root and a "/" in front, so a later read finds an
                        // absolute address.
                        if (logo.contains("http://") || logo.contains("https://")) {
                            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
                        } else {
                            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
                            sp.edit().putString("logo", myApp.getWebConfig() + "/" + logo).commit();
                        }
                        // An empty advert address hides the banner; otherwise Glide centre-crops
                        // it and rounds it, and uses the default shop image as placeholder and
                        // error image.
                        if (!"".equals(advimg)) {
                            imgadv.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(advimg)
                                    .placeholder(R.drawable.defaultshop)
                                    .error(R.drawable.defaultshop)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                                    .crossFade()
                                    .into(imgadv);
                        } else {
                            imgadv.setVisibility(View.GONE);
                        }

                        break;
                    case 5:
                        Toast.makeText(context,
                                getString(R.string.in_review),
                                Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        };
        // For a logged-in user, the cached values are shown at once while getuerinfo fetches fresh
        // ones in the background; handler case 4 later overwrites them. A logged-out user only
        // gets the fetch that onResume starts.
        if (checkLogin()) {
            getuerinfo();
            integral.setVisibility(View.VISIBLE);
            balance.setVisibility(View.VISIBLE);
            coupon.setVisibility(View.VISIBLE);

            SharedPreferences sp = context
                    .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String logo = sp.getString("logo", "");
            String score = sp.getString("score", "0");
            String cost = sp.getString("cost", "0");
            String juancount = sp.getString("juancount", "0");
            String name = sp.getString("username", "");
            tv_balance.setText(cost);
            tv_coupon.setText(juancount);
            tv_intergral.setText(score);
            username.setText(name);
            imageLoader.displayImage(logo, user_icon, MyApp.getDefaultOptions());
        }
        setoncliclistner();
    }

    /**
     * Each row gets its own listener instance, and onClick tells them apart only by view id.
     */
    private void setoncliclistner() {
        ll_balance.setOnClickListener(new mOncliclister());//我的余额
        ll_coupon.setOnClickListener(new mOncliclister());//我的优惠券
        ll_intergral.setOnClickListener(new mOncliclister());//积分明细
        ll_myaddress.setOnClickListener(new mOncliclister());//地址管理
        ll_collect.setOnClickListener(new mOncliclister());   //收藏
        ll_exchange_gift.setOnClickListener(new mOncliclister());//兑换礼品
        ll_sendmoney.setOnClickListener(new mOncliclister());//推荐有奖
        ll_aboutus.setOnClickListener(new mOncliclister());//关于我们
        ll_shopin.setOnClickListener(new mOncliclister());//商家入住
        llfenxiao.setOnClickListener(new mOncliclister());//分销中心
        lldailijiameng.setOnClickListener(new mOncliclister());//代理加盟
        llqishouzhaomu.setOnClickListener(new mOncliclister());//骑手招募
        llyjjianfankui.setOnClickListener(new mOncliclister());//意见反馈
        llpingjia.setOnClickListener(new mOncliclister());//我的评价
        llcallservice.setOnClickListener(new mOncliclister());
        ll_ee.setOnClickListener(new mOncliclister());
    }


    private class mOncliclister implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Rows that need an account check for a stored uid first. Most send a logged-out user
            // to login with a plain startActivity; the header, reviews and feedback rows use
            // startActivityForResult with REQUEST_CODE.
            switch (view.getId()) {
                case R.id.ll_exchange_gift:
                    if (checkLogin()) {
                        Intent intent = new Intent(context, IntegralExchangeGift2.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_balance:
                    if (checkLogin()) {
                        Intent intent = new Intent(context, MyBalanceActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;

                case R.id.ll_coupon:
                    if (checkLogin()) {
                        Intent intent = new Intent(context, JuanActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_ee:
                    if (!checkLogin()) {
                        Intent intent2 = new Intent(context, LoginActivity.class);
                        UserCenterActivity2.this.startActivityForResult(intent2, REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(context, MyuserActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_intergral:
                    if (checkLogin()) {
                        Intent intent1 = new Intent(context, IntegralParticularActivity.class);
                        startActivity(intent1);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_myaddress:
                    if (checkLogin()) {
                        Intent intent3 = new Intent(context, AddressListActivity.class);
                        startActivity(intent3);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_collect:
                    if (checkLogin()) {
                        Intent intent5 = new Intent(context, MyCollectActivity.class);
                        startActivity(intent5);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_pingjia:
                    if (!checkLogin()) {
                        Intent intent2 = new Intent(context, LoginActivity.class);
                        UserCenterActivity2.this.startActivityForResult(intent2, REQUEST_CODE);
                    } else {
                        Intent intent23 = new Intent(context, MyEvaluateActivity.class);
                        startActivity(intent23);
                    }
                    break;
                // No login check here: the distribution row is only shown after a successful fetch
                // with is_show_fx "1".
                case R.id.ll_brasavex_center://分销中心
                    Intent intent8 = new Intent(context, BrasaVexActivity.class);
                    startActivity(intent8);
                    break;
                case R.id.ll_dailijiameng://代理加盟
                    Intent intent88 = new Intent(context, AgencyActivity.class);
                    startActivity(intent88);
                    break;
                case R.id.ll_shopin:
                    // shopid and shoppass come from the last getuerinfo result. shopid "0" asks
                    // the server via getshop; shoppass "0" means already submitted and "1" means
                    // entry succeeded. Any other shoppass value does nothing.
                    if (checkLogin()) {
                        Log.e("shopid", shopid);
                        if (shopid.equals("0")) {
                            getshop();
                            return;
                        }
                        if (shoppass.equals("0")) {
                            ToastUtil.showToastByThread(context, getString(R.string.already_submit));
                            return;
                        }
                        if (shoppass.equals("1")) {
                            ToastUtil.showToastByThread(context, getString(R.string.entry_success));
                            return;
                        }
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_qishouzhomu://骑手招募
                    Intent intent881 = new Intent(context, RiderRecruitmentActivity.class);
                    startActivity(intent881);
                    break;
                case R.id.ll_sendmoney:
                    if (checkLogin()) {
                        Intent intent7 = new Intent(context, ShareActivity.class);
                        startActivity(intent7);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_call_service://呼叫客服，打电话
                    // Uses the site phone from the last fetch; before any fetch, sitephone is
                    // empty and the dialer opens with just "tel:". The new-task flag makes the
                    // dialer launch as its own task.
                    Intent intent884 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + sitephone));
                    intent884.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent884);

                    break;
                case R.id.ll_yjjianfankui://意见反馈
                    if (!checkLogin()) {
                        Intent intent2 = new Intent(context, LoginActivity.class);
                        UserCenterActivity2.this.startActivityForResult(intent2, REQUEST_CODE);
                    } else {
                        Intent intent882 = new Intent(context, FeedBackActivity.class);
                        startActivity(intent882);
                    }
                    break;
                case R.id.ll_aboutus:
                    Intent intent3 = new Intent(context, AboutActivity.class);
                    startActivity(intent3);
                    break;
            }
        }
    }

    /**
     * 请求商店状态
     */
    private void getshop() {
        // Posts the stored uid in the query string and the URI-encoded password in the body to the
        // checkopen action, then turns the JSON reply into one handler message.
        new Thread() {
            public void run() {
                super.run();

                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String account = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");


                Message msg = new Message();
                String parmas = "&datatype=json";
                String urlPath = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=checkopen&uid="
                        + account + parmas;
                String body = "&pwd=" + Uri.encode(pwd);
                String str = HttpUtils.doPost(urlPath, body);
                Mylog.d(">>>>>>>>>>", urlPath);
                try {
                    JSONObject json = new JSONObject(str);
                    // error "true" toasts the server message (arg1 1). A msg of "waitopen" opens
                    // the shop form (arg1 3). Otherwise msg is read as an object, and is_pass "1"
                    // gives arg1 2 while "0" gives arg1 5. Any other is_pass sends nothing.
                    boolean error = json.getString("error").equals("true");
                    if (error) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        boolean ii = json.getString("msg").equals("waitopen");
                        if (ii) {
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        } else {
                            JSONObject jo = json.getJSONObject("msg");
                            if (jo.getString("is_pass").equals("1")) {
                                msg.arg1 = 2;
                                handler.sendMessage(msg);
                            } else if (jo.getString("is_pass").equals("0")) {
                                msg.arg1 = 5;
                                handler.sendMessage(msg);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * Fetches the profile for the stored uid and password. It writes the result to the "userInfo"
     * preferences and to the shared fields, then tells the handler to redraw (arg1 4) or to reset
     * to logged out (arg1 0).
     */
    private void getuerinfo() {
        new Thread() {
            public void run() {
                super.run();
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String account = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                Message msg = new Message();
                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=appuserinfo&uid="
                        + account + "&datatype=json";
                String str = "&pwd=" + Uri.encode(pwd) + "&version=" + myApp.getVersion();
                // The log line masks the password. With pwd "a b", the body holds "&pwd=a%20b",
                // and replacing that exact encoded piece gives "&pwd=***".
                Log.e("getuerinfo-------------", url + str.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
                String items = HttpUtils.doPost(url, str);// 获取返回的url流的字符串
                Log.e("getuerinfo---str------", items);
                try {
                    JSONObject json = new JSONObject(items);
                    // A rejected login clears the cached summary and, crucially, uid, so
                    // checkLogin returns false from then on and the screen treats the user as
                    // logged out.
                    if (json.getString("error").equals("true")) {
                        msg.arg1 = 0;
                        SharedPreferences sh = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        sh.edit().putString("score", "").commit();
                        sh.edit().putString("cost", "").commit();
                        sh.edit().putString("username", "").commit();
                        sh.edit().putString("juancount", "").commit();
                        sh.edit().putString("uid", "").commit();
                        handler.sendMessage(msg);
                    } else {
                        // From here msg is read as an object; if any listed key is missing,
                        // getString throws JSONException and the user sees the data-format error
                        // instead.
                        json = json.getJSONObject("msg");
                        // These fields are assigned on the worker thread before the message is
                        // sent, so handler case 4 and later clicks see the new values.
                        advimg = json.getString("advimg");
                        shopid = json.getString("shopid");
                        shoppass = json.getString("shoppass");
                        is_show_fx = json.getString("is_show_fx");
                        sitephone = json.getString("sitephone");
                        SharedPreferences sh = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sh.edit();
                        ed.putString("score", json.getString("score"));
                        ed.putString("cost", json.getString("cost"));
                        ed.putString("username", json.getString("username"));
                        ed.putString("juancount", json.getString("juancount"));
                        ed.putString("is_bdqq", json.getString("is_bdqq"));
                        ed.putString("is_bdwx", json.getString("is_bdwx"));
                        String logo = json.getString("logo");
                        if (!logo.contains("http://") && !logo.contains("https://")) {
                            logo = myApp.getWebConfig() + logo;
                        }
                        // The single commit saves all the staged edits together before the handler
                        // reads them back in case 4.
                        ed.putString("logo", logo).commit();
                        msg.arg1 = 4;
                        handler.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply becomes a toast with the data-format error text through
                    // handler case 1.
                    msg.arg1 = 1;
                    msg.obj = getString(R.string.data_format_erroe);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Being logged in means a non-empty uid in "userInfo"; getuerinfo clears it when the server
     * rejects the stored credentials.
     */
    private boolean checkLogin() {
        SharedPreferences sh = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = sh.getString("uid", "");
        return !uid.equals("");
    }

    /**
     * 前往登陆
     */
    private void gotoLogin() {
        // Opens login with a plain startActivity, so no result comes back; the screen refreshes
        // when it comes back to the front.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    private void initData() {
        // Must run first in onCreate: checkLogin, the handler and the click listener all use
        // context, and the fetch methods use myApp for the web root and version.
        context = this;
        myApp = (MyApp) context.getApplicationContext();
        imageLoader = myApp.getInstance();
        SharedPreferences spf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String shangouisshow = spf.getString("shangouisshow", "0");
        String paotuiisshow = spf.getString("paotuiisshow", "0");

    }

    /**
     * Assigned in onCreate before any fetch thread starts; both worker threads post through it.
     */
    private Handler handler;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes through to super, so a login finished through REQUEST_CODE triggers no
        // refresh here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置透明状态栏
    public void setTranslucentStatus() {
        // The translucent status-bar flag exists only from API 19 onward, so older devices skip
        // it; the tint manager is set up on every version, with resource 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("UserCenterActivity2", "onRestart()-----");
        // On return from another screen Android calls onRestart and then onResume, so both fire
        // here and two profile requests run.
        getuerinfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every onCreate and onRestart, so a logged-in user's first launch starts two
        // fetches, and a logged-out user still gets one, which leads to the reset in case 0.
        getuerinfo();
    }

}
