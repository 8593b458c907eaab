/*
 * Searches the server for shops matching a keyword and shows the results in a paged
 * pull-to-refresh list, with a search history and a grid of hot keywords on a separate panel. The
 * search panel (`ll`) and the result list (`rclvshop`) take turns being visible: a search from the
 * button, the history list or an intent extra hides the panel, shows the list and starts
 * `getHttpSource`. Each page request runs on its own thread, and the parsed rows come back through
 * `handler`, which also owns every change to `page` after a failure. `page`, `searchvalue` and
 * `shopList` are the shared state that ties the button, the history list, the pull listener and
 * the handler together. The history is stored through `NotesService`, and duplicates are removed
 * on each read.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.NotesBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.NotesAdapter;
import data.SearchRecyclerViewAdapter;

import dbclass.NotesService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.ScrollViewAndListView;
import util.SystemStatusManager;

/**
 * 商家店铺搜索
 */
public class SearchActivity extends Activity {

    public Handler h = null;
    private GridView gv;
    private ListView lv;
    private EditText et;
    private TextView tv2, tv_history;
    private Button bt, delbt;
    private SimpleAdapter sim_adapter;
    /**
     * Hot-keyword rows, each a map with the single key "text"; filled on the worker thread in
     * `getgoodsSource` and bound to the grid by handler case 4.
     */
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

    private NotesService service;

    private ScrollView sc;

    private NotesService s;
    private ImageView back;
    /**
     * History entries as last read by `getData1`, with duplicates already removed.
     */
    List<NotesBean> list;
    private LinearLayout ll;
    private CustomProgressDialog2 customProgressDialog;
    MyApp m = null;
    /**
     * One-based page index sent with each shop request: reset to 1 for a new search or refresh,
     * raised by load-more, and lowered again by the handler when that page fails.
     */
    private int page = 1;
    /**
     * Never assigned after this initializer in the shown code, so the `areaid` parameter always
     * goes out empty.
     */
    private String areaid = "";
    private Context mcontext;
    private int screenwidth;
    private Message message = new Message();
    /**
     * Rows gathered across all loaded pages; this same list instance is handed to the adapter in
     * `init`, and item clicks index into it.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Rows of the most recent page alone; their count decides which footer is shown.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private SearchRecyclerViewAdapter adapter;
    private PullLoadMoreRecyclerView rclvshop;
    private View loadMoreShopView, notMoreShopView;
    private LinearLayoutManager layoutManager;
    /**
     * Container inside the adapter's bottom view; it holds at most one of the two footer views at
     * a time.
     */
    private LinearLayout loadLlay;
    /**
     * Keyword passed in by the caller; when it is non-empty, the screen opens straight on results
     * and back always finishes.
     */
    private String searchtab = "";
    /**
     * Keyword sent with every page request; it is kept apart from the edit box, so load-more pages
     * use the searched term even after the user edits the box.
     */
    private String searchvalue;
    public static SearchActivity me = null;
    public static SearchActivity eva = null; // Activity本身;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Log.e("Activity:", this.getClass().getName().toString());
        m = (MyApp) getApplicationContext();
        // App-wide activity list; this instance is added here and removed in `onDestroy`.
        ArrayList<Activity> activityList = m.getActivity();

        /**沉浸状态栏*/
        setTranslucentStatus();
        activityList.add(this);
        mcontext = this;
        me = this;
        eva = this;
        // The width must be measured before `init`, because `init` passes `screenwidth` to the
        // adapter.
        WindowManager manager = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenwidth = dm.widthPixels;


        customProgressDialog = new CustomProgressDialog2(SearchActivity.this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog
                .getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;//去除黑色的阴影
        customProgressDialog.getWindow().setAttributes(params);

        //获取控件
        init();
        initLiner();
        searchtab = getIntent().getStringExtra("searchtab");
        if (searchtab == null) {
            searchtab = "";
        }

        // Preset-search path; unlike the button, it does not write the keyword to history.
        if (!"".equals(searchtab)) {
            et.setText(searchtab);

            // Rejects an extra that is only whitespace, and leaves the search panel showing.
            if (et.getText().toString().trim().equals("")) {
                return;
            }
            ll.setVisibility(View.GONE);
            rclvshop.setVisibility(View.VISIBLE);
            searchvalue = et.getText().toString();
            //加载商家列表
            customProgressDialog.show();
            getHttpSource();
        }

        //储存搜索函数的实体
        service = new NotesService(this);
        //搜索
        bt.setOnClickListener(new View.OnClickListener() {

            // Button search: saves the keyword to history, switches to the result list and
            // restarts paging from page 1.
            public void onClick(View arg0) {
                //避免快速点击
                if (Util.isFastDoubleClick()) {
                    return;
                }
                if (et.getText().toString().trim().equals("")) {
                    return;
                }
                NotesBean user = new NotesBean();
                user.setConcet(et.getText().toString());
                service.addNote(user);
                ll.setVisibility(View.GONE);
                rclvshop.setVisibility(View.VISIBLE);
                searchvalue = et.getText().toString();
                page = 1;
                customProgressDialog.show();
                //加载商家列表
                getHttpSource();
            }
        });

        // 清除全部搜索历史
        delbt.setOnClickListener(new View.OnClickListener() {
            // After the stored history is deleted, it is read again and rebound, and the ListView
            // height is recomputed because it sits inside a ScrollView.
            public void onClick(View arg0) {
                service.delete();
                list = getData1();
                delbt.setVisibility(View.GONE);
                tv_history.setVisibility(View.VISIBLE);
                NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
                lv.setAdapter(adapter);
                ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
            }


        });

        //返回
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // With a preset keyword, back leaves at once; otherwise it leaves from the search
                // panel, but from results it first returns to the panel.
                if (!"".equals(searchtab)) {
                    finish();
                } else {
                    if (ll.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        ll.setVisibility(View.VISIBLE);
                        rclvshop.setVisibility(View.GONE);

                    }
                }

            }
        });
        /** 搜索建议 */
        getgoodsSource();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A hot-keyword tap fills the edit box and records the keyword in history, but it
            // keeps the search panel showing and starts no request.
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tv2 = (TextView) arg1.findViewById(R.id.text);

                searchvalue = tv2.getText().toString();
                et.setText(searchvalue);
                et.setSelection(searchvalue.length());
                NotesBean user = new NotesBean();
                user.setConcet(searchvalue);
                service.addNote(user);
                ll.setVisibility(View.VISIBLE);
                rclvshop.setVisibility(View.GONE);

            }

        });
        list = getData1();
        // The "no history" text and the clear button are shown one at a time, depending on whether
        // any entries exist.
        if (list.size() == 0) {
            delbt.setVisibility(View.GONE);
            tv_history.setVisibility(View.VISIBLE);
        } else {
            delbt.setVisibility(View.VISIBLE);
            tv_history.setVisibility(View.GONE);
        }
        NotesAdapter adapter = new NotesAdapter(SearchActivity.this, list);
        lv.setAdapter(adapter);
        ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);

        //点击搜索历史
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A history tap searches at once without adding the keyword to history again.
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tv2 = (TextView) arg1.findViewById(R.id.tv);

                searchvalue = tv2.getText().toString();
                et.setText(searchvalue);
                et.setSelection(searchvalue.length());
                ll.setVisibility(View.GONE);
                rclvshop.setVisibility(View.VISIBLE);
                // The results shown are those of the kept key.
                page = 1;
                customProgressDialog.show();
                getHttpSource();

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        m.getActivity().remove(this);
        // Each static reference is cleared only when it still points to this instance, so a newer
        // instance registered later keeps its reference.
        if (me == this) {
            me = null;
        }
        if (eva == this) {
            eva = null;
        }
    }

    //获取控件
    private void init() {


        // Theme values saved under "colors"; without them, the color is "#ff6e6e" and the name is
        // "".
        SharedPreferences preference2 = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preference2.getString("color", "#ff6e6e");
        String colorname = preference2.getString("colorName", "");

        //商家列表
        rclvshop = (PullLoadMoreRecyclerView) this.findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
        // The adapter gets `shopList` itself, so later `addAll`/`clear` calls on that list change
        // what the adapter holds.
        adapter = new SearchRecyclerViewAdapter(shopList, mcontext, m, screenwidth, colorname, color);
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(true);

        // Both footers are inflated once here and then swapped inside `loadLlay` by the handler.
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);

        tv_history = (TextView) findViewById(R.id.tv_history);

        //搜索建议
        gv = (GridView) findViewById(R.id.search_gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //搜索历史
        lv = (ListView) findViewById(R.id.search_list);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //搜索框
        et = (EditText) findViewById(R.id.search_et);

        tv2 = (TextView) findViewById(R.id.shop_tv2);
        //搜索按钮
        bt = (Button) findViewById(R.id.searchbt);
        back = (ImageView) findViewById(R.id.search_back);
        //清除历史搜索纪录
        delbt = (Button) findViewById(R.id.del_bt);
        sc = (ScrollView) findViewById(R.id.sc);
        //搜索历史布局
        ll = (LinearLayout) findViewById(R.id.search_ll);

        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // `Color.parseColor` throws IllegalArgumentException if the stored color string is
        // malformed.
        ll_top.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));
        delbt.setTextColor(Color.parseColor(color));
        if (colorname != null) {

            // Only "_green" and "_yellow" choose a themed background; any other name leaves the
            // layout's own background.
            if (colorname.equals("_green")) {
                delbt.setBackgroundResource(R.drawable.grayshape_green);
            } else if (colorname.equals("_yellow")) {
                delbt.setBackgroundResource(R.drawable.grayshape_yellow);
            }
        } else {
            delbt.setBackgroundResource(R.drawable.grayshape);
        }
    }

    /**
     * 设置底部View
     *
     * @param recyclerView
     */
    private void setHeader(PullLoadMoreRecyclerView recyclerView) {
        // Despite the method's name, this installs the adapter's bottom view; passing the parent
        // with `false` gives it layout params without attaching it.
        View header = LayoutInflater.from(this).inflate(R.layout.main_bottom, recyclerView, false);
        adapter.setBottomView(header);
        loadLlay = (LinearLayout) header.findViewById(R.id.llay_load);

    }

    public void initLiner() {
        // A row click opens the shop's goods list, and `goodlistmodule` "0" selects the "single"
        // layout, while any other value selects "even".
        adapter.setOnItemClickListener(new SearchRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                intent.setClass(mcontext, ShopGoodListActivity.class);
                startActivity(intent);
            }
        });
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, so handler case 2 clears the old rows.
                page = 1;
                getHttpSource();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; if the request fails, handler cases 1 and
                // 3 lower it again.
                page++;
                getHttpSource();

            }

            @Override
            public void onScrollChanged(int heightTotal) {

            }

            @Override
            public void onScrollState(int type) {

            }
        });

    }


    //使用数据库查询历史记录
    private List<NotesBean> getData1() {

        // Each call opens a fresh `NotesService` and returns the stored list after removing
        // duplicates in place.
        List<NotesBean> list = new ArrayList<NotesBean>();
        s = new NotesService(this);
        list = s.getAllNoteList();
        removeDuplicate(list);
        return list;
    }


    /**
     * Keeps the first occurrence of each content string. `j` walks down from the end, so each
     * removal shifts only indices already checked. Example: [a,b,a,c,b]; with i=0 the third a is
     * removed, giving [a,b,c,b]; with i=1 the last b is removed, giving [a,b,c].
     */
    public static void removeDuplicate(List<NotesBean> list) {

        for (int i = 0; i < list.size() - 1; i++) {

            for (int j = list.size() - 1; j > i; j--) {

                Log.i("11111111111111", list.get(i).getConcet() + "");
                Log.i("2222222222", list.get(j).getConcet() + "");
                if (list.get(j).getConcet().equals(
                        list.get(i).getConcet())) {
                    list.remove(j);

                }

            }

        }
        System.out.println(list);
    }

    /**
     * Form-encodes the keyword as UTF-8, so "café bar" becomes "caf%C3%A9+bar"; UTF-8 is always
     * supported, so the catch is not reached in practice. A null input returns null, and string
     * concatenation then writes "null".
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void getHttpSource() {
        // Only the keyword is encoded; lat, lng, page, areaid and adcode are inserted as they are.
        final String url = m.getWebConfig()
                + "/index.php?ctrl=app&source=1&action=newsearchshop&lat="
                + m.getLat() + "&lng=" + m.getLng() + "&searchvalue=" + encodeValue(searchvalue)
                + "&page=" + page + "&areaid=" + areaid + "&datatype=json"
                + "&adcode=" + m.getAdcode();
        Log.e("---url", url);
        // Each call starts a new thread; results reach the UI only through `handler` messages.
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                String str = HttpConn.getStr(url, m);
                // A new list per request, so an error reply or a failed parse leaves no rows from
                // the previous page.
                List<ShopListBean.MsgBean.ShoplistBean> rows = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(str);
                    // A server-reported error goes to case 1 with `arg1` = 1, which marks it as a
                    // shop-list request, so the handler ends the pull state and rolls back the
                    // page.
                    if (json.getString("error").equals("true")) {
                        handler.sendMessage(handler.obtainMessage(1, 1, 0, json.getString("msg")));
                    } else {
                        JSONObject objmsg = json.getJSONObject("msg");
                        JSONArray shoplistarr = objmsg.getJSONArray("shoplist");

                        // The list is built on this thread and handed to case 2 with the message.
                        rows = new Gson().fromJson(shoplistarr.toString(),
                                new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                                }.getType());

                        handler.sendMessage(handler.obtainMessage(2, rows));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(3, 1, 0));
                }

            }
        }).start();

    }

    /**
     * Built in a field initializer, so this handler is bound to the thread that creates the
     * activity, and every case below runs there; the worker threads only post messages.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // `what` codes: 1 server error message, 2 a page of shops, 3 network or parse failure,
            // 4 hot keywords ready.
            switch (msg.what) {
                case 1:
                    //隐藏进度条
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Toast.makeText(SearchActivity.this.mcontext, msg.obj + "", Toast.LENGTH_LONG).show();
                    tv2.setVisibility(View.VISIBLE);
                    bt.setClickable(true);
                    // Only shop-list requests set `arg1` = 1; the hot-keyword request never leads
                    // to case 1.
                    if (msg.arg1 == 1) {
                        rclvshop.setPullLoadMoreCompleted();
                        // Undoes the load-more increment so the same page is requested next time;
                        // the check keeps `page` from going below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                    break;
                case 2:
                    //隐藏进度条
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    rclvshop.setPullLoadMoreCompleted();

                    // On page 1, the old rows are dropped first, so a new search or refresh
                    // replaces the results instead of adding to them.
                    if (page == 1) {
                        shopList.clear();
                    }

                    temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                    shopList.addAll(temShopList);
                    adapter.setDatas(shopList);
                    // The footers are reused, and a view cannot be added while it still has a
                    // parent, so the container is emptied first.
                    loadLlay.removeAllViews();
                    // A full page of 20 means more rows may exist: 20 rows show the load-more
                    // footer, while 7 rows show the no-more footer.
                    if (temShopList.size() == 20) {
                        loadLlay.addView(loadMoreShopView);
                    } else {
                        loadLlay.addView(notMoreShopView);
                    }
                    break;
                case 3:
                    //隐藏进度条
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Toast.makeText(SearchActivity.this.mcontext, getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
                    // Case 3 from `getgoodsSource` is sent without `arg1`, so the shop paging
                    // state is left unchanged.
                    if (msg.arg1 == 1) {
                        rclvshop.setPullLoadMoreCompleted();
                        if (page > 1) {
                            page--;
                        }
                    }
                    break;
                case 4:
                    // Binds each map's "text" value to `R.id.text` in `item_searchgv`.
                    String[] fromthis = {"text"};
                    int[] tothis = {R.id.text};
                    sim_adapter = new SimpleAdapter(SearchActivity.this.mcontext, data_list, R.layout.item_searchgv, fromthis, tothis);
                    gv.setAdapter(sim_adapter);


                    break;

            }
            // Returning false also lets `Handler.handleMessage` run, and the base
            // `Handler.handleMessage` does nothing.
            return false;
        }
    });

    /**
     * 热搜记录
     */
    public List<Map<String, Object>> getgoodsSource() {

        // Returns `data_list` at once, before the thread fills it, and the caller in `onCreate`
        // ignores the result; the grid is bound only when case 4 arrives.
        new Thread() {

            @Override
            public void run() {

                super.run();
                String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json";
                String str = HttpConn.getStr(url, m);
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = 1;
                        message.obj = json.getString("msg");
                    } else {
                        JSONArray jarray = json.getJSONArray("msg");
                        for (int i = 0; i < jarray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Each hot keyword is read from the `name` field of one element of the
                            // `msg` array.
                            map.put("text", jarray.getJSONObject(i).getString("name"));
                            data_list.add(map);
                        }
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public synchronized void start() {
                super.start();


            }

        }.start();
        return data_list;
    }

    public void setTranslucentStatus() {
        // On KITKAT and later, the translucent status flag lets the content draw under the status
        // bar, and the tint manager then colors that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

}
