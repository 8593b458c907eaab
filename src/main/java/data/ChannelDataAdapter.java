/*
 * Backs an AdapterView with a list of AdvBean channels, drawing each as a name and a round image
 * and highlighting the row whose index equals mSelect. The highlight color is read from the
 * "colors" SharedPreferences file in the constructor into a static field. Every instance therefore
 * sees the value loaded by the most recently built adapter. Callers move the highlight with
 * changeSelected and swap data with setData or setList, and getView rebuilds each row's look from
 * mSelect on every call.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixnedor.yh.R;

import java.util.List;

import myview.GlideCircleTransform;

public class ChannelDataAdapter extends BaseAdapter {

    /**
     * Starts on the first row and is not checked against the list size, so an out-of-range value
     * highlights no row.
     */
    int mSelect = 0;
    public static final class Holder {
        ImageView classificationImv;
        TextView classificationTv;
    }
    private Context c;
    private List<AdvBean> listbean;

    /**
     * Static fields, shared by all instances and overwritten by each constructor from the
     * preferences.
     */
    public static String color = "#ff6e6e";
    public static String colorName = "";
    public SharedPreferences colorPreferences = null;

    public ChannelDataAdapter(Context c, List<AdvBean> listbean) {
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

    /**
     * Unlike setData this does not notify, so the caller must call notifyDataSetChanged before the
     * new list is shown.
     */
    public void setList(List<AdvBean> listbean) {
        this.listbean = listbean;
    }

    /**
     * Redraws only when the selection moves. With mSelect 0, changeSelected(0) does nothing, while
     * changeSelected(3) stores 3 and refreshes.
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
        // Recycled rows carry their Holder in the view tag, so the findViewById lookups run only
        // when a row is first inflated.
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

        // The copy is required because holder is reassigned above, and the anonymous target below
        // can only capture a final variable.
        final Holder finalHolder = holder;
        // Both branches set the text color and start a new image load, so a recycled row from a
        // highlighted position does not keep its old look.
        if (mSelect == position) {
            holder.classificationTv.setTextColor(Color.parseColor(color));

            Glide.with(c).load(listbean.get(position).GetImg())
                    .centerCrop()
                    .transform(new GlideCircleTransform(c, 1, Color.parseColor(color)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.classificationImv);
        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));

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
        }

        return view;
    }
}
