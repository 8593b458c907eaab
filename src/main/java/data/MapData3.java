/*
 * Binds AMap PoiItem results to item_city rows. Each title is built as a SpannableString so that
 * every occurrence of the keyword takes the theme color read from the colors preferences at
 * construction. The snippet fills the address line.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixnedor.yh.R;

import java.util.List;

/**
 * Places found for the typed keyword: the place name with the keyword drawn in the theme color,
 * and the address under it.
 */
public class MapData3 extends BaseAdapter {
	private Context c;
	private List<PoiItem> ls;
	private String keyword;
	private String color;

	public MapData3(Context context, List<PoiItem> list, String keyword) {
		this.c = context;
		this.ls = list;
		this.keyword = keyword;
		SharedPreferences preference = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Read once here, so a later theme change shows only in a new adapter. #ff6e6e is used
		// when nothing was saved.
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
			convertView = LayoutInflater.from(c).inflate(R.layout.item_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.nameqqq);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.findViewById(R.id.phone).setVisibility(View.GONE);
			convertView.findViewById(R.id.tag).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem item = ls.get(position);
		String title = item.getTitle() != null ? item.getTitle() : "";
		SpannableString span = new SpannableString(title);
		// Every place where the keyword occurs in the name is colored.
		if (keyword != null && !"".equals(keyword)) {
			int start = title.indexOf(keyword);
			while (start >= 0) {
				// A new span object is made per match, because setting the same span instance
				// again only moves it.
				span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes at the end of each match, so matches never overlap. For
				// keyword aa in aaaa, the spans cover 0 to 2 and 2 to 4, then indexOf from 4
				// returns -1.
				start = title.indexOf(keyword, start + keyword.length());
			}
		}
		holder.name.setText(span);
		String snippet = item.getSnippet();
		if (snippet == null || "".equals(snippet)) {
			holder.address.setVisibility(View.GONE);
		} else {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(snippet);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView address;
	}
}
