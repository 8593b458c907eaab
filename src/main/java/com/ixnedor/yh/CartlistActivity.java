/*
 * Shows the shopping cart grouped by shop, with a "shops you may like" list below it. Cart rows
 * are read from the local SQLite cart table and sent to the server as id and count strings. The
 * server's per-shop summaries fill the cart list. Background threads never touch views: they post
 * results to the static Handler h, keyed by msg.arg1, and the UI thread redraws from there. The
 * fields cartdatalist, shopList, gdshu and gdcost are shared state that these threads and the
 * handler read and replace.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.CartListBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;

import data.CartListAdapter;
import data.LikeShopAdapter;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("HandlerLeak")
public class CartlistActivity extends Activity {

	private LinearLayout rldata;
	private LinearLayout llnodata;
	/**
	 * Static pointer to the live instance; onDestroy clears it only if it still points here, so a
	 * newer instance keeps its own reference.
	 */
	public static CartlistActivity CartAc;
	private data.CartListAdapter cartadapter;
	private ListView listviewcart;
	private TextView clearalldata;
	private TextView tvbtn;
	private String areaid = "";
	private Context mcontext;
	MyApp m = null;
	LinearLayout shoplayout = null;
	private String shopstr = "";
	private Cursor cursor = null;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private String shopids = "";
	private String color;
	private String colorname;
	/**
	 * Item count and total cost for a single shop, written by cartCount and read right after it in
	 * loadcartdata; they hold only the last shop counted.
	 */
	private int gdshu = 0;
	private double gdcost = 0.0;
	private LikeShopAdapter adapter;
	private PullLoadMoreRecyclerView rclvshop;
	private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
		Log.e("Activity:", this.getClass().getName()
				.toString());
		// The activity registers itself in the application's activity list, and onDestroy removes
		// it again.
		m = (MyApp) this.getApplicationContext();
		ArrayList<Activity> list = m.getActivity();
		list.add(this);
		mcontext = this;
		SharedPreferences per = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = per.getString("color", "#ff6e6e");
		colorname = per.getString("colorName", "");
		setTranslucentStatus();
		CartAc = this;
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		// The adapter gets the initial cartdatalist object, but that field is later replaced by a
		// new list, so case 3 of the handler has to push the new list with setData.
		cartadapter = new CartListAdapter(mcontext, cartdatalist, m);
		clearalldata = (TextView) findViewById(R.id.clearalldata);
		rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
		rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
		rclvshop.setLinearLayout();
		adapter = new LikeShopAdapter(shopList, mcontext, m,colorname,color);
		// setHeader must run before initColor and before the tvbtn listener, because it is the
		// step that assigns tvbtn from the header view.
		setHeader(rclvshop);
		rclvshop.setAdapter(adapter);
		// The spinner stays on until message 8 arrives with the recommended shops.
		rclvshop.setRefreshing(true);
		adapter.setOnItemClickListener(new LikeShopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent();
				// The listener reads the shopList field at click time, so it follows the list that
				// getShopListData puts there.
				intent.putExtra("shopId", shopList.get(position).getShopid());
				intent.putExtra("openType", shopList.get(position)
						.getOpentype());
				intent.putExtra("shopType", shopList.get(position)
						.getShoptype());
				intent.putExtra("shopLogo", shopList.get(position)
						.getShopimg());
				// A goodlistmodule of "0" opens the goods list in "single" layout, and any other
				// value opens it in "even".
				if(shopList.get(position)
							.getGoodlistmodule().equals("0"))
				{
					intent.putExtra("type", "single");
				}
				else
				{
					intent.putExtra("type", "even");
				}

				intent.setClass(mcontext, ShopGoodListActivity.class);
				startActivity(intent);
			}
		});
		rldata = (LinearLayout) findViewById(R.id.rldata);
		llnodata = (LinearLayout) findViewById(R.id.ll_nodata);
		listviewcart = (ListView) findViewById(R.id.listviewcart);
		listviewcart.setAdapter(cartadapter);
		initColor();
		RelativeLayout rl_top =(RelativeLayout)findViewById(R.id.relativeLayout1);
		rl_top.setBackgroundColor(Color.parseColor(color));
		listviewcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// For cart summaries the shop id comes from getId of the bean.
				intent.putExtra("shopId", cartdatalist.get(position).getId());
				intent.putExtra("openType", cartdatalist.get(position)
						.getOpentype());
				intent.putExtra("shopType", cartdatalist.get(position)
						.getShoptype());
				intent.putExtra("shopLogo", cartdatalist.get(position)
						.getShoplogo());
				if(cartdatalist.get(position)
						.getGoodlistmodule().equals("0"))
				{
					intent.putExtra("type", "single");		
				}
				else
				{
					intent.putExtra("type", "even");
				}
				intent.setClass(mcontext, ShopGoodListActivity.class);
				startActivity(intent);
			}
		});

		tvbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearalldata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check reads the local cart table, not cartdatalist, so the "no data" toast
				// depends only on what is stored on the device.
				List<CartGoodBean> cartdata = DBUtil.queryAllData(mcontext);
				if (cartdata.size() == 0) {
					Toast.makeText(mcontext, getString(R.string.cart_no_data),
							Toast.LENGTH_LONG).show();
				} else {
					getdeleteallPup();
				}
			}
		});
		// Pull-to-refresh and load-more only stop the spinner; the recommended list is loaded
		// once, from onCreate.
		rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				rclvshop.setPullLoadMoreCompleted();
			}

			@Override
			public void onLoadMore() {
				rclvshop.setPullLoadMoreCompleted();

			}

			@Override
			public void onScrollChanged(int scrollY) {

			}

			@Override
			public void onScrollState(int state) {

			}
		});
		// h must be assigned before getShopListData and getShopSource start, because their threads
		// call h.sendMessage without a null check.
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:// 返回数据不成功
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 2:// 返回Json数据为空
					Util.alertdialog(mcontext,
							getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;
				// Case 3 follows a successful cart request; with an empty result only the no-data
				// layout is shown.
				case 3:
					if (cartdatalist.size() == 0) {
						rldata.setVisibility(View.GONE);
						llnodata.setVisibility(View.VISIBLE);
					} else {
						rldata.setVisibility(View.VISIBLE);
						llnodata.setVisibility(View.GONE);
						cartadapter.setData(cartdatalist);
					}
					loadcartdata();
					break;
				// Case 8 hands the adapter the freshly replaced shopList instance.
				case 8:
					rclvshop.setPullLoadMoreCompleted();
					adapter.setDatas(shopList);
					break;
				// Message 5 carries a shop id string and asks for confirmation before deleting
				// that shop's items.
				case 5:
					String shopidas = (String) msg.obj;
					getdeleteshopPup(shopidas);
					break;
				case 111:// 定位
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), m.getMapname());

					break;
				case 6:

					getShopSource();
					break;
				// Case 7 comes from a shop row's delete button: it deletes the shop's rows from
				// the cart table at once, shows a progress dialog and reloads; the worker thread
				// in getShopSource dismisses the dialog when its reply is handled.
				case 7:
					db.delete("cart", "shopid = ?", new String[] { msg.obj.toString() });
					Util.showDialog(mcontext, CartlistActivity.this.getString(R.string.delete_shop_cart),
							CartlistActivity.this.getString(R.string.data_submitting));
					getShopSource();
					break;
				}
			}
		};

		shoplayout = (LinearLayout) findViewById(R.id.mylayout);
		bindbtn();

		getShopListData();
		getShopSource();
	}

	/**
	 * Reads the saved theme again: the top bar takes the stored color, and tvbtn gets a green
	 * background for "_green", orange for "_yellow" and red for anything else.
	 */
	private void initColor() {
		RelativeLayout mRlTop = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences per = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = per.getString("color", "#ff6e6e");
		String colorname = per.getString("colorName", "");
		mRlTop.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tvbtn.setBackgroundResource(R.drawable.line_loginbg_green);
			} else if (colorname.equals("_yellow")) {
				tvbtn.setBackgroundResource(R.drawable.line_loginbg_orange);
			} else {
				tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);

			}
		} else {
			tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);
		}
	}

	/**
	 * Rebuilds the shop rows in shoplayout from the JSON in shopstr. When shopstr is empty, or the
	 * JSON fails to parse, a single no-data view is added instead.
	 */
	public void loadcartdata() {
		shoplayout.removeAllViews();
		ImageLoader imgLoader = new ImageLoader(this.mcontext);
		if (shopstr.equals("")) {
			View tempview = View.inflate(mcontext, R.layout.item_nodata, null);
			shoplayout.addView(tempview);
		} else {
			try {
				JSONObject json = new JSONObject(shopstr);
				JSONArray jarray = json.getJSONArray("msg");
				for (int i = 0; i < jarray.length(); i++) {
					Mylog.d("CartlistActivity", "点击购物车店铺排序"+i);
					// cartCount fills gdshu and gdcost for this shop, and the lines below read
					// them, so this call must come first.
					cartCount(Integer.valueOf(jarray.getJSONObject(i).getString("id")));

					// Only shops that still have items in the local cart get a row.
					if (gdshu > 0) {
					View tempview = View
							.inflate(mcontext, R.layout.item_cart, null);
					// 店铺id
					tempview.setId(Integer
							.valueOf(jarray.getJSONObject(i).getString("id")));

					// 店铺名称
					TextView shopname = (TextView) tempview
							.findViewById(R.id.shopname);
					shopname.setText(jarray.getJSONObject(i).getString(
							"shopname"));
					// 商品总额
					TextView allcost = (TextView) tempview
							.findViewById(R.id.allcost);
					allcost.setText(m.getMoneysign() + gdcost);
					// 商品数
					TextView shangpinshu = (TextView) tempview
							.findViewById(R.id.shangpinshu);
					shangpinshu.setText(CartlistActivity.this
							.getString(R.string.shop_count)
							+ gdshu);

						// 店铺图片
						ImageView im5 = (ImageView) tempview
								.findViewById(R.id.shoplogo);
						String strurl = jarray.getJSONObject(i).getString(
								"shopimg");
						imgLoader.DisplayImage(strurl, im5);
						TextView gocart = (TextView) tempview
								.findViewById(R.id.gocart);
						TextView delcart = (TextView) tempview
								.findViewById(R.id.delcart);
						// Type "0" makes the button open the shop's dishes, and "1" makes it
						// delete the shop from the cart.
						gocart.setOnClickListener(new viewClickListener(
								jarray.getJSONObject(i).getString("id"),
								jarray.getJSONObject(i).getString("shopname"),
								"0", jarray.getJSONObject(i)
										.getString("shoptype")));
						delcart.setOnClickListener(new viewClickListener(
								jarray.getJSONObject(i).getString("id"),
								jarray.getJSONObject(i).getString("shopname"),
								"1", jarray.getJSONObject(i)
										.getString("shoptype")));
						shoplayout.addView(tempview);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				View tempview = View.inflate(mcontext, R.layout.item_nodata,
						null);
				shoplayout.addView(tempview);
			}
		}
	}

	/**
	 * Remembers the shop a row's button belongs to. typed selects the action: "0" opens
	 * ShopDishesActivity, and anything else posts message 7 with the shop id.
	 */
	public class viewClickListener implements View.OnClickListener {

		private String myshopid;
		private String myshopname;

		private String typed;
		private String shoptype;

		public viewClickListener(String shopid, String shopname, String type,
								 String shoptyped) {
			myshopid = shopid;
			myshopname = shopname;
			typed = type;
			shoptype = shoptyped;
		}

		@Override
		public void onClick(View v) {
			if (typed.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("shopid", myshopid);
				intent.putExtra("shopname", myshopname);
				intent.setClass(CartlistActivity.this, ShopDishesActivity.class);
				startActivity(intent);
			} else {
				Message msg = new Message();
				msg.obj = myshopid;
				msg.arg1 = 7;
				h.sendMessage(msg);
			}
		}
	}

	/**
	 * Sums the local cart rows of one shop into gdshu and gdcost. For example, rows with cost 3.5
	 * × count 2 and 1.0 × count 4 give gdcost 11.0 and gdshu 6. Errors are printed, and the cursor
	 * is always closed.
	 */
	public void cartCount(int shopdoid) {
		// The reset matters because the fields are shared: without it, totals would add up across
		// shops.
		gdshu = 0;
		gdcost = 0.0;
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where shopid=" + shopdoid, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					gdcost += cursor.getDouble(cursor
							.getColumnIndex("goodscost"))
							* cursor.getInt(cursor.getColumnIndex("goodscount"));
					gdshu += cursor.getInt(cursor.getColumnIndex("goodscount"));
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	public void bindbtn() {
		ImageView closebtn = (ImageView) this.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BottomMenu bottommenu = (BottomMenu) this
				.findViewById(R.id.BottomMenu);
		// Marks the cart tab as the selected entry of the bottom menu.
		bottommenu.SetOn("cart");

	}

	public void Inishop() {

	}

	public static Handler h = null;

	List<CartListBean.MsgBean> cartdatalist = new ArrayList<>();

	/**
	 * Sends the cart contents to the server on a worker thread and reports the outcome to h. The
	 * result arrives only through the handler; the return value is always false.
	 */
	public boolean getShopSource() {
		// Cleared on the caller's thread; the worker thread later replaces the list with the
		// parsed reply.
		cartdatalist.clear();
		new Thread() {

			@Override
			public void run() {
				super.run();
				String ids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";
				String shopids = "";
				// 单
				StringBuffer danid = new StringBuffer();
				StringBuffer dancount = new StringBuffer();
				// 多
				StringBuffer duoid = new StringBuffer();
				StringBuffer duocount = new StringBuffer();
				Message msg = new Message();
				List<CartGoodBean> dballdata = DBUtil.queryAllData(mcontext);
				for (int j = 0; j < dballdata.size(); j++) {
					String shopId = dballdata.get(j).getShopId();
					// Wrapping both sides in commas means a shop id matches only whole entries.
					// For example, ",12,3," does not contain ",1,", so shop 1 is still added.
					if (!("," + shopids + ",").contains("," + shopId + ",")) {
						if ("".equals(shopids)) {
							shopids = shopId;
						} else {
							shopids = shopids + "," + shopId;
						}
						List<CartGoodBean> cartlist = DBUtil.queryShopData(
								mcontext, shopId);
						for (int i = 0; i < cartlist.size(); i++) {
							// An empty format id marks a plain good, whose good id and count go to
							// ids and counts. Otherwise the format id and count go to gids and
							// gcounts.
							if ("".equals(cartlist.get(i).getFormatId())) {
								danid.append(cartlist.get(i).getGoodId() + ",");// 无规格
								dancount.append(cartlist.get(i).getCount()
										+ ",");// 数量
								ids = danid.toString();
								idscount = dancount.toString();
							} else {
								duoid.append(cartlist.get(i).getFormatId() + ",");
								duocount.append(cartlist.get(i).getCount() + ",");
								pids = duoid.toString();
								pnum = duocount.toString();
							}
						}
						if (ids.endsWith(",")) {
							ids = ids.substring(0, ids.length() - 1);
						}
						if (idscount.endsWith(",")) {
							idscount = idscount.substring(0, idscount.length() - 1);
						}
						if (pids.endsWith(",")) {
							pids = pids.substring(0, pids.length() - 1);
						}
						if (pnum.endsWith(",")) {
							pnum = pnum.substring(0, pnum.length() - 1);

						}
						// Each shop's segment ends with "@". Take shop A with plain good 10 ×2 and
						// format 55 ×1, then shop B with plain good 20 ×3: ids becomes "10@20@",
						// counts "2@3@", gids "55@@" and gcounts "1@@". Shop B has no formatted
						// goods, so its gids and gcounts segments are empty.
						ids += "@";
						idscount += "@";
						pids += "@";
						pnum += "@";
						// The buffers restart from the trimmed strings, so the next shop's items
						// append after the "@".
						danid.setLength(0);
						dancount.setLength(0);
						duoid.setLength(0);
						duocount.setLength(0);
						danid.append(ids);
						dancount.append(idscount);
						duoid.append(pids);
						duocount.append(pnum);

					}
				}
				// Only one trailing "@" is removed. In the example, ids becomes "10@20" and gids
				// "55@", keeping the empty segment of shop B so segments stay aligned with the
				// order of shopids ("A,B").
				if (ids.endsWith("@")) {
					ids = ids.substring(0, ids.length() - 1);
				}
				if (idscount.endsWith("@")) {
					idscount = idscount.substring(0, idscount.length() - 1);
				}
				if (pids.endsWith("@")) {
					pids = pids.substring(0, pids.length() - 1);
				}
				if (pnum.endsWith("@")) {
					pnum = pnum.substring(0, pnum.length() - 1);

				}
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=index_cart&shopids="
						+ shopids + "&ids=" + ids + "&gids=" + pids
						+ "&gcounts=" + pnum + "&counts=" + idscount
						+ "&datatype=json";
				Mylog.d("CartlistActivity","getShopSource() 调用购物车商家数据"+url);
				// The request runs on this worker thread; the returned string is parsed below.
				String str = HttpConn.getStr(url, m);
				Mylog.d("CartlistActivity","getShopSource() 调用购物车商家数据"+str);
				try {
					JSONObject json = new JSONObject(str);
					// Only "true" and "false" for error are handled. Any other value sends no
					// message. A parse failure sends message 2.
					if (json.getString("error").equals("true")) {// 返回结果不成功
						Util.dismisDialog();
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.getString("error").equals("false")) {
							// 返回购物车店铺数据的集合
							JSONArray cartdata = json.getJSONArray("msg");
							cartdatalist = new Gson().fromJson(cartdata.toString(),
									new TypeToken<List<CartListBean.MsgBean>>() {
									}.getType());

							Util.dismisDialog();
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
						if (json.isNull("msg")) {// Json返回的信息为空
							Util.dismisDialog();
							msg.arg1 = 2;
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

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on its first press, ignoring key repeats; the method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@TargetApi(19)
	public void setTranslucentStatus() {
		// The translucent status bar flag exists only from API 19 on. The tint manager below is
		// set up on all versions with tint resource 0.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	/**
	 * Full-screen confirmation popup for deleting one shop. Delete removes that shop's rows
	 * through DBUtil, reloads the cart and closes the popup; cancel only closes it.
	 */
	private void getdeleteshopPup(final String shopidas) {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_shopcartdata, null);
		TextView cancle = (TextView) popupWindow.findViewById(R.id.tv_cancle);
		TextView tvdelete = (TextView) popupWindow.findViewById(R.id.tv_delete);
		cancle.setTextColor(Color.parseColor(color));
		tvdelete.setTextColor(Color.parseColor(color));
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// A background drawable is set so that the focusable popup can be dismissed from outside
		// as well as by its buttons.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		// llnodata is used only as an anchor for the window token; the popup is centered on
		// screen.
		mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
		tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DBUtil.deleteDataFormShopId(mcontext, shopidas);
				getShopSource();
				mPopupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Same popup pattern for clearing the whole cart. The delete button is tinted by colorname in
	 * the same way as tvbtn in initColor.
	 */
	private void getdeleteallPup() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_deleteallcart, null);
		TextView cancle = (TextView) popupWindow.findViewById(R.id.tv_cancle);
		TextView tvdelete = (TextView) popupWindow.findViewById(R.id.tv_delete);
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tvdelete.setBackgroundResource(R.drawable.linegreen);
			} else if (colorname.equals("_yellow")) {
				tvdelete.setBackgroundResource(R.drawable.lineorange);
			} else {
				tvdelete.setBackgroundResource(R.drawable.linered);

			}
		} else {
			tvdelete.setBackgroundResource(R.drawable.linered);
		}
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
		tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DBUtil.deleateAllData(mcontext);
				getShopSource();
				mPopupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen reloads the cart, so changes made in other screens show up;
		// onCreate also calls getShopSource.
		getShopSource();
	}

	@Override
	protected void onDestroy() {
		m.getActivity().remove(this);
		if (CartAc == this) {
			CartAc = null;
		}
		super.onDestroy();
	}

	/**
	 * The "no cart" header is placed as the banner of the recommended list, and tvbtn is looked up
	 * inside it.
	 */
	private void setHeader(PullLoadMoreRecyclerView recyclerView) {
		View header = LayoutInflater.from(this).inflate(
				R.layout.item_no_cart, recyclerView, false);
		adapter.setBannerView(header);
		tvbtn = (TextView) header.findViewById(R.id.tv_btn);
	}
	/**
	 * 猜你喜欢--店铺列表
	 *
	 */
	public void getShopListData() {
		// Location, app version and area code from MyApp are placed into the query string.
		final String url = m.getWebConfig() + "/index.php?ctrl=app&action=maybelikeshop&lat=" + m.getLat() + "&lng=" + m.getLng() + "&datatype=json" + "&version=" + m.getVersion() + "&adcode=" + m.getAdcode();
		Log.e("shop--list--url", url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, m);
				Log.e("shop--list--result", result);
				// shopList is cleared and then replaced on this worker thread. The new instance
				// reaches the adapter only through message 8.
				shopList.clear();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error").equals("false")) {
						// The shop array sits under msg.shoplist. Other error values post message
						// 1 with msg as the alert text, and a parse failure posts message 2.
						JSONArray shoplistArray = jsonObject.getJSONObject("msg").getJSONArray("shoplist");
						shopList = new Gson().fromJson(shoplistArray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
						}.getType());
						Message msg = new Message();
						msg.arg1 = 8;
						h.sendMessage(msg);
					} else {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = jsonObject.get("msg");
						h.sendMessage(message);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = 2;
					h.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
