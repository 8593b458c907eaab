/*
 * Shows one order's details in two tabs, a status timeline and an order information view, plus a
 * row of order action buttons and an optional share icon. onCreate starts three background
 * requests: share app IDs, share info and order detail. Their results reach the UI thread through
 * the handler's message codes. The CONTENT message rebuilds both tabs and the buttons from
 * msgBean. Buttons either open another screen or, after a confirm dialog, send an order control
 * request; on success the order is deleted-and-closed or refetched. A status row can host a map
 * view, whose lifecycle is forwarded only while activeMapView is set.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.OrderInformationBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.BaseActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.ShopGoodListActivity;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;

import java.util.List;

import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.HttpUtils;
import util.ShareUtil;

/**
 * @description 订单详情
 */
public class OrderInformationActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapClickListener {
	/**
	 * Read from the launching intent's "orderid" extra. It goes into the share, detail and control
	 * request URLs and into the extras passed to refund, pay, rating and map screens.
	 */
	private String orderid = "";
	// 声明Handler的状态吗
	private static final int ERROR = 0, CONTENT = 1, SHARE_SUCCESS = 2,
			SHARE_FAILED = 3, NETWORK_ERROR = 4, IMAGE_SUCCESS = 5,
			ORDER_OPERATION = 6;
	// 声明加载进度条
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * Not sent anywhere; the background threads obtain fresh messages from handler instead.
	 */
	private Message message = new Message();
	/**
	 * Starts empty and is replaced by getHttpData's Gson result on a worker thread. Builders read
	 * it only after the CONTENT message arrives.
	 */
	private OrderInformationBean.MsgBean msgBean = new OrderInformationBean.MsgBean();
	/**
	 * One Intent reused by the header home button and the action buttons, each setting its target
	 * class before starting it.
	 */
	private Intent intent = new Intent();
	private View top, orderStatusView, orderInformationView, popView;
	private TextView orderStatusTv, orderInformationTv, okTv, cancelTv,
			noticeTv;
	private LinearLayout orderStatusContentLlay, orderInformationContentLlay,
			operationLlay;
	/**
	 * Stays hidden until IMAGE_SUCCESS shows it and binds it to getPopwindow. SHARE_FAILED hides
	 * it.
	 */
	private ImageView shareImv;
	// 订单操作提示弹框
	private AlertDialog alertDialog;
	/**
	 * A new popup is built on each share icon tap, so this holds only the latest one for its
	 * dismiss listeners.
	 */
	private PopupWindow popWin;
	// 订单处于的状态
	private String order_ctrol_code = "", orderOperation = "", title = "",
			img = "", describe = "", link = "";
	// QQ分享、微信建树
	private Tencent mTencent;
	/**
	 * Filled on a worker thread after SHARE_SUCCESS. It falls back to a bundled drawable when the
	 * download returns null, so the wx share handlers get a bitmap once IMAGE_SUCCESS has fired.
	 */
	private Bitmap thumb = null;
	// 分享的appId
	private String qqAppID = "", wxAppID = "";
	private String shopname = "";
	// 地图
	public static double latitude = 0, longitude = 0;
	private MapView mapView;
	/**
	 * Holds the one map view that has been given onCreate. onResume, onPause, onDestroy and a
	 * status rebuild act only on it, and null means no map is running.
	 */
	private MapView activeMapView;
	private AMap aMap;
	/**
	 * Kept because initMap runs later from the handler and needs the bundle for MapView.onCreate.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs at error level only as a marker that this screen opened.
		Log.e("普通订单详情页面", "---------");
		setContentView(R.layout.activity_order_information);
		orderid = getIntent().getStringExtra("orderid");
		shopname = getIntent().getStringExtra("shopname");
		this.savedInstanceState = savedInstanceState;
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		// Shown before any request starts. It is dismissed only by the ERROR, CONTENT and
		// NETWORK_ERROR handler cases, so a share-only failure does not close it.
		customProgressDialog.show();
		WindowManager.LayoutParams params = customProgressDialog.getWindow()
				.getAttributes();
		// Makes the dialog window 70% opaque. A dimAmount of 0 leaves the screen behind it
		// undimmed.
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);

		// initView must run first because initLiner and setHeadView use the views it looks up.
		initView();
		initLiner();
		setHeadView();
		// The three requests run on separate threads, so their replies can arrive in any order.
		// The handler cases are written to handle each one independently.
		getAppId();
		getShareInfo();
		getHttpData();
	}

	// 初始化监听器
	private void initLiner() {
		orderStatusTv.setOnClickListener(this);
		orderInformationTv.setOnClickListener(this);
	}

	// 初始化View
	private void initView() {
		top = findViewById(R.id.top);
		// color comes from the base class as a parseable color string; Color.parseColor throws on
		// a malformed value.
		top.setBackgroundColor(Color.parseColor(color));
		orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
		orderStatusView = findViewById(R.id.view_order_status);
		orderInformationTv = (TextView) findViewById(R.id.tv_order_information);
		orderInformationView = findViewById(R.id.view_order_information);
		orderStatusTv.setTextColor(Color.parseColor(color));
		orderStatusView.setBackgroundColor(Color.parseColor(color));
		orderInformationView.setBackgroundColor(Color.parseColor(color));
		orderStatusContentLlay = (LinearLayout) findViewById(R.id.llay_order_status_content);
		orderInformationContentLlay = (LinearLayout) findViewById(R.id.llay_order_information_content);
		operationLlay = (LinearLayout) findViewById(R.id.llay_operation);
		shareImv = (ImageView) findViewById(R.id.imv_share);
	}

	// 设置头部
	private void setHeadView() {
		// 设置返回按钮点击事件
		setHeaderTitle(top, shopname);
		setHeaderLeftImage(top, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderRightImage(top, R.drawable.main, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the main screen and finishes this one, so back does not return here.
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	// 初始化控件的显示隐藏状态
	private void clearTopSelect() {
		// Hides both underline views and both content panes and sets both tab labels black.
		// onClick then re-highlights only the tab that was tapped.
		orderStatusView.setVisibility(View.INVISIBLE);
		orderInformationView.setVisibility(View.INVISIBLE);
		orderStatusTv
				.setTextColor(ContextCompat.getColor(context, R.color.black));
		orderInformationTv
				.setTextColor(ContextCompat.getColor(context, R.color.black));
		orderStatusContentLlay.setVisibility(View.GONE);
		orderInformationContentLlay.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the two tab labels are registered with this listener in initLiner. Map clicks
		// arrive through onMapClick instead.
		switch (v.getId()) {
		case R.id.tv_order_status:
			clearTopSelect();
			orderStatusTv.setTextColor(Color.parseColor(color));
			orderStatusView.setVisibility(View.VISIBLE);
			orderStatusContentLlay.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_order_information:
			clearTopSelect();
			orderInformationTv.setTextColor(Color.parseColor(color));
			orderInformationView.setVisibility(View.VISIBLE);
			orderInformationContentLlay.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 获得分享的appId
	public void getAppId() {
		// The account and URL-encoded password are sent as query parameters. The reply's msg
		// object supplies the share app IDs.
		final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action="
				+ "sharesetxxx&uid=" + account + "&pwd=" + Uri.encode(password)
				+ "&datatype=json";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 链接网络
				String result = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// error is compared as the string "false". Any other value is treated as a
					// server error, and msg is forwarded as the toast text.
					if (jsonObject.getString("error").equals("false")) {
						JSONObject msgObject = jsonObject.getJSONObject("msg");
						// Stored without a handler message. getPopwindow reads these later and
						// hides share targets whose ID is still empty, for example when this
						// request has not finished yet.
						qqAppID = msgObject.getString("qqshareappid");
						wxAppID = msgObject.getString("wxshareappid");
					} else {
						Message message = handler.obtainMessage(ERROR);
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON, or lacks a required key, is reported as a
					// network error toast (code 4 is NETWORK_ERROR).
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	public void getShareInfo() {
		final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action="
				+ "ordersharejuan&uid=" + account + "&pwd=" + Uri.encode(password)
				+ "&datatype=json&orderid=" + orderid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 链接网络
				String result = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("false")) {
						JSONObject msgObject = jsonObject.getJSONObject("msg");
						// All four share fields must be present, or getString throws and
						// NETWORK_ERROR is sent instead of SHARE_SUCCESS.
						JSONObject shareinfo = msgObject.getJSONObject("shareinfo");
						title = shareinfo.getString("title");
						img = shareinfo.getString("img");
						describe = shareinfo.getString("describe");
						link = shareinfo.getString("link");
						// Code 2 is SHARE_SUCCESS, which starts the thumbnail download. Code 3
						// below is SHARE_FAILED, which hides the share icon.
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	public void getHttpData() {
		// Concatenates to "...&orderid=<id>&version=<app version>". The split "&version" + "="
		// yields the same text as one literal.
		final String url = myApp.getWebConfig()
				+ "/index.php?ctrl=app&action=neworderdet&uid=" + account
				+ "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderid + "&version" +
		"=" + myApp.getVersion();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 链接网络
				String result = HttpConn.getStr(url, myApp);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("false")) {
						JSONObject msgObject = jsonObject.getJSONObject("msg");
						// Gson maps the msg object into a new MsgBean and replaces the field. The
						// UI is rebuilt from it only when CONTENT (code 1) is handled.
						msgBean = new Gson().fromJson(msgObject.toString(),
								OrderInformationBean.MsgBean.class);
						handler.sendEmptyMessage(1);
					} else {
						Message message = handler.obtainMessage(ERROR);
						message.obj = jsonObject.get("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	// 初始化订单状态
	private void initOrderStatus() {
		// The status list is rebuilt on every CONTENT message, including refreshes from onRestart
		// and after order actions. The old map view is destroyed before its row is removed, so its
		// native resources are not left running.
		if (activeMapView != null) {
			activeMapView.onDestroy();
			activeMapView = null;
		}
		orderStatusContentLlay.removeAllViews();
		//只赋值一次
		boolean checkpsy = false;
		for (int i = 0; i < msgBean.getStatuslist().size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_order_status, null);
			View lineView1 = view.findViewById(R.id.view_line1);
			View lineView2 = view.findViewById(R.id.view_line2);
			ImageView dotImv = (ImageView) view.findViewById(R.id.imv_dot);
			TextView statusTv = (TextView) view.findViewById(R.id.tv_status);
			TextView dateTv = (TextView) view.findViewById(R.id.tv_date);
			TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
			// An empty phone string leaves the row's phone view untouched. A non-empty one becomes
			// a tappable number that opens a confirm dialog.
			if (!msgBean.getStatuslist().get(i).getPhone().equals("")) {
				TextView phoneTv = (TextView) view.findViewById(R.id.tv_phone);
				final String phone = msgBean.getStatuslist().get(i).getPhone();
				phoneTv.setText(phone);
				// 设置电话的点击事件
				phoneTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹框显示并拨打电话
						alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.show();
						alertDialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
										| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						alertDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.alert_operation);
						okTv = (TextView) window.findViewById(R.id.tv_ok);
						cancelTv = (TextView) window
								.findViewById(R.id.tv_cancel);
						noticeTv = (TextView) window
								.findViewById(R.id.tv_notice);
						noticeTv.setText(phone);
						okTv.setText(getString(R.string.call));
						okTv.setTextColor(Color.parseColor(color));
						okTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When Util.isFastDoubleClick returns true, the tap is ignored and
								// the dialog stays open.
								if (!Util.isFastDoubleClick()) {
									alertDialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + phone));
									// The dialer is started as a new task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}
						});
						cancelTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
					}
				});
			}
			// The status name is compared with a string resource, so the map row is found by its
			// displayed text.
			if(msgBean.getStatuslist().get(i).getName().equals(getString(R.string.psy_has_get))){
				mapView = (MapView) view.findViewById(R.id.route_map);
				mapView.setVisibility(View.VISIBLE);
				// Element 0 is read as longitude and element 1 as latitude. For example,
				// ["120.15", "30.28"] gives latitude 30.28 and longitude 120.15 before initMap
				// runs.
				List<String> posilnglatarr = msgBean.getPsbpsyinfo().getPosilnglatarr();
				if(posilnglatarr.size()>0&&checkpsy==false){
					checkpsy = true;
					latitude = Double.parseDouble(posilnglatarr.get(1));
					longitude = Double.parseDouble(posilnglatarr.get(0));
					initMap();
					mapView.setVisibility(View.VISIBLE);
				}else{
					mapView.setVisibility(View.GONE);
				}
			}
			// With 3 status rows, row 0 hides its upper connector, row 2 hides its lower one, and
			// row 1 shows both, so the line runs only between dots. A single row hides both. Only
			// row 0 gets the themed clock dot.
			if (i == 0) {
				lineView1.setVisibility(View.INVISIBLE);
				// colorName chooses the themed drawable variant. Null or any value other than
				// "_green" or "_yellow" falls back to the default drawable.
				if (colorName != null) {
					if (colorName.equals("_green")) {
						dotImv.setBackgroundResource(R.drawable.clock_green);
					} else if (colorName.equals("_yellow")) {
						dotImv.setBackgroundResource(R.drawable.clock_yellow);
					} else {
						dotImv.setBackgroundResource(R.drawable.clock);
					}
				} else {
					dotImv.setBackgroundResource(R.drawable.clock);
				}
			} else {
				lineView1.setVisibility(View.VISIBLE);
				dotImv.setBackgroundResource(R.drawable.clock_normal);
			}

			if (i == msgBean.getStatuslist().size() - 1) {
				lineView2.setVisibility(View.INVISIBLE);
			} else {
				lineView2.setVisibility(View.VISIBLE);
			}
			statusTv.setText(msgBean.getStatuslist().get(i).getName());
			dateTv.setText(msgBean.getStatuslist().get(i).getTime());
			contentTv.setText(msgBean.getStatuslist().get(i).getMiaoshu());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			orderStatusContentLlay.addView(view, params);
		}
	}
	
	private void initMap() {
		// Must run before getMap; the map view then becomes the one that gets lifecycle calls.
		mapView.onCreate(savedInstanceState);
		activeMapView = mapView;
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// Building display is switched off only once the map reports it has loaded.
				aMap.showBuildings(false);
			}
		});
		mapView.setSelected(true);
		// Taps anywhere on the map call onMapClick, which opens the full map screen.
		aMap.setOnMapClickListener(this);
		// 设置当前可视区域为指定点的位置
		LatLng latLng = new LatLng(latitude, longitude);
		// Centers on the parsed point at zoom 18 with tilt 0 and bearing 0.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition(latLng, 18, 0, 0)));
		LatLonPoint mStartPoint = new LatLonPoint(latitude, longitude);
		// The marker uses the same coordinates as the camera, converted from the services
		// LatLonPoint type to a maps LatLng.
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.psylocation_icon)));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches the order and share info when the user comes back from another screen, such as
		// refund or rating. The app IDs from getAppId are not requested again.
		getHttpData();
		getShareInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity lifecycle forwarded. Only the map that initMap created gets
		// these calls.
		if (activeMapView != null) {
			activeMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (activeMapView != null) {
			activeMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before super.onDestroy.
		if (activeMapView != null) {
			activeMapView.onDestroy();
			activeMapView = null;
		}
		super.onDestroy();
	}

	// 初始化订单信息
	private void initOrderInformation() {
		// Called on every CONTENT message, so the previous information view is removed before a
		// new one is inflated.
		orderInformationContentLlay.removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_order_information, null);
		ImageView goodImv = (ImageView) view.findViewById(R.id.imv_good);
		TextView shopNameTv = (TextView) view.findViewById(R.id.tv_shop_name);
		LinearLayout goodContentLlay = (LinearLayout) view
				.findViewById(R.id.llay_good_content);
		ImageView orderImv = (ImageView) view.findViewById(R.id.imv_order);
		TextView orderIdTv = (TextView) view.findViewById(R.id.tv_order_id);
		TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
		TextView payStyleTv = (TextView) view.findViewById(R.id.tv_pay_style);
		TextView buyerNameTv = (TextView) view.findViewById(R.id.tv_buyer_name);
		TextView buyerPhoneTv = (TextView) view
				.findViewById(R.id.tv_buyer_phone);
		TextView buyerAddressTv = (TextView) view
				.findViewById(R.id.tv_buyer_address);
		LinearLayout llsongqvhuoaddr = (LinearLayout) view.findViewById(R.id.ll_songqvhuoaddr);
		TextView tv_qvhuo_address = (TextView) view.findViewById(R.id.tv_qvhuo_address);
		TextView tv_buyer_address_title = (TextView) view
				.findViewById(R.id.tv_buyer_address_title);
		TextView tv_zt_flag = (TextView) view
				.findViewById(R.id.tv_zt_flag);
		TextView messageTv = (TextView) view.findViewById(R.id.tv_message);
		TextView remarksTv = (TextView) view.findViewById(R.id.tv_remarks);
		if (colorName != null) {
			if (colorName.equals("_green")) {
				goodImv.setImageResource(R.drawable.show_icon_green);
				orderImv.setImageResource(R.drawable.order_particular_green);
			} else if (colorName.equals("_yellow")) {
				goodImv.setImageResource(R.drawable.show_icon_yellow);
				orderImv.setImageResource(R.drawable.order_particular_yellow);
			} else {
				goodImv.setImageResource(R.drawable.shop_icon);
				orderImv.setImageResource(R.drawable.order_particular);
			}
		} else {
			goodImv.setImageResource(R.drawable.shop_icon);
			orderImv.setImageResource(R.drawable.order_particular);
		}
		// 配送信息
		if (msgBean.getShopname().contains(getString(R.string.help_me_send))) {
			llsongqvhuoaddr.setVisibility(View.VISIBLE);
			tv_qvhuo_address.setText(msgBean.getShopaddress());
		} else {
			llsongqvhuoaddr.setVisibility(View.GONE);
		}
		shopNameTv.setText(msgBean.getShopname());
		orderIdTv.setText(msgBean.getDno());
		timeTv.setText(msgBean.getAddtime());
		payStyleTv.setText(msgBean.getPaystatusintro());
		buyerNameTv.setText(msgBean.getBuyername());
		buyerPhoneTv.setText(msgBean.getBuyerphone());
		buyerAddressTv.setText(msgBean.getBuyeraddress());
		// Branch order matters: shoptype "100" wins over self-pickup, and the delivery type
		// decides only when neither applies. The "100" case also replaces the header title that
		// setHeadView set.
		if ("100".equals(msgBean.getShoptype())) {// 跑腿帮我买
			setHeaderTitle(top, getString(R.string.run_order));
			// 配送信息
			messageTv.setText(getString(R.string.order_ping_ps));
		} else if (msgBean.getIs_ziti()) {//自提订单
			// For self-pickup orders, the address row is relabeled and shows the pickup time
			// instead of the buyer address.
			tv_buyer_address_title.setText(getString(R.string.ziqv_time));
			buyerAddressTv.setText(msgBean.getPosttime());
			tv_zt_flag.setVisibility(View.GONE);
			// 配送信息
			messageTv.setText(getString(R.string.zhichi_daodian_zt));
		} else {
			//平台配送或商家配送
			if (msgBean.getPstype().equals("1")) {
				messageTv.setText(getString(R.string.order_ping_shop));
			} else {
				messageTv.setText(getString(R.string.order_ping_ps));
			}
		}
		goodContentLlay.removeAllViews();
		// The same params object, with full width and wrapped height, is used for each goods row
		// and for the whole information view added at the end.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < msgBean.getGdlist().size(); i++) {
			View orderView = LayoutInflater.from(context).inflate(
					R.layout.view_order_good_information, null);
			TextView goodNameTv = (TextView) orderView
					.findViewById(R.id.tv_good_name);
			TextView goodNumTv = (TextView) orderView
					.findViewById(R.id.tv_good_num);
			TextView goodPriceTv = (TextView) orderView
					.findViewById(R.id.tv_good_price);
			goodNameTv.setText(msgBean.getGdlist().get(i).getGoodsname());
            // Avoids a doubled currency sign. With sign "¥", a cost of "12.5" shows as "¥12.5",
            // while "¥12.5" is shown unchanged.
            if(msgBean.getGdlist().get(i).getGoodscost().contains(myApp.getMoneysign())){
                goodPriceTv.setText(msgBean.getGdlist().get(i).getGoodscost());
            }else{
                goodPriceTv.setText(myApp.getMoneysign()+msgBean.getGdlist().get(i).getGoodscost());
            }
			// A count of "0" hides the count view but keeps its space. "3" shows as "x3".
			if (msgBean.getGdlist().get(i).getGoodscount().equals("0")) {
				goodNumTv.setVisibility(View.INVISIBLE);
			} else {
				goodNumTv.setText("x"
						+ msgBean.getGdlist().get(i).getGoodscount());
				goodNumTv.setVisibility(View.VISIBLE);
			}
			goodContentLlay.addView(orderView, params);
		}
		remarksTv.setText(msgBean.getContent());
		orderInformationContentLlay.addView(view, params);
	}

	private void initFlowLayoutView(LinearLayout myFlowLayout,
			final OrderInformationBean.MsgBean.ButtonsBean operation) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each button is 70×30 dp with margins of 10 dp left, 7 dp top, 0 right and 10 dp bottom,
		// converted to pixels for this screen's density.
		lp.setMargins(DensityUtil.dip2px(context, 10),
				DensityUtil.dip2px(context, 7),
				0,
				DensityUtil.dip2px(context, 10));
		lp.height = DensityUtil.dip2px(context, 30);
		lp.width = DensityUtil.dip2px(context, 70);
		TextView tv = new TextView(context);
		tv.setText(operation.getText());
		// Style "1" gives black text on the line2 background, "2" gives white text on a themed
		// filled background, and "3" gives theme-colored text on a themed border. Any other style
		// keeps the TextView's default look.
		if (operation.getStyle().equals("1")) {
			tv.setTextColor(ContextCompat.getColor(context, R.color.black));
			tv.setBackgroundResource(R.drawable.line2);
		} else if (operation.getStyle().equals("2")) {
			tv.setTextColor(ContextCompat.getColor(context, R.color.white));
			if (colorName != null) {
				if (colorName.equals("_green")) {
					tv.setBackgroundResource(R.drawable.line3_green);
				} else if (colorName.equals("_yellow")) {
					tv.setBackgroundResource(R.drawable.line3_yellow);
				} else {
					tv.setBackgroundResource(R.drawable.line3);
				}
			} else {
				tv.setBackgroundResource(R.drawable.line3);
			}
		} else if (operation.getStyle().equals("3")) {
			tv.setTextColor(Color.parseColor(color));
			if (colorName != null) {
				if (colorName.equals("_green")) {
					tv.setBackgroundResource(R.drawable.order_border_green);
				} else if (colorName.equals("_yellow")) {
					tv.setBackgroundResource(R.drawable.order_border_yellow);
				} else {
					tv.setBackgroundResource(R.drawable.order_border_normal);
				}
			} else {
				tv.setBackgroundResource(R.drawable.order_border_normal);
			}
		}
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(lp);
		myFlowLayout.addView(tv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cases that change the order (2, 6 and 8) only set order_ctrol_code and the
				// success text, then ask for confirmation. The request itself is sent by
				// orderOperation after the user confirms.
				switch (operation.getDotype()) {
				// 再来一单
				case "1":
					// Errand orders (shoptype "100") go to RunActivity3 with lowercase extra keys.
					// Other shops go to the goods list with camel-case keys, which each target
					// screen expects.
					if ("100".equals(msgBean.getShoptype())) {
						intent.putExtra("shopid", msgBean.getShopid());
						intent.putExtra("shopname", msgBean.getShopname());
						intent.putExtra("shoptype", msgBean.getShoptype());
						intent.putExtra("flag", "");
						intent.setClass(context, RunActivity3.class);
						context.startActivity(intent);
					} else {
						intent.putExtra("shopId", msgBean.getShopid());
						intent.putExtra("shopname", msgBean.getShopname());
						intent.putExtra("shopType", msgBean.getShoptype());
						intent.putExtra("shopLogo", msgBean.getShoplogo());
						// 是否是偶数商家
						if (msgBean.getGoodlistmodule().equals("0")) {
							intent.putExtra("type", "single");
						} else {
							intent.putExtra("type", "even");
						}
						intent.setClass(context, ShopGoodListActivity.class);
						context.startActivity(intent);
					}
					break;
				// 关闭订单
				case "2":
					message.what = ORDER_OPERATION;
					order_ctrol_code = "closeorder";
					orderOperation = getString(R.string.canale_order);
					operationAlert(orderOperation, getString(R.string.app_ok));
					break;
				// 申请退款
				case "3":
					intent.putExtra("orderid", orderid);
					intent.putExtra("allcost", msgBean.getAllcost());
					intent.setClass(context, RefundActivity.class);
					context.startActivity(intent);
					break;
				// 继续支付
				case "4":
					intent.putExtra("orderid", orderid);
					intent.putExtra("paytype", "order");
					intent.putExtra("waitpay_cost", "");
					intent.putExtra("shopname", shopname);
					intent.putExtra("shopid", msgBean.getShopid());
					intent.setClass(context, PayBalanceAcivity.class);
					context.startActivity(intent);
					break;
				// 退款详情
				case "5":
					intent.putExtra("orderid", orderid);
					intent.setClass(context, RefundInformationActivity.class);
					context.startActivity(intent);
					break;
				// 确定收货
				case "6":
					order_ctrol_code = "sureorder";
					// For self-pickup orders the prompt and success text use the already-picked-up
					// strings. Both kinds send the same "sureorder" code.
					if (msgBean.getIs_ziti()) {
						orderOperation = getString(R.string.sure_already_getfood);
						operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
					} else {
						orderOperation = getString(R.string.sure_shoufood);
						operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
					}
					break;
				// 评价
				case "7":
					intent.putExtra("orderid", orderid);
					intent.setClass(context, PingActivity.class);
					context.startActivity(intent);
					break;
				// 删除订单
				case "8":
					order_ctrol_code = "delorder";
					orderOperation = getString(R.string.delete_order);
					// Delete uses its own warning text and delete button label. On success the
					// handler closes the screen instead of refreshing.
					operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
					break;
				}
			}
		});
	}

	// 订单操作的提示框
	private void operationAlert(String noticeStr, String okStr) {
		// The dialog is shown first, and then its window content is replaced with alert_operation.
		// The ok, cancel and notice views exist only after setContentView, so the lookups must
		// follow it.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		// Clearing these flags lets the dialog window take focus and the input method.
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_operation);
		okTv = (TextView) window.findViewById(R.id.tv_ok);
		cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
		noticeTv = (TextView) window.findViewById(R.id.tv_notice);
		noticeTv.setText(noticeStr);
		okTv.setText(okStr);
		okTv.setTextColor(Color.parseColor(color));
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses and sends the request only when Util.isFastDoubleClick returns false,
				// so a rapid second tap does not send it twice.
				if (!Util.isFastDoubleClick()) {
					alertDialog.dismiss();
					orderOperation();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	// 订单操作
	public void orderOperation() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// order_ctrol_code is read here, when the thread runs. It holds the value the
				// button set just before showing the confirm dialog.
				String url = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=" + "newordercontrol"
						+ "&doname=" + order_ctrol_code + "&orderid=" + orderid
						+ "&uid=" + account + "&pwd=" + Uri.encode(password)
						+ "&datatype=json";
				String result = HttpConn.getStr(url, myApp);
				try {
					JSONObject json = new JSONObject(result);
					// Unlike the other requests, this one tests error for "true". Any other value,
					// including a missing-but-parseable one that does not throw, counts as
					// success.
					if (json.getString("error").equals("true")) {
						Message message = handler.obtainMessage(ERROR);
						message.obj = json.get("msg");
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(ORDER_OPERATION);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}.start();
	}

	// 填充分享的弹框
	private void getPopwindow() {
		popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx,
				null);
		popWin = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		// 点击除了弹出窗口或者点击back以外的地方，pop销毁
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);

		View viewzhezhao = popView.findViewById(R.id.view_zhezhao);
		TextView tvcancleshare = (TextView) popView
				.findViewById(R.id.tv_cancle_share);
		viewzhezhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		tvcancleshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
		LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);

		// An empty app ID hides both entries for that platform, covering the case where getAppId
		// has not returned yet. A QQ instance is created only when there is an ID.
		if (qqAppID.equals("")) {
			ll_qq.setVisibility(View.GONE);
			ll_qqo.setVisibility(View.GONE);
		} else {
			mTencent = Tencent.createInstance(qqAppID, context);
		}
		if (wxAppID.equals("")) {
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
		//拼接版本号到link上
		if(link.contains("?") && !link.contains("&version=")){
			link += "&version=" + myApp.getVersion();
		}
		// qq点击事件
		ll_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// QQ targets get the image URL, while the wx targets below get the downloaded
				// thumb bitmap.
				ShareUtil.qqfx(OrderInformationActivity.this, link, title,
						describe, img, mTencent, ShareUtil.qqShareListener,
						myApp.getComnayname());
			}
		});
		// qq空间点击事件
		ll_qqo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToQzone(OrderInformationActivity.this, link, title,
						describe, img, mTencent, ShareUtil.qqShareListener);
			}
		});

		// 微信
		llwx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToweixin(OrderInformationActivity.this, link, title,
						describe, thumb, wxAppID);
			}
		});
		// 微信朋友圈
		llwxp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToweixinp(OrderInformationActivity.this, link,
						title, describe, thumb, wxAppID);
			}
		});
	}

	// 声明Handler
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// msg.obj is the server's msg value converted to text.
				ToastUtil.showToastByThread(context, msg.obj + "");
				break;
			case CONTENT:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// 初始化订单状态
				initOrderStatus();
				// 初始化订单信息
				initOrderInformation();
				//有操作显示 无操作隐藏
				if (msgBean.getButtons().size() == 0) {
					operationLlay.setVisibility(View.GONE);
				} else {
					operationLlay.setVisibility(View.VISIBLE);
				}
				operationLlay.removeAllViews();
				for (int i = 0; i < msgBean.getButtons().size(); i++) {
					initFlowLayoutView(operationLlay, msgBean.getButtons().get(i));
				}
				break;
			// 获得分享信息后加载缩略图
			case SHARE_SUCCESS:
				new Thread() {
					@Override
					public void run() {
						super.run();
						// The thumbnail is downloaded off the UI thread. The share icon appears
						// only after this finishes, through IMAGE_SUCCESS.
						thumb = HttpUtils.returnBitMap(img);
						if (thumb == null) {
							thumb = BitmapFactory.decodeResource(
									getResources(), R.drawable.send_music_thumb);
						}
						handler.sendEmptyMessage(IMAGE_SUCCESS);
					}
				}.start();
				break;
			// 分享失败
			case SHARE_FAILED:
				shareImv.setVisibility(View.GONE);
				break;
			// 网络状态
			case NETWORK_ERROR:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				ToastUtil.showToastByThread(context,
						getString(R.string.network_delay_retry));
				break;
			// 分享图片
			case IMAGE_SUCCESS:
				shareImv.setVisibility(View.VISIBLE);
				shareImv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getPopwindow();
					}
				});
				break;
			// 订单操作
			case ORDER_OPERATION:
				alertDialog.dismiss();
				// 删除订单
				if (order_ctrol_code.equals("delorder")) {
					finish();
					// 其他操作提示成功并刷新
				} else {
					ToastUtil.showToastByThread(context, orderOperation
							+ getString(R.string.success));
					getHttpData();
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onMapClick(LatLng latLng) {
		// The map screen receives only the shop name and order id.
		Intent intent = new Intent(context, OrderMapActivity.class);
		intent.putExtra("shopname", msgBean.getShopname());
		intent.putExtra("orderid", orderid);
		startActivity(intent);
	}
}
