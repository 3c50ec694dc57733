/*
 * Tests the trading tab, mostly for buyer01 and once for seller01. The tab holds a child fragment
 * in sale_content that its sub-tabs swap, and shown finds that child so a test can reach its order
 * list. Order numbers come from the fake server's records through order and orderNo, so the
 * assertions follow the seeded data. The tests cover opening an order with its menu, swapping
 * sub-tabs, paging past the end, the finished sub-tab, search by order number, a failed request,
 * and the unconfirmed dot after an order is confirmed while the main screen is stopped.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.OrderDetailDatasActivity;
import com.lorrarel.www.activity.OrderDetailHTMLActivity;
import com.lorrarel.www.activity.OrderSearchActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MyOrderFragmentTest extends AppTest {

    private MainActivity tradingTab() {
        login("buyer01", "123456");
        return startOnTab(R.id.trading);
    }

    private Fragment shown(MainActivity main) {
        Fragment sale = main.getFragmentManager().findFragmentById(R.id.main_content);
        // The sub-tabs live in the trading fragment's child manager, not in the activity's.
        return sale.getChildFragmentManager().findFragmentById(R.id.sale_content);
    }

    private static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.order_listview)).getRefreshableView();
    }

    private String orderNo(String ddid) {
        return order(ddid).optString("OrderNo");
    }

    @Test
    public void tradingTabListsMyOrdersAndOpensOneWithItsMenu() {
        MainActivity main = tradingTab();
        ListView list = list(shown(main));
        // buyer01's open orders are 1 and 2, in that order.
        assertEquals(Arrays.asList(orderNo("1"), orderNo("2")), orderNos(list));

        // Child 1 is the first order, since the pull header is at 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        OrderDetailHTMLActivity detail = next(main);
        String html = html(detail);
        assertTrue(html, html.contains("购销合同 " + orderNo("1")));
        View menu = menu(detail);
        // Below status 5 the contract and the cancellation are not offered yet.
        assertEquals(View.GONE, menu.findViewById(R.id.hetong).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.orderquxiao).getVisibility());
        // Viewing and tracking are offered for this order.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.chakanorder).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.orderzhuizong).getVisibility());
    }

    @Test
    public void subTabsReplaceEachOtherInTheTradingTab() {
        MainActivity main = tradingTab();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.sale_content);
        main.findViewById(R.id.tv_shenpi).performClick();
        settle();
        // Each switch replaces the shown fragment instead of adding one, so only one child stays.
        assertEquals(1, content.getChildCount());
        assertTrue(shown(main) instanceof MyCheckOrderFragment);
        main.findViewById(R.id.tv_myorder).performClick();
        settle();
        assertEquals(1, content.getChildCount());
        assertTrue(shown(main) instanceof MyOrderFragment);
    }

    @Test
    public void pagingPastTheEndThenFinishedTabAndSearchByOrderNumber() {
        MainActivity main = tradingTab();
        MyOrderFragment orders = (MyOrderFragment) shown(main);
        orders.onPullUpToRefresh((PullToRefreshListView) orders.getView().findViewById(R.id.order_listview));
        settle();
        // Both orders fit on one page, so pulling up only shows the toast and leaves the list
        // unchanged.
        assertEquals(main.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(orderNo("1"), orderNo("2")), orderNos(list(orders)));

        orders.getView().findViewById(R.id.tv_wancheng).performClick();
        settle();
        // The finished sub-tab lists order 14 before order 13.
        assertEquals(Arrays.asList(orderNo("14"), orderNo("13")), orderNos(list(orders)));

        main.findViewById(R.id.btn2).performClick();
        // btn2 starts the search screen for a result, and the test builds that screen from the
        // recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        OrderSearchActivity search = start(OrderSearchActivity.class, asked.intent);
        text(search, R.id.id_searchInfo).setText(orderNo("13"));
        // Pressing Enter in the search box ends the screen with code 200 and the query in its
        // result intent.
        search.findViewById(R.id.id_searchInfo).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(200, shadowOf(search).getResultCode());
        // Handing that result back to main narrows the list to order 13.
        shadowOf(main).receiveResult(asked.intent, 200, shadowOf(search).getResultIntent());
        settle();
        assertEquals(Arrays.asList(orderNo("13")), orderNos(list(orders)));
    }

    @Test
    public void failedRequestShowsTheProblemToast() {
        MainActivity main = tradingTab();
        server.stop();
        // With the server stopped, the refresh fails and the problem toast shows.
        main.findViewById(R.id.btn1).performClick();
        settle();
        assertEquals(main.getString(R.string.jiekouchuwenti), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dotsKeepRefreshingAfterComingBackFromAnOrder() {
        login("seller01", "123456");
        // A controller is kept so the main screen can be paused, stopped and restarted around the
        // order screens.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = c.get();
        ((RadioButton) main.findViewById(R.id.trading)).performClick();
        settle();
        MyOrderFragment orders = (MyOrderFragment) shown(main);
        assertEquals(View.VISIBLE, orders.getView().findViewById(R.id.point_weiqueren).getVisibility());

        ListView list = list(orders);
        orderNos(list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Moves main to stopped, as it would be while another screen covers it.
        c.pause().stop();
        OrderDetailHTMLActivity detail = next(main);
        menu(detail).findViewById(R.id.chakanorder).performClick();
        OrderDetailDatasActivity steps = next(detail);
        steps.findViewById(R.id.submitorder).performClick();
        // Submitting the order step asks for the trade password, and entering it confirms the
        // order.
        password("111111");

        c.restart().start().resume();
        // Advancing the main looper by 60 seconds gives the dots' timed refresh a chance to run
        // after resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        // The order is no longer unconfirmed, so the dot is hidden.
        assertEquals(View.GONE, orders.getView().findViewById(R.id.point_weiqueren).getVisibility());
    }
}
