/*
 * Lists goods rows, each with a styled name, a count, a price with two decimals in the theme
 * colour and currency sign, and add and remove buttons. getView applies theme colours and button
 * artwork from the "colors" preferences once per inflated row, then binds the bean at the position
 * on every call. Each button carries its row position as a string tag, so its click listener can
 * find the bean in the current list and choose an action code from have_det.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.ixnedor.yh.R;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class MarketPupCarAdapter2 extends BaseAdapter {
	private Context c;
	private List<GoodsBean> listbean;
	private ContentValues cv;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor;
	/**
	 * Formats prices with exactly two decimals, so 3.5 is shown as "3.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public MarketPupCarAdapter2(Context c, List<GoodsBean> listbean) {
		this.c = c;
		this.listbean = listbean;
		helper = new DBOpenHelper(c);
		db = helper.getReadableDatabase();
		helper.close();
	}

	public List<GoodsBean> getList() {
		return listbean;
	}

	/**
	 * Only the reference is replaced; redrawing the rows is left to the caller.
	 */
	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		final Holder holder;
		// Theme setup runs only when a row is first inflated; recycled rows keep the colours and
		// artwork they already have.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
			holder.tv1 = (TextView) view.findViewById(R.id.name);
			holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) view.findViewById(R.id.goodscost);

			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);

			// 获取主题，改变颜色
			SharedPreferences preference = c.getSharedPreferences("colors",
					Context.MODE_PRIVATE);
			// A missing colour falls back to "#ff6e6e"; a missing colorName falls back to the
			// empty string.
			String color = preference.getString("color", "#ff6e6e");
			String colorname = preference.getString("colorName", "");
			holder.tv_money.setTextColor(Color.parseColor(color));
			holder.tv_money
					.setText(((MyApp) c.getApplicationContext()).getMoneysign());
			holder.tv3.setTextColor(Color.parseColor(color));

			if (colorname != null) {
				// "_green" and "_yellow" choose themed plus and minus artwork; any other name sets
				// no button background here.
				if (colorname.equals("_green")) {
					// 绿
					holder.addbtn.setBackgroundResource(R.drawable.jia_green);
					holder.delbtn.setBackgroundResource(R.drawable.jian_green);
				} else if (colorname.equals("_yellow")) {
					// 黄
					holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
					holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
				}
			} else {
				holder.addbtn.setBackgroundResource(R.drawable.upbtn);
				holder.delbtn.setBackgroundResource(R.drawable.downbtn);
			}
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		GoodsBean bean = listbean.get(position);

		String name = bean.getname();
		// Styling needs both a space and a comma. The text before the first space is shown at 16sp
		// in #666666, and the text after it at 14sp in #cccccc.
		if (name.contains(" ") && name.contains(",")) {
			int start = 0;
			int end = name.indexOf(" ");
			int len = name.length();
			// A comma that is the last character is removed first. "Milk 1L," becomes "Milk 1L",
			// so end is 4, len is 7 and the spans cover [0,4) and [5,7).
			if (name.indexOf(",") == len - 1) {
				name = name.substring(0, name.indexOf(","));
				len = name.length();
			}
			SpannableStringBuilder style = new SpannableStringBuilder(name);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
					start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#cccccc")),
					end + 1, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(16, true), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(14, true), end + 1, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 修改指定位置的字体大小
			holder.tv1.setText(style);
		} else {
			holder.tv1.setText(name);
		}

		// A bean without a ggid shows getcounts, and a bean with one shows getGgnum.
		if (bean.getGgid() == null) {
			holder.tv2.setText(bean.getcounts());

		}
		if (bean.getGgid() != null) {
			holder.tv2.setText(bean.getGgnum());
		}
		holder.tv3.setText("" + df.format(bean.getcost()));
		// The tags are rewritten on every bind, so a recycled button points at its current row.
		holder.addbtn.setTag(String.valueOf(position));// 用add记住当前项
		holder.delbtn.setTag(String.valueOf(position));// 用del记住当前项

		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The position comes from the tag, and the bean is read from the current listbean.
				int position = Integer.parseInt(view.getTag().toString().trim());
				GoodsBean bean = listbean.get(position);
				Log.e("bean ------", bean.toString());
				// have_det "1" pairs the whole bean with code 35; anything else pairs the id with
				// code 33.
				if (bean.getHave_det().equals("1")) {// 1:有规格
					Message msg = new Message();
					msg.obj = bean;
					msg.arg1 = 35;

				} else {// 0：无规格

					Message msg = new Message();
					msg.obj = bean.getId();
					msg.arg1 = 33;
				}
			}
		});

		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int position = Integer.parseInt(view.getTag().toString().trim());
				GoodsBean bean = listbean.get(position);
				// have_det "1" pairs the whole bean with code 36; anything else pairs the id with
				// code 34.
				if (bean.getHave_det().equals("1")) {// 1:有规格
					Log.e("delbtn==bean ------", bean.toString());
					Message msg = new Message();
					msg.arg1 = 36;
					msg.obj = bean;

				} else {// 0：无规格

					Message msg = new Message();
					msg.obj = bean.getId();
					msg.arg1 = 34;
				}

			}
		});

		return view;
	}

	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv_money;
		public ImageView addbtn;
		public ImageView delbtn;
	}

}
