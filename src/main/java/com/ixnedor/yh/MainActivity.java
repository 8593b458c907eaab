/*
 * Runs the home screen: a pull-to-refresh shop list whose header rows hold banners, category
 * grids, topic tiles, an advert carousel and recommended shops, plus sort and filter popups, a
 * red-paper popup and a cart badge. Each network call runs on its own thread, parses JSON into
 * fields of the activity and posts a message code to handler, which updates the views on the main
 * thread. A second handler, h2, takes the app-config result and then copies a location into myApp.
 * The shop feed is paged by the page field and narrowed by sorttype, sendtype and controltype, so
 * each control that applies a new sort or filter sets page back to 1 and calls getShopListData
 * again. onCreate must build the views, the header views and the adapters before any request
 * starts, because the message cases write straight into them.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.updateManager;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AdvBean;
import bean.CartGoodBean;
import bean.ModleBean2;
import bean.ReadPaperBean;
import bean.ShopListBean;
import bean.ShopdetActivityBean;
import bean.YouXuanBean;

import com.amap.api.location.AMapLocation;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.util.Util;
import com.component.RatioImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.marquee.Marquee;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import data.MainClassificationAdapter;
import data.MainPreferredAdapter;
import data.MainRecyclerViewAdapter;
import data.MainSpecialAdapter;
import data.Main_ShopActivitysAdapter3;

import dbutil.DBUtil;

import interfaceclick.OnItemClickListener;
import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Mylog;

import myview.CircleImageView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;
import myview.RedPaperView;
import myview.XCFlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DividerGridItemDecoration;
import util.GlideRoundTransform;
import util.NotchPhoneUtils;
import util.PermissionUtil;
import util.StatusBarUtil;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Members such as context, myApp, account, preferences, color and colorName are used unqualified
 * but not declared in this class, so they come from the superclass chain; their values at onCreate
 * time feed the adapters, URLs and theme colors set up below.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "xiaoqiang";
    /**
     * Message codes read from msg.what in handler. ERROR takes 0 and the hot-search case uses the
     * bare literal 8, so a new code has to avoid every value from 0 through 8 to keep the switch
     * cases apart.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int SHOP_SUCCESS = 2;
    private static final int TOP_CONTENT = 3;
    private static final int REFRESH = 4;
    private static final int RED_PAPER = 5;
    private static final int CLOSE_RED_PAPER = 6;
    private static final int UPDATA_CART = 7;

    private static final int ERROR = 0;
    /**
     * Filled from the installed package's versionCode just before an updateManager is built, and
     * handed to it as the local version to compare against.
     */
    public static int localVersion = 0;
    private RelativeLayout activity_main_text;
    private CustomProgressDialog2 customProgressDialog;
    private Context mContext;
    private DisplayMetrics dm;
    private int width;
    private int heightPixels;
    private int hh;
    /**
     * Set in onCreate only for the two device brands checked there; on any other device it keeps
     * its default of 0.
     */
    private int type;
    /**
     * One Intent shared by most click handlers. Each handler sets a target class and extras on it,
     * and extras put by earlier clicks stay attached, so a later screen can receive keys that
     * another click added.
     */
    private Intent intent = new Intent();
    private PullLoadMoreRecyclerView shopRclv;
    private RelativeLayout contentRlay;
    private LinearLayout loadLlay, notContentLlay;
    private TextView contentTv;
    private Button changeBtn;
    private View bannerView, classificationView, specialView, advertView, preferredView, bottomView, loadMoreShopView, notMoreShopView;
    private Banner banner, advertBanner;
    private ImageView topImv, topBottomImv, registerImv, classificationWebImv, classificationImv, imgjiantou, imgindexjiantou;
    private LinearLayout addressLlay, searchShopLlay, noticeLLay, classificationDotLlay,
            classificationLlay, preferredLlay, llshopscreen, llshaixuan, llindexshaixuan, llshopscreenindex, searchShopSuspensionLlay;
    private TextView addressNameTv, noticeTv, multiple, shaixuan, indexmultiple, indexshaixuan, xiaoliangtop, indexxiaoliangtop, julinear, indexjulinear;
    private RecyclerViewForScrollView classificationOneRlcv, classificationTwoRlcv, preferredRclv;
    private RecyclerView specialRclv;
    private HorizontalScrollViewEx classificationHscll;
    private GridLayoutManager gridManager;
    private LinearLayoutManager layoutManager;
    private StaggeredGridLayoutManager staggeredGridManager;
    private updateManager mUpdateManager;
    private AMapLocation myloc;
    /**
     * Accumulates every page of the shop feed shown so far; it is cleared only when a page-1
     * result arrives, and the list adapter receives this same list through setDatas.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Holds the last page delivered by SHOP_SUCCESS; its size decides whether the load-more footer
     * or an end-of-list footer is shown.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private List<AdvBean> bannerList = new ArrayList<>();
    private List<String> bannerListImage = new ArrayList<>();
    private List<AdvBean> classificationList = new ArrayList<>();
    /**
     * One dot per ten-entry page of the category grid. getShopSource replaces it with a new empty
     * list before each parse, and setClassification appends the new dots.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    private String classificationTextColor = "", classificationBackgroundColor = "";
    /**
     * Filled from the flximginfo object with the keys imgurl, gourltit, gourl, is_gourl and
     * is_showflximg; setTopViewData and the image's click handler read these keys, so all of them
     * must be present once a top-content response has arrived.
     */
    private Map<String, String> classificationWebMap = new HashMap<>();
    private List<AdvBean> bannerAdvertList = new ArrayList<>();
    private List<String> bannerAdvertListImage = new ArrayList<>();
    private List<YouXuanBean> preferredList = new ArrayList<>();
    private List<ModleBean2> specialList = new ArrayList<>();
    private List<ModleBean2> paomadengList = new ArrayList<>();
    private List<ReadPaperBean.MsgBean.JuanlistBean> redPaperList = new ArrayList<>();
    /**
     * Passed to Color.parseColor when the red-paper popup is built, so the server value must be a
     * parseable color string; the default is used only if no response has set it.
     */
    private String redPaperImg = "", redPaperColor = "#ffffff";
    private MainClassificationAdapter mainClassificationOneAdapter, mainClassificationTwoAdapter;
    private MainSpecialAdapter mainSpecialAdapter;
    private MainPreferredAdapter mainPreferredAdapter;
    private MainRecyclerViewAdapter adapter;
    /**
     * Chooses the layout manager for the topic grid in setTopViewData: "1" is a mixed six-span
     * grid, "2" a two-column grid and "3" a two-column staggered grid; any other value keeps the
     * previous manager.
     */
    private String specialType = "1";
    private ImageView imgcartimdex, imgtop, imgweather;
    private LinearLayout lltopaddr;
    private TextView tvcartcount;
    /**
     * Drawable id for the highlighted category dot, picked once by setDotColor from the theme
     * suffix and reused whenever the horizontal scroll position changes.
     */
    private int dottid;
    private View viewbannerbg;
    private RelativeLayout rlmove;
    protected String noticeStr = "";
    /**
     * One-based page number of the shop feed. Load-more raises it before requesting, refresh and
     * every new sort or filter set it to 1, and restoreShopPage lowers it again after a failed
     * load-more.
     */
    private int page = 1;
    private String regimg = "";
    /**
     * Becomes true once the storage permission has been confirmed; while it stays false, onRestart
     * runs updateVersion again.
     */
    private boolean checkPermission = false;
    private View popView;
    private PopupWindow popWin;
    private List<String> hotsearchlist = new ArrayList<>();
    List<String> orderlist = new ArrayList<>();
    /**
     * Sort order sent as the order parameter: the sort popup sends its row index 0, 1 or 2, the
     * sales button sends 3 and the distance button sends 4.
     */
    private String sorttype = "0";
    /**
     * Copied from the top-content response; "1" makes the third delivery option in the filter
     * popup visible, anything else leaves it invisible.
     */
    private String is_allow_ziti = "0";
    private String is_open_weather;
    /**
     * These eight heights are refreshed on each scroll callback, with a hidden section counted as
     * 0, so their sum, used to reseed scrollDistance, only covers sections that take up space on
     * screen.
     */
    private int bannerheight = 0;//banner高度
    private int classiheight = 0;//classification高度
    private int classiimgheight = 0;//classificationWebImv高度
    private int registerimgheight = 0;//registerImv高度
    private int specialRclvheight = 0;//specialRclv高度
    private int advertBannerheight = 0;//advertBanner高度
    private int preferredLlayheight = 0;//preferredLlay高度
    private int preferredRclvheight = 0;//preferredRclv高度
    private Boolean isNotch = false;
    /**
     * Retry counter for h2 case 3 when no saved location exists; it is set back to 0 whenever that
     * case finishes without scheduling another try.
     */
    private int cishu = 0;
    private String weatherimg = "";
    private String weathertmp = "";
    private LinearLayout llweather;
    private TextView tv_weather;
    private LinearLayout llnodata, llnodatatop;
    private XCFlowLayout llsearchlable;
    LinearLayout llnodataview;
    private BottomMenu menu;
    private String shangouisshow = "";
    private String paotuiisshow = "";
    /**
     * Starts true; onScrollState clears it after sliding rlmove out and sets it again 1500 ms
     * after the scroll state becomes 1, so a single gesture starts only one slide-out animation.
     */
    private boolean ishua = true;
    private View notMoreShopViewfull;
    private View notMoreShopViewfulltop;
    private String classlisttype = "";
    public boolean isfirst = false;
    public boolean isfeng = false;
    public boolean istwoflag = false;
    int lastheightTotal = 0;
    /**
     * Running scroll offset in pixels kept by onScrollChanged; it decides when the floating search
     * bar appears and how opaque it is.
     */
    int scrollDistance = 0;
    int bbbb = 100;

    /**
     * Main-thread dispatcher for results posted by the worker threads. The callback returns false,
     * so Handler.handleMessage also runs afterwards, and the default version of that does nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // Every error case dismisses the progress dialog and stops the pull-to-refresh
                    // spinner, so a failed call never leaves the screen waiting.
                    customProgressDialog.dismiss();
                    shopRclv.setPullLoadMoreCompleted();
                    // The message text is compared with a string resource; only the exact
                    // city-error text swaps the page to the empty state with a choose-address
                    // button, and any other server message is shown as a toast. Concatenating with
                    // "" turns a null obj into the text "null" instead of throwing.
                    if (("" + msg.obj).equals(getString(R.string.get_city_error))) {
                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);
                        contentTv.setText(getString(R.string.get_city_error_select));
                        changeBtn.setText(getString(R.string.select_addr));
                    } else {
                        ToastUtil.showToastByThread(mContext, "" + msg.obj);
                    }
                    break;
                case NETWORK_ERROR:
                    customProgressDialog.dismiss();
                    shopRclv.setPullLoadMoreCompleted();
                    ToastUtil.showToastByThread(mContext, getString(R.string.network_error_retry));
                    break;
                case SHOP_SUCCESS:
                    // A page requested before the query went back to page 1 is dropped.
                    if (msg.arg1 != page) {
                        break;
                    }
                    // The cast relies on getShopListData putting a parsed shop list in obj for
                    // this code.
                    temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Page 1 means a refresh or a new sort or filter, so the old rows are dropped
                    // before the new page is appended; later pages are simply added to the end.
                    if (page == 1) {
                        shopList.clear();
                    }
                    shopList.addAll(temShopList);
                    adapter.setDatas(shopList);
                    // Removing every footer first guarantees that only one of the four footer
                    // views is shown below the list.
                    loadLlay.removeAllViews();
                    // A full page is 20 rows. Exactly 20 rows shows the load-more footer; fewer
                    // rows show an end-of-list footer chosen by the total row count, for example
                    // 20 earlier rows plus 7 new ones gives 27 and the plain no-more footer.
                    if (temShopList.size() == 20) {
                        loadLlay.addView(loadMoreShopView);
                        Log.e("11111111", "    高度");
                    } else//不足一页时显示无更多数据
                    {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llnodata.getLayoutParams();
                        // With no shops at all, the full-height empty view is stretched to fill
                        // the screen below the floating bars.
                        if (shopList.size() == 0) {
                            int searchheight = searchShopSuspensionLlay.getLayoutParams().height;
                            int indexheight = indexmultiple.getLayoutParams().height;
                            int height = bottomView.getLayoutParams().height;
                            // Sums the layout heights of the suspended search bar, the sort bar
                            // and the bottom view, converts the sum with dip2px and subtracts it
                            // from the screen height; the result becomes the empty view's height.
                            int hh = heightPixels - DensityUtil.dip2px(context, (searchheight + indexheight + height));
                            layoutParams.height = hh;
                            llnodata.setLayoutParams(layoutParams);
                            loadLlay.addView(notMoreShopViewfull);
                        } else if (shopList.size() < 4) {
                            layoutParams.height = heightPixels - DensityUtil.dip2px(context, 285);
                            layoutParams.height = 200;
                            llnodatatop.setLayoutParams(layoutParams);
                            loadLlay.addView(notMoreShopViewfulltop);
                        } else {
                            loadLlay.addView(notMoreShopView);
                        }
                    }
                    // Stops the refresh or load-more spinner only after the footer is in place.
                    shopRclv.setPullLoadMoreCompleted();
                    break;
                case TOP_CONTENT:
                    // The null check guards this path in case the message arrives before the
                    // dialog is created in onCreate.
                    if (null != customProgressDialog && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    //如果没有任何内容，提示无内容
                    if (bannerListImage.size() == 0 && classificationList.size() == 0 && specialList.size() == 0 &&
                            bannerAdvertListImage.size() == 0 && preferredList.size() == 0) {
                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);
                        contentTv.setText(getString(R.string.near_no_shop));
                        changeBtn.setText(getString(R.string.modification_address));
                    } else {
                        notContentLlay.setVisibility(View.GONE);
                        contentRlay.setVisibility(View.VISIBLE);
                    }
                    // setTopViewData still runs when everything is empty, so every section is set
                    // to GONE from the freshly emptied lists instead of showing the previous
                    // response.
                    setTopViewData();
                    break;
                case REFRESH:
                    // onRefresh has already set page to 1, so this reloads both the header content
                    // and the first page of shops.
                    getShopSource();
                    getShopListData();
                    break;
                case RED_PAPER:
                    getPopuWindow();
                    break;
                case CLOSE_RED_PAPER:
                    // The red-paper popup is dismissed only after the server has acknowledged the
                    // close; the window alpha is then set back to fully opaque.
                    popWin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    break;
                case UPDATA_CART:
                    // Reads every cart row from the local database on the main thread and adds up
                    // their counts, for example rows with counts 2 and 3 show 5 on the badge.
                    List<CartGoodBean> cartGoodBeans = DBUtil.queryAllData(context);
                    int cartcount = 0;
                    for (int i = 0; i < cartGoodBeans.size(); i++) {
                        int count = cartGoodBeans.get(i).getCount();
                        cartcount += count;
                    }
                    // The badge is hidden only when there are no rows; rows whose counts add up to
                    // 0 still show a visible "0".
                    if (cartGoodBeans.size() == 0) {
                        tvcartcount.setVisibility(View.GONE);
                        tvcartcount.setText("" + "0");
                    } else {
                        tvcartcount.setVisibility(View.VISIBLE);
                        tvcartcount.setText(cartcount + "");
                    }
                    break;
                case 8:
                    // Rebuilds the hot-search labels from hotsearchlist, filled by getgoodsSource
                    // before it sends code 8, tinting each label with the theme color.
                    llsearchlable.removeAllViews();
                    for (int i = 0; i < hotsearchlist.size(); i++) {
                        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_search, llsearchlable, false);
                        view.setBackgroundColor(Color.parseColor(color));
                        final TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                        tv_label.setBackgroundColor(Color.parseColor(color));
                        tv_label.setText(hotsearchlist.get(i));
                        llsearchlable.addView(view);
                        // getChildAt(i) is the label just added, because the layout was emptied
                        // first; its listener reads the label's own text, so a tap searches for
                        // exactly the keyword shown.
                        llsearchlable.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tab = tv_label.getText().toString().trim();
                                intent.setClass(mContext, SearchActivity.class);
                                intent.putExtra("searchtab", tab);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Dispatches on msg.arg1 rather than msg.what: 1 means the config request failed, 3 means copy
     * a location into myApp, and 2 only forwards to 3.
     */
    Handler h2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1: {
                    //配置获取失败时使用默认配置
                    SharedPreferences userInfo1 = getSharedPreferences("Appset", Context.MODE_PRIVATE);
                    // Default "Appset" values are written one commit at a time, and the location
                    // step is then scheduled 500 ms later.
                    userInfo1.edit().putString("APPindex", "1").commit();
                    userInfo1.edit().putString("apppayacount", "1").commit();
                    userInfo1.edit().putString("apppayonline", "1").commit();
                    userInfo1.edit().putString("appdataver", "0").commit();
                    userInfo1.edit().putString("mobilemodule", "1").commit();
                    Message msg211 = new Message();
                    msg211.arg1 = 3;
                    h2.sendMessageDelayed(msg211, 500);
                    break;
                }
                case 2: {
                    Message msg2 = new Message();
                    msg2.arg1 = 3;
                    h2.sendMessage(msg2);
                    break;
                }
                case 3:
                    if (myloc == null) {
                        //没有定位结果时读取上次保存的位置，最多重试3次
                        SharedPreferences preference = getSharedPreferences("gprs", Context.MODE_PRIVATE);
                        String lat = preference.getString("lat", "0");
                        // An empty or "0" saved latitude means there is no usable saved location,
                        // so the other saved fields are not read.
                        if (!lat.equals("") && !lat.equals("0")) {
                            cishu = 0;
                            String lng = preference.getString("lng", "0");
                            String adcode = preference.getString("adcode", "");
                            String mapname = preference.getString("mapname", "");
                            String cityname = preference.getString("cityname", "");
                            myApp.setLat(lat);
                            myApp.setLng(lng);
                            myApp.setAdcode(adcode);
                            myApp.setMapname(mapname);
                            myApp.mapnameParticular = mapname;
                            myApp.setCity(cityname);
                            myApp.setIsmap(true);
                            myApp.setLoa(false);
                        } else {
                            myApp.setLoa(false);
                            myApp.setIsmap(true);
                            // Each pass without a saved location counts one try. Trace: cishu
                            // becomes 1 and then 2, each time scheduling another pass after 1000
                            // ms; on the third pass it becomes 3, no more passes are scheduled and
                            // it goes back to 0, so there are three passes in all.
                            cishu = cishu + 1;
                            if (cishu < 3) {
                                Message msg3 = new Message();
                                msg3.arg1 = 3;
                                h2.sendMessageDelayed(msg3, 1000);
                                // This break also skips the WebCache clear at the end, which
                                // therefore runs only on a pass that does not reschedule.
                                break;
                            }
                            cishu = 0;
                        }
                    } else {
                        //保存定位结果
                        SharedPreferences preference = getSharedPreferences("gprs", Context.MODE_PRIVATE);
                        // A live location result is written both to myApp and to the "gprs"
                        // preferences, so the saved-location branch above and setAddress can reuse
                        // it later.
                        cishu = 0;
                        myApp.setCity(myloc.getCity());
                        preference.edit().putString("cityname", myloc.getCity()).commit();
                        myApp.setLat("" + myloc.getLatitude());
                        preference.edit().putString("lat", "" + myloc.getLatitude()).commit();
                        myApp.setLng("" + myloc.getLongitude());
                        preference.edit().putString("lng", "" + myloc.getLongitude()).commit();
                        myApp.setAdcode("" + myloc.getAdCode());
                        preference.edit().putString("adcode", "" + myloc.getAdCode()).commit();
                        myApp.setIsmap(true);
                        myApp.mapnameParticular = myloc.getAddress();
                        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // The display name prefers the area name, then the point name, and
                        // otherwise keeps the address from its seventh character on;
                        // mapnameParticular ends up holding the chosen name in the first two cases
                        // and the whole address in the third.
                        if (!TextUtils.isEmpty(myloc.getAoiName())) {
                            myApp.setMapname(myloc.getAoiName().toString());
                            preference.edit().putString("mapname", "" + myloc.getAoiName()).commit();
                            myApp.mapnameParticular = myloc.getAoiName().toString();
                        } else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
                            myApp.setMapname(myloc.getPoiName().toString());
                            userInfo.edit().putString("mapname", myloc.getPoiName().toString()).commit();
                            myApp.mapnameParticular = myloc.getPoiName().toString();
                            preference.edit().putString("mapname", "" + myloc.getPoiName());
                        } else {
                            Log.e("do3", myloc.getAddress() + "333");
                            myApp.setMapname(myloc.getAddress().substring(6, myloc.getAddress().length()));
                            userInfo.edit().putString("mapname", myloc.getAddress().substring(6, myloc.getAddress().length())).commit();
                            myApp.mapnameParticular = myloc.getAddress();
                        }
                        myApp.setLoa(false);
                    }
                    // Runs after the location data has been settled, so cached web content is
                    // dropped once per completed pass.
                    WebCache.getInstance().clearCache();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order of the calls below matters: initView inflates the header layouts that initTopView
     * searches, initTopAdapter needs the grids found by initTopView, and the listeners in
     * initLiner and initTopLiner need the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_main_text = (RelativeLayout) findViewById(R.id.activity_main_text);
        setContentView(R.layout.activity_main);
        //全面屏手机处理
        setTranslucentStatus();
        // For two device brands the notch check result and a type value are recorded; other brands
        // leave isNotch false.
        String deviceBrand = NotchPhoneUtils.getDeviceBrand();
        if ("HUAWEI".equals(deviceBrand)) {//华为
            isNotch = NotchPhoneUtils.hasNotchAtHuawei(MainActivity.this);
            type = 2;
        } else if ("Xiaomi".equals(deviceBrand)) {//小米
            isNotch = NotchPhoneUtils.HasNotchXiaoMi();
            type = 4;
        }
        mContext = context;
        StatusBarUtil.setTranslucentStatus(this);
        // The dialog is shown at 70% opacity with no dimming behind it, and stays up until the
        // first top-content, shop-list or error message dismisses it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        // Asks for the storage permission and, once it is held, starts the version check.
        updateVersion();
        getScreenDen();
        setDotColor();
        initView();
        initTopView();
        initTopAdapter();
        initLiner();
        initTopLiner();
        // The saved location must be in place before the feed requests are built from it.
        setAddress();
        // The five calls below each start their own thread, so their results can arrive in any
        // order; each one reports back through handler or h2.
        getgoodsSource();
        getShopSource();
        getShopListData();
        getupdateconfig();
        Log.e("account", account + " account");
        // The red-paper request includes the user id, so it is only made for a signed-in account.
        if (!account.equals("")) {
            getRedPaperData();
        }
    }

    /**
     * Looks up views inside the header layouts inflated by setHeader, so it must run after
     * initView; the fields set here are used by every later method that fills the header.
     */
    private void initTopView() {
        viewbannerbg = bannerView.findViewById(R.id.view_banner_bg);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        topImv = (ImageView) bannerView.findViewById(R.id.imv_top);
        topBottomImv = (ImageView) bannerView.findViewById(R.id.imv_top_bottom);
        llsearchlable = (XCFlowLayout) bannerView.findViewById(R.id.flowlayout);
        addressLlay = (LinearLayout) bannerView.findViewById(R.id.llay_address);
        addressNameTv = (TextView) bannerView.findViewById(R.id.tv_address_name);
        searchShopLlay = (LinearLayout) bannerView.findViewById(R.id.llay_search_shop);
        llweather = (LinearLayout) bannerView.findViewById(R.id.ll_weather);
        imgweather = (ImageView) bannerView.findViewById(R.id.img_weather);
        tv_weather = (TextView) bannerView.findViewById(R.id.tv_weather);
        lltopaddr = (LinearLayout) bannerView.findViewById(R.id.ll_topaddr);
        // The address bar, the hot-search row and the banner backdrop share the theme color, so
        // they read as one colored block.
        lltopaddr.setBackgroundColor(Color.parseColor(color));
        llsearchlable.setBackgroundColor(Color.parseColor(color));
        viewbannerbg.setBackgroundColor(Color.parseColor(color));
        llweather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllSortActivity.class);
                startActivity(intent);
            }
        });
        classificationImv = (ImageView) classificationView.findViewById(R.id.imv_classification);
        classificationOneRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_one);
        classificationTwoRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_two);
        classificationHscll = (HorizontalScrollViewEx) classificationView.findViewById(R.id.hscll_classification);
        classificationDotLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification_dot);
        classificationLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification);
        // Both category grids are made exactly one screen wide, so inside the horizontal scroll
        // view each grid fills one screen and a swipe moves a whole page.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        classificationOneRlcv.setLayoutParams(lp);
        classificationTwoRlcv.setLayoutParams(lp);
        classificationWebImv = (ImageView) classificationView.findViewById(R.id.imv_classification_web);
        ViewGroup.LayoutParams layoutParams = classificationWebImv.getLayoutParams();
        // The promotional image is given a height of three fifths of the screen width, for example
        // 648 px on a 1080 px wide screen.
        layoutParams.height = dm.widthPixels * 3 / 5;
        classificationWebImv.setLayoutParams(layoutParams);
        noticeLLay = (LinearLayout) specialView.findViewById(R.id.llay_notice);
        noticeTv = (TextView) specialView.findViewById(R.id.tv_notice);
        registerImv = (ImageView) specialView.findViewById(R.id.imv_register);
        specialRclv = (RecyclerView) specialView.findViewById(R.id.rclv_special);
        // Draws 1 dp white lines between topic tiles so that the tiles read as separate cards.
        specialRclv.addItemDecoration(new DividerGridItemDecoration(this,
                DensityUtil.dp(mContext, 1),
                DensityUtil.dp(mContext, 1),
                new ColorDrawable(Color.parseColor("#ffffff"))));
        advertBanner = (Banner) advertView.findViewById(R.id.advert_banner);
        preferredLlay = (LinearLayout) preferredView.findViewById(R.id.llay_preferred);
        preferredRclv = (RecyclerViewForScrollView) preferredView.findViewById(R.id.rclv_preferred);
        preferredRclv.addItemDecoration(new DividerGridItemDecoration(mContext,5,5));
        llshopscreen = (LinearLayout) preferredView.findViewById(R.id.ll_shop_screen);
        multiple = (TextView) preferredView.findViewById(R.id.multiple);
        imgjiantou = (ImageView) preferredView.findViewById(R.id.img_jiantou);
        shaixuan = (TextView) preferredView.findViewById(R.id.shaixuan);
        llshaixuan = (LinearLayout) preferredView.findViewById(R.id.ll_shaixuan);
        xiaoliangtop = (TextView) preferredView.findViewById(R.id.xiaoliangtop);
        julinear = (TextView) preferredView.findViewById(R.id.julinear);
        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);
    }

    /**
     * 根据主题设置分类指示点的样式
     */
    private void setDotColor() {
        // The theme suffix picks the highlighted dot drawable; a null or unrecognised suffix falls
        // back to dotred.
        dottid = R.drawable.dotred;
        if (colorName != null) {
            if (colorName.equals("_green")) {
                dottid = R.drawable.dotbluedot;
            } else if (colorName.equals("_yellow")) {
                dottid = R.drawable.dotred_yellow;
            } else {
                dottid = R.drawable.dotred;
            }
        } else {
            dottid = R.drawable.dotred;
        }
    }

    /**
     * Inflates each header layout with the list as parent, so it gets matching layout params, but
     * without attaching it; the adapter places these views as the list's header rows.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        bannerView = LayoutInflater.from(this).inflate(R.layout.main_banner, view, false);
        adapter.setBannerView(bannerView);
        classificationView = LayoutInflater.from(this).inflate(R.layout.main_classification, view, false);
        adapter.setClassificationView(classificationView);
        specialView = LayoutInflater.from(this).inflate(R.layout.main_special, view, false);
        adapter.setSpecialView(specialView);
        advertView = LayoutInflater.from(this).inflate(R.layout.main_advert, view, false);
        adapter.setAdvertView(advertView);
        preferredView = LayoutInflater.from(this).inflate(R.layout.main_preferred, view, false);
        adapter.setPreferredView(preferredView);
        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
        adapter.setBottomView(bottomView);
    }

    /**
     * Each RecyclerView gets its own GridLayoutManager because a manager instance can only be
     * attached to one view. Five columns make a ten-entry category page two rows of five, and the
     * recommended shops use three columns.
     */
    private void initTopAdapter() {
        mainClassificationOneAdapter = new MainClassificationAdapter(mContext, classificationList, myApp);
        mainClassificationTwoAdapter = new MainClassificationAdapter(mContext, classificationList, myApp);
        gridManager = new GridLayoutManager(this, 5);
        classificationOneRlcv.setLayoutManager(gridManager);
        gridManager = new GridLayoutManager(this, 5);
        classificationTwoRlcv.setLayoutManager(gridManager);
        classificationOneRlcv.setAdapter(mainClassificationOneAdapter);
        classificationTwoRlcv.setAdapter(mainClassificationTwoAdapter);
        mainSpecialAdapter = new MainSpecialAdapter(mContext, specialList, myApp);
        specialRclv.setAdapter(mainSpecialAdapter);
        mainPreferredAdapter = new MainPreferredAdapter(mContext, preferredList);
        gridManager = new GridLayoutManager(this, 3);
        preferredRclv.setLayoutManager(gridManager);
        preferredRclv.setAdapter(mainPreferredAdapter);
    }

    /**
     * Falls back to the location saved in the "gprs" preferences when myApp has no map name, so
     * the feed URLs built next have a latitude, longitude and adcode; without a saved name the
     * address bar shows the location_fail text.
     */
    private void setAddress() {
        if (myApp.getMapname() == null || "".equals(myApp.getMapname())) {
            SharedPreferences preference2 = getSharedPreferences("gprs", Context.MODE_PRIVATE);
            String lat = preference2.getString("lat", "0");
            String lng = preference2.getString("lng", "0");
            String adcode = preference2.getString("adcode", "0");
            String mapname = preference2.getString("mapname", getString(R.string.location_fail));
            String cityname = preference2.getString("cityname", "");

            myApp.setLat(lat);
            myApp.setLng(lng);
            myApp.setAdcode(adcode);
            myApp.setMapname(mapname);
            myApp.mapnameParticular = mapname;
            myApp.setCity(cityname);
            myApp.setIsmap(true);
        }
        addressNameTv.setText(myApp.getMapname());
        Log.e("00000000", myApp.getMapname() + "   000");
    }

    /**
     * 初始化界面的监听
     */
    private void initLiner() {
        // Jumps back to the first row with a 104 dp offset, the same offset the sort and filter
        // actions use to keep content below the pinned bars.
        imgtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutManager.scrollToPositionWithOffset(0, DensityUtil.dip2px(context, 104));
            }
        });
        imgcartimdex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CartlistActivity.class);
                startActivity(intent);
            }
        });
        // Connects the list gestures to the feed: refresh, load-more paging, scroll tracking for
        // the floating bars and scroll state for the slide-out animation.
        shopRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = 1;
                handler.sendEmptyMessage(REFRESH);
            }

            @Override
            public void onLoadMore() {
                // With an empty feed there is no next page to ask for, so the spinner is stopped
                // without a request.
                if (shopList.size() == 0) {
                    shopRclv.setPullLoadMoreCompleted();
                } else {
                    // The page is raised before the request so that getShopListData captures the
                    // new number; restoreShopPage lowers it again if that request fails.
                    page = page + 1;
                    getShopListData();
                }
            }

            // heightTotal is the scroll change reported for this callback; the section heights are
            // read first so the reseed below uses the current layout.
            @Override
            public void onScrollChanged(int heightTotal) {
                //banner高度
                if (banner.getVisibility() == View.VISIBLE) {
                    bannerheight = banner.getHeight();
                } else {
                    bannerheight = 0;
                }
                //分类高度
                if (classificationLlay.getVisibility() == View.VISIBLE) {
                    classiheight = classificationLlay.getHeight();
                } else {
                    classiheight = 0;
                }
                //web图片高度 classiimgheight
                if (classificationWebImv.getVisibility() == View.VISIBLE) {
                    classiimgheight = classificationWebImv.getHeight();
                } else {
                    classiimgheight = 0;
                }
                //注册图片高度 registerimgheight
                if (registerImv.getVisibility() == View.VISIBLE) {
                    registerimgheight = registerImv.getHeight();
                } else {
                    registerimgheight = 0;
                }
                //专题列表高度 specialRclv
                if (specialRclv.getVisibility() == View.VISIBLE) {
                    specialRclvheight = specialRclv.getHeight();
                } else {
                    specialRclvheight = 0;
                }
                //广告图片高度 advertBanner
                if (advertBanner.getVisibility() == View.VISIBLE) {
                    advertBannerheight = advertBanner.getHeight();
                } else {
                    advertBannerheight = 0;
                }
                //preferredLlay高度
                if (preferredLlay.getVisibility() == View.VISIBLE) {
                    preferredLlayheight = preferredLlay.getHeight();
                } else {
                    preferredLlayheight = 0;
                }
                //preferredRclv高度
                if (preferredRclv.getVisibility() == View.VISIBLE) {
                    preferredRclvheight = preferredRclv.getHeight();
                } else {
                    preferredRclvheight = 0;
                }
                //累计滑动距离
                int po = layoutManager.findFirstVisibleItemPosition();
                // When the first visible row is already past the header and no movement is
                // reported, the running total is reset to the summed heights of the visible header
                // sections, an estimate of how far the header has scrolled away.
                if (po != 0 && heightTotal == 0) {
                    scrollDistance = bannerheight + classiheight + classiimgheight + registerimgheight + specialRclvheight + advertBannerheight + preferredLlayheight + preferredRclvheight;
                }
                // heightTotal is added as a delta on every callback, so scrollDistance is a running total,
                // not a position read from the view.
                scrollDistance = scrollDistance + heightTotal;
                // While the first row is completely visible the list is at the top, so the
                // distance is reset to 0 whatever the deltas added up to.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollDistance = 0;
                }
                shopRclv.getChildAt(0).getTop();
                Log.e("计算高度最后1", scrollDistance + "     1111     " + po);
                // Under 150 px of scrolling the floating search bar is fully transparent and
                // removed from layout.
                if (scrollDistance < 150) {
                    searchShopSuspensionLlay.setAlpha(0f);
                    searchShopSuspensionLlay.setVisibility(View.GONE);
                } else {
                    if (searchShopSuspensionLlay.getVisibility() == View.GONE) {
                        // On first reappearance the distance is clamped to 150, so the bar starts
                        // at alpha 0 and fades in; a fling that jumps straight to 400 px still
                        // shows alpha 0 on this callback.
                        scrollDistance = 150;
                        searchShopSuspensionLlay.setVisibility(View.VISIBLE);
                    }
                    // Alpha rises by 0.6 for every 200 px past the threshold. Example: scrollDistance 250
                    // gives (250 - 150) / 200 * 0.6 = 0.3. Alpha first reaches 1 at about 483 px
                    // and is capped there.
                    Float alpha = (Float.valueOf(scrollDistance - 150) / Float.valueOf(200)) * 0.6f;
                    if (alpha >= 1) {
                        alpha = 1f;
                    }
                    searchShopSuspensionLlay.setAlpha(alpha);
                }
                Log.e("第一个可见条目", po + "    距离" + po);
                // Reads the inline sort bar's position in window coordinates; at or above 64 dp
                // from the window top the pinned copy of the sort bar is shown in its place.
                int[] position = new int[2];//筛选栏在窗口中的位置
                llshopscreen.getLocationInWindow(position);
                System.out.println("getLocationInWindow:" + position[0] + "," + position[1]);
                if (position[1] == DensityUtil.dip2px(context, 64) || position[1] < DensityUtil.dip2px(context, 64)) {
                    llshopscreenindex.setVisibility(View.VISIBLE);
                } else if (position[1] > DensityUtil.dip2px(context, 64)) {
                    llshopscreenindex.setVisibility(View.GONE);
                }
                // When the reported y is exactly 0 the first visible row decides instead: below 4
                // hides the pinned bar, 5 or more shows it, and exactly 4 keeps whatever was set
                // just above.
                if (po < 4 && position[1] == 0) {
                    llshopscreenindex.setVisibility(View.GONE);
                } else if (po >= 5 && position[1] == 0) {
                    llshopscreenindex.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScrollState(int type) {
                if (type == 1) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ishua = true;//处于停止状态的时候 出现小浮动效果
                            moveinto();
                        }
                    }, 1500);
                } else {
                    if (ishua) {//尚未移出时才移出
                        moveout();
                        ishua = false;
                    }

                }
            }
        });
        // Opens the tapped shop with its id, open type, shop type and logo; a goodlistmodule of
        // "0" asks for the "single" layout and any other value for "even".
        adapter.setOnItemClickListener(new MainRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mContext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        // The address bar and the change button both open the city picker with request code 10005,
        // which onActivityResult matches to reload the page for the new address.
        addressLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SelectCity.class);
                startActivityForResult(intent, 10005);
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SelectCity.class);
                startActivityForResult(intent, 10005);
            }
        });
        searchShopLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });
        searchShopSuspensionLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });
        // Scrolls the feed so the sort bar is pinned, then a worker thread waits 200 ms and posts
        // to a Handler created on the main thread, which opens the sort popup there; the
        // isFinishing check skips the UI work if the activity is closing.
        multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                final Handler multiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            multiplehandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.isFinishing()) {
                                        initorderbyWindow();
                                        multiple.setTextColor(Color.parseColor(color));
                                        indexmultiple.setTextColor(Color.parseColor(color));
                                        indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        shaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // The pinned copy of the sort button opens the same popup, without scrolling first,
        // because it is shown only after the list has scrolled.
        indexmultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Handler indexmultiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            indexmultiplehandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.isFinishing()) {
                                        initorderbyWindow();
                                        multiple.setTextColor(Color.parseColor(color));
                                        indexmultiple.setTextColor(Color.parseColor(color));
                                        indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        shaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Opens the filter popup from the pinned bar after the same 200 ms delay and highlights
        // both filter labels, the pinned and the inline one, in the theme color.
        llindexshaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler llindexshaixuanhandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            llindexshaixuanhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.isFinishing()) {
                                        multiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexshaixuan.setTextColor(Color.parseColor(color));
                                        shaixuan.setTextColor(Color.parseColor(color));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                        getPopwindow();
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        // Inline filter button: scrolls to pin the bar first, then opens the filter popup 200 ms
        // later, as the inline sort button does.
        llshaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                final Handler multiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            multiplehandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.isFinishing()) {
                                        getPopwindow();
                                        multiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexshaixuan.setTextColor(Color.parseColor(color));
                                        shaixuan.setTextColor(Color.parseColor(color));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // Sales sort: sorttype "3" with page 1 reloads the feed at once without a popup. Both
        // copies of every label are recolored so that the pinned and inline bars stay in step.
        indexxiaoliangtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = 3 + "";
                Log.e("659", "位置接口");
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(Color.parseColor(color));
                xiaoliangtop.setTextColor(Color.parseColor(color));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                julinear.setTextColor(getResources().getColor(R.color.a999));
                // Puts the sort label back to the first order name, so a name chosen earlier in
                // the sort popup no longer shows once a different sort is active.
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
        xiaoliangtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = 3 + "";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(Color.parseColor(color));
                xiaoliangtop.setTextColor(Color.parseColor(color));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                julinear.setTextColor(getResources().getColor(R.color.a999));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
        // Distance sort uses sorttype "4"; apart from that it behaves like the sales buttons.
        indexjulinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = 4 + "";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(Color.parseColor(color));
                julinear.setTextColor(Color.parseColor(color));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
        julinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = 4 + "";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(Color.parseColor(color));
                julinear.setTextColor(Color.parseColor(color));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
    }

    /**
     * 初始化轮播图的监听
     */
    private void initTopLiner() {
        // topImv is only shown when exactly one banner image exists, so it always refers to the
        // first banner entry; an empty link opens nothing.
        topImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = bannerList.get(0).GetAct();
                String title = bannerList.get(0).GetName();
                if (!url.equals("")) {
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The banner position indexes bannerList, which getShopSource fills in the same order as
        // bannerListImage, so the tapped picture and its link line up.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = bannerList.get(position).GetAct();
                if (!url.equals("")) {
                    intent.putExtra("url", url);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });
        // current is the page index of the category scroller; only that dot gets the theme
        // drawable and all the others turn gray.
        classificationHscll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int current) {
                for (int i = 0; i < classificationDotList.size(); i++) {
                    if (i == current) {
                        classificationDotList.get(i).setBackgroundResource(dottid);
                    } else {
                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
            }
        });
        classificationWebImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promotional image opens a link screen only when is_gourl is "1"; for any
                // other value the tap does nothing.
                if (classificationWebMap.get("is_gourl").equals("1")) {
                    intent.putExtra("id", "");
                    intent.putExtra("name", classificationWebMap.get("gourltit"));
                    intent.putExtra("zdylink", classificationWebMap.get("gourl"));
                    intent.setClass(mContext, ZtLinkActivity.class);
                    startActivity(intent);
                }
            }
        });
        noticeLLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, NoticlistActivity.class);
                startActivity(intent);
            }
        });
        registerImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // The topic's cx_type selects the target screen. Codes "9", "10" and "11" need a signed-in
        // user: uid is read again because the user may have signed in since, and without one the
        // login screen opens and the topic screen does not.
        mainSpecialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ModleBean2 md = specialList.get(position);
                intent.putExtra("id", md.getId());
                intent.putExtra("name", md.getName());
                intent.putExtra("zdylink", md.getZdylink());
                if (md.getCx_type().equals("9"))
                {
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        intent.putExtra("flag", "");
                        intent.setClass(mContext, RunActivity3.class);
                    }
                } else if (md.getCx_type().equals("10"))
                {
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        intent.setClass(mContext, ShopinActivity.class);
                    }
                } else if (md.getCx_type().equals("6")) //外卖
                {
                    // The waimai and market screens receive the topic's listids as sendid, an
                    // empty string when the server sent null.
                    intent.putExtra("sendid", md.getListids());
                    intent.setClass(mContext, WaimaiActivity.class);
                } else if (md.getCx_type().equals("7")) //超市
                {
                    intent.putExtra("sendid", md.getListids());
                    intent.setClass(mContext, MarketActivity.class);
                } else if (md.getCx_type().equals("11")) //分销
                {
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        intent.setClass(mContext, ShareActivity.class);
                    }
                } else if (md.getCx_type().equals("13")) //自定义
                {
                    intent.setClass(mContext, ZtLinkActivity.class);
                } else if (md.getCx_type().equals("14")) {
                    intent.setClass(mContext, WaimaiTopAdvActivity3.class);
                    intent.putExtra("flag", "");
                } else {
                    intent.setClass(mContext, ZtActivity.class);
                }
                startActivity(intent);
            }
        });
        // Same link rule as the top banner, applied to the second carousel and its own list.
        advertBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = bannerAdvertList.get(position).GetAct();
                if (!url.equals("")) {
                    intent.putExtra("url", url);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens a recommended shop with the same extras and single or even rule as the main shop
        // list.
        mainPreferredAdapter.setOnItemClickListener(new MainPreferredAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("shopId", preferredList.get(position).getId());
                intent.putExtra("openType", preferredList.get(position).getIs_open());
                intent.putExtra("shopType", preferredList.get(position).getShoptype());
                intent.putExtra("shopLogo", preferredList.get(position).getShoplogo());
                if (preferredList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mContext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Finds the activity's own views and builds the shop adapter. setHeader must run before
     * setAdapter so the header rows exist, and layoutManager is read only after setLinearLayout
     * has installed a linear manager.
     */
    private void initView() {
        imgtop = (ImageView) findViewById(R.id.img_top);
        imgcartimdex = (ImageView) findViewById(R.id.img_cartimdex);
        tvcartcount = (TextView) findViewById(R.id.tv_cart_count);
        rlmove = (RelativeLayout) findViewById(R.id.rl_move);
        searchShopSuspensionLlay = (LinearLayout) findViewById(R.id.llay_search_shop_suspension);
        llshopscreenindex = (LinearLayout) findViewById(R.id.ll_shop_screen_index);
        indexmultiple = (TextView) findViewById(R.id.index_multiple);
        imgindexjiantou = (ImageView) findViewById(R.id.img_indexjiantou);
        indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);
        llindexshaixuan = (LinearLayout) findViewById(R.id.ll_index_shaixuan);
        indexxiaoliangtop = (TextView) findViewById(R.id.index_xiaoliangtop);
        indexjulinear = (TextView) findViewById(R.id.index_julinear);
        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        llnodataview = (LinearLayout) findViewById(R.id.ll_view);
        menu.SetOn("index");
        notMoreShopView = View.inflate(mContext, R.layout.item_nodata, null);
        notMoreShopViewfull = View.inflate(mContext, R.layout.item_nodatafull, null);
        notMoreShopViewfulltop = View.inflate(mContext, R.layout.item_nodatafulltop, null);
        llnodata = (LinearLayout) notMoreShopViewfull.findViewById(R.id.ll_nodata);
        llnodatatop = (LinearLayout) notMoreShopViewfulltop.findViewById(R.id.ll_nodatatop);
        loadMoreShopView = View.inflate(mContext, R.layout.item_moredata, null);
        shopRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        shopRclv.setLinearLayout();
        // The adapter is created with shopList itself, so rows added to that list by SHOP_SUCCESS
        // are the ones it shows.
        adapter = new MainRecyclerViewAdapter(shopList, mContext, myApp, colorName, color);
        setHeader(shopRclv);
        shopRclv.setAdapter(adapter);
        shopRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) shopRclv.getLayoutManager();
        contentRlay = (RelativeLayout) findViewById(R.id.rlay_content);
        notContentLlay = (LinearLayout) findViewById(R.id.llay_not_content);
        contentTv = (TextView) findViewById(R.id.tv_content);
        changeBtn = (Button) findViewById(R.id.btn_change);
        // The order of these three names fixes the sort popup's row indices 0, 1 and 2, which are
        // sent as sorttype.
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));
    }

    /**
     * Splits the categories into ten-entry pages; callers only reach this with a non-empty list.
     * With 13 entries classificationNum is 2, so the first grid gets entries 0 to 9 and the second
     * gets 10 to 12, while 10 entries give one page and hide the second grid.
     */
    private void setClassification() {
        int classificationNum;
        if (classificationList.size() % 10 == 0) {
            classificationNum = classificationList.size() / 10;
        } else {
            classificationNum = classificationList.size() / 10 + 1;
        }
        if (classificationNum == 1) {
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, classificationTextColor);
        } else {
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.VISIBLE);
            List<AdvBean> tempClassificationOneList = new ArrayList<>();
            int i;
            for (i = 0; i < 10; i++) {
                tempClassificationOneList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(tempClassificationOneList, classificationTextColor);
            List<AdvBean> tempClassificationTwoList = new ArrayList<>();
            // Everything after the tenth entry goes to the second grid, however many pages
            // classificationNum counts.
            for (i = 10; i < classificationList.size(); i++) {
                tempClassificationTwoList.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(tempClassificationTwoList, classificationTextColor);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 10));
        lp.height = DensityUtil.dip2px(mContext, 5);
        lp.width = DensityUtil.dip2px(mContext, 5);
        // One 5 dp dot is added per page, with the first one highlighted since the scroller starts
        // at page 0.
        classificationDotLlay.removeAllViews();
        for (int i = 0; i < classificationNum; i++) {
            CircleImageView imv = new CircleImageView(this);
            if (i == 0) {
                imv.setBackgroundResource(dottid);
            } else {
                imv.setBackgroundResource(R.drawable.dot_gray);
            }
            classificationDotList.add(imv);
            imv.setLayoutParams(lp);
            classificationDotLlay.addView(imv);
        }
        // Waits for the next layout pass, when the grid has a real height, then stretches the
        // background image to that height; removing the listener first makes it run only once.
        ViewTreeObserver vto2 = classificationLlay.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                classificationLlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams para1 = classificationImv.getLayoutParams();
                para1.height = classificationLlay.getHeight();
                classificationImv.setLayoutParams(para1);
            }
        });
    }

    /**
     * 获取屏幕的参数
     */
    private void getScreenDen() {
        // Screen width and height in pixels are cached here and used by the banner sizing, the
        // empty footer and the popups.
        WindowManager manager = this.getWindowManager();
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度", heightPixels + "    高度");
    }

    /**
     * Fetches the user's red-paper list; only a non-empty juanlist stores the image and color and
     * opens the popup, so an empty list shows nothing.
     */
    public void getRedPaperData() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&uid=" + account + "&ios=marketos&datatype=json";
        Log.e("red-paper--list--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("red-paper--list--result", result);
                // The list is cleared on the worker thread before parsing, and a successful parse
                // replaces it with the Gson result.
                redPaperList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONArray juanlistArray = msgObject.getJSONArray("juanlist");
                        if (juanlistArray.length() > 0) {
                            redPaperList = new Gson().fromJson(juanlistArray.toString(), new TypeToken<List<ReadPaperBean.MsgBean.JuanlistBean>>() {
                            }.getType());
                            redPaperImg = msgObject.getString("hb_imgBg");
                            redPaperColor = msgObject.getString("hb_BgColor");
                            handler.sendEmptyMessage(RED_PAPER);
                        }
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        // The server's msg value is passed on as the error text, shown as a toast
                        // unless it matches the city-error string.
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports the close to the server first; the popup is dismissed only when the reply has error
     * "false", otherwise it stays open and the server message is shown.
     */
    public void closeRedPaperData() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=closejuannotice&uid=" + account + "&datatype=json";
        Log.e("close-red-paper-url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("close-red-paper-result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(CLOSE_RED_PAPER);
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取商家店铺列表
     */
    public void getShopListData() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newwaimairenindexPage&lat=" +
                myApp.getLat() + "&lng=" + myApp.getLng() + "&areaid=" + 0 + "&datatype=json&shopopentype=2" +
                "&version=" + myApp.getVersion() + "&adcode=" + myApp.getAdcode() + "&order=" + sorttype + "&sendtype=" + sendtype + "&cxtype=" + controltype + "&page=" + page;
        Log.e("shop--list--url", url);
        // The page is captured at request time, so the result and any rollback refer to the page
        // that was asked for even if the user changes page meanwhile.
        final int requestPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("shop--list--result", result);
                // Each response is parsed into its own list, and SHOP_SUCCESS carries it together
                // with the page it was requested for.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONArray shoplistArray = msgObject.getJSONArray("shoplist");
                        List<ShopListBean.MsgBean.ShoplistBean> pageShopList = new Gson().fromJson(shoplistArray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        handler.sendMessage(handler.obtainMessage(SHOP_SUCCESS, requestPage, 0, pageShopList));
                    } else {
                        restoreShopPage(requestPage);
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    restoreShopPage(requestPage);
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posted to the main thread so it reads page after any change the user has made. Example:
     * load-more raised page to 3 and that request failed, so page goes back to 2 and the next
     * load-more asks for 3 again; a refresh that already set page to 1 is left alone.
     */
    private void restoreShopPage(final int requestPage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (page == requestPage && page > 1) {
                    page = page - 1;
                }
            }
        });
    }

    /**
     * 请求首页顶部的轮播图、分类、专题等数据
     */
    public void getShopSource() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=waimairenindex&lat=" +
                myApp.getLat() + "&lng=" + myApp.getLng() + "&areaid=" + 0 + "&datatype=json&page=1&shopopentype=2" +
                "&version=" + myApp.getVersion() + "&adcode=" + myApp.getAdcode();
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("main--result", result);
                // Fresh lists replace the old ones before parsing, so a response that fails to
                // parse leaves them empty instead of mixing old and new entries.
                bannerListImage = new ArrayList<>();
                bannerList = new ArrayList<>();
                classificationList = new ArrayList<>();
                classificationDotList = new ArrayList<>();
                specialList = new ArrayList<>();
                bannerAdvertList = new ArrayList<>();
                bannerAdvertListImage = new ArrayList<>();
                preferredList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        classlisttype = msgObject.getString("classlisttype");
                        // Weather and bottom-menu values are stored in fields here and applied to
                        // the views by setTopViewData on the main thread.
                        is_open_weather = msgObject.getString("is_open_weather");
                        JSONObject weatherinfo = msgObject.getJSONObject("weatherinfo");
                        weatherimg = weatherinfo.getString("img");
                        weathertmp = weatherinfo.getString("tmp");
                        JSONObject footinfo = msgObject.getJSONObject("footinfo");
                        JSONObject shangou = footinfo.getJSONObject("shangou");
                        shangouisshow = shangou.getString("is_show");
                        JSONObject paotui = footinfo.getJSONObject("paotui");
                        paotuiisshow = paotui.getString("is_show");

                        is_allow_ziti = msgObject.getString("is_allow_ziti");
                        // The pickup flag is also shared through myApp, besides the field read by
                        // the filter popup.
                        myApp.setIsallowziti(is_allow_ziti);
                        JSONArray bannerArray = msgObject.getJSONArray("imgtran1");
                        for (int i = 0; i < bannerArray.length(); i++) {
                            AdvBean ab = new AdvBean();
                            // Image paths from the server are passed through MyApp.ImgUrl before
                            // being stored.
                            ab.SetImg(MyApp.ImgUrl(bannerArray.getJSONObject(i).getString("img")));
                            ab.SetName(bannerArray.getJSONObject(i).getString("title"));
                            ab.SetAct(bannerArray.getJSONObject(i).getString("linkurl"));
                            bannerList.add(ab);
                            bannerListImage.add(MyApp.ImgUrl(bannerArray.getJSONObject(i).getString("img")));
                        }
                        classificationTextColor = msgObject.getString("flfontcolor");
                        classificationBackgroundColor = msgObject.getString("flimgurl");
                        JSONObject flximginfo = msgObject.getJSONObject("flximginfo");
                        classificationWebMap.put("imgurl", MyApp.ImgUrl(flximginfo.getString("imgurl")));
                        classificationWebMap.put("gourltit", flximginfo.getString("gourltit"));
                        classificationWebMap.put("gourl", flximginfo.getString("gourl"));
                        classificationWebMap.put("is_gourl", flximginfo.getString("is_gourl"));
                        classificationWebMap.put("is_showflximg", flximginfo.getString("is_showflximg"));
                        //只需要type为2的分类
                        JSONArray advArray = msgObject.getJSONArray("appadv");
                        for (int i = 0; i < advArray.length(); i++) {
                            String type = !advArray.getJSONObject(i).isNull("type") ? advArray.getJSONObject(i).getString("type") : "";
                            if ("2".equals(type)) {
                                AdvBean ab = new AdvBean();
                                ab.SetId(advArray.getJSONObject(i).getString("id"));
                                ab.SetName(advArray.getJSONObject(i).getString("name"));
                                ab.SetImg(MyApp.ImgUrl(advArray.getJSONObject(i).getString("img")));
                                ab.SetAct(advArray.getJSONObject(i).getString("activity"));
                                ab.SetParam(advArray.getJSONObject(i).getString("param"));
                                ab.SetLink(advArray.getJSONObject(i).getString("link"));
                                classificationList.add(ab);
                            }
                        }
                        // A null notice title becomes "", which setTopViewData treats as no notice
                        // and hides the notice row.
                        noticeStr = msgObject.getJSONObject("noticeInfo").isNull("title") ?
                                "" : msgObject.getJSONObject("noticeInfo").getString("title");
                        JSONArray ztjarray = msgObject.getJSONArray("ztylist");
                        for (int i = 0; i < ztjarray.length(); i++) {
                            ModleBean2 mb = new ModleBean2();
                            mb.setId(ztjarray.getJSONObject(i).getString("id"));
                            mb.setName(ztjarray.getJSONObject(i).getString("name"));
                            mb.setImg(MyApp.ImgUrl(ztjarray.getJSONObject(i).getString("img")));
                            mb.setShowtype(ztjarray.getJSONObject(i).getString("showtype"));
                            mb.setCx_type(ztjarray.getJSONObject(i).getString("cx_type"));
                            mb.setIs_custom(ztjarray.getJSONObject(i).getString("is_custom"));
                            mb.setZdylink(ztjarray.getJSONObject(i).getString("zdylink"));
                            mb.setListids(ztjarray.getJSONObject(i).isNull("listids") ?
                                    "" : ztjarray.getJSONObject(i).getString("listids"));
                            specialList.add(mb);
                        }
                        specialType = msgObject.getJSONObject("ztymode").getString("type");
                        JSONArray bannerAdvertArray = msgObject.getJSONArray("imgtran2");
                        for (int i = 0; i < bannerAdvertArray.length(); i++) {
                            AdvBean ab = new AdvBean();
                            ab.SetImg(MyApp.ImgUrl(bannerAdvertArray.getJSONObject(i).getString("img")));
                            ab.SetAct(bannerAdvertArray.getJSONObject(i).getString("linkurl"));
                            bannerAdvertList.add(ab);
                            bannerAdvertListImage.add(MyApp.ImgUrl(bannerAdvertArray.getJSONObject(i).getString("img")));
                        }
                        JSONArray fyshoplist = msgObject.getJSONArray("fyshoplist");
                        for (int i = 0; i < fyshoplist.length(); i++) {
                            YouXuanBean YX = new YouXuanBean();
                            YX.setGoodlistmodule(fyshoplist.getJSONObject(i).getString("goodlistmodule"));
                            YX.setId(fyshoplist.getJSONObject(i).getString("id"));
                            YX.setShopname(fyshoplist.getJSONObject(i).getString("shopname"));
                            YX.setShoplogo(MyApp.ImgUrl(fyshoplist.getJSONObject(i).getString("shoplogo")));
                            YX.setShoptype(fyshoplist.getJSONObject(i).getString("shoptype"));
                            YX.setIs_open(fyshoplist.getJSONObject(i).getString("opentype"));
                            YX.setPscost(fyshoplist.getJSONObject(i).getString("pscost"));
                            YX.setSendtype(fyshoplist.getJSONObject(i).getString("opentype"));
                            // A null limitcost is stored as "0".
                            YX.setLimitCost(fyshoplist.getJSONObject(i).isNull("limitcost") ?
                                    "0" : fyshoplist.getJSONObject(i).getString("limitcost"));
                            preferredList.add(YX);
                        }
                        regimg = msgObject.getString("regimg");
                        handler.sendEmptyMessage(TOP_CONTENT);
                    } else {
                        Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Saves the bottom-menu visibility flags to the "userInfo" preferences and applies them to the
     * menu before filling each header section, hiding every section whose data is empty.
     */
    private void setTopViewData() {
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        preferences.edit().putString("shangouisshow", shangouisshow).commit();
        preferences.edit().putString("paotuiisshow", paotuiisshow).commit();
        menu.shangouShow(shangouisshow);
        menu.runShow(paotuiisshow);
        if ("1".equals(is_open_weather)) {
            llweather.setVisibility(View.VISIBLE);
        } else {
            llweather.setVisibility(View.GONE);
        }
        Glide.with(getApplicationContext()).load(weatherimg).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                .fitCenter().crossFade().
                into(imgweather);
        tv_weather.setText(weathertmp);
        // The banner is the screen width minus 20 dp, with a height of one third of that. Example:
        // 1080 px at density 3 gives 1080 - 60 = 1020 px wide and 340 px tall.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = width - DensityUtil.dip2px(context, 20);
        int h1 = width - DensityUtil.dip2px(context, 20);//屏幕宽度减去边距
        int h2 = h1 / 3;//高度为宽度的三分之一
        int i1 = h2 * 5;
        layoutParams.height = h2;
        banner.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParamsone = (RelativeLayout.LayoutParams) topImv.getLayoutParams();
        layoutParamsone.width = width - DensityUtil.dip2px(context, 20);
        int hone1 = width - DensityUtil.dip2px(context, 20);//屏幕宽度减去边距
        int hone2 = hone1 / 3;//高度为宽度的三分之一
        int i2 = hone2 * 5;
        layoutParamsone.height = hone2;
        topImv.setLayoutParams(layoutParamsone);
        Log.e("11111111111", (width - DensityUtil.dip2px(context, 20)) + "     " + hone2);
        // No images hides both views; one image shows the static topImv with rounded corners, and
        // two or more start the carousel.
        if (bannerListImage.size() == 0) {
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
            if (bannerListImage.size() == 1) {
                topImv.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(bannerListImage.get(0)).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                        .transform(new FitCenter(context), new GlideRoundTransform(context)).into(topImv);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.setImageLoader(new GlideImageMidlllunboLoader());
                banner.setImages(bannerListImage);
                banner.start();
            }

        }
        // classlisttype "1" shows paged grids with dots and a background image; "2" puts all
        // categories into the first grid with no dots; any other value leaves the grids as they
        // were.
        if ("1".equals(classlisttype)) {
            if (classificationList.size() == 0) {
                classificationHscll.setVisibility(View.GONE);
                classificationDotLlay.setVisibility(View.GONE);
            } else {

                classificationHscll.setVisibility(View.VISIBLE);
                classificationDotLlay.setVisibility(View.VISIBLE);
                setClassification();
                // The value here comes from flimgurl and is loaded as an image URL; an empty
                // string hides the background image.
                if (!classificationBackgroundColor.equals("")) {
                    Glide.with(getApplicationContext()).load(classificationBackgroundColor).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                            .fitCenter().crossFade().into(classificationImv);


                    classificationImv.setVisibility(View.VISIBLE);
                    topBottomImv.setVisibility(View.GONE);
                } else {
                    classificationImv.setVisibility(View.GONE);
                    topBottomImv.setVisibility(View.GONE);
                }

            }
        } else if ("2".equals(classlisttype)) {
            classificationHscll.setVisibility(View.VISIBLE);
            classificationDotLlay.setVisibility(View.GONE);
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, classificationTextColor);
        }
        // The promotional image is hidden when its URL is empty or is_showflximg is "0".
        if (classificationWebMap.get("imgurl").equals("") || classificationWebMap.get("is_showflximg").equals("0")) {
            classificationWebImv.setVisibility(View.GONE);
        } else {
            classificationWebImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(classificationWebMap.get("imgurl")).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context)).into(classificationWebImv);
        }
        if (noticeStr.equals("")) {
            noticeLLay.setVisibility(View.GONE);
        } else {
            noticeTv.setText(noticeStr);
            noticeLLay.setVisibility(View.VISIBLE);
        }
        // The registration banner is shown only to a user who is not signed in, and only if the
        // server sent an image.
        if (account.equals("") && !regimg.equals("")) {
            registerImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(regimg).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .override(dm.widthPixels, DensityUtil.dp(mContext, 60))
                    .into(registerImv);
        } else {
            registerImv.setVisibility(View.GONE);
        }
        if (specialList.size() == 0) {
            specialRclv.setVisibility(View.GONE);
        } else {
            specialRclv.setVisibility(View.VISIBLE);
            // For type "1" the six-span grid gives the first two tiles 3 spans each and every
            // later tile 2, so 5 topics lay out as a row of two followed by a row of three.
            if (specialType.equals("1")) {
                gridManager = new GridLayoutManager(this, 6);
                specialRclv.setLayoutManager(gridManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0 || position == 1) {
                            return 3;
                        } else {
                            return 2;
                        }
                    }
                });
            } else if (specialType.equals("2")) {
                gridManager = new GridLayoutManager(this, 2);
                specialRclv.setLayoutManager(gridManager);
            } else if (specialType.equals("3")) {
                staggeredGridManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                specialRclv.setLayoutManager(staggeredGridManager);
            }
            mainSpecialAdapter.setData(specialList, specialType);
        }

        // The second carousel uses the same width-minus-20 dp and one-third-height sizing as the
        // top banner.
        LinearLayout.LayoutParams layoutParamadver = (LinearLayout.LayoutParams) advertBanner.getLayoutParams();
        layoutParamadver.width = width - DensityUtil.dip2px(context, 20);
        int ha = width - DensityUtil.dip2px(context, 20);//屏幕宽度减去边距
        int ha2 = ha / 3;//高度为宽度的三分之一
        layoutParamadver.height = ha2;
        advertBanner.setLayoutParams(layoutParamadver);
        if (bannerAdvertListImage.size() == 0) {
            advertBanner.setVisibility(View.GONE);
        } else {
            advertBanner.setVisibility(View.VISIBLE);
            advertBanner.setImageLoader(new GlideImageMidlllunboLoader());
            advertBanner.setImages(bannerAdvertListImage);
            advertBanner.start();
        }
        if (preferredList.size() == 0) {
            preferredLlay.setVisibility(View.GONE);
            preferredRclv.setVisibility(View.GONE);
        } else {
            preferredLlay.setVisibility(View.VISIBLE);
            preferredRclv.setVisibility(View.VISIBLE);
            mainPreferredAdapter.setData(preferredList);
        }
        // Returning to the top keeps the refreshed header in view, and the spinner is stopped
        // after the header has been filled.
        shopRclv.scrollToTop();
        shopRclv.setPullLoadMoreCompleted();
    }

    /**
     * Both result codes from the city picker reset paging and reload the header and the feed;
     * RESULT_OK shows the picker's resultinfo text, while 100 shows the map name held in myApp.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 10005:
                    if (resultCode == RESULT_OK) {
                        String result = data.getStringExtra("resultinfo");
                        addressNameTv.setText(result);
                        page = 1;
                        customProgressDialog.show();
                        getShopSource();
                        getShopListData();
                    }
                    if (resultCode == 100) {
                        addressNameTv.setText(myApp.getMapname());
                        page = 1;
                        customProgressDialog.show();
                        getShopSource();
                        getShopListData();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds the red-paper popup one pixel wider than the screen and full height, then sizes the
     * image to (screen width - 60 dp) / 3, for example (1080 - 180) / 3 = 300 px on a 1080 px
     * screen at density 3.
     */
    private void getPopuWindow() {
        popView = LayoutInflater.from(mContext).inflate(R.layout.popup_red_paper, null);
        popWin = new PopupWindow(popView, dm.widthPixels + 1, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popWin.showAtLocation(addressLlay, Gravity.CENTER, 0, 0);
        ImageView redPaperImv = (ImageView) popView.findViewById(R.id.imv_red_paper);
        ViewGroup.LayoutParams layoutParams = redPaperImv.getLayoutParams();
        layoutParams.height = (dm.widthPixels - DensityUtil.dp(mContext, 60)) / 3;
        redPaperImv.setLayoutParams(layoutParams);
        Glide.with(getApplicationContext()).load(redPaperImg)
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(redPaperImv);
        LinearLayout redPaperLlay = (LinearLayout) popView.findViewById(R.id.llay_red_paper);
        redPaperLlay.setBackgroundColor(Color.parseColor(redPaperColor));
        redPaperLlay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // One RedPaperView is added per entry in redPaperList, each filled from its entry.
        for (int i = 0; i < redPaperList.size(); i++) {
            RedPaperView activityView = new RedPaperView(mContext);
            activityView.setFormat(redPaperList.get(i));
            redPaperLlay.addView(activityView, params);
        }
        ImageView closeImv = (ImageView) popView.findViewById(R.id.imv_close);
        closeImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the server; the popup is dismissed by the CLOSE_RED_PAPER
                // message once the server agrees.
                closeRedPaperData();
            }
        });
    }

    /**
     * Runs the permission and update check again while the permission is still unconfirmed, and
     * re-reads the uid so that signing in or out elsewhere shows or hides the registration banner.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!checkPermission) {
            updateVersion();
        }
        account = preferences.getString("uid", "");
        if (account.equals("") && !regimg.equals("")) {
            registerImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(regimg).placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop).fitCenter().crossFade()
                    .override(dm.widthPixels, DensityUtil.dp(mContext, 60))
                    .into(registerImv);
        } else {
            registerImv.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新购物车
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume, so the badge is recounted from the database whenever the screen
        // comes back.
        handler.sendEmptyMessage(UPDATA_CART);
    }

    /**
     * 检测版本更新
     */
    public void updateVersion() {
        //6.0以下的系统无需动态申请权限
        if (Build.VERSION.SDK_INT < 23) {
            checkPermission = true;
        }

        //获取存储权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            //若未授权,则向系统发出权限请求
            //第1个参数表示当前的Activity对象,第2个参数表示要请求的权限,第3个参数表示请求码,可授权多个权限,这里只有1个
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            //获取授权结果
            int ret = PermissionUtil.CheckLocationPermission(this, "android:write_external_storage");
            //判断是否拥有存储权限
            if (ret == AppOpsManager.MODE_ALLOWED) {
                checkPermission = true;

                try {
                    PackageInfo packageInfo = getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    // If the package info cannot be read, localVersion keeps its previous value
                    // and the update check still runs with it.
                    localVersion = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // 版本检测程序
                mUpdateManager = new updateManager(MainActivity.this, localVersion);
                mUpdateManager.checkUpdateInfo();
            } else {
                //用户已拒绝,则弹出提示框
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    /**
     * Request code 10 matches the storage request in updateVersion; a grant repeats that method's
     * app-ops check and update start, and a denial or an empty result shows the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        //未被授权，则弹出提示框
                        PermissionUtil.showPermissionDialog(this);
                    } else {
                        //获取授权结果
                        int ret = PermissionUtil.CheckLocationPermission(this, "android:write_external_storage");
                        //判断是否拥有存储权限
                        if (ret == AppOpsManager.MODE_ALLOWED) {
                            checkPermission = true;

                            try {
                                PackageInfo packageInfo = getApplicationContext()
                                        .getPackageManager()
                                        .getPackageInfo(getPackageName(), 0);
                                localVersion = packageInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // 版本检测程序
                            mUpdateManager = new updateManager(MainActivity.this, localVersion);
                            mUpdateManager.checkUpdateInfo();
                        } else {
                            //用户已拒绝,则弹出提示框
                            PermissionUtil.showPermissionDialog(this);
                        }
                    }
                } else {
                    //没有授权结果，则弹出提示框
                    PermissionUtil.showPermissionDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending messages and posted runnables are dropped when the screen pauses, so results and
        // page rollbacks queued at that moment are discarded and the feed shows whatever was
        // applied before.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Glide requests are paused only when this runs on the main thread and the activity is not
        // finishing.
        if (Util.isOnMainThread() && !this.isFinishing()) {
            Glide.with(getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Banner image loader that crops to fill and rounds the corners through GlideRoundTransform,
     * loading with the application context.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }

        @Override
        public void displayImage(Context mContext, Object path, ImageView imageView) {
            Glide.with(getApplicationContext()).load(path)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .into(imageView);
        }
    }

    /**
     * Image loader used by both carousels: it builds RatioImageView items and fits each whole
     * picture inside them with rounded corners.
     */
    public class GlideImageMidlllunboLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {

            // The RatioImageView is created in code, so its attributes are read from an XML
            // resource and passed as an AttributeSet, as inflation would do.
            XmlPullParser parser = getResources().getXml(R.xml.layout_ratioimageview);
            AttributeSet attributeSet = Xml.asAttributeSet(parser);
            return new RatioImageView(context, attributeSet);
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getApplicationContext()).load(path)
                    .transform(new FitCenter(context), new GlideRoundTransform(context))

                    .into(imageView);
        }
    }

    //回退处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key first closes an open red-paper popup through the server; otherwise it goes
        // to the double-press exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //在这里拦截后退键的按下事件。
            if (popWin != null && popWin.isShowing()) {
                closeRedPaperData();
            } else {
                doubleClickExit();
            }
        }
        return false;
    }

    /**
     * True for 2000 ms after the first back press; a Timer thread sets it back to false.
     */
    private boolean isExit = false;

    /**
     * A second press within 2000 ms finishes the activity; for example presses 1.5 s apart exit,
     * while presses 2.5 s apart show the toast again.
     */
    public void doubleClickExit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    isExit = false;

                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Delivery and promotion filters sent with every shop-list request. They start as "0", the
     * filter popup's clear button sets them to "" and its options set delivery codes "1" to "3"
     * and promotion codes "1" to "4".
     */
    String sendtype = "0";
    String controltype = "0";

    List<Marquee> marquees = new ArrayList<>();
    /**
     * At most one sort or filter popup is kept here; each builder calls closeMPopupWindow first,
     * so opening one dismisses the other.
     */
    private PopupWindow mPopupWindow;
    private int mScreenWidth;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;

    /**
     * Turns both arrows back to the down icon even when no popup is open.
     */
    private void closeMPopupWindow() {
        imgjiantou.setImageResource(R.drawable.botton);
        imgindexjiantou.setImageResource(R.drawable.botton);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Builds the sort popup with one row per entry of orderlist, turns both arrows up, and lets a
     * tap on the dimmed area close it.
     */
    private void initorderbyWindow() {
        closeMPopupWindow();
        imgjiantou.setImageResource(R.drawable.icon_up1);
        imgindexjiantou.setImageResource(R.drawable.icon_up1);
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);
        LinearLayout selectview = (LinearLayout) popupWindow
                .findViewById(R.id.selectview);
        View viewById = popupWindow.findViewById(R.id.view_zhezhao);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });

        Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
        for (int i = 0; i < orderlist.size(); i++) {
            View tempview = View.inflate(mContext, R.layout.popup_item,
                    null);
            // The row index is stored as the view id so the shared click handler can recover both
            // the label and the sorttype value from v.getId().
            tempview.setId(i);
            TextView textView1 = (TextView) tempview
                    .findViewById(R.id.textView1);
            textView1.setText(orderlist.get(i));
            selectview.addView(tempview, i);

            tempview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Repeated taps within the fast-double-click window are ignored, so a single
                    // choice starts only one reload.
                    if (!myapp.Util.isFastDoubleClick()) {
                        customProgressDialog.show();
                        page = 1;
                        mPopupWindow.dismiss();
                        imgjiantou.setImageResource(R.drawable.botton);
                        imgindexjiantou.setImageResource(R.drawable.botton);
                        mPopupWindow = null;
                        if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                            indexmultiple.setText(orderlist.get(v.getId()));
                            multiple.setText(orderlist.get(v.getId()));
                        } else {
                            multiple.setText(orderlist.get(v.getId()));
                            indexmultiple.setText(orderlist.get(v.getId()));
                        }

                        // The row index becomes the sort code directly, for example the second row
                        // gives sorttype "1"; page is reset to 1 before the new feed request.
                        int id = v.getId();
                        page = 1;
                        sorttype = id + "";
                        getShopListData();
                        layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                    }
                }
            });

        }
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(popupWindow,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();

        // 设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否可触
        mPopupWindow.setFocusable(true);

        // Android 7.0及以上按固定偏移量显示
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the popup is placed 104 dp below the window top, the same offset used
            // when scrolling the bar into place; from API 25 its height becomes the screen height
            // minus that offset, for example 1920 - 312 = 1608 px at density 3.
            int offsetY = DensityUtil.dip2px(context, 104);
            if (Build.VERSION.SDK_INT >= 25) {
                int screenHeight = heightPixels;
                mPopupWindow.setHeight(screenHeight - offsetY);
            }
            mPopupWindow.showAtLocation(llshopscreenindex, Gravity.NO_GRAVITY, 0, offsetY);
        }
        // Android 7.0以前的处理方法
        else {
            if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshopscreenindex);
            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshopscreen);
            }
        }

        // Any dismissal, including a tap outside, turns both arrows back down.
        mPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        imgjiantou.setImageResource(R.drawable.botton);
                        imgindexjiantou.setImageResource(R.drawable.botton);
                    }
                });

    }

    /**
     * Builds the filter popup. Option taps only change sendtype and controltype and their
     * highlights; the feed is reloaded only when the confirm button is pressed.
     */
    private void getPopwindow() {
        closeMPopupWindow();
        Log.e("店铺配送", sendtype);
        Log.e("优惠活动", controltype);
        View popView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);
        final LinearLayout llnetps = (LinearLayout) popView.findViewById(R.id.llnetps);
        final LinearLayout llshopps = (LinearLayout) popView.findViewById(R.id.llshopps);
        final LinearLayout llziqvfa = (LinearLayout) popView.findViewById(R.id.ll_ziqvfa);
        final LinearLayout llziqv = (LinearLayout) popView.findViewById(R.id.llziqv);

        View viewzhezhao = popView.findViewById(R.id.view_zhezhao);
        viewzhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });
        // INVISIBLE rather than GONE keeps the space of the hidden pickup option, so the other
        // options keep their places.
        if (is_allow_ziti.equals("1")) {
            llziqvfa.setVisibility(View.VISIBLE);
        } else {
            llziqvfa.setVisibility(View.INVISIBLE);
        }
        // The stored sendtype preselects one option; "" or "0" leaves every option without a
        // highlight.
        if (sendtype.equals("1")) {
            llshopps.setBackgroundColor(0xffffe2e2);
            // The literal 0xffffff has a zero alpha byte, so the options that are not chosen get a
            // fully transparent background.
            llnetps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffff);
        } else if (sendtype.equals("2")) {
            llnetps.setBackgroundColor(0xffffe2e2);
            llshopps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffff);
        } else if (sendtype.equals("3")) {
            llnetps.setBackgroundColor(0xffffff);
            llshopps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffe2e2);
        }
        llnetps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "2";
                llnetps.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
            }
        });
        llshopps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "1";
                llshopps.setBackgroundColor(0xffffe2e2);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
            }
        });
        llziqvfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendtype = "3";
                llziqv.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
            }
        });
        GridView gvsort = (GridView) popView.findViewById(R.id.gvsort);
        //优惠活动
        final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
        final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(context, activity);
        ShopdetActivityBean b1 = new ShopdetActivityBean();
        b1.setName(getString(R.string.time_limit_reduction));
        b1.setControltype("2");
        b1.setMigurl2(R.drawable.small_jian);
        activity.add(b1);
        ShopdetActivityBean b2 = new ShopdetActivityBean();
        b2.setName(getString(R.string.sales_promotion));
        b2.setControltype("3");
        b2.setMigurl2(R.drawable.small_zhe);
        activity.add(b2);
        ShopdetActivityBean b3 = new ShopdetActivityBean();
        b3.setName(getString(R.string.give_gift));
        b3.setControltype("1");
        b3.setMigurl2(R.drawable.small_zeng);
        activity.add(b3);
        ShopdetActivityBean b4 = new ShopdetActivityBean();
        b4.setName(getString(R.string.free_distribution_fee));
        b4.setControltype("4");
        b4.setMigurl2(R.drawable.small_main);
        activity.add(b4);
        gvsort.setAdapter(ms);
        // Marks the option whose code matches the current controltype, so reopening the popup
        // shows the previous choice.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype.equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                if (ms != null) {
                    ms.notifyDataSetChanged();
                }
            }
        }


        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Tapping the selected option again clears every mark and sets controltype to "",
                // so at most one promotion filter is active.
                if (controltype.equals(activity.get(arg2).getControltype())) {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    controltype = "";
                } else {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    activity.get(arg2).setStatus("1");
                    controltype = activity.get(arg2).getControltype();
                }
                Log.i("controltype", controltype);
                ms.notifyDataSetChanged();
            }


        });
        TextView sure = (TextView) popView.findViewById(R.id.tvsure);
        sure.setBackgroundColor(Color.parseColor(color));
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Applies the chosen filters: scrolls so the bar is pinned, closes the popup and
                // reloads page 1.
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                getShopListData();
            }
        });
        TextView no = (TextView) popView.findViewById(R.id.tvclear);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing resets the highlights and both filters to "" but sends no request; the
                // cleared filters apply when confirm is pressed.
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                ms.notifyDataSetChanged();
                controltype = "";
                sendtype = "";
            }
        });
        // 获取屏幕宽高
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();

        // 设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否可触
        mPopupWindow.setFocusable(true);

        // Android 7.0及以上按固定偏移量显示
        if (Build.VERSION.SDK_INT >= 24) {
            int offsetY = DensityUtil.dip2px(context, 104);
            if (Build.VERSION.SDK_INT >= 25) {
                int screenHeight = heightPixels;
                mPopupWindow.setHeight(screenHeight - offsetY);
            }
            mPopupWindow.showAtLocation(llshopscreenindex, Gravity.NO_GRAVITY, 0, offsetY);
        }
        // Android 7.0以前的处理方法
        else {
            if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshopscreenindex);
            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshopscreen);
            }
        }
    }

    /**
     * Starts the app-config request and returns false at once; the result reaches h2 as arg1 1 on
     * failure or 3 on success.
     */
    public boolean getupdateconfig() {
        new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
                Log.e("cccccccccccc", url);
                String str = HttpConn.getStr(url, myApp);
                Log.e("ddddddd", str);
                try {
                    JSONObject json = new JSONObject(str);
                    // An error reply, a null msg and any exception all end with arg1 1, which
                    // makes h2 write the default config; the finally block sends the message in
                    // every case.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                    } else {
                        if (json.isNull("msg")) {
                            msg.obj = getString(R.string.load_data_fail);
                            msg.arg1 = 1;
                        } else {
                            json = json.getJSONObject("msg");
                            String sitename = json.getString("sitename");
                            String description = json.getString("description");
                            SharedPreferences userInfo = getSharedPreferences("Appset", Context.MODE_PRIVATE);
                            userInfo.edit().putString("sitenamename", sitename).commit();
                            userInfo.edit().putString("descriptiontion", description).commit();
                            userInfo.edit().putString("APPindex", json.getString("APPindex")).commit();
                            userInfo.edit().putString("apppayacount", json.getString("apppayacount")).commit();
                            userInfo.edit().putString("apppayonline", json.getString("apppayonline")).commit();
                            userInfo.edit().putString("appdataver", json.getString("appdataver")).commit();
                            userInfo.edit().putString("mobilemodule", json.isNull("mobilemodule") ? "" : json.getString("mobilemodule")).commit();
                            // These locals shadow the inherited color and colorName, so only the
                            // saved "colors" preferences change here, not the colors this activity
                            // is already using.
                            String color = json.getString("color");
                            String colorName = json.getString("colorName");
                            SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
                            preferences.edit().putString("color", color).commit();
                            Log.e("Servicecolor", color);
                            preferences.edit().putString("colorName", colorName).commit();
                            msg.obj = json.getString("appdataver");
                            msg.arg1 = 3;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    msg.arg1 = 1;
                } finally {
                    h2.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();

        return false;
    }

    //滑动时向右移出
    public void moveout() {
        AnimationSet animationSetout = new AnimationSet(true);
//          第1和第2个参数分别为在X轴从相对于自身0的位置开始，第3和第4个参数表示在Y轴从相对于自身0的位置开始，public TranslateAnimation (int fromXType, float fromXValue,int toXType, float toXValue,int fromYType, float fromYValue,int toYType, float toYValue)
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Slides rlmove right by 60% of its own width over 900 ms; moveinto starts from that same
        // 0.6 offset, so the two must keep matching values for the view to return to its place.
        translateAnimation.setDuration(900);
        animationSetout.addAnimation(translateAnimation);
        //动画播放之后保持动画的最后一帧，否则回到动画的初始位置
        animationSetout.setFillAfter(true);
        animationSetout.setFillEnabled(true);
        animationSetout.setStartOffset(0);//执行前的等待时间
        animationSetout.setRepeatCount(0);//-1表示设置动画循环播放。非0表示重复该值次数
        rlmove.startAnimation(animationSetout);
    }

    //停止滑动后移回原位
    public void moveinto() {
        AnimationSet animationSetinto = new AnimationSet(true);
//          第1和第2个参数分别为在X轴从相对于自身0的位置开始，第3和第4个参数表示在Y轴从相对于自身0的位置开始，public TranslateAnimation (int fromXType, float fromXValue,int toXType, float toXValue,int fromYType, float fromYValue,int toYType, float toYValue)
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Takes 1000 ms to slide back from the 0.6 offset to 0, starting 1500 ms after the scroll
        // state becomes 1.
        translateAnimation.setDuration(1000);
        animationSetinto.addAnimation(translateAnimation);
        //动画播放之后保持动画的最后一帧，否则回到动画的初始位置
        animationSetinto.setFillAfter(true);
        animationSetinto.setFillEnabled(true);
        animationSetinto.setStartOffset(0);//执行前的等待时间
        animationSetinto.setRepeatCount(0);//-1表示设置动画循环播放。非0表示重复该值次数
        rlmove.startAnimation(animationSetinto);
    }

    /**
     * From API 19 the status bar is made translucent, and the decor view is laid out behind it
     * with dark status-bar icons; SystemStatusManager then enables status-bar tinting.
     */
    public void setTranslucentStatus() {
        // 版本号大于4.4为其设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 打开状态栏着色
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色资源
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Loads the hot-search keywords into hotsearchlist and sends code 8, so handler can build one
     * clickable label per keyword.
     */
    public void getgoodsSource() {
        new Thread() {
            public void run() {
                super.run();
                hotsearchlist.clear();
                Message msg = new Message();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json";
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.what = ERROR;
                        msg.obj = json.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        JSONArray jarray = json.getJSONArray("msg");
                        for (int i = 0; i < jarray.length(); i++) {
                            hotsearchlist.add(jarray.getJSONObject(i).getString("name"));
                        }
                        // The bare code 8 matches the case in handler that rebuilds the label row
                        // from hotsearchlist.
                        handler.sendEmptyMessage(8);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
    }
}
