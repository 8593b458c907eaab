package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.R;
import com.ixnedor.yh.SlidFramentActicityd;

import myview.PullLoadMoreRecyclerView;

/** The app starts from its launcher and shows the home feed with the backend's seeded shops. */
public class StartTest extends JobTest {

	@Test
	public void launcherLeadsToHomeWithShops() throws Exception {
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Activity main = follow(next(launcher));
		assertEquals(MainActivity.class, main.getClass());
		RecyclerView list = (RecyclerView) ((android.view.ViewGroup) ((PullLoadMoreRecyclerView) main.findViewById(R.id.rclv_shop)).getChildAt(0)).getChildAt(0);
		// six rows are the feed's own parts (banner, categories, topics, advert, preferred, footer)
		waitFor("the shop list", () -> list.getAdapter().getItemCount() > 6);
		waitFor("the category grid", () -> screen(main).contains("美食"));
		list.scrollToPosition(5);
		waitFor("the first shop row", () -> list.findViewHolderForAdapterPosition(5) != null);
		List<String> row = texts(list.findViewHolderForAdapterPosition(5).itemView);
		assertTrue(row.toString(), row.contains("甜蜜时光奶茶") || row.contains("老王黄焖鸡米饭"));
	}
}
