/*
 * Shows one shop's detail page: a bundled HTML page in a WebView is filled with shop data from the
 * server through JavaScript calls, and a collect button toggles the shop's row in a local SQLite
 * table. When the page first finishes loading, getshopinfoSource fetches the shop on a worker
 * thread, stores the raw JSON in shopstr and posts code 23 to the handler h. The handler then
 * reveals the page, calls loadshop and starts getshoppingSource, which stores pingstr and posts 24
 * for loadping. Worker threads pass results back to the UI through h, keyed on msg.arg1. The shop
 * id and name come from the launching Intent.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * The lint suppression covers the setJavaScriptEnabled call in onCreate, which the bundled page
 * and the "waimai" bridge depend on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShopdetActivity extends Activity {

    /**
     * Each onCreate overwrites this static reference, so it points at the most recently created
     * instance; that instance's onDestroy clears it.
     */
    public static ShopdetActivity shopdet;
    private ContentValues cv;
    /**
     * Ends up holding the writable handle that the collect button needs for insert and delete;
     * closed in onDestroy.
     */
    private SQLiteDatabase db;
    private List<GoodsBean> goodsls;
    private Context mcontext;
    private String areaid = "";
    MyApp myApp = null;
    /**
     * Created in onCreate on the main thread, so messages the worker threads send are handled on
     * the UI thread where the WebView may be touched.
     */
    public Handler h = null;
    LinearLayout shoplayout = null;
    private Handler mHandler = new Handler();
    ProgressDialog pd = null;
    private DBOpenHelper helper;
    /**
     * Becomes true on the first onPageFinished, so the shop fetch starts only once; loaddatatojs
     * keeps retrying until it is true.
     */
    private boolean loaddata = false;
    /**
     * Replaced in onCreate by the "shopid" Intent extra and used in the collect queries and both
     * request URLs.
     */
    private String shopid = "0";
    /**
     * Spliced unquoted into a JavaScript call in case 15, so it must already be a valid JS
     * expression such as a JSON object.
     */
    private String goodsstr = null;
    /**
     * Shared by getDataCount, which closes any earlier cursor before running a new query;
     * onDestroy closes it again.
     */
    private Cursor cursor = null;
    private String shopname = "";
    /**
     * Raw shop-info response body, written on the worker thread before code 23 is sent and read by
     * the handler when it handles that code.
     */
    private String shopstr = "";
    /**
     * Raw comment response body, written before code 24 is sent and passed to loadping.
     */
    private String pingstr = "";
    private int goint = 0;
    /**
     * Explain:网页调用
     */

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:",this.getClass().getName().toString());
        setContentView(R.layout.activity_shopdet);
        // Must run after setContentView, because it looks up the top bar view.
        initColor();
        myApp = (MyApp) getApplicationContext();
        setTranslucentStatus();
        ArrayList<Activity> activityList = myApp.getActivity();
        // The app-wide activity list holds this instance until onDestroy removes it.
        activityList.add(this);
        mcontext = this;
        shopdet = this;
        System.out.println("loadover");
        goodsls = new ArrayList<GoodsBean>();
        Intent myintent = getIntent();
        shopid = myintent.getStringExtra("shopid");
        shopname = myintent.getStringExtra("shopname");
        TextView shopnameTV = (TextView) findViewById(R.id.shopname);
        shopnameTV.setText(shopname);
        Mylog.d("ShopdetACtivity", "加载数据");
        helper = new DBOpenHelper(mcontext);
        db = helper.getReadableDatabase();
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        //加载ui
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //http访问后，加载自定义列表
                switch (msg.arg1) {
                    // Code 1: the server reported an error, and msg.obj carries its message text.
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    // Code 2: the response could not be parsed, or it had no msg field.
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 14:
                        loaddata=true;
                        break;

                    // Code 15 comes from loaddatatojs once loaddata is true.
                    case 15:
                        mWebView.loadUrl("javascript:goodsloadata(" + goodsstr + ")");
                        break;
                    // Code 16 re-runs loaddatatojs, giving a retry every 2 seconds until the page
                    // has loaded.
                    case 16:
                        loaddatatojs();
                        break;
                    // Codes 18 to 22 forward msg.obj to the page's cart functions as a raw JS
                    // argument; the sender must set obj, since toString is called on it.
                    case 18:
                        Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
                        mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
                        break;
                    case 19:
                        Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
                        mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
                        break;
                    case 20:
                        mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
                        break;
                    case 21:
                        mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
                        break;
                    case 22:
                        mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg),myApp.getMapname());
                        break;
                    // The WebView stays hidden until the shop data arrives. The comment fetch
                    // starts only after this succeeds, so comments never load without shop info.
                    case 23:

                        mWebView.setVisibility(View.VISIBLE);
                        mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
                        getshoppingSource();
                        break;
                    case 24:

                        mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
                        break;
                    // Opens the dish list for the same shop, passing the id and name on.
                    case 25:
                        Intent intent = new Intent();
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("shopname", shopname);
                        intent.setClass(ShopdetActivity.this, ShopDishesActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        // The collect icon starts in the state the database holds: on when at least one collect
        // row has this ShopId.
        long dcount=getDataCount();
        if(dcount>0){
            ImageView collectbtn= (ImageView) findViewById(R.id.collectbtn);
            //图标
            Drawable btnDrawable =getResources().getDrawable(R.drawable.collecton);
            collectbtn.setBackgroundDrawable(btnDrawable);
        }else {
            ImageView collectbtn= (ImageView) findViewById(R.id.collectbtn);
            //图标
            Drawable btnDrawable =getResources().getDrawable(R.drawable.collectno);
            collectbtn.setBackgroundDrawable(btnDrawable);
        }
        bindbtn();
        mWebView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript,要使能WebView运行Javascript
        webSettings.setJavaScriptEnabled(true);
        //js调用类设置
        mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
        // Hidden until code 23 shows it, so the empty template is never displayed.
        mWebView.setVisibility(View.GONE);
        //android 支持多种协议，有assets文件协议，file文件协议，以及http协议
        mWebView.loadUrl("file:///android_asset/shopdetail.html");
        if (mWebView != null) {
            //页面加载完成后获取店铺信息
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                @SuppressWarnings("deprecation")
                public void onPageFinished(WebView view, String url) {
                    Mylog.d("ShopdetWebACtivity", "数据加载完毕");
                    // onPageFinished can fire more than once for a page; the flag keeps the
                    // network fetch to a single run.
                    if (!loaddata) {
                        loaddata = true;
                        getshopinfoSource();
                    }
                }
            });
        }
    }
    private void initColor(){
        RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.rl_top);
        SharedPreferences preference=getSharedPreferences("colors",
                Activity.MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no colour is stored; Color.parseColor throws
        // IllegalArgumentException on a malformed stored value.
        String color=preference.getString("color", "#ff6e6e");
        String colorname=preference.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * count(*) always returns exactly one row, so moveToFirst and getLong(0) are valid even with
     * no match, giving 0. The cursor is closed once the count is read.
     */
    public long getDataCount() {

        if (cursor != null) { cursor.close(); }
        // The shop id is bound as a parameter rather than concatenated into the SQL.
        cursor= helper.getReadableDatabase().rawQuery("select count(*) from collect where ShopId=?",
                new String[] { String.valueOf(shopid) });

        cursor.moveToFirst();

        long count = cursor.getLong(0);
        cursor.close();
        return count;

    }
    public void bindbtn() {

        //关闭
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //收藏
        ImageView collectbtn = (ImageView) findViewById(R.id.collectbtn);
        // Each click counts again rather than trusting the icon. For example, count 0 inserts a
        // row and shows collecton; the next click sees 1, deletes every row for this ShopId and
        // shows collectno.
        collectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mylog.d("ShopshowACtivity", "收藏店铺");
                long dcount=getDataCount();
                if(dcount>0){
                    // Removes all rows for this ShopId, so duplicates are cleared in one click.
                    db.delete("collect",  "ShopId = ?", new String[] { String.valueOf(shopid) });
                    ImageView collectbtn= (ImageView) findViewById(R.id.collectbtn);
                    //图标
                    Drawable btnDrawable =mcontext.getResources().getDrawable(R.drawable.collectno);
                    collectbtn.setBackgroundDrawable(btnDrawable);
                }else {
                    db.execSQL("insert into collect (ShopId) values(?)",
                            new Object[] { shopid });
                    ImageView collectbtn= (ImageView) findViewById(R.id.collectbtn);
                    //图标
                    Drawable btnDrawable =mcontext.getResources().getDrawable(R.drawable.collecton);
                    collectbtn.setBackgroundDrawable(btnDrawable);
                }
            }
        });

    }

    public void Inishop() {

    }
    /**
     * 加载网络js数据，保证js文件载入
     */
    public boolean loaddatatojs() {
        // Runs on a worker thread. If the page has not loaded, it sleeps 2000 ms and posts 16,
        // which calls this method again; once loaded, it posts 15 at once. An interrupted sleep
        // also posts 16, so the loop keeps going.
        new Thread() {
            public void run() {
                super.run();
                Message mes = new Message();
                Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
                try {
                    if(!loaddata){
                        Thread.sleep(2000);
                        mes.arg1 = 16;
                        h.sendMessage(mes);
                    }else {
                        mes.arg1 = 15;
                        h.sendMessage(mes);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mes.arg1 = 16;
                    h.sendMessage(mes);
                }
            }

            ;

            public synchronized void start() {
                super.start();
            }

        }.start();

        // Returns false at once, before the thread does any work; the real result arrives later as
        // a message.
        return false;
    }
    /**
     * 获取店铺设置信息
     */
    public boolean getshopinfoSource() {
        // The request runs off the main thread. Lat and lng come from MyApp, and shopid is
        // appended to the query string unencoded.
        new Thread() {
            public void run() {
                super.run();
                Message mes = new Message();
                String url = myApp.getWebConfig()  + "/index.php?ctrl=app&action=newshopinfo&shopid="+shopid+"&lat="+ myApp
                        .getLat()+"&lng="+ myApp
                        .getLng()+ "&datatype=json";
                Mylog.d("ShopshowACtivity", "getshopinfoSource（）获取店铺设置信息" + url);
                String str=HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonob = new JSONObject(str);
                    // getString throws JSONException when "error" is absent, so that response goes
                    // to code 2 through the catch. For example, {"error":"false","msg":{...}}
                    // reaches code 23, and {"error":"true","msg":"closed"} shows "closed".
                    if (jsonob.getString("error").equals("true")) {
                        Util.dismisDialog();
                        mes.obj = jsonob.getString("msg");
                        mes.arg1 = 1;
                        h.sendMessage(mes);
                    } else {
                        if (jsonob.isNull("msg")) {
                            Util.dismisDialog();
                            mes.arg1 = 2;
                            h.sendMessage(mes);
                        } else {
                            // Every path closes the progress dialog before posting, so the dialog
                            // never outlives the request.
                            Util.dismisDialog();
                            Mylog.d("ShopshowACtivity", "返回数据wei:" + str);
                            // Assigned before sendMessage, so the handler reads the complete
                            // response when it handles code 23.
                            shopstr = str;
                            mes.arg1 = 23;
                            h.sendMessage(mes);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismisDialog();
                    mes.arg1 = 2;
                    h.sendMessage(mes);
                }
            }

            ;

            public synchronized void start() {
                super.start();
            }

        }.start();

        return false;
    }
    /**
     * 获取店铺最近评价
     */
    public boolean getshoppingSource() {
        // Same request-and-parse steps as getshopinfoSource, against the commentshop action. It is
        // started only from code 23, after the shop info is shown.
        new Thread() {
            public void run() {
                super.run();
                Message mes = new Message();
                String url = myApp.getWebConfig()  + "/index.php?ctrl=app&action=commentshop&shopid="+shopid+"&lat="+ myApp
                        .getLat()+"&lng="+ myApp
                        .getLng()+ "&datatype=json";
                Mylog.d("ShopshowACtivity", "getshoppingSource（）获取店铺最近评价" + url);
                String str=HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonob = new JSONObject(str);
                    if (jsonob.getString("error").equals("true")) {
                        Util.dismisDialog();
                        mes.obj = jsonob.getString("msg");
                        mes.arg1 = 1;
                        h.sendMessage(mes);
                    } else {
                        if (jsonob.isNull("msg")) {
                            Util.dismisDialog();
                            mes.arg1 = 2;
                            h.sendMessage(mes);
                        } else {
                            Util.dismisDialog();
                            // Set before code 24 is posted, so loadping receives the whole body.
                            pingstr = str;
                            mes.arg1 = 24;
                            h.sendMessage(mes);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismisDialog();
                    mes.arg1 = 2;
                    h.sendMessage(mes);
                }
            }

            ;

            public synchronized void start() {
                super.start();
            }

        }.start();

        return false;
    }
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press (repeat count 0) finishes the activity; repeats from a held key
        // do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        // Returns false for every key without calling super, so no key gets the default activity
        // handling here.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handles opened in onCreate and getDataCount.
        if(db!=null){
            db.close();
        }
        if(cursor!=null){
            cursor.close();
        }
        myApp.getActivity().remove(this);
        // The check stops an older instance, destroyed late, from clearing a newer instance's
        // reference.
        if(shopdet==this){
            shopdet = null;
        }
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // On API 19 and above, ORs in the translucent-status flag so the window's other flags
            // are kept.
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
    /*商家详情页js调用接口*/
    private final class Waimairenjsobj {
        //拨打电话
        @JavascriptInterface
        public void telphone(String tele) {
            // Called from page JavaScript, not on the UI thread. ACTION_CALL places the call
            // directly and needs the CALL_PHONE permission; without it the dialer opens instead.
            // tele is appended to "tel:" as given.
            try {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + tele)));
            } catch (SecurityException e) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + tele)));
            }
            Mylog.d("ShopshowACtivity", "拨打电话"+tele);
        }
    }

}
