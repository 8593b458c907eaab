package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The outer vertical scroller of the old shop pages.
 */
public class RootScroller extends ScrollView {

	public RootScroller(Context context) {
		super(context);
	}

	public RootScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
