// Stand-in for RecyclerViewHeader (com.bartoszlipinski.recyclerviewheader 1.x): a header view
// laid over the top of a RecyclerView that scrolls away with the list's content.
// attachTo gives the list's first row a top gap as tall as the header (an ItemDecoration), so
// the first items start below it, and keeps the header's translationY level with that first
// row as the list scrolls; once the first row has scrolled out, the header is out of sight too.
// With headerAlreadyAligned the layout already puts the header over the RecyclerView's top
// (e.g. both in one FrameLayout, the header last); otherwise attachTo moves it there, wrapping
// the RecyclerView in a FrameLayout.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {
	private RecyclerView recycler;

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
		this.recycler = recycler;
		if (!headerAlreadyAligned) {
			alignOver(recycler);
		}
		recycler.addItemDecoration(new HeaderGap());
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				followFirstRow();
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (bottom - top != oldBottom - oldTop) {
					RecyclerViewHeader.this.recycler.invalidateItemDecorations();
				}
			}
		});
	}

	// Puts the RecyclerView and this header in one FrameLayout, at the RecyclerView's place.
	private void alignOver(RecyclerView recycler) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) recycler.getParent();
		int index = parent.indexOfChild(recycler);
		ViewGroup.LayoutParams params = recycler.getLayoutParams();
		parent.removeView(recycler);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(recycler, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		parent.addView(frame, index, params);
	}

	private void followFirstRow() {
		RecyclerView.LayoutManager manager = recycler.getLayoutManager();
		if (manager == null || recycler.getChildCount() == 0) {
			// an empty list has nothing to scroll: the header stays in place
			setTranslationY(0);
			return;
		}
		View first = recycler.getChildAt(0);
		if (!isFirstRow(recycler.getChildAdapterPosition(first))) {
			setTranslationY(-getHeight());
			return;
		}
		setTranslationY(manager.getDecoratedTop(first) - recycler.getPaddingTop());
	}

	private boolean isFirstRow(int position) {
		if (position == RecyclerView.NO_POSITION) {
			return false;
		}
		RecyclerView.LayoutManager manager = recycler.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			GridLayoutManager grid = (GridLayoutManager) manager;
			return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
		}
		if (manager instanceof StaggeredGridLayoutManager) {
			return position < ((StaggeredGridLayoutManager) manager).getSpanCount();
		}
		return position == 0;
	}

	private class HeaderGap extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (isFirstRow(parent.getChildAdapterPosition(view))) {
				outRect.top = getHeight();
			}
		}
	}
}
