package myview;

import android.content.Context;
import android.util.AttributeSet;

import xlgridview.XCRoundImageView;

/**
 * Round user picture (user centre, commission ranking, downline list); a circle XCRoundImageView.
 */
public class MLImageView extends XCRoundImageView {

	public MLImageView(Context context) {
		super(context);
	}

	public MLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
