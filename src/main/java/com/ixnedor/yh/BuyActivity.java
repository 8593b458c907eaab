/*
 * Builds an order form that collects a pick-up address, a delivery address, a weight, an optional
 * extra fee and a time slot, shows a price fetched from the server, and submits the order.
 * getTimeSource, getSource and Submit each run one HTTP request on a new thread and report back
 * only by posting a Message to the static Handler h, whose arg1 code selects the UI update that
 * runs on the main thread. getTimeSource must answer first: its reply fills time, minkg and
 * mincost, and only then does the time picker become clickable. Address codes 9 and 10 reload
 * places from the "addrInfo" preferences, and code 10 also starts a price fetch. After a
 * successful submit the pay screen opens, and its return leads to the order detail screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

import util.SystemStatusManager;

/**
 * Acts as the click listener for every form control registered in init; the back button and the
 * check box have their own listeners.
 */
public class BuyActivity extends Activity implements View.OnClickListener {
	MyApp app;
	private TextView tv_qu;
	private TextView tv_shou;
	private EditText content;
	private EditText jiphone;
	private EditText shouphone1;
	private TextView tv_kg;
	private TextView add5;
	private TextView add10;
	private TextView add15;
	private TextView add20;
	private ImageView iv_add;
	private ImageView iv_del;
	private ImageView iv_sure;
	private TextView tv_price;
	private TextView tv_km;
	private TextView tv_time;
	private String quname, qulat, qulng, quaddr;
	private String shouname, shoulat, shoulng, shouaddr;
	private LinearLayout jiajiaLayout;
	private CheckBox checkBox;
	/**
	 * Selected time slot text, sent as the minit parameter; it starts empty, is set from the popup
	 * choice, and becomes "0" when the extra-fee box is unchecked.
	 */
	private String minit = "";
	private Context context;
	/**
	 * Base price before any extra fee, equal to allkgcost + allkmcost from the latest accepted
	 * price reply; the extra-fee buttons add to the displayed text without changing this value.
	 */
	double totalPrice;
	/**
	 * Time slots from the last getTimeSource reply, one map per entry with keys value, s, e and d;
	 * it is null until that reply arrives, which is why tv_time stays unclickable until handler
	 * code 3.
	 */
	List<Map<String, Object>> time;
	/**
	 * farecost holds the chosen extra fee as text, "5" to "20", or null for none, and encodeParam
	 * sends null as an empty parameter. orderid is written by the Submit thread before it posts
	 * code 6 and is read in onActivityResult.
	 */
	private String farecost, mincost, ptkg, minkg, juli, orderid;
	private double allkgcost, allkmcost;
	/**
	 * Theme suffix from the "colors" preferences; an empty value is turned into null, which
	 * selects the default drawables, while "_green" and "_yellow" select themed ones.
	 */
	private String colorname;
	/**
	 * Counter for price requests: getSource increments it and tags its reply with the new value,
	 * and handler code 5 ignores any reply whose tag is not the current value. Example: two quick
	 * weight taps send requests 3 and 4; if reply 3 arrives after reply 4, arg2 3 differs from
	 * sourceSeq 4 and the older price is dropped.
	 */
	private int sourceSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		Log.e("Activity:", BuyActivity.this.getClass().getName().toString()); // 打印是哪个Activity
		app = (MyApp) getApplicationContext();
		context = getApplicationContext();
		TextView tv_price_title = (TextView) findViewById(R.id.tv_price);
		tv_price_title.setText("总价（" + app.getMoneyname() + "）");
		// init must run before the theme check below, because it assigns iv_sure and applies the
		// preference colors that app color "1" then overrides.
		init();
		setTranslucentStatus();
		ImageView closebtn = (ImageView) findViewById(R.id.back);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		// Checking only shows the extra-fee row; unchecking hides it, restores the base price,
		// clears farecost and resets the buttons, so a fee chosen earlier is no longer sent.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					jiajiaLayout.setVisibility(View.VISIBLE);
				} else {
					jiajiaLayout.setVisibility(View.GONE);
					tv_price.setText(totalPrice + "");
					minit = 0 + "";// 加急的赋0
					farecost = null;
					initjia();
				}
			}
		});
		// Created on the main thread, so every message the worker threads post is handled there;
		// it must be assigned before getTimeSource starts its thread, which posts to h.
		h = new Handler() {// handler刷新
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent;
				// arg1 codes: 1 server error text, 2 network or parse failure, 3 time slots
				// loaded, 5 price reply, 6 order created, 9 and 10 address chosen. Nothing in this
				// class posts 9 or 10; because h is public and static, code elsewhere can.
				switch (msg.arg1) {
				case 1:
					// Re-enables the submit button that onClick disabled, so the user can retry
					// after an error. The text "nologin" opens the login screen instead of being
					// shown as a message.
					iv_sure.setEnabled(true);
					if (msg.obj.toString().equals("nologin")) {
						intent = new Intent(BuyActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(BuyActivity.this,getString(R.string.hint_msg), msg.obj.toString());
					}

					break;
				case 2:// 连服务器失败
					iv_sure.setEnabled(true);
					Util.alertdialog(BuyActivity.this,
							getString(R.string.network_contact_fail), getString(R.string.please_check_network));
					break;
				case 3:
					// Only here does the time picker become usable, after time has been filled;
					// the weight and price start at the server's minimum values.
					tv_time.setClickable(true);
					tv_kg.setText(minkg);
					tv_price.setText(mincost);
					break;
				case 5:
					if (msg.arg2 != sourceSeq) {
						break;
					}
					// obj is the array built in getSource: the kg cost and the km cost as Double,
					// then the distance text, in that order.
					Object[] res = (Object[]) msg.obj;
					allkgcost = (Double) res[0];
					allkmcost = (Double) res[1];
					juli = (String) res[2];
					totalPrice = allkgcost + allkmcost;
					tv_price.setText(totalPrice + "");
					tv_km.setText(juli);
					break;
				// obj is the order id from the submit reply; request code 10008 makes
				// onActivityResult open the order detail once the pay screen returns.
				case 6:
					Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					intent = new Intent();
					intent.putExtra("orderid", msg.obj.toString());
					intent.putExtra("paytype", "order");
					intent.putExtra("waitpay_cost", "");
					intent.putExtra("shopname", getString(R.string.run_order));
					intent.setClass(BuyActivity.this, PayBalanceAcivity.class);
					startActivityForResult(intent, 10008);
					break;
				case 9:
					// Reads the pick-up place saved under the qu keys; missing keys give empty
					// strings.
					SharedPreferences preferences2 = getSharedPreferences(
							"addrInfo", MODE_PRIVATE);
					quname = preferences2.getString("quname", "");
					qulat = preferences2.getString("qulat", "");
					qulng = preferences2.getString("qulng", "");
					quaddr = preferences2.getString("qustr", "");
					tv_qu.setText(quname + quaddr);
					Log.i("tv_qu-------------", tv_qu.getText().toString());
					break;
				case 10:
					// Reads the delivery place the same way, then refreshes the price, since the
					// distance depends on both sets of coordinates.
					SharedPreferences preferences3 = getSharedPreferences(
							"addrInfo", MODE_PRIVATE);
					shouname = preferences3.getString("shouname", "");
					shoulat = preferences3.getString("shoulat", "");
					shoulng = preferences3.getString("shoulng", "");
					shouaddr = preferences3.getString("shoustr", "");
					tv_shou.setText(shouname + shouaddr);
					getSource();
					break;
				}
			}
		};
		// Loads the time slots and the minimum weight and cost as soon as the screen is built.
		getTimeSource();
	}

	/**
	 * Looks up every view, labels the four extra-fee buttons with the currency name, and registers
	 * this activity as their click listener; tv_time starts unclickable until handler code 3.
	 */
	private void init() {
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (TextView) findViewById(R.id.addr_shou);
		tv_kg = (TextView) findViewById(R.id.textView1);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		add5 = (TextView) findViewById(R.id.add5);
		add5.setText(5 + app.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);
		add10.setText(10 + app.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
		add15.setText(15 + app.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
		add20.setText(20 + app.getMoneyname());
		iv_del = (ImageView) findViewById(R.id.back1);
		iv_add = (ImageView) findViewById(R.id.back3);
		iv_sure = (ImageView) findViewById(R.id.sure);
		jiphone = (EditText) findViewById(R.id.ji_phon);
		shouphone1 = (EditText) findViewById(R.id.shou_phon);
		content = (EditText) findViewById(R.id.mark);
		checkBox = (CheckBox) findViewById(R.id.radioBtn1);
		jiajiaLayout = (LinearLayout) findViewById(R.id.jiajia);
		jiajiaLayout.setVisibility(View.GONE);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_sure.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_time.setClickable(false);
		tv_qu.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);

		SharedPreferences preference = getSharedPreferences("colors",
				MODE_PRIVATE);
		// Falls back to #ff6e6e when no theme color was stored; Color.parseColor throws on a
		// string it cannot parse.
		String color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		if ("".equals(colorname)) {
			colorname = null;
		}
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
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
	 * Dispatches by view id to the time picker, submit, the two address screens, the weight steps
	 * and the four extra-fee choices.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_time:
			initshoptypeWindow();
			break;
		case R.id.sure:
			// Stays disabled until a handler reply of code 1 or 2 re-enables it, which blocks a
			// second submit while the request runs.
			iv_sure.setEnabled(false);
			Submit();
			break;
		case R.id.addr_qu:
			// Started with startActivity, so no activity result comes back here; the pick-up
			// fields are refreshed only when handler code 9 arrives.
			intent = new Intent(this, AdrrActivitygao2.class);
			intent.putExtra("flag", "qu");
			intent.putExtra("flag2", "buy");
			startActivity(intent);
			break;
		case R.id.addr_shou:
			intent = new Intent(this, AdrrActivitygao2.class);
			intent.putExtra("flag", "shou");
			intent.putExtra("flag2", "buy");
			startActivity(intent);
			break;
		case R.id.back1:
			// Weight is read back from the label text; decreasing stops at 0, and each change asks
			// the server for a new price.
			int kg = Integer.valueOf(tv_kg.getText().toString());
			Log.i("tv_kg", kg + "");
			if (kg != 0) {
				kg--;
				tv_kg.setText(kg + "");
				getSource();
			}
			break;
		case R.id.back3:
			int kg1 = Integer.valueOf(tv_kg.getText().toString());
			// Increasing has no upper bound here, and it also refetches the price.
			kg1++;
			tv_kg.setText(kg1 + "");
			getSource();
			break;
		case R.id.add5:
			// initjia first clears the highlight on all four buttons, so only the tapped one stays
			// marked. The fee is added to totalPrice for display only, and farecost carries it to
			// Submit. Example: a base of 12.0 and the 5 button show 17.0.
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add5.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add5.setBackgroundResource(R.drawable.kuang_yellow);
				}
			} else {
				add5.setBackgroundResource(R.drawable.iconjiajia01);
			}
			add5.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost = "5";
			tv_price.setText((totalPrice + 5.0) + "");
			break;
		case R.id.add10:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add10.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add10.setBackgroundResource(R.drawable.kuang_yellow);
				}
			} else {
				add10.setBackgroundResource(R.drawable.iconjiajia01);
			}
			add10.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost = "10";
			tv_price.setText((totalPrice + 10.0) + "");
			break;
		case R.id.add15:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add15.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add15.setBackgroundResource(R.drawable.kuang_yellow);
				}
			} else {
				add15.setBackgroundResource(R.drawable.iconjiajia01);
			}
			add15.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost = "15";
			tv_price.setText((totalPrice + 15) + "");
			break;
		case R.id.add20:
			initjia();
			if (colorname != null) {
				if (colorname.equals("_green")) {
					add20.setBackgroundResource(R.drawable.kuang_green);
				} else if (colorname.equals("_yellow")) {
					add20.setBackgroundResource(R.drawable.kuang_yellow);
				}
			} else {
				add20.setBackgroundResource(R.drawable.iconjiajia01);
			}
			add20.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost = "20";
			tv_price.setText((totalPrice + 20) + "");
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the unselected background and black text on all four extra-fee buttons.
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
	 * Builds a drop-down under tv_time with one row per entry in time, showing its "value" text.
	 * Picking a row stores that text in minit and copies it into tv_time; taps that
	 * Util.isFastDoubleClick flags are ignored.
	 */
	private void initshoptypeWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		popupWindow.setBackgroundColor(Color.WHITE);
		LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time, 0, 0);
		for (int i = 0; i < time.size(); i++) {
			View tempview = View.inflate(this, R.layout.popup_item, null);
			final TextView textView1 = (TextView) tempview
					.findViewById(R.id.textView1);
			final Map<String, Object> item = time.get(i);
			textView1.setText(item.get("value") + "");
			selectview.addView(tempview, i);
			tempview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isFastDoubleClick()) {
						minit = item.get("value") + "";
						mPopupWindow.dismiss();
						String ss = textView1.getText().toString();
						tv_time.setText(ss);
					}
				}
			});
		}
	}

	/**
	 * Any return from the pay screen started with 10008, whatever its result code, opens the order
	 * detail for orderid and closes this form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		if (requestCode == 10008) {
			intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname", getString(R.string.run_order));
			intent.setClass(BuyActivity.this, RunOrderDetailActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 服务器加载数据
	 */
	public boolean getTimeSource() {
		// Reply handling: an "error" of "true" sends its msg text as code 1, a null msg sends code
		// 2, and otherwise the msg object is parsed; a JSONException also becomes code 2. The
		// method always returns false, and the result arrives only through h.
		new Thread() {
			public void run() {
				super.run();

				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="
						+ app.getAdcode();
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String str = HttpConn.getStr(url, app);
				Log.i("getShopSource();", str);
				JSONObject json;
				JSONArray arr;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject json1 = json.getJSONObject("msg");
							// minkg and mincost are written on this thread and read by handler
							// code 3, which runs after the message is sent.
							minkg = json1.getString("minkg");
							mincost = json1.getString("minkgcost");
							arr = json1.getJSONArray("pstimelist");
							// A new list replaces time on each load, holding the slot name under
							// "value" plus the s, e and d strings.
							time = new ArrayList<Map<String, Object>>();
							Map<String, Object> mtime;
							for (int i1 = 0; i1 < arr.length(); i1++) {
								mtime = new HashMap<String, Object>();
								mtime.put("value", arr.getJSONObject(i1)
										.getString("name"));
								mtime.put("s", arr.getJSONObject(i1)
										.getString("s"));
								mtime.put("e", arr.getJSONObject(i1)
										.getString("e"));
								mtime.put("d", arr.getJSONObject(i1)
										.getString("d"));
								time.add(mtime);
							}
							msg.obj = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * 服务器加载数据
	 */
	public boolean getSource() {
		// Stores the weight text in ptkg for Submit, and captures it and a fresh sequence number
		// on the main thread before the request thread starts.
		ptkg = tv_kg.getText().toString();
		final String kg = ptkg;
		final int seq = ++sourceSeq;
		new Thread() {
			private JSONObject jo;

			public void run() {
				super.run();

				Message msg = new Message();

				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="
						+ app.getAdcode() + "&getlat=" + qulat + "&getlng="
						+ qulng + "&shoulng=" + shoulng + "&shoulat="
						+ shoulat + "&ptkg=" + kg;
				Mylog.d("ShopshowACtivity", "getshopSource" + url);
				String str = HttpConn.getStr(url, app);
				Log.i("getShopSource();-", str);
				JSONObject json;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							jo = json.getJSONObject("msg");
							// Packs the two costs and the distance in the order handler code 5
							// unpacks them, tagged with seq.
							msg.obj = new Object[] { Double.valueOf(jo.getString("allkgcost")),
									Double.valueOf(jo.getString("allkmcost")), jo.getString("juli") };
							msg.arg1 = 5;
							msg.arg2 = seq;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * 向服务器提交订单
	 */
	public boolean Submit() {
		new Thread() {
			public void run() {
				super.run();

				Message msg = new Message();
				// Credentials come from the "userInfo" preferences; an absent uid or pass is sent
				// empty.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String demandcontent = content.getText().toString();
				String shouphone = shouphone1.getText().toString();
				String getphone = jiphone.getText().toString();
				// Every value passes through encodeParam, so null fields become empty and address
				// text with spaces or & stays a single parameter; pttype is fixed at 2.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json&adcode="
						+ app.getAdcode() + "&uid=" + encodeParam(uid) + "&pwd=" + encodeParam(pwd)
						+ "&getlat=" + encodeParam(qulat) + "&getlng=" + encodeParam(qulng) + "&shoulng="
						+ encodeParam(shoulng) + "&shoulat=" + encodeParam(shoulat) + "&ptkg=" + encodeParam(ptkg)
						+ "&farecost=" + encodeParam(farecost) + "&demandcontent="
						+ encodeParam(demandcontent) + "&getphone=" + encodeParam(getphone) + "&shouphone="
						+ encodeParam(shouphone) + "&getdetaddress=" + encodeParam(quname + quaddr)
						+ "&shouetaddress=" + encodeParam(shouname + shouaddr) + "&minit="
						+ encodeParam(minit) + "&pttype=" + 2;
				// 日志中隐藏密码
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, app);
				Log.i("getShopSource();", str);
				JSONObject json;
				try {
					json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							// On success msg is the new order id; it is kept in orderid for
							// onActivityResult before code 6 is posted.
							msg.obj = json.getString("msg");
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
			};

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Shared by all instances; each onCreate replaces it, and a worker thread posts to whichever
	 * handler it holds when the thread finishes.
	 */
	public static Handler h = null;

	/**
	 * Turns a value into a UTF-8 URL parameter, with null as the empty string. Example: "a b&c"
	 * becomes "a+b%26c". If UTF-8 is reported as unsupported, the raw text is returned.
	 */
	private static String encodeParam(Object value) {
		String text = value == null ? "" : String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 设置状态栏颜色
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older systems skip it and only get the
		// tint manager settings below.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
