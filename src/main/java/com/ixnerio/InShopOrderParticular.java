/*
 * Shows one in-shop order's details. onCreate binds the views, colours the header and builds a
 * main-thread Handler, then getHttpData fetches the order JSON on a background thread. On success
 * the worker fills the bean field and posts code 4, so setViewData copies the bean into the
 * TextViews on the UI thread. Codes 1 to 3 raise a Toast instead, for a server error text, an
 * empty msg field or a JSON parse failure. The bean stays null until that fetch succeeds, which is
 * why the shop icon click checks it before opening ShopDishesActivity.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopDishesActivity;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class InShopOrderParticular extends Activity{

	private Context context;
	private MyApp myApp;
	private Handler handler;
	
	/**
	 * Written by the fetch thread and read on the UI thread only after message 4 arrives; it is
	 * null until then.
	 */
	private InShopOrdersBean bean;
	
	private ImageView close,shopicon;
	
	private TextView shopname,order_num,add_time,sfcost,xfcost,huiname,paystyle,paystate;
	
	private String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshoporder_particular);
		context=this;
		myApp =(MyApp) context.getApplicationContext();
		// Passed unchanged into the request URL, so a missing extra is concatenated as the text
		// null in the query.
		orderid = getIntent().getStringExtra("orderid");
		initView();
		// initView has already painted this header from the saved colour, so this step runs after
		// it and overrides that colour with appblue when the app colour setting is "1".
		LinearLayout top = (LinearLayout) findViewById(R.id.top);  
		if(myApp.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the fetch has produced a bean that has a shop id.
				if(bean==null||bean.getShopid()==null){
					return;
				}
				Intent in = new Intent(context,ShopDishesActivity.class);
				in.putExtra("shopid", bean.getShopid());
				startActivity(in);
			}
		});
		// Created on the main thread before getHttpData starts the worker, so the worker has a
		// handler to post to; arg1 selects the outcome.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					String str = (String) msg.obj;
					if(str!=null){
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(context, R.string.http_exception, Toast.LENGTH_LONG).show();
					break;
				case 4:
					setViewData();
					break;

				default:
					break;
				}
			}
		};
		getHttpData(orderid);
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		ImageView im_order = (ImageView) findViewById(R.id.im_order);
		shopname = (TextView) findViewById(R.id.shopname);
		shopicon = (ImageView) findViewById(R.id.shopicon);
		order_num = (TextView) findViewById(R.id.order_num);
		add_time = (TextView) findViewById(R.id.add_time);
		sfcost = (TextView) findViewById(R.id.sfcost);
		xfcost = (TextView) findViewById(R.id.xfcost);
		huiname = (TextView) findViewById(R.id.huiname);
		paystyle = (TextView) findViewById(R.id.paystyle);
		paystate = (TextView) findViewById(R.id.paystate);
		//title颜色
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		// Falls back to #ff6e6e when no colour was saved; a saved value that Color.parseColor
		// cannot read throws IllegalArgumentException here.
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// colorName defaults to the empty string, so only the suffixes _green and _yellow change
		// the order image here.
		if(colorname!=null){
			if(colorname.equals("_green")){
				im_order.setImageResource(R.drawable.order_particular_green);
			}else if(colorname.equals("_yellow")){
				im_order.setImageResource(R.drawable.order_particular_yellow);
			}
		}else{
			im_order.setImageResource(R.drawable.order_particular);
		}
	}

	/**
	 * Runs only from message 4, after the bean has been filled; every field is shown exactly as
	 * the server string.
	 */
	private void setViewData(){
		shopname.setText(bean.getShopname());
		order_num.setText(bean.getDno());
		add_time.setText(bean.getAddtime());
		sfcost.setText(bean.getSjcost());
		xfcost.setText(bean.getXfcost());
		huiname.setText(bean.getHuiname());
		// Any paytype other than "0", for example "1", is shown as online payment; likewise any
		// paystatus other than "1" reads as unpaid.
		if(bean.getPaytype().equals("0")){
			paystyle.setText(getString(R.string.balance_payment));
		}else{
			paystyle.setText(getString(R.string.pay_online));
		}
		if(bean.getPaystatus().equals("1")){
			paystate.setText(getString(R.string.already_pay));
		}else{
			paystate.setText(getString(R.string.no_pay));
		}
		
	}
	/**
	 * Each call starts a new thread, and the request carries only the order id and an empty
	 * areaid; for example orderid 15 gives
	 * .../index.php?ctrl=app&action=getonehuiorder&orderid=15&areaid=&datatype=json.
	 */
	public void getHttpData(final String orderid){

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url;
				SharedPreferences sPreferences = context
						.getSharedPreferences("userInfo", context.MODE_PRIVATE);
				String uid = sPreferences.getString("uid", "");
				String pwd = sPreferences.getString("pass", "");
				url = myApp.getWebConfig()+"/index.php?ctrl=app&action=getonehuiorder&orderid="+orderid+"&areaid="
						+ "&datatype=json";
				Log.e("getinshoporderparticula", url);
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject root = new JSONObject(str);
					// An error flag equal to the string "true" sends the server's msg text as code
					// 1; otherwise a JSON null msg becomes code 2.
					if(root.getString("error").equals("true")){
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = root.getString("msg");
						handler.sendMessage(msg);
					}else{
						if(root.isNull("msg")){
							Message msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}else{
							// getString throws JSONException for any missing key, so an incomplete
							// order ends in the catch with the exception toast and the screen is
							// never updated.
							JSONObject msg = root.getJSONObject("msg");
							bean = new InShopOrdersBean();
							bean.setAddtime(msg.getString("addtime"));
							bean.setDno(msg.getString("dno"));
							bean.setHuiname(msg.getString("huiname"));
							bean.setShopname(msg.getString("shopname"));
							bean.setPaytype(msg.getString("paytype"));
							bean.setSjcost(msg.getString("sjcost"));
							bean.setXfcost(msg.getString("xfcost"));
							bean.setPaystatus(msg.getString("paystatus"));
							bean.setShopid(msg.getString("shopid"));
							Message handmsg1 = new Message();
							handmsg1.arg1 = 4;
							handler.sendMessage(handmsg1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	
	}

}
