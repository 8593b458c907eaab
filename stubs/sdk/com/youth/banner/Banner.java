// Stand-in for the youth banner 1.x Banner: an image carousel. start() makes one view per
// image through the ImageLoaderInterface (createImageView, then displayImage) and shows them
// in a ViewPager that the user swipes through; tapping an image calls
// OnBannerListener.OnBannerClick with its position. There is no automatic turning.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one fixed list of pages, built by start(), so the pager has exactly as many pages as
 * images and stops at the first and last one; the youth banner library by default loops past both
 * ends.
 */
public class Banner extends FrameLayout {
	private final ViewPager viewPager;
	private ImageLoaderInterface imageLoader;
	private final List<Object> images = new ArrayList<Object>();
	private OnBannerListener listener;

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Banner setImageLoader(ImageLoaderInterface imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images.clear();
		this.images.addAll(images);
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	@SuppressWarnings("unchecked")
	public Banner start() {
		final List<View> views = new ArrayList<View>();
		for (int i = 0; i < images.size(); i++) {
			View view = imageLoader.createImageView(getContext());
			imageLoader.displayImage(getContext(), images.get(i), view);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			views.add(view);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				container.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		return this;
	}
}
