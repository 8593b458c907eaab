/*
 * Shows one shop's special-offer goods in a two-column grid under a header image, with a bottom
 * cart bar backed by a local database. onCreate reads the shop and topic ids from the intent,
 * builds the views, adapters, cart handler and broadcast receiver, then getHttpData fetches the
 * topic; its callback parses the shop, goods, title and image and posts SUCCESS to handler, which
 * lays out the bottom bar on the main looper. Cart changes arrive three ways: EventBus events of
 * type "Special", CART and CART_CLOSE messages on the static cartHandler, and local broadcasts
 * from other screens. Every cart change ends in queryCartSetBottom, which recomputes the badge,
 * total and pay button from the database.
 */
package com.ixnedor.yh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.SpecialAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CartChange;
import util.EventCartMessage;
import util.RequestManager;

public class SpecialActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message codes for cartHandler: CART refreshes the bar and the open cart list, CART_CLOSE
     * hides the cart panel.
     */
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;
    /**
     * Static and reassigned in every initView call, so messages posted to it reach the most
     * recently created instance of this screen.
     */
    public static Handler cartHandler;
    private Context mContext;
    private LinearLayout ll_special_ziqu;
    private RecyclerView specialRcyle;
    /**
     * Goods shown in the grid; item clicks index into it by position, and a successful load
     * replaces it with the parsed list before it is handed to the adapter.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    private SpecialAdapter adapter;
    /**
     * Codes for handler: ERROR carries the server's msg text for a toast, SUCCESS triggers the
     * full shop and cart layout.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private RecyclerViewHeader head;
    private ImageView specialImv;
    private View top;
    /**
     * Empty until a load succeeds; its opentype, pscost, limitcost, is_ziti and shopname drive the
     * bottom bar, the pay rules and the order screen.
     */
    private SpecialBean.MsgBean.Shop shopBean = new SpecialBean.MsgBean.Shop();
    private LinearLayout orderLlay;
    //特价商品相关
    private TextView unitPriceTv;
    private TextView priceTv;
    private TextView distributionFeeTv;
    private TextView closeTv;
    private TextView payTv;
    private ImageView cartImv;
    private TextView cartNumTv;
    private LinearLayout cartLlay;
    private ListView cartLv;
    private TextView cartCloseTv;
    private TextView cartEmptyTv;
    private CartAdapter cartAdapter;
    /**
     * Both ids come from intent extras in onCreate and are sent as shopid and id in the request
     * URL; shopId also keys every cart query.
     */
    private String shopId = "";
    private String id = "";
    private String ztimg = "";
    private String zttitle = "";
    /**
     * Minimum order amount parsed from limitcost; it stays 0 until the first successful load, so
     * before then any cart total meets it.
     */
    private double startCost;

    /**
     * Reused for every goods click, so each click overwrites the same goodId and shopId extras.
     */
    private Intent intent = new Intent();
    private List<CartGoodBean> cartList = new ArrayList<>();

    /**
     * Two fixed decimals, e.g. 12.5 is shown as "12.50" and 7 as "7.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cartChangeReceriver;
    /**
     * Action shared by noticeChageCart and the receiver registered in initView.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
    private boolean firstLoadingCart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_special);
        // Registered before any event can target this screen and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        shopId = getIntent().getStringExtra("shopId");
        id = getIntent().getStringExtra("id");

        // initView must run first: initLiner needs the adapter and views it creates, and initColor
        // needs cartImv and payTv.
        initView();
        initLiner();
        initColor();
        getHttpData();
    }

    /**
     * Picks the cart icon from ShopGoodListActivity.colorName, falling back to the default box
     * when it is null or unknown, and tints the pay button and price with
     * ShopGoodListActivity.color.
     */
    private void initColor() {
        //店铺的颜色选择
        if(ShopGoodListActivity.colorName!=null){
            if(ShopGoodListActivity.colorName.equals("_green")){
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            }else if(ShopGoodListActivity.colorName.equals("_yellow")){
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            }else{
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        }else{
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
        priceTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
    }

    private void initLiner() {
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        // Opens the goods detail screen for the tapped item, passing its id and the current shop
        // id.
        adapter.setOnItemClickListener(new SpecialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("goodId",list.get(position).getId());
                intent.putExtra("shopId",shopId);
                intent.setClass(mContext,GoodInformationActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        head = (RecyclerViewHeader) findViewById(R.id.header);
        specialRcyle = (RecyclerView) findViewById(R.id.reyle_special);
        GridLayoutManager gridManager = new GridLayoutManager(mContext,2);
        specialRcyle.setLayoutManager(gridManager);
        adapter = new SpecialAdapter(list,mContext);
        specialRcyle.setAdapter(adapter);
        specialImv = (ImageView) findViewById(R.id.imv_special);
        // Attaches the header holding the topic image to the grid so it scrolls with the goods.
        head.attachTo(specialRcyle,true);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderLlay = (LinearLayout) findViewById(R.id.llay_order);
        unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        priceTv = (TextView) findViewById(R.id.tv_price);
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        closeTv = (TextView) findViewById(R.id.tv_close);
        payTv = (TextView) findViewById(R.id.tv_pay);
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        cartCloseTv = (TextView) findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) findViewById(R.id.lv_cart);
        ll_special_ziqu = (LinearLayout) findViewById(R.id.ll_special_ziqu);
        cartAdapter = new CartAdapter(mContext,cartList,"Special");
        cartLv.setAdapter(cartAdapter);
        unitPriceTv.setText(myApp.getMoneysign());
        // Messages are ignored once the screen is finishing. CART first broadcasts dostyle "1" to
        // other screens, refreshes the bar, and reloads the cart list from the database only while
        // the panel is open.
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(!isFinishing()) {
                    switch (msg.what) {
                        case CART:
                            noticeChageCart("1");
                            queryCartSetBottom();
                            if (cartLlay.getVisibility() == View.VISIBLE) {
                                cartList = DBUtil.queryShopData(mContext, shopId);
                                cartAdapter.setData(cartList);
                            }
                            break;
                        case CART_CLOSE:
                            cartLlay.setVisibility(View.GONE);
                            break;
                    }
                }
                // Returning false lets the Handler's own handleMessage run afterwards.
                return false;
            }
        });
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        // Skips broadcasts this screen sent itself (from is "SpecialActivity"); dostyle "1"
        // refreshes the bar and grid, "2" hides the cart panel. A missing extra throws inside the
        // try and the empty catch drops that broadcast.
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver","xxxxxx");
                if(!isFinishing()){
                    try {
                        String Sourceactivity = intent.getStringExtra("from");
                        if(Sourceactivity!="" && !Sourceactivity.equals("SpecialActivity")){
                            String dostyle = intent.getStringExtra("dostyle");
                            Log.e("BroadcastReceiver","dostyle:"+dostyle);
                            if(dostyle.equals("1")) {
                                queryCartSetBottom();
                                adapter.notifyDataSetChanged();
                            }else if(dostyle.equals("2")){
                                cartLlay.setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }
        };
        // Unregistered in onDestroy to match this registration.
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }

    /**
     * Tells other screens the cart of this shop changed, tagging the broadcast with this screen's
     * name so its own receiver ignores it, then refreshes the local bar.
     */
    private void noticeChageCart(String dostyle){
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid",""+shopId);
        intent.putExtra("from","SpecialActivity");
        intent.putExtra("dostyle",dostyle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        queryCartSetBottom();
    }
    /**
     * Runs only while the price is visible, which after a load means the shop is open (opentype
     * not 0, 1 or 4). The item count sets the badge and a coloured or grey icon, and the summed
     * price sets the total.
     */
    private void queryCartSetBottom(){
        if(priceTv.getVisibility()==View.VISIBLE) {
            int count = DBUtil.queryShopCount(mContext, shopId);
            cartNumTv.setText("" + count);
            if (count > 0) {
                //数量不等于0，显示数量小计
                cartNumTv.setVisibility(View.VISIBLE);
                //店铺的颜色选择
                if(colorName!=null){
                    if(colorName.equals("_green")){
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    }else if(colorName.equals("_yellow")){
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    }else{
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                }else{
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                //等于0 就不显示数量小计
                cartImv.setBackgroundResource(R.drawable.cargary);
                cartNumTv.setVisibility(View.GONE);
            }
            double cartjscost = DBUtil.queryShopPrice(mContext, shopId);
            if (cartjscost > 0.0) {
                priceTv.setText(df.format(cartjscost));
            } else {
                priceTv.setText("0.00");
            }
            // 达到起送价才可以去支付
            if (cartjscost > startCost || cartjscost==startCost) {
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
    public void getHttpData() {
        // Query carries the shop id, topic id and the stored latitude and longitude, and asks for
        // JSON.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopzcinfo&shopid=" +shopId +"&id="+id+ "&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng();
        Log.e("url--special",url);

        HashMap<String, String> paramsMap = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_GET, paramsMap,
                new RequestManager.ReqCallBack<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        Log.e("special--result", result.toString());
                        Message message = new Message();
                        try {
                            // The old goods are dropped before parsing, so a failed parse leaves
                            // the list empty.
                            list.clear();
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // The server's error flag is compared as the text "false"; anything
                            // else is treated as an error and its msg is shown.
                            if (jsonObject.getString("error").equals("false")) {
                                JSONObject msgObject = jsonObject.getJSONObject("msg");
                                ztimg = msgObject.getString("ztimg");
                                zttitle = msgObject.getString("zttitle");
                                JSONObject shopObject = msgObject.getJSONObject("shop");
                                shopBean = new Gson().fromJson(shopObject.toString(), SpecialBean.MsgBean.Shop.class);
                                JSONArray goodsinfoArray = msgObject.getJSONArray("goodsinfo");
                                list = new Gson().fromJson(goodsinfoArray.toString(), new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>() {
                                }.getType());
                                // Parsed fields are stored before this message, so handler reads
                                // them already filled in.
                                handler.sendEmptyMessage(SUCCESS);

                            } else {
                                message.what = ERROR;
                                message.obj = jsonObject.get("msg");
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String result) {
                        // Network failures are only logged and leave the screen unchanged.
                        Log.e("result", result);
                    }
                });
    }

    /**
     * Created when the activity is constructed on the main thread, so both codes are processed
     * there regardless of which thread the request callback used.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    String ziti = shopBean.getIs_ziti();
                    Log.i("获取到到了自取的状态","自取的状态为:"+shopBean.getIs_ziti());
                    // The self-pickup row shows only when is_ziti is exactly "1"; equals on the
                    // literal also handles a null value.
                    if("1".equals(ziti)){
                        ll_special_ziqu.setVisibility(View.VISIBLE);
                    }else{
                        ll_special_ziqu.setVisibility(View.GONE);
                    }
                    // Opentype 0 or 1 (closed) and 4 (resting) hide the price, fee, badge and cart
                    // icon, show the closed label and dim the bar to 0.9 alpha; any other value
                    // shows the shopping parts.
                    if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1 || shopBean.getOpentype() == 4) {
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        cartNumTv.setVisibility(View.GONE);
                        orderLlay.setAlpha(0.9f);
                    } else {
                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        cartNumTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha(1.0f);
                    }
                    // Shows the shop's open-state name; when the price is visible,
                    // queryCartSetBottom at the end replaces it with the pay or shortfall text.
                    payTv.setText(shopBean.getOpenName());
                    // A fee of "0" hides the delivery fee line; otherwise it reads as the fee
                    // label, currency sign and amount.
                    if (shopBean.getPscost().equals("0")) {
                        distributionFeeTv.setVisibility(View.GONE);
                    } else {
                        distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + myApp.getMoneysign() + shopBean.getPscost());
                    }
                    // limitcost must be numeric text, since parseDouble throws otherwise; this is
                    // the threshold queryCartSetBottom compares totals with.
                    startCost = Double.parseDouble(shopBean.getLimitcost());

                    setHeaderTitle(top, zttitle);
                    Glide.with(mContext).load(ztimg).placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher).fitCenter()
                                    .crossFade().into(specialImv);
                    // Hands the freshly parsed goods to the grid, then the bar is recomputed
                    // against the new minimum.
                    adapter.setDatas(list);
                    queryCartSetBottom();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pay:
                // Checks run in order: closed shop, resting shop, empty cart (badge text "0"),
                // then login. A missing uid opens login with request code 1, handled in
                // onActivityResult.
                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                } else if (shopBean.getOpentype() == 4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                } else if (cartNumTv.getText().equals("0")) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                } else {
                    //判断用户是否已经登录
                    String usid = mContext.getSharedPreferences(
                            "userInfo", Context.MODE_PRIVATE).getString("uid","");
                    if(usid.equals("")){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent,1);
                    }else{
                        Intent intent = new Intent(mContext, CarOrderActivity.class);
                        intent.putExtra("shopid", shopId);
                        intent.putExtra("shopname", shopBean.getShopname());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // The shop's rows are deleted first so the broadcast and the refresh that follow
                // both read the emptied cart.
                DBUtil.deleteDataFormShopId(mContext, shopId);//首先清除数据库里的数据
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                adapter.notifyDataSetChanged();
                break;
            case R.id.imv_cart:
                // Opens the panel only when it is closed and the badge is visible, i.e. the shop
                // is open and the cart has items; every other tap hides it.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility()==View.VISIBLE) {
                    cartList = DBUtil.queryShopData(mContext, shopId);
                    cartAdapter.setData(cartList);
                    cartLlay.setVisibility(View.VISIBLE);
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // A login result of 1 continues to the order screen with the same extras as the logged-in
        // path in onClick.
        if(requestCode== 1){
            if(resultCode==1){
                Intent intent = new Intent();
                intent.putExtra("shopid", shopId);
                intent.putExtra("shopname", shopBean.getShopname());
                intent.setClass(mContext,CarOrderActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Handles only events typed "Special", matching the tag given to this screen's CartAdapter.
     * The cart row is added or removed, the list reloaded, the bar refreshed, and SUCCESS
     * re-posted so the shop layout and grid are rebuilt.
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event){
        if(event.getType().equals("Special")) {
            String goodId = event.getMessage().getGoodId();
            String formatId = event.getMessage().getFormatId();
            String operation = event.getMessage().getCartOperation();
            String cost = event.getMessage().getCost();
            if (operation.equals("addCart")) {
                CartChange.addFormCart(context, goodId, formatId);
            } else if (operation.equals("delCart")) {
                CartChange.detCart(context, goodId, formatId, cost);
            }
            cartList = DBUtil.queryShopData(context, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
            handler.sendEmptyMessage(SUCCESS);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both registrations made during creation so no event or broadcast reaches a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
    }
}
