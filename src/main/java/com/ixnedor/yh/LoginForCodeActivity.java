/*
 * Runs the second step of phone login: it asks the server to text a verification code to the
 * number passed in the starting Intent, counts down until a new code may be requested, and signs
 * in once four characters are typed. Network results from a pooled async request and from a raw
 * worker thread are both sent to one Handler as Messages. arg1 carries the login or error outcome
 * and what == 3 drives the countdown. On success the user profile is written to the "userInfo"
 * preferences, a broadcast is sent, and the screen closes or moves to password setup.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * Registers itself both through ActivityManagerApplication and in the app's activity list, which
 * onDestroy removes it from again.
 */
public class LoginForCodeActivity extends Activity implements View.OnClickListener {
    MyApp app = null;
    private ImageView closebtn;
    private TextView tvphone;
    private TextView tv_now_register;
    private TextView tvtime;
    private TextView etcode;
    private Context mcontext;
    private Handler handler;
    private String appid = "";
    IWXAPI api;
    private String qqappid = "";
    private String phonenum = "";
    /**
     * Seconds left in the resend countdown, seeded from app.regtime and decremented only on the
     * handler's what == 3 ticks.
     */
    private int time = 0;
    /**
     * Sent with the code request and mixed into its MD5 token; getDeviceId can return null, in
     * which case the token is hashed over the text "null" followed by the phone number.
     */
    public String deviceId = "";
    private LinearLayout llbg;
    private String color;
    private String colorname;

    /**
     * Action of the broadcast sent after a successful login, for receivers elsewhere in the app.
     */
    public static final String action = "jason.broadcast.action";

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerApplication.addDestoryActivity(this, "LoginActivity");
        Log.e("Activity:", getClass().getName().toString());
        // The layout must be set before initView looks up the widgets.
        setContentView(R.layout.activity_getcode);
        app = (MyApp) this.getApplicationContext();
        setTranslucentStatus();
        ArrayList<Activity> activityList = app.getActivity();
        activityList.add(this);
        mcontext = this;
        time = app.regtime;
        // 获取手机的 唯一表识
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read before getPhoneAuthCode, which needs it for both the deviceId field and the token.
        deviceId = TelephonyMgr.getDeviceId();

        phonenum = this.getIntent().getStringExtra("phonenum");
        // The code is requested at once on opening. The callback posts to the handler field, which
        // is only assigned at the end of onCreate.
        getPhoneAuthCode(); // 获取验证码
        // initView must run before initColor and initListener, which both use the views it finds.
        initView();// 初始化控件
        initColor();
        initListener();// 初始化监听
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An arg1 value other than 0 carries a request outcome. Messages from
                // sendEmptyMessage(3) have arg1 0, so they fall through to the second switch.
                switch (msg.arg1) {
                case 1:
                    Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Plain login succeeded: close the named login screen, tell receivers, and leave.
                case 2:
                    try {
                        app.destoryActivity("登录页面");
                    } catch (Exception e) {
                    }
                    Intent intents = new Intent(action);
                    sendBroadcast(intents);
                    Log.e("sendbraodcast----->>", "sendbraodcast");

                    finish();
                    break;
                // Login succeeded with the fixed temporary password, so the user is sent to
                // SetpwdActivity to choose a real one.
                case 3:
                    try {
                        app.destoryActivity("登录页面");
                    } catch (Exception e) {
                    }

                    Intent intents2 = new Intent(action);
                    sendBroadcast(intents2);

                    Intent intent2 = new Intent(mcontext, SetpwdActivity.class);
                    intent2.putExtra("jumptype", "login");
                    startActivity(intent2);
                    overridePendingTransition(R.anim.open, R.anim.entry);

                    finish();
                    break;
                case 4:
                    Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
                }
                // Countdown: a successful code request posts what 3 with no delay, and each tick
                // reposts itself after 1000 ms. With regtime 60, the first tick shows 59 and the
                // retry label appears about 59 seconds later.
                switch (msg.what) {
                case 3:
                    time--;
                    tvtime.setText(time + getString(R.string.code_info));
                    if (time <= 0) {
                        tvtime.setText(getString(R.string.retry_get));
                        // Resets the counter for the next request and sets app.regcode back to
                        // true.
                        time = app.regtime;
                        app.regcode = true;
                    } else {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                default:
                    break;
                }

            }
        };

    }

    private void initView() {
        closebtn = (ImageView) findViewById(R.id.closebtn);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        tv_now_register = (TextView) findViewById(R.id.tv_now_register);
        tvtime = (TextView) findViewById(R.id.tv_time);
        etcode = (TextView) findViewById(R.id.et_code);
        llbg = (LinearLayout) findViewById(R.id.ll_bg);

        // Shows the number the code was sent to.
        tvphone.setText(phonenum);
    }

    private void initListener() {
        tvtime.setOnClickListener(this);
        closebtn.setOnClickListener(this);
        tv_now_register.setOnClickListener(this);
        etcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = etcode.getText().toString().trim();
                // Submits as soon as the trimmed text is exactly four characters, with no button
                // press. Every edit that brings the length back to four submits again.
                if (trim.length() == 4) {
                    phone_pnone_commit(trim);
                }
            }
        });
    }

    /**
     * 初始化颜色配置
     **/
    private void initColor() {
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no theme colour has been saved. Color.parseColor throws
        // IllegalArgumentException on a stored value it cannot parse.
        color = preference.getString("color", "#ff6e6e");
        Log.i("获取到了color", "color的颜色是:" + color);
        colorname = preference.getString("colorName", "");
        Log.i("获取到了colorname", " colorname是:" + colorname);
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
        llbg.setBackgroundColor(Color.parseColor(color));

        if (colorname != null) {

            if (!colorname.equals("_green")) {

                if (colorname.equals("_yellow")) {

                }
            } else {

            }

        }

    }

    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat (API 19) on, so older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.closebtn:
            finish();
            break;
        case R.id.tv_time:
            // Tapping the countdown label only requests a new code when it reads the literal
            // "重新获取". Taps during the countdown, when it shows seconds, do nothing.
            String trim = tvtime.getText().toString().trim();
            // 重新获取

            if ("重新获取".equals(trim)) {
                getPhoneAuthCode();
            }
            break;
        case R.id.tv_now_register:
            // Util.isFastDoubleClick filters repeated taps so HelpActivity is not opened twice.
            if (Util.isFastDoubleClick()) {
            } else {
                Intent intent3 = new Intent(LoginForCodeActivity.this, HelpActivity.class);
                startActivity(intent3);
            }

            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the activityList.add in onCreate so the app's list does not keep a finished
        // activity.
        app.getActivity().remove(this);
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getPhoneAuthCode() {

        String str = app.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";// 发送验证码

        HashMap<String, String> map = new HashMap<String, String>();
        // Form fields for the code request. The token is the MD5 of deviceId followed by the phone
        // number.
        map.put("type", "4");
        map.put("phone", phonenum);
        map.put("deviceId", deviceId);
        map.put("token", MD5.MD5Encode(deviceId + phonenum));

        RequestManager.getInstance(mcontext).requestAsyn(str, RequestManager.TYPE_POST_FORM, map,
                new RequestManager.ReqCallBack() {

                    @Override
                    public void onReqSuccess(Object result) {
                        Log.e("code--result", result.toString());
                        Message msg = new Message();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // The server reports failure through the string "true" in "error", and
                            // its "msg" is shown as a toast through arg1 1.
                            if (jsonObject.getString("error").equals("true")) {
                                msg.obj = jsonObject.getString("msg");
                                msg.arg1 = 1;
                                handler.sendMessage(msg);

                            } else {
                                // Any other "error" value counts as the code being sent, which
                                // starts the countdown.
                                handler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or that lacks "error", shows the
                            // generic data-format message through arg1 4.
                            msg.arg1 = 4;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // 页面请求失败
                        Log.e("result", errorMsg);
                        Message msg = new Message();
                        // A failed request gives the same generic message as an unreadable reply.
                        msg.arg1 = 4;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 手机+验证码登陆
     */
    private void phone_pnone_commit(final String code) {
        // Runs on its own thread because HttpConn.getStr is called directly and blocks. Results
        // return to the UI only through handler messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String str = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json&phone=" + Uri.encode(phonenum)
                        + "&code=" + code + "&invitecode=";
                String mystr = HttpConn.getStr(str, app);

                try {
                    Message msg = new Message();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(mystr);

                    if (jsonObject.getString("error").equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" holds a user object rather than text. Each field is
                        // committed separately, so a missing key throws partway through and leaves
                        // earlier fields already saved.
                        JSONObject json = jsonObject.getJSONObject("msg");
                        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        userInfo.edit().putString("uid", json.getString("uid")).commit();
                        userInfo.edit().putString("username", "").commit();
                        userInfo.edit().putString("pass", json.getString("temp_password")).commit();
                        userInfo.edit().putString("phone", json.getString("phone")).commit();
                        userInfo.edit().putString("logo", json.getString("logo")).commit();
                        userInfo.edit().putString("temppassword", json.getString("temp_password")).commit();
                        userInfo.edit().putString("juancount", json.getString("juancount")).commit();
                        userInfo.edit().putString("login", "applogin").commit();
                        userInfo.edit().putString("loginphone", json.getString("phone")).commit();

                        // Only this fixed temp_password value gives logintype "2" and the
                        // password-setup path (arg1 3). Any other value gives logintype "0" and
                        // the plain finish (arg1 2).
                        if (json.getString("temp_password").equals("ghwmr123456789")) {
                            userInfo.edit().putString("logintype", "2").commit();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        } else {
                            userInfo.edit().putString("logintype", "0").commit();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    // Any exception, including a null or non-JSON response, missing keys or
                    // preference errors, ends in the generic arg1 4 message.
                    Message msg = new Message();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

}
