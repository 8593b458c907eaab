/*
 * Screen where the user places a "buy for me" errand order. It collects a demand text (optionally
 * built from server tag chips), a pickup address, a delivery address, a time slot and an optional
 * surcharge, asks the server for a price, and submits the order before moving on to payment and
 * then order detail. Each network call runs on its own thread through HttpConn.getStr, parses the
 * JSON reply, stores results in activity fields and posts a Message whose arg1 code tells the
 * static Handler h which views to update. Those fields (allkmcost, farecost, minit, qulat/qulng,
 * lat/lng, time, array, names) are written by workers and read by the handler or click code. The
 * handler must exist before any request thread starts, and a price request needs pickup
 * coordinates.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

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
import util.SystemStatusManager;

import xlgridview.XCFlowLayout;

public class BuyActivity2 extends Activity implements OnClickListener {
	private TextView tv_qu, add5, add10, add15, add20, tv_time,
			shouphone1, addr, tv_price, tv_km;
	private LinearLayout tv_shou;
	private CheckBox cb;
	private ImageView iv_sure;
	private EditText etgoodtype, jiphone;
	/**
	 * Static, so each onCreate replaces it and every request thread posts to the most recently
	 * created instance.
	 */
	public static Handler h = null;
	/**
	 * Only goodid gets the "" initializer; the rest start as null. That is why qulat is
	 * null-checked before use in onClick and onActivityResult.
	 */
	private String jip, qulat, qulng, shoulat, shoulng, quaddr, quname,
			shouname, shoup, shouaddr, ptkg, goodname, goodid = "";
	/**
	 * Minimum price from the time-slot reply; unboxed into allkmcost by handler case 3.
	 */
	private Double mincost;
	private LinearLayout ll, lltime, ll_shoucontent;
	/**
	 * Time slots built by getTimeSource; each map holds "value" (display text), "s", "e", "d" and
	 * "value2", which becomes minit when the slot is picked. Null until that reply arrives.
	 */
	List<Map<String, Object>> time;
	/**
	 * Base delivery price, first the minimum cost (case 3) and later the distance price from
	 * getSource; the surcharge is only added on top for display.
	 */
	private double allkmcost;
	/**
	 * farecost is the surcharge as an integer string ("0", "5", "10", "15", "20") that case 5
	 * parses with Integer.parseInt. minit is the chosen slot's value2: "" until a slot is picked,
	 * "0" after the surcharge box is unchecked.
	 */
	private String farecost, minit = "", minkm = "", minkg, juli = "", orderid;
	private int CODE = 100;
	private Context context;
	MyApp app;
	/**
	 * Sent as the "default" parameter; when it is "1", Submit blanks the pickup name and
	 * coordinates before sending.
	 */
	private String moren = "1";
	/**
	 * Delivery coordinates, "" until a default address (case 0) or a picked address
	 * (onActivityResult) fills them.
	 */
	private String lat = "", colorname;
	private String lng = "";
	/**
	 * Written only by getaddressData; the other request threads declare a local variable of the
	 * same name.
	 */
	private String gethttpsString;
	/**
	 * Address list from getaddressData, read by handler case 0.
	 */
	private JSONArray array;
	private LinearLayout llloding;
	private LinearLayout llcontent;
	private TextView name;
	private String flag;
	private LayoutInflater mInflater;
	private XCFlowLayout mFlowLayout;
	/**
	 * Tag labels from getAllGood; assigned before message 4 is posted, so case 4 sees a complete
	 * array.
	 */
	private String[] names;
	private String con;
	private CustomProgressDialog2 customProgressDialog;

	/**
	 * Builds the screen, shows the loading dialog, fills the demand text from the intent, wires
	 * the checkbox and handler, then starts the request threads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy2);
		Log.e("Activity:", this.getClass().getName().toString());
		context = this;
		app = (MyApp) getApplicationContext();
		// This view has id tv_price and is not the tv_price field, which is bound to R.id.price in
		// init; here it gets the heading "cost (currency)".
		TextView priceunit = (TextView) findViewById(R.id.tv_price);
		priceunit.setText(getString(R.string.ps_cost) + "（"
				+ app.getMoneyname() + "）");
		// Shown at once and dismissed by handler cases 1 to 5; cases 0 and 6 leave it alone.
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		// alpha 0.7 makes the dialog translucent, and dimAmount 0 stops it darkening the screen
		// behind.
		WindowManager.LayoutParams params = customProgressDialog.getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0;
		customProgressDialog.getWindow().setAttributes(params);
		// init reads app and context (currency labels, Glide), so both are assigned above it; the
		// intent branch below needs etgoodtype, which init binds.
		init();
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		mInflater = LayoutInflater.from(this);
		setTranslucentStatus(); // 沉浸式
		// Gives case 5's Integer.parseInt a number before any surcharge is chosen.
		farecost = "0";
		Intent intent = getIntent();
		// Type "0" is free text with no tag chips. Any other type shows the chips and adds a
		// colon, with the cursor after it: goodname "Fruit" becomes "Fruit:" with the selection at
		// 6.
		if (intent.getStringExtra("type").equals("0")) {// 代表填写
			goodname = intent.getStringExtra("goodname");
			mFlowLayout.setVisibility(View.GONE);
			etgoodtype.setText(goodname);
			etgoodtype.setSelection(goodname.length());
		} else {
			goodname = intent.getStringExtra("goodname");
			goodid = intent.getStringExtra("goodid");
			mFlowLayout.setVisibility(View.VISIBLE);
			etgoodtype.setText(goodname + ":");
			etgoodtype.setSelection(goodname.length() + 1);
		}
		ImageView closebtn = (ImageView) findViewById(R.id.back);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// Runs after init, so app color "1" overrides the header color init took from preferences
		// and sets the blue submit image.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		// Unchecking hides the surcharge panel, shows the bare base price, resets minit to "0" and
		// farecost to "0", and unhighlights all surcharge buttons.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					ll.setVisibility(View.VISIBLE);
				} else {
					ll.setVisibility(View.GONE);
					tv_price.setText("" + allkmcost);
					minit = "0";
					farecost = "0";
					initjia();
				}
			}
		});

		// Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
		// touch views that the workers cannot.
		h = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// Codes: 0 address list, 1 server error text, 2 network or parse failure, 3 time
				// slots and minimum price, 4 tag chips, 5 distance price, 6 order created, 9 and
				// 10 pickup and delivery addresses read from preferences.
				switch (msg.arg1) {
				case 0:
					llloding.setVisibility(View.GONE);
					llcontent.setVisibility(View.VISIBLE);
					try {
						// Each address marked default "1" fills the delivery fields and lat/lng;
						// if several are marked, the last one wins. No price request is made here.
						for (int i = 0; i < array.length(); i++) {
							String def = array.getJSONObject(i).getString(
									"default");
							if ("1".equals(def)) {
								String addre = array.getJSONObject(i).getString(
										"address");
								String tel = array.getJSONObject(i).getString(
										"phone");

								String nam = array.getJSONObject(i).getString(
										"contactname");
								lat = array.getJSONObject(i).getString("lat");
								lng = array.getJSONObject(i).getString("lng");
								ll_shoucontent.setVisibility(View.VISIBLE);
								name.setText(nam);
								shouphone1.setText(tel);
								addr.setText(addre);
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					break;
				case 1:
					// Re-enables the submit button disabled in onClick. The reply "nologin" opens
					// the login screen; any other text is shown in an alert.
					iv_sure.setEnabled(true);
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(BuyActivity2.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.hint_msg),
								msg.obj.toString());
					}
					break;
				case 2:
					iv_sure.setEnabled(true);
					llloding.setVisibility(View.GONE);
					llcontent.setVisibility(View.VISIBLE);
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(BuyActivity2.this,
							getString(R.string.network_contact_fail),
							getString(R.string.please_check_network));
					break;
				case 3:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}

					// Shows the first slot's text but leaves minit unchanged, so minit stays ""
					// until a slot is picked from the popup.
					if (time.size() > 0) {
						Map<String, Object> c = time.get(0);
						tv_time.setText("" + c.get("value"));
					} else {
						tv_time.setText(getString(R.string.now_no_run_service));
					}

					// Until getSource answers, the price shown is the minimum cost and the
					// distance label is minkm followed by the unit string.
					allkmcost = mincost;
					tv_km.setText(minkm + getString(R.string.between_kg));
					tv_price.setText("" + String.valueOf(mincost));
					break;
				case 4:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}

					TextView view;
					// Adds one chip per tag at index i; each click appends the chip's trimmed text
					// plus a full-width comma to the demand field.
					for (int i = 0; i < names.length; i++) {
						view = (TextView) mInflater.inflate(
								R.layout.item_buy_tab, mFlowLayout, false);
						view.setText(names[i]);
						mFlowLayout.addView(view, i);

						// 将每个子View绑定一个事件
						mFlowLayout.getChildAt(i).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 获取子View的内容，追加到输入框
										String tab = ((TextView) v).getText()
												.toString().trim();
										etgoodtype.append(tab + "，");
									}
								});

					}
					break;
				case 5:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss()	;
					}
					// Price = base + surcharge; allkmcost 12.5 with farecost "10" shows "22.5".
					tv_price.setText("" + (allkmcost + Integer.parseInt(farecost)));

					// The label shows the larger of the two: minkm "3" with juli "2.4" shows "3"
					// plus the unit string, while juli "5.1" shows "5.1" alone.
					if (Double.parseDouble(minkm) > Double.parseDouble(juli)
							|| Double.parseDouble(minkm) == Double
									.parseDouble(juli)) {
						tv_km.setText(minkm + getString(R.string.between_kg));
					} else {
						tv_km.setText(juli);
					}
					break;
				case 6:
					// The order id from Submit goes to the payment screen under request code
					// 10008, which onActivityResult handles.
					Toast.makeText(context,
							getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("orderid", msg.obj.toString());
					intent.putExtra("paytype", "order");
					intent.putExtra("waitpay_cost", "");
					intent.putExtra("shopname", getString(R.string.run_order));
					intent.setClass(BuyActivity2.this,
							PayBalanceAcivity.class);
					startActivityForResult(intent, 10008);
					break;
				case 9:
					// Reads the pickup point from the "addrInfo" preferences. With no pickup
					// latitude it alerts; otherwise it reprices only if either delivery coordinate
					// is already known.
					SharedPreferences preferences = getSharedPreferences(
							"addrInfo", MODE_PRIVATE);
					quname = preferences.getString("quname", "");
					qulat = preferences.getString("qulat", "");
					qulng = preferences.getString("qulng", "");
					quaddr = preferences.getString("qustr", "");
					tv_qu.setText(quname+quaddr);
					if (qulat.equals("")) {
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.no_submit),
								getString(R.string.please_select_buyaddr));
					} else if ((!lat.equals("")) || (!lng.equals(""))) {
						getSource();
					}
					Log.i("tv_qu-------------", tv_qu.getText().toString());
					break;
				case 10:
					// Reads delivery preferences into the shou* fields; repricing needs a pickup
					// latitude first.
					SharedPreferences preferences1 = getSharedPreferences(
							"addrInfo", MODE_PRIVATE);
					shouname = preferences1.getString("shouname", "");
					shoulat = preferences1.getString("shoulat", "");
					shoulng = preferences1.getString("shoulng", "");
					shouaddr = preferences1.getString("shoustr", "");
					if (qulat.equals("")) {
						Util.alertdialog(BuyActivity2.this,
								getString(R.string.no_submit),
								getString(R.string.please_select_buyaddr));
					} else {
						getSource();
					}

					break;

				}
			}
		};
		// 各请求线程都向 h 回报，所以在 h 建好后再开始
		if (!goodid.equals("")) {
			// Tag chips are fetched only when a goodid arrived, that is, in the non-"0" intent
			// branch.
			getAllGood();
		}
		getaddressData();
		getTimeSource(); // 获得时间

	}

	/**
	 * GETs the tag list for goodid (pttype=2). error "true" posts code 1 with the message, a null
	 * msg posts code 2, and otherwise the bqlist names are collected and code 4 is posted.
	 */
	private void getAllGood() {
		new Thread() {

			public void run() {
				super.run();
				String gethttpsString = "";
				Message msg = new Message();
				String serverurl = app.getWebConfig()
						+ "/index.php?ctrl=app&action=pthelpme&datatype=json&pttype=2&id="
						+ goodid;

				// A reply that is not valid JSON makes the constructor below throw JSONException,
				// which ends in code 2.
				gethttpsString = HttpConn.getStr(serverurl, app);
				Log.d("帮我买所有商品", "getShopSource 获取订单列表" + gethttpsString);
				try {
					JSONObject jsonobject = new JSONObject(gethttpsString);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (jsonobject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject msgobject = jsonobject
									.getJSONObject("msg");
							JSONObject title = msgobject
									.getJSONObject("title");
							String gz = title.getString("name");
							JSONArray bqlist = msgobject.getJSONArray("bqlist");
							names = new String[bqlist.length()];
							for (int i = 0; i < bqlist.length(); i++) {
								String nametab = bqlist.getJSONObject(i)
										.getString("name");

								names[i] = nametab;
							}

							msg.arg1 = 4;
							h.sendMessage(msg);

						}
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

	}

	/**
	 * Binds views, labels the surcharge buttons with the currency, starts the loading animation,
	 * registers this activity as click listener and applies the saved theme color.
	 */
	private void init() {
		etgoodtype = (EditText) findViewById(R.id.et_butcontent);
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (LinearLayout) findViewById(R.id.addr_shou);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_shoucontent = (LinearLayout) findViewById(R.id.ll_shoucontent);

		llcontent = (LinearLayout) findViewById(R.id.ll_content);
		llloding = (LinearLayout) findViewById(R.id.ll_loding);

		name = (TextView) findViewById(R.id.name);

		addr = (TextView) findViewById(R.id.addr);
		add5 = (TextView) findViewById(R.id.add5);
		// Labels read amount plus currency name, for example "5" followed by app.getMoneyname();
		// the amounts match the values onClick stores in farecost.
		add5.setText("5" + app.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);
		add10.setText("10" + app.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
		add15.setText("15" + app.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
		add20.setText("20" + app.getMoneyname());
		iv_sure = (ImageView) findViewById(R.id.sure);
		jiphone = (EditText) findViewById(R.id.ji_phon);
		shouphone1 = (TextView) findViewById(R.id.shou_phon);
		cb = (CheckBox) findViewById(R.id.radioBtn1);
		ll = (LinearLayout) findViewById(R.id.jiajia);
		lltime = (LinearLayout) findViewById(R.id.ll_time);
		// The surcharge panel stays hidden until the checkbox is checked.
		ll.setVisibility(View.GONE);

		ImageView imageview = (ImageView) findViewById(R.id.image_view);
		// Glide plays the loading drawable into the placeholder without disk caching and falls
		// back to ic_launcher on error.
		int resId = R.drawable.loading51;
		Glide.with(context).load(resId).error(R.drawable.ic_launcher)
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
		iv_sure.setOnClickListener(this);
		tv_qu.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		lltime.setOnClickListener(this);
		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// 取色
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// "#ff6e6e" is used when no color is saved; an empty colorName becomes null, so one null
		// check covers both missing and empty.
		String color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		if ("".equals(colorname)) {
			colorname = null;
		}
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		tv_price.setTextColor(Color.parseColor(color));
		// Green and yellow get variant submit icons and null gets the default; any other name
		// leaves the background as the layout set it.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				iv_sure.setBackgroundResource(R.drawable.icon_tijao_green);
			} else if (colorname.equals("_yellow")) {
				iv_sure.setBackgroundResource(R.drawable.icon_tijao_yellow);
			}
		} else {
			iv_sure.setBackgroundResource(R.drawable.icon_tijao);
		}
	}

	/**
	 * Dispatches clicks for the time row, the submit button, both address rows and the four
	 * surcharge buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_time:// 预约时间

			// The popup opens only after getTimeSource has filled at least one slot.
			if (time != null && time.size() > 0) {
				initshoptypeWindow();
			}

			break;

		case R.id.sure:
			String pstime = tv_time.getText().toString().trim();
			// Blocks submission while the time label shows the no-service text set by case 3.
			if(pstime.equals(getString(R.string.now_no_run_service))){
				Toast.makeText(context, getString(R.string.now_no_run_service), Toast.LENGTH_LONG).show();
			}else{
				String demandcontent = etgoodtype.getText().toString();
				String shouphone = shouphone1.getText().toString();
				String qvhuoname = tv_qu.getText().toString();
				String shouname = addr.getText().toString();
				Log.e("购买地址", "   买" + qvhuoname);
				Log.e("收货地址", "   收" + shouname);
				// Checks run in order: demand text first, then the delivery phone, which stays
				// empty until a delivery address is chosen.
				if ("".equals(demandcontent)) {
					Toast.makeText(context,
							getString(R.string.please_input_content), Toast.LENGTH_LONG).show();
				} else if ("".equals(shouphone)) {
					Toast.makeText(context,
							getString(R.string.please_select_shouaddr), Toast.LENGTH_LONG).show();
					break;
				} else if (qulat==null || qulat.equals("") ) {
					qulat=lat;
					qulng=lng;
					moren = "1";
					getSource();
					iv_sure.setEnabled(false);
					Submit();
				}else{
					// An empty pickup label also sends moren "1"; a filled one sends "0".
					if ("".equals(qvhuoname)) {
						moren = "1";

					} else {
						moren = "0";
					}
					// Disabled until case 1 or 2 re-enables it; case 6 leaves it disabled while
					// the screen moves on to payment.
					iv_sure.setEnabled(false);
					Submit();
				}

			}

			break;
		case R.id.addr_qu:// 买地址
			// Started without a request code, so onActivityResult never sees this picker.
			Intent intent2 = new Intent(BuyActivity2.this,
					AdrrActivitygao2.class);
			intent2.putExtra("flag", "qu");
			intent2.putExtra("flag2", "buy");
			startActivity(intent2);
			break;

		case R.id.addr_shou:// 收地址
			// Request code 0 brings the chosen delivery address back to onActivityResult.
			Intent intent = new Intent(BuyActivity2.this,
					AddressListActivity.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, 0);

			break;
		case R.id.add5:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add5.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add5.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add5.setBackgroundResource(R.drawable.iconjiajia01);
				}
			} else {
				add5.setBackgroundResource(R.drawable.iconjiajia01);
			}

			add5.setTextColor(this.getResources()
					.getColor(R.color.hearbackground));
			// Each surcharge button follows the same steps: reset all buttons, highlight this one
			// in the theme variant, store the amount and show base plus amount, e.g. allkmcost 8.0
			// becomes "13.0".
			farecost = "5";
			tv_price.setText("" + (allkmcost + 5));
			break;
		case R.id.add10:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add10.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add10.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add10.setBackgroundResource(R.drawable.iconjiajia01);
				}
			} else {
				add10.setBackgroundResource(R.drawable.iconjiajia01);
			}

			add10.setTextColor(this.getResources()
					.getColor(R.color.hearbackground));
			farecost = "10";
			tv_price.setText("" + (allkmcost + 10));
			break;
		case R.id.add15:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add15.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add15.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add15.setBackgroundResource(R.drawable.iconjiajia01);
				}
			} else {
				add15.setBackgroundResource(R.drawable.iconjiajia01);
			}

			add15.setTextColor(this.getResources()
					.getColor(R.color.hearbackground));
			farecost = "15";
			tv_price.setText("" + (allkmcost + 15));
			break;
		case R.id.add20:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add20.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add20.setBackgroundResource(R.drawable.kuang_yellow);
				} else {
					add20.setBackgroundResource(R.drawable.iconjiajia01);
				}
			} else {
				add20.setBackgroundResource(R.drawable.iconjiajia01);
			}

			Log.e("___click", "changcolor");
			add20.setTextColor(this.getResources()
					.getColor(R.color.hearbackground));
			farecost = "20";
			tv_price.setText("" + (allkmcost + 20));
			break;

		default:
			break;

		}

	}

	/**
	 * Returns all four surcharge buttons to the unselected background with black text; called
	 * before a button is highlighted and when the checkbox is unchecked.
	 */
	private void initjia() {
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5.setTextColor(this.getResources().getColor(R.color.black));
		add10.setTextColor(this.getResources().getColor(R.color.black));
		add15.setTextColor(this.getResources().getColor(R.color.black));
		add20.setTextColor(this.getResources().getColor(R.color.black));
	}

	/**
	 * Shows the time slots in a focusable popup below the time label; picking a row stores its
	 * value2 in minit, closes the popup and shows the row text.
	 */
	private void initshoptypeWindow() {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		popupWindow.setBackgroundColor(0xFFFFFFFF);// 改变背景
		LinearLayout layout = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		final ListView listviewfortime = (ListView) popupWindow
				.findViewById(R.id.listview_time);

		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAsDropDown(tv_time, 0, 0);
		MyTimeAdapter adaptertime = new MyTimeAdapter();
		listviewfortime.setAdapter(adaptertime);

		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long id) {

				Map<String, Object> c = time.get(i);
				// minit is what Submit sends, so only a slot picked here reaches the server; the
				// label alone does not.
				minit = (String) c.get("value2");

				mPopupWindow.dismiss();
				if (i != 0) {
					tv_time.setText("" + c.get("value"));
				} else {
					tv_time.setText("" + c.get("value"));
				}

			}
		});

	}

	/**
	 * Lists the time slots by position; getItem and getItemId are not used, since the click
	 * listener reads time directly.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {

			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			Holder holder;
			// Inflates a row only when no recycled view is given and keeps its TextView in a
			// Holder tag for reuse.
			if (view == null) {
				holder = new Holder();

				view = View.inflate(context, R.layout.popup_item, null);

				holder.tv1 = (TextView) view.findViewById(R.id.textView1);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Map<String, Object> c = time.get(i);
			if (i != 0) {
				holder.tv1.setText("" + c.get("value"));
			} else {
				holder.tv1.setText("" + c.get("value"));
			}

			return view;
		}

	}

	public final class Holder {

		TextView tv1, tv2;

	}

	/**
	 * Handles the return from payment and from the delivery address list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the payment result code, opens the order detail for orderid and closes this
		// screen.
		if (requestCode == 10008) {
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname", getString(R.string.run_order));
			intent.setClass(BuyActivity2.this, RunOrderDetailActivity.class);
			startActivity(intent);
			finish();
		} else if (requestCode == 0 && data != null) {
			ll_shoucontent.setVisibility(View.VISIBLE);
			String shouname = data.getStringExtra("name");
			String shoutel = data.getStringExtra("tel");
			String shouaddr = data.getStringExtra("addr");
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
			Log.e("测试经纬度", "" + lat);
			Log.e("测试经纬度", "" + lng);
			name.setText(shouname);
			shouphone1.setText(shoutel);
			addr.setText(shouaddr);
			if (qulat==null || qulat.equals("") ) {
				qulat=lat;
				qulng=lng;
			}
			getSource();
		}

	}

	/**
	 * GETs the service-time config for the current adcode, stores minkm, minkg and mincost,
	 * rebuilds time and posts code 3. It returns false at once; results arrive only through the
	 * handler.
	 */
	public boolean getTimeSource() {
		new Thread() {

			public void run() {
				super.run();
				String gethttpsString = "";
				Message msg = new Message();
				String serverurl = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="
						+ app.getAdcode();
				Log.e("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + serverurl);
				gethttpsString = HttpConn.getStr(serverurl, app);
				Log.e("getShopSource();", gethttpsString);
				try {
					JSONObject jsonobject = new JSONObject(gethttpsString);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (jsonobject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {

							JSONObject json = jsonobject.getJSONObject("msg");
							minkm = json.getString("minkm");
							minkg = json.getString("minkg");
							mincost = json.getDouble("minkmcost");

							JSONArray arr = json
									.getJSONArray("pstimelist");
							// A fresh list is filled on the worker and read on the UI thread only
							// after message 3 is posted.
							time = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < arr.length(); i++) {
								Map<String, Object> mtime = new HashMap<String, Object>();
								mtime.put("value", arr.getJSONObject(i)
										.getString("name"));
								mtime.put("s", arr.getJSONObject(i).getString(
										"s"));
								mtime.put("e", arr.getJSONObject(i).getString(
										"e"));
								mtime.put("d", arr.getJSONObject(i).getString(
										"d"));
								mtime.put("value2",
										arr.getJSONObject(i).getString("value"));

								time.add(mtime);
							}

							msg.obj = gethttpsString;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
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
	 * GETs the distance price for pickup qulat/qulng and delivery lat/lng, stores allkmcost and
	 * juli, and posts code 5. The fields are read when the thread builds the URL, not when
	 * getSource is called.
	 */
	public boolean getSource() {
		new Thread() {

			public void run() {
				super.run();
				String gethttpsString = "";
				Message msg = new Message();
				String serverurl = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="
						+ app.getAdcode() + "&getlat=" + qulat + "&getlng="
						+ qulng + "&shoulng=" + lng + "&shoulat=" + lat
						+ "&ptkg=" + ptkg;
				Mylog.d("ShopshowACtivity", "getSource" +serverurl);
				gethttpsString = HttpConn.getStr(serverurl, app);
				Log.i("getShopSource();", gethttpsString);
				try {
					JSONObject jsonobject = new JSONObject(gethttpsString);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (jsonobject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject jo = jsonobject.getJSONObject("msg");
							allkmcost = Double.valueOf(jo.getString("allkmcost"));
							juli = jo.getString("juli");
							msg.obj = gethttpsString;
							// Case 5 reads allkmcost, juli and farecost, so they are set before
							// this post.
							msg.arg1 = 5;
							h.sendMessage(msg);

						}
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
	 * Reads the login from "userInfo" and the form from the views, GETs the publish action and, on
	 * success, keeps the returned msg as orderid and posts code 6.
	 */
	public boolean Submit() {
		new Thread() {

			public void run() {
				super.run();
				String gethttpsString = "";
				Message msg = new Message();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String demandcontent = etgoodtype.getText().toString();
				String shouphone = shouphone1.getText().toString();
				String getphone = jiphone.getText().toString();
				String qvname = tv_qu.getText().toString().trim();
				String shouname = addr.getText().toString().trim();
				// This blanks the fields qulat and qulng themselves, not just the request values,
				// so later price requests also send empty pickup coordinates.
				if ("1".equals(moren)) {
					qvname = "";
					qulat = "";
					qulng = "";
				}
				String shounamex = name.getText().toString();

				// Text values go through Uri.encode; coordinates, farecost and minit are appended
				// as they are.
				String serverurl = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json&adcode="
						+ app.getAdcode() + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&getlat=" + qulat + "&getlng=" + qulng + "&shoulng="
						+ lng + "&shoulat=" + lat + "&farecost=" + farecost
						+ "&demandcontent=" + Uri.encode(demandcontent) + "&getphone="
						+ Uri.encode(getphone) + "&shouphone=" + Uri.encode(shouphone)
						+ "&getdetaddress=" + Uri.encode(qvname) + "&shouname="
						+ Uri.encode(shounamex) + "&shouetaddress=" + Uri.encode(shouname) + "&minit="
						+ minit + "&pttype=2" + "&default=" + moren;
				// 日志中不输出密码
				Log.e("ShopshowACtivity", "getshopSource"
						+ serverurl.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				gethttpsString = HttpConn.getStr(serverurl, app);
				Log.e("getShopSource();", gethttpsString);

				try {
					JSONObject jsonobject = new JSONObject(gethttpsString);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (jsonobject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = jsonobject.getString("msg");
							// Stored for onActivityResult, which opens the order detail after
							// payment returns.
							orderid = msg.obj.toString();
							msg.arg1 = 6;
							h.sendMessage(msg);
						}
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
	 * On API 19 and above, sets FLAG_TRANSLUCENT_STATUS on the window, then enables
	 * SystemStatusManager tinting with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}

	/**
	 * GETs the user's address list with the saved uid and password, keeps the JSON array in array
	 * and posts code 0 so the default delivery address is shown.
	 */
	private void getaddressData() {

		new Thread(new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=addresslist&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&datatype=json";
				// 日志中不输出密码
				Log.e("LLLLLLLLLLLLLLLLLL",
						url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				gethttpsString = HttpConn.getStr(url, app);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				Message msg = new Message();
				try {
					JSONObject jsonobject = new JSONObject(gethttpsString);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (jsonobject.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// Assigned before the post, so case 0 iterates the new list.
							array = jsonobject.getJSONArray("msg");
							msg.arg1 = 0;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}
		}).start();
	}

}
