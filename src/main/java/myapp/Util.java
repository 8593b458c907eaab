/*
 * Static helpers for an OK-only alert, one shared loading dialog and a double-click guard.
 * progressDialog and lastClickTime are static, so every caller in the app shares them.
 */
package myapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixnedor.yh.R;

/**
 * 提示框、加载框和防重复点击
 */
public class Util {

	/**
	 * The loading dialog opened by showDialog. Only one is kept; opening another replaces it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * The time of the last accepted click. It starts at 0, so the first call always passes.
	 */
	private static long lastClickTime;

	/**
	 * 信息提示框，只有一个确定按钮
	 */
	public static void alertdialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示加载框
	 */
	public static void showDialog(Context context, String title, String message) {
		dismisDialog();
		// Indeterminate and cancelable, so the back key closes it.
		progressDialog = ProgressDialog.show(context, title, message, true, true);
	}

	/**
	 * 关闭加载框，可在子线程中调用
	 */
	public static void dismisDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Dropping the reference stops a later call from touching an old dialog.
			progressDialog = null;
		}
	}

	/**
	 * 两次点击间隔小于800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// For clicks at 1000 and 1500 ms the gap is 500, so the call returns true and
		// lastClickTime stays 1000. A rejected click therefore does not restart the window. A gap
		// of zero or less passes.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
