/*
 * Shows the goods of an ordering screen as list rows with price, discount, sales and add/remove
 * controls. Tapping a row's spec button starts getShopSource, which fetches that item's detail on
 * a background thread and parses it into the product list and up to two lists of attribute values.
 * It then posts code 18 to the handler, which builds a popup of selectable attribute chips on the
 * handler's thread. The static attr1, attr2 and ind, together with price and pbid, hold the
 * current selection, and getShopPrice, search and search2 read listpro.get(ind) and the local cart
 * table to update the price, the quantity and which buttons show. The flag allcontroler is shared
 * by all of these: true shows the add-to-cart button, false shows the quantity stepper.
 */
package data;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dbclass.DBOpenHelper;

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

public class GoodsAdapter22 extends BaseAdapter implements OnScrollListener {
	/**
	 * Selected values of the first and second attribute groups. Products are matched by joining
	 * both with a comma in either order, so first "M" and second "Red" match an attrname of
	 * "M,Red" or "Red,M".
	 */
	public static String attr1;
	public static String attr2;
	/**
	 * Goods detail of the most recent fetch. Being static, it is shared by every adapter instance.
	 */
	public static GoodsBean bbs;
	/**
	 * Products of the most recently fetched goods, each with its own attrname, stock and cost. It
	 * is replaced on each fetch and emptied when the popup's back button is pressed.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Index into listpro of the selected product. The cart, plus and minus handlers call
	 * listpro.get(ind), so it must stay inside the current list's range.
	 */
	public static int ind = 0;
	Context context;
	List<GoodsBean> goodsList;
	LayoutInflater inflater;
	private DBOpenHelper helper;
	MyApp app;
	String have;
	private PopupWindow mPopupWindow;
	private String price;
	private TextView goodsout, old;
	private ImageView addbtn, delbtn;
	public ImageLoader imageLoader;
	private ListView mListView;

	private String namess;
	/**
	 * Shop status string read by getView: "0", "1", "4" and "5" dim every row and hide its
	 * controls. The default "2" leaves rows active.
	 */
	private String open = "2";
	int flag = 0;
	/**
	 * Id of the product picked by the last price lookup.
	 */
	String pbid;
	private Cursor cursor = null;

	/**
	 * True puts the popup in cart-button mode and false in stepper mode. While the chips are being
	 * built, it also records whether a first-group value has been preselected.
	 */
	boolean allcontroler = false;

	String pid;
	/**
	 * Formats row prices with exactly two decimals; for example 12.5 is shown as "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * The context's application must be MyApp, because the money sign, image loader and web host
	 * come from it. The list view is read in getView to decide when to show category headers.
	 */
	public GoodsAdapter22(Context context, List<GoodsBean> goodsList, ListView mListView, String open) {
		this.context = context;
		this.goodsList = goodsList;
		this.mListView = mListView;
		this.open = open;
		helper = new DBOpenHelper(context);
		app = (MyApp) context.getApplicationContext();
		imageLoader = app.getInstance();
	}

	/**
	 * Leaves context, helper, app and the list view unset; the row and popup code reads all four,
	 * and only the other constructor assigns them.
	 */
	public GoodsAdapter22(List<GoodsBean> goodsList) {
		this.goodsList = goodsList;
		imageLoader = ImageLoader.getInstance();
	}

	// 商品状态设置
	public void setOpen(String open) {
		// Redraws every visible row so the new status dims or restores it.
		this.open = open;
		notifyDataSetChanged();
	}

	// 商品列表改变时调用
	public void setData(List<GoodsBean> goodsList) {
		// Keeps the given list itself, not a copy, so later changes to it show on the next redraw.
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the adapter. The fetch thread
	 * posts here so that dialogs and the popup are built on that thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Code 18 builds the popup; 1 and 2 show a dialog instead.
			switch (msg.arg1) {
			case 1:
				// Code 1 carries the server's own error text in obj.
				showCustomDialog(context, String.valueOf(msg.obj));
				break;
			case 2:
				showCustomDialog(context, context.getString(R.string.good_not_exit));
				break;
			case 18:
				// Closes any popup still open, so only one exists at a time.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				// Full-screen and focusable. The background drawable lets outside touches and the
				// back key dismiss the popup on platform versions that need one set.
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));

				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				// popupView is the layout inflated alongside the most recently created row in
				// getView. Every control below is looked up in it again each time the popup opens.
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
				old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
				id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
				id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
				id_flowlayout.removeAllViews();//销毁
				id_flowlayout2.removeAllViews();//销毁
				SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
				preference.getString("color", "#ff6e6e");
				// getString returns the default when the key is absent, so colorname is "" rather
				// than null. In that case neither theme branch matches and the layout's own
				// drawables stay.
				String colorname = preference.getString("colorName", "");
				if (colorname != null) {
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

				mInflater = LayoutInflater.from(context);
				// namess holds the name of the goods whose spec button was tapped.
				tv_tltie0.setText(namess);
				// listattr is null until the first fetch has finished, and then nothing in the
				// popup is filled.
				if (listattr != null) {

					// getShopSource fills listdet for one-group goods, so with a single group the
					// first single-group branch is the one taken.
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

					// Rebuilt on each opening so that clera and getShopPrice only see the current
					// chips.
					firstAttrViews = new ArrayList<TextView>();
					firstAttrViews.clear();
					// Reset so that at most one first-group chip is preselected in this pass.
					allcontroler = false;
					if (listdet != null) {

						//在flowlayout中填入数据
						for (int j = 0; j < listdet.size(); j++) {
							// The tag marks the selection: "0" means unselected and "1" means
							// selected. getShopPrice and the layout click handler read this tag
							// rather than any field.
							TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
							tv.setTag("0");
							System.out.println("list1-------------------------" + listdet.toString());
							tv.setText(listdet.get(j).get("name").toString());
							tv.setTextSize(14);
							tv.setBackgroundResource(R.drawable.lineguige01);
							tv.setTextColor(context.getResources().getColor(R.color.a666));
							firstAttrViews.add(tv);
							id_flowlayout.addView(tv);

							String checkattr1 = listdet.get(j).get("name").toString();
							// Preselects the first value that is a whole comma-separated part of
							// some in-stock product's attrname. Once allcontroler is true, later
							// values are not checked.
							if (!allcontroler) {
								for (ProductBean e : listpro) {
									System.out.println("list1-------------------------" + checkattr1);
									if (!allcontroler && Arrays.asList(e.getAttrname().split(",")).contains(checkattr1)) {
										// Example: with products "S,Red" (stock 0) and "M,Red"
										// (stock 3) and chips S then M, S is skipped for lack of
										// stock and M becomes the selection with ind 1. A stock
										// value that is not an integer throws
										// NumberFormatException here.
										int checkstock = Integer.valueOf(e.getStock());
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
											tv.setTextColor(context.getResources().getColor(R.color.white));

											ProductBean mygoods = listpro.get(listpro.indexOf(e));
											attr1 = checkattr1;
											ind = listpro.indexOf(e);
											price = e.getCost();
											Log.e("select_firstguige", "" + attr1);
											tv_money.setText(app.getMoneysign() + mygoods.getCost());
											// 显示-优惠价
											if (mygoods.getCx().equals("1")) {
												old.setText(app.getMoneysign() + mygoods.getOldcost());
												old.setVisibility(View.VISIBLE);
											} else {
												old.setVisibility(View.GONE);
											}
											pbid = e.getId();
											// Rereads the chip tags to settle price, ind and pbid
											// from what is now marked.
											getShopPrice();
										}
									}
								}
							}
							//点击事件
							if (allcontroler) {
								tv.setOnClickListener(new OnClickListener() {
									@SuppressLint({ "NewApi", "ResourceAsColor" })
									@Override
									public void onClick(View arg0) {
										// When a second value is chosen, the pair must exist in
										// either order and have stock of at least 1. Otherwise a
										// dialog explains why and the selection is unchanged. If
										// several products match, the stock of the last one is
										// used.
										String str = tv.getText().toString();
										if (attr2 != null && !attr2.equals("")) {
											boolean checksend = true;
											int checkstock = 0;
											for (ProductBean e : listpro) {
												Log.e("商品所有值aaaa", e.getAttrname() + attr2);
												if (e.getAttrname().equals(str + "," + attr2) || e.getAttrname().equals(attr2 + "," + str)) {
													checksend = false;
													checkstock = Integer.valueOf(e.getStock());
												}
											}
											if (checksend) {
												showCustomDialog(context, context.getString(R.string.good_not_exit));
											} else {
												if (checkstock < 1) {
													showCustomDialog(context, context.getString(R.string.good_low_stocks));
												} else {
													flag = 1;
													// Unmarks every first-group chip before marking this
													// one, so only one stays selected.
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
													tv.setTextColor(context.getResources().getColor(R.color.white));
													attr1 = tv.getText().toString();
													// Finds the product for the new pair and moves ind,
													// price, pbid and the shown prices to it.
													for (ProductBean e : listpro) {
														if (e.getAttrname().equals(attr1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + attr1)) {
															ind = listpro.indexOf(e);
															price = e.getCost();
															ProductBean mygoods = listpro.get(ind);
															tv_money.setText(app.getMoneysign() + mygoods.getCost());
															// 显示-优惠价
															if (mygoods.getCx().equals("1")) {
																old.setText(app.getMoneysign() + mygoods.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
															pbid = e.getId();
														}
													}
													getShopPrice();
													// Add mode is off here, so search only reloads the
													// cart quantity for the new product and switches
													// between button and stepper.
													search(ind, goodsout, false);
												}
											}

										} else {
											//第一组属性
											flag = 1;
											// Without a second value, any product whose attrname
											// has attr1 as one of its comma parts matches. The
											// loop does not stop, so the last match wins: with
											// "M,Red" and "M,Blue", ind ends on "M,Blue".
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
											tv.setTextColor(context.getResources().getColor(R.color.white));
											attr1 = tv.getText().toString();
											for (ProductBean e : listpro) {
												if (Arrays.asList(e.getAttrname().split(",")).contains(attr1)) {

													ind = listpro.indexOf(e);
													price = e.getCost();
													ProductBean mygoods = listpro.get(ind);
													tv_money.setText(app.getMoneysign() + mygoods.getCost());

													if (mygoods.getCx().equals("1")) {
														old.setText(app.getMoneysign() + mygoods.getOldcost());
														old.setVisibility(View.VISIBLE);
													} else {
														old.setVisibility(View.GONE);
													}

													pbid = e.getId();
												}
											}
											getShopPrice();
											search(ind, goodsout, false);
										}
									}
								});

							} else {
								tv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										showCustomDialog(context, context.getString(R.string.good_low_stocks));
									}
								});
							}
						}

						// The chips now hold the names, and the next fetch creates a new listdet
						// anyway.
						listdet.clear();
					} else {
						tv_title.setVisibility(View.GONE);
						id_flowlayout.setVisibility(View.GONE);
					}

					// Second-group chips are collected so that clera2 and getShopPrice can walk
					// them.
					secondAttrViews = new ArrayList<TextView>();
					secondAttrViews.clear();
					if (listdet2 != null) {
						boolean flag1 = false;
						//在flowlayout中填入数据
						for (int i = 0; i < listdet2.size(); i++) {
							// Inflated with the first layout as parent only for its layout params;
							// the chip is added to the second layout.
							TextView tv2 = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
							tv2.setText(listdet2.get(i).get("name").toString());
							id_flowlayout2.addView(tv2);

							tv2.setTag("0");

							tv2.setText(listdet2.get(i).get("name") + "");
							tv2.setTextSize(14);

							tv2.setTextColor(context.getResources().getColor(R.color.a666));
							secondAttrViews.add(tv2);
							// Second-group chips get a preselection and a click listener only when
							// a first value was preselected. Otherwise they stay plain and do
							// nothing on tap.
							if (allcontroler) {

								// flag1 stops the preselection at the first chip that pairs with
								// attr1 in stock; that chip's name becomes attr2.
								if (!flag1) {
									for (ProductBean e : listpro) {

										Log.e("商品所有值", "" + e.getAttrname());

										String checkattr2 = listdet2.get(i).get("name") + "";
										if (e.getAttrname().equals(attr1 + "," + checkattr2)
												|| e.getAttrname().equals(
														checkattr2 + "," + attr1)) {
											int checkstock2 = Integer
													.valueOf(e.getStock());

											Log.e("find_guige",
													"_____" + checkattr2 + ","
															+ attr1 + e.getStock());
											if (checkstock2 > 0) {
												flag1 = true;
												Log.e("find_guige",
														"_____" + checkattr2 + ","
																+ attr1);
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

												tv2.setTextColor(context.getResources()
														.getColor(R.color.white));
												// App colour "1" overrides the theme background and
												// text colour chosen just above.
												if (app.getAppcolor().equals("1")) {
													tv2.setBackgroundResource(R.drawable.blueline10);
													tv2.setTextColor(Color.GREEN);

												}
												getShopPrice();
												attr2 = listdet2.get(i).get("name") + "";
											}

										}

									}
								}
								// Requires a chosen first value and an existing, in-stock pair
								// before accepting the new second value. pid takes the matching
								// product's attrids.
								tv2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String checkattr2 = tv2.getText().toString();

										boolean checksend = true;
										int checkstock2 = 0;
										for (ProductBean e : listpro) {
											Log.e("商品所有值", "" + e.getAttrname());
											if (e.getAttrname().equals(attr1 + "," + checkattr2) || e.getAttrname().equals(checkattr2 + "," + attr1)) {
												checksend = false;
												checkstock2 = Integer.parseInt(e.getStock());
											}
										}
										// The attr1 check comes after the loop, so without a first
										// value the loop compares against the text "null" and then
										// this dialog is shown.
										if (attr1 == null || attr1.equals("")) {
											showCustomDialog(context, context.getString(R.string.please_select_spec));
										} else {
											if (checksend) {
												showCustomDialog(context, context.getString(R.string.good_not_exit));

											} else {
												if (checkstock2 < 1) {
													showCustomDialog(context, context.getString(R.string.good_low_stocks));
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

													tv2.setTextColor(context.getResources()
															.getColor(R.color.white));

													for (ProductBean e : listpro) {
														Log.e("商品所有值", "" + e.getAttrname());
														if (e.getAttrname().equals(attr1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + attr1)) {
															pid = e.getAttrids();

															e.getStock();

															ind = listpro.indexOf(e);

															ProductBean mygoods = listpro.get(ind);
															tv_money.setText(app.getMoneysign() + mygoods.getCost());
															// 显示-优惠价
															if (mygoods.getCx().equals("1")) {
																old.setText(app.getMoneysign() + mygoods.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
														}
													}

													getShopPrice();
													search(ind, goodsout, false);
												}
											}

										}
									}
								});

							}
						}

						// Walks the first-group chips and, for the one tagged "1", finds the
						// product for it paired with attr2. This moves ind and the shown prices.
						id_flowlayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								int cCount = id_flowlayout.getChildCount();
								for (int i = 0; i < cCount; i++) {
									TextView tv = (TextView) id_flowlayout.getChildAt(i);

									if (tv.getTag().equals("1")) {
										attr1 = tv.getText().toString();
										for (ProductBean e : listpro) {
											Log.e("商品所有值", "id_flowlayout" + e.getAttrname());
											if (e.getAttrname().equals(attr1 + "," + attr2) || e.getAttrname().equals(attr2 + "," + attr1)) {

												pid = e.getAttrids();
												e.getStock();

												ind = listpro.indexOf(e);

												ProductBean mygoods = listpro.get(ind);
												tv_money.setText(app.getMoneysign() + mygoods.getCost());
												// 显示-优惠价
												if (mygoods.getCx().equals("1")) {
													old.setText(app.getMoneysign() + mygoods.getOldcost());
													old.setVisibility(View.VISIBLE);
												} else {
													old.setVisibility(View.GONE);
												}
											}
										}
									}
									search(ind, tv, false);
								}
							}
						});

						// Values exist but none pairs in stock with the first value, so the cart
						// button is swapped for tv_Cart2 and stepper mode is cleared. With no
						// first preselection at all, attr2 is emptied instead.
						if (!flag1 && listdet2.size() > 0) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							allcontroler = false;
						} else if (!allcontroler) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							attr2 = "";
						} else {
							tv_Cart.setVisibility(View.VISIBLE);
							tv_Cart2.setVisibility(View.GONE);
							if (listdet2.size() < 1) {
								attr2 = "";
							}
						}
						// getShopSource rebuilds listdet2 only for two-group goods. Clearing it
						// here means a later one-group goods finds it empty and builds no second
						// chips.
						listdet2.clear();
					} else {
						tv_title2.setVisibility(View.GONE);
						id_flowlayout2.setVisibility(View.GONE);
						attr2 = "";

					}

					// The final visibility of the two cart buttons follows allcontroler as left by
					// the steps above.
					if (!allcontroler) {
						tv_Cart.setVisibility(View.GONE);
						tv_Cart2.setVisibility(View.VISIBLE);
					} else {
						tv_Cart.setVisibility(View.VISIBLE);
						tv_Cart2.setVisibility(View.GONE);

					}

					// Add mode makes search write the next quantity into goodsout and set
					// allcontroler. The visibility swap below then follows that flag, so after a
					// successful add the stepper replaces the cart button.
					tv_Cart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
							Message msg = new Message();
							msg.what = pos;//position
							ProductBean mygoods = listpro.get(ind);

							Bundle bundle = new Bundle();
							bundle.putIntArray("popu", start_location);
							search(ind, goodsout, true);
							msg.setData(bundle);
							msg.arg1 = 42;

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
						}
					});
					// Same add-mode path as the cart button. With a promotional limit, the shown
					// count stops at that limit.
					addbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
							Message msg = new Message();
							msg.what = pos;//position
							ProductBean mygoods = listpro.get(ind);
							Bundle bundle = new Bundle();
							bundle.putIntArray("popu", start_location);
							search(ind, goodsout, true);
							msg.setData(bundle);
							msg.arg1 = 42;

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
					// search2 writes one less than the stored quantity. When that reaches "0",
					// allcontroler turns true and the cart button comes back.
					delbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
							Message msg = new Message();
							msg.what = pos;//position
							ProductBean mygoods = listpro.get(ind);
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
						}
					});
					// Clears the chips and the shared product list before closing. Any later
					// search or price lookup needs a new fetch to refill listpro.
					tv_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							id_flowlayout.removeAllViews();//销毁
							id_flowlayout2.removeAllViews();//销毁
							listpro.clear();
							goodsout.setVisibility(View.GONE);
							addbtn.setVisibility(View.GONE);
							delbtn.setVisibility(View.GONE);
							mPopupWindow.dismiss();
						}
					});
					// Shows the stored cart quantity for the product selected when the popup
					// opened.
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
			default:
				break;

			}
		}
	};

	private View popupView;
	private FlowLayout id_flowlayout;
	private List<TextView> secondAttrViews;
	private FlowLayout id_flowlayout2;
	private List<TextView> firstAttrViews;

	private int pos;
	private TextView tv_Cart;

	private TextView tv_money;

	List<Map<String, Object>> listdet2;
	List<Map<String, Object>> listdet;
	List<Map<String, Object>> listcom;
	List<Map<String, Object>> listattr;
	private LayoutInflater mInflater;

	List<Shopimg> listimg;

	int selectid;

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Stores a position for callers to read back through Getselectid; nothing else in this adapter
	 * reads it.
	 */
	public void setSelectedPosition(int newposition) {
		selectid = newposition;
	}

	public int Getselectid() {

		return selectid;
	}

	/**
	 * Builds the row for one goods entry. Its later checks can override earlier ones, so the order
	 * of the visibility blocks decides what is finally shown.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_frament_orderdishes, null);

			// The popup layout is inflated only alongside a freshly created row, so popupView
			// always points at the latest one.
			popupView = LayoutInflater.from(context).inflate(
					R.layout.popu_goods, null);
			viewHolder.addbtn = (ImageView) convertView
					.findViewById(R.id.addgdbtn);
			viewHolder.delbtn = (ImageView) convertView
					.findViewById(R.id.delgdbtn);
			viewHolder.im5 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.goodsname = (TextView) convertView
					.findViewById(R.id.goodsname);
			viewHolder.goodscost = (TextView) convertView
					.findViewById(R.id.goodscost);
			viewHolder.goodscoust = (TextView) convertView
					.findViewById(R.id.goodscoust);
			viewHolder.goodsout = (TextView) convertView
					.findViewById(R.id.goodsout);
			viewHolder.goodattr = (TextView) convertView
					.findViewById(R.id.goodattr);
			viewHolder.xiaoliang = (TextView) convertView
					.findViewById(R.id.xiaoliang);
			viewHolder.dis = (TextView) convertView.findViewById(R.id.discut);
			viewHolder.old = (TextView) convertView.findViewById(R.id.old);
			viewHolder.spec = (TextView) convertView.findViewById(R.id.spec);

			viewHolder.ll_sellout = (TextView) convertView
					.findViewById(R.id.ll_sellout);

			viewHolder.style_title = (LinearLayout) convertView.findViewById(R.id.style_title);
			viewHolder.areaname2 = (TextView) convertView.findViewById(R.id.areaname2);
			viewHolder.tv_instro = (TextView) convertView.findViewById(R.id.tv_instro);
			viewHolder.tv_xiangou = (TextView) convertView.findViewById(R.id.tv_cx);

			convertView.setTag(viewHolder);
			// Theme colour and name come from the "colors" preferences. Color.parseColor throws
			// IllegalArgumentException if the stored colour is not a valid colour string.
			SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
			String color = preference.getString("color", "#ff6e6e");
			String colorname = preference.getString("colorName", "");
			viewHolder.spec.setTextColor(Color.parseColor(color));
			viewHolder.tv_xiangou.setTextColor(Color.parseColor(color));
			if (colorname != null) {
				if (colorname.equals("_green")) {
					viewHolder.addbtn.setImageResource(R.drawable.jia_green);
					viewHolder.delbtn.setImageResource(R.drawable.jian_green);
					viewHolder.tv_xiangou.setBackgroundResource(R.drawable.linered3_green);
					viewHolder.spec.setBackgroundResource(R.drawable.linered2_green);
					viewHolder.spec.setBackgroundResource(R.drawable.linered2_green);
				} else if (colorname.equals("_yellow")) {
					viewHolder.addbtn.setImageResource(R.drawable.jia_yellow);
					viewHolder.delbtn.setImageResource(R.drawable.jian_yellow);
					viewHolder.tv_xiangou.setBackgroundResource(R.drawable.linered3_yellow);
					viewHolder.spec.setBackgroundResource(R.drawable.linered2_yellow);
				}
			} else {
				viewHolder.addbtn.setImageResource(R.drawable.upbtn);
				viewHolder.delbtn.setImageResource(R.drawable.downbtn);
				viewHolder.tv_xiangou.setBackgroundResource(R.drawable.linered3);
				viewHolder.spec.setBackgroundResource(R.drawable.linered2);
			}

		} else {

			// A recycled row first hides its spec, discount and old-price views so that state from
			// another goods entry does not carry over. The checks below show them again where
			// needed.
			viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.spec.setVisibility(View.GONE);
			viewHolder.dis.setVisibility(View.GONE);
			viewHolder.old.setVisibility(View.GONE);
		}
		GoodsBean item = goodsList.get(position);

		//折扣
		if (item.getDis().equals("1")) {
			viewHolder.dis.setVisibility(View.VISIBLE);
			viewHolder.dis.setText("" + item.getZc());
			// Rebuilds the pre-discount price from cost and zc. For example, cost 8.0 and zc "8"
			// give 8 / 8 * 10 = 10.0, and Math.round(ol * 100) / 100 keeps two decimals.
			float ol = item.getcost() / Float.valueOf(item.getZc()) * 10;
			ol = (float) (Math.round(ol * 100)) / 100; //保留两位小数点
			viewHolder.old.setText(app.getMoneysign() + "" + ol);
			viewHolder.old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
			viewHolder.old.setVisibility(View.VISIBLE);

		}
		// A null image or the value "1" shows the fallback picture. Cancelling first stops a load
		// still pending for the recycled view from replacing it.
		String checkurl = item.getimg();
		if (checkurl != null && !checkurl.equals("1")) {
			imageLoader.displayImage(checkurl, viewHolder.im5, getDefaultOptions());
		} else {
			imageLoader.cancelDisplayTask(viewHolder.im5);
			viewHolder.im5.setImageResource(R.drawable.nopicture);
		}

		viewHolder.goodsname.setText(item.getname());// 商品名称
		viewHolder.goodscost.setText(app.getMoneysign() + df.format(item.getcost()));

		// A non-empty attr is shown after a slash, for example "/kg".
		viewHolder.goodattr.setText((item.getAttr().equals("")) ? "" : ("/" + item.getAttr()));
		viewHolder.goodscoust.setText(item.getCart());
		String sellCount = item.getsellcount();
		String virtualSellCount = item.getVirtuasellcount();
		// If either sales count is not an integer, the row shows 999 instead.
		try {
			int i1 = Integer.valueOf(sellCount);
			int i2 = Integer.valueOf(virtualSellCount);
			int sellCount2 = i1 + i2;
			viewHolder.xiaoliang.setText(context.getString(R.string.sold) + sellCount + item.getAttr());
		} catch (Exception e) {
			viewHolder.xiaoliang.setText(context.getString(R.string.sold) + "999" + item.getAttr());
		}
		// The description is hidden when null, empty or the literal text "null".
		if (item.getDescgoods() == null || item.getDescgoods().equals("")
				|| item.getDescgoods().equals("null")) {
			viewHolder.tv_instro.setVisibility(View.GONE);
		} else {
			viewHolder.tv_instro.setVisibility(View.VISIBLE);
			viewHolder.tv_instro.setText(item.getDescgoods());
		}

		// The first goods of a category shows its category header, except when the row is at the
		// list's first visible position.
		if (item.getFirstid().equals("1")) {
			if (mListView.getFirstVisiblePosition() != position) {
				viewHolder.style_title.setVisibility(View.VISIBLE);
				viewHolder.areaname2.setText(item.getTitleName());
			}
		} else {
			viewHolder.style_title.setVisibility(View.GONE);
		}

		// The position is stored as a string tag so the click handlers can tell which row was
		// tapped.
		viewHolder.addbtn.setTag(String.valueOf(position));
		viewHolder.delbtn.setTag(String.valueOf(position));

		// Integer tag read back by the spec click to find the goods entry.
		viewHolder.spec.setTag(position);

		viewHolder.spec.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// 将position保存起来
				pos = (Integer) v.getTag();
				GoodsBean goods = goodsList.get(pos);
				namess = goods.getname();

				// Only starts the fetch; the popup appears later, once the handler receives code
				// 18.
				getShopSource(goods.getId());

			}
		});
		// The cart count must be an integer string, or parseInt throws.
		int nowsell = Integer.parseInt(item.getCart());

		// Counts above 0 show the controls; otherwise the row shows the sold-out label and no
		// controls.
		if (Integer.parseInt(item.getcounts()) > 0) {
			viewHolder.delbtn.setVisibility(View.VISIBLE);
			viewHolder.goodscoust.setVisibility(View.VISIBLE);
			viewHolder.addbtn.setVisibility(View.VISIBLE);
			viewHolder.goodsout.setVisibility(View.GONE);
			viewHolder.ll_sellout.setVisibility(View.GONE);
			// Nothing in the cart yet: only the plus button shows.
			if (nowsell <= 0) {
				viewHolder.delbtn.setVisibility(View.GONE);
				viewHolder.goodscoust.setVisibility(View.GONE);
			}

			have = item.getHave_det();
			// have_det "1" means the goods must be picked through the spec popup, so plus, minus
			// and count give way to the spec button.
			if (have.equals("1")) {
				viewHolder.addbtn.setVisibility(View.GONE);
				viewHolder.spec.setVisibility(View.VISIBLE);
				viewHolder.delbtn.setVisibility(View.GONE);
				viewHolder.goodscoust.setVisibility(View.GONE);
				Mylog.d("fone", "规格");
				Message msg = new Message();
				msg.arg1 = 40;
			}
			viewHolder.addbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int[] start_location = new int[2];
					v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标

					int position = Integer.parseInt(v.getTag().toString()
							.trim());
					Mylog.d("Marinactivity", "添加购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 31;

					Bundle bundle = new Bundle();
					bundle.putIntArray("start", start_location);
					msg.setData(bundle);
				}
			});

			viewHolder.delbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString()
							.trim());
					Mylog.d("Marinactivity", "del购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 32;

				}
			});
		} else {
			viewHolder.delbtn.setVisibility(View.GONE);
			viewHolder.goodscoust.setVisibility(View.GONE);
			viewHolder.addbtn.setVisibility(View.GONE);
			viewHolder.ll_sellout.setVisibility(View.VISIBLE);
			viewHolder.spec.setVisibility(View.GONE);

		}

		// A null state counts as "1". States "0", "1" and "4" hide the minus button and the count.
		String state = null;
		if (item.getClera() != null) {
			state = item.getClera();
		} else {
			state = 1 + "";
		}
		if ("0".equals(state) || "1".equals(state) || "4".equals(state)) {
			viewHolder.delbtn.setVisibility(View.GONE);
			viewHolder.goodscoust.setVisibility(View.GONE);

		}

		// Runs after the state check, so a positive cart count brings minus and count back even in
		// those states.
		if (Integer.valueOf(item.getCart()).intValue() > 0) {
			viewHolder.delbtn.setVisibility(View.VISIBLE);
			viewHolder.goodscoust.setVisibility(View.VISIBLE);
		}

		// Shop status checks run last and hide all controls, overriding every rule above. For
		// example, with open "4" a goods entry already in the cart still shows no buttons.
		if ("4".equals(open)) {
			viewHolder.im5.setAlpha(0.5f);
			viewHolder.addbtn.setVisibility(View.GONE);
			viewHolder.spec.setVisibility(View.GONE);
			viewHolder.goodscoust.setVisibility(View.GONE);
			viewHolder.delbtn.setVisibility(View.GONE);

		}
		if ("0".equals(open) || "1".equals(open)) {
			viewHolder.im5.setAlpha(0.5f);
			viewHolder.addbtn.setVisibility(View.GONE);
			viewHolder.spec.setVisibility(View.GONE);
			viewHolder.goodscoust.setVisibility(View.GONE);
			viewHolder.delbtn.setVisibility(View.GONE);
		}

		if ("5".equals(open)) {
			viewHolder.im5.setAlpha(0.5f);
			viewHolder.addbtn.setVisibility(View.GONE);
			viewHolder.spec.setVisibility(View.GONE);
			viewHolder.goodscoust.setVisibility(View.GONE);
			viewHolder.delbtn.setVisibility(View.GONE);

		}

		// Promotion label. is_cx "1" with cxnum "0" shows zhekou followed by the no-limit text,
		// unless zhekou is "0"; any other cxnum shows cxmsg. INVISIBLE keeps the label's space,
		// while GONE when dis is "0" removes it.
		if (!item.getDis().equals("0")) {
			if (item.getIs_cx().equals("1")) {
				if (item.getCxnum().equals("0")) {
					if (!item.getZhekou().equals("0")) {

						viewHolder.tv_xiangou.setVisibility(View.VISIBLE);
						viewHolder.tv_xiangou.setText(item.getZhekou() + context.getString(R.string.no_limit));
					} else {
						viewHolder.tv_xiangou.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.tv_xiangou.setText(item.getCxmsg());
					viewHolder.tv_xiangou.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.tv_xiangou.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.tv_xiangou.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * A new options object on each call: placeholder images, memory and disk caching, and RGB_565
	 * decoding at 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.nopicture);
		builder.showImageOnFail(R.drawable.nopicture);
		builder.showImageOnLoading(R.drawable.bg_jiazai);
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Returns false at once; the result arrives later as a handler message. Code 1 carries the
	 * server error text, code 2 means no goods or unparsable JSON, and code 18 means the lists are
	 * ready.
	 */
	public boolean getShopSource(String id) {
		final String goodsid = id;//商品ID
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// The goods id is sent as a query parameter to the app's configured web host,
				// asking for JSON.
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
				String response = HttpConn.getStr(url, app);
				System.out.println(url);
				JSONObject json;
				// Parsing locks on the class, so two fetches running together replace the shared
				// static lists and this adapter's lists one at a time.
				synchronized (GoodsAdapter22.class) {
				try {
					json = new JSONObject(response);
					// The server reports failure with the string "true" in "error" and the reason
					// in "msg".
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);

					} else {
						// A null "msg" is treated the same as a JSON parse failure: code 2.
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {

							JSONObject obj = json.getJSONObject("msg");
							JSONObject goods = obj.getJSONObject("goods");

							// The goods' "count" is stored both as counts and as stock.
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
							float bagcost = Float.parseFloat(goods.getString("bagcost"));
							bbs.setbagcost(bagcost);
							float cost = Float.parseFloat(goods.getString("cost"));
							bbs.setcost(cost);
							bbs.setHave_det(goods.getString("have_det"));
							// New product list for this goods; every popup lookup indexes into it.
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
								// If either oldcost or is_cx is missing, old cost falls back to
								// cost and cx to "0", so no struck-through price is shown.
								try {
									pb.setOldcost(pro.getJSONObject(i).getString("oldcost"));
									pb.setCx(pro.getJSONObject(i).getString("is_cx"));
								} catch (Exception e) {
									pb.setOldcost(pro.getJSONObject(i).getString("cost"));
									pb.setCx("0");
								}
								listpro.add(pb);
							}
							// 评论
							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							JSONArray com = obj.getJSONArray("comment");
							for (int i = 0; i < com.length(); i++) {
								Map<String, Object> mcom = new HashMap<String, Object>();
								mcom.put("username", com.getJSONObject(i).getString("username"));
								mcom.put("addtime", com.getJSONObject(i).getString("addtime"));
								mcom.put("point", com.getJSONObject(i).getString("point"));
								mcom.put("content", com.getJSONObject(i).getString("content"));
								// Comments with empty content are left out.
								if (!com.getJSONObject(i).getString("content").equals("")) {
									listcom.add(mcom);
								}
							}
							//规格

							JSONArray jarray = goods.getJSONArray("product_attr");
							// listattr holds the group names, listdet the first group's values and
							// listdet2 the second group's.
							listattr = new ArrayList<Map<String, Object>>();
							listattr.clear();
							for (int i = 0; i < jarray.length(); i++) {
								Map<String, Object> attrname = new HashMap<String, Object>();
								attrname.put("name", jarray.getJSONObject(i).getString("name"));
								listattr.add(attrname);
							}

							// Only goods with one or two groups fill listdet; with three or more,
							// it stays empty.
							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();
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

									Map<String, Object> detname2 = new HashMap<String, Object>();
									detname2.put("name", det2.getJSONObject(j).getString("name"));
									listdet2.add(detname2);
								}
							}

							// listattr, listdet, listdet2 and listpro are all filled before code
							// 18 is sent, so the handler sees them complete.
							msg.obj = response;
							msg.arg1 = 18;
							handler.sendMessage(msg);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
				}

			}

			// Only calls the base start.
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();

		return false;
	}

	/**
	 * For the first-group chip tagged "1", finds the product whose attrname matches it, together
	 * with any selected second-group chip in either order. It then moves ind, price, pbid and both
	 * price views to that product.
	 */
	private void getShopPrice() {
		for (int i = 0; i < firstAttrViews.size(); i++) {
			if (firstAttrViews.get(i).getTag().equals("1")) {
				String guigename = firstAttrViews.get(i).getText().toString();
				// With no second-group chips, the first value alone must equal attrname exactly;
				// "M" matches "M" but not "M,Red".
				if (secondAttrViews != null && secondAttrViews.size() != 0) {
					for (int j = 0; j < secondAttrViews.size(); j++) {
						if (secondAttrViews.get(j).getTag().equals("1")) {
							// Example: first "M" and second "Red" build "Red,M" here and "M,Red"
							// on the next line, and both orders are tried.
							String guigename2 = secondAttrViews.get(j).getText().toString() + "," + guigename;
							guigename = guigename + "," + secondAttrViews.get(j).getText().toString();
							for (ProductBean e : listpro) {
								if (e.getAttrname().equals(guigename) || e.getAttrname().equals(guigename2)) {
									ind = listpro.indexOf(e);
									price = e.getCost();
									tv_money.setText(app.getMoneysign() + listpro.get(ind).getCost());
									// 显示-优惠价
									if (e.getCx().equals("1")) {
										old.setText(app.getMoneysign() + e.getOldcost());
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
					for (ProductBean e : listpro) {
						if (e.getAttrname().equals(guigename)) {
							ind = listpro.indexOf(e);
							price = e.getCost();
							tv_money.setText(app.getMoneysign() + listpro.get(ind).getCost());
							// 显示-优惠价
							if (e.getCx().equals("1")) {
								old.setText(app.getMoneysign() + e.getOldcost());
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

	//   查找数据库
	@SuppressLint("Recycle")
	public void search(int position, TextView view, boolean flag) {

		// Reads the stored cart quantity pnum for the product at position; if several rows exist,
		// the last one wins. Add mode (flag true) writes the next quantity into view, and display
		// mode writes the stored one. Both settle allcontroler.
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { pid });
		Log.e("dddddddddddd", pid);
		int pnum = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
			}
		}
		cursor.close();

		// cxnum is the promotional purchase limit and must parse as an integer in both modes.
		String xiangou = mygoods.getCxnum();
		int cx = Integer.parseInt(xiangou);
		if (flag) {
			String num = String.valueOf(pnum + 1);
			String kucun = mygoods.getStock();
			int kc = Integer.parseInt(kucun);
			// An add is allowed only while stock exceeds pnum. Example: stock 5 and pnum 2 give
			// "3"; stock 2 and pnum 2 show nothing new.
			if (kc >= 1 && pnum >= 0 && kc > pnum) {
				// Promotional products stop at the limit. With cxnum 2 and pnum 2, the view keeps
				// "2" instead of "3".
				if ((!"0".equals(mygoods.getCx())) && (!"0".equals(xiangou))) {
					if (pnum < cx) {
						view.setText(num);
					} else {
						view.setText(pnum + "");
					}
				} else {
					view.setText(num);
				}
				allcontroler = false;
				if (pnum >= 0) {
					allcontroler = false;
				} else {
					allcontroler = true;
				}
			} else if (pnum != 0) {
				allcontroler = false;
			} else {
				allcontroler = true;
			}
		} else {
			// Display mode. No stored quantity puts the popup in cart-button mode. A stored
			// quantity within stock shows the stepper with that number, and a quantity above stock
			// only sets the flag.
			String num = String.valueOf(pnum);
			String kucun = mygoods.getStock();
			if (pnum <= 0) {
				allcontroler = true;
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
			} else {
				int kc = Integer.parseInt(kucun);
				if (kc < pnum) {
					allcontroler = true;
				} else {
					view.setText(num);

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
			}
		}
	}

	/**
	 * Shows one less than the stored quantity. Example: pnum 1 shows "0" and returns to
	 * cart-button mode, while pnum 0 leaves everything as it is.
	 */
	public void search2(int position, TextView view) {
		ProductBean mygoods = listpro.get(position);
		String pid = mygoods.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[] { pid });
		Log.e("dddddddddddd", pid);
		int pnum = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pnum = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		if (pnum != 0) {
			String num = String.valueOf(pnum - 1);
			view.setText(num);
			if (num.equals("0")) {
				allcontroler = true;
			} else {
				allcontroler = false;
			}
		}
	}

	/**
	 * Puts every first-group chip back to the unselected tag, background and text colour.
	 */
	private void clera() {
		for (int i = 0; i < firstAttrViews.size(); i++) {

			firstAttrViews.get(i).setTag("0");
			firstAttrViews.get(i).setBackgroundResource(R.drawable.lineguige01);
			firstAttrViews.get(i).setTextColor(context.getResources().getColor(R.color.a666));
			Log.i("lb.size()", firstAttrViews.size() + "");
		}
	}

	/**
	 * Same reset for the second-group chips.
	 */
	private void clera2() {
		for (int i = 0; i < secondAttrViews.size(); i++) {

			secondAttrViews.get(i).setTag("0");
			secondAttrViews.get(i).setBackgroundResource(R.drawable.lineguige01);
			secondAttrViews.get(i).setTextColor(context.getResources().getColor(R.color.a666));
		}
	}

	public void showCustomDialog(Context context, String message) {

		// Shows message as the dialog title. Both buttons and a touch outside only dismiss it.
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		TextView content = (TextView) v.findViewById(R.id.content);
		title.setText(message);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	/**
	 * Holds a row's views, kept as the row's tag so that recycled rows skip the view lookups.
	 */
	public static final class ViewHolder {

		public ImageLoader ld;
		public TextView xiaoliang;
		public TextView goodsname;
		public TextView goodscost;
		public TextView goodsout;
		public TextView goodscoust;
		public ImageView addbtn;
		public TextView old;
		public ImageView delbtn;
		public ImageView im5;
		public TextView goodattr;
		public TextView dis, spec, areaname2, tv_instro;
		public LinearLayout style_title;
		public TextView ll_sellout;
		public TextView tv_xiangou;
	}

}
