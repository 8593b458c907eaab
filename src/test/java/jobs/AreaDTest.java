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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.CarOrderActivity;
import com.ixnedor.yh.PayBalanceAcivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.ShopGoodListActivity;
import com.lorbetec.orderinformation.OrderDetailActivity;

import bean.CartGoodBean;
import dbutil.DBUtil;

/** Area D: checkout and payment, and ordering from a self-pickup shop (L3). */
public class AreaDTest extends JobTest {

	static final String PWD = "pw123456";

	// ---- helpers of this area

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

	static RecyclerView recycler(View v) {
		if (v instanceof RecyclerView) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Opens a shop page as the shop lists do and waits for its goods. */
	static Activity shopPage(String shopId, String isFromZiTi) {
		Intent i = new Intent();
		i.putExtra("shopId", shopId);
		i.putExtra("shopType", "0");
		i.putExtra("type", "single");
		i.putExtra("isFromZiTi", isFromZiTi);
		ShopGoodListActivity shop = open(ShopGoodListActivity.class, i);
		waitFor("the shop's goods", () -> {
			RecyclerView rv = recycler(shop.findViewById(R.id.lin_fragment));
			return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
		});
		return shop;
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
		click(shop, R.id.tv_pay);
		Activity co = follow(next(shop));
		waitFor("the priced checkout", () -> text(co, R.id.tv_order_total).length() > 0 && text(co, R.id.tv_shop_name).length() > 0);
		return co;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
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

	static View popup() {
		List<View> w = windows();
		return w.get(w.size() - 1);
	}

	/** Taps a row of the checkout's choice popup (time, pickup time, points, pay type); rows ignore taps within 0.8 s. */
	static void choose(int row) throws InterruptedException {
		Thread.sleep(900);
		ListView lv = popup().findViewById(R.id.listview_time);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The pay page after submitting, its amount shown. */
	static Activity submitToPay(Activity co) throws Exception {
		click(co, R.id.tv_submit);
		waitFor("the pay page", () -> shadowOf(co).peekNextStartedActivity() != null);
		Intent i = next(co);
		assertEquals(PayBalanceAcivity.class.getName(), i.getComponent().getClassName());
		Activity pay = follow(i);
		waitFor("the amount to pay", () -> text(pay, R.id.tv_cost).length() > 0);
		return pay;
	}

	// ---- jobs

	/** D1: shop page, two goods, checkout shows the default address, goods, fees; a note; submit stores the order as shown. */
	@Test
	public void d1_checkOutOneShopsCart() throws Exception {
		String uid = buyer("13994000101");
		Activity shop = shopPage("2", "1");
		add(shop, "宫保鸡丁", 1);
		add(shop, "米饭", 2);
		Activity co = toCheckout(shop);
		String s = screen(co);
		System.out.println("D1 checkout shows: " + s);
		assertEquals("郑州市金水区经三路5号楼2单元", text(co, R.id.tv_addr));
		assertEquals("张三", text(co, R.id.tv_shouname));
		assertTrue(s, s.contains("宫保鸡丁") && s.contains("米饭") && s.contains("×2"));
		assertEquals("立即配送", text(co, R.id.tv_ps_name));
		assertEquals("¥ 35", text(co, R.id.tv_order_total)); // 26 + 2×2 goods, 1 packing, 4 delivery
		type(co, R.id.et_remark, "不要香菜");
		Activity pay = submitToPay(co);
		System.out.println("D1 pay page shows: " + screen(pay));
		assertEquals("35", text(pay, R.id.tv_cost));
		String orderid = pay.getIntent().getStringExtra("orderid");
		JSONObject o = order(uid, orderid);
		assertEquals("35", o.getString("allcost"));
		assertEquals("不要香菜", o.getString("content"));
		assertEquals("郑州市金水区经三路5号楼2单元", o.getString("buyeraddress"));
		assertEquals("立即配送", o.getString("posttime"));
		assertEquals(2, o.getJSONArray("goodlist").length());
	}

	/** D7: cash on delivery: the order stands unpaid-to-collect, the cart is emptied and the order detail opens. */
	@Test
	public void d7_payCashOnDelivery() throws Exception {
		String uid = buyer("13994000107");
		Activity shop = shopPage("2", "1");
		add(shop, "回锅肉", 1);
		Activity co = toCheckout(shop);
		click(co, R.id.ll_pay_type);
		choose(1);
		assertEquals("货到付款", text(co, R.id.tv_paytype));
		waitFor("the repriced order", () -> text(co, R.id.tv_order_total).length() > 0);
		click(co, R.id.tv_submit);
		waitFor("the order detail", () -> shadowOf(co).peekNextStartedActivity() != null);
		Intent i = next(co);
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(DBUtil.queryShopData(co, "2").isEmpty());
		JSONObject o = order(uid, i.getStringExtra("orderid"));
		assertEquals("0", o.getString("paytype"));
		assertEquals("货到付款", o.getString("paystatusintro"));
		Activity detail = follow(i);
		waitFor("the order's state", () -> text(detail, R.id.tv_order_status).length() > 0);
		System.out.println("D7 order detail shows: " + screen(detail));
		assertEquals("商家已接单", text(detail, R.id.tv_order_status));
	}

	/** D6, balance: the stored balance pays the order for real; the cart is emptied and the order is paid. */
	@Test
	public void d6_payWithBalance() throws Exception {
		String uid = buyer("13994000161");
		call("exchangcard", "uid", uid, "pwd", PWD, "card", "CZ10001", "password", "888888");
		Activity shop = shopPage("2", "1");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		System.out.println("D6 pay page shows: " + screen(pay));
		assertEquals("账户余额：¥50", text(pay, R.id.aouct_cost));
		click(pay, R.id.acoutpaylay);
		click(pay, R.id.ll);
		waitFor("the payment", () -> pay.isFinishing());
		assertTrue(DBUtil.queryShopData(pay, "2").isEmpty());
		JSONObject o = order(uid, pay.getIntent().getStringExtra("orderid"));
		assertEquals("1", o.getString("paystatus"));
		assertEquals("19", call("appuserinfo", "uid", uid, "pwd", PWD).getJSONObject("msg").getString("cost"));
	}

	/** D6, Alipay: the real package answers, unpaid here; the screen says the payment failed and the order stays unpaid. */
	@Test
	public void d6_payWithAlipay() throws Exception {
		String uid = buyer("13994000162");
		Activity shop = shopPage("2", "1");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.alipaylay);
		click(pay, R.id.ll);
		waitFor("Alipay's answer", () -> pay.isFinishing());
		assertEquals("支付失败", toast());
		assertEquals("0", order(uid, pay.getIntent().getStringExtra("orderid")).getString("paystatus"));
		assertFalse(DBUtil.queryShopData(pay, "2").isEmpty());
	}

	/** D6, WeChat: the stand-in answers unpaid through WXPayEntryActivity, which says so; the pay page stays to choose again. */
	@Test
	public void d6_payWithWeChat() throws Exception {
		String uid = buyer("13994000163");
		Activity shop = shopPage("2", "1");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.ll);
		Activity wx = follow(next(pay));
		assertEquals("com.ixnedor.yh.wxapi.WXPayEntryActivity", wx.getClass().getName());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("D6 WeChat answer shows: " + toast());
		assertTrue(wx.isFinishing());
		assertFalse(pay.isFinishing());
		assertEquals("0", order(uid, pay.getIntent().getStringExtra("orderid")).getString("paystatus"));
	}

	/** D6, WeChat set to paid (by the test, on the stand-in's answer): the pay page is told, empties the cart and closes. */
	@Test
	public void d6_payWithWeChatPaid() throws Exception {
		buyer("13994000164");
		Activity shop = shopPage("2", "1");
		add(shop, "宫保鸡丁", 1);
		Activity pay = submitToPay(toCheckout(shop));
		click(pay, R.id.weixinpaylay);
		click(pay, R.id.ll);
		Intent answer = next(pay);
		answer.putExtra("wxstandin_resp_errcode", 0); // the WeChat app says: paid
		Activity wx = follow(answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付成功", toast());
		assertTrue(wx.isFinishing());
		assertTrue(pay.isFinishing());
		assertTrue(DBUtil.queryShopData(pay, "2").isEmpty());
	}

	// ---- rules and error paths

	/** Delivery without any address: submitting is caught on the screen and no order is made. */
	@Test
	public void noAddressForDeliveryIsCaught() throws Exception {
		String uid = signedIn("13994000121", PWD);
		Activity shop = shopPage("2", "1");
		add(shop, "回锅肉", 1);
		Activity co = toCheckout(shop);
		assertEquals("", text(co, R.id.tv_addr));
		click(co, R.id.tv_submit);
		assertEquals("未设置默认地址", toast());
		assertNull(shadowOf(co).peekNextStartedActivity());
		assertEquals(0, call("neworder", "uid", uid, "pwd", PWD, "page", "1").getJSONArray("msg").length());
	}
}
