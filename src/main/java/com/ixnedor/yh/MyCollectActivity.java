/*
 * Lists the shops the user has collected by fetching them as JSON from the server, using the uid
 * and password saved in preferences plus the app's latitude and longitude. A worker thread stores
 * the response body in gethttpString and posts message 1. The main-thread handler then parses it
 * into ShopBean objects in shopMessages and posts message 2, which makes MyAdapter redraw the
 * list. A "nologin" reply shows a prompt that opens LoginActivity, and a result of 1 from that
 * screen reruns onCreate so the data loads again. Tapping a row opens ShopGoodListActivity for
 * that shop.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class MyCollectActivity extends Activity {
	private Context context;
	
	private View waitLoginView;
	
	private ListView listView1;
	
	/**
	 * Raw response body, written by the worker thread in gethttpData and read only by handler case
	 * 1. The field is set before message 1 is sent, so the handler reads the finished value.
	 */
	private String gethttpString;
	
    private MyAdapter adapter;
	private DBOpenHelper helper;
	private SQLiteDatabase	db;
	
	private LayoutInflater inflater;
	private View shopItem;
	
	private MyApp myApp;
	private LinearLayout ll_nologin,ll_kongbai;
	private ImageLoader imageLoader;
	
	private CustomProgressDialog2 customProgressDialog;
	

	/**
	 * Must run after initData, because View.inflate below uses the context field set there. The
	 * header colour comes from the "colors" preferences and defaults to "#ff6e6e";
	 * Color.parseColor throws IllegalArgumentException on a malformed string.
	 */
	private void initView() {
		listView1 = (ListView) findViewById(R.id.lv_colloction);
		shopItem = View.inflate(context, R.layout.item_shop, null);
		
		ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
		ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);

		RelativeLayout re= (RelativeLayout) findViewById(R.id.relativeLayout1);
		  SharedPreferences preferences = getSharedPreferences(
		  "colors", Context.MODE_PRIVATE); String color = preferences.getString("color",
		  "#ff6e6e"); String colorName = preferences.getString(
		  "colorName", ""); re.setBackgroundColor(Color.parseColor(color));
		 

	}
	
	private ArrayList<String> shopIds = null;
	/**
	 * Backing list for MyAdapter. Only handler case 1, on the main thread, appends to it, and
	 * getCount and getView read it there too.
	 */
	private ArrayList<ShopBean> shopMessages = null;
	
	
	
	
	private List<Activity> activities;
	
	/**
	 * Registers this activity in the app-wide list; onDestroy and the re-login path in
	 * onActivityResult remove it again. The progress dialog shown here is dismissed in handler
	 * case 1. With alpha 0.7 and dimAmount 0, the dialog is 70% opaque and leaves the screen
	 * behind it undimmed.
	 */
	private void initData() {
		context = this;
		myApp = (MyApp) getApplicationContext();
		activities=myApp.getActivity();
		activities.add(this);
		
		inflater = LayoutInflater.from(context);
        helper = new DBOpenHelper(context);
        db = helper.getReadableDatabase();
        imageLoader = new ImageLoader(context);
        shopIds = new ArrayList<String>();
        shopMessages = new ArrayList<ShopBean>();
        customProgressDialog= new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
        customProgressDialog.show();
		WindowManager.LayoutParams laParams=customProgressDialog.getWindow().getAttributes();
		laParams.alpha=0.7f;
		laParams.dimAmount=0.0f;
		customProgressDialog.getWindow().setAttributes(laParams);
	}
	
	private Bundle savedInstanceState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		Log.e("Activity:", getClass().getName().toString());
		this.savedInstanceState=savedInstanceState;
		initData();
		initView();
		adapter = new MyAdapter();
		listView1.setAdapter(adapter);
		setTranslucentStatus();
		RelativeLayout top = (RelativeLayout) this.findViewById(R.id.top);
		// An app colour of "1" overrides the preference colour with the blue top bar.
		if (myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Parses the server reply. A reply is a success only when "error" is the string
				// "false"; the shop array is then under "msg".
				case 1:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					try {
						// If gethttpString is not valid JSON, a JSONException jumps to the catch
						// block, which shows ll_kongbai.
						JSONObject jsonObject = new JSONObject(gethttpString);
						if (jsonObject.getString("error").equals("false")) {
							// A null "msg" adds no shops, so the empty-list branch below shows
							// ll_kongbai.
							if (!jsonObject.isNull("msg")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									String shopname = jsonObject2
											.getString("shopname");
									String shopid = jsonObject2.getString("id");
									String is_open = jsonObject2
											.getString("opentype");
									String shopimg = jsonObject2
											.getString("shopimg");
									String address = jsonObject2
											.getString("address");
									String sendtype = jsonObject2.getString("sendtype");
									String pscost = jsonObject2.getString("pscost");
									String juli = jsonObject2.getString("juli");
									String limitcost = jsonObject2.getString("limitcost");
									String point= jsonObject2.getString("point");
									String arrivetime = jsonObject2.getString("arrivetime");
									String sellcount = jsonObject2.getString("sellcount");
									String shoptype = jsonObject2.getString("shoptype");
									String goodlistmodule = jsonObject2.getString("goodlistmodule");
									ShopBean shopBean = new ShopBean();
									shopBean.setShopName(shopname);
									shopBean.setShopId(shopid);
									shopBean.setShopImg(shopimg);
									shopBean.setAddress(address);
									shopBean.setPoint(point);
									shopBean.setLimitCost(limitcost);
									shopBean.setpscost(pscost);
									shopBean.setsendtype(sendtype);
									shopBean.setJuLi(juli);
									shopBean.setOpenType(is_open);
									shopBean.setArrivetime(arrivetime);
									shopBean.setSellcount(sellcount);
									shopBean.setShoptype(shoptype);
									shopBean.setGoodlistmodule(goodlistmodule);
									// getJSONArray throws if "cxinfo" is missing or is not an
									// array. Control then goes to the catch block, and any shops
									// still left in the array are not added.
									JSONArray arraycx=jsonObject2.getJSONArray("cxinfo");
									if (arraycx!=null && arraycx.length()>0) {
										// Controltype values "1" to "4" each fill one promotion
										// field, and other values are ignored. If two entries
										// share a type, the later entry's name wins.
										for (int j = 0; j < arraycx.length(); j++) {
											String checketypeString =arraycx.getJSONObject(j).getString("controltype");
											if (checketypeString.equals("1")) {//优惠
												shopBean.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("2")) {//在线支付  货到付款
												shopBean.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("3")) {//满立减
												shopBean.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
											}else if (checketypeString.equals("4")) {//折扣券
												shopBean.setIsticket(arraycx.getJSONObject(j).getString("name"));
											}
										}
									}
									shopMessages.add(shopBean);
								}
							}
							// With one or more shops, ll_nologin is shown and ll_kongbai hidden;
							// an empty result does the reverse.
							if (shopMessages.size() > 0) {
									ll_nologin.setVisibility(View.VISIBLE);
									ll_kongbai.setVisibility(View.GONE);
							}else {
								ll_nologin.setVisibility(View.GONE);
								ll_kongbai.setVisibility(View.VISIBLE);
							}
						}else{
							// Only the "nologin" error changes the views; other error messages
							// leave them as they were. The prompt view is inflated once and then
							// reused each time ll_nologin is cleared and refilled.
							if (jsonObject.get("msg").equals("nologin")) {
								ll_nologin.removeAllViews();
								if (waitLoginView == null) {
									waitLoginView = View.inflate(context,
											R.layout.item_waitlogin, null);
									final TextView waitlogin= (TextView) waitLoginView.findViewById(R.id.waitlogin);
									waitlogin.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											// isFastDoubleClick keeps a quick double tap from
											// starting two login screens. Request code 100 is the
											// one onActivityResult checks.
											if (!Util.isFastDoubleClick()) {
												Intent intent = new Intent(context, LoginActivity.class);
												startActivityForResult(intent, 100);
											}
										}
									});
								}
								ll_nologin.addView(waitLoginView);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ll_nologin.setVisibility(View.GONE);
						ll_kongbai.setVisibility(View.VISIBLE);
					}
					// Posted after success, error and parse failure alike, so the adapter is
					// always refreshed after each reply.
					handler.sendEmptyMessage(2);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					break;
				}

			}
		};

		gethttpData();
		bindbtn();
	}
	
	/**
	 * The request runs on a new thread so the network call stays off the main thread. A missing
	 * uid or password becomes an empty string in the URL, and the password is Uri-encoded so
	 * characters like '&' cannot break the query.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String pwd=userInfo.getString("pass", "");
				String urlString = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
						+ uid + "&pwd="+Uri.encode(pwd)+"&lat="+myApp.getLat()+"&lng=" + myApp.getLng();
				String str = HttpConn.getStr(urlString, myApp);
				// the password is masked before logging
				Log.e("gethttpData------------", urlString.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				gethttpString = str;
				// Message 1 goes through the handler's queue, so parsing and all view changes
				// happen on the main thread.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  Mylog.d("fdsafdsafdsa","xxxxx");
		  Mylog.d("loginback","onActivityResultrequestCode"+requestCode+"\n resultCode="+resultCode);
			if (requestCode == 100) {
				if (resultCode ==1) {
					ll_nologin.removeAllViews();
					if (db != null) {
						db.close();
					}
					activities.remove(this);
					 onCreate(savedInstanceState); 
					
				}
			}
			else if (requestCode == 10002) {
				Mylog.d("onActivityResult","退款返回");
			}

		  super.onActivityResult(requestCode, resultCode, data); }
	
	/**
	 * The close button finishes the activity, and the bottom menu is marked on its "person" entry.
	 */
	public void bindbtn() {
		LinearLayout closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		BottomMenu bottommenu = (BottomMenu) this.findViewById(R.id.BottomMenu);
		bottommenu.SetOn("person");
	}

	private Cursor cursor;
	private Handler handler;
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		activities.remove(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not each
	 * time it is recycled.
	 */
	private static class MyHolder {
		TextView shopname, position, pscost, juli, time,shopinstro,tv_sellcount;
		StarView ratingBar;
		 LinearLayout ll_subtract;
        TextView tv_pay_style;
		ImageView shopimg;
	}

	/**
	 * Counts and items mirror shopMessages directly, and each item's id is its position.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return shopMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				// Inflating with the parent but without attaching lets the row keep its layout
				// parameters while the ListView adds it itself.
				convertView = inflater.inflate(R.layout.item_nearshop, parent,
						false);
				holder.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
				holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
				holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBarxx);
				 holder.tv_sellcount=(TextView) convertView.findViewById(R.id.tv_sellcount);
				holder.juli = (TextView) convertView.findViewById(R.id.juli);
				holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.position = (TextView) convertView.findViewById(R.id.position);
				holder.pscost = (TextView) convertView.findViewById(R.id.pscost);
                holder.ll_subtract = (LinearLayout) convertView
                        .findViewById(R.id.ll_subtract);
                holder.tv_pay_style = (TextView) convertView
                        .findViewById(R.id.tv_pay_style);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.shopname.setText(shopMessages.get(position).getShopName());
			imageLoader.DisplayImage(shopMessages.get(position).getShopImg(), holder.shopimg);
			holder.ratingBar.setClick(false);//不可点击
			// Float.valueOf throws NumberFormatException if the point string is not numeric. Only
			// non-negative scores are passed to the star view.
			float point = Float.valueOf(shopMessages.get(position)
					.getPoint());
			if (point >= 0) {
				holder.ratingBar.setCurrentChoose(point);
			}

			holder.juli.setText(shopMessages.get(position).getJuLi());
			holder.shopinstro.setText(getString(R.string.starting_price)+myApp.getMoneysign()
					+ shopMessages.get(position).getLimitCost());
			holder.pscost.setText(getString(R.string.distribution_fee_sign)+myApp.getMoneysign()
					 + shopMessages.get(position).getpscost());
			// The delivery time shows only when it is neither empty nor the literal "null". For
			// example "30" becomes the send_time text, then 30, then the min text; otherwise the
			// field is blanked so a recycled row loses its old value.
			if (!shopMessages.get(position).getArrivetime()		.equals("") && !shopMessages.get(position).getArrivetime().equals("null") && !shopMessages.get(position).getArrivetime().equals(null)){holder.time.setText(getString(R.string.send_time)
					+ shopMessages.get(position).getArrivetime()		+ getString(R.string.min));
			}else {
				holder.time.setText("");
			}
			 holder.tv_sellcount.setText(getString(R.string.sold)+shopMessages.get(position).getSellcount()+getString(R.string.single));
			holder.position.setText(shopMessages.get(position).getAddress());
			             // The row's view id stores its position so the click handler can look the
			             // shop up again. The listener is set on every bind, so a recycled row
			             // always opens the shop it now shows.
			             convertView.setId(position);
			            convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							 int index = arg0.getId();
                             ShopBean shopBean = shopMessages.get(index);
							Intent intent = new Intent();
							intent.putExtra("shopId", shopMessages.get(index)
									.getShopId());
							intent.putExtra("shopType", shopMessages.get(index)
									.getShoptype());
							intent.putExtra("openType", shopMessages.get(index)
									.getOpenType());
							intent.putExtra("shopLogo", shopMessages.get(index)
									.getShopImg());
							 // A goodlistmodule of "0" asks the goods screen for the "single"
							 // layout, and any other value asks for "even".
							 if (shopBean.getGoodlistmodule().equals("0")) {
								 intent.putExtra("type", "single");
							}else {
								 intent.putExtra("type", "even");
							}
							intent.setClass(context, ShopGoodListActivity.class);
							startActivity(intent);
						}
					});

			return convertView;
		}

	}
    /**
     * On API 19 and later, makes the status bar translucent. The tint manager is then enabled with
     * resource 0.
     */
    @SuppressLint("NewApi")
	public void setTranslucentStatus()
    {
        if(android.os.Build.VERSION.SDK_INT>=19)
        {
            Window win=getWindow();
            WindowManager.LayoutParams winParams=win.getAttributes();
            final int bits=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags|=bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager=new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


}
