/*
 * Checks that the badge service started by the app polls the pending-operation counts and
 * broadcasts their sum to the launcher badge. A launcher receiver is registered first, the service
 * is built from the intent the app actually started, and badge values are read back from the
 * broadcasts sent.
 */
package com.lorrarel.www.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lorrarel.www.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The badge service the start begins, polling GetNeedOperateBizNum into the launcher badge. */
public class BadgeServiceTest extends AppTest {
    /**
     * Action of the broadcast whose badge_count extra carries the number.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private Application app;

    /** A launcher that takes ShortcutBadger's default badge broadcast. */
    @Before
    public void launcherTakesBadges() {
        app = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        launcher.resolvePackageName = "launcher";
        // Registered so that an intent with the BADGE action resolves to a launcher receiver.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    @Test
    public void startedByMainItSumsTheCountsIntoTheBadgeEveryMinute() {
        login("buyer01", "123456");
        startService();
        // buyer01's counts on the stand-in: 2 + 4 + 1 + 1 + 1.
        assertEquals(List.of(9), badges());

        // Advancing the main looper by one minute runs the next poll, which sends the same 9
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        settle();
        assertEquals(List.of(9, 9), badges());
    }

    @Test
    public void loggedOutPollSetsNoBadge() {
        startMain();
        startService();
        // Without a logged-in user the poll sends no badge broadcast at all.
        assertEquals(List.of(), badges());
    }

    /** Runs the service the app started, as the system would. */
    private void startService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BadgeService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and startId 1, as for a first start.
        Robolectric.buildService(BadgeService.class, started).create().startCommand(0, 1);
        settle();
    }

    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<Integer>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BADGE.equals(i.getAction())) {
                // -1 marks a broadcast without the extra; counts keep the order the broadcasts
                // were sent in.
                counts.add(i.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}
