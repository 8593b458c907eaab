// Part of the backend replacement that stands in for the shop's server: it answers errand orders (paotui),
// "buy for me" and "deliver for me", priced by distance and weight.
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

public class ErrandApi {

	static void register(Map<String, H> m) {
		m.put("getpaotuiinfo", ErrandApi::getpaotuiinfo);
		m.put("pthelpme", ErrandApi::pthelpme);
		m.put("paotuitime", ErrandApi::paotuitime);
		m.put("paotuiajax", ErrandApi::paotuiajax);
		m.put("fabupaotui", ErrandApi::fabupaotui);
		m.put("paotuiorder", ErrandApi::paotuiorder);
		m.put("newPaotuiorder", ErrandApi::newPaotuiorder);
		m.put("ptorderdet", ErrandApi::ptorderdet);
		m.put("getSiteTel", r -> db.cfg.s("sitephone"));
	}

	static Rec set() {
		return db.cfg.rec("paotui");
	}

	static Object getpaotuiinfo(Req r) {
		Rec c = db.set("content");
		List<Rec> buy = new ArrayList<>(), move = new ArrayList<>();
		for (Rec b : c.list("helpbuyinfo")) {
			buy.add(b.pick("id", "name", "description", "isnotsee", "orderid").with("imgurl", r.abs(b.s("imgurl"))));
		}
		for (Rec b : c.list("helpmoveinfo")) {
			move.add(b.pick("id", "name", "isnotsee", "orderid").with("imgurl", r.abs(b.s("imgurl"))));
		}
		return Rec.of("helpbuyinfo", buy, "helpmoveinfo", move);
	}

	static Object pthelpme(Req r) {
		for (Rec b : db.set("content").list("helpbuyinfo")) {
			if (b.s("id").equals(r.s("id"))) {
				List<Rec> tags = new ArrayList<>();
				for (String t : b.strs("tags")) {
					tags.add(Rec.of("name", t));
				}
				return Rec.of("title", Rec.of("name", b.s("name")), "bqlist", tags);
			}
		}
		throw new Fail("服务不存在");
	}

	static Object paotuitime(Req r) {
		Rec p = set();
		List<Rec> times = new ArrayList<>();
		long now = Store.now();
		times.add(Rec.of("name", "立即取件", "s", Store.hm(now), "e", Store.hm(now + 3600), "d", "0", "value", "0"));
		long t = (now / 1800 + 2) * 1800;
		for (int i = 0; i < 8; i++, t += 1800) {
			times.add(Rec.of("name", Store.hm(t), "s", Store.hm(t), "e", Store.hm(t + 1800), "d", "0", "value", String.valueOf(t)));
		}
		// minkgcost: the starting price as the old BuyActivity reads it
		return Rec.of("minkm", p.s("minkm"), "minkg", p.s("minkg"), "minkmcost", p.d("minkmcost"), "pscost", p.d("pscost"),
				"minkgcost", p.d("minkmcost"), "pstimelist", times);
	}

	/** {juli, allkmcost, allkgcost} for a route and weight. */
	static Rec fee(String getlat, String getlng, String shoulat, String shoulng, double kg) {
		Rec p = set();
		double km = Store.km(getlat, getlng, shoulat, shoulng);
		if (km > p.d("maxkm")) {
			throw new Fail("超出跑腿服务范围（" + p.s("maxkm") + "公里）");
		}
		double d = km < 0 ? p.d("minkm") : Math.round(km * 10) / 10.0;
		double kmcost = p.d("minkmcost") + Math.max(0, Math.ceil(d - p.d("minkm"))) * p.d("addkmcost");
		double kgcost = Math.max(0, Math.ceil(kg - p.d("minkg"))) * p.d("addkgcost");
		return Rec.of("juli", m(d), "allkmcost", m(kmcost), "allkgcost", m(kgcost));
	}

	static Object paotuiajax(Req r) {
		return fee(r.s("getlat"), r.s("getlng"), r.s("shoulat"), r.s("shoulng"), r.d("ptkg"));
	}

	static Object fabupaotui(Req r) {
		Rec u = r.user();
		String type = "2".equals(r.s("pttype")) ? "2" : "1";
		if (!r.has("shouphone") || !r.has("shouetaddress")) {
			throw new Fail("请填写收货地址和电话");
		}
		if ("1".equals(type) && (!r.has("getphone") || !r.has("getdetaddress"))) {
			throw new Fail("请填写取件地址和电话");
		}
		if ("2".equals(type) && !r.has("demandcontent")) {
			throw new Fail("请填写要买的商品");
		}
		Rec f = fee(r.s("getlat"), r.s("getlng"), r.s("shoulat"), r.s("shoulng"), r.d("ptkg"));
		double fare = Math.max(0, r.d("farecost"));
		Rec o = db.add("orders", Rec.of("kind", "paotui", "pttype", type, "uid", u.s("id"), "shopid", "0", "adcode", r.s("adcode"),
				"getlat", r.s("getlat"), "getlng", r.s("getlng"), "lat", r.s("shoulat"), "lng", r.s("shoulng"), "ptkg", m(r.d("ptkg")),
				"ptkm", f.s("juli"), "allkmcost", f.s("allkmcost"), "allkgcost", f.s("allkgcost"), "farecost", m(fare),
				"allcost", m(f.d("allkmcost") + f.d("allkgcost") + fare), "content", r.s("demandcontent"),
				"getphone", r.s("getphone"), "getname", r.s("getname"), "getaddress", r.s("getdetaddress"),
				"buyerphone", r.s("shouphone"), "buyername", r.s("shouname"), "buyeraddress", r.s("shouetaddress"),
				"minit", r.s("minit"), "movegoodstype", r.s("movegoodstype"), "movegoodscost", r.s("movegoodscost"),
				"nearby", r.s("default"), "paytype", "1", "paystatus", "0", "status", "0", "is_make", "0", "psstatus", "0",
				"is_ziti", false, "refund", "", "is_ping", "0", "deleted", "0", "goodslist", new ArrayList<>()));
		o.put("dno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.s("id"));
		// minit is a time slot's value (unix time); the old BuyActivity sends the slot's name instead
		String when = Store.fmt(Store.parseLong(r.s("minit")));
		o.put("posttime", r.s("minit").isEmpty() || "0".equals(r.s("minit")) ? "立即取件" : when.isEmpty() ? r.s("minit") : when);
		return o.s("id");
	}

	static List<Rec> mine(Req r) {
		return db.whereNew("orders", "uid", r.user().s("id"), "kind", "paotui", "deleted", "0");
	}

	static String typeName(Rec o) {
		return "2".equals(o.s("pttype")) ? "帮我买" : "帮我送";
	}

	static Object paotuiorder(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec o : mine(r)) {
			out.add(o.pick("id", "ptkg", "ptkm", "allkgcost", "allkmcost", "farecost", "allcost", "content", "pttype")
					.with("addtime", Store.fmt(o.get("addtime")), "pstype", typeName(o), "seestatus", OrderApi.seestatus(o)));
		}
		return r.page(out, 10);
	}

	static Object newPaotuiorder(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec o : mine(r)) {
			out.add(Rec.of("id", o.s("id"), "allcost", o.s("allcost"), "addtime", Store.fmt(o.get("addtime")),
					"content", o.s("content").isEmpty() ? typeName(o) : o.s("content"), "paotuitype", o.s("pttype"),
					"orderwuliustatus", OrderApi.seestatus(o), "shopname", o.s("getname").isEmpty() ? "就近购买" : o.s("getname"),
					"shopphone", o.s("getphone"), "shopaddress", o.s("getaddress").isEmpty() ? "就近购买" : o.s("getaddress"),
					"buyername", o.s("buyername"), "buyerphone", o.s("buyerphone"), "buyeraddress", o.s("buyeraddress"),
					"kefuphone", db.cfg.s("kefuphone"), "btnarr", OrderApi.buttons(o, false)));
		}
		return r.page(out, 10);
	}

	static Object ptorderdet(Req r) {
		Rec o = OrderApi.myOrder(r);
		if (!"paotui".equals(o.s("kind"))) {
			throw new Fail("订单不存在");
		}
		Rec c = db.set("content").rec("courier");
		boolean ps = "1".equals(o.s("psstatus"));
		List<Rec> det = new ArrayList<>();
		det.add(Rec.of("name", "距离费用(" + o.s("ptkm") + "公里)", "cost", o.s("allkmcost")));
		det.add(Rec.of("name", "重量费用(" + o.s("ptkg") + "公斤)", "cost", o.s("allkgcost")));
		det.add(Rec.of("name", "小费", "cost", o.s("farecost")));
		List<Rec> sl = new ArrayList<>();
		for (Rec s : OrderApi.statuslist(o)) {
			sl.add(Rec.of("title", s.s("name"), "time", s.s("time"), "ordtitle", s.s("name"), "describe", s.s("miaoshu")));
		}
		String title = OrderApi.unpaid(o) ? "等待支付" : OrderApi.seestatus(o);
		String logo = r.abs(c.s("logo"));
		return Rec.of("ordernumber", o.s("dno"), "addtime", Store.fmt(o.get("addtime")), "operate_time", o.s("posttime"),
				"endtime", OrderApi.endtime(o), "status", o.s("status"), "paystatus", o.s("paystatus"), "psstatus", o.s("psstatus"),
				"is_show_map", ps ? 1 : 0, "pttype", typeName(o), "ptcost", o.s("allcost"), "ptcostdet", det,
				"demand", o.s("content"), "remarks", o.s("movegoodstype"), "consultphone", db.cfg.s("kefuphone"),
				"orderstatus", Rec.of("ordtitle", title, "describe", ps ? "骑手" + c.s("name") + "正在为您服务" : "订单号" + o.s("dno"),
						"title", title, "time", sl.get(sl.size() - 1).s("time")),
				"orderstatuslist", sl, "btnarr", OrderApi.buttons(o, true),
				"buyaddress", Rec.of("buyaddress", o.s("getaddress").isEmpty() ? "就近购买" : o.s("getaddress"), "distance", o.s("ptkm") + "km"),
				"pick_addressinfo", Rec.of("username", o.s("getname"), "phone", o.s("getphone"), "address", o.s("getaddress")),
				"receiving_addressinfo", Rec.of("username", o.s("buyername"), "phone", o.s("buyerphone"), "address", o.s("buyeraddress")),
				"psyinfo", Rec.of("name", ps ? c.s("name") : "", "phone", ps ? c.s("phone") : "", "logo", ps ? logo : "", "grade", c.s("grade")),
				"psy_coordinate", Rec.of("lat", OrderApi.mid(o.s("getlat"), o.s("lat")), "lng", OrderApi.mid(o.s("getlng"), o.s("lng")), "logo", logo),
				"receiving_coordinate", Rec.of("lat", o.s("getlat"), "lng", o.s("getlng"), "logo", r.abs("/upload/map_get.png")),
				"songda_coordinate", Rec.of("lat", o.s("lat"), "lng", o.s("lng"), "logo", r.abs("/upload/map_shou.png")));
	}
}
