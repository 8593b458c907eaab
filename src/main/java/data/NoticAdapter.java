/*
 * Shows notice rows from a list of NoticBean items using the item_taolvtg layout, each row with an
 * image, a title and a time. Images are loaded by Universal Image Loader, whose global singleton
 * the constructor configures, with display options from getDefaultOptions. setData swaps the list
 * and redraws.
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

public class NoticAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    private Context context;
    List<NoticBean> mData;
    public ImageLoader imageLoader;
    MyApp myApp;

    public void setData(List<NoticBean> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    /**
     * The second context is cast to MyApp, so callers must pass the application object there or
     * the constructor throws ClassCastException.
     */
    public NoticAdapter(Context context, List<NoticBean> mData, Context con) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.myApp= (MyApp) con;
        // The configuration uses thread priority 3 and keeps only one size of each image in
        // memory. It names disk cache files by the MD5 of the URI and runs queued tasks
        // last-in-first-out, so the most recently requested rows load first during fast scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }
    @Override
    public int getCount()
    {
        // The list must not be null when the view asks for its count.
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are not exposed through getItem: it returns null for any position, and getItemId
        // returns 0 for any position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_taolvtg, null);
            viewHolder.img = ((ImageView) convertView.findViewById(R.id.imtg));
            viewHolder.title = ((TextView) convertView.findViewById(R.id.tvtg_name));
            viewHolder.time = ((TextView) convertView.findViewById(R.id.tvtg_con));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // New options are built on each bind. resetViewBeforeLoading clears a recycled ImageView,
        // so the previous row's picture is not shown while the new one loads.
        imageLoader.displayImage(mData.get(position).GetImg(), viewHolder.img, getDefaultOptions());
        viewHolder.title.setText(mData.get(position).GetName());
        viewHolder.time.setText(mData.get(position).getTime());
        return convertView;
    }

    public final class ViewHolder
    {

        public ImageView img;
        public TextView title;
        public TextView time;
    }

    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.showImageForEmptyUri(R.drawable.defaultshop);
        builder.showImageOnFail(R.drawable.defaultshop);
        builder.showImageOnLoading(R.drawable.loading);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory at the cost of
        // alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        return builder.build();
    }
}
