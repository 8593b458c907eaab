package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import interfaceclick.ScrollViewListener;

/**
 * Horizontal scroller made of pages as wide as itself. On release it settles on the nearest page,
 * and it tells its ScrollViewListener the page index whenever the page in view changes.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

	private ScrollViewListener mScrollViewListener;
	private int mCurrentPage = 0;

	public HorizontalScrollViewEx(Context context) {
		super(context);
	}

	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int width = getWidth();
		int page = width > 0 ? (l + width / 2) / width : 0;
		if (page != mCurrentPage) {
			mCurrentPage = page;
			if (mScrollViewListener != null) {
				mScrollViewListener.onScrollChanged(page);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
			int width = getWidth();
			smoothScrollTo((getScrollX() + width / 2) / width * width, 0);
		}
		return handled;
	}
}
