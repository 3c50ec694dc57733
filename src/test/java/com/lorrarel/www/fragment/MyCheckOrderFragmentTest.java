/*
 * Tests the approval sub-tab of the trading tab for buyer01. approvals logs in and opens the
 * sub-tab, list fills the list's rows so they can be read and clicked, and open starts the
 * contract screen from the intent the list recorded. Approving and signing go through YunQianHTML,
 * whose page tapDo fetches and acts on directly. The answer page and the fake server's order
 * record then show the new HtStatus and Status. The withdraw test checks the result sent back to
 * the list and the emptied waiting list.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.OrderDetailHTMLActivity;
import com.lorrarel.www.activity.YunQianHTML;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCheckOrderFragmentTest extends AppTest {

    /** The approval tab of the trading tab, for the buyer. */
    private MainActivity approvals() {
        login("buyer01", "123456");
        MainActivity main = startOnTab(R.id.trading);
        main.findViewById(R.id.tv_shenpi).performClick();
        settle();
        return main;
    }

    private static ListView list(MainActivity main) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.checkorder_listview)).getRefreshableView();
        // Robolectric lays out no rows on its own; populating lets getChildAt return rows, with
        // the first order at index 1.
        shadowOf(list).populateItems();
        return list;
    }

    /** Opens the row's contract from the list (the screen starts it for a result). */
    private OrderDetailHTMLActivity open(MainActivity main, int row) {
        ListView list = list(main);
        // The row index also serves as the position; 1 is the first order.
        list.performItemClick(list.getChildAt(row), row, 0);
        // The list starts this screen for a result, so the test builds it from the recorded
        // intent.
        return start(OrderDetailHTMLActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** Loads the page the signing screen shows and taps its approve/sign link; returns the answer page. */
    private static String tapDo(YunQianHTML sign) throws Exception {
        String url = shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl();
        // Finds the link whose id is do; the pattern expects single quotes exactly as the page
        // writes them.
        Matcher link = Pattern.compile("id='do' href='([^']+)'").matcher(load(url));
        assertTrue(link.find());
        // The href may be relative, so it is resolved against the page's own address before
        // loading.
        return load(new URL(new URL(url), link.group(1)).toString());
    }

    @Test
    public void approvesACloudContractWaitingForApproval() throws Exception {
        MainActivity main = approvals();
        // buyer01 has an order waiting for approval, so the dot is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_daishenpi).getVisibility());
        // Only order 4 waits for approval.
        assertEquals(Arrays.asList(order("4").optString("OrderNo")), orderNos(list(main)));

        OrderDetailHTMLActivity detail = open(main, 1);
        assertTrue(html(detail).contains("购销合同 " + order("4").optString("OrderNo")));
        detail.findViewById(R.id.btn2).performClick();
        YunQianHTML sign = next(detail);
        String url = shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl();
        // The signing page is asked for an approval of contract HT4.
        assertTrue(url, url.contains("action=ZgdzwzApprovalSign&") && url.contains("&ContractId=HT4&"));
        assertTrue(tapDo(sign).contains("审批通过"));
        // The fake server's order 4 now records the approval, with HtStatus 1 and Status 16.
        assertEquals("1", order("4").optString("HtStatus"));
        assertEquals(16, order("4").optInt("Status"));

        // After approval, order 4 also waits for signature and is listed before order 5.
        main.findViewById(R.id.tv_daiqianshu).performClick();
        settle();
        assertEquals(Arrays.asList(order("4").optString("OrderNo"), order("5").optString("OrderNo")),
                orderNos(list(main)));
    }

    /** Opens the first contract waiting for signature and its menu. */
    private View signingMenu(MainActivity main) {
        main.findViewById(R.id.tv_daiqianshu).performClick();
        settle();
        return menu(open(main, 1));
    }

    @Test
    public void signsAContractThroughTheContractMenu() throws Exception {
        MainActivity main = approvals();
        View menu = signingMenu(main);
        // For a contract waiting for signature, the menu hides the view-order and cancel items.
        assertEquals(View.GONE, menu.findViewById(R.id.chakanorder).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.orderquxiao).getVisibility());
        menu.findViewById(R.id.hetong).performClick();
        // The menu's views belong to the detail screen, so their context is that activity.
        OrderDetailHTMLActivity detail = (OrderDetailHTMLActivity) menu.getContext();
        assertTrue(tapDo((YunQianHTML) next(detail)).contains("签署成功"));
        // Signing leaves order 5 with HtStatus 2 and Status 17.
        assertEquals("2", order("5").optString("HtStatus"));
        assertEquals(17, order("5").optInt("Status"));
    }

    @Test
    public void withdrawsTheCloudSignatureAndTheOrderGoesOnAsAnOrdinaryOne() {
        MainActivity main = approvals();
        View menu = signingMenu(main);
        OrderDetailHTMLActivity detail = (OrderDetailHTMLActivity) menu.getContext();
        menu.findViewById(R.id.cancel_yq).performClick();
        settle();
        assertEquals("云签合同已撤销", ShadowToast.getTextOfLatestToast());
        // The detail screen returns code 200 to the list and closes itself.
        assertEquals(200, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertEquals("3", order("5").optString("HtStatus"));
        // The order stays, but it is no longer a cloud contract: HtStatus 3 and isYunqianHT 0.
        assertEquals(0, order("5").optInt("isYunqianHT"));

        // Refreshing the waiting-for-signature list now finds no orders.
        main.findViewById(R.id.btn1).performClick();
        settle();
        assertEquals(new ArrayList<String>(), orderNos(list(main)));
    }
}
