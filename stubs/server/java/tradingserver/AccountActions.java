package tradingserver;

import static tradingserver.TradingServer.arr;
import static tradingserver.TradingServer.b64;
import static tradingserver.TradingServer.done;
import static tradingserver.TradingServer.fromApp;
import static tradingserver.TradingServer.md5;
import static tradingserver.TradingServer.obj;
import static tradingserver.TradingServer.ok;
import static tradingserver.TradingServer.pageOrNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tradingserver.TradingServer.Refuse;

/**
 * Account actions (systemapp.php: log in, check codes, passwords, profile, news and the
 * information pages) and the member's own lists: contacts, delivery places and logistics
 * companies.
 */
class AccountActions {
	private static final String S = "systemapp.php";
	private static final String O = "orderbuy.php";
	private static final String[] PROFILE = { "ComName", "ComNameShort", "Country", "Province", "City", "ComType",
			"ComType2", "ComType3", "ContactMember", "Phone", "Mail", "BankAccount", "Positon", "GongShangZhiZhao",
			"Address" };

	static void register(TradingServer s) throws JSONException {
		// The seed keeps trade and payment passwords in clear; the app sends them as md5.
		for (JSONObject u : s.all("users")) {
			u.put("JiaoYiPasswd", md5(u.optString("JiaoYiPasswd")));
			u.put("ZhiFuPasswd", md5(u.optString("ZhiFuPasswd")));
		}
		s.on(S, "ZgdzwzGetConstToken", r -> ok("Token", r.s.constToken));
		s.on(S, "ZgdzwzGetToken", AccountActions::getToken);
		s.on(S, "ZgdzwzGetCheckCode", AccountActions::getCheckCode);
		s.on(S, "GetMobileCheckedCode", AccountActions::getMobileCheckedCode);
		s.on(S, "Login", AccountActions::login);
		s.on(S, "LoginOut", AccountActions::loginOut);
		s.on(S, "ZgdzwzBindUserAndMobile", AccountActions::bind);
		s.on(S, "UnbindDevice", AccountActions::unbind);
		s.on(S, "ChangeJiaoYiPasswd", AccountActions::changeJiaoYi);
		s.on(S, "ChangeZhiFuPasswd", AccountActions::changeZhiFu);
		s.on(S, "ZgdzwzWebLoginCheckCode", AccountActions::webCode);
		s.on(S, "ZgdzwzGetUserInfo", AccountActions::getUserInfo);
		s.on(S, "ZgdzwzUserRegister", AccountActions::register);
		s.on(S, "ZgdzwzUpdateUserInfo", AccountActions::updateUserInfo);
		// IsCrmg as the publish form reads Status: 0 in the CRM group (member type 4 preset), -1 not in it.
		s.on(S, "ZgdzwzIsCrmgGroup", r -> ok("Status", r.member().optString("IsCrmg")));
		s.on(S, "CheckLastVersion", AccountActions::version);
		s.on(S, "ShowAboutServices", AccountActions::about);
		s.on(S, "ZgdzwzIndexPage", AccountActions::indexPage);
		s.on(S, "NewsInfoDetail", AccountActions::news);
		s.on(S, "ZgdzwzSearchWarehouseInfo", AccountActions::warehouses);
		s.on(S, "ZgdzwzSearchTransportInfoList", AccountActions::transports);
		s.on(S, "GetSubAccountList", AccountActions::subAccounts);
		s.on(O, "ZgdzwzGetWare", AccountActions::getWare);
		s.on(S, "ZgdzwzNewOrUpdateWare", AccountActions::saveWare);
		s.on(O, "ZgdzwzDelWare", AccountActions::delWare);
		s.on(O, "ZgdzwzGetWuliuInfo", AccountActions::getWuliu);
		s.on(S, "ZgdzwzNewOrUpdateWuliuInfo", AccountActions::saveWuliu);
		s.on(O, "ZgdzwzDelWuliu", AccountActions::delWuliu);
	}

	// ---------------------------------------------------------------- check codes and log in

	static JSONObject getToken(Req r) {
		String token = md5(UUID.randomUUID().toString()).substring(0, 16);
		r.s.tokens.add(token);
		return ok("Token", token);
	}

	/** Token = token from ZgdzwzGetToken + md5(device id) + the const token. */
	static JSONObject getCheckCode(Req r) throws JSONException {
		String mobile = r.need("MobileNumber", "手机号码");
		String token = r.get("Token");
		boolean good = false;
		for (String t : r.s.tokens) {
			good |= token.equals(t + md5(r.get("SignCS")) + r.s.constToken);
		}
		if (!good) {
			throw new Refuse("令牌无效，请重新获取验证码");
		}
		r.s.tokens.remove(token.substring(0, 16));
		r.s.checkCodes.put(mobile, r.s.makeCode(mobile));
		return done("验证码已发送");
	}

	static JSONObject getMobileCheckedCode(Req r) throws JSONException {
		String mobile = r.need("MobileNumber", "手机号码");
		if (r.s.find("users", "UserName", r.get("UserName")) == null) {
			throw new Refuse("用户不存在");
		}
		r.s.checkCodes.put(mobile, r.s.makeCode(mobile));
		return done("验证码已发送");
	}

	static JSONObject login(Req r) throws JSONException {
		JSONObject u;
		String guid;
		if (r.get("LoginType").equals("3")) {
			String uid = r.s.crmGuids.get(r.get("GUID"));
			u = uid == null ? null : r.s.find("users", "Uid", uid);
			if (u == null) {
				throw new Refuse("登录已失效，请重新登录");
			}
			if (!u.optString("MobileNumber").equals(r.get("MobileNumber"))) {
				throw new Refuse("手机号码与绑定手机不符");
			}
			checkDevice(r, u);
			r.s.crmGuids.remove(r.get("GUID"));
			guid = r.get("GUID");
		} else {
			u = r.s.find("users", "UserName", r.get("UserName"));
			if (u == null || !u.optString("PassWord").equals(r.get("PassWord"))) {
				throw new Refuse("用户名或密码错误");
			}
			String mobile = r.get("MobileNumber");
			if (!mobile.isEmpty() && !mobile.equals("null")) {
				if (!mobile.equals(u.optString("MobileNumber"))) {
					throw new Refuse("手机号码与绑定手机不符");
				}
				r.checkCode(mobile, "MobileCheckCode");
			}
			checkDevice(r, u);
			guid = UUID.randomUUID().toString().toUpperCase();
		}
		u.put("Device", r.get("SignCS"));
		r.s.sessions.put(guid, u.optString("Uid"));
		JSONObject m = r.s.member(u.optString("Mid"));
		String expired = u.optString("ExpiredDate");
		return ok("GUID", guid, "Result", obj("Uid", u.optString("Uid"), "UserName", b64(u.optString("UserName")),
				"Mid", u.optString("Mid"), "UserLevel", u.optString("UserLevel"), "MobileNumber",
				u.optString("MobileNumber"), "ExpiredDate", expired, "AdminPhone",
				u.optString("AdminPhone"), "AdminMobile", u.optString("AdminMobile"), "ComName",
				b64(m.optString("ComName")), "TrueName", b64(u.optString("TrueName")), "AdminName",
				b64(u.optString("AdminName"))));
	}

	/** An account logs in on the device (SignCS) of its first log-in until it is unbound. */
	private static void checkDevice(Req r, JSONObject u) {
		String device = u.optString("Device");
		if (!device.isEmpty() && !device.equals(r.get("SignCS"))) {
			throw new Refuse("该账号已绑定其他设备，请先解绑");
		}
	}

	static JSONObject loginOut(Req r) throws JSONException {
		r.needUser();
		r.s.sessions.remove(r.get("GUID"));
		return done("已退出");
	}

	static JSONObject bind(Req r) throws JSONException {
		JSONObject u = r.s.find("users", "UserName", r.get("MemberName"));
		if (u == null || !md5(u.optString("PassWord")).equalsIgnoreCase(r.get("PassWord"))) {
			throw new Refuse("用户名或密码错误");
		}
		String mobile = r.need("MobileNumber", "手机号码");
		r.checkCode(mobile, "MobileCheckCode");
		u.put("MobileNumber", mobile);
		return done("绑定成功");
	}

	static JSONObject unbind(Req r) throws JSONException {
		JSONObject u = r.s.find("users", "UserName", r.get("UserName"));
		if (u == null || !md5(u.optString("PassWord")).equalsIgnoreCase(r.get("Password"))) {
			throw new Refuse("用户名或密码错误");
		}
		if (!u.optString("MobileNumber").equals(r.get("MobileNum"))) {
			throw new Refuse("手机号码与绑定手机不符");
		}
		r.checkCode(r.get("MobileNum"), "CheckCode");
		u.put("Device", "");
		return done("解绑成功");
	}

	static JSONObject changeJiaoYi(Req r) throws JSONException {
		JSONObject u = r.needUser();
		r.checkCode(u.optString("MobileNumber"), "MobileCheckCode");
		checkOld(u, "JiaoYiPasswd", r.get("OrginalJiaoYiPasswd"));
		u.put("JiaoYiPasswd", r.need("NewJiaoYiPasswd", "新密码").toLowerCase());
		return done("交易密码修改成功");
	}

	static JSONObject changeZhiFu(Req r) throws JSONException {
		JSONObject u = r.needUser();
		r.checkCode(u.optString("MobileNumber"), "MobileCheckCode");
		checkOld(u, "ZhiFuPasswd", r.get("OrginalZhiFuPasswd"));
		u.put("ZhiFuPasswd", r.get("isSameJiaoYiPasswd").equals("1") ? u.optString("JiaoYiPasswd")
				: r.need("NewZhiFuPasswd", "新密码").toLowerCase());
		return done("支付密码修改成功");
	}

	/** A password not yet set (md5 of "") needs no original. */
	private static void checkOld(JSONObject u, String key, String sent) {
		String old = u.optString(key);
		if (!old.equals(md5("")) && !old.equalsIgnoreCase(sent)) {
			throw new Refuse("原密码错误");
		}
	}

	/** A one-time code for the web site's log-in, shown in the app (and printed). */
	static JSONObject webCode(Req r) {
		return ok("Result", r.s.makeCode(r.needUser().optString("MobileNumber")));
	}

	// ---------------------------------------------------------------- profile

	static JSONObject getUserInfo(Req r) throws JSONException {
		JSONObject m = r.member();
		JSONObject res = new JSONObject();
		for (String k : PROFILE) {
			res.put(k, k.equals("Phone") ? m.optString(k) : b64(m.optString(k)));
		}
		res.put("MaTou", b64s(m.optJSONArray("MaTou")));
		res.put("TieLu", b64s(m.optJSONArray("TieLu")));
		return ok("Result", res);
	}

	private static JSONArray b64s(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < 5; i++) {
			out.put(b64(a == null ? "" : a.optString(i)));
		}
		return out;
	}

	static JSONObject register(Req r) throws JSONException {
		JSONObject info = new JSONObject(fromApp(r.need("UserInfo", "注册信息")));
		String name = info.optString("UserName").trim();
		String mobile = info.optString("MobileNumber").trim();
		if (name.isEmpty() || info.optString("Password").isEmpty() || info.optString("ComName").trim().isEmpty()) {
			throw new Refuse("用户名、密码和公司名称不能为空");
		}
		if (r.s.find("users", "UserName", name) != null) {
			throw new Refuse("该用户名已被注册");
		}
		r.checkCode(mobile, "MobileCheckCode");
		String mid = r.s.nextId("members", "Mid");
		JSONObject m = r.s.add("members", obj("Mid", mid, "MemberType", "1", "FirstSignDate",
				TradingServer.now().substring(0, 10), "IsCrmg", "-1", "CanSendSms", "0"));
		copyProfile(info, m);
		r.s.add("users", obj("Uid", r.s.nextId("users", "Uid"), "UserName", name, "PassWord",
				info.optString("Password"), "Mid", mid, "TrueName", info.optString("ContactMember"), "UserLevel",
				"1", "MobileNumber", mobile, "ExpiredDate", "", "AdminName", info.optString("ContactMember"),
				"AdminPhone", info.optString("Phone"), "AdminMobile", mobile, "JiaoYiPasswd", md5(""),
				"ZhiFuPasswd", md5(""), "Device", ""));
		return done("注册成功");
	}

	static JSONObject updateUserInfo(Req r) throws JSONException {
		JSONObject m = r.member();
		copyProfile(new JSONObject(fromApp(r.need("UserInfo", "资料"))), m);
		return done("资料修改成功");
	}

	private static void copyProfile(JSONObject info, JSONObject m) throws JSONException {
		for (String k : PROFILE) {
			if (info.has(k)) {
				m.put(k, info.optString(k));
			}
		}
		for (String k : new String[] { "MaTou", "TieLu" }) {
			if (info.optJSONArray(k) != null) {
				m.put(k, info.getJSONArray(k));
			}
		}
	}

	// ---------------------------------------------------------------- information

	static JSONObject version(Req r) throws JSONException {
		JSONObject v = r.s.db.getJSONObject("versions").optJSONObject(r.get("SystemType"));
		if (v == null) {
			throw new Refuse("没有该系统的版本信息");
		}
		return ok("VersionLast", v.optString("VersionLast"), "VersionDate", v.optString("VersionDate"), "VersionUrl",
				r.s.base + "download/app-" + v.optString("VersionLast") + ".apk");
	}

	/** No Success is read: Message is the page shown. */
	static JSONObject about(Req r) throws JSONException {
		String html = r.s.db.getJSONObject("about").optString(r.get("ServicesType"), null);
		if (html == null) {
			throw new Refuse("没有该服务信息");
		}
		return done(html);
	}

	/** News and newly listed resources, newest first. */
	static JSONObject indexPage(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : r.s.all("news")) {
			rows.add(obj("NewsTitle", b64(n.optString("NewsTitle")), "NewsDate", n.optString("NewsDate"), "ZyType",
					"0", "NewsID", n.optString("NewsID"), "ZyID", ""));
		}
		String zone = r.get("ZoneMid");
		for (JSONObject res : r.s.all("resources")) {
			if (res.optString("Status").equals("2") && (zone.isEmpty() || zone.equals("-1") || zone.equals("null")
					|| zone.equals(res.optString("Mid")))) {
				JSONObject d = res.getJSONArray("details").getJSONObject(0);
				String title = r.s.member(res.optString("Mid")).optString("ComNameShort") + " "
						+ (res.optString("SalesType").equals("5") ? "出售" : "求购") + " " + d.optString("ResourceName")
						+ " " + d.optString("Material") + " " + d.optString("Specification");
				rows.add(obj("NewsTitle", b64(title), "NewsDate", res.optString("CreateDate").substring(0, 10),
						"ZyType", res.optString("SalesType").equals("5") ? "3" : "5", "NewsID", "", "ZyID",
						res.optString("SalesID")));
			}
		}
		rows.sort((a, b) -> b.optString("NewsDate").compareTo(a.optString("NewsDate")));
		return done("加载成功", "Results", pageOrNull(rows, r));
	}

	static JSONObject news(Req r) throws JSONException {
		JSONObject n = r.s.find("news", "NewsID", r.get("NewsID"));
		if (n == null) {
			throw new Refuse("该新闻不存在");
		}
		return ok("Result", obj("NewsContent", b64("<h3>" + n.optString("NewsTitle") + "</h3><p>"
				+ n.optString("NewsDate") + "</p>" + n.optString("NewsContent"))));
	}

	static JSONObject warehouses(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : r.s.all("warehouses")) {
			rows.add(obj("WarehouseName", b64(w.optString("WarehouseName")), "Region", b64(w.optString("Region")),
					"WarehouseCapacity", w.optString("WarehouseCapacity"), "WarehouseArea",
					w.optString("WarehouseArea"), "KaiPingFee", w.optString("KaiPingFee"), "ZongJianFee",
					w.optString("ZongJianFee"), "Phone", w.optString("Phone"), "Hotline", w.optString("Hotline"),
					"Address", b64(w.optString("Address"))));
		}
		return done("加载成功", "Results", pageOrNull(rows, r));
	}

	static JSONObject transports(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : r.s.all("transports")) {
			JSONObject row = obj("Phone", t.optString("Phone"), "Hotline", t.optString("Hotline"));
			for (String k : new String[] { "TransportCompanName", "ContactMember", "StartCity", "ReachCity",
					"FrightCharges", "Address" }) {
				row.put(k, b64(t.optString(k)));
			}
			rows.add(row);
		}
		return done("加载成功", "Results", pageOrNull(rows, r));
	}

	static JSONObject subAccounts(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : r.s.where("contacts", "Mid", r.mid())) {
			rows.add(contact(c));
		}
		return ok("Results", arr(rows));
	}

	static JSONObject contact(JSONObject c) {
		return obj("id", c.optString("id"), "realname", b64(c.optString("realname")), "mobile",
				c.optString("mobile"), "Tel", c.optString("Tel"), "FAX", c.optString("FAX"), "Email",
				c.optString("Email"), "QQ", c.optString("QQ"), "Province", b64(c.optString("Province")), "City",
				b64(c.optString("City")), "Post", c.optString("Post"), "Addr", b64(c.optString("Addr")));
	}

	// ---------------------------------------------------------------- delivery places, logistics

	static JSONObject getWare(Req r) {
		String search = r.get("SearchCondiction");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Logged out (the resource search's warehouse picker, reachable from the home tab): every
		// member's warehouses; logged in: the user's own.
		for (JSONObject w : r.user == null ? r.s.all("wares") : r.s.where("wares", "Mid", r.mid())) {
			if ((w.optString("WareName") + w.optString("City") + w.optString("Address")).contains(search)) {
				rows.add(obj("ID", w.optString("ID"), "WareName", b64(w.optString("WareName")), "Province",
						w.optString("Province"), "City", b64(w.optString("City")), "Address",
						b64(w.optString("Address")), "isDefault", w.optInt("isDefault")));
			}
		}
		return ok("Results", arr(rows));
	}

	static JSONObject saveWare(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject info = new JSONObject(r.need("WareInfo", "仓库信息"));
		JSONObject w = own(r, "wares", info.optString("Id"));
		w.put("WareName", fromApp(info.optString("WareName")));
		w.put("Province", info.optString("Province"));
		w.put("City", fromApp(info.optString("City")));
		w.put("Address", fromApp(info.optString("Address")));
		if (info.optString("isDefault").equals("1")) {
			for (JSONObject o : r.s.where("wares", "Mid", r.mid())) {
				o.put("isDefault", 0);
			}
		}
		w.put("isDefault", info.optInt("isDefault"));
		return done(info.optString("Id").equals("-1") ? "仓库添加成功" : "仓库更新成功");
	}

	static JSONObject delWare(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject w = own(r, "wares", r.need("WareId", "仓库"));
		r.s.remove("wares", o -> o == w);
		return done("删除成功");
	}

	/** The member of the Mid sent (the seller of an order) or of the logged-in user. */
	static JSONObject getWuliu(Req r) {
		String mid = r.get("Mid").isEmpty() ? r.mid() : r.get("Mid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : r.s.where("logistics", "Mid", mid)) {
			rows.add(wuliu(w));
		}
		return ok("WuliuCompanys", arr(rows));
	}

	static JSONObject wuliu(JSONObject w) {
		return obj("ID", w.optString("ID"), "CompanyName", b64(w.optString("CompanyName")), "Province",
				w.optString("Province"), "City", b64(w.optString("City")), "Address", b64(w.optString("Address")),
				"LinkMan", b64(w.optString("LinkMan")), "Tel", w.optString("Tel"));
	}

	static JSONObject saveWuliu(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject info = new JSONObject(r.need("WuliuInfo", "物流公司信息"));
		JSONObject w = own(r, "logistics", info.optString("Id"));
		for (String k : new String[] { "CompanyName", "City", "LinkMan", "Address" }) {
			w.put(k, fromApp(info.optString(k)));
		}
		w.put("Province", info.optString("Province"));
		w.put("Tel", info.optString("Tel"));
		return done(info.optString("Id").equals("-1") ? "物流公司添加成功" : "物流公司更新成功");
	}

	static JSONObject delWuliu(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject w = own(r, "logistics", r.need("WuliuId", "物流公司"));
		r.s.remove("logistics", o -> o == w);
		return done("删除成功");
	}

	/** The user's record of a table with that ID, or a new one for ID -1. */
	private static JSONObject own(Req r, String table, String id) {
		if (id.equals("-1") || id.isEmpty()) {
			return r.s.add(table, obj("ID", r.s.nextId(table, "ID"), "Mid", r.mid()));
		}
		JSONObject o = r.s.find(table, "ID", id);
		if (o == null || !o.optString("Mid").equals(r.mid())) {
			throw new Refuse("记录不存在");
		}
		return o;
	}
}
