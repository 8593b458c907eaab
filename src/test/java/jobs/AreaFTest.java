package jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.lorbetec.orderinformation.OrderListActivity;

/** Area F: orders, refunds and reviews. */
public class AreaFTest extends JobTest {
	static final String LAT = "34.7795", LNG = "113.6640";

	/** Places an order the way the checkout screen does (getcx, then newmakeorder); returns its id. */
	static String order(String uid, String pwd, String shopid, String goodsid, int count, String payline) throws Exception {
		String[] p = {"shopid", shopid, "lat", LAT, "lng", LNG, "ids", goodsid, "idscount", String.valueOf(count), "pids", "", "pnum", "",
				"uid", uid, "pwd", pwd};
		JSONObject cx = call("getcx", concat(p, "paytype", payline, "is_ziti", "0", "yhjcost", "no", "shopyhjcost", "no", "jfcost", "no"));
		assertEquals(cx.toString(), "false", cx.getString("error"));
		JSONObject o = call("newmakeorder", concat(p, "payline", payline, "mobile", "13900000000", "address", "金水路1号", "contactname", "张三",
				"ordertype", "4", "beizhu", "", "pstime", "0", "is_hand", "1", "is_ziti", "0"));
		assertEquals(o.toString(), "false", o.getString("error"));
		return o.getString("msg");
	}

	static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1600dp")
	public void f1ListAndOpen() throws Exception {
		String uid = signedIn("13906000101", "pw0101");
		String id = order(uid, "pw0101", "1", "11", 2, "0");
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.layout2).performClick();
		Intent i = next(main);
		Activity list = follow(i);
		waitFor("orders", () -> screen(list).contains("老王黄焖鸡米饭"));
		System.out.println("LIST: " + screen(list));
		com.lorbetec.Lstview.XListView lv = list.findViewById(R.id.lv_order);
		lv.performItemClick(null, 1, 0);
		Activity det = follow(next(list));
		waitFor("detail", () -> screen(det).contains("金水路1号"));
		System.out.println("DETAIL: " + screen(det));
	}
}
