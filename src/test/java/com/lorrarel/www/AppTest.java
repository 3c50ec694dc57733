package com.lorrarel.www;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.activity.LoginActvity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.SharedPreUtil;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tradingserver.TradingServer;

/**
 * Base of the job tests: a freshly seeded trading-server stand-in on the address config.properties
 * names, no saved session, and the app's requests (AsyncTasks) run when the test settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TradingServer server;
    protected SharedPreUtil spu;
    private final PausedExecutorService requests = new PausedExecutorService();

    @Before
    public void startServer() {
        String url = PropertiesUtils.newInstance(RuntimeEnvironment.getApplication()).getProperty("DEVURL");
        server = TradingServer.start(URI.create(url).getPort());
        ShadowPausedAsyncTask.overrideExecutor(requests);
        spu = SharedPreUtil.newInstance(RuntimeEnvironment.getApplication());
        spu.deleteInfo("info_user");
        spu.deleteInfo("info_login");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the requests the app has sent and the UI work their replies bring, until none is left. */
    protected void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!requests.hasQueuedTasks()) {
                return;
            }
            requests.runAll();
        }
        fail("requests keep coming");
    }

    /** Settles, then checks that the condition holds. */
    protected void settleUntil(BooleanSupplier condition) {
        settle();
        if (!condition.getAsBoolean()) {
            fail("not reached after the requests settled");
        }
    }

    /** Starts the launcher screen as the app starts it. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Logs in through the login screen, as a user does (the first screen fetches the const token). */
    protected void login(String userName, String password) {
        startMain();
        LoginActvity login = start(LoginActvity.class, new Intent());
        text(login, R.id.username).setText(userName);
        text(login, R.id.psw).setText(password);
        login.findViewById(R.id.login).performClick();
        settleUntil(() -> spu.getInfo("info_user") != null);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity the app started last from the given one, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    protected static TextView text(View v, int id) {
        return (TextView) v.findViewById(id);
    }
}
