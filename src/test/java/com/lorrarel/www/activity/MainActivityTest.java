/*
 * Robolectric tests of MainActivity's start, run once normally and once with the phone-state
 * permission refused. Both runs check for a fragment in main_content and a stored const_token; the
 * normal run also checks the title, the first tab being checked and the visible bottom tabs.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTitleTabsAndHomeTab() {
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.home), text(main, R.id.titleaname).getText().toString());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_buttom_menu);
        // The first child of the tab group is the checked one, so the home tab is chosen at start.
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        // Only visible tabs are joined, so a tab hidden at start drops out of this string.
        assertEquals("首页 销售采购 交易 我的订单 购物车 更多", shownTabs(tabs));
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.main_content));
        assertNotNull(spu.getInfo("const_token"));
    }

    @Test
    public void startsWithoutThePhoneStatePermission() {
        // From SDK 29 an ordinary app is refused the device id; the app's start falls back to
        // ANDROID_ID + MAC.
        Context app = RuntimeEnvironment.getApplication();
        // The refusal is set on the TelephonyManager shadow before onCreate is run again, so the
        // app's start code runs under it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ((HandInfo) app).onCreate();
        MainActivity main = startMain();
        // Even without the permission an IMEI value is produced, and startup still reaches the
        // home fragment and the token.
        assertNotNull(HandInfo.getInstance().getIMEI());
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.main_content));
        assertNotNull(spu.getInfo("const_token"));
    }

    /**
     * Joins the text of the visible children with one space each, and trim drops the last space;
     * if none is visible the result is an empty string. Each visible child is cast to RadioButton.
     */
    private static String shownTabs(RadioGroup tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(((RadioButton) tabs.getChildAt(i)).getText()).append(' ');
            }
        }
        return sb.toString().trim();
    }
}
