/*
 * Runs the payment screen for one order. It fetches the payment options for the order id, pay type
 * and cost passed in the Intent, shows only the methods the server marks as supported, lets the
 * user choose one and starts that payment. Background threads do all HTTP and pay-SDK work and
 * report back by posting Messages; their arg1 picks a branch in the Handler built in onCreate,
 * which also receives the countdown expiry. onCreate must run first, because it reads the Intent
 * extras and theme colour that initView, getpaydata and the click listeners rely on. Several
 * payment outcomes end the page with result 1, while closing it or pressing back gives
 * RESULT_CANCELED.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodBean;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorbetec.aplipay.AplipayConfig;
import com.lorbetec.aplipay.PayResult;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/***
 * 
 * 订单支付页面
 * 
 */
@SuppressLint("HandlerLeak")
public class PayBalanceAcivity extends Activity {
	private LinearLayout alipaylay,weixinpaylay,acoutpaylay,ll,ll_ll;// 支付方式
	private ImageView closebtn,alipay_choose_icon,weixin_choose_icon,acount_choose_icon;// 关闭按钮
	private TextView tv_sure_pay,tvseeorder,tvgorecharge;// 确定支付
	/**
	 * List returned by m.getActivity(); this page adds itself in onCreate and removes itself in
	 * onDestroy.
	 */
	private ArrayList<Activity> activities;// 存放页面
	private Context context;// 上下对象
	private TextView tv_acount_cost,tvcost,tvsurepaycost,tv_fuhao;//待支付的金额   账户可用余额
	private TextView tv_type;// 余额抵扣或待支付的字样
	private String shopname = "";// 商户的名字
	private String shopid = "";// 店铺的id
	/**
	 * Amount due as text. initdata replaces it with "allcost", and gotopay parses it as a double
	 * before a balance payment.
	 */
	private String needpaycost = "0";// 待支付的金额
	/**
	 * Balance as text, taken from the "plate" section's "acountcost" and compared with needpaycost
	 * before paying from the balance.
	 */
	private String accountcost = "0";// 账户余额
	private MyApp m;
	private String colorname;//主题颜色名称
	public static final int aplipay_flag=99;//支付宝支付标识
	/**
	 * The Handler's literal case 100 matches this flag, so balance-pay replies reach acoutpayback.
	 */
	public static final int acoutpay_flag=100;//余额支付标识
	String color;//主题颜色
	IWXAPI api;
	/**
	 * Countdown length in seconds as text. Handler branch 3 overwrites it with the server's
	 * "limitedtime".
	 */
	private String limitedtime = "1";
	/**
	 * The server's alipay section, which supplies the keys and order fields used to build the pay
	 * string.
	 */
	private JSONObject taodata;// 阿里支付接口  中的数据
	private JSONObject weixindata,acountdata;// 微信、账户余额接口数据
	/**
	 * Empty until initdata picks a default, then "alipay", "weixinpay" or "acountpay"; gotopay
	 * dispatches on this value.
	 */
	private String choice_pay_name;// 选中的支付方式名称
	private String ordertype;//订单类型 外卖，快餐，自提
	/**
	 * Order detail fields are filled by getHttpData's worker thread and read by
	 * initWindowForOrderInfo after branch 4.
	 */
	private String shopname1,shopaddress,content,buyername,buyerphone,buyeraddress,order_id,paytype;
	/**
	 * goodlists also serves as the lock for both lists, because a worker thread refills them while
	 * the UI thread clears and renders them.
	 */
	private List<GoodBean> goodlists= new ArrayList<GoodBean>();
	private List<GoodBean> otherlists= new ArrayList<GoodBean>();
	/**
	 * Cost sent in the pay-data and balance-pay URLs. It starts as the Intent value and is later
	 * overwritten with "allcost" by initdata.
	 */
	private String waitpay_cost;
	/**
	 * Holds whichever popup was shown last, either the success popup or the order-info popup.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Number of onResume calls: 1 after the first display, higher once the user comes back from
	 * another screen or app.
	 */
	private int startpage=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_balance_add);
		m = (MyApp) getApplicationContext();
		// Theme colour and name come from the "colors" preferences. "#ff6e6e" is used when no
		// colour is stored, and colorname falls back to an empty string.
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color=preference.getString("color", "#ff6e6e");
		colorname=preference.getString("colorName", "");
		setTranslucentStatus();
		activities = m.getActivity();
		activities.add(this);
		context = this;
		// Extras are read before initView, because initView uses shopname to decide whether the
		// see-order link shows.
		Intent intent=getIntent();
		order_id=intent.getStringExtra("orderid");
		shopname=intent.getStringExtra("shopname");
		shopid=intent.getStringExtra("shopid");
		paytype=intent.getStringExtra("paytype");
		waitpay_cost=intent.getStringExtra("waitpay_cost");
		initView();
		onClickListener();
		choice_pay_name="";
		final LinearLayout layout = (LinearLayout) findViewById(R.id.top);
		// The handler runs on the thread that created it, here the UI thread, so every worker
		// thread routes its view updates through it.
		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {

				// Server error reply. A message equal to "nologin" is replaced by the localised
				// not-logged-in text; any other message is shown as sent.
				case 1:
					if (msg.obj.toString().equals("nologin")) {
						Util.alertdialog(context, getString(R.string.hint_msg),
								getString(R.string.no_login));
					} else {
						Util.alertdialog(context, getString(R.string.hint_msg),
								msg.obj.toString());
					}
					break;

				// Empty or unparseable reply. Any msg.obj set by the sender is ignored here.
				case 2:
					Util.alertdialog(context, getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;

				case 3:
					Mylog.d("PayBalanceACtivity", "重新加载数据");

					
					// Branch 3 carries the "msg" text of the pay-data reply. initdata fills the
					// views, then the same text is parsed again to read the countdown.
					initdata(msg.obj.toString());
						try {
                        	String s=msg.obj.toString();
                        	JSONObject obj=new JSONObject(s);
                        	limitedtime = obj.getString("limitedtime");
                        	// Example: a "limitedtime" of "900" gives 900. The task first runs
                        	// after 1 s and then every second, so it reaches 0 and posts branch
                        	// 1000 after about 900 s. A missing key or a non-numeric value falls
                        	// into the empty catch, and no countdown starts.
                        	daojishi = Integer.parseInt(limitedtime);
                        	task = new TimerTask() {
								@Override
								public void run() {
									daojishi--;
									Log.e("倒计时秒数",daojishi+"    99999");
									if(daojishi==0){
										Message msg = new Message();
										msg.arg1 = 1000;
										h.sendMessage(msg);
									}
									
								}
                            };
                            timer.schedule(task, 1000, 1000);
                            
						} catch (Exception e) {
						}
						break;
				// getHttpData has loaded the order details, so they are shown in a popup.
				case 4 :
					initWindowForOrderInfo();
					break;
				// Clears this shop's locally stored data and ends the page with result 1.
				case 88:
					// 删除该店铺的本地数据
                    DBUtil.deleteDataFormShopId(context, shopid);
					Intent intent88 =new Intent();
	                setResult(1, intent88);
					finish();

					break;
				// Shows a payment-failure dialog whose OK button finishes the page.
				case 89:
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getString(R.string.hint));
					builder.setMessage(getString(R.string.weiixn_pay_fail));
					builder.setPositiveButton(getString(R.string.app_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});

					builder.show();
					break;
			     // Handles the string that PayTask.pay returned on the worker thread in gotopay.
			     // "9000" clears local shop data, shows a success toast and finishes with result
			     // 1. "8000" only shows a toast and keeps the page open. Any other status shows a
			     // failure toast and finishes with result 1.
			     case aplipay_flag:
						PayResult payResult = new PayResult((String) msg.obj);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
						
						    DBUtil.deleteDataFormShopId(context, shopid);
						    
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
							Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
							Intent intent1 =new Intent();
			                setResult(1, intent1);
			                finish();
						} else {
							// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
							if (TextUtils.equals(resultStatus, "8000")) {
								Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_result_confirm),
										Toast.LENGTH_SHORT).show();
							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
								 Intent intent2 =new Intent();
					                setResult(1, intent2);
				                finish();
								
							}
						}
						break;
			     case 100:
			    		acoutpayback(msg.obj.toString());
			    	 break;
				// The countdown hit zero. The page warns that the order may be closed and finishes
				// without setting a result.
				case 1000:
					Toast.makeText(context, "下单后15分钟未支付该订单，订单可能关闭,请重新下单", Toast.LENGTH_LONG).show();
					finish();
					break;
				default:
					break;
				}
			}
		};
		// Worker threads post to the instance field handler. h is static, shared by every instance
		// and reachable from outside this class.
		handler = h;
		// The pay-data request starts only after both handlers exist, because its reply is posted
		// to handler.
		getpaydata();
	}
	//支付剩余时间
	    private int daojishi = 0;
		TimerTask task = null;
		/**
		 * One Timer per page, cancelled in onDestroy; cancelling it stops every task scheduled on
		 * it.
		 */
		private Timer timer = new Timer();
		
	   
	    /**
	     * Same countdown as branch 3, except the first decrement runs immediately instead of after
	     * one second. Both versions post arg1 1000 through h when the count reaches 0.
	     */
	    private void  timerTask(){
	    	TimerTask task = new TimerTask(){
        	 
             public void run() {
             	daojishi--;
             	if(daojishi==0){
             		Message m = new Message();
             		m.arg1 = 1000;
             		h.sendMessage(m);
             	}
                     Log.e("倒计时秒数",daojishi+"    99999");
             	
             }
 	}; 
 	timer.schedule(task, 0, 1000);
	    }
	    @Override
		protected void onDestroy() {
			super.onDestroy();
			 // Cancelling stops the countdown, so it can no longer post 1000 to a finished page.
			 if (timer != null) {

                 timer.cancel();

             }
			m.getActivity().remove(this);
			// Drops pending messages, then swaps in plain Handlers whose default handleMessage
			// does nothing, so replies from worker threads still running are discarded instead of
			// touching this destroyed page. h is replaced only if it still points to this page's
			// handler, because a newer instance may already have reset the static field.
			handler.removeCallbacksAndMessages(null);
			if (h == handler) {
				h = new Handler();
			}
			handler = new Handler();
		}

	/**
	 * Becomes non-empty after the first tap on the pay button. Together with startpage, it turns
	 * later taps into opening the order details.
	 */
	private String payflag="";
	public static Handler h;
	/**
	 * volatile because worker threads read it when posting replies, while onDestroy replaces it on
	 * the UI thread.
	 */
	private volatile Handler handler;
	/**
	 * 
	 * 初始化控件
	 * 
	 */
	private void initView() {
		tvseeorder=(TextView) findViewById(R.id.tv_see_order);
		// The see-order link is hidden when the shop name equals either of these two labels.
		if("跑腿订单".equals(shopname) || "账户余额充值".equals(shopname))
			tvseeorder.setVisibility(View.INVISIBLE);
		else
			tvseeorder.setVisibility(View.VISIBLE);
		tvgorecharge=(TextView) findViewById(R.id.tv_go_recharge);
		closebtn = (ImageView)findViewById(R.id.closebtn);
		alipay_choose_icon=(ImageView) findViewById(R.id.alipay_choose_icon);
		acount_choose_icon=(ImageView) findViewById(R.id.acount_choose_icon);
		weixin_choose_icon=(ImageView) findViewById(R.id.weixin_choose_icon);
		alipaylay=(LinearLayout) findViewById(R.id.alipaylay);
        weixinpaylay=(LinearLayout) findViewById(R.id.weixinpaylay);
        acoutpaylay=(LinearLayout) findViewById(R.id.acoutpaylay);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_ll= (LinearLayout) findViewById(R.id.ll_ll);
        tvcost=(TextView) findViewById(R.id.tv_cost);
        tvsurepaycost=(TextView) findViewById(R.id.tv_sure_paycost);
        tv_type=(TextView) findViewById(R.id.tv_type);// 是
		// 账户余额抵扣，还是 总付款
        tv_fuhao = (TextView) findViewById(R.id.tv_fuhao);
        alipaylay.setOnClickListener(new selectOnclistener());
        weixinpaylay.setOnClickListener(new selectOnclistener());
        acoutpaylay.setOnClickListener(new selectOnclistener());
        // One listener class handles method selection, recharge and see-order, dispatching on the
        // view id.
        tvgorecharge.setOnClickListener(new selectOnclistener());
        tvseeorder.setOnClickListener(new selectOnclistener());
        tv_sure_pay=(TextView)findViewById(R.id.tv_sure_pay);
        tv_acount_cost=(TextView)findViewById(R.id.aouct_cost);
       
        tv_fuhao.setText(m.getMoneysign() + "  ");
        tv_type.setText(getString(R.string.need_pay_cost));
        ll.setOnClickListener(new mOnclistener());
      
        // All three methods start hidden; initdata shows only those the server reports as
        // supported.
        alipaylay.setVisibility(View.GONE);//默认都不支持
        weixinpaylay.setVisibility(View.GONE);
        acoutpaylay.setVisibility(View.GONE);
        LinearLayout tv_top=(LinearLayout)findViewById(R.id.top);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is
        // malformed.
        tv_top.setBackgroundColor(Color.parseColor(color));
        ll_ll.setBackgroundColor(Color.parseColor(color));
        ll.setBackgroundColor(Color.parseColor(color));
        tvgorecharge.setTextColor(Color.parseColor(color));
        // The theme name picks the see-order background. Any value other than "_green" or
        // "_yellow", including empty, gets the default.
        if(colorname!=null)
		 {
			    if(colorname.equals("_green"))
			    	tvseeorder.setBackgroundResource(R.drawable.line_see_order_green);
				else if(colorname.equals("_yellow"))
					tvseeorder.setBackgroundResource(R.drawable.line_see_order_orange);
				else
					tvseeorder.setBackgroundResource(R.drawable.line_see_order);
		 }
		else
		{
			tvseeorder.setBackgroundResource(R.drawable.line_see_order);
		}
	}
	 
	/**
	 * 初始化订单数据
	 */
	public void initdata(String results) {
		// Parses the pay-data "msg" object. "allcost" is the amount due, and "alipay", "weixin"
		// and "plate" each carry a "support" flag; only "1" shows that method. A missing key
		// throws JSONException, which is printed, and the views set before that point stay as they
		// are.
		Log.i("返回数据", results);
		try {
			JSONObject json = new JSONObject(results);
			waitpay_cost=json.getString ("allcost");//返回 待支付的总的金额
            taodata=json.getJSONObject("alipay");
            weixindata=json.getJSONObject("weixin");
            acountdata=json.getJSONObject("plate");//账户余额支付
            
            if (taodata.getString("support").equals("1") ) 
            {
            	alipaylay.setVisibility(View.VISIBLE);
            }
            if (acountdata.getString("support").equals("1")  ) {
            	float t1 = Float.valueOf(json.getString("allcost"));
            	float t2 =Float.valueOf(acountdata.getString("acountcost"));
            		acoutpaylay.setVisibility(View.VISIBLE);
            	tv_acount_cost.setText(getString(R.string.balance_kong)+m.getMoneysign()+acountdata.getString("acountcost"));// 账户余额
            }
              // The balance is read even when balance payment is unsupported. If "plate" lacks
              // "acountcost", the exception skips everything below, including the default
              // selection.
              accountcost=acountdata.getString("acountcost");//账户原有的余额
            
            if (weixindata.getString("support").equals("1") ) 
            {
            	weixinpaylay.setVisibility(View.VISIBLE);
            }
            Resources resources = context.getResources();
    		Drawable btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice);
    		// Highlight drawable: the green or yellow variant for those theme names, otherwise the
    		// default.
    		if(colorname!=null)
   		 {
 			    if(colorname.equals("_green"))
 			    	btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice_green);
 				  
 				else if(colorname.equals("_yellow"))
 					btnDrawables2 =  resources.getDrawable(R.drawable.new_default_choice_yellow);
 		    }
    		else
    		{
    			btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice);
    		}
			Drawable btnDrawables = resources.getDrawable(R.drawable.new_default);
			Drawable btnDrawable3 = resources.getDrawable(R.drawable.bluegou);
			//默认的状态
            if(acoutpaylay.getVisibility() == View.VISIBLE){
            	acount_choose_icon.setImageDrawable(btnDrawables2);
			    alipay_choose_icon.setImageDrawable(btnDrawables);
			    weixin_choose_icon.setImageDrawable(btnDrawables);
			    choice_pay_name = "acountpay";
			    // When the app colour setting is "1", the selected icon uses the blue tick
			    // drawable instead.
			    if(m.getAppcolor().equals("1")){
	       			acount_choose_icon.setImageDrawable(btnDrawable3);
	       			}
            }else 
            if(alipaylay.getVisibility() == View.VISIBLE){
            	alipay_choose_icon.setImageDrawable(btnDrawables2);
			    acount_choose_icon.setImageDrawable(btnDrawables);
			    weixin_choose_icon.setImageDrawable(btnDrawables);
			    choice_pay_name = "alipay";
            }else 
            if (weixinpaylay.getVisibility() == View.VISIBLE) {
            	weixin_choose_icon.setImageDrawable(btnDrawables2);
			    acount_choose_icon.setImageDrawable(btnDrawables);
			    alipay_choose_icon.setImageDrawable(btnDrawables);
			    choice_pay_name = "weixinpay";
			    if(m.getAppcolor().equals("1")){
	       			weixin_choose_icon.setImageDrawable(btnDrawable3);
	       			}
            }
            
            // needpaycost takes the same "allcost", which is the value gotopay compares with the
            // balance.
            tvcost.setText(json.getString ("allcost"));//待支付的金额
			needpaycost=json.getString ("allcost");
			Log.d("返回数据", results);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 去支付接口
	 */
	private void gotopay() {
		 // The pay button stays disabled while an attempt runs, so a second tap cannot start
		 // another payment. It is re-enabled by the empty-choice path, the recharge dialog
		 // buttons, a weixin parse failure, acoutpayback and any later method tap.
		 ll.setClickable(false);
			if(choice_pay_name.equals(""))
			{
				Util.alertdialog(context,getString(R.string.msg_get_result),getString(R.string.please_select_pay));
				ll.setClickable(true);
			}
			else
			{
			if(choice_pay_name.equals("alipay"))
			{
	        	String tempstr="";
				AplipayConfig config=new AplipayConfig();
				try {
					// Keys and the notify URL come from the server's alipay section and go to
					// AplipayConfig, which then builds the order string from "wmrid", "paytype"
					// and "allcost".
					String PARTNER=taodata.getString("PARTNER").toString();
					String SELLER=taodata.getString("SELLER").toString();
					String RSA_PRIVATE=taodata.getString("RSA_PRIVATE").toString();
					String RSA_PUBLIC=taodata.getString("RSA_PUBLIC").toString();
					String Notify_Url=taodata.getString("Notify_Url").toString();
					config.setPARTNER(PARTNER, SELLER, RSA_PRIVATE,RSA_PUBLIC,Notify_Url);
					Mylog.d("支付数据",taodata.getString("wmrid").toString()+"-----"+
							taodata.getString("paytype").toString()+"-------"+taodata.getString("allcost").toString());
				tempstr=config.OrderStr(taodata.getString("wmrid").toString(),
						taodata.getString("paytype").toString(), 
						taodata.getString("allcost").toString());
				
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				final String payInfo = tempstr;
				  // The result string is posted to handler as aplipay_flag, so the branch that may
				  // finish the page runs on the UI thread.
				  Runnable payRunnable = new Runnable() {
			            @Override
			            public void run() {
			                // 构造PayTask 对象
			                PayTask alipay = new PayTask(PayBalanceAcivity.this);
			                // 调用支付接口
			                String result = alipay.pay(payInfo, true);
			             
			                Message msg = new Message();
			                msg.arg1 = aplipay_flag;
			                msg.obj = result;
			                handler.sendMessage(msg);
			            }
			        };	        
			        // 必须异步调用
			        Thread payThread = new Thread(payRunnable);
			        payThread.start();
				
				}
			else if(choice_pay_name.equals("weixinpay"))
			{
				
				try {
					// The pay request is built entirely from the server's weixin fields, including
					// the signature. This method handles no reply to sendReq.
					PayReq req = new PayReq();
					req.appId = weixindata.getString("appid");
				
					req.partnerId = weixindata.getString("partnerid");
					req.prepayId = weixindata.getString("prepayid");
					
					
					req.nonceStr = weixindata.getString("noncestr");
					req.timeStamp =weixindata.getString("timestamp");
					req.packageValue = weixindata.getString("package");
					req.sign = weixindata.getString("sign");
					Toast.makeText(this,getString(R.string.payment_being_made), Toast.LENGTH_SHORT).show();
					api = WXAPIFactory.createWXAPI(this, req.appId);
					api.registerApp(req.appId);
					api.sendReq(req);
				} catch (JSONException e) {
					// Only a missing field re-enables the button here; after a successful send it
					// stays disabled.
					ll.setClickable(true);
				}
			}
			else if(choice_pay_name.equals("acountpay"))
			{
				// Example: needpaycost "25.50" and accountcost "20" give 20 < 25.5, so the
				// recharge dialog opens. With accountcost "30", the balance payment is sent
				// directly.
				double needpay = Double.parseDouble(needpaycost);// 待支付的金额
				double acount = Double.parseDouble(accountcost);// 账户余额
				if (acount < needpay) {// 余额不足充值余额
					AlertDialog.Builder buildernormal = new AlertDialog.Builder(context);
					buildernormal.setMessage(getString(R.string.mon_less_recharge));
					buildernormal.setPositiveButton(
							getString(R.string.recharge),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setClass(context, MyBalanceActivity.class);
									startActivity(intent);
									ll.setClickable(true);
								}
							});
					buildernormal.setNegativeButton(getString(R.string.app_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ll.setClickable(true);
									dialog.dismiss();
								}
							});
					// The dialog cannot be cancelled, so one of its two buttons always runs and
					// re-enables the pay button.
					buildernormal.setCancelable(false);
					buildernormal.show();
				} else {// 都抵扣,立即支付
					aouctpay();// 提交账户支付结果
				}
				
			}
			else
			{
				Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.undefined_mode_paymen));
			}
			}
	}

	/**
	 * 查询支付接口信息
	 */
	public boolean getpaydata() {
		// Runs the pay-data request off the UI thread and reports through handler. An error reply
		// sends branch 1 with its "msg", a null "msg" sends 2, and any other reply sends 3 with
		// the "msg" text; an unparseable reply sends 2. The method returns false at once without
		// waiting.
		Thread xinxi = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// 获取SharedPreferences对象
				Context ctx = PayBalanceAcivity.this;
				SharedPreferences preferences = ctx.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				// Only the password is URL-encoded; uid, order id, type and cost are appended as
				// they are.
				String url = m.getWebConfig()+"/index.php?ctrl=app&action=apppaydata&orderid="+order_id+"&type="+paytype+"&cost="+waitpay_cost+"&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json";
				// 日志中隐藏密码
				Mylog.d("PingACtivity", "getShopSource 获取评价列表"+url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				Mylog.d("PayBalanceACtivity", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							msg.obj = json.getString("msg");
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = getString(R.string.data_get_fail);
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			};

			public synchronized void start() {
				super.start();
			};
		};
		xinxi.start();
		return false;
	}

	/**
	 * 提交账户余额支付结果
	 */
	public boolean aouctpay() {
		// Sends the balance payment for the same order id, type and cost, then posts the reply,
		// parsed or not, as acoutpay_flag for acoutpayback.
		Thread xinxi = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// 获取SharedPreferences对象
				Context ctx = PayBalanceAcivity.this;
				SharedPreferences preferences = ctx.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				String url = m.getWebConfig()+"/index.php?ctrl=app&action=appacoutpay&orderid="+order_id+"&type="+paytype+"&cost="+waitpay_cost+"&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json";
				// 日志中隐藏密码
				Mylog.d("PayBalanceActivity", "acoutpay"+url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				
				String str = HttpConn.getStr(url, m);
			
				msg.obj = str;
				msg.arg1 = acoutpay_flag;
				handler.sendMessage(msg);
			};

			public synchronized void start() {
				super.start();
			};
		};
		xinxi.start();
		return false;
	}
	/**
	 *支付结果页面
	 */
	public void acoutpayback(String result){
		// Runs on the UI thread from branch 100.
		Mylog.d("PayBalanceACtivity", result);
		// The pay button is re-enabled before parsing, so every outcome leaves it usable.
		ll.setClickable(true);
		try {
			JSONObject json = new JSONObject(result);
			if(json.getString("error").equals("true")){
				if (json.isNull("msg")) {
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}else{
				// Success needs both an "error" that is not "true" and a non-null "msg"; a success
				// reply without a message is treated as a failure.
				if (json.isNull("msg")) {
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
				} else {
					DBUtil.deleteDataFormShopId(context, shopid);
					initorderbyWindow();
					
					// The success popup stays up for 2000 ms, then it is dismissed and the page
					// finishes with result 1.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mPopupWindow.dismiss();
							Intent intent =new Intent();
			                setResult(1, intent);
							finish();
						}
					}, 2000);
				}
			}
		} catch (JSONException e1) {
			Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 事件监听
	 */
	private void onClickListener() {
		closebtn.setOnClickListener(new mOnclistener());
	}
	
	/**
	 * 支付方式点击事件
	 * 
	 */
	private class selectOnclistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each method tap re-enables the pay button and swaps the icons, so only the chosen
			// method shows the highlight drawable.
			Resources resources = context.getResources();
			Drawable btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice);
			if(colorname!=null)
   		 {
 			    if(colorname.equals("_green"))
 			    	btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice_green);
 				  
 				else if(colorname.equals("_yellow"))
 					btnDrawables2 =  resources.getDrawable(R.drawable.new_default_choice_yellow);
 		    }
    		else
    		{
    			btnDrawables2 = resources.getDrawable(R.drawable.new_default_choice);
    		}
			Drawable btnDrawables = resources.getDrawable(R.drawable.new_default);
			Drawable btnDrawable3 = resources.getDrawable(R.drawable.bluegou);
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_see_order:
				// The reply arrives later as branch 4, which opens the order-info popup.
				getHttpData();
				break;
			case R.id.alipaylay://支付宝
				ll.setClickable(true);
				alipay_choose_icon.setImageDrawable(btnDrawables2);
				acount_choose_icon.setImageDrawable(btnDrawables);
				weixin_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name="alipay";
				break;
			case R.id.weixinpaylay://微信
				ll.setClickable(true);
				weixin_choose_icon.setImageDrawable(btnDrawables2);
				acount_choose_icon.setImageDrawable(btnDrawables);
				alipay_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name="weixinpay";
				 if(m.getAppcolor().equals("1")){
	        			weixin_choose_icon.setImageDrawable(btnDrawable3);
	        			}
				break;
			case R.id.acoutpaylay:
				ll.setClickable(true);
				acount_choose_icon.setImageDrawable(btnDrawables2);
				alipay_choose_icon.setImageDrawable(btnDrawables);
				weixin_choose_icon.setImageDrawable(btnDrawables);
				choice_pay_name="acountpay";
				 if(m.getAppcolor().equals("1")){
	        			acount_choose_icon.setImageDrawable(btnDrawable3);
	        			}
				break;
			case R.id.tv_go_recharge:
				intent = new Intent(context, MyBalanceActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 支付点击事件监听事件
	 */
	private class mOnclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.closebtn: // 关闭页面

				Intent intent88 =new Intent();
                setResult(RESULT_CANCELED, intent88);
				finish();
				break;
			// Example: on first display startpage is 1, so a tap pays and sets payflag. After the
			// user comes back from another screen, startpage is 2, and a further tap opens
			// OrderDetailActivity for this order instead of paying again.
			case R.id.ll:
				if(startpage>1&&!"".equals(payflag)){
					intent =new Intent();
					intent.putExtra("orderid",order_id);
					intent.putExtra("shopname",shopname);
					intent.setClass(context, OrderDetailActivity.class);
					startActivity(intent);
					break;
				}else{
					gotopay();
					payflag="已点击过支付";
				}
				
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press closes the page with RESULT_CANCELED. The method
		// returns false for every key and never calls the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}

		return false;
	}
	
	/***
	   *
	   * 设置状态栏背景状态
	   */
			public void setTranslucentStatus() {
			            // The translucent-status flag is set only on KitKat and later; the tint
			            // manager is enabled on every version, with resource 0.
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			                Window win = getWindow();
			                WindowManager.LayoutParams winParams = win.getAttributes();
			                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			                win.setAttributes(winParams);
			            }
			            SystemStatusManager tintManager = new SystemStatusManager(this);
			          
			                tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(0);
			        }
			
			/**
			 * Shows a full-screen, non-focusable popup from popup_windowfor_pay, centred over the
			 * pay button area. It is kept in mPopupWindow so acoutpayback can dismiss it after the
			 * delay.
			 */
			private void initorderbyWindow() {
		        // 获取LayoutInflater实例
		        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		        // 获取布局文件的View
		        View popupWindow = mLayoutInflater.inflate(
		        		R.layout.popup_windowfor_pay, null);

		        int width = getWindowManager().getDefaultDisplay().getWidth();

		        // 创建一个PopupWindow
		        // 参数1：contentView 指定PopupWindow的内容
		        // 参数2，3：指定PopupWindow的宽度和高度
		     
		        mPopupWindow = new PopupWindow(popupWindow,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		        int height = getWindowManager().getDefaultDisplay().getHeight();
		        width = mPopupWindow.getWidth();
		        height = mPopupWindow.getHeight();

		        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		        mPopupWindow.setOutsideTouchable(false);
		        mPopupWindow.setFocusable(false);
		        // 显示PopupWindow
		        // 指定任意位置v为PopupWindow的锚点View
	            mPopupWindow.showAtLocation(ll, Gravity.CENTER, 0,0);
			
		    }
		
		 
		    /**
		     * Builds the order-info popup from the fields and lists that getHttpData filled; its
		     * close image dismisses it.
		     */
		    private void initWindowForOrderInfo() {
		        // 获取LayoutInflater实例
		        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		        // 获取布局文件的View
		        View popupWindow = mLayoutInflater.inflate(
		        		R.layout.popup_windowfor_orderinfo, null);

		        int width = getWindowManager().getDefaultDisplay().getWidth();

		        // 创建一个PopupWindow
		        // 参数1：contentView 指定PopupWindow的内容
		        // 参数2，3：指定PopupWindow的宽度和高度
		     
		        mPopupWindow = new PopupWindow(popupWindow,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		        int height = getWindowManager().getDefaultDisplay().getHeight();
		        width = mPopupWindow.getWidth();
		        height = mPopupWindow.getHeight();

		        ImageView imgclose=(ImageView) popupWindow.findViewById(R.id.img_close);
		        TextView tvaddr=(TextView) popupWindow.findViewById(R.id.tv_addr);
		        TextView tvname=(TextView) popupWindow.findViewById(R.id.tv_name);
		        TextView tvphone=(TextView) popupWindow.findViewById(R.id.tv_phone);
		        TextView tvshopname=(TextView) popupWindow.findViewById(R.id.tv_shopname);
		        LinearLayout llfoods=(LinearLayout) popupWindow.findViewById(R.id.ll_foods);
		        LinearLayout llcxinfo=(LinearLayout) popupWindow.findViewById(R.id.ll_cxinfo);
		        TextView tv_beizhu=(TextView) popupWindow.findViewById(R.id.tv_beizhu);
		        TextView tv_addr_info=(TextView) popupWindow.findViewById(R.id.tv_addr_info);
		        // For order type "自提", the shop address is shown with the qv_addr_nosign label;
		        // for any other type, the buyer address is shown with the shouhuo_addr label.
		        if("自提".equals(ordertype)){
		        	tvaddr.setText(shopaddress);
		        	tv_addr_info.setText(getString(R.string.qv_addr_nosign));
		        }else{
		        	tvaddr.setText(buyeraddress);
		        	tv_addr_info.setText(getString(R.string.shouhuo_addr));
		        }
		        tvname.setText(buyername);
		        tvphone.setText(buyerphone);
		        tvshopname.setText(shopname1);
		        // An empty note shows the "nothing" string.
		        if("".equals(content)){
		        	tv_beizhu.setText(getString(R.string.nothing));
		        }else{
		        	tv_beizhu.setText(content);
		        }
		        // Locked on goodlists because getHttpData's worker clears and refills both lists
		        // under the same lock.
		        synchronized (goodlists) {
		        llfoods.removeAllViews();//防止view重复添加
		        for(int i=0;i<goodlists.size();i++){
		        	
		        	View orderView =LayoutInflater.from(context).inflate(R.layout.view_order_good_information, null);
		        	TextView goodNameTv =(TextView) orderView.findViewById(R.id.tv_good_name);
		        	TextView goodNumTv =(TextView) orderView.findViewById(R.id.tv_good_num);
		        	TextView goodPriceTv =(TextView) orderView.findViewById(R.id.tv_good_price);
		        	goodNumTv.setVisibility(View.GONE);
		        	goodNameTv.setText(goodlists.get(i).getName());
		        	goodNameTv.setTextColor(Color.parseColor("#808080"));
		        	goodPriceTv.setTextColor(Color.parseColor("#808080"));
		        	goodNameTv.setTextSize(13);
		        	goodPriceTv.setTextSize(13);
		        	// Goods rows show the name and "x" plus the count, so count "2" shows "x2".
		        	// The extra-cost rows below show the name and the cost.
		        	goodPriceTv.setText("x"+goodlists.get(i).getCount());
		        	llfoods.addView(orderView);
		        }
		        llcxinfo.removeAllViews();//防止view重复添加
		        for(int i=0;i<otherlists.size();i++){
		        	
		        	View cxView =LayoutInflater.from(context).inflate(R.layout.view_order_good_information, null);
		        	TextView goodNameTv =(TextView) cxView.findViewById(R.id.tv_good_name);
		        	TextView goodNumTv =(TextView) cxView.findViewById(R.id.tv_good_num);
		        	TextView goodPriceTv =(TextView) cxView.findViewById(R.id.tv_good_price);
		        	goodNumTv.setVisibility(View.GONE);
		        	goodNameTv.setTextColor(Color.parseColor("#808080"));
		        	goodPriceTv.setTextColor(Color.parseColor("#808080"));
		        	goodNameTv.setTextSize(13);
		        	goodPriceTv.setTextSize(13);
		        	goodNameTv.setText(otherlists.get(i).getName());
		        	goodPriceTv.setText(otherlists.get(i).getCost());
		        	llcxinfo.addView(cxView);
		        }
		        }
		        
		        
		        
		        imgclose.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	mPopupWindow.dismiss();
		            }
		        });
		       
		        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		        mPopupWindow.setOutsideTouchable(false);
		        mPopupWindow.setFocusable(false);
		        // 显示PopupWindow
		        // 指定任意位置v为PopupWindow的锚点View
	            mPopupWindow.showAtLocation(ll, Gravity.CENTER, 0,0);
			
		    }
		    
		    
		    //获取订单详情数据
			public void getHttpData(){
				// Both lists are emptied before the request, so a failed request leaves them empty
				// rather than holding the previous order's data.
				synchronized (goodlists) {
				goodlists.clear();
				otherlists.clear();
				}
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				final String url = m.getWebConfig()+"/index.php?ctrl=app&action=lastorderdet&uid="+uid+"&pwd="+Uri.encode(pwd)+"&datatype=json&orderid="+order_id+"&version="+m.getVersion();
				// 日志中隐藏密码
				Log.e("order--information--url", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result =HttpConn.getStr(url, m);
						try {
							JSONObject jsonObject =new JSONObject(result);
							// Only an "error" of "false" counts as success. It fills the detail
							// fields, rebuilds both lists under the lock and posts branch 4. Any
							// other value posts branch 1 with the server's "msg", and a parse
							// failure posts branch 2.
							if(jsonObject.getString("error").equals("false")){
								JSONObject msgObject = jsonObject.getJSONObject("msg");
								shopname1=msgObject.getString("shopname");
								shopaddress=msgObject.getString("shopaddress");
								ordertype=msgObject.getString("ordertype");
								content=msgObject.getString("content");
								buyername=msgObject.getString("buyername");
								buyerphone=msgObject.getString("buyerphone");
								buyeraddress=msgObject.getString("buyeraddress");
								synchronized (goodlists) {
								goodlists.clear();
								otherlists.clear();
								JSONArray goodlist = msgObject.getJSONArray("goodlist");
								for(int i=0;i<goodlist.length();i++){
									GoodBean bean =new GoodBean();
									bean.setCount(goodlist.getJSONObject(i).getString("goodscount"));
									bean.setName(goodlist.getJSONObject(i).getString("zpname"));
									goodlists.add(bean);
								}
								JSONArray othercostlist = msgObject.getJSONArray("othercostlist");
								for(int i=0;i<othercostlist.length();i++){
									GoodBean bean =new GoodBean();
									bean.setCost(othercostlist.getJSONObject(i).getString("goodscost"));
									bean.setName(othercostlist.getJSONObject(i).getString("goodsname"));
									otherlists.add(bean);
								}
								}
								Message msg =new Message();
								msg.arg1=4;
								handler.sendMessage(msg);
								
								
								
							}else{
								Message msg =new Message();
								msg.arg1=1;// 服务器返回错误信息
								// The value may be any JSON type; branch 1 calls toString on it.
								msg.obj=jsonObject.get("msg");
								handler.sendMessage(msg);
							}
							
						} catch (JSONException e) {
							Message msg =new Message();
							msg.arg1=2;//  解析错误
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
			
			@Override
			protected void onResume() {
				super.onResume();
				// Counted here because the pay button treats startpage > 1 as a return to this
				// page.
				startpage++;
				Log.e("进入支付页面的次数",startpage+"   次数");
			}
}
