// Stand-in for the youth banner 1.x OnBannerListener: told which image of the Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

	void OnBannerClick(int position);
}
