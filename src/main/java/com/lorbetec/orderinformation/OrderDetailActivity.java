/*
 * Shows the detail screen for one order: a map with position markers sits above a pull-to-refresh
 * list whose header views hold the order state, shop and goods, price lines, delivery details and
 * order info. getData fetches the order JSON on a background thread, parses it with Gson into
 * alldatainfo and posts CONTENT. The handler then fills every header view, redraws the map markers
 * and schedules a TimerTask that posts REQUEST_DATA, which calls getData again. Action buttons
 * built from the server's button list either start other screens or, through operationAlert and
 * orderOperation, send an order-control request; its ORDER_OPERATION reply triggers a reload.
 * onCreate must call initView before initTopView, because setHeader inflates the header views that
 * initTopView searches, and initTopView before initLiner, which attaches listeners to those views.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.OrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.ShopGoodListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.OrderDetailRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * Activity that owns the map, the header list, the polling timer and the payment countdown. All UI
 * updates go through the handler field, so background threads never touch views directly.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * OrderDetailBean
     * 一   地图
     * 二   订单状态
     * 三    外送信息
     * 四    商家商品列表
     * 五   商品价格明细
     * 六 预计送达时间
     * 七    订单信息
     */
    private static final int CONTENT = 1;//主界面数据请求
    /**
     * Message codes for the handler. Of these, only CONTENT, NETWORK_ERROR, ERROR, ORDER_OPERATION
     * and REQUEST_DATA have cases in handleMessage.
     */
    private static final int SHARE_SUCCESS = 2;    //分享成功
    private static final int SHARE_FAILED = 3;    //分享失败
    private static final int NETWORK_ERROR = 4;//网络错误
    private static final int IMAGE_SUCCESS = 5;//获取分享图成功
    private static final int ORDER_OPERATION = 6;//订单操作返回
    /**
     * Posted by every polling TimerTask through sendEmptyMessage(7); the handler answers by
     * calling getData, which closes the poll loop.
     */
    private static final int REQUEST_DATA = 7;
    /**
     * The handler shows message.obj (the server's "msg" value) as a toast for this code.
     */
    private static final int ERROR = 0;
    /**
     * Read from the launching intent in onCreate and sent with every detail and order-control
     * request.
     */
    private String orderid = "";
    private Message message = new Message();
    private String shopname = "";
    public static double latitude = 0.0;//地理纬度
    public static double longitude = 0.0;//地理经度

    /**
     * Built in onCreate from the application's stored lat/lng strings; addMarkerInScreenCenter
     * pins the blue location icon here.
     */
    private LatLonPoint pPoint;
    private MapView orderdetailmap;
    private View bannerView;
    /**
     * Assigned once from the MapView in onCreate and used for camera moves, listeners and every
     * marker.
     */
    private AMap aMap;

    /**
     * Backdrop behind the top bar; its alpha changes together with the top bar while scrolling and
     * when the map is tapped.
     */
    private View viewbg;
    private TextView tvorderstatus;
    private TextView tvsendtime;
    private LinearLayout llbuttons;
    private ImageView imguser;
    private TextView tvusername;
    private StarView rbevaluatestar;
    private TextView tvpingfen;
    private ImageView imgcallphone;
    private LinearLayout llpsinfo;
    private ImageView imvshare;
    private LinearLayout llgoshop;
    private TextView tvshopname;
    private LinearLayout llgoods;
    private LinearLayout lladdcost;
    private TextView tvordertotal;

    private TextView tvpsservice;
    private TextView tvhopetime;
    private TextView tvnamephone;
    private TextView tvaddress;
    /**
     * Label text switches between the delivery wording and the self-pickup wording in the CONTENT
     * handler.
     */
    private TextView tvshouinfo;//配送信息备注，到店自取信息备注
    private TextView tvtimeinfo;//配送信息时间，到店自取信息时间
    private LinearLayout llcallshop;
    private TextView tvordernum;
    private TextView tvmakeordertime;
    private TextView tvpaytype;


    private PullLoadMoreRecyclerView orderRclv;
    private LinearLayoutManager layoutManager;
    private OrderDetailRecyclerViewAdapter adapter;

    /**
     * Handed to the adapter in initView; the adapter shows the five header views inflated in
     * setHeader.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * The application object, used for the stored coordinates and the money sign placed before
     * every price.
     */
    private MyApp m;
    /**
     * These four views, plus bannerView, are inflated in setHeader and given to the adapter as
     * headers; initTopView then finds the child views inside them.
     */
    private View vieworderstate;
    private View viewshopandgoods;
    private View vieworderinfo;
    private View viewps;

    private int width;
    private CustomProgressDialog2 customProgressDialog;


    private LinearLayout top;
    private LinearLayout closebtn;
    private TextView tvseemore;
    private LinearLayout llbagcost;
    private TextView tvbagcost;
    private LinearLayout llpscost;
    private TextView tvpscost;

    private View viewnull;
    /**
     * Running sum of scroll deltas from onScrollChanged; it is the input to the top-bar alpha
     * formula.
     */
    int alldis = 0;
    /**
     * Last alpha computed from scrolling, reapplied to viewbg when a map tap brings the list back.
     */
    float alphaall = 0;
    /**
     * Screen height in pixels, the distance that moveout and moveinto slide the list.
     */
    private int heightPixels;
    private LinearLayout lljiancost;
    /**
     * Share URL for the current order, built in getPopwindow and read by all four share listeners.
     */
    String link = "";
    private View popView;
    private PopupWindow popWin;
    private Tencent mTencent;
    /**
     * Both IDs start empty and are filled by getAppId; an ID that is still empty hides its pair of
     * share entries in getPopwindow.
     */
    private String wxAppID = "";
    private String qqAppID = "";

    private ImageView friendTouxiang;
    private View markerView;
    /**
     * True means a goods list longer than three items shows only the first three. The field lives
     * across refreshes, so a reload keeps the user's expanded or collapsed choice.
     */
    private boolean ismore=true;
    /**
     * Sets up the window, progress dialog, map camera and marker, and the views and listeners,
     * then starts fetching the share IDs. The order data itself is loaded in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面","---------");
        setContentView(R.layout.acitivity_detailorder);
        // The application context is cast to MyApp; the lat/lng and money-sign getters used below
        // come from it.
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();

        // Either extra can be null if the launcher did not set it; orderid is concatenated into
        // request URLs as is.
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");


        // Display metrics give the screen height that the slide animations use.
        WindowManager manager = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        // The loading dialog is drawn at 70% opacity (alpha 0.7) and, with dimAmount 0, leaves the
        // screen behind it undimmed.
        customProgressDialog = new CustomProgressDialog2(this,
                "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);

        orderdetailmap = (MapView) findViewById(R.id.orderdetailmap);
        // The MapView must receive the activity lifecycle calls; onResume, onPause and onDestroy
        // forward them as well.
        orderdetailmap.onCreate(savedInstanceState);// 此方法必须重写

        if (aMap == null) {
            aMap = orderdetailmap.getMap();
        }
        // Buildings are hidden only after the map reports it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        // Both coordinates are parsed from strings, so non-numeric stored values make
        // Double.parseDouble throw here and onCreate fails.
        pPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
        LatLng latLng2 = new LatLng(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        // The camera centers on the stored position at zoom 19, with tilt 0 and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLng2, 19, 0, 0)));
        addMarkerInScreenCenter();

        // initView must run first: it calls setHeader, which inflates the header views that
        // initTopView and initLiner use.
        initView();
        initTopView();
        initLiner();
        getAppId();



    }

    /**
     * Each return to the screen reloads the order, so changes made on the payment, refund or
     * review screens show up. context is set here because the listeners and handler use the shared
     * BaseActivity context.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderdetailmap.onResume();
        context=this;
        getData();
        // A cancelled java.util.Timer can never schedule again, and onDestroy or the CONTENT
        // handler may have cancelled it, so a new Timer is built on every resume.
        if (timer != null) {
            timer.cancel();
        }
        timer=new Timer();
    }

    /**
     * Polling stops while the screen is hidden: the current task is cancelled and any queued
     * REQUEST_DATA is dropped. The Timer is kept and replaced in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orderdetailmap.onPause();
        if (task != null) {
            task.cancel();
        }
        handler.removeMessages(REQUEST_DATA);
    }

    // 定时器部分功能
    Handler timehandler = new Handler();
    /**
     * Countdown tick. It runs once a second while paytime is positive and reloads the order when
     * paytime reaches zero.
     */
    Runnable update_thread = new Runnable() {
        public void run() {

            // paytime holds seconds; it is set in the CONTENT handler as endtime minus the current
            // epoch seconds.
            paytime--;
            if (paytime > 0) {
                // numberDateFormat treats a value that is not 13 characters long as seconds, so it
                // multiplies by 1000 before formatting. For example, paytime 125 becomes 125000 ms
                // and shows as "02:05".
                String formatLongToTimeStr = numberDateFormat("" + paytime, "mm:ss");
                tvsendtime.setText(getString(R.string.pay_time) + formatLongToTimeStr + getString(R.string.pay_send));
                // The first tick is posted on timehandler, but later ticks go through handler. For
                // that reason, onDestroy and the CONTENT handler remove update_thread from both
                // handlers.
                handler.postDelayed(this, 1000);

            } else {
                // When the countdown ends, a fresh load lets the server report the order's new
                // state.
                getData();

            }
        }
    };

    /**
     * Looks up the child views inside the header views inflated by setHeader. Calling it before
     * setHeader would fail on null parents.
     */
    private void initTopView() {
        viewnull=bannerView.findViewById(R.id.view_null);
        tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);
        imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
        tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);


        // Shop name, goods list, cost rows and the call-shop row all live in the third header
        // view.
        llgoshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_go_shop);
        tvshopname = (TextView) viewshopandgoods.findViewById(R.id.tv_shopname);
        llgoods = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_goods);
        lladdcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_bagcost);
        tvbagcost = (TextView) viewshopandgoods.findViewById(R.id.tv_bagcost);
        llpscost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_pscost);
        tvpscost = (TextView) viewshopandgoods.findViewById(R.id.tv_pscost);
        lljiancost = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_jian_cost);
        llcallshop = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_callshop);
        tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);


        // Service type, time, name/phone, address and their two labels live in the fourth header
        // view.
        tvpsservice = (TextView) viewps.findViewById(R.id.tv_ps_service);
        tvhopetime = (TextView) viewps.findViewById(R.id.tv_hope_time);
        tvnamephone = (TextView) viewps.findViewById(R.id.tv_name_phone);
        tvaddress = (TextView) viewps.findViewById(R.id.tv_address);
        tvshouinfo = (TextView) viewps.findViewById(R.id.tv_shouinfo);
        tvtimeinfo = (TextView) viewps.findViewById(R.id.tv_time_info);

        tvordernum = (TextView) vieworderinfo.findViewById(R.id.tv_order_num);
        tvmakeordertime = (TextView) vieworderinfo.findViewById(R.id.tv_makeorder_time);
        tvpaytype = (TextView) vieworderinfo.findViewById(R.id.tv_paytype);

    }

    /**
     * Attaches all click, scroll and map listeners. Most of them read alldatainfo, which stays
     * null until the first CONTENT message.
     */
    private void initLiner() {
        llgoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is the shared field, so extras put on it by earlier launches stay on
                // it along with these.
                intent.putExtra("shopId", alldatainfo.getShopid());
                intent.putExtra("shopType", alldatainfo.getShoptype());
                intent.putExtra("shopLogo", alldatainfo.getShoplogo());
                // A goodlistmodule of "0" opens the shop list with type "single"; any other value
                // uses "even".
                if(alldatainfo.getGoodlistmodule().equals("0")){
                    intent.putExtra("type", "single");
                }else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(BaseActivity.context, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        // The status timeline popup opens only after data has loaded, because initpstimeWindow
        // reads the status list from alldatainfo.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo != null) {
                    initpstimeWindow();
                }
            }
        });
        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The number comes from getPsemail as returned by the bean.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+alldatainfo.getPsyinfo().getPsemail()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        llcallshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+alldatainfo.getShopphone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The close button just ends the activity; the map and timers are released in onDestroy.
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A click listener with an empty body makes the top bar clickable, so taps on it are
        // consumed there instead of reaching the views underneath.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Pull-to-refresh reloads the whole order. Load-more only ends the loading state, because
        // this list has no further pages.
        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int dy) {
                if (alldatainfo != null) {
                    // The top bar fades in with scrolling only when the server marks the map as
                    // shown; otherwise it stays fully opaque.
                    if ("1".equals("" + alldatainfo.getIs_show_map())) {

                        alldis += dy;
                        // alldis / 10 is integer division before the result is stored as a float,
                        // so the alpha grows by 0.02 for every full 10 pixels. For example, alldis
                        // 255 gives 25 × 0.02 = 0.5, and alldis 500 or more reaches the cap of 1.
                        float i = alldis / 10;
                        i = i * 0.02f;
                        if (i == 1 || i > 1) {
                            top.setAlpha(1);
                            viewbg.setAlpha(1);
                        } else {
                            top.setAlpha(i);
                            viewbg.setAlpha(i);
                        }
                        // The value is stored even when it is above 1, and a later map tap
                        // reapplies it to viewbg.
                        alphaall = i;
                        Log.e("滑动距离", alldis + "      " + i);
                    } else {
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }

                }
            }

            @Override
            public void onScrollState(int type) {

            }
        });
        // Tapping the transparent strip over the map hides the top bar and slides the list down by
        // one screen height, leaving the map uncovered.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewbg.setAlpha(0f);
                top.setVisibility(View.GONE);
                moveout();
            }
        });
        // A map tap reverses viewnull's action: it slides the list back up by one screen height
        // and restores the bar and the last scroll alpha.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                moveinto();
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });

        imvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopwindow();
            }
        });

    }


    /**
     * Builds and shows a new share popup at the bottom of the screen on every tap of the share
     * icon; the share data comes from the loaded order.
     */
    private void getPopwindow() {
        popView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        // Giving the popup a background drawable lets outside touches and the back key dismiss it
        // on older platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(imvshare, Gravity.BOTTOM, 0, 0);
        View viewzhezhao = popView.findViewById(R.id.view_zhezhao);
        TextView tvcancleshare = (TextView) popView.findViewById(R.id.tv_cancle_share);
        viewzhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        tvcancleshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);

        // Share targets whose app ID is still empty (getAppId has not returned, or returned none)
        // are hidden. The Tencent instance is created only when the QQ ID is present.
        if (qqAppID.equals("")) {
            ll_qq.setVisibility(View.GONE);
            ll_qqo.setVisibility(View.GONE);
        } else {
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        // "&version=" is appended only when the link already has a query string. For example,
        // "x?a=1" becomes "x?a=1&version=…", while a link without "?" is left unchanged.
        link = alldatainfo.getShareinfo().getLink();
        if (link.contains("?")) {
            link = link + "&version=" + myApp.getVersion();
        }
        ll_qq.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Both Tencent-based shares use the mTencent instance created above and
                // ShareUtil's shared listener.
                ShareUtil.qqfx(OrderDetailActivity.this, link,
                        alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(), alldatainfo.getShareinfo().getImg(),
                        mTencent, ShareUtil.qqShareListener,BaseActivity.myApp.getComnayname());
            }
        });

        ll_qqo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ShareUtil.shareToQzone(OrderDetailActivity.this, link,
                        alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(), alldatainfo.getShareinfo().getImg(),
                        mTencent, ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // thumb is filled by the download thread started when CONTENT is handled; until
                // that thread finishes it is still null.
                ShareUtil.shareToweixin(OrderDetailActivity.this, link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(), thumb,wxAppID);
            }
        });

        llwxp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                ShareUtil.shareToweixinp(OrderDetailActivity.this, link,alldatainfo.getShareinfo().getTitle(),
                        alldatainfo.getShareinfo().getDescribe(), thumb,wxAppID);
            }
        });
    }

    /**
     * Finds the fixed views, attaches the header views to the list adapter and starts the refresh
     * spinner. The spinner stops when the handler calls setPullLoadMoreCompleted.
     */
    private void initView() {
        imvshare = (ImageView) findViewById(R.id.imv_share);
        viewbg=findViewById(R.id.view_bg);
        top = (LinearLayout) findViewById(R.id.top);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);

        orderRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
        orderRclv.setLinearLayout();

        // The adapter gets the shopList field and the shared context and myApp; setHeader must run
        // after this line because it calls the adapter's setters.
        adapter = new OrderDetailRecyclerViewAdapter(shopList, context, myApp);
        setHeader(orderRclv);

        orderRclv.setAdapter(adapter);
        // The list starts in the refreshing state so a spinner shows until the first CONTENT,
        // ERROR or NETWORK_ERROR message arrives.
        orderRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();

        // color is the theme color string inherited from BaseActivity and is parsed with
        // Color.parseColor.
        top.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Inflates the five header layouts against the list for layout params without attaching them,
     * then passes each one to its own adapter setter. The order of the setters follows the order
     * of the sections on screen.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, view, false);
        adapter.setBannerView(bannerView);
        // The banner background starts fully transparent so the map behind the list shows through
        // the first header.
        bannerView.getBackground().setAlpha(0);

        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, view, false);
        adapter.setClassificationView(vieworderstate);

        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_detailorder3, view, false);
        adapter.setSpecialView(viewshopandgoods);
        viewps = LayoutInflater.from(this).inflate(R.layout.item_detailorder4, view, false);
        adapter.setAdvertView(viewps);
        vieworderinfo = LayoutInflater.from(this).inflate(R.layout.item_detailorder5, view, false);
        adapter.setPreferredView(vieworderinfo);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

    }

    //获取分享ID
    public void getAppId() {
        final String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=sharesetxxx&uid=" +
                account+ "&pwd=" + Uri.encode(password) + "&datatype=json";
        // The logged URL replaces the encoded password with "***"; the request itself still sends
        // the real value.
        Log.e("order--information--url", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success here is the string "false" in "error"; any other value is treated as
                    // an error, and its "msg" is shown.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        qqAppID = msgObject.getString("qqshareappid");
                        wxAppID = msgObject.getString("wxshareappid");
                    } else {
                        Message message = handler.obtainMessage(ERROR);
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Formats a numeric timestamp string with the given pattern. A 13-character value is taken as
     * milliseconds; any other length is taken as seconds and multiplied by 1000. A non-numeric
     * string makes Long.parseLong throw.
     */
    public static String numberDateFormat(String timestamp, String simpleDateFormatType) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatType);

        if (timestamp.length() == 13) {
            date = sdf.format(Long.parseLong(timestamp));
        } else {
            date = sdf.format(Long.parseLong(timestamp) * 1000);
        }
        return date;
    }

    /**
     * Clears every marker on the map and puts back only the blue icon at pPoint. The CONTENT
     * handler calls it before adding the user, courier and shop markers, so they are not
     * duplicated on each reload.
     */
    private void addMarkerInScreenCenter() {
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(latLng);

        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_blue_loca)));
    }


    /**
     * The polling task currently scheduled on timer; each reschedule cancels the old one first so
     * only one poll runs.
     */
    TimerTask task = null;
    private Timer timer = new Timer();
    /**
     * Seconds left in the payment countdown; onDestroy resets it to 0.
     */
    int paytime = 0;

    /**
     * The doname value sent by orderOperation, set by the button that opened the confirmation
     * dialog.
     */
    private String order_ctrol_code="";
    /**
     * Display label for the pending action, shown with the success text once ORDER_OPERATION
     * arrives.
     */
    private String orderOperation="";
    /**
     * One Intent object reused for every screen launch from this activity, so its extras build up
     * across launches.
     */
    private Intent intent=new Intent();

    /**
     * Stops the timer, the polling task and both countdown posts before destroying the MapView, so
     * nothing ticks against a torn-down screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        paytime = 0;
        handler.removeCallbacks(update_thread);
        timehandler.removeCallbacks(update_thread);
        orderdetailmap.onDestroy();
    }

    /**
     * 设置状态栏背景状态
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }


    /**
     * Created during activity construction on the main thread, so every message sent from the
     * background threads is handled on the UI thread. It always returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case CONTENT:
                    orderRclv.setPullLoadMoreCompleted();
                    // When the map is shown, the spacer in the banner is 350dp tall and tappable;
                    // when the map is hidden, it shrinks to 64dp (the top bar area) and the bar is
                    // drawn fully opaque.
                    int is_show_map=alldatainfo.getIs_show_map();
                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)viewnull.getLayoutParams();
                    if("1".equals(""+is_show_map)){
                        viewnull.setVisibility(View.VISIBLE);
                        layoutParams.height= DensityUtil.dip2px(context, 350);
                    }else {
                        viewnull.setVisibility(View.GONE);
                        layoutParams.height= DensityUtil.dip2px(context, 64);
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }
                    viewnull.setLayoutParams(layoutParams);

                    /**
                     * 订单状态部分
                     */
                    tvorderstatus.setText(""+alldatainfo.getOrderstatus().getOrdtitle()+" ");

                    // endtime is taken as epoch seconds. For example, an endtime 300 seconds ahead
                    // gives paytime = 300, so the countdown starts at "05:00".
                    paytime=alldatainfo.getEndtime();
                    int l = (int) (System.currentTimeMillis() / 1000);
                    paytime=paytime-l;

                    // The countdown starts only when paystatus and status are both "0" and time
                    // remains. Posts from earlier refreshes are removed first, so one tick loop
                    // runs at a time.
                    if("0".equals(alldatainfo.getPaystatus())&&"0".equals(alldatainfo.getStatus())&&paytime>0){
                        // 避免每次刷新都叠加一个新的倒计时
                        timehandler.removeCallbacks(update_thread);
                        handler.removeCallbacks(update_thread);
                        timehandler.postDelayed(update_thread, 1000);
                    }else if("1".equals(alldatainfo.getPaystatus())||"4".equals(alldatainfo.getStatus())){
                        paytime=0;
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }


                    // The action buttons are rebuilt from btnarr on every load, so the server
                    // decides which actions appear.
                    llbuttons.removeAllViews();

                    for (int i = 0; i <alldatainfo.getBtnarr().size() ; i++) {
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }


                    /**
                     * 外送信息部分
                     */
                    if("0".equals(alldatainfo.getPsyinfo().getPsuid())){
                        llpsinfo.setVisibility(View.GONE);
                    }else {
                        llpsinfo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(alldatainfo.getPsyinfo().getPsyimgurl()).into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getPsusername());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getPsyping());
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getPsyping()));
                    }
                    /**
                     * 店铺部分
                     */
                    tvshopname.setText(alldatainfo.getShopname());
                    // The goods rows are rebuilt from scratch on each load, and each row shows its
                    // image, name, spec, count and prices.
                    llgoods.removeAllViews();

                    for (int i = 0; i < alldatainfo.getGoodlist().size(); i++) {
                        View view2 = View.inflate(context, R.layout.item_cart_goodlist, null);
                        view2.setBackgroundColor(Color.parseColor("#ffffff"));
                        ImageView imggood = (ImageView) view2.findViewById(R.id.img_good);
                        TextView tv_good_name = (TextView) view2.findViewById(R.id.tv_good_name);
                        TextView tv_good_guige = (TextView) view2.findViewById(R.id.tv_good_guige);
                        TextView tv_good_count = (TextView) view2.findViewById(R.id.tv_good_count);
                        TextView tv_cost = (TextView) view2.findViewById(R.id.tv_cost);
                        TextView tv_oldcost = (TextView) view2.findViewById(R.id.tv_oldcost);
                        TextView cuxiao = (TextView) view2.findViewById(R.id.tv_cuxiao);
                        imggood.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(getApplicationContext())
                                .load(alldatainfo.getGoodlist().get(i).getGoodimg())
                                .into(imggood);
                        tv_good_name.setText(alldatainfo.getGoodlist().get(i).getGoodsname());
                        tv_good_guige.setText(alldatainfo.getGoodlist().get(i).getAttrname());
                        tv_good_count.setText("×" + alldatainfo.getGoodlist().get(i).getGoodscount());
                        tv_cost.setText(m.getMoneysign() + alldatainfo.getGoodlist().get(i).getNewcost());
                        tv_oldcost.setText(m.getMoneysign() + alldatainfo.getGoodlist().get(i).getOldcost());
                        // The spec line is hidden when the attribute name is the empty string.
                        if ("".equals(alldatainfo.getGoodlist().get(i).getAttrname())) {
                            tv_good_guige.setVisibility(View.GONE);
                        } else {
                            tv_good_guige.setVisibility(View.VISIBLE);
                        }

                        // Prices are compared as strings. Equal strings hide the old price;
                        // different ones show it with a strike-through.
                        if (alldatainfo.getGoodlist().get(i).getNewcost().equals(alldatainfo.getGoodlist().get(i).getOldcost())) {
                            tv_oldcost.setVisibility(View.GONE);

                        } else {
                            tv_oldcost.setVisibility(View.VISIBLE);
                            tv_oldcost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        llgoods.addView(view2);

                    }
                    // With more than three goods, a toggle button is appended as the last child
                    // and every goods row is hidden first. For example, 5 goods give children 0–4
                    // plus the button at 5; when collapsed, only rows 0–2 are shown again.
                    if(alldatainfo.getGoodlist().size()>3){
                        View view = View.inflate(context, R.layout.item_btn,null);
                        tvseemore = (TextView) view.findViewById(R.id.tv_btn);
                        llgoods.addView(view);
                        for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {
                            llgoods.getChildAt(i).setVisibility(View.GONE);
                        }
                        // The saved ismore choice decides whether the rebuilt list starts
                        // collapsed or fully expanded.
                        if(ismore){
                            llgoods.getChildAt(0).setVisibility(View.VISIBLE);
                            llgoods.getChildAt(1).setVisibility(View.VISIBLE);
                            llgoods.getChildAt(2).setVisibility(View.VISIBLE);
                        }else {
                            for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {
                                llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }

                        // The toggle flips ismore and the button text. It always leaves the last
                        // child, the button itself, visible, because every loop stops at
                        // getChildCount() - 1.
                        tvseemore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(ismore){
                                    ismore=false;
                                    tvseemore.setText(getString(R.string.click_shou));
                                    for (int i = 0; i < llgoods.getChildCount()-1;i++){
                                        llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    ismore=true;
                                    tvseemore.setText(getString(R.string.see_more));
                                    for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {
                                        llgoods.getChildAt(i).setVisibility(View.GONE);
                                    }
                                    llgoods.getChildAt(0).setVisibility(View.VISIBLE);
                                    llgoods.getChildAt(1).setVisibility(View.VISIBLE);
                                    llgoods.getChildAt(2).setVisibility(View.VISIBLE);

                                }

                            }
                        });
                    }else {
                        // With three goods or fewer, there is no toggle and every row is shown.
                        for (int i = 0; i <llgoods.getChildCount() ; i++) {
                            llgoods.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }


                    /**
                     * 价格部分
                     */
                    if(alldatainfo.getCxlist().size()==0){
                        lljiancost.setVisibility(View.GONE);
                    }else {
                        lljiancost.setVisibility(View.VISIBLE);
                    }

                    lljiancost.removeAllViews();
                    for (int i = 0; i <alldatainfo.getCxlist().size() ; i++) {
                        View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                        TextView name = (TextView) view.findViewById(R.id.textView1);
                        TextView cost = (TextView) view.findViewById(R.id.textView2);
                        Glide.with(context).load(alldatainfo.getCxlist().get(i).getImg()).into(img);
                        name.setText(alldatainfo.getCxlist().get(i).getName());
                        cost.setText(alldatainfo.getCxlist().get(i).getDowncost());

                        lljiancost.addView(view);
                    }


                    // Extra-cost rows reuse the discount row layout, with the image hidden and the
                    // cost in dark gray.
                    lladdcost.removeAllViews();
                    if(alldatainfo.getOthercostlist().size()==0){
                        lladdcost.setVisibility(View.GONE);
                    }else {
                        lladdcost.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i <alldatainfo.getOthercostlist().size() ; i++) {
                        View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                        TextView name = (TextView) view.findViewById(R.id.textView1);
                        TextView cost = (TextView) view.findViewById(R.id.textView2);
                        img.setVisibility(View.GONE);
                        cost.setTextColor(Color.parseColor("#333333"));
                        name.setText(alldatainfo.getOthercostlist().get(i).getGoodsname());
                        cost.setText(alldatainfo.getOthercostlist().get(i).getGoodscost());

                        lladdcost.addView(view);
                    }

                    // The order total is shown as the app's money sign followed by the server's
                    // allcost string.
                    tvordertotal.setText(m.getMoneysign() + alldatainfo.getAllcost());


                    /**
                     * 展开详情部分
                     */
                    if(alldatainfo.getIs_ziti()){
                        tvpsservice.setText(getString(R.string.inshop_zt));
                        tvhopetime.setText(alldatainfo.getZiti_time());
                        tvnamephone.setText(alldatainfo.getShopphone());
                        tvaddress.setText(alldatainfo.getShopaddress());
                        tvshouinfo.setText(getString(R.string.qv_phone_nosign));
                        tvtimeinfo.setText(getString(R.string.qv_time));
                    }else {
                        tvpsservice.setText(alldatainfo.getPstypedesc());
                        tvhopetime.setText(alldatainfo.getPosttime());
                        tvnamephone.setText(alldatainfo.getBuyername()+"  "+alldatainfo.getBuyerphone());
                        tvaddress.setText(alldatainfo.getBuyeraddress());
                        tvshouinfo.setText(getString(R.string.shou_info));
                        tvtimeinfo.setText(getString(R.string.hope_time));
                    }

                    tvordernum.setText(alldatainfo.getDno());
                    tvmakeordertime.setText(alldatainfo.getAddtime());
                    tvpaytype.setText(alldatainfo.getPaystatusintro());

                    // All markers are cleared here before the three role markers are added, so
                    // each reload shows one set.
                    addMarkerInScreenCenter();
                    /**
                     * 用户、配送员、商家的位置标记
                     */
                    if(!"".equals(alldatainfo.getMapinfo().getUser().getUserlogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getUser().getUserlogo(),
                                alldatainfo.getMapinfo().getUser().getUserlat(),
                                alldatainfo.getMapinfo().getUser().getUserlng());
                    }
                    if(!"".equals(alldatainfo.getMapinfo().getPsy().getPsylogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getPsy().getPsylogo(),
                                alldatainfo.getMapinfo().getPsy().getPsylat(),
                                alldatainfo.getMapinfo().getPsy().getPsylng());
                    }
                    if(!"".equals(alldatainfo.getMapinfo().getShop().getShoplogo())){
                        setGeniusIcon(alldatainfo.getMapinfo().getShop().getShoplogo(),
                                alldatainfo.getMapinfo().getShop().getShoplat(),
                                alldatainfo.getMapinfo().getShop().getShoplng());
                    }
                    // The status codes arrive as strings and are parsed with Integer.parseInt,
                    // which throws on non-numeric values.
                    int status= Integer.parseInt(alldatainfo.getStatus());
                    int paytype=Integer.parseInt(alldatainfo.getPaytype());
                    int paystatus=Integer.parseInt(alldatainfo.getPaystatus());
                    int psstatus=alldatainfo.getPsstatus();
                    int ismake=Integer.parseInt(alldatainfo.getIs_make());

                    // Polling runs only while status is 3 or less and either paytype is 1 with
                    // paystatus 1, or paytype is 0. In every other case, both the timer and the
                    // task are cancelled.
                    if((status<=3&&paytype==1&&paystatus==1)||(status<=3&&paytype==0)){
                        // The polling rate depends on the delivery-type text: a match with this
                        // fixed string uses psstatus, and anything else uses is_make.
                        if("平台".equals(alldatainfo.getPstypedesc())){
                            /**
                             * 轮询外送信息
                             */
                            if(psstatus>0){
                                // The previous task is cancelled before a new one is created,
                                // because each reload passes through here again and would
                                // otherwise add another poll.
                                if (task!=null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(7);
                                    }
                                };
                                // The first run is after 10 seconds, then every 10 seconds. Each
                                // run posts REQUEST_DATA, which reloads the order and reaches this
                                // point again to replace the task.
                                timer.schedule(task, 10000, 10000);
                            }else if(psstatus==0){
                                if (task!=null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(7);
                                    }
                                };
                                timer.schedule(task, 5000, 5000);
                            }
                        }else {
                            // is_make 0 polls every 5 seconds and is_make 1 every 10; other values
                            // leave task as it was.
                            if(ismake==0){
                                if (task!=null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(7);
                                    }
                                };
                                timer.schedule(task, 5000, 5000);
                            }else if(ismake==1){
                                if (task!=null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(7);
                                    }
                                };
                                timer.schedule(task, 10000, 10000);
                            }
                        }
                    }else {
                        // Once the timer is cancelled it cannot schedule again; polling can resume
                        // only after onResume builds a new Timer.
                        if (timer!=null) {
                            timer.cancel();
                        }
                        if (task!=null) {
                            task.cancel();
                        }

                    }

                    // The share icon shows only when the share title is not the empty string.
                    if("".equals(alldatainfo.getShareinfo().getTitle())){
                        imvshare.setVisibility(View.GONE);
                    }else {
                        imvshare.setVisibility(View.VISIBLE);
                    }
                    // The share thumbnail is downloaded off the UI thread into thumb; if the
                    // download returns null, a bundled drawable is decoded instead.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            thumb = HttpUtils.returnBitMap(alldatainfo.getShareinfo().getImg());
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                        }
                    }.start();
                    break;

                // Stops the refresh spinner, closes the loading dialog if it is showing and shows
                // the retry toast.
                case NETWORK_ERROR:
                    orderRclv.setPullLoadMoreCompleted();
                    if(customProgressDialog !=null&& customProgressDialog.isShowing()){
                        customProgressDialog.dismiss();
                    }

                    ToastUtil.showToastByThread(BaseActivity.context, getString(R.string.network_delay_retry));

                    break;
                // Stops the spinner and closes the loading dialog, then shows the server's "msg"
                // text carried in message.obj.
                case ERROR:
                    orderRclv.setPullLoadMoreCompleted();
                    if(customProgressDialog !=null&& customProgressDialog.isShowing()){
                        customProgressDialog.dismiss();
                    }

                ToastUtil.showToastByThread(BaseActivity.context,message.obj+"");
                              break;
                // Sent after orderOperation gets a non-error reply. The confirmation dialog is
                // dismissed again here; "delorder" ends the activity, and any other action shows a
                // success toast and reloads.
                case ORDER_OPERATION:

    alertDialog.dismiss();
                    if(order_ctrol_code.equals("delorder")){
                        finish();
                    }else {

                        ToastUtil.showToastByThread(context, orderOperation
                                + getString(R.string.success));
                        getData();
                    }

                    break;
                // Arrives from the polling TimerTask on the timer thread and is turned into a
                // fresh getData call on the UI thread.
                case REQUEST_DATA:
                    getData();
                    break;
                default:
                    break;

            }

            return false;
        }
    });

/**
 * Share thumbnail written by the download thread started when CONTENT is handled and read by the
 * share listeners.
 */
private Bitmap thumb=null;
    /**
     * Written by getData's background thread before CONTENT is posted, so handler code that runs
     * after CONTENT sees the new value. It stays null until the first successful load.
     */
    private OrderDetailBean.MsgBean alldatainfo=null;

    /**
     * Requests the order detail on a new thread. A reply with "error" equal to "true" becomes
     * ERROR with the server's message; otherwise "msg" is parsed with Gson into alldatainfo and
     * CONTENT is posted.
     */
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
String url=myApp.getWebConfig()+"/index.php?ctrl=app&action=lastorderdet&orderid="
        + orderid+"&uid="+account+"&pwd="+Uri.encode(password)
        +"&datatype=json&version="+MyApp.Codeversion;
                // As in getAppId, only the logged copy of the URL has the password masked.
                Log.e("获取订单详情", ""+url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);

                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        JSONObject msgArray=json.getJSONObject("msg");
                        Gson gson=new Gson();
                         // Gson maps the "msg" object onto OrderDetailBean.MsgBean; the TypeToken
                         // supplies the full generic type for the parse.
                         alldatainfo=gson.fromJson(msgArray.toString(),new TypeToken<OrderDetailBean.MsgBean>(){}.getType());
                        handler.sendEmptyMessage(CONTENT);

                    }


                } catch (JSONException e1) {
                    // A JSON parse failure of the response becomes NETWORK_ERROR, so the spinner
                    // stops and the retry toast appears.
                    e1.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Slides the list down by one screen height from wherever it is now, over one second. moveinto
     * is the exact reverse, so a moveout followed by a moveinto returns the list to its start.
     */
    public void moveout() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY,
                curTranslationY + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }
    public void moveinto() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY,
                curTranslationY - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * Adds one 70×30dp action button for a server operation. Style "1" draws black text on line2;
     * style "2" draws white text on a filled line3 background chosen by colorName; style "3" draws
     * theme-colored text inside an order_border outline. The click then goes by dotype.
     */
    private void initFlowLayoutView(LinearLayout myFlowLayout, final OrderDetailBean.MsgBean.BtnarrBean operation) {
        final TextView tv;
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 10dp left, 7dp top and 10dp bottom, with no right margin, so the buttons sit
        // in a row spaced by their left margins.
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);
        tv = new TextView(context);

        tv.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));

            tv.setBackgroundResource(R.drawable.line2);

        } else if(operation.getStyle().equals("2")){
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            // colorName selects the green or yellow variant of the background; null or any other
            // value uses the default drawable.
            if(colorName!=null){
                if(colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.line3_green);
                }else if(colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                }
                else {
                    tv.setBackgroundResource(R.drawable.line3);
                }

            }else {
                tv.setBackgroundResource(R.drawable.line3);
            }


        }else if(operation.getStyle().equals("3")){
            tv.setTextColor(Color.parseColor(color));

            if(colorName!=null){
                if(colorName.equals("_green")){
                    tv.setBackgroundResource(R.drawable.order_border_green);
                }else if(colorName.equals("_yellow")){
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                }
                else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }

            }else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        myFlowLayout.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dotype chooses what the button does: 1 opens the shop again, 2 cancels the
                // order, 3 pays, 5 views the refund, 6 requests a refund, 7 opens PingActivity, 8
                // goes to the main screen and 9 confirms receipt. Other values do nothing.
                switch (operation.getDotype()) {
                    case "1":
                        // Shop type "100" opens RunActivity3 with lowercase keys; every other type
                        // opens ShopGoodListActivity, following the same single/even rule as the
                        // shop header.
                        if("100".equals(alldatainfo.getShoptype())){
                            intent.putExtra("shopid",alldatainfo.getShopid());
                            intent.putExtra("shopname",alldatainfo.getShopname());
                            intent.putExtra("shoptype",alldatainfo.getShoptype());
                            intent.putExtra("flag", "");

                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        }else {
                            intent.putExtra("shopId", alldatainfo.getShopid());
                            intent.putExtra("shopname", alldatainfo.getShopname());
                            intent.putExtra("shopType", alldatainfo.getShoptype());
                            intent.putExtra("shopLogo", alldatainfo.getShoplogo());
                            if(alldatainfo.getGoodlistmodule().equals("0")){
                                intent.putExtra("type", "single");
                            }else {
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }


                        break;
                    case "2":
                        // Cancelling only sets "closeorder" and opens the confirmation dialog. The
                        // request itself is sent when the user taps OK.
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));

                        break;
                    case "3":
                        // Payment passes the order id, "order" as the pay type, an empty
                        // waitpay_cost, the shop name from the launching intent and the shop id.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname",shopname);
                        intent.putExtra("shopid", alldatainfo.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        //查看退款详情
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);

                        break;
                    case "6":
                        //申请退款
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", alldatainfo.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        break;

                    case "9":
                        // Confirming receipt sends "sureorder". Self-pickup orders use the
                        // picked-up wording for both the prompt and the later toast; delivered
                        // orders use the received wording.
                        order_ctrol_code="sureorder";
                       if(alldatainfo.getIs_ziti()){
                           orderOperation = getString(R.string.sure_already_getfood);
                           operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                       }else {
                           orderOperation = getString(R.string.sure_shoufood);
                           operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                       }
                        break;

                    default:
                        break;
                }
            }
        });

    }


    /**
     * The dialog currently showing; the ORDER_OPERATION handler dismisses it by this reference.
     */
    private AlertDialog alertDialog;

    /**
     * Shows a confirmation dialog with the given prompt and OK label. OK dismisses it and sends
     * orderOperation, and Cancel only dismisses. The layout is set on the window after show(),
     * because content set before showing an AlertDialog is replaced when it is built.
     */
    private void operationAlert(String noticeStr, String okStr) {
        alertDialog = new AlertDialog.Builder(context).create();
        // show() is skipped if the activity is finishing, but the window setup below still runs on
        // the unshown dialog.
        if (!((Activity) context).isFinishing())
            alertDialog.show();
        /*** 关键代码：弹出软键盘 ***/
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);

        TextView okTv = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        TextView noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);
        okTv.setText(okStr);
        okTv.setTextColor(Color.parseColor(color));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.isFastDoubleClick filters a second tap in quick succession, so one
                // confirmation sends one request.
                if(!Util.isFastDoubleClick()){
                    alertDialog.dismiss();
                    orderOperation();
                }

            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Sends the pending order_ctrol_code for this order on a background thread. An "error" of
     * "true" posts ERROR with the server's message, a parse failure posts NETWORK_ERROR, and
     * success posts ORDER_OPERATION.
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                String url = myApp.getWebConfig()+
                        "/index.php?ctrl=app&action=newordercontrol&doname="
                        + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
                Log.e("order--operation--url:", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }


            }
        }.start();

    }

    /**
     * Builds a vertical timeline from statuslist and shows it as a focusable popup at the bottom
     * of the screen. The mask view or the cancel text dismisses it.
     */
    private void initpstimeWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View popupWindow = layoutInflater.inflate(R.layout.popup_window_orderstate, null);
        final LinearLayout llstates = ((LinearLayout) popupWindow
                .findViewById(R.id.ll_states));
        final View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
        TextView tv_pop_canale = ((TextView) popupWindow
                .findViewById(R.id.tv_pop_canale));

        // The cancel strip takes the theme color string from BaseActivity.
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));

        llstates.removeAllViews();
        for (int i = 0; i < alldatainfo.getStatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_line1 = view.findViewById(R.id.view_line1);
            View view_circle = view.findViewById(R.id.view_circle);
            View view_line2 = view.findViewById(R.id.view_line2);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);


            // The first row hides the line above its dot, and the last row hides the line below it
            // and uses a 15dp orange icon instead of an 8dp dot. With 3 entries, row 0 has only a
            // lower line, row 1 has both lines and row 2 has only an upper line with the large
            // icon.
            if (i == 0) {
                view_line1.setVisibility(view.INVISIBLE);
            } else {
                view_line1.setVisibility(view.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) view_circle.getLayoutParams();
            if (i == alldatainfo.getStatuslist().size()-1) {
                view_line2.setVisibility(view.INVISIBLE);

                layoutParams.width= DensityUtil.dip2px(context,15);
                layoutParams.height= DensityUtil.dip2px(context,15);
                view_circle.setBackgroundResource(R.drawable.icon_time_orange);
            } else {

                layoutParams.width= DensityUtil.dip2px(context,8);
                layoutParams.height= DensityUtil.dip2px(context,8);
                view_line2.setVisibility(view.VISIBLE);
            }

            view_circle.setLayoutParams(layoutParams);

            tv_status.setText(alldatainfo.getStatuslist().get(i).getName());
            tv_time.setText(alldatainfo.getStatuslist().get(i).getTime());

            llstates.addView(view);
        }


        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tv_pop_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * Loads a marker image with Glide as a center-cropped bitmap passed through
     * GlideRoundTransform, puts it into the marker layout, renders that layout to a bitmap and
     * adds a map marker at lat/lng. The marker appears only when Glide calls one of the two
     * callbacks.
     */
    public void setGeniusIcon(String url, final String lat, final String lng) {
        markerView = LayoutInflater.from(this).inflate(
                R.layout.item_marker, null);
        friendTouxiang = (ImageView) markerView.findViewById(R.id.img_marker);

        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .transform(new CenterCrop(context),
                        new GlideRoundTransform(context))
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        // On load failure, the launcher icon scaled to 30dp and made circular is
                        // used, so the role still gets a marker.
                        Bitmap newBmp = Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher),
                                DisplayUtil.dip2px(BaseActivity.context, 30), DisplayUtil.dip2px(BaseActivity.context, 30), true);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), newBmp);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);

                        Bitmap bitmap=getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat,lng,bitmapDescriptor2);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        Bitmap newBmp = Bitmap.createScaledBitmap(resource,
                                DisplayUtil.dip2px(BaseActivity.context, 20), DisplayUtil.dip2px(BaseActivity.context, 20), true);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp);
                        // The circular drawable is made from the full loaded bitmap, not the 20dp
                        // copy above; the marker layout fixes the size it is drawn at.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);

                        Bitmap bitmap=getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat,lng,bitmapDescriptor2);
                    }

                });
    }

    /**
     * Turns a view that was never attached into a bitmap. Measuring with UNSPECIFIED lets the view
     * take its own wanted size, layout places it at that size, and the drawing cache is rendered
     * and returned as an immutable bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }


    /**
     * Parses the coordinate strings and adds a draggable marker with an empty title and no
     * snippet. Non-numeric strings make Double.parseDouble throw inside the Glide callback.
     */
    private void addMarker(String lat,String lng, BitmapDescriptor bitmapDescriptor) {
        LatLng latLng=new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        MarkerOptions markerOption = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(latLng)
                .title("")
                .snippet(null)
                .draggable(true);
        aMap.addMarker(markerOption);

    }


}
