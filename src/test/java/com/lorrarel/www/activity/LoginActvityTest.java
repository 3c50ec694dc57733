/*
 * Robolectric tests of the login screen against the test server. A tab that needs a user sends
 * MainActivity to log in for a result. The password path and the phone check-code path each either
 * store the user under info_user or show an error toast. The remember-password box decides whether
 * a later login screen comes back filled in.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.fragment.SaleFragment;
import com.lorrarel.www.model.PermanentSavedObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActvityTest extends AppTest {

    @Test
    public void tabNeedingLoginOpensAfterLogInWithCheckCode() {
        MainActivity main = startMain();
        ((RadioButton) main.findViewById(R.id.trading)).performClick();
        // peek leaves the started intent queued, so next(main) can still open the login screen;
        // toLogin is kept so the result can be handed back to main later.
        Intent toLogin = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActvity login = next(main);
        // With a phone number filled in, the code button can request a check code for that number.
        fill(login, "123456", "13800000001");
        login.findViewById(R.id.code).performClick();
        settle();
        assertEquals(login.getString(R.string.yzetips), ShadowToast.getTextOfLatestToast());
        // Sending the code shows the yzetips toast and leaves the code button disabled.
        assertFalse(login.findViewById(R.id.code).isEnabled());
        // The code the server issued for this phone is typed back, so the login passes both the
        // password and the code check.
        text(login, R.id.yzm).setText(server.lastCheckCode("13800000001"));
        login.findViewById(R.id.login).performClick();
        settle();
        // The logged-in user is saved under info_user, and buyer01 has member id 1.
        assertEquals("1", ((PermanentSavedObject) spu.getInfo("info_user")).getUser().getMid());
        assertTrue(login.isFinishing());
        // Result code 1 is what main receives from a successful login.
        assertEquals(1, shadowOf(login).getResultCode());
        // Feeding that result back to main against the kept intent makes it open the tab that
        // asked for login, whose fragment is a SaleFragment.
        shadowOf(main).receiveResult(toLogin, 1, null);
        settle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content) instanceof SaleFragment);
    }

    @Test
    public void refusesWrongPasswordWrongCodeAndFailedRequest() {
        LoginActvity login = openLogin();
        // With no phone given, the wrong password alone is enough to be refused.
        fill(login, "654321", "");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        fill(login, "123456", "13800000001");
        login.findViewById(R.id.code).performClick();
        settle();
        // wrongCode gives a code that differs from the one issued, so the right password still
        // fails on the code check.
        text(login, R.id.yzm).setText(wrongCode("13800000001"));
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails: the jiekouchuwenti toast shows, no user is
        // saved and the screen stays open.
        server.stop();
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals(login.getString(R.string.jiekouchuwenti), ShadowToast.getTextOfLatestToast());
        assertNull(spu.getInfo("info_user"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void remembersPasswordUntilUnticked() {
        LoginActvity login = openLogin();
        // No phone here, and the login still succeeds on the password alone.
        fill(login, "123456", "");
        ((CheckBox) login.findViewById(R.id.jizhupsw)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        // Waits until the user is stored, so the saved name and password exist before a second
        // screen is opened.
        settleUntil(() -> spu.getInfo("info_user") != null);

        // A fresh login screen opened with an empty intent reads back the remembered name and
        // password.
        LoginActvity again = start(LoginActvity.class, new Intent());
        assertEquals("buyer01", text(again, R.id.username).getText().toString());
        assertEquals("123456", text(again, R.id.psw).getText().toString());
        CheckBox remember = (CheckBox) again.findViewById(R.id.jizhupsw);
        assertTrue(remember.isChecked());
        // Unticking the box alone, without logging in again, drops the saved password, so the next
        // screen shows an empty one.
        remember.setChecked(false);
        assertEquals("", text(start(LoginActvity.class, new Intent()), R.id.psw).getText().toString());
    }

    /**
     * MainActivity is started first, and the login screen is then opened directly with an empty
     * intent rather than through a tab.
     */
    private LoginActvity openLogin() {
        startMain();
        return start(LoginActvity.class, new Intent());
    }

    /**
     * The user name is always buyer01; an empty phone leaves the login to the password alone.
     */
    private static void fill(LoginActvity login, String password, String phone) {
        text(login, R.id.username).setText("buyer01");
        text(login, R.id.psw).setText(password);
        text(login, R.id.phone).setText(phone);
    }
}
