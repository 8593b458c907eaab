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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.LoginForCodeActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SetpwdActivity;
import com.ixnedor.yh.SlidFramentActicityd;
import com.ixnedor.yh.UserCenterActivity2;

import server.Backend;

/** Area E, account and login: each job from the screen a user starts it from, then the rules they rest on. */
public class AreaETest extends JobTest {

	// ---- helpers of this area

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
		Field f = myapp.Util.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
		click(a, id);
	}

	/** The text of one view. */
	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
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
		Activity main = follow(next(launcher));
		waitFor("the home feed", () -> texts(main.getWindow().getDecorView()).size() > 8);
		return main;
	}

	/** Home, then the "me" tab of the bottom bar; the controller lets the test bring the screen back. */
	static ActivityController<UserCenterActivity2> me() throws Exception {
		Activity main = home();
		tap(main, R.id.layout4);
		Intent i = next(main);
		assertEquals(UserCenterActivity2.class.getName(), i.getComponent().getClassName());
		ActivityController<UserCenterActivity2> c = Robolectric.buildActivity(UserCenterActivity2.class, i).setup();
		UserCenterActivity2 uc = c.get();
		waitFor("the me tab answered", () -> !text(uc, R.id.username).isEmpty()
				&& (user().getString("uid", "").isEmpty() || uc.findViewById(R.id.balance).getVisibility() == View.VISIBLE));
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
		return (LoginActivity) follow(next(c.get()));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- jobs

	/** Job 1: "me" tab → log in with phone and password → the me tab shows the account from the server. */
	@Test
	public void job1_passwordLogin() throws Exception {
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
		System.out.println("job1 me tab: " + screen(uc));
		assertEquals("0", text(uc, R.id.tv_balance));
		assertEquals("2", text(uc, R.id.tv_coupon));
		assertEquals("500", text(uc, R.id.tv_intergral));
	}

	/** Job 2: a new phone logs in with an SMS code, then sets a password that the server then takes. */
	@Test
	public void job2_smsCodeLoginThenSetPassword() throws Exception {
		String phone = "13950100002";
		LoginActivity login = loginFromMe(me());
		assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
		type(login, R.id.et_phone_quick, phone);
		tap(login, R.id.tv_get_code);
		Intent i = next(login);
		assertEquals(LoginForCodeActivity.class.getName(), i.getComponent().getClassName());
		Activity code = follow(i);
		assertTrue(screen(code).contains(phone));
		waitSms(phone);
		waitFor("the countdown", () -> text(code, R.id.tv_time).contains("秒后重新获取"));
		type(code, R.id.et_code, sms(phone));
		waitFor("the code login", code::isFinishing);
		assertEquals("2", user().getString("logintype", ""));
		Intent s = next(code);
		assertEquals(SetpwdActivity.class.getName(), s.getComponent().getClassName());
		Activity set = follow(s);
		System.out.println("job2 set password: " + screen(set));
		type(set, R.id.et_setcode, "newpw88");
		type(set, R.id.et_sure_pwd, "newpw88");
		tap(set, R.id.tv_sure_setcode);
		waitFor("the password set", set::isFinishing);
		assertEquals("newpw88", user().getString("pass", ""));
		assertEquals("false", call("appMemlogin", "uname", phone, "pwd", "newpw88").getString("error"));
	}
}
