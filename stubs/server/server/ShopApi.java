// Part of the backend replacement that stands in for the shop's server: it answers the home page, shop
// lists and search, favourites, the shop page, goods and in-shop search.
package server;

import static server.Backend.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Req;

public class ShopApi {

	static void register(Map<String, H> m) {
		m.put("waimairenindex", ShopApi::waimairenindex);
		m.put("newwaimairenindexPage", r -> Rec.of("shoplist", r.page(rows(r, filter(served(r), "0", r.s("order"))), 20)));
		m.put("maybelikeshop", ShopApi::maybelikeshop);
		m.put("newsearchshop", ShopApi::newsearchshop);
		m.put("ztshoplist", ShopApi::ztshoplist);
		m.put("newshop", ShopApi::newshop);
		m.put("marketshop", ShopApi::marketshop);
		m.put("collectshop", ShopApi::collectshop);
		m.put("addcollect", ShopApi::addcollect);
		m.put("delcollect", ShopApi::delcollect);
		m.put("newshopinfo", ShopApi::newshopinfo);
		m.put("newgetshopnew", ShopApi::newgetshopnew);
		m.put("getshopnew", ShopApi::getshopnew);
		m.put("goodsone", ShopApi::goodsone);
		m.put("commentshop", ShopApi::commentshop);
		m.put("shopallgoods", r -> Rec.of("goodsinfo", dets(r, db.where("goods", "shopid", need(r.s("shopid")).s("id")))));
		m.put("shopzcinfo", ShopApi::shopzcinfo);
		m.put("stroresearchlist", ShopApi::stroresearchlist);
		m.put("getjuan", ShopApi::getjuan);
		m.put("getpscost", ShopApi::getpscost);
		m.put("foodshow", ShopApi::foodshow);
	}

	static Rec need(String shopid) {
		Rec s = db.shop(shopid);
		if (s == null) {
			throw new Fail("店铺不存在");
		}
		return s;
	}

	/** Delivery fee: the shop's fee for the first 3 km, one more for each km after. */
	static double pscost(Rec shop, double km) {
		return shop.d("pscost") + (km > 3 ? Math.ceil(km - 3) : 0);
	}

	static double km(Rec shop, Req r) {
		return Store.km(shop.s("lat"), shop.s("lng"), r.s("lat"), r.s("lng"));
	}

	static String juli(double km) {
		return km < 0 ? "" : Store.m(Math.round(km * 10) / 10.0);
	}

	static boolean open(Rec shop) {
		return !Arrays.asList("0", "1", "4").contains(shop.s("opentype"));
	}

	static String openName(Rec shop) {
		switch (shop.s("opentype")) {
			case "4":
				return "商家休息中";
			case "3":
				return "只接受预订";
			case "0":
			case "1":
				return "商家已打烊";
			default:
				return "营业中";
		}
	}

	static boolean ofType(Rec shop, String typeid) {
		if (typeid.isEmpty() || "0".equals(typeid) || "-1".equals(typeid)) {
			return true;
		}
		Rec t = db.find("shoptypes", "id", shop.s("typeid"));
		return shop.s("typeid").equals(typeid) || t != null && t.s("parent_id").equals(typeid);
	}

	/** Shops of the city by kind ("0" takeaway, "1" market, "" both) with the list filters, sorted by order. */
	static List<Rec> filter(Req r, String kind, String order) {
		List<Rec> out = new ArrayList<>();
		Rec area = db.find("areas", "id", r.s("areaid"));
		for (Rec s : db.shopsIn(r.s("adcode"))) {
			String send = r.s("sendtype");
			if (!kind.isEmpty() && !s.s("shoptype").equals(kind)
					|| area != null && !"0".equals(area.s("parent_id")) && !area.s("adcode").equals(s.s("adcode"))
					|| "3".equals(send) && !s.is("is_ziti") || ("1".equals(send) || "2".equals(send)) && !s.s("sendtype").equals(send)
					|| r.has("cxtype") && !"0".equals(r.s("cxtype")) && s.list("cx").stream().noneMatch(c -> c.s("controltype").equals(r.s("cxtype")))
					|| !ofType(s, r.s("shoptype"))
					|| r.has("searchvalue") && !s.s("shopname").contains(r.s("searchvalue"))) {
				continue;
			}
			out.add(s);
		}
		Comparator<Rec> c;
		switch (order) {
			case "1":
				c = Comparator.comparingDouble(s -> -s.d("point"));
				break;
			case "2":
				c = Comparator.comparingDouble(s -> s.d("limitcost"));
				break;
			case "3":
				c = Comparator.comparingDouble(s -> -s.d("sellcount"));
				break;
			case "4":
				c = Comparator.comparingDouble(s -> {
					double k = km(s, r);
					return k < 0 ? Double.MAX_VALUE : k;
				});
				break;
			default:
				c = Comparator.comparingDouble(s -> -(s.d("point") * 100 + s.d("isforyou") * 1000 - Math.max(0, km(s, r))));
		}
		out.sort(c);
		return out;
	}

	static List<Rec> cxinfo(Req r, Rec shop) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : shop.list("cx")) {
			out.add(Rec.of("controltype", c.s("controltype"), "name", c.s("name"), "imgurl", r.abs(c.s("logo")),
					"presenttitle", c.s("name")));
		}
		return out;
	}

	/** One shop in a list: the ShoplistBean fields and those of the other lists. */
	static Rec row(Req r, Rec s) {
		double km = km(s, r);
		List<String> names = new ArrayList<>();
		for (Rec c : s.list("cx")) {
			names.add(c.s("name"));
		}
		return Rec.of("shopid", s.s("id"), "id", s.s("id"), "shopname", s.s("shopname"), "shopimg", r.abs(s.s("logo")),
				"shoplogo", r.abs(s.s("logo")), "shoptype", s.s("shoptype"), "goodlistmodule", s.s("goodlistmodule"),
				"opentype", s.s("opentype"), "is_open", s.s("opentype"), "sendtype", s.s("sendtype"), "point", s.s("point"),
				"juli", juli(km), "arrivetime", s.s("arrivetime"), "pstime", s.s("arrivetime"), "starttime", s.s("starttime"),
				"limitcost", s.s("limitcost"), "pscost", Store.m(pscost(s, km)), "monthcount", s.s("sellcount"),
				"sellcount", s.s("sellcount"), "address", s.s("address"), "is_show_ztimg", s.is("is_ziti"),
				"ztimg", r.abs("/upload/tag_ziti.png"), "psimg", r.abs("1".equals(s.s("sendtype")) ? "/upload/tag_shopps.png" : "/upload/tag_platps.png"),
				"isforyou", s.s("isforyou"), "canps", km <= s.d("psrange") ? "1" : "0", "cxinfo", cxinfo(r, s),
				"cxlist", cxinfo(r, s), "cxinfox", names, "recomgoodslist", new ArrayList<>());
	}

	static List<Rec> rows(Req r, List<Rec> shops) {
		List<Rec> out = new ArrayList<>();
		for (Rec s : shops) {
			out.add(row(r, s));
		}
		return out;
	}

	static List<Rec> imgs(Req r, List<Rec> banners) {
		List<Rec> out = new ArrayList<>();
		for (Rec b : banners) {
			out.add(Rec.of("img", r.abs(b.s("img")), "title", b.s("title"), "linkurl", b.s("linkurl").isEmpty() ? "" : r.abs(b.s("linkurl"))));
		}
		return out;
	}

	/** The home feed of a place in no served city (an adcode the areas don't know) is an error, as the app expects. */
	static Req served(Req r) {
		String adcode = r.s("adcode");
		if (!adcode.isEmpty() && !"0".equals(adcode) && db.city(adcode) == null) {
			throw new Fail("获取城市信息失败");
		}
		return r;
	}

	static Object waimairenindex(Req r) {
		served(r);
		Rec c = db.set("content"), home = c.rec("home");
		boolean ziti = db.t("shops").stream().anyMatch(s -> s.is("is_ziti"));
		List<Rec> adv = new ArrayList<>();
		for (Rec a : c.list("appadv")) {
			if ("ztshop".equals(a.s("activity")) && !ziti) {
				continue; // the self-pickup category only while self-pickup is allowed
			}
			adv.add(a.pick("type", "id", "name", "activity", "param", "link").with("img", r.abs(a.s("img"))));
		}
		List<Rec> zt = new ArrayList<>();
		for (Rec t : c.list("topics")) {
			zt.add(Rec.of("id", t.s("id"), "name", t.s("name"), "img", r.abs(t.s("img")), "showtype", t.s("showtype"),
					"cx_type", t.s("cx_type"), "is_custom", t.s("is_custom"), "zdylink", r.abs(t.s("zdylink")),
					"listids", t.get("listids")));
		}
		List<Rec> fy = new ArrayList<>();
		for (Rec s : db.shopsIn(r.s("adcode"))) {
			if (s.is("is_recom")) {
				fy.add(Rec.of("goodlistmodule", s.s("goodlistmodule"), "id", s.s("id"), "shopname", s.s("shopname"),
						"shoplogo", r.abs(s.s("logo")), "shoptype", s.s("shoptype"), "opentype", s.s("opentype"),
						"is_open", s.s("opentype"), "pscost", s.s("pscost"), "limitcost", s.s("limitcost")));
			}
		}
		Rec flx = home.rec("flximginfo");
		List<Rec> notices = c.list("notices");
		return Rec.of("classlisttype", home.s("classlisttype"), "is_open_weather", home.s("is_open_weather"),
				"is_allow_ziti", ziti ? "1" : "0", "regimg", r.abs(home.s("regimg")),
				"weatherinfo", Rec.of("img", r.abs(db.cfg.rec("weather").s("img")), "tmp", db.cfg.rec("weather").s("tmp")),
				"footinfo", home.get("footinfo"), "imgtran1", imgs(r, c.list("banners")),
				"flfontcolor", home.s("flfontcolor"), "flimgurl", home.s("flimgurl"),
				"flximginfo", flx.pick("gourltit", "gourl", "is_gourl", "is_showflximg").with("imgurl", r.abs(flx.s("imgurl")), "gourl", r.abs(flx.s("gourl"))),
				"appadv", adv, "noticeInfo", notices.isEmpty() ? null : Rec.of("title", notices.get(0).s("title")),
				"ztylist", zt, "ztymode", home.get("ztymode"), "imgtran2", imgs(r, c.list("banners2")), "fyshoplist", fy);
	}

	static Object maybelikeshop(Req r) {
		List<Rec> l = filter(r, "", "1");
		return Rec.of("shoplist", rows(r, l.subList(0, Math.min(5, l.size()))));
	}

	static Object newsearchshop(Req r) {
		String q = r.s("searchvalue");
		List<Rec> out = new ArrayList<>();
		for (Rec s : filter(r.with("searchvalue", "", "sendtype", "", "cxtype", "", "shoptype", ""), "", "0")) {
			List<Rec> goods = new ArrayList<>();
			for (Rec g : db.where("goods", "shopid", s.s("id"))) {
				if (!q.isEmpty() && g.s("name").contains(q)) {
					goods.add(Rec.of("id", g.s("id"), "shopid", s.s("id"), "img", r.abs(g.s("img")), "name", g.s("name"),
							"cost", g.s("cost"), "sellcount", g.s("sellcount")));
				}
			}
			if (!q.isEmpty() && (s.s("shopname").contains(q) || !goods.isEmpty())) {
				out.add(row(r, s).with("recomgoodslist", goods));
			}
		}
		return Rec.of("shoplist", r.page(out, 20));
	}

	static Object ztshoplist(Req r) {
		List<Rec> l = new ArrayList<>();
		for (Rec s : filter(r, "", "4")) {
			if (s.is("is_ziti")) {
				l.add(row(r, s).with("lat", s.s("lat"), "lng", s.s("lng")));
			}
		}
		return Rec.of("shopcount", String.valueOf(l.size()), "shoplist", l);
	}

	static Object newshop(Req r) {
		return r.page(rows(r, filter(r, "1".equals(r.s("is_waimai")) ? "0" : "1", r.s("ordertype"))), 10);
	}

	static Object marketshop(Req r) {
		List<Rec> l = new ArrayList<>();
		for (Rec s : r.page(filter(r.with("shoptype", r.s("shopcat")), "1", "0"), 10)) {
			List<Rec> goods = new ArrayList<>();
			for (Rec g : db.where("goods", "shopid", s.s("id"))) {
				if (goods.size() < 4) {
					goods.add(Rec.of("id", g.s("id"), "name", g.s("name"), "img", r.abs(g.s("img")), "cost", g.s("cost"),
							"oldcost", g.s("oldcost"), "zhekou", g.s("zhekou"), "is_cx", g.s("is_cx")));
				}
			}
			l.add(row(r, s).with("comgoodslist", goods));
		}
		return Rec.of("imglist", imgs(r, db.set("content").list("marketbanners")), "shoplist", l);
	}

	static Object collectshop(Req r) {
		Rec u = r.user();
		List<Rec> out = new ArrayList<>();
		for (Rec c : db.whereNew("collects", "uid", u.s("id"))) {
			Rec s = db.shop(c.s("shopid"));
			if (s != null) {
				out.add(row(r, s));
			}
		}
		return r.has("page") ? r.page(out, 10) : out;
	}

	static Object addcollect(Req r) {
		Rec u = r.user();
		Rec s = need(r.s("collectid"));
		if (db.where("collects", "uid", u.s("id"), "shopid", s.s("id")).isEmpty()) {
			db.add("collects", Rec.of("uid", u.s("id"), "shopid", s.s("id")));
		}
		return "收藏成功";
	}

	static Object delcollect(Req r) {
		Rec u = r.user();
		db.t("collects").removeAll(db.where("collects", "uid", u.s("id"), "shopid", r.s("collectid")));
		return "已取消收藏";
	}

	// ---- shop page

	static Object newshopinfo(Req r) {
		Rec s = need(r.s("shopid"));
		Rec u = r.userOrNull();
		double km = km(s, r);
		Rec info = Rec.of("shopid", s.s("id"), "shopname", s.s("shopname"), "notice_info", s.s("notice_info"),
				"intr_info", s.s("intr_info"), "address", s.s("address"), "lat", s.s("lat"), "lng", s.s("lng"),
				"phone", s.s("phone"), "shopimg", r.abs(s.s("img")), "shoplogo", s.s("logo"), "point", s.d("point"),
				"pspoint", s.s("pspoint"), "monthsellcount", s.i("sellcount"), "arrivetime", s.s("arrivetime"),
				"starttime", s.s("starttime"), "limitcost", s.s("limitcost"), "pscost", Store.m(pscost(s, km)),
				"baidupscost", Store.m(pscost(s, km)), "opentype", s.s("opentype"), "openName", openName(s),
				"collect", u != null && !db.where("collects", "uid", u.s("id"), "shopid", s.s("id")).isEmpty() ? 1 : 0,
				"canps", km <= s.d("psrange") ? "1" : "0", "is_ziti", s.s("is_ziti"), "sendtype", s.s("sendtype"),
				"shoptype", s.s("shoptype"), "goodlistmodule", s.s("goodlistmodule"));
		List<String> cx = new ArrayList<>();
		List<Rec> cxlist = new ArrayList<>();
		for (Rec c : s.list("cx")) {
			cx.add(c.s("name"));
			cxlist.add(Rec.of("name", c.s("name"), "logo", r.abs(c.s("logo"))));
		}
		List<Rec> juans = new ArrayList<>();
		for (Rec j : s.list("juans")) {
			boolean got = u != null && !db.where("juans", "uid", u.s("id"), "shopjuanid", j.s("id")).isEmpty();
			juans.add(Rec.of("id", j.s("id"), "cost", j.s("cost"), "limitcost", j.s("limitcost"),
					"endtime", String.valueOf(Store.now() + j.i("days") * 86400L), "type", got ? "1" : "0"));
		}
		return Rec.of("shopinfo", info,
				"shareShopInfo", Rec.of("title", s.s("shopname"), "descr", s.s("notice_info"),
						"link", r.base() + "/index.php?ctrl=app&action=specialpage&shopid=" + s.s("id"), "logo", r.abs(s.s("logo")),
						"qqshareappid", db.cfg.s("qqshareappid"), "wxshareappid", db.cfg.s("wxshareappid")),
				"cx", cx, "cxlist", cxlist, "juaninfo", juans.isEmpty() ? null : juans, "shopRealInfo", photos(s));
	}

	static List<Rec> photos(Rec s) {
		List<Rec> out = new ArrayList<>();
		int n = 0;
		for (Rec p : s.list("photos")) {
			List<Rec> l = new ArrayList<>();
			for (String img : p.strs("imgs")) {
				l.add(Rec.of("id", String.valueOf(++n), "img", img));
			}
			out.add(Rec.of("name", p.s("name"), "imgcount", String.valueOf(l.size()), "imglist", l));
		}
		return out;
	}

	static Rec shopHead(Rec s) {
		return Rec.of("shopid", s.s("id"), "shopname", s.s("shopname"), "limitcost", s.s("limitcost"), "pscost", s.s("pscost"),
				"opentype", s.i("opentype"), "openName", openName(s), "is_ziti", s.s("is_ziti"), "shoptype", s.s("shoptype"));
	}

	/** One goods entry (DetBean / GoodsinfoBean). */
	static Rec det(Req r, Rec g) {
		List<Rec> products = new ArrayList<>();
		double rate = g.d("cost") > 0 ? g.d("oldcost") / g.d("cost") : 1;
		for (Rec p : g.list("product")) {
			products.add(p.pick("id", "attrname", "attrids", "cost", "stock").with("oldcost", Store.m(p.d("cost") * rate), "cxnum", g.i("cxnum")));
		}
		return Rec.of("id", g.s("id"), "shopid", g.s("shopid"), "typeid", g.s("typeid"), "name", g.s("name"),
				"img", r.abs(g.s("img")), "ztimg", r.abs("/upload/tag_cx.png"), "cost", g.s("cost"), "oldcost", g.s("oldcost"),
				"zhekou", g.s("zhekou"), "bagcost", g.s("bagcost"), "count", g.s("count"), "sellcount", g.s("sellcount"),
				"goodattr", g.s("goodattr"), "descgoods", g.s("descgoods"), "is_cx", g.i("is_cx"), "cxnum", g.i("cxnum"),
				"have_det", g.s("have_det"), "point", g.s("point"), "product", products, "product_attr", g.get("product_attr"));
	}

	static List<Rec> dets(Req r, List<Rec> goods) {
		List<Rec> out = new ArrayList<>();
		for (Rec g : goods) {
			out.add(det(r, g));
		}
		return out;
	}

	static Object newgetshopnew(Req r) {
		Rec s = need(r.s("shopid"));
		List<Rec> cats = new ArrayList<>();
		for (Rec c : s.list("cats")) {
			cats.add(Rec.of("id", c.s("id"), "name", c.s("name"), "img", r.abs("/upload/cat" + c.s("id") + ".png"),
					"is_zc", "0", "parent_id", c.s("parent_id"), "det", dets(r, db.where("goods", "typeid", c.s("id")))));
		}
		return Rec.of("shop", shopHead(s).with("pscost", Store.m(pscost(s, km(s, r)))), "goods", cats);
	}

	static Object getshopnew(Req r) {
		Rec s = need(r.s("shopid"));
		List<Rec> cats = new ArrayList<>();
		for (Rec c : s.list("cats")) {
			List<Rec> l = new ArrayList<>();
			for (Rec g : db.where("goods", "typeid", c.s("id"))) {
				l.add(det(r, g).pick("id", "name", "img", "cost", "bagcost", "count", "sellcount", "typeid", "have_det",
						"cxnum", "is_cx", "zhekou", "goodattr", "point"));
			}
			cats.add(Rec.of("id", c.s("id"), "name", c.s("name"), "img", r.abs("/upload/cat" + c.s("id") + ".png"),
					"parent_id", c.s("parent_id"), "det", l));
		}
		return cats;
	}

	static Object goodsone(Req r) {
		Rec g = db.good(r.s("goodsid"));
		if (g == null) {
			throw new Fail("商品不存在");
		}
		Rec s = db.shop(g.s("shopid"));
		Rec goods = det(r, g);
		goods.remove("img");
		goods.with("instro", g.s("instro"), "virtualsellcount", g.s("sellcount"),
				"img", List.of(Rec.of("imgurl", r.abs(g.s("img")))));
		List<Rec> comments = new ArrayList<>();
		int good = 0;
		for (Rec p : db.whereNew("pings", "shopid", s.s("id"))) {
			if (p.strs("goodsids").contains(g.s("id"))) {
				Rec u = db.find("users", "id", p.s("uid"));
				comments.add(Rec.of("username", u == null ? p.s("username") : u.s("username"), "userlogo", r.abs(u == null ? "" : u.s("logo")),
						"addtime", Store.fmt(p.get("addtime")), "content", p.s("content"), "replycontent", p.s("replycontent"),
						"replytime", p.s("replytime"), "imglist", pingImgs(r, p), "name", p.get("goodsnames"), "point", p.s("point")));
				good += p.i("point") >= 4 ? 1 : 0;
			}
		}
		return Rec.of("goods", goods, "shopinfo", shopHead(s).with("pscost", s.s("pscost")), "comment", comments,
				"pingcounts", String.valueOf(comments.size()),
				"haoping", comments.isEmpty() ? "100" : String.valueOf(good * 100 / comments.size()));
	}

	static Object commentshop(Req r) {
		Rec s = need(r.s("shopid"));
		List<Rec> out = new ArrayList<>();
		for (Rec p : db.whereNew("pings", "shopid", s.s("id"))) {
			Rec u = db.find("users", "id", p.s("uid"));
			out.add(Rec.of("uid", p.s("uid"), "logo", r.abs(u == null ? "" : u.s("logo")), "username", u == null ? p.s("username") : u.s("username"),
					"content", p.s("content"), "addtime", Store.fmt(p.get("addtime")), "point", p.s("point"),
					"shoppoint", p.s("point"), "replycontent", p.s("replycontent"), "replytime", p.s("replytime"),
					"name", p.get("goodsnames"), "imglist", pingImgs(r, p)));
		}
		return r.has("page") ? r.page(out, 10) : out;
	}

	/** A review's photos, as absolute URLs. */
	static List<String> pingImgs(Req r, Rec ping) {
		List<String> out = new ArrayList<>();
		for (String img : ping.strs("imgs")) {
			out.add(r.abs(img));
		}
		return out;
	}

	static Object shopzcinfo(Req r) {
		Rec s = need(r.s("shopid"));
		Rec t = null;
		for (Rec x : db.set("content").list("topics")) {
			t = x.s("id").equals(r.s("id")) ? x : t;
		}
		List<Rec> goods = new ArrayList<>();
		for (Rec g : db.where("goods", "shopid", s.s("id"))) {
			if (t == null ? g.is("is_cx") : Arrays.asList(t.s("goodsids").split(",")).contains(g.s("id"))) {
				goods.add(g);
			}
		}
		return Rec.of("ztimg", r.abs(t == null ? s.s("img") : t.s("img")), "zttitle", t == null ? s.s("shopname") : t.s("name"),
				"shop", shopHead(s).with("pscost", s.s("pscost")), "goodsinfo", dets(r, goods));
	}

	static Object stroresearchlist(Req r) {
		Rec s = need(r.s("shopid"));
		String q = r.s("searchname");
		List<Rec> out = new ArrayList<>();
		for (Rec g : db.where("goods", "shopid", s.s("id"))) {
			if (!q.isEmpty() && g.s("name").contains(q)) {
				out.add(Rec.of("id", g.s("id"), "name", g.s("name"), "count", g.s("count"), "img", g.s("img"),
						"product_attr", g.s("goodattr"), "cost", g.s("cost"), "opentype", s.s("opentype"),
						"sellcount", g.s("sellcount"), "have_det", g.s("have_det")));
			}
		}
		return out.isEmpty() ? null : Rec.of("goodssearchlist", out);
	}

	static Object getjuan(Req r) {
		Rec u = r.user();
		Rec s = need(r.s("shopid"));
		for (Rec j : s.list("juans")) {
			if (j.s("id").equals(r.s("id"))) {
				if (!db.where("juans", "uid", u.s("id"), "shopjuanid", j.s("id")).isEmpty()) {
					throw new Fail("您已经领取过该优惠券");
				}
				db.giveJuan(u, s.s("id"), j.s("name"), j.d("cost"), j.d("limitcost"), j.i("days"), "0").put("shopjuanid", j.s("id"));
				return "领取成功";
			}
		}
		throw new Fail("优惠券不存在");
	}

	static Object getpscost(Req r) {
		Rec s = need(r.s("shopid"));
		return Rec.of("pscost", Store.m(pscost(s, km(s, r))));
	}

	static Object foodshow(Req r) {
		Rec g = db.good(r.s("id"));
		if (g == null) {
			return Backend.html("商品详情", "<p>商品不存在</p>");
		}
		return Backend.html(g.s("name"), "<img src=\"" + g.s("img") + "\"><p>" + g.s("descgoods") + "</p>" + g.s("instro")
				+ "<p>价格：￥" + g.s("cost") + "/" + g.s("goodattr") + "</p>");
	}
}
