package myview;

import android.content.Context;
import android.util.AttributeSet;

import util.ListViewForScrollView;

/**
 * ListView showing all its rows at full height; the same view as util.ListViewForScrollView.
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
