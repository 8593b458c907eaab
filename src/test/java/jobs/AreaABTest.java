package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SlidFramentActicityd;

import bean.ShopListBean;
import dbclass.DBOpenHelper;
import myapp.MyApp;
import server.Backend;
import util.HomeService;

/** Areas A and B: the start, configuration, location, and home and shop discovery. Phones 1396xxxxxxx. */
public class AreaABTest extends JobTest {

	// ---- helpers of this area

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher and what it opens: returns the home screen once its feed has loaded. */
	static MainActivity startApp() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Intent home = next(launcher);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = (MainActivity) follow(home);
		waitFor("the home feed", () -> !shops(main).isEmpty() || main.findViewById(R.id.llay_not_content).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Runs the background service the app starts (MyApp asks for it; the host starts it). */
	static HomeService startService() {
		Intent i = shadowOf(app()).getNextStartedService();
		assertNotNull("MyApp starts HomeService", i);
		assertEquals(HomeService.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildService(HomeService.class, i).create().startCommand(0, 1).get();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
			while (c != null) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
				}
			}
			throw new IllegalArgumentException(name);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The shop rows the home list holds (its adapter's data). */
	static List<ShopListBean.MsgBean.ShoplistBean> shops(MainActivity main) {
		return field(main, "shopList");
	}

	/** The distance the home list shows for a shop, as the server worked it out from the location sent. */
	static String juli(MainActivity main, String shop) {
		for (ShopListBean.MsgBean.ShoplistBean b : shops(main)) {
			if (b.getShopname().equals(shop)) {
				return b.getJuli();
			}
		}
		return null;
	}

	static List<String> names(List<ShopListBean.MsgBean.ShoplistBean> l) {
		List<String> out = new ArrayList<>();
		for (ShopListBean.MsgBean.ShoplistBean b : l) {
			out.add(b.getShopname());
		}
		return out;
	}

	/** The backend's site settings record (test set-up: what an operator would set on the server). */
	static Map<String, Object> siteConfig() {
		return field(field(Backend.class, "db"), "cfg");
	}

	static List<String> column(String sql) {
		SQLiteDatabase db = new DBOpenHelper(app()).getReadableDatabase();
		List<String> out = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** How many requests for an action the app has sent (HttpConn logs each URL under "请求接口"). */
	static int requested(String action) {
		int n = 0;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("请求接口")) {
			n += i.msg.contains("action=" + action + "&") ? 1 : 0;
		}
		return n;
	}

	/** Gives the app's request threads a moment to get their answers, then runs what they posted. */
	static void settle() throws InterruptedException {
		Thread.sleep(400);
		waitFor("the answers", () -> true);
	}

	/** Taps a view that guards against double taps (Util.isFastDoubleClick, 800 ms of wall time). */
	static void tap(View v) throws InterruptedException {
		Thread.sleep(850);
		v.performClick();
		waitFor("the tap", () -> true);
	}

	// ---- A. start, configuration, location

	/** A1: the launcher opens home once, even when the sync it runs afterwards fails. */
	@Test
	public void a1_startReachesHomeOnce() throws Exception {
		MainActivity main = startApp();
		assertTrue(screen(main), texts(main.getWindow().getDecorView()).contains("定位失败"));
		assertEquals(List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "香香蛋糕坊", "川味小馆", "大碗面馆"), names(shops(main)));
		assertEquals("home asks for the storage permission (for updates)", "android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction());
		// The sync chain starts 4.5 s after the launcher; with the server out of reach every step fails.
		Object store = field(Backend.class, "db");
		Backend.stop();
		try {
			long until = SystemClock.uptimeMillis() + 12000;
			waitFor("the sync chain to end", () -> SystemClock.uptimeMillis() > until);
		} finally {
			Backend.start(18080);
			Field f = Backend.class.getDeclaredField("db");
			f.setAccessible(true);
			f.set(null, store);
		}
		Intent again = next(main);
		assertNull("no second home screen: " + again, again);
	}

	/** A2: the site configuration lands in prefs Appset and colors, and the next screens take its colour. */
	@Test
	public void a2_siteConfigAndTheme() throws Exception {
		Map<String, Object> cfg = siteConfig();
		Object color = cfg.get("color"), colorName = cfg.get("colorName");
		cfg.put("color", "#3cb371");
		cfg.put("colorName", "_green");
		try {
			HomeService s = startService();
			MainActivity first = startApp();
			waitFor("the config", () -> "#3cb371".equals(prefs("colors").getString("color", "")));
			assertEquals("_green", prefs("colors").getString("colorName", ""));
			assertEquals("惠享外卖", prefs("Appset").getString("sitenamename", ""));
			assertEquals("身边的外卖、超市与跑腿平台", prefs("Appset").getString("descriptiontion", ""));
			assertEquals("1", prefs("Appset").getString("mobilemodule", ""));
			assertEquals("1", prefs("Appset").getString("apppayonline", ""));
			assertEquals("惠享外卖", ((MyApp) app()).getComnayname());
			first.finish();
			s.stopSelf();
			MainActivity main = startApp();
			View header = main.findViewById(R.id.ll_topaddr);
			assertEquals(0xff3cb371, ((ColorDrawable) header.getBackground()).getColor());
		} finally {
			cfg.put("color", color);
			cfg.put("colorName", colorName);
		}
	}

	/**
	 * A3: HomeService asks AMap for a fix. Robolectric gives the device a GPS location; AMap's client takes it
	 * (converted to GCJ-02) but without its web service it has no place name, so HomeService keeps it out of
	 * MyApp. Home says the location failed and the app's fallback leads on: the address line opens SelectCity,
	 * and a place saved in prefs gprs is used at the next start.
	 */
	@Test
	public void a3_locationFallsBackToSavedPlaceOrSelectCity() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(34.7801);
		l.setLongitude(113.6652);
		l.setAccuracy(10);
		startService();
		for (int i = 0; i < 300 && !prefs("gps").getString("lat", "0").startsWith("34.7"); i++) {
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(30);
		}
		assertTrue(prefs("gps").getAll().toString(), prefs("gps").getString("lat", "0").startsWith("34.7"));
		assertEquals("", prefs("gps").getString("mapname", "x"));
		MyApp m = (MyApp) app();
		assertEquals("0", m.getLat());

		MainActivity main = startApp();
		TextView address = (TextView) main.findViewById(R.id.tv_address_name);
		assertEquals("定位失败", address.getText().toString());
		tap(main.findViewById(R.id.llay_address));
		Intent select = next(main);
		assertEquals("com.ixnedor.yh.SelectCity", select.getComponent().getClassName());
		// The user picks a place there (SelectCity answers RESULT_OK with the place's name): home reloads for it.
		m.setLat("34.7523");
		m.setLng("113.6552");
		m.setAdcode("410103");
		m.setMapname("二七广场");
		shadowOf(main).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("resultinfo", "二七广场"));
		waitFor("the list for the place", () -> "0".equals(juli(main, "甜蜜时光奶茶")));
		assertEquals("3.2", juli(main, "老王黄焖鸡米饭"));
		assertEquals("二七广场", address.getText().toString());

		// A place saved in prefs gprs (as HomeService and home save a fix) is used at the next start.
		prefs("gprs").edit().putString("lat", "34.7502").putString("lng", "113.6203").putString("adcode", "410102")
				.putString("mapname", "碧沙岗公园").putString("cityname", "郑州市").commit();
		m.setMapname("");
		m.setLat("0");
		m.setLng("0");
		MainActivity next = startApp();
		assertEquals("碧沙岗公园", ((TextView) next.findViewById(R.id.tv_address_name)).getText().toString());
		assertEquals("0", juli(next, "香香蛋糕坊"));
		assertEquals("410102", m.getAdcode());
	}

	/** A4: areas, shop types and market types reach the local database for the list filters. */
	@Test
	public void a4_syncAreasAndTypes() throws Exception {
		startService();
		startApp();
		waitFor("the sync chain", () -> !column("select name from area").isEmpty()
				&& !column("select name from shoptype where cattype=1").isEmpty());
		assertEquals(List.of("郑州市", "金水区", "中原区", "二七区", "管城回族区"), column("select name from area"));
		assertEquals(List.of("美食", "甜品饮品"), column("select name from shoptype where cattype=0"));
		assertEquals(List.of("超市便利", "水果生鲜"), column("select name from shoptype where cattype=1"));
	}

	/** A5: with the storage permission granted, a newer server version is offered; the same version says nothing. */
	@Test
	public void a5_updateOfferedOnlyWhenNewer() throws Exception {
		MainActivity same = startApp();
		grantStorage(same);
		waitFor("the version check", () -> requested("checkupdate") == 1);
		settle();
		assertNull(updateDialog());
		same.finish();

		Map<String, Object> cfg = siteConfig();
		Object version = cfg.get("appvison");
		cfg.put("appvison", "2");
		try {
			MainActivity main = startApp();
			waitFor("the update offer", () -> updateDialog() != null);
			AlertDialog d = updateDialog();
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor("the download", () -> true);
			Intent view = next(main);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(BASE + "/download/app.apk", view.getData().toString());
		} finally {
			cfg.put("appvison", version);
		}
	}

	static AlertDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && "发现新版本，是否立即下载更新？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The user grants the storage permission home asks for. */
	static void grantStorage(MainActivity main) {
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction());
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.onRequestPermissionsResult(10, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
	}
}
