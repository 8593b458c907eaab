/*
 * An address picker screen: it shows the user's saved addresses, buildings and offices within 1000
 * m of the stored position, a city grid, a search box with saved search history, and a button that
 * starts a fresh one-shot location fix. Background threads fetch saved addresses and the city list
 * from the server and hand results to the Handler h, keyed by msg.arg1. Map search replies come
 * back through onPoiSearched, which reads the searchflag field to decide whether the reply fills
 * the nearby panel or the main list. The shared MyApp instance m is the common state: searches
 * read their position and city from it, and picking a place writes coordinates, name and city into
 * it before setting a result and finishing.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bean.AddressBean;
import bean.NotesBean;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.map3d.demo.util.ToastUtil;

import data.CityAdapter;
import data.MapData3;
import data.NotesAdapter;

import dbclass.CityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Receives both POI search and geocode replies itself, so one searchflag field and one set of
 * views serve every search it starts.
 */
public class SelectCity extends Activity implements PoiSearch.OnPoiSearchListener,GeocodeSearch.OnGeocodeSearchListener {
    private LinearLayout ll;
    private LinearLayout ll4;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll5;
    private LinearLayout llnearlocation;
    private LinearLayout llnearlocaview;
    private LinearLayout llseemoreaddress;
    private TextView tvaddnewaddr;
    private TextView tvseemore;
    private ImageView imgimg;
    private Button bt;
    private GridView gv;
    private MyListView lv;

    /**
     * Location client and options are built fresh on each tap of the locate row in initLocation.
     */
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    /**
     * Local copies of the position, seeded from m in onCreate and overwritten when a city is
     * picked from the grid.
     */
    private String lat;
    private String lng;
    /**
     * Dismissed by Homereceiver when a relocation broadcast arrives.
     */
    CustomProgressDialog dialog;
    /**
     * Receives the one-shot fix started by initLocation; a null location or a failed fix only logs
     * and leaves the screen open.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // On success the fix's coordinates, adcode and city go straight into m, so every
                // later reader of m sees the new position.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    m.setLng(amapLocation.getLongitude() + "");
                    m.setLat(amapLocation.getLatitude() + "");
                    m.setAdcode(amapLocation.getAdCode());
                    // Display name prefers the area-of-interest name, then the POI name, then the
                    // full street address.
                    if (!TextUtils.isEmpty(amapLocation.getAoiName())) {
                        m.setMapname(amapLocation.getAoiName().toString());
                    } else if (!TextUtils.isEmpty(amapLocation.getPoiName().toString())) {
                        m.setMapname(amapLocation.getPoiName().toString());
                    } else {
                        m.setMapname(amapLocation.getAddress());
                    }
                    m.mapnameParticular = amapLocation.getAoiName().toString();
                    m.setCity(amapLocation.getCity());
                    // Marks the position as coming from a map fix and clears the loading flag that
                    // the locate row's click set to true.
                    m.setIsmap(true);
                    m.setLoa(false);
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    Log.e("amp", amapLocation.toString());
                    // Returns result code 100 with the unchanged launch intent, unlike list picks,
                    // which return RESULT_OK with a resultinfo extra.
                    setResult(100, getIntent());
                    finish();
                } else {
                    //定位失败:
                    //errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Application object cast in onCreate; holds the shared position, city, activity list and
     * server base URL.
     */
    MyApp m = null;

    private EditText etname;
    private TextView city;
    private Context mcontext;
    public Handler h = null;
    private TextView tvaddress;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * Local store for search history notes, built in onCreate after init, so listeners that use it
     * only run once the user interacts.
     */
    private CityService service ;

    /**
     * Full list of the user's saved addresses, refilled by getaddressData on every resume.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();
    /**
     * The slice actually shown by ca, either the first 5 addresses or all of them, depending on
     * the "see more" toggle.
     */
    private ArrayList<AddressBean>  tempaddressBeans=new ArrayList<AddressBean>();

    /**
     * Adapter for saved addresses; init binds it to tempaddressBeans, and the Handler and grid
     * click reassign it to lv whenever the list has been showing history or search results.
     */
    private CityAdapter ca;
    private TextView delbt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: init binds the views, then the nearby search, listeners and Handler
        // are set up, and h must exist before getgoodsSource at the end of onCreate or the first
        // getaddressData in onResume can post to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        //广播
        receiver = new Homereceiver();
        IntentFilter filter = new IntentFilter();
        // The action string is the package name followed by "Homereceiver", matched again in
        // Homereceiver.onReceive.
        filter.addAction(getPackageName()+"Homereceiver");
        registerReceiver(receiver, filter);
        Log.e("Activity:", getClass().getName().toString());
        m = (MyApp) this.getApplicationContext();
        dialog = new CustomProgressDialog(this, getString(R.string.locationing), R.drawable.frame_meituan);
        // Adds this screen to the app-wide activity list; onDestroy removes it again.
        ArrayList<Activity> list = m.getActivity();
        list.add(this);
        mcontext=this;
        init();
        // Starts the nearby building search around m's stored coordinates; Double.valueOf throws
        // if m holds a null or non-numeric latitude or longitude.
        doSearchQuery(new LatLonPoint(Double.valueOf(m.getLat()), Double.valueOf(m.getLng())));
        cityname=m.getCity();
        lat=m.getLat();
        lng=m.getLng();
        setTranslucentStatus();
        service=new CityService(mcontext);
        // Disables the locate row so repeated taps cannot start more location requests while one
        // is pending, then sets m's loading flag before locating.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ll.setClickable(false);
                m.setLoa(true);
                initLocation();
            }
        });

        // Tag "0" means the city grid is hidden and "1" means it is showing; the click toggles
        // between them.
        city.setTag("0");
        city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tag=(String)city.getTag();
                // Opening the grid refetches the city list each time, then swaps the address panel
                // ll2 for the grid panel ll3.
                if("0".equals(tag)){
                    getgoodsSource();
                    ll3.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    city.setTag("1");
                }else if("1".equals(tag)){
                    ll3.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    city.setTag("0");
                }





            }
        });
        // Runs a keyword search for the typed text and stores the text as a history note, without
        // the apostrophe stripping the text watcher applies.
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doSearchQuery2 (etname.getText().toString(), new LatLonPoint(Double.valueOf(m.getLat()),Double.valueOf(m.getLng())));
                NotesBean notesBean=new NotesBean();
                notesBean.setConcet(etname.getText().toString());
                service.addNote(notesBean);
                ll5.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
            }
        });
        ImageView close1 = (ImageView) findViewById(R.id.closebtn);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SelectCity.this.finish();
            }
        });
        // Deletes stored history notes through service, then rebuilds the history list from what
        // service still returns and hides the address sections.
        delbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                service.delete();
                NotesAdapter ca = new NotesAdapter(mcontext, service.getAllNoteList());
                lv.setAdapter(ca);
                llseemoreaddress.setVisibility(View.GONE);
                llnearlocation.setVisibility(View.GONE);

            }
        });





        // Runs on the main thread and applies background results to the views, keyed by msg.arg1:
        // 1 is a server error message, 2 a parse or empty-data failure, 3 saved addresses ready, 5
        // city list ready.
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // A "nologin" error is silently ignored; any other server message is shown
                        // in a dialog.
                        if ("nologin".equals(msg.obj.toString())) {
                        } else {
                            Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.get_data_fail));
                        break;
                    case 3:
                        // ll4 is only shown when at least one saved address exists.
                        if (addressBeans.size() != 0) {
                            ll4.setVisibility(View.VISIBLE);
                        }

                        //默认显示5条地址，超过5条时显示展示更多按钮
                        tempaddressBeans.clear();
                        // Up to 5 addresses are shown in full; from 6 on only the first 5 are
                        // shown and the "see more" row appears, e.g. 5 addresses show all five
                        // with no button, 7 show five with the button.
                        if (addressBeans.size() < 6) {
                            for (int j = 0; j < addressBeans.size(); j++) {
                                tempaddressBeans.add(addressBeans.get(j));
                            }
                            ca.setData(tempaddressBeans);
                            llseemoreaddress.setVisibility(View.GONE);
                        } else {
                            for (int j = 0; j < 5; j++) {
                                tempaddressBeans.add(addressBeans.get(j));
                            }
                            ca.setData(tempaddressBeans);
                            llseemoreaddress.setVisibility(View.VISIBLE);
                        }
                        // Attaches the saved-address click handler each time addresses arrive,
                        // because lv's handler is replaced whenever it shows history or search
                        // results.
                        llnearlocation.setVisibility(View.VISIBLE);
                        //列表也是可以选择的跟那个浮层一样
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                lv.setClickable(false);
                                Log.i("CityAdapter",addressBeans.get(arg2).getAdcode());
                                // Maps the address's adcode to a city name through the loaded city
                                // list; with no match, or with the list not yet loaded, the city
                                // stays as it was, and with several matches the last one wins.
                                for (Map<String,Object> map : data_list) {
                                    Log.i("11111111data_list",map.get("adcode").toString());
                                    if (addressBeans.get(arg2).getAdcode().equals(map.get("adcode"))){
                                        m.setCity(map.get("text").toString());
                                        city.setText(map.get("text").toString());
                                        Log.e("test",map.get("text").toString());
                                        cityname =m.getCity();
                                    }
                                }
                                // The address's bigadr becomes the place name and its coordinates
                                // and adcode replace m's.
                                m.setMapname(addressBeans.get(arg2).getBigadr());
                                m.setLat(addressBeans.get(arg2).getLat());
                                m.setLng(addressBeans.get(arg2).getLng());
                                m.setAdcode(addressBeans.get(arg2).getAdcode());
                                // Starts a reverse geocode within 200 m of the picked point; its
                                // reply comes later through onRegeocodeSearched, which overwrites
                                // m's city with the geocoded one.
                                geocoderSearch = new GeocodeSearch(SelectCity.this);
                                geocoderSearch .setOnGeocodeSearchListener(SelectCity.this);
                                //纬度在前，经度在后
                                LatLonPoint pPoint  = new LatLonPoint(Double.parseDouble(addressBeans.get(arg2).getLat()), Double.parseDouble(addressBeans.get(arg2).getLng()));
                                //第二个参数表示范围
                                RegeocodeQuery query =new RegeocodeQuery(pPoint, 200, "autonavi");
                                geocoderSearch .getFromLocationAsyn(query);
                                // The caller receives the saved address's address field under the
                                // resultinfo extra.
                                getIntent().putExtra("resultinfo",addressBeans.get(arg2).getAddress());
                                setResult(RESULT_OK, getIntent());

                                Log.e("1111111111", addressBeans.get(arg2).getAddress()+"-1");
                                finish();
                            }
                        });
                        break;
                    case 5:
                        // Refilled in place rather than replaced, so the list object returned by
                        // getgoodsSource and read by the address click loops stays the same one.
                        data_list.clear();
                        data_list.addAll((List<Map<String, Object>>) msg.obj);
                        ll4.setVisibility(View.GONE);
                        // Each grid cell shows only the city's "text" entry in R.id.text.
                        String[] from = {"text"};
                        int[] to = {R.id.text};
                        SimpleAdapter sim_adapter = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, from, to);
                        gv.setAdapter(sim_adapter);
                        // Picking a city updates the local and shared position, adcode and city
                        // name but keeps the screen open, returning to the saved-address view.
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                city.setText(data_list.get(position).get("text").toString());
                                Log.e("test",data_list.get(position).get("text").toString());
                                cityname =data_list.get(position).get("text").toString();
                                lat=data_list.get(position).get("lat").toString();
                                lng=data_list.get(position).get("lng").toString();
                                adcode=data_list.get(position).get("adcode").toString();
                                m.setAdcode(data_list.get(position).get("adcode").toString());
                                m.setLat(lat);
                                m.setLng(lng);
                                m.setCity(cityname);
                                ll.setVisibility(View.GONE);
                                ll3.setVisibility(View.GONE);
                                ll2.setVisibility(View.VISIBLE);
                                if (addressBeans.size() != 0) {
                                    ll4.setVisibility(View.VISIBLE);
                                }
                                // lv is re-pointed at ca because it may still be showing history
                                // or search results.
                                lv.setAdapter(ca);
                                tempaddressBeans.clear();
                                // Same 5-row truncation as message 3, applied to whatever
                                // addresses are already loaded.
                                if (addressBeans.size() < 6) {
                                    for (int j = 0; j < addressBeans.size(); j++) {
                                        tempaddressBeans.add(addressBeans.get(j));
                                    }
                                    ca.setData(tempaddressBeans);
                                    llseemoreaddress.setVisibility(View.GONE);
                                } else {
                                    for (int j = 0; j < 5; j++) {
                                        tempaddressBeans.add(addressBeans.get(j));
                                    }
                                    ca.setData(tempaddressBeans);
                                    llseemoreaddress.setVisibility(View.VISIBLE);
                                }

                                llnearlocation.setVisibility(View.VISIBLE);
                                //列表也是可以选择的跟那个浮层一样
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                            int arg2, long arg3) {
                                        // Identical to the saved-address handler in message 3,
                                        // reattached after a city pick.
                                        lv.setClickable(false);
                                        Log.i("CityAdapter",addressBeans.get(arg2).getAdcode());
                                        for (Map<String,Object> map : data_list) {
                                            Log.i("11111111data_list",map.get("adcode").toString());
                                            if (addressBeans.get(arg2).getAdcode().equals(map.get("adcode"))){
                                                m.setCity(map.get("text").toString());
                                                city.setText(map.get("text").toString());
                                                Log.e("test",map.get("text").toString());
                                                cityname =m.getCity();
                                            }
                                        }
                                        m.setMapname(addressBeans.get(arg2).getBigadr());
                                        m.setLat(addressBeans.get(arg2).getLat());
                                        m.setLng(addressBeans.get(arg2).getLng());
                                        m.setAdcode(addressBeans.get(arg2).getAdcode());
                                        geocoderSearch = new GeocodeSearch(SelectCity.this);
                                        geocoderSearch .setOnGeocodeSearchListener(SelectCity.this);
                                        //纬度在前，经度在后
                                        LatLonPoint pPoint  = new LatLonPoint(Double.parseDouble(addressBeans.get(arg2).getLat()), Double.parseDouble(addressBeans.get(arg2).getLng()));
                                        //第二个参数表示范围
                                        RegeocodeQuery query =new RegeocodeQuery(pPoint, 200, "autonavi");
                                        geocoderSearch .getFromLocationAsyn(query);
                                        getIntent().putExtra("resultinfo",addressBeans.get(arg2).getAddress());
                                        setResult(RESULT_OK, getIntent());

                                        Log.e("1111111111", addressBeans.get(arg2).getAddress()+"-1");
                                        finish();
                                    }
                                });

                                // Hides the history header if it was open.
                                ll5.setVisibility(View.GONE);
                            }
                        });

                        break;
                    default:
                        break;
                }
            }

            ;
        };
        // First load of the city list, needed so saved-address picks can map adcodes to city
        // names.
        getgoodsSource();
        //-------展示更多地址
        llseemoreaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempaddressBeans.clear();
                // Tag "0" means collapsed, so the tap shows all addresses and flips to "1"; tag
                // "1" collapses back to the first 5, which always exist because the row only
                // appears with 6 or more addresses.
                if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    for (int k = 0; k < addressBeans.size(); k++) {
                        tempaddressBeans.add(addressBeans.get(k));
                    }

                    ca.setData(tempaddressBeans);
                    tvseemore.setText(getString(R.string.already_show_all));
                    imgimg.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    for (int k = 0; k < 5; k++) {
                        tempaddressBeans.add(addressBeans.get(k));
                    }

                    ca.setData(tempaddressBeans);
                    tvseemore.setText(getString(R.string.show_more_add));
                    imgimg.setBackgroundResource(R.drawable.icon_down1);
                }

            }
        });


    }

    /**
     * Free-text POI search limited to the current cityname, up to 30 results from the first page.
     */
    protected void doSearchQuery2(String tt, LatLonPoint lp) {
        // Set before the search starts, but onPoiSearched reads the flag when each reply arrives,
        // so a reply is handled as whichever search type was started last.
        searchflag="1";
        Log.i("55555555555",tt+"///"+cityname);
        query = new PoiSearch.Query(tt, "", cityname);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型,第三个城市
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        // lp is only checked for null; no search bound is set, so the city alone limits the
        // results.
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Binds the views, themes the header from stored colors and wires the search box, history list
     * and add-address link.
     */
    private void init() {
        llnearlocation = (LinearLayout) findViewById(R.id.ll_nearlocation);
        llnearlocaview = (LinearLayout) findViewById(R.id.ll_nearlocaview);
        llseemoreaddress = (LinearLayout) findViewById(R.id.ll_seemoreaddress);
        tvaddnewaddr = (TextView) findViewById(R.id.tv_add_new_addr);
        tvseemore = (TextView) findViewById(R.id.tv_seemore);
        imgimg = (ImageView) findViewById(R.id.img_img);
        // The "see more" row starts collapsed.
        llseemoreaddress.setTag("0");
        tvaddress = (TextView) findViewById(R.id.tv_address);
        city = (TextView) findViewById(R.id.name);
        delbt=(TextView)findViewById(R.id.delbt);
        etname = (EditText) findViewById(R.id.etaddr);
        ll = (LinearLayout) findViewById(R.id.choicecitydefault);
        ll2 = (LinearLayout) findViewById(R.id.block1my);
        ll3 = (LinearLayout) findViewById(R.id.block1my2);
        ll5=(LinearLayout) findViewById(R.id.ll5);
        ll4=(LinearLayout) findViewById(R.id.ll4);


        bt = (Button) findViewById(R.id.bt);

        lv = (MyListView) findViewById(R.id.list);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is built over tempaddressBeans itself, so filling that list and calling
        // setData refreshes the shown rows.
        ca = new CityAdapter(mcontext, tempaddressBeans);
        lv.setAdapter(ca);

        gv = (GridView) findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        final LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        TextView view = (TextView) findViewById(R.id.textView1);
        //动态定制颜色
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
        ll_top.setBackgroundColor(Color.parseColor(color));
        bt.setTextColor(Color.parseColor(color));
        // "_green" and "_yellow" pick tinted location icons; any other stored name leaves the
        // layout's own icon.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                imageView2.setBackgroundResource(R.drawable.add02_green);
            } else if (colorname.equals("_yellow")) {
                imageView2.setBackgroundResource(R.drawable.add02_yellow);
            }
        } else {
            imageView2.setBackgroundResource(R.drawable.waimai_switchaddress_icon_location);
        }

        // Every text change, including one made with setText, starts a keyword search and saves
        // the text as a history note.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search uses the raw text, while the saved note has apostrophes removed, e.g.
                // typing "it's" searches "it's" but stores "its".
                doSearchQuery2(etname.getText().toString(), new LatLonPoint(Double.valueOf(m.getLat()),Double.valueOf(m.getLng())));
                NotesBean notesBean=new NotesBean();
                Log.e("etname",etname.getText().toString());
                String name=etname.getText().toString();
                if (name.contains("'")) {
                    name =name.replace("'", "");
                }
                notesBean.setConcet(name);
                // Hides every panel except the result area ll2, ready for onPoiSearched to fill
                // lv.
                service.addNote(notesBean);
                ll5.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
            }
        };
        // Tapping the search box shows the stored history in lv with the history header ll5 and
        // hides the address sections.
        etname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取所有记事
                NotesAdapter ca = new NotesAdapter(mcontext, service.getAllNoteList());
                lv.setAdapter(ca);
                llseemoreaddress.setVisibility(View.GONE);
                llnearlocation.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                // Picking a history entry puts it in the box with the cursor at the end.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // setText fires the text watcher, so this pick also saves the note again
                        // and starts a second search besides the explicit one below.
                        etname.setText(service.getAllNoteList().get(arg2).getConcet());
                        etname.setSelection(service.getAllNoteList().get(arg2).getConcet().length());
                        doSearchQuery2(service.getAllNoteList().get(arg2).getConcet(), new LatLonPoint(Double.valueOf(m.getLat()),Double.valueOf(m.getLng())));
                        NotesBean notesBean=new NotesBean();
                        notesBean.setConcet(etname.getText().toString());
                        ll5.setVisibility(View.GONE);
                        ll2.setVisibility(View.VISIBLE);
                        ll3.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);


                    }
                });

            }
        });
        //监听文本框改变
        etname.addTextChangedListener(textWatcher);

        Log.e("test",m.getCity()+"  name");
        // The city label and current address label start from what m holds when the screen opens.
        city.setText(m.getCity());
        tvaddress.setText(m.getMapname());
        Log.e("111111",m.getMapname()+"   000");
        // An empty stored uid counts as logged out and sends the user to login instead of the
        // add-address screen.
        tvaddnewaddr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //已登录跳转添加地址，未登录跳转登录
                SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = shared.getString("uid", "");
                if (!"".equals(uid)) {
                    Intent intent = new Intent(mcontext, AddLianXiRenActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Loads the user's saved addresses on a worker thread using uid and password from the
     * "userInfo" preferences, then posts message 1, 2 or 3 to h.
     */
    private void getaddressData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Cleared at the start of each load, so the list never holds entries from an
                // earlier resume.
                addressBeans.clear();
                Message msg = new Message();
                SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = shared.getString("uid", "");
                String pwd = shared.getString("pass", "");
                // The password is URI-encoded before being placed in the query string; the uid is
                // inserted as stored.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=addresslist&uid="
                        + uid + "&pwd=" + Uri.encode(pwd)
                        + "&datatype=json";
                // 日志中不输出密码
                Log.e("LLLLLLLLLLLLLLLLLL", m.getWebConfig() + "/index.php?ctrl=app&action=addresslist&uid=" + uid);
                String gethttpsString = HttpConn.getStr(url, m);
                Log.e("xxxxxxxxxxxxxxxxxxx",gethttpsString);
                try {

                    JSONObject jsonObject = new JSONObject(gethttpsString);
                    // An "error" value of "true" sends the server's msg text as message 1.
                    if (jsonObject.getString("error").equals("true")) {
                        msg.arg1 = 1;
                        msg.obj = jsonObject.getString("msg");
                        h.sendMessage(msg);
                    } else {
                        // A null msg sends no message at all, so the address views keep their
                        // previous state.
                        if (!jsonObject.isNull("msg")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String id = jsonObject2.getString("id");
                                String contactname = jsonObject2.getString("contactname");
                                String address = jsonObject2.getString("address");
                                String phonenet=jsonObject2.getString("phone");
                                String isdefault = jsonObject2.getString("default");
                                String sexnet=jsonObject2.getString("sex");
                                String detailadr=jsonObject2.getString("detailadr");
                                String bigadr=jsonObject2.getString("bigadr");
                                String tag=jsonObject2.getString("tag");
                                AddressBean bean = new AddressBean();
                                bean.setContactname(contactname);
                                bean.setPhone(phonenet);
                                bean.setSex(sexnet);
                                bean.setId(id);
                                bean.setAddress(address);
                                bean.setDetailadr(detailadr);
                                bean.setBigadr(bigadr);
                                bean.setIs_default(isdefault);
                                bean.setLat(jsonObject2.getString("lat"));
                                bean.setLng(jsonObject2.getString("lng"));
                                bean.setAdcode(jsonObject2.getString("adcode"));
                                bean.setTag(tag);
                                addressBeans.add(bean);

                            }
                            // Message 3 is only sent after every entry parsed; getString throws
                            // JSONException on any missing key, which sends message 2 instead and
                            // keeps the entries added before the failure in addressBeans.
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e.printStackTrace();
                }





            }
        }).start();
    }
    /**
     * City list shown in the grid, each map holding "text", "adcode", "lat" and "lng" strings;
     * only message 5 on the main thread refills it.
     */
    private List<Map<String,Object>> data_list=new ArrayList<>();
    /**
     * Fetches the city list on a worker thread and returns data_list at once, before the fetch
     * finishes, so the returned list is only filled once message 5 is handled.
     */
    public  List<Map<String, Object>> getgoodsSource() {
                new Thread() {
                    public void run() {
                        super.run();
                        Message msg = new Message();
                        String url = m.getWebConfig() + "/index.php?ctrl=app&action=appallarea&datatype=json";
                        // Read through WebCache keyed by the URL instead of a direct HTTP call.
                        String str = WebCache.getInstance().getValue(url,m);
                        Log.i(">>>>>>>>>>>", url);
                        try {
                            JSONObject json = new JSONObject(str);
                            // Outcomes map to codes: server error 1, null msg 2, empty array 7,
                            // city list 5, any exception 4; codes 4 and 7 have no case in h and
                            // change nothing.
                            if (json.getString("error").equals("true")) {
                                msg.obj = json.getString("msg");

                                msg.arg1 = 1;
                                h.sendMessage(msg);
                            } else {
                                if (json.isNull("msg")) {
                                    msg.arg1 = 2;
                                    h.sendMessage(msg);
                                } else {

                                    JSONArray jarray = json.getJSONArray("msg");
                                    if(jarray.length()<1){
                                        msg.arg1 = 7;
                                        h.sendMessage(msg);
                                    }else{
                                        // 两次加载（打开时和点城市时）各自成表，在主线程里替换 data_list
                                        List<Map<String, Object>> got = new ArrayList<>();
                                        for (int i = 0; i < jarray.length(); i++) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("text",jarray.getJSONObject(i).getString("name"));
                                            map.put("adcode", jarray.getJSONObject(i).getString("adcode"));
                                            map.put("lat", jarray.getJSONObject(i).getString("lat"));
                                            map.put("lng", jarray.getJSONObject(i).getString("lng"));
                                            got.add(map);
                                        }
                                        // A fresh list is handed over in msg.obj, and data_list is
                                        // only touched on the main thread in message 5.
                                        msg.obj = got;
                                        msg.arg1 = 5;
                                        h.sendMessage(msg);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.arg1 = 4;
                            h.sendMessage(msg);
                        }

                    }

                    public synchronized void start() {
                        super.start();
                    }

                }.start();


        return data_list;
    }
    //地理位置转换成地址
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Any non-success code or null result leaves m's city as it was.
        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null) {
            return;
        }
        // Replaces the city that a saved-address pick wrote into m with the city from the reverse
        // geocode.
        m.setCity(regeocodeResult.getRegeocodeAddress().getCity());
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(final PoiResult poiResult, int arg1) {
        // A null result shows a toast built from the error code and skips both branches.
        if (poiResult == null) {
            ToastUtil.showerror(mcontext, arg1);
            return;
        }
        if (!poiResult.getPois().isEmpty()) {
            Log.i(">>>>>>>>>搜索结果",poiResult.getPois().get(0).getLatLonPoint().getLatitude()+"");
        }
        // Flag "0" is the nearby search from doSearchQuery, which fills the nearby panel; flag "1"
        // is the keyword search from doSearchQuery2, which fills lv.
        if("0".equals(searchflag)){
            // The nearby panel is rebuilt from scratch on each reply, one inflated row per POI.
            llnearlocaview.removeAllViews();
            int size2 = poiResult.getPois().size();
            for (int k = 0; k < poiResult.getPois().size(); k++) {

                View view = View.inflate(mcontext, R.layout.item_near_loca, null);
                TextView tvname = (TextView) view.findViewById(R.id.tv_name);
                tvname.setText(poiResult.getPois().get(k).getTitle());
                llnearlocaview.addView(view);
                // Copied into final locals per iteration so each row's click handler keeps its own
                // POI's values.
                final double latitude=poiResult.getPois().get(k).getLatLonPoint().getLatitude();
                final double longitude=poiResult.getPois().get(k).getLatLonPoint().getLongitude();
                final String title=poiResult.getPois().get(k).getTitle();

                final String cityName=poiResult.getPois().get(k).getCityName();
                // Picking a nearby POI writes its coordinates, title and city into m and returns
                // the title as resultinfo.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m.setLat(latitude +"");
                        m.setLng(longitude +"");
                        m.setMapname(title);
                        m.setCity(cityName);
                        Log.e("test---city", cityName);

                        getIntent().putExtra("resultinfo",title);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
            }




        }else if("1".equals(searchflag)){
            List<PoiItem> ls=new ArrayList<PoiItem>();
            for (int k = 0; k < poiResult.getPois().size(); k++) {
                ls.add(poiResult.getPois().get(k));
            }

            // Result rows use the typed text, which MapData3 receives along with the POIs.
            final MapData3 mp = new MapData3(mcontext, ls,etname.getText().toString());
            lv.setAdapter(mp);
            llseemoreaddress.setVisibility(View.GONE);
            llnearlocation.setVisibility(View.GONE);
            // Positions index poiResult's POI list directly, matching the order in which the rows
            // were built.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    lv.setClickable(false);
                    m.setLat(poiResult.getPois().get(arg2).getLatLonPoint().getLatitude() +"");
                    m.setLng(poiResult.getPois().get(arg2).getLatLonPoint().getLongitude() +"");
                    m.setMapname(poiResult.getPois().get(arg2).getTitle());
                    m.setCity(poiResult.getPois().get(arg2).getCityName());
                    Log.e("test---city", poiResult.getPois().get(arg2).getCityName());

                    getIntent().putExtra("resultinfo",poiResult.getPois().get(arg2).getTitle());
                    setResult(RESULT_OK, getIntent());
                    finish();

                }
            });
        }


    }

    /**
     * Set only by a city grid pick.
     */
    private String adcode;
    private GeocodeSearch geocoderSearch;//逆地理编码
    /**
     * City used to limit keyword searches; seeded from m and updated by city picks.
     */
    private String cityname ;//城市名称
    /**
     * "0" for the nearby search, "1" for the keyword search; starts as "0" to match the first
     * search in onCreate.
     */
    private String searchflag="0";//0 周边搜索，1 输入框搜索
    private Homereceiver receiver;

    /**
     * On API 19 and later adds the translucent status bar flag to the window, then enables status
     * bar tinting through SystemStatusManager.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and activity-list entry made in onCreate.
        unregisterReceiver(receiver);
        m.getActivity().remove(this);
    }

    /**
     * Nearby search for residential and office buildings in m's city, 10 results from the first
     * page within a 1000 m circle around lp.
     */
    protected void doSearchQuery(LatLonPoint lp) {

        searchflag="0";
        Log.e("doSearchQuery",city+"丫丫");
        query = new PoiSearch.Query("", "商务住宅|写字楼", m.getCity());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型,第三个城市
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        if (lp != null) {
            // Without lp the query is built but no search runs, and searchflag stays "0".
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围1000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * Starts a single high-accuracy fix whose result goes to mAMapLocationListener, which stores
     * it and finishes the screen.
     */
    public void initLocation() {
//初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
// 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 设置单次定位
        mLocationOption.setOnceLocation(true);
        // Waits for the freshest fix within the one-shot request instead of the first one found.
        mLocationOption.setOnceLocationLatest(true);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
//设置网络请求超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(20000);
        // Disables the location cache so the reply is a new fix, with a 20 second network timeout
        // set above.
        mLocationOption.setLocationCacheEnable(false);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads saved addresses on every resume, so an address added in the add-address screen
        // appears on return.
        getaddressData();
    }

    /**
     * Closes this screen when another part of the app broadcasts a relocation.
     */
    private class Homereceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String checkbackstr =intent.getAction();
            // Only the action registered in onCreate is handled.
            if(checkbackstr.equals(getPackageName()+"Homereceiver")){
                try {
                    String type = intent.getStringExtra("type");
                    Log.e("错误发送通知类型22222", type);
                    // Type "reloacation" dismisses the progress dialog and finishes; any
                    // exception, such as from a missing type extra, is caught and ignored.
                    if (type.equals("reloacation")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        SelectCity.this.finish();
                    }

                }catch(Exception e){
                }

            }
        }
    }
}
