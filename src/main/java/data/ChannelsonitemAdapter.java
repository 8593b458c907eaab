/*
 * Shows recommended goods as list rows, each with an image, a name, a currency sign and a cost.
 * The list comes in through the constructor and can be replaced through setData, which asks the
 * view to redraw. getView reuses recycled rows through a ViewHolder kept in the view tag. It then
 * fills each row from the item at that position. The image is loaded with Glide, centre-cropped
 * and then rounded, and the currency sign is read from the shared MyApp object for every row.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import util.GlideRoundTransform;

public class ChannelsonitemAdapter extends BaseAdapter {
	private Context mContext;
	private MyApp myApp;
	private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2=null;
	private DecimalFormat df = new DecimalFormat("#0.00");
	public ChannelsonitemAdapter(Context c, List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data,MyApp myApp){
		mContext=c;
		this.data_2=data;
		this.myApp=myApp;
	}
	public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_1){
		this.data_2=data_1;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		// getItem and getView index data_2 directly, so they rely on the count being above zero.
		return data_2 != null ? data_2.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return data_2.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids do not follow items when setData swaps in a new list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  mHolder=null;
		if(convertView==null){
			mHolder = new ViewHolder();
			// Passing parent with attachToRoot false keeps the row's layout params from the item
			// XML without adding the row to the parent.
			convertView = LayoutInflater.from(mContext). inflate(R.layout.item_channel_son_item, parent, false);  
			mHolder.addImv = (ImageView) convertView.findViewById(R.id.img_food);  
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_mon_sign = (TextView) convertView.findViewById(R.id.tv_mon_sign);
			mHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			// The holder is stored in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(mHolder);  
		}else{
			mHolder = (ViewHolder) convertView.getTag();   
		}
		// CenterCrop runs first and fills the target bounds, then GlideRoundTransform rounds the
		// cropped bitmap. The same default drawable shows while loading and on error.
		Glide.with(mContext).load(data_2.get(position).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).
				transform(new CenterCrop(mContext),new GlideRoundTransform(mContext)).
				crossFade().into(mHolder.addImv);
		mHolder.tv_name.setText(data_2.get(position).getName());

		mHolder.tv_mon_sign.setText(myApp.getMoneysign());
		// The cost string is shown as it arrives, with no number formatting.
		mHolder.tv_cost.setText(data_2.get(position).getCost());
		return convertView;  
	}
	class ViewHolder{
		private ImageView addImv;
		private TextView tv_name;
		private TextView tv_mon_sign;
		private TextView tv_cost;
	}
}
