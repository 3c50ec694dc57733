/*
 * Drives the sale tab's publish form as seller01 or buyer01 and checks what reaches the fake
 * server's resources and sms tables. The form is a list made of a header of pickers and fields
 * followed by one swipe-menu row per resource detail. Tests therefore scroll the list to reach
 * rows, and tap each field before typing so the form knows which row is being edited. Submitting
 * needs the trade password, and the form checks the password, then the header, then the row
 * fields. A bidding resource then opens the member SMS screen, and picker screens opened for a
 * result get their result fed back by hand.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuLayout;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.SearchPcgActivity;
import com.lorrarel.www.activity.SendSmsToMemberActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a resource, and the start of the SMS to members after a bidding resource. */
public class FaBuResDetailsFragmentTest extends AppTest {

    @Test
    public void publishedResourceShowsInMyResources() throws Exception {
        MainActivity main = publishForm("seller01", R.id.fabu);
        fillHeader(main);
        // One complete detail row: name, material, spec, maker, price 3700 and quantity 100.
        fillRow(main, firstRow(main), "螺纹钢", "HRB400", "28*12000", "沙钢", "3700", "100");
        submit(main, "111111");
        assertEquals(main.getString(R.string.shangjiachenggong), ShadowToast.getTextOfLatestToast());

        JSONObject res = lastResource();
        // The new resource is the last row of the resources table, owned by seller01's member id
        // "2".
        assertEquals("2", res.getString("Mid"));
        assertEquals("2", res.getString("Status"));
        assertEquals("螺纹钢", res.getJSONArray("details").getJSONObject(0).getString("ResourceName"));
        // The default radio choices go out as their codes.
        assertEquals("1", res.getString("PayType"));
        assertEquals("1", res.getString("CanQiaTan"));
        assertEquals("1", res.getString("DeliveryType"));

        ((RadioGroup) main.findViewById(R.id.tab_top_menu)).getChildAt(1).performClick();
        settle();
        ListView list = (ListView) main.findViewById(R.id.resmanger).findViewById(android.R.id.list);
        View row = rowShowing(list, R.id.guige, "28*12000");
        assertEquals("螺纹钢", text(row, R.id.pinming).getText().toString());
        assertEquals("100", text(row, R.id.shuliang).getText().toString());
        assertEquals("已上架", text(row, R.id.status).getText().toString());

        // Opened again, the form shows the choices it was published with.
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        // Child 0 of each radio group matches the stored code "1" asserted above.
        assertChecked(main, R.id.PayType, 0);
        assertChecked(main, R.id.CanQiaTan, 0);
        assertChecked(main, R.id.DeliveryType, 0);
        // 张家港 is the value fillHeader's first warehouse row put there.
        assertEquals("张家港", text(main, R.id.cangkuming).getText().toString());
    }

    @Test
    public void crmMemberPublishesAnEngineeringPurchase() throws Exception {
        MainActivity main = saleTab("buyer01");
        // The publish type is picked by its label before the form is opened.
        find(main.findViewById(R.id.fabu_type), "工程物流采购").performClick();
        main.findViewById(R.id.fabu).performClick();
        settle();
        // buyer01 is in the CRM group: the member type comes preset (its picker stays shut).
        assertEquals("集团指定交易会员可交易", text(main, R.id.ShouQuanJiaoYiType).getText().toString());
        fillHeader(main);
        fillRow(main, firstRow(main), "工字钢", "Q235B", "200*100", "宝钢", "3900", "60");
        submit(main, "111111");
        assertEquals(main.getString(R.string.shangjiachenggong), ShadowToast.getTextOfLatestToast());
        // The stored SalesType "8" and member type "4" follow from the engineering purchase type
        // and the preset CRM choice.
        assertEquals("8", lastResource().getString("SalesType"));
        assertEquals("4", lastResource().getString("ShouQuanJiaoYiType"));
    }

    @Test
    public void secondRowOfAResourceIsEditedAlone() throws Exception {
        MainActivity main = saleTab("seller01");
        ((RadioGroup) main.findViewById(R.id.tab_top_menu)).getChildAt(1).performClick();
        settle();
        // A listed resource is taken off the shelf before it can be edited.
        openMyRow(main, "25*12000");
        // submit2 with the trade password is the off-shelf action, and the same row is then opened
        // again as an editable form.
        text(main, R.id.psw).setText("111111");
        main.findViewById(R.id.submit2).performClick();
        settle();
        openMyRow(main, "25*12000");
        // After scrolling to the end, the first row on screen is the second detail, 25*12000.
        View form = firstRow(main);
        assertEquals("25*12000", text(form, R.id.specification).getText().toString());
        type(text(form, R.id.Price), "3600");
        submit(main, "111111");
        // Only the edited detail changes: detail 0 keeps 20*9000 at 3650, while detail 1 gets
        // 3600.
        JSONArray details = server.table("resources").getJSONObject(0).getJSONArray("details");
        assertEquals("20*9000 3650", details.getJSONObject(0).getString("Specification") + " "
                + details.getJSONObject(0).getString("Price"));
        assertEquals("25*12000 3600", details.getJSONObject(1).getString("Specification") + " "
                + details.getJSONObject(1).getString("Price"));
    }

    @Test
    public void publishIsRefusedUntilTheFormIsComplete() throws Exception {
        // The table size is taken before the test, so it can show that no refused submit adds a
        // resource.
        int before = server.table("resources").length();
        MainActivity main = publishForm("seller01", R.id.fabu);
        // Tapping submit with no password stops at the password check first.
        main.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(main.getString(R.string.shurumima), ShadowToast.getTextOfLatestToast());

        // With a password set, the first missing header field reported is the pricing method.
        submit(main, "111111");
        assertEquals("报价方式不能为空", ShadowToast.getTextOfLatestToast());

        fillHeader(main);
        View row = firstRow(main);
        submit(main, "111111");
        assertEquals(main.getString(R.string.meiyoutianxie, "资源名称"), ShadowToast.getTextOfLatestToast());

        // "." is accepted as typed text but refused as a number, which gives the price-or-quantity
        // message.
        fillRow(main, row, "螺纹钢", "HRB400", "25*12000", "沙钢", "3700", ".");
        submit(main, "111111");
        assertEquals(main.getString(R.string.meiyoutianxie, "价格或数量"), ShadowToast.getTextOfLatestToast());
        type(text(row, R.id.Number), "100");
        // Every field is now valid, so only the wrong trade password is left to refuse the submit.
        submit(main, "000000");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal the submit button is still visible and the table size is unchanged.
        assertEquals(View.VISIBLE, main.findViewById(R.id.submit).getVisibility());
        assertEquals(before, server.table("resources").length());
    }

    @Test
    public void batchRowsKeepTheirValuesWhenScrolled() throws Exception {
        MainActivity main = saleTab("seller01");
        // 煤炭 (coal) rows share one holder; six rows do not fit on the screen.
        pinmingButtons(main).get(1).performClick();
        main.findViewById(R.id.fabu_piliang).performClick();
        settle();
        // Five adds after the form's first row give six detail rows.
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.add_res).performClick();
            settle();
        }
        fillHeader(main);
        ListView list = formList(main);
        List<Integer> filled = new ArrayList<Integer>();
        // Each pass fills only the rows lying wholly inside the list and then scrolls 60 px, for
        // up to 60 passes or until all six rows are filled.
        for (int step = 0; step < 60 && filled.size() < 6; step++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                // The adapter position minus the header views gives the detail index, from 0 to 5.
                int pos = list.getPositionForView(row) - list.getHeaderViewsCount();
                if (row instanceof SwipeMenuLayout && !filled.contains(pos) && row.getTop() >= 0
                        && row.getBottom() <= list.getHeight()) {
                    filled.add(pos);
                    // Row pos gets the name 煤pos and the quantity 1pos, so row 3 gets 煤3 and 13.
                    fillCoalRow(row, "煤" + pos, "1" + pos);
                }
            }
            list.scrollListBy(60);
            settle();
        }
        // Scrolling back to the top and then to the end rebinds recycled rows, which is where a
        // shared holder could lose values.
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(-200);
        }
        settle();
        scrollToEnd(list);

        submit(main, "111111");
        assertEquals(main.getString(R.string.shangjiachenggong), ShadowToast.getTextOfLatestToast());
        JSONArray details = lastResource().getJSONArray("details");
        // Every detail keeps the values typed while it was on screen.
        assertEquals(6, details.length());
        for (int i = 0; i < 6; i++) {
            assertEquals("煤" + i, details.getJSONObject(i).getString("ResourceName"));
            assertEquals("1" + i, details.getJSONObject(i).getString("Number"));
        }
    }

    @Test
    public void nameSearchFillsTheRow() {
        MainActivity main = publishForm("seller01", R.id.fabu);
        TextView name = (TextView) firstRow(main).findViewById(R.id.ResourceName);
        type(name, "螺");
        // The search action on the name field opens SearchPcgActivity for a result, with 螺 typed.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity pcg = next(main);
        assertTrue(pcg instanceof SearchPcgActivity);
        ListView names = (ListView) pcg.findViewById(R.id.search_pcg_listview);
        // Child 0 of the result list is not a name row, so child 1 is 盘螺.
        assertEquals("盘螺", text(names.getChildAt(1), R.id.tv_pcg).getText().toString());
        names.performItemClick(names.getChildAt(1), 1, 0);
        // The picked name returns to the form through the captured request.
        shadowOf(main).receiveResult(request, shadowOf(pcg).getResultCode(), shadowOf(pcg).getResultIntent());
        settle();
        assertEquals("盘螺", name.getText().toString());
    }

    @Test
    public void biddingResourceSmsGoesToChosenMembers() throws Exception {
        MainActivity main = publishForm("seller01", R.id.fabu);
        fillHeader(main);
        main.findViewById(R.id.BaojiaStyle).performClick();
        // Row 1 of the pricing popup makes the bidding-mode row appear, and it is stored as "2".
        pick(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_jjmode).getVisibility());
        main.findViewById(R.id.JJMode).performClick();
        pick(0);
        fillRow(main, firstRow(main), "冷轧板卷", "SPCC", "1.0*1250*C", "沙钢", "4300", "80");
        submit(main, "111111");
        assertEquals("2", lastResource().getString("BaojiaStyle"));

        // A bidding resource opens the member SMS screen right after publishing.
        Activity sms = next(main);
        assertTrue(sms instanceof SendSmsToMemberActivity);
        ListView members = (ListView) sms.findViewById(R.id.weixuanze_listview).findViewById(android.R.id.list);
        TextView buyer = text(members.getChildAt(1), R.id.memberLab);
        assertEquals("上海华东钢铁贸易有限公司", buyer.getText().toString());
        // The member is tapped and btn_left follows, before btn_ok sends the SMS and asks for the
        // password.
        buyer.performClick();
        sms.findViewById(R.id.btn_left).performClick();
        settle();
        sms.findViewById(R.id.btn_ok).performClick();
        password("111111");
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());
        JSONObject sent = server.table("sms").getJSONObject(0);
        assertEquals("13800000001", sent.getString("Mobile"));
        // The SMS text carries the new resource's SalesID.
        assertTrue(sent.getString("Text").contains(lastResource().getString("SalesID")));
    }

    // ---------------------------------------------------------------- steps

    private MainActivity saleTab(String user) {
        login(user, "123456");
        return startOnTab(R.id.sale);
    }

    /** The sale tab's publish page, then the form of the given publish button (钢材, 现货销售). */
    private MainActivity publishForm(String user, int button) {
        MainActivity main = saleTab(user);
        main.findViewById(button).performClick();
        settle();
        return main;
    }

    private List<View> pinmingButtons(MainActivity main) {
        List<View> buttons = new ArrayList<View>();
        // Flattens the variety buttons, which are nested as rows of buttons, into one list in
        // row-major order.
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.pinming_type);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                buttons.add(row.getChildAt(i));
            }
        }
        return buttons;
    }

    /** Header of the form: pickup, pricing, members, start time, warehouse (picked) and city. */
    private void fillHeader(MainActivity main) {
        // Each header popup takes its first row, and PickupStyle, pricing and member type are
        // picked before the start time and the warehouse.
        main.findViewById(R.id.PickupStyle).performClick();
        pick(0);
        main.findViewById(R.id.BaojiaStyle).performClick();
        pick(0);
        main.findViewById(R.id.ShouQuanJiaoYiType).performClick();
        pick(0);
        main.findViewById(R.id.StartTime).performClick();
        // The date dialog is read only after settle(), so that it is the latest dialog when its
        // positive button is pressed.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.cangkuming).performClick();
        settle();
        // Captured before next(main) so that the picker's result can be returned against it.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity ware = next(main);
        ((ListView) ware.findViewById(R.id.search_ware_listview)).performItemClick(null, 0, 0);
        // The first warehouse row's result is handed back to the form by hand.
        shadowOf(main).receiveResult(request, shadowOf(ware).getResultCode(), shadowOf(ware).getResultIntent());
        settle();
        text(main, R.id.city).setText("上海");
    }

    private ListView formList(MainActivity main) {
        return (ListView) main.findViewById(R.id.res_list).findViewById(android.R.id.list);
    }

    /** Scrolls the form past its header to its rows. */
    private void scrollToEnd(ListView list) {
        // Up to 40 steps of 200 px, stopping once the last visible position reaches getCount() -
        // 2; with 10 entries that is position 8.
        for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
            list.scrollListBy(200);
        }
        settle();
    }

    private View firstRow(MainActivity main) {
        ListView list = formList(main);
        scrollToEnd(list);
        for (int c = 0; c < list.getChildCount(); c++) {
            // The form's detail rows are SwipeMenuLayout views, which is how they are told apart
            // from header views.
            if (list.getChildAt(c) instanceof SwipeMenuLayout) {
                return list.getChildAt(c);
            }
        }
        // Thrown when no detail row is on screen after scrolling.
        throw new AssertionError("no resource row");
    }

    private void fillRow(MainActivity main, View row, String name, String material, String spec, String factory,
            String price, String number) {
        type(text(row, R.id.ResourceName), name);
        type(text(row, R.id.Material), material);
        type(text(row, R.id.specification), spec);
        type(text(row, R.id.Factory), factory);
        type(text(row, R.id.Price), price);
        type(text(row, R.id.Number), number);
    }

    private void fillCoalRow(View row, String name, String number) {
        type(text(row, R.id.ResourceName), name);
        type(text(row, R.id.Vd), "28");
        type(text(row, R.id.Ad), "12");
        type(text(row, R.id.Std), "0.6");
        type(text(row, R.id.Factory), "大同");
        type(text(row, R.id.Price), "620");
        type(text(row, R.id.Number), number);
    }

    /** A tap on the field (the form learns the row from it), then the text. */
    private void type(TextView field, String value) {
        long t = SystemClock.uptimeMillis();
        // The down and up events share time t and the point (1, 1), so they make a tap with no
        // movement and no length.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        field.requestFocus();
        field.setText(value);
    }

    private void submit(MainActivity main, String password) {
        // The password is set before each submit, because an empty password is refused first.
        text(main, R.id.psw).setText(password);
        main.findViewById(R.id.submit).performClick();
        settle();
    }

    /** Taps a row of the open pick-list popup. */
    private void pick(int row) {
        // pickList() gives the popup's list, and settle() after the click lets the choice land
        // before the next step.
        pickList().performItemClick(null, row, 0);
        settle();
    }

    /** Opens the row of 资源管理 that shows the specification. */
    private void openMyRow(MainActivity main, String spec) {
        ListView list = (ListView) main.findViewById(R.id.resmanger).findViewById(android.R.id.list);
        View row = rowShowing(list, R.id.guige, spec);
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
    }

    /** Scrolls the list until a row shows the text in the given view. */
    private View rowShowing(ListView list, int id, String value) {
        for (int step = 0; step < 40; step++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                // findViewById returns null for children without that id, such as header rows, so
                // those children are skipped.
                TextView tv = (TextView) list.getChildAt(c).findViewById(id);
                if (tv != null && tv.getText().toString().equals(value)) {
                    return list.getChildAt(c);
                }
            }
            // Up to 40 steps of 100 px, checking every child after each step, and the method
            // throws if the value never shows.
            list.scrollListBy(100);
            settle();
        }
        throw new AssertionError("no row shows " + value);
    }

    private void assertChecked(MainActivity main, int group, int child) {
        RadioGroup rg = (RadioGroup) main.findViewById(group);
        assertNotNull(rg);
        assertTrue(((RadioButton) rg.getChildAt(child)).isChecked());
    }

    private JSONObject lastResource() throws Exception {
        JSONArray all = server.table("resources");
        // The newest resource is the table's last entry; on an empty table getJSONObject(-1)
        // throws JSONException.
        return all.getJSONObject(all.length() - 1);
    }
}
