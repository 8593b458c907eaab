/*
 * Decides, during a vertical drag, whether this layout takes the touch stream from its scrolling
 * child or leaves it to the child. Each move compares the raw Y change since the last event. The
 * layout intercepts when the list is scrolled to its top, except when its height already equals
 * maxHeight and the finger moves up. setContentLv and setManager must both be set for the scroll
 * check. maxHeight stays 0 until setMaxHeight is called.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutView extends LinearLayout{

	private float lastrawY;
	
	private float mDistance;
	
	private PullLoadMoreRecyclerView contentLv;

	private AdvertiseLinearLayoutManager manager;

	int maxHeight = 0;

	public LinearLayoutView(Context context) {
		super(context);
	}

	public LinearLayoutView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setMaxHeight(int height){
		this.maxHeight = height;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastrawY = ev.getRawY();
			mDistance = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the previous event, not from ACTION_DOWN; a negative
			// value means the finger moves up.
			mDistance = ev.getRawY() - lastrawY;
			lastrawY = ev.getRawY();
			Log.e("滑动滑动滑动", "getHeight:"+getHeight()+"   maxHeight:"+maxHeight+"   mDistance:"+mDistance);
			if(getHeight() == maxHeight && mDistance < 0){
				isIntercept = false;
			}else {//判断recycler的滑动是否已经遇到顶部
				if(getCurrentScrollY() == 0){
					isIntercept = true;
				}else {
					isIntercept = false;
				}
			}

			if(mDistance == 0){//没有滑动
				isIntercept = false;
			}
			Log.e("消费事件----",""+isIntercept+"   -----");

			break;
		}
		return isIntercept ? true : super.onInterceptTouchEvent(ev);
	}

	public void setContentLv(PullLoadMoreRecyclerView contentLv) {
		this.contentLv = contentLv;
	}

	public void setManager(AdvertiseLinearLayoutManager manager) {
		this.manager = manager;
	}

	/**
	 * 获取RecyclerView在屏幕上的位移offset
	 */
	public int getCurrentScrollY(){
		int offset = 0;
		if(contentLv != null){
				View c = contentLv.getChildAt(0);//获取第一个view
				if(c != null){
				// manager must be set whenever contentLv has a child, or this call throws.
				int firstVisiblePosition = manager.findFirstVisibleItemPosition();
				int top = c.getTop();
				// Assumes equal item heights. With first visible position 3, height 100 and top
				// -40, the offset is 40 + 300 = 340.
				offset = -top+c.getHeight()*firstVisiblePosition;
			}
		}
		return offset;
	}
}
