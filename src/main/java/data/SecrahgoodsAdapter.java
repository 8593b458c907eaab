/*
 * Lists goods found by a search with their name, sales, price, description and shop image, plus a
 * button that opens ShopGoodListActivity for the goods' shop. getView inflates each row once,
 * keeps its views in a Holder stored as the tag, and then binds the data on every call. The button
 * listener holds the row's own bean, so each tap uses that row's shop data. Goods whose
 * getOutrange is "1" show the out label, and their button does nothing. setData replaces the list
 * and refreshes the view, while setList replaces it without a refresh.
 */
package data;

import Ixlelor.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.DensityUtil;

public class SecrahgoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> listbean;
    /**
     * An int colour used as the button text colour; it is applied only when a row is inflated,
     * since it stays the same for the adapter's lifetime.
     */
    private int backColor;
    DecimalFormat df = new DecimalFormat("0.00");
    private String id;


    public SecrahgoodsAdapter(Context contect, List<GoodsBean> list, int Colorint) {
        this.context = contect;
        this.listbean = list;
        this.backColor = Colorint;
    }

    public void setData(List<GoodsBean> list) {
        this.listbean = list;
        notifyDataSetChanged();

    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    public void setList(List<GoodsBean> list) {
        this.listbean = list;
    }



    @Override
    public int getCount() {
        // The list must be non-null here, or size() throws NullPointerException.
        return listbean.size();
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

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchgoods, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sell = (TextView) convertView.findViewById(R.id.tv_sellcount);
            holder.cost = (TextView) convertView.findViewById(R.id.cost);
            holder.instro = (TextView) convertView.findViewById(R.id.instro);
            holder.iv = (ImageView) convertView.findViewById(R.id.shopimg);
            holder.bt = (Button) convertView.findViewById(R.id.position1);
            holder.bt.setTextColor(backColor);
            holder.out = (TextView) convertView.findViewById(R.id.out);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final GoodsBean bean = listbean.get(position);
        holder.name.setText(bean.getname());
        holder.sell.setText(context.getString(R.string.sales_volume) + bean.getsellcount());
        // The price is the currency sign followed by the cost to two decimals, so a cost of 12.5
        // is shown as the sign followed by "12.50".
        holder.cost.setText(((MyApp) (context.getApplicationContext())).getMoneysign() + df.format(bean.getcost()));

        Log.e(" getOutrange  ", bean.getOutrange());
        // Calling equals on the literal means a null out-of-range value simply hides the label;
        // any value other than "1" hides it too.
        if ("1".equals(bean.getOutrange())) {
            holder.out.setVisibility(View.VISIBLE);
        } else {
            holder.out.setVisibility(View.GONE);
        }

        // Html.fromHtml turns the description's markup into styled text instead of showing the
        // tags.
        holder.instro.setText(Html.fromHtml(bean.getInstro()));
        // The field id holds the shop id of whichever row was bound most recently; the listener
        // reads the row's bean, not this field or the tag.
        id = bean.getShopid();
        holder.bt.setTag(id);

        holder.bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap is ignored when the goods are out of range or when
                // Util.isFastDoubleClick() returns true.
                if ("1".equals(bean.getOutrange())||Util.isFastDoubleClick()) {
                    return;
                }
                Intent it = new Intent();
                it.putExtra("shopId", bean.getShopid());
                it.putExtra("openType", bean.getOpentype());
                it.putExtra("shopType", bean.getShopType());
                Log.e("openType", "dyin" + bean.getOpentype());
                // A getGoodlistmodule value of "0" sends "single", and any other value sends
                // "even"; the value must be non-null, because equals is called on it.
                if (bean.getGoodlistmodule().equals("0")) {//获取是否为单列双列，以及type的判断，即为“单列”或“双列”的字符串
                    it.putExtra("type", "single");
                } else {
                    it.putExtra("type", "even");
                }
                it.setClass(context, ShopGoodListActivity.class);//进入"ShopGoodListActivity"
                context.startActivity(it);
            }
        });

        new ImageLoader(context);
        String checkurl = bean.getimg();
        // MyApp.ImgUrl builds the load target from the stored image value; the image is requested
        // at 60 by 60 dp, converted by DensityUtil.dp, scaled with fitCenter, and shows
        // defaultshop while loading and on error.
        Glide.with(context).load(MyApp.ImgUrl(checkurl)).placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop).fitCenter().crossFade()
                .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                .into(holder.iv);

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once for each inflated row.
     */
    public final class Holder {
        TextView name;
        TextView sell;
        TextView cost;
        TextView instro;
        ImageView iv;
        Button bt;
        TextView out;

    }
}
