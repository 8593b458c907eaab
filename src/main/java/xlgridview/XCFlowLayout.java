package xlgridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of BuyActivity2, the same layout as myview.XCFlowLayout.
 */
public class XCFlowLayout extends myview.XCFlowLayout {

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
