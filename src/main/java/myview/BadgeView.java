/*
 * Styles a TextView in code as a badge: red rounded background, white 10sp centred text, and dp
 * sizes converted to pixels with the screen density.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red round badge with a white number, e.g. the cart count over the cart icon.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 10dp radius with a 16dp minimum height rounds the short ends fully, so one digit shows
		// as a circle.
		bg.setCornerRadius(10 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		setMinHeight((int) (16 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
	}
}
