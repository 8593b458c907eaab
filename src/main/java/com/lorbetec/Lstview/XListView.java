/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. The header starts at zero
 * height, and onTouchEvent grows it while the list is pulled down at its top, at the drag distance
 * divided by 1.8. On release, the header either locks at full content height and calls onRefresh,
 * or collapses. Loading more starts from a footer tap, an upward drag with the last row visible,
 * or a user scroll reaching the end. startLoadMore lets only one load run at a time and none
 * during a refresh, and callers end each load with stopRefresh or stopLoadMore.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (its row 0) and a load-more footer (its last row).
 * Pulling the list down at its top past the header and letting go calls onRefresh ("下拉刷新",
 * "松开刷新", "正在刷新..."). Tapping the footer, or scrolling or dragging onto it, calls
 * onLoadMore once while loading more is enabled. stopRefresh / stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks are called from touch, click or scroll handling, so they run on the UI
	 * thread.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_READY = "松开刷新";
	private static final String HINT_REFRESHING = "正在刷新...";

	public XListViewFooter mFooterView;
	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Sixty dp converted to pixels (for example, 180 px at density 3). This is both the pull
	 * distance needed to refresh and the height the header holds while refreshing.
	 */
	private int mHeaderContentHeight;
	/**
	 * Current header height in pixels; setHeaderHeight keeps it at zero or above.
	 */
	private int mHeaderHeight = 0;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 marks that no previous touch Y has been recorded.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setText(HINT_PULL);
		mHeaderHintView.setTextColor(Color.GRAY);
		mHeaderHintView.setGravity(Gravity.CENTER);
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextColor(Color.GRAY);
		mHeaderTimeView.setTextSize(12);
		mHeaderTimeView.setGravity(Gravity.CENTER);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(mHeaderHintView);
		content.addView(mHeaderTimeView);
		mHeaderView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// Zero height makes the header invisible until it is pulled; addHeaderView with false
		// makes it non-selectable.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		// The footer's hint stays hidden until setPullLoadEnable(true) is called.
		mFooterView.setShown(false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Registers through super so this view receives scroll events for its own load-more check.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Switches the footer and loading more on or off. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setShown(enable);
		// Turning loading off during a load also resets the loading flag and footer text, so a
		// later enable can start a new load.
		if (!enable && mPullLoading) {
			stopLoadMore();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText("上次更新：" + time);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderHintView.setText(HINT_PULL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		// The guard ensures the footer text is restored only when a load was actually running.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// This single gate makes every trigger (tap, drag or scroll) start at most one load until
		// stopLoadMore runs.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to zero. For example, a header at 20 px dragged up by 90 px
		// gives 20 + (int)(-90 / 1.8) = 20 - 50 = -30, which is stored as 0.
		mHeaderHeight = Math.max(0, height);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
	}

	private boolean footerInView() {
		// getCount includes the header and footer rows, so the last position is the footer itself.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the first event seen is not ACTION_DOWN, this seeds the last Y so the first dy is 0
		// instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only when no refresh is running and row 0 is visible, and only if
			// it is already shown or the finger moves down; an upward drag while it is shown
			// shrinks it. At density 2 (threshold 120 px), about 216 px of downward drag is needed
			// to reach READY.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (dy / 1.8f));
				mHeaderHintView.setText(mHeaderHeight >= mHeaderContentHeight ? HINT_READY : HINT_PULL);
				// Keeps row 0 pinned while the header changes size; returning true skips
				// ListView's own scrolling for this move.
				setSelection(0);
				return true;
			}
			// A drag up while the footer is on screen asks for the next page.
			if (dy < 0 && footerInView()) {
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release or cancel, a header at or past the threshold starts a refresh; a shorter
			// pull collapses back to zero.
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight >= mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHintView.setText(HINT_REFRESHING);
					// Snaps to exactly the content height, however far the header was pulled.
					setHeaderHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll the user makes (drag or fling) onto the footer loads more, not a relayout.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The last row is on screen when first plus visible reaches the total; for example,
			// first 8 plus 5 visible reaches a total of 13.
			startLoadMore();
		}
	}
}
