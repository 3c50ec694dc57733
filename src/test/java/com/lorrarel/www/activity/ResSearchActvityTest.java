package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the search screen opened from the home resource list, its warehouse picker, filtered rows. */
public class ResSearchActvityTest extends AppTest {

    @Test
    public void filtersByNameAndPickedWarehouse() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn2).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ResSearchActvity search = next(main);

        text(search, R.id.PinMing).setText("螺纹钢");
        // Logged out (the home tab needs no login), the picker lists every member's warehouse.
        ListView wares = openWarePicker(search);
        assertEquals(5, wares.getAdapter().getCount());
        assertEquals("沙钢上海库", texts(wares.getAdapter().getView(3, null, wares)));
        wares.performItemClick(wares.getAdapter().getView(3, null, wares), 3, 0);
        assertEquals("上海", text(search, R.id.Ware).getText().toString());

        clickText(search, "搜索");
        assertEquals(1, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(request, 1, shadowOf(search).getResultIntent());
        settle();

        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.res_listview)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("沙钢集团 上海 螺纹钢 HRB400 20*9000 沙钢 200 3650", texts(rows.getAdapter().getView(1, null, rows)));
        assertEquals("沙钢集团 上海 螺纹钢 HRB400 25*12000 沙钢 150 3620", texts(rows.getAdapter().getView(2, null, rows)));
    }

    @Test
    public void loggedInPickerListsTheUsersWarehousesAndCompanySearchHidesTheCompanyField() {
        login("buyer01", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.btn2).performClick();
        ResSearchActvity search = next(main);
        ListView wares = openWarePicker(search);
        assertEquals(2, wares.getAdapter().getCount());
        assertEquals("宝山钢材仓库", texts(wares.getAdapter().getView(0, null, wares)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.danwei).getVisibility());

        // From a company's list the company field is hidden.
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.res_listview)).getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        settle();
        main.findViewById(R.id.btn2).performClick();
        ResSearchActvity companySearch = next(main);
        assertEquals(View.GONE, companySearch.findViewById(R.id.danwei).getVisibility());
    }

    private ListView openWarePicker(ResSearchActvity search) {
        search.findViewById(R.id.Ware).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.listview);
    }

    private static void clickText(ResSearchActvity a, String label) {
        find(a.getWindow().getDecorView(), label).performClick();
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a view, space-separated. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString().trim();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
