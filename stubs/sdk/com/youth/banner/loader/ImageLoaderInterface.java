// Stand-in for the youth banner 1.x ImageLoaderInterface: makes the view for one Banner image
// and loads the image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

	T createImageView(Context context);

	void displayImage(Context context, Object path, T imageView);
}
