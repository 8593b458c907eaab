/*
 * Renders the same cart rows as PupCarAdapter from the same layout: a two-part styled name, the
 * quantity, a two-decimal cost, the currency sign and theme-colored plus and minus buttons. Clicks
 * send a Message with obj set to the row position and arg1 set to 33 or 34, but to the static
 * handler DishesParticularActivity.h rather than to one passed in, so that field must be set
 * before any button is tapped. The theme and currency sign are applied only when a row is first
 * inflated. setList swaps the list without refreshing.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.ixnedor.yh.DishesParticularActivity;
import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter2 extends BaseAdapter {
	private List<GoodsBean> listbean;
	private Context c;
	/**
	 * Two fixed decimals, so 8 shows as "8.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	public List<GoodsBean> getList() {
		return listbean;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller refreshes the list.
	 */
	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}
	public PupCarAdapter2(Context c, List<GoodsBean> listbean) {
		this.c = c;
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		// The list must not be null here.
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem always returns null and getItemId always 0; rows are read through getList().
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
			holder.tv1=(TextView) view.findViewById(R.id.name);
			holder.tv2=(TextView) view.findViewById(R.id.goodscoust);
			holder.tv3=(TextView) view.findViewById(R.id.goodscost);
			holder.addbtn =(ImageView)view.findViewById(R.id.addgdbtn);
			holder.delbtn =(ImageView)view.findViewById(R.id.delgdbtn);
			// Not kept in the holder, because the currency sign is written only once, at
			// inflation.
			TextView tv_money = (TextView)view.findViewById(R.id.tv_money);
			tv_money.setText(((MyApp)c.getApplicationContext()).getMoneysign());
			// Read only on inflation, so a recycled row keeps the backgrounds it got then;
			// "_green" and "_yellow" get matching drawables, null gets upbtn and downbtn, and any
			// other value keeps the layout's own backgrounds.
			SharedPreferences preference = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
			preference.getString("color", "#ff6e6e");
			String colorname=preference.getString("colorName", "");
			if(colorname!=null){
				if(colorname.equals("_green")){
					holder.addbtn.setBackgroundResource(R.drawable.jia_green);
					holder.delbtn.setBackgroundResource(R.drawable.jian_green);
				}else if(colorname.equals("_yellow")) {
					holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
					holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
				}
			}else {
				holder.addbtn.setBackgroundResource(R.drawable.upbtn);
				holder.delbtn.setBackgroundResource(R.drawable.downbtn);
			}
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		GoodsBean bean = listbean.get(position);
		String name = bean.getname();
		// Same two-part styling as PupCarAdapter: "Tea Large," loses its trailing comma, then
		// "Tea" (0 to 3) is drawn at 16 dp and "Large" (4 to 9) at 14 dp in a second color.
		if(name.contains(" ")&&name.contains(",")){
			int start=0;
			int end=name.indexOf(" ");
			int len = name.length();
			// 去掉末尾的逗号
			if(name.indexOf(",")==len-1){
				name = name.substring(0,name.indexOf(","));
				len=name.length(); 
			}
			SpannableStringBuilder style=new SpannableStringBuilder(name);  
		   style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		   style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")),end+1, len,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		   style.setSpan(new AbsoluteSizeSpan(16,true),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   style.setSpan(new AbsoluteSizeSpan(14,true),end+1, len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   holder.tv1.setText(style);
		}else {
			holder.tv1.setText(name);
		}
		Log.e("--------",name);
		// A null spec id shows the plain count, and any other spec id the spec count.
		if(bean.getGgid()==null){
			holder.tv2.setText(bean.getcounts());
		}
		if(bean.getGgid()!=null){	
			holder.tv2.setText(bean.getGgnum());
		}
		// Cost formatted with two decimals, for example 4.5 as "4.50".
		holder.tv3.setText(df.format(bean.getcost()));
        // The position is re-tagged on every bind so a recycled button reports its current row.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    int pos = Integer.parseInt(v.getTag().toString().trim());
			    Message msg =new Message();
					msg.obj=pos;
					msg.arg1=33;
					// Arg1 33 means add; the static handler must not be null at click time, or a
					// NullPointerException is thrown.
					DishesParticularActivity.h.sendMessage(msg);
			}
		});
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString().trim());
				Message msg =new Message();
				msg.obj=pos;
				msg.arg1=34;
				// Arg1 34 means remove, sent to the same static handler.
				DishesParticularActivity.h.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 * Caches the three text views and the two buttons; the currency view is not kept because it is
	 * never rebound.
	 */
	public final class Holder {
		TextView tv1,tv2,tv3;
		public ImageView addbtn,delbtn;
	}

}
