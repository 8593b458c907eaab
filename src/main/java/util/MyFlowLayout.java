package util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout holding the order operation buttons, the same layout as myview.XCFlowLayout.
 */
public class MyFlowLayout extends myview.XCFlowLayout {

	public MyFlowLayout(Context context) {
		super(context);
	}

	public MyFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
