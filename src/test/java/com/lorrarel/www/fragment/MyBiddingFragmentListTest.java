/*
 * Robolectric tests of the bid lists and the screens reached from them, checked against the fake
 * server's "bids" and "orders" tables. openBids logs in, opens the trading tab, clicks a bid
 * sub-tab and returns the list fragment in sale_content. companiesOf goes from a received-bid row
 * to the company page and on to the bidders screen. One test instead opens the main screen
 * straight on the "faqi" tab and re-creates it, checking that the nested fragments come back.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.JJCompaniesActivity;
import com.lorrarel.www.activity.JJCompanyHtmlActivity;
import com.lorrarel.www.activity.JJResDetailActivity;
import com.lorrarel.www.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The trading tab's bid lists, 我发起的竞价 (bids I made) and 我接受的竞价 (bids on my
 * resources), with the bid detail, the bidders list and the award.
 */
public class MyBiddingFragmentListTest extends AppTest {

    @Test
    public void sellerAwardsAReceivedBidToTheChosenCompany() throws Exception {
        MyBiddingFragmentList list = openBids("seller01", R.id.tv_jieshoujingjia);
        JJCompaniesActivity companies = companiesOf(list, "7");
        // The adapter count includes the pull-to-refresh header and footer rows, so subtracting 2
        // leaves the number of bidders.
        assertEquals(2, rows(companies).getAdapter().getCount() - 2);
        // Bidders come best price first: 荣程 4180, then 华东 4150.
        View first = row(rows(companies), 0);
        assertEquals("天津荣程钢铁物资有限公司", text(first, R.id.companyname).getText().toString());
        assertEquals("4180", text(first, R.id.jiage).getText().toString());

        ((RadioButton) first.findViewById(R.id.rb)).performClick();
        // The first bidder is chosen, and 111111 is the correct trade password.
        text(companies, R.id.psw).setText("111111");
        companies.findViewById(R.id.submit).performClick();
        settle();

        assertEquals(companies.getString(R.string.jingjiachenggong), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(companies).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("jiaoyi", back.getStringExtra("fragment"));
        assertTrue(companies.isFinishing());
        // Bid 3 becomes the selected one, and the newest order pairs its bidder, member 3, as
        // buyer with the seller, member 2.
        assertEquals("1", find(server.table("bids"), "ID", "3").getString("Selected"));
        JSONObject order = server.table("orders").getJSONObject(server.table("orders").length() - 1);
        assertEquals("3", order.getString("BuyerMid"));
        assertEquals("2", order.getString("SellerMid"));
    }

    @Test
    public void bidderRaisesTheOfferOnAnOpenBid() throws Exception {
        MyBiddingFragmentList list = openBids("trader01", R.id.tv_faqijingjia);
        ListView bids = listOf(list);
        // Position 1 is the first bid, because position 0 is the list header.
        bids.performItemClick(null, 1, 0);
        JJResDetailActivity detail = next(list.getActivity());
        assertEquals(detail.getString(R.string.wofaqidejingjia), text(detail, R.id.titleaname).getText().toString());
        assertEquals("江苏沙钢集团有限公司", text(detail, R.id.ComName).getText().toString());
        assertEquals("4320.00", text(detail, R.id.price).getText().toString());

        ListView items = ((PullToRefreshListView) detail.findViewById(R.id.jingjia_listview)).getRefreshableView();
        // Selecting just past the header views lays out the first item row so row(items, 0) can
        // read it.
        items.setSelection(items.getHeaderViewsCount());
        settle();
        View item = row(items, 0);
        assertEquals("沙钢", text(item, R.id.gangchang).getText().toString());
        EditText price = (EditText) item.findViewById(R.id.jiashujiege);
        assertEquals("4320", price.getText().toString());
        price.requestFocus();
        // The price is typed between requestFocus and clearFocus, as a user's edit would arrive.
        price.setText("4400");
        price.clearFocus();
        detail.findViewById(R.id.btn_submit).performClick();
        // After the trade password, bid 1 on the server holds the new price 4400.
        password("111111");

        assertEquals("出价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4400", find(server.table("bids"), "ID", "1").getString("Price"));
    }

    @Test
    public void bidsIStartedTabHostsTheOpenBids() {
        login("trader01", "123456");
        // the bidding cart opens the main screen so on a pad, where the tab is shown
        Intent faqi = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "faqi");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, faqi).setup();
        settle();
        assertBidsTabHostsTheOpenBids(c.get());
        // rotation: the system makes both fragments again through their empty constructors
        c.recreate();
        settle();
        // After re-creation the same page, child list and bid data must show again.
        assertBidsTabHostsTheOpenBids(c.get());
    }

    private static void assertBidsTabHostsTheOpenBids(MainActivity main) {
        assertEquals("我发起的竞价", text(main, R.id.titleaname).getText().toString());
        Fragment page = main.getFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(page instanceof MyBiddingFragment);
        // The list is looked up in the page's own child fragment manager, under order_content.
        Fragment open = page.getChildFragmentManager().findFragmentById(R.id.order_content);
        assertTrue(open instanceof MyBiddingFragmentList);
        assertTrue(texts(open.getView().findViewById(R.id.jingjia_listview)).contains("4320"));
    }

    @Test
    public void tabsSplitBidsByStatusAndAClosedBidIsReadOnly() throws Exception {
        MyBiddingFragmentList list = openBids("buyer01", R.id.tv_faqijingjia);
        ListView bids = listOf(list);
        // buyer01 has exactly one open bid, on resource 5.
        assertEquals("5", ((JSONObject) bids.getAdapter().getItem(1)).getString("Sid"));
        assertEquals(1, bids.getAdapter().getCount() - 2);
        list.getView().findViewById(R.id.tv_yichengjiao).performClick();
        settle();
        // The same ListView is read after the tab switch, so the tabs refill one list; the closed
        // tab shows resource 14.
        assertEquals("14", ((JSONObject) bids.getAdapter().getItem(1)).getString("Sid"));

        // The bid on resource 5 is past its end: its detail offers no submit and no price entry.
        list.getView().findViewById(R.id.tv_jingjiazhong).performClick();
        // Back on 竞价中, the first row is the resource 5 bid, which is past its end.
        settle();
        bids.performItemClick(null, 1, 0);
        JJResDetailActivity detail = next(list.getActivity());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
        ListView items = ((PullToRefreshListView) detail.findViewById(R.id.jingjia_listview)).getRefreshableView();
        items.setSelection(items.getHeaderViewsCount());
        settle();
        // Price entry in the closed bid's item row is disabled.
        assertFalse(row(items, 0).findViewById(R.id.jiashujiege).isEnabled());
    }

    @Test
    public void awardNeedsEndedBidCompanyAndTradePassword() throws Exception {
        MyBiddingFragmentList list = openBids("seller01", R.id.tv_jieshoujingjia);
        // Resource 4 is still open: no confirming yet.
        JJCompaniesActivity open = companiesOf(list, "6");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请在"));
        // An open resource shows a "请在" notice, hides faqiLinear and disables the company radio
        // buttons.
        assertEquals(View.GONE, open.findViewById(R.id.faqiLinear).getVisibility());
        assertFalse(row(rows(open), 0).findViewById(R.id.rb).isEnabled());

        JJCompaniesActivity ended = companiesOf(list, "7");
        // Submitting with no company chosen is refused first.
        ended.findViewById(R.id.submit).performClick();
        assertEquals(ended.getString(R.string.xuanzegongsi), ShadowToast.getTextOfLatestToast());
        ((RadioButton) row(rows(ended), 1).findViewById(R.id.rb)).performClick();
        // A company is chosen, but the empty password is refused next.
        ended.findViewById(R.id.submit).performClick();
        assertEquals(ended.getString(R.string.shurumima), ShadowToast.getTextOfLatestToast());
        text(ended, R.id.psw).setText("000000");
        ended.findViewById(R.id.submit).performClick();
        settle();
        // A wrong trade password keeps the screen open and leaves bid 2 unselected on the server.
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ended.isFinishing());
        assertEquals("0", find(server.table("bids"), "ID", "2").getString("Selected"));
    }

    /** Logs in, opens the trading tab and the given bid sub-tab. */
    private MyBiddingFragmentList openBids(String user, int tab) {
        // startOnTab opens the main screen on the trading tab; the bid sub-tabs live in that
        // page's view, and the list in its sale_content child container.
        login(user, "123456");
        MainActivity main = startOnTab(R.id.trading);
        Fragment sale = main.getFragmentManager().findFragmentById(R.id.main_content);
        sale.getView().findViewById(tab).performClick();
        settle();
        return (MyBiddingFragmentList) sale.getChildFragmentManager().findFragmentById(R.id.sale_content);
    }

    /** From the received-bid list: the row of one resource line, its page, then 查看竞价公司. */
    private JJCompaniesActivity companiesOf(MyBiddingFragmentList list, String salesDetailId) throws Exception {
        ListView bids = listOf(list);
        // Index 0 and the last index are the header and footer rows, so only bid rows are
        // compared.
        for (int i = 1; i < bids.getAdapter().getCount() - 1; i++) {
            if (((JSONObject) bids.getAdapter().getItem(i)).getString("SalesDetailID").equals(salesDetailId)) {
                bids.performItemClick(null, i, 0);
            }
        }
        JJCompanyHtmlActivity page = next(list.getActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jieshouLinear).getVisibility());
        // doList is called directly with the jieshouLinear view, as its click would.
        page.doList(page.findViewById(R.id.jieshouLinear));
        return next(page);
    }

    private static ListView listOf(MyBiddingFragmentList list) {
        return ((PullToRefreshListView) list.getView().findViewById(R.id.jingjia_listview)).getRefreshableView();
    }

    private static ListView rows(Activity companies) {
        return ((PullToRefreshListView) companies.findViewById(R.id.jjconpanies_list)).getRefreshableView();
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        // The message names the missing key and value, so a failed lookup shows which row was
        // expected.
        throw new AssertionError(key + "=" + value);
    }
}
