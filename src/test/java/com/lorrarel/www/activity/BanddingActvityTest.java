/*
 * Covers binding a new phone number to buyer01, reached through the link on the login screen. The
 * check-code request, the entered code and the bind are checked by their toasts and by the users
 * table's MobileNumber. Refusals are covered for an empty phone and for a wrong code. openBinding
 * and fill are shared by both tests.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BanddingActvityTest extends AppTest {

    @Test
    public void bindsNewPhoneWithCheckCode() throws Exception {
        BanddingActvity bind = openBinding();
        fill(bind, "123456", "13800000009");
        bind.findViewById(R.id.code).performClick();
        settle();
        assertEquals(bind.getString(R.string.yzetips), ShadowToast.getTextOfLatestToast());
        // lastCheckCode returns the code the server recorded for that phone, so the test enters
        // the one actually issued.
        text(bind, R.id.yzm).setText(server.lastCheckCode("13800000009"));
        bind.findViewById(R.id.login).performClick();
        settle();
        assertEquals(bind.getString(R.string.bangdingchenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The bind is confirmed on the server's stored row as well as by the toast.
        assertEquals("13800000009", server.table("users").getJSONObject(0).getString("MobileNumber"));
    }

    @Test
    public void refusesMissingPhoneOrWrongCode() throws Exception {
        BanddingActvity bind = openBinding();
        fill(bind, "123456", "");
        bind.findViewById(R.id.code).performClick();
        // No settle() is needed: an empty phone is refused on the click itself.
        assertEquals(bind.getString(R.string.phoneinfotips), ShadowToast.getTextOfLatestToast());

        fill(bind, "123456", "13800000009");
        bind.findViewById(R.id.code).performClick();
        settle();
        // With the code from wrongCode the bind must fail, and the stored phone must stay
        // 13800000001.
        text(bind, R.id.yzm).setText(wrongCode("13800000009"));
        bind.findViewById(R.id.login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertEquals("13800000001", server.table("users").getJSONObject(0).getString("MobileNumber"));
    }

    /** The login screen's "现在去绑定" link. */
    private BanddingActvity openBinding() {
        startMain();
        LoginActvity login = start(LoginActvity.class, new Intent());
        TextView link = text(login, R.id.tv_bangding);
        Spanned s = (Spanned) link.getText();
        // The link is a ClickableSpan inside the text, so the first span found over the whole text
        // is invoked directly with the TextView.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(link);
        BanddingActvity bind = next(login);
        assertEquals(bind.getString(R.string.zhanghaobanding), text(bind, R.id.titleaname).getText().toString());
        return bind;
    }

    /**
     * The user name is always buyer01; only the password and phone vary between calls.
     */
    private static void fill(BanddingActvity bind, String password, String phone) {
        text(bind, R.id.username).setText("buyer01");
        text(bind, R.id.psw).setText(password);
        text(bind, R.id.phone).setText(phone);
    }
}
