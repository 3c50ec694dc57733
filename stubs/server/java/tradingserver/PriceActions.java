package tradingserver;

import static tradingserver.TradingServer.arr;
import static tradingserver.TradingServer.b64;
import static tradingserver.TradingServer.fromApp;
import static tradingserver.TradingServer.obj;
import static tradingserver.TradingServer.ok;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tradingserver.TradingServer.Refuse;

/**
 * The spot-price service (xhbaprice.php): prices by city, a price series, and the contacts
 * selling a product in a city.
 */
class PriceActions {
	private static final String X = "xhbaprice.php";

	static void register(TradingServer s) {
		s.on(X, "XhPriceDetail2", PriceActions::prices);
		s.on(X, "ShowGraph", PriceActions::graph);
		s.on(X, "AppGetLinkManInfo", PriceActions::linkers);
	}

	/** The price series of a record: [[date, price], ...], oldest first. */
	private static JSONArray series(JSONObject p) {
		return p.optJSONArray("series");
	}

	/**
	 * VarietyId is one variety code, or a JSON object of price codes ({"0": code, ...}). Rows carry
	 * both the price code and the city, Base64.
	 */
	static JSONObject prices(Req r) throws JSONException {
		String ids = r.need("VarietyId", "品种");
		List<String> codes = new ArrayList<String>();
		if (ids.startsWith("{")) {
			JSONObject o = new JSONObject(ids);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				codes.add(o.optString(it.next()).trim());
			}
		} else {
			codes.add(ids.trim());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String date = "";
		String prev = "";
		for (String code : codes) {
			for (JSONObject p : r.s.where("spotPrices", "Code", code)) {
				JSONArray s = series(p);
				JSONArray last = s.getJSONArray(s.length() - 1);
				JSONArray before = s.getJSONArray(Math.max(0, s.length() - 2));
				date = last.getString(0).compareTo(date) > 0 ? last.getString(0) : date;
				prev = before.getString(0).compareTo(prev) > 0 ? before.getString(0) : prev;
				rows.add(obj("PriceCode", code, "cityName", b64(p.optString("cityName")), "price", last.get(1),
						"oldprice", before.get(1), "topicture", p.optString("PriceId"), "articlename",
						p.optString("articlename"), "factoryarea", b64(p.optString("factoryarea")), "marketrecordid",
						p.optString("PriceId")));
			}
		}
		if (rows.isEmpty()) {
			throw new Refuse("暂无报价");
		}
		return ok("Results", arr(rows), "title", b64(r.s.db.getJSONObject("spotTitles").optString(codes.get(0))),
				"PriceDate", date, "PrevDate", prev);
	}

	/** Results and Results1 are the prices and their dates, ';'-joined, oldest first. */
	static JSONObject graph(Req r) {
		JSONObject p = r.s.find("spotPrices", "PriceId", r.need("PriceId", "报价"));
		if (p == null || !p.optString("articlename").equals(r.get("PzName"))) {
			throw new Refuse("暂无该产品的价格走势");
		}
		StringBuilder prices = new StringBuilder();
		StringBuilder dates = new StringBuilder();
		for (int i = 0; i < series(p).length(); i++) {
			JSONArray point = series(p).optJSONArray(i);
			prices.append(i > 0 ? ";" : "").append(point.opt(1));
			dates.append(i > 0 ? ";" : "").append(point.optString(0));
		}
		return ok("GgName", p.optString("GgName"), "CzName", p.optString("CzName"), "CityName",
				p.optString("cityName"), "Results", prices.toString(), "Results1", dates.toString());
	}

	/** PinMing and City come Base64 in the platform charset; contacts of the city come first. */
	static JSONObject linkers(Req r) {
		String name = fromApp(r.get("PinMing")).trim();
		String city = fromApp(r.get("City")).trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : r.s.where("linkers", "PinMing", name)) {
			JSONObject row = obj("LinkName", b64(l.optString("LinkName")), "Tel", l.optString("Tel"));
			if (l.optString("City").equals(city)) {
				rows.add(0, row);
			} else {
				rows.add(row);
			}
		}
		return ok("Results", arr(rows));
	}
}
