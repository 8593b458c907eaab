/*
 * Shows the signed-in user's commission summary: today's and total commission, the withdrawable
 * amount and the amount already withdrawn, with links to the withdrawal, commission detail and
 * withdrawal record screens. onCreate binds and themes the views. getData then posts the stored
 * uid and password to the distribution_myyj endpoint on a background thread and passes the outcome
 * to the handler as a Message whose arg1 selects the branch. Only the handler, running on the main
 * thread, writes the four amount labels. onResume calls getData again, so the figures reload
 * whenever the screen comes back to the foreground.
 */
package com.brasavex;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 *我的佣金页面
 */
public class MyCommissionActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the handler uses it to show Toasts.
     */
    private Context context;
    private MyApp m;
    private ImageView close;
    private TextView todayyong, tvshouyi, tvcantixian, tvalreadytixian, tvallshouyi, allyong;
    private TextView tvtixian, tv_cantx, tv_alreadytx;
    private LinearLayout llyongmingxi, lltixianrecord;
    private RelativeLayout ll_bg;
    /**
     * Holds the "msg" object of the last successful response and is overwritten on each reload.
     */
    private JSONObject json;
    /**
     * Receives the worker thread's result: arg1 1 carries the server's error text, 2 a JSONObject
     * with the four amounts, and 3 marks a reply that could not be read as the expected JSON.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    String obj = (String) msg.obj;
                    Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    try {
                        json = (JSONObject) msg.obj;
                        // getString throws JSONException if any of the four keys is missing.
                        // Because all four reads come before the first setText, such a reply
                        // leaves every label unchanged.
                        String todaycost = json.getString("todaycost");
                        String allcost = json.getString("allcost");
                        String cantxcost = json.getString("cantxcost");
                        String txcost = json.getString("txcost");
                        todayyong.setText(todaycost);
                        allyong.setText(allcost);
                        tv_cantx.setText(cantxcost);
                        tv_alreadytx.setText(txcost);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);
        context = this;
        m = (MyApp) context.getApplicationContext();
        m.getInstance();
        setTranslucentStatus();

        initView();
        initLin();
        getData();
    }

    private void initView() {
        close = findViewById(R.id.closebtn);
        todayyong = findViewById(R.id.tv_today_yong);
        tvshouyi = findViewById(R.id.tvshouyi);
        tvcantixian = findViewById(R.id.tv_cantixian);
        tvalreadytixian = findViewById(R.id.tv_alreadytixian);
        tvallshouyi = findViewById(R.id.tvallshouyi);
        allyong = findViewById(R.id.tv_all_yong);
        tvtixian = findViewById(R.id.tv_tixian);
        tv_cantx = findViewById(R.id.tv_cantx);
        tv_alreadytx = findViewById(R.id.tv_alreadytx);
        llyongmingxi = findViewById(R.id.ll_yong_mingxi);
        lltixianrecord = findViewById(R.id.ll_tixian_record);
        ll_bg = findViewById(R.id.ll_bg);
        // Each amount caption gets the currency name from MyApp appended in full-width
        // parentheses, so the label reads caption（name）.
        tvshouyi.setText(getString(R.string.today_shouyi) + "（" + m.getMoneyname() + "）");
        tvallshouyi.setText(getString(R.string.all_shouyi) + "（" + m.getMoneyname() + "）");
        tvcantixian.setText(getString(R.string.can_tx) + "（" + m.getMoneyname() + "）");
        tvalreadytixian.setText(getString(R.string.alreadt_tx) + "（" + m.getMoneyname() + "）");
        RelativeLayout top = findViewById(R.id.rl_top);
        // The theme color and name come from the "colors" preferences. With nothing stored, the
        // bar uses #ff6e6e and the empty name selects the default drawable and background below.
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        // "_green" and "_yellow" pick the matching withdrawal button drawable and header
        // background; any other name falls through to the default pair.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                tvtixian.setBackgroundResource(R.drawable.line3_green);
                ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground_green));
            } else if (colorname.equals("_yellow")) {
                tvtixian.setBackgroundResource(R.drawable.line3_orange);
                ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground_orange));
            } else {
                tvtixian.setBackgroundResource(R.drawable.line3);
                ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground));
            }
        } else {
            tvtixian.setBackgroundResource(R.drawable.line3);
            ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground));
        }
    }

    private void initLin() {
        close.setOnClickListener(this);
        llyongmingxi.setOnClickListener(this);
        lltixianrecord.setOnClickListener(this);
        tvtixian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: close finishes the activity, and the other three ids open the
        // withdrawal, commission detail and withdrawal record screens.
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.tv_tixian:
                Intent intent = new Intent(context, FxTiXianActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_yong_mingxi:
                Intent intent1 = new Intent(context, YongjinMingXiActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_tixian_record:
                Intent intent2 = new Intent(context, TiXianjiluActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * The request runs off the main thread, and its result goes back through the handler because
     * views may only be touched on the main thread. Since both onCreate and onResume call this, a
     * fresh start sends two requests.
     */
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                Message msg = new Message();
                // The uid goes in the query string, while the URI-encoded password and the app
                // version go in the POST body.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=distribution_myyj&uid=" + account + "&datatype=json";
                String param = "&pwd=" + Uri.encode(pwd) + "&version=" + m.getVersion();
                Log.e("我的佣金-------------", url);
                String str = HttpUtils.doPost(url, param);
                Log.e("我的佣金---str------", str);
                try {
                    JSONObject result = new JSONObject(str);
                    // The server marks failure with the string "true" in "error", and "msg" is
                    // then a text. Otherwise "msg" is an object holding the amounts.
                    if (result.getString("error").equals("true")) {
                        String strmsg = result.getString("msg");
                        msg.obj = strmsg;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg.obj = result.getJSONObject("msg");
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A missing key or a non-JSON reply ends up here, and arg1 3 makes the handler
                    // show the generic network error toast.
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * On API 19 (KitKat) and later, sets the translucent status bar flag so the layout draws under
     * the status bar. It then turns on status bar tinting through SystemStatusManager; on older
     * versions only the tint calls run.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        //创建一个状态栏监听管理类
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 使状态栏可用
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Reloads the amounts each time the activity returns to the foreground, so values changed on
     * the withdrawal screen show up after coming back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

}
