/*
 * Drives the account screen that the more tab's wodezhanghao row leads to. A logged-out user is
 * first sent to LoginActvity, and its result is handed back to MainActivity, which then opens
 * AccountInfoActivity. The fields shown there are checked against the server's users row. A second
 * test covers logout while the server gives no answer.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.service.BadgeService;

import org.junit.Test;

public class AccountInfoActivityTest extends AppTest {

    @Test
    public void logInFromMoreTabShowsAccountThenLogsOut() throws Exception {
        MainActivity main = startOnTab(R.id.more);
        tapMoreRow(main, R.id.wodezhanghao);
        // Peeked, not consumed, so this same request intent can later be passed to receiveResult,
        // which delivers the login's result code back to MainActivity.
        Intent toLogin = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActvity login = next(main);
        submitLogin(login, "buyer01", "123456");
        settle();
        // MainActivity reacts to the returned result by opening the account screen, which
        // next(main) then takes.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        AccountInfoActivity info = next(main);
        assertEquals("上海华东钢铁贸易有限公司", text(info, R.id.member_name).getText().toString());
        assertEquals("buyer01", text(info, R.id.user_name).getText().toString());
        assertEquals("13800000001", text(info, R.id.register_mobile).getText().toString());
        // Read from the users table rather than written as a literal, so the check follows
        // whatever expiry date the server holds.
        assertEquals(server.table("users").getJSONObject(0).getString("ExpiredDate"),
                text(info, R.id.expire_date).getText().toString());
        assertEquals("陈静", text(info, R.id.administrator).getText().toString());
        assertEquals("021-65550100", text(info, R.id.admin_phone).getText().toString());
        assertEquals("13900000001", text(info, R.id.admin_mobile).getText().toString());

        info.findViewById(R.id.logout).performClick();
        settle();
        // Logging out clears the saved user and closes the account screen.
        assertNull(spu.getInfo("info_user"));
        assertTrue(info.isFinishing());
        // Logging in again on the same run polls the badge again.
        shadowOf(main).clearStartedServices();
        tapMoreRow(main, R.id.wodezhanghao);
        login = next(main);
        submitLogin(login, "buyer01", "123456");
        settle();
        // The started services were cleared just before, so the service found here comes only from
        // this second login.
        assertEquals(BadgeService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutWithoutAnAnswerKeepsTheAccountOpen() throws Exception {
        login("buyer01", "123456");
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        // With the server stopped the logout request gets no answer, so the saved user must
        // survive and the screen must stay open.
        server.stop();
        info.findViewById(R.id.logout).performClick();
        settle();
        assertNotNull(spu.getInfo("info_user"));
        assertFalse(info.isFinishing());
    }
}
