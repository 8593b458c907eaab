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

	/**
	 * The phone's GPS reports the point until the condition holds (AMap's network positioning can't be reached; AMap's
	 * own threads take a while here, so this waits up to three minutes).
	 */
	static void gpsFix(double lat, double lng, java.util.function.BooleanSupplier until) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location loc = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(10);
		long end = System.currentTimeMillis() + 180000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			loc.setTime(System.currentTimeMillis());
			loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(loc);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
			Thread.sleep(500);
		}
		assertTrue("a location fix arrived", until.getAsBoolean());
	}

	/** The phone's part: location on and allowed for the app, AMap's location service (a declared service) bound in-process. */
	static void amapLocationService() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLocationEnabled(true);
		Intent i = new Intent(app, com.amap.api.location.APSService.class);
		android.os.IBinder b = Robolectric.buildService(com.amap.api.location.APSService.class, i).create().get().onBind(i);
		shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), b);
	}

	/** The home screen's nearby shops, "name juli" each, as its list adapter holds them. */
	@SuppressWarnings("unchecked")
	static List<String> homeShops(Activity main) throws Exception {
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField("shopList");
		f.setAccessible(true);
		List<String> out = new java.util.ArrayList<>();
		for (Object b : (List<Object>) f.get(main)) {
			out.add(b.getClass().getMethod("getShopname").invoke(b) + " " + b.getClass().getMethod("getJuli").invoke(b));
		}
		return out;
	}

	/** The home screen's topic tile (an image) of the named topic; the tiles sit below the fold of the default screen. */
	@SuppressWarnings("unchecked")
	static View topic(Activity main, String name) throws Exception {
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField("specialList");
		f.setAccessible(true);
		List<Object> l = (List<Object>) f.get(main);
		int pos = -1;
		for (int k = 0; k < l.size(); k++) {
			if (name.equals(l.get(k).getClass().getMethod("getName").invoke(l.get(k)))) {
				pos = k;
			}
		}
		assertTrue("the topic " + name, pos >= 0);
		android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.rclv_special);
		rv.scrollToPosition(pos);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View tile = rv.getLayoutManager().findViewByPosition(pos);
		assertNotNull("the topic's tile shows", tile);
		return tile;
	}

	static TextView homeAddress(Activity main) {
		return (TextView) main.findViewById(R.id.tv_address_name);
	}

	/** M1, by a location fix: home → the address bar → "locate again" → AMap's fix → the home reloads around it. */
	@Test
	public void m1_locationFix() throws Exception {
		amapLocationService();
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		System.out.println("M1a select: " + screen(sc));
		tap(sc, R.id.choicecitydefault);
		gpsFix(34.7523, 113.6552, () -> sc.isFinishing());
		assertEquals(100, shadowOf(sc).getResultCode());
		System.out.println("M1a fix: " + m.getLat() + "," + m.getLng() + " [" + m.getMapname() + "]");
		assertEquals(34.75, Double.parseDouble(m.getLat()), 0.01);
		List<String> before = homeShops(main);
		handBack(main, sc);
		waitFor("the home around the fix", () -> {
			try {
				return !homeShops(main).equals(before) && !homeShops(main).isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		System.out.println("M1a home: [" + homeAddress(main).getText() + "] " + homeShops(main));
	}

	/** M1, from my saved addresses: home → the address bar → my addresses (addresslist) → one → the home shows it. */
	@Test
	public void m1_savedAddress() throws Exception {
		String uid = signedIn("13970000111", PWD);
		addAddress(uid, "钱七", "13970000111", "中原区建设路", "9号", "34.7502", "113.6203");
		addAddress(uid, "钱七", "13970000111", "金水区农业路", "18号", "34.7802", "113.6599");
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		AdapterView<?> lv = (AdapterView<?>) sc.findViewById(R.id.list);
		waitFor("my addresses", () -> lv.getAdapter().getCount() == 2);
		System.out.println("M1b select: " + screen(sc));
		assertTrue(screen(sc).contains("中原区建设路9号"));
		int pos = texts(lv.getChildAt(0)).contains("中原区建设路9号") ? 0 : 1;
		tapItem(lv, pos);
		assertTrue(sc.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sc).getResultCode());
		assertEquals("34.7502", m.getLat());
		assertEquals("410102", m.getAdcode());
		handBack(main, sc);
		waitFor("the home shows the address", () -> "中原区建设路9号".equals(homeAddress(main).getText().toString()));
		waitFor("shops around it", () -> {
			try {
				return homeShops(main).contains("香香蛋糕坊 0");
			} catch (Exception e) {
				return false;
			}
		});
		System.out.println("M1b home: [" + homeAddress(main).getText() + "] " + homeShops(main));
	}

	/**
	 * M1, from the city list and the local history: a city sets the area; a typed place goes to the history and to AMap's
	 * place search, which can't be reached: its error shows. Tapping the place in the history searches again.
	 */
	@Test
	public void m1_cityListAndHistory() throws Exception {
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		tap(sc, R.id.name);
		AdapterView<?> gv = (AdapterView<?>) sc.findViewById(R.id.gv);
		waitFor("the city list", () -> sc.findViewById(R.id.block1my2).getVisibility() == View.VISIBLE
				&& gv.getAdapter() != null && gv.getAdapter().getCount() == 5);
		System.out.println("M1c cities: " + screen(sc));
		int pos = -1;
		for (int k = 0; k < gv.getAdapter().getCount(); k++) {
			if (texts(gv.getAdapter().getView(k, null, gv)).contains("二七区")) {
				pos = k;
			}
		}
		tapItem(gv, pos);
		assertEquals("二七区", ((TextView) sc.findViewById(R.id.name)).getText().toString());
		assertEquals("410103", m.getAdcode());
		assertEquals(View.GONE, sc.findViewById(R.id.block1my2).getVisibility());

		org.robolectric.shadows.ShadowToast.reset();
		type(sc, R.id.etaddr, "德化街");
		waitFor("AMap's answer", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		String err = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		System.out.println("M1c search: " + err);
		assertFalse(sc.isFinishing());

		tap(sc, R.id.etaddr);
		AdapterView<?> lv = (AdapterView<?>) sc.findViewById(R.id.list);
		System.out.println("M1c history: " + screen(sc));
		assertEquals(View.VISIBLE, sc.findViewById(R.id.ll5).getVisibility());
		assertTrue(texts(lv).contains("德化街"));
		org.robolectric.shadows.ShadowToast.reset();
		tapItem(lv, 0);
		waitFor("AMap's answer again", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals(err, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/**
	 * M5: home → the "外卖商家" topic → shop list → change place: typing asks searchmap, a result becomes the place of the
	 * lists (and goes to the local history); opening the screen again, the history row picks it again.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1200dp")
	public void m5_changePlaceFromShopList() throws Exception {
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(topic(main, "外卖商家"));
		ActivityController<? extends Activity> wc = started(main);
		Activity waimai = wc.get();
		System.out.println("M5 list: " + screen(waimai));
		tap(waimai, R.id.mapbtn);
		Activity cc = started(waimai).get();
		System.out.println("M5 change: " + screen(cc));
		type(cc, R.id.editText1, "金水");
		AdapterView<?> lv = (AdapterView<?>) cc.findViewById(R.id.listView1);
		waitFor("searchmap's places", () -> lv.getAdapter().getCount() > 1);
		System.out.println("M5 places: " + texts(lv));
		assertEquals("金水区", ((bean.searchBean) lv.getAdapter().getItem(0)).getname());
		tapItem(lv, 0);
		assertTrue(cc.isFinishing());
		assertEquals("34.7756", m.getLat());
		assertEquals("金水区", m.getMapname());
		waitFor("the list's place", () -> "金水区".equals(((TextView) waimai.findViewById(R.id.mapnametext)).getText().toString()));

		tap(waimai, R.id.mapbtn);
		Activity cc2 = started(waimai).get();
		View history = byText(cc2.findViewById(R.id.choicecitylist), "金水区");
		assertNotNull("the place in the history", history);
		System.out.println("M5 history: " + screen(cc2));
		tap(history);
		assertTrue(cc2.isFinishing());
		assertEquals("34.7756", m.getLat());

		tap(waimai, R.id.mapbtn);
		Activity cc3 = started(waimai).get();
		tap(cc3, R.id.choicecitydefault);
		assertTrue(cc3.isFinishing());
		assertEquals("0", m.getLat());
	}
}
