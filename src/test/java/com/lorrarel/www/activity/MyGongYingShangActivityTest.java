/*
 * Robolectric tests that drive buyer01's supplier list against the test server and check both the
 * screen rows and the stored rows from suppliersOf. The list screen is kept in a controller field
 * so a pause and resume can make it load again, as it does after returning from search. Positions
 * given to performItemClick count one non-supplier row first, so position 1 is the first supplier
 * and position 2 the second. Adapter counts include two non-supplier rows, which is why 2 is
 * subtracted.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 供应商 on the more tab: suppliers listed, searched and added, edited, removed. */
public class MyGongYingShangActivityTest extends AppTest {

    /**
     * Set by openSuppliers and kept so a test can pause and resume the same list screen.
     */
    private ActivityController<MyGongYingShangActivity> screen;

    @Test
    public void supplierIsAddedFromTheSearchAndRemovedWithASwipe() throws Exception {
        MyGongYingShangActivity list = openSuppliers();
        assertEquals("江苏沙钢集团有限公司", text(row(list, 0), R.id.gysname).getText().toString());
        // The adapter count less the two extra rows gives 2, the suppliers buyer01 starts with.
        assertEquals(2, rows(list).getAdapter().getCount() - 2);

        list.findViewById(R.id.btn2).performClick();
        MyGongYingShangSearchActivity search = next(list);
        searchFor(search, "荣程");
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.gongyingshang_search_listview))
                .getRefreshableView();
        // The toast reports one match; child 1 of the result list is that match, and its jiaru
        // button adds it.
        assertEquals("共找到1家会员", ShadowToast.getTextOfLatestToast());
        found.getChildAt(1).findViewById(R.id.jiaru).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Back on the list, it is loaded again.
        screen.pause().resume();
        settle();
        // The added supplier becomes the third one: the count is 3 and it shows at row index 2.
        assertEquals(3, rows(list).getAdapter().getCount() - 2);
        assertEquals("天津荣程钢铁物资有限公司", text(row(list, 2), R.id.gysname).getText().toString());

        // Swiping 敬业 shows its delete button; confirming removes it.
        ((ViewGroup) ((ViewGroup) row(list, 1)).getChildAt(1)).getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the one that confirms the delete.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(2, rows(list).getAdapter().getCount() - 2);
        // The stored list keeps 2 suppliers, and the second now has SupplierMid 3, the one added
        // from search, so the middle supplier was the one removed.
        assertEquals(2, suppliersOf("1").length());
        assertEquals("3", suppliersOf("1").getJSONObject(1).getString("SupplierMid"));
    }

    @Test
    public void supplierIsEdited() throws Exception {
        MyGongYingShangActivity list = openSuppliers();
        // Position 2 is the second supplier, so the detail screen opens on it.
        rows(list).performItemClick(null, 2, 0);
        GongYingShangDetailActivity detail = next(list);
        assertEquals("河北敬业钢铁有限公司", text(detail, R.id.gysname).getText().toString());
        RadioGroup importance = (RadioGroup) detail.findViewById(R.id.zhongyaochengdu);
        // Importance starts at its second choice; picking the first, ticking lishichengjiao and
        // saving stores MajorType 1 and IsLiShiChengJiao 1.
        assertTrue(((RadioButton) importance.getChildAt(1)).isChecked());
        ((RadioButton) importance.getChildAt(0)).performClick();
        detail.findViewById(R.id.lishichengjiao).performClick();
        detail.findViewById(R.id.btn_setshenhe).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject supplier = suppliersOf("1").getJSONObject(1);
        assertEquals("1", supplier.getString("MajorType"));
        assertEquals("1", supplier.getString("IsLiShiChengJiao"));
    }

    @Test
    public void searchRefreshesOnPullAndRefusesASupplierAlreadyAdded() throws Exception {
        MyGongYingShangActivity list = openSuppliers();
        list.findViewById(R.id.btn2).performClick();
        MyGongYingShangSearchActivity search = next(list);
        text(search, R.id.id_searchName).setText("沙钢");
        PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.gongyingshang_search_listview);
        // Here the search runs from a pull on the result list instead of the Enter key used in
        // searchFor.
        pull(found, true);
        settle();
        // One match remains once the two extra rows are taken off the count.
        assertEquals(1, found.getRefreshableView().getAdapter().getCount() - 2);
        found.getRefreshableView().getChildAt(1).findViewById(R.id.jiaru).performClick();
        settle();
        // That supplier is already in buyer01's list, so adding it is refused and the stored count
        // stays at 2.
        assertEquals("该供应商已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(2, suppliersOf("1").length());
    }

    @Test
    public void pickingASupplierHandsItBackToTheCaller() {
        login("buyer01", "123456");
        // chooseList makes the list a picker: tapping a row finishes it with GONGYINGSHANG and the
        // supplier's Mid and Name as extras, instead of opening the detail screen.
        MyGongYingShangActivity list = start(MyGongYingShangActivity.class,
                new Intent().putExtra("chooseList", true));
        // Position 1 is the first supplier, whose Mid is 2.
        rows(list).performItemClick(null, 1, 0);
        assertTrue(list.isFinishing());
        assertEquals(MyGongYingShangActivity.GONGYINGSHANG, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("2", picked.getStringExtra("Mid"));
        assertEquals("江苏沙钢集团有限公司", picked.getStringExtra("Name"));
    }

    /** buyer01 taps 供应商 on the more tab. */
    private MyGongYingShangActivity openSuppliers() {
        login("buyer01", "123456");
        MainActivity main = startOnTab(R.id.more);
        tapMoreRow(main, R.id.gongyingshang);
        // The intent the more-tab row started is built into a controller and stored in screen, so
        // later steps can pause and resume the same screen.
        screen = Robolectric.buildActivity(MyGongYingShangActivity.class, shadowOf(main).getNextStartedActivity())
                .setup();
        settle();
        return screen.get();
    }

    private void searchFor(MyGongYingShangSearchActivity search, String name) {
        text(search, R.id.id_searchName).setText(name);
        // The search is triggered by an Enter key-down on the name field; settle then lets the
        // toast and the result rows arrive.
        search.findViewById(R.id.id_searchName)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private JSONArray suppliersOf(String mid) throws Exception {
        // The stored supplier rows of the member with this mid, read through rowsOf.
        return rowsOf("suppliers", mid);
    }

    private static ListView rows(MyGongYingShangActivity list) {
        // Positions and the adapter come from the plain ListView inside the swipe list, not from
        // the wrapper.
        return ((PullToRefreshSwipeListView) list.findViewById(R.id.gongyingshang_listview)).getRefreshableView();
    }

    /** The n-th supplier row on screen. */
    private static View row(MyGongYingShangActivity list, int n) {
        return row(rows(list), n);
    }
}
