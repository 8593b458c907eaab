/*
 * Checkout screen for one shop's cart. It reads the cart rows from the local database, sends them
 * to the server's getcx action to price the order, and draws the goods, fees, promotions, coupons,
 * points and payment options. It then posts the order through newmakeorder. Every request runs on
 * a new worker thread that fills shared fields and then posts a Message to the handler h, whose
 * arg1 selects a branch: 1 and 2 are errors, 5 is addresses, 14 is the first render, 25 is a
 * refresh and 18 is a placed order. Each user choice updates request fields and asks the server to
 * recalculate.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.GoodBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.SoftHideKeyBoardUtil;
import util.SystemStatusManager;

/**
 * Implements OnClickListener so every row registered in initListener reaches the single onClick
 * switch by view id. Totals are not summed locally. Each choice changes request fields and calls
 * getcx again, and the handler redraws from the server's surecost, downcost, bagcost and pscost
 * values.
 */
public class CarOrderActivity2 extends Activity implements View.OnClickListener {
    private LinearLayout lladdrinfo;
    private TextView tvaddr;
    private TextView tvshouname;
    private TextView tvshouphone;
    private LinearLayout llpstime;
    private TextView tvpstime;
    private TextView tvpsname;
    private TextView tvshopname;
    private ImageView imgpstype;
    private LinearLayout llshoplist;
    private LinearLayout lladdcost;
    private LinearLayout llbagcost;
    private TextView tv_bagcost;
    private LinearLayout ll_pscost;
    private TextView tv_pscost;
    private TextView tvordertotal;
    private LinearLayout llpaytype;
    private TextView tvpaytype;
    private EditText etremark;
    private TextView tvsubmit;
    private TextView tvpaycost;
    private TextView tvyouhuicost;
    /**
     * 配送方式分组按钮
     */
    private LinearLayout llziselectbtn;
    /**
     * The delivery and pickup tabs. onClick swaps their background, text colour, weight and inner
     * margins so the active mode stands out.
     */
    private TextView tvwmpsbtn;
    private TextView tvziqvbtn;

    /**
     * lljiancost holds one inflated row per promotion in cxdet and is rebuilt on every render.
     * llyouhuicost is the discount summary row, hidden when the discount is not above zero.
     */
    private LinearLayout lljiancost;
    private LinearLayout llyouhuicost;
    /**
     * 自取收货信息
     */
    private LinearLayout lldizhi;
    private LinearLayout llziqvaddrinfo;
    private TextView tvziqvaddr;
    private TextView tvziqvjuli;
    private TextView tvseemap;
    private LinearLayout llziqvtime;
    private TextView tvziqvtime;
    private EditText etziqvphone;
    private ScrollView scrollview;

    /**
     * Request codes for JuanActivity3: 1 is the platform coupon list and 2 is the shop coupon
     * list. onActivityResult tells the replies apart by these values. The literals 12 and 10008
     * are used inline for the address list and the payment screen.
     */
    private static final int REQUESTCODE_01 = 1;
    private static final int REQUESTCODE_02 = 2;

    private String shopname;
    private String shoplogo;
    private String shopid;
    private String sendtype;
    private String canuse;
    /**
     * Shop coupon count from availableshopjuancount. getcxSource and getcxSource2 overwrite it on
     * each response; getcxSource3 leaves it as it was.
     */
    private String shopcanuse = "0";
    private String address = "";
    private String phone = "";
    private String contactname = "";
    /**
     * addressid is passed to the address list so it can mark the current pick. addrlat and addrlng
     * are the delivery coordinates used by getcxSource2 in delivery mode, by getcxSource3 and by
     * submitSource.
     */
    private String addressid = "";
    private String addrlat = "";
    private String addrlng = "";
    private String nops = "";
    /**
     * huo and online hold the hdpay and zxpay flags. In delivery mode only the pairs 1/1, 0/1 and
     * 1/0 add payment entries, so 0/0 leaves paytype empty and the next render sets paytypeparam
     * to empty.
     */
    private String huo = "";
    private String online = "";
    /**
     * Packing fee from the last getcx response. It is also passed to JuanActivity3 as the cost
     * extra.
     */
    private double bagcost;
    /**
     * Delivery fee text from the pscost field. It is either the beyound_area string or a number
     * that the handler parses into pscost; any other text makes Double.parseDouble throw on the
     * main thread.
     */
    private String julicost = "0";
    private double pscost = 0.0d;
    /**
     * Total discount from downcost, narrowed to float. The handler prints it and hides the
     * discount row when it is zero or less.
     */
    private float down = 0.0f;
    /**
     * Amount payable as sent by the server. The handler prints it unchanged in both tvpaycost and
     * tvordertotal.
     */
    private String surecost;
    private JSONObject msgobj;
    /**
     * Address list from getgoodsSource. Branch 5 of the handler reads it after the worker thread
     * has assigned it.
     */
    private JSONArray jarray;
    private List<GoodBean> goodbeans = new ArrayList<>();
    List<ShopdetActivityBean> activityBeans = new ArrayList<>();
    /**
     * Delivery slots, each a map of value, name, cost and state. State "1" marks the chosen row
     * and "0" the others. ziqvtime, paytype and scoreList use the same state key, so MyTimeAdapter
     * can highlight one row per list.
     */
    List<Map<String, Object>> time = new ArrayList<>();
    /**
     * Which list the shared popup is showing. It holds the time, ziqv, integral or pay string, and
     * MyTimeAdapter switches on it. onClick sets it to the same string it passes to
     * initpstimeWindow.
     */
    private String clicktype = "";
    List<Map<String, Object>> paytype = new ArrayList<>();
    List<Map<String, Object>> ziqvtime = new ArrayList<>();
    private String ztphone = "";
    /**
     * Platform coupons (cxlist) and shop coupons (shopcxlist), each with name, cost, id and
     * canuse. Rows whose canuse is "1" are counted to show how many coupons apply.
     */
    List<Map<String, Object>> cxlist = new ArrayList<>();
    List<Map<String, Object>> shopcxlist = new ArrayList<>();
    List<Map<String, Object>> giftlist = new ArrayList<>();
    List<Map<String, Object>> scoreList = new ArrayList<>();
    /**
     * Sent as paytype to getcx and as payline with the order. "1" is online, "0" is cash on
     * delivery, and an empty value means no payment option exists, which blocks both coupon
     * screens.
     */
    private String paytypeparam = "1";//默认显示在线支付
    /**
     * Adapter for the popup list. A new one is created each time the popup opens, and it is reset
     * on the ListView after a pick to redraw the check marks.
     */
    private MyTimeAdapter adaptertime;
    private RelativeLayout rltop;
    private ImageView imgshoplogo;
    private float down2 = 0.0f;
    private LinearLayout llyouhui;
    private TextView tvyouhui;
    private LinearLayout llshopyouhui;
    private TextView tvshopyouhui;
    private LinearLayout lljifendikou;
    private ImageView imgjifenrule;
    private TextView tvjifendikou;
    //是否配送
    private String canps;
    /**
     * Warning shown when the selected address has canps "0". That same value makes delivery
     * submission fail with not_in_psarea.
     */
    private TextView tvcanps;
    /**
     * True for pickup, false for delivery. It starts true, so the first getcx request and the
     * first render are in pickup mode. The two mode tabs flip it before calling getcxSource2.
     */
    private boolean isZiTi = true;
    //积分抵扣
    private String dikou = "";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Empty while a render may reset the payment choice to the first entry of paytype. A manual
     * payment pick sets it to paytypeitemclick so cases 14 and 25 keep that choice. onCreate and
     * both mode tabs clear it again.
     */
    private String getdataflag = "";
    /**
     * zttime is the chosen pickup slot sent with the order. It is set from the first ziqvtime
     * entry on each render and from the pickup popup. pstime is overwritten by MyTimeAdapter with
     * each delivery row it draws.
     */
    private String pstime = "";
    private String zttime = "";

    /**
     * Order id from a successful submit. It is kept so the return from the payment screen (request
     * 10008) can open the order detail.
     */
    private String orderid = "";
    /**
     * Label from scoresetinfo. The first render shows it in the points row in grey.
     */
    private String clicktext = "";

    private ImageView closebtn;
    private ImageView imgpayjiantou;
    private String shopaddress;
    private String ziqvjuli;
    private String psimg;
    private Handler h;
    private Context context;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor;
    /**
     * Points threshold from scoresetinfo. The points row opens its popup only when memberscore is
     * numerically at least this value.
     */
    private String bili = "";
    /**
     * True while the goods list is collapsed to three rows. The see-more button flips it.
     */
    boolean ismore = false;
    /**
     * Becomes true once an address is known, either the default from the address list or a pick
     * from AddressListActivity2. Delivery submission is refused while it is false.
     */
    private boolean isselectedaddr = false;
    private String color;
    //是否有优惠卷
    private boolean havejuan = false;
    private MyApp m;
    private ImageView imgjianbianbg;
    private String colorname;
    private String timevalue = "";
    /**
     * Platform coupon amount sent to getcx. It is empty after a mode or payment change, "no" when
     * the user picked no coupon, "0" when case 25 sees the no_coupons text, and otherwise the
     * down2 amount from the coupon screen. shopyhjcost follows the same rules; jfcost is "no"
     * after the points popup is cancelled.
     */
    private String yhjcost = "";
    private String shopyhjcost = "";
    private String jfcost = "";
    //判断店铺是否可以减配送费
    private boolean isJianPs = false;
    //优惠券id
    private String yhjid = "";
    /**
     * Id of the chosen shop coupon, sent as shopyhjid with the order. It is cleared when the mode
     * or payment method changes.
     */
    private String shopjuanid = "";
    //优惠券金额和商家优惠券金额
    private String yhjcoststr = "";
    private String shopyhjcoststr = "";
    /**
     * Set before a recalculation that has just cleared the coupons, after a mode or payment
     * change. Case 25 then shows coupon counts instead of applied amounts and resets the flag to
     * false.
     */
    private boolean ispayrequest = false;
    private String memberscore;
    private JSONArray rules;
    /**
     * Server flag is_allow_ziti. Only "1" lets case 25 switch between the pickup and delivery
     * layouts; anything else shows only the delivery address.
     */
    private String isallowziti;
    /**
     * Shop coordinates passed to ShopmapActivity. Only getcxSource assigns them, so they keep the
     * first response's values.
     */
    private String shoplat = "0.0";
    private String shoplng = "0.0";
    /**
     * Coordinates that getcxSource sends. No method of this class assigns them, so that request
     * sends them as empty strings.
     */
    private String lat = "";
    private String lng = "";
    private ImageLoader imageLoader;
    /**
     * Text of the see-more button that case 14 adds under the goods rows when there are more than
     * three.
     */
    private TextView viewById;
    /**
     * Raw body of the last successful getcx response.
     */
    private String shopstr;
    /**
     * Shown before each request. Handler branches 1, 2, 14, 18 and 25 dismiss it when it is
     * showing.
     */
    private CustomProgressDialog2 customProgressDialog;
    /**
     * "1" when the chosen delivery slot is the rightnow_ps entry, otherwise "0". It is sent as
     * is_hand with the order.
     */
    private String is_hand = "0";
    private boolean isScore = false;

    /**
     * Builds the screen and starts the two first requests. The order matters. initView binds the
     * views before initData colours them and initListener wires them. The handler h is created
     * before getcxSource and getgoodsSource start, because both worker threads post to h and a
     * null handler would throw on the worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_new);
        context = this;
        m = (MyApp) getApplicationContext();
        SoftHideKeyBoardUtil.assistActivity(this);
        // The progress dialog appears at once at 70% alpha with no dimming, and stays up until a
        // handler branch dismisses it.
        customProgressDialog = new CustomProgressDialog2(CarOrderActivity2.this,
                "",R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha=0.7f;
        params.dimAmount=0f;
        customProgressDialog.getWindow().setAttributes(params);
        Log.e("Activity:", this.getClass().getName().toString());
        // Theme colour and colour name come from the colors preferences, with #ff6e6e as the
        // default colour. initData applies them to the header, the submit button and the gradient
        // image.
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");

        // On API 19 and later the status bar is made translucent so the coloured header can draw
        // beneath it.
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
        imageLoader = m.getInstance();
        // Adds this activity to the app-wide list. onDestroy removes it again.
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);

        Intent intent = getIntent();
        // The writable database stays open for the activity's life and is closed in onDestroy.
        helper = new DBOpenHelper(this);
        db = helper.getWritableDatabase();
        // shopid is required by every request and cart query below, since DBUtil.queryShopData
        // filters cart rows by it.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");

        initView();
        initData();
        // Clearing the flag lets the first render choose the first payment entry as the default.
        getdataflag = "";
        initListener();
        //数据返回 handle
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // Server reported error true. The submit button is re-enabled, and the text
                    // nologin opens the login screen instead of a toast.
                    case 1:
                        if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // No msg in the reply, or a JSONException while parsing (for example a missing
                    // key). Shows the network error toast and re-enables submit.
                    case 2:
                        if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        Toast.makeText(CarOrderActivity2.this,
                                getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
                        break;
                    // Looks for entries whose default is "1". If several match, the last one wins.
                    // If none match, isselectedaddr stays false and the address views keep their
                    // layout text.
                    case 5:// 地址
                        try {
                            for (int i = 0; i < jarray.length(); i++) {
                                String aDefault = jarray.getJSONObject(i).getString("default");
                                if (aDefault.equals("1")) {
                                    isselectedaddr = true;
                                    address = jarray.getJSONObject(i).getString(
                                            "address");
                                    phone = jarray.getJSONObject(i).getString("phone");
                                    contactname = jarray.getJSONObject(i).getString("contactname");
                                    addressid = jarray.getJSONObject(i).getString("id");
                                    addrlat = jarray.getJSONObject(i).getString("lat");
                                    addrlng = jarray.getJSONObject(i).getString("lng");
                                    canps = jarray.getJSONObject(i).getString(
                                            "canps");
                                    // canps "0" shows the out-of-area warning under the address.
                                    // onClick checks the same value before a delivery submit.
                                    if ("0".equals(canps)) {
                                        tvcanps.setVisibility(View.VISIBLE);
                                    } else {
                                        tvcanps.setVisibility(View.GONE);
                                    }
                                    tvaddr.setText(address);
                                    tvshouphone.setText(phone);
                                    tvshouname.setText(contactname);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Branches 7 and 8 only show alert dialogs with the cart error and empty cart
                    // messages.
                    case 7:
                        Util.alertdialog(CarOrderActivity2.this,
                                getString(R.string.hint_msg),
                                getString(R.string.cart_data_error));
                        break;
                    case 8:
                        Util.alertdialog(CarOrderActivity2.this,
                                getString(R.string.hint_msg),
                                getString(R.string.cart_data_null));
                        break;
                    // Order placed; msg.obj is the order id. A local CART_BROADCAST with this
                    // shopid, from makeorder and dostyle 1 goes out first, and then the buyInfo
                    // keys are removed.
                    case 18:
                        if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        Intent intent2 = new Intent("android.intent.action.CART_BROADCAST");
                        intent2.putExtra("shopid", shopid + "");
                        intent2.putExtra("from", "makeorder");
                        intent2.putExtra("dostyle", "1");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        tvsubmit.setClickable(true);
                        SharedPreferences sp = getSharedPreferences(
                                "buyInfo", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.remove("goodsid");
                        edit.remove("total");
                        edit.remove("sumcartcost");
                        edit.remove("bag");
                        edit.commit();
                        orderid = msg.obj.toString();
                        // Cash on delivery deletes this shop's cart rows from the local database
                        // at once and opens the order detail. Online payment keeps the rows and
                        // opens PayBalanceAcivity with request 10008; onActivityResult then opens
                        // the order detail whatever the result.
                        if (paytypeparam.equals("0")) {// 货到付款
                            DBUtil.deleteDataFormShopId(context,shopid);
                            Intent intent5 = new Intent();
                            intent5.putExtra("orderid", msg.obj.toString());
                            intent5.putExtra("shopname", shopname);
                            intent5.setClass(CarOrderActivity2.this, OrderDetailActivity.class);
                            startActivity(intent5);
                            finish();
                        } else {
                            Intent intent5 = new Intent();
                            intent5.putExtra("orderid", msg.obj.toString());
                            intent5.putExtra("paytype", "order");
                            intent5.putExtra("shopname", shopname);
                            intent5.putExtra("shopid", shopid);
                            intent5.putExtra("waitpay_cost", "");
                            intent5.setClass(CarOrderActivity2.this, PayBalanceAcivity.class);
                            startActivityForResult(intent5, 10008);
                        }
                        break;
                    // First full render, reached only from getcxSource. It shows the pickup layout
                    // and hides the mode tabs. It rebuilds goods, fees, promotions and coupon
                    // counts from the fields filled by the worker thread.
                    case 14:
                            if (customProgressDialog != null&&customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                            ll_pscost.setVisibility(View.GONE);
                            llziqvaddrinfo.setVisibility(View.VISIBLE);
                            lldizhi.setVisibility(View.GONE);
                            llziselectbtn.setVisibility(View.GONE);
                            scrollview.scrollTo(0, 0);

                            if (!"".equals(shoplogo)) {
                                imageLoader.displayImage(shoplogo, imgshoplogo,m.getDefaultOptions());
                            }
                            // The first slot is the default. When its name equals rightnow_ps it
                            // is shown bare with is_hand "1"; otherwise songda is appended and
                            // is_hand is "0". timevalue takes the slot's value for later requests.
                            if (time.size() > 0) {
                                Map<String, Object> time0 = time.get(0);
                                if (getString(R.string.rightnow_ps).equals(time0.get("name"))) {
                                    tvpsname.setText(time0.get("name") + "");
                                    is_hand="1";
                                } else {
                                    tvpsname.setText(time0.get("name")+ getString(R.string.songda));
                                    is_hand="0";
                                }
                                timevalue = time0.get("value") + "";
                            } else {
                                tvpsname.setText(getString(R.string.shop_now_not_ps));
                            }
                            tvshopname.setText(shopname);
                            imageLoader.displayImage(psimg, imgpstype,m.getDefaultOptions());
                            // Removing old rows first keeps repeated renders from stacking
                            // duplicate goods views.
                            llshoplist.removeAllViews();
                            for (int i = 0; i < goodbeans.size(); i++) {
                                View view1 = View.inflate(context,R.layout.item_cart_goodlist, null);
                                ImageView imggood = (ImageView) view1.findViewById(R.id.img_good);
                                TextView tv_good_name = (TextView) view1.findViewById(R.id.tv_good_name);
                                TextView tv_good_guige = (TextView) view1.findViewById(R.id.tv_good_guige);
                                TextView tv_good_count = (TextView) view1.findViewById(R.id.tv_good_count);
                                TextView tv_cost = (TextView) view1.findViewById(R.id.tv_cost);
                                TextView tv_oldcost = (TextView) view1.findViewById(R.id.tv_oldcost);
                                imggood.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageLoader.displayImage(goodbeans.get(i).getImg(), imggood,m.getDefaultOptions());
                                tv_good_name.setText(goodbeans.get(i).getName());
                                tv_good_guige.setText(goodbeans.get(i).getGgname());
                                tv_good_count.setText("×"+goodbeans.get(i).getCount());
                                tv_cost.setText(m.getMoneysign()+goodbeans.get(i).getCost());
                                tv_oldcost.setText(m.getMoneysign()+goodbeans.get(i).getOldcost());
                                if("".equals(goodbeans.get(i).getGgname())){
                                    tv_good_guige.setVisibility(View.GONE);
                                }else{
                                    tv_good_guige.setVisibility(View.VISIBLE);
                                }
                                if(goodbeans.get(i).getCost().equals(goodbeans.get(i).getOldcost())){
                                    tv_oldcost.setVisibility(View.GONE);
                                }else{
                                    tv_oldcost.setVisibility(View.VISIBLE);
                                    tv_oldcost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                llshoplist.addView(view1);
                            }
                            int g;
                            // Above three goods, a button row is appended and every goods row is
                            // hidden except the first three. With 5 goods there are 6 children:
                            // indices 0–4 are hidden, then 0–2 are shown again, and the button at
                            // index 5 is never touched.
                            if(goodbeans.size()>3){
                                View view1 = View.inflate(context, R.layout.item_btn, null);
                                viewById = (TextView) view1.findViewById(R.id.tv_btn);
                                llshoplist.addView(view1);
                                ismore=true;
                                for (g = 0; g < llshoplist.getChildCount() - 1; g++) {
                                    llshoplist.getChildAt(g).setVisibility(View.GONE);
                                }
                                llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                                llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                                llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                                // Toggles between showing every goods row and only the first
                                // three. The loops stop one short of the child count so the button
                                // row itself stays visible.
                                viewById.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(ismore){
                                            ismore=false;
                                            viewById.setText(getString(R.string.click_shou));
                                            for (int i = 0; i < llshoplist.getChildCount()- 1; i++) {
                                                llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            ismore=true;
                                            viewById.setText(getString(R.string.see_more));
                                            for (int i = 0; i < llshoplist.getChildCount()- 1; i++) {
                                                llshoplist.getChildAt(i).setVisibility(View.GONE);
                                            }
                                            llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                                            llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                                            llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                            }else{
                                // Three goods or fewer: every row is visible and no button is
                                // added.
                                for (g = 0; g < llshoplist.getChildCount(); g++) {
                                    llshoplist.getChildAt(g).setVisibility(View.VISIBLE);
                                }
                            }
                            // The packing fee row appears only for a fee above zero, and then the
                            // extra-cost container is shown too.
                            if (bagcost > 0) {
                                lladdcost.setVisibility(View.VISIBLE);
                                llbagcost.setVisibility(View.VISIBLE);
                                tv_bagcost.setText(m.getMoneysign()+" " + bagcost);
                            } else {
                                llbagcost.setVisibility(View.GONE);
                            }

                            // The out-of-area text is shown as is with pscost 0. Otherwise the fee
                            // is parsed, hidden in pickup mode and shown with the extra-cost
                            // container in delivery mode.
                            if (getString(R.string.beyound_area).equals(julicost)) {
                                pscost= 0.0;
                                ll_pscost.setVisibility(View.VISIBLE);
                                tv_pscost.setText(getString(R.string.beyound_area));
                            } else {
                                pscost = Double.parseDouble(julicost);
                                if (isZiTi) {
                                    ll_pscost.setVisibility(View.GONE);
                                } else {
                                    lladdcost.setVisibility(View.VISIBLE);
                                    ll_pscost.setVisibility(View.VISIBLE);
                                }
                                tv_pscost.setText(m.getMoneysign()+" " + pscost);
                            }
                            // The pickup phone field gets the shop-supplied ztphone when one is
                            // present, and otherwise shows a hint.
                            if ("".equals(ztphone)) {
                                etziqvphone.setHint(getString(R.string.wright_zq_num));
                            } else {
                                etziqvphone.setText(ztphone);
                            }
                            // 自取赋值
                            tvziqvaddr.setText(shopaddress);
                            // juli from the response is printed with a km suffix.
                            tvziqvjuli.setText( ziqvjuli + "km");
                            // The first pickup slot becomes the default zttime. With no slots the
                            // notin_zq_time text is shown, and submission is refused because
                            // onClick compares against that text.
                            if (ziqvtime.size() > 0) {
                                tvziqvtime.setText(ziqvtime.get(0).get("value")+ "");
                                zttime = ziqvtime.get(0).get("value") + "";
                            } else {
                                tvziqvtime.setText(getString(R.string.notin_zq_time));
                            }
                            // Only when getdataflag is empty is the first payment entry applied.
                            // The arrow hides for a single entry because picking is pointless. An
                            // entry equal to pay_online gives "1", any other gives "0", and an
                            // empty list gives an empty value.
                            if ("".equals(getdataflag)) {
                                if (paytype.size() > 0) {
                                    if (paytype.size()==1) {
                                        imgpayjiantou.setVisibility(View.INVISIBLE);
                                    } else {
                                        imgpayjiantou.setVisibility(View.VISIBLE);
                                    }
                                    tvpaytype.setText(paytype.get(0).get("value") + "");
                                    if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                        paytypeparam = "1";
                                    } else {
                                        paytypeparam = "0";
                                    }
                                } else {
                                    paytypeparam = "";
                                }
                            }
                            // One row per promotion. A cost of exempt is shown as minus the
                            // current delivery fee and sets isJianPs; other costs are shown as
                            // sent.
                            lljiancost.removeAllViews();
                            if (activityBeans.size() > 0) {
                                lljiancost.setVisibility(View.VISIBLE);
                            } else {
                                lljiancost.setVisibility(View.GONE);
                            }
                            for (int Is = 0; Is < activityBeans.size(); Is++) {
                                View view1 = View.inflate(context, R.layout.item_cart_cxm, null);
                                ImageView img = (ImageView) view1
                                        .findViewById(R.id.imageView1);
                                TextView name = (TextView) view1
                                        .findViewById(R.id.textView1);
                                TextView cost = (TextView) view1
                                        .findViewById(R.id.textView2);
                                imageLoader.displayImage(activityBeans.get(Is).getMigurl(), img,m.getDefaultOptions());
                                name.setText(activityBeans.get(Is).getName());
                                if (activityBeans.get(Is).getCost().equals("exempt")) {
                                    Log.e("配送费000    404",pscost+"");
                                    cost.setText("-"+m.getMoneysign()+pscost);
                                    isJianPs = true;
                                } else {
                                    cost.setText(activityBeans.get(Is).getCost());
                                }
                                lljiancost.addView(view1);
                            }
                            // The discount summary shows downcost with the currency sign and hides
                            // its row unless the amount is above zero.
                            float va = down;
                            tvyouhuicost.setText(m.getMoneysign()+ " " + va);
                            if (va > 0) {
                                llyouhuicost.setVisibility(View.VISIBLE);
                            } else {
                                llyouhuicost.setVisibility(View.GONE);
                            }
                            // Both total fields show the server's surecost unchanged.
                            tvpaycost.setText(m.getMoneysign()+" " + surecost);
                            tvordertotal.setText(m.getMoneysign()+" " + surecost);
                            Log.i("获取到了tvordertotal","tvordertotal"+tvordertotal);
                            //设置优惠券 商家优惠券 积分抵扣数据默认变化
                            int g1 = 0;
                            // Counts platform coupons with canuse "1". For example, three coupons
                            // with canuse 1, 0, 1 show "2" plus can_use in red; zero gives
                            // not_can_use in grey. The shop coupon count below works the same way.
                            for (int i = 0; i < cxlist.size(); i++) {
                                String canuse = (String) cxlist.get(i).get("canuse");
                                if("1".equals(canuse)){
                                    g1++;
                                }
                            }
                            if (g1 == 0) {
                                tvyouhui.setText(getString(R.string.not_can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                            }else{
                                tvyouhui.setText(g1 + getString(R.string.can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }
                            int g2 = 0;
                            for (int i = 0; i < shopcxlist.size(); i++) {
                                String canuse = (String) shopcxlist.get(i).get("canuse");
                                if("1".equals(canuse)){
                                    g2++;
                                }
                            }
                            if (g2 == 0) {
                                tvshopyouhui.setText(getString(R.string.not_can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                            }else{
                                tvshopyouhui.setText(g2 + getString(R.string.can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                            }
                            // The points row starts with the server's clicktext in grey; no points
                            // discount is applied yet.
                            tvjifendikou.setText(clicktext);
                            tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                            break;
                    // Refresh after getcxSource2 or getcxSource3. The goods list is not redrawn
                    // here, but pickup info, fees, payment default, promotions, totals and coupon
                    // labels are.
                    case 25://重新计算后刷新内容
                            tvziqvjuli.setText( ziqvjuli + "km");
                            imageLoader.displayImage(psimg, imgpstype,m.getDefaultOptions());

                            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                            // With pickup allowed, the layout follows isZiTi, and the mode tabs
                            // are shown only in delivery mode. Without pickup, the tabs and pickup
                            // info are hidden and the delivery address is shown.
                            if("1".equals(isallowziti)){
                                if (isZiTi) {
                                    ll_pscost.setVisibility(View.GONE);
                                    llziqvaddrinfo.setVisibility(View.VISIBLE);
                                    lldizhi.setVisibility(View.GONE);
                                } else {
                                    ll_pscost.setVisibility(View.VISIBLE);
                                    llziselectbtn.setVisibility(View.VISIBLE);
                                    llziqvaddrinfo.setVisibility(View.GONE);
                                    lldizhi.setVisibility(View.VISIBLE);
                                }
                            }else {
                                llziselectbtn.setVisibility(View.GONE);
                                llziqvaddrinfo.setVisibility(View.GONE);
                                lldizhi.setVisibility(View.VISIBLE);
                            }
                            scrollview.scrollTo(0, 0);
                            if (ziqvtime.size() > 0) {
                                tvziqvtime.setText(ziqvtime.get(0).get("value")+ "");
                                zttime = ziqvtime.get(0).get("value") + "";
                            } else {
                                tvziqvtime.setText(getString(R.string.notin_zq_time));
                            }
                            // Same fee handling as the first render: the out-of-area text gives
                            // pscost 0, and any other value must parse as a number.
                            if (getString(R.string.beyound_area).equals(julicost)) {
                                pscost= 0.0;
                                ll_pscost.setVisibility(View.VISIBLE);
                                tv_pscost.setText(getString(R.string.beyound_area));
                            } else {
                                pscost = Double.parseDouble(julicost);
                                if (isZiTi) {
                                    ll_pscost.setVisibility(View.GONE);
                                } else {
                                    lladdcost.setVisibility(View.VISIBLE);
                                    ll_pscost.setVisibility(View.VISIBLE);
                                }
                                tv_pscost.setText(m.getMoneysign() + pscost);
                            }
                            // As in the first render, the payment default is reapplied only while
                            // getdataflag is empty. A manual payment pick therefore survives this
                            // refresh.
                            if ("".equals(getdataflag)) {
                                if (paytype.size() > 0) {
                                    if (paytype.size()==1) {
                                        imgpayjiantou.setVisibility(View.INVISIBLE);
                                    } else {
                                        imgpayjiantou.setVisibility(View.VISIBLE);
                                    }
                                    tvpaytype.setText(paytype.get(0).get("value") + "");
                                    if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                        paytypeparam = "1";
                                    } else {
                                        paytypeparam = "0";
                                    }
                                } else {
                                    paytypeparam = "";
                                }
                            }
                            // Promotion rows are rebuilt from activityBeans, so the exempt row
                            // shows the fee just parsed into pscost.
                            lljiancost.removeAllViews();
                            if (activityBeans.size() > 0) {
                                lljiancost.setVisibility(View.VISIBLE);
                            } else {
                                lljiancost.setVisibility(View.GONE);
                            }
                            for (int Is = 0; Is < activityBeans.size(); Is++) {
                                View view1 = View.inflate(context, R.layout.item_cart_cxm,
                                        null);
                                ImageView img = (ImageView) view1
                                        .findViewById(R.id.imageView1);
                                TextView name = (TextView) view1
                                        .findViewById(R.id.textView1);
                                TextView cost = (TextView) view1
                                        .findViewById(R.id.textView2);
                                imageLoader.displayImage(activityBeans.get(Is).getMigurl(), img,m.getDefaultOptions());
                                name.setText(activityBeans.get(Is)
                                        .getName());
                                if (activityBeans.get(Is).getCost().equals("exempt")) {
                                    Log.e("配送费000    404",pscost+"");
                                    cost.setText("-"+m.getMoneysign()+pscost);
                                    isJianPs = true;
                                } else {
                                    cost.setText(activityBeans.get(Is)
                                            .getCost());
                                }
                                lljiancost.addView(view1);
                            }
                            tvpaycost.setText(m.getMoneysign() + " " + surecost);
                            tvordertotal.setText(m.getMoneysign()+" " + surecost);
                            float va1 = down;
                            tvyouhuicost.setText(m.getMoneysign() + " " + va1);
                            if (va1 > 0) {
                                llyouhuicost.setVisibility(View.VISIBLE);
                            } else {
                                llyouhuicost.setVisibility(View.GONE);
                            }
                            // After a mode or payment change the coupons were cleared, so counts
                            // of usable coupons are shown and the flag is reset for the next
                            // refresh.
                            if(ispayrequest){
                                ispayrequest=false;
                                int g3 = 0;
                                for (int i = 0; i < cxlist.size(); i++) {
                                    String canuse = (String) cxlist.get(i).get("canuse");
                                    if("1".equals(canuse)){
                                        g3++;
                                    }
                                }
                                if (g3 == 0) {
                                    tvyouhui.setText(getString(R.string.not_can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                }else{
                                    tvyouhui.setText(g3 + getString(R.string.can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                                int g4 = 0;
                                for (int i = 0; i < shopcxlist.size(); i++) {
                                    String canuse = (String) shopcxlist.get(i).get("canuse");
                                    if("1".equals(canuse)){
                                        g4++;
                                    }
                                }
                                if (g4 == 0) {
                                    tvshopyouhui.setText(getString(R.string.not_can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                }else{
                                    tvshopyouhui.setText(g4 + getString(R.string.can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            }else{
                                // Otherwise the labels follow the server's yhjcost and shopyhjcost
                                // text. The no_coupons text is shown grey and stores "0" as the
                                // request amount. "0" shows the usable count. Any other value
                                // shows as a red minus amount, for example "5" becomes "-" plus
                                // the currency sign plus 5.
                                if(getString(R.string.no_coupons).equals(yhjcoststr)){
                                    tvyouhui.setText(yhjcoststr);
                                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                    yhjcost = "0";
                                }else{
                                    if("0".equals(yhjcoststr)){
                                        int l1 = 0;
                                        for (int i = 0; i < cxlist.size(); i++) {
                                            String canuse = (String) cxlist.get(i).get("canuse");
                                            if("1".equals(canuse)){
                                                l1++;
                                            }
                                        }
                                        if (l1  == 0) {
                                            tvyouhui.setText(getString(R.string.not_can_use));
                                            tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                        }else{
                                            tvyouhui.setText(l1 + getString(R.string.can_use));
                                            tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                        }
                                    }else{
                                        tvyouhui.setText("-"+m.getMoneysign()+yhjcoststr);
                                        tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                    }
                                }
                                // The shop coupon label follows the same rules, driven by
                                // shopyhjcoststr and shopcxlist.
                                if(getString(R.string.no_coupons_shop).equals(shopyhjcoststr)){
                                    tvshopyouhui.setText(shopyhjcoststr);
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                    shopyhjcost = "0";
                                }else{
                                    if("0".equals(shopyhjcoststr)){
                                        int g3 = 0;
                                        for (int i = 0; i < shopcxlist.size(); i++) {
                                            String canuse = (String) shopcxlist.get(i).get("canuse");
                                            if("1".equals(canuse)){
                                                g3++;
                                            }
                                        }
                                        if (g3 == 0) {
                                            tvshopyouhui.setText(getString(R.string.not_can_use));
                                            tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                        }else{
                                            tvshopyouhui.setText(g3 + getString(R.string.can_use));
                                            tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                        }
                                    }else{
                                        tvshopyouhui.setText("-"+m.getMoneysign()+shopyhjcoststr);
                                        tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                }
            }
        };
        getcxSource();
        getgoodsSource();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
        m.getActivity().remove(this);
    }

    /**
     * Binds every view field by id. It must run before initData and initListener, which use these
     * references.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
        imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
        rltop = (RelativeLayout) findViewById(R.id.rl_top);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        //配送方式
        llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);
        tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
        tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);
        //外卖配送
        lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
        lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);
        tvaddr = (TextView) findViewById(R.id.tv_addr);
        tvshouname = (TextView) findViewById(R.id.tv_shouname);
        tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
        llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
        tvpsname = (TextView) findViewById(R.id.tv_ps_name);
        tvpstime = (TextView) findViewById(R.id.tv_ps_time);
        //自取外卖切换
        llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);
        tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
        tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
        tvseemap = (TextView) findViewById(R.id.tv_see_map);
        llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
        tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
        etziqvphone = (EditText) findViewById(R.id.etziqv_phone);
        //折叠布局
        tvshopname = (TextView) findViewById(R.id.tv_shop_name);
        imgpstype = (ImageView) findViewById(R.id.img_ps_type);
        llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
        lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
        tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);
        ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
        tv_pscost = (TextView) findViewById(R.id.tv_pscost);
        //加减优惠
        lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);
        llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);
        tvyouhui = (TextView) findViewById(R.id.tv_youhui);
        llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);
        tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);
        lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);
        imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);
        tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);
        //合计
        tvordertotal = (TextView) findViewById(R.id.tv_order_total);
        llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
        tvpaytype = (TextView) findViewById(R.id.tv_paytype);
        etremark = (EditText) findViewById(R.id.et_remark);
        tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);
        tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);
        //提交订单
        tvsubmit = (TextView) findViewById(R.id.tv_submit);
        tvcanps = (TextView) findViewById(R.id.tv_canps);
        imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);

        llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);
        // Gives the pickup tab an 8-pixel right margin as the starting look. onClick swaps margins
        // when the mode changes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvziqvbtn
                .getLayoutParams();
        layoutParams.rightMargin = 8;
        tvziqvbtn.setLayoutParams(layoutParams);
    }

    /**
     * Registers the activity as the click listener for each tappable view, so all taps reach
     * onClick.
     */
    private void initListener() {
        closebtn.setOnClickListener(this);
        //配送方式切换（外卖配送和到店自取）
        tvwmpsbtn.setOnClickListener(this);
        tvziqvbtn.setOnClickListener(this);
        lladdrinfo.setOnClickListener(this);
        llpstime.setOnClickListener(this);
        llziqvtime.setOnClickListener(this);
        llyouhui.setOnClickListener(this);
        llshopyouhui.setOnClickListener(this);
        lljifendikou.setOnClickListener(this);
        llpaytype.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
        imgjifenrule.setOnClickListener(this);
        tvseemap.setOnClickListener(this);

    }

    /**
     * Applies the saved theme colour to the header, submit button and delivery tab. colorName
     * _green and _yellow choose matching gradient images; any other value, or null, uses the
     * default image.
     */
    private void initData() {
        rltop.setBackgroundColor(Color.parseColor(color));
        tvsubmit.setBackgroundColor(Color.parseColor(color));
        tvwmpsbtn.setTextColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                imgjianbianbg
                        .setBackgroundResource(R.drawable.icon_jianbian_green);
            } else if (colorname.equals("_yellow")) {
                imgjianbianbg
                        .setBackgroundResource(R.drawable.icon_jianbian_orange);
            } else {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
            }
        } else {
            imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
        }

    }

    /**
     * Dispatches taps by view id. The mode tabs and list pickers change request fields and trigger
     * a recalculation. The coupon and address rows open other activities whose results come back
     * through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn://关闭此页面
                finish();
                break;
            // Switching to delivery clears both coupons and their amounts, sets ispayrequest so
            // case 25 shows coupon counts, and clears getdataflag so the payment default is
            // reapplied. getcxSource2 then sends the address coordinates with is_ziti 0.
            case R.id.tv_wmps_btn://外卖配送
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvziqvbtn
                        .getLayoutParams();
                layoutParams1.rightMargin = 8;
                tvziqvbtn.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvwmpsbtn
                        .getLayoutParams();
                layoutParams.leftMargin = 0;
                tvwmpsbtn.setLayoutParams(layoutParams);
                isZiTi = false;
                getdataflag = "";
                ispayrequest = true;
                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";
                getcxSource2();
                tvwmpsbtn.setBackgroundResource(R.drawable.line111);
                tvwmpsbtn.setTextColor(Color.parseColor(color));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
                tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            // Switching to pickup also forces online payment, since getcx responses in pickup mode
            // list only pay_online. getcxSource2 sends the app's current location with is_ziti 1.
            case R.id.tv_ziqv_btn://到店自取
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvwmpsbtn
                        .getLayoutParams();
                layoutParams2.leftMargin = 8;
                tvwmpsbtn.setLayoutParams(layoutParams2);
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) tvziqvbtn
                        .getLayoutParams();
                layoutParams3.rightMargin = 0;
                tvziqvbtn.setLayoutParams(layoutParams3);
                isZiTi = true;
                getdataflag = "";
                paytypeparam = "1";
                ispayrequest = true;
                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";
                getcxSource2();
                tvziqvbtn.setBackgroundResource(R.drawable.line111);
                tvziqvbtn.setTextColor(Color.parseColor(color));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
                tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            // Opens the shop map with the coordinates and address from the first getcx response.
            case R.id.tv_see_map://导航去该店铺
                Intent intent = new Intent(context, ShopmapActivity.class);
                intent.putExtra("shoplat", shoplat);
                intent.putExtra("shoplng", shoplng);
                intent.putExtra("shopname", shopname);
                intent.putExtra("shopaddress", shopaddress);
                startActivity(intent);
                break;
            // Pickup slots open the shared popup only when the list is not empty. clicktype is set
            // to the same string so MyTimeAdapter shows the pickup list.
            case R.id.llziqv_time://自取时间
                if (ziqvtime.size() == 0) {
                    Toast.makeText(context, getString(R.string.notin_zq_time),Toast.LENGTH_LONG).show();
                } else {
                    initpstimeWindow(getString(R.string.ziqv));
                    clicktype = getString(R.string.ziqv);
                }
                break;
            // Opens the address list with flag 1, the shop and the current address id. A RESULT_OK
            // reply on request 12 updates the address and recalculates.
            case R.id.ll_addr_info://手机收货地址列表
                Intent intent10 = new Intent(this,AddressListActivity2.class);
                intent10.putExtra("flag", "1");
                intent10.putExtra("shopid", shopid);
                intent10.putExtra("id", addressid);
                startActivityForResult(intent10, 12);
                break;
            // Delivery slots open the popup only when at least one exists; otherwise a toast says
            // the shop is not delivering.
            case R.id.ll_ps_time:// 送达时间
                if (time.size() == 0) {
                    Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
                } else {
                    initpstimeWindow(getString(R.string.time));
                    clicktype = getString(R.string.time);
                }
                break;
                // An empty coupon list only relabels the row. It still opens JuanActivity3 unless
                // no payment method is set, passing the payment type, packing fee and current
                // yhjid. The reply arrives on REQUESTCODE_01.
                case R.id.ll_youhui:// 优惠券
                    if (cxlist.size() == 0) {
                        tvyouhui.setText(getString(R.string.not_can_use));
                        tvyouhui.setTextColor(getResources().getColor(
                                R.color.a999));
                    }
                    if ("".equals(paytypeparam)) {// 当支付方式没有选中则不允许点击跳转
                        Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent3 = new Intent(context, JuanActivity3.class);
                        intent3.putExtra("intenttype", "1");
                        intent3.putExtra("shopid", shopid);
                        intent3.putExtra("paytype", paytypeparam);
                        Log.e("paytypeparam----", paytypeparam + "   line");
                        intent3.putExtra("cost", bagcost);
                        intent3.putExtra("juanid", yhjid);
                        intent3.putExtra("quantype", "");
                        startActivityForResult(intent3, REQUESTCODE_01);
                    }
                break;
            // Shop coupons use the same screen with quantype shopquan, and the reply arrives on
            // REQUESTCODE_02.
            case R.id.ll_shopyouhui:// 商家优惠券
                if (shopcxlist.size() == 0) {
                    tvshopyouhui.setText(getString(R.string.not_can_use));
                    tvshopyouhui.setTextColor(getResources().getColor(
                            R.color.a999));
                }
                if ("".equals(paytypeparam)) {// 当支付方式没有选中则不允许点击跳转
                    Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent4 = new Intent(context,
                            JuanActivity3.class);
                    intent4.putExtra("intenttype", "1");
                    intent4.putExtra("shopid", shopid);
                    intent4.putExtra("paytype", paytypeparam);
                    Log.e("paytypeparam----", paytypeparam + "   line");
                    intent4.putExtra("cost", bagcost);
                    intent4.putExtra("juanid", yhjid);
                    intent4.putExtra("quantype", "shopquan");
                    startActivityForResult(intent4, REQUESTCODE_02);
                }
                break;
            // The points popup opens only when memberscore is known, bili is non-empty and the
            // score reaches it. For example, memberscore "150" and bili "100" opens it, while "80"
            // does not. Both must be numeric or parseDouble throws.
            case R.id.ll_jifendikou:// 积分抵扣
                if (memberscore != null && !"".equals(bili) && Double.parseDouble(memberscore)>= Double.parseDouble(bili)) {
                    initpstimeWindow(getString(R.string.integral));
                    clicktype = getString(R.string.integral);
                }
                break;
            // Shows the points rules from scoresetinfo in a popup.
            case R.id.img_jifenrule:// 积分对扣规则
                getRulePup();
                break;
            // Opens the payment popup. A pick there sends the request through getcxSource3.
            case R.id.ll_pay_type:// 支付方式
                initpstimeWindow(getString(R.string.pay));
                clicktype = getString(R.string.pay);
                break;
            // Pre-checks before placing an order. Delivery needs a known address whose canps is
            // not "0". Pickup needs a slot, detected by comparing the slot text to notin_zq_time.
            case R.id.tv_submit:// 提交
                if(!isZiTi) {
                    if(!isselectedaddr){
                        Toast.makeText(context, getString(R.string.not_set_defoult_addr), Toast.LENGTH_LONG).show();
                        return;
                    }
                if ("0".equals(canps)) {
                    Toast.makeText(context, getString(R.string.not_in_psarea), Toast.LENGTH_LONG).show();
                    return;
                }
                } else {
                    String trim = tvziqvtime.getText().toString().trim();
                    if(getString(R.string.notin_zq_time).equals(trim)){
                        Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The dialog is shown here, and submitSource disables the button until a handler
                // branch enables it again.
                customProgressDialog.show();
                submitSource();
                break;
            default:
                break;
        }
    }

    //初始化店铺商品
    public boolean getcxSource() {
        // Resets isJianPs, which the render sets again from exempt promotions. The worker thread
        // then posts branch 14 on success, 1 on a server error and 2 on an empty reply or parse
        // failure. The boolean return is always false and carries no result.
        isJianPs = false;
        new Thread() {
            public void run() {
                super.run();
                // Builds four parallel comma-prefixed lists, one slot per cart row. A plain row
                // fills ids and idscount, and a row with a format id fills pids and pnum. For a
                // plain good 5 x2 then format 9 x1: ids ",5,", idscount ",2,", pids ",,9", pnum
                // ",,1".
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                Message msg = new Message();
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + "," ;
                        pnum = pnum + "," ;
                    } else {
                        ids = ids + "," ;
                        idscount = idscount + "," ;
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                // is_ziti is "1" in pickup mode, read from isZiTi when the thread runs.
                String ziti="0";
                if (isZiTi) {//自取就是1
                    ziti="1";
                }
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // Every pricing input goes in the query string: cart lists, user id and encoded
                // pass, payment type, mode, coupon amounts, points amount and chosen slot. The
                // server's reply reflects all of them together.
                String url = m.getWebConfig() +
                        "/index.php?ctrl=app&action=getcx&shopid=" + shopid +
                        "&lat=" + lat + "&lng=" + lng + "&ids=" + ids + "&pids=" +
                        pids + "&pnum=" + pnum + "&idscount=" + idscount +
                        "&uid=" + uid + "&pwd=" + enc(pwd) +
                        "&datatype=json&paytype=" + paytypeparam +
                        "&is_ziti=" + ziti + "&yhjcost=" +
                        yhjcost + "&shopyhjcost=" + shopyhjcost +
                        "&jfcost=" + jfcost + "&timevalue=" + timevalue;
                // The log masks the encoded pass by replacing that parameter's value with ***.
                Log.e("getcxSource-", url.replace("&pwd=" + enc(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject json = new JSONObject(str);
                    // The error field is compared as the string true. The server text goes in
                    // msg.obj so branch 1 can show it or detect nologin.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {// 请求正常 以下处理数据
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // Every getString, getDouble and getJSONArray below needs its key to
                            // be present. One missing key throws JSONException and the request
                            // ends in branch 2 with the network error toast.
                            msgobj = json.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            isallowziti= msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            shoplat=msgobj.getString("shoplat");
                            shoplng=msgobj.getString("shoplng");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            shoplogo = msgobj.getString("shoplogo");
                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");
                            // In pickup mode only online payment is offered. In delivery mode the
                            // hdpay and zxpay flags choose online, cash on delivery, both (online
                            // first) or neither.
                            paytype.clear();
                            List<String> paynames = new ArrayList<>();
                            if(isZiTi){
                                paynames.add(getString(R.string.pay_online));
                            }else {
                                if (huo.equals("1") && online.equals("1")) {
                                    paynames.add(getString(R.string.pay_online));
                                    paynames.add(getString(R.string.cash_delivery));
                                } else if (huo.equals("0") && online.equals("1")) {
                                    paynames.add(getString(R.string.pay_online));
                                } else if (huo.equals("1") && online.equals("0")) {
                                    paynames.add(getString(R.string.cash_delivery));
                                }
                            }
                            for (int i = 0; i < paynames.size(); i++) {
                                Map<String, Object> payaa = new HashMap<>();
                                payaa.put("value", paynames.get(i));
                                payaa.put("state", "0");
                                paytype.add(payaa);
                            }
                            // canuse here is the field holding availablejuancount, not the local
                            // canuse strings used when counting coupons in the handler.
                            canuse = msgobj.getString("availablejuancount");
                            shopcanuse = msgobj
                                    .getString("availableshopjuancount");
                            // Rebuilds the delivery slot list with every state "0". The handler's
                            // first render takes entry 0 as the default.
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", arr.getJSONObject(i).getString(
                                        "value"));
                                mtime.put("name", arr.getJSONObject(i).getString(
                                        "name"));
                                mtime.put("cost", arr.getJSONObject(i).getString(
                                        "cost"));
                                mtime.put("state", "0");
                                time.add(mtime);
                            }

                            // zttimelist is an array of plain strings, each stored as the value of
                            // a pickup slot.
                            JSONArray zttimelist = msgobj
                                    .getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", zttimelist.getString(i).toString());
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }

                            // Platform coupons come from yhjlist. is_available is stored as canuse
                            // so the handler can count usable coupons.
                            JSONArray arr1 = msgobj.getJSONArray("yhjlist");
                            cxlist.clear();
                            for (int i = 0; i < arr1.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", arr1.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString(
                                        "is_available"));
                                cxlist.add(mcx);
                            }

                            JSONArray shopyhjlist = msgobj
                                    .getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", shopyhjlist.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", shopyhjlist.getJSONObject(i)
                                        .getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            // Goods are rebuilt only here. Refreshes from getcxSource2 and
                            // getcxSource3 keep this list.
                            JSONArray goodslist = msgobj.getJSONArray("goodslist");
                            goodbeans.clear();
                            for (int i = 0; i < goodslist.length(); i++) {
                                GoodBean bean1 = new GoodBean();
                                bean1.setCost(goodslist.getJSONObject(i).getString(
                                        "cost"));
                                bean1.setImg(goodslist.getJSONObject(i).getString(
                                        "img"));
                                bean1.setName(goodslist.getJSONObject(i).getString(
                                        "name"));
                                bean1.setGgname(goodslist.getJSONObject(i).getString(
                                        "ggname"));
                                bean1.setOldcost(goodslist.getJSONObject(i)
                                        .getString("oldcost"));
                                bean1.setCount(goodslist.getJSONObject(i).getString(
                                        "count"));
                                goodbeans.add(bean1);
                            }

                            // Each cxdet promotion keeps name, image and downcost. The handler
                            // treats a downcost of exempt specially.
                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
                                shopdetActivityBean.setName(arraycx.getJSONObject(i)
                                        .getString("name"));
                                shopdetActivityBean.setMigurl(arraycx.getJSONObject(i)
                                        .getString("img"));
                                shopdetActivityBean.setCost(arraycx.getJSONObject(i)
                                        .getString("downcost"));
                                activityBeans.add(shopdetActivityBean);
                            }

                            // Without the isopenscoretocost key, or when it is "0", points are
                            // off. Otherwise scorelist fills the points popup. The discarded bili
                            // read still requires that key.
                            if (msgobj.has("isopenscoretocost")){
                                if(msgobj.getString("isopenscoretocost").equals("0")){
                                    isScore=false;
                                }else{
                                    isScore=true;
                                    msgobj.getString("bili");
                                    JSONArray arr3 = msgobj.getJSONArray("scorelist");
                                    scoreList.clear();
                                    for (int i = 0; i < arr3.length(); i++) {
                                        Map<String, Object> score = new HashMap<>();
                                        score.put("text1", arr3.getJSONObject(i).getString(
                                                "text1"));
                                        score.put("text2", arr3.getJSONObject(i).getString(
                                                "text2"));
                                        score.put("cost", arr3.getJSONObject(i).getString(
                                                "cost"));
                                        score.put("score", arr3.getJSONObject(i).getString(
                                                "score"));
                                        score.put("state", "0");
                                        scoreList.add(score);
                                    }
                                }
                            }else{
                                isScore=false;
                            }

                            // scoresetinfo must be present even when points are off, since
                            // memberscore, bili, rule and clicktext are read from it
                            // unconditionally.
                            JSONObject scoresetinfo = msgobj.getJSONObject("scoresetinfo");
                            memberscore = scoresetinfo.getString("memberscore");
                            bili = scoresetinfo.getString("bili");
                            rules=scoresetinfo.getJSONArray("rule");
                            clicktext = scoresetinfo.getString("clicktext");
                            shopstr = str;
                            msg.arg1 = 14;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            // Overrides start only to call super; the thread starts as usual.
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    //自取 配送切换调用
    public boolean getcxSource2() {
        // Recalculation after a mode, address, slot, coupon or points change; it posts branch 25.
        // Goods, shop logo, shop coordinates and availablejuancount keep their first values
        // because this response does not touch them.
        isJianPs = false;
        new Thread() {
            public void run() {
                super.run();
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                Message msg = new Message();
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + "," ;
                        pnum = pnum + "," ;
                    } else {
                        ids = ids + "," ;
                        idscount = idscount + "," ;
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                String ziti="0";
                // Pickup pricing uses the app's current location from MyApp. Delivery uses the
                // selected address, so its fee is computed for that address.
                String lataa , lngaa ;
                if (isZiTi) {//自取就是1
                    ziti="1";
                    lataa = m.getLat();
                    lngaa = m.getLng();
                }else {
                    lataa = addrlat;
                    lngaa = addrlng;
                }
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url =
                        m.getWebConfig() +"/index.php?ctrl=app&action=getcx&shopid="
                                + shopid + "&lat=" + lataa + "&lng=" + lngaa +
                                "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum +
                                "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + enc(pwd) +
                                "&datatype=json&paytype=" + paytypeparam +
                                "&is_ziti=" + ziti + "&yhjcost=" + yhjcost +
                                "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost +
                                "&timevalue=" + timevalue ;
                Log.e("getcxSource-", url.replace("&pwd=" + enc(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {// 请求正常 以下处理数据
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msgobj = json.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            // yhjcost and shopyhjcost come back as text and drive the coupon
                            // labels in case 25.
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");
                            isallowziti= msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");
                            shopcanuse = msgobj
                                    .getString("availableshopjuancount");
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", arr.getJSONObject(i).getString(
                                        "value"));
                                mtime.put("name", arr.getJSONObject(i).getString(
                                        "name"));
                                mtime.put("cost", arr.getJSONObject(i).getString(
                                        "cost"));
                                // The slot matching the current timevalue is marked "1", so the
                                // popup reopens with the user's choice highlighted.
                                if(arr.getJSONObject(i).getString("value").equals(timevalue)){
                                    mtime.put("state", "1");
                                }else{
                                    mtime.put("state", "0");
                                }
                                time.add(mtime);
                            }

                            JSONArray zttimelist = msgobj
                                    .getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", zttimelist.getString(i)+"");
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }

                            // The payment list is rebuilt for the current mode. Case 25 applies
                            // its first entry only when getdataflag is empty.
                            paytype.clear();
                            List<String> paynames = new ArrayList<>();
                            if(isZiTi){
                                paynames.add(getString(R.string.pay_online));
                            }else {
                                if (huo.equals("1") && online.equals("1")) {
                                    paynames.add(getString(R.string.pay_online));
                                    paynames.add(getString(R.string.cash_delivery));
                                } else if (huo.equals("0") && online.equals("1")) {
                                    paynames.add(getString(R.string.pay_online));
                                } else if (huo.equals("1") && online.equals("0")) {
                                    paynames.add(getString(R.string.cash_delivery));
                                }
                            }
                            for (int i = 0; i < paynames.size(); i++) {
                                Map<String, Object> payaa = new HashMap<>();
                                payaa.put("value", paynames.get(i));
                                payaa.put("state", "0");
                                paytype.add(payaa);
                            }

                            JSONArray arr1 = msgobj.getJSONArray("yhjlist");
                            cxlist.clear();
                            for (int i = 0; i < arr1.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", arr1.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString(
                                        "is_available"));
                                cxlist.add(mcx);
                            }

                            JSONArray shopyhjlist = msgobj
                                    .getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", shopyhjlist.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", shopyhjlist.getJSONObject(i)
                                        .getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
                                shopdetActivityBean.setName(arraycx.getJSONObject(i)
                                        .getString("name"));
                                shopdetActivityBean.setMigurl(arraycx.getJSONObject(i)
                                        .getString("img"));
                                shopdetActivityBean.setCost(arraycx.getJSONObject(i)
                                        .getString("downcost"));
                                activityBeans.add(shopdetActivityBean);
                            }

                            // Branch 25 redraws from the fields assigned above.
                            shopstr = str;
                            msg.arg1 = 25;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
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

    //支付方式切换调用
    public boolean getcxSource3() {
        // Recalculation after a payment pick. It differs from getcxSource2 in three ways: it sends
        // the address coordinates in both modes, it does not rebuild the payment list, and it does
        // not update shopcanuse. The picked payment entry and its highlight therefore survive.
        isJianPs = false;
        new Thread() {
            public void run() {
                super.run();
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                Message msg = new Message();
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + "," ;
                        pnum = pnum + "," ;
                    } else {
                        ids = ids + "," ;
                        idscount = idscount + "," ;
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                String ziti="0";
                if (isZiTi) {//自取就是1
                    ziti="1";
                }
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // lat and lng are always the selected address here, even in pickup mode.
                String url =
                        m.getWebConfig() +"/index.php?ctrl=app&action=getcx&shopid="
                                + shopid + "&lat=" + addrlat + "&lng=" + addrlng +
                                "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum +
                                "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + enc(pwd) +
                                "&datatype=json&paytype=" + paytypeparam +
                                "&is_ziti=" + ziti + "&yhjcost=" + yhjcost +
                                "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost +
                                "&timevalue=" + timevalue ;
                Log.e("getcxSource-", url.replace("&pwd=" + enc(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {// 请求正常 以下处理数据
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msgobj = json.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            // Coupon texts are refreshed. Since ispayrequest was set before this
                            // call, case 25 shows coupon counts anyway.
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");
                            isallowziti= msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");

                            System.out.println("bagcost................."+bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");


                            // The previously chosen slot keeps its "1" state, as in getcxSource2.
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", arr.getJSONObject(i).getString(
                                        "value"));
                                mtime.put("name", arr.getJSONObject(i).getString(
                                        "name"));
                                mtime.put("cost", arr.getJSONObject(i).getString(
                                        "cost"));
                                if(arr.getJSONObject(i).getString("value").equals(timevalue)){
                                    mtime.put("state", "1");
                                }else{
                                    mtime.put("state", "0");
                                }
                                time.add(mtime);
                            }

                            JSONArray zttimelist = msgobj
                                    .getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<>();
                                mtime.put("value", zttimelist.getString(i)+"");
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }

                            JSONArray arr1 = msgobj.getJSONArray("yhjlist");
                            cxlist.clear();
                            for (int i = 0; i < arr1.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", arr1.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString(
                                        "is_available"));
                                cxlist.add(mcx);
                            }

                            JSONArray shopyhjlist = msgobj
                                    .getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<>();
                                mcx.put("name", shopyhjlist.getJSONObject(i)
                                        .getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i)
                                        .getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i)
                                        .getString("id"));
                                mcx.put("canuse", shopyhjlist.getJSONObject(i)
                                        .getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
                                shopdetActivityBean.setName(arraycx.getJSONObject(i)
                                        .getString("name"));
                                shopdetActivityBean.setMigurl(arraycx.getJSONObject(i)
                                        .getString("img"));
                                shopdetActivityBean.setCost(arraycx.getJSONObject(i)
                                        .getString("downcost"));
                                activityBeans.add(shopdetActivityBean);
                            }
                            // The reply is handled by the same branch 25 as getcxSource2.
                            shopstr = str;
                            msg.arg1 = 25;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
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


    // 获取收货地址列表
    public void getgoodsSource() {
        // Fetches the user's address list for this shop and area code. On success it stores the
        // array in jarray and posts branch 5, which picks the default entry.
        new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                String pwd = sharedPreferences.getString("pass", "");
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&" +
                        "uid=" + uid+ "&pwd=" + enc(pwd) + "&shopid=" + shopid+"&adcode="+m.getAdcode();
                Log.i(">>>>>>>>>>>>>>333",url.replace("&pwd=" + enc(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {// 请求正常 以下处理数据
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // msg must be an array here; an object or other type throws
                            // JSONException and leads to branch 2.
                            jarray = json.getJSONArray("msg");
                            msg.arg1 = 5;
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
     * Opens the login screen without finishing this one, so the user returns to checkout
     * afterwards.
     */
    public void waitlogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

    }

    /**
     * Handles replies from the address list (12), the two coupon screens (REQUESTCODE_01 and 02)
     * and the payment screen (10008). The first three recalculate through getcxSource2; 10008
     * leaves for the order detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK applies an address. The extras name, tel, addr, id, lat, lng and canps
        // replace the current address, and a recalculation prices delivery for it.
        if (requestCode == 12) {
            switch (resultCode) {
                case Activity.RESULT_OK:

                    isselectedaddr = true;
                    contactname = data.getStringExtra("name");
                    phone = data.getStringExtra("tel");
                    address = data.getStringExtra("addr");
                    addressid = data.getStringExtra("id");
                    addrlat = data.getStringExtra("lat");
                    addrlng = data.getStringExtra("lng");
                    canps = data.getStringExtra("canps");
                    if ("0".equals(canps)) {
                        tvcanps.setVisibility(View.VISIBLE);
                    } else {
                        tvcanps.setVisibility(View.GONE);
                    }
                    tvaddr.setText(address);
                    tvshouphone.setText(phone);
                    tvshouname.setText(contactname);
                    customProgressDialog.show();
                    getcxSource2();
                    break;
                default:
                    break;
            }

        } else if (requestCode == REQUESTCODE_01) {
            // The coupon screen answers with result code 2. An empty juanid means no coupon and
            // stores "no"; otherwise down2 is the amount shown and sent as yhjcost.
            if (2 == resultCode) {
                yhjid = data.getStringExtra("juanid");
                if(yhjid.equals("")) {
                    tvyouhui.setText(getString(R.string.no_coupons));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                    yhjcost = "no";
                }else {
                    yhjcost = data.getStringExtra("down2");
                    tvyouhui.setText("-"+m.getMoneysign() + yhjcost);
                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }

        } else if (requestCode == REQUESTCODE_02) {
            // Same handling for shop coupons, stored in shopjuanid and shopyhjcost.
            if (2 == resultCode) {
                shopjuanid = data.getStringExtra("juanid");
                if(shopjuanid.equals("")) {
                    tvshopyouhui.setText(getString(R.string.no_coupons));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                    shopyhjcost = "no";
                }else {
                    shopyhjcost = data.getStringExtra("down2");
                    tvshopyouhui.setText("-"+m.getMoneysign() + shopyhjcost);
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }
        } else if (requestCode == 10008) {
            Intent intent5 = new Intent();
            intent5.putExtra("orderid", orderid);
            intent5.putExtra("shopname", shopname);
            intent5.setClass(CarOrderActivity2.this, OrderDetailActivity.class);
            startActivity(intent5);
            finish();
        }
    }

    /**
     * The list inside the open popup; the item click handler resets its adapter to redraw the
     * check marks.
     */
    private ListView listviewfortime;
    /**
     * Shows the bottom popup for one of four lists, chosen by type: delivery time, pickup time,
     * points or payment. The caller must set clicktype to the same string, because MyTimeAdapter
     * reads clicktype, not type.
     */
    private void initpstimeWindow(final String type) {
        if ("时间".equals(type)) {
            if (time == null||time.size()<1) {
                Toast.makeText(this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
                return;
            }
        }
            View popupWindow = LayoutInflater.from(this).inflate(
                    R.layout.popup_window_cart, null);
            listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
            View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
            // List height is 35 dp per row up to five rows, and 250 dp beyond that. For example, 3
            // slots give dip2px(105) and 8 slots give dip2px(250). The list scrolls inside that
            // height.
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) listviewfortime.getLayoutParams();
            if (getString(R.string.time).equals(type)) {
                if (time.size() > 5) {
                    lay.height = DensityUtil.dip2px(context, 250);
                    listviewfortime.setLayoutParams(lay);
                } else {
                    lay.height = DensityUtil.dip2px(context, time.size() * 35);
                    listviewfortime.setLayoutParams(lay);
                }
            }else if (getString(R.string.ziqv).equals(type)) {
                if (ziqvtime.size() > 5) {
                    lay.height = DensityUtil.dip2px(context, 250);
                    listviewfortime.setLayoutParams(lay);
                } else {
                    lay.height = DensityUtil.dip2px(context, ziqvtime.size() * 35);
                    listviewfortime.setLayoutParams(lay);
                }
            }else if (getString(R.string.integral).equals(type)) {
                if (scoreList.size() > 5) {
                    lay.height = DensityUtil.dip2px(context, 250);
                    listviewfortime.setLayoutParams(lay);
                } else {
                    lay.height = DensityUtil.dip2px(context, scoreList.size() * 35);
                    listviewfortime.setLayoutParams(lay);
                }
            }else if (getString(R.string.pay).equals(type)) {
                if (paytype.size() > 5) {
                    lay.height = DensityUtil.dip2px(context, 250);
                    listviewfortime.setLayoutParams(lay);
                } else {
                    lay.height = DensityUtil.dip2px(context, paytype.size() * 35);
                    listviewfortime.setLayoutParams(lay);
                }
            }
            // Title and cancel text depend on the list. In the points popup the cancel button
            // reads not_use_jifen and removes the points discount.
            TextView tv_pop_canale = (TextView) popupWindow.findViewById(R.id.tv_pop_canale);
            TextView tv_pop_title = (TextView) popupWindow.findViewById(R.id.tv_pop_title);
            if (getString(R.string.time).equals(type)) {
                tv_pop_title.setText(getString(R.string.select_ps_time));
                tv_pop_canale.setText(getString(R.string.app_cancel));
            }else if (getString(R.string.ziqv).equals(type)) {
                tv_pop_title.setText(getString(R.string.select_zq_time));
                tv_pop_canale.setText(getString(R.string.app_cancel));
            }else if (getString(R.string.integral).equals(type)) {
                tv_pop_title.setText(getString(R.string.select_integral_deduction));
                tv_pop_canale.setText(getString(R.string.not_use_jifen));
            }else if (getString(R.string.pay).equals(type)) {
                tv_pop_title.setText(getString(R.string.select_paytype));
                tv_pop_canale.setText(getString(R.string.app_cancel));
            }

            // A focusable popup with a background drawable is set so touches outside and the back
            // key dismiss it. It is anchored to the bottom of the window through tvsubmit.
            final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);

            // The dimmed mask area above the list also closes the popup.
            view_zhezhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            //设置适配器
            adaptertime = new MyTimeAdapter();
            // Resetting this adapter after a pick makes the ListView draw the new state values.
            listviewfortime.setAdapter(adaptertime);
            listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Util.isFastDoubleClick filters quick repeat taps so one pick does not start
                    // two recalculations.
                    if (!Util.isFastDoubleClick()) {
                        if (getString(R.string.time).equals(type)) {
                            // Single selection: every state is cleared, the tapped row is set to
                            // "1", and the row label and is_hand follow the rightnow_ps rule of
                            // the first render. timevalue changes, so getcxSource2 reprices for
                            // the new slot.
                            Map<String, Object> c = time.get(i);
                            for (int a=0;a<time.size();a++) {
                                time.get(a).put("state", "0");
                            }
                            c.put("state", "1");
                            listviewfortime.setAdapter(adaptertime);
                            String name = (String) c.get("name");
                            if (getString(R.string.rightnow_ps).equals(name)) {
                                is_hand="1";
                                tvpsname.setText(name);
                            } else {
                                is_hand="0";
                                tvpsname.setText(name  + getString(R.string.songda));
                            }
                            timevalue = (String) c.get("value");
                            customProgressDialog.show();
                            getcxSource2();
                        }else if (getString(R.string.ziqv).equals(type)) {
                            // A pickup slot only changes the label and zttime. The price does not
                            // depend on it, so no request is sent.
                            Map<String, Object> ziqc = ziqvtime.get(i);
                            for (int a=0;a<ziqvtime.size();a++) {
                                ziqvtime.get(a).put("state", "0");
                            }
                            ziqc.put("state", "1");
                            listviewfortime.setAdapter(adaptertime);
                            tvziqvtime.setText(ziqc.get("value") + "");
                            zttime = ziqc.get("value") + "";
                        }else if (getString(R.string.integral).equals(type)) {
                            // A points option shows its cost as a red minus amount and stores it
                            // in jfcost, which getcxSource2 sends for repricing.
                            Map<String, Object> scroe = scoreList.get(i);
                            for (int a=0;a<scoreList.size();a++) {
                                scoreList.get(a).put("state", "0");
                            }
                            scroe.put("state", "1");
                            listviewfortime.setAdapter(adaptertime);
                            tvjifendikou.setText( "- "+m.getMoneysign()+" " + scroe.get("cost"));
                            tvjifendikou.setTextColor(getResources().getColor(R.color.red));
                            jfcost = scroe.get("cost") + "";
                            customProgressDialog.show();
                            getcxSource2();
                        }else if (getString(R.string.pay).equals(type)) {
                            // A payment pick sets paytypeparam and clears both coupons, since
                            // coupons depend on the payment type. getdataflag keeps the render
                            // from resetting the choice, and getcxSource3 reprices without
                            // rebuilding the payment list.
                            Map<String, Object> pay = paytype.get(i);
                            for (int a=0;a<paytype.size();a++) {
                                paytype.get(a).put("state", "0");
                            }
                            pay.put("state", "1");
                            listviewfortime.setAdapter(adaptertime);
                            tvpaytype.setText(pay.get("value") + "");
                            if (getString(R.string.pay_online).equals(pay.get("value"))) {
                                paytypeparam = "1";
                            } else {
                                paytypeparam = "0";
                            }
                            getdataflag="paytypeitemclick";
                            ispayrequest = true;
                            yhjid = "";
                            shopjuanid = "";
                            yhjcost="";
                            shopyhjcost="";
                            customProgressDialog.show();
                            getcxSource3();
                        }
                        // Every accepted pick closes the popup; a filtered double tap leaves it
                        // open.
                        mPopupWindow.dismiss();
                    }
                }
            });
            // Cancel only changes data in the points popup: it clears the selection, stores jfcost
            // "no" and reprices. For the other lists it just closes.
            tv_pop_canale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getString(R.string.integral).equals(type)) {
                        for (int a=0;a<scoreList.size();a++) {
                            scoreList.get(a).put("state", "0");
                        }
                        tvjifendikou.setText(getString(R.string.select_jifen));
                        tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                        jfcost = "no";
                        customProgressDialog.show();
                        getcxSource2();
                    }
                    mPopupWindow.dismiss();
                }
            });
    }

    /**
     * View holder cached in each row's tag, so recycled rows skip the findViewById calls.
     */
    public final class Holder {
        TextView tvname;
        TextView tvvalue;
        ImageView img;
    }
    /**
     * One adapter for all four popup lists. Each method switches on clicktype, so the field must
     * not change while a popup is open.
     */
    public class MyTimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count of the active list. An unknown clicktype gives 0 rows.
            int i = 0;
            if (getString(R.string.time).equals(clicktype)) {
                i = time.size();
            }else if (getString(R.string.ziqv).equals(clicktype)) {
                i = ziqvtime.size();
            }else if (getString(R.string.integral).equals(clicktype)) {
                i = scoreList.size();
            }else if (getString(R.string.pay).equals(clicktype)) {
                i = paytype.size();
            }
            return i;
        }

        @Override
        public Object getItem(int i) {
            // No item objects or ids are exposed. Clicks index the lists directly by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder ;
            // Inflates item_cart_all only when no recycled view is given; otherwise it reuses the
            // holder from the view's tag.
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.item_cart_all,
                        null);
                holder.tvname = (TextView) view.findViewById(R.id.tv_name);
                holder.tvvalue = (TextView) view.findViewById(R.id.tv_value);
                holder.img = (ImageView) view.findViewById(R.id.img_check);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Delivery slots show the name and the cost with the money name and distribution_fee.
            // The chosen row uses the hearbackground colour and the filled check image.
            if (getString(R.string.time).equals(clicktype)) {
                Map<String, Object> c = time.get(i);
                if (c.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                pstime = c.get("value") + "";
                holder.tvname.setText(c.get("name") + "");
                holder.tvvalue.setText(c.get("cost") + m.getMoneyname() + getString(R.string.distribution_fee));

            }else if (getString(R.string.ziqv).equals(clicktype)) {
                // Pickup rows hide the name and show the time string in the value field.
                holder.tvname.setVisibility(View.GONE);
                Map<String, Object> ziqv = ziqvtime.get(i);
                if (ziqv.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvvalue.setText(ziqv.get("value") + "");

            }else if (getString(R.string.integral).equals(clicktype)) {
                // Points rows show text1 as the name and text2 as the value.
                Map<String, Object> score = scoreList.get(i);
                if (score.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvname.setText(score.get("text1") + "");
                holder.tvvalue.setText(score.get("text2") + "");

            }else if (getString(R.string.pay).equals(clicktype)) {
                // Payment rows hide the value field and show the method name.
                holder.tvvalue.setVisibility(View.GONE);
                Map<String, Object> pay = paytype.get(i);
                if (pay.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                String s = pay.get("value") + "";
                holder.tvname.setText(pay.get("value") + "");
            }

            return view;
        }
    }

    // 点击提交订单
    public boolean submitSource() {
        // Disables the submit button so one order is not sent twice. Handler branches 1, 2 and 18
        // enable it again. The worker thread sends the order and posts branch 18 with the returned
        // order id on success.
        tvsubmit.setClickable(false);
        new Thread() {
            public void run() {
                super.run();
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                String is_ziti;
                String ziqvphone;
                String ziqvtime;
                // Pickup sends is_ziti 1 with the typed pickup phone and chosen zttime. Delivery
                // sends "0", an empty phone and zttime "0".
                if(isZiTi){
                    is_ziti="1";
                    ziqvphone= etziqvphone.getText().toString().trim();
                    ziqvtime=zttime;
                }else {
                    ziqvphone = "";
                    is_ziti="0";
                    ziqvtime = "0";
                }
                Message msg = new Message();
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                // Builds the same four parallel cart lists as the getcx requests, so the order
                // matches what was priced.
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + "," ;
                        pnum = pnum + "," ;
                    } else {
                        ids = ids + "," ;
                        idscount = idscount + "," ;
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                // Remark, phone, address and contact name are taken from the views, trimmed and
                // stripped of percent signs and spaces. For example, " 12 3%4 " becomes "1234".
                // They are then URL-encoded.
                String tbeizhu = etremark.getText().toString()
                        .trim().replaceAll("%", "").replace(" ", "");
                String tphone =tvshouphone.getText().toString()
                        .trim().replaceAll("%", "").replace(" ", "");
                String taddress = tvaddr.getText().toString()
                        .trim().replaceAll("%", "").replace(" ", "");
                String tcontactname = tvshouname.getText().toString()
                        .trim().replaceAll("%", "").replace(" ", "");
                SharedPreferences preferences=getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid=preferences.getString("uid", "");
                String pwd=preferences.getString("pass", "");
                // The order carries the cart lists, payment line, encoded contact fields,
                // ordertype 4, remark, slot, both coupon ids, points amount, pickup data and
                // is_hand.
                String url=m.getWebConfig() +
                        "/index.php?ctrl=app&action=newmakeorder&shopid="+
                        shopid + "&lat=" + addrlat + "&lng="
                        + addrlng + "&ids=" + ids + "&idscount="
                        + idscount + "&pids=" + pids +
                        "&pnum=" + pnum+"&payline="+paytypeparam
                        +"&uid="+uid + "&pwd=" + enc(pwd) +
                        "&mobile=" + enc(tphone) + "&address=" + enc(taddress) +
                        "&contactname=" + enc(tcontactname) + "&ordertype="
                        + 4 + "&beizhu=" + enc(tbeizhu) +"&pstime="
                        +timevalue+ "&"+"yhjid="+yhjid+"&shopyhjid="
                        +shopjuanid+"&dikou="+jfcost+"&is_ziti="
                        +is_ziti+"&"+"zttime="+ziqvtime+"&ztphone="
                        +enc(ziqvphone)+"&is_hand="+is_hand+"&datatype=json";
                // Spaces in the unencoded parts are escaped as %20. The next line then drops every
                // occurrence of null in the whole URL, so a field built from a null reference
                // arrives empty.
                url = url.replaceAll(" ", "%20");
                url = url.replaceAll("null", "");
                Log.e("Norcartactivity", "submitSource () 提交订单"+url.replace("&pwd=" + enc(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("Norcartactivity", "submitSource () 提交订单"+str);
                try {
                    JSONObject json = new JSONObject(str);
                    // Util.dismisDialog runs once the reply parses and again in each failure
                    // branch. The activity's own progress dialog is dismissed by the handler.
                    Util.dismisDialog();
                    if (json.getString("error").equals("true")) {
                        Util.dismisDialog();
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {// 请求正常 以下处理数据
                        if (json.isNull("msg")) {
                            Util.dismisDialog();
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {// 下单成功
                            // On success msg holds the order id, which branch 18 uses for the
                            // payment or detail screen.
                            msg.obj = json.getString("msg");
                            msg.arg1 = 18;
                            h.sendMessage(msg);

                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Util.dismisDialog();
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
     * URL-encodes a value as UTF-8 for the query string. Java always supports UTF-8, so the
     * raw-string fallback is not reached in practice.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Full-screen popup listing each string of the rule array from scoresetinfo as its own row.
     * rules is set only by getcxSource, so this needs that response to have arrived first.
     */
    private void getRulePup() {
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popup_jifen, null);
        TextView cancle=(TextView)popupWindow.findViewById(R.id.noscor);
        LinearLayout llrule=(LinearLayout)popupWindow.findViewById(R.id.ll_rule);
        cancle.setTextColor(Color.parseColor(color));
        // One inflated row per rule. An entry that cannot be read as a string only logs, and its
        // row stays blank.
        for(int k=0;k<rules.length();k++){
            View view = View.inflate(context,R.layout.item_scorerule,null);
            TextView text = (TextView) view.findViewById(R.id.text);
            try {
                text.setText(rules.getString(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            llrule.addView(view);
        }
        // The popup fills the screen and is centred on the window. The themed noscor text closes
        // it.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Great-circle distance in kilometres between two latitude/longitude points, in degrees, using
     * the spherical law of cosines with a radius of 6366 km.
     */
    public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
        // pk is degrees per radian, so each division turns degrees into radians.
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        // t1 + t2 equals cos a1 · cos b1 · cos(a2 − b2), and adding t3 gives the cosine of the
        // central angle. For (0,0) to (0,1): t1 = cos 1° ≈ 0.99985, t2 = t3 = 0, and acos gives
        // about 0.017453 rad.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);
        // The angle times 6366 gives kilometres. In the example above, 0.017453 × 6366 ≈ 111.1 km;
        // identical points give acos(1) = 0, so the distance is 0.
        return 6366.0 * tt;
    }
}
