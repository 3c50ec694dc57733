/*
 * Opens 仓储物流 from the more tab and checks its pull-to-refresh list. Warehouse rows open
 * CK_DetailActivity, and the second top tab switches the same list to transport rows that open
 * YS_DatailActivity. Pulling down reloads the first page from the server. Pulling up at a short
 * last page adds nothing.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 仓储物流 on the more tab, its warehouse and transport rows and their details. */
public class CCWLActivityTest extends AppTest {

    @Test
    public void warehouseAndTransportRowsOpenTheirDetails() {
        CCWLActivity ccwl = openCcwl();
        ListView rows = list(ccwl).getRefreshableView();
        // The adapter reports two entries besides the data rows, so 2 is subtracted; child 1 and
        // position 1 are the first data row.
        assertEquals(3, rows.getAdapter().getCount() - 2);
        assertEquals("上海宝钢物流仓库", text(rows.getChildAt(1), R.id.WarehouseName).getText().toString());
        assertEquals("400-820-1111", text(rows.getChildAt(1), R.id.Hotline).getText().toString());
        rows.performItemClick(null, 1, 0);
        CK_DetailActivity warehouse = next(ccwl);
        assertEquals("上海宝钢物流仓库", text(warehouse, R.id.WarehouseName).getText().toString());
        assertEquals("400-820-1111", text(warehouse, R.id.Hotline).getText().toString());
        assertEquals("上海市宝山区富锦路2222号", text(warehouse, R.id.Address).getText().toString());

        RadioGroup tabs = (RadioGroup) ccwl.findViewById(R.id.ccwl_tab_top_menu);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        // Switching tabs reloads the list, so the looper is settled before the title and the
        // yunshuname column are checked.
        settle();
        assertEquals(ccwl.getString(R.string.yunshuxinxi), text(ccwl, R.id.titleaname).getText().toString());
        assertEquals(View.VISIBLE, ccwl.findViewById(R.id.yunshuname).getVisibility());
        // Position 2 is the second data row, now a transport row.
        rows.performItemClick(null, 2, 0);
        YS_DatailActivity transport = next(ccwl);
        assertEquals("北方快运集团", text(transport, R.id.TransportCompanName).getText().toString());
        assertEquals("38元/吨", text(transport, R.id.FrightCharges).getText().toString());
    }

    @Test
    public void pullDownReloadsTheFirstPageAndPullUpStopsAtTheLast() throws Exception {
        CCWLActivity ccwl = openCcwl();
        PullToRefreshListView list = list(ccwl);
        // Added on the server after the first load, so only the pull-down reload can bring the
        // count from 3 to 4.
        server.add("warehouses", new JSONObject().put("WarehouseName", "新加仓库"));
        pull(list, true);
        settle();
        assertEquals(ccwl.getString(R.string.arrive_top), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getRefreshableView().getAdapter().getCount() - 2);

        // Four rows are fewer than a page of 30: there is no next page. Scrolled to the last row
        // first, as the rows are taller than the screen.
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getAdapter().getCount() - 2);
        // Idling the main looper for 100 ms lets the selection scroll take effect before the pull
        // is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(list, false);
        settle();
        assertEquals(ccwl.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        // Still four rows: the pull-up appended nothing.
        assertEquals(4, rows.getAdapter().getCount() - 2);
    }

    private CCWLActivity openCcwl() {
        CCWLActivity ccwl = openMoreRow(R.id.cangchuwuliu);
        assertEquals(ccwl.getString(R.string.cangkuxinxi), text(ccwl, R.id.titleaname).getText().toString());
        return ccwl;
    }

    private static PullToRefreshListView list(CCWLActivity ccwl) {
        // The pull-to-refresh list is the view with id cangchuwuliu_layout.
        return (PullToRefreshListView) ccwl.findViewById(R.id.cangchuwuliu_layout);
    }
}
