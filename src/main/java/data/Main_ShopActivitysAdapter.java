/*
 * Backs a ListView of shop activities, each row showing an image and a name. getView inflates a
 * row only when no recycled view is given and keeps its two views in a MyHolder stored as the
 * row's tag. Images are loaded through the application's shared imageLoader with its default
 * options.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShopdetActivityBean> activityBeans;
	private MyApp m;


	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}


	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter(Context context,
			List<ShopdetActivityBean> activityBeans) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activityBeans = activityBeans;
		// The application context is cast to MyApp so that getView can reach its imageLoader and
		// default display options.
		m= (MyApp) this.context.getApplicationContext();

	}

	@Override
	public int getCount() {

		// The list is read without a null check, so it must be set before the adapter is asked for
		// rows.
		return activityBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return activityBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// A new row is built only when no recycled view exists; otherwise the holder saved in its
		// tag is reused and only the data is rebound.
		if (convertView == null) {
			holder=new MyHolder();
			convertView = inflater.inflate(R.layout.item_main_shopactivity,
					null);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.name =(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}
		
		// Each bind starts a load into the holder's ImageView, so a recycled row gets the image
		// for its new position.
		m.imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img,m.getDefaultOptions());
		holder.name.setText(activityBeans.get(position).getName());
		return convertView;
	}

	public static  class MyHolder {
		ImageView img;
		TextView name;
	}
}
