package tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称登记页面，之后可按名称关闭
 */
public class ActivityManagerApplication {

	/**
	 * Screens registered under a name. A later registration under the same name replaces the
	 * earlier one.
	 */
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	/**
	 * 添加到销毁队列
	 */
	public static void addDestoryActivity(Activity activity, String activityName) {
		destoryMap.put(activityName, activity);
	}

	/**
	 * 销毁指定页面
	 */
	public static void destoryActivity(String activityName) {
		Activity activity = destoryMap.remove(activityName);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
