package myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The score stars of the shop header (ShopGoodListActivity); the same view as StarView.
 */
public class StarView2 extends StarView {

	public StarView2(Context context) {
		super(context);
	}

	public StarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
