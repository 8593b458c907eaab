/*
 * Shows the user's distribution-centre summary: avatar, name, withdrawable balance, cumulative
 * sales, accumulated commission and invite code, plus links to the related screens. onCreate binds
 * the views and applies the stored theme colour, then getData fetches the summary on a worker
 * thread. The worker posts the result to a main-thread Handler using three arg1 codes, and the
 * handler fills the views. onRestart repeats the fetch, so the figures refresh when the user comes
 * back from any screen opened here.
 */
package com.brasavex;

import android.annotation.TargetApi;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

//分销
public class BrasaVexActivity extends Activity implements View.OnClickListener{
    private Context context;
    /**
     * Application object cast from the application context; it supplies the server base URL, the
     * app version, the currency label, the image options and the shared ImageLoader.
     */
    private MyApp m;
    private JSONObject json;
    private ImageLoader imageLoader;

    private ImageView close;
    private ImageView fximg;
    private TextView fxname;
    private TextView tvdesc;
    private TextView tvdesc2;
    private TextView tvdesc3;
    private TextView yaoqingma;
    private LinearLayout usercenter;
    private TextView tixianmon;
    private TextView xiaoshoumon;
    private TextView yongjin;
    private LinearLayout llmyyongjin;
    private LinearLayout llmyxiaxian;
    private LinearLayout llyongpaiming;
    private LinearLayout llfenxiaoshuom;
    private LinearLayout llfenxiaoma;
    private TextView tixian;

    private LinearLayout ll1;
    private LinearLayout ll2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_xiao);

        context=BrasaVexActivity.this;
        m= (MyApp) context.getApplicationContext();
        imageLoader = m.getInstance();
        setTranslucentStatus();
        initView();
        initLin();
        getData();
    }
    private void initView(){
        close= (ImageView) findViewById(R.id.closebtn);
        fximg = (ImageView) findViewById(R.id.img_fx_img);
        fxname = (TextView) findViewById(R.id.tv_fx_name);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        tvdesc2 = (TextView) findViewById(R.id.tv_desc2);
        tvdesc3 = (TextView) findViewById(R.id.tv_desc3);
        yaoqingma = (TextView) findViewById(R.id.tv_yaoqingma);
        usercenter = (LinearLayout) findViewById(R.id.ll_user_center);
        tixianmon = (TextView) findViewById(R.id.tv_tixian_mon);
        tixian = (TextView) findViewById(R.id.tv_tixian);
        xiaoshoumon = (TextView) findViewById(R.id.tv_xiaoshou_mon);
        yongjin = (TextView) findViewById(R.id.tv_yongjin);
        llmyyongjin = (LinearLayout) findViewById(R.id.ll_my_yongjin);
        llmyxiaxian = (LinearLayout) findViewById(R.id.ll_my_xiaxian);
        llyongpaiming = (LinearLayout) findViewById(R.id.ll_yong_paiming);
        llfenxiaoshuom = (LinearLayout) findViewById(R.id.ll_brasavex_shuom);
        llfenxiaoma = (LinearLayout) findViewById(R.id.ll_brasavex_ma);

        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);

        // Each label gets the currency name appended in full-width parentheses, built as label +
        // "（" + name + "）".
        tvdesc.setText(getString(R.string.can_tixian_cost)+"（" + m.getMoneyname()+"）");
        tvdesc2.setText(getString(R.string.cumulative_sales)+"（" +  m.getMoneyname()+"）");
        tvdesc3.setText(getString(R.string.accumulative)+"（" +  m.getMoneyname()+"）");

        RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
        // The stored colour must be a string Color.parseColor accepts, such as the default
        // "#ff6e6e", or these calls throw IllegalArgumentException.
        SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName","");
        top.setBackgroundColor(Color.parseColor(color));
        ll2.setBackgroundColor(Color.parseColor(color));
        ll1.setBackgroundColor(Color.parseColor(color));

        // "_green" and "_yellow" pick the matching tinted withdraw-button background; any other
        // stored value, including the empty default, falls back to line19.
        if(colorname!=null){
            if (colorname.equals("_green")) {
                tixian.setBackgroundResource(R.drawable.line19green);
            } else if(colorname.equals("_yellow")){
                tixian.setBackgroundResource(R.drawable.line19yellow);
            }else{
                tixian.setBackgroundResource(R.drawable.line19);
            }
        }else{
            tixian.setBackgroundResource(R.drawable.line19);
        }


    }
    /**
     * Every clickable view uses this activity as its listener, so all taps are routed through the
     * single onClick switch below.
     */
    private void initLin(){
        close.setOnClickListener(this);
        usercenter.setOnClickListener(this);
        tixian.setOnClickListener(this);
        llmyyongjin.setOnClickListener(this);
        llmyxiaxian.setOnClickListener(this);
        llyongpaiming.setOnClickListener(this);
        llfenxiaoshuom.setOnClickListener(this);
        llfenxiaoma.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.closebtn:
                finish();
                break;
            // The user-centre row does the same as the close button and simply returns to the
            // previous screen.
            case R.id.ll_user_center:
                finish();
                break;
            // Child screens start without finishing this one, so it stays on the back stack and
            // onRestart refreshes the totals when the user returns.
            case R.id.tv_tixian:
                intent = new Intent(context,FxTiXianActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_yongjin:
                intent = new Intent(context,MyCommissionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_xiaxian:
                intent = new Intent(context,MyXiaxianActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_yong_paiming:
                intent = new Intent(context,YongjinPaimingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_brasavex_shuom:
                intent = new Intent(context,BrasavexShuomingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_brasavex_ma:
                intent = new Intent(context,FxErweimaActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The request runs off the main thread because Android forbids network access there; results
     * reach the UI only through the handler.
     */
    private void getData(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
                // Missing credentials fall back to empty strings, so the request is still sent and
                // the server's reply decides what happens.
                String account = preferences.getString("uid","");
                String pwd = preferences.getString("pass","");
                Message msg = new Message();
                // With a uid of 42 the query reads
                // ...index.php?ctrl=app&action=distribution_center&uid=42&datatype=json; the uid
                // is inserted unencoded.
                String url = m.getWebConfig()+"/index.php?ctrl=app&action=distribution_center&uid="+account+"&datatype=json";
                // The password is URL-encoded with Uri.encode and sent in the POST body together
                // with the app version.
                String param = "&pwd="+Uri.encode(pwd)+"&version="+m.getVersion();
                Log.e("getfenxiao-------------",url);
                String str = HttpUtils.doPost(url, param);
                Log.e("getfenxiao---str------",str);
                try {
                    JSONObject json = new JSONObject(str);
                    // The server marks failure with the string "true" in "error"; in that case
                    // "msg" holds the text to show.
                    if (json.getString("error").equals("true")) {
                        String strmsg = json.getString("msg");
                        msg.obj = strmsg;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success "msg" is an object rather than text, and it is passed whole
                        // to the handler as code 2.
                        json = json.getJSONObject("msg");
                        msg.obj = json;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // Code 1 shows the server's own error text.
                case 1:
                    String obj = (String) msg.obj;
                    Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        // All six keys are read before any view is changed, so if one is missing
                        // the JSONException leaves the previous values on screen.
                        String userlogo = json.getString("userlogo");
                        String username = json.getString("username");
                        String cost = json.getString("cost");
                        String allordercost = json.getString("allordercost");
                        String allyjcost = json.getString("allyjcost");
                        String invitecode = json.getString("invitecode");
                        imageLoader.displayImage(userlogo,fximg,m.getDefaultOptions());
                        fxname.setText(username);
                        tixianmon.setText(cost);
                        xiaoshoumon.setText(allordercost);
                        yongjin.setText(allyjcost);
                        yaoqingma.setText(getString(R.string.invite_code)+invitecode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 3 shows the generic network-error string.
                case 3:
                    Toast.makeText(context,getString(R.string.http_exception), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @SuppressWarnings("deprecation")
    @TargetApi(19)
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the flag is set only on those
        // versions; the tint manager below is set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        // 创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0); //0 透明
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every return to this screen after it was stopped, refetching the totals.
        getData();
    }
}
