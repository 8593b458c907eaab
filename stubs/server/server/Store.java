// Part of the backend replacement that stands in for the shop's server: the in-memory store its
// actions read and write.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The in-memory store. Every *.json file of the data folder that holds an array becomes a table of
 * that name, every file holding an object a settings record (config, content). Users, addresses,
 * orders and the rest start empty and are made by the app.
 */
public class Store {

	final Map<String, List<Rec>> tables = new HashMap<>();
	final Map<String, Rec> sets = new HashMap<>();
	final Rec cfg;
	final Random rnd = new Random();
	int seq = 1000;

	Store(File dir) throws IOException {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			throw new IOException("no data folder: " + dir.getAbsolutePath());
		}
		for (File f : files) {
			String name = f.getName().replace(".json", "");
			Object o = Rec.conv(Backend.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
					new TypeToken<Object>() {
					}.getType()));
			if (o instanceof List) {
				@SuppressWarnings("unchecked")
				List<Rec> l = (List<Rec>) o;
				tables.put(name, l);
			} else {
				sets.put(name, (Rec) o);
			}
		}
		cfg = sets.getOrDefault("config", new Rec());
		for (Rec g : t("goods")) {
			for (Rec p : g.list("product")) {
				p.put("goodsid", g.s("id"));
				t("products").add(p);
			}
		}
	}

	List<Rec> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	Rec set(String name) {
		return sets.computeIfAbsent(name, k -> new Rec());
	}

	Rec find(String table, String key, String val) {
		for (Rec r : t(table)) {
			if (r.s(key).equals(val)) {
				return r;
			}
		}
		return null;
	}

	/** Rows whose keys hold the given values (pairs key, value). */
	List<Rec> where(String table, String... kv) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : t(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				ok &= r.s(kv[i]).equals(kv[i + 1]);
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	/** Newest first. */
	List<Rec> whereNew(String table, String... kv) {
		List<Rec> l = where(table, kv);
		java.util.Collections.reverse(l);
		return l;
	}

	String id() {
		return String.valueOf(++seq);
	}

	Rec add(String table, Rec r) {
		r.putIfAbsent("id", id());
		r.putIfAbsent("addtime", now());
		t(table).add(r);
		return r;
	}

	Rec shop(String id) {
		return find("shops", "id", id);
	}

	Rec good(String id) {
		return find("goods", "id", id);
	}

	Rec product(String id) {
		return find("products", "id", id);
	}

	/** The city (parent_id 0) that an adcode names, itself or through a district; null if none. */
	Rec city(String adcode) {
		Rec a = find("areas", "adcode", adcode);
		if (a == null) {
			return null;
		}
		return "0".equals(a.s("parent_id")) ? a : find("areas", "id", a.s("parent_id"));
	}

	/** Shops of the city that the adcode names; every shop when the adcode names none. */
	List<Rec> shopsIn(String adcode) {
		Rec city = city(adcode);
		List<Rec> out = new ArrayList<>();
		for (Rec s : t("shops")) {
			Rec sc = city(s.s("adcode"));
			if (city == null || sc != null && sc.s("id").equals(city.s("id"))) {
				out.add(s);
			}
		}
		return out;
	}

	/** Moves the user's balance, writing a paylog row. */
	void addCost(Rec u, double delta, String title, String content) {
		u.put("cost", m(u.d("cost") + delta));
		add("paylog", Rec.of("userid", u.s("id"), "type", "1", "addtype", delta >= 0 ? "1" : "2",
				"result", m(Math.abs(delta)), "title", title, "content", content, "acount", u.s("cost")));
	}

	/** Moves the user's points, writing a scorelog row. */
	void addScore(Rec u, int delta, String title, String content) {
		u.put("score", String.valueOf(u.i("score") + delta));
		add("scorelog", Rec.of("userid", u.s("id"), "type", "1", "addtype", delta >= 0 ? "1" : "2",
				"result", String.valueOf(Math.abs(delta)), "title", title, "content", content, "acount", u.s("score")));
	}

	/** Gives the user a coupon. */
	Rec giveJuan(Rec u, String shopid, String name, double cost, double limitcost, int days, String paytype) {
		return add("juans", Rec.of("uid", u.s("id"), "shopid", shopid, "name", name, "cost", m(cost),
				"limitcost", m(limitcost), "creattime", now(), "endtime", now() + days * 86400L, "paytype", paytype,
				"status", "0"));
	}

	String code(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			b.append(rnd.nextInt(10));
		}
		return b.toString();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String fmt(Object sec) {
		long s = sec instanceof Number ? ((Number) sec).longValue() : parseLong(String.valueOf(sec));
		return s <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s * 1000));
	}

	static String hm(long sec) {
		return new SimpleDateFormat("HH:mm").format(new Date(sec * 1000));
	}

	static long parseLong(String s) {
		try {
			return (long) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Money as PHP prints it: at most two decimals, no trailing zeros. */
	static String m(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static double r2(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Distance in km; -1 when a point is missing. */
	static double km(String lat1, String lng1, String lat2, String lng2) {
		double a1, o1, a2, o2;
		try {
			a1 = Double.parseDouble(lat1);
			o1 = Double.parseDouble(lng1);
			a2 = Double.parseDouble(lat2);
			o2 = Double.parseDouble(lng2);
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
		if (a1 == 0 && o1 == 0 || a2 == 0 && o2 == 0) {
			return -1;
		}
		double dl = Math.toRadians(a2 - a1), dn = Math.toRadians(o2 - o1);
		double h = Math.sin(dl / 2) * Math.sin(dl / 2)
				+ Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.sin(dn / 2) * Math.sin(dn / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
