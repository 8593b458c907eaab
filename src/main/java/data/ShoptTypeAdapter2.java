/*
 * Shows ShoptypeBean names as rows and marks selected rows with a theme colour and background read
 * from the "colors" SharedPreferences. Each row can also show a logo loaded through Glide.
 * Selection comes from each bean's getIsselected flag at bind time, so it follows whatever the
 * bean holds when getView runs.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

public class ShoptTypeAdapter2 extends BaseAdapter {
    Context c;
    List<ShoptypeBean> ls;
    LayoutInflater lf;
    private MyApp m;
    private String colorname;
    /**
     * The context's application context must be a MyApp, or the cast throws ClassCastException.
     */
    public ShoptTypeAdapter2( Context context, List<ShoptypeBean> list) {
        c = context;
        m = (MyApp) context.getApplicationContext();
        ls = list;
        lf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the three child views are looked up again on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.item_shoptype2, null);

        }
        ImageView imv_speical = (ImageView) convertView.findViewById(R.id.imv_special);//店铺特殊标识
        LinearLayout llay_speical = (LinearLayout) convertView.findViewById(R.id.llay_special);//店铺特殊标识_背后的背景
        TextView areaname = (TextView) convertView.findViewById(R.id.areaname);
        if (ls.get(position).getIsselected()) {

            // color defaults to "#ff6e6e", and a stored value that Color.parseColor cannot read
            // throws IllegalArgumentException. colorName picks the background: "_green" and
            // "_yellow" get their own variants, and anything else, including the default "", gets
            // selectoron.
            SharedPreferences preference = c.getSharedPreferences("colors",Context.MODE_PRIVATE);//,设置字体颜色
            String color =preference.getString("color","#ff6e6e");
            colorname = preference.getString("colorName","");
            areaname.setTextColor(Color.parseColor(color));
            if(colorname!=null){
                if(colorname.equals("_green")) {
                    convertView.setBackgroundResource(R.drawable.selectoron_green);
                }else if(colorname.equals("_yellow")){
                    convertView.setBackgroundResource(R.drawable.selectoron_yellow);
                }else{
                    convertView.setBackgroundResource(R.drawable.selectoron);
                }
            }else{
                convertView.setBackgroundResource(R.drawable.selectoron);

            }
            areaname.setBackgroundColor(c.getResources().getColor(R.color.white));

            llay_speical.setBackgroundColor(c.getResources().getColor(R.color.white));
        } else {
            // The unselected branch resets text colour and all three backgrounds, which a recycled
            // row needs if it was selected on an earlier bind.
            areaname.setTextColor(c.getResources().getColor(R.color.gray));
            convertView.setBackgroundResource(R.drawable.selector);
            areaname.setBackgroundColor(c.getResources().getColor(R.color.normalbk));
            llay_speical.setBackgroundColor(c.getResources().getColor(R.color.normalbk));
        }

        areaname.setText(ls.get(position).getname());

        String isspecialshop = ls.get(position).getZclogo();//是否有这个logo的现实,有些有 有些没有

        // getZclogo must be non-null. An empty value hides the logo; otherwise Glide shows
        // main_waimai while loading and on error.
        if (isspecialshop.equals("")) {

            imv_speical.setVisibility(View.GONE);
        } else {
            Glide.with(c).load(ls.get(position).getZclogo()).placeholder(R.drawable.main_waimai)
                    .error(R.drawable.main_waimai).fitCenter().crossFade().into(imv_speical);
            imv_speical.setVisibility(View.VISIBLE);

        }
        return convertView;
    }
}
