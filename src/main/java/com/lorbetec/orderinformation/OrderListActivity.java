/*
 * Shows the signed-in user's orders in a pull-to-refresh, page-by-page list, and lets the user
 * confirm order actions such as deletion. Each load or action builds a URL from the account,
 * password, page or order id, fetches it on a new thread, and parses the JSON reply. The result
 * comes back as a what code to the main-thread handler, which updates the list, switches between
 * the list, empty and login panels, and closes the loading dialog. The page counter and the chosen
 * order id, action code and action title are fields shared by the list listeners, the confirm
 * dialog and the worker threads.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Message codes from the worker threads to the handler; code 6 is handled as well but has no
     * named constant.
     */
    private static final int ERROR = 0;
    private static final int IS_NULL = 1;
    private static final int CONTENT_LIST = 2;
    private static final int NOT_MORE_DATA = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int ORDER_OPERATION = 5;
    private View top;
    private XListView orderLv;
    private OrderListAdapter adapter;
    /**
     * One-based page number for the next request; it is reset to 1 on resume, restart, refresh and
     * after a successful action, and raised by load-more.
     */
    private int page = 1;
    /**
     * The one list the adapter shows; it is cleared for page 1 and added to for later pages.
     */
    private List<OrderListBean.MsgBean> dataList = new ArrayList<>();
    private String orderid = "";                                          //订单id
    /**
     * Action code sent as doname, for example "delorder", which the long-press handler sets.
     */
    private String order_ctrol_code = "";
    /**
     * Action title; a success toast puts it before the success text.
     */
    private String orderOperation = "";
    /**
     * One Intent is reused for every screen launch, so extras put for the detail screen stay on it
     * for later launches.
     */
    private Intent intent = new Intent();
    private LinearLayout loginLLay, kongbaiLlay;                          //未登录，空白界面的布局
    private TextView waitLoginTv;                                         //去登录的按钮
    private TextView okTv, cancelTv, noticeTv;                            //订单操作提示框中的确定，取消及提示文字
    private AlertDialog alertDialog;                                      //订单操作提示框
    private BottomMenu menu;                                              //底部菜单的控件

    /**
     * 加载中控件
     **/
    private CustomProgressDialog2 customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Log.e("页面", "OrderListActivity.class");
        // The loading dialog opens at once and closes on the first list, empty, no-more, error or
        // network reply; alpha 0.7 makes it partly see-through, and dimAmount 0 leaves the screen
        // behind it undimmed.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        initView();
        setHeadView();
    }

    //↓初始化
    private void initView() {
        menu = (BottomMenu) findViewById(R.id.BottomMenu);//初始化底部菜单
        menu.SetOn("order");//设置底部菜单显示
        // The flash-sale and errand menu buttons are shown or hidden by flags saved under
        // "userInfo"; a missing flag reads as an empty string.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);// 获取储存在本地的闪购和跑腿是否显示
        String shangouisshow = preferences.getString("shangouisshow", "");
        String paotuiisshow = preferences.getString("paotuiisshow", "");
        menu.shangouShow(shangouisshow);                                    //设置闪购按钮是否显示
        menu.runShow(paotuiisshow);                                         //设置跑腿按钮是否显示
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        loginLLay = (LinearLayout) findViewById(R.id.llay_login);
        waitLoginTv = (TextView) findViewById(R.id.waitlogin);
        kongbaiLlay = (LinearLayout) findViewById(R.id.llay_kongbai);
        orderLv = (XListView) findViewById(R.id.lv_order);
        // The adapter gets the handler, so it can post messages such as code 6 back to this
        // screen.
        adapter = new OrderListAdapter(context, dataList, color, colorName, handler);
        orderLv.setAdapter(adapter);
        orderLv.setPullLoadEnable(true);
        orderLv.setXListViewListener(this);
        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are shifted down by one before indexing dataList; the bounds check
                // ignores rows outside the data, so position 0 gives -1 and does nothing.
                int num = i - 1;
                if (num >= 0 && num < dataList.size()) {
                    OrderListBean.MsgBean ob = dataList.get(num);
                    orderid = ob.getId();
                    intent.setClass(context, OrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopname",ob.getShopname());
                    startActivity(intent);
                }
            }
        });
        orderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The same one-row shift as on a tap; the order id and delete code are set before
                // the candelete check, but the confirm dialog opens only when candelete is exactly
                // "1".
                int num = position - 1;
                if (num >= 0 && num < dataList.size()) {
                    OrderListBean.MsgBean ob = dataList.get(num);
                    orderid = ob.getId();
                    order_ctrol_code = "delorder";
                    orderOperation = getString(R.string.delete_order);
                    if (ob.getCandelete().equals("1")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    }
                }
                // Returning true uses up the long press, so no tap follows it and no detail screen
                // opens.
                return true;
            }
        });
    }

    private void setHeadView() {
        setHeaderTitle(top, getString(R.string.order_list));
        setHeaderLeftImageDismiss(top);
        setHeaderRightText(top, getString(R.string.run_order), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(context, PaoTuiOrderActivity.class);
                startActivity(intent);
            }
        });
    }
    //↑

    @Override
    protected void onResume() {
        // When the screen comes back after being stopped, onRestart and then onResume both run, so
        // two page-1 loads are started.
        super.onResume();
        page = 1;
        getHttpData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        getHttpData();
    }

    //↓获取订单操作的数据
    public void orderOperation() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Sends the stored action code and order id with the login fields; the reply's
                // error field decides the result: "true" sends ERROR with msg, any other value
                // sends ORDER_OPERATION, and a reply that is not JSON sends NETWORK_ERROR.
                String url = myApp.getWebConfig() +
                        "/index.php?ctrl=app&action=newordercontrol&doname=" +
                        order_ctrol_code + "&orderid=" + orderid +
                        "&uid=" + account + "&pwd=" + Uri.encode(password) +
                        "&datatype=json&version=" + MyApp.Codeversion;
                // 日志中不输出密码
                Log.e("获取订单操作数据的接口", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
                // This runs on the worker thread, because a network read must stay off the main
                // thread.
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                JSONObject json = null;
                try {
                    json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    //↑
    //↓获取网络数据相关的各种方法，处理以及接口
    public void getHttpData() {
        // If no account is set yet, uid and pass are read from the "userInfo" preferences; if none
        // was saved, both stay empty and the server reply decides what the screen shows.
        if (account.equals("")) {
            preferences = getSharedPreferences("userInfo", MODE_PRIVATE);// 通过ＳＰ类获得已储存的数据
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        final String url = myApp.getWebConfig() +
                "/index.php?ctrl=app&action=neworder&uid=" + account +
                "&pwd=" + Uri.encode(password) + "&datatype=json&page=" + page;
        // 日志中不输出密码
        Log.e("order---url", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Message message = new Message();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The reply sorts into five results: error "false" with items sends
                    // CONTENT_LIST, with no items sends IS_NULL on page 1 or NOT_MORE_DATA later,
                    // any other error value sends ERROR on page 1 or NOT_MORE_DATA later, and a
                    // parse failure sends NETWORK_ERROR.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray msgArray = jsonObject.getJSONArray("msg");
                        // Gson turns the msg array into order beans with a TypeToken, since a
                        // generic List type cannot be passed as a plain class.
                        List<OrderListBean.MsgBean> list = new Gson().fromJson(msgArray.toString(), new TypeToken<List<OrderListBean.MsgBean>>() {
                        }.getType());
                        if (list.size() == 0) {// 如果获取不到数据
                            if (page == 1) {// 第一页
                                handler.sendEmptyMessage(IS_NULL);
                            } else {// 如果第一页有值就不在对ui进行操作
                                handler.sendEmptyMessage(NOT_MORE_DATA);
                            }
                        } else {
                            message.what = CONTENT_LIST;
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    } else if (page == 1) {
                        message.what = ERROR;                                 //返回错误信息，处理
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(NOT_MORE_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * The handler is made while the activity is built on the main thread, so its callback runs
     * there and may change views; returning false leaves the message to the Handler's own
     * handling, which does nothing more here.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case CONTENT_LIST:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    loginLLay.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    orderLv.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and later pages add to it, so a refresh does not
                    // show the same orders twice.
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList.addAll((List<OrderListBean.MsgBean>) message.obj);
                    orderLv.setVisibility(View.VISIBLE);
                    adapter.setData(dataList);
                    break;
                case IS_NULL:                                                   //获取到的订单为空的时候
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.VISIBLE);
                    ToastUtil.showToastByThread(context, getString(R.string.no_order));
                    break;
                case NOT_MORE_DATA:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Takes back the load-more step: page 2 becomes 3 on load-more, an empty reply
                    // sets it back to 2, and the next load-more asks for page 3 again.
                    if (page > 1) {
                        page -= 1;
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.no_more_order));
                    break;
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    // A msg of "nologin" opens the login panel with a button to the login screen;
                    // any other message opens the empty panel and is shown as a toast.
                    if (message.obj.toString().equals("nologin")) {
                        waitLoginTv.setBackgroundColor(Color.parseColor(color));
                        loginLLay.setVisibility(View.VISIBLE);
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setClass(OrderListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        kongbaiLlay.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(context, message.obj + "");
                    }
                    break;
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case ORDER_OPERATION:
                    // A successful action closes the confirm dialog, shows the title plus the
                    // success text, and reloads from page 1 so the list shows the change.
                    alertDialog.dismiss();
                    ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                    page = 1;
                    getHttpData();
                    break;
                case 6:
                    // Code 6 brings an action in a Bundle with the keys operation, title and
                    // orderid; "delorder" gets the delete warning and button, and any other action
                    // asks "title?" with an OK button.
                    Bundle bundle =  message.getData();
                    order_ctrol_code = bundle.getString("operation");
                    orderOperation = bundle.getString("title");
                    orderid = bundle.getString("orderid");
                    if (order_ctrol_code.equals("delorder")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    } else {
                        operationAlert(orderOperation + "?", getString(R.string.app_ok));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    //↑

    /**
     * 加载数据后更新界面
     */
    private void onLoad() {
        // Ends the pull and load-more animations and stamps the refresh time; the callers run it
        // right after they start a request, not when the reply comes back.
        orderLv.stopRefresh();
        orderLv.stopLoadMore();
        orderLv.setRefreshTime(GetTime());
    }

    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // The refresh-time label has four spaces between the date and the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return sDateFormat.format(new java.util.Date());
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay it goes back to page 1 and reloads; the posted task runs on the
        // main thread through the same handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves to the next page before loading; NOT_MORE_DATA steps it back if that page
                // is empty.
                page++;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }


    //↓订单操作提示框的处理
    private void operationAlert(String noticeStr, String okStr) {
        alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, because the window is ready for a
        // custom layout only after show().
        alertDialog.show();
        // Clearing these flags lets the dialog window take focus and the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        // Dialog views are looked up again on every call, because each call makes a new dialog,
        // and the fields always point at the latest one.
        okTv = (TextView) window.findViewById(R.id.tv_ok);
        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(noticeStr);                        //提示内容（您确定要取消当前订单吗）
        okTv.setText(okStr);
        okTv.setTextColor(Color.parseColor(color));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard stops a fast second tap from sending the action twice;
                // the action thread and the list reload both start from this one tap.
                if (!Util.isFastDoubleClick()) {
                    alertDialog.dismiss();
                    orderOperation();
                    getHttpData();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    //↑
}
