package test1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import bean.GoodListBean;

import java.util.List;

/**
 * Keeps the title of the category at the top of the shop's goods list drawn over the list, so the
 * category stays named while its goods scroll by. When the next category's title row reaches the
 * top it pushes the drawn title up and out.
 * <p>
 * The category the user last chose or scrolled to is kept in a static tag (its index as text),
 * shared with FragmentShop, which sets it on clicks.
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
	private static String currentTag = "0";

	private List<GoodListBean.MsgBean.GoodsBean.DetBean> mDatas;
	private int mTitleHeight;
	private int mPaddingLeft;
	private Paint mPaint;
	private TextPaint mTextPaint;

	public ItemHeaderDecoration(Context context, List<GoodListBean.MsgBean.GoodsBean.DetBean> datas) {
		this.mDatas = datas;
		mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#f3f3f3"));
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#666666"));
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
	}

	public void setData(List<GoodListBean.MsgBean.GoodsBean.DetBean> datas) {
		this.mDatas = datas;
	}

	public static void setCurrentTag(String tag) {
		currentTag = tag;
	}

	public static String getCurrentTag() {
		return currentTag;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		if (mDatas == null || mDatas.size() == 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
			return;
		}
		int pos = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
		if (pos == RecyclerView.NO_POSITION || pos >= mDatas.size()) {
			return;
		}
		// The title of the category the first visible row belongs to.
		String title = null;
		for (int i = pos; i >= 0; i--) {
			if ("title".equals(mDatas.get(i).getType())) {
				title = mDatas.get(i).getName();
				break;
			}
		}
		if (title == null) {
			return;
		}
		// The next category's title row pushes the drawn title up once it reaches it.
		int offset = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int childPos = parent.getChildAdapterPosition(child);
			if (childPos > pos && childPos < mDatas.size() && "title".equals(mDatas.get(childPos).getType())) {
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
		float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
		c.drawText(title, left + mPaddingLeft, baseline, mTextPaint);
	}
}
