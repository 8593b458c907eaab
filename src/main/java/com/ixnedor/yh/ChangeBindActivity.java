/*
 * Lets a logged-in user move the account to a new mobile number in two stages. Tapping the
 * countdown area checks the typed number and posts it, with the device ID and an MD5 token, to
 * request a verification code. A good reply starts a one-second countdown on the main-thread
 * Handler. Tapping confirm compares the typed code with the code the server returned, then submits
 * the change from a worker thread. If the server rejects that submission, a popup asks the user to
 * confirm, and confirming resends it with an extra flag. Background results reach the UI only
 * through handler messages 1 to 3, through the shared response-string fields.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

public class ChangeBindActivity extends Activity {
    private Context                 context;
    private LinearLayout closebtn;
    private LinearLayout ll_bindtime;
    private TextView tv_sure_bind;
    private EditText et_newbindphone;
    private EditText et_bindauth_code;
    private TextView tv_bindtime;
    /**
     * Set true when the countdown reaches zero and set false when a new code arrives.
     */
    private boolean isvalidity      = false;
    /**
     * Seconds left in the countdown. It starts at app.regtime and goes back to that value each
     * time it reaches zero.
     */
    private int      validity;
    private Handler handler;
    /**
     * Becomes true on the first tap of the get-code area, even if the number then fails
     * validation. The confirm button does nothing useful until it is true.
     */
    private boolean up              = false;
    /**
     * When true, the next countdown tick ends the countdown early and clears this flag.
     */
    private boolean isstop          = false;
    private String newbindphone;
    private String bindauthcode;
    /**
     * Raw body of the code request, written by the request callback just before message 2 is
     * posted.
     */
    private String getHttpAuthCodeString;
    /**
     * Raw body of the bind request, written on the worker thread just before message 3 is posted.
     */
    private String getHttpbindCommitString;
    private String colorname;
    /**
     * Query suffix added to the bind URL: empty on the first attempt and "&suremodify=1" after the
     * popup is confirmed.
     */
    private String sureBind         = "";
    /**
     * Code taken from the server's "msg" field on a good reply, compared later with what the user
     * types.
     */
    private String getAuthCode      = "";
    private View            popView;
    private PopupWindow     popWin;
    private MyApp app;
    private List<Activity>  activities;
    private String          deviceId     = "";
    /**
     * True once deviceId has been read, so onRestart stops asking for permission again.
     */
    private boolean          deviceFlag    = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bind);
        Log.e("Activity:", getClass().getName().toString());
        // initData must run first because it sets context, app and validity, which the later steps
        // use.
        initData();
        // Runs before any code request so that deviceId, which goes into the request and its
        // token, is filled in when possible.
        devicePermission();
        initView();
        setOncliclistener();
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();
        LinearLayout layout = (LinearLayout) findViewById(R.id.top);
        // Created on the main thread, so every case below runs on the UI thread. What 1 is a
        // countdown tick, 2 is the code response and 3 is the bind response.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Each tick lowers the count and reposts itself one second later. With
                        // regtime 60, the first tick shows 59 and the 60th tick reaches 0, which
                        // resets the count and re-enables the button.
                        validity--;
                        tv_bindtime.setText(getString(R.string.surplus) + validity+getString(R.string.sec));
                        if (validity <= 0) {
                            isvalidity = true;
                            validity = app.regtime;
                            tv_bindtime.setText(getString(R.string.retry_get));
                            ll_bindtime.setClickable(true);
                        } else if (isstop) {
                            isstop = false;
                            tv_bindtime.setText(getString(R.string.retry_get));
                            ll_bindtime.setClickable(true);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1 * 1000);
                        }
                        break;
                    case 2:
                        try {
                            JSONObject jsonObject = new JSONObject(getHttpAuthCodeString);
                            // An "error" of "true" means the server refused. Its message is shown
                            // and the button is re-enabled so the user can retry.
                            if (jsonObject.getString("error").equals("true")) {
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                ll_bindtime.setClickable(true);
                            } else {
                                if (!jsonObject.isNull("msg")) {
                                    getAuthCode = jsonObject.getString("msg");
                                    // The button was disabled on tap and stays disabled until the
                                    // countdown that starts here finishes.
                                    isvalidity = false;
                                    ll_bindtime.setClickable(false);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    Toast.makeText(context, getString(R.string.data_null), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON re-enables the button so another code
                            // can be requested.
                            ll_bindtime.setClickable(true);
                        }
                        break;
                    case 3:
                        Util.dismisDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(getHttpbindCommitString);
                            if (jsonObject.getString("error").equals("true")) {
                                // A refused bind does not end the flow; it opens the confirmation
                                // popup, which can resend with the suremodify flag.
                                getPopwindow();
                            } else {
                                SharedPreferences spf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                // Later requests read the current number from "userInfo", so they
                                // now send the new one.
                                spf.edit().putString("phone", newbindphone).commit();
                                ChangeBindActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        };
    }

    /**
     * Reads the theme colour from the "colors" preferences, with "#ff6e6e" as the default.
     * Color.parseColor throws on a badly formed stored value. Only "_green" and "_yellow" change
     * the confirm button's drawable; any other non-null name keeps the layout's background.
     */
    private void initView() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        ll_bindtime = (LinearLayout) findViewById(R.id.ll_bindtime);
        et_newbindphone = (EditText) findViewById(R.id.et_newbindphone);
        et_bindauth_code = (EditText) findViewById(R.id.et_bindauth_code);
        tv_bindtime = (TextView) findViewById(R.id.tv_bindtime);
        tv_sure_bind = (TextView) findViewById(R.id.tv_sure_bind);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preferences.getString("color", "#ff6e6e");
        colorname = preferences.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        tv_bindtime.setTextColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                tv_sure_bind.setBackgroundResource(R.drawable.line5_green);
            }else if (colorname.equals("_yellow")) {
                tv_sure_bind.setBackgroundResource(R.drawable.line5_orange);
            }
        } else{
            tv_sure_bind.setBackgroundResource(R.drawable.line5);
        }
    }

    private void setOncliclistener() {
        closebtn.setOnClickListener(new mOnclicliseter());
        ll_bindtime.setOnClickListener(new mOnclicliseter());
        tv_sure_bind.setOnClickListener(new mOnclicliseter());
    }

    /**
     * A single listener class handles all three views and tells them apart by view id.
     */
    private class mOnclicliseter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    ChangeBindActivity.this.finish();
                    break;
                case R.id.ll_bindtime:
                    up = true;
                    // Trims the input, then removes every '%' and space, so " 139 1234 5678 "
                    // becomes "13912345678".
                    newbindphone = et_newbindphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                    if (newbindphone.equals("")) {
                        Util.alertdialog(context, getString(R.string.hint_msg),
                                getString(R.string.phone_null));
                    } else {
                        // Because of the anchors, find() needs the whole string to be 11 digits
                        // starting with 1. "12345678901" passes and "1234567890" fails.
                        Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
                        Matcher ms = p.matcher(newbindphone);
                        boolean bs = ms.find();
                        if (bs) {
                            // Disabled before the request so repeated taps cannot send duplicates.
                            // The failure paths in message 2 and in onReqFailed enable it again.
                            ll_bindtime.setClickable(false);
                            getauthcode();
                        } else {
                            Util.alertdialog(context, getString(R.string.hint_msg),
                                    getString(R.string.phone_error));
                        }
                    }
                    break;
                case R.id.tv_sure_bind:
                    // Taps that come too quickly after the previous one, as judged by
                    // Util.isFastDoubleClick, are ignored.
                    if (!Util. isFastDoubleClick()) {
                        if (up) {
                            bindauthcode = et_bindauth_code.getText().toString().trim().replaceAll("%", "")
                                    .replace(" ", "");
                            newbindphone = et_newbindphone.getText().toString().trim().replaceAll("%", "")
                                    .replace(" ", "");
                            if (newbindphone == null) {
                                ToastUtil.showToastByThread(context, getString(R.string.phone_null_input));
                            } else {
                                Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
                                Matcher ms = p.matcher(newbindphone);
                                boolean bs = ms.find();
                                if (bs) {
                                    if (bindauthcode.equals("")) {
                                        ToastUtil.showToastByThread(context, getString(R.string.code_null_input));
                                    } else {
                                        // The code is checked here against the server's value.
                                        // sureBind is cleared so the first submission goes without
                                        // the confirmation flag.
                                        if (bindauthcode.equals(getAuthCode)) {
                                            sureBind = "";
                                            surebindcommit();
                                        } else {
                                            ToastUtil.showToastByThread(context, getString(R.string.code_error_input));
                                        }
                                    }
                                } else {
                                    ToastUtil.showToastByThread(context,
                                            getString(R.string.phone_error_input));
                                }
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.please_get_code), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 弹出确认修改绑定的提示窗口
     */
    public void getPopwindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popView = LayoutInflater.from(context).inflate(R.layout.ali_orderitem1, null);
        popView.setBackgroundColor(Color.WHITE);
        popWin = new PopupWindow(popView, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);
        popWin.showAtLocation(tv_sure_bind, Gravity.CENTER, 0, 0);
        TextView sure = (TextView) popView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resubmits with the flag. If the server refuses this attempt as well, message 3
                // opens the popup again.
                sureBind = "&suremodify=1";
                surebindcommit();
                popWin.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView no = (TextView) popView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWin.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }


    /**
     * Builds the bind URL from the stored uid, password and current phone plus the new number and
     * code. Only the password, new number and code are URL-encoded. The network call runs off the
     * main thread and hands its result over through message 3.
     */
    private void surebindcommit() {
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences spf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = spf.getString("uid", "");
                String pwd = spf.getString("pass", "");
                String phone = spf.getString("phone", "");
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=modifyphone&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd)
                        + "&phone=" + phone + "&newphone=" + Uri.encode(newbindphone)+"&code="+Uri.encode(bindauthcode)
                        + sureBind;
                getHttpbindCommitString = HttpConn.getStr(url, app);
                Log.e("eeeeeeeeeeeeeeeeeeee", getHttpbindCommitString);
                handler.sendEmptyMessage(3);
            }
        }).start();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Tries again after the user comes back, for example from system settings, if the device
        // ID was still not read.
        if(!deviceFlag){
            devicePermission();
        }
    }
    /**
     * 申请权限
     */
    public void devicePermission() {
        //判断系统是否在6.0以上
        if(Build.VERSION.SDK_INT >= 23) {
            //判断是否已经给了权限
            int hasReadPhoneStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                //如果没有给，去申请权限
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
            } else {
                //获取
                TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = TelephonyMgr.getDeviceId();
                deviceFlag =true;
            }
        }else{
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            deviceFlag =true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //如果被弹出的是READ_PHONE_STATE的权限
            case 10:
                // Needs more than one result, because an interrupted request returns an empty
                // array. Only the first entry, READ_PHONE_STATE, decides success; the other two
                // results are not checked.
                if (grantResults.length>1) {
                    boolean phoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!phoneAccepted ) {
                        PermissionUtil.showPermissionDialog(this);
                    } else{
                        //获取用户手机的IMEI，用来唯一的标识设备。
                        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = TelephonyMgr.getDeviceId();
                        deviceFlag =true;
                    }
                }else{
                    PermissionUtil.showPermissionDialog(this);
                }
                break;
        }
    }

    /**
     * Posts a form with type "8", the phone number, the device ID and a token equal to the MD5 of
     * deviceId followed by the phone number. Success stores the body and posts message 2. Failure
     * shows a toast and re-enables the button directly.
     */
    private void getauthcode() {
        String url = app.getWebConfig()
                + "/index.php?ctrl=app&action=sendregphone&datatype=json";
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", "8");
        paramsMap.put("phone", newbindphone);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("token", MD5.MD5Encode(deviceId+ newbindphone));
        RequestManager.getInstance(context).requestAsyn(url, RequestManager.TYPE_POST_FORM,
                paramsMap, new RequestManager.ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {
                        getHttpAuthCodeString = result.toString();
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
						Log.e("result", errorMsg);
                        Toast.makeText(context, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                        ll_bindtime.setClickable(true);
                    }
                });
    }

    /**
     * Registers this screen in the app-wide activity list, which onDestroy undoes, and starts the
     * countdown value at app.regtime.
     */
    private void initData() {
        context = this;
        app = (MyApp) getApplicationContext();
        activities = app.getActivity();
        activities.add(this);
        validity = app.regtime;
    }

    /**
     * On API 19 and above, makes the status bar translucent, then turns on SystemStatusManager's
     * tint with resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so they do not run against a finished activity.
        handler.removeCallbacksAndMessages(null);
        app.getActivity().remove(this);
    }
}
