/*
 * Lets the user report a shop. onCreate reads the shop id and name from the launching Intent.
 * getResource then loads that shop's report types on a background thread into reportBeans and
 * posts arg1 1, and the handler inflates one selectable row per type. Tapping a row makes it the
 * single chosen type. The submit button runs getcommitData to validate the type, description and
 * phone number, and only then does commitData send them on another thread. Server replies and
 * errors come back as arg1 2, which shows a toast and closes the screen.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ReportBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 举报商家页面
 */
public class ReportShop extends Activity {
	private LinearLayout closebtn;//取消按钮
	private Context context;
	private MyApp m;
	private List<Activity> activities;
	private TextView tv_shopname;
	private LinearLayout ll_report;
	private EditText et_report;
	private EditText et_reporter_phone;
	private TextView tv_sure_commit;
	private Handler handler;
	String shopid;
	private List<ReportBean> reportBeans;
	String shopname ="";
	String content = "";
	String phone = "";
	String reprotString = "";
	private String typeContent = "";
	private LinearLayout top;
	/**
	 * choiceimg and choicetext are filled in the same order as reportBeans, so index i in all
	 * three lists refers to the same row.
	 */
	private ArrayList<ImageView> choiceimg;
	private ArrayList<TextView> choicetext;
	String color;
	String colorname;
	public ReportShop() {
		choiceimg =new ArrayList<ImageView>();
		choicetext = new ArrayList<TextView>();
	}

	private void initView() {
		
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		et_report = (EditText) findViewById(R.id.et_report);
		et_reporter_phone = (EditText) findViewById(R.id.et_reporter_phone);
		tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);
		top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		
		// Only "_green" and "_yellow" replace the submit button's background here; any other
		// non-null name keeps the layout's default.
		if (colorname != null) {
			if (colorname.equals("_green")){
				tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_sure_commit
			.setBackgroundResource(R.drawable.line5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_reportshop);
		setTranslucentStatus();
		initData();
		initView();
		
		Intent intent = getIntent();
		// shopid goes into the type request and shopname into the submitted report. If an extra is
		// missing, the field it fills is null.
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("name");
		tv_shopname.setText(shopname);
		closebtn.setFocusable(true);

		closebtn.setFocusableInTouchMode(true);

		closebtn.requestFocus();
		ImageView iv = (ImageView) this.findViewById(R.id.iv);
		// Appcolor "1" overrides the preference colours set in initView with the blue header,
		// button and icon.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tv_sure_commit
			.setBackgroundResource(R.drawable.blueline5);
			iv.setImageResource(R.drawable.blue_report_icon);
		}
		setOncliclister();

		// Created after initData so that reportBeans already exists, and before getResource starts
		// the thread that posts to this handler.
		handler = new Handler() {
			private Boolean isChosen;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Log.e("reportString -------",reportBeans.toString());
					for (int i = 0; i < reportBeans.size(); i++) {
						View view = View.inflate(context, R.layout.item_report,
								null);
						ReportBean bean = reportBeans.get(i);
						ImageView im_choose = (ImageView) view.findViewById(R.id.im_choose);
						TextView is_choose = (TextView) view.findViewById(R.id.is_choose);
						choiceimg.add(im_choose);
						choicetext.add(is_choose);
						TextView tv_reprot = (TextView) view
								.findViewById(R.id.tv_reprot);
						tv_reprot.setText(bean.getReportMessage());
						// The row and its image both take the row index as their id, and the click
						// handler uses it to find the matching entries in the three lists. With
						// three types, for example, the ids are 0, 1 and 2.
						im_choose.setId(i);
						isChosen = true;
						view.setId(i);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								int id = arg0.getId();
								ImageView tempimg =choiceimg.get(id);
								TextView temptext=choicetext.get(id);
								
								temptext.getText().toString();
								ReportBean beans = reportBeans.get(id);
								// 先清除所有选中状态，再选中当前项
								for(int i =0;i<reportBeans.size();i++){
									ReportBean beansb = reportBeans.get(i);
									ImageView tempimgxx =choiceimg.get(i);
									TextView temptextxx=choicetext.get(i);
									tempimgxx.setBackgroundResource(R.drawable.new_default);
									temptextxx.setText("0");
									beansb.setIschoose(0);
								}

								if (colorname != null) {
									if (colorname.equals("_green")){
										tempimg.setBackgroundResource(R.drawable.onpay_green);
									}else if(colorname.equals("_yellow")){
										tempimg.setBackgroundResource(R.drawable.onpay_yellow);
									}else{
										tempimg.setBackgroundResource(R.drawable.new_default_choice);
									}
								} else {
									tempimg.setBackgroundResource(R.drawable.new_default_choice);
								}

								temptext.setText("1");
								beans.setIschoose(1);
							}
						});
						ll_report.addView(view);
					}

					break;
				case 2:
					// Used for server messages, fetch failures and the submit reply alike; each
					// one closes the screen after the toast.
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			}

		};
		getResource();
	}

	/**
	 * @Description: 获取资源
	 * @return: void
	 */
	private void getResource() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url =m.getWebConfig()+"/index.php?ctrl=app&action=shopreport&shopid="+shopid+"&datatype=json";
				String str = HttpConn.getStr(url, m);
				Log.e("jie--==url ===", url+"|||"+str);
				JSONObject jsonsJsonObject;
				try {
					jsonsJsonObject = new JSONObject(str);
					// A reply counts as a failure when error is "true" or msg is null. Only a
					// non-null msg produces a toast, so a failure without msg leaves the list
					// empty and the screen open.
					if (jsonsJsonObject.getString("error").equals("true")
							|| (jsonsJsonObject.isNull("msg"))) {
						if (!jsonsJsonObject.isNull("msg")) {
							Message message = new Message();
							message.arg1 = 2;
							message.obj = jsonsJsonObject.getString("msg");
							handler.sendMessage(message);
						}
					}else{
						JSONObject json = jsonsJsonObject.getJSONObject("msg");
						JSONArray jArray = json.getJSONArray("typelist");
						Log.e("jie--=====", jArray.toString());
						// Beans are added on this worker thread, and the handler reads them only
						// after message 1 arrives.
						for (int i = 0; i<jArray.length();i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							ReportBean bean = new ReportBean();
							bean.setReportMessage(jsonObject.getString("name"));
							reportBeans.add(bean);
						}
						Message message  = new Message();
						message.arg1 = 1;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Message message = new Message();
					// Any JSON problem, including a msg that is not an object or a missing
					// typelist, ends in a retry toast and closes the screen.
					message.arg1 = 2;
					message.obj = getString(R.string.get_data_error_retry);
					handler.sendMessage(message);
				}
				

			}
		}).start();
	}
	
		private class  mOncliclisterner implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// 关闭
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_sure_commit:
				//提交反馈 
				boolean commitData = getcommitData();
				if (commitData) {
					commitData();
				}
				
				break;
			
			
			}
		}

	}
	private void setOncliclister() {
		mOncliclisterner oncliclisterner = new mOncliclisterner();
		closebtn.setOnClickListener(oncliclisterner);
		tv_sure_commit.setOnClickListener(oncliclisterner);
	}
	

	/**
	 * @Description: 校验举报类型、内容和电话，全部有效时返回true
	 * @return: boolean
	 */
	private boolean getcommitData() {
		boolean flag = false;
		typeContent = "";
		// Every bean with ischoose 1 is appended. The row click keeps this to one name, and with
		// nothing chosen typeContent stays empty.
		for (int i = 0; i < reportBeans.size(); i++) {
			ReportBean reportBean = reportBeans.get(i);
			if (reportBean.getIschoose() == 1) {
				typeContent = typeContent+reportBean.getReportMessage();
			}
			
		}
		// Checks stop at the first problem, in the order type, description, phone, and each
		// failure shows its own message. flag becomes true only when all three pass.
		if ("".equals(typeContent)) {
			Toast.makeText(context, getString(R.string.please_choose_type_complaint), Toast.LENGTH_LONG)
			.show();
		}else {
			// Percent signs and spaces are stripped before the empty check. Input such as "% %"
			// therefore counts as empty, and " 138 00%" becomes "13800".
			reprotString = et_report.getText().toString().trim().replaceAll("%", "").replace(" ", "");
			if (reprotString.equals("")) {
				Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.detail_not_null));
			}else {
				phone = et_reporter_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				if (phone.equals("")) {
					Util.alertdialog(context,  getString(R.string.hint_msg),getString(R.string.phopne_num_not_null));
				}else {
					flag = true;
				}
				
			}
			
			
		}
		return flag;
		
	}

	/**
	 * @Description: 提交数据到服务器
	 * @return: void
	 */
	private void commitData() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url;
				try {
					// Each value is URL-encoded as UTF-8 so that spaces and symbols stay inside
					// their own parameter, and a null shopname is sent as the text "null" by
					// String.valueOf. Every Java platform must support UTF-8, so the catch below
					// is not expected to run.
					url = m.getWebConfig()+"/index.php?ctrl=app&action=saveshopreport&typeidContent="+ URLEncoder.encode(typeContent, "UTF-8") +"&shopname="+URLEncoder.encode(String.valueOf(shopname), "UTF-8")+"&content="+URLEncoder.encode(reprotString, "UTF-8")+"&phone="+URLEncoder.encode(phone, "UTF-8")+"&datatype=json";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
					String str = HttpConn.getStr(url, m);
					Log.e("提交数据返回--------",url+"|||"+str);
					try {
						
						JSONObject object = new JSONObject(str);
						// A reply with msg shows that text and closes the screen. A reply without
						// msg, or one that cannot be parsed, leaves the screen open with no
						// notice.
						if(!object.isNull("msg")){
							Message message = new Message();
							message.arg1 = 2;
							message.obj = object.getString("msg");
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}).start();
	}

	/**
	 * @Description: 初始化数据
	 * @return: void
	 */
	private void initData() {
		
		context = this;
		m = (MyApp) this.getApplicationContext();
		activities   =  m.getActivity();
		activities.add(this);
	    reportBeans = new ArrayList<ReportBean>();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that initData added to the application's shared list.
		activities.remove(this);
	}
	// 透明栏
		public void setTranslucentStatus() {

			// 透明栏
			if (Build.VERSION.SDK_INT >= 19) {
				Window win = getWindow();
				WindowManager.LayoutParams winParams = win.getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				win.setAttributes(winParams);
			}
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);
		}

}
