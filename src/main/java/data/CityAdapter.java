/*
 * Lists saved addresses, one row per AddressBean, showing the address, contact name, phone and a
 * place label. The data comes in through the constructor or through setData, which also redraws.
 * getView reuses rows through MyHolder in the view tag. It maps the tag codes "1", "2" and "3" to
 * a label string, a background drawable and a text colour, and hides the label for "0".
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.AddressBean;

import com.ixnedor.yh.R;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	Context c;
	List<AddressBean> ls;
	public  CityAdapter(Context c,List<AddressBean> ls){
		this.c=c;
		this.ls=ls;
	}
	@Override
	public int getCount() {
		Log.e("地址长度列VB我AOI",(ls!=null?ls.size():0)+"    ----");
		// A null list counts as zero rows, and the count is logged on every call.
		return ls!=null?ls.size():0;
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
		MyHolder holder=null;
		if(convertView==null){
			holder=new MyHolder();
			convertView=LayoutInflater.from(c).inflate(R.layout.item_city, null);
			holder.addressname=(TextView) convertView.findViewById(R.id.nameqqq);
			holder.name=(TextView) convertView.findViewById(R.id.address);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			holder.tag=(TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		}else{
			holder=(MyHolder) convertView.getTag();
		}
		// getView indexes ls directly, so it relies on getCount having reported a non-empty list.
		AddressBean bb=ls.get(position);
		holder.addressname.setText(bb.getAddress());
		if("0".equals(bb.getSex())){
			c.getString(R.string.gentleman);
		}else{
			c.getString(R.string.lady);
		}
		holder.name.setText(bb.getContactname());
		holder.phone.setText(bb.getPhone());
		//0为不显示，1为在家，2为在公司，3为在学校
		if (bb.getTag().equals("0")) {/**tag是表示在家公司还是学校的标记**/
			holder.tag.setVisibility(View.GONE);
		}else if (bb.getTag().equals("1")) {
			holder.tag.setText(c.getString(R.string.home));
			holder.tag.setBackgroundResource(R.drawable.line_home);/**在家显示的样式引用在家的drawable**/
			holder.tag.setTextColor(Color.parseColor("#FF962F"));
			// Each visible branch sets VISIBLE again, because a recycled row may have been hidden
			// by the "0" case.
			holder.tag.setVisibility(View.VISIBLE);
		}else if (bb.getTag().equals("2")) {
			holder.tag.setText(c.getString(R.string.company));
			holder.tag.setBackgroundResource(R.drawable.line_common);
			holder.tag.setTextColor(Color.parseColor("#1481F4"));
			holder.tag.setVisibility(View.VISIBLE);
		}else if (bb.getTag().equals("3")) {
			holder.tag.setText(c.getString(R.string.school));
			holder.tag.setBackgroundResource(R.drawable.line_school);
			holder.tag.setTextColor(Color.parseColor("#20CF34"));
			holder.tag.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	private static class MyHolder {
		TextView addressname;
		TextView name;
		TextView phone;
		TextView tag;
		TextView sex;
	}
	/**
	 * Replacing the list also calls notifyDataSetChanged, so the view re-reads getCount and
	 * rebinds its rows.
	 */
	public void setData(List<AddressBean> listbean){
		this.ls=listbean;
		notifyDataSetChanged();
	}
}
