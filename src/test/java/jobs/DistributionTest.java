/*
 * Drives the app's distribution centre and in-shop payment screens under Robolectric, tapping
 * through real activities and then checking both the screen text and the backend's own records.
 * Each test sets up its state first through direct backend requests: signUp for the signed-in
 * user, register and buyAndReceive for invitees and their paid orders, or call for top-ups and
 * ready-made orders. Only then does it open the screens. signUp writes the shared uid field, which
 * inviteOf, detail and every uid-bearing call read, so it must run before them. Amounts are
 * compared as strings formatted by money, so the test math and the app's display agree on
 * two-decimal rounding with trailing zeros removed.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.brasavex.BrasaVexActivity;
import com.brasavex.BrasavexShuomingActivity;
import com.brasavex.FxErweimaActivity;
import com.brasavex.FxTiXianActivity;
import com.brasavex.MyCommissionActivity;
import com.brasavex.MyXiaxianActivity;
import com.brasavex.TiXianDetailActivity;
import com.brasavex.TiXianjiluActivity;
import com.brasavex.YongjinMingXiActivity;
import com.brasavex.YongjinPaimingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.ShopDishesActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.UserCenterActivity2;
import com.ixnedor.yh.wxapi.WXPayEntryActivity;
import com.lorbetec.Lstview.XListView;
import com.ixnerio.ConsumeInShop;
import com.ixnerio.InShopMerchantActivity;
import com.ixnerio.InShopMerchantPictruesActivity;
import com.ixnerio.InShopOrderParticular;
import com.ixnerio.IxneRioOrders;
import com.ixnerio.IxneRioShopsActivity;

/**
 * The distribution (commission) centre, reached from "我的" when the server shows it, and in-shop
 * payment, reached from the home screen's "到店付" category. Commission comes from orders of users who registered
 * with the user's invite code (100000 + uid), paid out when the buyer confirms receipt: 5% to the inviter, 2% to
 * the inviter's inviter.
 */
public class DistributionTest extends JobTest {
	/**
	 * One password shared by every account these tests create, so register, buyAndReceive and the
	 * backend calls can log any of them in.
	 */
	static final String PWD = "pw1234";

	/**
	 * Backend uid of the user signed in by the last signUp; stays null in tests that never call
	 * it.
	 */
	String uid;
	/**
	 * Controller of the "我的" screen opened by openMe, kept so that screen stays reachable after
	 * the helper returns.
	 */
	ActivityController<? extends Activity> meC;

	// ---- open the distribution centre from "me"

	@Test
	public void distributionCentreFromMe() throws Exception {
		// A buys 4 items after registering with this user's invite code, so the centre shows 5% of
		// that order as both withdrawable and total commission, and the order's full cost as
		// sales.
		signUp("13930000101");
		String b = register("13930000102", inviteOf(uid));
		JSONObject o = buyAndReceive(b, 4);
		String yj = money(o.getDouble("allcost") * 0.05);

		Activity me = openMe();
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_brasavex_center).getVisibility());
		click(me, R.id.ll_brasavex_center);
		Activity fx = follow(next(me), BrasaVexActivity.class);
		// The totals arrive from the backend, so every later assertion waits until the
		// withdrawable figure matches rather than reading the fields at once.
		waitFor("the centre's totals", () -> yj.equals(text(fx, R.id.tv_tixian_mon)));
		assertEquals("13930000101", text(fx, R.id.tv_fx_name));
		assertEquals(o.getString("allcost"), text(fx, R.id.tv_xiaoshou_mon));
		assertEquals(yj, text(fx, R.id.tv_yongjin));
		assertEquals("邀请码：" + inviteOf(uid), text(fx, R.id.tv_yaoqingma));
		assertTrue(screen(fx), screen(fx).contains("可提现佣金（元）") && screen(fx).contains("我的下线"));
	}

	// ---- read the distribution rules

	@Test
	public void distributionRules() throws Exception {
		Activity fx = centre("13930000201");
		click(fx, R.id.ll_brasavex_shuom);
		Activity rules = follow(next(fx), BrasavexShuomingActivity.class);
		WebView web = rules.findViewById(R.id.webview);
		waitFor("the rules page", () -> web.getVisibility() == View.VISIBLE);
		// The rules come in as HTML through loadDataWithBaseURL, so the text is checked in the
		// data the WebView was handed, not in rendered views.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("分销说明") && page.contains("确认收货后您得到订单金额5%的佣金"));
	}

	// ---- see my commission and its entries, with search

	@Test
	public void commissionAndEntriesWithSearch() throws Exception {
		// Builds a two-level chain: b uses this user's code and c uses b's, so b's order earns 5%
		// (first level) and c's order earns 2% (second level).
		signUp("13930000301");
		String b = register("13930000302", inviteOf(uid));
		String c = register("13930000303", inviteOf(b));
		JSONObject ob = buyAndReceive(b, 4), oc = buyAndReceive(c, 5);
		String yb = money(ob.getDouble("allcost") * 0.05), yc = money(oc.getDouble("allcost") * 0.02);
		// Both shares are rounded with money before being summed and rounded again, matching the
		// two per-entry amounts the screen shows.
		String all = money(Double.parseDouble(yb) + Double.parseDouble(yc));

		Activity fx = centreOfSignedIn();
		click(fx, R.id.ll_my_yongjin);
		Activity mine = follow(next(fx), MyCommissionActivity.class);
		waitFor("my commission", () -> all.equals(text(mine, R.id.tv_all_yong)));
		// All commission was earned today and none has been withdrawn, so today's, total and
		// withdrawable figures are all equal, and the withdrawn figure is 0.
		assertEquals(all, text(mine, R.id.tv_today_yong));
		assertEquals(all, text(mine, R.id.tv_cantx));
		assertEquals("0", text(mine, R.id.tv_alreadytx));

		click(mine, R.id.ll_yong_mingxi);
		Activity log = follow(next(mine), YongjinMingXiActivity.class);
		AdapterView<?> list = log.findViewById(R.id.lv_order);
		waitFor("the commission entries", () -> data(list).getCount() == 2);
		// Entries are listed newest first: c's order was placed after b's, so the second-level
		// entry comes in row 0.
		String first = rowText(list, 0), second = rowText(list, 1);
		assertTrue(first, first.contains("13930000303（二级）") && first.contains("¥" + yc) && first.contains(oc.getString("dno"))
				&& first.contains("¥" + oc.getString("allcost")));
		assertTrue(second, second.contains("13930000302（一级）") && second.contains("¥" + yb) && second.contains(ob.getString("dno")));

		// paged on past the end, then searched: the search starts at its first page
		((XListView.IXListViewListener) log).onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		letRequestsAnswer();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(900);
		type(log, R.id.et_input_num, ob.getString("dno"));
		click(log, R.id.tv_search);
		// Searching by b's order number must yield exactly one row even after paging past the end,
		// showing that the search restarts from its first page.
		waitFor("the search result", () -> data(list).getCount() == 1);
		assertTrue(rowText(list, 0).contains("13930000302（一级）"));

		// Clearing the field brings back both entries without tapping search again.
		type(log, R.id.et_input_num, "");
		waitFor("all entries again", () -> data(list).getCount() == 2);
	}

	/**
	 * A new user has no entries, so the empty-list view shows; tapping search with nothing typed
	 * only toasts, and a search while the backend is down must still dismiss the loading dialog.
	 */
	@Test
	public void emptySearchIsCaught() throws Exception {
		Activity fx = centre("13930000304");
		click(fx, R.id.ll_my_yongjin);
		Activity mine = follow(next(fx), MyCommissionActivity.class);
		click(mine, R.id.ll_yong_mingxi);
		Activity log = follow(next(mine), YongjinMingXiActivity.class);
		waitFor("the empty list", () -> log.findViewById(R.id.ll_noyongrecord).getVisibility() == View.VISIBLE);
		assertTrue(screen(log), screen(log).contains("暂无佣金记录"));
		Thread.sleep(900);
		click(log, R.id.tv_search);
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		// a search the server can't answer lets go of the screen
		type(log, R.id.et_input_num, "123");
		Thread.sleep(900);
		// The backend is stopped only around this tap and started again in finally, so the later
		// tests still have a server even if this wait fails.
		server.Backend.stop();
		try {
			click(log, R.id.tv_search);
			waitFor("the loading dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.Backend.start(18080);
		}
	}

	// ---- withdraw commission to the balance, Alipay or a bank card

	@Test
	public void withdrawToBalance() throws Exception {
		signUp("13930000401");
		String b = register("13930000402", inviteOf(uid));
		// Available commission is 5% of b's 4-item order; this user has no other earnings.
		String yj = money(buyAndReceive(b, 4).getDouble("allcost") * 0.05);

		Activity fx = centreOfSignedIn();
		waitFor("the centre's totals", () -> yj.equals(text(fx, R.id.tv_tixian_mon)));
		click(fx, R.id.tv_tixian);
		Activity tx = follow(next(fx), FxTiXianActivity.class);
		waitFor("the withdrawal terms", () -> text(tx, R.id.tv_tx_shuoming).startsWith("最多可提现"));
		// For the balance method the terms line shows exactly the available amount and the 1.0
		// minimum.
		assertEquals("最多可提现" + yj + "元，单次提现最低1.0元", text(tx, R.id.tv_tx_shuoming)); // no fee to the balance
		assertEquals(View.VISIBLE, tx.findViewById(R.id.ll_blance).getVisibility());
		// The "withdraw all" tap fills the amount field with the whole available commission.
		click(tx, R.id.tv_all_tx);
		assertEquals(yj, ((TextView) tx.findViewById(R.id.et_input_txmon)).getText().toString());
		Thread.sleep(900);
		click(tx, R.id.tv_tixian);
		waitFor("the withdrawal", tx::isFinishing);
		assertEquals("提现成功，已转入账户余额", ShadowToast.getTextOfLatestToast());

		// Afterwards the commission is 0, the account balance equals the withdrawn amount, and one
		// log entry shows the money as having arrived.
		assertEquals("0", call("distribution_center", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		assertEquals(yj, call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		JSONArray logs = call("txloglist", "uid", uid, "pwd", PWD).getJSONArray("msg");
		assertEquals(1, logs.length());
		assertEquals(yj, logs.getJSONObject(0).getString("cost"));
		assertEquals("已到账", logs.getJSONObject(0).getString("status"));
	}

	@Test
	public void withdrawToAlipayAndBankCard() throws Exception {
		signUp("13930000403");
		String b = register("13930000404", inviteOf(uid));
		// Kept as a double so the remaining amounts below can be computed: after 5 to Alipay and 2
		// to a bank card, yj - 7 is left.
		double yj = Double.parseDouble(money(buyAndReceive(b, 8).getDouble("allcost") * 0.05));

		Activity fx = centreOfSignedIn();
		click(fx, R.id.tv_tixian);
		Activity tx = follow(next(fx), FxTiXianActivity.class);
		waitFor("the withdrawal terms", () -> text(tx, R.id.tv_tx_shuoming).startsWith("最多可提现"));
		click(tx, R.id.ll_alipay);
		assertEquals(View.VISIBLE, tx.findViewById(R.id.ll_alipay_content).getVisibility());
		type(tx, R.id.et_input_txmon, "5");
		type(tx, R.id.et_alipay_account, "zhang@example.com");
		type(tx, R.id.et_alipay_name, "张三");
		Thread.sleep(900);
		click(tx, R.id.tv_tixian);
		waitFor("the withdrawal", tx::isFinishing);
		assertEquals("提现申请已提交，请等待处理", ShadowToast.getTextOfLatestToast());

		// The centre stays open under the finished withdrawal screen, so the second withdrawal
		// starts from the same centre activity.
		Activity tx2 = follow(clickAgain(fx, R.id.tv_tixian), FxTiXianActivity.class);
		// The terms must reflect the first withdrawal: the maximum offered is now yj - 5.
		waitFor("the withdrawal terms", () -> text(tx2, R.id.tv_tx_shuoming).startsWith("最多可提现" + money(yj - 5)));
		click(tx2, R.id.ll_bank);
		assertEquals(View.VISIBLE, tx2.findViewById(R.id.ll_bank_content).getVisibility());
		// Choosing the bank card hides the Alipay fields, so only one set of account fields is
		// shown at a time.
		assertEquals(View.GONE, tx2.findViewById(R.id.ll_alipay_content).getVisibility());
		type(tx2, R.id.et_input_txmon, "2");
		type(tx2, R.id.et_bankperson_name, "张三");
		type(tx2, R.id.et_bank_num, "6222020000000001");
		type(tx2, R.id.et_bank_name, "工商银行");
		Thread.sleep(900);
		click(tx2, R.id.tv_tixian);
		waitFor("the withdrawal", tx2::isFinishing);

		assertEquals(money(yj - 7), call("distribution_center", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		// Neither withdrawal goes to the in-app balance, so it stays 0.
		assertEquals("0", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		JSONArray logs = call("txloglist", "uid", uid, "pwd", PWD).getJSONArray("msg");
		assertEquals(2, logs.length());
		// The log lists the newest first, so index 0 is the bank-card withdrawal and index 1 the
		// Alipay one.
		JSONObject bank = detail(logs.getJSONObject(0).getString("id")), ali = detail(logs.getJSONObject(1).getString("id"));
		assertEquals("银行卡", bank.getString("type"));
		assertEquals("工商银行 6222020000000001(张三)", bank.getString("account"));
		// A 1% fee is taken: 2 minus 0.02 leaves 1.98 paid out on the card, and 5 costs 0.05 to
		// Alipay.
		assertEquals("1.98", bank.getString("reallycost"));
		assertEquals("支付宝", ali.getString("type"));
		assertEquals("支付宝 zhang@example.com(张三)", ali.getString("account"));
		assertEquals("0.05", ali.getString("fee"));
		assertEquals("待处理", ali.getString("status"));
	}

	@Test
	public void aboveAvailableOrBelowMinimumIsRefused() throws Exception {
		signUp("13930000405");
		String b = register("13930000406", inviteOf(uid));
		String yj = money(buyAndReceive(b, 4).getDouble("allcost") * 0.05);

		Activity fx = centreOfSignedIn();
		click(fx, R.id.tv_tixian);
		Activity tx = follow(next(fx), FxTiXianActivity.class);
		waitFor("the withdrawal terms", () -> text(tx, R.id.tv_tx_shuoming).startsWith("最多可提现"));

		type(tx, R.id.et_input_txmon, money(Double.parseDouble(yj) + 1));
		Thread.sleep(900);
		click(tx, R.id.tv_tixian);
		waitFor("the refusal", () -> "可提现佣金不足".equals(ShadowToast.getTextOfLatestToast()));

		type(tx, R.id.et_input_txmon, "");
		Thread.sleep(900);
		click(tx, R.id.tv_tixian);
		waitFor("the refusal", () -> "提现金额不能少于1元".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(tx.isFinishing());
		assertEquals(yj, call("distribution_center", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		assertEquals(0, call("txloglist", "uid", uid, "pwd", PWD).getJSONArray("msg").length());
	}

	// ---- see my withdrawal records and one record's detail

	@Test
	public void withdrawalRecordsAndDetail() throws Exception {
		signUp("13930000501");
		String b = register("13930000502", inviteOf(uid));
		// An 8-item order gives enough commission to withdraw 4 directly through the backend;
		// txtype "2" with Alipay fields is the Alipay request.
		buyAndReceive(b, 8);
		JSONObject done = call("dofxtx", "uid", uid, "pwd", PWD, "txtype", "2", "txcost", "4", "zfbaccount", "li@example.com",
				"zfbusername", "李四");
		assertEquals(done.toString(), "false", done.getString("error"));

		Activity fx = centreOfSignedIn();
		click(fx, R.id.ll_my_yongjin);
		Activity mine = follow(next(fx), MyCommissionActivity.class);
		// My commission shows 4 as already withdrawn even while the request is still pending.
		waitFor("my commission", () -> "4".equals(text(mine, R.id.tv_alreadytx)));
		click(mine, R.id.ll_tixian_record);
		Activity recs = follow(next(mine), TiXianjiluActivity.class);
		AdapterView<?> list = recs.findViewById(R.id.lv_order);
		waitFor("the records", () -> data(list).getCount() == 1);
		String row = rowText(list, 0);
		assertTrue(row, row.contains("佣金提现") && row.contains("待处理 | ") && row.contains("-4"));

		// The first data row is clicked at list position 1, so the list's item positions run one
		// ahead of the data adapter's.
		list.performItemClick(data(list).getView(0, null, list), 1, 0);
		Intent i = next(recs);
		Activity det = follow(i, TiXianDetailActivity.class);
		waitFor("the record's detail", () -> "待处理".equals(text(det, R.id.tv_tx_status)));
		assertEquals("¥4", text(det, R.id.tv_txcost));
		// The detail repeats the 1% fee: 4 withdrawn, 0.04 fee, 3.96 actually paid, and no
		// processing time while it is pending.
		assertEquals("¥0.04", text(det, R.id.tv_shouxvcost));
		assertEquals("¥3.96", text(det, R.id.tv_shijicost));
		assertEquals("支付宝", text(det, R.id.tv_shoukuan_type));
		assertEquals("支付宝 li@example.com(李四)", text(det, R.id.tv_account_info));
		assertEquals("等待平台处理", text(det, R.id.tv_tx_remark));
		assertEquals(View.GONE, det.findViewById(R.id.ll_chuli_time).getVisibility());
	}

	// ---- see my downline members

	@Test
	public void downlineMembers() throws Exception {
		// b is c's inviter, so b is this user's one first-level member and c is their one
		// second-level member.
		signUp("13930000601");
		String b = register("13930000602", inviteOf(uid));
		String c = register("13930000603", inviteOf(b));
		JSONObject ob = buyAndReceive(b, 4);
		buyAndReceive(c, 4);

		Activity fx = centreOfSignedIn();
		click(fx, R.id.ll_my_xiaxian);
		Activity xx = follow(next(fx), MyXiaxianActivity.class);
		AdapterView<?> list = xx.findViewById(R.id.lv_order);
		waitFor("the first level", () -> data(list).getCount() == 1);
		assertEquals(View.VISIBLE, xx.findViewById(R.id.ll_sort).getVisibility());
		assertEquals(View.VISIBLE, xx.findViewById(R.id.rl_two).getVisibility());
		// Two level tabs are offered; the third is hidden.
		assertEquals(View.GONE, xx.findViewById(R.id.rl_three).getVisibility());
		String row = rowText(list, 0);
		assertTrue(row, row.contains("13930000602") && row.contains("成为下线时间：") && row.contains("订单数")
				&& row.contains(money(ob.getDouble("allcost") * 0.05)));
		// b's row counts b's one order and b's one invitee, c.
		assertEquals("1", text(data(list).getView(0, null, list), R.id.tv_xx_order));
		assertEquals("1", text(data(list).getView(0, null, list), R.id.tv_xx_member));

		click(xx, R.id.rl_two);
		waitFor("the second level", () -> data(list).getCount() == 1 && rowText(list, 0).contains("13930000603"));
		// c has invited no one, so c's member count is 0.
		assertEquals("0", text(data(list).getView(0, null, list), R.id.tv_xx_member));
	}

	// ---- see the commission ranking

	@Test
	public void commissionRanking() throws Exception {
		signUp("13930000701");
		String b = register("13930000702", inviteOf(uid));
		// This user's only commission is 5% of a 30-item order.
		String yj = money(buyAndReceive(b, 30).getDouble("allcost") * 0.05);

		Activity fx = centreOfSignedIn();
		click(fx, R.id.ll_yong_paiming);
		Activity rank = follow(next(fx), YongjinPaimingActivity.class);
		waitFor("my ranking", () -> rank.findViewById(R.id.ll_self).getVisibility() == View.VISIBLE);
		assertEquals("13930000701", text(rank, R.id.tv_username));
		assertEquals(yj, text(rank, R.id.tv_yong));
		AdapterView<?> list = rank.findViewById(R.id.listview);
		int mine = -1;
		// The scan keeps the last row naming this user; the rank shown in the header must be that
		// index plus one.
		for (int i = 0; i < data(list).getCount(); i++) {
			mine = rowText(list, i).contains("13930000701") ? i : mine;
		}
		assertTrue("own row in the list", mine >= 0);
		assertEquals(String.valueOf(mine + 1), text(rank, R.id.tv_mingci));
		assertTrue(rowText(list, mine).contains(yj));
		// Adjacent rows are compared as numbers to check that the list runs from the highest
		// commission down, ties allowed.
		for (int i = 1; i < data(list).getCount(); i++) {
			String prev = text(data(list).getView(i - 1, null, list), R.id.tv_yong), cur = text(data(list).getView(i, null, list), R.id.tv_yong);
			assertTrue(prev + " before " + cur, Double.parseDouble(prev) >= Double.parseDouble(cur));
		}
	}

	// ---- show my invite code

	@Test
	public void inviteCode() throws Exception {
		Activity fx = centre("13930000801");
		click(fx, R.id.ll_brasavex_ma);
		Activity code = follow(next(fx), FxErweimaActivity.class);
		waitFor("the invite code", () -> inviteOf(uid).equals(text(code, R.id.tv_invitecode)));
		assertEquals("13930000801", text(code, R.id.tv_username));
		assertTrue(screen(code), screen(code).contains("我的邀请码"));
		// The QR image's pixels are fed to a ZXing QR reader; the decoded text must equal the
		// invite code shown beside it.
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_erweima)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(inviteOf(uid), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		// Registering with the code read off the screen makes the new user this user's only
		// first-level member.
		String friend = register("13930000802", text(code, R.id.tv_invitecode));
		JSONArray members = call("myjuniorlist", "uid", uid, "pwd", PWD, "grade", "1").getJSONObject("msg").getJSONArray("memberlist");
		assertEquals(friend, members.getJSONObject(0).getString("uid"));
	}

	// ---- find the shops that take in-shop payment, with search

	@Test
	public void shopsWithSearch() throws Exception {
		Activity shops = shops();
		AdapterView<?> list = shops.findViewById(R.id.lvShop);
		// Exactly three shops take in-shop payment; the fourth one named below must not appear,
		// and no field may show as "null".
		waitFor("the shops", () -> data(list).getCount() == 3);
		String all = rowText(list, 0) + " || " + rowText(list, 1) + " || " + rowText(list, 2);
		assertTrue(all, all.contains("老王黄焖鸡米饭") && all.contains("到店付满50减8") && all.contains("郑州市金水区花园路86号")
				&& all.contains("香香蛋糕坊") && all.contains("到店买单满20享9折") && all.contains("大碗面馆") && all.contains("到店付满30减3"));
		assertFalse(all, all.contains("川味小馆") || all.contains("null"));

		type(shops, R.id.inshopname, "蛋糕");
		click(shops, R.id.search);
		waitFor("the search result", () -> data(list).getCount() == 1);
		assertTrue(rowText(list, 0), rowText(list, 0).startsWith("香香蛋糕坊"));

		// Clearing the name restores all three shops without searching; searching with the field
		// empty only toasts.
		type(shops, R.id.inshopname, "");
		waitFor("all shops again", () -> data(list).getCount() == 3);
		click(shops, R.id.search);
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
	}

	// ---- see such a shop's profile, discount rules and photos

	@Test
	public void shopProfileOffersAndPhotos() throws Exception {
		Activity shop = merchant(shops(), "老王黄焖鸡米饭");
		waitFor("the shop profile", () -> "老王黄焖鸡米饭".equals(text(shop, R.id.shopname)));
		assertEquals("郑州市金水区花园路86号", text(shop, R.id.merchant_address));
		assertTrue(text(shop, R.id.merchant_opentime), text(shop, R.id.merchant_opentime).startsWith("营业时间："));
		AdapterView<?> offers = shop.findViewById(R.id.merchant_activitys);
		assertEquals(2, offers.getAdapter().getCount());
		assertEquals("满30减5", String.join("", texts(offers.getAdapter().getView(0, null, offers))));
		assertEquals("满40免配送费", String.join("", texts(offers.getAdapter().getView(1, null, offers))));

		ViewGroup pics = shop.findViewById(R.id.merchant_pictures);
		waitFor("the shop photos", () -> pics.getChildCount() == 2);
		assertEquals("门店环境", text(pics.getChildAt(0), R.id.name));
		assertEquals("2", text(pics.getChildAt(0), R.id.count));
		assertEquals("营业资质", text(pics.getChildAt(1), R.id.name));
		pics.getChildAt(1).performClick();
		Activity photos = follow(next(shop), InShopMerchantPictruesActivity.class);
		ViewPager pager = photos.findViewById(R.id.viewPager);
		// The viewer holds all three photos of both groups; the second group's photos start after
		// the first group's two, so the viewer opens on index 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("营业资质", text(photos, R.id.type));
	}

	// ---- pay a bill in the shop with its discount, by balance

	@Test
	public void payByBalanceWithDiscount() throws Exception {
		signUp("13931000301");
		// Tops up the balance with a card; after paying 84 the balance reads 16, so this card adds
		// 100.
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ13001", "password", "888888");
		Activity pay = consume("老王黄焖鸡米饭");
		assertEquals("到店付满50减8", text(pay, R.id.name));
		assertEquals("已开通", text(pay, R.id.is_shophui));
		type(pay, R.id.allconsume, "100");
		// "满50减8" takes 8 off each full 50: 100 contains two 50s, so 100 - 16 = 84.
		waitFor("the price after the offer", () -> "84".equals(text(pay, R.id.true_money)));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.yucostpay).getVisibility());
		click(pay, R.id.yucostpay);
		click(pay, R.id.tv_order);
		// The second tap lands before the first order is answered; the order list below must still
		// hold only one order.
		click(pay, R.id.tv_order); // tapped twice before the answer: one order
		waitFor("the payment", pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Once paid, the screen finishes and the receipt is the next screen.
		assertEquals("16", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));

		Activity receipt = follow(next(pay), InShopOrderParticular.class);
		waitFor("the receipt", () -> "已支付".equals(text(receipt, R.id.paystate)));
		JSONObject o = call("useryhorderlist", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").getJSONObject(0);
		assertEquals("老王黄焖鸡米饭", text(receipt, R.id.shopname));
		assertEquals(o.getString("dno"), text(receipt, R.id.order_num));
		assertEquals("100", text(receipt, R.id.xfcost));
		assertEquals("84", text(receipt, R.id.sfcost));
		assertEquals("到店付满50减8", text(receipt, R.id.huiname));
		assertEquals("余额支付", text(receipt, R.id.paystyle));
		assertEquals("1", o.getString("paystatus"));
		assertEquals(1, call("useryhorderlist", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").length());
	}

	@Test
	public void weChatAnswersUnpaid() throws Exception {
		signUp("13931000302");
		Activity pay = consume("大碗面馆");
		type(pay, R.id.allconsume, "30");
		waitFor("the price after the offer", () -> "27".equals(text(pay, R.id.true_money)));
		// A new user has no balance, so the balance option is hidden once the price is known.
		assertEquals("no balance to pay 27 with", View.GONE, pay.findViewById(R.id.yucostpay).getVisibility());
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.tv_order);
		Intent[] wx = new Intent[1];
		// The app's storage permission request is skipped by nextScreen; the wait ends at the
		// WeChat entry screen.
		waitFor("WeChat", () -> (wx[0] = nextScreen()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
		Activity answer = follow(wx[0]);
		// The entry screen finishes at once with a cancelled result; the pay screen stays open and
		// the order remains unpaid at 27.
		assertTrue(answer.isFinishing());
		assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		JSONObject o = call("useryhorderlist", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").getJSONObject(0);
		assertEquals("0", o.getString("paystatus"));
		assertEquals("27", o.getString("sjcost"));
	}

	@Test
	public void discountRules() throws Exception {
		signUp("13931000303");
		Activity cake = consume("香香蛋糕坊");
		type(cake, R.id.allconsume, "50");
		// "满20享9折" gives 10% off bills of 20 or more: 50 becomes 45.
		waitFor("10% off the bill above 20", () -> "45".equals(text(cake, R.id.true_money)));

		Activity noodles = consume("老王黄焖鸡米饭");
		type(noodles, R.id.allconsume, "150");
		// With three full 50s in 150 the discount is 3 × 8 = 24, giving 126.
		waitFor("8 off each full 50", () -> "126".equals(text(noodles, R.id.true_money)));
	}

	@Test
	public void emptyAmountOrNoPaymentIsCaught() throws Exception {
		signUp("13931000304");
		Activity pay = consume("老王黄焖鸡米饭");
		type(pay, R.id.allconsume, "60");
		waitFor("the price after the offer", () -> "52".equals(text(pay, R.id.true_money)));
		// With no payment method chosen, placing the order only toasts.
		click(pay, R.id.tv_order);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		type(pay, R.id.allconsume, "");
		// An empty amount shows 0 as the price to pay; with a method now chosen the empty amount
		// is refused, and no order is created.
		assertEquals("0", text(pay, R.id.true_money));
		click(pay, R.id.alipaylay);
		click(pay, R.id.tv_order);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(0, call("useryhorderlist", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").length());
	}

	// ---- see the receipt (here of a bill Alipay left unpaid) and go on to the shop

	@Test
	public void receiptGoesToShop() throws Exception {
		signUp("13931000401");
		Activity pay = consume("香香蛋糕坊");
		type(pay, R.id.allconsume, "50");
		waitFor("the price after the offer", () -> "45".equals(text(pay, R.id.true_money)));
		click(pay, R.id.alipaylay);
		click(pay, R.id.tv_order);
		// The Alipay answer is a failure, yet the pay screen still finishes and hands over to the
		// receipt.
		waitFor("Alipay's answer", pay::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		Activity receipt = follow(next(pay), InShopOrderParticular.class);
		waitFor("the receipt", () -> "未支付".equals(text(receipt, R.id.paystate)));
		assertEquals("香香蛋糕坊", text(receipt, R.id.shopname));
		assertEquals("50", text(receipt, R.id.xfcost));
		assertEquals("45", text(receipt, R.id.sfcost));
		assertEquals("在线支付", text(receipt, R.id.paystyle));

		click(receipt, R.id.shopicon);
		Intent go = next(receipt);
		assertEquals(ShopDishesActivity.class.getName(), go.getComponent().getClassName());
		// The receipt's shop icon opens that shop's dishes page with the shop's id; the same shop
		// is used as id 4 in listAndDelete.
		assertEquals("4", go.getStringExtra("shopid"));
		Activity shop = follow(go);
		waitFor("the shop page", () -> screen(shop).contains("香香蛋糕坊"));
		assertTrue(screen(shop), screen(shop).contains("满88免配送费") && screen(shop).contains("起送¥30"));
	}

	/** A shop whose profile has not loaded (here: one that doesn't exist) still leads to its pay screen. */
	@Test
	public void goToPayBeforeTheShopProfileLoaded() throws Exception {
		// The shop screen is opened directly with an id the backend does not know, so its profile
		// never loads.
		Intent i = new Intent();
		i.putExtra("shopid", "999");
		Activity shop = open(InShopMerchantActivity.class, i);
		click(shop, R.id.goshop);
		Intent pay = next(shop);
		assertEquals(ConsumeInShop.class.getName(), pay.getComponent().getClassName());
		assertEquals("999", pay.getStringExtra("shopid"));
		// that shop's pay screen, its data not to be had: an amount can still be typed
		Activity consume = follow(pay);
		// The pay screen's data request fails with a toast; typing an amount afterwards must not
		// close the screen.
		waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
		type(consume, R.id.allconsume, "10");
		letRequestsAnswer();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(consume.isFinishing());
	}

	/** Logged out, the pay screen loads for the user once back from login; an amount that is no number is refused. */
	@Test
	public void payScreenLoadsAfterLoginAndRefusesADot() throws Exception {
		Activity pay = open(ConsumeInShop.class, new Intent().putExtra("shopid", "1"));
		// Opened logged out, the pay screen starts the login screen for a result, with a
		// non-negative request code, so the result is routed back to it.
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(com.ixnedor.yh.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertTrue("the login answers this screen", login.requestCode >= 0);
		signUp("13931000304");
		// The result is delivered with code 1 after signUp has stored the login; the shop's offer
		// appearing shows the screen loaded on that result.
		shadowOf(pay).receiveResult(login.intent, 1, new Intent());
		waitFor("the shop's offer", () -> "已开通".equals(text(pay, R.id.is_shophui)));
		// A lone dot passes as typed input but is refused as an amount when the order is placed.
		type(pay, R.id.allconsume, ".");
		letRequestsAnswer();
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.tv_order);
		assertEquals("金额输入有误", ShadowToast.getTextOfLatestToast());
	}

	// ---- list my in-shop payments and delete one

	@Test
	public void listAndDelete() throws Exception {
		signUp("13931000501");
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ13002", "password", "888888");
		// Sets up two orders directly: one at shop 1 paid from a topped-up balance, and one at
		// shop 4 left unpaid for Alipay.
		String paid = call("makeshophuiorder", "uid", uid, "shopid", "1", "huiid", "1", "xfcost", "60", "yhcost", "8", "sjcost", "52",
				"paytype", "yucost").getJSONObject("msg").getString("orderid");
		assertEquals("false", call("appacoutpay", "uid", uid, "pwd", PWD, "orderid", paid, "type", "yhorder", "cost", "52").getString("error"));
		call("makeshophuiorder", "uid", uid, "shopid", "4", "huiid", "2", "xfcost", "30", "yhcost", "3", "sjcost", "27", "paytype", "alimobile");

		Activity shops = shops();
		click(shops, R.id.tv_inshop_orders);
		Activity orders = follow(next(shops), IxneRioOrders.class);
		AdapterView<?> list = orders.findViewById(R.id.lv_orders);
		waitFor("my in-shop payments", () -> data(list).getCount() == 2);
		// The newer, unpaid order is listed first; only unpaid orders offer a delete button.
		String unpaidRow = rowText(list, 0), paidRow = rowText(list, 1);
		assertTrue(unpaidRow, unpaidRow.contains("香香蛋糕坊") && unpaidRow.contains("到店买单满20享9折") && unpaidRow.contains("27")
				&& unpaidRow.contains("删除"));
		assertTrue(paidRow, paidRow.contains("老王黄焖鸡米饭") && paidRow.contains("52") && !paidRow.contains("删除"));

		View row = null;
		// The row is looked up among the list's laid-out children, so the delete button clicked is
		// the one actually on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			row = texts(list.getChildAt(i)).contains("香香蛋糕坊") ? list.getChildAt(i) : row;
		}
		assertNotNull("the unpaid row is shown", row);
		row.findViewById(R.id.delete).performClick();
		// Right after the tap, the list's count must already agree with its adapter's.
		assertEquals("the list is told of the removal", list.getAdapter().getCount(), list.getCount());
		waitFor("the delete", () -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertEquals(1, data(list).getCount());
		assertFalse(screen(orders), screen(orders).contains("香香蛋糕坊"));
		// Only the paid order is left on the backend.
		JSONArray left = call("useryhorderlist", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg");
		assertEquals(1, left.length());
		assertEquals(paid, left.getJSONObject(0).getString("id"));
	}

	// ---- helpers
	/** Opens the in-shop payment shops from the home screen's "到店付" category. */
	Activity shops() throws Exception {
		// Waits for the home screen's category grid, since the "到店付" label appears only once it
		// has loaded.
		Activity main = open(MainActivity.class, null);
		waitFor("the category grid", () -> byText(main.getWindow().getDecorView(), "到店付") != null);
		View v = byText(main.getWindow().getDecorView(), "到店付");
		// The label itself may not handle taps, so the walk climbs to the nearest ancestor that
		// does; the cast fails if no view up to the root has a click listener.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		return follow(next(main), IxneRioShopsActivity.class);
	}

	/** Taps the shop's row in the in-shop payment list. */
	static Activity merchant(Activity shops, String name) throws Exception {
		// Rows are built fresh from the adapter rather than read off screen, so a shop is reached
		// even if its row is not laid out; every row containing the name is tapped.
		AdapterView<?> list = shops.findViewById(R.id.lvShop);
		waitFor("the shops", () -> data(list).getCount() == 3);
		for (int i = 0; i < data(list).getCount(); i++) {
			View row = data(list).getView(i, null, list);
			if (texts(row).contains(name)) {
				row.findViewById(R.id.item).performClick();
			}
		}
		return follow(next(shops), InShopMerchantActivity.class);
	}

	/** From the home screen to the shop's pay screen; waits for the offer and the payment methods. */
	Activity consume(String name) throws Exception {
		Activity shop = merchant(shops(), name);
		// Waits for the profile before tapping pay, so the pay screen is opened from a loaded
		// shop.
		waitFor("the shop profile", () -> name.equals(text(shop, R.id.shopname)));
		click(shop, R.id.goshop);
		Activity pay = follow(next(shop), ConsumeInShop.class);
		// All three methods must be visible; a signed-in user with no balance therefore cannot use
		// this helper unless the balance option shows.
		waitFor("the payment methods", () -> pay.findViewById(R.id.yucostpay).getVisibility() == View.VISIBLE
				&& pay.findViewById(R.id.alipaylay).getVisibility() == View.VISIBLE
				&& pay.findViewById(R.id.weixinpaylay).getVisibility() == View.VISIBLE);
		return pay;
	}


	/** Registers the user and stores the login as LoginActivity does. */
	void signUp(String phone) throws Exception {
		// signedIn's uid replaces the field's previous value, so each test works as the last user
		// it signed up.
		uid = signedIn(phone, PWD);
	}

	/** Signs up, then opens the distribution centre from "我的". */
	Activity centre(String phone) throws Exception {
		signUp(phone);
		return centreOfSignedIn();
	}

	/**
	 * Opens the centre as the already signed-in user; the centre row on "我的" is shown only after
	 * the profile answers, so the helper waits for it before tapping.
	 */
	Activity centreOfSignedIn() throws Exception {
		Activity me = openMe();
		waitFor("the distribution centre row", () -> me.findViewById(R.id.ll_brasavex_center).getVisibility() == View.VISIBLE);
		click(me, R.id.ll_brasavex_center);
		Activity fx = follow(next(me), BrasaVexActivity.class);
		// The invite-code line is filled from the backend, so its prefix marks the centre as
		// loaded.
		waitFor("the centre", () -> text(fx, R.id.tv_yaoqingma).startsWith("邀请码："));
		return fx;
	}

	/** Opens "我的" from the home screen's bottom bar and waits for the profile. */
	Activity openMe() throws Exception {
		Activity main = open(MainActivity.class, null);
		// A pause is taken before the tab tap.
		Thread.sleep(900);
		click(main, R.id.layout4);
		meC = go(next(main));
		Activity me = meC.get();
		assertTrue(me instanceof UserCenterActivity2);
		// The profile counts as loaded when the stored "score" preference is non-empty and the
		// points field shows the same value.
		waitFor("the profile", () -> !prefs().getString("score", "").isEmpty() && prefs().getString("score", "").equals(text(me, R.id.tv_intergral)));
		return me;
	}

	/**
	 * The invite code is the numeric uid plus 100000: uid 42 gives "100042"; a non-numeric uid
	 * throws NumberFormatException.
	 */
	static String inviteOf(String uid) {
		return String.valueOf(100000 + Integer.parseInt(uid));
	}

	/** Registers a user on the backend with an invite code (set-up); returns the uid. */
	static String register(String phone, String invitecode) throws Exception {
		// The verification code is taken from sendregphone's answer and passed straight to reg.
		String code = call("sendregphone", "phone", phone, "type", "0").getString("msg");
		JSONObject r = call("reg", "phone", phone, "pwd", PWD, "pwd2", PWD, "code", code, "invitecode", invitecode);
		assertEquals(r.toString(), "false", r.getString("error"));
		// Logs the new user in to read back the uid the backend assigned.
		return call("appMemlogin", "uname", phone, "pwd", PWD).getJSONObject("msg").getString("uid");
	}

	/**
	 * The buyer orders n of a dish at the first shop, cash on delivery (the shop takes it at once), and confirms
	 * receipt, as the checkout and order screens would; returns the order's detail (dno, allcost).
	 */
	static JSONObject buyAndReceive(String buyer, int n) throws Exception {
		// Orders dish 12 n times at shop 1; the id and count lists are comma-led, and payline "0"
		// is cash on delivery.
		JSONObject o = call("newmakeorder", "uid", buyer, "pwd", PWD, "shopid", "1", "ids", ",12", "idscount", "," + n, "pids", ",",
				"pnum", ",", "payline", "0", "mobile", "13900000000", "address", "金水路1号", "contactname", "张三", "lat", "34.78",
				"lng", "113.66");
		assertEquals(o.toString(), "false", o.getString("error"));
		String id = o.getString("msg");
		// Confirming receipt is the step that pays commission to the buyer's inviters.
		JSONObject ok = call("newordercontrol", "uid", buyer, "pwd", PWD, "orderid", id, "doname", "sureorder");
		assertEquals(ok.toString(), "false", ok.getString("error"));
		return call("lastorderdet", "uid", buyer, "pwd", PWD, "orderid", id).getJSONObject("msg");
	}

	/**
	 * Needs signUp first: the withdrawal record is read as the current uid.
	 */
	JSONObject detail(String id) throws Exception {
		return call("fxtxdet", "uid", uid, "pwd", PWD, "id", id).getJSONObject("msg").getJSONObject("logdet");
	}

	/**
	 * The double is converted with its exact binary value, rounded half-up to two places, then
	 * stripped of trailing zeros: 2.5 gives "2.5" and 3.0 gives "3", while 1.005 (really slightly
	 * below) gives "1".
	 */
	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** The next screen the app asked for, passing over permission requests (the home screen asks for storage). */
	static Intent nextScreen() {
		// Intents without a component are skipped; null is returned once no started activity is
		// left.
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i;
	}

	static Intent clickAgain(Activity a, int id) throws Exception {
		// Pauses before tapping again, then returns the intent the tap started.
		Thread.sleep(900);
		click(a, id);
		return next(a);
	}

	/**
	 * Runs the main looper's pending tasks, letting posted UI updates apply before the next
	 * assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
