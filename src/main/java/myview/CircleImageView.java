package myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view; the served de.hdodenhof CircleImageView under the name the home screen uses
 * for its page dots.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
