/*
 * Checks buyer01's carts on the cart tab and in the cart screen reached from the more menu.
 * Choosing rows updates the quantity and amount totals. The generate button turns chosen spot rows
 * into an order, or chosen bidding rows into a bid. Prices and quantities are edited by tapping a
 * row's field, and chosen rows can be deleted. Each result is checked both on screen and in the
 * fake server's tables, such as orders, carts, bids and bidInfos, which server.table reads.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.JingJiaUpdateActivity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.MyGouWuCheActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * buyer01's carts (spot purchase: 螺纹钢 50 at 3650 and 热轧卷板 60 at 3880; bidding
 * purchase: 冷轧板卷 100 at 4330).
 */
public class MyGouWuCheFragmentTest extends AppTest {

    @Test
    public void cartTurnsIntoAnOrder() throws Exception {
        MainActivity main = cartTab();
        assertEquals("螺纹钢", text(row(main, 0), R.id.gouwuche_pinming).getText().toString());
        // Nothing is chosen yet, so the total is zero and generating asks the user to choose
        // first.
        assertEquals("采购数量：0.000", text(main, R.id.shuliang).getText().toString());
        main.findViewById(R.id.shengchengdingdan).performClick();
        assertEquals(main.getString(R.string.qingxuanze, ""), ShadowToast.getTextOfLatestToast());

        row(main, 0).findViewById(R.id.choose).performClick();
        assertEquals("采购数量：50.000", text(main, R.id.shuliang).getText().toString());
        // Choosing the 螺纹钢 row, 50 at 3650, gives an amount of 182500.00.
        assertEquals("采购金额：182500.00", text(main, R.id.price).getText().toString());
        main.findViewById(R.id.shengchengdingdan).performClick();
        settle();
        assertEquals("已生成订单", ShadowToast.getTextOfLatestToast());
        JSONArray orders = server.table("orders");
        // The new order is the last entry in the orders table.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("1", order.getString("BuyerMid"));
        assertEquals("1", order.getJSONArray("lines").getJSONObject(0).getString("SaleDetailID"));
        assertEquals("50", order.getJSONArray("lines").getJSONObject(0).getString("BQty"));
        // The ordered cart row, id 1, is gone from the carts table.
        assertFalse(server.table("carts").toString().contains("\"ID\":\"1\""));

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否跳转到交易页面？", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        // Confirming restarts MainActivity with the fragment extra set to jiaoyi.
        ask.findViewById(R.id.sure).performClick();
        Intent jump = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("jiaoyi", jump.getStringExtra("fragment"));
    }

    @Test
    public void editsPriceAndQuantityOfARow() throws Exception {
        MainActivity main = cartTab();
        TextView price = text(row(main, 0), R.id.gouwuche_jiage);
        price.performClick();
        enter("3700");
        // Shown as a price until the cart is read again.
        assertEquals("3700.00", price.getText().toString());
        settle();
        // After settling, the server stores 3700 and the re-read row shows it without decimals.
        assertEquals("3700", cartRow("1").getString("BuyPrice"));
        assertEquals("3700", text(row(main, 0), R.id.gouwuche_jiage).getText().toString());

        text(row(main, 0), R.id.gouwuche_shuliang).performClick();
        enter(".");
        // A lone dot is refused with this toast, and an empty entry below gets the same one.
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("");
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        enter("300");
        settle();
        // 300 is more than the resource holds, so it is refused and the server's row keeps 50.
        assertEquals("数量不能超过资源数量", ShadowToast.getTextOfLatestToast());
        assertEquals("50", cartRow("1").getString("BuyQuantity"));
    }

    @Test
    public void moreMenuCartDeletesChosenRows() throws Exception {
        login("buyer01", "123456");
        // The cart opened from the more menu is its own activity with its own title.
        Activity cart = openMoreRow(R.id.myshopcar);
        assertTrue(cart instanceof MyGouWuCheActivity);
        assertEquals(cart.getString(R.string.mycar), text(cart, R.id.titleaname).getText().toString());
        cart.findViewById(R.id.shanchudingdan).performClick();
        // Deleting with nothing chosen asks the user to choose the rows to delete.
        assertEquals(cart.getString(R.string.qingxuanze, "删除的"), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) cart.findViewById(R.id.shopcar_listview).findViewById(android.R.id.list);
        // Child 2 is the second cart row, since the pull label is at 0.
        list.getChildAt(2).findViewById(R.id.choose).performClick();
        cart.findViewById(R.id.shanchudingdan).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The list is read again after a delay, so the clock is advanced one second before
        // settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The adapter counts two items besides the cart rows, so one row remains.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("螺纹钢", text(list.getChildAt(1), R.id.gouwuche_pinming).getText().toString());
    }

    @Test
    public void biddingCartSetsTermsAndMakesABid() throws Exception {
        MainActivity main = cartTab();
        ((RadioGroup) main.findViewById(R.id.tab_top_shopcar_menu)).getChildAt(1).performClick();
        settle();
        assertEquals("冷轧板卷", text(row(main, 0), R.id.gouwuche_pinming).getText().toString());
        assertEquals(main.getString(R.string.shengchengjingjia),
                ((TextView) main.findViewById(R.id.shengchengdingdan)).getText().toString());

        ListView list = (ListView) main.findViewById(R.id.shopcar_listview).findViewById(android.R.id.list);
        // Tapping a bidding row opens its terms screen.
        list.performItemClick(row(main, 0), 1, 0);
        Activity terms = next(main);
        assertTrue(terms instanceof JingJiaUpdateActivity);
        ((RadioGroup) terms.findViewById(R.id.KaiPiaoFangShi)).getChildAt(1).performClick();
        terms.findViewById(R.id.save).performClick();
        // Saving asks for the trade password before it goes through.
        password("111111");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isFinishing());

        row(main, 0).findViewById(R.id.choose).performClick();
        main.findViewById(R.id.shengchengdingdan).performClick();
        settle();
        assertEquals("已提交竞价", ShadowToast.getTextOfLatestToast());
        JSONArray bids = server.table("bids");
        JSONObject bid = bids.getJSONObject(bids.length() - 1);
        assertEquals("1", bid.getString("Mid"));
        assertEquals("6", bid.getString("SaleDetailID"));
        assertEquals("4330", bid.getString("Price"));
        // The saved terms are stored with Sid 4 and Mid 1.
        assertTrue(server.table("bidInfos").toString().contains("\"Sid\":\"4\",\"Mid\":\"1\",\"KaiPiaoFangShi\":\"2\""));
    }

    private MainActivity cartTab() {
        login("buyer01", "123456");
        return startOnTab(R.id.shopcar);
    }

    /** A cart row on the screen, below the pull label. */
    private View row(MainActivity main, int index) {
        // The rows live in the android.R.id.list view inside the cart list container.
        return row((ListView) main.findViewById(R.id.shopcar_listview).findViewById(android.R.id.list), index);
    }

    private JSONObject cartRow(String id) throws Exception {
        JSONArray carts = server.table("carts");
        for (int i = 0; i < carts.length(); i++) {
            if (carts.getJSONObject(i).getString("ID").equals(id)) {
                return carts.getJSONObject(i);
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError("no cart row " + id);
    }
}
