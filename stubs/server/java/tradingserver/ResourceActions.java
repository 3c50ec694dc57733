package tradingserver;

import static tradingserver.TradingServer.arr;
import static tradingserver.TradingServer.b64;
import static tradingserver.TradingServer.done;
import static tradingserver.TradingServer.fromApp;
import static tradingserver.TradingServer.n;
import static tradingserver.TradingServer.now;
import static tradingserver.TradingServer.num;
import static tradingserver.TradingServer.obj;
import static tradingserver.TradingServer.ok;
import static tradingserver.TradingServer.page;
import static tradingserver.TradingServer.pageOrNull;
import static tradingserver.TradingServer.unzip;
import static tradingserver.TradingServer.zip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tradingserver.TradingServer.Refuse;

/**
 * Resources for sale or purchase (lists, detail, publish and edit), carts, bids, resource
 * customisation and suppliers (orderbuy.php, and the resource detail of systemapp.php).
 */
class ResourceActions {
	private static final String S = "systemapp.php";
	private static final String O = "orderbuy.php";
	/** Row fields kept as text (Base64 in replies); the others are numbers or codes. */
	private static final List<String> TEXT = Arrays.asList("ResourceName", "Material", "Specification", "Factory",
			"Vd", "Ad", "Std", "CSR", "strength", "xincengWeight", "ShipName", "ReMark");
	private static final List<String> PLAIN = Arrays.asList("Price", "Number", "yongtu", "Fe", "SiO2", "AL2O3", "P",
			"S", "H2O");
	private static final String[] TERMS = { "IsDingXiang", "DingXiangMid", "Heavy", "City", "BaojiaStyle", "JJMode",
			"CanBargain", "StartTime", "EndTime", "ShouQuanJiaoYiType", "PayType", "YuFuRate", "CanQiaTan",
			"PickupStyle", "DeliveryType", "DeliveryDate", "DaBaoRemark", "FuKuanXingShi", "txcd", "KaiPiaoFangShi",
			"JiLiangFangShi", "Remark" };
	private static final String[] BID_INFO = { "KaiPiaoFangShi", "JiLiangFangShi", "Remark", "FuKuanXingShi", "txcd" };

	static void register(TradingServer s) {
		s.on(O, "ZgdzwzResourceList", ResourceActions::list);
		s.on(S, "ZgdzwzZyInfoDetail", ResourceActions::detail);
		s.on(O, "ZgdzwzGetMyResourceList", ResourceActions::myList);
		s.on(O, "ZgdzwzGetResourceInfo", ResourceActions::info);
		s.on(O, "ZgdzwzGetLastResources", ResourceActions::last);
		s.on(O, "ZgdzwzPublishResource", ResourceActions::publish);
		s.on(O, "ZgdzwzOnOffResource", ResourceActions::onOff);
		s.on(O, "ZgdzwzDelResource", ResourceActions::delete);
		s.on(O, "GetBizKeyResult", ResourceActions::bizKeys);
		s.on(O, "CanSendSmsForJingJia", r -> ok("CanSendSms", r.member().optString("CanSendSms")));
		s.on(O, "GetAllMembersInAreaForJingJia", ResourceActions::smsMembers);
		s.on(O, "SendSmsForJingJiaCaiGouRes", ResourceActions::sendSms);
		s.on(O, "ZgdzwzCarAdd", ResourceActions::carAdd);
		s.on(O, "ZgdzwzCarList", ResourceActions::carList);
		s.on(O, "ZgdzwzCarUpdate", ResourceActions::carUpdate);
		s.on(O, "ZgdzwzCarDelete", ResourceActions::carDelete);
		s.on(O, "ZgdzwzCarToOrderAndBuyJJ", ResourceActions::carToOrder);
		s.on(O, "ZgdzwzBuyJJList", ResourceActions::myBids);
		s.on(O, "ZgdzwzGetJJResources", ResourceActions::bidResources);
		s.on(O, "ZgdzwzBuyJJDetail", ResourceActions::bidDetail);
		s.on(O, "ZgdzwzCarBuyJJUpdate", ResourceActions::bidPrices);
		s.on(O, "GetJingJiaResAdditionalInfo", ResourceActions::getBidInfo);
		s.on(O, "SetJingJiaResAdditionalInfo", ResourceActions::setBidInfo);
		s.on(O, "ZgdzwzGetRecvJJCompanies", ResourceActions::bidCompanies);
		s.on(O, "ZgdzwzSetRecvJJCompany", ResourceActions::award);
		s.on(O, "GetResourceCustomizeInfo", ResourceActions::getCustomize);
		s.on(O, "SetResourceCustomizeInfo", ResourceActions::setCustomize);
		s.on(O, "GetMemberList", ResourceActions::traders);
		s.on(O, "ZgdzwzGetCustomizeResources", ResourceActions::customized);
		s.on(O, "GetMyGongYingList", ResourceActions::suppliers);
		s.on(O, "GetMemberList2", ResourceActions::members);
		s.on(O, "OperateMyGongYingShang", ResourceActions::operateSupplier);
	}

	// ---------------------------------------------------------------- shared

	static JSONArray details(JSONObject res) {
		return res.optJSONArray("details");
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** The resource holding a detail row, and the row. */
	static JSONObject[] byDetail(TradingServer s, String detailId) {
		for (JSONObject res : s.all("resources")) {
			for (JSONObject d : list(details(res))) {
				if (d.optString("SaleDetailID").equals(detailId)) {
					return new JSONObject[] { res, d };
				}
			}
		}
		throw new Refuse("资源不存在");
	}

	static JSONObject resource(TradingServer s, String salesId) {
		JSONObject res = s.find("resources", "SalesID", salesId);
		if (res == null) {
			throw new Refuse("资源不存在");
		}
		return res;
	}

	static JSONObject ownResource(Req r, JSONObject res) {
		if (!res.optString("Mid").equals(r.mid())) {
			throw new Refuse("这不是您发布的资源");
		}
		return res;
	}

	static boolean isSale(JSONObject res) {
		return res.optString("SalesType").equals("5");
	}

	static boolean isBidding(JSONObject res) {
		return res.optString("BaojiaStyle").equals("2");
	}

	static boolean biddingOpen(JSONObject res) {
		return isBidding(res) && res.optString("JJStatus").equals("1") && now().compareTo(res.optString("EndTime")) < 0;
	}

	static boolean expired(JSONObject res) {
		return now().compareTo(res.optString("EndTime")) > 0;
	}

	/** Cart kinds: 1 spot purchase, 2 spot supply, 3 bidding purchase, 4 bidding supply. */
	static String carType(JSONObject res) {
		return isSale(res) ? (isBidding(res) ? "3" : "1") : (isBidding(res) ? "4" : "2");
	}

	static String shortName(TradingServer s, String mid) {
		JSONObject m = s.member(mid);
		return m == null ? "" : m.optString("ComNameShort");
	}

	/** The resource's delivery place, or an empty one. */
	static JSONObject ware(TradingServer s, JSONObject res) {
		JSONObject w = s.find("wares", "ID", res.optString("WareId"));
		return w == null ? new JSONObject() : w;
	}

	/** A list row of a resource detail, as the resource lists show it. */
	static JSONObject row(TradingServer s, JSONObject res, JSONObject d) {
		return obj("ComNameShort", b64(shortName(s, res.optString("Mid"))), "VarietyName",
				b64(d.optString("ResourceName")), "MaterialCode", b64(d.optString("Material")), "SpecCode",
				b64(d.optString("Specification")), "QuantitySales", d.optString("Number"), "SalesMinPrice",
				d.optString("Price"), "OriginCode", b64(d.optString("Factory")), "PickUpCity",
				b64(res.optString("City")), "IsExpired", expired(res) ? 1 : 0, "Sid", res.optString("SalesID"),
				"SalesID", res.optString("SalesID"), "Mid", res.optString("Mid"), "SalesType",
				res.optString("SalesType"), "ID", d.optString("SaleDetailID"));
	}

	/** Thickness, width and length are the numbers of the specification, e.g. 2.75*1500*C. */
	private static boolean inRange(String spec, int index, String min, String max) {
		String[] nums = spec.split("[^0-9.]+");
		List<String> l = new ArrayList<String>();
		for (String x : nums) {
			if (!x.isEmpty()) {
				l.add(x);
			}
		}
		if (min.isEmpty() && max.isEmpty()) {
			return true;
		}
		if (l.size() <= index) {
			return false;
		}
		double v = num(l.get(index));
		return (min.isEmpty() || v >= num(min)) && (max.isEmpty() || v <= num(max));
	}

	// ---------------------------------------------------------------- lists and detail

	/** Type 1 spot sale, 2 spot purchase, 3 engineering purchase, 11 every purchase demand. */
	static JSONObject list(Req r) throws JSONException {
		String type = r.get("Type");
		String member = r.get("memberid");
		List<JSONObject[]> found = new ArrayList<JSONObject[]>();
		for (JSONObject res : r.s.all("resources")) {
			String st = res.optString("SalesType");
			boolean kind = type.equals("1") ? st.equals("5") : type.equals("2") ? st.equals("2")
					: type.equals("3") ? st.equals("8") : type.equals("11") && !st.equals("5");
			if (!kind || !res.optString("Status").equals("2")
					|| !(member.isEmpty() || member.equals("-1") || member.equals(res.optString("Mid")))) {
				continue;
			}
			JSONObject owner = r.s.member(res.optString("Mid"));
			if (!(owner.optString("ComName") + owner.optString("ComNameShort")).contains(r.get("CompanyName"))
					|| !res.optString("City").contains(r.get("City"))
					|| !(ware(r.s, res).optString("City") + ware(r.s, res).optString("WareName"))
							.contains(r.get("Ware"))) {
				continue;
			}
			for (JSONObject d : list(details(res))) {
				String spec = d.optString("Specification");
				if (d.optString("Material").contains(r.get("CaiZhi"))
						&& d.optString("ResourceName").contains(r.get("PinMing"))
						&& d.optString("Factory").contains(r.get("ChanDi"))
						&& inRange(spec, 0, r.get("HouDu1"), r.get("HouDu2"))
						&& inRange(spec, 1, r.get("Width1"), r.get("Width2"))
						&& inRange(spec, 2, r.get("Length1"), r.get("Length2"))
						&& inRange(d.optString("Price"), 0, r.get("JiaGe1"), r.get("JiaGe2"))) {
					found.add(new JSONObject[] { res, d });
				}
			}
		}
		int sort = r.intv("SortType", 0);
		Comparator<JSONObject[]> by;
		switch (sort % 10) {
		case 1:
			by = Comparator.comparing(x -> shortName(r.s, x[0].optString("Mid")));
			break;
		case 2:
			by = Comparator.comparing(x -> x[1].optString("ResourceName"));
			break;
		case 3:
			by = Comparator.comparing(x -> x[1].optString("Material"));
			break;
		case 4:
			by = Comparator.comparing(x -> x[1].optString("Specification"));
			break;
		case 5:
			by = Comparator.comparingDouble(x -> num(x[1].optString("Price")));
			break;
		default:
			by = Comparator.comparing((JSONObject[] x) -> x[0].optString("CreateDate")).reversed();
		}
		found.sort(sort >= 10 ? by.reversed() : by);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject[] x : page(found, r)) {
			rows.add(row(r.s, x[0], x[1]));
		}
		String title = member.isEmpty() || member.equals("-1") ? "全部资源"
				: r.s.member(member) == null ? "" : r.s.member(member).optString("ComName");
		return done("加载成功", "Results", arr(rows), "Title", b64(title));
	}

	/** Resource detail page; ZyID is the resource's SalesID. */
	static JSONObject detail(Req r) throws JSONException {
		JSONObject res = resource(r.s, r.need("ZyID", "资源编号"));
		JSONObject m = r.s.member(res.optString("Mid"));
		StringBuilder html = new StringBuilder("<h3>").append(m.optString("ComName")).append(" ")
				.append(isSale(res) ? "销售资源" : "采购需求").append("</h3><table border='1'>")
				.append("<tr><th>品名</th><th>材质</th><th>规格</th><th>产地</th><th>数量</th><th>价格</th></tr>");
		for (JSONObject d : list(details(res))) {
			html.append("<tr><td>").append(d.optString("ResourceName")).append("</td><td>")
					.append(d.optString("Material")).append("</td><td>").append(d.optString("Specification"))
					.append("</td><td>").append(d.optString("Factory")).append("</td><td>")
					.append(d.optString("Number")).append("</td><td>").append(d.optString("Price"))
					.append("</td></tr>");
		}
		html.append("</table><p>报价方式：").append(label("baojia", res.optString("BaojiaStyle"))).append("</p><p>交货城市：")
				.append(res.optString("City")).append(" ").append(ware(r.s, res).optString("WareName"))
				.append("</p><p>挂牌时间：").append(res.optString("StartTime")).append(" 至 ")
				.append(res.optString("EndTime")).append("</p><p>交货日期：").append(res.optString("DeliveryDate"))
				.append("</p><p>").append(res.optString("Remark")).append("</p>");
		return ok("ZyInfoDetail", b64(html), "Result", obj("ComName", b64(m.optString("ComName")), "FirstSignDate",
				m.optString("FirstSignDate"), "Mid", m.optString("Mid"), "PingJiaFenShu1",
				OrderActions.average(r.s, m.optString("Mid"), "1"), "PingJiaFenShu2",
				OrderActions.average(r.s, m.optString("Mid"), "2")));
	}

	static String label(String map, String code) {
		JSONObject labels = new JSONObject();
		try {
			labels = new JSONObject("{baojia:{'1':'锁定价格','2':'竞价','3':'协议价'},pay:{'1':'在线支付',"
					+ "'2':'线下支付'},pickup:{'1':'自提','2':'代办'}}").getJSONObject(map);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return labels.optString(code);
	}

	/** ResourceType 1 my sales, 2 my purchases; TradeType here is the way of pricing. */
	static JSONObject myList(Req r) throws JSONException {
		String status = r.get("SearchStatus");
		String trade = r.get("SearchTradeType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject res : r.s.where("resources", "Mid", r.mid())) {
			if (isSale(res) != r.get("ResourceType").equals("1")
					|| !(status.isEmpty() || status.equals("-1") || status.equals(res.optString("Status")))
					|| !(trade.isEmpty() || trade.equals("-1") || trade.equals(res.optString("BaojiaStyle")))) {
				continue;
			}
			for (JSONObject d : list(details(res))) {
				if (d.optString("ResourceName").contains(r.get("SearchPinMing"))
						&& d.optString("Material").contains(r.get("SearchCaiZhi"))
						&& d.optString("Specification").contains(r.get("SearchGuiGe"))) {
					rows.add(obj("PinMing", b64(d.optString("ResourceName")), "CaiZhi", b64(d.optString("Material")),
							"GuiGe", b64(d.optString("Specification")), "ShuLiang", d.optString("Number"), "SalesID",
							res.optString("SalesID"), "EndDate", res.optString("EndTime"), "PickUpDate",
							res.optString("DeliveryDate"), "PickUpCity", b64(res.optString("City")), "Status",
							res.optString("Status"), "TradeType", res.optString("BaojiaStyle"), "SaleDetailID",
							d.optString("SaleDetailID")));
				}
			}
		}
		return done("加载成功", "SalesDetails", arr(page(rows, r)));
	}

	/** Rows of the publish form: text Base64, every field present. */
	static JSONArray formRows(JSONObject res, boolean asNew) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject d : list(details(res))) {
			JSONObject row = obj("SalesID", asNew ? "-1" : res.optString("SalesID"), "SaleDetailID",
					asNew ? "-1" : d.optString("SaleDetailID"));
			for (String k : TEXT) {
				row.put(k, b64(d.optString(k)));
			}
			for (String k : PLAIN) {
				row.put(k, d.optString(k, k.equals("yongtu") ? "0" : ""));
			}
			rows.put(row);
		}
		return rows;
	}

	static String fabuType(JSONObject res) {
		String st = res.optString("SalesType");
		return st.equals("5") ? "1" : st.equals("2") ? "2" : "3";
	}

	/** TradeType here is the kind of publishing: 1 sale, 2 purchase, 3 engineering purchase. */
	static JSONObject info(Req r) throws JSONException {
		JSONObject[] found = byDetail(r.s, r.need("SalesDetailID", "资源编号"));
		JSONObject res = ownResource(r, found[0]);
		JSONArray rows = formRows(res, false);
		// Rows stored one by one (StoreType 0) are edited one at a time: the form sends back its row 0.
		if (res.optString("StoreType").equals("0")) {
			rows = new JSONArray().put(rows.get(list(details(res)).indexOf(found[1])));
		}
		JSONObject reply = ok("RescoureType", res.optString("RescoureType"), "TradeType", fabuType(res), "SalesType",
				res.optString("SalesType"), "StoreType", res.optString("StoreType"), "Resources",
				zip(rows), "DingXiangCompanyName", b64(shortName(r.s, res.optString("DingXiangMid"))),
				"WareId", b64(ware(r.s, res).optString("City")));
		for (String k : TERMS) {
			reply.put(k, k.equals("City") || k.equals("DaBaoRemark") ? b64(res.optString(k)) : res.optString(k));
		}
		reply.put("ReMark", res.optString("Remark"));
		// A number (the form reads it with getInt); a sale sends it empty.
		reply.put("IsDingXiang", res.optInt("IsDingXiang"));
		return reply;
	}

	/** The user's last published resource, as new rows to publish again. */
	static JSONObject last(Req r) throws JSONException {
		JSONObject lastRes = null;
		for (JSONObject res : r.s.where("resources", "Mid", r.mid())) {
			if (lastRes == null || res.optString("CreateDate").compareTo(lastRes.optString("CreateDate")) >= 0) {
				lastRes = res;
			}
		}
		if (lastRes == null) {
			return ok("Resources", zip(new JSONArray()), "ResourceType", "", "Type", "1");
		}
		return ok("Resources", zip(formRows(lastRes, true)), "ResourceType", lastRes.optString("RescoureType"),
				"Type", lastRes.optString("StoreType").equals("2") ? "3"
						: details(lastRes).length() > 1 ? "2" : "1");
	}

	/** Single rows come as parameters; batches and packages as zipped rows in Resources. */
	static JSONObject publish(Req r) throws Exception {
		r.tradePass("ComfirmPass");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (!r.get("Resources").isEmpty()) {
			rows = list(unzip(r.get("Resources")));
		} else {
			JSONObject row = new JSONObject();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				row.put(e.getKey(), e.getValue());
			}
			rows.add(row);
		}
		if (rows.isEmpty()) {
			throw new Refuse("请添加资源");
		}
		for (JSONObject row : rows) {
			if (row.optString("ResourceName").trim().isEmpty() || num(row.optString("Number")) <= 0) {
				throw new Refuse("请填写品名和数量");
			}
		}
		String salesId = rows.get(0).optString("SalesID");
		JSONObject res = r.s.find("resources", "SalesID", salesId);
		if (res == null || salesId.isEmpty() || salesId.equals("-1")) {
			res = r.s.add("resources", obj("SalesID", r.s.nextId("resources", "SalesID"), "Mid", r.mid(),
					"CreateDate", now(), "details", new JSONArray()));
		}
		ownResource(r, res);
		String trade = r.get("TradeType");
		res.put("SalesType", trade.equals("1") ? "5" : trade.equals("2") ? "2" : "8");
		res.put("RescoureType", r.get("RescoureType"));
		res.put("StoreType", r.get("Type").equals("3") ? "2" : "0");
		res.put("Status", r.get("ShangJiaStatus").equals("1") ? "2" : "1");
		for (String k : TERMS) {
			if (r.p.containsKey(k)) {
				res.put(k, r.get(k));
			}
		}
		if (!r.get("WareId").isEmpty()) {
			res.put("WareId", r.get("WareId"));
		}
		res.put("JJStatus", isBidding(res) ? "1" : "");
		// A batch or package sends every row; a single row leaves the resource's other rows as they are.
		List<JSONObject> kept = r.get("Resources").isEmpty() ? list(details(res)) : new ArrayList<JSONObject>();
		int next = Integer.parseInt(detailId(r.s));
		for (JSONObject row : rows) {
			JSONObject d = null;
			for (JSONObject old : list(details(res))) {
				if (old.optString("SaleDetailID").equals(row.optString("SaleDetailID"))) {
					d = old;
				}
			}
			if (d == null) {
				d = obj("SaleDetailID", String.valueOf(next++));
				kept.add(d);
			} else if (!kept.contains(d)) {
				kept.add(d);
			}
			for (String k : TEXT) {
				d.put(k, row.optString(k));
			}
			for (String k : PLAIN) {
				d.put(k, row.optString(k.equals("yongtu") ? "Yongtu" : k, row.optString(k)));
			}
		}
		res.put("details", arr(kept));
		return done(res.optString("Status").equals("2") ? "资源上架成功" : "资源保存成功", "SIDs",
				arr(Arrays.asList(res.optString("SalesID"))));
	}

	private static String detailId(TradingServer s) {
		long max = 0;
		for (JSONObject res : s.all("resources")) {
			for (JSONObject d : list(details(res))) {
				max = Math.max(max, d.optLong("SaleDetailID"));
			}
		}
		return String.valueOf(max + 1);
	}

	static JSONObject onOff(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject res = ownResource(r, byDetail(r.s, r.need("SaleDetailID", "资源编号"))[0]);
		res.put("Status", r.get("XiaJia").equals("2") ? "3" : "2");
		return done(r.get("XiaJia").equals("2") ? "下架成功" : "上架成功");
	}

	static JSONObject delete(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject[] found = byDetail(r.s, r.need("SalesDetailID", "资源编号"));
		JSONObject res = ownResource(r, found[0]);
		JSONArray kept = new JSONArray();
		for (JSONObject d : list(details(res))) {
			if (d != found[1]) {
				kept.put(d);
			}
		}
		res.put("details", kept);
		if (kept.length() == 0) {
			r.s.remove("resources", o -> o == res);
		}
		r.s.remove("carts", c -> c.optString("SaleDetailID").equals(found[1].optString("SaleDetailID")));
		return done("删除成功");
	}

	/** Names (Type 1), materials (2) or specifications (3) known for a kind of goods. */
	static JSONObject bizKeys(Req r) throws JSONException {
		String field = r.get("Type").equals("2") ? "Material" : r.get("Type").equals("3") ? "Specification"
				: "ResourceName";
		List<String> keys = new ArrayList<String>();
		JSONObject kind = r.s.db.getJSONObject("bizKeys").optJSONObject(r.get("PinZhongType"));
		for (String k : kind == null ? new ArrayList<String>() : strings(kind.optJSONArray(field))) {
			keys.add(k);
		}
		for (JSONObject res : r.s.where("resources", "RescoureType", r.get("PinZhongType"))) {
			for (JSONObject d : list(details(res))) {
				if (!keys.contains(d.optString(field))) {
					keys.add(d.optString(field));
				}
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String k : keys) {
			if (!k.isEmpty() && k.contains(r.get("SearchCondiction"))) {
				rows.add(obj("kname", b64(k)));
			}
		}
		return ok("Results", arr(rows));
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	static JSONObject smsMembers(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : r.s.all("members")) {
			if (!m.optString("Mid").equals(r.mid()) && m.optString("ComName").contains(r.get("SearchComName"))) {
				rows.add(obj("Mid", m.optString("Mid"), "ComName", b64(m.optString("ComName"))));
			}
		}
		return done("加载成功", "Results", arr(page(rows, r)));
	}

	/** The SMS are printed to the log and kept in the table "sms". */
	static JSONObject sendSms(Req r) throws JSONException {
		r.tradePass("ConfirmPass");
		List<String> mids = strings(new JSONArray(r.need("Mids", "会员")));
		List<String> sids = strings(new JSONArray(r.need("SIDs", "资源")));
		if (mids.isEmpty() || mids.size() > 20) {
			throw new Refuse("请选择1到20家会员");
		}
		for (String sid : sids) {
			ownResource(r, resource(r.s, sid));
		}
		for (String mid : mids) {
			for (JSONObject u : r.s.where("users", "Mid", mid)) {
				String text = r.member().optString("ComNameShort") + "邀请您参加竞价，资源编号" + String.join(",", sids);
				System.out.println("[SMS] to " + u.optString("MobileNumber") + ": " + text);
				r.s.add("sms", obj("Mobile", u.optString("MobileNumber"), "Text", text, "Date", now()));
			}
		}
		return done("短信发送成功");
	}

	// ---------------------------------------------------------------- carts

	static JSONObject carAdd(Req r) throws JSONException {
		int added = 0;
		for (String sid : r.need("SalesID", "资源").split(",")) {
			JSONObject res = resource(r.s, sid.trim());
			if (res.optString("Mid").equals(r.mid())) {
				throw new Refuse("不能购买自己发布的资源");
			}
			if (!res.optString("Status").equals("2") || expired(res)) {
				throw new Refuse("该资源已下架或已过期");
			}
			if (isSale(res) != r.get("CarType").equals("1")) {
				throw new Refuse(isSale(res) ? "销售资源请加入采购车" : "采购资源请加入供货车");
			}
			for (JSONObject d : list(details(res))) {
				boolean there = false;
				for (JSONObject c : r.s.where("carts", "Mid", r.mid())) {
					there |= c.optString("SaleDetailID").equals(d.optString("SaleDetailID"));
				}
				if (!there) {
					r.s.add("carts", obj("ID", r.s.nextId("carts", "ID"), "Mid", r.mid(), "SID", sid.trim(),
							"SaleDetailID", d.optString("SaleDetailID"), "BuyPrice",
							r.get("BuyPrice").isEmpty() ? d.optString("Price") : r.get("BuyPrice"), "BuyQuantity",
							r.get("BuyQuantity").isEmpty() ? d.optString("Number") : r.get("BuyQuantity")));
					added++;
				}
			}
		}
		if (added == 0) {
			throw new Refuse("该资源已在购物车中");
		}
		return done("已加入" + (r.get("CarType").equals("1") ? "采购车" : "供货车"));
	}

	static JSONObject carList(Req r) throws JSONException {
		String type = r.get("CarType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : r.s.where("carts", "Mid", r.mid())) {
			JSONObject[] found = byDetail(r.s, c.optString("SaleDetailID"));
			JSONObject res = found[0];
			JSONObject d = found[1];
			if (!carType(res).equals(type)) {
				continue;
			}
			double price = num(c.optString("BuyPrice"));
			double count = num(c.optString("BuyQuantity"));
			JSONObject row = obj("ID", c.optString("ID"), "SID", Integer.parseInt(res.optString("SalesID")),
					"VarietyName", b64(d.optString("ResourceName")), "MaterialCode", b64(d.optString("Material")),
					"SpecCode", b64(d.optString("Specification")), "OriginCode", b64(d.optString("Factory")),
					"BuyPrice", c.optString("BuyPrice"), "BuyQuantity", c.optString("BuyQuantity"), "ComNameShort",
					b64(shortName(r.s, res.optString("Mid"))), "yijia", res.optInt("CanBargain", 1), "StoreType",
					res.optInt("StoreType"), "IsMainDaBaoRes", mainRow(res, d), "TotalBuyQuantity", n(count),
					"TotalPrice", n(price * count), "SalesType", res.optInt("SalesType"));
			if (c.has("Factory")) {
				row.put("Factory", c.optString("Factory"));
			}
			rows.add(row);
		}
		String key = type.equals("1") ? "Results" : "Results" + type;
		return done("加载成功", key, pageOrNull(rows, r));
	}

	/** 1 for a plain resource and for the first row of a package, 0 for the package's other rows. */
	static int mainRow(JSONObject res, JSONObject d) {
		return !res.optString("StoreType").equals("2") || details(res).optJSONObject(0) == d ? 1 : 0;
	}

	private static JSONObject ownCart(Req r, String id) {
		JSONObject c = r.s.find("carts", "ID", id.trim());
		if (c == null || !c.optString("Mid").equals(r.mid())) {
			throw new Refuse("购物车中没有该资源");
		}
		return c;
	}

	static JSONObject carUpdate(Req r) throws JSONException {
		JSONObject c = ownCart(r, r.need("ID", "购物车编号"));
		JSONObject[] found = byDetail(r.s, c.optString("SaleDetailID"));
		double price = num(r.get("BuyPrice"));
		double count = num(r.get("BuyQuantity"));
		if (price <= 0 || count <= 0) {
			throw new Refuse("价格和数量必须大于0");
		}
		if (found[0].optString("CanBargain").equals("2") && price != num(found[1].optString("Price"))) {
			throw new Refuse("该资源不可议价");
		}
		if (count > num(found[1].optString("Number"))) {
			throw new Refuse("数量不能超过资源数量");
		}
		c.put("BuyPrice", r.get("BuyPrice"));
		c.put("BuyQuantity", r.get("BuyQuantity"));
		if (!r.get("Factory").isEmpty()) {
			c.put("Factory", r.get("Factory"));
		}
		return done("修改成功");
	}

	static JSONObject carDelete(Req r) throws JSONException {
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (String id : r.need("CarIds", "购物车编号").split(",")) {
			gone.add(ownCart(r, id));
		}
		r.s.remove("carts", gone::contains);
		return done("删除成功");
	}

	/** Spot items become one order per resource; bidding items become bids. */
	static JSONObject carToOrder(Req r) throws JSONException {
		Map<String, List<JSONObject>> bySale = new LinkedHashMap<String, List<JSONObject>>();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String id : r.need("CarIds", "购物车编号").split(",")) {
			JSONObject c = ownCart(r, id);
			items.add(c);
			JSONObject res = byDetail(r.s, c.optString("SaleDetailID"))[0];
			if (isBidding(res) && !biddingOpen(res)) {
				throw new Refuse("竞价已结束");
			}
			bySale.computeIfAbsent(res.optString("SalesID"), k -> new ArrayList<JSONObject>()).add(c);
		}
		int orders = 0;
		int bids = 0;
		for (Map.Entry<String, List<JSONObject>> e : bySale.entrySet()) {
			JSONObject res = resource(r.s, e.getKey());
			if (isBidding(res)) {
				for (JSONObject c : e.getValue()) {
					JSONObject bid = myBid(r, c.optString("SaleDetailID"));
					if (bid == null) {
						bid = r.s.add("bids", obj("ID", r.s.nextId("bids", "ID"), "Sid", res.optString("SalesID"),
								"SaleDetailID", c.optString("SaleDetailID"), "Mid", r.mid(), "Selected", "0"));
					}
					bid.put("Price", c.optString("BuyPrice"));
					bid.put("Quantity", c.optString("BuyQuantity"));
					bid.put("Factory", c.optString("Factory", byDetail(r.s, c.optString("SaleDetailID"))[1]
							.optString("Factory")));
					bid.put("Time", now());
					bids++;
				}
			} else {
				List<JSONObject> lines = new ArrayList<JSONObject>();
				for (JSONObject c : e.getValue()) {
					lines.add(obj("SaleDetailID", c.optString("SaleDetailID"), "Qty", c.optString("BuyQuantity"),
							"Price", c.optString("BuyPrice"), "Factory", c.optString("Factory", null)));
				}
				String owner = res.optString("Mid");
				OrderActions.createOrder(r, res, lines, isSale(res) ? r.mid() : owner, isSale(res) ? owner : r.mid());
				orders++;
			}
		}
		r.s.remove("carts", items::contains);
		return done(orders > 0 && bids > 0 ? "已生成订单并提交竞价" : orders > 0 ? "已生成订单" : "已提交竞价");
	}

	// ---------------------------------------------------------------- bids

	static JSONObject myBid(Req r, String detailId) {
		for (JSONObject b : r.s.where("bids", "SaleDetailID", detailId)) {
			if (b.optString("Mid").equals(r.mid())) {
				return b;
			}
		}
		return null;
	}

	/** Status 1 bidding, 2 concluded, 3 not concluded. */
	static String status(JSONObject res) {
		return res.optString("JJStatus");
	}

	/** Bids I made: 1 still bidding, 2 won, 3 lost. */
	static JSONObject myBids(Req r) throws JSONException {
		String st = r.get("JJType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : r.s.where("bids", "Mid", r.mid())) {
			JSONObject[] found = byDetail(r.s, b.optString("SaleDetailID"));
			String rs = status(found[0]);
			boolean won = b.optString("Selected").equals("1");
			if (st.equals("1") ? rs.equals("1") : st.equals("2") ? won : !rs.equals("1") && !won) {
				rows.add(bidRow(r.s, found[0], found[1], b));
			}
		}
		return done("加载成功", "Results", arr(page(rows, r)));
	}

	static JSONObject bidRow(TradingServer s, JSONObject res, JSONObject d, JSONObject b) {
		return obj("ID", b.optString("ID"), "Sid", res.optString("SalesID"), "SalesType", res.optString("SalesType"),
				"VarietyName", b64(d.optString("ResourceName")), "MaterialCode", b64(d.optString("Material")),
				"SpecCode", b64(d.optString("Specification")), "PriceContention", b.optString("Price"), "ComName",
				b64(s.member(res.optString("Mid")).optString("ComName")), "OriginCode",
				b64(b.optString("Factory", d.optString("Factory"))), "BuyQuantity", b.optString("Quantity"),
				"SalesStartDate", res.optString("StartTime"), "SalesEndDate", res.optString("EndTime"),
				"IsMainDaBaoRes", mainRow(res, d));
	}

	/** My bidding resources by bidding status. */
	static JSONObject bidResources(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject res : r.s.where("resources", "Mid", r.mid())) {
			if (isBidding(res) && status(res).equals(r.get("JJType"))) {
				for (JSONObject d : list(details(res))) {
					rows.add(obj("PinMing", b64(d.optString("ResourceName")), "CaiZhi", b64(d.optString("Material")),
							"GuiGe", b64(d.optString("Specification")), "JiaGe", d.optString("Price"), "OriginCode",
							b64(d.optString("Factory")), "ShuLiang", d.optString("Number"), "StartTime",
							res.optString("StartTime"), "EndTime", res.optString("EndTime"), "IsMainDaBaoRes",
							mainRow(res, d), "Sid", res.optString("SalesID"), "SalesDetailID",
							d.optString("SaleDetailID")));
				}
			}
		}
		return done("加载成功", "SalesDetail", arr(page(rows, r)));
	}

	/** Bids on a resource, best first (highest for a sale, lowest for a purchase). */
	static List<JSONObject> bidsOn(TradingServer s, JSONObject res, String detailId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : s.where("bids", "Sid", res.optString("SalesID"))) {
			if (detailId == null || b.optString("SaleDetailID").equals(detailId)) {
				l.add(b);
			}
		}
		Comparator<JSONObject> by = Comparator.comparingDouble(b -> num(b.optString("Price")));
		l.sort(isSale(res) ? by.reversed() : by);
		return l;
	}

	static JSONObject bidInfo(TradingServer s, JSONObject res, String mid) {
		for (JSONObject i : s.where("bidInfos", "Sid", res.optString("SalesID"))) {
			if (i.optString("Mid").equals(mid)) {
				return i;
			}
		}
		return res;
	}

	static JSONObject infoJson(JSONObject i) {
		return obj("KaiPiaoFangShi", i.optString("KaiPiaoFangShi"), "JiLiangFangShi", i.optString("JiLiangFangShi"),
				"Remark", i.optString("Remark"), "FuKuanXingShi", i.optString("FuKuanXingShi", "-1"), "txcd",
				i.optString("txcd", "1"));
	}

	/**
	 * The bids of a bidder (Mid, else the user) on resource SID. The bid screen sends Page and
	 * reads Results zipped; the bid page of a received bid sends no Page and reads a plain array,
	 * here every bid on the resource, best first.
	 */
	static JSONObject bidDetail(Req r) throws JSONException {
		JSONObject res = resource(r.s, r.need("SID", "资源编号"));
		String bidder = r.get("Mid").isEmpty() || r.get("Mid").equals("null") ? r.mid() : r.get("Mid");
		JSONObject reply = ok("Result", infoJson(bidInfo(r.s, res, bidder)), "IsEditDisabled",
				biddingOpen(res) && bidder.equals(r.mid()) ? 1 : 0);
		if (!r.p.containsKey("Page")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject b : bidsOn(r.s, res, null)) {
				rows.add(bidRow(r.s, res, byDetail(r.s, b.optString("SaleDetailID"))[1], b));
			}
			return reply.put("IsEditDisabled", biddingOpen(res) ? 1 : 0).put("Results", arr(rows));
		}
		JSONObject owner = r.s.find("users", "Mid", res.optString("Mid"));
		JSONArray rows = new JSONArray();
		for (JSONObject b : r.s.where("bids", "Sid", res.optString("SalesID"))) {
			if (b.optString("Mid").equals(bidder)) {
				List<JSONObject> all = bidsOn(r.s, res, b.optString("SaleDetailID"));
				JSONObject row = bidRow(r.s, res, byDetail(r.s, b.optString("SaleDetailID"))[1], b);
				row.put("ComNameShort", b64(shortName(r.s, res.optString("Mid"))));
				row.put("TradeType", b64(label("baojia", res.optString("BaojiaStyle"))));
				row.put("fkfs", b64(label("pay", res.optString("PayType"))));
				row.put("LyMoney", res.optString("YuFuRate"));
				row.put("Delivery", b64(label("pickup", res.optString("PickupStyle"))));
				row.put("StoreCity", b64(res.optString("City")));
				row.put("PickUpAddress", b64(ware(r.s, res).optString("Address")));
				row.put("ContactMobile", owner == null ? "" : owner.optString("MobileNumber"));
				row.put("CurrentTopestPrice", all.isEmpty() ? 0 : num(all.get(isSale(res) ? 0 : all.size() - 1)
						.optString("Price")));
				row.put("CurrentLowestPrice", all.isEmpty() ? 0 : num(all.get(isSale(res) ? all.size() - 1 : 0)
						.optString("Price")));
				rows.put(row);
			}
		}
		if (rows.length() == 0) {
			throw new Refuse("没有竞价记录");
		}
		return reply.put("Results", zip(rows));
	}

	/** UpdatePrices = "bidId|price[|factory],..."; an id not found is the user's bid on SID. */
	static JSONObject bidPrices(Req r) throws JSONException {
		JSONObject res = resource(r.s, r.need("SID", "资源编号"));
		if (!biddingOpen(res)) {
			throw new Refuse("竞价已结束");
		}
		if (res.optString("Mid").equals(r.mid())) {
			throw new Refuse("不能对自己的资源出价");
		}
		for (String one : r.need("UpdatePrices", "价格").split(",")) {
			String[] f = one.split("\\|");
			JSONObject b = r.s.find("bids", "ID", f[0]);
			if (b == null || !b.optString("Mid").equals(r.mid())) {
				b = null;
				for (JSONObject x : r.s.where("bids", "Sid", res.optString("SalesID"))) {
					if (x.optString("Mid").equals(r.mid()) && b == null) {
						b = x;
					}
				}
			}
			if (b == null || f.length < 2 || num(f[1]) <= 0) {
				throw new Refuse("请输入正确的价格");
			}
			b.put("Price", f[1]);
			if (f.length > 2 && !f[2].isEmpty()) {
				b.put("Factory", f[2]);
			}
			b.put("Time", now());
		}
		return done("出价成功");
	}

	static JSONObject getBidInfo(Req r) throws JSONException {
		JSONObject i = infoJson(bidInfo(r.s, resource(r.s, r.need("Sid", "资源编号")), r.mid()));
		JSONObject reply = ok();
		for (String k : BID_INFO) {
			reply.put(k, i.optString(k));
		}
		return reply;
	}

	/** The terms of the user's bid, or of the user's own resource. */
	static JSONObject setBidInfo(Req r) throws JSONException {
		r.tradePass("TradePasswd");
		JSONObject res = resource(r.s, r.need("Sid", "资源编号"));
		JSONObject i = bidInfo(r.s, res, r.mid());
		if (i == res && !res.optString("Mid").equals(r.mid())) {
			i = r.s.add("bidInfos", obj("Sid", res.optString("SalesID"), "Mid", r.mid()));
		}
		for (String k : BID_INFO) {
			i.put(k, r.get(k));
		}
		return done("保存成功");
	}

	/** The bidders on one row of my bidding resource. */
	static JSONObject bidCompanies(Req r) throws JSONException {
		JSONObject[] found = byDetail(r.s, r.need("SalesDetail", "资源编号"));
		JSONObject res = ownResource(r, found[0]);
		boolean canConfirm = status(res).equals("1") && expired(res);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int rank = 0;
		for (JSONObject b : bidsOn(r.s, res, found[1].optString("SaleDetailID"))) {
			rows.add(obj("Mid", b.optString("Mid"), "CompanyName", b64(r.s.member(b.optString("Mid"))
					.optString("ComName")), "JiaGe", b.optString("Price"), "TMoney",
					n(num(b.optString("Price")) * num(b.optString("Quantity"))), "ShuLiang", b.optString("Quantity"),
					"Time", b.optString("Time"), "isSelected", b.optInt("Selected"), "canConfirm",
					canConfirm && (!res.optString("JJMode").equals("1") || rank < 2) ? 1 : 0));
			rank++;
		}
		return ok("canConfirm", canConfirm ? 1 : 0, "canConfirmTime", res.optString("EndTime"), "StoreType",
				res.optInt("StoreType"), "Companyies", arr(rows));
	}

	/** Awards a bidding resource row to a bidder, which makes an order. */
	static JSONObject award(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject[] found = byDetail(r.s, r.need("SalesDetail", "资源编号"));
		JSONObject res = ownResource(r, found[0]);
		if (!status(res).equals("1")) {
			throw new Refuse("竞价已结束");
		}
		if (!expired(res)) {
			throw new Refuse("竞价截止后才能确认，截止时间：" + res.optString("EndTime"));
		}
		String winner = r.need("Mid", "竞价会员");
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject b : bidsOn(r.s, res, null)) {
			if (b.optString("Mid").equals(winner)) {
				b.put("Selected", "1");
				lines.add(obj("SaleDetailID", b.optString("SaleDetailID"), "Qty", b.optString("Quantity"), "Price",
						b.optString("Price"), "Factory", b.optString("Factory")));
			}
		}
		if (lines.isEmpty()) {
			throw new Refuse("该会员没有参与竞价");
		}
		res.put("JJStatus", "2");
		OrderActions.createOrder(r, res, lines, isSale(res) ? winner : r.mid(), isSale(res) ? r.mid() : winner);
		return done("竞价确认成功");
	}

	// ---------------------------------------------------------------- customisation

	static JSONObject customize(Req r) throws JSONException {
		JSONObject c = r.s.find("customize", "Mid", r.mid());
		if (c == null) {
			c = r.s.add("customize", obj("Mid", r.mid(), "Varieties", new JSONArray(), "Cities", new JSONArray(),
					"Factories", new JSONArray(), "Traders", new JSONArray()));
		}
		return c;
	}

	static JSONObject getCustomize(Req r) throws JSONException {
		JSONObject c = customize(r);
		JSONArray varieties = new JSONArray();
		for (JSONObject v : r.s.all("varieties")) {
			JSONArray son = new JSONArray();
			for (JSONObject x : list(v.optJSONArray("sonpz"))) {
				son.put(obj("ID", x.optString("ID"), "status", checked(c, "Varieties", x.optString("ID")),
						"VarietyName", b64(x.optString("VarietyName"))));
			}
			varieties.put(obj("VarietyName", b64(v.optString("VarietyName")), "sonpz", son));
		}
		JSONArray cities = new JSONArray();
		for (JSONObject v : r.s.all("cities")) {
			JSONArray son = new JSONArray();
			for (JSONObject x : list(v.optJSONArray("soncity"))) {
				son.put(obj("id", x.optString("id"), "status", checked(c, "Cities", x.optString("id")), "cityname",
						b64(x.optString("cityname"))));
			}
			cities.put(obj("cityname", b64(v.optString("cityname")), "soncity", son));
		}
		JSONArray factories = new JSONArray();
		for (JSONObject f : r.s.all("factories")) {
			factories.put(obj("id", f.optString("id"), "status", checked(c, "Factories", f.optString("zmname")),
					"zmname", b64(f.optString("zmname"))));
		}
		JSONObject traders = new JSONObject();
		for (String mid : strings(c.optJSONArray("Traders"))) {
			traders.put(mid, shortName(r.s, mid));
		}
		return done("加载成功", "ResourceResults", varieties, "JiaoHuoDiResults", cities, "ChangJiaResults", factories,
				"MaoYiShangResults", traders);
	}

	private static int checked(JSONObject c, String key, String value) {
		return strings(c.optJSONArray(key)).contains(value) ? 1 : 0;
	}

	/** Varieties and places by id, mills by name (sent Base64), traders by Mid; at most 5 each. */
	static JSONObject setCustomize(Req r) throws JSONException {
		r.tradePass("ComfirmPass");
		JSONObject c = customize(r);
		String[][] parts = { { "Varieties", r.get("ResourceResults") }, { "Cities", r.get("JiaoHuoDiResults") },
				{ "Factories", fromApp(r.get("ChangJiaResults")) }, { "Traders", r.get("MaoYiShangResults") } };
		for (String[] part : parts) {
			List<String> values = new ArrayList<String>();
			for (String v : part[1].split(",")) {
				if (!v.trim().isEmpty() && !values.contains(v.trim())) {
					values.add(v.trim());
				}
			}
			if (values.size() > 5) {
				throw new Refuse("每项最多定制5个");
			}
			c.put(part[0], arr(values));
		}
		return done("保存成功");
	}

	/** Trading companies whose name holds the Base64 text sent. */
	static JSONObject traders(Req r) throws JSONException {
		String part = fromApp(r.get("MemberPartString")).trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : r.s.all("members")) {
			if (!m.optString("Mid").equals(r.mid())
					&& (m.optString("ComName") + m.optString("ComNameShort")).contains(part)) {
				rows.add(obj("ID", m.optString("Mid"), "ComNameShort", b64(m.optString("ComNameShort"))));
			}
		}
		return ok("Results", arr(page(rows, r)));
	}

	/** Type 1 by my traders, 2 by my varieties; Customize_Type 2 sales to buy, 1 demands to supply. */
	static JSONObject customized(Req r) throws JSONException {
		JSONObject c = customize(r);
		List<String> names = new ArrayList<String>();
		for (JSONObject v : r.s.all("varieties")) {
			for (JSONObject x : list(v.optJSONArray("sonpz"))) {
				if (strings(c.optJSONArray("Varieties")).contains(x.optString("ID"))) {
					names.add(x.optString("VarietyName"));
				}
			}
		}
		List<String> traders = strings(c.optJSONArray("Traders"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject res : r.s.all("resources")) {
			if (!res.optString("Status").equals("2") || isSale(res) != r.get("Customize_Type").equals("2")) {
				continue;
			}
			for (JSONObject d : list(details(res))) {
				if (r.get("Type").equals("1") ? traders.contains(res.optString("Mid"))
						: names.contains(d.optString("ResourceName"))) {
					rows.add(row(r.s, res, d));
				}
			}
		}
		return done("加载成功", "Results", pageOrNull(rows, r));
	}

	// ---------------------------------------------------------------- suppliers

	static JSONObject suppliers(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject x : r.s.where("suppliers", "Mid", r.mid())) {
			JSONObject m = r.s.member(x.optString("SupplierMid"));
			if (m.optString("ComName").contains(r.get("CompanyName"))
					&& (r.get("CompanyType").equals("-1") || r.get("CompanyType").equals(x.optString("CompanyType")))
					&& (r.get("MajorType").equals("-1") || r.get("MajorType").equals(x.optString("MajorType")))) {
				rows.add(obj("Mid", m.optString("Mid"), "Name", b64(m.optString("ComName")), "CompanyType",
						x.optInt("CompanyType"), "MajorType", x.optInt("MajorType"), "IsLiShiChengJiao",
						x.optInt("IsLiShiChengJiao")));
			}
		}
		return done("加载成功", "Results", pageOrNull(rows, r));
	}

	static JSONObject members(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : r.s.all("members")) {
			if (!m.optString("Mid").equals(r.mid())
					&& (m.optString("ComName") + m.optString("ComNameShort")).contains(r.get("SearchCompanyName"))) {
				rows.add(obj("Mid", m.optString("Mid"), "Name", b64(m.optString("ComName")), "ShortName",
						b64(m.optString("ComNameShort")), "MemberType", m.optString("MemberType")));
			}
		}
		return done("共找到" + rows.size() + "家会员", "Results", arr(page(rows, r)));
	}

	/** Operator 1 add, 2 update, 3 delete; Mid is the supplier. */
	static JSONObject operateSupplier(Req r) throws JSONException {
		String mid = r.need("Mid", "供应商");
		JSONObject x = null;
		for (JSONObject o : r.s.where("suppliers", "Mid", r.mid())) {
			if (o.optString("SupplierMid").equals(mid)) {
				x = o;
			}
		}
		String op = r.get("Operator");
		if (op.equals("1")) {
			JSONObject m = r.s.member(mid);
			if (m == null || mid.equals(r.mid())) {
				throw new Refuse("会员不存在");
			}
			if (x != null) {
				throw new Refuse("该供应商已添加");
			}
			boolean traded = false;
			for (JSONObject o : r.s.all("orders")) {
				traded |= o.optString("SellerMid").equals(mid) && o.optString("BuyerMid").equals(r.mid());
			}
			r.s.add("suppliers", obj("Mid", r.mid(), "SupplierMid", mid, "CompanyType",
					m.optString("ComType").equals("3") ? "1" : "2", "MajorType", "2", "IsLiShiChengJiao",
					traded ? "1" : "0"));
			return done("添加成功");
		}
		if (x == null) {
			throw new Refuse("没有该供应商");
		}
		if (op.equals("2")) {
			x.put("CompanyType", r.need("CompanyType", "供应商类型"));
			x.put("MajorType", r.need("MajorType", "重要程度"));
			x.put("IsLiShiChengJiao", r.get("IsLiShiChengJiao"));
			return done("修改成功");
		}
		if (op.equals("3")) {
			JSONObject gone = x;
			r.s.remove("suppliers", o -> o == gone);
			return done("删除成功");
		}
		throw new Refuse("未知的操作类型");
	}
}
