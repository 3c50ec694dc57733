/*
 * Checks the customised-resource list for buyer01 in two places, the main screen's custom tab and
 * the standalone screen opened from the more menu. Both places show the list in
 * xianhuobaojia_layout. Two radio groups switch what is listed, one between trader and variety
 * customisation and one between kinds of listing. The expected rows follow buyer01's customisation
 * in the fake data.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.DingZhiZiYuanActivity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.ResDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Resources matching buyer01's customisation (trader 荣程物资; varieties 螺纹钢, 热轧卷板).
 * A tall screen shows every row. The custom tab is shown for app types 1 and 3 only; it is tapped
 * here as those users do.
 */
@Config(qualifiers = "h800dp")
public class DingZhirResFragmentTest extends AppTest {

    @Test
    public void customTabListsResourcesOfMyTradersAndVarieties() {
        login("buyer01", "123456");
        MainActivity main = startOnTab(R.id.custom);
        // The dingzhiziyuan_menu group shows while the custom tab is open.
        assertEquals(View.VISIBLE, main.findViewById(R.id.dingzhiziyuan_menu).getVisibility());
        ListView list = list(main);
        // 贸易商定制, spot sales: what 荣程物资 sells.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // Child 0 is not a data row, so child 1 is the first resource.
        assertEquals("荣程物资", text(list.getChildAt(1), R.id.com_name).getText().toString());
        assertEquals("纽曼粉", text(list.getChildAt(1), R.id.pinming).getText().toString());

        ((RadioGroup) main.findViewById(R.id.dingzhires_tab_top_menu)).getChildAt(1).performClick();
        settle();
        // 品种定制: the sales of 螺纹钢 and 热轧卷板.
        assertEquals(4, list(main).getAdapter().getCount() - 2);
        assertEquals("螺纹钢", text(list(main).getChildAt(1), R.id.pinming).getText().toString());
        assertEquals("热轧卷板", text(list(main).getChildAt(3), R.id.pinming).getText().toString());

        // Position 3 is the third data row, and tapping it starts ResDetailActivity with that
        // resource's ID "2".
        list(main).performItemClick(list(main).getChildAt(3), 3, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ResDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("ID"));

        // Left for another tab, the title comes back.
        main.findViewById(R.id.home).performClick();
        settle();
        // Once another tab is chosen, the customisation menu hides and the plain title shows
        // again.
        assertEquals(View.GONE, main.findViewById(R.id.dingzhiziyuan_menu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleaname).getVisibility());
    }

    @Test
    public void moreMenuOpensTheSameListOnItsOwnScreen() {
        login("buyer01", "123456");
        Activity screen = openMoreRow(R.id.dingzhiziyuan);
        assertTrue(screen instanceof DingZhiZiYuanActivity);
        ListView list = (ListView) screen.findViewById(R.id.xianhuobaojia_layout).findViewById(android.R.id.list);
        assertEquals("纽曼粉", text(list.getChildAt(1), R.id.pinming).getText().toString());

        // 现货销售: the purchase demands for my varieties.
        ((RadioGroup) screen.findViewById(R.id.dingzhires_tab_top_menu)).getChildAt(1).performClick();
        ((RadioGroup) screen.findViewById(R.id.dingzhiziyuan_menu)).getChildAt(1).performClick();
        settle();
        // Looked up again after the switch so that the assertion reads the list now on screen.
        list = (ListView) screen.findViewById(R.id.xianhuobaojia_layout).findViewById(android.R.id.list);
        // Two demands match, and the first is from 华东钢贸.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("华东钢贸", text(list.getChildAt(1), R.id.com_name).getText().toString());
    }

    private ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.xianhuobaojia_layout).findViewById(android.R.id.list);
    }
}
