package tradingserver;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTML pages the app's WebViews load: the CRM log-in page (systemapp.php?action=CrmgLogin),
 * whose script hands the app a GUID through the JS interface crmgLogin, and the contract pages
 * of cloud signing (orderbuy.php?action=ZgdzwzBrowseContract|ZgdzwzViewApproval|
 * ZgdzwzApprovalSign).
 */
class Pages {

	/** The page for a request, or null when the request is a JSON action. */
	static String page(TradingServer s, String file, String action, Map<String, String> p) {
		Req r = new Req(s, p);
		try {
			if (file.equals("systemapp.php") && action.equals("CrmgLogin")) {
				return crmLogin(r);
			}
			if (file.equals("orderbuy.php") && (action.equals("ZgdzwzBrowseContract")
					|| action.equals("ZgdzwzViewApproval") || action.equals("ZgdzwzApprovalSign"))) {
				return contract(r, action);
			}
			return null;
		} catch (TradingServer.Refuse e) {
			return html("提示", "<p>" + e.getMessage() + "</p>");
		} catch (JSONException e) {
			return html("提示", "<p>" + e + "</p>");
		}
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	private static String js(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/** The form posts back here; a good user name and password give a GUID for Login type 3. */
	static String crmLogin(Req r) {
		if (!r.p.containsKey("UserName")) {
			return html("CRM登录", "<form method='post' action='systemapp.php?action=CrmgLogin'>"
					+ "<input type='hidden' name='SignCS' value='" + r.get("SignCS") + "'>"
					+ "<input type='hidden' name='SystemType' value='" + r.get("SystemType") + "'>"
					+ "<p>用户名 <input name='UserName' id='UserName'></p>"
					+ "<p>密码 <input type='password' name='PassWord' id='PassWord'></p>"
					+ "<p><input type='submit' id='login' value='登录'></p></form>");
		}
		JSONObject u = r.s.find("users", "UserName", r.get("UserName"));
		String call;
		if (u == null || !u.optString("PassWord").equals(r.get("PassWord"))) {
			call = "crmgLogin.loginResult('0'," + js("用户名或密码错误") + ",'')";
		} else {
			String guid = UUID.randomUUID().toString().toUpperCase();
			r.s.crmGuids.put(guid, u.optString("Uid"));
			call = "crmgLogin.loginResult('1'," + js("登录成功") + "," + js(guid) + ")";
		}
		return html("CRM登录", "<p>正在登录...</p><script>if (window.crmgLogin) { " + call + "; }</script>");
	}

	/**
	 * Contract HtStatus: 0 waiting for approval, 1 waiting for signature, 2 signed, 3 withdrawn.
	 * On the approve/sign page, Do=1 takes the next step.
	 */
	static String contract(Req r, String action) throws JSONException {
		r.needUser();
		JSONObject o = OrderActions.order(r, "HTID", r.get("ContractId"));
		String ht = o.optString("HtStatus");
		String[] names = { "待审批", "待签署", "已签署", "已撤销" };
		StringBuilder body = new StringBuilder();
		if (action.equals("ZgdzwzApprovalSign") && r.get("Do").equals("1")) {
			if (!(ht.equals("0") || ht.equals("1")) || o.optInt("isYunqianHT") != 1) {
				throw new TradingServer.Refuse("该合同当前不能审批或签署");
			}
			boolean approve = ht.equals("0");
			o.put("HtStatus", approve ? "1" : "2");
			OrderActions.step(r, o, approve ? 16 : 17, approve ? "云签合同审批通过" : "云签合同已签署");
			body.append("<p id='result'>").append(approve ? "审批通过" : "签署成功").append("</p>");
			ht = o.optString("HtStatus");
		}
		body.append(OrderActions.contractHtml(r, o)).append("<p>云签状态：<span id='htstatus'>")
				.append(names[Integer.parseInt(ht)]).append("</span></p>");
		if (action.equals("ZgdzwzViewApproval")) {
			body.append("<ul>");
			for (JSONObject h : OrderActions.list(o.optJSONArray("history"))) {
				body.append("<li>").append(h.optString("Date")).append(" ").append(h.optString("OperateInfo"))
						.append(" ").append(h.optString("Man")).append("</li>");
			}
			body.append("</ul>");
		}
		if (action.equals("ZgdzwzApprovalSign") && (ht.equals("0") || ht.equals("1"))) {
			body.append("<p><a id='do' href='orderbuy.php?action=ZgdzwzApprovalSign&SignCS=").append(r.get("SignCS"))
					.append("&Mid=").append(r.get("Mid")).append("&ContractId=").append(r.get("ContractId"))
					.append("&GUID=").append(r.get("GUID")).append("&Do=1'>").append(ht.equals("0") ? "审批通过" : "签署合同")
					.append("</a></p>");
		}
		return html("合同 " + o.optString("OrderNo"), body.toString());
	}
}
