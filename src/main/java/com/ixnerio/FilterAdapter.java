/*
 * Shows a list of FilterBean items in an AdapterView, one popup_item row per element, with the
 * row's textView1 set to that element's name. The list passed to the constructor is kept by
 * reference, so the caller's later changes show up once notifyDataSetChanged is called.
 */
package com.ixnerio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnedor.yh.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter{

	private Context context;
	private List<FilterBean> areaBeans;
	private LayoutInflater inflater;
	public FilterAdapter(Context context,List<FilterBean> areaBeans){
		this.context = context;
		this.areaBeans = areaBeans;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return areaBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return areaBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its MyHolder in the view tag, so findViewById runs only when a new
		// row is inflated.
		MyHolder myHolder=null;
		if (convertView==null) {
			myHolder=new MyHolder();
			convertView=inflater.inflate(R.layout.popup_item, null);
			myHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(myHolder);
		}else {
			myHolder=(MyHolder) convertView.getTag();
		}
		myHolder.textView1.setText(areaBeans.get(position).getName());
		Log.e("------------->>>", areaBeans.get(position).getName());
		return convertView;
	}
	public static class MyHolder
	{
		TextView textView1;
		
	}

}
