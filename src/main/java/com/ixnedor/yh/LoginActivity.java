/*
 * Runs a login screen with two modes: a quick phone login that hands the trimmed number to a
 * code-entry screen, and a phone-plus-password login that calls the server itself. It can also
 * show third-party login buttons. onCreate wires the views, theme colours, listeners and a
 * main-thread Handler, then getappid fetches the third-party app ids on a worker thread. Worker
 * threads never touch views; they post Messages whose arg1 selects a Handler branch. The handler
 * field must be assigned before any worker starts, because every worker posts to it. The device id
 * read after the phone-state permission is granted feeds the auth-code request.
 */
package com.ixnedor.yh;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * The activity is its own click listener, so every clickable view registered in initListener is
 * routed through the id switch in onClick.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Context mcontext;
	IWXAPI api;
	/**
	 * Copied from the application's regtime during onCreate.
	 */
	private int time;
	MyApp app = null;
	private int flaglogintype = 0;
	// 微信登录所需要的id
	private String appid = "";
	// 获取qq 的登录appid
	private String qqappid = "";
	// 记录登录的类型
	private String logintype = "0";// 默认是快速登录
	/**
	 * Stays empty until READ_PHONE_STATE is granted; it is filled by devicePermission or
	 * onRequestPermissionsResult, and getPhoneAuthCode sends it both raw and inside the MD5 token.
	 */
	private String deviceId = "";
	/**
	 * Becomes true once the device id has been read; while it is false, onRestart asks for the
	 * permission again.
	 */
	private boolean deviceFlag = false;
	private LinearLayout ll_yaoqingma;// 邀请码所在的LinearLayout
	private EditText reg_yaoqingma;// 邀请码编辑框
	private TextView help;//注册界面
	private TextView tvforgetpwd;//忘记密码
	private EditText etphonequick;//快速登录的电话号码
	private TextView tvgetcode;//获取验证码
	private TextView tvloginbtnbypwd;//密码登录的登录按钮
	private EditText etphonebypwd;//密码登录的电话号码
	private EditText etpwdbypwd;//密码登录的密码
	private LinearLayout llloginquick;//快速登录页面
	private LinearLayout llloginbypwd;//密码登录页面
	private TextView tvloginbypwd;// 密码登录
	private TextView tvloginbycode;// 快速登录
	private LinearLayout lltopbg;//最上面的颜色背景
	private TextView tvcorbg;//textview的颜色背景
	private LinearLayout thirdlogin;//第三方的登录框，区分是否显示
    private ImageView weixin;
    private ImageView qq;
    private LinearLayout ll_weiixnfa;//第三方的登录框，区分是否显示，微信登录
    private LinearLayout ll_qqfa;//第三方的登录框，区分是否显示，QQ登录
    private TextView tvagreement;
	// 普通登录data
	private String phonenum;// 电话
	private String etpwd;// 验证码或密码
	private String etcode;// 验证码

	/**
	 * Hex colour string loaded in initColor from the "colors" preferences, with the default shown
	 * there.
	 */
	private String color;
	/**
	 * Theme suffix from preferences: "_green" and "_yellow" pick matching drawables, and any other
	 * value, including the empty default, falls through to the red variants.
	 */
	private String colorname;
	private ImageView closebtn;
	//登录广播
	public static final String action = "jason.broadcast.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initView must run before initColor and initListener, because
		// both dereference the fields it fills, and initColor sets colorname, which the text
		// watchers read later.
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(this, "LoginActivity");
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_login2);
		app = (MyApp) getApplicationContext();
		MyApp.addDestoryActivity(this, "登录页面");
        setTranslucentStatus();//设置沉浸式状态栏
		// Adding the activity to the application-wide list is balanced by the removal in
		// onDestroy.
		ArrayList<Activity> list = app.getActivity();
		list.add(this);
		mcontext = LoginActivity.this;
		time = app.regtime;
		// Called before the views exist, so on API 23+ the permission dialog may appear as the
		// screen first opens.
		devicePermission();
        initView();
        initColor();
		initListener();

		// The no-argument Handler binds to the looper of the calling thread, which is the main
		// thread here, so every branch may safely update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						// Senders always set obj for this case, either to the server's msg text or
						// to a string resource; toString on a null obj would throw.
						Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					case 2:
						// A successful login notifies broadcast listeners of the action, returns
						// result code 1 with an empty intent to the caller, then closes this
						// screen.
						Intent intents = new Intent(action);//这个是上面是有一个String action = "jason.broadcast.action";
						sendBroadcast(intents);  //发送广播
						Log.e("sendbraodcast----->>", "sendbraodcast");
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
						break;
					case 4:
						Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
						break;
					case 5:// 根据获取到的appid显示第三方登录
						// When both ids are empty nothing changes, so the third-party rows keep
						// their layout visibility. For example, with appid "x" and qqappid "", the
						// WeChat row shows, the QQ row is hidden and the container becomes
						// visible.
						if (!appid.equals("") || !qqappid.equals("")) {
							// 做showview操作。
							ImageView view = (ImageView) findViewById(R.id.weixin);
							if (appid.equals("")) {
								ll_weiixnfa.setVisibility(View.GONE);
							} else {
								ll_weiixnfa.setVisibility(View.VISIBLE);
							}
							ImageView view2 = (ImageView) findViewById(R.id.qq);
							if (qqappid.equals("")) {
								ll_qqfa.setVisibility(View.GONE);
							} else {
								// 本地保存qqappid，用于验证登录
								SharedPreferences userInfo = getSharedPreferences("qqInfo", MODE_PRIVATE);
								// commit() writes synchronously, so the stored id is in place
								// before the QQ row becomes visible and can be tapped.
								userInfo.edit().putString("qqappid", qqappid).commit();
								ll_qqfa.setVisibility(View.VISIBLE);
							}
							if ("".equals(appid) && "".equals(qqappid)) {
								thirdlogin.setVisibility(View.GONE);
							} else {
								thirdlogin.setVisibility(View.VISIBLE);
							}
						}
						break;
					case 7:// 邀请码是否显示
						// Only the exact string "1" shows the invite-code row; any other value,
						// including null, hides it.
						String showyao = (String) msg.obj;
						if ("1".equals(showyao)) {
							ll_yaoqingma.setVisibility(View.VISIBLE);
						} else {
							ll_yaoqingma.setVisibility(View.GONE);
						}
						break;
				}
			}
		};
		getappid();
	}
	//获取控件
	private void initView() {
		// Every id looked up here must exist in activity_login2, or the later calls on these
		// fields throw a NullPointerException.
		lltopbg = (LinearLayout) findViewById(R.id.ll_top_bg);
		tvcorbg = (TextView)findViewById(R.id.tv_cor_bg);
		tvloginbypwd = (TextView)findViewById(R.id.tv_login_by_pwd);
		tvloginbycode = (TextView)findViewById(R.id.tv_login_by_code);
		llloginquick = (LinearLayout)findViewById(R.id.ll_login_quick);
		llloginbypwd = (LinearLayout)findViewById(R.id.ll_login_by_pwd);
		etphonequick = (EditText)findViewById(R.id.et_phone_quick);
		tvgetcode = (TextView)findViewById(R.id.tv_get_code);
		etphonebypwd = (EditText)findViewById(R.id.et_phone_bypwd);
		etpwdbypwd = (EditText)findViewById(R.id.et_pwd_bypwd);
		tvloginbtnbypwd = (TextView)findViewById(R.id.tv_loginbtn_by_pwd);
		tvforgetpwd = (TextView) findViewById(R.id.tv_forget_pwd);
		thirdlogin = (LinearLayout)findViewById(R.id.thirdlogin);
		ll_weiixnfa = (LinearLayout) findViewById(R.id.ll_weiixnfa);
		ll_qqfa = (LinearLayout) findViewById(R.id.ll_qqfa);
		weixin = (ImageView) findViewById(R.id.weixin);
		qq = (ImageView) findViewById(R.id.qq);
		closebtn = (ImageView)findViewById(R.id.closebtn);
		help = (TextView) findViewById(R.id.tv_now_register);
		tvagreement = (TextView)findViewById(R.id.tv_agreement);
		// Missing keys read as "", in which case the title is just the login_title string and the
		// description is blank.
		SharedPreferences userInfo = getSharedPreferences("Appset", MODE_PRIVATE);
		String sitename = userInfo.getString("sitenamename", "");
		String description = userInfo.getString("descriptiontion", "");
		TextView tv_desc1 = (TextView) findViewById(R.id.tv_desc1);
		TextView tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
		tv_desc1.setText(getString(R.string.login_title) + sitename);
		tv_desc2.setText(description);
	}
	//给控件设置监听
	private void initListener() {
		// tv_phonetime is handled in onClick but has no listener set in this method.
		help.setOnClickListener(this);
		tvagreement.setOnClickListener(this);
		tvloginbypwd.setOnClickListener(this);
		tvloginbycode.setOnClickListener(this);
		tvgetcode.setOnClickListener(this);
		tvloginbtnbypwd.setOnClickListener(this);
		weixin.setOnClickListener(this);
		qq.setOnClickListener(this);
		tvforgetpwd.setOnClickListener(this);
		closebtn.setOnClickListener(this);
		etphonequick.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phonestr = etphonequick.getText().toString();
				// The length check is made on the untrimmed text, so ten digits followed by a
				// space also enable the button. Any other length disables it and restores the grey
				// background.
				if (phonestr.length()==11){
					tvgetcode.setEnabled(true);
					tvgetcode.setBackgroundResource(R.drawable.line);
					// Same colour mapping as in initColor: "_green" gives green, "_yellow" gives
					// orange, and everything else, including null, gives red.
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				}else {
					tvgetcode.setEnabled(false);
					tvgetcode.setBackgroundResource(R.drawable.line_loginbg);

				}
			}
		});
		// Identical watchers sit on both password-form fields, because either field may be the
		// last one filled in; the button is enabled only when both trimmed values are non-empty.
		etphonebypwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so input made only of spaces counts as empty and keeps the login button
				// disabled.
				String phonestr = etphonebypwd.getText().toString().trim();
				String pwdstr = etpwdbypwd.getText().toString().trim();
				if (!"".equals(phonestr)&&!"".equals(pwdstr))
				{
					tvloginbtnbypwd.setEnabled(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
					}

				}else {
					tvloginbtnbypwd.setEnabled(false);
					tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);

				}
			}
		});
		etpwdbypwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phonestr = etphonebypwd.getText().toString().trim();
				String pwdstr = etpwdbypwd.getText().toString().trim();
				if (!"".equals(phonestr)&&!"".equals(pwdstr))
				{
					tvloginbtnbypwd.setEnabled(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
					}

				}else {
					tvloginbtnbypwd.setEnabled(false);
					tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);

				}
			}
		});
	}
	//初始化颜色
	private void initColor() {
		// Color.parseColor throws IllegalArgumentException if the stored string is not a parseable
		// colour, so a bad value in preferences stops onCreate.
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences preference = getSharedPreferences("colors", MODE_PRIVATE);
		color = preference.getString("color", "#ff6e6e");
		Log.i("获取到了color", "color的颜色是:" + color);
		colorname = preference.getString("colorName", "");
		Log.i("获取到了colorname", " colorname是:" + colorname);
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		lltopbg.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_green);
			} else if (colorname.equals("_yellow")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_orange);
			} else {
				tvcorbg.setBackgroundResource(R.drawable.line_login);
			}
		} else {
			tvcorbg.setBackgroundResource(R.drawable.line_login);
		}

	}

	/**
	 * 设置沉浸式状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		// The translucent flag is OR-ed into the existing window flags so that other flags are
		// kept; it applies only on API 19 and above, while the tint manager below runs on every
		// version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置背景资源
		tintManager.setStatusBarTintResource(0);

	}


	/**
	 * 登录的点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Registration, WeChat, QQ and get-code taps go through Util.isFastDoubleClick to ignore
		// rapid repeats; the other branches have no such guard.
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_now_register:
				if (!Util.isFastDoubleClick()) {
					Intent intent3 = new Intent(LoginActivity.this, HelpActivity.class);
					startActivity(intent3);
				}
				break;

			case R.id.weixin:// 微信登录
				if (!Util.isFastDoubleClick()) {
					Log.e("appid", appid);
					Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "none";
					// A new API object is created and registered with the fetched appid on every
					// tap. sendReq hands the SendAuth request to the SDK, and nothing in this
					// activity reads the reply.
					api = WXAPIFactory.createWXAPI(this, appid, true);
					api.registerApp(appid);
					api.sendReq(req);
				}

				break;
			case R.id.qq:// qq登录
				if (!Util.isFastDoubleClick()) {
					Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
					Intent intent2 = new Intent();
					intent2.setClass(LoginActivity.this, QQLoginActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.tv_get_code:
				if (!Util.isFastDoubleClick()) {
					String num = etphonequick.getText().toString().trim();
					Intent intentcode = new Intent(mcontext, LoginForCodeActivity.class);
					// Passes the trimmed number under the "phonenum" key; the code entry and the
					// login itself happen in LoginForCodeActivity.
					intentcode.putExtra("phonenum", num);
					startActivity(intentcode);
					Log.e("点击按钮", "--------");
				}

				break;

			case R.id.tv_login_by_pwd:
				// Switching modes records the type and clears the hidden form. Clearing the quick
				// phone field fires its watcher, which disables the get-code button again.
				logintype = "1";
				llloginbypwd.setVisibility(View.VISIBLE);
				llloginquick.setVisibility(View.GONE);
				etphonequick.setText("");


				break;
			case R.id.tv_loginbtn_by_pwd:
				// Reachable only when the watchers have enabled the button, which means both
				// fields were non-empty after trimming.
				login(etphonebypwd, etpwdbypwd);
				Log.e("账号密码登录按钮", "--------");
				break;
			case R.id.tv_login_by_code:
				logintype = "0";
				llloginbypwd.setVisibility(View.GONE);
				llloginquick.setVisibility(View.VISIBLE);
				// Clearing these fields fires their watchers, which grey out and disable the
				// password login button.
				etphonebypwd.setText("");
				etpwdbypwd.setText("");
				break;
			case R.id.tv_forget_pwd:
				Intent intent = new Intent(mcontext, ForgotPasswordActivity.class);
				startActivity(intent);

				break;
			case  R.id.tv_agreement:
				Intent intent3333= new Intent(LoginActivity.this, WaiMaiRenAgreementActivity.class);
				startActivity(intent3333);
				break;
			case R.id.tv_phonetime: {
				if (!"".equals(phonenum)) {
					getPhoneAuthCode();
				} else {
					Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
				}
			}
			break;
			default:
				break;
		}
	}


	private Handler handler;

	/**
	 * 重写onRestart方法，未获取到设备id时重新请求权限
	 */
	@Override
	protected void onRestart() {
		// Runs each time the activity returns from the stopped state, so the permission request
		// repeats until the device id has been read.
		super.onRestart();
		if (!deviceFlag) {
			devicePermission();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
	}

	/**
	 * 获取设备id，6.0以上先请求权限
	 */
	public void devicePermission() {
		// On API 23+ the three permissions are requested together with request code 10, which
		// onRequestPermissionsResult matches. Below API 23 permissions are granted at install, so
		// the id is read directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
			} else {
				TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
				deviceId = TelephonyMgr.getDeviceId();
				deviceFlag = true;
			}
		} else {
			TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			deviceId = TelephonyMgr.getDeviceId();
			deviceFlag = true;
		}
	}

	/**
	 * 6.0以上请求权限的回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only grantResults[0], the phone-state result, decides the outcome, matching the request
		// order. For example, [GRANTED, DENIED, DENIED] still reads the device id, while an empty
		// or one-element array shows the permission dialog.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10:
				if (grantResults.length > 1) {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						PermissionUtil.showPermissionDialog(this);
					} else {
						TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
						deviceId = TelephonyMgr.getDeviceId();
						deviceFlag = true;
					}
				} else {
					PermissionUtil.showPermissionDialog(this);
				}
				break;
		}
	}

	/**
	 * POSTs a form with type "4", the phone, the device id and a token made by MD5-hashing the
	 * device id with the phone appended. A reply with error "true" toasts the server text; any
	 * other parsed reply sends an empty message with what 3; unparseable replies and transport
	 * failures toast no_send_code.
	 */
	private void getPhoneAuthCode() {
		String url = app.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("type", "4");
		paramsMap.put("phone", phonenum);
		paramsMap.put("deviceId", deviceId);
		paramsMap.put("token", MD5.MD5Encode(deviceId + phonenum));
		RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack() {
			@Override
			public void onReqSuccess(Object result) {
				// The callbacks only build Messages and post them to handler, so they do not
				// depend on which thread RequestManager calls them on.
				Log.e("code--result", result.toString());
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					if (jsonObject.getString("error").equals("true")) {
						msg.obj = jsonObject.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = getString(R.string.no_send_code);
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Log.e("result", errorMsg);
				Message msg = new Message();
				msg.obj = getString(R.string.no_send_code);
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Both values are trimmed and then stripped of every '%' and space before URL encoding; for
	 * example "ab %c" becomes "abc". The network call runs on a new thread, and its outcome
	 * reaches the UI only through handler.
	 */
	private void login(final EditText login_name, final EditText login_pwd) {
		final String name = login_name.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		final String pwd = login_pwd.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Always empty, so the request carries an empty userid parameter.
				String BaiduAppId = "";
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=appMemlogin&uname=" + encodeParam(name) + "&pwd=" + encodeParam(pwd) + "&userid=" + BaiduAppId + "&datatype=json";
				// 日志中不输出密码
				Log.e("login()----", url.replace("&pwd=" + encodeParam(pwd) + "&", "&pwd=***&"));
				// This blocking call runs on the worker thread. A reply that cannot be parsed as
				// JSON lands in the catch block and is reported through case 4.
				String str = HttpConn.getStr(url, app);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// On success msg is a nested object. Each getString throws if its key is
						// missing, which sends case 4 while the keys already committed stay
						// stored.
						json = json.getJSONObject("msg");
						// 日志中不输出临时密码
						Log.e("((((((", "uid=" + json.optString("uid"));
						SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
						userInfo.edit().putString("uid", json.getString("uid")).commit();
						userInfo.edit().putString("username", json.getString("username")).commit();
						userInfo.edit().putString("score", json.getString("score")).commit();
						userInfo.edit().putString("cost", json.getString("cost")).commit();
						// Stores the locally cleaned password as it was sent, not a value returned
						// by the server.
						userInfo.edit().putString("pass", pwd).commit();
						userInfo.edit().putString("phone", json.getString("phone")).commit();
						userInfo.edit().putString("logo", json.getString("logo")).commit();
						userInfo.edit().putString("juancount", json.getString("juancount")).commit();
						userInfo.edit().putString("temppassword", json.getString("temp_password")).commit();
						//第三方登录判断
						userInfo.edit().putString("is_bdqq", json.isNull("is_bdqq") ? "" : json.getString("is_bdqq")).commit();
						userInfo.edit().putString("is_bdwx", json.isNull("is_bdwx") ? "" : json.getString("is_bdwx")).commit();
						// Marks this session as a password login and clears the two other login
						// markers before the handler finishes the screen.
						userInfo.edit().putString("logintype", "0").commit();
						userInfo.edit().putString("login","").commit();
						userInfo.edit().putString("loginphone","").commit();

						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * URL-encodes as UTF-8; for example "a b&c" becomes "a+b%26c". Every Java platform supports
	 * UTF-8, so returning the raw value is only a formal fallback.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Accepts two shapes of reply. If msg is an object, wxappid is required and qqappid is
	 * optional, with optString giving "" when it is absent. If msg is a plain string, that string
	 * is taken as the WeChat appid. An empty msg posts nothing, leaving the third-party rows as
	 * laid out.
	 */
	private void getappid() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String str = HttpConn.getStr(url, app);
				Log.e("Loginactivity", "data() " + str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (!json.getString("msg").equals("")) {
							try {
								JSONObject jsons = json.getJSONObject("msg");
								// Both ids are written on this worker thread before the message is
								// posted, and case 5 reads them on the main thread.
								appid = jsons.getString("wxappid");
								Log.e("微信登录APPID", appid + "    222");
								qqappid = jsons.optString("qqappid");
								msg.obj = appid;
								msg.arg1 = 5;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								// Reached when msg cannot be read as an object, or when the object
								// lacks wxappid; the raw msg text is then used as the WeChat appid
								// if it is non-empty.
								String sppString = json.getString("msg");
								if (sppString != null && !sppString.equals("")) {
									appid = sppString;
									msg.obj = appid;
									msg.arg1 = 5;
									handler.sendMessage(msg);
									return;
								}
							}

						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * 获取是否显示邀请码
	 */
	private void getYaoQingData(final String phone) {
		// Fetches whether the invite-code row should show for the given phone, which is appended
		// to the URL unencoded. It posts case 7 with the showinvitecode string, case 1 with the
		// server text when error is "true", or case 4 when parsing fails.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone=" + phone;
				Mylog.d("检查是否显示邀请码", "login() " + url);
				String str = HttpConn.getStr(url, app);
				Log.e("检查是否显示邀请码", "data() " + str);
				Message msg = new Message();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						JSONObject json1 = json.getJSONObject("msg");
						String showinvitecode = json1.getString("showinvitecode");
						msg.obj = showinvitecode;
						msg.arg1 = 7;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

}
