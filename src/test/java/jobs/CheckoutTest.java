package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbutil.DBUtil;

/** Checkout and payment, and ordering from a self-pickup shop. */
public class CheckoutTest extends JobTest {

	static final String PWD = "pw123456";

	// ---- helpers

	/** A signed-in user with a default address about 0.1 km from shop 2 (the same street); returns the uid. */
	static String buyer(String phone) throws Exception {
		String uid = signedIn(phone, PWD);
		call("addaddress", "uid", uid, "pwd", PWD, "contactname", "张三", "addressphone", phone, "bigadr", "郑州市金水区经三路",
				"detailadr", "5号楼2单元", "lat", "34.7740", "lng", "113.6710", "default", "1");
		return uid;
	}

	static JSONObject order(String uid, String orderid) throws Exception {
		return call("lastorderdet", "uid", uid, "pwd", PWD, "orderid", orderid).getJSONObject("msg");
	}

	/** Opens a shop page as the home and shop lists do (they pass no isFromZiTi) and waits for its goods. */
	static Activity shopPage(String shopId) {
		Intent i = new Intent();
		i.putExtra("shopId", shopId);
		i.putExtra("shopType", "0");
		i.putExtra("type", "single");
		return goods(open(ShopGoodListActivity.class, i));
	}

	static Activity goods(Activity shop) {
		waitFor("the shop's goods", () -> {
			RecyclerView rv = recycler(shop.findViewById(R.id.lin_fragment));
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
		});
		return shop;
	}

	/** The app's start: the launcher, the home feed, a tap on that shop in the nearby list; its page with its goods. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static Activity fromHome(String shopName) throws Exception {
		Activity launcher = Robolectric.buildActivity(com.ixnedor.yh.SlidFramentActicityd.class).setup().get();
		Activity main = follow(screenFrom(launcher));
		RecyclerView[] list = new RecyclerView[1];
		waitFor("the nearby shops", () -> {
			for (View v : all(main.getWindow().getDecorView())) {
				if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof data.MainRecyclerViewAdapter
						&& ((RecyclerView) v).getAdapter().getItemCount() > 7) {
					list[0] = (RecyclerView) v;
				}
			}
			return list[0] != null;
		});
		RecyclerView.Adapter a = list[0].getAdapter();
		for (int p = 0; p < a.getItemCount(); p++) {
			if (a.getItemViewType(p) != data.MainRecyclerViewAdapter.TYPE_NORMAL) {
				continue;
			}
			RecyclerView.ViewHolder h = a.createViewHolder(list[0], a.getItemViewType(p));
			a.bindViewHolder(h, p);
			if (texts(h.itemView).contains(shopName)) {
				while (screenFrom(main) != null) {
					// what the home asked for on its own
				}
				h.itemView.performClick();
				return goods(follow(screenFrom(main)));
			}
		}
		fail("no " + shopName + " in the home list");
		return null;
	}

	/** Taps "+" on the shop page's row of that goods, as often as asked. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void add(Activity shop, String name, int times) {
		RecyclerView rv = recycler(shop.findViewById(R.id.lin_fragment));
		RecyclerView.Adapter a = rv.getAdapter();
		for (int p = 0; p < a.getItemCount(); p++) {
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(p));
			a.bindViewHolder(h, p);
			TextView n = h.itemView.findViewById(R.id.tv_name);
			if (n != null && name.equals(n.getText().toString())) {
				for (int k = 0; k < times; k++) {
					h.itemView.findViewById(R.id.imv_add).performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
				return;
			}
		}
		fail("no goods row " + name);
	}

	/** From a shop page with goods in the cart: taps the cart bar's checkout and waits for the priced order and the address. */
	static Activity toCheckout(Activity shop) throws Exception {
		Activity co = toCheckoutNoAddress(shop);
		waitFor("the default address", () -> text(co, R.id.tv_addr).length() > 0);
		return co;
	}

	static Activity toCheckoutNoAddress(Activity shop) throws Exception {
		click(shop, R.id.tv_pay);
		Activity co = follow(screenFrom(shop));
		waitFor("the priced checkout", () -> text(co, R.id.tv_order_total).length() > 0 && text(co, R.id.tv_shop_name).length() > 0);
		return co;
	}

	/** Taps "+" on a goods with specs, picks the spec in the popup that opens and adds it. */
	static void addSpec(Activity shop, String name, String spec) throws Exception {
		add(shop, name, 1);
		View p = topWindow();
		for (View v : all(p)) {
			if (v instanceof TextView && spec.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		p.findViewById(R.id.tv_popup_add_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the coupon list from the checkout (platform or shop coupons) and taps the coupon showing that name. */
	static void chooseCoupon(Activity co, int row, String name) throws Exception {
		click(co, row);
		Intent toJuan = screenFrom(co);
		Activity juan = follow(toJuan);
		ListView lv = juan.findViewById(R.id.list);
		waitFor("the coupons", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		tapRow(lv, name);
		back(juan, co, toJuan);
	}

	/** The root views of the windows shown now, the newest last (dialogs and popup windows). */
	static List<View> windows() {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		List<View> out = new ArrayList<>();
		for (String n : g.getViewRootNames()) {
			out.add(g.getRootView(n));
		}
		return out;
	}

	static View topWindow() {
		List<View> w = windows();
		return w.get(w.size() - 1);
	}

	/** Taps a row of the checkout's choice popup (time, pickup time, points, pay type); rows ignore taps within 0.8 s. */
	static void choose(int row) throws InterruptedException {
		Thread.sleep(900);
		ListView lv = topWindow().findViewById(R.id.listview_time);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the checkout's progress dialog is gone: the repricing it started has answered. */
	static void repriced() {
		waitFor("the repriced order", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The pay page after submitting, its amount shown. */
	static Activity submitToPay(Activity co) throws Exception {
		click(co, R.id.tv_submit);
		Intent i = awaitScreen(co, "the pay page");
		assertEquals(PayBalanceAcivity.class.getName(), i.getComponent().getClassName());
		Activity pay = follow(i);
		waitFor("the amount to pay", () -> text(pay, R.id.tv_cost).length() > 0);
		return pay;
	}

	/** The next screen asked for (started activities are recorded app-wide; requests without a screen, such as the home's permission request, are passed over). */
	static Intent screenFrom(Activity a) {
		for (Intent i = next(a); i != null; i = next(a)) {
			if (i.getComponent() != null) {
				return i;
			}
		}
		return null;
	}

	static Intent awaitScreen(Activity a, String what) {
		Intent[] got = new Intent[1];
		waitFor(what, () -> (got[0] = screenFrom(a)) != null);
		return got[0];
	}

	/** Builds the screen an intent names and keeps its controller (to pause and resume it). */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch(Intent i) throws ClassNotFoundException {
		Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void back(Activity from, Activity to, Intent started) {
		ShadowActivity f = shadowOf(from);
		shadowOf(to).receiveResult(started, f.getResultCode(), f.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list row whose text shows the given text: tapped as a person taps it. */
	static void tapRow(ListView lv, String shows) throws InterruptedException {
		Thread.sleep(900);
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			if (texts(row).contains(shows)) {
				lv.performItemClick(row, p, p);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row showing " + shows);
	}

	// ---- jobs

	/** From the launcher and the home list to the shop page; two goods; checkout shows the default address, goods, fees; a note; submit stores the order as shown. */
	@Test
	public void checkOutOneShopsCart() throws Exception {
		String uid = buyer("13994000101");
		Activity shop = fromHome("川味小馆");
		add(shop, "宫保鸡丁", 1);
		add(shop, "米饭", 2);
		Activity co = toCheckout(shop);
		String s = screen(co);
		assertEquals("郑州市金水区经三路5号楼2单元", text(co, R.id.tv_addr));
		assertEquals("张三", text(co, R.id.tv_shouname));
		assertTrue(s, s.contains("宫保鸡丁") && s.contains("米饭") && s.contains("×2"));
		assertEquals("立即配送", text(co, R.id.tv_ps_name));
		assertEquals("¥ 35", text(co, R.id.tv_order_total)); // 26 + 2×2 goods, 1 packing, 4 delivery
		type(co, R.id.et_remark, "不要香菜");
		Activity pay = submitToPay(co);
		assertEquals("35", text(pay, R.id.tv_cost));
		String orderid = pay.getIntent().getStringExtra("orderid");
		JSONObject o = order(uid, orderid);
		assertEquals("35", o.getString("allcost"));
		assertEquals("不要香菜", o.getString("content"));
		assertEquals("郑州市金水区经三路5号楼2单元", o.getString("buyeraddress"));
		assertEquals("立即配送", o.getString("posttime"));
		assertEquals(2, o.getJSONArray("goodlist").length());
		click(pay, R.id.tv_see_order); // the pay page's "see order": lastorderdet in a popup
		waitFor("the order's details", () -> windows().size() > 1 && texts(topWindow()).contains("不要香菜"));
		List<String> info = texts(topWindow());
		assertTrue(info.toString(), info.contains("收货地址") && info.contains("郑州市金水区经三路5号楼2单元") && info.contains("宫保鸡丁")
				&& info.contains("x2"));
	}

	/** Change the address at checkout: the list, a new address (name, phone, place found by search, door), choose it; the order is repriced and goes there. */
	@Test
	public void chooseOrChangeDeliveryAddress() throws Exception {
		String uid = buyer("13994000102");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity co = toCheckout(shop);
		assertEquals("¥ 31", text(co, R.id.tv_order_total));
		click(co, R.id.ll_addr_info);
		Intent toList = screenFrom(co);
		ActivityController<Activity> listC = launch(toList);
		Activity list = listC.get();
		ListView lv = list.findViewById(R.id.Xlt_address);
		waitFor("my addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		click(list, R.id.ll_add);
		listC.pause().stop();
		Activity add = follow(screenFrom(list));
		type(add, R.id.contactname, "李四");
		type(add, R.id.phone, "13994000202");
		type(add, R.id.gate_number, "8号院3楼");
		click(add, R.id.go_position);
		Intent toPicker = screenFrom(add);
		Activity picker = follow(toPicker);
		type(picker, R.id.et_address, "郑州市");
		click(picker, R.id.tv_search);
		ListView places = picker.findViewById(R.id.listView1);
		waitFor("places found", () -> places.getAdapter().getCount() > 0);
		tapRow(places, "郑州市");
		back(picker, add, toPicker);
		assertEquals("郑州市", text(add, R.id.new_addDdress));
		click(add, R.id.tv_keep);
		waitFor("the address saved", () -> add.isFinishing());
		listC.restart().start().resume();
		waitFor("the new address listed", () -> lv.getAdapter().getCount() == 2);
		tapRow(lv, "李四");
		assertTrue(list.isFinishing());
		back(list, co, toList);
		waitFor("the order repriced", () -> text(co, R.id.tv_order_total).equals("¥ 34"));
		assertEquals("郑州市8号院3楼", text(co, R.id.tv_addr));
		assertEquals("李四", text(co, R.id.tv_shouname));
		assertEquals("¥7.0", text(co, R.id.tv_pscost)); // about 5 km: 4 for the first 3 km, 1 for each km more
		Activity pay = submitToPay(co);
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertEquals("34", o.getString("allcost"));
		assertEquals("郑州市8号院3楼", o.getString("buyeraddress"));
		assertEquals("13994000202", o.getString("buyerphone"));
	}

	/** A scheduled delivery time, then self-pickup with its pickup time: getcx answers times and fees; the order keeps the pickup. */
	@Test
	public void deliveryOrPickupAndTime() throws Exception {
		String uid = buyer("13994000103");
		Activity shop = shopPage("1");
		add(shop, "黄焖排骨米饭", 1);
		Activity co = toCheckout(shop);
		assertEquals("¥ 30", text(co, R.id.tv_order_total)); // 26 goods, 1 packing, 3 delivery
		click(co, R.id.ll_ps_time);
		ListView times = topWindow().findViewById(R.id.listview_time);
		String slot = texts(times.getAdapter().getView(1, null, times)).get(0);
		choose(1);
		assertEquals(slot + "送达", text(co, R.id.tv_ps_name));
		repriced();
		click(co, R.id.tv_ziqv_btn);
		repriced();
		assertEquals(View.VISIBLE, co.findViewById(R.id.llziqv_addr_info).getVisibility());
		assertEquals(View.GONE, co.findViewById(R.id.ll_dizhi).getVisibility());
		assertEquals("郑州市金水区花园路86号", text(co, R.id.tvziqv_addr));
		assertEquals("¥ 27", text(co, R.id.tv_order_total)); // no delivery fee
		click(co, R.id.tv_see_map);
		Intent map = screenFrom(co);
		assertEquals("com.ixnedor.yh.ShopmapActivity", map.getComponent().getClassName());
		assertEquals("34.7801", map.getStringExtra("shoplat"));
		follow(map);
		assertEquals("13994000103", ((TextView) co.findViewById(R.id.etziqv_phone)).getText().toString());
		click(co, R.id.llziqv_time);
		ListView pick = topWindow().findViewById(R.id.listview_time);
		String pickAt = texts(pick.getAdapter().getView(2, null, pick)).get(0);
		choose(2);
		assertEquals(pickAt, text(co, R.id.tvziqv_time));
		Activity pay = submitToPay(co);
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertTrue(o.getBoolean("is_ziti"));
		assertEquals(pickAt, o.getString("ziti_time"));
		assertEquals("27", o.getString("allcost"));
	}

	/** A platform coupon and a shop coupon: the total falls by each one's value. */
	@Test
	public void applyPlatformAndShopCoupon() throws Exception {
		String uid = buyer("13994000104");
		call("getjuan", "uid", uid, "pwd", PWD, "shopid", "2", "id", "302"); // claimed on the shop page: 5 off from 40
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		add(shop, "回锅肉", 1);
		Activity co = toCheckout(shop);
		assertEquals("¥ 62", text(co, R.id.tv_order_total)); // 56 goods, 2 packing, 4 delivery
		assertEquals("2张可用", text(co, R.id.tv_youhui));
		assertEquals("1张可用", text(co, R.id.tv_shopyouhui));
		chooseCoupon(co, R.id.ll_youhui, "新人满减券");
		assertEquals("-¥10", text(co, R.id.tv_youhui));
		waitFor("the order repriced", () -> text(co, R.id.tv_order_total).equals("¥ 52"));
		chooseCoupon(co, R.id.ll_shopyouhui, "川味小馆店铺券");
		assertEquals("-¥5", text(co, R.id.tv_shopyouhui));
		waitFor("the order repriced", () -> text(co, R.id.tv_order_total).equals("¥ 47"));
		Activity pay = submitToPay(co);
		assertEquals("47", order(uid, pay.getIntent().getStringExtra("orderid")).getString("allcost"));
	}

	/** Points pay part of the order (500 points from registering, 100 a yuan); the rule reads in its popup. */
	@Test
	public void usePointsAndReadTheRule() throws Exception {
		String uid = buyer("13994000105");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity co = toCheckout(shop);
		assertEquals("¥ 31", text(co, R.id.tv_order_total));
		click(co, R.id.img_jifenrule);
		String rule = String.join(" | ", texts(topWindow()));
		assertTrue(rule, rule.contains("每100积分可抵扣1元"));
		topWindow().findViewById(R.id.noscor).performClick();
		click(co, R.id.ll_jifendikou);
		ListView opts = topWindow().findViewById(R.id.listview_time);
		choose(opts.getAdapter().getCount() - 1);
		assertEquals("- ¥ 5", text(co, R.id.tv_jifendikou));
		waitFor("the order repriced", () -> text(co, R.id.tv_order_total).equals("¥ 26"));
		Activity pay = submitToPay(co);
		assertEquals("26", order(uid, pay.getIntent().getStringExtra("orderid")).getString("allcost"));
		assertEquals("0", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("score"));
	}

	/** Cash on delivery: the order stands unpaid-to-collect, the cart is emptied and the order detail opens. */
	@Test
	public void payCashOnDelivery() throws Exception {
		String uid = buyer("13994000107");
		Activity shop = shopPage("2");
		add(shop, "回锅肉", 1);
		Activity co = toCheckout(shop);
		click(co, R.id.ll_pay_type);
		choose(1);
		assertEquals("货到付款", text(co, R.id.tv_paytype));
		repriced();
		click(co, R.id.tv_submit);
		Intent i = awaitScreen(co, "the order detail");
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(DBUtil.queryShopData(co, "2").isEmpty());
		JSONObject o = order(uid, i.getStringExtra("orderid"));
		assertEquals("0", o.getString("paytype"));
		assertEquals("货到付款", o.getString("paystatusintro"));
		Activity detail = follow(i);
		waitFor("the order's state", () -> text(detail, R.id.tv_order_status).length() > 0);
		assertEquals("商家已接单", text(detail, R.id.tv_order_status).trim());
	}

	/** Balance: the stored balance pays the order for real; the cart is emptied and the order is paid. */
	@Test
	public void payWithBalance() throws Exception {
		String uid = buyer("13994000161");
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ10001", "password", "888888");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		assertEquals("账户余额：¥50", text(pay, R.id.aouct_cost));
		click(pay, R.id.acoutpaylay);
		click(pay, R.id.ll);
		waitFor("the payment", () -> pay.isFinishing());
		assertTrue(DBUtil.queryShopData(pay, "2").isEmpty());
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertEquals("1", o.getString("paystatus"));
		assertEquals("19", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
	}

	/** Alipay: the real package answers, unpaid here; the screen says the payment failed and the order stays unpaid. */
	@Test
	public void payWithAlipay() throws Exception {
		String uid = buyer("13994000162");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.alipaylay);
		click(pay, R.id.ll);
		waitFor("Alipay's answer", () -> pay.isFinishing());
		assertEquals("支付失败", toast());
		assertEquals("0", order(uid, pay.getIntent().getStringExtra("orderid")).getString("paystatus"));
		assertFalse(DBUtil.queryShopData(pay, "2").isEmpty());
	}

	/** WeChat: the stand-in answers unpaid through WXPayEntryActivity, which says so; the pay page stays to choose again. */
	@Test
	public void payWithWeChat() throws Exception {
		String uid = buyer("13994000163");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.ll);
		Activity wx = follow(screenFrom(pay));
		assertEquals("com.ixnedor.yh.wxapi.WXPayEntryActivity", wx.getClass().getName());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已取消支付", toast());
		assertTrue(wx.isFinishing());
		assertFalse(pay.isFinishing());
		assertEquals("0", order(uid, pay.getIntent().getStringExtra("orderid")).getString("paystatus"));
	}

	/** WeChat set to paid (by the test, on the stand-in's answer): the pay page is told, empties the cart and closes. */
	@Test
	public void payWithWeChatPaid() throws Exception {
		buyer("13994000164");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.ll);
		Intent answer = screenFrom(pay);
		answer.putExtra("wxstandin_resp_errcode", 0); // the WeChat app says: paid
		Activity wx = follow(answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付成功", toast());
		assertTrue(wx.isFinishing());
		assertTrue(pay.isFinishing());
		assertTrue(DBUtil.queryShopData(pay, "2").isEmpty());
	}

	/** The self-pickup list, a pickup shop's page (isFromZiTi 0), its cart bar opens the pickup-first checkout; the order is a pickup. */
	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void orderFromSelfPickupShop() throws Exception {
		String uid = buyer("13994000113");
		Activity ziti = open(com.ixnedor.yh.ZiTiActivity.class, null);
		RecyclerView rv = recycler(ziti.findViewById(R.id.rclv_shop));
		waitFor("the pickup shops", () -> rv.getAdapter().getItemCount() > 1);
		RecyclerView.Adapter a = rv.getAdapter();
		Intent toShop = null;
		for (int p = 1; p < a.getItemCount() && toShop == null; p++) {
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(p));
			a.bindViewHolder(h, p);
			if (texts(h.itemView).contains("老王黄焖鸡米饭")) {
				h.itemView.performClick();
				toShop = screenFrom(ziti);
			}
		}
		assertEquals("0", toShop.getStringExtra("isFromZiTi"));
		Activity shop = goods(follow(toShop));
		add(shop, "黄焖鸡+卤蛋套餐", 1);
		click(shop, R.id.tv_pay);
		Intent toCheckout = screenFrom(shop);
		assertEquals("com.ixnedor.yh.CarOrderActivity2", toCheckout.getComponent().getClassName());
		Activity co = follow(toCheckout);
		waitFor("the pickup checkout", () -> text(co, R.id.tv_order_total).length() > 0 && text(co, R.id.tvziqv_addr).length() > 0);
		assertEquals(View.VISIBLE, co.findViewById(R.id.llziqv_addr_info).getVisibility());
		assertEquals("郑州市金水区花园路86号", text(co, R.id.tvziqv_addr));
		assertEquals("¥ 22", text(co, R.id.tv_order_total)); // 21 goods, 1 packing, no delivery
		String at = text(co, R.id.tvziqv_time);
		click(co, R.id.ll_pay_type);
		choose(0); // online, the pickup's one pay type: repriced, the pickup time keeps its form
		repriced();
		assertEquals(at, text(co, R.id.tvziqv_time));
		Activity pay = submitToPay(co);
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertTrue(o.getBoolean("is_ziti"));
		assertEquals(at, o.getString("ziti_time"));
		assertEquals("22", o.getString("allcost"));
		click(pay, R.id.tv_see_order);
		waitFor("the order's details", () -> windows().size() > 1 && texts(topWindow()).contains("取货地址"));
		assertTrue(texts(topWindow()).contains("郑州市金水区花园路86号"));
	}

	// ---- older screens that nothing opens, started with the extras they read

	/** The old SQLite cart (waimairen.db, table cart) filled as the old shop screens fill it: one plain line, one spec line. */
	static void oldCart(String shopid, String goodsid, int count, String name, String cost, String pid, int pnum, String specName, String specCost) {
		android.database.sqlite.SQLiteDatabase db = new dbclass.DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?)",
				new Object[] {shopid, goodsid, name, count, cost, "0", "0", "0", "99"});
		if (pid != null) {
			db.execSQL("insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {shopid, "0", specName, specCost, pid, pnum, "0", "1", "0", "0", "50"});
		}
	}

	/** CarOrdernewActivity (old checkout): prices the old cart with getcx, takes the default address, cash on delivery, submits. */
	@Test
	public void oldCheckoutScreen() throws Exception {
		String uid = buyer("13994000141");
		oldCart("2", "22", 1, "宫保鸡丁", "26", "813", 1, "水煮鱼 特辣,", "50");
		Intent i = new Intent();
		i.putExtra("shopid", "2");
		i.putExtra("shopname", "川味小馆");
		Activity co = open(com.ixnedor.yh.CarOrdernewActivity.class, i);
		waitFor("the priced order", () -> text(co, R.id.tv_total).length() > 0 && text(co, R.id.car_address).length() > 0);
		click(co, R.id.car_huo);
		waitFor("the repriced order", () -> text(co, R.id.tv_total).length() > 0);
		String total = text(co, R.id.tv_total);
		click(co, R.id.tv_order);
		Intent d = awaitScreen(co, "the order made");
		assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
		JSONObject o = order(uid, d.getStringExtra("orderid"));
		assertEquals("70.00", total); // 26 + 50 goods, 2 packing, 4 delivery, 12 off from 60
		assertEquals("70", o.getString("allcost"));
		assertEquals("0", o.getString("paytype"));
	}

	/** JuanActivity2 (old coupon picker): lists the platform coupons getcx offers for the old cart; a tap hands the coupon back. */
	@Test
	public void oldCouponPicker() throws Exception {
		buyer("13994000142");
		oldCart("3", "32", 2, "芋泥波波奶茶", "16", null, 0, null, null);
		Intent i = new Intent();
		i.putExtra("intenttype", "1");
		i.putExtra("shopid", "3");
		Activity juan = open(com.ixnedor.yh.JuanActivity2.class, i);
		ViewGroup list = juan.findViewById(R.id.addresslayout);
		waitFor("the coupons", () -> list.getChildCount() == 2);
		View first = null;
		for (int k = 0; k < list.getChildCount(); k++) {
			if (texts(list.getChildAt(k)).contains("新人红包")) {
				first = list.getChildAt(k);
			}
		}
		first.performClick();
		assertTrue(juan.isFinishing());
		assertEquals(2, shadowOf(juan).getResultCode());
		assertEquals("5", shadowOf(juan).getResultIntent().getStringExtra("down2"));
	}

	/** PayActivity (old web pay page): loads the server's pay page for the order; the page's "see order" opens the order detail. */
	@Test
	public void oldWebPayPage() throws Exception {
		String uid = buyer("13994000143");
		String orderid = call("newmakeorder", "uid", uid, "pwd", PWD, "shopid", "2", "ids", ",22", "idscount", ",1", "pids", ",", "pnum", ",",
				"payline", "1", "mobile", "13994000143", "address", "经三路5号楼", "contactname", "张三", "lat", "34.7740", "lng", "113.6710")
				.getString("msg");
		Intent i = new Intent();
		i.putExtra("orderid", orderid);
		Activity pay = open(com.ixnedor.yh.PayActivity.class, i);
		android.webkit.WebView web = pay.findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("action=subshow&orderid=" + orderid));
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(page, page.contains("应付金额：￥31") && page.contains("待支付") && page.contains("waimai.goCtrl('orderdet'"));
		Object bridge = shadowOf(web).getJavascriptInterface("waimai");
		java.lang.reflect.Method go = bridge.getClass().getDeclaredMethod("goCtrl", String.class, String.class);
		go.setAccessible(true);
		go.invoke(bridge, "orderdet", "");
		Intent d = screenFrom(pay);
		assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(orderid, d.getStringExtra("orderid"));
	}

	// ---- rules and error paths

	/** A balance smaller than the order: the pay page refuses and offers a recharge; the server refuses too; nothing is paid. */
	@Test
	public void balanceTooSmallIsRefused() throws Exception {
		String uid = buyer("13994000132");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		String orderid = pay.getIntent().getStringExtra("orderid");
		click(pay, R.id.acoutpaylay);
		click(pay, R.id.ll);
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		String said = String.valueOf(shadowOf(d).getMessage());
		assertEquals("账户余额不足，请先充值", said);
		assertFalse(pay.isFinishing());
		JSONObject r = call("appacoutpay", "uid", uid, "pwd", PWD, "orderid", orderid, "type", "order", "cost", "");
		assertEquals("余额不足", r.getString("msg"));
		assertEquals("0", order(uid, orderid).getString("paystatus"));
		assertEquals("0", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
		assertFalse(DBUtil.queryShopData(pay, "2").isEmpty());
	}

	/** A coupon whose threshold the cart doesn't reach is listed as not usable and can't be taken. */
	@Test
	public void couponBelowThresholdIsNotOffered() throws Exception {
		buyer("13994000133");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		Activity co = toCheckout(shop);
		assertEquals("1张可用", text(co, R.id.tv_youhui)); // 5 off from 20 is, 10 off from 50 is not
		click(co, R.id.ll_youhui);
		Intent toJuan = screenFrom(co);
		Activity juan = follow(toJuan);
		ListView lv = juan.findViewById(R.id.list);
		waitFor("the coupons", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		View row = null;
		for (int p = 0; p < 2; p++) {
			View v = lv.getAdapter().getView(p, null, lv);
			if (texts(v).contains("新人满减券")) {
				row = v;
			}
		}
		assertTrue(texts(row).toString(), texts(row).contains("未满50元"));
		tapRow(lv, "新人满减券");
		assertFalse(juan.isFinishing());
	}

	/** A harmless mistake: pickup with the phone field emptied is turned back with the server's word, and no order is made. */
	@Test
	public void pickupWithoutPhoneIsTurnedBack() throws Exception {
		String uid = buyer("13994000134");
		Activity shop = shopPage("1");
		add(shop, "黄焖排骨米饭", 1);
		Activity co = toCheckout(shop);
		click(co, R.id.tv_ziqv_btn);
		repriced();
		type(co, R.id.etziqv_phone, "");
		click(co, R.id.tv_submit);
		waitFor("the answer", () -> "请填写自取联系电话".equals(toast()));
		assertNull(screenFrom(co));
		assertEquals(0, call("neworder", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").length());
	}

	/** The price shown and stored matches the cart lines, a spec line, the coupon, the points and the delivery fee to the default address. */
	@Test
	public void storedPriceMatchesCartCouponPointsAndFee() throws Exception {
		String uid = signedIn("13994000131", PWD);
		call("addaddress", "uid", uid, "pwd", PWD, "contactname", "王五", "addressphone", "13994000131", "bigadr", "郑州市",
				"detailadr", "二七广场", "lat", "34.7466", "lng", "113.6253", "default", "1");
		Activity shop = shopPage("2");
		add(shop, "宫保鸡丁", 1);
		addSpec(shop, "水煮鱼", "特辣");
		Activity co = toCheckout(shop);
		assertEquals("¥ 7.0", text(co, R.id.tv_pscost)); // about 5 km from the shop
		assertEquals("¥ 73", text(co, R.id.tv_order_total)); // 26 + 50 goods, 2 packing, 7 delivery, 12 off from 60
		chooseCoupon(co, R.id.ll_youhui, "新人红包");
		waitFor("the coupon taken off", () -> text(co, R.id.tv_order_total).equals("¥ 68"));
		click(co, R.id.ll_jifendikou);
		choose(((ListView) topWindow().findViewById(R.id.listview_time)).getAdapter().getCount() - 1);
		waitFor("the points taken off", () -> text(co, R.id.tv_order_total).equals("¥ 63"));
		Activity pay = submitToPay(co);
		assertEquals("63", text(pay, R.id.tv_cost));
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertEquals("63", o.getString("allcost"));
		String lines = o.getJSONArray("goodlist").toString();
		assertTrue(lines, lines.contains("\"attrname\":\"特辣\"") && lines.contains("\"newcost\":\"50\""));
		assertEquals("7", o.getJSONArray("othercostlist").getJSONObject(1).getString("goodscost"));
	}

	/** Delivery without any address: submitting is caught on the screen and no order is made. */
	@Test
	public void noAddressForDeliveryIsCaught() throws Exception {
		String uid = signedIn("13994000121", PWD);
		Activity shop = shopPage("2");
		add(shop, "回锅肉", 1);
		Activity co = toCheckoutNoAddress(shop);
		assertEquals("", text(co, R.id.tv_addr));
		click(co, R.id.tv_submit);
		assertEquals("未设置默认地址", toast());
		assertNull(screenFrom(co));
		assertEquals(0, call("neworder", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").length());
	}
}
