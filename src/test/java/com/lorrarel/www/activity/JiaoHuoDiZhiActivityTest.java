/*
 * Drives JiaoHuoDiZhiActivity, whose cangku_content container swaps fragments when the top tabs
 * are tapped. MyJiaoHuoDiManger lists the user's delivery warehouses in a swipe list, AddJiaoHuoDi
 * is the add and edit form, and XiTongCangKuManger lists system warehouses. Each add, edit or
 * delete ends with the trade password, after which the toast, the list and the server's wares rows
 * for mid "1" are checked. Every helper reads screen, so openWarehouses must run first in each
 * test.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.fragment.AddJiaoHuoDi;
import com.lorrarel.www.fragment.MyJiaoHuoDiManger;
import com.lorrarel.www.fragment.XiTongCangKuManger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 交货地址 on the more tab: my delivery warehouses, adding, editing, deleting, system ones. */
public class JiaoHuoDiZhiActivityTest extends AppTest {

    /**
     * Set by openWarehouses; null until then.
     */
    private JiaoHuoDiZhiActivity screen;

    @Test
    public void deliveryWarehouseIsAddedAndListed() throws Exception {
        openWarehouses();
        // buyer01 starts with two delivery warehouses; 2 is subtracted for the adapter's non-data
        // entries.
        assertEquals(2, rows().getAdapter().getCount() - 2);
        tab(1);
        View form = content().getView();
        text(form, R.id.WareName).setText("外高桥仓库");
        text(form, R.id.City).setText("上海");
        text(form, R.id.Address).setText("浦东新区港城路1号");
        pickProvince(form, "上海");
        form.findViewById(R.id.tijiao).performClick();
        // Nothing is saved until the trade password is given.
        password("111111");

        assertEquals(screen.getString(R.string.cangkutijiachenggong), ShadowToast.getTextOfLatestToast());
        // After a successful save the container goes back to the list fragment.
        assertTrue(content() instanceof MyJiaoHuoDiManger);
        assertEquals(3, rows().getAdapter().getCount() - 2);
        // Child 3 is the third data row, where the new warehouse appears at the end.
        View added = rows().getChildAt(3);
        assertEquals("外高桥仓库", text(added, R.id.WareName).getText().toString());
        assertEquals("上海", text(added, R.id.Province).getText().toString());
        // The server row keeps the province as the code "0", while the list shows the name.
        assertEquals("0", waresOf("1").getJSONObject(2).getString("Province"));
    }

    @Test
    public void deliveryWarehouseIsEditedAndDeleted() throws Exception {
        openWarehouses();
        // Position 2 is the second data row; tapping it opens the form already filled in for
        // editing.
        rows().performItemClick(null, 2, 0);
        settle();
        View form = content().getView();
        assertTrue(content() instanceof AddJiaoHuoDi);
        assertEquals("张家港中转库", text(form, R.id.WareName).getText().toString());
        assertEquals("江苏", text(form, R.id.Province).getText().toString());
        text(form, R.id.Address).setText("张家港市保税区长江路9号");
        form.findViewById(R.id.tijiao).performClick();
        password("111111");
        assertEquals(screen.getString(R.string.cangkugengxinchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals("张家港市保税区长江路9号", text(rows().getChildAt(2), R.id.Address).getText().toString());
        // Changing only the address leaves the stored province code as it was.
        assertEquals("3", waresOf("1").getJSONObject(1).getString("Province"));

        // The swipe menu's delete button of the first row, then the trade password.
        ((ViewGroup) ((ViewGroup) rows().getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        // Deleting also asks for the trade password before the row is removed.
        password("111111");
        assertEquals(screen.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().getAdapter().getCount() - 2);
        // The one row left has ID "2", so the first row was the one deleted.
        assertEquals("2", waresOf("1").getJSONObject(0).getString("ID"));
    }

    @Test
    public void formNeedsEveryFieldAndTheTradePassword() throws Exception {
        openWarehouses();
        tab(1);
        View form = content().getView();
        // With nothing filled in, the warehouse name is the first field reported missing.
        form.findViewById(R.id.tijiao).performClick();
        assertEquals("仓库名没有填写", ShadowToast.getTextOfLatestToast());
        text(form, R.id.WareName).setText("外高桥仓库");
        text(form, R.id.City).setText("上海");
        form.findViewById(R.id.tijiao).performClick();
        // With name and city set, the province is reported next.
        assertEquals("省份没有填写", ShadowToast.getTextOfLatestToast());
        pickProvince(form, "上海");
        text(form, R.id.Address).setText("浦东新区港城路1号");
        form.findViewById(R.id.tijiao).performClick();
        password("000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof AddJiaoHuoDi);
        // A wrong trade password keeps the form open and leaves the server with its two rows.
        assertEquals(2, waresOf("1").length());
    }

    @Test
    public void systemWarehouseTabListsTheSystemWarehouses() {
        openWarehouses();
        tab(2);
        assertTrue(content() instanceof XiTongCangKuManger);
        PullToRefreshListView pull = (PullToRefreshListView) content().getView().findViewById(R.id.cangchudetail_layout);
        ListView system = pull.getRefreshableView();
        // The system list starts with three warehouses.
        assertEquals(3, system.getAdapter().getCount() - 2);
        // Pulled up past the one page: the empty page 2 ends paging and the rows stay.
        for (int i = 0; i < 2; i++) {
            ((XiTongCangKuManger) content()).onPullUpToRefresh(pull);
            // Each pull is settled so its response is handled before the next pull starts.
            settle();
        }
        assertEquals(screen.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        assertEquals(3, system.getAdapter().getCount() - 2);
        // Position 2 opens the second system warehouse's detail screen.
        system.performItemClick(null, 2, 0);
        CK_DetailActivity detail = next(screen);
        assertEquals("天津北方钢铁物流园", text(detail, R.id.WarehouseName).getText().toString());
    }

    /** buyer01 taps 交货地址 on the more tab. */
    private void openWarehouses() {
        login("buyer01", "123456");
        screen = openMoreRow(R.id.jiaohuodizhi);
        assertEquals(screen.getString(R.string.jiaohuodizhi), text(screen, R.id.titleaname).getText().toString());
    }

    /**
     * n is the RadioButton's index in the tab group; the tests use 1 for the add form and 2 for
     * the system list.
     */
    private void tab(int n) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.cangku_tab_top_menu)).getChildAt(n)).performClick();
        settle();
    }

    private Fragment content() {
        // Whichever fragment currently fills cangku_content; it changes with the tabs and after a
        // save.
        return screen.getFragmentManager().findFragmentById(R.id.cangku_content);
    }

    private ListView rows() {
        // Only meaningful while the list fragment is shown, since the cangku view is looked up in
        // the current fragment's view.
        return ((PullToRefreshSwipeListView) content().getView().findViewById(R.id.cangku)).getRefreshableView();
    }

    /** Taps the province field, picks the province in the dialog and confirms. */
    private void pickProvince(View form, String province) {
        form.findViewById(R.id.Province).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView provinces = (ListView) dialog.findViewById(R.id.list_city);
        // Only rows laid out as children are searched; if the name is not among them, nothing is
        // picked and the check at the end fails.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            TextView rb = (TextView) provinces.getChildAt(i).findViewById(R.id.rb);
            if (rb.getText().toString().equals(province)) {
                rb.performClick();
            }
        }
        // The choice takes effect only when the dialog's sure button is pressed.
        dialog.findViewById(R.id.sure).performClick();
        settle();
        assertEquals(province, text(form, R.id.Province).getText().toString());
    }

    /**
     * Reads the server's stored rows, to confirm that saves, edits and deletes reached it and that
     * a refused password changed nothing.
     */
    private JSONArray waresOf(String mid) throws Exception {
        return rowsOf("wares", mid);
    }
}
