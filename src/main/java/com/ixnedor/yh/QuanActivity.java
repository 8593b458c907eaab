/*
 * Shows the current user's coupons in a vertical list. onCreate builds the view and creates a
 * Handler on the main thread, then calls getShopSource. getShopSource fetches the coupon JSON on a
 * background thread, keeps the raw text in giftliststr and reports the outcome through the
 * handler's arg1 code. Code 3 makes loadgiftdata parse giftliststr and inflate one row per coupon
 * into publayout; the other codes show a result dialog. The handler must exist before
 * getShopSource runs, because the worker thread posts to h.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanActivity extends Activity {

	/**
	 * Container that loadgiftdata empties and then refills with either coupon rows or a no-data
	 * view.
	 */
	private LinearLayout publayout;
	public  Handler h=null;
    MyApp m=null;
	/**
	 * Raw JSON text of the last fetch whose msg was non-null. The worker thread writes it before
	 * posting code 3, and loadgiftdata reads it on the main thread once that message arrives.
	 */
	private String giftliststr="";
	private Context mcontext;//上下文环境
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_quan);
		
		mcontext=this;
		m=(MyApp) this.getApplicationContext();
		initView();

		// Dispatches on the arg1 set by getShopSource: 1 shows the server's error text, 5 reports
		// a parse failure, 2 reports an empty result, and 3 renders the list. Code 6 shows a
		// success dialog and then fetches again.
		h=new  Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1)
				{
				
				case 1:
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), String.valueOf(msg.obj));
					break;
				case 5:
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 2:
					Util.alertdialog(getApplicationContext(), getString(R.string.msg_get_result),getString(R.string.result_null));
					break;
				case 3:	
					loadgiftdata();
				break;
				case 6:
					Util.alertdialog(mcontext, getString(R.string.add_coupons), getString(R.string.data_processing_success));
					getShopSource();
					break;
					
					
				}
				
			}
			
		};
		this.getShopSource();
	}

	private void initView() {
		publayout=(LinearLayout) findViewById(R.id.addresslayout);
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE );
		// The theme colour is stored under the "colors" preferences, falling back to #ff6e6e when
		// none is saved. Color.parseColor throws IllegalArgumentException if the stored string is
		// malformed.
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	/**
	 * 从服务器获取优惠券列表
	 * */
	public boolean getShopSource()
	{
		// Network and parsing run off the main thread, and every outcome is handed back as one
		// Message so that all view work happens in the handler. The method returns false straight
		// away, before the request completes.
		new Thread() {
		      @Override
		      public void run() {
		        super.run();
		        Message m11=new Message();//需要传给主线程的数据的载体
		        		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		        		String uid = preferences.getString("uid", "");
		        		// The password is URL-encoded so that characters such as & or = cannot
		        		// break the query string. The log line below replaces its value with ***
		        		// before printing the URL.
		        		String pwd = Uri.encode(preferences.getString("pass", ""));
		        		String url=m.getWebConfig()+"/index.php?ctrl=app&action=myjuan&uid="+uid+"&pwd="+pwd+"&datatype=json";
		        		Mylog.d("JuanActivity", "getShopSource（）优惠权列表 "+url.replace("&pwd="+pwd+"&", "&pwd=***&"));
		        		String str=HttpConn.getStr(url,m);
		        		try {
							JSONObject json=new JSONObject(str);
							// The server signals failure with the string "true" in error, and msg
							// then carries the text shown to the user.
							if(json.getString("error").equals("true"))
							{
								m11.obj=json.getString("msg");
								m11.arg1=1;
								h.sendMessage(m11);
							}else
							{
								// A non-null msg is treated as data. getJSONObject requires it to
								// be an object; otherwise it throws JSONException, which is
								// reported as code 5.
								if(!json.isNull("msg"))
								{
									giftliststr=str;
									json.getJSONObject("msg");
								
									m11.arg1=3;
									h.sendMessage(m11);
									
								}else
								{
									Util.dismisDialog();
									//数据为空
									m11.arg1=2;
									h.sendMessage(m11);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							m11.arg1=5;
							h.sendMessage(m11);
							
						}		 
		        		
		        		
		      }

		      @Override
		      public synchronized void start() {
		        super.start();
		      }
		    }.start();
		
		return false;
		
	}
 
	/**
	 * 加载数据动态
	 * */
	@SuppressLint("ResourceAsColor")
	public  void loadgiftdata() {
		
		// Clearing first stops repeated loads, such as the one after code 6, from stacking
		// duplicate rows.
		this.publayout.removeAllViews();	
		new ImageLoader(this.mcontext);
		View tempview;
			// Only an empty giftliststr leads to the no-data view here, and it stays empty until a
			// fetch with a non-null msg succeeds.
			if(giftliststr.equals(""))
			{
				
				 tempview = View.inflate(this.mcontext,R.layout.item_nodata, null);
				 LinearLayout ll_kongbai = (LinearLayout) tempview.findViewById(R.id.ll_kongbai);
				 ll_kongbai.setVisibility(View.VISIBLE);
		        publayout.addView(tempview);
		        
			}else
			{
						try {
							JSONObject json=new JSONObject(giftliststr);
							JSONObject msgObject=json.getJSONObject("msg");
							// Rows come only from the disabled array inside msg; if that key is
							// missing, getJSONArray throws and control goes to the catch.
							JSONArray jarray=msgObject.getJSONArray("disabled");
							System.out.println("jarray=========="+jarray.toString());
							for (int i = 0; i < jarray.length(); i++) {
								 tempview = View.inflate(this.mcontext,R.layout.item_juan2, null);
								 ImageView im_juan_icon = (ImageView) tempview.findViewById(R.id.im_juan_icon);//券类型图标
								 TextView tv = (TextView) tempview.findViewById(R.id.tv);//金额符号
								 tv.setText(m.getMoneysign());
								 TextView cost = (TextView) tempview.findViewById(R.id.cost);//券价格
								 jarray.getJSONObject(i).getString("cost");
								 cost.setText(jarray.getJSONObject(i).getString("cost"));
								 TextView endtime = (TextView) tempview.findViewById(R.id.endtime);//有效期
								 endtime.setText(getString(R.string.active_time)+jarray.getJSONObject(i).getString("endtime"));
								 System.out.println("endtime=========="+jarray.getJSONObject(i).getString("endtime"));
								 TextView limitcost = (TextView) tempview.findViewById(R.id.limitcost);//门槛价格
								 limitcost.setText(jarray.getJSONObject(i).getString("limitcost")+getString(R.string.usable));
								 TextView juantitle = (TextView) tempview.findViewById(R.id.juantitle);//优惠券名称
								 juantitle.setText(jarray.getJSONObject(i).getString("name"));
								 LinearLayout juanbttom = (LinearLayout) tempview.findViewById(R.id.juanbttom);//优惠券背景
								 TextView status = (TextView) tempview.findViewById(R.id.statuss);//券的状态
								 // status arrives as a string and is parsed to an int. 0 and 1
								 // both show the not-used label with the layout's default icon and
								 // background. 2 shows the used label with juan_icon, and any
								 // other value, for example 3, shows the expired label with
								 // juan_icon2; both of these switch the background to juan_bg2.
								 int checkshu = Integer.valueOf(jarray.getJSONObject(i).getString("status"));//券状态
								 jarray.getJSONObject(i).getString("id");//券的id
					                 if(checkshu==0)
						                {
						                	
						                	status.setText(getString(R.string.no_use));
						                }else if(checkshu==1)
						                {
						                	
						                	status.setText(getString(R.string.no_use));
						                }else if(checkshu==2){
						                	
						                	status.setText(getString(R.string.already_use));
						                	im_juan_icon.setImageResource(R.drawable.juan_icon);
						                	juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
						                	
						                }else{
						                	
						                	im_juan_icon.setImageResource(R.drawable.juan_icon2);
						                	status.setText(getString(R.string.abate));
						                	juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
						                	
						                }
					                
					                publayout.addView(tempview);
							}
							
						} catch (JSONException e) {
							
							// Rows added before the failing element stay in place, so the no-data
							// view is appended below any coupons already shown.
							e.printStackTrace();
							
							tempview = View.inflate(this.mcontext,R.layout.item_nodata, null);
					        publayout.addView(tempview);
					        
						}
						
			}
        
	}
			}
