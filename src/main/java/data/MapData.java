/*
 * Binds Baidu map search results (PoiInfo) to item_city rows and reuses recycled rows through a
 * ViewHolder. The layout's phone and tag views are hidden once, when a row is inflated, and stay
 * hidden on reuse.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ixnedor.yh.R;

import java.util.List;

/**
 * Places found on the map: the place name, and its address under it.
 */
public class MapData extends BaseAdapter {
	private Context c;
	private Context application;
	private List<PoiInfo> ls;
	private ListView mListView;

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's later changes appear once
	 * notifyDataSetChanged is called.
	 */
	public MapData(Context context, List<PoiInfo> list, Context application, ListView listView) {
		this.c = context;
		this.ls = list;
		this.application = application;
		this.mListView = listView;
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
			convertView = LayoutInflater.from(c).inflate(R.layout.item_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.nameqqq);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			// Hidden only at inflation. Recycled rows come only from this adapter, so they never
			// show these views again.
			convertView.findViewById(R.id.phone).setVisibility(View.GONE);
			convertView.findViewById(R.id.tag).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo bb = ls.get(position);
		holder.name.setText(bb.name);
		// A place without an address shows its name alone.
		if (bb.address == null || "".equals(bb.address)) {
			holder.address.setVisibility(View.GONE);
		} else {
			// Visibility is restored here because a recycled row may have hidden the address for
			// an earlier place.
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(bb.address);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView address;
	}
}
