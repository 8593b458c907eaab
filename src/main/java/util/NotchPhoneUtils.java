/*
 * Reports the device brand and checks for a display notch through vendor system APIs reached by
 * reflection. When the class or method is absent or the call fails, the exception is swallowed and
 * the check answers false.
 */
package util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 刘海屏检测（华为、小米）
 */
public class NotchPhoneUtils {

	/**
	 * 手机厂商，如 "HUAWEI"、"Xiaomi"
	 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * 华为手机是否有刘海
	 */
	public static boolean hasNotchAtHuawei(Context context) {
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// The static method is invoked with the class as receiver, which reflection ignores
			// for statics.
			ret = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			// 非华为系统
		}
		return ret;
	}

	/**
	 * 小米手机是否有刘海（系统属性 ro.miui.notch 为 1）
	 */
	public static boolean HasNotchXiaoMi() {
		boolean ret = false;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
			// Only a property value of exactly 1 counts; an unset property reads as the default 0.
			ret = (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
		} catch (Exception e) {
			// 非小米系统
		}
		return ret;
	}
}
