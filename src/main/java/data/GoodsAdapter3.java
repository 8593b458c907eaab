/*
 * Shows a list of GoodsBean rows as grid cells with image, price, sold count and promotion label,
 * and picks which add, remove and spec controls appear from stock, cart count and the shop state
 * passed in as open. Tapping a row's spec button saves the row and name, then getShopSource loads
 * that goods' detail on a background thread, parses it into bbs, listpro and the attribute lists,
 * and posts a result code to the handler h. On code 18 the handler opens a full-screen popup from
 * popupView, fills one or two FlowLayouts with spec labels, preselects the first in-stock
 * combination and shows its price. The label lists lb and lb2, the chosen attr1 and attr2 and the
 * index ind are state shared by the handler, the label listeners and getShopPrice, so the popup
 * must be built before any label tap or price lookup.
 */
package data;

import Ixlelor.HttpConn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

/**
 * 商品列表适配器，点击规格按钮时弹出规格选择窗口
 */
public class GoodsAdapter3 extends BaseAdapter implements AbsListView.OnScrollListener {
	Context c;
	List<GoodsBean> ls;
	List<Shopimg> listimg;
	public ImageLoader imageLoader;
	/**
	 * Static, so every adapter instance shares it; getShopSource replaces it with a new bean on
	 * each successful detail load.
	 */
	public static GoodsBean bbs;
	MyApp m;
	private GridView mListView;
	private TextView tv_select_boday;
	/**
	 * getView hides the buy controls when this is "0", "1", "4" or "5", and also dims the image
	 * for "0", "1" and "4"; the default "2" shows them normally.
	 */
	private String open = "2";

	/**
	 * 单个商品视图
	 * 
	 */
	public static final class ViewHolder {
		/**
		 * goodsout and ll_sellout are both bound to the same view id, so a visibility change
		 * through either one affects the same sold-out view.
		 */
		public ImageView addbtn;
		public ImageView delbtn;
		public ImageView im5;
		public TextView goodsname;
		public TextView xiaoliang;
		public TextView danwei;
		public TextView tv_xiangou;
		public TextView goodscost;
		public TextView goodsout;
		public ImageLoader ld;
		public TextView goodscoust;
		public TextView goodattr;
		public TextView spec;
		public TextView ll_sellout;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            分类商品列表
	 */
	public GoodsAdapter3(Context context, List<GoodsBean> list,
			GridView mListView, TextView tv_select_boday, String open) {
		this.c = context;
		this.ls = list;
		this.mListView = mListView;
		this.tv_select_boday = tv_select_boday;
		this.open = open;
		// The application object must be a MyApp, otherwise this cast throws ClassCastException;
		// it supplies the money sign, web config and app color used below.
		m = (MyApp) context.getApplicationContext();
		// Uses a lower thread priority, one cached size per image in memory, MD5-hashed disk file
		// names and LIFO order, so the rows most recently scrolled into view load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Resets every first-group label in lb to unselected: tag "0", plain background and grey text.
	 * Label taps call it before marking the tapped label, so at most one first-group label keeps
	 * tag "1", which is the tag getShopPrice looks for.
	 */
	private void clera() {
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setTag("0");
			
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()", "" + lb.size());

		}
	}
	/**
	 * The row count follows ls, which is held by reference, so changes to the caller's list appear
	 * after notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		/* 显示listview条目 */
		return ls.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	int selectid;

	public void setSelectedPosition(int newposition) {
		selectid = newposition;
	}

	public int Getselectid() {
		return selectid;
	}
	/**
	 * Reinflated each time a fresh row view is created, so it holds the layout from the most
	 * recent inflation, and the handler's popup is built from that one.
	 */
	private View popupView;

	/**
	 * Binds one row: new views are inflated and themed once, then every call sets image, texts and
	 * tags and decides control visibility in order, with later checks (cart count, shop state)
	 * overriding earlier ones.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows get the theme from the "colors" preferences; a recycled view
		// keeps the drawables it was given when created.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(c).inflate(
					R.layout.chain_shopgoods2, null);
			popupView = LayoutInflater.from(c).inflate(
					R.layout.popu_goods, null);
			holder.addbtn = (ImageView) convertView
					.findViewById(R.id.chain_addgdbtn);
			holder.delbtn = (ImageView) convertView
					.findViewById(R.id.chain_delgdbtn);
			holder.im5 = (ImageView) convertView.findViewById(R.id.im_goods);
			holder.goodsname = (TextView) convertView
					.findViewById(R.id.tv_goodname);
			holder.goodscost = (TextView) convertView
					.findViewById(R.id.tv_goodprice);
			holder.goodscoust = (TextView) convertView
					.findViewById(R.id.tv_goodscountss);
			holder.goodsout = (TextView) convertView
					.findViewById(R.id.ll_chain_sellout);
			holder.danwei = (TextView) convertView.findViewById(R.id.danwei);
			holder.goodattr = (TextView) convertView.findViewById(R.id.fen);
			holder.xiaoliang = (TextView) convertView
					.findViewById(R.id.tv_goodssellcount);
			holder.spec = (TextView) convertView.findViewById(R.id.bt_guige);

			holder.tv_xiangou = (TextView) convertView.findViewById(R.id.tv_cx);
			holder.ll_sellout = (TextView) convertView
					.findViewById(R.id.ll_chain_sellout);
			convertView.setTag(holder);
			// The "color" value tints the promotion text; colorName "_green" or "_yellow" swaps in
			// matching add, remove and background drawables, and any other name leaves the
			// drawables from the layout.
			SharedPreferences preference = c.getSharedPreferences(
					"colors", Context.MODE_PRIVATE);
			String color = preference.getString(
					"color", "#ff6e6e");
			String colorname = preference.getString(
					"colorName", "");
			holder.tv_xiangou.setTextColor(Color.parseColor(color));
			if(colorname!=null){
				if(colorname.equals("_green")){
					holder.addbtn.setImageResource(R.drawable.jia_green);
					holder.delbtn.setImageResource(R.drawable.jian_green);
					holder.tv_xiangou.setBackgroundResource(R.drawable.linered3_green);
					holder.spec.setBackgroundResource(R.drawable.linered2_green);
				}else if(colorname.equals("_yellow")){
					holder.addbtn.setImageResource(R.drawable.jia_yellow);
					holder.delbtn.setImageResource(R.drawable.jian_yellow);
					holder.tv_xiangou.setBackgroundResource(R.drawable.linered3_yellow);
					holder.spec.setBackgroundResource(R.drawable.linered2_yellow);
				}
			}else{
				holder.addbtn.setImageResource(R.drawable.upbtn);
				holder.delbtn.setImageResource(R.drawable.downbtn);
				holder.tv_xiangou.setBackgroundResource(R.drawable.linered3);
				holder.spec.setBackgroundResource(R.drawable.linered2);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view starts with the spec button hidden, so it only reappears below for
			// rows whose goods have specs and stock.
			holder.spec.setVisibility(View.GONE);

		}
		GoodsBean bb = ls.get(position);
		// When the dis flag is "1", dis is cost divided by Zc times 10; for example cost 8 and Zc
		// "10" give 8.0. Float.valueOf throws if Zc is not a number.
		float dis = 0;
		if (bb.getDis().equals("1")) {
			dis = (bb.getcost() / (Float.valueOf(bb.getZc()))) * 10;
		}
		// A null url or the marker "1" means no picture; the pending load is cancelled first so a
		// recycled view does not later receive the image of the row it showed before.
		String checkurl = bb.getimg();
		if (checkurl != null && !checkurl.equals("1")) {

			imageLoader.displayImage(checkurl, holder.im5,
					getDefaultOptions());

		} else {
			imageLoader.cancelDisplayTask(holder.im5);
			holder.im5.setImageResource(R.drawable.nopicture);
		}
		/* 显示商品信息 */
		holder.goodsname.setText(bb.getname());
		// Price uses the "0.00" pattern with the money sign in front; for example 12.5 is shown as
		// 12.50.
		holder.goodscost.setText(m.getMoneysign() + df.format(bb.getcost()));
		holder.danwei.setText(m.getMoneysign());
		// A non-empty attr is appended as a unit, for example "kg" becomes "/kg"; an empty attr
		// adds nothing.
		holder.goodattr.setText(bb.getAttr().equals("") ? "" : "/"
				+ bb.getAttr());
		holder.goodscoust.setText(bb.getCart());
		String a = bb.getsellcount();
		String b1 = bb.getVirtuasellcount();
		// The shown sold count is real plus virtual sales, for example "12" and "30" give 42; if
		// either is not an integer or is null, the exception leads to the fixed text "999".
		try {
			int cc = Integer.valueOf(a).intValue()+Integer.valueOf(b1).intValue();
			holder.xiaoliang.setText(c.getString(R.string.sold)+cc+bb.getAttr());
		} catch (Exception e) {
			holder.xiaoliang.setText(c.getString(R.string.sold)+"999"+bb.getAttr());
		}
		if(!bb.getDescgoods().equals("")){
			if(bb.getDescgoods()!=null){
				if (bb.getDescgoods().equals("null")) {
					
				}
			}
		}
		// Listeners read the row back from the tag: the add and remove buttons store it as a
		// String, and the spec button as an Integer because its listener casts the tag to Integer.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		holder.spec.setTag(Integer.valueOf(position));

		holder.spec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pos and namess are saved in fields because the popup handler later uses namess
				// as its title and the cart button puts pos in its message.
				pos = (Integer) v.getTag();
				GoodsBean goods = ls.get(pos);
				namess = goods.getname();
				getShopSource(goods.getId());

			}
		});

		// Cart and counts are parsed with no catch, so a non-numeric value throws
		// NumberFormatException out of getView.
		int nowsell = Integer.parseInt(bb.getCart());
		/* 显示按钮 */
		if (Integer.parseInt(bb.getcounts()) > 0) {
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
			holder.addbtn.setVisibility(View.VISIBLE);
			holder.goodsout.setVisibility(View.GONE);
			holder.ll_sellout.setVisibility(View.GONE);

			if (nowsell <= 0) {
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
			}
			have = bb.getHave_det();
			// 有规格时
			if (have.equals("1")) {
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.VISIBLE);
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);

				Mylog.d("fone", "规格");
				Message msg = new Message();
				msg.arg1 = 40;
			}
			// 添加
			holder.addbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] start_location = new int[2];
					v.getLocationInWindow(start_location);
					Integer.parseInt(v.getTag().toString().trim());
					Mylog.d("Marinactivity", "添加购物车");

					Message msg = new Message();
					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 31;
					Bundle bundle = new Bundle();
					bundle.putIntArray("start", start_location);
					msg.setData(bundle);

				}
			});
			// 减少
			holder.delbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer.parseInt(v.getTag().toString().trim());
					Mylog.d("Marinactivity", "del购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 32;
				}
			});
		} else {// 商品售罄
			holder.delbtn.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.addbtn.setVisibility(View.GONE);
			holder.ll_sellout.setVisibility(View.VISIBLE);

			holder.spec.setVisibility(View.GONE);
		}
		// A null clera counts as "1"; "0", "1" and "4" hide remove and the count, but the cart
		// check right after shows them again whenever the cart is above 0, so the cart count wins.
		String b = null;
		if (bb.getClera() != null) {
			b = bb.getClera();
		} else {
			b = "1";
		}
		if ("0".equals(b) || "1".equals(b) || "4".equals(b)) {
			holder.delbtn.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
		}

		if (Integer.valueOf(bb.getCart()) > 0) {
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
		}
		// Shop-state checks run last so they override the stock and cart checks: "4", "0" and "1"
		// dim the image to half and hide every control, while "5" hides the controls but keeps
		// full opacity.
		if ("4".equals(open)) {

			holder.im5.setAlpha((float) 0.5);
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);

		}
		if ("0".equals(open) || "1".equals(open)) {

			holder.im5.setAlpha((float) 0.5);
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);

		}
		if ("5".equals(open)) {
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}
		// When dis is "0" the label is GONE. Otherwise, with is_cx "1", cxnum "0" shows the zhekou
		// text plus the no-limit string, unless zhekou is "0"; a non-zero cxnum shows cxmsg;
		// without is_cx "1" the label is INVISIBLE and keeps its space.
		if (!bb.getDis().equals("0")) {
			if (bb.getIs_cx().equals("1")) {

				if (bb.getCxnum().equals("0")) {// 仅仅折扣
					if (!bb.getZhekou().equals("0")) {

						holder.tv_xiangou.setVisibility(View.VISIBLE);
						holder.tv_xiangou.setText(bb.getZhekou()
								+ c.getString(R.string.no_limit));
					} else {
						holder.tv_xiangou.setVisibility(View.INVISIBLE);
					}

				} else {

					holder.tv_xiangou.setText(bb.getCxmsg());
					holder.tv_xiangou.setVisibility(View.VISIBLE);
				}

			} else {
				holder.tv_xiangou.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.tv_xiangou.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * Builds new options on each call: the no-picture image for an empty url or failure, a loading
	 * placeholder, and a reset before loading so a recycled cell does not briefly show its old
	 * image. Images are cached in memory and on disk, stretched to the view, and decoded as
	 * RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.nopicture);
		b.showImageOnFail(R.drawable.nopicture);
		b.showImageOnLoading(R.drawable.bg_jiazai);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

	/**
	 * Static and replaced on each detail load; the handler, the label listeners, getShopPrice and
	 * search all index into it, and the popup's back button empties it.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Set from the have_det of whichever row getView bound most recently.
	 */
	String have;

	// 后台线程加载商品详情及规格，完成后通知 handler 弹出规格选择窗口
	public boolean getShopSource(String id) {
		// Returns false at once; the result arrives later through h as arg1 1, 2 or 18.
		final String goodsid = id;
		// The network call and parsing run off the main thread; the shared lists are filled before
		// sendMessage, so the handler sees them complete. A JSONException prints a stack trace
		// and sends result 2, so no window opens.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=goodsone&goodsid="
						+ goodsid + "&ios=marketos&datatype=json";
				String str = HttpConn.getStr(url, m);
				System.out.println(url);
				// Locking on the class lets only one loader thread at a time parse and replace the
				// shared lists.
				synchronized (GoodsAdapter3.class) {
				try {
					JSONObject json = new JSONObject(str);
					// An error flag of "true" sends the server's msg text as arg1 1, shown in a
					// dialog; a null msg sends arg1 2, the goods-not-found dialog.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject obj = json.getJSONObject("msg");
							JSONObject goods = obj.getJSONObject("goods");
							bbs = new GoodsBean();
							listimg = new ArrayList<Shopimg>();
							listimg.clear();
							JSONArray pr = goods.getJSONArray("img");
							for (int i = 0; i < pr.length(); i++) {
								Shopimg pb = new Shopimg();
								pb.setImg(pr.getJSONObject(i)
										.getString("imgurl"));
								listimg.add(pb);
							}
							bbs.setname(goods.getString("name"));
							bbs.setpoint(goods.getString("point"));
							bbs.setShopid(goods.getString("shopid"));
							bbs.settypeid(goods.getString("typeid"));
							bbs.setsellcount(goods.getString("sellcount"));
							// The same "count" field fills both counts and stock.
							bbs.setcounts(goods.getString("count"));
							bbs.setContent(goods.getString("descgoods"));// 促销内容
							bbs.setStock(goods.getString("count"));
							float bagcost = Float.parseFloat(goods
									.getString("bagcost"));
							bbs.setbagcost(bagcost);
							float cost = Float.parseFloat(goods
									.getString("cost"));
							bbs.setcost(cost);
							bbs.setHave_det(goods.getString("have_det"));
							listpro = new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray pro = goods.getJSONArray("product");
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
								pb.setTypeid(goods.getString("typeid"));
								// oldcost and is_cx are optional per product: if either is
								// missing, oldcost becomes cost and cx becomes "0". If oldcost
								// exists but is_cx is missing, the oldcost already set is
								// overwritten with cost.
								try {
									pb.setOldcost(pro.getJSONObject(i)
											.getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString(
											"is_cx"));
								} catch (Exception e) {
									pb.setOldcost(pro.getJSONObject(i)
											.getString("cost"));
									pb.setCx("0");
								}

								listpro.add(pb);
							}
							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							// Comments whose content is an empty string are not kept in listcom.
							JSONArray com = obj.getJSONArray("comment");
							for (int i = 0; i < com.length(); i++) {
								Map<String, Object> mcom = new HashMap<String, Object>();
								mcom.put("username",
										com.getJSONObject(i).getString(
												"username"));
								mcom.put("addtime", com.getJSONObject(i)
										.getString("addtime"));
								mcom.put("point", com.getJSONObject(i)
										.getString("point"));
								mcom.put("content", com.getJSONObject(i)
										.getString("content"));
								if(!com.getJSONObject(i)
										.getString("content").equals("")){
									
									listcom.add(mcom);	
								}else{
									continue;
								}

								
							}
							// 多个规格
							JSONArray jarray = goods
									.getJSONArray("product_attr");
							listattr = new ArrayList<Map<String, Object>>();
							listattr.clear();
							for (int i = 0; i < jarray.length(); i++) {
								Map<String, Object> sellattr = new HashMap<String, Object>();
								sellattr.put("name", jarray.getJSONObject(i)
										.getString("name"));
								listattr.add(sellattr);
							}
							// 一共有多少个 规格1的数组
							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();
							if (jarray.length() == 1) {// 有一个规格
								JSONArray det = jarray.getJSONObject(0)
										.getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> guigename = new HashMap<String, Object>();
									guigename.put("name", det.getJSONObject(j)
											.getString("name"));
									listdet.add(guigename);
								}
							}
							if (jarray.length() == 2) {
								JSONArray det = jarray.getJSONObject(0)
										.getJSONArray("det");
								for (int j = 0; j < det.length(); j++) {
									Map<String, Object> guigename = new HashMap<String, Object>();
									guigename.put("name", det.getJSONObject(j)
											.getString("name"));
									listdet.add(guigename);
								}
								JSONArray det2 = jarray.getJSONObject(1)
										.getJSONArray("det");
								listdet2 = new ArrayList<Map<String, Object>>();
								listdet2.clear();
								for (int j = 0; j < det2.length(); j++) {
									Map<String, Object> guigename = new HashMap<String, Object>();
									guigename.put("name", det2.getJSONObject(j)
											.getString("name"));
									listdet2.add(guigename);
								}
							}
							// obj carries the raw response, but the handler reads the parsed
							// fields instead.
							msg.obj = str;
							msg.arg1 = 18;
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
				}
			}

			public synchronized void start() {
				super.start();
			}
		};
		t.start();
		return false;
	}

	/**
	 * Static and so shared by all adapter instances: ind is the index in listpro of the chosen
	 * combination, and attr1 and attr2 are the chosen label texts of the first and second groups.
	 */
	public static int ind = 0;
	public static String attr1, attr2;
	private TextView tv_money;
	/**
	 * pbid is the id of the chosen product; pid is set to the attrids of a two-spec choice made
	 * from the second group.
	 */
	String pbid;
	String pid;
	/**
	 * The Handler binds to the looper of the thread that creates the adapter, so the adapter must
	 * be built on the main thread; the loader thread posts here, arg1 18 opens the window, and
	 * results 1 and 2 show a dialog.
	 */
	Handler h = new Handler() {

		// Kept as handler fields so the label listeners created inside this handler can restyle
		// labels in the current theme.
		private FlowLayout id_flowlayout, id_flowlayout2;
		private String colorname;

		public void handleMessage(android.os.Message msg) {

			switch (msg.arg1) {
			case 1:
				showCustomDialog(c, String.valueOf(msg.obj));
				break;
			case 2:
				showCustomDialog(c, c.getString(R.string.good_not_exit));
				break;
			case 18:
				// Any open popup is dismissed first so only one shows. The new one is focusable
				// and accepts outside touches, and a background drawable is set, which PopupWindow
				// needs on older Android versions for outside touches and the back key to dismiss
				// it.
				if (mPopupWindow != null) {

					mPopupWindow.dismiss();
				}
				mPopupWindow = new PopupWindow(popupView,
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT, true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c
						.getResources()));
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

				TextView tv_title = (TextView) popupView
						.findViewById(R.id.tv_title);
				TextView tv_title2 = (TextView) popupView
						.findViewById(R.id.tv_title2);
				TextView tv_tltie0 = (TextView) popupView
						.findViewById(R.id.tv_tltie0);
				TextView tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
				ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
				TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
				tv_money = (TextView) popupView.findViewById(R.id.tv_money);
				old = (TextView) popupView.findViewById(R.id.old);
				// The strike-through flag marks old as the original price next to the current one.
				old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				id_flowlayout = (FlowLayout) popupView
						.findViewById(R.id.id_flowlayout);
				id_flowlayout2 = (FlowLayout) popupView
						.findViewById(R.id.id_flowlayout2);
				// popupView can be reused between openings, so both label areas are emptied before
				// new labels are added.
				id_flowlayout.removeAllViews();
				id_flowlayout2.removeAllViews();
				SharedPreferences preference = c.getSharedPreferences(
						"colors", Context.MODE_PRIVATE);
				preference.getString(
						"color", "#ff6e6e");
				// colorName is kept in the field so the label click listeners, which run later,
				// use the same theme.
				colorname = preference.getString(
						"colorName", "");
		
				if(colorname!=null){
					if(colorname.equals("_green")){
						
						tv_Cart.setBackgroundResource(R.drawable.line3_green);
					}else if(colorname.equals("_yellow")){
						tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
					}
				}else{
					tv_Cart.setBackgroundResource(R.drawable.line3);
				}
				mInflater = LayoutInflater.from(c);
				tv_tltie0.setText(namess);

				// Two groups show both titles and areas; with one group only the first title and
				// area show, because listdet is non-null after any load.
				if (listattr != null) {
					if (listattr.size() == 2) {
						tv_title.setText(listattr.get(0).get("name").toString()
								+ ":");
						tv_title2.setText(listattr.get(1).get("name")
								.toString() + ":");

						tv_title2.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);
						id_flowlayout2.setVisibility(View.VISIBLE);
						id_flowlayout.setVisibility(View.VISIBLE);
					} else if (listattr.size() == 1) {// 只有一个数组

						if (listdet != null) {// 只有第一个规格
							tv_title.setText(listattr.get(0).get("name")
									.toString() + ":");
							tv_title2.setVisibility(View.GONE);
							tv_title.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.GONE);
						} else if (listdet2 != null) {// 只有第二个规格
							tv_title2.setText(listattr.get(0).get("name")
									.toString() + ":");
							tv_title.setVisibility(View.GONE);
							tv_title2.setVisibility(View.VISIBLE);
							id_flowlayout2.setVisibility(View.VISIBLE);
							id_flowlayout.setVisibility(View.GONE);
						}

					}
					// lb is rebuilt on each opening; clera and getShopPrice walk this list, so
					// they only see the current popup's labels.
					lb = new ArrayList<TextView>();
					lb.clear();
					// Turns true once a first-group label is preselected. After that no later
					// label is preselected, only labels created from then on get click listeners,
					// and it decides which cart button shows.
					boolean allcontroler = false;
					if(listdet!=null){
						for (int j = 0; j < listdet.size(); j++) {
							final TextView tv = (TextView) mInflater.inflate(
									R.layout.search_label_tv, id_flowlayout,
									false);
							tv.setTag("0");
							System.out.println("list1-------------------------"+listdet.toString());
							tv.setText(listdet.get(j).get("name").toString());
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							tv.setBackgroundResource(R.drawable.lineguige01);
							tv.setTextColor(c.getResources().getColor(
									R.color.a666));
							lb.add(tv);
							id_flowlayout.addView(tv);
							String checkattr1 = listdet.get(j).get("name").toString();

							if (!allcontroler) {
								for (ProductBean e : listpro) {

									System.out.println("list1-------------------------"+checkattr1);
									// Each comma-separated part is compared whole, so "L" does not
									// match "XL,Red". The first in-stock product that matches preselects
									// this label, and allcontroler stops any later label from
									// being preselected.
									if (!allcontroler && Arrays.asList(e.getAttrname().split(",")).contains(checkattr1)) {
										// Stock is parsed with Integer.valueOf, so a non-numeric
										// stock throws here.
										int checkstock = Integer.valueOf(e.getStock());
										System.out.println("list1-------------------------"+checkstock);

										if (checkstock > 0) {

											tv.setTag("1");

											if(colorname!=null){
												if(colorname.equals("_green")){
													tv.setBackgroundResource(R.drawable.lineguige02_green);
												}else if(colorname.equals("_yellow")){
													tv.setBackgroundResource(R.drawable.lineguige02_yellow);
												}else if(colorname.equals("_red")){
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												else{
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
											}else{

												tv.setBackgroundResource(R.drawable.lineguige02);
											}
											allcontroler = true;
											tv.setTextColor(c.getResources().getColor(R.color.white));
											// Preselection records attr1, ind, price and pbid from
											// the matched product, shows its cost, and shows the
											// old price only when cx is "1"; getShopPrice then
											// recomputes the same values from the label tags.
											ProductBean mygoods = listpro
													.get(listpro.indexOf(e));
											attr1 = checkattr1;
											ind = listpro.indexOf(e);
											price = e.getCost();
											Log.e("select_firstguige", ""+attr1);
											tv_money.setText(m
													.getMoneysign()
													+ mygoods.getCost());
											if(mygoods.getCx().equals("1")){
												old.setText(m.getMoneysign()+mygoods.getOldcost());
												old.setVisibility(View.VISIBLE);
											}else{
												old.setVisibility(View.GONE);
											}
											pbid = e.getId();

											getShopPrice();
											search(ind);

										}
									}
								}

							}
							// Because allcontroler flips during the loop, labels created before
							// the preselected one get no listener. For labels A, B, C with B
							// preselected, only B and C respond to taps.
							if(allcontroler){
								tv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										String str1 = tv.getText()
												.toString();
										// With no second choice, a first-group tap selects by
										// whole comma-separated part and does not check stock. With a second
										// choice, the pair must exist in either order ("L,Red" or
										// "Red,L") and have stock of at least 1, or a dialog is
										// shown.
										if (attr2 == null||attr2.equals("")) {// 第二个选项未选中
											flag = 1;
											clera();

											tv.setTag("1");
											if(colorname!=null){
												if(colorname.equals("_green")){
													tv.setBackgroundResource(R.drawable.lineguige02_green);
												}else if(colorname.equals("_yellow")){
													tv.setBackgroundResource(R.drawable.lineguige02_yellow);
												}else if(colorname.equals("_red")){
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												else{
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
											}else{

												tv.setBackgroundResource(R.drawable.lineguige02);
											}
											tv.setTextColor(c.getResources()
													.getColor(R.color.white));
											attr1 = tv.getText().toString();
											// The loop has no break, so the last matching product
											// sets ind, price and pbid; for example with attr1 "L"
											// and products "L,Red" then "L,Blue", the "L,Blue"
											// entry is chosen.
											for (ProductBean e : listpro) {
												if (Arrays.asList(e.getAttrname().split(",")).contains(attr1)) {

													ind = listpro.indexOf(e);
													price = e.getCost();
													ProductBean mygoods = listpro.get(ind);

													tv_money.setText(m.getMoneysign()+mygoods.getCost());
													if(mygoods.getCx().equals("1")){
														old.setText(m.getMoneysign()+mygoods.getOldcost());
														old.setVisibility(View.VISIBLE);
													}else{
														old.setVisibility(View.GONE);
													}
													pbid = e.getId();

												}
											}
											getShopPrice();
										} else {
											boolean checksend = true;
											int checkstock = 0;
											for (ProductBean e : listpro) {
												Log.e("商品所有值aaaa", e.getAttrname()
														+ attr2);
												if (e.getAttrname().equals(
														str1 + "," + attr2)
														|| e.getAttrname().equals(
																attr2 + "," + str1)) {
													checksend = false;
													checkstock = Integer.valueOf(e
															.getStock());

												}

											}
											if (checksend) {
												showCustomDialog(
														c,
														c.getString(R.string.good_not_exit)

												);// 商品不存在

											} else if (checkstock < 1) {
												// 库存不足
												showCustomDialog(
														c,
														c.getString(R.string.good_low_stocks)

												);
											} else {
												flag = 1;
												clera();

												tv.setTag("1");
												if (colorname != null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname
															.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname
															.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {

													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c.getResources()
														.getColor(R.color.white));
												attr1 = tv.getText()
														.toString();
												for (ProductBean e : listpro) {
													if (e.getAttrname()
															.equals(attr1
																	+ ","
																	+ attr2)
															|| e.getAttrname()
																	.equals(attr2
																			+ ","
																			+ attr1)) {

														ind = listpro
																.indexOf(e);
														price = e.getCost();
														ProductBean mygoods = listpro
																.get(ind);
														tv_money.setText(m
																.getMoneysign()
																+ mygoods.getCost());
														if (mygoods.getCx()
																.equals("1")) {
															old.setText(m
																	.getMoneysign()
																	+ mygoods
																			.getOldcost());
															old.setVisibility(
																	View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);

														}
														pbid = e.getId();

													}
												}
												getShopPrice();
											}
										}
									}
								});
							}

						}
						// Emptied after use, so running this handler again without a new load adds
						// no first-group labels.
						listdet.clear();
					}else{
						tv_title.setVisibility(View.GONE);
						id_flowlayout.setVisibility(View.GONE);
					}
					// 第二个规格数组
					lb2 = new ArrayList<TextView>();
					lb2.clear();
					if (listdet2 != null) {// 显示第二个规格
						boolean check_isset_attr2 = false;// 判断规格2是否有值
						// Each second-group label takes its layout params from id_flowlayout but
						// is added to id_flowlayout2.
						for (int i = 0; i < listdet2.size(); i++) {
							final TextView tv = (TextView) mInflater.inflate(
									R.layout.search_label_tv, id_flowlayout,
									false);
							tv.setText(listdet2.get(i).get("name").toString());
							id_flowlayout2.addView(tv);
							tv.setTag("0");
							tv.setText(listdet2.get(i).get("name") + "");
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							tv.setTextColor(c.getResources().getColor(
									R.color.a666));
							lb2.add(tv);
							// Second-group labels are preselected and made clickable only when a
							// first-group label was preselected. The first in-stock pairing with
							// attr1, in either order, wins, and check_isset_attr2 stops later
							// labels from being chosen.
							if (allcontroler) {
								if (!check_isset_attr2) {

									for (ProductBean e : listpro) {

										Log.e("商品所有值", e.getAttrname() + "");
										String checkattr2 = listdet2.get(i).get(
												"name")
												+ "";// 获得当前选中的值
										if (e.getAttrname().equals(
												attr1 + "," + checkattr2)
												|| e.getAttrname()
														.equals(checkattr2
																+ ","
																+ attr1)) {
											int checkstock2 = Integer
													.valueOf(e.getStock());
											Log.e("find_guige", "_____"
													+ checkattr2 + ","
													+ attr1 + e.getStock());
											if (checkstock2 > 0) {
												check_isset_attr2 = true;
												Log.e("find_guige", "_____"
														+ checkattr2 + ","
														+ attr1);

												tv.setTag("1");
												if (colorname != null) {
													if (colorname
															.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname
															.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname
															.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {

													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c
														.getResources()
														.getColor(
																R.color.white));
												// When the app color is "1", the selected label uses
												// the blue background with green text in place of
												// the theme style.
												if (m.getAppcolor().equals(
														"1")) {
													tv.setBackgroundResource(R.drawable.blueline10);
													tv.setTextColor(Color.GREEN);
												}
												// getShopPrice reads the label tags, so the tag set
												// just above is enough even though attr2 is assigned
												// after the call.
												getShopPrice();
												attr2 = listdet2.get(i)
														.get("name") + "";
												search(ind);
											}


										}
									}

								}
								// A second-group tap needs attr1 chosen and the pair to exist in
								// either order; this path does not look at stock before selecting.
								tv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										String checkattr2 = tv.getText()
												.toString();
										boolean checksend = true;


										for (ProductBean e : listpro) {
											Log.e("商品所有值", e.getAttrname() + "");
											if (e.getAttrname().equals(
													attr1 + "," + checkattr2)
													|| e.getAttrname()
															.equals(checkattr2
																	+ ","
																	+ attr1)) {
												checksend = false;
											}
										}
										if (attr1 == null || attr1.equals("")) { // 弹窗内没选择第一个规格

											showCustomDialog(
													c,
													c.getString(R.string.please_select_spec)

											);// 请选择规格

										} else {

											if (checksend) {
												showCustomDialog(
														c,
														c.getString(R.string.good_not_exit));// 商品不存在



											} else {
												attr2 = tv.getText()
														.toString();
												flag = 1;
												clera2();
												tv.setTag("1");
												if (colorname != null) {
													if (colorname
															.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname
															.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname
															.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {

													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c
														.getResources()
														.getColor(
																R.color.white));
												if (m.getAppcolor().equals(
														"1")) {
													tv.setBackgroundResource(R.drawable.blueline10);
													tv.setTextColor(Color.GREEN);
													tv.setTextSize(
															TypedValue.COMPLEX_UNIT_DIP,
															14);
												}
												for (ProductBean e : listpro) {
													Log.e("商品所有值",
															e.getAttrname() + "");
													if (e.getAttrname()
															.equals(attr1
																	+ ","
																	+ attr2)
															|| e.getAttrname()
																	.equals(attr2
																			+ ","
																			+ attr1)) {
														pid = e.getAttrids();
														e.getStock();

														ind = listpro
																.indexOf(e);

														ProductBean mygoods = listpro
																.get(ind);

														tv_money.setText(m
																.getMoneysign() + mygoods.getCost());

														if (mygoods.getCx().equals("1")) {
															old.setText(m
																	.getMoneysign()
																	+ mygoods
																			.getOldcost());
															old.setVisibility(View.VISIBLE);

														} else {
															old.setVisibility(View.GONE);

														}


														search(ind);
													}

												}
												getShopPrice();


											}
										} // end of else(弹窗选择完2个规格按钮)

									}
								});
							}

						} // end of for(生成第二个规格 顺便判断当前）
						// 如果第2个无法产生则根据情况
						if (check_isset_attr2 == false&&listdet2.size()>0) {// 第二个规格无货
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							allcontroler =false;
						} else {

							if(!allcontroler){
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.VISIBLE);
								attr2="";
							}else{

								tv_Cart.setVisibility(View.VISIBLE);
								tv_Cart2.setVisibility(View.GONE);
								if (listdet2.size() < 1) {
									// attr2 becomes empty when there is no second group, so a
									// first-group tap takes the single-spec path.
									attr2 = "";
								}



							}

						}
						// Emptied after use, like listdet, so a later one-group load does not show
						// these names again.
						listdet2.clear();
					} else {
						tv_title2.setVisibility(View.GONE);
						id_flowlayout2.setVisibility(View.GONE);
						attr2 = "";
					}
					if (allcontroler) {
						tv_Cart.setVisibility(View.VISIBLE);
						tv_Cart2.setVisibility(View.GONE);
					} else {

						tv_Cart.setVisibility(View.GONE);
						tv_Cart2.setVisibility(View.VISIBLE);

					}


					// The cart button records its window position and checks the current index
					// with search(ind).
					tv_Cart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);
							Message msg = new Message();
							msg.what = pos;
							listpro.get(ind);
							// 添加购物车
							Bundle bundle = new Bundle();
							bundle.putIntArray("popu", start_location);
							search(ind);
							msg.setData(bundle);
							msg.arg1 = 42;
						}
					});

					// Back empties both label areas and listpro before dismissing, so listpro
					// stays empty until the next detail load.
					tv_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							id_flowlayout.removeAllViews();
							id_flowlayout2.removeAllViews();
							listpro.clear();

							mPopupWindow.dismiss();

						}
					});
				}
				break;
			}
		}

	};
	/**
	 * Two fixed decimals, used for the row price in getView.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private PopupWindow mPopupWindow;
	List<Map<String, Object>> listattr;
	List<Map<String, Object>> listdet;
	List<Map<String, Object>> listdet2;
	List<Map<String, Object>> listcom;
	private TextView old;
	private int pos;
	private String price;
	List<TextView> lb;
	List<TextView> lb2;
	private LayoutInflater mInflater;


	private String namess;
	int flag = 0;
	/**
	 * Finds the first-group label tagged "1". With no second group, a product matches when its
	 * attrname equals that label text. Otherwise the text of each tagged second-group label is
	 * appended with a comma, for example "L" and "Red" give "L,Red", and a product matches on
	 * exact text. Each match updates ind, price, pbid and the shown prices, and only the
	 * first-then-second order is tried.
	 */
	private void getShopPrice() {

		for (int i = 0; i < lb.size(); i++) {
			if (lb.get(i).getTag().equals("1")) {
				String guigename = lb.get(i).getText().toString();

				if (lb2 == null||lb2.size()==0) {
					for (ProductBean e : listpro) {
						if (e.getAttrname().equals(guigename)) {
							ind = listpro.indexOf(e);
							price = e.getCost();
							tv_money.setText(m.getMoneysign()+ listpro.get(ind).getCost());
							if(e.getCx().equals("1")){
								old.setText(m.getMoneysign()+e.getOldcost());
								old.setVisibility(View.VISIBLE);
							}else{
								old.setVisibility(View.GONE);
							}
							pbid = e.getId();

						}
					}
				} else {
					for (int j = 0; j < lb2.size(); j++) {
						if (lb2.get(j).getTag().equals("1")) {
							// guigename keeps growing if several second-group labels are tagged,
							// for example "L,Red,Blue".
							guigename = guigename + ","
									+ lb2.get(j).getText().toString();
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									tv_money.setText(m.getMoneysign()
											+ listpro.get(ind).getCost());
									if(e.getCx().equals("1")){
										old.setText(m.getMoneysign()+e.getOldcost());
										old.setVisibility(View.VISIBLE);
									}else{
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

	/**
	 * Shows the low-inventory alert when listpro has fewer entries than position, for example 3
	 * entries and position 5; an empty list with position 0 does nothing.
	 */
	public void search(int position) {

		if (listpro.size() < position) {
			Util.alertdialog(c, c.getString(R.string.hint_msg),
					c.getString(R.string.low_inventory));
		} else {
			if (listpro.size() == 0) {

			} else {
				ProductBean mygoods = listpro.get(position);
				mygoods.getId();
			}
		}
	}

	/**
	 * Resets every second-group label in lb2 to unselected so that only the tapped one ends up
	 * tagged "1".
	 */
	private void clera2() {
		for (int i = 0; i < lb2.size(); i++) {
			lb2.get(i).setTag("0");
			lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));

		}
	}
	/* 自定义的dialog */
	public void showCustomDialog(Context context, String str) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);// 设置触碰旁边可取消
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		v.findViewById(R.id.content);
		title.setText(str);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();

			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});

	}
}
