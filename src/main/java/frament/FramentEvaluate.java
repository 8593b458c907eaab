/*
 * Shows a shop's score and its list of customer comments, loaded from the server on worker
 * threads. onCreateView inflates the layout, binds the views, reads the shop id from the host
 * activity's intent and creates the handler h on the main thread. It must run before any fetch,
 * because each fetch reports through h. onResume starts getShopSource, which turns the comment
 * array into maps in listeva and posts code 18. The two shop-info fetches instead set total (and,
 * in getShopSource1, sb) and post 3 or 33. After setup, views change only inside the handler,
 * which shares total, sb and listeva with the worker threads.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.EvaluateBean;
import bean.ShopBean;

import com.ixnedor.yh.R;

import data.EvaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

public class FramentEvaluate extends Fragment {
	/**
	 * Bound to the main looper because onCreateView creates it on the main thread; worker threads
	 * post their results here as a numeric code in arg1.
	 */
	public Handler h = null;
	View view;
	MyApp m = null;
	/**
	 * Rows handed to EvaAdapter; getShopSource swaps in a whole new list only after every element
	 * has parsed, so the handler never sees a half-filled list.
	 */
	List<Map<String, Object>> listeva = new ArrayList<Map<String, Object>>();
	/**
	 * Shop score taken from shopinfo.point by getShopSource1 or getShopSource2 on a worker thread;
	 * cases 3, 18 and 33 print it, so if neither fetch has run, case 18 prints 0.0.
	 */
	private double total = 0;
	private Context context;
	private LayoutInflater inflater;
	private StarView ratingBar2, ratingBar3;
	private TextView total_score;
	private String shopid;
	public ListView listView3;
	/**
	 * Built by getShopSource1 and read only by handler case 3 to set the two star bars.
	 */
	private ShopBean sb;
	private ArrayList<EvaluateBean> evaluateBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_evaluate, null);
		this.inflater = inflater;
		m = (MyApp) getActivity().getApplicationContext();
		// initData must come before setData, because setData adds to the list that initData
		// creates.
		initData();
		initView();
		setData();
		// Read from the host activity's intent; if the extra is absent it is null, and string
		// concatenation puts the text null into the request URLs.
		shopid = getActivity().getIntent().getStringExtra("shopid");

		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Codes: 1 shows the server's message, 2 rebinds the current listeva, 3 and 33
				// show shop scores, 18 shows either the comment list or the empty-state layout,
				// 111 shows a location dialog and 44 only logs; any other code is ignored.
				switch (msg.arg1) {
				case 111:
					Util.alertdialog(getActivity(),
							context.getString(R.string.location_msg),
							m.getMapname());
					break;
				case 33:
					total_score.setText(String.valueOf(total));
					Mylog.d("Marketactivity", "调用刷新");
					break;
				case 44:
					Mylog.d("Marketactivity", "2次选择地址");
					break;
				case 2:
					try {
						EvaAdapter ea = new EvaAdapter(context, listeva);
						listView3.setAdapter(ea);
					} catch (Exception e) {
					}
					break;
				case 3:

					total_score.setText(String.valueOf(total));

					try {
						// A pspoint or point string that is not a number, or an sb that is still
						// null, throws and is caught, leaving the stars as they were.
						ratingBar3.setCurrentChoose(Float.valueOf(sb
								.getPspoint()));
						ratingBar2.setCurrentChoose(Float.valueOf(sb
								.getPoint()));
					} catch (Exception e) {
					}
					break;
				case 1:
					if (msg.obj != null) {
						Toast.makeText(context, String.valueOf(msg.obj),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 18:
					LinearLayout ll_wu = (LinearLayout) view
							.findViewById(R.id.ll_wu);
					total_score.setText(String.valueOf(total));

					Log.e("listeva", listeva.size() + "  size");
					// Example: two parsed comments give size 2, so the list shows and ll_wu hides;
					// with zero rows the list hides and ll_wu shows instead.
					if (listeva.size() > 0) {
						listView3.setVisibility(View.VISIBLE);
						ll_wu.setVisibility(View.GONE);

						try {
							EvaAdapter ea = new EvaAdapter(context, listeva);
							listView3.setAdapter(ea);
						} catch (Exception e) {
						}
					} else {
						listView3.setVisibility(View.GONE);
						ll_wu.setVisibility(View.VISIBLE);
					}
					break;
				}
			};
		};
		return view;
	}

	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the comments; h already exists
		// because onCreateView precedes onResume.
		getShopSource();
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (h != null) {
			// Drops messages already queued so that none reaches views of the destroyed layout;
			// threads still running afterwards post to the replacement handler, which does nothing
			// with them.
			h.removeCallbacksAndMessages(null);
		}
		// a plain handler that keeps no reference to this screen
		h = new Handler();
	}

	private void setData() {
		// Adds ten beans whose names and messages end in 0 to 9, each with a star number of 5.
		for (int i = 0; i < 10; i++) {
			EvaluateBean evaluateBean = new EvaluateBean();
			evaluateBean.setEvaluaterName("android" + i);
			evaluateBean.setMessage("hflsjfajsafjiklasjfklsjf" + i);
			evaluateBean.setStartNumber("5");
			evaluateBeans.add(evaluateBean);
		}
	}

	private void initData() {
		context = getActivity();
		evaluateBeans = new ArrayList<EvaluateBean>();
	}

	private void initView() {
		listView3 = (ListView) view.findViewById(R.id.listView3);
		total_score = (TextView) view.findViewById(R.id.total_score);
		ratingBar2 = (StarView) view.findViewById(R.id.RatingBar02);
		ratingBar3 = (StarView) view.findViewById(R.id.RatingBar03);
		// Both star bars get setClick(false); their values are set only by handler case 3.
		ratingBar2.setClick(false);
		ratingBar3.setClick(false);
	}

	public boolean getShopSource1() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = context.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				// Missing preferences give an empty uid and pass, and these still go into the URL.
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&ios=marketos&datatype=json&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&lat=" + m.getLat() + "&lng="
						+ m.getLng();
				// the password is left out of the logged url
				Mylog.d("ShopshowACtivity", "getshopSource"
						+ url.replace("&pwd=" + Uri.encode(pwd), ""));
				// Fetched through WebCache, whereas the other two fetches call HttpConn directly.
				String str = WebCache.getInstance().getValue(url, m);

				Log.i("str----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					// The error field is read as a string, and any value other than true counts as
					// success; a missing field throws and ends in code 2.
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject shopinfo = json.getJSONObject("msg")
									.getJSONObject("shopinfo");
							total = shopinfo.getDouble("point");
							sb = new ShopBean();
							sb.setShopName(shopinfo.getString("shopname"));
							sb.setPoint(shopinfo.getString("point"));
							// pspoint may be missing; getString then throws, and the score
							// defaults to 0.
							try {
								sb.setPspoint(shopinfo.getString("pspoint"));
							} catch (Exception e) {
								sb.setPspoint("0");
							}
							// notice_info is required: if it is absent, the outer catch posts code
							// 2 instead of 3, even though total and sb are already set.
							String notice_info = shopinfo
									.getString("notice_info");
							Log.i("notice_info", notice_info);
							msg.obj = str;
							msg.arg1 = 3;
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

		}.start();

		// Returns false at once; the result arrives later through h.
		return false;
	}

	public boolean getShopSource() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// The comment list request sends only the shop id, with no user credentials.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=commentshop&shopid="
						+ shopid + "&ios=marketos&datatype=json";
				Mylog.d("ShopshowACtivity",
						"getshopSource（）获取店铺信息" + url);
				String str = HttpConn.getStr(url, m);

				Log.e("18str----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONArray jarray = json.getJSONArray("msg");
							// An empty array posts no message, so the view keeps its current
							// state.
							if (jarray.length() >= 1) {
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								// Each of the eight required keys must be present; one missing key
								// throws, the whole fetch reports code 2, and listeva keeps its
								// previous rows.
								for (int i = 0; i < jarray.length(); i++) {
									Map<String, Object> mapeva = new HashMap<String, Object>();
									mapeva.put("uid",
											jarray.getJSONObject(i)
													.getString("uid"));
									mapeva.put("content",
											jarray.getJSONObject(i).getString(
													"content"));
									mapeva.put("addtime",
											jarray.getJSONObject(i).getString(
													"addtime"));
									mapeva.put("replytime",
											jarray.getJSONObject(i).getString(
													"replytime"));
									mapeva.put("point",
											jarray.getJSONObject(i).getString(
													"point"));
									mapeva.put("username",
											jarray.getJSONObject(i).getString(
													"username"));
									mapeva.put("logo",
											jarray.getJSONObject(i).getString(
													"logo"));
									mapeva.put("name", jarray.getJSONObject(i)
											.getString("name"));
									if (jarray.getJSONObject(i).has(
											"replycontent")) {
										String replycontent = jarray
												.getJSONObject(i).getString(
														"replycontent");
									}
									// replycontent is optional: a comment with no reply gets an
									// empty string, so the adapter always finds the key.
									mapeva
											.put("replycontent",
													jarray.getJSONObject(i)
															.has("replycontent") ? jarray
															.getJSONObject(i)
															.getString(
																	"replycontent")
															: "");
									list.add(mapeva);
								}

								// Assigned on the worker thread; the handler reads it only after
								// code 18 arrives.
								listeva = list;
								Log.i("total------------------", total + "");
								msg.obj = str;
								msg.arg1 = 18;
								h.sendMessage(msg);

							}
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

		}.start();

		return false;
	}

	public boolean getShopSource2() {

		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				// Uses getActivity() rather than the saved context, so the fragment must still be
				// attached when the thread runs.
				SharedPreferences preferences = getActivity()
						.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String pwd = preferences.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&ios=marketos&datatype=json&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&lat=" + m.getLat() + "&lng="
						+ m.getLng();
				// the password is left out of the logged url
				Mylog.d("ShopshowACtivity", "getshopSource"
						+ url.replace("&pwd=" + Uri.encode(pwd), ""));
				String str = HttpConn.getStr(url, m);

				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						Mylog.e("收藏标记errr1", "111111111");
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							Mylog.e("收藏标记errr2", "baba");
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject shopinfo = json.getJSONObject("msg")
									.getJSONObject("shopinfo");
							// Updates only total, not sb, and posts code 33, which refreshes just
							// the score text.
							total = shopinfo.getDouble("point");
							Mylog.e("total----------------", total + "");
							msg.obj = str;
							msg.arg1 = 33;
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

		}.start();

		return false;
	}
}
