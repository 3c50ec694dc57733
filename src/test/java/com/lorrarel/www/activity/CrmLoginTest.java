/*
 * Covers CrmLogin, opened by the login screen's login2 button, which shows a server login page in
 * a WebView. submitPage does what the page would do: it posts the form, then hands the reply's
 * loginResult arguments to the registered crmgLogin JavaScript interface. A successful page login
 * opens a phone dialog, and entering the bound phone saves info_user. A refused password sends the
 * user back to LoginActvity. A phone that does not match keeps the dialog up until it is
 * cancelled.
 */
package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CrmLoginTest extends AppTest {

    @Test
    public void webLoginThenBoundPhoneSavesUser() throws Exception {
        CrmLogin crm = openCrmLogin();
        String url = shadowOf((WebView) crm.findViewById(R.id.login_webView)).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.contains("systemapp.php?action=CrmgLogin&SignCS="));
        submitPage(crm, "buyer01", "123456");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter("13800000001");
        settle();
        assertTrue(crm.isFinishing());
        assertNotNull(spu.getInfo("info_user"));
        // The account screen is started directly to check the user that the CRM login saved.
        AccountInfoActivity info = start(AccountInfoActivity.class, new Intent());
        assertEquals("buyer01", text(info, R.id.user_name).getText().toString());
        assertEquals(server.table("users").getJSONObject(0).getString("ExpiredDate"),
                text(info, R.id.expire_date).getText().toString());
        assertEquals("13900000001", text(info, R.id.admin_mobile).getText().toString());
    }

    @Test
    public void refusedPageOrPhoneDoesNotLogIn() throws Exception {
        CrmLogin crm = openCrmLogin();
        submitPage(crm, "buyer01", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused page login restarts the ordinary login screen.
        assertEquals(LoginActvity.class.getName(),
                shadowOf(crm).getNextStartedActivity().getComponent().getClassName());

        crm = openCrmLogin();
        submitPage(crm, "buyer01", "123456");
        Dialog phone = ShadowDialog.getLatestDialog();
        enter("13800000009");
        settle();
        assertEquals("手机号码与绑定手机不符", ShadowToast.getTextOfLatestToast());
        assertNull(spu.getInfo("info_user"));
        // After a mismatch the dialog stays up for another try, and only its cancel button closes
        // CrmLogin.
        assertTrue(phone.isShowing());
        phone.findViewById(R.id.cancle).performClick();
        assertTrue(crm.isFinishing());
    }

    private CrmLogin openCrmLogin() {
        startMain();
        LoginActvity login = start(LoginActvity.class, new Intent());
        login.findViewById(R.id.login2).performClick();
        // LoginActvity finishes itself as it opens CrmLogin, which next() then takes.
        assertTrue(login.isFinishing());
        return next(login);
    }

    /** What the page does: posts its form to the server, then runs the script of the reply. */
    private void submitPage(CrmLogin crm, String user, String password) throws Exception {
        WebView web = (WebView) crm.findViewById(R.id.login_webView);
        // The shadow WebView records the load without fetching it, so the page's request is made
        // here against the same URL.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Enabling output makes the request a POST carrying the form body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Values are written as they are, not URL-encoded; the callers pass only plain letters
            // and digits.
            out.write(("UserName=" + user + "&PassWord=" + password).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        // The lazy groups capture the three single-quoted arguments of the reply's
        // crmgLogin.loginResult(...) call, each ending at its first closing quote.
        Matcher call = Pattern.compile("crmgLogin\\.loginResult\\('(.*?)','(.*?)','(.*?)'\\)")
                .matcher(page.toString("UTF-8"));
        assertTrue(call.find());
        ((CrmLogin.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("crmgLogin"))
                .loginResult(call.group(1), call.group(2), call.group(3));
        // Settled so that whatever loginResult started, such as the dialog, toast or screen
        // change, has happened before the caller checks.
        settle();
    }
}
