/*
 * Lets the user edit an existing delivery address passed in through intent extras and save it to
 * the server. onCreate fills the form from the extras and wires up the label, sex and clear
 * controls. It then posts message 1 to the handler h, which arms the save button. Saving validates
 * the fields, refreshes the locally cached address if it is the one being edited, and sends a GET
 * request on a worker thread; the reply is stored in gethttpsString and handed back through
 * message 2, which finishes the activity on success. Coordinates come from the extras, or from the
 * shared MyApp when the extras have none or after the map picker returns.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Part of the form state lives in view tags: is_sex holds "0" or "1" for the two sex options, and
 * each label TextView holds "0" or "1" for unselected or selected.
 */
public class EditeAddressActivity extends Activity {
    public static AddressListActivity addresslist;
    private EditText contactname,gate_number,phone;
    private TextView address,titlename,tv_choosetext,is_sex,tvlabelhome, tvlabelcompany, tvlabelschool;
    private LinearLayout closebtn;
    private Intent intent;
    /**
     * Values taken from the launching intent: id is sent back as addresid, is_default is forwarded
     * unchanged as the default flag, and lat/lng are the coordinates sent with the save. name,
     * phoneNumber and gatehao are filled only when save is pressed.
     */
    private String id,is_default,bigadr,detailadr,contactnames,phoness,lat,lng,name,phoneNumber,gatehao;
    private String sexnet;
    private String sex;
    private String Address_position;
    private String addressId;
    private List<AddressBean> addressls;
    private ContentValues cv;
    private LinearLayout go_position,ll_delete;
    private ImageView im_nan, im_nv;
    // 百度定位
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    /**
     * Raw server reply from the save request; it is written on the worker thread in uploadAddress
     * and read on the main thread in case 2 of h, after the message posted following the write.
     */
    private String gethttpsString;
    List<Map<String, String>> time;
    List<Map<String, String>> cxlist;
    LinearLayout addresslaout;
    private WebView mWebView;
    private LinearLayout ll_note, ll_nan, ll_nv;
    private TextView note, tv_keep;
    private Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_addressedit);
        Log.e("Activity:", getClass().getName().toString());
        // initColor must run before anything touches note or tv_keep, because that is where those
        // two views are looked up; the app-colour check further down already uses tv_keep.
        initColor();
        intent = getIntent();
        id = intent.getStringExtra("id");
        phoness = intent.getStringExtra("phone");
        is_default = intent.getStringExtra("is_default");
        bigadr = intent.getStringExtra("bigadr");
        contactnames = intent.getStringExtra("contactname");
        detailadr = intent.getStringExtra("detailadr");
        sexnet = intent.getStringExtra("sex");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        // Label code: "1" home, "2" company, "3" school, anything else no label; it is sent as the
        // tag parameter.
        tag = intent.getStringExtra("labletag");
        Log.e("is_default",is_default);
        m = (MyApp) getApplication();
        mcontext = this;
        helper = new DBOpenHelper(getApplicationContext());
        db = helper.getWritableDatabase();
        setTranslucentStatus();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        ll_note = (LinearLayout) findViewById(R.id.llnote);
        ll_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initshoptypeWindow();
            }
        });
        // When the address carries no latitude, both coordinates are taken from the last position
        // held in MyApp, so lng is replaced as well even if it was supplied.
        if (lat == null||lat.equals("")){
            lat =  m.getLat();
            lng =  m.getLng();
        }
        contactname = (EditText) findViewById(R.id.contactname);
        phone = (EditText) findViewById(R.id.phone);
        tv_choosetext = (TextView) findViewById(R.id.tv_choosetext);
        address = (TextView) findViewById(R.id.new_addDdress);
        im_nan = (ImageView) findViewById(R.id.im_nan);
        im_nv = (ImageView) findViewById(R.id.im_nv);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        gate_number = (EditText) findViewById(R.id.gate_number);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        is_sex = (TextView) findViewById(R.id.isSex);
        titlename = (TextView) findViewById(R.id.titlename);
        ll_nv = (LinearLayout) findViewById(R.id.ll_nv_LL);
        ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
        tvlabelhome = (TextView) findViewById(R.id.tv_label_home);
        tvlabelcompany = (TextView) findViewById(R.id.tv_label_company);
        tvlabelschool = (TextView) findViewById(R.id.tv_label_school);

        is_sex.setTag("0");
        titlename.setText(getString(R.string.edit_shou_msg));
        // Runs after initColor, so for app colour "1" the blue header and save background override
        // the colours chosen from preferences.
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            tv_keep.setBackgroundResource(R.drawable.blueline5);
        }
        tv_choosetext.setVisibility(View.GONE);
        contactname.setText(contactnames);
        phone.setText(phoness);
        address.setText(bigadr);
        gate_number.setText(detailadr);
        // Shows the incoming label; only the matching view is restyled, while the other two keep
        // their layout look but get tag "0" so the click handlers treat them as unselected.
        if("1".equals(tag)){
            tvlabelhome.setTag("1");
            tvlabelcompany.setTag("0");
            tvlabelschool.setTag("0");
            tvlabelhome.setBackgroundResource(R.drawable.line_home);
            tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
        } else if("2".equals(tag)){
            tvlabelhome.setTag("0");
            tvlabelcompany.setTag("1");
            tvlabelschool.setTag("0");
            tvlabelcompany.setBackgroundResource(R.drawable.line_common);
            tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
        } else if("3".equals(tag)){
            tvlabelhome.setTag("0");
            tvlabelcompany.setTag("0");
            tvlabelschool.setTag("1");
            tvlabelschool.setBackgroundResource(R.drawable.line_school);
            tvlabelschool.setTextColor(Color.parseColor("#20CF34"));
        } else {
            tvlabelhome.setTag("0");
            tvlabelcompany.setTag("0");
            tvlabelschool.setTag("0");
            tvlabelhome.setBackgroundResource(R.drawable.line2);
            tvlabelhome.setTextColor(Color.parseColor("#333333"));
            tvlabelcompany.setBackgroundResource(R.drawable.line2);
            tvlabelcompany.setTextColor(Color.parseColor("#333333"));
            tvlabelschool.setBackgroundResource(R.drawable.line2);
            tvlabelschool.setTextColor(Color.parseColor("#333333"));
        }
        //显示标签
        tvlabelhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(v.getTag())){
                    v.setTag("1");
                    tag = "1";
                    tvlabelhome.setBackgroundResource(R.drawable.line_home);
                    tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
                    tvlabelcompany.setTag("0");
                    tvlabelcompany.setBackgroundResource(R.drawable.line2);
                    tvlabelcompany.setTextColor(Color.parseColor("#333333"));
                    tvlabelschool.setTag("0");
                    tvlabelschool.setBackgroundResource(R.drawable.line2);
                    tvlabelschool.setTextColor(Color.parseColor("#333333"));
                }else if("1".equals(v.getTag())){
                    v.setTag("0");
                    tag = "0";
                    tvlabelhome.setBackgroundResource(R.drawable.line2);
                    tvlabelhome.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        tvlabelcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("0".equals(v.getTag())){
                    v.setTag("1");
                    tag = "2";
                    tvlabelcompany.setBackgroundResource(R.drawable.line_common);
                    tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
                    tvlabelhome.setTag("0");
                    tvlabelhome.setBackgroundResource(R.drawable.line2);
                    tvlabelhome.setTextColor(Color.parseColor("#333333"));
                    tvlabelschool.setTag("0");
                    tvlabelschool.setBackgroundResource(R.drawable.line2);
                    tvlabelschool.setTextColor(Color.parseColor("#333333"));
                }else if("1".equals(v.getTag())){
                    v.setTag("0");
                    tag = "0";
                    tvlabelcompany.setBackgroundResource(R.drawable.line2);
                    tvlabelcompany.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        tvlabelschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("0".equals(v.getTag())){
                    v.setTag("1");
                    tag = "3";
                    tvlabelschool.setBackgroundResource(R.drawable.line_school);
                    tvlabelschool.setTextColor(Color.parseColor("#20CF34"));

                    tvlabelhome.setTag("0");
                    tvlabelhome.setBackgroundResource(R.drawable.line2);
                    tvlabelhome.setTextColor(Color.parseColor("#333333"));
                    tvlabelcompany.setTag("0");
                    tvlabelcompany.setBackgroundResource(R.drawable.line2);
                    tvlabelcompany.setTextColor(Color.parseColor("#333333"));
                }else if("1".equals(v.getTag())){
                    v.setTag("0");
                    tag = "0";
                    tvlabelschool.setBackgroundResource(R.drawable.line2);
                    tvlabelschool.setTextColor(Color.parseColor("#333333"));
                }
            }
        });

        // Sex "0" selects the first option (ll_nan) and any other value selects the second. The
        // choice is kept in the tag of is_sex, which is what gets saved.
        if(sexnet.equals("0")){
            im_nan.setImageResource(R.drawable.new_sex);
            im_nv.setImageResource(R.drawable.new_defalt_sex);
            is_sex.setTag("0");
        }else{
            im_nan.setImageResource(R.drawable.new_defalt_sex);
            im_nv.setImageResource(R.drawable.new_sex);
            is_sex.setTag("1");
        }

        // Clears the four text fields but leaves sex, label and coordinates as they are.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                contactname.setText("");
                phone.setText("");
                address.setText("");
                gate_number.setText("");
            }
        });

        /**
         * 打开地图选择地址
         */
        go_position = (LinearLayout) findViewById(R.id.go_position);
        go_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EditeAddressActivity.this, AdrrActivitygao.class);
                // 0x2714 (10004) is matched again in onActivityResult.
                startActivityForResult(intent, 0x2714);
            }
        });
        // Main-thread handler: message 1 arms the save button, and message 2 reports the result of
        // the upload thread.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The save listener is set only when message 1 is handled, which happens
                        // after onCreate returns because the message goes through the main looper;
                        // until then tapping tv_keep does nothing.
                        tv_keep.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                // Each input is trimmed and stripped of every '%' and space before
                                // validation and sending, so "138 1234 5678" becomes
                                // "13812345678".
                                name = contactname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                                phoneNumber = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                                gatehao = gate_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                                sex = is_sex.getTag().toString().trim().replaceAll("%", "").replace(" ", "");
                                addressStr = address.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                                // Accepts an optional leading 0, then 1, a digit from 3 to 9 and
                                // nine more digits: 11 digits, or 12 with the 0. "13812345678"
                                // passes, while "12812345678" fails on its second digit.
                                Pattern p = Pattern.compile("^0?1[3-9][0-9]\\d{8}$");
                                boolean phoneValid = p.matcher(phoneNumber).matches();
                                // Checks run in this order and only the first failure is shown.
                                // The picked address text is not checked, only the door number.
                                if (name.equals("")) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.shou_name_null));
                                } else if (phoneNumber.equals("")) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.contact_phone_null));
                                } else if (!phoneValid) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.phone_error));
                                } else if (gatehao.equals("")) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.addr_null));
                                } else {
                                    uploadAddress();
                                }
                            }
                        });
                        break;
                    case 2:
                        // A null reply shows nothing and leaves the user on the form.
                        if (gethttpsString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(gethttpsString);
                                // The server marks failure with the string "true" in error and
                                // explains it in msg; any other error value counts as success and
                                // closes the screen. A reply that is not JSON or lacks these keys
                                // lands in the catch and shows the data-format message.
                                if (jsonObject.getString("error").equals("true")) {
                                    String msgs = jsonObject.getString("msg");
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), jsonObject.getString("msg"));
                                } else {
                                    jsonObject.getString("msg");
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                            }
                        }
                        break;
                }
            }
        };
        // Queues the message that installs the save listener.
        h.sendEmptyMessage(1);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // ll_nan and ll_nv set the is_sex tag to "0" and "1" and swap the two images, so only the
        // chosen option shows the selected icon.
        ll_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                im_nan.setImageResource(R.drawable.new_sex);
                im_nv.setImageResource(R.drawable.new_defalt_sex);
                is_sex.setTag("0");
            }
        });
        ll_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                im_nan.setImageResource(R.drawable.new_defalt_sex);
                im_nv.setImageResource(R.drawable.new_sex);
                is_sex.setTag("1");
            }
        });
    }

    /**
     * Looks up rl_top, note and tv_keep and colours them from the "colors" preferences, defaulting
     * to #ff6e6e. A colour name of "_green" or "_yellow" picks a matching save background, a null
     * name uses line5, and any other name keeps the layout's own background.
     */
    private void initColor() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        note = (TextView) findViewById(R.id.note);
        tv_keep = (TextView) findViewById(R.id.tv_keep);
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
        note.setTextColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                tv_keep.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                tv_keep.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            tv_keep.setBackgroundResource(R.drawable.line5);
        }
    }

    MyApp m = null;
    LinearLayout shoplayout = null;
    ProgressDialog pd = null;
    private boolean loaddata = false;
    private String shopid = "0";// 店铺Id
    private String goodsstr = null;
    private String areaid = "";
    private Cursor cursor = null;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid=0;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    /**
     * Current label code sent with the save; it is set from the intent, the label views or the
     * popup.
     */
    private String tag = "0";

    private String addressStr = "";

    /**
     * Called from the save listener after validation, on the main thread; name, phoneNumber,
     * gatehao and addressStr must already be set there.
     */
    private void uploadAddress() {
        final String issex=is_sex.getTag().toString().trim();
        // addrInfo caches an address id with its details. When that id equals the one being
        // edited, the cached name, sex, phone and door number are refreshed to the values about to
        // be saved. Each key is written with its own commit.
        SharedPreferences userInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
        String addressids = userInfo.getString("addressid", "");
        if (!(addressids.equals(""))) {
            if (addressids.equals(id)) {
                SharedPreferences userInfos = getSharedPreferences("addrInfo", MODE_PRIVATE);
                userInfos.edit().putString("username", name).commit();
                userInfos.edit().putString("sex", issex).commit();
                userInfos.edit().putString("tel", phoneNumber).commit();
                userInfos.edit().putString("addr", gatehao).commit();

            }
        }
        // The network call runs off the main thread; its only way back is gethttpsString plus
        // message 2 to h.
        new Thread() {
            @Override
            public void run() {
                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");
                // Every value is sent as a URL-encoded query parameter of a GET request, including
                // the stored uid and pass. bigadr carries the picked address text and detailadr
                // the door number.
                String gethttp = m.getWebConfig()
                        + "/index.php?ctrl=app&action=addaddress&uid="
                        + encodeParam(uid)
                        + "&pwd="
                        + encodeParam(pwd)
                        + "&datatype=json&addressphone="+encodeParam(phoneNumber)+"&contactname="+encodeParam(name)+"&sex="+encodeParam(issex)+"&bigadr="+encodeParam(addressStr)+"&default="+encodeParam(is_default) +
                        "&detailadr="+encodeParam(gatehao)+"&lat="+encodeParam(lat)+"&lng="+encodeParam(lng)+"&addresid="+encodeParam(id)+"&tag="+encodeParam(tag);
                gethttpsString = HttpConn.getStr(gethttp, m);
                Log.e("xxxxxxxxxxxxxxxxxxx",gethttpsString);
                h.sendEmptyMessage(2);
            }
        }.start();

    }

    /**
     * URL-encodes one query value as UTF-8; for example "a b&c" becomes "a+b%26c". String.valueOf
     * turns null into the text "null", so a missing value is sent as that word rather than left
     * out. UTF-8 is always supported by Java, so the catch branch that returns the raw text is not
     * reached in practice.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Created in onCreate; the thread in uploadAddress posts message 2 to it.
     */
    public Handler h;
    private Handler handler;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that onCreate opened through DBOpenHelper.
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Mylog.d("fdsafdsafdsa","xxxxx");
        Mylog.d("loginback", "onActivityResult" + "requestCode" + requestCode + "\n resultCode="+ resultCode);
        if (requestCode == 0x2714 && resultCode == RESULT_OK) {
            // A null result shows the choose hint and empties the address text.
            String result = data.getStringExtra("resultinfo");
            if (result==null){
                tv_choosetext.setVisibility(View.VISIBLE);
            }else {
                tv_choosetext.setVisibility(View.GONE);
            }
            address.setText(result);
            Log.e("xxx",String.valueOf(result));
            // The coordinates are read from MyApp rather than from the result intent, so they are
            // whatever MyApp holds when the picker returns.
            lat=m.getLat();
            Log.e("xxx",lat);
            lng=m.getLng();
            Log.e("xxx",lng);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * On API 19 and above the status bar is made translucent so the layout extends under it; the
     * tint manager below runs on every version.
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
        tintManager.setStatusBarTintResource(0);//状态栏无背景
    }
    /**
     * Builds a fresh popup on each call with four choices (home "1", company "2", school "3", none
     * "0") and shows it under ll_note.
     */
    private void initshoptypeWindow() {
        time = new ArrayList<Map<String, String>>();
        Map<String, String> mtime = new HashMap<>();
        mtime.put("name", getString(R.string.home));
        mtime.put("note", "1");
        Map<String, String> mtime1 = new HashMap<>();
        mtime1.put("name", getString(R.string.company));
        mtime1.put("note", "2");
        Map<String, String> mtime2 = new HashMap<>();
        mtime2.put("name", getString(R.string.school));
        mtime2.put("note", "3");
        Map<String, String> mtime3 = new HashMap<>();
        mtime3.put("name", getString(R.string.nothing));
        mtime3.put("note", "0");
        time.add(mtime);
        time.add(mtime1);
        time.add(mtime2);
        time.add(mtime3);
        final View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window_white, null);
        popupWindow.setBackgroundColor(Color.WHITE);
        LinearLayout selectview = (LinearLayout) popupWindow.findViewById(R.id.selectview);
        // Width is a fixed 600 pixels and height wraps the rows; the popup is focusable.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, 600, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(ll_note, 0, 0);
        for (int i = 0; i < time.size(); i++) {
            View tempview = View.inflate(this, R.layout.popup_item, null);
            TextView textView1 = (TextView) tempview.findViewById(R.id.textView1);
            final Map<String, String> c = time.get(i);
            textView1.setText("" + c.get("name"));
            selectview.addView(tempview, i);
            // A choice updates only tag and the note text, while the three label views keep their
            // own tags and styling. Taps that Util.isFastDoubleClick reports as too quick are
            // ignored.
            tempview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!Util.isFastDoubleClick()) {
                        tag = c.get("note");
                        note.setText(c.get("name"));
                        mPopupWindow.dismiss();
                    }
                }
            });
        }
    }
    /**
     * 百度定位返回
     *
     */

    public class MyLocationListener implements BDLocationListener {

        /**
         * A GPS, cached or network fix stores latitude, longitude and address text in MyApp and
         * sets ismap to true. Any other location type sets ismap to false and keeps the old
         * coordinates. These MyApp values are the ones onCreate and onActivityResult read.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                m.setLat(String.valueOf(location.getLatitude()));
                m.setLng(String.valueOf(location.getLongitude()));
                m.setMapname(location.getAddrStr());
                m.setIsmap(true);

            } else {
                // 定位失败
                m.setIsmap(false);
            }
        }
    }

}
