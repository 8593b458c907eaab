package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

/**
 * 状态栏着色
 */
public class SystemStatusManager {

	private Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemStatusManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 是否启用状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	/**
	 * 设置状态栏颜色资源，0 为透明。着色未启用时不做处理。
	 * Android 5.0 及以上直接设置窗口的状态栏颜色。
	 */
	public void setStatusBarTintResource(int res) {
		if (!mStatusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = mActivity.getWindow();
		if (res == 0) {
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.setStatusBarColor(mActivity.getResources().getColor(res));
		}
	}
}
