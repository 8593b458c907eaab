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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SlidFramentActicityd;

import bean.ShopBean;
import bean.ShopListBean;
import dbclass.DBOpenHelper;
import myapp.MyApp;
import server.Backend;
import util.HomeService;

/** The start, configuration, location, and home and shop discovery. Phones 1396xxxxxxx. */
@SuppressWarnings("unchecked")
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest extends JobTest {

	// ---- helpers

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher and what it opens: returns the home screen once its feed has loaded. */
	public static MainActivity startApp() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Intent home = next(launcher);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = (MainActivity) follow(home);
		waitFor("the home feed", () -> !shops(main).isEmpty() || main.findViewById(R.id.llay_not_content).getVisibility() == View.VISIBLE);
		homeAnswered();
		return main;
	}

	/** Runs the background service the app starts (MyApp asks for it; the host starts it). */
	public static HomeService startService() {
		Intent i = shadowOf(app()).getNextStartedService();
		assertNotNull("MyApp starts HomeService", i);
		assertEquals(HomeService.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildService(HomeService.class, i).create().startCommand(0, 1).get();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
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

	/** The seeded shop that is closed: left out of the list comparisons here. */
	static final String CLOSED = "深夜烧烤铺";

	static List<String> names(List<ShopListBean.MsgBean.ShoplistBean> l) {
		List<String> out = new ArrayList<>();
		for (ShopListBean.MsgBean.ShoplistBean b : l) {
			if (!CLOSED.equals(b.getShopname())) {
				out.add(b.getShopname());
			}
		}
		return out;
	}

	/** The store of the backend that serves this run (set-up only: what an operator would change on the server). */
	static Object store() {
		Object s = System.getProperties().get("backend.store");
		return s != null ? s : field(Backend.class, "db");
	}

	static List<Map<String, Object>> table(String name) {
		return HomeTest.<Map<String, List<Map<String, Object>>>>field(store(), "tables").get(name);
	}

	/** The backend's site settings record. */
	static Map<String, Object> siteConfig() {
		return field(store(), "cfg");
	}

	public static List<String> column(String sql) {
		SQLiteDatabase db = new DBOpenHelper(app()).getReadableDatabase();
		List<String> out = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	/** Waits until a value is the expected one; a timeout reports the last value. */
	static <T> void waitEquals(String what, T expected, java.util.function.Supplier<T> actual) {
		try {
			waitFor(what, () -> expected.equals(actual.get()));
		} catch (AssertionError e) {
			assertEquals(what, expected, actual.get());
		}
	}

	/** How many requests for an action the app has sent (HttpConn logs each URL under "请求接口"). */
	static int requested(String action) {
		int n = 0;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("请求接口")) {
			n += i.msg.contains("action=" + action + "&") ? 1 : 0;
		}
		return n;
	}

	static int requests(String part) {
		int n = 0;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("请求接口")) {
			n += i.msg.contains(part) ? 1 : 0;
		}
		return n;
	}

	/** Gives the app's request threads a moment to get their answers, then runs what they posted. */
	public static void settle() throws InterruptedException {
		Thread.sleep(400);
		waitFor("the answers", () -> true);
	}

	/** Taps a view that guards against double taps (Util.isFastDoubleClick, 800 ms of wall time). */
	public static void tap(View v) throws InterruptedException {
		Thread.sleep(850);
		v.performClick();
		waitFor("the tap", () -> true);
	}


	/** The list inside a PullLoadMoreRecyclerView. */
	static RecyclerView inner(View pull) {
		return field(pull, "mRecyclerView");
	}

	/** Taps the row an adapter shows at a position (the row must be laid out). */
	static void tapRow(RecyclerView rv, int pos) throws InterruptedException {
		rv.scrollToPosition(pos);
		waitFor("the row", () -> rv.findViewHolderForAdapterPosition(pos) != null);
		tap(rv.findViewHolderForAdapterPosition(pos).itemView);
	}

	/** Shop names of the old-style lists (WaimaiActivity, MarketActivity, shangou): their adapter's data. */
	public static List<String> shopNames(Activity a) {
		List<String> out = new ArrayList<>();
		for (Object b : HomeTest.<List<?>>field(a, "shopls")) {
			if (!CLOSED.equals(((ShopBean) b).getShopName())) {
				out.add(((ShopBean) b).getShopName());
			}
		}
		return out;
	}

	/** A view of home's header blocks, once the list has been scrolled to show it. */
	public static View header(MainActivity main, int id) {
		RecyclerView rv = inner(main.findViewById(R.id.rclv_shop));
		for (int pos = 0; pos < 6 && main.findViewById(id) == null; pos++) {
			rv.scrollToPosition(pos);
			waitFor("the header", () -> true);
		}
		assertNotNull(main.findViewById(id));
		return main.findViewById(id);
	}

	public static PopupWindow popup(Activity a) {
		return field(a, "mPopupWindow");
	}

	/** Sets the place home starts from, as a previous fix or choice leaves it in prefs gprs. */
	static void savedPlace(String lat, String lng, String adcode, String name) {
		prefs("gprs").edit().putString("lat", lat).putString("lng", lng).putString("adcode", adcode)
				.putString("mapname", name).putString("cityname", "郑州市").commit();
	}

	// ---- start, configuration, location

	/** The launcher opens home once, even when the sync it runs afterwards fails (the server fails on shop types here). */
	@Test
	public void startReachesHomeOnce() throws Exception {
		List<Map<String, Object>> types = table("shoptypes");
		types.add(null);
		try {
			MainActivity main = startApp();
			assertTrue(screen(main), texts(main.getWindow().getDecorView()).contains("定位失败"));
			assertEquals(List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "香香蛋糕坊", "川味小馆", "大碗面馆"), names(shops(main)));
			waitFor("the category grid", () -> screen(main).contains("美食"));
			assertTrue(ShopTest.reveal(main, "甜蜜时光奶茶"));
			assertEquals("home asks for the storage permission (for updates)", "android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction());
			// The sync chain starts 4.5 s after the launcher: areas, then shop types, then market types.
			waitFor("the market-type sync", () -> requests("action=getshoptype&is_market=1") == 1);
			long until = SystemClock.uptimeMillis() + 3000;
			waitFor("its answer", () -> SystemClock.uptimeMillis() > until);
			Intent again = next(main);
			assertNull("no second home screen: " + again, again);
			assertEquals(List.of("郑州市", "金水区", "中原区", "二七区", "管城回族区"), column("select name from area"));
			assertEquals(List.of(), column("select name from shoptype"));
		} finally {
			types.remove(null);
		}
	}

	/** The site configuration lands in prefs Appset and colors, and the next screens take its colour. */
	@Test
	public void siteConfigAndTheme() throws Exception {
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
	 * HomeService asks AMap for a fix. Robolectric gives the device a GPS location; AMap's client takes it
	 * (converted to GCJ-02) but without its web service it has no place name, so HomeService keeps it out of
	 * MyApp. Home says the location failed and the app's fallback leads on: the address line opens SelectCity,
	 * and a place saved in prefs gprs is used at the next start.
	 */
	@Test
	public void locationFallsBackToSavedPlaceOrSelectCity() throws Exception {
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

	/** Areas, shop types and market types reach the local database for the list filters. */
	@Test
	public void syncAreasAndTypes() throws Exception {
		startService();
		startApp();
		waitFor("the sync chain", () -> !column("select name from area").isEmpty()
				&& !column("select name from shoptype where cattype=1").isEmpty());
		assertEquals(List.of("郑州市", "金水区", "中原区", "二七区", "管城回族区"), column("select name from area"));
		assertEquals(List.of("美食", "甜品饮品"), column("select name from shoptype where cattype=0"));
		assertEquals(List.of("超市便利", "水果生鲜"), column("select name from shoptype where cattype=1"));
	}

	/** With the storage permission granted, a newer server version is offered; the same version says nothing. */
	@Test
	public void updateOfferedOnlyWhenNewer() throws Exception {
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

	/** The bottom bar leads to orders, errands, me and shangou; errands and shangou show when the server says so. */
	@Test
	public void bottomTabs() throws Exception {
		MainActivity main = startApp();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout3).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout5).getVisibility());
		assertEquals("1", prefs("userInfo").getString("shangouisshow", ""));
		String[][] tabs = { { "layout2", "com.lorbetec.orderinformation.OrderListActivity" },
				{ "layout3", "com.ixnedor.yh.RunActivity3" }, { "layout4", "com.ixnedor.yh.UserCenterActivity2" },
				{ "layout5", "com.ixnedor.yh.WaimaiTopAdvActivity3" } };
		next(main);
		for (String[] t : tabs) {
			tap(main.findViewById(main.getResources().getIdentifier(t[0], "id", main.getPackageName())));
			Intent i = next(main);
			assertEquals(t[1], i.getComponent().getClassName());
		}
		// The shangou tab carries the bar too, and its home tab leads back.
		tap(main.findViewById(R.id.layout5));
		Activity shangou = follow(next(main));
		tap(shangou.findViewById(R.id.layout1));
		assertEquals(MainActivity.class.getName(), next(shangou).getComponent().getClassName());

		// The server turns the errand and shangou tabs off: the next home hides them.
		Map<String, Map<String, Object>> sets = field(store(), "sets");
		Map<String, Object> foot = (Map<String, Object>) sets.get("content").get("home");
		Object keep = ((Map<String, Object>) foot).get("footinfo");
		Map<String, Object> off = new java.util.LinkedHashMap<>();
		off.put("shangou", Map.of("is_show", "0"));
		off.put("paotui", Map.of("is_show", "0"));
		foot.put("footinfo", off);
		try {
			MainActivity plain = startApp();
			waitFor("the tabs", () -> plain.findViewById(R.id.layout5).getVisibility() == View.GONE);
			assertEquals(View.GONE, plain.findViewById(R.id.layout3).getVisibility());
		} finally {
			foot.put("footinfo", keep);
		}
	}

	// ---- home and shop discovery

	/** The home feed shows banners, categories, topics, the notice and preferred shops; each leads on. */
	@Test
	public void homeFeed() throws Exception {
		MainActivity main = startApp();
		List<String> seen = texts(main.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.containsAll(List.of("黄焖鸡", "奶茶", "美食", "甜品饮品", "全部外卖", "超市", "跑腿", "平台上线公告", "22℃")));
		View banner = main.findViewById(R.id.banner);
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		tap(pager.getChildAt(0));
		Intent web = next(main);
		assertEquals("com.ixnedor.yh.WebviewActivity", web.getComponent().getClassName());
		assertEquals(BASE + "/index.php?ctrl=site&action=help", web.getStringExtra("url"));

		RecyclerView grid = (RecyclerView) main.findViewById(R.id.rlcy_classification_one);
		assertEquals(9, grid.getAdapter().getItemCount());
		tap(grid.getChildAt(0));
		Intent channel = next(main);
		assertEquals("com.ixnedor.yh.ChannelClassfiActivity", channel.getComponent().getClassName());
		assertEquals("1", channel.getStringExtra("channelid"));
		Activity food = follow(channel);
		RecyclerView foodList = (RecyclerView) food.findViewById(R.id.rclv_shop);
		waitFor("the category's shops", () -> names(field(food, "shopList")).size() == 3);
		assertTrue(screen(food), texts(food.getWindow().getDecorView()).contains("美食"));

		RecyclerView rv = inner(main.findViewById(R.id.rclv_shop));
		RecyclerView topics = (RecyclerView) main.findViewById(R.id.rclv_special);
		assertEquals(6, topics.getAdapter().getItemCount());
		rv.scrollToPosition(2);
		waitFor("the topics", () -> topics.getChildCount() > 0);
		tap(topics.getChildAt(1));
		Intent zt = next(main);
		assertEquals("com.ixnedor.yh.ZtActivity", zt.getComponent().getClassName());
		assertEquals("人气美食", zt.getStringExtra("name"));
		tap(main.findViewById(R.id.llay_notice));
		assertEquals("com.ixnedor.yh.NoticlistActivity", next(main).getComponent().getClassName());

		RecyclerView preferred = (RecyclerView) header(main, R.id.rclv_preferred);
		assertEquals(5, preferred.getAdapter().getItemCount());
		rv.scrollToPosition(4);
		waitFor("the preferred shops", () -> preferred.getChildCount() > 0);
		tap(preferred.getChildAt(1));
		Intent shop = next(main);
		assertEquals("com.ixnedor.yh.ShopGoodListActivity", shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shopId"));
	}

	/** The notices list of a signed-in user shows the notices, and no log line shows the password. */
	@Test
	public void noticesListKeepsThePasswordOutOfTheLog() throws Exception {
		signedIn("13983070801", "pw8080");
		Activity notices = open(com.ixnedor.yh.NoticlistActivity.class, new Intent());
		waitFor("the notices", () -> screen(notices).contains("平台上线公告"));
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("pw8080")));
	}

	/** Nearby shops change order with the sort buttons and their set with the filter popup. */
	@Test
	public void sortAndFilterNearbyShops() throws Exception {
		savedPlace("34.7300", "113.6380", "410103", "大学路");
		MainActivity main = startApp();
		assertEquals(List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "香香蛋糕坊", "川味小馆", "大碗面馆"), names(shops(main)));
		tap(header(main, R.id.xiaoliangtop));
		waitEquals("sales order", List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "川味小馆", "大碗面馆", "香香蛋糕坊"), () -> names(shops(main)));
		tap(header(main, R.id.julinear));
		waitFor("distance order", () -> names(shops(main)).get(0).equals("大碗面馆"));
		assertEquals("0", shops(main).get(0).getJuli());
		// sort popup: 起送价最低
		tap(header(main, R.id.multiple));
		waitFor("the sort popup", () -> popup(main) != null);
		ViewGroup options = (ViewGroup) popup(main).getContentView().findViewById(R.id.selectview);
		assertEquals("起送价最低", ((TextView) options.getChildAt(2).findViewById(R.id.textView1)).getText().toString());
		tap(options.getChildAt(2));
		waitFor("lowest minimum order first", () -> names(shops(main)).get(0).equals("甜蜜时光奶茶") && names(shops(main)).get(1).equals("老王黄焖鸡米饭")
				&& names(shops(main)).get(2).equals("大碗面馆"));
		assertEquals("起送价最低", ((TextView) header(main, R.id.multiple)).getText().toString());
		// filter popup: shop delivery, then also "限时减"
		tap(header(main, R.id.ll_shaixuan));
		waitFor("the filter popup", () -> popup(main) != null);
		View filter = popup(main).getContentView();
		tap(filter.findViewById(R.id.llshopps));
		tap(filter.findViewById(R.id.tvsure));
		waitEquals("shop-delivered shops", List.of("甜蜜时光奶茶", "川味小馆", "香香蛋糕坊"), () -> names(shops(main)));
		tap(header(main, R.id.ll_shaixuan));
		waitFor("the filter popup", () -> popup(main) != null);
		View filter2 = popup(main).getContentView();
		GridView kinds = (GridView) filter2.findViewById(R.id.gvsort);
		kinds.performItemClick(null, 0, 0);
		tap(filter2.findViewById(R.id.tvsure));
		waitEquals("shop-delivered shops with a time-limited reduction", List.of("川味小馆"), () -> names(shops(main)));
	}

	/** Rule: the nearby list comes 20 a page; the next page is asked for at the end of the list, and paging stops at the last page. */
	@Test
	public void pagingStopsAtLastPage() throws Exception {
		List<Map<String, Object>> areas = table("areas");
		List<Map<String, Object>> shopTable = table("shops");
		Map<String, Object> city = new java.util.LinkedHashMap<>(areas.get(0));
		city.put("id", "96");
		city.put("name", "开封市");
		city.put("adcode", "410200");
		List<Map<String, Object>> added = new ArrayList<>();
		for (int i = 1; i <= 21; i++) {
			Map<String, Object> shop = new java.util.LinkedHashMap<>(shopTable.get(0));
			shop.put("id", String.valueOf(9600 + i));
			shop.put("shopname", "开封小吃" + i);
			shop.put("adcode", "410200");
			shop.put("isforyou", "0");
			shop.put("point", String.valueOf(4 + i / 100.0));
			added.add(shop);
		}
		areas.add((Map<String, Object>) castRec(city));
		for (Map<String, Object> a : added) {
			shopTable.add((Map<String, Object>) castRec(a));
		}
		try {
			savedPlace("34.7972", "114.3076", "410200", "鼓楼广场");
			MainActivity main = startApp();
			assertEquals(20, shops(main).size());
			assertEquals("开封小吃21", shops(main).get(0).getShopname());
			LinearLayout footer = field(main, "loadLlay");
			assertTrue(texts(footer).toString(), texts(footer).contains("上拉加载更多"));
			RecyclerView rv = inner(main.findViewById(R.id.rclv_shop));
			scrollToEnd(rv);
			waitFor("page 2", () -> shops(main).size() == 21);
			// asked once; the scroll may reach the new end too and ask page 3, which brings nothing
			assertEquals(1, requests("&page=2&"));
			assertEquals("开封小吃1", shops(main).get(20).getShopname());
			waitFor("the end footer", () -> texts(footer).contains("没有更多了"));
			scrollToEnd(rv);
			settle();
			assertEquals(21, shops(main).size());
			assertTrue(texts(footer).contains("没有更多了"));
		} finally {
			areas.removeIf(a -> "96".equals(a.get("id")));
			shopTable.removeIf(a -> String.valueOf(a.get("id")).startsWith("96"));
		}
	}

	/** Hot words, a typed key and the kept history all search shops and goods; an empty key is not sent. */
	@Test
	public void searchShopsAndGoods() throws Exception {
		MainActivity main = startApp();
		ViewGroup hot = (ViewGroup) main.findViewById(R.id.flowlayout);
		assertEquals(6, hot.getChildCount());
		next(main);
		tap(hot.getChildAt(1));
		Intent i = next(main);
		assertEquals("奶茶", i.getStringExtra("searchtab"));
		Activity search = follow(i);
		waitFor("the results for 奶茶", () -> !searchShops(search).isEmpty());
		assertEquals(List.of("甜蜜时光奶茶"), names(searchShops(search)));

		// typed: shops and goods named 黄焖鸡; the key is kept
		tap(main.findViewById(R.id.llay_search_shop));
		Activity typed = follow(next(main));
		GridView hotKeys = (GridView) typed.findViewById(R.id.search_gv);
		waitFor("the hot words", () -> hotKeys.getAdapter() != null && hotKeys.getAdapter().getCount() == 6);
		int sent = requested("newsearchshop");
		type(typed, R.id.search_et, "  ");
		tap(typed.findViewById(R.id.searchbt));
		settle();
		assertEquals("an empty key is not sent", sent, requested("newsearchshop"));
		type(typed, R.id.search_et, "黄焖鸡");
		tap(typed.findViewById(R.id.searchbt));
		waitFor("the results for 黄焖鸡", () -> !searchShops(typed).isEmpty());
		assertEquals(List.of("老王黄焖鸡米饭"), names(searchShops(typed)));
		assertTrue(searchShops(typed).get(0).getRecomgoodslist().size() > 0);
		waitFor("the row", () -> texts(typed.findViewById(R.id.rclv_shop)).contains("老王黄焖鸡米饭"));

		// history: the next search screen lists the key; a tap searches it again
		Activity again = follow(new Intent(app(), com.ixnedor.yh.SearchActivity.class).putExtra("searchtab", ""));
		ListView history = (ListView) again.findViewById(R.id.search_list);
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("黄焖鸡", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		history.performItemClick(row, 0, 0);
		waitFor("the results for the kept key", () -> !searchShops(again).isEmpty());
		assertEquals(List.of("老王黄焖鸡米饭"), names(searchShops(again)));
	}

	static List<ShopListBean.MsgBean.ShoplistBean> searchShops(Activity search) {
		return field(search, "shopList");
	}

	/** All categories, then one category's shops. */
	@Test
	public void allCategoriesThenOne() throws Exception {
		MainActivity main = startApp();
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.rlcy_classification_one);
		next(main);
		tap(grid.getChildAt(2));
		Intent i = next(main);
		assertEquals("com.ixnedor.yh.AllSortActivity", i.getComponent().getClassName());
		Activity all = follow(i);
		RecyclerView right = (RecyclerView) all.findViewById(R.id.rv_right);
		waitFor("the categories", () -> right.getAdapter().getItemCount() == 6);
		List<?> rows = field(all, "mDatas");
		List<String> shown = new ArrayList<>();
		for (Object r : rows) {
			bean.AllSortBean.MsgBean.AlllistBean.SonlistBean b = (bean.AllSortBean.MsgBean.AlllistBean.SonlistBean) r;
			shown.add(b.getName() + ":" + b.getShopcount());
		}
		assertEquals(List.of("美食:4", "快餐简餐:3", "地方菜:1", "甜品饮品:2", "奶茶果汁:1", "蛋糕甜点:1"), shown);
		tapRow(right, 1);
		Intent one = next(all);
		assertEquals("com.ixnedor.yh.ChannelClassfiActivity", one.getComponent().getClassName());
		Activity fast = follow(one);
		waitFor("the category's shops", () -> names(field(fast, "shopList")).size() == 2);
		List<String> names = names(field(fast, "shopList"));
		assertEquals(List.of("老王黄焖鸡米饭", "大碗面馆"), names);
		assertTrue(screen(fast), texts(fast.getWindow().getDecorView()).contains("美食 > 快餐简餐"));
	}

	/** All categories: a failed request says so and ends the loading; an empty list shows empty. */
	@Test
	public void allCategoriesFailedOrEmpty() throws Exception {
		server.Backend.stop();
		try {
			Activity all = open(com.ixnedor.yh.AllSortActivity.class, new Intent());
			waitFor("the failure", () -> ShadowDialog.getLatestDialog() != null
					&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("获取数据失败"));
			assertTrue(!HomeTest.<Dialog>field(all, "customProgressDialog").isShowing());
		} finally {
			server.Backend.start(18080);
		}
		List<Map<String, Object>> types = table("shoptypes");
		List<Map<String, Object>> kept = new ArrayList<>(types);
		types.clear();
		try {
			Activity empty = open(com.ixnedor.yh.AllSortActivity.class, new Intent());
			waitFor("the empty list", () -> !HomeTest.<Dialog>field(empty, "customProgressDialog").isShowing());
			assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_right)).getAdapter().getItemCount());
		} finally {
			types.addAll(kept);
		}
	}

	/** A category's list and the supermarket list from home's topics, with type, sort, search and place changes. */
	@Test
	public void categoryAndMarketLists() throws Exception {
		startService();
		MainActivity main = startApp();
		waitFor("the local types", () -> column("select name from shoptype where cattype=1").size() == 2);
		RecyclerView topics = (RecyclerView) header(main, R.id.rclv_special);
		waitFor("the topics", () -> topics.getChildCount() == 6);
		next(main);
		tap(topics.getChildAt(5));
		Intent i = next(main);
		assertEquals("com.ixnedor.yh.WaimaiActivity", i.getComponent().getClassName());
		Activity waimai = follow(i);
		waitEquals("the takeaway shops", List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "香香蛋糕坊", "川味小馆", "大碗面馆"), () -> shopNames(waimai));
		assertEquals("全部分类", ((TextView) waimai.findViewById(R.id.shoptypename)).getText().toString());
		// type popup: 甜品饮品
		tap(waimai.findViewById(R.id.shoptype));
		ListView types = (ListView) popup(waimai).getContentView().findViewById(R.id.listview_time);
		assertEquals(3, types.getAdapter().getCount());
		Thread.sleep(850);
		types.performItemClick(null, 2, 0);
		waitEquals("甜品饮品 shops", List.of("甜蜜时光奶茶", "香香蛋糕坊"), () -> shopNames(waimai));
		// sort popup: 起送价最低
		tap(waimai.findViewById(R.id.orderby));
		ViewGroup orders = (ViewGroup) popup(waimai).getContentView().findViewById(R.id.selectview);
		tap(orders.getChildAt(2));
		waitEquals("lowest minimum order first", List.of("甜蜜时光奶茶", "香香蛋糕坊"), () -> shopNames(waimai));
		tap(waimai.findViewById(R.id.shoptype));
		Thread.sleep(850);
		((ListView) popup(waimai).getContentView().findViewById(R.id.listview_time)).performItemClick(null, 0, 0);
		waitEquals("all types, lowest minimum order first", List.of("甜蜜时光奶茶", "老王黄焖鸡米饭", "大碗面馆", "川味小馆", "香香蛋糕坊"), () -> shopNames(waimai));
		// search dialog
		tap(waimai.findViewById(R.id.searchbtn));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.name)).setText("川味");
		Thread.sleep(850);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitEquals("the searched shop", List.of("川味小馆"), () -> shopNames(waimai));

		// change the place: search it on the server, pick it; the list reloads for it
		tap(waimai.findViewById(R.id.mapbtn));
		Intent c = next(waimai);
		assertEquals("com.ixnedor.yh.ChangecityActivity", c.getComponent().getClassName());
		Activity change = follow(c);
		type(change, R.id.editText1, "二七");
		ListView places = (ListView) change.findViewById(R.id.listView1);
		waitFor("the places", () -> places.getAdapter().getCount() == 3);
		Thread.sleep(850);
		places.performItemClick(null, 1, 1);
		assertTrue(change.isFinishing());
		waitFor("the list for the place", () -> "甜蜜时光奶茶(郑州市二七区德化街15号)".equals(((TextView) waimai.findViewById(R.id.mapnametext)).getText().toString()));
		assertEquals("34.7523", ((MyApp) app()).getLat());
		waitFor("the distance from the place", () -> shopNames(waimai).equals(List.of("川味小馆"))
				&& "2.7".equals(((ShopBean) HomeTest.<List<?>>field(waimai, "shopls").get(0)).getJuLi()));
		// the place is kept for the next time
		Activity change2 = follow(new Intent(app(), com.ixnedor.yh.ChangecityActivity.class));
		assertTrue(texts(change2.findViewById(R.id.choicecitylist)).contains("甜蜜时光奶茶(郑州市二七区德化街15号)"));
		change2.finish();

		// the supermarket list
		((MyApp) app()).setsearch(false);
		tap(topics.getChildAt(0));
		Activity market = follow(next(main));
		assertEquals("com.ixnedor.yh.MarketActivity", market.getClass().getName());
		waitEquals("the markets", List.of("鲜果园水果店", "便民生活超市"), () -> shopNames(market));
		// a second market list, opened and closed, leaves the first its own answers
		tap(topics.getChildAt(0));
		Activity market2 = follow(next(main));
		waitEquals("the second list's markets", List.of("鲜果园水果店", "便民生活超市"), () -> shopNames(market2));
		market2.finish();
		tap(market.findViewById(R.id.shoptype));
		ListView mtypes = (ListView) popup(market).getContentView().findViewById(R.id.listview_time);
		assertEquals(3, mtypes.getAdapter().getCount());
		Thread.sleep(850);
		mtypes.performItemClick(null, 2, 0);
		waitEquals("水果生鲜 markets", List.of("鲜果园水果店"), () -> shopNames(market));
		assertEquals("水果生鲜", ((TextView) market.findViewById(R.id.shoptypename)).getText().toString());
	}

	/** The shangou tab lists the markets with a banner and a type strip. */
	@Test
	public void shangouTab() throws Exception {
		MainActivity main = startApp();
		next(main);
		tap(main.findViewById(R.id.layout5));
		Intent i = next(main);
		assertEquals("bottom", i.getStringExtra("flag"));
		Activity shangou = follow(i);
		waitEquals("the markets", List.of("鲜果园水果店", "便民生活超市"), () -> shopNames(shangou));
		ViewGroup strip = (ViewGroup) shangou.findViewById(R.id.horlistview);
		waitFor("the type strip", () -> texts(strip).equals(List.of("全部", "超市便利", "水果生鲜")));
		ViewPager pager = (ViewPager) ((ListView) shangou.findViewById(R.id.listView1)).findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		next(shangou);
		tap(pager.getChildAt(0));
		Intent web = next(shangou);
		assertEquals("com.ixnedor.yh.WebviewActivity", web.getComponent().getClassName());
		assertEquals(BASE + "/index.php?ctrl=site&action=help", web.getStringExtra("url"));
		((android.widget.AdapterView<?>) strip).performItemClick(strip.getChildAt(2), 2, 2);
		waitEquals("水果生鲜 markets", List.of("鲜果园水果店"), () -> shopNames(shangou));
		ListView list = (ListView) shangou.findViewById(R.id.listView1);
		next(shangou);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent shop = next(shangou);
		assertEquals("com.ixnedor.yh.ShopGoodListActivity", shop.getComponent().getClassName());
		assertEquals("6", shop.getStringExtra("shopId"));
	}

	/** The platform notices, then one notice. */
	@Test
	public void notices() throws Exception {
		MainActivity main = startApp();
		next(main);
		tap(header(main, R.id.llay_notice));
		Activity list = follow(next(main));
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor("the notices", () -> HomeTest.<List<?>>field(list, "orderls").size() == 3);
		waitFor("the rows", () -> texts(lv).contains("五一配送时间调整"));
		lv.performItemClick(null, 2, 2);
		Intent det = next(list);
		assertEquals("com.ixnedor.yh.NoticdetActivity", det.getComponent().getClassName());
		Activity notice = follow(det);
		List<String> seen = texts(notice.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.containsAll(List.of("五一配送时间调整", "2024-04-28 10:00")));
		assertEquals("<p>五一期间配送时间为8:00-23:00，高峰期请提前下单。</p>", det.getStringExtra("content"));
	}

	/** A new user gets the red-packet popup with the new-user coupons once; closing it tells the server. */
	@Test
	public void newUserRedPacket() throws Exception {
		signedIn("13960000801", "pw80100");
		MainActivity main = startApp();
		waitFor("the red packet", () -> HomeTest.<PopupWindow>field(main, "popWin") != null);
		PopupWindow pop = field(main, "popWin");
		assertTrue(pop.isShowing());
		List<String> seen = texts(pop.getContentView());
		assertTrue(seen.toString(), seen.containsAll(List.of("新人红包", "新人满减券")));
		tap(pop.getContentView().findViewById(R.id.imv_close));
		waitFor("the popup to close", () -> !pop.isShowing());
		assertEquals(1, requested("closejuannotice"));
		main.finish();
		MainActivity later = startApp();
		waitFor("the red packet check", () -> requests("action=getnewconfig&uid=") >= 2);
		settle();
		assertNull(HomeTest.<PopupWindow>field(later, "popWin"));
	}

	// ---- older screens that nothing opens: each does its job when started with the extras it reads

	/** WaimaiActivity2: the older category list (extra sendid = category id), with its sort popup. */
	@Test
	public void old_waimaiActivity2() throws Exception {
		startService();
		startApp();
		waitFor("the local types", () -> column("select name from shoptype where cattype=0").size() == 2);
		Activity list = open(com.ixnedor.yh.WaimaiActivity2.class, new Intent().putExtra("sendid", "4"));
		waitEquals("甜品饮品 shops", List.of("甜蜜时光奶茶", "香香蛋糕坊"), () -> shopNames(list));
		assertEquals("甜品饮品", ((TextView) list.findViewById(R.id.shoptypename)).getText().toString());
		tap(list.findViewById(R.id.orderby));
		ViewGroup orders = (ViewGroup) popup(list).getContentView().findViewById(R.id.selectview);
		tap(orders.getChildAt(1));
		waitEquals("best rated first", List.of("甜蜜时光奶茶", "香香蛋糕坊"), () -> shopNames(list));
	}

	/** WaimaiActivity3: the older activity list of the markets with its banner. */
	@Test
	public void old_waimaiActivity3() throws Exception {
		Activity list = open(com.ixnedor.yh.WaimaiActivity3.class, null);
		waitEquals("the markets", List.of("鲜果园水果店", "便民生活超市"), () -> shopNames(list));
		ViewPager pager = (ViewPager) ((ListView) list.findViewById(R.id.listView1)).findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	/** ChangecityActivity2: type a place, pick a server result; it becomes the browsing place and is kept. */
	@Test
	public void old_changecityActivity2() throws Exception {
		Activity change = open(com.ixnedor.yh.ChangecityActivity2.class, null);
		type(change, R.id.editText1, "大学路");
		ListView places = (ListView) change.findViewById(R.id.listView1);
		waitFor("the one place", () -> places.getAdapter().getCount() == 1 && requested("searchmap") == 1);
		type(change, R.id.editText1, "二七");
		waitFor("the places", () -> places.getAdapter().getCount() == 3);
		Thread.sleep(850);
		places.performItemClick(null, 2, 2);
		assertTrue(change.isFinishing());
		MyApp m = (MyApp) app();
		assertEquals("大碗面馆(郑州市二七区大学路55号)", m.getMapname());
		assertEquals("34.73", m.getLat());
		assertEquals(List.of("大碗面馆(郑州市二七区大学路55号)"), column("select name from mapaddress"));
	}

	static Object castRec(Map<String, Object> m) throws Exception {
		Class<?> rec = Class.forName("server.Rec", true, store().getClass().getClassLoader());
		Map<String, Object> r = (Map<String, Object>) rec.getDeclaredConstructor().newInstance();
		r.putAll(m);
		return r;
	}

	static void scrollToEnd(RecyclerView rv) throws InterruptedException {
		for (int i = 0; i < 40 && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() < rv.getAdapter().getItemCount() - 1; i++) {
			rv.scrollBy(0, 2000);
			waitFor("the scroll", () -> true);
		}
		rv.scrollBy(0, 50);
		waitFor("the scroll", () -> true);
	}

	/** Rule: a server error shows its message; for a place in no served city home offers to choose another. */
	@Test
	public void serverErrorShowsItsMessage() throws Exception {
		savedPlace("39.9087", "116.3975", "110101", "天安门");
		MainActivity main = startApp();
		waitFor("the error page", () -> main.findViewById(R.id.llay_not_content).getVisibility() == View.VISIBLE);
		assertEquals("获取城市信息失败，请手动选择地址", ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
		Button choose = (Button) main.findViewById(R.id.btn_change);
		assertEquals(main.getString(R.string.select_addr), choose.getText().toString());
		next(main);
		tap(choose);
		assertEquals("com.ixnedor.yh.SelectCity", next(main).getComponent().getClassName());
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
