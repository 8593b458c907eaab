/*
 * Displays one coupon entry: money sign, name, end time, cost and limit cost. setFormat stores the
 * bean and rebuilds the child view. addViewFormat is public but reads bean, so it needs a bean set
 * first. The money sign comes from the application object, which must be a MyApp for the cast to
 * succeed.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ReadPaperBean;

import com.ixnedor.yh.R;

import myapp.MyApp;

/**
 * @功能描述：一个红包的样式
 */
public class RedPaperView  extends LinearLayout{
    private Context mContext;

    private ReadPaperBean.MsgBean.JuanlistBean bean;

    private TextView nameTv;

    private TextView endTimeTv;

    private TextView costTv;

    private TextView limitCostTv;

    public void setFormat(ReadPaperBean.MsgBean.JuanlistBean addBean) {
        this.bean = addBean;
        addViewFormat();
    }

    public void addViewFormat() {
        // Removes the previous entry, so each setFormat call leaves only one.
        removeAllViews();

        // Inflated without a parent; MATCH_PARENT params are passed when the view is added below.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.item_red_paper,null);

        TextView moneysignTv  = (TextView) view.findViewById(R.id.tv);
        moneysignTv.setText(((MyApp)mContext.getApplicationContext()).getMoneysign());
        nameTv  = (TextView) view.findViewById(R.id.tv_name);
        endTimeTv  = (TextView) view.findViewById(R.id.tv_endtime);
        costTv  = (TextView) view.findViewById(R.id.tv_cost);
        limitCostTv  = (TextView) view.findViewById(R.id.tv_limitcost);

        nameTv.setText(bean.getName());
        endTimeTv.setText(bean.getEndtime());

        costTv.setText(bean.getCost());//不要加后缀
        limitCostTv.setText(bean.getLimitcost());//不要加前缀

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        this.addView(view,params);

    }


    public RedPaperView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so mContext is set before any format call.
     */
    public RedPaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

}
