/*
 * Checks for a newer app version. checkUpdateInfo fetches the checkupdate JSON on a new thread and
 * compares msg.appvison with the local versionCode. When the server version is higher, it hands
 * the download URL to the Handler, whose handleMessage runs on the looper of the thread that built
 * this object and opens the prompt. Confirming the prompt opens that URL with an ACTION_VIEW
 * intent.
 */
package Ixlelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;

import org.json.JSONException;
import org.json.JSONObject;

import myapp.MyApp;

/**
 * 版本更新检测：服务器版本高于本地版本时提示下载新版本
 */
public class updateManager {

	private MainActivity mContext;
	/** 本地版本号 versionCode */
	private int localVersion;
	/** 新版本下载地址 */
	private String downloadUrl = "";

	@SuppressLint("HandlerLeak")
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only arg1 1 is handled. That value also means msg.obj holds the download URL.
			switch (msg.arg1) {
			case 1:
				// 有新版本
				downloadUrl = msg.obj.toString();
				showNoticeDialog();
				break;
			}
		}
	};

	public updateManager(MainActivity context, int localVersion) {
		this.mContext = context;
		this.localVersion = localVersion;
	}

	/**
	 * 检查更新：与 HomeService 相同的 checkupdate 接口，服务器版本大于本地版本才提示
	 */
	public void checkUpdateInfo() {
		final MyApp m = (MyApp) mContext.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String urls = m.getWebConfig()
						+ "/index.php?ctrl=app&action=checkupdate&apptype=buyer&datatype=json";
				Log.e("----version", urls);
				String str_config = HttpConn.getStr(urls, m);
				try {
					JSONObject jo = new JSONObject(str_config);
					// Goes on only when error is not the string "true" and msg is present. If the
					// error key is absent, getString throws a JSONException, which is caught
					// below.
					if (!jo.getString("error").equals("true") && !jo.isNull("msg")) {
						JSONObject msgObject = jo.getJSONObject("msg");
						// A non-numeric appvison throws NumberFormatException, caught below, so no
						// prompt appears.
						int sitevison = Integer.valueOf(msgObject.getString("appvison"));
						// Only a strictly higher server version prompts, so an equal or lower one
						// stays silent.
						if (sitevison > localVersion) {
							Message msg = new Message();
							msg.arg1 = 1;
							msg.obj = msgObject.getString("appdownload");
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 提示更新对话框，确定后用浏览器打开下载地址
	 */
	private void showNoticeDialog() {
		// The reply arrives asynchronously, so if the activity is already finishing the prompt is
		// skipped.
		if (mContext.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本，是否立即下载更新？");
		builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
				mContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
