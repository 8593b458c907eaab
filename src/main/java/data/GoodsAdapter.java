/*
 * Backs a ListView of goods with two kinds of row: image-only "special" rows loaded through Glide,
 * and goods rows that show name, price, sales, description and cart controls. Cart presses on a
 * row are not applied here; they are posted to FramentOrder.h as messages whose arg1 carries a
 * code (31 add, 32 remove, 40 has specs, 42 and 43 from the popup). Tapping a row's spec button
 * runs getShopSource on a background thread, which fills the shared lists listpro, listattr,
 * listdet and listdet2 and posts to handler h. The handler then builds a centered popup with one
 * or two FlowLayout rows of spec labels. Selection state is kept in fields and statics shared by
 * the handler, its click listeners and the helpers: attr1 and attr2 hold the chosen label names,
 * ind indexes listpro, and allcontroler chooses between the add-to-cart button and the +/-
 * counter. search and search2 read quantities from the local cart table through DBOpenHelper.
 */
package data;

import Ixlelor.HttpConn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dbclass.DBOpenHelper;

import frament.FramentOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.DensityUtil;

public class GoodsAdapter extends BaseAdapter implements OnScrollListener{
	/**
	 * Header view outside the list; it is shown when the first visible row is also the first row
	 * of a category, so that row hides its own in-row title.
	 */
	private TextView tv_select_boday;
	/**
	 * Application object; it supplies the ImageLoader, the money sign prefixed to every price, the
	 * web base URL and the app color flag.
	 */
	MyApp m;
	private DBOpenHelper helper;
	private DisplayMetrics dm;
	private ListView mListView;
	private LayoutInflater mInflater;
	LayoutInflater lf;
	private PopupWindow mPopupWindow;
	private View popupView;
	/**
	 * Products, one per spec combination, of the goods item loaded most recently by getShopSource.
	 * The field is static, so every adapter instance sees the same list, and the popup's back
	 * button clears it.
	 */
	public static List<ProductBean> listpro;
	/**
	 * One map per spec group, each with a "name" key; a size of 1 or 2 decides whether the popup
	 * shows one or two label rows.
	 */
	List<Map<String,Object>> listattr;
	List<Shopimg> listimg;
	/**
	 * Comments of the loaded goods item; entries with empty content are dropped while parsing.
	 */
	List<Map<String,Object>> listcom;
	/**
	 * Label names for the first and second spec group. listdet2 is created only when the goods
	 * item has two groups, and the handler clears both lists once it has built the labels from
	 * them.
	 */
	List<Map<String,Object>> listdet,listdet2;
	Context c;
	/**
	 * The rows the adapter reads by position; getCount and getView both index into it.
	 */
	List<GoodsBean> ls;
	/**
	 * Name of the goods item whose spec button was tapped last; it becomes the popup title.
	 */
	private String namess;
	/**
	 * Cost string of the product currently matched by the label selection.
	 */
	private String price;
	private ImageView addbtn;
	private ImageView delbtn;
	/**
	 * Id of the goods item whose spec button was tapped last; the popup's add and add-to-cart
	 * messages send it as arg2 after Integer.valueOf, so it must be numeric.
	 */
	String goodid;
	private TextView old;
	String have;
	private TextView tv_money;
	private TextView goodsout;
	public ImageLoader imageLoader;//图片下载器 
	/**
	 * Shop state compared in getView: "0", "1", "4" and "5" each dim the picture and hide every
	 * cart control.
	 */
	private String open = "2";
	/**
	 * List position of the row whose spec button was tapped; popup messages carry it as msg.what.
	 */
	private int pos;
	/**
	 * Id of the product matched by the current selection, kept up to date by getShopPrice and by
	 * the label click handlers.
	 */
	String pbid;
	/**
	 * Attrids of the product matched by a two-group selection.
	 */
	String pid;
	
	/**
	 * Name of the selected first-row label. It is static and keeps its value across popups until a
	 * new selection or default overwrites it.
	 */
	public static String attr1 ;
	/**
	 * Name of the selected second-row label. Null or "" means none is chosen, which sends
	 * first-row clicks down the single-attribute path.
	 */
	public static String attr2;


	/**
	 * Stores the views and rows it is given, opens a DBOpenHelper for the cart table and takes the
	 * shared ImageLoader from MyApp; the context must belong to an application whose class is
	 * MyApp, or the cast fails.
	 */
	public GoodsAdapter(DisplayMetrics dm ,Context context, List<GoodsBean> list,ListView mListView,TextView tv_select_boday,String open) {
		this.dm=dm;
		this.c=context;
		this.ls=list;
		this.mListView=mListView;
		this.tv_select_boday=tv_select_boday;
		this.open=open;
		helper = new DBOpenHelper(context);
		m = (MyApp) context.getApplicationContext();
		imageLoader = m.getInstance();//ImageLoader图片加载

	}
	/**
	 * Changing the shop state re-binds every visible row, so the dimming and hiding rules at the
	 * end of getView take effect immediately.
	 */
	public void setOpen(String open) {
		this.open=open;
		this.notifyDataSetChanged();
	}
	/**
	 * Swaps in a new row list by reference and redraws; later changes to that same list show up on
	 * the next bind.
	 */
	public void setData(List<GoodsBean> list) {
		this.ls=list;
		this.notifyDataSetChanged();
	}

	/**
	 * Index into listpro of the product the popup currently acts on. search, search2 and the popup
	 * buttons read it, and it stays 0 when no label has matched any product.
	 */
	public static int ind=0;



	/**
	 * 清除所有按钮的选中状态
	 */
	 private void clera() {
		// Walks lb, so it needs the handler's popup build to have created lb first. The caller
		// then tags the tapped label "1", leaving one selected label in the first row, which
		// getShopPrice relies on.
		for (int i = 0; i <lb.size(); i++) {
			lb.get(i).setTag("0");
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(
					c.getResources().getColor(R.color.a666));
			Log.i("lb.size()", ""+lb.size());
		}
	}


	@Override
	public int getCount() {
		return ls.size();
	}
	/**
	 * Items and ids are not exposed through these two methods; they return null and 0, and the
	 * rows are read straight from ls by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * A row whose type is "special" maps to view type 0, the image row; any other type maps to 1,
	 * the goods row. For example, "special" gives 0 and "goods" gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return (ls.get(position).getType()).equals("special")?0:1;//special 专题
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, because ListView keeps one
	 * recycle pool per type and only hands back a convertView of the matching type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 普通商品Item的ViewHolder
	 * <p>
	 * 相应hold的View绑定了一个id  参照R.layout.item_frament_orderdishes
	 */
	public static final class ViewHolder{
		public ImageLoader ld;
		public ImageView im5;
		public TextView goodsname;
		public TextView goodscost;
		public TextView goodsout;
		public TextView goodscoust;
		public TextView goodattr;
		public TextView xiaoliang;
		public ImageView addbtn;
		public ImageView delbtn;
		public TextView dis;
		public TextView old;
		public TextView spec;
		public TextView ll_sellout;
		public TextView tv_instro;
		public LinearLayout style_title;
		public TextView areaname2;
	}
	/**
	 * 专题Item的ViewHolderTop
	 * <p>
	 * 相应hold的View绑定了一个id  参照R.layout.item_special
	 */
	public static final class ViewHolderTop{
		public ImageView specialImv;
	}

	/**
	 * Binds one row. A new view is inflated and themed only when none is recycled. Data is then
	 * bound for the row's type, and the cart-control visibility is settled by a chain of checks in
	 * which later ones override earlier ones.
	 */
	@Override
	public View getView(final int position, View convertView,  ViewGroup parent) {
		 final int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolderTop holderTop = null;

		if (convertView == null) {
			LayoutInflater inflater=LayoutInflater.from(c);
			switch (type) {
			case 0:
				holderTop = new ViewHolderTop();
				convertView = inflater.inflate(R.layout.item_special, null);
				holderTop.specialImv = (ImageView) convertView.findViewById(R.id.imv_special);

				ViewGroup.LayoutParams layoutParams = holderTop.specialImv.getLayoutParams();
				// Sets the special image height to the screen width minus DensityUtil.dp(c, 100),
				// divided by three. For example, a width of 1080 and a dp result of 300 give (1080
				// - 300) / 3 = 260 pixels.
				layoutParams.height = (dm.widthPixels-DensityUtil.dp(c, 100))/3;
				holderTop.specialImv.setLayoutParams(layoutParams);

				convertView.setTag(holderTop);
				break;
			case 1:
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_frament_orderdishes, null);
				// The popup layout is inflated again each time a goods row view is created.
				// Handler h therefore shows whichever popupView was inflated most recently.
				popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
				holder.addbtn=(ImageView) convertView.findViewById(R.id.addgdbtn);
				holder.delbtn=(ImageView) convertView.findViewById(R.id.delgdbtn);
				holder.im5=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.goodsname=(TextView) convertView.findViewById(R.id.goodsname);
				holder.goodscost=(TextView) convertView.findViewById(R.id.goodscost);
				holder.goodscoust=(TextView) convertView.findViewById(R.id.goodscoust);
				holder.goodsout=(TextView) convertView.findViewById(R.id.goodsout);
				holder.goodattr=(TextView) convertView.findViewById(R.id.goodattr);
				holder.xiaoliang=(TextView) convertView.findViewById(R.id.xiaoliang);
				holder.dis=(TextView) convertView.findViewById(R.id.discut);
				holder.old=(TextView) convertView.findViewById(R.id.old);
				holder.spec=(TextView) convertView.findViewById(R.id.spec);
				holder.ll_sellout=(TextView) convertView.findViewById(R.id.ll_sellout);
				holder.style_title=(LinearLayout) convertView.findViewById(R.id.style_title);
				holder.areaname2=(TextView) convertView.findViewById(R.id.areaname2);
				holder.tv_instro=(TextView) convertView.findViewById(R.id.tv_instro);

				convertView.setTag(holder);

				/**
				 *  节日模板（传递颜色参数到adpter  动态改变颜色）
				 */
				SharedPreferences preference = c.getSharedPreferences("colors",
						Context.MODE_PRIVATE);
				String color = preference.getString("color", "#ff6e6e");
				String colorname = preference.getString("colorName", "");
				holder.spec.setTextColor(Color.parseColor(color));

				// "_green" and "_yellow" swap in matching button and background drawables. Any
				// other non-null name, including the default "", keeps the images defined in the
				// layout.
				if (colorname != null) {
					if (colorname.equals("_green")) {
						holder.addbtn.setImageResource(R.drawable.jia_green);
						holder.delbtn.setImageResource(R.drawable.jian_green);
						holder.spec.setBackgroundResource(R.drawable.linered2_green);
						holder.spec.setBackgroundResource(R.drawable.linered2_green);
					}else if (colorname.equals("_yellow")) {
						holder.addbtn.setImageResource(R.drawable.jia_yellow);
						holder.delbtn.setImageResource(R.drawable.jian_yellow);
						holder.spec.setBackgroundResource(R.drawable.linered2_yellow);
					}
				} else {
					holder.addbtn.setImageResource(R.drawable.upbtn);
					holder.delbtn.setImageResource(R.drawable.downbtn);
					holder.spec.setBackgroundResource(R.drawable.linered2);
				}

				break;
			}
		} else {
			switch (type) {
			case 0:
				holderTop = (ViewHolderTop) convertView.getTag();
				break;
			case 1:
				holder = (ViewHolder) convertView.getTag();
				holder.spec.setVisibility(View.GONE);
				holder.dis.setVisibility(View.GONE);
				holder.old.setVisibility(View.GONE);
				break;
			}
		}
		switch (type) {
		case 0:
			// Shows the default shop image while loading and when the load fails, and fits the
			// picture inside the height computed when the view was created.
			Glide.with(c)
					.load(ls.get(position).getImg())
					.placeholder(R.drawable.defaultshop)
					.error(R.drawable.defaultshop)
					.fitCenter()
					.crossFade()
					.into(holderTop.specialImv);

			break;
		case 1:
			GoodsBean bb = ls.get(position);
			// When dis is "1", a struck-through old price is derived as cost divided by the Zc
			// value, times ten, rounded to two decimals. For example, cost 8 and Zc "8" give 8 / 8
			// * 10 = 10.0. Float.valueOf throws if Zc is not a number.
			if(bb.getDis().equals("1")){
				holder.dis.setVisibility(View.GONE);
				holder.dis.setText(""+bb.getZc());
				float ol=(bb.getcost()/Float.valueOf(bb.getZc()))*10;
				// Rounds to two decimals by scaling by 100, rounding and scaling back. For
				// example, 12.3456 becomes 1235 and then 12.35.
				ol=(float)Math.round(ol*100)/100;
				holder.old.setText(m.getMoneysign()+""+ol);
				holder.old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.old.setVisibility(View.VISIBLE);
			}
			String checkurl = bb.getimg();
			// A null url or "1" shows the no-picture image.
			if(checkurl!=null&&!checkurl.equals("1")){
				imageLoader.displayImage(checkurl, holder.im5, getDefaultOptions());
			} else {
				// Cancelling any pending load keeps an earlier request for this recycled ImageView
				// from overwriting the placeholder later.
				imageLoader.cancelDisplayTask(holder.im5);
				holder.im5.setImageResource(R.drawable.nopicture);
			}

			holder.goodsname.setText(bb.getname());

			// df always prints two decimals, so a cost of 12.5 shows as the money sign followed by
			// "12.50".
			holder.goodscost.setText(m.getMoneysign()+df.format(bb.getcost()));

			// A non-empty attribute is appended after a slash; getAttr must not return null.
			holder.goodattr.setText(!bb.getAttr().equals("")?"/"+bb.getAttr():"");
			holder.goodscoust.setText(bb.getCart());
			String sellcount = bb.getsellcount();
			String virtualSellcount = bb.getVirtuasellcount();
			// If either count fails to parse as an integer, null included, the sales label falls
			// back to showing 999.
			try {
				int i1 = Integer.valueOf(sellcount)+Integer.valueOf(virtualSellcount);
				holder.xiaoliang.setText(c.getString(R.string.sold) + sellcount + bb.getAttr());
			} catch (Exception e) {
				holder.xiaoliang.setText(c.getString(R.string.sold) + "999" + bb.getAttr());
			}
			// 商品描述
			if (bb.getDescgoods() == null || bb.getDescgoods().equals("") || bb.getDescgoods().equals("null")) {
				holder.tv_instro.setVisibility(View.GONE);
			} else {
				holder.tv_instro.setVisibility(View.VISIBLE);
				holder.tv_instro.setText(bb.getDescgoods());
			}
			// A Firstid of "1" marks the first goods row of a category. When that row is the first
			// visible one, the outside header takes the title's place; otherwise the row shows its
			// own title with TitleName.
			if ((bb.getFirstid()).equals("1")) {
				if (mListView.getFirstVisiblePosition() == position) {
					tv_select_boday.setVisibility(View.VISIBLE);
					holder.style_title.setVisibility(View.GONE);
				} else {
					holder.style_title.setVisibility(View.VISIBLE);
					holder.areaname2.setText(bb.getTitleName());
				}
			} else {
				holder.style_title.setVisibility(View.GONE);
			}
			// Tags carry the current position. Click handlers read it back from the tag, so a
			// recycled view always acts on the row it was last bound to; the add and remove
			// buttons hold it as a String, the spec button as an Integer.
			holder.addbtn.setTag(String.valueOf(position));
			holder.delbtn.setTag(String.valueOf(position));
			holder.spec.setTag(position);
			// Records which goods item the popup is for (pos, namess, goodid) before loading it;
			// the popup appears later, when getShopSource posts arg1 18 to h.
			holder.spec.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = (Integer) (v.getTag());
					GoodsBean goods = ls.get(pos);
                    namess = goods.getname();
					goodid= goods.getId();
					getShopSource(goods.getId());
				}
			});
			/**设置商品的添加小时个数和商品的标签是否显示
			 *
			 */
			int nowsell = Integer.parseInt(bb.getCart());
			// A positive count shows the cart controls; zero or less shows the sold-out label
			// instead.
			if (Integer.parseInt(bb.getcounts()) >0) {
				holder.delbtn.setVisibility(View.VISIBLE);
				holder.goodscoust.setVisibility(View.VISIBLE);
				holder.addbtn.setVisibility(View.VISIBLE);

				holder.goodsout.setVisibility(View.GONE);
				holder.ll_sellout.setVisibility(View.GONE);

				// 购物车已添加已有个数为零时，“-”与数量不现实
				if(nowsell <= 0){
					holder.delbtn.setVisibility(View.GONE);
					holder.goodscoust.setVisibility(View.GONE);
				}

				//规格
				have=bb.getHave_det();
				// Goods with specs cannot be added straight from the row. Add, remove and count
				// are hidden in favor of the spec button, and arg1 40 is posted to FramentOrder.h
				// each time such a row is bound.
				if(have.equals("1")){
					holder.addbtn.setVisibility(View.GONE);
					holder.spec.setVisibility(View.VISIBLE);
					holder.delbtn.setVisibility(View.GONE);
					holder.goodscoust.setVisibility(View.GONE);
					Mylog.d("fone", "规格");					
					Message msg=new Message();
					msg.arg1=40;
					FramentOrder.h.sendMessage(msg);				
				}
				//添加事件
				holder.addbtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int[] start_Location = new int[2];//一个整型数组，用来存储View的坐标
						v.getLocationInWindow(start_Location);//获得这个View当前显示所在的位置
						int index=Integer.parseInt(v.getTag().toString().trim());
						Mylog.d("Marinactivity", "添加购物车");
						//会传递了一个handler更新购物车数量
						Message msg=new Message();
						msg.obj = v.getTag().toString().trim();
						msg.arg1 = 31;
						Bundle bundle = new Bundle();
						bundle.putIntArray("start", start_Location);
						msg.setData(bundle);
						FramentOrder.h.sendMessage(msg);
					}
				});
				// Removing works like adding but sends arg1 32 and no coordinates.
				holder.delbtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int index=Integer.parseInt(v.getTag().toString().trim());
						Mylog.d("Marinactivity", "del购物车");
						Message msg=new Message();
						msg.obj = v.getTag().toString().trim();
						msg.arg1 = 32;
						FramentOrder.h.sendMessage(msg);
					}
				});
			}else{
                holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
				holder.addbtn.setVisibility(View.GONE);
				holder.ll_sellout.setVisibility(View.VISIBLE);
				holder.spec.setVisibility(View.GONE);

			}

			String clera;
			// A null clera value is treated as "1".
			if (bb.getClera() != null) {
				clera = bb.getClera();
			} else {
				clera = "1";
			}
			if (clera=="0"||clera=="1"||clera=="4") {
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
			}
			// Runs after the earlier hides, so any item already in the cart shows its minus button
			// and count again, unless a shop state below hides them.
			if (Integer.valueOf(bb.getCart())>0) {
				holder.delbtn.setVisibility(View.VISIBLE);
				holder.goodscoust.setVisibility(View.VISIBLE);
			}
			// The shop-state checks come last, so they win over every visibility rule above: in
			// states "4", "0", "1" and "5" the picture is drawn at half opacity and no cart
			// control is shown.
			if("4".equals(open)){
				holder.im5.setAlpha(0.5f);
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
				holder.delbtn.setVisibility(View.GONE);
			}
			if("0".equals(open)||"1".equals(open)){
				holder.im5.setAlpha(0.5f);
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
				holder.delbtn.setVisibility(View.GONE);
			}
			if("5".equals(open)){
				holder.im5.setAlpha(0.5f);
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
				holder.delbtn.setVisibility(View.GONE);
			}


			if(!bb.getDis().equals("0")&&bb.getIs_cx().equals("1")&&bb.getCxnum().equals("0")&&!bb.getZhekou().equals("0")){
			}
			break;
		}
		return convertView;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	/**
	 * Two fixed decimals; for example, 3 formats as "3.00" and 2.345 is rounded to two places by
	 * DecimalFormat's default HALF_EVEN mode.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Builds a new options object on every call. RGB_565 decodes each pixel into two bytes instead
	 * of four, at the cost of alpha, and EXACTLY_STRETCHED scales the image to the target view's
	 * size.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.nopicture);// 设置图片Uri为空或是错误的时候显示的图片
		builder.showImageOnFail(R.drawable.nopicture);// 设置图片加载或解码过程中发生错误显示的图片
		builder.showImageOnLoading(R.drawable.bg_jiazai);// 设置图片在下载期间显示的图片
		builder.resetViewBeforeLoading(true);// 设置图片在下载前是否重置，复位
		builder.cacheOnDisk(true);// 设置下载的图片是否缓存在SD卡中
		builder.cacheInMemory(true);// 设置下载的图片是否缓存在内存中
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		return builder.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
	}
	/**
	 * 根据商品ID查询商品规格
	 */
	public static GoodsBean bbs;
	/**
	 * Loads one goods item on a background thread into listpro, listattr, listdet, listdet2,
	 * listimg and listcom, then posts to h. arg1 1 carries the server message, 2 means no data and
	 * 18 means success. The return value is always false, so results arrive only through the
	 * handler. On a JSONException 2 is posted.
	 */
	public   boolean getShopSource(final String id) {
		final String goodsid = id;
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// The goods id is appended to the query string as it is, so it must already be
				// URL-safe.
				String url = m.getWebConfig()+"/index.php?ctrl=app&action=goodsone&goodsid="+goodsid+"&ios=marketos&datatype=json";
				String str = HttpConn.getStr(url,m);
				
				System.out.println(url);
				// Holding the class lock means two loads started close together do not interleave
				// their writes to the shared lists and bbs.
				synchronized (GoodsAdapter.class) {
				try {
					JSONObject json = new JSONObject(str);
					// An "error" value of "true" sends the server's message text with arg1 1,
					// which the handler shows in a dialog.
					if (json.getString("error").equals("true")) {//没有返回正确值
						msg.obj=json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A null or missing "msg" is reported as arg1 2, the goods-not-found
						// dialog.
						if (json.isNull("msg")) {//无商铺数据
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							
							JSONObject obj = json.getJSONObject("msg");
							JSONObject goods = obj.getJSONObject("goods");
							bbs = new GoodsBean();	
							// Each load builds new lists instead of reusing the previous ones;
							// calling clear right after creation leaves them empty, as they
							// already are.
							listimg=new ArrayList<Shopimg>();
							listimg.clear();
							JSONArray pr=goods.getJSONArray("img");
							for (int i = 0; i < pr.length(); i++) {
								Shopimg pb=new Shopimg();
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
							bbs.setStock(goods.getString("count"));//库存数量
							float bagcost = Float.parseFloat(goods.getString("bagcost"));
							bbs.setbagcost(bagcost);
							float cost = Float.parseFloat(goods.getString("cost"));
							bbs.setcost(cost);
							bbs.setHave_det(goods.getString("have_det"));
							
							// Each product carries the parent goods item's typeid; its attrname
							// holds the label names of one combination joined by a comma, which
							// the popup matches against.
							listpro=new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray pro=goods.getJSONArray("product");
							for (int i = 0; i < pro.length(); i++) {
								ProductBean pb=new ProductBean();
								pb.setId(pro.getJSONObject(i).getString("id"));
								pb.setAttrname(pro.getJSONObject(i).getString("attrname"));
								pb.setAttrids(pro.getJSONObject(i).getString("attrids"));
								pb.setStock(pro.getJSONObject(i).getString("stock"));
								pb.setCost(pro.getJSONObject(i).getString("cost"));
								pb.setCxnum(pro.getJSONObject(i).getString("cxnum"));
								pb.setTypeid(goods.getString("typeid"));
								// oldcost and is_cx are optional. If reading either one fails,
								// oldcost falls back to cost and the promotion flag to "0", even
								// when oldcost itself was present.
								try {
									pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString("is_cx"));
								} catch (Exception e) {
									pb.setOldcost(pro.getJSONObject(i).getString("cost"));
									pb.setCx("0");
								}
								listpro.add(pb);
							}
					listcom=new ArrayList<Map<String,Object>>();
					listcom.clear();
					JSONArray com=obj.getJSONArray("comment");
					for (int i = 0; i < com.length(); i++) {
						Map<String, Object> mcom=new HashMap<String, Object>();
						mcom.put("username", com.getJSONObject(i).getString("username"));
						mcom.put("addtime", com.getJSONObject(i).getString("addtime"));
						mcom.put("point", com.getJSONObject(i).getString("point"));
						mcom.put("content", com.getJSONObject(i).getString("content"));
						// Only comments with non-empty content are kept.
						if(!com.getJSONObject(i).getString("content").equals(""))
							listcom.add(mcom);
					}
							
					// 规格处理
					final JSONArray	jarray = goods.getJSONArray("product_attr");
					listattr=new ArrayList<Map<String,Object>>();
					listattr.clear();
					for (int i = 0; i < jarray.length(); i++) {
						Map<String, Object> attrname=new HashMap<String, Object>();
						attrname.put("name", jarray.getJSONObject(i).getString("name"));
						listattr.add(attrname);
					}
					listdet=new ArrayList<Map<String,Object>>();
					listdet.clear();
					if (jarray.length() == 1) {
						JSONArray det=jarray.getJSONObject(0).getJSONArray("det");
						for (int i = 0; i < det.length(); i++) {
							Map<String, Object> detname=new HashMap<String, Object>();
							detname.put("name", det.getJSONObject(i).getString("name"));
							listdet.add(detname);

						}
					}
					if (jarray.length() == 2) {
						JSONArray det=jarray.getJSONObject(0).getJSONArray("det");
						for (int i = 0; i < det.length(); i++) {
							Map<String, Object> detname=new HashMap<String, Object>();
							detname.put("name", det.getJSONObject(i).getString("name"));
							listdet.add(detname);

						}
						JSONArray det2=jarray.getJSONObject(1).getJSONArray("det");
						
						listdet2=new ArrayList<Map<String,Object>>();
						listdet2.clear();
						for (int i = 0; i < det2.length(); i++) {
							Map<String, Object> detname=new HashMap<String, Object>();
							detname.put("name", det2.getJSONObject(i).getString("name"));
							listdet2.add(detname);
						}
					}
							// On success the raw response text goes along with arg1 18, and the
							// handler builds the popup from the lists filled above.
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

			};

			// Only passes through to Thread.start.
			public synchronized void start() {
				super.start();
			}

		}.start();
		// Returns before the thread has done anything; callers learn the outcome only through h.
		return false;
	}


	/**
	 * Created with the default constructor, so it handles messages on the Looper of the thread
	 * that built the adapter. That is where the popup views are built and touched.
	 */
	Handler h = new Handler() {
		private String colorname;
		private FlowLayout id_flowlayout;
		private FlowLayout id_flowlayout2;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				showCustomDialog(c, String.valueOf(msg.obj));
				break;
			case 2:
				showCustomDialog(c, c.getString(R.string.good_not_exit));
				break;
			case 18:
				// Dismisses any earlier popup first, so a second spec tap does not stack two
				// popups.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				// Full screen and focusable. The background drawable is what lets a touch outside
				// close it on platform versions that ignore outside touches when no background is
				// set.
				mPopupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true); //LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT为PopupWindow的宽和高

				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);   //true为点击弹出框外收起弹窗
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));//设置背景第一个参数可修改颜色（如不设置弹窗会和主页面背景一样）

				//设置在主界面中的位置
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
				TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
				TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
				tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
				ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
				TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
				goodsout= (TextView) popupView.findViewById(R.id.goodscoust252);
				addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
				delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
				tv_money = (TextView) popupView.findViewById(R.id.tv_money);
				old = (TextView) popupView.findViewById(R.id.old);
				old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
				id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
				// popupView can be reused between loads, so labels from the previous goods item
				// are removed before new ones are added.
				id_flowlayout.removeAllViews();
				id_flowlayout2.removeAllViews();
				SharedPreferences preference = c.getSharedPreferences("colors",
						Context.MODE_PRIVATE);
				final String color = preference.getString("color", "#ff6e6e");
				 colorname = preference.getString("colorName", "");
				if (colorname != null) {
					if (colorname.equals("_green")) {
						tv_Cart.setBackgroundResource(R.drawable.line3_green);
						addbtn.setImageResource(R.drawable.jia_green);
						delbtn.setImageResource(R.drawable.jian_green);
					}else if (colorname.equals("_yellow")) {
						tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
						addbtn.setImageResource(R.drawable.jia_yellow);
						delbtn.setImageResource(R.drawable.jian_yellow);
					}
				} else {
					tv_Cart.setBackgroundResource(R.drawable.line3);
					addbtn.setImageResource(R.drawable.upbtn);
						delbtn.setImageResource(R.drawable.downbtn);
				}

				mInflater = LayoutInflater.from(c);
				tv_tltie0.setText(namess);//规格名称
				// Two groups show both titled rows. One group shows only the first row while
				// listdet exists; otherwise, if listdet2 exists, the single title goes on the
				// second row.
				if(listattr!=null){
				if(listattr.size()==2){
					tv_title.setText(listattr.get(0).get("name").toString()+":");
					tv_title2.setText(listattr.get(1).get("name").toString()+":");
					tv_title2.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					id_flowlayout2.setVisibility(View.VISIBLE);
					id_flowlayout.setVisibility(View.VISIBLE);
                	}else if(listattr.size()==1 && listdet != null){
                	tv_title.setText(listattr.get(0).get("name").toString()+":");
                	tv_title2.setVisibility(View.GONE);
                	tv_title.setVisibility(View.VISIBLE);
    			id_flowlayout.setVisibility(View.VISIBLE);
    			id_flowlayout2.setVisibility(View.GONE);
                }else if(listattr.size()==1 && listdet2 !=null){
                		tv_title2.setText(listattr.get(0).get("name").toString()+":");
                		tv_title.setVisibility(View.GONE);
                		tv_title2.setVisibility(View.VISIBLE);
            			id_flowlayout2.setVisibility(View.VISIBLE);
            			id_flowlayout.setVisibility(View.GONE);
                }
				// lb is rebuilt for every popup. allcontroler starts false and turns true only
				// once some first-row label has a product with stock, which also gates which
				// labels get the full click handler.
				lb = new ArrayList<TextView>();
				lb.clear();
				allcontroler = false;
				if(listdet!=null){
				for (int i = 0; i < listdet.size(); i++) {
					final TextView tv = (TextView) mInflater.inflate(
							R.layout.search_label_tv, id_flowlayout, false);
					tv.setTag("0");
					System.out.println("list1-------------------------"+ listdet.toString());
					tv.setText(listdet.get(i).get("name").toString());
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					tv.setBackgroundResource(R.drawable.lineguige01);
					tv.setTextColor(
							c.getResources().getColor(R.color.a666));
					lb.add(tv);
					id_flowlayout.addView(tv);
					final String checkattr1 = listdet.get(i).get("name").toString();
					// 默认选中第一个有库存的规格
					if(!allcontroler){
						for (final ProductBean e : listpro) {
							System.out.println("list1-------------------------"+checkattr1);
							if(!allcontroler){
								if (Arrays.asList(e.getAttrname().split(",")).contains(checkattr1)) {
									int	checkstock =Integer.valueOf(e.getStock());
									System.out.println("list1-------------------------"+checkstock);
									if(checkstock>0){
										tv.setTag("1");
									   if (colorname != null) {
										   if (colorname.equals("_green")) {
											   tv.setBackgroundResource(R.drawable.lineguige02_green);					
										   }else if (colorname.equals("_yellow")) {
											   tv.setBackgroundResource(R.drawable.lineguige02_yellow);									   
											   }else if (colorname.equals("_red")) {
								                  	tv.setBackgroundResource(R.drawable.lineguige02);
											   }else {
								                  	tv.setBackgroundResource(R.drawable.lineguige02);
											   }
										} else {
											tv.setBackgroundResource(R.drawable.lineguige02);
										}
									   allcontroler = true;
										tv.setTextColor(c.getResources().getColor(R.color.white));

									ProductBean mygoods = listpro.get(listpro.indexOf(e));
									attr1 = checkattr1;
									ind = listpro.indexOf(e);
									price = e.getCost();
                                    Log.e("select_firstguige",""+attr1);
									tv_money.setText(m.getMoneysign()+ df.format(Double.parseDouble(mygoods.getCost())));
									if (mygoods.getCx().equals("1")) {
										old.setText(m.getMoneysign()+ df.format(Double.parseDouble(mygoods.getOldcost())));
										old.setVisibility(View.VISIBLE);
									} else {
										old.setVisibility(View.GONE);
									}
									pbid = e.getId();
									// Recomputes price and pbid from the "1" tags, so it also
									// picks up a second-row selection if lb2 still holds one.
									getShopPrice();
									}
								}
							}
						}
					}
					// Once allcontroler is true, this label and every later one get the full
					// handler; labels before the default only show the low-stock dialog. For
					// example, with labels A (stock 0), B (stock 3) and C, tapping A warns, B
					// starts selected, and B and C are selectable.
					if (allcontroler) {
						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								int checkstock = 0;
								String str1 = tv.getText().toString();
								// When a second label is chosen, the combination is looked up in
								// both orders, "x,y" and "y,x". No match gives the not-exist
								// dialog, and stock below 1 gives the low-stock dialog.
								if (attr2!=null&&!attr2.equals("")){
									boolean checksend = true;
									for (final ProductBean e : listpro) {
										Log.e("商品所有值aaaa", ""+e.getAttrname() + attr2);
										if (e.getAttrname().equals(str1 + "," + attr2)
												|| e.getAttrname().equals(attr2 + "," + str1)
										) {
											checksend = false;
											checkstock = Integer.valueOf(e.getStock());
										}
									}
									if (!checksend) {
										if (checkstock < 1) {
											showCustomDialog(c,c.getString(R.string.good_low_stocks));
										} else {
											flag=1;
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
											tv.setTextColor(c.getResources().getColor(R.color.white));

											attr1 = tv.getText().toString();
											for (final ProductBean e : listpro) {
												if (e.getAttrname().equals(attr1 + "," + attr2)
														|| e.getAttrname().equals(attr2 + "," + attr1)
														) {
													ind = listpro.indexOf(e);
													price = e.getCost();
													ProductBean mygoods = listpro.get(ind);
													tv_money.setText(m.getMoneysign()
															+ df.format(Double.parseDouble(mygoods.getCost())));
													if (mygoods.getCx().equals("1")) {
														old.setText(m.getMoneysign()
																+ df.format(Double.parseDouble(mygoods.getOldcost())));
														old.setVisibility(View.VISIBLE);
													} else {
														old.setVisibility(View.GONE);
													}
													pbid = e.getId();
												}
											}
											// After the price is updated, search(…, false) reads
											// the cart quantity of the matched product and sets
											// allcontroler, which chooses between the add-to-cart
											// button and the counter.
											getShopPrice();
											search(ind,goodsout,false);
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
										showCustomDialog(c,c.getString(R.string.good_not_exit));
									}
								}else{
									// With no second label chosen, no stock is checked. Any
									// product whose comma-split names contain the label matches,
									// and because the loop does not stop, the last match in
									// listpro sets ind, price and pbid.
									flag=1;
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
									tv.setTextColor(c.getResources().getColor(R.color.white));

									attr1 = tv.getText().toString();
									for (final ProductBean e : listpro) {
										if (Arrays.asList(e.getAttrname().split(",")).contains(attr1)) {
											ind = listpro.indexOf(e);
											price = e.getCost();
											ProductBean mygoods = listpro.get(ind);
											tv_money.setText(m.getMoneysign()
													+ df.format(Double.parseDouble(mygoods.getCost())));
											if (mygoods.getCx().equals("1")) {
												old.setText(m.getMoneysign()
														+ df.format(Double.parseDouble(mygoods.getOldcost())));
												old.setVisibility(View.VISIBLE);
											} else {
												old.setVisibility(View.GONE);
											}
											pbid = e.getId();
										}
									}
									getShopPrice();
									search(ind,goodsout,false);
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
								showCustomDialog(c,c.getString(R.string.good_low_stocks));
							}
						});
					}

				}
				// Emptied after the labels are built, so a later popup shows first-row labels only
				// from a fresh load.
				listdet.clear();
                }else{
				tv_title.setVisibility(View.GONE);
				id_flowlayout.setVisibility(View.GONE);

			}

				// Second-row labels are rebuilt every time, and getShopPrice treats an empty lb2
				// as a single-group goods item.
				lb2 = new ArrayList<TextView>();
				lb2.clear();
                if(listdet2!=null){
				boolean check_isset_attr2 = false;
				for (int i = 0; i < listdet2.size(); i++) {
					final TextView tv2=(TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
					tv2.setText(listdet2.get(i).get("name").toString());
					id_flowlayout2.addView(tv2);
					tv2.setTag("0");
					tv2.setText(listdet2.get(i).get("name") + "");
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					tv2.setTextColor(c.getResources().getColor(R.color.a666));
					lb2.add(tv2);


					// A second-row default is chosen only when a first-row label is already
					// selected: the first label whose combination with attr1 has positive stock.
					// check_isset_attr2 stops later labels from also being selected.
					if(allcontroler){
						if(!check_isset_attr2){
							for (final ProductBean e : listpro) {
								Log.e("商品所有值", ""+e.getAttrname());
								String checkattr2 = listdet2.get(i).get("name") + "";
								if(e.getAttrname().equals(attr1 + "," + checkattr2)
										||e.getAttrname().equals(checkattr2 + ","+attr1)
										){
									int checkstock2 =Integer.valueOf(e.getStock());
									Log.e("find_guige", "_____"+checkattr2+","+attr1+e.getStock());
									if(checkstock2>0){
										check_isset_attr2 = true;
										Log.e("find_guige", "_____"+checkattr2+","+attr1);
										tv2.setTag("1");
									   if (colorname != null) {
										   if (colorname.equals("_green")) {
												 tv2.setBackgroundResource(R.drawable.lineguige02_green);					
										   }else if (colorname.equals("_yellow")) {
											   tv2.setBackgroundResource(R.drawable.lineguige02_yellow);									   
											   }else if (colorname.equals("_red")) {											
												   tv2.setBackgroundResource(R.drawable.lineguige02);
											   }else {											
												   tv2.setBackgroundResource(R.drawable.lineguige02);
											   }
										} else {
											tv2.setBackgroundResource(R.drawable.lineguige02);
										}
										tv2.setTextColor(c.getResources().getColor(R.color.white));

										// An app color of "1" overrides the theme drawable and
										// text color for the selected second-row label.
										if (m.getAppcolor().equals("1")) {
											tv2.setBackgroundResource(R.drawable.blueline10);
											tv2.setTextColor(Color.GREEN);
										}
										getShopPrice();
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
										attr2 = listdet2.get(i).get("name") + "";
									}
								}
							}
							}
						// Second-row labels get a click handler only when a first-row label is
						// selected; otherwise they stay inert.
						tv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Searches the combination before checking attr1. The result is
								// used only when attr1 is non-empty; otherwise the user is asked
								// to pick the first spec.
								final String checkattr2 = tv2.getText().toString();
								boolean checksend = true;
								int checkstock2 = 0;
								for (final ProductBean e : listpro) {
									Log.e("商品所有值", "" + e.getAttrname());
									if (e.getAttrname().equals(attr1 + "," + checkattr2)
											|| e.getAttrname().equals(checkattr2 + "," + attr1)
											) {
										checksend = false;
										checkstock2 = Integer.parseInt(e.getStock());
									}
								}
								if (attr1!= null && !attr1.equals("")){
									if (!checksend) {
										if (checkstock2 < 1) {//如果库存不足
											showCustomDialog(c,c.getString(R.string.good_low_stocks));
										} else {
											attr2 = tv2.getText().toString();
											flag = 1;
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
											tv2.setTextColor(c.getResources().getColor(R.color.white));

											for (final ProductBean e : listpro) {
												Log.e("商品所有值", "" + e.getAttrname());
												if (e.getAttrname().equals(attr1 + "," + attr2)
														|| e.getAttrname().equals(attr2 + "," + attr1)
														) {
													// Each matching product overwrites pid and ind; both
													// orders of the two names are accepted.
													pid = e.getAttrids();
													e.getStock();
													ind = listpro.indexOf(e);
													ProductBean mygoods = listpro.get(ind);
													tv_money.setText(m.getMoneysign()
															+ df.format(Double.parseDouble(mygoods.getCost())));
													if (mygoods.getCx().equals("1")) {
														old.setText(m.getMoneysign()
																+ df.format(Double.parseDouble(mygoods.getOldcost())));
														old.setVisibility(View.VISIBLE);
													} else {
														old.setVisibility(View.GONE);
													}
												}
											}
											getShopPrice();//多个规格
											search(ind,goodsout,false);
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
										showCustomDialog(c,c.getString(R.string.good_not_exit));
									}
								}else {
									showCustomDialog(c,c.getString(R.string.please_select_spec));
								}
							}
						});
					}
				}

					// Fires for taps on the row container itself, not on a label. It re-reads
					// attr1 from the label tagged "1", re-matches the combination with attr2, and
					// calls search once for each child in the row.
					id_flowlayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							int cCount = id_flowlayout.getChildCount();
							for (int i = 0; i < cCount; i++) {
								TextView itemer=(TextView) id_flowlayout.getChildAt(i);
								if (itemer.getTag().equals("1")) {
									attr1=itemer.getText().toString();
                                    for (final ProductBean e : listpro) {
										Log.e("商品所有值", "id_flowlayout" + e.getAttrname());
										if (e.getAttrname().equals(attr1 + "," + attr2)
												|| e.getAttrname().equals(attr2 + "," + attr1)
												) {
                                            pid = e.getAttrids();
											e.getStock();
                                            ind = listpro.indexOf(e);
                                            ProductBean mygoods = listpro.get(ind);
                                            tv_money.setText(m.getMoneysign()
                                                    + df.format(Double.parseDouble(mygoods.getCost())));
                                            if (mygoods.getCx().equals("1")) {
                                                old.setText(m.getMoneysign()
                                                        + df.format(Double.parseDouble(mygoods.getOldcost())));
                                                old.setVisibility(View.VISIBLE);
                                            } else {
                                                old.setVisibility(View.GONE);
                                            }
                                        }
									}
								}
								search(ind, goodsout,false);
							}
						}
					});
					// If the second row has labels but none is in stock together with attr1, the
					// add-to-cart button gives way to tv_Cart2 and allcontroler turns false.
					if(!check_isset_attr2&&listdet2.size()>0) {//判断库存是否足够。
						tv_Cart.setVisibility(View.GONE);
						tv_Cart2.setVisibility(View.VISIBLE);
						allcontroler = false;
					}else{
						// With no usable selection, attr2 is reset to "". It is also reset when
						// the second row is empty, so a stale name from an earlier goods item is
						// not combined with attr1.
						if(!allcontroler) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							attr2 = "";
						}else {
							tv_Cart.setVisibility(View.VISIBLE);
							tv_Cart2.setVisibility(View.GONE);
							if(listdet2.size()<1)
								attr2 = "";
						}
					}
					// Emptied after use for the same reason as listdet, so the next build depends
					// on a fresh load.
					listdet2.clear();

				}else {
					tv_title2.setVisibility(View.GONE);
					id_flowlayout2.setVisibility(View.GONE);
					// Without a second row, attr2 is "" so that first-row clicks take the
					// single-attribute path.
					attr2 = "";
				}

			if (!allcontroler) {
				tv_Cart.setVisibility(View.GONE);
				tv_Cart2.setVisibility(View.VISIBLE);
			} else {
				tv_Cart.setVisibility(View.VISIBLE);
				tv_Cart2.setVisibility(View.GONE);
			}

				// Queues arg1 42 with the row position in what, the goods id in arg2 and the
				// button's window coordinates under "popu". It then previews the new count with
				// search(…, true) and swaps the controls according to allcontroler.
				tv_Cart.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//获取加入购物车的图片在屏幕中的位置
						int[] start_Location = new int[2];//一个整型数组，用来存储View的坐标
						v.getLocationInWindow(start_Location);//获得这个View当前显示所在的位置
						Message msg = new Message();
						msg.what=pos;
						msg.arg2 = Integer.valueOf(goodid);
						ProductBean mygoods = listpro.get(ind);
						Bundle bundle = new Bundle();
						bundle.putIntArray("popu", start_Location);
						msg.setData(bundle);
						msg.arg1 = 42;
						FramentOrder.h.sendMessage(msg);
						search(ind,goodsout,true);
						Log.e("allcontroler", ""+allcontroler+"  allcontroler");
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

				// Same message as the add-to-cart button, but search runs before the message is
				// queued; both read the same cart rows.
				addbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取加入购物车的图片在屏幕中的位置
						int[] start_Location = new int[2];//一个整型数组，用来存储View的坐标
						v.getLocationInWindow(start_Location);//获得这个View当前显示所在的位置
						Message msg = new Message();
						msg.what=pos;
						ProductBean mygoods = listpro.get(ind);
						Bundle bundle = new Bundle();
						bundle.putIntArray("popu", start_Location);
						search(ind,goodsout,true);
						msg.setData(bundle);
						msg.arg1 = 42;
						msg.arg2 = Integer.valueOf(goodid);
						FramentOrder.h.sendMessage(msg);						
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
				// search2 shows one less than the stored quantity before arg1 43 is queued. This
				// message carries no goods id in arg2.
				delbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取加入购物车的图片在屏幕中的位置
						int[] start_Location = new int[2];//一个整型数组，用来存储View的坐标
						v.getLocationInWindow(start_Location);//获得这个View当前显示所在的位置
						Message msg = new Message();
						msg.what=pos;
						ProductBean mygoods = listpro.get(ind);

						Bundle bundle = new Bundle();
						bundle.putIntArray("popu", start_Location);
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
						FramentOrder.h.sendMessage(msg);
					}
				});
				//返回关闭弹窗
				tv_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
						 listpro.clear();
						goodsout.setVisibility(View.GONE);
						addbtn.setVisibility(View.GONE);
						delbtn.setVisibility(View.GONE);
						mPopupWindow.dismiss();
					}
				});
				// Syncs the counter and allcontroler with the cart table for the default product
				// before the user taps anything.
				search(ind,goodsout,false);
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
			}
		}
	};

	/**
	 * Resolves the product for the tagged labels. With no second row, the first label's name must
	 * equal attrname exactly; otherwise both orders are tried. For example, "Large" with "Red"
	 * tries "Large,Red" and "Red,Large". A match updates ind, price, pbid and the displayed
	 * prices.
	 */
	private void getShopPrice() {
		for (int i = 0; i < lb.size(); i++) {
			if (lb.get(i).getTag().equals("1"))//第一行点击事件
			{
				String guigename = lb.get(i).getText().toString();
				if (lb2 == null || lb2.size()== 0) {
					for (final ProductBean e : listpro) {
						if (e.getAttrname().equals(guigename)) {
							ind = listpro.indexOf(e);
							price = e.getCost();
							tv_money.setText(m.getMoneysign()
									+ df.format(Double.parseDouble(listpro.get(ind).getCost())));
							if (e.getCx().equals("1")) {
								old.setText(m.getMoneysign()
										+ df.format(Double.parseDouble(e.getOldcost())));
								old.setVisibility(View.VISIBLE);
							} else {
								old.setVisibility(View.GONE);
							}
							pbid = e.getId();
						}
					}
				} else {

					for (int j = 0; j < lb2.size(); j++) {
						if (lb2.get(j).getTag().equals("1"))//第二行点击事件
						{
							// Both names are built before guigename is extended; reversing these
							// two lines would make the second candidate contain the second label
							// twice.
							String guigename2 = lb2.get(j).getText().toString() + "," + guigename;
							guigename = guigename+ "," + lb2.get(j).getText().toString();
							for (final ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename)||e.getAttrname().equals(guigename2)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									tv_money.setText(m.getMoneysign()+ df.format(Double.parseDouble(listpro.get(ind).getCost())));
									if (e.getCx().equals("1")) {
										old.setText(m.getMoneysign()
												+ df.format(Double.parseDouble(e.getOldcost())));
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
    /**
     * Shared by search and search2, and reassigned on each query.
     */
    private Cursor cursor = null;
	/**
	 * True shows the add-to-cart button, false shows the +/- counter. During a popup build it also
	 * records whether a first-row default label was found.
	 */
	boolean allcontroler = false;
		int selectid;
		/**
		 * Labels of the first and second popup rows. The selected one is tagged "1" and every
		 * other "0", and clera and clera2 reset them.
		 */
		List<TextView> lb;
		List <TextView> lb2;
		int flag = 0;
		private TextView tv_Cart;
	
	  /**
	    *执行添加后更新哪个购物车数量
	    * @param position
	    * @param v
	    */
		public void search(int position, TextView v, boolean flag) {
		// position must be a valid index into listpro, so this fails once the back button has
		// cleared the list.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		// Reads the stored quantity for this product id; if several rows match, the last one wins,
		// and no row leaves pnum at 0.
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
		int pnum=0;
		Log.e("cursor.getCount()", cursor.getCount()+" ");
		if(cursor.getCount()>0){
			while (cursor.moveToNext()){
				pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
			}
			cursor.close();
		}
		String xiangou = mygoods.getCxnum();

		// Sums the quantity of every spec of this goods item, for comparison with the product's
		// purchase limit.
		int cx = getGuiGeCartNum(goodid);
		// Add preview. Nothing changes once pnum reaches stock. With a positive limit and a
		// promotion flag other than "0", pnum + 1 is shown only while the spec total stays below
		// the limit. For example, pnum 2, stock 5, limit 3 and total 2 show "3"; a total of 3
		// keeps "2".
		if (flag) {
			String num = String.valueOf(pnum + 1);
			String kucun = mygoods.getStock();
			int kc = Integer.parseInt(kucun);
			Log.e("pnum", "" + pnum);
			Log.e("kc", "" + kc);
			if(pnum>=kc){
				return;
			}
			// A limit of "0" or less skips the limit check and simply shows pnum + 1.
			if (Integer.valueOf(xiangou)>0 && kc>=1) {
				if(pnum>=0&& kc > pnum) {
					if(!"0".equals(mygoods.getCx())){
						if ((Integer.valueOf(xiangou) > cx) && (kc > pnum)){
							v.setText(num);
							Log.e("000", ""+kc);
						}else{
							v.setText(""+pnum);
						}
					} else{
						v.setText(num);
					}
					allcontroler =false;
					if (pnum >= 0) {
						allcontroler = false;
					} else {
						allcontroler = true;
					}
				} else {
					v.setText(num);
					allcontroler =false;
					return;
				}
			}else{
				v.setText(num);
				allcontroler =false;
				return;
			}
		} else {
			String num = String.valueOf(pnum);
			String kucun = mygoods.getStock();
			Log.e("allcontroler------", num+"  num1");
			if(pnum<=0){
				allcontroler =true;
				Log.e("allcontroler------", num+"  num2");
				Log.e("allcontroler------", allcontroler+"  allcontroler ----111");
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				return;
			}
			int kc = Integer.parseInt(kucun);
			if (kc <= pnum) {
				v.setText(""+pnum);
				allcontroler =true;
				return;
			} else {
				v.setText(num);
				allcontroler =false;
				tv_Cart.setVisibility(View.GONE);
				goodsout.setVisibility(View.VISIBLE);
				addbtn.setVisibility(View.VISIBLE);
				delbtn.setVisibility(View.VISIBLE);
			}
			if(pnum==0){
				allcontroler =true;
			}else {
				allcontroler =false;
			}
		}
		Log.e("allcontroler------", allcontroler+"  allcontroler ----222");
	}

	/**
	 * 查询规格商品数量总和
     * @param goodsids
	 * @return
     */
	public int getGuiGeCartNum(String goodsids) {
		// Adds up pnum over every cart row whose goodid2 equals the argument; for example, rows of
		// 2 and 1 return 3, and no rows return 0. Integer.valueOf throws if a stored pnum is not
		// numeric.
		int num = 0;
		Cursor cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodid2=?", new String[]{goodsids});
		while (cursor.moveToNext()) {
			String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("dddpnum---", ggnum);
			num += Integer.valueOf(ggnum);
		}
		Log.e("num", ""+num);
		cursor.close();
		return num;
	}


	/**
	 * Remove preview: shows the stored quantity minus one and sets allcontroler true when that
	 * reaches "0", which brings back the add-to-cart button. For example, pnum 1 shows "0", while
	 * pnum 0 leaves the view and flag untouched.
	 */
	public void search2(int position, TextView v) {
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{pid});
        Log.e("dddddddddddd", pid);
		int pnum = 0;
		if (cursor.getCount()>0) {
			while(cursor.moveToNext()){
				String n = cursor.getString(cursor.getColumnIndex("pnum"));
				pnum = Integer.valueOf(n);
			}
		cursor.close();
		}
		if(pnum != 0){
			String num=String.valueOf((pnum - 1));
			v.setText(num);
            Log.e("ddd1560d", ""+num);
			if(num.equals("0")){
				allcontroler =true;
			} else {
				allcontroler =false;
			}

		}
	}
	/**
	 * 清除第二行所有按钮的选中状态
	 */
	private void clera2() {
		// Same reset as clera, applied to lb2; the second-row click handler calls it before
		// tagging its tapped label.
		for (int i = 0; i <lb2.size(); i++) {
			lb2.get(i).setTag("0");
			lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb2.get(i).setTextColor(
					c.getResources().getColor(R.color.a666));
		}
	}

	/**
	 * 公共显示dailog
	 */
	public void showCustomDialog (Context context,String str ){
		// Every call creates and shows a new dialog whose title shows str. Cancel, confirm and a
		// touch outside each only dismiss it, so nothing else depends on the user's choice.
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		v.findViewById(R.id.content);

		title.setText(str);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

}
