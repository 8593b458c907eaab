/*
 * Shows a ranking list from the server's yjranking action, with an optional panel for the current
 * user. getData runs on a background thread and parses the JSON. It stores is_showself and
 * selfinfo in fields and marks the row whose ranking matches selfranking, then sends a Message to
 * handler. The handler, on the main thread, reads those fields to fill or hide the panel and
 * passes the new list to the adapter. Message codes follow arg1: 1 is a server error text, 2 is
 * the list, 3 is a JSON failure.
 */
package com.brasavex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.YongjinBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.YongjinPaimingAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.MLImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

public class YongjinPaimingActivity extends Activity {
	private MyApp m;
	private Context context;
	private ImageView close;
	private YongjinPaimingAdapter adapter;
	/**
	 * Initially the adapter's backing list; each successful reply replaces this reference with a
	 * new list and passes it to adapter.setData.
	 */
	private List<YongjinBean> templists=new ArrayList<YongjinBean>();
	private ListView listview;
	private LinearLayout llself;
	private TextView tvmingci,tvusername,tvyong;
	private MLImageView imguser;
	private ImageLoader imageLoader;
	private LinearLayout activityyongjinpaiming;
	private JSONObject selfinfo;
	private String is_showself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongjin_paiming);
		context=this;
		m=(MyApp) context.getApplicationContext();
		// MyApp.getInstance returns the ImageLoader used for the user's avatar in the self panel.
		imageLoader=m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}
	
	private void initView() {
		activityyongjinpaiming=(LinearLayout) findViewById(R.id.activity_yongjin_paiming);
		llself=(LinearLayout) findViewById(R.id.ll_self);
		tvmingci=(TextView) findViewById(R.id.tv_mingci);
		tvusername=(TextView) findViewById(R.id.tv_username);
		tvyong=(TextView) findViewById(R.id.tv_yong);
		imguser=(MLImageView) findViewById(R.id.img_fx_img);
		close=(ImageView) findViewById(R.id.closebtn);
		listview=(ListView) findViewById(R.id.listview);
		
		adapter=new YongjinPaimingAdapter(context, templists, handler);
		listview.setAdapter(adapter);
		
		RelativeLayout top=(RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = context.getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// The theme colour from the "colors" preferences (default #ff6e6e) paints both the top bar
		// and the root layout.
		activityyongjinpaiming.setBackgroundColor(Color.parseColor(color));
	}
	private void initLin() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private Handler handler=new Handler(){
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String obj;
			switch (msg.arg1) {
			case 1:
				obj = (String) msg.obj;
				Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					// is_showself "0" hides the panel and "1" fills it from selfinfo; any other
					// value leaves its visibility unchanged. A missing selfinfo key stops the
					// remaining fields from filling, but the catch sits before the list update, so
					// the list is still shown.
					if ("0".equals(is_showself)) {
						llself.setVisibility(View.GONE);
					} else if ("1".equals(is_showself)) {
						llself.setVisibility(View.VISIBLE);
						tvmingci.setText(selfinfo.getString("ranking"));
						tvusername.setText(selfinfo.getString("username"));
						tvyong.setText(selfinfo.getString("yjbcost"));
						imageLoader.displayImage(selfinfo.getString("logo"), imguser, MyApp.getDefaultOptions());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The new list replaces the old reference instead of being merged, since the
				// ranking is not paged.
				templists = (List<YongjinBean>) msg.obj;
				adapter.setData(templists);
				break;
			case 3:
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	private void getData() {
		new Thread(){

			@Override
			public void run() {
				super.run();
				SharedPreferences preferences=getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String account=preferences.getString("uid", "");
				String pwd=preferences.getString("pass", "");
				Message msg = new Message();
				String url=m.getWebConfig()+
						"/index.php?ctrl=app&action=yjranking&uid="+account+"&datatype=json";
				// The password is encoded with Uri.encode in the POST body, while uid goes into
				// the URL unencoded.
				String param="&pwd="+Uri.encode(pwd)+"&version="+m.getVersion();
				Log.e("佣金排名-------------", url);
				String str=HttpUtils.doPost(url, param);
				Log.e("佣金排名---str------", str);
				try {
					List<YongjinBean> templists = new ArrayList<YongjinBean>();
					JSONObject json=new JSONObject(str);
					// When "error" is "true", msg is shown as a toast; otherwise msg is an object
					// holding is_showself, selfranking and the list array.
					String error = json.getString("error");
					if(error.equals("true")) {
						String strmsg=json.getString("msg");
						msg.obj = strmsg;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}else {
						JSONObject obj = json.getJSONObject("msg");
						// Written on this worker thread before sendMessage and read by the handler
						// afterwards; selfinfo is only replaced when is_showself is "1".
						is_showself = obj.getString("is_showself");
						String selfranking = obj.getString("selfranking");
						if ("1".equals(is_showself)) {
							selfinfo = obj.getJSONObject("selfinfo");
						}
						JSONArray memberlist = obj.getJSONArray("list");
						for (int i = 0; i < memberlist.length(); i++) {
							YongjinBean bean=new YongjinBean();
							bean.setYjpmuid(memberlist.getJSONObject(i).getString("uid"));
							bean.setYjpmyjbcost(memberlist.getJSONObject(i).getString("yjbcost"));
							bean.setYjpmlogo(memberlist.getJSONObject(i).getString("logo"));
							bean.setYjpmusername(memberlist.getJSONObject(i).getString("username"));
							bean.setYjpmranking(memberlist.getJSONObject(i).getString("ranking"));
							// Exact string match: selfranking "5" flags a row ranked "5" but not
							// "05". Every row with an equal ranking is flagged "1", and all others
							// get "0".
							if (selfranking.equals(bean.getYjpmranking())) {
								bean.setSelfone("1");
							} else {
								bean.setSelfone("0");
							}
							templists.add(bean);
						}
						msg.obj = templists;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}	
				} catch (JSONException e) {
					e.printStackTrace();					
					msg.arg1=3;
					handler.sendMessage(msg);
				}
			}
			
		}.start();
	}
    /**
     * On API 19 and above, sets the translucent status-bar flag, then enables SystemStatusManager
     * tinting with resource 0.
     */
    public void setTranslucentStatus() {
        // 只有在Android4.4及以上版本才可以执行沉浸式状态栏 (即：android:fitsSystemWindows=”true”)
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

}
