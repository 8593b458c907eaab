/*
 * Shows a paged list of takeaway shops from the server, filtered by category, sort order, delivery
 * method, promotion type and search text. The filters and the page number are fields. UI actions
 * change them and call getShopSource, which builds a URL, then fetches and parses JSON on a worker
 * thread. It reports back to the static Handler h with a code in msg.arg1. The handler runs on the
 * main thread, merges results into shopls, switches between the list and the empty view, and calls
 * onLoad to end the pull states.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.Main_ShopActivitysAdapter3;
import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

/**
 * @ClassName: WaimaiActivity.java
 * @Description:商家列表
 */
public class WaimaiActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the instance being
	 * destroyed, so destroying an older instance does not clear a newer one.
	 */
	public static WaimaiActivity waimai ;//外卖的静态实例

	/**
	 * Replaced in every onCreate. Worker threads and dialogs post arg1 codes to it: 1 no shops, 3
	 * a page of shops, 39 failure or nothing new, 33 reload, 112 new address, 111 location alert.
	 */
	public static Handler h = null;
	private ImageView headerImageView ;
	private View imageHeaderView;//头部界面
	private Context mcontext;//界面
	LinearLayout llscreen;//筛选
	private XListView ListViewOrder;//列表
	private LinearLayout llnoshop;//无店界面
	/**
	 * shopls is what the adapter shows. temshopls is reassigned in handler case 3 to the page just
	 * received, and its size decides the footer hint.
	 */
	private List<ShopBean> shopls,temshopls;//店铺集合
	private ShopData3 spbd;//店铺填充类
	private CustomProgressDialog2 customProgressDialog;//进度条
	private List<AreaBean> areals;//区域
	private List<ShoptypeBean> shoptypels;//店铺分类集合
	private DBOpenHelper helper;//数据库
	private SQLiteDatabase db;
	private PopupWindow mPopupWindow;//引用popupwindow
	private int mScreenWidth;//屏幕宽度
	private int mPopupWindowWidth;//弹框宽度
	private int mPopupWindowHeight;//弹框高度
	private String areamapname = "";
	private String areaid = "";
	View myLoginView;
	MyApp m = null;
	LinearLayout shoplayout=null;
	LinearLayout shoptype=null;//店铺分类的按钮
	LinearLayout orderby=null;//排序的按钮
	LinearLayout pscost=null;//配送费的按钮
	/**
	 * These three widths are rewritten by the pre-draw listeners in bindbtn on every pass.
	 */
	private int shoptypepopwidth = 0;//店铺分类弹出宽度
	private int orderbypopwidth = 0;//排序弹出窗口
	private int pscostpopwidth = 0; //配送费弹出窗口
	/**
	 * Built in onCreate with the currency name from MyApp. Four labels run from unlimited through
	 * "20<currency> and more".
	 */
	List<String> pscostlist=new ArrayList<String> ();//配送费格式
	/**
	 * The position in this list becomes ordervalue: 0 comprehensive, 1 praise first, 2 lowest
	 * minimum order.
	 */
	List<String> orderlist=new ArrayList<String> ();//排序格式
	/**
	 * Sent to the server as limitcosttype. It starts at 0 and nothing in this class changes it.
	 */
	private int pscostvalue = 0; //配送条件值
	private int ordervalue = 0; //排序条件值
	private int shoptypevalue = 0;
	/**
	 * Guards pull-to-refresh and load-more so only one of them is queued until onLoad clears it.
	 */
	private boolean is_loading = false;
	private String searchvalue = "";

	private Cursor cursor = null;
	/**
	 * 1-based. Every filter change resets it to 1 so the next result replaces the list, while
	 * later pages append.
	 */
	private int page = 1;//页码
	/**
	 * Cleared when a page arrives (case 3) and set again when a new load starts. The scroll
	 * listener loads the next page only while it is false.
	 */
	private boolean is_showpage = true;

	private String sendid = ""; //首页传来的店铺分类id

	String mobilemodule = "0";

	private String isallowziti;//是否支持自提
	/**
	 * An empty string means no delivery-method filter; the URL then carries an empty sendtype
	 * parameter.
	 */
	private String sendtype="";//个性筛选 配送方式 1 商家配送 2 网站配送 3 自取

	private String controltype="";// 优惠活动类型
	String color;
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activityxxx:", getClass().getName().toString()) ;
		setContentView(R.layout.activity_shoplist);
		//标题栏背景颜色
		initColor();
		mcontext = this;
		m = (MyApp) getApplicationContext();
		// 加载动画
		customProgressDialog = new CustomProgressDialog2(WaimaiActivity.this,
				"", R.style.CommProgressDialog);
		// Shown before the first load. Handler codes 1, 3 and 39 dismiss it.
		customProgressDialog.show();
		WindowManager.LayoutParams params = customProgressDialog
				.getWindow().getAttributes();
		// Alpha 0.7 makes the dialog semi-transparent, and dimAmount 0 leaves the screen behind it
		// undimmed.
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(
				params);
		//设置标题栏背景和状态栏颜色相同
		setTranslucentStatus();
		isallowziti = m.getIsallowziti();
		imageHeaderView = View.inflate(mcontext, R.layout.item_imageheader, null);
		headerImageView = (ImageView)imageHeaderView.findViewById(R.id.imageView);
		// 将activity添加到集合中
		ArrayList<Activity> activityList = m.getActivity();
		activityList.add(WaimaiActivity.this);
		llscreen = (LinearLayout)findViewById(R.id.llscreen);
		llscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All popups share mPopupWindow, so a tap while any popup is open only closes it.
				// A second tap then opens the filter popup.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					getPopwindow();
					// getPopwindow only builds the window; it is shown here, anchored under the
					// tapped bar.
					mPopupWindow.showAsDropDown(v);
				}
			}
		});
		waimai = this;
		orderlist.add(getString(R.string.comprehensive_ranking));
		orderlist.add(getString(R.string.praise_priority));
		orderlist.add(getString(R.string.lowest_bid_price));
		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_ten) + m.getMoneyname());
		pscostlist.add("10" + m.getMoneyname()
				+ getString(R.string.to_twenty) + m.getMoneyname());
		pscostlist.add("20" + m.getMoneyname() + getString(R.string.more_than));
		// 获取从首页传过来的分类ID
		sendid = getIntent().getStringExtra("sendid");
		// A null sendid, "0" or "weblink" selects all categories. Any other value must be numeric,
		// for example "5" gives shoptypevalue 5, or parseInt throws.
		if (sendid == null || sendid.equals("0")
				|| sendid.equals("weblink")) {
			shoptypevalue = 0;
		} else {
			shoptypevalue = Integer.parseInt(sendid);
		}

		SharedPreferences preferences1 = getSharedPreferences("Appset",
				MODE_PRIVATE);
		// The default "0" is returned when the key is absent, so the empty-string fallback applies
		// only if a null was stored.
		mobilemodule = preferences1.getString("mobilemodule", "0") != null ? preferences1
				.getString("mobilemodule", "0") : "";

		shoptypels = new ArrayList<ShoptypeBean>();

		areals = new ArrayList<AreaBean>();

		shopls = new ArrayList<ShopBean>();
		temshopls = new ArrayList<ShopBean>();

		TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
		if (m.Ismap == false) { // 定位失败
			mapnametext.setText(getString(R.string.location_fail));
		} else {
			mapnametext.setText(m.mapnameParticular);
		}
		ListViewOrder = (XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		llnoshop = (LinearLayout) findViewById(R.id.ll_noshop);
		spbd = new ShopData3(mcontext, shopls, getApplicationContext(),
				ListViewOrder, 0);
		// shopls is still empty here, so the empty view shows until the first case 3 arrives.
		if (shopls.size() == 0) {
			ListViewOrder.setVisibility(View.GONE);
			llnoshop.setVisibility(View.VISIBLE);
		} else {
			ListViewOrder.setVisibility(View.VISIBLE);
			llnoshop.setVisibility(View.GONE);
		}
		ListViewOrder.setAdapter(spbd);
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1, not on msg.what.
				switch (msg.arg1) {
				// A failed request, or an empty later page: stop the pull animations but keep the
				// list as it is.
				case 39:
					if (customProgressDialog != null
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					onLoad();
					break;
					case 1: // 没商家
						if (customProgressDialog != null
								&& customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						// 没商家
						shopls.clear();
						Log.e("shopls", shopls.size() + "  shopls");
						if (shopls.size() == 0) {
							ListViewOrder.setVisibility(View.GONE);
							llnoshop.setVisibility(View.VISIBLE);
						} else {
							ListViewOrder.setVisibility(View.VISIBLE);
							ListViewOrder.mFooterView.mHintView.setText(getString(R.string.show_all_shop));
							llnoshop.setVisibility(View.GONE);
						}
						spbd.setData(shopls);
						onLoad();
						break;

					case 2:
						Util.alertdialog(mcontext,
								getString(R.string.login_msg),
								getString(R.string.login_success));
						break;
					case 3:
						if (customProgressDialog != null
								&& customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						// Page 1 replaces the list and later pages append. For example, page 2
						// with 10 shops on top of 10 already shown gives 20.
						if(page==1){
							shopls.clear();
						}

						temshopls = (List<ShopBean>) msg.obj;
						for (int i = 0; i < temshopls.size(); i++) {
							ShopBean cc = temshopls.get(i);
							shopls.add(cc);
						}

						if (shopls.size() == 0) {
							ListViewOrder.setVisibility(View.GONE);
							llnoshop.setVisibility(View.VISIBLE);
						} else {
							ListViewOrder.setVisibility(View.VISIBLE);
							llnoshop.setVisibility(View.GONE);
						}
						spbd.setData(shopls);
						Log.e("temshopls", temshopls.size() + "  size");
						//如果已经从服务器取回全部数据，取回满十个，则可以加载更多，不够十个就全部显示完
						if(temshopls.size() == 10) {
							ListViewOrder.mFooterView.mHintView.setText(getString(R.string.xlistview_footer_hint_normal));
					} else if(temshopls.size() < 10){
							ListViewOrder.mFooterView.mHintView.setText(getString(R.string.show_all_shop));
						}
						onLoad();
						ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
						// 设置事件监听
						is_showpage=false;
						// Reattached on every page arrival. The row id l, not the position i, is
						// used as the index into shopls.
						ListViewOrder
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									/**
									 * 单击列表中的某个项的事件<br>
									 * 
									 * @param 父类对象<br>
									 * @param 布局<br>
									 * @param 索引<br>
									 * @param ID<br>
									 */
									@Override
									public void onItemClick(
											AdapterView<?> adapterView,
											View view, int i, long l) {
										int k = (int) l;										
										Intent intent = new Intent();
										intent.putExtra("shopId",
												shopls.get(k).getShopId());
										intent.putExtra("openType",
												shopls.get(k).getOpenType());
										intent.putExtra("shopType",
												shopls.get(k).getShoptype());// 店铺类型
										intent.putExtra("shopLogo",
												shopls.get(k).getShopImg());
										// "0" opens the goods page in single-column layout; any
										// other value, empty included, gives the two-column
										// layout.
										if (shopls.get(k).getGoodlistmodule()
												.equals("0")) {// 单列
											intent.putExtra("type", "single");
										} else {// 双列
											intent.putExtra("type", "even");
										}
										intent.setClass(WaimaiActivity.this,
												ShopGoodListActivity.class);
										startActivity(intent);
									}
								});

						break;
					case 31:
						// Marks a load in progress so the scroll listener does not request another
						// page.
						is_showpage = true;
						break;
					case 33:
						// Used by the search dialog and the category and sort popups to reload
						// with the current filters.
						getShopSource();
						break;
					case 44:
						// Swaps a fresh selectview into the current popup, so mPopupWindow must be
						// non-null when code 44 is sent.
						LayoutInflater layoutInflater = LayoutInflater
								.from(mcontext);
						myLoginView = layoutInflater.inflate(
								R.layout.popup_window, null);
						LinearLayout selectview = (LinearLayout) myLoginView
								.findViewById(R.id.selectview);
						mPopupWindow.setContentView(selectview);
						break;
					case 112:
						// The message object carries the new address text. The page resets to 1
						// before the reload so the list is replaced.
						String ad = msg.obj.toString();
						page = 1;
						TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
						mapnametext.setText(ad);
						getShopSource();
						break;
					// 111没有定位
					case 111:
						Util.alertdialog(mcontext,
								getString(R.string.location_msg), m.getMapname());
						break;

				}

			}

		};

		// 加载页面
		bindbtn();
		TextView shoplistname= (TextView) findViewById(R.id.shoplistname);//外卖的名字
		shoplistname.setText(getString(R.string.shop_list));
		// Runs after sendid is parsed, because gettypearr compares each row id with shoptypevalue
		// to set the category title. db stays open until onDestroy.
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		//获取所有的店铺分类列表
		gettypearr();
		//获取店铺列表
		getShopSource();


	}

	/**
	 * Reads the stored theme color, defaulting to a fixed hex string. getPopwindow reuses the
	 * color for its confirm button, so this must run before any filter popup is built.
	 */
	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preference = this.getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		String colorName = preference.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}

	//获取分类的所有列表
	public void gettypearr(){

		//添加“外卖所有的分类”到列表
		ShoptypeBean bb2 = new ShoptypeBean();
	    // The "all" entry comes first with id "0", so choosing it sets shoptypevalue back to 0.
	    bb2.setId("0");
		bb2.setname(getString(R.string.all_sort));
		shoptypels.add(bb2);


		try {
			 // Reads only rows with cattype 0, in table order, and appends each after the "all"
			 // entry.
			 cursor = helper.getReadableDatabase()
						.rawQuery("select * from shoptype where cattype = 0 ",new String[] {});
				if (cursor != null) {
					while (cursor.moveToNext()) {// 循环
						//添加cursor得到的数据到列表里
						ShoptypeBean bb = new ShoptypeBean();
						int _id=cursor.getInt(cursor.getColumnIndex("id"));
						bb.setId(String.valueOf(_id));
						bb.setname(cursor.getString(cursor.getColumnIndex("name")));
						//如果传过来的店铺分类id与cursor里面查询出来的id相同，则设置标题栏右边显示当前查找的店铺分类名称
						if(shoptypevalue>0&&_id==shoptypevalue){
							TextView shoptypename = (TextView) findViewById(R.id.shoptypename);//店铺分类名称
							shoptypename.setText(cursor.getString(cursor.getColumnIndex("name")));
						}
						shoptypels.add(bb);
					}

				}
		} catch (Exception e) {
			// Read errors are printed and swallowed, leaving "all" plus any rows read before the
			// failure.
			e.printStackTrace();
		}
		finally{
			// The cursor is a field, so onDestroy also closes it if it is still set.
			if(cursor != null){
				cursor.close();
			}
		}
		//上面获取到的cusor集合，shoptypels就是用来存放读取到的内容的
	}

	// 关闭，搜索，选择
	public void bindbtn() {

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);//关闭按钮
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaimaiActivity.this.finish();
			}
		});
		ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);//搜索按钮
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
				myLoginView = layoutInflater.inflate(R.layout.item_search, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,R.style.AlertDialogCustom));
				builder.setTitle(getString(R.string.enter_search_content))
						.setIcon(R.drawable.iconsearch).setView(myLoginView)
						.setPositiveButton(getString(R.string.submit_search),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Ignores a second tap that comes too soon after the
										// first.
										if (Util.isFastDoubleClick()==false) {
											page = 1;
											is_showpage = true;
											EditText etid = (EditText) myLoginView
													.findViewById(R.id.name);
											// Removes surrounding spaces, then every "%" and every
											// space inside. For example " piz za% " becomes
											// "pizza".
											String tempid = etid.getText()
													.toString().trim()
													.replaceAll("%", "")
													.replace(" ", "");
											searchvalue = tempid;

											// The reload goes through handler code 33 so the
											// request starts from the main thread's queue.
											Message msg = new Message();
											msg.arg1 = 33;
											h.sendMessage(msg);
										}
									}
								})
						.setNegativeButton(getString(R.string.app_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			}
		});

		TextView mapbtn = (TextView) findViewById(R.id.mapbtn);//选择城市
		mapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// onRestart reloads page 1 when the user comes back from the city picker.
				intent.setClass(WaimaiActivity.this, ChangecityActivity.class);
				startActivity(intent);
			}
		});
		shoptype = (LinearLayout) findViewById(R.id.shoptype);
		shoptype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same toggle as the filter bar: if any popup is open, a tap only closes it.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initshoptypeWindow();
				}

			}

		});

		//排序的点击监听
		orderby = (LinearLayout) findViewById(R.id.orderby);
		orderby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initorderbyWindow();
				}

			}

		});

		//点击配送费
		pscost = (LinearLayout) findViewById(R.id.pscost);
		pscost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击配送处理
				ordervalue=3;
				page = 1;
				customProgressDialog.show();
				getShopSource();

			}

		});

		// 记录各按钮的宽度
		ViewTreeObserver vto = shoptype.getViewTreeObserver();
		// Pre-draw listeners run before every frame and return true so drawing goes on; each one
		// stores its button's measured width.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = shoptype.getMeasuredWidth();
				shoptypepopwidth = width;
				return true;
			}
		});
		ViewTreeObserver vto2 = orderby.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = orderby.getMeasuredWidth();
				orderbypopwidth = width;
				return true;
			}
		});
		ViewTreeObserver vto3 = pscost.getViewTreeObserver();
		vto3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = pscost.getMeasuredWidth();
				pscostpopwidth = width;
				return true;
			}
		});

		BottomMenu indexBottom = (BottomMenu) findViewById(R.id.BottomMenu);
		//设置底部导航条当前颜色
		indexBottom.SetOn("index");
	}

	/**
	 * View holder that caches the row's text view so recycled rows skip findViewById.
	 */
	public final class Holder {
		TextView tv1;
	}

/**
 * Lists shoptypels names in the category popup. getItem returns null and getItemId returns 0, so
 * the click handler reads the bean by position.
 */
public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.e("长度0000000", shoptypels.size()+"   长度");
			return shoptypels.size();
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
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			// Inflates and tags a row only when there is no recycled view; otherwise it reuses the
			// tagged holder.
			if (view == null) {
				holder = new Holder();
				view = View.inflate(mcontext, R.layout.popup_item, null);
				TextView tv1 = (TextView) view.findViewById(R.id.textView1);
				holder.tv1 = tv1;
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			ShoptypeBean bbc = shoptypels.get(i);
			holder.tv1.setText(bbc.getname());
			return view;
		}
	}

	/**
	 * Builds the category popup and shows it at once under the category button. The second
	 * PopupWindow, with wrapped height, is the one kept and shown.
	 */
	private void initshoptypeWindow(){

		View popupWindow = LayoutInflater.from(WaimaiActivity.this).inflate(R.layout.popup_window, null);

		ListView  listviewfortime = (ListView) popupWindow.findViewById(R.id.listview_time);
		Mylog.d("waimaiACtivity","加载店铺分类弹出层界面");
		mPopupWindow = new PopupWindow(popupWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

				// 获取屏幕宽度
				mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
				// 创建弹出窗口
				mPopupWindow = new PopupWindow(popupWindow,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();

				mPopupWindowWidth = mPopupWindow.getWidth();
				mPopupWindowHeight = mPopupWindow.getHeight();

		mPopupWindow.showAsDropDown(shoptype); // 以分类条件正下方为跟布局显示位置


		MyTimeAdapter adaptertime = new MyTimeAdapter();//店铺分类列表（数据源长度根据shoptypels.size()）
		// The adapter is attached after the popup is shown; the list fills in when the adapter
		// arrives.
		listviewfortime.setAdapter(adaptertime);//设置adapter
		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// On a pick, closes the popup, resets paging, shows the chosen name and parses its
				// id ("0" for all), then reloads through code 33.
				if(Util.isFastDoubleClick()==false){
					mPopupWindow.dismiss();
					mPopupWindow = null;
					page = 1;
					is_showpage = true;

					TextView shoptypename = (TextView) findViewById(R.id.shoptypename);//店铺分类名称
					ShoptypeBean bbc = shoptypels.get(arg2);
					shoptypename.setText(bbc.getname());
					shoptypevalue = Integer.parseInt(bbc.getId());
					customProgressDialog.show();
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);
				}


			}
		});
	}



	// 弹出排序值
	private void initorderbyWindow(){

		// Adds one row per orderlist entry and uses the row's view id as its index. For example,
		// the third row has id 2, which sets ordervalue 2, lowest minimum order first.
		View popupWindow = LayoutInflater.from(WaimaiActivity.this).inflate(R.layout.popup_window, null);
		final LinearLayout selectview = (LinearLayout) popupWindow.findViewById(R.id.selectview);
		// The shaded overlay under the options closes the popup when tapped.
		View viewById = popupWindow.findViewById(R.id.view_zhezhao);
		viewById.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		Mylog.d("waimaiACtivity","加载店铺排序弹出层界面");
		for(int i=0;i<orderlist.size();i++){
			View convertView = View.inflate(mcontext, R.layout.popup_item, null);
			// The small id is read back in onClick to pick both the label and ordervalue.
			convertView.setId(i);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			textView1.setText(orderlist.get(i));
			selectview.addView(convertView,i);
			// 给每个选项设置监听事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isFastDoubleClick()==false){
						page = 1;
						is_showpage = true;
						mPopupWindow.dismiss();
						mPopupWindow = null;

						TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
						orderbyname.setText(orderlist.get(v.getId()));// 排序按钮的值
						ordervalue = v.getId(); // 排序方式：0 综合，1 好评，2 起送价最低
						customProgressDialog.show();

						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					}


				}
			});

		}
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 创建弹出窗口
		mPopupWindow = new PopupWindow(popupWindow,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();

		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
		// A background drawable plus outside-touchable lets taps outside the window dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(orderby);
	}

	// 获取店铺信息
	public boolean getShopSource() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				// Filter fields are read on the worker thread when it runs. Only searchvalue is
				// URI-encoded, and empty sendtype or controltype are sent as empty parameters. For
				// example, page 2 with ordervalue 1 adds "&ordertype=1" and "&page=2".
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=newshop&lat=" + m.getLat() + "&lng="
						+ m.getLng() +"&limitcosttype=" + pscostvalue+ "&ordertype=" + ordervalue +  "&is_waimai=1&searchvalue=" + Uri.encode(searchvalue) + "&shoptype=" + shoptypevalue + "&page="
						+ page + "&areaid=" + areaid + "&datatype=json"
						+ "&adcode=" + m.getAdcode()+"&sendtype="+sendtype+"&cxtype="+controltype;
				// If the reply is not a JSON object, the constructor below throws and the catch
				// sends code 39.
				String str = HttpConn.getStr(url,m);
				Log.e("筛选getShopSource>1", url);
				JSONObject json = null;
				try {
					// Each run fills its own temshopls list on the worker thread and passes it in
					// msg.obj; case 3 of the handler then copies it into shopls on the main
					// thread.
					List<ShopBean> temshopls = new ArrayList<ShopBean>();
					JSONArray jarray = null;
					json = new JSONObject(str);
					Log.e(">getShopSource>1>json>>", json.toString());
					// On a server error, or when "msg" is absent or empty, page 1 sends code 1;
					// later pages send code 39, so the list keeps what it already shows.
					if (json.getString("error").equals("true")) {
						if(page==1){
							msg.arg1 = 1;
							h.sendMessage(msg);
						}else{
							msg.arg1 = 39;
							h.sendMessage(msg);
						}
					} else {
							if (json.isNull("msg")) {// 不存在
								if(page==1){
									msg.arg1 = 1;
									h.sendMessage(msg);
								}else{
									msg.arg1 = 39;
									h.sendMessage(msg);
								}
							} else {// 存在
								jarray = json.getJSONArray("msg");
								// An empty array on a later page falls through the loop, and code
								// 3 arrives with an empty list. That sets the all-shops footer
								// hint and leaves the list unchanged.
								if (jarray.length() == 0 && page==1) { // 第一页无数据
										msg.arg1 = 1;
										h.sendMessage(msg);
								} else {
									for (int i = 0; i < jarray.length(); i++) {
										ShopBean bb = new ShopBean();
										bb.setGoodlistmodule(jarray.getJSONObject(i)
												.getString("goodlistmodule"));
										bb.setShopId(jarray.getJSONObject(i)
												.getString("shopid"));
										bb.setShopName(jarray.getJSONObject(i)
												.getString("shopname"));
										bb.setJuLi(jarray.getJSONObject(i).getString(
												"juli"));
										bb.setLimitCost(jarray.getJSONObject(i)
												.getString("limitcost"));
										bb.setSellcount(jarray.getJSONObject(i)
												.getString("sellcount"));
										bb.setShopImg(jarray.getJSONObject(i)
												.getString("shopimg"));
										bb.setOpenType(jarray.getJSONObject(i)
												.getString("opentype"));
										bb.setsendtype(jarray.getJSONObject(i)
												.getString("sendtype"));
										bb.setpscost(jarray.getJSONObject(i)
												.getString("pscost"));
										bb.setcanps(jarray.getJSONObject(i)
												.getString("canps"));
										bb.setPsimg(jarray.getJSONObject(i)
												.getString("psimg"));
										bb.setstarttime(jarray
												.getJSONObject(i).getString(
														"starttime"));
										bb.setarrivetime(jarray
												.getJSONObject(i).getString(
														"arrivetime"));
										bb.setPstime(jarray.getJSONObject(i)
												.getString("starttime") != null ? jarray
												.getJSONObject(i).getString(
														"pstime") : "");
										bb.setaddress(jarray
												.getJSONObject(i).getString(
														"address"));
										bb.setPoint(jarray
												.getJSONObject(i).getString(
														"point"));
										bb.setShoptype(jarray
												.getJSONObject(i).getString(
														"shoptype"));
										//自提字段
										try {
                                            bb.setIs_show_ztimg(jarray
                                                    .getJSONObject(i).getString(
                                                            "is_show_ztimg"));
                                            bb.setZtimg(jarray
                                                    .getJSONObject(i).getString(
                                                            "ztimg"));
                                        } catch (Exception e1) {
                                            bb.setIs_show_ztimg(null);
                                        }


									// cxinfo is read with getJSONArray, so a shop without it
									// throws JSONException and the whole page is dropped; the
									// exception is printed and code 39 ends the loading state.
									JSONArray arraycx=jarray.getJSONObject(i).getJSONArray("cxinfo");
			                            List<ShopdetActivityBean > activityBeans = new ArrayList<ShopdetActivityBean>();
			                            if(arraycx!=null&&arraycx.length()>0){
			                           	 for(int j=0;j<arraycx.length();j++){
			                           		 ShopdetActivityBean shopdetActivityBean=new ShopdetActivityBean();

			                           		 // Promotion types "1" to "4" store their name on the
			                           		 // shop as gift, online-pay, reduction or ticket text.
			                           		 // Every entry, including other types, also goes into
			                           		 // activityBeans with its name and image URL.
			                           		 String checketypeString=arraycx.getJSONObject(j).getString("controltype");
			                           		 if(checketypeString.equals("1")){
			                         				bb.setIsDiscount(arraycx.getJSONObject(j).getString("name"));
			                         		}else if(checketypeString.equals("2")){
			                         			bb.setIs_netpay(arraycx.getJSONObject(j).getString("name"));
			                         		}else if(checketypeString.equals("3")){
			                         			bb.setIsSubtract(arraycx.getJSONObject(j).getString("name"));
			                         		}else if(checketypeString.equals("4")){
			                         			bb.setIsticket(arraycx.getJSONObject(j).getString("name"));
			                         		}

			                           		 shopdetActivityBean.setName(arraycx.getJSONObject(j).getString("name"));
			                           		 shopdetActivityBean.setMigurl(arraycx.getJSONObject(j).getString("imgurl"));

			                           		 SharedPreferences preferences1 = getSharedPreferences("Appset",MODE_PRIVATE);
			                           		 activityBeans.add(shopdetActivityBean);
			                           	 }
			                            }
			                            bb.setActivityBeans(activityBeans);
										temshopls.add(bb);
									}
									// Only one message leaves each run; the shop list goes in
									// msg.obj for handler case 3 to merge.
									msg.arg1 = 3; // 成功
									msg.obj = temshopls;
									h.sendMessage(msg);
								}
							}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Message err = new Message();
					err.arg1 = 39;
					h.sendMessage(err);
				}
			}
		}.start();
		return false;
	}

	// 销毁
	protected void onDestroy() {
		// Dismisses any popup, closes the database and cursor, and removes this screen from the
		// app's activity list.
		super.onDestroy();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (db != null) {
			db.close();
		}
		if(cursor!=null){
			cursor.close();
		}
		m.getActivity().remove(this);
		if (waimai == this) {
			waimai = null;
		}
	}



	// 停止刷新和加载
	private void onLoad() {
		// Ends both pull animations, stamps the refresh time and releases is_loading so the next
		// pull can start.
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		is_loading = false;
	}

	// 下拉刷新
	public void onRefresh() {
		// is_loading blocks a second refresh or load-more until onLoad clears it. onLoad runs only
		// for handler codes 1, 3 and 39, so a request that sends none of them leaves the flag set.
		if (!is_loading) {
			is_loading = true;
			page = 1;
			// After a short delay, posts the load on h so it starts from the main thread.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}

	// 上拉加载
	public void onLoadMore() {

		if (!is_loading) {
			is_loading = true;
			// The page is advanced before the request, and code 39 does not change it back.
			page++;
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}

	// 下拉加载时间格式
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		// The pattern gives the date, four spaces, then the 24-hour time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * Loads the next page when the last item is visible and its bottom edge meets the list's
	 * bottom. For example, first 8, visible 3, total 11 gives lastItem 11 equal to the total.
	 * is_showpage lets it fire once per page arrival.
	 */
	private class OnScrollListenerImple implements AbsListView.OnScrollListener {


		public void onScrollStateChanged(AbsListView listview, int scrollState) {
		}

		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {
				if (listView != null) {
					try {
						// On an empty list getChildAt returns null, and the NullPointerException
						// is caught by the handler below.
						View lastItemView = listView.getChildAt(listView
								.getChildCount() - 1);
						// 滑动到最下面，加载更多
						if (listView.getBottom() == lastItemView.getBottom()) {
							if(is_showpage == false){
								page = page+1;
								is_showpage = true;
								Mylog.d("waimaiACtivity","滑动到最下面");
								getShopSource();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
				}

			}
		}
	}

	// 返回事件，实现结束activity
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; repeats from a held key are ignored. The
		// method always returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	/**
	 * Builds the delivery and promotion filter popup without showing it. Taps change sendtype and
	 * controltype at once, but the shops reload only on confirm, and closing by the overlay keeps
	 * those choices.
	 */
	private void getPopwindow(){

		Log.e("店铺配送",sendtype);
		Log.e("优惠活动",controltype);
		View popView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);
		final LinearLayout llnetps=(LinearLayout) popView.findViewById(R.id.llnetps);
		final LinearLayout llshopps=(LinearLayout) popView.findViewById(R.id.llshopps);
		final LinearLayout llziqvfa=(LinearLayout) popView.findViewById(R.id.ll_ziqvfa);
		final LinearLayout llziqv=(LinearLayout) popView.findViewById(R.id.llziqv);
		View viewzhezhao=popView.findViewById(R.id.view_zhezhao);
		viewzhezhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		// Self pickup shows only when isallowziti is "1". Otherwise it is made invisible but still
		// takes its space.
		if(isallowziti.equals("1")){
			llziqvfa.setVisibility(View.VISIBLE);
		}else{
			llziqvfa.setVisibility(View.INVISIBLE);
		}
		// Highlights the row for the current sendtype so the popup reopens with the earlier
		// choice.
		if(sendtype.equals("1")){
			llshopps.setBackgroundColor(0xFFFFE2E2);
			llnetps.setBackgroundColor(0xffffff);
			llziqv.setBackgroundColor(0xffffff);
		}else if(sendtype.equals("2")){
			llnetps.setBackgroundColor(0xFFFFE2E2);
			llshopps.setBackgroundColor(0xffffff);
			llziqv.setBackgroundColor(0xffffff);
		}else if(sendtype.equals("3")){
			llnetps.setBackgroundColor(0xffffff);
			llshopps.setBackgroundColor(0xffffff);
			llziqv.setBackgroundColor(0xFFFFE2E2);

		}
		llnetps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llnetps.setBackgroundColor(0xFFFFE2E2);
				llshopps.setBackgroundColor(0xffffff);
				llziqv.setBackgroundColor(0xffffff);
				sendtype="2";
			}
		});
		llshopps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendtype="1";
				llshopps.setBackgroundColor(0xFFFFE2E2);
				llnetps.setBackgroundColor(0xffffff);
				llziqv.setBackgroundColor(0xffffff);
			}
		});

		llziqvfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendtype="3";
                llziqv.setBackgroundColor(0xFFFFE2E2);
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);


			}
		});

		// Four fixed promotion options with their own controltype codes: reduction "2", discount
		// "3", gift "1", free delivery "4".
		GridView gvsort=(GridView) popView.findViewById(R.id.gvsort);
		List<ShopdetActivityBean> activity=new ArrayList<ShopdetActivityBean>();
		final Main_ShopActivitysAdapter3  ms= new Main_ShopActivitysAdapter3(mcontext, activity);
		ShopdetActivityBean b1= new ShopdetActivityBean();
		b1.setName(getString(R.string.time_limit_reduction));
		b1.setControltype("2");
		b1.setMigurl2(R.drawable.small_jian);
		activity.add(b1);
		ShopdetActivityBean b2= new ShopdetActivityBean();
		b2.setName(getString(R.string.sales_promotion));
		b2.setControltype("3");
		b2.setMigurl2(R.drawable.small_zhe);
		activity.add(b2);
		ShopdetActivityBean b3= new ShopdetActivityBean();
		b3.setName(getString(R.string.give_gift));
		b3.setControltype("1");

		b3.setMigurl2(R.drawable.small_zeng);
		activity.add(b3);
		ShopdetActivityBean b4= new ShopdetActivityBean();
		b4.setName(getString(R.string.free_distribution_fee));
		b4.setControltype("4");

		b4.setMigurl2(R.drawable.small_main);
		activity.add(b4);

		gvsort.setAdapter(ms);
		// Marks the option matching the current controltype with status "1". With an empty
		// controltype all options stay "0".
		for(int i=0;i<activity.size();i++)
			 {
				 activity.get(i).setStatus("0");
				 if(controltype.equals(activity.get(i).getControltype())){
					 activity.get(i).setStatus("1");
					 if(ms != null)
					 {
					ms.notifyDataSetChanged();//通知界面刷新
					 }
				 }

			 }

		// Single choice: clears every status, marks the tapped one and stores its code.
		gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				for(int i=0;i<activity.size();i++)
				 {
					 activity.get(i).setStatus("0");
				 }
				 activity.get(arg2).setStatus("1");
				 controltype=activity.get(arg2).getControltype();
				 Log.i("controltype",controltype);
					ms.notifyDataSetChanged();//通知界面刷新
			}
		});
		TextView sure=(TextView) popView.findViewById(R.id.tvsure);
		sure.setBackgroundColor(Color.parseColor(color));
		// Confirms the choices, closes the popup and reloads from page 1 with the new filters.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				page=1;//修改为1，以便刷新
				customProgressDialog.show();
				getShopSource();
			}
		});
		TextView no=(TextView) popView.findViewById(R.id.tvclear);
		// Clears both filters and their highlights but does not reload until confirm is tapped.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llshopps.setBackgroundColor(0xffffff);
				llnetps.setBackgroundColor(0xffffff);
				llziqv.setBackgroundColor(0xffffff);
				for(int i=0;i<activity.size();i++)
				 {
					 activity.get(i).setStatus("0");
				 }
				ms.notifyDataSetChanged();//通知界面刷新
				controltype="";
				sendtype="";

			}
		});
		mPopupWindow=new PopupWindow(popView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * On KitKat and later, makes the status bar translucent, then turns on status-bar tinting with
	 * resource 0.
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
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("WaiMaiActivity","onRestart");
		// Coming back to this screen reloads from page 1 with the current filters, for example after
		// a city is picked.
		page = 1;
		getShopSource();
	}

}
