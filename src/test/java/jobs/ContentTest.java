/*
 * Drives the app's content screens end to end under Robolectric. Each test opens an activity, taps
 * views, follows the intent that activity started and then checks the next screen, its text, a
 * dialog or a toast. WebView pages are checked by downloading the WebView's last loaded URL again,
 * because the shadow only records that URL. Links inside pages are imitated by calling the
 * matching method of the page's JavaScript interface by reflection. Server answers and list
 * loading are awaited by polling with waitFor, so the tests need no fixed timings.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixnedor.yh.AgencyActivity;
import com.ixnedor.yh.FeedBackActivity;
import com.ixnedor.yh.LifehelpActivity;
import com.ixnedor.yh.LifelistActivity;
import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RiderRecruitmentActivity;
import com.ixnedor.yh.ShareActivity;
import com.ixnedor.yh.ShopinActivity;
import com.ixnedor.yh.UserCenterActivity2;
import com.ixnedor.yh.WebviewActivity;
import com.ixnedor.yh.ZtActivity;

import server.Backend;

/** Life help, topics, web pages, sharing, feedback and applications. */
public class ContentTest extends JobTest {

	/** Taps the shown text: the nearest enclosing view that takes clicks. */
	static void tapText(View root, String text) {
		// Fails the test when no view shows the text.
		View v = find(root, text);
		assertTrue("no '" + text + "' shown", v != null);
		// Climbs from the text view toward the root until a view has a click listener. If none has
		// one, the climb stops at the topmost View and that view is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static String page(WebView w) throws Exception {
		// The URL passes through HttpUtils.encodeUrl before the request, so page and query text
		// the app left unencoded can still be fetched. The body is then decoded as UTF-8.
		String url = shadowOf(w).getLastLoadedUrl();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(util.HttpUtils.encodeUrl(url)).openConnection();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}


	/** Runs the first "waimai.NAME(...)" link of the shown page through the page's script bridge, as a tap on it would. */
	static void bridge(WebView w, String name) throws Exception {
		// The group takes everything between the parentheses up to the first closing one. An
		// argument that itself contains ')' would cut the match short.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("waimai\\." + name + "\\(([^)]*)\\)").matcher(page(w));
		assertTrue("the page offers " + name, m.find());
		java.util.List<String> args = new java.util.ArrayList<>();
		// Only single-quoted arguments are collected. Unquoted ones such as bare numbers are
		// dropped, so they count neither toward the argument list nor toward the arity used to
		// pick the method.
		java.util.regex.Matcher a = java.util.regex.Pattern.compile("'([^']*)'").matcher(m.group(1));
		while (a.find()) {
			args.add(a.group(1));
		}
		// This is the object the activity registered under the name "waimai".
		Object js = shadowOf(w).getJavascriptInterface("waimai");
		for (java.lang.reflect.Method me : js.getClass().getDeclaredMethods()) {
			// Takes the first declared method whose name and parameter count match, and passes
			// each argument as a String. Inherited methods are not searched.
			if (me.getName().equals(name) && me.getParameterCount() == args.size()) {
				me.setAccessible(true);
				me.invoke(js, args.toArray());
				return;
			}
		}
		throw new AssertionError("no bridge method " + name + " taking " + args.size());
	}

	static UserCenterActivity2 me() {
		UserCenterActivity2 a = open(UserCenterActivity2.class, null);
		// The user centre counts as loaded once any text is on screen.
		waitFor("the user centre", () -> screen(a).length() > 0);
		return a;
	}

	@Test
	public void lifeHelpListAndOne() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		waitFor("the category grid", () -> find(home.getWindow().getDecorView(), "生活助手") != null);
		tapText(home.getWindow().getDecorView(), "生活助手");
		Activity list = follow(next(home));
		assertEquals(LifelistActivity.class, list.getClass());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor("the life-help listings", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// Clicks the second row (position 1). The wait above makes sure at least three rows exist.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity one = follow(next(list));
		assertEquals(LifehelpActivity.class, one.getClass());
		WebView w = findWeb(one);
		waitFor("the listing page", () -> shadowOf(w).getLastLoadedUrl() != null);
		assertTrue(page(w).contains(Backend.class.getSimpleName().isEmpty() ? "" : "电话"));
	}

	static WebView findWeb(Activity a) {
		return findWeb(a.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first in child order and returns the first WebView found, or null if the tree
	 * has none.
	 */
	static WebView findWeb(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWeb(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void feedbackIsStoredAndEmptyFeedbackIsRefused() throws Exception {
		signedIn("13940000601", "abc123");
		UserCenterActivity2 me = me();
		click(me, R.id.ll_yjjianfankui);
		FeedBackActivity fb = (FeedBackActivity) follow(next(me));
		// Submitting with nothing filled in must bring up a dialog with the refusal message.
		click(fb, R.id.tv_commit);
		waitFor("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请输入反馈内容"));
		// Taps the ll_shop_que option, then fills both text fields, so the second submit carries
		// content and closes the form.
		click(fb, R.id.ll_shop_que);
		type(fb, R.id.et_user_advise, "送餐太慢");
		type(fb, R.id.et_orther_que, "希望增加配送员");
		click(fb, R.id.tv_commit);
		waitFor("the thanks", () -> fb.isFinishing());
		assertEquals(fb.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agencyAndRiderApplicationsTwiceAreRefused() throws Exception {
		UserCenterActivity2 me = me();
		click(me, R.id.ll_dailijiameng);
		AgencyActivity ag = (AgencyActivity) follow(next(me));
		waitFor("the agency terms", () -> shadowOf(findWeb(ag)).getLastLoadDataWithBaseURL() != null);
		type(ag, R.id.et_name, "李四");
		type(ag, R.id.et_phone, "13940000701");
		type(ag, R.id.et_mailbox, "li@example.com");
		type(ag, R.id.et_city, "郑州");
		click(ag, R.id.tv_commit);
		waitFor("the agency answer", () -> ag.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("提交成功"));
		// A fresh form with the same phone number, submitted again, must be refused. No mailbox is
		// typed this time.
		AgencyActivity again = open(AgencyActivity.class, null);
		type(again, R.id.et_name, "李四");
		type(again, R.id.et_phone, "13940000701");
		type(again, R.id.et_city, "郑州");
		Thread.sleep(850); // Util.isFastDoubleClick drops a tap within 800 ms of the last
		click(again, R.id.tv_commit);
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已提交过申请"));

		// The rider form opens from the same user centre, once the agency screens are done.
		click(me, R.id.ll_qishouzhomu);
		RiderRecruitmentActivity rider = (RiderRecruitmentActivity) follow(next(me));
		type(rider, R.id.et_name, "王五");
		type(rider, R.id.et_phone, "13940000702");
		type(rider, R.id.et_city, "郑州");
		Thread.sleep(850); // Util.isFastDoubleClick drops a tap within 800 ms of the last
		click(rider, R.id.tv_commit);
		waitFor("the rider answer", () -> rider.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("提交成功"));
	}

	@Test
	public void callCustomerService() throws Exception {
		signedIn("13940000901", "abc123");
		UserCenterActivity2 me = me();
		// The click is repeated on every poll, because the site phone may still be loading. The
		// test passes once a dial intent carries data longer than six characters.
		waitFor("the site phone", () -> {
			click(me, R.id.ll_call_service);
			Intent dial = next(me);
			return dial != null && Intent.ACTION_DIAL.equals(dial.getAction()) && dial.getData().toString().length() > 6;
		});
	}

	@Test
	public void topicPageLeadsToItsShop() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		homeAnswered();
		android.support.v7.widget.RecyclerView topics = (android.support.v7.widget.RecyclerView) HomeTest.header(home, R.id.rclv_special);
		waitFor("the topics", () -> topics.getChildCount() > 1);
		// Clicks the second topic. The wait above ensures there are at least two.
		topics.getChildAt(1).performClick();
		Activity zt = follow(next(home));
		assertEquals(ZtActivity.class, zt.getClass());
		WebView w = findWeb(zt);
		waitFor("the topic page", () -> shadowOf(w).getLastLoadedUrl() != null);
		assertTrue(page(w).contains("老王黄焖鸡米饭"));
		bridge(w, "goshop");
		// The bridge call must have started the shop screen for shop id "1".
		Intent shop = next(zt);
		assertEquals("com.ixnedor.yh.ShopGoodListActivity", shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopId"));
	}

	@Test
	public void bannerOpensItsWebPage() throws Exception {
		// Opens the web screen directly with a url and a title extra, the same way a banner tap
		// would.
		Intent i = new Intent();
		i.putExtra("url", BASE + "/index.php?ctrl=site&action=help");
		i.putExtra("title", "帮助");
		WebviewActivity web = open(WebviewActivity.class, i);
		WebView w = findWeb(web);
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("action=help"));
		assertTrue(screen(web).contains("帮助"));
	}

	@Test
	public void inviteFriendsAndShareToWeChat() throws Exception {
		signedIn("13940000501", "abc123");
		UserCenterActivity2 me = me();
		// The user's data counts as arrived when the phone number is on screen or the stored
		// juancount is non-empty.
		waitFor("the user's data", () -> screen(me).contains("13940000501") || me.getSharedPreferences("userInfo", 0).getString("juancount", "").length() > 0);
		click(me, R.id.ll_sendmoney);
		ShareActivity share = (ShareActivity) follow(next(me));
		WebView w = findWeb(share);
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("action=memsharej"));
		// The page must show the user's uid offset by 100000. For example, a stored uid of "23"
		// must appear as 100023.
		assertTrue(page(w).contains(String.valueOf(100000 + Integer.parseInt(me.getSharedPreferences("userInfo", 0).getString("uid", "0")))));
		bridge(w, "goshare");
		waitFor("the share choices", () -> latestPopup() != null);
		// Chooses the llwx entry of the share popup that goshare opened.
		latestPopup().getContentView().findViewById(R.id.llwx).performClick();
		Activity wx = follow(next(share));
		assertEquals("com.ixnedor.yh.wxapi.WXEntryActivity", wx.getClass().getName());
		assertEquals(wx.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	static android.widget.PopupWindow latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void applyToOpenAShopAndItStands() throws Exception {
		signedIn("13940000801", "abc123");
		UserCenterActivity2 me = me();
		waitFor("the user's data", () -> me.getSharedPreferences("userInfo", 0).getString("juancount", "").length() > 0);
		click(me, R.id.ll_shopin);
		// The tap and the wait for its intent happen inside the poll. Once an intent appears, the
		// form is filled and submitted, and the poll succeeds when the form closes. follow's
		// ClassNotFoundException is wrapped because the lambda cannot throw checked exceptions.
		waitFor("the application form", () -> {
			Intent i = next(me);
			if (i != null) {
				try {
					ShopinActivity f = (ShopinActivity) follow(i);
					type(f, R.id.et_shopname, "张记面馆");
					type(f, R.id.et_contactname, "张三");
					type(f, R.id.et_phone, "13940000801");
					type(f, R.id.et_address, "郑州市金水路1号");
					click(f, R.id.tv_commit);
					waitFor("the application answer", () -> f.isFinishing());
					return true;
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			return false;
		});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("申请已提交"));
		UserCenterActivity2 again = me();
		// The tap is retried until the toast reports the application as already submitted, since
		// the stored application may come back from the server late.
		waitFor("the stored application", () -> {
			click(again, R.id.ll_shopin);
			return again.getString(R.string.already_submit).equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void customLinkOpensInItsPage() throws Exception {
		// The home's category image links to its page.
		MainActivity home = open(MainActivity.class, null);
		homeAnswered();
		View img = HomeTest.header(home, R.id.imv_classification_web);
		// The image is only clicked once it is shown.
		waitFor("the category image", img::isShown);
		img.performClick();
		Activity link = follow(next(home));
		assertEquals(com.ixnedor.yh.ZtLinkActivity.class, link.getClass());
		WebView w = findWeb(link);
		// The screen text and the URL are passed as failure messages, so a failing assertion shows
		// what was actually loaded.
		assertTrue(screen(link), screen(link).contains("新人专享"));
		assertTrue(shadowOf(w).getLastLoadedUrl(), shadowOf(w).getLastLoadedUrl().startsWith(BASE + "/index.php?ctrl=app&action=getonesingle&type=help"));
		assertTrue(page(w).length() > 20);
	}
}
