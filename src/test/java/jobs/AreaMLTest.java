package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.ixnedor.yh.*;
import myapp.MyApp;

/** Areas M (addresses and location) and L (self-pickup): one test per job, then the rules they rest on. */
public class AreaMLTest extends JobTest {

	static final String PWD = "abc123";

	// ---- helpers of this area

	static Activity home() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(next(launcher));
		waitFor("the home feed", () -> texts(main.getWindow().getDecorView()).size() > 8);
		return main;
	}

	/** A tap that the app's double-click guard lets through. */
	static void tap(Activity a, int id) throws Exception {
		tap(a.findViewById(id));
	}

	static void tap(View v) throws Exception {
		noDoubleClick();
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void noDoubleClick() throws Exception {
		java.lang.reflect.Field f = myapp.Util.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0);
	}

	/** The innermost clickable view around the shown text, within v. */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			View c = v;
			while (c != null && !c.hasOnClickListeners()) {
				c = c.getParent() instanceof View ? (View) c.getParent() : null;
			}
			return c == null ? v : c;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A screen the app started, built with its controller (to resume it later). */
	static ActivityController<? extends Activity> started(Activity from) throws Exception {
		Intent i = next(from);
		assertNotNull("a screen was started", i);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void handBack(Activity caller, Activity callee) {
		assertTrue("the screen finished", callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void tapItem(AdapterView<?> lv, int pos) throws Exception {
		noDoubleClick();
		ListAdapter ad = (ListAdapter) lv.getAdapter();
		View row = ad.getView(pos, null, lv);
		lv.performItemClick(row, pos, ad.getItemId(pos));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static android.widget.PopupWindow popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static JSONArray addresses(String uid) throws Exception {
		return call("addresslist", "uid", uid, "pwd", PWD).getJSONArray("msg");
	}

	static String addAddress(String uid, String name, String phone, String big, String door, String lat, String lng) throws Exception {
		return call("addaddress", "uid", uid, "pwd", PWD, "contactname", name, "addressphone", phone, "bigadr", big,
				"detailadr", door, "lat", lat, "lng", lng, "default", "1").getString("msg");
	}

	static Activity addressList() throws Exception {
		Activity main = home();
		tap(main, R.id.layout4);
		Activity uc = follow(next(main));
		tap(uc, R.id.ll_myaddress);
		return started(uc).get();
	}

	static android.widget.ListView list(Activity a) {
		return (android.widget.ListView) a.findViewById(R.id.Xlt_address);
	}

	// ---- M. Addresses and location

	/** M2: the "me" tab → my addresses: list, set the default, delete. */
	@Test
	public void m2_manageAddresses() throws Exception {
		String uid = signedIn("13970000201", PWD);
		addAddress(uid, "张三", "13970000201", "金水区花园路", "3号楼", "34.7801", "113.6652");
		addAddress(uid, "李四", "13970000202", "二七区德化街", "5号", "34.7523", "113.6552");
		Activity al = addressList();
		waitFor("the address list", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 2);
		String shown = String.join(" | ", texts(list(al)));
		System.out.println("M2 list: " + shown);
		assertTrue(shown.contains("李四") && shown.contains("二七区德化街5号") && shown.contains("13970000202"));

		View second = list(al).getChildAt(1);
		assertTrue(texts(second).contains("张三"));
		tap(byText(second, "默认地址"));
		waitFor("setdefaddress stored", () -> {
			try {
				return "张三".equals(addresses(uid).getJSONObject(0).getString("contactname"))
						&& "1".equals(addresses(uid).getJSONObject(0).getString("default"));
			} catch (Exception e) {
				return false;
			}
		});

		tap(byText(list(al).getChildAt(0), "删除"));
		android.widget.PopupWindow pop = popup();
		assertNotNull("the delete question", pop);
		tap(pop.getContentView().findViewById(R.id.tv_sure));
		waitFor("deladdress stored", () -> {
			try {
				return addresses(uid).length() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(1, list(al).getAdapter().getCount());
		System.out.println("M2 after: " + String.join(" | ", texts(list(al))) + " server: " + addresses(uid));
	}

	/** M3: my addresses (empty) → add: name, sex, phone, a place picked by search, door number, tag → saved and listed. */
	@Test
	public void m3_addAddress() throws Exception {
		String uid = signedIn("13970000301", PWD);
		ActivityController<? extends Activity> alc;
		Activity main = home();
		tap(main, R.id.layout4);
		Activity uc = follow(next(main));
		tap(uc, R.id.ll_myaddress);
		alc = started(uc);
		Activity al = alc.get();
		waitFor("the empty state", () -> al.findViewById(R.id.ll_kongbai).getVisibility() == View.VISIBLE);
		tap(al, R.id.ll_add);
		Activity add = started(al).get();
		System.out.println("M3 form: " + screen(add));
		type(add, R.id.contactname, "王五");
		tap(add, R.id.ll_nv_LL);
		type(add, R.id.phone, "13970000302");
		tap(add, R.id.go_position);
		Activity pick = started(add).get();
		type(pick, R.id.et_address, "花园路");
		tap(pick, R.id.tv_search);
		AdapterView<?> places = (AdapterView<?>) pick.findViewById(R.id.listView1);
		waitFor("places", () -> places.getAdapter().getCount() > 0);
		System.out.println("M3 places: " + String.join(" | ", texts(places)));
		tapItem(places, 0);
		handBack(add, pick);
		System.out.println("M3 picked: " + screen(add));
		type(add, R.id.gate_number, "8号楼201");
		tap(add, R.id.tv_label_company);
		tap(add, R.id.tv_keep);
		waitFor("saved", () -> add.isFinishing());
		JSONObject a = addresses(uid).getJSONObject(0);
		System.out.println("M3 stored: " + a);
		assertEquals("王五", a.getString("contactname"));
		assertEquals("1", a.getString("sex"));
		assertEquals("13970000302", a.getString("phone"));
		assertEquals("8号楼201", a.getString("detailadr"));
		assertEquals("2", a.getString("tag"));
		assertEquals("1", a.getString("default"));
		assertEquals("34.7801", a.getString("lat"));
		alc.pause().resume();
		waitFor("the new address listed", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 1);
		System.out.println("M3 list: " + String.join(" | ", texts(list(al))));
	}

	/** M4: my addresses → edit: the form shows the stored values; a new door number and tag are saved under the same id. */
	@Test
	public void m4_editAddress() throws Exception {
		String uid = signedIn("13970000401", PWD);
		String id = call("addaddress", "uid", uid, "pwd", PWD, "contactname", "赵六", "addressphone", "13970000401", "sex", "1",
				"bigadr", "二七区德化街", "detailadr", "5号", "lat", "34.7523", "lng", "113.6552", "tag", "1", "default", "1").getString("msg");
		Activity al = addressList();
		waitFor("the address list", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 1);
		tap(byText(list(al).getChildAt(0), "编辑"));
		Activity ed = started(al).get();
		System.out.println("M4 form: " + screen(ed));
		assertEquals("赵六", ((TextView) ed.findViewById(R.id.contactname)).getText().toString());
		assertEquals("二七区德化街", ((TextView) ed.findViewById(R.id.new_addDdress)).getText().toString());
		type(ed, R.id.gate_number, "7号院");
		type(ed, R.id.phone, "13970000402");
		tap(ed, R.id.tv_label_school);
		tap(ed, R.id.tv_keep);
		waitFor("saved", () -> ed.isFinishing());
		JSONArray all = addresses(uid);
		System.out.println("M4 stored: " + all);
		assertEquals(1, all.length());
		JSONObject a = all.getJSONObject(0);
		assertEquals(id, a.getString("id"));
		assertEquals("7号院", a.getString("detailadr"));
		assertEquals("13970000402", a.getString("phone"));
		assertEquals("3", a.getString("tag"));
		assertEquals("1", a.getString("sex"));
		assertEquals("34.7523", a.getString("lat"));
	}
}
