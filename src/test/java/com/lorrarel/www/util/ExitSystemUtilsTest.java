package com.lorrarel.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.service.BadgeService;

import java.security.Permission;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The back key pressed twice on the main screen leaves the app (ExitSystemUtils ->
 * BaseActivity.onExit). onExit ends in System.exit(0), which would end the test JVM: a security
 * manager turns that call into an exception, so the test sees everything up to it.
 */
public class ExitSystemUtilsTest extends AppTest {

    /** Thrown in place of System.exit. */
    @SuppressWarnings("serial")
    static class ExitCalled extends SecurityException {
        /**
         * The status handed to System.exit; the test expects 0.
         */
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private SecurityManager before;
    private Application app;

    @Before
    @SuppressWarnings("removal")
    public void trapExit() {
        app = RuntimeEnvironment.getApplication();
        before = System.getSecurityManager();
        // On Java 18 and later this throws UnsupportedOperationException unless the JVM runs with
        // -Djava.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            // Grants every other permission, so only exit is blocked; without this, the default
            // checks would refuse what Robolectric and the @After reset need.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void releaseExit() {
        // Restores the previous manager, or every later test in this JVM would have System.exit
        // turned into an exception.
        System.setSecurityManager(before);
    }

    @Test
    public void backTwiceOnTheMainScreenClearsTheUserRemovesTheBadgeAndStopsTheService() throws Exception {
        login("buyer01", "123456");
        MainActivity main = startMain();
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // A receiver for the badge action, so the badge broadcast has a target on this package
        // manager.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // On any other screen the back key closes that screen only.
        main.findViewById(R.id.more).performClick();
        settle();
        tapMoreRow(main, R.id.about);
        Activity about = next(main);
        // The back key handling asks the ActivityManager for the top activity, so each press needs
        // the right screen reported on top first.
        onTop(about);
        back(about);
        assertTrue(about.isFinishing());

        // On the main screen a first press only warns, and so does a second one more than 2 s
        // later (ExitSystemUtils times the presses with the wall clock).
        onTop(main);
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A real sleep: the presses are timed with the wall clock, and Robolectric's looper clock
        // does not move it. 2100 ms clears the 2 s window.
        Thread.sleep(2100);
        // So the next assert sees a toast from the second press, not the one left from the first.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNotNull(spu.getInfo("info_user"));

        // The exit trap throws out of dispatchKeyEvent, so nothing after System.exit runs and the
        // asserts below see the state just before it.
        try {
            back(main);
            fail("a second press within 2 s leaves the app");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        }
        assertNull(spu.getInfo("info_user"));
        assertEquals(BadgeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The badge reset must be the last broadcast sent before the exit.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // -1 as the default, so a missing extra fails rather than reading as 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }

    /** What the device reports as the top activity of the app's task. */
    private static void onTop(Activity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private static void back(Activity a) {
        // Only a key-down is sent, so the warning and the exit must both come from the down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
