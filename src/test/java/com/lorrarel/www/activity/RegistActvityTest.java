/*
 * Drives the registration screen in both of its modes. A new account is reached from the login
 * screen, an existing member's company is edited from the More tab, and refusals cover a missing
 * province, a short phone, mismatched passwords and a wrong code. Each test fills the form with
 * fillCompany, taps submit and calls settle so the fake server can answer. It then checks the
 * latest toast and the rows the server keeps in its members or users tables. The code must be
 * requested (getCode, then settle) before server.lastCheckCode can return it.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistActvityTest extends AppTest {

    @Test
    public void registersCompanyWithPickedProvince() throws Exception {
        startMain();
        LoginActvity login = start(LoginActvity.class, new Intent());
        login.findViewById(R.id.zhuce).performClick();
        // The register button opens RegistActvity. A title equal to the zhuce string shows that
        // the screen came up in registration mode.
        RegistActvity reg = next(login);
        assertEquals(reg.getString(R.string.zhuce), text(reg, R.id.titleaname).getText().toString());
        text(reg, R.id.username).setText("newco01");
        text(reg, R.id.psw).setText("abc123");
        text(reg, R.id.psw2).setText("abc123");
        text(reg, R.id.phone).setText("13800000066");
        reg.findViewById(R.id.getCode).performClick();
        settle();
        // The code the fake server issued for this phone is read back, so no SMS has to be
        // received.
        text(reg, R.id.yzcode).setText(server.lastCheckCode("13800000066"));
        fillCompany(reg, "济南新钢贸易有限公司", "上海");
        reg.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        JSONObject member = last(server.table("members"));
        assertEquals("济南新钢贸易有限公司", member.getString("ComName"));
        // Province is stored as the picker's code, not the name shown on screen: picking 上海 gives
        // "0". City holds the district text the wheel was left on.
        assertEquals("0", member.getString("Province"));
        assertEquals("市辖区 黄浦区", member.getString("City"));
        // Logging in with the new account proves that the users row was created with the password
        // typed above.
        login("newco01", "abc123");
    }

    @Test
    public void editsCompanyFromMoreTab() throws Exception {
        login("buyer01", "123456");
        // Opening updateinfo from More puts the same activity in edit mode, with its fields
        // prefilled from buyer01's member row.
        RegistActvity reg = openMoreRow(R.id.updateinfo);
        assertEquals("上海华东钢铁贸易有限公司", text(reg, R.id.company_name).getText().toString());
        assertEquals("上海", text(reg, R.id.province).getText().toString());
        assertEquals("宝山码头", text(reg, R.id.matou).getText().toString());
        fillCompany(reg, "上海华东钢铁贸易有限公司", "新疆");
        // matou2 is the second dock field. The server keeps docks in the MaTou array, so this
        // value lands at index 1.
        text(reg, R.id.matou2).setText("外高桥码头");
        reg.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject member = server.table("members").getJSONObject(0);
        // Picking 新疆 on the wheel is stored as code "24".
        assertEquals("24", member.getString("Province"));
        assertEquals("外高桥码头", member.getJSONArray("MaTou").getString(1));
    }

    @Test
    public void refusesMissingFieldsAndWrongCode() throws Exception {
        startMain();
        // The screen is started directly with keyflag registe, so it opens without going through
        // the login screen.
        RegistActvity reg = start(RegistActvity.class, new Intent().putExtra("keyflag", "registe"));
        reg.findViewById(R.id.submit).performClick();
        // On an empty form, the first check submit reports is the missing province.
        assertEquals(reg.getString(R.string.qingshurushengfen), ShadowToast.getTextOfLatestToast());
        text(reg, R.id.phone).setText("1380000");
        // A seven-digit phone is refused locally, before any code is requested.
        reg.findViewById(R.id.getCode).performClick();
        assertEquals(reg.getString(R.string.phoneinfotips), ShadowToast.getTextOfLatestToast());

        text(reg, R.id.username).setText("newco01");
        text(reg, R.id.psw).setText("abc123");
        text(reg, R.id.psw2).setText("abc123");
        text(reg, R.id.phone).setText("13800000066");
        reg.findViewById(R.id.getCode).performClick();
        settle();
        text(reg, R.id.yzcode).setText(wrongCode("13800000066"));
        fillCompany(reg, "济南新钢贸易有限公司", "上海");
        // The mismatch is introduced after fillCompany, so every other field is valid.
        text(reg, R.id.psw2).setText("abc124");
        reg.findViewById(R.id.submit).performClick();
        settle();
        // The code is wrong as well, yet the password mismatch is what gets reported, so it is
        // checked first.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.psw2).setText("abc123");
        reg.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // The users table stays at three rows, so neither refused submit created an account.
        assertEquals(3, server.table("users").length());
    }

    /**
     * Fills every company field that submit checks; only the name and the province vary between
     * callers. Area and company type are chosen from their pop-up lists, and the province is set
     * through the wheel.
     */
    private void fillCompany(RegistActvity reg, String name, String province) {
        text(reg, R.id.company_name).setText(name);
        text(reg, R.id.company_name2).setText("新钢");
        pick(reg, R.id.area, "中国大陆");
        pickProvinceOnWheel(reg.findViewById(R.id.province), province);
        pick(reg, R.id.company_type, "流通企业");
        text(reg, R.id.contact_name).setText("刘洋");
        text(reg, R.id.postion).setText("经理");
        text(reg, R.id.contact_phone).setText("0531-88880000");
        text(reg, R.id.mail).setText("liuyang@xg.cn");
        text(reg, R.id.bankAccount).setText("6222000011112222");
        text(reg, R.id.Address).setText("历下区经十路1号");
    }

    /** Taps the field, then the row showing that label in the list that pops up. */
    private static void pick(Activity a, int field, String label) {
        // Each row view is built from the adapter and its textView compared with label. The first
        // match is clicked by its position.
        a.findViewById(field).performClick();
        ListView list = pickList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textView).getText().toString().equals(label)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // No row carried the label, so the assertion fails and names it.
        throw new AssertionError(label);
    }

    private static JSONObject last(JSONArray a) throws Exception {
        // The newest row is the last one, so after a registration this is the added member. An
        // empty array makes getJSONObject(-1) throw.
        return a.getJSONObject(a.length() - 1);
    }
}
