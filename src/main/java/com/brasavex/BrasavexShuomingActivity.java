/*
 * Shows the distribution explanation page as HTML fetched from the server. onCreate shows a
 * translucent progress dialog, applies the theme colour to the top bar, then starts getData on a
 * worker thread. The worker keeps the returned HTML in the obj field and posts a status code to a
 * main-thread Handler. The handler dismisses the dialog in every case and then either shows a
 * toast or loads the HTML into the WebView.
 */
package com.brasavex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnedor.yh.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 分销说明
 */
public class BrasavexShuomingActivity extends Activity {
    private MyApp m;
    private Context context;
    private ImageView close;
    private WebView webview;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * HTML of the explanation page; it is written by the worker thread and read only after the
     * handler receives code 2.
     */
    private String obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brasavex_shuoming);
        context = BrasavexShuomingActivity.this;
        m = (MyApp) context.getApplicationContext();
        // Shown before any work starts and dismissed by whichever of the handler's three branches
        // runs.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        // Alpha 0.7 makes the dialog itself partly see-through, and dimAmount 0 stops the window
        // behind it from being darkened.
        params.alpha = 0.7f;
        params.dimAmount=0f;
        customProgressDialog.getWindow().setAttributes(params);
        setTranslucentStatus();
        initView();
        initLin();
        getData();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.closebtn);
        webview = (WebView) findViewById(R.id.webview);
        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        WebSettings set = webview.getSettings();
        // Uses the largest preset text size so the HTML reads at a bigger scale than the default.
        set.setTextSize(WebSettings.TextSize.LARGEST);

        RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        // The stored colour must parse with Color.parseColor, otherwise setting the background
        // throws.
        String color = preference.getString("color", "#ff6e6e");
        String colorname = preference.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
    }

    private void initLin() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                Message msg = new Message();
                // Same URL pattern as the distribution centre, with action=fxcontent; the uid is
                // inserted unencoded.
                String url = m.getWebConfig()+"/index.php?ctrl=app&action=fxcontent&uid=" + account + "&datatype=json";
                String param = "&pwd=" + Uri.encode(pwd) + "&version=" + m.getVersion();
                Log.e("分销说明-------------", url);
                String str = HttpUtils.doPost(url, param);
                Log.e("分销说明---str------", str);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        String strmsg = json.getString("msg");
                        msg.obj = strmsg;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // The HTML goes into the field rather than into msg.obj, so the handler
                        // reads it from the activity.
                        obj = json.getString("msg");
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
            // Each branch dismisses the dialog first, so it never stays on screen after a reply or
            // a parse failure.
            switch (msg.arg1) {
                case 1:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    String obj = (String) msg.obj;
                    Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                    // The WebView becomes visible only once content has arrived.
                    webview.setVisibility(View.VISIBLE);
                    webview.getSettings().setDefaultTextEncodingName("UTF-8");
                    // The field is qualified with the class name because the local obj declared in
                    // case 1 is still in scope for the whole switch and would hide it; a null base
                    // URL loads the HTML as if from about:blank.
                    webview.loadDataWithBaseURL(null, BrasavexShuomingActivity.this.obj, "text/html", "utf-8", null);
                    // With a WebViewClient set, links tapped on the page open inside this WebView
                    // instead of being handed to another app.
                    webview.setWebViewClient(new WebViewClient());
                    break;
                case 3:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @TargetApi(19)
    public void setTranslucentStatus() {
        // The translucent status-bar flag exists only from API 19; the tint manager below runs on
        // every version.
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
}
