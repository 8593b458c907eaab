package tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout of the goods spec popups (one label per spec value), the same layout as myview.XCFlowLayout.
 */
public class FlowLayout extends myview.XCFlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
