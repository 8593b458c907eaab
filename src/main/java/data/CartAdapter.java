/*
 * Binds cart lines to item_cart_content rows and turns taps on each row's plus and minus icons
 * into cart events posted on the default EventBus. getView reuses rows through a ViewHolder kept
 * in the view tag. It themes the icons once per newly inflated row from the static
 * ShopGoodListActivity.colorName, and refreshes text and click listeners on every call. The type
 * string given at construction decides which receiver tag the events carry.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CartGoodBean;

import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.EventCartMessage;

/**
 * 购物车Adapter
 *
 */
public class CartAdapter extends BaseAdapter {
    private Context mContext;
    private List<CartGoodBean> dataList;
    /**
     * Two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and .3 becomes
     * "0.30".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Screen tag compared in the click handlers; it must not be null, since they call type.equals
     * on it.
     */
    private String type = "";
    public CartAdapter(Context context, List<CartGoodBean> list,String type) {
        mContext = context;
        dataList = list;
        this.type = type;
    }

    /**
     * Replaces the backing list and redraws; a null list is allowed and shows zero rows through
     * getCount.
     */
    public void setData(List<CartGoodBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != dataList ? dataList.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only freshly inflated rows look up views and pick icon drawables, so rows recycled after
        // colorName changes keep their earlier icons.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cart_content, parent, false);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.formatTv = (TextView) convertView.findViewById(R.id.tv_format);
            viewHolder.unitPriceTv = (TextView) convertView.findViewById(R.id.tv_unit_price);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.delImv = (ImageView) convertView.findViewById(R.id.imv_del);
            viewHolder.addImv = (ImageView) convertView.findViewById(R.id.imv_add);

            // "_green" and "_yellow" select matching icon pairs; null or any other value falls
            // back to upbtn and downbtn.
            if(ShopGoodListActivity.colorName!=null) {
                if (ShopGoodListActivity.colorName.equals("_green")) {
                    viewHolder.addImv.setBackgroundResource(R.drawable.jia_green);
                    viewHolder.delImv.setBackgroundResource(R.drawable.jian_green);
                } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                    viewHolder.addImv.setBackgroundResource(R.drawable.jia_yellow);
                    viewHolder.delImv.setBackgroundResource(R.drawable.jian_yellow);
                } else {
                    viewHolder.addImv.setBackgroundResource(R.drawable.upbtn);
                    viewHolder.delImv.setBackgroundResource(R.drawable.downbtn);
                }
            }else {
                viewHolder.addImv.setBackgroundResource(R.drawable.upbtn);
                viewHolder.delImv.setBackgroundResource(R.drawable.downbtn);
            }



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.nameTv.setText(dataList.get(position).getName());
        // Only an exact empty format hides the format text. The else branch sets VISIBLE again
        // because a recycled row may have been hidden. A null format does not equal "" and goes to
        // setText.
        if ("".equals(dataList.get(position).getFormat())){
            viewHolder.formatTv.setVisibility(View.GONE);
        }else {
            viewHolder.formatTv.setText(dataList.get(position).getFormat());
            viewHolder.formatTv.setVisibility(View.VISIBLE);
        }
        // The price string must parse as a double or parseDouble throws NumberFormatException;
        // e.g. "8" is shown as "8.00".
        viewHolder.priceTv.setText(df.format(Double.parseDouble(dataList.get(position).getPrice())));
        viewHolder.countTv.setText(dataList.get(position).getCount() + "");
        // This view receives only the app's currency sign from ShopGoodListActivity.myApp, not a
        // per-item value.
        viewHolder.unitPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign());
        // Listeners are set on every bind so the captured position matches the row's current item
        // after recycling.
        viewHolder.delImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("delCart","+++++++++++++++++++");
                // The event carries the operation name and the line's formatId, goodId and price
                // string. "goodList" is posted under the tag "FragmentShop", and the other three
                // known types under their own names. Any other type posts nothing.
                EventCartMessage.Message message = new EventCartMessage.Message();
                message.setCartOperation("delCart");
                message.setFormatId(dataList.get(position).getFormatId());
                message.setGoodId(dataList.get(position).getGoodId());
                message.setCost(dataList.get(position).getPrice());
                if(type.equals("goodList")) {
                    EventBus.getDefault().post(new EventCartMessage("FragmentShop", message));
                }else if(type.equals("goodInformation")) {
                    EventBus.getDefault().post(new EventCartMessage("goodInformation", message));
                }
                else if(type.equals("Special"))
                {
                    EventBus.getDefault().post(new EventCartMessage("Special", message));
                }
                else if(type.equals("ShopSearchGoodsActivity"))
                {
                    EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity", message));
                }
            }
        });
        // Mirrors the minus handler with operation "addCart" and the same type-to-tag routing.
        viewHolder.addImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("addCart","+++++++++++++++++++");
                EventCartMessage.Message message = new EventCartMessage.Message();
                message.setCartOperation("addCart");
                message.setFormatId(dataList.get(position).getFormatId());
                message.setGoodId(dataList.get(position).getGoodId());
                message.setCost(dataList.get(position).getPrice());
                if(type.equals("goodList")) {
                    EventBus.getDefault().post(new EventCartMessage("FragmentShop", message));
                }else if(type.equals("goodInformation")) {
                    EventBus.getDefault().post(new EventCartMessage("goodInformation", message));
                }
                else if(type.equals("Special"))
                {
                    EventBus.getDefault().post(new EventCartMessage("Special", message));
                }
                else if(type.equals("ShopSearchGoodsActivity"))
                {
                    EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity", message));
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's looked-up views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView formatTv;
        private TextView priceTv;
        private TextView unitPriceTv;
        private TextView countTv;
        private ImageView delImv;
        private ImageView addImv;
    }
}
