/*
 * Shows one shop's detail page. On creation it reads the shopid extra, binds the views and starts
 * two worker threads: one fetches shop info and promotions, the other fetches categorized photos.
 * Each worker parses its JSON reply into shared fields (sb, activitys, shopimgs, shoptypes). It
 * then posts a Message whose arg1 code tells the main-thread Handler what to do: 1 shows the
 * server's message, 2 or 3 show the http_null or http_exception string, 4 fills the shop views and
 * promotion list, and 5 builds the photo strip. Tapping a photo cover opens the picture viewer for
 * that category, and the goshop button opens ConsumeInShop.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.Shopimg;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

public class InShopMerchantActivity extends Activity {
	private ImageView shoplogo;
	/**
	 * Promotion entries appended by getShopSource's worker. The same list object is handed to
	 * activitysAdapter, so rows appear once the Handler calls notifyDataSetChanged.
	 */
	private List<ActivityBean> activitys;
	private ImageView closebtn;
	private TextView shopname;
	private StarView merchant_ratingbar;
	private TextView merchant_address;
	private TextView merchant_opentime;
	private LinearLayout merchant_pictures;
	private TextView merchant_notice;
	private ListView merchant_activitys;
	private MerchantActivitysAdapter activitysAdapter;
	private TextView merchantname;
	private ImageLoader loader;
	private TextView merchant_introduce;
	private TextView TextView02;
	private TextView goshop;
	private Context context;
	private Handler h;

	/**
	 * Shop details written by the shop-info worker before it posts code 4, and read only in the
	 * Handler's case 4.
	 */
	private ShopBean sb;

	/**
	 * Holds the first image of each photo category. Its id is that image's index within shopimgs.
	 */
	private List<Shopimg> shoptypes;

	/**
	 * Every photo of every category in server order, passed whole to the picture viewer.
	 */
	private List<Shopimg> shopimgs;

	private MyApp m;

	/**
	 * Taken from the shopid extra, or empty when absent. It is put into both request URLs without
	 * escaping.
	 */
	private String shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshopmerchant);
		// initData must come first because it sets context, m, loader and the lists that
		// initView's adapter and the workers use. handlerData must precede the two fetches because
		// their threads post to h.
		initData();
		initView();
		handlerData();
		getShopSource();
		getMerchantPicturesSource();
		setOncliclster();

		// Runs after initView's colour setup, so an app colour of "1" overrides the stored colour
		// with blue for both the header and the button.
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			goshop.setBackgroundResource(R.drawable.blueline5);
		}
	}

	private void setOncliclster() {
		closebtn.setOnClickListener(new mOncliclister());
		goshop.setOnClickListener(new mOncliclister());
	}

	private void handlerData() {
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 carries the result code set by a worker; obj carries text only for code 1.
				switch (msg.arg1) {
				case 1:
					String value = msg.obj.toString();
					if (value != null) { Toast.makeText(context, value,Toast.LENGTH_LONG).show(); }
					break;
				case 2:
					Toast.makeText(context,
							getString(R.string.http_null), Toast.LENGTH_LONG)
							.show();
					break;
				case 3:
					Toast.makeText(context,
							getString(R.string.http_exception),
							Toast.LENGTH_LONG).show();
					break;
				case 4:
					// The point string must parse as a float for Float.valueOf.
					loader.displayImage(sb.getShopImg(), shoplogo, MyApp.getDefaultOptions());
					shopname.setText(sb.getShopName());
					merchant_ratingbar.setCurrentChoose(Float.valueOf(sb.getPoint()));
					Log.e("店铺好评分数----------", sb.getPoint());
					merchant_address.setText(sb.getaddress());
					merchant_opentime.setText(getString(R.string.business_hours)+sb.getstarttime());
					merchantname.setText(sb.getShopName());
					merchant_notice.setText(sb.getNotic());
					// Once the adapter sees the new count, seth resizes the list to the full
					// height of its rows.
					activitysAdapter.notifyDataSetChanged();
					seth(merchant_activitys);
					break;
				case 5:
					// 初始化图片列表
					merchant_pictures.removeAllViews();
					for (int i = 0; i < shoptypes.size(); i++) {
						Shopimg bb = shoptypes.get(i);
						View tempview = View.inflate(context,R.layout.liveimg, null);
						// The view id is the category's index in shoptypes; the click listener
						// reads it back to find which cover was tapped.
						tempview.setId(i);
						TextView shopname = (TextView) tempview.findViewById(R.id.name);
						shopname.setText(bb.getName());
						TextView count = (TextView) tempview.findViewById(R.id.count);
						count.setText(bb.getCount());
						ImageView im5 = (ImageView) tempview.findViewById(R.id.imageView1);
						String strurl = bb.getImg();
						// Image paths from the server are appended to the getWebConfig base.
						loader.displayImage(m.getWebConfig() + strurl, im5);
						merchant_pictures.addView(tempview, i);
						tempview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context, InShopMerchantPictruesActivity.class);
								// Sends the cover's id, which is its index in the flat shopimgs
								// list, as a string. The viewer parses it and opens at that page,
								// so cover id "3" opens the fourth photo.
								intent.putExtra("position", shoptypes.get(v.getId()).getId());	
								Bundle bundle=new Bundle();
								// The whole list goes, not just one category, so the viewer can
								// page across all categories.
								bundle.putSerializable("shopimgs", (Serializable)shopimgs);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});

					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onStart() { 
		super.onStart();
		shoplogo.setFocusable(true);
		shoplogo.setFocusableInTouchMode(true);
		shoplogo.requestFocus();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		shoplogo.setFocusable(true);
		shoplogo.setFocusableInTouchMode(true);
		shoplogo.requestFocus();
	}
	/**
	 * Starts the shop-info worker and returns false at once; results reach the UI only through h.
	 */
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
				// Credentials come from the userInfo preferences and both default to empty when
				// unset.
				SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String pwd = userInfo.getString("pass", "");
				// Only the password is URL-encoded; uid, shopid and the coordinates go in as they
				// are.
				String url=m.getWebConfig()+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid +"&ios=marketos&datatype=json"
						+"&uid="+uid+"&pwd="+Uri.encode(pwd)+"&lat="+m.getLat()+"&lng="+m.getLng();
				String result=WebCache.getInstance().getValue(url, m);
				// 日志中隐藏密码
				Log.e("getShopSource--", url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				try {
					final JSONObject json = new JSONObject(result);
					// error is compared as the string "true". A missing error key throws
					// JSONException, which lands in the catch with code 2.
					if (json.getString("error").equals("true")) {
						// 直接更新UI主界面发个消息
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						// A null or absent msg is reported as an empty response (code 2).
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject obj = json.getJSONObject("msg");
							final JSONObject shopinfo = obj.getJSONObject("shopinfo");
							sb = new ShopBean();
							sb.setShopImg(shopinfo.getString("shopimg"));
							sb.setShopName(shopinfo.getString("shopname"));
							sb.setShopId(shopinfo.getString("shopid"));
							sb.setPoint(shopinfo.getString("point"));
							sb.setLimitCost(shopinfo.getString("limitcost"));
							sb.setpscost(shopinfo.getString("baidupscost"));
							sb.setaddress(shopinfo.getString("address"));
							sb.setstarttime(shopinfo.getString("starttime"));
							sb.setNotic(shopinfo.getString("notice_info"));
							// intr_info is optional; if the key is missing, the JSONException is
							// swallowed and the bean keeps its default.
							try {
								sb.setIntr_info(shopinfo.getString("intr_info"));
							} catch (Exception e) {
							}

							// When cxlist is missing or null, no promotions are added.
							if (!obj.isNull("cxlist")) {
								JSONArray ja = obj.getJSONArray("cxlist");
								for (int i = 0; i < ja.length(); i++) {
									ActivityBean bean = new ActivityBean();
									bean.setName(ja.getJSONObject(i).getString("name"));
									bean.setLogoUrl(ja.getJSONObject(i).getString("logo"));
									Log.e("shopactivityname------", bean.getName());
									activitys.add(bean);

								}
							}

							// The Handler does not read obj for code 4; it uses sb and activitys
							// instead.
							msg.obj = result;
							msg.arg1 = 4;
							h.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					// Any parse failure of a non-JSON reply reports code 2 here, whereas the photo
					// request reports code 3.
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Starts a worker that fetches the shop's photo categories and flattens them into shopimgs;
	 * returns false at once.
	 */
	public boolean getMerchantPicturesSource() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=getShopRealInfo&shopid="+shopid+"&datatype=json";
				Log.e("getShopSource-url--", url);
				// Fetched with HttpConn.getStr, unlike the shop-info request, which goes through
				// WebCache.
				String result=HttpConn.getStr(url, m);
				try {
					JSONObject json=new JSONObject(result);
					if (json.getString("error").equals("true")) {
						// 直接更新UI主界面发个消息
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);

					} else {
						if (json.isNull("msg")) { 
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject obj=json.getJSONObject("msg");
							JSONArray shopinfo=obj.getJSONArray("shopRealInfo");
							// Every image in a category's imglist becomes its own Shopimg carrying
							// the category's name and imgcount, so the viewer can caption any
							// page.
							for (int i = 0; i < shopinfo.length(); i++) {
								JSONArray imgs=shopinfo.getJSONObject(i).getJSONArray("imglist");
								for (int j = 0; j< imgs.length(); j++) {
									Shopimg shopimg=new Shopimg();
									shopimg.setName(shopinfo.getJSONObject(i).getString("name"));
									shopimg.setCount(shopinfo.getJSONObject(i).getString("imgcount"));
									shopimg.setImg(imgs.getJSONObject(j).getString("img"));
									shopimgs.add(shopimg);
									// A category's first image doubles as its cover, with its id
									// set to its index in shopimgs. With 3 images in the first
									// category and 2 in the second, the covers get ids "0" and
									// "3", provided indexOf finds the entry just appended. A
									// category with an empty imglist gets no cover.
									if (j==0) {
										shopimg.setId(shopimgs.indexOf(shopimg)+"") ;
										shoptypes.add(shopimg);
									}


								}
							}
							msg.obj=result;
							msg.arg1=5;
							h.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures here report code 3 (http_exception).
					msg.arg1=3;
					h.sendMessage(msg);
				}

			}
		}.start();


		return false;
	}

	private void initData() {
		context = this;
		m= (MyApp) context.getApplicationContext();
		loader=m.getInstance();
		activitys = new ArrayList<ActivityBean>();
		shoptypes = new ArrayList<Shopimg>();
		shopimgs = new ArrayList<Shopimg>();

		shopid = getIntent().getStringExtra("shopid");
		// An empty shopid is still sent in both requests.
		if (shopid == null)
			shopid = "";
	}

	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		shopname = (TextView) findViewById(R.id.shopname);
		shoplogo = (ImageView) findViewById(R.id.shoplogo);
		merchantname = (TextView) findViewById(R.id.merchantname);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		goshop = (TextView) findViewById(R.id.goshop);
		merchant_ratingbar = (StarView) findViewById(R.id.merchant_ratingbar);
		merchant_ratingbar.setClick(false);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_opentime = (TextView) findViewById(R.id.merchant_opentime);
		merchant_pictures = (LinearLayout) findViewById(R.id.merchant_pictures);
		merchant_notice = (TextView) findViewById(R.id.merchant_notice);
		merchant_activitys = (ListView) findViewById(R.id.merchant_activitys);
		merchant_introduce = (TextView) findViewById(R.id.merchant_notice);
		activitysAdapter = new MerchantActivitysAdapter(context, activitys,m);
		merchant_activitys.setAdapter(activitysAdapter);
		
		LinearLayout top=(LinearLayout) findViewById(R.id.top);
		// The header colour comes from the colors preferences and defaults to #ff6e6e.
		// Color.parseColor throws IllegalArgumentException on a malformed stored value.
		SharedPreferences colorPreferences=getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color=colorPreferences.getString("color", "#ff6e6e");
		String colorname=colorPreferences.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		// colorName defaults to an empty string, which matches neither branch and leaves the
		// button with its layout background.
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				goshop.setBackgroundResource(R.drawable.line5_green);
			}else if (colorname.equals("_yellow")) {
				goshop.setBackgroundResource(R.drawable.line5_orange);
			}
		}else {
			goshop.setBackgroundResource(R.drawable.line5);
		}
	}
	 /**
	  * Fixes a ListView's height to the sum of its rows. Each row is built through the adapter and
	  * measured unconstrained with measure(0,0), then the dividers between rows are added. For
	  * example, 3 rows of 40 px with 2 px dividers give 120 + 2*2 = 124.
	  */
	 public static void seth(ListView listView) {  
	        if(listView == null) return;  
	  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {   
	            return;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
	            View listItem = listAdapter.getView(i, null, listView);  
	            listItem.measure(0, 0);   
	            totalHeight += listItem.getMeasuredHeight();   
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -1));  
	        listView.setLayoutParams(params);  
	    }  
	/**
	 * Shared listener for the close and goshop buttons; it dispatches on the view id.
	 */
	private class mOncliclister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				InShopMerchantActivity.this.finish();
				break;
			case R.id.goshop:
				// Passes the same shopid on to ConsumeInShop.
				Intent intent=new Intent(context, ConsumeInShop.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);
				break;
			}
		}

	}

}
