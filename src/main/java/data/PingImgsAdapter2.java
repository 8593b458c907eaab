/*
 * Binds a review's image entries to item_picture grid cells. Glide loads each image URL,
 * center-crops it and then applies GlideRoundTransform, showing defaultshop while loading and on
 * failure.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixnedor.yh.R;

import java.util.List;

import util.GlideRoundTransform;

/**
 * The photos of one of my reviews, as center-cropped, rounded thumbnails in a grid.
 */
public class PingImgsAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<MyEvaluteBean.MsgBean.ListBean.GoodsimglistBean> dataList;

	public PingImgsAdapter2(Context mContext, List<MyEvaluteBean.MsgBean.ListBean.GoodsimglistBean> data) {
		this.mContext = mContext;
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with parent and attachToRoot false keeps the grid's layout params for the
			// cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.imgeView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The transformations run in array order, so the bitmap is cropped to the cell before
		// GlideRoundTransform applies. Glide cancels any earlier request on a reused image view,
		// so a recycled cell never ends up with the previous image.
		Glide.with(mContext).load(dataList.get(position).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
				.transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)}).crossFade().into(holder.img);
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
	}
}
