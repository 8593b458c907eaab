/*
 * Binds a list of EvaluateBean into a recycler list with two kinds of row: a rating summary header
 * and individual reviews. Each bean's type string picks the view type in getItemViewType,
 * getLayoutId maps that type to a layout, ClassifyHolder looks up only that layout's views, and
 * bindHolder fills them. Review rows load the reviewer avatar with Glide and show a whole-star
 * rating, an optional message and shop reply, and dish names as tags. They also show a
 * three-column picture grid whose taps open ImageActivity with every picture of that review.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.EvaluateBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.ImageActivity;
import com.ixnedor.yh.R;

import data.NinePictureAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;
import myview.XCFlowLayout;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import xlgridview.MyGridView;

public class ClassifyEvalAdapter extends RvAdapter<EvaluateBean> implements View.OnClickListener {
    private static final int CHOOSE = 0;
    /**
     * Context used for Glide, string resources and starting ImageActivity from picture taps.
     */
    private Context mContext;
    private String type = "";


    private Intent intent = new Intent();
    private String attr1 = "";
    private String attr2 = "";

    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * The types string is passed on to the base adapter, and only the context is also kept here.
     */
    public ClassifyEvalAdapter(Context context, List<EvaluateBean> sortBeen, RvListener listener, String types) {
        super(context, sortBeen, listener, types);
        this.mContext = context;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Any view type other than 0 uses the review layout, so the default and cases 1 and 2 all
        // give item_evaluate.
        int resId = R.layout.item_evaluate;

        switch (viewType) {
            case 0:
                resId = R.layout.item_evaluate_recytop;
                break;
            case 1:
                resId = R.layout.item_evaluate;
                break;
            case 2:
                resId = R.layout.item_evaluate;
                break;
        }
        return resId;
    }

    @Override
    public int getItemViewType(int position) {
        // Bean type "0" maps to the header and both "1" and "2" map to 1; any other string keeps 0
        // and is shown as a header.
        int itemType = 0;
        switch (list.get(position).getType()) {
            case "0":
                itemType = 0;
                break;
            case "1":
                itemType = 1;
                break;
            case "2":
                itemType = 1;
                break;
        }
        return itemType;
    }

    @Override
    protected RvHolder getHolder(View v, int viewType) {
        // Each holder is built for the view type it was created with, which decides which of its
        // fields get looked up.
        return new ClassifyHolder(v, viewType, listener);
    }

    public class ClassifyHolder extends RvHolder<EvaluateBean> implements View.OnClickListener {
        private TextView total_score;
        private StarView RatingBar02;
        private StarView RatingBar03;
        private EvaluateBean sortBean = new EvaluateBean();

        private CircleImageView im_evaluater_icon;
        private LinearLayout ll_return;
        private StarView rb_evaluate_star;
        private TextView tv_evaluater_name;
        private TextView tv_evaluating_gname;
        private TextView tv_evaluating_time;
        private TextView tv_message;
        private TextView tv_return_message;
        private TextView tv_return_time;
        private XCFlowLayout foodname;
        private MyGridView gridview;

        public ClassifyHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            // Only the views of the given type are looked up, and the rest stay null, so a holder
            // can bind only its own kind of row.
            switch (viewType) {
                case 0:
                    total_score = itemView.findViewById(R.id.total_score);
                    RatingBar02 = itemView.findViewById(R.id.RatingBar02);
                    RatingBar03 = itemView.findViewById(R.id.RatingBar03);
                    break;
                case 1:
                    im_evaluater_icon = itemView.findViewById(R.id.im_evaluater_icon);
                    ll_return = itemView.findViewById(R.id.ll_return);
                    rb_evaluate_star = itemView.findViewById(R.id.rb_evaluate_star);
                    tv_evaluater_name = itemView.findViewById(R.id.tv_evaluater_name);
                    tv_evaluating_gname = itemView.findViewById(R.id.tv_evaluating_gname);
                    tv_evaluating_time = itemView.findViewById(R.id.tv_evaluating_time);
                    tv_message = itemView.findViewById(R.id.tv_message);
                    tv_return_message = itemView.findViewById(R.id.tv_return_message);
                    tv_return_time = itemView.findViewById(R.id.tv_return_time);
                    foodname = itemView.findViewById(R.id.food_name);
                    gridview = itemView.findViewById(R.id.gridview);
                    break;
                case 2:
                    im_evaluater_icon = itemView.findViewById(R.id.im_evaluater_icon);
                    ll_return = itemView.findViewById(R.id.ll_return);
                    rb_evaluate_star = itemView.findViewById(R.id.rb_evaluate_star);
                    tv_evaluater_name = itemView.findViewById(R.id.tv_evaluater_name);
                    tv_evaluating_gname = itemView.findViewById(R.id.tv_evaluating_gname);
                    tv_evaluating_time = itemView.findViewById(R.id.tv_evaluating_time);
                    tv_message = itemView.findViewById(R.id.tv_message);
                    tv_return_message = itemView.findViewById(R.id.tv_return_message);
                    tv_return_time = itemView.findViewById(R.id.tv_return_time);
                    foodname = itemView.findViewById(R.id.food_name);
                    gridview = itemView.findViewById(R.id.gridview);
                    break;
            }
        }

        @Override
        public void bindHolder(final EvaluateBean sortBean, int position) {
            // The type is read again from the adapter at this position; it matches the holder's
            // type as long as the bean there has not changed type.
            int itemViewType = ClassifyEvalAdapter.this.getItemViewType(position);
            this.sortBean = sortBean;
            switch (itemViewType) {
                case 0:
                    total_score.setText(sortBean.getStartNumber());
                    // The header carries the second rating in the time field and the third in
                    // startNumber. Each value is parsed on its own, and a bar whose value is not a
                    // number keeps its previous state.
                    try {
                        RatingBar02.setCurrentChoose(Float.valueOf(sortBean.getTime()));
                    } catch (Exception e) {
                    }
                    try {
                        RatingBar03.setCurrentChoose(Float.valueOf(sortBean.getStartNumber()));
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    Glide.with(mContext).load(MyApp.ImgUrl(sortBean.getEvaluaterIcon()))
                            .placeholder(R.drawable.defaultshop).
                            error(R.drawable.defaultshop).fitCenter().crossFade().into(im_evaluater_icon);
                    rb_evaluate_star.setClick(false);
                    tv_evaluater_name.setText(sortBean.getEvaluaterName());
                    // startNumber may be a whole or fractional string. A fraction is cut to whole
                    // stars and an unreadable value such as "" shows no stars.
                    rb_evaluate_star.setCurrentChoose(parsePoint(sortBean.getStartNumber()));
                    // The literal text "null" is treated as a missing dish name and shown as
                    // blank.
                    if (sortBean.getCaipin().equals("null")) {
                        tv_evaluating_gname.setText("");
                    } else {
                        tv_evaluating_gname.setText(sortBean.getCaipin());
                    }
                    tv_evaluating_time.setText(sortBean.getTime());
                    // Visibility is set in both branches because holders are recycled and may
                    // still hold a hidden or shown state from another review.
                    if ("".equals(sortBean.getMessage())) {
                        tv_message.setVisibility(View.GONE);
                    } else {
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText(sortBean.getMessage());
                    }
                    // A reply counts as absent when it is empty or the text "null"; otherwise the
                    // shop-reply label is put in front of it.
                    if (sortBean.getReturnMessage().equals("") || sortBean.getReturnMessage().equals("null")) {
                        ll_return.setVisibility(View.GONE);
                    } else {
                        ll_return.setVisibility(View.VISIBLE);
                        tv_return_message.setText(mContext.getString(R.string.shop_replay) + sortBean.getReturnMessage());
                        tv_return_time.setText(sortBean.getReturnTime());
                    }
                    // Old tags are removed first; without this, a recycled row would pile up dish
                    // names from earlier reviews.
                    foodname.removeAllViews();
                    List<String> sendNames = sortBean.getGoodnames();
                    for (int i = 0; i < sendNames.size(); i++) {
                        // The tag is inflated against foodname with attachToRoot false so its
                        // layout parameters apply, then added explicitly.
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_food_tab, foodname, false);
                        tv.setText(sendNames.get(i));
                        foodname.addView(tv);
                    }
                    // A new picture adapter is built on each bind from this review's image list,
                    // laid out three per row.
                    NinePictureAdapter ninePictureAdapter = new NinePictureAdapter(mContext, sortBean.getImglist());
                    gridview.setNumColumns(3);
                    gridview.setAdapter(ninePictureAdapter);
                    // The listener is replaced on each bind and captures the current bean, so taps
                    // always refer to the review now shown.
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This position is the tapped cell in the picture grid, not the row
                            // position, and it indexes the review's image list.
                            String imgurl = sortBean.getImglist().get(position);
                            // The images are copied into an ArrayList so putExtra can send them as
                            // a Serializable extra alongside the tapped URL and index.
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            for (int i = 0; i < sortBean.getImglist().size(); i++) {
                                imageUrls.add(sortBean.getImglist().get(i));
                            }
                            Intent intent = new Intent(mContext, ImageActivity.class);
                            intent.putExtra("img", imgurl);
                            intent.putExtra("imgs", imageUrls);
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        }
                    });


                    break;
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Parses as a double and truncates toward zero: "4.5" gives 4, "3.9" gives 3, and "-1.7" gives
     * -1. Text that is not a number gives 0.
     */
    private static int parsePoint(String point) {
        try {
            return (int) Double.parseDouble(point);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
