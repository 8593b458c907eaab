/*
 * Robolectric tests drive the app's shop screens the way a user does: they tap text, scroll lists
 * and press buttons, then check the shown text, the next Intent, toasts and server answers fetched
 * with call. The helpers at the top build the common paths. home sets a stored location and
 * reaches the main feed, and shop opens a shop page from that feed. goods, row, cell, bar and the
 * popup helpers then locate rows and read the cart bar. Several helpers read static views of
 * FragmentShop and SortDetailFragment, so they describe whichever shop page was built last. The
 * later tests start older screens directly with the extras those screens read, and drive WebView
 * pages through their JavaScript bridge by reflection.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import frament.FragmentShop;
import frament.SearchInShop;
import test1.SortDetailFragment;
import myview.HorizontalListView;

import com.ixnedor.yh.CarOrderActivity;
import com.ixnedor.yh.CartlistActivity;
import com.ixnedor.yh.DishesActivity2;
import com.ixnedor.yh.DishesParticularActivity;
import com.ixnedor.yh.GoodInformationActivity;
import com.ixnedor.yh.ImageActivity;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.GdcartActivity;
import com.ixnedor.yh.MarketshowActivity;
import com.ixnedor.yh.MyCollectActivity;
import com.ixnedor.yh.PlaceOrderActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ReportShop;
import com.ixnedor.yh.MarketDishesActivity2;
import com.ixnedor.yh.ShopDishesActivity;
import com.ixnedor.yh.ShopDishesActivity2;
import com.ixnedor.yh.ShopMarketDishesActivity2;
import com.ixnedor.yh.ShopMarketDishesActivity;
import com.ixnedor.yh.ShopGoodListActivity;
import com.ixnedor.yh.ShopimgActivity;
import com.ixnedor.yh.ShopdetActivity;
import com.ixnedor.yh.ShopmapActivity;
import com.ixnedor.yh.SpecialActivity;
import com.ixnedor.yh.SpecialActivity2;
import com.ixnedor.yh.ShopSearchGoodsActivity;
import com.ixnedor.yh.SlidFramentActicityd;
import com.ixnedor.yh.ZtLinkActivity;
import com.ixnedor.yh.wxapi.WXEntryActivity;

/** Shop, goods and cart. */
public class ShopTest extends JobTest {

	/** The app's start: the launcher, then the home feed with its nearby shops. */
	static Activity home() throws Exception {
		// The place the phone last stood (as SelectCity or the location service leave it): Zhengzhou, Jinshui.
		RuntimeEnvironment.getApplication().getSharedPreferences("gprs", 0).edit().putString("lat", "34.7756")
				.putString("lng", "113.6606").putString("adcode", "410105").putString("mapname", "花园路")
				.putString("cityname", "郑州市").commit();
		// setup() creates, starts and resumes the launcher. follow(next(...)) then turns the
		// screen it asked for into the running activity the rest of the path works on.
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(next(launcher));
		// The condition needs both the followed screen to be MainActivity and a known shop name to
		// show after scrolling, so later taps on that feed find rows.
		waitFor("the home shop list", () -> MainActivity.class.isInstance(main) && reveal(main, "老王黄焖鸡米饭"));
		homeAnswered();
		return main;
	}

	/** Scrolls the screen's lists until the text t shows (a small screen shows few rows); true if it does. */
	static boolean reveal(Activity a, String t) {
		// The search runs from the decor view, so titles, tabs and list rows are all covered. A
		// direct hit returns at once, before any scrolling.
		View root = a.getWindow().getDecorView();
		if (find(root, t) != null) {
			return true;
		}
		// The lists are gathered once, but each step searches from the root again, so rows bound
		// after a scroll are seen.
		for (RecyclerView rv : lists(root, new ArrayList<>())) {
			// A list with no adapter counts as zero rows and is skipped rather than failing.
			int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
			for (int i = 0; i < n; i++) {
				rv.scrollToPosition(i);
				// scrollToPosition only asks for a layout. Idling the looper 50 ms lets the list
				// lay out and bind the new rows before the search, and a match leaves the list
				// scrolled there, which row relies on.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (find(root, t) != null) {
					return true;
				}
			}
		}
		// Reached only after every row of every visible list has been tried without a match.
		return false;
	}

	/**
	 * A depth-first walk that adds each RecyclerView to out and returns out. A view that is not
	 * VISIBLE prunes its whole subtree, so lists in hidden tabs are never scrolled.
	 */
	static List<RecyclerView> lists(View v, List<RecyclerView> out) {
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof RecyclerView) {
				out.add((RecyclerView) v);
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					lists(((ViewGroup) v).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	/** Taps the text t the way a finger does: the nearest view around it that takes clicks. */
	static void tap(Activity a, String t) {
		// find returns a view showing t, and the assertion prints the screen's text when there is
		// none.
		View v = find(a.getWindow().getDecorView(), t);
		assertNotNull("no \"" + t + "\" on " + a.getClass().getSimpleName() + ": " + screen(a), v);
		// The loop climbs while a view has no click listener. If no ancestor has one, it stops at
		// the topmost View and clicks that.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Idling runs whatever the click posted, such as started screens or adapter updates,
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a shop from the home feed by tapping its name; waits for its info and goods. */
	static ShopGoodListActivity shop(String name) throws Exception {
		// Each call starts the app over from the launcher, so a test that opens two shops gets a
		// fresh feed each time.
		Activity main = home();
		waitFor(name + " on the home feed", () -> reveal(main, name));
		tap(main, name);
		Intent i = next(main);
		// The tapped feed row must ask for ShopGoodListActivity and nothing else.
		assertEquals(ShopGoodListActivity.class.getName(), i.getComponent().getClassName());
		ShopGoodListActivity s = (ShopGoodListActivity) follow(i);
		waitFor("the shop page", () -> screen(s).contains(name));
		// Waiting for no pending requests lets the goods, coupons and bar settle before the tests
		// read them.
		waitFor("the shop's requests", JobTest::noRequests);
		return s;
	}

	/** The list row (a RecyclerView's child) that shows text t, scrolled into view. */
	static View row(Activity a, String t) {
		// reveal leaves the matching list scrolled so that the following find sees the row.
		assertTrue("no row \"" + t + "\" on " + screen(a), reveal(a, t));
		return rowOf(find(a.getWindow().getDecorView(), t));
	}

	/**
	 * Precondition: v sits inside a RecyclerView, else the climb reaches a parent that is not a
	 * View and the cast fails. The result is the list's direct child, so ids of the row's buttons
	 * resolve within it.
	 */
	static View rowOf(View v) {
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The row of goods t in the shop page's goods list (not the reviews, which name goods too). */
	static View goods(ShopGoodListActivity s, String t) {
		// The list is a static field, so it may still hold the list of an earlier shop page in the
		// same test. The context check keeps to this page's list, and the count check waits for
		// goods to be bound.
		waitFor("the goods list", () -> SortDetailFragment.mGoodRv != null && SortDetailFragment.mGoodRv.getContext() == s
				&& SortDetailFragment.mGoodRv.isShown() && SortDetailFragment.mGoodRv.getAdapter().getItemCount() > 0);
		RecyclerView rv = SortDetailFragment.mGoodRv;
		// The search is confined to the goods list, so a review naming the same goods is never
		// matched.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			rv.scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View v = find(rv, t);
			if (v != null) {
				return rowOf(v);
			}
		}
		// The message lists the texts of the list's views, which helps when a goods name differs.
		throw new AssertionError("no goods " + t + " in " + texts(rv));
	}

	static void press(View v) {
		// The shown check makes a press on a hidden button fail, as on a closed shop, instead of
		// clicking it unseen.
		assertTrue(v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shop's cart bar: count badge, total and the checkout button's text. */
	static String bar() {
		View b = FragmentShop.orderLlay;
		// A hidden badge prints as "-". On an empty cart with a 15.00 minimum the bar reads "-
		// 0.00 还差15.00元".
		String n = FragmentShop.cartNumTv.getVisibility() == View.VISIBLE ? FragmentShop.cartNumTv.getText().toString() : "-";
		// The price and pay texts are read from the bar layout itself, so their formatting is
		// checked as shown.
		return n + " " + ((TextView) b.findViewById(R.id.tv_price)).getText() + " " + ((TextView) b.findViewById(R.id.tv_pay)).getText();
	}

	/** The spec popup the goods list opened. */
	static View specPopup() {
		// The latest popup window of the application is taken to be the one the last tap opened.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", w);
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	static void tapIn(View root, String t) {
		// Like tap, but searched only within root, such as a popup's content, and ended with
		// press, which also checks the view is shown.
		View v = find(root, t);
		assertNotNull("no \"" + t + "\" in " + texts(root), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		press(v);
	}

	@Test
	public void openShop() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		waitFor("the goods", () -> screen(s).contains("招牌黄焖鸡米饭"));
		String shown = screen(s);
		for (String t : new String[] {"新店开业，满30减5，欢迎光临！", "满30减5", "满40免配送费", "¥15", "满25元使用", "4.8", "1260",
				"08:00-22:00", "招牌推荐", "米饭套餐"}) {
			assertTrue(t + " not in " + shown, shown.contains(t));
		}
		assertTrue(reveal(s, "饮料小吃") && reveal(s, "冰镇可乐"));
		// A shop beyond 3 km: the cart bar asks the fee for the distance.
		ShopGoodListActivity far = shop("大碗面馆");
		assertTrue(screen(far), screen(far).contains("配送费： | ¥6"));
		waitFor("the bar's fee", () -> ((TextView) FragmentShop.orderLlay.findViewById(R.id.tv_distribution_fee)).getText().toString().equals("另需配送费¥6"));
	}

	@Test
	public void addAndRemoveGoodsAndSpecs() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		// The new cart starts empty: no badge, 0.00, and 15.00 still short of the shop's minimum.
		assertEquals("- 0.00 还差15.00元", bar());
		View rib = goods(s, "黄焖排骨米饭");
		press(rib.findViewById(R.id.imv_add));
		press(rib.findViewById(R.id.imv_add));
		// Two of a 26.00 goods: 2 × 26 = 52.00, and the minimum is met, so the button offers
		// checkout.
		assertEquals("2 52.00 去结算", bar());
		press(rib.findViewById(R.id.imv_del));
		// One removed: 52 − 26 = 26.00, and the row's own count follows.
		assertEquals("1 26.00 去结算", bar());
		assertEquals("1", ((TextView) rib.findViewById(R.id.tv_count)).getText().toString());

		// A goods with specs: the popup, choose 大份, add it.
		press(goods(s, "招牌黄焖鸡米饭").findViewById(R.id.imv_add));
		View p = specPopup();
		tapIn(p, "大份");
		// Choosing the large option moves the popup's price to 23.00.
		assertEquals("¥23.00", ((TextView) p.findViewById(R.id.tv_popup_price)).getText().toString());
		tapIn(p, "加入购物车");
		assertEquals("1", ((TextView) p.findViewById(R.id.tv_popup_count)).getText().toString());
		// The rib at 26 plus the large portion at 23 gives 49.00 over two items.
		assertEquals("2 49.00 去结算", bar());

		// The cart panel lists both lines.
		press(FragmentShop.cartImv);
		View panel = s.findViewById(R.id.lv_cart);
		String lines = String.join(" | ", texts(panel));
		assertTrue(lines, lines.contains("黄焖排骨米饭") && lines.contains("招牌黄焖鸡米饭") && lines.contains("大份"));
	}

	@Test
	public void goodsDetailSpecToCart() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		press(goods(s, "招牌黄焖鸡米饭"));
		Intent i = next(s);
		assertEquals(GoodInformationActivity.class.getName(), i.getComponent().getClassName());
		Activity g = follow(i);
		waitFor("the goods detail", () -> screen(g).contains("招牌黄焖鸡米饭"));
		String shown = screen(g);
		// The detail page shows the option group and its small option, the price and a count read
		// from the goods data.
		assertTrue(shown, shown.contains("份量") && shown.contains("小份") && shown.contains("¥18") && shown.contains("520"));
		tap(g, "大份");
		// Choosing the large option updates the shown price, formatted here without decimals.
		assertEquals("¥23", ((TextView) g.findViewById(R.id.tv_money)).getText().toString());
		tap(g, "加入购物车");
		assertEquals("1", ((TextView) g.findViewById(R.id.tv_count)).getText().toString());
		View bar = g.findViewById(R.id.llay_order);
		assertEquals("1", ((TextView) bar.findViewById(R.id.tv_cart_num)).getText().toString());
		assertEquals("23.00", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("去结算", ((TextView) bar.findViewById(R.id.tv_pay)).getText().toString());
		// The same spec again keeps its own price.
		press(g.findViewById(R.id.imv_add));
		assertEquals("46.00", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
		// Back on the shop page, its cart bar has the lines too.
		assertEquals("2 46.00 去结算", bar());
	}

	@Test
	public void searchInShopAndAdd() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		// Waiting for orderLlay to be set keeps bar from reading a null view while the shop page
		// is still loading.
		waitFor("the goods", () -> FragmentShop.orderLlay != null && bar().endsWith("还差15.00元"));
		click(s, R.id.tv_search);
		Intent i = next(s);
		assertEquals(ShopSearchGoodsActivity.class.getName(), i.getComponent().getClassName());
		Activity q = follow(i);
		// The search page's own bar reads "还差…" once it has loaded the shop's goods and minimum.
		waitFor("the shop's goods", () -> ((TextView) q.findViewById(R.id.tv_pay)).getText().toString().startsWith("还差"));
		type(q, R.id.shopinsearchet, "没有这个");
		// Idling after each edit lets the filter run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(q), screen(q).contains("本店没有找到相关商品"));
		type(q, R.id.shopinsearchet, "可乐");
		shadowOf(Looper.getMainLooper()).idle();
		View cola = row(q, "冰镇可乐");
		// The search for 可乐 shows only matching goods: neither another goods nor the empty-result
		// text.
		assertTrue(screen(q), !screen(q).contains("招牌黄焖鸡米饭") && !screen(q).contains("本店没有找到相关商品"));
		press(cola.findViewById(R.id.imv_add));
		View bar = q.findViewById(R.id.llay_order);
		assertEquals("1", ((TextView) bar.findViewById(R.id.tv_cart_num)).getText().toString());
		assertEquals("4.00", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
		// The minimum is 15.00 and the cola costs 4.00, so 15 − 4 = 11.00 is still missing and
		// checkout stays off.
		assertEquals("还差11.00元", ((TextView) bar.findViewById(R.id.tv_pay)).getText().toString());
		// The shop page's bar shows the same cart as the search page's bar.
		assertEquals("1 4.00 还差11.00元", bar());
	}

	@Test
	public void reviewsAndTheirPhotos() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		click(s, R.id.llay_evaluate);
		// The review tab is the pager's second page, index 1.
		assertEquals(1, ((ViewPager) s.findViewById(R.id.viewpager)).getCurrentItem());
		waitFor("the reviews", () -> reveal(s, "吃货小李"));
		View review = row(s, "吃货小李");
		String shown = String.join(" | ", texts(review));
		assertTrue(shown, shown.contains("鸡肉很嫩，汤汁拌饭一绝，送得也快！") && shown.contains("商家回复：谢谢亲的支持，欢迎再来！")
				&& shown.contains("招牌黄焖鸡米饭") && shown.contains("卤蛋"));
		GridView photos = (GridView) review.findViewById(R.id.gridview);
		// This review carries two photos, and clicking the second (position 1) opens the viewer on
		// "2/2".
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent i = next(s);
		assertEquals(ImageActivity.class.getName(), i.getComponent().getClassName());
		Activity img = follow(i);
		assertEquals("2/2", ((TextView) img.findViewById(R.id.titlename)).getText().toString());
		assertEquals(2, ((ViewPager) img.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** Lets a second or so pass, as between two taps of a person (the app ignores double taps). */
	static void pause() throws InterruptedException {
		// A real sleep and a one-second advance of the looper's clock both pass, so a double-tap
		// guard sees a gap whichever clock it reads.
		Thread.sleep(850);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The next screen asked for, past the permission requests a screen (the map) makes on the way. */
	static Intent nextScreen(Activity a) {
		Intent i = next(a);
		// Intents with no component and the permission action are skipped. When none is left,
		// next's null is returned as is.
		while (i != null && i.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
			i = next(a);
		}
		return i;
	}

	@Test
	public void merchantInfoPhotosMapCallReport() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		click(s, R.id.llay_business);
		// The merchant tab is the pager's third page, index 2.
		assertEquals(2, ((ViewPager) s.findViewById(R.id.viewpager)).getCurrentItem());
		waitFor("the merchant tab", () -> reveal(s, "郑州市金水区花园路86号"));
		String shown = screen(s);
		for (String t : new String[] {"13800000001", "08:00-22:00", "门店环境", "营业资质", "本店支持到店自取"}) {
			assertTrue(t + " not in " + shown, shown.contains(t));
		}
		// Call.
		tap(s, "13800000001");
		Intent call = next(s);
		// The phone number opens the dialer with a tel: URI, not a direct call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		// Map.
		tap(s, "郑州市金水区花园路86号");
		Intent map = next(s);
		assertEquals(ShopmapActivity.class.getName(), map.getComponent().getClassName());
		Activity m = follow(map);
		assertEquals("老王黄焖鸡米饭", ((TextView) m.findViewById(R.id.shoplistname)).getText().toString());
		// Photos.
		pause();
		tap(s, "门店环境");
		Intent photos = nextScreen(s);
		assertEquals(ShopimgActivity.class.getName(), photos.getComponent().getClassName());
		Activity p = follow(photos);
		assertEquals("门店环境", ((TextView) p.findViewById(R.id.titlename)).getText().toString());
		assertEquals("1/2", ((TextView) p.findViewById(R.id.tv_count)).getText().toString());
		// Report: a reason, the details and a phone, then submit.
		pause();
		tap(s, "举报商家");
		Intent report = nextScreen(s);
		assertEquals(ReportShop.class.getName(), report.getComponent().getClassName());
		Activity r = follow(report);
		assertEquals("老王黄焖鸡米饭", ((TextView) r.findViewById(R.id.tv_shopname)).getText().toString());
		// The first reason is read from the server's own answer, so the test taps whatever name
		// that list starts with.
		String reason = call("shopreport", "shopid", "1").getJSONObject("msg").getJSONArray("typelist").getJSONObject(0).getString("name");
		waitFor("the report reasons", () -> screen(r).contains(reason));
		tap(r, reason);
		type(r, R.id.et_report, "菜里有头发");
		type(r, R.id.et_reporter_phone, "13983060601");
		click(r, R.id.tv_sure_commit);
		// The report screen finishes once the server accepts, and only then is its toast checked.
		waitFor("the report answer", () -> r.isFinishing());
		assertEquals("举报成功，感谢您的反馈", toast());
	}

	/** Home, then the "我的" tab, then "我的收藏": the user's favourite shops. */
	static Activity favourites() throws Exception {
		Activity main = home();
		tap(main, "我的");
		// Tapping the "我的" tab starts a new screen, which follow brings up.
		Activity me = follow(nextScreen(main));
		pause();
		click(me, R.id.ll_collect);
		Intent i = nextScreen(me);
		assertEquals(MyCollectActivity.class.getName(), i.getComponent().getClassName());
		Activity f = follow(i);
		// Either the list or the empty-list text counts as loaded, so one helper serves both
		// before and after unfavouriting.
		waitFor("the favourites", () -> screen(f).contains("老王黄焖鸡米饭") || screen(f).contains("您还没有收藏店铺"));
		return f;
	}

	@Test
	public void favouriteListAndUnfavourite() throws Exception {
		signedIn("13983070701", "pw7070");
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		// Signed in, the favourite button sends the request at once instead of opening the login
		// screen.
		click(s, R.id.imv_collection);
		waitFor("the favourite answer", () -> "收藏成功".equals(toast()));
		// The server's own list confirms exactly one favourite for this user.
		assertEquals(1, call("collectshop", "uid", uid(), "pwd", "pw7070").getJSONArray("msg").length());

		Activity f = favourites();
		assertTrue(screen(f), screen(f).contains("老王黄焖鸡米饭") && screen(f).contains("郑州市金水区花园路86号"));
		// The password went in the request's body: the list's URL carries none, and no log line shows it.
		assertTrue(ShadowLog.getLogsForTag("请求接口").stream().anyMatch(l -> l.msg.contains("action=collectshop&") && !l.msg.contains("pwd=")));
		// No log line of any tag may contain the password itself. String.valueOf keeps null
		// messages from breaking the check.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("pw7070")));
		// From the list back to the shop, which shows it as a favourite; tapping again removes it.
		tap(f, "老王黄焖鸡米饭");
		// A tap on a favourite reopens its shop page, which already knows the favourite, so one
		// more tap removes it.
		ShopGoodListActivity again = (ShopGoodListActivity) follow(nextScreen(f));
		waitFor("the shop page", () -> screen(again).contains("新店开业，满30减5，欢迎光临！"));
		click(again, R.id.imv_collection);
		waitFor("the unfavourite answer", () -> "取消收藏成功".equals(toast()));
		// After the removal the server lists no favourite for this user.
		assertEquals(0, call("collectshop", "uid", uid(), "pwd", "pw7070").getJSONArray("msg").length());
		Activity f2 = favourites();
		assertTrue(screen(f2), screen(f2).contains("您还没有收藏店铺") && !screen(f2).contains("老王黄焖鸡米饭"));
	}

	static String uid() {
		// The default is the empty string when no user is signed in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("uid", "");
	}

	@Test
	public void favouriteWhileLoggedOutLeadsToLogin() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		click(s, R.id.imv_collection);
		Intent i = nextScreen(s);
		// Logged out, the favourite button sends the user to LoginActivity instead of sending a
		// request.
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
	}

	/** Taps the first coupon of the shop header's coupon strip. */
	static void claimFirstCoupon(Activity s) {
		HorizontalListView coupons = (HorizontalListView) s.findViewById(R.id.hor_youhuiquan);
		assertTrue(coupons.isShown());
		// The item click goes to child 0, position 0 and id 0, the same path as a finger on the
		// first coupon.
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void claimShopCoupon() throws Exception {
		signedIn("13983080801", "pw8080");
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		View coupon = ((HorizontalListView) s.findViewById(R.id.hor_youhuiquan)).getChildAt(0);
		// The coupon's condition and its button text are read together: the first coupon needs 25
		// and is still claimable.
		assertEquals("满25元使用 领取", ((TextView) coupon.findViewById(R.id.tv_quaninfo)).getText() + " "
				+ ((TextView) coupon.findViewById(R.id.tv_quanbtn)).getText());
		claimFirstCoupon(s);
		waitFor("the claim answer", () -> "领取成功".equals(toast()));
		// The strip is rebuilt after the claim, so child 0 is looked up again on each poll and may
		// be null for a moment.
		waitFor("the page to show it claimed", () -> {
			View c = ((HorizontalListView) s.findViewById(R.id.hor_youhuiquan)).getChildAt(0);
			return c != null && "已领取".equals(((TextView) c.findViewById(R.id.tv_quanbtn)).getText().toString());
		});
		// The user's coupons come from the server, each turned into "name cost limitcost"; the
		// claimed one reads as name, 3 and 25.
		JSONArray mine = call("myjuan", "uid", uid(), "pwd", "pw8080").getJSONObject("msg").getJSONArray("available");
		List<String> got = new ArrayList<>();
		for (int k = 0; k < mine.length(); k++) {
			got.add(mine.getJSONObject(k).getString("name") + " " + mine.getJSONObject(k).getString("cost") + " "
					+ mine.getJSONObject(k).getString("limitcost"));
		}
		assertTrue(got.toString(), got.contains("老王黄焖鸡店铺券 3 25"));
		// A second claim of the same coupon is refused.
		claimFirstCoupon(s);
		waitFor("the refusal", () -> "您已经领取过该优惠券".equals(toast()));
	}

	/** Taps the share button until the share popup opens (the button waits for the shop's logo). */
	static View sharePopup(ShopGoodListActivity s) {
		// The popup already showing is noted, so only a newer popup counts as the share popup.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor("the share popup", () -> {
			// Each evaluation of the condition taps again, since a tap before the shop's logo has
			// loaded opens nothing.
			click(s, R.id.imv_share);
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return w != null && w != before && w.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void shareToQqQzoneWeChatMoments() throws Exception {
		ShopGoodListActivity s = shop("老王黄焖鸡米饭");
		View p = sharePopup(s);
		// The popup's texts come in layout order: a title, four targets and cancel.
		assertEquals("[分享到, QQ好友, QQ空间, 微信好友, 朋友圈, 取消]", texts(p).toString());
		// QQ and QZone: the QQ stand-in answers the app's listener, which logs the answer.
		ShadowLog.clear();
		tapIn(p, "QQ好友");
		tapIn(p, "QQ空间");
		long done = ShadowLog.getLogsForTag("onComplete: ").stream().filter(l -> l.msg.contains("\"ret\":0")).count();
		// One success answer for each QQ target: QQ friends and QQ space, two in all.
		assertEquals(2, done);
		// WeChat: the WeChat stand-in answers through the app's WXEntryActivity, which says so.
		tapIn(p, "微信好友");
		Intent i = nextScreen(s);
		assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
		Activity wx = follow(i);
		// The WeChat answer is handled by WXEntryActivity, which toasts its result and finishes.
		assertEquals("分享成功", toast());
		assertTrue(wx.isFinishing());
	}

	/** Home, then the cart button: the carts of all shops. */
	static Activity carts() throws Exception {
		Activity main = home();
		// The cart button on the feed opens the list of every shop's cart.
		click(main, R.id.img_cartimdex);
		Intent i = nextScreen(main);
		assertEquals(CartlistActivity.class.getName(), i.getComponent().getClassName());
		Activity c = follow(i);
		// Either the data layout or the empty layout showing means the carts have loaded.
		waitFor("the carts", () -> c.findViewById(R.id.rldata).isShown() || c.findViewById(R.id.ll_nodata).isShown());
		return c;
	}

	static View tapIn(PopupWindow w, String t) {
		// This overload clicks inside a popup's content and returns that content for further
		// checks.
		tapIn(w.getContentView(), t);
		return w.getContentView();
	}

	@Test
	public void cartsOfAllShops() throws Exception {
		ShopGoodListActivity one = shop("老王黄焖鸡米饭");
		press(goods(one, "黄焖排骨米饭").findViewById(R.id.imv_add));
		ShopGoodListActivity two = shop("川味小馆");
		press(goods(two, "米饭").findViewById(R.id.imv_add));
		// bar now shows the second shop: one rice at 2.00 against a minimum of 20, so 18.00 is
		// missing.
		assertEquals("1 2.00 还差18.00元", bar());

		Activity c = carts();
		ListView list = (ListView) c.findViewById(R.id.listviewcart);
		// One cart row per shop, two in all.
		assertEquals(2, list.getAdapter().getCount());
		String shown = screen(c);
		for (String t : new String[] {"老王黄焖鸡米饭", "黄焖排骨米饭", "×1", "¥27", "去结算", "川味小馆", "米饭", "还差￥18起送"}) {
			assertTrue(t + " not in " + shown, shown.contains(t));
		}
		// Delete one shop's cart.
		View second = find(c.getWindow().getDecorView(), "川味小馆");
		// The climb stops at the ListView's direct child, so the delete button resolves within
		// that shop's row.
		while (second.getParent() != list) {
			second = (View) second.getParent();
		}
		press(second.findViewById(R.id.img_delete));
		// Deleting asks for confirmation in a popup, and "确定" accepts.
		tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "确定");
		waitFor("one cart left", () -> list.getAdapter().getCount() == 1);
		assertTrue(screen(c), screen(c).contains("老王黄焖鸡米饭") && !screen(c).contains("川味小馆"));
		// Clear them all: the page then offers shops "you may like".
		click(c, R.id.clearalldata);
		tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "确定");
		// With every cart cleared, the empty layout shows along with suggested shops.
		waitFor("the empty cart", () -> c.findViewById(R.id.ll_nodata).isShown());
		waitFor("shops you may like", () -> screen(c).contains("购物车暂无商品") && screen(c).contains("猜你喜欢"));
		waitFor("a shop you may like", () -> reveal(c, "老王黄焖鸡米饭"));
	}

	@Test
	public void goodsStopAtTheirStockAndTheirLimit() throws Exception {
		ShopGoodListActivity s = shop("甜蜜时光奶茶");
		// Two left in stock: the third tap is refused.
		View cheese = goods(s, "限量芝士奶盖");
		press(cheese.findViewById(R.id.imv_add));
		press(cheese.findViewById(R.id.imv_add));
		// Stock is two, so the third press is refused and the count stays at 2.
		press(cheese.findViewById(R.id.imv_add));
		assertEquals("库存不足，无法继续添加", toast());
		assertEquals("2", ((TextView) cheese.findViewById(R.id.tv_count)).getText().toString());
		// A promotion limited to one a order: the second tap is refused.
		View mango = goods(s, "杨枝甘露");
		press(mango.findViewById(R.id.imv_add));
		press(mango.findViewById(R.id.imv_add));
		// The promotion allows one per order, so the second press is refused.
		assertEquals("该商品限购1杯", toast());
		assertEquals("1", ((TextView) mango.findViewById(R.id.tv_count)).getText().toString());
		// Two cheese drinks and one mango drink make three items totalling 48.00.
		assertEquals("3 48.00 去结算", bar());
	}

	@Test
	public void goodsStopAtAStockThatFellBelowTheCart() throws Exception {
		ShopGoodListActivity s = shop("甜蜜时光奶茶");
		View cheese = goods(s, "限量芝士奶盖");
		press(cheese.findViewById(R.id.imv_add));
		press(cheese.findViewById(R.id.imv_add));
		// Meanwhile the shop sold one: one is left, two stand in the cart.
		Map<String, Object> g = HomeTest.table("goods").stream().filter(r -> "35".equals(r.get("id"))).findFirst().get();
		g.put("count", "1");
		try {
			// A fresh shop page reloads the stock. Its cart still holds two, already more than the
			// stock, so any further add is refused.
			View again = goods(shop("甜蜜时光奶茶"), "限量芝士奶盖");
			press(again.findViewById(R.id.imv_add));
			assertEquals("库存不足，无法继续添加", toast());
			assertEquals("2", ((TextView) again.findViewById(R.id.tv_count)).getText().toString());
		} finally {
			// The stock is put back to two even when an assertion fails, so later tests see the
			// original stock.
			g.put("count", "2");
		}
	}

	@Test
	public void aClosedShopTakesNoOrder() throws Exception {
		ShopGoodListActivity s = shop("深夜烧烤铺");
		View lamb = goods(s, "羊肉串");
		// A closed shop's goods rows hide their add buttons.
		assertTrue(!lamb.findViewById(R.id.imv_add).isShown());
		View order = FragmentShop.orderLlay;
		assertTrue(order.findViewById(R.id.tv_close).isShown());
		assertEquals("本店暂不接单", ((TextView) order.findViewById(R.id.tv_close)).getText().toString());
		// The closed bar replaces the pay button, and the cart image hides too.
		assertTrue(!order.findViewById(R.id.tv_pay).isShown() && !FragmentShop.cartImv.isShown());
		// Its goods page offers no adding either.
		press(lamb);
		Activity g = follow(nextScreen(s));
		waitFor("the goods page", () -> screen(g).contains("羊肉串"));
		assertTrue(screen(g), screen(g).contains("商家已打烊") && !g.findViewById(R.id.tv_addcart).isShown()
				&& !g.findViewById(R.id.tv_pay).isShown());
	}

	@Test
	public void theMinimumOrderKeepsCheckoutOff() throws Exception {
		signedIn("13983000301", "pw0301");
		ShopGoodListActivity s = shop("川味小馆");
		press(goods(s, "米饭").findViewById(R.id.imv_add));
		TextView pay = (TextView) FragmentShop.orderLlay.findViewById(R.id.tv_pay);
		// One rice at 2.00 against a minimum of 20.00 leaves 18.00, and the pay button is
		// disabled.
		assertEquals("还差18.00元", pay.getText().toString());
		assertTrue(!pay.isEnabled());
		press(goods(s, "宫保鸡丁").findViewById(R.id.imv_add));
		// Adding a 26.00 dish makes 2 + 26 = 28.00, above the minimum, so checkout turns on.
		assertEquals("2 28.00 去结算", bar());
		assertTrue(pay.isEnabled());
		press(pay);
		Intent i = nextScreen(s);
		assertEquals(CarOrderActivity.class.getName(), i.getComponent().getClassName());
		// The order screen gets this shop's id as a string extra.
		assertEquals("2", i.getStringExtra("shopid"));
	}

	@Test
	public void aReportNeedsItsReasonAndDetails() throws Exception {
		Intent i = new Intent();
		i.putExtra("shopid", "1");
		i.putExtra("name", "老王黄焖鸡米饭");
		Activity r = open(ReportShop.class, i);
		// The reasons are added as child rows of ll_report once the server answers, so their count
		// shows they have loaded.
		waitFor("the report reasons", () -> ((ViewGroup) r.findViewById(R.id.ll_report)).getChildCount() > 0);
		click(r, R.id.tv_sure_commit);
		// The reason is checked first: a submit with nothing filled in names only the missing
		// reason.
		assertEquals("请选择投诉类型", toast());
		// The first reason row is tapped by its own text, whatever name the server gave it.
		tap(r, ((TextView) ((ViewGroup) r.findViewById(R.id.ll_report)).getChildAt(0).findViewById(R.id.tv_reprot)).getText().toString());
		type(r, R.id.et_reporter_phone, "13983000401");
		click(r, R.id.tv_sure_commit);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// With a reason and a phone but no details, a dialog names the missing details and the
		// screen stays open.
		assertEquals("详细内容不能为空", shadowOf(d).getMessage().toString());
		assertTrue(!r.isFinishing());
	}

	// ---- the older screens, started with the extras they read

	static Intent extras(String... kv) {
		Intent i = new Intent();
		// Arguments are read as key-value pairs, and an odd last key is dropped because k + 1 must
		// be inside the array.
		for (int k = 0; k + 1 < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		return i;
	}

	/** The row (a ListView's or GridView's child) that shows text t. */
	static View cell(View root, String t) {
		View v = find(root, t);
		assertNotNull("no \"" + t + "\" in " + texts(root), v);
		// The climb stops at a direct child of a ListView or GridView. A view outside any such
		// list reaches a non-View parent and the cast fails.
		while (!(v.getParent() instanceof android.widget.AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void oldShopPageMenuReviewsMerchantAndLocalCart() throws Exception {
		// These older screens take the shop's data from extras, so each test opens them directly
		// without the feed.
		Activity a = open(ShopDishesActivity.class, extras("shopid", "1", "shopname", "老王黄焖鸡米饭", "open", "2"));
		waitFor("the menu", () -> screen(a).contains("黄焖排骨米饭") && screen(a).contains("满30减5"));
		String shown = screen(a);
		assertTrue(shown, shown.contains("起送¥15") && shown.contains("新店开业，满30减5，欢迎光临！") && shown.contains("招牌推荐"));
		View rib = cell(a.getWindow().getDecorView(), "黄焖排骨米饭");
		press(rib.findViewById(R.id.addgdbtn));
		press(rib.findViewById(R.id.addgdbtn));
		waitFor("the cart bar", () -> "2".equals(((TextView) a.findViewById(R.id.tv_num)).getText().toString()));
		// Two ribs at 26 give 52.0, shown by this page with one decimal.
		assertEquals("52.0", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
		// The cart list shows the line from the local cart table.
		click(a, R.id.rl_shopbox);
		assertTrue(a.findViewById(R.id.list_cart).isShown());
		assertTrue(texts(a.findViewById(R.id.list_cart)).toString(), texts(a.findViewById(R.id.list_cart)).contains("黄焖排骨米饭"));
		click(a, R.id.rl_shopbox);
		assertTrue(!a.findViewById(R.id.list_cart).isShown());
		// Reviews and merchant tabs.
		click(a, R.id.ll_evaluate);
		waitFor("the reviews", () -> screen(a).contains("上班族王姐"));
		// This page's review list holds two reviews for the shop.
		assertEquals(2, ((ListView) a.findViewById(R.id.listView3)).getAdapter().getCount());
		click(a, R.id.ll_shop);
		waitFor("the merchant", () -> screen(a).contains("郑州市金水区花园路86号") && screen(a).contains("门店环境"));
		// The notice row shows the notice, the intro box the intro.
		assertEquals("新店开业，满30减5，欢迎光临！", ((TextView) a.findViewById(R.id.mer_notic)).getText().toString());
		// The intro box loads HTML data with a base URL, and the test reads what was handed to it.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.mer_det)).getLastLoadDataWithBaseURL().data.startsWith("<p>二十年老店"));
		// Back on the menu, a goods with specs opens its spec popup.
		click(a, R.id.ll_orderdishes);
		// The spec button of a goods with options opens the popup listing them with the add
		// button.
		press(cell(a.getWindow().getDecorView(), "招牌黄焖鸡米饭").findViewById(R.id.spec));
		waitFor("the spec popup", () -> popup() != null && texts(popup().getContentView()).containsAll(List.of("小份", "大份", "加入购物车")));
	}

	/** A goods with two option rows: with its variant in the cart, a tap beside the first row's options keeps their names. */
	@Test
	public void oldShopPageSpecPopupKeepsItsOptionNames() throws Exception {
		Activity a = open(ShopDishesActivity.class, extras("shopid", "3", "shopname", "甜蜜时光奶茶", "open", "2"));
		waitFor("the menu", () -> screen(a).contains("珍珠奶茶"));
		press(cell(a.getWindow().getDecorView(), "珍珠奶茶").findViewById(R.id.spec));
		waitFor("the spec popup", () -> popup() != null && texts(popup().getContentView()).containsAll(List.of("中杯", "大杯", "少糖", "全糖")));
		View pop = popup().getContentView();
		// The add button puts the default variant into the cart, raising the bar's count to 1.
		press(pop.findViewById(R.id.tv_Cart));
		waitFor("the cart bar", () -> "1".equals(((TextView) a.findViewById(R.id.tv_num)).getText().toString()));
		// Pressing the flow layout itself, beside its option views, must not rename the options.
		press(pop.findViewById(R.id.id_flowlayout));
		assertEquals(List.of("中杯", "大杯"), texts(pop.findViewById(R.id.id_flowlayout)));
	}

	@Test
	public void oldShopPageKeepsAClosedShopClosedAcrossItsTabs() throws Exception {
		// Opened as open, as a list drawn before the shop closed says.
		Activity a = open(ShopDishesActivity.class, extras("shopid", "8", "shopname", "深夜烧烤铺", "open", "2"));
		waitFor("the closed bar", () -> a.findViewById(R.id.off).isShown() && !a.findViewById(R.id.ll_pay).isShown());
		click(a, R.id.ll_shop);
		click(a, R.id.ll_orderdishes);
		shadowOf(Looper.getMainLooper()).idle();
		// The closed bar must survive a switch to the merchant tab and back.
		assertTrue(a.findViewById(R.id.off).isShown() && !a.findViewById(R.id.ll_pay).isShown());
	}

	@Test
	public void oldMarketPageGridAndLocalCart() throws Exception {
		Activity a = open(ShopMarketDishesActivity.class, extras("shopid", "5", "shopname", "便民生活超市", "open", "2", "limitcost", "20"));
		waitFor("the goods grid", () -> screen(a).contains("薯片原味") && screen(a).contains("满49减6"));
		String shown = screen(a);
		assertTrue(shown, shown.contains("休闲零食") && shown.contains("苏打饼干"));
		View chips = cell(a.getWindow().getDecorView(), "薯片原味");
		// The grid cell's own add button adds the chips to the shop's local cart.
		press(chips.findViewById(R.id.chain_addgdbtn));
		waitFor("the cart bar", () -> "1".equals(((TextView) a.findViewById(R.id.tv_num)).getText().toString()));
		click(a, R.id.rl_shopbox);
		assertTrue(texts(a.findViewById(R.id.list_cart)).toString(), texts(a.findViewById(R.id.list_cart)).contains("薯片原味"));
		click(a, R.id.rl_shopbox);
		click(a, R.id.ll_shop);
		waitFor("the merchant", () -> screen(a).contains("13800000005"));
	}

	@Test
	public void theOtherOldShopPages() throws Exception {
		// Reviews and merchant only.
		Activity two = open(ShopDishesActivity2.class, extras("shopid", "1", "shopname", "老王黄焖鸡米饭", "open", "2"));
		waitFor("its reviews", () -> screen(two).contains("上班族王姐") && screen(two).contains("2个优惠"));
		waitFor("its merchant tab", () -> screen(two).contains("郑州市金水区花园路86号"));
		Activity market2 = open(ShopMarketDishesActivity2.class, extras("shopid", "5", "shopname", "便民生活超市"));
		waitFor("its merchant tab", () -> screen(market2).contains("13800000005") && screen(market2).contains("满49减6"));
		// Each shown tab opens its own page: 评价 the reviews, 商家 the merchant.
		for (Activity a : new Activity[] {two, market2}) {
			assertTrue(!a.findViewById(R.id.ll_orderdishes).isShown());
			click(a, R.id.ll_shop);
			assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
			click(a, R.id.ll_evaluate);
			assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		}
		// The other old market page: its menu adds to the local cart.
		Activity m = open(MarketDishesActivity2.class, extras("shopid", "5", "shopname", "便民生活超市", "open", "2"));
		waitFor("the goods grid", () -> screen(m).contains("薯片原味"));
		press(cell(m.getWindow().getDecorView(), "苏打饼干").findViewById(R.id.chain_addgdbtn));
		waitFor("the cart bar", () -> "1".equals(((TextView) m.findViewById(R.id.tv_num)).getText().toString()));
		// The crackers alone set the total, one item at 9.9.
		assertEquals("9.9", ((TextView) m.findViewById(R.id.tv_total)).getText().toString());
	}

	@Test
	public void oldGoodsPagesAddToTheLocalCart() throws Exception {
		Activity a = open(DishesActivity2.class, extras("goodsid", "12", "shopid", "1", "shopname", "老王黄焖鸡米饭", "limitcost", "15",
				"open", "2"));
		waitFor("the goods", () -> screen(a).contains("黄焖排骨米饭") && screen(a).contains("上班族王姐"));
		click(a, R.id.det_add);
		waitFor("the count", () -> "1".equals(((TextView) a.findViewById(R.id.det_count)).getText().toString()));
		waitFor("the cart bar", () -> "1".equals(((TextView) a.findViewById(R.id.order_num)).getText().toString()));
		// One rib at 26 shows as 26.0 on this page.
		assertEquals("26.0", ((TextView) a.findViewById(R.id.det_total)).getText().toString());
		// A goods with specs: choose one, add it.
		Activity b = open(DishesParticularActivity.class, extras("goodsid", "11", "shopid", "1", "shopname", "老王黄焖鸡米饭",
				"limitcost", "15", "open", "2"));
		waitFor("the goods", () -> screen(b).contains("招牌黄焖鸡米饭") && screen(b).contains("大份"));
		tap(b, "大份");
		click(b, R.id.det_add);
		waitFor("the count", () -> "1".equals(((TextView) b.findViewById(R.id.det_count)).getText().toString()));
		// The large option sets the unit price shown per portion.
		assertEquals("¥23.00/份", ((TextView) b.findViewById(R.id.det_price)).getText().toString());
		// The shop's local cart now holds both.
		assertEquals("2", ((TextView) b.findViewById(R.id.order_num)).getText().toString());
		assertEquals("49.0", ((TextView) b.findViewById(R.id.det_total)).getText().toString());
	}

	@Test
	public void aGoodsWithoutOptionGroupsOpensOnTheSpecsPage() throws Exception {
		// This goods has no option groups, yet the specs page must still load its name and
		// reviews.
		Activity b = open(DishesParticularActivity.class, extras("goodsid", "12", "shopid", "1", "shopname", "老王黄焖鸡米饭",
				"limitcost", "15", "open", "2"));
		waitFor("the goods", () -> screen(b).contains("黄焖排骨米饭") && screen(b).contains("上班族王姐"));
	}

	@Test
	public void aShopDetailThatFailsToLoadSaysSo() throws Exception {
		Activity d = open(ShopdetActivity.class, extras("shopid", "999", "shopname", "无此店"));
		// The page's client must hear that loading finished before the screen acts, and for an
		// unknown shop the error dialog follows.
		loaded(d.findViewById(R.id.webView1));
		waitFor("the error", () -> "店铺不存在".equals(AddressTest.dialogText()));
	}

	@Test
	public void oldTopicPagesSearchInShopAndPlaceOrder() throws Exception {
		// A shop's topic page: its promoted goods, added to the cart.
		Activity t = open(SpecialActivity.class, extras("shopId", "1", "id", "1"));
		waitFor("the topic goods", () -> screen(t).contains("黄焖排骨米饭") && screen(t).contains("还差15.00元"));
		assertEquals("人气美食", ((TextView) t.findViewById(R.id.tv_title)).getText().toString());
		press(row(t, "黄焖排骨米饭").findViewById(R.id.imv_add));
		View bar = t.findViewById(R.id.llay_order);
		// The topic page's bar puts count, price and pay text in separate views.
		assertEquals("1 26.00 去结算", ((TextView) bar.findViewById(R.id.tv_cart_num)).getText() + " "
				+ ((TextView) bar.findViewById(R.id.tv_price)).getText() + " " + ((TextView) bar.findViewById(R.id.tv_pay)).getText());
		// One more, then one taken off again in the cart list: the total keeps the price.
		press(row(t, "黄焖排骨米饭").findViewById(R.id.imv_add));
		click(t, R.id.imv_cart);
		ListView cart = t.findViewById(R.id.lv_cart);
		cart.getAdapter().getView(0, null, cart).findViewById(R.id.imv_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two ribs less one leaves one at 26.00, the line's own price.
		assertEquals("1 26.00", ((TextView) bar.findViewById(R.id.tv_cart_num)).getText() + " "
				+ ((TextView) bar.findViewById(R.id.tv_price)).getText());
		// The older topic page, with the local cart.
		Activity t2 = open(SpecialActivity2.class, extras("shopid", "1", "id", "1", "shopname", "老王黄焖鸡米饭", "limitcost", "15",
				"ps", "3", "xiuxi", "2"));
		waitFor("the topic goods", () -> screen(t2).contains("黄焖鸡+卤蛋套餐"));
		press(cell(t2.getWindow().getDecorView(), "黄焖鸡+卤蛋套餐").findViewById(R.id.chain_addgdbtn));
		waitFor("the cart bar", () -> "1".equals(((TextView) t2.findViewById(R.id.tv_num)).getText().toString()));
		// Search in one shop.
		Activity q = open(SearchInShop.class, extras("shopid", "1"));
		type(q, R.id.et_key, "米饭");
		click(q, R.id.search);
		waitFor("the goods found", () -> screen(q).contains("黄焖排骨米饭"));
		assertTrue(screen(q), screen(q).contains("黄焖牛肉米饭") && !screen(q).contains("冰镇可乐"));
		// Typing searched too: only the latest search's goods are listed, once each.
		assertEquals(3, ((ListView) q.findViewById(R.id.lv_goods)).getAdapter().getCount());
		type(q, R.id.et_key, "黄焖鸡+卤蛋");
		click(q, R.id.search);
		// A key with a plus sign must still match the goods whose name contains one.
		waitFor("the goods named with a plus", () -> screen(q).contains("黄焖鸡+卤蛋套餐"));
		// The empty order page shows the shop it was opened for.
		Activity o = open(PlaceOrderActivity.class, extras("shopId", "1", "shopName", "老王黄焖鸡米饭"));
		// An order page with no goods shows only the shop's name.
		assertEquals("[老王黄焖鸡米饭]", texts(o.getWindow().getDecorView()).toString());
	}

	/** What the page's script does: calls a method of the object the screen handed to the page as "waimai". */
	static void script(WebView w, String method, String... args) throws Exception {
		// The screen registers its bridge object under this name. Shadow lookups return what the
		// screen added.
		Object bridge = shadowOf(w).getJavascriptInterface("waimai");
		assertNotNull(bridge);
		Class<?>[] types = new Class<?>[args.length];
		// Every bridge method the tests call takes only String parameters, so the lookup builds
		// that many String types.
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method, types);
		// Bridge methods may not be public, so access is opened before the call.
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
		// Idling runs whatever the bridge method posted, such as a loadUrl back into the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The WebView has loaded the screen's page: its client hears so, as it would from the WebView. */
	static void loaded(WebView w) {
		// The screen's own client is called with the last loaded URL, as the WebView would call it
		// after a load.
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastJs(WebView w) {
		// String.valueOf turns a missing URL into "null", so checks such as startsWith never meet
		// a null. Both page loads and "javascript:" calls the screen makes pass through this last
		// URL.
		return String.valueOf(shadowOf(w).getLastLoadedUrl());
	}

	/** The screen's page ships with the app: it defines what the screen calls and calls only what "waimai" offers. */
	static void page(WebView w, String name, String... functions) throws Exception {
		String html;
		// The page is read from the app's assets as UTF-8, just as the screen loads it.
		try (java.io.InputStream in = w.getContext().getAssets().open(name)) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		for (String f : functions) {
			// Each function the screen calls by "javascript:" must be defined in the page.
			assertTrue(name + " " + f, html.contains("function " + f + "("));
		}
		List<String> offered = new ArrayList<>();
		// The offered names are every declared method of the bridge's class.
		for (java.lang.reflect.Method m : shadowOf(w).getJavascriptInterface("waimai").getClass().getDeclaredMethods()) {
			offered.add(m.getName());
		}
		// Each "waimai.name(" call in the page must name one of those methods, or the page would
		// call something the bridge lacks.
		java.util.regex.Matcher c = java.util.regex.Pattern.compile("waimai\\.(\\w+)\\(").matcher(html);
		while (c.find()) {
			assertTrue(name + " " + c.group(1), offered.contains(c.group(1)));
		}
	}

	@Test
	public void oldWebShopPagesFeedTheirPageAndTheLocalCart() throws Exception {
		// The market page: once its page has loaded, it hands the page the goods; the page's + and - work the local cart.
		Activity m = open(MarketshowActivity.class, extras("shopid", "5", "shopname", "便民生活超市"));
		WebView mw = (WebView) m.findViewById(R.id.webView1);
		// The market screen loads its page from the assets folder first.
		assertEquals("file:///android_asset/marketindex.html", lastJs(mw));
		page(mw, "marketindex.html", "goodsloadata", "addcart", "downcart", "clearonecart", "downclscart", "freachcart", "reloadcart");
		loaded(mw);
		// Once the page is loaded, the screen hands it the goods as a JavaScript call carrying
		// their data.
		waitFor("the goods handed to the page", () -> lastJs(mw).startsWith("javascript:goodsloadata(") && lastJs(mw).contains("薯片原味"));
		script(mw, "addcart", "51");
		// The bridge's add call for goods 51 is answered back to the page with the same id.
		waitFor("the added line", () -> lastJs(mw).equals("javascript:addcart(51)"));
		script(mw, "addcart", "51");
		script(mw, "freshcart");
		waitFor("the cart handed to the page", () -> lastJs(mw).startsWith("javascript:freachcart(") && lastJs(mw).contains("\"51\""));
		// After two adds the cart handed to the page holds goods 51 with count "2". Spaces are
		// removed so the JSON check does not depend on its layout.
		assertTrue(lastJs(mw), lastJs(mw).replace(" ", "").contains("\"goodscount\":\"2\""));
		// The shop detail page: the shop and its reviews.
		Activity d = open(ShopdetActivity.class, extras("shopid", "1", "shopname", "老王黄焖鸡米饭"));
		WebView dw = (WebView) d.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/shopdetail.html", lastJs(dw));
		page(dw, "shopdetail.html", "loadshop", "loadping");
		loaded(dw);
		// The detail screen hands the page the shop's reviews after the load finishes.
		waitFor("the reviews handed to the page", () -> lastJs(dw).startsWith("javascript:loadping(") && lastJs(dw).contains("吃货小李"));
		assertTrue(dw.isShown());
		// The branch-shop cart page: its page asks for the shop.
		Activity g = open(GdcartActivity.class, extras("shopid", "1", "shopname", "老王黄焖鸡米饭"));
		WebView gw = (WebView) g.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/cart.html", lastJs(gw));
		page(gw, "cart.html", "freachcart", "addcart", "downcart", "clearonecart", "downclscart", "loadshop", "loadping");
		loaded(gw);
		waitFor("the shop handed to the page", () -> {
			try {
				// The page's request is repeated on each poll until the screen has the shop's data
				// to answer with. Checked exceptions are wrapped because the condition cannot
				// throw them.
				script(gw, "anshopinfo");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return lastJs(gw).startsWith("javascript:loadshop(") && lastJs(gw).contains("老王黄焖鸡米饭");
		});
	}

	@Test
	public void topicLinkHandsTheOpenStateToTheOldShopPage() throws Exception {
		Activity z = open(ZtLinkActivity.class, extras("id", "1", "name", "人气美食", "zdylink", BASE + "/index.php?ctrl=app&action=specialpage&id=1"));
		WebView w = (WebView) z.findViewById(R.id.webView1);
		// The topic page's script asks for shop 8. One of its arguments becomes the "open" extra
		// of the old shop page, read back below.
		script(w, "goshop", "8", "0", "深夜烧烤铺", "1");
		Intent i = nextScreen(z);
		assertEquals(ShopDishesActivity.class.getName(), i.getComponent().getClassName());
		// The open state arrives as the string "1".
		assertEquals("1", i.getStringExtra("open"));
		// The old shop page of a closed shop takes no order.
		Activity a = follow(i);
		waitFor("the menu", () -> screen(a).contains("羊肉串"));
		// The old shop page for this closed shop hides the add button on its goods rows.
		assertTrue(!cell(a.getWindow().getDecorView(), "羊肉串").findViewById(R.id.addgdbtn).isShown());
	}
}
