/*
 * Binds a list of YongjinBean records to rows of item_yongjin_mingxi, filling each row with two
 * amounts prefixed by the app's money sign, an order number, a time, and a buyer name followed by
 * a grade drawn in a grey color. The MyApp object taken from the context supplies the money sign.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

/**
 * 佣金明细列表
 */
public class YongjinListAdapter extends BaseAdapter {
	private Context context;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	private List<YongjinBean> dataList;
	private Handler handler;
	private MyApp m;

	public YongjinListAdapter(Context c, List<YongjinBean> list, Handler h) {
		this.context = c;
		this.dataList = list;
		this.handler = h;
		// The application context must be a MyApp instance, or this cast throws ClassCastException
		// when the adapter is built.
		this.m = (MyApp) c.getApplicationContext();
	}

	/**
	 * Stores the given list reference as is, then makes the attached list view call getView again
	 * for its visible rows.
	 */
	public void setData(List<YongjinBean> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not asked for any position.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered, and the holder's view lookups
		// are done once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_yongjin_mingxi, null);

			convertView.setTag(holder);
			holder.thiscost = (TextView) convertView
					.findViewById(R.id.tv_this_cost);
			holder.ordernum = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			holder.makeordertime = (TextView) convertView
					.findViewById(R.id.tv_makeorder_time);
			holder.makeorderaccount = (TextView) convertView
					.findViewById(R.id.tv_makeorder_account);
			holder.goodcost = (TextView) convertView
					.findViewById(R.id.tv_good_cost);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.thiscost
				.setText(m.getMoneysign() + dataList.get(position).getYjbcost());
		holder.ordernum.setText(dataList.get(position).getDno());
		holder.makeordertime.setText(dataList.get(position).getAddtime());
		holder.goodcost
				.setText(m.getMoneysign() + dataList.get(position).getOrdercost());
		// Buyer name and grade must both be non-null, because length() is called on each to place
		// the span.
		String str = dataList.get(position).getBuyername()
				+ dataList.get(position).getGrade();
		int length1 = dataList.get(position).getBuyername().length();
		int length2 = dataList.get(position).getGrade().length();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		ForegroundColorSpan fsColor = new ForegroundColorSpan(context
				.getResources().getColor(R.color.a999));
		// For buyer name "abc" and grade "V2", str is "abcV2", length1 is 3 and length2 is 2, so
		// the grey span covers indices 3 to 5, which is just "V2"; with exclusive bounds, text
		// inserted at either edge is not colored.
		style.setSpan(fsColor, length1, length1 + length2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.makeorderaccount.setText(style);

		return convertView;
	}

	class ViewHolder {
		private TextView thiscost;
		private TextView ordernum, makeordertime, makeorderaccount, goodcost;
	}

}
