/*
 * Robolectric tests of the order detail screen and its menu: the history list after a confirm, the
 * contract PDF opened in the MuPDF viewer and deleted when the detail resumes, and the
 * cloud-contract page. They also cover which menu entries each order shows and the refusal of
 * another member's order, followed by a delayed close. open() returns the controller so a test can
 * pause and resume the screen.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailHTMLActivityTest extends AppTest {

    private ActivityController<OrderDetailHTMLActivity> open(String user, String ddid) {
        login(user, "123456");
        ActivityController<OrderDetailHTMLActivity> c = Robolectric
                .buildActivity(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", ddid)).setup();
        settle();
        return c;
    }

    @Test
    public void historyListsTheStepsTakenOnTheOrder() {
        OrderDetailHTMLActivity detail = open("buyer01", "1").get();
        menu(detail).findViewById(R.id.chakanorder).performClick();
        OrderDetailDatasActivity steps = next(detail);
        steps.findViewById(R.id.submitorder).performClick();
        // buyer01 confirms order 1 first, so the history gains a second step after the order's
        // creation.
        password("111111");

        menu(detail).findViewById(R.id.orderzhuizong).performClick();
        OrderZhuiZongActivity history = next(detail);
        ListView rows = (ListView) history.findViewById(R.id.zhuizong);
        // populateItems builds the row views so both entries can be read, with creation first and
        // the buyer's confirm second.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        assertEquals("生成订单", text(rows.getChildAt(0), R.id.OperateInfo).getText().toString());
        assertEquals("买方确认订单", text(rows.getChildAt(1), R.id.OperateInfo).getText().toString());
        assertEquals("张明", text(rows.getChildAt(1), R.id.Man).getText().toString());
    }

    @Test
    public void contractPdfOpensInTheViewerAndIsDroppedOnReturn() throws Exception {
        ActivityController<OrderDetailHTMLActivity> c = open("buyer01", "3");
        OrderDetailHTMLActivity detail = c.get();
        View menu = menu(detail);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.hetong).getVisibility());
        menu.findViewById(R.id.hetong).performClick();
        ShowPDF_Activity fetch = next(detail);
        // ShowPDF_Activity finishes itself once it has started the viewer on the file.
        assertTrue(fetch.isFinishing());
        MuPDFActivity viewer = next(fetch);
        Uri file = viewer.getIntent().getData();
        assertEquals(Intent.ACTION_VIEW, viewer.getIntent().getAction());
        assertEquals(new File(detail.getFilesDir(), "ht.pdf").getPath(), file.getPath());
        // ISO_8859_1 maps each byte to exactly one char, so the PDF's bytes can be searched as
        // text without decoding errors.
        String pdf = new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("(Contract " + order("3").optString("OrderNo") + ")"));
        assertTrue(pdf.contains("(Line 301: 40 t x 3640)"));
        assertTrue(pdf.endsWith("%%EOF\n"));

        // Resuming the detail after the viewer returns deletes ht.pdf from the files dir.
        c.pause().resume();
        assertFalse(new File(file.getPath()).exists());
    }

    @Test
    public void cloudContractOpensTheSigningSiteForTheUser() throws Exception {
        OrderDetailHTMLActivity detail = open("buyer01", "4").get();
        menu(detail).findViewById(R.id.hetong).performClick();
        // For a cloud contract the detail closes itself and hands over to the signing web page.
        assertTrue(detail.isFinishing());
        YunQianHTML sign = next(detail);
        String url = shadowOf((WebView) sign.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("orderbuy.php?action=ZgdzwzBrowseContract&"));
        assertTrue(url, url.contains("&Mid=1&ContractId=HT4&"));
        // load fetches the page at that URL, which must name the contract with order 4's number
        // and show its pending-approval state.
        String html = load(url);
        assertTrue(html, html.contains("购销合同 " + order("4").optString("OrderNo")));
        assertTrue(html, html.contains("待审批"));
    }

    @Test
    public void menuFollowsTheOrderAndContractStatus() {
        login("buyer01", "123456");
        OrderDetailHTMLActivity done = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", "13"));
        View menu = menu(done);
        // Order 13 offers evaluation and hides both cancel entries.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.orderpingjia).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.orderquxiao).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.cancel_yq).getVisibility());

        // Order 15 has status 21 in the cancel tests; here its step screen entry is hidden while
        // the cancel entry is shown.
        OrderDetailHTMLActivity cancelling = start(OrderDetailHTMLActivity.class, new Intent().putExtra("ddid", "15"));
        menu = menu(cancelling);
        assertEquals(View.GONE, menu.findViewById(R.id.chakanorder).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.orderquxiao).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.orderpingjia).getVisibility());
    }

    @Test
    public void anotherMembersOrderIsRefusedAndTheScreenCloses() {
        OrderDetailHTMLActivity detail = open("trader01", "1").get();
        assertEquals("您无权操作这个订单", ShadowToast.getTextOfLatestToast());
        // The refusal toast shows at once, but the screen closes only later; idling the main
        // looper for 3 seconds runs that delayed finish.
        assertFalse(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(detail.isFinishing());
    }
}
