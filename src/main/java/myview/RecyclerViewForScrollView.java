package myview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that is as tall as all its rows and leaves scrolling to the list it sits in
 * (the home screen header blocks).
 */
public class RecyclerViewForScrollView extends RecyclerView {

	public RecyclerViewForScrollView(Context context) {
		this(context, null);
	}

	public RecyclerViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
