/*
 * Renders the GoodsBean list that the searching activity passes in, holding that same list object
 * rather than a copy, so rows change only when the activity edits the list and calls
 * notifyDataSetChanged. getView reuses rows through a holder and fills in each item's name, image,
 * price, attribute, sales count and sold-out label. It also makes each row open one of two detail
 * screens when tapped.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.ixnedor.yh.DishesActivity2;
import com.ixnedor.yh.DishesParticularActivity;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class SearchInShopGoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsBean> goodsBeans;
    private MyApp app;
    private ImageLoader loader;

    public SearchInShopGoodsAdapter(Context context, List<GoodsBean> goodsBeans) {
        this.context = context;
        Log.e("Activity:", this.getClass().getName().toString());
        this.goodsBeans = goodsBeans;
        app = (MyApp) context.getApplicationContext();
        loader = app.getInstance();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodsBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps an inflated row's child views in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class MyHolder {
        ImageView goodimg;
        TextView name;
        TextView sellcount;
        TextView cost;
        TextView goodattr;
        TextView goodsout;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder holder;
        // A null view means there is no recycled row, so one is inflated and its holder built;
        // otherwise the holder stored by setTag is reused.
        if (view == null) {
            holder = new MyHolder();
            view = inflater.inflate(R.layout.item_searchgoods_inshop, null);
            holder.goodimg = (ImageView) view.findViewById(R.id.goodimg);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.sellcount = (TextView) view.findViewById(R.id.sellcount);
            holder.cost = (TextView) view.findViewById(R.id.cost);
            holder.goodattr = (TextView) view.findViewById(R.id.goodattr);
            holder.goodsout = (TextView) view.findViewById(R.id.goodsout);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sp.getString("color", "#ff6e6e");
        String colorname = sp.getString("colorName", "");
        final GoodsBean goodsBean = goodsBeans.get(i);
        holder.name.setText(goodsBean.getname());
        // The image URL is the web config base followed by the bean's image path.
        loader.displayImage(app.getWebConfig() + goodsBean.getimg(), holder.goodimg, MyApp.getDefaultOptions());
        // Money sign plus the float's string form; with a sign of "$" and a cost of 12.5 the text
        // is "$12.5", and a cost of 12 shows as "$12.0".
        holder.cost.setText(app.getMoneysign() + goodsBean.getcost());
        // A non-empty attribute shows after a slash, for example "/large"; an empty one falls back
        // to the portion string. The sales line is the same in both branches.
        if (!goodsBean.getAttr().equals("")) {
            holder.goodattr.setText("/" + goodsBean.getAttr());
            holder.sellcount.setText(context.getString(R.string.sold) + goodsBean.getsellcount());
        } else {
            holder.goodattr.setText("/" + context.getString(R.string.portion));
            holder.sellcount.setText(context.getString(R.string.sold) + goodsBean.getsellcount());
        }
        // Only a count equal to the string "0" shows the sold-out label. Any other value hides it,
        // and the explicit GONE keeps a recycled row from keeping a label left by an earlier item.
        if (goodsBean.getcounts().equals("0")) {
            holder.goodsout.setVisibility(View.VISIBLE);
        } else {
            holder.goodsout.setVisibility(View.GONE);
        }
        // the row's id holds its position for the click handler
        view.setId(i);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the id at click time and looked up in the current
                // list. have_det "1" opens DishesParticularActivity and any other value opens
                // DishesActivity2; both receive the goods id as "goodsid" and opentype as "open".
                int item_id = v.getId();
                GoodsBean currentgoosebean = goodsBeans.get(item_id);
                if (currentgoosebean.getHave_det().equals("1")) {
                    Intent intent = new Intent(context, DishesParticularActivity.class);
                    intent.putExtra("goodsid", currentgoosebean.getId());
                    intent.putExtra("open", currentgoosebean.gettypeid());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DishesActivity2.class);
                    intent.putExtra("goodsid", currentgoosebean.getId());
                    intent.putExtra("open", currentgoosebean.gettypeid());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
}
