/*
 * Drives seller01's own-resources list in MainActivity and checks the rows against the server's
 * resources table. Rows are reached as children of the ListView inside resmanger, where the first
 * resource row is child 1, and the adapter also counts two pull labels. Actions that change data
 * ask for the trade password, and only 111111 is accepted in these tests.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuLayout;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My resources (seller01's seven sale rows), delete, take off the shelf, filter. */
public class ResMangerFragmentTest extends AppTest {

    @Test
    public void listsMySalesAndDeletesARowFromItsMenu() throws Exception {
        MainActivity main = myResources();
        assertEquals(7, rowCount(main));
        View first = list(main).getChildAt(1);
        assertEquals("20*9000", text(first, R.id.guige).getText().toString());
        assertEquals("已上架", text(first, R.id.status).getText().toString());

        menuButton(first).performClick();
        // A wrong password leaves the row in place: the count is still 7.
        password("000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(7, rowCount(main));

        // The row is looked up again rather than reusing first, so the click reaches the view now
        // at that position.
        menuButton(list(main).getChildAt(1)).performClick();
        password("111111");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rowCount(main));
        // After the delete the next sale moves up to child 1 and the count drops to 6.
        assertEquals("25*12000", text(list(main).getChildAt(1), R.id.guige).getText().toString());
        // The server side is checked too: resource 1 keeps a single detail.
        assertEquals(1, resource("1").getJSONArray("details").length());

        // seller01 has no purchases.
        ((RadioGroup) main.findViewById(R.id.Resourcetype_tab_top_menu)).getChildAt(1).performClick();
        settle();
        assertEquals(0, rowCount(main));
    }

    @Test
    public void takesAResourceOffTheShelfFromItsForm() throws Exception {
        MainActivity main = myResources();
        View row = list(main).getChildAt(3);
        assertEquals("2.75*1500*C", text(row, R.id.guige).getText().toString());
        // Position 3 matches the child index because the adapter counts the pull label before the
        // rows as an item.
        list(main).performItemClick(row, 3, 0);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.submit2).getVisibility());
        main.findViewById(R.id.submit2).performClick();
        // Submitting with the psw field empty only shows the shurumima toast.
        assertEquals(main.getString(R.string.shurumima), ShadowToast.getTextOfLatestToast());

        text(main, R.id.psw).setText("111111");
        main.findViewById(R.id.submit2).performClick();
        settle();
        assertEquals(main.getString(R.string.xiajiachenggong), ShadowToast.getTextOfLatestToast());
        // The server's Status becomes "3" and the row's status text changes to 已下架 without the
        // page being opened again.
        assertEquals("3", resource("2").getString("Status"));
        assertEquals("已下架", text(list(main).getChildAt(3), R.id.status).getText().toString());
    }

    @Test
    public void filterStaysAfterARowIsOpenedAndClosed() {
        MainActivity main = myResources();
        main.findViewById(R.id.btn2).performClick();
        settle();
        text(main, R.id.pinming).setText("热轧");
        main.findViewById(R.id.btn_search).performClick();
        settle();
        // The name filter 热轧 leaves one row out of seven.
        assertEquals(1, rowCount(main));

        list(main).performItemClick(list(main).getChildAt(1), 1, 0);
        settle();
        assertNotNull(main.findViewById(R.id.res_list));
        main.findViewById(R.id.btn3).performClick();
        settle();
        // After the row is opened and btn3 pressed, the list still shows only the filtered row,
        // not all seven.
        assertEquals(1, rowCount(main));
        assertEquals("热轧卷板", text(list(main).getChildAt(1), R.id.pinming).getText().toString());
    }

    private MainActivity myResources() {
        login("seller01", "123456");
        MainActivity main = startOnTab(R.id.sale);
        ((RadioGroup) main.findViewById(R.id.tab_top_menu)).getChildAt(1).performClick();
        settle();
        return main;
    }

    private ListView list(MainActivity main) {
        // Searched inside resmanger, so the list found is the one on this page.
        return (ListView) main.findViewById(R.id.resmanger).findViewById(android.R.id.list);
    }

    /** Rows of the list, without the two pull labels. */
    private int rowCount(MainActivity main) {
        // An adapter count of 9, for example, gives the 7 rows seller01 starts with.
        return list(main).getAdapter().getCount() - 2;
    }

    /** The delete button a swipe uncovers on a row. */
    private View menuButton(View row) {
        // Child 1 of the SwipeMenuLayout holds the menu; its first child is the button the tests
        // click.
        return ((ViewGroup) ((SwipeMenuLayout) row).getChildAt(1)).getChildAt(0);
    }

    private JSONObject resource(String salesId) throws Exception {
        // Linear scan of the resources table comparing SalesID as a string; a missing id fails the
        // test with an AssertionError.
        for (int i = 0; i < server.table("resources").length(); i++) {
            JSONObject res = server.table("resources").getJSONObject(i);
            if (res.getString("SalesID").equals(salesId)) {
                return res;
            }
        }
        throw new AssertionError("no resource " + salesId);
    }
}
