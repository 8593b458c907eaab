/*
 * Shows one good from a shop. It loads the good, the shop's details and the comments from a web
 * endpoint, then fills a banner, the price, the description and the spec pickers, and lets the
 * user add the good to a local cart database or remove it. getHttpGoodData parses the response in
 * its callback into the shared fields sortBean, shopInfoBean and commentList, then posts
 * GOOD_SUCCESS to the handler, which rebuilds the whole page from those fields. Goods without
 * product specs are counted by good id, and goods with specs by the product the pickers select,
 * tracked in position. After each cart change the bottom bar is recomputed from the database and a
 * local broadcast is sent, while incoming broadcasts and EventBus events refresh this page in
 * turn.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.GoodInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import data.CartAdapter;
import data.GoodsNewEvaAdapter;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.CartChange;
import util.DensityUtil;
import util.EventCartMessage;
import util.ListViewForScrollView;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * One onClick switch handles every button that initLiner registers. The spec labels built in
 * initFormatData get their own anonymous listeners instead.
 */
public class GoodInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes. ERROR shows a toast, GOOD_SUCCESS rebuilds the page from the loaded
     * beans, and ERROR_CLOSE_ACTIVITY shows a message and finishes one second later.
     * getHttpGoodData sends the literal 1 for GOOD_SUCCESS.
     */
    private final static int ERROR_CLOSE_ACTIVITY = 101;
    private static final int ERROR = 0;
    private static final int GOOD_SUCCESS = 1;
    private TextView nameTv, saleTv, evaluateTv, moneyTv, costPriceTv, countTv, sellOutTv, describeTv, unitPriceTv,
            priceTv, distributionFeeTv, closeTv, payTv, cartNumTv, cartClostTv, cartEmptyTv;
    private LinearLayout formatLlay, cartLlay, orderLlay, cartbottomLlay;
    private FlowLayout oneFlay, twoFlay;
    private ListView cartLv;
    private Banner banner;
    private TextView titleOneTv, titleTwoTv,tv_danwei,tv_sell_out;
    private ImageView addImv, delImv, cartImv;
    private TextView tvaddcart, tv_haoping, haopingshu;
    private WebView tv_cont;
    /**
     * Cart rows of the current shop, read from DBUtil.queryShopData. The list is reassigned and
     * pushed into cartAdapter after each cart change, so it never drifts from the database.
     */
    private List<CartGoodBean> cartList = new ArrayList<>();
    private CartAdapter cartAdapter;
    /**
     * Both are read from the launching intent's "shopId" and "goodId" extras in initData, and a
     * missing extra leaves the field null. shopId keys every cart query and broadcast, and goodId
     * goes into the request URL.
     */
    private String shopId = "0", goodId = "";
    /**
     * Names of the chosen values from the first and second attribute rows. queryCount joins them
     * with a comma to find the matching product. attr2 keeps its empty start value until a second
     * attribute row is built.
     */
    private  String attr1 = "", attr2 = "";
    /**
     * pingcounts holds the comment-count string from the response and is shown in brackets next to
     * the comment list.
     */
    private String haoping = "", pingcounts = "";
    /**
     * True when at least one product has stock above zero. initFormatData sets it, and queryCount
     * reads it to decide whether a spec with zero stock shows the sold_out label.
     */
    private boolean allProductFlag=false;
    /**
     * Set after the first successful parse and never reset. Because of this, onReqFailed closes
     * the page only when no good has been shown yet.
     */
    private boolean goodLoaded = false;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cartChangeReceriver;
    /**
     * Minimum order amount, parsed from shopInfoBean.getLimitcost(). queryCartSetBottom enables
     * the pay button only when the cart total reaches this value.
     */
    private double startCost;
    /**
     * Label views of each attribute row, kept so that clearTextColor1 and clearTextColor2 can
     * reset every label before the tapped one is marked.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    /**
     * Formats money with two decimals, for example 12.5 becomes "12.50" and 7 becomes "7.00".
     */
    private  DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * These start as empty beans and are replaced by Gson results in onReqSuccess. The handler and
     * the cart methods read whichever instance was assigned last.
     */
    private GoodInformationBean.MsgBean.GoodsBean sortBean = new GoodInformationBean.MsgBean.GoodsBean();
    private List<GoodInformationBean.MsgBean.CommentBean> commentList = new ArrayList<>();
    private GoodInformationBean.MsgBean.ShopInfo shopInfoBean = new GoodInformationBean.MsgBean.ShopInfo();
    /**
     * Image URLs for the banner, rebuilt from sortBean.getImg() on each GOOD_SUCCESS.
     */
    private List<String> bannerImage = new ArrayList<>();
    private ListViewForScrollView lv_dishes_particular;
    private View top;

    /**
     * This one action is used both to send and to receive cart-change broadcasts, so this page
     * also receives its own broadcasts. The receiver skips only those sent from
     * ShopSearchGoodsActivity.
     */
    private String receiverNoticeStr="android.intent.action.CART_BROADCAST";
    /**
     * Turns request results into UI. Messages that arrive while the activity is finishing are
     * dropped, so no views are changed on a closing page. Every path returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(context, msg.toString());
                    break;
                case GOOD_SUCCESS:
                    // An is_ziti value of "1" shows the ll_ziqu row. This check is made only in
                    // the ordering branch, so in the other branch ll_ziqu keeps whatever
                    // visibility it already had.
                    String ziti=shopInfoBean.getIs_ziti();
                    // An opentype of 0, 1 or 4 puts the bottom bar into a non-ordering state. The
                    // cart icon, price, fee, badge and pay button are hidden, and tv_sell_out
                    // shows the shop's open name. onClick also refuses to go to payment for these
                    // same values.
                    if(shopInfoBean.getOpentype() == 0||shopInfoBean.getOpentype()==1||shopInfoBean.getOpentype()==4){
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha((float) 0.9);
                        cartNumTv.setVisibility(View.GONE);
                        cartLlay.setVisibility(View.GONE);
                        tv_sell_out.setVisibility(View.VISIBLE);
                        payTv.setText(shopInfoBean.getOpenName());
                        payTv.setVisibility(View.GONE);
                        tv_sell_out.setText(shopInfoBean.getOpenName());

                    }else{
                        if("1".equals(ziti)){
                            ll_ziqu.setVisibility(View.VISIBLE);
                        }else{
                            ll_ziqu.setVisibility(View.GONE);
                        }
                        // Any other opentype restores the ordering controls. The
                        // queryCartSetBottom call at the end of this case depends on priceTv being
                        // visible here, because otherwise it does nothing.
                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        orderLlay.setAlpha(1);
                        cartNumTv.setVisibility(View.VISIBLE);
                        cartLlay.setVisibility(View.VISIBLE);
                        tv_sell_out.setVisibility(View.GONE);
                        payTv.setText(getString(R.string.go_pay));
                        payTv.setVisibility(View.VISIBLE);
                    }

                    distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + myApp.getMoneysign() + shopInfoBean.getPscost());
                    // Limitcost is expected as a decimal string, so "20.00" becomes 20.0.
                    // queryCartSetBottom compares the cart total against this value.
                    startCost = Double.parseDouble(shopInfoBean.getLimitcost());

                    nameTv.setText(sortBean.getName());
                    // The list is cleared before refilling so that a reload from onRestart does
                    // not repeat images.
                    bannerImage.clear();
                    for (int i = 0; i < sortBean.getImg().size(); i++) {
                        bannerImage.add(sortBean.getImg().get(i).getImgurl());
                    }

                    WindowManager manager = getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(dm);
                    // The banner is sized to the full screen width in pixels and to 190 dp
                    // converted to pixels by DensityUtil.dip2px.
                    int width = dm.widthPixels;

                    // This cast needs the banner's parent to be a RelativeLayout. Any other parent
                    // type throws ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                    layoutParams.width = width;

                    int h1 = DensityUtil.dip2px(context, 190);

                    layoutParams.height = h1;
                    banner.setLayoutParams(layoutParams);


                    //设置图片网络缓存
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(bannerImage);
                    // start() comes after setImageLoader and setImages so that the banner renders
                    // the new URL list with the Glide loader.
                    banner.start();


                    Log.i("获取到了数量", "获取到的数量为:" + sortBean.getSellcount());
                    saleTv.setText(sortBean.getSellcount() + "");
                    tv_danwei.setText(sortBean.getGoodattr() + "");
                    // evaluateTv shows the size of the returned comment list. The server's
                    // separate pingcounts value goes into haopingshu further down.
                    evaluateTv.setText(commentList.size() + "");
                    // The text is built as sign + cost + "/" + unit. For example, cost "5.00" with
                    // goodattr "kg" gives "<sign>5.00/kg".
                    moneyTv.setText(myApp.getMoneysign() + sortBean.getCost() + "/" + sortBean.getGoodattr());
                    // An is_cx of 1 shows oldcost struck through beside the price. setFlags
                    // replaces all of the paint's flags with STRIKE_THRU_TEXT_FLAG, not just
                    // adding it.
                    if (sortBean.getIs_cx() == 1) {
                        costPriceTv.setVisibility(View.VISIBLE);
                        costPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        costPriceTv.setText(myApp.getMoneysign() + sortBean.getOldcost());
                    } else
                        costPriceTv.setVisibility(View.GONE);
                    // An empty instro shows the not_describe text and hides the WebView. Otherwise
                    // describeTv is hidden and instro is rendered as HTML, with an added style
                    // that caps images at the view's size.
                    if(sortBean.getInstro().equals("")){
                        describeTv.setText(getString(R.string.not_describe));
                        tv_cont.setVisibility(View.GONE);

                    }else {
                        describeTv.setVisibility(View.GONE);
                        tv_cont.setVisibility(View.VISIBLE);
                        tv_cont.getSettings().setDefaultTextEncodingName("UTF-8");
                        // A null base URL loads the HTML as about:blank. Setting a plain
                        // WebViewClient keeps link navigation inside this WebView instead of
                        // passing it to another app.
                        tv_cont.loadDataWithBaseURL(null,sortBean.getInstro() + "<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8",null);
                        tv_cont.setWebViewClient(new WebViewClient());
                    }


                    // With no product specs, stock comes from sortBean.getCount() and the counter
                    // shows the database count for the good id. With specs, initFormatData builds
                    // the pickers, and queryCount sets the counter for the chosen product.
                    if (sortBean.getProduct().size() == 0) {
                        formatLlay.setVisibility(View.GONE);
                        // Stock is compared as the string "0". A stock of zero hides the cart
                        // counter area and shows the sold_out label in its place.
                        if (sortBean.getCount().equals("0")) {
                            sellOutTv.setVisibility(View.VISIBLE);
                            cartLlay.setVisibility(View.GONE);
                            tv_sell_out.setVisibility(View.VISIBLE);
                            tv_sell_out.setText(R.string.sold_out);
                        } else {
                            sellOutTv.setVisibility(View.VISIBLE);
                            // If the good is already in the cart, the page shows the minus, count
                            // and plus controls. Otherwise it shows only the add-to-cart text.
                            int count = DBUtil.queryGoodCount(context, sortBean.getId());
                            if (count > 0) {
                                countTv.setText(count + "");
                                delImv.setVisibility(View.VISIBLE);
                                addImv.setVisibility(View.VISIBLE);
                                countTv.setVisibility(View.VISIBLE);
                                tvaddcart.setVisibility(View.GONE);
                            } else {
                                delImv.setVisibility(View.GONE);
                                countTv.setVisibility(View.GONE);
                                addImv.setVisibility(View.GONE);
                                tvaddcart.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        formatLlay.setVisibility(View.VISIBLE);
                        initFormatData();
                    }

                    // pingcounts is wrapped in brackets, so "12" shows as "(12)".
                    haopingshu.setText("(" + pingcounts + ")");
                    final ScrollView sc = (ScrollView) findViewById(R.id.mtscrolview);
                    GoodsNewEvaAdapter ag = new GoodsNewEvaAdapter(context, commentList);
                    lv_dishes_particular.setAdapter(ag);
                    // The comment list is made as tall as all of its rows so that it lays out
                    // fully inside the ScrollView. The posted scrollTo(0,0) runs on a later loop
                    // turn and brings the page back to the top.
                    setListViewHeightBasedOnChildren(lv_dishes_particular);
                    lv_dishes_particular.post(new Runnable() {
                        @Override
                        public void run() {
                            sc.scrollTo(0,0);
                        }
                    });

                    // Refreshes the cart count, the total and the pay button now that the
                    // visibility of priceTv has been decided above.
                    queryCartSetBottom();
                    break;
                case ERROR_CLOSE_ACTIVITY:
                    // The server message, or local text, gets sec_back appended. The TimerTask
                    // runs on the Timer's own thread, cancels the timer so that thread can end,
                    // and then finishes the activity.
                    ToastUtil.showToastByThread(context, msg.obj.toString() + getString(R.string.sec_back));
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            finish();
                        }
                    }, 1000);
                    break;
            }
            return false;
        }
    });
    /**
     * Counters shared by the cart methods. count holds either a stock or a cart count depending on
     * the caller, formatCount holds the chosen product's cart count, and goodCount holds DBUtil's
     * count for the good id.
     */
    private int formatCount = 0;
    private int count = 0;
    private int goodCount = 0;
    private LinearLayout ll_ziqu;
    /**
     * Index into getProduct() of the spec chosen by attr1/attr2. queryCount sets -1 when no spec
     * name matches.
     */
    private int position = 0;
    private ImageView imv_back22;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with unregistration in onDestroy. initData must run
        // before getHttpGoodData, which puts goodId into the URL. initView must run before
        // initLiner and initColor, which use the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_information);
        Log.e("商品详情sssssssssssss:", this.getClass().getName().toString());
        EventBus.getDefault().register(this);

        initData();
        initView();
        initLiner();
        initColor();
        getHttpGoodData();
    }

    private void initLiner() {
        // Every bottom-bar and counter view is routed to this activity's onClick.
        tvaddcart.setOnClickListener(this);
        addImv.setOnClickListener(this);
        delImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartImv.setOnClickListener(this);
        cartClostTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        imv_back22.setOnClickListener(this);
    }

    private void initData() {
        shopId = getIntent().getStringExtra("shopId");
        goodId = getIntent().getStringExtra("goodId");
    }

    private void initColor() {
        // Picks themed drawables from the static ShopGoodListActivity.colorName. "_green" and
        // "_yellow" each get their own set, and null or any other value gets the default red set.
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
                addImv.setImageResource(R.drawable.jia_green);
                delImv.setImageResource(R.drawable.jian_green);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_green);
            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                addImv.setImageResource(R.drawable.jia_yellow);
                delImv.setImageResource(R.drawable.jian_yellow);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_orange);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
                tvaddcart.setBackgroundResource(R.drawable.line_loginbg_red);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
            addImv.setImageResource(R.drawable.upbtn);
            delImv.setImageResource(R.drawable.downbtn);
            tvaddcart.setBackgroundResource(R.drawable.line_loginbg_red);

        }
        // Color.parseColor throws IllegalArgumentException when ShopGoodListActivity.color is not
        // a color string such as "#ff0000".
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
    }

    private void initView() {
        // Binds every view, creates the cart list adapter and registers the local cart receiver,
        // which onDestroy unregisters.
        tvaddcart=(TextView)findViewById(R.id.tv_addcart);
        tv_cont=(WebView)findViewById(R.id.tv_cont);
        lv_dishes_particular=(ListViewForScrollView)findViewById(R.id.lv_dishes_particular);
        tv_haoping=(TextView)findViewById(R.id.haoping);
        haopingshu=(TextView)findViewById(R.id.eva);
        imv_back22=(ImageView)findViewById(R.id.imv_back22);
        banner = (Banner) findViewById(R.id.banner);
        nameTv = (TextView) findViewById(R.id.tv_name);
        formatLlay = (LinearLayout) findViewById(R.id.llay_format);
        titleOneTv = (TextView) findViewById(R.id.tv_title_one);
        oneFlay = (FlowLayout) findViewById(R.id.flay_one);
        titleTwoTv = (TextView) findViewById(R.id.tv_title_two);
        twoFlay = (FlowLayout) findViewById(R.id.flay_two);
        saleTv = (TextView) findViewById(R.id.tv_saled);
        tv_danwei=(TextView)findViewById(R.id.tv_danwei);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        costPriceTv = (TextView) findViewById(R.id.tv_cost_price);
        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        addImv = (ImageView) findViewById(R.id.imv_add);
        delImv = (ImageView) findViewById(R.id.imv_del);
        tv_sell_out=(TextView)findViewById(R.id.tv_sell_out);
        countTv = (TextView) findViewById(R.id.tv_count);
        // sellOutTv is bound to the same tv_saled view as saleTv, so every visibility change on
        // sellOutTv also shows or hides the sales count.
        sellOutTv = (TextView) findViewById(R.id.tv_saled);
        describeTv = (TextView) findViewById(R.id.tv_describe);
        orderLlay = (LinearLayout) findViewById(R.id.llay_order);
        unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        unitPriceTv.setText(myApp.getMoneysign());
        priceTv = (TextView) findViewById(R.id.tv_price);
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        closeTv = (TextView) findViewById(R.id.tv_close);
        payTv = (TextView) findViewById(R.id.tv_pay);
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        cartbottomLlay = (LinearLayout) findViewById(R.id.llay_bottom_cart);
        cartClostTv = (TextView) findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) findViewById(R.id.lv_cart);
        ll_ziqu=(LinearLayout)findViewById(R.id.ll_ziqu);
        unitPriceTv.setText(myApp.getMoneysign());
        // The adapter is given the tag "goodInformation", which is the same string
        // onEventMainThread checks as the event type.
        cartAdapter = new CartAdapter(context, cartList, "goodInformation");
        cartLv.setAdapter(cartAdapter);


        broadcastManager = LocalBroadcastManager.getInstance(this);
        //动态注册:
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts from ShopSearchGoodsActivity are ignored. For other senders, dostyle
                // "1" refreshes the bottom cart bar and "2" hides the counter area. Any exception,
                // such as a missing extra, is swallowed and leaves the page unchanged.
                Log.e("BroadcastReceiver", "xxxxxx");
                if (!isFinishing()) {
                    try {
                        String Sourceactivity = intent.getStringExtra("from");  //发送广播的页面
                        if (Sourceactivity != "") {
                            if (!Sourceactivity.equals("ShopSearchGoodsActivity")) {
                                String dostyle = intent.getStringExtra("dostyle");  //发送广播的操作 1 改变菜品数量 2清空购物车
                                Log.e("BroadcastReceiver", "dostyle:" + dostyle);
                                if ((dostyle).equals("1")) {
                                    //更新底部购物车
                                    queryCartSetBottom();

                                } else if (dostyle.equals("2")) {
                                    //清空购物车
                                    cartLlay.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager arrive here.
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }
    private void noticeChageCart(String dostyle) {
        // Sends the cart-change broadcast carrying this shop id, the sender name and dostyle, then
        // refreshes the bar right away. Because the receiver listens on the same action, it
        // refreshes the bar again when the broadcast is delivered.
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);
        intent.putExtra("from", "GoodInformationActivity");  //得到发送广播Activity
        intent.putExtra("dostyle", dostyle);  //发送广播的操作 1 改变菜品数量 2清空购物车
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        queryCartSetBottom();

    }
    /**
     * 解决listview 和scrollview嵌套的问题
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        // Each row is measured with unspecified specs (0, 0), and the heights are summed along
        // with the dividers between rows. For example, 3 rows of 100 px with 2 px dividers give
        // 300 + 2*2 = 304 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // 获取item的高度和
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        //获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //设置高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // 设置参数
        listView.setLayoutParams(params);
    }
    private void setTranslucentStatus() {
        // On API 19 and above, adds FLAG_TRANSLUCENT_STATUS so content draws under the status bar.
        // It then enables status bar tinting through SystemStatusManager with resource 0.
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

    /**
     * 查询底部价格等布局情况，并设置
     */
    private void queryCartSetBottom() {
        // Works only while priceTv is visible, which means the handler chose the ordering state.
        // In the closed state nothing in the bottom bar is touched. The item count and total are
        // read from DBUtil on every call.
        if (priceTv.getVisibility() == View.VISIBLE) {
            int count = DBUtil.queryShopCount(context, shopId);
            cartNumTv.setText("" + count);
            if (count > 0) {
                cartNumTv.setVisibility(View.VISIBLE);
                // Uses the same three-way colorName choice as initColor for the full cart icon. An
                // empty cart gets the cargary icon and hides the badge.
                if(colorName!=null){
                    if (colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    }else{
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                }else{
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }

            } else {
                cartNumTv.setVisibility(View.GONE);
                cartImv.setBackgroundResource(R.drawable.cargary);

            }
            // A total of zero or less is shown as "0.00".
            double cartjscost = DBUtil.queryShopPrice(context, shopId);
            if (cartjscost > 0) {
                priceTv.setText(df.format(cartjscost));
            } else {
                priceTv.setText("0.00");
            }
            // Pay is enabled once the total is at least startCost. For example, with startCost
            // 20.0 a total of 12.5 disables it and shows worse + "7.50" + the money name in a
            // fixed color, while a total of exactly 20.0 enables it.
            if (cartjscost > startCost || cartjscost == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) + df.format(startCost - cartjscost) + myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
    }
    public void getHttpGoodData(){

        // Sends a GET to the goods endpoint with goodId and the app's latitude and longitude in
        // the query string, plus an empty params map. It is called from onCreate and again from
        // onRestart.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&" + "goodsid=" + goodId + "&ios=marketos&datatype=json&" + "lat=" + myApp.getLat() + "&lng=" + myApp.getLng();
        Log.e("url--goodxxx", url);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        RequestManager.getInstance(context).requestAsyn(url, RequestManager.TYPE_GET, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("good--result",result.toString());
                Message message = new Message();
                try {
                    // The old comments are cleared first, then commentList is replaced by a new
                    // list once parsing gets that far. A JSON error before that point leaves it
                    // empty.
                    commentList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error=jsonObject.getString("error");
                    // getString turns a JSON boolean false into "false", so either a boolean or a
                    // string value matches here.
                    if(error.equals("false")){
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONObject goodsArray = msgObject.getJSONObject("goods");
                        // Gson maps each JSON object onto its bean class. A missing key makes
                        // getJSONObject, getJSONArray or getString throw JSONException, which the
                        // catch below reports as good_not_exit.
                        sortBean = new Gson().fromJson(goodsArray.toString(), GoodInformationBean.MsgBean.GoodsBean.class);
                        JSONObject shopInfoArray = msgObject.getJSONObject("shopinfo");
                        shopInfoBean = new Gson().fromJson(shopInfoArray.toString(), GoodInformationBean.MsgBean.ShopInfo.class);
                        JSONArray commentArray = msgObject.getJSONArray("comment");
                        commentList = new Gson().fromJson(commentArray.toString(), new TypeToken<List<GoodInformationBean.MsgBean.CommentBean>>() {
                        }.getType());
                        pingcounts = msgObject.getString("pingcounts");
                        // goodLoaded is set before the message is posted, so a later failed reload
                        // leaves the page open.
                        goodLoaded = true;
                        handler.sendEmptyMessage(1);
                    }else{
                        message.what = ERROR_CLOSE_ACTIVITY;
                        // Any error value other than "false" closes the page, using the response's
                        // msg field as the toast text.
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or one with a missing key, closes the page with the
                    // good_not_exit text.
                    message.what = ERROR_CLOSE_ACTIVITY;
                    message.obj = getString(R.string.good_not_exit);
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                // A failed first load closes the page with the error; a failed reload is only
                // logged and the page stays as it was.
                Log.e("result", errorMsg);
                if (!goodLoaded) {
                    Message message = new Message();
                    message.what = ERROR_CLOSE_ACTIVITY;
                    message.obj = errorMsg;
                    handler.sendMessage(message);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // For tv_pay, opentype 1 shows shop_closed, and 0 or 4 shows shop_rest_in. Otherwise a
        // counter text of "0" stops here, a missing uid in the userInfo preferences opens
        // LoginActivity for a result, and a logged-in user goes straight to CarOrderActivity.
        switch (v.getId()) {
            case R.id.tv_pay:
                 if (shopInfoBean.getOpentype() == 1) {
                     ToastUtil.showToastByThread(context, getString(R.string.shop_closed));
                     break;
                }
               if (shopInfoBean.getOpentype() == 0 || shopInfoBean.getOpentype() == 4) {
                   ToastUtil.showToastByThread(context, getString(R.string.shop_rest_in));

                } else {
                    if (cartNumTv.getText().equals("0")) {
                        ToastUtil.showToastByThread(context, getString(R.string.cart_is_null));
                        return;
                    }
                    SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                    String uId = sharedPreferences.getString("uid", "");
                    if (uId.equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // Request code 1 is matched in onActivityResult, which opens the order
                        // page when login returns result code 1.
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(context, CarOrderActivity.class);
                        intent.putExtra("shopid", shopId);
                        intent.putExtra("shopname", shopInfoBean.getShopname());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_back22:
                finish();
                break;
            case R.id.imv_del:

                // Removes one unit of the good, or of the chosen product, then reloads the cart
                // list, refreshes the bar and broadcasts dostyle "1".
                if (sortBean.getProduct().size() == 0) {
                    delCart();
                } else {
                    delFormatCart();
                }
                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //发出广播 广播 通知其他界面进行数据更新
                noticeChageCart("1");
                break;
            case R.id.imv_add:

                // The plus button and the add-to-cart text share this add path. The good has no
                // products, so the unit added is the whole good rather than a spec.
                if (sortBean.getProduct().size() == 0) {
                    addCart();
                } else {
                    addFormatCart();
                }

                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //发出广播 广播 通知其他界面进行数据更新
                noticeChageCart("1");
                break;
            case R.id.tv_addcart:
                if (sortBean.getProduct().size() == 0) {
                    addCart();
                } else {
                    addFormatCart();
                }

                cartList = DBUtil.queryShopData(context, shopId);
                cartAdapter.setData(cartList);
                queryCartSetBottom();
                //发出广播 广播 通知其他界面进行数据更新
                noticeChageCart("1");
                break;
            case R.id.tv_cart_close:
                cartbottomLlay.setVisibility(View.GONE);
                break;
            // Deletes every row for this shop and hides the cart sheet. It then resends
            // GOOD_SUCCESS so the whole page, counters included, rebuilds from the now-empty
            // database.
            case R.id.tv_empty_cart:
                //清空购物车数据
                DBUtil.deleteDataFormShopId(context, shopId);
                cartbottomLlay.setVisibility(View.GONE);
                queryCartSetBottom();
                handler.sendEmptyMessage(1);
                noticeChageCart("1");
                break;
            case R.id.imv_cart:
                // Opens the cart sheet only when it is hidden and the count badge is visible, that
                // is, a non-empty cart in the ordering state. Any other tap hides the sheet.
                if (cartbottomLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
                    cartList = DBUtil.queryShopData(context, shopId);
                    cartAdapter.setData(cartList);
                    cartbottomLlay.setVisibility(View.VISIBLE);
                } else {
                    cartbottomLlay.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a return from LoginActivity started with request code 1. Result code 1 continues
        // to CarOrderActivity with the same shop extras the pay button uses.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("shopid", shopId);
            intent.putExtra("shopname", shopInfoBean.getShopname());
            intent.setClass(context, CarOrderActivity.class);
            startActivity(intent);
        }
    }

    private void delCart() {

        // CartChangeDataBase.delCart takes the good id and cost and returns a count. That count
        // becomes the counter text and decides whether the counter or the add-to-cart text shows.
        count = CartChangeDataBase.delCart(context, sortBean.getId(), sortBean.getCost());
        countTv.setText(count + "");

        if (count > 0) {
            delImv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
            addImv.setVisibility(View.VISIBLE);
            tvaddcart.setVisibility(View.GONE);
        } else {
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.VISIBLE);
        }
    }

    private void delFormatCart() {

        // Works like delCart, but for the product at position.
        formatCount = CartChangeDataBase.delFormatCart(context, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        countTv.setText(formatCount + "");
        if (formatCount > 0) {
            delImv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
            addImv.setVisibility(View.VISIBLE);
            tvaddcart.setVisibility(View.GONE);
        } else {
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.VISIBLE);
        }
    }


    private void addCart() {
        // Limits are checked in order. A cart count at or above the stock (getCount parsed as an
        // int) shows good_low_stocks. For promotion goods, a cxnum of 0 means no cap, and
        // otherwise adding stops once the cart count equals cxnum. For example, with stock 10,
        // cxnum 2 and 2 already in the cart, the good_limitations toast appears; with 1 in the
        // cart, the counter goes to 2.
        count = DBUtil.queryGoodCount(context, sortBean.getId());
        if (count >= Integer.parseInt(sortBean.getCount())) {
            ToastUtil.showToastByThread(context, getString(R.string.good_low_stocks));
        } else {
            if (sortBean.getIs_cx() == 1) {
                if (sortBean.getCxnum() == 0 || count != sortBean.getCxnum()) {
                    addCartOperation();
                    countTv.setText(DBUtil.queryGoodCount(context, sortBean.getId()) + "");
                    delImv.setVisibility(View.VISIBLE);
                    countTv.setVisibility(View.VISIBLE);
                    addImv.setVisibility(View.VISIBLE);
                    tvaddcart.setVisibility(View.GONE);
                } else {
                    // The limit text is good_limitations followed by cxnum and the unit, for
                    // example with cxnum 2 and unit "kg" it ends in "2kg".
                    ToastUtil.showToastByThread(context, getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                }
            } else {
                addCartOperation();
                countTv.setText(DBUtil.queryGoodCount(context, sortBean.getId()) + "");
                delImv.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }
        }
    }

    private void addFormatCart() {
        // Stock comes from the chosen product, and a stock of zero hides the whole counter.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        if (count == 0) {
            ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.GONE);
            sellOutTv.setVisibility(View.VISIBLE);
        } else {
            // The promotion cap is checked against goodCount, DBUtil's count for the good id, not
            // against the product's own count. For example, with stock 5, cxnum 2, a formatCount
            // of 1 and a goodCount of 2, the limit toast appears even though that product could
            // take more.
            goodCount = DBUtil.queryGoodCount(context, sortBean.getId());
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
            } else {
                if (sortBean.getIs_cx() == 1) {
                    if (sortBean.getCxnum() == 0 || goodCount != sortBean.getCxnum()) {
                        addFormatCartOperation();
                        countTv.setText(DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId()) + "");
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                        addImv.setVisibility(View.VISIBLE);
                        tvaddcart.setVisibility(View.GONE);

                    } else {
                        ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                        return;
                    }
                } else {
                    addFormatCartOperation();
                    countTv.setText(DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId()) + "");
                    delImv.setVisibility(View.VISIBLE);
                    countTv.setVisibility(View.VISIBLE);
                    addImv.setVisibility(View.VISIBLE);
                    tvaddcart.setVisibility(View.GONE);
                }
                // Reached after a successful add in either branch. The limit branch above returns
                // early and skips these lines.
                addImv.setVisibility(View.VISIBLE);
                sellOutTv.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initFormatData() {

        // Builds one label for each value of the first attribute row, and of the second row if
        // there is one. The first value in each row starts selected and becomes attr1 or attr2.
        // Both rows need at least one value, because get(0) is read without a check.
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // The views and label lists are cleared first because GOOD_SUCCESS reruns this method on
        // every reload and rebuild.
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {

            final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(context, R.color.a666));
            if (i == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap resets the whole row, marks the tapped label and reruns queryCount
                    // with the new attr1.
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });

        }
        // Scans until it finds a product with positive stock. A stock value that does not parse is
        // skipped.
        allProductFlag=false;
        for (int i=0;i<sortBean.getProduct().size();i++){
            try {
                int stockacount=Integer.parseInt(sortBean.getProduct().get(i).getStock());
                if(stockacount>0){
                    allProductFlag=true;
                }
            }catch (Exception ex){}
            if(allProductFlag)break;

        }
        // With a single attribute row the second picker is hidden, and attr2 is not reset here.
        if (sortBean.getProduct_attr().size() == 1) {
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        } else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                // The label is inflated against oneFlay only to get layout params (attachToRoot is
                // false), and is then added to twoFlay.
                final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(context, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });

            }
        }
        queryCount();
    }

    private void queryCount() {

        // Finds the product whose attrname equals attr1 or, with two rows, equals either
        // "attr1,attr2" or "attr2,attr1". For example, "Large" and "Hot" match "Large,Hot" or
        // "Hot,Large". No match sets position to -1 and hides every counter control.
        position = -1;
        for (int j = 0; j < sortBean.getProduct().size(); j++) {
            GoodInformationBean.MsgBean.GoodsBean.ProductBean bean = sortBean.getProduct().get(j);
            if (attr2 != null && !attr2.equals("")) {
                if (bean.getAttrname().equals(attr1 + "," + attr2) || bean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = j;
                    break;
                }
            } else {
                if (bean.getAttrname().equals(attr1)) {
                    position = j;
                    break;
                }
            }
        }
        if (position < 0) {
            delImv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            addImv.setVisibility(View.GONE);
            tvaddcart.setVisibility(View.GONE);
            return;
        }

        // A match shows that product's price and, for promotions, its old price. Stock must parse
        // as an int here.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        if (sortBean.getIs_cx() == 1) {
            costPriceTv.setVisibility(View.VISIBLE);
            costPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            costPriceTv.setText(myApp.getMoneysign() + sortBean.getProduct().get(position).getOldcost());
        } else
            costPriceTv.setVisibility(View.GONE);
        moneyTv.setText(myApp.getMoneysign() + sortBean.getProduct().get(position).getCost());
        if (count == 0) {

            // A spec with zero stock shows the sold_out label only when no product has any stock.
            // Otherwise only the counter is hidden, so the user can pick another spec.
            if(!allProductFlag ) {
                tv_sell_out.setVisibility(View.VISIBLE);
                tv_sell_out.setText(R.string.sold_out);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                addImv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }else{
                // tv_sell_out is hidden only in the ordering state, because in the closed state it
                // carries the shop's open name.
                if (payTv.getVisibility() == View.VISIBLE) {
                    tv_sell_out.setVisibility(View.GONE);
                }
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.GONE);
                tvaddcart.setVisibility(View.GONE);
            }
        } else {
            if (payTv.getVisibility() == View.VISIBLE) {
                tv_sell_out.setVisibility(View.GONE);
            }

            // When the spec has stock, it shows the add-to-cart text if none is in the cart, and
            // otherwise the minus, count and plus controls.
            if (formatCount == 0) {
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
                sellOutTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.GONE);
                tvaddcart.setVisibility(View.VISIBLE);
            } else {
                countTv.setText(formatCount + "");
                delImv.setVisibility(View.VISIBLE);
                countTv.setVisibility(View.VISIBLE);
                addImv.setVisibility(View.VISIBLE);
                sellOutTv.setVisibility(View.VISIBLE);
                tvaddcart.setVisibility(View.GONE);
            }
        }
    }

    private void setChooseColor(TextView tv) {
        // Marks a label as chosen with the themed filled background and white text. "_red",
        // unknown values and null all share the default drawable.
        if (colorName != null) {
            if (colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            } else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void clearTextColor1() {
        // Resets every label in the first row to the unselected background and grey text.
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(context, R.color.a666));
        }
    }

    private void clearTextColor2() {
        // Resets every label in the second row, the same way as for the first row.
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(context, R.color.a666));
        }
    }
    /**
     * 接收到消息时调用此方法
     *
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // Handles only events of type "goodInformation". It applies addCart or delCart through
        // CartChange for the given good, format and cost, then reloads the cart list and bar and
        // rebuilds the page with GOOD_SUCCESS. Because @Subscribe sets no threadMode, EventBus
        // calls this on the posting thread.
        if(event.getType().equals("goodInformation")){
            Log.e("dodododddotongzhi","xxxxxxxxxxxxxxxxxx");
            String goodId=event.getMessage().getGoodId();
            String formatId=event.getMessage().getFormatId();
            String operation=event.getMessage().getCartOperation();
            String cost=event.getMessage().getCost();
            if(operation.equals("addCart")){
                CartChange.addFormCart(context,goodId,formatId );
            }else if(operation.equals("delCart")){
                CartChange.detCart(context,goodId,formatId,cost);
            }
            cartList = DBUtil.queryShopData(context, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
            handler.sendEmptyMessage(1);
        }
    }

    private void addFormatCartOperation() {
        // If the product is not in the cart yet, this inserts a row with count 1 holding the shop,
        // good, category, spec name, price, promotion flag and cap, and stock, using 0 when the
        // stock does not parse. Otherwise it writes count + 1 along with the current stock,
        // promotion data and cost, so 2 in the cart becomes 3.
        int queryCount = DBUtil.queryFormatCount(context, sortBean.getProduct().get(position).getId());
        if (queryCount == 0) {
            CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setName(sortBean.getName());
            goodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            goodBean.setPrice(sortBean.getProduct().get(position).getCost());
            goodBean.setFormatId(sortBean.getProduct().get(position).getId());
            goodBean.setGoodscx(sortBean.getIs_cx()+"");
            goodBean.setGoodscxnum(sortBean.getCxnum());
            try{
                goodBean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            }catch (Exception ex){
                goodBean.setGoodstock(0);
            }
            goodBean.setCount(1);
            DBUtil.insertData(context, goodBean);
        } else {
            queryCount++;
            DBUtil.updateFormatCountData(context, queryCount, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getStock(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getProduct().get(position).getCost());
        }

    }

    private void addCartOperation() {
        // Works like addFormatCartOperation but is keyed by good id. The format and format id are
        // empty, and the good's count is used as the stock.
        int queryCount = DBUtil.queryGoodCount(context, sortBean.getId());
        Log.e("商品信息",sortBean.getTypeid()+"//dddd");
        if (queryCount == 0) {
            CartGoodBean goodBean = new CartGoodBean();
            goodBean.setShopId(sortBean.getShopid());
            goodBean.setGoodId(sortBean.getId());
            goodBean.setGoodscatid(sortBean.getTypeid());
            goodBean.setName(sortBean.getName());
            goodBean.setFormat("");
            goodBean.setPrice(sortBean.getCost());
            goodBean.setFormatId("");
            goodBean.setGoodscx(sortBean.getIs_cx()+"");
            goodBean.setGoodscxnum(sortBean.getCxnum());
            goodBean.setCount(1);
            try{
                goodBean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            }catch (Exception ex){
                goodBean.setGoodstock(0);
            }
            DBUtil.insertData(context, goodBean);
        } else {

            queryCount++;
            Log.e("sortBean",sortBean.getCount()+"stock"+sortBean.getIs_cx()+"cx"+sortBean.getCxnum());
            DBUtil.updateCountData(context, queryCount, sortBean.getId(), sortBean.getCount(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getCost());
        }

    }

    @Override
    protected void onDestroy() {
        // Removes both registrations made in onCreate and initView, so that neither EventBus nor
        // the broadcast manager keeps a reference to this activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);

    }

    @Override
    protected void onRestart() {
        // Reloads the good when the user comes back to this page. Because goodLoaded is already
        // true, a failed reload is only logged.
        super.onRestart();
        getHttpGoodData();
    }
    /**
     * The banner's image loader. It creates a plain ImageView for each page and fills it through
     * Glide, using the application context rather than this activity.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView){
            Glide.with(getApplicationContext()).load(path).centerCrop().fitCenter().into(imageView);
        }
    }



}
