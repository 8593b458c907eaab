package xlgridview;

import android.content.Context;
import android.util.AttributeSet;

import myview.GridViewForScrollView;

/**
 * GridView showing all its rows at full height; the same view as myview.GridViewForScrollView.
 */
public class MyGridView extends GridViewForScrollView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
