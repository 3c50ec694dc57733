/*
 * Serves the order actions of orderbuy.php from the server's JSON collections ("orders",
 * "ratings", "notePictures" and others), each handler taking a request and returning the reply
 * object. register first runs fill over every stored order, which adds default contract terms and
 * empty "notes", "fees", "payments" and "history" arrays, builds full lines and, for orders
 * already past a step, that step's delivery note and payments; handlers that call getJSONArray on
 * those keys rely on it having run. Most handlers load the order through order(), which refuses
 * any order whose seller or buyer is not the caller. Step handlers check the caller's side and the
 * current Status with expect, then call step, which sets the new Status (a negative value leaves
 * it as it is) and appends a history entry. Amounts are worked out from the lines on each call:
 * money sums SQty times SPrice, prepay takes YuFuKuanPercent of that, and total uses the settled
 * JsQty and JsPrice from status 14 onward and at 10.
 */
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

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tradingserver.TradingServer.Refuse;

/**
 * Orders and their steps (confirm, pay, ship, receive, accept, settle), contracts and cloud
 * signing, cancellation, order history, ratings and the pictures of ratings and delivery notes
 * (orderbuy.php).
 *
 * Order status, as the app reads it: 0/4 confirming, 5 contract made (16/17 cloud signing),
 * 11 prepayment paid, 12 prepayment received (seller ships), 7 shipped (buyer receives),
 * 13 received (seller accepts), 8/9 settling, 14 settled (buyer pays the balance), 15 balance
 * paid, 10 done; 21/22 cancelling/cancelled.
 */
class OrderActions {
	private static final String O = "orderbuy.php";
	private static final String STATUS_NAMES = "{'0':'未提交','4':'合同确认中','5':'合同已生成','7':'确认收货单','8':'已验收',"
			+ "'9':'结算中','10':'交割完成','11':'支付预付款','12':'确认收款','13':'确认验收中','14':'支付尾款中','15':'确认支付尾款',"
			+ "'16':'合同签署中','17':'合同已签署','21':'合同取消中','22':'合同已取消'}";
	/** Contract terms the confirm sends as they are, and those sent Base64. */
	private static final String[] TERMS = { "YuFuKuanPercent", "txcd", "fkqx", "cdhp", "fkxs", "Delivery", "ysfy",
			"ShipperYsfs", "ConsigneeYsfs", "HTZhengYiJieJueFangShi", "yzf_Consignee", "yzf_Shipper", "yq_level_no" };
	private static final String[] TEXT_TERMS = { "SignAddress", "dwname", "ZiDingYiName", "ShipperFhck",
			"ConsigneeDhck", "GongChengWuLiuHeTongNo", "ChengBanName", "HTSummary", "ZhongCaiCity",
			"HeTongFuJiaTiaoKuan" };

	static void register(TradingServer s) throws JSONException {
		for (JSONObject o : s.all("orders")) {
			fill(s, o);
		}
		s.on(O, "ZgdzwzOrderList", OrderActions::list);
		s.on(O, "GetNeedOperateBizNum", OrderActions::counts);
		s.on(O, "ZgdzwzOrderDetailDatas", OrderActions::datas);
		s.on(O, "ZgdzwzOrderDetailHtml", OrderActions::html);
		s.on(O, "ZgdzwzGetHTData", OrderActions::htData);
		s.on(O, "ZgdzwzGetHTPdf", OrderActions::pdf);
		s.on(O, "SaveResPrices", OrderActions::savePrices);
		s.on(O, "GetMemberDhInfo", OrderActions::stations);
		s.on(O, "ZgdzwzOrderConfirm2", OrderActions::confirm);
		s.on(O, "ZgdzwzOrderPayOutConfirm", OrderActions::payOut);
		s.on(O, "ZgdzwzOrderPayInConfirm", OrderActions::payIn);
		s.on(O, "ZgdzwzOrderSFhConfirm", OrderActions::shipOrReceive);
		s.on(O, "ZgdzwzOrderYsConfirm2", OrderActions::accept);
		s.on(O, "ZgdzwzOrderJsConfirm2", OrderActions::settle);
		s.on(O, "ZgdzwzOrderPayoutDetailDatas", OrderActions::payments);
		s.on(O, "ZgdzwzGetOrderJsData", OrderActions::settlement);
		s.on(O, "ZgdzwzGetOrderSFhData", OrderActions::notes);
		s.on(O, "GetDDYanShouStatus", OrderActions::canAccept);
		s.on(O, "ZgdzwzOrderAddFhInfo", OrderActions::addNote);
		s.on(O, "ZgdzwzOrderDelFhInfo", OrderActions::delNote);
		s.on(O, "GetDingDanCaoZuoHistory", OrderActions::history);
		s.on(O, "ZgdzwzGetNotApprovalSignList", OrderActions::signList);
		s.on(O, "CancelYunQianHT", OrderActions::cancelSigning);
		s.on(O, "GetCancelHTList", OrderActions::cancelList);
		s.on(O, "GetCancelHTDetail", OrderActions::cancelDetail);
		s.on(O, "CancelConfirmOrder", OrderActions::applyCancel);
		s.on(O, "ConfirmCancelingHT", OrderActions::answerCancel);
		s.on(O, "GetDingDanPingJia", OrderActions::myRating);
		s.on(O, "PingJiaDingDan", OrderActions::rate);
		s.on(O, "PingJiaDingDanAddPicture", OrderActions::addRatingPics);
		s.on(O, "PingJiaDingDanDelPicture", OrderActions::delRatingPics);
		s.on(O, "GetPingJia", OrderActions::ratings);
		s.on(O, "GetShouFaHuoPicList", OrderActions::notePics);
		s.on(O, "AddShouFaHuoPics", OrderActions::addNotePics);
		s.on(O, "DelShouFaHuoPics", OrderActions::delNotePics);
	}

	// ---------------------------------------------------------------- shared

	static List<JSONObject> list(JSONArray a) {
		return ResourceActions.list(a);
	}

	/** An order of the user, by DdId (or by contract id for the signing pages). */
	static JSONObject order(Req r, String key, String value) {
		JSONObject o = r.s.find("orders", key, value);
		String mid = r.mid();
		if (o == null || !(o.optString("SellerMid").equals(mid) || o.optString("BuyerMid").equals(mid))) {
			throw new Refuse("您无权操作这个订单");
		}
		return o;
	}

	static JSONObject order(Req r) {
		return order(r, "DdId", r.need("DdId", "订单编号"));
	}

	static boolean seller(Req r, JSONObject o) {
		return o.optString("SellerMid").equals(r.mid());
	}

	static String other(Req r, JSONObject o) {
		return o.optString(seller(r, o) ? "BuyerMid" : "SellerMid");
	}

	static int status(JSONObject o) {
		return o.optInt("Status");
	}

	static void step(Req r, JSONObject o, int status, String what) throws JSONException {
		if (status >= 0) {
			o.put("Status", status);
		}
		o.getJSONArray("history").put(obj("Date", now(), "OperateInfo", what, "Man",
				r.needUser().optString("TrueName")));
	}

	/** Refuses a step the user's side may not take at the order's status. */
	static void expect(Req r, JSONObject o, boolean sellerSide, int... statuses) {
		boolean at = false;
		for (int s : statuses) {
			at |= status(o) == s;
		}
		if (!at || seller(r, o) != sellerSide) {
			throw new Refuse("订单当前状态不能进行此操作");
		}
	}

	static double weight(JSONObject o) {
		double w = 0;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			w += num(l.optString("SQty"));
		}
		return w;
	}

	static double money(JSONObject o) {
		double m = 0;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			m += num(l.optString("SQty")) * num(l.optString("SPrice"));
		}
		return m;
	}

	static double prepay(JSONObject o) {
		return Math.round(money(o) * num(o.optString("YuFuKuanPercent"))) / 100.0;
	}

	/** Settled amount (lines and, when ysfy is 2, the other fees), else the order amount. */
	static double total(JSONObject o) {
		if (status(o) < 14 && status(o) != 10) {
			return money(o);
		}
		double t = 0;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			t += num(l.optString("JsQty")) * num(l.optString("JsPrice"));
		}
		for (JSONObject f : list(o.optJSONArray("fees"))) {
			t += o.optString("ysfy").equals("2") ? num(f.optString("ShuLiang")) * num(f.optString("JiaGe")) : 0;
		}
		return t;
	}

	static String statusName(JSONObject o) {
		try {
			return new JSONObject(STATUS_NAMES).optString(o.optString("Status"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String shortName(Req r, String mid) {
		return ResourceActions.shortName(r.s, mid);
	}

	/** A new order from a resource; lines are {SaleDetailID, Qty, Price, Factory}. */
	static JSONObject createOrder(Req r, JSONObject res, List<JSONObject> lines, String buyer, String seller)
			throws JSONException {
		JSONObject o = obj("DdId", r.s.nextId("orders", "DdId"), "SalesID", res.optString("SalesID"), "SellerMid",
				seller, "BuyerMid", buyer, "Status", 0, "CreateDate", now(), "lines", arr(lines), "history",
				new JSONArray());
		step(r, o, -1, "生成订单");
		return r.s.add("orders", fill(r.s, o));
	}

	/**
	 * Completes an order of the seed or a new one: contract terms default from its resource,
	 * lines get names and both sides' quantities, and an order past a step gets that step's
	 * delivery note and payments.
	 */
	static JSONObject fill(TradingServer s, JSONObject o) throws JSONException {
		JSONObject res = ResourceActions.resource(s, o.optString("SalesID"));
		String id = o.optString("DdId");
		JSONObject wuliu = s.find("logistics", "Mid", o.optString("SellerMid"));
		Object[] defaults = { "OrderNo", "DD" + o.optString("CreateDate").replaceAll("\\D", "").substring(0, 8)
				+ String.format("%04d", Integer.parseInt(id)), "SlType", res.optString("SalesType"), "PayType", "1",
				"fkxss", "1", "fkxs", "2", "txcd", "1", "Delivery", res.optString("PickupStyle", "1"), "ysfy", "1",
				"ShipperYsfs", "1", "ConsigneeYsfs", "1", "YuFuKuanPercent", res.optString("YuFuRate", "30"), "fkqx",
				"3", "cdhp", "", "dwname", "", "ZiDingYiName", "", "JiaoHuoCity", res.optString("City"), "SignAddress",
				res.optString("City"), "ShipperFhck", ResourceActions.ware(s, res).optString("WareName"),
				"ConsigneeDhck", "", "ChengBanName", "", "GongChengWuLiuHeTongNo", "", "HTSummary", "",
				"HTZhengYiJieJueFangShi", "1", "ZhongCaiCity", res.optString("City"), "HeTongFuJiaTiaoKuan", "",
				"yzf_Consignee", "1", "yzf_Shipper", "1", "IsConfirmSo", 0, "IsConfirmBo", 0, "IsConfirmSj", 0,
				"IsConfirmBj", 0, "isYunqianHT", 0, "HTID", "HT" + id, "HtStatus", "0", "yq_level_nos",
				new JSONArray(), "yq_level_no", "", "AllowMultiFh", 0, "WuliuCompanyID",
				wuliu == null ? "-2" : wuliu.optString("ID"), "notes", new JSONArray(), "fees", new JSONArray(),
				"payments", new JSONArray(), "history", new JSONArray() };
		for (int i = 0; i < defaults.length; i += 2) {
			if (!o.has((String) defaults[i])) {
				o.put((String) defaults[i], defaults[i + 1]);
			}
		}
		JSONArray rows = new JSONArray();
		int n = 1;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			if (!l.has("OrderDetailId")) {
				JSONObject d = ResourceActions.byDetail(s, l.optString("SaleDetailID"))[1];
				l = obj("OrderDetailId", id + "0" + n, "SaleDetailID", l.optString("SaleDetailID"), "pinming",
						d.optString("ResourceName"), "caizhi", d.optString("Material"), "guige",
						d.optString("Specification"), "Factory", l.optString("Factory").isEmpty() ? d.optString("Factory")
								: l.optString("Factory"), "SQty", l.optString("Qty"), "SPrice", l.optString("Price"), "BQty", l.optString("Qty"),
						"BPrice", l.optString("Price"), "JsQty", l.optString("Qty"), "JsPrice", l.optString("Price"));
			}
			rows.put(l);
			n++;
		}
		o.put("lines", rows);
		if (o.getJSONArray("history").length() == 0) {
			o.getJSONArray("history").put(obj("Date", o.optString("CreateDate"), "OperateInfo", "生成订单", "Man", ""));
		}
		String done = ",12,7,13,8,9,14,15,10,";
		int st = status(o);
		if (done.contains("," + st + ",") && o.getJSONArray("notes").length() == 0) {
			newNote(o);
			for (JSONObject x : list(o.getJSONArray("notes"))) {
				for (JSONObject row : list(x.optJSONArray("rows"))) {
					if (st != 12) {
						row.put("JianZhong1", row.optString("ShuLiang2"));
						row.put("ShuLiang1", row.optString("ShuLiang2"));
						row.put("JianZhong2", row.optString("ShuLiang2"));
					}
				}
			}
		}
		if ((done + "11,").contains("," + st + ",") && o.getJSONArray("payments").length() == 0) {
			o.getJSONArray("payments").put(obj("PayField04", n(prepay(o)), "PayType", "1101", "PayFace", "1",
					"PayStatus", "40", "PayPostDate", o.optString("CreateDate")));
			if (st == 15 || st == 10) {
				o.getJSONArray("payments").put(obj("PayField04", n(total(o) - prepay(o)), "PayType", "1102",
						"PayFace", "1", "PayStatus", "40", "PayPostDate", o.optString("CreateDate")));
			}
		}
		return o;
	}

	// ---------------------------------------------------------------- lists and counts

	/** OrderType 1 unconfirmed, 2 unfinished, 3 within a month, 4 finished. */
	static JSONObject list(Req r) throws JSONException {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		String monthAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		String type = r.get("OrderType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(r)) {
			int st = status(o);
			boolean in = type.equals("1") ? st < 5 : type.equals("2") ? st >= 5 && st != 10 && st != 22
					: type.equals("3") ? o.optString("CreateDate").compareTo(monthAgo) >= 0 : st == 10;
			if (in && o.optString("OrderNo").contains(r.get("SearchDD"))) {
				rows.add(obj("ID", o.optString("DdId"), "OrderNo", o.optString("OrderNo"), "ComName",
						b64(r.s.member(other(r, o)).optString("ComName")), "CreateDate", o.optString("CreateDate"),
						"pinming", b64(list(o.optJSONArray("lines")).get(0).optString("pinming")), "Tweight",
						n(weight(o)), "Tmoney", n(money(o))));
			}
		}
		rows.sort((a, b) -> b.optString("CreateDate").compareTo(a.optString("CreateDate")));
		return done("加载成功", "Results", arr(page(rows, r)));
	}

	static List<JSONObject> mine(Req r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : r.s.all("orders")) {
			if (o.optString("SellerMid").equals(r.mid()) || o.optString("BuyerMid").equals(r.mid())) {
				l.add(o);
			}
		}
		return l;
	}

	/** Whether an order waits for the user's side (steps after the contract). */
	static boolean waitsForMe(Req r, JSONObject o) {
		boolean sell = seller(r, o);
		switch (status(o)) {
		case 5:
			return !sell && o.optInt("isYunqianHT") == 0;
		case 17:
		case 7:
		case 14:
			return !sell;
		case 11:
		case 12:
		case 13:
		case 15:
			return sell;
		case 8:
		case 9:
			return o.optInt(sell ? "IsConfirmSj" : "IsConfirmBj") == 0;
		case 21:
			return o.optJSONObject("cancel") != null && o.optJSONObject("cancel").optString("Other").equals(r.mid());
		default:
			return false;
		}
	}

	/** Num1 to confirm, Num2 other steps, Num3 bids received, Num4 to approve, Num5 to sign. */
	static JSONObject counts(Req r) {
		int[] num = new int[5];
		for (JSONObject o : mine(r)) {
			num[0] += status(o) < 5 && o.optInt(seller(r, o) ? "IsConfirmSo" : "IsConfirmBo") == 0 ? 1 : 0;
			num[1] += waitsForMe(r, o) ? 1 : 0;
			boolean signing = o.optInt("isYunqianHT") == 1 && (status(o) == 5 || status(o) == 16);
			num[3] += signing && o.optString("HtStatus").equals("0") ? 1 : 0;
			num[4] += signing && o.optString("HtStatus").equals("1") ? 1 : 0;
		}
		for (JSONObject res : r.s.where("resources", "Mid", r.mid())) {
			num[2] += ResourceActions.isBidding(res) && ResourceActions.status(res).equals("1")
					&& !ResourceActions.bidsOn(r.s, res, null).isEmpty() ? 1 : 0;
		}
		return ok("Num1", "" + num[0], "Num2", "" + num[1], "Num3", "" + num[2], "Num4", "" + num[3], "Num5",
				"" + num[4]);
	}

	// ---------------------------------------------------------------- order detail and contract

	/** For a sale (SlType 5) Did is the seller; for a purchase Mid is. */
	static JSONObject datas(Req r) throws JSONException {
		JSONObject o = order(r);
		boolean sale = o.optString("SlType").equals("5");
		String did = o.optString(sale ? "SellerMid" : "BuyerMid");
		String mid = o.optString(sale ? "BuyerMid" : "SellerMid");
		double prepay = prepay(o);
		return ok("Result", obj("Status2", status(o), "Status2name", b64(statusName(o)), "isYunqianHT",
				o.optInt("isYunqianHT"), "HTID", o.optString("HTID"), "OrderNo", o.optString("OrderNo"), "isClassCHT",
				0, "Tmoney", n(money(o)), "Tweight", n(weight(o)), "SlType", o.optInt("SlType"), "Mid", mid, "Did", did,
				"DidComName", b64(r.s.member(did).optString("ComName")), "MidComName",
				b64(r.s.member(mid).optString("ComName")), "CreateDate", o.optString("CreateDate"), "PayType",
				o.optInt("PayType"), "IsConfirmSo", o.optInt("IsConfirmSo"), "IsConfirmSj", o.optInt("IsConfirmSj"),
				"IsConfirmBo", o.optInt("IsConfirmBo"), "IsConfirmBj", o.optInt("IsConfirmBj"), "isSeller",
				seller(r, o) ? 1 : 0, "fkxs", o.optInt("fkxs"), "yfkje", n(prepay), "wkmoney", n(total(o) - prepay),
				"AllowMultiFh", o.optInt("AllowMultiFh"), "ysfy", o.optInt("ysfy")));
	}

	static String contractHtml(Req r, JSONObject o) {
		JSONObject seller = r.s.member(o.optString("SellerMid"));
		JSONObject buyer = r.s.member(o.optString("BuyerMid"));
		StringBuilder h = new StringBuilder("<h3>购销合同 ").append(o.optString("OrderNo")).append("</h3><p>供方：")
				.append(seller.optString("ComName")).append("</p><p>需方：").append(buyer.optString("ComName"))
				.append("</p><table border='1'><tr><th>品名</th><th>材质</th><th>规格</th><th>产地</th><th>数量(吨)</th>")
				.append("<th>单价(元)</th></tr>");
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			h.append("<tr><td>").append(l.optString("pinming")).append("</td><td>").append(l.optString("caizhi"))
					.append("</td><td>").append(l.optString("guige")).append("</td><td>")
					.append(l.optString("Factory")).append("</td><td>").append(l.optString("SQty")).append("</td><td>")
					.append(l.optString("SPrice")).append("</td></tr>");
		}
		return h.append("</table><p>合计：").append(n(weight(o))).append("吨，").append(n(money(o)))
				.append("元</p><p>预付款比例：").append(o.optString("YuFuKuanPercent")).append("%</p><p>交货城市：")
				.append(o.optString("JiaoHuoCity")).append("</p><p>签订地点：").append(o.optString("SignAddress"))
				.append("</p><p>状态：").append(statusName(o)).append("</p>").toString();
	}

	static JSONObject html(Req r) throws JSONException {
		JSONObject o = order(r);
		return ok("Result", b64(contractHtml(r, o)), "Status", o.optString("Status"), "ComShort",
				b64(shortName(r, r.mid())), "DuiFangComShort", b64(shortName(r, other(r, o))), "isSeller",
				seller(r, o) ? 1 : 0);
	}

	/** The contact picked for a side, or the first contact of its member. */
	static JSONObject contactOf(Req r, String id, String mid) {
		JSONObject c = r.s.find("contacts", "id", id);
		if (c == null || !c.optString("Mid").equals(mid)) {
			c = r.s.find("contacts", "Mid", mid);
		}
		return c == null ? new JSONObject() : c;
	}

	static JSONObject contactInfo(Req r, JSONObject c, String prefix) {
		String province = r.s.db.optJSONObject("provinceNames").optString(c.optString("Province"));
		return obj(prefix + "RealName", b64(c.optString("realname")), prefix + "Tel", c.optString("Tel"),
				prefix + "Mobile", c.optString("mobile"), prefix + "Fax", c.optString("FAX"), prefix + "EMail",
				c.optString("Email"), prefix + "QQ", c.optString("QQ"), prefix + "Province", b64(province),
				prefix + "City", b64(c.optString("City")), prefix + "PostCode", c.optString("Post"), prefix + "Addr",
				b64(c.optString("Addr")));
	}

	/** ShuLiang1/JiaGe1 are the user's side of a line, ShuLiang2/JiaGe2 the other side's. */
	static JSONObject htData(Req r) throws JSONException {
		JSONObject o = order(r);
		boolean sell = seller(r, o);
		JSONObject reply = ok();
		for (String k : TERMS) {
			reply.put(k, o.optString(k));
		}
		for (String k : TEXT_TERMS) {
			reply.put(k, b64(o.optString(k)));
		}
		reply.put("JiaoHuoCity", b64(o.optString("JiaoHuoCity")));
		reply.put("fkxss", o.optString("fkxss"));
		reply.put("yq_level_nos", o.optJSONArray("yq_level_nos"));
		JSONArray lines = new JSONArray();
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			lines.put(obj("sdid", l.optString("OrderDetailId"), "pinming", b64(l.optString("pinming")), "caizhi",
					b64(l.optString("caizhi")), "guige", b64(l.optString("guige")), "Factory",
					b64(l.optString("Factory")), "ShuLiang1", l.optString(sell ? "SQty" : "BQty"), "JiaGe1",
					l.optString(sell ? "SPrice" : "BPrice"), "ShuLiang2", l.optString(sell ? "BQty" : "SQty"),
					"JiaGe2", l.optString(sell ? "BPrice" : "SPrice")));
		}
		reply.put("SalesDetail", lines);
		reply.put("FaHuoLianXiRenInfo", contactInfo(r,
				contactOf(r, o.optString("FaHuoRenUserId"), o.optString("SellerMid")), "FanHuoRen"));
		reply.put("ShouHuoLianXiRenInfo", contactInfo(r,
				contactOf(r, o.optString("ShouHuoRenUserId"), o.optString("BuyerMid")), "ShouHuoRen"));
		for (String k : new String[] { "PayModeSameFlag", "YuFuKuanPercentSameFlag", "JiaoHuoCitySameFlag",
				"SignAddressSameFlag", "fkxsSameFlag", "txcdSameFlag", "fkqxSameFlag", "cdhpSameFlag",
				"HeTongFuJiaTiaoKuanIsSame", "dwnameSameFlag", "ZiDingYiNameSameFlag", "DeliverySameFlag",
				"ysfySameFlag", "HTZhengYiJieJueFangShiIsSame", "ZhongCaiCityIsSame" }) {
			reply.put(k, 0);
		}
		boolean same = true;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			same &= num(l.optString("SQty")) == num(l.optString("BQty"))
					&& num(l.optString("SPrice")) == num(l.optString("BPrice"));
		}
		reply.put("YzfIsSame", same ? 0 : 1);
		return reply;
	}

	/** The contract as a one-page PDF, Base64 (no Success is read). */
	static JSONObject pdf(Req r) throws JSONException {
		JSONObject o = order(r);
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td (Contract ").append(o.optString("OrderNo"))
				.append(") Tj");
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			text.append(" 0 -24 Td (Line ").append(l.optString("OrderDetailId")).append(": ")
					.append(l.optString("SQty")).append(" t x ").append(l.optString("SPrice")).append(") Tj");
		}
		text.append(" 0 -24 Td (Total ").append(n(money(o))).append(") Tj ET");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return ok("pdf", Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1)));
	}

	/** SalesDetail = [{sdid, ShuLiang, JiaGe}] for the user's side of the lines. */
	static void applyLines(Req r, JSONObject o, String json) throws JSONException {
		if (json.isEmpty() || json.equals("-1")) {
			throw new Refuse("数量和价格不能为0");
		}
		boolean sell = seller(r, o);
		for (JSONObject x : list(new JSONArray(json))) {
			for (JSONObject l : list(o.optJSONArray("lines"))) {
				if (l.optString("OrderDetailId").equals(x.optString("sdid"))) {
					if (num(x.optString("ShuLiang")) <= 0 || num(x.optString("JiaGe")) <= 0) {
						throw new Refuse("数量和价格不能为0");
					}
					l.put(sell ? "SQty" : "BQty", x.optString("ShuLiang"));
					l.put(sell ? "SPrice" : "BPrice", x.optString("JiaGe"));
					l.put("JsQty", x.optString("ShuLiang"));
					l.put("JsPrice", x.optString("JiaGe"));
				}
			}
		}
	}

	static JSONObject savePrices(Req r) throws JSONException {
		JSONObject o = order(r);
		if (status(o) >= 5) {
			throw new Refuse("订单当前状态不能进行此操作");
		}
		applyLines(r, o, r.get("SalesDetail"));
		return done("保存成功", "yq_level_nos", o.optJSONArray("yq_level_nos"));
	}

	/** Type 1 railway stations, 2 wharves: the five names of the member's profile ("" unused). */
	static JSONObject stations(Req r) {
		JSONArray names = r.member().optJSONArray(r.get("Type").equals("1") ? "TieLu" : "MaTou");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < 5; i++) {
			rows.put(b64(names == null ? "" : names.optString(i)));
		}
		return ok("Results", rows);
	}

	// ---------------------------------------------------------------- steps

	static JSONObject confirm(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("ConfirmPass");
		boolean sell = seller(r, o);
		if (status(o) >= 5 || o.optInt(sell ? "IsConfirmSo" : "IsConfirmBo") == 1) {
			throw new Refuse("订单已确认");
		}
		applyLines(r, o, r.get("SalesDetail"));
		for (String k : TERMS) {
			if (!r.get(k).isEmpty() && !r.get(k).equals("null")) {
				o.put(k, r.get(k));
			}
		}
		for (String k : TEXT_TERMS) {
			if (r.p.containsKey(k)) {
				o.put(k, fromApp(r.get(k)));
			}
		}
		if (!r.get("PayMode").isEmpty()) {
			o.put("PayType", r.get("PayMode"));
		}
		// The delivery city is picked as one of the user's warehouses and sent by its id.
		JSONObject ware = r.s.find("wares", "ID", r.get("JiaoHuoCangKuID"));
		if (ware != null) {
			o.put("JiaoHuoCity", ware.optString("City"));
		}
		int fkxs = o.optInt("fkxs");
		o.put("fkxss", fkxs <= 3 ? "1" : fkxs <= 5 ? "2" : "3");
		String fa = new JSONObject(r.get("FaHuoLianXiRenInfo").isEmpty() ? "{}" : r.get("FaHuoLianXiRenInfo"))
				.optString("FanHuoRenUserId");
		String shou = new JSONObject(r.get("ShouHuoLianXiRenInfo").isEmpty() ? "{}" : r.get("ShouHuoLianXiRenInfo"))
				.optString("ShouHuoRenUserId");
		if (!fa.isEmpty()) {
			o.put("FaHuoRenUserId", fa);
		}
		if (!shou.isEmpty()) {
			o.put("ShouHuoRenUserId", shou);
		}
		o.put(sell ? "IsConfirmSo" : "IsConfirmBo", 1);
		boolean both = o.optInt("IsConfirmSo") == 1 && o.optInt("IsConfirmBo") == 1;
		step(r, o, both ? 5 : 4, (sell ? "卖方" : "买方") + "确认订单");
		return done(both ? "订单确认成功，合同已生成" : "订单确认成功，等待对方确认");
	}

	static JSONObject payOut(Req r) throws JSONException {
		JSONObject o = order(r);
		r.payPass("PayPass");
		boolean first = r.get("PayType").equals("1");
		if (first && status(o) == 5 && o.optInt("isYunqianHT") == 1) {
			throw new Refuse("合同尚未完成云签");
		}
		if (first) {
			expect(r, o, false, 5, 17);
		} else {
			expect(r, o, false, 14);
		}
		double prepay = prepay(o);
		o.getJSONArray("payments").put(obj("PayField04", n(first ? prepay : total(o) - prepay), "PayType",
				first ? "1101" : "1102", "PayFace", "1", "PayStatus", "40", "PayPostDate", now()));
		step(r, o, first ? 11 : 15, first ? "买方支付预付款" : "买方支付尾款");
		return done("付款成功");
	}

	static JSONObject payIn(Req r) throws JSONException {
		JSONObject o = order(r);
		r.payPass("ConfirmPass");
		boolean first = r.get("PayType").equals("1");
		expect(r, o, true, first ? 11 : 15);
		if (first && o.getJSONArray("notes").length() == 0) {
			newNote(o);
		}
		step(r, o, first ? 12 : 10, first ? "卖方确认收到预付款" : "卖方确认收到尾款，交割完成");
		return done("收款确认成功");
	}

	/** A delivery note with one row per order line, the shipped quantity filled in. */
	static void newNote(JSONObject o) throws JSONException {
		JSONArray notes = o.getJSONArray("notes");
		String key = o.optString("DdId") + String.format("%02d", notes.length() + 1);
		JSONArray rows = new JSONArray();
		int n = 1;
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			rows.put(obj("OrderDetailId", key + n++, "Line", l.optString("OrderDetailId"), "JianZhong1", "0",
					"JianShu1", "0", "ShuLiang1", "0", "JianZhong2", "0", "JianShu2", "0", "ShuLiang2",
					notes.length() == 0 ? l.optString("SQty") : "0", "HuoHao", "", "IsMain", 1));
		}
		notes.put(obj("Key", key, "WuliuCompanyID", o.optString("WuliuCompanyID", "-2"), "rows", rows));
	}

	static JSONObject note(JSONObject o, String key) {
		for (JSONObject x : list(o.optJSONArray("notes"))) {
			if (x.optString("Key").equals(key)) {
				return x;
			}
		}
		throw new Refuse("发货单不存在");
	}

	/**
	 * Type 1: the seller ships (the *2 fields, carrier); Type 2: the buyer receives (the *1
	 * fields). SalesDetail = {noteKey: {sales: [{OrderDetailId (-1 new), JianZhong, ShuLiang (-1
	 * deleted), JianShu, HuoHao}], WuliuCompanyID}}.
	 */
	static JSONObject shipOrReceive(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("ConfirmPass");
		boolean ship = r.get("Type").equals("1");
		expect(r, o, ship, ship ? 12 : 7);
		JSONObject sent = new JSONObject(r.need("SalesDetail", "发货单"));
		String f = ship ? "2" : "1";
		for (java.util.Iterator<String> it = sent.keys(); it.hasNext();) {
			String key = it.next();
			JSONObject x = note(o, key);
			JSONObject in = sent.getJSONObject(key);
			if (ship && !in.optString("WuliuCompanyID").isEmpty() && !in.optString("WuliuCompanyID").equals("null")) {
				x.put("WuliuCompanyID", in.optString("WuliuCompanyID"));
			}
			JSONArray rows = new JSONArray();
			List<JSONObject> old = list(x.optJSONArray("rows"));
			List<JSONObject> sales = list(in.optJSONArray("sales"));
			for (JSONObject row : old) {
				JSONObject s = null;
				for (JSONObject y : sales) {
					s = y.optString("OrderDetailId").equals(row.optString("OrderDetailId")) ? y : s;
				}
				if (s != null && s.optString("ShuLiang").equals("-1")) {
					continue;
				}
				if (s != null) {
					fill(row, s, f);
				}
				rows.put(row);
			}
			int n = old.size() + 1;
			for (JSONObject s : sales) {
				if (s.optString("OrderDetailId").equals("-1") && ship) {
					JSONObject row = obj("OrderDetailId", key + "9" + n++, "Line",
							old.isEmpty() ? "" : old.get(0).optString("Line"), "JianZhong1", "0", "JianShu1", "0",
							"ShuLiang1", "0", "HuoHao", "", "IsMain", 0);
					fill(row, s, f);
					rows.put(row);
				}
			}
			x.put("rows", rows);
		}
		if (ship) {
			for (JSONObject x : list(o.optJSONArray("notes"))) {
				for (JSONObject row : list(x.optJSONArray("rows"))) {
					row.put("JianZhong1", row.optString("JianZhong2"));
					row.put("JianShu1", row.optString("JianShu2"));
					row.put("ShuLiang1", row.optString("ShuLiang2"));
				}
			}
		}
		step(r, o, ship ? 7 : 13, ship ? "卖方确认发货" : "买方确认收货");
		return done(ship ? "发货确认成功" : "收货确认成功");
	}

	private static void fill(JSONObject row, JSONObject s, String f) throws JSONException {
		if (num(s.optString("ShuLiang")) < 0) {
			throw new Refuse("数量不正确");
		}
		row.put("JianZhong" + f, s.optString("JianZhong"));
		row.put("JianShu" + f, s.optString("JianShu"));
		row.put("ShuLiang" + f, s.optString("ShuLiang"));
		if (f.equals("2")) {
			row.put("HuoHao", s.optString("HuoHao"));
		}
	}

	/** The seller accepts what the buyer received; settlement starts from those quantities. */
	static JSONObject accept(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("ConfirmPass");
		expect(r, o, true, 13);
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			double got = 0;
			for (JSONObject x : list(o.optJSONArray("notes"))) {
				for (JSONObject row : list(x.optJSONArray("rows"))) {
					got += row.optString("Line").equals(l.optString("OrderDetailId")) ? num(row.optString("ShuLiang1"))
							: 0;
				}
			}
			l.put("JsQty", String.valueOf(n(got)));
			l.put("JsPrice", l.optString("SPrice"));
		}
		step(r, o, 8, "卖方确认验收");
		return done("验收成功");
	}

	/** OtherFees = [{Id, JiaGe}], SalesDetail = [{OrderDetailId, JiaGe, ShuLiang}]. */
	static JSONObject settle(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("ConfirmPass");
		boolean sell = seller(r, o);
		expect(r, o, sell, 8, 9);
		if (o.optInt(sell ? "IsConfirmSj" : "IsConfirmBj") == 1) {
			throw new Refuse("您已确认结算");
		}
		if (r.get("SalesDetail").equals("-1") || r.get("OtherFees").equals("-1")) {
			throw new Refuse("请输入结算价格");
		}
		for (JSONObject x : list(new JSONArray(r.need("SalesDetail", "结算明细")))) {
			for (JSONObject l : list(o.optJSONArray("lines"))) {
				if (l.optString("OrderDetailId").equals(x.optString("OrderDetailId"))) {
					l.put("JsPrice", x.optString("JiaGe"));
					l.put("JsQty", x.optString("ShuLiang"));
				}
			}
		}
		for (JSONObject x : list(new JSONArray(r.get("OtherFees").isEmpty() ? "[]" : r.get("OtherFees")))) {
			for (JSONObject fee : list(o.optJSONArray("fees"))) {
				if (fee.optString("Id").equals(x.optString("Id"))) {
					fee.put("JiaGe", x.optString("JiaGe"));
				}
			}
		}
		o.put(sell ? "IsConfirmSj" : "IsConfirmBj", 1);
		boolean both = o.optInt("IsConfirmSj") == 1 && o.optInt("IsConfirmBj") == 1;
		step(r, o, both ? 14 : 9, (sell ? "卖方" : "买方") + "确认结算");
		return done("结算确认成功");
	}

	static JSONObject payments(Req r) {
		return ok("ResultsPay", order(r).optJSONArray("payments"));
	}

	static JSONObject settlement(Req r) throws JSONException {
		JSONObject o = order(r);
		JSONArray lines = new JSONArray();
		for (JSONObject l : list(o.optJSONArray("lines"))) {
			lines.put(obj("OrderDetailId", l.optString("OrderDetailId"), "PinMing", b64(l.optString("pinming")),
					"CaiZhi", b64(l.optString("caizhi")), "GuiGe", b64(l.optString("guige")), "GangChang",
					b64(l.optString("Factory")), "ShuLiang", l.optString("JsQty"), "JiaGe", l.optString("JsPrice")));
		}
		JSONArray fees = new JSONArray();
		for (JSONObject f : list(o.optJSONArray("fees"))) {
			fees.put(obj("Id", f.optString("Id"), "FeeName", b64(f.optString("FeeName")), "WuLiuCompanyName",
					b64(f.optString("WuLiuCompanyName")), "ShuLiang", f.optString("ShuLiang"), "JiaGe",
					f.optString("JiaGe")));
		}
		return ok("SalesDetail", lines, "OtherFees", fees);
	}

	/** canModify1: the buyer may fill in receiving; canModify2: the seller may fill in shipping. */
	static JSONObject notes(Req r) throws JSONException {
		JSONObject o = order(r);
		JSONObject all = new JSONObject();
		for (JSONObject x : list(o.optJSONArray("notes"))) {
			JSONArray sales = new JSONArray();
			for (JSONObject row : list(x.optJSONArray("rows"))) {
				JSONObject l = null;
				for (JSONObject y : list(o.optJSONArray("lines"))) {
					l = y.optString("OrderDetailId").equals(row.optString("Line")) ? y : l;
				}
				l = l == null ? new JSONObject() : l;
				JSONObject s = obj("OrderDetailId", row.optString("OrderDetailId"), "Ddid", o.optString("DdId"),
						"PinMing", b64(l.optString("pinming")), "CaiZhi", b64(l.optString("caizhi")), "GuiGe",
						b64(l.optString("guige")), "GangChang", b64(l.optString("Factory")), "HuoHao",
						row.optString("HuoHao"), "IsMain", row.optInt("IsMain"));
				for (String k : new String[] { "JianZhong1", "JianZhong2", "JianShu1", "JianShu2", "ShuLiang1",
						"ShuLiang2" }) {
					s.put(k, row.optString(k));
				}
				sales.put(s);
			}
			all.put(x.optString("Key"), obj("sales", sales, "WuliuCompanyID", x.optInt("WuliuCompanyID", -2),
					"canModify1", status(o) == 7 ? 1 : 0, "canModify2", status(o) == 12 ? 1 : 0));
		}
		return done("加载成功", "SalesDetail", all);
	}

	static JSONObject canAccept(Req r) {
		JSONObject o = order(r);
		return ok("CanYanShou", status(o) == 13 && seller(r, o) ? 1 : 0);
	}

	static JSONObject addNote(Req r) throws JSONException {
		JSONObject o = order(r);
		expect(r, o, true, 12);
		newNote(o);
		return done("发货单已添加");
	}

	static JSONObject delNote(Req r) throws JSONException {
		JSONObject o = order(r);
		expect(r, o, true, 12);
		JSONObject x = note(o, r.need("OrderId", "发货单"));
		if (o.getJSONArray("notes").length() < 2) {
			throw new Refuse("至少保留一个发货单");
		}
		JSONArray kept = new JSONArray();
		for (JSONObject y : list(o.optJSONArray("notes"))) {
			if (y != x) {
				kept.put(y);
			}
		}
		o.put("notes", kept);
		return done("发货单已删除");
	}

	static JSONObject history(Req r) throws JSONException {
		JSONObject o = order(r, "DdId", r.need("DDId", "订单编号"));
		JSONArray rows = new JSONArray();
		for (JSONObject h : list(o.optJSONArray("history"))) {
			rows.put(obj("Date", h.optString("Date"), "OperateInfo", b64(h.optString("OperateInfo")), "Man",
					b64(h.optString("Man"))));
		}
		return ok("HistoryList", rows);
	}

	// ---------------------------------------------------------------- cloud signing

	/** Type 1 to approve, 2 to sign, 3 every cloud contract, 10 one order (SearchDD) still open. */
	static JSONObject signList(Req r) throws JSONException {
		String type = r.get("Type");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(r)) {
			String ht = o.optString("HtStatus");
			boolean open = status(o) == 5 || status(o) == 16;
			boolean in = o.optInt("isYunqianHT") == 1 && (type.equals("1") ? open && ht.equals("0")
					: type.equals("2") ? open && ht.equals("1")
							: type.equals("3") || open && (ht.equals("0") || ht.equals("1"))
									&& o.optString("OrderNo").equals(r.get("SearchDD")));
			if (in && o.optString("OrderNo").contains(type.equals("10") ? "" : r.get("SearchDD"))) {
				StringBuilder names = new StringBuilder();
				for (JSONObject l : list(o.optJSONArray("lines"))) {
					names.append(names.length() > 0 ? "," : "").append(l.optString("pinming"));
				}
				rows.add(obj("DdNo", o.optString("OrderNo"), "DdId", o.optString("DdId"), "ContractId",
						o.optString("HTID"), "Mid", r.mid(), "CaiGouShortName", b64(shortName(r, o.optString("BuyerMid"))),
						"GoungHuoShortName", b64(shortName(r, o.optString("SellerMid"))), "TradeTime",
						o.optString("CreateDate"), "PinMings", b64(names), "TotalNum", n(weight(o)), "TotalMoney",
						n(money(o)), "Status", o.optInt("HtStatus")));
			}
		}
		return done("加载成功", "Results", arr(page(rows, r)));
	}

	/** Withdraws the cloud contract; the order goes on as an ordinary one. */
	static JSONObject cancelSigning(Req r) throws JSONException {
		JSONObject o = order(r);
		if (o.optInt("isYunqianHT") != 1 || o.optString("HtStatus").equals("2")) {
			throw new Refuse("该合同不能撤销云签");
		}
		o.put("HtStatus", "3");
		o.put("isYunqianHT", 0);
		step(r, o, -1, "撤销云签合同");
		return done("云签合同已撤销");
	}

	// ---------------------------------------------------------------- cancellation

	/** ShenQingType 1 applied by me, 2 waiting for me; cancel Status 1 new, 2 refused, 3 agreed. */
	static JSONObject cancelList(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(r)) {
			JSONObject c = o.optJSONObject("cancel");
			if (c != null && c.optString(r.get("ShenQingType").equals("1") ? "Applicant" : "Other").equals(r.mid())) {
				rows.add(obj("DdNo", o.optString("OrderNo"), "DdId", o.optString("DdId"), "ContractType",
						ResourceActions.fabuType(obj("SalesType", o.optString("SlType"))), "ApplyName",
						b64(shortName(r, c.optString("Applicant"))), "OtherName", b64(shortName(r, c.optString("Other"))),
						"Status", c.optString("Status")));
			}
		}
		return ok("Results", arr(page(rows, r)));
	}

	static JSONObject cancelDetail(Req r) throws JSONException {
		JSONObject o = order(r);
		JSONObject c = o.optJSONObject("cancel");
		boolean fresh = c == null || c.optString("Status").equals("2") && c.optString("Applicant").equals(r.mid());
		if (c == null) {
			JSONObject me = r.member();
			JSONObject them = r.s.member(other(r, o));
			c = obj("Applicant", r.mid(), "Other", other(r, o), "ShenQingFangLianXiRen", me.optString("ContactMember"),
					"ShenQingFangLianXiTel", me.optString("Phone"), "DuiFangLianXiRen", them.optString("ContactMember"),
					"DuiFangLianXiTel", them.optString("Phone"), "JiaoYiShouXuFeiZhiFuFang", r.mid(),
					"JiaoYiShouXuFeiZhiFuJinE", "0", "JiaoYiBaoZhengJinZhiFuFang", r.mid(),
					"JiaoYiBaoZhengJinZhiFuJinE", "0", "ShenQinReason", "", "ConfirmRemark", "", "DuiFangShiFouAgree",
					"0", "Status", "0");
		}
		boolean open = status(o) != 10 && status(o) != 22 && (fresh || c.optString("Status").equals("1"));
		JSONObject res = new JSONObject();
		for (String k : new String[] { "ShenQingFangLianXiRen", "DuiFangLianXiRen", "ShenQinReason",
				"ConfirmRemark" }) {
			res.put(k, b64(c.optString(k)));
		}
		for (String k : new String[] { "ShenQingFangLianXiTel", "DuiFangLianXiTel", "JiaoYiShouXuFeiZhiFuJinE",
				"JiaoYiBaoZhengJinZhiFuJinE", "DuiFangShiFouAgree", "JiaoYiShouXuFeiZhiFuFang",
				"JiaoYiBaoZhengJinZhiFuFang", "Status" }) {
			res.put(k, c.optString(k));
		}
		res.put("ShenQingFangLianXiRenId", c.optString("Applicant"));
		res.put("DuiFangLianXiRenId", c.optString("Other"));
		res.put("ShenQingFangComShort", b64(shortName(r, c.optString("Applicant"))));
		res.put("DuiFangComShort", b64(shortName(r, c.optString("Other"))));
		res.put("CanModify", open ? "1" : "0");
		return ok("Results", res);
	}

	static JSONObject applyCancel(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("TradePassword");
		JSONObject c = o.optJSONObject("cancel");
		if (c != null && c.optString("Status").equals("1") && !c.optString("Applicant").equals(r.mid())) {
			throw new Refuse("对方已申请取消该合同");
		}
		if (status(o) == 10 || status(o) == 22 || c != null && c.optString("Status").equals("3")) {
			throw new Refuse("该合同不能取消");
		}
		r.need("ShenQinReason", "申请原因");
		if (c == null || !c.optString("Status").equals("1")) {
			o.put("PrevStatus", status(o));
		}
		c = obj("Applicant", r.mid(), "Other", other(r, o), "ConfirmRemark", "", "Status", "1");
		for (String k : new String[] { "ShenQingFangLianXiRen", "ShenQingFangLianXiTel", "DuiFangLianXiRen",
				"DuiFangLianXiTel", "JiaoYiShouXuFeiZhiFuFang", "JiaoYiShouXuFeiZhiFuJinE",
				"JiaoYiBaoZhengJinZhiFuFang", "JiaoYiBaoZhengJinZhiFuJinE", "ShenQinReason", "DuiFangShiFouAgree" }) {
			c.put(k, r.get(k));
		}
		o.put("cancel", c);
		step(r, o, 21, "申请取消合同");
		return done("合同取消申请已提交");
	}

	static JSONObject answerCancel(Req r) throws JSONException {
		JSONObject o = order(r);
		r.tradePass("ConfirmPass");
		JSONObject c = o.optJSONObject("cancel");
		if (c == null || !c.optString("Status").equals("1") || !c.optString("Other").equals(r.mid())) {
			throw new Refuse("没有待您确认的取消申请");
		}
		boolean agree = r.get("IsAgree").equals("1");
		c.put("ConfirmRemark", r.get("ConfirmRemark"));
		c.put("Status", agree ? "3" : "2");
		step(r, o, agree ? 22 : o.optInt("PrevStatus"), agree ? "同意取消合同" : "不同意取消合同");
		return done(agree ? "合同已取消" : "已拒绝取消申请");
	}

	// ---------------------------------------------------------------- ratings and pictures

	/** Type 1: ratings given by buyers (of a seller); 2: given by sellers (of a buyer). */
	static double average(TradingServer s, String mid, String type) {
		double sum = 0;
		int count = 0;
		for (JSONObject x : s.where("ratings", "Rated", mid)) {
			if (x.optString("Role").equals(type)) {
				sum += num(x.optString("ManYi"));
				count++;
			}
		}
		return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
	}

	static JSONObject ratingOf(Req r, JSONObject o, boolean create) throws JSONException {
		for (JSONObject x : r.s.where("ratings", "DDid", o.optString("DdId"))) {
			if (x.optString("Rater").equals(r.mid())) {
				return x;
			}
		}
		if (!create) {
			return null;
		}
		if (status(o) != 10) {
			throw new Refuse("订单完成后才能评价");
		}
		return r.s.add("ratings", obj("DDid", o.optString("DdId"), "Rater", r.mid(), "Rated", other(r, o), "Role",
				seller(r, o) ? "2" : "1", "Date", now(), "Remark", "", "Pics", new JSONArray()));
	}

	static JSONArray pics(Req r, JSONObject rating) {
		JSONArray a = new JSONArray();
		for (String id : ResourceActions.strings(rating.optJSONArray("Pics"))) {
			a.put(r.s.picJson(id));
		}
		return a;
	}

	static JSONObject ratingJson(Req r, JSONObject x) throws JSONException {
		JSONObject row = obj("Ddid", x.optString("DDid"), "Date", x.optString("Date"), "Remark",
				b64(x.optString("Remark")));
		for (String k : new String[] { "ManYi", "Purches", "Description", "Service", "FaHuoSpeed", "Quality" }) {
			if (x.has(k)) {
				row.put(k, num(x.optString(k)));
			}
		}
		if (x.optJSONArray("Pics") != null && x.optJSONArray("Pics").length() > 0) {
			row.put("Pics", pics(r, x));
		}
		row.put(x.optString("Role").equals("1") ? "BuyerShortName" : "SellerShortName",
				b64(ResourceActions.shortName(r.s, x.optString("Rater"))));
		return row;
	}

	static JSONObject myRating(Req r) throws JSONException {
		JSONObject o = order(r, "DdId", r.need("DDid", "订单编号"));
		JSONObject x = ratingOf(r, o, false);
		return ok("Results", x == null ? new JSONArray() : new JSONArray().put(ratingJson(r, x)));
	}

	/** Sellers rate ManYi and Purches, buyers ManYi, Description, Service, FaHuoSpeed, Quality. */
	static JSONObject rate(Req r) throws JSONException {
		JSONObject o = order(r, "DdId", r.need("DDid", "订单编号"));
		JSONObject x = ratingOf(r, o, true);
		String[] keys = seller(r, o) ? new String[] { "ManYi", "Purches" }
				: new String[] { "ManYi", "Description", "Service", "FaHuoSpeed", "Quality" };
		for (String k : keys) {
			double v = num(r.get(k));
			if (v < 1 || v > 5) {
				throw new Refuse("请为每一项打分");
			}
			x.put(k, r.get(k));
		}
		x.put("Remark", r.get("Remark"));
		x.put("Date", now());
		return done("评价成功");
	}

	static JSONObject addRatingPics(Req r) throws JSONException {
		JSONObject o = order(r, "DdId", r.need("DDid", "订单编号"));
		JSONObject x = ratingOf(r, o, true);
		for (String id : r.s.savePictures(r.need("Pics", "图片"))) {
			x.getJSONArray("Pics").put(id);
		}
		return ok("Pics", pics(r, x));
	}

	static JSONObject delRatingPics(Req r) throws JSONException {
		JSONObject o = order(r, "DdId", r.need("DDid", "订单编号"));
		JSONObject x = ratingOf(r, o, false);
		if (x == null) {
			throw new Refuse("没有可删除的图片");
		}
		List<String> gone = ResourceActions.strings(new JSONArray(r.need("PicIds", "图片")));
		List<String> kept = new ArrayList<String>();
		for (String id : ResourceActions.strings(x.optJSONArray("Pics"))) {
			if (!gone.contains(id)) {
				kept.add(id);
			}
		}
		x.put("Pics", arr(kept));
		return done("删除成功", "Results", kept.isEmpty() ? JSONObject.NULL : pics(r, x));
	}

	/** Results is null when the member has no rating of that kind. */
	static JSONObject ratings(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject x : r.s.where("ratings", "Rated", r.need("Mid", "会员"))) {
			if (x.optString("Role").equals(r.get("Type")) && x.has("ManYi")) {
				rows.add(ratingJson(r, x));
			}
		}
		rows.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
		return done("加载成功", "Results", rows.isEmpty() ? JSONObject.NULL : arr(page(rows, r)), "PingJiaNum",
				String.valueOf(rows.size()));
	}

	/** The order of a delivery note key. */
	static JSONObject orderOfNote(Req r, String key) {
		for (JSONObject o : mine(r)) {
			for (JSONObject x : list(o.optJSONArray("notes"))) {
				if (x.optString("Key").equals(key)) {
					return o;
				}
			}
		}
		throw new Refuse("发货单不存在");
	}

	/** Type 1 receiving pictures (the buyer's), 2 shipping pictures (the seller's), as the app's tabs say. */
	static JSONObject notePics(Req r) throws JSONException {
		JSONObject o = orderOfNote(r, r.need("OrderId", "发货单"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : r.s.where("notePictures", "Key", r.get("OrderId"))) {
			if (p.optString("Type").equals(r.get("Type"))) {
				rows.add(r.s.picJson(p.optString("ID")).put("Date", p.optString("Date")));
			}
		}
		return ok("CanModify", seller(r, o) == r.get("Type").equals("2") ? 1 : 0, "Results", arr(rows));
	}

	static JSONObject addNotePics(Req r) throws JSONException {
		JSONObject o = orderOfNote(r, r.need("OrderId", "发货单"));
		if (seller(r, o) != r.get("Type").equals("2")) {
			throw new Refuse(seller(r, o) ? "卖方只能上传发货单图片" : "买方只能上传收货单图片");
		}
		for (String id : r.s.savePictures(r.need("Pics", "图片"))) {
			r.s.add("notePictures", obj("ID", id, "Key", r.get("OrderId"), "Type", r.get("Type"), "Date", now()));
		}
		return done("上传成功");
	}

	static JSONObject delNotePics(Req r) throws JSONException {
		List<String> gone = ResourceActions.strings(new JSONArray(r.need("PicIds", "图片")));
		for (String id : gone) {
			JSONObject p = r.s.find("notePictures", "ID", id);
			if (p == null || !p.optString("Type").equals(r.get("Type"))) {
				throw new Refuse("图片不存在");
			}
			JSONObject o = orderOfNote(r, p.optString("Key"));
			if (seller(r, o) != r.get("Type").equals("2")) {
				throw new Refuse("不能删除对方的图片");
			}
		}
		r.s.remove("notePictures", p -> gone.contains(p.optString("ID")));
		return done("删除成功");
	}
}
