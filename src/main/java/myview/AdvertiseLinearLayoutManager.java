package myview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical linear manager of the PullLoadMoreRecyclerView lists. Screens read it back through
 * getLayoutManager() to find the first visible row (ZiTiActivity, LinearLayoutView).
 */
public class AdvertiseLinearLayoutManager extends LinearLayoutManager {

	public AdvertiseLinearLayoutManager(Context context) {
		super(context, VERTICAL, false);
	}
}
