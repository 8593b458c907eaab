package test1;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bean.AllSortBean;

import com.ixnedor.yh.R;

import java.util.List;

/**
 * Right-hand list of the all-categories page: a title row per group ("title") followed by its
 * sub-categories, each cell showing the name and how many shops it has.
 */
public class AllSortRightAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean.SonlistBean> {

	public AllSortRightAdapter(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> list, RvListener listener, String opentype) {
		super(context, list, listener, opentype);
	}

	@Override
	protected int getLayoutId(int viewType) {
		switch (viewType) {
			case 0:
				return R.layout.item_title;
			default:
				return R.layout.item_all_sort_left;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return "title".equals(list.get(position).getType()) ? 0 : 1;
	}

	@Override
	protected RvHolder getHolder(View view, int viewType) {
		return new SortHolder(view, viewType, listener);
	}

	private class SortHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean.SonlistBean> {
		private TextView titleTv;
		private TextView nameTv;
		private TextView countTv;

		SortHolder(View itemView, int viewType, RvListener listener) {
			super(itemView, viewType, listener);
			// Only the views of this row's kind are looked up.
			switch (viewType) {
				case 0:
					titleTv = (TextView) itemView.findViewById(R.id.tv_title);
					break;
				default:
					nameTv = (TextView) itemView.findViewById(R.id.tv_classification);
					countTv = (TextView) itemView.findViewById(R.id.tv_sort_num);
					break;
			}
		}

		@Override
		public void bindHolder(AllSortBean.MsgBean.AlllistBean.SonlistBean bean, int position) {
			switch (AllSortRightAdapter.this.getItemViewType(position)) {
				case 0:
					titleTv.setText(bean.getName());
					break;
				default:
					nameTv.setText(bean.getName());
					// The count arrives as text or as a JSON number, which Gson reads as a double.
					Object count = bean.getShopcount();
					if (count instanceof Number) {
						countTv.setText(String.valueOf(((Number) count).intValue()));
					} else {
						countTv.setText(count != null ? count.toString() : "0");
					}
					break;
			}
		}
	}
}
