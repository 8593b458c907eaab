/*
 * A loading dialog that keeps CustomProgressDialog2's text under the CommProgressDialog style and,
 * once created, fills its loadingIv image with the drawable given to the constructor.
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnedor.yh.R;

/**
 * 加载进度框：CustomProgressDialog2 的样式，显示指定的加载图片
 */
public class CustomProgressDialog extends CustomProgressDialog2 {

	private Context mContext;
	private int mResid;

	/**
	 * @param content 加载提示
	 * @param resid   加载图片（drawable）
	 */
	public CustomProgressDialog(Context context, String content, int resid) {
		super(context, content, R.style.CommProgressDialog);
		this.mContext = context;
		this.mResid = resid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = (ImageView) findViewById(R.id.loadingIv);
		// Glide loads the drawable resource without any disk cache and shows the launcher icon
		// instead if loading fails.
		Glide.with(mContext)
				.load(mResid)
				.error(R.drawable.ic_launcher)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(imageView);
	}
}
