/*
 * Turns the activity's InShopBean list into shop rows. It keeps the list by reference, so the
 * activity's clear, addAll and notifyDataSetChanged are what change the rows shown. Each row
 * reuses its views through a MyHolder stored as the view's tag, loads the shop logo through the
 * app's ImageLoader, and opens InShopMerchantActivity with the shop id when tapped.
 */
package com.ixnerio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnedor.yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import myview.StarView;

public class IxneRioShopsAdapter extends BaseAdapter{
	/**
	 * The same list object the activity refills, not a copy.
	 */
	private List<InShopBean> shopBeans;
	
	private Context context;
	private LayoutInflater inflater;
	private MyApp m;
	private ImageLoader imageLoader;
	
	public IxneRioShopsAdapter(Context context, List<InShopBean> shopBeans) {
		this.context=context;
		this.shopBeans=shopBeans;
		inflater=LayoutInflater.from(context);
		m=(MyApp)context.getApplicationContext();
		// Image loader obtained from MyApp and used for every row's logo.
		imageLoader =m.getInstance();
	}

	@Override
	public int getCount() {
		return shopBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shopBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder=null;
		// New rows inflate and look up their views once; recycled rows fetch the holder back from
		// the tag.
		if (convertView==null) {
			myHolder=new MyHolder();	
			convertView=inflater.inflate(R.layout.item_inshop, null);
			myHolder.item=(RelativeLayout) convertView.findViewById(R.id.item);
			myHolder.shopname=(TextView) convertView.findViewById(R.id.shopname);
			myHolder.shopinstro=(TextView) convertView.findViewById(R.id.shopinstro);
			myHolder.men_sell=(TextView) convertView.findViewById(R.id.men_sell);
			
			myHolder.name=(TextView) convertView.findViewById(R.id.shophui_name);//接待员
			myHolder.position=(TextView) convertView.findViewById(R.id.position);
			myHolder.juli=(TextView) convertView.findViewById(R.id.juli);
			myHolder.ratingBar=(StarView) convertView.findViewById(R.id.ratingBar);
			myHolder.shopimg=(ImageView) convertView.findViewById(R.id.shopimg);
			
			//颜色
			SharedPreferences preference = context.getSharedPreferences("colors",Context.MODE_PRIVATE);
			String color=preference.getString("color", "#ff6e6e");
			preference.getString("colorName", "");
			myHolder.name.setTextColor(Color.parseColor(color));
			//不能点击
			myHolder.ratingBar.setClick(false);
			convertView.setTag(myHolder);
		}else{
			myHolder=(MyHolder) convertView.getTag();
		}
		
		// Every field is set on each call because a recycled view still shows the previous row's
		// data.
		final InShopBean shopBean=shopBeans.get(position);//获取当前店铺的数据对象
		//加载网络图片
		imageLoader.displayImage(shopBean.getShoplogo(), myHolder.shopimg, MyApp.getDefaultOptions());
		
		// point may be an integer or fractional string. A fraction is cut to whole stars and an
		// unreadable value such as "" shows no stars.
		myHolder.ratingBar.setCurrentChoose(parsePoint(shopBean.getPoint()));//星星
  		myHolder.shopname.setText(shopBean.getShopname());//店铺的名字
		myHolder.juli.setText(context.getString(R.string.distance)+shopBean.getDistance());//距离
		myHolder.position.setText(shopBean.getAddress());//位置
 		// Per-person cost followed by the currency name from MyApp.
 		myHolder.men_sell.setText(context.getString(R.string.per_capita)+shopBean.getPersoncost()+m.getMoneyname());
 		
 		myHolder.name.setText(shopBean.getName());
 		
 		// The tag is read again at click time, so a recycled row opens whichever shop now sits at
 		// its position.
 		myHolder.item.setTag(position);//保存所在位置
 		myHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id =(Integer)v.getTag();
				
				Intent intent=new Intent(context, InShopMerchantActivity.class);
				// Skips opening a shop when the list is empty, as it is while the activity waits
				// for a new request.
				if (shopBeans.size()>0) {
					intent.putExtra("shopid", shopBeans.get(id).getId());//店铺ID
 					context.startActivity(intent);
				}
			}
 		});
		return convertView;
	}
	/**
	 * Double.parseDouble then a cast truncates toward zero, so "4.7" becomes 4 and "-0.5" becomes
	 * 0; the catch turns any non-numeric text into 0.
	 */
	private static int parsePoint(String point) {
		try {
			return (int) Double.parseDouble(point);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	/**
	 * Static so it holds no reference to the adapter; one instance lives in each row view's tag.
	 */
	private static class MyHolder{//缓存控件提高性能
		RelativeLayout item;
 		TextView shopname,shopinstro,men_sell;
		TextView position;//位置
		TextView juli; //距离
		TextView name;//接待员
		StarView ratingBar;//星级
		
		ImageView shopimg;//店铺图片
	}
	
}
