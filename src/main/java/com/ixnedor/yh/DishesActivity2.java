/*
 * Shows one product's detail page and lets the user change how many of it, and of the other items
 * from the same shop, sit in a local SQLite "cart" table. Two background threads (getShopSource,
 * getPsCost) fetch the product with its images and comments, and the delivery fee; they report
 * back through the static handler h, whose arg1 codes drive every UI update on the main thread.
 * Plain items are keyed by goodsid and counted in goodscount, while items with a spec (pid) are
 * counted in pnum. After each change the badge count, total and "reach the minimum" pay bar are
 * recomputed, and FramentOrder or FramentOrder2 is sent a refresh message. ShopDishesActivity is
 * also told when it is still open. The open extra ("0", "1", "4") turns buying off.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.EvaluateBean;
import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.GoodsevaAdapter;
import data.PupCarAdapter3;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ListViewForScrollView;
import util.SystemStatusManager;

/**
 * The screen registers itself in MyApp's activity list on create and removes itself on destroy, so
 * other screens can find it by class name, as this one does for ShopDishesActivity.
 */
public class DishesActivity2 extends Activity {
    /**
     * Set from getApplicationContext in onCreate. It provides the server base URL, latitude and
     * longitude, currency sign and name, the app colour flag and the shared list of live
     * activities.
     */
    MyApp myApp = null;
    WebView tv_cont;
    private TextView cont;
    private WebView wb_foodsparticular;
    private TextView tv_num;
    private ImageView iv_car;
    private ListView list;
    private TextView tv_price, tv_count, tv_name, tv_eva, tv_sal,
            tvno, det_oldprice;
    private ImageView iv_add, iv_del, buyImg;
    private ViewPager viewPager; // 显示图片的
    private List<ImageView> viewList; // 存放图片的数组
    private List<View> dotViewsList;
    private ViewGroup anim_mask_layout;
    private LinearLayout ll_guige, ll_kkk, ll_kk2, closebtn;
    private TextView tv_total, tv_total1, tv_bag, del, close, tv_haoping;
    private String haoping;
    private ListViewForScrollView lv_dishes_particular;
    private ArrayList<EvaluateBean> evaluateBeans;
    private Context context;
    private String cxnum;
    private ImageView iv;
    List<Button> lb, lb2;
    List<ProductBean> listpro;
    List<Map<String, Object>> listattr;
    List<Map<String, Object>> listdet, listdet2, listcom;
    List<Shopimg> listimg;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private TextView tv_pay;
    private LinearLayout llp;
    private LinearLayout ll_pay;
    private ContentValues cv;
    RelativeLayout search;
    private PupCarAdapter3 ca;
    /**
     * Receives, on the main thread, each GoodsBean that getShopSource queued in tempgd.
     */
    private List<GoodsBean> goodsls;  //购物车所有商品
    String shopid;
    String goodsid;
    private int sumcart;
    /**
     * Cart total in money, rounded to two decimals after every change. getAll rebuilds it from the
     * table; add and del adjust it by one unit cost.
     */
    private float sumcartcost;
    private LinearLayout ll_cart;
    /**
     * Hand-off list: the network thread appends the parsed product, and message 18 copies it into
     * goodsls on the main thread.
     */
    private List<GoodsBean> tempgd;
    /**
     * Minimum order amount, kept as text and parsed with Float.valueOf wherever it is compared; it
     * defaults to "0" when the intent has none.
     */
    private String limitcost;
    /**
     * The product parsed by getShopSource. It stays null until that thread runs, which is why the
     * + and - buttons get their listeners only when message 18 arrives.
     */
    GoodsBean bb;
    String attr1, attr2, pid;
    private String color;
    private String price;
    /**
     * Quantity of this page's product as shown in tv_count. search seeds it, addcart and delcart
     * move it, and add and del keep it in step when the popup row is this product.
     */
    int ind = 0;
    int flag = 0;
    /**
     * Shared cursor field, reused by search, addcart, getAllGoodsBeanList, add and del. Several of
     * them close the previous value before reassigning it, and getGuiGeCartNum closes it outright.
     */
    private Cursor cursor = null;
    private RelativeLayout rr_kkk;
    /**
     * Shop status from the intent. "0" and "1" read as closed and "4" as resting, and all three
     * hide the quantity buttons and block ordering.
     */
    String open;
    ImageLoader imageLoader;
    /**
     * Request code for the login screen, matched again in onActivityResult.
     */
    private final int requestcode = 123;
    private RelativeLayout imgDefinedHeightRlay;
    private String shopname = "";
    private int currentItem = 0;
    /**
     * Guards the one-time image carousel build in message 18. del also sets it to 1, so a product
     * reload after a popup delete does not add a second set of dots.
     */
    int fff = 0;//判断是不是第一次进来
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Delivery fee text. The getPsCost thread writes it before it sends message 19, which then
     * reads it on the main thread.
     */
    private String pscost = "0";
    /**
     * Milliseconds for the scale part and, through set.setDuration, for the whole fly-to-cart
     * animation set.
     */
    private int AnimationDuration = 800;
    private String colorname;

    /**
     * Static so the network threads and other screens can post to it. Each onCreate overwrites it,
     * so it points at the handler of the most recently created instance.
     */
    public static Handler h = null;
    /**
     * Keeps this instance's own handler, so onDestroy clears this queue even if a newer instance
     * has replaced h.
     */
    private Handler selfHandler;

    /**
     * Builds the UI, reads the intent extras and the stored quantity, creates the message handler
     * and then starts both network loads. The loads come last because their threads post to h and
     * need it to exist.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Log.e("Activitydddddddddddd:", this.getClass().getName().toString());
        myApp = (MyApp) getApplicationContext();
        helper = new DBOpenHelper(this);
        // getReadableDatabase on a helper that already opened a writable database returns that
        // same writable object, so db is also used for the inserts, updates and deletes further
        // down.
        db = helper.getWritableDatabase();
        db = helper.getReadableDatabase();
        ArrayList<Activity> activityList = myApp.getActivity();
        setTranslucentStatus();
        // Added to the app-wide list that addcart and delcart scan for ShopDishesActivity.
        activityList.add(this);
        cv = new ContentValues();
        tempgd = new ArrayList<GoodsBean>();
        goodsls = new ArrayList<GoodsBean>();
        LinearLayout llg = (LinearLayout) findViewById(R.id.llgou);
        llg.setVisibility(View.VISIBLE);
        imgDefinedHeightRlay = (RelativeLayout) findViewById(R.id.img_defined_height);
        sumcart = 0;
        sumcartcost = 0;
        // initData must run before initView, because it sets context, which initView uses to
        // inflate the cart popup header.
        initData();

        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        llp = (LinearLayout) findViewById(R.id.ll_pay);

        initView();

        tv_num.setText("");
        tv_total.setText("");

        Intent intent = getIntent();
        goodsid = intent.getStringExtra("goodsid");
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // With no "open" extra the value becomes "1", which the checks below treat like a closed
        // shop.
        open = intent.getStringExtra("open") != null ? intent
                .getStringExtra("open") : "1";

        // Quantity controls are hidden right away for closed or resting shops. Message 18 repeats
        // this after loading and also changes the pay bar text.
        if (open.equals("0") || open.equals("1") || open.equals("4")) {
            iv_add.setVisibility(View.GONE);
            iv_del.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        }


        limitcost = intent.getStringExtra("limitcost") != null ? intent
                .getStringExtra("limitcost") : "0";
        Log.e("limitcost----", limitcost);
        // Per-order promotion limit. addcart enforces it only when it parses to more than 0, so
        // the default "0" means no limit.
        cxnum = intent.getStringExtra("cxnum") != null ? intent
                .getStringExtra("cxnum") : "0";

        // Reads any quantity already in the cart for this product before the network data arrives.
        // The + and - buttons stay without listeners until message 18.
        search();
        setoncliclistner();

        h = new Handler() {

            // Both switches run for every message, one on what and one on arg1, so a single
            // message could act on both.
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e("msg.what", "case 1");

                        tv_num.setVisibility(View.VISIBLE);
                        search.setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.ll_kk2)).setVisibility(View.VISIBLE);
                        break;
                }
                // Codes: 1 is a server error with its text in obj; 18 means the product is parsed;
                // 19 means the delivery fee is ready; 33 and 34 come from the popup's + and - with
                // the row position in obj. Code 2, sent on JSON failures, has no case and is
                // dropped.
                switch (msg.arg1) {
                    case 1:
                        Util.alertdialog(DishesActivity2.this, getString(R.string.cart_data_null), msg.obj.toString());
                        break;
                    case 18:
                        // The listeners are attached only now, because addcart and delcart read
                        // fields of bb, which is null before this point.
                        iv_add.setOnClickListener(new mOncliclistener());
                        iv_del.setOnClickListener(new mOncliclistener());

                        for (int i = 0; i < tempgd.size(); i++) {
                            GoodsBean bb = tempgd.get(i);
                            goodsls.add(bb);
                        }

                        setData();
                        // The comment list is shown through GoodsevaAdapter, and the comment count
                        // and positive-rating percent come from the same parsed response.
                        GoodsevaAdapter ag = new GoodsevaAdapter(context, listcom);
                        lv_dishes_particular.setAdapter(ag);

                        Mylog.e("jiazai", "mmmm");

                        tv_sal.setText(getString(R.string.sold) + bb.getsellcount() + bb.getAttr());
                        tv_name.setText(bb.getname());
                        tv_eva.setText(listcom.size() + getString(R.string.count_evaluate));

                        tv_haoping = (TextView) findViewById(R.id.haoping);
                        tv_haoping.setText(haoping + "%");


                        // The text "null", which a JSON null description turns into through
                        // getString, and an empty description both show the placeholder text view
                        // instead of the web view.
                        if (bb.getContent().equals("null") || bb.getContent().equals("")) {
                            cont.setVisibility(View.VISIBLE);
                        } else {
                            tv_cont.getSettings().setDefaultTextEncodingName(
                                    "UTF-8");
                            // Loads the HTML description with no base URL. The appended style caps
                            // every image at the view's width, so wide pictures do not force
                            // sideways scrolling.
                            tv_cont.loadDataWithBaseURL(null,
                                    bb.getContent()
                                            + "<style> img{max-width:100%;max-height:100%} </style>",
                                    "text/html", "utf-8", null);
                            // A plain WebViewClient keeps link navigation inside this view rather
                            // than handing it to an outside browser.
                            tv_cont.setWebViewClient(new WebViewClient());
                            cont.setVisibility(View.GONE);
                        }

                        // Stock comes in as text; anything below 1 shows the sold-out label and
                        // removes both quantity buttons.
                        if (Integer.parseInt(bb.getStock()) < 1) {
                            TextView sell_out = (TextView) findViewById(R.id.sell_out);
                            sell_out.setVisibility(View.VISIBLE);
                            iv_del.setVisibility(View.GONE);
                            iv_add.setVisibility(View.GONE);
                        }

                        if (open.equals("0") || open.equals("1") || open.equals("4")) {
                            iv_add.setVisibility(View.GONE);
                            iv_del.setVisibility(View.GONE);
                            tv_count.setVisibility(View.GONE);
                            llp.setBackgroundResource(R.color.a3d3d40);
                            if (open.equals("0")) {
                                tv_pay.setText(getString(R.string.shop_closed));
                            }
                            if (open.equals("1")) {
                                tv_pay.setText(getString(R.string.shop_closed));
                            }
                            if (open.equals("4")) {
                                tv_pay.setText(getString(R.string.shop_rest));
                            }
                        }


                        Log.e("商品详情", bb.getContent());
                        // The price is formatted with two decimals. For example, cost 12.5 with
                        // attr "kg" shows as the currency sign followed by "12.50/kg".
                        tv_price.setText(myApp.getMoneysign() + df.format(bb.getcost()) + "/" + bb.getAttr());
                        // The struck-through old price appears only for promotion items ("1").
                        // With cxnum "0" it shows only when zhekou is not "0"; with any other
                        // cxnum it always shows. Items without a promotion hide it.
                        if (bb.getIs_cx().equals("1")) {
                            if (bb.getCxnum().equals("0")) {
                                if (!bb.getZhekou().equals("0")) {
                                    det_oldprice.setVisibility(View.VISIBLE);
                                    det_oldprice.setText(myApp.getMoneysign() + df.format(Double.parseDouble(bb.getoldcost())));
                                } else {
                                    det_oldprice.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                det_oldprice.setText(myApp.getMoneysign() + df.format(Double.parseDouble(bb.getoldcost())));
                                det_oldprice.setVisibility(View.VISIBLE);
                            }
                        } else {
                            det_oldprice.setVisibility(View.INVISIBLE);
                        }

                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                                .threadPriority(Thread.NORM_PRIORITY - 2)
                                .denyCacheImageMultipleSizesInMemory()//不缓存图片多种大小
                                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                                .tasksProcessingOrder(QueueProcessingType.LIFO)
                                .build();

                        // The image loader must be set up before initImages, which calls
                        // imageLoader.displayImage for every picture.
                        ImageLoader.getInstance().init(config);
                        imageLoader = ImageLoader.getInstance();

                        // Builds the carousel only on the first product load. The break inside
                        // this block leaves the switch case early.
                        if (fff == 0) {
                            fff = 1;


                            // A single image with an empty URL means there are no pictures, so the
                            // whole carousel area is hidden and the pager is never given an
                            // adapter.
                            if (listimg.size() == 1 && listimg.get(0).getImg().equals("")) {
                                imgDefinedHeightRlay.setVisibility(View.GONE);
                                break;
                            } else {
                                imgDefinedHeightRlay.setVisibility(View.VISIBLE);
                            }

                            // The order matters: initImages creates the page views and dots,
                            // initAdapter binds them and swaps the page listener, then the saved
                            // page is restored.
                            initImages(listimg);
                            initAdapter();
                            viewPager.setCurrentItem(currentItem);

                            break;
                        }
                        break;

                    case 19:

                        // The fee label shows only for a non-empty fee other than "0". For
                        // example, pscost "3" shows the fee prefix followed by "3" and the
                        // currency name.
                        if (!pscost.equals("0") && !pscost.equals("")) {
                            tv_bag.setText(getString(R.string.ps_cost_kong) + pscost + myApp.getMoneyname());
                            tv_bag.setVisibility(View.VISIBLE);
                        } else {
                            tv_bag.setVisibility(View.GONE);
                        }
                        break;

                    case 33: //添加
                        // obj carries the row's index in getAllGoodsBeanList order. The popup row
                        // itself sits one position lower because of the header view.
                        int nowshowid3 = Integer.parseInt(msg.obj.toString());
                        add(nowshowid3);
                        break;

                    case 34: //减少
                        int nowshowid4 = Integer.parseInt(msg.obj.toString());
                        del(nowshowid4);
                        break;

                }
            }

        };
        // Kept so onDestroy can clear this instance's queue after h has moved on to another
        // instance.
        selfHandler = h;
        TextView img_defined_height = (TextView) findViewById(R.id.det_ll);
        img_defined_height.setVisibility(View.GONE);
        // search is the same view as rr_kkk, so this listener replaces the mOncliclistener set in
        // setoncliclistner and that class's rr_kkk case no longer runs. It opens the cart popup
        // only when the shop has items and is open.
        search.setOnClickListener(new OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View arg0) {
                Log.e("监听事件", "375行");
                if (getAllGoodsBeanList().size() > 0) {
                    if (open.equals("0")) {
                        ll_cart.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.already_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("1")) {
                        ll_cart.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.already_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("4")) {
                        ll_cart.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.shop_rest),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A new adapter is built from a fresh table read each time the popup
                        // opens, so it matches the stored rows.
                        ca = new PupCarAdapter3(context, getAllGoodsBeanList());
                        list.setAdapter(ca);
                        ll_cart.setVisibility(View.VISIBLE);
                        del.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Clears every cart row of this shop, plain and spec alike. arg1
                                // 25 then tells FramentOrder to refresh if it exists.
                                db.delete("cart",
                                        "shopid = ?", new String[]{shopid});
                                Message msg = new Message();
                                msg.arg1 = 25;
                                if (FramentOrder.h != null) {
                                    FramentOrder.h.sendMessage(msg);
                                }
                                ind = 0;
                                tv_num.setText("0");
                                tv_count.setText("0");
                                tv_total.setText("0");
                                iv_del.setVisibility(View.GONE);
                                tv_count.setVisibility(View.GONE);

                                tv_num.setVisibility(View.GONE);
                                // The counters and labels are reset by hand rather than through
                                // getAll, so they read 0 even before the table is read again.
                                sumcartcost = (float) 0.00;

                                sumcart = 0;

                                // Pay bar text: if the total has reached the minimum and the badge
                                // is not "0", it shows good_choice. If the badge is "0", it shows
                                // the minimum plus take_off. Otherwise it shows how much is
                                // missing. Right after clearing, the badge is "0", so the second
                                // branch applies.
                                if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                                    llp.setBackgroundColor(Color.parseColor(color));
                                    tv_pay.setText(getString(R.string.good_choice));
                                } else if (tv_num.getText().equals("0")) {
                                    tv_pay.setText(limitcost + myApp.getMoneyname()
                                            + getString(R.string.take_off));
                                } else {
                                    // Multiplying by 100 and dividing by 100.0 does not round; the
                                    // DecimalFormat does. For example, minimum 20 and total 12.5
                                    // give 7.5, shown as "7.50".
                                    double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    tv_pay.setText(getString(R.string.short1)
                                            + df.format(bd1) + myApp.getMoneyname());
                                }
                                ll_cart.setVisibility(View.GONE);
                            }
                        });
                        close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ll_cart.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
        // Both requests run in parallel. The product request also overwrites shopid with the
        // server's value, so later cart queries use that shop.
        getShopSource();
        getPsCost();
    }

    /**
     * Flies the given dot from start_location toward the cart badge while it grows from half to
     * one and a half times its size. When it lands, getAll re-reads the table, so the badge and
     * total change at the end of the flight.
     */
    private void setAnim(final View v, int[] start_location) {
        Animation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mScaleAnimation.setDuration(AnimationDuration);
        mScaleAnimation.setFillAfter(true);
        // Each call makes a new full-window overlay on the decor view to hold the dot, so the dot
        // can move over every other view.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        final int[] end_location = new int[2];
        tv_num.getLocationInWindow(end_location);
        // The dot ends 80 px from the window's left edge. For example, a start x of 600 gives a
        // shift of -520. Vertically it moves by the badge's window y minus the start y.
        int endX = 0 - start_location[0] + 80;
        int endY = end_location[1] - start_location[1];
        // The horizontal move is linear while the vertical one accelerates. Combined, they give a
        // falling, curved path instead of a straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Passing false lets each child keep its own interpolator; with true, the set's
        // interpolator would make both moves the same and the curve would be lost.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(AnimationDuration);

        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the dot and recomputes the badge and total from the table, which addcart
                // has already updated by this time.
                v.setVisibility(View.GONE);
                getAll();
            }
        });
    }

    /**
     * Adds a transparent view that fills the window to the decor view and returns it. It relies on
     * context being this activity, which initData sets.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
                .getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view using left and top margins equal to its window coordinates. This lines up
     * because the overlay starts at the window's top-left corner.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Screen width in pixels from the default display's metrics.
     */
    protected int APPWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }

    /**
     * Rebuilds the badge, total and pay bar from the table each time the screen becomes visible,
     * so changes made on other screens show up here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getAll();
    }

    /**
     * Loads this product's stored goodscount into ind. If several rows match, the last one wins.
     * If no row exists, ind and the views are left as they are.
     */
    public void search() {
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where goodsid=?", new String[]{goodsid});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ind = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscount")));
            }
            cursor.close();
            if (ind > 0) {
                tv_count.setText(String.valueOf(ind));
                iv_del.setVisibility(View.VISIBLE);
                tv_count.setVisibility(View.VISIBLE);
            } else {
                iv_del.setVisibility(View.GONE);
                tv_count.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Removes one of this product. A count that falls below 1 deletes the row; otherwise the row
     * is updated with the new count and the current cxnum. If no row exists, nothing changes and
     * ind keeps its old value. On success it refreshes the fragment, the popup and, if open,
     * ShopDishesActivity.
     */
    public void delcart() {
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where goodsid=?", new String[]{goodsid});
        int goodscount = 0;
        boolean checkgd = true;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                goodscount = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscount")));
                checkgd = false;
                Float dajia = Float.valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscost")));
                float f = Math.round(dajia * 100) / 100.00f;
            }
        } else {
            checkgd = true;
        }


        Log.e("goodscount-----", goodscount + "");
        cursor.close();


        if (!checkgd) {
            // For example, a stored count of 1 gives ind 0, so the row is deleted instead of being
            // kept at zero.
            ind = goodscount - 1;


            if (ind < 1) {
                db.delete("cart", "goodsid = ?", new String[]{goodsid});
            } else {
                ContentValues ctv2 = new ContentValues();
                ctv2.put("goodscount", ind);
                ctv2.put("cxnum", cxnum);
                db.update("cart", ctv2, "goodsid = ?", new String[]{goodsid});
            }


            // arg1 120 with the category id goes to FramentOrder if it is alive, otherwise to
            // FramentOrder2. Only one of them is told.
            Message msg23 = new Message();
            if (FramentOrder.h != null) {
                msg23.obj = bb.gettypeid();
                msg23.arg1 = 120;
                FramentOrder.h.sendMessage(msg23);
            } else if (FramentOrder2.handler != null) {
                msg23.obj = bb.gettypeid();
                msg23.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg23);
            }
            ca = new PupCarAdapter3(context, getAllGoodsBeanList());
            list.setAdapter(ca);
            ca.notifyDataSetChanged();

            // The class name is cut from each activity's default toString, between the last dot
            // and the "@".
            ArrayList<Activity> activityList = myApp.getActivity();
            boolean find = false;
            for (Activity e : activityList) {
                // Takes the simple class name from the default Object.toString form
                // "package.Class@hash". Example: "com.ixnedor.yh.ShopDishesActivity@1a2b3c"
                // gives "ShopDishesActivity".
                String checkname = e.toString().substring(
                        e.toString().lastIndexOf(".") + 1,
                        e.toString().indexOf("@"));
                Log.e("", "checkname");
                if (checkname.equals("ShopDishesActivity")) {
                    find = true;
                }
            }
            if (find == true) {
                // arg1 99, the goods id as a number in arg2 and "del" in obj ask
                // ShopDishesActivity to lower its count. goodsid must parse as an int here or this
                // throws.
                Message msg = new Message();
                msg.arg1 = 99;
                int intgoodsid = Integer.valueOf(goodsid);
                msg.arg2 = intgoodsid;
                msg.obj = "del";
                ShopDishesActivity shopord = ShopDishesActivity.shopord;
                ShopDishesActivity.h.sendMessage(msg);
            }


        }

    }

    /**
     * Adds one of this product. ind goes up first, then it is checked against bb's counts and
     * stock, which getShopSource fills from the same "count" field. Inserting a new row or
     * updating the existing one both start the fly-to-cart animation, and the totals are refreshed
     * when it ends.
     */
    public void addcart() {
        Log.e("count-- ind", ind + " ");
        ind = ind + 1;
        Log.e("count-- count", bb.getCounts() + "  ");
        Log.e("count-- ind", ind + " ");

        // For example, counts "5" with ind going from 5 to 6 fails here. The alert shows and no
        // table write or notification happens.
        if (Integer.valueOf(bb.getcounts()) < ind) {

            if (ind > 1) {
                tv_count.setVisibility(View.VISIBLE);
                iv_del.setVisibility(View.VISIBLE);
            } else {
                tv_count.setVisibility(View.GONE);
                iv_del.setVisibility(View.GONE);
            }
            Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.low_inventory));
        } else if (Integer.valueOf(bb.getStock()) < ind) {

            Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.low_inventory));
        } else {
            if (ind <= 0) {
                tv_num.setVisibility(View.GONE);
            } else {
                tv_num.setVisibility(View.VISIBLE);
            }

            // The flying dot matches the colour theme. The app colour flag "1" overrides it with
            // the blue dot.
            buyImg = new ImageView(context);
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    buyImg.setImageResource(R.drawable.dotred_green);
                } else if (colorname.equals("_yellow")) {
                    buyImg.setImageResource(R.drawable.dotred_yellow);
                } else if (colorname.equals("_red")) {
                    buyImg.setImageResource(R.drawable.dotred);
                } else {
                    buyImg.setImageResource(R.drawable.dotred);
                }
            } else {
                buyImg.setImageResource(R.drawable.dotred);
            }

            if (myApp.getAppcolor().equals("1")) {
                buyImg.setImageResource(R.drawable.dotblue);
            }

            // The cursor field is closed before reuse, so the cursor from the previous query does
            // not stay open.
            if (cursor != null)
                cursor.close();
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from cart where goodsid=?", new String[]{goodsid});
            boolean checkgd = true;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                    checkgd = false;
                    Float dajia = Float.valueOf(cursor.getString(cursor
                            .getColumnIndex("goodscost")));
                    float f = Math.round(dajia * 100) / 100.00f;
                }
            } else {
                checkgd = true;
            }
            cursor.close();
            // A new row always starts at count 1, with pnum and type "0", the unit cost as text,
            // and the current cxnum and stock.
            if (checkgd) {
                db.execSQL(
                        "insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{shopid, bb.gettypeid(), goodsid,
                                bb.getname(), String.valueOf(1),
                                String.valueOf(bb.getcost()), "0", "0", cxnum, bb.getStock()});

                tv_count.setText("" + ind);
                int[] startpos = new int[2];
                iv_add.getLocationInWindow(startpos);
                setAnim(buyImg, startpos);
            } else { // 存在商品
                // For promotion items with a positive limit, going over the limit shows the dialog
                // and returns before any write. For example, cxnum "2" and ind 3 stops here.
                if ("1".equals(bb.getIs_cx())) {
                    if (Integer.valueOf(cxnum) > 0) {
                        if (ind > Integer.valueOf(cxnum)) {
                            showCustomDialog(bb.getname()
                                    + getString(R.string.limite) + cxnum + getString(R.string.single));
                            return;
                        }
                    }
                }

                // The animation starts before the update, but the update runs right away, long
                // before the 800 ms end, so getAll at the end reads the new count.
                int[] startpos = new int[2];
                iv_add.getLocationInWindow(startpos);

                setAnim(buyImg, startpos);
                Log.e("index --- ind----", ind + "");

                tv_count.setText("" + ind);
                ContentValues ctv2 = new ContentValues();
                ctv2.put("goodscount", ind);
                ctv2.put("cxnum", cxnum);
                ctv2.put("stock", bb.getStock());
                db.update("cart", ctv2, "goodsid = ?", new String[]{goodsid});

            }

            Message msg23 = new Message();
            if (FramentOrder.h != null) {
                msg23.obj = bb.gettypeid();
                msg23.arg1 = 120;
                FramentOrder.h.sendMessage(msg23);
            } else if (FramentOrder2.handler != null) {
                msg23.obj = bb.gettypeid();
                msg23.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg23);
            }

            ArrayList<Activity> activityList = myApp.getActivity();
            boolean find = false;
            for (Activity e : activityList) {
                String checkname = e.toString().substring(
                        e.toString().lastIndexOf(".") + 1,
                        e.toString().indexOf("@"));
                Log.e("", "checkname");
                if (checkname.equals("ShopDishesActivity")) {
                    find = true;
                }
            }
            if (find == true) {
                Message msg = new Message();
                msg.arg1 = 99;
                int intgoodsid = Integer.valueOf(goodsid);
                msg.arg2 = intgoodsid;
                msg.obj = "add";
                ShopDishesActivity shopord = ShopDishesActivity.shopord;
                ShopDishesActivity.h.sendMessage(msg);
            }


            // The popup adapter is rebuilt only when the shop still has items, so an empty cart
            // leaves the old adapter in place.
            if (getAllGoodsBeanList().size() > 0) {
                ca = new PupCarAdapter3(context, getAllGoodsBeanList());
                list.setAdapter(ca);
                ca.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the comment-count header from listcom, which getShopSource has already filled when
     * message 18 calls this.
     */
    private void setData() {

        TextView eva = (TextView) findViewById(R.id.eva);

        eva.setText(getString(R.string.number_commentaries) + listcom.size());

    }

    /**
     * context is used for inflating, toasts, dialogs and adapters throughout, so this runs before
     * initView.
     */
    private void initData() {
        context = this;

        evaluateBeans = new ArrayList<EvaluateBean>();

    }

    /**
     * The three views share one listener class that dispatches on view id. onCreate later replaces
     * the rr_kkk listener with its own.
     */
    private void setoncliclistner() {
        closebtn.setOnClickListener(new mOncliclistener());
        rr_kkk.setOnClickListener(new mOncliclistener());
        ll_pay.setOnClickListener(new mOncliclistener());

    }

    /**
     * Finds and styles the views, then adds the popup header, whose del and close controls live
     * inside it. The theme colour is applied last, because initColor styles views found above.
     */
    private void initView() {

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);

        tv_cont = (WebView) findViewById(R.id.tv_cont);
        cont = (TextView) findViewById(R.id.cont);
        wb_foodsparticular = (WebView) findViewById(R.id.wb_foodsparticular);
        tvno = (TextView) findViewById(R.id.tvno);
        // The order_num view is used as a BadgeView, and the code keeps it in a TextView field.
        tv_num = (BadgeView) findViewById(R.id.order_num);
        tv_total = (TextView) findViewById(R.id.det_total);
        tv_total1 = (TextView) findViewById(R.id.order_total1);
        tv_total1.setText(myApp.getMoneysign());
        tv_bag = (TextView) findViewById(R.id.det_bag);
        tv_name = (TextView) findViewById(R.id.det_name);
        tv_eva = (TextView) findViewById(R.id.det_eva);
        tv_count = (TextView) findViewById(R.id.det_count);
        tv_price = (TextView) findViewById(R.id.det_price);
        det_oldprice = (TextView) findViewById(R.id.det_oldprice);
        // The strike-through flag marks the old price as crossed out.
        det_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sal = (TextView) findViewById(R.id.det_sal);
        iv_add = (ImageView) findViewById(R.id.det_add);
        iv_del = (ImageView) findViewById(R.id.det_del);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();

        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        ll_guige = (LinearLayout) findViewById(R.id.ll_guige);
        ll_kkk = (LinearLayout) findViewById(R.id.ll_kkk);
        ll_kk2 = (LinearLayout) findViewById(R.id.ll_kk2);
        rr_kkk = (RelativeLayout) findViewById(R.id.rr_kkk);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        list = (ListView) findViewById(R.id.list);
        Mylog.e("______________", "kkkkkkkkkkkkkk");
        View dishes_particular_top222 = View.inflate(context,
                R.layout.pup_cartop, null);
        // The header takes list position 0, so cart item n sits at list position n + 1. add and
        // del rely on this when they call getViewByPosition.
        list.addHeaderView(dishes_particular_top222);
        del = (TextView) dishes_particular_top222.findViewById(R.id.del);
        close = (TextView) dishes_particular_top222.findViewById(R.id.close);

        search = (RelativeLayout) findViewById(R.id.rr_kkk);

        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);

        ll_cart.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View arg0) {
                                           ll_cart.setVisibility(View.GONE);
                                       }
                                   }
        );

        /**
         * 颜色已共享
         */
        initColor();

        RelativeLayout top2 = (RelativeLayout) findViewById(R.id.top);
        top2.setBackgroundColor(Color.parseColor(color));


    }

    /**
     * Reads the colour theme saved in the "colors" preferences. The default is "#ff6e6e" with an
     * empty name, and any name other than "_green" or "_yellow" falls back to the default cart box
     * and button images.
     */
    private void initColor() {

        SharedPreferences preference;

        preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");

        tv_total.setTextColor(Color.parseColor(color));

        if (colorname != null) {

            if (colorname.equals("_green")) {
                rr_kkk.setBackgroundResource(R.drawable.shopbox_green);

                iv_add.setImageResource(R.drawable.jia_green);
                iv_del.setImageResource(R.drawable.jian_green);

            } else if (colorname.equals("_yellow")) {
                rr_kkk.setBackgroundResource(R.drawable.shopbox_yellow);

                iv_add.setImageResource(R.drawable.jia_yellow);
                iv_del.setImageResource(R.drawable.jian_yellow);

            } else {
                rr_kkk.setBackgroundResource(R.drawable.shopbox);

                iv_add.setImageResource(R.drawable.upbtn);
                iv_del.setImageResource(R.drawable.downbtn);
            }

        } else {
            rr_kkk.setBackgroundResource(R.drawable.shopbox);

            iv_add.setImageResource(R.drawable.upbtn);
            iv_del.setImageResource(R.drawable.downbtn);
        }


    }


    /**
     * Recomputes the item count and money total from every cart row of this shop and updates the
     * badge, total and pay bar. Rows with no pid count by goodscount, and rows with a pid count by
     * pnum. For example, a plain row of 2 at 3.5 and a spec row of 1 at 10 give badge 3 and total
     * 17.0.
     */
    public void getAll() {

        List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();


        // This local cursor hides the field of the same name, so the shared cursor is not touched
        // here.
        Cursor cursor = db.rawQuery("select * from cart where shopid=?",
                new String[]{shopid});

        while (cursor.moveToNext()) {

            GoodsBean goodsBean = new GoodsBean();

            String goodid = cursor.getString(cursor

                    .getColumnIndex("goodsid"));

            // This local shopid hides the field only inside the loop; the query above already used
            // the field.
            String shopid = cursor.getString(cursor

                    .getColumnIndex("shopid"));

            String goodsname = cursor.getString(cursor

                    .getColumnIndex("goodsname"));

            String count = cursor.getString(cursor

                    .getColumnIndex("goodscount"));

            String goodscost = cursor.getString(cursor

                    .getColumnIndex("goodscost"));

            String pid = cursor.getString(cursor

                    .getColumnIndex("pid"));

            String ggnum = cursor.getString(cursor

                    .getColumnIndex("pnum"));

            String cxnum = cursor.getString(cursor

                    .getColumnIndex("cxnum"));

            String stock = cursor.getString(cursor

                    .getColumnIndex("stock"));
            goodsBean.setId(goodid);

            goodsBean.setShopid(shopid);

            goodsBean.setname(goodsname);

            goodsBean.setcounts(count);

            goodsBean.setcost(Float.valueOf(goodscost));

            goodsBean.setGgid(pid);

            goodsBean.setGgnum(ggnum);

            goodsBean.setCxnum(cxnum);

            goodsBean.setStock(stock);
            GoodsBeans.add(goodsBean);
        }
        cursor.close();


        int i = 0;
        String n = "0";
        for (GoodsBean e : GoodsBeans) {

            // The four loops split the rows by whether pid is null. Each row adds its count to
            // exactly one pair: goodscount to i and j, or pnum to k and m.
            i += Integer.valueOf(e.getGgid() == null ? e.getcounts() : n);
        }
        float j = 0;
        for (GoodsBean e : GoodsBeans) {
            float getcost = e.getcost();

            j += Float.valueOf(e.getGgid() == null ? e.getcounts() : n)
                    * getcost;
        }
        int k = 0;
        for (GoodsBean e : GoodsBeans) {
            k += Integer.valueOf(e.getGgid() != null ? e.getGgnum() : n);


        }
        float m = 0;
        for (GoodsBean e : GoodsBeans) {
            float getcost = e.getcost();
            m += Float.valueOf(e.getGgid() != null ? e.getGgnum() : n)
                    * getcost;
        }


        sumcart = i + k;
        sumcartcost = j + m;

        tv_num.setText(String.valueOf(sumcart));
        // Rounds to cents. For example, 17.004 becomes 1700.4, rounds to 1700 and shows as 17.0.
        // String.valueOf does not pad, so 17 shows as "17.0", not "17.00".
        sumcartcost = Math.round(sumcartcost * 100) / 100.0f;
        tv_total.setText(String.valueOf(sumcartcost));
        SharedPreferences preference;
        preference = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        String colors = preference.getString("color", "#ff6e6e");


        // The pay bar takes the theme colour here no matter whether the minimum has been reached.
        llp.setBackgroundColor(Color.parseColor(colors));

        // Same three-way pay bar text as in add and del. For example, minimum "20", total 12.5 and
        // badge "3" show the short1 text followed by "7.50" and the currency name.
        if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
            tv_pay.setText(getString(R.string.good_choice));
        } else if (tv_num.getText().equals("0")) {
            tv_pay.setText(limitcost + this.myApp.getMoneyname() + getString(R.string.take_off));
        } else {
            double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
            DecimalFormat df = new DecimalFormat("0.00");
            tv_pay.setText(getString(R.string.short1) + df.format(bd1) + this.myApp.getMoneyname());
        }

        // At zero items the badge is hidden instead of showing "0".
        if (sumcart == 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets a ListView's height to the sum of its item heights plus dividers. The loop starts at
     * index 1, skipping position 0, and headheight stays 0. For example, an adapter count of 4,
     * three 50 px items and 1 px dividers give 150 + 3 = 153.
     */
    public static void seth(ListView listView) {//遍历listview 改变它的长度，让他全部显示出来
        int headheight = 0;
        if (listView != null) {

            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 1; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                }//.getDividerHeight()获取子项间分隔符占用的高度
                // params.height最后得到整个ListView完整显示需要的高度

                Mylog.e("totalheight:", totalHeight + "高度" + listAdapter.getCount());
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                        + headheight;
                listView.setLayoutParams(params);
            }
        }
    }

    /**
     * Fetches the delivery fee for this shop and the user's stored location on a new thread and
     * returns false right away. The result comes back through h: arg1 19 after pscost is set, 1
     * with the server's error text, or 2 when the reply is not valid JSON.
     */
    public boolean getPsCost() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();


                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=getpscost&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&shopid=" + shopid + "&datatype=json";

                Log.e("ShopshowACtivity", "getpsCost" + url);
                String str = HttpConn.getStr(url, myApp);
                Log.e("str----------------", str);


                try {
                    JSONObject json = new JSONObject(str);
                    // The server marks failure with the string "true" in "error" and puts the
                    // reason in "msg"; on success "msg" is an object.
                    if (json.getString("error").equals("true")) {

                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {

                        JSONObject obj = json.getJSONObject("msg");
                        pscost = obj.getString("pscost");

                        msg.arg1 = 19;
                        h.sendMessage(msg);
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

        };
        thread.start();
        return false;

    }

    /**
     * Loads the product on a new thread and returns false right away. It fills bb, listimg,
     * listpro and listcom plus haoping, records the stored cart count in bb, queues bb in tempgd
     * and posts arg1 18. An error reply posts 1, a null "msg" posts 2, and a JSON parse failure
     * posts 2.
     */
    public boolean getShopSource() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";


                Log.e("ShopshowACtivity", "getshopSource" + url);
                String str = HttpConn.getStr(url, myApp);
                Log.e("str----------------", str);


                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {

                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else if (json.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                    } else {

                        JSONObject obj = json.getJSONObject("msg");
                        // Kept as text and shown with a "%" sign after it in message 18.
                        haoping = obj.getString("haoping");
                        System.out.println("好评------------------" + haoping);
                        JSONObject goods = obj.getJSONObject("goods");
                        bb = new GoodsBean();
                        listimg = new ArrayList<Shopimg>();
                        JSONArray pr = goods.getJSONArray("img");
                        for (int i = 0; i < pr.length(); i++) {
                            Shopimg pb = new Shopimg();
                            pb.setImg(pr.getJSONObject(i).getString("imgurl"));
                            listimg.add(pb);

                        }
                        bb.setname(goods.getString("name"));
                        bb.setpoint(goods.getString("point"));
                        bb.setShopid(goods.getString("shopid"));
                        bb.settypeid(goods.getString("typeid"));

                        bb.setsellcount(goods.getString("sellcount"));
                        // The same "count" field fills both counts and stock, so addcart's two
                        // limit checks compare ind with the same number.
                        bb.setcounts(goods.getString("count"));
                        bb.setContent(goods.getString("descgoods"));
                        bb.setStock(goods.getString("count"));
                        bb.setAttr(goods.getString("goodattr"));
                        bb.setZhekou(goods.getString("zhekou"));
                        bb.setIs_cx(goods.getString("is_cx"));
                        // The shop id from the server replaces the intent's value and is used by
                        // every later cart query and intent.
                        shopid = goods.getString("shopid");
                        // getString throws JSONException for a missing key, so a missing oldcost
                        // becomes "0" instead of failing the whole load.
                        try {
                            bb.setoldcost(goods.getString("oldcost"));
                        } catch (Exception e) {
                            bb.setoldcost("0");
                        }


                        Log.e("商品详情", goods.getString("instro"));
                        Log.e("商品简述", goods.getString("descgoods"));
                        Log.i("xiangqing ", goods.getString("instro"));

                        // bagcost and cost are parsed with Float.parseFloat, so they must be
                        // numeric text.
                        float bagcost = Float
                                .parseFloat(goods.getString("bagcost"));
                        bb.setbagcost(bagcost);

                        float cost = Float.parseFloat(goods.getString("cost"));
                        bb.setcost(cost);
                        bb.setHave_det(goods.getString("have_det"));
                        listpro = new ArrayList<ProductBean>();


                        // Each spec product keeps its attribute name, ids, stock, cost and
                        // optional old cost, the last defaulting to "0".
                        JSONArray pro = goods.getJSONArray("product");
                        for (int i = 0; i < pro.length(); i++) {
                            ProductBean pb = new ProductBean();
                            pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
                            pb.setAttrids(pro.getJSONObject(i).getString("attrids"));
                            pb.setStock(pro.getJSONObject(i).getString("stock"));
                            pb.setCost(pro.getJSONObject(i).getString("cost"));
                            try {
                                pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
                            } catch (Exception e) {
                                pb.setOldcost("0");
                            }
                            listpro.add(pb);
                        }
                        // Each comment becomes a map with six text keys; GoodsevaAdapter receives
                        // the list in message 18.
                        listcom = new ArrayList<Map<String, Object>>();
                        JSONArray com1 = obj.getJSONArray("comment");
                        for (int i = 0; i < com1.length(); i++) {
                            Map<String, Object> mcom = new HashMap<String, Object>();
                            mcom.put("username", com1.getJSONObject(i).getString(
                                    "username"));
                            mcom.put("addtime", com1.getJSONObject(i).getString(
                                    "addtime"));

                            mcom.put("point",
                                    com1.getJSONObject(i).getString("point"));
                            mcom.put(
                                    "content",
                                    com1.getJSONObject(i).getString("content"));
                            mcom.put("replycontent",
                                    com1.getJSONObject(i).getString("replycontent"));

                            mcom.put("replytime",
                                    com1.getJSONObject(i).getString("replytime"));
                            listcom.add(mcom);
                        }

                        // Reads how many of this product are already in the cart; with no row the
                        // value stays 0.
                        Cursor cursor1 = helper.getReadableDatabase().rawQuery(
                                "select * from cart where goodsid=?",
                                new String[]{goodsid});
                        int goodscount = 0;
                        if (cursor1 != null) {
                            while (cursor1.moveToNext()) {
                                goodscount = Integer.valueOf(cursor1.getString(cursor
                                        .getColumnIndex("goodscount")));
                                Float dajia = goodscount * cost;

                            }
                        }
                        cursor1.close();

                        bb.setCart(String.valueOf(goodscount));


                        // Queued for the main thread, which moves it into goodsls when it handles
                        // message 18.
                        tempgd.add(bb);


                        // Sending comes last, after bb, the lists and haoping are all set, so the
                        // handler sees a fully built product.
                        msg.obj = str;
                        msg.arg1 = 18;
                        h.sendMessage(msg);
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

        };
        thread.start();
        return false;

    }

    /**
     * Handles the return from the login screen started by the pay bar. Result code 1 opens the
     * order screen for this shop. Unlike the already-logged-in path, this one does not finish this
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestcode:
                if (resultCode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("shopid", shopid);
                    intent.putExtra("shopname", shopname);
                    intent.setClass(context, CarOrderActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 取得一个默认的显示图片的配置
     */
    public static DisplayImageOptions getDefaultOptions() {
        // Builds new options on each call. Empty or failed URLs show nopicture and bg_jiazai shows
        // while loading. Images are cached in memory and on disk and stretched to the view.
        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageForEmptyUri(R.drawable.nopicture)
                .showImageOnFail(R.drawable.nopicture)
                .showImageOnLoading(R.drawable.bg_jiazai)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565);

        return b.build();
    }

    /**
     * 初始化ViewPager的图片序列
     *
     * @param listcx2
     */
    public void initImages(List<Shopimg> listcx2) {
        // Creates one full-size ImageView per image, loaded through imageLoader, plus a matching
        // 12 px dot with 5 px side margins whose id is its index. Dots are added to v_LinearLayout
        // without clearing it first, which is why the fff guard matters.
        viewList = new ArrayList<ImageView>();

        dotViewsList = new ArrayList<View>();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = null;
        LinearLayout v_LinearLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
        int k = 0;

        for (int i = 0; i < listcx2.size(); i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(listcx2.get(i).getImg(), imageView,
                    getDefaultOptions());

            viewList.add(imageView);

            View myview = new View(context);
            myview.setId(k);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12,
                    12);
            lp.setMargins(5, 0, 5, 0);
            myview.setLayoutParams(lp);

            myview.setBackgroundResource(R.drawable.dotwhite);
            v_LinearLayout.addView(myview);
            dotViewsList.add(myview);
            k++;
            Log.i("1234567890", "" + k);
        }
    }

    /**
     * Binds the pages, then replaces MyPageChangeListener, since setOnPageChangeListener keeps one
     * listener. From here on, the wrap-around at the edges and the currentItem updates stop.
     */
    private void initAdapter() {
        viewPager.setAdapter(new MyAdapter(listimg, viewList));
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            // arg0 is the left page of the scroll, so during a swipe from page 0 to 1, dot 0 stays
            // red until page 1 is fully settled. Pages and dots are built in pairs, so the index
            // is always valid here.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 初始化 第一张图片为红色按中
                if (dotViewsList.size() != 0) {
                    for (int i = 0; i < dotViewsList.size(); i++) {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dotwhite);
                    }
                    dotViewsList.get(arg0).setBackgroundResource(
                            R.drawable.dotred);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Logs the given URL and does nothing else.
     */
    public void eventClick(String url) {
        Log.d("TAG", "-----:" + url);
    }

    // 读取当前店铺购物车中的商品
    private List<GoodsBean> getAllGoodsBeanList() {
        // Reads this shop's cart rows in query order and keeps those with goodscount or pnum above
        // zero. add and del index this list by the popup's position, so it must stay in step with
        // what PupCarAdapter3 was given. Both counts must be numeric text for Integer.valueOf.
        List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
        // The previous cursor field is closed before it is reused.
        if (cursor != null)
            cursor.close();
        Mylog.e("获取商品id", "shopid" + shopid);
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where shopid=?", new String[]{shopid});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GoodsBean goodsBean = new GoodsBean();
                String goodid = cursor.getString(cursor
                        .getColumnIndex("goodsid"));
                String shopid = cursor.getString(cursor
                        .getColumnIndex("shopid"));
                String goodsname = cursor.getString(cursor
                        .getColumnIndex("goodsname"));
                String count = cursor.getString(cursor
                        .getColumnIndex("goodscount"));
                String goodscost = cursor.getString(cursor
                        .getColumnIndex("goodscost"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));

                String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));

                String cxnumx = cursor.getString(cursor.getColumnIndex("cxnum"));

                String goodsid2 = cursor.getString(cursor
                        .getColumnIndex("goodid2"));

                String stock = cursor.getString(cursor
                        .getColumnIndex("stock"));

                String typeid = cursor.getString(cursor.getColumnIndex("typeid"));


                goodsBean.setId(goodid);
                goodsBean.setShopid(shopid);
                goodsBean.setname(goodsname);
                goodsBean.setcounts(count);
                goodsBean.setcost(Float.valueOf(goodscost));
                goodsBean.setGgid(pid);
                goodsBean.setGgnum(ggnum);
                goodsBean.setCxnum(cxnumx);
                goodsBean.setGoodsid2(goodsid2);
                goodsBean.setStock(stock);
                goodsBean.setTypeid(typeid);
                if (Integer.valueOf(count) > 0 || Integer.valueOf(ggnum) > 0) {
                    GoodsBeans.add(goodsBean);
                }
                Log.e("dayin", goodsBean.toString());
            }
        }
        cursor.close();
        return GoodsBeans;
    }

    /**
     * Adds one of the cart item at position in getAllGoodsBeanList. Plain items check the
     * promotion limit and stock, then update goodscount. Spec items check the promotion limit
     * through getGuiGeCartNum and stock, then update pnum by pid. Both update the visible row, the
     * badge and the total by one unit without re-reading the whole table.
     */
    public void add(int position) {

        //判断是添加单商品还是规格商品
        GoodsBean mygoods = getAllGoodsBeanList().get(position);
        String gid = mygoods.getId();
        mygoods.getname();

        if (mygoods.getGgid() == null) { //单商品
            Mylog.e("danshangpinid", gid + "xxxxx");
            if (cursor != null)
                cursor.close();
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from cart where goodsid=?", new String[]{gid});
            int goodscount = 0;
            float goodscostone = 0;
            int checkstock = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                    Float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                    goodscostone = Math.round(dajia * 100) / 100.00f;
                    checkstock = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                }
            }
            cursor.close();
            // For example, a stored count of 2 and cxnum "2" on a promotion item give 3 > 2, so
            // the limit dialog shows and nothing is written. The promotion flag comes from the
            // page product bb, but the limit comes from the row.
            int newgoodcount = goodscount + 1;  //点击加号商品数量加1
            Log.e("mygoods", mygoods.toString());

            if ("1".equals(bb.getIs_cx())) {  //商品参与促销
                if (Integer.valueOf(mygoods.getCxnum()) > 0) {
                    if (newgoodcount > Integer.valueOf(mygoods.getCxnum())) {

                        showCustomDialog(mygoods.getname()
                                + getString(R.string.limite) + mygoods.getCxnum() + getString(R.string.single));
                        return;
                    }
                }
            }
            // Stock comes from the row's stock column. A count that would go past it shows the
            // low-stock dialog and stops.
            if (newgoodcount > checkstock) {
                showCustomDialog(mygoods.getname() + getString(R.string.good_low_inventory));
                return;
            }


            Message msg = new Message();
            msg.obj = gid;
            // arg1 35 with the goods id tells FramentOrder this item went up, separately from the
            // category refresh (120) sent after the update.
            msg.arg1 = 35;
            if (FramentOrder.h != null) {     //如果需要刷新
                FramentOrder.h.sendMessage(msg);
            }


            ContentValues ctv2 = new ContentValues();
            ctv2.put("goodscount", newgoodcount);
            ctv2.put("cxnum", mygoods.getCxnum());
            db.update("cart", ctv2, "goodsid = ?", new String[]{gid});


            Message msg23 = new Message();
            if (FramentOrder.h != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder.h.sendMessage(msg23);
            } else if (FramentOrder2.handler != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg23);
            }
            // The header sits at position 0, so the item's row view is at position + 1.
            int i = position + 1;
            View tempview = getViewByPosition(i, list);
            TextView goodscoust = (TextView) tempview.findViewById(R.id.goodscoust);
            goodscoust.setText(String.valueOf(newgoodcount));
            ImageView delbtn = (ImageView) tempview.findViewById(R.id.delgdbtn);
            delbtn.setVisibility(View.VISIBLE);
            goodscoust.setVisibility(View.VISIBLE);
            Mylog.d("ShopshowACtivity", "addcart+\u935f\u55d7\u6427\u93c1\u4f34\u567a" + newgoodcount);
            sumcart = sumcart + 1;
            Mylog.e("sumcart--------------", sumcart + "");
            tv_num.setText(String.valueOf(sumcart));
            // Only when the row is this page's product do the page's own count and ind move with
            // it.
            if (gid.equals(goodsid)) {
                tv_count.setText(String.valueOf(newgoodcount));
                ind = ind + 1;
            }
            // Adds one unit cost instead of re-reading the table. For example, 12.5 + 3.333
            // becomes 15.833, then 1583.3 rounds to 1583 and shows as 15.83.
            sumcartcost = sumcartcost + goodscostone;
            sumcartcost = Math.round(sumcartcost * 100) / 100.0f;
            tv_total.setText("" + String.valueOf(sumcartcost));

            if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + myApp.getMoneyname() + getString(R.string.take_off));
            } else {
                double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
                DecimalFormat df = new DecimalFormat("0.00");
                tv_pay.setText(getString(R.string.short1) + df.format(bd1) + myApp.getMoneyname());
            }
            return;
        } else {  //规格商品

            if ("1".equals(bb.getIs_cx())) {  //商品参与促销
                if (!mygoods.getCxnum().equals("0")) {
                    // getGuiGeCartNum returns the count after this add. For example, pnum 2 and
                    // cxnum "2" give 3 > 2, so the dialog shows and the add stops.
                    if (Integer.valueOf(getGuiGeCartNum(mygoods.getGgid())) > Integer.valueOf(mygoods.getCxnum())) {
                        showCustomDialog(mygoods.getname()
                                + getString(R.string.limite) + mygoods.getCxnum() + getString(R.string.single));
                        return;
                    }
                }
            }


            String ggid = mygoods.getGgid();
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from cart where pid=?", new String[]{ggid});
            int pnum = 0;
            float goodscostone = 0;
            int checkstock = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                    Float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                    goodscostone = Math.round(dajia * 100) / 100.00f;
                    checkstock = Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                }
            }
            cursor.close();
            // The spec count comes from pnum; the last matching row wins if several share the pid.
            int newgoodcount = pnum + 1;

            if (newgoodcount > checkstock) {
                showCustomDialog(mygoods.getname() + getString(R.string.low_inventory));
                return;
            }


            ContentValues ctv2 = new ContentValues();
            ctv2.put("pnum", newgoodcount);
            db.update("cart", ctv2, "pid = ?", new String[]{ggid});


            Message msg23 = new Message();
            if (FramentOrder.h != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder.h.sendMessage(msg23);
            } else if (FramentOrder2.handler != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg23);
            }
            Mylog.d("ShopshowACtivity", ggid + "____" + mygoods.getCxnum() + "addcart+添加购物" + newgoodcount);
            TextView goodscoust = (TextView) getViewByPosition(position + 1, list).findViewById(R.id.goodscoust);
            goodscoust.setText(String.valueOf(newgoodcount));

            sumcart = sumcart + 1;
            tv_num.setText(String.valueOf(sumcart));

            sumcartcost = sumcartcost + goodscostone;
            sumcartcost = Math.round(sumcartcost * 100) / 100.0f;
            tv_total.setText("" + String.valueOf(sumcartcost));
            if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + myApp.getMoneyname() + getString(R.string.take_off));
            } else {
                double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
                DecimalFormat df = new DecimalFormat("0.00");
                tv_pay.setText(getString(R.string.short1) + df.format(bd1) + myApp.getMoneyname());
            }
        }


        return;
    }

    /**
     * Removes one of the cart item at position. Plain items decrement goodscount, and below 1 the
     * row is deleted and the popup rebuilt, or hidden when the cart is empty. Spec items do the
     * same with pnum by pid. Totals move by one unit, and fff is set so a later product reload
     * skips the carousel build.
     */
    public void del(int position) {
        fff = 1;
        //判断要删除的是多规格还是单格商品
        GoodsBean mygoods = getAllGoodsBeanList().get(position);
        String gid = mygoods.getId();
        Log.e("删除购物车的商品", gid + "   删除的商品id");
        Log.e("删除购物车的商品", goodsid + "   详情页的商品id");

        if (mygoods.getGgid() == null) {    //单商品
            Message msg = new Message();
            msg.obj = gid;
            // arg1 36 with the goods id tells FramentOrder this item went down, before the table
            // changes.
            msg.arg1 = 36;
            if (FramentOrder.h != null) {
                FramentOrder.h.sendMessage(msg);
            }
            Mylog.e("dododododod", "xxxxxxxxxx");
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from cart where goodsid=?", new String[]{gid});
            int goodscount = 0;
            boolean checkgd = true;
            float goodscostone = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                    checkgd = false;
                    Float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                    goodscostone = Math.round(dajia * 100) / 100.00f;
                }
            } else {
                checkgd = true;
            }
            cursor.close();
            // With no matching row there is nothing to lower, so a hint dialog with empty text
            // shows and nothing else changes.
            if (checkgd) {
                Util.alertdialog(context,
                        getString(R.string.hint_msg), "");
                return;
            } else {
                int newgoodcount = goodscount - 1;
                if (gid.equals(goodsid)) {
                    ind = newgoodcount;
                }

                if (newgoodcount < 1) {
                    db.delete("cart", "goodsid = ?", new String[]{gid});
                    Mylog.e("dodododododo", "kkkkk");
                    if (getAllGoodsBeanList().size() > 0) {
                        ca = new PupCarAdapter3(context, getAllGoodsBeanList());
                        list.setAdapter(ca);
                        ca.notifyDataSetChanged();
                    } else {
                        tv_num.setVisibility(View.GONE);
                        ll_cart.setVisibility(View.GONE);
                    }
                } else {
                    Mylog.e("dodododododo", "kkkkk111");
                    ContentValues ctv2 = new ContentValues();
                    ctv2.put("goodscount", newgoodcount);
                    ctv2.put("cxnum", mygoods.getCxnum());
                    db.update("cart", ctv2, "goodsid = ?", new String[]{gid});
                }


                Message msg23 = new Message();
                if (FramentOrder.h != null) {
                    msg23.obj = mygoods.getTypeid();
                    msg23.arg1 = 120;
                    FramentOrder.h.sendMessage(msg23);
                } else if (FramentOrder2.handler != null) {
                    msg23.obj = mygoods.getTypeid();
                    msg23.arg1 = 120;
                    FramentOrder2.handler.sendMessage(msg23);
                }
                // Only a surviving row is updated in place; after a delete the popup adapter has
                // already been rebuilt.
                if (newgoodcount > 0) {
                    View tempview = getViewByPosition(position + 1, list);
                    TextView goodscoust = (TextView) tempview.findViewById(R.id.goodscoust);
                    goodscoust.setText(String.valueOf(newgoodcount));
                }
                sumcartcost = sumcartcost - goodscostone;
                sumcart = sumcart - 1;
                tv_num.setText(String.valueOf(sumcart));
                if (gid.equals(goodsid)) {
                    tv_count.setText(String.valueOf(newgoodcount));
                    // Once this page's product reaches zero, its minus button and count are
                    // hidden.
                    if (newgoodcount == 0) {
                        iv_del.setVisibility(View.GONE);
                        tv_count.setVisibility(View.GONE);
                    }
                }
                sumcartcost = Math.round(sumcartcost * 100) / 100.0f;
                tv_total.setText("" + String.valueOf(sumcartcost));
                if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                    llp.setBackgroundColor(Color.parseColor(color));
                    tv_pay.setText(getString(R.string.good_choice));
                } else if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + myApp.getMoneyname() + getString(R.string.take_off));
                } else {
                    double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_pay.setText(getString(R.string.short1) + df.format(bd1) + myApp.getMoneyname());
                }
            }
        } else {    //规格商品
            String ggid = mygoods.getGgid();
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from cart where pid=?", new String[]{ggid});
            int pnum = 0;
            float goodscostone = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                    Float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                    goodscostone = Math.round(dajia * 100) / 100.00f;
                }
            }
            cursor.close();
            int newgoodcount = pnum - 1;
            // The row view is updated before the table, and below 1 its minus button and count are
            // hidden at once, even if the adapter is rebuilt just after.
            View tempview = getViewByPosition(position + 1, list);
            TextView goodscoust = (TextView) tempview.findViewById(R.id.goodscoust);
            goodscoust.setText(String.valueOf(newgoodcount));
            if (newgoodcount < 1) {
                ImageView delbtn = (ImageView) tempview.findViewById(R.id.delgdbtn);
                delbtn.setVisibility(View.GONE);
                goodscoust.setVisibility(View.GONE);
            }
            if (newgoodcount < 1) {
                db.delete("cart", "pid = ?", new String[]{ggid});
                if (getAllGoodsBeanList().size() > 0) {
                    ca = new PupCarAdapter3(context, getAllGoodsBeanList());
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                } else {
                    tv_num.setVisibility(View.GONE);
                    // When the last item is gone, the adapter is still rebuilt from the now-empty
                    // list, and only the badge is hidden; the popup stays open.
                    ca = new PupCarAdapter3(context, getAllGoodsBeanList());
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                }
            } else {
                ContentValues ctv2 = new ContentValues();
                ctv2.put("pnum", newgoodcount);
                db.update("cart", ctv2, "pid = ?", new String[]{ggid});
            }

            Message msg23 = new Message();
            if (FramentOrder.h != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder.h.sendMessage(msg23);
            } else if (FramentOrder2.handler != null) {
                msg23.obj = mygoods.getTypeid();
                msg23.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg23);
            }


            // The spec total drops by one unit cost and is rounded to cents the same way as in
            // add.
            sumcartcost = sumcartcost - goodscostone;
            sumcart = sumcart - 1;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost = Math.round(sumcartcost * 100) / 100.0f;
            tv_total.setText("" + String.valueOf(sumcartcost));
            if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + myApp.getMoneyname() + getString(R.string.take_off));
            } else {
                double bd1 = (Float.valueOf(limitcost) - sumcartcost) * 100 / 100.0;
                DecimalFormat df = new DecimalFormat("0.00");
                tv_pay.setText(getString(R.string.short1) + df.format(bd1) + myApp.getMoneyname());
            }
        }
    }

    /**
     * Returns the on-screen row for pos if it is visible, otherwise a new view from the adapter
     * that is not attached to the list. For example, with first visible 0 and 4 children, pos 2 is
     * child 2 but pos 5 is a detached view, so text set on it does not appear.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * isAutoPlay becomes true once a settle starts, which means the page is really changing.
     * Reaching idle at the first or last
     * page without a settle means the user pulled past the edge, so the pager jumps to the other
     * end. This listener is only in effect until initAdapter replaces it.
     */
    private class MyPageChangeListener implements OnPageChangeListener {

        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Saves the page index and paints its dot red and every other dot white. Pages and dots
         * are created in pairs, so the index fits both lists.
         */
        @Override
        public void onPageSelected(int pos) {
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos)
                            .setBackgroundResource(R.drawable.dotred);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dotwhite);
                }
            }
        }
    }

    /**
     * Serves the ImageViews already built by initImages as the pages. The page count comes from
     * the view list, not from the Shopimg list.
     */
    public class MyAdapter extends PagerAdapter {
        private ArrayList<Shopimg> array = new ArrayList<Shopimg>();
        private List<ImageView> list = new ArrayList<ImageView>();

        public MyAdapter(List<Shopimg> listcx, List<ImageView> list) {
            // The cast holds because getShopSource builds listimg as an ArrayList.
            this.array = (ArrayList<Shopimg>) listcx;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * The stored view is added to the pager and returned as the page key, which
         * isViewFromObject matches by identity and destroyItem removes.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {

            ((ViewPager) arg0).addView(list.get(arg1));
            list.get(arg1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }

            });
            return list.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state on configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Dispatches by view id: close, this product's + and -, the pay bar and the cart bar.
     */
    private class mOncliclistener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.det_del: {
                    Log.e("delcart====", "wwww");
                    // delcart can leave ind at 0 after deleting the row. The count and minus
                    // button are then made invisible and not gone, so the layout keeps their
                    // space. getAll then refreshes the totals.
                    delcart();
                    if (ind <= 0) {
                        ind = 0;
                        tv_count.setVisibility(View.INVISIBLE);
                        iv_del.setVisibility(View.INVISIBLE);
                    }
                    tv_count.setText("" + ind);
                    getAll();
                    break;
                }
                case R.id.det_add: {
                    Log.e("add", "xxxx");
                    // Shown before addcart runs, because addcart only hides them again on its own
                    // paths, such as a failed stock check with ind at 1.
                    tv_count.setVisibility(View.VISIBLE);
                    iv_del.setVisibility(View.VISIBLE);
                    addcart();
                    break;
                }
                case R.id.ll_pay:

                    if (open.equals("0")) {
                        Toast.makeText(context, getString(R.string.already_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("1")) {
                        Toast.makeText(context, getString(R.string.already_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("4")) {
                        Toast.makeText(context, getString(R.string.shop_rest),
                                Toast.LENGTH_SHORT).show();

                    } else if (Float.valueOf(tv_total.getText().toString()) < Float.valueOf(limitcost)) {

                    } else {
                        if (sumcart > 0) {
                            SharedPreferences localSharedPreferences = context
                                    .getSharedPreferences(
                                            "userInfo",
                                            Activity.MODE_PRIVATE);
                            String uid = localSharedPreferences.getString(
                                    "uid", "");
                            // An empty stored uid means the user is not logged in, so login starts
                            // for a result that onActivityResult turns into the order screen.
                            if (uid.equals("")) {
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
                                startActivityForResult(intent, requestcode);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("shopid", shopid);
                                intent.putExtra("shopname", shopname);
                                intent.setClass(DishesActivity2.this,
                                        CarOrderActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    break;
                // Reached only while mOncliclistener is rr_kkk's listener; onCreate replaces it
                // with the cart popup listener soon after.
                case R.id.rr_kkk:
                    Log.e("监听事件", "880行");

                    if (open.equals("0")) {
                        Toast.makeText(context, getString(R.string.shop_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("1")) {
                        Toast.makeText(context, getString(R.string.shop_closed),
                                Toast.LENGTH_SHORT).show();
                    } else if (open.equals("4")) {
                        Toast.makeText(context, getString(R.string.shop_rest),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        if (sumcart > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("shopid", shopid);
                            intent.putExtra("shopname", shopname);
                            intent.setClass(DishesActivity2.this,
                                    CarOrderActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns 1 plus the pnum sum of all rows with this pid, which is the count after one more
     * add. For example, one row with pnum 2 returns 3. It first closes the cursor field, which
     * getAllGoodsBeanList has just set when add calls this.
     */
    public int getGuiGeCartNum(String goodsids) {
        int num = 1;
        this.cursor.close();

        Cursor cursor = db.rawQuery(
                "select * from cart where pid=?", new String[]{goodsids});

        while (cursor.moveToNext()) {
            String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
            Log.e("dddpnum---", ggnum);
            num += Integer.valueOf(ggnum);
        }
        Log.e("num", num + "");
        cursor.close();
        return num;
    }


    /**
     * On KitKat and later the status bar is made translucent. SystemStatusManager is then set up
     * with tint resource 0.
     */
    public void setTranslucentStatus() {
        //判断当前的手机大于4.4版本使用设置状态栏为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }

    /**
     * Shows a message in the custom dialog theme. Tapping outside, cancel or sure only dismisses
     * it; nothing is confirmed or undone.
     */
    public void showCustomDialog(String str) {
        final Dialog mDialog = new Dialog(context,R.style.CustomDialogTheme);
        View v= LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
        mDialog.setContentView(v);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        TextView title= (TextView) v.findViewById(R.id.title);
        TextView cancel= (TextView) v.findViewById(R.id.cancel);
        TextView sure= (TextView) v.findViewById(R.id.sure);
        title.setText(str);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Also removes this screen from the app's activity list. The description WebView is detached
     * from its parent before destroy is called, and the field is cleared.
     */
    @Override
    protected void onDestroy() {
        // Drops messages already queued on this screen's handler so they are not handled after
        // this screen is gone.
        selfHandler.removeCallbacksAndMessages(null);
        myApp.getActivity().remove(this);
        if(tv_cont != null) {
            ((ViewGroup) tv_cont.getParent()).removeView(tv_cont);
            tv_cont.destroy();
            tv_cont = null;
        }
        super.onDestroy();
    }

}
