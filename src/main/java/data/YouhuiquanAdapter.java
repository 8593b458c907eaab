/*
 * Shows coupon (QuanBean) rows with a money-sign amount, a minimum-spend line using the app's
 * money name, an expiry date made from a Unix-seconds string, and a button whose text and colors
 * depend on type. Type "0" is drawn in red as claimable and type "1" in grey as claimed. The
 * constructor reads color and colorName from the "colors" SharedPreferences into static fields, so
 * the most recently created instance sets the values that all instances share. changeSelected
 * records a selected position and asks for a redraw only when that position changes.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;

import com.ixnedor.yh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

/**
 * 优惠券
 */
public class YouhuiquanAdapter extends BaseAdapter {
    private Context context;
    public SharedPreferences colorPreferences = null;
    /**
     * Static, so it holds the same value for every instance; "#ff6e6e" is used when the preference
     * key is absent.
     */
    public static String color = "#ff6e6e";
    public static String colorName = "";
    public MyApp myApp;

    private List<ShopInfoBean.MsgBean.QuanBean> listbean;

    public YouhuiquanAdapter(Context c, List<ShopInfoBean.MsgBean.QuanBean> list, MyApp myapp) {
        this.context = c;
        this.listbean = list;
        this.myApp = myapp;
        colorPreferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = colorPreferences.getString("color", "#ff6e6e");
        colorName = colorPreferences.getString("colorName", "");
    }

    public List<ShopInfoBean.MsgBean.QuanBean> getList() {
        return listbean;
    }

    /**
     * Unlike setData, this does not notify the list view, so the caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setList(List<ShopInfoBean.MsgBean.QuanBean> list) {
        this.listbean = list;
    }

    /**
     * Starts at position 0.
     */
    int mSelect = 0; //选中项

    /**
     * Passing the position that is already selected returns without a redraw.
     */
    public void changeSelected(int positon) { //刷新方法
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public void setData(List<ShopInfoBean.MsgBean.QuanBean> list) {
        this.listbean = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // listbean must be non-null here, since size() is called on it without a check.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read items through getList().get(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuiquan_big, null);
            holder.ll_quanbigbg = (LinearLayout) convertView.findViewById(R.id.ll_quanbigbg);
            holder.tv_quancost = (TextView) convertView.findViewById(R.id.tv_quancost);
            holder.tv_quaninfo = (TextView) convertView.findViewById(R.id.tv_quaninfo);
            holder.tv_quantime = (TextView) convertView.findViewById(R.id.tv_quantime);
            holder.line = convertView.findViewById(R.id.line);
            holder.tv_quanbtn = (TextView) convertView.findViewById(R.id.tv_quanbtn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Log.e("-----"," 优惠券适配器优惠券");
        // A cost of "20" is shown as the money sign, a space, and then "20".
        holder.tv_quancost.setText(myApp.getMoneysign() + " " + listbean.get(position).getCost());
        // A limit cost of "100" produces "满100" followed by the money name and then "使用".
        holder.tv_quaninfo.setText("满"+listbean.get(position).getLimitcost()+ myApp.getMoneyname() + "使用");
        String endtime = listbean.get(position).getEndtime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // endtime holds epoch seconds as a decimal string and must fit in an int, or parseInt
        // throws NumberFormatException. The long literal 1000l makes the product a long, so
        // "1500000000" becomes 1500000000000 milliseconds without int overflow. The date is
        // formatted in the device's default time zone.
        String date = sdf.format(new Date(Integer.parseInt(endtime) * 1000l));
        holder.tv_quantime.setText("有效期至" + date);

        // Types other than "0" and "1" change nothing, so a recycled row keeps the button text and
        // colors it last showed.
        if ("0".equals(listbean.get(position).getType())) {
            holder.tv_quanbtn.setText("领取");
            holder.ll_quanbigbg.setBackgroundResource(R.drawable.line_quan_bigred);
            holder.line.setBackgroundResource(R.drawable.icon_line_red_big);
            holder.tv_quancost.setTextColor(Color.parseColor("#ff6e6e"));
            holder.tv_quaninfo.setTextColor(Color.parseColor("#ff6e6e"));
            holder.tv_quantime.setTextColor(Color.parseColor("#ff6e6e"));
            holder.tv_quanbtn.setTextColor(Color.parseColor("#ff6e6e"));
        } else if ("1".equals(listbean.get(position).getType())) {
            holder.tv_quanbtn.setText("已领取");
            holder.ll_quanbigbg.setBackgroundResource(R.drawable.line_quan_bigqianred);
            holder.line.setBackgroundResource(R.drawable.icon_line_white_big);
            holder.tv_quancost.setTextColor(Color.parseColor("#999999"));
            holder.tv_quaninfo.setTextColor(Color.parseColor("#999999"));
            holder.tv_quantime.setTextColor(Color.parseColor("#999999"));
            holder.tv_quanbtn.setTextColor(Color.parseColor("#999999"));
        }


        return convertView;
    }

    /**
     * Declared static, so a holder keeps no reference to the adapter that created it.
     */
    public static final class Holder {
        TextView tv_quancost;
        TextView tv_quaninfo;
        TextView tv_quantime;
        TextView tv_quanbtn;
        LinearLayout ll_quanbigbg;
        View line;
    }
}
