/*
 * Tests the home screen's spot-price tab and the screens it leads to. These are a variety's city
 * price list, and a product's detail with its mini chart, full-screen chart dialog,
 * customer-service call and contact list. spotTab checks the fourth top tab and loads it; variety
 * taps a variety name in main_tl to open its city list. Rows are read as joined texts from the
 * pull-to-refresh list. The second test shows how the title and row names depend on the kind of
 * variety.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.util.CustomChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's spot prices, one variety's prices by city, and a product's chart and contacts. */
public class SpotCommodityCityListActivityTest extends AppTest {

    @Test
    public void aVarietyListsCityPricesAndARowOpensTheChartAndContacts() {
        SpotCommodityCityListActivity cities = variety(spotTab(), "铁矿石");
        assertEquals("铁矿石价格", text(cities, R.id.title).getText().toString());
        // A row reads name, current price, previous price and change: 860 against 850 gives +10.
        // Data rows start at position 1.
        assertEquals("国产矿辽宁66% 860 850 +10", row(cities, 1));
        assertEquals(3, items(list(cities)));

        ListView lv = list(cities);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        ProductDetailActivity product = next(cities);
        assertEquals("860", text(product, R.id.current_price).getText().toString());
        assertEquals("+10", text(product, R.id.change).getText().toString());
        // The rate is the change over the previous price: 10 / 850 = 1.176%, shown as +1.18%.
        assertEquals("+1.18%", text(product, R.id.change_rate).getText().toString());
        // mini_chart holds a single view, and it is a CustomChartView.
        assertEquals(1, ((FrameLayout) product.findViewById(R.id.mini_chart)).getChildCount());
        assertEquals(CustomChartView.class, ((FrameLayout) product.findViewById(R.id.mini_chart)).getChildAt(0).getClass());
        // A tap on the chart shows the same series over the whole screen, until back.
        product.findViewById(R.id.mini_chart).performClick();
        // The tap opens a dialog whose content's first child is a chart with one series.
        Dialog large = ShadowDialog.getLatestDialog();
        CustomChartView chart = (CustomChartView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, chart.getChart().getSeries().size());
        large.onBackPressed();
        assertFalse(large.isShowing());
        // 联系客服 asks for the login first, then calls the administrator.
        find(product.getWindow().getDecorView(), "联系客服").performClick();
        // While logged out, the button starts the login screen for a result instead of calling.
        assertEquals(LoginActvity.class.getName(),
                shadowOf(product).getNextStartedActivityForResult().intent.getComponent().getClassName());
        login("buyer01", "123456");
        find(product.getWindow().getDecorView(), "联系客服").performClick();
        // After the login, the same button starts an ACTION_CALL to the administrator's number.
        Intent call = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-65550100", call.getDataString());
        // The contacts for the variety, those of the product's city first.
        ListView contacts = (ListView) product.findViewById(R.id.merchants_list);
        // The variety has two contacts, and the first belongs to the product's city.
        assertEquals(2, contacts.getAdapter().getCount());
        View first = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("荣程物资 王芳 拨打", texts(first));
        // 拨打 asks for confirmation in an alert dialog naming the contact and number.
        find(first, "拨打").performClick();
        assertEquals("是否拨打 荣程物资 王芳 的电话 13800000003？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void eachKindOfVarietyNamesItsRows() {
        MainActivity main = spotTab();
        // Code 2: city names sent by the server, the title from the app.
        SpotCommodityCityListActivity coke = variety(main, "焦炭");
        // The title is built by the app from the variety name.
        assertEquals("焦炭价格", text(coke, R.id.title).getText().toString());
        assertEquals("太原 2010 2000 +10", row(coke, 2));
        // Codes 3 and up: the title sent by the server.
        SpotCommodityCityListActivity rebar = variety(main, "螺纹钢");
        assertEquals("螺纹钢 HRB400 Φ20mm", text(rebar, R.id.title).getText().toString());
        // Equal current and previous prices show "-" instead of a signed change.
        assertEquals("北京 3620 3620 -", row(rebar, 2));
    }

    private MainActivity spotTab() {
        MainActivity main = startMain();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_top_menu);
        // Tab index 3 must be the spot-price tab. setChecked followed by settle loads its
        // contents.
        assertEquals("现货报价", ((RadioButton) tabs.getChildAt(3)).getText().toString());
        ((RadioButton) tabs.getChildAt(3)).setChecked(true);
        settle();
        return main;
    }

    private SpotCommodityCityListActivity variety(MainActivity main, String name) {
        // Finds the variety's name inside main_tl and taps it. next returns the city list it
        // opens.
        find(main.findViewById(R.id.main_tl), name).performClick();
        return next(main);
    }

    private static ListView list(SpotCommodityCityListActivity a) {
        // Unwraps the plain ListView that the pull-to-refresh view holds.
        return ((PullToRefreshListView) a.findViewById(R.id.spot_commodity_city_list_view)).getRefreshableView();
    }

    private static String row(SpotCommodityCityListActivity a, int position) {
        // Joins the texts of the adapter row at position into one string.
        return rowTexts(list(a), position);
    }
}
