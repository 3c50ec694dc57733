/*
 * Drives the logistics-company screen that buyer01 opens from the more tab, through its list and
 * its add/edit form, and checks both the screen and the fake server's logistics rows. The screen
 * keeps one content fragment in cangku_content, either the list page (MyWuLiuGongsiManger) or the
 * form (AddWuLiuGongsi); content() finds it and rows() reaches the list inside it. A submit asks
 * for the trade password only after the form's own checks pass. A success returns to the list with
 * a toast.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.fragment.AddWuLiuGongsi;
import com.lorrarel.www.fragment.MyWuLiuGongsiManger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 物流公司 on the more tab: my logistics companies, adding, editing, deleting. */
public class WuLiuGongSiActivityTest extends AppTest {

    /**
     * Set by openCompanies(), which every test calls first; the other helpers read it.
     */
    private WuLiuGongSiActivity screen;

    @Test
    public void logisticsCompanyIsAddedAndListed() throws Exception {
        openCompanies();
        // The adapter counts two entries besides the company rows, so subtracting 2 leaves the one
        // company buyer01 starts with.
        assertEquals(1, rows().getAdapter().getCount() - 2);
        // Top tab 1 swaps the list for an empty add form.
        tab(1);
        View form = content().getView();
        text(form, R.id.CompanyName).setText("天津长江物流有限公司");
        text(form, R.id.Address).setText("天津市和平区南京路1号");
        text(form, R.id.LinkMan).setText("刘洋");
        text(form, R.id.Tel).setText("022-84440001");
        pickProvinceOnWheel(form.findViewById(R.id.Province), "天津");
        assertEquals("天津", text(form, R.id.Province).getText().toString());
        // Picking the province also fills the city field, here with 市辖区 和平区, without a separate
        // pick.
        assertEquals("市辖区 和平区", text(form, R.id.City).getText().toString());
        form.findViewById(R.id.tijiao).performClick();
        password("111111");

        assertEquals(screen.getString(R.string.wuliugongsitijiachenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof MyWuLiuGongsiManger);
        // One more company, so the count minus the two extra entries goes from 1 to 2.
        assertEquals(2, rows().getAdapter().getCount() - 2);
        // Child 0 is not a company row, so the existing company is child 1 and the new one is
        // child 2.
        View added = rows().getChildAt(2);
        assertEquals("天津长江物流有限公司", text(added, R.id.CompanyName).getText().toString());
        assertEquals("天津", text(added, R.id.Province).getText().toString());
        // The server row keeps "2" for the province shown as 天津, so the form stores a value other
        // than the name.
        assertEquals("2", companiesOf("1").getJSONObject(1).getString("Province"));
    }

    @Test
    public void logisticsCompanyIsEditedKeepingItsProvinceAndDeleted() throws Exception {
        openCompanies();
        // Position 1 is the first company, and tapping it opens the form already filled with that
        // company.
        rows().performItemClick(null, 1, 0);
        settle();
        assertTrue(content() instanceof AddWuLiuGongsi);
        View form = content().getView();
        assertEquals("上海", text(form, R.id.Province).getText().toString());
        text(form, R.id.Tel).setText("021-56600099");
        form.findViewById(R.id.tijiao).performClick();
        password("111111");
        assertEquals(screen.getString(R.string.wuliugongsigengxinchenggong), ShadowToast.getTextOfLatestToast());
        View edited = rows().getChildAt(1);
        assertEquals("021-56600099", text(edited, R.id.Tel).getText().toString());
        assertEquals("上海", text(edited, R.id.Province).getText().toString());
        // Only the phone was changed, so the stored province stays "0", the value shown as 上海.
        assertEquals("0", companiesOf("1").getJSONObject(0).getString("Province"));

        // The swipe menu's delete button, then the trade password.
        ((ViewGroup) ((ViewGroup) edited).getChildAt(1)).getChildAt(0).performClick();
        password("111111");
        assertEquals(screen.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
        // Both the list and the server table are empty after the delete.
        assertEquals(0, rows().getAdapter().getCount() - 2);
        assertEquals(0, companiesOf("1").length());
    }

    @Test
    public void formNeedsEveryFieldAndTheTradePassword() throws Exception {
        openCompanies();
        rows().performItemClick(null, 1, 0);
        settle();
        View form = content().getView();
        // An empty contact field is caught before the password is asked for, so no password() call
        // follows this submit.
        text(form, R.id.LinkMan).setText("");
        form.findViewById(R.id.tijiao).performClick();
        assertEquals("联系人没有填写", ShadowToast.getTextOfLatestToast());
        text(form, R.id.LinkMan).setText("钱亮");
        form.findViewById(R.id.tijiao).performClick();
        password("000000");
        // A wrong trade password leaves the form open instead of returning to the list.
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof AddWuLiuGongsi);
    }

    /** buyer01 taps 物流公司 on the more tab. */
    private void openCompanies() {
        login("buyer01", "123456");
        screen = openMoreRow(R.id.wuliugongsi);
        assertEquals(screen.getString(R.string.wwuliugongsi), text(screen, R.id.titleaname).getText().toString());
    }

    /**
     * Taps the nth button of the screen's top radio group, and calls settle() before the caller
     * reads the swapped fragment.
     */
    private void tab(int n) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.wuliu_tab_top_menu)).getChildAt(n)).performClick();
        settle();
    }

    private Fragment content() {
        return screen.getFragmentManager().findFragmentById(R.id.cangku_content);
    }

    /**
     * Unwraps the pull-to-refresh swipe list to the plain ListView whose adapter and children the
     * tests read.
     */
    private ListView rows() {
        return ((PullToRefreshSwipeListView) content().getView().findViewById(R.id.wuliu)).getRefreshableView();
    }

    /**
     * Member "1"'s rows in the server's logistics table, in the table's order.
     */
    private JSONArray companiesOf(String mid) throws Exception {
        return rowsOf("logistics", mid);
    }
}
