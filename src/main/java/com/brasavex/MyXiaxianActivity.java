/*
 * Lists the user's downline members in up to three grade tabs, with paged pull-to-refresh loading.
 * A tab click or list gesture sets page and grade, and getData fetches that page from the
 * myjuniorlist endpoint on a background thread. It turns each member into a YongjinBean and posts
 * the list to the handler. The handler drops results whose grade no longer matches the selected
 * tab, clears lists on page 1 or appends to it otherwise, and passes lists to MyXiaxianAdapter. On
 * error it rolls page back, so a failed load-more can be retried with the same page number.
 */
package com.brasavex;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;

import data.MyXiaxianAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 我的下线页面
 */
public class MyXiaxianActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener {
    private Context context;
    private MyApp m;
    private ImageView close;
    private TextView tvonetitle, tvtwotitle, tvthreetitle;
    private View oneline, twoline, threeline;
    private RelativeLayout rlone, rltwo, rlthree;
    private XListView lvorder;
    private LinearLayout llnoyongrecord, llsort;
    /**
     * One-based number of the last requested page. Tabs and refresh reset it to 1 and load-more
     * increments it; the handler decrements it when a request for a page above 1 fails.
     */
    private int page = 1;
    private MyXiaxianAdapter adapter;
    /**
     * The selected tab, as the string "1" to "3" sent to the server. getData copies it so each
     * reply can be matched to the tab that asked for it.
     */
    private String grade = "1";
    private String color;
    private String colorname;
    /**
     * Number of grade levels reported in the server's reply; it decides how many tabs are shown.
     */
    private String gradetype;
    /**
     * Holds only the page just received, while lists accumulates all pages and is the list handed
     * to the adapter.
     */
    private List<YongjinBean> templists = new ArrayList<YongjinBean>();
    private List<YongjinBean> lists = new ArrayList<YongjinBean>();
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Runs on the main thread. arg1 1 carries a server error text, 2 a page of members with the
     * requested grade and the grade count in the message's Bundle, and 3 marks a reply that could
     * not be parsed.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    String obj = (String) msg.obj;
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. For example, a failed request for page 3 leaves page at 2; page
                    // is never taken below 1.
                    if (page > 1) {
                        page = page - 1;
                    }
                    Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Without this check, a tab switch during an in-flight request would let the
                    // old grade's reply overwrite the new tab's list. For example, tapping tab 2
                    // while tab 1 loads discards tab 1's reply, and a discarded reply leaves the
                    // progress dialog showing.
                    if (!grade.equals(msg.getData().getString("grade"))) {
                        break;
                    }
                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    gradetype = msg.getData().getString("gradetype");
                    templists = (List<YongjinBean>) msg.obj;
                    // "1" hides the whole tab row, "2" shows it without the third tab, and "3"
                    // shows all three; any other value leaves the row as it was.
                    if ("1".equals(gradetype)) {
                        llsort.setVisibility(View.GONE);
                    } else if ("2".equals(gradetype)) {
                        llsort.setVisibility(View.VISIBLE);
                        rlthree.setVisibility(View.GONE);
                    } else if ("3".equals(gradetype)) {
                        llsort.setVisibility(View.VISIBLE);
                        rlthree.setVisibility(View.VISIBLE);
                    }
                    // An empty first page shows the no-record layout and turns off load-more. Any
                    // non-empty page, or any later page even if empty, shows the list with
                    // load-more on.
                    if (page == 1 && templists.size() == 0) {
                        lvorder.setVisibility(View.GONE);
                        llnoyongrecord.setVisibility(View.VISIBLE);
                        lvorder.setPullLoadEnable(false);
                    } else {
                        lvorder.setVisibility(View.VISIBLE);
                        llnoyongrecord.setVisibility(View.GONE);
                        lvorder.setPullLoadEnable(true);
                    }
                    // Page 1 replaces the accumulated list and later pages append to it; for
                    // example, 10 members on page 1 and then 10 on page 2 give 20 rows.
                    if (page == 1) {
                        lists.clear();
                    }
                    lists.addAll(templists);
                    if (!lists.isEmpty()) {
                        lvorder.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(lists);
                    // Scrolls back to the top only for a fresh first page, so appended pages keep
                    // the current scroll position.
                    if (page == 1) {
                        lvorder.setSelection(0);
                    }
                    break;
                case 3:
                    if (customProgressDialog != null
                            && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    if (page > 1) {
                        page = page - 1;
                    }
                    Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_xiaxian);
        context = this;
        m = (MyApp) context.getApplicationContext();
        m.getInstance();
        setTranslucentStatus();

        initView();
        initLin();
        getData();

    }

    private void initView() {
        close = (ImageView) findViewById(R.id.closebtn);
        rlone = (RelativeLayout) findViewById(R.id.rl_one);
        tvonetitle = (TextView) findViewById(R.id.tv_one_title);
        oneline = findViewById(R.id.one_line);
        rltwo = (RelativeLayout) findViewById(R.id.rl_two);
        tvtwotitle = (TextView) findViewById(R.id.tv_two_title);
        twoline = findViewById(R.id.two_line);
        rlthree = (RelativeLayout) findViewById(R.id.rl_three);
        tvthreetitle = (TextView) findViewById(R.id.tv_three_title);
        threeline = findViewById(R.id.three_line);
        llsort = (LinearLayout) findViewById(R.id.ll_sort);
        // Created and shown before the first request so the initial load is covered. An alpha of
        // 0.7 makes the dialog partly transparent, and a dimAmount of 0 leaves the screen behind
        // it undimmed.
        customProgressDialog = new CustomProgressDialog2(this, "",
                R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.f;
        customProgressDialog.getWindow().setAttributes(params);
        lvorder = (XListView) findViewById(R.id.lv_order);
        llnoyongrecord = (LinearLayout) findViewById(R.id.ll_noyongrecord);
        // The adapter receives the same lists instance and the handler; setData later passes that
        // same list again after it changes.
        adapter = new MyXiaxianAdapter(context, lists, handler);
        lvorder.setAdapter(adapter);
        // Load-more starts enabled; the handler then switches it depending on whether the first
        // page was empty.
        lvorder.setPullLoadEnable(true);
        lvorder.setXListViewListener(this);
        RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences preference = context.getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        // Theme color from the "colors" preferences, defaulting to #ff6e6e. It is kept in a field
        // because onClick repaints the tab titles and underlines with it, and Color.parseColor
        // throws IllegalArgumentException on an invalid stored string.
        color = preference.getString("color", "#ff6e6e");
        colorname = preference.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        tvonetitle.setTextColor(Color.parseColor(color));
        // Tab 1 starts selected, matching the initial grade "1".
        oneline.setVisibility(View.VISIBLE);
        oneline.setBackgroundColor(Color.parseColor(color));
    }

    private void initLin() {
        close.setOnClickListener(this);
        rlone.setOnClickListener(this);
        rltwo.setOnClickListener(this);
        rlthree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            // Each tab shows the dialog, hides the list, colors its own title and shows its
            // underline, while graying the other titles and hiding their underlines. It then
            // restarts at page 1 for its grade. The hidden underlines still get the theme color,
            // so they are correct once shown.
            case R.id.rl_one:
                customProgressDialog.show();
                lvorder.setVisibility(View.GONE);
                tvonetitle.setTextColor(Color.parseColor(color));
                oneline.setVisibility(View.VISIBLE);
                oneline.setBackgroundColor(Color.parseColor(color));
                tvtwotitle.setTextColor(getResources().getColor(R.color.a666));
                twoline.setVisibility(View.INVISIBLE);
                twoline.setBackgroundColor(Color.parseColor(color));
                tvthreetitle
                        .setTextColor(getResources().getColor(R.color.a666));
                threeline.setVisibility(View.INVISIBLE);
                threeline.setBackgroundColor(Color.parseColor(color));
                page = 1;
                grade = "1";
                getData();
                break;
            case R.id.rl_two:
                customProgressDialog.show();
                lvorder.setVisibility(View.GONE);
                tvonetitle.setTextColor(getResources().getColor(R.color.a666));
                oneline.setVisibility(View.INVISIBLE);
                oneline.setBackgroundColor(Color.parseColor(color));
                tvtwotitle.setTextColor(Color.parseColor(color));
                twoline.setVisibility(View.VISIBLE);
                twoline.setBackgroundColor(Color.parseColor(color));
                tvthreetitle
                        .setTextColor(getResources().getColor(R.color.a666));
                threeline.setVisibility(View.INVISIBLE);
                threeline.setBackgroundColor(Color.parseColor(color));
                page = 1;
                grade = "2";
                getData();
                break;
            case R.id.rl_three:
                customProgressDialog.show();
                lvorder.setVisibility(View.GONE);
                tvonetitle.setTextColor(getResources().getColor(R.color.a666));
                oneline.setVisibility(View.INVISIBLE);
                oneline.setBackgroundColor(Color.parseColor(color));
                tvtwotitle.setTextColor(getResources().getColor(R.color.a666));
                twoline.setVisibility(View.INVISIBLE);
                twoline.setBackgroundColor(Color.parseColor(color));
                tvthreetitle.setTextColor(Color.parseColor(color));
                threeline.setVisibility(View.VISIBLE);
                threeline.setBackgroundColor(Color.parseColor(color));
                page = 1;
                grade = "3";
                getData();
                break;
        }
    }

    private void getData() {
        // Captures grade before the thread starts so the Bundle reports the grade actually
        // requested, even if the user switches tabs before the reply arrives. page, by contrast,
        // is read only when the thread builds the body.
        final String reqGrade = grade;
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = getSharedPreferences(
                        "userInfo", Context.MODE_PRIVATE);
                String account = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                Message msg = new Message();
                String url = m.getWebConfig()
                        + "/index.php?ctrl=app&action=myjuniorlist&uid="
                        + account + "&datatype=json";
                // The password is URI-encoded, and page, the requested grade and the app version
                // are appended to the same POST body.
                String param = "&pwd=" + Uri.encode(pwd) + "&page=" + page + "&grade="
                        + reqGrade + "&version=" + m.getVersion();
                Log.e("我的下线-------------", url);
                String str = HttpUtils.doPost(url, param);
                Log.e("我的下线---str------", str);
                try {
                    List<YongjinBean> items = new ArrayList<YongjinBean>();
                    JSONObject json = new JSONObject(str);
                    // The string "true" in "error" means failure, and "msg" is then the text to
                    // toast.
                    if (json.getString("error").equals("true")) {
                        String strmsg = json.getString("msg");
                        msg.obj = strmsg;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // The reply's "msg" object carries "grade", the number of levels stored as
                        // gradetype, and "memberlist". Every member must have all seven keys read
                        // below, or the whole page fails with arg1 3.
                        JSONObject obj = json.getJSONObject("msg");
                        Bundle data = new Bundle();
                        data.putString("grade", reqGrade);
                        data.putString("gradetype", obj.getString("grade"));
                        msg.setData(data);
                        JSONArray memberlist = obj.getJSONArray("memberlist");
                        for (int i = 0; i < memberlist.length(); i++) {
                            YongjinBean bean = new YongjinBean();
                            bean.setXxuid(memberlist.getJSONObject(i).getString(
                                    "uid"));
                            bean.setXxusername(memberlist.getJSONObject(i)
                                    .getString("username"));
                            bean.setXxlogo(memberlist.getJSONObject(i)
                                    .getString("logo"));
                            bean.setXxbefxtime(memberlist.getJSONObject(i)
                                    .getString("befxtime"));
                            bean.setXxordershu(memberlist.getJSONObject(i)
                                    .getString("ordershu"));
                            bean.setXxyjbcost(memberlist.getJSONObject(i)
                                    .getString("yjbcost"));
                            bean.setXxjuniorcount(memberlist.getJSONObject(i)
                                    .getString("juniorcount"));
                            items.add(bean);
                        }
                        msg.obj = items;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // Parse failures, including a missing member field, become arg1 3, which shows
                    // the network error toast and rolls page back.
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * On API 19 and later, adds FLAG_TRANSLUCENT_STATUS to the window, then enables status bar
     * tinting through SystemStatusManager.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        // 创建一个状态栏监听管理类
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 使状态栏可用
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms on the handler, then reloads page 1. onLoad stops the pull indicators
        // right after the request thread starts, not when the reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After the same 2000 ms delay, asks for the next page; if that request fails, the handler
        // decrements page again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                getData();
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        // Ends both pull animations and stamps the header with the current time from GetTime.
        lvorder.stopRefresh();
        lvorder.stopLoadMore();
        lvorder.setRefreshTime(GetTime());
    }

    /**
     * Formats the current local time with four spaces between date and time, for the list's
     * last-refresh label.
     */
    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd    HH:mm:ss");
        return sDateFormat.format(new Date());
    }
}
