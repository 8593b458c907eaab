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

/** Addresses and location, and self-pickup: one test per job, then the rules they rest on. */
public class AddressTest extends JobTest {

	static final String PWD = "abc123";

	// ---- helpers

	static Activity home() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(next(launcher));
		waitFor("the home feed", () -> texts(main.getWindow().getDecorView()).size() > 8);
		homeAnswered();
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

	static void noDoubleClick() {
		try {
			java.lang.reflect.Field f = myapp.Util.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The innermost clickable view around the shown text, within v. */
	static View tappable(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			View c = v;
			while (c != null && !c.hasOnClickListeners()) {
				c = c.getParent() instanceof View ? (View) c.getParent() : null;
			}
			return c == null ? v : c;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = tappable(((ViewGroup) v).getChildAt(i), text);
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

	// ---- Addresses and location

	/** The "me" tab → my addresses: list, set the default, delete. */
	@Test
	public void manageAddresses() throws Exception {
		String uid = signedIn("13970000201", PWD);
		addAddress(uid, "张三", "13970000201", "金水区花园路", "3号楼", "34.7801", "113.6652");
		addAddress(uid, "李四", "13970000202", "二七区德化街", "5号", "34.7523", "113.6552");
		Activity al = addressList();
		waitFor("the address list", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 2);
		String shown = String.join(" | ", texts(list(al)));
		assertTrue(shown.contains("李四") && shown.contains("二七区德化街5号") && shown.contains("13970000202"));

		View second = list(al).getChildAt(1);
		assertTrue(texts(second).contains("张三"));
		tap(tappable(second, "默认地址"));
		waitFor("setdefaddress stored", () -> {
			try {
				return "张三".equals(addresses(uid).getJSONObject(0).getString("contactname"))
						&& "1".equals(addresses(uid).getJSONObject(0).getString("default"));
			} catch (Exception e) {
				return false;
			}
		});

		tap(tappable(list(al).getChildAt(0), "删除"));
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
	}

	/** My addresses (empty) → add: name, sex, phone, a place picked by search, door number, tag → saved and listed. */
	@Test
	public void addAnAddress() throws Exception {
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
		type(add, R.id.contactname, "王五");
		tap(add, R.id.ll_nv_LL);
		type(add, R.id.phone, "13970000302");
		tap(add, R.id.go_position);
		Activity pick = started(add).get();
		type(pick, R.id.et_address, "花园路");
		tap(pick, R.id.tv_search);
		AdapterView<?> places = (AdapterView<?>) pick.findViewById(R.id.listView1);
		waitFor("places", () -> places.getAdapter().getCount() > 0);
		tapItem(places, 0);
		handBack(add, pick);
		type(add, R.id.gate_number, "8号楼201");
		tap(add, R.id.tv_label_company);
		tap(add, R.id.tv_keep);
		waitFor("saved", () -> add.isFinishing());
		JSONObject a = addresses(uid).getJSONObject(0);
		assertEquals("王五", a.getString("contactname"));
		assertEquals("1", a.getString("sex"));
		assertEquals("13970000302", a.getString("phone"));
		assertEquals("8号楼201", a.getString("detailadr"));
		assertEquals("2", a.getString("tag"));
		assertEquals("1", a.getString("default"));
		assertEquals("34.7801", a.getString("lat"));
		alc.pause().resume();
		waitFor("the new address listed", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 1);
	}

	/** My addresses → edit: the form shows the stored values; a new door number and tag are saved under the same id. */
	@Test
	public void editAddress() throws Exception {
		String uid = signedIn("13970000401", PWD);
		String id = call("addaddress", "uid", uid, "pwd", PWD, "contactname", "赵六", "addressphone", "13970000401", "sex", "1",
				"bigadr", "二七区德化街", "detailadr", "5号", "lat", "34.7523", "lng", "113.6552", "tag", "1", "default", "1").getString("msg");
		Activity al = addressList();
		waitFor("the address list", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 1);
		tap(tappable(list(al).getChildAt(0), "编辑"));
		Activity ed = started(al).get();
		assertEquals("赵六", ((TextView) ed.findViewById(R.id.contactname)).getText().toString());
		assertEquals("二七区德化街", ((TextView) ed.findViewById(R.id.new_addDdress)).getText().toString());
		tap(ed, R.id.go_position);
		Activity pick = started(ed).get();
		type(pick, R.id.et_address, "大学路");
		tap(pick, R.id.tv_search);
		AdapterView<?> places = (AdapterView<?>) pick.findViewById(R.id.listView1);
		waitFor("places", () -> places.getAdapter().getCount() > 0);
		tapItem(places, 0);
		handBack(ed, pick);
		assertEquals("大碗面馆(郑州市二七区大学路55号)", ((TextView) ed.findViewById(R.id.new_addDdress)).getText().toString());
		type(ed, R.id.gate_number, "7号院");
		type(ed, R.id.phone, "13970000402");
		tap(ed, R.id.tv_label_school);
		tap(ed, R.id.tv_keep);
		waitFor("saved", () -> ed.isFinishing());
		JSONArray all = addresses(uid);
		assertEquals(1, all.length());
		JSONObject a = all.getJSONObject(0);
		assertEquals(id, a.getString("id"));
		assertEquals("7号院", a.getString("detailadr"));
		assertEquals("13970000402", a.getString("phone"));
		assertEquals("3", a.getString("tag"));
		assertEquals("1", a.getString("sex"));
		assertEquals("34.73", a.getString("lat"));
		assertEquals("大碗面馆(郑州市二七区大学路55号)", a.getString("bigadr"));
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

	/** The home screen's category cell of the named category (first grid page); below the fold of the default screen. */
	@SuppressWarnings("unchecked")
	static View category(Activity main, String name) throws Exception {
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField("classificationList");
		f.setAccessible(true);
		List<Object> l = (List<Object>) f.get(main);
		int pos = -1;
		for (int k = 0; k < l.size(); k++) {
			if (name.equals(l.get(k).getClass().getMethod("GetName").invoke(l.get(k)))) {
				pos = k;
			}
		}
		assertTrue("the category " + name, pos >= 0 && pos < 10);
		f = MainActivity.class.getDeclaredField("classificationOneRlcv");
		f.setAccessible(true);
		android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) f.get(main);
		View cell = rv.getLayoutManager().findViewByPosition(pos);
		if (cell == null) {
			// The cell is in the grid's second row, which this branch's fixed-height cells leave unshown: bind it as the
			// grid would.
			android.support.v7.widget.RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
			((android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(vh, pos);
			cell = vh.itemView;
		}
		return cell;
	}

	static TextView homeAddress(Activity main) {
		return (TextView) main.findViewById(R.id.tv_address_name);
	}

	/** By a location fix: home → the address bar → "locate again" → AMap's fix → the home reloads around it. */
	@Test
	public void locationFix() throws Exception {
		amapLocationService();
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		tap(sc, R.id.choicecitydefault);
		gpsFix(34.7523, 113.6552, () -> sc.isFinishing());
		assertEquals(100, shadowOf(sc).getResultCode());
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
	}

	/** From my saved addresses: home → the address bar → my addresses (addresslist) → one → the home shows it. */
	@Test
	public void savedAddress() throws Exception {
		String uid = signedIn("13970000111", PWD);
		addAddress(uid, "钱七", "13970000111", "中原区建设路", "9号", "34.7502", "113.6203");
		addAddress(uid, "钱七", "13970000111", "金水区农业路", "18号", "34.7802", "113.6599");
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		AdapterView<?> lv = (AdapterView<?>) sc.findViewById(R.id.list);
		waitFor("my addresses", () -> lv.getAdapter().getCount() == 2);
		assertTrue(screen(sc).contains("中原区建设路9号"));
		tap(sc, R.id.tv_add_new_addr);
		assertEquals(AddLianXiRenActivity.class.getName(), next(sc).getComponent().getClassName());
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
	}

	/**
	 * From the city list and the local history: a city sets the area; a typed place goes to the history and to AMap's
	 * place search, which can't be reached: its error shows. Tapping the place in the history searches again.
	 */
	@Test
	public void cityListAndHistory() throws Exception {
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		tap(sc, R.id.name);
		AdapterView<?> gv = (AdapterView<?>) sc.findViewById(R.id.gv);
		waitFor("the city list", () -> sc.findViewById(R.id.block1my2).getVisibility() == View.VISIBLE
				&& gv.getAdapter() != null && gv.getAdapter().getCount() == 5);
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
		assertFalse(sc.isFinishing());

		tap(sc, R.id.etaddr);
		AdapterView<?> lv = (AdapterView<?>) sc.findViewById(R.id.list);
		assertEquals(View.VISIBLE, sc.findViewById(R.id.ll5).getVisibility());
		assertTrue(texts(lv).contains("德化街"));
		org.robolectric.shadows.ShadowToast.reset();
		tapItem(lv, 0);
		waitFor("AMap's answer again", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals(err, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// a city picked while the list shows the history: the list shows the saved addresses its taps pick from
		tap(sc, R.id.name);
		tap(sc, R.id.name);
		waitFor("the city list again", () -> sc.findViewById(R.id.block1my2).getVisibility() == View.VISIBLE);
		tapItem(gv, pos);
		assertEquals(HomeTest.field(sc, "ca"), lv.getAdapter());
	}

	/**
	 * Home → the "外卖商家" topic → shop list → change place: typing asks searchmap, a result becomes the place of the
	 * lists (and goes to the local history); opening the screen again, the history row picks it again.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1200dp")
	public void changePlaceFromShopList() throws Exception {
		Activity main = home();
		MyApp m = (MyApp) main.getApplicationContext();
		tap(topic(main, "外卖商家"));
		ActivityController<? extends Activity> wc = started(main);
		Activity waimai = wc.get();
		tap(waimai, R.id.mapbtn);
		Activity cc = started(waimai).get();
		type(cc, R.id.editText1, "金水");
		AdapterView<?> lv = (AdapterView<?>) cc.findViewById(R.id.listView1);
		waitFor("searchmap's places", () -> lv.getAdapter().getCount() > 1);
		assertEquals("金水区", ((bean.searchBean) lv.getAdapter().getItem(0)).getname());
		tapItem(lv, 0);
		assertTrue(cc.isFinishing());
		assertEquals("34.7756", m.getLat());
		assertEquals("金水区", m.getMapname());
		waitFor("the list's place", () -> "金水区".equals(((TextView) waimai.findViewById(R.id.mapnametext)).getText().toString()));

		tap(waimai, R.id.mapbtn);
		Activity cc2 = started(waimai).get();
		View history = tappable(cc2.findViewById(R.id.choicecitylist), "金水区");
		assertNotNull("the place in the history", history);
		tap(history);
		assertTrue(cc2.isFinishing());
		assertEquals("34.7756", m.getLat());

		tap(waimai, R.id.mapbtn);
		Activity cc3 = started(waimai).get();
		tap(cc3, R.id.choicecitydefault);
		assertTrue(cc3.isFinishing());
		assertEquals("0", m.getLat());
	}

	// ---- Rules and error paths

	static String dialogText() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * The address form refuses, before sending, an empty name, an empty phone, an empty door number and a missing place;
	 * the place picker refuses an empty search. Nothing reaches the server.
	 */
	@Test
	public void addressFormRefusesMissingFields() throws Exception {
		String uid = signedIn("13970000901", PWD);
		Activity al = addressList();
		tap(al, R.id.ll_add);
		Activity add = started(al).get();
		tap(add, R.id.tv_keep);
		assertEquals("请填写收货人姓名", dialogText());
		type(add, R.id.contactname, "吴十");
		tap(add, R.id.tv_keep);
		assertEquals("联系电话不能为空", dialogText());
		type(add, R.id.phone, "13970000901");
		tap(add, R.id.tv_keep);
		assertEquals("请填写收货地址", dialogText());
		type(add, R.id.gate_number, "2单元");
		tap(add, R.id.tv_keep);
		assertEquals("请选择地址", dialogText());

		tap(add, R.id.go_position);
		Activity pick = started(add).get();
		org.robolectric.shadows.ShadowToast.reset();
		tap(pick, R.id.tv_search);
		assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		tap(pick, R.id.tv_sure);
		assertEquals("联系地址不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		assertFalse(add.isFinishing());
		assertEquals(0, addresses(uid).length());
	}

	/**
	 * Deleting the default address: the errands' address choice (addrInfo) that named it is forgotten, the server keeps the
	 * other address, and no address is the default any more.
	 */
	@Test
	public void deletingTheDefaultAddress() throws Exception {
		String uid = signedIn("13970000902", PWD);
		addAddress(uid, "郑一", "13970000903", "管城区紫荆山路", "3号", "34.7561", "113.6748");
		String def = addAddress(uid, "郑一", "13970000902", "金水区经三路", "12号", "34.7733", "113.6701");
		// The errand forms pick an address from this list (flag 1): it becomes addrInfo.
		Intent choose = new Intent();
		choose.putExtra("flag", "1");
		Activity pickList = open(AddressListActivity.class, choose);
		waitFor("the address list", () -> list(pickList).getAdapter() != null && list(pickList).getAdapter().getCount() == 2);
		tapItem(list(pickList), 0);
		android.content.SharedPreferences addr = pickList.getSharedPreferences("addrInfo", 0);
		assertEquals(def, addr.getString("addressid", ""));

		Activity al = addressList();
		waitFor("the address list", () -> list(al).getAdapter() != null && list(al).getAdapter().getCount() == 2);
		assertTrue(texts(list(al).getChildAt(0)).contains("金水区经三路12号"));
		tap(tappable(list(al).getChildAt(0), "删除"));
		tap(popup().getContentView().findViewById(R.id.tv_sure));
		waitFor("deladdress stored", () -> {
			try {
				return addresses(uid).length() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		JSONObject left = addresses(uid).getJSONObject(0);
		assertEquals("管城区紫荆山路3号", left.getString("address"));
		assertEquals("0", left.getString("default"));
		assertEquals("", addr.getString("addressid", "x"));
		assertEquals(1, list(al).getAdapter().getCount());
	}

	/** A user without addresses: the address list shows its empty state and the place chooser no saved-address block. */
	@Test
	public void noAddressesShowsTheEmptyState() throws Exception {
		signedIn("13970000904", PWD);
		Activity al = addressList();
		waitFor("the empty state", () -> al.findViewById(R.id.ll_kongbai).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(al).getVisibility());
		assertTrue(screen(al).contains("您还没有收货地址"));
		Activity main = home();
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		AdapterView<?> lv = (AdapterView<?>) sc.findViewById(R.id.list);
		waitFor("the chooser's answer", () -> true);
		Thread.sleep(500);
		waitFor("the chooser's answer", () -> true);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.GONE, sc.findViewById(R.id.ll4).getVisibility());
	}

	// ---- Older screens that nothing opens, started with the extras they read

	/** The rows of the old local address book: address and phone each, and whether the default mark shows. */
	static List<String> localRows(Activity a) {
		List<String> out = new java.util.ArrayList<>();
		ViewGroup g = (ViewGroup) a.findViewById(R.id.addresslayout);
		for (int k = 0; k < g.getChildCount(); k++) {
			View r = g.getChildAt(k);
			if (r.findViewById(R.id.phone) != null && r.findViewById(R.id.imageView1) != null) {
				out.add(((TextView) r.findViewById(R.id.addressname)).getText() + " " + ((TextView) r.findViewById(R.id.phone)).getText()
						+ (r.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE ? " 默认" : ""));
			}
		}
		return out;
	}

	static View localRow(Activity a, String address) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.addresslayout);
		for (int k = 0; k < g.getChildCount(); k++) {
			if (texts(g.getChildAt(k)).contains(address)) {
				return g.getChildAt(k);
			}
		}
		return null;
	}

	static void fillLocal(Activity a, String address, String name, String phone, boolean def) throws Exception {
		tap(tappable(a.findViewById(R.id.addresslayout), "新增收货地址"));
		((TextView) a.findViewById(R.id.address)).setText(address);
		((TextView) a.findViewById(R.id.contactname)).setText(name);
		((TextView) a.findViewById(R.id.phone)).setText(phone);
		((android.widget.CheckBox) a.findViewById(R.id.checkBox1)).setChecked(def);
		tap(a.findViewById(R.id.tianjia));
	}

	/**
	 * AddressActivity and SelectAddressActivity, the old local address book (SQLite): add, refuse an empty phone, edit,
	 * then choose the default in the chooser, which closes.
	 */
	@Test
	public void oldLocalAddressBook() throws Exception {
		Intent in = new Intent();
		in.putExtra("shopid", "1");
		Activity book = open(AddressActivity.class, in);
		assertTrue(localRows(book).isEmpty());
		fillLocal(book, "二七区大学路55号", "冯二", "13970000951", true);
		fillLocal(book, "中原区建设路120号", "冯二", "13970000952", false);
		assertEquals(java.util.Arrays.asList("二七区大学路55号 13970000951 默认", "中原区建设路120号 13970000952"), localRows(book));

		tap(localRow(book, "中原区建设路120号"));
		assertEquals("13970000952", ((TextView) book.findViewById(R.id.phone)).getText().toString());
		((TextView) book.findViewById(R.id.phone)).setText("");
		tap(book.findViewById(R.id.tianjia));
		assertEquals("保存失败", dialogText());
		((TextView) book.findViewById(R.id.phone)).setText("13970000953");
		tap(book.findViewById(R.id.tianjia));
		assertEquals(java.util.Arrays.asList("二七区大学路55号 13970000951 默认", "中原区建设路120号 13970000953"), localRows(book));

		Activity chooser = open(SelectAddressActivity.class, in);
		tap(localRow(chooser, "中原区建设路120号"));
		assertTrue(chooser.isFinishing());
		Activity again = open(SelectAddressActivity.class, in);
		assertEquals(java.util.Arrays.asList("二七区大学路55号 13970000951", "中原区建设路120号 13970000953 默认"), localRows(again));
	}

	/** BaseMapDemo, the old Baidu map picker: the stand-in's place lookups find nothing, so its own messages show. */
	@Test
	public void oldBaiduMapPicker() throws Exception {
		org.robolectric.shadows.ShadowToast.reset();
		Activity demo = open(BaseMapDemo.class, null);
		assertEquals("抱歉，未找到结果", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, demo.findViewById(R.id.textView1).getVisibility());
		type(demo, R.id.editText1, "德化街");
		assertEquals(View.VISIBLE, demo.findViewById(R.id.textView1).getVisibility());
		tap(demo, R.id.textView1);
		assertEquals("定位失败，无法搜索", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((MyApp) demo.getApplicationContext()).setCity("郑州市");
		tap(demo, R.id.textView1);
		assertEquals(0, ((AdapterView<?>) demo.findViewById(R.id.listView1)).getAdapter().getCount());
		tap(demo, R.id.closebtn);
		assertTrue(demo.isFinishing());
		assertEquals(0, shadowOf(demo).getResultCode());
	}

	/**
	 * RunMapDemo and AddrActivity, the old errand place picker: a typed place goes to searchmap, a result becomes the errand's
	 * pickup place (addrInfo), AddrActivity adds the street and hands it to the send form.
	 */
	@Test
	public void oldErrandPlacePicker() throws Exception {
		Intent sendIn = new Intent();
		sendIn.putExtra("goodtype", "");
		sendIn.putExtra("goodweight", "1");
		sendIn.putExtra("goodcost", "0");
		Activity send = open(SendActivity.class, sendIn);
		MyApp m = (MyApp) send.getApplicationContext();
		m.setCity("郑州市");
		Intent in = new Intent();
		in.putExtra("flag", "qu");
		in.putExtra("flag2", "send");
		Activity demo = open(RunMapDemo.class, in);
		type(demo, R.id.editText1, "二七");
		tap(demo, R.id.textView1);
		AdapterView<?> lv = (AdapterView<?>) demo.findViewById(R.id.listView1);
		waitFor("searchmap's places", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		int pos = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			if ("二七区".equals(((bean.searchBean) lv.getAdapter().getItem(k)).getname())) {
				pos = k;
			}
		}
		tapItem(lv, pos);
		assertTrue(demo.isFinishing());
		android.content.SharedPreferences addr = demo.getSharedPreferences("addrInfo", 0);
		assertEquals("二七区", addr.getString("quname", ""));
		assertEquals("34.724", addr.getString("qulat", ""));
		Intent toAddr = next(demo);
		Activity street = follow(toAddr);
		assertEquals("二七区", ((TextView) street.findViewById(R.id.addr)).getText().toString());
		type(street, R.id.street, "大学路55号");
		tap(street, R.id.bt);
		assertTrue(street.isFinishing());
		assertEquals("大学路55号", addr.getString("qustr", ""));
		waitFor("the send form's pickup place", () -> true);
		TextView qu = (TextView) send.findViewById(R.id.addr_qu);
		assertEquals("二七区大学路55号", qu.getText().toString());
		assertEquals(SendActivity.class.getName(), next(street).getComponent().getClassName());
	}

	// ---- Self-pickup

	/** The objects of the given type that the map holds (its markers and listeners live inside AMap's own delegate). */
	static List<Object> allInMap(Object root, Class<?> type) throws Exception {
		List<Object> out = new java.util.ArrayList<>();
		java.util.ArrayDeque<Object[]> q = new java.util.ArrayDeque<>();
		java.util.Set<Object> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		q.add(new Object[] {root, 0});
		while (!q.isEmpty()) {
			Object[] e = q.poll();
			Object o = e[0];
			int depth = (Integer) e[1];
			if (o == null || !seen.add(o)) {
				continue;
			}
			if (type.isInstance(o) && o != root) {
				out.add(o);
			}
			if (depth > 6 || o instanceof String || o instanceof Number || o instanceof Class || o instanceof Thread
					|| o instanceof android.content.Context || o instanceof View || o instanceof ClassLoader) {
				continue;
			}
			Iterable<?> items = o instanceof java.util.Map ? ((java.util.Map<?, ?>) o).values()
					: o instanceof java.util.Collection ? (java.util.Collection<?>) o
					: o instanceof Object[] ? java.util.Arrays.asList((Object[]) o) : null;
			if (items != null) {
				for (Object x : items) {
					q.add(new Object[] {x, depth + 1});
				}
				continue;
			}
			if (o.getClass().getName().startsWith("java.")) {
				continue;
			}
			for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					try {
						f.setAccessible(true);
						q.add(new Object[] {f.get(o), depth + 1});
					} catch (Exception ex) {
						// not readable
					}
				}
			}
		}
		return out;
	}

	static Object inMap(Object root, Class<?> type) throws Exception {
		List<Object> all = allInMap(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/** A row of a RecyclerView: the laid-out one, or one bound as the list would bind it. */
	@SuppressWarnings("unchecked")
	static View row(android.support.v7.widget.RecyclerView rv, int pos) {
		View v = rv.getLayoutManager() == null ? null : rv.getLayoutManager().findViewByPosition(pos);
		if (v == null) {
			android.support.v7.widget.RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
			((android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(vh, pos);
			v = vh.itemView;
		}
		return v;
	}

	/** From the home: the address bar → the city list → a city, then back (the city sets the place the screens use). */
	static void cityOf(Activity main, String city) throws Exception {
		tap(main, R.id.llay_address);
		Activity sc = started(main).get();
		tap(sc, R.id.name);
		AdapterView<?> gv = (AdapterView<?>) sc.findViewById(R.id.gv);
		waitFor("the city list", () -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		for (int k = 0; k < gv.getAdapter().getCount(); k++) {
			if (texts(gv.getAdapter().getView(k, null, gv)).contains(city)) {
				tapItem(gv, k);
			}
		}
		assertEquals(city, ((TextView) sc.findViewById(R.id.name)).getText().toString());
		tap(sc, R.id.closebtn);
		assertTrue(sc.isFinishing());
	}

	/** The self-pickup screen from the home's 到店自取 category, once its shops are listed and marked on the map. */
	static Activity pickupScreen(String city) throws Exception {
		Activity main = home();
		if (city != null) {
			cityOf(main, city);
		}
		tap(category(main, "到店自取"));
		Activity zt = started(main).get();
		com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) zt.findViewById(R.id.zitimap)).getMap();
		waitFor("the pickup shops and their markers", () -> {
			try {
				return shopMarkers(map).size() == 5;
			} catch (Exception e) {
				return false;
			}
		});
		return zt;
	}

	static List<com.amap.api.maps.model.Marker> shopMarkers(com.amap.api.maps.AMap map) throws Exception {
		List<com.amap.api.maps.model.Marker> out = new java.util.ArrayList<>();
		for (Object o : allInMap(map, com.amap.api.maps.model.Marker.class)) {
			if (((com.amap.api.maps.model.Marker) o).getObject() instanceof bean.ZitiBean.MsgBean.ShoplistBean) {
				out.add((com.amap.api.maps.model.Marker) o);
			}
		}
		return out;
	}

	/** Home → 到店自取 → the pickup shops (ztshoplist) listed and marked on the map → a shop opens for pickup. */
	@Test
	public void pickupShops() throws Exception {
		Activity zt = pickupScreen(null);
		com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) zt.findViewById(R.id.zitimap)).getMap();
		assertEquals("附近共有5家店铺", ((TextView) zt.findViewById(R.id.titlename)).getText().toString());
		android.support.v7.widget.RecyclerView rv = recycler(zt.findViewById(R.id.rclv_shop));
		assertEquals(6, rv.getAdapter().getItemCount());
		List<String> names = new java.util.ArrayList<>();
		for (com.amap.api.maps.model.Marker mk : shopMarkers(map)) {
			names.add(((bean.ZitiBean.MsgBean.ShoplistBean) mk.getObject()).getShopname());
		}
		assertTrue(names.containsAll(java.util.Arrays.asList("老王黄焖鸡米饭", "甜蜜时光奶茶", "香香蛋糕坊", "便民生活超市", "大碗面馆")));
		View first = row(rv, 1);
		tap(first);
		Intent shop = next(zt);
		assertEquals(ShopGoodListActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("0", shop.getStringExtra("isFromZiTi"));
	}

	/** A pickup shop's marker → AMap's walking route, which can't be reached: the route error shows; the shop leads the list. */
	@Test
	public void walkingRoute() throws Exception {
		Activity zt = pickupScreen("二七区");
		com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) zt.findViewById(R.id.zitimap)).getMap();
		com.amap.api.maps.model.Marker mk = null;
		for (com.amap.api.maps.model.Marker x : shopMarkers(map)) {
			if ("大碗面馆".equals(((bean.ZitiBean.MsgBean.ShoplistBean) x.getObject()).getShopname())) {
				mk = x;
			}
		}
		// A tap on the marker: the map draws nothing here, so its marker-tap listener is called as the map would.
		com.amap.api.maps.AMap.OnMarkerClickListener l = (com.amap.api.maps.AMap.OnMarkerClickListener) inMap(map, com.amap.api.maps.AMap.OnMarkerClickListener.class);
		org.robolectric.shadows.ShadowToast.reset();
		l.onMarkerClick(mk);
		android.support.v7.widget.RecyclerView rv = recycler(zt.findViewById(R.id.rclv_shop));
		waitFor("the shop leading the list", () -> "大碗面馆".equals(((TextView) row(rv, 1).findViewById(R.id.tv_shop_name)).getText().toString()));
		waitFor("AMap's route answer", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("1804"));
	}

	/** The shop page's goods list, once it shows goods. */
	static Activity shopGoods(Activity shop) {
		waitFor("the shop's goods", () -> {
			android.support.v7.widget.RecyclerView rv = recycler(shop.findViewById(R.id.lin_fragment));
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
		});
		return shop;
	}

	/** Taps "+" on the shop page's row of that goods. */
	static void addGoods(Activity shop, String name) {
		android.support.v7.widget.RecyclerView rv = recycler(shop.findViewById(R.id.lin_fragment));
		for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
			View r = row(rv, p);
			TextView n = r.findViewById(R.id.tv_name);
			if (n != null && name.equals(n.getText().toString())) {
				r.findViewById(R.id.imv_add).performClick();
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no goods row " + name);
	}

	/**
	 * A pickup shop (from 到店自取) → goods → the pickup-first checkout (CarOrderActivity2) → delivery → pickup again →
	 * the shop on the map (ShopmapActivity: name, address, distance from me).
	 */
	@Test
	public void deliveryOrPickupAndShopMap() throws Exception {
		String uid = signedIn("13970000731", PWD);
		addAddress(uid, "孙八", "13970000731", "二七区德化街", "6号", "34.7523", "113.6552");
		Activity zt = pickupScreen("二七区");
		android.support.v7.widget.RecyclerView rv = recycler(zt.findViewById(R.id.rclv_shop));
		View shopRow = null;
		for (int p = 1; p < rv.getAdapter().getItemCount(); p++) {
			if (texts(row(rv, p)).contains("老王黄焖鸡米饭")) {
				shopRow = row(rv, p);
			}
		}
		tap(shopRow);
		Activity shop = shopGoods(started(zt).get());
		addGoods(shop, "黄焖鸡+卤蛋套餐");
		tap(shop, R.id.tv_pay);
		Activity co = started(shop).get();
		assertEquals(CarOrderActivity2.class, co.getClass());
		waitFor("the pickup checkout", () -> text(co, R.id.tvziqv_addr).length() > 0);
		assertEquals(View.VISIBLE, co.findViewById(R.id.llziqv_addr_info).getVisibility());
		assertEquals("¥ 22", text(co, R.id.tv_order_total)); // 21 goods, 1 packing, no delivery fee
		tap(co, R.id.tv_wmps_btn);
		waitFor("the delivery checkout", () -> co.findViewById(R.id.ll_dizhi).getVisibility() == View.VISIBLE
				&& co.findViewById(R.id.llziqv_addr_info).getVisibility() == View.GONE);
		waitFor("the delivery price", () -> "¥ 26".equals(text(co, R.id.tv_order_total))); // and 4 delivery fee
		tap(co, R.id.tv_ziqv_btn);
		waitFor("pickup again", () -> co.findViewById(R.id.llziqv_addr_info).getVisibility() == View.VISIBLE);
		tap(co, R.id.tv_see_map);
		Activity map = started(co).get();
		assertEquals(ShopmapActivity.class, map.getClass());
		assertEquals("老王黄焖鸡米饭", text(map, R.id.shoplistname));
		com.amap.api.maps.AMap amap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
		com.amap.api.maps.model.Marker shopMarker = null;
		for (Object o : allInMap(amap, com.amap.api.maps.model.Marker.class)) {
			if ("老王黄焖鸡米饭".equals(((com.amap.api.maps.model.Marker) o).getTitle())) {
				shopMarker = (com.amap.api.maps.model.Marker) o;
			}
		}
		// The shop marker's window, as the map draws it with the screen's window adapter.
		com.amap.api.maps.AMap.InfoWindowAdapter wa = (com.amap.api.maps.AMap.InfoWindowAdapter) inMap(amap, com.amap.api.maps.AMap.InfoWindowAdapter.class);
		List<String> window = texts(wa.getInfoWindow(shopMarker));
		assertTrue(window.contains("老王黄焖鸡米饭") && window.contains("郑州市金水区花园路86号"));
		assertTrue(window.contains("距您6.63km")); // from 二七区's centre to the shop
	}

	/** From the delivery-first checkout (CarOrderActivity): a home shop → goods → checkout → pickup → the shop's map. */
	@Test
	public void pickupFromDeliveryCheckout() throws Exception {
		String uid = signedIn("13970000732", PWD);
		addAddress(uid, "周九", "13970000732", "金水区花园路", "1号", "34.7801", "113.6652");
		Activity main = home();
		android.support.v7.widget.RecyclerView list = null;
		for (View v : all(main.getWindow().getDecorView())) {
			if (v instanceof android.support.v7.widget.RecyclerView
					&& ((android.support.v7.widget.RecyclerView) v).getAdapter() instanceof data.MainRecyclerViewAdapter) {
				list = (android.support.v7.widget.RecyclerView) v;
			}
		}
		View shopRow = null;
		for (int p = 0; p < list.getAdapter().getItemCount() && shopRow == null; p++) {
			if (list.getAdapter().getItemViewType(p) == data.MainRecyclerViewAdapter.TYPE_NORMAL && texts(row(list, p)).contains("老王黄焖鸡米饭")) {
				shopRow = row(list, p);
			}
		}
		while (next(main) != null) {
			// what the home asked for on its own
		}
		tap(shopRow);
		Activity shop = shopGoods(started(main).get());
		addGoods(shop, "黄焖鸡+卤蛋套餐");
		tap(shop, R.id.tv_pay);
		Activity co = started(shop).get();
		assertEquals(CarOrderActivity.class, co.getClass());
		waitFor("the delivery checkout", () -> text(co, R.id.tv_order_total).length() > 0 && text(co, R.id.tv_addr).length() > 0);
		assertEquals("¥ 25", text(co, R.id.tv_order_total)); // 21 goods, 1 packing, 3 delivery fee
		assertEquals(View.VISIBLE, co.findViewById(R.id.ll_dizhi).getVisibility());
		tap(co, R.id.tv_ziqv_btn);
		waitFor("the pickup checkout", () -> co.findViewById(R.id.llziqv_addr_info).getVisibility() == View.VISIBLE
				&& "¥ 22".equals(text(co, R.id.tv_order_total)) && text(co, R.id.tvziqv_addr).length() > 0);
		assertEquals("郑州市金水区花园路86号", text(co, R.id.tvziqv_addr));
		tap(co, R.id.tv_see_map);
		Activity map = started(co).get();
		assertEquals("老王黄焖鸡米饭", text(map, R.id.shoplistname));
	}

	/** Home → the filter (筛选) → 到店自取 (sendtype 3) → confirm: the nearby list keeps only the self-pickup shops. */
	@Test
	public void filterHomeToPickupShops() throws Exception {
		Activity main = home();
		waitFor("the nearby shops", () -> {
			try {
				return homeShops(main).size() >= 5;
			} catch (Exception e) {
				return false;
			}
		});
		List<String> before = homeShops(main);
		View bar = null;
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField("llshaixuan");
		f.setAccessible(true);
		bar = (View) f.get(main);
		android.widget.PopupWindow old = popup();
		tap(bar);
		waitFor("the filter", () -> popup() != old && popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.ll_ziqvfa).getVisibility());
		tap(pop.findViewById(R.id.ll_ziqvfa));
		tap(pop.findViewById(R.id.tvsure));
		waitFor("the self-pickup shops", () -> {
			try {
				return !homeShops(main).equals(before);
			} catch (Exception e) {
				return false;
			}
		});
		List<String> after = homeShops(main);
		for (String x : after) {
			assertTrue(x, x.startsWith("老王黄焖鸡米饭") || x.startsWith("甜蜜时光奶茶") || x.startsWith("香香蛋糕坊")
					|| x.startsWith("便民生活超市") || x.startsWith("大碗面馆"));
		}
		assertFalse(after.isEmpty());
	}

}
