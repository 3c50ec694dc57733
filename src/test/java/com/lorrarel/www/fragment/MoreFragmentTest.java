/*
 * Covers the more tab's own items on a MainActivity opened at that tab. openMore stores the
 * activity and its MoreFragment in fields that click and the assertions use, and it checks the
 * title first. The version check and the download run off the main thread, so the tests poll with
 * waitFor until a condition holds. server is the fake backend: stopping it after the version
 * answer makes the download and the next check fail. An item that needs login is followed through
 * the login screen and a result that the test hands back.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.AboutActivity;
import com.lorrarel.www.activity.LoginActvity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.WuLiuGongSiActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab's own items (version check and update, clear cache, about, contact). */
public class MoreFragmentTest extends AppTest {

    /**
     * Set by openMore, which each test calls before anything else.
     */
    private MainActivity main;
    /**
     * Found in main_content, the container that holds the tab's fragment.
     */
    private MoreFragment more;

    @Test
    public void versionCheckOffersTheNewVersionAndInstallsItsDownload() throws Exception {
        openMore();
        click(R.id.checkversion);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message pairs the installed version with the one the server reports.
        assertEquals("当前版本：1.0,最新版本：2.1.0,是否下载新版本", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download finishes on its own thread and then starts the install screen, so the test
        // waits for a started activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at the saved file, whose bytes are the body the fake server sent for
        // that package name.
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertEquals("update package app-2.1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadAndFailedVersionRequestAreReported() throws Exception {
        openMore();
        click(R.id.checkversion);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Stopping the server after the offer is shown makes the download fail, while the dialog
        // from the earlier answer stays.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog is closed on failure and no install screen is started.
        assertFalse(progress.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The version request had no answer: the check says so and offers nothing.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // openMore starts a fresh main screen on the more tab and replaces both fields.
        openMore();
        click(R.id.checkversion);
        waitFor(() -> "获取服务器更新信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndAboutPagesShowTheServersText() throws Exception {
        openMore();
        File cached = new File(main.getCacheDir(), "pic.png");
        // The file is placed in the cache directory first, so the clear has something to delete.
        assertTrue(cached.createNewFile());
        click(R.id.clearcache);
        assertFalse(cached.exists());
        assertEquals(main.getString(R.string.hint_clearcache), ShadowToast.getTextOfLatestToast());

        click(R.id.about);
        // About and contact both open AboutActivity; the title and the page text tell the two
        // apart.
        AboutActivity about = next(main);
        assertEquals(main.getString(R.string.about), text(about, R.id.titleaname).getText().toString());
        assertTrue(html(about).contains("关于我们"));
        click(R.id.contactus);
        AboutActivity contact = next(main);
        assertEquals(main.getString(R.string.contactus), text(contact, R.id.titleaname).getText().toString());
        assertTrue(html(contact).contains("客服热线"));
    }

    @Test
    public void itemNeedingLoginOpensOnceLoggedIn() {
        openMore();
        click(R.id.wuliugongsi);
        // Peeked rather than taken, so next can still take the login screen while this intent is
        // kept as the request to answer.
        Intent toLogin = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActvity login = next(main);
        submitLogin(login, "buyer01", "123456");
        settle();
        // The login screen ends with result code 1, and that result is delivered to main by hand.
        assertEquals(1, shadowOf(login).getResultCode());
        // Receiving result 1 makes main go on to open the item that asked for login.
        shadowOf(main).receiveResult(toLogin, 1, null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WuLiuGongSiActivity.class.getName(), opened.getComponent().getClassName());
    }

    private void openMore() {
        main = startOnTab(R.id.more);
        more = (MoreFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(main.getString(R.string.wode), text(main, R.id.titleaname).getText().toString());
    }

    private void click(int item) {
        // Searches the fragment's own view, so each id is resolved inside the more tab.
        more.getView().findViewById(item).performClick();
    }

    /** The version check and the download (which waits 3 s before installing) run on threads of their own. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms each, at least ten seconds in all; each round runs queued
        // main-thread work so that results posted from the threads get handled.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }
}
