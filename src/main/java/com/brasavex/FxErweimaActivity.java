/*
 * Loads the user's avatar, name and invite code from the distribution_center action and shows the
 * code both as text and as a QR image. onCreate looks up the views, then getData posts the request
 * on a background thread. That thread parses the reply into the json field and signals the handler
 * through arg1. The handler, created on the main thread, either shows a toast or fills the views
 * and draws the QR code with createQrCode. json is written before each message is sent, so the
 * handler reads the value set for that message.
 */
package com.brasavex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 我的邀请码（分销中心"分销码"进入）：头像、昵称、邀请码和邀请码的二维码，好友注册时填写该邀请码即成为下线。
 * 数据取自 distribution_center（userlogo, username, invitecode）。
 */
public class FxErweimaActivity extends Activity {
    private Context context;
    private MyApp m;
    private JSONObject json;
    private ImageLoader imageLoader;

    private ImageView imguserlogo;
    private TextView tvusername;
    private TextView tvinvitecode;
    private ImageView imgerweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_erweima);
        Log.e("Activity:", getClass().getName().toString());
        context = FxErweimaActivity.this;
        m = (MyApp) context.getApplicationContext();
        imageLoader = m.getInstance();
        setTranslucentStatus();
        initView();
        // getData must follow initView, because the handler writes into the views that initView
        // looks up.
        getData();
    }

    private void initView() {
        LinearLayout close = (LinearLayout) findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titlename = (TextView) findViewById(R.id.titlename);
        titlename.setText(getString(R.string.scr_fx_erweima_title));
        imguserlogo = (ImageView) findViewById(R.id.img_userlogo);
        tvusername = (TextView) findViewById(R.id.tv_username);
        tvinvitecode = (TextView) findViewById(R.id.tv_invitecode);
        imgerweima = (ImageView) findViewById(R.id.img_erweima);

        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // The theme color comes from the colors preferences, with #ff6e6e as the default; it
        // colors both the title bar and the invite code text.
        SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preference.getString("color", "#ff6e6e");
        top.setBackgroundColor(Color.parseColor(color));
        tvinvitecode.setTextColor(Color.parseColor(color));
        // This runs after setBackgroundColor, so for appcolor "1" the blue resource replaces the
        // theme color on the title bar, while the invite code keeps the preference color.
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }
    }

    private void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                // Credentials come from the userInfo preferences; when none are stored, both are
                // empty strings and the request is still sent.
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                Message msg = new Message();
                // uid goes in the query string, while the URI-encoded password and the app version
                // go in the POST body.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=distribution_center&uid=" + account + "&datatype=json";
                String param = "&pwd=" + Uri.encode(pwd) + "&version=" + m.getVersion();
                Log.e("fxerweima-------------", url);
                String str = HttpUtils.doPost(url, param);
                Log.e("fxerweima---str------", str);
                try {
                    json = new JSONObject(str);
                    // An error value of "true" sends the server's msg text as a toast (arg1 1);
                    // otherwise json is narrowed to the msg object before arg1 2 is sent, and the
                    // handler relies on that.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        json = json.getJSONObject("msg");
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // Any JSON parse or missing-key failure is reported as arg1 3, a generic
                    // network error toast.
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
                case 1:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    try {
                        // Reads userlogo, username and invitecode from the msg object set by the
                        // thread; a missing key throws JSONException, which is only printed, and
                        // the views after it stay unset.
                        imageLoader.displayImage(json.getString("userlogo"), imguserlogo, MyApp.getDefaultOptions());
                        tvusername.setText(json.getString("username"));
                        tvinvitecode.setText(json.getString("invitecode"));
                        // The QR code is 400 by 400 pixels, built from the same invite code text.
                        imgerweima.setImageBitmap(createQrCode(json.getString("invitecode"), 400));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /** 把文字画成 size×size 像素的黑白二维码 */
    private Bitmap createQrCode(String text, int size) throws WriterException {
        // encode returns a size-by-size matrix whose set cells are the dark modules, and throws
        // WriterException if encoding fails.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row: with size 400, the cell at x 3, y 2 lands at index
                // 2*400+3 = 803.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(19)
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions skip the
        // window change but still create the tint manager.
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
}
