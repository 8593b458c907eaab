/*
 * Shows reviews taken from a list of string-keyed maps: the reviewer's avatar, name, time, text,
 * star score, goods name and an optional merchant reply. The two-argument constructor sets up the
 * global Universal Image Loader singleton, with a LIFO task queue, MD5 disk file names and one
 * size per image kept in memory, and holds on to that instance. getView loads each avatar through
 * that loader with getDefaultOptions and casts the other map values to String by key. The literal
 * text "null" in "name" or "replycontent" marks a value as absent.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

import myview.StarView;

public class EvaAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader;
	List<Map<String,Object>> mData;
	String id;
	/**
	 * Only the inflater is set here, and context, mData and imageLoader stay null. getCount and
	 * getView therefore need the two-argument constructor.
	 */
	public EvaAdapter(Context context){ 

		mInflater = LayoutInflater.from(context); 
	}

	public EvaAdapter(Context context, List<Map<String,Object>>data){

		this.context = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		// 创建缓存图片容器实例
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Universal Image Loader keeps its first configuration if init is called again, so the
		// first adapter built sets the options for the whole app.
		ImageLoader.getInstance().init(configuration);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_evaluate, null);
			viewHolder.im_evaluater_icon = (CircleImageView) convertView.findViewById(R.id.im_evaluater_icon);
			viewHolder.ll_return = (LinearLayout) convertView.findViewById(R.id.ll_return);
			viewHolder.rb_evaluate_star = (StarView) convertView.findViewById(R.id.rb_evaluate_star);
			viewHolder.tv_evaluater_name = (TextView) convertView.findViewById(R.id.tv_evaluater_name);
			viewHolder.gname=(TextView) convertView.findViewById(R.id.tv_evaluating_gname);
			viewHolder.tv_evaluating_time = (TextView) convertView.findViewById(R.id.tv_evaluating_time);
			viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tv_return_message = (TextView) convertView.findViewById(R.id.tv_return_message);
			viewHolder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getView builds a fresh options object on every call. The map value under "logo" must be
		// a String URI or null.
		imageLoader.displayImage((String) mData.get(position).get("logo"), viewHolder.im_evaluater_icon,getDefaultOptions());
		viewHolder.tv_evaluater_name.setText((String) mData.get(position).get("username"));
		viewHolder.tv_evaluating_time.setText((String) mData.get(position).get("addtime"));
		viewHolder.tv_message.setText((String) mData.get(position).get("content"));//评论信息
		viewHolder.rb_evaluate_star.setClick(false);
		
		// "point" must be a String holding a whole number, for example "4" becomes 4. Any other
		// text throws NumberFormatException, and a value that is not a String throws
		// ClassCastException.
		viewHolder.rb_evaluate_star.setCurrentChoose(Integer.valueOf((String) mData.get(position).get("point")));//评星星
		// An absent name arrives as the text "null", but the key must still be present, because
		// equals is called on the value it returns.
		if(mData.get(position).get("name").equals("null")){
			viewHolder.gname.setText("");
		}else{
			viewHolder.gname.setText((String) mData.get(position).get("name"));
		}
		if(mData.get(position).get("replycontent").equals("null")){
			// The reply block is hidden here and made visible in the other branch, because rows
			// are recycled between reviews with and without replies.
			viewHolder.ll_return.setVisibility(View.GONE);
		}else{
			viewHolder.ll_return.setVisibility(View.VISIBLE);
			String a=mData.get(position).get("replycontent").toString();
			// The reply is shown after the localized shop_replay prefix.
			viewHolder.tv_return_message.setText(context.getString(R.string.shop_replay)+(String) mData.get(position).get("replycontent"));
			viewHolder.tv_return_time.setText((String) mData.get(position).get("replytime"));//商家回复时间
		}
		return convertView;

	}
	public static class ViewHolder{

		CircleImageView im_evaluater_icon;
		TextView tv_evaluater_name;
		TextView gname;
		TextView tv_message;
		TextView tv_evaluating_time;
		StarView rb_evaluate_star;
		LinearLayout ll_return;
		TextView tv_return_message;
		TextView tv_return_time;

	}
	/**
	 * The default head image appears for an empty URI and on failure, and the loading drawable
	 * shows while the image loads. Resetting the view before loading stops a recycled row from
	 * briefly showing the previous avatar. Images are cached on disk and in memory and stretched
	 * to the target view size. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which
	 * halves bitmap memory but drops transparency.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defauthead);
		builder.showImageOnFail(R.drawable.defauthead);
		builder.showImageOnLoading(R.drawable.loading);
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}
}
