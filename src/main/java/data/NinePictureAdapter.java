/*
 * Supplies one image cell for each URL string in its list, typically for a grid. Glide fills each
 * cell's ImageView with a center-cropped, rounded picture. setData replaces the list and refreshes
 * the view, and a null list shows no cells.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import util.GlideRoundTransform;

public class NinePictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> dataList;
    private DecimalFormat df = new DecimalFormat("#0.00");

    public NinePictureAdapter(Context mContext, List<String> data){
        this.mContext = mContext;
        dataList=data;
    }

    /**
     * 带参数的更新list方法
     * @param data
     */
    public void setData(List<String> data){
        dataList=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList!=null?dataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the layout's own size
            // parameters without adding the view to parent yet.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_picture,parent,false);
            holder.addImv=(ImageView)convertView.findViewById(R.id.imgeView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The same drawable serves as the placeholder while loading and as the fallback on error.
        // CenterCrop runs before GlideRoundTransform, so the corners are rounded on the already
        // cropped bitmap, and crossFade animates the swap away from the placeholder.
        Glide.with(mContext).load(dataList.get(position)).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new BitmapTransformation[]{new CenterCrop(mContext),new GlideRoundTransform(mContext)}).crossFade().into(holder.addImv);

        return convertView;
    }

    class ViewHolder{
        private ImageView addImv;//图像
    }
}
