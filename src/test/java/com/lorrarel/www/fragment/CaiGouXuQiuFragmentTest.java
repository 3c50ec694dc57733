/*
 * Logs in as trader01, opens the sale tab's purchase-demand tab and exercises its list. The tests
 * choose rows and add them to the supply cart, sort by the price column, and narrow the list
 * through the search screen. Results are read from the rows on screen, from the fake server's
 * carts table and from the recorded requests. The taller screen set by @Config matters because
 * row() reads list children, which exist only for rows laid out on screen.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase demands trader01 sees (buyer01's 工字钢 3900, 热轧卷板 3850 and 螺纹钢 3600,
 * newest first), added to trader01's supply cart. A tall screen shows all three rows.
 */
@Config(qualifiers = "h800dp")
public class CaiGouXuQiuFragmentTest extends AppTest {

    @Test
    public void addsChosenDemandsToTheSupplyCart() throws Exception {
        MainActivity main = demands();
        main.findViewById(R.id.addcar).performClick();
        // With nothing chosen, the add is refused with the qingxuanze toast and an empty argument.
        assertEquals(main.getString(R.string.qingxuanze, ""), ShadowToast.getTextOfLatestToast());

        assertEquals("工字钢", text(row(main, 0), R.id.pinming).getText().toString());
        row(main, 0).findViewById(R.id.choose).performClick();
        main.findViewById(R.id.addcar).performClick();
        settle();
        assertEquals("已加入供货车", ShadowToast.getTextOfLatestToast());
        // 工字钢's resource id 10 is now the only entry in trader01's cart.
        assertEquals("[\"10\"]", cartSids().toString());

        // The next add sends only what is chosen now.
        row(main, 1).findViewById(R.id.choose).performClick();
        main.findViewById(R.id.addcar).performClick();
        settle();
        // The request holds "11" alone rather than both ids, so the first choice was cleared once
        // its add succeeded.
        assertEquals("11", server.lastRequest("ZgdzwzCarAdd").get("SalesID"));
        assertEquals("[\"10\",\"11\"]", cartSids().toString());

        // Already in the cart: the server's refusal is shown.
        row(main, 0).findViewById(R.id.choose).performClick();
        main.findViewById(R.id.addcar).performClick();
        settle();
        assertEquals("该资源已在购物车中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortsByTheTappedColumn() {
        MainActivity main = demands();
        main.findViewById(R.id.jiage).performClick();
        settle();
        // The default order is newest first (3900, 3850, 3600), and the first tap sorts by
        // ascending price, so 3600 leads.
        assertEquals("3600", text(row(main, 0), R.id.jiage).getText().toString());
        assertEquals("3850", text(row(main, 1), R.id.jiage).getText().toString());
        main.findViewById(R.id.jiage).performClick();
        settle();
        // A second tap reverses the order to descending, giving 3900 and then 3850.
        assertEquals("3900", text(row(main, 0), R.id.jiage).getText().toString());
        assertEquals("3850", text(row(main, 1), R.id.jiage).getText().toString());
    }

    @Test
    public void searchNarrowsTheDemands() {
        MainActivity main = demands();
        main.findViewById(R.id.btn2).performClick();
        // Captured before next(main) so that the result can be returned against the same request
        // below.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity search = next(main);

        // The warehouse picker lists the user's warehouses, also when opened a second time.
        search.findViewById(R.id.Ware).performClick();
        settle();
        pickList().performItemClick(null, 0, 0);
        settle();
        assertEquals("天津", text(search, R.id.Ware).getText().toString());
        search.findViewById(R.id.Ware).performClick();
        // Only the main looper runs here, yet the reopened picker already lists 荣程天津库 before
        // settle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("荣程天津库", text(pickList().getChildAt(0), R.id.textView).getText().toString());
        settle();
        pickList().performItemClick(null, 0, 0);
        // The warehouse is cleared so that only the name filter 螺纹 applies.
        text(search, R.id.Ware).setText("");

        text(search, R.id.PinMing).setText("螺纹");
        ViewGroup page = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        // The search page's confirm button is the last child of its root layout.
        page.getChildAt(page.getChildCount() - 1).performClick();
        // The search result is passed to the main screen explicitly, using the request captured
        // above.
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        // Only one of the three demands matches 螺纹.
        assertEquals(1, list(main).getAdapter().getCount() - 2);
        assertEquals("螺纹钢", text(row(main, 0), R.id.pinming).getText().toString());
    }

    private MainActivity demands() {
        login("trader01", "123456");
        // startOnTab opens the sale tab, and child 3 of its top menu is the purchase-demand list.
        MainActivity main = startOnTab(R.id.sale);
        ((RadioGroup) main.findViewById(R.id.tab_top_menu)).getChildAt(3).performClick();
        settle();
        return main;
    }

    private ListView list(MainActivity main) {
        // The demands list is the android.R.id.list inside caigouxuqiu_listview.
        return (ListView) main.findViewById(R.id.caigouxuqiu_listview).findViewById(android.R.id.list);
    }

    /** A demand row on the screen, below the pull label. */
    private View row(MainActivity main, int index) {
        return row(list(main), index);
    }

    /** The resources in trader01's cart. */
    private JSONArray cartSids() throws Exception {
        // Collects SIDs in table order, so the expected strings list the first-added id first.
        JSONArray sids = new JSONArray();
        JSONArray carts = server.table("carts");
        for (int i = 0; i < carts.length(); i++) {
            JSONObject c = carts.getJSONObject(i);
            // Mid "3" marks trader01's rows.
            if (c.getString("Mid").equals("3")) {
                sids.put(c.getString("SID"));
            }
        }
        return sids;
    }
}
