package test1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the RecyclerView lists that pick a row layout and holder per view type. Subclasses give
 * the layout (getLayoutId) and the holder (getHolder) for a view type; this class inflates, binds
 * and counts.
 */
public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {
	protected Context mContext;
	protected List<T> list;
	protected RvListener listener;
	protected LayoutInflater mInflater;
	/**
	 * The shop's opening state (or another mode string) the subclass was built with.
	 */
	protected String opentype;

	public RvAdapter(Context context, List<T> list, RvListener listener, String opentype) {
		this.mContext = context;
		this.list = list;
		this.listener = listener;
		this.opentype = opentype;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void setData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(getLayoutId(viewType), parent, false);
		return getHolder(view, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RvHolder holder, int position) {
		holder.bindHolder(list.get(position), position);
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	protected abstract int getLayoutId(int viewType);

	protected abstract RvHolder getHolder(View view, int viewType);
}
