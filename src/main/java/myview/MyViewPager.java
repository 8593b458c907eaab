/*
 * Lets the pager keep horizontal swipes while handing vertical ones to its parent. After the
 * pager's own dispatch, each event updates requestDisallowInterceptTouchEvent on the parent. The
 * touch is claimed on down and kept while motion stays within touchSlop or is mostly horizontal.
 * It is released once motion is mostly vertical, and on up it is released only if the finger
 * moved.
 */
package myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyViewPager extends ViewPager {
	private int mLastDownX;
	private int mLastDownY;
	private long mDownTime;
	private static final String TAG = "MyViewPager";
	private boolean isMove = false;
	private int touchSlop;

	public MyViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The pager handles the event first, and its result is returned unchanged whatever the
		// parent flag becomes.
		boolean handled = super.dispatchTouchEvent(ev);
		int curX = (int) ev.getX();
		int curY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownX = curX;
			mLastDownY = curY;
			mDownTime = System.currentTimeMillis();
			isMove = false;

			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(curX - mLastDownX) <= touchSlop && Math.abs(curY - mLastDownY) <= touchSlop) {
				Log.e("未移动",Math.abs(curX - mLastDownX)+"xy"+Math.abs(curY - mLastDownY));
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if ((Math.abs(curX - mLastDownX) > Math.abs(curY - mLastDownY))) {
				isMove = true;
			   getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				// Example with touchSlop 16: dx 5 and dy 30 leave the slop and favour Y, so the
				// parent may intercept.
				isMove = true;
				Log.e("移动",Math.abs(curX - mLastDownX)+"xy"+Math.abs(curY - mLastDownY));
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isMove) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return handled;
	}
}
