package frament;

import Ixlelor.HttpConn;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnedor.yh.CarOrdernewActivity;
import com.ixnedor.yh.DishesActivity2;
import com.ixnedor.yh.DishesParticularActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopDishesActivity;

import data.GoodsAdapter;
import data.PupCarAdapter;
import data.ShoptTypeData;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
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

/**
 * The menu tab of the old shop page (ShopDishesActivity): the shop's categories on the left
 * (listView), all goods category after category on the right (listView2) under a floating
 * category title, the cart bar at the bottom and the cart list over the goods when opened. The
 * cart is the old SQLite cart table (dbclass.DBOpenHelper), which the old goods pages and
 * CarOrdernewActivity share.
 * <p>
 * The static Handler h takes the cart changes of the rows and of the other old screens, by arg1:
 * <ul>
 * <li>31 / 32: add / remove one of the plain goods at list position obj (a String); 31 carries the
 * button's window location under "start" for the fly-to-cart mark.</li>
 * <li>33 / 34: add / remove one of the cart list row at position obj (an Integer).</li>
 * <li>35 / 36: the goods page added / removed goods obj (its id); 25: the goods pages emptied this
 * shop's cart; 120: the cart count of category obj (a type id) changed. The cart table is read
 * again for all of them.</li>
 * <li>42 / 43: add / remove one of the spec chosen in the spec popup (GoodsAdapter.listpro at
 * GoodsAdapter.ind) of the goods at list position what; 42 carries the location under "popu".</li>
 * <li>40: a goods row with specs was drawn; its count shows only in the popup, so the bar totals
 * are brought up to date.</li>
 * </ul>
 * The internal codes are 1 (server message in obj), 2 (goods answer in obj) and 3 (no answer).
 */
public class FramentOrder extends Fragment {
	public static Handler h;
	/**
	 * The category list.
	 */
	public ListView listView;
	/**
	 * The goods list.
	 */
	public ListView listView2;
	/**
	 * True while the ordinary bottom bar shows, false while the cart list is open over the goods;
	 * the page's sticky header only follows the goods list in the first case.
	 */
	public boolean showcar = true;

	private Context context;
	private MyApp myApp;
	private View view;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues cv = new ContentValues();

	private String shopid = "0";
	private String shopname = "";
	private String open = "3";
	private boolean openSet = false;
	private String pscost = "0";
	private String limitcost = "0";
	private String color = "#ff6e6e";
	private String colorname = "";

	private ArrayList<ShoptypeBean> goodsstyles = new ArrayList<ShoptypeBean>();
	private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
	/**
	 * For each goods row, the index of its category; for each category, the row of its first goods.
	 */
	private List<Integer> sectionOf = new ArrayList<Integer>();
	private List<Integer> firstRowOf = new ArrayList<Integer>();

	private ShoptTypeData shoptTypeData;
	private GoodsAdapter adapter;
	private PupCarAdapter pupCarAdapter;

	private TextView tv_select_boday, tv_num, tv_total, tv_ps, tvno, off, order_total1, tv_pay;
	private RelativeLayout rl_shopbox, rlload;
	private LinearLayout ll_pay, ll_cart;
	private ListView list_cart;
	private boolean userScrolling = false;

	private int AnimationDuration = 800;

	public FramentOrder() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName());
		view = inflater.inflate(R.layout.frament_orderdishes, null);
		context = getActivity();
		myApp = (MyApp) context.getApplicationContext();
		if (helper == null) {
			helper = new DBOpenHelper(getActivity());
			db = helper.getWritableDatabase();
		}
		Intent intent = getActivity().getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname") != null ? intent.getStringExtra("shopname") : "";
		if (!openSet && intent.getStringExtra("open") != null) {
			open = intent.getStringExtra("open");
		}
		// The host stores the delivery fee here before it hands the shop's values over.
		pscost = context.getSharedPreferences("pscost", Context.MODE_PRIVATE).getString("ps", "0");
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null || view == null) {
					return;
				}
				switch (msg.arg1) {
					case 1:
						rlload.setVisibility(View.GONE);
						if (msg.obj != null) {
							Util.alertdialog(context, context.getString(R.string.hint_msg), msg.obj.toString());
						}
						break;
					case 2:
						rlload.setVisibility(View.GONE);
						setGoodsData(msg.obj.toString());
						break;
					case 3:
						rlload.setVisibility(View.GONE);
						Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.data_format_erroe));
						break;
					case 25:
					case 35:
					case 36:
					case 120:
						syncCart();
						break;
					case 31: {
						int position = Integer.parseInt(msg.obj.toString());
						if (position < goodsBeans.size() && addcart(goodsBeans.get(position))) {
							int[] start = msg.getData().getIntArray("start");
							if (start != null) {
								setAnim(start);
							}
						}
						break;
					}
					case 32: {
						int position = Integer.parseInt(msg.obj.toString());
						if (position < goodsBeans.size()) {
							delcart(goodsBeans.get(position));
						}
						break;
					}
					case 33:
					case 34: {
						List<GoodsBean> cartList = getAllGoodsBeanList();
						int position = (Integer) msg.obj;
						if (position < cartList.size()) {
							changeCartRow(cartList.get(position), msg.arg1 == 33);
						}
						break;
					}
					case 40:
						searchCart();
						break;
					case 42:
						if (msg.what < goodsBeans.size() && GoodsAdapter.listpro != null && GoodsAdapter.ind < GoodsAdapter.listpro.size()) {
							if (addcartGuige(goodsBeans.get(msg.what), GoodsAdapter.listpro.get(GoodsAdapter.ind))) {
								int[] start = msg.getData().getIntArray("popu");
								if (start != null) {
									setAnim(start);
								}
							}
						}
						break;
					case 43:
						if (GoodsAdapter.listpro != null && GoodsAdapter.ind < GoodsAdapter.listpro.size()) {
							delcartGuige(GoodsAdapter.listpro.get(GoodsAdapter.ind).getId());
						}
						break;
					default:
						break;
				}
			}
		};

		initView();
		initColor();
		searchCart();
		getShopResource();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.lv_goodsstyle);
		listView2 = (ListView) view.findViewById(R.id.lv_goods);
		tv_select_boday = (TextView) view.findViewById(R.id.tv_select_boday);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_ps = (TextView) view.findViewById(R.id.tv_ps);
		tvno = (TextView) view.findViewById(R.id.tvno);
		off = (TextView) view.findViewById(R.id.off);
		order_total1 = (TextView) view.findViewById(R.id.order_total1);
		order_total1.setText(myApp.getMoneysign());
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		list_cart = (ListView) view.findViewById(R.id.list_cart);
		rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
		rlload.setVisibility(View.VISIBLE);
		ImageView loadingIv = (ImageView) view.findViewById(R.id.loadingIv);
		Glide.with(context).load(R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(loadingIv);

		shoptTypeData = new ShoptTypeData(goodsstyles, context, listView, 0);
		listView.setAdapter(shoptTypeData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The goods list jumps to the category's first goods.
				shoptTypeData.setSelectedPosition(position);
				tv_select_boday.setText(goodsstyles.get(position).getname());
				listView2.setSelection(firstRowOf.get(position));
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();
		adapter = new GoodsAdapter(dm, context, goodsBeans, listView2, tv_select_boday, open);
		listView2.setAdapter(adapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Goods with specs have their own page.
				GoodsBean bean1 = goodsBeans.get(position);
				Intent intent;
				if ("1".equals(bean1.getHave_det())) {
					intent = new Intent(context, DishesParticularActivity.class);
				} else {
					intent = new Intent(context, DishesActivity2.class);
				}
				intent.putExtra("goodsid", bean1.getId());
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				intent.putExtra("open", open);
				intent.putExtra("cxnum", bean1.getCxnum());
				intent.putExtra("limitcost", limitcost);
				startActivity(intent);
			}
		});
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				userScrolling = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem < 0 || firstVisibleItem >= sectionOf.size()) {
					return;
				}
				int section = sectionOf.get(firstVisibleItem);
				tv_select_boday.setText(goodsstyles.get(section).getname());
				// Only the user's own scrolling moves the category highlight; a jump made by a
				// category click keeps the clicked one even when the list cannot bring it to the
				// top.
				if (userScrolling && section != shoptTypeData.Getselectid()) {
					shoptTypeData.setSelectedPosition(section);
					listView.smoothScrollToPosition(section);
				}
			}
		});

		View dishes_particular_top = View.inflate(context, R.layout.pup_cartop, null);
		list_cart.addHeaderView(dishes_particular_top);
		TextView del = (TextView) dishes_particular_top.findViewById(R.id.del);
		TextView close = (TextView) dishes_particular_top.findViewById(R.id.close);
		pupCarAdapter = new PupCarAdapter(context, getAllGoodsBeanList(), h);
		list_cart.setAdapter(pupCarAdapter);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_pay:
						goPay();
						break;
					case R.id.rl_shopbox:
						if (ll_cart.getVisibility() == View.VISIBLE) {
							closeCart();
						} else if (isShopClosed()) {
							Toast.makeText(context, "4".equals(open) ? context.getString(R.string.shop_rest) : context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
						} else if (getAllGoodsBeanList().size() > 0) {
							openCart();
						}
						break;
					case R.id.ll_cart:
					case R.id.close:
						closeCart();
						break;
					case R.id.del:
						// Empties this shop's cart.
						db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});
						closeCart();
						syncCart();
						break;
				}
			}
		};
		ll_pay.setOnClickListener(listener);
		rl_shopbox.setOnClickListener(listener);
		ll_cart.setOnClickListener(listener);
		close.setOnClickListener(listener);
		del.setOnClickListener(listener);
	}

	private void initColor() {
		ll_pay.setBackgroundColor(Color.parseColor(color));
		if ("_green".equals(colorname)) {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
		} else if ("_yellow".equals(colorname)) {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
		} else {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}
	}

	private boolean isShopClosed() {
		return "0".equals(open) || "1".equals(open) || "4".equals(open);
	}

	private void openCart() {
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		ll_cart.setVisibility(View.VISIBLE);
		showcar = false;
		ShopDishesActivity.ll_cart.setVisibility(View.VISIBLE);
		ShopDishesActivity.viewPager.setScanScroll(false);
	}

	private void closeCart() {
		ll_cart.setVisibility(View.GONE);
		showcar = true;
		ShopDishesActivity.ll_cart.setVisibility(View.GONE);
		ShopDishesActivity.viewPager.setScanScroll(true);
	}

	private void goPay() {
		if ("0".equals(open) || "1".equals(open)) {
			Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
		} else if ("4".equals(open)) {
			Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
		} else if (getAllGoodsBeanList().size() == 0) {
			Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.shop_cart_null));
		} else if (cartTotal() < parseFloat(limitcost)) {
			// The bar already shows how much is missing.
			return;
		} else {
			SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String uid = preferences.getString("uid", "");
			if (uid.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 88);
			} else {
				goOrder();
			}
		}
	}

	private void goOrder() {
		Intent intent = new Intent(context, CarOrdernewActivity.class);
		intent.putExtra("shopid", shopid);
		intent.putExtra("shopname", shopname);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from login with success: on to the order.
		if (requestCode == 88 && resultCode == 1) {
			goOrder();
		}
	}

	/**
	 * The host's shop values, once its shop request has answered: opening state ("0", "1" closed,
	 * "4" resting), delivery fee and minimum order.
	 */
	public void ReSetData(String open, String pscost, String limitcost) {
		if (open != null) {
			this.open = open;
			openSet = true;
		}
		if (pscost != null) {
			this.pscost = pscost;
		}
		if (limitcost != null) {
			this.limitcost = limitcost;
		}
		if (view == null) {
			return;
		}
		adapter.setOpen(this.open);
		if (isShopClosed() && ll_cart.getVisibility() == View.VISIBLE) {
			closeCart();
		}
		searchCart();
	}

	/**
	 * Goods goodsid was added ("add") or removed ("del") on another screen: counts are read again.
	 */
	public void refresh(String goodsid, String operation) {
		Mylog.d("FramentOrder", "refresh " + goodsid + " " + operation);
		if (view == null) {
			return;
		}
		syncCart();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The goods pages and the checkout change the cart while this tab is hidden.
		if (view != null) {
			syncCart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		h = null;
		// A late ReSetData or refresh from the host then stops before the closed database.
		view = null;
		if (helper != null) {
			helper.close();
			helper = null;
			db = null;
		}
	}

	/**
	 * 获得商家的分类和商品
	 */
	private void getShopResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid=" + shopid + "&datatype=json";
				Log.e("getshopnew", url);
				String str = HttpConn.getStr(url, myApp);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
					} else {
						msg.obj = str;
						msg.arg1 = 2;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
				}
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Builds the categories and the goods rows from the getshopnew answer. Categories without goods
	 * are left out; the first goods of each category carries the category title.
	 */
	private void setGoodsData(String str) {
		goodsstyles.clear();
		goodsBeans.clear();
		sectionOf.clear();
		firstRowOf.clear();
		try {
			JSONObject json = new JSONObject(str);
			if (!json.isNull("msg")) {
				JSONArray jarray = json.getJSONArray("msg");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jsonObject = jarray.getJSONObject(i);
					JSONArray det = jsonObject.optJSONArray("det");
					if (det == null || det.length() == 0) {
						continue;
					}
					ShoptypeBean shoptypeBean = new ShoptypeBean();
					shoptypeBean.setId(jsonObject.getString("id"));
					shoptypeBean.setname(jsonObject.getString("name"));
					shoptypeBean.setZclogo(jsonObject.optString("img", ""));
					shoptypeBean.setNum("0");
					int section = goodsstyles.size();
					goodsstyles.add(shoptypeBean);
					firstRowOf.add(goodsBeans.size());
					for (int j = 0; j < det.length(); j++) {
						JSONObject object = det.getJSONObject(j);
						GoodsBean goodsBean = new GoodsBean();
						goodsBean.setType("goods");
						goodsBean.setId(object.getString("id"));
						goodsBean.setShopid(shopid);
						goodsBean.setname(object.getString("name"));
						goodsBean.setimg(object.optString("img", ""));
						goodsBean.setcost(parseFloat(object.optString("cost", "0")));
						goodsBean.setbagcost(parseFloat(object.optString("bagcost", "0")));
						goodsBean.setcounts(object.optString("count", "0"));
						goodsBean.setStock(object.optString("count", "0"));
						goodsBean.setsellcount(object.optString("sellcount", "0"));
						goodsBean.setVirtuasellcount(object.optString("virtualsellcount", "0"));
						goodsBean.settypeid(object.optString("typeid", shoptypeBean.getId()));
						goodsBean.setHave_det(object.optString("have_det", "0"));
						goodsBean.setCxnum(object.optString("cxnum", "0"));
						goodsBean.setIs_cx(object.optString("is_cx", "0"));
						goodsBean.setZhekou(object.optString("zhekou", "0"));
						goodsBean.setAttr(object.optString("goodattr", ""));
						goodsBean.setDescgoods(object.optString("descgoods", ""));
						goodsBean.setParent_id(shoptypeBean.getId());
						// A promotion with a discount shows the price before it.
						String zhekou = goodsBean.getZhekou();
						if ("1".equals(goodsBean.getIs_cx()) && parseFloat(zhekou) > 0 && parseFloat(zhekou) < 10) {
							goodsBean.setDis("1");
							goodsBean.setZc(zhekou);
						} else {
							goodsBean.setDis("0");
						}
						goodsBean.setFirstid(j == 0 ? "1" : "0");
						goodsBean.setTitleName(shoptypeBean.getname());
						goodsBean.setCart("0");
						goodsBeans.add(goodsBean);
						sectionOf.add(section);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.data_format_erroe));
		}
		shoptTypeData.setSelectedPosition(0);
		if (goodsstyles.size() > 0) {
			tv_select_boday.setText(goodsstyles.get(0).getname());
			tv_select_boday.setVisibility(View.VISIBLE);
		} else {
			tv_select_boday.setVisibility(View.GONE);
		}
		syncCart();
	}

	/**
	 * Reads the cart table again: every goods row's count, every category's count, the bar and the
	 * cart list.
	 */
	private void syncCart() {
		Map<String, Integer> plain = new HashMap<String, Integer>();
		Map<String, Integer> spec = new HashMap<String, Integer>();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		while (cursor.moveToNext()) {
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			if (pid == null || "".equals(pid)) {
				String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
				plain.put(goodsid, cursor.getInt(cursor.getColumnIndex("goodscount")));
			} else {
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				Integer n = spec.get(goodid2);
				spec.put(goodid2, (n != null ? n : 0) + cursor.getInt(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		int[] sums = new int[goodsstyles.size()];
		for (int i = 0; i < goodsBeans.size(); i++) {
			GoodsBean bean = goodsBeans.get(i);
			Integer p = plain.get(bean.getId());
			Integer s = spec.get(bean.getId());
			// Goods with specs show their counts in the spec popup, not in the row.
			bean.setCart("1".equals(bean.getHave_det()) ? "0" : String.valueOf(p != null ? p : 0));
			sums[sectionOf.get(i)] += (p != null ? p : 0) + (s != null ? s : 0);
		}
		for (int i = 0; i < goodsstyles.size(); i++) {
			goodsstyles.get(i).setNum(String.valueOf(sums[i]));
		}
		shoptTypeData.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	/**
	 * The cart bar: count, total, delivery fee and the pay button, which names the minimum order or
	 * what is missing to it. A closed or resting shop shows its state instead.
	 */
	private void searchCart() {
		if (view == null) {
			return;
		}
		int sumcart = 0;
		Cursor cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		while (cursor.moveToNext()) {
			sumcart += cursor.getInt(cursor.getColumnIndex("goodscount")) + cursor.getInt(cursor.getColumnIndex("pnum"));
		}
		cursor.close();
		float total = cartTotal();
		if (sumcart == 0 && ll_cart.getVisibility() == View.VISIBLE) {
			closeCart();
		}
		if (isShopClosed()) {
			off.setText("4".equals(open) ? context.getString(R.string.shop_rest) : context.getString(R.string.already_closed));
			off.setVisibility(View.VISIBLE);
			order_total1.setVisibility(View.GONE);
			tv_num.setVisibility(View.GONE);
			tv_total.setVisibility(View.GONE);
			tv_ps.setVisibility(View.GONE);
			tvno.setVisibility(View.GONE);
			rl_shopbox.setVisibility(View.GONE);
			ll_pay.setVisibility(View.GONE);
			return;
		}
		off.setVisibility(View.GONE);
		ll_pay.setVisibility(View.VISIBLE);
		rl_shopbox.setVisibility(View.VISIBLE);
		if ("0".equals(pscost) || "".equals(pscost)) {
			tv_ps.setVisibility(View.GONE);
		} else {
			tv_ps.setText(context.getString(R.string.ps_cost_kong) + pscost + myApp.getMoneyname());
			tv_ps.setVisibility(View.VISIBLE);
		}
		if (sumcart > 0) {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(sumcart + "");
			order_total1.setVisibility(View.VISIBLE);
			tv_total.setVisibility(View.VISIBLE);
			tv_total.setText(Math.round(total * 100) / 100.0f + "");
			tvno.setVisibility(View.GONE);
		} else {
			tv_num.setVisibility(View.GONE);
			order_total1.setVisibility(View.GONE);
			tv_total.setVisibility(View.GONE);
			tvno.setVisibility(View.VISIBLE);
		}
		float limit = parseFloat(limitcost);
		if (sumcart > 0 && total >= limit) {
			tv_pay.setText(context.getString(R.string.good_choice));
			ll_pay.setBackgroundColor(Color.parseColor(color));
		} else if (sumcart > 0) {
			BigDecimal bd = new BigDecimal(limit - Math.round(total * 100) / 100.0f).setScale(2, BigDecimal.ROUND_HALF_UP);
			tv_pay.setText(context.getString(R.string.short1) + bd + myApp.getMoneyname());
			ll_pay.setBackgroundColor(Color.parseColor("#3d3d40"));
		} else {
			tv_pay.setText(limitcost + myApp.getMoneyname() + context.getString(R.string.take_off));
			ll_pay.setBackgroundColor(Color.parseColor("#3d3d40"));
		}
	}

	private float cartTotal() {
		float total = 0;
		Cursor cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		while (cursor.moveToNext()) {
			int n = cursor.getInt(cursor.getColumnIndex("goodscount")) + cursor.getInt(cursor.getColumnIndex("pnum"));
			total += parseFloat(cursor.getString(cursor.getColumnIndex("goodscost"))) * n;
		}
		cursor.close();
		return total;
	}

	/**
	 * This shop's cart rows, as the cart list shows them: a spec row has its spec id in ggid and its
	 * count in ggnum, a plain row its count in counts.
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			goodsBean.setId(cursor.getString(cursor.getColumnIndex("goodsid")));
			goodsBean.setShopid(cursor.getString(cursor.getColumnIndex("shopid")));
			goodsBean.setname(cursor.getString(cursor.getColumnIndex("goodsname")));
			goodsBean.setcounts(String.valueOf(cursor.getInt(cursor.getColumnIndex("goodscount"))));
			goodsBean.setcost(parseFloat(cursor.getString(cursor.getColumnIndex("goodscost"))));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			goodsBean.setGgid(pid == null || "".equals(pid) ? null : pid);
			goodsBean.setGgnum(String.valueOf(cursor.getInt(cursor.getColumnIndex("pnum"))));
			goodsBean.setHave_det(cursor.getString(cursor.getColumnIndex("type")));
			goodsBean.setCxnum(cursor.getString(cursor.getColumnIndex("cxnum")));
			goodsBean.setGoodsid2(cursor.getString(cursor.getColumnIndex("goodid2")));
			goodsBean.setStock(cursor.getString(cursor.getColumnIndex("stock")));
			list.add(goodsBean);
		}
		cursor.close();
		return list;
	}

	private int plainCount(String goodsid) {
		int count = 0;
		Cursor cursor = db.rawQuery("select * from cart where goodsid=?", new String[]{goodsid});
		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("goodscount"));
		}
		cursor.close();
		return count;
	}

	private int productCount(String pid) {
		int count = 0;
		Cursor cursor = db.rawQuery("select * from cart where pid=?", new String[]{pid});
		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("pnum"));
		}
		cursor.close();
		return count;
	}

	private int specCount(String goodsid) {
		int count = 0;
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?", new String[]{goodsid});
		while (cursor.moveToNext()) {
			count += cursor.getInt(cursor.getColumnIndex("pnum"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Adds one of plain goods bean1, within its per-order limit (promotions) and its stock. Returns
	 * whether it was added.
	 */
	private boolean addcart(GoodsBean bean1) {
		int count = plainCount(bean1.getId());
		int cxnum = parseInt(bean1.getCxnum());
		if ("1".equals(bean1.getIs_cx()) && cxnum > 0 && count >= cxnum) {
			showCustomDialog(bean1.getname() + context.getString(R.string.every_single_limit) + cxnum + context.getString(R.string.portion));
			return false;
		}
		if (count >= parseInt(bean1.getcounts())) {
			showCustomDialog(bean1.getname() + context.getString(R.string.good_low_stocks));
			return false;
		}
		if (count == 0) {
			db.execSQL("insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[]{shopid, bean1.gettypeid(), bean1.getId(), bean1.getname(), 1, bean1.getcost(), "0", "0", bean1.getCxnum(), bean1.getcounts()});
		} else {
			cv.put("goodscount", count + 1);
			cv.put("cxnum", bean1.getCxnum());
			cv.put("stock", bean1.getcounts());
			db.update("cart", cv, "goodsid = ?", new String[]{bean1.getId()});
			cv.clear();
		}
		syncCart();
		return true;
	}

	private void delcart(GoodsBean bean1) {
		int count = plainCount(bean1.getId());
		if (count > 1) {
			cv.put("goodscount", count - 1);
			db.update("cart", cv, "goodsid = ?", new String[]{bean1.getId()});
			cv.clear();
		} else if (count == 1) {
			db.delete("cart", "goodsid = ?", new String[]{bean1.getId()});
		}
		syncCart();
	}

	/**
	 * Adds one of spec mygoods of goods gdinfo, within the goods' per-order limit (counted over all
	 * its specs) and the spec's stock. Returns whether it was added.
	 */
	private boolean addcartGuige(GoodsBean gdinfo, ProductBean mygoods) {
		int cxnum = parseInt(gdinfo.getCxnum());
		if ("1".equals(gdinfo.getIs_cx()) && cxnum > 0 && specCount(gdinfo.getId()) >= cxnum) {
			showCustomDialog(gdinfo.getname() + context.getString(R.string.limite) + cxnum + context.getString(R.string.single));
			return false;
		}
		String pid = mygoods.getId();
		int pnum = productCount(pid);
		int stock = parseInt(mygoods.getStock());
		if (pnum >= stock) {
			showCustomDialog(context.getString(R.string.low_inventory));
			return false;
		}
		if (pnum == 0) {
			// Stored as "name attr1,attr2" (a trailing comma with one attribute), the form the cart
			// lists of the old screens split into goods and spec.
			String attr1 = GoodsAdapter.attr1 != null ? GoodsAdapter.attr1 : "";
			String attr2 = GoodsAdapter.attr2 != null ? GoodsAdapter.attr2 : "";
			db.execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{shopid, gdinfo.gettypeid(), gdinfo.getname() + " " + attr1 + "," + attr2, mygoods.getCost(), pid, 1, "0", "1", gdinfo.getCxnum(), gdinfo.getId(), stock});
		} else {
			cv.put("pnum", pnum + 1);
			cv.put("cxnum", gdinfo.getCxnum());
			cv.put("stock", stock);
			db.update("cart", cv, "pid = ?", new String[]{pid});
			cv.clear();
		}
		syncCart();
		return true;
	}

	private void delcartGuige(String pid) {
		int pnum = productCount(pid);
		if (pnum > 1) {
			cv.put("pnum", pnum - 1);
			db.update("cart", cv, "pid = ?", new String[]{pid});
			cv.clear();
		} else if (pnum == 1) {
			db.delete("cart", "pid = ?", new String[]{pid});
		}
		syncCart();
	}

	/**
	 * + or - on a cart list row. A spec row changes that spec; a plain row its goods, with the same
	 * limits as in the goods list.
	 */
	private void changeCartRow(GoodsBean row, boolean add) {
		if (row.getGgid() == null) {
			GoodsBean goods = findGoods(row.getId());
			if (add) {
				if (goods != null) {
					addcart(goods);
				} else if (plainCount(row.getId()) < parseInt(row.getStock())) {
					cv.put("goodscount", plainCount(row.getId()) + 1);
					db.update("cart", cv, "goodsid = ?", new String[]{row.getId()});
					cv.clear();
					syncCart();
				} else {
					showCustomDialog(row.getname() + context.getString(R.string.good_low_stocks));
				}
			} else {
				delcart(goods != null ? goods : row);
			}
		} else {
			if (add) {
				int pnum = productCount(row.getGgid());
				GoodsBean goods = findGoods(row.getGoodsid2());
				int cxnum = parseInt(row.getCxnum());
				if (goods != null && "1".equals(goods.getIs_cx()) && cxnum > 0 && specCount(goods.getId()) >= cxnum) {
					showCustomDialog(goods.getname() + context.getString(R.string.limite) + cxnum + context.getString(R.string.single));
				} else if (pnum >= parseInt(row.getStock())) {
					showCustomDialog(context.getString(R.string.low_inventory));
				} else {
					cv.put("pnum", pnum + 1);
					db.update("cart", cv, "pid = ?", new String[]{row.getGgid()});
					cv.clear();
					syncCart();
				}
			} else {
				delcartGuige(row.getGgid());
			}
		}
	}

	private GoodsBean findGoods(String goodsid) {
		for (int i = 0; i < goodsBeans.size(); i++) {
			if (goodsBeans.get(i).getId().equals(goodsid)) {
				return goodsBeans.get(i);
			}
		}
		return null;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void showCustomDialog(String str) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		title.setText(str);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		};
		cancel.setOnClickListener(dismiss);
		sure.setOnClickListener(dismiss);
	}

	/**
	 * A red dot flies from start_location (window coordinates) to the cart badge.
	 */
	private void setAnim(int[] start_location) {
		final ImageView buyImg = new ImageView(context);
		if ("_green".equals(colorname)) {
			buyImg.setImageResource(R.drawable.dotred_green);
		} else if ("_yellow".equals(colorname)) {
			buyImg.setImageResource(R.drawable.dotred_yellow);
		} else {
			buyImg.setImageResource(R.drawable.dotred);
		}
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		final LinearLayout animLayout = new LinearLayout(context);
		animLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		buyImg.setLayoutParams(lp);
		animLayout.addView(buyImg);

		int[] end_location = new int[2];
		rl_shopbox.getLocationInWindow(end_location);
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, end_location[0] - start_location[0], 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, end_location[1] - start_location[1]);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		Animation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(mScaleAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(AnimationDuration);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				buyImg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				buyImg.setVisibility(View.GONE);
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						if (animLayout.getParent() != null) {
							((ViewGroup) animLayout.getParent()).removeView(animLayout);
						}
					}
				});
			}
		});
		buyImg.startAnimation(set);
	}
}
