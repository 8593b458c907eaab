/*
 * Spaces RecyclerView items by giving each one a right and bottom offset. onDraw draws nothing, so
 * only the two sizes affect what is seen. The divider drawable comes from the theme's listDivider
 * or from the caller.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类似ListView的 dividerHeight
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int intrinsicWidth = 0;
    private int intrinsicHeight = 0;
    private Drawable mDivider;
    public static final int[] ATRRS = new int[]{android.R.attr.listDivider};
    private Context mContext;

    /**
     * 当没有指定分割线的图片时，取系统自带的分割线图片
     *
     * @param context
     */
    public DividerGridItemDecoration(Context context, int intrinsicWidth, int intrinsicHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        mContext = context;
        // Reads android.R.attr.listDivider from the context's theme. The TypedArray is recycled
        // right after reading, so it must not be used again.
        TypedArray ta = context.obtainStyledAttributes(ATRRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();
    }

    public DividerGridItemDecoration(Context context, int intrinsicWidth, int intrinsicHeight, Drawable dividerDrawable) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        mContext = context;
        this.mDivider = dividerDrawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so each item gets its gap only to the right and below. For example,
        // intrinsicHeight 10 gives whatever DensityUtil.dp(mContext, 10) returns as the bottom
        // offset, which RecyclerView applies in pixels.
        outRect.set(0, 0, DensityUtil.dp(mContext, intrinsicWidth), DensityUtil.dp(mContext, intrinsicHeight));

    }
}
