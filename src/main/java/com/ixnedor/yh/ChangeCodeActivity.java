/*
 * Changes the account password. On confirm, isNotNull reads the three fields and checks the
 * current password against the one stored in "userInfo", then checks the new one's length.
 * commitData then sends the old, new and repeated passwords from a worker thread. The worker
 * parses the JSON reply and posts a Message whose arg1 selects the result on the main-thread
 * handler: 1 for a server message, 2 for an unreadable reply, 3 for success.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangeCodeActivity extends Activity {

    private Context             context;
    private LinearLayout closebtn;
    private TextView tv_change_suer;
    private EditText et_now_code;
    private EditText et_new_code;
    private EditText et_overcode;
    private MyApp app;
    private List<Activity>      activities;
    private String              nowcode;
    private String              newcode;
    private String              overcode;
    private String              gethttpsString;
    private Handler             handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_changecode);
        Log.e("Activity:", getClass().getName().toString());
        initData();
        initView();
        setTranslucentStatus();
        setoncliclistener();
        app = (MyApp) getApplicationContext();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // Runs after initView, so app colour "1" overrides the colour taken from preferences with
        // the blue background and button.
        if (app.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            tv_change_suer.setBackgroundResource(R.drawable.blueline5);
        }
        // Dispatches on arg1 rather than what, because commitData sets only arg1 and obj.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // obj holds the server's msg text. "nologin" opens the login screen
                        // without finishing this one, and any other text is shown in a dialog.
                        if (msg.obj.toString().equals("nologin")) {
                            Intent intent5 = new Intent(ChangeCodeActivity.this, LoginActivity.class);
                            startActivity(intent5);
                        } else {
                            Util.alertdialog(ChangeCodeActivity.this, getString(R.string.hint_msg),
                                    msg.obj.toString());
                        }
                        break;
                    case 2:
                        Util.alertdialog(ChangeCodeActivity.this,
                                getString(R.string.network_contact_fail),
                                getString(R.string.please_check_network));
                        break;
                    case 3:
                        Toast.makeText(context, getString(R.string.revise_data), Toast.LENGTH_LONG).show();
                        ChangeCodeActivity.this.finish();
                        break;
                }
            }
        };
    }

    /**
     * Same theming as the bind screen: the top bar colour comes from the "colors" preferences, and
     * only "_green" or "_yellow" change the confirm button's drawable.
     */
    private void initView() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        et_now_code = (EditText) findViewById(R.id.et_now_code);
        et_new_code = (EditText) findViewById(R.id.et_new_code);
        et_overcode = (EditText) findViewById(R.id.et_overcode);
        tv_change_suer = (TextView) findViewById(R.id.tv_change_suer);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preferences.getString("color", "#ff6e6e");
        String colorName = preferences.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        if (colorName != null) {
            if (colorName.equals("_green")) {
                tv_change_suer.setBackgroundResource(R.drawable.line5_green);
            } else if (colorName.equals("_yellow")) {
                tv_change_suer.setBackgroundResource(R.drawable.line5_orange);
            }
        } else{
            tv_change_suer.setBackgroundResource(R.drawable.line5);
        }
    }

    // 数据初始化
    private void initData() {
        // Registers this screen in the app-wide activity list, which onDestroy removes it from.
        context = this;
        app = (MyApp) getApplicationContext();
        activities = app.getActivity();
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        app.getActivity().remove(this);
        super.onDestroy();
    }

    // 设置点击事件
    private void setoncliclistener() {
        closebtn.setOnClickListener(new mOncliclistener());
        tv_change_suer.setOnClickListener(new mOncliclistener());
    }

    private class mOncliclistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    ChangeCodeActivity.this.finish();
                    break;
                case R.id.tv_change_suer:
                    if (isNotNull()) {
                        commitData();
                    }
                    break;
                default:
                    break;
            }
        }

        // 提交数据
        private void commitData() {
            // The URL takes oldpwd from the stored password, which isNotNull has just checked
            // against the typed one. uid and phone are not encoded; the three passwords are.
            new Thread(new Runnable() {
                public void run() {
                    SharedPreferences spf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String uid = spf.getString("uid", "");
                    String pwd = spf.getString("pass", "");
                    String phone = spf.getString("phone", "");
                    String url = app.getWebConfig()
                            + "/index.php?ctrl=app&source=1&action=modify&datatype=json&uid=" + uid + "&phone="
                            + phone + "&oldpwd=" + Uri.encode(pwd) + "&newpwd=" + Uri.encode(newcode) + "&surepwd=" + Uri.encode(overcode)
                            + "&logintype=phone";
                    String str = HttpConn.getStr(url, app);
                    Message msg = new Message();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.getString("error").equals("true")) {
                            msg.obj = jsonObject.getString("msg");
                            msg.arg1 = 1;
                            handler.sendMessage(msg);

                        } else {
                            // Success needs a non-null msg and an "error" of exactly "false". Any
                            // other reply posts nothing, so the screen stays open with no
                            // feedback.
                            if (!jsonObject.isNull("msg") && jsonObject.getString("error").equals("false")) {
                                // The repeated entry, not newcode, is saved as the password, so
                                // the next current-password check compares against it.
                                spf.edit().putString("pass", overcode).commit();
                                msg.arg1 = 3;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e1) {
                        // A reply that is not valid JSON is reported with the network-failure
                        // dialog.
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                        e1.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own dialog. The new
     * password must be 6 to 32 characters after spaces and '%' are removed: 5 fails and 6 passes.
     * The repeated entry is only checked for being non-empty here.
     */
    private boolean isNotNull() {
        nowcode = et_now_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
        newcode = et_new_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
        overcode = et_overcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
        SharedPreferences spf = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String pwd = spf.getString("pass", "");
        if (nowcode.equals("")) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.now_pwd_null));
            return false;
        }
        if (!nowcode.equals(pwd)) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.now_pwd_input_error));
            return false;
        }
        if (newcode.equals("")) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.new_pwd_null));
            return false;
        }
        if (newcode.length() < 6) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.pwd_atleast_sex));
            return false;
        }
        if (newcode.length() > 32) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.pwd_digit));
            return false;
        }
        if (overcode.equals("")) {
            Util.alertdialog(context, getString(R.string.hint_msg),
                    getString(R.string.duplicate_password_empty));
            return false;
        }
        return true;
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

}
