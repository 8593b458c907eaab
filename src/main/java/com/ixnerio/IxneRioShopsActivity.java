/*
 * Shows a searchable list of shops fetched from the app's server for the user's location. onCreate
 * builds state and views, then getHttpAllshops loads every shop. The search button calls
 * getHttpShopData with the typed name, and emptying the text box reloads all shops. Each request
 * runs on its own thread, parses the JSON into InShopBean rows and posts a Message whose arg1 code
 * tells the main-thread Handler which toast to show or whether to refill the shopBeans list the
 * adapter reads. The orders link goes to login first when no uid is stored, and a login result of
 * 1 opens the order list.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

public class IxneRioShopsActivity extends Activity {   
	/**
	 * Bottom menu bar, marked as on its "index" entry in initView.
	 */
	private BottomMenu BottomMenu;
	private DBOpenHelper helper;  
	/**
	 * Readable database opened in initData; it and its helper are closed in onDestroy.
	 */
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Application object supplying the URL prefix, latitude, longitude and adcode used in both
	 * request URLs.
	 */
	private MyApp m;
	
	private ImageView closebtn;//返回按钮
	private EditText inshopname;//商家名称
	private TextView search;//搜索按钮
	private TextView tv_inshop_orders;//我的订单
	
	private ListView lvShop;
	/**
	 * Shared by reference with shopAdapter and changed only on the main thread; worker threads
	 * build separate lists and hand them over through the Handler.
	 */
	private List<InShopBean> shopBeans;
	private IxneRioShopsAdapter shopAdapter;
	
	/**
	 * Must exist before any request thread starts, because those threads call h.sendMessage.
	 */
	private Handler h;
	 
	private boolean is_loading=true; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopsearch);
		// Order matters: initData creates shopBeans before initView hands it to the adapter, and
		// the handler is built before getHttpAllshops starts its thread.
		initData();//初始化数据
		initView();//初始化视图
 		 
		setTranslucentStatus();//沉浸状态栏的处理
		setoncliclister();
		sethanderMethod();//处理网络请求返回数据
		getHttpAllshops();
	}
	private void sethanderMethod() {
		// Created on the main thread in onCreate, so handleMessage runs there and may safely touch
		// views and the adapter's list.
		h=new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Codes 1 to 4 come from the all-shops request and 5, 11, 22 and 33 from the name
				// search; each search code also makes the search button focusable again after
				// getHttpShopData disabled it.
				switch (msg.arg1) {
				// The server set error to "true"; msg carries its text, shown only when present.
				case 1:
					String response = (String) msg.obj;
					if (response!=null) {
						Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
					}
					break;
                // No error was reported, but msg was null.
                case 2:
                	Toast.makeText(context, R.string.http_null, Toast.LENGTH_SHORT).show();
                	break;
                // The response could not be read as the expected JSON.
                case 3:
                	Toast.makeText(context, R.string.http_exception, Toast.LENGTH_SHORT).show();
                	break;	
				case 4:
					// The adapter holds the same shopBeans list, so after it is refilled here with
					// the worker thread's rows, notifying is enough to redraw the rows.
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;
				// Search result: the same refill of the shared list as code 4.
				case 5:
					search.setFocusable(true);
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;		
				case 11:
					search.setFocusable(true);
					String response1 = (String) msg.obj;
					if (response1!=null) {
						Toast.makeText(context, response1, Toast.LENGTH_SHORT).show();
					}
					break;
                case 22:
                	search.setFocusable(true);
                	Toast.makeText(context, R.string.http_null, Toast.LENGTH_SHORT).show();
                	break;
                case 33:
                	search.setFocusable(true);
                	Toast.makeText(context, R.string.http_exception, Toast.LENGTH_SHORT).show();
                	break;	
				default:
					break;
				}
			}
		};
	}
	private void initData() {
		context=this;
		m=(MyApp) context.getApplicationContext();
		//初始化数据库
		helper=new DBOpenHelper(context);
		db=helper.getReadableDatabase();
		
		// Has to exist before initView, which passes this same list object to the adapter.
		shopBeans=new ArrayList<InShopBean>();
		
	}
	private void initView() {
		closebtn=(ImageView) findViewById(R.id.closebtn);
		inshopname=(EditText)findViewById(R.id.inshopname);
		tv_inshop_orders=(TextView)findViewById(R.id.tv_inshop_orders);
		search=(TextView) findViewById(R.id.search);
		lvShop=(ListView) findViewById(R.id.lvShop);
		lvShop.setDivider(null);
		BottomMenu=(BottomMenu) findViewById(R.id.BottomMenu);
		BottomMenu.SetOn("index");
		try {
			shopAdapter=new IxneRioShopsAdapter(context, shopBeans);
			lvShop.setAdapter(shopAdapter);
		} catch (Exception e) {
			
		}
		//更换顶部颜色
		RelativeLayout relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		// Theme colour saved under "colors": the header defaults to #ff6e6e when none is stored,
		// and a colorName of "_green" or "_yellow" picks a matching search-button background,
		// while other names keep the layout's own background.
		SharedPreferences preference=getSharedPreferences("colors", MODE_PRIVATE);
		String color=preference.getString("color", "#ff6e6e");
		String colorname=preference.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				search.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				search.setBackgroundResource(R.drawable.line5_orange);
			}

		} else {
			search.setBackgroundResource(R.drawable.line5);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initData.
		db.close();
		helper.close();
	}
	//获取所有店铺
	private void getHttpAllshops() {
		// Emptying the list and notifying first removes old rows at once, so they don't stay on
		// screen while the request runs.
		shopBeans.clear();		 		  	
		shopAdapter.notifyDataSetChanged();
 		//http接口
 	    final String url=m.getWebConfig()+"/index.php?ctrl=app&action=shophuilist&search_input=&areaid=&datatype=json&lat="+m.getLat()+"&lng="+m.getLng()+"&adcode="+m.getAdcode();	
 	    Log.e("获取所有店铺的接口----->>>",url);
 	    
	    //创建多线程
	    new Thread(new Runnable() {
			@Override
			public void run() {
				// The HTTP call runs off the main thread, and results go into a fresh list so
				// shopBeans is only changed by the Handler.
				String str=HttpConn.getStr(url, m);
				List<InShopBean> list=new ArrayList<InShopBean>();
 				try {
					JSONObject jsonObject=new JSONObject(str);
					// The reply is an object with "error" and "msg": error "true" means msg is an
					// error text (code 1); otherwise msg is null (code 2) or an array of shops
					// (code 4).
					if (jsonObject.getString("error").equals("true")) {//请求数据错误
						//发送数据
						Message message=new Message();
						message.arg1=1;
						message.obj=jsonObject.getString("msg");
						h.sendMessage(message);
					}else {//请求数据正确
						if (jsonObject.isNull("msg")) {//数据为空
							Message message=new Message();
							message.arg1=2;
			 				h.sendMessage(message);
						}else {//解析数据成功
			 				JSONArray shoplist =jsonObject.getJSONArray("msg");
			 				// Each shop needs all of these keys plus a nested "shopshui" object
			 				// with "name"; one missing key throws JSONException, drops the whole
			 				// list and sends code 3 instead.
			 				for (int i = 0; i < shoplist.length(); i++) {
				 				InShopBean shopBean=new InShopBean();
				 				JSONObject object=shoplist.getJSONObject(i);
				 				shopBean.setId(object.getString("id"));
				 				shopBean.setShopname(object.getString("shopname"));
				 				shopBean.setShoplogo(object.getString("shoplogo"));
				 				shopBean.setShoptype(object.getString("shoptype"));
				 				shopBean.setIs_open(object.getString("is_open"));
				 				shopBean.setPoint(object.getString("point"));
				 				shopBean.setAddress(object.getString("address"));
				 				shopBean.setDistance(object.getString("juli"));//距离
				 				
				 				//获取商户信息
				 				JSONObject shopuserObject=object.getJSONObject("shopshui");
				 				shopBean.setName(shopuserObject.getString("name"));
				 				list.add(shopBean);
							}
				 			//发送数据
							Message message=new Message();
							message.arg1=4;
							message.obj=list;
			 				h.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//发送数据
					Message message=new Message();
					message.arg1=3;
	 				h.sendMessage(message);
 				}
				
			}
		}).start();
	}
	//通过店铺的名字获取数据
	private void getHttpShopData(String search_key) {
		// Stays unfocusable until the Handler receives code 5, 11, 22 or 33.
		search.setFocusable(false);
		shopBeans.clear();		 		  	
		shopAdapter.notifyDataSetChanged();
 		//http接口
 	    final String url=m.getWebConfig()+"/index.php?ctrl=app&action=shophuilist&search_input="+Uri.encode(search_key)+"&areaid=&datatype=json&lat="+m.getLat()+"&lng="+m.getLng()+"&adcode="+m.getAdcode();	
 	    Log.e("-getHttpS_--------",url);
 	    //创建多线程
	    new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads through WebCache rather than HttpConn, and reports with codes 11, 22, 5
				// and 33 in place of 1, 2, 4 and 3; the parsing is otherwise the same.
				String str=WebCache.getInstance().getValue(url, m);
				List<InShopBean> list=new ArrayList<InShopBean>();
 				try {
					JSONObject jsonObject=new JSONObject(str);
					if (jsonObject.getString("error").equals("true")) {//请求数据错误
						//发送数据
						Message message=new Message();
						message.arg1=11;
						message.obj=jsonObject.getString("msg");
						h.sendMessage(message);
					}else {//请求数据正确
						if (jsonObject.isNull("msg")) {//数据为空
							Message message=new Message();
							message.arg1=22;
			 				h.sendMessage(message);
						}else {//解析数据成功
			 				JSONArray shoplist =jsonObject.getJSONArray("msg");
			 				for (int i = 0; i < shoplist.length(); i++) {
				 				InShopBean shopBean=new InShopBean();
				 				JSONObject object=shoplist.getJSONObject(i);
				 				shopBean.setId(object.getString("id"));
				 				shopBean.setShopname(object.getString("shopname"));
				 				shopBean.setShoplogo(object.getString("shoplogo"));
				 				shopBean.setShoptype(object.getString("shoptype"));
				 				shopBean.setIs_open(object.getString("is_open"));
				 				shopBean.setPoint(object.getString("point"));
				 				shopBean.setAddress(object.getString("address"));
				 				shopBean.setDistance(object.getString("juli"));//距离
				 				
				 				//获取商户信息
				 				JSONObject shopuserObject=object.getJSONObject("shopshui");
				 				shopBean.setName(shopuserObject.getString("name"));
				 				list.add(shopBean);
							}
				 			//发送数据
							Message message=new Message();
							message.arg1=5;
							message.obj=list;
			 				h.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//发送数据
					Message message=new Message();
					message.arg1=33;
	 				h.sendMessage(message);
 				}
				
			}
		}).start();
	}
	/**
	 * All three buttons share one listener class that switches on the view id.
	 */
	private void setoncliclister() {
		closebtn.setOnClickListener(new mOncliclister());
		search.setOnClickListener(new mOncliclister());
		tv_inshop_orders.setOnClickListener(new mOncliclister());
	 	// Row taps are handled by the click listener each row gets in the adapter, so this
	 	// listener does nothing.
	 	lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) { 		
			}
 		});
	 	
	 	inshopname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only an empty or whitespace-only box reloads all shops; typed text is not
				// searched until the button is pressed.
				if (s.toString().trim().equals("")) {
					//获取所有的商家
					getHttpAllshops();
				}
			}
		});
	}
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {  
		// HH is the 24-hour clock, so 15:05:09 formats as 15:05:09.
		// Four spaces separate the date and the time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");  
		String date = sDateFormat.format(new Date());  
		return date;  
	}        
	
	//登录返回后打开订单列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 from the login screen opens the order list; the request code is not
		// checked.
		if (resultCode == 1) {
			Intent intent = new Intent(context,IxneRioOrders.class);
			startActivity(intent);
		}
	}
	
	//点击事件监听
	private class mOncliclister implements View.OnClickListener{

		@Override
		public void onClick(View v) {		
			switch (v.getId()) {
			case R.id.closebtn://关闭
				finish();
				break;
			case R.id.search://搜索按钮
				// The text is trimmed, then every "%" and every space is removed; for example " my
				// shop% " becomes "myshop".
				String search_key=inshopname.getText().toString().trim().replace("%", "").replaceAll(" ", "");
				if (search_key.equals("")) {
					Toast.makeText(context, getString(R.string.please_input_search_shopname), Toast.LENGTH_SHORT).show();
				}else{
					getHttpShopData(search_key);
				}
				break;
			case R.id.tv_inshop_orders://我的订单
				// An empty or absent uid counts as logged out.
				String uid=context.getSharedPreferences("userInfo", Context.MODE_APPEND).getString("uid", "");
				if (uid.equals("")) {//登录
					Intent intent=new Intent(context, LoginActivity.class);
					// Request code 222; the outcome arrives in onActivityResult.
					startActivityForResult(intent, 222);
				}else{//订单列表
					Intent intent=new Intent(context, IxneRioOrders.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}	
	}
	public void setTranslucentStatus() {
		// From API 19 the status bar is made translucent so the layout extends under it, then
		// SystemStatusManager applies its tint with resource id 0.
		if(Build.VERSION.SDK_INT>=19){
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes(); 
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);//通知栏所需颜色
	} 
	
	
	
}
