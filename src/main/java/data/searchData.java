/*
 * Binds searchBean names to item_near_loca rows. Instead of a holder class, the row's only
 * changing view, the name TextView, is stored as the row's tag and read back when the row is
 * recycled.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.searchBean;

import com.ixnedor.yh.R;

import java.util.List;

/**
 * Places found by keyword, one name per row.
 */
public class searchData extends BaseAdapter {
	private Context c;
	private Context application;
	private List<searchBean> ls;
	private ListView mListView;

	public searchData(Context context, List<searchBean> list, Context application, ListView listView) {
		this.c = context;
		this.ls = list;
		this.application = application;
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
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
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.item_near_loca, null);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			// The tag doubles as the holder, so any other tag set on this row would break the cast
			// on reuse.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(ls.get(position).getname());
		return convertView;
	}
}
