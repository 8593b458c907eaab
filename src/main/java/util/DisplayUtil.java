/*
 * Converts dp to whole pixels by handing the value to DensityUtil.dip2px.
 */
package util;

import android.content.Context;

/**
 * 屏幕尺寸换算（与 DensityUtil 相同）
 */
public class DisplayUtil {

	/**
	 * 将dip值转换为px值
	 */
	public static int dip2px(Context context, float dipValue) {
		return DensityUtil.dip2px(context, dipValue);
	}
}
