/*
 * Shows one shop's goods with a left category list, an optional horizontal subcategory strip (when
 * shopType is not "0") and a bottom cart bar whose figures come from the local database through
 * DBUtil. onCreateView binds the views, builds the adapters and listeners and then requests the
 * shop data over HTTP. The request callback parses the response into the temporary lists and posts
 * GOOD_SUCCESS to a Handler, which sets up the bar for the shop's open state, fills the categories
 * and adds a SortDetailFragment for the goods. Cart changes arrive through EventBus events, local
 * broadcasts on one shared action and cartHandler messages, and most of them end in
 * queryCartSetBottom, which recomputes the count, the total and whether checkout is allowed
 * against the minimum order. Category clicks and the detail fragment's check callbacks keep the
 * list or strip selection and the detail scroll position in step, using isMoved and
 * targetPosition.
 */
package frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.GoodListBean;
import bean.ShopLeftBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.CarOrderActivity;
import com.ixnedor.yh.CarOrderActivity2;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.GoodClassificationAdapter;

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

import test1.CheckListener;
import test1.ItemHeaderDecoration;
import test1.RvListener;
import test1.SortDetailFragment;

import util.CartChange;
import util.EventCartMessage;
import util.RequestManager;

public class FragmentShop extends Fragment implements CheckListener ,View.OnClickListener {
    /**
     * These three are static, so every FragmentShop shares them and the latest newInstance call
     * decides them all. The rest of the class reads these statics, never the arguments bundle, and
     * shopType is not put in the bundle at all.
     */
    private static String shopId = "0";
    private static String type = "single";
    private static String shopType = "0";

    public static TextView cartNumTv;
    public static ImageView cartImv;
    private Context mContext;
    private View view;
    public static LinearLayout orderLlay;
    private RecyclerView leftClassificationRcyle;
    private RecyclerView topClassificationRcyle;
    private LinearLayout rv_top2;
    private GoodClassificationAdapter leftClassificationAdapter;
    private GoodClassificationAdapter topClassificationAdapter;
    /**
     * Top-level categories shown in the left list. With shopType "1" these are the goods entries
     * whose parent_id is "0"; with any other shopType every goods entry lands here.
     */
    private List<ShopLeftBean> leftClassificationTitle = new ArrayList<>();
    /**
     * The subcategories currently in the strip, refilled from topTempClassificationTitle with only
     * the children of the selected left category.
     */
    private List<ShopLeftBean> topClassificationTitle = new ArrayList<>();
    private List<ShopLeftBean> topTempClassificationTitle = new ArrayList<>();
    /**
     * goodTempList holds every element of the response's goods array as parsed by Gson; goodList
     * is the subset handed to the detail fragment and indexed by the scroll-offset sums in
     * setChecked and setTopChecked.
     */
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodList = new ArrayList<>();
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodTempList = new ArrayList<>();
    private ListView cartLv;
    private GoodListBean.MsgBean.ShopBean shopBean = new GoodListBean.MsgBean.ShopBean();
    private LinearLayout cartLlay;
    private static final int GOOD_SUCCESS = 0x01;
    private static final int ERROR = 0x00;
    public static final int CART_CLOSE = 5;
    public static final int CART = 4;
    /**
     * Public and static so cart messages with what CART or CART_CLOSE can be posted to the view
     * most recently built by initView.
     */
    public static Handler cartHandler;
    private TextView cartCloseTv;
    private TextView cartEmptyTv;
    private TextView unitPriceTv;
    private TextView priceTv;
    private TextView distributionFeeTv;
    private TextView closeTv;
    private TextView payTv;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mTopLinearLayoutManager;
    /**
     * Set to true when a click drives the detail scroll, so the next scroll-driven check call
     * clears it once instead of overwriting the selection the click just made.
     */
    private boolean isMoved;
    private int targetPosition;
    private SortDetailFragment mSortDetailFragment;
    private CartAdapter cartAdapter;
    /**
     * Replaced as a whole by each DBUtil.queryShopData result and then passed to
     * cartAdapter.setData, not changed in place.
     */
    private List<CartGoodBean> cartList = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Minimum order total parsed from the shop's limitcost at GOOD_SUCCESS; it stays 0 until then,
     * so any total enables payment before the data arrives.
     */
    private double startCost;
    /**
     * The same action string is used to register the receiver and to send from noticeChageCart, so
     * this fragment hears its own broadcasts and has to filter them by the "from" extra.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
    private BroadcastReceiver cartChangeReceriver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Returned by the strip's touch listener: true consumes every touch so the user cannot drag
     * the strip, and false lets it scroll. The "店铺移动焦点" EventBus message switches it.
     */
    private boolean isflagflag = true;
    /**
     * Static text copy of the fetched shop's opentype, written at GOOD_SUCCESS.
     */
    public static String opentype = "";
    private LinearLayout llshopfragment;


    /**
     * Sets the shared statics and also copies shopid and type into the arguments. Example:
     * newInstance("15", "single", "1") makes every instance load shop 15 with the subcategory
     * strip shown.
     */
    public static FragmentShop newInstance(String shopid, String type, String shopType) {
        FragmentShop fragmentShop = new FragmentShop();
        Log.e("FragmentShop", "type" + type);
        shopId = shopid;
        FragmentShop.type = type;
        FragmentShop.shopType = shopType;
        Bundle args = new Bundle();
        args.putString("shopId", shopid);
        args.putString("type", type);
        fragmentShop.setArguments(args);
        return fragmentShop;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must bind the views before initAdapter, initLiner and
        // initColor use them, and the HTTP request comes last because its result handler touches
        // the adapters and views. The EventBus registration is undone in onDestroy.
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("进入了1*2模式的FrmentOrderss", this.getClass().getName()
                .toString());
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        EventBus.getDefault().register(this);
        mContext = getContext();
        initView();
        initAdapter();
        initLiner();
        initColor();
        getHttpGoodData();
        return view;
    }

    private void initColor() {
        // A colorName of "_green" or "_yellow" picks the matching cart drawable; null or any other
        // value falls back to the plain shopbox.
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName
                    .equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);

            } else if (ShopGoodListActivity.colorName
                    .equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);

            } else {
                cartImv
                        .setBackgroundResource(R.drawable.shopbox);

            }
        } else {
            cartImv
                    .setBackgroundResource(R.drawable.shopbox);

        }

        // Color.parseColor throws IllegalArgumentException unless ShopGoodListActivity.color is a
        // colour string it accepts, such as "#RRGGBB".
        payTv.setBackgroundColor(Color
                .parseColor(ShopGoodListActivity.color));
    }


    private void initLiner() {

        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        // Returning true here marks the touch as consumed, so the RecyclerView never gets it and
        // the strip only moves through moveTopToCenter.
        topClassificationRcyle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isflagflag;
            }
        });
    }

    private void initAdapter() {
        // At this point shopBean is still the default-constructed bean, because the request has
        // not run yet, so both adapters receive that bean's opentype.
        leftClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, leftClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                // With shopType "0" a click jumps the detail list to the group. Otherwise the
                // click swaps the strip and the goods to that category's children through
                // initAdapterLiner.
                if ("0".equals(shopType)) {
                    if (mSortDetailFragment != null) {
                        // isMoved and targetPosition are set before setChecked so the scroll
                        // callback this jump causes does not move the selection again, and the
                        // header tag uses the clicked position.
                        isMoved = true;
                        targetPosition = position;
                        setChecked(position, true);
                    }

                } else {
                    initAdapterLiner(position);

                }
            }
        }, "" + shopBean.getOpentype());
        topClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, topClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                // mSortDetailFragment stays null until createFragment runs after GOOD_SUCCESS, so
                // strip clicks before the data loads do nothing.
                if (mSortDetailFragment != null) {
                    isMoved = true;
                    targetPosition = position;
                    setTopChecked(position, true);
                }

            }
        }, "" + shopBean.getOpentype());
        leftClassificationRcyle.setAdapter(leftClassificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        leftClassificationRcyle.setLayoutManager(mLinearLayoutManager);


        topClassificationRcyle.setAdapter(topClassificationAdapter);
        // One span laid out horizontally gives a single scrolling row. moveTopToCenter sizes its
        // array from getSpanCount, so it reads one first-visible position.
        mTopLinearLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        topClassificationRcyle.setLayoutManager(mTopLinearLayoutManager);
        // Only shops with shopType "1" show the subcategory strip and its container.
        if ("0".equals(shopType)) {
            topClassificationRcyle.setVisibility(View.GONE);
            rv_top2.setVisibility(View.GONE);
        } else {
            topClassificationRcyle.setVisibility(View.VISIBLE);
            rv_top2.setVisibility(View.VISIBLE);
        }
        cartAdapter = new CartAdapter(mContext, cartList, "goodList");
        cartLv.setAdapter(cartAdapter);
    }

    private void initAdapterLiner(int position) {
        // Rebuilds the strip and the goods for the left category at position. Example: if that
        // category's id is "12", only subcategories with parent_id "12" go into the strip and only
        // goods entries with parent_id "12" go into goodList. The strip selection resets to 0, and
        // mSortDetailFragment has to exist because it is called directly.
        topClassificationTitle.clear();
        for (int i = 0; i < topTempClassificationTitle.size(); i++) {
            if (leftClassificationTitle.get(position).getId().equals(topTempClassificationTitle.get(i).getParent_id())) {
                topClassificationTitle.add(topTempClassificationTitle.get(i));
            }
        }
        topClassificationAdapter.setData(topClassificationTitle);
        leftClassificationAdapter.setCheckedPosition(position);
        topClassificationAdapter.setCheckedPosition(0);
        goodList.clear();
        for (int i = 0; i < goodTempList.size(); i++) {
            if (goodTempList.get(i).getParent_id().equals(leftClassificationTitle.get(position).getId())) {
                goodList.add(goodTempList.get(i));
            }
        }
        mSortDetailFragment.setData(goodList);
    }

    private void initView() {
        orderLlay = (LinearLayout) view.findViewById(R.id.llay_order);
        unitPriceTv = (TextView) view.findViewById(R.id.tv_unit_price);
        priceTv = (TextView) view.findViewById(R.id.tv_price);
        distributionFeeTv = (TextView) view.findViewById(R.id.tv_distribution_fee);
        closeTv = (TextView) view.findViewById(R.id.tv_close);
        payTv = (TextView) view.findViewById(R.id.tv_pay);
        cartNumTv = (TextView) view.findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) view.findViewById(R.id.imv_cart);
        leftClassificationRcyle = (RecyclerView) view.findViewById(R.id.rv_left);
        topClassificationRcyle = (RecyclerView) view.findViewById(R.id.rv_top);
        rv_top2 = (LinearLayout) view.findViewById(R.id.rv_top2);
        cartLlay = (LinearLayout) view.findViewById(R.id.llay_cart);
        cartCloseTv = (TextView) view.findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) view.findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) view.findViewById(R.id.lv_cart);
        llshopfragment = (LinearLayout) view.findViewById(R.id.ll_shop_fragment);
        unitPriceTv.setText(BaseActivity.myApp.getMoneysign());
        // Runs on the Looper of the thread that runs initView. Returning false lets the Handler's
        // own handleMessage run as well, as Handler.Callback defines.
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getActivity().isFinishing()) {
                    return false;
                }
                switch (msg.what) {
                    case CART:
                        // CART tells other listeners through a dostyle "1" broadcast and refreshes
                        // the bar. It reloads the cart rows only while the cart panel is open,
                        // because a hidden panel reloads when imv_cart opens it.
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
                return false;
            }
        });
        //注册广播接收器
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //intent过滤器--设置只有指定的Action才行广播接收器才接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);

        // Unregistered in onDestroy.
        cartChangeReceriver = new BroadcastReceiver() {



            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity().isFinishing()) {
                    return;
                }
                try {
                    // Broadcasts sent by noticeChageCart carry from "FragmentShop" and are
                    // skipped, so this fragment does not react to its own notices. Any exception,
                    // such as a NullPointerException from a missing dostyle extra, is caught and
                    // ignored.
                    String Sourceactivity = intent.getStringExtra("from");
                    if (Sourceactivity != "") {
                        if (!Sourceactivity.equals("FragmentShop")) {
                            String dostyle = intent.getStringExtra("dostyle");
                            Log.e("BroadcastReceiver", "dostyle:" + dostyle);
                            // dostyle "1" means the cart changed elsewhere: refresh the bar and
                            // ask the detail fragment to refresh through EventBus. dostyle "2"
                            // only closes the cart panel.
                            if (dostyle.equals("1")) {
                                queryCartSetBottom();
                                EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                            } else if (dostyle.equals("2")) {
                                cartLlay.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }

    private void noticeChageCart(String dostyle) {
        // Receivers filtered on this action get the shop id, this sender's name and the kind of
        // change. The bar is refreshed here as well, so callers do not have to do it themselves.
        Intent intentnew = new Intent(receiverNoticeStr);
        intentnew.putExtra("shopid", "" + shopId);
        intentnew.putExtra("from", "FragmentShop");
        intentnew.putExtra("dostyle", dostyle);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.sendBroadcast(intentnew);
        queryCartSetBottom();
    }

    //eventbus 接受提醒
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // Uses EventBus's default delivery on the posting thread, so the view updates below expect
        // the event to be posted on the main thread. Type "FragmentShop" carries a cart change,
        // and type "店铺移动焦点" carries typeFlag "1" to let the strip scroll or "2" to lock it.
        Log.e("onEventMainThread", "" + event.getType());
        if (event.getType().equals("FragmentShop")) {
            String goodId = event.getMessage().getGoodId();
            String formatId = event.getMessage().getFormatId();
            String operation = event.getMessage().getCartOperation();
            String cost = event.getMessage().getCost();

            // An operation other than "addCart" or "delCart" changes no data but still refreshes
            // the detail adapter, the cart rows and the bar.
            if (operation.equals("addCart")) {
                CartChange.addFormCart(mContext, goodId, formatId);
            } else if (operation.equals("delCart")) {
                CartChange.detCart(mContext, goodId, formatId, cost);
            }
            // Refreshes the detail fragment's static adapter so its rows redraw with the new cart
            // quantities from the database.
            SortDetailFragment.mAdapter.notifyDataSetChanged();

            cartList = DBUtil.queryShopData(mContext, shopId);
            cartAdapter.setData(cartList);

            queryCartSetBottom();
        } else if (event.getType().equals("店铺移动焦点")) {
            String type = event.getTypeFlag();
            if (type.equals("1")) {
                isflagflag = false;
            } else if ("2".equals(type)) {
                isflagflag = true;
            }
        }
    }

    /**
     * Updates the bar only while priceTv is visible, which GOOD_SUCCESS arranges for shops that
     * are open. For closed opentypes only the left adapter is refreshed.
     */
    private void queryCartSetBottom() {
        if (priceTv.getVisibility() == View.VISIBLE) {
            // The badge shows the shop's cart count from the database. A count of 0 greys the cart
            // icon and hides the badge, and imv_cart checks that badge before it opens the panel.
            int count = DBUtil.queryShopCount(mContext, shopId);
            cartNumTv.setText("" + count);
            if (count > 0 && priceTv.getVisibility() == View.VISIBLE) {
                cartNumTv.setVisibility(View.VISIBLE);
                if (ShopGoodListActivity.colorName != null) {
                    if (ShopGoodListActivity.colorName
                            .equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (ShopGoodListActivity.colorName
                            .equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);

                    } else {
                        cartImv
                                .setBackgroundResource(R.drawable.shopbox);
                    }
                } else {
                    cartImv
                            .setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                cartImv.setBackgroundResource(R.drawable.cargary);
                cartNumTv.setVisibility(View.GONE);
            }

            // A total of zero or less is shown as "0.00" instead of being formatted.
            double cartjscost = DBUtil.queryShopPrice(mContext, shopId);
            if (cartjscost > 0) {
                priceTv.setText(df.format(cartjscost));
            } else {
                priceTv.setText("0.00");
            }
            // Payment is enabled when the total is at least startCost. Example: startCost 20 and a
            // total of 12.5 disable it and show the worse text, then "7.50", then the currency
            // name, on a dark grey background.
            if (cartjscost > startCost || cartjscost == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color
                        .parseColor(ShopGoodListActivity.color));

            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse)
                        + df.format(
                        startCost - cartjscost)
                        + BaseActivity.myApp.getMoneyname());
                payTv.setBackgroundColor(Color
                        .parseColor("#3d3d40"));
            }
        }
        // Runs even when the bar is hidden, so the category list redraws with the current cart
        // state.
        leftClassificationAdapter.notifyDataSetChanged();
    }


    public void getHttpGoodData() {
        // A GET request for the shop's categories and goods that passes the shop id and the app's
        // current latitude and longitude. The parameter map stays empty because everything is in
        // the query string.
        String url = BaseActivity.myApp.getWebConfig() + "/index.php?ctrl=app&action=newgetshopnew&shopid="
                + shopId
                + "&ios=marketos&datatype=json" + "&lat="
                + BaseActivity.myApp.getLat() + "&lng="
                + BaseActivity.myApp.getLng();

        Log.e("url--good", url);
        HashMap<String, String> paramsMap = new HashMap<>();
        RequestManager.getInstance(mContext)
                .requestAsyn(url, RequestManager.TYPE_GET, paramsMap, new RequestManager.ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {

                        Log.e("good--result", result.toString());
                        Message message = new Message();
                        try {
                            // The lists are cleared first so that a repeated request does not
                            // append duplicate categories. goodTempList is replaced again further
                            // down anyway.
                            goodTempList.clear();
                            topTempClassificationTitle.clear();
                            leftClassificationTitle.clear();
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // The server reports success as the string "false" in the error field.
                            if (jsonObject.getString("error").equals("false")) {

                                JSONObject msgObject = jsonObject.getJSONObject("msg");
                                JSONObject shopObject = msgObject.getJSONObject("shop");
                                shopBean = new Gson().fromJson(shopObject.toString(), GoodListBean.MsgBean.ShopBean.class);

                                JSONArray goodsArray = msgObject.getJSONArray("goods");
                                // Each element of the goods array serves both as a category record
                                // (name, id, parent_id) and, through Gson below, as a GoodsBean
                                // whose det list sizes drive the scroll offsets. For shopType "0"
                                // every element becomes a left category.
                                if ("0".equals(shopType)) {
                                    for (int i = 0; i < goodsArray.length(); i++) {
                                        ShopLeftBean shopLeftBean = new ShopLeftBean();
                                        shopLeftBean.setName(goodsArray.getJSONObject(i).getString("name"));
                                        shopLeftBean.setIs_zc(goodsArray.getJSONObject(i).getString("is_zc"));
                                        shopLeftBean.setImg(goodsArray.getJSONObject(i).getString("img"));
                                        shopLeftBean.setId(goodsArray.getJSONObject(i).getString("id"));
                                        shopLeftBean.setType("left");
                                        leftClassificationTitle.add(shopLeftBean);
                                    }
                                } else {
                                    for (int i = 0; i < goodsArray.length(); i++) {
                                        // parent_id "0" marks a top-level category for the left
                                        // list. Every other element becomes a strip candidate that
                                        // keeps its parent_id for filtering later.
                                        if (goodsArray.getJSONObject(i).getString("parent_id").equals("0")) {
                                            ShopLeftBean shopLeftBean = new ShopLeftBean();
                                            shopLeftBean.setName(goodsArray.getJSONObject(i).getString("name"));
                                            shopLeftBean.setIs_zc(goodsArray.getJSONObject(i).getString("is_zc"));
                                            shopLeftBean.setImg(goodsArray.getJSONObject(i).getString("img"));
                                            shopLeftBean.setId(goodsArray.getJSONObject(i).getString("id"));
                                            shopLeftBean.setType("left");
                                            leftClassificationTitle.add(shopLeftBean);
                                        } else {
                                            ShopLeftBean shopLeftBean = new ShopLeftBean();
                                            shopLeftBean.setName(goodsArray.getJSONObject(i).getString("name"));
                                            shopLeftBean.setIs_zc(goodsArray.getJSONObject(i).getString("is_zc"));
                                            shopLeftBean.setImg(goodsArray.getJSONObject(i).getString("img"));
                                            shopLeftBean.setId(goodsArray.getJSONObject(i).getString("id"));
                                            shopLeftBean.setParent_id(goodsArray.getJSONObject(i).getString("parent_id"));
                                            shopLeftBean.setType("top");
                                            topTempClassificationTitle.add(shopLeftBean);
                                        }

                                    }
                                }


                                // Maps the whole array, top-level and child entries alike. For
                                // shopType "1", createFragment and initAdapterLiner later keep
                                // only the entries whose parent_id matches the selected left id.
                                goodTempList = new Gson()
                                        .fromJson(
                                                goodsArray
                                                        .toString(),
                                                new TypeToken<List<GoodListBean.MsgBean.GoodsBean>>() {
                                                }.getType());
                                // The views are updated through handler instead of inside this
                                // callback.
                                handler.sendEmptyMessage(GOOD_SUCCESS);

                            } else {
                                // This message carries what 0x00, which the handler's switch
                                // leaves to its default branch, so the server's msg text is not
                                // shown.
                                message.what = 0x00;
                                message.obj = jsonObject.get("msg");
                                handler.sendMessage(message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        Log.e("result", errorMsg);
                    }
                });

    }

    /**
     * Created while the fragment is constructed, so it is bound to that thread's Looper. It only
     * acts while the activity exists and is not finishing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case GOOD_SUCCESS:

                    String is_show_ztimg = shopBean.getIs_ziti();
                    opentype = shopBean.getOpentype() + "";
                    // Opentypes 0, 1 and 4 are the states onClick reports as closed or resting.
                    // For them the price, cart and pay views are hidden, the bar is dimmed, this
                    // shop's stored cart rows are deleted and other listeners are told so.
                    if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1 || shopBean.getOpentype() == 4) {
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        cartImv.setVisibility(View.GONE);
                        orderLlay.setAlpha(0.9f);
                        cartNumTv.setVisibility(View.GONE);
                        payTv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        DBUtil.deleteDataFormShopId(mContext, shopId);
                        cartLlay.setVisibility(View.GONE);
                        noticeChageCart("1");
                        queryCartSetBottom();
                        EventBus.getDefault().post(
                                new EventCartMessage("SortDetailFragment"));

                    } else {
                        // For open shops, is_ziti "1" shows the ll_shop_fragment block.
                        if ("1".equals(is_show_ztimg)) {
                            llshopfragment.setVisibility(View.VISIBLE);
                        } else {
                            llshopfragment.setVisibility(View.GONE);
                        }
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        cartImv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha(1f);
                        cartNumTv.setVisibility(View.VISIBLE);
                        payTv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                    }

                    // For open shops, queryCartSetBottom below overwrites this text with the
                    // payment or shortfall label. For closed ones payTv is hidden.
                    payTv.setText(shopBean.getOpenName());
                    distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + BaseActivity.myApp.getMoneysign() + shopBean.getPscost());

                    // Double.parseDouble throws NumberFormatException for non-numeric text and
                    // NullPointerException for null, and nothing here catches them.
                    startCost = Double.parseDouble(shopBean.getLimitcost());
                    topClassificationTitle.clear();
                    if ("1".equals(shopType)) {
                        // For every subcategory, its id is added to the matching parent's child
                        // list through addChildlistcat, and the strip starts with the children of
                        // the first left category. This needs at least one left category whenever
                        // subcategories exist, because of get(0).
                        for (int m = 0; m < topTempClassificationTitle.size(); m++) {
                            for (int i = 0; i < leftClassificationTitle.size(); i++) {
                                if (leftClassificationTitle.get(i).getId().equals(topTempClassificationTitle.get(m).getParent_id())) {
                                    leftClassificationTitle.get(i).addChildlistcat(topTempClassificationTitle.get(m).getId());
                                }
                            }
                            if (leftClassificationTitle.get(0).getId().equals(topTempClassificationTitle.get(m).getParent_id())) {
                                topClassificationTitle.add(topTempClassificationTitle.get(m));
                            }
                        }
                    }
                    leftClassificationAdapter.setData(leftClassificationTitle);
                    topClassificationAdapter.setData(topClassificationTitle);
                    queryCartSetBottom();
                    // Runs after both adapters have their data, so the new detail fragment's check
                    // callbacks can index them.
                    createFragment();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public void createFragment() {
        // Each call adds a new SortDetailFragment to lin_fragment with add instead of replace. Its
        // goods are the children of the first left category for shopType "1", or every entry
        // otherwise.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        mSortDetailFragment = new SortDetailFragment();
        goodList.clear();
        if ("1".equals(shopType)) {
            for (int i = 0; i < goodTempList.size(); i++) {
                if (goodTempList.get(i).getParent_id().equals(leftClassificationTitle.get(0).getId())) {
                    goodList.add(goodTempList.get(i));
                }
            }
        } else {
            goodList.addAll(goodTempList);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("right", goodList);
        bundle.putString("type", type);
        bundle.putString("shopId", shopId);
        mSortDetailFragment.setArguments(bundle);
        // Registers this fragment as the CheckListener, so the detail list's scroll changes come
        // back through check.
        mSortDetailFragment.setListener(this);
        transaction.add(R.id.lin_fragment, mSortDetailFragment);
        transaction.commit();
    }

    /**
     * 更新RightAdapter中的position，左联动核心代码之一
     */
    private void setTopChecked(int position, boolean isLeft) {
        // isLeft true means a strip click: it selects the item, moves the detail list to the
        // matching row and tags the header with targetPosition. False means the detail list
        // scrolled: a click-caused scroll only clears isMoved, and any other scroll moves the
        // selection. The strip is centred in both cases.
        if (isLeft) {
            topClassificationAdapter.setCheckedPosition(position);
            // The row index is the item count of every earlier group plus one row per earlier
            // group. Example: det sizes 3 and 2 with position 2 give 3 + 2 + 2 = 7.
            int count = 0;
            for (int i = 0; i < position; i++) {
                count += goodList.get(i).getDet().size();
            }
            count += position;
            Log.e("targetPosition", targetPosition + "shezhiweizhi");
            mSortDetailFragment.setData(count);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            if (isMoved) {
                isMoved = false;
            } else {
                topClassificationAdapter.setCheckedPosition(position);
            }
            Log.e("ItemHeaderDecoration", targetPosition + "position");
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveTopToCenter(position);
    }

    /**
     * 将选中的item移动到居中位置
     */
    private void moveTopToCenter(int position) {
        // getChildAt takes an index among the attached children, so the first visible adapter
        // position is subtracted. An item that is off screen gives null and no scroll.
        int[] sss = new int[mTopLinearLayoutManager.getSpanCount()];
        mTopLinearLayoutManager.findFirstVisibleItemPositions(sss);
        //将点击的item移动到中间
        View childAt = topClassificationRcyle.getChildAt(position - sss[0]);
        if (childAt != null) {
            // Scrolls by the child's left edge minus half the strip width, which brings that edge
            // to the centre. Example: left 600 and width 1080 give a scroll of 60 pixels.
            int x = (childAt.getLeft() - topClassificationRcyle.getWidth() / 2);
            topClassificationRcyle.smoothScrollBy(x, 0);
        }
    }

    /**
     *更新RightAdapter中的position，左联动核心代码之一
     */
    private void setChecked(int position, boolean isLeft) {
        // The left-list version of setTopChecked. Row offsets are summed over goodList the same
        // way, for example det sizes 4 and 1 with position 2 give 4 + 1 + 2 = 7.
        if (isLeft) {
            leftClassificationAdapter.setCheckedPosition(position);
            int count = 0;
            for (int i = 0; i < position; i++) {
                count += goodList.get(i).getDet().size();
            }
            count += position;
            mSortDetailFragment.setData(count);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            if (isMoved) {
                isMoved = false;
            } else {
                leftClassificationAdapter.setCheckedPosition(position);
            }
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveToCenter(position);
    }


    /**
     * @param position 将选中的item移动到居中位置
     */
    private void moveToCenter(int position) {
        //将点击的item移动到中间

        View childAt = leftClassificationRcyle.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        // childAt is the clicked row found by its offset from the first visible position, and it
        // is null when that row is off screen. The vertical scroll brings its top edge to the
        // middle, so top 900 in a 1200-pixel list scrolls by 300.
        if (childAt != null) {
            int y = (childAt.getTop() - leftClassificationRcyle.getHeight() / 2);
            leftClassificationRcyle.smoothScrollBy(0, y);
        }
    }

    /**
     * Called by SortDetailFragment, and its isScroll value is passed on as isLeft. shopType "0"
     * moves the left list; every other shopType moves the strip.
     */
    @Override
    public void check(int position, boolean isScroll) {
        if ("0".equals(shopType)) {
            setChecked(position, isScroll);
        } else {
            setTopChecked(position, isScroll);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // Pay checks run in order: closed (opentype 1), resting (0 or 4), then an empty
                // cart badge. Only then is the login checked.
                if (shopBean.getOpentype() == 1) {
                    //店铺打样
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    return;
                }
                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    return;
                }
                if (cartNumTv.getText().equals("0")) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    return;
                }

                // An empty uid in the userInfo preferences counts as logged out. A login result of
                // request code 1 with result code 1 continues to the order screen in
                // onActivityResult.
                SharedPreferences userData = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String userId = userData.getString("uid", "");
                if (userId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);

                    startActivityForResult(intent, 1);
                } else {
                    String isFromZiTi = ShopGoodListActivity.isFromZiTi;
                    Intent intent = new Intent();
                    // isFromZiTi "0" opens CarOrderActivity2, and any other value, null included,
                    // opens CarOrderActivity.
                    if ("0".equals(isFromZiTi)) {//是否是自提模式
                        intent.setClass(getActivity(), CarOrderActivity2.class);
                    } else {
                        intent.setClass(getActivity(), CarOrderActivity.class);
                    }
                    intent.putExtra("shopid", shopId);
                    intent.putExtra("shopname", shopBean.getShopname());
                    startActivity(intent);
                }

                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:

                // Empties this shop's cart in the database, closes the panel, broadcasts the
                // change and asks the detail fragment to refresh.
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                break;
            case R.id.imv_cart:

                // The panel opens, with freshly queried rows, only when it is hidden and the badge
                // is visible, which means the shop is open with a nonzero count. Every other tap
                // closes it.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
                    cartList = DBUtil.queryShopData(mContext, shopId);
                    cartAdapter.setData(cartList);
                    cartLlay.setVisibility(View.VISIBLE);
                } else {
                    cartLlay.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started from the pay button (request code 1), and only when it reports
        // result code 1, continues to the same order screen choice as onClick.
        if (requestCode == 1 && resultCode == 1) {

            Intent intent2 = new Intent();
            intent2.putExtra("shopid", shopId);
            intent2.putExtra("shopname", shopBean.getShopname());

            String isFromZiTi = ShopGoodListActivity.isFromZiTi;
            if ("0".equals(isFromZiTi)) {
                intent2.setClass(getActivity(), CarOrderActivity2.class);
            } else {
                intent2.setClass(getActivity(), CarOrderActivity.class);
            }
            startActivity(intent2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreateView and the receiver registration from
        // initView.
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cart panel is always closed when the fragment leaves the foreground.
        cartLlay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bar from the database and gives the current goodList to the detail
        // fragment again, once it exists, so changes made on other screens show when this one
        // returns.
        queryCartSetBottom();
        if (mSortDetailFragment != null)
            mSortDetailFragment.setData(goodList);
    }
}
