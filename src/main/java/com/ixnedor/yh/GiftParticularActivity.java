/*
 * Shows one gift's details fetched from the server and offers a button to exchange it. onCreate
 * reads the gift id and the user's point total from the launching intent, then themes the header
 * from saved colour preferences. It installs a Handler and only then starts a worker thread that
 * requests the giftinfo JSON. The thread passes the parsed giftinfo object to the Handler with
 * arg1 1, which fills the name, image, price and HTML description on the UI thread and records the
 * gift's score. The exchange button forwards the id, that score and the point total to
 * IntegralExchangeOperationActivity.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftParticularActivity extends Activity {
    private LinearLayout closebtn,top;
    private Handler h;
    private Context context;
    private MyApp m;
    private ImageLoader loader;
    
    /**
     * Filled from the "giftid" intent extra in initData and used both in the giftinfo request and
     * in the exchange intent.
     */
    private String giftid="";
    private ImageView gift_img,gift_particular_img;
    private TextView gift_name,gift_price;
    private WebView gift_particular_messege;
    private String allIntegral="0";
    /**
     * Stays "0" until the giftinfo response has been handled, so tapping exchange before the load
     * finishes passes "0" as giftscore.
     */
    private String giftscore="0";
    private TextView go_exchange;
    
    private void initView() {
    	top = (LinearLayout) findViewById(R.id.top);
    	LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
    	closebtn = (LinearLayout) findViewById(R.id.closebtn);
        gift_img = (ImageView) findViewById(R.id.gift_img);
        gift_name = (TextView) findViewById(R.id.gift_name);
        gift_price = (TextView) findViewById(R.id.gift_price);
        go_exchange = (TextView) findViewById(R.id.go_exchange);
        gift_particular_messege = (WebView) findViewById(R.id.gift_particular_messege);
        gift_particular_img = (ImageView) findViewById(R.id.gift_particular_img);
        LinearLayout ll_duihuan=(LinearLayout) findViewById(R.id.ll_duihuan);
        // The theme colour comes from the "colors" preferences and falls back to #ff6e6e; the same
        // colour tints both header bars and the price text.
        SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
 	   	String color = preference.getString("color", "#ff6e6e");
 	   	String colorname = preference.getString("colorName", "");
 	   	top.setBackgroundColor(Color.parseColor(color));
 	   	ll_top.setBackgroundColor(Color.parseColor(color));
 	   	gift_price.setTextColor(Color.parseColor(color));
 	   	// Only "_green" and "_yellow" swap the exchange bar drawable; any other non-null name
 	   	// leaves the layout's own background in place.
 	   	if (null!=colorname) {
 	   		if (colorname.equals("_green")) {
 	   			ll_duihuan.setBackgroundResource(R.drawable.line5_green);
 	   		}else if(colorname.equals("_yellow")) {
 	   			ll_duihuan.setBackgroundResource(R.drawable.line5_orange);
 	   		}
 	   	}else{
 	   		ll_duihuan.setBackgroundResource(R.drawable.line5);
 	   	}
    }
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftparticular);
        Log.e("Activity:", this.getClass().getName().toString());
        // initData must run before initView and the Handler because it sets m, loader and the
        // intent values they use.
        initData();
        initView();
        setTranslucentStatus();
        setonclicliseter();
        // h is assigned before getHttpResource starts the worker thread, because that thread posts
        // its result to h.
        h = new Handler() {
            public void handleMessage (Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                    	JSONObject object = (JSONObject) msg.obj;
                	try {
						gift_name.setText(object.getString("title"));
	                	// The image URL and price both come from the giftinfo object; a missing
	                	// key throws JSONException, which skips the rest of this case, including
	                	// storing giftscore.
	                	loader.displayImage(object.getString("img"),gift_img);
	                	gift_price.setText(object.getString("score"));
	                	gift_particular_messege.getSettings().setJavaScriptEnabled(true);
	                	gift_particular_messege.getSettings().setBlockNetworkImage(false);
	                	// Mixed content mode exists only from API 21, so older devices keep the
	                	// WebView's default handling.
	                	if (Build.VERSION.SDK_INT >= 21) {
	                		gift_particular_messege.getSettings()
	                				.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	                	}
	                	gift_particular_messege.getSettings().setDefaultTextEncodingName("UTF-8");
        				// Using the server root as the base URL lets relative links and images
        				// inside the HTML content resolve against that server.
        				gift_particular_messege.loadDataWithBaseURL(m.getWebConfig(), object.getString("content"), "text/html","utf-8", null);
	                	// A plain WebViewClient keeps link navigation inside this WebView instead
	                	// of handing it to another app.
	                	gift_particular_messege.setWebViewClient(new WebViewClient()); 
	                	giftscore = object.getString("score");
					}catch (JSONException e) {
						e.printStackTrace();
					}
                        break;
                    default:
                        break;
                }
            }
        };
        getHttpResource();
    }

    private void setonclicliseter() {
    	closebtn.setOnClickListener(new mOncliclister());
    	go_exchange.setOnClickListener(new mOncliclister()); 
	}
    
	private class mOncliclister implements View.OnClickListener {
	    public void onClick (View view) {
	   		switch (view.getId()) {
	    		case R.id.closebtn:
	   				GiftParticularActivity.this.finish();
	    			break;
	    		case R.id.go_exchange:
	    			// Passes the gift id, its score and the user's point total under the keys
	    			// "id", "giftscore" and "allintegral".
	    			Intent intent = new Intent(context,IntegralExchangeOperationActivity.class);
	    			intent.putExtra("id",giftid);
	    			intent.putExtra("giftscore",giftscore);
	    			intent.putExtra("allintegral",allIntegral);
	    			startActivity(intent);
	    			break;
	    	}
	    }
	}
    
	private void initData() {
        context = this;
        m = (MyApp) context.getApplicationContext();
        loader=m.getInstance();
        giftid = getIntent().getStringExtra("giftid");
        // The launching intent is expected to carry "allintegral"; trim() is applied to it
        // directly.
        allIntegral = getIntent().getStringExtra("allintegral").trim();
    }

    private void getHttpResource () {
        new Thread(new Runnable() {
            public void run () {
                // For example, with giftid 7 this appends
                // /index.php?ctrl=app&action=giftinfo&id=7&datatype=json to the configured server
                // root.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=giftinfo&id=" + giftid + "&datatype=json";
                String str = HttpConn.getStr(url, m);
                try {
                    // Expects the body to hold msg, and inside it giftinfo; if the body is not
                    // JSON or either level is absent, the exception is printed, no message is
                    // sent, and the views keep their layout defaults.
                    JSONObject mobject = new JSONObject(str).getJSONObject("msg").getJSONObject("giftinfo");
                    Message message =new Message();
                    message.arg1=1;
                    message.obj=mobject;
                    h.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * 设置状态栏透明
     */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only set from API 19, while the tint manager below runs on
		// every version.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色，目前为透明
	}
}
