/*
 * Exercises the resource detail screen reached from the home list. It checks the company, the HTML
 * spec table, the average star rating and adding to the cart with and without a prior login. It
 * also covers the seller's rating list, its paging and the picture viewer it opens. rebarDetail
 * walks from the main list to the company's list to the rebar row. Each test then taps controls,
 * calls settle so the fake server replies, and checks toasts, started activities or the server's
 * carts table. On the logged-out path the test hands the login screen's result back to the detail
 * screen with receiveResult, which then performs the add.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.ImageShower;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A resource row's detail, adding it to the cart, and the seller's ratings. */
public class ResDetailActivityTest extends AppTest {

    @Test
    public void detailAddToCartAfterLoginAndRatings() throws JSONException {
        ResDetailActivity detail = rebarDetail();
        assertEquals("江苏沙钢集团有限公司", text(detail, R.id.tv_comName).getText().toString());
        // The spec row is read from the HTML the screen renders, so the check matches the exact td
        // markup.
        assertTrue(html(detail).contains("<td>螺纹钢</td><td>HRB400</td><td>25*12000</td>"));
        assertEquals(5f, stars(detail, R.id.rb_average_pingfen), 0);

        // Adding asks for a login first, then adds on the login's result.
        detail.findViewById(R.id.add).performClick();
        // The pending login request is kept, so its intent can be paired with the login screen's
        // result below.
        Intent login = shadowOf(detail).peekNextStartedActivityForResult().intent;
        LoginActvity loginScreen = next(detail);
        submitLogin(loginScreen, "buyer01", "123456");
        settle();
        // Passing the login screen's result code and intent back to the detail screen triggers the
        // add that was waiting on the login.
        shadowOf(detail).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        settle();
        assertEquals("已加入采购车", ShadowToast.getTextOfLatestToast());
        // Member "1" (buyer01) now holds sale detail "2".
        assertTrue(inCart("1", "2"));

        detail.findViewById(R.id.ll_rb).performClick();
        settle();
        PingJiaAllActivity ratings = next(detail);
        // The title counts one rating. Data rows start at position 1, so row(ratings, 1) is that
        // rating.
        assertEquals("买家评价(1)", text(ratings, R.id.titleaname).getText().toString());
        View rating = row(ratings, 1);
        assertTrue(texts(rating).contains("华东钢贸"));
        assertTrue(texts(rating).contains("货物质量好，发货及时"));

        // Its second picture opens the picture viewer there.
        pictures(rating).get(1).performClick();
        // The tap on the second picture (index 1) opens the viewer.
        ImageShower shower = next(ratings);
        ViewPager pager = (ViewPager) shower.findViewById(R.id.viewPager);
        // Two pages with item 1 current show that both the picture list and the tapped index are
        // passed to the viewer.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refusedAddAndMissingRatingsAreShown() {
        login("buyer01", "123456");
        ResDetailActivity detail = rebarDetail();
        detail.findViewById(R.id.add).performClick();
        // The first tap adds the resource. The second tap finds it already in the cart and is
        // refused.
        settle();
        detail.findViewById(R.id.add).performClick();
        settle();
        assertEquals("该资源已在购物车中", ShadowToast.getTextOfLatestToast());

        // The seller has no ratings as a seller: a notice, and no ratings screen.
        detail.findViewById(R.id.ll_maijiarb).performClick();
        settle();
        assertEquals("该会员尚无订单评价", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the notice appeared instead of a ratings screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Coming back to the screen fetches the detail again as the user, not as the seller
        // whose ratings were looked up.
        detail.onStart();
        settle();
        // Mid "1" is buyer01's member id, the same id that carts rows carry for buyer01.
        assertEquals("1", server.lastRequest("ZgdzwzZyInfoDetail").get("Mid"));
    }

    @Test
    public void averageScoreIsShownToTheNearestHalfStar() throws JSONException {
        // The seller's buyer-side scores 5, 5, 5, 4 average 4.75, sent as 4.8: shown as 5 stars.
        for (String score : new String[] { "5", "5", "4" }) {
            // Each added row rates member 2 in role 1. Together with the seeded rating, these give
            // the four scores named above.
            server.add("ratings", new JSONObject().put("DDid", "9").put("Rater", "3").put("Rated", "2")
                    .put("Role", "1").put("ManYi", score).put("Remark", "").put("Date", "2024-01-01 10:00:00"));
        }
        ResDetailActivity detail = rebarDetail();
        // 4.8 lies 0.2 from 5.0 and 0.3 from 4.5, so rounding to the nearest half shows 5 stars.
        assertEquals(5f, stars(detail, R.id.rb_average_pingfen), 0);
    }

    @Test
    public void ratingsPagingStopsAtTheLastPage() {
        ResDetailActivity detail = rebarDetail();
        detail.findViewById(R.id.ll_rb).performClick();
        settle();
        PingJiaAllActivity ratings = next(detail);
        PullToRefreshListView list = (PullToRefreshListView) ratings.findViewById(R.id.pingjia_listview);
        // With only one rating, a pull-up on the first page gives the bottom notice instead of
        // fetching another page.
        ratings.onPullUpToRefresh(list);
        assertEquals(ratings.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        settle();
        // The count is unchanged after settle, so nothing was appended to the list.
        assertEquals("买家评价(1)", text(ratings, R.id.titleaname).getText().toString());
    }

    /** Home list → the seller's list → its rebar row (resource 1; buyer01's cart holds only its first item). */
    private ResDetailActivity rebarDetail() {
        // resList is read again after the first tap, because that tap replaces main's rows with
        // the seller's list, where position 3 is the rebar row.
        MainActivity main = startMain();
        tap(resList(main), 1);
        tap(resList(main), 3);
        return next(main);
    }

    private boolean inCart(String mid, String saleDetailId) throws JSONException {
        // Linear scan for a row whose member and sale detail ids both match. An empty table gives
        // false.
        JSONArray carts = server.table("carts");
        for (int i = 0; i < carts.length(); i++) {
            JSONObject item = carts.getJSONObject(i);
            if (item.getString("Mid").equals(mid) && item.getString("SaleDetailID").equals(saleDetailId)) {
                return true;
            }
        }
        return false;
    }

    private static View row(PingJiaAllActivity a, int position) {
        // The adapter's view for position is built directly, so it is available whether or not the
        // list has laid that row out.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pingjia_listview)).getRefreshableView();
        return lv.getAdapter().getView(position, null, lv);
    }

    private static List<View> pictures(View v) {
        // Depth-first collection of every img_pingjia view, the root included, in child order.
        // Index 1 is therefore the second picture in layout order.
        List<View> found = new ArrayList<View>();
        if (v.getId() == R.id.img_pingjia) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(pictures(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }
}
