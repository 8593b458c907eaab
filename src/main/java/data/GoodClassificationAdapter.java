/*
 * Feeds a category list that draws each ShopLeftBean either as a left-side category row or as a
 * top tab, chosen by the bean's type string. The base RvAdapter creates rows through getLayoutId
 * and getHolder, and SortHolder.bindHolder fills them. One position is marked as selected:
 * setCheckedPosition stores it, posts an EventBus message and rebinds all rows, and bindHolder
 * compares each position with it to apply the highlight. Left rows also show a badge whose count
 * is read from the local database for that category.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopLeftBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;

import dbutil.DBUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import util.DensityUtil;
import util.EventCartMessage;

public class GoodClassificationAdapter extends RvAdapter<ShopLeftBean> {

    /**
     * Highlight color handed to Color.parseColor; the constructor replaces it, so the argument
     * must be a parseable color string such as "#ff6e6e".
     */
    private String color = "#ff6e6e";//默认颜色

    /**
     * Starts at 0, so the first row is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;// 选中项
    private String colorName="";
    private Context context;

    public GoodClassificationAdapter(Context context, String color, List<ShopLeftBean> list, RvListener listener, String opentype) {
        super(context, list, listener,opentype);

        this.color = color;
        // Copied from the static field once, at construction; later changes to that field are not
        // seen by this adapter.
        this.colorName = ShopGoodListActivity.colorName;
        this.context = context;
    }

    /**
     * 选中某一项
     * @param checkedPosition
     */
    public void setCheckedPosition(int checkedPosition) {

        Log.e("点击左边列表的条目",checkedPosition+"     条目");
        // The event is posted before the new position is stored and the rows are rebound.
        EventBus.getDefault().post(new EventCartMessage("店铺点击左边条目"));
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // View type 0 maps to the left row layout and 1 to the top tab layout; any other value
        // falls back to the single classify detail layout.
        int layoutId = R.layout.item_single_classify_detail;
        switch (viewType) {
            //左侧分类
            case 0:
                layoutId = R.layout.item_good_left_classification;
                break;
            case 1:
                layoutId = R.layout.item_good_top_classification;
                break;
        }

        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than "left" and "top" keep the initial 0 and are drawn as left rows.
        int viewType = 0;
        switch (list.get(position).getType()) {

            case "left":
                viewType = 0;
                break;
            case "top":
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new SortHolder(view, viewType, listener);
    }

    private class SortHolder extends RvHolder<ShopLeftBean> {
        private TextView classificationTv;
        private ImageView classificationImv;
        private View selectView;
        private View mView;
        private TextView lansum;

        /**
         * Top tabs look up only classificationTv, so mView, selectView, the image and the badge
         * stay null for type 1, and bindHolder must not touch them there.
         */
        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);

            switch (type) {
                //分类
                case 0:
                    mView = itemView;
                    classificationImv = (ImageView) itemView.findViewById(R.id.imv_classification);
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    selectView = itemView.findViewById(R.id.view_select);
                    lansum = (TextView) itemView.findViewById(R.id.lansum);
                    break;
                case 1:
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    break;
            }
        }

        @Override
        public void bindHolder(ShopLeftBean item, int position) {
            // The type is recomputed from the position; it matches the type the holder was built
            // with as long as the list has not changed since.
            int viewType = GoodClassificationAdapter.this.getItemViewType(position);
            switch (viewType) {
                case 0:
                    //服务分类一级标题
                    if (!"".equals(item.getImg())) {
                        Glide.with(context).load(item.getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade()
                                .override(DensityUtil.dp(context, 15),DensityUtil.dp(context, 15)).into(classificationImv);
                        classificationImv.setVisibility(View.VISIBLE);
                    } else {
                        classificationImv.setVisibility(View.GONE);
                    }
                    classificationTv.setText(item.getName());
                    // The badge background follows the theme name; any other name keeps the
                    // layout's own background.
                    if (colorName.equals("_green")) {
                        lansum.setBackgroundResource(R.drawable.lineguige02_green);
                    }else if (colorName.equals("_yellow")) {
                        lansum.setBackgroundResource(R.drawable.lineguige02_yellow);
                    }

                    // Counts goods for this category and its child category list in the local
                    // database; a count of 0 hides the badge, and a count of 3 shows "3".
                    int giftcsize = DBUtil.queryGoodByCatCount(GoodClassificationAdapter.this.mContext,item.getChidlistcat(),item.getId());
                    if ( giftcsize> 0) {
                        lansum.setVisibility(View.VISIBLE);
                        lansum.setText(""+giftcsize);
                    } else {
                        lansum.setVisibility(View.GONE);
                    }

                    Log.e("childlist",giftcsize+"xxx");

                    // A selected left row gets a white background, with its text and side marker
                    // in the highlight color; other rows get a gray background and dark text, with
                    // the marker hidden.
                    if (position == checkedPosition) {
                        mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        classificationTv.setTextColor(Color.parseColor(color));
                        selectView.setBackgroundColor(Color.parseColor(color));
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        mView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        selectView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    //服务分类二级标题
                    classificationTv.setText(item.getName());
                    if (position == checkedPosition) {
                        classificationTv.setTextColor(Color.parseColor(color));
                        // A selected top tab picks an underline drawable by theme name, and a null
                        // or unknown name falls back to the red one; unselected tabs use the gray
                        // drawable.
                        if (colorName!=null) {
                            if (colorName.equals("_green")) {
                                classificationTv.setBackgroundResource(R.drawable.linezhigreen);
                            } else if (colorName.equals("_yellow")) {
                                classificationTv.setBackgroundResource(R.drawable.linezhiorange);
                            } else {
                                classificationTv.setBackgroundResource(R.drawable.linezhired);
                            }
                        }else {
                            classificationTv.setBackgroundResource(R.drawable.linezhired);
                        }
                    } else {
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        classificationTv.setBackgroundResource(R.drawable.linezhigray);
                    }
                    break;
            }
        }
    }
}
