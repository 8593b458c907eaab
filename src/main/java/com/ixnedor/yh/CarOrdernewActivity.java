/*
 * Builds the checkout screen for one shop's cart, which is kept in the local SQLite table "cart",
 * and submits the order to the server. Worker threads make the HTTP calls and post Messages to the
 * handler h, keyed by arg1. The handler chains the calls: the address list (5) starts the
 * payment-type request, whose result (25, or 200 on failure) starts the promotion/cost request,
 * and that result (14) renders the goods, gifts, promotions, delivery time, bag fee, points and
 * totals. The shared fields allcost, pscost, pscost2, bagcost, down, down2 and dikou feed
 * getCostPay, which writes the payable total. A successful submit (18) clears the shop's cart rows
 * and goes either to the order detail screen or to the payment screen.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import data.ScoreAdapter;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.DensityUtil;
import util.SystemStatusManager;

public class CarOrdernewActivity extends Activity implements OnClickListener{
	private LinearLayout ll_back, ll_addr,ll_addr2,ll_order,ll_order2,peisongfei,fujiapeisongfei,ll_you;
	private TextView tv_name, tv_sex, tv_phone, tv_xiaoji, tv_jian,tv_bag,
			tv_addr;
	private TextView tv_jifen;
	private Button iv_huo;
	private Button iv_net;
	private Intent intent;
	private EditText et;
	private View popView;

	CustomProgressDialog dialog;

	private ListView lv;

	private List<GoodsBean> goodsls;

	private Context context;

	/**
	 * Id of the chosen coupon, with "" meaning none. It is sent as yhjid when the order is
	 * submitted, and both payment buttons reset it to "".
	 */
	private String yhjid = "";

	/**
	 * Address list from getgoodsSource, assigned on the worker thread before message 5 is posted;
	 * the handler reads it only after that.
	 */
	JSONArray jarray;

	/**
	 * Created in onCreate on the main thread, so every worker thread's sendMessage is handled on
	 * the UI thread, where views can be touched.
	 */
	public Handler h = null;

	int down3;

	MyApp m;// 上下文与全局组件

	private String shopid = "0";
	/**
	 * Saved when the order is accepted, so the return from the payment screen (request 10008) can
	 * open the detail screen for the same order.
	 */
	private String orderid;

	private SQLiteDatabase db;

	private Cursor cursor = null;

	private ContentValues cv;

	private DBOpenHelper helper;

	int you = 0;
	/**
	 * Starts at 1 and both payment buttons set it to 1. While it is 0, the coupon picker and
	 * submit only show a toast.
	 */
	int flag=1;

	public ImageLoader imageLoader;

	private String shopstr = "", pingstr = "";

	/**
	 * Payment line sent to the server: iv_huo sets "0" and iv_net sets "1". Pay-type result 25
	 * forces "0" when zxpay is "0", and "-1" when hdpay and zxpay are both "0". After an order is
	 * accepted, "0" opens the detail screen directly and any other value opens the payment screen.
	 */
	private String payline = "1";

	/**
	 * Value of the chosen delivery time slot, sent as pstime. It defaults to the first slot when
	 * promotion data arrives.
	 */
	private String pstime = "";
	private String people = "0";

	private String pstimename = "";

	Double jifendown = 0.00;
	private LinearLayout llhuo;
	private LinearLayout llonline;
	private LinearLayout llbagcost;

	/**
	 * Raw surecost string from the promotion response, parsed when a time slot is picked.
	 */
	String surecost;

	/**
	 * Discount of the selected coupon, subtracted in getCostPay. It is reset to 0 when the payment
	 * method changes or "no coupon" is returned.
	 */
	Float down2 = 0f;

	String huo, online;

	private TextView tv_psfs, tv_you;

	/**
	 * Promotion discount (downcost) from the last promotion response, always subtracted from the
	 * payable total.
	 */
	Float down = 0f;
	/**
	 * Extra delivery fee of the chosen time slot, kept as a string; a blank slot cost is turned
	 * into "0.0" or "0" before parsing.
	 */
	String pscost2 = "0.0";

	// 打包费
	Double bagcost;
	/**
	 * Goods total from the promotion response, as a string. It stays null until that response
	 * arrives, so the total calculations around it run inside try blocks with fallbacks.
	 */
	String allcost;
	/**
	 * Base delivery fee of the chosen address. It comes from the address list or the address
	 * picker, and is zeroed when the picker is opened.
	 */
	double pscost;
	ShopBean sb;
	/**
	 * Time slots from timelist, each a map with keys value, s, e, d, name and cost. The slot popup
	 * and its adapter read it by position.
	 */
	List<Map<String, Object>> time = new ArrayList<Map<String, Object>>();
	/**
	 * Coupons from yhjlist, with name, cost and id; the shown code only checks whether it is
	 * empty.
	 */
	List<Map<String, Object>> cxlist = new ArrayList<Map<String, Object>>();
	/**
	 * Entries from the promotion cxlist whose controltype is 1, stored by presenttitle as free
	 * gift rows priced 0.
	 */
	List<Map<String, Object>> giftlist = new ArrayList<Map<String, Object>>();
	/**
	 * Points options from scorelist, with text1, text2, cost and score. A row's cost becomes dikou
	 * when that row is picked.
	 */
	List<Map<String, Object>> scoreList = new ArrayList<Map<String, Object>>();

	/**
	 * Inverse of the server's nops flag. When false, pscost is left out of the payable total and
	 * shown as part of the discount instead.
	 */
	private boolean needps = true;
	private String shopname = "";
	/**
	 * Deliverability of the chosen address: "1" enables the order button, and other values disable
	 * it.
	 */
	private String canps = "";
	/**
	 * Number of usable coupons (availablejuancount), shown next to the coupon row.
	 */
	private String canuse = "0";
	/**
	 * Set true when the address list has an entry marked default; otherwise the "add address" row
	 * stays visible.
	 */
	private boolean addr = false;
	/**
	 * Id of the current address, passed to the address picker so it can mark the current choice.
	 */
	private String id = "";
	private String lat, lng;

	private TextView tv_ps2;
	private TextView tv_shopname,tv_time,tv_ps;

	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	private TextView tv_order, tv_total, tv_toljian;
	private String sendtype;

	/**
	 * The msg object of the last promotion response, written on the worker thread and read by
	 * handler case 14 for the cxdet promotion rows.
	 */
	private JSONObject msgobj;
	private static final int REQUESTCODE_01 = 1;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * True only when the response has isopenscoretocost set to a value other than "0"; it controls
	 * whether the points row is shown.
	 */
	private boolean isScore = false;
	private LinearLayout scoreLlay;
	private TextView scoreTv;
	/**
	 * Points rule texts from scoresetinfo.rule, listed by the rule popup.
	 */
	private JSONArray rules;
	private String bili = "";
	private String memberscore = "";
	/**
	 * Points deduction amount as a string, "0" when unused. It is subtracted in getCostPay and
	 * sent as dikou on submit.
	 */
	private String dikou = "0";
	private double total = 0;
	private ImageView score_rule;


	/**
	 * Sets up the screen and starts the request chain. The global coupon and points selections are
	 * reset to -1 (nothing chosen), and the theme colour is read before init(), which parses it.
	 * The activity joins the app-wide activity list and reads the shopid and shopname extras, then
	 * the views, the database and the handler are created. getgoodsSource is called last, because
	 * its result message needs h and the views to exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);
		m = (MyApp)getApplicationContext();
		m.setSelectquan(-1);
		m.setSelectScore(-1);
		dialog = new CustomProgressDialog(this, "获取数据中", R.drawable.frame_meituan);

		// Defaults to "#ff6e6e" when no colour is stored. colorName defaults to "", which falls
		// through to the plain drawables in each colour switch.
		color = getSharedPreferences("colors",MODE_PRIVATE).getString("color","#ff6e6e");
		colorname = getSharedPreferences("colors",MODE_PRIVATE).getString("colorName","");


		Log.e("Activity:",this.getClass().getName().toString());
		// From API 19 on, the status bar is made translucent and SystemStatusManager tints the
		// area behind it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

		imageLoader = m.getInstance();
		context = this;
		// Registering here lets orderls_fresh and orderls_fresh2 find this screen by class name;
		// onDestroy removes it again.
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(this);

		goodsls = new ArrayList<GoodsBean>();
		intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		Log.i("shopid", shopid);
		init();
		ll_order = (LinearLayout) this.findViewById(R.id.ll_order);
		ll_order2 = (LinearLayout)this.findViewById(R.id.ll_order2);
		peisongfei = (LinearLayout)this.findViewById(R.id.peisongfei);
		fujiapeisongfei = (LinearLayout)this.findViewById(R.id.fujiapeisong);

		helper = new DBOpenHelper(this);
		// This one writable handle serves getAllGoodsBeanList and the cart delete after a
		// successful order. The worker threads open their own readable handle through helper.
		db = helper.getWritableDatabase();
		cv = new ContentValues();
 
		tv_shopname.setText(shopname);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		// Dispatches on msg.arg1. Each message first closes the loading dialog. Codes 1 and 2 are
		// server and network errors, 5 the address list, 7 and 8 cart problems, 14 the promotion
		// data, 15 a refresh after a coupon choice, 18 an accepted order, 25 the payment types,
		// and 200 a failed payment-type request.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if(dialog.isShowing())
					dialog.dismiss();
				switch (msg.arg1) {
				// Server error: the reply text "nologin" opens the login screen, and any other
				// text is shown as a toast while the order button is re-enabled in the theme
				// colour.
				case 1:
					tv_order.setClickable(true);
					if(msg.obj.toString().equals("nologin")){
						waitlogin();
					}else{
					Toast.makeText(context,msg.obj.toString(), Toast.LENGTH_LONG).show();
					tv_order.setClickable(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					}
					break;
				case 2:
					tv_order.setClickable(true);
					Toast.makeText(context,
							"网络错误,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				// Address list arrived. The payment-type request is started first, so the
				// promotion data loads whatever the address outcome. The loop then applies every
				// entry whose default is "1", so if several are flagged the last one wins.
				case 5:
					getPayType();
					try {
						for (int i = 0; i < jarray.length(); i++) {
							if ("1".equals(jarray.getJSONObject(i)
									.getString("default"))) {
								addr = true;
								ll_addr.setVisibility(View.GONE);
								ll_addr2.setVisibility(View.VISIBLE);
								id = jarray.getJSONObject(i).getString("id");
								tv_name.setText(jarray.getJSONObject(i)
										.getString("contactname"));
								String sex = jarray.getJSONObject(i).getString(
										"sex");
								if (sex.equals("0")) {
									tv_sex.setText("男");
								} else {
									tv_sex.setText("女");
								}
								tv_phone.setText(jarray.getJSONObject(i)
										.getString("phone"));
								tv_addr.setText(jarray.getJSONObject(i)
										.getString("address"));
								lat = jarray.getJSONObject(i).getString("lat");
								lng = jarray.getJSONObject(i).getString("lng");
								canps = jarray.getJSONObject(i).getString(
										"canps");
								Log.i("111111111111111", canps);

								// canps "1" enables ordering. The delivery-fee row is shown only
								// for a positive pscost, but pscost is stored either way for later
								// totals.
								if (canps.equals("1")) {
									tv_order.setClickable(true);
									if(colorname!=null){
										if(colorname.equals("_green")){
											tv_order.setBackgroundResource(R.drawable.line5_green);
										}else if(colorname.equals("_yellow")){
											tv_order.setBackgroundResource(R.drawable.line5_orange);
										}
									}else{
										tv_order.setBackgroundResource(R.drawable.line5);
									}
									if (jarray.getJSONObject(i).getDouble(
											"pscost") > 0) {
										tv_ps.setText(jarray.getJSONObject(i).getDouble("pscost")+"");
										peisongfei.setVisibility(View.VISIBLE);
									} else {
										peisongfei.setVisibility(View.GONE);
									}
									pscost = jarray.getJSONObject(i).getDouble("pscost");
									Log.e("检查配送费","282行    1    "+pscost);
								}else{
									TextView tv = (TextView) findViewById(R.id.car_no);
									tv.setVisibility(View.VISIBLE);
									tv_order.setClickable(false);
									tv_order.setBackgroundResource(R.drawable.line151);
									
								}
							}

						}
						// No default address, so the "add address" row is shown instead of the
						// address card.
						if (!addr) {
							ll_addr.setVisibility(View.VISIBLE);
							ll_addr2.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 7:
					Util.alertdialog(CarOrdernewActivity.this, "信息提示", "购物车数据错误");
					break;
				case 8:
					Util.alertdialog(CarOrdernewActivity.this, "信息提示", "购物车数据为空");
					break;
				// Asks for the address list again through getlanattr2.
				case 12:
					getlanattr2();
					break;

				// Promotion data arrived; the order summary is rebuilt from scratch. The points
				// row is shown only when points are enabled. With an empty option list it is not
				// clickable, shows the balance and the threshold, and resets dikou to "0".
				case 14:
					if(isScore){
						if(scoreList.size()!=0){
							scoreTv.setClickable(true);
						}else{
							scoreTv.setClickable(false);
							scoreTv.setText("共"+memberscore+"积分，满"+bili+"积分可用");
							dikou="0";
						}
						scoreLlay.setVisibility(View.VISIBLE);
					}else{
						dikou="0";
						scoreTv.setClickable(false);
						scoreLlay. setVisibility(View.GONE);
					}
					ll_order.removeAllViews();
					activityBeans.clear();
					// A missing or malformed cxdet is swallowed, so activityBeans keeps only the
					// entries parsed before the failure.
					try {
						JSONArray arraycx = msgobj.getJSONArray("cxdet");
						for (int i = 0; i < arraycx.length(); i++) {
							ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
							shopdetActivityBean.setName(arraycx.getJSONObject(i).getString("name"));
							shopdetActivityBean.setMigurl(arraycx.getJSONObject(i).getString("img"));
							shopdetActivityBean.setCost(arraycx.getJSONObject(i).getString("downcost"));
							activityBeans.add(shopdetActivityBean);
						}
					} catch (Exception e) {
					}
					// Goods are re-read from the cart table, so the rows always match what is
					// stored locally for this shop.
					goodsls = getAllGoodsBeanList();
					for (int i = 0; i < goodsls.size(); i++) {
						View view = View.inflate(context,
								R.layout.item_listorder, null);
						TextView tv1 = (TextView) view.findViewById(R.id.tv1);
						TextView tv2 = (TextView) view.findViewById(R.id.tv2);
						TextView tv3 = (TextView) view.findViewById(R.id.tv3);
						TextView tv4 = (TextView) view.findViewById(R.id.tv4);

						String name = goodsls.get(i).getname();
						// A name holding both a space and a comma is split at the first space, and
						// a trailing comma is dropped first. For example, "Tea Large," becomes
						// "Tea Large": tv1 shows "Tea" and tv4 shows "[ Large]".
						if(name.contains(" ")&&name.contains(",")){
							int end = name.indexOf(" ");
							int len = name.length();
							//判断","是否在最后一位
							if(name.indexOf(",")==len-1){
								name = name.substring(0, name.indexOf(","));
								len = name.length();
							}

							String name1 = name.substring(0, end);
							String name2 = name.substring(end,len);
							tv1.setText(name1);
							tv4.setText("["+name2+"]");
						}else{
							tv1.setText(name);
							tv4.setText("");
						}

						// Items with a spec id (ggid) show the spec quantity, and other items show
						// the plain count.
						if (goodsls.get(i).getGgid() == null) {
							tv2.setText("x" + goodsls.get(i).getcounts());
						}
						if (goodsls.get(i).getGgid() != null) {
							tv2.setText("x" + goodsls.get(i).getGgnum());
						}
						// Rounds the unit cost to two decimals through hundredths, for example
						// 3.456 becomes 345.6, then 346, then 3.46.
						float bd1 = Math.round(Float.valueOf(goodsls.get(i).getcost())*100)/100f;
						tv3.setText( m.getMoneysign()+ bd1 + "");

						ll_order.addView(view);

					}
					// Free gifts are listed after the goods with the gift label and a price of 0.
					if(giftlist.size()>0){
						for (int i = 0; i < giftlist.size(); i++) {
							View view = View.inflate(context,
									R.layout.item_listorder, null);
							TextView tv1 = (TextView) view
									.findViewById(R.id.tv1);
							TextView tv2 = (TextView) view
									.findViewById(R.id.tv2);
							TextView tv3 = (TextView) view
									.findViewById(R.id.tv3);

							tv1.setText(giftlist.get(i).get("name") + "");
							tv2.setText("赠");
							tv3.setText(m.getMoneysign() + "0");
							ll_order.addView(view);
						}
					}
					ll_order2.removeAllViews();
					Log.e("促销的条目长度",activityBeans.size()+"    长度");
					if (activityBeans.size()>0) {
						for (int i = 0; i < activityBeans.size(); i++) {
							View view = View.inflate(context,
									R.layout.item_main_shopactivity3, null);
							TextView tv1 = (TextView) view
									.findViewById(R.id.name);
							TextView tv2 = (TextView) view
									.findViewById(R.id.cost);
							ImageView tv3 = (ImageView) view
									.findViewById(R.id.img);
							tv1.setText(activityBeans.get(i).getName());
							imageLoader.displayImage(activityBeans.get(i).getMigurl(), tv3,MyApp.getDefaultOptions());
							// A promotion whose cost is "exempt" is shown as minus the current
							// delivery fee pscost; other promotions show the server's cost text as
							// is.
							if (activityBeans.get(i).getCost().equals("exempt"))
							{
								Log.e("配送费000    404",pscost+"");
								tv2.setText("-"+m.getMoneysign()
										+ pscost);}else
											tv2.setText(activityBeans.get(i).getCost());
											ll_order2.addView(view);
						}
					}

					/** 判断配送时间 **/
					if (time.size() > 0) {
						// The first slot's cost becomes the default extra delivery fee, and a
						// blank cost is read as "0.0". The extra-fee row is shown only when that
						// fee is above zero.
						pscost2= time.get(0).get("cost").equals("") ? "0.0": ((String) time
								.get(0).get("cost"));
						if (!pscost2.equals(null)) {

							if (Double.parseDouble(pscost2) > 0) {
								
								fujiapeisongfei.setVisibility(View.VISIBLE);
								tv_ps2.setText(pscost2);
							} else {
								
								fujiapeisongfei.setVisibility(View.GONE);
								
							}
						}

					}
					// hdpay "0" hides the llhuo option. zxpay "0" hides the online row and shows
					// iv_huo as selected and unclickable.
					if (huo.equals("0")) {
						llhuo.setVisibility(View.GONE);
					}
					if (online.equals("0")) {
						llonline.setVisibility(View.GONE);
						iv_huo.setBackgroundResource(R.drawable.onpay);
						iv_huo.setClickable(false);
						if(colorname!=null){
							if(colorname.equals("_green")){
								iv_huo.setBackgroundResource(R.drawable.onpay_green);
							}else if(colorname.equals("_yellow")){
								iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
							}
						}else{
							iv_huo.setBackgroundResource(R.drawable.onpay);
						}
					}
					tv_time.setText("点击选择时间>");
					Log.i("sendtype", sendtype);
					// sendtype "1" gets one delivery label; any other value gets the other.
					if (sendtype.equals("1")) {
						tv_psfs.setText("商家配送");
					} else {
						tv_psfs.setText("网站配送");
					}
					// Everything below runs only when time slots exist. The first slot is
					// preselected, the discount and bag fee are filled, the subtotal and total are
					// computed, and the time and coupon rows are wired. With no slots, these
					// fields keep their previous values.
					if(time.size()!=0){
						String mm=time.get(0).get("name")!=null? time.get(0).get("name") + "":"不在配送范围";
						tv_time.setText(mm);
						pstime=time.get(0).get("value") !=null ? time.get(0).get("value") + "":"";
						tv_you.setText(canuse + "张可用");

						Log.i("是否需要配送费", needps + "");
						// With delivery charged, the discount shows down alone. Otherwise the
						// waived fee is added in, for example down 3 and pscost 5 show "8.00".
						if (needps==true) {
							BigDecimal bd = new BigDecimal(down +"");
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_jian.setText( bd+""+ "" );
						} else {
							double mccc = (Float.valueOf(down) + Double
									.valueOf(pscost));
							BigDecimal bd = new BigDecimal(mccc);
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_jian.setText( bd+""+""  );
						}
						tv_toljian.setText( 0.0 + "");
						if (bagcost>0) {
							llbagcost.setVisibility(View.VISIBLE);
							tv_bag.setText(bagcost+"");
							Log.e("打包费","501行"+bagcost);
						} else {
							llbagcost.setVisibility(View.GONE);
							Log.e("打包费","497行"+bagcost);
						}

						float sumCost = 0;
						String n= "0";

						List<GoodsBean> goodslist = getAllGoodsBeanList();
						for (GoodsBean goodsBean : goodslist) {
							float pric = goodsBean.getcost();
							float ns = Float.valueOf(goodsBean.getGgid() ==null? goodsBean.getcounts():n);
							sumCost += pric * ns;
						}
						float j = 0;
						List<GoodsBean> goodslist2 = getAllGoodsBeanList();
						for (GoodsBean goodsBean : goodslist2) {
							float pric = goodsBean.getcost();
							float ns = Float
									.valueOf(goodsBean.getGgid()!=null?goodsBean.getGgnum():n);
							j+=pric * ns;
						}
						// Subtotal = allcost + pscost + pscost2 + bagcost, rounded half-up to
						// cents. For example, 20 + 5 + 2 + 1 shows "28.00". If parsing fails, only
						// allcost is shown in both the subtotal and the total.
						BigDecimal bd = null;
						try {						
							bd=new BigDecimal((Float.valueOf( (allcost) )+ pscost+Float.valueOf(pscost2)+bagcost)+"");
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(bd+"");
							getCostPay();
							Log.i("i----------------", sumCost+"");
						} catch (Exception e) {
							bd = new BigDecimal(Float.valueOf(allcost)+"");
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(bd+"");
							tv_total.setText(decimalFormat.format(bd));
						}
						tv_time.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								initshoptypeWindow();
								Log.i("timedianji", "");
							}
						});
						ll_you.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										initshoptypeWindow2();
										Log.i("timedianji----", "");
									}
								});
					}

					break;

				// Refresh after a coupon choice. It re-evaluates the bag-fee row, recomputes the
				// subtotal and the payable total, and re-binds the time and coupon listeners.
				case 15:
					if(bagcost-0>0){
						Log.e("打包费","618行");
						llbagcost.setVisibility(View.VISIBLE);
						tv_bag.setText(bagcost+"");
					}else{
						Log.e("打包费","615行");
						llbagcost.setVisibility(View.GONE);
					}	
					float ii = 0;
					String nn= "0";
					List<GoodsBean> ls = getAllGoodsBeanList();
					for (GoodsBean goodsBean : ls) {
						float pric = goodsBean.getcost();
						float n = Float.valueOf(goodsBean.getcounts()!=null? goodsBean.getcounts():nn);
						ii += pric * n;
					}
					float jj = 0;
					List<GoodsBean> ls2 = getAllGoodsBeanList();
					for (GoodsBean goodsBean : ls2) {
						float pric = goodsBean.getcost();
						float n = Float
								.valueOf(goodsBean.getGgnum()!=null? goodsBean.getGgnum():nn);
						jj+=pric * n;
					}
					Log.i("i==================", jj+"");


					// Empty strings become "0" first, so Float.valueOf does not fail on them.
					if(allcost.equals("")){
						allcost = "0";
					}
					if(pscost2.equals("")){
						pscost2 = "0";
					}
					BigDecimal bd = new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost));
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(bd+"");
					getCostPay();
					tv_time.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							initshoptypeWindow();
							Log.i("timedianji----", "");
						}
					});tv_you.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							initshoptypeWindow2();
							Log.i("timedianji------", "");
						}
					});

					break;
				// Order accepted, and msg.obj holds the new order id. The shop's cart rows and the
				// buyInfo keys are cleared, and an open dish detail screen is told to refresh.
				// payline "0" goes straight to the order detail screen; any other value opens the
				// payment screen under request code 10008.
				case 18:
					db.delete("cart", "shopid = ?", new String[] { shopid });
					orderls_fresh();
					orderls_fresh2();
					SharedPreferences data = getSharedPreferences("buyInfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = data.edit();
					editor.remove("goodsid");
					editor.remove("total");
					editor.remove("sumcartcost");
					editor.remove("bag");
					editor.commit();
					orderid=msg.obj.toString();
					if (payline.equals("0")) {

						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.putExtra("shopname", shopname);
						intent.setClass(CarOrdernewActivity.this,
								OrderDetailActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.putExtra("paytype", "order");
						intent.putExtra("waitpay_cost", "");
						intent.setClass(CarOrdernewActivity.this,
								PayBalanceAcivity.class);
						startActivityForResult(intent, 10008);
					}
					break;
				// Lowers the shown discount by down3, parsing the current text of tv_jian. It then
				// recomputes the subtotal and total and disables the order button.
				case 20:	
					tv_jian.setText(
							(Float.valueOf(tv_jian.getText().toString())
									- down3) + "");
					try {
						BigDecimal bd3 = new BigDecimal(""+(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost));
						bd3 = bd3.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(bd3+"");
						getCostPay();
						tv_order.setClickable(false);
					} catch (Exception e) {
						BigDecimal bd3 = new BigDecimal(Float.valueOf(allcost)+"");
						bd3 = bd3.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(bd3+"");
						tv_total.setText(decimalFormat.format(bd3));
					}
					break;
				// Payment types arrived, and payline is adjusted as described at its field.
				// getcxSource always follows, so the promotion request carries the payment line
				// chosen here.
				case 25:
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						String hdpay = obj.getString("hdpay");
						String zxpay = obj.getString("zxpay");
						if (hdpay.equals("0")) {
							llhuo.setVisibility(View.GONE);
						}
						if (zxpay.equals("0")) {
							llonline.setVisibility(View.GONE);
							iv_huo.setBackgroundResource(R.drawable.onpay);
							iv_huo.setClickable(false);
							if(colorname!=null){
								if(colorname.equals("_green")){
									iv_huo.setBackgroundResource(R.drawable.onpay_green);
								}else if(colorname.equals("_yellow")){
									iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
								}
							}else{
								iv_huo.setBackgroundResource(R.drawable.onpay);
							}
							payline="0";
						}
						if(hdpay.equals("0")&&zxpay.equals("0")){payline="-1";}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getcxSource();
					break;
				// The payment-type request failed, but promotion data is still requested so the
				// summary can load.
				case 200:
					getcxSource();
					break;
				default:
					break;
				}
			}
		};
		getgoodsSource();
		
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initshoptypeWindow();

			}
		});
	}
	private String color;
	private String colorname;
	
	/**
	 * Opens a 600-pixel-wide dropdown of time slots under the time row, or shows a toast when
	 * there are none. Picking a slot sets pstime and the slot's extra fee pscost2, then recomputes
	 * the subtotal and the payable total. A fast second tap is ignored through
	 * Util.isFastDoubleClick.
	 */
	private void initshoptypeWindow() {

		if (time==null|| time.size() < 1) {
			Toast.makeText(CarOrdernewActivity.this, "该商家当前时间不支持配送", Toast.LENGTH_SHORT).show();
		} else {
			View popupview = LayoutInflater.from(CarOrdernewActivity.this).inflate(R.layout.popup_window, null);// 新窗口出场的父布局
			popupview.setBackgroundColor(Color.WHITE);
			final ListView listviewfortime = (ListView) popupview.findViewById(R.id.listview_time);
			final PopupWindow mPopupWindow = new PopupWindow(popupview, 600, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setFocusable(true);
			
			mPopupWindow.showAsDropDown(tv_time, 0, 0);
			MyTimeAdapter adaptertime = new MyTimeAdapter();//时间适配器
			listviewfortime.setAdapter(adaptertime);
			listviewfortime.setOnItemClickListener(new OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Map<String, Object> c = time.get(i);
					if (!Util.isFastDoubleClick()) {
						mPopupWindow.dismiss();
						//						时间选择的获取值
						pstime = (String) c.get("value");
						pscost2 =   (String) c.get("cost");   //获取配送费
						if (pscost2.equals("")) {    //判断配送费是否为空白
							pscost2 = "0.0";
						}
						Log.i("c----------------", pstime+"");
						String ss = c.get("name") + "";
						tv_time.setText(ss);
						//						判断附加配送费是否存在
						if (Double.parseDouble(pscost2)>0) {
							fujiapeisongfei.setVisibility(View.VISIBLE);
							tv_ps2.setText(pscost2);    //设置配送文本控件
						} else {
							fujiapeisongfei.setVisibility(View.GONE);
						}
						float aa=Float.valueOf(surecost);
						float ba=Float.valueOf(pscost2) ;

						try {
							float a=aa+ba;

							BigDecimal bd = new BigDecimal("0.0");

							// Same subtotal as elsewhere, except that pscost is left out when
							// delivery is not charged. For example, allcost 20, pscost2 2 and
							// bagcost 1 show "23.00".
							if (needps==true) {
								bd = new BigDecimal(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost+"");

							} else {
								bd = new BigDecimal(Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost+"");
							}
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(bd+"");

							getCostPay();
						} catch (Exception e) {
							BigDecimal bdf = new BigDecimal(Float.valueOf(allcost)+"");
							bdf = bdf.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_xiaoji.setText(bdf+"");
							tv_total.setText(decimalFormat.format(bdf));
						}
					}
				}

			});
		}
	}

	/**
	 * Opens the coupon screen under request code 1, passing the shop, the payment line, the
	 * current coupon and the goods-plus-bag amount as cost. Its result is handled in
	 * onActivityResult when resultCode is 2.
	 */
	@SuppressLint("NewApi") private void initshoptypeWindow2() {
		if(cxlist.size()==0){
		tv_you.setText("暂无可用");	
		}

		if(flag==0){
		Toast.makeText(CarOrdernewActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
		}else{
		Intent it= new Intent(context,JuanActivity3.class);
		it.putExtra("intenttype", "1");
		it.putExtra("shopid", shopid);
		it.putExtra("paytype", payline);
		Log.e("payline----", payline+"   line");
		it.putExtra("cost", Float.valueOf(allcost)+bagcost);
		it.putExtra("juanid", yhjid);
		startActivityForResult(it, 1);
		}


	}


	/** 动态设置listview高度 */
	public static void seth(ListView lv) {
		if (lv == null)
			return;
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + lv.getDividerHeight() * (adapter.getCount() - 1);
		lv.setLayoutParams(params);
	}

	// 动态获取listview的高度
	public static int seth2(ListView lv) {
		if (lv == null)
			return 0;
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + lv.getDividerHeight()
				* (adapter.getCount() - 1);
		return (params.height );
	}
	
	/**
	 * Opens the login screen on top of this one, which stays in the back stack.
	 */
	public void waitlogin() {
		Intent n = new Intent();
		n.setClass(this, LoginActivity.class);
		startActivity(n);
	}

	/**
	 * Binds the views, sets the currency signs and click targets, and applies the theme colour.
	 * color must already be set, because Color.parseColor throws on a malformed string.
	 */
	private void init() {
		((TextView)this.findViewById(R.id.tv1)).setText(m.getMoneysign());
		((TextView)this.findViewById(R.id.tv2)).setText(m.getMoneysign());
		((TextView)this.findViewById(R.id.tv3)).setText(m.getMoneysign());
		((TextView)this.findViewById(R.id.tv4)).setText(m.getMoneysign());
		((TextView)this.findViewById(R.id.tv5)).setText("-"+m.getMoneysign());
		((TextView)this.findViewById(R.id.tv6)).setText("-"+m.getMoneysign());

		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		llhuo = (LinearLayout) findViewById(R.id.ll_huo);
		llonline = (LinearLayout) findViewById(R.id.ll_online);
		ll_back = (LinearLayout) findViewById(R.id.closebtn);
		ll_addr = (LinearLayout) findViewById(R.id.car_addr);
		ll_you = (LinearLayout) findViewById(R.id.car_you111);
		tv_time = (TextView) findViewById(R.id.car_time);
		llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
		tv_bag = (TextView) findViewById(R.id.tv_food_box_dollar);
		tv_ps = (TextView) findViewById(R.id.tv_sendmoney);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_you = (TextView) findViewById(R.id.tv_you);
		tv_ps2 = (TextView) findViewById(R.id.tv_sendmoney2);
		ll_addr2 = (LinearLayout) findViewById(R.id.car_addr2);
		tv_name = (TextView) findViewById(R.id.car_addrname);
		tv_sex = (TextView) findViewById(R.id.car_addrsex);
		tv_phone = (TextView) findViewById(R.id.car_addrphone);
		tv_addr = (TextView) findViewById(R.id.car_address);
		et = (EditText) findViewById(R.id.car_note);
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the note field, so the summary is visible when the screen opens.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		tv_psfs = (TextView) findViewById(R.id.car_psfs);
		tv_xiaoji = (TextView) findViewById(R.id.tv_all_ordermoney);
		tv_jian = (TextView) findViewById(R.id.TextView01);
		tv_toljian = (TextView) findViewById(R.id.tv_privilege);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_order = (TextView) findViewById(R.id.tv_order);
		iv_huo = (Button) findViewById(R.id.car_huo);
		iv_net = (Button) findViewById(R.id.car_net);
		lv = (ListView) findViewById(R.id.lv_order);
		scoreLlay = (LinearLayout) findViewById(R.id.car_score);
		scoreTv = (TextView) findViewById(R.id.tv_score);
		score_rule = (ImageView) findViewById(R.id.score_rule);
		scoreTv.setClickable(false);
		ll_back.setOnClickListener(this);
		ll_addr.setOnClickListener(this);
		ll_addr2.setOnClickListener(this);
		iv_huo.setOnClickListener(this);
		iv_net.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		scoreTv.setOnClickListener(this);//积分抵扣
		score_rule.setOnClickListener(this);//积分规则

		RelativeLayout rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		LinearLayout llps = (LinearLayout) findViewById(R.id.llps);
		TextView money = (TextView) findViewById(R.id.money);
		//实现动态采用颜色
		rl_addr.setBackgroundColor(Color.parseColor(color));
		money.setTextColor(Color.parseColor(color));
		money.setText(m.getMoneysign());
		tv_total.setTextColor(Color.parseColor(color));
		// colorname "_green" and "_yellow" pick matching drawables, and any other value uses the
		// plain ones.
		if(colorname!=null){
			if(colorname.equals("_green")){
				llps.setBackgroundResource(R.drawable.line5_green);
				tv_order.setBackgroundResource(R.drawable.line5_green);
				iv_net.setBackgroundResource(R.drawable.onpay_green);
			}else if(colorname.equals("_yellow")){
				llps.setBackgroundResource(R.drawable.line5_orange);
				tv_order.setBackgroundResource(R.drawable.line5_orange);
				iv_net.setBackgroundResource(R.drawable.onpay_yellow);
			}else{
				llps.setBackgroundResource(R.drawable.line5);
				tv_order.setBackgroundResource(R.drawable.line5);
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
		}else{
			llps.setBackgroundResource(R.drawable.line5);
			tv_order.setBackgroundResource(R.drawable.line5);
			iv_net.setBackgroundResource(R.drawable.onpay);
		}
	}

	/**
	 * Each check is an independent if, so a click runs only the branch whose view matches.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		if (v == ll_addr || v == ll_addr2) {
			Log.e("检查配送费","1077行    2");
			// The fee is zeroed before the picker opens; the picker's result at request code 12
			// supplies the fee for the new address.
			pscost = 0;
			Intent intent = new Intent(this, AddressListActivity2.class);
			intent.putExtra("flag", "1");
			intent.putExtra("shopid", shopid);
			intent.putExtra("id", id);
			startActivityForResult(intent, 12);
		}
		// Selects the iv_huo payment line "0", clears the coupon and its discount, and re-requests
		// promotion data, which the server computes per paytype.
		if (v == iv_huo) {
			iv_huo.setBackgroundResource(R.drawable.onpay);
			iv_net.setBackgroundResource(R.drawable.downpay);
			iv_huo.setClickable(false);
			iv_net.setClickable(true);
			if(colorname!=null){
				if(colorname.equals("_green")){
					iv_huo.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_huo.setBackgroundResource(R.drawable.onpay);
			}
			payline = "0";
			flag=1;
			yhjid = "";
			Log.e("payline", payline);
			down2=0f;
			getcxSource();
		}

		// Same as above for iv_net with payline "1".
		if (v == iv_net) {
			iv_net.setBackgroundResource(R.drawable.onpay);
			iv_huo.setBackgroundResource(R.drawable.downpay);
			iv_net.setClickable(false);
			iv_huo.setClickable(true);
			if(colorname!=null){
				if(colorname.equals("_green")){
					iv_net.setBackgroundResource(R.drawable.onpay_green);
				}else if(colorname.equals("_yellow")){
					iv_net.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
			payline = "1";
			yhjid = "";
			Log.e("payline>", payline);
			flag=1;
			down2=0f;
			getcxSource();
		}

		// Submission needs a payment line chosen, a non-blank address and the address card shown.
		// Only then is the waiting dialog shown and the background submit started.
		if (v == tv_order) {
			if(flag==0){
				Toast.makeText(CarOrdernewActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else{
			if (!"".equals(tv_addr.getText().toString().trim())
					&& ll_addr2.getVisibility() != View.GONE) {
				Util.showDialog(this, "正在提交", "请稍候。。。");
				submitSource();
				
			} else {
				Toast.makeText(this, "请先添加收货地址", Toast.LENGTH_SHORT).show();
			}
			}
		}
		if(v == scoreTv){
			getPopwindow();
		}
		if(v == score_rule){
			getPopwindowForRule();
		}
	}

	/**
	 * Dims the window to 70% alpha and shows the points rules centred, at 80% of the display
	 * width. If the rules are not loaded yet or cannot be read, the exception is swallowed and the
	 * list stays empty. The "sure" button restores full alpha.
	 */
	private void getPopwindowForRule() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int kuan = (int)(wm.getDefaultDisplay().getWidth()*0.8);

		popView = LayoutInflater.from(context).inflate(R.layout.layout_scorerule, null);
		popWin = new PopupWindow(popView, kuan, LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(false);
		popWin.showAtLocation(tv_order, Gravity.CENTER, 0, 0);

		TextView view1 = (TextView) popView.findViewById(R.id.title);
		TextView sure = (TextView) popView.findViewById(R.id.sure);
		sure.setTextColor(Color.parseColor(color));
		LinearLayout llrule = (LinearLayout) popView.findViewById(R.id.ll_rule);

		try{
			for (int i = 0; i < rules.length(); i++) {
				View view2 = View.inflate(context, R.layout.item_scorerule, null);
				TextView content = (TextView) view2.findViewById(R.id.text);
				content.setText(rules.get(i) + "");
				llrule.addView(view2);
			}
		}catch (Exception e){

		}

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Handles three request codes. Code 1 is the coupon screen, 10008 the payment screen, and 12
	 * the address picker.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// resultCode 2 carries the coupon. An empty juanid clears the discount; otherwise
			// down2 is parsed from the down2 extra. Message 15 is then posted to refresh the
			// subtotal and rebind listeners.
			if(2==resultCode)
			{
				yhjid = data.getStringExtra("juanid");
				if(yhjid.equals("")){
					tv_you.setText("不使用优惠券");
					down2 = 0f;
					getCostPay();
				}else{
					Mylog.e("name----------------------", "xxxxx" + yhjid);
					down2 = Float.valueOf(data.getStringExtra("down2"));
					tv_you.setText("-" + m.getMoneysign() + down2);
					getCostPay();
				}
				getCostPay();
				Message msg = new Message();
				msg.arg1 = 15;
				h.sendMessage(msg);
			}
		} 
		else if(requestCode == 10008){
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname", shopname);
			intent.setClass(CarOrdernewActivity.this, OrderDetailActivity.class);
			startActivity(intent);
			finish();

		}
		else if (requestCode == 12) {
			switch (resultCode) {
			// New address chosen. Its contact fields, coordinates, id and delivery fee are stored,
			// the promotion rows are redrawn so an "exempt" row shows the new fee, and the
			// subtotal is recomputed.
			case Activity.RESULT_OK:
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				Mylog.e("xxxxx", "dobackccc");
				String name = data.getStringExtra("name");
				String sex = data.getStringExtra("sex");
				String tel = data.getStringExtra("tel");
				String addr = data.getStringExtra("addr");
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				id = data.getStringExtra("id");
				//配送费的显示
				
				
				Log.e("检查配送费","1200行    3");
				ll_order2.removeAllViews();
				pscost = Double.parseDouble(data.getStringExtra("pscost"));
				if (activityBeans.size()>0) {
					for (int i = 0; i < activityBeans.size(); i++) {
						View view = View.inflate(context,
								R.layout.item_main_shopactivity3, null);
						TextView tv1 = (TextView) view
								.findViewById(R.id.name);
						TextView tv2 = (TextView) view
								.findViewById(R.id.cost);
						ImageView tv3 = (ImageView) view
								.findViewById(R.id.img);
						tv1.setText(activityBeans.get(i).getName());
						imageLoader.displayImage(activityBeans.get(i).getMigurl(), tv3,MyApp.getDefaultOptions());
						if (activityBeans.get(i).getCost().equals("exempt"))
						{
							Log.e("配送费0000    1221",pscost+"");
							tv2.setText("-"+m.getMoneysign()
									+ pscost);}else
										tv2.setText(activityBeans.get(i).getCost());
						ll_order2.addView(view);
					}
				}
				Log.e("配送", pscost + "");

				canps = data.getStringExtra("canps");
				tv_name.setText(name);
				// canps "0" shows the fee row with the out-of-range text and disables ordering.
				// Otherwise the fee row shows only for a non-zero fee, and ordering is enabled.
				if ("0".equals(canps)) {
					peisongfei.setVisibility(View.VISIBLE);
					tv_ps.setText("不在配送范围");
					tv_order.setClickable(false);
				} else {
					if(pscost==0){
						peisongfei.setVisibility(View.GONE);
					}else{
					tv_ps.setText(pscost+"");
					peisongfei.setVisibility(View.VISIBLE);
					}
					tv_order.setClickable(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
				
				}
				

				// If promotion data has not arrived (allcost is null), the fallback shows 0.00 and
				// disables ordering. A parse failure with allcost present shows allcost alone.
				try {
					double i = Float.valueOf(allcost)+pscost+bagcost+Float.valueOf(pscost2);
					BigDecimal bd = new BigDecimal(""+i);
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(bd+"");
					getCostPay();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("_______shibaireason", "_____"+e.getMessage());
					Log.e("___ps", allcost+"___zongjia");
					if (allcost == null) {
						BigDecimal bd = new BigDecimal("0");
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(bd+"");
						tv_total.setText( "0.00");
						tv_order.setClickable(false);
					} else {
						BigDecimal bd = new BigDecimal(Float.valueOf(allcost)+"");
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(bd+"");
						tv_total.setText(decimalFormat.format(bd));
					}
				}
				if (sex.equals("0")) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
				tv_phone.setText(tel);
				tv_addr.setText(addr);
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				// Only canps "1" re-enables ordering and hides the car_no notice; any other value
				// shows it and greys the button.
				if (canps.equals("1")) {
					tv_order.setClickable(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_order.setBackgroundResource(R.drawable.line5_green);
						}else if(colorname.equals("_yellow")){
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}

					TextView tv = (TextView) findViewById(R.id.car_no);
					tv.setVisibility(View.GONE);
				}  else {
					TextView tv = (TextView) findViewById(R.id.car_no);
					tv.setVisibility(View.VISIBLE);
					tv_order.setClickable(false);
					tv_order.setBackgroundResource(R.drawable.line151);
				}
				break;
			default:
				break;
			// resultCode 21 shows the "add address" row again and hides the address card.
			case 21:
				ll_addr.setVisibility(View.VISIBLE);
				ll_addr2.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 获取订单上的所有商品集合
	 * 
	 * @return List<GoodsBean>
	 */
	public List<GoodsBean> getAllGoodsBeanList() {
		// Reads every cart row for this shop into a GoodsBean. The cost is parsed with
		// Float.valueOf, pid becomes the spec id (null when the row has no spec), and pnum becomes
		// the spec quantity.
		List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?",
				new String[] { shopid });
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			// 获取数据库内容
			String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String goodsname = cursor.getString(cursor
					.getColumnIndex("goodsname"));
			String count = cursor
					.getString(cursor.getColumnIndex("goodscount"));
			String goodscost = cursor
					.getString(cursor.getColumnIndex("goodscost"));
			
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));

			goodsBean.setId(goodid);
			goodsBean.setShopid(shopid);
			goodsBean.setname(goodsname);
			goodsBean.setcounts(count);
			goodsBean.setcost(Float.valueOf(goodscost));
			
			goodsBean.setGgid(pid);    //多规格的id
			goodsBean.setGgnum(ggnum);    // 多规格的数量
			
			GoodsBeans.add(goodsBean);
		}
		cursor.close();
		return GoodsBeans;
	}

	// 网络解析订单提交数据
	public boolean submitSource() {

		new Thread() {
			public void run() {
				super.run();
				tv_order.setClickable(false);
				String ids = "";
				String idscount = "";
				String pids="";
				String pnum="";
				Message msg = new Message();
				Cursor cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where shopid=?", new String[] { shopid });
				int checki = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Each list starts with a comma, one entry per row. For example, rows with
						// goods ids 7 and 9 give ",7,9", and counts, spec ids and spec quantities
						// line up by position.
						ids = ids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount = idscount
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						
						pids = pids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pid"));
						pnum = pnum
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pnum"));
						checki++;
					}
					cursor.close();
					Log.e("checki", checki + " checki");
					if (checki == 0) {
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						// The note, phone, address and name lose every "%" and space before they
						// are URL-encoded.
						String tbeizhu = et.getText().toString()
								.trim().replaceAll("%", "").replace(" ", "");
						String tphone = tv_phone.getText().toString()
								.trim().replaceAll("%", "").replace(" ", "");
						String taddress = tv_addr.getText().toString()
								.trim().replaceAll("%", "").replace(" ", "");
						String tcontactname = tv_name.getText()
								.toString().trim().replaceAll("%", "").replace(" ", "");
						SharedPreferences preferences = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						String uid = preferences.getString("uid", "");
						String pwd = preferences.getString("pass", "");

						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=newmakeorder&shopid="
								+ shopid
								+ "&lat="
								+ lat
								+ "&lng="
								+ lng
								+ "&ids="
								+ ids
								+ "&idscount="
								+ idscount
								+ "&pids="
								+ pids
								+ "&pnum="
								+ pnum
								+ "&payline="
								+ payline
								+ "&uid="
								+ uid
								+ "&pwd="
								+ enc(pwd)
								+ "&mobile="
								+ enc(tphone)
								+ "&address="
								+ enc(taddress)
								+ "&contactname="
								+ enc(tcontactname)
								+ "&ordertype=4"
								+ "&beizhu="
								+ enc(tbeizhu)
								+ "&pstime="
								+ pstime
								+ "&yhjid="
								+ yhjid
								+"&dikou="+dikou
								+ "&datatype=json";
						// After this, spaces become %20 and every occurrence of the text "null" is
						// removed. Unset coordinates or an unset pstime are therefore sent empty,
						// and the same removal applies inside encoded user text.
						url = url.replaceAll(" ", "%20").replaceAll("null", "");
						String str = HttpConn.getStr(url, m);
						try {
							JSONObject json = new JSONObject(str);
							Util.dismisDialog();
							if (json.getString("error").equals("true")) {
								Util.dismisDialog();
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);

							} else {
								if (json.isNull("msg")) {
									Util.dismisDialog();
									msg.arg1 = 2;
									h.sendMessage(msg);
								} else {
									msg.obj = json.getString("msg");
									msg.arg1 = 18;
									h.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} else {
					Util.dismisDialog();
					msg.arg1 = 7;
					h.sendMessage(msg);
				}

			};

			public synchronized void start() {
				super.start();
			};
		}.start();

		return false;

	}

	/**
	 * URL-encodes as UTF-8, and falls back to the raw string if that encoding is reported as
	 * unsupported.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Clears the promotion rows and asks the server for the shop's payment types on a worker
	 * thread. Success posts 25 with the msg text, a server error 1, a null msg 2, and any
	 * exception 200, so promotion data is still requested afterwards.
	 */
	public boolean getPayType() {
		activityBeans.clear();
		new Thread() {
			public void run() {
				super.run();
					SharedPreferences preferences = getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					String uid = preferences.getString("uid", "");
					String pwd = preferences.getString("pass", "");

					String url = m.getWebConfig()
							+ "/index.php?ctrl=app&action=getpaytype&shopid="
							+ shopid + "&uid=" + uid + "&pwd=" + enc(pwd)
							+"&datatype=json";
					String str = HttpConn.getStr(url, m);
					Message msg = new Message();
					try {
						JSONObject json = new JSONObject(str);
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (json.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								msg.arg1 = 25;
								msg.obj = json.getString("msg");
								h.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.arg1 = 200;
						h.sendMessage(msg);
					}
				}

			public synchronized void start() {
				super.start();
			};
		}.start();

		return false;
	}

	/**
	 * Clears the promotion rows and sends the cart lists, coordinates, user and paytype to the
	 * getcx action. The reply is parsed into the cost fields and the slot, coupon, gift and points
	 * lists on the worker thread, and message 14 is posted only after all of them are written. A
	 * missing required key posts 2, an empty cart 8, and a null cursor 7.
	 */
	public boolean getcxSource() {
		activityBeans.clear();
		new Thread() {
			public void run() {
				super.run();
				String ids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";
				Message msg = new Message();
				Cursor cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where shopid=?", new String[] { shopid });
				int checki = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ids = ids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodsid"));
						idscount = idscount
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("goodscount"));
						
						pids = pids
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pid"));
						pnum = pnum
								+ ","
								+ cursor.getString(cursor
										.getColumnIndex("pnum"));
						
						checki++;
					}
					cursor.close();
					Log.i("idscount--------------", idscount);
					if (checki == 0) {
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						SharedPreferences preferences = getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						String uid = preferences.getString("uid", "");
						String pwd = preferences.getString("pass", "");

						String url = m.getWebConfig()
								+ "/index.php?ctrl=app&action=getcx&shopid="
								+ shopid + "&lat=" + lat + "&lng=" + lng
								+ "&ids=" + ids +"&pids="+pids+ "&pnum="+pnum+"&idscount="
								+ idscount + "&uid=" + uid + "&pwd=" + enc(pwd)
								+"&datatype=json"+"&paytype="+payline;
						String str = HttpConn.getStr(url, m);
						Log.e("aaaaaaaa-", str);
						try {
							JSONObject json = new JSONObject(str);
							if (json.getString("error").equals("true")) {
								msg.obj = json.getString("msg");

								msg.arg1 = 1;
								h.sendMessage(msg);
							} else {
								if (json.isNull("msg")) {
									msg.arg1 = 2;
									h.sendMessage(msg);
								} else {

									msgobj = json.getJSONObject("msg");

									down = (float) msgobj.getDouble("downcost");
									surecost = msgobj.getString("surecost");
									bagcost = msgobj.getDouble("bagcost");
									System.out.println("bagcost................."
											+ bagcost);
									sendtype = msgobj.getString("sendtype");
									Log.i("aaaaaaaa", msgobj.getString("allcost"));
									allcost = msgobj.getString("allcost");
									Log.e("allcost----", allcost);
									boolean nops = msgobj.getBoolean("nops");
									// nops true means delivery is not charged, so needps becomes
									// false.
									needps = nops == true ? false : true;
									huo = msgobj.getString("hdpay");
									online = msgobj.getString("zxpay");
									canuse = msgobj.getString("availablejuancount");
									JSONArray arr = msgobj.getJSONArray("timelist");
									// The time list is cleared and refilled in server order, so
									// the first entry is the default slot.
									time.clear();
									for (int i = 0; i < arr.length(); i++) {
										Map<String, Object> mtime = new HashMap<String, Object>();
										mtime.put("value", arr.getJSONObject(i).getString("value"));
										mtime.put("s", arr.getJSONObject(i).getString("s"));
										mtime.put("e", arr.getJSONObject(i).getString("e"));
										mtime.put("d", arr.getJSONObject(i).getString("d"));
										mtime.put("name", arr.getJSONObject(i).getString("name"));
										mtime.put("cost", arr.getJSONObject(i).getString("cost"));
										time.add(mtime);
									}

									JSONArray arr1 = msgobj.getJSONArray("yhjlist");
									cxlist.clear();
									for (int i = 0; i < arr1.length(); i++) {
										Map<String, Object> mcx = new HashMap<String, Object>();
										mcx.put("name", arr1.getJSONObject(i).getString("name"));
										mcx.put("cost", arr1.getJSONObject(i).getString("cost"));
										mcx.put("id", arr1.getJSONObject(i).getString("id"));
										cxlist.add(mcx);
									}

									JSONArray arr2 = msgobj.getJSONArray("cxlist");
									giftlist.clear();
									for (int i = 0; i < arr2.length(); i++) {
										Map<String, Object> mcx = new HashMap<String, Object>();
										// controltype must parse as an integer; only type 1
										// entries become gift rows.
										int ccc = Integer.parseInt(arr2
												.getJSONObject(i).getString(
														"controltype"));
										if (ccc == 1) {
											mcx.put("name",
													arr2.getJSONObject(i).getString(
															"presenttitle"));
											mcx.put("cost", "0");
											giftlist.add(mcx);
										}
									}
									// When the flag is absent or "0", points are off and scoreList
									// is not cleared, so it keeps entries from an earlier
									// response.
									if(msgobj.has("isopenscoretocost")){
										String isopenscoretocost = msgobj.getString("isopenscoretocost");
										if(isopenscoretocost.equals("0")){
											isScore = false;
										}else {
											isScore = true;
											bili = msgobj.getString("bili");	
											JSONArray arr3 = msgobj.getJSONArray("scorelist");
											scoreList.clear();
											for (int i = 0; i < arr3.length(); i++) {
												Map<String, Object> score = new HashMap<>();
												score.put("text1", arr3.getJSONObject(i).getString("text1"));
												score.put("text2", arr3.getJSONObject(i).getString("text2"));
												score.put("cost", arr3.getJSONObject(i).getString("cost"));
												score.put("score", arr3.getJSONObject(i).getString("score"));
												scoreList.add(score);
											}
										}
									}else{
										isScore = false;
									}
									// scoresetinfo is read whether or not points are enabled; if
									// it is missing, the whole reply falls into the catch and
									// posts 2.
									JSONObject scoresetinfo = msgobj.getJSONObject("scoresetinfo");
									memberscore =scoresetinfo.getString("memberscore");
									rules = scoresetinfo.getJSONArray("rule");
									shopstr = str;

									msg.arg1 = 14;
									h.sendMessage(msg);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}

				} else {
					msg.arg1 = 7;
					h.sendMessage(msg);
				}
			};

			public synchronized void start() {
				super.start();
			};
		}.start();


		return false;

	}

	/**
	 * Walks the registered activities and derives each simple class name the same way as
	 * orderls_fresh2; a match currently triggers nothing.
	 */
	public void orderls_fresh() {
		ArrayList<Activity> activityList = m.getActivity();
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity act = it.next();
			// An Activity's default toString is "package.ClassName@hash", so the text between the
			// last dot and "@" is the simple class name.
			String actstr = act.toString();
			String str = actstr.substring(actstr.lastIndexOf(".") + 1,
					actstr.indexOf("@"));
			if (str.equals("ShopDishesActivity")) {
			}
		}
	}

	/**
	 * If a DishesParticularActivity is registered, message 15 is sent through that class's static
	 * handler so it can refresh after the cart was cleared.
	 */
	public void orderls_fresh2() {
		boolean flag = false;
		ArrayList<Activity> activityList = m.getActivity();
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity act = it.next();
			String actstr = act.toString();
			String str = actstr.substring(actstr.lastIndexOf(".") + 1,
					actstr.indexOf("@"));
			if (str.equals("DishesParticularActivity")) {
				flag = true;
			}
		}
		if (flag) {
			Message msg = new Message();
			msg.arg1 = 15;
			DishesParticularActivity.h.sendMessage(msg);
		}

	}

	/**
	 * Each time the screen comes back to the foreground, the address list is requested again
	 * before the normal restart.
	 */
	@Override
	protected void onRestart() {
		getlanattr2();
		super.onRestart();
	}

	/**
	 * Removes this screen from the app-wide list, so later name scans no longer find it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
	}

	/**
	 * Fetches the address list for this shop on a worker thread. The reply is parsed but neither
	 * stored nor posted to the handler.
	 */
	private void getlanattr2() {
		Log.e("上传地址---------》》》","dffffffffffff");

		new Thread() {
			public void run() {

				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist&uid="
						+ uid + "&pwd=" + enc(pwd) + "&datatype=json"+"&shopid="+shopid;
				String gethttpsString = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(gethttpsString);
					if (json.getString("error").equals("true")) {
						json.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	/**
	 * Shows the loading dialog and fetches the user's addresses for this shop and the app's
	 * adcode. On success it stores the array in jarray and posts 5, which starts the rest of the
	 * request chain; a server error posts 1, and a null msg posts 2.
	 */
	public void getgoodsSource() {

		dialog.show();
		new Thread() {
			public void run() {

				Message msg = new Message();

				SharedPreferences preferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="
						+ uid + "&pwd=" + enc(pwd) +"&shopid="+shopid+ "&adcode="+m.getAdcode();    // 根据商家的ID 添加 店内收货 地址过滤条件
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							jarray = json.getJSONArray("msg");
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					h.sendMessage(msg);
				}
			};

			public synchronized void start() {
				super.start();
			};
		}.start();

	}
	
	
	private PopupWindow popWin;

	/**
	 * Shows a 320dp bottom sheet of points options with the last choice highlighted. A background
	 * drawable is set, which PopupWindow needs on older platform versions to close on an outside
	 * touch or back. Picking a row stores its index globally, sets dikou to that row's cost and
	 * refreshes the total; "not select" clears both.
	 */
	private void getPopwindow() {


		popView = LayoutInflater.from(context).inflate(R.layout.view_score, null);
		popView.setBackgroundColor(Color.WHITE);
		popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT, DensityUtil.dp(context,320));
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(tv_order, Gravity.BOTTOM, 0, 0);

		ListView scoreLv = (ListView) popView.findViewById(R.id.lv_score);
		final TextView notSelectTv = (TextView) popView.findViewById(R.id.tv_not_select);

		final ScoreAdapter scoreAdapter = new ScoreAdapter(context,scoreList,color,colorname);
		scoreLv.setAdapter(scoreAdapter);
		scoreAdapter.setCurrent(m.getSelectScore());
		scoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scoreAdapter.setCurrent(position);
				m.setSelectScore(position);
				dikou = scoreList.get(position).get("cost").toString();
				scoreTv.setText("-"+m.getMoneysign()+scoreList.get(position).get("cost").toString());
				getCostPay();
				popWin.dismiss();
			}
		});

		notSelectTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreTv.setText("不使用积分");
				scoreAdapter.setCurrent(-1);
				m.setSelectScore(-1);
				// Adds the removed deduction back into total before dikou returns to "0".
				total = total + Double.parseDouble(dikou);
				dikou = "0";
				getCostPay();
				popWin.dismiss();
			}
		});
	}

	/**
	 * Payable = allcost + pscost (only when delivery is charged) + pscost2 + bagcost − down −
	 * down2 − dikou, rounded to cents. For example, 30 + 5 + 2 + 1 − 3 − 4 − 1 gives "30.00". A
	 * negative result is shown as "0.00".
	 */
	private void getCostPay() {
		float b ;
		if(needps) {
			double a = (float) (Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost-down-down2-Float.valueOf(dikou));
			b = Math.round(a*100)/100f;
		}else{
			double a = (float) (Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost-down-down2-Float.valueOf(dikou));
			b = Math.round(a*100)/100f;
		}
		if(b<0){
			tv_total.setText("0.00");
		}else{
			tv_total.setText(decimalFormat.format(b));
		}
	}



	/**
	 * View holder for time-slot rows, cached in each row's tag so recycled rows skip findViewById.
	 */
	public final class Holder {
		TextView tv1;
		TextView tv2;
	}

	/**
	 * Serves the time list directly by position. getItem returns null and every id is 0, so the
	 * click listener reads time.get(i) itself.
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

		/**
		 * Inflates popup_item only when no recycled row is passed in, then shows the slot's name.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.popup_item, null);

				holder.tv1 = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			Map<String, Object> c = time.get(i);
			holder.tv1.setText(c.get("name") + "");
			return view;
		}
	}

}
