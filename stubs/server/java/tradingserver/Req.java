package tradingserver;

import java.util.Map;

import org.json.JSONObject;

/**
 * One request to the stand-in: its parameters and the logged-in user its GUID names.
 */
class Req {
	final TradingServer s;
	final Map<String, String> p;
	/** The user of the request's GUID, or null when the GUID is missing or unknown. */
	final JSONObject user;

	Req(TradingServer s, Map<String, String> p) {
		this.s = s;
		this.p = p;
		String uid = s.sessions.get(get("GUID"));
		this.user = uid == null ? null : s.find("users", "Uid", uid);
	}

	/** A parameter, "" when not sent. */
	String get(String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	int intv(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A parameter that must be sent. */
	String need(String name, String what) {
		String v = get(name).trim();
		if (v.isEmpty() || v.equals("null")) {
			throw new TradingServer.Refuse(what + "不能为空");
		}
		return v;
	}

	JSONObject needUser() {
		if (user == null) {
			throw new TradingServer.Refuse("请先登录");
		}
		return user;
	}

	/** The Mid of the logged-in user. */
	String mid() {
		return needUser().optString("Mid");
	}

	JSONObject member() {
		return s.member(mid());
	}

	/** Checks the trade password (sent as md5) in the named parameter. */
	void tradePass(String name) {
		if (!needUser().optString("JiaoYiPasswd").equalsIgnoreCase(get(name))) {
			throw new TradingServer.Refuse("交易密码错误");
		}
	}

	/** Checks the payment password (sent as md5) in the named parameter. */
	void payPass(String name) {
		if (!needUser().optString("ZhiFuPasswd").equalsIgnoreCase(get(name))) {
			throw new TradingServer.Refuse("支付密码错误");
		}
	}

	/** Checks a check code sent back against the last one made for a mobile number. */
	void checkCode(String mobile, String name) {
		String code = s.checkCodes.get(mobile);
		if (code == null || !code.equals(get(name).trim())) {
			throw new TradingServer.Refuse("验证码错误");
		}
	}
}
