/*
 * Drives the wallet screens of the app under Robolectric as a user would tap through them, against
 * a backend reached through call, and checks both what each screen shows and what the server holds
 * afterwards. Every test first signs up a phone number of its own through signUp or me, which set
 * uid, and most then open the user centre through openMe, which keeps its controller in meC.
 * Screens are reached only from intents the previous screen actually started, through next with
 * follow or go. After an action, server, call and giftStock read back the stored state, while
 * ShadowToast and dialogMessage give the app's answer.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.AddCouponActivity;
import com.ixnedor.yh.BalanceParticularActivity;
import com.ixnedor.yh.ExchangeHistoryActivity;
import com.ixnedor.yh.GiftActivity;
import com.ixnedor.yh.GiftParticularActivity;
import com.ixnedor.yh.GiftlogActivity;
import com.ixnedor.yh.IntegralExchangeGift2;
import com.ixnedor.yh.IntegralExchangeOperationActivity;
import com.ixnedor.yh.IntegralParticularActivity;
import com.ixnedor.yh.JuanActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.MyBalanceActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.QuanActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.UserCenterActivity2;
import com.ixnedor.yh.wxapi.WXPayEntryActivity;

/**
 * Coupons, balance, points and gifts. Every job starts on the home screen: the bottom bar's "我的" tab opens
 * the user centre, and the jobs go on from its rows, the way a user taps through them.
 */
public class WalletTest extends JobTest {
	/**
	 * Password shared by every user signed up here; it is sent with uid on each direct backend
	 * call.
	 */
	static final String PWD = "pw1234";

	/**
	 * Id of the most recently signed-up user, set by signUp and read by server, useCouponOnOrder
	 * and the direct call steps, so a later signUp replaces it.
	 */
	String uid;
	/**
	 * Controller of the user centre that openMe opened; tests cycle it through pause, stop,
	 * restart, start and resume and then wait for the refreshed counts.
	 */
	ActivityController<? extends Activity> meC;

	// ---- see my coupons, usable and used

	@Test
	public void myCouponsUsableAndUsed() throws Exception {
		Activity me = me("13921000101");
		// Spending one of the two sign-up coupons on an order leaves exactly one usable coupon and
		// one used coupon.
		useCouponOnOrder("新人红包");
		click(me, R.id.ll_coupon);
		Activity juan = follow(next(me), JuanActivity.class);
		AdapterView<?> list = juan.findViewById(R.id.list);
		// The adapter is only set once the coupon request answers, so reading it earlier would
		// meet null.
		waitFor("the coupon list", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		String row = rowText(list, 0);
		assertTrue(row, row.contains("新人满减券") && row.contains("10") && row.contains("满50可用"));
		assertEquals(View.GONE, juan.findViewById(R.id.noquan).getVisibility());

		// The used tab refills the same list; a used coupon row shows its past marker.
		click(juan, R.id.tv_nouse);
		assertEquals(1, list.getAdapter().getCount());
		View used = list.getAdapter().getView(0, null, list);
		assertTrue(String.join("|", texts(used)), texts(used).contains("新人红包"));
		assertEquals(View.VISIBLE, used.findViewById(R.id.past).getVisibility());
	}

	// ---- redeem a coupon code; the coupon count follows

	@Test
	public void redeemCouponCode() throws Exception {
		Activity me = me("13921000201");
		// Sign-up gives two coupons, so the profile starts at 2.
		assertEquals("2", text(me, R.id.tv_coupon));
		click(me, R.id.ll_coupon);
		// go rather than follow keeps the controller, so the coupon list can be restarted after
		// the new code is added.
		ActivityController<? extends Activity> juanC = go(next(me));
		Activity juan = juanC.get();
		AdapterView<?> list = juan.findViewById(R.id.list);
		waitFor("the coupon list", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		click(juan, R.id.btnmydo);
		Activity add = follow(next(juan), AddCouponActivity.class);
		type(add, R.id.et_coupon_number, "YH20001");
		type(add, R.id.et_coupon_code, "123456");
		click(add, R.id.tv_sure_commit);
		// The add screen finishes only on success, so isFinishing is the signal to wait for before
		// checking the toast and the count.
		waitFor("the coupon to be added", add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The app stores the new count locally: 2 sign-up coupons + 1 redeemed = "3".
		assertEquals("3", prefs().getString("juancount", ""));

		// Restarting the coupon screen makes it fetch again; the redeemed coupon is expected in
		// the first row.
		juanC.pause().stop().restart().start().resume();
		waitFor("the refreshed coupon list", () -> list.getAdapter().getCount() == 3);
		assertTrue(rowText(list, 0).contains("平台通用券"));
		meC.pause().stop().restart().start().resume();
		waitFor("the coupon count", () -> "3".equals(text(me, R.id.tv_coupon)));
		assertEquals("3", server().getString("juancount"));
	}

	@Test
	public void usedUnknownOrEmptyCouponCodeIsRefused() throws Exception {
		Activity me = me("13921000202");
		// Redeeming the code on the backend first means that typing it on screen meets an already
		// used code.
		call("savejuan", "uid", uid, "pwd", PWD, "card", "YH20002", "cardpwd", "654321");
		click(me, R.id.ll_coupon);
		Activity juan = follow(next(me), JuanActivity.class);
		waitFor("the coupon list", () -> ((AdapterView<?>) juan.findViewById(R.id.list)).getAdapter() != null);
		click(juan, R.id.btnmydo);
		Activity add = follow(next(juan), AddCouponActivity.class);

		// With empty fields the check runs locally, so the toast is already there without waiting.
		click(add, R.id.tv_sure_commit);
		assertEquals("请输入优惠券卡号", ShadowToast.getTextOfLatestToast());

		type(add, R.id.et_coupon_number, "YH20002");
		type(add, R.id.et_coupon_code, "654321");
		click(add, R.id.tv_sure_commit);
		// This refusal comes from the server asynchronously, hence waitFor.
		waitFor("the refusal", () -> "该优惠券已兑换过".equals(ShadowToast.getTextOfLatestToast()));

		type(add, R.id.et_coupon_number, "YH29999");
		type(add, R.id.et_coupon_code, "000000");
		click(add, R.id.tv_sure_commit);
		waitFor("the refusal", () -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// Still 3: the two sign-up coupons plus the code redeemed directly above; neither refused
		// attempt added one.
		assertEquals("3", server().getString("juancount"));
	}

	// ---- see my balance and its history

	@Test
	public void balanceAndHistory() throws Exception {
		// signUp alone, without me, lets the card recharge land before the user centre opens, so
		// its first load already shows 50.
		signUp("13921000301");
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ10001", "password", "888888");
		Activity me = openMe();
		waitFor("the balance", () -> "50".equals(text(me, R.id.tv_balance)));
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		assertEquals("¥50", text(bal, R.id.tv_balance));

		click(bal, R.id.btn_balance_particular);
		Activity log = follow(next(bal), BalanceParticularActivity.class);
		AdapterView<?> list = log.findViewById(R.id.xl_balance);
		// Waits until the history holds exactly the one card recharge made above.
		waitFor("the balance history", () -> data(list) != null && data(list).getCount() == 1);
		String row = rowText(list, 0);
		assertTrue(row, row.contains("充值卡充值") && row.contains("+50"));
	}

	// ---- recharge by an amount: the payment screen offers Alipay and WeChat, which answer unpaid here

	@Test
	public void rechargeByAmountGoesToPaymentWhichAnswersUnpaid() throws Exception {
		Activity me = me("13921000401");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		AdapterView<?> grid = bal.findViewById(R.id.gridView);
		// Three recharge tiers are expected once the amounts request answers.
		waitFor("the recharge amounts", () -> grid.getAdapter().getCount() == 3);
		String tier = String.join("|", texts(grid.getAdapter().getView(1, null, grid)));
		// The tier at position 1 shows the amount 100 together with a 115.0元 figure.
		assertTrue(tier, tier.contains("100") && tier.contains("115.0元"));
		// Choosing the tier fills total with the coupon that comes with it.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		assertEquals("满30减5券", text(bal, R.id.total));

		click(bal, R.id.ll_now_adding1);
		Intent pay = next(bal);
		assertEquals(PayBalanceAcivity.class.getName(), pay.getComponent().getClassName());
		// The intent carries the payment type and the amount as strings; "acount" is matched
		// exactly as the app sends it.
		assertEquals("acount", pay.getStringExtra("paytype"));
		assertEquals("100", pay.getStringExtra("waitpay_cost"));
		Activity p = follow(pay, PayBalanceAcivity.class);
		waitFor("the amount to pay", () -> "100".equals(text(p, R.id.tv_cost)));
		assertEquals(View.VISIBLE, p.findViewById(R.id.alipaylay).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.weixinpaylay).getVisibility());
		// Only the two outside payment ways are offered for a recharge; paying from the balance
		// stays hidden.
		assertEquals(View.GONE, p.findViewById(R.id.acoutpaylay).getVisibility());

		// ll pays with the way selected by default; here the answer is unpaid, the screen finishes
		// with 支付失败 and the server balance stays 0.
		click(p, R.id.ll);
		waitFor("Alipay's answer", p::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server().getString("cost"));
	}

	@Test
	public void rechargeByWeChatAnswersUnpaid() throws Exception {
		Activity me = me("13921000403");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		type(bal, R.id.et_pay_money, "30");
		click(bal, R.id.ll_now_adding1);
		Activity p = follow(next(bal), PayBalanceAcivity.class);
		waitFor("the amount to pay", () -> "30".equals(text(p, R.id.tv_cost)));
		// Selecting WeChat before ll sends the payment to WXPayEntryActivity instead.
		click(p, R.id.weixinpaylay);
		click(p, R.id.ll);
		Intent wx = next(p);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		Activity answer = follow(wx);
		assertTrue(answer.isFinishing());
		assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
		// The cancelled WeChat answer closes only the entry screen; the payment screen stays open
		// for another try.
		assertFalse(p.isFinishing());
		assertEquals("0", server().getString("cost"));
	}

	@Test
	public void anAmountTypedAfterPickingATierIsTheOnePaid() throws Exception {
		Activity me = me("13921000404");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		AdapterView<?> grid = bal.findViewById(R.id.gridView);
		waitFor("the recharge amounts", () -> grid.getAdapter().getCount() == 3);
		// Picks the 100 tier first so that the typed 30 has to override it.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0); // 100
		type(bal, R.id.et_pay_money, "30");
		click(bal, R.id.ll_now_adding1);
		Activity p = follow(next(bal), PayBalanceAcivity.class);
		// Waiting for any text and then asserting "30" makes a wrong amount fail with the value
		// shown rather than a timeout.
		waitFor("the amount to pay", () -> text(p, R.id.tv_cost).length() > 0);
		assertEquals("30", text(p, R.id.tv_cost));
	}

	@Test
	public void emptyAmountIsCaught() throws Exception {
		Activity me = me("13921000402");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		waitFor("the recharge amounts", () -> ((AdapterView<?>) bal.findViewById(R.id.gridView)).getAdapter().getCount() == 3);
		click(bal, R.id.ll_now_adding1);
		// An empty amount is refused in a dialog before any screen is started.
		assertEquals("充值金额不能为空", dialogMessage());
		// Drains every intent started so far and checks that none targets the payment screen; an
		// intent with no component is compared as "".
		for (Intent i = next(bal); i != null; i = next(bal)) {
			assertFalse(i.toString(), PayBalanceAcivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
		}
	}

	// ---- recharge with a prepaid card, once

	@Test
	public void rechargeWithCard() throws Exception {
		Activity me = me("13921000501");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		// Card mode reveals the card number and code fields; the same submit button then recharges
		// by card.
		click(bal, R.id.make_car_adding);
		assertEquals(View.VISIBLE, bal.findViewById(R.id.ll_num1).getVisibility());
		type(bal, R.id.et_card_number, "CZ10002");
		type(bal, R.id.et_card_code, "888888");
		click(bal, R.id.ll_now_adding1);
		waitFor("the recharge", bal::isFinishing);
		assertEquals("充值成功", dialogMessage());
		// Card CZ10002 credits 100 to a balance that started at 0.
		assertEquals("100", server().getString("cost"));

		// Restarting the user centre makes it reload, so the new balance shows there too.
		meC.pause().stop().restart().start().resume();
		waitFor("the new balance", () -> "100".equals(text(me, R.id.tv_balance)));
	}

	@Test
	public void usedWrongOrEmptyCardIsRefused() throws Exception {
		Activity me = me("13921000502");
		// Using CZ10003 on the backend first sets the balance to 50 and makes the on-screen
		// attempt a repeat use.
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ10003", "password", "888888");
		click(me, R.id.ll_balance);
		Activity bal = follow(next(me), MyBalanceActivity.class);
		click(bal, R.id.make_car_adding);

		click(bal, R.id.ll_now_adding1);
		// An empty card number is caught locally, in a dialog.
		assertEquals("卡号不能为空", dialogMessage());

		type(bal, R.id.et_card_number, "CZ10003");
		type(bal, R.id.et_card_code, "888888");
		click(bal, R.id.ll_now_adding1);
		waitFor("the refusal", () -> "充值失败".equals(dialogMessage()));
		assertFalse(bal.isFinishing());
		// The refused card leaves the balance at the 50 from the earlier direct recharge.
		assertEquals("50", server().getString("cost"));
	}

	// ---- see my points, their history and the rules page

	@Test
	public void pointsHistoryAndRules() throws Exception {
		Activity me = me("13921000601");
		// Sign-up grants 500 points.
		assertEquals("500", text(me, R.id.tv_intergral));
		click(me, R.id.ll_intergral);
		Activity pts = follow(next(me), IntegralParticularActivity.class);
		assertEquals("500", text(pts, R.id.tv_allintegral));
		AdapterView<?> list = pts.findViewById(R.id.xlv_integral_partucular);
		waitFor("the points history", () -> data(list) != null && data(list).getCount() == 1);
		String row = rowText(list, 0);
		assertTrue(row, row.contains("注册赠送") && row.contains("+500"));
		// dragged at the end of a short history: no row comes twice
		list.scrollTo(0, 1);
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 0, 0));
		letRequestsAnswer();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, data(list).getCount());

		click(pts, R.id.ll_integral_rule);
		WebView web = pts.findViewById(R.id.web_intergral_rule);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("积分规则", text(pts, R.id.tv_title_score));
		String url = shadowOf(web).getLastLoadedUrl();
		// The rules page loads into a WebView from this URL under BASE; the page is then fetched
		// directly to check its text.
		assertEquals(BASE + "/index.php?ctrl=site&action=scorerule", url);
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("积分规则") && page.contains("每100积分可抵扣1元"));
	}

	// ---- browse the points mall and a gift's detail

	@Test
	public void pointsMallAndGiftDetail() throws Exception {
		Activity me = me("13921000701");
		click(me, R.id.ll_exchange_gift);
		Activity mall = follow(next(me), IntegralExchangeGift2.class);
		assertEquals("500", text(mall, R.id.tv_gift_allintegral));
		AdapterView<?> grid = mall.findViewById(R.id.xlv_integral_exchange);
		// The mall lists four gifts once the request answers.
		waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		String first = rowText(grid, 0);
		assertTrue(first, first.contains("定制保温杯") && first.contains("800") && first.contains("20") && first.contains("我要兑换"));

		// a cell shown for an in-stock gift, reused for one that has run out: neither its button nor its picture opens anything
		shadowOf(mall).clearNextStartedActivities();
		View cell = grid.getAdapter().getView(0, null, grid);
		((bean.IntegralExchangeBean) grid.getAdapter().getItem(1)).setStock("0");
		// Passing the first gift's cell as the recycled view checks that a sold-out gift resets
		// the click handlers that the reused cell carried.
		View soldOut = grid.getAdapter().getView(1, cell, grid);
		byText(soldOut, "已兑完").performClick();
		soldOut.findViewById(R.id.im_gift).performClick();
		assertNull(next(mall));
		((bean.IntegralExchangeBean) grid.getAdapter().getItem(1)).setStock("100");

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.im_gift).performClick();
		Activity det = follow(next(mall), GiftParticularActivity.class);
		waitFor("the gift detail", () -> "定制保温杯".equals(text(det, R.id.gift_name)));
		assertEquals("800", text(det, R.id.gift_price));
		WebView web = det.findViewById(R.id.gift_particular_messege);
		// The gift description is loaded as HTML with BASE as its base URL, so relative links in
		// it resolve against the server.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("12小时保温"));
		assertEquals(BASE, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

		click(det, R.id.go_exchange);
		Intent op = next(det);
		assertEquals(IntegralExchangeOperationActivity.class.getName(), op.getComponent().getClassName());
		// Gift id and price go to the exchange screen as strings: "1" and "800" for the first
		// gift.
		assertEquals("1", op.getStringExtra("id"));
		assertEquals("800", op.getStringExtra("giftscore"));

		// a refresh that fails ends, and the next one fills the grid again
		View pull = mall.findViewById(R.id.refresh_view);
		// With the backend stopped, the pull fails; the finally block restarts it on port 18080
		// even if the wait times out, so later tests still have a server.
		server.Backend.stop();
		try {
			pullDown(pull);
			waitFor("the failed refresh", () -> texts(pull).contains("刷新失败"));
		} finally {
			server.Backend.start(18080);
		}
		// The restarted backend has lost its users, so the same phone signs up again and uid is
		// replaced.
		signUp("13921000701"); // the restarted server knows no one
		pullDown(pull);
		waitFor("the gifts again", () -> grid.getAdapter().getCount() == 4);

		// logged out meanwhile: back from the login screen, the mall is filled again and listed once
		prefs().edit().putString("pass", "stale").commit();
		pullDown(pull);
		waitFor("the login prompt", () -> mall.findViewById(R.id.waitlogin) != null);
		shadowOf(mall).clearNextStartedActivities();
		click(mall, R.id.waitlogin);
		// Captures the login intent, restores the real password and hands back result code 1 as if
		// the login screen had returned.
		Intent login = next(mall);
		prefs().edit().putString("pass", PWD).commit();
		shadowOf(mall).receiveResult(login, 1, null);
		// The grid is looked up again because refilling after login may replace the view.
		AdapterView<?> grid2 = mall.findViewById(R.id.xlv_integral_exchange);
		waitFor("the gifts after login", () -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 4);
		// The app's activity list must hold the mall only once after this round trip through the
		// login screen.
		assertEquals(1, java.util.Collections.frequency(((myapp.MyApp) mall.getApplication()).getActivity(), mall));
	}

	/** Drags the pull-to-refresh layout down past its hint and lets go, a second after the last pull ended. */
	static void pullDown(View pull) {
		// Advancing the main looper by a second lets tasks that the previous pull posted with a
		// delay run before the new gesture; the move to y=1000 goes well past the hint.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 1000, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	// ---- exchange points for a gift to my address

	@Test
	public void exchangeGift() throws Exception {
		Activity me = me("13921000801");
		click(me, R.id.ll_exchange_gift);
		// go keeps the mall's controller, so it can be restarted once the exchange is done.
		ActivityController<? extends Activity> mallC = go(next(me));
		Activity mall = mallC.get();
		AdapterView<?> grid = mall.findViewById(R.id.xlv_integral_exchange);
		waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// Position 1 is 环保购物袋; its exchange button opens the exchange form.
		byText(grid.getAdapter().getView(1, null, grid), "我要兑换").performClick();
		Activity op = follow(next(mall), IntegralExchangeOperationActivity.class);
		type(op, R.id.et_contacterName, "张三");
		type(op, R.id.et_contacterPhone, "13921000801");
		type(op, R.id.et_contacterAddress, "金水路1号");
		click(op, R.id.tv_goingExchange);
		waitFor("the exchange", op::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// 500 points − 200 for the bag = 300, both locally and on the server.
		assertEquals("300", prefs().getString("score", ""));
		assertEquals("300", server().getString("score"));
		// Index 0 is taken as the newest exchange; with a fresh user it is the only one.
		JSONObject log = call("exgiftlog", "uid", uid, "pwd", PWD).getJSONArray("msg").getJSONObject(0);
		assertEquals("环保购物袋", log.getString("title"));
		assertEquals("金水路1号", log.getString("address"));
		assertEquals("张三", log.getString("contactname"));

		mallC.pause().stop().restart().start().resume();
		// The point total after restart is read without waiting, so the screen must show it as
		// soon as it resumes.
		assertEquals("300", text(mall, R.id.tv_gift_allintegral));
	}

	@Test
	public void tooFewPointsIsRefusedAndNothingChanges() throws Exception {
		Activity me = me("13921000802");
		click(me, R.id.ll_exchange_gift);
		Activity mall = follow(next(me), IntegralExchangeGift2.class);
		AdapterView<?> grid = mall.findViewById(R.id.xlv_integral_exchange);
		waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

		// 800 points for the cup, 500 held: the screen says so and its button does nothing
		byText(grid.getAdapter().getView(0, null, grid), "我要兑换").performClick();
		Activity op = follow(next(mall), IntegralExchangeOperationActivity.class);
		// 800 needed against 500 held: the button reads 积分不足 and clicking it neither submits nor
		// closes the screen.
		assertEquals("积分不足", text(op, R.id.tv_goingExchange));
		click(op, R.id.tv_goingExchange);
		assertFalse(op.isFinishing());

		// points spent elsewhere since the screen was filled: the server refuses, nothing is taken
		prefs().edit().putString("score", "5000").commit();
		// clickAgain pauses 900 ms before tapping the same row again, as openMe does before its
		// tap.
		Activity mall2 = follow(clickAgain(me), IntegralExchangeGift2.class);
		AdapterView<?> grid2 = mall2.findViewById(R.id.xlv_integral_exchange);
		waitFor("the gifts", () -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 4);
		byText(grid2.getAdapter().getView(2, null, grid2), "我要兑换").performClick();
		Activity op2 = follow(next(mall2), IntegralExchangeOperationActivity.class);
		type(op2, R.id.et_contacterName, "李四");
		type(op2, R.id.et_contacterPhone, "13921000802");
		type(op2, R.id.et_contacterAddress, "金水路2号");
		click(op2, R.id.tv_goingExchange);
		waitFor("the refusal", () -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(op2.isFinishing());
		assertEquals("500", server().getString("score"));
		assertEquals(0, call("exgiftlog", "uid", uid, "pwd", PWD).getJSONArray("msg").length());
		// The refused exchange must also leave the stock of gift "3" at 5.
		assertEquals("5", giftStock("3"));
	}

	@Test
	public void emptyReceiverIsCaught() throws Exception {
		Activity me = me("13921000803");
		click(me, R.id.ll_exchange_gift);
		Activity mall = follow(next(me), IntegralExchangeGift2.class);
		AdapterView<?> grid = mall.findViewById(R.id.xlv_integral_exchange);
		waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		byText(grid.getAdapter().getView(1, null, grid), "我要兑换").performClick();
		Activity op = follow(next(mall), IntegralExchangeOperationActivity.class);
		type(op, R.id.et_contacterPhone, "13921000803");
		type(op, R.id.et_contacterAddress, "金水路3号");
		// Without a receiver name the form is refused locally by toast and no points are taken.
		click(op, R.id.tv_goingExchange);
		assertEquals("请重新填写收货人", ShadowToast.getTextOfLatestToast());
		assertEquals("500", server().getString("score"));
	}

	// ---- see my gift exchange history

	@Test
	public void exchangeHistory() throws Exception {
		Activity me = me("13921000901");
		// The exchange is made directly on the backend, so the history has one row when it opens.
		call("exchange", "uid", uid, "pwd", PWD, "id", "2ID", "shuliang", "1", "address", "金水路9号", "contactname", "王五",
				"phone", "13921000901");
		click(me, R.id.ll_exchange_gift);
		Activity mall = follow(next(me), IntegralExchangeGift2.class);
		click(mall, R.id.tv_exchange_history);
		Activity his = follow(next(mall), ExchangeHistoryActivity.class);
		AdapterView<?> list = his.findViewById(R.id.xlv_integral_history);
		waitFor("the exchange history", () -> data(list) != null && data(list).getCount() == 1);
		String row = rowText(list, 0);
		// The row shows the bag, 200 points taken and a pending state.
		assertTrue(row, row.contains("环保购物袋") && row.contains("- 200") && row.contains("待处理"));
	}

	// ---- older screens that nothing opens: each does its job when started

	@Test
	public void quanActivityListsUsedCoupons() throws Exception {
		signUp("13921001001");
		useCouponOnOrder("新人红包");
		// This screen is started directly rather than from another screen; it lists only the used
		// coupon, not the usable one.
		Activity q = open(QuanActivity.class, null);
		waitFor("the used coupons", () -> screen(q).contains("新人红包"));
		assertTrue(screen(q), screen(q).contains("已使用"));
		assertFalse(screen(q), screen(q).contains("新人满减券"));
	}

	@Test
	public void giftActivityExchangesTwo() throws Exception {
		signUp("13921001101");
		Activity g = open(GiftActivity.class, null);
		waitFor("the gifts", () -> screen(g).contains("环保购物袋"));
		ViewGroup rows = g.findViewById(R.id.addresslayout);
		// One row per gift, four in all.
		assertEquals(4, rows.getChildCount());
		// The exchange button of row 1 fills the form with that gift.
		rows.getChildAt(1).findViewById(R.id.exchangegift).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("环保购物袋", ((TextView) g.findViewById(R.id.gifttitle)).getText().toString());
		// Pauses before pressing plus, as the other taps in these tests do.
		Thread.sleep(900);
		g.findViewById(R.id.upbtn).performClick();
		// Plus raises the quantity from 1 to 2.
		assertEquals("2", ((TextView) g.findViewById(R.id.shuliang)).getText().toString());
		type(g, R.id.contactname, "赵六");
		type(g, R.id.phone, "13921001101");
		type(g, R.id.address, "金水路11号");
		Thread.sleep(900);
		g.findViewById(R.id.tianjia).performClick();
		waitFor("the exchange", () -> "兑换成功".equals(dialogMessage()));
		// Two bags at 200 points each: 500 − 400 = 100.
		assertEquals("100", server().getString("score"));
		assertEquals("2", call("exgiftlog", "uid", uid, "pwd", PWD).getJSONArray("msg").getJSONObject(0).getString("count"));
	}

	@Test
	public void giftActivityQuantityClearedThenPlusIsOne() throws Exception {
		signUp("13921001102");
		Activity g = open(GiftActivity.class, null);
		waitFor("the gifts", () -> screen(g).contains("环保购物袋"));
		((ViewGroup) g.findViewById(R.id.addresslayout)).getChildAt(1).findViewById(R.id.exchangegift).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the quantity field; plus must then start from 1 instead of failing on the empty
		// text.
		type(g, R.id.bushuliang, "");
		Thread.sleep(900);
		g.findViewById(R.id.upbtn).performClick();
		assertEquals("1", ((TextView) g.findViewById(R.id.shuliang)).getText().toString());
	}

	@Test
	public void giftlogActivityCancelsThenDeletesAnExchange() throws Exception {
		signUp("13921001201");
		call("exchange", "uid", uid, "pwd", PWD, "id", "2", "shuliang", "1", "address", "金水路12号", "contactname", "孙七",
				"phone", "13921001201");
		// The direct exchange took 200 of the 500 points.
		assertEquals("300", server().getString("score"));
		Activity g = open(GiftlogActivity.class, null);
		waitFor("the exchange log", () -> screen(g).contains("环保购物袋"));
		assertTrue(screen(g), screen(g).contains("金水路12号") && screen(g).contains("取消兑换"));

		// The first press cancels the exchange, the points return to 500 and the reloaded log
		// turns the same button into 删除记录.
		g.findViewById(R.id.giftbtn).performClick();
		confirm();
		waitFor("the cancel", () -> "数据处理成功".equals(dialogMessage()));
		assertEquals("500", server().getString("score"));
		waitFor("the reloaded log", () -> screen(g).contains("删除记录"));

		// Clearing dialogs makes the wait below see the delete's own dialog and not the cancel's
		// one, which has the same text.
		ShadowAlertDialog.reset();
		g.findViewById(R.id.giftbtn).performClick();
		confirm();
		waitFor("the delete", () -> "数据处理成功".equals(dialogMessage()));
		// After the delete the log is empty on the server.
		assertEquals(0, call("exgiftlog", "uid", uid, "pwd", PWD).getJSONArray("msg").length());
	}

	// ---- helpers

	/** Registers the user (500 points, two new-user coupons) and stores the login. */
	void signUp(String phone) throws Exception {
		// signedIn returns the new user's id, which the helpers and direct calls use.
		uid = signedIn(phone, PWD);
	}

	/** Signs up, then opens "我的" from the home screen's bottom bar and waits for the profile. */
	Activity me(String phone) throws Exception {
		signUp(phone);
		return openMe();
	}

	Activity openMe() throws Exception {
		// Opens the home screen and pauses before tapping layout4, the bottom bar entry that leads
		// to the user centre.
		Activity main = open(MainActivity.class, null);
		Thread.sleep(900);
		click(main, R.id.layout4);
		// go keeps the controller in meC so tests can restart the user centre later.
		meC = go(next(main));
		Activity me = meC.get();
		assertTrue(me instanceof UserCenterActivity2);
		// The profile counts as loaded once the stored score is not empty and equals the points
		// shown on screen.
		waitFor("the profile", () -> !prefs().getString("score", "").isEmpty() && prefs().getString("score", "").equals(text(me, R.id.tv_intergral)));
		// Waiting for the requests to end keeps them from answering in the middle of the test's
		// own steps.
		waitFor("the profile's requests", JobTest::noRequests);
		return me;
	}

	Intent clickAgain(Activity me) throws Exception {
		Thread.sleep(900);
		click(me, R.id.ll_exchange_gift);
		return next(me);
	}

	/** Places a self-pickup order on the backend (set-up) that uses the named coupon. */
	void useCouponOnOrder(String name) throws Exception {
		// Looks up the coupon id by name among the usable coupons; if names repeat, the last match
		// wins, and if none matches, id stays null.
		JSONArray ok = call("myjuan", "uid", uid, "pwd", PWD).getJSONObject("msg").getJSONArray("available");
		String id = null;
		for (int i = 0; i < ok.length(); i++) {
			id = name.equals(ok.getJSONObject(i).getString("name")) ? ok.getJSONObject(i).getString("id") : id;
		}
		JSONObject o = call("newmakeorder", "uid", uid, "pwd", PWD, "shopid", "1", "ids", ",12", "idscount", ",1", "pids", ",",
				"pnum", ",", "is_ziti", "1", "payline", "1", "ztphone", "13900000000", "yhjid", id);
		// The order must be accepted, with error "false"; the coupon it names then counts as used.
		assertEquals(o.toString(), "false", o.getString("error"));
	}

	JSONObject server() throws Exception {
		// Returns the user record as the server holds it, with score, cost and juancount read as
		// strings.
		return call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg");
	}

	/**
	 * Returns the stock of the gift with this id as a string, or null when the list lacks it.
	 */
	static String giftStock(String id) throws Exception {
		JSONArray l = call("giftlist").getJSONArray("msg");
		for (int i = 0; i < l.length(); i++) {
			if (id.equals(l.getJSONObject(i).getString("id"))) {
				return l.getJSONObject(i).getString("stock");
			}
		}
		return null;
	}

	static String dialogMessage() {
		// Returns the message of the newest alert dialog as a string, or null when none has been
		// shown since the last reset.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

}
