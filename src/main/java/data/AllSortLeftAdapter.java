/*
 * Feeds a list of sort categories through the RvAdapter base, picking a row layout from each
 * item's type string and binding name, shop count and highlight state in SortHolder.
 * getItemViewType maps an item to 0 or 1, getLayoutId turns that into a layout, getHolder builds a
 * SortHolder that looks up that layout's views, and bindHolder fills them. The highlighted row is
 * held in checkedPosition, which only setCheckedPosition changes, and each change rebinds all
 * rows.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AllSortBean;

import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import java.util.List;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

public class AllSortLeftAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean> {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setCheckedPosition runs.
     */
    private int checkedPosition;
    private String color = "#ff6e6e";
    private String colorName = "";
    private Context context;

    public AllSortLeftAdapter(Context context, String color, List<AllSortBean.MsgBean.AlllistBean> datalist, RvListener listener,String opentype) {
        super(context,datalist,listener,opentype);
        this.color = color;
        this.colorName = ShopGoodListActivity.colorName;
        this.context = context;
    }

    /**
     * Moves the highlight and calls notifyDataSetChanged so every row rebinds; a position outside
     * the list just highlights nothing.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    /**
     * 根据 type 返回对应的 item 布局文件
     *
     * @param type 数据类型
     * @return layoutID
     */
    @Override
    protected int getLayoutId(int type) {
        switch (type) {
            case 0:
                return R.layout.item_all_sort_left;
            case 1:
                return R.layout.item_good_top_classification;
            default:
                return R.layout.item_single_classify_detail;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "top" maps to view type 1; "left" and any other string map to 0, while a null type makes
        // the string switch throw NullPointerException.
        switch (list.get(position).getType()) {
            case "top":
                return 1;
            case "left":
                return 0;
        }
        return 0;
    }


    @Override
    protected RvHolder getHolder(View view, int type) {
        return new SortHolder(view, type, listener);
    }

    private class SortHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean> {


        private ImageView classificationImv;
        private TextView classificationTv;
        private TextView lansum;
        private View selectView;
        private View mView;
        private LinearLayout layidtest;

        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            // Type 1 rows look up only the name text, leaving the other view fields null.
            switch (type) {
                case 0:
                    mView = itemView;
                    layidtest = (LinearLayout) itemView.findViewById(R.id.layid_test);
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    lansum = (TextView) itemView.findViewById(R.id.tv_sort_num);
                    break;
                case 1:
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    break;
            }
        }

        @Override
        public void bindHolder(AllSortBean.MsgBean.AlllistBean bean, int position) {
            // The branch follows the item's view type, so type 1 rows never touch lansum or
            // layidtest, which stay null for them.
            switch (AllSortLeftAdapter.this.getItemViewType(position)) {
                case 0:
                    classificationTv.setText(bean.getName());
                    lansum.setText(bean.getShopcount());
                    layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // Both branches set the text colors, the count drawable and the row
                    // background, so a recycled holder never keeps the previous highlight; the
                    // highlight color is the constructor's color string.
                    if (position == checkedPosition) {  //是否选中
                        classificationTv.setTextColor(Color.parseColor(color));
                        lansum.setTextColor(Color.parseColor(color));
                        lansum.setBackgroundResource(R.drawable.line_sort_num_bgwhite);
                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                    } else {
                        classificationTv.setTextColor(Color.parseColor("#666666"));
                        lansum.setTextColor(Color.parseColor("#999999"));
                        lansum.setBackgroundResource(R.drawable.line_sort_num_bggray);
                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));

                    }
                    break;
                case 1:
                    classificationTv.setText(bean.getName());
                    break;
            }
        }

    }
}
