/*
 * Shows category rows from a list of ShoptypeBean, with a single selected row chosen by the index
 * in selectid rather than by a flag on the bean. The selected row takes the theme colour from the
 * "colors" preferences on its text and left marker, plus a themed background. All other rows get
 * the normal colours and hide the marker. Each row also shows an optional logo through Glide and a
 * count badge that appears only for a positive number.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

import myview.BadgeView;

public class ShoptTypeData extends BaseAdapter {
	MyApp m;
	Context c;
	List<ShoptypeBean> ls;
	LayoutInflater lf;
	int selectid;
    private ListView mListView;
	/**
	 * The application argument's application context must be a MyApp. selected is the starting
	 * index, and a value that matches no position leaves every row unselected.
	 */
	public ShoptTypeData( List<ShoptypeBean> list,Context application,ListView listView,int selected){
		m=(MyApp) application.getApplicationContext();
		c=application;
		ls=list;
        mListView=listView;
		selectid=selected;
	}
	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Stores the new index and redraws, so the previously selected row loses its highlight and the
	 * new one gains it.
	 */
	public void setSelectedPosition(int newposition) {
		selectid = newposition;
		notifyDataSetChanged();
	}
	public int Getselectid() {
		return selectid;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(c).inflate(R.layout.item_shoptype,null);
			
		}
		View left=convertView.findViewById(R.id.left);
		TextView areaname=(TextView) convertView.findViewById(R.id.areaname);
        ImageView imv_speical = (ImageView) convertView.findViewById(R.id.imv_special);//店铺特殊标识
        LinearLayout linearlayout7 = (LinearLayout) convertView.findViewById(R.id.linearlayout7);
        LinearLayout llay_speical = (LinearLayout) convertView.findViewById(R.id.llay_special);//店铺特殊标识_背后的背景
        BadgeView tv_num = (BadgeView)convertView.findViewById(R.id.order_num111);
		// Only the row whose position equals selectid is highlighted; for example, selectid 2
		// highlights the third row.
		if(selectid==position){
			left.setVisibility(View.VISIBLE);
			// color defaults to "#ff6e6e" and tints both the text and the left marker; colorName
			// "_green" or "_yellow" picks a matching background, and any other value picks
			// selectoron.
			SharedPreferences preference = c.getSharedPreferences("colors",Context.MODE_PRIVATE);//,保存着字体,设置字体颜色
			String color =preference.getString("color","#ff6e6e");
			String colorname = preference.getString("colorName","");
			areaname.setTextColor(Color.parseColor(color));
			left.setBackgroundColor(Color.parseColor(color));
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
            linearlayout7.setBackgroundColor(c.getResources().getColor(R.color.white));
		}else{
			// Every visual that the selected branch sets is reset here, since a recycled view may
			// have been the selected row.
			areaname.setTextColor(c.getResources().getColor(R.color.normalbk2));
            areaname.setBackgroundColor(c.getResources().getColor(R.color.normalbk));

            llay_speical.setBackgroundColor(c.getResources().getColor(R.color.normalbk));
            linearlayout7.setBackgroundColor(c.getResources().getColor(R.color.normalbk));
			left.setVisibility(View.GONE);
		}
		// The row's logo is hidden for an empty getZclogo; otherwise Glide shows main_waimai while
		// loading and on error, and getZclogo must not be null.
		final ShoptypeBean bb=ls.get(position);

        String isspecialshop = ls.get(position).getZclogo();//是否有这个logo的现实,有些有 有些没有


        if (isspecialshop.equals("")) {

            imv_speical.setVisibility(View.GONE);
        } else {
            Glide.with(c).load(ls.get(position).getZclogo()).placeholder(R.drawable.main_waimai)
                    .error(R.drawable.main_waimai).fitCenter().crossFade().into(imv_speical);
            imv_speical.setVisibility(View.VISIBLE);

        }
        areaname.setText(bb.getname());
		tv_num.setText(bb.getNum());
        Log.i("bb.getNum()",bb.getNum()+"");
        // getNum must be null or integer text, because Integer.valueOf throws
        // NumberFormatException on anything else. "3" shows the badge, while "0" or null hide it.
        if(bb.getNum()!=null){
            if (Integer.valueOf(bb.getNum()) > 0) {
                tv_num.setVisibility(View.VISIBLE);
            } else {
                tv_num.setVisibility(View.GONE);
            }
        }else{
            tv_num.setVisibility(View.GONE);
        }
		return convertView;
	}

}
