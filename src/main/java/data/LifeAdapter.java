/*
 * Shows NoticBean items as rows with an image, a name and a time string, and loads the images
 * asynchronously through Universal Image Loader. The constructor builds a loader configuration and
 * initializes the process-wide ImageLoader singleton with it. Image paths that contain "http" load
 * as given, and any other path is prefixed with MyApp's getWebConfig value. setData swaps the list
 * and redraws it.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NoticBean;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import myapp.MyApp;

public class LifeAdapter extends BaseAdapter {
	private Context context;
	List<NoticBean> mData;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader;
	MyApp m;

	public void setData(List<NoticBean> mData) {
		this.mData = mData;
		this.notifyDataSetChanged();
	}

	/**
	 * context supplies the inflater and the loader configuration, while cc must be a MyApp
	 * instance or the cast below throws ClassCastException.
	 */
	public LifeAdapter(Context context, List<NoticBean> list, Context cc) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mData = list;
		m = (MyApp) cc;
		// Loader threads run at NORM_PRIORITY - 2, which is 3. LIFO order loads the most recently
		// requested images first, disk cache files are named by the MD5 of the URI, and memory
		// keeps one decoded size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_taolvtg2, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imtg);
			holder.title = (TextView) convertView.findViewById(R.id.tvtg_name);
			holder.time = (TextView) convertView.findViewById(R.id.tvtg_con);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.get(position).GetImg().contains("http")) {
			imageLoader.displayImage(mData.get(position).GetImg(), holder.img,
					getDefaultOptions());
		} else {
			imageLoader.displayImage(
					m.getWebConfig() + mData.get(position).GetImg(), holder.img,
					getDefaultOptions());
		}
		holder.title.setText(mData.get(position).GetName());
		holder.time.setText(mData.get(position).getTime());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView time;
	}

	/**
	 * Builds a new options object on every call, so each row bind creates one. Empty URIs and
	 * failed loads show defaultshop, and the loading drawable shows while an image loads.
	 */
	public static  DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.loading);
		// Clears the ImageView before loading, so a recycled row does not briefly show the
		// previous row's image.
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		// RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses, and keeps no
		// alpha channel.
		b.bitmapConfig(Bitmap.Config.RGB_565);

		return b.build();

	}
}
