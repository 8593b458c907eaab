/*
 * Runs the screen for placing one errand order. onCreate reads the goods type, weight and cost
 * from the launching intent, binds the views and starts getTimeSource. Three worker threads
 * (getTimeSource, getSource, Submit) call the server, store the parsed values in fields, and post
 * a Message to the static handler h, whose arg1 picks the UI update: 1 is a server error, 2 a
 * network or parse failure, 3 time slots and minimum price, 5 a distance-based price, and 6 a
 * created order. Both addresses come back from AddressListActivity through onActivityResult, and
 * each change reprices through getSource. The shown price is always basePrice plus the selected
 * extra fee in farecost.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SoftKeyBoardListener;
import util.SystemStatusManager;

public class SendActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the shou address picker, opened with flag "2". REQUESTCODE2 is for the qu
	 * picker, opened with flag "3". onActivityResult tells the two results apart by these codes.
	 */
	private static final int REQUESTCODE = 1;
	private static final int REQUESTCODE2 = 11;
	private TextView tv_shou,tv_qu, tv_kg, tv_km,  tv_time, add5, add10,  add15,
			add20;
	private ImageView iv_del,iv_add,iv_sure;
	private LinearLayout ll_time, ll_shouhuoaddr,ll_qvhuoaddr;
	private PopupWindow popupWindow;
	/**
	 * Time-slot rows built by getTimeSource on a worker thread. Each map holds the keys "value"
	 * (display name), "value2" (sent as minit), "s", "e" and "d". The field is null until the
	 * first successful response, and the handler, the adapter and the slot popup all read it.
	 */
	List<Map<String, Object>> time;

	/**
	 * Static so the worker threads can reach it. It is assigned in onCreate before any worker is
	 * started, and every worker result arrives here with a code in arg1.
	 */
	public static Handler h = null;
	/**
	 * Both are set by getSource from the "allkgcost" and "allkmcost" strings, and handler case 5
	 * adds them into basePrice.
	 */
	private double allkmcost,allkgcost;
	private TextView tvgoodcost,tvgoodtype,tvgoodweight;
	private LinearLayout llsendtype;
	/**
	 * goodtype, goodweight and goodcost come from the intent extras of the same names.
	 * getTimeSource later overwrites goodweight with a shortened copy, and that copy is what
	 * getSource and Submit send.
	 */
	private String goodtype="",goodweight,goodcost,connection;
	MyApp app;
	private CheckBox checkBox;
	private EditText content;
	private TextView tvshouhuoname,tvqvhuoname,tvshouphon,tvqvphon,tv_price;
	private LinearLayout fareLayout,markLayout,ll_shoucontent,ll_qvcontent;
	/**
	 * farecost holds the extra fee as a string: "0", "5", "10", "15" or "20". minit holds the
	 * chosen slot's "value2"; it starts as "" and is set to "0" when the fee checkbox is cleared.
	 */
	private String shouname, shouaddr, shoulng, shoulat,quname,quaddr,qulng,qulat,farecost,juli,ptkg="0",minit="",flag;
	/**
	 * The "pscost" value from getTimeSource. It becomes basePrice until a distance-based price
	 * replaces it.
	 */
	private Double mincost;
	private String orderid,minkg,jipFee;
	private CustomProgressDialog2 customProgressDialog;
	private Context context;
	/**
	 * Price before the extra fee. Handler case 3 sets it from mincost, and case 5 sets it from
	 * allkgcost + allkmcost.
	 */
	double basePrice;
	private int CODE=100;
	/**
	 * Formats prices to two decimals, so 12.5 is shown as "12.50".
	 */
	DecimalFormat df =new DecimalFormat("0.00"); 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send);
		Log.e("Activity:", this.getClass().getName().toString());
		context = this;
		app = (MyApp) this.getApplicationContext();
		// The dialog is shown at once and stays up until handler case 1, 2, 3 or 5 dismisses it.
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		// alpha 0.7 makes the dialog translucent, and dimAmount 0 leaves the screen behind it
		// undimmed.
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);  
		init();
		
		// The label text is built from the currency name returned by getMoneyname.
		TextView tvmoney = (TextView) findViewById(R.id.tv_price);
		tvmoney.setText(getString(R.string.distribution_fee)  + "（" + app.getMoneyname()
				+ "）");
		
		setTranslucentStatus();
		Intent intent=getIntent();
		
		goodtype=intent.getStringExtra("goodtype");
		
		
			
		goodweight=intent.getStringExtra("goodweight");
		goodcost=intent.getStringExtra("goodcost");
		// An empty goods type hides the whole goods-type row.
		if(goodtype.equals("")){
			llsendtype.setVisibility(View.GONE);
		}else {
			llsendtype.setVisibility(View.VISIBLE);
		}
		// These setText calls replace the default text that init put into tvgoodcost.
		tvgoodcost.setText(goodcost);
		tvgoodtype.setText(goodtype);
		tvgoodweight.setText(goodweight);
		farecost="0";
		// Closing the soft keyboard dismisses the remark popup. The popup's dismiss listener then
		// copies the typed text, so hiding the keyboard is what commits a remark.
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
	         @Override
	         public void keyBoardShow(int height) {
	         }
	         @Override
	         public void keyBoardHide(int height) {
	        	 if(popupWindow != null){
	 	    		popupWindow.dismiss();
	 	    	}
	         }
	     });
		
		ImageView closebtn = (ImageView)findViewById(R.id.back);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		// This runs after init has applied the colour from the "colors" preferences, so appcolor
		// "1" overrides that colour with blue.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		// Clearing the box hides the fee buttons and removes any extra fee: the price falls back
		// to basePrice, farecost and minit become "0", and initjia clears the button highlight.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					fareLayout.setVisibility(View.VISIBLE);
				}else {
					fareLayout.setVisibility(View.GONE);
					tv_price.setText(df.format(basePrice));
					minit="0";
					farecost="0";
					initjia();
					
				}
				
			}
		});
		// Runs on the UI thread. Every branch only reads fields that the posting worker thread
		// wrote before it sent the message.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:

					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// A "nologin" message from the server opens the login screen. Any other error
					// text is shown in a dialog.
					if(msg.obj.toString().equals("nologin")){
						Intent intent = new Intent(SendActivity.this,LoginActivity.class);
						SendActivity.this.startActivity(intent);
					}else{
						Util.alertdialog(SendActivity.this,
								getString(R.string.hint_msg), msg.obj.toString());
					}
					
					break;
				case 2:

					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(SendActivity.this,
							getString(R.string.network_contact_fail), getString(R.string.please_check_network));
					break;
				case 3:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
			
						// The first slot is shown by default. With no slots, the screen shows the
						// "no service" text instead, and the submit button checks for that exact
						// text to block the order. minit is not set here; it only changes when a
						// slot is picked from the list.
						if(time.size()>0)
						{
							final Map<String, Object> c = time.get(0);
							tv_time.setText(c.get("value") + "");
						}else {
							tv_time.setText(getString(R.string.now_no_run_service));
						}
						// Until both addresses are priced, the minimum cost is the base price. The
						// weight counter starts at minkg.
						basePrice=mincost;
						tv_kg.setText(minkg);
						tv_price.setText(df.format(mincost));
						break;
				case 5:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// The extra fee is added on top of the new price. For example, allkgcost 8.0,
					// allkmcost 6.5 and farecost "5" give basePrice 14.5 and a shown price of
					// "19.50".
					basePrice= allkgcost + allkmcost;
					
					tv_price.setText(df.format(basePrice +Integer.parseInt(farecost)));
					tv_km.setText(juli);

					break;
				case 6:
					
					// msg.obj holds the new order id. The payment screen is opened with request
					// code 10008, which onActivityResult answers by opening the order detail.
					Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("orderid",msg.obj.toString());
					intent.putExtra("paytype", "order");
					intent.putExtra("waitpay_cost", "");
					intent.putExtra("shopname", getString(R.string.run_order));
					intent.setClass(SendActivity.this, PayBalanceAcivity.class);
					SendActivity.this.startActivityForResult(intent, 10008);
					break;		
				// Reloads the qu address from the "addrInfo" preferences. It reprices only if at
				// least one shou coordinate is non-empty.
				case 9:
					SharedPreferences preferences2 = getSharedPreferences(
							"addrInfo", Activity.MODE_PRIVATE);
					quname = preferences2.getString("quname", "");
					qulat = preferences2.getString("qulat", "");
					qulng = preferences2.getString("qulng", "");
					quaddr = preferences2.getString("qustr", "");
					tv_qu.setText(quname+quaddr);
					Log.i("tv_qu-------------", tv_qu.getText().toString());
					if (shoulat != null && shoulng != null) {
						if (!shoulat.equals("") || !shoulng.equals("")) {
							getSource();
						}
					}
					break;
				// Reloads the shou address from the "addrInfo" preferences and always reprices.
				case 10:
					SharedPreferences preferences = getSharedPreferences("addrInfo", Activity.MODE_PRIVATE);
					shouname = preferences.getString("shouname", "");
					shoulat = preferences.getString("shoulat", "");
					shoulng = preferences.getString("shoulng", "");
					shouaddr = preferences.getString("shoustr", "");
					tv_shou.setText(shouname+shouaddr);
					
					getSource();
					break;
				default:
					break;
				}
			}
		};
		
		// Started last, after h is assigned, so the worker's result always has a handler to go to.
		getTimeSource();
	}

	/**
	 * Binds the views, makes this activity the click listener for every tappable view, and themes
	 * the header, price and submit icon. The colour comes from the "colors" preferences, default
	 * "#ff6e6e". A colorName of "_green" or "_yellow" swaps the submit icon; any other name keeps
	 * the layout's icon.
	 */
	private void init() {
		llsendtype=(LinearLayout)findViewById(R.id.ll_sendtype);
		tvgoodtype=(TextView)findViewById(R.id.tv_goodtype);
		tvgoodweight=(TextView)findViewById(R.id.tv_goodweight);
		tvgoodcost=(TextView)findViewById(R.id.tv_goodcost);
		tvgoodcost.setText("100"+app.getMoneyname()+getString(R.string.below));
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (TextView) findViewById(R.id.addr_shou);
		tv_kg = (TextView) findViewById(R.id.textView1);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		add5 = (TextView) findViewById(R.id.add5);
		add5.setText("5"+app.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);
		add10.setText("10"+app.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
		add15.setText("15"+app.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
		add20.setText("20"+app.getMoneyname());
		iv_del=(ImageView)findViewById(R.id.back1);
		iv_add=(ImageView)findViewById(R.id.back3);
		iv_sure=(ImageView)findViewById(R.id.sure);
		content=(EditText)findViewById(R.id.mark);
		checkBox=(CheckBox)findViewById(R.id.radioBtn1);
		markLayout=(LinearLayout)findViewById(R.id.markLayout);
		ll_shouhuoaddr=(LinearLayout)findViewById(R.id.ll_shouhuoaddr);
		ll_qvhuoaddr=(LinearLayout)findViewById(R.id.ll_qvhuoaddr);
		ll_shoucontent=(LinearLayout)findViewById(R.id.ll_shoucontent);
		ll_qvcontent=(LinearLayout)findViewById(R.id.ll_qvcontent);
		tvshouhuoname=(TextView)findViewById(R.id.name);
		tvqvhuoname=(TextView)findViewById(R.id.qvname);
		tvshouphon=(TextView)findViewById(R.id.tvshou_phon);
		tvqvphon=(TextView)findViewById(R.id.tvqv_phon);
		ll_time=(LinearLayout)findViewById(R.id.ll_time);
		fareLayout=(LinearLayout)findViewById(R.id.jiajia);
		// The fee buttons stay hidden until the checkbox is ticked.
		fareLayout.setVisibility(View.GONE);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_sure.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		ll_shouhuoaddr.setOnClickListener(this);
		ll_qvhuoaddr.setOnClickListener(this);
		markLayout.setOnClickListener(this);
		
		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		ll_top.setBackgroundColor(Color.parseColor(color));
		
		
		tv_price.setTextColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_green);
			} else if (colorname.equals("_yellow")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_yellow);
			}
		} else {
			iv_sure.setImageResource(R.drawable.icon_tijao);
		}
	}
	
	/**
	 * Toggles the soft keyboard from a new thread so that it opens together with the remark popup.
	 */
	private void popupInputMethodWindow() {
		new Thread() {
		    @Override
		    public void run() {
		    	super.run();
		        InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}.start();
	}
	
	/**
	 * Opens a bottom popup editor pre-filled from Inputext, with biaoti as its title. When the
	 * popup is dismissed, the typed text is copied into both contentTextView and Inputext, the
	 * window alpha is restored to 1 and the keyboard is hidden. Saving copies the text and toggles
	 * the keyboard off. The keyboard listener set in onCreate then dismisses the popup.
	 */
	private void showPopupCommnet(final TextView contentTextView ,final EditText Inputext ,String biaoti) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_inputwindows, null);
		final EditText inputComment = (EditText) view.findViewById(R.id.editText1);
		SharedPreferences preference = context.getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		inputComment.setText(Inputext.getText().toString());
		TextView saveedite1=(TextView)view.findViewById(R.id.saveedite1);
		if (colorname != null) {
			if (colorname.equals("_green")) {
				saveedite1.setBackgroundResource(R.drawable.line3_green);
			} else if (colorname.equals("_yellow")) {
				saveedite1.setBackgroundResource(R.drawable.line3_yellow);
			}
		} else {
			saveedite1.setBackgroundResource(R.drawable.line3);
		}
		
		
		TextView mytextview=(TextView)view.findViewById(R.id.extview1);
		mytextview.setText(biaoti);
		inputComment.setHint(getString(R.string.please_input_msg));
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the popup as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		// The colour's alpha byte is zero, so this background is fully transparent. Setting a
		// background at all is what lets the popup react to outside touches on older platform
		// versions.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.update();
		popupInputMethodWindow();
		
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Each setSoftInputMode call replaces the previous mode, so only SOFT_INPUT_ADJUST_RESIZE
		// takes effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				Log.e("input", "doseee");
				InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
				contentTextView.setText(inputComment.getText().toString());
				Inputext.setText(inputComment.getText().toString());
			}
		});

		saveedite1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String textView = inputComment.getText().toString().trim();
				contentTextView.setText(inputComment.getText().toString());
				Inputext.setText(inputComment.getText().toString());
				
				InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. All listeners were registered in init, except the back
		// button, which has its own listener.
		switch (v.getId()) {
		case R.id.ll_time:
			
			initshoptypeWindow();
			break;
		case R.id.sure:
			
			// Checks run in order. First, an empty slot list blocks the order. Next, the qu phone
			// and latitude must be present. Last, the shou phone and coordinates must be present.
			// Each failure shows a dialog naming the missing part; only when every check passes
			// does Submit run.
			String pstime=tv_time.getText().toString().trim();
			if (pstime.equals(getString(R.string.now_no_run_service))) {
				Util.alertdialog(this,getString(R.string.no_submit),getString(R.string.now_no_run_service));

			} else {
			String shouphone=tvshouphon.getText().toString();
			String getphone=tvqvphon.getText().toString();
			if(!"".equals(getphone)&&qulat!=null&&!qulat.equals("")){
				if(!"".equals(shouphone)&&shoulng!=null&&!shoulat.equals("")){
					Submit();
				}
				else{
					Util.alertdialog(this,getString(R.string.no_submit),getString(R.string.please_select_shouaddr));
				}
			}
			else{
				Util.alertdialog(this,getString(R.string.no_submit),getString(R.string.please_select_qvaddr));
			}
			}
			
			break;
		case R.id.back1:
			
			// The weight counter never goes below zero, and each change reprices. Integer.valueOf
			// expects the counter to hold plain digits.
			int i=Integer.valueOf(tv_kg.getText().toString());
			Log.i("tv_kg", i+"");
			if(i!=0){
				tv_kg.setText((i-1)+"");
				getSource();
			}
			break;
		case R.id.back3:
			
			int m=Integer.valueOf(tv_kg.getText().toString());
			tv_kg.setText((m+1)+"");
			getSource();
			break;
		// Each fee button clears the other highlights, highlights itself and records its fee. For
		// example, basePrice 12.3 plus 5 is shown as "17.30".
		case R.id.add5:
			initjia();
			add5.setBackgroundResource(R.drawable.iconjiajia01);
			add5.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="5";
			tv_price.setText( df.format(basePrice+5));
			break;
		case R.id.add10:
			initjia();
			add10.setBackgroundResource(R.drawable.iconjiajia01);
			add10.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="10";
			tv_price.setText( df.format(basePrice+10));
			break;
		case R.id.add15:
			initjia();
			add15.setBackgroundResource(R.drawable.iconjiajia01);
			add15.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="15";
			tv_price.setText( df.format(basePrice+15));
			break;
		case R.id.add20:
			initjia();
			add20.setBackgroundResource(R.drawable.iconjiajia01);
			add20.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="20";
			tv_price.setText( df.format(basePrice+20));
			break;
		// Opens the address list for the qu side. The result comes back under REQUESTCODE2.
		case R.id.ll_qvhuoaddr:
			Intent addressIntent = new Intent(SendActivity.this,
					AddressListActivity.class);
				addressIntent.putExtra("flag", "3"); 
				startActivityForResult(addressIntent, REQUESTCODE2);
		break;
		case R.id.addr_shou:// 点在收货地址文字上，同点整行
		case R.id.ll_shouhuoaddr:
			Intent addressIntent1 = new Intent(SendActivity.this,
					AddressListActivity.class);
				addressIntent1.putExtra("flag", "2"); 
				startActivityForResult(addressIntent1, REQUESTCODE);
		break;
		case R.id.markLayout:
			
			// Edits the remark. The popup writes into both the visible remark text and the hidden
			// content field, which Submit reads.
			TextView markttextView = (TextView)findViewById(R.id.markttextView);
			showPopupCommnet(markttextView, content ,getString(R.string.remark_sign));
			break;
		}

	}
	/**
	 * Restores all four fee buttons to the unselected background and black text.
	 */
	private void initjia() {
		
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5.setTextColor(getResources().getColor(R.color.black));
		add10.setTextColor(getResources().getColor(R.color.black));
		add15.setTextColor(getResources().getColor(R.color.black));
		add20.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Shows the slot list as a drop-down under tv_time. Picking a row stores its "value2" in minit
	 * and shows its name. Both branches of the index check set the same text.
	 */
	private void initshoptypeWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		popupWindow.setBackgroundColor(Color.WHITE);
		LinearLayout layout = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		ListView listviewfortime = (ListView) popupWindow
				.findViewById(R.id.listview_time);
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time,0,0);
		MyTimeAdapter adaptertime = new MyTimeAdapter();
		listviewfortime.setAdapter(adaptertime);
		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				final Map<String, Object> c = time.get(index);
				minit=(String) c.get("value2");
				mPopupWindow.dismiss();
				if (index != 0) {
					tv_time.setText(c.get("value") + "");
				} else {
					tv_time.setText(c.get("value")+"");
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==10008){
			Intent intent = new Intent();
			intent.putExtra("orderid",orderid );
			intent.putExtra("shopname", getString(R.string.run_order));
			intent.setClass(SendActivity.this, RunOrderDetailActivity.class);
			startActivity(intent);
			finish();
		}
		else if(requestCode==REQUESTCODE){
			// A null intent, as from a cancelled picker, leaves everything unchanged.
			if (data!=null) {
				
				ll_shoucontent.setVisibility(View.VISIBLE);
				String shounamee=data.getStringExtra("name");
				String shoutel=data.getStringExtra("tel");
				String shouaddre=data.getStringExtra("addr");
				shoulat=data.getStringExtra("lat");
				shoulng=data.getStringExtra("lng");
				tvshouhuoname.setText(shounamee);
				tvshouphon.setText(shoutel);
				tv_shou.setText(shouaddre);
				// The picked address text goes into shouname, and shouaddr is cleared, so a later
				// case-10 reload combines them the same way.
				shouname=shouaddre;
				shouaddr="";
				if (qulat!=null&&!qulat.equals("")) {
					getSource();
				
				} else {
					// With no qu coordinates yet, the shou coordinates are copied into the qu
					// fields, so the pricing request carries values for both ends.
					qulat=shoulat;
					qulng=shoulng;
					getSource();
				}
			}
	
		}else if(requestCode==REQUESTCODE2){
			if (data!=null) {
					
					ll_qvcontent.setVisibility(View.VISIBLE);
					// These locals shadow the fields of the same name. Only the qu fields and
					// views are updated in this branch.
					String shouname=data.getStringExtra("name");
					Log.i("获取到了shouname", "shouname为:" + shouname);
					String shoutel=data.getStringExtra("tel");
					String shouaddr=data.getStringExtra("addr");
					qulat=data.getStringExtra("lat");
					qulng=data.getStringExtra("lng");
					quname=shouaddr;
					quaddr="";
					tvqvhuoname.setText(shouname);
					tvqvphon.setText(shoutel);
					tv_qu.setText(shouaddr);
					
					if (shoulat!=null&&!shoulat.equals("")) {
						getSource();
					
					} else {
						// With no shou coordinates yet, the qu coordinates are copied into the
						// shou fields before pricing.
						shoulat=qulat;
						shoulng=qulng;
						getSource();
					}
			}
		}
		
	}

	/**
	 * Fetches the delivery time slots, the minimum weight and the minimum cost on a new thread,
	 * then returns false at once, before the request ends. The outcome arrives through h: case 1
	 * for an error flag, 2 for a null "msg" or bad JSON, and 3 after minkg, mincost and time are
	 * filled.
	 */
	public boolean getTimeSource() {
		new Thread() {
			@Override
			public void run() {
				super.run();

				Message msg = new Message();
				
				// Drops the last two characters and stores the result back into goodweight, so
				// "12xx" becomes "12". Every call shortens the field again, and getSource and
				// Submit send the shortened value.
				goodweight=goodweight.substring(0, goodweight.length()-2);
				String url = app.getWebConfig()
						+ "/index.php?"
						+ "ctrl=app&source=1&action=paotuitime&datatype=json&adcode="+app.getAdcode()+"&weight="+goodweight;
				Mylog.d("ShopshowACtivity",
						"getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String response = HttpConn.getStr(url,
						app);
				Log.i("getShopSource();", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						JSONObject msgJson=json.getJSONObject("msg");
						minkg = msgJson.getString("minkg");
						mincost = msgJson.getDouble("pscost");
						JSONArray arr = msgJson.getJSONArray("pstimelist");
						// A new list replaces the old one rather than being appended to, so
						// repeated calls never duplicate slots.
						time = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < arr.length(); i++) {
							Map<String, Object> mtime = new HashMap<String, Object>();
							mtime.put("value", arr.getJSONObject(i).getString(
									"name"));
							mtime.put("s", arr.getJSONObject(i).getString("s"));
							mtime.put("e", arr.getJSONObject(i).getString("e"));
							mtime.put("d", arr.getJSONObject(i).getString("d"));
							mtime.put("value2", arr.getJSONObject(i).getString(
									"value"));
							time.add(mtime);
						}
						msg.obj = response;
						msg.arg1 = 3;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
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
	 * Requests a price for the current coordinates and weight on a new thread, and returns false
	 * straight away. Any coordinate still null is written into the URL as the text "null". On
	 * success it stores allkgcost, allkmcost and the distance juli, then posts case 5; errors take
	 * the same codes 1 and 2 as getTimeSource.
	 */
	public boolean getSource() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				Message msg = new Message();
			
					// Reads the view text from the worker thread.
					ptkg=tv_kg.getText().toString();
				String url = app
						.getWebConfig()
						+ "/index.php?"
						+ "ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="+app.getAdcode()+"&getlat="+qulat+
						"&getlng="+qulng+"&shoulng="+shoulng+"&shoulat="+shoulat+"&ptkg="+goodweight;
				Mylog.d("ShopshowACtivity",
						"getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String response = HttpConn.getStr(url,
						app);
				Log.i("getShopSource();", response);
				try {

					JSONObject json = new JSONObject(response);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						JSONObject jo = json.getJSONObject("msg");

						allkgcost = Double.valueOf(jo.getString("allkgcost"));
						allkmcost = Double.valueOf(jo.getString("allkmcost"));
						juli = jo.getString("juli");
						msg.obj = response;
						msg.arg1 = 5;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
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
	 * Posts the order as a form body via HttpUtils.doPost on a new thread. uid and pass are read
	 * from the "userInfo" preferences. Free text goes through enc; coordinates, fee, minit and
	 * weight are appended unencoded. On success the "msg" value is the order id: it is stored in
	 * orderid before case 6 is posted, so the id is ready when the payment screen returns.
	 */
	public boolean Submit() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sharedPreferences =getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String demandcontent=content.getText().toString();
				String shouphone=tvshouphon.getText().toString();
				String getphone=tvqvphon.getText().toString();
				String shouaddress=tv_shou.getText().toString().trim();
				String shouhuoname=tvshouhuoname.getText().toString().trim();
				String qvaddress=tv_qu.getText().toString().trim();
				String qvhuoname=tvqvhuoname.getText().toString().trim();
				String url = app.getWebConfig()
						+ "/index.php?"
						+ "ctrl=app&source=1&action=fabupaotui&datatype=json";
				String param = "&adcode="+app.getAdcode()+"&uid="+uid+"&pwd="+
				pwd+"&getlat="+qulat+"&getlng="+qulng+"&shoulng="+shoulng+"&shoulat="+shoulat+
				"&ptkg="+goodweight+"&farecost="+farecost+"&demandcontent="+enc(demandcontent)+"&getphone="+enc(getphone)+
				"&shouphone="+enc(shouphone)+"&getdetaddress="+enc(qvaddress)+"&getname="+enc(qvhuoname)+"&shouetaddress="+
				enc(shouaddress)+"&shouname="+enc(shouhuoname)+"&minit="+minit+"&pttype=1&movegoodstype="+enc(goodtype)+"&movegoodscost="+enc(goodcost)+"&version="+app.getVersion();
				
				// the parameters carry the password, so only the url is logged
				Log.e("ShopshowACtivity",
						"getshopSource" + url);
				String response = HttpUtils.doPost(url, param);
				Log.e("getShopSource();", response);
				try {

					JSONObject json = new JSONObject(response);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						msg.obj = json.getString("msg");
						orderid=msg.obj.toString();
						msg.arg1 = 6;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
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
	 * URL-encodes s as UTF-8, so "a b&c" becomes "a+b%26c". A null input comes back as null, and
	 * string concatenation then writes it as "null". If the encoding is unsupported, the raw text
	 * is returned.
	 */
	private static String enc(String s) {
		if (s == null) {
			return s;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	/**
	 * From KitKat on, the translucent status flag lets the layout draw under the status bar. The
	 * header colours set in init then show behind it.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	/**
	 * Lists the rows of time by position, reusing rows through Holder. getItem and getItemId
	 * return placeholders, so the item-click listener indexes time directly.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.popup_item, null);

				holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Map<String, Object> c = time.get(position);
			if (position != 0) {
				holder.tv1.setText(c.get("value") + "");
			} else {
				holder.tv1.setText(c.get("value")+"");
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's TextView in the row tag, so recycled rows skip findViewById.
	 */
	public final class Holder {
		TextView tv1, tv2;
	}
	
}
