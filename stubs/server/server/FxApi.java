// Part of the backend replacement that stands in for the shop's server: it answers the distribution
// centre: commission from invited users' orders (two levels), withdrawals, juniors, ranking.
package server;

import static server.Backend.db;
import static server.Store.m;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Req;

public class FxApi {

	static void register(Map<String, H> m) {
		m.put("distribution_center", FxApi::center);
		m.put("distribution_myyj", FxApi::myyj);
		m.put("distribution_yjtx", FxApi::yjtx);
		m.put("dofxtx", FxApi::dofxtx);
		m.put("yjloglist", FxApi::yjloglist);
		m.put("myjuniorlist", FxApi::myjuniorlist);
		m.put("txloglist", FxApi::txloglist);
		m.put("fxtxdet", FxApi::fxtxdet);
		m.put("fxcontent", r -> {
			r.user();
			return set().s("content");
		});
		m.put("yjranking", FxApi::yjranking);
	}

	static Rec set() {
		return db.cfg.rec("fx");
	}

	/** Pays the buyer's inviter (grade 1) and the inviter's inviter (grade 2) their share of a completed order. */
	static void commission(Rec buyer, Rec o) {
		if (!"1".equals(set().s("open"))) {
			return;
		}
		Rec up = db.find("users", "id", buyer.s("parent"));
		for (int grade = 1; grade <= 2 && up != null; grade++) {
			double yj = Store.r2(o.d("allcost") * set().d(grade == 1 ? "lv1" : "lv2") / 100);
			if (yj > 0) {
				up.put("fxcost", m(up.d("fxcost") + yj));
				up.put("fxall", m(up.d("fxall") + yj));
				db.add("yjlogs", Rec.of("uid", up.s("id"), "buyerid", buyer.s("id"), "orderid", o.s("id"), "dno", o.s("dno"),
						"buyername", buyer.s("username"), "grade", String.valueOf(grade), "ordercost", o.s("allcost"), "yjbcost", m(yj)));
			}
			up = db.find("users", "id", up.s("parent"));
		}
	}

	static double sum(List<Rec> rows, String k) {
		double s = 0;
		for (Rec x : rows) {
			s += x.d(k);
		}
		return s;
	}

	static Object center(Req r) {
		Rec u = r.user();
		List<Rec> logs = db.where("yjlogs", "uid", u.s("id"));
		return Rec.of("userlogo", r.abs(u.s("logo")), "username", u.s("username"), "cost", m(u.d("fxcost")),
				"allordercost", m(sum(logs, "ordercost")), "allyjcost", m(u.d("fxall")), "invitecode", u.s("invitecode"));
	}

	static Object myyj(Req r) {
		Rec u = r.user();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		double t = 0;
		for (Rec l : db.where("yjlogs", "uid", u.s("id"))) {
			t += Store.fmt(l.get("addtime")).startsWith(today) ? l.d("yjbcost") : 0;
		}
		double tx = 0;
		for (Rec l : db.where("txlogs", "uid", u.s("id"))) {
			tx += "2".equals(l.s("status")) ? 0 : l.d("cost");
		}
		return Rec.of("allcost", m(u.d("fxall")), "cantxcost", m(u.d("fxcost")), "todaycost", m(t), "txcost", m(tx));
	}

	static Object yjtx(Req r) {
		Rec u = r.user();
		Rec s = set();
		return Rec.of("cost", m(u.d("fxcost")), "feelv", s.s("feelv"), "minfxtxcost", s.s("minfxtxcost"),
				"open_acout", s.s("open_acout"), "Bankcard", s.s("Bankcard"), "alipay", s.s("alipay"));
	}

	static Object dofxtx(Req r) {
		Rec u = r.user();
		Rec s = set();
		String type = r.s("txtype");
		double cost = r.d("txcost");
		String account;
		switch (type) {
			case "1":
				if (!"1".equals(s.s("open_acout"))) {
					throw new Fail("暂不支持提现到余额");
				}
				account = "账户余额";
				break;
			case "2":
				if (!r.has("zfbaccount") || !r.has("zfbusername")) {
					throw new Fail("请填写支付宝账号和姓名");
				}
				account = "支付宝 " + r.s("zfbaccount") + "(" + r.s("zfbusername") + ")";
				break;
			case "3":
				if (!r.has("cardnumber") || !r.has("cardusername") || !r.has("bankname")) {
					throw new Fail("请填写开户行、卡号和姓名");
				}
				account = r.s("bankname") + " " + r.s("cardnumber") + "(" + r.s("cardusername") + ")";
				break;
			default:
				throw new Fail("请选择提现方式");
		}
		if (cost <= 0 || cost < s.d("minfxtxcost")) {
			throw new Fail("提现金额不能少于" + s.s("minfxtxcost") + "元");
		}
		if (cost > u.d("fxcost") + 0.001) {
			throw new Fail("可提现佣金不足");
		}
		double fee = "1".equals(type) ? 0 : Store.r2(cost * s.d("feelv") / 100);
		u.put("fxcost", m(u.d("fxcost") - cost));
		Rec l = db.add("txlogs", Rec.of("uid", u.s("id"), "cost", m(cost), "fee", m(fee), "reallycost", m(cost - fee), "type", type,
				"account", account, "status", "1".equals(type) ? "1" : "0", "content", "1".equals(type) ? "已转入账户余额" : "等待平台处理"));
		if ("1".equals(type)) {
			l.put("maketime", Store.now());
			db.addCost(u, cost, "佣金提现", "佣金提现到余额");
			return "提现成功，已转入账户余额";
		}
		return "提现申请已提交，请等待处理";
	}

	static Object yjloglist(Req r) {
		Rec u = r.user();
		String q = r.s("searchvalue");
		List<Rec> out = new ArrayList<>();
		for (Rec l : db.whereNew("yjlogs", "uid", u.s("id"))) {
			if (q.isEmpty() || l.s("dno").contains(q) || l.s("buyername").contains(q)) {
				out.add(l.pick("id", "yjbcost", "dno", "buyername", "ordercost").with("addtime", Store.fmt(l.get("addtime")),
						"grade", "2".equals(l.s("grade")) ? "（二级）" : "（一级）"));
			}
		}
		return Rec.of("loglist", r.page(out, 10));
	}

	static Object myjuniorlist(Req r) {
		Rec u = r.user();
		String grade = "2".equals(r.s("grade")) ? "2" : "1";
		List<Rec> level = db.where("users", "parent", u.s("id"));
		if ("2".equals(grade)) {
			List<Rec> l2 = new ArrayList<>();
			for (Rec x : level) {
				l2.addAll(db.where("users", "parent", x.s("id")));
			}
			level = l2;
		}
		List<Rec> out = new ArrayList<>();
		for (Rec x : level) {
			List<Rec> yj = db.where("yjlogs", "uid", u.s("id"), "buyerid", x.s("id"));
			out.add(Rec.of("uid", x.s("id"), "username", x.s("username"), "logo", r.abs(x.s("logo")), "befxtime", Store.fmt(x.get("befxtime")),
					"ordershu", String.valueOf(db.where("orders", "uid", x.s("id"), "kind", "shop", "status", "3").size()),
					"yjbcost", m(sum(yj, "yjbcost")), "juniorcount", String.valueOf(db.where("users", "parent", x.s("id")).size())));
		}
		// grade answers how many levels the site pays (the screen shows that many tabs)
		return Rec.of("grade", "2", "memberlist", r.page(out, 10));
	}

	static Object txloglist(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec l : db.whereNew("txlogs", "uid", u.s("id"))) {
			out.add(l.pick("id", "cost").with("status", status(l), "addtime", Store.fmt(l.get("addtime"))));
		}
		return r.page(out, 10);
	}

	static Object fxtxdet(Req r) {
		Rec u = r.user();
		Rec l = db.find("txlogs", "id", r.s("id"));
		if (l == null || !l.s("uid").equals(u.s("id"))) {
			throw new Fail("提现记录不存在");
		}
		return Rec.of("logdet", l.pick("cost", "fee", "reallycost", "account", "content")
				.with("status", status(l), "type", "1".equals(l.s("type")) ? "账户余额" : "2".equals(l.s("type")) ? "支付宝" : "银行卡",
						"addtime", Store.fmt(l.get("addtime")), "maketime", Store.fmt(l.get("maketime"))));
	}

	/** A withdrawal's state as the screens show it. */
	static String status(Rec l) {
		return "1".equals(l.s("status")) ? "已到账" : "2".equals(l.s("status")) ? "已拒绝" : "待处理";
	}

	static Object yjranking(Req r) {
		Rec u = r.user();
		List<Rec> all = new ArrayList<>(db.t("users"));
		all.removeIf(x -> x.d("fxall") <= 0);
		all.sort((a, b) -> Double.compare(b.d("fxall"), a.d("fxall")));
		List<Rec> list = new ArrayList<>();
		int self = 0;
		for (int i = 0; i < all.size(); i++) {
			Rec x = all.get(i);
			if (x == u) {
				self = i + 1;
			}
			if (i < 20) {
				list.add(Rec.of("uid", x.s("id"), "yjbcost", m(x.d("fxall")), "logo", r.abs(x.s("logo")), "username", x.s("username"),
						"ranking", String.valueOf(i + 1)));
			}
		}
		return Rec.of("is_showself", self > 0 ? "1" : "0", "selfranking", String.valueOf(self),
				"selfinfo", Rec.of("ranking", String.valueOf(self), "username", u.s("username"), "yjbcost", m(u.d("fxall")),
						"logo", r.abs(u.s("logo"))), "list", list);
	}
}
