/*
 * Drives the app's errand screens from start to finish under Robolectric, against a backend that
 * the test starts itself. Helpers start the launcher, pick later screens out of the application's
 * queue of started intents by class, seed addresses and errand orders through backend calls, and
 * read rows straight from list adapters. Each test then taps through one flow and checks both what
 * the screen shows and what the backend stored. Reading the started queue consumes it, so each
 * test takes the next screen's intent right after the tap that starts it. Guarded buttons are
 * tapped with pause() between them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.AddressListActivity;
import com.ixnedor.yh.AdrrActivitygao2;
import com.ixnedor.yh.BuyActivity;
import com.ixnedor.yh.BuyActivity2;
import com.ixnedor.yh.LoginActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.MyRunActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.RunlistActivity;
import com.ixnedor.yh.SendActivity;
import com.ixnedor.yh.SlidFramentActicityd;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import frament.SnacksFragment;

/**
 * Errands (paotui): the errand home, "buy for me", "send for me", paying, the errand order list and the
 * errand order detail, each run from the app's start; then the old errand screens; then the fee rule and the
 * error paths. Errand fees follow the seeded rule (config.json paotui): 8 for the first 3 km, 2 per started km
 * more, 1 per started kg above 5 kg, plus the tip.
 */
public class ErrandsTest extends JobTest {
	/**
	 * The password of every test user, sent as pwd in each backend call made here.
	 */
	static final String PW = "pw123456";

	// ---- helpers

	/** The launcher, followed to the home feed. */
	static Activity home() throws Exception {
		// Setting up the launcher is only what makes it start the main screen, whose intent is
		// then taken from the started queue.
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(nextOf(MainActivity.class));
		// More than eight texts in the decor view is taken to mean that the feed has been filled
		// in, not just laid out.
		waitFor("the home feed", () -> texts(main.getWindow().getDecorView()).size() > 8);
		homeAnswered();
		return main;
	}

	/** The app's start, then the bottom bar's errand tab. */
	static Activity runTab() throws Exception {
		Activity main = home();
		// Waits out the tap guard, so the tab tap that follows is not swallowed.
		pause();
		click(main, R.id.layout3);
		Activity run = follow(nextOf(RunActivity3.class));
		GridView buy = run.findViewById(R.id.grid_buytypes);
		// Returns only once all three buy categories are bound, so callers can tap grid child 0 at
		// once.
		waitFor("the buy categories", () -> buy.getAdapter() != null && buy.getAdapter().getCount() == 3);
		return run;
	}

	/** The next started screen of the given class, skipping others (such as the home screen's permission request). */
	static Intent nextOf(Class<?> c) {
		Intent i;
		// Each call removes intents from the queue. Intents of other classes found before the
		// match are dropped, not kept for a later call, and null comes back once the queue is
		// empty.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Implicit intents, such as a dial intent, have no component and are passed over.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	/** Waits for the app to start a screen of the given class. */
	static Intent waitNext(Class<?> c) {
		// A one-element array lets the lambda hand the found intent out, since a lambda can only
		// capture effectively final locals.
		Intent[] i = new Intent[1];
		// Every poll drains the queue, so intents of other classes that arrive during the wait are
		// lost.
		waitFor(c.getSimpleName(), () -> (i[0] = nextOf(c)) != null);
		return i[0];
	}

	/** Several taps are ignored when they come within 800 ms of the last (Util.isFastDoubleClick). */
	static void pause() throws InterruptedException {
		// 850 ms is 50 ms past the 800 ms window, which gives the next tap some margin.
		Thread.sleep(850);
	}

	static String address(String uid, String name, String phone, String addr, String lat, String lng, String def) throws Exception {
		// The backend's msg is returned as a string. A def of "1" makes the address the default,
		// and the buy form fills that one in by itself.
		return call("addaddress", "uid", uid, "pwd", PW, "contactname", name, "addressphone", phone, "bigadr", addr,
				"detailadr", "", "lat", lat, "lng", lng, "default", def).getString("msg");
	}

	/** Set-up: an errand order from 金水区花园路86号 to 二七区大学路55号 (6.1 km, 2 kg: fee 16). */
	static String errand(String uid, String pttype, String what) throws Exception {
		// Returns the new order id from msg. pttype "1" is shown as 帮我送 and "2" as 帮我买 in the
		// tests below. The 6.1 km run goes 3.1 km past the base, which is 4 started km at 2, so 8
		// + 8 = 16. The 2 kg weight is under the 5 kg limit and the tip is 0.
		return call("fabupaotui", "uid", uid, "pwd", PW, "pttype", pttype, "getlat", "34.7800", "getlng", "113.6650",
				"shoulat", "34.7300", "shoulng", "113.6380", "ptkg", "2", "farecost", "0", "demandcontent", what,
				"getphone", "13900000001", "getname", "王五", "getdetaddress", "金水区花园路86号",
				"shouphone", "13900000002", "shouname", "赵六", "shouetaddress", "二七区大学路55号", "minit", "0").getString("msg");
	}

	static JSONObject detail(String uid, String orderid) throws Exception {
		// Gives the backend's stored view of the order, so tests can check what was really
		// published, not only what the screen showed.
		return call("ptorderdet", "uid", uid, "pwd", PW, "orderid", orderid).getJSONObject("msg");
	}

	/** Follows AddressListActivity (opened for a result by from), taps the address with that name, hands the result back. */
	static void pickAddress(Activity from, String name) throws Exception {
		// The same intent is needed later to route the result back, which is why it is waited for
		// here and kept.
		Intent i = waitNext(AddressListActivity.class);
		Activity list = follow(i);
		ListView lv = list.findViewById(R.id.Xlt_address);
		waitFor("the address list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		int pos = -1;
		// If several rows carry the name, the last one wins.
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			// Passing a null convertView makes the adapter build a fresh row, so the texts reflect
			// its current data.
			if (texts(lv.getAdapter().getView(k, null, lv)).contains(name)) {
				pos = k;
			}
		}
		assertTrue(name + " is listed", pos >= 0);
		shadowOf(lv).performItemClick(pos);
		// The item tap must finish the list with a result. Checking this catches a tap that the
		// guard ignored.
		assertTrue(list.isFinishing());
		// Robolectric does not carry a result across by itself, so the list's result code and
		// intent are fed into from's onActivityResult together with the original request.
		shadowOf(from).receiveResult(i, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Runs the work that handling the result posted, such as the fee request for the new
		// address.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A row of a ListView's own adapter (headers left out), made by that adapter with its listeners. */
	static View row(ListView lv, int pos) {
		// Positions count from the first data row. performItemClick on the ListView counts the
		// pull header too, which is why the tests tap 1 for row 0.
		return data(lv).getView(pos, null, lv);
	}

	static int rows(ListView lv) {
		return data(lv).getCount();
	}

	/** The errand order list opened from the errand home's "我的跑腿订单", once its first page is in. */
	static ListView errandList(Activity run, int count) throws Exception {
		// This is the "我的跑腿订单" link on the errand home.
		click(run, R.id.tv_ptorder);
		Activity list = follow(nextOf(PaoTuiOrderActivity.class));
		ListView lv = list.findViewById(R.id.lv_paotui_order);
		// The page must reach exactly count rows, so count has to match the orders seeded for this
		// user, or the wait times out.
		waitFor("the errand orders", () -> rows(lv) == count);
		return lv;
	}

	/** The row (made anew) of the order whose content is what. */
	static View rowOf(ListView lv, String what) {
		// Every row is rebuilt on every pass, so a status read after a reload reflects the
		// adapter's new data.
		for (int k = 0; k < rows(lv); k++) {
			View r = row(lv, k);
			// Matches the content text exactly. Returns null when no row has it, as after a
			// delete.
			if (((TextView) r.findViewById(R.id.tv_leixing)).getText().toString().equals(what)) {
				return r;
			}
		}
		return null;
	}

	static String statusOf(ListView lv, String what) {
		View r = rowOf(lv, what);
		// Returns null for a missing row, so waitFor lambdas compare as
		// "text".equals(statusOf(...)).
		return r == null ? null : ((TextView) r.findViewById(R.id.tv_zhuangtai)).getText().toString();
	}

	/** Taps the confirm button of the latest dialog (the errand list's ali_orderitem5, the detail's alert_operation). */
	static void confirm(int okId) throws InterruptedException {
		pause(); // the detail's ok button ignores a tap within 800 ms of the last
		// Idling first lets the dialog that the earlier tap opened be shown before the latest one
		// is fetched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Always the most recent dialog, so this must come straight after the tap that opens the
		// one meant.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("a confirm dialog", d);
		// The confirm id differs by screen: the list's dialog uses tv_cancle_paotui and the
		// detail's uses tv_ok.
		d.getWindow().getDecorView().findViewById(okId).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// ---- open the errand service

	@Test
	public void errandHomeFromTheBottomTab() throws Exception {
		Activity run = runTab();
		String s = screen(run);
		// The buy page is shown first, with its categories and the link to the errand orders.
		assertTrue(s, s.contains("买早餐") && s.contains("包子油条豆浆") && s.contains("买药品") && s.contains("买日用"));
		assertTrue(s, s.contains("我的跑腿订单"));
		// Opened as a tab, the screen keeps the bottom menu and hides its close button. The
		// home-category test checks the reverse.
		assertEquals(View.VISIBLE, run.findViewById(R.id.BottomMenu).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.closebtn).getVisibility());

		// Tapping the send header moves the pager to page 1 and swaps the buy panel for the send
		// panel.
		click(run, R.id.ll_send);
		GridView send = run.findViewById(R.id.grid_sendtypes);
		waitFor("the send goods types", () -> send.getAdapter() != null && send.getAdapter().getCount() == 3);
		assertEquals(1, ((ViewPager) run.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(View.VISIBLE, run.findViewById(R.id.ll_presend).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.ll_prebuy).getVisibility());
		List<String> types = texts(send);
		assertTrue(types.toString(), types.containsAll(List.of("送文件", "送钥匙", "送鲜花")));
	}

	/**
	 * A 2000dp-high screen gives the home page room to lay out more of its rows.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void errandHomeFromTheHomeCategoryAndTopic() throws Exception {
		signedIn("13917000102", PW);
		Activity main = home();
		RecyclerView cats = main.findViewById(R.id.rlcy_classification_one);
		// Nine categories are bound once the home data has loaded. Position 4 is the errand entry.
		waitFor("the home categories", () -> cats.getAdapter().getItemCount() == 9);
		clickRow(cats, 4); // 跑腿
		Intent i = nextOf(RunActivity3.class);
		// The flag is empty when the screen is started this way. Then the close button shows in
		// place of the bottom menu.
		assertEquals("", i.getStringExtra("flag"));
		Activity run = follow(i);
		GridView buy = run.findViewById(R.id.grid_buytypes);
		waitFor("the buy categories", () -> buy.getAdapter() != null && buy.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, run.findViewById(R.id.closebtn).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.BottomMenu).getVisibility());
		// The close button finishes the errand home and leaves the main screen underneath.
		click(run, R.id.closebtn);
		assertTrue(run.isFinishing());

		RecyclerView topics = main.findViewById(R.id.rclv_special);
		waitFor("the home topics", () -> topics.getAdapter().getItemCount() == 6);
		clickRow(topics, 3); // 跑腿代购, cx_type 9
		Intent t = nextOf(RunActivity3.class);
		assertNotNull("the topic opens the errand home", t);
		assertEquals("", t.getStringExtra("flag"));
	}

	static void clickRow(RecyclerView rv, int pos) {
		// A row that is not laid out has no holder. One is then created and bound off-screen, so
		// the adapter still sets its click listener.
		RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
		if (h == null) {
			h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
			rv.getAdapter().bindViewHolder(h, pos);
		}
		h.itemView.performClick();
		// Runs the work that the click posted, so nextOf can see the started screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// ---- buy for me

	@Test
	public void buyForMeFromACategory() throws Exception {
		String uid = signedIn("13917000201", PW);
		// The second address is the default, so it is the one the buy form fills in by itself.
		address(uid, "张三", "13917000202", "金水区花园路100号", "34.7800", "113.6650", "0");
		address(uid, "李四", "13917000203", "二七区大学路10号", "34.7300", "113.6380", "1");
		Activity run = runTab();
		GridView g = run.findViewById(R.id.grid_buytypes);
		// Taps grid child 0 with id 0, the first buy category.
		g.performItemClick(g.getChildAt(0), 0, 0); // 买早餐
		Intent bi = nextOf(BuyActivity2.class);
		// A category start passes type "1". Typed goods pass "0", as the next test shows.
		assertEquals("1", bi.getStringExtra("type"));
		Activity buy = follow(bi);
		ViewGroup tags = buy.findViewById(R.id.flowlayout);
		// Tags, delivery address and base fee each arrive from their own requests, so all three
		// are waited for.
		waitFor("the tags, the default address and the base fee", () -> tags.getChildCount() == 4
				&& buy.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE && text(buy, R.id.price).length() > 0);
		assertEquals(List.of("包子", "油条", "豆浆", "煎饼果子"), texts(tags));
		assertEquals("买早餐:", text(buy, R.id.et_butcontent));
		assertEquals("李四", text(buy, R.id.name));
		assertEquals("二七区大学路10号", text(buy, R.id.addr));
		// Before a buy place is chosen, the fee is the base 8 within 3 km.
		assertEquals("8.0", text(buy, R.id.price));
		assertEquals("3公里内", text(buy, R.id.km));

		// Tapping the third tag appends its text and a full-width comma to the request.
		tags.getChildAt(2).performClick();
		assertEquals("买早餐:豆浆，", text(buy, R.id.et_butcontent));

		// deliver to 张三, picked from the address list
		click(buy, R.id.addr_shou);
		pickAddress(buy, "张三");
		assertEquals("张三", text(buy, R.id.name));
		assertEquals("13917000202", text(buy, R.id.shou_phon));

		// buy at 二七区, found by the place search: 6.6 km from 张三
		click(buy, R.id.addr_qu);
		Intent qi = nextOf(AdrrActivitygao2.class);
		assertEquals("qu", qi.getStringExtra("flag"));
		Activity q = follow(qi);
		type(q, R.id.et_address, "二七");
		pause();
		click(q, R.id.tv_search);
		ListView places = q.findViewById(R.id.listView1);
		waitFor("the places", () -> places.getAdapter().getCount() > 0);
		assertEquals("二七区", texts(places.getAdapter().getView(0, null, places)).get(0));
		pause();
		shadowOf(places).performItemClick(0);
		assertTrue(q.isFinishing());
		// 6.6 km is 3.6 km past the base, which is 4 started km at 2, so 8 + 8 = 16.0.
		waitFor("the fee for the distance", () -> text(buy, R.id.km).equals("6.6"));
		assertEquals("二七区", text(buy, R.id.addr_qu));
		assertEquals("16.0", text(buy, R.id.price));

		// a later time and a tip of 5
		click(buy, R.id.ll_time);
		// The slot text is read before the tap, so the check does not depend on the clock.
		ListView times = popup().getContentView().findViewById(R.id.listview_time);
		String slot = texts(times.getAdapter().getView(2, null, times)).get(0);
		shadowOf(times).performItemClick(2);
		assertEquals(slot, text(buy, R.id.tv_time));
		// Ticking urgent lets the tip buttons count. A tip of 5 on 16.0 gives 21.0.
		click(buy, R.id.radioBtn1);
		click(buy, R.id.add5);
		assertEquals("21.0", text(buy, R.id.price));

		click(buy, R.id.sure);
		// Publishing opens the pay screen with paytype "order" and the new order's id.
		Intent pi = waitNext(PayBalanceAcivity.class);
		assertEquals("order", pi.getStringExtra("paytype"));
		String orderid = pi.getStringExtra("orderid");
		JSONObject o = detail(uid, orderid);
		assertEquals("帮我买", o.getString("pttype"));
		// The backend stores the fee without decimals.
		assertEquals("21", o.getString("ptcost"));
		assertEquals("买早餐:豆浆，", o.getString("demand"));
		assertEquals("二七区", o.getJSONObject("buyaddress").getString("buyaddress"));
		assertEquals("张三", o.getJSONObject("receiving_addressinfo").getString("username"));
		// The stored time has a prefix before the chosen slot, so only its end is compared.
		assertTrue(o.getString("operate_time"), o.getString("operate_time").endsWith(slot));
		Activity pay = follow(pi);
		waitFor("the amount to pay", () -> text(pay, R.id.tv_cost).equals("21"));
	}

	@Test
	public void buyTypedGoodsNearby() throws Exception {
		String uid = signedIn("13917000211", PW);
		address(uid, "李四", "13917000212", "二七区大学路10号", "34.7300", "113.6380", "1");
		Activity run = runTab();
		((TextView) run.findViewById(R.id.et_wantbuy)).setText("一盒牛奶");
		pause();
		click(run, R.id.tv_buysearch);
		Intent bi = nextOf(BuyActivity2.class);
		assertEquals("0", bi.getStringExtra("type"));
		Activity buy = follow(bi);
		waitFor("the default address", () -> buy.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
				&& text(buy, R.id.price).length() > 0);
		assertEquals("一盒牛奶", text(buy, R.id.et_butcontent));
		// Typed goods get no tag row.
		assertEquals(View.GONE, buy.findViewById(R.id.flowlayout).getVisibility());

		click(buy, R.id.sure); // no buy address: bought nearby
		String orderid = waitNext(PayBalanceAcivity.class).getStringExtra("orderid");
		JSONObject o = detail(uid, orderid);
		assertEquals("就近购买", o.getJSONObject("buyaddress").getString("buyaddress"));
		assertEquals("一盒牛奶", o.getString("demand"));
		// With no buy place, only the base fee of 8 is charged.
		assertEquals("8", o.getString("ptcost"));
	}

	// ---- send for me

	@Test
	public void sendForMe() throws Exception {
		String uid = signedIn("13917000301", PW);
		// Here the first address is the default.
		address(uid, "张三", "13917000302", "金水区花园路100号", "34.7800", "113.6650", "1");
		address(uid, "李四", "13917000303", "二七区大学路10号", "34.7300", "113.6380", "0");
		Activity run = runTab();
		click(run, R.id.ll_send);
		GridView g = run.findViewById(R.id.grid_sendtypes);
		waitFor("the goods types", () -> g.getAdapter() != null && g.getAdapter().getCount() == 3);
		g.performItemClick(g.getChildAt(1), 1, 0); // 送钥匙
		click(run, R.id.ll_weight);
		ViewGroup weights = popup().getContentView().findViewById(R.id.selectview);
		// The weight and value options are also guarded, so each choice waits first.
		pause();
		weights.getChildAt(7).performClick(); // 8kg
		click(run, R.id.ll_cost);
		ViewGroup values = popup().getContentView().findViewById(R.id.selectview);
		pause();
		values.getChildAt(2).performClick(); // 200-300元
		assertEquals("8kg", text(run, R.id.tv_weight));
		assertEquals("200-300元", text(run, R.id.tv_cost));
		click(run, R.id.tv_sendbtn);

		Activity send = follow(nextOf(SendActivity.class));
		waitFor("the times and the base fee", () -> text(send, R.id.tv_time).length() > 0);
		assertEquals("送钥匙", text(send, R.id.tv_goodtype));
		assertEquals("8kg", text(send, R.id.tv_goodweight));
		assertEquals("200-300元", text(send, R.id.tv_goodcost));
		// The send form shows two decimals, where the buy form shows one.
		assertEquals("8.00", text(send, R.id.price));

		click(send, R.id.ll_qvhuoaddr);
		// peek leaves the intent in the queue, so pickAddress can still take it. The pickup link
		// passes flag "3".
		assertEquals("3", shadowOf(send).peekNextStartedActivity().getStringExtra("flag"));
		pickAddress(send, "张三");
		click(send, R.id.addr_shou); // the address line itself
		pickAddress(send, "李四");
		waitFor("the fee for 6.1 km and 8 kg", () -> text(send, R.id.km).equals("6.1"));
		assertEquals("金水区花园路100号", text(send, R.id.addr_qu));
		assertEquals("二七区大学路10号", text(send, R.id.addr_shou));
		assertEquals("19.00", text(send, R.id.price)); // 8 + 4 × 2 for the km, 3 × 1 for the kg

		click(send, R.id.sure);
		Intent pi = waitNext(PayBalanceAcivity.class);
		String orderid = pi.getStringExtra("orderid");
		JSONObject o = detail(uid, orderid);
		assertEquals("帮我送", o.getString("pttype"));
		assertEquals("19", o.getString("ptcost"));
		assertEquals("送钥匙", o.getString("remarks"));
		assertEquals("张三", o.getJSONObject("pick_addressinfo").getString("username"));
		assertEquals("李四", o.getJSONObject("receiving_addressinfo").getString("username"));
		// Entry 1 of the cost breakdown is the weight charge for the 8 kg chosen.
		assertEquals("重量费用(8公斤)", o.getJSONArray("ptcostdet").getJSONObject(1).getString("name"));

		// leaving the pay page unpaid goes on to the order's detail
		shadowOf(send).receiveResult(pi, 0, new Intent());
		Intent di = nextOf(RunOrderDetailActivity.class);
		assertEquals(orderid, di.getStringExtra("orderid"));
		assertTrue(send.isFinishing());
	}

	// ---- pay the errand fee

	@Test
	public void payTheErrandFeeFromBalance() throws Exception {
		String uid = signedIn("13917000401", PW);
		// Redeeming the card funds the balance that the pay screen shows as 100.
		call("exchangcard", "uid", uid, "pwd", PW, "card", "CZG01", "password", "777777");
		String orderid = errand(uid, "1", "送一份文件");
		Activity run = runTab();
		ListView lv = errandList(run, 1);
		assertEquals("待支付", statusOf(lv, "送一份文件"));
		// The row's pay button opens the pay screen for that order.
		find(rowOf(lv, "送一份文件"), "去支付").performClick();
		Intent pi = nextOf(PayBalanceAcivity.class);
		assertEquals(orderid, pi.getStringExtra("orderid"));
		Activity pay = follow(pi);
		waitFor("the amount and the balance", () -> text(pay, R.id.tv_cost).equals("16") && screen(pay).contains("100"));
		// Balance payment is chosen first, and ll then confirms the payment.
		click(pay, R.id.acoutpaylay);
		click(pay, R.id.ll);
		waitFor("the paid order", () -> pay.isFinishing());
		// 100 less the fee of 16 leaves 84.
		assertEquals("84", call("appuserinfo", "uid", uid, "pwd", PW).getJSONObject("msg").getString("cost"));
		// paystatus "1" marks the order as paid.
		assertEquals("1", detail(uid, orderid).getString("paystatus"));
	}

	// ---- my errand orders and their buttons

	@Test
	public void cancelConfirmAndDeleteFromTheList() throws Exception {
		// Three orders for one user, in three states: unpaid, paid and on the way, and paid and
		// received. The list shows a different button for each.
		String uid = signedIn("13917000501", PW);
		call("exchangcard", "uid", uid, "pwd", PW, "card", "CZG02", "password", "777777");
		errand(uid, "2", "买一杯奶茶"); // unpaid
		String b = errand(uid, "1", "送一把钥匙");
		call("appacoutpay", "uid", uid, "pwd", PW, "orderid", b, "type", "order", "cost", ""); // paid, rider on the way
		String c = errand(uid, "2", "买一盒药");
		call("appacoutpay", "uid", uid, "pwd", PW, "orderid", c, "type", "order", "cost", "");
		call("newordercontrol", "uid", uid, "pwd", PW, "orderid", c, "doname", "sureorder"); // done
		Activity run = runTab();
		ListView lv = errandList(run, 3);
		assertEquals("待支付", statusOf(lv, "买一杯奶茶"));
		assertEquals("配送中", statusOf(lv, "送一把钥匙"));
		assertEquals("已完成", statusOf(lv, "买一盒药"));
		// pttype "1" is shown as 帮我送 in the row's type field.
		assertEquals("帮我送", ((TextView) rowOf(lv, "送一把钥匙").findViewById(R.id.tv_mais)).getText().toString());

		find(rowOf(lv, "买一杯奶茶"), "取消订单").performClick();
		// In the list, every action's dialog confirms through the same id.
		confirm(R.id.tv_cancle_paotui);
		// The list reloads after the backend answers, so the new status is waited for rather than
		// read at once.
		waitFor("the cancelled order", () -> "已取消".equals(statusOf(lv, "买一杯奶茶")));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());

		find(rowOf(lv, "送一把钥匙"), "确认收货").performClick();
		confirm(R.id.tv_cancle_paotui);
		waitFor("the received order", () -> "已完成".equals(statusOf(lv, "送一把钥匙")));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

		find(rowOf(lv, "买一盒药"), "删除订单").performClick();
		confirm(R.id.tv_cancle_paotui);
		// Deleting removes the row from the list, not just its status, which leaves two rows.
		waitFor("the deleted order gone", () -> rows(lv) == 2 && rowOf(lv, "买一盒药") == null);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payRefundAndOrderAgainFromTheList() throws Exception {
		String uid = signedIn("13917000511", PW);
		call("exchangcard", "uid", uid, "pwd", PW, "card", "CZG03", "password", "777777");
		String a = errand(uid, "2", "买两个苹果");
		String b = errand(uid, "1", "送一束花");
		call("appacoutpay", "uid", uid, "pwd", PW, "orderid", b, "type", "order", "cost", "");
		String c = errand(uid, "1", "送一本书");
		call("appacoutpay", "uid", uid, "pwd", PW, "orderid", c, "type", "order", "cost", "");
		call("newordercontrol", "uid", uid, "pwd", PW, "orderid", c, "doname", "sureorder");
		Activity run = runTab();
		ListView lv = errandList(run, 3);

		// An unpaid row's pay button opens the pay screen with that order's id.
		find(rowOf(lv, "买两个苹果"), "去支付").performClick();
		Intent pay = nextOf(PayBalanceAcivity.class);
		assertEquals(a, pay.getStringExtra("orderid"));
		assertEquals("order", pay.getStringExtra("paytype"));

		// Refund asks for confirmation first. The refund screen then gets the order id and its
		// full cost of 16.
		find(rowOf(lv, "送一束花"), "申请退款").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("确定取消该订单吗？"));
		confirm(R.id.tv_cancle_paotui);
		Intent refund = nextOf(RefundActivity.class);
		assertEquals(b, refund.getStringExtra("orderid"));
		assertEquals("16", refund.getStringExtra("allcost"));

		// Ordering again opens the errand home with the same empty flag as the home entry.
		find(rowOf(lv, "送一本书"), "再来一单").performClick();
		Intent again = nextOf(RunActivity3.class);
		assertEquals("", again.getStringExtra("flag"));
	}

	// ---- track an errand order

	@Test
	@Config(qualifiers = "h2000dp")
	public void trackCallAndConfirmAnErrand() throws Exception {
		String uid = signedIn("13917000601", PW);
		call("exchangcard", "uid", uid, "pwd", PW, "card", "CZG04", "password", "777777");
		String b = errand(uid, "1", "送一份合同");
		call("appacoutpay", "uid", uid, "pwd", PW, "orderid", b, "type", "order", "cost", "");
		Activity run = runTab();
		ListView lv = errandList(run, 1);
		shadowOf(lv).performItemClick(1); // the first row, under the list's pull header
		Intent di = nextOf(RunOrderDetailActivity.class);
		assertEquals(b, di.getStringExtra("orderid"));
		Activity det = follow(di);
		waitFor("the order detail", () -> text(det, R.id.tv_runtypr).equals("帮我送"));
		// The status text ends with a space.
		assertEquals("配送中 ", text(det, R.id.tv_order_status));
		// The rider's name, rating and phone come from the order the backend serves once it is
		// paid.
		assertEquals("骑手李师傅正在为您服务", text(det, R.id.tv_sendtime));
		assertEquals("李师傅", text(det, R.id.tv_username));
		assertEquals("4.9", text(det, R.id.tv_pingfen));
		assertEquals("送一份合同", text(det, R.id.tv_runtype_desc));
		assertEquals("金水区花园路86号", text(det, R.id.tv_address1_desc));
		assertEquals("王五   13900000001", text(det, R.id.tv_name_phone1));
		assertEquals("二七区大学路55号", text(det, R.id.tv_address2_desc));
		assertEquals("16", text(det, R.id.tv_order_total));
		// the rider's route: AMap's route service can't be reached, and its error shows
		waitFor("the route service's error", () -> ShadowToast.getTextOfLatestToast() != null);
		String routeError = ShadowToast.getTextOfLatestToast();
		assertTrue(routeError, routeError.matches(".+\\(\\d+\\)")); // e.g. 未知主机 - UnKnowHostException (1804)

		click(det, R.id.img_callphone);
		// The call button starts an ACTION_DIAL intent to the rider's phone, so no call is placed.
		Intent dial = shadowOf(det).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900009001", dial.getDataString());

		ViewGroup buttons = det.findViewById(R.id.ll_buttons);
		// A paid order on its way shows these three buttons, in this order.
		assertEquals(List.of("申请退款", "确认收货", "联系客服"), texts(buttons));
		find(buttons, "确认收货").performClick();
		// The detail's dialog confirms through tv_ok, unlike the list's.
		confirm(R.id.tv_ok);
		waitFor("the received order", () -> text(det, R.id.tv_order_status).equals("已完成 "));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Status "3" is what the backend stores for a received order.
		assertEquals("3", detail(uid, b).getString("status"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void cancelAnUnpaidErrandFromItsDetail() throws Exception {
		String uid = signedIn("13917000611", PW);
		String a = errand(uid, "2", "买一份早餐");
		Activity run = runTab();
		ListView lv = errandList(run, 1);
		shadowOf(lv).performItemClick(1);
		Activity det = follow(nextOf(RunOrderDetailActivity.class));
		waitFor("the order detail", () -> text(det, R.id.tv_runtypr).equals("帮我买"));
		assertEquals("等待支付 ", text(det, R.id.tv_order_status));
		// The countdown text is filled in after the detail loads, so only its fixed start and end
		// are matched.
		waitFor("the time left to pay", () -> text(det, R.id.tv_sendtime).startsWith("请在") && text(det, R.id.tv_sendtime).endsWith("内完成支付，超时订单将自动取消"));
		// An unpaid order has no rider yet, so the rider panel stays hidden.
		assertEquals(View.GONE, det.findViewById(R.id.ll_psinfo).getVisibility());
		ViewGroup buttons = det.findViewById(R.id.ll_buttons);
		find(buttons, "取消订单").performClick();
		confirm(R.id.tv_ok);
		waitFor("the cancelled order", () -> text(det, R.id.tv_order_status).equals("已取消 "));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// Status "4" is what the backend stores for a cancelled order.
		assertEquals("4", detail(uid, a).getString("status"));
	}

	@Test
	public void theErrandListComingBackStartsAgainAtItsFirstPage() throws Exception {
		String uid = signedIn("13917000911", PW);
		// Eleven orders make one full page of ten and a second page of one.
		for (int i = 0; i < 11; i++) {
			errand(uid, "2", "买一份早餐" + i);
		}
		// The list is built directly so its lifecycle can be driven step by step.
		ActivityController<PaoTuiOrderActivity> c = Robolectric.buildActivity(PaoTuiOrderActivity.class).setup();
		ListView lv = c.get().findViewById(R.id.lv_paotui_order);
		waitFor("the first page", () -> rows(lv) == 10);
		// Loading more appends page two to the ten rows already shown.
		c.get().onLoadMore();
		waitFor("the second page", () -> rows(lv) == 11);
		// Off to an errand's detail and back: the list is the first page again, with no errand twice.
		c.pause().stop().restart().start().resume();
		waitFor("the first page again", () -> rows(lv) == 10);
	}

	@Test
	public void anErrandDetailThatFailedToLoadIgnoresATapOnItsStatus() throws Exception {
		signedIn("13917000921", PW);
		Intent i = new Intent();
		// An order id that the backend does not know, so loading the detail fails and shows a
		// toast.
		i.putExtra("orderid", "999999");
		Activity det = open(RunOrderDetailActivity.class, i);
		waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
		View status = det.findViewById(R.id.tv_order_status);
		assertTrue(status.isShown());
		status.performClick();
		// With no data loaded, tapping the status opens no popup window.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	// ---- the older errand screens, started with the extras they read

	@Test
	public void old_runActivityShowsThePhoneAndOpensSendBuyAndList() throws Exception {
		signedIn("13917000701", PW);
		// The older home screen is built directly. Its service phone comes from the backend.
		Activity run = Robolectric.buildActivity(RunActivity.class).setup().get();
		waitFor("the service phone", () -> text(run, R.id.phone).equals("客服电话：400-800-1234"));
		click(run, R.id.song);
		Activity send = follow(nextOf(SendActivity.class));
		waitFor("the send form", () -> text(send, R.id.price).equals("8.00"));
		// Started without goods extras, the send form hides its goods-type row.
		assertEquals(View.GONE, send.findViewById(R.id.ll_sendtype).getVisibility());
		click(run, R.id.mai);
		assertNotNull(nextOf(BuyActivity.class));
		click(run, R.id.pao);
		assertNotNull(nextOf(RunlistActivity.class));
	}

	/** BuyActivity with the request typed and its two places picked, once the fee for them shows. */
	static Activity buyForm() throws Exception {
		Activity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		// The form is ready only once the base fee of 8 and textView1 are both filled in.
		waitFor("the base fee and the times", () -> text(buy, R.id.price).equals("8") && text(buy, R.id.textView1).equals("5"));
		type(buy, R.id.mark, "两瓶水");
		// Each pair is the field to tap and the search text. The first search result is picked.
		for (String[] p : new String[][] {{"addr_qu", "金水区"}, {"addr_shou", "二七区"}}) {
			click(buy, p[0].equals("addr_qu") ? R.id.addr_qu : R.id.addr_shou);
			Activity q = follow(nextOf(AdrrActivitygao2.class));
			type(q, R.id.et_address, p[1]);
			pause();
			click(q, R.id.tv_search);
			ListView places = q.findViewById(R.id.listView1);
			waitFor("the places", () -> places.getAdapter().getCount() > 0);
			pause();
			shadowOf(places).performItemClick(0);
		}
		// 6 km is 3 km past the base, at 2 each, so 8 + 6 = 14.
		waitFor("the fee", () -> text(buy, R.id.km).equals("6"));
		return buy;
	}

	/** Picks the first pickup time and publishes; returns the errand's order id. */
	static String publishBuy(Activity buy) throws Exception {
		click(buy, R.id.tv_time);
		// The time slots sit in a popup and are guarded like other taps.
		ViewGroup slots = popup().getContentView().findViewById(R.id.selectview);
		pause();
		slots.getChildAt(0).performClick();
		click(buy, R.id.sure);
		return waitNext(PayBalanceAcivity.class).getStringExtra("orderid");
	}

	@Test
	public void old_buyActivityPublishesAnErrand() throws Exception {
		String uid = signedIn("13917000711", PW);
		Activity buy = buyForm();
		assertEquals("金水区", text(buy, R.id.addr_qu));
		assertEquals("二七区", text(buy, R.id.addr_shou));
		assertEquals("14.0", text(buy, R.id.price));
		type(buy, R.id.shou_phon, "13917000712");
		String orderid = publishBuy(buy);
		JSONObject o = detail(uid, orderid);
		assertEquals("两瓶水", o.getString("demand"));
		assertEquals("14", o.getString("ptcost"));
		// The first time slot is stored as the immediate-pickup text.
		assertEquals("立即取件", o.getString("operate_time"));
	}

	/** Urgent ticked with a 5 yuan tip, then unticked: the tip is neither shown nor charged. */
	@Test
	public void old_buyActivityUntickedUrgentDropsTheTip() throws Exception {
		String uid = signedIn("13917000731", PW);
		Activity buy = buyForm();
		// A tip of 5 on 14.0 shows 19.0. Unticking urgent takes it off the price and out of the
		// stored fee.
		click(buy, R.id.radioBtn1);
		click(buy, R.id.add5);
		assertEquals("19.0", text(buy, R.id.price));
		click(buy, R.id.radioBtn1);
		assertEquals("14.0", text(buy, R.id.price));
		type(buy, R.id.shou_phon, "13917000732");
		String orderid = publishBuy(buy);
		assertEquals("14", detail(uid, orderid).getString("ptcost"));
	}

	@Test
	public void old_runlistAndMyRunShowErrands() throws Exception {
		String uid = signedIn("13917000721", PW);
		String a = errand(uid, "1", "送一个包裹");
		Activity list = Robolectric.buildActivity(RunlistActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.Xlt_address);
		// The older list shares the address list's view id and shows this user's one errand.
		waitFor("the errands", () -> lv.getAdapter() != null && rows(lv) == 1);
		List<String> r = texts(row(lv, 0));
		assertTrue(r.toString(), r.containsAll(List.of("帮我送", "待支付", "送一个包裹", "¥16")));
		// Position 1 is the first errand, under the list's header.
		shadowOf(lv).performItemClick(1);
		assertEquals(a, nextOf(RunOrderDetailActivity.class).getStringExtra("orderid"));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyRunActivity.class);
		// These are the extras the older detail screen reads. It prints them with units, such as
		// 公斤, km and ¥.
		String[][] extras = {{"time", "2026-01-02 10:00"}, {"status", "待支付"}, {"content", "送一个包裹"}, {"id", a},
				{"ptkg", "2"}, {"ptkm", "6.1"}, {"allkgcost", "0"}, {"allkmcost", "16"}, {"farecost", "0"}, {"allcost", "16"},
				{"pttype", "1"}};
		for (String[] e : extras) {
			i.putExtra(e[0], e[1]);
		}
		Activity det = Robolectric.buildActivity(MyRunActivity.class, i).setup().get();
		String s = screen(det);
		assertTrue(s, s.contains("送一个包裹") && s.contains("2公斤") && s.contains("6.1km") && s.contains("¥16"));
		// With a weight given, the weight row is visible.
		assertEquals(View.VISIBLE, det.findViewById(R.id.ll_weight).getVisibility());
	}

	@Test
	public void old_snacksFragmentShowsItsCategories() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SnacksFragment()).commitNow();
		GridView grid = host.findViewById(R.id.grid_snacks);
		waitFor("the snack categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
		assertEquals("果脯果干", texts(grid.getAdapter().getView(0, null, grid)).get(0));
		RecyclerView goods = host.findViewById(R.id.recycler_sncks);
		assertTrue(goods.getAdapter().getItemCount() > 0);
	}

	// ---- rules and error paths

	/** Opens the send form as the send tab does, picks the two addresses and returns the fee shown. */
	static String sendFee(String weight, String from, String to) throws Exception {
		Activity send = sendForm(weight, from, to);
		// The distance is "0" after the pickup alone, so the first other value belongs to the two
		// addresses.
		waitFor("the fee", () -> !text(send, R.id.km).equals("0"));
		// Distance and price are returned together, so one assertion checks both.
		return text(send, R.id.km) + " km: " + text(send, R.id.price);
	}

	/** The send form of a document of that weight, with the pickup and drop-off addresses picked. */
	static Activity sendForm(String weight, String from, String to) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class);
		// The same goods extras that the send tab passes: a document, the given weight and the
		// lowest value band.
		i.putExtra("goodtype", "送文件").putExtra("goodweight", weight).putExtra("goodcost", "100元以下");
		Activity send = Robolectric.buildActivity(SendActivity.class, i).setup().get();
		waitFor("the send form", () -> text(send, R.id.tv_time).length() > 0);
		click(send, R.id.ll_qvhuoaddr);
		pickAddress(send, from);
		// Waiting for the pickup-only fee keeps its late answer from being mistaken for the full
		// route's fee.
		waitFor("the fee from the pickup to itself", () -> text(send, R.id.km).equals("0"));
		click(send, R.id.ll_shouhuoaddr);
		pickAddress(send, to);
		return send;
	}

	@Test
	public void rule_theFeeGrowsWithDistanceAndWeight() throws Exception {
		String uid = signedIn("13917000801", PW);
		address(uid, "张三", "13917000802", "金水区花园路100号", "34.7800", "113.6650", "1");
		address(uid, "李四", "13917000804", "二七区大学路10号", "34.7300", "113.6380", "0");
		assertEquals("6.1 km: 16.00", sendFee("3kg", "张三", "李四")); // the base 8, and 4 more started km at 2
		assertEquals("6.1 km: 23.00", sendFee("12kg", "张三", "李四")); // and 7 more kg at 1
	}

	@Test
	public void err_publishingWithoutAddressesOrGoodsIsCaught() throws Exception {
		String uid = signedIn("13917000811", PW);
		Activity run = runTab();
		pause();
		click(run, R.id.tv_buysearch); // nothing typed
		Activity buy = follow(nextOf(BuyActivity2.class));
		waitFor("the buy form", () -> buy.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
				&& text(buy, R.id.price).length() > 0);
		click(buy, R.id.sure);
		// An empty request is refused before the address check.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(buy, R.id.et_butcontent, "一包纸巾");
		click(buy, R.id.sure); // no address to deliver to
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		address(uid, "张三", "13917000812", "金水区花园路100号", "34.7800", "113.6650", "1");
		// Now the user has an address, but the send form starts with no addresses picked.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class);
		i.putExtra("goodtype", "送文件").putExtra("goodweight", "1kg").putExtra("goodcost", "100元以下");
		Activity send = Robolectric.buildActivity(SendActivity.class, i).setup().get();
		waitFor("the send form", () -> text(send, R.id.tv_time).length() > 0);
		click(send, R.id.sure);
		// The first two texts of the dialog are its title and the reason.
		assertEquals(List.of("无法提交", "请选择取货地址"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 2));
		click(send, R.id.ll_qvhuoaddr);
		pickAddress(send, "张三");
		waitFor("the fee", () -> text(send, R.id.km).length() > 0);
		click(send, R.id.sure);
		assertEquals(List.of("无法提交", "请选择收货地址"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 2));
		// Neither form published an order: the user's errand list is still empty.
		assertEquals(0, call("newPaotuiorder", "uid", uid, "pwd", PW, "page", "1").getJSONArray("msg").length());
	}

	@Test
	public void err_anUnreachableServerIsSaidOnTheBuyForm() throws Exception {
		signedIn("13917000815", PW);
		Intent i = new Intent().putExtra("type", "1").putExtra("goodname", "买早餐").putExtra("goodid", "1");
		// Stopping the backend makes every request from the form fail. finally starts it again on
		// port 18080 even if an assertion fails, so later tests still have it.
		server.Backend.stop();
		try {
			Activity buy = open(BuyActivity2.class, i);
			waitFor("the failure", () -> ShadowDialog.getLatestDialog() != null
					&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络连接失败"));
			// The network failure shows a dialog but leaves the form open.
			assertFalse(buy.isFinishing());
			waitFor("the form in place of the loading panel", () -> buy.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
			click(buy, R.id.ll_time); // no time list came: nothing to choose
			assertFalse(buy.isFinishing());
		} finally {
			server.Backend.start(18080);
		}
	}

	@Test
	public void err_loggedOutPublishingLeadsToLogin() throws Exception {
		Activity run = runTab(); // nobody signed in
		GridView g = run.findViewById(R.id.grid_buytypes);
		g.performItemClick(g.getChildAt(0), 0, 0);
		assertNotNull("a category leads to login", nextOf(LoginActivity.class));
		pause();
		click(run, R.id.tv_buysearch);
		assertNotNull("buying typed goods leads to login", nextOf(LoginActivity.class));
		click(run, R.id.ll_send);
		pause();
		click(run, R.id.tv_sendbtn);
		assertNotNull("sending leads to login", nextOf(LoginActivity.class));
		// Logged out, the send button starts the login screen and no send form.
		assertNull(nextOf(SendActivity.class));

		// signed in once, the password changed since: the server answers nologin when publishing
		String uid = signedIn("13917000821", PW);
		address(uid, "张三", "13917000822", "金水区花园路100号", "34.7800", "113.6650", "1");
		address(uid, "李四", "13917000823", "二七区大学路10号", "34.7300", "113.6380", "0");
		Activity send = sendForm("1kg", "张三", "李四");
		waitFor("the fee", () -> text(send, R.id.km).equals("6.1"));
		// Overwriting the stored password makes the publish request fail to authenticate, and the
		// app then opens the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("pass", "stale").commit();
		click(send, R.id.sure);
		waitNext(LoginActivity.class);
		// The refused publish stored nothing.
		assertEquals(0, call("newPaotuiorder", "uid", uid, "pwd", PW, "page", "1").getJSONArray("msg").length());

		// the errand order list asks to log in
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().clear().commit();
		Activity list = Robolectric.buildActivity(PaoTuiOrderActivity.class).setup().get();
		waitFor("the login prompt", () -> list.findViewById(R.id.llay_paotui_login).getVisibility() == View.VISIBLE);
		click(list, R.id.waitlogin);
		assertNotNull(nextOf(LoginActivity.class));
	}

	@Test
	public void err_anErrandBeyondTheServiceRangeIsRefused() throws Exception {
		String uid = signedIn("13917000831", PW);
		address(uid, "张三", "13917000832", "金水区花园路100号", "34.7800", "113.6650", "1");
		// The second address lies far beyond the service range.
		address(uid, "钱七", "13917000833", "开封市鼓楼区", "34.7970", "114.3080", "0");
		Activity send = sendForm("1kg", "张三", "钱七");
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("超出跑腿服务范围（30公里）"));
		// The refusal leaves the fee at the base 8.00.
		assertEquals("8.00", text(send, R.id.price));
	}
}
