/*
 * Runs the checkout screen for one shop's cart. It loads a priced order summary and the user's
 * address list from the server. The user can switch between delivery and the isZiTi mode, pick
 * times, a payment type, coupons and a score deduction, and then submit the order. Each network
 * call runs on a short-lived background thread that fills shared fields (lists, costs, flags) and
 * then posts a Message whose arg1 code tells the Handler h, built in onCreate, which sections to
 * redraw on the main thread. Every user choice is stored in fields and followed by a getcxSource2
 * or getcxSource3 call, so the server recalculates totals with that choice included; submitSource
 * then sends the order, and the Handler opens either the order detail or the balance payment
 * screen.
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

public class CarOrderActivity extends Activity implements View.OnClickListener {

    private static final int REQUESTCODE_01 = 1;
    private static final int REQUESTCODE_02 = 2;
    //活动
    private LinearLayout llyouhui, lljifendikou;
    private LinearLayout llshopyouhui;
    private TextView tvshopyouhui;
    private TextView tvyouhui, tvjifendikou, tvseemap;
    private ImageView imgjifenrule;
    //导航条
    private TextView tvwmpsbtn, tvziqvbtn;
    //地址配送
    private LinearLayout lldizhi, lladdrinfo;
    //收货地址
    private TextView tvaddr, tvshouname, tvshouphone;
    //配送时间
    private LinearLayout llpstime;
    private TextView tvpsname, tvpstime;
    //自提地址
    private LinearLayout llziqvaddrinfo;
    private TextView tvziqvaddr, tvziqvjuli;
    //自提时间
    private LinearLayout llziqvtime;
    private TextView tvziqvtime;
    private EditText etziqvphone;
    //店铺信息
    private TextView tvshopname;
    private ImageView imgpstype, imgshoplogo;
    private LinearLayout llshoplist;
    //计算配送类型  商品价格 配送费
    private TextView tvordertotal;
    private LinearLayout llyouhuicost;
    private TextView tvyouhuicost;
    private LinearLayout lladdcost, llbagcost, lljiancost;
    private TextView tv_bagcost;
    private LinearLayout ll_pscost;
    private TextView tv_pscost;
    //配送费减免
    private boolean isJianPs = false;
    //支付方式
    private LinearLayout llpaytype;
    private TextView tvpaytype;
    private ImageView imgpayjiantou;
    private TextView tvpaycost;
    //备注
    private EditText etremark;
    //确认支付
    private TextView tvsubmit;
    //商家能否送
    private TextView tvcanps;
    //select btn
    private LinearLayout llziselectbtn;
    /**
     * Main-thread Handler created in onCreate. The worker threads post to it with arg1 codes: 1
     * for a server error text, 2 for a network or parse failure, 5 for the address list, 14 for
     * the first full render, 18 for a placed order and 25 for a recalculated summary. It must
     * exist before any request thread can post.
     */
    private Handler h;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private Cursor cursor;
    private MyApp m;
    /**
     * The "msg" object of the latest getcx response. It is written on a worker thread and then
     * read field by field into the fields below before the Handler is told to redraw.
     */
    private JSONObject msgobj;
    private ImageLoader imageLoader;
    private ScrollView scrollview;
    private CustomProgressDialog2 customProgressDialog;
    private ListView listviewfortime;
    private MyTimeAdapter adaptertime;
    private ImageView closebtn;
    private String color;

    private String psimg;
    private String colorname;
    private TextView viewById;
    /**
     * Address list from getgoodsSource. Handler case 5 reads it only after the worker thread has
     * assigned it.
     */
    private JSONArray jarray;
    /**
     * Score rule strings from scoresetinfo.rule. Only getcxSource assigns this field, and
     * getRulePup lists each entry as one row.
     */
    private JSONArray rules;
    private ImageView imgjianbianbg;
    /**
     * No code in this class assigns these fields, so they stay empty strings. getcxSource sends
     * them as-is, and getcxSource2 uses them only as initial values that it always overwrites.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Delivery time options, each a map with keys value, name, cost and state. A state of "1"
     * marks the row drawn as selected in the popup, and the click handler keeps at most one row at
     * "1".
     */
    List<Map<String, Object>> time = new ArrayList<>();
    /**
     * Payment options, each with a display name under "value" and a "state". Each getcx response
     * that rebuilds this list resets every state to "0".
     */
    List<Map<String, Object>> paytype = new ArrayList<>();
    /**
     * Time slots for the isZiTi mode, each holding the slot text under "value" and a "state".
     */
    List<Map<String, Object>> ziqvtime = new ArrayList<>();
    /**
     * Platform coupons from yhjlist, with keys name, cost, id and canuse. Handler cases 14 and 25
     * count entries whose canuse is "1" to label tvyouhui.
     */
    List<Map<String, Object>> cxlist = new ArrayList<>();
    /**
     * Shop coupons from shopyhjlist, with the same keys as cxlist. The count of entries whose
     * canuse is "1" labels tvshopyouhui.
     */
    List<Map<String, Object>> shopcxlist = new ArrayList<>();
    List<Map<String, Object>> giftlist = new ArrayList<>();
    /**
     * Score deduction choices with keys text1, text2, cost, score and state. Only getcxSource
     * fills it, and only when isopenscoretocost is present and not "0".
     */
    List<Map<String, Object>> scoreList = new ArrayList<>();
    /**
     * Goods rows from the server's goodslist. Handler case 14 inflates one item_cart_goodlist view
     * for each entry.
     */
    private List<GoodBean> goodbeans = new ArrayList<>();
    private Context context;
    /**
     * Promotions from cxdet. An entry whose cost is the literal "exempt" is drawn as minus the
     * current delivery fee and sets isJianPs.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<>();
    private boolean isScore = false;
    private boolean needps;

    private String sendtype;
    private String nops = "";
    /**
     * online and huo hold the server's zxpay and hdpay flags. Their "1"/"0" combination decides
     * which payment names go into paytype when the isZiTi mode is off.
     */
    private String online = "";
    private String huo = "";
    private String canuse;
    private String shopcanuse = "0";
    private String shopname;
    private String shoplogo;
    private String shopaddress;
    private String shopid;
    /**
     * The chosen delivery address, contact, phone and address id. They are filled either from the
     * address marked default (Handler case 5) or from the address picker result (request 12).
     */
    private String address = "";
    private String phone = "";
    private String contactname = "";
    private String addressid = "";

    /**
     * Coordinates of the chosen address. getcxSource3 and submitSource always send them, and
     * getcxSource2 sends them when isZiTi is false.
     */
    private String addrlat = "";
    private String addrlng = "";
    /**
     * Shop coordinates. They stay "0.0" until getcxSource fills them, and the map button passes
     * them to ShopmapActivity.
     */
    private String shoplat = "0.0";
    private String shoplng = "0.0";

    /**
     * The server's pscost kept as text. It is either exactly the beyound_area resource string or a
     * number that the Handler parses into pscost; any other text would make Double.parseDouble
     * throw on the main thread.
     */
    private String julicost = "0";
    private double pscost = 0;
    /**
     * Tells MyTimeAdapter which list to show. It is compared against the time, ziqv, integral and
     * pay resource strings, and onClick sets it to the same string it passes to initpstimeWindow.
     */
    private String clicktype = "";
    /**
     * Phone suggested by the server. It is put into etziqvphone when non-empty; otherwise the
     * field only shows a hint.
     */
    private String ztphone = "";
    /**
     * Payment choice sent to the server: "1" when the chosen name equals pay_online, "0" for the
     * other option, and "" when no option exists. An empty value blocks both coupon screens, and
     * "0" makes a placed order go straight to the order detail.
     */
    private String paytypeparam = "1";
    /**
     * Server downcost kept as a float. The Handler shows it in llyouhuicost only when it is above
     * zero.
     */
    private float down = 0;
    private float down2 = 0;
    /**
     * True after the tv_ziqv_btn tab is chosen and false after tv_wmps_btn. It switches the
     * address section, the payment options, the coordinates sent to getcx and the checks run on
     * submit.
     */
    private boolean isZiTi = false;
    /**
     * Platform coupon value sent as yhjcost. It is "" when nothing has been picked since the last
     * reset, "no" after the user leaves JuanActivity3 without a coupon, and otherwise the down2
     * value returned by that screen.
     */
    private String yhjcost = "";
    private String yhjid = "";
    /**
     * The chosen address's canps flag. "0" shows tvcanps and makes submit stop with the
     * not_in_psarea message.
     */
    private String canps;
    private String dikou = "";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * When this is "", the Handler resets the payment option to the first entry of paytype. It is
     * set to "paytypeitemclick" after the user picks a payment type, so later redraws keep that
     * choice, and each tab switch clears it again.
     */
    private String getdataflag = "";
    private String pstime = "";
    private String shopstr;
    /**
     * Chosen time slot for the isZiTi mode. It is sent as zttime only when isZiTi is true.
     */
    private String zttime = "";
    private String shopjuanid = "";
    /**
     * Server surecost shown both as the order total and as the amount to pay.
     */
    private String surecost;
    /**
     * Id of the placed order, stored by Handler case 18. It is used again when the payment screen
     * returns with request 10008.
     */
    private String orderid = "";
    private String clicktext = "";
    /**
     * Member score and the minimum score (bili) from scoresetinfo. The score row opens its popup
     * only when both parse as numbers and memberscore is at least bili.
     */
    private String memberscore;
    private String bili = "";
    // bagcost
    private double bagcost = 0;
    /**
     * True while the goods list is collapsed to its first three rows. The "see more" button flips
     * it.
     */
    boolean ismore = false;

    /**
     * Becomes true once an address is taken, either a default one or one from the picker. Without
     * it, submit stops when the isZiTi mode is off.
     */
    private boolean isselectedaddr = false;
    private boolean havejuan = false;
    /**
     * The server's is_allow_ziti flag. Only "1" shows the tab pair (llziselectbtn) that switches
     * between delivery and the isZiTi mode.
     */
    private String isallowziti;
    /**
     * The value of the chosen delivery time. It is sent to getcx as timevalue and to newmakeorder
     * as pstime, and getcxSource2 and getcxSource3 mark the matching time row as selected.
     */
    private String timevalue = "";
    /**
     * The yhjcost text the server echoes in a recalculation. Handler case 25 uses it to decide how
     * to label tvyouhui.
     */
    private String yhjcoststr = "";
    private String shopyhjcost = "";

    //积分抵现的值
    private String jfcost = "";
    private String shopyhjcoststr = "";
    /**
     * Set by a tab switch or a payment pick. The next case 25 then relabels tvyouhui from the
     * count of usable coupons instead of from yhjcoststr, and clears the flag.
     */
    private boolean ispayrequest = false;

    /**
     * Distance text from the server's juli field. It is shown with a "km" suffix next to the shop
     * address.
     */
    private String ziqvjuli;
    //是否是立即送货
    private String is_hand = "0";//0：否；1：是

    /**
     * The two requests started at the end of onCreate run in parallel, so Handler cases 5 and 14
     * can arrive in either order; each one only touches its own views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_new);
        context = this;
        m = (MyApp) getApplicationContext();
        SoftHideKeyBoardUtil.assistActivity(this);
        // The dialog is shown at once and is dismissed by the Handler in cases 1, 2, 14, 18 and
        // 25, whichever the first getcx answer produces.
        customProgressDialog =
                new CustomProgressDialog2(CarOrderActivity.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // Makes the dialog 70% opaque and turns off dimming of the screen behind it.
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);

        Log.e("Activity:", getClass().getName().toString());
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");
        // On API 19 and above the status bar is made translucent, so the SystemStatusManager tint
        // set below can show through.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(CarOrderActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
        imageLoader = m.getInstance();
        // The activity adds itself to the application's shared activity list, and onDestroy
        // removes it again.
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(CarOrderActivity.this);

        Intent intent = getIntent();
        helper = new DBOpenHelper(this);
        db = helper.getWritableDatabase();
        // shopid selects the local cart rows and is sent with every request. shopname is only a
        // first value, since getcx responses overwrite it.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // initView must run first, because initData and initListener use the views it finds.
        // getdataflag is cleared so the first response sets the default payment option.
        initView();
        initData();
        getdataflag = "";
        initListener();
        h = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dispatch is on arg1; obj carries a text only for code 1 (server message) and
                // code 18 (order id).
                switch (msg.arg1) {
                    case 1:
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);

                        // The server text "nologin" opens the login screen; any other text is
                        // shown as a long toast.
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Covers both an unparsable response and a success answer with a null msg.
                    case 2:
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        Toast.makeText(CarOrderActivity.this, getString(R.string.network_error_retry),
                                Toast.LENGTH_LONG).show();
                        break;
                    // Goes through every address and takes the one whose default flag is "1". If
                    // several have it, the last one wins; if none has it, isselectedaddr stays
                    // false and submit in delivery mode is refused. A JSONException stops the loop
                    // at that entry.
                    case 5:
                        try {
                            for (int i = 0; i < jarray.length(); i++) {
                                String aDefault = jarray.getJSONObject(i).getString("default");
                                if (aDefault.equals("1")) {
                                    isselectedaddr = true;
                                    address = jarray.getJSONObject(i).getString("address");
                                    phone = jarray.getJSONObject(i).getString("phone");
                                    contactname = jarray.getJSONObject(i).getString("contactname");
                                    addressid = jarray.getJSONObject(i).getString("id");
                                    addrlat = jarray.getJSONObject(i).getString("lat");
                                    addrlng = jarray.getJSONObject(i).getString("lng");
                                    canps = jarray.getJSONObject(i).getString("canps");
                                    // canps "0" shows the warning line under the address, and
                                    // onClick blocks submit for the same value.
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
                    case 7:
                        Util.alertdialog(CarOrderActivity.this, getString(R.string.hint_msg),
                                getString(R.string.cart_data_error));
                        break;
                    case 8:
                        Util.alertdialog(CarOrderActivity.this, getString(R.string.hint_msg),
                                getString(R.string.cart_data_null));
                        break;
                    // First full render after getcxSource. It rebuilds the goods list, fees,
                    // promotions, payment default and coupon labels from the fields the worker
                    // filled.
                    case 14: {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }

                        // The tabs appear only when isallowziti is "1". Otherwise the delivery
                        // address block is always shown, whatever isZiTi holds.
                        if ("1".equals(isallowziti)) {
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                                llziqvaddrinfo.setVisibility(View.VISIBLE);
                                lldizhi.setVisibility(View.GONE);
                            } else {
                                llziselectbtn.setVisibility(View.VISIBLE);
                                llziqvaddrinfo.setVisibility(View.GONE);
                                lldizhi.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llziselectbtn.setVisibility(View.GONE);
                            llziqvaddrinfo.setVisibility(View.GONE);
                            lldizhi.setVisibility(View.VISIBLE);
                        }
                        scrollview.scrollTo(0, 0);
                        // An empty logo URL is skipped, so the placeholder stays in place.
                        if (!"".equals(shoplogo)) {
                            imageLoader.displayImage(shoplogo, imgshoplogo, m.getDefaultOptions());
                        }
                        // The first time entry is the default. If its name equals rightnow_ps it
                        // is shown alone and is_hand becomes "1"; otherwise songda is appended and
                        // is_hand becomes "0". With no entries, the shop_now_not_ps text is shown
                        // and timevalue keeps its old value.
                        if (time.size() > 0) {
                            Map<String, Object> time0 = time.get(0);
                            if (getString(R.string.rightnow_ps).equals(time0.get("name"))) {
                                tvpsname.setText(time0.get("name") + "");
                                is_hand = "1";
                            } else {
                                tvpsname.setText(time0.get("name") + getString(R.string.songda));
                                is_hand = "0";
                            }
                            timevalue = time0.get("value") + "";
                        } else {
                            tvpsname.setText(getString(R.string.shop_now_not_ps));
                        }
                        tvshopname.setText(shopname);
                        imageLoader.displayImage(psimg, imgpstype, m.getDefaultOptions());
                        // Old rows are removed first so that a repeated case 14 does not add the
                        // goods twice.
                        llshoplist.removeAllViews();
                        //商品信息展示
                        for (int i = 0; i < goodbeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_goodlist, null);
                            ImageView imggood = (ImageView) view.findViewById(R.id.img_good);
                            TextView tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                            TextView tv_good_guige = (TextView) view.findViewById(R.id.tv_good_guige);
                            TextView tv_good_count = (TextView) view.findViewById(R.id.tv_good_count);
                            TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
                            TextView tv_oldcost = (TextView) view.findViewById(R.id.tv_oldcost);
                            imggood.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageLoader.displayImage(goodbeans.get(i).getImg(), imggood,
                                    m.getDefaultOptions());
                            tv_good_name.setText(goodbeans.get(i).getName());
                            tv_good_guige.setText(goodbeans.get(i).getGgname());
                            tv_good_count.setText("×" + goodbeans.get(i).getCount());
                            tv_cost.setText(m.getMoneysign() + goodbeans.get(i).getCost());
                            tv_oldcost.setText(m.getMoneysign() + goodbeans.get(i).getOldcost());
                            // The spec line is hidden when ggname is empty.
                            if ("".equals(goodbeans.get(i).getGgname())) {
                                tv_good_guige.setVisibility(View.GONE);
                            } else {
                                tv_good_guige.setVisibility(View.VISIBLE);
                            }
                            // Prices are compared as strings. For cost "8.00" and oldcost "10.00"
                            // the old price is shown struck through, while "8.00" against "8.00"
                            // hides it; "8" against "8.00" would still count as different.
                            if (goodbeans.get(i).getCost().equals(goodbeans.get(i).getOldcost())) {
                                tv_oldcost.setVisibility(View.GONE);
                            } else {
                                tv_oldcost.setVisibility(View.VISIBLE);
                                tv_oldcost.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG); //删除线
                            }
                            llshoplist.addView(view);
                        }

                        // With more than three goods, a button view is added as the last child and
                        // only the first three goods stay visible. For example, 5 goods give 6
                        // children: the loop hides children 0 to 4, then 0, 1 and 2 are shown
                        // again, and child 5 (the button) is never touched.
                        if (goodbeans.size() > 3) {
                            View view = View.inflate(context, R.layout.item_btn, null);
                            viewById = (TextView) view.findViewById(R.id.tv_btn);
                            llshoplist.addView(view);
                            ismore = true;
                            // The bound childCount - 1 keeps the button itself out of the hide
                            // loop.
                            for (int g = 0; g < llshoplist.getChildCount() - 1; g++) {
                                llshoplist.getChildAt(g).setVisibility(View.GONE);
                            }
                            llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                            viewById.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    if (ismore) {
                                        ismore = false;

                                        viewById.setText(getString(R.string.click_shou));
                                        //llshoplist
                                        for (int g = 0; g < llshoplist.getChildCount() - 1; g++) {
                                            llshoplist.getChildAt(g).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ismore = true;
                                        viewById.setText(getString(R.string.see_more));
                                        //llshoplist
                                        for (int g = 0; g < llshoplist.getChildCount() - 1; g++) {
                                            llshoplist.getChildAt(g).setVisibility(View.GONE);
                                        }
                                        llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // With three goods or fewer there is no button, so every child is
                            // shown.
                            for (int g = 0; g < llshoplist.getChildCount(); g++) {
                                llshoplist.getChildAt(g).setVisibility(View.VISIBLE);
                            }
                        }
                        //包装费
                        if (bagcost > 0) {
                            lladdcost.setVisibility(View.VISIBLE);
                            llbagcost.setVisibility(View.VISIBLE);
                            tv_bagcost.setText(m.getMoneysign() + " " + bagcost);
                        } else {
                            llbagcost.setVisibility(View.GONE);
                        }
                        //判断显示配送费
                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0;
                            ll_pscost.setVisibility(View.VISIBLE);
                            tv_pscost.setText(getString(R.string.beyound_area));
                        } else {
                            pscost = Double.parseDouble(julicost);
                            //自提服务费为0
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                            } else {
                                lladdcost.setVisibility(View.VISIBLE);
                                ll_pscost.setVisibility(View.VISIBLE);
                            }
                            tv_pscost.setText(m.getMoneysign() + " " + pscost);
                        }
                        if ("".equals(ztphone)) {
                            etziqvphone.setHint(getString(R.string.wright_zq_num));
                        } else {
                            etziqvphone.setText(ztphone);
                        }
                        tvziqvaddr.setText(shopaddress);
                        tvziqvjuli.setText(ziqvjuli + "km");
                        // The first slot becomes the default time for the isZiTi mode. With no
                        // slots, the notin_zq_time text is shown, and submit checks for that exact
                        // text.
                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
                            zttime = (ziqvtime.get(0).get("value") + "");
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }
                        //判断支付方式长度
                        if ("".equals(getdataflag)) {
                            if (paytype.size() > 0) {
                                // The arrow is hidden when there is only one option. The row still
                                // opens the popup when tapped.
                                if (paytype.size() == 1) {
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                //此处保存默认支付方式状态
                                if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                // An empty paytypeparam means no payment is possible, and both
                                // coupon rows then show please_select_pay instead of opening.
                                paytypeparam = "";
                            }
                        }

                        // Promotion rows are rebuilt from scratch, and the container is hidden
                        // when the list is empty.
                        lljiancost.removeAllViews();
                        //打开中间便签
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                            TextView name =
                                    (TextView) view.findViewById(R.id.textView1);
                            TextView cost = (TextView) view.findViewById(R.id.textView2);

                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), img,
                                    m.getDefaultOptions());
                            name.setText(activityBeans.get(i).getName());
                            // An "exempt" promotion shows minus the current pscost. For a fee of
                            // 5.0 the row reads "-" + money sign + "5.0".
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                Log.e("配送费000    404", pscost + "");
                                cost.setText("-" + m.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                cost.setText(activityBeans.get(i).getCost());
                            }
                            lljiancost.addView(view);
                        }

                        //显示优惠券
                        float downValue = down;
                        tvyouhuicost.setText(m.getMoneysign() + " " + downValue);
                        if (downValue > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }
                        // Both total labels show the server's surecost unchanged; no sum is
                        // computed on the device.
                        tvpaycost.setText(m.getMoneysign() + " " + surecost);
                        tvordertotal.setText(m.getMoneysign() + " " + surecost);
                        Log.i("获取到了tvordertotal", "tvordertotal" + tvordertotal);

                        // Counts the usable platform coupons. For canuse values "1", "0" and "1",
                        // the label shows "2" followed by can_use in red; with none usable it
                        // shows not_can_use in grey.
                        int count = 0;
                        for (int i = 0; i < cxlist.size(); i++) {
                            String canuse = (String) cxlist.get(i).get("canuse");
                            if ("1".equals(canuse)) {
                                count++;
                            }
                        }
                        if (count == 0) {
                            tvyouhui.setText(getString(R.string.not_can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvyouhui.setText(count + getString(R.string.can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.red));
                        }
                        int counts = 0;
                        for (int i = 0; i < shopcxlist.size(); i++) {
                            String canuse = (String) shopcxlist.get(i).get("canuse");
                            if ("1".equals(canuse)) {
                                counts++;
                            }
                        }
                        if (counts == 0) {
                            tvshopyouhui.setText(getString(R.string.not_can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvshopyouhui.setText(counts + getString(R.string.can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                        }
                        // The score row shows the server's clicktext in grey until a deduction is
                        // picked.
                        tvjifendikou.setText(clicktext);
                        tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                        break;
                    }
                    // The order was created and obj holds the server's msg, used as the order id.
                    case 18: {
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }

                        // Tells a local cart listener that an order was made for this shop. The
                        // extras from, dostyle and shopid are the fields it receives.
                        Intent intent1 = new Intent("android.intent.action.CART_BROADCAST");
                        intent1.putExtra("shopid", "" + shopid);
                        intent1.putExtra("from", "makeorder");
                        intent1.putExtra("dostyle", "1");
                        LocalBroadcastManager.getInstance(CarOrderActivity.this)
                                .sendBroadcast(intent1);
                        tvsubmit.setClickable(true);
                        // Removes the cart summary keys from the buyInfo preferences. The shop's
                        // rows in the local cart database are deleted only in the payment "0"
                        // branch below.
                        SharedPreferences.Editor editor =
                                getSharedPreferences("buyInfo", MODE_PRIVATE).edit();
                        editor.remove("goodsid");
                        editor.remove("total");
                        editor.remove("sumcartcost");
                        editor.remove("bag");
                        editor.commit();
                        orderid = msg.obj + "";
                        //如果使用货到付款，跳转到订单详情
                        if (paytypeparam.equals("0")) {
                            DBUtil.deleteDataFormShopId(context, shopid);
                            Intent intent = new Intent();
                            intent.putExtra("orderid", msg.obj + "");
                            intent.putExtra("shopname", shopname);
                            intent.setClass(CarOrderActivity.this, OrderDetailActivity.class);
                            startActivity(intent);
                            CarOrderActivity.this.finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("orderid", msg.obj + "");
                            intent.putExtra("paytype", "order");
                            intent.putExtra("shopname", shopname);
                            intent.putExtra("shopid", shopid);
                            intent.putExtra("waitpay_cost", "");
                            intent.setClass(CarOrderActivity.this, PayBalanceAcivity.class);
                            startActivityForResult(intent, 10008);
                        }
                        break;
                    }
                    // Redraw after getcxSource2 or getcxSource3. Unlike case 14 it leaves the
                    // goods rows, shop name, logo and packing fee alone, and it relabels the
                    // coupons from the echoed yhjcoststr and shopyhjcoststr.
                    case 25: {
                        tvziqvjuli.setText(ziqvjuli + "km");
                        imageLoader.displayImage(psimg, imgpstype, m.getDefaultOptions());
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        if ("1".equals(isallowziti)) {
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                                llziqvaddrinfo.setVisibility(View.VISIBLE);
                                lldizhi.setVisibility(View.GONE);
                            } else {
                                // Unlike case 14, the delivery fee row is made visible again here,
                                // which undoes a hide left by the isZiTi mode.
                                ll_pscost.setVisibility(View.VISIBLE);
                                llziselectbtn.setVisibility(View.VISIBLE);
                                llziqvaddrinfo.setVisibility(View.GONE);
                                lldizhi.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llziselectbtn.setVisibility(View.GONE);
                            llziqvaddrinfo.setVisibility(View.GONE);
                            lldizhi.setVisibility(View.VISIBLE);
                        }
                        scrollview.scrollTo(0, 0);

                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
                            zttime = (ziqvtime.get(0).get("value") + "");
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }

                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0;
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

                        if ("".equals(getdataflag)) {
                            if (paytype.size() > 0) {
                                if (paytype.size() == 1) {
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                //此处保存默认支付方式状态
                                if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                paytypeparam = "";
                            }
                        }

                        lljiancost.removeAllViews();
                        //打开中间便签
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView img = (ImageView) view.findViewById(R.id.imageView1);
                            TextView name =
                                    (TextView) view.findViewById(R.id.textView1);
                            TextView cost = (TextView) view.findViewById(R.id.textView2);

                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), img,
                                    m.getDefaultOptions());
                            name.setText(activityBeans.get(i).getName());
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                Log.e("配送费000    404", pscost + "");
                                cost.setText("-" + m.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                cost.setText(activityBeans.get(i).getCost());
                            }
                            lljiancost.addView(view);
                        }
                        tvpaycost.setText(m.getMoneysign() + " " + surecost);
                        tvordertotal.setText(m.getMoneysign() + " " + surecost);
                        //显示优惠券
                        float downValue = down;
                        tvyouhuicost.setText(m.getMoneysign() + " " + downValue);
                        if (downValue > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }
                        // After a tab switch or a payment change, coupon choices have been
                        // cleared, so the platform label is rebuilt from the usable count. The
                        // shop label still follows shopyhjcoststr.
                        if (ispayrequest) {
                            ispayrequest = false;
                            int count = 0;
                            for (int i = 0; i < cxlist.size(); i++) {
                                String canuse = (String) cxlist.get(i).get("canuse");
                                if ("1".equals(canuse)) {
                                    count++;
                                }
                            }
                            if (count == 0) {
                                tvyouhui.setText(getString(R.string.not_can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                            } else {
                                tvyouhui.setText(count + getString(R.string.can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                            // The shop coupon label has three outcomes. If the echo equals
                            // no_coupons_shop, that text is shown grey and shopyhjcost becomes
                            // "0". If it is "0", the usable shop coupons are counted. Any other
                            // value is shown in red as a deduction, e.g. "3" becomes "-" + money
                            // sign + "3".
                            if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
                                tvshopyouhui.setText(shopyhjcoststr);
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                shopyhjcost = "0";
                            } else if ("0".equals(shopyhjcoststr)) {
                                int counts = 0;
                                for (int i = 0; i < shopcxlist.size(); i++) {
                                    String canuse = (String) shopcxlist.get(i).get("canuse");
                                    if ("1".equals(canuse)) {
                                        counts++;
                                    }
                                }
                                if (counts == 0) {
                                    tvshopyouhui.setText(getString(R.string.not_can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                } else {
                                    tvshopyouhui.setText(counts + getString(R.string.can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                tvshopyouhui.setText(
                                        "-" + m.getMoneysign() + shopyhjcoststr);
                                tvshopyouhui.setTextColor(
                                        getResources().getColor(R.color.red));
                            }

                        } else {
                            if (getString(R.string.no_coupons).equals(yhjcoststr)) {
                                tvyouhui.setText(yhjcoststr);
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                yhjcost = "0";
                            } else if ("0".equals(yhjcoststr)) {
                                int count = 0;
                                for (int i = 0; i < cxlist.size(); i++) {
                                    String canuse = (String) cxlist.get(i).get("canuse");
                                    if ("1".equals(canuse)) {
                                        count++;
                                    }
                                }
                                if (count == 0) {
                                    tvyouhui.setText(getString(R.string.not_can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                } else {
                                    tvyouhui.setText(count + getString(R.string.can_use));
                                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                tvyouhui.setText("-" + m.getMoneysign() + yhjcoststr);
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                            if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
                                tvshopyouhui.setText(shopyhjcoststr);
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                shopyhjcost = "0";
                            } else if ("0".equals(shopyhjcoststr)) {
                                int counts = 0;
                                for (int i = 0; i < shopcxlist.size(); i++) {
                                    String canuse = (String) shopcxlist.get(i).get("canuse");
                                    if ("1".equals(canuse)) {
                                        counts++;
                                    }
                                }
                                if (counts == 0) {
                                    tvshopyouhui.setText(getString(R.string.not_can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                } else {
                                    tvshopyouhui.setText(counts + getString(R.string.can_use));
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                tvshopyouhui.setText(
                                        "-" + m.getMoneysign() + shopyhjcoststr);
                                tvshopyouhui.setTextColor(
                                        getResources().getColor(R.color.red));
                            }
                        }
                        break;
                    }
                }
            }
        };
        //获取活动（请求的回答交给上面的 Handler，先建好它）
        getcxSource();
        //获取收货地址列表
        getgoodsSource();
    }

    /**
     * Removes this screen from the shared activity list that onCreate added it to.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        m.getActivity().remove(this);
    }

    /**
     * Looks up every view in activity_cart_order_new. It must run before initData, initListener or
     * any Handler case, because all of them use these fields.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
        imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
        rltop = (RelativeLayout) findViewById(R.id.rl_top);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);
        tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
        tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);
        lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
        lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);
        tvaddr = (TextView) findViewById(R.id.tv_addr);
        tvshouname = (TextView) findViewById(R.id.tv_shouname);
        tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
        llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
        tvpsname = (TextView) findViewById(R.id.tv_ps_name);
        tvpstime = (TextView) findViewById(R.id.tv_ps_time);

        llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);
        tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
        tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
        tvseemap = (TextView) findViewById(R.id.tv_see_map);

        llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
        tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
        etziqvphone = (EditText) findViewById(R.id.etziqv_phone);
        tvshopname = (TextView) findViewById(R.id.tv_shop_name);
        imgpstype = (ImageView) findViewById(R.id.img_ps_type);
        llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
        lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
        tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);

        ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
        tv_pscost = (TextView) findViewById(R.id.tv_pscost);

        lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);
        llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);
        tvyouhui = (TextView) findViewById(R.id.tv_youhui);

        llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);
        tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);

        lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);
        imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);
        tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);
        tvordertotal = (TextView) findViewById(R.id.tv_order_total);
        llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
        tvpaytype = (TextView) findViewById(R.id.tv_paytype);
        etremark = (EditText) findViewById(R.id.et_remark);
        tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);
        tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);
        tvsubmit = (TextView) findViewById(R.id.tv_submit);
        tvcanps = (TextView) findViewById(R.id.tv_canps);
        imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);
        llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);

        // Starts with an 8-pixel right margin on tv_ziqv_btn, which is the same layout the
        // delivery tab sets when it is chosen.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
        layoutParams1.rightMargin = 8;
        tvziqvbtn.setLayoutParams(layoutParams1);
    }

    /**
     * One listener, this activity's onClick, serves every clickable row and button, and it
     * switches on the view id.
     */
    private void initListener() {
        closebtn.setOnClickListener(this);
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
     * Top bar layout that initView assigns; initData gives it the theme colour.
     */
    private RelativeLayout rltop;

    /**
     * Applies the theme colour saved in the "colors" preferences, which defaults to the literal in
     * onCreate. Color.parseColor throws IllegalArgumentException if the stored text is not a
     * colour. The gradient image follows colorName: "_green" and "_yellow" choose their own
     * drawables, and anything else, including null, uses the default one.
     */
    private void initData() {
        rltop.setBackgroundColor(Color.parseColor(color));
        tvsubmit.setBackgroundColor(Color.parseColor(color));
        tvwmpsbtn.setTextColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
            } else if (colorname.equals("_yellow")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
            } else {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
            }
        } else {
            imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;

            // Switching to delivery clears both coupon choices and their ids, sets ispayrequest so
            // case 25 relabels coupons from counts, and asks getcxSource2 to price the order with
            // the chosen address coordinates.
            case R.id.tv_wmps_btn:
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams1.rightMargin = 8;
                tvziqvbtn.setLayoutParams(layoutParams1);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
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
            // Switching to the isZiTi mode forces online payment ("1"), clears both coupon
            // choices, and asks getcxSource2 to price the order with the coordinates from the
            // application object instead of the address.
            case R.id.tv_ziqv_btn:
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
                layoutParams2.leftMargin = 8;
                tvwmpsbtn.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams3.rightMargin = 0;
                tvziqvbtn.setLayoutParams(layoutParams3);

                isZiTi = true;
                getdataflag = "";
                //自提时   默认在线支付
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
            // Opens the shop map with the shop coordinates, name and address from the last getcx
            // response.
            case R.id.tv_see_map:
                Intent intent = new Intent(context, ShopmapActivity.class);
                intent.putExtra("shoplat", shoplat);
                intent.putExtra("shoplng", shoplng);
                intent.putExtra("shopname", shopname);
                intent.putExtra("shopaddress", shopaddress);
                startActivity(intent);
                break;
            case R.id.llziqv_time:
                // Without any slot for the isZiTi mode only a toast is shown; otherwise the slot
                // popup opens.
                if (ziqvtime.size() == 0) {
                    Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                } else {
                    initpstimeWindow(getString(R.string.ziqv));
                    clicktype = getString(R.string.ziqv);
                }

                break;
            //修改地址
            case R.id.ll_addr_info:
                Intent intent2 = new Intent(this, AddressListActivity2.class);
                intent2.putExtra("flag", "1");
                intent2.putExtra("shopid", shopid);
                intent2.putExtra("id", addressid);
                startActivityForResult(intent2, 12);
                break;
            case R.id.ll_ps_time:
                // With no delivery times only a toast is shown. initpstimeWindow also checks the
                // list itself before showing.
                if (time.size() == 0) {
                    Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
                } else {
                    initpstimeWindow(getString(R.string.time));
                    clicktype = getString(R.string.time);
                }
                break;
            case R.id.ll_youhui:
                // An empty coupon list turns the label grey but does not stop the picker from
                // opening.
                if (cxlist.size() == 0) {
                    tvyouhui.setText(getString(R.string.not_can_use));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                }
                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The platform coupon picker gets the shop, the payment choice, the current
                    // coupon id and bagcost as the cost extra (a double). It answers on request
                    // code 1 with result code 2.
                    Intent intent1 = new Intent(context, JuanActivity3.class);
                    intent1.putExtra("intenttype", "1");
                    intent1.putExtra("shopid", shopid);
                    intent1.putExtra("paytype", paytypeparam);
                    Log.e("paytypeparam----", paytypeparam + "   line");
                    intent1.putExtra("cost", bagcost);
                    intent1.putExtra("juanid", yhjid);
                    //是否来自商家券
                    intent1.putExtra("quantype", "");
                    startActivityForResult(intent1, 1);
                }
                break;
            case R.id.ll_shopyouhui:
                if (shopcxlist.size() == 0) {
                    tvshopyouhui.setText(getString(R.string.not_can_use));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                }
                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Same picker with quantype "shopquan", which answers on request code 2. It is
                    // sent yhjid, the platform coupon id, rather than shopjuanid.
                    Intent intent11 = new Intent(context, JuanActivity3.class);
                    intent11.putExtra("intenttype", "1");
                    intent11.putExtra("shopid", shopid);
                    intent11.putExtra("paytype", paytypeparam);
                    Log.e("paytypeparam----", paytypeparam + "   line");
                    intent11.putExtra("cost", bagcost);
                    intent11.putExtra("juanid", yhjid);
                    //是否来自商家券
                    intent11.putExtra("quantype", "shopquan");
                    startActivityForResult(intent11, 2);
                }
                break;

            case R.id.ll_jifendikou:
                // The score popup opens only when memberscore is known, bili is non-empty and
                // memberscore is at least bili as a number. For example, 120 against 100 opens it,
                // while 80 does nothing. Non-numeric text would throw NumberFormatException.
                if (memberscore != null && !"".equals(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)) {
                    initpstimeWindow(getString(R.string.integral));
                    clicktype = getString(R.string.integral);
                }
                break;
            case R.id.img_jifenrule:
                getRulePup();
                break;
            case R.id.ll_pay_type:
                initpstimeWindow(getString(R.string.pay));
                clicktype = getString(R.string.pay);
                break;
            case R.id.tv_submit:
                // Delivery needs a chosen address whose canps is not "0". The isZiTi mode needs a
                // real slot, so it is refused while the slot label still shows notin_zq_time.
                if (!isZiTi) {
                    if (!isselectedaddr) {
                        Toast.makeText(context, getString(R.string.not_set_defoult_addr),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if ("0".equals(canps)) {
                        Toast.makeText(context, getString(R.string.not_in_psarea),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    String trim = "";
                    trim = tvziqvtime.getText().toString().trim();
                    if (getString(R.string.notin_zq_time).equals(trim)) {
                        Toast.makeText(context, getString(R.string.notin_zq_time),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // submitSource disables the submit button until the Handler answers with code 1, 2
                // or 18.
                customProgressDialog.show();
                submitSource();

                break;
        }
    }

    /**
     * 获取活动
     */
    public boolean getcxSource() {
        // Loads the full order summary for the first render. It resets isJianPs, builds the cart
        // parameters from the local database on a new thread, calls getcx, copies the answer into
        // fields and posts 14. It returns false at once, before the request finishes.
        isJianPs = false;
        new Thread() {
            @Override public void run() {
                super.run();
                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                Message msg = new Message();
                // Each cart row adds one comma-prefixed slot to all four lists, so positions line
                // up. Rows without a format id fill ids and idscount; rows with one fill pids and
                // pnum. For good 5 ×2 and format 9 ×1 this gives ids ",5,", idscount ",2,", pids
                // ",,9" and pnum ",,1". An empty cart sends four empty strings.
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        ids = ids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }

                String is_ziti = "0";
                if (isZiTi) {
                    is_ziti = "1";
                }
                // Credentials come from the userInfo preferences. A missing entry gives an empty
                // uid or password.
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // Only pwd passes through enc; the other values are put into the query as they
                // are. yhjcost, shopyhjcost, jfcost and timevalue carry the user's current
                // choices, so the server's total reflects them.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + lat
                        + "&lng=" + lng + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum
                        + "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + enc(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti
                        + "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost="
                        + jfcost + "&timevalue=" + timevalue;
                // The logged URL has its pwd value replaced with asterisks.
                Log.e("getcxSource-", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    final JSONObject json = new JSONObject(str);
                    // An error value of "true" sends the server's msg text to case 1. A missing
                    // key, or a body that is not JSON, throws JSONException and ends in case 2.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msgobj = json.getJSONObject("msg");
                            // getDouble accepts a number or numeric text. A missing key in this
                            // block throws, so the whole response is rejected as code 2.
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            shoplat = msgobj.getString("shoplat");
                            shoplng = msgobj.getString("shoplng");
                            ztphone = msgobj.getString("ztphone");

                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            shoplogo = msgobj.getString("shoplogo");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");
                            // Payment names. The isZiTi mode offers only pay_online. Otherwise
                            // hdpay and zxpay both "1" offer both names, online only gives
                            // pay_online, hdpay only gives cash_delivery, and both "0" give an
                            // empty list.
                            paytype.clear();
                            List<String> paynames = new ArrayList<String>();
                            //如果是自提
                            if (isZiTi) {
                                paynames.add(getString(R.string.pay_online));
                            } else {
                                if ("1".equals(huo) && "1".equals(online)) {
                                    paynames.add(getString(R.string.pay_online));
                                    paynames.add(getString(R.string.cash_delivery));
                                } else if ("0".equals(huo) && "1".equals(online)) {
                                    paynames.add(getString(R.string.pay_online));
                                } else if ("1".equals(huo) && "0".equals(online)) {
                                    paynames.add(getString(R.string.cash_delivery));
                                }
                            }
                            for (int i = 0; i < paynames.size(); i++) {
                                Map<String, Object> payaa = new HashMap<>();
                                payaa.put("value", paynames.get(i));
                                payaa.put("state", "0");
                                paytype.add(payaa);
                            }

                            canuse = msgobj.getString("availablejuancount");
                            shopcanuse = msgobj.getString("availableshopjuancount");
                            //获取配送时间
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", arr.getJSONObject(i).getString("value"));
                                mtime.put("name", arr.getJSONObject(i).getString("name"));
                                mtime.put("cost", arr.getJSONObject(i).getString("cost"));
                                mtime.put("state", "0");
                                time.add(mtime);
                            }
                            //获取自提时间
                            JSONArray zttimelist = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", zttimelist.getString(i) + "");
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }
                            JSONArray arr1 = msgobj.getJSONArray("yhjlist");
                            cxlist.clear();
                            for (int i = 0; i < arr1.length(); i++) {
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", arr1.getJSONObject(i).getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i).getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i).getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString("is_available"));
                                cxlist.add(mcx);
                            }
                            //提取商家优惠券数组
                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                mcx.put("canuse",
                                        shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            //提取商品信息
                            JSONArray goodslist = msgobj.getJSONArray("goodslist");
                            goodbeans.clear();
                            for (int i = 0; i < goodslist.length(); i++) {
                                GoodBean bean = new GoodBean();
                                bean.setCost(goodslist.getJSONObject(i).getString("cost"));
                                bean.setImg(goodslist.getJSONObject(i).getString("img"));
                                bean.setName(goodslist.getJSONObject(i).getString("name"));
                                bean.setGgname(goodslist.getJSONObject(i).getString("ggname"));
                                bean.setOldcost(goodslist.getJSONObject(i).getString("oldcost"));
                                bean.setCount(goodslist.getJSONObject(i).getString("count"));
                                goodbeans.add(bean);
                            }

                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(arraycx.getJSONObject(i).getString("name"));
                                bean.setMigurl(arraycx.getJSONObject(i).getString("img"));
                                bean.setCost(arraycx.getJSONObject(i).getString("downcost"));
                                activityBeans.add(bean);
                            }

                            // A missing isopenscoretocost, or one equal to "0", turns the score
                            // deduction off. Any other value reads scorelist into scoreList.
                            if (msgobj.has("isopenscoretocost")) {
                                if (msgobj.getString("isopenscoretocost").equals("0")) {
                                    isScore = false;
                                } else {
                                    isScore = true;
                                    msgobj.getString("bili");

                                    JSONArray arr3 = msgobj.getJSONArray("scorelist");
                                    scoreList.clear();
                                    for (int i = 0; i < arr3.length(); i++) {
                                        Map<String, Object> score = new HashMap<String, Object>();
                                        score.put("text1", arr3.getJSONObject(i).getString("text1"));
                                        score.put("text2", arr3.getJSONObject(i).getString("text2"));
                                        score.put("cost", arr3.getJSONObject(i).getString("cost"));
                                        score.put("score", arr3.getJSONObject(i).getString("score"));
                                        score.put("state", "0");
                                        scoreList.add(score);
                                    }
                                }
                            } else {
                                isScore = false;
                            }
                            // scoresetinfo is read whether or not the deduction is on, so a
                            // response without it fails the whole load with code 2.
                            JSONObject scoresetinfo = msgobj.getJSONObject("scoresetinfo");
                            memberscore = scoresetinfo.getString("memberscore");
                            bili = scoresetinfo.getString("bili");
                            rules = scoresetinfo.getJSONArray("rule");

                            clicktext = scoresetinfo.getString("clicktext");
                            shopstr = str;
                            msg.arg1 = 14;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            // The override only calls the superclass and adds nothing.
            @Override public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * 按当前收货地址或自提位置重新计算订单
     */
    public boolean getcxSource2() {
        // Recalculates the summary after a change of address, time, coupon, score or tab. It
        // resends the same cart parameters, reads the echoed coupon values and rebuilds paytype,
        // then posts 25.
        isJianPs = false;
        new Thread() {
            @Override public void run() {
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
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        ids = ids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                String is_ziti = "0";
                // The isZiTi mode sends the coordinates from the application object, and delivery
                // sends the chosen address's coordinates. Before an address is chosen these are
                // empty strings.
                String typelat = lat;
                String typelng = lng;
                if (isZiTi) {
                    is_ziti = "1";
                    typelat = m.getLat();
                    typelng = m.getLng();
                } else {
                    typelat = addrlat;
                    typelng = addrlng;
                }
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + typelat
                        + "&lng=" + typelng + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum
                        + "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + enc(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti
                        + "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost="
                        + jfcost + "&timevalue=" + timevalue;
                Log.e("getcxSource-", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    final JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msgobj = json.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            // The server echoes the coupon deductions it applied. Case 25 labels
                            // the coupon rows from these values rather than from the local ones.
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");

                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            online = msgobj.getString("zxpay");

                            shopcanuse = msgobj.getString("availableshopjuancount");
                            //获取配送时间
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", arr.getJSONObject(i).getString("value"));
                                mtime.put("name", arr.getJSONObject(i).getString("name"));
                                mtime.put("cost", arr.getJSONObject(i).getString("cost"));
                                // The time row whose value equals timevalue is marked "1", so the
                                // popup opens with the current choice checked.
                                if (arr.getJSONObject(i).getString("value").equals(timevalue)) {
                                    mtime.put("state", "1");
                                } else {
                                    mtime.put("state", "0");
                                }

                                time.add(mtime);
                            }
                            //获取自提时间
                            JSONArray zttimelist = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", zttimelist.getString(i) + "");
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }
                            // paytype is rebuilt with every state "0" and, when getdataflag is
                            // empty, case 25 resets the payment choice to the first entry.
                            paytype.clear();
                            List<String> paynames = new ArrayList<String>();
                            //如果是自提
                            if (isZiTi) {
                                paynames.add(getString(R.string.pay_online));
                            } else {
                                if ("1".equals(huo) && "1".equals(online)) {
                                    paynames.add(getString(R.string.pay_online));
                                    paynames.add(getString(R.string.cash_delivery));
                                } else if ("0".equals(huo) && "1".equals(online)) {
                                    paynames.add(getString(R.string.pay_online));
                                } else if ("1".equals(huo) && "0".equals(online)) {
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
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", arr1.getJSONObject(i).getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i).getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i).getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString("is_available"));
                                cxlist.add(mcx);
                            }

                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                mcx.put("canuse",
                                        shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(arraycx.getJSONObject(i).getString("name"));
                                bean.setMigurl(arraycx.getJSONObject(i).getString("img"));
                                bean.setCost(arraycx.getJSONObject(i).getString("downcost"));
                                activityBeans.add(bean);
                            }

                            shopstr = str;
                            // Uses code 25, so only the recalculated parts of the screen are
                            // redrawn.
                            msg.arg1 = 25;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * 关联支付方式
     */
    public boolean getcxSource3() {
        // Recalculates after a payment type pick. It always sends the address coordinates, even in
        // the isZiTi mode, and it leaves paytype untouched so the picked row keeps its "1" state.
        // It posts 25 like getcxSource2.
        isJianPs = false;
        new Thread() {
            @Override public void run() {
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
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        ids = ids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }

                String is_ziti = "0";
                if (isZiTi) {
                    is_ziti = "1";
                }
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // Unlike getcxSource2, the chosen address coordinates are sent whatever the mode.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + addrlat
                        + "&lng=" + addrlng + "&ids=" + ids + "&pids=" + pids + "&pnum=" + pnum
                        + "&idscount=" + idscount + "&uid=" + uid + "&pwd=" + enc(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti
                        + "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost="
                        + jfcost + "&timevalue=" + timevalue;
                Log.e("getcxSource-", url.replaceAll("&pwd=[^&]*", "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("aaaaaaaa-", str);
                try {
                    final JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            msgobj = json.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");
                            huo = msgobj.getString("hdpay");
                            // paytype is not rebuilt here; the popup click has already set the
                            // state flags and paytypeparam.
                            online = msgobj.getString("zxpay");
                            //获取配送时间
                            JSONArray arr = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", arr.getJSONObject(i).getString("value"));
                                mtime.put("name", arr.getJSONObject(i).getString("name"));
                                mtime.put("cost", arr.getJSONObject(i).getString("cost"));
                                if (arr.getJSONObject(i).getString("value").equals(timevalue)) {
                                    mtime.put("state", "1");
                                } else {
                                    mtime.put("state", "0");
                                }
                                time.add(mtime);
                            }
                            //获取自提时间
                            JSONArray zttimelist = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i = 0; i < zttimelist.length(); i++) {
                                Map<String, Object> mtime = new HashMap<String, Object>();
                                mtime.put("value", zttimelist.getString(i) + "");
                                mtime.put("state", "0");
                                ziqvtime.add(mtime);
                            }

                            JSONArray arr1 = msgobj.getJSONArray("yhjlist");
                            cxlist.clear();
                            for (int i = 0; i < arr1.length(); i++) {
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", arr1.getJSONObject(i).getString("name"));
                                mcx.put("cost", arr1.getJSONObject(i).getString("cost"));
                                mcx.put("id", arr1.getJSONObject(i).getString("id"));
                                mcx.put("canuse", arr1.getJSONObject(i).getString("is_available"));
                                cxlist.add(mcx);
                            }

                            JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
                            shopcxlist.clear();
                            for (int i = 0; i < shopyhjlist.length(); i++) {
                                Map<String, Object> mcx = new HashMap<String, Object>();
                                mcx.put("name", shopyhjlist.getJSONObject(i).getString("name"));
                                mcx.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
                                mcx.put("id", shopyhjlist.getJSONObject(i).getString("id"));
                                mcx.put("canuse",
                                        shopyhjlist.getJSONObject(i).getString("is_available"));
                                shopcxlist.add(mcx);
                            }

                            JSONArray arraycx = msgobj.getJSONArray("cxdet");
                            activityBeans.clear();
                            for (int i = 0; i < arraycx.length(); i++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(arraycx.getJSONObject(i).getString("name"));
                                bean.setMigurl(arraycx.getJSONObject(i).getString("img"));
                                bean.setCost(arraycx.getJSONObject(i).getString("downcost"));
                                activityBeans.add(bean);
                            }

                            shopstr = str;
                            msg.arg1 = 25;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * 获取收货地址列表
     */
    public void getgoodsSource() {
        // Fetches the user's addresses for this shop on a new thread, posting 5 with jarray set,
        // or 1 or 2 on failure.
        new Thread() {

            @Override public void run() {
                super.run();
                Message msg = new Message();

                SharedPreferences sharedPreferences =
                        getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = sharedPreferences.getString("uid", "");
                String pwd = sharedPreferences.getString("pass", "");
                // Besides the credentials it sends the shop id and the application's adcode.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="
                        + uid + "&pwd=" + enc(pwd)	+ "&shopid=" + shopid
                        + "&adcode=" + m.getAdcode();
                Log.i(">>>>>>>>>>>>>>333", url.replaceAll("&pwd=[^&]*", "&pwd=***"));

                String str = HttpConn.getStr(url, m);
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
                            // The whole msg array is kept, and case 5 picks the default entry from
                            // it.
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

            @Override public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * Opens the login screen over this one without finishing it, so the user comes back to the
     * order after logging in.
     */
    public void waitlogin() {
        Intent intent = new Intent();
        intent.setClass(CarOrderActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 12, only RESULT_OK is handled. It copies the picked address extras, updates
        // the canps warning and labels, and recalculates with getcxSource2.
        if (requestCode == 12) {
            switch (resultCode) {
                //地址选择页的回调
                case RESULT_OK:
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
        } else if (requestCode == 1) {
            // The coupon picker answers with result code 2. An empty juanid means no platform
            // coupon: the label reads no_coupons and yhjcost becomes "no". Otherwise yhjcost takes
            // the returned down2 and is shown as a deduction.
            if (2 == resultCode) {

                yhjid = data.getStringExtra("juanid");
                if (yhjid.equals("")) {
                    tvyouhui.setText(getString(R.string.no_coupons));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                    yhjcost = "no";
                } else {
                    yhjcost = data.getStringExtra("down2");
                    tvyouhui.setText("-" + m.getMoneysign() + yhjcost);
                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }
        } else if (requestCode == 2) {
            // Same handling for the shop coupon. An empty id sets shopyhjcost to "no", otherwise
            // it takes down2, and either case triggers getcxSource2.
            if (2 == resultCode) {

                shopjuanid = data.getStringExtra("juanid");
                if (shopjuanid.equals("")) {
                    tvshopyouhui.setText(getString(R.string.no_coupons));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                    shopyhjcost = "no";
                } else {
                    shopyhjcost = data.getStringExtra("down2");
                    tvshopyouhui.setText("-" + m.getMoneysign() + shopyhjcost);
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }
        } else if (requestCode == 10008) {
            Intent intent = new Intent();
            intent.putExtra("orderid", orderid);
            intent.putExtra("shopname", shopname);
            intent.setClass(CarOrderActivity.this, OrderDetailActivity.class);
            startActivity(intent);
            CarOrderActivity.this.finish();
        }
    }

    private void initpstimeWindow(final String type) {
        // Returns early with a toast only when the type is that exact literal and the delivery
        // time list is empty.
        if ("时间".equals(type)) {
            if (time == null || time.size() < 1) {
                Toast.makeText(CarOrderActivity.this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // One popup layout serves all four pickers. The list height is 35 dp per row, capped at
        // 250 dp once there are more than five rows: three rows give 105 dp, and an empty list
        // gives 0.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window_cart, null);
        listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
        final View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) listviewfortime.getLayoutParams();
        if (getString(R.string.time).equals(type)) {
            if (time.size() > 5) {
                lay.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(lay);
            } else {
                lay.height = DensityUtil.dip2px(context, time.size() * 35);
                listviewfortime.setLayoutParams(lay);
            }
        } else if (getString(R.string.ziqv).equals(type)) {
            if (ziqvtime.size() > 5) {
                lay.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(lay);
            } else {
                lay.height = DensityUtil.dip2px(context, ziqvtime.size() * 35);
                listviewfortime.setLayoutParams(lay);
            }
        } else if (getString(R.string.integral).equals(type)) {
            if (scoreList.size() > 5) {
                lay.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(lay);
            } else {
                lay.height = DensityUtil.dip2px(context, scoreList.size() * 35);
                listviewfortime.setLayoutParams(lay);
            }
        } else if (getString(R.string.pay).equals(type)) {
            if (paytype.size() > 5) {
                lay.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(lay);
            } else {
                lay.height = DensityUtil.dip2px(context, paytype.size() * 35);
                listviewfortime.setLayoutParams(lay);
            }
        }
        // The title and the cancel text depend on the type. The score picker's cancel reads
        // not_use_jifen, because tapping it removes the deduction.
        TextView tv_pop_canale = (TextView) popupWindow.findViewById(R.id.tv_pop_canale);
        TextView tv_pop_title = (TextView) popupWindow.findViewById(R.id.tv_pop_title);

        if (getString(R.string.time).equals(type)) {
            tv_pop_title.setText(getString(R.string.select_ps_time));
            tv_pop_canale.setText(getString(R.string.app_cancel));
        } else if (getString(R.string.ziqv).equals(type)) {
            tv_pop_title.setText(getString(R.string.select_zq_time));
            tv_pop_canale.setText(getString(R.string.app_cancel));
        } else if (getString(R.string.integral).equals(type)) {
            tv_pop_title.setText(getString(R.string.select_integral_deduction));
            tv_pop_canale.setText(getString(R.string.not_use_jifen));
        } else if (getString(R.string.pay).equals(type)) {
            tv_pop_title.setText(getString(R.string.select_paytype));
            tv_pop_canale.setText(getString(R.string.app_cancel));
        }

        // A focusable popup anchored at the bottom of the window through tvsubmit. A background
        // drawable is set because older Android versions only dismiss on an outside touch when one
        // exists.
        final PopupWindow mPopupWindow =
                new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);
        //点击空白处消失
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // A new adapter is made for each popup; it reads the list chosen by clicktype.
        adaptertime = new MyTimeAdapter();
        listviewfortime.setAdapter(adaptertime);
        listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Util.isFastDoubleClick screens out a quick repeated tap. Otherwise the row
                // position selects the entry from the list for this type.
                if (!Util.isFastDoubleClick()) {
                    Map<String, Object> c = null;
                    // A delivery time pick clears every state, marks the chosen row and resets the
                    // adapter to redraw it. It then updates is_hand and the label the same way as
                    // case 14, stores timevalue and recalculates.
                    if (getString(R.string.time).equals(type)) {
                        c = time.get(i);
                        for (int a = 0; a < time.size(); a++) {
                            time.get(a).put("state", "0");
                        }
                        c.put("state", "1");
                        listviewfortime.setAdapter(adaptertime);
                        String name = (String) c.get("name");
                        if (getString(R.string.rightnow_ps).equals(name)) {
                            is_hand = "1";
                            tvpsname.setText(name);
                        } else {
                            is_hand = "0";
                            tvpsname.setText(name + getString(R.string.songda));
                        }
                        timevalue = (String) c.get("value");
                        customProgressDialog.show();
                        getcxSource2();
                    } else if (getString(R.string.ziqv).equals(type)) {
                        Map<String, Object> ziqc = ziqvtime.get(i);
                        for (int a = 0; a < ziqvtime.size(); a++) {
                            ziqvtime.get(a).put("state", "0");
                        }
                        ziqc.put("state", "1");
                        listviewfortime.setAdapter(adaptertime);
                        tvziqvtime.setText(ziqc.get("value") + "");
                        zttime = ziqc.get("value") + "";
                    } else if (getString(R.string.integral).equals(type)) {
                        Map<String, Object> scroe = scoreList.get(i);
                        for (int a = 0; a < scoreList.size(); a++) {
                            scoreList.get(a).put("state", "0");
                        }
                        scroe.put("state", "1");
                        listviewfortime.setAdapter(adaptertime);

                        tvjifendikou.setText("- " + m.getMoneysign() + " " + scroe.get("cost"));
                        tvjifendikou.setTextColor(getResources().getColor(R.color.red));
                        jfcost = scroe.get("cost") + "";
                        customProgressDialog.show();
                        getcxSource2();
                    } else if (getString(R.string.pay).equals(type)) {
                        Map<String, Object> pay = paytype.get(i);
                        for (int a = 0; a < paytype.size(); a++) {
                            paytype.get(a).put("state", "0");
                        }
                        pay.put("state", "1");
                        listviewfortime.setAdapter(adaptertime);
                        tvpaytype.setText(pay.get("value") + "");
                        //此处保存默认支付方式状态
                        if (getString(R.string.pay_online).equals(pay.get("value"))) {
                            paytypeparam = "1";
                        } else {
                            paytypeparam = "0";
                        }
                        getdataflag = "paytypeitemclick";
                        ispayrequest = true;
                        yhjid = "";
                        shopjuanid = "";
                        yhjcost = "";
                        shopyhjcost = "";
                        customProgressDialog.show();
                        getcxSource3();
                    }
                    // The popup closes after any accepted pick.
                    mPopupWindow.dismiss();
                }
            }
        });
        /*
         * 取消；积分弹窗中为不使用积分抵扣
         */
        tv_pop_canale.setOnClickListener(new View.OnClickListener() {
            // For the score popup, cancel clears every state, resets the label, sets jfcost to
            // "no" and recalculates. For the other types it only closes.
            @Override public void onClick(View v) {
                if (getString(R.string.integral).equals(type)) {
                    for (int a = 0; a < scoreList.size(); a++) {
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
     * Shared list adapter for all four pickers. Every method looks at clicktype to decide which of
     * time, ziqvtime, scoreList or paytype it reads. An unknown clicktype gives zero rows.
     */
    public class MyTimeAdapter extends BaseAdapter {
        @Override public int getCount() {
            int size = 0;
            if (getString(R.string.time).equals(clicktype)) {
                size = time.size();
            } else if (getString(R.string.ziqv).equals(clicktype)) {
                size = ziqvtime.size();
            } else if (getString(R.string.integral).equals(clicktype)) {
                size = scoreList.size();
            } else if (getString(R.string.pay).equals(clicktype)) {
                size = paytype.size();
            }
            return size;
        }

        /**
         * getItem and getItemId return fixed values; the click listener reads the lists by
         * position instead.
         */
        @Override public Object getItem(int i) {
            return null;
        }

        @Override public long getItemId(int i) {
            return 0;
        }

        /**
         * Row views are reused through a Holder kept in the view tag, so only a new view is
         * inflated. A state of "1" draws the row in the highlight colour with the checked icon,
         * and any other state uses a333 and the unchecked icon.
         */
        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.item_cart_all, null);
                holder.tvname = (TextView) view.findViewById(R.id.tv_name);
                holder.tvvalue = (TextView) view.findViewById(R.id.tv_value);
                holder.img = (ImageView) view.findViewById(R.id.img_check);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (getString(R.string.time).equals(clicktype)) {
                Map<String, Object> c = time.get(i);
                if (c.get("state").equals("1")) {
                    holder.tvname.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                // Delivery rows show the name and cost + money name + distribution_fee.
                pstime = c.get("value") + "";
                holder.tvname.setText(c.get("name") + "");
                holder.tvvalue.setText(c.get("cost") + m.getMoneyname() + getString(R.string.distribution_fee));
            } else if (getString(R.string.ziqv).equals(clicktype)) {
                // Slot rows for the isZiTi mode hide the name and show only the slot text.
                holder.tvname.setVisibility(View.GONE);
                Map<String, Object> ziqv = ziqvtime.get(i);
                if (ziqv.get("state").equals("1")) {
                    holder.tvname.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvvalue.setText(ziqv.get("value") + "");
            } else if (getString(R.string.integral).equals(clicktype)) {
                Map<String, Object> score = scoreList.get(i);
                if (score.get("state").equals("1")) {
                    holder.tvname.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                // Score rows show text1 and text2 from the server.
                holder.tvname.setText(score.get("text1") + "");
                holder.tvvalue.setText(score.get("text2") + "");
            } else if (getString(R.string.pay).equals(clicktype)) {
                // Payment rows hide the value line and show only the payment name.
                holder.tvvalue.setVisibility(View.GONE);
                Map<String, Object> pay = paytype.get(i);
                if (pay.get("state").equals("1")) {
                    holder.tvname.setTextColor(
                            getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(
                            getResources().getColor(R.color.hearbackground));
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

    /**
     * Row view cache for MyTimeAdapter; getView stores one in each new view's tag.
     */
    public final class Holder {
        TextView tvname;
        TextView tvvalue;
        ImageView img;
    }

    public boolean submitSource() {
        // Disables the submit button against double submission. The Handler enables it again on
        // codes 1, 2 and 18. Returns false before the request completes.
        tvsubmit.setClickable(false);
        new Thread() {
            @Override public void run() {
                super.run();

                String ids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                // Local ztphone and zttime hide the fields of the same name. In delivery mode they
                // stay "" and "0", and only the isZiTi mode reads the typed phone and the chosen
                // slot.
                String is_ziti = "0";
                String ztphone = "";
                String zttime = "0";
                if (isZiTi) {
                    is_ziti = "1";
                    ztphone = etziqvphone.getText().toString().trim();
                    zttime = CarOrderActivity.this.zttime;
                }
                Message msg = new Message();
                List<CartGoodBean> cartlist = DBUtil.queryShopData(context, shopid);
                for (int i = 0; i < cartlist.size(); i++) {
                    if ("".equals(cartlist.get(i).getFormatId())) {
                        ids = ids + "," + cartlist.get(i).getGoodId();
                        idscount = idscount + "," + cartlist.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        ids = ids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + cartlist.get(i).getFormatId();
                        pnum = pnum + "," + cartlist.get(i).getCount();
                    }
                }
                // Remark, phone, address and name have their ends trimmed and then all "%" and
                // space characters removed before encoding. For example, " 50% off please "
                // becomes "50offplease".
                String beizhu = etremark.getText().toString().trim();
                beizhu = beizhu.replaceAll("%", "");
                beizhu = beizhu.replace(" ", "");

                String phone2 = tvshouphone.getText().toString().trim();
                phone2 = phone2.replaceAll("%", "");
                phone2 = phone2.replace(" ", "");

                String address2 = tvaddr.getText().toString().trim();
                address2 = address2.replaceAll("%", "");
                address2 = address2.replace(" ", "");

                String name2 = tvshouname.getText().toString().trim();
                name2 = name2.replaceAll("%", "");
                name2 = name2.replace(" ", "");

                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                // Sends the cart lists, payment, address and contact text, both coupon ids, the
                // score deduction as dikou, the time choices and is_hand. User text and the
                // password pass through enc; ordertype is fixed at 4.
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=newmakeorder&shopid=" + shopid
                        + "&lat=" + addrlat + "&lng=" + addrlng + "&ids=" + ids + "&idscount="
                        + idscount + "&pids=" + pids + "&pnum=" + pnum + "&payline="
                        + paytypeparam + "&uid=" + uid + "&pwd=" + enc(pwd) + "&mobile=" + enc(phone2)
                        + "&address=" + enc(address2) + "&contactname=" + enc(name2) + "&ordertype=4"
                        + "&beizhu=" + enc(beizhu) + "&pstime=" + timevalue + "&yhjid="
                        + yhjid + "&shopyhjid=" + shopjuanid
                        + "&dikou=" + jfcost + "&is_ziti=" + is_ziti + "&zttime="
                        + zttime + "&ztphone=" + enc(ztphone) + "&is_hand="
                        + is_hand  //0:预约送货；1：立即送货；
                        + "&datatype=json";
                // Spaces left in unencoded values become %20. Then every literal "null" is
                // removed, so a null value concatenated above, e.g. "&yhjid=null", is sent as
                // "&yhjid=".
                url = url.replaceAll(" ", "%20");
                url = url.replaceAll("null", "");
                Log.e("Norcartactivity",
                        "submitSource () 提交订单" + url.replaceAll("&pwd=[^&]*", "&pwd=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("Norcartactivity",
                        "submitSource () 提交订单" + str);
                try {
                    final JSONObject json = new JSONObject(str);
                    // Util.dismisDialog is called once the response parses and again in each
                    // failure branch.
                    Util.dismisDialog();
                    if (json.getString("error").equals("true")) {
                        Util.dismisDialog();
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (json.isNull("msg")) {
                            Util.dismisDialog();
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // On success the msg value is the new order id, which goes to case 18.
                            msg.obj = json.getString("msg");
                            msg.arg1 = 18;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismisDialog();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * URL-encodes as UTF-8, so a space becomes "+" and a "&" becomes "%26". Every Java platform
     * must support UTF-8, so the catch branch, which returns the text unchanged, is not reached in
     * practice.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Shows the score rules full screen, with one item_scorerule row for each string in rules,
     * which only getcxSource assigns. An entry that cannot be read as a string leaves its row's
     * text unset. The noscor text takes the theme colour and closes the popup.
     */
    private void getRulePup() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_jifen, null);
        TextView cancle = (TextView) popupWindow.findViewById(R.id.noscor);
        LinearLayout llrule = (LinearLayout) popupWindow.findViewById(R.id.ll_rule);
        cancle.setTextColor(Color.parseColor(color));
        for (int k = 0; k < rules.length(); k++) {
            View view = View.inflate(context, R.layout.item_scorerule, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            try {
                text.setText(rules.getString(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            llrule.addView(view);
        }

        final PopupWindow mPopupWindow =
                new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Spherical law of cosines: after converting degrees to radians, acos of the sum of the three
     * terms gives the central angle, which is scaled by a 6366000 m radius and divided by 1000 to
     * give kilometres. From (0,0) to (0,1) the angle is about 0.017453 rad, which gives about
     * 111.1 km; identical points give 0.
     */
    public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);
        return (6366000 * tt) / 1000;
    }
}
