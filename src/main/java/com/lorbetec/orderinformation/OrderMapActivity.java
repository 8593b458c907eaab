/*
 * Shows a single delivery order on a map. On creation it reads the shop name and order id from the
 * intent, builds the header and a map centred on coordinates held statically by
 * OrderInformationActivity, then fetches the order's route data on a background thread. The worker
 * thread parses the reply into msgBean and posts SUCCESS, ERROR or NETWORK_ERROR to handler.
 * Running on the main looper, the handler places a dispatcher marker plus either a buyer or a shop
 * marker, joining the two with a dotted line when both positions parse. The header's refresh
 * button clears the map and repeats the fetch, and each of the three handled codes dismisses the
 * progress dialog shown for that fetch.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import bean.OrderMapBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.JudgeNum;

public class OrderMapActivity extends BaseActivity {

    private String shopName = "";
    private String orderid = "";
    private View top;
    private Message message = new Message();
    /**
     * Starts as an empty bean so it is non-null before the first reply. The worker thread replaces
     * it before posting SUCCESS, so the handler always reads the freshly parsed order.
     */
    private OrderMapBean.MsgBean msgBean = new OrderMapBean.MsgBean();
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Route type codes for searchRouteResult, which issues a query only for ROUTE_TYPE_DRIVE.
     */
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    private final int ROUTE_TYPE_CROSSTOWN = 4;
    private RouteSearch mRouteSearch;
    private AMap aMap;
    private MapView mapView;
    // 网络错误
    private static final int NETWORK_ERROR = 4;
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    /**
     * The dispatcher's position as strings, with longitude at index 0 and latitude at index 1. For
     * example ["116.4", "39.9"] becomes latitude 39.9 and longitude 116.4 wherever a point is
     * built.
     */
    private List<String> posilnglatarr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        shopName = getIntent().getStringExtra("shopname");
        orderid = getIntent().getStringExtra("orderid");
        mRouteSearch = new RouteSearch(this);
        initView();
        setHeadView();
        initMap(savedInstanceState);
        getHttpSource();
        showProgressDialog();
    }

    /**
     * mapView.onCreate has to run before getMap so the map exists. The camera then centres on
     * OrderInformationActivity's static latitude and longitude, which must be set before this
     * screen opens. Both camera moves use zoom level 13.
     */
    private void initMap(Bundle savedInstanceState) {
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        /**初始化地图*/
        if (aMap == null) {
            aMap = mapView.getMap();
            mapView.setSelected(true);
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Runs only after the map has loaded, so the building layer is turned off once
                // tiles are ready.
                aMap.showBuildings(false);
            }
        });
        LatLng latLng = new LatLng(OrderInformationActivity.latitude, OrderInformationActivity.longitude);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        CameraUpdate moveCity = CameraUpdateFactory.newLatLngZoom(latLng, 13f);//Zoom为你需要的缩放比例
        aMap.moveCamera(moveCity);

    }

    private void initView() {
        top = findViewById(R.id.top);
        // color is a field inherited from BaseActivity. Color.parseColor throws
        // IllegalArgumentException if it is not a valid colour string.
        top.setBackgroundColor(Color.parseColor(color));
        mapView = (MapView) findViewById(R.id.route_map);
    }


    /**
     * The left image closes the screen, and the right image refreshes the order.
     */
    private void setHeadView() {
        setHeaderTitle(top,shopName);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderRightImage(top,R.drawable.order_sx, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing removes all markers and polylines first, so repeated refreshes do not
                // stack old overlays on the new ones.
                aMap.clear();
                getHttpSource();
                showProgressDialog();
            }
        });

    }

    /**
     * Builds the request from the inherited account and password, with the password URI-encoded.
     * The logged copy replaces that encoded segment with asterisks. The network call and parsing
     * run on a new thread, and results reach the UI only through handler.
     */
    public void getHttpSource() {
        final String url = myApp.getWebConfig()
                + "/index.php?ctrl=app&action=ajaxroutemapshow&uid=" + account + "&pwd=" + Uri.encode(password)
                + "&datatype=json&orderid=" + orderid;
        Log.e("order--map--url", url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server marks success with the string "false" in "error". In that case
                    // "msg" is an object mapped by Gson onto MsgBean. In any other case "msg" is
                    // forwarded as message.obj, so the handler can toast whatever the server sent.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        msgBean = new Gson().fromJson(msgObject.toString(), OrderMapBean.MsgBean.class);
                        handler.sendEmptyMessage(SUCCESS);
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
     * Created during construction on the main thread, so it uses the main looper and can touch
     * aMap and the dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    dissmissProgressDialog();
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case SUCCESS:
                    String mapshowtype = msgBean.getMapshowtype();
                    Log.e("mapshowtype", mapshowtype + "  type");
                    posilnglatarr = msgBean.getPsbpsyinfo().getPosilnglatarr();
                    // Both coordinates must parse as doubles before the dispatcher marker or any
                    // line is drawn. The list must hold at least two entries, or get(1) throws.
                    boolean dispatcherValid = JudgeNum.isDouble(posilnglatarr.get(1)) && JudgeNum.isDouble(posilnglatarr.get(0));
                    if (dispatcherValid) {
                        LatLonPoint dispatcherLatLng = new LatLonPoint(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0)));
                        aMap.addMarker(new MarkerOptions().
                                position(AMapUtil.convertToLatLng(dispatcherLatLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.psylocation_icon)));
                    } else {
                        ToastUtil.showToastByThread(context, getString(R.string.ps_loca_error));
                    }
                    // Shop type "100" and every other shop type swap which party each mapshowtype
                    // shows. For "100", "1" maps the buyer and "2" maps the shop; otherwise "1"
                    // maps the shop and "2" maps the buyer. Any other mapshowtype value draws only
                    // the dispatcher marker.
                    if ("100".equals(msgBean.getOrder().getShoptype())) {
                        if ("1".equals(mapshowtype)) {
                            //显示买方地图
                            if (JudgeNum.isDouble(msgBean.getOrder().getBuyerlat()) && JudgeNum.isDouble(msgBean.getOrder().getBuyerlng())) {
                                LatLonPoint userLatLng = new LatLonPoint(Double.parseDouble(msgBean.getOrder().getBuyerlat()), Double.parseDouble(msgBean.getOrder().getBuyerlng()));
                                aMap.addMarker(new MarkerOptions().
                                        position(AMapUtil.convertToLatLng(userLatLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_point)));
                                //画线
                                if (dispatcherValid) {
                                    // Draws a straight dotted segment from the dispatcher to the
                                    // buyer, in colour #1e96e9 and 1.5 px wide. This is not a
                                    // routed path.
                                    aMap.addPolyline((new PolylineOptions().
                                            add(new LatLng(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0))), new LatLng(Double.parseDouble(msgBean.getOrder().getBuyerlat()), Double.parseDouble(msgBean.getOrder().getBuyerlng())))).color(Color.parseColor("#1e96e9")).
                                            width(1.5f).setDottedLine(true));
                                }
                            } else {
                                ToastUtil.showToastByThread(context, getString(R.string.buygood_loca_error));
                            }
                        } else if ("2".equals(mapshowtype)) {
                            //显示卖方地图
                            if (JudgeNum.isDouble(msgBean.getOrder().getShoplat()) && JudgeNum.isDouble(msgBean.getOrder().getShoplng())) {
                                LatLonPoint shopLatLng = new LatLonPoint(Double.parseDouble(msgBean.getOrder().getShoplat()), Double.parseDouble(msgBean.getOrder().getShoplng()));
                                aMap.addMarker(new MarkerOptions().
                                        position(AMapUtil.convertToLatLng(shopLatLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_point)));
                                if (dispatcherValid) {
                                    // Draws the same straight dotted segment, but ending at the
                                    // shop's coordinates.
                                    aMap.addPolyline((new PolylineOptions().
                                            add(new LatLng(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0))), new LatLng(Double.parseDouble(msgBean.getOrder().getShoplat()), Double.parseDouble(msgBean.getOrder().getShoplng())))).color(Color.parseColor("#1e96e9")).
                                            width(1.5f).setDottedLine(true));
                                }
                            } else {
                                ToastUtil.showToastByThread(context, getString(R.string.sendgood_loca_error));
                            }
                        }
                    } else {
                        if ("1".equals(mapshowtype)) {
                            //显示卖方地图
                            if (JudgeNum.isDouble(msgBean.getOrder().getShoplat()) && JudgeNum.isDouble(msgBean.getOrder().getShoplng())) {
                                LatLonPoint shopLatLng = new LatLonPoint(Double.parseDouble(msgBean.getOrder().getShoplat()), Double.parseDouble(msgBean.getOrder().getShoplng()));
                                aMap.addMarker(new MarkerOptions().
                                        position(AMapUtil.convertToLatLng(shopLatLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_point)));
                                if (dispatcherValid) {
                                    aMap.addPolyline((new PolylineOptions().
                                            add(new LatLng(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0))), new LatLng(Double.parseDouble(msgBean.getOrder().getShoplat()), Double.parseDouble(msgBean.getOrder().getShoplng())))).color(Color.parseColor("#1e96e9")).
                                            width(1.5f).setDottedLine(true));
                                }
                            } else {
                                ToastUtil.showToastByThread(context, getString(R.string.shop_loca_error));
                            }
                        } else if ("2".equals(mapshowtype)) {
                            if (JudgeNum.isDouble(msgBean.getOrder().getBuyerlat()) && JudgeNum.isDouble(msgBean.getOrder().getBuyerlng())) {
                                LatLonPoint userLatLng = new LatLonPoint(Double.parseDouble(msgBean.getOrder().getBuyerlat()), Double.parseDouble(msgBean.getOrder().getBuyerlng()));
                                aMap.addMarker(new MarkerOptions().
                                        position(AMapUtil.convertToLatLng(userLatLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_point)));
                                if (dispatcherValid) {
                                    aMap.addPolyline((new PolylineOptions().
                                            add(new LatLng(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0))), new LatLng(Double.parseDouble(msgBean.getOrder().getBuyerlat()), Double.parseDouble(msgBean.getOrder().getBuyerlng())))).color(Color.parseColor("#1e96e9")).
                                            width(1.5f).setDottedLine(true));
                                }
                            } else {
                                ToastUtil.showToastByThread(context, getString(R.string.user_loca_error));
                            }
                        }
                    }
                    // Runs after every SUCCESS branch, including those that only showed
                    // location-error toasts.
                    dissmissProgressDialog();
                    break;
                case NETWORK_ERROR:
                    dissmissProgressDialog();
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
            }
            // Returning false lets Handler.handleMessage also run after this callback.
            return false;
        }
    });


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView lifecycle methods must be forwarded from the activity, or the map will not
        // resume, pause or release correctly.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Plans a route from the dispatcher to the buyer, so it needs posilnglatarr and the buyer
     * coordinates from a successful reply. Before any reply, posilnglatarr is null. Only
     * ROUTE_TYPE_DRIVE issues a query, and any other routeType does nothing.
     */
    public void searchRouteResult(int routeType, int mode) {
        LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(posilnglatarr.get(1)), Double.parseDouble(posilnglatarr.get(0)));
        LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(msgBean.getOrder().getBuyerlat()), Double.parseDouble(msgBean.getOrder().getBuyerlng()));
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The search is asynchronous, so results arrive through RouteSearch's listener and are
            // not returned from here.
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }


    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // One dialog is reused across refreshes. Because it is cancelable, the back key hides it,
        // but the request keeps running and the handler still draws its result.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.searching));
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // Covers the case where a reply arrives before any dialog was ever created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
}
