/*
 * Shows a user agreement page. On creation the activity registers itself in the app's activity
 * list, colors the top bar from a saved value, and fetches the agreement on a background thread.
 * That thread parses the JSON reply and sends a message to the handler built on the UI thread,
 * where arg1 picks the outcome: 1 shows the server's message, 2 reports a data format error, and 3
 * loads the fetched HTML into the WebView. The content field is written by the worker before it
 * sends arg1 3 and is then read by the handler.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled") public class WaiMaiRenAgreementActivity extends Activity implements View.OnClickListener {
	
	public static WaiMaiRenAgreementActivity address = null;
	private LinearLayout closebtn;
	private String areaid = "";


	MyApp m = null; // 定义app对象
	public Handler h = null;
	private Context mcontext;

	private WebView con;
	/**
	 * HTML from the reply's msg.content, held here so the handler can load it after the worker
	 * sends arg1 3.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_waimairenagreement);
		m = (MyApp) getApplicationContext();// 得到MyApp的对象
		 setTranslucentStatus();
		ArrayList<Activity> list = m.getActivity();
		list.add(this);
		mcontext = this;
		// Must run before initLin, which sets a listener on closebtn; closebtn stays null until
		// bindbtn looks it up.
		bindbtn();
		initLin();
		
		//获取app存放顶部栏颜色value
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Falls back to #ff6e6e when no color was saved; Color.parseColor throws
		// IllegalArgumentException on a malformed stored value.
		String color = preference.getString("color", "#ff6e6e");
		preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// 消息处理
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());

					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));

					break;
				case 3:
					con.getSettings().setDefaultTextEncodingName("UTF-8");
					// Renders the HTML string itself rather than fetching a URL, decoding it as
					// UTF-8.
					con.loadDataWithBaseURL(null, content,
							"text/html", "utf-8", null);
					con.setWebViewClient(new WebViewClient());
					con.setBackgroundColor(Color.TRANSPARENT);
					con.getBackground().setAlpha(0);
					break;
				case 4:
					String re = (String)msg.obj;
					Toast.makeText(mcontext, re, Toast.LENGTH_LONG).show();
				}

			}
		};
		// Called only after h exists, because the worker thread sends its results through h.
		getHttpData();
	}

	private void initLin() {
		closebtn.setOnClickListener(this);
	}

	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		con = (WebView) findViewById(R.id.webview);
	}
	

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes this finished page from the app-wide list that onCreate added it to.
		m.getActivity().remove(this);
		super.onDestroy();
	}

	private void getHttpData() { 
		new Thread() {

			public synchronized void start() {
				super.start();
			};

			public void run() {
				super.run();
				SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				settings.getString("uid", "");
				settings.getString("pass", "");
				Message msg = new Message();

				// 完整URL
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getonesingle&type=userxieyi&datatype=json";

				String str = HttpConn.getStr(url, m);

				Mylog.d("外卖人用户隐私协议",  
						url);
				JSONObject jo = null;
				// If the response is not JSON, or lacks "error", "msg" or "content", the exception
				// is logged and the data format error message is sent.
				try {
					jo = new JSONObject(str);
					// Only the exact string "true" counts as a server error. For example,
					// {"error":"false","msg":{"content":"<p>Terms</p>"}} takes the else branch,
					// stores "<p>Terms</p>" in content and sends arg1 3.
					if (jo.getString("error").equals("true")) {
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						jo = jo.getJSONObject("msg");
						content = jo.getString("content");
						msg.arg1 = 3;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
	}
}
