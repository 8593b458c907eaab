/*
 * Lets a user search one shop's goods by name while keeping that shop's cart bar in step with a
 * local database. onCreate parses the shop passed in the launching intent and wires the views.
 * getHttpData then loads the shop's full goods list into list and posts SUCCESS to handler, which
 * applies the shop's open state, delivery fee and minimum order. Each edit of the search box
 * filters list into queryresult, the list the grid adapter shows. Cart changes arrive as EventBus
 * events typed with this class's name, as messages on the static cartHandler, or as local
 * broadcasts; each path re-reads DBUtil and redraws the bottom bar through queryCartSetBottom.
 */
package com.ixnedor.yh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.ShopSearchGgoodsAdapter;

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

/**
 * @des 描述：店铺内的商品搜索
 */


public class ShopSearchGoodsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RecyclerView specialRcyle;
    /**
     * Full goods list of the shop from the last successful request; Gson replaces it wholesale on
     * each response, and it is the only list the search filter scans.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    private ShopSearchGgoodsAdapter adapter;
    /**
     * Replaced in onCreate by the parsed intent extra, or set to null when parsing fails; the
     * SUCCESS handler and the pay button do nothing while it is null.
     */
    private SpecialBean.MsgBean.Shop shopBean=new SpecialBean.MsgBean.Shop();
    /**
     * Current search hits; the same list object is handed to the adapter in initView, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> queryresult = new ArrayList<>();
    //数据加载失败
    private static final int ERROR = 0;
    /**
     * Message codes for handler; an ERROR message carries its toast text in obj.
     */
    private static final int SUCCESS = 1;
    /**
     * Key for every DBUtil cart query here, and the shop sent in the goods request and in cart
     * broadcasts.
     */
    private String shopId = "";
    private String id = "";
    private String ztimg = "";
    private String zttitle = "";
    private View top;
    private LinearLayout orderLlay;
    /**
     * One Intent reused for every grid item click; its extras are overwritten on each click, not
     * cleared.
     */
    private Intent intent = new Intent();
    private RecyclerViewHeader head;
    private TextView unitPriceTv;//单位
    private TextView priceTv;//价格
    private TextView distributionFeeTv;//配送费
    private TextView closeTv;//休息中
    private TextView payTv;//支付
    private TextView cartNumTv;//购物车的商品个数
    private ImageView cartImv;//购物车的图标
    private LinearLayout cartLlay;
    private TextView cartCloseTv;
    private TextView cartEmptyTv;
    private ListView cartLv;
    private CartAdapter cartAdapter;
    private List<CartGoodBean> cartList = new ArrayList<>();
    /**
     * Always two decimals, e.g. 7.5 is shown as "7.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Minimum order parsed from the shop's limitcost in the SUCCESS handler; it stays 0 until
     * then, so before that any cart total counts as enough.
     */
    private double startCost;
    /**
     * Message codes accepted by cartHandler: CART reloads cart state, CART_CLOSE hides the cart
     * panel.
     */
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;
    /**
     * Static so other classes can post CART or CART_CLOSE without a reference to this activity;
     * onDestroy sets it to null, so senders have to check it first.
     */
    public static Handler cartHandler;
    private ImageView specialImv;
    //    添加搜索
    private EditText shopInSearchET;
    private LinearLayout searchokmsg;//找到的页面
    private LinearLayout searcherrmsg;// 没有找到的页面

    /**
     * Action shared by the sender in noticeChageCart and the receiver registered in initView.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输出当前Activity并用来检查当前Activity的正确性。
        Log.e("Activity:",getClass().getName().toString());
        //设置当前Activty的布局视图。
        setContentView(R.layout.activity_shopsearchgoods);
        // 注册订阅者
        EventBus.getDefault().register(this);
        mContext = this;
        shopId =getIntent().getStringExtra("shopId");
        String shopstr=getIntent().getStringExtra("shopstr");
        // Gson returns null for a null string, so a missing extra makes the log line throw; any
        // parse or null failure ends with shopBean null.
        try {
            Gson gson=new Gson();
            shopBean=gson.fromJson(shopstr, SpecialBean.MsgBean.Shop.class);
            Log.e("错误",shopBean.getOpentype()+"营业类型");
        }catch (Exception e){
            shopBean=null;
        }
        // Order matters: initLiner and initColor use the views and adapter built in initView, and
        // the reply to getHttpData writes to the bottom-bar views.
        initView();
        initLiner();
        initColor();
        getHttpData();

    }




    /**
     * Picks the cart icon by the inherited colorName suffix, falling back to the plain icon for
     * null or any other name, then tints the pay button and price with the inherited color string,
     * which Color.parseColor must be able to read.
     */
    private void initColor() {
        //初期化购物车图标
        if(colorName!=null){
            if (colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            } else if (colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        }else{
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }
        payTv.setBackgroundColor(Color.parseColor(color));
        priceTv.setTextColor(Color.parseColor(color));
    }

    /**
     * Must run after initView, because the adapter and the clicked views are created there.
     */
    private void initLiner() {
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        adapter.setOnItemClickListener(new ShopSearchGgoodsAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes queryresult, the list the adapter shows, not the full list.
                intent.putExtra("goodId",queryresult.get(position).getId());
                intent.putExtra("shopId",shopId);
                intent.setClass(mContext, GoodInformationActivity.class);
                startActivity(intent);
            }
        });
//        添加搜索监听
        shopInSearchET.addTextChangedListener(watcher);
    }
//添加事件监听
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds queryresult by case-sensitive substring match on each good's name, e.g.
            // typing "apple" over "apple juice", "green apple" and "banana" keeps the first two,
            // while "Apple" keeps none. Empty text yields no hits, so the not-found panel shows
            // instead of the whole list.
            String newstr = shopInSearchET.getText().toString();
            queryresult.clear();
//            循环输入框的事件获取到的值与list内的内容进行比较查找
           if(!newstr.equals("")){
               for (int i = 0; i < list.size(); i++) {
                   SpecialBean.MsgBean.GoodsinfoBean newbean = list.get(i);
                   if (newbean.getName().contains(newstr)) {
                       queryresult.add(newbean);
                   }
               }
           }
            // With hits both message panels are hidden and the grid alone shows them; with none
            // only the not-found panel is shown.
            if (queryresult.size() > 0) {
                searchokmsg.setVisibility(View.GONE);
                searcherrmsg.setVisibility(View.GONE);
            } else {
                searcherrmsg.setVisibility(View.VISIBLE);
                searchokmsg.setVisibility(View.GONE);
            }
            adapter.setDatas(queryresult);
        }
    };

    private void initView() {
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        specialRcyle = (RecyclerView) findViewById(R.id.reyle_special);
        // Results are laid out two per row.
        GridLayoutManager gridManager = new GridLayoutManager(mContext, 2);
        specialRcyle.setLayoutManager(gridManager);
        // The adapter gets queryresult itself, so later changes to that list are what the grid
        // displays.
        adapter = new ShopSearchGgoodsAdapter(queryresult, mContext);
        specialRcyle.setAdapter(adapter);
        searchokmsg = (LinearLayout) findViewById(R.id.searchokmsg);
        searcherrmsg = (LinearLayout) findViewById(R.id.searcherrmsg);

        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopSearchGoodsActivity.this.finish();

            }
        });
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopSearchGoodsActivity.this.finish();
            }
        });
        orderLlay = (LinearLayout) findViewById(R.id.llay_order);
        //添加单位标识
        unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        //我的钱数量
        priceTv = (TextView) findViewById(R.id.tv_price);
        //配送费
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        //关闭可能就是修改为休息中样式
        closeTv = (TextView) findViewById(R.id.tv_close);
        //购物车显示内容
        payTv = (TextView) findViewById(R.id.tv_pay);
        //购物车内数量
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        //购物车图标
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        //购物车列表的布局
        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        //关闭
        cartCloseTv = (TextView) findViewById(R.id.tv_cart_close);
        //去清空
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        //购物车列表
        cartLv = (ListView) findViewById(R.id.lv_cart);

        cartAdapter = new CartAdapter(mContext, cartList, "ShopSearchGoodsActivity");
        cartLv.setAdapter(cartAdapter);
        unitPriceTv.setText(myApp.getMoneysign());
        shopInSearchET = (EditText) findViewById(R.id.shopinsearchet);
        // cartHandler is bound to the main thread's looper, so posts from other classes are
        // handled here on the UI thread.
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CART:{
                       // noticeChageCart already refreshes the bottom bar; the panel list is
                       // reloaded only when the panel is open, since opening it in onClick reloads
                       // it anyway.
                       noticeChageCart("1");
                        queryCartSetBottom();
                        if (cartLlay.getVisibility() == View.VISIBLE) {
                            cartList = DBUtil.queryShopData(mContext, shopId);
                            cartAdapter.setData(cartList);
                        }
                    }

                    break;
                    case CART_CLOSE:{
                        // Tells other screens to close their cart panels before closing this one.
                        noticeChageCart("2");
                        cartLlay.setVisibility(View.GONE);
                    }
                    break;
                }

                return false;
            }
        });


        // The receiver listens for cart broadcasts from other screens and stays registered until
        // onDestroy.
        broadcastManager= LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        cartChangeReceriver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver","xxxxxx");
                if(!isFinishing()){
                    try {
                                String Sourceactivity = intent.getStringExtra("from");
                                if(Sourceactivity==""){

                                }else{
                                    // Broadcasts tagged with this class as sender are skipped, so
                                    // the screen does not react to its own noticeChageCart. A
                                    // missing from or dostyle extra makes equals throw, and the
                                    // empty catch drops that broadcast.
                                    if(!Sourceactivity.equals("ShopSearchGoodsActivity")){
                                        String dostyle = intent.getStringExtra("dostyle");
                                        Log.e("BroadcastReceiver","dostyle:"+dostyle);
                                     // "1" means the cart contents changed, so the bar and grid
                                     // are redrawn; "2" means the cart panel should close.
                                     if(dostyle.equals("1")){
                                         queryCartSetBottom();
                                         adapter.notifyDataSetChanged();
                                    }else if(dostyle.equals("2")){
                                         cartLlay.setVisibility(View.GONE);
                                     }
                                    }
                                }
                            } catch (Exception e) {
                            }


                }
            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver,intentFilter);
    }
    /**
     * Broadcasts the change with this shop's id and this class as sender, then redraws the local
     * bottom bar.
     */
    private void noticeChageCart(String dostyle) {
        //添加、删除后向其他店铺发送的广播，提示其他店铺进行相关修改。
        Intent intent=new Intent(receiverNoticeStr);
        intent.putExtra("shopid",""+shopId);
        intent.putExtra("from","ShopSearchGoodsActivity");
        intent.putExtra("dostyle",dostyle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        queryCartSetBottom();
    }

    private void queryCartSetBottom() {
        // Runs only while priceTv is visible, which the SUCCESS handler turns off for open type 0,
        // 1 or 4, so a closed shop's bar is left unchanged.
        if (priceTv.getVisibility() == View.VISIBLE) {
            int count = DBUtil.queryShopCount(mContext, shopId);
            Log.e("数量","showshu"+count);
            cartNumTv.setText("" + count);
            // A non-empty cart shows the count badge and the theme-colored icon; an empty one
            // hides the badge and shows the grey icon.
            if (count > 0) {
                cartNumTv.setVisibility(View.VISIBLE);
                if(colorName!=null){
                    if (colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    } else {
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                }else{
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }

            } else {
                cartNumTv.setVisibility(View.GONE);
                cartImv.setBackgroundResource(R.drawable.cargary);

            }
            double cartjscost = DBUtil.queryShopPrice(mContext, shopId);
            if (cartjscost > 0) {
                priceTv.setText(df.format(cartjscost));
            } else {
                priceTv.setText("0.00");
            }
            // Pay is enabled once the total reaches startCost; otherwise it shows the shortfall,
            // e.g. startCost 20 and total 12.5 give the worse text, "7.50" and the money name.
            if (cartjscost > startCost || cartjscost == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse)+ df.format(startCost - cartjscost) + myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }

        }
    }
//获取的网络端的数据
    public void getHttpData() {
        // uid and pass come from the same userInfo preferences the pay button checks for login.
        SharedPreferences userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = userinfo.getString("uid", "");
        String pwd = userinfo.getString("pass", "");


        // The password travels only in the POST form body; uid, shop and location go in the query
        // string.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopallgoods&shopid=" + shopId+ "&datatype=json" + "&lat="
                + myApp.getLat() + "&lng=" + myApp.getLng()+"&uid="+uid;
        // 日志中不输出密码
        Log.e("url--special", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", pwd);
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {

            @Override
            public void onReqSuccess(Object result) {
                Log.e("special--result", result.toString());
                Message message = new Message();
                try {
                    // The old list is cleared before parsing so a failed response leaves no stale
                    // goods to search.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    // JSONObject.getString also turns a JSON boolean false into "false", so either
                    // form counts as success.
                    if (error.equals("false")) {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        JSONArray goodsinfo = msg.getJSONArray("goodsinfo");
                        Gson gson = new Gson();
                        // Gson builds a new list from the goodsinfo array; SUCCESS then refreshes
                        // the shop state on the handler's thread.
                        list = gson.fromJson(goodsinfo.toString(), new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>() {}.getType());
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        message.what = ERROR;
                        // The server's msg value becomes the toast text shown by the ERROR case.
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON shows the data-format error toast
                    // instead.
                    message.what = ERROR;
                    message.obj = getString(R.string.data_format_erroe);
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);


            }
        });

    }
//消息处理
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS: {

                    if (shopBean != null) {
                        //不营业是0;：1 店铺关闭 ；4 休息中
                        if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1 || shopBean.getOpentype() == 4) {
                            cartImv.setVisibility(View.GONE);//购物车图标
                            unitPriceTv.setVisibility(View.GONE);//可用钱的单位
                            priceTv.setVisibility(View.GONE);//钱数
                            distributionFeeTv.setVisibility(View.GONE);//配送费
                            closeTv.setVisibility(View.VISIBLE);//休息中
                            cartNumTv.setVisibility(View.GONE);//购物车数量
                            orderLlay.setAlpha(0.9f);//LinearLayout布局的透明度
                        } else {
                            cartImv.setVisibility(View.VISIBLE);
                            unitPriceTv.setVisibility(View.VISIBLE);
                            priceTv.setVisibility(View.VISIBLE);
                            distributionFeeTv.setVisibility(View.VISIBLE);
                            closeTv.setVisibility(View.GONE);
                            cartNumTv.setVisibility(View.VISIBLE);
                            orderLlay.setAlpha(1.0f);
                        }
                        // The open name shown on pay stays only for closed shops; for open ones
                        // queryCartSetBottom below overwrites it, because priceTv is then visible.
                        payTv.setText(shopBean.getOpenName());
                        //配送费
                        if (shopBean.getPscost().equals("0")) {
                            distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) +  myApp.getMoneysign() + "0");
                        } else {
                            distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + myApp.getMoneysign()+ shopBean.getPscost());
                        }
                        // limitcost must parse as a double; it sets the threshold
                        // queryCartSetBottom compares the cart total against.
                        startCost = Double.parseDouble(shopBean.getLimitcost());
                        // Redisplays the current hits; on the first load this is empty until the
                        // user types.
                        adapter.setDatas(queryresult);
                        queryCartSetBottom();
                    }
                }
                break;

                case ERROR: {
                    // obj is the server message or the data-format error string set in
                    // getHttpData.
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());

                }
            }
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:

                // Nothing happens while the shop could not be parsed; open type 1 means closed, 0
                // or 4 resting, and only other types reach checkout.
                if (shopBean != null) {
                    if (shopBean.getOpentype() == 1) {

                        ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    } else if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 4) {
                        ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    } else {
                        // The badge text as written by queryCartSetBottom, "0" when this shop's
                        // cart is empty.
                        if (cartNumTv.getText().equals("0")) {
                            ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                        } else {
                            SharedPreferences userinfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            String uid = userinfo.getString("uid", "");
                            // Without a stored uid the login screen opens with request code 1,
                            // handled in onActivityResult.
                            if (uid.equals("")) {
                                Intent intnt = new Intent(mContext, LoginActivity.class);
                                startActivityForResult(intnt, 1);
                            } else {
                                Intent intent = new Intent(mContext, CarOrderActivity.class);
                                intent.putExtra("shopid", shopId);
                                intent.putExtra("shopname", shopBean.getShopname());
                                startActivity(intent);
                            }
                        }
                    }
                }


                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // Removes all cart rows for this shop only, then hides the panel.
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                // The "1" broadcast makes other screens refresh; the local bar and grid are then
                // redrawn.
                noticeChageCart("1");
                queryCartSetBottom();
                adapter.notifyDataSetChanged();
                break;
            case R.id.imv_cart:
                // Opens only when the panel is hidden and the badge is visible, reloading rows
                // from DBUtil first; any other state closes it.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login started from the pay button; result code 1 continues
        // straight to the order screen with the same extras.
        if (requestCode == 1) {
            if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("shopid", shopId);
                intent.putExtra("shopname", shopBean.getShopname());
                intent.setClass(mContext, CarOrderActivity.class);
                startActivity(intent);
            }
        }
    }
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // Only events typed with this class's name are handled, so cart events meant for other
        // screens are ignored.
        if (event.getType().equals("ShopSearchGoodsActivity")) {
            String goodId = event.getMessage().getGoodId();
            String formatId = event.getMessage().getFormatId();
            String operation = event.getMessage().getCartOperation();
            String cost = event.getMessage().getCost();
            // addCart and delCart change the database through CartChange; any other operation
            // skips that but still refreshes.
            if (operation.equals("addCart")) {//添加购物车
                CartChange.addFormCart(context, goodId, formatId);
            } else if (operation.equals("delCart")) {
                CartChange.detCart(context, goodId, formatId, cost);
            }

            //在此处更新购物车列表
            cartList=DBUtil.queryShopData(context,shopId);
            cartAdapter.setData(cartList);

            queryCartSetBottom();
            // SUCCESS reapplies the shop state and calls queryCartSetBottom again on the handler's
            // thread.
            handler.sendEmptyMessage(SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销订阅者
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
        if (cartHandler != null) {
            cartHandler.removeCallbacksAndMessages(null);
        }
        // Classes that read the static handler after this find null instead of a destroyed
        // activity.
        cartHandler = null;

    }

    /**
     * Both are set in initView and released in onDestroy.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver cartChangeReceriver;
}
