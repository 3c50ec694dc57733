/*
 * Robolectric tests of contract cancellation. buyer01 applies for order 3 from the order menu, and
 * seller01 answers order 15 from the waiting tab of the contract-cancel screen. Each submit ends
 * in the trade-password prompt, which password() answers, and the outcome is read from the stored
 * order. Status is 21 after an application and 22 once the seller agrees. A missing answer or a
 * wrong password leaves the order at 21 and the screen open.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderCancelActivityTest extends AppTest {

    /** The seller's list of cancellations waiting for them, from the contract-cancel screen. */
    private HeTongCancelActivity waitingForMe() {
        login("seller01", "123456");
        HeTongCancelActivity cancels = start(HeTongCancelActivity.class, new Intent());
        assertEquals("合同取消", text(cancels, R.id.titleaname).getText().toString());
        // The tv_daichuliHT tab loads the cancellations waiting on this user, and settle lets that
        // list arrive before it is read.
        cancels.findViewById(R.id.tv_daichuliHT).performClick();
        settle();
        return cancels;
    }

    private static ListView rows(HeTongCancelActivity cancels) {
        ListView list = ((PullToRefreshListView) cancels.findViewById(R.id.hetong_cancel_listview)).getRefreshableView();
        // populateItems lays out the adapter's rows, so getChildAt can return them in the test.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void buyerAppliesToCancelFromTheOrderMenu() {
        login("buyer01", "123456");
        OrderDetailHTMLActivity detail = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", "3"));
        menu(detail).findViewById(R.id.orderquxiao).performClick();
        OrderCancelActivity cancel = next(detail);
        assertEquals("合同取消申请", text(cancel, R.id.titleaname).getText().toString());
        // Both contact fields come filled in from the order, so only a reason has to be typed.
        assertEquals("张明", text(cancel, R.id.et_shenqingfanglianxiren).getText().toString());
        assertEquals("李强", text(cancel, R.id.et_duifanglianxiren).getText().toString());

        text(cancel, R.id.et_shenqingyuanyin).setText("货源不足");
        cancel.findViewById(R.id.tijiao).performClick();
        password("111111");
        // After the trade password 111111, the application is stored with status 21 and the reason
        // is kept in the order's cancel object.
        assertEquals("合同取消申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
        assertEquals(21, order("3").optInt("Status"));
        assertEquals("货源不足", order("3").optJSONObject("cancel").optString("ShenQinReason"));
    }

    @Test
    public void sellerAgreesToTheBuyersCancellation() {
        HeTongCancelActivity cancels = waitingForMe();
        ListView list = rows(cancels);
        // Child 1 is the first data row, and it shows order 15's number.
        assertEquals(order("15").optString("OrderNo"), text(list.getChildAt(1), R.id.dd_bianhao).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        OrderCancelActivity cancel = next(cancels);
        assertEquals("合同取消确认", text(cancel, R.id.titleaname).getText().toString());
        // Opened from the waiting list, the cancel screen is in confirm mode: the reason is
        // read-only and the queren button is shown.
        assertFalse(cancel.findViewById(R.id.et_shenqingyuanyin).isEnabled());
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.queren).getVisibility());

        // The agree box starts ticked, so only a note has to be added.
        assertTrue(((CheckBox) cancel.findViewById(R.id.istongyi)).isChecked());
        text(cancel, R.id.et_querenbeizhu).setText("同意");
        cancel.findViewById(R.id.queren).performClick();
        password("111111");
        assertEquals("合同已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
        // Agreeing moves the order from 21 to 22 and sets the cancel record's status to 3.
        assertEquals(22, order("15").optInt("Status"));
        assertEquals("3", order("15").optJSONObject("cancel").optString("Status"));
    }

    @Test
    public void missingAnswersAndWrongPasswordKeepTheCancellationOpen() {
        HeTongCancelActivity cancels = waitingForMe();
        ListView list = rows(cancels);
        list.performItemClick(list.getChildAt(1), 1, 0);
        OrderCancelActivity cancel = next(cancels);
        cancel.findViewById(R.id.queren).performClick();
        // The note is empty while the box is still ticked, so the toast is about the missing note.
        assertEquals("确认备注不能为空", ShadowToast.getTextOfLatestToast());
        text(cancel, R.id.et_querenbeizhu).setText("同意");
        ((CheckBox) cancel.findViewById(R.id.istongyi)).setChecked(false);
        cancel.findViewById(R.id.queren).performClick();
        // With a note in place but the box unticked, the refusal is about agreement instead.
        assertEquals("您还未同意以上选项", ShadowToast.getTextOfLatestToast());

        ((CheckBox) cancel.findViewById(R.id.istongyi)).setChecked(true);
        cancel.findViewById(R.id.queren).performClick();
        // 123123 is not the trade password, so the screen stays open and order 15 keeps status 21.
        password("123123");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertEquals(21, order("15").optInt("Status"));
    }
}
