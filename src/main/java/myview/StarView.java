package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Five stars showing a score from 0 to 5; a fraction fills part of a star (4.5 shows four and a
 * half). While clickable (setClick(true), the default) tapping a star sets the score to it.
 */
public class StarView extends LinearLayout {

	private static final int STAR_COUNT = 5;
	private boolean mClick = true;

	public StarView(Context context) {
		this(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int size = (int) (14 * getResources().getDisplayMetrics().density);
		int gap = (int) (2 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < STAR_COUNT; i++) {
			final Star star = new Star(context);
			final int score = i + 1;
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = gap;
			addView(star, lp);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClick) {
						setCurrentChoose(score);
					}
				}
			});
		}
	}

	/** Whether a tap on a star changes the score. */
	public void setClick(boolean click) {
		mClick = click;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(click);
		}
	}

	/** Shows the score: star i is filled by (score - i), kept between 0 and 1. */
	public void setCurrentChoose(float score) {
		for (int i = 0; i < getChildCount(); i++) {
			((Star) getChildAt(i)).setFill(Math.max(0f, Math.min(1f, score - i)));
		}
	}

	private static class Star extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();
		private float mFill;

		Star(Context context) {
			super(context);
		}

		void setFill(float fill) {
			mFill = fill;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
			mPath.reset();
			for (int i = 0; i < 10; i++) {
				double a = Math.PI / 5 * i - Math.PI / 2;
				float rr = i % 2 == 0 ? r : r * 0.4f;
				float x = (float) (w / 2 + rr * Math.cos(a)), y = (float) (h / 2 + rr * Math.sin(a));
				if (i == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			mPath.close();
			mPaint.setColor(Color.parseColor("#dddddd"));
			canvas.drawPath(mPath, mPaint);
			if (mFill > 0) {
				canvas.save();
				canvas.clipRect(0, 0, w * mFill, h);
				mPaint.setColor(Color.parseColor("#ffb400"));
				canvas.drawPath(mPath, mPaint);
				canvas.restore();
			}
		}
	}
}
