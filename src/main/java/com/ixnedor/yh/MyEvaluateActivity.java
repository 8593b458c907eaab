/*
 * Shows the signed-in user's own reviews as a paged pull-to-refresh list and lets the user delete
 * one. Network calls run on plain background threads that read the stored uid and password, fetch
 * JSON from the configured web address and report back through the handler h with a code in arg1,
 * so list and dialog changes happen on the main thread. A delete starts from an EventBus message
 * carrying the review id, passes through a confirm dialog and, on success, makes the handler
 * reload page 1. The page field and tempevaluatelists are shared between those threads and the
 * handler.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.EvaluateRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.OrderEventMessage;
import util.SystemStatusManager;

/**
 * 我的评价列表
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyEvaluateActivity extends Activity implements View.OnClickListener{
    public static MyEvaluateActivity address = null;
    private LinearLayout closebtn;
    private String areaid = "";
    private Context mcontext;
    MyApp myApp = null;
    /**
     * Main-thread handler keyed on arg1: 1 is a server error with its text in obj, 2 is an
     * unparseable response, 3 is a page parsed into tempevaluatelists, and 4 is a successful
     * delete.
     */
    public Handler h = null;
    private EvaluateRecyclerViewAdapter adapter;
    private PullLoadMoreRecyclerView rclvevaluate;
    /**
     * One-based page number sent with each list request; refresh and a successful delete reset it
     * to 1, and load-more increments it.
     */
    private int page = 1;
    /**
     * Same list instance handed to the adapter in bindbtn, so it is changed in place with clear
     * and addAll and then pushed again with setDatas.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> evaluatelists = new ArrayList<>();
    /**
     * Reassigned wholesale by the list thread with each parsed page, then appended to
     * evaluatelists by handler case 3.
     */
    private List<MyEvaluteBean.MsgBean.ListBean> tempevaluatelists = new ArrayList<>();
    private String color;
    private AlertDialog alertDialog;
    /**
     * Id of the review to delete, taken from the event type when an event arrives and read later
     * by the delete thread.
     */
    private String evaluateid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_myevaluate);
        myApp = (MyApp) getApplicationContext();
        setTranslucentStatus();
        ArrayList<Activity> activityList = myApp.getActivity();
        activityList.add(this);
        // Paired with the unregister in onDestroy; OrderEventMessage posts are delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mcontext = this;
        // bindbtn must run before initLin, because initLin attaches listeners to closebtn and
        // rclvevaluate, which bindbtn looks up.
        bindbtn();
        initLin();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preference.getString("color", "#ff6e6e");
        String colorName = preference.getString("colorName", "");
        // Color.parseColor throws IllegalArgumentException if the stored string is not a parseable
        // colour; the default is used only when the key is absent.
        top.setBackgroundColor(Color.parseColor(color));

        // Built before the first getHttpDate call, because the background thread posts its result
        // to h.
        h = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        rclvevaluate.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        rclvevaluate.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        rclvevaluate.setPullLoadMoreCompleted();
                        // On page 1 old rows are dropped so the response replaces the list; for
                        // page 2 the new rows are appended after the page 1 rows.
                        if (page==1) {
                            evaluatelists.clear();
                        }
                        evaluatelists.addAll(tempevaluatelists);
                        adapter.setDatas(evaluatelists);
                        rclvevaluate.setPullLoadMoreCompleted();
                        break;
                    case 4:
                        // After a delete the list is fetched again from the first page, so the
                        // removed review disappears from view.
                        page=1;
                        getHttpDate();
                        break;

                }
            }

            ;
        };
        // First load of page 1; bindbtn already switched the refresh indicator on, and handler
        // cases 1 to 3 switch it off.
        getHttpDate();
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        String message = event.getMessage();
        // The type is stored for every event, but only the message text "删除评价" opens the delete
        // dialog.
        evaluateid=event.getType();
        Log.e("message--new--order", message);
        if ("删除评价".equals(message)) {
            operationAlert(getString(R.string.delete_hint_evaluatemsg), getString(R.string.app_delete));
        }
    }

    /*弹出框*/
    private void operationAlert(String noticeStr, String okStr) {
        // The window is adjusted only after show(), and its content view is then replaced by
        // alert_operation, so this layout appears instead of a standard alert body. Clearing the
        // two flags lets the dialog window take focus and the soft keyboard.
        alertDialog = new AlertDialog.Builder(mcontext).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);

        TextView okTv = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        TextView noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);
        okTv.setText(okStr);
        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Util.isFastDoubleClick stops a quick second tap from starting a second delete
                // request; the dialog closes before the request thread starts.
                if (!Util.isFastDoubleClick()) {
                    alertDialog.dismiss();
                    getDeleteData();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }

    private void initLin() {
        closebtn.setOnClickListener(this);
        rclvevaluate.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page=1;
                getHttpDate();
            }

            @Override
            public void onLoadMore() {
                // The next page is requested only when more than 10 rows are loaded; with exactly
                // 10 rows the page number stays the same and nothing is fetched.
                if (evaluatelists.size()>10) {
                    page++;
                    getHttpDate();
                }
            }

            @Override
            public void onScrollChanged(int dy) {

            }

            @Override
            public void onScrollState(int state) {

            }
        });
    }

    /**
     * The adapter must exist before setbottom, which hands it the footer view. The refreshing
     * state is switched on here and switched off by the handler when the first load reports back.
     */
    public void bindbtn() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        rclvevaluate= (PullLoadMoreRecyclerView) findViewById(R.id.rclv_evaluate);
        rclvevaluate.setLinearLayout();
        adapter=new EvaluateRecyclerViewAdapter(evaluatelists,mcontext,myApp);
        setbottom(rclvevaluate);
        rclvevaluate.setAdapter(adapter);
        rclvevaluate.setRefreshing(true);
    }
    private void setbottom(PullLoadMoreRecyclerView view) {
        // Inflated against the list to get its layout parameters, without attaching it, because
        // the adapter places the footer itself.
        View bottom = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
        adapter.setBottomView(bottom);
    }
    /**
     * 获取我的评价列表
     */
    private void getHttpDate() {
        // For a first-page load the visible list is emptied right away, before the request
        // finishes.
        if (page == 1) {
            evaluatelists.clear();
            adapter.setDatas(evaluatelists);
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                android.os.Message msg = new android.os.Message();
                // Only the password is percent-encoded. uid and page are appended as they are, and
                // page is read when the thread runs, not when it was started.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=mypinglist&uid=" + account+ "&pwd=" + Uri.encode(pwd)+"&datatype=json&page="+page;
                String str = HttpConn.getStr(url, myApp);
                // 日志中隐藏密码
                Mylog.e("我的评价列表", url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));
                try {
                    JSONObject json = new JSONObject(str);
                    // The server reports failure with "error" equal to "true"; a missing "error"
                    // or "msg" key throws JSONException and ends in code 2.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        JSONObject j = json.getJSONObject("msg");
                        JSONArray list=j.getJSONArray("list");
                        // Gson maps each element of msg.list to a bean; the field is replaced
                        // rather than filled, and the handler reads it only after the message
                        // arrives.
                        tempevaluatelists=new Gson().fromJson(list.toString(), new TypeToken<List<MyEvaluteBean.MsgBean.ListBean>>() {}.getType());
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * 删除评价
     */
    private void getDeleteData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                android.os.Message msg = new android.os.Message();
                // Uses the evaluateid stored by the latest event; success sends code 4, which
                // resets page and reloads.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=delmyping&uid=" + account+ "&pwd=" + Uri.encode(pwd)+"&datatype=json&id="+evaluateid;
                String str = HttpConn.getStr(url, myApp);
                // 日志中隐藏密码
                Mylog.e("删除我的评价",url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        msg.arg1 = 4;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * On API 19 and above the translucent status flag is OR-ed into the window attributes; the
     * tint manager is enabled on every version with resource 0.
     */
    public void setTranslucentStatus() {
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

    @Override
    public void onClick(View v) {
        // Only closebtn is registered with this listener, in initLin.
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the finished activity and removes it from the application's
        // activity list it joined in onCreate.
        EventBus.getDefault().unregister(this);
        myApp.getActivity().remove(this);
    }
}
