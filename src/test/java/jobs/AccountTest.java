package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.AboutActivity;
import com.ixnedor.yh.AppsetActivity;
import com.ixnedor.yh.ChangeBindActivity;
import com.ixnedor.yh.ChangeCodeActivity;
import com.ixnedor.yh.ChangeUserNameActivity;
import com.ixnedor.yh.ForgotPasswordActivity;
import com.ixnedor.yh.HelpActivity;
import com.ixnedor.yh.MyuserActivity;
import com.ixnedor.yh.SetCodeActivity;
import com.ixnedor.yh.UninstallIntentActivity;
import com.ixnedor.yh.WaiMaiRenAgreementActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.QQLoginActivity;
import com.ixnedor.yh.QQOnBindActivity;
import com.ixnedor.yh.RegisterActivity;
import com.ixnedor.yh.wxapi.WXEntryActivity;
import com.ixnedor.yh.wxapi.WXLoginActivity;
import com.ixnedor.yh.LoginForCodeActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SetpwdActivity;
import com.ixnedor.yh.SlidFramentActicityd;
import com.ixnedor.yh.UserCenterActivity2;

import server.Backend;

/** Account and login: each job from the screen a user starts it from, then the rules they rest on. */
public class AccountTest extends JobTest {

	// ---- helpers

	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** A finger tap: a disabled view takes none; the app's double-tap guard is reset, as between a person's taps. */
	static void tap(Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		if (!v.isEnabled()) {
			return;
		}
		click(a, id);
	}

	/** The screen of that class the app asked for last, or null (the other requests, such as permissions, are dropped). */
	static Intent started(Class<?> c) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				found = i;
			}
		}
		return found;
	}

	/** Follows the app to the screen of that class that it just asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T go(Class<T> c) throws Exception {
		Intent i = started(c);
		assertNotNull("the app did not open " + c.getSimpleName(), i);
		return (T) follow(i);
	}

	/** The last request of the app for an action (a dial, a browser), or null. */
	static Intent startedAction(String action) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (found == null && action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	/** Waits until the app asks for a screen of that class. */
	static Intent awaitStarted(Class<?> c) {
		Intent[] got = new Intent[1];
		waitFor("the app to open " + c.getSimpleName(), () -> (got[0] = started(c)) != null);
		return got[0];
	}

	/** Scrolls the screen's lists until the view shows (a list only makes the rows that fit). */
	static View scrollTo(Activity a, int id) {
		java.util.List<android.support.v7.widget.RecyclerView> lists = new java.util.ArrayList<>();
		lists(a.getWindow().getDecorView(), lists);
		for (android.support.v7.widget.RecyclerView rv : lists) {
			for (int p = 0; a.findViewById(id) == null && rv.getAdapter() != null && p < rv.getAdapter().getItemCount(); p++) {
				rv.scrollToPosition(p);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
		}
		return a.findViewById(id);
	}

	static void lists(View v, java.util.List<android.support.v7.widget.RecyclerView> out) {
		if (v instanceof android.support.v7.widget.RecyclerView) {
			out.add((android.support.v7.widget.RecyclerView) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				lists(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The SMS code the backend sent to a phone (what the person reads on the phone). */
	static String sms(String phone) throws Exception {
		Field f = Backend.class.getDeclaredField("db");
		f.setAccessible(true);
		Object store = f.get(null);
		Method find = store.getClass().getDeclaredMethod("find", String.class, String.class, String.class);
		find.setAccessible(true);
		Map<?, ?> rec = (Map<?, ?>) find.invoke(store, "codes", "phone", phone);
		return rec == null ? null : String.valueOf(rec.get("code"));
	}

	/** A screen's own state that shows nowhere (e.g. whether its SMS-code request has been answered). */
	static String field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return String.valueOf(f.get(o));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitSms(String phone) {
		waitFor("an SMS code for " + phone, () -> {
			try {
				return sms(phone) != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Registers a user on the backend, then leaves the app logged out. */
	static void registeredLoggedOut(String phone, String pwd) throws Exception {
		signedIn(phone, pwd);
		user().edit().clear().commit();
	}

	/** The app from its launcher to the home feed. */
	static Activity home() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = go(MainActivity.class);
		waitFor("the home feed", () -> texts(main.getWindow().getDecorView()).size() > 8);
		homeAnswered();
		return main;
	}

	/** Home, then the "me" tab of the bottom bar; the controller lets the test bring the screen back. */
	static ActivityController<UserCenterActivity2> me() throws Exception {
		Activity main = home();
		tap(main, R.id.layout4);
		Intent i = started(UserCenterActivity2.class);
		assertNotNull(i);
		ActivityController<UserCenterActivity2> c = Robolectric.buildActivity(UserCenterActivity2.class, i).setup();
		UserCenterActivity2 uc = c.get();
		// logged in: until the server's account answer has been drawn (it brings the advert image)
		waitFor("the me tab answered", () -> user().getString("uid", "").isEmpty()
				|| uc.findViewById(R.id.img_adv).getVisibility() == View.VISIBLE);
		return c;
	}

	/** Coming back to a screen that another one covered. */
	static void back(ActivityController<?> c) {
		c.pause().stop().restart().start().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The "me" tab's login entry (logged out), then the login screen. */
	static LoginActivity loginFromMe(ActivityController<UserCenterActivity2> c) throws Exception {
		tap(c.get(), R.id.ll_ee);
		return go(LoginActivity.class);
	}

	// ---- jobs

	/** "me" tab → log in with phone and password → the me tab shows the account from the server. */
	@Test
	public void passwordLogin() throws Exception {
		registeredLoggedOut("13950100001", "abc123");
		ActivityController<UserCenterActivity2> c = me();
		assertTrue(screen(c.get()).contains("立即登录"));
		LoginActivity login = loginFromMe(c);
		tap(login, R.id.tv_login_by_pwd);
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_by_pwd).getVisibility());
		type(login, R.id.et_phone_bypwd, "13950100001");
		type(login, R.id.et_pwd_bypwd, "abc123");
		tap(login, R.id.tv_loginbtn_by_pwd);
		waitFor("the login", login::isFinishing);
		SharedPreferences u = user();
		assertFalse(u.getString("uid", "").isEmpty());
		assertEquals("abc123", u.getString("pass", ""));
		assertEquals("13950100001", u.getString("phone", ""));
		assertEquals("0", u.getString("logintype", ""));
		back(c);
		UserCenterActivity2 uc = c.get();
		waitFor("the me tab with the account", () -> uc.findViewById(R.id.balance).getVisibility() == View.VISIBLE
				&& "13950100001".equals(text(uc, R.id.username)));
		assertEquals("0", text(uc, R.id.tv_balance));
		assertEquals("2", text(uc, R.id.tv_coupon));
		assertEquals("500", text(uc, R.id.tv_intergral));
	}

	/** With a password that has an ampersand in it (set on the website): the login and the me tab go through. */
	@Test
	public void passwordWithAnAmpersandLogsIn() throws Exception {
		registeredLoggedOut("13950100011", "ab&c12");
		ActivityController<UserCenterActivity2> c = me();
		LoginActivity login = loginFromMe(c);
		tap(login, R.id.tv_login_by_pwd);
		type(login, R.id.et_phone_bypwd, "13950100011");
		type(login, R.id.et_pwd_bypwd, "ab&c12");
		tap(login, R.id.tv_loginbtn_by_pwd);
		waitFor("the login", login::isFinishing);
		back(c);
		UserCenterActivity2 uc = c.get();
		waitFor("the me tab with the account", () -> "13950100011".equals(text(uc, R.id.username)));
		assertEquals("500", text(uc, R.id.tv_intergral));
	}

	/** A new phone logs in with an SMS code, then sets a password that the server then takes. */
	@Test
	public void smsCodeLoginThenSetPassword() throws Exception {
		String inviterUid = signedIn("13950100021", "inv021");
		String invite = call("distribution_center", "uid", inviterUid, "pwd", "inv021").getJSONObject("msg").getString("invitecode");
		user().edit().clear().commit();
		String phone = "13950100002";
		LoginActivity login = loginFromMe(me());
		assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
		type(login, R.id.et_phone_quick, phone);
		tap(login, R.id.tv_get_code);
		Activity code = go(LoginForCodeActivity.class);
		assertTrue(screen(code).contains(phone));
		waitSms(phone);
		waitFor("the countdown", () -> text(code, R.id.tv_time).contains("秒后重新获取"));
		type(code, R.id.et_code, sms(phone));
		waitFor("the code login", code::isFinishing);
		assertEquals("2", user().getString("logintype", ""));
		Activity set = go(SetpwdActivity.class);
		waitFor("the invite-code field", () -> set.findViewById(R.id.ll_yaoqingma).getVisibility() == View.VISIBLE);
		type(set, R.id.et_setcode, "newpw88");
		type(set, R.id.et_invalid, invite);
		type(set, R.id.et_sure_pwd, "newpw88");
		tap(set, R.id.tv_sure_setcode);
		waitFor("the password set", set::isFinishing);
		assertEquals("newpw88", user().getString("pass", ""));
		assertEquals("false", call("appMemlogin", "uname", phone, "pwd", "newpw88").getString("error"));
		// the invite code made the inviter this user's parent: the field is no longer offered
		assertEquals("0", call("checkshowinvitecode", "phone", phone).getJSONObject("msg").getString("showinvitecode"));
	}

	/** The home screen's register banner → register with phone, SMS code, name, password and an invite code. */
	@Test
	public void register() throws Exception {
		String inviterUid = signedIn("13950100031", "inv123");
		String invite = call("distribution_center", "uid", inviterUid, "pwd", "inv123").getJSONObject("msg").getString("invitecode");
		user().edit().clear().commit();
		String phone = "13950100003";
		Activity main = home();
		View banner = scrollTo(main, R.id.imv_register);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Activity reg = go(RegisterActivity.class);
		type(reg, R.id.reg_phone, phone);
		waitFor("the invite-code field", () -> reg.findViewById(R.id.ll_yaoqingma).getVisibility() == View.VISIBLE);
		tap(reg, R.id.sendcode);
		waitSms(phone);
		waitFor("the countdown", () -> text(reg, R.id.sendcode).startsWith("剩余"));
		type(reg, R.id.reg_regcode, sms(phone));
		type(reg, R.id.reg_name, "小王E3");
		type(reg, R.id.reg_pwd, "reg12345");
		type(reg, R.id.reg_pwd2, "reg12345");
		type(reg, R.id.reg_yaoqingma, invite);
		tap(reg, R.id.registerbtn);
		waitFor("the registration", reg::isFinishing);
		assertEquals("小王E3", user().getString("username", ""));
		assertEquals("reg12345", user().getString("pass", ""));
		assertEquals(phone, user().getString("phone", ""));
		// the server stored the account and its inviter
		assertEquals("false", call("appMemlogin", "uname", "小王E3", "pwd", "reg12345").getString("error"));
		assertEquals("0", call("checkshowinvitecode", "phone", phone).getJSONObject("msg").getString("showinvitecode"));
	}

	/** Login → password tab → forgot password: SMS code, then a new password; the old one stops working. */
	@Test
	public void forgotPassword() throws Exception {
		String phone = "13950100004";
		registeredLoggedOut(phone, "old1234");
		LoginActivity login = loginFromMe(me());
		tap(login, R.id.tv_login_by_pwd);
		tap(login, R.id.tv_forget_pwd);
		Activity f = go(ForgotPasswordActivity.class);
		type(f, R.id.et_phone, phone);
		tap(f, R.id.ll_time);
		waitSms(phone);
		waitFor("the countdown", () -> text(f, R.id.tv_time).startsWith("剩余"));
		type(f, R.id.et_auth_code, sms(phone));
		tap(f, R.id.next);
		assertNotNull(f.findViewById(R.id.tv_change));
		assertNull(f.findViewById(R.id.et_phone));
		type(f, R.id.et_new_code, "new5678");
		type(f, R.id.et_over_code, "new5678");
		tap(f, R.id.tv_change);
		waitFor("the reset", f::isFinishing);
		assertEquals("new5678", user().getString("pass", ""));
		assertNotNull(started(MainActivity.class));
		assertEquals("false", call("appMemlogin", "uname", phone, "pwd", "new5678").getString("error"));
		assertEquals("true", call("appMemlogin", "uname", phone, "pwd", "old1234").getString("error"));
	}

	/** WeChat login; the first time the WeChat account is bound to a phone, the next time it logs straight in. */
	@Test
	public void wechatLoginAndBind() throws Exception {
		String phone = "13950100005";
		LoginActivity login = loginFromMe(me());
		waitFor("the WeChat entry", () -> login.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE
				&& login.findViewById(R.id.ll_weiixnfa).getVisibility() == View.VISIBLE);
		tap(login, R.id.weixin);
		go(WXEntryActivity.class);
		Activity bind = follow(awaitStarted(WXLoginActivity.class));
		type(bind, R.id.et_phone_phone, phone);
		tap(bind, R.id.ll_phonetime);
		waitSms(phone);
		type(bind, R.id.et_phone_authcode, sms(phone));
		waitFor("the code to reach the screen", () -> !field(bind, "getAuthCode").isEmpty());
		tap(bind, R.id.phone_login);
		waitFor("the binding", bind::isFinishing);
		assertEquals(phone, user().getString("phone", ""));
		assertEquals("1", user().getString("is_bdwx", ""));
		assertEquals("3", user().getString("logintype", ""));
		String uid = user().getString("uid", "");
		assertFalse(uid.isEmpty());
		// next time: WeChat alone logs in the bound account
		user().edit().clear().commit();
		LoginActivity again = (LoginActivity) open(LoginActivity.class, null);
		waitFor("the WeChat entry", () -> again.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE);
		tap(again, R.id.weixin);
		Activity entry2 = go(WXEntryActivity.class);
		waitFor("the WeChat login", entry2::isFinishing);
		assertNull(started(WXLoginActivity.class));
		assertEquals(uid, user().getString("uid", ""));
		assertEquals(phone, user().getString("phone", ""));
	}

	/** QQ login; the first time the QQ account is bound to a phone, the next time it logs straight in. */
	@Test
	public void qqLoginAndBind() throws Exception {
		String phone = "13950100006";
		LoginActivity login = loginFromMe(me());
		waitFor("the QQ entry", () -> login.findViewById(R.id.thirdlogin).getVisibility() == View.VISIBLE
				&& login.findViewById(R.id.ll_qqfa).getVisibility() == View.VISIBLE);
		tap(login, R.id.qq);
		go(QQLoginActivity.class);
		Activity bind = follow(awaitStarted(QQOnBindActivity.class));
		type(bind, R.id.et_phone_phone, phone);
		tap(bind, R.id.ll_phonetime);
		waitSms(phone);
		type(bind, R.id.et_phone_authcode, sms(phone));
		waitFor("the code to reach the screen", () -> !field(bind, "getAuthCode").isEmpty());
		tap(bind, R.id.phone_login);
		waitFor("the binding", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.sure).performClick();
		assertTrue(bind.isFinishing());
		assertEquals(phone, user().getString("phone", ""));
		assertEquals("1", user().getString("is_bdqq", ""));
		String uid = user().getString("uid", "");
		assertFalse(uid.isEmpty());
		// next time: QQ alone logs in the bound account
		user().edit().clear().commit();
		Activity qq2 = open(QQLoginActivity.class, null);
		waitFor("the QQ login", qq2::isFinishing);
		assertNull(started(QQOnBindActivity.class));
		assertEquals(uid, user().getString("uid", ""));
		assertEquals("1", user().getString("is_bdqq", ""));
	}

	/** The me tab of a logged-in user shows the server's balance, coupons and points; "call service" dials the site phone. */
	@Test
	public void profileSummaryAndCallService() throws Exception {
		String uid = signedIn("13950100007", "me7777");
		// money and points from the server's own actions: a coupon is given at sign-up, points for the registration
		ActivityController<UserCenterActivity2> c = me();
		UserCenterActivity2 uc = c.get();
		JSONObject info = call("appuserinfo", "uid", uid, "pwd", "me7777").getJSONObject("msg");
		assertEquals(info.getString("cost"), text(uc, R.id.tv_balance));
		assertEquals(info.getString("juancount"), text(uc, R.id.tv_coupon));
		assertEquals(info.getString("score"), text(uc, R.id.tv_intergral));
		assertEquals("13950100007", text(uc, R.id.username));
		tap(uc, R.id.ll_call_service);
		Intent dial = startedAction(Intent.ACTION_DIAL);
		assertNotNull(dial);
		assertEquals("tel:" + info.getString("sitephone"), dial.getData().toString());
	}

	/** My account → nickname, then password (with the old one); the server takes both. */
	@Test
	public void changeNicknameAndPassword() throws Exception {
		signedIn("13950100008", "old888");
		ActivityController<UserCenterActivity2> c = me();
		tap(c.get(), R.id.ll_ee);
		ActivityController<MyuserActivity> mc = Robolectric.buildActivity(MyuserActivity.class, started(MyuserActivity.class)).setup();
		MyuserActivity my = mc.get();
		assertEquals("13950100008", text(my, R.id.tv_phone));
		tap(my, R.id.ll_username);
		Activity name = go(ChangeUserNameActivity.class);
		type(name, R.id.et_username, "E8新昵称");
		tap(name, R.id.tv_sure_change_username);
		waitFor("the nickname saved", name::isFinishing);
		back(mc);
		assertEquals("E8新昵称", text(my, R.id.tv_username));
		assertEquals("false", call("appMemlogin", "uname", "E8新昵称", "pwd", "old888").getString("error"));

		assertEquals("修改密码", text(my, R.id.tv_password));
		tap(my, R.id.ll_password);
		Activity pwd = go(ChangeCodeActivity.class);
		type(pwd, R.id.et_now_code, "old888");
		type(pwd, R.id.et_new_code, "new888");
		type(pwd, R.id.et_overcode, "new888");
		tap(pwd, R.id.tv_change_suer);
		waitFor("the password changed", pwd::isFinishing);
		assertEquals("new888", user().getString("pass", ""));
		assertEquals("false", call("appMemlogin", "uname", "13950100008", "pwd", "new888").getString("error"));
		assertEquals("true", call("appMemlogin", "uname", "13950100008", "pwd", "old888").getString("error"));
	}

	/** A user who logged in with an SMS code sets a first password from my account. */
	@Test
	public void setPasswordAfterCodeLogin() throws Exception {
		String phone = "13950100082";
		String code = call("sendregphone", "phone", phone, "type", "4").getString("msg");
		JSONObject u = call("fastlogin", "phone", phone, "code", code).getJSONObject("msg");
		// stored as LoginForCodeActivity stores a code login
		user().edit().clear().putString("uid", u.getString("uid")).putString("pass", u.getString("temp_password"))
				.putString("temppassword", u.getString("temp_password")).putString("phone", phone)
				.putString("username", "").putString("logintype", "2").commit();
		ActivityController<UserCenterActivity2> c = me();
		tap(c.get(), R.id.ll_ee);
		ActivityController<MyuserActivity> mc = Robolectric.buildActivity(MyuserActivity.class, started(MyuserActivity.class)).setup();
		MyuserActivity my = mc.get();
		assertEquals("设置密码", text(my, R.id.tv_password));
		tap(my, R.id.ll_password);
		Intent i = started(SetCodeActivity.class);
		Activity set = follow(i);
		type(set, R.id.et_setcode, "first88");
		tap(set, R.id.tv_sure_setcode);
		waitFor("the password set", set::isFinishing);
		assertEquals(1000, shadowOf(set).getResultCode());
		shadowOf(my).receiveResult(i, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		back(mc);
		assertEquals("修改密码", text(my, R.id.tv_password));
		assertEquals("first88", user().getString("pass", ""));
		assertEquals("false", call("appMemlogin", "uname", phone, "pwd", "first88").getString("error"));
	}

	/** My account → bound phone: an SMS code to the new phone, then the account answers to the new phone. */
	@Test
	public void changeBoundPhone() throws Exception {
		signedIn("13950100083", "bind83");
		String newPhone = "13950100084";
		ActivityController<UserCenterActivity2> c = me();
		tap(c.get(), R.id.ll_ee);
		ActivityController<MyuserActivity> mc = Robolectric.buildActivity(MyuserActivity.class, started(MyuserActivity.class)).setup();
		MyuserActivity my = mc.get();
		tap(my, R.id.ll_phone);
		Activity bind = go(ChangeBindActivity.class);
		type(bind, R.id.et_newbindphone, newPhone);
		tap(bind, R.id.ll_bindtime);
		waitSms(newPhone);
		waitFor("the code to reach the screen", () -> !field(bind, "getAuthCode").isEmpty());
		type(bind, R.id.et_bindauth_code, sms(newPhone));
		tap(bind, R.id.tv_sure_bind);
		waitFor("the phone changed", bind::isFinishing);
		back(mc);
		assertEquals(newPhone, text(my, R.id.tv_phone));
		assertEquals("false", call("appMemlogin", "uname", newPhone, "pwd", "bind83").getString("error"));
		assertEquals("该手机号未注册", call("sendregphone", "phone", "13950100083", "type", "2").getString("msg"));
	}

	/** My account → settings: clear local data, then log out; the me tab offers the login again. */
	@Test
	public void clearDataAndLogOut() throws Exception {
		signedIn("13950100009", "out999");
		Context app = RuntimeEnvironment.getApplication();
		android.database.sqlite.SQLiteDatabase db = new dbclass.DBOpenHelper(app).getWritableDatabase();
		db.execSQL("INSERT INTO address (contactname, phone, address, is_default, sex) VALUES (?, ?, ?, ?, ?)",
				new Object[] {"小李", "13950100009", "人民路1号", 1, "1"});
		app.getSharedPreferences("buyInfo", Context.MODE_PRIVATE).edit().putString("total", "3").commit();
		ActivityController<UserCenterActivity2> c = me();
		tap(c.get(), R.id.ll_ee);
		Activity my = go(MyuserActivity.class);
		tap(my, R.id.ll_appset);
		Activity set = go(AppsetActivity.class);
		tap(set, R.id.cleardata);
		confirm();
		android.database.Cursor cur = db.rawQuery("SELECT COUNT(*) FROM address", null);
		cur.moveToFirst();
		assertEquals(0, cur.getInt(0));
		cur.close();
		assertEquals("0", app.getSharedPreferences("buyInfo", Context.MODE_PRIVATE).getString("total", ""));
		tap(set, R.id.loginout);
		confirm();
		assertTrue(set.isFinishing());
		assertEquals("", user().getString("uid", "x"));
		assertEquals("", user().getString("pass", "x"));
		back(c);
		UserCenterActivity2 uc = c.get();
		waitFor("the me tab logged out", () -> uc.findViewById(R.id.balance).getVisibility() != View.VISIBLE);
		assertEquals("立即登录", text(uc, R.id.username));
	}

	/** UninstallIntentActivity deletes the cart database. */
	@Test
	public void uninstallClearsCart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		bean.CartGoodBean g = new bean.CartGoodBean();
		g.setShopId("1");
		g.setGoodId("5");
		g.setName("E9");
		g.setPrice("8");
		g.setCount(2);
		dbutil.DBUtil.insertData(app, g);
		assertEquals(1, dbutil.DBUtil.queryAllData(app).size());
		open(UninstallIntentActivity.class, null);
		assertFalse(app.getDatabasePath(dbutil.DBOpenHelper.DATABASE_NAME).exists());
		assertEquals(0, dbutil.DBUtil.queryAllData(app).size());
	}

	/** The user agreement and help (from the login screen) and about (from the me tab) show the server's pages. */
	@Test
	public void agreementHelpAbout() throws Exception {
		ActivityController<UserCenterActivity2> c = me();
		LoginActivity login = loginFromMe(c);
		tap(login, R.id.tv_agreement);
		Activity agree = go(WaiMaiRenAgreementActivity.class);
		String xieyi = call("getonesingle", "type", "userxieyi").getJSONObject("msg").getString("content");
		waitFor("the agreement", () -> shadowOf((WebView) agree.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertEquals(xieyi, shadowOf((WebView) agree.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		tap(login, R.id.tv_now_register);
		Activity help = go(HelpActivity.class);
		String h = call("getonesingle", "type", "help").getJSONObject("msg").getString("content");
		waitFor("the help", () -> shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertEquals(h, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		tap(c.get(), R.id.ll_aboutus);
		Activity about = go(AboutActivity.class);
		assertEquals("1.0", text(about, R.id.myvison));
	}

	// ---- rules and error paths

	/** A wrong password is refused with the server's message, and nothing is stored. */
	@Test
	public void rule_wrongPasswordRefused() throws Exception {
		registeredLoggedOut("13950100091", "right91");
		LoginActivity login = loginFromMe(me());
		tap(login, R.id.tv_login_by_pwd);
		type(login, R.id.et_phone_bypwd, "13950100091");
		type(login, R.id.et_pwd_bypwd, "wrong91");
		ShadowToast.reset();
		tap(login, R.id.tv_loginbtn_by_pwd);
		waitFor("the answer", () -> toast() != null);
		assertEquals(call("appMemlogin", "uname", "13950100091", "pwd", "wrong91").getString("msg"), toast());
		assertEquals("账号或密码错误", toast());
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("uid", ""));
	}

	/** An empty phone or code, or two passwords that differ, are caught on the screen before anything is sent. */
	@Test
	public void rule_emptyFieldsCaughtBeforeSending() throws Exception {
		LoginActivity login = loginFromMe(me());
		tap(login, R.id.tv_get_code);
		assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
		assertNull(started(LoginForCodeActivity.class));

		Activity reg = open(RegisterActivity.class, null);
		tap(reg, R.id.sendcode);
		assertEquals("请输入手机号码", toast());
		type(reg, R.id.reg_phone, "13950100092");
		type(reg, R.id.reg_name, "E92");
		type(reg, R.id.reg_pwd, "pw9292");
		type(reg, R.id.reg_pwd2, "pw9293");
		tap(reg, R.id.registerbtn);
		assertEquals("请输入验证码", toast());
		type(reg, R.id.reg_regcode, "1234");
		tap(reg, R.id.registerbtn);
		assertEquals("两次输入的密码不一致", toast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(sms("13950100092"));
		assertFalse(reg.isFinishing());
		assertEquals("", user().getString("uid", ""));
	}

	/** A wrong SMS code is refused by the server and logs nobody in. */
	@Test
	public void rule_wrongSmsCodeRefused() throws Exception {
		String phone = "13950100093";
		LoginActivity login = loginFromMe(me());
		type(login, R.id.et_phone_quick, phone);
		tap(login, R.id.tv_get_code);
		Activity code = go(LoginForCodeActivity.class);
		waitSms(phone);
		String wrong = sms(phone).equals("0000") ? "1111" : "0000";
		ShadowToast.reset();
		type(code, R.id.et_code, wrong);
		waitFor("the answer", () -> toast() != null);
		assertEquals("验证码错误", toast());
		assertFalse(code.isFinishing());
		assertEquals("", user().getString("uid", ""));
	}

	/** Logged out, the me tab's pages that need an account open the login screen; a login the server no longer takes is dropped. */
	@Test
	public void rule_loggedOutSentToLogin() throws Exception {
		ActivityController<UserCenterActivity2> c = me();
		tap(c.get(), R.id.ll_balance);
		assertNotNull(started(LoginActivity.class));
		tap(c.get(), R.id.ll_myaddress);
		assertNotNull(started(LoginActivity.class));

		String uid = signedIn("13950100094", "stale94");
		// the password changes elsewhere: the stored one is no longer good
		call("modify", "uid", uid, "oldpwd", "stale94", "newpwd", "fresh94", "surepwd", "fresh94");
		ActivityController<UserCenterActivity2> c2 = me();
		waitFor("the stale login dropped", () -> "立即登录".equals(text(c2.get(), R.id.username)));
		assertEquals("", user().getString("uid", ""));
		assertTrue(c2.get().findViewById(R.id.balance).getVisibility() != View.VISIBLE);
		tap(c2.get(), R.id.ll_coupon);
		assertNotNull(started(LoginActivity.class));
	}
}
