/*
 * Draws one entry of a refund progress list. setFormat stores the log entry, its highlight state,
 * whether it is the last entry and its colors, then addViewFormat rebuilds the child views from
 * view_step. A highlighted entry hides the upper connector, tints its title and picks a colored
 * dot, while other entries get the default text color and a gray dot. The last entry hides the
 * lower connector.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RefundInformationBean;

import com.ixnedor.yh.R;

/**
 * 退款 自定义步骤view
 */

public class StepRefundView extends LinearLayout {
    private boolean select=false;
    private boolean last=false;
    private View lineView1,lineView2;
    private ImageView dotImv;
    private TextView titleTv,dateTv,descTv1,descTv2;
    private Context mContext;
    private RefundInformationBean.MsgBean.DrawbacklogBean  bean;
    private String colorName,color;
    public StepRefundView(Context context) {
        this(context,null);
    }

    public StepRefundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    /**
     * Each call replaces the previous content, since addViewFormat removes all children first.
     */
    public void setFormat(RefundInformationBean.MsgBean.DrawbacklogBean addBean, boolean select, boolean last,String colorName,String color){
        this.bean=addBean;
        this.select=select;
        this.last=last;
        this.colorName=colorName;
        this.color=color;
        addViewFormat();
    }


    /**
     * 添加UI
     */
    public void addViewFormat() {
        // setFormat must have run first, because bean is read without a check.
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_step, null);
        dotImv= (ImageView) view.findViewById(R.id.imv_dot);
        lineView1 =view.findViewById(R.id.view_line1);
        lineView2 =view.findViewById(R.id.view_line2);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        dateTv = (TextView) view.findViewById(R.id.tv_date);
        descTv1= (TextView) view.findViewById(R.id.tv_desc1);
        descTv2= (TextView) view.findViewById(R.id.tv_desc2);

        titleTv.setText(bean.getTitle());
        dateTv.setText(bean.getAddtime());
        descTv1.setText(bean.getContent1());
        // An empty second description hides its view; content2 must not be null, since equals is
        // called on it.
        if(bean.getContent2().equals("")){
            descTv2.setVisibility(GONE);
        }else {
            descTv2.setText(bean.getContent2());
            descTv2.setVisibility(VISIBLE);
        }

        if(select){
            lineView1.setVisibility(INVISIBLE);
            // color must be a string Color.parseColor accepts, otherwise it throws
            // IllegalArgumentException.
            titleTv.setTextColor(Color.parseColor(color));
            if (colorName!=null){
              // Only "_green" and "_yellow" pick colored dots; any other name, or null, falls back
              // to dot_normal.
              if(colorName.equals("_green")){
                  dotImv.setBackgroundResource(R.drawable.dot_green);
              }else if(colorName.equals("_yellow")){
                  dotImv.setBackgroundResource(R.drawable.dot_yellow);
              }else {
                  //其余
                  dotImv.setBackgroundResource(R.drawable.dot_normal);
              }
            }else {
                //其余
                dotImv.setBackgroundResource(R.drawable.dot_normal);
            }
        }else{
            titleTv.setTextColor(ContextCompat.getColor(mContext,R.color.text));
            lineView1.setVisibility(VISIBLE);
            dotImv.setBackgroundResource(R.drawable.dot_gray);
        }

        if (last){
            lineView2.setVisibility(GONE);
        }else {
            lineView2.setVisibility(VISIBLE);
        }

        // The inflated row fills this view in both directions.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view,params);
    }

}
