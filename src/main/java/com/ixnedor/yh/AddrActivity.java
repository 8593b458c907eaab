/*
 * Shows the address handed over by the caller and lets the user type a street detail for it.
 * Tapping the button stores that text in the "addrInfo" preferences and tells a caller screen,
 * through its static handler, that the value changed. Then it opens that caller screen and closes
 * itself. The "flag" extra picks the preference key and message code, and "flag2" picks which
 * screen is notified and opened.
 */
package com.ixnedor.yh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import myapp.MyApp;

import util.SystemStatusManager;

public class AddrActivity extends Activity {
	
	
	private TextView tv;
	private EditText street;
	private Button bt;
	/**
	 * Filled from intent extras in onCreate: flag chooses between the "qu" path and the other
	 * path, and flag2 chooses between the "send" screen and the buy screens.
	 */
	String addr;
	String flag;
	String flag2;
	String lat;
	String lng;
	private LinearLayout top;
	MyApp m = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddr);
		Log.e("Activity:",getClass().getName().toString());
		// init must run first because it assigns tv, top and bt, which the next lines use.
		init();
		
		m = (MyApp) getApplicationContext();
		
		setTranslucentStatus();
		
		Intent intent=getIntent();
		flag=intent.getStringExtra("flag");
		flag2=intent.getStringExtra("flag2");
		addr=intent.getStringExtra("name");
		lat=intent.getStringExtra("lat");
		lng=intent.getStringExtra("lng");
		tv.setText(addr);
		// This runs after init, so with app color "1" this background resource replaces the
		// preference color that init set on top.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		
		//返回
		ImageView closebtn=(ImageView) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// flag and flag2 must both be present in the intent, because calling equals on a
				// missing extra throws.
				if(flag.equals("qu"))
				{
					SharedPreferences userInfo=getSharedPreferences("addrInfo", MODE_PRIVATE);
					// commit writes synchronously, so the street text is already stored when the
					// message below is posted.
					userInfo.edit().putString("qustr", street.getText().toString()).commit();
					
					Message msg=new Message();
					msg.arg1=9;
					
					if(flag2.equals("send")){
						SendActivity.h.sendMessage(msg);
					}else{
						
						ArrayList<Activity> activityList = m.getActivity();
						
						boolean find=false;
						
						for(Activity a:activityList){
							// Takes the text between the last dot and the "@" of the default
							// toString; for example, "com.ixnedor.yh.AddrActivity@1a2b" gives
							// "AddrActivity".
							String stra=a.toString().substring(a.toString().lastIndexOf(".")+1, a.toString().indexOf("@"));
							if(stra.equals("AddrActivity")) find=true;
						}
						
						BuyActivity2.h.sendMessage(msg);
					}
					
				}
				
				else
				{
					SharedPreferences userInfo=getSharedPreferences("addrInfo", MODE_PRIVATE);
					userInfo.edit().putString("shoustr", street.getText().toString()).commit();
					
					Message msg=new Message();
					msg.arg1=10;
					if(flag2.equals("send")){
						SendActivity.h.sendMessage(msg);
					}else{
						BuyActivity.h.sendMessage(msg);
					}
					
				}
				// When flag2 is not "send", BuyActivity2 is opened for both flags, even though the
				// other path notified BuyActivity.
				if(flag2.equals("send")){
					Intent intent=new Intent(AddrActivity.this,SendActivity.class);
					startActivity(intent);
					AddrActivity.this.finish();
				}else{
					Intent intent=new Intent(AddrActivity.this,BuyActivity2.class);
					startActivity(intent);
					AddrActivity.this.finish();
				}
				
				
			}
			
			
		});
		
	}
	
	private void init()
	{
		tv=(TextView) findViewById(R.id.addr);
		street=(EditText)findViewById(R.id.street);
		bt=(Button)findViewById(R.id.bt);
		top=(LinearLayout) findViewById(R.id.top);
		
		TextView tv_adderss=(TextView)findViewById(R.id.tv_adderss);
		SharedPreferences preference=getSharedPreferences("colors",MODE_PRIVATE);
		// Theme color saved under "colors"; "#ff6e6e" is used when nothing is stored, and
		// parseColor throws if the stored string is malformed.
		String colorString=preference.getString("color","#ff6e6e");
		String colorName=preference.getString("colorName","");
		top.setBackgroundColor(Color.parseColor(colorString));
		bt.setBackgroundColor(Color.parseColor(colorString));
		tv_adderss.setTextColor(Color.parseColor(colorString));
		
	}
	public void setTranslucentStatus() {
		   // The translucent status flag is only set on KitKat and later, but the tint manager
		   // below runs on every version.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		      Window win = getWindow();
		      WindowManager.LayoutParams winParams = win.getAttributes();
		      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		      winParams.flags |= bits;
		      win.setAttributes(winParams);
		     }
		    // 状态栏 着色 
		    SystemStatusManager tintManager = new SystemStatusManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setStatusBarTintResource(0);
		}

}
