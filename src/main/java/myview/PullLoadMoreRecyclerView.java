package myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A RecyclerView in a SwipeRefreshLayout with a "loading" line under it. Pulling down calls
 * onRefresh; scrolling onto the last row calls onLoadMore once until setPullLoadMoreCompleted.
 * Every scroll step is passed on as onScrollChanged(dy) and every state change as onScrollState.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();

		void onScrollChanged(int dy);

		void onScrollState(int state);
	}

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private TextView mFooterView;
	private PullLoadMoreListener mListener;
	private boolean isLoadMore = false;

	public PullLoadMoreRecyclerView(Context context) {
		super(context);
		initView(context);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setVerticalScrollBarEnabled(true);
		mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setText("正在加载...");
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				} else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (mListener != null) {
					mListener.onScrollState(newState);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mListener == null) {
					return;
				}
				mListener.onScrollChanged(dy);
				// Only a real move (not a relayout) onto the last row asks for the next page.
				if ((dy > 0 || dx > 0) && isLastRowVisible() && !isLoadMore && !mSwipeRefreshLayout.isRefreshing()) {
					isLoadMore = true;
					mFooterView.setVisibility(View.VISIBLE);
					mListener.onLoadMore();
				}
			}
		});
	}

	private boolean isLastRowVisible() {
		RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		if (!(lm instanceof LinearLayoutManager) || adapter == null) {
			return false;
		}
		return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
	}

	/** Installs the vertical AdvertiseLinearLayoutManager. */
	public void setLinearLayout() {
		mRecyclerView.setLayoutManager(new AdvertiseLinearLayoutManager(getContext()));
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return mRecyclerView.getLayoutManager();
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void scrollToTop() {
		mRecyclerView.scrollToPosition(0);
	}

	/** Shows or hides the refresh circle; it does not call onRefresh. */
	public void setRefreshing(final boolean refreshing) {
		mSwipeRefreshLayout.setRefreshing(refreshing);
	}

	/** Ends a refresh or a load more, so the next pull or scroll to the end asks again. */
	public void setPullLoadMoreCompleted() {
		isLoadMore = false;
		mSwipeRefreshLayout.setRefreshing(false);
		mFooterView.setVisibility(View.GONE);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		mListener = listener;
	}
}
