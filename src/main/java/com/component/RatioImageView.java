package com.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnedor.yh.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * ImageView whose height is its width times the attribute ratio (R.styleable.RatioImageView),
 * e.g. 0.4 for the home screen's advert carousel. Without a ratio it measures as a plain ImageView.
 */
public class RatioImageView extends ImageView {

	private float mRatio = 0f;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, onRootTag(attrs));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0f);
		a.recycle();
	}

	/**
	 * A parser fresh from getResources().getXml(...) (MainActivity) still stands before its root
	 * tag, whose attributes are meant; it is moved onto that tag first.
	 */
	private static AttributeSet onRootTag(AttributeSet attrs) {
		if (attrs instanceof XmlPullParser) {
			XmlPullParser parser = (XmlPullParser) attrs;
			try {
				while (parser.getEventType() != XmlPullParser.START_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return attrs;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width * mRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
