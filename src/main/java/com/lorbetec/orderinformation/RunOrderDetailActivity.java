/*
 * Shows the detail screen for one order, chosen by the orderid extra. The screen has a map behind
 * a list whose four header views hold the banner gap, the status card, the order card with
 * addresses and costs, and the order-number card. getData fetches the order on a worker thread,
 * stores the Gson-parsed result in alldatainfo and posts CONTENT to handler. That case fills the
 * cards, rebuilds the action buttons, restarts the payment countdown, schedules polling on timer
 * and redraws the map markers and the driving route. Action buttons either start other screens or,
 * after a confirm dialog, send a command through orderOperation, whose result also comes back
 * through handler. onResume creates the timer and reloads, onPause and onDestroy stop polling, and
 * the MapView is given onCreate, onResume, onPause and onDestroy.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.text.TextUtils;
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

import bean.RunOrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import data.RunOrderDetailRecyclerViewAdapter;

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
import util.DrivingRouteOverlay;
import util.GlideRoundTransform;
import util.SystemStatusManager;


/**
 * Implements OnRouteSearchListener so that the query sent by searchRouteResult2 reports back to
 * onDriveRouteSearched; only driving routes are ever requested, so the bus, walk and ride
 * callbacks stay empty.
 */
public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * Message codes for handler. The polling TimerTask posts REQUEST_DATA as the literal 7, so
     * renumbering this set would silently break polling.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_FAILED = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;
    private static final int REQUEST_DATA = 7;
    private String orderid = "";
    private Message message = new Message();
    private String shopname = "";
    private int width;
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    private LinearLayout closebtn, llbuttons, lladdcost;

    private PullLoadMoreRecyclerView orderRclv;
    private LinearLayoutManager layoutManager;
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    private RunOrderDetailRecyclerViewAdapter adapter;
    private View bannerView;
    private CustomProgressDialog2 customProgressDialog;
    private Timer timer;
    private MapView orderdetailmap;
    private AMap aMap;
    private View viewnull;
    private LinearLayout top, llcostdetail, llpsinfo, llremark;
    private AlertDialog alertDialog;
    private View viewbg;
    /**
     * Running sum of the scroll deltas from onScrollChanged, used to derive the title bar alpha;
     * it accumulates for the life of the activity and is not reset by reloads.
     */
    int alldis = 0;
    /**
     * Last alpha derived from alldis, kept so that a map tap can restore the title bar background
     * to the faded level it had before the list slid away.
     */
    float alphaall = 0;
    private View vieworderstate, viewshopandgoods, viewps;
    private TextView tvorderstatus, tvsendtime;
    private TextView tvusername, tvruntypr, tvruntype_desc, tvtime, tvtimedesc, tvaddress1, tvaddress1dis, tvnamephone1, tvaddress1desc;
    private TextView tvordernum, tvmakeordertime, tvpingfen, tvordertotal;
    private ImageView imguser, imgcallphone, imgshowcost, imgshowtypedesc;
    private TextView tvremark, tvremarkdesc;
    private StarView rbevaluatestar;
    /**
     * Separate handler for the per-second payment countdown, so the countdown can be dropped with
     * removeCallbacks without touching the message handler; it is created during construction on
     * the main thread, so update_thread runs there and may update tvsendtime.
     */
    Handler timehandler = new Handler();
    // Counts down the remaining payment time once per second, then reloads the order
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            // paytime is decremented before the check, so with 3 seconds left the display shows
            // 00:02, then 00:01, and when it reaches 0 the runnable stops rescheduling and calls
            // getData instead.
            paytime--;
            if (paytime > 0) {
                // numberDateFormat treats the count as seconds since the epoch and prints only
                // minutes and seconds, so 125 shows 02:05 in a whole-hour time zone; a count of an
                // hour or more shows only the part within the hour, so 3725 also shows 02:05.
                String formatLongToTimeStr = numberDateFormat("" + paytime, "mm:ss");
                tvsendtime.setText(getString(R.string.please_in) + formatLongToTimeStr + getString(R.string.pay_cancle));
                // Reposting itself every second keeps the loop alive; CONTENT removes any pending
                // copy before it starts a new one, so reloads do not stack countdowns.
                timehandler.postDelayed(this, 1000);
            } else {
                getData();
            }

        }
    };

    /**
     * Seconds left to pay, set in CONTENT as the order's endtime minus the current time in whole
     * seconds; it is zero or negative once the deadline has passed.
     */
    int paytime = 0;
    private MyApp app;
    /**
     * Main-thread handler that receives every result from the worker threads and from the polling
     * TimerTask, so the views filled after a request are only touched here. Returning false also
     * lets Handler.handleMessage run, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_DATA:
                    // Posted by the polling TimerTask every 5 or 10 seconds; onPause removes
                    // queued copies so a paused screen does not reload.
                    getData();
                    break;
                case ERROR:
                    // Ends the pull-to-refresh spinner and hides the progress dialog before
                    // showing the server's msg value as a toast; msg.obj holds whatever json.get
                    // returned and is turned into text by concatenation.
                    orderRclv.setPullLoadMoreCompleted();
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case NETWORK_ERROR:
                    // Posted when parsing the reply throws JSONException, for example when the
                    // body is not a JSON object or lacks the error or msg key.
                    orderRclv.setPullLoadMoreCompleted();
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case ORDER_OPERATION:
                    // The confirm dialog was already dismissed on OK, and dismissing it again has
                    // no effect. A successful command other than delorder shows the command's text
                    // plus the success string, then reloads so the status and buttons match the
                    // new state.
                    alertDialog.dismiss();
                    if (order_ctrol_code.equals("delorder")) {
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getData();
                    }

                    break;
                case CONTENT:
                    // Clears the whole map first and re-adds the icon_blue_loca marker; the logo
                    // markers and the route below are then added fresh, so repeated polls do not
                    // pile up markers or overlays.
                    addMarkerInScreenCenter();
                    orderRclv.setPullLoadMoreCompleted();
                    // is_show_map 1 keeps a 350 dp transparent gap at the top of the list through
                    // which the map shows. Any other value shrinks the gap to 64 dp and makes the
                    // title bar and its background fully opaque, matching onScrollChanged, which
                    // skips the fade in that mode.
                    int is_show_map = alldatainfo.getIs_show_map();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
                    if ("1".equals("" + is_show_map)) {
                        viewnull.setVisibility(View.VISIBLE);
                        layoutParams.height = DensityUtil.dip2px(context, 350);
                    } else {
                        viewnull.setVisibility(View.GONE);
                        layoutParams.height = DensityUtil.dip2px(context, 64);
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }
                    viewnull.setLayoutParams(layoutParams);

                    // tvorderstatus is made clickable in initLiner and opens the status timeline
                    // popup built from alldatainfo.
                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
                    // endtime is read as seconds since the epoch; if it is 900 seconds after the
                    // current second, paytime becomes 900 and the countdown starts at 15:00.
                    paytime = alldatainfo.getEndtime();
                    long now = System.currentTimeMillis();
                    int now12 = (int) (now / 1000);
                    paytime = paytime - now12;
                    // Any countdown from an earlier load is dropped first. A new one starts, after
                    // one second, only for an order with paystatus 0, status 0 and time left. Paid
                    // orders and status 4 show the status description instead, and every other
                    // case leaves tvsendtime as it was.
                    timehandler.removeCallbacks(update_thread);
                    if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus()) && paytime > 0) {
                        timehandler.postDelayed(update_thread, 1000);
                    } else if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {
                        paytime = 0;
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }

                    // The action buttons are rebuilt from btnarr on every load, so the row matches
                    // the server's current list; what each button does comes from its dotype in
                    // initFlowLayoutView.
                    llbuttons.removeAllViews();
                    for (int i = 0; i < alldatainfo.getBtnarr().size(); i++) {
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }
                    // An empty psyinfo name hides that row. Otherwise grade is shown as text and
                    // also parsed for the star view, so it must be numeric text, because
                    // parseFloat throws NumberFormatException for anything else.
                    if ("".equals(alldatainfo.getPsyinfo().getName())) {
                        llpsinfo.setVisibility(View.GONE);
                    } else {
                        llpsinfo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(alldatainfo.getPsyinfo().getLogo()).into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getName());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getGrade());
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getGrade()));

                    }
                    tvruntypr.setText(alldatainfo.getPttype());
                    tvruntype_desc.setText(alldatainfo.getDemand());
                    // A demand longer than 20 characters starts collapsed to one ellipsized line
                    // with the expand arrow shown, and the arrow's tag-based toggle is set up in
                    // initLiner; shorter text shows in full with no arrow.
                    if (alldatainfo.getDemand().length() > 20) {
                        imgshowtypedesc.setVisibility(View.VISIBLE);
                        tvruntype_desc.setSingleLine(true);
                        tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        imgshowtypedesc.setVisibility(View.GONE);
                        tvruntype_desc.setSingleLine(false);
                    }


                    // pttype picks the address layout. The first literal shows buyaddress with its
                    // distance and hides the first contact line, and the second shows the pick
                    // address with its name and phone instead. Both then show the receiving
                    // address with name and phone. Any other pttype leaves these views with their
                    // earlier content.
                    if ("帮我买".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.send_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.buy_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getBuyaddress().getBuyaddress());
                        tvaddress1dis.setText(alldatainfo.getBuyaddress().getDistance());
                        tvaddress1dis.setVisibility(View.VISIBLE);
                        tvnamephone1.setVisibility(View.GONE);
                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    } else if ("帮我送".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.qv_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.qv_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getPick_addressinfo().getAddress());
                        tvaddress1dis.setVisibility(View.GONE);
                        tvnamephone1.setVisibility(View.VISIBLE);
                        tvnamephone1.setText(alldatainfo.getPick_addressinfo().getUsername() + "   " + alldatainfo.getPick_addressinfo().getPhone());
                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() + "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    }
                    // Cost rows are rebuilt from ptcostdet using the cart row layout with its
                    // image hidden, then the whole block is hidden; the cost arrow set up in
                    // initLiner reveals it.
                    llcostdetail.removeAllViews();
                    for (int i = 0; i < alldatainfo.getPtcostdet().size(); i++) {
                        View view2 = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView img = (ImageView) view2
                                .findViewById(R.id.imageView1);
                        TextView name = (TextView) view2
                                .findViewById(R.id.textView1);
                        TextView cost = (TextView) view2
                                .findViewById(R.id.textView2);
                        img.setVisibility(View.GONE);
                        cost.setTextColor(Color.parseColor("#333333"));
                        name.setText(alldatainfo.getPtcostdet().get(i).getName());
                        cost.setText(alldatainfo.getPtcostdet().get(i).getCost());
                        llcostdetail.addView(view2);
                    }
                    llcostdetail.setVisibility(View.GONE);

                    if ("".equals(alldatainfo.getRemarks())) {
                        llremark.setVisibility(View.GONE);
                    } else {
                        llremark.setVisibility(View.VISIBLE);
                        tvremarkdesc.setText(alldatainfo.getRemarks());
                    }
                    tvordertotal.setText(alldatainfo.getPtcost());
                    tvordernum.setText(alldatainfo.getOrdernumber());
                    tvmakeordertime.setText(alldatainfo.getAddtime());
                    // status and paystatus must be integer strings, since parseInt throws
                    // otherwise; a null psstatus counts as 0.
                    int status1 = Integer.parseInt(alldatainfo.getStatus());
                    int paystatus1 = Integer.parseInt(alldatainfo.getPaystatus());
                    int status2 = 0;
                    if (alldatainfo.getPsstatus() != null) {
                        status2 = Integer.parseInt(alldatainfo.getPsstatus());
                    }
                    // Poll the order while it is paid and still in progress
                    if (status1 <= 3 && paystatus1 == 1) {
                        // A positive psstatus polls every 10 seconds, starting after 10; psstatus
                        // 0 polls every 5 seconds, starting after 5; a negative value schedules
                        // nothing. The previous task is cancelled first so that only one poll is
                        // active. Each run posts 7 instead of calling getData, so the reload is
                        // started from the main thread.
                        if (status2 > 0) {
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(7);
                                }
                            };
                            timer.schedule(task, 10 * 1000, 10 * 1000);
                        } else if (status2 == 0) {
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(7);
                                }
                            };
                            timer.schedule(task, 5 * 1000, 5 * 1000);
                        }
                    } else {
                        // Orders with status above 3, or not yet paid, stop polling here. A
                        // cancelled Timer rejects further schedule calls, and only onResume
                        // creates a new one.
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (task != null) {
                            task.cancel();
                        }
                    }
                    // A logo marker is added for the psy and receiving coordinates when both logo
                    // and lat are non-empty, and for the songda coordinate only in status 2. Only
                    // lat is checked, so lng must also be numeric text, because addMarker parses
                    // both.
                    if (!"".equals(alldatainfo.getPsy_coordinate().getLogo()) && !"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getPsy_coordinate().getLogo(), alldatainfo.getPsy_coordinate().getLat(), alldatainfo.getPsy_coordinate().getLng());
                    }
                    if (!"".equals(alldatainfo.getReceiving_coordinate().getLogo()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getReceiving_coordinate().getLogo(), alldatainfo.getReceiving_coordinate().getLat(), alldatainfo.getReceiving_coordinate().getLng());
                    }
                    if ("2".equals(alldatainfo.getStatus()) && !"".equals(alldatainfo.getSongda_coordinate().getLogo()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getSongda_coordinate().getLogo(), alldatainfo.getSongda_coordinate().getLat(), alldatainfo.getSongda_coordinate().getLng());
                    }

                    // Status 1 asks for a driving route from the psy coordinate to the receiving
                    // coordinate, and status 2 from the psy coordinate to the songda coordinate.
                    // The answer arrives later in onDriveRouteSearched and is drawn onto the map
                    // that was cleared at the start of this case.
                    if (alldatainfo.getStatus().equals("1")) {
                        if (!"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {

                            mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double.parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                            mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getReceiving_coordinate().getLat()), Double.parseDouble(alldatainfo.getReceiving_coordinate().getLng()));
                            searchRouteResult2(ROUTE_TYPE_DRIVE, 0);
                        }
                    } else if ("2".equals(alldatainfo.getStatus()) && !"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                        mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double.parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                        mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getSongda_coordinate().getLat()), Double.parseDouble(alldatainfo.getSongda_coordinate().getLng()));
                        searchRouteResult2(ROUTE_TYPE_DRIVE, 0);
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });
    private TextView tvnamephone2;
    private TextView tvaddress2desc;
    private TextView tvaddress2;
    private int heightPixels;
    private LatLonPoint pPoint;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    /**
     * The only route type that searchRouteResult2 acts on.
     */
    private final int ROUTE_TYPE_DRIVE = 2;

    /**
     * Current polling task on timer; CONTENT cancels and replaces it, and onPause and onDestroy
     * cancel it.
     */
    TimerTask task = null;
    /**
     * Latest parsed order. The getData worker thread writes it and the main thread reads it after
     * CONTENT arrives. It stays null until the first load succeeds, which is why the status click
     * and scroll listeners check it first.
     */
    private RunOrderDetailBean.MsgBean alldatainfo = null;
    /**
     * order_ctrol_code is the command name that orderOperation sends, and orderOperation is the
     * text used in its success toast; a button sets both just before the confirm dialog opens.
     */
    private String order_ctrol_code = "", orderOperation = "";
    /**
     * One intent object is reused for most button navigations, so extras put by one tap stay on it
     * for later taps until the dial case replaces the object.
     */
    private Intent intent = new Intent();

    /**
     * The setup order matters. The MapView must get onCreate before getMap, and pPoint must exist
     * before addMarkerInScreenCenter uses it. initView must create the adapter and header views
     * before initTopView looks up views inside them, and initLiner attaches listeners to those
     * views last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面", "---------");
        setContentView(R.layout.acitivity_detailorder);
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // heightPixels is the distance that moveout and moveinto slide the list.
        heightPixels = dm.heightPixels;
        // The progress dialog window gets alpha 0.7 and dimAmount 0, so the screen behind it stays
        // undimmed.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);

        orderdetailmap = (MapView) findViewById(R.id.orderdetailmap);
        orderdetailmap.onCreate(savedInstanceState);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        if (aMap == null) {
            aMap = orderdetailmap.getMap();

        }

        // 3D buildings are turned off once the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        // The lat and lng strings in app must be numeric, because both parse calls throw
        // NumberFormatException otherwise. pPoint is re-added as the icon_blue_loca marker by
        // every addMarkerInScreenCenter call.
        pPoint = new LatLonPoint(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()));

        LatLng latLng2 = new LatLng(Double.valueOf(app.getLat()), Double.valueOf(app.getLng()));
        // Zoom 19 with no tilt or bearing, centred on the position from app; a route result later
        // moves the camera to fit the route.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng2, 19, 0, 0)));
        addMarkerInScreenCenter();
        initView();
        initTopView();
        initLiner();
    }

    /**
     * Looks up views inside the header views inflated by setHeader rather than in the activity
     * layout, so it must run after initView; CONTENT and initLiner assume these fields are set.
     */
    private void initTopView() {
        viewnull = bannerView.findViewById(R.id.view_null);
        tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);
        imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
        tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);

        tvruntypr = (TextView) viewshopandgoods.findViewById(R.id.tv_runtypr);
        tvruntype_desc = (TextView) viewshopandgoods.findViewById(R.id.tv_runtype_desc);
        imgshowtypedesc = (ImageView) viewshopandgoods.findViewById(R.id.img_show_typedesc);
        tvtime = (TextView) viewshopandgoods.findViewById(R.id.tv_time);
        tvtimedesc = (TextView) viewshopandgoods.findViewById(R.id.tv_time_desc);
        tvaddress1 = (TextView) viewshopandgoods.findViewById(R.id.tv_address1);
        tvaddress1dis = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_dis);
        tvaddress1desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_desc);
        tvnamephone1 = (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone1);
        tvaddress2 = (TextView) viewshopandgoods.findViewById(R.id.tv_address2);
        tvaddress2desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address2_desc);
        tvnamephone2 = (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone2);
        llremark = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_remark);
        tvremark = (TextView) viewshopandgoods.findViewById(R.id.tv_remark);
        tvremarkdesc = (TextView) viewshopandgoods.findViewById(R.id.tv_remarkdesc);
        tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);
        imgshowcost = (ImageView) viewshopandgoods.findViewById(R.id.img_show_cost);
        llcostdetail = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_cost_detail);

        tvordernum = (TextView) viewps.findViewById(R.id.tv_order_num);
        tvmakeordertime = (TextView) viewps.findViewById(R.id.tv_makeorder_time);
    }

    /**
     * Each expand toggle keeps its state in the view's tag, where 0 means collapsed and 1
     * expanded, and swaps the arrow drawable to match.
     */
    private void initLiner() {
        imgshowtypedesc.setTag("0");
        imgshowtypedesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    tvruntype_desc.setSingleLine(false);
                    imgshowtypedesc.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    tvruntype_desc.setSingleLine(true);
                    tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    imgshowtypedesc.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        imgshowcost.setTag("0");
        imgshowcost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    llcostdetail.setVisibility(View.VISIBLE);
                    imgshowcost.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    llcostdetail.setVisibility(View.GONE);
                    imgshowcost.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        // Opens the status timeline only once an order has loaded.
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
                // Opens the dialer prefilled with the psyinfo phone; ACTION_DIAL only fills in the
                // number and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getPsyinfo().getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty listener makes the title bar consume taps so they do not reach the map or list
        // beneath it.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the order; load-more has nothing to load and just ends
                // its spinner.
                getData();
            }

            @Override
            public void onLoadMore() {
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int heightTotal) {
                if (alldatainfo != null) {
                    int is_show_map = alldatainfo.getIs_show_map();

                    if ("1".equals("" + is_show_map)) {
                        // Fade in the title bar as the list scrolls over the map
                        alldis = alldis + heightTotal;
                        // The integer division happens first: alldis 125 gives 12 and an alpha of
                        // 0.24, and alpha reaches 1 at alldis 500; at 1 or more both views are
                        // clamped to fully opaque.
                        float alpha = alldis / 10 * 0.02F;
                        if (alpha == 1 || alpha > 1) {
                            top.setAlpha(1);
                            viewbg.setAlpha(1);
                        } else {
                            top.setAlpha(alpha);
                            viewbg.setAlpha(alpha);
                        }
                        alphaall = alpha;
                        Log.e("滑动距离", alldis + "      " + alpha);
                    } else {
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }
                }

            }

            @Override
            public void onScrollState(int s) {

            }
        });
        // Tapping the transparent gap hides the title bar and slides the list one screen down so
        // the map can be used; a later map tap slides it back and restores the faded alpha from
        // alphaall.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewbg.setAlpha(0);
                top.setVisibility(View.GONE);
                moveout();
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                moveinto();
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The adapter is created before setHeader, which hands the header views to it, and is set on
     * the list afterwards so the list starts with the headers in place; setRefreshing shows the
     * spinner until CONTENT or an error ends it.
     */
    private void initView() {
        viewbg = findViewById(R.id.view_bg);
        top = (LinearLayout) findViewById(R.id.top);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        orderRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
        orderRclv.setLinearLayout();
        adapter = new RunOrderDetailRecyclerViewAdapter(shopList, context, myApp);
        setHeader(orderRclv);
        orderRclv.setAdapter(adapter);
        orderRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();
        // color comes from the base class and must be a string that Color.parseColor accepts, such
        // as #RRGGBB.
        top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Inflates the four header views against the list without attaching them, so their layout
     * params suit the list, and registers each one with the adapter in a different slot. Alpha 0
     * on the banner background makes that header transparent, so the map under the list shows
     * through.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, view, false);
        adapter.setBannerView(bannerView);
        bannerView.getBackground().setAlpha(0);

        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, view, false);
        adapter.setClassificationView(vieworderstate);

        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder3, view, false);
        adapter.setSpecialView(viewshopandgoods);

        viewps = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder4, view, false);
        adapter.setAdvertView(viewps);
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    /**
     * Requests the share settings on a worker thread. error false reads the two app id keys, and
     * either one missing throws JSONException, which is reported as NETWORK_ERROR; otherwise the
     * server msg goes to handler as ERROR.
     */
    public void getAppId() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        msgObject.getString("qqshareappid");
                        msgObject.getString("wxshareappid");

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
     * Formats a timestamp given as decimal text, using the inline length test to choose the unit.
     * A non-numeric string throws NumberFormatException, and the SimpleDateFormat uses the default
     * time zone, so patterns with hours depend on the device's zone.
     */
    public static String numberDateFormat(String timestamp,
                                          String simpleDateFormatType) {
        String date;
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatType);
        // 13 digits means milliseconds, otherwise seconds
        if (timestamp.length() == 13) {
            date = sdf.format(Long.parseLong(timestamp));
        } else {
            // Seconds are scaled to milliseconds, so 125 becomes 125000 ms, which mm:ss prints as
            // 02:05.
            date = sdf.format(Long.parseLong(timestamp) * 1000l);
        }
        return date;
    }

    /**
     * Does nothing until both endpoints are set. Only the driving type sends a query: mode is
     * passed as the driving mode, and the null pass-by points and avoid areas with an empty avoid
     * road ask for a plain route. The call returns at once, and the answer goes to
     * onDriveRouteSearched.
     */
    public void searchRouteResult2(int routeType, int mode) {
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {


            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
                    fromAndTo, mode, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);

        }

    }

    /**
     * clear removes every marker and overlay, including a drawn route. The new marker is placed at
     * pPoint, the position read from app in onCreate, so the camera target read here does not
     * change where it goes.
     */
    private void addMarkerInScreenCenter() {
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(latLng);
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca)));

    }

    /**
     * Runs the request off the main thread and only assigns alldatainfo there, leaving the views
     * to CONTENT. error true sends the server msg as ERROR, and a JSONException sends
     * NETWORK_ERROR. Calls can overlap, for example a pull refresh during a poll, and the last
     * reply assigned is the one CONTENT shows.
     */
    public void getData() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ptorderdet&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&version=" + MyApp.Codeversion;
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        JSONObject msgArray = json.getJSONObject("msg");
                        // The msg object is re-serialized and mapped onto
                        // RunOrderDetailBean.MsgBean with Gson.
                        alldatainfo = new Gson().fromJson(msgArray.toString(), new TypeToken<RunOrderDetailBean.MsgBean>() {
                        }.getType());
                        handler.sendEmptyMessage(CONTENT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * From KitKat on, the status bar is made translucent and the content is laid out behind it,
     * with the light status bar flag asking for dark icons, a flag that takes effect only from
     * Android M. SystemStatusManager is then given resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Slides the list down by one screen height over one second, starting from wherever it is now;
     * moveinto is the mirror image, so the two must alternate for the list to return to its
     * resting place.
     */
    public void moveout() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY, curTranslationY + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    public void moveinto() {
        float curTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", curTranslationY, curTranslationY - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Adds one 70 by 30 dp button with 10 dp left, 7 dp top and 10 dp bottom margins. Style 1 is
     * black text on line2, style 2 is white text on a filled background and style 3 is
     * theme-coloured text on a border. For styles 2 and 3, colorName _green or _yellow picks a
     * variant, and any other value or null picks the default. Other styles keep the plain TextView
     * look.
     */
    private void initFlowLayoutView(LinearLayout myFlowLayout, final RunOrderDetailBean.MsgBean.BtnarrBean operation) {
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((LinearLayout.LayoutParams) lp).setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);

        final TextView tv = new TextView(context);
        tv.setText(operation.getText());
        if (operation.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals("3")) {
            tv.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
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
                // dotype picks the action, and values outside 1 to 9 do nothing. Cases 2 and 9 set
                // the command and only open the confirm dialog, while the others start an activity
                // or the dialer at once.
                switch (operation.getDotype()) {
                    case "1":
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    case "2":
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3":
                        // The payment screen gets the order id, paytype order, an empty
                        // waitpay_cost and the run_order string as shopname.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", getString(R.string.run_order));
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "4":
                        // Replaces the shared intent with a dial intent for the consult phone;
                        // later taps reuse this object and carry its action and NEW_TASK flag
                        // along.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getConsultphone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6":
                        intent.putExtra("orderid", orderid);
                        // The refund screen gets the order's ptcost text as allcost.
                        intent.putExtra("allcost", alldatainfo.getPtcost());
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
                        order_ctrol_code = "sureorder";
                        orderOperation = getString(R.string.sure_shoufood);
                        operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        break;
                }

            }
        });
    }

    /**
     * Builds a new dialog each time and keeps it in alertDialog so ORDER_OPERATION can dismiss it.
     * The dialog is shown before its window content is replaced, because AlertDialog installs its
     * default layout on show, and the focus flags are cleared so the window can take focus and
     * input. OK is ignored when Util.isFastDoubleClick reports a rapid repeat.
     */
    private void operationAlert(String noticeStr, String okStr) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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
                if (!Util.isFastDoubleClick()) {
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
     * Sends the command in order_ctrol_code for this order on a worker thread, so the code must be
     * set before the call. error true posts the server msg as ERROR, a JSONException posts
     * NETWORK_ERROR, and success posts ORDER_OPERATION, which closes the screen or reloads.
     */
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Builds a vertical timeline from orderstatuslist: the first row hides its upper line, the
     * last row hides its lower line and gets an enlarged 15 dp orange dot, and rows in between
     * keep 8 dp dots. With one entry both lines are hidden and the dot is orange, and an empty
     * list shows no rows.
     */
    private void initpstimeWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(RunOrderDetailActivity.this);
        View popupWindow = layoutInflater.inflate(R.layout.popup_window_orderstate, null);
        LinearLayout llstates = (LinearLayout) popupWindow.findViewById(R.id.ll_states);
        View view_zhezhao = popupWindow.findViewById(R.id.view_zhezhao);
        TextView tv_pop_canale = (TextView) popupWindow.findViewById(R.id.tv_pop_canale);
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));
        llstates.removeAllViews();
        for (int i = 0; i < alldatainfo.getOrderstatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_line1 = view.findViewById(R.id.view_line1);
            View view_circle = view.findViewById(R.id.view_circle);
            View view_line2 = view.findViewById(R.id.view_line2);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            if (i == 0) {
                view_line1.setVisibility(View.INVISIBLE);
            } else {
                view_line1.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_circle.getLayoutParams();
            if (i == alldatainfo.getOrderstatuslist().size() - 1) {
                view_line2.setVisibility(View.INVISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 15);
                layoutParams.height = DensityUtil.dip2px(context, 15);
                view_circle.setBackgroundResource(R.drawable.icon_time_orange);
            } else {
                view_line2.setVisibility(View.VISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 8);
                layoutParams.height = DensityUtil.dip2px(context, 8);
            }
            view_circle.setLayoutParams(layoutParams);
            tv_status.setText(alldatainfo.getOrderstatuslist().get(i).getTitle());
            tv_time.setText(alldatainfo.getOrderstatuslist().get(i).getTime());
            llstates.addView(view);
        }
        // The popup is focusable and has a background drawable set, which lets Back dismiss it;
        // the shade view and the cancel button dismiss it as well.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        // bannerView only supplies the window token, and Gravity.BOTTOM places the popup at the
        // bottom of the screen.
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
     * Loads the logo at url with Glide as a bitmap, cropped and rounded, puts it into the
     * item_marker layout and turns that view into a marker icon at lat and lng. Both callbacks end
     * in addMarker, so a failed load still places a marker, using the launcher icon scaled to 30
     * dp and made circular. Loading is asynchronous, so these markers can appear after the route
     * is drawn.
     */
    public void setGeniusIcon(String url, final String lat, final String lng) {
        final View markerView = LayoutInflater.from(this).inflate(R.layout.item_marker, null);
        final ImageView friendTouxiang = (ImageView) markerView.findViewById(R.id.img_marker);
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap newBmp = Bitmap.createScaledBitmap(BitmapFactory
                                        .decodeResource(BaseActivity.context
                                                        .getResources(),
                                                R.drawable.ic_launcher),
                                DisplayUtil.dip2px(BaseActivity.context, 30),
                                DisplayUtil.dip2px(BaseActivity.context, 30), true);
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(BaseActivity.context.getResources(), newBmp);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);
                        Bitmap bitmap = getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat, lng, bitmapDescriptor2);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap newBmp = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(BaseActivity.context, 20), DisplayUtil.dip2px(BaseActivity.context, 20), true);
                        BitmapDescriptorFactory.fromBitmap(newBmp);

                        // The circular drawable is built from the loaded bitmap at its loaded
                        // size, and the marker layout decides how large it is drawn.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(BaseActivity.context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        friendTouxiang.setImageDrawable(circularBitmapDrawable);

                        Bitmap bitmap = getViewBitmap(markerView);
                        BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(lat, lng, bitmapDescriptor1);
                    }
                });
    }

    // Renders an unattached view into a bitmap for use as a map marker icon
    private Bitmap getViewBitmap(View addViewContent) {
        // Measuring with UNSPECIFIED specs lets the view take the natural size its layout asks
        // for, and the layout call then gives it bounds, without which the drawing cache of a view
        // that was never attached would be empty.
        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }

    /**
     * Both coordinates must be numeric text, because parseDouble throws NumberFormatException
     * otherwise; the marker has an empty title and can be dragged.
     */
    private void addMarker(String lat, String lng, BitmapDescriptor bitmapDescriptor) {
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        MarkerOptions markerOption = new MarkerOptions().icon(bitmapDescriptor).position(latLng)
                .title("").snippet(null).draggable(true);
        aMap.addMarker(markerOption);
    }

    /**
     * Stops the poll timer, its task and the payment countdown so none of them fires after the
     * activity is gone, then lets the MapView release its resources.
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
        timehandler.removeCallbacks(update_thread);
        orderdetailmap.onDestroy();
    }

    /**
     * A new Timer is made on each resume because a cancelled one cannot be reused, and onPause
     * cancels only the task, so the old timer is cancelled here before it is replaced. getData
     * then reloads, and CONTENT schedules polling on the new timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderdetailmap.onResume();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        getData();
    }

    /**
     * Cancels the poll task and drops any REQUEST_DATA already queued, so no reload starts while
     * the screen is paused; the payment countdown on timehandler keeps running.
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

    /**
     * Only driving routes are requested, so this callback has nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * On success, draws the first returned path as an overlay without node icons and zooms the
     * camera to fit it; a result with no paths draws nothing. A failed search shows its error code
     * through ToastUtil.showerror.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    mDriveRouteResult = driveRouteResult;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            context, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                }

            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
