/*
 * Implements the same resizable panel in a variant that takes every touch event itself.
 * onInterceptTouchEvent always returns true, so children never receive touches and each gesture,
 * including its DOWN, goes to onTouchEvent. Dragging down grows the panel, and a release below
 * centerHeight snaps to minHeight or centerHeight through a 1000 ms Scroller animation that
 * computeScroll feeds to updateHeight. updateHeight clamps the height, reports progress to the
 * listener and writes the layout params. maxHeight and centerHeight come from the parent view at
 * each layout once setParentView has been called.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixnedor.yh.R;

import util.DensityUtil;

public class ZTShopCarView extends LinearLayout {


    protected int minHeight=1;
    protected int centerHeight;
    protected int maxHeight;
    private Scroller mScroller;

    public ZTShopCarView(Context context) {
        super(context);
        initView(context);
    }

    public ZTShopCarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        mContext=context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_shop_car,null);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView,params);
        initData();
    }
    public void initHeight(int height) {
        this.allheight=height;
    }


    private void initData() {
        centerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_center);
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    /*拦截事件*/
    private float mInterceptLastY=0;
    private float mInterceptDistance=0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    private RecyclerView contentLv;
    private GridLayoutManager manager;

    public void setContentLv(RecyclerView contentLv) {
        this.contentLv = contentLv;
    }

    public void setManager(GridLayoutManager manager) {
        this.manager = manager;
    }

    /**
     * Estimates the list's scroll offset as the first child's negative top plus the first visible
     * position times its height, e.g. top -10, position 2 and height 50 give 110. manager must be
     * set whenever a list with children is set.
     */
    public int getCurrentScrollY(){
        int scrollY = 0;
        if(contentLv!=null){
            View c = contentLv.getChildAt(0);
            if (c != null) {
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                int top = c.getTop();
                scrollY = -top + firstVisiblePosition * c.getHeight();
            }
        }

        return scrollY;
    }

    /**
     * 0 marks that there is no baseline; it is reset after every release.
     */
    public float mLastY=0;
    public float mDistance=0;
    public int allheight=155;
    private Context mContext;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       switch (event.getAction()){
           case MotionEvent.ACTION_DOWN:
               mLastY = event.getRawY();
               mDistance = 0;
               break;
           case MotionEvent.ACTION_MOVE:
               // With no baseline, the running animation is stopped and this move becomes the
               // baseline, so the step is zero.
               if (mLastY == 0) {
                   stopScroll();
                   mLastY = event.getRawY();
                   mDistance = 0;
               }
               mDistance = event.getRawY() - mLastY;
               mLastY = event.getRawY();
               // Adding makes a downward drag grow the panel: height 200 and a move from Y 300 to
               // 330 give 230.
               updateHeight((int) (getHeight() + mDistance));
               break;
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
               // Below centerHeight the panel snaps: under half of it to minHeight, otherwise up
               // to centerHeight. At or above centerHeight the height stays.
               if (getHeight()<centerHeight) {
                   if (getHeight() < centerHeight / 2) {
                       startScroll(getHeight(), minHeight);
                   } else {
                       startScroll(getHeight(), centerHeight);
                   }
               }
               mLastY = 0;
               mDistance=0;
               break;
        }
        return true;
    }



    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the Scroller's current Y and posts another invalidate until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            updateHeight(mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Clamps the top to maxHeight and the bottom to zero. maxHeight is 0 until onLayout runs with a parent view.
     */
    private void updateHeight(int scrollY) {
        if (scrollY > maxHeight) {
            scrollY = maxHeight;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollListener!=null){
            // Progress is the clamped height divided by maxHeight.
            scrollListener.scrollChange((float) scrollY/maxHeight);
        }
        ViewGroup.LayoutParams mLayoutParams=getLayoutParams();
        mLayoutParams.height=scrollY;
        setLayoutParams(mLayoutParams);
    }

    public void startScroll(int start, int end) {
        // Y carries the animated height, and X only mirrors it.
        mScroller.startScroll(start, start, end - start, end - start, 1000);
        invalidate();
    }

    public void recovery(int height){
        // Opens to the centerHeight of the last layout; the new height changes centerHeight only
        // at the next onLayout.
        allheight=height;
        startScroll(minHeight, centerHeight);
    }

    public void bottom(){
        startScroll(getHeight(), minHeight);
    }




    /**
     * 停止滚动
     */
    public void stopScroll(){
        mScroller.abortAnimation();
    }

    /**
     * 设置父布局
     * @param parentView
     */
    private View parentView;
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (parentView!=null){
            // Both bounds follow the parent's height: maxHeight leaves DensityUtil.dp(mContext,44)
            // of it uncovered, and centerHeight leaves the DensityUtil.dip2px result for
            // allheight.
            maxHeight = parentView.getHeight()-DensityUtil.dp(mContext,44);
            centerHeight = parentView.getHeight()- DensityUtil.dip2px(mContext,allheight);
        }
    }



    ZTShopCarView.OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener{
        void scrollChange(float progress);
    }

    public void setScrollListener(ZTShopCarView.OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
