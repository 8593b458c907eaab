/*
 * Feeds a RecyclerView with image tiles whose height depends on a layout type string and on the
 * tile's position. onBindViewHolder resizes the ImageView, loads the bean's image with Glide, and
 * stores the position as the item view's tag. The click listener set in onCreateViewHolder reads
 * that tag back and passes it to the registered OnItemClickListener. setData replaces both the
 * list and the type and then redraws every row.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.ModleBean2;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;

import interfaceclick.OnItemClickListener;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;

public class MainSpecialAdapter extends RecyclerView.Adapter<MainSpecialAdapter.ViewHolder> {
	private Context context; 
	private List<ModleBean2> list;
	private MyApp myApp;
	/**
	 * Layout type read on each bind; it starts as "1" until setData changes it.
	 */
	private String type="1";
	public MainSpecialAdapter(Context context, List<ModleBean2> list, MyApp myApp)
	{
		this.context = context;
		this.list = list;
		this.myApp = myApp;
	}

	class ViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView specialImv;

		public ViewHolder(View itemView)
		{
			super(itemView);
			specialImv = (ImageView) itemView.findViewById(R.id.imv_special);

		}
	}

	//用来设置list，和控制布局格式的
	public void setData(List<ModleBean2> list,String type){
		// The list and the type are swapped together, so the next pass of onBindViewHolder resizes
		// every tile under the new type.
		this.list = list;
		this.type = type;
		notifyDataSetChanged();
	}
	/**
	 * Stays null until setOnItemClickListener is called; until then, taps are ignored.
	 */
	private OnItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	@Override
	public MainSpecialAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_main_special, null);
		// 将创建的View注册点击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag read here is the Integer stored by onBindViewHolder, so it is the
				// position from the view's last bind.
				if (mOnItemClickListener != null) {
					//注意这里使用getTag方法获取数据
					mOnItemClickListener.onItemClick(v,(int)v.getTag());
				}
			}
		});
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MainSpecialAdapter.ViewHolder viewHolder, final int i)
	{
		ViewGroup.LayoutParams layoutParams = viewHolder.specialImv.getLayoutParams();
		int widthall = layoutParams.width;
		Log.e("widthall",widthall+"____");
		// "2" gives 66dp for every tile; "3" gives 138dp to position 0 and 66dp to the rest; any
		// other type keeps the height the layout was inflated with.
		if(type.equals("1")){
			if(i==0 || i ==1){
				layoutParams.height = DensityUtil.dp(context, 128);
			}else {
				layoutParams.height = DensityUtil.dp(context, 128);
			}
		}else if(type.equals("2")){
			layoutParams.height = DensityUtil.dp(context, 66);
		}else if(type.equals("3")){
			if(i==0){
				layoutParams.height = DensityUtil.dp(context, 138);
			}else {
				layoutParams.height = DensityUtil.dp(context, 66);
			}
		}
		// The changed params are set back on the view so that the new height takes effect.
		viewHolder.specialImv.setLayoutParams(layoutParams);
		Glide.with(context)
				.load(list.get(i).getImg())
				.placeholder(R.drawable.defaultshop)
				.error(R.drawable.defaultshop)
				.dontAnimate()
				.fitCenter()
				.crossFade()
				.into(viewHolder.specialImv);
		// Stores the position for the click listener; the tag is rewritten each time a recycled
		// view is bound to a new row.
		viewHolder.itemView.setTag(i);
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero items, so the adapter can be attached before any data
		// arrives.
		return list != null ? list.size() : 0 ;
	}
	

}
