// Part of the backend replacement that stands in for the shop's server: it answers cart pricing, orders
// and their states, payments, refunds, reviews and in-shop (hui) payment.
package server;

import static server.Backend.db;
import static server.Store.m;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Req;

public class OrderApi {

	static KeyPair rsa;

	static void register(Map<String, H> m) {
		m.put("index_cart", OrderApi::index_cart);
		m.put("getcx", OrderApi::getcx);
		m.put("newmakeorder", OrderApi::newmakeorder);
		m.put("getpaytype", r -> {
			Rec s = ShopApi.need(r.s("shopid"));
			r.user();
			return Rec.of("hdpay", s.s("hdpay"), "zxpay", s.s("zxpay"));
		});
		m.put("neworder", OrderApi::neworder);
		m.put("newordercontrol", OrderApi::newordercontrol);
		m.put("lastorderdet", OrderApi::lastorderdet);
		m.put("neworderdet", OrderApi::neworderdet);
		m.put("ajaxroutemapshow", OrderApi::ajaxroutemapshow);
		m.put("ordersharejuan", OrderApi::ordersharejuan);
		m.put("sharesetxxx", r -> Rec.of("qqshareappid", db.cfg.s("qqshareappid"), "wxshareappid", db.cfg.s("wxshareappid")));
		m.put("drawbacklog", OrderApi::drawbacklog);
		m.put("cancelrefund", OrderApi::cancelrefund);
		m.put("rebackreason", r -> {
			r.user();
			List<Rec> l = new ArrayList<>();
			for (String s : db.cfg.strs("rebackreason")) {
				l.add(Rec.of("name", s));
			}
			return l;
		});
		m.put("pingorder", OrderApi::pingorder);
		m.put("apppaydata", OrderApi::apppaydata);
		m.put("appacoutpay", OrderApi::appacoutpay);
		m.put("postmsg", r -> order(r.s("orderid")) == null ? null : "ok");
		m.put("subshow", OrderApi::subshow);
		m.put("huisubshow", OrderApi::huisubshow);
		m.put("shophuicount", r -> Rec.of("huihoucost", m(huiCost(ShopApi.need(r.s("shopid")), r.d("shopcost")))));
		m.put("makeshophuiorder", OrderApi::makeshophuiorder);
		m.put("shophuilist", OrderApi::shophuilist);
		m.put("useryhorderlist", OrderApi::useryhorderlist);
		m.put("getonehuiorder", OrderApi::getonehuiorder);
		m.put("delyhorder", OrderApi::delyhorder);
		m.put("getShopRealInfo", r -> Rec.of("shopRealInfo", ShopApi.photos(ShopApi.need(r.s("shopid")))));
	}

	static String text(String k) {
		return db.cfg.rec("texts").s(k);
	}

	// ---- cart and pricing

	/** The cart lines of the four lists: [{g (goods), p (product or null), count}]. */
	static List<Rec> cart(Rec shop, String ids, String counts, String pids, String pnums) {
		List<Rec> lines = new ArrayList<>();
		String[] a = ids.split(",", -1), b = counts.split(",", -1), c = pids.split(",", -1), d = pnums.split(",", -1);
		for (int i = 0; i < Math.max(a.length, c.length); i++) {
			String gid = i < a.length ? a[i].trim() : "", pid = i < c.length ? c[i].trim() : "";
			// the old SQLite cart leaves the other column of a line NULL, which its screens send as "null"
			gid = "null".equals(gid) ? "" : gid;
			pid = "null".equals(pid) ? "" : pid;
			String n = !gid.isEmpty() ? (i < b.length ? b[i] : "") : (i < d.length ? d[i] : "");
			if (gid.isEmpty() && pid.isEmpty()) {
				continue;
			}
			Rec p = pid.isEmpty() ? null : db.product(pid);
			Rec g = p != null ? db.good(p.s("goodsid")) : db.good(gid);
			int count = (int) Store.parseLong(n.trim());
			if (g == null || !pid.isEmpty() && p == null || !g.s("shopid").equals(shop.s("id"))) {
				throw new Fail("商品不存在或已下架");
			}
			if (count <= 0) {
				continue;
			}
			int stock = p != null ? p.i("stock") : g.i("count");
			if (stock < count) {
				throw new Fail(g.s("name") + "库存不足");
			}
			if (g.is("is_cx") && g.i("cxnum") > 0 && count > g.i("cxnum")) {
				throw new Fail(g.s("name") + "每单限购" + g.i("cxnum") + g.s("goodattr"));
			}
			lines.add(Rec.of("g", g, "p", p, "count", count));
		}
		return lines;
	}

	static double unit(Rec line) {
		Rec p = (Rec) line.get("p");
		return p != null ? p.d("cost") : ((Rec) line.get("g")).d("cost");
	}

	/** The user's unused, unexpired coupons for the shop ("0" = platform coupons). */
	static List<Rec> juans(Rec u, String shopid) {
		List<Rec> out = new ArrayList<>();
		for (Rec j : db.where("juans", "uid", u.s("id"), "status", "0", "shopid", shopid)) {
			if (j.l("endtime") > Store.now()) {
				out.add(j);
			}
		}
		return out;
	}

	static String whyNot(Rec j, double goodscost, String paytype) {
		if (goodscost < j.d("limitcost")) {
			return "未满" + j.s("limitcost") + "元";
		}
		if ("1".equals(j.s("paytype")) && !"1".equals(paytype)) {
			return "仅限在线支付使用";
		}
		if ("2".equals(j.s("paytype")) && !"0".equals(paytype)) {
			return "仅限货到付款使用";
		}
		return "";
	}

	static Rec juanRow(Rec j, String why) {
		return Rec.of("id", j.s("id"), "name", j.s("name"), "cost", j.s("cost"), "limitcost", j.s("limitcost"),
				"starttime", Store.fmt(j.get("creattime")), "endtime", Store.fmt(j.get("endtime")), "is_available",
				why.isEmpty() ? "1" : "0", "unavailable_reason", why, "shopid", j.s("shopid"));
	}

	/**
	 * Prices the cart of one shop for user u. yhj/shopyhj: a coupon (or null); jf: the cost paid with
	 * points. Gives every field getcx answers plus the order's parts.
	 */
	static Rec price(Req r, Rec u, Rec shop, List<Rec> lines, String paytype, boolean ziti, Rec yhj, Rec shopyhj, double jf) {
		if (lines.isEmpty()) {
			throw new Fail("购物车是空的");
		}
		double goods = 0, old = 0, bag = 0;
		List<Rec> goodslist = new ArrayList<>();
		for (Rec l : lines) {
			Rec g = (Rec) l.get("g"), p = (Rec) l.get("p");
			int n = l.i("count");
			goods += unit(l) * n;
			old += (p != null ? p.d("cost") : g.d("oldcost")) * n;
			bag += g.d("bagcost") * n;
			goodslist.add(Rec.of("goodsid", g.s("id"), "productid", p == null ? "" : p.s("id"), "name", g.s("name"),
					"img", r.abs(g.s("img")), "cost", m(unit(l)), "oldcost", m(p != null ? p.d("cost") : g.d("oldcost")),
					"ggname", p == null ? "" : p.s("attrname"), "count", String.valueOf(n)));
		}
		double km = ShopApi.km(shop, r);
		boolean out = !ziti && km > shop.d("psrange");
		double ps = ziti || out ? 0 : ShopApi.pscost(shop, km);
		double down = 0, best = 0;
		List<Rec> cxdet = new ArrayList<>();
		Rec bestcx = null;
		for (Rec c : shop.list("cx")) {
			if (goods < c.d("limitcost")) {
				continue;
			}
			String img = r.abs(c.s("logo"));
			switch (c.s("controltype")) {
				case "1":
					cxdet.add(Rec.of("name", c.s("name"), "img", img, "downcost", "赠" + c.s("present")));
					break;
				case "2":
					if (c.d("downcost") > best) {
						best = c.d("downcost");
						bestcx = c;
					}
					break;
				case "3":
					double z = Store.r2(goods * (1 - c.d("zhekou") / 10));
					down += z;
					cxdet.add(Rec.of("name", c.s("name"), "img", img, "downcost", "-￥" + m(z)));
					break;
				case "4":
					if (ps > 0) {
						down += ps;
						cxdet.add(Rec.of("name", c.s("name"), "img", img, "downcost", "exempt"));
					}
					break;
				default:
			}
		}
		if (bestcx != null) {
			down += best;
			cxdet.add(Rec.of("name", bestcx.s("name"), "img", r.abs(bestcx.s("logo")), "downcost", "-￥" + m(best)));
		}
		double yhjcost = yhj == null ? 0 : yhj.d("cost"), shopyhjcost = shopyhj == null ? 0 : shopyhj.d("cost");
		down += yhjcost + shopyhjcost + jf;
		double sure = Math.max(0, Store.r2(goods + bag + ps - down));
		if (sure == 0 && goods + bag + ps > 0) {
			sure = 0.01;
		}
		return Rec.of("goodscost", goods, "oldcost", old, "bagcost", bag, "pscost", ps, "out", out, "km", km, "downcost", Store.r2(down),
				"surecost", sure, "goodslist", goodslist, "cxdet", cxdet, "yhjcost", yhjcost, "shopyhjcost", shopyhjcost, "jfcost", jf);
	}

	/** The coupon of the list whose cost is the amount chosen ("" or "no" = none). */
	static Rec chosen(List<Rec> juans, String cost, double goods, String paytype) {
		double want;
		try {
			want = Double.parseDouble(cost);
		} catch (NumberFormatException e) {
			return null;
		}
		for (Rec j : juans) {
			if (Math.abs(j.d("cost") - want) < 0.001 && whyNot(j, goods, paytype).isEmpty()) {
				return j;
			}
		}
		return null;
	}

	static double goodsCost(List<Rec> lines) {
		double g = 0;
		for (Rec l : lines) {
			g += unit(l) * l.i("count");
		}
		return g;
	}

	/** Points as cash: the options for this order, [{text1, text2, cost, score}]. */
	static List<Rec> scoreOptions(Rec u, double goods) {
		Rec sc = db.cfg.rec("score");
		List<Rec> out = new ArrayList<>();
		int bili = Math.max(1, sc.i("bili"));
		int max = (int) Math.min(Math.floor(goods * sc.d("maxpercent") / 100), u.i("score") / bili);
		for (int c : new int[] {1, 2, 3, 5, 10, 20, 50}) {
			if (c < max) {
				out.add(Rec.of("text1", "使用" + c * bili + "积分", "text2", "抵扣￥" + c, "cost", String.valueOf(c), "score", String.valueOf(c * bili)));
			}
		}
		if (max > 0) {
			out.add(Rec.of("text1", "使用" + max * bili + "积分", "text2", "抵扣￥" + max, "cost", String.valueOf(max), "score", String.valueOf(max * bili)));
		}
		return out;
	}

	static double jf(Rec u, double goods, String cost) {
		if (!"1".equals(db.cfg.rec("score").s("open")) || cost.isEmpty() || "no".equals(cost) || Store.parseLong(cost) == 0) {
			return 0;
		}
		for (Rec o : scoreOptions(u, goods)) {
			if (o.s("cost").equals(cost.replaceAll("\\.0+$", ""))) {
				return o.d("cost");
			}
		}
		throw new Fail("积分不足");
	}

	static List<Rec> timelist(Rec shop) {
		List<Rec> l = new ArrayList<>();
		if (!ShopApi.open(shop)) {
			return l;
		}
		long now = Store.now();
		l.add(Rec.of("value", "0", "name", text("rightnow"), "cost", "0", "s", Store.hm(now), "e", Store.hm(now + shop.i("arrivetime") * 60L), "d", "0"));
		long t = (now / 1800 + 2) * 1800;
		for (int i = 0; i < 6; i++, t += 1800) {
			l.add(Rec.of("value", Store.hm(t), "name", Store.hm(t), "cost", "0", "s", Store.hm(t), "e", Store.hm(t + 1800), "d", "0"));
		}
		return l;
	}

	static Object getcx(Req r) {
		Rec u = r.user();
		Rec shop = ShopApi.need(r.s("shopid"));
		List<Rec> lines = cart(shop, r.s("ids"), r.s("idscount"), r.s("pids"), r.s("pnum"));
		boolean ziti = "1".equals(r.s("is_ziti")) && shop.is("is_ziti");
		List<Rec> home = db.where("addresses", "uid", u.s("id"), "default", "1");
		if (!ziti && !r.has("lat") && !home.isEmpty()) {
			// the checkout's first pricing comes before it has read the addresses: price to the default one
			r = r.with("lat", home.get(0).s("lat"), "lng", home.get(0).s("lng"));
		}
		String paytype = ziti ? "1" : r.s("paytype");
		double goods = goodsCost(lines);
		List<Rec> plat = juans(u, "0"), own = juans(u, shop.s("id"));
		Rec yhj = chosen(plat, r.s("yhjcost"), goods, paytype), shopyhj = chosen(own, r.s("shopyhjcost"), goods, paytype);
		Rec p = price(r, u, shop, lines, paytype, ziti, yhj, shopyhj, jf(u, goods, r.s("jfcost")));
		List<Rec> yl = new ArrayList<>(), sl = new ArrayList<>();
		int ya = 0, sa = 0;
		for (Rec j : plat) {
			yl.add(juanRow(j, whyNot(j, goods, paytype)));
			ya += whyNot(j, goods, paytype).isEmpty() ? 1 : 0;
		}
		for (Rec j : own) {
			sl.add(juanRow(j, whyNot(j, goods, paytype)));
			sa += whyNot(j, goods, paytype).isEmpty() ? 1 : 0;
		}
		List<String> zt = new ArrayList<>();
		if (shop.is("is_ziti") && ShopApi.open(shop)) {
			long t = (Store.now() / 1800 + 1) * 1800;
			for (int i = 0; i < 6; i++, t += 1800) {
				zt.add(Store.hm(t));
			}
		}
		List<Rec> cxlist = new ArrayList<>();
		for (Rec c : shop.list("cx")) {
			cxlist.add(Rec.of("controltype", c.s("controltype"), "presenttitle", c.s("name")));
		}
		Rec sc = db.cfg.rec("score");
		boolean out = (Boolean) p.get("out");
		double km = p.d("km");
		return Rec.of("downcost", p.d("downcost"), "surecost", m(p.d("surecost")), "allcost", m(p.d("goodscost")),
				"bagcost", p.d("bagcost"), "pscost", out ? text("beyond") : m(p.d("pscost")),
				"yhjcost", yhj != null ? yhj.s("cost") : plat.isEmpty() ? text("nocoupon") : "0",
				"shopyhjcost", shopyhj != null ? shopyhj.s("cost") : own.isEmpty() ? text("noshopcoupon") : "0",
				"is_allow_ziti", shop.is("is_ziti") ? "1" : "0", "shopname", shop.s("shopname"), "shoplat", shop.s("lat"),
				"shoplng", shop.s("lng"), "shoplogo", r.abs(shop.s("logo")), "shopaddress", shop.s("address"),
				"ztphone", u.s("phone"), "juli", km < 0 ? "0" : ShopApi.juli(km), "psimg", r.abs("1".equals(shop.s("sendtype")) ? "/upload/tag_shopps.png" : "/upload/tag_platps.png"),
				"sendtype", shop.s("sendtype"), "nops", out, "hdpay", ziti ? "0" : shop.s("hdpay"), "zxpay", shop.s("zxpay"),
				"availablejuancount", String.valueOf(ya), "availableshopjuancount", String.valueOf(sa),
				"timelist", timelist(shop), "zttimelist", zt, "yhjlist", yl, "shopyhjlist", sl, "goodslist", p.get("goodslist"),
				"cxdet", p.get("cxdet"), "cxlist", cxlist, "isopenscoretocost", sc.s("open"), "bili", sc.s("bili"),
				"scorelist", scoreOptions(u, goods),
				"scoresetinfo", Rec.of("memberscore", u.s("score"), "bili", sc.s("bili"), "rule", sc.get("rule"), "clicktext", "积分规则"));
	}

	static Rec myJuan(Rec u, String id, String shopid, double goods, String paytype) {
		if (id.isEmpty() || "0".equals(id)) {
			return null;
		}
		Rec j = db.find("juans", "id", id);
		if (j == null || !j.s("uid").equals(u.s("id")) || !"0".equals(j.s("status")) || !j.s("shopid").equals(shopid)
				|| j.l("endtime") < Store.now()) {
			throw new Fail("优惠券不可用");
		}
		String why = whyNot(j, goods, paytype);
		if (!why.isEmpty()) {
			throw new Fail("优惠券不可用：" + why);
		}
		return j;
	}

	static Object newmakeorder(Req r) {
		Rec u = r.user();
		Rec shop = ShopApi.need(r.s("shopid"));
		if (!ShopApi.open(shop)) {
			throw new Fail(ShopApi.openName(shop) + "，暂不接单");
		}
		List<Rec> lines = cart(shop, r.s("ids"), r.s("idscount"), r.s("pids"), r.s("pnum"));
		boolean ziti = "1".equals(r.s("is_ziti"));
		if (ziti && !shop.is("is_ziti")) {
			throw new Fail("该商家不支持到店自取");
		}
		String payline = ziti ? "1" : r.s("payline");
		if (!"1".equals(payline) && !"0".equals(payline)) {
			throw new Fail("请选择支付方式");
		}
		if ("0".equals(payline) && !shop.is("hdpay") || "1".equals(payline) && !shop.is("zxpay")) {
			throw new Fail("商家不支持该支付方式");
		}
		double goods = goodsCost(lines);
		if (!ziti && goods < shop.d("limitcost")) {
			throw new Fail("商品金额未满起送价" + shop.s("limitcost") + "元");
		}
		if (ziti ? !r.has("ztphone") : !r.has("mobile") || !r.has("address") || !r.has("contactname")) {
			throw new Fail(ziti ? "请填写自取联系电话" : "请填写收货地址");
		}
		Rec yhj = myJuan(u, r.s("yhjid"), "0", goods, payline), shopyhj = myJuan(u, r.s("shopyhjid"), shop.s("id"), goods, payline);
		double jf = jf(u, goods, r.s("dikou"));
		Rec p = price(r, u, shop, lines, payline, ziti, yhj, shopyhj, jf);
		if ((Boolean) p.get("out")) {
			throw new Fail(text("beyond"));
		}
		for (Rec l : lines) {
			Rec g = (Rec) l.get("g"), pr = (Rec) l.get("p");
			int n = l.i("count");
			if (pr != null) {
				pr.put("stock", String.valueOf(pr.i("stock") - n));
			} else {
				g.put("count", String.valueOf(g.i("count") - n));
			}
			g.put("sellcount", String.valueOf(g.i("sellcount") + n));
		}
		Rec o = db.add("orders", Rec.of("kind", "shop", "uid", u.s("id"), "shopid", shop.s("id"), "goodslist", p.get("goodslist"),
				"goodscost", m(p.d("goodscost")), "bagcost", m(p.d("bagcost")), "pscost", m(p.d("pscost")), "cxdet", p.get("cxdet"),
				"yhjid", yhj == null ? "" : yhj.s("id"), "yhjcost", m(p.d("yhjcost")), "shopyhjid", shopyhj == null ? "" : shopyhj.s("id"),
				"shopyhjcost", m(p.d("shopyhjcost")), "jfcost", m(jf), "jfscore", String.valueOf((int) jf * db.cfg.rec("score").i("bili")),
				"allcost", m(p.d("surecost")), "paytype", payline, "paystatus", "0", "status", "0", "is_make", "0", "psstatus", "0",
				"is_ziti", ziti, "zttime", r.s("zttime"), "ztphone", r.s("ztphone"),
				"buyername", ziti ? u.s("username") : r.s("contactname"), "buyerphone", ziti ? r.s("ztphone") : r.s("mobile"),
				"buyeraddress", ziti ? "到店自取" : r.s("address"), "lat", r.s("lat"), "lng", r.s("lng"), "content", r.s("beizhu"),
				"pstime", r.s("pstime"), "is_hand", r.s("is_hand"), "refund", "", "is_ping", "0", "deleted", "0"));
		o.put("dno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.s("id"));
		o.put("posttime", ziti ? r.s("zttime") : "1".equals(r.s("is_hand")) || r.s("pstime").isEmpty() || "0".equals(r.s("pstime"))
				? text("rightnow") : r.s("pstime"));
		for (Rec j : new Rec[] {yhj, shopyhj}) {
			if (j != null) {
				j.with("status", "2", "orderid", o.s("id"));
			}
		}
		if (jf > 0) {
			db.addScore(u, -o.i("jfscore"), "积分抵扣", "订单" + o.s("dno") + "抵扣" + m(jf) + "元");
		}
		if ("0".equals(payline)) {
			accept(o);
		}
		return o.s("id");
	}

	/** The shop takes the order; for platform delivery a courier is assigned. */
	static void accept(Rec o) {
		o.with("status", "1", "is_make", "1", "maketime", Store.now());
		Rec shop = db.shop(o.s("shopid"));
		if ("paotui".equals(o.s("kind")) || shop != null && "2".equals(shop.s("sendtype")) && !o.is("is_ziti")) {
			o.with("psstatus", "1", "psuid", db.set("content").rec("courier").s("psuid"), "pstime2", Store.now());
		}
	}

	static void pay(Rec o) {
		o.with("paystatus", "1", "paytime", Store.now());
		accept(o);
	}

	/**
	 * The order's shop; an errand order has none, so it answers as shop type "100" named after its
	 * kind of errand, at its pick-up point, with the site's service phone.
	 */
	static Rec shopOf(Rec o) {
		Rec s = db.shop(o.s("shopid"));
		if (s != null || !"paotui".equals(o.s("kind"))) {
			return s;
		}
		return Rec.of("id", "0", "shopname", ErrandApi.typeName(o), "logo", "/upload/pt_logo.png", "shoptype", "100",
				"goodlistmodule", "0", "sendtype", "2", "phone", db.cfg.s("kefuphone"), "address", o.s("getaddress"),
				"lat", o.s("getlat"), "lng", o.s("getlng"), "arrivetime", "30");
	}

	static Rec order(String id) {
		return db.find("orders", "id", id);
	}

	static Rec myOrder(Req r) {
		Rec u = r.user();
		Rec o = order(r.s("orderid"));
		if (o == null || !o.s("uid").equals(u.s("id")) || o.is("deleted")) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	static boolean unpaid(Rec o) {
		return "0".equals(o.s("status")) && "1".equals(o.s("paytype")) && "0".equals(o.s("paystatus"));
	}

	static String refund(Rec o) {
		return o.get("refund") instanceof Rec ? ((Rec) o.get("refund")).s("status") : "";
	}

	static String seestatus(Rec o) {
		if ("0".equals(refund(o))) {
			return "退款中";
		}
		if ("1".equals(refund(o))) {
			return "已退款";
		}
		switch (o.s("status")) {
			case "0":
				return unpaid(o) ? "待支付" : "待商家接单";
			case "1":
				return o.is("is_ziti") ? "待取餐" : "1".equals(o.s("psstatus")) ? "配送中" : "商家已接单";
			case "3":
				return "已完成";
			default:
				return "已取消";
		}
	}

	static Rec btn(String text, String style, String dotype) {
		return Rec.of("text", text, "style", style, "dotype", dotype, "explain", "");
	}

	/** The order's buttons; detail pages (lastorderdet, ptorderdet) number them differently from the lists. */
	static List<Rec> buttons(Rec o, boolean detail) {
		List<Rec> b = new ArrayList<>();
		boolean pt = "paotui".equals(o.s("kind"));
		String st = o.s("status");
		if (!refund(o).isEmpty() && !"3".equals(refund(o))) {
			b.add(btn("退款详情", "2", "5"));
		} else if (unpaid(o)) {
			b.add(btn("取消订单", "2", "2"));
			b.add(btn("去支付", "1", detail ? "3" : "4"));
		} else if ("1".equals(st) || "0".equals(st)) {
			if ("1".equals(o.s("paystatus"))) {
				b.add(btn("申请退款", "2", detail ? "6" : "3"));
			}
			b.add(btn(o.is("is_ziti") ? "确认取餐" : "确认收货", "1", detail ? "9" : "6"));
		} else if ("3".equals(st)) {
			b.add(btn("再来一单", "2", "1"));
			if (!o.is("is_ping")) {
				b.add(btn("去评价", "1", "7"));
			}
			if (!detail) {
				b.add(btn("删除订单", "3", "8"));
			}
		} else {
			b.add(btn("再来一单", "2", "1"));
			b.add(detail ? btn("返回首页", "3", "8") : btn("删除订单", "3", "8"));
		}
		if (detail && pt) {
			b.add(btn("联系客服", "3", "4"));
		}
		return b;
	}

	static List<Rec> statuslist(Rec o) {
		List<Rec> l = new ArrayList<>();
		l.add(Rec.of("name", "订单已提交", "time", Store.fmt(o.get("addtime")), "miaoshu", "订单号" + o.s("dno"), "phone", ""));
		if (o.containsKey("paytime")) {
			l.add(Rec.of("name", "支付成功", "time", Store.fmt(o.get("paytime")), "miaoshu", "已支付￥" + o.s("allcost"), "phone", ""));
		}
		if (o.containsKey("maketime")) {
			l.add(Rec.of("name", "paotui".equals(o.s("kind")) ? "骑手已接单" : "商家已接单", "time", Store.fmt(o.get("maketime")),
					"miaoshu", "正在为您准备", "phone", ""));
		}
		if (o.containsKey("pstime2") && !"paotui".equals(o.s("kind"))) {
			Rec c = db.set("content").rec("courier");
			l.add(Rec.of("name", "配送员已取货", "time", Store.fmt(o.get("pstime2")), "miaoshu", "骑手" + c.s("name") + "正在配送",
					"phone", c.s("phone")));
		}
		if (o.containsKey("suretime")) {
			l.add(Rec.of("name", "订单已完成", "time", Store.fmt(o.get("suretime")), "miaoshu", "感谢您的使用", "phone", ""));
		}
		if (o.containsKey("closetime")) {
			l.add(Rec.of("name", "订单已取消", "time", Store.fmt(o.get("closetime")), "miaoshu", o.s("closereason"), "phone", ""));
		}
		if (o.get("refund") instanceof Rec) {
			Rec f = (Rec) o.get("refund");
			l.add(Rec.of("name", "申请退款", "time", Store.fmt(f.get("addtime")), "miaoshu", f.s("reason"), "phone", ""));
		}
		return l;
	}

	static Object neworder(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec o : db.whereNew("orders", "uid", u.s("id"), "deleted", "0")) {
			Rec s = shopOf(o);
			List<String> names = new ArrayList<>();
			for (Rec g : o.list("goodslist")) {
				names.add(g.s("name") + (g.s("ggname").isEmpty() ? "" : "(" + g.s("ggname") + ")") + "×" + g.s("count"));
			}
			if (names.isEmpty()) {
				names.add(o.s("content").isEmpty() ? s.s("shopname") : o.s("content"));
			}
			out.add(Rec.of("id", o.s("id"), "shopid", o.s("shopid"), "shopname", s.s("shopname"), "shoplogo", r.abs(s.s("logo")),
					"shoptype", s.s("shoptype"), "goodlistmodule", s.s("goodlistmodule"), "seestatus", seestatus(o),
					"goodsnamelist", names, "is_ziti", o.is("is_ziti"), "pstype", s.s("sendtype"), "allcost", o.s("allcost"),
					"addtime", Store.fmt(o.get("addtime")), "posttime", o.s("posttime"),
					"candelete", "3".equals(o.s("status")) || "4".equals(o.s("status")) ? "1" : "0", "buttons", buttons(o, false)));
		}
		return r.page(out, 10);
	}

	static void close(Rec o, String why) {
		Rec u = db.find("users", "id", o.s("uid"));
		o.with("status", "4", "closetime", Store.now(), "closereason", why);
		for (String k : new String[] {"yhjid", "shopyhjid"}) {
			Rec j = db.find("juans", "id", o.s(k));
			if (j != null) {
				j.with("status", "0", "orderid", "");
			}
		}
		if (o.i("jfscore") > 0) {
			db.addScore(u, o.i("jfscore"), "积分退回", "订单" + o.s("dno") + "取消，退回抵扣积分");
		}
		if ("1".equals(o.s("paystatus"))) {
			db.addCost(u, o.d("allcost"), "订单退款", "订单" + o.s("dno") + "退款");
			o.put("paystatus", "2");
		}
		for (Rec g : o.list("goodslist")) {
			Rec p = db.product(g.s("productid")), gd = db.good(g.s("goodsid"));
			if (p != null) {
				p.put("stock", String.valueOf(p.i("stock") + g.i("count")));
			} else if (gd != null) {
				gd.put("count", String.valueOf(gd.i("count") + g.i("count")));
			}
		}
	}

	static Object newordercontrol(Req r) {
		Rec o = myOrder(r);
		String st = o.s("status");
		switch (r.s("doname")) {
			case "closeorder":
				if (!"0".equals(st)) {
					throw new Fail("商家已接单，不能取消订单，可申请退款");
				}
				close(o, "用户取消订单");
				return "订单已取消";
			case "sureorder":
				if (!"1".equals(st) && !"2".equals(st)) {
					throw new Fail("当前订单状态不能确认收货");
				}
				if ("0".equals(refund(o))) {
					throw new Fail("退款处理中，不能确认收货");
				}
				complete(o);
				return "确认成功";
			case "delorder":
				if (!"3".equals(st) && !"4".equals(st)) {
					throw new Fail("订单未完成，不能删除");
				}
				o.put("deleted", "1");
				return "删除成功";
			case "reback":
				if (!"1".equals(o.s("paystatus")) || !"1".equals(st) && !"2".equals(st)) {
					throw new Fail("当前订单不能申请退款");
				}
				if ("0".equals(refund(o)) || "1".equals(refund(o))) {
					throw new Fail("已申请过退款");
				}
				if (!r.has("reason")) {
					throw new Fail("请选择退款原因");
				}
				o.put("refund", Rec.of("status", "0", "reason", r.s("reason"), "content", r.s("content"), "cost", o.s("allcost"),
						"addtime", Store.now()));
				return "退款申请已提交，等待商家处理";
			default:
				throw new Fail("未知的操作");
		}
	}

	/** Completes an order: points for the buyer, commission for the inviters. */
	static void complete(Rec o) {
		o.with("status", "3", "suretime", Store.now(), "psstatus", "0".equals(o.s("psstatus")) ? "0" : "2");
		Rec u = db.find("users", "id", o.s("uid"));
		int score = (int) (o.d("allcost") * db.cfg.rec("score").d("orderscore"));
		if (score > 0) {
			db.addScore(u, score, "消费送积分", "订单" + o.s("dno") + "完成赠送积分");
		}
		if ("shop".equals(o.s("kind"))) {
			FxApi.commission(u, o);
		}
	}

	static Object lastorderdet(Req r) {
		Rec o = myOrder(r);
		Rec s = shopOf(o);
		Rec c = db.set("content").rec("courier");
		Rec u = db.find("users", "id", o.s("uid"));
		boolean ps = "1".equals(o.s("psstatus"));
		List<Rec> goods = new ArrayList<>();
		for (Rec g : o.list("goodslist")) {
			goods.add(Rec.of("goodsname", g.s("name"), "goodimg", g.s("img"), "attrname", g.s("ggname"), "goodscount", g.s("count"),
					"newcost", g.s("cost"), "oldcost", g.s("oldcost"), "zpname", g.s("name")));
		}
		List<Rec> other = new ArrayList<>();
		other.add(Rec.of("goodsname", "包装费", "goodscost", o.s("bagcost")));
		if (!o.is("is_ziti")) {
			other.add(Rec.of("goodsname", "配送费", "goodscost", o.s("pscost")));
		}
		List<Rec> cx = new ArrayList<>();
		for (Rec x : o.list("cxdet")) {
			cx.add(Rec.of("name", x.s("name"), "img", x.s("img"), "downcost", "exempt".equals(x.s("downcost")) ? "-￥" + o.s("pscost") : x.s("downcost")));
		}
		for (String[] k : new String[][] {{"yhjcost", "平台优惠券"}, {"shopyhjcost", "店铺优惠券"}, {"jfcost", "积分抵扣"}}) {
			if (o.d(k[0]) > 0) {
				cx.add(Rec.of("name", k[1], "img", r.abs("/upload/cx_juan.png"), "downcost", "-￥" + o.s(k[0])));
			}
		}
		String title = unpaid(o) ? "等待支付" : seestatus(o);
		String desc = unpaid(o) ? "请在" + db.cfg.rec("pay").s("limitminutes") + "分钟内完成支付" : "4".equals(o.s("status")) ? o.s("closereason")
				: "3".equals(o.s("status")) ? "订单已完成，欢迎再次光临" : o.is("is_ziti") ? "请于" + o.s("zttime") + "到店取餐"
				: text("rightnow").equals(o.s("posttime")) ? "预计" + s.s("arrivetime") + "分钟内送达" : "预计" + o.s("posttime") + "送达";
		return Rec.of("shopid", s.s("id"), "shopname", s.s("shopname"), "shoplogo", r.abs(s.s("logo")), "shopphone", s.s("phone"),
				"shopaddress", s.s("address"), "shoptype", s.s("shoptype"), "goodlistmodule", s.s("goodlistmodule"),
				"dno", o.s("dno"), "addtime", Store.fmt(o.get("addtime")), "posttime", o.s("posttime"), "allcost", o.s("allcost"),
				"content", o.s("content"), "ordertype", o.is("is_ziti") ? "自提" : "外卖", "endtime", endtime(o), "status", o.s("status"), "paytype", o.s("paytype"),
				"paystatus", o.s("paystatus"), "paystatusintro", "0".equals(o.s("paytype")) ? "货到付款" : "1".equals(o.s("paystatus")) ? "在线支付(已支付)" : "在线支付(未支付)",
				"psstatus", o.i("psstatus"), "is_make", o.s("is_make"), "is_show_map", ps ? 1 : 0, "is_ziti", o.is("is_ziti"),
				"ziti_time", o.s("zttime"), "pstypedesc", "2".equals(s.s("sendtype")) ? "平台" : "商家",
				"buyername", o.s("buyername"), "buyerphone", o.s("buyerphone"), "buyeraddress", o.s("buyeraddress"),
				"orderstatus", Rec.of("ordtitle", title, "describe", desc), "statuslist", statuslist(o), "btnarr", buttons(o, true),
				"goodlist", goods, "othercostlist", other, "cxlist", cx,
				"psyinfo", Rec.of("psuid", ps ? c.s("psuid") : "0", "psusername", ps ? c.s("name") : "", "psemail", ps ? c.s("phone") : "",
						"psyimgurl", ps ? r.abs(c.s("logo")) : "", "psyping", c.s("grade")),
				"mapinfo", Rec.of("shop", Rec.of("shoplat", s.s("lat"), "shoplng", s.s("lng"), "shoplogo", r.abs(s.s("logo"))),
						"user", Rec.of("userlat", o.s("lat"), "userlng", o.s("lng"), "userlogo", r.abs(u.s("logo"))),
						"psy", Rec.of("psylat", mid(s.s("lat"), o.s("lat")), "psylng", mid(s.s("lng"), o.s("lng")), "psylogo", r.abs(c.s("logo")))),
				"shareinfo", shareinfo(r, o));
	}

	static int endtime(Rec o) {
		return (int) (o.l("addtime") + db.cfg.rec("pay").i("limitminutes") * 60L);
	}

	static String mid(String a, String b) {
		try {
			return String.valueOf((Double.parseDouble(a) + Double.parseDouble(b)) / 2);
		} catch (NumberFormatException e) {
			return a;
		}
	}

	static Rec shareinfo(Req r, Rec o) {
		boolean on = "1".equals(o.s("paystatus")) || "0".equals(o.s("paytype")) && !"4".equals(o.s("status"));
		return Rec.of("title", on ? "下单领红包，分享给好友一起抢" : "", "img", r.abs("/upload/share_hb.png"),
				"describe", "新用户注册即送新人红包", "link", r.base() + "/index.php?ctrl=app&action=memsharej&orderid=" + o.s("id"));
	}

	static Object neworderdet(Req r) {
		Rec o = myOrder(r);
		Rec s = shopOf(o);
		List<Rec> gd = new ArrayList<>();
		for (Rec g : o.list("goodslist")) {
			gd.add(Rec.of("goodsname", g.s("name") + (g.s("ggname").isEmpty() ? "" : "(" + g.s("ggname") + ")"), "goodscount", g.s("count"),
					"goodscost", g.s("cost")));
		}
		return Rec.of("shopid", s.s("id"), "shopname", s.s("shopname"), "shoplogo", r.abs(s.s("logo")), "shoptype", s.s("shoptype"),
				"shopaddress", s.s("address"), "goodlistmodule", s.s("goodlistmodule"), "dno", o.s("dno"),
				"addtime", Store.fmt(o.get("addtime")), "posttime", o.s("posttime"), "allcost", o.s("allcost"), "content", o.s("content"),
				"buyername", o.s("buyername"), "buyerphone", o.s("buyerphone"), "buyeraddress", o.s("buyeraddress"),
				"kefuphone", db.cfg.s("kefuphone"), "paystatusintro", "0".equals(o.s("paytype")) ? "货到付款" : "1".equals(o.s("paystatus")) ? "已支付" : "未支付",
				"pstype", s.s("sendtype"), "is_ziti", o.is("is_ziti") ? "1" : "0", "gdlist", gd, "statuslist", statuslist(o),
				"buttons", buttons(o, false), "psbpsyinfo", Rec.of("posilnglatarr", "1".equals(o.s("psstatus"))
						? List.of(mid(s.s("lng"), o.s("lng")), mid(s.s("lat"), o.s("lat"))) : new ArrayList<>()));
	}

	static Object ajaxroutemapshow(Req r) {
		Rec o = myOrder(r);
		Rec s = shopOf(o);
		Rec c = db.set("content").rec("courier");
		boolean ps = "1".equals(o.s("psstatus"));
		String lng = mid(s.s("lng"), o.s("lng")), lat = mid(s.s("lat"), o.s("lat")), at = lng + "," + lat;
		return Rec.of("mapshowtype", ps ? "1" : "0",
				"order", Rec.of("orderid", o.s("id"), "dno", o.s("dno"), "shopid", s.s("id"), "status", o.s("status"),
						"pstype", s.s("sendtype"), "psuid", ps ? c.s("psuid") : "0", "psusername", ps ? c.s("name") : "",
						"psemail", ps ? c.s("phone") : "", "shoptype", s.s("shoptype"), "shoplat", s.s("lat"), "shoplng", s.s("lng"),
						"buyerlat", o.s("lat"), "buyerlng", o.s("lng"), "psyoverlat", "", "psyoverlng", ""),
				"psbpsyinfo", Rec.of("clerkid", ps ? c.s("psuid") : "0", "posilnglat", ps ? at : "",
						"posilnglatarr", ps ? List.of(lng, lat) : List.of("", "")));
	}

	static Object ordersharejuan(Req r) {
		return Rec.of("shareinfo", shareinfo(r, myOrder(r)));
	}

	static Object drawbacklog(Req r) {
		Rec o = myOrder(r);
		if (!(o.get("refund") instanceof Rec)) {
			throw new Fail("该订单没有退款记录");
		}
		Rec f = (Rec) o.get("refund");
		List<Rec> log = new ArrayList<>();
		log.add(Rec.of("title", "提交退款申请", "addtime", Store.fmt(f.get("addtime")), "content1", "退款原因：" + f.s("reason"),
				"content2", f.s("content")));
		List<Rec> btn = new ArrayList<>();
		String st;
		switch (f.s("status")) {
			case "0":
				st = "退款申请中，等待商家处理";
				btn.add(Rec.of("text", "取消退款", "styletype", "1", "dotype", "1"));
				break;
			case "1":
				st = "退款成功";
				log.add(Rec.of("title", "退款成功", "addtime", Store.fmt(f.get("donetime")), "content1", "退款金额￥" + f.s("cost"), "content2", "已退回账户余额"));
				break;
			case "2":
				st = "商家拒绝退款";
				btn.add(Rec.of("text", "再次申请", "styletype", "1", "dotype", "2"));
				break;
			default:
				st = "退款已取消";
				log.add(Rec.of("title", "取消退款", "addtime", Store.fmt(f.get("canceltime")), "content1", "用户取消了退款申请", "content2", ""));
				btn.add(Rec.of("text", "再次申请", "styletype", "1", "dotype", "2"));
		}
		return Rec.of("status", st, "account", "账户余额", "cost", f.s("cost"), "botton", btn, "drawbacklog", log);
	}

	static Object cancelrefund(Req r) {
		Rec o = myOrder(r);
		if (!"0".equals(refund(o))) {
			throw new Fail("没有进行中的退款申请");
		}
		((Rec) o.get("refund")).with("status", "3", "canceltime", Store.now());
		return "已取消退款申请";
	}

	static Object pingorder(Req r) {
		Rec o = myOrder(r);
		if (!"3".equals(o.s("status"))) {
			throw new Fail("订单完成后才能评价");
		}
		if (o.is("is_ping")) {
			throw new Fail("该订单已评价");
		}
		int point = r.i("point");
		if (point < 1 || point > 5) {
			throw new Fail("请选择评分");
		}
		if (!r.has("content")) {
			throw new Fail("请输入评价内容");
		}
		List<String> ids = new ArrayList<>(), names = new ArrayList<>();
		for (Rec g : o.list("goodslist")) {
			ids.add(g.s("goodsid"));
			names.add(g.s("name"));
		}
		db.add("pings", Rec.of("uid", o.s("uid"), "orderid", o.s("id"), "shopid", "shop".equals(o.s("kind")) ? o.s("shopid") : "0",
				"point", String.valueOf(point), "content", r.s("content"), "goodsids", ids, "goodsnames", names, "replycontent", "",
				"replytime", ""));
		o.put("is_ping", "1");
		return "评价成功";
	}

	// ---- payment

	static Rec huiOrder(Req r, Rec u) {
		Rec h = db.find("huiorders", "id", r.s("orderid"));
		if (h == null || !h.s("uid").equals(u.s("id"))) {
			throw new Fail("订单不存在");
		}
		return h;
	}

	static synchronized Rec alipay(String orderid, String type, String cost) {
		try {
			if (rsa == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				rsa = g.generateKeyPair();
			}
		} catch (Exception e) {
			throw new Fail("支付配置错误");
		}
		Rec p = db.cfg.rec("pay");
		return Rec.of("support", p.s("alipay"), "PARTNER", p.s("partner"), "SELLER", p.s("seller"),
				"RSA_PRIVATE", Base64.getEncoder().encodeToString(rsa.getPrivate().getEncoded()),
				"RSA_PUBLIC", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()),
				"Notify_Url", "http://localhost:" + Backend.port + "/index.php?ctrl=app&action=postmsg", "wmrid", orderid,
				"paytype", type, "allcost", cost);
	}

	static Object apppaydata(Req r) {
		Rec u = r.user();
		String type = r.s("type");
		String cost;
		int left = 900;
		boolean plate = true;
		if ("acount".equals(type)) {
			if (r.d("cost") <= 0) {
				throw new Fail("请输入充值金额");
			}
			cost = m(r.d("cost"));
			plate = false;
		} else if ("yhorder".equals(type)) {
			Rec h = huiOrder(r, u);
			if ("1".equals(h.s("paystatus"))) {
				throw new Fail("订单已支付");
			}
			cost = h.s("sjcost");
		} else {
			Rec o = myOrder(r);
			if (!unpaid(o)) {
				throw new Fail("4".equals(o.s("status")) ? "订单已取消" : "订单已支付");
			}
			cost = o.s("allcost");
			left = (int) Math.max(0, endtime(o) - Store.now());
			if (left == 0) {
				close(o, "超时未支付，订单已关闭");
			}
		}
		String nonce = Long.toHexString(db.rnd.nextLong() & Long.MAX_VALUE);
		Rec p = db.cfg.rec("pay");
		return Rec.of("allcost", cost, "limitedtime", left, "alipay", alipay(r.s("orderid"), type, cost),
				"weixin", Rec.of("support", p.s("weixin"), "appid", db.cfg.s("wxappid"), "partnerid", db.cfg.s("wxpartnerid"),
						"prepayid", "wx" + nonce, "noncestr", nonce, "timestamp", String.valueOf(Store.now()), "package", "Sign=WXPay",
						"sign", Integer.toHexString((nonce + cost).hashCode()).toUpperCase()),
				"plate", Rec.of("support", plate && "1".equals(db.cfg.s("apppayacount")) ? "1" : "0", "acountcost", u.s("cost")));
	}

	static Object appacoutpay(Req r) {
		Rec u = r.user();
		if ("yhorder".equals(r.s("type"))) {
			Rec h = huiOrder(r, u);
			if ("1".equals(h.s("paystatus"))) {
				throw new Fail("订单已支付");
			}
			if (u.d("cost") < h.d("sjcost")) {
				throw new Fail("余额不足");
			}
			db.addCost(u, -h.d("sjcost"), "到店付款", db.shop(h.s("shopid")).s("shopname") + "买单");
			h.with("paystatus", "1", "paytype", "0", "paytime", Store.now());
			return "支付成功";
		}
		if ("acount".equals(r.s("type"))) {
			throw new Fail("余额不能用于充值");
		}
		Rec o = myOrder(r);
		if (!unpaid(o)) {
			throw new Fail("4".equals(o.s("status")) ? "订单已取消" : "订单已支付");
		}
		if (endtime(o) < Store.now()) {
			close(o, "超时未支付，订单已关闭");
			throw new Fail("订单已超时关闭");
		}
		if (u.d("cost") < o.d("allcost")) {
			throw new Fail("余额不足");
		}
		db.addCost(u, -o.d("allcost"), "余额支付", ("paotui".equals(o.s("kind")) ? "跑腿订单" : "外卖订单") + o.s("dno"));
		pay(o);
		return "支付成功";
	}

	static Object subshow(Req r) {
		Rec u = r.userOrNull();
		Rec o = order(r.s("orderid"));
		if (u == null || o == null || !o.s("uid").equals(u.s("id"))) {
			return Backend.html("订单支付", "<p>请先登录</p>");
		}
		return Backend.html("订单支付", "<div class=\"row\">订单号：" + o.s("dno") + "</div><div class=\"row\">应付金额：￥" + o.s("allcost")
				+ "</div><div class=\"row\">状态：" + seestatus(o) + "</div><div class=\"row\">账户余额：￥" + u.s("cost") + "</div>"
				+ "<div class=\"row\"><a href=\"javascript:waimai.goCtrl('orderdet','')\">查看订单</a></div>");
	}

	// ---- in-shop payment

	static double huiCost(Rec shop, double cost) {
		Rec h = shop.rec("hui");
		if (!shop.is("is_hui") || cost <= 0) {
			return Math.max(0, cost);
		}
		if ("3".equals(h.s("controltype"))) {
			return cost <= h.d("limitzhekoucost") ? cost : Store.r2(cost * h.d("controlcontent") / 100);
		}
		if ("2".equals(h.s("controltype")) && h.d("mjlimitcost") > 0) {
			return Store.r2(cost - Math.floor(cost / h.d("mjlimitcost")) * h.d("controlcontent"));
		}
		return cost;
	}

	static Object huisubshow(Req r) {
		Rec u = r.user();
		Rec s = ShopApi.need(r.s("shopid"));
		List<Rec> pay = new ArrayList<>();
		Rec p = db.cfg.rec("pay");
		if ("1".equals(p.s("alipay"))) {
			pay.add(Rec.of("id", "1", "loginname", "alipayapp", "logourl", r.abs("/upload/pay_ali.png"), "addmeta", "支付宝支付"));
		}
		if ("1".equals(p.s("weixin"))) {
			pay.add(Rec.of("id", "2", "loginname", "weixinapp", "logourl", r.abs("/upload/pay_wx.png"), "addmeta", "微信支付"));
		}
		pay.add(Rec.of("id", "3", "loginname", "open_acout", "logourl", r.abs("/upload/pay_yue.png"), "addmeta", "余额支付"));
		return Rec.of("is_shophui", s.is("is_hui") ? "1" : "0", "acountcost", u.s("cost"), "paylist", pay,
				"shophuiinfo", s.is("is_hui") ? s.rec("hui").pick("id", "name", "limittype", "limitzhekoucost", "controlcontent",
						"controltype", "mjlimitcost", "status") : null);
	}

	static Object makeshophuiorder(Req r) {
		Rec u = db.find("users", "id", r.s("uid"));
		if (u == null) {
			throw new Fail("nologin");
		}
		Rec s = ShopApi.need(r.s("shopid"));
		double xf = r.d("xfcost"), sj = huiCost(s, xf);
		if (xf <= 0) {
			throw new Fail("请输入消费金额");
		}
		if (Math.abs(sj - r.d("sjcost")) > 0.011) {
			throw new Fail("优惠金额有误，请重新输入");
		}
		String pt = r.s("paytype");
		if (pt.isEmpty()) {
			throw new Fail("请选择支付方式");
		}
		Rec h = db.add("huiorders", Rec.of("uid", u.s("id"), "shopid", s.s("id"), "huiid", s.is("is_hui") ? s.rec("hui").s("id") : "0",
				"huiname", s.is("is_hui") ? s.rec("hui").s("name") : "", "xfcost", m(xf), "yhcost", m(xf - sj), "sjcost", m(sj),
				"paytype", "yucost".equals(pt) ? "0" : "1", "paystatus", "0"));
		h.put("dno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + h.s("id"));
		return Rec.of("orderid", h.s("id"));
	}

	static Object shophuilist(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec s : ShopApi.filter(r.with("searchvalue", r.s("search_input"), "sendtype", "", "cxtype", "", "shoptype", ""), "", "4")) {
			if (s.is("is_hui")) {
				out.add(Rec.of("id", s.s("id"), "shopname", s.s("shopname"), "shoplogo", r.abs(s.s("logo")), "shoptype", s.s("shoptype"),
						"is_open", ShopApi.open(s) ? "1" : "0", "point", String.valueOf(Math.round(s.d("point"))), "address", s.s("address"),
						"juli", ShopApi.juli(ShopApi.km(s, r)), "shopshui", Rec.of("name", s.rec("hui").s("name"))));
			}
		}
		return out.isEmpty() ? null : out;
	}

	static Rec huiRow(Req r, Rec h) {
		Rec s = db.shop(h.s("shopid"));
		return Rec.of("id", h.s("id"), "addtime", Store.fmt(h.get("addtime")), "dno", h.s("dno"), "huiname", h.s("huiname"),
				"paystatus", h.s("paystatus"), "paytype", h.s("paytype"), "shopid", s.s("id"), "shopname", s.s("shopname"),
				"shoplogo", r.abs(s.s("logo")), "sjcost", h.s("sjcost"), "xfcost", h.s("xfcost"), "yhcost", h.s("yhcost"));
	}

	static Object useryhorderlist(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec h : db.whereNew("huiorders", "uid", u.s("id"))) {
			out.add(huiRow(r, h));
		}
		return r.page(out, 10);
	}

	static Object getonehuiorder(Req r) {
		Rec h = db.find("huiorders", "id", r.s("orderid"));
		if (h == null) {
			throw new Fail("订单不存在");
		}
		return huiRow(r, h);
	}

	static Object delyhorder(Req r) {
		Rec h = huiOrder(r, r.user());
		db.t("huiorders").remove(h);
		return "删除成功";
	}

	// ---- cart page

	static Object index_cart(Req r) {
		String[] shops = r.s("shopids").split(","), ids = r.s("ids").split("@", -1), counts = r.s("counts").split("@", -1),
				gids = r.s("gids").split("@", -1), gcounts = r.s("gcounts").split("@", -1);
		List<Rec> out = new ArrayList<>();
		for (int i = 0; i < shops.length; i++) {
			Rec s = db.shop(shops[i].trim());
			if (s == null) {
				continue;
			}
			String a = i < ids.length ? ids[i] : "", b = i < counts.length ? counts[i] : "", c = i < gids.length ? gids[i] : "",
					d = i < gcounts.length ? gcounts[i] : "";
			List<Rec> lines = new ArrayList<>();
			String[] aa = a.split(","), bb = b.split(","), cc = c.split(","), dd = d.split(",");
			StringBuilder li = new StringBuilder(), lc = new StringBuilder(), lp = new StringBuilder(), ln = new StringBuilder();
			for (int k = 0; k < aa.length; k++) {
				if (!aa[k].isEmpty()) {
					li.append(",").append(aa[k]);
					lc.append(",").append(k < bb.length ? bb[k] : "0");
					lp.append(",");
					ln.append(",");
				}
			}
			for (int k = 0; k < cc.length; k++) {
				if (!cc[k].isEmpty()) {
					li.append(",");
					lc.append(",");
					lp.append(",").append(cc[k]);
					ln.append(",").append(k < dd.length ? dd[k] : "0");
				}
			}
			String err = "";
			try {
				lines = cart(s, li.toString(), lc.toString(), lp.toString(), ln.toString());
			} catch (Fail f) {
				err = f.getMessage();
			}
			double goods = 0, old = 0, bag = 0;
			List<Rec> info = new ArrayList<>();
			for (Rec l : lines) {
				Rec g = (Rec) l.get("g"), p = (Rec) l.get("p");
				int n = l.i("count");
				goods += unit(l) * n;
				old += (p != null ? p.d("cost") : g.d("oldcost")) * n;
				bag += g.d("bagcost") * n;
				info.add(Rec.of("img", r.abs(g.s("img")), "name", g.s("name"), "attrname", p == null ? "" : p.s("attrname"),
						"count", String.valueOf(n), "cost", m(unit(l)), "oldcost", m(p != null ? p.d("cost") : g.d("oldcost")),
						"is_cx", g.s("is_cx")));
			}
			boolean open = ShopApi.open(s);
			boolean ok = open && err.isEmpty() && !lines.isEmpty() && goods >= s.d("limitcost");
			String btn = !open ? ShopApi.openName(s) : !err.isEmpty() ? err : ok ? "去结算" : "还差￥" + m(s.d("limitcost") - goods) + "起送";
			out.add(Rec.of("id", s.s("id"), "shopname", s.s("shopname"), "shoplogo", r.abs(s.s("logo")), "shoptype", s.s("shoptype"),
					"goodlistmodule", s.s("goodlistmodule"), "opentype", s.s("opentype"), "downcost", m(old - goods),
					"allcost", m(goods + bag), "bagcost", m(bag), "can_click", ok ? "1" : "0", "btntext", btn, "goodsinfo", info));
		}
		return out;
	}
}
