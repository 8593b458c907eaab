/*
 * Follows the same list-adapter contract as ChannelDataAdapter, with its own static color fields
 * loaded from the same "colors" preferences. Here the highlight changes only the name's text
 * color. Each getView hides the image view and still loads a circular bitmap into it.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixnedor.yh.R;

import java.util.List;

public class ChannelDataAdapter2 extends BaseAdapter {

    /**
     * Index of the row whose text uses the stored color. It is not checked against the list size.
     */
    int mSelect = 0;
    public static final class Holder {
        ImageView classificationImv;
        TextView classificationTv;
    }
    private Context c;
    private List<AdvBean> listbean;

    /**
     * Separate statics from ChannelDataAdapter's, reloaded by each constructor of this class.
     */
    public static String color = "#ff6e6e";
    public static String colorName = "";
    public SharedPreferences colorPreferences = null;

    public ChannelDataAdapter2(Context c, List<AdvBean> listbean) {
        this.c = c;
        this.listbean = listbean;
        //颜色
        colorPreferences = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = colorPreferences.getString("color", "#ff6e6e");
        colorName = colorPreferences.getString("colorName", "");
    }

    public List<AdvBean> getList() {
        return listbean;
    }

    public void setList(List<AdvBean> listbean) {
        this.listbean = listbean;
    }

    /**
     * Skips the refresh when the position is unchanged, so repeated taps on the same row cost
     * nothing.
     */
    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public void setData(List<AdvBean> listbean) {
        this.listbean = listbean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Calls size directly, so listbean must be non-null.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // The Holder kept in the view tag lets recycled rows skip inflation and lookups.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(c).inflate(R.layout.item_channel_classification, null);

            holder.classificationImv = (ImageView) view.findViewById(R.id.imv_classification);
            holder.classificationTv = (TextView) view.findViewById(R.id.tv_classification);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.classificationTv.setText(listbean.get(position).GetName());

        // Only the text color depends on selection here. Selected rows parse the stored color,
        // others use the fixed grey.
        if (mSelect == position) {
            holder.classificationTv.setTextColor(Color.parseColor(color));

        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));

        }

        // The image view is hidden on every bind, and nothing in this class makes it visible
        // again.
        holder.classificationImv.setVisibility(View.GONE);
        // The final copy lets the anonymous BitmapImageViewTarget reach the row's image view from
        // setResource.
        final Holder finalHolder = holder;
        Glide.with(c).load(listbean.get(position).GetImg())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(finalHolder.classificationImv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        finalHolder.classificationImv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        return view;
    }
}
