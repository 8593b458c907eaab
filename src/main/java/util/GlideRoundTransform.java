/*
 * A Glide transformation that redraws the loaded bitmap at its own size with its corners rounded.
 * The radius is 4dp, fixed in pixels when the object is built. The radius is also folded into the
 * cache id, so results made with different radii are cached apart.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片，默认圆角 4dp
 */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;

	public GlideRoundTransform(Context context) {
		super(context);
		// 4dp in pixels: at density 3.0 the radius is 12px.
		radius = context.getResources().getDisplayMetrics().density * 4;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCrop(pool, toTransform);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		// Reuses a pooled ARGB_8888 bitmap of the source's size when one exists, or else allocates
		// one. outWidth and outHeight play no part in the size.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// CLAMP on both axes with a rectangle exactly the source's size maps source pixels one to
		// one into the rounded shape.
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// Rounding the radius keeps the id stable: a 12.0px radius gives the class name followed
		// by 12.
		return getClass().getName() + Math.round(radius);
	}
}
