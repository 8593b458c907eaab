// Part of the backend replacement that stands in for the shop's server: one stored row or one answer
// object, an ordered map that Gson writes as a JSON object.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rec extends LinkedHashMap<String, Object> {

	public static Rec of(Object... kv) {
		return new Rec().with(kv);
	}

	public Rec with(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put((String) kv[i], kv[i + 1]);
		}
		return this;
	}

	/** A copy holding only the named keys (missing ones as ""). */
	public Rec pick(String... keys) {
		Rec r = new Rec();
		for (String k : keys) {
			Object v = get(k);
			r.put(k, v == null ? "" : v instanceof Double || v instanceof Long ? s(k) : v);
		}
		return r;
	}

	public String s(String k) {
		Object v = get(k);
		if (v == null) {
			return "";
		}
		if (v instanceof Double) {
			double d = (Double) v;
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return v.toString();
	}

	public double d(String k) {
		try {
			return Double.parseDouble(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int i(String k) {
		return (int) d(k);
	}

	public long l(String k) {
		return (long) d(k);
	}

	public boolean is(String k) {
		Object v = get(k);
		return Boolean.TRUE.equals(v) || "1".equals(s(k)) || "true".equals(s(k));
	}

	@SuppressWarnings("unchecked")
	public List<Rec> list(String k) {
		Object v = get(k);
		if (!(v instanceof List)) {
			List<Rec> l = new ArrayList<>();
			put(k, l);
			return l;
		}
		return (List<Rec>) v;
	}

	@SuppressWarnings("unchecked")
	public List<String> strs(String k) {
		Object v = get(k);
		return v instanceof List ? (List<String>) v : new ArrayList<>();
	}

	public Rec rec(String k) {
		Object v = get(k);
		if (!(v instanceof Rec)) {
			Rec r = new Rec();
			put(k, r);
			return r;
		}
		return (Rec) v;
	}

	/** Turns Gson's parsed maps and lists into Recs, all the way down. */
	@SuppressWarnings("unchecked")
	public static Object conv(Object o) {
		if (o instanceof Map) {
			Rec r = new Rec();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				r.put(e.getKey(), conv(e.getValue()));
			}
			return r;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<Object>) o) {
				l.add(conv(x));
			}
			return l;
		}
		return o;
	}
}
