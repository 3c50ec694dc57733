/*
 * Tests the security screen opened from the More tab as buyer01. It changes the trade password,
 * then sets the pay password with the same-as-trade box ticked. It also covers the refusals for
 * mismatched new passwords, a wrong SMS code and a wrong old password. Each change needs getCode
 * first, so the fake server holds a code for the phone that lastCheckCode can read back. Results
 * are checked in the first users row, where passwords are stored as EncryptionUtil.md5 hashes.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.util.EncryptionUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SafeManagerActivityTest extends AppTest {

    @Test
    public void changesTradePasswordThenPayPasswordToSame() throws Exception {
        SafeManagerActivity safe = open();
        assertEquals("13800000001", text(safe, R.id.phone).getText().toString());
        getCode(safe);
        // Right after a code is sent, the screen shows the yzetips notice and disables the code
        // button.
        assertEquals(safe.getString(R.string.yzetips), ShadowToast.getTextOfLatestToast());
        assertFalse(safe.findViewById(R.id.code).isEnabled());
        text(safe, R.id.MobileCheckCode).setText(server.lastCheckCode("13800000001"));
        text(safe, R.id.OrginalJiaoYiPasswd).setText("111111");
        text(safe, R.id.NewJiaoYiPasswd).setText("333333");
        text(safe, R.id.NewJiaoYiPasswd2).setText("333333");
        safe.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change clears the code field, so the second change needs a fresh code.
        assertEquals("", text(safe, R.id.MobileCheckCode).getText().toString());
        assertEquals(EncryptionUtil.md5("333333"), user().getString("JiaoYiPasswd"));

        ((RadioButton) ((RadioGroup) safe.findViewById(R.id.type_menu)).getChildAt(1)).performClick();
        ((CheckBox) safe.findViewById(R.id.issame)).setChecked(true);
        // The second radio button switches the form to the pay password. With issame ticked, only
        // the old pay password 222222 is typed, and the pay password becomes the trade password
        // just set (333333).
        getCode(safe);
        text(safe, R.id.MobileCheckCode).setText(server.lastCheckCode("13800000001"));
        text(safe, R.id.OrginalJiaoYiPasswd).setText("222222");
        safe.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptionUtil.md5("333333"), user().getString("ZhiFuPasswd"));
    }

    @Test
    public void refusesMismatchWrongCodeAndWrongOldPassword() throws Exception {
        SafeManagerActivity safe = open();
        getCode(safe);
        String code = server.lastCheckCode("13800000001");
        text(safe, R.id.MobileCheckCode).setText(code);
        text(safe, R.id.OrginalJiaoYiPasswd).setText("111111");
        text(safe, R.id.NewJiaoYiPasswd).setText("333333");
        text(safe, R.id.NewJiaoYiPasswd2).setText("444444");
        safe.findViewById(R.id.tijiao).performClick();
        // The mismatch is refused without settle, so it is checked locally before any request is
        // sent.
        assertEquals(safe.getString(R.string.mimabutong), ShadowToast.getTextOfLatestToast());

        text(safe, R.id.NewJiaoYiPasswd2).setText("333333");
        // wrong(code) gives a code that differs from the one sent, while the passwords now match.
        text(safe, R.id.MobileCheckCode).setText(wrong(code));
        safe.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        text(safe, R.id.MobileCheckCode).setText(code);
        // With the right code restored, only the old password is wrong. The stored hash is still
        // that of 111111.
        text(safe, R.id.OrginalJiaoYiPasswd).setText("999999");
        safe.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptionUtil.md5("111111"), user().getString("JiaoYiPasswd"));
    }

    private SafeManagerActivity open() {
        login("buyer01", "123456");
        // Logs in as buyer01 and opens the anquanguanli row of the More tab.
        return openMoreRow(R.id.anquanguanli);
    }

    private void getCode(SafeManagerActivity safe) {
        // Requests a code and lets the fake server record it.
        safe.findViewById(R.id.code).performClick();
        settle();
    }

    private JSONObject user() throws Exception {
        // buyer01 is the first row of the users table.
        return server.table("users").getJSONObject(0);
    }
}
