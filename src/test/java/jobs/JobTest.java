package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Shared steps of the job tests: the backend replacement, waiting for the app's threads, reading screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	public static final String BASE = "http://localhost:18080";

	@BeforeClass
	public static void startBackend() throws IOException {
		try {
			Backend.start(18080);
		} catch (java.net.BindException e) {
			// another test sandbox of this run already serves the port
		}
	}

	/**
	 * Lets the app's requests still under way answer within the test that made them, and its threads
	 * still reading an answer hand it on: a late answer that lays out a screen while the next test
	 * sets up fails that test.
	 */
	@After
	public void letRequestsAnswer() {
		waitFor("the app's requests", JobTest::noRequests);
	}

	static boolean noRequests() {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(t -> t.getKey() != Thread.currentThread())
				.noneMatch(t -> java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("util.HttpUtils")
						|| f.getClassName().startsWith("util.RequestManager")
						|| t.getKey().getState() == Thread.State.RUNNABLE && f.getClassName().matches(APP_CLASS)));
	}

	/**
	 * The home screen's header (categories, topics, hot words, tabs) and its feed come by separate requests: waits
	 * for all of them with the main looper's clock kept still, as AMap's location takes a GPS fix only while that
	 * clock is under about 2 s (AddressTest.locationFix).
	 */
	static void homeAnswered() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		do {
			assertTrue("the home screen's requests answered", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (!noRequests());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app's double-tap guard (Util.lastClickTime, 800 ms of wall time) outlives a test, so a tap of an
	 * earlier test in this sandbox could swallow one of this test's.
	 */
	@Before
	public void forgetLastTap() throws Exception {
		AddressTest.noDoubleClick();
	}

	static final String APP_CLASS = "(Ixlelor|bean|com\\.brasavex|com\\.ixnedor|com\\.ixnerio|com\\.lorbetec|data|dbclass|dbutil|frament|myapp|util)\\..*";

	/** Lets the main looper (and its clock) run until the condition holds; the app's requests run on their own threads. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		if (i == null) {
			i = new Intent(RuntimeEnvironment.getApplication(), c);
		} else {
			i.setClass(RuntimeEnvironment.getApplication(), c);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next screen an activity asked for, or null. */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Follows a started screen: builds the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent i) throws ClassNotFoundException {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The texts a person sees on a screen: every shown TextView's text, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	public static String screen(Activity a) {
		return String.join(" | ", texts(a.getWindow().getDecorView()));
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && !(v instanceof EditText)) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) {
				out.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The text of one view. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The shown TextView whose trimmed text is t, or null. */
	public static TextView find(View v, String t) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(t)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView f = find(((ViewGroup) v).getChildAt(i), t);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The view (shown or not) whose text is text, or null. */
	public static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A view and all views within it. */
	public static List<View> all(View v) {
		List<View> out = new ArrayList<>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first RecyclerView within v, or null. */
	public static RecyclerView recycler(View v) {
		for (View c : all(v)) {
			if (c instanceof RecyclerView) {
				return (RecyclerView) c;
			}
		}
		return null;
	}

	/** The list's own adapter (an XListView wraps it with its header and footer). */
	public static ListAdapter data(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
	}

	public static String rowText(AdapterView<?> list, int i) {
		return String.join(" | ", texts(data(list).getView(i, null, list)));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the positive button of the dialog shown last. */
	public static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The logged-in user's prefs. */
	public static SharedPreferences prefs() {
		return prefs("userInfo");
	}

	/** Builds the started screen with its controller (to bring it back later). */
	public static ActivityController<? extends Activity> go(Intent i) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Follows a started screen that must be of the expected class. */
	public static Activity follow(Intent i, Class<? extends Activity> expected) throws ClassNotFoundException {
		assertNotNull("no screen was started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return follow(i);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A person's tap: steps of a test are taps far apart, whatever wall time the machine takes between them. */
	public static void click(Activity a, int id) {
		AddressTest.noDoubleClick();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the backend directly (test set-up only): returns the answer's JSON. */
	public static JSONObject call(String action, String... kv) throws Exception {
		StringBuilder u = new StringBuilder(BASE + "/index.php?ctrl=app&datatype=json&action=" + action);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
		try {
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			c.disconnect();
		}
	}

	/** Registers a new user on the backend and stores the login the way LoginActivity does; returns the uid. */
	public static String signedIn(String phone, String pwd) throws Exception {
		String code = call("sendregphone", "phone", phone).getString("msg");
		call("reg", "phone", phone, "pwd", pwd, "pwd2", pwd, "code", code);
		JSONObject u = call("appMemlogin", "uname", phone, "pwd", pwd).getJSONObject("msg");
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		p.edit().putString("uid", u.getString("uid")).putString("pass", pwd).putString("phone", phone)
				.putString("username", u.getString("username")).commit();
		return u.getString("uid");
	}
}
