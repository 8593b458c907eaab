/*
 * Shows one shop's page: a header with shop details, promotions and coupons, a draggable
 * ShopCarView panel, and a three-page ViewPager for goods, reviews and merchant info. onCreate
 * wires the views, listeners and fragments, and every onResume fetches the shop data over HTTP.
 * Network callbacks hand their results to the main-thread handler as Message codes, and the
 * handler binds the views. The panel's scroll progress drives UpdateChange, which slides and fades
 * the header pieces, and the scroll listener posts EventBus focus messages. Collecting, claiming a
 * coupon and sharing each send their own request or open their own popup, and report back through
 * the same handler.
 */
package com.ixnedor.yh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopInfoBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import data.MyPageAdapter;
import data.YouhuiquanAdapter;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.MyViewPager;
import myview.ShopCarView;
import myview.StarView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.SortDetailFragment;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.EventCartMessage;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.RequestManager;
import util.ShareUtil;

/**
 * 店铺菜品列表界面
 */
public class ShopGoodListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Held in a public static field so code outside this activity can drive the panel. Each new
     * instance overwrites it in initView, and onDestroy clears it only while it still belongs to
     * that instance.
     */
    public static ShopCarView shopCarView;
    private View rootView;//主页面
    private CustomProgressDialog2 customProgressDialog;
    private ScrollView scrollView;//滑动控件
    private Context mContext;
    private RelativeLayout.LayoutParams params;
    private LinearLayout llay_dishes;
    private LinearLayout llay_evaluate;
    private LinearLayout llay_business;

    /**
     * 顶部布局组件
     */
    private ImageView topBackgroudImv;//顶部背景图
    private ImageView backImv;//返回按钮
    private TextView searchTv;//搜索按钮
    private ImageView collectionImv;//收藏按钮
    private ImageView shareImv;//分享按钮
    private LinearLayout shopInfoLlay;//店铺信息布局
    private TextView topShopNameTv;//店铺名称textView
    private StarView2 scoreView;//评分
    private TextView scoreTv;//评分值
    private TextView saleTv;//销售量
    private TextView topDeliveryTimeTv;//送达时间
    private TextView topNoticeTv;//配送提示
    private TextView shopNameTv;//顶部店铺名称
    private LinearLayout discountLlay;//优惠布局
    private TextView discountTv;//优惠条数值
    private ImageView packLookImv;//展开或收起图标
    private LinearLayout discountContentLlay;//优惠信息布局
    private LinearLayout evaluateLlay;
    private LinearLayout businessLlay;

    private View evaluateView;
    private View businessView;
    private TextView businessTv;
    private TextView evaluateTv;

    private TextView startPriceTv;//起送费
    private TextView distributionFeeTv;//配送费
    private TextView deliveryTimeTv;//配送时间
    private TextView distributionTimeTv;//配送时间
    private TextView noticeTv;//配送公告
    private ImageView shopIconImv;//店铺icon
    /**
     * Tapping this view calls recovery on the panel with the same header height sum used
     * elsewhere.
     */
    private ImageView topView;//头部缩进布局组件

    private LinearLayout dishesLlay;//菜品布局
    private TextView dishesTv;//菜品textView
    private View dishesView;//菜品下方横线
    /**
     * Page indexes 0, 1 and 2 are goods, reviews and merchant, in the order initFragment adds
     * them.
     */
    private MyViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private MyPageAdapter adapter;
    private Fragment fragmentOrder;                // 订单fragment
    private FramentRecyclerViewEvaluate framentEvaluate;
    private FramentRecyclerViewMerchant framentMerchant;

    /**
     * Horizontal distance the shop icon slides as the panel moves. It is set once in initData
     * after layout, so it stays 0 until rootView has been measured.
     */
    private int moveX;//动画移动的X坐标
    /**
     * Full width the search view stretches to near the top of the scroll range; it is also
     * measured in initData.
     */
    private int searchX;//搜索按钮设置的基准宽度
    /**
     * Promotion label strings parsed from the cx array. Its size decides whether the discount rows
     * show, and the label count shown next to them.
     */
    private List<String> salesList = new ArrayList<>();//优惠信息

    /**
     * Opening type of the current shop as a string, refreshed on every successful shop load.
     */
    public static String opentype ="";
    /**
     * onCreate replaces this with the intent extra, which is null when the caller passes none.
     */
    public static String isFromZiTi = "1";
    /**
     * Structured promotions from cxlist. SHOP_SUCCESS adds one ActivityView for each of them.
     */
    private List<ShopInfoBean.MsgBean.CxBean> cxList = new ArrayList<>();
    /**
     * Coupons from juaninfo. The list stays empty when that key is missing or null.
     */
    private List<ShopInfoBean.MsgBean.QuanBean> quanList = new ArrayList<>();
    private HorizontalListView horyouhuiquan;
    private YouhuiquanAdapter quanadapter;
    private LinearLayout llyouhuiquansmall;
    /**
     * Starts as an empty bean, so code that reads it before the first load has an object to use.
     */
    private ShopInfoBean.MsgBean.ShopinfoBean shopInfoBean = new ShopInfoBean.MsgBean.ShopinfoBean();
    private ShopInfoBean.MsgBean.ShareShopInfoBean shareInfoBean = new ShopInfoBean.MsgBean.ShareShopInfoBean();
    /**
     * Message codes for handler. The ERROR message carries its text in msg.obj.
     */
    private static final int SHOP_SUCCESS = 1;                  //获取商铺信息的条件码
    private static final int ERROR = 0;
    private static final int ADD_COLLECT_SUCCESS = 2;                  //添加收藏的条件码
    private static final int DEL_COLLECT_SUCCESS = 3;                  //删除收藏的条件码
    private static final int IMAGE_SUCCESS = 4;                  //分享图片的条件码
    private static final int QUAN_SUCCESS = 5;                    //获取优惠卷的条件码
    private String shopId = "";
    /**
     * 0 means the shop is not collected and the next tap adds it. Any other value means it is
     * collected and the next tap removes it.
     */
    private int collect = 0;
    private String shopLogo;
    /**
     * Share thumbnail, filled by the worker thread that starts on each shop load.
     */
    private Bitmap thumb = null;
    /**
     * Stays -1 until the first thumbnail is ready, then becomes 0. The share button does nothing
     * while it is -1.
     */
    private int shareStatus = -1;
    private String qqAppID = "";
    private String wxAppID = "";
    private String shopType;
    //QQ分享实例
    public static Tencent mTencent;
    //QQ好友，QQ空间，微信好友，微信朋友圈的弹出窗口View
    private View popView;
    /**
     * Rebuilt on every share tap by getPopupWindow.
     */
    private PopupWindow popWin;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the activity, which is the main thread. Every case below runs there. The network callbacks
     * and the thumbnail thread only send message codes to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages that arrive after finish, so the views of a closing activity are not
            // touched.
            if (!isFinishing()) {
                switch (msg.what) {
                    case SHOP_SUCCESS:
                        opentype = shopInfoBean.getOpentype()+"";

                        // The dialog shown in onCreate closes on the first result, whether success
                        // or error. Later refreshes find it already dismissed.
                        if(customProgressDialog != null && customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                        // Loads the shop image with a placeholder and an error image,
                        // center-cropped and then rounded.
                        Glide.with(mContext).load(
                                shopInfoBean.getShopimg()).
                                placeholder(R.drawable.defaultshop)
                                .error(R.drawable.defaultshop)
                                .transform(new CenterCrop(BaseActivity.context), new GlideRoundTransform(BaseActivity.context)).crossFade().into(shopIconImv);
                        topShopNameTv.setText(shopInfoBean.getShopname());
                        scoreView.setCurrentChoose(shopInfoBean.getPoint());
                        scoreTv.setText(shopInfoBean.getPoint()+"");
                        saleTv.setText(shopInfoBean.getMonthsellcount()+"");
                        topDeliveryTimeTv.setText(shopInfoBean.getArrivetime());
                        topNoticeTv.setText(":"+shopInfoBean.getNotice_info());
                        shopNameTv.setText(shopInfoBean.getShopname());
                        // Both prices are prefixed with the app's money sign.
                        startPriceTv.setText(myApp.getMoneysign()+shopInfoBean.getLimitcost());
                        distributionFeeTv.setText(myApp.getMoneysign()+shopInfoBean.getPscost());
                        distributionTimeTv.setText(shopInfoBean.getStarttime());
                        deliveryTimeTv.setText(shopInfoBean.getArrivetime());
                        noticeTv.setText(shopInfoBean.getNotice_info());
                        // Copies the server's collect flag, so the icon and the next collect tap
                        // follow the latest load.
                        collect = shopInfoBean.getCollect();
                        if (collect == 0) {

                            collectionImv.setBackgroundResource(R.drawable.collection);
                        } else {

                            collectionImv.setBackgroundResource(R.drawable.collected);
                        }
                        // Both containers are emptied first. This case runs after every refresh,
                        // on each onResume and after each coupon claim, and without this it would
                        // stack duplicate rows.
                        llactivitys.removeAllViews();
                        discountContentLlay.removeAllViews();
                        // With no labels, the discount area hides and hideps shows in its place.
                        // youhuiactivity records this choice for the height sum below.
                        if (salesList.size() == 0) {
                            youhuiactivity = false;
                            discountContentLlay.setVisibility(View.GONE);
                            discountLlay.setVisibility(View.GONE);
                            hideps.setVisibility(View.VISIBLE);
                            llactivitys.setVisibility(View.GONE);
                        } else {
                            youhuiactivity = true;
                            discountContentLlay.setVisibility(View.VISIBLE);
                            discountLlay.setVisibility(View.VISIBLE);
                            hideps.setVisibility(View.GONE);
                            discountTv.setText(""+salesList.size());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                            llactivitys.setVisibility(View.VISIBLE);
							// One ActivityView goes into llactivitys for each structured
							// promotion. The loop after it adds one label row per string to the
							// discount content. The two lists are counted separately, so their
							// lengths can differ.
							for(int i = 0;i<cxList.size();i++){
							ActivityView activityView = new ActivityView(mContext);
							activityView.setCxFormat(cxList.get(i));
							llactivitys.addView(activityView,params);
							}
                            for (int i = 0;i<salesList.size();i++){
                                View view = View.inflate(context, R.layout.item_label_activity,null);
                                TextView tvlabel = (TextView) view.findViewById(R.id.tv_label);
                                tvlabel.setText(salesList.get(i));
                                discountContentLlay.addView(view);
                            }
                        }

                        // Downloads the share thumbnail off the main thread, then sends
                        // IMAGE_SUCCESS, which enables sharing. A new thread starts on each shop
                        // load.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(shareInfoBean.getLogo()));
                                if(thumb ==null){
                                    // Falls back to a bundled image when the download returns
                                    // null, so the share calls still get a bitmap.
                                    thumb =  BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                                }
                                handler.sendEmptyMessage(IMAGE_SUCCESS);
                            }
                        }.start();
                        // With coupons present, the horizontal list and the small coupon row both
                        // show, and the small row is rebuilt from scratch.
                        if(quanList.size()>0){
                            horyouhuiquan.setVisibility(View.VISIBLE);
                            youhuiquan = true;
                            llyouhuiquansmall.setVisibility(View.VISIBLE);
                            llyouhuiquansmall.removeAllViews();
                            for(int i = 0;i<quanList.size();i++){
                                View view = View.inflate(context, R.layout.item_youhuiquan_small, null);
                                LinearLayout llquansmallbg = (LinearLayout) view.findViewById(R.id.ll_quansmallbg);
                                TextView tvquaninfo = (TextView) view.findViewById(R.id.tv_quaninfo);
                                TextView tv_quancost = (TextView) view.findViewById(R.id.tv_quancost);
                                View line = view.findViewById(R.id.line);
                                // Type "0" gets the unclaimed red style and type "1" the claimed
                                // style. Any other type keeps the layout's default look, but its
                                // row is still added.
                                if("0".equals(quanList.get(i).getType())){//未领取
                                    llquansmallbg.setBackgroundResource(R.drawable.line_quan_smallred);
                                    tvquaninfo.setText(getString(R.string.lingqv));
                                    tvquaninfo.setTextColor(Color.parseColor("#ffffff"));
                                    tv_quancost.setTextColor(Color.parseColor("#ffffff"));
                                    tv_quancost.setText(myApp.getMoneysign()+" "+quanList.get(i).getCost());
                                    line.setBackgroundResource(R.drawable.icon_line_white_small);
                                }else if("1".equals(quanList.get(i).getType())){
                                    llquansmallbg.setBackgroundResource(R.drawable.line_quan_smallqianred);
                                    tvquaninfo.setText(getString(R.string.already_lingqv));
                                    tvquaninfo.setTextColor(Color.parseColor("#ff4c4c"));
                                    tv_quancost.setTextColor(Color.parseColor("#ff4c4c"));
                                    tv_quancost.setText(myApp.getMoneysign()+" "+quanList.get(i).getCost());
                                    line.setBackgroundResource(R.drawable.icon_line_red_small);
                                }
                                // Tapping a small coupon calls bottom on the panel, the same
                                // action as tapping the discount bar.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shopCarView.bottom();
                                    }
                                });
                                llyouhuiquansmall.addView(view);
                            }
                        }else{
                            horyouhuiquan.setVisibility(View.GONE);
                            youhuiquan = false;
                            llyouhuiquansmall.setVisibility(View.GONE);
                        }

                        // Top offset in dp for the panel. It is 140, plus 31 when coupons show,
                        // plus 20 when promotions show: both give 191, coupons alone 171,
                        // promotions alone 160, and neither 140. The same sum is repeated in the
                        // scroll listener and in the view_top click.
                        int prevHeight = 140;
                        if(youhuiquan&&youhuiactivity){
                            prevHeight = prevHeight+31+20;
                        }else {
                            if(youhuiquan){
                                prevHeight = prevHeight+31;
                            }
                            if(youhuiactivity){
                                prevHeight = prevHeight+20;
                            }
                        }
                        // The sum is converted to pixels and set as the panel's top margin, so the
                        // panel starts below the visible header.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shopCarView.getLayoutParams();
                        layoutParams.topMargin = DensityUtil.dip2px(context, prevHeight);
                        shopCarView.setLayoutParams(layoutParams);
                        // Hands the newly parsed list to the horizontal coupon adapter, which was
                        // built in initView with the list that existed then.
                        quanadapter.setData(quanList);
                        break;
                    // Shows the server or parse message as a toast. msg.obj is either a String or
                    // the JSON value of the reply's msg.
                    case ERROR:
                        if(customProgressDialog != null && customProgressDialog.isShowing()){
                            customProgressDialog.dismiss();
                        }
                        ToastUtil.showToastByThread(mContext, msg.obj.toString());
                        break;
                    // Switches the local flag and icon without reloading, so the next tap sends
                    // delcollect.
                    case ADD_COLLECT_SUCCESS:
                        collect = 1;
                        collectionImv.setBackgroundResource(R.drawable.collected);
                        ToastUtil.showToastByThread(mContext, getString(R.string.collect)+getString(R.string.success));
                        break;
                    case DEL_COLLECT_SUCCESS:
                        collect = 0;
                        collectionImv.setBackgroundResource(R.drawable.collection);
                        ToastUtil.showToastByThread(mContext, getString(R.string.cancel_collect)+getString(R.string.success));
                        break;
                    // From here on the share button opens the popup. Later loads do not reset this
                    // flag.
                    case IMAGE_SUCCESS:
                        shareStatus = 0;
                        break;
                    // Shows the claim message, then reloads the shop data so the coupon rows and
                    // their claimed states are rebuilt.
                    case QUAN_SUCCESS:
                        final String data = (String) msg.obj;
                        ToastUtil.showToastByThread(mContext, data);
                        getHttpShopData();
                        break;
                }
            }
            return false;
        }
    });
    /**
     * Shown in place of the discount area when there are no promotion labels.
     */
    private View hideps;

    /**
     * Flags for whether coupons and promotions are showing. SHOP_SUCCESS sets them, and every
     * panel height sum reads them.
     */
    public boolean youhuiquan = false;
    public boolean youhuiactivity = false;
    private LinearLayout llline;
    /**
     * Holds one ActivityView for each structured promotion.
     */
    private LinearLayout llactivitys;
    /**
     * The init calls must run in this order, because initView finds the views that initLiner,
     * initFragment and initData use. The shop data itself loads from onResume, which follows
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_good_list);
        Log.e("Activity:",getClass().getName().toString());
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        shopId = getIntent().getStringExtra("shopId");//获取商铺id
        shopLogo = getIntent().getStringExtra("shopLogo");
        shopType = getIntent().getStringExtra("shopType");
        isFromZiTi = getIntent().getStringExtra("isFromZiTi");
        // Stays up until the first shop result. Its window is made slightly transparent, with no
        // background dimming.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        //加载动画效果
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(params);
        //初始化控件
        initView();
        initLiner();
        initFragment();
        initData();
    }

    /**
     * Reacts only to the cart event whose type matches the string below. When the panel's top is
     * more than 140 pixels down, it scrolls the panel by its own height, passing 9000 as the
     * second argument.
     */
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        String msg = event.getType();
        if(msg.equals("店铺点击左边条目")){
            if(shopCarView.getTop()>140){
                shopCarView.startScroll(shopCarView.getHeight(),9000);
            }
        }

    }
    /**
     * Refreshes the shop data on every resume, including returns from the login, search and share
     * screens, so the collect state and coupons stay current.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getHttpShopData();//获取店铺基本信息数据

    }

    /**
     * 获取店铺基本信息
     */
    public void getHttpShopData() {
        // The shop id, location and user id go in the query string. The password goes only in the
        // POST form body.
        String url = myApp.getWebConfig() 
        		+ "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopId 
        		+ "&ios=marketos"
        		+ "&datatype=json"
        		+ "&lat="+myApp.getLat()
        		+ "&lng="+myApp.getLng()
        		+ "&uid="+account;
        Log.e("url--shop", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", password);
        // The callback parses the reply and posts a code to handler instead of touching any views
        // itself.
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message message = new Message();
                try {
                    // Both lists are cleared before parsing, so an error reply leaves them empty
                    // rather than holding the previous entries.
                    salesList.clear();
                    quanList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only the string "false" in error counts as success. Anything else sends the
                    // reply's msg as an error.
                    if (jsonObject.getString("error").equals("false")) {

                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONObject shopInfoObject = msgObject.getJSONObject("shopinfo");
                        // Gson maps the shopinfo and shareShopInfo objects onto their beans. cx
                        // becomes a string list and cxlist a list of CxBean.
                        shopInfoBean = new Gson().fromJson(shopInfoObject.toString(), ShopInfoBean.MsgBean.ShopinfoBean.class);
                        JSONObject shareInfoObject = msgObject.getJSONObject("shareShopInfo");
                        shareInfoBean = new Gson().fromJson(shareInfoObject.toString(), ShopInfoBean.MsgBean.ShareShopInfoBean.class);
                        JSONArray cxArray = msgObject.getJSONArray("cx");
                        salesList = new Gson().fromJson(cxArray.toString(), new TypeToken<List<String>>() {
                }.getType());
                        JSONArray cxlist = msgObject.getJSONArray("cxlist");
                        cxList = new Gson().fromJson(cxlist.toString(), new TypeToken<List<ShopInfoBean.MsgBean.CxBean>>() {
                        }.getType());
                        // juaninfo is optional. When it is absent or JSON null, quanList stays
                        // empty from the clear above.
                        if(!msgObject.isNull("juaninfo")){//优惠券信息
                            JSONArray quaninfo = msgObject.getJSONArray("juaninfo");
                            quanList = new Gson().fromJson(quaninfo.toString(), new TypeToken<List<ShopInfoBean.MsgBean.QuanBean>>() {
                            }.getType());
                        }
                        // Sent only after all beans and lists are assigned, so the handler sees a
                        // complete set.
                        handler.sendEmptyMessage(SHOP_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    message.what = ERROR;
                    message.obj = getString(R.string.data_format_erroe);
                    handler.sendMessage(message);
                }

            }

            // A failed request shows its error text through the same ERROR path.
            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                Message message = new Message();
                message.what = ERROR;
                message.obj = String.valueOf(errorMsg);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Asks the server to add this shop to the user's collection, reading the password fresh from
     * the userInfo preferences. Success sets collect to 1 through ADD_COLLECT_SUCCESS. Network
     * failures and parse errors are only logged, so the icon stays as it was.
     */
    public void getAddCollect() {
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String password = preferences.getString("pass", "");
        String url = myApp.getWebConfig() + "/index.php?ctrl=app" +
                "&source=1" +
                "&action=addcollect" +
                "&datatype=json" +
                "&uid=" + account +
                "&collectid=" + shopId;
        Log.e("url--add--collect", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", password);
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("add--collect--result", result.toString());
                Message message = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(ADD_COLLECT_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }

    /**
     * Same request as getAddCollect, but with the delcollect action, and it sends the password
     * field instead of rereading the preferences. Success sets collect to 0 through
     * DEL_COLLECT_SUCCESS.
     */
    public void getDelCollect() {
        String url = myApp.getWebConfig() + "/index.php?ctrl=app" +
                "&source=1" +
                "&action=delcollect" +
                "&datatype=json" +
                "&uid=" + account +
                "&collectid=" + shopId;
        Log.e("url--add--collect", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", password);
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("del--collect--result", result.toString());
                Message message = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(DEL_COLLECT_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }

    /**
     * 加载菜品，评价，商家fragment
     */
    private void initFragment() {
        // Cleared first, so the list holds exactly the three pages even if this method runs again.
        fragments.clear();
        // FragmentShop gets the shop id, plus the type and shopType extras from the launching
        // intent.
        fragmentOrder = frament.FragmentShop.newInstance(shopId,getIntent().getStringExtra("type"),getIntent().getStringExtra("shopType"));
        framentEvaluate = new frament.FramentRecyclerViewEvaluate();
        framentMerchant = new frament.FramentRecyclerViewMerchant();
        fragments.add(fragmentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        adapter = new MyPageAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        //去test1获取静态mGoodRv
                        shopCarView.setContentLv(SortDetailFragment.mGoodRv);
						shopCarView.setManager(SortDetailFragment.mManager);	
                        changeChoose();
                        dishesTv.setTextColor(Color.parseColor(color));
                        dishesView.setBackgroundColor(Color.parseColor(color));
                        dishesView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        shopCarView.setContentLv(FramentRecyclerViewEvaluate.mGoodRv);
                        shopCarView.setManager(FramentRecyclerViewEvaluate.mManager);
                        changeChoose();
                        evaluateTv.setTextColor(Color.parseColor(color));
                        evaluateView.setBackgroundColor(Color.parseColor(color));
                        evaluateView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        shopCarView.setContentLv(FramentRecyclerViewMerchant.mGoodRv);
						shopCarView.setManager(FramentRecyclerViewMerchant.mManager);
                        changeChoose();
                        businessTv.setTextColor(Color.parseColor(color));
                        businessView.setBackgroundColor(Color.parseColor(color));
                        businessView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换选中的商品，评价，商家
     */
    private void changeChoose(){
        dishesTv.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        dishesView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.normalbk));
        evaluateTv.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        evaluateView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.normalbk));
        businessTv.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        businessView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.normalbk));
        dishesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        businessView.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if("0".equals(shopType)){
            dishesTv.setText(getString(R.string.order_dishes));
        }else{
            dishesTv.setText(getString(R.string.goods));
        }

        // Posted so the widths are read after layout; read any earlier, getWidth would return 0.
        // Example: with a width of 1080 and dp returning 150 for 50 and 300 for 100, moveX is 540
        // - 150 = 390 and searchX is 1080 - 300 = 780.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                moveX = rootView.getWidth()/2 - DensityUtil.dp(mContext, 50);
                searchX = rootView.getWidth() - DensityUtil.dp(mContext,100);
            }
        });
    }

    /**
     * 初始化主界面和一些组件
     */
    private void initView() {
        llline = (LinearLayout) findViewById(R.id.ll_line);
        horyouhuiquan = (HorizontalListView) findViewById(R.id.hor_youhuiquan);
        quanadapter = new YouhuiquanAdapter(context, quanList, myApp);
        horyouhuiquan.setAdapter(quanadapter);
        // The user id is reread from the preferences on each tap. Without one, the tap opens
        // login; otherwise it claims the coupon whose id sits at that position in quanList.
        horyouhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                account = preferences.getString("uid", "");
                if (account.equals("")) {
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }else{
                    String id1 = quanList.get(position).getId();
                    getQuan(id1);
                }
            }
        });
        llactivitys = (LinearLayout) findViewById(R.id.ll_activitys);
        llyouhuiquansmall = (LinearLayout) findViewById(R.id.ll_youhuiquan);
        rootView = findViewById(R.id.root_view);
        topBackgroudImv = (ImageView) findViewById(R.id.imv_back_ground_top);
        backImv = (ImageView) findViewById(R.id.imv_back);
        searchTv = (TextView) findViewById(R.id.tv_search);
        // The search view starts as a plain icon 34 dp wide. UpdateChange widens it and gives it a
        // background near the top of the scroll range.
        searchTv.setBackground(null);
        hideps = findViewById(R.id.hideps);
        llay_dishes = (LinearLayout) findViewById(R.id.llay_dishes);
        llay_evaluate = (LinearLayout) findViewById(R.id.llay_evaluate);
        llay_business = (LinearLayout) findViewById(R.id.llay_business);
        topBackgroudImv.setBackgroundColor(Color.parseColor(color));
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        // The bounds are set to 22 dp square because setCompoundDrawables draws with the
        // drawable's own bounds.
        drawable.setBounds(0, 0, DensityUtil.dp(mContext, 22),DensityUtil.dp(mContext, 22));
        searchTv.setCompoundDrawables(null, null, drawable, null);
        // Kept as a field and reused by UpdateChange to resize the search view.
        params = (RelativeLayout.LayoutParams) searchTv.getLayoutParams();
        params.width = DensityUtil.dp(mContext, 34);
        searchTv.setLayoutParams(params);
        collectionImv = (ImageView) findViewById(R.id.imv_collection);
        shareImv = (ImageView) findViewById(R.id.imv_share);
        shopInfoLlay = (LinearLayout) findViewById(R.id.llay_shop_info);
        topShopNameTv = (TextView) findViewById(R.id.tv_top_shop_name);
        scoreView = (StarView2) findViewById(R.id.view_score);
        scoreTv = (TextView) findViewById(R.id.tv_score);
        saleTv = (TextView) findViewById(R.id.tv_sale);
        topDeliveryTimeTv = (TextView) findViewById(R.id.tv_top_delivery_time);
        topNoticeTv = (TextView) findViewById(R.id.tv_top_notice);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);


        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        discountLlay = (LinearLayout) findViewById(R.id.llay_discount);
        discountTv = (TextView) findViewById(R.id.tv_discount);
        packLookImv = (ImageView) findViewById(R.id.imv_pack_look);
        // The tag holds "0" or "1" for the expand icon's state. UpdateChange keeps it in step with
        // progress.
        packLookImv.setTag("0");
        discountContentLlay = (LinearLayout) findViewById(R.id.llay_discount_content);
        startPriceTv = (TextView) findViewById(R.id.tv_start_price);
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        deliveryTimeTv = (TextView) findViewById(R.id.tv_delivery_time);
        distributionTimeTv = (TextView) findViewById(R.id.tv_distribution_time);
        noticeTv = (TextView) findViewById(R.id.tv_notice);
        shopIconImv = (ImageView) findViewById(R.id.imv_shop_icon);
        topView = (ImageView) findViewById(R.id.view_top);

        shopCarView = (ShopCarView) findViewById(R.id.shop_car_view);
        dishesLlay = (LinearLayout) findViewById(R.id.llay_dishes);
        dishesTv = (TextView) findViewById(R.id.tv_dishes);
        dishesView = findViewById(R.id.view_dishes);
        evaluateLlay = (LinearLayout) findViewById(R.id.llay_evaluate);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        evaluateView = findViewById(R.id.view_evaluate);
        businessLlay = (LinearLayout) findViewById(R.id.llay_business);
        businessTv = (TextView) findViewById(R.id.tv_business);
        businessView = findViewById(R.id.view_business);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // Gives the panel the root view as its parent reference.
        shopCarView.setParentView(rootView);
        // Tab 0 starts highlighted because the pager opens on page 0.
        dishesTv.setTextColor(Color.parseColor(color));
        dishesView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 初始化点击事件
     */
    private void initLiner() {
        backImv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        collectionImv.setOnClickListener(this);
        shareImv.setOnClickListener(this);
        discountLlay.setOnClickListener(this);
        topView.setOnClickListener(this);
        dishesLlay.setOnClickListener(this);
        evaluateLlay.setOnClickListener(this);
        businessLlay.setOnClickListener(this);

        // Scroll state changes are only logged.
        shopCarView.setOnScrollListener(new ShopCarView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                if(scrollState==2){
                    Log.e("mmmmmmmmmmmm","1111111111111");
                }else {
                    Log.e("mmmmmmmmmmmm","2222222222222");
                }
            }
        });
        // Runs on every panel movement. It posts focus "1" when the panel's top is under 140
        // pixels and "2" otherwise, refreshes the panel's stored height with the same sum used in
        // SHOP_SUCCESS, and drives the header animation. At progress exactly 1.0, focus "1" is
        // posted a second time.
        shopCarView.setScrollListener(new ShopCarView.OnScrollChangeListener() {
            @Override
            public void scrollChange(float progress,float durtion) {
                shopCarView.getCurrentScrollY();
                int top = shopCarView.getTop();
                int height = shopCarView.getMeasuredHeight();
                Log.e("移动变化高度", height+ "   ----    "+top+"       durtion="+durtion);
                if(top<140){
                    Log.e("mmmmmmmmmmmm","333333333333333333");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                }else {
                    Log.e("mmmmmmmmmmmm","444444444444444444");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "2"));
                    Log.e("mmmmmmmmmmmm","555555555555");
                }
                int prevHeight = 140;
                if(youhuiquan&&youhuiactivity){
                    prevHeight = prevHeight+31+20;
                }else {
                    if(youhuiquan){
                        prevHeight = prevHeight+31;
                    }
                    if(youhuiactivity){
                        prevHeight = prevHeight+20;
                    }
                }
                shopCarView.initHeight(prevHeight);
                UpdateChange(progress);
                if(progress==1.0){
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                }

            }
        });
        // Each tab row switches the pager page, and onPageSelected then does the highlighting.
        llay_dishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        llay_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        llay_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });


    }


    /**
     * 布局关键位置点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (!isFinishing()) {
            switch (v.getId()) {
                case R.id.imv_back:
                    finish();
                    break;
                case R.id.tv_search://跳转商铺内搜索
                    if(shopInfoBean==null){
                        Toast.makeText(context, getString(R.string.shopinfo_err_not_search),Toast.LENGTH_SHORT);
                        return;
                    }
                    // The search screen receives the shop id and the bean serialized as JSON.
                    String shopstr = new Gson().toJson(shopInfoBean);
                    Intent intent1 = new Intent();
                    intent1.putExtra("shopId", shopId);
                    intent1.putExtra("shopstr", shopstr);
                    intent1.setClass(mContext, ShopSearchGoodsActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.imv_collection:
                    // Rereads the user id. With none, it opens login with request code 900, which
                    // onActivityResult handles.
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        Intent intent2 = new Intent(mContext,LoginActivity.class);
                        intent2.setClass(mContext, LoginActivity.class);
                        startActivityForResult(intent2,900);
                    }else{
                        // Whether this adds or removes depends on collect, which changes only
                        // after the server confirms.
                        if (collect == 0) {
                            getAddCollect();
                        } else {
                            getDelCollect();
                        }
                    }
                    break;
                case R.id.imv_share:
                    // The popup opens only once the thumbnail thread has finished. A Tencent
                    // instance is created only for a non-empty QQ app id.
                    if(shareStatus==0){
                        if(shareInfoBean!=null){
                            qqAppID = shareInfoBean.getQqshareappid();
                            if(!qqAppID.equals("")){
                                mTencent =  Tencent.createInstance(qqAppID, mContext);
                            }
                          getPopupWindow();
                        }
                    }

                    break;
                case R.id.llay_discount:
                    if(packLookImv.getTag().equals("0")) {
                    }
                    // Tapping the discount bar calls bottom on the panel.
                    shopCarView.bottom();
                    break;

                case R.id.view_top:
                    // Restores the panel using the same height sum as SHOP_SUCCESS, for example
                    // 191 with both coupons and promotions present.
                    int prevHeight = 140;
                    if(youhuiquan&&youhuiactivity){
                        prevHeight = prevHeight+31+20;
                    }else {
                        if(youhuiquan){
                            prevHeight = prevHeight+31;
                        }
                        if(youhuiactivity){
                            prevHeight = prevHeight+20;
                        }
                    }
                    shopCarView.recovery(prevHeight);
                    break;
            }
        }
    }

    /**
     * Builds a new bottom popup each time share is tapped. A background drawable is set on the
     * focusable popup so outside touches can dismiss it, and the mask and cancel views close it
     * too. Share rows hide when their app id is empty. The two QQ rows use mTencent and the logo,
     * and the other two use the downloaded thumb.
     */
    private void getPopupWindow() {
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);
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
        //qq 微信的分享item
        LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
        // Both ids are read again here, so the row visibility matches the bean the popup shares
        // from.
        qqAppID = shareInfoBean.getQqshareappid();
        wxAppID = shareInfoBean.getWxshareappid();
        if(qqAppID.equals("")){
            ll_qq.setVisibility(View.GONE);
            ll_qqo.setVisibility(View.GONE);
        }else {
            Log.e("qq分享值",qqAppID+"qqAppID");
        }
        if(wxAppID.equals("")){
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.qqfx(ShopGoodListActivity.this,
                        shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),
                        shareInfoBean.getDescr(),
                        shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener, myApp.getComnayname());
            }
        });

        ll_qqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToQzone(ShopGoodListActivity.this,
                        shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),
                        shareInfoBean.getDescr(),
                        shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("share","Link"+shareInfoBean.getLink());
                Log.e("share","getTitle"+shareInfoBean.getTitle());
                Log.e("share","getDescr"+shareInfoBean.getDescr());
                Log.e("share","wxAppID"+shareInfoBean.getWxshareappid());
                Log.e("share","thumb"+thumb.toString());

                ShareUtil.shareToweixin(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(),shareInfoBean.getDescr(),thumb,wxAppID);
            }
        });

        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtil.shareToweixinp(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(),shareInfoBean.getDescr(),thumb,wxAppID);
            }
        });
    }

    /**
     * ListView的滚动监听事件
     * @param progress   滚动距离
     */
    private void UpdateChange(float progress){
        // Inside the band, the icon slides by (0.65 - p) * 4 * moveX and the name's alpha is (0.65
        // - p) * 4. At 0.5 both are 0.6 of full, and at 0.4 they reach moveX and 1.
        if(progress <= 0.65 && progress >= 0.4){
            shopIconImv.setTranslationX((float)((0.65-progress)*moveX)*4);
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha((float)((0.65-progress)*4));
        }else if(progress < 0.4){
            shopIconImv.setTranslationX(moveX);
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha(1);
        }else if(progress > 0.7){
            shopIconImv.setTranslationX(0);
            shopNameTv.setVisibility(View.GONE);
            shopNameTv.setAlpha(0);
        }

        // The shop info fades in between 0.4 and 0.6 with alpha (p - 0.4) * 5, giving 0.5 at p =
        // 0.5.
        if(progress <= 0.6 && progress >= 0.4){
            shopInfoLlay.setAlpha((float)((progress-0.4)*5));
        }else if(progress > 0.6){
            shopInfoLlay.setAlpha(1);
        }else if(progress < 0.4){
            shopInfoLlay.setAlpha(0);
        }
        // The coupon strip's alpha is (0.7 - p) * 5 inside its band, so it is 0.5 at p = 0.6 and 1
        // at p = 0.5.
        if(progress > 0.7){
            horyouhuiquan.setAlpha(0);
        }else if(progress < 0.4){
            horyouhuiquan.setAlpha(1);
        }else if(progress <= 0.7&&progress >=0.4){
            horyouhuiquan.setAlpha((float) ((0.7-progress)*5));
        }
        Log.e("透明度变化", progress+"     变化值");
        // Above 0.75 the expand icon shows pack_up with tag "0"; otherwise it shows look_up with
        // tag "1".
        if(progress > 0.75){
            packLookImv.setTag("0");
            packLookImv.setImageResource(R.drawable.pack_up);
        }else {
            packLookImv.setTag("1");
            packLookImv.setImageResource(R.drawable.look_up);
        }

        // Above 0.9 the search view grows to searchX * (p - 0.9) * 10 and fades in the same way,
        // so at 0.95 it is half of searchX wide with alpha 0.5. Otherwise it returns to the 34 dp
        // icon.
        if(progress > 0.9){
            searchTv.setBackgroundResource(R.drawable.good_search);
            params.width = (int) ((searchX) * (float)((progress-0.9) * 10));
            searchTv.setAlpha((float) ((progress-0.9)*10));
        }else {
            searchTv.setBackground(null);
            params.width = DensityUtil.dp(mContext, 34);
            searchTv.setAlpha(1);
        }
        searchTv.setLayoutParams(params);
        // Only on the goods page, and only once FragmentShop has set its static views, the order
        // bar and cart views use the same 0.4 to 0.6 ramp as the shop info and hide below 0.4.
        if(viewPager.getCurrentItem() == 0) {// 订单信息界面
            if(FragmentShop.orderLlay != null) {
                if (progress < 0.6 && progress >= 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha((float) ((progress - 0.4) * 5));
                    FragmentShop.cartNumTv.setAlpha((float) ((progress - 0.4) * 5));
                    FragmentShop.cartImv.setAlpha((float) ((progress - 0.4) * 5));
                } else if (progress < 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.GONE);
                    FragmentShop.orderLlay.setAlpha(0);
                    FragmentShop.cartNumTv.setAlpha(0);
                    FragmentShop.cartImv.setAlpha(0);
                } else if (progress >= 0.6) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha(1);
                    FragmentShop.cartNumTv.setAlpha(1);
                    FragmentShop.cartImv.setAlpha(1);
                }
            }
        }else if(viewPager.getCurrentItem() == 2) {

        }
    }

    /**
     * Request 900 with result 1 reloads account and password from userInfo, so the next collect or
     * coupon request uses them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==900&&resultCode==1){
            SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
    }
    /**
     * Claims coupon quanid for this shop. Success posts QUAN_SUCCESS with the server's message,
     * which leads to a full shop reload. Network failures and parse errors are only logged.
     */
    public void getQuan(String quanid) {
        String url = myApp.getWebConfig() + "/index.php?ctrl=app"
                        + "&action=getjuan"
                        + "&shopid="+shopId
                        +"&datatype=json"
                        +"&uid="+account
                        +"&id="+quanid;
                Log.e("领取优惠券", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pwd", password);
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("error").equals("false")) {
                        final String msg = jsonObject.getString("msg");
                        message.what = QUAN_SUCCESS;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("店铺页面","onrestart");
    }

    /**
     * Unregisters from EventBus to match onCreate. The static panel is cleared only when it
     * belongs to this activity, so a newer instance's panel stays in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shopCarView != null && shopCarView.getContext() == this) {
            shopCarView = null;
        }
    }
}
