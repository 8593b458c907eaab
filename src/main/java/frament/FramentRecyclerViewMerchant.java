/*
 * Shows one shop's merchant details inside a RecyclerView that holds a single row, the inflated
 * merchant layout. onCreateView builds that row, wires its click targets, creates the list and a
 * main-thread Handler, then calls getShopSource. getShopSource fetches the shop JSON on a
 * background thread, stores the parsed values in fields and posts a message whose arg1 chooses an
 * error toast or showShop. showShop copies those fields into the views and refreshes the adapter.
 * The Handler must exist before the fetch starts, and the static list and manager are replaced on
 * every onCreateView.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.Imagetype;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ReportShop;
import com.ixnedor.yh.ShopGoodListActivity;
import com.ixnedor.yh.ShopimgActivity;
import com.ixnedor.yh.ShopmapActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.CxAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

/**
 * The merchant tab of the shop page: address (opens the map), opening hours, notice, phone (dials),
 * pickup mark, promotions, shop photos by album (opens the album) and the shop introduction, with a
 * link to report the shop. It shows what FramentMerchant shows on the old shop page, inside a
 * one-row RecyclerView so the page's collapsing header can follow its scrolling through the static
 * mGoodRv and mManager.
 */
public class FramentRecyclerViewMerchant extends Fragment {
	/**
	 * Reassigned in every onCreateView, so readers of these statics always get the list and
	 * manager of the most recently created view.
	 */
	public static RecyclerView mGoodRv;
	public static GridLayoutManager mManager;

	private Context context;
	private MyApp app;
	private ImageLoader imageLoader;
	private View merchantView;
	private TextView tv_addr, tv_time, tv_notic, phoneTv, report, tvnoinfo, zttextflag;
	private WebView tv_det;
	private ListView lv;
	private LinearLayout llshopaddr, shopdbView, ztshow;
	private CxAdapter ca;
	private Handler h;

	private String shopid;
	private String shopname = "";
	/**
	 * Stays "0.0" until a load succeeds, so tapping the address before then sends the map these
	 * defaults.
	 */
	private String shoplat = "0.0";
	private String shoplng = "0.0";
	private String shopaddress = "";
	private String starttime = "";
	private String notice = "";
	private String phone = "";
	private String intrInfo = "";
	private String isZiti = "";
	/**
	 * listcx, ilistcx and cxImage are replaced as whole lists by the loading thread and read on
	 * the main thread; ilistcx and cxImage are parallel, so index i of one matches index i of the
	 * other.
	 */
	private List<Map<String, Object>> listcx = new ArrayList<Map<String, Object>>();
	private List<Imagetype> ilistcx = new ArrayList<Imagetype>();
	private ArrayList<ArrayList<String>> cxImage = new ArrayList<ArrayList<String>>();

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public FramentRecyclerViewMerchant() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Activity", getClass().getName());
		context = getActivity();
		app = (MyApp) getActivity().getApplicationContext();
		imageLoader = app.getInstance();
		// The shop id comes from the hosting activity's intent extra "shopId" and is used in the
		// fetch URL and in the report and album intents.
		shopid = getActivity().getIntent().getStringExtra("shopId");

		// Inflated without a parent, so the row's layout params are set by hand on the next line:
		// full width and content height.
		merchantView = inflater.inflate(R.layout.frament_merchant, null);
		merchantView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initView();

		// The fragment's view is this RecyclerView, not merchantView; merchantView becomes its
		// only row.
		mGoodRv = new RecyclerView(context);
		mGoodRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mGoodRv.setBackgroundColor(Color.WHITE);
		// A span count of 1 gives a single column, so the grid behaves like a vertical list.
		mManager = new GridLayoutManager(context, 1);
		mGoodRv.setLayoutManager(mManager);
		mGoodRv.setAdapter(new MerchantAdapter());

		// Created in onCreateView, which runs on the main thread, so handleMessage touches views
		// there; it must be assigned before getShopSource starts, because the thread posts to h.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The fetch can finish after the activity has gone, and then the result is
				// dropped.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// Codes: 1 shows the server's message, 2 shows the data-format error, 4 fills the
				// views.
				switch (msg.arg1) {
					case 1:
						ToastUtil.showToastByThread(context, msg.obj.toString());
						break;
					case 2:
						ToastUtil.showToastByThread(context, getString(R.string.data_format_erroe));
						break;
					case 4:
						showShop();
						break;
				}
			}
		};
		getShopSource();
		return mGoodRv;
	}

	private void initView() {
		phoneTv = (TextView) merchantView.findViewById(R.id.tv_phone);
		tv_addr = (TextView) merchantView.findViewById(R.id.mer_addr);
		tv_time = (TextView) merchantView.findViewById(R.id.mer_time);
		tv_notic = (TextView) merchantView.findViewById(R.id.mer_notic);
		tv_det = (WebView) merchantView.findViewById(R.id.mer_det);
		lv = (ListView) merchantView.findViewById(R.id.mer_lv);
		report = (TextView) merchantView.findViewById(R.id.peport);
		llshopaddr = (LinearLayout) merchantView.findViewById(R.id.ll_shopaddre);
		shopdbView = (LinearLayout) merchantView.findViewById(R.id.commshop);
		tvnoinfo = (TextView) merchantView.findViewById(R.id.tv_noinfo);
		ztshow = (LinearLayout) merchantView.findViewById(R.id.ztshow);
		zttextflag = (TextView) merchantView.findViewById(R.id.zttextflag);
		// App color "1" swaps the address and opening-hours icons to their blue versions.
		if ("1".equals(app.getAppcolor())) {
			((ImageView) merchantView.findViewById(R.id.iv_addr)).setImageResource(R.drawable.blue_address);
			((ImageView) merchantView.findViewById(R.id.iv_time)).setImageResource(R.drawable.blueopenshop);
		}
		// The adapter starts on the empty initial list; showShop hands it the loaded list through
		// setData.
		ca = new CxAdapter(getActivity(), listcx);
		lv.setAdapter(ca);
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
		phoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the number from the TextView, so before showShop runs the text is empty
				// and the toast is shown instead of the dialer.
				String phone = phoneTv.getText().toString();
				if (phone.equals("")) {
					ToastUtil.showToastByThread(context, context.getString(R.string.phone_num_not_null));
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click for which Util.isFastDoubleClick returns true is ignored, so the report
				// screen is not opened twice.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(), ReportShop.class);
					intent.putExtra("shopid", shopid);
					intent.putExtra("name", shopname);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the tab from the loaded shop.
	 */
	private void showShop() {
		tv_addr.setText(shopaddress);
		// The business-time label is prefixed to the raw starttime string.
		tv_time.setText(context.getString(R.string.business_time) + starttime);
		tv_notic.setText(notice);
		phoneTv.setText(phone);
		// is_ziti "1" shows the pickup mark, tinted with the color string held in
		// ShopGoodListActivity.color; any other value, including the "" default, hides it.
		if ("1".equals(isZiti)) {
			ztshow.setVisibility(View.VISIBLE);
			zttextflag.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
		} else {
			ztshow.setVisibility(View.GONE);
		}
		tv_det.getSettings().setDefaultTextEncodingName("UTF-8");
		// The appended style caps images at the WebView's width so wide pictures in the
		// introduction HTML do not overflow.
		tv_det.loadDataWithBaseURL(null, intrInfo + "<style>img{max-width:100%;max-height:100%}</style>", "text/html", "utf-8", null);
		tv_det.setWebViewClient(new WebViewClient());
		ca.setData(listcx);
		FramentMerchant.seth(lv);

		// One row per photo album: its first photo, name and photo count.
		shopdbView.removeAllViews();
		// Example: two albums with photos give two rows; no albums shows the "no info" text
		// instead.
		if (ilistcx.size() > 0) {
			tvnoinfo.setVisibility(View.GONE);
			shopdbView.setVisibility(View.VISIBLE);
			for (int i = 0; i < ilistcx.size(); i++) {
				final Imagetype bb = ilistcx.get(i);
				// Safe to index in step with ilistcx because getShopSource adds to both lists
				// together.
				final ArrayList<String> images = cxImage.get(i);
				View tempview = View.inflate(getActivity(), R.layout.liveimg, null);
				TextView name = (TextView) tempview.findViewById(R.id.name);
				name.setText(bb.getName());
				TextView count = (TextView) tempview.findViewById(R.id.count);
				count.setText(bb.getCount());
				ImageView im5 = (ImageView) tempview.findViewById(R.id.imageView1);
				// Album images are paths joined onto the web config base URL.
				imageLoader.displayImage(app.getWebConfig() + bb.getImg(), im5, MyApp.getDefaultOptions());
				shopdbView.addView(tempview);
				tempview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							Intent intent = new Intent(getActivity(), ShopimgActivity.class);
							intent.putExtra("shopid", shopid);
							intent.putExtra("name", bb.getName());
							intent.putStringArrayListExtra("image", images);
							startActivity(intent);
						}
					}
				});
			}
		} else {
			tvnoinfo.setVisibility(View.VISIBLE);
			shopdbView.setVisibility(View.GONE);
		}
		// The row grew; the list lays it out again.
		mGoodRv.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 获取店铺基本信息
	 */
	public void getShopSource() {
		// The network call runs off the main thread; its results reach the views only through the
		// message sent to h.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// uid and pwd default to "" when nobody is logged in; only the password is
				// URI-encoded.
				SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid
						+ "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&lat=" + app.getLat() + "&lng=" + app.getLng();
				// Any reply that is not valid JSON or lacks a required key throws JSONException
				// and ends as code 2.
				String str = WebCache.getInstance().getValue(url, app);
				try {
					JSONObject json = new JSONObject(str);
					// "error" is compared as the string "true", so a server-side error sends its
					// msg text to be shown.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else if (json.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
					} else {
						JSONObject obj = json.getJSONObject("msg");
						JSONObject shopinfo = obj.getJSONObject("shopinfo");
						// These keys are required; if one is missing, the fields set before it
						// keep their new values and code 2 is sent.
						shopname = shopinfo.getString("shopname");
						shoplat = shopinfo.getString("lat");
						shoplng = shopinfo.getString("lng");
						shopaddress = shopinfo.getString("address");
						starttime = shopinfo.getString("starttime");
						phone = shopinfo.getString("phone");
						// Optional keys fall back to "" when absent.
						notice = shopinfo.optString("notice_info", "");
						intrInfo = shopinfo.optString("intr_info", "");
						isZiti = shopinfo.optString("is_ziti", "");

						// Albums without photos are left out.
						List<Imagetype> albums = new ArrayList<Imagetype>();
						ArrayList<ArrayList<String>> albumImages = new ArrayList<ArrayList<String>>();
						if (!obj.isNull("shopRealInfo")) {
							JSONArray realinfo = obj.getJSONArray("shopRealInfo");
							for (int i = 0; i < realinfo.length(); i++) {
								JSONArray imgs = realinfo.getJSONObject(i).getJSONArray("imglist");
								// An album whose imglist has three entries yields a list of three
								// paths, and the first is its cover; an empty imglist skips the
								// album, so no cover lookup fails.
								if (imgs.length() > 0) {
									ArrayList<String> image = new ArrayList<String>();
									for (int j = 0; j < imgs.length(); j++) {
										image.add(imgs.getJSONObject(j).getString("img"));
									}
									Imagetype isb = new Imagetype();
									isb.setName(realinfo.getJSONObject(i).getString("name"));
									// The shown count is the server's imgcount, not the number of
									// paths collected.
									isb.setCount(realinfo.getJSONObject(i).getString("imgcount"));
									isb.setImg(image.get(0));
									albums.add(isb);
									albumImages.add(image);
								}
							}
						}
						List<Map<String, Object>> cxs = new ArrayList<Map<String, Object>>();
						if (!obj.isNull("cxlist")) {
							JSONArray ja = obj.getJSONArray("cxlist");
							for (int i = 0; i < ja.length(); i++) {
								Map<String, Object> mapcx = new HashMap<String, Object>();
								mapcx.put("name", ja.getJSONObject(i).getString("name"));
								// A promotion without a logo gets "" as its logo.
								mapcx.put("logo", ja.getJSONObject(i).optString("logo", ""));
								cxs.add(mapcx);
							}
						}
						// Built in locals and swapped in together, so a parse that fails partway
						// leaves the previous album and promotion lists untouched.
						ilistcx = albums;
						cxImage = albumImages;
						listcx = cxs;
						msg.arg1 = 4;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Any parse failure is reported the same way as a missing msg.
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The tab's only row: the merchant view.
	 */
	private class MerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Every holder wraps the same merchantView, which works only because the adapter has
			// exactly one item.
			return new RecyclerView.ViewHolder(merchantView) {
			};
		}

		/**
		 * Nothing to bind: showShop writes straight into merchantView.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		}

		@Override
		public int getItemCount() {
			// Exactly one row, the merchant view, whatever the data.
			return 1;
		}
	}
}
