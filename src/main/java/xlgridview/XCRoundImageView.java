package xlgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (TYPE_CIRCLE, the default) or a rounded rectangle (TYPE_ROUND).
 */
public class XCRoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int mType = TYPE_CIRCLE;
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		if (mType != type) {
			mType = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		if (mType == TYPE_ROUND) {
			float radius = 8 * getResources().getDisplayMetrics().density;
			mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		} else {
			mClip.addCircle(mRect.centerX(), mRect.centerY(), Math.min(mRect.width(), mRect.height()) / 2, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
