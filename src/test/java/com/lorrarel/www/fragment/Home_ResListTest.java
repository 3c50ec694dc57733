/*
 * Exercises the home tab's resource list on the main screen that startMain opens. The tests cover
 * row counts and texts, tapping into a company's list and then a detail, sorting by price, paging
 * at either end and a stopped server. Rows are read through rowTexts, with position 1 as the first
 * resource, and items gives the number of data rows. server is the shared fake backend, and
 * stopping it makes the next request fail.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.ResDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tab's resource list (paging, sort) and a company's list. */
public class Home_ResListTest extends AppTest {

    @Test
    public void homeTabListsResourcesAndARowOpensTheCompanyList() {
        MainActivity main = startMain();
        // Spot sales, newest first: 11 rows of the listed resources.
        assertEquals(11, items(resList(main)));
        assertEquals("沙钢集团 上海 冷轧板卷 SPCC 1.0*1250*C 沙钢 120 4300", row(main, 1));
        assertEquals("荣程物资 天津 螺纹钢 HRB400 16*12000 荣程 100 3550", row(main, 11));

        // Tapping a resource row replaces the list with that company's resources and shows the
        // company's name as the title.
        tap(resList(main), 1);
        assertEquals("江苏沙钢集团有限公司", text(main, R.id.companytitle).getText().toString());
        assertEquals(5, items(resList(main)));
        assertEquals("沙钢集团 张家港 中厚板 Q345B 20*2200*8000 沙钢 90 4100", row(main, 5));

        tap(resList(main), 5);
        // A company row opens the detail screen, and its intent carries the resource id and
        // flag_mid as strings.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ResDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("ID"));
        assertEquals("2", detail.getStringExtra("flag_mid"));
    }

    @Test
    public void sortByPriceAscendingThenDescending() {
        MainActivity main = startMain();
        // The first tap sorts ascending, so the cheapest row, at 620, comes first.
        main.findViewById(R.id.jiage).performClick();
        settle();
        assertEquals("山西焦煤 大同 动力煤 大同 5000 620", row(main, 1));
        // A second tap flips the order to descending and brings the 4300 row back to the top.
        main.findViewById(R.id.jiage).performClick();
        settle();
        assertEquals("沙钢集团 上海 冷轧板卷 SPCC 1.0*1250*C 沙钢 120 4300", row(main, 1));
    }

    @Test
    public void pagingStopsAtBothEndsOfASinglePage() {
        MainActivity main = startMain();
        Home_ResList list = (Home_ResList) main.getFragmentManager().findFragmentById(R.id.content);
        PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.res_listview);

        // 11 rows < 30: the last page; pulling up asks for nothing.
        list.onPullUpToRefresh(view);
        assertEquals(main.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        // The same toast remains after settling, and the list still holds 11 rows.
        settle();
        assertEquals(main.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        assertEquals(11, items(resList(main)));

        // Pulling down on the first page shows the top-reached toast instead of reloading.
        list.onPullDownToRefresh(view);
        assertEquals(main.getString(R.string.arrive_top), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(11, items(resList(main)));
    }

    @Test
    public void serverDownShowsJiekouchuwenti() {
        MainActivity main = startMain();
        // With the fake server stopped, the refresh behind btn1 fails.
        server.stop();
        main.findViewById(R.id.btn1).performClick();
        settle();
        assertEquals(main.getString(R.string.jiekouchuwenti), ShadowToast.getTextOfLatestToast());
        // The failed refresh keeps the 11 rows already shown and starts no activity.
        assertEquals(11, items(resList(main)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The texts of one row as shown; row 1 is the first resource (0 is the pull header). */
    private static String row(MainActivity main, int position) {
        return rowTexts(resList(main), position);
    }
}
