/*
 * Draws a five-tab bottom bar from R.layout.layout_bottommenu and, once told which tab is current,
 * tints that tab and turns the other four into navigation buttons. SetOn reads a hex colour and a
 * colour-name suffix from the "colors" SharedPreferences and the appcolor flag from the MyApp
 * application object, then picks the current tab's icon and label colour from them. Each wired tab
 * ignores taps that Util.isFastDoubleClick flags, starts its activity with FLAG_ACTIVITY_NEW_TASK
 * and a slide animation, and, from every tab except index, finishes the hosting activity. runShow
 * and shangouShow hide or show tabs 3 and 5 separately from SetOn.
 */
package com.brivono;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.UserCenterActivity2;
import com.ixnedor.yh.WaimaiTopAdvActivity3;
import com.lorbetec.orderinformation.OrderListActivity;

import myapp.MyApp;
import myapp.Util;

public class BottomMenu extends LinearLayout {
	/**
	 * SetOn assigns this on every call, before it reads getAppcolor(), so the colouring code never
	 * sees a value from an earlier call.
	 */
	MyApp m=null;
	/**
	 * Used for the SharedPreferences lookup and cast to Activity inside every click listener, so
	 * the bar must be created with an Activity context or a tap throws ClassCastException.
	 */
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Colour-name suffix compared against "_green" and "_yellow"; it is private and refreshed on
	 * each SetOn call before any branch reads it.
	 */
	private String colorname;

	/**
	 * Used when the bar is declared in XML. Inflating with attachToRoot true makes the layout's
	 * views children of this bar, which is what lets the findViewById calls made on this view
	 * reach the tab views.
	 */
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.layout_bottommenu, this, true);

	}

	/**
	 * Builds the bar in code with no XML attributes; the inflation itself happens in the
	 * two-argument constructor.
	 */
	public BottomMenu(Context context) {
		this(context, null);

	}

	/**
	 * 尚购
	 * @param isshow
	 */
	public void shangouShow(String isshow){
		// Any value other than "1", including null, sets GONE, which takes tab 5 out of the layout
		// rather than leaving an empty gap. Example: "0" hides it, "1" shows it.
		LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
		if ("1".equals(isshow)) {
			layout5.setVisibility(View.VISIBLE);
		} else {
			layout5.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 跑腿
	 * @param isshow
	 */
	public void runShow(String isshow){
		// Same rule for tab 3: only "1" makes it VISIBLE. Visibility is separate from SetOn, so a
		// tab hidden here keeps any click listener SetOn gave it.
		LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
		if ("1".equals(isshow)) {
			layout3.setVisibility(View.VISIBLE);
		} else {
			layout3.setVisibility(View.GONE);
		}
	}
	/**
	 * tabname must be "index", "order", "run", "person" or "shangou". Null throws
	 * NullPointerException, and any other value changes nothing and wires no listeners. The
	 * current tab never gets a listener here, so tapping it does nothing.
	 */
	public void SetOn(String tabname) {
		// Looked up again on each call; if the application class is not MyApp this cast throws
		// ClassCastException.
		m=(MyApp)context.getApplicationContext();
		// Missing keys fall back to the red default colour and to no colour name.
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// The stored string must be accepted by Color.parseColor, for example "#ff6e6e", otherwise
		// the setTextColor calls below throw IllegalArgumentException.
		String color = preference.getString("color", "#ff6e6e");
		// Any value other than "_green" or "_yellow", including the empty default, leads to the
		// default icon in the icon blocks below.
		colorname = preference.getString("colorName", "");	
		//首页
		if (tabname.equals("index")) {
			// Tab 1 widgets; tabs 2 to 5 use the same imageViewN and textViewN pairing in the
			// branches below.
			ImageView showimg = (ImageView) findViewById(R.id.imageView1);
			TextView text = (TextView) findViewById(R.id.textView1);		
			// appcolor "1" gives the label the appblue resource colour and skips the preference
			// colour; any other value uses the hex colour read above.
			if(m.getAppcolor().equals("1")){
				text.setTextColor(getResources().getColor(R.color.appblue));
			}else{
				// When colorname is non-null but neither suffix, this block leaves the icon
				// untouched; the block after it sets one in every case.
				if(colorname!=null){
					if (colorname.equals("_green")) {
						showimg.setImageResource(R.drawable.bottomshou_green);
					} else if (colorname.equals("_yellow")) {
						showimg.setImageResource(R.drawable.bottomshou_yellow);
					}
					}else{
						showimg.setImageResource(R.drawable.bottomshouon);	
					}
					// Reached for every appcolor other than "1", whatever colorname holds.
					text.setTextColor(Color.parseColor(color));
			}
			
			// Runs whatever appcolor is and sets an icon on every path, so it decides the icon
			// shown. Example: colorName "_yellow" gives bottomshou_yellow, and "" gives
			// bottomshouon.
			if(colorname!=null){
				if (colorname.equals("_green")) {
					showimg.setImageResource(R.drawable.bottomshou_green);
				} else if (colorname.equals("_yellow")) {
					showimg.setImageResource(R.drawable.bottomshou_yellow);
				} else {
					showimg.setImageResource(R.drawable.bottomshouon);
				}
			}else{
				showimg.setImageResource(R.drawable.bottomshouon);	
			}
			
			// Listeners go on tabs 2 to 5. From the index tab none of them calls finish(), so the
			// hosting activity is left running under the new screen.
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// A tap is dropped whenever Util.isFastDoubleClick() returns true; every
					// listener in this class applies the same check.
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						// The cast is needed for overridePendingTransition, which exists only on
						// Activity.
						Activity activity = (Activity) context;
						intent.setClass(activity, OrderListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						// Android applies this transition only when it is called right after
						// startActivity or finish, so it has to stay directly after them.
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						
					}
				}
			});
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, RunActivity3.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// RunActivity3 receives flag "bottomrun" from every tab of this bar that
						// launches it.
						intent.putExtra("flag", "bottomrun");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						
					}
				}
			});
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);						
					}
				}
			});

			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, WaimaiTopAdvActivity3.class);
						// WaimaiTopAdvActivity3 gets flag "bottom", while OrderListActivity,
						// UserCenterActivity2 and MainActivity are started with no extras.
						intent.putExtra("flag", "bottom");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}
		//订单
		else if (tabname.equals("order")) {
			// Order tab (tab 2): same colouring steps as the index tab but with the bottomorder
			// icons; listeners go on tabs 1, 3, 4 and 5.
			ImageView showimg = (ImageView) findViewById(R.id.imageView2);
			TextView text = (TextView) findViewById(R.id.textView2);			
			if(m.getAppcolor().equals("1")){
				text.setTextColor(getResources().getColor(R.color.appblue));
			}else{
				if(colorname!=null){
					if (colorname.equals("_green")) {
						showimg.setImageResource(R.drawable.bottomorder_green);
					} else if (colorname.equals("_yellow")) {
						showimg.setImageResource(R.drawable.bottomorder_yellow);
					}
					}else{
						showimg.setImageResource(R.drawable.bottomorderon);	
					}
					text.setTextColor(Color.parseColor(color));
			}
			
			// Decides the order icon. Example: "_green" gives bottomorder_green, and any other
			// non-null name gives bottomorderon.
			if(colorname!=null){
				if (colorname.equals("_green")) {
					showimg.setImageResource(R.drawable.bottomorder_green);
				} else if (colorname.equals("_yellow")) {
					showimg.setImageResource(R.drawable.bottomorder_yellow);
				} else {
					showimg.setImageResource(R.drawable.bottomorderon);
				}
			}else{
				showimg.setImageResource(R.drawable.bottomorderon);	
			}						
			// Skipped when appcolor is "1", so the appblue label stays on this tab. The run,
			// person and shangou tabs do the same.
			if(!m.getAppcolor().equals("1")){
				text.setTextColor(Color.parseColor(color));
			}
			
			// From this branch on, each listener calls finish() after startActivity, so the
			// current screen is closed and Back does not return to it.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						// The transition call still sits directly after finish(), which is where
						// Android expects it.
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, RunActivity3.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", "bottomrun");
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});

			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, WaimaiTopAdvActivity3.class);
						intent.putExtra("flag", "bottom");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});

		}
		//跑腿
		else if (tabname.equals("run")) {
			// Run tab (tab 3); its listeners go on tabs 1, 2, 4 and 5.
			ImageView showimg = (ImageView) findViewById(R.id.imageView3);
			TextView text = (TextView) findViewById(R.id.textView3);			
			if(m.getAppcolor().equals("1")){
				// The blue icon set here is replaced by the icon block below, which sets an icon
				// on every path.
				showimg.setImageResource(R.drawable.blue_bottom_personon);
				text.setTextColor(getResources().getColor(R.color.appblue));
			}else{
				if(colorname!=null){
					if (colorname.equals("_green")) {
						showimg.setImageResource(R.drawable.bottomrun_green);
					} else if (colorname.equals("_yellow")) {
						showimg.setImageResource(R.drawable.bottomrun_orange);
					}
					}else{
						showimg.setImageResource(R.drawable.bottomrun_red);		
					}
					text.setTextColor(Color.parseColor(color));
			}
			
			// Example: "_yellow" maps to bottomrun_orange, not to a yellow drawable, and an empty
			// or unknown name gives bottomrun_red.
			if(colorname!=null){
				if (colorname.equals("_green")) {
					showimg.setImageResource(R.drawable.bottomrun_green);
				} else if (colorname.equals("_yellow")) {
					showimg.setImageResource(R.drawable.bottomrun_orange);
				} else {
					showimg.setImageResource(R.drawable.bottomrun_red);
				}
			}else{
				showimg.setImageResource(R.drawable.bottomrun_red);		
			}					
			// Skipped when appcolor is "1", so the appblue label stays, as on the order tab.
			if(!m.getAppcolor().equals("1")){
				text.setTextColor(Color.parseColor(color));
			}
			
			// The MainActivity launch is built the same way in the order, run, person and shangou
			// branches: check, build the intent, start, finish, then animate.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,OrderListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});

			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,WaimaiTopAdvActivity3.class);
						intent.putExtra("flag", "bottom");//判断是从底部进入
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});

		}
	    //我的
		else if (tabname.equals("person")) {
			// Person tab (tab 4); its listeners go on tabs 1, 2, 3 and 5.
			ImageView showimg = (ImageView) findViewById(R.id.imageView4);
			TextView text = (TextView) findViewById(R.id.textView4);			
			if(m.getAppcolor().equals("1")){
				// As on the run tab, the icon block below replaces this blue icon on every path.
				showimg.setImageResource(R.drawable.blue_bottom_personon);
				text.setTextColor(getResources().getColor(R.color.appblue));
			}else{
				if(colorname!=null){
					if (colorname.equals("_green")) {
						showimg.setImageResource(R.drawable.bottommy_green);
					} else if (colorname.equals("_yellow")) {
						showimg.setImageResource(R.drawable.bottommy_yellow);
					}
					}else{
						showimg.setImageResource(R.drawable.bottom_personon);		
					}text.setTextColor(Color.parseColor(color));
			}
			
			// Decides the person icon: "_green" gives bottommy_green, "_yellow" gives
			// bottommy_yellow, and anything else gives bottom_personon.
			if(colorname!=null){
				if (colorname.equals("_green")) {
					showimg.setImageResource(R.drawable.bottommy_green);
				} else if (colorname.equals("_yellow")) {
					showimg.setImageResource(R.drawable.bottommy_yellow);
				} else {
					showimg.setImageResource(R.drawable.bottom_personon);
				}
			}else{
				showimg.setImageResource(R.drawable.bottom_personon);		
			}
							
			// Skipped when appcolor is "1", so the appblue label stays here as well.
			if(!m.getAppcolor().equals("1")){
				text.setTextColor(Color.parseColor(color));
			}

			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
				}
			});
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,OrderListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,RunActivity3.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", "bottomrun");
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {
				

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,WaimaiTopAdvActivity3.class);
						intent.putExtra("flag", "bottom");//判断是从底部进入
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});

		}
		//尚购
		else if (tabname.equals("shangou")) {
			// Shangou tab (tab 5), the tab whose visibility shangouShow controls; its listeners go
			// on tabs 1 to 4.
			ImageView showimg = (ImageView) findViewById(R.id.imageView5);
			TextView text = (TextView) findViewById(R.id.textView5);			
			if(m.getAppcolor().equals("1")){
				showimg.setImageResource(R.drawable.blue_bottom_personon);
				text.setTextColor(getResources().getColor(R.color.appblue));
			}else{
				// Whatever this block chooses, the block after it overwrites the icon on every
				// path.
				if(colorname!=null){
					if (colorname.equals("_green")) {
						showimg.setImageResource(R.drawable.bottomgou);
					} else if (colorname.equals("_yellow")) {
						showimg.setImageResource(R.drawable.bottommy_yellow);
					}
					}else{
						showimg.setImageResource(R.drawable.bottom_personon);	
					}
					text.setTextColor(Color.parseColor(color));
			}
			
			// Decides the shangou icon: "_green" gives bottomgou_green, "_yellow" gives
			// bottomgou_orange, and anything else gives bottomgou_red.
			if(colorname!=null){
				if (colorname.equals("_green")) {
					showimg.setImageResource(R.drawable.bottomgou_green);
				} else if (colorname.equals("_yellow")) {
					showimg.setImageResource(R.drawable.bottomgou_orange);
				} else {
					showimg.setImageResource(R.drawable.bottomgou_red);
				}
			}else{
				showimg.setImageResource(R.drawable.bottomgou_red);
			}
			// Skipped when appcolor is "1", so the appblue label stays on this tab too.
			if(!m.getAppcolor().equals("1")){
				text.setTextColor(Color.parseColor(color));
			}
			
			// Even if runShow has hidden tab 3, this branch still wires it, and the listener takes
			// effect again once the tab is shown.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}					
				}
			});
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,OrderListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);					
						
					}
				}
			});
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,RunActivity3.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", "bottomrun");//底部跑腿
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);						
						
					}					
				}
			});
			// A later SetOn call replaces these listeners, because a view keeps only one click
			// listener. A tab wired earlier keeps its old listener when the new current tab is
			// that same tab, since no branch clears listeners.
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {					
						Intent intent = new Intent();
						Activity activity = (Activity) context;
						intent.setClass(activity,UserCenterActivity2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
						activity.startActivity(intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}

	}
}
