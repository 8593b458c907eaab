/*
 * Reuses the promotions row layout item_shopcx: its image becomes a fixed icon and its text shows
 * each NotesBean's getConcet value.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NotesBean;

import com.ixnedor.yh.R;

import java.util.List;

/**
 * Search history: one row per stored keyword, with a clock mark in front. The keyword text sits in
 * R.id.tv, which the screens read back on a click.
 */
public class NotesAdapter extends BaseAdapter {
	private Context context;
	private List<NotesBean> list;

	/**
	 * Keeps the caller's list itself, so after the caller edits it, notifyDataSetChanged redraws
	 * the rows. A null list shows none.
	 */
	public NotesAdapter(Context context, List<NotesBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcx, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.im);
			holder.content = (TextView) convertView.findViewById(R.id.tv);
			// Set once at inflation. Every row shows the same icon, so a recycled row needs no
			// reset and only its text changes per position.
			holder.icon.setImageResource(R.drawable.clock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(list.get(position).getConcet());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView content;
	}
}
