// Part of the backend replacement that stands in for the shop's server: it answers site config, areas and
// types; users: register, log in, passwords, phone, WeChat/QQ; addresses.
package server;

import static server.Backend.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.H;
import server.Backend.Req;

public class UserApi {

	static final String NO_PWD = "ghwmr123456789";

	static void register(Map<String, H> m) {
		m.put("getnewconfig", UserApi::getnewconfig);
		m.put("appallarea", r -> db.t("areas"));
		m.put("getshoptype", UserApi::getshoptype);
		m.put("checkupdate", r -> Rec.of("appvison", db.cfg.s("appvison"), "appdownload", r.abs(db.cfg.s("appdownload"))));
		m.put("searchmap", UserApi::searchmap);
		m.put("searchhotkey", UserApi::searchhotkey);
		m.put("alltype", UserApi::alltype);
		m.put("loginapi", r -> Rec.of("wxappid", db.cfg.s("wxappid"), "qqappid", db.cfg.s("qqappid")));
		m.put("appMemlogin", UserApi::appMemlogin);
		m.put("checkshowinvitecode", UserApi::checkshowinvitecode);
		m.put("sendregphone", UserApi::sendregphone);
		m.put("reg", UserApi::reg);
		m.put("fastlogin", UserApi::fastlogin);
		m.put("fastmodify", UserApi::fastmodify);
		m.put("modify", UserApi::modify);
		m.put("findpwd", UserApi::findpwd);
		m.put("fastloginmodifyname", UserApi::fastloginmodifyname);
		m.put("modifyphone", UserApi::modifyphone);
		m.put("wxinfo", UserApi::wxinfo);
		m.put("wxlogin", r -> bindlogin(r, "wxopenid"));
		m.put("qqlogin", r -> r.has("phone") ? bindlogin(r, "qqopenid") : boundlogin(r, "qqopenid"));
		m.put("appuserinfo", UserApi::appuserinfo);
		m.put("checkopen", UserApi::checkopen);
		m.put("shopin", UserApi::shopin);
		m.put("addresslist", UserApi::addresslist);
		m.put("addaddress", UserApi::addaddress);
		m.put("deladdress", UserApi::deladdress);
		m.put("setdefaddress", UserApi::setdefaddress);
	}

	// ---- config, areas, types

	static Object getnewconfig(Req r) {
		Rec c = db.cfg;
		Rec out = Rec.of("sitename", c.s("sitename"), "description", c.s("description"), "APPindex", c.s("APPindex"),
				"apppayacount", c.s("apppayacount"), "apppayonline", c.s("apppayonline"), "appdataver", c.s("appdataver"),
				"mobilemodule", c.s("mobilemodule"), "color", c.s("color"), "colorName", c.s("colorName"),
				"regestercode", c.s("regestercode"), "hb_imgBg", r.abs(c.s("hb_imgBg")), "hb_BgColor", c.s("hb_BgColor"));
		List<Rec> jl = new ArrayList<>();
		Rec u = db.find("users", "id", r.s("uid"));
		if (u != null && !u.is("juannotice")) {
			for (Rec j : db.where("juans", "uid", u.s("id"), "source", "newuser", "status", "0")) {
				jl.add(Rec.of("name", j.s("name"), "endtime", Store.fmt(j.get("endtime")).substring(0, 10), "cost", j.s("cost"),
						"limitcost", j.s("limitcost")));
			}
		}
		out.put("juanlist", jl);
		return out;
	}

	static Object getshoptype(Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec t : db.where("shoptypes", "parent_id", "0", "cattype", "1".equals(r.s("is_market")) ? "1" : "0")) {
			out.add(t.pick("id", "name"));
		}
		return out;
	}

	static Object searchmap(Req r) {
		String q = r.s("searchvalue");
		List<Rec> res = new ArrayList<>();
		if (!q.isEmpty()) {
			for (Rec a : db.t("areas")) {
				if (a.s("name").contains(q) || q.contains(a.s("name"))) {
					res.add(Rec.of("name", a.s("name"), "location", Rec.of("lat", a.d("lat"), "lng", a.d("lng"))));
				}
			}
			for (Rec s : db.t("shops")) {
				if (s.s("shopname").contains(q) || s.s("address").contains(q)) {
					res.add(Rec.of("name", s.s("shopname") + "(" + s.s("address") + ")", "location",
							Rec.of("lat", s.d("lat"), "lng", s.d("lng"))));
				}
			}
		}
		return Backend.json(Rec.of("status", "0", "message", "ok", "results", res));
	}

	static Object searchhotkey(Req r) {
		List<Rec> out = new ArrayList<>();
		for (String k : db.cfg.strs("hotkeys")) {
			out.add(Rec.of("name", k));
		}
		return out;
	}

	static Object alltype(Req r) {
		List<Rec> shops = db.shopsIn(r.s("adcode"));
		List<Rec> all = new ArrayList<>();
		for (Rec t : db.where("shoptypes", "parent_id", "0", "cattype", "0")) {
			List<Rec> sons = new ArrayList<>();
			int total = 0;
			for (Rec c : db.where("shoptypes", "parent_id", t.s("id"))) {
				int n = (int) shops.stream().filter(s -> s.s("typeid").equals(c.s("id"))).count();
				total += n;
				sons.add(Rec.of("id", c.s("id"), "name", c.s("name"), "shopcount", String.valueOf(n), "parent_id", t.s("id")));
			}
			total += (int) shops.stream().filter(s -> s.s("typeid").equals(t.s("id"))).count();
			all.add(Rec.of("id", t.s("id"), "name", t.s("name"), "shopcount", String.valueOf(total), "sonlist", sons));
		}
		return Rec.of("alllist", all);
	}

	// ---- users

	static Rec userinfo(Req r, Rec u) {
		return Rec.of("uid", u.s("id"), "username", u.s("username"), "score", u.s("score"), "cost", u.s("cost"),
				"phone", u.s("phone"), "logo", r.abs(u.s("logo")), "juancount", String.valueOf(juancount(u)),
				"temp_password", u.s("temp_password"), "is_bdqq", u.s("qqopenid").isEmpty() ? "0" : "1",
				"is_bdwx", u.s("wxopenid").isEmpty() ? "0" : "1");
	}

	static int juancount(Rec u) {
		int n = 0;
		for (Rec j : db.where("juans", "uid", u.s("id"), "status", "0")) {
			if (j.l("endtime") > Store.now()) {
				n++;
			}
		}
		return n;
	}

	/** A new temp password for a user with a password; the "no password yet" mark for one without. */
	static String newTemp(Rec u) {
		u.put("temp_password", u.s("password").isEmpty() ? NO_PWD : Long.toHexString(db.rnd.nextLong() & Long.MAX_VALUE));
		return u.s("temp_password");
	}

	static void checkPhone(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
	}

	static void checkCode(String phone, String code) {
		Rec c = db.find("codes", "phone", phone);
		if (code.isEmpty() || c == null || !c.s("code").equals(code)) {
			throw new Fail("验证码错误");
		}
		if (c.l("addtime") + 600 < Store.now()) {
			throw new Fail("验证码已过期，请重新获取");
		}
	}

	static String parentOf(String invitecode) {
		if (invitecode.isEmpty()) {
			return "";
		}
		Rec p = db.find("users", "invitecode", invitecode);
		if (p == null) {
			throw new Fail("邀请码不存在");
		}
		return p.s("id");
	}

	static Rec newUser(String username, String phone, String password, String parent) {
		Rec u = db.add("users", Rec.of("username", username, "phone", phone, "password", password, "score", "0", "cost", "0",
				"logo", "/upload/userlogo.png", "parent", parent, "befxtime", parent.isEmpty() ? "" : Store.now(),
				"juannotice", "0", "wxopenid", "", "qqopenid", "", "fxcost", "0"));
		u.put("invitecode", String.valueOf(100000 + Integer.parseInt(u.s("id"))));
		newTemp(u);
		for (Rec j : db.cfg.list("newuserjuan")) {
			db.giveJuan(u, "0", j.s("name"), j.d("cost"), j.d("limitcost"), j.i("days"), "0").put("source", "newuser");
		}
		int score = db.cfg.rec("score").i("regscore");
		if (score > 0) {
			db.addScore(u, score, "注册赠送", "新用户注册赠送积分");
		}
		return u;
	}

	static Object appMemlogin(Req r) {
		String name = r.s("uname");
		Rec u = db.find("users", "phone", name);
		if (u == null) {
			u = db.find("users", "username", name);
		}
		if (u == null) {
			throw new Fail("账号不存在");
		}
		if (u.s("password").isEmpty() || !u.s("password").equals(r.s("pwd"))) {
			throw new Fail("账号或密码错误");
		}
		return userinfo(r, u);
	}

	static Object checkshowinvitecode(Req r) {
		Rec u = db.find("users", "phone", r.s("phone"));
		boolean show = "1".equals(db.cfg.s("showinvitecode")) && (u == null || u.s("parent").isEmpty());
		return Rec.of("showinvitecode", show ? "1" : "0");
	}

	static Object sendregphone(Req r) {
		String phone = r.s("phone");
		checkPhone(phone);
		Rec u = db.find("users", "phone", phone);
		String type = r.s("type");
		if ("0".equals(type) && u != null) {
			throw new Fail("该手机号已注册");
		}
		if ("2".equals(type) && u == null) {
			throw new Fail("该手机号未注册");
		}
		Rec c = db.find("codes", "phone", phone);
		if (c != null && c.l("addtime") + 10 > Store.now()) {
			return c.s("code");
		}
		db.t("codes").remove(c);
		return db.add("codes", Rec.of("phone", phone, "type", type, "code", db.code(4))).s("code");
	}

	static Object reg(Req r) {
		String phone = r.s("phone"), name = r.s("tname"), pwd = r.s("pwd");
		checkPhone(phone);
		if (db.find("users", "phone", phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (!name.isEmpty() && db.find("users", "username", name) != null) {
			throw new Fail("用户名已存在");
		}
		if (pwd.length() < 6) {
			throw new Fail("密码不能少于6位");
		}
		if (!pwd.equals(r.s("pwd2"))) {
			throw new Fail("两次输入的密码不一致");
		}
		if ("1".equals(db.cfg.s("regestercode"))) {
			checkCode(phone, r.s("code"));
		}
		Rec u = newUser(name.isEmpty() ? phone : name, phone, pwd, parentOf(r.s("invitecode")));
		return userinfo(r, u);
	}

	static Object fastlogin(Req r) {
		String phone = r.s("phone");
		checkPhone(phone);
		checkCode(phone, r.s("code"));
		Rec u = db.find("users", "phone", phone);
		if (u == null) {
			u = newUser(phone, phone, "", parentOf(r.s("invitecode")));
		}
		newTemp(u);
		return userinfo(r, u);
	}

	static Object fastmodify(Req r) {
		Rec u = db.find("users", "id", r.s("uid"));
		String old = r.s("oldpwd");
		if (u == null || old.isEmpty() || !(old.equals(u.s("temp_password")) || old.equals(u.s("password")))) {
			throw new Fail("nologin");
		}
		String parent = u.s("parent").isEmpty() ? parentOf(r.s("invitecode")) : "";
		setPwd(u, r.s("newpwd"), r.s("surepwd"));
		if (!parent.isEmpty()) {
			u.put("parent", parent);
			u.put("befxtime", Store.now());
		}
		return Rec.of("uid", u.s("id"), "phone", u.s("phone"), "logo", r.abs(u.s("logo")), "temp_password", u.s("temp_password"));
	}

	static void setPwd(Rec u, String pwd, String sure) {
		if (pwd.length() < 6) {
			throw new Fail("密码不能少于6位");
		}
		if (!pwd.equals(sure)) {
			throw new Fail("两次输入的密码不一致");
		}
		u.put("password", pwd);
		newTemp(u);
	}

	static Object modify(Req r) {
		Rec u = db.find("users", "id", r.s("uid"));
		if (u == null) {
			throw new Fail("nologin");
		}
		String old = r.s("oldpwd");
		if (old.isEmpty() || !(old.equals(u.s("password")) || old.equals(u.s("temp_password")))) {
			throw new Fail("原密码错误");
		}
		setPwd(u, r.s("newpwd"), r.s("surepwd"));
		return "修改成功";
	}

	static Object findpwd(Req r) {
		String phone = r.s("phone");
		Rec u = db.find("users", "phone", phone);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		checkCode(phone, r.s("code"));
		setPwd(u, r.s("newpwd"), r.s("surepwd"));
		return Rec.of("uid", u.s("id"), "phone", phone, "logo", r.abs(u.s("logo")), "temp_password", u.s("temp_password"));
	}

	static Object fastloginmodifyname(Req r) {
		Rec u = r.user();
		String name = r.s("username");
		if (name.isEmpty()) {
			throw new Fail("请输入用户名");
		}
		Rec o = db.find("users", "username", name);
		if (o != null && o != u) {
			throw new Fail("用户名已存在");
		}
		u.put("username", name);
		return "修改成功";
	}

	static Object modifyphone(Req r) {
		Rec u = r.user();
		String np = r.s("newphone");
		checkPhone(np);
		if (np.equals(u.s("phone"))) {
			throw new Fail("新手机号与原手机号相同");
		}
		checkCode(np, r.s("code"));
		Rec o = db.find("users", "phone", np);
		if (o != null) {
			if (!"1".equals(r.s("suremodify"))) {
				throw new Fail("该手机号已绑定其他账号，确定继续绑定吗？");
			}
			o.put("phone", "");
		}
		u.put("phone", np);
		return "修改成功";
	}

	static Object wxinfo(Req r) {
		if (!r.has("code")) {
			throw new Fail("授权失败");
		}
		// The WeChat stand-in's code is "<openid>.<one-time part>": the openid is what WeChat's server would answer.
		String code = r.s("code");
		if (code.indexOf('.') <= 0) {
			throw new Fail("授权失败");
		}
		String openid = code.substring(0, code.indexOf('.'));
		Rec u = db.find("users", "wxopenid", openid);
		if (u == null) {
			return Rec.of("openid", openid, "phone", "", "uid", "", "temp_password", "", "logo", "");
		}
		return Rec.of("openid", openid, "phone", u.s("phone"), "uid", u.s("id"), "temp_password", newTemp(u),
				"logo", r.abs(u.s("logo")));
	}

	static Object bindlogin(Req r, String key) {
		String phone = r.s("phone"), openid = r.s("openid");
		if (openid.isEmpty()) {
			throw new Fail("授权失败");
		}
		checkPhone(phone);
		checkCode(phone, r.s("phonecode"));
		Rec u = db.find("users", "phone", phone);
		if (u == null) {
			u = newUser(phone, phone, "", "");
		}
		for (Rec o : db.where("users", key, openid)) {
			o.put(key, "");
		}
		u.put(key, openid);
		return Rec.of("uid", u.s("id"), "temp_password", newTemp(u), "phone", phone, "logo", r.abs(u.s("logo")));
	}

	/** Login with a third-party openid alone: the user it is bound to, else an error (the app then asks for a phone). */
	static Object boundlogin(Req r, String key) {
		String openid = r.s("openid");
		Rec u = openid.isEmpty() ? null : db.find("users", key, openid);
		if (u == null) {
			throw new Fail("请先绑定手机号");
		}
		return Rec.of("uid", u.s("id"), "temp_password", newTemp(u), "phone", u.s("phone"), "logo", r.abs(u.s("logo")));
	}

	static Object appuserinfo(Req r) {
		Rec u = r.user();
		Rec app = db.find("shopins", "uid", u.s("id"));
		Rec out = userinfo(r, u);
		out.remove("uid");
		out.remove("temp_password");
		out.remove("phone");
		return out.with("advimg", r.abs("/upload/usercenter_adv.png"), "shopid", app == null ? "0" : app.s("id"),
				"shoppass", app == null ? "0" : app.s("status"), "is_show_fx", db.cfg.rec("fx").s("open"),
				"sitephone", db.cfg.s("sitephone"));
	}

	static Object checkopen(Req r) {
		Rec u = r.user();
		Rec app = db.find("shopins", "uid", u.s("id"));
		return app == null ? "waitopen" : Rec.of("is_pass", app.s("status"));
	}

	static Object shopin(Req r) {
		Rec u = r.user();
		for (String k : new String[] {"shopname", "contactname", "phone", "address"}) {
			if (!r.has(k)) {
				throw new Fail("请填写完整的申请信息");
			}
		}
		if (db.find("shopins", "uid", u.s("id")) != null) {
			throw new Fail("您已提交过入驻申请，请等待审核");
		}
		db.add("shopins", Rec.of("uid", u.s("id"), "shopname", r.s("shopname"), "contactname", r.s("contactname"),
				"phone", r.s("phone"), "address", r.s("address"), "status", "0"));
		return "申请已提交，请等待审核";
	}

	// ---- addresses

	static Object addresslist(Req r) {
		Rec u = r.user();
		Rec shop = db.shop(r.s("shopid"));
		List<Rec> out = new ArrayList<>();
		for (Rec a : db.whereNew("addresses", "uid", u.s("id"))) {
			Rec o = a.pick("id", "contactname", "phone", "default", "sex", "detailadr", "bigadr", "lat", "lng", "tag", "adcode");
			o.put("address", a.s("bigadr") + a.s("detailadr"));
			double km = shop == null ? -1 : Store.km(shop.s("lat"), shop.s("lng"), a.s("lat"), a.s("lng"));
			o.put("canps", shop == null || km <= shop.d("psrange") ? "1" : "0");
			o.put("pscost", shop == null ? "0" : Store.m(ShopApi.pscost(shop, km)));
			out.add(o);
		}
		out.sort((a, b) -> b.s("default").compareTo(a.s("default")));
		return r.has("page") ? r.page(out, 10) : out;
	}

	static Object addaddress(Req r) {
		Rec u = r.user();
		if (!r.has("contactname") || !r.has("addressphone") || !r.has("bigadr")) {
			throw new Fail("请填写联系人、电话和地址");
		}
		Rec a;
		if (r.has("addresid")) {
			a = db.find("addresses", "id", r.s("addresid"));
			if (a == null || !a.s("uid").equals(u.s("id"))) {
				throw new Fail("地址不存在");
			}
		} else {
			a = db.add("addresses", Rec.of("uid", u.s("id")));
		}
		boolean def = "1".equals(r.s("default")) || db.where("addresses", "uid", u.s("id")).size() == 1;
		a.with("contactname", r.s("contactname"), "phone", r.s("addressphone"), "sex", r.has("sex") ? r.s("sex") : "0",
				"bigadr", r.s("bigadr"), "detailadr", r.s("detailadr"), "lat", r.s("lat"), "lng", r.s("lng"),
				"tag", r.has("tag") ? r.s("tag") : "0", "adcode", r.has("adcode") ? r.s("adcode") : areaAt(r.s("lat"), r.s("lng")), "default", a.s("default").isEmpty() ? "0" : a.s("default"));
		if (def) {
			setDefault(u, a);
		}
		return a.s("id");
	}

	/** The adcode of the district nearest to a point (the app sends none with an address); "" without a point. */
	static String areaAt(String lat, String lng) {
		String code = "";
		double best = -1;
		for (Rec a : db.t("areas")) {
			double km = Store.km(lat, lng, a.s("lat"), a.s("lng"));
			if (km >= 0 && !"0".equals(a.s("parent_id")) && (best < 0 || km < best)) {
				best = km;
				code = a.s("adcode");
			}
		}
		return code;
	}

	static void setDefault(Rec u, Rec a) {
		for (Rec o : db.where("addresses", "uid", u.s("id"))) {
			o.put("default", o == a ? "1" : "0");
		}
	}

	static Object deladdress(Req r) {
		Rec u = r.user();
		Rec a = db.find("addresses", "id", r.s("addresid"));
		if (a == null || !a.s("uid").equals(u.s("id"))) {
			throw new Fail("地址不存在");
		}
		db.t("addresses").remove(a);
		return "删除成功";
	}

	static Object setdefaddress(Req r) {
		Rec u = r.user();
		Rec a = db.find("addresses", "id", r.s("addresid"));
		if (a == null || !a.s("uid").equals(u.s("id"))) {
			throw new Fail("地址不存在");
		}
		setDefault(u, a);
		return "设置成功";
	}
}
