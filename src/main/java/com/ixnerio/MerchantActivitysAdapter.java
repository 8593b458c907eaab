/*
 * Fills a list with promotion entries, one row per ActivityBean, each showing that entry's logo
 * through the app's ImageLoader and its name. Row views are reused through a MyHolder kept in each
 * view's tag.
 */
package com.ixnerio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

public class MerchantActivitysAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private MyApp myApp;
	/**
	 * Stored by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<ActivityBean> beans;
	
	public MerchantActivitysAdapter(Context context,List<ActivityBean> beans, MyApp myApp){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		loader = myApp.getInstance();
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder hold;
		// Child views are looked up only on first inflation; reused rows take them from the tag.
		if(convertView==null){
			hold = new MyHolder();
			convertView = inflater.inflate(R.layout.item_shopcx, null);
			hold.activitylogo = (ImageView) convertView.findViewById(R.id.im);
			hold.name = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(hold);
		}else{
			hold = (MyHolder) convertView.getTag();
		}
		// Image and text are rebound on every call, because a reused row still shows the data of
		// its previous position.
		loader.displayImage(beans.get(position).getLogoUrl(), hold.activitylogo, myApp.getDefaultOptions());
		hold.name.setText(beans.get(position).getName());
		
		return convertView;
	}

	public static class MyHolder{
		ImageView activitylogo;
		TextView name;
		
	}
}
