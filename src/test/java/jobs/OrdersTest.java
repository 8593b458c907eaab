/*
 * Drives the order screens end to end against the local backend. Each test first builds its data
 * through direct backend calls (order, topUp, paidOrder, finishedOrder, control), then opens
 * screens through the hidden versions of open and follow, which record every controller in BUILT.
 * It then checks what is shown against the stored order that stored() reads back. After each test,
 * destroyScreens waits for the app's requests and then tears down every recorded screen. The
 * static helpers below the set-up section (tap, tapText, dialog, row, alertMessage) are what the
 * tests use to act on and read those screens.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;
import com.lorbetec.orderinformation.OrderListActivity;

import server.Backend;

/**
 * Orders, refunds and reviews. Orders are placed in set-up through the backend, the way the checkout screen
 * places them (getcx, then newmakeorder); the order screens themselves are driven from the order tab.
 */
public class OrdersTest extends JobTest {
	/**
	 * The delivery point sent with every checkout here, and the pickup point of the errand orders
	 * placed by the tests.
	 */
	static final String LAT = "34.7795", LNG = "113.6640";

	// ---- set-up through the backend

	/** Places an order of one goods line at shop 1 as the checkout screen does; payline "1" online, "0" cash. */
	static String order(String uid, String pwd, String goodsid, int count, String payline) throws Exception {
		// The pairs both checkout calls share, so getcx checks exactly the cart and account that
		// newmakeorder then orders. The empty pids and pnum values send no second kind of goods.
		String[] p = {"shopid", "1", "lat", LAT, "lng", LNG, "ids", goodsid, "idscount", String.valueOf(count), "pids", "", "pnum", "",
				"uid", uid, "pwd", pwd};
		// getcx takes payline as its paytype and is told that no coupon, shop coupon or points are
		// used. It must answer without error before the order is placed.
		JSONObject cx = call("getcx", plus(p, "paytype", payline, "is_ziti", "0", "yhjcost", "no", "shopyhjcost", "no", "jfcost", "no"));
		// Comparing with the string "false" works because the backend puts its error flag in the
		// JSON as text. The whole answer is the failure message, so a refused checkout shows the
		// backend's reason.
		assertEquals(cx.toString(), "false", cx.getString("error"));
		// Cash or online follows payline. The contact, address and note sent here are the values
		// that the detail screens are later asserted to show.
		JSONObject o = call("newmakeorder", plus(p, "payline", payline, "mobile", "13900000000", "address", "金水路1号", "contactname", "张三",
				"ordertype", "4", "beizhu", "少放辣", "pstime", "0", "is_hand", "1", "is_ziti", "0", "yhjid", "", "shopyhjid", "", "dikou", ""));
		// Like getcx, newmakeorder must answer with error "false".
		assertEquals(o.toString(), "false", o.getString("error"));
		// On success the order id comes back as msg, and every later call about this order uses
		// it.
		return o.getString("msg");
	}

	/**
	 * Joins two key/value arrays for call(). For example, plus({"uid","7"}, "pwd","x") gives
	 * {"uid","7","pwd","x"}. Both parts must have an even length, or the pairs that call() reads
	 * two at a time shift by one.
	 */
	static String[] plus(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Tops up the balance with one of the seeded prepaid cards. */
	static void topUp(String uid, String pwd, String card) throws Exception {
		// Every card code is exchanged with the same card password. Each test passes its own card
		// code (CZF01, CZF02 and so on).
		JSONObject j = call("exchangcard", "uid", uid, "pwd", pwd, "card", card, "password", "666666");
		assertEquals(j.toString(), "false", j.getString("error"));
	}

	/** An online order paid from the balance (the shop takes it at once). */
	static String paidOrder(String uid, String pwd, String card) throws Exception {
		// The balance must be topped up before appacoutpay, or the payment has nothing to draw on.
		topUp(uid, pwd, card);
		// An online order ("1") for one unit of goods 11. It stays unpaid until the next call.
		String id = order(uid, pwd, "11", 1, "1");
		// Pays the order from the balance. type "order" marks it as an order payment, and cost is
		// left empty.
		JSONObject j = call("appacoutpay", "uid", uid, "pwd", pwd, "orderid", id, "type", "order", "cost", "");
		assertEquals(j.toString(), "false", j.getString("error"));
		return id;
	}

	/** A finished order: cash on delivery, receipt confirmed. */
	static String finishedOrder(String uid, String pwd) throws Exception {
		// A cash order ("0") for goods 12. It needs no payment before sureorder can confirm
		// receipt.
		String id = order(uid, pwd, "12", 1, "0");
		// Confirms receipt, so the order reaches the finished state that the review and
		// order-again tests start from.
		control(uid, pwd, id, "sureorder");
		return id;
	}

	/**
	 * Acts on one order through newordercontrol: doname picks the action (sureorder, closeorder,
	 * reback), and more adds that action's own pairs. It fails the test unless error is "false".
	 */
	static JSONObject control(String uid, String pwd, String id, String doname, String... more) throws Exception {
		JSONObject j = call("newordercontrol", plus(new String[] {"uid", uid, "pwd", pwd, "orderid", id, "doname", doname}, more));
		assertEquals(j.toString(), "false", j.getString("error"));
		return j;
	}

	/** The stored order, as the detail action answers it. */
	static JSONObject stored(String uid, String pwd, String id) throws Exception {
		// The answer is returned unchecked. Tests read msg as an object for a live order, and as
		// the plain text msg once the order is deleted.
		return call("lastorderdet", "uid", uid, "pwd", pwd, "orderid", id);
	}

	// ---- the screens

	/** Every screen a test builds; they are destroyed after it, so no order detail keeps polling into the next test. */
	static final List<ActivityController<? extends Activity>> BUILT = new ArrayList<>();

	/**
	 * Hides JobTest.open, so every unqualified open in this class records its controller in BUILT
	 * before setup(). A screen built through JobTest directly would not be destroyed after the
	 * test.
	 */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		if (i == null) {
			i = new Intent(RuntimeEnvironment.getApplication(), c);
		} else {
			i.setClass(RuntimeEnvironment.getApplication(), c);
		}
		// The controller is added to BUILT before setup() runs. If setup throws, the screen is
		// still in the list and destroyScreens still tries to bring it down.
		ActivityController<T> a = Robolectric.buildActivity(c, i);
		BUILT.add(a);
		return a.setup().get();
	}

	/**
	 * Also hides JobTest.follow(Intent), so following a started screen goes through open and is
	 * recorded too.
	 */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent i) throws ClassNotFoundException {
		// The intent is reused as given. open() only sets its class again, so every extra the
		// caller's screen put into it stays.
		return open((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	@After
	public void destroyScreens() {
		// Waiting only after destroy would let a late answer reach a destroyed screen.
		letRequestsAnswer(); // while the screens are there to take the answers
		// Screens are brought down in the order they were built. Each takes pause, stop and
		// destroy, as the lifecycle needs.
		for (ActivityController<? extends Activity> a : BUILT) {
			try {
				// A failure here is swallowed per screen, so one bad screen does not keep the rest
				// alive into the next test.
				a.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself or fails on the way down
			}
		}
		// BUILT is static and shared by every test of this class, so it is emptied for the next
		// test.
		BUILT.clear();
	}

	/** The app's home screen, then the order tab of the bottom bar. */
	static OrderListActivity orderTab() throws Exception {
		// The home screen goes through open, so it is destroyed after the test too.
		MainActivity main = open(MainActivity.class, null);
		// layout2 is the bottom bar's order entry. tap() clears the double-tap guard first, so the
		// tap is not swallowed.
		tap(main.findViewById(R.id.layout2));
		Intent i = next(main);
		// Fails with a clear message if the tab starts some other screen, for example a login
		// screen.
		assertEquals(OrderListActivity.class.getName(), i.getComponent().getClassName());
		return (OrderListActivity) follow(i);
	}

	/**
	 * Each order screen keeps its orders in an XListView with the id lv_order. The helpers below
	 * read rows and the footer from it.
	 */
	static XListView list(Activity a) {
		return a.findViewById(R.id.lv_order);
	}

	/** Rows shown: the list's adapter count without its pull header and load-more footer. */
	static int rows(Activity a) {
		// The adapter counts a pull header and a load-more footer besides the orders. A page of 10
		// orders gives a count of 12, so 10 rows.
		return list(a).getAdapter().getCount() - 2;
	}

	/** Taps a view as a person does; the app ignores a second tap within 800 ms (Util.isFastDoubleClick). */
	static void tap(View v) {
		// The guard is cleared before every tap, so taps within 800 ms of wall time still count as
		// separate taps.
		AddressTest.noDoubleClick();
		// A hidden view still takes performClick, so this check keeps a test from tapping
		// something a person could not see.
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run the next frames (layout after a scroll). */
	static void settle() {
		// idleFor moves the main looper's clock 100 ms forward and runs what falls due. A scrolled
		// list lays out its new rows then.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	static void tapText(View root, String text) {
		TextView t = find(root, text);
		// On failure, the message lists every shown text under root, so a wrong label or an
		// unloaded row is easy to see.
		assertNotNull("no \"" + text + "\" in: " + String.join(" | ", texts(root)), t);
		tap(t);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The confirm dialog the order screens open (layout alert_operation). */
	static AlertDialog dialog() {
		// getLatestDialog returns a Dialog. The order screens build theirs as AlertDialogs, and
		// the cast fails if the latest dialog is of another type.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		assertTrue(d.isShowing());
		return d;
	}

	static String dialogText(AlertDialog d) {
		return String.join(" | ", texts(d.getWindow().getDecorView()));
	}

	/** The buttons of the one order row shown. */
	static String rowButtons(Activity list, int row) {
		// Child 0 of the list is the pull header, so order row k is child k + 1. Only rows already
		// laid out are children.
		View v = list(list).getChildAt(row + 1);
		return String.join(" ", texts(v.findViewById(R.id.myfl_operation)));
	}


	/**
	 * The h2400dp qualifier makes the screen 2400dp tall, so the rows and views that the test
	 * reaches through getChildAt and find are laid out without scrolling.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void orderTabListsMyOrdersPagedAndOpensOne() throws Exception {
		// Each test signs up a phone number of its own, so orders of other tests never show in
		// this list.
		String uid = signedIn("13906000101", "pw0101");
		// This first order is placed before the ten others. In the newest-first list it ends up
		// alone on page two.
		String first = order(uid, "pw0101", "11", 2, "0");
		// The counts run from 4 (i = 0) to 13 (i = 9). The newest order, with ×13, is on page one.
		for (int i = 0; i < 10; i++) {
			order(uid, "pw0101", "16", 4 + i, "0");
		}
		OrderListActivity list = orderTab();
		// rows() reaches 10 only when the first page has fully arrived. The eleventh order waits
		// for the load-more request.
		waitFor("the first page", () -> rows(list) == 10);
		assertTrue(screen(list), screen(list).contains("老王黄焖鸡米饭"));
		assertTrue(screen(list), screen(list).contains("冰镇可乐×13"));
		assertTrue(screen(list), screen(list).contains("配送中"));
		// The list's count includes header and footer: 12 for 10 orders. 12 - 2 = 10 is the
		// position of the last order row.
		list(list).setSelection(list(list).getCount() - 2); // scrolled to the last row: the load-more footer shows
		settle();
		tap(list(list).mFooterView);
		// Tapping the footer asks for page two, which adds one row: 10 + 1 = 11.
		waitFor("the second page", () -> rows(list) == 11);

		// Position 11 is the eleventh order after the header at 0. Since the list is newest first,
		// that is the first order placed.
		list(list).performItemClick(null, 11, 0);
		Intent i = next(list);
		// The detail screen receives the order as the orderid extra.
		assertEquals(first, i.getStringExtra("orderid"));
		Activity det = follow(i);
		waitFor("the order detail", () -> screen(det).contains("金水路1号"));
		String s = screen(det);
		// The order number and total are read from the backend's own record, so the detail is
		// checked against the stored values rather than fixed ones.
		JSONObject o = stored(uid, "pw0101", first).getJSONObject("msg");
		for (String t : new String[] {"配送中", "老王黄焖鸡米饭", "招牌黄焖鸡米饭", "×2", "张三  13900000000", o.getString("dno"), "货到付款", "¥" + o.getString("allcost")}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
	}

	/**
	 * A tall screen, so the status view and the call buttons are shown for tap()'s isShown check.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void trackOrderStatusStepsRiderAndShop() throws Exception {
		String uid = signedIn("13906000201", "pw0201");
		order(uid, "pw0201", "11", 1, "0");
		OrderListActivity list = orderTab();
		waitFor("the order", () -> rows(list) == 1);
		list(list).performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("the detail", () -> screen(det).contains("李师傅"));

		// Tapping the shown status opens a popup listing the steps the order has gone through.
		tapText(root(det), "配送中");
		// Robolectric keeps the latest popup window the app showed. Its content view holds the
		// step texts.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		List<String> steps = texts(pop.getContentView());
		assertTrue(steps.toString(), steps.containsAll(List.of("订单已提交", "商家已接单", "配送员已取货")));

		// The rider's call button starts a dial intent rather than a call. The number comes from
		// the backend's rider record.
		tap(det.findViewById(R.id.img_callphone));
		Intent call = next(det);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900009001", call.getDataString());
		tap(det.findViewById(R.id.ll_callshop));
		assertEquals("tel:13800000001", next(det).getDataString());
		// The shop score shown on the detail.
		assertTrue(screen(det).contains("4.9"));
		// the map stays in view above the order (the rider is on the way; AMap itself draws nothing here)
		assertEquals(350, det.findViewById(R.id.view_null).getLayoutParams().height);
	}

	/**
	 * One list walks a single account through cancel, confirm, delete by button and delete by long
	 * press. Later steps rely on the state that earlier steps left.
	 */
	@Test
	public void cancelUnpaidConfirmReceiptDeleteOrder() throws Exception {
		String uid = signedIn("13906000301", "pw0301");
		// Unpaid online orders offer cancelling.
		String unpaid = order(uid, "pw0301", "11", 1, "1");
		OrderListActivity list = orderTab();
		waitFor("the unpaid order", () -> screen(list).contains("待支付"));
		// Only one order exists yet, so the first match within the list is that order's button.
		tapText(list(list), "取消订单");
		AlertDialog d = dialog();
		assertTrue(dialogText(d), dialogText(d).contains("取消订单"));
		tap(d.findViewById(R.id.tv_ok));
		// the OK button reloads the list beside the operation, so the new state may show before the operation's toast
		waitFor("the cancelled order", () -> screen(list).contains("已取消") && "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend's record must read status 4 after the cancel.
		assertEquals("4", stored(uid, "pw0301", unpaid).getJSONObject("msg").getString("status"));

		// A cash order is shown as under way, with receipt to confirm. It is newer, so it becomes
		// row one.
		String cash = order(uid, "pw0301", "12", 1, "0");
		// onRefresh reloads the list the way a pull-down does, so the new order shows.
		list.onRefresh();
		waitFor("the new order", () -> rows(list) == 2 && screen(list).contains("确认收货"));
		tapText(list(list), "确认收货");
		tap(dialog().findViewById(R.id.tv_ok));
		waitFor("the finished order", () -> screen(list).contains("已完成"));
		assertEquals("3", stored(uid, "pw0301", cash).getJSONObject("msg").getString("status"));

		// getChildAt(1) is the first order row, the finished cash order. Limiting the search to it
		// keeps the cancelled order's delete button from being tapped.
		tapText(list(list).getChildAt(1), "删除订单");
		d = dialog();
		assertTrue(dialogText(d), dialogText(d).contains("确定删除该订单吗？"));
		tap(d.findViewById(R.id.tv_ok));
		waitFor("one order left", () -> rows(list) == 1);
		// After deletion, lastorderdet answers msg as plain text instead of an order object.
		assertEquals("订单不存在", stored(uid, "pw0301", cash).getString("msg"));
		assertTrue(screen(list).contains("已取消"));

		XListView lv = list(list); // a long press on the load-more row offers nothing
		Dialog shown = ShadowAlertDialog.getLatestDialog();
		// The footer's adapter position is the row count plus one: header 0, rows 1 to n, footer n
		// + 1. With one order left, that is position 2.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.mFooterView, rows(list) + 1, 0);
		// The same latest dialog means the long press opened nothing.
		assertSame(shown, ShadowAlertDialog.getLatestDialog());
		// a long press on a finished or cancelled order offers to delete it too
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		tap(dialog().findViewById(R.id.tv_ok));
		// With no orders left, the list hides itself and a toast tells the person that there are
		// no orders.
		waitFor("no orders left", () -> lv.getVisibility() == View.GONE && "暂无订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订单不存在", stored(uid, "pw0301", unpaid).getString("msg"));
	}

	/**
	 * A tall screen, so the detail's pay button can be tapped.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void payUnpaidOrderLaterFromListAndDetail() throws Exception {
		String uid = signedIn("13906000401", "pw0401");
		// The balance must be filled before the order, so the pay screen can draw from it.
		topUp(uid, "pw0401", "CZF01");
		String id = order(uid, "pw0401", "11", 1, "1");
		OrderListActivity list = orderTab();
		waitFor("the unpaid order", () -> screen(list).contains("待支付"));

		list(list).performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("the detail", () -> screen(det).contains("等待支付"));
		// The detail's pay button only starts the pay screen. The test checks the intent and pays
		// through the list's button instead.
		tapText(root(det), "去支付");
		Intent fromDetail = next(det);
		assertEquals("com.ixnedor.yh.PayBalanceAcivity", fromDetail.getComponent().getClassName());
		assertEquals(id, fromDetail.getStringExtra("orderid"));
		assertEquals("order", fromDetail.getStringExtra("paytype"));

		tapText(list(list), "去支付");
		Intent i = next(list);
		assertEquals(id, i.getStringExtra("orderid"));
		Activity pay = follow(i);
		// The pay screen loads the balance on its own request. The test waits for it to show
		// before choosing balance payment.
		waitFor("the pay screen", () -> screen(pay).contains("200"));
		tap(pay.findViewById(R.id.acoutpaylay));
		tap(pay.findViewById(R.id.ll));
		// The backend's paystatus flag is read. waitFor takes a BooleanSupplier, which cannot
		// throw checked exceptions, so call()'s exceptions are wrapped.
		waitFor("the order paid", () -> {
			try {
				return "1".equals(stored(uid, "pw0401", id).getJSONObject("msg").getString("paystatus"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The pay screen closes itself after paying. Waiting for that lets its last request finish
		// before the list reloads.
		waitFor("the pay screen closed", pay::isFinishing);
		list.onRefresh();
		waitFor("the list showing it paid", () -> screen(list).contains("配送中") && screen(list).contains("申请退款"));
	}

	/**
	 * The list holds a finished shop order and a closed errand order. Order again starts a
	 * different screen for each kind.
	 */
	@Test
	public void orderAgainOpensTheShopOrTheErrandScreen() throws Exception {
		String uid = signedIn("13906000501", "pw0501");
		// Placed before the errand, so in the newest-first list it is row two.
		finishedOrder(uid, "pw0501");
		// Publishes an errand order directly. Its id comes back as msg.
		JSONObject e = call("fabupaotui", "uid", uid, "pwd", "pw0501", "pttype", "1", "adcode", "410105", "getlat", LAT, "getlng", LNG,
				"shoulat", "34.7702", "shoulng", "113.6601", "ptkg", "1", "getphone", "13906000501", "getname", "李四",
				"getdetaddress", "花园路8号", "shouphone", "13900000000", "shouname", "张三", "shouetaddress", "金水路1号", "minit", "0");
		assertEquals(e.toString(), "false", e.getString("error"));
		// The errand is closed, so the list offers to order it again.
		control(uid, "pw0501", e.getString("msg"), "closeorder");
		OrderListActivity list = orderTab();
		waitFor("both orders", () -> rows(list) == 2);
		assertTrue(screen(list), screen(list).contains("帮我送"));

		// Row one is the errand order, the newer of the two. Its order-again opens the errand
		// screen.
		tapText(list(list).getChildAt(1), "再来一单");
		Intent run = next(list);
		assertEquals("com.ixnedor.yh.RunActivity3", run.getComponent().getClassName());
		Activity errand = follow(run);
		waitFor("the errand screen", () -> screen(errand).contains("送文件"));
		list(list).performItemClick(null, 1, 0); // the errand order opens as any order does
		Activity det = follow(next(list));
		waitFor("the errand order's detail", () -> screen(det).contains("帮我送") && screen(det).contains("已取消"));

		// Row two is the shop order. Its order-again opens that shop's goods page with shopId 1.
		tapText(list(list).getChildAt(2), "再来一单");
		Intent shop = next(list);
		assertEquals("com.ixnedor.yh.ShopGoodListActivity", shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopId"));
		Activity page = follow(shop);
		waitFor("the shop page", () -> screen(page).contains("老王黄焖鸡米饭") && screen(page).contains("满30减5"));
	}

	/**
	 * Paid online orders offer a refund. The reason and text typed in must reach the backend's
	 * refund log.
	 */
	@Test
	public void applyForRefundWithReasonAndText() throws Exception {
		String uid = signedIn("13906000601", "pw0601");
		// A paid order is needed: the list shows the refund button only for those.
		String id = paidOrder(uid, "pw0601", "CZF02");
		OrderListActivity list = orderTab();
		waitFor("the paid order", () -> screen(list).contains("申请退款"));
		tapText(list(list), "申请退款");
		Intent i = next(list);
		assertEquals("com.lorbetec.order.RefundActivity", i.getComponent().getClassName());
		Activity refund = follow(i);
		waitFor("the reasons", () -> screen(refund).contains("不想要了"));
		JSONObject o = stored(uid, "pw0601", id).getJSONObject("msg");
		assertTrue(screen(refund), screen(refund).contains("¥" + o.getString("allcost")));
		// The reason row takes the tap, not the text, so the test taps the text's parent.
		tap((View) find(root(refund), "商品与描述不符").getParent());
		type(refund, R.id.contentback, "点的黄焖鸡送成了排骨");
		tap(refund.findViewById(R.id.subbtn));
		waitFor("the refund sent", refund::isFinishing);

		// The backend's refund log is read back to check both parts of the request.
		JSONObject log = call("drawbacklog", "uid", uid, "pwd", "pw0601", "orderid", id).getJSONObject("msg");
		// content1 holds the chosen reason with its label. content2 holds the free text exactly as
		// typed.
		assertEquals("退款原因：商品与描述不符", log.getJSONArray("drawbacklog").getJSONObject(0).getString("content1"));
		assertEquals("点的黄焖鸡送成了排骨", log.getJSONArray("drawbacklog").getJSONObject(0).getString("content2"));
		list.onRefresh();
		waitFor("the list showing the refund", () -> screen(list).contains("退款中") && screen(list).contains("退款详情"));
	}

	/**
	 * The refund request is made through the backend, so the test starts from an order already
	 * under refund.
	 */
	@Test
	public void followRefundAndCancelIt() throws Exception {
		String uid = signedIn("13906000701", "pw0701");
		String id = paidOrder(uid, "pw0701", "CZF03");
		// reback takes the reason and the free text as extra pairs. These are the texts the refund
		// detail must show.
		control(uid, "pw0701", id, "reback", "reason", "不想要了", "content", "下错单了");
		OrderListActivity list = orderTab();
		waitFor("the refunding order", () -> screen(list).contains("退款详情"));
		tapText(list(list), "退款详情");
		Activity info = follow(next(list));
		waitFor("the refund detail", () -> screen(info).contains("退款申请中"));
		String s = screen(info);
		for (String t : new String[] {"退款详情", "退款申请中，等待商家处理", "账户余额", "提交退款申请", "退款原因：不想要了", "下错单了", "取消退款"}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
		tapText(root(info), "取消退款");
		AlertDialog d = dialog();
		assertTrue(dialogText(d), dialogText(d).contains("确定取消退款申请吗？"));
		tap(d.findViewById(R.id.tv_ok));
		waitFor("the refund cancelled", () -> screen(info).contains("退款已取消"));
		assertEquals("已取消退款申请", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(info).contains("用户取消了退款申请"));

		// After a cancel, the detail offers to apply again. That starts the refund screen for the
		// same order.
		tapText(root(info), "再次申请");
		Intent again = next(info);
		assertEquals("com.lorbetec.order.RefundActivity", again.getComponent().getClassName());
		assertEquals(id, again.getStringExtra("orderid"));
		list.onRefresh();
		waitFor("the list back to the paid order", () -> screen(list).contains("配送中") && screen(list).contains("申请退款"));
	}

	/** The app's home screen, then the "me" tab, then "my reviews". */
	static Activity myReviews() throws Exception {
		// A fresh home screen, recorded in BUILT like every screen here.
		MainActivity main = open(MainActivity.class, null);
		// layout4 is the bottom bar's "me" entry. It starts a separate screen, which follow
		// builds.
		tap(main.findViewById(R.id.layout4));
		Activity me = follow(next(main));
		// ll_pingjia is the "my reviews" entry on the "me" screen.
		tap(me.findViewById(R.id.ll_pingjia));
		Intent i = next(me);
		assertEquals("com.ixnedor.yh.MyEvaluateActivity", i.getComponent().getClassName());
		return follow(i);
	}

	/**
	 * A tall screen, so the detail's go-to-shop row and the shop page's reviews tab can be tapped.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void reviewFinishedOrderShowsInShopAndMyReviews() throws Exception {
		String uid = signedIn("13906000801", "pw0801");
		String id = finishedOrder(uid, "pw0801");
		OrderListActivity list = orderTab();
		waitFor("the finished order", () -> screen(list).contains("去评价"));
		tapText(list(list), "去评价");
		Intent i = next(list);
		assertEquals(id, i.getStringExtra("orderid"));
		Activity ping = follow(i);
		assertTrue(screen(ping), screen(ping).contains("评价订单"));
		((android.widget.RatingBar) ping.findViewById(R.id.rb_point)).setRating(4);
		type(ping, R.id.et_content, "排骨炖得很烂，送得也快");
		// The rating of 4 and the text go out with the submit. The screen closes itself on
		// success.
		tap(ping.findViewById(R.id.tv_commit));
		waitFor("the review sent", ping::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		list.onRefresh();
		waitFor("the list without the review button", () -> screen(list).contains("已完成") && !screen(list).contains("去评价"));

		list(list).performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("the detail", () -> screen(det).contains("老王黄焖鸡米饭"));
		tap(det.findViewById(R.id.ll_go_shop));
		Activity shop = follow(next(det));
		waitFor("the shop page", () -> screen(shop).contains("满30减5"));
		tap(shop.findViewById(R.id.llay_evaluate));
		// The shop page keeps its review list in a static field of that fragment class. The test
		// reads it from there, not from the view tree.
		android.support.v7.widget.RecyclerView reviews = frament.FramentRecyclerViewEvaluate.mGoodRv;
		// At least two items are needed: the shop's score and the new review.
		waitFor("the shop's reviews", () -> reviews.getAdapter().getItemCount() >= 2);
		reviews.scrollToPosition(1); // the newest review, below the shop's score
		waitFor("the review shown", () -> screen(shop).contains("排骨炖得很烂，送得也快"));
		assertTrue(screen(shop), screen(shop).contains("13906000801"));

		Activity mine = myReviews();
		waitFor("my reviews", () -> screen(mine).contains("排骨炖得很烂，送得也快"));
		assertTrue(screen(mine).contains("老王黄焖鸡米饭"));
	}

	/**
	 * The review is placed through the backend. The test then checks how "my reviews" shows it and
	 * deletes it there.
	 */
	@Test
	public void myReviewsListAndDeleteOne() throws Exception {
		String uid = signedIn("13906000901", "pw0901");
		String id = finishedOrder(uid, "pw0901");
		// pingorder sends 5 stars and the text directly, as the review screen would.
		JSONObject p = call("pingorder", "uid", uid, "pwd", "pw0901", "orderid", id, "point", "5", "content", "味道正宗");
		assertEquals(p.toString(), "false", p.getString("error"));
		Activity mine = myReviews();
		waitFor("my review", () -> screen(mine).contains("味道正宗"));
		String s = screen(mine);
		assertTrue(s, s.contains("老王黄焖鸡米饭") && s.contains("商家") && s.contains("删除"));
		// The stars shown must match the 5 points sent.
		android.widget.RatingBar stars = mine.findViewById(R.id.RatingBarshop);
		assertEquals(5f, stars.getRating(), 0.01);
		android.widget.GridView photos = mine.findViewById(R.id.gridview_img);
		// The review's photo grid has one item, and tapping it opens the image viewer with a list
		// of one.
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		Intent photo = next(mine);
		assertEquals("com.ixnedor.yh.ImageActivity", photo.getComponent().getClassName());
		assertEquals(1, photo.getStringArrayListExtra("imgs").size());
		// The viewer is built too, so it is destroyed after the test.
		follow(photo);

		tap(mine.findViewById(R.id.ll_delete));
		AlertDialog d = dialog();
		assertTrue(dialogText(d), dialogText(d).contains("确定删除这条评价吗？"));
		tap(d.findViewById(R.id.tv_ok));
		waitFor("the review gone", () -> !screen(mine).contains("味道正宗"));
		// The backend's own review list must now be empty.
		assertEquals(0, call("mypinglist", "uid", uid, "pwd", "pw0901", "page", "1").getJSONObject("msg").getJSONArray("list").length());
	}

	/**
	 * A tall screen, so the detail's share button is shown.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void shareOrderRedPacketToWeChatAndQQ() throws Exception {
		String uid = signedIn("13906001001", "pw1001");
		order(uid, "pw1001", "11", 1, "0");
		OrderListActivity list = orderTab();
		waitFor("the order", () -> rows(list) == 1);
		list(list).performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("the detail", () -> screen(det).contains("老王黄焖鸡米饭"));
		View share = det.findViewById(R.id.imv_share);
		// the share ids come on their own request: until then the sheet has no QQ or WeChat rows
		waitFor("the share rows", () -> {
			// Each try taps share again and opens a fresh sheet. A sheet without the share rows is
			// dismissed, so the next try shows the newer one.
			tap(share);
			if (texts(popup().getContentView()).contains("QQ好友")) return true;
			popup().dismiss();
			return false;
		});
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		// The sheet's texts, in layout order. The test asserts the exact list, so an extra or
		// missing row fails.
		assertEquals(List.of("分享到", "QQ好友", "QQ空间", "微信好友", "朋友圈", "取消"), texts(pop.getContentView()));

		tap(pop.getContentView().findViewById(R.id.llwx));
		Intent wx = next(det);
		assertEquals("com.ixnedor.yh.wxapi.WXEntryActivity", wx.getComponent().getClassName());
		// Building the started entry screen is what makes the success toast show.
		follow(wx);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Clearing the log first means only lines written after this tap are searched.
		org.robolectric.shadows.ShadowLog.clear();
		tap(pop.getContentView().findViewById(R.id.llqq));
		shadowOf(Looper.getMainLooper()).idle();
		// The share's result is only logged: a line under the tag "onComplete: " with "ret":0 in
		// it counts as success.
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("onComplete: ").stream().anyMatch(l -> l.msg.contains("\"ret\":0")));
	}

	// ---- the older screens nothing opens: started with the extras they read

	static Intent orderExtras(String id, String shopname) {
		// The only two extras these screens read: which order, and the name shown at the top.
		Intent i = new Intent();
		i.putExtra("orderid", id);
		i.putExtra("shopname", shopname);
		return i;
	}

	/**
	 * A tall screen, so the older detail's tabs, the share icon and the confirm button can be
	 * tapped.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void olderOrderDetailShowsStatusInformationAndActs() throws Exception {
		String uid = signedIn("13906001101", "pw1101");
		String id = order(uid, "pw1101", "11", 2, "0");
		Activity info = open(com.lorbetec.orderinformation.OrderInformationActivity.class, orderExtras(id, "老王黄焖鸡米饭"));
		waitFor("the status steps", () -> screen(info).contains("配送员已取货"));
		String s = screen(info);
		for (String t : new String[] {"老王黄焖鸡米饭", "订单状态", "订单已提交", "商家已接单", "骑手李师傅正在配送", "13900009001", "确认收货"}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
		// The route map sits in the step's row, three levels above the step text.
		View courierStep = (View) find(root(info), "配送员已取货").getParent().getParent().getParent();
		assertEquals(View.VISIBLE, courierStep.findViewById(R.id.route_map).getVisibility());
		// The share icon shows only after its own request answers.
		waitFor("the share icon", () -> info.findViewById(R.id.imv_share).getVisibility() == View.VISIBLE);

		tap(info.findViewById(R.id.tv_order_information));
		s = screen(info);
		JSONObject o = stored(uid, "pw1101", id).getJSONObject("msg");
		for (String t : new String[] {"招牌黄焖鸡米饭", "x2", "¥18", "本订单由平台提供配送服务", "张三", "金水路1号", o.getString("dno"), "货到付款", "少放辣"}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
		// Confirming receipt here changes the stored status to 3, as confirming from the list
		// does.
		tapText(root(info), "确认收货");
		tap(dialog().findViewById(R.id.tv_ok));
		waitFor("the order finished", () -> screen(info).contains("去评价"));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", stored(uid, "pw1101", id).getJSONObject("msg").getString("status"));
		tap(info.findViewById(R.id.tv_order_status));
		assertTrue(screen(info), screen(info).contains("订单已完成"));
	}

	/**
	 * The errand detail is opened with the errand's id and the errand label as shopname.
	 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void olderErrandDetailShowsPickupAndCancels() throws Exception {
		String uid = signedIn("13906001201", "pw1201");
		JSONObject e = call("fabupaotui", "uid", uid, "pwd", "pw1201", "pttype", "1", "adcode", "410105", "getlat", LAT, "getlng", LNG,
				"shoulat", "34.7702", "shoulng", "113.6601", "ptkg", "1", "getphone", "13906001201", "getname", "李四",
				"getdetaddress", "花园路8号", "shouphone", "13900000000", "shouname", "张三", "shouetaddress", "金水路1号", "minit", "0");
		// No error check: this test relies on msg being the errand's id.
		String id = e.getString("msg");
		// This older errand detail is opened directly, with the extras it reads.
		Activity info = open(com.lorbetec.orderinformation.OrderInformationActivity2.class, orderExtras(id, "帮我送"));
		waitFor("the errand order", () -> screen(info).contains("订单已提交"));
		tap(info.findViewById(R.id.tv_order_information));
		String s = screen(info);
		for (String t : new String[] {"跑腿订单", "帮我送", "取货地址", "花园路8号", "金水路1号", "取消订单", "去支付"}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
		tapText(root(info), "取消订单");
		tap(dialog().findViewById(R.id.tv_ok));
		waitFor("the errand cancelled", () -> screen(info).contains("再来一单"));
		assertEquals("4", stored(uid, "pw1201", id).getJSONObject("msg").getString("status"));
	}

	/**
	 * The older map screen and the older refund screen are opened directly, as nothing in the app
	 * starts them.
	 */
	@Test
	public void olderMapShowsTheCourierAndOldRefundScreenCloses() throws Exception {
		String uid = signedIn("13906001301", "pw1301");
		String id = order(uid, "pw1301", "11", 1, "0");
		Activity map = open(com.lorbetec.orderinformation.OrderMapActivity.class, orderExtras(id, "老王黄焖鸡米饭"));
		// The map screen shows a dialog while it loads the route. Once that dialog is no longer
		// showing, the route has come.
		waitFor("the courier's route", () -> !ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(screen(map), screen(map).contains("老王黄焖鸡米饭"));
		// No toast at all means the route loaded without an error message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		Intent i = new Intent();
		i.putExtra("orderid", id);
		i.putExtra("allcost", "22");
		// This refund screen reads orderid and allcost from its extras. The test only checks that
		// it shows and that its close button finishes it.
		Activity old = open(com.ixnedor.yh.RefundActivity.class, i);
		assertTrue(screen(old), screen(old).contains("申请退款"));
		tap(old.findViewById(R.id.ll_refund_closebtn));
		assertTrue(old.isFinishing());
	}

	// ---- rules and error paths

	/** The texts of one order row as the list's adapter draws it. */
	static String row(Activity list, int k) {
		// Asks the adapter for a new view of position k + 1, skipping the header. Unlike
		// getChildAt, this works for rows that are not laid out.
		return String.join(" | ", texts(list(list).getAdapter().getView(k + 1, null, list(list))));
	}

	/** The message of the latest plain alert (Util.alertdialog), once it shows. */
	static String alertMessage() {
		// The alert may come after a request answers, so the test waits until one shows.
		waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Robolectric's shadow keeps the message the alert was built with.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Seven orders in seven states. The list shows them newest first, so want[0] is the last one
	 * placed and want[6] the first.
	 */
	@Test
	public void eachOrderStateShowsOnlyItsButtons() throws Exception {
		String uid = signedIn("13906002101", "pw2101");
		// The first placed: an online order closed before payment, so it is last in the list.
		String closed = order(uid, "pw2101", "11", 1, "1");
		control(uid, "pw2101", closed, "closeorder");
		String reviewed = finishedOrder(uid, "pw2101");
		call("pingorder", "uid", uid, "pwd", "pw2101", "orderid", reviewed, "point", "4", "content", "不错");
		finishedOrder(uid, "pw2101");
		String refunding = paidOrder(uid, "pw2101", "CZF04");
		control(uid, "pw2101", refunding, "reback", "reason", "不想要了", "content", "");
		paidOrder(uid, "pw2101", "CZF05");
		order(uid, "pw2101", "11", 1, "0");
		order(uid, "pw2101", "11", 1, "1");
		OrderListActivity list = orderTab();
		// Every order must be loaded before rows are read. All seven fit on the first page, which
		// holds up to 10.
		waitFor("the seven orders", () -> rows(list) == 7);
		// Each entry pairs a row's status text with the button texts that close the row. A
		// reviewed order drops only its review button.
		String[][] want = {
				{"待支付", "取消订单 | 去支付"},
				{"配送中", "确认收货"},
				{"配送中", "申请退款 | 确认收货"},
				{"退款中", "退款详情"},
				{"已完成", "再来一单 | 去评价 | 删除订单"},
				{"已完成", "再来一单 | 删除订单"},
				{"已取消", "再来一单 | 删除订单"}};
		for (int k = 0; k < want.length; k++) {
			String r = row(list, k);
			// Framed by separators on both sides, so the status must be a whole text of the row.
			assertTrue(k + ": " + r, r.contains(" | " + want[k][0] + " | "));
			// The buttons are the last texts of a row, so endsWith checks that no other button
			// follows them.
			assertTrue(k + ": " + r, r.endsWith(" | " + want[k][1]));
		}
	}

	/**
	 * The submit goes out before the reasons list has arrived. The backend refuses it, and the
	 * order keeps its state.
	 */
	@Test
	public void refundWithoutReasonIsCaught() throws Exception {
		String uid = signedIn("13906002201", "pw2201");
		String id = paidOrder(uid, "pw2201", "CZF06");
		Intent i = new Intent();
		i.putExtra("orderid", id);
		i.putExtra("allcost", "22");
		// Backend's private LOCK field is read by reflection. While this thread holds that
		// monitor, backend code synchronized on the same object must wait.
		Field lock = Backend.class.getDeclaredField("LOCK");
		lock.setAccessible(true);
		Activity refund;
		// The person taps submit before the reasons have come, so no reason is chosen yet: the backend is held
		// until both requests are out.
		synchronized (lock.get(null)) {
			// Opened inside the lock, so neither the reasons request nor the submit can be
			// answered yet.
			refund = open(com.lorbetec.order.RefundActivity.class, i);
			assertTrue(screen(refund), !screen(refund).contains("不想要了"));
			tap(refund.findViewById(R.id.subbtn));
			Thread.sleep(300); // the submit request leaves with the reason it has at the tap
		}
		// Once the lock is released, the refused submit shows its alert.
		assertEquals("请选择退款原因", alertMessage());
		assertFalse(refund.isFinishing());
		// The first order of page one is still shown as under way, so no refund was recorded.
		assertEquals("配送中", call("neworder", "uid", uid, "pwd", "pw2201", "page", "1").getJSONArray("msg").getJSONObject(0).getString("seestatus"));
		Activity r = refund;
		waitFor("the reasons after all", () -> screen(r).contains("不想要了"));
	}

	/**
	 * Tests the review screen's checks in turn: no stars, then no text, then a second review of
	 * the same order.
	 */
	@Test
	public void reviewNeedsStarsAndTextAndOnlyOnce() throws Exception {
		String uid = signedIn("13906002301", "pw2301");
		String id = finishedOrder(uid, "pw2301");
		OrderListActivity list = orderTab();
		waitFor("the finished order", () -> screen(list).contains("去评价"));
		tapText(list(list), "去评价");
		Activity ping = follow(next(list));
		type(ping, R.id.et_content, "好吃");
		// The rating is still 0, which fails before any request.
		tap(ping.findViewById(R.id.tv_commit));
		// A missing rating is shown as a toast, while missing text comes as an alert.
		assertEquals("请先选择评分", ShadowToast.getTextOfLatestToast());
		((android.widget.RatingBar) ping.findViewById(R.id.rb_point)).setRating(5);
		type(ping, R.id.et_content, "");
		tap(ping.findViewById(R.id.tv_commit));
		assertEquals("请输入评价内容", alertMessage());
		// The old alert is dismissed, so the alertMessage wait below only passes for the backend's
		// alert.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(ping, R.id.et_content, "好吃");
		tap(ping.findViewById(R.id.tv_commit));
		waitFor("the review sent", ping::isFinishing);
		list.onRefresh();
		waitFor("no review button", () -> !screen(list).contains("去评价"));

		Intent again = new Intent();
		again.putExtra("orderid", id);
		// Opened directly, as the list no longer offers a review for this order.
		Activity second = open(com.lorbetec.order.PingActivity.class, again);
		((android.widget.RatingBar) second.findViewById(R.id.rb_point)).setRating(1);
		type(second, R.id.et_content, "再评一次");
		tap(second.findViewById(R.id.tv_commit));
		// The backend refuses a second review, and the screen stays open.
		assertEquals("该订单已评价", alertMessage());
		assertFalse(second.isFinishing());
		// Only the first review is stored.
		assertEquals(1, call("mypinglist", "uid", uid, "pwd", "pw2301", "page", "1").getJSONObject("msg").getJSONArray("list").length());
	}

	/**
	 * No signedIn call here, so the app finds no logged-in uid.
	 */
	@Test
	public void loggedOutTheOrderTabLeadsToLogin() throws Exception {
		// The tab opens as usual, and the list screen itself decides to ask for a login.
		OrderListActivity list = orderTab();
		waitFor("the login prompt", () -> list.findViewById(R.id.llay_login).getVisibility() == View.VISIBLE);
		assertTrue(screen(list), screen(list).contains("您还未登录"));
		// The order list stays hidden while the login prompt shows.
		assertEquals(View.GONE, list(list).getVisibility());
		tap(list.findViewById(R.id.waitlogin));
		assertEquals("com.ixnedor.yh.LoginActivity", next(list).getComponent().getClassName());
	}
}
