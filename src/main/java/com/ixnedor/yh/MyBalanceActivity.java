/*
 * Shows the user's balance and lets them top it up, either by picking or typing an amount and
 * handing it to PayBalanceAcivity, or by redeeming a card number and password with the server.
 * onCreate wires the views and listeners, builds the Handler h, then starts two worker threads.
 * One checks the login and posts what=5; the other loads the recharge tiers and posts arg1 of 20,
 * 1, 3 or 4. Messages go through a switch on msg.what, then two switches on msg.arg1. The fields
 * list, templist, pay_values and flag, plus the tv_stayle text ("1" for amount, "0" for card),
 * link the tier grid, the amount field and the submit button.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ChargeBean;

import data.ChargeAdapter;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

import xlgridview.MyGridView;

/**
 * 我的余额
 */
public class MyBalanceActivity extends Activity{
	private TextView tv_balance ;
    private  RelativeLayout ll_now_adding;
    private TextView btn_balance_particular; //余额明细
    private TextView make_car_adding;//卡密充值
    private LinearLayout ll_total,ll_recharge,ll_card_add ;
    private LinearLayout ll_money,ll_num,ll_pas,ll_balance_add;
    private View line1,line2;//色线
    private ImageView closebtn;
    private TextView tv1;
    private TextView tv_stayle ;//充值方式状态1位金额 0为卡号
    private EditText et_pay_money,et_card_number,et_card_code;//充值金额，卡名卡密
    private TextView total;//充值金额信息
    
	/**
	 * The app-wide activity list from myApp.getActivity(); this activity adds itself in onCreate
	 * and removes itself in onDestroy and before re-running onCreate.
	 */
	private ArrayList<Activity> activityList;
	/**
	 * Set from the intent extra "pay_values" (may be null), then overwritten by tier taps, by the
	 * amount watcher, and by isNotNull while flag is still empty.
	 */
	private String pay_values;//选择的充值金额
	
	private MyApp myApp;//全局通
	private Context context;//上下文
	private LinearLayout ll_mybalance_root;
	private View waitLoginView;
	
	private ContentValues contentValues;
	/**
	 * The helper and db are opened in initData; db is closed in onDestroy and the helper before
	 * the in-place reload in onActivityResult.
	 */
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	/**
	 * Shows either the full list or the six-item templist, depending on the expand toggle.
	 */
	private ChargeAdapter ca;
	MyGridView gridView ;
	private ImageView imgshoworhide;
	
	
	/**
	 * Replaced wholesale on the worker thread in getshopstyle before arg1=20 is posted, so the
	 * adapter only sees the new list once case 20 calls ca.setData.
	 */
	List<ChargeBean> list = new ArrayList<ChargeBean>(); 
	/**
	 * Holds the first six tiers for the collapsed grid; filled in case 20 only when there are more
	 * than six.
	 */
	List<ChargeBean> templist = new ArrayList<ChargeBean>(); 
	private String color;
	private String colorname;
	/**
	 * Stays "" until a tier is tapped or the amount is edited; once "1", isNotNull stops reading
	 * pay_values from the field and skips the empty-amount check.
	 */
	private String flag="";
	private String add_stayle;//充值方式 1 金额 0 卡密
	private Handler h;
	/**
	 * The card-redeem response, written by the worker thread and read in what=4.
	 */
	private String getJsonString;
	/**
	 * card_number and code are filled by isNotNull and sent in the redeem URL.
	 */
	private String card_number;
	private String code;
	private Bundle savedInstanceState;
	 /**
	  * The order of setup matters: setData writes the pay_values read in initData into
	  * et_pay_money, which initView finds. h must exist before islogin and getshopstyle start
	  * threads that post to it.
	  */
	 @Override
	   protected void onCreate(Bundle mysavedInstanceState) {
	      super.onCreate(mysavedInstanceState);
	      setContentView(R.layout.activity_my_balance);
	      Log.e("Activity:",this.getClass().getName().toString());
	  	  myApp=(MyApp)getApplicationContext();
	  	  setTranslucentStatus();

	      activityList = myApp.getActivity();
	      activityList.add(this);
	      initData();
	      initView();
	      setData();
	      RelativeLayout layout = (RelativeLayout)findViewById(R.id.top);
		 
	      onClistener();
	        h =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Pay-by-amount, posted by the submit button once isNotNull has passed.
				case 2:
					// Falls back to the typed amount when no amount came from the intent, a tier
					// or the watcher.
					if(pay_values==null){
						pay_values = et_pay_money.getText().toString().trim();
				    }
					// Only in amount mode does it open PayBalanceAcivity, with an empty order id,
					// paytype "acount", the amount and the current total label.
					if(tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("1")){
						Intent intent = new Intent();
						intent.putExtra("orderid", "");
						intent.putExtra("paytype", "acount");
						intent.putExtra("waitpay_cost", pay_values);
						intent.putExtra("shopname", getString(R.string.account_yue_charge));
						Log.e("pay_values",pay_values);
						intent.putExtra("total", total.getText().toString());
						intent.setClass(MyBalanceActivity.this, PayBalanceAcivity.class);
						startActivityForResult(intent, 10008);	
	    		    }
					break;
				// Card redeem: isNotNull re-reads and validates the card fields. On failure it
				// returns, which skips both arg1 switches; on success it shows a progress dialog
				// and redeems on a worker thread that posts what=4.
				case 3:
					if(isNotNull(tv_stayle.getText().toString().trim())){
						Util.showDialog(context,getString(R.string.comit_data), getString(R.string.in_recharge));
	                    new Thread(new Runnable() {
							@Override
							public void run() {
	                            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
							  	String uid = sharedPreferences.getString("uid", "");
								String pwd = sharedPreferences.getString("pass", "");
								// The password, card number and card code go through encodeParam;
								// uid is inserted as stored.
								String url =myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=exchangcard&datatype=json&uid="+uid+"&pwd="+encodeParam(pwd)+"&card="+encodeParam(card_number)+"&password="+encodeParam(code); 
								getJsonString =HttpConn.getStr(url,myApp);
								h.sendEmptyMessage(4);
						}
	       		    }).start();
						break;
					}
					return;
				case 4:
					// The "error" field must be the string "true" or "false". Any other value
					// shows nothing, and bad JSON or a missing field shows the network-error
					// toast.
					Util.dismisDialog();
					 try {
						 JSONObject js_shoplist  = new JSONObject(getJsonString);
						 if(js_shoplist.getString("error").equals("true")){
							 Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.recharge_failure));//充值失败
					       }
					  	 if(js_shoplist.getString("error").equals("false")){
					  		// On success it clears both card fields and closes the screen.
					  		Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.recharge_success));//充值成功
					  		et_card_number.setText("");
					  		et_card_code.setText("");
					  		finish();
					  		 
					  	 }
					 } catch (JSONException e) {
						e .printStackTrace();
						Toast.makeText(context, getString(R.string.network_link_error), Toast.LENGTH_LONG).show();
					}
				 break;	
				case 5://去登录
					// Posted by gethttpData on "nologin"; request code 100 is what
					// onActivityResult uses to reload.
					Intent intent = new Intent(MyBalanceActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
					break;
				}
				switch (msg.arg1) {
				case 20:
					// Tier results from getshopstyle; these messages have what=0, so the switch
					// above matched nothing.
					ca.setData(list);
					//如果数据大于6条时候只显示6条数据
					if (list.size()<6 || list.size()==6) {
						ll_money.setVisibility(View.VISIBLE);//面值显示
						imgshoworhide.setVisibility(View.GONE);
					}
					else {
						// With more than six tiers it shows the first six collapsed. For example,
						// with 8 tiers templist gets indices 0-5, and the toggle gets tag "0" and
						// the down icon.
						for (int i = 0; i < 6; i++) {
							templist.add(list.get(i));
						}
						ca.setData(templist);
						imgshoworhide.setTag("0");
						ll_money.setVisibility(View.GONE);//面值隐藏
						imgshoworhide.setVisibility(View.VISIBLE);
						imgshoworhide.setBackgroundResource(R.drawable.icon_down);
					}
					// position indexes list even when the adapter shows templist; this works
					// because templist's items are list's first six in the same order.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Clearing the field fires the amount watcher, which calls
							// setCurrent(-1) and rewrites pay_values and ll_total; the lines after
							// it run later and overwrite those values with the tapped tier.
							et_pay_money.setText("");
							ll_total.setVisibility(View.VISIBLE);
							ca.setCurrent(position);
							pay_values = list.get(position).getCharge();
							flag="1";
							total.setText(list.get(position).getName());
						}
					});
				    et_pay_money.addTextChangedListener(new TextWatcher() {
					    @Override
					    public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						Log.e("输入过程中执行该方法", "文字变化");
					    }	
					    @Override
					    public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						    Log.e("输入前确认执行该方法", "开始输入");
					    }
					    @Override
					    public void afterTextChanged(Editable s) {
						    Log.e("---------", "输入结束");	
						    flag ="1";
						    ca.setCurrent(-1);
						   
						    // Appends ".00" so that typed "50" becomes "50.00" and matches only a
						    // charge string written exactly that way.
						    String paymoney = et_pay_money.getText().toString().trim()+".00";
						    for (ChargeBean  o: list) {
							    if (paymoney.equals(o.getCharge())) {
								  total.setText(o.getName());
							    }		     
						    }    
						    double dd = Double.parseDouble(paymoney);
						    // Picks the highest tier whose charge is at most the amount, assuming
						    // list is in ascending charge order. Example with tiers 10, 50, 100:
						    // 70 gives index 1 (tier 50); 150 never breaks and keeps the last
						    // index, 2; 5 gives -1.
						    int count=list.size()-1;// 对应的充值档位下标
						for (int i=0; i < list.size(); i++) {
							    if (Double.parseDouble(list.get(i).getCharge()) == dd) {// 金额正好等于该档位
								     count = i;
								     break;
							     } else if (Double.parseDouble(list.get(i).getCharge()) > dd) {// 金额小于该档位，取前一档
								         count = i - 1;
								    break;
							       }
						    }
						    // A count of -1 (amount below every tier, or an empty list) hides the
						    // tier label. pay_values still takes the amount.
						    if( count>=0  &&  list.size()>0){
						    	 ll_total.setVisibility(View.VISIBLE);
						    	 String name = list.get(count).getName();
								 // A tier whose name contains myApp.getMoneyname() is shown as the
								 // R.string.no_good text instead; this later setText wins over the
								 // exact-match label above.
								 if(name.contains(myApp.getMoneyname())){
									 name = getString(R.string.no_good);
								 }
								 total.setText(name);
								 pay_values =paymoney;
						    }else{
								 ll_total.setVisibility(View.GONE);
								 pay_values =paymoney;
							 }
					    }
					});
						
					break;
				default:
					break;
				}
				// Status results from getshopstyle: 1 is a server error message, 3 means no uid is
				// stored, 4 is a JSON failure. These are arg1 values, unrelated to what=3 and
				// what=4 above.
				switch (msg.arg1) {
				case 1:
					// A server message of "nologin" swaps the page for the login prompt; any other
					// message is shown in a dialog.
					if(msg.obj.toString().equals("nologin")){
						   waitlogin();
					}else{
						    Util.alertdialog(MyBalanceActivity.this, getString(R.string.hint_msg),msg.obj.toString());
					 }
					break;
				case 3:
				     waitlogin();//设置还没有登录的页面
					break;
				case 4:
					 Toast.makeText(context, getString(R.string.network_link_error), Toast.LENGTH_LONG).show();
				    break;
				default:
					break;
				 }}
	        };
	      islogin();//判断是否登录了
	      getshopstyle();
	 }
	 
//是否登录实时性检查
 private void gethttpData(){
		// Runs the collectshop request only to see whether its "msg" is "nologin", then posts
		// what=5 to open the login screen. Other replies and JSON errors are ignored.
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences shareinfo = MyBalanceActivity.this.getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = shareinfo.getString("uid", "");
				String pwd = shareinfo.getString("pass", "");
				String url = myApp.getWebConfig()+"/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
						+ uid + "&pwd=" + encodeParam(pwd);
				//日志中不输出密码
				Log.e("----url", url.substring(0, url.indexOf("&pwd=")));
				String getJsonString = HttpConn.getStr(url,myApp);
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(getJsonString);
					String msg = jsonObject.getString("msg");
					if (msg.equals("nologin")) {
						//去登录页面
						h.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	//判断是否登录了
		private void islogin(){
			  gethttpData();
		}
	    
	    /**
	     * 没登录显示的画面
	     */
	    public void waitlogin() {
			ll_mybalance_root.removeAllViews();
			if (waitLoginView == null) {
				waitLoginView = View.inflate(context, R.layout.item_waitlogin,
						null);
				TextView waitlogin = (TextView) waitLoginView
						.findViewById(R.id.waitlogin);
				waitlogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Intent intent = new Intent(MyBalanceActivity.this,
									LoginActivity.class);
							startActivityForResult(intent, 100);
						}
					}
				});
			}
			ll_mybalance_root.addView(waitLoginView);
		}

	    //登录成功后返回，重新加载页面
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// After a login (request 100, result 1) it rebuilds the screen in place. It closes the
			// helper and removes itself from activityList first, because onCreate opens a new
			// helper and adds this activity again.
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 100 && resultCode == 1) {
				ll_mybalance_root.removeAllViews();
				openHelper.close();
				activityList.remove(this);
				onCreate(savedInstanceState);
			}
	    }
	/**
	 * Opens the readable and then the writable database; only the second handle is kept in db.
	 */
	private void initData(){
		context = this;
		contentValues = new ContentValues(); 
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
		myApp=(MyApp)getApplicationContext();
		pay_values=getIntent().getStringExtra("pay_values");
	}
	/**
	 *初始化View
	 */
	private void initView(){
		// The theme color comes from the "colors" prefs, default "#ff6e6e". Names "_green" and
		// "_yellow" pick matching submit-button backgrounds, and other names leave the layout's
		// own.
		imgshoworhide = (ImageView)findViewById(R.id.img_showorhide);
		ll_mybalance_root = (LinearLayout)findViewById(R.id.ll_mybalance_root);
		gridView = (MyGridView)findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    closebtn = (ImageView)findViewById(R.id.closebtn);
	    tv_balance = (TextView)findViewById(R.id.tv_balance);
        tv1 = (TextView)findViewById(R.id.tv1);
        line1 =findViewById(R.id.line1);
        line2 =findViewById(R.id.line2);
        btn_balance_particular = (TextView)findViewById(R.id.btn_balance_particular);
        make_car_adding = (TextView)findViewById(R.id.make_car_adding);
        ll_now_adding = (RelativeLayout)findViewById(R.id.ll_now_adding1);
        ll_total = (LinearLayout)findViewById(R.id.ll_total);//充值金额信息
        ll_money = (LinearLayout)findViewById(R.id.ll_money);
        ll_num = (LinearLayout)findViewById(R.id.ll_num1);
        ll_pas = (LinearLayout)findViewById(R.id.ll_pas);
        ll_balance_add = (LinearLayout)findViewById(R.id.ll_balance_add);//今日充值
        ll_recharge = (LinearLayout)findViewById(R.id.ll_recharge);//充值金额
        ll_card_add = (LinearLayout)findViewById(R.id.ll_car_add);//卡号密码
        tv_stayle = (TextView)findViewById(R.id.tv_stayle);//充值方式
        total = (TextView)findViewById(R.id.total);
        et_pay_money = (EditText)findViewById(R.id.et_pay_money);
        et_pay_money.setFocusable(true);
	    et_pay_money.setFocusableInTouchMode(true);
	    et_pay_money.requestFocus();
        et_card_number = (EditText)findViewById(R.id.et_card_number);
        et_card_number.setFocusable(true);
        et_card_number.setFocusableInTouchMode(true);
        et_card_number.requestFocus();
        et_card_code = (EditText)findViewById(R.id.et_card_code);
        
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.top);
        SharedPreferences shareinfo = MyBalanceActivity.this.getSharedPreferences("colors", MODE_PRIVATE);
        color = shareinfo.getString("color", "#ff6e6e");
        colorname = shareinfo.getString("colorName", "");
    	layout.setBackgroundColor(Color.parseColor(color));
    	line1.setBackgroundColor(Color.parseColor(color));
    	tv1.setTextColor(Color.parseColor(color));
    	if(colorname!=null){
    		if(colorname.equals("_green")){
    			ll_now_adding.setBackgroundResource(R.drawable.line5_green);
    		}
    	   else if(colorname.equals("_yellow")){
    		   ll_now_adding.setBackgroundResource(R.drawable.line5_orange);
    	   }
    	}else{
    		ll_now_adding.setBackgroundResource(R.drawable.line5);
    	}
    	// Built with list while it is still empty; tiers arrive later through ca.setData.
    	ca = new ChargeAdapter(this, list, color, colorname,myApp);
	    gridView.setAdapter(ca);	
	}
	
	//设置数据
	private void setData() {
		 // Shows the stored "cost" with the currency sign. The amount watcher is attached only in
		 // case 20, so this setText does not trigger it.
		 SharedPreferences shareinfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		 tv_balance.setText(myApp.getMoneysign()+shareinfo.getString("cost", ""));
		 et_pay_money.setText(pay_values);
	}
    
	/**
	 * Each view gets its own mOnclistener, which dispatches on the view id.
	 */
	private void onClistener(){
		closebtn.setOnClickListener(new mOnclistener());//关闭
		make_car_adding.setOnClickListener(new mOnclistener());//卡密充值
		ll_now_adding.setOnClickListener(new mOnclistener());//立即充值按钮
		btn_balance_particular.setOnClickListener(new mOnclistener());//明细余额
		ll_recharge.setOnClickListener(new mOnclistener());//充值金额按钮
		imgshoworhide.setOnClickListener(new mOnclistener());
	}
	
	/**
	 * ll_recharge and make_car_adding switch between amount mode ("1") and card mode ("0") by
	 * toggling the views and writing tv_stayle. img_showorhide expands or collapses the grid.
	 * ll_now_adding1 submits.
	 */
	private class mOnclistener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
	        switch (v.getId()) {
			case R.id.closebtn:
				finish();//关闭
				break;
			case R.id.btn_balance_particular://余额明细
				Intent intent = new Intent(MyBalanceActivity.this,BalanceParticularActivity.class);
				startActivity(intent);
				 break;
			case R.id.ll_recharge://充值金额
				// More than six tiers shows the toggle and hides ll_money; six or fewer shows all
				// of them.
				if(list.size()>6){
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
				}else{
					imgshoworhide.setVisibility(View.GONE);
					ll_money.setVisibility(View.VISIBLE);
				}
			    ll_num.setVisibility(View.GONE);
			    ll_pas.setVisibility(View.GONE);
			    gridView.setVisibility(View.VISIBLE);
			    ll_total.setVisibility(View.VISIBLE);
			    make_car_adding.setTextColor(Color.BLACK);
			    tv1.setTextColor(Color.parseColor(color));
	            line1.setVisibility(View.VISIBLE);
	            line2.setVisibility(View.GONE);
	            tv_stayle.setText("1");
	            // When myApp.getAppcolor() is "1", a fixed color replaces the theme color.
	            if(myApp.getAppcolor().equals("1")){
	            	 tv1.setTextColor(0xff2ac179);
			         line2.setBackgroundResource(R.color.appblue);
	            }
			    break;	
			case R.id.make_car_adding://卡号充值
			        imgshoworhide.setVisibility(View.GONE);
			    	gridView.setVisibility(View.GONE);
			    	ll_total.setVisibility(View.GONE);//充值金额信息隐藏
			    	ll_money.setVisibility(View.GONE);//面值隐藏
			    	ll_num.setVisibility(View.VISIBLE);
		 	        ll_pas.setVisibility(View.VISIBLE);
		 	        ll_card_add.setVisibility(View.VISIBLE);
		            make_car_adding.setTextColor(Color.parseColor(color));
		            line2.setVisibility(View.VISIBLE);
		            line2.setBackgroundColor(Color.parseColor(color));
		            tv1.setTextColor(Color.BLACK);
		            line1.setVisibility(View.GONE);
				    tv_stayle.setText("0");
				    if(myApp.getAppcolor().equals("1")){
				    	 make_car_adding.setTextColor(0xff2ac179);
					     line1.setBackgroundResource(R.color.appblue);
				    }  
			    break;
			case R.id.img_showorhide:
				// Tag "0" means collapsed: expanding shows the full list and the up icon.
				// Otherwise it collapses back to templist.
				if("0".equals(imgshoworhide.getTag())){
					imgshoworhide.setTag("1");
					imgshoworhide.setBackgroundResource(R.drawable.icon_up);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.VISIBLE);
					ca.setData(list);
				}else{
					imgshoworhide.setTag("0");
					imgshoworhide.setBackgroundResource(R.drawable.icon_down);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
					ca.setData(templist);
				}
				
				break;
			case R.id.ll_now_adding1://立即充值
				 // Strips "%" and spaces from the mode text. isNotNull validates and fills
				 // pay_values, card_number and code, then posts what=2 for amount mode or what=3
				 // for card mode.
				 add_stayle = tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "");
			     boolean falg =  isNotNull(add_stayle);
			     if(falg){
			    	 //余额充值
					 if(add_stayle.equals("1")){
						 h.sendEmptyMessage(2);
		    		 }
					 //卡号充值
					 if(add_stayle.equals("0")){
				    	  h.sendEmptyMessage(3);
		    		 }
			    }
				break;
			default:
				break;
			}
		}
	}
    
    /**
     * URL-encodes a query value as UTF-8. UTF-8 is always supported, so the fallback of returning
     * the raw value is not expected to run.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return value;
    	}
    }

    //判断有没有选择充值金额和流水号
    private boolean isNotNull(String add_stayle) {
    	// Card number and code are always re-read, with "%" and spaces removed. It alerts and
    	// returns false for: an empty amount in mode "1" while flag is ""; an empty card number in
    	// mode "0"; or an empty code in mode "0". Any other mode string returns true.
    	boolean isnotnull = true;
		if(flag.equals("")){
		   pay_values= et_pay_money.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		}
		card_number = et_card_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		code = et_card_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if (add_stayle.equals("1") && "".equals(pay_values)&& flag.equals("")) {
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.money_not_null));//充值金额不能为空
			isnotnull = false;
		} else {
			if (add_stayle.equals("0")) {
				if (card_number.equals("")) {
					Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.card_num_not_null));//卡号不能为空
					isnotnull = false;
				} else {
					if (code.equals("")) {
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_not_null));//密码不能为空
						isnotnull = false;
					}

				}
			}
		}
		return isnotnull;
    }

   @Override
   protected void onStart() {
	         super.onStart();
	         h.sendEmptyMessage(1);
   }
  
  /**
   * Closes db and drops this activity from the app-wide list.
   */
  @Override
   protected void onDestroy() {
	  super.onDestroy();	     
	  db.close();
	  myApp.getActivity().remove(this);
}
    
	/**
	 * On a worker thread it posts arg1=3 if no uid is stored. Otherwise it requests memcard: error
	 * "true" posts the server message with arg1=1. Anything else maps msg.rechargelist entries
	 * (cost, totalsendcost, juanname) into a new list and posts arg1=20; JSON failures post
	 * arg1=4.
	 */
	private void getshopstyle() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sharperfers = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String account = sharperfers.getString("uid", "");
				String pwd = sharperfers.getString("pass", "");
				Message msg = new Message();
				if (account != null && !account.equals("")) {
					String url =myApp.getWebConfig()+"/index.php?ctrl=app&action=memcard&uid="
							+ account + "&pwd=" + encodeParam(pwd) + "&datatype=json";
					//日志中不输出密码
					Mylog.d("ShopyushowACtivity", "checklogin()　" + url.substring(0, url.indexOf("&pwd=")));
					String getJsonString = HttpConn.getStr(url,myApp);
					try {
						JSONObject js_shoplist = new JSONObject(getJsonString);
						if (js_shoplist.getString("error").equals("true")) {
							msg.obj = js_shoplist.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							JSONObject jsmsg = js_shoplist.getJSONObject("msg");
							JSONArray addarray = jsmsg.getJSONArray("rechargelist");
							// A new list is assigned rather than cleared, so the adapter keeps the
							// old one until case 20 calls setData.
							list = new ArrayList<ChargeBean>();
							for (int a = 0; a < addarray.length(); a++) {
								ChargeBean map = new ChargeBean();
								map.setCharge(addarray.getJSONObject(a).getString("cost"));
								map.setSend(addarray.getJSONObject(a).getString("totalsendcost"));
								map.setName(addarray.getJSONObject(a).getString("juanname"));
								list.add(map);
							}
							msg.arg1 = 20;
							h.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = 4;
						h.sendMessage(msg);

					}
				} else {
					msg.arg1 = 3;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();

	}
	//根据指定的索引来返回该索引对应的View
	public View getViewByPosition(int pos, GridView listView) {
		//那么要注意：我们不能只通过两个参数来确定返回的View是哪一个。
		//返回的View的类型是由该ListView的adapter的另一个函数 public View
		//getView(int position, View convertView, ViewGroup parent)所定义的了
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		// Visible children cover positions first..first+childCount-1. With first visible 4 and 6
		// children that range is 4..9, and pos 7 returns child 3; a position outside it gets a
		// fresh view from the adapter, not attached to the grid.
		final int lastListItemPosition = firstListItemPosition
		+ listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
		return listView.getAdapter().getView(pos, null, listView);
		} else {
		final int childIndex = pos - firstListItemPosition;
		return listView.getChildAt(childIndex);
		} } 
    /**
     * On API 19 and above it sets the translucent-status flag, then enables SystemStatusManager
     * tinting with resource 0.
     */
    public void setTranslucentStatus() {
    			if (Build.VERSION.SDK_INT >= 19) {
    			//透明状态栏
    				  Window win = getWindow();
    				  WindowManager.LayoutParams winParams = win.getAttributes();
    				  winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    				  win.setAttributes(winParams);
    				}
    			//显示自定义状态栏颜色
    			SystemStatusManager tintManager = new SystemStatusManager(this);
    			tintManager.setStatusBarTintEnabled(true);
    			tintManager.setStatusBarTintResource(0);
    			} 
}
