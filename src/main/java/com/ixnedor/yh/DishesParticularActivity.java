/*
 * Shows one goods item of a shop, lets the user pick up to two levels of spec labels, and keeps a
 * per-shop cart in the local SQLite table cart. onCreate reads the intent extras, builds the views
 * and the static handler h, then starts two worker threads: getShopSource fills goods, listpro and
 * the label lists, and getPsCost fills postageCost; each posts a message whose arg1 tells h what
 * to draw, and code 18 builds the labels, image pager and prices. Label clicks set attr1, attr2,
 * selectedIndex and pbid, and rebind the plus and minus buttons, whose handlers call addcart and
 * delcart with the current selectedIndex. Those methods, and add and del for the cart popup,
 * change cart rows, step sumcart and sumcartcost, and notify the order fragments' static handlers
 * with arg1 120, while getAll rebuilds the totals from the table on each onStart.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.EvaluateBean;
import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.GoodsevaAdapter;
import data.PupCarAdapter2;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import util.ListViewForScrollView;
import util.SystemStatusManager;

public class DishesParticularActivity extends Activity {
	/**
	 * Application object cast in onCreate; supplies the activity list, currency sign and name,
	 * server base address, location and the app colour flag used throughout.
	 */
	MyApp app = null;
	/**
	 * Hex colour string from the colors preferences, default #ff6e6e, passed to Color.parseColor
	 * for the top bar, pay bar and total text; colorname picks drawable variants, where _green and
	 * _yellow have their own and every other value falls back to the red set.
	 */
	private String color;
	private String colorname;
	private Context context;
	private RelativeLayout imgDefinedHeightRlay;
	private LinearLayout closebtn;
	RelativeLayout search;
	private ListViewForScrollView lv_dishes_particular;
	private WebView wb_foodsparticular;
	private TextView tv_num, tv_total, tv_total1, tv_bag, tv_name, tv_eva,
			tv_count, tv_price, tv_sal, tvno;
	private TextView det_oldprice;
	private ImageView iv_add, iv_del, iv_car;
	private ViewPager viewPager;
	private List<ImageView> viewList;// 顶部图片集合
	LinearLayout llp;
	private List<View> dotViewsList;// 底部小点图片
	private TextView del, close;

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor = null;
	private ContentValues contentValues;

	/**
	 * Static, so each onCreate replaces it and the worker threads started by the latest instance
	 * post to that instance's handler. It is created on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	public static Handler h = null;// 通过handler，把线程中的东西传到Activity，然后显示出来
	public static int headheight = 0;

	private ArrayList<EvaluateBean> evaluateBeans;// 评论界面的集合

	private ListView list;

	private TextView tv_pay;
	private LinearLayout ll_cart;

	GoodsBean goods;

	String shopid;
	String goodsid;
	/**
	 * Per-order quantity limit from the intent, "0" when the extra is missing; addcart treats "0"
	 * as no limit and also writes it into each cart row's cxnum column.
	 */
	private String cxnum;
	private List<GoodsBean> tempgd;
	private List<GoodsBean> goodsls;

	/**
	 * listcom holds comments, listattr the spec group names, listdet and listdet2 the label values
	 * of the first and second group, and listpro the sellable products; getShopSource clears and
	 * refills them on a worker thread and message 18 reads them on the main thread.
	 */
	List<Map<String, Object>> listcom = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listattr = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listdet = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listdet2 = new ArrayList<Map<String, Object>>();
	List<ProductBean> listpro = new ArrayList<ProductBean>();
	/**
	 * Unit count and money total of this shop's cart rows. getAll recomputes both from the table;
	 * addcart, delcart, add and del instead step them by one unit and that row's unit cost,
	 * rounding the total to cents after each change.
	 */
	private int sumcart;
	private float sumcartcost;
	/**
	 * Index into listpro of the product the plus and minus buttons act on. The listeners read this
	 * field when tapped, so whichever label handler ran last decides the target.
	 */
	int selectedIndex = 0;
	private PupCarAdapter2 cartAdapter;
	/**
	 * limitcost is the minimum order amount as text, "0" when the intent has none, parsed with
	 * Float.valueOf each time the pay bar text is chosen; price is the selected product's cost
	 * text.
	 */
	private String limitcost, price;
	String pbid;
	/**
	 * Shop state from the intent, "1" when missing. Values "0", "1" and "4" hide the plus and
	 * minus buttons and block checkout; "4" shows the rest message, the other two the closed
	 * message.
	 */
	String open;
	private ImageView buyImg, iv;
	private LinearLayout ll_guige;
	int flag = 0;
	String pid;
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * Request code for the login screen; onActivityResult acts only on this code.
	 */
	private final int requestcode = 1230;
	/**
	 * Length in milliseconds of the fly-to-cart animation, used for both the scale animation and
	 * the combined set.
	 */
	private int AnimationDuration = 800;
	private String shopname = "";
	ImageLoader imageLoader;
	private int currentItem = 0;
	/**
	 * Formats prices with two decimals, so 12.5 shows as 12.50.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Delivery fee text, "0" until the getPsCost thread stores the server's pscost; message 19
	 * shows it only when it is neither "0" nor empty.
	 */
	String postageCost = "0";
	/**
	 * Texts of the selected first- and second-group labels. Products are matched by joining them
	 * with a comma in either order, and addcart stores them in the cart row name. attr2 stays null
	 * for goods with one group.
	 */
	String attr1;
	String attr2;
	/**
	 * Labels of the first and second group, tagged "1" when selected and "0" otherwise.
	 * childGuigeLabels stays null until the second group is built, and getShopPrice takes its
	 * single-group path while it is null.
	 */
	List<TextView> guigeLabels;
	List<TextView> childGuigeLabels;
	/**
	 * Image records for the top pager, created in getShopSource; a single entry with an empty URL
	 * means there are no images.
	 */
	List<Shopimg> listimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Log.e("商品详情:", getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		ArrayList<Activity> activityList = app.getActivity();
		context = this;
		Intent intent = getIntent();
		// Missing extras become "0", so the minimum order check and the purchase limit are both
		// off unless the caller supplies them.
		limitcost = intent.getStringExtra("limitcost") == null ? "0" : intent
				.getStringExtra("limitcost");
		Log.e("limitcost---", limitcost);
		cxnum = intent.getStringExtra("cxnum") == null ? "0" : intent
				.getStringExtra("cxnum");
		setTranslucentStatus();
		// Registered in the application's activity list here and removed again in onDestroy.
		activityList.add(this);
		helper = new DBOpenHelper(this);
		// Writable handle used for every insert, update and delete on cart; several reads go
		// through helper.getReadableDatabase() instead.
		db = helper.getWritableDatabase();
		contentValues = new ContentValues();
		tempgd = new ArrayList<GoodsBean>();
		goodsls = new ArrayList<GoodsBean>();
		listdet = new ArrayList<Map<String, Object>>();
		sumcart = 0;
		sumcartcost = 0;
		// initView must run before the visibility checks below, since it looks up iv_add and
		// iv_del, and it also calls initColor, which sets the color field the top bar needs.
		initData();
		initView();

		// Read before the worker threads start, since getShopSource puts goodsid in its request
		// URL.
		goodsid = intent.getStringExtra("goodsid");
		Log.e("goodsid", goodsid);
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		open = intent.getStringExtra("open") == null ? "1" : intent
				.getStringExtra("open");
		// Closed or resting shops lose the plus and minus buttons now; search and message 18
		// repeat this check because they change the buttons' visibility later.
		if (open.equals("0") || open.equals("1") || open.equals("4")) {
			iv_add.setVisibility(View.GONE);
			iv_del.setVisibility(View.GONE);
		} else {
			iv_add.setVisibility(View.VISIBLE);
		}
		Log.e("cxnum", cxnum);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.top);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// Receives results from the worker threads. msg.what and msg.arg1 are checked in two
		// separate switches, so one message can act in both.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// what 1 reveals the cart badge and the cart box.
				case 1:
					tv_num.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// arg1 codes: 1 shows the server's error text from obj, 2 an alert built from the
				// empty-cart strings, 18 draws the loaded goods, 15 hides the per-spec count, 19
				// shows postage, 33 and 34 add or remove one unit of the cart popup row whose
				// position is in obj.
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(DishesParticularActivity.this, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(DishesParticularActivity.this, getString(R.string.shop_cart_null), getString(R.string.please_select_good));
					break;
				case 18:
					// setData loads the server's food page into the upper WebView; the description
					// HTML from the JSON goes into a second WebView below.
					setData();
					GoodsevaAdapter ag = new GoodsevaAdapter(
							DishesParticularActivity.this, listcom);
					WebView tv_instro = (WebView) findViewById(R.id.tv_cont);// 商品介绍
					TextView cont = (TextView) findViewById(R.id.cont);// 商品介绍
					// The literal text "null" and an empty string both count as no description, so
					// the placeholder text view is shown instead of the WebView.
					if (goods.getContent().equals("null")
							|| goods.getContent().equals("")) {
						cont.setVisibility(View.VISIBLE);
					} else {
						tv_instro.getSettings().setDefaultTextEncodingName(
								"UTF-8");
						// A null base URL renders the HTML string directly as UTF-8 text/html.
						tv_instro.loadDataWithBaseURL(null,
								goods.getContent(), "text/html", "utf-8", null);
						tv_instro.setWebViewClient(new WebViewClient());
						cont.setVisibility(View.GONE);
					}
					TextView eva = (TextView) findViewById(R.id.eva);
					eva.setText(listcom.size()
							+ getString(R.string.count_evaluate));

					// sellcount must be an integer string; any other text throws
					// NumberFormatException here and stops the rest of the drawing.
					int c1 = Integer.valueOf(goods.getsellcount()).intValue();
					tv_sal.setText(getString(R.string.sold) + c1
							+ goods.getAttr());
					tv_name.setText(goods.getname());
					tv_eva.setText(listcom.size()
							+ getString(R.string.count_evaluate));
					lv_dishes_particular.setAdapter(ag);
					// Shows the cart count of the first product before any label is selected;
					// search does nothing when listpro is empty.
					search(0);
					// ImageLoader is configured here, before initImages calls displayImage further
					// down; disk cache file names are MD5 hashes of the URIs and queued loads run
					// newest first.
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context)
							.threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
																					// 加密
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(config);
					imageLoader = ImageLoader.getInstance();

					FlowLayout flowlay1 = (FlowLayout) findViewById(R.id.id_flowlayout);
					TextView tv_title = (TextView) findViewById(R.id.tv_title);
					// The first attribute group's name, when the server sent one, titles the first
					// label row.
					if (!listattr.isEmpty()) {
						tv_title.setText(listattr.get(0).get("name") + "");
					}
					guigeLabels = new ArrayList<TextView>();
					// allcontroll turns true once a first-group label with stock is preselected,
					// childcontroll once a matching second-group label is; if the needed one stays
					// false the goods is shown as sold out below.
					boolean allcontroll = false;
					boolean childcontroll = false;
					// No first-group values, so the first spec row is hidden; the loop below then
					// adds nothing.
					if ((listdet==null)||(listdet.size()==0)) {
						LinearLayout guige1layout = (LinearLayout) findViewById(R.id.guige1layout);
						guige1layout.setVisibility(View.GONE);
					}
					for (int j = 0; j < listdet.size(); j++) {

						// Inflated with flowlay1 as parent only to get layout params; false keeps
						// it detached until addView at the end of the loop.
						TextView b1 = (TextView) LayoutInflater.from(context)
								.inflate(R.layout.search_label_tv, flowlay1,
										false);
						// Tag "0" means unselected; clera, clera2 and getShopPrice read these
						// tags.
						b1.setTag("0");
						b1.setText(listdet.get(j).get("name") + "");
						b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						b1.setBackgroundResource(R.drawable.lineguige01);
						b1.setTextColor(context.getResources().getColor(
								R.color.a666));
						b1.setPadding(dip(context, 5), dip(context, 5),
								dip(context, 5), dip(context, 5));
						// Preselects the first label, in server order, that has a product with
						// stock above zero. With labels Small and Large, where Small's only
						// product has stock 0 and Large's has 3, Large is selected and its cost
						// shown.
						if (allcontroll == false) {
							for (ProductBean e : listpro) {
								if (allcontroll == false) {
									String checkattr1 = b1.getText().toString();
									// Product names join spec values with commas, such as
									// "Large,Hot". A first-level label therefore matches one
									// whole part, so "Large" finds "Large,Hot" but not "XLarge".
									if (Arrays.asList(e.getAttrname().split(",")).contains(checkattr1)) {

										int checkstock = Integer.valueOf(e
												.getStock());
										if (checkstock > 0) {

											Log.e("attr1",
													"____________"
															+ checkattr1
															+ "_____________"
															+ e.getAttrname()
															+ "=========="
															+ e.getStock());
											allcontroll = true;
											b1.setTag("1");

											// colorname picks the selected-label drawable: _green
											// and _yellow have their own, every other value
											// including null uses the red one. The same choice
											// repeats for each selection below.
											if (colorname != null) {
												if (colorname.equals("_green")) {
													b1.setBackgroundResource(R.drawable.lineguige02_green);
												} else if (colorname
														.equals("_yellow")) {
													b1.setBackgroundResource(R.drawable.lineguige02_yellow);
												} else if (colorname
														.equals("_red")) {
													b1.setBackgroundResource(R.drawable.lineguige02);
												} else {
													b1.setBackgroundResource(R.drawable.lineguige02);
												}
											} else {
												b1.setBackgroundResource(R.drawable.lineguige02);
											}
											b1.setTextColor(context
													.getResources().getColor(
															R.color.white));
											attr1 = b1.getText().toString();
											Log.e("attr1",
													"____________" + attr1);
											// The product found becomes the target of the plus and
											// minus buttons, and its cost and id become price and
											// pbid.
											selectedIndex = listpro.indexOf(e);
											price = e.getCost();
											tv_price.setText(app.getMoneysign()
													+ priceFormat.format(Double
															.parseDouble(price))
													+ "/" + goods.getAttr());
											pbid = e.getId();

											// Old price rules: for promotion goods with no
											// quantity limit, the product's old cost shows unless
											// zhekou is "0"; with a limit, the goods-level old
											// cost shows; goods not on promotion hide it. The same
											// rules run again at the end of message 18 and decide
											// what stays on screen.
											if (goods.getIs_cx().equals("1")) {
												if (goods.getCxnum().equals(
														"0")) {
													if (goods.getZhekou()
															.equals("0")) {
														det_oldprice
																.setVisibility(View.INVISIBLE);
													} else {

														det_oldprice
																.setVisibility(View.VISIBLE);
														det_oldprice
																.setText(app.getMoneysign()
																		+ priceFormat.format(Double
																				.parseDouble(e
																						.getOldcost())));

													}
												} else {
													det_oldprice.setText(app
															.getMoneysign()
															+ priceFormat
																	.format(Double
																			.parseDouble(goods
																					.getoldcost())));
													det_oldprice
															.setVisibility(View.VISIBLE);
												}
											} else {
												det_oldprice
														.setVisibility(View.INVISIBLE);
											}
											// childGuigeLabels is still null at this point, as the
											// second group is built after this loop, so
											// getShopPrice uses its single-group match.
											getShopPrice();
											search(selectedIndex);
											// Each preselection or label click replaces the plus
											// and minus listeners. They use selectedIndex as it is
											// when tapped, then initColor reapplies the theme and
											// the cart totals are shown.
											iv_add.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													addcart(selectedIndex);
													initColor();
													tv_total
															.setVisibility(View.VISIBLE);
													if (postageCost.equals("0")
															|| postageCost
																	.equals("")) {
														tv_bag
																.setVisibility(View.VISIBLE);
													}
													tv_total1
															.setVisibility(View.VISIBLE);
													tv_num
															.setVisibility(View.VISIBLE);
													tvno.setVisibility(View.GONE);
												}
											});

											// The minus handler re-derives selectedIndex through
											// getShopPrice before delcart, and getAll then
											// recomputes the totals from the table.
											iv_del
													.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															attr1 = b1
																	.getText()
																	.toString();
															getShopPrice();
															delcart(selectedIndex);
															getAll();
														}
													});
										}
									}
								}
							}
						}
						// Added to guigeLabels before any click can happen, so clera resets every
						// first-group label.
						guigeLabels.add(b1);
						// On click the stock check runs first; a label with no stocked product
						// shows the sold-out dialog and returns, leaving the previous selection
						// and buttons unchanged.
						b1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Log.e("----", "----");
								// listdet2 is created with the field and only ever cleared, so
								// this block runs for one-group goods too. There attr2 is null and
								// only the bare label comparison can match.
								if (listdet2 != null) {
									String checkattr2 = b1.getText()
											.toString();
									// checkstock keeps the stock of the last matching product, and
									// 0 when none matches, which counts as sold out.
									int checkstock=0;
									for (ProductBean e8 : listpro) {
										if (e8.getAttrname().equals(
												attr2 + "," + checkattr2)
												|| e8
														.getAttrname()
														.equals(
																checkattr2
																		+ ","
																		+ attr2)
												|| e8.getAttrname().equals(
														checkattr2)) {
											checkstock=Integer.valueOf(e8.getStock());
											listpro.indexOf(e8);
										}
									}
									if(checkstock<1){
										showCustomDialog(getString(R.string.good_already_sold));
										return;
									}
								}

								flag = 1;
								// clera resets every first-group label before this one is tagged
								// "1", so at most one stays selected.
								clera();
								b1.setTag("1");
								if (colorname != null) {
									if (colorname.equals("_green")) {
										b1.setBackgroundResource(R.drawable.lineguige02_green);
									} else if (colorname.equals("_yellow")) {
										b1.setBackgroundResource(R.drawable.lineguige02_yellow);
									} else if (colorname.equals("_red")) {
										b1.setBackgroundResource(R.drawable.lineguige02);
									} else {
										b1.setBackgroundResource(R.drawable.lineguige02);
									}
								} else {
									b1.setBackgroundResource(R.drawable.lineguige02);
								}
								b1.setTextColor(context.getResources().getColor(
										R.color.white));

								// App colour "1" overrides the theme with the blue drawable and
								// green text.
								if (app.getAppcolor().equals("1")) {
									b1.setBackgroundResource(R.drawable.blueline10);
									b1.setTextColor(Color.GREEN);
									b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								}

								attr1 = b1.getText().toString();
								// Looks for the product named by both groups in either order, such
								// as "Large,Hot" or "Hot,Large", and updates price and pbid from
								// it.
								if (listdet2 != null) {
									for (ProductBean e8 : listpro) {
										if (e8.getAttrname().equals(
												attr1 + "," + attr2)
												|| e8.getAttrname().equals(
														attr2 + "," + attr1)) {
											selectedIndex = listpro
													.indexOf(e8);
											price = e8.getCost();
											pbid = e8.getId();
											tv_price.setText(app.getMoneysign()
													+ priceFormat.format(Double
															.parseDouble(price))
													+ "/" + goods.getAttr());
											// The old price is concatenated unformatted, so 12.5
											// shows as 12.5 rather than 12.50.
											det_oldprice.setText(app
													.getMoneysign()
													+ Double.parseDouble(e8
															.getOldcost()));
										}
									}
								} else {
									for (ProductBean e8 : listpro) {
										if (Arrays.asList(e8.getAttrname().split(",")).contains(attr1)) {
											selectedIndex = listpro
													.indexOf(e8);
											price = e8.getCost();
											pbid = e8.getId();

											tv_price.setText(app.getMoneysign()
													+ priceFormat.format(Double
															.parseDouble(price))
													+ "/" + goods.getAttr());
											det_oldprice.setText(app
													.getMoneysign()
													+ Double.parseDouble(e8
															.getOldcost()));
										}
									}
								}
								// For one-group goods the loop above finds nothing because attr2
								// is null; getShopPrice then sets price, selectedIndex and pbid
								// from the tagged label.
								getShopPrice();
								search(selectedIndex);

								iv_add.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										addcart(selectedIndex);
										initColor();
										tv_total.setVisibility(View.VISIBLE);
										if (postageCost.equals("0")
												|| postageCost.equals("")) {
											tv_bag.setVisibility(View.VISIBLE);
										}
										tv_total1.setVisibility(View.VISIBLE);
										tv_num.setVisibility(View.VISIBLE);
										tvno.setVisibility(View.GONE);
									}
								});

								iv_del.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {

										getShopPrice();
										delcart(selectedIndex);
										getAll();
									}
								});
							}
						});

						flowlay1.addView(b1);
					}
					// The second group exists only when the server sent exactly two attribute
					// groups, and then listattr has two names.
					FlowLayout flowlay2 = (FlowLayout) findViewById(R.id.id_flowlayout2);
					if (listdet2.size() != 0) {
						childGuigeLabels = new ArrayList<TextView>();
						TextView tv_title2 = (TextView) findViewById(R.id.tv_title2);
						tv_title2.setText(listattr.get(1).get("name") + "");
						for (int j = 0; j < listdet2.size(); j++) {
							TextView b1 = (TextView) LayoutInflater.from(
									context).inflate(R.layout.search_label_tv,
									flowlay2, false);
							b1.setTag("0");
							b1.setText(listdet2.get(j).get("name") + "");
							b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							b1.setTextColor(context.getResources().getColor(
									R.color.a666));
							b1.setBackgroundResource(R.drawable.lineguige01);
							b1.setPadding(dip(context, 5), dip(context, 5),
									dip(context, 5), dip(context, 5));

							// A second-group label is preselected only after a first-group one
							// was, and only the first, in server order, whose combination with
							// attr1 has stock.
							if (allcontroll == true
									&& childcontroll == false) {
								for (ProductBean e : listpro) {
									if (childcontroll == false) {
										String checkattr2 = ""
												+ listdet2.get(j).get("name");
										if (e.getAttrname().equals(
												attr1 + "," + checkattr2)
												|| e
														.getAttrname()
														.equals(
																checkattr2
																		+ ","
																		+ attr1)) {
											int checkstock = Integer.valueOf(e
													.getStock());
											if (checkstock > 0) {
												childcontroll=true;
												b1.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														b1
																.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														b1
																.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														b1
																.setBackgroundResource(R.drawable.lineguige02);
													} else {
														b1
																.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													b1
															.setBackgroundResource(R.drawable.lineguige02);
												}
												b1
														.setTextColor(context
																.getResources()
																.getColor(
																		R.color.white));
												if (app.getAppcolor().equals(
														"1")) {
													b1
															.setBackgroundResource(R.drawable.blueline10);
													b1.setTextColor(Color.GREEN);
												}
												// Shows the combination's price; b1 joins
												// childGuigeLabels only after this block, so the
												// getShopPrice call below does not see it and
												// selectedIndex keeps the first-group result.
												tv_price.setText(app
														.getMoneysign()
														+ priceFormat.format(Double.parseDouble(e.getCost()))
														+ "/"
														+ goods
																.getAttr());
												det_oldprice.setText(app
														.getMoneysign()
														+ Double.parseDouble(e
																.getOldcost()));
												getShopPrice();
												// attr2 is set after getShopPrice, so later
												// combination lookups use this label.
												attr2 = "" + listdet2.get(j).get("name");
												search(selectedIndex);
												iv_add
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View arg0) {
																Log
																		.e(
																				"iv_addind",
																				""
																						+ selectedIndex);
																addcart(selectedIndex);
																initColor();
																tv_total
																		.setVisibility(View.VISIBLE);
																if (postageCost
																		.equals("0")
																		|| postageCost
																				.equals("")) {
																	tv_bag
																			.setVisibility(View.VISIBLE);
																}
																tv_total1
																		.setVisibility(View.VISIBLE);
																tv_num
																		.setVisibility(View.VISIBLE);
																tvno
																		.setVisibility(View.GONE);
															}
														});
												iv_del
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View arg0) {
																attr1 = b1
																		.getText()
																		.toString();
																getShopPrice();
																delcart(selectedIndex);
																getAll();
															}
														});
											}
										}
									}
								}
							}

							childGuigeLabels.add(b1);
							// On click, checkfind stays true when no product combines attr1 with
							// this label; both that case and a stock below 1 show the sold-out
							// dialog and keep the current selection.
							b1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String checkattr2 = b1.getText()
											.toString();
									boolean checkfind=true;
									int checkstock=0;
									for (ProductBean e : listpro) {
										if (e.getAttrname().equals(
												attr1 + "," + checkattr2)
												|| e
														.getAttrname()
														.equals(
																checkattr2
																		+ ","
																		+ attr1)) {
											checkfind=false;
											checkstock=Integer.valueOf(e.getStock());
											listpro.indexOf(e);
										}
									}
									if(checkfind){
										showCustomDialog(getString(R.string.good_already_sold));
									}
									else if(checkstock<1){
										showCustomDialog(getString(R.string.good_already_sold));
									}else{
										flag = 1;
										// clera2 clears the second group so only this label is
										// tagged "1".
										clera2();
										b1.setTag("1");
										if (colorname != null) {
											if (colorname.equals("_green")) {
												b1.setBackgroundResource(R.drawable.lineguige02_green);
											} else if (colorname.equals("_yellow")) {
												b1.setBackgroundResource(R.drawable.lineguige02_yellow);
											} else if (colorname.equals("_red")) {
												b1.setBackgroundResource(R.drawable.lineguige02);
											} else {
												b1.setBackgroundResource(R.drawable.lineguige02);
											}
										} else {
											b1.setBackgroundResource(R.drawable.lineguige02);
										}
										b1.setTextColor(context.getResources().getColor(
												R.color.white));
										if (app.getAppcolor().equals("1")) {
											b1.setBackgroundResource(R.drawable.blueline10);
											b1.setTextColor(Color.GREEN);
											b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
										}
										attr2 = b1.getText().toString();
										// Updates selectedIndex, price text and old price from the
										// product named attr1,attr2 in either order, then search
										// shows that product's cart count.
										for (ProductBean e : listpro) {
											if (e.getAttrname().equals(
													attr1 + "," + attr2)
													|| e
															.getAttrname()
															.equals(
																	attr2
																			+ ","
																			+ attr1)) {
												pid = e.getAttrids();
												selectedIndex = listpro
														.indexOf(e);
												tv_price.setText(app.getMoneysign()
														+ priceFormat.format(Double
														.parseDouble(e.getCost()))
														+ "/" + goods.getAttr());
												det_oldprice.setText(app
														.getMoneysign()
														+ Double.parseDouble(e
																.getOldcost()));
												search(selectedIndex);
											}
										}
										getShopPrice();
										iv_add.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												addcart(selectedIndex);
												initColor();
												tv_total.setVisibility(View.VISIBLE);
												if (postageCost.equals("0")
														|| postageCost
																.equals("")) {
													tv_bag.setVisibility(View.VISIBLE);
												}
												tv_total1.setVisibility(View.VISIBLE);
												tv_num.setVisibility(View.VISIBLE);
												tvno.setVisibility(View.GONE);
											}
										});

										iv_del.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												attr2 = b1.getText().toString();
												getShopPrice();
												delcart(selectedIndex);
												getAll();
											}
										});

									}
								}
							});
							flowlay2.addView(b1);
						}
						// No stocked combination for the preselected first-group label, so the
						// goods is treated as sold out below.
						if(!childcontroll){
							allcontroll=false;
						}
					} else {
						LinearLayout guige2layout = (LinearLayout) findViewById(R.id.guige2layout);
						guige2layout.setVisibility(View.GONE);
					}

					// Sold out: no first-group label was left selected, so adding is disabled, the
					// goods-level cost is shown unformatted and the sell-out notice appears. Goods
					// with no spec values skip this.
					if (listdet.size() > 0&&!allcontroll) {
						iv_add.setVisibility(View.GONE);
						iv_del.setVisibility(View.GONE);
					
						tv_price.setText(app.getMoneysign() + goods.getCost()
								+ "/" + goods.getAttr());

						if (goods.getIs_cx().equals("1")) {
							if (goods.getCxnum().equals("0")) {
								if (goods.getZhekou().equals("0")) {
									det_oldprice
											.setVisibility(View.INVISIBLE);
								} else {

									det_oldprice
											.setVisibility(View.VISIBLE);
									det_oldprice
											.setText(app.getMoneysign()
													+ priceFormat
															.format(Double
																	.parseDouble(goods
																			.getoldcost())));

								}
							} else {
								det_oldprice.setText(app
										.getMoneysign()
										+ priceFormat.format(Double
												.parseDouble(goods
														.getoldcost())));
								det_oldprice
										.setVisibility(View.VISIBLE);
							}
						} else {
							det_oldprice
									.setVisibility(View.INVISIBLE);
						}
						TextView sell_out = (TextView) findViewById(R.id.sell_out);
						sell_out.setVisibility(View.VISIBLE);
					}
					// Closed or resting shop: the buttons are hidden again after the label setup
					// and the pay bar shows why.
					if (open.equals("0") || open.equals("1")
							|| open.equals("4")) {

						iv_add.setVisibility(View.GONE);
						iv_del.setVisibility(View.GONE);
						llp.setBackgroundColor(Color.parseColor(color));

						if (open.equals("0")) {
									tv_pay
											.setText(getString(R.string.shop_closed));

						}
						if (open.equals("1")) {
									tv_pay
											.setText(getString(R.string.shop_closed));

						}
						if (open.equals("4")) {
							tv_pay.setText(getString(R.string.shop_rest));

						}
					}
					
					
					// Hides the picture area only for exactly one image with an empty URL;
					// otherwise one page per image is built and the pager starts at currentItem.
					if((listimg.size()==1)&&(listimg.get(0).getImg().equals(""))){
						imgDefinedHeightRlay.setVisibility(View.GONE);
					}else{
						imgDefinedHeightRlay.setVisibility(View.VISIBLE);
						initImages(listimg);
						initAdapter();
						viewPager.setCurrentItem(currentItem);
						}
					// Runs last, so its visibility and text for the old price are the ones that
					// remain after loading.
					if (goods.getIs_cx().equals("1")) {
						if (goods.getCxnum().equals("0")) {
							if (goods.getZhekou().equals("0")) {
								det_oldprice
										.setVisibility(View.INVISIBLE);
							} else {

								det_oldprice.setVisibility(View.VISIBLE);
								det_oldprice.setText(app.getMoneysign()
										+ priceFormat.format(Double
												.parseDouble(goods.getoldcost())));
							}
						} else {
							det_oldprice.setText(app.getMoneysign()
									+ priceFormat.format(Double
											.parseDouble(goods.getoldcost())));
							det_oldprice.setVisibility(View.VISIBLE);
						}
					} else {
						det_oldprice.setVisibility(View.INVISIBLE);
					}
					break;
				case 15:
					// Hides the per-spec count and the minus button.
					tv_count.setVisibility(View.GONE);
					iv_del.setVisibility(View.GONE);
					break;
				case 19:
					// Shows the fee with the currency name when postage is set; a zero or empty
					// fee hides the line.
					if (!postageCost.equals("0") && !postageCost.equals("")) {
						tv_bag.setText(getString(R.string.ps_cost_kong)
								+ postageCost + app.getMoneyname());
						tv_bag.setVisibility(View.VISIBLE);
					}else{
						tv_bag.setVisibility(View.GONE);	
					}
					break;
				case 33:
					// obj holds the popup row's position as text; add resolves it against
					// getAllGoodsBeanList.
					int nowshowid3 = Integer.parseInt(msg.obj.toString());
					add(nowshowid3);
					break;

				case 34:
					int nowshowid4 = Integer.parseInt(msg.obj.toString());
					del(nowshowid4);
					break;
				default:
					break;
				}
			}
		};
		// Both threads start after h exists, since they post to it; they run in parallel, so
		// messages 18 and 19 may arrive in either order.
		getShopSource();
		getPsCost();
		for (int i = 0; i < 20; i++) {
			EvaluateBean evaluateBean = new EvaluateBean();
			evaluateBeans.add(evaluateBean);
		}
		// The pay bar: closed or resting shops only get a toast. Otherwise an empty cart shows a
		// prompt, a missing uid in userInfo opens login with requestcode, and a logged-in user
		// goes to CarOrderActivity for this shop while this screen finishes.
		llp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (open.equals("0")) {
					Toast.makeText(context,
							getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				} else if (open.equals("1")) {
					Toast.makeText(context,
							getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				} else if (open.equals("4")) {
					Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (sumcart > 0) {
						SharedPreferences userinfo = context
								.getSharedPreferences("userInfo",
										Context.MODE_PRIVATE);
						String uid = userinfo.getString("uid", "");
						if (uid.equals("")) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivityForResult(intent, requestcode);
						} else {
							Intent intent = new Intent();
							intent.putExtra("shopid", shopid);
							intent.putExtra("shopname", shopname);
							intent.setClass(DishesParticularActivity.this,
									CarOrderActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						Util
								.alertdialog(
										DishesParticularActivity.this,
										getString(R.string.shop_cart_null),
										getString(R.string.please_select_good));
					}
				}
			}
		});
		setoncliclistner();

		// 购物车
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getAllGoodsBeanList().size() > 0) {
					if (open.equals("0")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,
										getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					} else if (open.equals("1")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,
										getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
					} else if (open.equals("4")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,
										getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					} else {
					cartAdapter = new PupCarAdapter2(
							DishesParticularActivity.this, getAllGoodsBeanList());
					list.setAdapter(cartAdapter);
					ll_cart.setVisibility(View.VISIBLE);
					tv_num.setVisibility(View.VISIBLE);
					search.setVisibility(View.VISIBLE);
					tv_total.setVisibility(View.VISIBLE);
					// Clear: deletes every cart row of this shop, sends arg1 25 to FramentOrder,
					// zeroes the counters and badge, and hides the popup.
					del.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							db.delete("cart", "shopid = ?",
									new String[] { String.valueOf(shopid) });
							Message msg = new Message();
							msg.arg1 = 25;
							if (FramentOrder.h != null) {
								FramentOrder.h.sendMessage(msg);
							}
							tv_num.setText("0");
							tv_count.setText("0");
							tv_total.setText("0");
							sumcart = 0;
							sumcartcost = 0;
							iv_del.setVisibility(View.GONE);
							tv_count.setVisibility(View.GONE);
							tv_num.setVisibility(View.GONE);
							// tv_num was just set to "0", so the first branch cannot match and the
							// pay bar shows the minimum amount; limitcost "20" gives 20 followed
							// by the currency name and the take-off text.
							if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
								// 商品加到符合配送标准
								llp.setBackgroundColor(Color.parseColor(color));
								tv_pay.setText(getString(R.string.good_choice));
							} else if (tv_num.getText().equals("0")) {

								tv_pay
										.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
							} else {
								// 还差多少元才满足起送标准
								double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
								DecimalFormat df = new DecimalFormat("###.00");
								tv_pay.setText(getString(R.string.short1)
										+ df.format(bd1) + app.getMoneyname());
							}
							ll_cart.setVisibility(View.GONE);
						}
					});
					close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ll_cart.setVisibility(View.GONE);
						}
					});
				  }
			 }
			}
		});
	}

	/**
	 * Flies the dot view from start_location toward the cart: it is added to a new full-window
	 * overlay, scaled from half to one and a half size, and moved sideways and down at once. When
	 * the set ends the dot is hidden and getAll refreshes the totals.
	 */
	private void setAnim(final View v, int[] start_location) {
		ScaleAnimation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f,
				1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);

		int[] end_location = new int[2];// 存储文本框位置
		tv_num.getLocationInWindow(end_location);

		// The dot starts with its left margin at start_location[0], so moving by 80 minus that x
		// lands it at window x 80; from x 600 the shift is -520. The vertical shift is the badge's
		// y minus the start y.
		int endX = 0 - start_location[0] + 80;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0.0f,
				endX, 0.0f, 0.0f);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0.0f,
				0.0f, 0.0f, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// false keeps each child's own interpolator: linear sideways and accelerating downwards,
		// which curves the path.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(mScaleAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(AnimationDuration);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				getAll();
			}
		});
	}

	/**
	 * Adds a transparent, full-size LinearLayout to the window's decor view and returns it as the
	 * layer the dot moves on.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at location by turning the window coordinates into left and top margins
	 * inside the overlay LinearLayout.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onStart() {
		// Rebuilds the cart totals whenever the screen becomes visible, such as after returning
		// from login.
		getAll();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		app.getActivity().remove(this);
		super.onDestroy();
	}

	/**
	 * Untags and restyles every first-group label as unselected.
	 */
	private void clera() {
		for (int i = 0; i < guigeLabels.size(); i++) {
			guigeLabels.get(i).setTag("0");
			guigeLabels.get(i).setBackgroundResource(R.drawable.lineguige01);
			guigeLabels.get(i).setTextColor(
					context.getResources().getColor(R.color.a666));
			Log.i("lb.size()", "" + guigeLabels.size());
		}
	}

	private void click() {
		for (int i = 0; i < guigeLabels.size(); i++) {
			guigeLabels.get(i).setClickable(false);
		}
	}

	/**
	 * Same reset for the second-group labels.
	 */
	private void clera2() {
		for (int i = 0; i < childGuigeLabels.size(); i++) {
			childGuigeLabels.get(i).setTag("0");
			childGuigeLabels.get(i).setBackgroundResource(
					R.drawable.lineguige01);
			childGuigeLabels.get(i).setTextColor(
					context.getResources().getColor(R.color.a666));
		}
	}

	/**
	 * Re-derives price, selectedIndex and pbid from whichever labels are tagged "1". With one
	 * group, childGuigeLabels is null and the last product whose name has the label as a whole
	 * comma-separated part wins.
	 * With two groups, the key is "parent,child" and must match exactly in that order.
	 */
	private void getShopPrice() {
		for (int i = 0; i < guigeLabels.size(); i++) {
			// Only a first-group label tagged "1" drives the lookup; with none tagged nothing
			// changes.
			if (guigeLabels.get(i).getTag().equals("1")) {
				String guigename = guigeLabels.get(i).getText().toString();
				if (childGuigeLabels == null) {
					for (ProductBean e : listpro) {
						if (Arrays.asList(e.getAttrname().split(",")).contains(guigename)) {
							Log.e("name", e.getAttrname() + guigename);
							selectedIndex = listpro.indexOf(e);
							price = e.getCost();
							tv_price.setText(app.getMoneysign()
									+ priceFormat.format(Double
											.parseDouble(price)) + "/"
									+ goods.getAttr());
							// Old cost is shown as raw text, without priceFormat.
							det_oldprice
									.setText(app.getMoneysign() + e.getOldcost());
							pbid = e.getId();
						}
					}
				} else {
					for (int j = 0; j < childGuigeLabels.size(); j++) {
						if (childGuigeLabels.get(j).getTag().equals("1")) {
							// clera2 and the single preselection keep at most one child tagged, so
							// the key becomes one pair such as "Large,Hot".
							guigename = guigename + ","
									+ childGuigeLabels.get(j).getText();
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename)) {
									Log.e("name", e.getAttrname() + guigename);
									selectedIndex = listpro.indexOf(e);
									Log.e("name", selectedIndex + "");
									price = e.getCost();
									tv_price.setText(app.getMoneysign()
											+ priceFormat.format(Double
													.parseDouble(price)) + "/"
											+ goods.getAttr());
									det_oldprice.setText(app.getMoneysign()
											+ e.getOldcost());
									pbid = e.getId();
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the server's foodshow page for goodsid into the WebView with JavaScript, file access
	 * and zoom controls on; the plain WebViewClient keeps link loads inside the view.
	 */
	private void setData() {

		WebSettings webSettings = wb_foodsparticular.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		String url = app.getWebConfig()
				+ "/index.php?ctrl=app&action=foodshow&id=" + goodsid;
		wb_foodsparticular.loadUrl(url);
		wb_foodsparticular.setWebViewClient(new WebViewClient());
	}

	/**
	 * Sets context again and creates the empty evaluateBeans list that onCreate fills with twenty
	 * blank entries.
	 */
	private void initData() {
		context = this;
		evaluateBeans = new ArrayList<EvaluateBean>();
	}

	private void setoncliclistner() {
		closebtn.setOnClickListener(new mOncliclistener());
	}

	/**
	 * Click listener for the close button; it finishes the screen, and other ids do nothing.
	 */
	private class mOncliclistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	protected int APPWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度
	}

	/**
	 * Looks up the views of activity_details, so it needs setContentView first; its initColor call
	 * sets color before the top bar uses it.
	 */
	private void initView() {
		imgDefinedHeightRlay = (RelativeLayout) findViewById(R.id.img_defined_height);
		LinearLayout guigeall = (LinearLayout) findViewById(R.id.guigeall);
		guigeall.setVisibility(View.VISIBLE);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
		wb_foodsparticular = (WebView) findViewById(R.id.wb_foodsparticular);

		// The badge on the cart icon is a BadgeView, held in a field typed TextView.
		tv_num = (BadgeView) findViewById(R.id.order_num);
		tv_total = (TextView) findViewById(R.id.det_total);
		tv_total1 = (TextView) findViewById(R.id.order_total1);
		tv_total1.setText(app.getMoneysign());
		tvno = (TextView) findViewById(R.id.tvno);
		tv_bag = (TextView) findViewById(R.id.det_bag);
		tv_name = (TextView) findViewById(R.id.det_name);
		tv_eva = (TextView) findViewById(R.id.det_eva);
		tv_count = (TextView) findViewById(R.id.det_count);
		tv_price = (TextView) findViewById(R.id.det_price);
		tv_sal = (TextView) findViewById(R.id.det_sal);
		iv_add = (ImageView) findViewById(R.id.det_add);
		iv_del = (ImageView) findViewById(R.id.det_del);
		det_oldprice = (TextView) findViewById(R.id.det_oldprice);
		det_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		iv_car = (ImageView) findViewById(R.id.imageView1);
		ll_guige = (LinearLayout) findViewById(R.id.ll_guige);
		llp = (LinearLayout) findViewById(R.id.ll_pay);
		list = (ListView) findViewById(R.id.list);
		View dishes_particular_top222 = View.inflate(context,
				R.layout.pup_cartop, null);
		// The pup_cartop header holds the clear and close buttons and takes list position 0, so
		// add and del reach cart row n at list position n+1.
		list.addHeaderView(dishes_particular_top222);
		del = (TextView) dishes_particular_top222.findViewById(R.id.del);
		close = (TextView) dishes_particular_top222.findViewById(R.id.close);

		search = (RelativeLayout) findViewById(R.id.rr_kkk);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		// Tapping the popup's backdrop hides it.
		ll_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ll_cart.setVisibility(View.GONE);
			}
		});

		initColor();
		RelativeLayout top2 = (RelativeLayout) findViewById(R.id.top);
		top2.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Reads the theme from the colors preferences and applies it to the total text, cart box and
	 * plus and minus icons; the plus handlers run it again after each add, so changed preferences
	 * show then.
	 */
	private void initColor() {
		SharedPreferences preference = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		colorname = preference.getString("colorName", "");
		tv_total.setTextColor(Color.parseColor(color));

		if (colorname != null) {
			if (colorname.equals("_green")) {
				search.setBackgroundResource(R.drawable.shopbox_green);
				iv_add.setImageResource(R.drawable.jia_green);
				iv_del.setImageResource(R.drawable.jian_green);
			} else if (colorname.equals("_yellow")) {
				search.setBackgroundResource(R.drawable.shopbox_yellow);
				iv_add.setImageResource(R.drawable.jia_yellow);
				iv_del.setImageResource(R.drawable.jian_yellow);
			} else {
				search.setBackgroundResource(R.drawable.shopbox);
				iv_add.setImageResource(R.drawable.upbtn);
				iv_del.setImageResource(R.drawable.downbtn);
			}
		} else {
			search.setBackgroundResource(R.drawable.shopbox);
			iv_add.setImageResource(R.drawable.upbtn);
			iv_del.setImageResource(R.drawable.downbtn);
		}
	}

	/**
	 * Shows how many units of listpro[position] are in the cart: the count and minus button appear
	 * when a cart row with that product id exists, otherwise both hide. When several rows match,
	 * the last pnum read is shown.
	 */
	public void search(int position) {
		// Positions above the list size show the low-inventory alert; an empty list does nothing.
		if (listpro.size() < position) {
			Util.alertdialog(DishesParticularActivity.this, getString(R.string.hint_msg),
					getString(R.string.low_inventory));
		} else if (listpro.size() == 0) {
		} else {
			ProductBean mygoods = listpro.get(position);
			String pid = mygoods.getId();
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where pid=?", new String[] { pid });
			Log.e("dddddddddddd", pid);
			int pnum = 0;
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String ggnum = cursor.getString(cursor
							.getColumnIndex("pnum"));
					pnum = Integer.valueOf(ggnum).intValue();
				}
				cursor.close();
				tv_count.setText(String.valueOf(pnum));
				iv_del.setVisibility(View.VISIBLE);
				tv_count.setVisibility(View.VISIBLE);
			} else {
				iv_del.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
			}
			if (open.equals("0") || open.equals("1")
					|| open.equals("4")) {
				iv_add.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns 1 plus the pnum of every cart row for the product id, so rows with 2 and 3 give 6.
	 * It closes the cursor field first, so an earlier query must already have assigned it.
	 */
	public int getGuiGeCartNum(String goodsidas) {
		int num = 1;
		cursor.close();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { goodsidas });
		while (cursor.moveToNext()) {
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("dddpnum---", ggnum);
			num = num + Integer.valueOf(ggnum).intValue();
		}
		Log.e("num", num + "");
		cursor.close();
		return num;
	}

	/**
	 * Adds one unit of listpro[position]: checks the promotion limit, then stock, then inserts or
	 * updates the cart row, notifies the order fragment, and updates badge, total and pay bar
	 * text.
	 */
	public void addcart(int position) {
		goods.getDis();
		ProductBean mygoods = listpro.get(position);
		Log
				.e("getGuiGeCartNum()", getGuiGeCartNum(mygoods.getId()) + "+++"
						+ cxnum + "对应商品id" + mygoods.getId());
		// Limit check: for promotion goods with cxnum other than "0", getnum counts units of all
		// specs of this goods. With cxnum "2" and one Large plus one Small in the cart, 2 - 2 >= 0
		// blocks the add.
		if ("1".equals(goods.getIs_cx()) && !cxnum.equals("0")
				&& (getnum() - Integer.valueOf(cxnum).intValue() >= 0)) {
			Log.e("getGuiGeCartNum()", getGuiGeCartNum(mygoods.getId()) + "+++"
					+ cxnum);
			showCustomDialog(goods.getname()
					+ getString(R.string.limite) + cxnum
					+ getString(R.string.single));
		} else if (listpro.size() < position) {
			iv_del.setVisibility(View.GONE);
			tv_count.setVisibility(View.GONE);
			showCustomDialog(getString(R.string.low_inventory));
		} else {
			String pid = mygoods.getId();
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where pid=?", new String[] { pid });
			Log.e("addcartafter====-----", pid);
			int pnum = 0;
			float goodscostone = 0;
			boolean checkgd=true;
			// checkgd turns false when a row for this product exists; pnum and the unit cost come
			// from the last such row.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String ggnum = cursor.getString(cursor
							.getColumnIndex("pnum"));
					pnum = Integer.valueOf(ggnum).intValue();
					checkgd=false;
					String goodcost = cursor.getString(cursor
							.getColumnIndex("goodscost"));
					float dajia = Float.valueOf(goodcost);
					goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);
				}
			}else{
				checkgd=true;
			}
			cursor.close();
			int newgoodcount = pnum + 1;
			int checka = Integer.valueOf(mygoods.getStock());
			Mylog.e("checkadd_stock", "xxx_" + checka);
			// Stock is the product's server stock: with stock 3 and 3 already in the cart, the new
			// count 4 shows the low-inventory dialog.
			if (newgoodcount > checka) {
				showCustomDialog(getString(R.string.low_inventory));
			} else {
				buyImg = new ImageView(context);
				if (colorname != null) {
					if (colorname.equals("_green")) {
						buyImg.setImageResource(R.drawable.dotred_green);
					} else if (colorname.equals("_yellow")) {
						buyImg.setImageResource(R.drawable.dotred_yellow);
					} else if (colorname.equals("_red")) {
						buyImg.setImageResource(R.drawable.dotred);
					} else {
						buyImg.setImageResource(R.drawable.dotred);
					}
				} else {
					buyImg.setImageResource(R.drawable.dotred);
				}
				// App colour "1" overrides the themed dot with the blue one.
				if (app.getAppcolor().equals("1")) {
					buyImg.setImageResource(R.drawable.dotblue);
					}
				if (listpro != null) {
					if (listpro.size() != 0) {
						String attr = "";
						if(attr2!=null){
							attr=attr2;
						}
						// New row: goodsname is the goods name, a space and attr1,attr2, or attr1
						// followed by a bare comma when attr2 is null, such as "Tea Large,". add
						// and del compare names against these forms. goodscount is "0" and pnum
						// holds the units.
						if (checkgd) {
							db
									.execSQL(
											"insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
										new Object[] {
													shopid,
													goods.getTypeid(),
													goods.getname() + " "
															+ attr1+ "," + attr,// 加上规格
													mygoods.getCost(), pid,
													newgoodcount, "0", "1",
													cxnum, goodsid,mygoods.getStock()});
							Log.e("insert------", mygoods.getId());
							tv_count.setText(String.valueOf(newgoodcount));
							float dajia = Float.valueOf(mygoods.getCost());
							goodscostone = (float) ((Math
									.round(dajia * 100)) / 100.0);
						}
						else {
							// Existing row: the dot animation runs, whose end also calls getAll,
							// and pnum, cxnum and stock are rewritten.
							tv_count.setText(String.valueOf(newgoodcount));
							int[] startpos = new int[2];
							iv_add.getLocationInWindow(startpos);
							setAnim(buyImg, startpos);							
					   	ContentValues ctv2 = new ContentValues();
							ctv2.put("pnum", newgoodcount);
							ctv2.put("cxnum", cxnum);
							ctv2.put("stock", checka);
							db.update("cart", ctv2, "pid = ?", new String[] { pid });
						
						}
						
						// Tells FramentOrder, or FramentOrder2 when the first has no handler,
						// which type changed, with arg1 120.
						Message msg23 = new Message();
						if (FramentOrder.h != null) {
							msg23.obj = goods.getTypeid();
							msg23.arg1 = 120;
							FramentOrder.h.sendMessage(msg23);
						} else if (FramentOrder2.handler != null) {
							msg23.obj = goods.gettypeid();
							msg23.arg1 = 120;
							FramentOrder2.handler.sendMessage(msg23);
						}

						iv_del.setVisibility(View.VISIBLE);
						tv_count.setVisibility(View.VISIBLE);
						// Steps the totals locally instead of re-reading the table; the sum is
						// rounded to cents, so 12.5 plus 3.333 gives 15.833, round(1583.3) = 1583,
						// i.e. 15.83.
						sumcart++;
						tv_num.setText(String.valueOf(sumcart));
						sumcartcost += goodscostone;
						sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
						tv_total.setText(String.valueOf(sumcartcost) + "");
						// Pay bar text: minimum reached with a non-empty cart, empty cart, or the
						// amount still missing. With limit 20 and total 12.5, bd1 is 7.5 and
						// "###.00" prints 7.50; below one it prints like .50.
						if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {

							// 商品加到符合配送标准
							llp.setBackgroundColor(Color.parseColor(color));
							tv_pay.setText(getString(R.string.good_choice));
						} else if (tv_num.getText().equals("0")) {
							tv_pay
									.setText(limitcost + app.getMoneyname()
											+ getString(R.string.take_off));
						} else {
							// 还差多少元才满足起送标准
							double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
							DecimalFormat df = new DecimalFormat("###.00");
							tv_pay.setText(getString(R.string.short1)
									+ df.format(bd1) + app.getMoneyname());
						}
					}
				}
			}
		}
	}

	/**
	 * Removes one unit of listpro[position]: the row is deleted when the count drops below 1,
	 * otherwise updated, then the fragment is notified and the totals and pay bar text are stepped
	 * down by the row's unit cost.
	 */
	public void delcart(int position) {
		if (listpro.size() >= position) {
			ProductBean mygoods = listpro.get(position);
			String pid = mygoods.getId();
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where pid=?", new String[] { pid });
			int pnum = 0;
			float goodscostone = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String ggnum = cursor.getString(cursor
							.getColumnIndex("pnum"));
					pnum = Integer.valueOf(ggnum).intValue();
					String goodcost = cursor.getString(cursor
							.getColumnIndex("goodscost"));
					float dajia = Float.valueOf(goodcost);
					goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);
				}
			}
			cursor.close();
			int newgoodcount = pnum - 1;
			tv_count.setText(String.valueOf(newgoodcount));
			if (newgoodcount < 1) {
				db.delete("cart", "pid = ?", new String[] { pid });
			} else {
				ContentValues ctv2 = new ContentValues();
				ctv2.put("pnum", newgoodcount);
				ctv2.put("cxnum", cxnum);
				ctv2.put("stock", mygoods.getStock());
				db.update("cart", ctv2, "pid = ?", new String[] { pid });
			}
			Message msg23 = new Message();
			if (FramentOrder.h != null) {
				msg23.obj = mygoods.getTypeid();
				msg23.arg1 = 120;
				FramentOrder.h.sendMessage(msg23);
			} else if (FramentOrder2.handler != null) {
				msg23.obj = goods.gettypeid();
				msg23.arg1 = 120;
				FramentOrder2.handler.sendMessage(msg23);
			}
			// At zero the minus button, count and badge hide.
			if (newgoodcount < 1) {
				iv_del.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				tv_num.setVisibility(View.GONE);
			} else {
				tv_num.setVisibility(View.VISIBLE);
			}
			sumcartcost -= goodscostone;
			sumcart--;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
			tv_total.setText(String.valueOf(sumcartcost) + "");

			if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
				// 商品加到符合配送标准
				llp.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			} else if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + app.getMoneyname()
						+ getString(R.string.take_off));
			} else {
				// 还差多少元才满足起送标准
				double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
				DecimalFormat df = new DecimalFormat("###.00");
				tv_pay.setText(getString(R.string.short1) + df.format(bd1)
						+ app.getMoneyname());
			}
		}
	}

	/**
	 * Sets a ListView's height to fit its items so it can sit inside a scroll view. Measuring
	 * starts at index 1, so item 0 is left out, and 100 px is added. Three items of 50 px with 2
	 * px dividers give 100 + 4 + 100 = 204.
	 */
	public static void seth(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 1; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 100;
		listView.setLayoutParams(params);
	}

	// 获取配送服务费
	public boolean getPsCost() {
		Thread t1 = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getpscost&lat="
						+ app.getLat() + "&lng=" + app.getLng() + "&shopid="
						+ shopid + "&datatype=json";
				Log.e("ShopshowACtivity", "getpsCost" + url);
				String str = HttpConn.getStr(url, app);
				Log.e("str----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						JSONObject obj = json.getJSONObject("msg");
						postageCost = obj.getString("pscost");
						msg.arg1 = 19;
						h.sendMessage(msg);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		t1.start();
		return false;
	}

	/**
	 * Loads goods, images, products, comments and spec groups on a new thread and returns false at
	 * once. Only a full parse posts arg1 18; a server error posts 1, a null msg posts 2, and a
	 * JSON exception posts nothing, leaving the page unfilled.
	 */
	public boolean getShopSource() {
		Thread t1 = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=goodsone&goodsid="
						+ goodsid + "&ios=marketos&datatype=json";
				String str = HttpConn.getStr(url, app);
				System.out.println(url);
				try {
					// The lists are cleared before parsing so a reload does not append to old
					// data.
					listcom.clear();
					listattr.clear();
					listdet.clear();
					listdet2.clear();
					listpro.clear();
					JSONObject json = new JSONObject(str);
					JSONObject obj, tarray;
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							obj = json.getJSONObject("msg");
							tarray = obj.getJSONObject("goods");

							goods = new GoodsBean();
							// 获取商品详情图片列表
							listimg = new ArrayList<Shopimg>();
							JSONArray pr = tarray.getJSONArray("img");
							for (int i = 0; i < pr.length(); i++) {
								Shopimg pb = new Shopimg();
								pb.setImg(pr.getJSONObject(i).getString(
										"imgurl"));
								listimg.add(pb);
							}
							goods.setTypeid(tarray.getString("typeid"));
							goods.setname(tarray.getString("name"));
							goods.setpoint(tarray.getString("point"));
							goods.setShopid(tarray.getString("shopid"));

							goods.settypeid(tarray.getString("typeid"));
							goods.setsellcount(tarray.getString("sellcount"));
							goods.setVirtuasellcount(tarray
									.getString("virtualsellcount"));
							goods.setcounts(tarray.getString("count"));
							goods.setContent(tarray.getString("descgoods"));
							goods.setStock(tarray.getString("count"));
							goods.setAttr(tarray.getString("goodattr"));
							goods.setZhekou(tarray.getString("zhekou"));
							goods.setIs_cx(tarray.getString("is_cx"));
							float bagcost = Float.parseFloat(tarray
									.getString("bagcost"));
							goods.setbagcost(bagcost);
							float cost = Float.parseFloat(tarray
									.getString("cost"));
							goods.setcost(cost);
							goods.setHave_det(tarray.getString("have_det"));
							// A goods without oldcost gets "0".
							try {
								goods.setoldcost(tarray.getString("oldcost"));
							} catch (Exception e) {
								goods.setoldcost("0");
							}

							JSONArray pro = tarray.getJSONArray("product");
							for (int i = 0; i < pro.length(); i++) {
								ProductBean pb = new ProductBean();
								pb.setId(pro.getJSONObject(i).getString("id"));
								pb.setAttrname(pro.getJSONObject(i).getString(
										"attrname"));
								pb.setAttrids(pro.getJSONObject(i).getString(
										"attrids"));
								pb.setStock(pro.getJSONObject(i).getString(
										"stock"));
								pb.setCost(pro.getJSONObject(i)
										.getString("cost"));
								// A product without oldcost or is_cx uses its cost as old cost and
								// is treated as not on promotion.
								try {
									pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString(
											"is_cx"));

								} catch (Exception e) {
									pb.setOldcost(pro.getJSONObject(i).getString(
											"cost"));
									pb.setCx("0");
								}
								listpro.add(pb);
							}
							JSONArray com1 = obj.getJSONArray("comment");
							for (int i = 0; i < com1.length(); i++) {
								Map<String, Object> mcom = new HashMap<String, Object>();
								mcom.put("username", com1.getJSONObject(i)
										.getString("username"));
								mcom.put("addtime", com1.getJSONObject(i)
										.getString("addtime"));
								mcom.put("point", com1.getJSONObject(i)
										.getString("point"));
								mcom.put("content", com1.getJSONObject(i)
										.getString("content"));
								listcom.add(mcom);
							}

							JSONArray jarray = tarray.getJSONArray("product_attr");
							for (int i = 0; i < jarray.length(); i++) {
								Map<String, Object> attrname = new HashMap<String, Object>();
								attrname.put("name", jarray.getJSONObject(i).getString("name"));
								listattr.add(attrname);
							}

							// Spec values are read only for one or two groups; any other count
							// leaves listdet and listdet2 empty, so no labels are drawn.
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
								for (int j = 0; j < det2.length(); j++) {
									Map<String, Object> detname = new HashMap<String, Object>();
									detname.put("name", det2.getJSONObject(j).getString("name"));
									listdet2.add(detname);
								}
							}
							// Counts the units of this goods already in the cart. If several rows
							// match, the last row's pnum is used. The cart bar's totals come from
							// getAll(), which onStart runs, so they are not added to here.
							cursor = helper
									.getReadableDatabase()
									.rawQuery(
											"select * from cart where goodsid=?",
											new String[] { goodsid });
							int pnum = 0;
							if (cursor != null) {
								while (cursor.moveToNext()) {
									String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
									pnum = Integer.valueOf(ggnum).intValue();
								}
							}
							cursor.close();
							goods.setCart(String.valueOf(pnum));
							// goods must be complete before message 18, which reads it on the main
							// thread.
							tempgd.add(goods);
							msg.obj = str;
							msg.arg1 = 18;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		t1.start();
		return false;
	}

	/**
	 * Recomputes sumcart and sumcartcost from this shop's rows: rows without pid count goodscount,
	 * rows with pid count pnum, and each adds cost times its count. A plain row of 2 at 5 and a
	 * spec row of 3 at 4 give 5 units and 22. It then sets the badge, total and pay bar text.
	 */
	public void getAll() {
		List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		GoodsBean goodsBean;
		Cursor cursor = db.rawQuery("select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		while (cursor.moveToNext()) {
			goodsBean = new GoodsBean();

			String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
			Log.e("goodid", goodsid);
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String goodsname = cursor.getString(cursor
					.getColumnIndex("goodsname"));
			Log.i("goodsname", goodsname == null ? "0" : goodsname);
			String count = cursor.getString(cursor.getColumnIndex("goodscount"));
			Log.i("goodscount", count == null ? "0" : count);
			String goodscost = cursor.getString(cursor
					.getColumnIndex("goodscost"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
			String stock = cursor.getString(cursor.getColumnIndex("stock"));
			Log.i("stock", stock == null ? "0" : stock);

			goodsBean.setId(goodid);

			goodsBean.setShopid(shopid);

			goodsBean.setname(goodsname);

			goodsBean.setcounts(count);

			goodsBean.setcost(Float.valueOf(goodscost));

			goodsBean.setGgid(pid);
			goodsBean.setGgnum(ggnum);
			goodsBean.setCxnum(cxnum);
			goodsBean.setStock(stock);
			GoodsBeans.add(goodsBean);
		}
		int i = 0;
		for (GoodsBean e : GoodsBeans) {
			i += Integer.valueOf(e.getGgid() == null ? e.getcounts() : "0")
					.intValue();
		}
		float j = 0;
		for (GoodsBean e : GoodsBeans) {
			float getcost = e.getcost();
			j += getcost
					* Float.valueOf(e.getGgid() == null ? e.getcounts() : "0");
		}
		int k = 0;
		for (GoodsBean e : GoodsBeans) {
			k += Integer.valueOf(e.getGgid() != null ? e.getGgnum() : "0")
					.intValue();
		}
		float m = 0;
		for (GoodsBean e : GoodsBeans) {
			float getcost = e.getcost();
			m += getcost
					* Float.valueOf(e.getGgid() != null ? e.getGgnum() : "0");
		}
		sumcart = i + k;
		sumcartcost = j + m;
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
		tv_total.setText(String.valueOf(sumcartcost));
		llp.setBackgroundColor(Color.parseColor(color));
		if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
			tv_pay.setText(getString(R.string.good_choice));
		} else if (tv_num.getText().equals("0")) {
			tv_pay.setText(limitcost + app.getMoneyname()
					+ getString(R.string.take_off));
		} else {
			// 还差多少元才满足起送标准

			double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
			DecimalFormat df = new DecimalFormat("###.00");
			tv_pay.setText(getString(R.string.short1) + df.format(bd1)
					+ app.getMoneyname());
		}
		Log.i("sumcart", sumcart + "");
		if (sumcart == 0) {
			tv_num.setVisibility(View.GONE);
		} else {
			tv_num.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sums pnum over the rows whose goodid2 is this page's goodsid, which covers every spec of the
	 * goods; null pnum values are skipped.
	 */
	public int getnum() {
		Log.e("getnumgoodsid", goodsid + "");
		int i = 0;
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?",
				new String[] { goodsid });
		while (cursor.moveToNext()) {
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("getnumggnum", ggnum + "");
			if (ggnum != null) {
				i = i + Integer.valueOf(ggnum).intValue();
			}
		}
		Log.e("getnum", i + "");
		return i;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestcode:
			// Login returning result 1 continues to the order screen; unlike the pay bar path,
			// this screen stays open.
			if (resultCode == 1) {
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				intent.setClass(context, CarOrderActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 构造universalImageLoader用于加载图片
	public static DisplayImageOptions getDefaultOptions() {
		// Builds a new options object on each call, and initImages calls it once per image.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

		// 设置图片Uri为空或是错误的时候显示的图片
		b.showImageForEmptyUri(R.drawable.nopicture);
		// 设置图片加载/解码过程中错误时候显示的图片
		b.showImageOnFail(R.drawable.nopicture);
		b.showImageOnLoading(R.drawable.bg_jiazai);
		// 设置图片在下载前是否重置，复位
		b.resetViewBeforeLoading(Boolean.TRUE);
		// 设置下载的图片是否缓存在磁盘中
		b.cacheOnDisk(Boolean.TRUE);
		// 设置下载的图片是否缓存在内存中
		b.cacheInMemory(Boolean.TRUE);
		// 设置图片以如何的编码方式显示
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		// 设置图片的解码类型
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

	/**
	 * 初始化图片
	 * 
	 * @param listcx2
	 */
	public void initImages(List<Shopimg> listcx2) {
		// Builds one full-size stretched ImageView and one 12x12 px dot per image, dot ids
		// counting from 0; dots go into v_LinearLayout in page order, which the page listeners use
		// to map a page to its dot. imageLoader must already be initialised.
		viewList = new ArrayList<ImageView>();

		dotViewsList = new ArrayList<View>();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout v_LinearLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
		int k = 0;
		for (int i = 0; i < listcx2.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(listcx2.get(i).getImg(), imageView,
					getDefaultOptions());
			viewList.add(imageView);

			View myview = new View(context);
			myview.setId(k);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					12, 12);
			lp.setMargins(5, 0, 5, 0);
			myview.setLayoutParams(lp);
			myview.setBackgroundResource(R.drawable.dotwhite);
			v_LinearLayout.addView(myview);
			dotViewsList.add(myview);
			k++;
		}

	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Setting this listener replaces MyPageChangeListener from initView, so once images load
		// only the dot highlighting below runs.
		viewPager.setAdapter(new MyAdapter(listimg, viewList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the page at the left edge during a scroll; all dots turn white and that
				// page's dot red.
				if (dotViewsList.size() != 0) {
					for (int i = 0; i < dotViewsList.size(); i++) {
						dotViewsList.get(i).setBackgroundResource(
								R.drawable.dotwhite);
					}
					dotViewsList.get(arg0).setBackgroundResource(
							R.drawable.dotred);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 指示器的点击、滑动事件
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * isAutoPlay is false while dragging and true while settling; when the pager goes idle
		 * after a drag at the last or first page, it jumps to the other end, wrapping the gallery.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter()
							.getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {

			// currentItem remembers the page for the setCurrentItem call made when images are
			// drawn.
			currentItem = pos;
			for (int i1 = 0; i1 < dotViewsList.size(); i1++) {
				if (i1 == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.dotred);
				} else {
					dotViewsList.get(i1)
							.setBackgroundResource(R.drawable.dotwhite);
				}
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 */
	public class MyAdapter extends PagerAdapter {

		/**
		 * array keeps the image records; the pages themselves come from list, the ImageViews built
		 * in initImages.
		 */
		private ArrayList<Shopimg> array = new ArrayList<Shopimg>();
		private List<ImageView> list = new ArrayList<ImageView>();

		public MyAdapter(List<Shopimg> listcx, List<ImageView> list) {
			super();
			array = (ArrayList<Shopimg>) listcx;
			this.list = list;
		}

		@Override
		public int getCount() {
			// One page per prebuilt ImageView.
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(list.get(arg1));
			// The page view is added to the pager and returned as its own key, which
			// isViewFromObject matches by identity; destroyItem removes it again.
			list.get(arg1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

				}
			});
			return list.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	public void eventClick(String url) {
		Log.d("TAG", "-----:" + url);
	}

	// 获取购物车中的数据
	private List<GoodsBean> getAllGoodsBeanList() {
		// Reads every cart row of this shop into beans in query order. add and del call it again
		// and index the result with the popup position, so both rely on the rows coming back in
		// the same order as when the popup adapter was built.
		List<GoodsBean> GoodsBeans = new ArrayList<GoodsBean>();
		GoodsBean goodsBean;
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				goodsBean = new GoodsBean();
				String goodid = cursor.getString(cursor
						.getColumnIndex("goodsid"));
				String shopid = cursor
						.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor
						.getColumnIndex("goodsname"));
				String count = cursor.getString(cursor
						.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor
						.getColumnIndex("goodscost"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodsid2 = cursor
						.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				String typeid = cursor.getString(cursor
						.getColumnIndex("typeid"));
				goodsBean.setId(goodid);
				goodsBean.setShopid(shopid);
				goodsBean.setname(goodsname);
				goodsBean.setcounts(count);
				goodsBean.setcost(Float.valueOf(goodscost));
				goodsBean.setGgid(pid);
				goodsBean.setGgnum(ggnum);
				goodsBean.setCxnum(cxnum);
				goodsBean.setGoodsid2(goodsid2);
				goodsBean.setStock(stock);
				goodsBean.setTypeid(typeid);
				GoodsBeans.add(goodsBean);
			}
		}
		cursor.close();
		return GoodsBeans;
	}

	/**
	 * Adds one unit to the popup row at position. Rows without pid are plain goods keyed by
	 * goodsid and counted in goodscount; rows with pid are specs keyed by pid and counted in pnum.
	 * Each path checks the limit and the row's stored stock, writes the new count, updates the
	 * visible popup row and steps the totals.
	 */
	public void add(int position) {
		List<GoodsBean> goodsls = getAllGoodsBeanList();

		GoodsBean mygoods = goodsls.get(position);
		String gid = mygoods.getId();

		mygoods.getname();
		if (mygoods.getGgid() == null) {
			Mylog.e("mygoods.getCxnum()xxxx", mygoods.getCxnum()
					+ "---------" + mygoods.getCxnum());
			// The limit check compares getnum, the units of this page's goods, with the row's
			// cxnum; a row cxnum of "0" skips it.
			if ((Integer.valueOf(mygoods.getCxnum()).intValue() != 0)
					&& "1".equals(mygoods.getIs_cx())
					&& ((getnum() - Integer.valueOf(mygoods.getCxnum())
							.intValue()) >= 0)) {
				showCustomDialog(mygoods.getname()
						+ getString(R.string.limite) + mygoods.getCxnum()
						+ getString(R.string.single));
			} else {
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where goodsid=?",
						new String[] { String.valueOf(gid) });
				int goodscount = 0;
				float goodscostone = 0;
				int checkstock = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String count = cursor.getString(cursor
								.getColumnIndex("goodscount"));
						goodscount = Integer.valueOf(count).intValue();
						String goodcost = cursor.getString(cursor
								.getColumnIndex("goodscost"));
						float dajia = Float.valueOf(goodcost);
						goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);
						String stock = cursor.getString(cursor
								.getColumnIndex("stock"));
						checkstock = Integer.valueOf(stock);// 获取实际库存
					}
				}
				cursor.close();
				int newgoodcount = goodscount + 1;
				// The stock here is the value saved in the row when it was last written, not a
				// fresh server value.
				if (newgoodcount > checkstock) {
					showCustomDialog(mygoods.getname()
							+ getString(R.string.low_inventory));
				} else {
					// arg1 35 tells FramentOrder which goods id went up.
					Message msg = new Message();
					msg.obj = gid;
					msg.arg1 = 35;
					if (FramentOrder.h != null) {
						FramentOrder.h.sendMessage(msg);
					}
					ContentValues ctv2 = new ContentValues();
					ctv2.put("goodscount", newgoodcount);
					db.update("cart", ctv2, "goodsid = ?",
							new String[] { String.valueOf(gid) });

					Message msg23 = new Message();
					if (FramentOrder.h != null) {
						msg23.obj = mygoods.getTypeid();
						msg23.arg1 = 120;
						FramentOrder.h.sendMessage(msg23);
					} else if (FramentOrder2.handler != null) {
						msg23.obj = goods.gettypeid();
						msg23.arg1 = 120;
						FramentOrder2.handler.sendMessage(msg23);
					}
					// position + 1 skips the popup's header view.
					int i = position + 1;
					View tempview = getViewByPosition(i, list);
					TextView goodscoust = (TextView) tempview
							.findViewById(R.id.goodscoust);
					goodscoust.setText(String.valueOf(newgoodcount));
					ImageView delbtn = (ImageView) tempview
							.findViewById(R.id.delgdbtn);
					delbtn.setVisibility(View.VISIBLE);
					goodscoust.setVisibility(View.VISIBLE);
					sumcart++;
					tv_num.setText(String.valueOf(sumcart));
					sumcartcost += goodscostone;
					sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
					tv_total.setText(String.valueOf(sumcartcost) + "");
					if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
						llp.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(getString(R.string.good_choice));
					} else if (tv_num.getText().equals("0")) {
						tv_pay.setText(limitcost + app.getMoneyname()
								+ getString(R.string.take_off));
					} else {
						// 还差多少元才满足起送标准
						double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
						DecimalFormat df = new DecimalFormat("###.00");
						tv_pay.setText(getString(R.string.short1)
								+ df.format(bd1) + app.getMoneyname());
					}
				}
			}
		} else {
			Mylog.e(
					"xxxx getGuiGeCartNum()",
					getGuiGeCartNum(mygoods.getGgid()) + "+++"
							+ cxnum);
			if ((Integer.valueOf(mygoods.getCxnum()).intValue() != 0)
					&& ((getnum() - Integer.valueOf(mygoods.getCxnum())
							.intValue()) >= 0)
					&& "1".equals(mygoods.getIs_cx())) {
				Log.e("getGuiGeCartNum()", getGuiGeCartNum(mygoods.getGgid())
						+ "+++" + mygoods.getCxnum());
				showCustomDialog((mygoods.getname() + getString(R.string.limite)
						+ mygoods.getCxnum() + getString(R.string.single)));
			} else {
				String ggid = mygoods.getGgid();
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from cart where pid=?", new String[] { ggid });
				int pnum = 0;
				float goodscostone = 0;
				String goodname = null;
				int checkstock = 0;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String ggnum = cursor.getString(cursor
								.getColumnIndex("pnum"));
						pnum = Integer.valueOf(ggnum).intValue();
						String goodcost = cursor.getString(cursor
								.getColumnIndex("goodscost"));
						float dajia = Float.valueOf(goodcost);
						goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);
						goodname = cursor.getString(cursor
								.getColumnIndex("goodsname"));
						String stock = cursor.getString(cursor
								.getColumnIndex("stock"));
						checkstock = Integer.valueOf(stock);
					}
				}
				cursor.close();
				int newgoodcount = pnum + 1;
				Mylog.d("添加", ggid + ":" + newgoodcount + ":"
						+ checkstock);
				if (newgoodcount > checkstock) {
					showCustomDialog((mygoods.getname() + getString(R.string.low_inventory)));
				} else {

					ContentValues ctv2 = new ContentValues();
					ctv2.put("pnum", newgoodcount);
					ctv2.put("cxnum", cxnum);
					db.update("cart", ctv2, "pid = ?", new String[] { ggid });
					Message msg23 = new Message();
					if (FramentOrder.h != null) {
						msg23.obj = mygoods.getTypeid();
						msg23.arg1 = 120;
						FramentOrder.h.sendMessage(msg23);
					} else if (FramentOrder2.handler != null) {
						msg23.obj = goods.gettypeid();
						msg23.arg1 = 120;
						FramentOrder2.handler.sendMessage(msg23);
					}
					int i = position + 1;
					View tempview = getViewByPosition(i, list);
					TextView goodscoust = (TextView) tempview
							.findViewById(R.id.goodscoust);
					goodscoust.setText(String.valueOf(newgoodcount));
					sumcart++;
					tv_num.setText(String.valueOf(sumcart));
					sumcartcost += goodscostone;
					sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
					tv_total.setText(String.valueOf(sumcartcost) + "");
					if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
						llp.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(getString(R.string.good_choice));
					} else if (tv_num.getText().equals("0")) {
						tv_pay.setText(limitcost + app.getMoneyname()
								+ getString(R.string.take_off));
					} else {
						// 还差多少元才满足起送标准

						double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
						DecimalFormat df = new DecimalFormat("###.00");
						tv_pay.setText(getString(R.string.short1)
								+ df.format(bd1) + app.getMoneyname());
					}
					Log.e(
							"111",
							"" + goodname + "/" + goods.getname()
									+ attr1);
					
					// If the popup row is the spec selected on this page, under any of the name
					// forms addcart writes, the page's own count follows.
					if (goodname.equals(goods.getname() + " " + attr1) || goodname.equals(goods.getname() + " " + attr1 + "," + attr2)||goodname.equals(goods.getname() + " " + attr1+",")) {
						{
							tv_count.setText(String.valueOf(newgoodcount));
						}
					}
				}
			}
		}
	}

	/**
	 * Removes one unit from the popup row at position, mirroring add: plain rows by goodsid and
	 * goodscount, spec rows by pid and pnum. A count below 1 deletes the row and rebuilds the
	 * popup adapter, or hides the popup and badge when the shop's cart is empty.
	 */
	public void del(int position) {
		List<GoodsBean> goodsls = getAllGoodsBeanList();
		GoodsBean mygoods = goodsls.get(position);
		String gid = mygoods.getId();
		if (mygoods.getGgid() == null) {
			Message msg = new Message();
			msg.obj = gid;
			// arg1 36 tells FramentOrder which goods id went down; it is sent before the row is
			// read.
			msg.arg1 = 36;
			if (FramentOrder.h != null) {
				FramentOrder.h.sendMessage(msg);
			}
			Mylog.e("单商品", "fdsalfjdsalfdsal");
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where goodsid=?",
					new String[] { String.valueOf(gid) });
			int goodscount = 0;
			boolean checkgd=true;
			float goodscostone = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String count = cursor.getString(cursor
							.getColumnIndex("goodscount"));
					goodscount = Integer.valueOf(count).intValue();
					checkgd=false;
					String goodcost = cursor.getString(cursor
							.getColumnIndex("goodscost"));
					float dajia = Float.valueOf(goodcost);
					goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);

				}
			}
			cursor.close();
			// No row for that goods id shows a hint with empty text and changes nothing.
			if(checkgd){
				Util.alertdialog(context, getString(R.string.hint_msg), "");
			}else{
			int newgoodcount = goodscount - 1;
			if (newgoodcount < 1) {
				// 如果为当前页面的商品则隐藏减号
				Log.e("详情页goodsid", goodsid + "   ID");
				Log.e("列表删除gid", gid + "   ID");
				// Only when the deleted goods is this page's goods do its minus button and count
				// hide.
				if (gid.equals(goodsid)) {
					iv_del.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
				}
				db.delete("cart", "goodsid = ?",
						new String[] { String.valueOf(gid) });
				// 重新读取数据
				if (getAllGoodsBeanList().size() > 0) {
					// 刷新
					cartAdapter = new PupCarAdapter2(context,
							getAllGoodsBeanList());
					list.setAdapter(cartAdapter);
					cartAdapter.notifyDataSetChanged();
				} else {
					ll_cart.setVisibility(View.GONE);
					tv_num.setVisibility(View.GONE);
				}
			} else {
				ContentValues ctv2 = new ContentValues();
				ctv2.put("goodscount", newgoodcount);
				db.update("cart", ctv2, "goodsid = ?",
						new String[] { String.valueOf(gid) });
			}

			Message msg23 = new Message();
			if (FramentOrder.h != null) {
				msg23.obj = mygoods.getTypeid();
				msg23.arg1 = 120;
				FramentOrder.h.sendMessage(msg23);
			} else if (FramentOrder2.handler != null) {
				msg23.obj = goods.gettypeid();
				msg23.arg1 = 120;
				FramentOrder2.handler.sendMessage(msg23);
			}
			// A deleted row is gone from the rebuilt list, so only a surviving row's view is
			// updated.
			if (newgoodcount > 0) {
				int i = position + 1;
				View tempview = getViewByPosition(i, list);
				TextView goodscoust = (TextView) tempview
						.findViewById(R.id.goodscoust);
				goodscoust.setText(String.valueOf(newgoodcount));
			}
			sumcartcost -= goodscostone;
			sumcart--;
			tv_num.setText(String.valueOf(sumcart));
			if (sumcart == 0) {
			}
			sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
			tv_total.setText(String.valueOf(sumcartcost) + "");
			if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
				llp.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			} else if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + app.getMoneyname()
						+ getString(R.string.take_off));
			} else {
				// 还差多少元才满足起送标准
				double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
				DecimalFormat df = new DecimalFormat("###.00");
				tv_pay.setText(getString(R.string.short1) + df.format(bd1)
						+ app.getMoneyname());
			}
			}
		} else {
			String ggid = mygoods.getGgid();
			Mylog.e("删除多规格", "xxxx" + ggid);
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where pid=?", new String[] { ggid });
			int pnum = 0;
			float goodscostone = 0;
			String goodname = null;
			int checkstock = 0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String ggnum = cursor
							.getString(cursor.getColumnIndex("pnum"));
					pnum = Integer.valueOf(ggnum).intValue();
					String goodcost = cursor.getString(cursor
							.getColumnIndex("goodscost"));
					float dajia = Float.valueOf(goodcost);
					goodscostone = (float) ((Math.round(dajia * 100)) / 100.0);
					goodname = cursor.getString(cursor
							.getColumnIndex("goodsname"));
					String stock = cursor.getString(cursor
							.getColumnIndex("stock"));
					checkstock = Integer.valueOf(stock);// 库存
				}
			}
			cursor.close();
			int newgoodcount = pnum - 1;
			Mylog.e("删除多规格", "实际库存" + checkstock);
			// The spec row's view is updated before the table; at zero its minus button and count
			// hide.
			View tempview = getViewByPosition(position + 1, list);
			TextView goodscoust = (TextView) tempview
					.findViewById(R.id.goodscoust);
			goodscoust.setText(String.valueOf(newgoodcount));
			if (newgoodcount < 1) {
				ImageView delbtn = (ImageView) tempview
						.findViewById(R.id.delgdbtn);
				delbtn.setVisibility(View.GONE);
				goodscoust.setVisibility(View.GONE);
			}

			// At zero this page's minus button and count hide, whichever spec was removed.
			if (newgoodcount < 1) {
				iv_del.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				db.delete("cart", "pid = ?", new String[] { ggid });
				// 重新读取数据
				if (getAllGoodsBeanList().size() > 0) {
					// 刷新
					cartAdapter = new PupCarAdapter2(context,
							getAllGoodsBeanList());
					list.setAdapter(cartAdapter);
					cartAdapter.notifyDataSetChanged();
				} else {
					ll_cart.setVisibility(View.GONE);
					tv_num.setVisibility(View.GONE);
				}
			} else {
				ContentValues ctv2 = new ContentValues();
				ctv2.put("pnum", newgoodcount);
				ctv2.put("cxnum", cxnum);
				db.update("cart", ctv2, "pid = ?", new String[] { ggid });
			}
			Message msg23 = new Message();
			if (FramentOrder.h != null) {
				msg23.obj = mygoods.getTypeid();
				msg23.arg1 = 120;
				FramentOrder.h.sendMessage(msg23);
			} else if (FramentOrder2.handler != null) {
				msg23.obj = goods.gettypeid();
				msg23.arg1 = 120;
				FramentOrder2.handler.sendMessage(msg23);
			}

			sumcartcost -= goodscostone;
			sumcart--;
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = (float) ((Math.round(sumcartcost * 100)) / 100.0);
			tv_total.setText(String.valueOf(sumcartcost) + "");
			if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
				llp.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(getString(R.string.good_choice));
			} else if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + app.getMoneyname()
						+ getString(R.string.take_off));
			} else {
				// 还差多少元才满足起送标准
				double bd1 = ((Float.valueOf(limitcost) - sumcartcost) * 100) / 100.0;
				DecimalFormat df = new DecimalFormat("###.00");
				tv_pay.setText(getString(R.string.short1) + df.format(bd1)
						+ app.getMoneyname());
			}
			// Also accepts the name with no space before attr1.
			if ((goodname.equals(goods.getname() + "" + attr1))
					|| (goodname.equals(goods.getname() + " " + attr1))||(goodname.equals(goods.getname() + " " + attr1+","+attr2))||(goodname.equals(goods.getname() + " " + attr1+","))) {
				tv_count.setText(String.valueOf(newgoodcount));
			}

		}
	}

	/**
	 * Returns the on-screen row for pos when it is visible; otherwise the adapter builds a new
	 * view that is not attached, so edits to it do not show. With first visible 3 and 5 children,
	 * positions 3 to 7 are visible and pos 5 is child 2.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {

		// On KitKat and later the status bar is made translucent so the layout can draw under it;
		// the tint manager then colours the bar with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}

	/**
	 * Shows str in the custom dialog; cancel, sure and an outside tap all only close it.
	 */
	public void showCustomDialog(String str) {
		final Dialog mDialog = new Dialog(context,
				R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);// 点击对话框外部可关闭
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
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
	 * Converts dp to pixels, rounding half up: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so
	 * 14.
	 */
	public int dip(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
