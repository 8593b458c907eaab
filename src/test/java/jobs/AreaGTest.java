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

	@Test
	public void explore() throws Exception {
		String uid = signedIn("13917000001", "pw123456");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "张三", "addressphone", "13917000001", "bigadr", "金水区花园路100号", "detailadr", "3楼", "lat", "34.7800", "lng", "113.6650", "default", "1");
		call("addaddress", "uid", uid, "pwd", "pw123456", "contactname", "李四", "addressphone", "13917000002", "bigadr", "二七区大学路10号", "detailadr", "", "lat", "34.7300", "lng", "113.6380", "default", "0");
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
		click(buy, R.id.tv_search);
		click(buy, R.id.addr_qu);
		Intent qi = next(buy);
		System.out.println("== next " + qi + " " + qi.getExtras());
		Activity q = follow(qi);
		type(q, R.id.et_address, "金水");
		click(q, R.id.tv_search);
		android.widget.ListView lv = q.findViewById(R.id.listView1);
		waitFor("places", () -> lv.getAdapter().getCount() > 0);
		System.out.println("== places " + screen(q));
		shadowOf(lv).performItemClick(0);
		waitFor("fee2", () -> !((android.widget.TextView) buy.findViewById(R.id.km)).getText().toString().contains("公里内"));
		System.out.println("== " + screen(buy));
		click(buy, R.id.sure);
		waitFor("pay", () -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent pi = next(buy);
		System.out.println("== next " + pi + " " + pi.getExtras());
		Activity pay = follow(pi);
		waitFor("paydata", () -> screen(pay).contains("余额"));
		System.out.println("== " + screen(pay));
	}
}
