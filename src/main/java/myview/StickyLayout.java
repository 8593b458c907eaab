/*
 * Resizes the header through its layout params while a vertical drag is claimed. onLayout records
 * the header's first measured height as its open height. onInterceptTouchEvent claims a move only
 * past the touch slop and only when it is more vertical than horizontal. onTouchEvent then follows
 * the finger and snaps on release. Every height change goes through the private setHeaderHeight,
 * which keeps the height between zero and the open height.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ixnedor.yh.R;

/**
 * Vertical layout whose header (the child R.id.sticky_header, else the first child) folds away when
 * the content is pushed up and opens again when it is pulled down, but only once the screen's
 * OnGiveUpTouchEventListener says its list is at the top. On release the header snaps open or shut.
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private View mHeader;
	/**
	 * -1 means the open height is not known yet; until onLayout records it, no drag is claimed.
	 */
	private int mOriginalHeaderHeight = -1;
	private int mHeaderHeight;
	private float mDownX, mDownY, mLastY;
	private final int mTouchSlop;
	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	/**
	 * Cached after the first hit; without the id, the first child is taken only when at least one
	 * more child follows it.
	 */
	private View header() {
		if (mHeader == null) {
			mHeader = findViewById(R.id.sticky_header);
			if (mHeader == null && getChildCount() > 1) {
				mHeader = getChildAt(0);
			}
		}
		return mHeader;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recorded once only, so later layouts of an already folded header do not overwrite the
		// open height.
		if (mOriginalHeaderHeight < 0 && header() != null && mHeader.getMeasuredHeight() > 0) {
			mOriginalHeaderHeight = mHeader.getMeasuredHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mDownY;
			// With a slop of 8, dy 20 and dx 5 pass on to the checks below, while dy 20 and dx 30
			// count as horizontal and stay with the children.
			if (header() == null || mOriginalHeaderHeight <= 0 || Math.abs(dy) <= mTouchSlop
					|| Math.abs(dy) <= Math.abs(x - mDownX)) {
				break;
			}
			// Moving the reference here makes onTouchEvent's first step measure from this point,
			// so the header does not jump by the slop distance.
			mLastY = y;
			if (dy < 0 && mHeaderHeight > 0) {
				return true;
			}
			if (dy > 0 && mHeaderHeight < mOriginalHeaderHeight && mGiveUpTouchEventListener != null
					&& mGiveUpTouchEventListener.giveUpTouchEvent(ev)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Follows the change since the last event: a height of 100 and a finger 15 px higher
			// give 85.
			setHeaderHeight(mHeaderHeight + (int) (ev.getY() - mLastY));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens fully when more than half is showing: with an open height of 200, a height of
			// 101 gives 200 and a height of 100 gives 0.
			setHeaderHeight(mHeaderHeight * 2 > mOriginalHeaderHeight ? mOriginalHeaderHeight : 0);
			break;
		}
		return true;
	}

	/** Sets the header height; with modifyOriginalHeaderHeight it also becomes the open height. */
	public void setHeaderHeight(int height, boolean modifyOriginalHeaderHeight) {
		if (modifyOriginalHeaderHeight) {
			mOriginalHeaderHeight = height;
		}
		setHeaderHeight(height);
	}

	private void setHeaderHeight(int height) {
		// Before onLayout has recorded an open height (-1), the outer max makes the upper bound 0,
		// so the header can only shut.
		mHeaderHeight = Math.max(0, Math.min(height, Math.max(mOriginalHeaderHeight, 0)));
		if (header() != null) {
			android.view.ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
			lp.height = mHeaderHeight;
			mHeader.setLayoutParams(lp);
		}
	}
}
