/*
 * Drives self-service device unbinding from the more tab. The test fills in user name, password
 * and phone, requests a check code, types back the code the fake server issued and taps 解绑. The
 * users table's Device field shows the outcome: it is cleared on success and kept when the request
 * is refused.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ZiZhuJieBangActivityTest extends AppTest {

    @Test
    public void unbindsDeviceWithCheckCode() throws Exception {
        login("buyer01", "123456");
        // Login leaves a device recorded, so the test starts from a bound account.
        assertFalse(server.table("users").getJSONObject(0).getString("Device").isEmpty());
        ZiZhuJieBangActivity unbind = open();
        fill(unbind, "123456");
        // Read only after fill() has asked for a code, because lastCheckCode looks up what the
        // server issued for that phone.
        text(unbind, R.id.et_yzm).setText(server.lastCheckCode("13800000001"));
        unbind.findViewById(R.id.tv_jiebang).performClick();
        settle();
        assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
        // A successful unbind closes the screen.
        assertTrue(unbind.isFinishing());
        assertEquals("", server.table("users").getJSONObject(0).getString("Device"));
    }

    @Test
    public void refusesWrongPasswordOrCode() throws Exception {
        login("buyer01", "123456");
        ZiZhuJieBangActivity unbind = open();
        // 654321 is not buyer01's password, while the check code is still correct.
        fill(unbind, "654321");
        String code = server.lastCheckCode("13800000001");
        text(unbind, R.id.et_yzm).setText(code);
        unbind.findViewById(R.id.tv_jiebang).performClick();
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        text(unbind, R.id.et_psw).setText("123456");
        // On the second attempt the password is right and wrong() alters the code, so only the
        // code fails.
        text(unbind, R.id.et_yzm).setText(wrong(code));
        unbind.findViewById(R.id.tv_jiebang).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(unbind.isFinishing());
        assertFalse(server.table("users").getJSONObject(0).getString("Device").isEmpty());
    }

    /** The more tab's row, which needs no login. */
    private ZiZhuJieBangActivity open() {
        return openMoreRow(R.id.jiebang);
    }

    /** Fills the form and asks for the check code of the phone. */
    private void fill(ZiZhuJieBangActivity unbind, String password) {
        text(unbind, R.id.et_username).setText("buyer01");
        text(unbind, R.id.et_psw).setText(password);
        text(unbind, R.id.et_phone).setText("13800000001");
        // Requesting the code here is what lets the tests read it from the server afterwards.
        unbind.findViewById(R.id.btn_code).performClick();
        settle();
    }
}
