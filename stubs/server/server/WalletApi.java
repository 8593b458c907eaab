// Part of the backend replacement that stands in for the shop's server: it answers coupons, points and
// gifts, balance and prepaid cards, and the user's own reviews.
package server;

import static server.Backend.db;
import static server.Store.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Req;

public class WalletApi {

	static void register(Map<String, H> m) {
		m.put("myjuan", WalletApi::myjuan);
		m.put("savejuan", WalletApi::savejuan);
		m.put("closejuannotice", WalletApi::closejuannotice);
		m.put("giftlist", WalletApi::giftlist);
		m.put("giftinfo", WalletApi::giftinfo);
		m.put("exchange", WalletApi::exchange);
		m.put("exgiftlog", WalletApi::exgiftlog);
		m.put("controlgift", WalletApi::controlgift);
		m.put("scorelog", r -> r.page(logs("scorelog", r.user()), 10));
		m.put("paylog", r -> r.page(logs("paylog", r.user()), 10));
		m.put("memcard", r -> {
			r.user();
			return Rec.of("rechargelist", db.cfg.get("recharge"));
		});
		m.put("exchangcard", WalletApi::exchangcard);
		m.put("mypinglist", WalletApi::mypinglist);
		m.put("delmyping", WalletApi::delmyping);
	}

	// ---- coupons

	static Object myjuan(Req r) {
		Rec u = r.user();
		List<Rec> ok = new ArrayList<>(), no = new ArrayList<>();
		for (Rec j : db.whereNew("juans", "uid", u.s("id"))) {
			Rec s = db.shop(j.s("shopid"));
			String cond = "满" + j.s("limitcost") + "元可用" + ("1".equals(j.s("paytype")) ? "，仅限在线支付" : "2".equals(j.s("paytype")) ? "，仅限货到付款" : "")
					+ (s == null ? "" : "，限" + s.s("shopname") + "使用");
			long left = j.l("endtime") - Store.now();
			Rec row = Rec.of("id", j.s("id"), "cost", j.s("cost"), "limitcost", j.s("limitcost"), "name", j.s("name"),
					"creattime", Store.fmt(j.get("creattime")), "endtime", Store.fmt(j.get("endtime")), "paytype", j.s("paytype"),
					"tiaojian", cond, "willbeexpired", left > 0 && left < 3 * 86400 ? "1" : null);
			if ("0".equals(j.s("status")) && left > 0) {
				ok.add(row);
			} else {
				no.add(row.with("status", left <= 0 && "0".equals(j.s("status")) ? "3" : j.s("status")));
			}
		}
		return Rec.of("available", ok.isEmpty() ? null : ok, "disabled", no.isEmpty() ? null : no);
	}

	static Object savejuan(Req r) {
		Rec u = r.user();
		for (Rec c : db.cfg.list("juancards")) {
			if (c.s("card").equalsIgnoreCase(r.s("card"))) {
				if (!c.s("cardpwd").equals(r.s("cardpwd"))) {
					throw new Fail("卡号或密码错误");
				}
				if (!db.where("juans", "uid", u.s("id"), "card", c.s("card")).isEmpty()) {
					throw new Fail("该优惠券已兑换过");
				}
				db.giveJuan(u, "0", c.s("name"), c.d("cost"), c.d("limitcost"), c.i("days"), c.s("paytype")).put("card", c.s("card"));
				return "兑换成功";
			}
		}
		throw new Fail("卡号或密码错误");
	}

	static Object closejuannotice(Req r) {
		Rec u = db.find("users", "id", r.s("uid"));
		if (u == null) {
			throw new Fail("nologin");
		}
		u.put("juannotice", "1");
		return "ok";
	}

	// ---- gifts and points

	static Rec giftRow(Req r, Rec g) {
		return Rec.of("id", g.s("id"), "img", r.abs(g.s("img")), "score", g.s("score"), "stock", g.s("stock"), "title", g.s("title"));
	}

	static Object giftlist(Req r) {
		if (r.has("source")) {
			r.user();
		}
		List<Rec> l = new ArrayList<>();
		for (Rec g : db.set("content").list("gifts")) {
			l.add(giftRow(r, g));
		}
		if (!r.has("source")) {
			return l;
		}
		return Rec.of("jfimg", r.abs(db.cfg.rec("score").s("jfimg")), "giftinfo", r.page(l, 10));
	}

	static Rec gift(String id) {
		for (Rec g : db.set("content").list("gifts")) {
			if (g.s("id").equals(id)) {
				return g;
			}
		}
		throw new Fail("礼品不存在");
	}

	static Object giftinfo(Req r) {
		Rec g = gift(r.s("id"));
		return Rec.of("giftinfo", Rec.of("title", g.s("title"), "img", r.abs(g.s("img")), "score", g.s("score"), "content", g.s("content")));
	}

	static Object exchange(Req r) {
		Rec u = r.user();
		Rec g = gift(String.valueOf(r.i("id")));
		int n = Math.max(1, r.i("shuliang"));
		if (!r.has("address") || !r.has("contactname") || !r.has("phone")) {
			throw new Fail("请填写收货人、电话和地址");
		}
		if (g.i("stock") < n) {
			throw new Fail("礼品库存不足");
		}
		int score = g.i("score") * n;
		if (u.i("score") < score) {
			throw new Fail("积分不足");
		}
		g.put("stock", String.valueOf(g.i("stock") - n));
		db.addScore(u, -score, "积分兑换", "兑换" + g.s("title") + "×" + n);
		db.add("giftlogs", Rec.of("uid", u.s("id"), "giftid", g.s("id"), "title", g.s("title"), "img", g.s("img"),
				"count", String.valueOf(n), "score", String.valueOf(score), "status", "0", "address", r.s("address"),
				"contactname", r.s("contactname"), "telphone", r.s("phone")));
		return "兑换成功";
	}

	static Object exgiftlog(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec l : db.whereNew("giftlogs", "uid", u.s("id"))) {
			out.add(l.pick("id", "title", "count", "score", "status", "address", "telphone", "contactname")
					.with("img", r.abs(l.s("img")), "addtime", Store.fmt(l.get("addtime"))));
		}
		return r.has("page") ? r.page(out, 10) : out;
	}

	static Object controlgift(Req r) {
		Rec u = r.user();
		Rec l = db.find("giftlogs", "id", r.s("id"));
		if (l == null || !l.s("uid").equals(u.s("id"))) {
			throw new Fail("兑换记录不存在");
		}
		if ("colse".equals(r.s("controlname"))) {
			if (!"0".equals(l.s("status"))) {
				throw new Fail("礼品已发货，不能取消");
			}
			l.put("status", "4");
			Rec g = gift(l.s("giftid"));
			g.put("stock", String.valueOf(g.i("stock") + l.i("count")));
			db.addScore(u, l.i("score"), "取消兑换", "取消兑换" + l.s("title") + "，退回积分");
			return "已取消兑换，积分已退回";
		}
		if ("del".equals(r.s("controlname"))) {
			if (!"3".equals(l.s("status")) && !"4".equals(l.s("status"))) {
				throw new Fail("兑换未完成，不能删除");
			}
			db.t("giftlogs").remove(l);
			return "删除成功";
		}
		throw new Fail("未知的操作");
	}

	static List<Rec> logs(String table, Rec u) {
		List<Rec> out = new ArrayList<>();
		for (Rec l : db.whereNew(table, "userid", u.s("id"))) {
			out.add(l.pick("id", "userid", "type", "addtype", "result", "content", "title", "acount").with("addtime", Store.fmt(l.get("addtime"))));
		}
		return out;
	}

	// ---- balance

	static Object exchangcard(Req r) {
		Rec u = r.user();
		for (Rec c : db.cfg.list("cards")) {
			if (c.s("card").equalsIgnoreCase(r.s("card"))) {
				if (!c.s("password").equals(r.s("password"))) {
					throw new Fail("卡号或密码错误");
				}
				if (db.find("usedcards", "card", c.s("card")) != null) {
					throw new Fail("该充值卡已被使用");
				}
				db.add("usedcards", Rec.of("card", c.s("card"), "uid", u.s("id")));
				db.addCost(u, c.d("cost"), "充值卡充值", "充值卡" + c.s("card") + "充值" + m(c.d("cost")) + "元");
				return "充值成功";
			}
		}
		throw new Fail("卡号或密码错误");
	}

	// ---- my reviews

	static Object mypinglist(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec p : db.whereNew("pings", "uid", u.s("id"))) {
			Rec s = db.shop(p.s("shopid"));
			List<Rec> imgs = new ArrayList<>();
			for (String gid : p.strs("goodsids")) {
				Rec g = db.good(gid);
				if (g != null) {
					imgs.add(Rec.of("img", r.abs(g.s("img"))));
				}
			}
			out.add(Rec.of("id", p.s("id"), "shopid", p.s("shopid"), "shopname", s == null ? "跑腿订单" : s.s("shopname"),
					"shoplogo", r.abs(s == null ? "/upload/pt_logo.png" : s.s("logo")), "shoptype", s == null ? "0" : s.s("shoptype"),
					"goodlistmodule", s == null ? "0" : s.s("goodlistmodule"), "opentype", s == null ? "2" : s.s("opentype"),
					"addtime", Store.fmt(p.get("addtime")), "content", p.s("content"), "shoppoint", p.s("point"), "pspoint", p.s("point"),
					"replycontent", p.s("replycontent"), "type", s == null ? "2" : "1", "goodsimglist", imgs));
		}
		return Rec.of("list", r.page(out, 10));
	}

	static Object delmyping(Req r) {
		Rec u = r.user();
		Rec p = db.find("pings", "id", r.s("id"));
		if (p == null || !p.s("uid").equals(u.s("id"))) {
			throw new Fail("评价不存在");
		}
		db.t("pings").remove(p);
		return "删除成功";
	}
}
