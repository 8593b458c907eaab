/*
 * Shows a map of nearby pickup shops with a draggable list of the same shops over it, and a
 * walking route from the user's position to the shop whose marker is tapped. onCreate wires the
 * map, list, touch handling and listeners, then getHttpData fetches the shop list on a worker
 * thread and reports back through the Handler h, which fills the list and starts one marker per
 * shop via setGeniusIcon and addMarker. Each marker carries its shop bean, so a tap can reorder
 * the list, open the info window built by render and request a walking route. onWalkRouteSearched
 * draws that route and writes its distance and time into the info window views that render saved
 * in fields.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ZitiShopAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.AdvertiseLinearLayoutManager;
import myview.LinearLayoutView;
import myview.PullLoadMoreRecyclerView;
import myview.ZTShopCarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.SystemStatusManager;
import util.WalkRouteOverlay;

@SuppressLint("SetJavaScriptEnabled")
public class ZiTiActivity extends Activity implements RouteSearch.OnRouteSearchListener {
    MyApp m =null;
    public Handler h = null;
    /**
     * Static handle to the live instance; onDestroy clears it only when it still points at that
     * instance.
     */
    public static ZiTiActivity address = null;
    private TextView titlename;
    private LinearLayout lltitle;
    AMap aMap;
    private MapView zitimap;
    private Context mcontext;
    private PullLoadMoreRecyclerView rclvshop;
    private ZitiShopAdapter adapter;
    /**
     * Rows the adapter currently shows, rebuilt from temShopList on load and reordered on each
     * marker tap.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    private ZTShopCarView ztshopcarview;
    private LinearLayoutView ll_testbg;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Raw Y of the last touch event, used to turn each ACTION_MOVE into a delta.
     */
    private float lastrawY=0;
    private float mDistance;
    /**
     * Top of the sliding panel at the first move of a gesture; durationtop is measured from it and
     * only logged.
     */
    private float lasttop;
    private float durationtop;
    /**
     * Reset to true on ACTION_UP, so each drag gesture re-captures lasttop on its first move.
     */
    private boolean isFirst=true; //记录第一次移动
    private AdvertiseLinearLayoutManager layoutManager;
    private int heightPixels;//屏幕高度
    private RouteSearch mRouteSearch;
    /**
     * The user's position from the app object, used for the center marker.
     */
    private LatLonPoint pPoint;
    private WalkRouteOverlay walkRouteOverlay;
    private WalkRouteResult mWalkRouteResult;
    private String shopcount;
    private TextView tvinfojuli;
    private TextView tvinfotime;
    private TextView tv_shop_count;
    /**
     * Full shop list as parsed from the server; replaced wholesale by getHttpData and never edited
     * in place.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_ziti);
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // The activity joins the app-wide activity list here and leaves it in onDestroy.
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext=this;
        address = this;
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        // The theme color and its name come from the "colors" preferences, with "#ff6e6e" and ""
        // as defaults, and are handed to the adapter.
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        lltitle=(LinearLayout)findViewById(R.id.top);
        // bindbtn must run before the Handler can show the shop count, because it assigns
        // titlename.
        bindbtn();
        //地图
        zitimap = (MapView) findViewById(R.id.zitimap);
        // The MapView needs its lifecycle forwarded, here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        zitimap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = zitimap.getMap();

        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Building rendering is turned off only once the map reports it has loaded.
                aMap.showBuildings(false);
            }
        });
        rclvshop =(PullLoadMoreRecyclerView)findViewById(R.id.rclv_shop);
        rclvshop=(PullLoadMoreRecyclerView)findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        adapter = new ZitiShopAdapter(shopList, mcontext, m, colorname, color);
        // setHeader runs before setAdapter and assigns tv_shop_count, which Handler case 3 writes
        // to.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(false);
        layoutManager = (AdvertiseLinearLayoutManager) rclvshop.getLayoutManager();

        ztshopcarview =(ZTShopCarView)findViewById(R.id.ztshopcarview);
        ll_testbg=(LinearLayoutView)findViewById(R.id.ll_testbg);
        ll_testbg.setContentLv(rclvshop);//设置滑动的容器
        // The sliding container receives the list and its layout manager so it can drive the
        // list's scrolling.
        ll_testbg.setManager(layoutManager);//给上层容器注入滑动事件

        //正常程序流程
        pPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
        LatLng p1 = new LatLng(Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        // Centers the camera on the user at zoom 19 with no tilt or bearing.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                p1, 19, 0, 0)));// 设置中心点
        // This must come before any shop marker is added, since it calls aMap.clear() and would
        // remove them.
        addMarkerInScreenCenter();

        LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));;//起点
        LatLonPoint mEndPoint = new LatLonPoint( Double.valueOf(m.getLat()), Double.valueOf(m.getLng()));
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The overlay starts with identical start and end points; onWalkRouteSearched replaces
        // them via setData with the searched path.
        walkRouteOverlay= new WalkRouteOverlay(this, aMap, null ,mStartPoint , mEndPoint);

        // The shop bean is read back with getObject(). Markers made by addMarker attach their
        // bean; a tapped marker without one is consumed without further action.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() { // 触发马克打地点事件
            @Override
            public boolean onMarkerClick(Marker markerSrc) {
                if (markerSrc.getObject() == null) {
                    return true;
                }
                // Reorders rather than filters: matching ids go first, then the rest in order.
                // With ids [A, B, C] and B tapped, shopList becomes [B, A, C]; duplicates of B
                // would all lead.
                shopList.clear();
                // The info window adapter is set on the first real tap, and showInfoWindow runs
                // before the route search so render has set tvinfojuli and tvinfotime by the time
                // the result arrives.
                aMap.setInfoWindowAdapter(infoWindowAdapter);
                markerSrc.showInfoWindow();
                ZitiBean.MsgBean.ShoplistBean object = (ZitiBean.MsgBean.ShoplistBean) markerSrc.getObject();
                for (int i=0;i<temShopList.size();i++){
                    if (object.getId().equals(temShopList.get(i).getId())){
                        shopList.add(temShopList.get(i));
                    }
                }
                for (int j=0;j<temShopList.size();j++){
                    if (!object.getId().equals(temShopList.get(j).getId())){
                        shopList.add(temShopList.get(j));
                    }
                }
                adapter.setDatas(shopList);
                LatLonPoint mStartPoint;//起点
                mStartPoint = new LatLonPoint(Double.parseDouble(m.getLat()), Double.parseDouble(m.getLng()));
                LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(object.getLat()), Double.valueOf(object.getLng()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                // Walking route from the user's stored position to the tapped shop; the result
                // arrives in onWalkRouteSearched.
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 3);
                mRouteSearch.calculateWalkRouteAsyn(query);
                // Returning false leaves the event unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
        // h is assigned before getHttpData starts the worker thread, which posts to it; msg.arg1
        // selects the case.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // Server-side error: shows the "msg" text from the response.
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    // The response could not be parsed as the expected JSON.
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    // Success: shopcount and temShopList were set by the worker thread before it
                    // sent this message, so they are read here on the main thread.
                    case 3:
                        rclvshop.setPullLoadMoreCompleted();
                        tv_shop_count.setText(shopcount);
                        titlename.setText(getString(R.string.near_all) + shopcount + getString(R.string.near_shop_count));
                        shopList.clear();
                        for (int i = 0; i < temShopList.size(); i++) {
                            shopList.add(temShopList.get(i));
                        }
                        for (int i = 0; i < shopList.size(); i++){
                            // One asynchronous icon load per shop; each marker appears when its
                            // image load finishes or fails, so arrival order may differ from list
                            // order.
                            setGeniusIcon(shopList.get(i));
                        }

                        adapter.setDatas(shopList);
                        break;
                }
            }
        };
        getHttpData();
        layoutParams =(RelativeLayout.LayoutParams)ll_testbg.getLayoutParams();
        ll_testbg.setMaxHeight(heightPixels);
        // Drag handler for the panel holding the list: it moves the panel by changing its top
        // margin and fades the title bar in near the top.
        ll_testbg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastrawY=event.getRawY();
                        // Each gesture starts with zero travel measured from the press point.
                        mDistance=0;//滑动距离
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isFirst) {
                            isFirst = false;
                            // The first move of a gesture always yields zero travel and only
                            // records the panel's starting top in lasttop.
                            mDistance = event.getRawY()-event.getRawY();//滑动距离
                            lasttop=v.getTop();
                        } else {
                            // Travel since the previous event; negative when the finger moves up.
                            mDistance = event.getRawY()-lastrawY;//滑动距离;
                        }
                        float as = mDistance / 10;
                        lastrawY=event.getRawY();
                        int top=v.getTop();
                        // The int compound assignment truncates the float sum: top 500 with a move
                        // of -30.5 gives 469.5, stored as 469.
                        top+=mDistance;
                        durationtop=(top-lasttop);
                        float alfha111=durationtop / 100;
                        Log.e("透明度--------",as+"     "+111111+"       "+alfha111);
                        Log.e("滑动差++++++++",top+"    "+"滑动距离");
                        layoutParams.topMargin=top;
                        ll_testbg.setLayoutParams(layoutParams);
                        // The title bar is fully opaque while the panel's top is within 64dp of
                        // the screen top, and fully transparent otherwise.
                        if (top<DensityUtil.dip2px(mcontext,64)){
                            lltitle.setAlpha(1.0f);
                        }else {
                            lltitle.setAlpha(0.0f);
                        }
                        if (top>0){
                            layoutParams.topMargin=top;
                        }else {
                            layoutParams.topMargin=0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isFirst=true;
                        int top1  = v.getTop();
                        int pp = layoutManager.findFirstVisibleItemPosition();
                        Log.e("第一个课件条目",pp+"   0000");
                        // On release, a panel resting more than 64dp down snaps to a 300dp top
                        // margin; one at or above 64dp stays where it is.
                        if (top1>DensityUtil.dip2px(mcontext,64)){
                            layoutParams.topMargin = DensityUtil.dip2px(mcontext,300);
                            ll_testbg.setLayoutParams(layoutParams);
                        }
                        break;
                }
                // Consuming every event keeps this view receiving the whole gesture.
                return true;
            }
        });
        rclvshop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touches on the list itself are consumed here, so scrolling reaches it only
                // through ll_testbg.
                return true;
            }
        });
        adapter.setOnItemClickListener(new ZitiShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Reads shopid and opentype, while the info window's button reads id and is_open
                // for the same extras.
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                intent.putExtra("isFromZiTi", "0");
                // goodlistmodule "0" selects the "single" layout and any other value selects
                // "even"; a null value throws here.
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more finish at once; the list is only loaded by getHttpData.
                rclvshop.setPullLoadMoreCompleted();

            }

            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }
            @Override
            public void onScrollChanged(int heightTotal) {//滑动条目的距离
                Log.e("自提页面列表滑动",heightTotal+"   juli");
                int height=rclvshop.getHeight();//获取当前滑动条目的高度
                int measuredHeight = rclvshop.getMeasuredHeight();
                Log.e("高度",height+"    "+measuredHeight+"      "+heightPixels);
            }

            @Override
            public void onScrollState(int type) {
            }
        });
    }
    /**
     * Inflates the list header, hands it to the adapter and keeps its shop-count TextView for
     * Handler case 3.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        View topview = LayoutInflater.from(this).inflate(R.layout.item_ziti_head, view, false);
        adapter.setBannerView(topview);
        tv_shop_count=(TextView)topview.findViewById(R.id.tv_shop_count);

    }

    /**
     * Both close controls simply finish the activity.
     */
    public void bindbtn() {
        LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
        LinearLayout llcloseback = (LinearLayout) findViewById(R.id.ll_closeback);
        titlename = (TextView) findViewById(R.id.titlename);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llcloseback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs the network request off the main thread and reports only through h messages 1, 2 or 3.
     */
    private void getHttpData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                userInfo.getString("uid", "");
                userInfo.getString("pass", "");
                Message m0 = new Message();
                // Query built from the app's web config base plus the user's lat, lng and adcode,
                // asking for JSON.
                String url1 = m.getWebConfig() + "/index.php?ctrl=app&action=ztshoplist&lat=" + m.getLat()
                        + "&lng=" + m.getLng() + "&adcode=" + m.getAdcode()+ "&datatype=json";
                String jO = HttpConn.getStr(url1, m);
                Mylog.d("自提页面商家列表",url1);
                try {
                    JSONObject jsonobject=new JSONObject(jO);
                    // "error" is compared as the string "true"; any other value is treated as
                    // success.
                    if (jsonobject.getString("error").equals("true")){
                        m0.obj = jsonobject.getString("msg");
                        m0.arg1 = 1;
                        h.sendMessage(m0);
                    }else{
                        jsonobject.getJSONObject("msg");
                        JSONObject msg=jsonobject.getJSONObject("msg");
                        shopcount = msg.getString("shopcount");
                        JSONArray shoplist = msg.getJSONArray("shoplist");
                        // Gson maps the "shoplist" array straight into beans, replacing the
                        // temShopList reference.
                        temShopList = new Gson().fromJson(shoplist.toString(), new TypeToken<List<ZitiBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        m0.arg1=3;
                        h.sendMessage(m0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    m0.arg1 = 2;
                    h.sendMessage(m0);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }
    /**
     * Clears every overlay on the map, then adds the blue location marker at pPoint. That marker
     * has no object attached, so the click listener consumes taps on it.
     */
    private void addMarkerInScreenCenter() {
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(latLng);
        MarkerOptions markerOptions=new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint)).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca));
        aMap.addMarker(markerOptions);
    }
    /**
     * Loads the shop logo through Glide as a bitmap, center-cropped and rounded, then scales it to
     * a 20dp square for the marker. If the load fails, the launcher icon at the same size is used,
     * so every call ends in exactly one addMarker.
     */
    public void setGeniusIcon(final ZitiBean.MsgBean.ShoplistBean bean) {

        // 加载商家图标并添加标记
        Glide.with(mcontext).load(bean.getShoplogo()).asBitmap().transform(new BitmapTransformation[]{new CenterCrop(mcontext), new GlideRoundTransform(mcontext)}).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Bitmap person = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.ic_launcher);
                Bitmap newBmp = Bitmap.createScaledBitmap(person, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp);

                addMarker(bean, bitmapDescriptor);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                Bitmap newBmp = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp);
                addMarker(bean, bitmapDescriptor);
            }
        });

    }

    private void addMarker(ZitiBean.MsgBean.ShoplistBean bean, BitmapDescriptor bitmapDescriptor) {
        // Shop coordinates are strings; a non-numeric value throws NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
        final MarkerOptions markerOption = new MarkerOptions().icon(bitmapDescriptor).position(latLng).title("").snippet(null).draggable(true);
        Marker marker = aMap.addMarker(markerOption);
        // Attaching the bean links the marker to its shop for onMarkerClick and render.
        marker.setObject(bean);
    }
    // InfoWindow 内容
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {

            View mContents = getLayoutInflater().inflate(
                    R.layout.pup_ztshop_addr, null);

            render(marker, mContents);
            return mContents;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View mContents = getLayoutInflater().inflate(
                    R.layout.pup_ztshop_addr, null);
            render(marker, mContents);
            return mContents;
        }
    };

    /**
     * Fills the pupup layout for the marker's shop and stores its distance and time views in
     * fields for the route callback. Each call overwrites those fields, so the route result always
     * writes into the most recently rendered window.
     */
    public void render(Marker marker, View view) {
        final ZitiBean.MsgBean.ShoplistBean bean = (ZitiBean.MsgBean.ShoplistBean) marker.getObject();
        if (bean == null) {
            return;
        }
        TextView titleUi = (TextView) view.findViewById(R.id.tv_shopname);
        tvinfojuli = (TextView) view.findViewById(R.id.tv_juli);
        tvinfotime= (TextView) view.findViewById(R.id.tv_time);
        TextView tvgotoshop = (TextView) view.findViewById(R.id.tv_goto_shop);
        titleUi.setText(bean.getShopname());
        // The button opens the shop's goods page with the same "single"/"even" rule as the list.
        tvgotoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("shopId",bean.getId());
                intent.putExtra("openType",bean.getIs_open());
                intent.putExtra("shopType", bean.getShoptype());
                intent.putExtra("shopLogo", bean.getShoplogo());
                if (bean.getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Any other code is passed to ToastUtil.showerror.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first returned path is drawn; an empty or missing path list leaves the map
            // and info window unchanged.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    walkRouteOverlay.setData(this,aMap , walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);
                    // The previous route is removed before the new one is added, so only one route
                    // shows at a time.
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    // Moves the camera so the whole route fits on screen.
                    walkRouteOverlay.zoomToSpan();
                    // The casts truncate any fraction before formatting.
                    int  dis = (int) walkPath.getDistance();
                    int  dur = (int) walkPath.getDuration();
                   Log.e("000000000000",dis+"   0000    "+dur);
                    String des = AMapUtil.getFriendlyTime(dur)+"("+AMapUtil.getFriendlyLength(dis)+")";
                    Log.e("11111111111111",des+"   0000    ");
                    // Writes into the views saved by the latest render call.
                    tvinfojuli.setText(getString(R.string.dis_you)+AMapUtil.getFriendlyLength(dis));
                    tvinfotime.setText(getString(R.string.walk)+AMapUtil.getFriendlyTime(dur));


                } else if (result != null && result.getPaths() == null) {

                }

            }
        } else {

            ToastUtil.showerror(this.getApplicationContext(), errorCode);

        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        zitimap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zitimap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        zitimap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zitimap.onDestroy();
        // Leaves the app-wide activity list it joined in onCreate.
        m.getActivity().remove(this);
        // Clears the static handle only if no newer instance has replaced it.
        if (address == this) {
            address = null;
        }
    }

    public void setTranslucentStatus() {
        // On KitKat and later the status bar is made translucent and the layout extends behind it,
        // which is why the title bar's alpha is managed by the drag handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
        // The tint manager is enabled with resource id 0.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
