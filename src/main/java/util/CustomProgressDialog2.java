/*
 * Shows a progress dialog with a custom layout whose image view Glide fills with the loading52
 * drawable. The constructor stores the context and tip and stops the dialog closing on outside
 * touches. onCreate sets the layout before loading, since initData needs the mImageView that
 * initView finds.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnedor.yh.R;

/**
 * 自定义ProgressDialog 加载数据进度
 */

public class CustomProgressDialog2 extends ProgressDialog {
    private AnimationDrawable mAnimation;
    private Context mContext;
    //加载区域
    private ImageView mImageView;
    //加载提示
    private TextView mLoadingTv;
    private String mLoadingTip;


    /**
     * id is passed to ProgressDialog as the dialog's theme resource.
     */
    public CustomProgressDialog2(Context context, String content, int id) {
        super(context, id);
        this.mContext = context;
        this.mLoadingTip = content;
        setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    private void initData() {

        //使用Glide加载动画
        int resId = R.drawable.loading52;
        // Disk caching is turned off for this local resource, and if loading fails the launcher
        // icon is shown instead.
        Glide.with(mContext)
                .load(resId)
                .error(R.drawable.ic_launcher)
                  .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImageView);
    }

    private void initView() {
        setContentView(R.layout.progress_dialog2);

        mImageView = (ImageView) this.findViewById(R.id.loadingIv);
    }

}
