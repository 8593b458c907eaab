package jobs;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AreaCScratch extends JobTest {
	static void probeF(String cls, String... kv) {
		probe("@" + cls, kv);
	}

	static void probe(String cls, String... kv) {
		System.out.println("=== PROBE " + cls);
		try {
			Intent i = new Intent();
			for (int k = 0; k + 1 < kv.length; k += 2) {
				i.putExtra(kv[k], kv[k + 1]);
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls.startsWith("@") ? cls.substring(1) : "com.ixnedor.yh." + cls);
			Activity a = open(c, i);
			try {
				waitFor("data", () -> false);
			} catch (AssertionError e) {
			}
			System.out.println("=== SHOWS " + cls + ": " + screen(a));
		} catch (Throwable t) {
			System.out.println("=== CRASH " + cls + ": " + t);
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void old() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("gprs", 0).edit().putString("lat", "34.7756").putString("lng", "113.6606").commit();
		String which = System.getProperty("probe", "");
		if (which.isEmpty() || which.contains("A")) probe("ShopDishesActivity", "shopid", "1", "shopname", "老王黄焖鸡米饭", "open", "2");
		if (which.isEmpty() || which.contains("B")) probe("ShopDishesActivity2", "shopid", "1", "shopname", "老王黄焖鸡米饭", "open", "2");
		if (which.isEmpty() || which.contains("C")) probe("ShopMarketDishesActivity", "shopid", "5", "shopname", "便民生活超市", "open", "2", "limitcost", "20");
		if (which.isEmpty() || which.contains("D")) probe("ShopMarketDishesActivity2", "shopid", "5", "shopname", "便民生活超市");
		if (which.isEmpty() || which.contains("E")) probe("MarketDishesActivity2", "shopid", "5", "shopname", "便民生活超市", "open", "2");
		if (which.isEmpty() || which.contains("F")) probe("MarketshowActivity", "shopid", "5", "shopname", "便民生活超市");
		if (which.isEmpty() || which.contains("G")) probe("ShopdetActivity", "shopid", "1", "shopname", "老王黄焖鸡米饭");
		if (which.isEmpty() || which.contains("H")) probe("GdcartActivity", "shopid", "1", "shopname", "老王黄焖鸡米饭");
		if (which.isEmpty() || which.contains("I")) probe("DishesActivity2", "goodsid", "12", "shopid", "1", "shopname", "老王黄焖鸡米饭", "limitcost", "15", "open", "2");
		if (which.isEmpty() || which.contains("J")) probe("DishesParticularActivity", "goodsid", "11", "shopid", "1", "shopname", "老王黄焖鸡米饭", "limitcost", "15", "open", "2");
		if (which.isEmpty() || which.contains("K")) probe("SpecialActivity", "shopId", "1", "id", "0");
		if (which.isEmpty() || which.contains("L")) probe("SpecialActivity2", "shopid", "1", "id", "0", "shopname", "老王黄焖鸡米饭", "limitcost", "15", "ps", "3", "xiuxi", "2");
		if (which.isEmpty() || which.contains("M")) probeF("frament.SearchInShop", "shopid", "1");
		if (which.isEmpty() || which.contains("N")) probe("PlaceOrderActivity", "shopId", "1", "shopName", "老王黄焖鸡米饭");
	}
}
