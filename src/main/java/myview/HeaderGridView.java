package myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. The screen's adapter is wrapped: each header
 * takes one whole row before the items and each footer one whole row after them, so
 * getAdapter() returns the wrapper and grid positions count the header cells first.
 */
public class HeaderGridView extends GridView {

	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private ListAdapter mAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		mHeaders.add(v);
	}

	public void addFooterView(View v) {
		mFooters.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old instanceof Wrapper) {
			mAdapter.unregisterDataSetObserver(((Wrapper) old).mObserver);
		}
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new Wrapper());
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/** Holds a header or footer and measures it as wide as the whole grid. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class Wrapper extends BaseAdapter {

		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		Wrapper() {
			mAdapter.registerDataSetObserver(mObserver);
		}

		private int itemCells() {
			int c = columns();
			return (mAdapter.getCount() + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			return (mHeaders.size() + mFooters.size()) * columns() + itemCells();
		}

		/** The item index of a grid position, or -1 for a header, footer or filler cell. */
		private int itemIndex(int position) {
			int index = position - mHeaders.size() * columns();
			return index >= 0 && index < mAdapter.getCount() ? index : -1;
		}

		@Override
		public Object getItem(int position) {
			int index = itemIndex(position);
			return index < 0 ? null : mAdapter.getItem(index);
		}

		@Override
		public long getItemId(int position) {
			int index = itemIndex(position);
			return index < 0 ? -1 : mAdapter.getItemId(index);
		}

		@Override
		public boolean isEnabled(int position) {
			int index = itemIndex(position);
			return index >= 0 && mAdapter.isEnabled(index);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int index = itemIndex(position);
			return index < 0 ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = itemIndex(position);
			if (index >= 0) {
				return mAdapter.getView(index, convertView, parent);
			}
			int c = columns();
			int headerCells = mHeaders.size() * c;
			View full = null;
			if (position < headerCells) {
				full = position % c == 0 ? mHeaders.get(position / c) : null;
			} else {
				int footerPos = position - headerCells - itemCells();
				if (footerPos >= 0) {
					full = footerPos % c == 0 ? mFooters.get(footerPos / c) : null;
				}
			}
			if (full == null) {
				// A filler cell beside a full-width row or after the last item; never shown.
				View filler = new View(parent.getContext());
				filler.setVisibility(INVISIBLE);
				return filler;
			}
			if (full.getParent() instanceof FullWidthLayout) {
				return (View) full.getParent();
			}
			FullWidthLayout holder = new FullWidthLayout(parent.getContext());
			holder.addView(full);
			return holder;
		}
	}
}
