/*
 * Fakes connectivity states on Robolectric's shadow ConnectivityManager and sends the system's
 * connectivity-change broadcast after each one. After each broadcast it checks the network flag
 * held by the HandInfo singleton, which is -1 with no active network and otherwise the active
 * network's type. Losing the network also shows the 断网了 toast.
 */
package com.lorrarel.www.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.HandInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A change of network, broadcast by the system, reaches HandInfo's network flag. */
public class NetBroadcastReceiverTest extends AppTest {

    @Test
    public void connectivityChangesReachTheNetFlag() {
        startMain();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is the disconnected case.
        shadowOf(cm).setActiveNetworkInfo(null);
        changed(app);
        assertEquals(-1, HandInfo.getInstance().getNetFlag());
        assertEquals("断网了", ShadowToast.getTextOfLatestToast());

        // A connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Set both by type and as the active network, so that whichever lookup the receiver makes
        // finds the same connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        changed(app);
        assertEquals(ConnectivityManager.TYPE_WIFI, HandInfo.getInstance().getNetFlag());

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        changed(app);
        assertEquals(ConnectivityManager.TYPE_MOBILE, HandInfo.getInstance().getNetFlag());
    }

    private static void changed(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, and idling the looper runs the receiver
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
