/*
 * Shows one promotion row, an icon and a name, for either of two bean types. setFormat takes a
 * shop-list promotion and setCxFormat a shop-info one. Each stores its bean, rebuilds the child
 * view through initView and then binds the text and image. Glide loads the image URL or logo, with
 * the launcher icon shown while loading and on error. initData and initCxData are public, but they
 * need initView to have run and their bean to be set, or their fields are null.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;
import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.ixnedor.yh.R;

import myapp.MyApp;

/**
 * @功能描述：商家活动栏
 */
public class ActivityView  extends LinearLayout{

    private ImageView activityImv;

    private TextView activityTv;

    private Context mContext;

    private ShopListBean.MsgBean.ShoplistBean.CxinfoBean bean;

    private ShopInfoBean.MsgBean.CxBean cxBean;

    private MyApp myApp;
    /**
     * Chains to the two-argument constructor with no attributes, so mContext is set on both paths.
     */
    public ActivityView(Context context) {
        this(context,null);
    }

    public ActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    public void setFormat(ShopListBean.MsgBean.ShoplistBean.CxinfoBean addBean,MyApp myApp){
        this.bean = addBean;
        this.myApp = myApp;
        initView();
        initData();
    }

    public void setCxFormat(ShopInfoBean.MsgBean.CxBean addBean){
        this.cxBean = addBean;
        initView();
        initCxData();
    }


    private void initView(){
        // Clears the previous row, so repeated set calls replace it rather than stack.
        removeAllViews();
        // Inflated without a parent, so the layout's root parameters are dropped; the explicit
        // MATCH_PARENT params below apply instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_activity,null);

        activityImv = (ImageView) view.findViewById(R.id.imv_activity);
        activityTv = (TextView) view.findViewById(R.id.tv_activity);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        this.addView(view,params);

    }

    public void initCxData(){
        activityTv.setText(cxBean.getName());
        Glide.with(mContext)
                .load(cxBean.getLogo())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .fitCenter()
                .crossFade()
                .into(activityImv);

    }

    public void initData() {
        activityTv.setText(bean.getName());
        Glide.with(mContext)
                .load(bean.getImgurl())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .fitCenter()
                .crossFade()
                .into(activityImv);
    }
}
