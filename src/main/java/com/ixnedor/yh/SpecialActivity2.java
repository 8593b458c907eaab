/*
 * Shows a shop's promotional topic as a grid of goods and lets the user add plain goods, or chosen
 * spec variants, to a cart kept in a local SQLite table, with a footer showing count, total and
 * pay button. A worker thread fetches the topic, and the static handler parses the reply and fills
 * the grid. The spec button fetches one goods item on another thread, stores its variants in
 * static lists, and then asks the handler to build the spec popup. Cart changes go through the
 * handler or the add and remove methods; these write the table and then call searchCart to redraw
 * the footer. onCreate must run getData before initView and must create the handler before
 * getShopResource, because the worker posts to it.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Build;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.MarketPupCarAdapter;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.math.BigDecimal;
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
import myview.HeaderGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.SystemStatusManager;

/**
 * Cart rows come in two kinds. Plain goods rows are keyed by goodsid, hold the quantity in
 * goodscount, and are stored with type 0 and pnum 0. Spec rows are keyed by the variant id in pid,
 * hold the quantity in pnum, and are stored with type 1, goodscount 0 and the parent goods id in
 * goodid2. Each query below picks one kind by the column it filters on.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class SpecialActivity2 extends Activity {
	private Context context;
	private ImageLoader imageLoader;
	public HeaderGridView gv_goodds;
	private GoodsAdapter adapter;
	private TextView tv_money,order_total1;
	private TextView tv_total;
	private TextView tv_pay;
	private TextView tv_ps;
	private TextView off;
	private LinearLayout ll_pay;
	private TextView old;
	private TextView del, close;
	private View popupView;
	/**
	 * Application object; it supplies the server base url, the money sign and name, the image
	 * loader and the app color flag.
	 */
	private MyApp m;
	private ImageView delbtn,addbtn;
	private LinearLayout ll_cart;
	private LinearLayout top;
	private TextView tvno;
	private RelativeLayout rl_shopbox;
	private ListView list_cart;
	private BadgeView tv_num;
	private ViewGroup anim_mask_layout;
	/**
	 * Spec popup; case 18 dismisses any previous one before making a new one over popupView.
	 */
	private PopupWindow mPopupWindow;
	private TextView goodsout;
	/**
	 * Index into listpro of the currently selected spec product. It is static and is reset to 0
	 * when the spec popup is set up.
	 */
	public static int ind = 0;
	/**
	 * Static so that worker threads and the cart code can reach it. onDestroy sets it to null, and
	 * both fetch threads read it into a local and skip sending when it is null.
	 */
	public static Handler handler;
	/**
	 * Add-to-cart button of the spec popup, looked up again each time the popup is built.
	 */
	private TextView tv_Cart;
	/**
	 * Opened in getData and closed in onDestroy; db is a readable database from it that also
	 * serves every insert, update and delete here.
	 */
	private DBOpenHelper helper; 
	private SQLiteDatabase db; 
	/**
	 * Shared ContentValues reused by every update; each method that fills it clears it afterwards,
	 * so columns from one update are not carried into the next.
	 */
	private ContentValues cv; 
	/**
	 * Topic goods in grid order; case 2 refills it, and grid positions passed between the adapter,
	 * the handler and the cart methods index into it.
	 */
	private ArrayList<GoodsBean> goodsBeans;
	private MarketPupCarAdapter pupCarAdapter;
	/**
	 * Shop whose cart rows are shown, totalled and cleared; getData replaces it with the intent
	 * extra.
	 */
	private String shopid ="0";
	/**
	 * Shared cursor reassigned by several queries; search(GoodsBean) closes whatever it holds
	 * before running its own query.
	 */
	private Cursor cursor;
	/**
	 * Length in milliseconds of every part of the flying-dot animation.
	 */
	private int AnimationDuration = 300;
	private String color;
	FlowLayout id_flowlayout;
	FlowLayout id_flowlayout2;
	ImageView iv;
	List<TextView> lb,lb2;
	List<Map<String, Object>> listcom;
	List<Map<String, Object>> listattr;
	/**
	 * Variants of the goods whose spec popup is open; each carries a comma-joined attribute name.
	 * getShopSource replaces the list on the main thread, and the popup's back button clears it.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Values of the first attribute; case 18 turns them into labels and then empties the list.
	 */
	List<Map<String, Object>> listdet;
	List<Shopimg> listimg;
	private ImageView buyImg;
	/**
	 * Selected value of the first attribute; attr2 holds the second one, or an empty string when
	 * there is none.
	 */
	public static String attr1;
	public static String attr2;
	/**
	 * Grid position of the goods whose spec button was pressed, read from that button's id; the
	 * popup sends it to the handler as msg.what.
	 */
	private int pos;
	/**
	 * Goods parsed by the latest getShopSource; addcarts takes the cart row's name from it.
	 */
	public static GoodsBean bbs;
	private List<Map<String, Object>> listdet2;
	private String namess,colorname;
	/**
	 * Price and variant id of the current selection, set by the selection code; pid takes the
	 * attribute ids when both attribute rows are chosen.
	 */
	private String price,pid, pbid;
	/**
	 * Goods id of the open popup; getnum sums the spec rows whose goodid2 equals it.
	 */
	private String goodsidcx;
	private LayoutInflater inflater;
	private Context c;
	/**
	 * Shop state from the xiuxi extra. 0 and 1 are treated as closed, 4 as resting, and 5 hides
	 * every card button; a missing value becomes 3, which falls to the open branches.
	 */
	private String open = "";
	private LayoutInflater mInflater;
	private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();
	int flag = 0;
	/**
	 * Popup flag with two meanings. While labels are built, it means a first-attribute value in
	 * stock was found. After search or search2, it means the popup should show the add-to-cart
	 * button instead of the counter.
	 */
	boolean allcontroler = false;
	private String shopname = "";
	private String limitcost;
	private String ztimg="",zttitle="";
	private String id;
	/**
	 * Window location of the last tapped plus button in the grid; case 3 starts the flying dot
	 * there.
	 */
	int[] startpos = new int[2];
	
	/**
	 * Builds the screen in a fixed order: colors and extras, then views and theme, then the static
	 * handler, the delivery-fee line, the topic fetch and the cart list adapter.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speclorderdishes2);
		Log.e("Activity:",getClass().getName().toString());
		setTranslucentStatus();
		context = this;
		c = context;
		
		// colorname picks the green or yellow drawable variants used across the screen; color
		// tints text and backgrounds.
		SharedPreferences preference0 = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preference0.getString("color", "#ff6e6e");
		colorname = preference0.getString("colorName", "");
		
		//接收参数
		getData();
		//控制加载
		initView();
		
		initColor();

        // Shows the minimum order before the cart is known; searchCart replaces this text once it
        // has totals.
        tv_pay.setText(limitcost+m.getMoneyname()+getString(R.string.take_off));
		// Handler on the main thread. Every message passes through two switches, the first on
		// msg.what and the second on msg.arg1. A message whose what holds a grid position of 1 or
		// 3 therefore also triggers the first switch.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Sent by case 2 after parsing; installs a new adapter over the filled list
					// and shows the topic banner and title.
					case 1:{
						adapter = new GoodsAdapter(goodsBeans);
				    	gv_goodds.setAdapter(adapter);
					    m.imageLoader.displayImage(ztimg, iv);
					    TextView titlename=(TextView)findViewById(R.id.titlename);
					    titlename.setText(zttitle);
					}
					break;
					// Plain refresh of the grid from goodsBeans.
					case 3:
						adapter.notifyDataSetChanged();		//刷新
						break;
                    default: break;
				}
				switch (msg.arg1) {
					// Error replies from getShopSource arrive here and change nothing.
					case 1:
						if (msg.obj!=null) {
						}
						break;
					// Reply of getShopResource. The list is cleared first, so a null reply, an
					// error reply or a null msg leaves an empty grid. A missing key throws
					// JSONException, which is only logged, and the rebuild message is then not
					// sent.
					case 2:	
					{
						String result = (String) msg.obj;
						goodsBeans.clear();
						adapter.notifyDataSetChanged();
						try {
							if (result!=null) {
								JSONObject json=new JSONObject(msg.obj.toString());
								if (!json.getString("error").equals("true")&&!json.isNull("msg")) {
									JSONObject msgObject=json.getJSONObject("msg");
									ztimg=msgObject.getString("ztimg");
									zttitle=msgObject.getString("zttitle");
									JSONArray jarrayd=msgObject.getJSONArray("goodsinfo");
									for (int i = 0; i < jarrayd.length(); i++) {
										JSONObject object = jarrayd.getJSONObject(i);
										GoodsBean goodsBean = new GoodsBean();
										goodsBean.setId(object.getString("id"));
										goodsBean.setname(object.getString("name"));
										goodsBean.setimg(object.getString("img"));
										goodsBean.setcost(Float.valueOf(object.getString("cost")));
										goodsBean.setbagcost(Float.valueOf(object.getString("bagcost")));

										goodsBean.setcounts(object.getString("count"));
										goodsBean.setsellcount(object.getString("sellcount"));
										goodsBean.settypeid(object.getString("typeid"));
										goodsBean.setHave_det(object.getString("have_det"));
										goodsBean.setStock(object.getString("count"));
										goodsBean.setCxnum(object.getString("cxnum"));
										goodsBean.setIs_cx(object.getString("is_cx"));
										goodsBean.setZhekou(object.getString("zhekou"));
										goodsBean.setAttr(object.getString("goodattr"));
										// Promotion text on the card: the discount, then the limit
										// count between two string resources.
										goodsBean.setCxmsg(object.getString("zhekou")+getString(R.string.xiangou)+object.getString("cxnum")+getString(R.string.portion));
										goodsBeans.add(goodsBean);
										
									}
									// Hands the filled list to the first switch, which builds a
									// new adapter and shows ztimg and zttitle.
									handler.sendEmptyMessage(1);
								}
							}
							
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
					//修改数量
					case 3:
				    {
				    	// Sent by addcart and delcart with the grid index in obj. It reloads that
				    	// item's cart count into its bean and refreshes the grid and the cart
				    	// list. When arg2 is 1 (an add), it also flies a dot from startpos to the
				    	// cart badge.
				    	int pos=(Integer)msg.obj;
				        View tempview = getViewByPosition(pos, gv_goodds);
				        ImageView view = (ImageView) tempview.findViewById(R.id.chain_delgdbtn);
						ImageView view1 = (ImageView) tempview.findViewById(R.id.chain_addgdbtn);
				        int count=search(goodsBeans.get(pos));
				    	goodsBeans.get(pos).setCart(count+"");
						adapter.notifyDataSetChanged();
				    	if(msg.arg2==1)	{		
						buyImg = new ImageView(context);//buyImg是动画的图片                 
					    buyImg.setImageResource(R.drawable.dotred);
					    // The red dot set just above stays for any color name other than green or
					    // yellow.
					    if(colorname!=null){
                            if(colorname.equals("_green"))
        		              buyImg.setImageResource(R.drawable.dotred_green);
        			       else if(colorname.equals("_yellow"))
        			          buyImg.setImageResource(R.drawable.dotred_yellow);
        			      }else{
        			    	  buyImg.setImageResource(R.drawable.dotred); 
        			      }
					    setAnim(buyImg, startpos);
				    	}
				    	// The cart list is rebuilt from the table, and searchCart redraws the
				    	// footer from the same rows.
				    	pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
				    }
				    break;
					//加载规格
					case 18:{
						// Runs after getShopSource has replaced listpro and the attribute lists.
						// It builds the spec popup from scratch: a label for each attribute value,
						// an automatic choice of the first value in stock, and the add, remove and
						// back buttons.
						if (mPopupWindow != null) {
			        		mPopupWindow.dismiss();
			        	}
			        	mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			        	mPopupWindow.setTouchable(true);
			        	mPopupWindow.setOutsideTouchable(true);
			        	// A background drawable is set so the outside-touch setting can dismiss
			        	// the popup.
			        	mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));
			        	mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			        	
			        	TextView tv_title=(TextView)popupView.findViewById(R.id.tv_title);
			        	TextView tv_title2=(TextView)popupView.findViewById(R.id.tv_title2);
			        	TextView tv_tltie0=(TextView)popupView.findViewById(R.id.tv_tltie0);
			        	tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
			        	ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
			        	final TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
			    		goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
			    		addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
			    		delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
			    		tv_money =(TextView)popupView.findViewById(R.id.tv_money);
			        	
			        	old = (TextView) popupView.findViewById(R.id.old);
			        	old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			        	
			        	id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
			        	id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
			    		id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
						
						SharedPreferences preference0 = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
						// Only the color name is used here; the color value read on this line is
						// dropped.
						preference0.getString("color", "#ff6e6e");
						colorname = preference0.getString("colorName", "");
						
						// Theme variants for the cart button and the plus and minus icons; any
						// other non-null color name keeps the layout's own images.
						if(colorname != null){
							if(colorname.equals("_green")){
					    		tv_Cart.setBackgroundResource(R.drawable.line3_green);
					    		addbtn.setImageResource(R.drawable.jia_green);
					    		delbtn.setImageResource(R.drawable.jian_green);
					    	}else if(colorname.equals("_yellow")){
					    		tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
					    		addbtn.setImageResource(R.drawable.jia_yellow);
					    		delbtn.setImageResource(R.drawable.jian_yellow);
					    	}
						}else{
							tv_Cart.setBackgroundResource(R.drawable.line3);
							addbtn.setImageResource(R.drawable.upbtn);
				    		delbtn.setImageResource(R.drawable.downbtn);
						}
						mInflater = LayoutInflater.from(c);
				        
				        tv_tltie0.setText(namess);
				        // Title rows follow the attribute count. Two attributes show both rows;
				        // one attribute shows whichever row has a value list.
				        if(listattr != null){
				        	if(listattr.size()==2){
				        		tv_title.setText(listattr.get(0).get("name").toString()+":");
				        		tv_title2.setText(listattr.get(1).get("name").toString()+":");
				        		tv_title2.setVisibility(View.VISIBLE);
				        		tv_title.setVisibility(View.VISIBLE);
				        		id_flowlayout2.setVisibility(View.VISIBLE);
				        		id_flowlayout.setVisibility(View.VISIBLE);
				            }else if(listattr.size()==1&&listdet!=null) {
				            	tv_title.setText(listattr.get(0).get("name").toString()+":");
				            	tv_title2.setVisibility(View.GONE);
				            	tv_title.setVisibility(View.VISIBLE);
				            	id_flowlayout.setVisibility(View.VISIBLE);
				            	id_flowlayout2.setVisibility(View.GONE);
				            }else if(listattr.size()==1&&listdet2!=null) {
				            	tv_title2.setText(listattr.get(0).get("name").toString()+":");
				            	tv_title.setVisibility(View.GONE);
				            	tv_title2.setVisibility(View.VISIBLE);
				            	id_flowlayout2.setVisibility(View.VISIBLE);
				            	id_flowlayout.setVisibility(View.GONE);
				            }
				            // lb holds this popup's first-row labels; clera and getShopPrice walk
				            // it by tag, where 1 marks the selected label.
				            lb = new ArrayList<TextView>();
				            lb.clear();
				            // Reset so the scan below picks the first in-stock value afresh.
				            allcontroler=false;
				            ind = 0;
				            if(listdet!= null){
				            // The first value found in any variant with stock above zero is
				            // selected and priced. After that, allcontroler stays true and the
				            // scan is skipped for later values. Labels before it get a handler
				            // that only reports low stock; labels from it on get the selection
				            // handler. Example: for values S, M, L with S sold out in every
				            // variant, S only reports low stock, M is selected, and both M and L
				            // can be chosen.
				            for (int i = 0; i < listdet.size(); i++) {
				            	final TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
				            	tv.setTag("0");
				            	System.out.println("list1-------------------------"+listdet.toString());
				            	tv.setText(listdet.get(i).get("name").toString());
				            	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				            	tv.setBackgroundResource(R.drawable.lineguige01);
				            	tv.setTextColor(c.getResources().getColor(R.color.a666));
				            	lb.add(tv);
				            	id_flowlayout.addView(tv);
				            	final String checkattr1 = listdet.get(i).get("name").toString();
				            	if(!allcontroler){
				            		for(ProductBean product:listpro){
				            		System.out.println("list1-------------------------"+checkattr1);
				            		// Matching splits the variant's attribute name on commas, so a
				            		// value matches every variant that pairs it with any second
				            		// value.
				            		if(!allcontroler&&Arrays.asList(product.getAttrname().split(",")).contains(checkattr1)){
				            			int checkstock = Integer.valueOf(product.getStock());
				            			System.out.println("list1-------------------------"+checkstock);
				            			if(checkstock>0)	{
				                    		tv.setTag("1");
				                    		if(colorname!=null){
				                        		if(colorname.equals("_green")){
				                        			tv.setBackgroundResource(R.drawable.lineguige02_green);
											    }else if(colorname.equals("_yellow")){
												   tv.setBackgroundResource(R.drawable.lineguige02_yellow);
											     }else if(colorname.equals("_red")){
											           tv.setBackgroundResource(R.drawable.lineguige02);
											      }else{
											    	  tv.setBackgroundResource(R.drawable.lineguige02);
											      }
				                        	}else{
				                        		tv.setBackgroundResource(R.drawable.lineguige02);
				                        	}
				                    		allcontroler=true;
				                    		tv.setTextColor(c.getResources().getColor(R.color.white));
				                    		final ProductBean mygoods=listpro.get(listpro.indexOf(product));
				                    		attr1=checkattr1;
											ind = listpro.indexOf(product);
											price = product.getCost();
			                    			Log.e("select_firstguige", attr1 + "");
			            					// Prices show two decimals; the struck-through old
			            					// price shows only for variants whose cx flag is 1.
			            					DecimalFormat df=new DecimalFormat("0.00");
											tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(mygoods.getCost())));
											if(mygoods.getCx().equals("1")){
												old.setText(m.getMoneysign()+mygoods.getOldcost());
												old.setVisibility(View.VISIBLE);
											}else{
												old.setVisibility(View.GONE);
											}
											pbid = product.getId();
				            				// lb2 is rebuilt only further down, so at this point
				            				// getShopPrice sees the previous popup's second-row
				            				// labels, or null on the first popup.
				            				getShopPrice();
				            			}
				            		}
				            	}
				            	}
				            	if(allcontroler){
				            		tv.setOnClickListener(new OnClickListener() {
				    					@Override
				    					public void onClick(View view) {
				    						String str1 = tv.getText().toString();
				    						
				    						// With no second value chosen, the tapped value is
				    						// selected alone. The loop does not stop early, so the
				    						// last variant containing it sets ind, price and pbid.
				    						if (attr2 == null||attr2.equals("")) {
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
												      }else{
												    	  tv.setBackgroundResource(R.drawable.lineguige02);
												      }
					                        	}else{
					                        		tv.setBackgroundResource(R.drawable.lineguige02);
					                        	}
												tv.setTextColor(c.getResources().getColor(R.color.white));
												attr1 = tv.getText().toString();
												for (ProductBean e : listpro) {
													if (Arrays.asList(e.getAttrname().split(",")).contains(attr1)) {
														ind =listpro.indexOf(e);
														price = e.getCost();
														final ProductBean  mygoods=listpro.get(ind);
														DecimalFormat df=new DecimalFormat("0.00");
							            				tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(mygoods.getCost())));
							            				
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
						            						 
						            			 // Shows the stored count of the chosen variant, or
						            			 // the add-to-cart button when it has none.
						            			 search(ind, goodsout,false);
											} else {
														// With a second value chosen, the pair must exist as
														// a variant in either order and have stock.
														// Otherwise a dialog explains and the selection
														// stays as it was. Example: with attr2 Red, tapping
														// M looks for M,Red or Red,M.
														boolean checksend = true;
														int checkstock = 0;
														for (ProductBean e : listpro) {
															Log.e("商品所有值aaaa", e.getAttrname() + attr2);
															if (e.getAttrname().equals(str1+","+attr2)||e.getAttrname().equals(attr2+","+str1)) {
																checksend = false;
																checkstock = Integer.valueOf(e.getStock());
															}
														}
														if (checksend) {
															showCustomDialog(c, getString(R.string.good_not_exit));
														} else {
															if (checkstock < 1) {
																showCustomDialog(c, getString(R.string.good_low_stocks));
															} else {
																flag = 1;
																clera();
																tv.setTag("1");
																if(colorname!=null){
										                        		if(colorname.equals("_green")){
										                        			tv.setBackgroundResource(R.drawable.lineguige02_green);
																    } else if(colorname.equals("_yellow")){
																	   tv.setBackgroundResource(R.drawable.lineguige02_yellow);
																     } else if(colorname.equals("_red")){
																           tv.setBackgroundResource(R.drawable.lineguige02);
																      } else{
																    	  tv.setBackgroundResource(R.drawable.lineguige02);
																      }
										                        	} else {
										                        		tv.setBackgroundResource(R.drawable.lineguige02);
										                        	}
																tv.setTextColor(c.getResources().getColor(R.color.white));
																
																attr1 = tv.getText().toString();
																for (ProductBean e : listpro) {
																	if (e.getAttrname().equals(attr1+","+attr2)||e.getAttrname().equals(attr2+","+attr1)) {
																		ind = listpro.indexOf(e);
																		price = e.getCost();
																		final ProductBean mygoods=listpro.get(ind);
																		DecimalFormat df=new DecimalFormat("0.00");
									            					    tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(mygoods.getCost())));
									            					    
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
											            		        
											            		        search(ind, goodsout,false);
															}
														}
											}
				    					}
				    				});
				            	}else{
				            		tv.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showCustomDialog(c, getString(R.string.good_low_stocks));
										}
									});
				            	}
				            }
				            // The list is consumed here, so reopening the popup needs a fresh
				            // getShopSource.
				            listdet.clear();
					        }else{
					        	 tv_title.setVisibility(View.GONE);
								 id_flowlayout.setVisibility(View.GONE);
					        }

	   		            // Second-row labels, built the same way; the first flow layout is passed
	   		            // to inflate only for layout parameters.
	   		            lb2 = new ArrayList<TextView>();
	            		lb2.clear();
	            		if(listdet2 != null){
	            			 // Becomes true once a second value pairs with attr1 in a variant that
	            			 // has stock; only the first such value is preselected.
	            			 boolean check_isset_attr2 = false;
	            			     for (int i = 0; i < listdet2.size(); i++) {
												final TextView tv2 = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
												tv2.setText(listdet2.get(i).get("name").toString());
												id_flowlayout2.addView(tv2);
												tv2.setTag("0");
												tv2.setText(listdet2.get(i).get("name")+ "");
												tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
												tv2.setTextColor(c.getResources().getColor(R.color.a666));
												lb2.add(tv2);
												
												// Second values are preselected only when a first
												// value was chosen above.
												if(allcontroler){
													if(!check_isset_attr2){
													for(ProductBean product:listpro){
													Log.e("商品所有值", product.getAttrname()+"");
													final String checkattr2 = listdet2.get(i).get("name")+"";
													if(product.getAttrname().equals(attr1+","+checkattr2) || product.getAttrname().equals(checkattr2+","+attr1)){
														final int checkstock2 = Integer.valueOf(product.getStock());
														Log.e("find_guige", "_____" + checkattr2 + "," + attr1+product.getStock() + "");
		                				    			   if(checkstock2 > 0){
		                				    				   check_isset_attr2 = true;
		                				    				   Log.e("find_guige", "_____" + checkattr2 + "," + attr1 +"");
		                				    				   tv2.setTag("1");
		                				    				   if(colorname!=null){
		                						                    if(colorname.equals("_green"))
		                								              tv2.setBackgroundResource(R.drawable.lineguige02_green);
		                							               else if(colorname.equals("_yellow"))
		                								                tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
		                								              else if(colorname.equals("_red"))
		                							                  tv2.setBackgroundResource(R.drawable.lineguige02);
		                								              else 
		                								            	  tv2.setBackgroundResource(R.drawable.lineguige02);
		               				    			            }else{
		               				    			            	tv2.setBackgroundResource(R.drawable.lineguige02);
		               				    			            }
		                				    				   tv2.setTextColor(c.getResources().getColor(R.color.white));
		                				    				   // An app color flag of 1 replaces the themed style
		                				    				   // with the blue outline and green text.
		                				    				   if(m.getAppcolor().equals("1"))
		                 				        				{
		                 				    					 tv2.setBackgroundResource(R.drawable.blueline10);
		                 									       tv2.setTextColor(Color.GREEN);
		                 				        				}
		                				    				   // getShopPrice reads label tags, not attr2, so it
		                				    				   // already counts this label as selected before attr2
		                				    				   // is set.
		                				    				   getShopPrice();
		                				    				    attr2 = listdet2.get(i).get("name")+"";
		                				    			}
													}
												}
												}
												
												// A first value must be chosen, and the pair must
												// exist as a variant in either order. The pair's
												// stock is not checked on this tap; case 42 checks
												// it when adding.
												tv2.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
													final String checkattr2 = tv2.getText().toString();
													
												    boolean checksend = true;
						                				
											 		    	for(ProductBean e:listpro){
						                			    		Log.e("商品所有值", e.getAttrname()+"");
						                				    	if(e.getAttrname().equals(attr1+","+checkattr2)||e.getAttrname().equals(checkattr2+","+attr1)){
						                				    		  checksend =false; 
						                				        }
						                	       	        }
											 		       
											 		       if(attr1==null||attr1.equals("")){
											 		    	   showCustomDialog(c, getString(R.string.please_select_spec));
											 		       }
											 		       else{
											 		    	 if(checksend){
												 		    	  showCustomDialog(c, getString(R.string.good_not_exit));
	                		        				      }else{
	                		        				    	  attr2 = tv2.getText().toString();
								                				 flag = 1;
								            	                clera2();
								            	                tv2.setTag("1");
								                				 if(colorname!=null){
				                						                    if(colorname.equals("_green")){
				                								              tv2.setBackgroundResource(R.drawable.lineguige02_green);
				                							               }else if(colorname.equals("_yellow")){
				                								                tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
				                								              }else if(colorname.equals("_red")){
				                								            	  tv2.setBackgroundResource(R.drawable.lineguige02);
				                								              }else{
				                								            	  tv2.setBackgroundResource(R.drawable.lineguige02);
				                								              }
		               				    			                 }else{
		               				    			            	tv2.setBackgroundResource(R.drawable.lineguige02);
		               				    			                }
	 				            		                            tv2.setTextColor(c.getResources().getColor(R.color.white));
			                				    				   if(m.getAppcolor().equals("1"))
	                				        	        			{
	                				        	        				tv2.setBackgroundResource(R.drawable.blueline10);
										            	   		            tv2.setTextColor(Color.GREEN);
										            	   		        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
									            	   		        }
								 		    		    // pid takes the matching variant's attribute ids and
								 		    		    // ind its position; the last match wins.
								 		    		    for(ProductBean product:listpro){
	            		            		    	Log.e("商品所有值",product.getAttrname()+"");
	            		            		    	if((product.getAttrname().equals(attr1+","+attr2))||(product.getAttrname().equals(attr2+","+attr1))){
	            		            		    		
	            		            		    		pid = product.getAttrids();
	            		            		    		product.getStock();
	            		            		    		ind = listpro.indexOf(product);
	            		            		    		final  ProductBean mygoods = listpro.get(ind);
	            		            		    		DecimalFormat df=new DecimalFormat("0.00");
	            		            		    		tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(mygoods.getCost())));
	            		            				    if(mygoods.getCx().equals("1")){
	            											old.setText(m.getMoneysign()+mygoods.getOldcost());
	            											old.setVisibility(View.VISIBLE);
	            										 }else{
	            											old.setVisibility(View.GONE);
	            										}
	            		            		    	}
	            		            		 	}
	            		            	   getShopPrice();	    	
	            		            	        search(ind, goodsout,false);
	                		        				}
											 		       }
												}
											});
												}
											}
											
											// No second value could be paired with attr1: the cart
											// buttons are hidden and allcontroler is cleared.
											if(!check_isset_attr2&&listdet2.size()>0){
											tv_Cart.setVisibility(View.GONE);
											tv_Cart2.setVisibility(View.GONE);
											allcontroler = false;
											}else if(!allcontroler){
												// No first value was available, so no second value
												// is kept.
												tv_Cart.setVisibility(View.GONE);
												tv_Cart2.setVisibility(View.GONE);
												attr2="";
											}else{
												// Both rows are ready. With an empty second list,
												// attr2 is cleared so addcarts names the row by
												// attr1 alone.
												tv_Cart.setVisibility(View.VISIBLE);
												tv_Cart2.setVisibility(View.GONE);
												if(listdet2.size()<1){
												attr2="";	
												}
											}
											// Consumed like the first list; getShopSource refills
											// it only for goods with two attributes.
											listdet2.clear();
											}else{
												// No second list, so no second value is kept.
												tv_title2.setVisibility(View.GONE);
												id_flowlayout2.setVisibility(View.GONE);
												attr2="";
											}
											 if(!allcontroler){
								            		tv_Cart.setVisibility(View.GONE);
								            		tv_Cart2.setVisibility(View.GONE);
								            	}else{
								            		tv_Cart.setVisibility(View.VISIBLE);
								            		tv_Cart2.setVisibility(View.GONE);
								            	}
				        	// Queues an add for the selected variant: arg1 42, the grid position
				        	// in what, and the button location for the animation. Then it switches
				        	// to the counter. The message runs only after this click returns, so
				        	// both search calls preview pnum + 1 from the row as it is now.
				        	tv_Cart.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									 int[] start_location = new int[2];
				                        v.getLocationInWindow(start_location);
				                        Message msg = new Message();
				                        msg.what = pos;
				                        ProductBean mygoods = listpro.get(ind);
				                        Bundle bundle = new Bundle();
				                        bundle.putIntArray("popu", start_location);
				                        search(ind, goodsout,true);
				                        msg.setData(bundle);
				                        msg.arg1 = 42;
				                        handler.sendMessage(msg);
				                        search(ind, goodsout,true);
				                        tv_Cart.setVisibility(View.GONE);
						                goodsout.setVisibility(View.VISIBLE);
						    			addbtn.setVisibility(View.VISIBLE);
						    			delbtn.setVisibility(View.VISIBLE);
								}
				        	});
				        	
				        	// Same queued add as the cart button, without changing which buttons
				        	// are shown.
				        	addbtn.setOnClickListener(new OnClickListener(){
				      			 @Override
				      			 public void onClick(View v) {
				      				 int[] start_location = new int[2];
				      				 v.getLocationInWindow(start_location);
				      				 Message msg=new Message();  
			      					 msg.what = pos;
              			      				 ProductBean mygoods=listpro.get(ind);
			      			    	         Bundle bundle=new Bundle();
			      			    	         bundle.putIntArray("popu", start_location);
			      			    	         search(ind,goodsout,true);
			      					         msg.setData(bundle);
			      					         msg.arg1=42;
			      					         handler.sendMessage(msg);
				      			 }
				      		});
				        	
				        	// search2 previews the count after removal and sets allcontroler when
				        	// it reaches zero; the branch below then brings the add-to-cart button
				        	// back. arg1 43 then removes one from the row.
				        	delbtn.setOnClickListener(new OnClickListener() {
				      			@Override
				      			public void onClick(View v) {
				      				int[] start_location = new int[2];
				      				v.getLocationInWindow(start_location);
				      				Message msg=new Message();
									msg.what=pos;	
					                ProductBean mygoods=listpro.get(ind);
			    			        Bundle bundle=new Bundle();
			    			        bundle.putIntArray("popu", start_location);
			    			        search2(ind,goodsout);
						    		//收回去后 显示出来购物车按钮
						    		 if(!allcontroler){
						    				tv_Cart.setVisibility(View.GONE);
						    				goodsout.setVisibility(View.VISIBLE);
						    				addbtn.setVisibility(View.VISIBLE);
						    				delbtn.setVisibility(View.VISIBLE);
						    	   }else{
						    		   tv_Cart.setVisibility(View.VISIBLE);	
						    		   goodsout.setVisibility(View.GONE);
					    			   addbtn.setVisibility(View.GONE);
					    			   delbtn.setVisibility(View.GONE);
						    	   }
			    			    msg.setData(bundle);
			    		 	    msg.arg1=43;
			    				handler.sendMessage(msg);
							}
						});
				        	
				        	// Clears the labels and the static listpro, so nothing from this goods
				        	// carries over to the next popup.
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
				        	
				        	// Decides final visibility. search sets allcontroler from the stored
				        	// count, and the branch below always sets the cart button, the counter
				        	// and the plus and minus buttons, overriding choices made above.
				        	search(ind,goodsout,false); 
				    		if(!allcontroler){
				    				tv_Cart.setVisibility(View.GONE);
				    				tv_Cart2.setVisibility(View.GONE);
				    				goodsout.setVisibility(View.VISIBLE);
					    			addbtn.setVisibility(View.VISIBLE);
					    			delbtn.setVisibility(View.VISIBLE);
				    	   }else{
				    		   tv_Cart.setVisibility(View.VISIBLE);
					    	   goodsout.setVisibility(View.GONE); 
				    		   addbtn.setVisibility(View.GONE);
				    		   delbtn.setVisibility(View.GONE);
				    	   }
				        }
					}
					break;	

					 // Adds one of the plain goods item whose id is in obj, as a grid tap would;
					 // an unknown id does nothing.
					 case 33:{
	                     String goodid = msg.obj.toString();
						 for(int i=0;i<goodsBeans.size();i++){
			 				if(goodsBeans.get(i).getId().equals(goodid)){
			 				    addcart(i);
			 				    break;
			 				}
			 			}
					 }
					 break;
					 
					 // Removes one of a plain goods item by id. On a match it returns at once,
					 // since delcart already redrew the footer; searchCart below runs only when no
					 // item matched.
					 case 34:{
			             String goodid = msg.obj.toString();
						 for(int i=0;i<goodsBeans.size();i++){
				            	if(goodsBeans.get(i).getId().equals(goodid)){
						            delcart(i);
				                    return;
						       }
					     }
			             searchCart();
					 } break;
					 
					 // Adds one to the spec row described by the bean in obj, then refreshes the
					 // cart list and footer.
					 case 35:{
	                   GoodsBean bean=(GoodsBean) msg.obj;
					   addcart_guige(bean);
					   pupCarAdapter.setList(getAllGoodsBeanList());
					   pupCarAdapter.notifyDataSetChanged();
	                   searchCart();
					 }break;
					 
					 // Removes one from the spec row described by the bean in obj, then refreshes
					 // the cart list and footer.
					 case 36:{
					   GoodsBean bean=(GoodsBean) msg.obj;
					   Log.e("36=---------", bean.toString());
					   delcart_guige(bean);
					   pupCarAdapter.setList(getAllGoodsBeanList());
					   pupCarAdapter.notifyDataSetChanged();
	                   searchCart();
					 }break;
					 
					 //加操作
					 case 42:{
						 // Adds one of the selected variant; goods is the grid item at msg.what
						 // and the variant is listpro at ind. pnum ends as the pnum of the last
						 // row with that pid.
						 int nowshowid = msg.what;
						 GoodsBean goods = goodsBeans.get(nowshowid);
						 ProductBean mygoods1 = listpro.get(ind);
						 String pid = mygoods1.getId();
						 cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { pid });
						 Mylog.e("shezhidangqian", "bbbbbbbbbbb"+goods.getId());
						 int pnum = 0;
						 int allnum = 0;
						 if(cursor!=null){
							 while(cursor.moveToNext()){
								 allnum += Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
								 pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
								 float dajia = Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
								 float f = Math.round(100*dajia)/100f;
								 Log.e("fanhuishuju", cursor.getString(cursor.getColumnIndex("pnum")));
							 }
						 }
						 cursor.close();
						 int newgoodcount1 = pnum+1;
						 int i = allnum+1;
						 // The goods' promotion limit stops the add once the spec rows of
						 // goodsidcx already hold that many. Example: cxnum 2 with a total of 2
						 // shows the limit dialog.
						 if(!goods.getIs_cx().equals("0")&&!goods.getCxnum().equals("0")&&getnum()>=Integer.valueOf(goods.getCxnum())){
							 showCustomDialog(getString(R.string.limite)+goods.getCxnum()+getString(R.string.single));
							 break;
						 }
						 int check2 = Integer.valueOf(mygoods1.getStock());
						 Log.e("____", "my_stock"+check2+"__________"+pnum);
						 // Stock stops the add when pnum + 1 would exceed the variant's stock;
						 // stock 3 with pnum 3 shows the low-inventory dialog.
						 if(check2<newgoodcount1){
							 showCustomDialog(getString(R.string.low_inventory));
							 break;
						 }
						 // Writes the row and redraws the footer, then flies a dot from the tapped
						 // popup button.
						 addcarts(ind, goods.getCxnum(), goods, check2);
						 int[] startpos = msg.getData().getIntArray("popu");
						 buyImg = new ImageView(context);
						 if(colorname!=null){
							 if(colorname.equals("_green"))
								 buyImg.setImageResource(R.drawable.dotred_green);
							 else if(colorname.equals("_yellow"))
								 buyImg.setImageResource(R.drawable.dotred_yellow);
						 }else{
							 buyImg.setImageResource(R.drawable.dotred);
						 }
						 setAnim(buyImg, startpos);
					 }break;
					 
					 //减操作
					 case 43:{
						 // Removes one of the selected variant; the grid item only supplies the
						 // promotion count stored back on the row.
						 int nowshowid = msg.what;
						 GoodsBean goodsid1 = goodsBeans.get(nowshowid);
						 listpro.get(ind).getId();
						 delcarts(ind, goodsid1.getCxnum(), goodsid1);
					 }break;
					 
					// Refreshes the minimum-order text and the footer.
					case 400:
						tv_pay.setText(limitcost + m.getMoneyname() + getString(R.string.take_off));
						searchCart();
					 break;
			default:
				break;
			}
		}
	};
		Log.e("", "");
		// The ps extra is required, since equals is called on it directly; a value of 0 hides the
		// delivery-fee line.
		if(getIntent().getStringExtra("ps").equals("0")){
			tv_ps.setVisibility(View.GONE);
		}else{
			tv_ps.setText(getString(R.string.ps_cost_kong)+getIntent().getStringExtra("ps")+m.getMoneyname());
			tv_ps.setVisibility(View.VISIBLE);
		}
		getShopResource();
		setoncliclister();
		// The cart list adapter receives the current cart rows and the handler; every cart change
		// later resets its list with setList.
		pupCarAdapter = new MarketPupCarAdapter(context, getAllGoodsBeanList(), handler);
		list_cart.setAdapter(pupCarAdapter);
	}
	
	//获取规格总数
			public int getnum(){
				// Sums pnum over the spec rows whose goodid2 is goodsidcx, which is how many
				// variants of the open goods are in the cart. Rows with a null pnum are skipped.
				// Case 42 and search compare this total with the promotion limit.
				Cursor cursor =db.rawQuery("select * from cart where goodid2=?",new String[] { String.valueOf(goodsidcx) });
				int i=0;
				while (cursor.moveToNext()) {
					String  ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
					Log.e("getnumggnum", ggnum+"");
					if(ggnum!=null){
						i+=Integer.valueOf(ggnum);
						}
			       }
				Log.e("getnum", i+"");
				cursor.close();
				return i;
			}
	
	/**
	 * The cart badge, the pay bar and the cart panel's clear and close buttons all share one
	 * listener that branches on view id.
	 */
	private void setoncliclister() {
		rl_shopbox.setOnClickListener(new mOnclicliseter());
		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());
	}
	
	private class mOnclicliseter implements OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			//去付款
			case R.id.ll_pay:
				// Checkout is refused while the shop is closed (0 or 1) or resting (4), and when
				// the badge shows 0.
				if(open.equals("0")){
					Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				}
				else if(open.equals("1")){
					Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
				}
				else if(open.equals("4")){
					Toast.makeText(context,getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
				}
				else{
					if(tv_num.getText().equals("0")){
						  Util.alertdialog(context, getString(R.string.hint_msg),

								  getString(R.string.shop_cart_null) );  
					}else{
						// Without a stored uid, the login screen opens with request 88.
						// onActivityResult then continues to the order screen when the result code
						// is 1.
						SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String userId = sp.getString("uid", "");
						if(userId.equals("")){
							Intent intent = new Intent(context, LoginActivity.class);
							startActivityForResult(intent, 88);
						}else{						
							Intent intent = new Intent(context, CarOrderActivity.class);
							intent.putExtra("shopid", shopid);
							intent.putExtra("shopname", shopname);
							startActivity(intent);
						}
					}
				}
				
				break;
			case R.id.close:
				ll_cart.setVisibility(View.GONE);
				break;
			case R.id.rl_shopbox:
				// The cart panel toggles only when the table holds rows for this shop and the shop
				// is open; otherwise it is hidden with a notice.
				if(getAllGoodsBeanList().size()>0){
					if(open.equals("0")){
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					}
					else if(open.equals("1")){
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
					}
					else if(open.equals("4")){
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
					}else{
						if(ll_cart.getVisibility() == View.VISIBLE){
							ll_cart.setVisibility(View.GONE);
						}else{
							ll_cart.setVisibility(View.VISIBLE);
							if(getAllGoodsBeanList().size()>8){
							}
							ll_cart.setVisibility(View.VISIBLE);
							pupCarAdapter.setList(getAllGoodsBeanList());
							pupCarAdapter.notifyDataSetChanged();
						}
					}
					
				}
				break;
			case R.id.del:
				   tv_total.setText("0.0");
				   // Deletes every cart row of this shop, plain and spec alike, then redraws the
				   // grid, the cart list and the footer.
				   db.delete("cart", "shopid = ?", new String[] { String.valueOf(shopid) });
				   adapter.notifyDataSetChanged();
				   pupCarAdapter.setList(getAllGoodsBeanList());
				   pupCarAdapter.notifyDataSetChanged();
				   searchCart();
				   ll_cart.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * 获取商品列表
	 * @return 商品
	 */
	private List<GoodsBean> getAllGoodsBeanList(){
		// Reads every cart row of this shop into beans for the cart list. Ggid carries pid, Ggnum
		// carries pnum, and Have_det carries the row type, so spec rows come back with 1 and plain
		// rows with 0. goodscost must parse as a float.
		List<GoodsBean> GoodsBeans=new ArrayList<GoodsBean>();
		cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
        if (cursor!= null) {
			while (cursor.moveToNext()) {
				GoodsBean goodsBean =new GoodsBean();
				String goodid = cursor.getString(cursor.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname= cursor.getString(cursor.getColumnIndex("goodsname"));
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
				goodsBean.setcost(Float.valueOf(goodscost));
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
	 * 获取商家资源
	 */
	 private void getShopResource() {
			// Fetches the topic on a new thread and posts the raw reply to the handler with arg1
			// 2. The handler is read into a local once, and sending is skipped after onDestroy has
			// cleared it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// The topic is selected by the shop id and the id extra read in getData.
					String url = m.getWebConfig() + "/index.php?ctrl=app&action=shopzcinfo&shopid="+shopid+"&id="+id+"&datatype=json";
					Log.e("getmaketGoodsurl", url);
					String result = HttpConn.getStr(url,m);// json
					msg.arg1 = 2;
					msg.obj = result;
					Handler h = handler;
					if (h != null) {
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	
	/**
	 * 接收参数
	 */
	private void getData() {
		
		// Reads the extras and creates the database, the image loader and the adapter that the
		// other setup steps rely on.
		m =(MyApp) context.getApplicationContext();
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
		open=getIntent().getStringExtra("xiuxi");
		limitcost=getIntent().getStringExtra("limitcost");
		id=getIntent().getStringExtra("id");
		// A missing limitcost becomes 0, so any non-empty cart reaches the minimum. A missing
		// xiuxi becomes 3, which none of the closed or resting checks match.
		if(limitcost==null){
			limitcost="0";
		}
		if(open==null){
			open="3";
		}
		//创建数据库对象
		helper = new DBOpenHelper(context);
		db = helper.getReadableDatabase(); //获得数据库的引用
		//创建全局的资源
		imageLoader = m.getInstance();
		cv = new ContentValues();
		goodsBeans = new ArrayList<GoodsBean>();
		// Created here so that case 2 can notify an adapter before case 1 replaces it with a new
		// one.
		adapter = new GoodsAdapter(goodsBeans);
	}
	
	/**
	 * 加载空间
	 */
	private void initView() {
		// Looks up the views and adds the banner header and an empty footer to the grid.
		gv_goodds = (HeaderGridView) findViewById(R.id.gv_goodds);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		iv = new ImageView(context);
		iv.setScaleType(ScaleType.FIT_XY);
		// The banner is one third of the screen width high; on a 1080-pixel-wide screen that is
		// 360 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dm.widthPixels / 3);
		iv.setLayoutParams(layoutParams);
	
		View v = new View(context);
		gv_goodds.addFooterView(v);
		gv_goodds.addHeaderView(iv);
		gv_goodds.setAdapter(adapter);
		gv_goodds.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_num = (BadgeView) findViewById(R.id.tv_num);//购物车数量
		tvno=(TextView) findViewById(R.id.tvno);
		
		off=(TextView) findViewById(R.id.off);//商家休息中
		order_total1 = (TextView)findViewById(R.id.order_total1);//价格
		order_total1.setText( m.getMoneysign());
		tv_total = (TextView) findViewById(R.id.tv_total);//总价
		
		list_cart = (ListView) findViewById(R.id.list_cart);
		list_cart.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_pay = (TextView) findViewById(R.id.tv_pay);//去结算
		tv_ps = (TextView) findViewById(R.id.tv_ps);//配送费
		
		 View dishes_particular_top = View.inflate(context, R.layout.pup_cartop, null);
		 list_cart.addHeaderView(dishes_particular_top);
		 del = (TextView) dishes_particular_top.findViewById(R.id.del);//清空购物车
		 close = (TextView) dishes_particular_top.findViewById(R.id.close);//关闭弹框
		 
		rl_shopbox = (RelativeLayout) findViewById(R.id.rl_shopbox);
		
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);//结算
		// Checkout stays unclickable until searchCart finds the minimum order reached.
		ll_pay.setClickable(false);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);//框
        // Tapping the cart panel's backdrop hides it.
        ll_cart.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ll_cart.setVisibility(View.GONE);
			}
		});
        // These locals shadow the fields of the same name; only the tint of the total and the
        // header bar use them.
        SharedPreferences preference0 = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preference0.getString("color", "#ff6e6e");
		String colorname = preference0.getString("colorName", "");
		tv_total.setTextColor(Color.parseColor(color));
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		
		//返回
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
/**
 * Grid adapter over the topic goods. Counts and items come from the activity's goodsBeans; beans,
 * the list given at construction or by setData, is read only by the spec button's click.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
private class GoodsAdapter extends BaseAdapter{
		
		ArrayList<GoodsBean> beans;
	    DecimalFormat df =new DecimalFormat("0.00");
		public GoodsAdapter(ArrayList<GoodsBean> goodsBeans) {
			beans = goodsBeans;
		}
		
		/**
		 * 更新数据
		 * @param beans
		 */
		public void setData(ArrayList<GoodsBean> beans){
			this.beans = beans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Binds one goods card: image, name, price and promotion label, the stepper with the cart
		 * count, and which of the spec button, stepper or sold-out label shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.chain_shopgoods2, null);
                //获取控件
				holder.im_goods=(ImageView) convertView.findViewById(R.id.im_goods);
				holder.tv_goodname=(TextView) convertView.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount=(TextView) convertView.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice=(TextView)convertView.findViewById(R.id.tv_goodprice);
				holder.fen=(TextView)convertView.findViewById(R.id.fen);
				holder.danwei=(TextView)convertView.findViewById(R.id.danwei);
				holder.chain_delgdbtn=(ImageView) convertView.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss=(TextView) convertView.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn=(ImageView) convertView.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option = (LinearLayout) convertView.findViewById(R.id.ll_choose_option);
				holder.bt_guige = (Button) convertView.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout = (TextView) convertView.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
				
				// Every freshly inflated card replaces the shared popupView, so the spec popup
				// uses the layout inflated last.
				popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
				
				SharedPreferences preference0 = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
				String color = preference0.getString("color", "#ff6e6e");
				String colorname = preference0.getString("colorName", "");
				
				
		    	if(colorname != null){
		    		if(colorname.equals("_green")){
		    			 holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
		    			 holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
		    		}else if(colorname.equals("_yellow")){
		    			 holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
		    			 holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
		    		}
		    	}else{
		    		holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
		    		holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
		    	}
				
				convertView.setTag(holder);
			}else {
				holder = (MyHolder) convertView.getTag();
			}
			
			GoodsBean bean = goodsBeans.get(position);
			String checkurl = bean.getimg();
			 // Promotion label. A promotion with no limit shows the discount with a no-limit
			 // suffix, or nothing when the discount is 0. A limited promotion shows the cxmsg
			 // built in case 2.
			 if (bean.getIs_cx().equals("1")) {
					if(bean.getCxnum().equals("0")){
						if(!bean.getZhekou().equals("0")){
							holder.tv_cx.setText(bean.getZhekou()+getString(R.string.no_limit));
							holder.tv_cx.setVisibility(View.VISIBLE);
						}else{
							holder.tv_cx.setVisibility(View.INVISIBLE);
						}
					}else{
					holder.tv_cx.setText(bean.getCxmsg());
				    holder.tv_cx.setVisibility(View.VISIBLE);
					}
				} else {
					holder.tv_cx.setVisibility(View.INVISIBLE);

				}
			// The url is loaded only when it differs from the tag stored on the image view; a null
			// img or one of "1" shows the no-picture image.
			if (checkurl != null && !checkurl.equals("1") && !checkurl.equals(holder.im_goods.getTag())) {
				String url = bean.getimg();
				ImageLoader.getInstance().displayImage(url, holder.im_goods);
				holder.im_goods.setTag(checkurl);
			} else if (checkurl == null || checkurl.equals("1")) {
				ImageLoader.getInstance().cancelDisplayTask(holder.im_goods);
				holder.im_goods.setImageResource(R.drawable.nopicture);
				holder.im_goods.setTag(null);
			}
			holder.tv_goodname.setText(bean.getname());	
			holder.tv_goodprice.setText(df.format(bean.getcost()));
			// The unit suffix is shown only when the goods has a non-empty attr.
			if(!"".equals(bean.getAttr())){
			holder.fen.setText("/"+bean.getAttr());
			}else{
			holder.fen.setText("");
			}
		    holder.tv_goodssellcount.setText(getString(R.string.sold)+bean.getsellcount()+bean.getAttr());
		    // This local count shadows the static ind; it is 0 when the goods has no plain cart
		    // row.
		    int ind = search(bean);
		    holder.danwei.setText(m.getMoneysign());
			// With nothing in the cart, the card shows the price and narrows the stepper column to
			// 25 dp. Otherwise the count replaces the price and the column takes the full width.
			if(ind == 0){
				holder.tv_goodscountss.setVisibility(View.GONE);
				holder.chain_delgdbtn.setVisibility(View.GONE);
				holder.tv_goodprice.setVisibility(View.VISIBLE);
				holder.danwei.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				// Converts 25 dp to pixels; at a density of 3 this gives 75.
				layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics());
				holder.ll_choose_option.setLayoutParams(layoutParams);
				holder.fen.setVisibility(View.VISIBLE);
			}else{
				holder.fen.setVisibility(View.GONE);
				holder.tv_goodscountss.setVisibility(View.VISIBLE);
				holder.chain_delgdbtn.setVisibility(View.VISIBLE);
				holder.tv_goodprice.setVisibility(View.GONE);
				holder.danwei.setVisibility(View.GONE);
				holder.tv_goodscountss.setText(""+ind);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				holder.ll_choose_option.setLayoutParams(layoutParams);
			}
			
			
			// Spec goods in stock show the spec button; plain goods in stock show the stepper.
			if(bean.getHave_det().equals("1")&&Integer.valueOf(bean.getcounts())>0){
				holder.bt_guige.setVisibility(View.VISIBLE);
			}else{
				holder.bt_guige.setVisibility(View.GONE);
			}
			if(!bean.getHave_det().equals("1")&&Integer.valueOf(bean.getcounts())>=1){
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			}else{
				holder.ll_choose_option.setVisibility(View.GONE);
			}
			// These rules run in order and later ones win: sold out (count 0 or less) shows the
			// sold-out label; shop state 4 or 0 and 1 replaces its text and hides the buttons;
			// state 5 hides everything.
			if(Integer.valueOf(bean.getcounts())<=0){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_choose_option.setVisibility(View.GONE);
			}else{
				holder.ll_chain_sellout.setVisibility(View.GONE);
				if(bean.getHave_det().equals("1")){
					holder.ll_choose_option.setVisibility(View.GONE);	
				}else{
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}
			}
			if("4".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_rest_in));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if("0".equals(open)||"1".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if("5".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			
			// The plus and minus buttons carry the grid position in their tags, because recycled
			// cards get new listeners on each bind.
			holder.chain_addgdbtn.setTag(position);
			final MyHolder finalHolder = holder;
			holder.chain_addgdbtn.setOnClickListener(new OnClickListener() {	//加减点击事件
				public void onClick(View v) {
					 // The button location is recorded before addcart, so the animation in case 3
					 // starts from this card.
					 finalHolder.chain_addgdbtn.getLocationInWindow(startpos); //动画位置
					int index = (Integer) v.getTag();
					addcart(index);
				}
			});
			
			holder.chain_delgdbtn.setTag(position);
			holder.chain_delgdbtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					delcart(index);
				}
			});
			
			SharedPreferences preference0 = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
			color = preference0.getString("color", "#ff6e6e");
			
		    
		    holder.bt_guige.setTextColor(Color.parseColor(color));
			
		    // The spec button's view id stores the grid position, which is read back as pos when
		    // the button is tapped.
		    holder.bt_guige.setId(position);
            holder.bt_guige.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = v.getId();
					GoodsBean goods = beans.get(pos);
					namess=goods.getname();
					// goodsidcx is set just after the fetch starts; that is still before case 18,
					// which runs later on this same thread.
					getShopSource(goods.getId());
					goodsidcx=(goods.getId());

				}
			});
            //详情
            holder.im_goods.setTag(position);
			// The image tag is now the grid position, which this listener reads. Plain goods open
			// one detail screen and spec goods another, with the same extras.
			holder.im_goods.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int postion = Integer.valueOf(v.getTag().toString());
						GoodsBean bean = goodsBeans.get(postion);
						if(!bean.getHave_det().equals("1")){
							Intent intent = new Intent(context,DishesActivity2.class);
							intent.putExtra("goodsid", bean.getId());
							intent.putExtra("shopid",shopid);
							intent.putExtra("open", open);
							intent.putExtra("cxnum", bean.getCxnum());
							intent.putExtra("limitcost", limitcost);
							startActivity(intent);
						}else{
							Intent intent = new Intent(context,DishesParticularActivity.class);
							intent.putExtra("goodsid", bean.getId());
							intent.putExtra("shopid",shopid);
							intent.putExtra("open", open);
							intent.putExtra("cxnum", bean.getCxnum());
							intent.putExtra("limitcost", limitcost);
							startActivity(intent);
						}
					}
				});
			return convertView;
			
		}
		 /**
		  * Runs on a worker thread and fills the static listpro and the attribute lists before
		  * posting arg1 18. An error reply posts arg1 1 with the message, and a null msg posts
		  * arg1 1 with no obj.
		  */
		 protected void getShopSource(String id) {
				final String goodsid = id;
				new Thread(){
					// This start override only calls the superclass.
					public synchronized void start() {
						super.start();
					};
					public void run() {
						super.run();
						Message msg = new Message();
						String url = m.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid+"&ios=marketos&datatype=json";
						String result = HttpConn.getStr(url, m);
						System.out.println(url);
						try {
							JSONObject json = new JSONObject(result);
							// An error reply posts its message with arg1 1; a null msg posts arg1
							// 1 with no obj.
							if (json.getString("error").equals("true")) {
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								Handler h = handler;
								if (h != null) {
									h.sendMessage(msg);
								}
							} else {
								if (json.isNull("msg")) {
									msg.arg1 = 1;
									Handler h = handler;
									if (h != null) {
										h.sendMessage(msg);
									}

								} else {
									JSONObject obj=json.getJSONObject("msg");
									json=obj.getJSONObject("goods");
									// bbs and listimg are assigned from this worker thread;
									// listpro, by contrast, is handed over through the handler.
									bbs=new GoodsBean();
									listimg = new ArrayList<Shopimg>();
									listimg.clear();
									JSONArray jarrayi=json.getJSONArray("img");
									for (int i = 0; i < jarrayi.length(); i++){
										Shopimg pb = new Shopimg();
										pb.setImg(jarrayi.getJSONObject(i).getString("imgurl"));
										listimg.add(pb);
									}
									bbs.setname(json.getString("name"));
									bbs.setpoint(json.getString("point"));
									bbs.setShopid(json.getString("shopid"));
									bbs.settypeid(json.getString("typeid"));
									bbs.setsellcount(json.getString("sellcount"));
									bbs.setcounts(json.getString("count"));
									bbs.setContent(json.getString("descgoods"));
									bbs.setStock(json.getString("count"));
									float bagcost = Float.parseFloat(json.getString("bagcost"));
									bbs.setbagcost(bagcost);
									float cost = Float.parseFloat(json.getString("cost"));
									bbs.setcost(cost);
									bbs.setHave_det(json.getString("have_det"));
									// Variants are collected in a local list, so listpro is
									// swapped in one step on the main thread.
									final List<ProductBean> pros = new ArrayList<ProductBean>();
									pros.clear();
									JSONArray jarrayp=json.getJSONArray("product");
									for (int i = 0; i < jarrayp.length(); i++){
										ProductBean pb = new ProductBean();
										pb.setId(jarrayp.getJSONObject(i).getString("id"));
										pb.setAttrname(jarrayp.getJSONObject(i).getString("attrname"));
										pb.setAttrids (jarrayp.getJSONObject(i).getString("attrids"));
										pb.setStock(jarrayp.getJSONObject(i).getString("stock"));
										pb.setCost(jarrayp.getJSONObject(i).getString("cost"));
										pb.setCxnum(jarrayp.getJSONObject(i).getString("cxnum"));
										pb.setTypeid(json.getString("typeid"));
										// Variants without oldcost or is_cx fall back to their own
										// cost as the old price, with no promotion.
										try {
											pb.setOldcost(jarrayp.getJSONObject(i).getString("oldcost"));
											pb.setCx(jarrayp.getJSONObject(i).getString("is_cx"));
											
										} catch (Exception e) {
											pb.setOldcost(jarrayp.getJSONObject(i).getString("cost"));
											pb.setCx("0");
										}
										pros.add(pb);
									}
									listcom = new ArrayList<Map<String,Object>>();
									listcom.clear();
									JSONArray jarraym=obj.getJSONArray("comment");
									for (int i = 0; i < jarraym.length(); i++) {
										Map<String, Object> mcom	= new HashMap<String, Object>();
										mcom.put("username", jarraym.getJSONObject(i).getString("username"));
										mcom.put("addtime", jarraym.getJSONObject(i).getString("addtime"));
										mcom.put("point", jarraym.getJSONObject(i).getString("point"));
										mcom.put("content", jarraym.getJSONObject(i).getString("content"));
										// Comments with empty content are parsed but not kept.
										if(!jarraym.getJSONObject(i).getString("content").equals(""))
										listcom.add(mcom);
									}
								JSONArray jarrayattr=json.getJSONArray("product_attr");
									listattr = new ArrayList<Map<String,Object>>();
									listattr.clear();
									for (int i = 0; i < jarrayattr.length(); i++) {
										Map<String, Object> attrname	= new HashMap<String, Object>();
										attrname.put("name", jarrayattr.getJSONObject(i).getString("name"));							
										listattr.add(attrname);
									}
									listdet = new ArrayList<Map<String,Object>>();
									listdet.clear();
									// With one attribute, only listdet is filled. listdet2 is
									// replaced only in the two-attribute branch; otherwise it
									// keeps the list the previous popup emptied.
									if(jarrayattr.length()==1){
										JSONArray jarrayth=jarrayattr.getJSONObject(0).getJSONArray("det");
										for (int j = 0; j < jarrayth.length(); j++) {
											Map<String, Object> detname = new HashMap<String, Object>();
											detname.put("name", jarrayth.getJSONObject(j).getString("name"));
											listdet.add(detname);				
										}
									}
									if(jarrayattr.length()==2){
										JSONArray jarrayth=jarrayattr.getJSONObject(0).getJSONArray("det");
										for (int j = 0; j < jarrayth.length(); j++) {
											Map<String, Object> detname = new HashMap<String, Object>();
											detname.put("name", jarrayth.getJSONObject(j).getString("name"));
											listdet.add(detname);
										}
										JSONArray jarrayth2=jarrayattr.getJSONObject(1).getJSONArray("det");
										listdet2 = new ArrayList<Map<String,Object>>();
										listdet2.clear();
										for (int j = 0; j < jarrayth2.length(); j++) {
											Map<String, Object> detname = new HashMap<String, Object>();
											detname.put("name", jarrayth2.getJSONObject(j).getString("name"));
											listdet2.add(detname);
										}
									}									
									msg.obj = result;
									msg.arg1 = 18;
									Handler h = handler;
									if (h != null) {
										// The runnable is posted before the message on the same
										// queue, so listpro is already replaced when case 18 reads
										// it.
										h.post(new Runnable() {
											@Override
											public void run() {
												listpro = pros;
											}
										});
										h.sendMessage(msg);
									}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		 /**
		  * Finds the variant matching the labels tagged 1: the first-row value joined with each
		  * selected second-row value in both orders, or the first value alone when no second row
		  * exists. It then sets ind, price, pbid, the price text and the old price.
		  */
		 private void getShopPrice() {
				for (int i = 0; i < lb.size(); i++) {
					if (lb.get(i).getTag().equals("1")) {
						String guigename = lb.get(i).getText().toString();
						if (!(lb2 == null) && !(lb2.size() == 0)) {

							for (int j = 0; j < lb2.size(); j++) {
								if (lb2.get(j).getTag().equals("1")) {
									String guigename2 = lb2.get(j).getText().toString()+","+guigename ;
									guigename = guigename+","+lb2.get(j).getText().toString() ;
									for (ProductBean e : listpro) {
										if (e.getAttrname().equals(guigename) || e.getAttrname().equals(guigename2)) {
											ind = listpro.indexOf(e);
											price = e.getCost();
											DecimalFormat df=new DecimalFormat("0.00");
											tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
											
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

						} else {
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									DecimalFormat df=new DecimalFormat("0.00");
									tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
									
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
	/**
	 * Row view holder stored as each card's tag, so recycled cards reuse their looked-up views.
	 */
	public static class MyHolder{
		ImageView im_goods,chain_delgdbtn,chain_addgdbtn;
		TextView tv_goodname,tv_goodssellcount,tv_goodprice;
		TextView tv_goodscountss;
		Button bt_guige;
		TextView ll_chain_sellout,fen,danwei;
		LinearLayout ll_choose_option;
		TextView tv_cx;
	}
	
		/**
		 * Returns the on-screen child for a visible position. For an off-screen position, it asks
		 * the adapter for a new view that is not attached to the grid.
		 */
		public View getViewByPosition(int pos, HeaderGridView listView) {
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
		 * Adds one of a plain goods item. Checks in order: promotion limit, stock, then counts,
		 * then insert or increment. Example: with is_cx 1 and cxnum 2, a count of 2 shows the
		 * limit dialog. With counts 5, a count of 5 shows the low-inventory toast.
		 */
		private void addcart(int index) {
			Mylog.e("商品库存addcart", "位置" + index);
			GoodsBean bean = goodsBeans.get(index);
			int count = search(bean);
			Mylog.e("count", count + ":" + bean.getStock());
			if ((!"0".equals(bean.getIs_cx())) && (!bean.getCxnum().equals("0")) && (count >= Integer.valueOf(bean.getCxnum()))) {
				showCustomDialog(bean.getname() + getString(R.string.every_single_limit) + bean.getCxnum() + getString(R.string.portion));
			} else if (count > Integer.valueOf(bean.getStock())) {
				showCustomDialog(bean.getname() + getString(R.string.good_low_stocks));
				
			}else{
			Mylog.e("addcart", "stock" + bean.getStock());
			if (count >= Integer.valueOf(bean.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			}else{
			// A first add inserts a plain row with goodscount 1, pnum 0 and type 0; later adds
			// increment goodscount on the goodsid row.
			if (count == 0) {
				count = 1;
				db.execSQL(
						"insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
						new Object[] { shopid, bean.gettypeid(), bean.getId(), bean.getname(), count,
								bean.getcost(),"0","0",bean.getCxnum(),bean.getStock() });
				

			} else {
				count++;
				cv.put("goodscount", count);
				cv.put("cxnum", bean.getCxnum());
				cv.put("stock", bean.getStock());
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
			}

			// Case 3 refreshes the card and, because arg2 is 1, starts the flying dot.
			Message message = new Message();
			message.arg1 = 3;
			message.arg2 = 1;
			message.obj = index;
			handler.sendMessage(message);
			cv.clear();
			
			// Sends the goods' type id with arg1 120 to the first order fragment handler that is
			// set.
			Message msg23 = new Message();
			msg23.obj = bean.gettypeid();
			msg23.arg1 =120; 
			if(FramentOrder.h != null){
				FramentOrder.h.sendMessage(msg23);
			}else if(FramentOrder2.handler != null){
				FramentOrder2.handler.sendMessage(msg23);
			}
			}
		  }
		}
		
		/**
		 * Same checks as addcart, but the insert stores no typeid. It refreshes the cart list and
		 * footer directly instead of messaging the handler, so no animation runs.
		 */
		private void addcart2(int index) {
			Mylog.e("商品库存addcart2", "位置" + index);
			GoodsBean bean = goodsBeans.get(index);
			int count = search(bean);
			if ((!"0".equals(bean.getIs_cx())) && (!bean.getCxnum().equals("0")) && (count >= Integer.valueOf(bean.getCxnum()))) {
				showCustomDialog(bean.getname() + getString(R.string.every_single_limit) + bean.getCxnum() + getString(R.string.portion));
			} else if (count > Integer.valueOf(bean.getStock())) {
				showCustomDialog(bean.getname() + getString(R.string.low_inventory));
				
			}else{
			Mylog.e("addcart2", "stock" + bean.getStock());
			if (count >= Integer.valueOf(bean.getcounts())) {
				Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT).show();
			} else {
			if (count == 0) {
				count = 1;
				 db.execSQL( "insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)", new Object[] { shopid, bean.getId(),bean.getname(), count,
								 bean.getcost(),"0","0",bean.getStock() });

			} else {
				count++;
				cv.put("goodscount", count);
				cv.put("cxnum", bean.getCxnum());
				cv.put("stock", bean.getStock());
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
				}
				cv.clear();
				pupCarAdapter.setList(getAllGoodsBeanList());
				pupCarAdapter.notifyDataSetChanged();
				searchCart();
			}
          }
       }
		 
		
		/**
		 * Removes one of a plain goods item: decrements goodscount, or deletes the row when the
		 * count is 1 or less. It then redraws the footer and sends arg1 3 with arg2 0, so the card
		 * refreshes without animation.
		 */
		private void delcart(int index) {
			Mylog.e("商品库存delcart1", "多规格" + index);
			GoodsBean bean = goodsBeans.get(index);
			int count = search(bean);
			if (count > 1) {
				count--;
				cv.put("goodscount", count);
				cv.put("cxnum", bean.getCxnum());
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
			} else {
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
			}
			searchCart();
			Message message = new Message();
			message.arg1 = 3;
			message.arg2 = 0;
			message.obj =index;
			handler.sendMessage(message);
			cv.clear();
		}
		
		/**
		 * Same removal as delcart, but it refreshes the cart list and footer directly instead of
		 * messaging the handler.
		 */
		private void delcart2(int index) {
			Mylog.e("商品库存delcart2", "多规格" + index);
			GoodsBean bean = goodsBeans.get(index);
			int count = search(bean);
			if (count > 1) {
				count--;
				cv.put("goodscount", count);
				cv.put("cxnum", bean.getCxnum());
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
			} else {
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(bean.getId()) });
			}
			cv.clear();
			pupCarAdapter.setList(getAllGoodsBeanList());
			pupCarAdapter.notifyDataSetChanged();
			searchCart();
		}

		/**
		 * Recomputes the badge, total and pay button from every cart row of this shop. Example: a
		 * plain row of 2 at 3.5 and a spec row of 1 at 10 give a count of 3 and a total of 17.0.
		 */
		private void searchCart() {
			cursor = db.rawQuery("select * from cart where shopid=?",new String[] { String.valueOf(shopid) });
			int sumcart = 0;
			float total = 0;

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String cost = cursor.getString(cursor.getColumnIndex("goodscost"));
					//累加数量
					sumcart += Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")))+Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
					total += (Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")))+Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount"))))* Float.valueOf(cost);
				}
			}
			else{							
				ll_cart.setVisibility(View.GONE);
			}
			// Closed or resting shops hide the whole footer and show the closed notice instead.
			if("0".equals(open)||"1".equals(open)||"4".equals(open)){
				off.setVisibility(View.VISIBLE);
				order_total1.setVisibility(View.GONE);//价格
				tv_num.setVisibility(View.GONE);
				tv_total.setVisibility(View.GONE);
				tv_ps.setVisibility(View.GONE);			
				tvno.setVisibility(View.GONE);
				rl_shopbox.setVisibility(View.GONE);
				ll_pay.setVisibility(View.GONE);
			}else{
				off.setVisibility(View.GONE);
				ll_pay.setVisibility(View.VISIBLE);
				rl_shopbox.setVisibility(View.VISIBLE);
				 if (sumcart> 0) {
					 initColor();
					 tv_num.setVisibility(View.VISIBLE);
					 tv_total.setVisibility(View.VISIBLE);
					 tv_ps.setVisibility(View.VISIBLE);
					 order_total1.setVisibility(View.VISIBLE);//价格
					 tvno.setVisibility(View.GONE);
					 tv_num.setText(sumcart+"");
					 // Rounds to two decimals: 17.456 becomes 1745.6, rounds to 1746, and shows as
					 // 17.46.
					 tv_total.setText(""+Math.round(total*100)/(float)100);
				} else {
					tv_num.setVisibility(View.GONE);
					 tv_total.setText("0.0");
				}
			} 
			ll_pay.setBackgroundColor(Color.parseColor(color));
			
			//判断
			if(total>=Float.valueOf(limitcost)&&sumcart>0){
				tv_pay.setText(getString(R.string.good_choice));
			 	ll_pay.setClickable(true);
			}else{
				ll_pay.setClickable(false);
				if(tv_num.getVisibility() ==View.GONE){  
					tv_pay.setText(limitcost+m.getMoneyname()+getString(R.string.take_off));
					tv_total.setText("0.0");
				}else{
			        BigDecimal bd=new BigDecimal(Float.valueOf(limitcost)-(Math.round(total*100)/(float)100)).setScale(1, BigDecimal.ROUND_HALF_UP);
			        tv_pay.setText(getString(R.string.short1)+bd+m.getMoneyname());
				}
			}
			cursor.close();
		}
		
		//获取规格总数
		public int getGuiGeCartNum(String goodsids){
			// Sums pnum over all spec rows of one parent goods; every row's pnum must parse as an
			// integer.
			int num = 0;
			Cursor cursor =db.rawQuery("select * from cart where goodid2=?",new String[] { String.valueOf(goodsids) });
			while (cursor.moveToNext()) {
				String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
				Log.e("dddpnum---", ggnum);
				num += Integer.valueOf(ggnum);
	       }
			Log.e("num", num+"");
			cursor.close();
			return num;
		}
		
		/**
		 * 根据ID获取商品数量
		 */
		private int search(GoodsBean bean) {
		    // Returns the goodscount of the plain row for this goods, or 0 when there is none. It
		    // expects the shared cursor field to be non-null, since it closes it first.
		    int goodscount = 0;
			cursor.close();
			 Cursor cursor2 = db.rawQuery("select * from cart where goodsid=?",
						new String[] { String.valueOf(bean.getId()) });
				if (cursor2.getCount() > 0) {
					while (cursor2.moveToNext()) {
						goodscount = Integer.valueOf(cursor2.getString(cursor2.getColumnIndex("goodscount")));
					}
				}
				cursor2.close();
			return goodscount;
		}
		
		/**
		 * 多规格
		 * @param bean
		 */
		private void delcart_guige(GoodsBean bean) {
			// Removes one from a spec row by its pid (Ggid): decrements pnum, or deletes the row
			// when pnum is 1 or less. Callers refresh the cart list and footer, as cases 35 and 36
			// do.
			Mylog.e("商品库存delcart_guige", "多规格" + bean.getStock());
			int count = search_guige(bean);
			if (count > 1) {
				count--;
				cv.put("pnum", count);
				cv.put("cxnum", bean.getCxnum());
				db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
			} else {
				db.delete("cart", "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
			}
			cv.clear();
		}
		/**
		 * Only increments an existing spec row; with no row (count 0), nothing changes. The limit
		 * is checked against all spec rows of the parent goods: cxnum 2 with rows of pnum 1 and 1
		 * gives 2 and shows the limit dialog. Stock is checked against this row alone.
		 */
		private void addcart_guige(GoodsBean bean) {
			int guiallcount = getGuiGeCartNum(bean.getGoodsid2());
			if ((!"0".equals(bean.getIs_cx())) && (!bean.getCxnum().equals("0")) && (guiallcount >= Integer.valueOf(bean.getCxnum()))) {
				showCustomDialog(bean.getname() + getString(R.string.every_single_limit) + bean.getCxnum() + getString(R.string.portion));
			} else if (search_guige(bean) >= Integer.valueOf(bean.getStock())) {
				showCustomDialog(bean.getname() + getString(R.string.good_low_stocks));
				
			}else
			{
				Mylog.e("商品库存addcart_guige", "多规格" + bean.getStock());
				int count = search_guige(bean);
				if (count > 0) {
					count++;
					cv.put("pnum", count);
					cv.put("cxnum", bean.getCxnum());
					cv.put("stock", bean.getStock());
					Log.e("-----------guigeid", bean.getGgid());
					db.update("cart", cv, "pid = ?", new String[] { String.valueOf(bean.getGgid()) });
				}
				cv.clear();
			}
			
		}
		
		/**
		 * 根据规格ID获取商品数量
		 */
		private int search_guige(GoodsBean bean) {
		    // Returns the pnum of the last cart row with this pid, or 0; the shared cursor field
		    // is reused for the query.
		    int goodscount = 0;
			cursor = db.rawQuery("select * from cart where pid=?", new String[] { String.valueOf(bean.getGgid()) });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
				Log.e("cursor======", cursor.toString());
				goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				}
			}
			cursor.close();
			return goodscount;
		}
		
		
		//动画
			private void setAnim(final View v,int[] start_location){
		        // Flies v from start_location to the cart badge. It grows from half to one and a
		        // half times its size around its centre, while X moves linearly and Y accelerates,
		        // so the path curves; every part runs 300 ms.
		        Animation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
		                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        mScaleAnimation.setDuration(AnimationDuration);
		        mScaleAnimation.setFillAfter(true);
		        // Each call adds a new full-screen overlay; the end listener removes it.
		        anim_mask_layout = null;
		        anim_mask_layout = createAnimLayout();
		        final ViewGroup animLayer = anim_mask_layout;
		        anim_mask_layout.addView(v);
		        //把动画小球添加的动画层
		        View view = addViewToAnimLayout(anim_mask_layout, v,
		                start_location);
		        int[] end_location = new int[2];
		        tv_num.getLocationInWindow(end_location); // 购物车的坐标

		        // Offsets are relative to the start. A start at (100, 800) and a badge at (40,
		        // 1700) give -60 and 900.
		        int endX = end_location[0] - start_location[0]; //动画位移 x y坐标
		        int endY = end_location[1] - start_location[1];

		        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX,0,0);
		        translateAnimationX.setInterpolator(new LinearInterpolator());
		        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
		        translateAnimationX.setFillAfter(true);

		        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0,0,endY);
		        translateAnimationY.setInterpolator(new AccelerateInterpolator());
		        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
		        translateAnimationX.setFillAfter(true);

		        AnimationSet set = new AnimationSet(false);
		        // The set does not keep its final state, so the dot does not stay over the badge.
		        set.setFillAfter(false);
		        set.addAnimation(mScaleAnimation);
		        set.addAnimation(translateAnimationY);
		        set.addAnimation(translateAnimationX);			
		        set.setDuration(AnimationDuration);//动画的执行时间
		        view.startAnimation(set);
		        //动画监听事件
		        set.setAnimationListener(new AnimationListener() {
		            @Override
		            public void onAnimationStart(Animation animation) {
		            	v.setVisibility(View.VISIBLE);
		            }
		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            }
		            @Override
		            public void onAnimationEnd(Animation animation) {
		            	v.setVisibility(View.GONE);
		            	// Removal is posted to the decor view, so the overlay is not taken out
		            	// while the animation callback is still running.
		            	getWindow().getDecorView().post(new Runnable() {
		            		@Override
		            		public void run() {
		            			((ViewGroup) getWindow().getDecorView()).removeView(animLayer);
		            		}
		            	});
		            }
		        });

		    }
			
			/**
		     * 创建动画层
		     */
		    private ViewGroup createAnimLayout() {
		        // Creates a transparent full-screen layout on the window's decor view, so window
		        // coordinates from getLocationInWindow line up with it.
		        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		        LinearLayout animLayout = new LinearLayout(context);
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		        animLayout.setLayoutParams(lp);
		        animLayout.setBackgroundResource(android.R.color.transparent);
		        rootView.addView(animLayout);
		        return animLayout;
		    }
		    
		    /**
		     * 将小球添加到动画层
		     */
		    private View addViewToAnimLayout(final ViewGroup vg, final View view,
		            int[] location) {
		        // Places the view at the given window location through its left and top margins.
		        int x = location[0];
		        int y = location[1];
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        lp.leftMargin = x;
		        lp.topMargin = y;
		        view.setLayoutParams(lp);

		        return view;
		    }

	/**
	 * Recomputes the footer from the table whenever the screen comes back into view.
	 */
	@Override
	public void onStart() {
		searchCart(); 
		super.onStart();
	}
	
	/**
	 * Refetches the topic; the rebuilt grid reloads each card's cart count.
	 */
	@Override
	public void onRestart() {
		getShopResource();
		super.onRestart();
	}
	
	/**
	 * 按两列计算GridView的总高度
	 */
	@SuppressLint("NewApi")
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sizes a two-column grid to its content by measuring the first item of each row. Example:
		// 5 items measure positions 0, 2 and 4, adding three row heights and three spacings.
		if (listAdapter == null) {
			return;
		}

		int col =2;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			totalHeight += listView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		MarginLayoutParams mlp = (MarginLayoutParams) params;
		// The grid's layout params must be MarginLayoutParams for this cast to work.
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
	
		/**
		 * A result code of 1, from any request, continues to the order screen with this shop.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(resultCode == 1){
				Intent intent = new Intent(context, CarOrderActivity.class);
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				startActivity(intent);
			}
		}
		/**
		 * One-message dialog whose two buttons both simply dismiss it; tapping outside also closes
		 * it.
		 */
		public void showCustomDialog(String message) {
			final Dialog mDialog = new Dialog(context,
					R.style.CustomDialogTheme);
			View v = LayoutInflater.from(context)
					.inflate(R.layout.layout_dailog1, null);
			mDialog.setContentView(v); // 不要忘记添加

			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();

			TextView title = (TextView) v.findViewById(R.id.title);
			TextView cancel = (TextView) v.findViewById(R.id.cancel);
			TextView sure = (TextView) v.findViewById(R.id.sure);

			title.setText(message);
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
		 * Sizes a list to nine measured rows plus dividers for the full count, so the adapter must
		 * hold at least nine items. Example: nine rows of 50 pixels with nine items and a divider
		 * of 1 give 458.
		 */
		public static void seth(ListView listView) {
	        if (listView != null) {
	            ListAdapter listAdapter = listView.getAdapter();
	            if (listAdapter == null) {
	                return;
	            }
	            int totalHeight = 0;
	            for (int i = 0; i < 9; i++) {
	                View listItem = listAdapter.getView(i, null, listView);
	                listItem.measure(0, 0); // 计算子项View 的宽高
	                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	            }
	            ViewGroup.LayoutParams params = listView.getLayoutParams();
	            params.height = totalHeight
	                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	            listView.setLayoutParams(params);
	        }
	    }
		/**
		 * Reads the stored pnum of the variant at position into v. With flag set, it previews one
		 * more: num is shown when stock is at least 1, stock exceeds pnum, and any promotion limit
		 * is still above getnum; otherwise pnum stays. allcontroler ends true only when stock is
		 * exhausted. Example: stock 2 and pnum 2 leave the text and set allcontroler.
		 */
		public void search(int position, TextView v,boolean flag) {
			final ProductBean mygoods=listpro.get(position);
			String pid=mygoods.getId();
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { pid });
			String num;
			Log.e("dddddddddddd", pid);
			int pnum= 0;
			if(cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					pnum=Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				}
			}
			cursor.close();
			String xiangou = mygoods.getCxnum();
			int cx = 0;
			cx = getnum();
			if(flag){
				num = String.valueOf(pnum+1);
				String kucun = mygoods.getStock();
				int kc = Integer.parseInt(kucun);
				if (kc >= 1&&pnum >= 0&&kc>pnum) {
					if(!("0".equals(mygoods.getCx()))&&!"0".equals(xiangou)){
						  if(Integer.valueOf(xiangou)>cx){
		            			 v.setText(num);
		            		}else{
		            			 v.setText(""+pnum);
		            		}
					}else{
						v.setText(num);
					}
				allcontroler =false;
				if(pnum >= 0){
					allcontroler=false;
				}else{
					allcontroler=true;
				}
				} else {
					allcontroler=true;
				}
			}else{
				// Without flag, a stored count of 0 shows the add-to-cart button. A positive count
				// within stock shows the counter; a count above stock only sets allcontroler.
				num = String.valueOf(pnum);
				String kucun = mygoods.getStock();
				if(pnum <= 0){
					allcontroler=true;
					tv_Cart.setVisibility(View.VISIBLE);
            		goodsout.setVisibility(View.GONE);
	    			addbtn.setVisibility(View.GONE);
	    			delbtn.setVisibility(View.GONE);
				}else{
					int kc = Integer.parseInt(kucun);
					if(kc >= pnum){
						v.setText(num);
						allcontroler=false;
						tv_Cart.setVisibility(View.GONE);
	            		goodsout.setVisibility(View.VISIBLE);
	        			addbtn.setVisibility(View.VISIBLE);
	        			delbtn.setVisibility(View.VISIBLE);
					}else{
						allcontroler=true;
					}
				}
			}
		}
		
		/**
		 * Previews the count after one removal. With pnum 0, nothing changes. With pnum 1, the
		 * text becomes 0 and allcontroler is set, so the caller shows the add-to-cart button
		 * again.
		 */
		public void search2(int position, TextView v) {
			final ProductBean mygoods=listpro.get(position);
			String pid=mygoods.getId();
			cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { pid });
			String num;
			Log.e("dddddddddddd", pid);
			int pnum= 0;
			if(cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					pnum=Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
				}
			}
			cursor.close();
			num = String.valueOf(pnum-1);
			if (pnum !=0) {
				v.setText(num);
				if(num.equals("0")){
					allcontroler = true;
				}else{
					allcontroler = false;
				}
			}
		}
		
		/**
		 * Resets every second-row label to the unselected style and tag 0, so only the label
		 * tapped next carries tag 1.
		 */
		private void clera2() {
			for (int i = 0; i < lb2.size(); i++) {
					lb2.get(i).setTag("0");
					lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
					lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			}
		}
		
		/**
		 * Same dialog as the one-argument form, inflated with the given context.
		 */
		public void showCustomDialog(Context context, String message) {
			final Dialog mDialog = new Dialog(context,
					R.style.CustomDialogTheme);
			View v = LayoutInflater.from(context)
					.inflate(R.layout.layout_dailog1, null);
			mDialog.setContentView(v); // 不要忘记添加

			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();

			TextView title = (TextView) v.findViewById(R.id.title);
			TextView cancel = (TextView) v.findViewById(R.id.cancel);
			TextView sure = (TextView) v.findViewById(R.id.sure);
			v.findViewById(R.id.content);

			title.setText(message);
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
		
		
		// 获取商品规格
		private void getShopPrice() {
				// Matches the labels tagged 1 to a variant and updates ind, price, pbid, the price
				// text and the old price. Example: first-row M and second-row Red look for M,Red
				// or Red,M; with no second row, M must equal the variant name exactly.
				for (int i = 0; i < lb.size(); i++) {
					if (lb.get(i).getTag().equals("1")) {
						String guigename = lb.get(i).getText().toString();
						if (!(lb2 == null) && !(lb2.size() == 0)) {

							for (int j = 0; j < lb2.size(); j++) {
								if (lb2.get(j).getTag().equals("1")) {
									String guigename2 = lb2.get(j).getText().toString()+","+guigename ;
									guigename = guigename+","+lb2.get(j).getText().toString() ;
									for (ProductBean e : listpro) {
										if (e.getAttrname().equals(guigename) || e.getAttrname().equals(guigename2)) {
											ind = listpro.indexOf(e);
											price = e.getCost();
											DecimalFormat df=new DecimalFormat("0.00");
											tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
											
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

						} else {
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									DecimalFormat df=new DecimalFormat("0.00");
									tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
									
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
		
		/**
		 * Resets every first-row label to the unselected style and tag 0 before the tapped one is
		 * marked.
		 */
		private void clera() {
			for (int i = 0; i < lb.size(); i++) {
					lb.get(i).setTag("0");
					lb.get(i).setBackgroundResource(R.drawable.lineguige01);
					lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
					Log.i("lb.size()", lb.size() + "");
			}
		}
		

		 //加入购物车
		 public void addcarts(int position,String cxnum,final GoodsBean gdinfo,int gdstock ) {
		       // Adds one of the variant at position. With no row for its pid, it inserts a spec
		       // row with pnum 1 and type 1, named from bbs plus attr1 and attr2. Example: attr1 M
		       // and an empty attr2 give the name suffix M followed by a comma. With a row, it
		       // sets pnum to pnum + 1. The footer is redrawn either way.
		       final ProductBean mygoods=listpro.get(position);
			   String pid=mygoods.getId();
			   cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { pid });
			   Mylog.e("fffffffffffff", pid);
			   Mylog.e(shopid+"shangpin名称",mygoods.getTypeid());
			   Mylog.e("shangpin名称",mygoods.getAttrname());
		       int pnum = 0;
		       boolean checkgd=true; 
		       if(cursor!=null){
			 while(cursor.moveToNext()){
					  pnum=Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
					  checkgd=false;
					  float dajia =  Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost"))));		   
	            	  float f =(float) (Math.round(dajia*100))/100;
				  }
		       }else{
	        	  checkgd=true;
	          }
			  cursor.close();
			  int newgoodcount=pnum+1;
			  String attr = "";
              if(attr2!=null){
            	  attr=attr2;
              }
              if(checkgd){
				        //判断插入
					  db.execSQL( "insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] { shopid,mygoods.getTypeid(),bbs.getname()+" "+attr1+","+attr,mygoods.getCost(),pid,newgoodcount,"0","1",cxnum,gdinfo.getId(),gdstock});
					  float dajia =  Float.valueOf(mygoods.getCost());
	            	  float f =(float) (Math.round(dajia*100))/100;
	          }else{
		    	     cv.put("pnum", newgoodcount);
		    	     cv.put("cxnum",cxnum);
		    	     cv.put("stock", gdstock);
				     db.update("cart", cv, "pid = ?", new String[] { pid });
				     cv.clear();
	            }
		  //计算总价
		  searchCart();
	 }
		 
		
		 
		//减操作
		 public void delcarts(int position,String cxnum, GoodsBean gdinfo) {
			// Removes one of the variant at position. A pnum of 1 deletes the row, and the update
			// that follows then finds no row. A larger pnum is lowered by one, for example 3 to 2.
			final ProductBean mygoods=listpro.get(position);
				   String pid=mygoods.getId();
				   cursor = helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[] { String.valueOf(pid) });
				   Mylog.e("fffffffffffff", pid);
				   Mylog.e(shopid+"shangpin名称",mygoods.getTypeid());
				   Mylog.e("shangpin名称",mygoods.getAttrname());
			       int pnum = 0;
			       if(cursor!=null){
				 while(cursor.moveToNext()){
						  pnum=Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
						  
						  float dajia =  Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost"))));		   
			            	  float f =(float) (Math.round(dajia*100))/100;
					  }
			       }
				      cursor.close();
	              if(pnum ==1){
					        if ((pid == null) || ("".equals(pid + ""))){
					           db.delete("cart", "goodsid = ?", new String[] { String.valueOf(pid) });
				    	        return;
				    	    }
					        db.delete("cart", "pid = ?", new String[] { pid });
			          }
				  int newgoodcount=pnum-1;
	              if(SpecialActivity2.attr2!=null){
	            	  String attr2=SpecialActivity2.attr2;
	              }
				  cv.put("pnum", newgoodcount);
				  cv.put("cxnum",cxnum);
				  db.update("cart", cv, "pid = ?", new String[] { String.valueOf(pid) });
				  cv.clear();
			  //计算总价
			  searchCart();   
		 }
		
		/**
		 * Applies the themed cart-badge background and refreshes the color fields that other
		 * methods tint with.
		 */
		private void initColor() {
			SharedPreferences preference = getSharedPreferences("colors", Context.MODE_PRIVATE);
			color = preference.getString("color", "#ff6e6e");
			colorname = preference.getString("colorName", "");
			
		    if(colorname != null){
	    		if(colorname.equals("_green")){
	    			rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
	    		}else if(colorname.equals("_yellow")){
	    			rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
	    		}else{
	    			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
	    		}
	    	}else{
	    		rl_shopbox.setBackgroundResource(R.drawable.shopbox);
	    	}
		}
		
		/**
		 * Drops queued messages and posts, and clears the static handler so running fetch threads
		 * skip their send.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			helper.close();
		}
		
			/**
			 * On SDK 19 and later, makes the status bar translucent and enables its tint through
			 * the status manager.
			 */
			public void setTranslucentStatus() {
				if (Build.VERSION.SDK_INT >= 19) {
					Window win = getWindow();
					WindowManager.LayoutParams winParams = win.getAttributes();
					final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					winParams.flags |= bits;
					win.setAttributes(winParams);
				}
				// 创建状态栏的管理实例
				SystemStatusManager tintManager = new SystemStatusManager(this);
				// 激活状态栏
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(0);
			}

}
