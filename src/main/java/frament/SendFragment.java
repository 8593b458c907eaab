/*
 * Builds a form for sending goods: a grid of goods types loaded from the server, weight and
 * goods-value fields chosen from bottom popups, and a button that opens the send screen with those
 * choices. onCreateView binds the views and applies the saved theme colour. It then starts a
 * background thread that fills buybeans from JSON and posts a result code to the main-thread
 * handler; code 6 selects the first type, attaches the adapter and sizes the grid. The chosen type
 * is kept in sendgoodtype, which the item click listener, the adapter's highlight check and the
 * send button all share. The theme suffix in colorname chooses between green, yellow and default
 * red drawables wherever a highlight is drawn.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SendActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

public class SendFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout llweight, llcost;
	private TextView weight, cost, sendbtn;
	private GridView sendtypes;
	private MyAdapter adapter;
	private List<BuyOrSendBean> buybeans;
	private ImageLoader imageloader;
	/**
	 * Holds the option labels of the last popup opened; the weight list and the value list both
	 * reuse it.
	 */
	private String[] weights;
	/**
	 * Theme suffix read once in initColor; "_green" and "_yellow" pick tinted drawables, and any
	 * other value picks the default ones.
	 */
	private String colorname;

	public Context mcontext;

	MyApp app = null;

	/**
	 * Title of the selected goods type. It is empty until the list loads, then the first title,
	 * then whichever cell was tapped, and it is sent as the "goodtype" extra.
	 */
	private String sendgoodtype = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity:",getClass().getName().toString());
		view = inflater.inflate(R.layout.fragment_send, container, false);
		app = (MyApp) getActivity().getApplicationContext();
		mcontext = getActivity();
		imageloader = ImageLoader.getInstance();
		llweight = (LinearLayout) view.findViewById(R.id.ll_weight);
		llcost = (LinearLayout) view.findViewById(R.id.ll_cost);
		weight = (TextView) view.findViewById(R.id.tv_weight);
		cost = (TextView) view.findViewById(R.id.tv_cost);
		// The value field starts with the same text as the first band built in initshoptypeWindow,
		// so an untouched field still sends one of the popup labels.
		cost.setText("100" + app.getMoneyname()
				+ mcontext.getString(R.string.below));
		sendbtn = (TextView) view.findViewById(R.id.tv_sendbtn);
		sendtypes = (GridView) view.findViewById(R.id.grid_sendtypes);
		// Must run after sendbtn is found, because it sets that view's background.
		initColor();
		// 列表要在请求线程清空、填充它之前建好
		buybeans = new ArrayList<>();
		// Returns at once; the grid is filled later, when the handler receives code 6.
		getBuyType();
		initListener();
		return view;
	}

	/**
	 * Reads the theme suffix from the "colors" preferences and sets the send button background. A
	 * missing key gives an empty string, which falls through to the default drawable.
	 */
	private void initColor() {
		SharedPreferences  preference =
				getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
		preference.getString("color","#ff6e6e");
		colorname = preference.getString("colorName", "");
		if (colorname != null) {
			if (colorname.equals("_green")) {
				sendbtn.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				sendbtn.setBackgroundResource(R.drawable.line5_orange);
			} else {
				sendbtn.setBackgroundResource(R.drawable.line5);
			}
		} else {
			sendbtn.setBackgroundResource(R.drawable.line5);
		}
	}

	private void initListener() {
		llcost.setOnClickListener(this);
		llweight.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		sendtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clears the highlight on every attached cell first, so only the tapped one stays
				// checked.
				reSetColor();
				LinearLayout llitem=(LinearLayout) view.findViewById(R.id.ll_item);
				TextView title=(TextView) view.findViewById(R.id.tv_title);
				// The selection is taken from the cell's displayed title, trimmed, rather than
				// from buybeans by position.
				sendgoodtype = title.getText().toString().trim();
				if (colorname != null) {
					if (colorname.equals("_green")) {
						llitem.setBackgroundResource(R.drawable.icon_checked_green);
					} else if (colorname.equals("_yellow")) {
						llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
					} else {

						llitem.setBackgroundResource(R.drawable.icon_checked_red);
					}
				} else {
					llitem.setBackgroundResource(R.drawable.icon_checked_red);
				}
			}
		});
	}

	/**
	 * Only visits the child views currently attached to the grid; cells bound later get their
	 * background from the title check in getView.
	 */
	private void reSetColor() {
		int count=sendtypes.getChildCount();
		for (int i = 0; i < count; i++) {
			View v=sendtypes.getChildAt(i);
			View itemview = v.findViewById(R.id.ll_item);
			itemview.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * Sends the request off the main thread and reports through msg.arg1: 1 is a server error with
	 * its text in obj, 2 an empty list, 3 unparsable JSON, and 6 a filled list.
	 */
	private void getBuyType() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
				String json = HttpConn.getStr(url, app);
				Message msg = new Message();
				try {
					JSONObject jsonobject = new JSONObject(json);
					// The "error" field is compared as the string "true", not as a JSON boolean.
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONArray lists = jsonobject.getJSONObject("msg")
								.getJSONArray("helpmoveinfo");
						if (lists.length() == 0) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// Cleared only when new items arrived, so an empty reply keeps
							// whatever entries were already there.
							buybeans.clear();
							for (int i = 0; i < lists.length(); i++) {
								BuyOrSendBean buybean = new BuyOrSendBean();
								buybean.setImgurl(lists.getJSONObject(i)
										.getString("imgurl"));
								buybean.setTitle(lists.getJSONObject(i)
										.getString("name"));
								buybean.setId(lists.getJSONObject(i).getString(
										"id"));
								buybean.setIsnotsee(lists.getJSONObject(i)
										.getString("isnotsee"));
								buybean.setOrderid(lists.getJSONObject(i)
										.getString("orderid"));
								buybeans.add(buybean);
							}
							msg.arg1 = 6;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// getActivity() is null once the fragment is detached, so late replies are dropped
			// instead of touching its views.
			if (getActivity() == null) {
				return;
			}
			switch (msg.arg1) {
				case 1:
					// The reply "nologin" opens the login screen; any other error text is shown in
					// a dialog.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);
					} else {
						Util.alertdialog(mcontext,
								mcontext.getString(R.string.hint_msg),
								msg.obj.toString());
					}
					break;

				case 6:
					// Code 6 is only sent for a non-empty list, so index 0 exists; the first type
					// becomes the default selection, and getView then draws it checked.
					sendgoodtype=buybeans.get(0).getTitle();
					adapter = new MyAdapter();
					sendtypes.setAdapter(adapter);
					setListViewHeightBasedOnChildren(sendtypes);
					adapter.notifyDataSetChanged();
					break;
				// Codes 2 and 3 land here and leave the screen unchanged.
				default:
					break;
			}
		}
	};

	/**
	 * Sets the grid height to the sum of one measured cell per row, with rows counted as groups of
	 * four. For example, with 9 types the cells at indices 0, 4 and 8 are measured, giving three
	 * rows; the height is the sum of those three cell heights. measure(0, 0) passes UNSPECIFIED
	 * for both dimensions.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int col=4;
		for (int i = 0; i < listAdapter.getCount(); i+=col) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Reads buybeans directly by position; getItem and getItemId return null and 0, so callers
	 * must work from the position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated and its views are cached in a ViewHolder stored as the tag; a
			// recycled cell reads them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mcontext, R.layout.item_sendtype,
						null);

				holder.buyimg = (XCRoundImageView) convertView
						.findViewById(R.id.img_buy);
				holder.buyimg.setType(1);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.llitem = (LinearLayout) convertView
						.findViewById(R.id.ll_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the cell of the chosen type gets the checked background here. Every other cell
			// is reset, so reused cells do not keep an old check.
			if (buybeans.get(position).getTitle().trim().equals(sendgoodtype.trim())) {
				if (colorname != null) {
					if (colorname.equals("_green")) {
						holder.llitem.setBackgroundResource(R.drawable.icon_checked_green);
					} else if (colorname.equals("_yellow")) {
						holder.llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
					} else {
						holder.llitem.setBackgroundResource(R.drawable.icon_checked_red);
					}
				} else {
					holder.llitem
							.setBackgroundResource(R.drawable.icon_checked_red);
				}
			} else {
				holder.llitem.setBackgroundResource(R.color.white);
			}
			// getDefaultOptions builds a new options object on every call.
			imageloader.displayImage(buybeans.get(position).getImgurl(),
					holder.buyimg, getDefaultOptions());
			holder.title.setText(buybeans.get(position).getTitle());

			return convertView;
		}

	}

	private class ViewHolder {
		public XCRoundImageView buyimg;
		public LinearLayout llitem;
		public TextView title;
	}

	/**
	 * Shows defaultshop for an empty or failed URL and the loading drawable while loading. Images
	 * are cached in memory and on disk and decoded as RGB_565, stretched to the view.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		b.resetViewBeforeLoading(Boolean.TRUE);
		b.cacheOnDisk(Boolean.TRUE);
		b.cacheInMemory(Boolean.TRUE);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		return b.build();
	}

	/**
	 * The weight and value rows open the same popup; the title text passed in decides which list
	 * it builds.
	 */
	@Override
	public void onClick(View v) {

		String a;
		switch (v.getId()) {
			case R.id.ll_weight:
				a = mcontext.getString(R.string.weight);
				initshoptypeWindow(a);
				break;
			case R.id.ll_cost:
				a = mcontext.getString(R.string.value_of_goods);
				initshoptypeWindow(a);
				break;
			case R.id.tv_sendbtn:

				// An empty uid is treated as not logged in, so the login screen opens and no form
				// values are passed.
				SharedPreferences mypreference = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String uid = mypreference.getString("uid","");

				Intent intent = new Intent();

				if (uid.equals("")) {
					intent.setClass(mcontext, LoginActivity.class);
				} else {
					intent.setClass(mcontext, SendActivity.class);
					// goodtype is still empty if the type list never loaded; weight and cost are
					// the label texts exactly as displayed.
					intent.putExtra("goodtype", sendgoodtype);
					intent.putExtra("goodweight", weight.getText().toString()
							.trim());
					intent.putExtra("goodcost", cost.getText().toString()
							.trim());
				}
				startActivity(intent);
				break;
		}

	}

	/**
	 * Builds a bottom popup, 500 px high, with one row per option. name serves as both the title
	 * and the switch: the weight string builds the twenty weight rows, and any other string builds
	 * the value bands.
	 */
	private void initshoptypeWindow(String name) {
		View popupWindow = LayoutInflater.from(mcontext).inflate(
				R.layout.popup_window2, null);
		popupWindow.setBackgroundColor(0xffffffff);
		final LinearLayout selectview = (LinearLayout) popupWindow
				.findViewById(R.id.selectview);
		TextView sure = (TextView) popupWindow.findViewById(R.id.tv_sure);
		TextView cancle = (TextView) popupWindow.findViewById(R.id.tv_cancle);
		sure.setText(name);
		cancle.setText(mcontext.getString(R.string.app_cancel));
		final PopupWindow mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(sendtypes, Gravity.BOTTOM, 0, 0);

		if (name.equals(mcontext.getString(R.string.weight))) {
			// Twenty labels, 1kg to 20kg; tv_weight gets the tapped label verbatim.
			weights = new String[] { "1kg", "2kg", "3kg", "4kg", "5kg", "6kg",
					"7kg", "8kg", "9kg", "10kg", "11kg", "12kg", "13kg",
					"14kg", "15kg", "16kg", "17kg", "18kg", "19kg", "20kg" };
			for (int i = 0; i < weights.length; i++) {
				// 读取线性布局的子元素
				View tempview = View.inflate(mcontext,
						R.layout.popup_item_center, null);
				// 动态布局文本
				final TextView textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setText(weights[i]);
				// Adding at index i keeps the rows in array order.
				selectview.addView(tempview, i);
				tempview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap for which Util.isFastDoubleClick returns true is ignored, leaving
						// the popup open and the field unchanged.
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							String ss = textView1.getText().toString();
							weight.setText(ss);
						}
					}
				});
			}
		} else {
			// Six value bands built from the app's currency name; the first matches the initial
			// text of the cost field.
			weights = new String[] {
					"100" + app.getMoneyname()
							+ mcontext.getString(R.string.below),
					"100-200" + app.getMoneyname(),
					"200-300" + app.getMoneyname(),
					"300-400" + app.getMoneyname(),
					"400-500" + app.getMoneyname(),
					"500" + app.getMoneyname()
							+ mcontext.getString(R.string.more_than) };
			for (int i = 0; i < weights.length; i++) {
				// 读取线性布局的子元素
				View tempview = View.inflate(mcontext,
						R.layout.popup_item_center, null);
				// 动态布局文本
				final TextView textView1 = (TextView) tempview
						.findViewById(R.id.textView1);
				textView1.setText(weights[i]);
				selectview.addView(tempview, i);
				tempview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util.isFastDoubleClick()) {
							mPopupWindow.dismiss();
							String ss = textView1.getText().toString();
							cost.setText(ss);
						}
					}
				});
			}
		}
		// Cancel only closes the popup; both fields keep their current values.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}
}
