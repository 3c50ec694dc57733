/*
 * Drives buyer01's resource customisation page in MainActivity under Robolectric and checks both
 * the screen and what lands in the server's customize table. Every test enters through
 * customisation(), then finds variety check boxes by their text and trader slots by position in
 * mysdingzhi_ll. The activity controller is kept in a field so one test can pause, stop and
 * restart the same activity.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** buyer01's resource customisation (varieties 螺纹钢 and 热轧卷板, trader 荣程物资). */
public class ResDingZhiFragmentTest extends AppTest {

    private ActivityController<MainActivity> controller;

    @Test
    public void savesVarietiesAndTraders() throws Exception {
        MainActivity main = customisation();
        assertTrue(variety(main, "螺纹钢").isChecked());
        assertTrue(variety(main, "热轧卷板").isChecked());
        // Adding 线材 to the two boxes already checked gives the three saved Varieties asserted
        // below.
        variety(main, "线材").performClick();

        // Slot 0 is read after mys is clicked and must already show the trader saved for buyer01.
        main.findViewById(R.id.mys).performClick();
        ViewGroup traders = (ViewGroup) main.findViewById(R.id.mysdingzhi_ll);
        assertEquals("荣程物资", ((TextView) slot(traders, 0).getChildAt(1)).getText().toString());
        ((TextView) slot(traders, 1).getChildAt(1)).setText("焦煤");
        // The search of slot 1 runs on the typed 焦煤, and settle() is called before the latest
        // dialog is fetched.
        slot(traders, 1).getChildAt(2).performClick();
        settle();
        Dialog found = ShadowDialog.getLatestDialog();
        ViewGroup names = (ViewGroup) found.findViewById(R.id.mysrootview);
        // The first match sits in the first row of mysrootview; clicking it replaces the typed
        // text in slot 1 with the full name.
        TextView shanxi = (TextView) ((ViewGroup) names.getChildAt(0)).getChildAt(0);
        assertEquals("山西焦煤", shanxi.getText().toString());
        shanxi.performClick();
        assertEquals("山西焦煤", ((TextView) slot(traders, 1).getChildAt(1)).getText().toString());

        main.findViewById(R.id.btn_save).performClick();
        // 111111 is the password accepted here; 000000 is refused in another test.
        password("111111");
        assertEquals(main.getString(R.string.savetips), ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.table("customize").getJSONObject(0);
        assertEquals(3, saved.getJSONArray("Varieties").length());
        assertTrue(saved.getJSONArray("Varieties").toString().contains("102"));
        // Compared as an exact JSON string, so the order of the entries and their string type both
        // matter.
        assertEquals("[\"5\",\"3\"]", saved.getJSONArray("Traders").toString());
    }

    @Test
    public void fiveVarietiesAtMostAlsoAfterComingBack() {
        MainActivity main = customisation();
        // The user leaves the app and comes back: the page loads again.
        controller.pause().stop();
        controller.restart().start().resume();
        settle();
        // Two varieties start checked, so three more clicks reach five; each must still be
        // accepted after the page was loaded again.
        for (String name : new String[] { "线材", "盘螺", "冷轧板卷" }) {
            variety(main, name).performClick();
            assertTrue(name, variety(main, name).isChecked());
        }
        // The sixth click is refused: the box stays unchecked and the pzdingzhitips toast shows.
        variety(main, "中厚板").performClick();
        assertFalse(variety(main, "中厚板").isChecked());
        assertEquals(main.getString(R.string.pzdingzhitips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyTraderSearchAndAWrongPassword() throws Exception {
        MainActivity main = customisation();
        main.findViewById(R.id.mys).performClick();
        slot((ViewGroup) main.findViewById(R.id.mysdingzhi_ll), 2).getChildAt(2).performClick();
        assertEquals(main.getString(R.string.myschoosetips2), ShadowToast.getTextOfLatestToast());

        variety(main, "线材").performClick();
        main.findViewById(R.id.btn_save).performClick();
        password("000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password stores nothing: the saved row keeps its two varieties although 线材 was
        // checked on screen.
        assertEquals(2, server.table("customize").getJSONObject(0).getJSONArray("Varieties").length());
    }

    private MainActivity customisation() {
        login("buyer01", "123456");
        // setup() takes the activity through create, start and resume before the sale button and
        // then the third top tab are clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        main.findViewById(R.id.sale).performClick();
        settle();
        ((RadioGroup) main.findViewById(R.id.tab_top_menu)).getChildAt(2).performClick();
        settle();
        return main;
    }

    private CheckBox variety(MainActivity main, String name) {
        List<View> all = new ArrayList<View>();
        // Returns the first CheckBox under rootview whose text equals name exactly; when none
        // matches, the AssertionError names the variety, so the failure says which box is absent.
        collect(main.findViewById(R.id.rootview), all);
        for (View v : all) {
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(name)) {
                return (CheckBox) v;
            }
        }
        throw new AssertionError("no variety " + name);
    }

    private static void collect(View v, List<View> out) {
        // Pre-order walk: each group is added before its children, and v itself comes first.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** One of the five trader slots: label, name field, search button. */
    private ViewGroup slot(ViewGroup traders, int index) {
        return (ViewGroup) traders.getChildAt(index);
    }
}
