/*
 * Shows one row per shop in the cart list, each with shop name and logo, totals, optional discount
 * and bag cost, a nested list of goods and an action button. getView reuses the outer row through
 * a ViewHolder but rebuilds the goods list on every bind, inflating one item_cart_goodlist view
 * per good. Delete and checkout taps either start an activity or hand a Message with a command
 * code in arg1 to the static handler CartlistActivity.h. Button colors come from the "colors"
 * preferences and login state from "userInfo", read at bind and click time.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartListBean;

import com.ixnedor.yh.CarOrderActivity;
import com.ixnedor.yh.CartlistActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class CartListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CartListBean.MsgBean> dataList;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private MyApp app;
    /**
     * Obtained from the app at construction and used for both shop logos and goods pictures with
     * MyApp's default display options.
     */
    private ImageLoader imageLoader;

    public CartListAdapter(Context context, List<CartListBean.MsgBean> list,MyApp app) {
        mContext = context;
        dataList = list;
        this.app = app;
        imageLoader = app.getInstance();
    }

    /**
     * Replaces the backing list and redraws; a null list shows zero rows through getCount.
     */
    public void setData(List<CartListBean.MsgBean> list) {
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
        ViewHolder viewholder;
        if (null == convertView) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cartlist, parent, false);
            viewholder.tvshopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            viewholder.tvallcost = (TextView) convertView.findViewById(R.id.tv_allcost);
            viewholder.tvyouhuicost = (TextView) convertView.findViewById(R.id.tv_youhuicost);
            viewholder.llitem = (LinearLayout) convertView.findViewById(R.id.ll_item);

            viewholder.imgdelete = (ImageView) convertView.findViewById(R.id.img_delete);
            viewholder.imgshoplogo = (ImageView) convertView.findViewById(R.id.img_shoplogo);
            viewholder.tvgraybtn = (TextView) convertView.findViewById(R.id.tv_graybtn);
            viewholder.tvgreenbtn = (TextView) convertView.findViewById(R.id.tv_greenbtn);
            viewholder.llbagcost = (LinearLayout) convertView.findViewById(R.id.ll_bagcost);
            viewholder.tvbagcost = (TextView) convertView.findViewById(R.id.tv_bagcost);


            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }


        viewholder.tvshopname.setText(dataList.get(position).getShopname());

        imageLoader.displayImage(dataList.get(position).getShoplogo(), viewholder.imgshoplogo, MyApp.getDefaultOptions());

        // Discount and bag cost are hidden only when the string is exactly "0", so a value like
        // "0.00" still shows. The discount text joins the already_youhui string, the amount and
        // the app's getMoneyname text.
        if ("0".equals(dataList.get(position).getDowncost())) {
            viewholder.tvyouhuicost.setVisibility(View.GONE);
        } else {
            viewholder.tvyouhuicost.setVisibility(View.VISIBLE);
            viewholder.tvyouhuicost.setText(mContext.getString(R.string.already_youhui) +
                    dataList.get(position).getDowncost() + app.getMoneyname());
        }
        // The total is prefixed with the currency sign from getMoneysign and shown without
        // reformatting the number.
        viewholder.tvallcost.setText(app.getMoneysign() + dataList.get(position).getAllcost());

        if ("0".equals(dataList.get(position).getBagcost())) {
            viewholder.llbagcost.setVisibility(View.GONE);
        } else {
            viewholder.llbagcost.setVisibility(View.VISIBLE);
            viewholder.tvbagcost.setText(app.getMoneysign() + dataList.get(position).getBagcost());
        }


        // Clears the goods views left from whatever shop the recycled row showed before; otherwise
        // goods would pile up across binds.
        viewholder.llitem.removeAllViews();
        for (int i = 0; i < dataList.get(position).getGoodsinfo().size(); i++) {

            // Each good gets a freshly inflated view, so no visibility or paint state carries over
            // from a previous bind.
            View view = View.inflate(mContext, R.layout.item_cart_goodlist, null);

            ImageView imggood = (ImageView) view.findViewById(R.id.img_good);
            TextView tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
            TextView tv_good_guige = (TextView) view.findViewById(R.id.tv_good_guige);
            TextView tv_good_count = (TextView) view.findViewById(R.id.tv_good_count);
            TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
            TextView tv_oldcost = (TextView) view.findViewById(R.id.tv_oldcost);
            TextView tvcuxiao = (TextView) view.findViewById(R.id.tv_cuxiao);

            // Prefixing "" turns a numeric or string is_cx into text before comparing, and a null
            // becomes "null", which hides the promotion tag.
            if ("1".equals("" + dataList.get(position).getGoodsinfo().get(i).getIs_cx())){
                tvcuxiao.setVisibility(View.VISIBLE);
            }else {
                tvcuxiao.setVisibility(View.GONE);
            }

            imggood.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(dataList.get(position).getGoodsinfo().get(i).getImg(), imggood,
                    MyApp.getDefaultOptions());
            tv_good_name.setText(dataList.get(position).getGoodsinfo().get(i).getName());
            tv_good_guige.setText(dataList.get(position).getGoodsinfo().get(i).getAttrname());
            tv_good_count.setText("×" + dataList.get(position).getGoodsinfo().get(i).getCount());
            tv_cost.setText(app.getMoneysign() + dataList.get(position).getGoodsinfo().get(i).getCost());
            tv_oldcost.setText(app.getMoneysign() + dataList.get(position).getGoodsinfo().get(i).getOldcost());

            // An empty attribute name hides the spec text; any other name shows it.
            if ("".equals(dataList.get(position).getGoodsinfo().get(i).getAttrname())) {
                tv_good_guige.setVisibility(View.GONE);
            } else {
                tv_good_guige.setVisibility(View.VISIBLE);
            }

            // Costs are compared as strings, so "5" and "5.00" count as different and show the
            // struck-through old price.
            if (dataList.get(position).getGoodsinfo().get(i).getCost().equals(dataList
                    .get(position).getGoodsinfo().get(i).getOldcost())) {
                tv_oldcost.setVisibility(View.GONE);
            } else {
                tv_oldcost.setVisibility(View.VISIBLE);
                // Sets the old-price paint's flags to strike-through only; the view is new for
                // this bind, so no earlier flags are involved.
                tv_oldcost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }


            viewholder.llitem.addView(view);
        }


        // The theme is reread from preferences on every bind: "_green" and "_yellow" pick the
        // green and orange button backgrounds, and any other value or a missing key picks linered.
        SharedPreferences sp = mContext.getSharedPreferences("colors",Context.MODE_PRIVATE);
        String color = sp.getString("color","#ff6e6e");
        String colorName = sp.getString("colorName","");
        if(colorName!=null) {
            if (colorName.equals("_green")) {
                viewholder.tvgreenbtn.setBackgroundResource(R.drawable.linegreen);
            } else if (colorName.equals("_yellow")) {
                viewholder.tvgreenbtn.setBackgroundResource(R.drawable.lineorange);
            } else {
                viewholder.tvgreenbtn.setBackgroundResource(R.drawable.linered);
            }
        }else {
            viewholder.tvgreenbtn.setBackgroundResource(R.drawable.linered);
        }

        // can_click of 1, as number or string, shows the active button with btntext. Any other
        // value shows the gray button instead, which is disabled below so taps on it do nothing.
        if ("1".equals(""+dataList.get(position).getCan_click())) {
            viewholder.tvgreenbtn.setText(dataList.get(position).getBtntext());
            viewholder.tvgreenbtn.setVisibility(View.VISIBLE);
            viewholder.tvgraybtn.setVisibility(View.GONE);
        } else {
            viewholder.tvgraybtn.setText(dataList.get(position).getBtntext());
            viewholder.tvgraybtn.setVisibility(View.VISIBLE);
            viewholder.tvgreenbtn.setVisibility(View.GONE);
        }

        viewholder.tvgraybtn.setEnabled(false);

        // Sends the shop id as msg.obj with code 5 to CartlistActivity.h, which must be set before
        // any row is tapped.
        viewholder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.obj = dataList.get(position).getId();
                msg.arg1 = 5;
                CartlistActivity.h.sendMessage(msg);
            }
        });
        viewholder.tvgreenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored uid the user is sent to LoginActivity first. When logged in,
                // opentype 0, 1 or 4 only sends code 6 to CartlistActivity.h. Any other opentype
                // opens CarOrderActivity with this shop's id and name as the shopid and shopname
                // extras.
                SharedPreferences userinfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = userinfo.getString("uid", "");
                if ("".equals(uid)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
                else if ("0".equals(dataList.get(position).getOpentype())||"1".equals(dataList.get(position).getOpentype())||"4".equals(dataList.get(position).getOpentype())) {
                    Message msg = new Message();
                    msg.arg1 = 6;
                    CartlistActivity.h.sendMessage(msg);
                }else {
                    Intent intent = new Intent(mContext, CarOrderActivity.class);
                    intent.putExtra("shopid", dataList.get(position).getId());
                    intent.putExtra("shopname", dataList.get(position).getShopname());
                    mContext.startActivity(intent);
                }
            }
        });

        viewholder.tvgraybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView tvshopname;
        private TextView tvallcost;
        private TextView tvyouhuicost;
        private LinearLayout llitem;
        private ImageView imgdelete;
        private ImageView imgshoplogo;
        private TextView tvgraybtn;
        private TextView tvgreenbtn;
        private LinearLayout llbagcost;
        private TextView tvbagcost;

    }
}
