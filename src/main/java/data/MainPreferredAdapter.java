/*
 * Feeds a RecyclerView with YouXuanBean shops. Each view holder is created once with one click
 * listener, and each bind writes the bound position into the item view's tag, which the listener
 * reads back on a tap. Glide loads logos and shows defaultshop while loading and on failure.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.YouXuanBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;

import java.util.List;

/**
 * The home page's preferred shops: one cell per shop with its logo and name. A tap reports the
 * cell's position to the listener.
 */
public class MainPreferredAdapter extends RecyclerView.Adapter<MainPreferredAdapter.ViewHolder> {
	private Context context;
	private List<YouXuanBean> list;
	/**
	 * Stays null until setOnItemClickListener is called; taps are ignored until then.
	 */
	private OnItemClickListener mOnItemClickListener = null;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public MainPreferredAdapter(Context context, List<YouXuanBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<YouXuanBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView logoImv;
		private TextView nameTv;

		public ViewHolder(View itemView) {
			super(itemView);
			logoImv = (ImageView) itemView.findViewById(R.id.imv_classification);
			nameTv = (TextView) itemView.findViewById(R.id.tv_classification);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false gives the cell the RecyclerView's
		// layout params without adding it to the parent twice.
		View view = LayoutInflater.from(context).inflate(R.layout.item_main_classification, parent, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the position of the row's last bind.
				if (mOnItemClickListener != null) {
					// The cast unboxes the Integer that onBindViewHolder stored with setTag.
					mOnItemClickListener.onItemClick((int) v.getTag());
				}
			}
		});
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		YouXuanBean bean = list.get(position);
		holder.nameTv.setText(bean.getShopname());
		Glide.with(context)
				.load(bean.getShoplogo())
				.placeholder(R.drawable.defaultshop)
				.error(R.drawable.defaultshop)
				.fitCenter()
				.crossFade()
				.into(holder.logoImv);
		// Written on every bind because holders are recycled: without it, a tap on a reused cell
		// would report the position it was first bound to.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can exist before data arrives and be filled
		// later through setData.
		return list != null ? list.size() : 0;
	}
}
