package com.lorbetec.Lstview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Last row of an XListView: "查看更多" (tap it to load the next page), "正在加载..." while a page
 * loads. Screens may write their own hint into mHintView (e.g. "已显示全部商家"); the end of a
 * load keeps what they wrote.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 2;
	static final String HINT_NORMAL = "查看更多";
	static final String HINT_LOADING = "正在加载...";

	public TextView mHintView;
	private CharSequence mNormalHint = HINT_NORMAL;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mHintView.setText(HINT_NORMAL);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setPadding(pad, pad, pad, pad);
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			mNormalHint = mHintView.getText();
			mHintView.setText(HINT_LOADING);
		} else if (HINT_LOADING.contentEquals(mHintView.getText())) {
			mHintView.setText(mNormalHint);
		}
	}

	/** Shows or hides the hint line (hidden while loading more is switched off). */
	public void setShown(boolean shown) {
		mHintView.setVisibility(shown ? VISIBLE : GONE);
	}
}
