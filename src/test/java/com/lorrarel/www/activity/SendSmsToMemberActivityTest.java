/*
 * Tests the member picker SendSmsToMemberActivity for seller01's bidding resource 4, which is
 * passed in the SIDS_FLAG extra as a JSON array. One test drags the unchosen list down with raw
 * touch events and checks the pull label and the top-of-list notice. The other test moves a member
 * to the chosen list, then sends. A wrong trade password keeps the screen open and writes no sms
 * row; the right one finishes the screen.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.fragment.FaBuResDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The member list the publish form opens after a bidding resource (seller01's resource 4). */
public class SendSmsToMemberActivityTest extends AppTest {

    @Test
    public void pullingDownShowsThePreviousPageLabelAndStaysOnTheFirstPage() {
        SendSmsToMemberActivity sms = open();
        PullToRefreshListView pull = (PullToRefreshListView) sms.findViewById(R.id.weixuanze_listview);
        // All events share one timestamp, and only y moves, in 20-pixel steps from 10 to 400. That
        // is far enough for the header to switch to its release label.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The top label (outside the list) now says what a release does.
        TextView label = (TextView) ((ViewGroup) pull.getChildAt(0)).findViewById(R.id.pull_to_refresh_text);
        // This is the label of the header view at child 0 of the pull layout, not of a list row.
        assertEquals("放开刷新...", label.getText().toString());
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
        // Releasing on the first page only gives the top notice and loads nothing.
        assertEquals(sms.getString(R.string.arrive_top), ShadowToast.getTextOfLatestToast());
        // Four members remain. getCount minus 2 leaves out the header and footer rows the
        // pull-to-refresh list adds.
        assertEquals(4, members(sms).getAdapter().getCount() - 2);
    }

    @Test
    public void sendingNeedsChosenMembersAndTheTradePassword() throws Exception {
        SendSmsToMemberActivity sms = open();
        // With nothing chosen, both OK and the move button are refused with a notice.
        sms.findViewById(R.id.btn_ok).performClick();
        assertEquals("\u8bf7\u9009\u62e9\u77ed\u4fe1\u901a\u77e5\u4f1a\u5458\uff01", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.btn_left).performClick();
        assertEquals("\u8bf7\u5728\u672a\u9009\u62e9\u4f1a\u5458\u91cc\u9009\u62e9\u4f1a\u5458\u540e\u518d\u79fb\u52a8", ShadowToast.getTextOfLatestToast());

        // Tapping memberLab in child view 2 selects that member before the move.
        text(members(sms).getChildAt(2), R.id.memberLab).performClick();
        sms.findViewById(R.id.btn_left).performClick();
        settle();
        ListView chosen = (ListView) sms.findViewById(R.id.yixuanze_listview);
        // The member moves to the chosen list and leaves the unchosen one, which drops to three.
        assertEquals("天津荣程钢铁物资有限公司", text(chosen.getChildAt(0), R.id.memberLab).getText().toString());
        assertEquals(3, members(sms).getAdapter().getCount() - 2);

        sms.findViewById(R.id.btn_ok).performClick();
        password("000000");
        // A wrong trade password is refused: the screen stays open and no sms row is written.
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        assertEquals(0, server.table("sms").length());

        sms.findViewById(R.id.btn_ok).performClick();
        password("111111");
        // The right password finishes the screen, and one sms row goes to the chosen member's
        // mobile number.
        assertTrue(sms.isFinishing());
        assertEquals("13800000003", server.table("sms").getJSONObject(0).getString("Mobile"));
    }

    private SendSmsToMemberActivity open() {
        login("seller01", "123456");
        // SIDS_FLAG carries the resource ids as a JSON array string, here just "4".
        Intent intent = new Intent().putExtra(FaBuResDetailsFragment.SIDS_FLAG, "[\"4\"]");
        return start(SendSmsToMemberActivity.class, intent);
    }

    private ListView members(SendSmsToMemberActivity sms) {
        // The plain ListView inside the pull layout has android.R.id.list. Its adapter count
        // includes the library's header and footer.
        return (ListView) sms.findViewById(R.id.weixuanze_listview).findViewById(android.R.id.list);
    }
}
