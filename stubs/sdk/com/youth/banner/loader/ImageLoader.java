// Stand-in for the youth banner 1.x ImageLoader: an ImageLoaderInterface for ImageViews; a
// plain ImageView unless the subclass makes its own, the loading left to the subclass.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

	@Override
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
