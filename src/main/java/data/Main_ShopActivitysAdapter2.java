/*
 * Backs a ListView of shop activities, showing an image and a name in each row. The constructor
 * configures Universal Image Loader and initialises its global instance, and getView then loads
 * every row image through that instance. getView reuses recycled rows through a MyHolder kept in
 * the view's tag. Each row picks its image URL from the bean's migurl value, which is used either
 * as is or after the application's getWebConfig() prefix.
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

public class Main_ShopActivitysAdapter2 extends BaseAdapter {
	private Context context;
	private List<ShopdetActivityBean> activityBeans;
	private MyApp m;
	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}


	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}
	/**
	 * Refers to the ImageLoader singleton once init has run in the constructor; getView uses it
	 * for every row image.
	 */
	public ImageLoader imageLoader ;
	public Main_ShopActivitysAdapter2(Context context,
									  List<ShopdetActivityBean> activityBeans) {

		this.context = context;
		this.activityBeans = activityBeans;
		m= (MyApp) this.context.getApplicationContext();

		// Display tasks run last-in, first-out, so the most recently requested rows load first.
		// Disk-cache file names are MD5 hashes, one size per image is kept in memory, and loader
		// threads run two steps below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
		//初始化
		imageLoader = ImageLoader.getInstance();
		// This log reads activityBeans.size(), so the list passed to the constructor must not be
		// null, even though getCount treats null as empty.
		Mylog.e("xxxx", "dododododod"+activityBeans.size());

	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so setActivityBeans(null) empties the list without
		// throwing.
		return activityBeans==null ? 0 : activityBeans.size();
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
		if (convertView == null) {
			holder=new MyHolder();
			// Inflating against the parent with attachToRoot false lets the row keep the layout
			// params from its XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_shopactivity2,parent,false);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.name =(TextView) convertView.findViewById(R.id.name);
			Mylog.e("xxxx", "dododododod"+position);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}


		// A value containing "://" is used as a full url. Any other non-empty value is a path
		// appended to getWebConfig(), so "a/b.png" becomes getWebConfig() + "a/b.png". An empty
		// value loads nothing and clears the ImageView. A null value throws.
		if(activityBeans.get(position).getMigurl().contains("://") ){
			imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img,m.getDefaultOptions());
		}else{
			if(!activityBeans.get(
					position)
					.getMigurl().equals("")){ //不为空的时候
				imageLoader.displayImage(m.getWebConfig()+activityBeans.get(
						position)
						.getMigurl(), holder.img,m.getDefaultOptions());
			}else{
				// The pending load is cancelled before the image is cleared; otherwise a load
				// started for this recycled view's previous row could finish later and fill the
				// empty row.
				imageLoader.cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
			}
		}


		// The name is set on every bind, including rows with no image.
		holder.name.setText(activityBeans.get(position).getName());
		return convertView;
	}

	public static  class MyHolder {
		ImageView img;
		TextView name;
	}
}
