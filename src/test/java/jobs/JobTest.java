package jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	public static void dump(View v, String ind) {
		String id = "";
		try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
				+ (v instanceof android.support.v7.widget.RecyclerView ? " items=" + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
			}
		}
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

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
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
