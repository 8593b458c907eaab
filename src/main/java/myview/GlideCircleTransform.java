/*
 * Glide transformation that crops the image to a centred square of its shorter side and draws that
 * square as a circle through a bitmap shader. When the width is above zero it draws a border ring
 * on top. The border width is converted from dp once, in the constructor, and is part of getId.
 */
package myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that cuts the picture to a circle and rings it with a border of the given
 * width (dp) and colour.
 */
public class GlideCircleTransform extends BitmapTransformation {

	private final float mBorderWidth;
	private final int mBorderColor;

	public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
		super(context);
		// dp to pixels, so a width of 2 on a density-3 screen gives 6 px.
		mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
		mBorderColor = borderColor;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A 200x100 image gives size 100, x 50 and y 0, so the middle square is cut out.
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		int x = (toTransform.getWidth() - size) / 2;
		int y = (toTransform.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
		// Reuses a pooled bitmap when Glide has one of this size, and allocates a new one
		// otherwise.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		if (mBorderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(mBorderWidth);
			border.setColor(mBorderColor);
			// A stroke is centred on its path, so a radius of r minus half the width keeps the
			// whole ring inside the bitmap.
			canvas.drawCircle(r, r, r - mBorderWidth / 2, border);
		}
		return result;
	}

	@Override
	public String getId() {
		// Glide caches results under this id, so different border widths or colours are cached
		// separately.
		return getClass().getName() + mBorderWidth + "-" + mBorderColor;
	}
}
