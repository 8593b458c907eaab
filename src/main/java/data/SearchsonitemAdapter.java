/*
 * Shows up to six recommended goods of a shop, each with an image loaded by Glide, cropped to the
 * centre and given rounded corners, plus the name, currency sign, cost and sold count. setData
 * replaces the list and refreshes the view. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the tag, and binds every field again on each call.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import util.GlideRoundTransform;

public class SearchsonitemAdapter extends BaseAdapter {

    private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2;
    private Context mContext;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private MyApp myApp;

    public SearchsonitemAdapter(Context context,List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data1, MyApp myApp) {
        this.mContext = context;
        this.data_2 = data1;
        this.myApp = myApp;
    }

    public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data1){
        data_2 = data1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if(data_2 != null){
            // The row count is capped at six: 3 items give 3, 6 give 6, and 7 or more give 6.
            size = data_2.size() < 7 ? data_2.size() : 6;
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return data_2.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view; the list attaches the row itself.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_search_son_item, vg, false);

            holder.addImv = (ImageView) v.findViewById(R.id.img_food);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_mon_sign = (TextView) v.findViewById(R.id.tv_mon_sign);
            holder.tv_cost = (TextView) v.findViewById(R.id.tv_cost);
            holder.tv_xiaoliang = (TextView) v.findViewById(R.id.tv_xiaoliang);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Glide ties each request to the target view, so binding a recycled row replaces the load
        // it had started for its previous item.
        Glide.with(mContext)
                .load(data_2.get(i).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                .crossFade()
                .into(holder.addImv);

        holder.tv_name.setText(data_2.get(i).getName());
        // The currency sign comes from the MyApp passed to the constructor, not from the context.
        holder.tv_mon_sign.setText(myApp.getMoneysign());
        holder.tv_cost.setText(data_2.get(i).getCost());
        // The sold label from resources is placed directly before the count, with no separator
        // added.
        holder.tv_xiaoliang.setText(mContext.getString(R.string.sold) + data_2.get(i).getSellcount());

        return v;
    }

    /**
     * Caches the row's views so findViewById runs once for each inflated row.
     */
    class ViewHolder{
        private ImageView addImv;
        private TextView tv_name;
        private TextView tv_mon_sign;
        private TextView tv_cost;
        private TextView tv_xiaoliang;
    }
}
