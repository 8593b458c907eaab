/*
 * Backs a ViewPager with fragments the caller supplies, in list order; FragmentPagerAdapter calls
 * getItem only when it has no fragment stored for that position yet.
 */
package data;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, one page per fragment in list order.
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<Fragment> fragments;

	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return fragments != null ? fragments.size() : 0;
	}
}
