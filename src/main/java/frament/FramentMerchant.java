/*
 * Shows one shop's details: address, opening hours, notice, phone, intro HTML, photo categories
 * and a promotion list. onCreateView binds the views, installs the static Handler h and then calls
 * getShopSource1. That method starts a worker thread, which fetches the shop JSON through WebCache
 * and parses it into instance fields (sb, ilistcx, imgid, cxImage, listcx and the location
 * strings). The worker then posts a code in arg1. On code 4 the handler copies those fields into
 * the views on the main thread. h must be assigned before getShopSource1 runs, because the worker
 * reads FramentMerchant.h at call time.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.Imagetype;
import bean.ShopBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ReportShop;
import com.ixnedor.yh.ShopGoodListActivity;
import com.ixnedor.yh.ShopimgActivity;
import com.ixnedor.yh.ShopmapActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.CxAdapter;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

public class FramentMerchant extends Fragment {
	private View view;

	private MyListView lv;
	private TextView tv_addr, tv_time, tv_notic,phoneTv;
	private WebView tv_det;
	private RelativeLayout rl;
	LinearLayout ztshow;
	TextView zttextflag;
	MyApp app = null;

	private Cursor cursor = null;
	/**
	 * Static and reassigned on every onCreateView, so the newest instance's handler replaces any
	 * earlier one.
	 */
	public static Handler h = null;

	List<Imagetype> ilistcx;
	List<String> imgid;
	Imagetype isb;
	String shopid;
	private TextView report;
	ShopBean sb;
	/**
	 * Starts as the list handed to CxAdapter in initview; the worker replaces it with a new list,
	 * which the handler pushes back with ca.setData.
	 */
	List<Map<String, Object>> listcx = new ArrayList<Map<String, Object>>();
	private Context context;
	public ScrollView scrollview;
	private CxAdapter ca;
	/**
	 * Holds one list of image paths per entry of ilistcx, at the same index.
	 */
	private ArrayList<ArrayList<String>> cxImage=new ArrayList<ArrayList<String>>();
	public static LinearLayout llay_order;
	private LinearLayout llshopaddr;
	private String shopname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e("商家sssssssssssssssssss",getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_merchant, null);

		// Must follow the inflate, since initview looks every widget up through view.
		initview();

		app = (MyApp) getActivity().getApplicationContext();
		// The host activity's "shopid" extra goes into the request URL and into every activity
		// launched from here.
		shopid = getActivity().getIntent().getStringExtra("shopid");
		helper = new DBOpenHelper(getActivity());
		db = helper.getWritableDatabase();
		context = getActivity();
		// App colour "1" swaps the address and hours icons for their blue variants.
		if (app.getAppcolor().equals("1")) {
			((ImageView) view.findViewById(R.id.iv_addr))
					.setImageResource(R.drawable.blue_address);
			((ImageView) view.findViewById(R.id.iv_time))
					.setImageResource(R.drawable.blueopenshop);
		}
		ztshow = (LinearLayout)view.findViewById(R.id.ztshow);
		zttextflag = (TextView)view.findViewById(R.id.zttextflag);

		// Created inside onCreateView on the main thread, so the no-argument Handler binds to the
		// main looper and handleMessage may touch views.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The worker can finish after the screen has closed; such results are dropped
				// here.
				if(getActivity() != null && !getActivity().isFinishing()) {
					// Codes sent by the worker: 1 carries a server message in obj, 2 means an
					// empty or unparsable reply and is not handled, 4 means the fields are filled.
					switch (msg.arg1) {

						case 1:
							ToastUtil.showToastByThread(
									FramentMerchant.this.getContext(), msg.obj.toString());
							break;
						// Reads ilistcx, imgid, cxImage, sb and listcx, all written by the worker
						// before it sent this message.
						case 4: {
							final LinearLayout shopdbView = (LinearLayout) view.findViewById(R.id.commshop);
							final TextView tvnoinfo = (TextView) view.findViewById(R.id.tv_noinfo);
							// Clears the tiles from any earlier load before rebuilding them.
							shopdbView.removeAllViews();
							Context context = getActivity();
							ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
							ImageLoader.getInstance().init(config1);
							imageLoader = ImageLoader.getInstance();
							if (ilistcx.size() > 0) {
								tvnoinfo.setVisibility(View.GONE);
								shopdbView.setVisibility(View.VISIBLE);
								for (int i = 0; i < ilistcx.size(); i++) {
									final Imagetype bb = ilistcx.get(i);
									final View tempview = View.inflate(getActivity(),
											R.layout.liveimg, null);
									// Both tag and id hold the index i; the click reads getId() to
									// index imgid, which lines up with ilistcx by construction.
									tempview.setTag(i);
									tempview.setId(i);
									TextView shopname = (TextView) tempview
											.findViewById(R.id.name);
									shopname.setText(bb.getName());

									TextView count = (TextView) tempview
											.findViewById(R.id.count);
									count.setText(bb.getCount());
									ImageView im5 = (ImageView) tempview
											.findViewById(R.id.imageView1);
									String strurl = bb.getImg();
									// Image paths from the server are relative and are prefixed
									// with the web config base.
									imageLoader.displayImage(app.getWebConfig()
											+ strurl, im5);
									shopdbView.addView(tempview, i);
									final int finalI = i;
									tempview.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The launch is skipped when Util.isFastDoubleClick()
											// returns true.
											if (!Util.isFastDoubleClick()) {
												Intent intent = new Intent(
														getActivity(),
														ShopimgActivity.class);
												intent.putExtra("shopid", shopid);
												intent.putExtra("name", bb.getName());
												intent.putExtra("imgid",imgid.get(tempview.getId()));
												intent.putStringArrayListExtra("image",cxImage.get(finalI));
												startActivity(intent);
											}
										}
									});
								}
							} else {
								tvnoinfo.setVisibility(View.VISIBLE);
								shopdbView.setVisibility(View.GONE);
							}
							// Attached only after a successful load. Here shopname is the field
							// set by the worker, not the TextView declared inside the loop.
							report.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!Util.isFastDoubleClick()) {
										Intent intent = new Intent(getActivity(),
												ReportShop.class);
										intent.putExtra("shopid", shopid);
										intent.putExtra("name", shopname);
										startActivity(intent);
									}
								}
							});
							// The pickup badge is only ever shown here, never hidden again.
							// Color.parseColor throws IllegalArgumentException on a malformed
							// colour string.
							if(sb.getIs_show_ztimg()){
								ztshow.setVisibility(View.VISIBLE);
								zttextflag.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
							}
							ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
							ImageLoader.getInstance().init(config);
							imageLoader = ImageLoader.getInstance();
							tv_addr.setText(sb.getaddress());
							tv_time.setText(context.getString(R.string.business_time) + sb.getstarttime());
							tv_notic.setText(sb.getNotic());
							phoneTv.setText(sb.getPhone());
							tv_det.getSettings().setDefaultTextEncodingName("UTF-8");
							// The appended style caps images at the WebView's width; with a null
							// base URL, relative links in the HTML have no host.
							tv_det.loadDataWithBaseURL(null, sb.getIntr_info() + "<style>img{max-width:100%;max-height:100%}</style>", "text/html", "utf-8", null);
							tv_det.setWebViewClient(new WebViewClient());

							if (listcx != null) {
								// After new rows arrive, seth stretches the list to its full
								// height so it can sit inside the scroll view.
								ca.setData(listcx);
								seth(lv);
							}
						}
						break;
					}
				}


			}
		};
	// An empty phone text gives a toast; otherwise the number opens in the dialer.
	phoneTv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone=phoneTv.getText().toString();
			if(phone.equals("")){
				ToastUtil.showToastByThread(context, context.getString(R.string.phone_num_not_null));
				}else{
			callPhone(phone);}
		}
	});
		getShopSource1();
		return view;

	}
	private void callPhone(String phone){
		// ACTION_DIAL only pre-fills the dialer and places no call, so no call permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	public void onDestroyView() {
		// Closes the helper opened in onCreateView, and with it the db obtained from it.
		super.onDestroyView();
		helper.close();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initview() {
		llay_order = (LinearLayout) view.findViewById(R.id.llay_order);
		phoneTv=((TextView) view.findViewById(R.id.tv_phone));
		tv_addr = ((TextView) view.findViewById(R.id.mer_addr));
		tv_time = ((TextView) view.findViewById(R.id.mer_time));
		tv_notic = ((TextView) view.findViewById(R.id.mer_notic));
		tv_det = ((WebView) view.findViewById(R.id.mer_det));
		lv = (MyListView) view.findViewById(R.id.mer_lv);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		report = (TextView) view.findViewById(R.id.peport);
		llshopaddr = (LinearLayout)view.findViewById(R.id.ll_shopaddre) ;
		ca = new CxAdapter(getActivity(), listcx);
		lv.setAdapter(ca);
		// Until the worker has parsed a reply, shoplat and shoplng are still "0.0", and shopname
		// and shopaddress are null.
		llshopaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopmapActivity.class);
				intent.putExtra("shoplat", shoplat);
				intent.putExtra("shoplng", shoplng);
				intent.putExtra("shopname", shopname);
				intent.putExtra("shopaddress", shopaddress);
				startActivity(intent);
			}
		});
	}

	/**
	 * Measures each row unconstrained with measure(0, 0), sums the heights and adds one divider
	 * between each pair of rows. Example: 3 rows of 100px with 2px dividers gives 300 + 2 * 2 =
	 * 304. The list's parent must already have given it layout params, as the inflated layout
	 * does.
	 */
	public static void seth(ListView listView) {

		if (listView != null) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();

			if (listAdapter != null) {
				int totalHeight = 0;
				for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
					// listAdapter.getCount()返回数据项的数目

					View listItem = listAdapter.getView(i, null, listView);
					// 计算子项View 的宽高
					listItem.measure(0, 0);
					// 统计所有子项的总高度
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ listView.getDividerHeight()
						* (listAdapter.getCount() - 1);
				// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个ListView完整显示需要的高度
				listView.setLayoutParams(params);
			}
		}
	}

	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String instroInfo = "";
	/**
	 * Defaults kept until a reply supplies the shop's coordinates.
	 */
	private String shoplat = "0.0";
	private String shoplng = "0.0";
	private String shopaddress;
	public ImageLoader imageLoader;

	/**
	 * Returns false at once; the real result arrives later through the handler as message code 1,
	 * 2 or 4.
	 */
	public boolean getShopSource1() {
		final Handler h = FramentMerchant.h;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// uid and password default to empty strings when not stored.
				SharedPreferences preferences = FramentMerchant.this.context
						.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				// Only the password goes through Uri.encode; the other values are appended as they
				// are.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo" + "&shopid="
						+ shopid + "&ios=marketos&datatype=json" + "&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&lat="+app.getLat()+"&lng="+app.getLng();
				String str = WebCache.getInstance().getValue(url, app);
				Log.e("str---------ddddddsss" , str);
				JSONObject json = null;
				try {
					json = new JSONObject(str);
					// The "error" field is compared as the string "true", not as a boolean.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// A null msg becomes code 2, which the handler ignores, so the screen
						// stays unfilled.
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject obj = json.getJSONObject("msg");

							JSONObject shopinfo = obj
									.getJSONObject("shopinfo");
							// Kept for the map button in initview.
							shoplat = shopinfo.getString("lat");
							shoplng = shopinfo.getString("lng");
							shopaddress = shopinfo.getString("address");

							sb = new ShopBean();

							sb.setShopImg(shopinfo.getString("shopimg"));
							sb.setShopName(shopinfo.getString("shopname"));
							sb.setPoint(shopinfo.getString("point"));
							sb.setLimitCost(shopinfo.getString("limitcost"));
							sb.setpscost(shopinfo.getString("baidupscost"));
							sb.setaddress(shopinfo.getString("address"));
							sb.setstarttime(shopinfo.getString("starttime"));
							sb.setIntr_info(shopinfo.getString("intr_info"));
							sb.setCanps(shopinfo.getString("canps"));
							sb.setPhone(shopinfo.getString("phone"));

							// 支持自提图标
							sb.setIs_show_ztimg(shopinfo.getString("is_ziti"));
							sb.setZtimg("1");
							shopname=shopinfo.getString("shopname");
							// notice_info is optional; when it is missing, the notice stays unset
							// and parsing goes on.
							try {
								sb.setNotic(shopinfo
										.getString("notice_info"));
							} catch (Exception e) {
							}

							JSONArray realinfo = obj.getJSONArray("shopRealInfo");
							ilistcx = new ArrayList<Imagetype>();
							imgid = new ArrayList<String>();
							// cxImage is reused and cleared, while ilistcx and imgid are replaced
							// with new lists.
							cxImage.clear();
							// Categories with an empty imglist are dropped from all three lists at
							// once. Example: A with 3 images, B with 0 and C with 1 give indexes 0
							// = A and 1 = C. Tile 1 then opens C's paths and the id of C's first
							// image.
							for (int i = 0; i < realinfo.length(); i++) {
								ArrayList<String> image =new ArrayList<>();
								isb = new Imagetype();
								isb.setName(realinfo.getJSONObject(i).getString("name"));
								isb.setCount(realinfo.getJSONObject(i).getString("imgcount"));
								JSONArray imgs = realinfo.getJSONObject(i).getJSONArray("imglist");
								for(int j=0;j<imgs.length();j++) {
									image.add(imgs.getJSONObject(j).getString("img"));
								}
								if( imgs.length()>0) {
									// kept in step with ilistcx and imgid, which are indexed together
									cxImage.add(image);
									isb.setImg(imgs.getJSONObject(0).getString("img"));
									imgid.add(imgs.getJSONObject(0).getString("id"));
									ilistcx.add(isb);
								}
							}

							// cxlist is optional; when absent, listcx keeps whatever list it held
							// before.
							if (!obj.isNull("cxlist")) {
								JSONArray ja = obj.getJSONArray("cxlist");
								listcx = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < ja.length(); i++) {
									Map<String, Object> mapcx = new HashMap<String, Object>();

									mapcx.put("name", ja.getJSONObject(i).getString("name"));
									mapcx.put("logo", ja.getJSONObject(i).getString("logo"));
									listcx.add(mapcx);
									Log.i("listcx", "" + listcx);
								}
							}
							msg.obj = str;
							msg.arg1 = 4;
							h.sendMessage(msg);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
		return false;
	}
}
