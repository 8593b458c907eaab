/*
 * Lists recharge packages, and one of them can be marked as the selected row. setCurrent stores
 * that index and redraws the list. The selected row gets a tinted background picked by colorname
 * and text in the colour parsed from color, while the other rows get a plain background with grey
 * and black text. Each row shows the charge amount and a sale price, worked out by parsing the
 * charge and send strings as doubles, with the money name from MyApp added after it. setList
 * replaces the list without a redraw, while setData replaces it and redraws.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ChargeBean;

import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

public class ChargeAdapter extends BaseAdapter{

	private Context c;
	private String color;
	private String colorname;
	private List<ChargeBean> listbean;
	/**
	 * A value of -1 means no row is highlighted, because positions start at 0.
	 */
	private int current=-1;
	private MyApp myApp;
	public ChargeAdapter(Context c,List<ChargeBean> listbean,String color,String colorname,MyApp myApp) {
		this.c=c;
		this.listbean=listbean;
		this.color=color;
		this.colorname=colorname;
		this.myApp=myApp;
	}
	public List<ChargeBean> getList(){
		return listbean;
	}
	public void setList(List<ChargeBean> listbean){
		this.listbean=listbean;
	}
	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view==null) {
			holder=new Holder();
			// With a null parent, the root layout params in recharge_item are not applied.
			view=LayoutInflater.from(c).inflate(R.layout.recharge_item, null);
			holder.tv1=(TextView) view.findViewById(R.id.charge);
			holder.tv2=(TextView) view.findViewById(R.id.send);
			holder.tv3=(TextView) view.findViewById(R.id.peo);
			// This label is set only when the row is inflated, and recycled rows keep it.
			holder.tv3.setText("售价");
			holder.itemLlay=(LinearLayout) view.findViewById(R.id.llay_item);
			holder.imv=(ImageView) view.findViewById(R.id.imv);
			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}
		if(current==position){
			// "_green" picks the g background, "_yellow" picks o, and a null or any other name
			// picks r.
			if(colorname!=null){
				if(colorname.equals("_green")){
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_g);
				}else if(colorname.equals("_yellow")){
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_o);
				}else{
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
				}
			}else{
				holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
			}
			// color must be a string that Color.parseColor accepts, such as "#RRGGBB", or this
			// throws IllegalArgumentException for the selected row.
			holder.tv1.setTextColor(Color.parseColor(color));
			holder.tv2.setTextColor(Color.parseColor(color));
			holder.tv3.setTextColor(Color.parseColor(color));

		}else{
			// Rows that are not selected reset the background and all three text colours, because
			// a recycled view may still carry the highlighted styling.
			holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge);

			holder.tv1.setTextColor(Color.LTGRAY);
			holder.tv2.setTextColor(Color.BLACK);
			holder.tv3.setTextColor(Color.LTGRAY);
		}
		ChargeBean bean=listbean.get(position);
		holder.tv1.setText(bean.getCharge());
		if(!"".equals(bean.getSend())){
			holder.tv2.setText(c.getString(R.string.send1)+bean.getSend());
		}
		double dd;
		if("".equals(bean.getSend())){//判断赠送金额是否为空，为空时充值售价等于充值金额否则等于充值金额加赠送金额
			String a=bean.getCharge();
			dd=0;
			dd=dd+Double.parseDouble(a);

		}else{
			String a=bean.getCharge();
			String b=bean.getSend();
			// For example, charge "100" and send "20" give 120.0, shown as "120.0" followed by the
			// money name. Text that is not a number throws NumberFormatException.
			dd=Double.parseDouble(a)+Double.parseDouble(b);
		}
		holder.tv2.setText(String.valueOf(dd)+myApp.getMoneyname());
		return view;
	}
	public final class Holder{
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;

		private LinearLayout itemLlay;
		private ImageView imv;
	}
	/**
	 * Only one row is highlighted at a time. Passing -1, or any index outside the list, clears the
	 * highlight.
	 */
	public void setCurrent(int index){
		current=index;
		notifyDataSetChanged();
	}
	public void setData(List<ChargeBean> bean){
		this.listbean=bean;
		notifyDataSetChanged();
	}
}
