package test1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holder of an RvAdapter row. A click on the row reports the row's id and current adapter
 * position to the listener.
 */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {
	protected LayoutInflater mInflater;

	public RvHolder(View itemView, int type, final RvListener listener) {
		super(itemView);
		mInflater = LayoutInflater.from(itemView.getContext());
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				// A row that is being removed has no position any more.
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.onItemClick(v.getId(), position);
				}
			}
		});
	}

	/**
	 * Shows bean, the row at position, in this holder's views.
	 */
	public abstract void bindHolder(T bean, int position);
}
