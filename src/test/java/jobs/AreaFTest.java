package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.lorbetec.Lstview.XListView;
import com.lorbetec.orderinformation.OrderListActivity;

import myapp.Util;

/**
 * Area F: orders, refunds and reviews. Orders are placed in set-up through the backend, the way the checkout screen
 * places them (getcx, then newmakeorder); the order screens themselves are driven from the order tab.
 */
public class AreaFTest extends JobTest {
	static final String LAT = "34.7795", LNG = "113.6640";

	// ---- set-up through the backend

	/** Places an order of one goods line at shop 1 as the checkout screen does; payline "1" online, "0" cash. */
	static String order(String uid, String pwd, String goodsid, int count, String payline) throws Exception {
		String[] p = {"shopid", "1", "lat", LAT, "lng", LNG, "ids", goodsid, "idscount", String.valueOf(count), "pids", "", "pnum", "",
				"uid", uid, "pwd", pwd};
		JSONObject cx = call("getcx", plus(p, "paytype", payline, "is_ziti", "0", "yhjcost", "no", "shopyhjcost", "no", "jfcost", "no"));
		assertEquals(cx.toString(), "false", cx.getString("error"));
		JSONObject o = call("newmakeorder", plus(p, "payline", payline, "mobile", "13900000000", "address", "金水路1号", "contactname", "张三",
				"ordertype", "4", "beizhu", "少放辣", "pstime", "0", "is_hand", "1", "is_ziti", "0", "yhjid", "", "shopyhjid", "", "dikou", ""));
		assertEquals(o.toString(), "false", o.getString("error"));
		return o.getString("msg");
	}

	static String[] plus(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Tops up the balance with one of the prepaid cards seeded for this area. */
	static void topUp(String uid, String pwd, String card) throws Exception {
		JSONObject j = call("exchangcard", "uid", uid, "pwd", pwd, "card", card, "password", "666666");
		assertEquals(j.toString(), "false", j.getString("error"));
	}

	/** An online order paid from the balance (the shop takes it at once). */
	static String paidOrder(String uid, String pwd, String card) throws Exception {
		topUp(uid, pwd, card);
		String id = order(uid, pwd, "11", 1, "1");
		JSONObject j = call("appacoutpay", "uid", uid, "pwd", pwd, "orderid", id, "type", "order", "cost", "");
		assertEquals(j.toString(), "false", j.getString("error"));
		return id;
	}

	/** A finished order: cash on delivery, receipt confirmed. */
	static String finishedOrder(String uid, String pwd) throws Exception {
		String id = order(uid, pwd, "12", 1, "0");
		control(uid, pwd, id, "sureorder");
		return id;
	}

	static JSONObject control(String uid, String pwd, String id, String doname, String... more) throws Exception {
		JSONObject j = call("newordercontrol", plus(new String[] {"uid", uid, "pwd", pwd, "orderid", id, "doname", doname}, more));
		assertEquals(j.toString(), "false", j.getString("error"));
		return j;
	}

	/** The stored order, as the detail action answers it. */
	static JSONObject stored(String uid, String pwd, String id) throws Exception {
		return call("lastorderdet", "uid", uid, "pwd", pwd, "orderid", id);
	}

	// ---- the screens

	/** The app's home screen, then the order tab of the bottom bar. */
	static OrderListActivity orderTab() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		tap(main.findViewById(R.id.layout2));
		Intent i = next(main);
		assertEquals(OrderListActivity.class.getName(), i.getComponent().getClassName());
		return (OrderListActivity) follow(i);
	}

	static XListView list(Activity a) {
		return a.findViewById(R.id.lv_order);
	}

	/** Rows shown: the list's adapter count without its pull header and load-more footer. */
	static int rows(Activity a) {
		return list(a).getAdapter().getCount() - 2;
	}

	/** Taps a view as a person does; the app ignores a second tap within 800 ms (Util.isFastDoubleClick). */
	static void tap(View v) {
		try {
			Field f = Util.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run the next frames (layout after a scroll). */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** The shown TextView with exactly this text, or null. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static void tapText(View root, String text) {
		TextView t = find(root, text);
		assertNotNull("no \"" + text + "\" in: " + String.join(" | ", texts(root)), t);
		tap(t);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The confirm dialog the order screens open (layout alert_operation). */
	static AlertDialog confirm() {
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
		View v = list(list).getChildAt(row + 1);
		return String.join(" ", texts(v.findViewById(R.id.myfl_operation)));
	}

	// ---- F1 to F10

	@Test
	@Config(qualifiers = "h2400dp")
	public void f1_orderTabListsMyOrdersPagedAndOpensOne() throws Exception {
		String uid = signedIn("13906000101", "pw0101");
		String first = order(uid, "pw0101", "11", 2, "0");
		for (int i = 0; i < 10; i++) {
			order(uid, "pw0101", "16", 4 + i, "0");
		}
		OrderListActivity list = orderTab();
		waitFor("the first page", () -> rows(list) == 10);
		assertTrue(screen(list), screen(list).contains("老王黄焖鸡米饭"));
		assertTrue(screen(list), screen(list).contains("冰镇可乐×13"));
		assertTrue(screen(list), screen(list).contains("配送中"));
		list(list).setSelection(list(list).getCount() - 2); // scrolled to the last row: the load-more footer shows
		settle();
		tap(list(list).mFooterView);
		waitFor("the second page", () -> rows(list) == 11);

		list(list).performItemClick(null, 11, 0);
		Intent i = next(list);
		assertEquals(first, i.getStringExtra("orderid"));
		Activity det = follow(i);
		waitFor("the order detail", () -> screen(det).contains("金水路1号"));
		String s = screen(det);
		JSONObject o = stored(uid, "pw0101", first).getJSONObject("msg");
		for (String t : new String[] {"配送中", "老王黄焖鸡米饭", "招牌黄焖鸡米饭", "×2", "张三  13900000000", o.getString("dno"), "货到付款", "¥" + o.getString("allcost")}) {
			assertTrue(t + " in " + s, s.contains(t));
		}
	}

	@Test
	@Config(qualifiers = "h2400dp")
	public void f2_trackOrderStatusStepsRiderAndShop() throws Exception {
		String uid = signedIn("13906000201", "pw0201");
		order(uid, "pw0201", "11", 1, "0");
		OrderListActivity list = orderTab();
		waitFor("the order", () -> rows(list) == 1);
		list(list).performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("the detail", () -> screen(det).contains("李师傅"));

		tapText(root(det), "配送中");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		List<String> steps = texts(pop.getContentView());
		assertTrue(steps.toString(), steps.containsAll(List.of("订单已提交", "商家已接单", "骑手已接单")));

		tap(det.findViewById(R.id.img_callphone));
		Intent call = next(det);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900009001", call.getDataString());
		tap(det.findViewById(R.id.ll_callshop));
		assertEquals("tel:13800000001", next(det).getDataString());
		assertTrue(screen(det).contains("4.9"));
	}

	@Test
	public void f3_cancelUnpaidConfirmReceiptDeleteOrder() throws Exception {
		String uid = signedIn("13906000301", "pw0301");
		String unpaid = order(uid, "pw0301", "11", 1, "1");
		OrderListActivity list = orderTab();
		waitFor("the unpaid order", () -> screen(list).contains("待支付"));
		tapText(list(list), "取消订单");
		AlertDialog d = confirm();
		assertTrue(dialogText(d), dialogText(d).contains("取消订单"));
		tap(d.findViewById(R.id.tv_ok));
		waitFor("the cancelled order", () -> screen(list).contains("已取消"));
		assertEquals("4", stored(uid, "pw0301", unpaid).getJSONObject("msg").getString("status"));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());

		String cash = order(uid, "pw0301", "12", 1, "0");
		list.onRefresh();
		waitFor("the new order", () -> rows(list) == 2 && screen(list).contains("确认收货"));
		tapText(list(list), "确认收货");
		tap(confirm().findViewById(R.id.tv_ok));
		waitFor("the finished order", () -> screen(list).contains("已完成"));
		assertEquals("3", stored(uid, "pw0301", cash).getJSONObject("msg").getString("status"));

		tapText(list(list).getChildAt(1), "删除订单");
		d = confirm();
		assertTrue(dialogText(d), dialogText(d).contains("确定删除该订单吗？"));
		tap(d.findViewById(R.id.tv_ok));
		waitFor("one order left", () -> rows(list) == 1);
		assertEquals("订单不存在", stored(uid, "pw0301", cash).getString("msg"));
		assertTrue(screen(list).contains("已取消"));
	}
}
