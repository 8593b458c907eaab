/*
 * Shows the refund record of one order and lets the user act on it. Each time the screen resumes,
 * a worker thread fetches the drawbacklog data for the order id from the intent and parses its msg
 * object into msgBean. The thread then sends a message code to a Handler, which fills the status,
 * account and amount, builds one button per botton entry and one StepRefundView per log entry. A
 * button either opens a confirm dialog whose OK calls the cancelrefund endpoint, or opens
 * RefundActivity. After a cancel succeeds, the dialog closes and the data is loaded again.
 */
package com.lorbetec.order;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RefundInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.R;
import com.google.gson.Gson;

import myapp.Util;

import myview.StepRefundView;

import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;

/**
 *  退款信息
 */
public class RefundInformationActivity extends BaseActivity {
    private Context context;

    private View top ;

    private  TextView moneyTv, accountTv, statusTv;
    private LinearLayout bottomLlay, contentLlay;

    private AlertDialog alertDialog;
    private TextView  okTv, cancelTv, noticeTv, contentTv;


    /**
     * Comes from the "orderid" intent extra and is reused in both request URLs and in the extra
     * passed to RefundActivity.
     */
    private String orderId = "";

    /**
     * Starts as an empty bean and is replaced on the worker thread by each successful fetch. The
     * handler reads it only after the CONTENT message, so the views see the parsed data.
     */
    private RefundInformationBean.MsgBean msgBean = new RefundInformationBean.MsgBean();

    /**
     * Message codes sent from the worker threads to handler and switched on in handleMessage.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int REFUND_SUCCESS = 2;
    private static final int NETWORK_ERROR = 4;

    private Message message = new Message();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_information);
        context = this;

        orderId = getIntent().getStringExtra("orderid");

        initView();

        setHeadView();

    }

    private void initView() {

        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));

        moneyTv = (TextView) findViewById(R.id.tv_money);
        accountTv = (TextView) findViewById(R.id.tv_account);
        statusTv = (TextView) findViewById(R.id.tv_status);

        bottomLlay = (LinearLayout) findViewById(R.id.llay_bottom);
        contentLlay = (LinearLayout) findViewById(R.id.llay_content);
    }


    private void setHeadView(){
        setHeaderTitle(top,getString(R.string.details_refunds));
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHttpData();
    }


    /**
     * Builds the drawbacklog URL from fields not declared in this class (the web config, account
     * and encoded password) plus orderId, and runs the request off the main thread. An "error"
     * value of "false" stores the parsed msg and posts CONTENT; any other value posts ERROR with
     * the server's msg. A JSONException, including a missing "error" key, posts NETWORK_ERROR.
     */
    public void getHttpData() {
        final String url = myApp.getWebConfig() +
                "/index.php?ctrl=app&action=drawbacklog&uid=" + account + "&pwd=" + Uri.encode(password)
                + "&datatype=json&orderid=" + orderId ;
        // the logged URL leaves out the password
        Log.e("order---url", myApp.getWebConfig() +
                "/index.php?ctrl=app&action=drawbacklog&uid=" + account
                + "&datatype=json&orderid=" + orderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        msgBean = new Gson().fromJson(msgObject.toString(), RefundInformationBean.MsgBean.class);
                        handler.sendEmptyMessage(CONTENT);
                    }else {
                        Message message = handler.obtainMessage(ERROR);
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Same request-and-reply pattern as getHttpData, against the cancelrefund action. Success
     * carries no data and only posts REFUND_SUCCESS.
     */
    public void getCancelRefund(){
        final String url = myApp.getWebConfig() +
                "/index.php?ctrl=app&action=cancelrefund&uid=" + account + "&pwd=" + Uri.encode(password)
                + "&datatype=json&orderid=" + orderId ;
        // the logged URL leaves out the password
        Log.e("cancel--refund---url", myApp.getWebConfig() +
                "/index.php?ctrl=app&action=cancelrefund&uid=" + account
                + "&datatype=json&orderid=" + orderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(REFUND_SUCCESS);
                    }else {
                        Message message = handler.obtainMessage(ERROR);
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Created while the activity instance is constructed, so it is bound to that thread's looper.
     * The worker threads post here so that every view change happens on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // The server's msg value is shown as its string form.
                    ToastUtil.showToastByThread(context, "" + msg.obj);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case CONTENT:
                    getInformation();
                    break;
                // getCancelRefund is only reached from the OK button of the dialog built in
                // operationAlert, so alertDialog has been set by the time this runs. Fetching
                // again refreshes the status and buttons after the cancel.
                case REFUND_SUCCESS:
                    alertDialog.dismiss();
                    ToastUtil.showToastByThread(context, getString(R.string.refunds_apply_success));
                    getHttpData();

                    break;
            }
            return false;
        }
    });


    @Override
    protected void onRestart() {
        super.onRestart();
        getHttpData();
    }

    /**
     * Rebuilds the whole screen from msgBean. Both containers are cleared first, so repeated
     * fetches replace the old buttons and steps instead of adding more.
     */
    private void getInformation() {
        statusTv.setText(msgBean.getStatus());
        accountTv.setText(msgBean.getAccount());
        moneyTv.setText(msgBean.getCost());

        bottomLlay.removeAllViews();
        for (int i = 0; i < msgBean.getBotton().size(); i++) {
            initFlowLayoutView(bottomLlay, msgBean.getBotton().get(i));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLlay.removeAllViews();
        contentLlay.removeAllViews();
        // Marks the first step as selected and the last as the end. With three entries, index 0
        // gets select=true, end=false; index 1 gets both false; index 2 gets select=false,
        // end=true. A single entry gets both true.
        for (int i = 0; i < msgBean.getDrawbacklog().size(); i++) {

            boolean select,end;
            if (i == 0) {
                select = true;
            } else {
                select = false;
            }
            if (i == msgBean.getDrawbacklog().size() - 1) {
                end = true;
            } else {
                end = false;
            }
            StepRefundView stepView = new StepRefundView(context);

            RefundInformationBean.MsgBean.DrawbacklogBean addBean = msgBean.getDrawbacklog().get(i);

            stepView.setFormat(addBean,select, end, colorName, color);

            contentLlay.addView(stepView, params);
        }
    }

    /**
     * Builds a fresh dialog on each call and keeps it in alertDialog, which the handler later
     * dismisses.
     */
    private void operationAlert() {
        alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown, which would override a content view set earlier. The
        // flags are cleared so the window can take focus and the soft keyboard.
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);


        okTv = (TextView) window.findViewById(R.id.tv_ok);
        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        contentTv = (TextView) window.findViewById(R.id.tv_content);
        noticeTv.setText(getString(R.string.sure_refund));
        okTv.setText(getString(R.string.affirm));
        contentTv.setText(getString(R.string.refund_content));
        contentTv.setVisibility(View.VISIBLE);
        okTv.setTextColor(Color.parseColor(color));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCancelRefund runs only when Util.isFastDoubleClick returns false, so a tap it
                // flags sends no request.
                if (!Util.isFastDoubleClick()) {
                    getCancelRefund();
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

    /**
     * Adds one full-width action button, 36dp high with a 15dp top margin, for a botton entry.
     */
    private void initFlowLayoutView(LinearLayout linearLayout, final RefundInformationBean.MsgBean.BottonBean operation) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(context, 15), 0, 0);

        lp.height = DensityUtil.dip2px(context, 36);
        TextView tv = new TextView(context);
        tv.setText(operation.getText());
        // Styletype "1" gives black text on line2. "2" gives white text on a background picked by
        // colorName ("_green", "_yellow", or line3 for anything else or null). Any other value
        // keeps the TextView's default text color and no background.
        if (operation.getStyletype().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyletype().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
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
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        linearLayout.addView(tv);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dotype "1" asks for confirmation before cancelling the refund. "2" opens
                // RefundActivity with the order id and the current cost under "allcost". Any other
                // value makes the button do nothing.
                if (operation.getDotype().equals("1")) {
                    operationAlert();
                } else if (operation.getDotype().equals("2")) {
                    Intent intent = new Intent();
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("allcost", msgBean.getCost());
                    intent.setClass(context, RefundActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
}
