package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.RunActivity3;
import com.ixnedor.yh.SlidFramentActicityd;

public class AreaGTest extends JobTest {

	Activity runTab() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(next(launcher));
		waitFor("home", () -> texts(main.getWindow().getDecorView()).size() > 8);
		click(main, R.id.layout3);
		return follow(next(main));
	}

	/** The next started screen of the given class, skipping others (e.g. the home screen's permission request). */
	static Intent nextOf(Class<?> c) {
		Intent i;
		while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	static android.widget.PopupWindow popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void exploreSend() throws Exception {
		String uid = signedIn("13917000011", "pw123456");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "张三", "addressphone", "13917000011", "bigadr", "金水区花园路100号", "detailadr", "3楼", "lat", "34.7800", "lng", "113.6650", "default", "1");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "李四", "addressphone", "13917000012", "bigadr", "二七区大学路10号", "detailadr", "", "lat", "34.7300", "lng", "113.6380", "default", "0");
		Activity run = runTab();
		click(run, R.id.ll_send);
		GridView g = run.findViewById(R.id.grid_sendtypes);
		waitFor("send grid", () -> g.getAdapter() != null && g.getAdapter().getCount() == 3);
		dump(run.getWindow().getDecorView(), "");
		g.performItemClick(g.getChildAt(1), 1, 0);
		click(run, R.id.ll_weight);
		android.view.View pv = popup().getContentView();
		ViewGroup sel = pv.findViewById(R.id.selectview);
		System.out.println("== popup " + texts(pv));
		Thread.sleep(900);
		sel.getChildAt(7).performClick();
		System.out.println("== " + screen(run));
		Thread.sleep(900);
		click(run, R.id.tv_sendbtn);
		Intent si = nextOf(com.ixnedor.yh.SendActivity.class);
		System.out.println("== next " + si + " " + si.getExtras());
		Activity send = follow(si);
		waitFor("time", () -> ((android.widget.TextView) send.findViewById(R.id.tv_time)).getText().length() > 0);
		System.out.println("== " + screen(send));
		click(send, R.id.ll_qvhuoaddr);
		Intent ai = nextOf(com.ixnedor.yh.AddressListActivity.class);
		System.out.println("== next " + ai + " " + ai.getExtras());
		Activity al = follow(ai);
		android.widget.ListView alv = al.findViewById(R.id.Xlt_address);
		waitFor("addresses", () -> alv.getAdapter() != null && alv.getAdapter().getCount() == 2);
		System.out.println("== " + screen(al));
		shadowOf(alv).performItemClick(0);
		shadowOf(send).receiveResult(ai, shadowOf(al).getResultCode(), shadowOf(al).getResultIntent());
		System.out.println("== " + screen(send));
		click(send, R.id.ll_shouhuoaddr);
		Intent ai2 = nextOf(com.ixnedor.yh.AddressListActivity.class);
		Activity al2 = follow(ai2);
		android.widget.ListView alv2 = al2.findViewById(R.id.Xlt_address);
		waitFor("addresses", () -> alv2.getAdapter() != null && alv2.getAdapter().getCount() == 2);
		shadowOf(alv2).performItemClick(1);
		shadowOf(send).receiveResult(ai2, shadowOf(al2).getResultCode(), shadowOf(al2).getResultIntent());
		waitFor("fee", () -> ((android.widget.TextView) send.findViewById(R.id.km)).getText().length() > 0);
		System.out.println("== " + screen(send));
		click(send, R.id.sure);
		Intent[] pis = new Intent[1];
		waitFor("pay", () -> (pis[0] = nextOf(com.ixnedor.yh.PayBalanceAcivity.class)) != null);
		System.out.println("== next " + pis[0] + " " + pis[0].getExtras());
		shadowOf(send).receiveResult(pis[0], 0, new Intent());
		Intent di = nextOf(com.lorbetec.orderinformation.RunOrderDetailActivity.class);
		System.out.println("== next " + di + " " + di.getExtras());
		Activity det = follow(di);
		try {
			waitFor("detail", () -> screen(det).contains("帮我送"));
		} finally {
			dump(det.getWindow().getDecorView(), "");
		}
		System.out.println("== " + screen(det));
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore() throws Exception {
		String uid = signedIn("13917000001", "pw123456");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "张三", "addressphone", "13917000001", "bigadr", "金水区花园路100号", "detailadr", "3楼", "lat", "34.7800", "lng", "113.6650", "default", "0");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "李四", "addressphone", "13917000002", "bigadr", "二七区大学路10号", "detailadr", "", "lat", "34.7300", "lng", "113.6380", "default", "1");
		Activity run = runTab();
		GridView g = run.findViewById(R.id.grid_buytypes);
		waitFor("buy grid", () -> g.getAdapter() != null && g.getAdapter().getCount() == 3);
		g.performItemClick(g.getChildAt(0), 0, 0);
		Intent i = next(run);
		System.out.println("== next " + i + " " + i.getExtras());
		Activity buy = follow(i);
		ViewGroup flow = buy.findViewById(R.id.flowlayout);
		waitFor("tags", () -> flow.getChildCount() == 4);
		waitFor("fee", () -> ((android.widget.TextView) buy.findViewById(R.id.price)).getText().length() > 0);
		System.out.println("== " + screen(buy));
		click(buy, R.id.addr_qu);
		Intent qi = next(buy);
		System.out.println("== next " + qi + " " + qi.getExtras());
		Activity q = follow(qi);
		type(q, R.id.et_address, "金水");
		click(q, R.id.tv_search);
		android.widget.ListView lv = q.findViewById(R.id.listView1);
		waitFor("places", () -> lv.getAdapter().getCount() > 0);
		System.out.println("== places " + screen(q));
		Thread.sleep(900);
		shadowOf(lv).performItemClick(0);
		waitFor("fee2", () -> !((android.widget.TextView) buy.findViewById(R.id.km)).getText().toString().contains("公里内"));
		System.out.println("== " + screen(buy));
		click(buy, R.id.sure);
		Intent[] pis = new Intent[1];
		waitFor("pay", () -> (pis[0] = nextOf(com.ixnedor.yh.PayBalanceAcivity.class)) != null);
		Intent pi = pis[0];
		System.out.println("== next " + pi + " " + pi.getExtras());
		Activity pay = follow(pi);
		waitFor("paydata", () -> screen(pay).contains("余额"));
		System.out.println("== " + screen(pay));
	}
}
