/*
 * Shows the signed-in user's errand orders as a paged, pull-to-refresh list and lets the user act
 * on each order. Network calls run on plain background threads, parse the JSON reply and post a
 * message code to handler, which updates the list, the empty and login panels, and the toasts on
 * the main thread. page is shared between the UI callbacks and the fetch: refresh sets it to 1,
 * load-more adds one, and an empty later page steps it back. Each row's buttons come from the
 * order's btnarr; cancel, confirm-receipt and delete go through message 6, a confirm dialog and
 * the newordercontrol request, after which the list reloads from page 1.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.PaoTuiBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.MyFlowLayout;
import util.SystemStatusManager;

//跑腿订单界面
public class PaoTuiOrderActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private BottomMenu menu;
    private LinearLayout llay_paotui_login, llay_paotui_kongbai;
    private XListView lv_paotui_order;
    private ImageView finish_order;
    /**
     * 1-based page index sent to the server; a page 1 result replaces dataLists, and higher pages
     * append to it.
     */
    private int page = 1;
    /**
     * Loading indicator shown in onCreate; each handler case for a list result or a failure
     * dismisses it if it is still showing.
     */
    private CustomProgressDialog2 customProgressDialog;


    MyFlowLayout myfl_operation_paotui;
    private TextView waitLoginTv;
    /**
     * Backing rows for the list; the adapter reads this list directly for its count and items.
     */
    private List<PaoTuiBean.MsgBean> dataLists = new ArrayList<>();
    private MyPaoTuiAdpater adpater;
    /**
     * Message codes the worker threads post to handler; code 6, used for the confirm flow, has no
     * named constant.
     */
    private static final int ERROR = 0;
    private static final int IS_NULL = 1;
    private static final int CONTENT_LIST = 2;
    private static final int NOT_MORE_DATA = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int ORDER_OPERATION = 5;
    private TextView tv_cancle_paotui, tv_waitfor, tv_notice_paotui;
    /**
     * Id of the order last clicked or confirmed; used in the newordercontrol URL and as an extra
     * for the detail, review and refund screens.
     */
    private String orderid;
    private AlertDialog alertDialog;
    /**
     * One Intent and one Bundle are reused for every screen launch and every confirm message
     * instead of new ones per click.
     */
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    private Message message;

    /**
     * The order an action refers to; set when a row button is clicked, and also overwritten with
     * each row bound in getView, so TanChuKuang and the refund dialog read it right after a click.
     */
    private PaoTuiBean.MsgBean msgBean;
    private View top;
    private PopupWindow popWin;
    private View popView;
    /**
     * Explain text that TanChuKuang puts in its dialog.
     */
    private String messagesed;
    /**
     * Server operation name (closeorder, sureorder or delorder) and its display title, filled in
     * by message 6 and read by controlAlert, orderOperation and the success toast.
     */
    private String order_ctrol_code = "", orderOperation = "";


    /**
     * Created while the activity is constructed, so it runs on the main thread; worker threads
     * only post codes and data here, and all view changes happen inside this callback.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    // The server's msg value is compared with nologin to choose the login panel;
                    // any other msg shows the empty panel and is toasted as text.
                    if (msg.obj.toString().equals("nologin")) {
                        waitLoginTv.setBackgroundColor(Color.parseColor(color));
                        llay_paotui_login.setVisibility(View.VISIBLE);
                        // The listener is set again on each error; it opens LoginActivity, and
                        // onResume reloads the list when the user comes back.
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setClass(PaoTuiOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        llay_paotui_kongbai.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(context, msg.obj + "");
                    }
                    break;
                // Page 1 came back with zero orders, so only the empty panel is shown.
                case IS_NULL:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.VISIBLE);
                    ToastUtil.showToastByThread(context, getString(R.string.no_order));
                    break;
                case CONTENT_LIST:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    // A first-page result replaces the rows and later pages append: 10 rows on
                    // page 1 and then 10 on page 2 give 20 rows.
                    if (page == 1) {
                        dataLists.clear();
                    }
                    dataLists.addAll((List<PaoTuiBean.MsgBean>) msg.obj);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    adpater.setData(dataLists);
                    break;
                case NOT_MORE_DATA:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Undoes the increment from onLoadMore so the next pull retries the same page:
                    // page 3 with nothing left drops back to 2, and the next load-more asks for 3
                    // again.
                    if (page > 1) {
                        page -= 1;
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.no_more_order));
                    break;
                // Posted when a reply cannot be parsed as JSON; the list and panels keep their
                // current state.
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case ORDER_OPERATION:
                    // obj 为空表示操作成功，否则是服务器的提示
                    ToastUtil.showToastByThread(context, msg.obj == null ? orderOperation + getString(R.string.success) : msg.obj + "");
                    // Both a successful and a refused action reload from page 1, so button sets
                    // and statuses match the server.
                    page = 1;
                    getHttpData();
                    break;
                case 6://取消订单、确认收货、删除订单：确认后提交
                    // The bundle carries operation, title and orderid; they are copied into fields
                    // before the dialog opens because its OK button reads them later.
                    Bundle data = msg.getData();
                    order_ctrol_code = data.getString("operation");
                    orderOperation = data.getString("title");
                    orderid = data.getString("orderid");
                    controlAlert();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paotui_order_list);
        // The dialog is shown before the views exist; the first fetch result, started from
        // onResume, dismisses it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // Alpha 0.7 makes the dialog semi-transparent, and dimAmount 0 leaves the screen behind it
        // undimmed.
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        initView();
        setTranslucentStatus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the front, so returning from login,
        // payment, refund or review shows current orders.
        page = 1;
        getHttpData();
    }

    private void initView() {
        menu = (BottomMenu) findViewById(R.id.PaoTui_BottomMenu);
        // Marks the order tab as selected in the bottom menu.
        menu.SetOn("order");
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        llay_paotui_login = (LinearLayout) findViewById(R.id.llay_paotui_login);
        waitLoginTv = (TextView) findViewById(R.id.waitlogin);

        llay_paotui_kongbai = (LinearLayout) findViewById(R.id.llay_paotui_kongbai);
        lv_paotui_order = (XListView) findViewById(R.id.lv_paotui_order);
        finish_order = (ImageView) findViewById(R.id.finish_order);
        myfl_operation_paotui = (MyFlowLayout) findViewById(R.id.myfl_operation_paotui);
        adpater = new MyPaoTuiAdpater();
        lv_paotui_order.setAdapter(adpater);
        // Enables the load-more footer; this activity receives onRefresh and onLoadMore as the
        // list's listener.
        lv_paotui_order.setPullLoadEnable(true);
        lv_paotui_order.setXListViewListener(this);
        finish_order.setOnClickListener(this);
        lv_paotui_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is not a data row, so position n maps to dataLists index n-1:
                // position 3 opens dataLists.get(2), and out-of-range positions are ignored.
                int num = position -1;
                if (num>=0 && num < dataLists.size()) {
                    PaoTuiBean.MsgBean ob = dataLists.get(num);
                    orderid = ob.getId();
                    intent.setClass(context, RunOrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopname", ob.getShopname());
                    startActivity(intent);
                }

            }
        });
    }

    private void getHttpData() {
        // Credentials come from BaseActivity; if account is still empty they are reread from the
        // userInfo preferences before the URL is built.
        if (account.equals("")) {
            preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        // The password is URI-encoded; page and the app's Codeversion are also sent in the query.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newPaotuiorder&ordershowtype=&uid=" + account + "&pwd=" + Uri.encode(password) + "&page=" + page + "&datatype=json&version=" + MyApp.Codeversion;
        // Logs the URL with the password value replaced by asterisks.
        Log.e("获取到了跑腿订单的接口", "跑腿订单的接口为:" + url.replace("&pwd=" + Uri.encode(password), "&pwd=***"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // error is compared with the string false; any other value is treated as a
                    // server refusal.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray msgArray = jsonObject.getJSONArray("msg");
                        // Gson maps the msg array into order beans, each with its own btnarr list
                        // of buttons.
                        List<PaoTuiBean.MsgBean> loaded = new Gson().fromJson(msgArray.toString(), new TypeToken<List<PaoTuiBean.MsgBean>>() {
                        }.getType());
                        // Zero orders means the user has none on page 1, or that paging has gone
                        // past the end on a later page.
                        if (loaded.size() == 0) { 
                            if (page == 1) {//图片显示//提示没有数据
                                handler.sendEmptyMessage(IS_NULL);
                            } else {
                                handler.sendEmptyMessage(NOT_MORE_DATA); 
                            }
                        } else {
                            message.what = CONTENT_LIST;
                            message.obj = loaded;
                            handler.sendMessage(message);
                        }
                    } else {
                        // A refusal on page 1 goes to ERROR with the server's msg, which may be
                        // nologin; on a later page it counts as no more data, so the page counter
                        // steps back.
                        if (page == 1) {
                            message.what = ERROR;
                            message.obj = jsonObject.get("msg");
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(NOT_MORE_DATA); 
                        }
                    }
                } catch (JSONException e) {
                    // An unparsable reply, such as an empty or HTML body, is reported as a network
                    // delay.
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR); 
                }
            }
        }).start();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms on the main thread before reloading page 1; onLoad then hides the pull
        // indicators at once, without waiting for the reply.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                getHttpData();
                onLoad();
            }
        }, 2000);

    }

    private void onLoad() {
        // Stops both the refresh header and the load-more footer, then stamps the refresh time.
        lv_paotui_order.stopRefresh();
        lv_paotui_order.stopLoadMore();
        lv_paotui_order.setRefreshTime(GetTime());
    }

    private String GetTime() {
        // Local time, with four spaces between the date and the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Uses the same 2000 ms delay as refresh; page is advanced before fetching, and
        // NOT_MORE_DATA moves it back if that page is empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求网络，适配器重新设置值
                page += 1;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 沉浸栏
     */
    private void setTranslucentStatus() {
        // The translucent status flag needs API 19 or later; older versions only get the tint
        // manager setup below.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//状态栏无背景
    }

    @Override
    public void onClick(View view) {
        // Only the back image is routed here, and it closes the activity.
        switch (view.getId()) {
            case R.id.finish_order:
                finish();
                break;
        }
    }

    //配置流式布局的方法
    private void initFlowLayoutView(MyFlowLayout myFlowLayout, final PaoTuiBean.MsgBean.BtnarrBean operation, final PaoTuiBean.MsgBean msgBean) {
        // Each button is 70 by 30 dp, with 10 dp left, 7 dp top and 10 dp bottom margins,
        // converted to pixels for the device density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);
        TextView tv = new TextView(context);
        tv.setText(operation.getText());
        //设置流式布局控件的style方法
        if (operation.getStyle().equals(1 + "")) {//左边字体黑色带边框
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals(2 + "")) {//左边字体白色带边框（背景颜色）
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            // colorName picks the green or yellow drawable for the theme; null or any other name
            // falls back to the default drawable.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (operation.getStyle().equals(3 + "")) {//背景透明的并且有色带边框的
            // Style 3 takes its text color from the inherited theme color.
            tv.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }

        }
        // Sizing shared by all styles is 12sp centered text; a style other than 1, 2 or 3 keeps
        // the default text color and no background.
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        // Buttons are appended, so the caller must clear the layout before it rebinds a recycled
        // row.
        myFlowLayout.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {//流式布局点击事件方法
            @Override
            public void onClick(View v) {
                // A fresh Message is built for each click, and the shared bundle is cleared so
                // keys from an earlier click don't carry over.
                Message message = new Message();
                bundle.clear();
                orderid = msgBean.getId();
                // Records which order was clicked for TanChuKuang and the refund dialog, which
                // read this field rather than take a parameter.
                PaoTuiOrderActivity.this.msgBean = msgBean;
                Log.e("operation.getDotype()", operation.getDotype() + "8888888888");
                // dotype decides the action: 1, 4, 5 and 7 start another screen at once; 2, 6 and
                // 8 go through message 6 and a confirm dialog before calling the server; 3 asks
                // before opening the refund screen; 10 shows the explain dialog. Other values do
                // nothing.
                switch (operation.getDotype()) {
                    case "1"://继续支付		去下单
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    case "2"://closeorder	取消订单
                        // Sent through the handler instead of calling controlAlert directly; the
                        // handler copies the bundle into the operation fields.
                        message.what = 6;
                        bundle.putString("operation", "closeorder");
                        bundle.putString("title", getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "3"://closeorder	已取消
                        // Confirming here opens RefundActivity with the order's total cost; there
                        // is no server call.
                        operationAlert(getString(R.string.sure_canale_order), getString(R.string.canale_order));
                        break;
                    case "4"://去支付
                        intent.putExtra("orderid", msgBean.getId());
                        // The pay screen gets paytype order and an empty waitpay_cost.
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", getString(R.string.run_order));
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5"://退款订单
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6"://收货
                        message.what = 6;
                        bundle.putString("operation", "sureorder");
                        bundle.putString("title", getString(R.string.sure_shoufood));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "7"://去评价
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8"://删除
                        message.what = 6;
                        bundle.putString("operation", "delorder");
                        bundle.putString("title", getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "10":
                        // Shows the server's explain text with a button that dials the order's
                        // service phone.
                        TanChuKuang();
                        break;
                }
            }
        });
    }

    //带内容的弹出框
    private void TanChuKuang() {
        SharedPreferences preference = context.getSharedPreferences("colors", MODE_PRIVATE);
        // Each pass overwrites messagesed, so only the last button's explain is kept; with no
        // buttons the earlier value stays.
        final List<PaoTuiBean.MsgBean.BtnarrBean> butons = msgBean.getBtnarr();
        for (int i = 0; i < butons.size(); i++) {
            messagesed = butons.get(i).getExplain();//explain
        }
        final Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ali_orderitem4, null);
        TextView view1 = (TextView) v.findViewById(R.id.content_paotui);
        view1.setText(messagesed);

        // Reads the theme color from the colors preferences, with a fixed fallback; this local
        // variable shadows the inherited color field.
        String color = preference.getString("color", "#ff6e6e");
        TextView btn_sure = (TextView) v.findViewById(R.id.tv_lianxi_kefu);
        btn_sure.setTextColor(Color.parseColor(color));

        TextView btn_cancel = (TextView) v.findViewById(R.id.tv_cancle_tishi);
        dialog = builder.create();
        // The dialog is shown before setContentView so that its window exists to take the custom
        // layout.
        dialog.show();
        dialog.getWindow().setContentView(v);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String phone = msgBean.getKefuphone();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(call);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    //取消订单、确认收货、删除订单的确认框
    private void controlAlert() {
        // Uses the ali_orderitem5 layout: tv_waitfor becomes Cancel, tv_cancle_paotui becomes OK,
        // and the notice shows the operation title followed by a question mark.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.ali_orderitem5);
        ((TextView) window.findViewById(R.id.tv_notice_paotui)).setText(orderOperation + "?");
        TextView cancel = (TextView) window.findViewById(R.id.tv_waitfor);
        cancel.setText(getString(R.string.app_cancel));
        TextView ok = (TextView) window.findViewById(R.id.tv_cancle_paotui);
        ok.setText(getString(R.string.app_ok));
        ok.setTextColor(Color.parseColor(color));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Submits with order_ctrol_code and orderid, which message 6 has already set.
                orderOperation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //提交订单操作（newordercontrol）
    private void orderOperation() {
        // doname carries the operation code, and orderid plus the credentials identify the order
        // and the user.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&version=" + MyApp.Codeversion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                message.what = ORDER_OPERATION;
                try {
                    JSONObject json = new JSONObject(str);
                    // Only an error value of true puts the server's msg in obj; any other reply
                    // leaves obj null, which the handler reports as success using the operation
                    // title.
                    if (json.getString("error").equals("true")) {
                        message.obj = json.get("msg");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the network toast and skips the reload that
                    // ORDER_OPERATION would do.
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    private void operationAlert(String noticeStr, String title) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // Clears these flags and asks for a visible soft keyboard, so the dialog's window can take
        // focus and input.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.ali_orderitem5);
        tv_cancle_paotui = (TextView) window.findViewById(R.id.tv_cancle_paotui);
        tv_waitfor = (TextView) window.findViewById(R.id.tv_waitfor);
        tv_notice_paotui = (TextView) window.findViewById(R.id.tv_notice_paotui);
        tv_notice_paotui.setText(noticeStr);
        // Unlike controlAlert, the right-hand button shows the action title and opens
        // RefundActivity rather than sending a server request.
        tv_cancle_paotui.setText(title);
        tv_cancle_paotui.setTextColor(Color.parseColor(color));
        tv_cancle_paotui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("orderid", orderid);
                // allcost comes from the msgBean field that the row click set.
                intent.putExtra("allcost", msgBean.getAllcost());
                intent.setClass(context, RefundActivity.class);
                context.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        tv_waitfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Renders the rows of dataLists; count and items are read from the outer list, so setData
     * mainly triggers notifyDataSetChanged.
     */
    private class MyPaoTuiAdpater extends BaseAdapter {
        private List<PaoTuiBean.MsgBean> dataList;

        public void setData(List<PaoTuiBean.MsgBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public Object getItem(int position) {
            return dataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used, and every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches views only for a new row; recycled rows reuse the ViewHolder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PaoTuiOrderActivity.this).inflate(R.layout.paotui_item, null);
                holder.tv_mais = (TextView) convertView.findViewById(R.id.tv_mais);
                holder.tv_leixing = (TextView) convertView.findViewById(R.id.tv_leixing);
                holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
                holder.tv_xiadan_time = (TextView) convertView.findViewById(R.id.tv_xiadan_time);
                holder.tv_address_quhuo = (TextView) convertView.findViewById(R.id.tv_address_quhuo);
                holder.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
                holder.tv_phones = (TextView) convertView.findViewById(R.id.tv_phones);
                holder.tv_shouhuo_address = (TextView) convertView.findViewById(R.id.tv_shouhuo_address);
                holder.tv_shouhuo_name = (TextView) convertView.findViewById(R.id.tv_shouhuo_name);
                holder.tv_shouhuo_phones = (TextView) convertView.findViewById(R.id.tv_shouhuo_phones);

                holder.myfl_operation_paotui = (MyFlowLayout) convertView.findViewById(R.id.myfl_operation_paotui);
                holder.ll_contnents = (LinearLayout) convertView.findViewById(R.id.ll_contnents);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // paotuitype 1 shows the pickup contact block with the shop name and phone; any other
            // type hides it and uses the help_me_buy label.
            if (dataLists.get(position).getPaotuitype().equals("1")) {
                holder.ll_contnents.setVisibility(View.VISIBLE);
                holder.tv_mais.setText(getString(R.string.help_me_send));
                holder.tv_names.setText(dataLists.get(position).getShopname());
                holder.tv_phones.setText(dataLists.get(position).getShopphone());
            } else {
                holder.ll_contnents.setVisibility(View.GONE);
                holder.tv_mais.setText(getString(R.string.help_me_buy));
            }
            holder.tv_leixing.setText(dataLists.get(position).getContent());
            holder.tv_zhuangtai.setText(dataLists.get(position).getOrderwuliustatus());
            // The status text uses the inherited theme color.
            holder.tv_zhuangtai.setTextColor(Color.parseColor(color));
            holder.tv_xiadan_time.setText(dataLists.get(position).getAddtime());
            holder.tv_address_quhuo.setText(dataLists.get(position).getShopaddress());
            holder.tv_shouhuo_address.setText(dataLists.get(position).getBuyeraddress());
            holder.tv_shouhuo_name.setText(dataLists.get(position).getBuyername());
            holder.tv_shouhuo_phones.setText(dataLists.get(position).getBuyerphone());
            // Also sets the activity's msgBean field to this row every time a row is bound.
            msgBean = dataLists.get(position);
            List<PaoTuiBean.MsgBean.BtnarrBean> buton = msgBean.getBtnarr();
            // Recycled rows still hold the previous order's buttons, so they are removed before
            // one button is added per btnarr entry.
            holder.myfl_operation_paotui.removeAllViews();
            for (int i = 0; i < buton.size(); i++) {
                initFlowLayoutView(holder.myfl_operation_paotui, buton.get(i), msgBean);
            }

            return convertView;
        }
    }

    /**
     * Holds the views found once per inflated row so that getView can skip findViewById when a row
     * is reused.
     */
    class ViewHolder {
        private TextView tv_mais;
        private TextView tv_leixing;
        private TextView tv_zhuangtai;
        private TextView tv_xiadan_time;
        private TextView tv_address_quhuo;
        private TextView tv_names;
        private TextView tv_phones;
        private TextView tv_shouhuo_address;
        private TextView tv_shouhuo_name;
        private TextView tv_shouhuo_phones;
        private MyFlowLayout myfl_operation_paotui;
        private LinearLayout ll_contnents;
    }
}
