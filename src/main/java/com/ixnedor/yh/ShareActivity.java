/*
 * Shows a share page in a WebView that the page's script drives through a bridge object named
 * "waimai". At startup a background request fetches the QQ and weixin share app ids and sets the
 * share flag. A script call to goshare stores the share fields in static members and posts code
 * 25. A worker thread then fetches a thumbnail and posts code 1001. That code opens the share
 * popup only if the ids arrived, and each popup button hands the stored fields to ShareUtil.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * 商家分享
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ShareActivity extends Activity {
	MyApp m = null;
	// Main-thread handler that every background thread and most bridge calls post to; msg.arg1
	// selects the action and msg.obj carries any payload.
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private String id = "";
	private String zhuantiname = "";
	private String shopstr = "";
	private String pingstr = "";
	private String WebLink = "";

	// Read only by qqShareListener.onCancel.
	private int shareType = 1;
	private static final int GO_SHOP = 99;
	// 获取QQ id
	String APP_ID;
	// Weixin share app id, set by getqqid; an empty value hides both weixin buttons in the popup.
	static String appid;
	// Share thumbnail, written by the worker thread in case 25 and read by the weixin click
	// handlers.
	Bitmap thumb;
	private PopupWindow popWin;
	private View popView;
	// Set to true only after getqqid has assigned APP_ID and appid, so case 1001 opens the popup
	// only when both ids are non-null.
	private boolean share = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		Log.e("Activity:", getClass().getName().toString());
		m = (MyApp) getApplicationContext();

		setTranslucentStatus();

		ArrayList<Activity> activityList = m.getActivity();// 添加到activity集合当中方便结束
		activityList.add(this);
		mcontext = this;
		shopshow = this;
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 18 to 22 forward msg.obj unquoted into a page JavaScript function, so the
				// payload must already be a valid script expression.
				switch (msg.arg1) {
				case 1:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							msg.obj.toString());
					break;

				case 2:
					Util.alertdialog(
							mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;

				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:"
							+ msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString()
							+ ")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString()
							+ ")");
					break;
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"
							+ msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString()
							+ ")");
					break;
				case 21:
					// Code 21 is also posted by getqqid with no obj; that message falls through
					// here without loading anything.
					if (msg.obj != null) {
						mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString()
								+ ")");
					}
					break;
				case 22:
					//全部减
					mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString()
							+ ")");
					break;

				case 23:
					// Builds the call from the stored shopstr field rather than from msg.obj.
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				case 25:
					// The message is created here and sent from the worker once the thumbnail is
					// ready, so code 1001 always follows code 25.
					final Message message=new Message();
					new Thread(){
						public void run() {
							super.run();
							// Network fetch of the goshop image URL; on a null result the bundled
							// drawable is used, so 1001 is posted either way.
							thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(goshop));
							Log.i("wmrthumb", "thumb"+thumb);
							if (thumb!=null) {
								message.arg1 = 1001;
							}else {
								// 图片获取失败时使用本地默认缩略图
								thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
								message.arg1 = 1001;
							}	
							h.sendMessage(message);					}
					
					}.start();
					break;
				
				case 111:
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), m.getMapname());
					break;
				case 55:
					Util.showDialog(mcontext,
							getString(R.string.pay_success),
							getString(R.string.send_notifications));
					break;
				case 1001:
					// If the id fetch failed or has not finished, share is still false and the
					// user gets a "not opened" alert instead of the popup.
					if (share) {
						mTencent = Tencent.createInstance(APP_ID, mcontext);		
						getPopwindow();
					}else {
						Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.function_not_opened));
					}	
					break;
				case 1002:
					Toast.makeText(mcontext,getString(R.string.get_data_error_retry),Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}
		};
		// Runs asynchronously while the page loads; its result only matters once case 1001 reads
		// share.
		getqqid();

		// 登录
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		String pwd = preferences.getString("pass", "");
		String phone = preferences.getString("phone", "");

		// Login parameters come from the "userInfo" preferences; an empty uid or pwd is passed
		// through as an empty query value.
		WebLink = m.getWebConfig() + "/index.php?ctrl=app&action=memsharej&uid="
				+ uid + "&pwd=" + Uri.encode(pwd) + "&version="+m.getVersion();
		// With a stored uid but no password, the phone login form is used. For example, uid "7",
		// pass "" and phone "138" add "&logintype=phone&phone=138".
		if (!uid.equals("") && pwd.equals("")) {
			WebLink = m.getWebConfig()
					+ "/index.php?ctrl=app&action=memsharej&uid=" + uid
					+ "&pwd=" + Uri.encode(pwd) + "&logintype=phone&phone=" + phone + "&version="+m.getVersion();
		}

		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 让WebView支持JavaScript
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 定义JavaScript需要调用的方法
		// 设置注入初始模式对象的名称，
		// 这个方法直接将这个对象注入到JavaScript的全局空间。使得JavaScript能直接调用这个对象
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		// The WebViewClient closes the loading dialog that loadUrl opened once each page finishes.
		if (mWebView != null) {

			mWebView.setWebViewClient(new WebViewClient() {
				
				public void onPageFinished(WebView view, String url) {
					Util.dismisDialog();
				}

			});

		}

		loadUrl(WebLink);
	}

	/**
	 * 加载页面
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// Each call opens a loading dialog that stays up until onPageFinished or the page's
		// hideloading call dismisses it.
		Util.showDialog(mcontext,
				getString(R.string.load_data),getString(R.string.loadding_data));
		if (mWebView != null) {
			mWebView.loadUrl(url);
			// Loads the URL and then reloads it; with caching off, the page is fetched fresh.
			mWebView.reload();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		// A newer instance may already have replaced the static reference, so only this instance's
		// own entry is cleared.
		if (shopshow == this) {
			shopshow = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the activity; repeats from a held key are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		// Returning false leaves the key unconsumed for every key, including back.
		return false;
	}

	private WebView mWebView;
	private Context mcontext;
	static String shopid;

	static String shopname;
	static String shoptype;
	// Image URL for the thumbnail fetch in case 25 and the QQ share calls; shopid, shoptype,
	// shopname and img are written only by the goshare bridge methods.
	static String goshop;
	static String img;


	public  static Tencent mTencent;
	// Static handle to the live instance, set in onCreate and cleared in onDestroy.
	public static ShareActivity shopshow;

	/**
	 * 创建弹出窗口
	 */
	private void getPopwindow() {

		// Builds a new popup on each call, anchored to the bottom of the WebView. The mask and
		// cancel views dismiss it, and each share button reads the static fields set by goshare.
		Log.i("ssssssssssssswmr", "zleleleleel");
		popView = LayoutInflater.from(this).inflate(R.layout.popwindow_cx,
				null);

		popWin = new PopupWindow(popView, 
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0); 

		View viewzhezhao = popView.findViewById(R.id.view_zhezhao);
		TextView tvcancleshare = (TextView) popView
				.findViewById(R.id.tv_cancle_share);
		viewzhezhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		tvcancleshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		LinearLayout ll_qq = (LinearLayout) popView.findViewById(R.id.llqq);
		ll_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 分享到QQ
				String link = shopid+"&version="+m.getVersion();
				ShareUtil.qqfx(ShareActivity.this, link, shoptype, shopname, goshop, mTencent, qqShareListener,m.getComnayname());
			}
		});

		LinearLayout ll_qqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		ll_qqo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String link = shopid+"&version="+m.getVersion();
				ShareUtil.shareToQzone(ShareActivity.this, link, shoptype,
						shopname, goshop, mTencent, qqShareListener);
			}
		});
		// APP_ID is non-null here because this method runs only when share is true; an empty id
		// hides both QQ entries.
		if (APP_ID.equals("")) {
			ll_qq.setVisibility(View.GONE);
			ll_qqo.setVisibility(View.GONE);
		}

		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		llwx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 分享到微信
				String link = shopid+"&version="+m.getVersion();
				ShareUtil.shareToweixin(ShareActivity.this, link, shoptype,
						shopname, thumb, appid);
			}
		});
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
		llwxp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 分享到微信朋友圈
				String link = shopid+"&version="+m.getVersion();
				ShareUtil.shareToweixinp(ShareActivity.this, link, shoptype,
						shopname, thumb, appid);
			}
		});
		if (appid.equals("")) {
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
	}

	// Passed to both QQ share calls; none of its callbacks perform any action.
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
			}
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	// 获取QQ id信息
	private void getqqid() {
		// Runs on a worker thread and reports back only through h. A server error posts code 1
		// with its message, an empty msg posts code 21, and a JSON parse failure posts code 2.
		new Thread() {
			public void run() {
				super.run();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=sharesetxxx&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String str = HttpConn.getStr(url, m);
				Log.e("Loginactivity", "data() " + str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.getString("msg").equals("")) {
							msg.arg1 = 21;
							h.sendMessage(msg);
						} else {
							// A successful reply nests both ids under msg; a missing key throws
							// JSONException and takes the code 2 path, leaving share false.
							JSONObject js = json.getJSONObject("msg");
							APP_ID = js.getString("qqshareappid");
							Log.i("获取到了appid", "appid是:" + APP_ID);
							appid = js.getString("wxshareappid");
							share = true;
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};

			public synchronized void start() {
				super.start();
			};
		}.start();
	}

	@SuppressLint("NewApi")
	public void setTranslucentStatus() {
		// The translucent status flag exists only from API 19, so older devices skip straight to
		// the tint setup.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// Resource 0 is passed as the tint after enabling it.
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	// Registered as "waimai", so page scripts call these methods as waimai.name(...). goshare and
	// delonecart hand their work to h, while the other methods call activity methods directly.
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String phone) {

			// Opens the dialer with the number filled in rather than placing the call. The
			// new-task flag is set because this starts from the bridge instead of a normal click.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}

		@JavascriptInterface
		public void goback() {
			finish();
		}
		
		@JavascriptInterface
		public void goshare(String shopid, String shoptype, String shopname,
				String goshop,String img) {
			// When the link already has a query, the version is appended. For example, "s?id=3"
			// with version "2" is stored as "s?id=3&version=2", and the popup handlers later
			// append "&version=2" again.
			if (shopid.contains("?")) {
				ShareActivity.shopid= shopid+"&version="+m.getVersion();
			 }else {
				 ShareActivity.shopid= shopid;
			}
			ShareActivity.shoptype = shoptype;
			ShareActivity.shopname = shopname;
			ShareActivity.goshop = goshop;
			ShareActivity.img = img;//分享链接图标
			Mylog.d("shopid----", shopid+" ----");
			Mylog.d(shoptype, shoptype);
			Mylog.d("shopname", shopname);
			Mylog.d("goshop", goshop);
			Mylog.d("img", img);
			Message msg = new Message();
			msg.arg1 = 25;
			// Case 25 ignores obj and reads the static fields instead.
			msg.obj = shopid;
			h.sendMessage(msg);

		}

		/**
		 * Overload without an image argument; it leaves the static img from any earlier call
		 * unchanged.
		 */
		@JavascriptInterface
		public void goshare(String shopid, String shoptype, String shopname,
				String goshop) {
			if (shopid.contains("?")) {
				ShareActivity.shopid= shopid+"&version="+m.getVersion();
			 }else {
				 ShareActivity.shopid= shopid;
			}
			ShareActivity.shoptype = shoptype;
			ShareActivity.shopname = shopname;
			ShareActivity.goshop = goshop;
			Mylog.d("shopid----", shopid+" ----");
			Mylog.d(shoptype, shoptype);
			Mylog.d("shopname", shopname);
			Mylog.d("goshop", goshop);
			Message msg = new Message();
			msg.arg1 = 25;
			msg.obj = shopid;
			h.sendMessage(msg);

		}

	
		@JavascriptInterface
		public void close() {
			finish();
		}
		
		

		@JavascriptInterface
		public void loading(String msg) {
			
		}
		
		@JavascriptInterface
		public void loading() {
			
		}
		
		@JavascriptInterface
		public void hideloading(String msg) {
			Util.dismisDialog();
		}

		@JavascriptInterface
		public void loadurl(String msg) {
			loadUrl(msg);
		}

		@JavascriptInterface
		public void goCtrl(String gotoname, String code) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			
			// "orderdet" and every name other than "postmsg" finish the activity and start an
			// empty Intent only if the package manager resolves an activity for it. "postmsg"
			// instead posts code 55 to show the payment success dialog.
			if (gotoname.equals("orderdet")) {
				finish();
				Intent intent = new Intent();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			  }else
			  if (gotoname.equals("postmsg")) {
					Message msg = new Message();
					msg.arg1 = 55;
					h.sendMessage(msg);
				 }else {
					 Intent intent = new Intent();				
					 finish();
					 if (intent.resolveActivity(getPackageManager()) != null) {
						 startActivity(intent);
					 }
				 }
			

		}

		@JavascriptInterface
		public void delonecart(String gid) {
			// Posts code 20, which passes gid unquoted to the page's downcart function.
			Message msg = new Message();
			msg.obj = gid;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}

		
	}

}
