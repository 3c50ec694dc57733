/*
 * Robolectric tests of the order-step screen opened through the chakanorder menu entry. Each order
 * id is at a different step, so the submit button's label, the fields shown and the stored result
 * differ per case. submit() taps the step button, answers the password prompt and returns the
 * dialog so its message can be read. pick() carries out a picker round trip by hand, and order()
 * reads the stored order back to check status codes and saved fields.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailDatasActivityTest extends AppTest {

    /** Logs in, opens the order and taps "订单操作" in its menu. */
    private OrderDetailDatasActivity steps(String user, String ddid) {
        login(user, "123456");
        OrderDetailHTMLActivity detail = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", ddid));
        menu(detail).findViewById(R.id.chakanorder).performClick();
        return next(detail);
    }

    /** Taps the step button and answers the password prompt. */
    private Dialog submit(Activity a, String psw) {
        a.findViewById(R.id.submitorder).performClick();
        // Captured before password() runs, so it is the dialog the click opened, whose msg text
        // the tests read later.
        Dialog d = ShadowDialog.getLatestDialog();
        password(psw);
        return d;
    }

    /** Starts the picker the screen asked for, taps its row and hands its result back. */
    private <T extends Activity> void pick(Activity a, Class<T> type, int list, int row) {
        // Takes the for-result intent the screen queued and checks that it targets the expected
        // picker class.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        // The picker is started with that same intent, so any extras the screen put in reach it.
        T picker = start(type, asked.intent);
        ((ListView) picker.findViewById(list)).performItemClick(null, row, 0);
        // The picker's own result code and intent are handed back against the original request,
        // and settle lets the screen apply them.
        shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void buyerConfirmsTheOrderWithTheTradePassword() {
        OrderDetailDatasActivity a = steps("buyer01", "1");
        assertEquals(order("1").optString("OrderNo"), text(a, R.id.OrderNo).getText().toString());
        assertEquals("未提交", text(a, R.id.orderstatus).getText().toString());
        assertEquals("订单确认", text(a, R.id.submitorder).getText().toString());
        EditText count = (EditText) a.findViewById(R.id.count);
        String had = count.getText().toString();
        // An empty quantity is refused with the meiyoutianxie message formatted with 数量价格; the
        // original value is then put back for the real submit.
        count.setText("");
        a.findViewById(R.id.submitorder).performClick();
        assertEquals(a.getString(R.string.meiyoutianxie, "数量价格"), ShadowToast.getTextOfLatestToast());
        count.setText(had);

        submit(a, "000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves IsConfirmBo at 0.
        assertEquals(0, order("1").optInt("IsConfirmBo"));

        submit(a, "111111");
        // The right password sets IsConfirmBo to 1 and status to 4, and the step button is then
        // hidden.
        assertEquals(1, order("1").optInt("IsConfirmBo"));
        assertEquals(4, order("1").optInt("Status"));
        assertEquals("合同确认中", text(a, R.id.orderstatus).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.submitorder).getVisibility());
    }

    @Test
    public void buyerPicksDeliveryWarehouseAndReceiverBeforeConfirming() {
        OrderDetailDatasActivity a = steps("buyer01", "1");
        a.findViewById(R.id.jiaogechengshi).performClick();
        settle();
        pick(a, SearchWareActivity.class, R.id.search_ware_listview, 1);
        assertEquals("张家港", text(a, R.id.jiaogechengshi).getText().toString());
        a.findViewById(R.id.et_realname2).performClick();
        pick(a, SearchShouAndFaUserActivity.class, R.id.search_shoufahuo_listview, 1);
        assertEquals("刘洋", text(a, R.id.et_realname2).getText().toString());

        submit(a, "111111");
        // The confirm stores the picked city as JiaoHuoCity and the picked receiver as user id 12.
        assertEquals("张家港", order("1").optString("JiaoHuoCity"));
        assertEquals("12", order("1").optString("ShouHuoRenUserId"));
    }

    @Test
    public void prepaymentShowsTheAmountAndSendsTheOrderNumber() {
        OrderDetailDatasActivity a = steps("buyer01", "3");
        String orderNo = order("3").optString("OrderNo");
        assertEquals("预付款支付确认", text(a, R.id.submitorder).getText().toString());
        // Prepayment is answered with 222222, not the 111111 used at other steps; the dialog
        // states the amount, 65400.00.
        Dialog d = submit(a, "222222");
        assertEquals("所需支付预付款金额为(元):\n65400.00", ((TextView) d.findViewById(R.id.msg)).getText().toString());
        assertEquals(11, order("3").optInt("Status"));
        assertEquals(1, order("3").optJSONArray("payments").length());
        // Both requests carry the order number: the pay confirm as OrderNo and the detail reload
        // as OrderId.
        assertEquals(orderNo, server.lastRequest("ZgdzwzOrderPayOutConfirm").get("OrderNo"));
        assertEquals(orderNo, server.lastRequest("ZgdzwzOrderDetailDatas").get("OrderId"));
    }

    @Test
    public void sellerShipsWithTheCarrierAndQuantityEnteredEvenAfterAWrongPassword() {
        OrderDetailDatasActivity a = steps("seller01", "7");
        assertEquals("发货确认", text(a, R.id.submitorder).getText().toString());
        View shipping = a.findViewById(R.id.fahuomingxi);
        // The carrier row is found by its tag, 701.
        View carrier = shipping.findViewWithTag("701");
        assertEquals("张家港顺达物流有限公司", text(carrier, R.id.yunshugongsi).getText().toString());
        carrier.performClick();
        settle();
        // Position 1 in the carrier pick list replaces the carrier shown in the row.
        pickList().performItemClick(null, 1, 0);
        assertEquals("苏州长运汽车运输公司", text(carrier, R.id.yunshugongsi).getText().toString());
        text(shipping, R.id.shuliang).setText("30");

        submit(a, "000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // The wrong password leaves status 12, and the carrier and quantity already entered
        // survive for the second try.
        assertEquals(12, order("7").optInt("Status"));
        submit(a, "111111");
        assertEquals(7, order("7").optInt("Status"));
        JSONObject note = order("7").optJSONArray("notes").optJSONObject(0);
        // The shipment is stored with WuliuCompanyID 2, the carrier picked, and ShuLiang2 30, and
        // the status moves from 12 to 7.
        assertEquals("2", note.optString("WuliuCompanyID"));
        assertEquals("30", note.optJSONArray("rows").optJSONObject(0).optString("ShuLiang2"));
    }

    @Test
    public void buyerReceivesWithTheQuantityTheyGot() {
        OrderDetailDatasActivity a = steps("buyer01", "8");
        assertEquals("收货确认", text(a, R.id.submitorder).getText().toString());
        View row = a.findViewById(R.id.shouhuomingxi);
        EditText got = (EditText) row.findViewById(R.id.shuliang);
        assertEquals("45", got.getText().toString());
        // The received quantity starts at 45; the 44 typed here is stored as ShuLiang1 and the
        // order moves to status 13.
        got.setText("44");

        submit(a, "111111");
        assertEquals(13, order("8").optInt("Status"));
        JSONObject note = order("8").optJSONArray("notes").optJSONObject(0);
        assertEquals("44", note.optJSONArray("rows").optJSONObject(0).optString("ShuLiang1"));
    }

    @Test
    public void sellerSettlesWithTheTotalShown() {
        OrderDetailDatasActivity a = steps("seller01", "10");
        assertEquals(View.VISIBLE, a.findViewById(R.id.jiesuaninfo_content).getVisibility());
        assertEquals("订单结算", text(a, R.id.submitorder).getText().toString());
        Dialog d = submit(a, "111111");
        // Order 10 shows its settlement block; confirming reports the total 117750.00, sets
        // IsConfirmSj to 1 and status to 9, and adds a seller settlement entry to the history.
        assertEquals("合计结算总金额:117750.00元", ((TextView) d.findViewById(R.id.msg)).getText().toString());
        assertEquals(1, order("10").optInt("IsConfirmSj"));
        assertEquals(9, order("10").optInt("Status"));
        assertEquals(View.GONE, a.findViewById(R.id.submitorder).getVisibility());
        assertTrue(order("10").optJSONArray("history").toString().contains("卖方确认结算"));
    }

    @Test
    public void cloudContractStepOpensTheSigningPageForTheUser() {
        OrderDetailDatasActivity a = steps("buyer01", "4");
        assertEquals("云签审批/签署", text(a, R.id.submitorder).getText().toString());
        a.findViewById(R.id.submitorder).performClick();
        YunQianHTML sign = next(a);
        String url = shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl();
        // The & on both sides make Mid=1 and ContractId=HT4 exact parameters, so a value such as
        // Mid=12 or HT40 would not match.
        assertTrue(url, url.contains("action=ZgdzwzApprovalSign&") && url.contains("&Mid=1&ContractId=HT4&"));
    }
}
