/*
 * Binds errand orders (Runbean) to item_order_list_adapter rows, the layout of the shop order
 * list, with the shop image and operation area hidden. The status is drawn in the theme color from
 * the colors preferences. The total is prefixed by the application's money sign.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.Runbean;

import com.ixnedor.yh.R;
import com.ixnedor.yh.RunlistActivity;
import com.lorbetec.Lstview.XListView;

import java.util.List;

import myapp.MyApp;

/**
 * Errand orders: the errand kind (pttype "1" is send, any other buy), its status, what was asked,
 * the total, the time it was placed and the delivery mode.
 */
public class RunOrderData extends BaseAdapter {
	private RunlistActivity activity;
	private List<Runbean> ls;
	private Context c;
	private MyApp m;
	private XListView mListView;
	private Handler h;
	private boolean isEdite;
	private String color;

	public RunOrderData(RunlistActivity activity, List<Runbean> list, Context application, XListView listView, Handler h, boolean isEdite) {
		this.activity = activity;
		this.ls = list;
		this.c = application;
		this.mListView = listView;
		this.h = h;
		this.isEdite = isEdite;
		// The application object supplies the money sign; the cast requires the context's
		// application to be MyApp.
		m = (MyApp) application.getApplicationContext();
		SharedPreferences preference = activity.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Read once at construction, with #ff6e6e when nothing was saved. Color.parseColor parses
		// it on every bind, so it must be a valid color string.
		color = preference.getString("color", "#ff6e6e");
	}

	@Override
	public int getCount() {
		return ls != null ? ls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_list_adapter, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_name);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.content = (TextView) convertView.findViewById(R.id.tv_goodinfo);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_date);
			holder.pstype = (TextView) convertView.findViewById(R.id.tv_distribution);
			// Errand orders have no shop picture and no row buttons.
			convertView.findViewById(R.id.imv_shop).setVisibility(View.GONE);
			convertView.findViewById(R.id.myfl_operation).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Runbean bb = ls.get(position);
		// Only the exact string 1 means send. Because "1".equals accepts null, a null, empty or
		// other pttype is labeled buy.
		if ("1".equals(bb.getPttype())) {
			holder.type.setText(activity.getString(R.string.help_me_send));
		} else {
			holder.type.setText(activity.getString(R.string.help_me_buy));
		}
		holder.status.setText(bb.getStatus());
		holder.status.setTextColor(Color.parseColor(color));
		holder.content.setText(bb.getContent());
		// This is string concatenation, not arithmetic: with sign $ and allcost 12.5 the text
		// reads $12.5, with allcost shown exactly as the bean holds it.
		holder.money.setText(m.getMoneysign() + bb.getAllcost());
		// The list stores the order time under name.
		holder.time.setText(bb.getName());
		// getDet supplies the delivery-mode text for the distribution field.
		holder.pstype.setText(bb.getDet());
		return convertView;
	}

	static class ViewHolder {
		TextView type;
		TextView status;
		TextView content;
		TextView money;
		TextView time;
		TextView pstype;
	}
}
