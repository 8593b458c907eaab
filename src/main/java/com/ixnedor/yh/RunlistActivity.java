/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server configured in MyApp.
 * onRefresh and onLoadMore set the page, wait 500 ms and call getorderlist, which downloads and
 * parses one page on a worker thread and posts the outcome to handler h as an arg1 code. The
 * handler merges the page into orderls, rebinds or refreshes the RunOrderData adapter, and calls
 * onLoad to stop the list indicators and release the is_loading guard. A "nologin" server error
 * swaps the list for a login prompt; a login result of 1 rebuilds the list and fetches again.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.Runbean;

import com.lorbetec.Lstview.XListView;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import data.RunOrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint({"HandlerLeak", "ShowToast"})
public class RunlistActivity extends Activity implements XListView.IXListViewListener {
    private MyApp app = null;
    public Handler h = null;
    private ImageView closebtn;
    private String ordershowtype = "";
    // Static handle to the live instance, set in onCreate and cleared in onDestroy.
    public static RunlistActivity OrderlistAct;
    private XListView ListViewOrder;
    // Rows the adapter displays; page 1 replaces its contents and later pages append to it.
    private List<Runbean> orderls;
    private List<Runbean> temporderls;
    // One-based page number sent to the server; onLoadMore increments it before fetching and
    // failure codes step it back.
    private int page = 1;
    private RunOrderData orderAdapter;
    private boolean isEdite = false;
    // Guard that keeps a second refresh or load-more from starting while one is in flight; only
    // onLoad and loadlistView clear it.
    private boolean is_loading = false;
    private RelativeLayout shoplayout = null;
    private View waitLoginView;
    private Context mcontext;
    // Used only to delay fetches by 500 ms on the main thread.
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrun);
        Log.e("Activity:", this.getClass().getName().toString());
        initColor();
        app = (MyApp) getApplicationContext();

        // The activity registers itself in the app-wide list here and removes itself in onDestroy.
        ArrayList<Activity> activityList = app.getActivity();
        activityList.add(this);
        mcontext = this;
        OrderlistAct = this;

        // 透明状态栏
        setTranslucentStatus();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // When appcolor is "1", this replaces the colour initColor applied to the top bar.
        if (app.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }

        closebtn = (ImageView) findViewById(R.id.closebtn);
        ListViewOrder = (XListView) findViewById(R.id.Xlt_address);
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);
        shoplayout = (RelativeLayout) findViewById(R.id.mylayout);
        waitLoginView = null;

        // 返回
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Receives worker results on the main thread, keyed on arg1: 1 server error, 2 empty
        // result, 3 page loaded, 5 parse failure. Codes 25 and 111 are not posted anywhere in this
        // class, but h is also passed to the adapter.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page. Example: loading page 2 fails, page drops back to 1, and the next
                        // onLoadMore requests 2 again.
                        if (page > 1) {
                            page--;
                        }
                        onLoad();
                        // msg.obj holds the server's msg text; "nologin" replaces the list with
                        // the login prompt instead of showing a dialog.
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Util.alertdialog(mcontext,
                                    getString(R.string.hint_msg),
                                    msg.obj.toString());
                        }

                        break;
                    case 2:
                        onLoad();
                        Util.alertdialog(mcontext,
                                getString(R.string.msg_get_result),
                                getString(R.string.result_null));
                        break;
                    case 3:
                        Mylog.d("xxxxx", "加载完毕");
                        temporderls = (List<Runbean>) msg.obj;
                        // A page-1 result comes from a refresh, so old rows are dropped before the
                        // new ones are copied in.
                        if (page == 1) {
                            orderls.clear();
                        }
                        for (int i = 0; i < temporderls.size(); i++) {
                            Runbean cc = temporderls.get(i);
                            orderls.add(cc);
                        }
                        // A fresh adapter is built on page 1, and load-more is switched back on
                        // here after onRefresh disabled it.
                        if (page == 1) {
                            orderAdapter = new RunOrderData(
                                    RunlistActivity.this, orderls,
                                    getApplicationContext(), ListViewOrder,
                                    h, isEdite);
                            ListViewOrder.setAdapter(orderAdapter);
                            ListViewOrder.setPullLoadEnable(true);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                        onLoad();
                        // The listener is set again on every page. Subtracting 1 from the position
                        // maps the list's row 1 to orderls index 0.
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                Intent intent = new Intent();
                                intent.putExtra("orderid", orderls.get(arg2 - 1)
                                        .getId());
                                intent.putExtra("shopname", orderls.get(arg2 - 1)
                                        .getName());
                                intent.setClass(RunlistActivity.this,
                                        RunOrderDetailActivity.class);
                                startActivity(intent);
                            }

                        });
                        break;
                    case 5:
                        if (page > 1) {
                            page--;
                        }
                        onLoad();
                        break;
                    case 25:
                        // Resets to the first page and calls onLoad first, so is_loading is false
                        // and onRefresh is not skipped.
                        page = 1;
                        onLoad();
                        onRefresh();
                        break;
                    case 111:
                        Util.alertdialog(mcontext,
                                getString(R.string.location_msg),
                                app.getMapname());
                        break;
                }
            }
        };
        // Both lists must exist before loadlistView starts the first fetch, because case 3 writes
        // into orderls.
        orderls = new ArrayList<Runbean>();
        temporderls = new ArrayList<Runbean>();
        Mylog.d("MemberLoginActivity", "初始化数据");
        mHandler = new Handler();
        loadlistView();
    }

    // Paints both top bars with the colour saved under "colors", or "#ff6e6e" if none is stored.
    // Color.parseColor throws on a malformed saved string.
    private void initColor() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preference = getSharedPreferences("colors",
                MODE_PRIVATE);
        // 读取
        String color = preference.getString("color", "#ff6e6e");
        String name = preference.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));
    }

    // Clears shoplayout, which may be holding the login prompt, and puts the list back. It creates
    // a new XListView only if none exists. is_loading is reset so the following onRefresh always
    // fetches, even if an earlier load never finished.
    public void loadlistView() {
        Toast.makeText(mcontext, getString(R.string.loading_data), Toast.LENGTH_LONG).show();
        shoplayout.removeAllViews();
        if (ListViewOrder == null) {
            ListViewOrder = new XListView(mcontext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ListViewOrder.setLayoutParams(lp2);
            ListViewOrder.setPullLoadEnable(true);
            ListViewOrder.setXListViewListener(this);
        }
        is_loading = false;
        shoplayout.addView(ListViewOrder);
        onRefresh();
    }

    // Every handler branch ends a fetch here. It stops both the refresh and load-more indicators,
    // stamps the refresh time, and releases the loading guard.
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;

    }

    @Override
    public void onRefresh() {
        if (is_loading == false) {
            is_loading = true;
            page = 1;
            // Load-more stays off during a refresh. Only a successful page-1 result in case 3
            // turns it back on.
            ListViewOrder.setPullLoadEnable(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // Produces, for example, "2024-01-05    14:03:09", with four spaces between the date and
        // the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd    HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    @Override
    public void onLoadMore() {
        if (is_loading == false) {
            is_loading = true;
            // The increment happens before the delayed fetch, so getorderlist reads the new page
            // number.
            page++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    // The prompt view is inflated once and cached; later calls only re-add it to the emptied
    // layout.
    public void waitlogin() {
        shoplayout.removeAllViews();
        if (waitLoginView == null) {
            waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin,
                    null);
            TextView waitlogin = (TextView) waitLoginView
                    .findViewById(R.id.waitlogin);
            waitlogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Keeps a quick double tap from opening LoginActivity twice.
                    if (!Util.isFastDoubleClick()) {
                        Intent intent = new Intent(RunlistActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, 100);
                    }

                }
            });
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            waitLoginView.setLayoutParams(lp2);
        }
        shoplayout.addView(waitLoginView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Mylog.d("fdsafdsafdsa", "xxxxx");
        Mylog.d("loginback", "onActivityResultrequestCode" + requestCode
                + "\n resultCode=" + resultCode);
        if (requestCode == 100) {
            // Only result code 1 from the request-100 login rebuilds and refreshes the list.
            if (resultCode == 1) {
                loadlistView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Starts a worker thread and returns false at once; the real result reaches the caller only
    // through messages to h. page and ordershowtype are read when the thread runs, not when this
    // method is called.
    public boolean getorderlist() {
        new Thread() {

            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                List<Runbean> loaded = new ArrayList<Runbean>();
                // Each fetch uses its own Message, and sendMessage hands it to h, which was
                // created on the main thread.
                Message msg = new Message();
                SharedPreferences preferences = getSharedPreferences("userInfo",
                        MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url;

                // The stored uid and URL-encoded password are sent as query parameters, together
                // with the current page number.
                url = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=paotuiorder&ordershowtype="
                        + ordershowtype + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
                        + "&page=" + page + "&datatype=json";
                // 日志中隐藏密码
                Log.d("OrderlistACtivity", "getShopSource " + "获取订单列表"
                        + url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));
                // A response that is not valid JSON raises JSONException and ends as code 5.
                String str = HttpConn.getStr(url, app);

                try {
                    JSONObject json = new JSONObject(str);
                    // The error flag is compared as the string "true". When it matches, the
                    // server's msg text goes to case 1.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        // A missing or JSON-null msg means there are no orders. This is reported
                        // as code 2, and page is left unchanged.
                        if (json.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            // Every entry must carry each key read below. One missing key throws
                            // JSONException, which discards the whole page as code 5.
                            JSONArray jo = json.getJSONArray("msg");

                            for (int i = 0; i < jo.length(); i++) {

                                Runbean rb = new Runbean();
                                // The addtime field is stored through setName, and that value is
                                // what the item click passes on as shopname.
                                rb.setName(jo.getJSONObject(i).getString(
                                        "addtime"));
                                rb.setDet(jo.getJSONObject(i).getString(
                                        "pstype"));
                                rb.setStatus(jo.getJSONObject(i).getString(
                                        "seestatus"));
                                rb.setContent(jo.getJSONObject(i).getString(
                                        "content"));
                                rb.setId(jo.getJSONObject(i).getString("id"));


                                rb.setWeight(jo.getJSONObject(i).getString(
                                        "ptkg"));
                                rb.setDis(jo.getJSONObject(i).getString("ptkm"));
                                rb.setWeipry(jo.getJSONObject(i).getString(
                                        "allkgcost"));
                                rb.setDispry(jo.getJSONObject(i).getString(
                                        "allkmcost"));
                                rb.setScost(jo.getJSONObject(i).getString(
                                        "farecost"));
                                rb.setAllcost(jo.getJSONObject(i).getString(
                                        "allcost"));
                                rb.setPttype(jo.getJSONObject(i).getString(
                                        "pttype"));
                                loaded.add(rb);
                            }
                            Mylog.d("数据长度", "" + loaded.size());
                            msg.obj = loaded;
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }
            }
        }.start();
        return false;
    }

    /**
     * 捕捉返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity only on its first press, not on key repeats. Returning false
        // leaves all keys unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finish();
        }
        return false;
    }

    /**
     * 设置透明状态栏
     */
    public void setTranslucentStatus() {
        // The translucent-status flag is applied only on API 19 and above. The tint manager below
        // runs on every version, with resource 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches page 1 directly, without the is_loading guard or the 500 ms delay that onRefresh
        // uses.
        page = 1;
        getorderlist();
    }

    @Override
    protected void onDestroy() {
        app.getActivity().remove(this);
        // The static reference is cleared only if it still points here, so a newer instance's
        // reference is kept.
        if (OrderlistAct == this) {
            OrderlistAct = null;
        }
        super.onDestroy();
    }

}
