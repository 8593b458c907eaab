/*
 * An Android screen for entering one delivery contact (name, phone, door number, sex, label and a
 * map-picked address), checking the input and sending it to the server. onCreate binds the views,
 * wires the click listeners and posts message 1 to handler h, whose handling installs the save
 * listener on tv_keep. Saving checks the fields and starts uploadAddress on a worker thread, which
 * stores the reply in gethttpsString and posts message 2 back to h on the UI thread. lat and lng
 * stay null until onActivityResult copies them from MyApp after the picker activity returns, and
 * the save check refuses to upload while lat is null.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AddLianXiRenActivity extends Activity {

    /**
     * Only the trimmed text of these editors is used, copied into name, phoneNumber and gatehao
     * when the save button is tapped.
     */
    private EditText contactname, phone, gate_number;                                   //联系人姓名、联系人电话、门牌号
    LinearLayout addresslaout;
    public static AddressListActivity addresslist;                                  //地图列表点击返回界面
    private LinearLayout go_position;                                           //前往地图页面
    private String Address_position;
    private TextView address;
    private String phoneNumber;
    private Context mcontext;
    private LinearLayout closebtn;                                            //关闭按钮
    List<Map<String, String>> cxlist;
    private ImageView im_nan, im_nv;                                            //性别
    private String addressId;
    private LinearLayout ll_nv, ll_nan;
    private String name, sex, gatehao;
    private TextView tv_choosetext, tv_hint_num;
    private SQLiteDatabase db;
    private Cursor cursor;
    private LinearLayout ll_delete;
    private TextView tv_keep;
    private LinearLayout ll_note;
    private TextView note;
    private ImageView ivnote;
    List<Map<String, String>> time;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;
    private TextView tvlabelhome;
    private TextView tvlabelcompany;
    private TextView tvlabelschool;
    /**
     * Label code sent as the tag parameter: "0" means no label, while "1", "2" and "3" are set by
     * the home, company and school label views or by the matching row of the label popup.
     */
    private String tag = "0";
    private WebView mWebView;
    private String areaid = "";

    /**
     * Works as a hidden store for the sex choice: its text is written by the two sex rows and read
     * both by the save check and again by the upload thread.
     */
    private TextView is_sex;                                                    //该联系人性别   0位男   1为女
    private ContentValues cv;

    MyApp m = null;
    LinearLayout shoplayout = null;

    ProgressDialog pd = null;
    private boolean loaddata = false;
    private String shopid = "0";
    private String goodsstr = null;
    private DBOpenHelper helper;

    private String addressStr = "";
    /**
     * Null until an address has been picked, and the save check stops on lat == null, so choosing
     * an address on the map page is a precondition for uploading.
     */
    private String lat;
    private String lng;
    private List<AddressBean> addressls;
    /**
     * Upload guard: cleared just before uploadAddress starts and set back to true when message 2
     * arrives, so repeated save taps cannot start a second request while one is running.
     */
    private boolean islocket = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_addressedit);
        Log.e("Activity:", getClass().getName().toString());

//状态栏改色begin--------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上的版本
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        //色块
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);//显示状态栏
        tintManager.setStatusBarTintResource(0);// 状态栏为色
//状态栏改色end----------------------------------------------------------

        m = (MyApp) getApplication();
        mcontext = this;

        helper = new DBOpenHelper(getApplicationContext());
        // The writable database stays open for the activity's lifetime and is closed in onDestroy.
        db = helper.getWritableDatabase();


        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        contactname = (EditText) findViewById(R.id.contactname);                        //联系人姓名
        phone = (EditText) findViewById(R.id.phone);                                    //联系人电话
        tv_choosetext = (TextView) findViewById(R.id.tv_choosetext);
        address = (TextView) findViewById(R.id.new_addDdress);                          //地址
        tv_hint_num = (TextView) findViewById(R.id.tv_hint_num);                        //提示框
        // The phone number saved under "userInfo" is shown as a suggestion; tapping the hint
        // copies it into the phone field.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String aa = sp.getString("phone", "");
        tv_hint_num.setText(aa);

        im_nan = (ImageView) findViewById(R.id.im_nan);
        im_nv = (ImageView) findViewById(R.id.im_nv);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        gate_number = (EditText) findViewById(R.id.gate_number);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        is_sex = (TextView) findViewById(R.id.isSex);
        tv_keep = (TextView) findViewById(R.id.tv_keep);

        ll_nv = (LinearLayout) findViewById(R.id.ll_nv_LL);
        ll_nan = (LinearLayout) findViewById(R.id.ll_nan);

        ll_note = (LinearLayout) findViewById(R.id.llnote);

        tvlabelhome = (TextView) findViewById(R.id.tv_label_home);
        tvlabelcompany = (TextView) findViewById(R.id.tv_label_company);
        tvlabelschool = (TextView) findViewById(R.id.tv_label_school);


        // Runs before initColors at the end of onCreate, so a green or yellow colorName later
        // replaces the blue save button background set here.
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            tv_keep.setBackgroundResource(R.drawable.blueline5);
        }
        //删掉之前的信息
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                contactname.setText("");
                phone.setText("");
                address.setText("");
                gate_number.setText("");
            }
        });

        //选择地址标签

        ll_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initshoptypeWindow();
            }
        });


        go_position = (LinearLayout) findViewById(R.id.go_position);
        go_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mcontext, AdrrActivitygao.class);
                // The request code must equal the one checked in onActivityResult, or the picked
                // address is ignored.
                startActivityForResult(intent, 10004);

            }
        });


        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint appears as soon as any text is typed and hides when the length is
                // exactly 11; emptying the field leaves it as it was, e.g. typing 12 characters
                // after reaching 11 shows it again.
                String trim = phone.getText().toString().trim();
                if (trim.length() > 0) {
                    tv_hint_num.setVisibility(View.VISIBLE);
                }
                if (trim.length() == 11) {
                    tv_hint_num.setVisibility(View.GONE);
                }
            }
        });

        tv_hint_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tv_hint_num.getText().toString().trim();
                phone.setText(trim);
                tv_hint_num.setVisibility(View.GONE);
                // Moves the cursor after the pasted number so further typing appends to it.
                phone.setSelection(trim.length());
            }
        });


        // Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
        // can touch views and call finish even though message 2 is sent from the worker thread.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        // The guard is released for every reply, including a null reply, which
                        // shows no message at all.
                        islocket = true;
                        if (gethttpsString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(gethttpsString);
                                // The server flag is compared as the text "true"; a missing
                                // "error" or "msg" key throws JSONException, which is caught below
                                // and shown as a data format error.
                                if (jsonObject.getString("error").equals("true")) {
                                    String msgs = jsonObject.getString("msg");
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), jsonObject.getString("msg"));
                                    islocket = true;

                                } else {
                                    String msgs = jsonObject.getString("msg");
                                    // Sets the shared flagselect flag on the application object
                                    // before this screen closes on success.
                                    m.flagselect = true;

                                    Log.i("mmmmmmmmmmmm", "" + m.flagselect);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                            }

                        }
                        break;
                    case 1:
                        // The save listener exists only once message 1 has been handled, which
                        // happens after onCreate returns and the main looper processes it; taps
                        // before that do nothing.
                        tv_keep.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                //获取姓名
                                name = contactname.getText().toString().trim().replaceAll("%","").replace(" ", "");
                                //获取电话号码
                                phoneNumber = phone.getText().toString().trim().replaceAll("%","").replace(" ", "");
                                //获取门牌号
                                gatehao = gate_number.getText().toString().trim().replaceAll("%","").replace(" ", "");
                                //获取性别
                                sex = is_sex.getText().toString().trim().replaceAll("%","").replace(" ", "");
                                //获取地址
                                addressStr = address.getText().toString().trim().replaceAll("%","").replace(" ", "");

                                // Accepts exactly 11 digits starting with 1: "13812345678"
                                // matches, while "1381234567" (10 digits) or "23812345678" fail.
                                Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
                                boolean phoneValid = p.matcher(phoneNumber).matches();

                                // Checks run in this order and only the first failure is shown;
                                // the address text itself is not checked, only whether lat has
                                // been set.
                                if ("".equals(name)) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.shou_name_null));
                                } else if ("".equals(phoneNumber)) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.contact_phone_null));
                                } else if (!phoneValid) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.phone_error));
                                } else if ("".equals(gatehao)) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.addr_null));
                                } else if (lat == null) {
                                    Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.please_select_addr));
                                } else {
                                    // Passes only while no upload is running; the flag is cleared
                                    // before the thread starts so a quick second tap is dropped.
                                    if (islocket) {
                                        islocket = false;
                                        uploadAddress();
                                    }

                                }

                            }
                        });

                        break;
                }
            }
        };

        // Posting instead of installing the listener directly means the save button becomes active
        // on the next pass of the main looper.
        h.sendEmptyMessage(1);


        /**
         * 关闭当前窗口
         */
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        /**
         * 男
         */
        ll_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                im_nan.setImageResource(R.drawable.new_sex);
                im_nv.setImageResource(R.drawable.new_defalt_sex);
                is_sex.setText("0");
            }
        });
        /**
         * 女
         */
        ll_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                im_nan.setImageResource(R.drawable.new_defalt_sex);
                im_nv.setImageResource(R.drawable.new_sex);
                is_sex.setText("1");
            }
        });

        // Each label view keeps "0" or "1" in its view tag as its selected state. Selecting one
        // resets the other two, and tapping a selected label clears it back to tag "0"; e.g. tap
        // home gives tag "1", then tap company sets home to "0" and tag "2".
        tvlabelhome.setTag("0");
        tvlabelcompany.setTag("0");
        tvlabelschool.setTag("0");
        tvlabelhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(v.getTag())) {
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
                } else if ("1".equals(v.getTag())) {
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
                if ("0".equals(v.getTag())) {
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
                } else if ("1".equals(v.getTag())) {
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
                if ("0".equals(v.getTag())) {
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
                } else if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    tag = "0";
                    tvlabelschool.setBackgroundResource(R.drawable.line2);
                    tvlabelschool.setTextColor(Color.parseColor("#333333"));
                }
            }
        });


//颜色
        initColors();
    }

    /**
     * Applies the saved theme colour, with the default used when none is stored, to the top bar
     * and the note text; colorName defaults to the empty string, so only "_green" or "_yellow"
     * change the save button background.
     */
    private void initColors() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        TextView notes = (TextView) findViewById(R.id.note);

        SharedPreferences pre = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = pre.getString("color", "#ff6e6e");
        String colorname = pre.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
        notes.setTextColor(Color.parseColor(color));
        if (colorname!=null){
            if (colorname.equals("_green")) {
                tv_keep.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                tv_keep.setBackgroundResource(R.drawable.line5_orange);
            }
        }


    }


    /**
     * Builds four label options whose "note" codes ("1", "2", "3", "0") match the values used by
     * the label views. It shows them in a popup under ll_note, and a row tap sets tag and the note
     * text. It does not update the label views' selected tags or colours, so the two can show
     * different choices.
     */
    private void initshoptypeWindow() {
        time = new ArrayList<Map<String, String>>();
        Map<String, String> mtime = new HashMap<String, String>();
        mtime.put("name", getString(R.string.home));
        mtime.put("note", "1");
        Map<String, String> mtime1 = new HashMap<String, String>();
        mtime1.put("name", getString(R.string.company));
        mtime1.put("note", "2");
        Map<String, String> mtime2 = new HashMap<String, String>();
        mtime2.put("name", getString(R.string.school));
        mtime2.put("note", "3");
        Map<String, String> mtime3 = new HashMap<String, String>();
        mtime3.put("name", getString(R.string.nothing));
        mtime3.put("note", "0");
        time.add(mtime);
        time.add(mtime1);
        time.add(mtime2);
        time.add(mtime3);
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_window_white, null);
        popupWindow.setBackgroundColor(Color.WHITE);
        LinearLayout selectview = (LinearLayout) popupWindow.findViewById(R.id.selectview);
        // A 600 pixel wide, focusable popup; being focusable lets it take input while it is shown.
        final PopupWindow mPopupWindow = new PopupWindow(popupWindow, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(ll_note, 0, 0);
        for (int i = 0; i < time.size(); i++) {

            View tempview = View.inflate(this, R.layout.popup_item, null);
            TextView textView1 = (TextView) tempview.findViewById(R.id.textView1);
            final Map<String, String> c = time.get(i);
            textView1.setText("" + c.get("name"));
            // Adding at index i keeps the rows in list order: home, company, school, none.
            selectview.addView(tempview, i);
            tempview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Util.isFastDoubleClick filters repeated quick taps so one choice is applied
                    // once.
                    if (!Util.isFastDoubleClick()) {
                        TextView note = (TextView) findViewById(R.id.note);
                        tag = c.get("note");
                        note.setText(c.get("name"));
                        mPopupWindow.dismiss();
                    }
                }
            });
        }

    }


    /**
     * Written by the upload thread just before it sends message 2, and read by handler h when that
     * message is handled.
     */
    private String gethttpsString;
    private Handler handler;
    public Handler h;


    /**
     * 上传地址
     */
    private void uploadAddress() {
        Log.e("上传地址---------》》》", "dffffffffffff");
        // A new thread is started for each upload so the network call runs off the main thread;
        // its only way back to the screen is message 2 on h.
        new Thread() {
            public void run() {
                SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = shared.getString("uid", "");
                String pwd = shared.getString("pass", "");
                String url = "";
                // Sex is read again from is_sex here instead of using the sex field filled by the
                // save check.
                String sexString = is_sex.getText().toString().trim();
                Log.e("BBBBBBBBBBBBBBBBBBB",sexString);
                String pwdParam = encodeParam(pwd);
                // Every value goes through encodeParam. default is always 1, addresid is always
                // sent empty and tag carries the current label code; for example, label home gives
                // "&tag=1".
                url = m.getWebConfig() + "/index.php?ctrl=app&action=addaddress&uid=" + encodeParam(uid) + "&pwd=" + pwdParam + "&datatype=json&addressphone=" + encodeParam(phoneNumber)+
                        "&contactname=" + encodeParam(name) +"&sex="+encodeParam(sexString)+"&bigadr=" + encodeParam(addressStr)+
                        "&default=" + 1 + "&detailadr=" + encodeParam(gatehao)+ "&lat=" + encodeParam(lat) + "&lng="+encodeParam(lng)+"&addresid="+"&tag="+encodeParam(tag);
                // 日志中不输出密码
                Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + pwdParam, "&pwd=***"));




                // A null reply is handled by the handler skipping the JSON parse and only
                // releasing the upload guard.
                gethttpsString = HttpConn.getStr(url, m);
                Log.e("xxxxxxxxxxxxxxxxxxx", String.valueOf(gethttpsString));
                h.sendEmptyMessage(2);

            }

            ;
        }.start();

    }

    /**
     * Turns the value into text with String.valueOf, so null becomes "null", then form-encodes it
     * as UTF-8, e.g. "a b&c" gives "a+b%26c". UTF-8 support is required of every Java platform, so
     * the wrapping RuntimeException is not expected to be thrown.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate; db is not used after this.
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Mylog.d("fdsafdsafdsa", "xxxxx");

        Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        // Only a successful return from the map page started with code 10004 is handled; a
        // cancelled pick leaves the earlier address text and coordinates in place.
        if (requestCode == 10004 && resultCode == RESULT_OK) {

            String resultinfo = data.getStringExtra("resultinfo");
            // The "choose" hint is shown again when the picker returns no address text, and hidden
            // otherwise.
            if (resultinfo == null) {
                tv_choosetext.setVisibility(View.VISIBLE);
            } else {
                tv_choosetext.setVisibility(View.GONE);
            }
            address.setText(resultinfo);
            Log.e("xxx", String.valueOf(resultinfo));
            // The coordinates come from the application object, not from the returned intent, so
            // they are whatever MyApp holds when this result arrives.
            lat = m.getLat();
            Log.e("xxx", lat);
            lng = m.getLng();
            Log.e("xxx", lng);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
