/*
 * Lets a signed-in phone user set a new password, with a confirmation field and an optional invite
 * code, then updates or clears the saved session in the "userInfo" preferences and closes.
 * onCreate loads the stored uid, phone and temporary password, binds the views and theme colour,
 * creates the main-thread handler, and starts a background request asking the server whether to
 * show the invite-code row. The submit button checks that both password fields match, then a
 * worker thread sends the change request and stores the raw reply in gethttpsString before
 * signalling the handler. The handler reads msg.arg1 for the invite-code check and msg.what for
 * the submit reply. The "jumptype" intent extra decides whether the saved session is wiped
 * ("logout") or replaced with the server's account data.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Screen registered in the application's shared activity list from initData until onDestroy, so
 * other screens can close it through that list.
 */
public class SetpwdActivity extends Activity {
    private EditText et_setcode;
    private TextView tv_sure_setcode;
    private LinearLayout closebtn;
    /**
     * Created in onCreate on the main thread, so worker threads post results here to touch views
     * and show toasts.
     */
    private Handler handler;
    /**
     * Raw reply to the password change, written by the commitdata worker thread and parsed only
     * after that thread sends what=1.
     */
    private String gethttpsString;
    private Context context;
    /**
     * Filled only by isNotNull; the handler saves it as "pass" on success.
     */
    private String setcode;

    /**
     * Sent as oldpwd; initData leaves it holding the stored temporary password.
     */
    private String pwd;
    private String uid;
    private MyApp app;
    private List<Activity> activities;


    private TextView ignore;
    /**
     * Intent extra: "logout" clears the saved session after success or skip, "login" only closes
     * on skip, and any other value keeps the new account data on success.
     */
    private String jumptype;
    /**
     * Colour-scheme suffix from the "colors" preferences; initView defaults it to an empty string,
     * which selects the red button style.
     */
    private String color, colorname;

    private EditText etsurepwd;

    private LinearLayout llyaoqingma, llbg;
    private EditText etinvalid;
    private Bundle savedInstanceState;

    /**
     * Phone loaded from preferences in initData and sent with both server requests.
     */
    private String logo, username, bindphone = "";


    private View lineyaoqing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        Log.e("Activity:", getClass().getName().toString());

        setTranslucentStatus();

        jumptype = getIntent().getStringExtra("jumptype");


        initData();
        initView();
        setoncliclistener();//设置点击事件

        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
        // When the application colour flag is "1", the blue resource replaces the preference
        // colour that initView applied to the same bar.
        if (app.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }

        // One handler serves both requests: arg1 carries the invite-code check result, and what=1
        // marks the submit reply. sendEmptyMessage(1) leaves arg1 at 0, and getYaoQingData leaves
        // what at 0, so each message matches only one switch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        Toast.makeText(context, msg.obj.toString(), Toast
                                .LENGTH_LONG).show();
                        break;
                    case 4:
                        Toast.makeText(context, getString(R.string.data_format_erroe), Toast
                                .LENGTH_LONG).show();
                        break;
                    case 7:
                        // The server value "1" shows the invite-code row and its divider. Any
                        // other value, including "0", hides both.
                        String showyao = (String) msg.obj;
                        if ("1".equals(showyao)) {
                            llyaoqingma.setVisibility(View.VISIBLE);
                            lineyaoqing.setVisibility(View.VISIBLE);
                        } else {
                            llyaoqingma.setVisibility(View.GONE);
                            lineyaoqing.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                switch (msg.what) {
                    case 1:
                        if (gethttpsString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(gethttpsString);
                                // A missing "error" or "msg" key throws JSONException, which is
                                // caught below and only printed, so the screen stays open with no
                                // message.
                                if (jsonObject.getString("error").equals("true")) {
                                    Util.alertdialog(context, getString(R.string.hint_msg),
                                            getString(R.string.submission_failure));
                                } else if (jsonObject.isNull("msg")) {
                                    Util.alertdialog(context, getString(R.string.hint_msg),
                                            getString(R.string.no_data_can_found));
                                } else {
                                    // setcode is assigned only in isNotNull, so this writes
                                    // whatever that method last left there.
                                    SharedPreferences preferences = getSharedPreferences("userInfo",
                                            Context.MODE_PRIVATE);
                                    preferences.edit().putString("pass", setcode).commit();
                                    Toast.makeText(context, getString(R.string.submit_success), Toast
                                            .LENGTH_LONG).show();
                                    // After a successful change in logout mode, every session key
                                    // is blanked and the app-level login type and phone are reset,
                                    // so the user must log in again.
                                    if ("logout".equals(jumptype)) {
                                        SharedPreferences settings = getSharedPreferences("userInfo",
                                                Context.MODE_PRIVATE);
                                        settings.edit().putString("uid", "").commit();
                                        settings.edit().putString("username", "").commit();
                                        settings.edit().putString("pass", "").commit();
                                        settings.edit().putString("logo", "").commit();
                                        settings.edit().putString("phone", "").commit();
                                        settings.edit().putString("temppassword", "").commit();
                                        settings.edit().putString("cost", "").commit();
                                        settings.edit().putString("score", "").commit();
                                        settings.edit().putString("logo", "").commit();
                                        app.setlogintype("");
                                        app.setloginphone("");
                                        settings.edit().putString("login", "").commit();
                                        settings.edit().putString("loginphone", "").commit();
                                    } else {

                                        // In any other mode, the account returned under "msg"
                                        // becomes the saved session, marked as an "applogin" login
                                        // with the freshly typed password.
                                        SharedPreferences adressInfo = getSharedPreferences("userInfo",
                                                Context.MODE_PRIVATE);
                                        JSONObject msg1 = jsonObject.getJSONObject("msg");

                                        adressInfo.edit().putString("uid", msg1.getString("uid")).commit();
                                        Log.e("设置密码之后获得的UID", msg1.getString("uid") + "    ooooo");


                                        String newcode = et_setcode.getText().toString().trim();
                                        adressInfo.edit().putString("username", "").commit();
                                        adressInfo.edit().putString("pass", newcode).commit();
                                        adressInfo.edit().putString("phone", msg1.getString("phone")).commit();
                                        adressInfo.edit().putString("logo", msg1.getString("logo")).commit();
                                        adressInfo.edit().putString("temppassword", msg1.getString("temp_password")).commit();
                                        adressInfo.edit().putString("login", "applogin").commit();
                                        adressInfo.edit().putString("loginphone", msg1.getString("phone")).commit();

                                        try {
                                            // Closing the login screen is best effort; any
                                            // exception is swallowed, so the account update above
                                            // still completes.
                                            app.destoryActivity("登录页面");
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Both branches close the account screen and then this one,
                                    // which plays the exit animation from finish().
                                    app.destoryActivity(getString(R.string.my_account));
                                    SetpwdActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        // Runs after the handler is assigned because the worker thread posts its result to it; the
        // phone comes from preferences loaded in initData.
        getYaoQingData(bindphone);
    }

    /**
     * 点击事件
     */
    private void setoncliclistener() {
        // One listener class serves the close, submit and skip buttons and tells them apart by
        // view id.
        closebtn.setOnClickListener(new mOncliclistener());
        tv_sure_setcode.setOnClickListener(new mOncliclistener());
        ignore.setOnClickListener(new mOncliclistener());
        et_setcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only when both trimmed fields are non-empty; for
                // example, typing "   " leaves it disabled.
                if ("".equals(et_setcode.getText().toString().trim()) || "".equals(etsurepwd.getText().toString().trim())) {
                    tv_sure_setcode.setEnabled(false);
                    tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg);
                } else {
                    tv_sure_setcode.setEnabled(true);

                    // "_green" selects the green background and "_yellow" the orange one. Any
                    // other suffix, including the default empty string, falls back to red.
                    if (colorname != null) {
                        if (colorname.equals("_green")) {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_green);
                        } else if (colorname.equals("_yellow")) {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_orange);
                        } else {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
                        }
                    } else {
                        tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
                    }

                }
            }
        });
        etsurepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher so that editing either field re-evaluates the button.
                if ("".equals(et_setcode.getText().toString().trim()) || "".equals(etsurepwd.getText().toString().trim())) {
                    tv_sure_setcode.setEnabled(false);
                    tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg);
                } else {
                    // Here enabling happens only inside the non-null branch. Because initView
                    // defaults colorname to an empty string rather than null, that branch is taken
                    // even when no colour preference exists.
                    if (colorname != null) {
                        tv_sure_setcode.setEnabled(true);
                        if (colorname.equals("_green")) {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_green);
                        } else if (colorname.equals("_yellow")) {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_orange);
                        } else {
                            tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
                        }
                    } else {
                        tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
                    }

                }
            }
        });
    }

    /**
     * 提交数据
     */
    private void commitdata() {
        // Network work runs off the main thread; the field texts are read again inside run, so
        // they reflect the state at the moment the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newcode = et_setcode.getText().toString().trim();
                String surecode = etsurepwd.getText().toString().trim();
                // The passwords and invite code pass through enc, so "a b&c" becomes "a+b%26c" and
                // cannot break the query string. uid and bindphone are appended as stored.
                String path = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastmodify&datatype=json"
                        + "&uid=" + uid + "&phone=" + bindphone + "&oldpwd=" + enc(pwd) +
                        "&newpwd=" + enc(newcode) + "&surepwd=" + enc(surecode) + "&logintype=phone"
                        + "&invitecode=" + enc(etinvalid.getText().toString().trim());
                gethttpsString = HttpConn.getStr(path, app);
                // Sends only the signal; the handler reads the reply from gethttpsString.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private class mOncliclistener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.closebtn://关闭活动
                    SetpwdActivity.this.finish();
                    break;
                case R.id.tv_sure_setcode:
                    String newcode = et_setcode.getText().toString().trim();
                    String surecode = etsurepwd.getText().toString().trim();
                    // Only equality of the trimmed texts is checked here; empty fields cannot
                    // reach this point because the watchers keep the button disabled.
                    if (!newcode.equals(surecode)) {
                        Toast.makeText(context, getString(R.string.pwd_not_same), Toast.LENGTH_LONG).show();
                    } else {
                        commitdata();
                    }
                    break;
                case R.id.ignore:
                    // "Skip" in login mode just closes this screen and the account screen. Logout
                    // mode first clears the saved session, and any other jumptype makes the button
                    // do nothing.
                    if ("login".equals(jumptype)) {
                        app.destoryActivity(getString(R.string.my_account));
                        SetpwdActivity.this.finish();
                    } else if ("logout".equals(jumptype)) {
                        SharedPreferences settings = getSharedPreferences("userInfo",
                                Context.MODE_PRIVATE);
                        settings.edit().putString("uid", "").commit();
                        settings.edit().putString("username", "").commit();
                        settings.edit().putString("pass", "").commit();
                        settings.edit().putString("logo", "").commit();
                        settings.edit().putString("phone", "").commit();
                        settings.edit().putString("temppassword", "").commit();
                        settings.edit().putString("cost", "").commit();
                        settings.edit().putString("score", "").commit();
                        settings.edit().putString("logo", "").commit();
                        app.setlogintype("");
                        app.setloginphone("");
                        settings.edit().putString("login", "").commit();
                        settings.edit().putString("loginphone", "").commit();
                        app.destoryActivity(getString(R.string.my_account));
                        SetpwdActivity.this.finish();
                    }
                    break;
            }

        }
    }

    /**
     * 非空校验
     */
    private boolean isNotNull() {
        // Returns true only for a non-empty password of 6 to 20 characters after all "%" and space
        // characters are removed. For example, " ab%c d12 " trims to "ab%c d12", then becomes
        // "abcd12", and its length of 6 passes. The cleaned value is kept in setcode.
        boolean b = false;
        setcode = et_setcode.getText().toString().trim();
        setcode = setcode.replaceAll("%", "").replace
                (" ", "");

        if (setcode.equals("")) {
            Toast.makeText(context, getString(R.string.new_pwd_not_null),
                    Toast.LENGTH_LONG).show();
        } else if (setcode.length() < 6 || setcode.length() > 20) {
            Toast.makeText(context, getString(R.string.password_digit), Toast
                    .LENGTH_LONG).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Must run before initView and the app-colour check in onCreate, which use app and
        // context.
        context = this;
        //activity销毁容器
        app = (MyApp) getApplicationContext();
        activities = app.getActivity();
        // Paired with the removal in onDestroy, so the list holds this screen only while it
        // exists.
        activities.add(this);
        //获取UID
        SharedPreferences prefer = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        uid = prefer.getString("uid", "");

        pwd = prefer.getString("pass", "");//原密码
        // Replaces the value read on the previous line, so pwd ends up holding the temporary
        // password.
        pwd = prefer.getString("temppassword", "");//临时密码
        username = prefer.getString("username", "");

        bindphone = prefer.getString("phone", "");
    }

    private void initView() {
        llbg = (LinearLayout) findViewById(R.id.ll_bg);
        llyaoqingma = (LinearLayout) findViewById(R.id.ll_yaoqingma);
        etinvalid = (EditText) findViewById(R.id.et_invalid);
        etsurepwd = (EditText) findViewById(R.id.et_sure_pwd);
        lineyaoqing = findViewById(R.id.lineyaoqing);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        et_setcode = (EditText) findViewById(R.id.et_setcode);
        tv_sure_setcode = (TextView) findViewById(R.id.tv_sure_setcode);

        ignore = (TextView) findViewById(R.id.ignore);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);

        //设置颜色
        SharedPreferences mperence = getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour; the default "#ff6e6e" parses.
        color = mperence.getString("color", "#ff6e6e");
        colorname = mperence.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        llbg.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * 设置状态栏
     */
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip the window flag but
        // still go through the tint manager.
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

    /**
     * Overridden so that every close path, whether the button, skip or a successful submit, uses
     * the same exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.exit, R.anim.close);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared list before the framework tears it down, so the list
        // does not keep a destroyed activity.
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the fallback that returns the input
     * unencoded is not expected to run.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 检查是否显示邀请码
     */
    private void getYaoQingData(final String phone) {
        // The phone is appended without encoding. Results go back as arg1 codes: 1 shows the
        // server's error text, 7 carries the show flag, and 4 reports a reply that could not be
        // parsed.
        new Thread() {

            @Override
            public void run() {
                super.run();
                String path = app.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json"
                        + "&phone=" + phone;
                Mylog.d("检查是否显示邀请码", "login() " + path);
                String data = HttpConn.getStr(path, app);
                Log.e("检查是否显示邀请码", "data() " + data);
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // When "error" is "true", "msg" is read as text for the toast; otherwise it
                    // must be an object containing "showinvitecode".
                    if (jsonObject.getString("error").equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        JSONObject mysg = jsonObject.getJSONObject("msg");
                        String showinvitecode = mysg.getString("showinvitecode");
                        msg.obj = showinvitecode;
                        msg.arg1 = 7;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            }

            // Only calls Thread.start, so the thread starts exactly as an ordinary Thread would.
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }
}
