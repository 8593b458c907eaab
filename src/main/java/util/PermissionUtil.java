/*
 * Two permission helpers. One asks AppOpsManager for the mode of an operation for this app's uid
 * and package. The other shows a dialog whose confirm button opens this app's details page in
 * system settings, so the user can grant the permission there, and whose cancel button only closes
 * it.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * 权限检查与提示
 */
public class PermissionUtil {

	/**
	 * 按 AppOps 操作名（如 "android:write_external_storage"）检查授权，返回 0 表示已允许
	 */
	public static int CheckLocationPermission(Context context, String op) {
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// AppOpsManager.MODE_ALLOWED is 0, so any other mode, such as MODE_IGNORED, means the
		// operation is not allowed for this app.
		return appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
	}

	/**
	 * 提示用户到设置页面打开权限
	 */
	public static void showPermissionDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("权限提示")
				.setMessage("应用缺少必要的权限，请在设置中打开相应权限后重试")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// A "package" URI holding this app's package name points the settings
						// screen at this app.
						intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
