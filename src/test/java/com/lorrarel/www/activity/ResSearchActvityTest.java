/*
 * Checks the resource search screen that the home list's btn2 opens for a result. It covers the
 * warehouse picker logged out and logged in, the Ware field filled by a pick, and the company
 * field hidden when searching inside a company's list. The search result is passed back to main
 * with receiveResult, and settle lets main refetch its list with the filter.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;

/** The search screen opened from the home resource list, its warehouse picker, filtered rows. */
public class ResSearchActvityTest extends AppTest {

    @Test
    public void filtersByNameAndPickedWarehouse() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn2).performClick();
        // The request intent is kept so it can be paired with the search's result later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ResSearchActvity search = next(main);

        text(search, R.id.PinMing).setText("螺纹钢");
        // Logged out (the home tab needs no login), the picker lists every member's warehouse.
        ListView wares = openWarePicker(search);
        // Row 3 of the five warehouses is the one picked below.
        assertEquals(5, wares.getAdapter().getCount());
        assertEquals("沙钢上海库", rowTexts(wares, 3));
        wares.performItemClick(wares.getAdapter().getView(3, null, wares), 3, 0);
        // Picking a warehouse shows its place in the Ware field, not the warehouse name.
        assertEquals("上海", text(search, R.id.Ware).getText().toString());

        clickText(search, "搜索");
        // The search finishes with result code 1, which is the code passed on to main.
        assertEquals(1, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(request, 1, shadowOf(search).getResultIntent());
        settle();

        ListView rows = resList(main);
        // Only two rebar rows at 上海 match. They sit at positions 1 and 2, after the list header.
        assertEquals(2, items(rows));
        assertEquals("沙钢集团 上海 螺纹钢 HRB400 20*9000 沙钢 200 3650", rowTexts(rows, 1));
        assertEquals("沙钢集团 上海 螺纹钢 HRB400 25*12000 沙钢 150 3620", rowTexts(rows, 2));
    }

    @Test
    public void loggedInPickerListsTheUsersWarehousesAndCompanySearchHidesTheCompanyField() {
        login("buyer01", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.btn2).performClick();
        ResSearchActvity search = next(main);
        ListView wares = openWarePicker(search);
        assertEquals(2, wares.getAdapter().getCount());
        assertEquals("宝山钢材仓库", rowTexts(wares, 0));
        // Searching from the home list keeps the company field danwei visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.danwei).getVisibility());

        // From a company's list the company field is hidden.
        tap(resList(main), 1);
        // The tap on row 1 switches main's list to that company, so the next search opens in
        // company mode.
        main.findViewById(R.id.btn2).performClick();
        ResSearchActvity companySearch = next(main);
        assertEquals(View.GONE, companySearch.findViewById(R.id.danwei).getVisibility());
    }

    private ListView openWarePicker(ResSearchActvity search) {
        search.findViewById(R.id.Ware).performClick();
        settle();
        // The picker is a popup, so its list is fetched only once the latest popup is showing.
        assertTrue(latestPopup().isShowing());
        return pickList();
    }

    private static void clickText(ResSearchActvity a, String label) {
        // Finds the view carrying label anywhere in the window's decor view and clicks it.
        find(a.getWindow().getDecorView(), label).performClick();
    }
}
