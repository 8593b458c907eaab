/*
 * Implements a bottom panel, inflated from view_shop_car, whose own height is dragged and animated
 * between minHeight, centerHeight and maxHeight. onInterceptTouchEvent uses the panel's height and
 * the attached RecyclerView's scroll offset to decide whether to take a vertical drag away from
 * its children. onTouchEvent then turns each move into a new height, and on release a Scroller
 * animates to a snap height that computeScroll feeds back frame by frame. Every height change goes
 * through updateHeight, which clamps the value, notifies the listeners and writes the layout
 * params. maxHeight and centerHeight are recomputed from the parent view at each layout, so
 * setParentView must be called for them to take effect.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixnedor.yh.R;

import util.DensityUtil;

public class ShopCarView extends LinearLayout {


    /**
     * Target height of a collapse, reached through bottom() or a short release.
     */
    protected int minHeight=1;
    /**
     * Snap height for a release above half of it; it starts from the height_center dimension and
     * is replaced in onLayout once a parent view is set.
     */
    protected int centerHeight;
    protected int maxHeight;
    private Scroller mScroller;

    public ShopCarView(Context context) {
        super(context);
        initView(context);
    }

    public ShopCarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Replaces any children with the inflated layout at full width and wrapped height; mContext
     * must be assigned before initData reads resources from it.
     */
    private void initView(Context context) {
        removeAllViews();
        mContext=context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_shop_car,null);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView,params);
        initData();
    }
    /**
     * Only stores the value; centerHeight picks it up at the next onLayout.
     */
    public void initHeight(int height) {
        this.allheight=height;
    }


    private void initData() {
        centerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_center);
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    /*拦截事件*/
    private float mInterceptLastY=0;
    /**
     * Vertical movement since the previous intercepted event, positive when the finger moves down
     * the screen.
     */
    private float mInterceptDistance=0;
    private float upjuli=0;
    private float upInterceptLastY=0;
    /**
     * Returns true on a move while the panel is shorter than maxHeight, or when it is fully open,
     * the list is at its top and the finger moves down; in every other case the LinearLayout
     * default decides. Once this returns true, the rest of the gesture goes to onTouchEvent, which
     * never saw the DOWN.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptLastY = event.getRawY();
                mInterceptDistance = 0;
                upInterceptLastY=event.getRawY();
                upjuli=0;
                break;
            case MotionEvent.ACTION_UP:
                // upjuli is only logged and then reset.
                upjuli=event.getRawY()-upInterceptLastY;
                Log.e("ShopCarView_down","弹起"+upjuli);
                upjuli=0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps the measure independent of the panel resizing under the
                // finger.
                mInterceptDistance = event.getRawY() - mInterceptLastY;
                mInterceptLastY = event.getRawY();
                Log.e("ShopCarView_down",maxHeight+"getHeightxxxx"+getHeight()+"getCurrentScrollY"+getCurrentScrollY());
                if (getHeight()<maxHeight&&mInterceptDistance!=0){
                  Log.e("ShopCarView_down",getHeight()+":"+maxHeight+"getHeight"+mInterceptDistance);
                    return true;
                }else if (getHeight()==maxHeight&&getCurrentScrollY()==0&&mInterceptDistance>0){
                    return true;
                }else if (getCurrentScrollY() != 0) {
                    Log.e("ShopCarView_down","getCurrentScrollY"+mInterceptDistance);
                }else if (mInterceptDistance==0){
                    Log.e("ShopCarView_down","mInterceptDistance"+mInterceptDistance);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mInterceptDistance = 0;
                break;
        }
        Log.e("ShopCarView_down","往下走");
        //其他情况下返回父类
        return super.onInterceptTouchEvent(event);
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
     * Estimates how far the list has scrolled from the first child's offset plus
     * firstVisiblePosition times that child's height, e.g. position 3, height 100 and top -40 give
     * 40 + 300 = 340. Returns 0 with no list or no attached child; manager is dereferenced, so
     * setManager must be called whenever a list with children is set.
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
     * Raw Y of the last handled touch event; 0 means there is no baseline, as after a release or
     * before any DOWN reached onTouchEvent.
     */
    public float mLastY=0;
    public float mDistance=0;
    /**
     * Passed to DensityUtil.dip2px in onLayout; centerHeight is the parent height minus that
     * result.
     */
    public int allheight=155;
    private Context mContext;

    /**
     * Always consumes the event, so the whole gesture stays with the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("ShopCarView_down","往下走2222");
       switch (event.getAction()){
           case MotionEvent.ACTION_DOWN:
               mLastY = event.getRawY();
               mDistance = 0;
               break;
           case MotionEvent.ACTION_MOVE:
               // A move with no baseline comes from a gesture whose DOWN went to a child before
               // interception; it stops any running snap animation and measures from here, so this
               // first step is zero.
               if (mLastY == 0) {
                   stopScroll();
                   mLastY = event.getRawY();
                   mDistance = 0;
               }
               mDistance = event.getRawY() - mLastY;
               mLastY = event.getRawY();
               // Subtracting makes an upward drag grow the panel: height 300 and a move from Y 500
               // to 480 give mDistance -20 and a new height of 320. The raw step is passed on so
               // listeners can tell drags from animation frames.
               updateHeight((int) (getHeight() - mDistance),mDistance);
               break;
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
               // Releasing below centerHeight snaps the panel. With centerHeight 600, a height of
               // 250 (under 300) animates to minHeight and a height of 400 animates to 600. At or
               // above centerHeight the height is kept.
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
        if (mScroller.computeScrollOffset()) {
            updateHeight(mScroller.getCurrY(),0);
            postInvalidate();
        }
    }

    /**
     * Clamps to maxHeight at the top and to zero at the bottom. Until onLayout has run with a
     * parent view, maxHeight is 0 and every height clamps to 0.
     */
    private void updateHeight(int scrollY,float durtion) {
        if (scrollY > maxHeight) {
            scrollY = maxHeight;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        // Progress is the clamped height as a fraction of maxHeight. onScrollStateChanged(2) is
        // sent only for a zero step, which covers animation frames and zero-distance moves, and
        // only when scrollListener is also set.
        if (scrollListener!=null){
            scrollListener.scrollChange((float) scrollY/maxHeight,durtion);
            if (durtion==0&&onScrollListener!=null){
              onScrollListener.onScrollStateChanged(2);
            }
        }
        // The height is applied through the layout params; setLayoutParams requests a new layout,
        // so onLayout runs again and recomputes the bounds.
        ViewGroup.LayoutParams mLayoutParams=getLayoutParams();
        mLayoutParams.height=scrollY;
        setLayoutParams(mLayoutParams);
    }

    /**
     * Only the Y axis is read back through getCurrY, and X merely mirrors it. Every animation
     * lasts 1000 ms whatever the distance.
     */
    public void startScroll(int start, int end) {
        mScroller.startScroll(start, start, end - start, end - start, 1000);
        invalidate();
    }

    /**
     * Animates open from minHeight to the centerHeight of the last layout; the new height changes
     * centerHeight only at the next onLayout.
     */
    public void recovery(int height){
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
            // maxHeight leaves DensityUtil.dp(mContext,44) of the parent's height uncovered; both
            // bounds follow the parent's height at each layout.
            maxHeight = parentView.getHeight()-DensityUtil.dp(mContext,44);
            centerHeight = parentView.getHeight()- DensityUtil.dip2px(mContext,allheight);
        }
    }



    OnScrollChangeListener scrollListener;

    /**
     * Receives every height change: progress is the height over maxHeight, and the step is the
     * drag distance, or 0 for animation frames.
     */
    public interface OnScrollChangeListener{
        void scrollChange(float progress,float duration);
    }

    public void setScrollListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {

        void onScrollStateChanged(int scrollState);
    }

    private AbsListView.OnScrollListener LIST_GRID_LISTENER = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch(scrollState) {
                case SCROLL_STATE_IDLE: {
                    break;
                }
                case SCROLL_STATE_FLING:{
                    break;
                }
                case SCROLL_STATE_TOUCH_SCROLL: {
                    break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
