/*
 * Binds shop promotion maps to item_shopcx rows and reuses recycled rows through a ViewHolder.
 * Logos are loaded with the application's shared ImageLoader, and setData swaps the whole list and
 * redraws it.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import myapp.MyApp;

/**
 * Lists a shop's promotions on the merchant page. Each map holds "name" and, when the server sends
 * one, "logo"; a row without a logo shows the name alone.
 */
public class CxAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private MyApp myApp;
	private ImageLoader loader;

	public CxAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The cast needs a context whose application is MyApp. That object supplies both the
		// shared image loader and the web root used for relative logos.
		myApp = (MyApp) context.getApplicationContext();
		loader = myApp.getInstance();
	}

	/**
	 * Keeps the caller's list itself rather than a copy. notifyDataSetChanged makes the list view
	 * request every visible row again.
	 */
	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.item_shopcx, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.im);
			holder.name = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		holder.name.setText(map.get("name") != null ? map.get("name").toString() : "");
		String logo = map.get("logo") != null ? map.get("logo").toString() : "";
		// A recycled row may still carry the previous entry's visibility, so both branches set it.
		if ("".equals(logo)) {
			holder.logo.setVisibility(View.GONE);
		} else {
			holder.logo.setVisibility(View.VISIBLE);
			// A site-relative logo is served from the app's own host.
			if (!logo.contains("://")) {
				// For example, a logo of /upload/a.png becomes the web config value followed by
				// /upload/a.png. Anything containing :// is loaded as given.
				logo = myApp.getWebConfig() + logo;
			}
			loader.displayImage(logo, holder.logo, MyApp.getDefaultOptions());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
