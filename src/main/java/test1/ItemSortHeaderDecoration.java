/*
 * In onDrawOver, after the rows are drawn, it paints a band with the group name of the first
 * visible row. It then compares that row's tag with the static tag. The static tag is shared by
 * every instance, and setCurrentTag lets a caller change it so that the next draw reports, or
 * stays silent. The listener hears only changes, once per change.
 */
package test1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import bean.AllSortBean;

import java.util.List;

/**
 * Keeps the name of the group at the top of the all-categories list drawn over the list. Rows carry
 * their group index as tag; when the first visible row's group differs from the current tag, the
 * tag follows and the check listener hears check(group, false), so the group list can move its
 * highlight.
 */
public class ItemSortHeaderDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Starting at "0" means a list whose top row carries tag "0" reports nothing on its first
	 * draw.
	 */
	private static String currentTag = "0";

	private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mDatas;
	private CheckListener mCheckListener;
	private int mTitleHeight;
	private int mPaddingLeft;
	private Paint mPaint;
	private TextPaint mTextPaint;

	public ItemSortHeaderDecoration(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
		this.mDatas = datas;
		mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#f3f3f3"));
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#666666"));
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
	}

	public void setData(List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
		this.mDatas = datas;
	}

	public void setCheckListener(CheckListener checkListener) {
		this.mCheckListener = checkListener;
	}

	public static void setCurrentTag(String tag) {
		currentTag = tag;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		if (mDatas == null || mDatas.size() == 0 || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		// The first visible row may be partly scrolled off; its group still names the band.
		int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
		if (pos == RecyclerView.NO_POSITION || pos >= mDatas.size()) {
			return;
		}
		AllSortBean.MsgBean.AlllistBean.SonlistBean bean = mDatas.get(pos);
		String tag = bean.getTag();
		// The next group's title row pushes the drawn name up once it reaches it.
		int offset = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int childPos = parent.getChildAdapterPosition(child);
			// Only a title row of another group pushes the band; rows of the same group are passed
			// over.
			if (childPos > pos && childPos < mDatas.size() && "title".equals(mDatas.get(childPos).getType())
					&& tag != null && !tag.equals(mDatas.get(childPos).getTag())) {
				// With a 90 px band and the next title's top at 60, the offset is -30, so the band
				// ends exactly where that title begins.
				if (child.getTop() < mTitleHeight && child.getTop() > 0) {
					offset = child.getTop() - mTitleHeight;
				}
				break;
			}
		}
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int top = parent.getPaddingTop() + offset;
		c.drawRect(left, top, right, top + mTitleHeight, mPaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// fm.top is negative and fm.bottom positive, so this baseline centres the glyphs
		// vertically in the band.
		float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
		String name = bean.getTitleName() != null ? bean.getTitleName() : "";
		c.drawText(name, left + mPaddingLeft, baseline, mTextPaint);

		// Reported after drawing; the tag must be a decimal integer, as parseInt throws
		// NumberFormatException otherwise.
		if (tag != null && !tag.equals(currentTag)) {
			currentTag = tag;
			if (mCheckListener != null) {
				mCheckListener.check(Integer.parseInt(tag), false);
			}
		}
	}
}
