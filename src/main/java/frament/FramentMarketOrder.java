/*
 * Sets up a shop order screen: on creation it reads the shop id and app object, binds the views
 * and tints them from the stored theme colour, then requests the shop's data from the server on a
 * background thread. initData must run before getHttpResource, which needs m and shopid to build
 * the URL. The JSON reply is checked for its error and msg fields, and a reply that is not valid
 * JSON is only printed.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnedor.yh.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class FramentMarketOrder extends Fragment{
	private Context context;
	private GridView grid_goods;
	private TextView tv_total, ps_cost, notice;
	private ListView list_one_class;
	private TextView tv_gopay;
	private LinearLayout ll_two_class;
	private MyApp m;
	private View view;
	/** 餐企id **/
	private String shopid = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_marketorder, null);
		Log.e("Activity:", getClass().getName().toString());
		initData();
		initView();
		getHttpResource();
		return view;
	}

	private void getHttpResource() {
		// Runs off the main thread because HttpConn.getStr waits on the network; nothing in this
		// thread touches views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshopnew&shopid="
						+ shopid + "&datatype=json";
				Log.e("getHttpResource--", url);
				String str = HttpConn.getStr(url, m);

				try {

					JSONObject object=new JSONObject(str);
					// The error value is compared as a string, so only the exact text true takes
					// the first branch.
					if (object.getString("error").equals("true")) {
						
					}else{
						if (!object.isNull("msg")) {
							
						}else{
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void initData() {
		context = getActivity();
		m = (MyApp) context.getApplicationContext();
		// The intent extra replaces the empty default; when the extra is absent, shopid becomes
		// null and appears as null in the URL.
		shopid = getActivity().getIntent().getStringExtra("shopid");
	}

	private void initView() {
		notice = (TextView) view.findViewById(R.id.notice);
		list_one_class = (ListView) view.findViewById(R.id.list_one_class);
		grid_goods = (GridView) view.findViewById(R.id.grid_goods);
		ll_two_class = (LinearLayout) view.findViewById(R.id.ll_two_class);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		TextView order_total1 = (TextView) view
				.findViewById(R.id.order_total1);
		ps_cost = (TextView) view.findViewById(R.id.ps_cost);
		tv_gopay = (TextView) view.findViewById(R.id.tv_gopay);

		TextView must = (TextView) view.findViewById(R.id.must);
		ImageView view1 = (ImageView) view.findViewById(R.id.animation);
		ImageView iv_yellow = (ImageView) view.findViewById(R.id.imageView1);
		SharedPreferences preference = getActivity().getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		// Defaults to #ff6e6e when no colour is stored; a stored string that Color.parseColor
		// cannot read throws and stops view setup.
		String color = preference.getString("color", "#ff6e6e");
		String colorname = preference.getString("colorName", "");
		must.setTextColor(Color.parseColor(color));
		notice.setTextColor(Color.parseColor(color));// 公告信息
		tv_total.setTextColor(Color.parseColor(color));
		order_total1.setTextColor(Color.parseColor(color));
		tv_gopay.setTextColor(Color.parseColor(color));
		// _green and _yellow pick themed drawables and an empty name picks the plain ones; any
		// other name leaves the layout's own image and background.
		if (colorname != null && colorname.length() > 0) {
			if (colorname.equals("_green")) {
				iv_yellow.setImageResource(R.drawable.shopbox_green);
				tv_gopay.setBackgroundResource(R.drawable.line10_green);
			} else if (colorname.equals("_yellow")) {
				iv_yellow.setImageResource(R.drawable.shopbox_yellow);
				tv_gopay.setBackgroundResource(R.drawable.line10_yellow);
			}
		} else {
			iv_yellow.setImageResource(R.drawable.shop_box);
			tv_gopay.setBackgroundResource(R.drawable.line10);
		}
	}
}
