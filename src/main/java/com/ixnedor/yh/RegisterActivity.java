/*
 * Runs a phone-number sign-up screen. On creation it applies the saved theme colour and asks for
 * phone-state permission to read a device ID. It also starts two background requests: one for the
 * third-party login app IDs, and one for config that says whether an SMS code is required. Every
 * network call runs off the main thread and reports back only by posting a Message to the shared
 * handler. The handler's arg1 picks a UI action, and what == 3 drives the resend countdown. Text
 * watchers enable the register button once the required fields are filled, and register() sends
 * the form and stores the returned profile in the userInfo preferences.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private ImageView close;
    private TextView titlename;
    /**
     * reg_yaoqingma is the field whose text register() sends as the invitecode parameter; its row
     * ll_yaoqingma starts in whatever state the layout gives and is shown or hidden by handler
     * case 7.
     */
    private EditText etphone, etcode, etaccount, etpwd, etrepwd,reg_yaoqingma;
    /**
     * Broadcast with no extras when registration succeeds (handler case 2); receivers match on
     * this exact string.
     */
    public static final String action = "jason.broadcast.action";

    private TextView register, sendcode;//发送验证码
    private RelativeLayout alltop, top;
    /**
     * Theme suffix from the "colors" preferences: "_green" and "_yellow" select tinted button
     * drawables, and any other value, including none saved, falls back to plain line5.
     */
    private String colorname;
    private String color;
    private Context mcontext;
    private TextView righttitle;//立即注册
    private ImageView loginbyweixin, loginbyqq;
    private LinearLayout thirdl, sendcodelay,ll_yaoqingma;
    /**
     * Single handler that every worker thread and request callback posts to; it runs the UI
     * updates for all results on the main thread.
     */
    private Handler handler;
    /**
     * Application object; supplies the server base URL, the activity list, the countdown length
     * regtime and the regcode flag.
     */
    MyApp m = null;
    /**
     * Snapshot of the form taken when the register button is clicked; register()'s worker thread
     * reads these instead of the edit fields.
     */
    private String phoneaa, codeaa, accountaa, pwdaa, repwdaa;
    IWXAPI api;
    /**
     * Filled by getappid() on a worker thread before it posts arg1 = 5, so handler case 5 reads
     * the value already set; when it stays empty the weixin icon is hidden.
     */
    private String appid = "";
    private String qqappid = "";
    /**
     * Whether an SMS code is required: "1" (the start value) makes the code field mandatory in the
     * watchers and the click check, and handler case 6 overwrites it with the server's
     * regestercode.
     */
    private String iscanregister = "1";

    /**
     * Set only by devicePermission() or the permission result, once READ_PHONE_STATE is granted;
     * sendphone() sends it and hashes it into the token.
     */
    private String deviceId = "";
    /**
     * True once deviceId has been read, so onRestart() stops asking for the permission again.
     */
    private boolean deviceFlag = false;

    /**
     * Seconds left on the resend countdown; reloaded from m.regtime at start and each time the
     * countdown reaches zero.
     */
    private int time;

    /**
     * Views must be looked up before initColor() and initListener() use them, and the handler must
     * exist before getappid() and authcode() start their threads, because those threads post to
     * it.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerApplication.addDestoryActivity(this,"RegisterActivity");
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_register);
        m = (MyApp) getApplicationContext();
        
        //状态栏透明兼容
        setTranslucentStatus();
        
        
        // Adds this activity to the application's shared list; onDestroy() removes it again.
        ArrayList<Activity> activityList = m.getActivity();
        activityList.add(this);
        mcontext = this;
        time = m.regtime;
        this.initView();
        this.devicePermission();
        this.initColor();
        this.initListener();
        // Every message is checked against two switches. Result messages set arg1 and leave what
        // at 0, while countdown ticks set what = 3 and leave arg1 at 0, so each message matches
        // only one switch.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Server error text or request failure message posted by any of the
                        // request methods.
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        try {
                            // Failure to close the login page is ignored so the rest of the
                            // success steps still run.
                            m.destoryActivity(getString(R.string.login_page));
                        } catch (Exception e) {
                        }// 杀指定页面

                        // Case 2 is posted only by register() after the profile has been saved to
                        // userInfo.
                        register.setClickable(true);
                        Intent intents = new Intent(action);
                        sendBroadcast(intents);  //发送广播
                        Log.e("sendbraodcast----->>", "sendbraodcast");

                        Intent intent = new Intent();
                        // Result code 1 tells the caller that registration succeeded; the Intent
                        // carries no extras.
                        setResult(1, intent);
                        // Closes the login screen through the activity registry as well as through
                        // m, then finishes this screen.
                        ActivityManagerApplication.destoryActivity("LoginActivity");
                        RegisterActivity.this.finish();
                        break;
                    case 4:
                        Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        // Hides the whole third-party row when both IDs are empty; otherwise each
                        // icon shows only if its own ID is non-empty.
                        if (appid.equals("") && qqappid.equals("")) {
                            thirdl.setVisibility(View.GONE);
                        } else {
                            thirdl.setVisibility(View.VISIBLE);
                            ImageView weixinx = (ImageView) findViewById(R.id.weixin);
                            if (appid.equals("")) {
                                weixinx.setVisibility(View.GONE);
                            } else {
                                weixinx.setVisibility(View.VISIBLE);
                            }

                            ImageView qqx = (ImageView) findViewById(R.id.qq);
                            if (qqappid.equals("")) {
                                qqx.setVisibility(View.GONE);
                            } else {
                                // Saves the QQ app ID to the "qqInfo" preferences before showing
                                // the icon.
                                SharedPreferences preference = getSharedPreferences("qqInfo",
                                        Context.MODE_PRIVATE);
                                preference.edit().putString("qqappid", qqappid).commit();
                                qqx.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    case 6:

                        try {
                            // authcode() posts a JSONObject, so msg.obj + "" turns it into JSON
                            // text and it is parsed again here.
                            JSONObject json = new JSONObject(msg.obj + "");
                            // Saving the flag here changes what the watchers and the register
                            // click require from the next edit onward; the button state is not
                            // recalculated until a field changes.
                            iscanregister = json.getString("regestercode");
                            //是否需要验证码
                            if (json.getString("regestercode").equals("1")) {
                                //需要验证码
                                sendcode.setVisibility(View.VISIBLE);
                                sendcodelay.setVisibility(View.VISIBLE);
                            } else {
                                //不需要验证码
                                sendcode.setVisibility(View.GONE);
                                sendcodelay.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 7:
                         // Server's showinvitecode value; only the exact string "1" shows the row,
                         // and anything else, including null, hides it.
                         String showyao = (String) msg.obj;
                        if ("1".equals(showyao)) {
                             ll_yaoqingma.setVisibility(View.VISIBLE);
                        } else {
                             ll_yaoqingma.setVisibility(View.GONE);
                        }
                        break;
                }
                switch (msg.what) {
                    case 3:
                        // Worked example with regtime = 60: the first tick shows 59s and reposts
                        // itself a second later. The 60th tick brings time to 0, restores the
                        // button, resets time to 60 and shows the re_get_code text.
                        time--;
                        sendcode.setText(getString(R.string.surplus) + time + "s");
                        if (time <= 0) {
                            sendcode.setClickable(true);
                            // Uses the same theme-to-drawable choice as initColor() so the
                            // re-enabled button matches the theme.
                            if (colorname != null) {
                                if (colorname.equals("_green")) {
                                    sendcode.setBackgroundResource(R.drawable.line5_green);
                                } else if (colorname.equals("_yellow")) {
                                    sendcode.setBackgroundResource(R.drawable.line5_orange);
                                } else {
                                    sendcode.setBackgroundResource(R.drawable.line5);
                                }
                            } else {
                                sendcode.setBackgroundResource(R.drawable.line5);
                            }

                            // Reset so the next successful send counts down from the full length
                            // again.
                            time = m.regtime;
                            sendcode.setText(getString(R.string.re_get_code));
                            sendcode.setClickable(true);
                            // Sets the application-wide regcode flag once the wait is over.
                            m.regcode = true;
                        } else {
                            // While counting, the button is greyed and unclickable, and the next
                            // tick is scheduled one second later.
                            sendcode.setBackgroundResource(R.drawable.line50);
                            sendcode.setClickable(false);
                            handler.sendEmptyMessageDelayed(3, 1000);
                        }
                        break;
                }
            }

            ;
        };
        // Both requests run in parallel; their results may arrive in either order because they
        // touch different views.
        this.getappid();
        this.authcode();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries the permission flow when the user comes back to this screen without a device ID,
        // for example after leaving for the settings screen.
        if (!deviceFlag) {
            this.devicePermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and any results queued on the handler before the activity
        // goes away.
        handler.removeCallbacksAndMessages(null);
        m.getActivity().remove(this);
        super.onDestroy();
    }

    /**
     * URL-encodes a query value as UTF-8, so for example "a&b c" becomes "a%26b+c". Every JVM
     * supports UTF-8, so the fallback of returning the raw string does not run in practice.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Looks up every view used elsewhere in the class; it must run before initColor() and
     * initListener().
     */
    private void initView() {
        alltop = (RelativeLayout) findViewById(R.id.relativeLayout1);
        top = (RelativeLayout) findViewById(R.id.top);
        close = (ImageView) findViewById(R.id.closebtn);
        titlename = (TextView) findViewById(R.id.titlename);
        righttitle = (TextView) findViewById(R.id.tv_now_register);

        etphone = (EditText) findViewById(R.id.reg_phone);
        etcode = (EditText) findViewById(R.id.reg_regcode);
        etaccount = (EditText) findViewById(R.id.reg_name);
        etpwd = (EditText) findViewById(R.id.reg_pwd);
        etrepwd = (EditText) findViewById(R.id.reg_pwd2);
        register = (TextView) findViewById(R.id.registerbtn);
        sendcode = (TextView) findViewById(R.id.sendcode);
        loginbyweixin = (ImageView) findViewById(R.id.weixin);
        loginbyqq = (ImageView) findViewById(R.id.qq);
        thirdl = (LinearLayout) findViewById(R.id.thirdlogin);
        sendcodelay = (LinearLayout) findViewById(R.id.sendcodelay);
        //邀请码模块
        ll_yaoqingma  = (LinearLayout) findViewById(R.id.ll_yaoqingma);
        reg_yaoqingma = (EditText) findViewById(R.id.reg_yaoqingma);
    }

    /**
     * Paints the header in the saved colour (default "#ff6e6e") and gives sendcode the drawable
     * that matches the theme suffix.
     */
    private void initColor() {
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                sendcode.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                sendcode.setBackgroundResource(R.drawable.line5_orange);
            } else {
                sendcode.setBackgroundResource(R.drawable.line5);
            }
        } else {
            sendcode.setBackgroundResource(R.drawable.line5);
        }
    }

    /**
     * Wires all clickable views to onClick and puts a watcher on each of the five inputs, so an
     * edit to any field rechecks whether the register button may be pressed.
     */
    private void initListener() {
        close.setOnClickListener(this);
        righttitle.setOnClickListener(this);
        loginbyweixin.setOnClickListener(this);
        loginbyqq.setOnClickListener(this);
        sendcode.setOnClickListener(this);
        register.setOnClickListener(this);
        // The phone watcher uses a single combined condition with the same result as the other
        // watchers; it also triggers the ll_yaoqingma check.
        etphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String code = etcode.getText().toString().trim();
                String phone = etphone.getText().toString().trim();
                String pwd = etpwd.getText().toString().trim();
                String repwd = etrepwd.getText().toString().trim();
                String account = etaccount.getText().toString().trim();

                /**
                 * 输入11位手机号码后，获取是否显示邀请码
                 */
                if (phone.length() == 11){
                    // Fires on every edit that leaves exactly 11 characters, so replacing one
                    // digit of a full number sends the request again.
                    getYaoQingData(phone);
                }
                // The code field counts only when iscanregister is "1". The watchers do not check
                // that the passwords match; onClick does that when the button is pressed.
                if ("".equals(account) || (iscanregister.equals("1") && "".equals(code)) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                    register.setClickable(false);
                    register.setBackgroundResource(R.drawable.line50);

                } else {
                    register.setClickable(true);
                    if (colorname != null) {
                        if (colorname.equals("_green")) {
                            register.setBackgroundResource(R.drawable.line5_green);
                        } else if (colorname.equals("_yellow")) {
                            register.setBackgroundResource(R.drawable.line5_orange);
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    } else {
                        register.setBackgroundResource(R.drawable.line5);
                    }
                }
            }
        });

        // Checks the same rule as the phone watcher but splits it on iscanregister. Each watcher
        // reads all five fields, because the button state depends on all of them and not only on
        // the field being edited.
        etcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String code = etcode.getText().toString().trim();
                String phone = etphone.getText().toString().trim();
                String pwd = etpwd.getText().toString().trim();
                String repwd = etrepwd.getText().toString().trim();
                String account = etaccount.getText().toString().trim();

                // With "1", all five fields must be non-empty; otherwise the code field is
                // ignored.
                if (iscanregister.equals("1")) {
                    //需要验证码
                    if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                } else {
                    //不需要验证码
                    if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                }
            }
        });
        // Same enable rule, run when the account name changes.
        etaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String code = etcode.getText().toString().trim();
                String phone = etphone.getText().toString().trim();
                String pwd = etpwd.getText().toString().trim();
                String repwd = etrepwd.getText().toString().trim();
                String account = etaccount.getText().toString().trim();

                if (iscanregister.equals("1")) {
                    //需要验证码
                    if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                } else {
                    //不需要验证码
                    if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                }
            }
        });
        // Same enable rule, run when the password changes.
        etpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String code = etcode.getText().toString().trim();
                String phone = etphone.getText().toString().trim();
                String pwd = etpwd.getText().toString().trim();
                String repwd = etrepwd.getText().toString().trim();
                String account = etaccount.getText().toString().trim();

                if (iscanregister.equals("1")) {
                    //需要验证码
                    if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                } else {
                    //不需要验证码
                    if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                }
            }
        });
        // Same enable rule, run when the confirmation password changes.
        etrepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String code = etcode.getText().toString().trim();
                String phone = etphone.getText().toString().trim();
                String pwd = etpwd.getText().toString().trim();
                String repwd = etrepwd.getText().toString().trim();
                String account = etaccount.getText().toString().trim();

                if (iscanregister.equals("1")) {
                    //需要验证码
                    if ("".equals(account) || "".equals(code) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                } else {
                    //不需要验证码
                    if ("".equals(account) || "".equals(phone) || "".equals(pwd) || "".equals(repwd)) {
                        register.setClickable(false);
                        register.setBackgroundResource(R.drawable.line50);
                    } else {
                        register.setClickable(true);
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                register.setBackgroundResource(R.drawable.line5_green);
                            } else if (colorname.equals("_yellow")) {
                                register.setBackgroundResource(R.drawable.line5_orange);
                            } else {
                                register.setBackgroundResource(R.drawable.line5);
                            }
                        } else {
                            register.setBackgroundResource(R.drawable.line5);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取邀请码数据
     */
    private void getYaoQingData(final String phone) {

        // Runs the blocking HttpConn call on a new thread and reports back only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The phone number is URL-encoded before it is added to the query string.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone="+enc(phone);
                Mylog.d("检查是否显示邀请码", "login() " + url);
                String str = HttpConn.getStr(url, m);
                Log.e("检查是否显示邀请码", "data() " + str);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(str);

                    // The server reports failure as the string "true" in "error"; its "msg" is
                    // then shown as a toast through case 1.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" is an object whose showinvitecode value goes to case 7.
                        String showinvitecode  = json.getJSONObject("msg").getString("showinvitecode");
                        msg.obj = showinvitecode;
                        msg.arg1 = 7;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any response that is not the expected JSON, including a missing key, shows
                    // the data-format toast through case 4.
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            // Overrides start only to call super.start, so the thread starts as a plain Thread
            // would.
            public synchronized void start() {
                super.start();
            }
        }.start();

    }
   
    /**
     * setTranslucentStatus:设置透明状态栏
     */
    public void setTranslucentStatus() {
    	// From API 19, sets the window's translucent status flag with OR, so the other window
    	// flags are kept.
    	if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // Turns on status-bar tinting through SystemStatusManager with resource 0 passed as the
        // tint.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
    /**
     * Fetches the login app IDs from the loginapi endpoint. "msg" is either an object with wxappid
     * and an optional qqappid, or a plain string that is taken as the WeChat app ID.
     */
    private void getappid() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=loginapi&datatype=json";
                Mylog.d("Loginactivity", "login() " + url);
                String str = HttpConn.getStr(url, m);
                Log.e("Loginactivity", "data() " + str);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(str);

                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {

                        // An empty "msg" posts nothing, so the third-party row keeps the
                        // visibility set in the layout.
                        if (!json.getString("msg").equals("")) {
                            try {
                                // wxappid is required: getString throws if it is missing, which
                                // sends control to the plain-string branch. optString returns an
                                // empty string for a missing qqappid, so that icon stays hidden.
                                JSONObject jsons = json.getJSONObject("msg");
                                appid = jsons.getString("wxappid");
                                qqappid = jsons.optString("qqappid");
                                msg.obj = appid;
                                msg.arg1 = 5;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                // Fallback when "msg" cannot be read as an object with wxappid:
                                // its string value becomes appid, and qqappid is left as it was.
                                String sppString = json.getString("msg");
                                if (sppString != null) {
                                    if (!sppString.equals("")) {
                                        appid = sppString;
                                        msg.obj = appid;
                                        msg.arg1 = 5;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or that lacks "error", shows the
                    // data-format toast.
                    e.printStackTrace();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID. The weixin and qq cases go through Util.isFastDoubleClick so that
        // a quick second tap does nothing.
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.tv_now_register:
                try {
                    // Closes any open login page before registering this screen under
                    // register_page and opening a fresh LoginActivity.
                    m.destoryActivity(getString(R.string.login_page));
                } catch (Exception e) {
                }// 杀指定页面
                m.addDestoryActivity(RegisterActivity.this, getString(R.string.register_page));
                Intent intent3 = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent3);
                break;
            case R.id.weixin:
                if (!Util.isFastDoubleClick()) {
                    Log.e("appid", appid);
                    Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    // Builds an auth request with scope snsapi_userinfo and state "none", creates
                    // the API for the appid loaded by getappid() and registers that ID before
                    // sending.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api = WXAPIFactory.createWXAPI(this, appid);
                    api.registerApp(appid);
                    api.sendReq(req);
                }
                break;
            case R.id.qq:
                if (!Util.isFastDoubleClick()) {
                    // QQ login is handled in its own activity; this screen only starts it.
                    Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent();
                    intent2.setClass(RegisterActivity.this, QQLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.sendcode:
                // Only an empty number is rejected here; sendphone() strips "%" and spaces itself.
                String phonenum = etphone.getText().toString().trim();
                if (!"".equals(phonenum)) {
                    sendphone();
                } else {
                    Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.registerbtn:
                // Snapshots the trimmed inputs into fields so that register()'s thread works on
                // the values that were checked here.
                phoneaa = etphone.getText().toString().trim();
                codeaa = etcode.getText().toString().trim();
                accountaa = etaccount.getText().toString().trim();
                pwdaa = etpwd.getText().toString().trim();
                repwdaa = etrepwd.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one toast shows:
                // phone, code (only when required), account, password, confirmation, then whether
                // the two passwords match.
                if ("".equals(phoneaa)) {
                    Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
                } else if (iscanregister.equals("1") && "".equals(codeaa)) {
                    Toast.makeText(mcontext, getString(R.string.code_null), Toast.LENGTH_LONG).show();
                } else if ("".equals(accountaa)) {
                    Toast.makeText(mcontext, getString(R.string.account_is_null), Toast.LENGTH_LONG).show();
                } else if ("".equals(pwdaa)) {
                    Toast.makeText(mcontext, getString(R.string.password_null), Toast.LENGTH_LONG).show();
                } else if ("".equals(repwdaa)) {
                    Toast.makeText(mcontext, getString(R.string.sure_pwd_null), Toast.LENGTH_LONG).show();
                } else if (!pwdaa.equals(repwdaa)) {
                    Toast.makeText(mcontext, getString(R.string.two_pwd_not_same), Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when every required field is non-empty and the two passwords
                    // are equal.
                    register();
                }
                break;
        }


    }

    //动态权限
    public void devicePermission() {
        // Below Android M the permission is granted at install, so the device ID is read directly.
        // On M and above it is read only if READ_PHONE_STATE is already granted; otherwise three
        // permissions are requested with request code 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceId = TelephonyMgr.getDeviceId();
                deviceFlag = true;
            }
        } else {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 10 from devicePermission().
        switch (requestCode) {
            case 10:
                // Three permissions are requested, so a full answer has three results; a shorter
                // array, such as an empty one from a cancelled request, shows the permission
                // dialog.
                if (grantResults.length > 1) {
                    // Only the first result, READ_PHONE_STATE, decides whether the device ID is
                    // read.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.showPermissionDialog(this);
                    } else {
                        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        deviceId = TelephonyMgr.getDeviceId();
                        deviceFlag = true;
                    }
                } else {
                    PermissionUtil.showPermissionDialog(this);
                }
                break;

        }
    }

    /**
     * 手机注册发送验证码
     */
    private void sendphone() {
        // Sends the code request. A successful reply starts the countdown through handler message
        // 3; an error reply or a request failure shows its text through case 1.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Removes every "%" and space from the number before it is sent.
                String phone = etphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("type", "0");
                paramsMap.put("phone", phone);
                paramsMap.put("deviceId", deviceId);
                // The token is the MD5 of deviceId followed directly by the phone number, so the
                // server can check it against the two values sent beside it.
                paramsMap.put("token", MD5.MD5Encode(deviceId + phone));
                // Posts a form to the sendregphone endpoint through RequestManager, with its
                // success and failure callbacks.
                RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {

                    @Override
                    public void onReqSuccess(Object result) {
                        Log.e("code--result", result.toString());
                        Message message = new Message();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // Only an "error" value of "false" counts as success; a reply whose
                            // "error" is missing or not a string goes to the data-format toast.
                            if (jsonObject.getString("error").equals("false")) {
                                handler.sendEmptyMessage(3);

                            } else {
                                message.obj = jsonObject.getString("msg");
                                message.arg1 = 1;
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.arg1 = 4;
                            handler.sendMessage(message);
                        }
                    }


                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The failure text from RequestManager is shown to the user as is.
                        Log.e("result", errorMsg);
                        Message message = new Message();
                        message.obj = errorMsg;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }


                });

            }


            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * 注册
     */
    private void register() {
        // The "xingetoken" value saved in userInfo is read on the calling thread and sent as the
        // userid parameter.
        SharedPreferences preference = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final String BaiduAppId = preference.getString("xingetoken", "");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The invitecode value is read from reg_yaoqingma when the thread runs, not when
                // the button is clicked.
                String stryaoqing = reg_yaoqingma.getText().toString().trim();
                // Every value is passed through enc(), so a password such as "a&b" goes out as
                // "a%26b" and cannot break the query. The masked log line builds its search text
                // with the same enc() calls, so it matches the URL exactly.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=reg&tname=" + enc(accountaa) + "&phone=" + enc(phoneaa) + "&pwd=" + enc(pwdaa) + "&pwd2=" + enc(repwdaa) + "&userid=" + enc(BaiduAppId) + "&code=" + enc(codeaa)+"&invitecode="+enc(stryaoqing)
                        + "&datatype=json";
                // 日志中不输出密码
                Log.e("注册--------》》》", url.replace("&pwd=" + enc(pwdaa) + "&pwd2=" + enc(repwdaa), "&pwd=***&pwd2=***"));
                String str = HttpConn.getStr(url, m);
                Log.e("注册--------》》》", str);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(str);

                    // An error response posts the server's text to case 1; nothing is written to
                    // preferences.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" holds the new user's profile. Each key is saved with
                        // its own commit, and a missing key throws into the data-format branch
                        // below.
                        json = json.getJSONObject("msg");
                        Log.e(">>>><<<<<", json.toString());
                        SharedPreferences preference = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        preference.edit().putString("uid", json.getString("uid")).commit();
                        preference.edit().putString("username", json.getString("username")).commit();
                        preference.edit().putString("score", json.getString("score")).commit();
                        preference.edit().putString("cost", json.getString("cost")).commit();
                        // The password stored is the one the user typed, not a value returned by
                        // the server.
                        preference.edit().putString("pass", pwdaa).commit();
                        preference.edit().putString("phone", json.getString("phone")).commit();
                        preference.edit().putString("logo", json.getString("logo")).commit();
                        // temppassword is stored as the four-letter string "null", not as a Java
                        // null.
                        preference.edit().putString("temppassword", "null").commit();
                        preference.edit().putString("juancount", json.getString("juancount")).commit();
                        // Case 2 closes the login pages, broadcasts action and finishes with
                        // result code 1; the obj text is not used there.
                        msg.arg1 = 2;
                        msg.obj = getString(R.string.regist);
                        handler.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    // Case 4 ignores obj and shows the data-format toast.
                    e.printStackTrace();
                    msg.arg1 = 4;
                    msg.obj = getString(R.string.regist);
                    handler.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * 获取配置
     */
    private void authcode() {
        // Loads the getnewconfig settings. Its "msg" object goes to handler case 6, which reads
        // regestercode to decide whether the SMS code fields appear.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
                Log.e("authcode()----", url);
                String str = HttpConn.getStr(url, m);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // The JSONObject itself is posted, and case 6 turns it back into text
                        // before parsing it again.
                        json = json.getJSONObject("msg");
                        msg.obj = json;
                        msg.arg1 = 6;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
    }
}
