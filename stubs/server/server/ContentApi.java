// Part of the backend replacement that stands in for the shop's server: it answers life help, notices,
// single pages and web pages, topics, applications, feedback and reports.
package server;

import static server.Backend.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Raw;
import server.Backend.Req;

/**
 * Maps action names to handlers for content pages and forms. Backend.dispatch calls them while
 * holding Backend's lock, so they read and add to the shared store db one request at a time. A
 * handler returns a msg payload that Backend wraps in the envelope, returns a Raw HTML page from
 * Backend.html, or throws Fail for an error answer. The page actions build HTML whose links call
 * the app's waimai bridge, and the form actions check their parameters in order before adding one
 * record to a store table.
 */
public class ContentApi {

	static void register(Map<String, H> m) {
		m.put("getLifehelpList", ContentApi::getLifehelpList);
		m.put("getoneLifehelp", ContentApi::getoneLifehelp);
		m.put("getNoticeList", ContentApi::getNoticeList);
		// An empty page text for the requested type is answered with the error 页面不存在 rather than
		// an empty page.
		m.put("getonesingle", r -> {
			String html = db.set("content").rec("singles").s(r.s("type"));
			if (html.isEmpty()) {
				throw new Fail("页面不存在");
			}
			return Rec.of("content", html);
		});
		m.put("specialpage", ContentApi::specialpage);
		m.put("memsharej", ContentApi::memsharej);
		m.put("getapplyinfo", r -> {
			// The image path is made absolute with the Host the request came in on, so the app can
			// load it from this server.
			Rec a = db.set("content").rec("applyinfo").rec(r.s("type"));
			return Rec.of("img", r.abs(a.s("img")), "questions", a.s("questions"));
		});
		m.put("saveapply", ContentApi::saveapply);
		m.put("saveask", ContentApi::saveask);
		m.put("savesuggestion", ContentApi::savesuggestion);
		m.put("shopreport", r -> {
			// The shop id is checked through ShopApi.need before the report types from the config
			// are listed, each as a {name} record.
			ShopApi.need(r.s("shopid"));
			List<Rec> l = new ArrayList<>();
			for (String s : db.cfg.strs("reporttypes")) {
				l.add(Rec.of("name", s));
			}
			return Rec.of("typelist", l);
		});
		m.put("saveshopreport", ContentApi::saveshopreport);
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again: "<" becomes "&lt;", not "&amp;lt;". Turning quotes into entities also keeps a
	 * shop name from closing the quoted arguments of the javascript: links built below.
	 */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	static Object getLifehelpList(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec l : db.set("content").list("lifehelp")) {
			out.add(l.pick("id", "title", "img", "describe", "content"));
		}
		// With the default size of 10, page=2 gives rows 10 to 19, and a page past the end gives
		// an empty list.
		return Rec.of("lifehelpList", r.page(out, 10));
	}

	static Object getoneLifehelp(Req r) {
		for (Rec l : db.set("content").list("lifehelp")) {
			if (l.s("id").equals(r.s("id"))) {
				Rec s = db.shop(l.s("shopid"));
				// The shop link is added only when the entry's shopid finds a shop. Title and
				// describe are escaped, while img, content and phone are put into the page as they
				// are stored.
				String go = s == null ? "" : "<p><a href=\"javascript:waimai.goshop('" + s.s("id") + "','" + s.s("shoptype") + "','"
						+ esc(s.s("shopname")) + "','" + s.s("opentype") + "')\">进入店铺</a></p>";
				return Backend.html(esc(l.s("title")), "<img src=\"" + l.s("img") + "\"><p>" + esc(l.s("describe")) + "</p>" + l.s("content")
						+ "<p><a href=\"javascript:waimai.call('" + l.s("phone") + "')\">拨打电话 " + l.s("phone") + "</a></p>" + go);
			}
		}
		// An unknown id gives this HTML page, not a Fail, so the WebView still shows something.
		return Backend.html("生活助手", "<p>信息不存在</p>");
	}

	static Object getNoticeList(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec n : db.set("content").list("notices")) {
			out.add(Rec.of("title", n.s("title"), "img", r.abs(n.s("img")), "addtime", n.s("addtime"), "content", n.s("content")));
		}
		return Rec.of("noticeList", r.page(out, 10));
	}

	/** ctrl=site pages: help, and scorerule (the points rules, MyApp.getIntegarlRulrul). */
	static Raw sitehelp(Req r) {
		// Reached from Backend.dispatch for ctrl=site before any action lookup, so these action
		// names never reach the handlers in ACTS. Any other action gives a "not found" page, not
		// an error envelope.
		if ("scorerule".equals(r.s("action"))) {
			StringBuilder b = new StringBuilder();
			for (String rule : db.cfg.rec("score").strs("rule")) {
				b.append("<div class=\"row\">").append(esc(rule)).append("</div>");
			}
			return Backend.html("积分规则", b.toString());
		}
		if (!"help".equals(r.s("action"))) {
			return Backend.html("页面不存在", "");
		}
		return Backend.html("帮助中心", db.set("content").rec("singles").s("help")
				+ "<p>客服电话：<a href=\"tel:" + db.cfg.s("sitephone") + "\">" + db.cfg.s("sitephone") + "</a></p>");
	}

	/**
	 * The eleven arguments keep a fixed order. With no good, the good id is empty and have_det,
	 * cxnum and the good flag are "0"; with a good, the flag is "1".
	 */
	static String goshop(Req r, Rec s, Rec g) {
		return "javascript:waimai.goshop('" + s.s("id") + "','" + s.s("shoptype") + "','" + esc(s.s("shopname")) + "','" + s.s("opentype")
				+ "','" + s.s("limitcost") + "','" + s.s("goodlistmodule") + "','" + (g == null ? "" : g.s("id")) + "','"
				+ (g == null ? "0" : g.s("have_det")) + "','" + (g == null ? "0" : g.s("cxnum")) + "','" + (g == null ? "0" : "1")
				+ "','" + r.abs(s.s("logo")) + "')";
	}

	static Object specialpage(Req r) {
		Rec t = null;
		for (Rec x : db.set("content").list("topics")) {
			// Keeps the last topic whose id matches, not the first.
			t = x.s("id").equals(r.s("id")) ? x : t;
		}
		StringBuilder b = new StringBuilder();
		// With no such topic but a known shopid, the answer is a page for that one shop.
		if (t == null && db.shop(r.s("shopid")) != null) {
			Rec s = db.shop(r.s("shopid"));
			b.append("<div class=\"row\"><a href=\"").append(goshop(r, s, null)).append("\"><img src=\"").append(s.s("img"))
					.append("\"><br>").append(esc(s.s("shopname"))).append("</a><br>").append(esc(s.s("notice_info"))).append("</div>");
			return Backend.html(esc(s.s("shopname")), b.toString());
		}
		if (t == null) {
			return Backend.html("专题", "<p>专题不存在</p>");
		}
		List<String> ids = Arrays.asList(t.s("listids").split(","));
		// showtype "1" lists goods and any other value lists shops. Ids that find no good, or
		// whose good finds no shop, are skipped.
		if ("1".equals(t.s("showtype"))) {
			for (String id : ids) {
				Rec g = db.good(id);
				Rec s = g == null ? null : db.shop(g.s("shopid"));
				if (s != null) {
					b.append("<div class=\"row\"><a href=\"").append(goshop(r, s, g)).append("\"><img src=\"").append(g.s("img"))
							.append("\" width=\"80\"> ").append(esc(g.s("name"))).append("</a> ￥").append(g.s("cost")).append(" <small>")
							.append(esc(s.s("shopname"))).append("</small></div>");
				}
			}
		} else {
			for (String id : ids) {
				Rec s = db.shop(id);
				if (s != null) {
					double km = ShopApi.km(s, r);
					b.append("<div class=\"row\"><a href=\"").append(goshop(r, s, null)).append("\"><img src=\"").append(s.s("logo"))
							.append("\" width=\"80\"> ").append(esc(s.s("shopname"))).append("</a><br>起送￥").append(s.s("limitcost"))
							.append(" 配送￥").append(s.s("pscost")).append(km < 0 ? "" : " " + ShopApi.juli(km) + "km").append("</div>");
				}
			}
		}
		return Backend.html(esc(t.s("name")), b.toString());
	}

	static Object memsharej(Req r) {
		Rec u = r.userOrNull();
		if (u == null && r.has("phone")) {
			// The phone fallback looks the user up without any password check.
			u = db.find("users", "phone", r.s("phone"));
		}
		Rec fx = db.cfg.rec("fx");
		String link = r.base() + "/index.php?ctrl=app&action=memsharej&invitecode=" + (u == null ? "" : u.s("invitecode"));
		String logo = r.abs("/upload/share_hb.png");
		StringBuilder b = new StringBuilder();
		b.append("<p>邀请好友注册").append(db.cfg.s("sitename")).append("，好友得新人红包，好友下单您得").append(fx.s("lv1")).append("%佣金。</p>");
		if (u != null) {
			b.append("<div class=\"row\">我的邀请码：<b>").append(u.s("invitecode")).append("</b></div>")
					.append("<div class=\"row\">已邀请好友：").append(db.where("users", "parent", u.s("id")).size()).append("人</div>")
					.append("<p><a href=\"javascript:waimai.goshare('").append(link).append("','邀请你领新人红包','注册即送新人红包，快来一起省钱','")
					.append(logo).append("')\">立即邀请</a></p>");
		} else if (r.has("invitecode")) {
			b.append("<div class=\"row\">邀请码：<b>").append(esc(r.s("invitecode"))).append("</b>，下载App注册时填写即可领取新人红包。</div>");
		} else {
			b.append("<p>请先登录</p>");
		}
		return Backend.html("邀请有礼", b.toString());
	}

	static Object saveapply(Req r) {
		String type = r.s("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new Fail("申请类型错误");
		}
		if (!r.s("phone").matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		// && binds tighter than ||, so this fails when city is missing, when type 1 lacks
		// username, or when type 2 lacks address.
		if (!r.has("city") || "1".equals(type) && !r.has("username") || "2".equals(type) && !r.has("address")) {
			throw new Fail("请填写完整的申请信息");
		}
		// Only one application per type and phone: the same phone may still apply once for the
		// other type.
		for (Rec a : db.t("applies")) {
			if (a.s("type").equals(type) && a.s("phone").equals(r.s("phone"))) {
				throw new Fail("您已提交过申请，请耐心等待审核");
			}
		}
		db.add("applies", Rec.of("type", type, "username", r.s("username"), "phone", r.s("phone"), "city", r.s("city"),
				"email", r.s("email"), "address", r.s("address")));
		return "提交成功，我们会尽快与您联系";
	}

	static Object saveask(Req r) {
		// Without a valid uid and pwd this answers nologin before the content is checked.
		Rec u = r.user();
		if (!r.has("content")) {
			throw new Fail("请输入内容");
		}
		db.add("asks", Rec.of("uid", u.s("id"), "content", r.s("content")));
		return "提交成功";
	}

	static Object savesuggestion(Req r) {
		Rec u = r.user();
		// Accepted when either suggestion or problem is given.
		if (!r.has("suggestion") && !r.has("problem")) {
			throw new Fail("请输入反馈内容");
		}
		db.add("suggestions", Rec.of("uid", u.s("id"), "typeid", r.s("typeid"), "problem", r.s("problem"), "suggestion", r.s("suggestion")));
		return "感谢您的反馈";
	}

	static Object saveshopreport(Req r) {
		// No login is needed, and unlike shopreport the shop is not checked; 13800000000 passes
		// the phone check, while a number that does not start with 1 or does not have 11 digits
		// fails.
		if (!r.has("typeidContent")) {
			throw new Fail("请选择举报类型");
		}
		if (!r.s("phone").matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		db.add("reports", Rec.of("types", r.s("typeidContent"), "shopname", r.s("shopname"), "content", r.s("content"), "phone", r.s("phone")));
		return "举报成功，感谢您的反馈";
	}
}
