/*
 * Renders the cart popup rows for a list of GoodsBean items: the name, styled in two parts when it
 * has a space and a comma, the quantity, the cost with two decimals, the currency sign and
 * theme-colored plus and minus buttons. The buttons never change the list themselves: a click
 * sends the constructor's Handler a Message with obj set to the row position and arg1 set to 33
 * for add or 34 for remove. The owner of that Handler updates the list; setList only swaps the
 * reference, so the caller must also call notifyDataSetChanged.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter extends BaseAdapter {
	private List<GoodsBean> listbean;
	private Context c;
	private Handler h;
	/**
	 * Two fixed decimals, so a cost of 12.5 shows as "12.50" and 3 as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	public List<GoodsBean> getList() {
		return listbean;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list itself.
	 */
	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}
	public PupCarAdapter(Context c, List<GoodsBean> listbean,Handler h) {
		this.c = c;
		this.listbean = listbean;
		this.h=h;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called without a check.
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem always returns null and getItemId always 0, so callers read rows through
		// getList() instead.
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
			holder.tv_money=(TextView)view.findViewById(R.id.tv_money);
			holder.addbtn =(ImageView)view.findViewById(R.id.addgdbtn);
			holder.delbtn =(ImageView)view.findViewById(R.id.delgdbtn);
			// The currency sign is the same for every row, so it is set once when the row is
			// inflated.
			holder.tv_money.setText(((MyApp)c.getApplicationContext()).getMoneysign());
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The theme is read from the "colors" preferences on every bind, so recycled rows pick up
		// the current choice; "_green" and "_yellow" get matching drawables and anything else the
		// defaults.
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
			}else {
				holder.addbtn.setBackgroundResource(R.drawable.upbtn);
				holder.delbtn.setBackgroundResource(R.drawable.downbtn);
			}
		}else {
			holder.addbtn.setBackgroundResource(R.drawable.upbtn);
			holder.delbtn.setBackgroundResource(R.drawable.downbtn);
		}
		GoodsBean bean = listbean.get(position);
		String name = bean.getname();
		// Only names holding both a space and a comma are split. For "Tea Large," the first comma
		// is the last character, so it is cut to "Tea Large" (len 9); end is 3, so "Tea" gets the
		// first color at 16 dp and "Large" (4 to 9) the second color at 14 dp.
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
		
		// A good without a spec id shows its plain count; one with a spec id shows the count for
		// that spec.
		if(bean.getGgid()==null){
			holder.tv2.setText(bean.getcounts());
		}
		if(bean.getGgid()!=null){
			holder.tv2.setText(bean.getGgnum());
		}

		holder.tv3.setText(""+df.format(bean.getcost()));
        // The position is stored as a String tag on each bind, so a recycled button reports the
        // row it shows now and not the one it was first made for.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    int pos = Integer.parseInt(v.getTag().toString().trim());
			    Message msg =new Message();
					msg.obj=pos;
					// Arg1 33 asks the handler to add one of the good at obj's position.
					msg.arg1=33;
			    h.sendMessage(msg);
			}
		});
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString().trim());
				Message msg =new Message();
					msg.obj=pos;
					// Arg1 34 asks the handler to remove one of the good at obj's position.
					msg.arg1=34;
				h.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 * Caches the row's views; tv_money is set once at inflation and not touched on rebind.
	 */
	public final class Holder {
		TextView tv1,tv2,tv3,tv_money;
		public ImageView addbtn,delbtn;
	}

}
