/*
 * Runs a shop's ordering page as a support-library Fragment: a list of first-level categories, a
 * horizontal strip of second-level categories and a two-column grid of goods, with the cart kept
 * in the SQLite table "cart" and a bottom bar showing item count, total and how far the total is
 * from the shop's minimum order. Worker threads fetch shop info, the category tree and one goods'
 * spec data over HTTP and pass the results to the static handler, whose cases parse them, rebuild
 * the lists, open the spec popup or apply cart changes on the main thread. Plain goods are cart
 * rows keyed by goodsid with a goodscount, spec goods are rows keyed by pid with a pnum, and
 * searchCart adds both counts when totalling. The spec popup works on shared state (listpro,
 * listattr, listdet, listdet2, attr1, attr2, ind, allcontroler) that getShopSource fills and that
 * case 18, the label listeners and search() then read and change in turn.
 */
package frament;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;
import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnedor.yh.CarOrderActivity;
import com.ixnedor.yh.DishesActivity2;
import com.ixnedor.yh.DishesParticularActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.MarketDishesActivity2;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopMarketDishesActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.MarketPupCarAdapter;
import data.ShoptTypeAdapter2;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.CustomViewPager;

/**
 * Hosted by ShopMarketDishesActivity or MarketDishesActivity2, whose static cart overlay and pager
 * it toggles through hostCart and hostPager; it reads the extras shopid, shopname, open and
 * limitcost from the host activity's intent in getData.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class FramentOrder2 extends Fragment {
	/**
	 * Replaced in getData by the intent extra; it is the value stored in every cart row this page
	 * inserts and the filter used by searchCart, getAllGoodsBeanList and the clear-cart button, so
	 * carts of different shops share one table without mixing.
	 */
	private String shopid = "0";
	private Context context;
	private Context activityContext;
	private HorizontalScrollView horizontalstyle;
	private LinearLayout root_shoptype2;

	public ListView lv_goodsstyle;
	public GridView gv_goodds;
	private TextView shopnotice;
	private TextView tvno;
	private TextView off;
	/**
	 * Delivery fee as text from the newshopinfo response; "0" or "" keeps tv_ps hidden in case 400
	 * and in searchCart.
	 */
	private String pscost = "0";
	/**
	 * Minimum order amount as text: the intent extra (or "0" when absent) until the newshopinfo
	 * response overwrites it; searchCart parses it with Float.valueOf to decide whether checkout
	 * is allowed.
	 */
	private String limitcost;
	private TextView tv_ps;
	private TextView tv_total;
	private TextView tv_money;
	private TextView order_total1;
	private TextView noticd2;
	private RelativeLayout rlload;
	private TextView tv_pay;
	private ImageView buyImg;

	private LinearLayout ll_pay, ll_cart;
	private RelativeLayout rl_shopbox;
	private TextView del, close;
	@SuppressWarnings("deprecation")

	private View view;
	// 存储购物车数量
	private BadgeView tv_num;
	
	private LayoutInflater inflater;

	private MyApp myApp;
	private SQLiteDatabase db;

	private Cursor cursor;
	private ContentValues cv;
	private DBOpenHelper helper;
	private ListView list_cart;
	// 一级
	private ArrayList<ShoptypeBean> goodsstyles;
	// 二级
	private ArrayList<ShoptypeBean> goodsstyles2;
	// 当前一级分类下的二级分类
	private ArrayList<ShoptypeBean> shoptype2;
	// 二级分类视图
	private ArrayList<View> shoptype2Views;

	// 一级分类适配器
	private ShoptTypeAdapter2 shoptTypeAdapter2;
	// 存放查询到的商品对象
	private ArrayList<GoodsBean> goodsBeans;
	// 存放查询到筛选后的商品对象
	private ArrayList<GoodsBean> beans2;

	/**
	 * Grid adapter over beans2, created in getData so initView can attach it to gv_goodds.
	 */
	private GoodsAdapter adapter;
	private PopupWindow mPopupWindow;

	private MarketPupCarAdapter pupCarAdapter;
	/**
	 * Static so worker threads, the cart popup adapter and the spec popup listeners can post to
	 * it; onDestroy sets it to null and send() then drops messages from worker threads.
	 */
	public static Handler handler;
	private View contentView;
	/**
	 * Grid position of the goods whose spec popup is open, set by the bt_guige click; the popup's
	 * add and remove buttons send it as msg.arg2 so cases 42 and 43 can find the goods in beans2.
	 */
	private int pos;

	/**
	 * Shop state code: "0" and "1" show the closed state, "4" the resting state, "5" hides all
	 * buying controls in the grid, and anything else, including the default "3" from getData,
	 * allows ordering.
	 */
	private String open = "";

	// 显示图片
	private ImageLoader imageLoader;
	private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();

	String pbid;

	/**
	 * Length in milliseconds of the fly-to-cart dot animation in setAnim, shared by its scale and
	 * both translate animations.
	 */
	private int AnimationDuration = 800;
	private ViewGroup anim_mask_layout;// 动画层
	private String colorname;

	private TextView goodsout;
	/**
	 * Chosen value of the first spec attribute in the popup; with attr2 it is matched against
	 * ProductBean attrname in either order, "attr1,attr2" or "attr2,attr1".
	 */
	public static String attr1;
	/**
	 * Chosen value of the second spec attribute, or "" when the goods has one attribute or nothing
	 * in stock was preselected; addcarts appends it to the cart row's name.
	 */
	public static String attr2;
	private String price;
	/**
	 * Index into listpro of the spec product currently chosen in the popup; cases 42 and 43,
	 * addcarts, delcarts and search() all read it. Locals named ind in the handler, searchCart and
	 * getView shadow it.
	 */
	public static int ind = 0;	
	/**
	 * Set to 1 whenever a spec label is selected by a click.
	 */
	int flag = 0;
	/**
	 * Reused flag: while case 18 builds labels it records whether an in-stock spec has been
	 * preselected; afterwards search() and search2() set it to say whether the popup shows the
	 * add-to-cart button (true) or the count stepper (false).
	 */
	boolean allcontroler = false;
	private String shopname = "";
	/**
	 * Goods fetched by getShopSource; addcarts takes the cart row's display name from it.
	 */
	public static GoodsBean bbs;
	/**
	 * One ProductBean per spec combination of the goods in the popup, each with its own id, stock,
	 * cost and comma-joined attrname.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Attribute names (one or two) of the popup goods; listdet and listdet2 hold the values of the
	 * first and second attribute as maps with a "name" key.
	 */
	List<Map<String, Object>> listattr;
	List<Map<String, Object>> listdet;
	List<Map<String, Object>> listdet2;
	List<Shopimg> listimg;
	/**
	 * Goods comments from the goodsone response, keeping only those with non-empty content.
	 */
	List<Map<String, Object>> listcom;

	private ImageView addbtn;
	private ImageView delbtn;
	private LayoutInflater mInflater;
	private View popupView;
	private LinearLayout top;
	private FlowLayout id_flowlayout, id_flowlayout2;

	/**
	 * Builds the page: reads the theme, loads intent data, binds views, creates the handler, then
	 * starts the two network requests and wires the category list and cart list.
	 */
	@SuppressWarnings({ "static-access", "deprecation" })
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName().toString());
		// Inflated without a parent, so the root's own layout params come from the host; the
		// handler later copies view.getLayoutParams() when reshaping grid cells, so this view must
		// stay attached when those messages arrive.
		view = inflater.inflate(R.layout.frament_orderdishes2, null);
		this.inflater = inflater;
	
		contentView = inflater.inflate(R.layout.chain_shopgoods, null);
		context = getActivity();
		activityContext = getActivity();
		// Theme colour from the "colors" preferences: color defaults to "#ff6e6e" and is parsed
		// with Color.parseColor, while colorName "_green" or "_yellow" picks tinted drawables and
		// any other value keeps the default ones.
		SharedPreferences preference = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		// 获取数据
		getData();
		// 初始化组件
		initView();
		// initColor sets rl_shopbox's background, a view bound in initView, so it must follow
		// initView; getData must in turn precede initView because initView attaches the adapter
		// getData creates and reads myApp.
		initColor();
		// Shows the minimum-order hint before any cart data is read, e.g. limitcost "20" gives
		// "20" + currency name + the take_off text; searchCart replaces it once the cart is
		// totalled.
		tv_pay.setText(limitcost + myApp.getMoneyname() + context.getString(R.string.take_off));
	
		// Two independent switches run on each message, one on msg.what and one on msg.arg1; a new
		// Message has both at 0, so a message sent with only arg1 set reaches only the second
		// switch and sendEmptyMessage(1) reaches only the first.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent after case 2 parses the category tree: selects the first category, rebuilds
				// its second-level strip and fills beans2 with goods under that category and its
				// first subcategory. It needs at least one first-level category whose subcategory
				// list is not empty, because get(0) is read on both.
				case 1:

					shoptTypeAdapter2.notifyDataSetChanged();
					for (int i = 0; i < goodsstyles.size(); i++) {
						if (i == 0) {
							goodsstyles.get(i).setIsselected(true);
						} else {
							goodsstyles.get(i).setIsselected(false);
						}
					}
					beans2.clear();
					// 初始化商品类型视图
					selectedGoodsType(0);
					// A goods belongs on screen only when both ids match, e.g. category "3" with
					// first subcategory "12" keeps goods whose parent_id is "3" and parent_id2 is
					// "12".
					for (int i = 0; i < goodsBeans.size(); i++) {
						if (goodsstyles.get(0).getId().equals(goodsBeans.get(i).getParent_id())
								&& shoptype2.get(0).getId().equals(goodsBeans.get(i).getParent_id2())) {
							beans2.add(goodsBeans.get(i));
						}
					}
					// 添加第一个分类下所的所有二级类型商品
					adapter.setData(beans2);
					break;
				// Redraws every grid cell after cart counts changed elsewhere.
				case 3:
					// 刷新界面显示
					adapter.notifyDataSetChanged();
					break;
				}

				switch (msg.arg1) {
				// Error text from a server response is shown in the shop notice line.
				case 1:
					if (msg.obj != null) {
						shopnotice.setText(msg.obj.toString());
					}
					break;
				// Response of getshopnew, also sent with no obj by the other requests when the
				// server returns no msg or invalid JSON; in every case the loading overlay is
				// hidden first. The three lists are cleared before parsing, so a failed parse
				// leaves them empty.
				case 2:
					rlload.setVisibility(View.GONE);
					if (msg.obj != null) {
						goodsstyles.clear();
						goodsstyles2.clear();
						goodsBeans.clear();
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							if (!json.getString("error").equals("true")) {
								if (!json.isNull("msg")) {
									JSONArray jarrayd = json.getJSONArray("msg");
									for (int i = 0; i < jarrayd.length(); i++) {
										JSONObject jsonObject = jarrayd.getJSONObject(i);
										// Entries with parent_id "0" are first-level categories;
										// every other entry is a second-level category that
										// carries its goods in a "det" array.
										if (jsonObject.getString("parent_id").equals("0")) {
											ShoptypeBean shoptypeBean1 = new ShoptypeBean();
											shoptypeBean1.setId(jsonObject.getString("id"));
											shoptypeBean1.setname(jsonObject.getString("name"));
											shoptypeBean1.setZclogo(jsonObject.getString("img"));
											Log.e("一级分类的名成", " " + shoptypeBean1.toString());
											// Only marks the entry at array index 0, so no
											// category starts selected when the first entry is a
											// subcategory; case 1 then selects index 0 of the list
											// anyway.
											if (i == 0) {
												shoptypeBean1.setIsselected(true);
											}
											goodsstyles.add(shoptypeBean1);
											Log.e("一级分类的名成", jsonObject.getString("name") + "|" + jsonObject.getString("id"));
										} else {
											ShoptypeBean shoptypeBean2 = new ShoptypeBean();
											shoptypeBean2.setId(jsonObject.getString("id"));
											shoptypeBean2.setname(jsonObject.getString("name"));
											shoptypeBean2.setParent_id(jsonObject.getString("parent_id"));
											shoptypeBean2.setZclogo(jsonObject.getString("img"));
											goodsstyles2.add(shoptypeBean2);
											Log.e("一级分类的名成",
													jsonObject.getString("name") + "|id" + jsonObject.getString("id") + "parent_id=" + jsonObject.getString("parent_id"));
											JSONArray tarray = jsonObject.getJSONArray("det");
											for (int j = 0; j < tarray.length(); j++) {
												JSONObject object = tarray.getJSONObject(j);
												GoodsBean goodsBean = new GoodsBean();
												goodsBean.setId(object.getString("id"));
												goodsBean.setname(object.getString("name"));
												goodsBean.setimg(object.getString("img"));

												goodsBean.setcost(Float.valueOf(object.getString("cost")));
												goodsBean.setbagcost(Float.valueOf(object.getString("bagcost")));
											
												// The server's count fills both counts and stock, so
												// addcart's stock checks and its counts check
												// compare against the same number.
												goodsBean.setcounts(object.getString("count"));
												goodsBean.setsellcount(object.getString("sellcount"));
												goodsBean.settypeid(object.getString("typeid"));
												goodsBean.setHave_det(object.getString("have_det"));
												goodsBean.setStock(object.getString("count"));
												// Each goods gets its first-level id from the
												// subcategory's parent_id and its second-level id
												// from the subcategory's own id; filtering by
												// category in case 1, the category click and
												// selectedGoodsType relies on these two fields.
												goodsBean.setParent_id(jsonObject.getString("parent_id"));
												goodsBean.setParent_id2(jsonObject.getString("id"));
												goodsBean.setCxnum(object.getString("cxnum"));
												goodsBean.setIs_cx(object.getString("is_cx"));
												goodsBean.setZhekou(object.getString("zhekou"));
												goodsBean.setAttr(object.getString("goodattr"));
												// Promotion badge text: discount, the "limit" text,
												// the per-order limit cxnum and the "portion" text
												// joined; getView shows it when is_cx is "1" and
												// cxnum is not "0".
												goodsBean.setCxmsg(object.getString("zhekou")
														 + context.getString(R.string.xiangou)
														+ object.getString("cxnum")
														+ context.getString(R.string.portion));											
												goodsBeans.add(goodsBean);
											}
										}
									}

									// Triggers case 1 only after a successful parse with a
									// non-null msg array; an error response leaves the lists empty
									// and the grid unchanged.
									handler.sendEmptyMessage(1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// 购物车数量变化后刷新商品条目
				case 3: {
					// Refreshes the single grid cell of a plain goods after addcart or delcart:
					// msg.obj is its position in beans2 and msg.arg2 is 1 for an add, which also
					// plays the fly-to-cart animation.
					int position = (int) msg.obj;
				
					// For a position scrolled off screen this is a detached view built by the
					// adapter, so the changes below do not reach the screen; the visible cell is
					// redrawn later by getView.
					final View tempview = getViewByPosition(position, gv_goodds);
					TextView goodscoust = (TextView) tempview.findViewById(R.id.tv_goodscountss);
					TextView tv_goodscountss = (TextView) tempview.findViewById(R.id.tv_goodscountss);

					ImageView chain_delgdbtn = (ImageView) tempview.findViewById(R.id.chain_delgdbtn);
					ImageView chain_addgdbtn = (ImageView) tempview.findViewById(R.id.chain_addgdbtn);
					TextView tv_goodprice = (TextView) tempview.findViewById(R.id.tv_goodprice);
					TextView danwei = (TextView) tempview.findViewById(R.id.danwei);
					TextView fen = (TextView) tempview.findViewById(R.id.fen);
					LinearLayout ll_choose_option = (LinearLayout) tempview.findViewById(R.id.ll_choose_option);
					// Local ind shadows the static spec index; here it is the goodscount of this
					// goods' cart row, 0 when it has none.
					int ind = search(beans2.get(position));
					goodscoust.setText(ind+ "");
					// With nothing in the cart the cell shows the price and shrinks the option
					// area to 25dp wide for the add button only; with a count it hides the price
					// and stretches the area to show minus, count and plus.
					if (ind == 0) {

						
						tv_goodprice.setVisibility(View.VISIBLE);
						fen.setVisibility(View.VISIBLE);
						danwei.setVisibility(View.VISIBLE);

						// Copies the fragment root's params to get a LinearLayout.LayoutParams,
						// then overrides width and height; a fresh AnimationParameters is attached
						// so the option area carries its own layout-animation data.
						LayoutParams layoutParams = new LayoutParams(view.getLayoutParams());
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
						layoutParams.width = width;
						LayoutAnimationController.AnimationParameters animation = new LayoutAnimationController.AnimationParameters();
						layoutParams.layoutAnimationParameters = animation;
						ll_choose_option.setLayoutParams(layoutParams);

						tv_goodscountss.setVisibility(View.GONE);
						chain_delgdbtn.setVisibility(View.GONE);
					} else {
						tv_goodscountss.setVisibility(View.VISIBLE);
						chain_delgdbtn.setVisibility(View.VISIBLE);
						tv_goodprice.setVisibility(View.GONE);
						danwei.setVisibility(View.GONE);
						fen.setVisibility(View.GONE);
						LayoutParams layoutParams = new LayoutParams(view.getLayoutParams());
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						layoutParams.width = LayoutParams.MATCH_PARENT;
						LayoutAnimationController.AnimationParameters animation = new LayoutAnimationController.AnimationParameters();
					
						layoutParams.layoutAnimationParameters = animation;
						ll_choose_option.setLayoutParams(layoutParams);
					}
					// The default red dot set above stays when colorname is neither "_green" nor
					// "_yellow", so only those two values swap the drawable.
					if (msg.arg2 == 1) {
						buyImg = new ImageView(context);
						buyImg.setImageResource(R.drawable.dotred);
						if (colorname != null) {
							if (colorname.equals("_green")) {
								buyImg.setImageResource(R.drawable.dotred_green);
							} else if (colorname.equals("_yellow")) {
								buyImg.setImageResource(R.drawable.dotred_yellow);
							}

						} else {
							buyImg.setImageResource(R.drawable.dotred);
						}
						int[] startpos = new int[2];
						// The dot starts at the plus button's window coordinates; setAnim moves it
						// from there to the cart badge.
						chain_addgdbtn.getLocationInWindow(startpos);

						setAnim(buyImg, startpos);
					}
					// The cart popup list and the bottom bar are refreshed after every single-cell
					// update so both agree with the database.
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					break;
				}

				// Copies the stored shop notice into the notice line, defaulting to "d"; the
				// getActivity() check skips it when the fragment is no longer attached.
				case 16:
					if (!context.getSharedPreferences("shopinfo", Context.MODE_PRIVATE).equals(null)&&getActivity()!=null) {
						SharedPreferences preferences = getActivity().getSharedPreferences("shopinfo", Context.MODE_PRIVATE);
						String ont = preferences.getString("notice_info",
								"d");
						noticd2.setText(ont);
					}
					break;
				// Sent by getShopSource after the goodsone response is parsed into listpro,
				// listattr, listdet and listdet2: opens a full-screen spec popup over popupView,
				// builds one label per attribute value, preselects the first in-stock combination
				// and wires the add, plus, minus and back buttons.
				case 18:
				
					// A popup left open from an earlier goods is dismissed before a new one is
					// shown over the same popupView.
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					// 初始化视图
		
					mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					mPopupWindow.setTouchable(true);
					// 设置点击窗口外边窗口消失
					mPopupWindow.setOutsideTouchable(true);
					// A non-null background is what lets a PopupWindow react to outside touches on
					// older platform versions, so setOutsideTouchable alone would not dismiss it
					// there.
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable(activityContext.getResources()));
					mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
					TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
					TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
					tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
					ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
					TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
					goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
					addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
					delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
					tv_money = (TextView) popupView.findViewById(R.id.tv_money);
					old = (TextView) popupView.findViewById(R.id.old);
					// The old price is drawn struck through and is shown only for spec products
					// whose is_cx is "1".
					old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
					id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
					// popupView may be reused from an earlier popup, so both label rows are
					// emptied before new labels are added.
					id_flowlayout.removeAllViews();
					id_flowlayout2.removeAllViews();

					SharedPreferences preference = activityContext.getSharedPreferences("colors", Context.MODE_PRIVATE);
					preference.getString("color", "#ff6e6e");
					colorname = preference.getString("colorName", "");

					if (colorname != null && colorname.length() > 0) {
						if (colorname.equals("_green")) {

							tv_Cart.setBackgroundResource(R.drawable.line3_green);
							addbtn.setImageResource(R.drawable.jia_green);
							delbtn.setImageResource(R.drawable.jian_green);
						} else if (colorname.equals("_yellow")) {

							tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
							addbtn.setImageResource(R.drawable.jia_yellow);
							delbtn.setImageResource(R.drawable.jian_yellow);

						}
					} else {

						tv_Cart.setBackgroundResource(R.drawable.line3);
						addbtn.setImageResource(R.drawable.upbtn);
						delbtn.setImageResource(R.drawable.downbtn);
					}
					mInflater = LayoutInflater.from(activityContext);
					tv_tltie0.setText(namess);
					
					
					// One row of labels is shown per attribute: two attributes show both titles
					// and rows, one attribute shows only the first row.
					if (listattr != null) {

						if (listattr.size() == 2) {

							tv_title.setText(listattr.get(0).get("name").toString() + ":");
							tv_title2.setText(listattr.get(1).get("name").toString() + ":");
							
							tv_title2.setVisibility(View.VISIBLE);
							tv_title.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.VISIBLE);

						} else if (listattr.size() == 1 && listdet != null) {
							tv_title.setText(listattr.get(0).get("name").toString() + ":");
							tv_title2.setVisibility(View.GONE);
							tv_title.setVisibility(View.VISIBLE);

							id_flowlayout.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.GONE);
						} else if (listattr.size() == 1 && listdet2 != null) {

							tv_title2.setText(listattr.get(0).get("name").toString() + ":");
							tv_title.setVisibility(View.GONE);
							tv_title2.setVisibility(View.VISIBLE);

							id_flowlayout2.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.GONE);
						}

						// Rebuilt for each popup; clera, getShopPrice and the label listeners
						// iterate it to find the label with tag "1".
						attr1Labels = new ArrayList<TextView>();
						attr1Labels.clear();
						allcontroler = false;
						if (listdet != null) {

							// Each label starts grey with tag "0"; tag "1" marks the selected one.
							// The first label whose value occurs in an in-stock product's attrname
							// is preselected and sets attr1, ind, price and pbid, e.g. values
							// "S","M" with products "S,Red" stock 0 and "M,Red" stock 3 select "M"
							// and ind 1.
							for (int j = 0; j < listdet.size(); j++) {
								final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
								tv.setTag("0");
								System.out.println("list1-------------------------" + listdet.toString());
								tv.setText(listdet.get(j).get("name").toString());
								
								tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								tv.setBackgroundResource(R.drawable.lineguige01);
								tv.setTextColor(activityContext.getResources().getColor(R.color.a666));
								attr1Labels.add(tv);
								id_flowlayout.addView(tv);
								final String checkattr1 = listdet.get(j).get("name").toString();
								// Once allcontroler is true, no later label is preselected, so at
								// most one first-row label starts with tag "1".
								if (!allcontroler) {
									for (ProductBean e : listpro) {
										int checkstock;
										System.out.println("list1-------------------------" + checkattr1);
										if (!allcontroler && e.getAttrname().contains(checkattr1)) {
											checkstock = Integer.valueOf(e.getStock());
											System.out.println("list1-------------------------" + checkstock);
											if (checkstock > 0) {

												tv.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												allcontroler = true;
												tv.setTextColor(activityContext.getResources().getColor(R.color.white));
												ProductBean mygoods = listpro.get(listpro.indexOf(e));
												attr1 = checkattr1;
												ind = listpro.indexOf(e);
												price = e.getCost();
												Log.e("select_firstguige", "" + attr1);
												tv_money.setText(myApp.getMoneysign() + mygoods.getCost());
												if (mygoods.getCx().equals("1")) {
													old.setText(myApp.getMoneysign() + mygoods.getOldcost());
													old.setVisibility(View.VISIBLE);
												} else {
													old.setVisibility(View.GONE);
												}
												pbid = e.getId();
												getShopPrice();
											}
										}
									}
								}

								// Labels built before any in-stock match get a listener that only
								// shows the low-stock dialog; the matching label and every later
								// one get the selecting listener, whatever their own stock.
								if (allcontroler) {
									tv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											String str1 = tv.getText().toString();
											// With a second value already chosen, the click is
											// accepted only when the pair exists in listpro in
											// either order and its stock is at least 1; the stock
											// checked is that of the last matching product.
											if (attr2 != null && !attr2.equals("")) {
												boolean checksend = true;
												int checkstock = 0;
												for (ProductBean e : listpro) {
													Log.e("商品所有值aaaa", e.getAttrname() + attr2);
													if (e.getAttrname().equals(str1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + str1)) {
														checksend = false;
														checkstock = Integer.valueOf(e.getStock());
													}
												}

												if (checksend) {
													showCustomDialog(activityContext, activityContext.getString(R.string.good_not_exit));
												} else {
													if (checkstock < 1) {
														showCustomDialog(activityContext, activityContext.getString(R.string.good_low_stocks));
													} else {
														flag = 1;
														// clera resets every first-row label before this one
														// is highlighted, keeping exactly one tag "1" in the
														// row for getShopPrice.
														clera();
														tv.setTag("1");

														if (colorname != null) {
															if (colorname.equals("_green")) {
																tv.setBackgroundResource(R.drawable.lineguige02_green);
															} else if (colorname.equals("_yellow")) {
																tv.setBackgroundResource(R.drawable.lineguige02_yellow);
															} else if (colorname.equals("_red")) {
																tv.setBackgroundResource(R.drawable.lineguige02);
															} else {
																tv.setBackgroundResource(R.drawable.lineguige02);
															}
														} else {
															tv.setBackgroundResource(R.drawable.lineguige02);
														}
														tv.setTextColor(activityContext.getResources().getColor(R.color.white));

														attr1 = tv.getText().toString();
														for (ProductBean e : listpro) {
															if (e.getAttrname().equals(attr1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + attr1)) {
																ind = listpro.indexOf(e);
																price = e.getCost();
																ProductBean mygoods = listpro.get(ind);
																tv_money.setText(myApp.getMoneysign() + mygoods.getCost());
																if (mygoods.getCx().equals("1")) {
																	old.setText(myApp.getMoneysign() + mygoods.getOldcost());
																	old.setVisibility(View.VISIBLE);
																} else {
																	old.setVisibility(View.GONE);
																}
																pbid = e.getId();
															}
														}
														getShopPrice();
														// Reads the cart quantity of the newly chosen
														// product; search() then sets allcontroler, which
														// picks between the add button and the stepper just
														// below.
														search(ind, goodsout, false);
														if (allcontroler) {
															tv_Cart.setVisibility(View.VISIBLE);
															goodsout.setVisibility(View.GONE);
															addbtn.setVisibility(View.GONE);
															delbtn.setVisibility(View.GONE);
														} else {
															tv_Cart.setVisibility(View.GONE);
															goodsout.setVisibility(View.VISIBLE);
															addbtn.setVisibility(View.VISIBLE);
															delbtn.setVisibility(View.VISIBLE);
														}
													}
												}
											} else {
												// Without a second value, every product whose
												// attrname contains the clicked value is visited, so
												// ind, price and pbid end at the last match in
												// listpro order.
												flag = 1;
												clera();
												tv.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(activityContext.getResources().getColor(R.color.white));
												attr1 = tv.getText().toString();
												for (ProductBean e : listpro) {
													if (e.getAttrname().contains(attr1)) {
														{
															ind = listpro.indexOf(e);
															price = e.getCost();
															ProductBean mygoods = listpro.get(ind);
															tv_money.setText(myApp.getMoneysign() + mygoods.getCost());
															if (mygoods.getCx().equals("1")) {
																old.setText(myApp.getMoneysign() + mygoods.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
															pbid = e.getId();
														}
													}
												}
												getShopPrice();
												search(ind, goodsout, false);
												if (allcontroler) {
													tv_Cart.setVisibility(View.VISIBLE);
													goodsout.setVisibility(View.GONE);
													addbtn.setVisibility(View.GONE);
													delbtn.setVisibility(View.GONE);
												} else {
													tv_Cart.setVisibility(View.GONE);
													goodsout.setVisibility(View.VISIBLE);
													addbtn.setVisibility(View.VISIBLE);
													delbtn.setVisibility(View.VISIBLE);
												}
											}
										}
									});

								} else {
									tv.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// "商品库存不足"
											showCustomDialog(activityContext, activityContext.getString(R.string.good_low_stocks));
										}
									});
								}

							}
							// Emptied once its labels exist, so the next popup depends on a fresh
							// getShopSource fetch for its first-row values.
							listdet.clear();
						} else {
							tv_title.setVisibility(View.GONE);

							id_flowlayout.setVisibility(View.GONE);
						}
						attr2Labels = new ArrayList<TextView>();
						attr2Labels.clear();
						// Second-row values are preselected and made clickable only when a first
						// value was preselected; the first value that forms an in-stock pair with
						// attr1 is chosen and stored in attr2.
						if (listdet2 != null) {
							boolean check_isset_attr2 = false;

							for (int i = 0; i < listdet2.size(); i++) {
								// Inflated with the first row as layout parent only to get its
								// layout params, but added to the second row.
								final TextView tv2 = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
								tv2.setText(listdet2.get(i).get("name").toString());
								id_flowlayout2.addView(tv2);
								tv2.setTag("0");
								tv2.setText(listdet2.get(i).get("name") + "");
								tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								tv2.setTextColor(activityContext.getResources().getColor(R.color.a666));

								attr2Labels.add(tv2);
								if (allcontroler) {
									if (!check_isset_attr2) {
										for (ProductBean e : listpro) {
											Log.e("商品所有值", e.getAttrname() + "");
											String checkattr2 = listdet2.get(i).get("name") + "";
											if (e.getAttrname().equals(attr1 + "," + checkattr2) || e.getAttrname().equals(checkattr2 + "," + attr1)) {
												int checkstock2;
												checkstock2 = Integer.valueOf(e.getStock());
												Log.e("find_guige", "_____" + checkattr2 + "," + attr1 + e.getStock());
												if (checkstock2 > 0) {
													check_isset_attr2 = true;
													Log.e("find_guige", "_____" + checkattr2 + "," + attr1);
													tv2.setTag("1");
													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv2.setBackgroundResource(R.drawable.lineguige02);
													}
													tv2.setTextColor(activityContext.getResources().getColor(R.color.white));
													// appColor "1" overrides the theme drawable with a
													// blue outline and green text.
													if (myApp.getAppcolor().equals("1")) {
														tv2.setBackgroundResource(R.drawable.blueline10);
														tv2.setTextColor(Color.GREEN);
													}
													// getShopPrice reads label tags, not attr2, so the
													// tag "1" set above is what makes this pair's price
													// show even though attr2 is assigned afterwards.
													getShopPrice();
													attr2 = listdet2.get(i).get("name") + "";
												}
											}
										}
									}
									tv2.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											String checkattr2 = tv2.getText().toString();
											boolean checksend = true;
											for (ProductBean e : listpro) {
												Log.e("商品所有值", "" + e.getAttrname());
												// A click is accepted when the pair with attr1
												// exists in listpro in either order; this path
												// checks existence only, not stock.
												if (e.getAttrname().equals(attr1 + "," + checkattr2) || e.getAttrname().equals(checkattr2 + "," + attr1)) {
													checksend = false;
												}
											}
											if (attr1 != null && !attr1.equals("")) {
												if (checksend) {
													showCustomDialog(activityContext, activityContext.getString(R.string.good_not_exit));
												} else {
													attr2 = tv2.getText().toString();
													flag = 1;
													// clera2 clears the second row so only the clicked
													// label keeps tag "1", which getShopPrice relies on
													// when it joins the two names.
													clera2();
													tv2.setTag("1");

													if (colorname != null) {
														if (colorname.equals("_green")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														} else {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv2.setBackgroundResource(R.drawable.lineguige02);
													}
													tv2.setTextColor(activityContext.getResources().getColor(R.color.white));
													if (myApp.getAppcolor().equals("1")) {
														tv2.setBackgroundResource(R.drawable.blueline10);
														tv2.setTextColor(Color.GREEN);
														tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
													}
													for (ProductBean e : listpro) {
														Log.e("商品所有值", "" + e.getAttrname());
														if (e.getAttrname().equals(attr1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + attr1)) {
															// Sets the fragment field pid to the product's
															// attrids; the local pid of case 42 is declared
															// later in the switch, so it is out of scope here.
															pid = e.getAttrids();
															e.getStock();
															ind = listpro.indexOf(e);
															ProductBean mygoods = listpro.get(ind);
															tv_money.setText(myApp.getMoneysign() + mygoods.getCost());
															if (mygoods.getCx().equals("1")) {
																old.setText(myApp.getMoneysign() + mygoods.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
														}
													}
													getShopPrice();
													search(ind, goodsout, false);
													if (allcontroler) {
														tv_Cart.setVisibility(View.VISIBLE);
														goodsout.setVisibility(View.GONE);
														addbtn.setVisibility(View.GONE);
														delbtn.setVisibility(View.GONE);
													} else {
														tv_Cart.setVisibility(View.GONE);
														goodsout.setVisibility(View.VISIBLE);
														addbtn.setVisibility(View.VISIBLE);
														delbtn.setVisibility(View.VISIBLE);
													}
												}
											} else {
												// "请先选择分类"
												showCustomDialog(activityContext, activityContext.getString(R.string.please_select_spec));
											}
										}
									});
								}
							}

							// No in-stock pair in a non-empty second row hides both cart buttons
							// and clears allcontroler; with nothing preselected attr2 is reset to
							// ""; otherwise the add button shows and attr2 is cleared only when
							// the row has no values.
							if (!check_isset_attr2 && listdet2.size() > 0) {
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								allcontroler = false;
							} else if (!allcontroler) {
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								attr2 = "";
							} else {
								tv_Cart.setVisibility(View.VISIBLE);
								tv_Cart2.setVisibility(View.GONE);
								if (listdet2.size() < 1) {
									attr2 = "";
								}
							}
							listdet2.clear();
						} else {
							tv_title2.setVisibility(View.GONE);

							id_flowlayout2.setVisibility(View.GONE);
							attr2 = "";
						}
						// Final visibility of the two add buttons follows allcontroler, overriding
						// the branches above.
						if (!allcontroler) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.GONE);
						} else {
							tv_Cart.setVisibility(View.VISIBLE);
							tv_Cart2.setVisibility(View.GONE);
						}

						
						// The message is only queued, so the case 42 database insert runs after
						// this click returns; search(..., true) therefore reads the cart before
						// the add and previews the count plus one.
						tv_Cart.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int[] start_location = new int[2];
								v.getLocationInWindow(start_location);

								Message msg = new Message();
								msg.arg2 = pos;
								listpro.get(ind);
							
								Bundle bundle = new Bundle();
								bundle.putIntArray("popu", start_location);
								msg.setData(bundle);
								msg.arg1 = 42;
							
								handler.sendMessage(msg);
								search(ind, goodsout, true);
								Log.e("----", allcontroler + "   allcontroler");
								if (allcontroler) {
									tv_Cart.setVisibility(View.VISIBLE);
									goodsout.setVisibility(View.GONE);
									addbtn.setVisibility(View.GONE);
									delbtn.setVisibility(View.GONE);
								} else {
									tv_Cart.setVisibility(View.GONE);
									goodsout.setVisibility(View.VISIBLE);
									addbtn.setVisibility(View.VISIBLE);
									delbtn.setVisibility(View.VISIBLE);
								}
							}
						});

						// Same as the add-to-cart button, but search runs before the message is
						// built, with the same result because the add happens later in case 42.
						addbtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								int[] start_location = new int[2];
								v.getLocationInWindow(start_location);

								Message msg = new Message();
								msg.arg2 = pos;
								listpro.get(ind);
							
								Bundle bundle = new Bundle();
								bundle.putIntArray("popu", start_location);
								search(ind, goodsout, true);
								if (allcontroler) {
									tv_Cart.setVisibility(View.VISIBLE);
									goodsout.setVisibility(View.GONE);
									addbtn.setVisibility(View.GONE);
									delbtn.setVisibility(View.GONE);
								} else {
									tv_Cart.setVisibility(View.GONE);
									goodsout.setVisibility(View.VISIBLE);
									addbtn.setVisibility(View.VISIBLE);
									delbtn.setVisibility(View.VISIBLE);
								}
								msg.setData(bundle);
								msg.arg1 = 42;
								handler.sendMessage(msg);

							}
						});

						// search2 previews the count minus one and may set allcontroler to show
						// the add button again; case 43 then removes one unit from the database.
						delbtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int[] start_location = new int[2];
								v.getLocationInWindow(start_location);

								Message msg = new Message();
								msg.arg2 = pos;
								listpro.get(ind);
								Bundle bundle = new Bundle();
								bundle.putIntArray("popu", start_location);
								search2(ind, goodsout);
								if (allcontroler) {
									tv_Cart.setVisibility(View.VISIBLE);
									goodsout.setVisibility(View.GONE);
									addbtn.setVisibility(View.GONE);
									delbtn.setVisibility(View.GONE);
								} else {
									tv_Cart.setVisibility(View.GONE);
									goodsout.setVisibility(View.VISIBLE);
									addbtn.setVisibility(View.VISIBLE);
									delbtn.setVisibility(View.VISIBLE);
								}
								msg.setData(bundle);
								msg.arg1 = 43;
								handler.sendMessage(msg);

							}
						});

						// Empties listpro along with the labels, so case 42, case 43 and search()
						// need a new getShopSource fetch before they can index it again.
						tv_back.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								id_flowlayout.removeAllViews();
								id_flowlayout2.removeAllViews();
								listpro.clear();
								goodsout.setVisibility(View.GONE);
								addbtn.setVisibility(View.GONE);
								delbtn.setVisibility(View.GONE);
								mPopupWindow.dismiss();
							}
						});

						// The initial popup state comes from how many units of the preselected
						// product are already in the cart: none shows the add button, some show
						// the stepper with that count.
						search(ind, goodsout, false);
						if (allcontroler) {
							tv_Cart.setVisibility(View.VISIBLE);
							goodsout.setVisibility(View.GONE);
							addbtn.setVisibility(View.GONE);
							delbtn.setVisibility(View.GONE);

						} else {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.GONE);
							goodsout.setVisibility(View.VISIBLE);
							addbtn.setVisibility(View.VISIBLE);
							delbtn.setVisibility(View.VISIBLE);

						}
					}
					break;
					
				// Adds one unit of the goods whose id is in msg.obj; a goods on screen goes
				// through addcart, which also refreshes its cell, and one in another category
				// through addcart2. The return leaves handleMessage at once, so nothing after this
				// switch runs.
				case 33:
					String goodid = msg.obj.toString();																				
					for (int i = 0; i < beans2.size(); i++) {
						if (beans2.get(i).getId().equals(goodid)) {
							addcart(i);
							return;
						}
					}
					for (int i = 0; i < goodsBeans.size(); i++) {
						if (goodsBeans.get(i).getId().equals(goodid)) {
							addcart2(i);
							break;
						}
					}
					break;
				// Removes one unit of the goods with id msg.obj, looked up in the visible list
				// first; both delete helpers refresh the totals, so searchCart below runs only
				// when the id matches no goods.
				case 34:
					String id = msg.obj.toString();							
					for (int i = 0; i < beans2.size(); i++) {
						if (beans2.get(i).getId().equals(id)) {
							delcart(i);
							return;
						}
					}
					for (int i = 0; i < goodsBeans.size(); i++) {
						if (goodsBeans.get(i).getId().equals(id)) {
							delcart2(i);
							return;
						}
					}
					searchCart();
					break;
				// Adds one unit of a spec row from the cart list: msg.obj is a GoodsBean built by
				// getAllGoodsBeanList, whose ggid is the row's pid; the cart list and totals are
				// then redrawn.
				case 35:
					GoodsBean bean1 = (GoodsBean) msg.obj;
					addcart_guige(bean1);
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					break;
				// Removes one unit of a spec row from the cart list, deleting the row when its
				// pnum is 1 or less.
				case 36:
					GoodsBean bean2 = (GoodsBean) msg.obj;
					Log.e("36=---------", bean2.toString());
					delcart_guige(bean2);
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					break;
				// 多规格添加
				case 42:
					// Adds one unit of the chosen spec product listpro[ind] for the goods at
					// beans2[arg2]; pnum is its current cart quantity and allnum the sum over
					// matching rows.
					int nowshowid = msg.arg2;
					GoodsBean goods = beans2.get(nowshowid);

					ProductBean mygoods2 = listpro.get(ind);
					String pid = mygoods2.getId();
					cursor = helper.getReadableDatabase().rawQuery("select * from cart" + " where pid=?", new String[] { String.valueOf(pid) });
					Mylog.e("shezhidangqian", "bbbbbbbbbbb" + goods.getId());
					int pnum = 0;
					int allnum = 0;
					if (cursor != null) {
						while (cursor.moveToNext()) {
							int obj = cursor.getColumnIndex("pnum");
							allnum += Integer.valueOf(cursor.getString(obj));
							pnum = Integer.valueOf(cursor.getString(obj));
							float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
							float f = (float) (Math.round(dajia * 100)) / 100;
							Log.e("fanhuishuju", cursor.getString(obj));
						}

					}
					cursor.close();
					int newgoodcount1 = pnum + 1;
					int i = allnum + 1;
					// Promotion limit counts all specs of the goods together through goodid2, e.g.
					// cxnum 2 with "M,Red" at 1 and "L,Red" at 1 in the cart gives 2 and the add
					// is refused.
					if (Integer.valueOf(goods.getCxnum()) > 0 && "1".equals(goods.getIs_cx())) {
						if (getGuiGeCartNum(goodidcx) >= Integer.valueOf(goods.getCxnum())) {
							String infomsg = goods.getname() + context.getString(R.string.limite) + goods.getCxnum() + context.getString(R.string.single);
							showCustomDialog(infomsg);
							break;
						}
					}
					// Stock is checked per spec: a product with stock 3 and pnum 3 gives
					// newgoodcount1 4, so the add is refused.
					int kucun = Integer.valueOf(mygoods2.getStock());
					if (kucun < newgoodcount1) {
						showCustomDialog(context.getString(R.string.low_inventory));
						break;
					}

					addcarts(ind, goods.getCxnum(), goods, kucun);
					// Start location is the window position of the button that sent the message,
					// stored under "popu" in the message data.
					int[] startpos = msg.getData().getIntArray("popu");
					buyImg = new ImageView(context);

					if (colorname != null && colorname.length() > 0) {
						if (colorname.equals("_green")) {
							buyImg.setImageResource(R.drawable.dotred_green);
						} else if (colorname.equals("_yellow")) {
							buyImg.setImageResource(R.drawable.dotred_yellow);
						}

					} else {
						buyImg.setImageResource(R.drawable.dotred);
					}
					setAnim(buyImg, startpos);
					break;

				case 43:
					int nowshowid2 = msg.arg2;
					GoodsBean goodsid2 = beans2.get(nowshowid2);
					// Removes one unit of listpro[ind] through delcarts, which also refreshes the
					// totals.
					listpro.get(ind).getId();

					delcarts(ind, goodsid2.getCxnum(), goodsid2);
					break;

				// Sent after getShopSource222 stores limitcost, opentype and pscost: redraws the
				// delivery fee and minimum-order texts and re-totals the cart against the new
				// minimum.
				case 400:

					if (pscost.equals("0") || pscost.equals("")) {
						tv_ps.setVisibility(View.GONE);
					} else {
						tv_ps.setText(context.getString(R.string.ps_cost_kong) + pscost + myApp.getMoneyname());
						tv_ps.setVisibility(View.VISIBLE);
					}
					tv_pay.setText(limitcost + myApp.getMoneyname() + context.getString(R.string.take_off));
					searchCart();
					break;
				}

			}

		};

		// Started after the handler exists so its reply can be delivered; it returns at once and
		// the result arrives as arg1 1, 2 or 400.
		getShopSource222();
		// The adapter keeps the goodsstyles list that case 2 refills in place, so
		// notifyDataSetChanged is enough to show new categories.
		shoptTypeAdapter2 = new ShoptTypeAdapter2(context, goodsstyles);
		lv_goodsstyle.setAdapter(shoptTypeAdapter2);
		// Category click: marks only the clicked entry selected, rebuilds its subcategory strip
		// and fills beans2 with goods of that category and its first subcategory, as case 1 does
		// for index 0.
		lv_goodsstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (int i = 0; i < goodsstyles.size(); i++) {
					if (arg2 == i) {
						goodsstyles.get(i).setIsselected(true);
					} else {
						goodsstyles.get(i).setIsselected(false);
					}
				}
				beans2.clear();
				// 初始化商品类型视图
				selectedGoodsType(arg2);
				for (int i = 0; i < goodsBeans.size(); i++) {
					if (goodsstyles.get(arg2).getId().equals(goodsBeans.get(i).getParent_id())
							&& shoptype2.get(0).getId().equals(goodsBeans.get(i).getParent_id2())) {
						beans2.add(goodsBeans.get(i));
					}
				}

				// beans2 is the same list the grid adapter reads, so a change notification redraws
				// it without setData.
				adapter.notifyDataSetChanged();
				shoptTypeAdapter2.notifyDataSetChanged();

			}
		});
		
		// Delivery fee text from the "pscost" preferences is shown until the newshopinfo reply
		// replaces it in case 400.
		SharedPreferences prsperences1 = context.getSharedPreferences("pscost", Context.MODE_PRIVATE);
		String ps = prsperences1.getString("ps", "");
		tv_ps.setText(context.getString(R.string.ps_cost_kong) + ps + myApp.getMoneyname());
		getShopResource();
	
		// Listeners and the cart list adapter are set last, after the views from initView and the
		// handler exist; the cart adapter gets the shared handler and the current rows of this
		// shop.
		setoncliclister();
		pupCarAdapter = new MarketPupCarAdapter(context, getAllGoodsBeanList(), handler);
		list_cart.setAdapter(pupCarAdapter);
		return view;
	}

	// 获得商家相关的信息
	public boolean getShopSource222() {
		// Fetches shop settings with the stored uid and password; the password is URI-encoded in
		// the query and masked in the log line.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&lat=" + myApp.getLat() + "&lng=" + myApp.getLng();
				// 日志中不输出密码
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, myApp);
				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject json = new JSONObject(str);
				
					// "error" "true" sends the server's msg to the notice line, a null msg only
					// hides the loading overlay, and success updates limitcost, open and pscost
					// before asking case 400 to redraw.
					if (json.getString("error").equals("true")) {
						Mylog.e("收藏标记errr1", "111111111");
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						send(msg);
					} else if (json.isNull("msg")) {
						Mylog.e("收藏标记errr2", "baba");
						msg.arg1 = 2;
						send(msg);
					} else {
						JSONObject json2 = json.getJSONObject("msg");
						JSONObject shopinfo = json2.getJSONObject("shopinfo");
						limitcost = shopinfo.getString("limitcost");

						open = shopinfo.getString("opentype");
						pscost = shopinfo.getString("pscost");
						msg.obj = str;
						msg.arg1 = 400;
						send(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Mylog.e("shopdishes----------------", "eeeeeeeeee");
					msg.arg1 = 2;
					send(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
		// The result is delivered through the handler, so this value carries no information about
		// the request.
		return false;
	}

	/**
	 * The host page's view that dims its top while the cart list is open, and its pager: those of
	 * ShopMarketDishesActivity, or of MarketDishesActivity2 when that page hosts this menu.
	 */
	private View hostCart() {
		return getActivity() instanceof MarketDishesActivity2 ? MarketDishesActivity2.ll_cart : ShopMarketDishesActivity.ll_cart;
	}

	/**
	 * Paging is switched off while the cart list is open and back on at every place that hides it,
	 * so the two calls stay paired.
	 */
	private CustomViewPager hostPager() {
		return getActivity() instanceof MarketDishesActivity2 ? MarketDishesActivity2.viewPager : ShopMarketDishesActivity.viewPager;
	}

	/**
	 * One listener class handles the four controls by switching on the clicked view's id.
	 */
	private void setoncliclister() {
		rl_shopbox.setOnClickListener(new mOnclicliseter());
		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());
	}

	/**
	 * Dispatches the pay button, the cart box, and the close and clear buttons in the cart list
	 * header.
	 */
	private class mOnclicliseter implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Checkout is refused for closed ("0","1") and resting ("4") shops, and for an empty
			// badge; without a stored uid it starts login for result 88, and onActivityResult
			// continues to the order page.
			case R.id.ll_pay:
				if (open.equals("0")) {
					Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				} else if (open.equals("1")) {
					Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				} else if (open.equals("4")) {
					Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
				} else {
					if (tv_num.getText().equals("0")) {
						Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.shop_cart_null));
					} else {
						SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String uid = preferences.getString("uid", "");
						if (uid.equals("")) {
							Intent intent = new Intent(context, LoginActivity.class);
							startActivityForResult(intent, 88);
						} else {
							Intent intent1 = new Intent(context, CarOrderActivity.class);
							intent1.putExtra("shopid", shopid);
							intent1.putExtra("shopname", shopname);
							startActivity(intent1);
						}
					}
				}
				break;
			// Closes the cart list and restores the host overlay and paging.
			case R.id.close:
				ll_cart.setVisibility(View.GONE);
				hostCart().setVisibility(View.GONE);
				hostPager().setScanScroll(true);
				break;
			// Tapping the cart box does nothing with an empty cart; for a closed or resting shop
			// it hides the list and shows a toast; otherwise it toggles the list, loading fresh
			// rows each time it opens.
			case R.id.rl_shopbox:
				if (getAllGoodsBeanList().size() > 0) {
					if (open.equals("0")) {
						ll_cart.setVisibility(View.GONE);
						hostCart().setVisibility(View.GONE);
						hostPager().setScanScroll(true);
						Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();

					} else if (open.equals("1")) {
						ll_cart.setVisibility(View.GONE);
						hostCart().setVisibility(View.GONE);
						hostPager().setScanScroll(true);
						Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();

					} else if (open.equals("4")) {
						ll_cart.setVisibility(View.GONE);
						hostCart().setVisibility(View.GONE);
						hostPager().setScanScroll(true);
						Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();

					} else {
						if (ll_cart.getVisibility() == View.VISIBLE) {
							ll_cart.setVisibility(View.GONE);
							hostCart().setVisibility(View.GONE);
							hostPager().setScanScroll(true);
						} else {
							ll_cart.setVisibility(View.VISIBLE);
							if (getAllGoodsBeanList().size() > 8) {
							}
							hostPager().setScanScroll(false);
							hostCart().setVisibility(View.VISIBLE);
							pupCarAdapter.setList(getAllGoodsBeanList());
							pupCarAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Clears every cart row of this shop and redraws the grid, the cart list and the
			// totals; searchCart also hides the cart overlay because no rows remain.
			case R.id.del:
					tv_total.setText("0.0");
					db.delete("cart", "shopid = ?", new String[] { String.valueOf(shopid) });
					adapter.notifyDataSetChanged();
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					ll_cart.setVisibility(View.GONE);
					hostCart().setVisibility(View.GONE);
					hostPager().setScanScroll(true);					
				break;
			}
		}
	}

	/**
	 * Builds one GoodsBean per cart row of this shop; plain rows carry pnum "0" and a goodscount,
	 * spec rows carry goodscount "0" and a pnum, and the row's type column becomes have_det ("0"
	 * or "1").
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		// Uses the shared cursor field, which search(GoodsBean) closes again before its own query.
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean goodsBean = new GoodsBean();
				String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
				String count = cursor.getString(cursor.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				goodsBean.setId(goodid);
				goodsBean.setShopid(shopid);
				goodsBean.setname(goodsname);
				goodsBean.setcounts(count);
				// goodscost must hold a number; Float.valueOf throws NumberFormatException
				// otherwise.
				goodsBean.setcost(Float.valueOf(goodscost));
				// 多规格相关字段
				goodsBean.setGgid(pid);
				goodsBean.setGgnum(ggnum);
				goodsBean.setHave_det(type);
				goodsBean.setCxnum(cxnum);
				goodsBean.setGoodsid2(goodid2);
				goodsBean.setStock(stock);
				GoodsBeans.add(goodsBean);
			}
		}
		cursor.close();
		return GoodsBeans;
	}

	/**
	 * Rebuilds shoptype2 as the subcategories of goodsstyles[index] in server order, with one
	 * strip item per subcategory tagged with its position; the first item is highlighted.
	 */
	private void selectedGoodsType(int index) {
		shoptype2.clear();
		root_shoptype2.removeAllViews();
		for (int i = 0; i < goodsstyles2.size(); i++) {
			if (goodsstyles2.get(i).getParent_id().equals(goodsstyles.get(index).getId())) {
				shoptype2.add(goodsstyles2.get(i));
			}
		}
		for (int j = 0; j < shoptype2.size(); j++) {
			final View rootView = inflater.inflate(R.layout.item_horizontalstyle, null);
			TextView textView = (TextView) rootView.findViewById(R.id.ordertype2);
			if (j == 0) {
				textView.setBackground(activityContext.getResources().getDrawable(R.drawable.line161));
				textView.setText(shoptype2.get(j).getname());
				if (myApp.getAppcolor().equals("1")) {
					textView.setTextColor(activityContext.getResources().getColor(R.color.green));
				} else {
					textView.setTextColor(activityContext.getResources().getColor(R.color.hearbackground));
				}
				// The last setTextColor wins, so the highlighted item always uses the theme colour
				// from preferences, whatever appColor says.
				textView.setTextColor(Color.parseColor(color));
			} else {
				textView.setText(shoptype2.get(j).getname());
			}
			rootView.setTag(j);
			// Greys every item in shoptype2Views, highlights the clicked one and refills beans2
			// with goods whose parent_id2 equals that subcategory's id.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					beans2.clear();
					int idi = (int) arg0.getTag();
					for (int i = 0; i < shoptype2Views.size(); i++) {
						TextView textView = (TextView) shoptype2Views.get(i).findViewById(R.id.ordertype2);
						textView.setBackground(activityContext.getResources().getDrawable(R.drawable.line161));
						textView.setTextColor(activityContext.getResources().getColor(R.color.a666));
					}

					TextView textView = (TextView) rootView.findViewById(R.id.ordertype2);
					textView.setBackground(activityContext.getResources().getDrawable(R.drawable.line161));
					if (myApp.getAppcolor().equals("1")) {
						textView.setTextColor(activityContext.getResources().getColor(R.color.green));
					} else {
						textView.setTextColor(activityContext.getResources().getColor(R.color.hearbackground));
					}
					textView.setTextColor(Color.parseColor(color));

					for (int k = 0; k < goodsBeans.size(); k++) {
						if (goodsBeans.get(k).getParent_id2().equals(shoptype2.get(idi).getId())) {
							beans2.add(goodsBeans.get(k));
						}
					}
					adapter.setData(beans2);
				}
			});
			shoptype2Views.add(rootView);
			root_shoptype2.addView(rootView);
		}
	}

	// From a worker thread: once onDestroy has dropped the handler, the message is dropped too.
	private static void send(Message msg) {
		// Reads the static field once so a concurrent onDestroy cannot null it between the check
		// and the call.
		Handler h = handler;
		if (h != null) {
			h.sendMessage(msg);
		}
	}

	// 获得商家相关的东西
	private void getShopResource() {
		// Fetches every category and goods of the shop and passes the raw text to case 2, so
		// parsing runs on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid=" + shopid + "&datatype=json";
				Log.e("getmaketGoodsurl", url);
				String str = HttpConn.getStr(url, myApp);
			
				msg.arg1 = 2;
				msg.obj = str;
				send(msg);

			}
		}).start();
	}

	/**
	 * Loads intent extras and creates the database helper, the lists and the grid adapter; it must
	 * run before initView, which attaches that adapter.
	 */
	@SuppressWarnings("deprecation")
	private void getData() {
		myApp = (MyApp) context.getApplicationContext();
		shopid = getActivity().getIntent().getStringExtra("shopid");
		shopname = getActivity().getIntent().getStringExtra("shopname");
		open = getActivity().getIntent().getStringExtra("open");
		limitcost = getActivity().getIntent().getStringExtra("limitcost");
		// Missing extras fall back to "0" for limitcost and "3" for open, which searchCart and
		// getView treat as an open shop.
		if (limitcost == null) {
			limitcost = "0";
		}
		if (open == null) {
			open = "3";
		}

		// The helper and the database handle are created once; db serves all writes and
		// searchCart, while several reads open getReadableDatabase() on the same helper.
		if (helper == null) {
			helper = new DBOpenHelper(getActivity());
			db = helper.getReadableDatabase();
		}
		imageLoader = myApp.getInstance();
		cv = new ContentValues();
		goodsstyles = new ArrayList<ShoptypeBean>();
		goodsstyles2 = new ArrayList<ShoptypeBean>();
		shoptype2 = new ArrayList<ShoptypeBean>();
		shoptype2Views = new ArrayList<View>();
		goodsBeans = new ArrayList<GoodsBean>();
		beans2 = new ArrayList<GoodsBean>();

		adapter = new GoodsAdapter(beans2);
	}

	/**
	 * Binds the layout's views, adds the cart list header holding the clear and close buttons,
	 * shows the loading animation and tints controls with the theme colour.
	 */
	private void initView() {
		horizontalstyle = (HorizontalScrollView) view.findViewById(R.id.horizontalstyle);
		
		root_shoptype2 = (LinearLayout) horizontalstyle.findViewById(R.id.root_shoptype2);
		lv_goodsstyle = (ListView) view.findViewById(R.id.lv_goodsstyle);
		gv_goodds = (GridView) view.findViewById(R.id.gv_goodds);
		gv_goodds.setAdapter(adapter);
		gv_goodds.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shopnotice = (TextView) view.findViewById(R.id.noticd2);
		tv_num = (BadgeView) view.findViewById(R.id.tv_num);
		tvno = (TextView) view.findViewById(R.id.tvno);
		off = (TextView) view.findViewById(R.id.off);
		order_total1 = (TextView) view.findViewById(R.id.order_total1);
		order_total1.setText(myApp.getMoneysign());
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		noticd2 = (TextView) view.findViewById(R.id.noticd2);
		list_cart = (ListView) view.findViewById(R.id.list_cart);
		list_cart.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_ps = (TextView) view.findViewById(R.id.tv_ps);
		TextView tv_must = (TextView) view.findViewById(R.id.tv_must);
		View dishes_particular_top = View.inflate(context, R.layout.pup_cartop, null);
		// The header becomes item 0 of list_cart, so the cart adapter's rows start at position 1
		// in that list.
		list_cart.addHeaderView(dishes_particular_top);

		del = (TextView) dishes_particular_top.findViewById(R.id.del);
		close = (TextView) dishes_particular_top.findViewById(R.id.close);
		rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
		rlload.setVisibility(View.VISIBLE);
		ImageView mImageView = (ImageView) view.findViewById(R.id.loadingIv);
		int res = R.drawable.loading51;
		// The loading animation is a local drawable, so disk caching is disabled and ic_launcher
		// is shown if it fails to load.
		Glide.with(context).load(res).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
		rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
		// Stays unclickable until searchCart finds a non-empty cart whose total reaches limitcost.
		ll_pay.setClickable(false);

		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		ImageView animation = (ImageView) view.findViewById(R.id.animation);
		// ll_cart is the dimmed layer behind the cart list; tapping it closes the list like the
		// close button.
		ll_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_cart.setVisibility(View.GONE);
				hostCart().setVisibility(View.GONE);
				hostPager().setScanScroll(true);
			}
		});

		SharedPreferences preference = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);

		// Local copies shadow the color and colorname fields, so this method does not change the
		// values searchCart and setAnim use.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");

		tv_must.setTextColor(Color.parseColor(color));
		tv_total.setTextColor(Color.parseColor(color));
		// 商品夹绑定颜色变化
		shopnotice.setTextColor(Color.parseColor(color));
		if (colorname != null && colorname.length() > 0) {
			if (colorname.equals("_green")) {
				animation.setImageResource(R.drawable.laba_green);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);

			} else if (colorname.equals("_yellow")) {
				animation.setImageResource(R.drawable.laba_yellow);
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			}

		} else {
			animation.setImageResource(R.drawable.broadcast);
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}

	}

	/**
	 * Adds one unit of the plain goods at beans2[index]; checks run in order promotion limit,
	 * stock, then counts, each showing a message instead of writing.
	 */
	private void addcart(int index) {
		Mylog.e("商品库存addcart", "位置" + index);
		GoodsBean bean1 = beans2.get(index);
		int count = search(bean1);
		Mylog.e("count", count + ":" + bean1.getStock());

		// Limit applies only when is_cx is not "0" and cxnum is not "0", e.g. cxnum "2" with count
		// 2 is refused.
		if (!"0".equals(bean1.getIs_cx()) && !bean1.getCxnum().equals("0") && count >= Integer.valueOf(bean1.getCxnum())) {
			String infomsg = bean1.getname() + context.getString(R.string.every_single_limit) + bean1.getCxnum() + context.getString(R.string.portion);
			showCustomDialog(infomsg);
		} else if (count > Integer.valueOf(bean1.getStock())) {
			showCustomDialog(bean1.getname() + context.getString(R.string.good_low_stocks));
		} else {
			Mylog.e("addcart", "stock" + bean1.getStock());
			// counts and stock both come from the server's count, so with stock 5 a count of 5 is
			// refused here and a count of 4 becomes 5.
			if (count >= Integer.valueOf(bean1.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			} else {
				if (count == 0) {
					count = 1;
					// A new plain row stores pnum "0" and type "0" so searchCart and
					// getAllGoodsBeanList treat it as a plain goods; later adds update goodscount
					// by goodsid.
					db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?)",
							new Object[] { shopid, bean1.getId(), bean1.getname(), count, bean1.getcost(), "0", "0", bean1.getCxnum(), bean1.getStock() });
				} else {
					count += 1;
					cv.put("goodscount", count);
					cv.put("cxnum", bean1.getCxnum());
					// 修改库存
					cv.put("stock", bean1.getStock());
					db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });
				}
				// Case 3 redraws this cell, plays the animation because arg2 is 1, and refreshes
				// the cart list and totals.
				Message message = new Message();
				message.arg1 = 3;
				message.arg2 = 1;
				message.obj = index;
				handler.sendMessage(message);
				// cv is shared by all writes, so it is cleared after each update to keep keys from
				// leaking into the next one.
				cv.clear();
			}
		}
	}

	/**
	 * Same checks and writes as addcart for a goods not in the visible list, found by index in
	 * goodsBeans; with no visible cell it refreshes the cart list and totals directly and skips
	 * the animation.
	 */
	private void addcart2(int index) {
		Mylog.e("商品库存addcart2", "位置" + index);
		GoodsBean bean1 = goodsBeans.get(index);		
		
		int count = search(bean1);
		if (!"0".equals(bean1.getIs_cx()) && !bean1.getCxnum().equals("0") && count >= Integer.valueOf(bean1.getCxnum())) {
			String infomsg = bean1.getname() + context.getString(R.string.every_single_limit) + bean1.getCxnum() + context.getString(R.string.portion);
			showCustomDialog(infomsg);
		} else if (count > Integer.valueOf(bean1.getStock())) {
			String infomsg = bean1.getname() + context.getString(R.string.low_inventory);
			showCustomDialog(infomsg);
		} else {
			Mylog.e("addcart2", "stock" + bean1.getStock());

			if (count >= Integer.valueOf(bean1.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			} else {
				if (count == 0) {
					count = 1;
					db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)",
							new Object[] { shopid, bean1.getId(), bean1.getname(), count, bean1.getcost(), "0", "0", bean1.getStock() });
				} else {
					count += 1;
					cv.put("goodscount", count);
					cv.put("cxnum", bean1.getCxnum());
					cv.put("stock", bean1.getStock());
					db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });

				}
				cv.clear();
				pupCarAdapter.setList(getAllGoodsBeanList());
				pupCarAdapter.notifyDataSetChanged();
				searchCart();
			}
		}
	}

	/**
	 * Removes one unit of the plain goods at beans2[index]: a count above 1 is decremented,
	 * otherwise the row is deleted; case 3 then redraws the cell without animation.
	 */
	private void delcart(int index) {
		Mylog.e("商品库存delcart1", "多规格" + index);
		GoodsBean bean1 = beans2.get(index);
		int count = search(bean1);
		
			if (count > 1) {
				count -= 1;
				cv.put("goodscount", count);
				cv.put("cxnum", bean1.getCxnum());
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });
			} else {
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });
			}
			searchCart();
			Message message = new Message();
			message.arg1 = 3;
			message.arg2 = 0;
			message.obj = index;
			handler.sendMessage(message);
			cv.clear();
	}

	/**
	 * Same removal for a goods found in goodsBeans, refreshing the cart list and totals directly.
	 */
	private void delcart2(int index) {
		Mylog.e("商品库存delcart2", "多规格" + index);
		GoodsBean bean1 = goodsBeans.get(index);	
		int count = search(bean1);
		if (count > 1) {
			count -= 1;
			cv.put("goodscount", count);
			cv.put("cxnum", bean1.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });
		} else {
			db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean1.getId()) });
		}
		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	/**
	 * Totals this shop's cart: each row adds pnum + goodscount units at its goodscost, e.g. a
	 * plain row at 12.5 with goodscount 2 and a spec row at 8 with pnum 1 give 3 items and 33.0;
	 * an empty cart also closes the cart list.
	 */
	private void searchCart() {
		cursor = db.rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
		float total = 0;
		int sumcart = 0;
		if (cursor.getCount() > 0) {			
			while (cursor.moveToNext()) {
				String cost = cursor.getString(cursor.getColumnIndex("goodscost"));
				int ind = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum"))) + Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
				int pn = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				int nu = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
				sumcart += ind;
				total += Float.valueOf(cost) * (nu + pn);
			}

		} else {

			ll_cart.setVisibility(View.GONE);
			hostCart().setVisibility(View.GONE);
			hostPager().setScanScroll(true);

		}
		// For a closed or resting shop the bar shows only the closed label, whatever the cart
		// holds.
		if ("0".equals(open) || "1".equals(open) || "4".equals(open)) {
			off.setVisibility(View.VISIBLE);
			order_total1.setVisibility(View.GONE);
			tv_num.setVisibility(View.GONE);
			tv_total.setVisibility(View.GONE);
			tv_ps.setVisibility(View.GONE);
			tvno.setVisibility(View.GONE);
			rl_shopbox.setVisibility(View.GONE);
			ll_pay.setVisibility(View.GONE);
		} else {
			off.setVisibility(View.GONE);
			ll_pay.setVisibility(View.VISIBLE);
			rl_shopbox.setVisibility(View.VISIBLE);
			if (sumcart > 0) {
				initColor();
				tv_num.setVisibility(View.VISIBLE);
				tv_total.setVisibility(View.VISIBLE);
				if (!pscost.equals("0") && !pscost.equals("")) {
					tv_ps.setVisibility(View.VISIBLE);
				}
				order_total1.setVisibility(View.VISIBLE);
				tvno.setVisibility(View.GONE);
				tv_num.setText(sumcart + "");
				// Rounded to two decimals, e.g. 33.3333 becomes 33.33.
				tv_total.setText(Math.round(total * 100) / 100.0f + "");
			} else {

				tv_num.setVisibility(View.GONE);
				tv_total.setText("0.0");
			}
		}
		ll_pay.setBackgroundColor(Color.parseColor(color));
		// Checkout opens once total reaches limitcost; otherwise the bar shows the amount missing,
		// rounded half up to one decimal, e.g. limitcost 40 and total 33.33 give 6.7.
		if (total >= Float.valueOf(limitcost) && sumcart > 0) {
			tv_pay.setText(context.getString(R.string.good_choice));
			ll_pay.setClickable(true);
		} else {
			ll_pay.setClickable(false);
			// tv_num is hidden when the cart is empty or the shop is closed, and then the full
			// minimum is shown instead of the difference.
			if (tv_num.getVisibility() == View.GONE) {
				tv_pay.setText(limitcost + myApp.getMoneyname() + context.getString(R.string.take_off));
				tv_total.setText("0.0");
			} else {
				BigDecimal bd = new BigDecimal(Float.valueOf(limitcost) - Math.round(total * 100) / 100.0f).setScale(1, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(context.getString(R.string.short1) + bd + myApp.getMoneyname());
			}
		}
		cursor.close();
	}

	/**
	 * Sums pnum over every spec row whose goodid2 equals the given goods id, giving all units of
	 * all specs of one goods for the promotion limit; returns 0 when none exist.
	 */
	public int getGuiGeCartNum(String goodsids) {
		int num = 0;
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?", new String[] { String.valueOf(goodsids) });
		while (cursor.moveToNext()) {
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("dddpnum---", ggnum);
			num = num + Integer.valueOf(ggnum);
		}
		Log.e("num", num + "");
		cursor.close();
		return num;
	}

	/**
	 * Returns the goodscount of the cart row for this goods id, 0 when there is none; with several
	 * matching rows the last one read wins.
	 */
	private int search(GoodsBean bean) {
		int goodscount = 0;
		// Closes the shared cursor left by an earlier query before reusing the field.
		cursor.close();
		cursor = db.rawQuery("select * from cart where goodsid=?", new String[] { String.valueOf(bean.getId()) });
		if (cursor.getCount() > 0) {			
			while (cursor.moveToNext()) {
				int ind = cursor.getColumnIndex("goodscount");				
				goodscount = Integer.valueOf(cursor.getString(ind));
			}
		}
		
		cursor.close();
		return goodscount;
	}

	// 多規格
	private void delcart_guige(GoodsBean bean1) {
		// Removes one unit of the spec row whose pid is the bean's ggid: pnum above 1 is
		// decremented, otherwise the row is deleted.
		Mylog.e("商品库存delcart_guige", "多规格" + bean1.getStock());
		int count = search_guige(bean1);

		
			if (count > 1) {
				count -= 1;
				cv.put("pnum", count);
				cv.put("cxnum", bean1.getCxnum());
				db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean1.getGgid()) });
			} else {
				db.delete("cart", "pid = ?", new String[] { String.valueOf(bean1.getGgid()) });
			}
			cv.clear();

		}

	private void addcart_guige(GoodsBean bean1) {
		// Promotion limit counts every spec of the goods through goodid2; the stock check is per
		// spec, e.g. stock 4 with pnum 4 shows the low-stock dialog.
		int guiallcount = getGuiGeCartNum(bean1.getGoodsid2());
		if (!"0".equals(bean1.getIs_cx()) && !bean1.getCxnum().equals("0") && guiallcount >= Integer.valueOf(bean1.getCxnum())) {
			String infomsg = bean1.getname() + context.getString(R.string.every_single_limit) + bean1.getCxnum() + context.getString(R.string.portion);
			showCustomDialog(infomsg);
		} else {
			int count = search_guige(bean1);
		
			if (count >= Integer.valueOf(bean1.getStock())) {
				showCustomDialog(bean1.getname() + context.getString(R.string.good_low_stocks));
			} else {

				Mylog.e("商品库存addcart_guige", "多规格" + bean1.getStock());
				// Only an existing row is incremented; a spec with no row in the cart is left
				// unchanged.
				if (count > 0) {					
					// 修改商品数量
					count += 1;
					cv.put("pnum", count);
					cv.put("cxnum", bean1.getCxnum());
					cv.put("stock", bean1.getStock());
					Log.e("-----------guigeid", bean1.getGgid());
					db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean1.getGgid()) });
				}
				cv.clear();
			}
		}

	}

	/**
	 * Returns the pnum of the cart row with the bean's ggid as pid, 0 when none exists; the last
	 * matching row wins.
	 */
	private int search_guige(GoodsBean bean) {
		int goodscount = 0;
		cursor = db.rawQuery("select * from cart where pid=?", new String[] { String.valueOf(bean.getGgid()) });
		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				Log.e("cursor======", cursor.toString());
				int ind = cursor.getColumnIndex("pnum");
				goodscount = Integer.valueOf(cursor.getString(ind));
			}

		}
		cursor.close();
		return goodscount;
	}

	// 获取第几条条目
	public View getViewByPosition(int pos, GridView listView) {
		// Finds the cell for a grid position, e.g. first visible 6 with 4 children covers 6 to 9,
		// so position 8 is child 2 and position 12 is built fresh by the adapter as a detached
		// view.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Flies a dot from start_location to the cart badge: the scale grows it from half to 1.5 times
	 * its size, X moves linearly and Y accelerates, giving a curved path over AnimationDuration.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "NewApi" })
	private void setAnim(final View v, int[] start_location) {
		Animation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(AnimationDuration);
		// 保持动画原来的效果。
		mScaleAnimation.setFillAfter(true);
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		tv_num.getLocationInWindow(end_location);
		// Offsets are relative to the start, e.g. start (600, 1200) and badge (80, 1700) give endX
		// -520 and endY 500.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		// 加速
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(mScaleAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(AnimationDuration);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dot is hidden when the set ends because the set does not keep its final
				// transform.
				v.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Adds a transparent full-screen LinearLayout to the window's decor view so the dot can move
	 * across the whole screen above the fragment.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view with margins equal to the window coordinates, which works because the layer
	 * fills the decor view from its top-left corner.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Re-reads the cart when the page becomes visible again, so changes made on detail or order
	 * pages show in the badge, the totals and the grid counts.
	 */
	@Override
	public void onStart() {
		searchCart();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	/**
	 * Grid adapter: counts and cells come from beans2, while the spec button reads goodsBeans11;
	 * every setData call passes beans2, so both name the same list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private class GoodsAdapter extends BaseAdapter {
		ArrayList<GoodsBean> goodsBeans11;
		DecimalFormat df = new DecimalFormat("0.00");

		public GoodsAdapter(ArrayList<GoodsBean> goodsBeans1) {
			goodsBeans11 = goodsBeans1;
		}

		public void setData(ArrayList<GoodsBean> goodsBeans11) {
			this.goodsBeans11 = goodsBeans11;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return beans2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beans2.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Builds a goods cell from beans2[arg0]: image, name, price, sales, promotion badge, cart
		 * count and the controls allowed by stock and shop state.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			MyHolder holder;
			if (arg1 == null) {
				holder = new MyHolder();
				arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.chain_shopgoods2, null);
				holder.im_goods = (ImageView) arg1.findViewById(R.id.im_goods);
				holder.tv_goodname = (TextView) arg1.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount = (TextView) arg1.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice = (TextView) arg1.findViewById(R.id.tv_goodprice);
				holder.fen = (TextView) arg1.findViewById(R.id.fen);
				holder.danwei = (TextView) arg1.findViewById(R.id.danwei);
				holder.chain_delgdbtn = (ImageView) arg1.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss = (TextView) arg1.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn = (ImageView) arg1.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option = (LinearLayout) arg1.findViewById(R.id.ll_choose_option);
				holder.bt_guige = (Button) arg1.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout = (TextView) arg1.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx = (TextView) arg1.findViewById(R.id.tv_cx);
				// 多规格
				popupView = LayoutInflater.from(activityContext).inflate(R.layout.popu_goods, null);
				SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
				preference.getString("color", "#ff6e6e");
				String colorname = preference.getString("colorName", "");
				if (colorname != null && colorname.length() > 0) {
					if (colorname.equals("_green")) {						
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
					} else if (colorname.equals("_yellow")) {						
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
					}

				} else {					
					holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
					holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
				}
			
				arg1.setTag(holder);
			} else {				
				holder = (MyHolder) arg1.getTag();
			}

			final GoodsBean bean1 = beans2.get(arg0);

			String checkurl = bean1.getimg();

			// Promotion badge: is_cx "1" with cxnum "0" shows the discount plus "no limit" unless
			// the discount is "0"; a non-zero cxnum shows the text built in case 2; anything else
			// hides it while keeping its space.
			if (bean1.getIs_cx().equals("1")) {
				if (bean1.getCxnum().equals("0")) {
					if (!bean1.getZhekou().equals("0")) {
						holder.tv_cx.setText(bean1.getZhekou() + context.getString(R.string.no_limit));
						holder.tv_cx.setVisibility(View.VISIBLE);
					} else {
						holder.tv_cx.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.tv_cx.setText(bean1.getCxmsg());
					holder.tv_cx.setVisibility(View.VISIBLE);
				}

			} else {
				holder.tv_cx.setVisibility(View.INVISIBLE);

			}

			// Hides a cell whose category ids differ from those of the first item in beans2, so a
			// list mixing categories shows only the first one's goods.
			if (beans2.size() > 0) {
				if (bean1.getParent_id().equals(beans2.get(0).getParent_id()) && bean1.getParent_id2().equals(beans2.get(0).getParent_id2())) {
					arg1.setVisibility(View.VISIBLE);
				} else {
					arg1.setVisibility(View.GONE);
				}
			} else {
				arg1.setVisibility(View.GONE);
			}

			if (checkurl != null && !checkurl.equals("1") && !checkurl.equals(holder.im_goods.getTag())) {
				ImageLoader.getInstance().displayImage(checkurl, holder.im_goods);
				holder.im_goods.setTag(checkurl);
			}
			holder.tv_goodname.setText(bean1.getname());
			holder.tv_goodprice.setText(df.format(bean1.getcost()));
			if (!"".equals(bean1.getAttr())) {
				holder.fen.setText("/" + bean1.getAttr());
			} else {
				holder.fen.setText("");
			}
			holder.tv_goodssellcount.setText(context.getString(R.string.sale) + bean1.getsellcount());

			// 购物车中该商品的数量
			final int ind = search(bean1);

			// Count 0 shows the price and a narrow add-only option area; a positive count shows
			// minus, count and plus at full width, matching what case 3 does for a single cell.
			holder.danwei.setText(myApp.getMoneysign());
			if (ind == 0) {
				holder.tv_goodscountss.setVisibility(View.GONE);
				holder.chain_delgdbtn.setVisibility(View.GONE);
				holder.tv_goodprice.setVisibility(View.VISIBLE);
				holder.danwei.setVisibility(View.VISIBLE);

				LayoutParams layoutParams = new LayoutParams(view.getLayoutParams());
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());

				layoutParams.width = width;
				holder.ll_choose_option.setLayoutParams(layoutParams);
				holder.fen.setVisibility(View.VISIBLE);

			} else {
				holder.fen.setVisibility(View.GONE);
				holder.tv_goodscountss.setVisibility(View.VISIBLE);
				holder.chain_delgdbtn.setVisibility(View.VISIBLE);
				holder.tv_goodprice.setVisibility(View.GONE);
				holder.danwei.setVisibility(View.GONE);
				holder.tv_goodscountss.setText(ind + "");
				LayoutParams layoutParams = new LayoutParams(view.getLayoutParams());
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				int width = LayoutParams.MATCH_PARENT;
				layoutParams.width = width;
				holder.ll_choose_option.setLayoutParams(layoutParams);
			}
			// Spec goods in stock show the choose-spec button, plain goods in stock show the
			// stepper, and goods with count 0 or below show the sold-out label instead.
			if (bean1.getHave_det().equals("1") && Integer.valueOf(bean1.getcounts()) > 0) {
				holder.bt_guige.setVisibility(View.VISIBLE);
			} else {
				holder.bt_guige.setVisibility(View.GONE);
			}

			if (!bean1.getHave_det().equals("1") && Integer.valueOf(bean1.getcounts()) >= 1) {
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			} else {
				holder.ll_choose_option.setVisibility(View.GONE);
			}
			if (Integer.valueOf(bean1.getcounts()) <= 0) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_choose_option.setVisibility(View.GONE);
			} else {
				holder.ll_chain_sellout.setVisibility(View.GONE);
				if (bean1.getHave_det().equals("1")) {
					holder.ll_choose_option.setVisibility(View.GONE);
				} else {
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}
			}

			// Shop state overrides stock: "4" shows the resting text, "0" and "1" the closed text,
			// and "5" hides the label and all buttons.
			if ("4".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.shop_rest_in));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}

			if ("0".equals(open) || "1".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(context.getString(R.string.shop_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if ("5".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);

			}

			// The position is stored as the button's tag because the cell view is reused, so the
			// listener reads the position it is currently showing.
			holder.chain_addgdbtn.setTag(arg0);
			holder.chain_addgdbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int index = (int) arg0.getTag();
				
						addcart(index);
					}											
			});

			holder.chain_delgdbtn.setTag(arg0);
			holder.chain_delgdbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int index = (int) arg0.getTag();
					
						delcart(index);					
				}
			});

			SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
			color = preference.getString("color", "#ff6e6e");
			holder.bt_guige.setTextColor(Color.parseColor(color));
		
			// The button's view id is set to the position and read back on click; the click
			// remembers the goods name for the popup title and its id for promotion counts, then
			// fetches its spec data.
			holder.bt_guige.setId(arg0);
			holder.bt_guige.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = Integer.valueOf(v.getId());
					GoodsBean goods = goodsBeans11.get(pos);
					namess = goods.getname();
					getShopSource(goods.getId());
					goodidcx = goods.getId();
					Log.e("namess", namess + "---  " + goodidcx);
				}
			});
			holder.im_goods.setTag(arg0);
			// Plain goods open DishesActivity2 and spec goods open DishesParticularActivity, both
			// with the shop's state and minimum so the detail page can check them.
			holder.im_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int postion = Integer.valueOf(arg0.getTag().toString());
					GoodsBean bean1 = beans2.get(postion);
					if (!bean1.getHave_det().equals("1")) {
						Intent intent = new Intent(context, DishesActivity2.class);
						intent.putExtra("goodsid", bean1.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", bean1.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, DishesParticularActivity.class);
						intent.putExtra("goodsid", bean1.getId());
						intent.putExtra("shopid", shopid);
						intent.putExtra("open", open);
						intent.putExtra("cxnum", bean1.getCxnum());
						intent.putExtra("limitcost", limitcost);
						startActivity(intent);
					}
				}
			});
			return arg1;
		}

		/**
		 * Fetches one goods' details on a worker thread, fills the shared spec state and sends
		 * case 18; errors and an empty msg go to cases 1 and 2 like the shop requests.
		 */
		protected void getShopSource(final String id) {
			
			final String goodsid = id;
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
					String str = HttpConn.getStr(url, myApp);
					System.out.println(url);
					try {
						JSONObject json = new JSONObject(str);
						if (json.getString("error").equals("true")) {
							msg.obj = json.getString("msg");
							msg.arg1 = 1;
							send(msg);
						} else if (json.isNull("msg")) {
							msg.arg1 = 2;
							send(msg);

						} else {
							JSONObject obj = json.getJSONObject("msg");
							JSONObject goods = obj.getJSONObject("goods");
							bbs = new GoodsBean();
							listimg = new ArrayList<Shopimg>();
							listimg.clear();
							JSONArray pr = goods.getJSONArray("img");
							for (int i = 0; i < pr.length(); i++) {
								Shopimg pb = new Shopimg();
								pb.setImg(pr.getJSONObject(i).getString("imgurl"));
								listimg.add(pb);
							}

							bbs.setname(goods.getString("name"));
							bbs.setpoint(goods.getString("point"));
							bbs.setShopid(goods.getString("shopid"));							
							bbs.settypeid(goods.getString("typeid"));
							bbs.setsellcount(goods.getString("sellcount"));
							bbs.setcounts(goods.getString("count"));
							bbs.setContent(goods.getString("descgoods"));
							bbs.setStock(goods.getString("count"));
						
							 float  bagcost  = Float.parseFloat(goods.getString("bagcost")) ;
							bbs.setbagcost(bagcost);
							float cost =Float.parseFloat(goods.getString("cost"));							
							bbs.setcost(cost);
							bbs.setHave_det(goods.getString("have_det"));
							listpro = new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray pro = goods.getJSONArray("product");
							for (int i = 0; i < pro.length(); i++) {
								ProductBean pb = new ProductBean();
								pb.setId(pro.getJSONObject(i).getString("id"));
								pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
								pb.setAttrids(pro.getJSONObject(i).getString("attrids"));
								pb.setStock(pro.getJSONObject(i).getString("stock"));
								pb.setCost(pro.getJSONObject(i).getString("cost"));
								pb.setCxnum(pro.getJSONObject(i).getString("cxnum"));
								pb.setTypeid(goods.getString("typeid"));
								// Products without oldcost or is_cx fall back to their own cost
								// and "0", so the popup hides the struck-through old price for
								// them.
								try {
									pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString("is_cx"));
								} catch (Exception e) {
									pb.setOldcost(pro.getJSONObject(i).getString("cost"));
									pb.setCx("0");

								}
								listpro.add(pb);
							}

							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							JSONArray com = obj.getJSONArray("comment");
							for (int i = 0; i < com.length(); i++) {
								Map<String, Object> mcom = new HashMap<String, Object>();
								mcom.put("username", com.getJSONObject(i).getString("username"));
								mcom.put("addtime", com.getJSONObject(i).getString("addtime"));
								mcom.put("point", com.getJSONObject(i).getString("point"));
								mcom.put("content", com.getJSONObject(i).getString("content"));
								if (!com.getJSONObject(i).getString("content").equals("")) {
									listcom.add(mcom);
								}
							}

							JSONArray jarray = goods.getJSONArray("product_attr");
							listattr = new ArrayList<Map<String, Object>>();
							listattr.clear();
							for (int i = 0; i < jarray.length(); i++) {
								Map<String, Object> attrname = new HashMap<String, Object>();
								attrname.put("name", jarray.getJSONObject(i).getString("name"));
								listattr.add(attrname);
							}

							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();
							// One attribute fills only listdet; two fill listdet and listdet2.
							// With one attribute listdet2 keeps its earlier list, which case 18
							// empties after use, so it is then empty rather than null.
							if (jarray.length() == 1) {
								JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
								}
							}
							if (jarray.length() == 2) {
								JSONArray det = jarray.getJSONObject(0).getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det.getJSONObject(j).getString("name"));
									listdet.add(detname);
								}
								JSONArray det2 = jarray.getJSONObject(1).getJSONArray("det");
								listdet2 = new ArrayList<Map<String, Object>>();
								listdet2.clear();
								for (int j = 0; j < det2.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det2.getJSONObject(j).getString("name"));
									listdet2.add(detname);
								}
							}
							msg.obj = str;
							msg.arg1 = 18;
							send(msg);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				@Override
				public synchronized void start() {
					super.start();

				}

			}.start();

		}

		/**
		 * Same price lookup as the fragment's own getShopPrice, with the one-row and two-row
		 * branches in the other order.
		 */
		private void getShopPrice() {
				
			for (int i = 0; i < attr1Labels.size(); i++) {
				if (attr1Labels.get(i).getTag().equals("1")) {
					String guigename = attr1Labels.get(i).getText().toString();
					if (attr2Labels == null || attr2Labels.size() == 0) {
						for (ProductBean e : listpro) {
							if (e.getAttrname().equals(guigename)) {
								ind = listpro.indexOf(e);
								price = e.getCost();
								tv_money.setText(myApp.getMoneysign() + listpro.get(ind).getCost());
								if (e.getCx().equals("1")) {
									old.setText(myApp.getMoneysign() + e.getOldcost());
									old.setVisibility(View.VISIBLE);
								} else {
									old.setVisibility(View.GONE);
								}
								pbid = e.getId();
							}
						}
					} else {
						for (int j = 0; j < attr2Labels.size(); j++) {
							if (attr2Labels.get(j).getTag().equals("1")) {
								String guigename2 = attr2Labels.get(j).getText().toString() + "," + guigename;
								guigename = guigename + "," + attr2Labels.get(j).getText().toString();
								for (ProductBean e : listpro) {
									if (e.getAttrname().equals(guigename) || e.getAttrname().equals(guigename2)) {
										ind = listpro.indexOf(e);
										price = e.getCost();
										tv_money.setText(myApp.getMoneysign() + listpro.get(ind).getCost());
										if (e.getCx().equals("1")) {
											old.setText(myApp.getMoneysign() + e.getOldcost());
											old.setVisibility(View.VISIBLE);
										} else {
											old.setVisibility(View.GONE);
										}
										pbid = e.getId();
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Holds the views of one grid cell so a reused cell skips the findViewById calls.
	 */
	public static class MyHolder {
		ImageView im_goods;
		TextView tv_goodname;
		TextView fen;
		TextView tv_goodprice;
		TextView danwei;
		TextView tv_goodscountss;
		ImageView chain_addgdbtn;
		TextView tv_goodssellcount;
		ImageView chain_delgdbtn;
		LinearLayout ll_choose_option;
		Button bt_guige;
		TextView ll_chain_sellout;
		TextView tv_cx;
	}

	// 根据选中的规格标签更新价格
	private void getShopPrice() {
		// Shows the price of the pair selected in the label rows, trying both orders, e.g. "M" and
		// "Red" match "M,Red" or "Red,M" and update ind, price, old price and pbid. guigename is
		// extended in place, which relies on at most one second-row label having tag "1".
		for (int i = 0; i < attr1Labels.size(); i++) {
			if (attr1Labels.get(i).getTag().equals("1")) {
				String guigename = attr1Labels.get(i).getText().toString();
				if (attr2Labels != null && attr2Labels.size() != 0) {
					for (int j = 0; j < attr2Labels.size(); j++) {
						if (attr2Labels.get(j).getTag().equals("1")) {
							String guigename2 = attr2Labels.get(j).getText().toString() + "," + guigename;
							guigename = guigename + "," + attr2Labels.get(j).getText().toString();
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename) || e.getAttrname().equals(guigename2)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									tv_money.setText(myApp.getMoneysign() + listpro.get(ind).getCost());
									if (e.getCx().equals("1")) {
										old.setText(myApp.getMoneysign() + e.getOldcost());
										old.setVisibility(View.VISIBLE);
									} else {
										old.setVisibility(View.GONE);
									}
									pbid = e.getId();
								}
							}
						}
					}
				} else {
					// With no second row the first value alone must equal the product's attrname.
					for (ProductBean e : listpro) {
						if (e.getAttrname().equals(guigename)) {
							ind = listpro.indexOf(e);
							price = e.getCost();
							tv_money.setText(myApp.getMoneysign() + listpro.get(ind).getCost());
							if (e.getCx().equals("1")) {
								old.setText(myApp.getMoneysign() + e.getOldcost());
								old.setVisibility(View.VISIBLE);
							} else {
								old.setVisibility(View.GONE);
							}
							pbid = e.getId();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns every first-row label to the unselected look and tag "0"; the caller then marks the
	 * clicked one.
	 */
	private void clera() {
		for (int i = 0; i < attr1Labels.size(); i++) {
			attr1Labels.get(i).setTag("0");
			attr1Labels.get(i).setBackgroundResource(R.drawable.lineguige01);
			attr1Labels.get(i).setTextColor(activityContext.getResources().getColor(R.color.a666));
			Log.i("lb.size()", "" + attr1Labels.size());
		}
	}

	/**
	 * Same reset for the second-row labels.
	 */
	private void clera2() {
		for (int i = 0; i < attr2Labels.size(); i++) {
			attr2Labels.get(i).setTag("0");
			attr2Labels.get(i).setBackgroundResource(R.drawable.lineguige01);
			attr2Labels.get(i).setTextColor(activityContext.getResources().getColor(R.color.a666));
		}
	}

	/**
	 * Shows the cart quantity of listpro[ind] in v and sets allcontroler. With flag true it
	 * previews one more unit after an add click, e.g. stock 5 and pnum 2 give "3", but a promotion
	 * whose cxnum is not above the goods' total across specs keeps "2".
	 */
	@SuppressWarnings("deprecation")
	public void search(int ind, TextView v, boolean flag) {

		ProductBean mygoods = listpro.get(ind);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
		int pnum = 0;
		Log.e("cursor.getCount()", cursor.getCount() + " ");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		String xiangou = mygoods.getCxnum();
		int cx = getGuiGeCartNum(goodidcx);

		if (flag) {
			String num = String.valueOf(pnum + 1);
			String kucun = mygoods.getStock();
			int kc = Integer.parseInt(kucun);
			Log.e("pnum", pnum + "");
			Log.e("kc", kc + "");

			// A spec already at its stock leaves the text and allcontroler unchanged.
			if (pnum >= kc) {
				return;
			}

			if (Integer.valueOf(xiangou) <= 0 || kc < 1 || pnum < 0 || kc <= pnum) {
				v.setText(num);
				allcontroler = false;
				return;
			}

			if (!"0".equals(mygoods.getCx())) {

				if (Integer.valueOf(xiangou) > cx && kc > pnum) {
					v.setText(num);
					Log.e("000", kc + "");
				} else {
					v.setText(pnum + "");
				}
			} else {
				v.setText(num);
			}

			allcontroler = false;

			// pnum is never below 0 here, so an add click always leaves allcontroler false and the
			// stepper showing.
			if (pnum >= 0) {
				allcontroler = false;
			} else {
				allcontroler = true;
			}

		} else {
			String num = String.valueOf(pnum);
			String kucun = mygoods.getStock();
		
			Log.e("allcontroler------", num + "  num1");
			// With flag false an empty spec switches the popup to the add button; a quantity above
			// stock shows it without the stepper; otherwise the stepper shows the quantity.
			if (pnum <= 0) {
				allcontroler = true;
				Log.e("allcontroler------", num + "  num2");
				Log.e("allcontroler------", allcontroler + "  allcontroler ----111");
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				return;
			}
			int kc = Integer.parseInt(kucun);
			if (kc < pnum) {
				v.setText(pnum + "");
				allcontroler = true;
				return;
			}
			v.setText(num);
			allcontroler = false;
			tv_Cart.setVisibility(View.GONE);
			goodsout.setVisibility(View.VISIBLE);
			addbtn.setVisibility(View.VISIBLE);
			delbtn.setVisibility(View.VISIBLE);
			if (pnum == 0) {
				allcontroler = true;
			} else {
				allcontroler = false;
			}
		}
		Log.e("allcontroler------", allcontroler + "  allcontroler ----222");

	}

	/**
	 * Returns whether the goods' total units across specs in the cart, counted through goodidcx,
	 * are below this spec's stock, e.g. 2 in the cart and stock 3 gives true.
	 */
	public boolean search3(int ind, TextView v, boolean flag) {

		ProductBean mygoods = listpro.get(ind);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
		Log.e("dddddddddddd", pid);
		int pnum = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
			cursor.close();
		}
		int cx = getGuiGeCartNum(goodidcx);
		String kucun = mygoods.getStock();
		int kc = Integer.parseInt(kucun);
		if (cx < kc) {
			return true;
		}

		return false;
	}

	/**
	 * Previews one unit less for listpro[ind] in v before case 43 removes it, e.g. pnum 1 shows
	 * "0" and sets allcontroler so the add button returns; pnum 0 leaves everything unchanged.
	 */
	public void search2(int ind, TextView v) {

		ProductBean mygoods = listpro.get(ind);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
		Log.e("dddddddddddd", pid);
		int pnum = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		String num = String.valueOf(pnum - 1);
		if (pnum != 0) {
			v.setText(num);
			if (num.equals("0")) {
				allcontroler = true;
			} else {
				allcontroler = false;
			}
		}

	}

	/**
	 * Adds one unit of listpro[position]: with no row for its pid it inserts one with pnum 1,
	 * goodscount "0", type "1" and goodid2 set to the goods id, else it raises pnum. The row name
	 * joins the goods name and the chosen values, e.g. "Tea M,Red", or "Tea M," with one
	 * attribute.
	 */
	public void addcarts(int position, String cxnum, GoodsBean gdinfo, int gdstock) {
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
		Mylog.e("fffffffffffff", pid);
		Mylog.e(shopid + "shangpin名称", mygoods.getTypeid());
		Mylog.e("shangpin名称", mygoods.getAttrname());
		int pnum = 0;
		boolean checkgd = true;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				checkgd = false;
				float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
				float f = (float) (Math.round(dajia * 100)) / 100;
			}
		} else {
			checkgd = true;
		}
		cursor.close();
		int newgoodcount = pnum + 1;
		String attr;
		if (attr2 != null) {
			attr = attr2;
		} else {
			attr = "";
		}
		if (checkgd) {
			db.execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, mygoods.getTypeid(), bbs.getname() + " " + attr1 + "," + attr, mygoods.getCost(), pid, newgoodcount, "0", "1", cxnum,
							gdinfo.getId(), gdstock });
			float dajia = Float.valueOf(mygoods.getCost());
			float f = (float) (Math.round(dajia * 100)) / 100;
		} else {
			cv.put("pnum", newgoodcount);
			cv.put("cxnum", cxnum);
			cv.put("stock", gdstock);
			db.update("cart", cv, "pid = ?", new String[] { String.valueOf(pid) });
			cv.clear();
		}
		searchCart();
	}

	/**
	 * Removes one unit of listpro[position]: pnum 1 deletes the row by pid, after which the update
	 * below finds no row with that pid; higher values are decremented.
	 */
	public void delcarts(int position, String cxnum, GoodsBean gdinfo) {
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
		Mylog.e("fffffffffffff", pid);
		Mylog.e(shopid + "shangpin名称", mygoods.getTypeid());
		Mylog.e("shangpin名称", mygoods.getAttrname());
		int pnum = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
				float f = (float) (Math.round(dajia * 100)) / 100;
			}
		}
		cursor.close();
		if (pnum == 1) {
			if (pid == null || "".equals("" + pid)) {
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(pid) });
				return;
			}
			db.delete("cart", "pid = ?", new String[] { String.valueOf(pid) });
		}
		int newgoodcount = pnum - 1;
		cv.put("pnum", newgoodcount);
		cv.put("cxnum", cxnum);
		db.update("cart", cv, "pid = ?", new String[] { String.valueOf(pid) });
		cv.clear();
		searchCart();
	}

	/**
	 * namess titles the spec popup and goodidcx is the goods id used to total all its specs for
	 * the promotion limit; both are set by the choose-spec button.
	 */
	private String namess;
	private String goodidcx;

	/**
	 * Shows a two-button message dialog in the fragment's context; both buttons and a touch
	 * outside close it.
	 */
	public void showCustomDialog(String str) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		final TextView title = (TextView) v.findViewById(R.id.title);
		final TextView cancel = (TextView) v.findViewById(R.id.cancel);
		final TextView sure = (TextView) v.findViewById(R.id.sure);
		title.setText(str);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Same dialog in the given context, used from the popup's listeners with activityContext.
	 */
	public void showCustomDialog(Context context, String str) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		final TextView title = (TextView) v.findViewById(R.id.title);
		final TextView cancel = (TextView) v.findViewById(R.id.cancel);
		final TextView sure = (TextView) v.findViewById(R.id.sure);
		final TextView content = (TextView) v.findViewById(R.id.content);
		title.setText(str);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Label views of the first and second attribute rows of the current popup, in server order.
	 */
	List<TextView> attr1Labels;
	List<TextView> attr2Labels;
	/**
	 * Old price in the popup, struck through in case 18 and shown only for promoted products.
	 */
	private TextView old;
	/**
	 * The popup's add-to-cart button, visible while allcontroler is true; case 18 binds it and
	 * search() toggles it.
	 */
	private TextView tv_Cart;
	/**
	 * Theme colour as text, parsed with Color.parseColor for the pay bar and the category strip; a
	 * value that is not a valid colour makes parseColor throw IllegalArgumentException.
	 */
	private String color;

	/**
	 * Sets the list height to the measured heights of positions 0 to 8 plus dividers for
	 * getCount() - 1 gaps, e.g. nine 60px items and a 1px divider over 12 items give 551; the
	 * adapter must be able to build all nine positions.
	 */
	public static void seth(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < 9; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Sizes a two-column grid to its content: one item per row is measured, e.g. 5 items measure
	 * positions 0, 2 and 4, and each row adds the vertical spacing; the params must be margin
	 * params for the 10px margins.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int col = 2;
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i += col) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing();
			}
			// 获取的listView的高度

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			// 设置listview的宽和高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Result code 1 from the login started by the pay button continues straight to the order page
	 * for this shop; the request code is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 1) {
			Intent intent1 = new Intent(context, CarOrderActivity.class);
			intent1.putExtra("shopid", shopid);
			intent1.putExtra("shopname", shopname);
			startActivity(intent1);

		}
	}

	/**
	 * Reloads the theme into the color and colorname fields and sets the cart box background to
	 * match; searchCart calls it whenever the cart has items.
	 */
	private void initColor() {

		SharedPreferences preference = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");

		if (colorname != null) {
			if (colorname.equals("_green")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			} else if (colorname.equals("_yellow")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			} else {

				rl_shopbox.setBackgroundResource(R.drawable.shopbox);
			}

		} else {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);

		}

	}

	/**
	 * Product attrids of the last pair chosen in the second label row.
	 */
	String pid;

	/**
	 * Clearing the static handler makes send() drop late worker replies, so they do not touch this
	 * fragment's views after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
	}
}
