package com.lorrarel.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.activity.LoginActvity;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.SharedPreUtil;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * The app's AsyncTasks queue here and run only when settle runs them, which lets a test act
     * before any reply arrives.
     */
    private final PausedExecutorService requests = new PausedExecutorService();

    @Before
    public void startServer() {
        // The server port is taken from the DEVURL entry, so the app in dev mode reaches this
        // server.
        String url = PropertiesUtils.newInstance(RuntimeEnvironment.getApplication()).getProperty("DEVURL");
        server = TradingServer.start(URI.create(url).getPort());
        ShadowPausedAsyncTask.overrideExecutor(requests);
        spu = SharedPreUtil.newInstance(RuntimeEnvironment.getApplication());
        // SharedPreUtil is a singleton for the whole process, so saved login data would carry over
        // between tests unless it is removed here.
        spu.deleteInfo("info_user");
        spu.deleteInfo("info_login");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the requests the app has sent and the UI work their replies bring, until none is left. */
    protected void settle() {
        // Each round idles the main looper first, because replies deliver onPostExecute there and
        // that may queue new requests; more than 100 rounds fails the test.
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
        submitLogin(login, userName, password);
        // The login counts as done only once the user info is saved; the test fails if that never
        // happens.
        settleUntil(() -> spu.getInfo("info_user") != null);
    }

    /** Types the user name and password into a login screen and taps its login button (not settled). */
    protected static void submitLogin(LoginActvity login, String userName, String password) {
        text(login, R.id.username).setText(userName);
        text(login, R.id.psw).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Starts the launcher screen and taps one of its bottom tabs (R.id.sale, trading, shopcar, more...). */
    protected MainActivity startOnTab(int tab) {
        MainActivity main = startMain();
        main.findViewById(tab).performClick();
        settle();
        return main;
    }

    /** Taps a row of the more tab shown on the main screen. */
    protected static void tapMoreRow(MainActivity main, int row) {
        // Assumes the more tab's fragment is the one in R.id.main_content at the time of the tap.
        main.getFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(row).performClick();
    }

    /** Starts the app on its more tab, taps the row and returns the screen the row starts. */
    protected <T extends Activity> T openMoreRow(int row) {
        MainActivity main = startOnTab(R.id.more);
        tapMoreRow(main, row);
        return next(main);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity the app started last from the given one, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        // getNextStartedActivity consumes the intent, so calling this twice gets two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by name from the intent's component, so the intent must name an
            // explicit activity.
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

    /** Types the trade password into the password dialog shown last, confirms and settles. */
    protected void password(String psw) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.psw)).setText(psw);
        dialog.findViewById(R.id.sure).performClick();
        settle();
    }

    /** Types into the input dialog shown last (its field R.id.name) and confirms (not settled). */
    protected static void enter(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(value);
        dialog.findViewById(R.id.sure).performClick();
    }

    /** A check code other than the given one. */
    protected static String wrong(String code) {
        // Gives "111111" for "000000" and "000000" for anything else, so the result always differs
        // from the code passed in.
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** A check code other than the one the server sent last to the mobile number. */
    protected String wrongCode(String mobile) {
        return wrong(server.lastCheckCode(mobile));
    }

    /** The server's row of the order with that DdId. */
    protected JSONObject order(String ddid) {
        for (int i = 0; i < server.table("orders").length(); i++) {
            if (server.table("orders").optJSONObject(i).optString("DdId").equals(ddid)) {
                return server.table("orders").optJSONObject(i);
            }
        }
        // The test fails when no order has that DdId.
        throw new AssertionError(ddid);
    }

    /** The rows of a server table that belong to the member (their Mid). */
    protected JSONArray rowsOf(String table, String mid) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray all = server.table(table);
        for (int i = 0; i < all.length(); i++) {
            // Every row of the table must have a Mid, or getString throws JSONException.
            if (all.getJSONObject(i).getString("Mid").equals(mid)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** The non-empty texts of the visible text views in and under a view, in layout order. */
    protected static List<CharSequence> visibleTexts(View v) {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        visibleTexts(v, texts);
        return texts;
    }

    private static void visibleTexts(View v, List<CharSequence> texts) {
        // A hidden parent hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their texts are included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The visible texts of a view, space-separated. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence text : visibleTexts(v)) {
            sb.append(text).append(' ');
        }
        return sb.toString().trim();
    }

    /** The first visible text view in and under v that shows the label, or null. */
    protected static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly, not a part of it.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The resource list (R.id.res_listview) of the main screen's home tab. */
    protected static ListView resList(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.res_listview)).getRefreshableView();
    }

    /** Rows of a list, its header and footer views (the pull labels) left out. */
    protected static int items(ListView lv) {
        // With one pull header, one footer and an adapter count of 7, the list shows 5 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The visible texts of one adapter row, as a fresh row view shows them (0 is the pull header). */
    protected static String rowTexts(ListView lv, int position) {
        // The position counts the header rows, so the first real row is at index
        // lv.getHeaderViewsCount().
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    /** Taps one adapter row of the list and settles. */
    protected void tap(ListView lv, int position) {
        // A fresh row view is built for the click, so the row need not be on screen.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        settle();
    }

    /** The n-th adapter row shown (the pull-to-refresh header is child 0 while at the top). */
    protected static View row(ListView list, int n) {
        // Converts an adapter row into a child index: with one header, n 2 and first visible
        // position 0, this is child 3.
        View v = list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
        assertNotNull(v);
        return v;
    }

    /** The order numbers (R.id.order_no) of the order rows a list shows, top to bottom. */
    protected static List<String> orderNos(ListView list) {
        // Lays out the list's children so that getChildCount covers the rows, not just the views
        // already built.
        shadowOf(list).populateItems();
        List<String> nos = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = (TextView) list.getChildAt(i).findViewById(R.id.order_no);
            // Rows with no order number, such as the pull header, are skipped.
            if (no != null) {
                nos.add(no.getText().toString());
            }
        }
        return nos;
    }

    /**
     * Drags a finger down from the top (or up from the bottom) of the list, lets go and waits the
     * second the list keeps its refreshing state.
     */
    protected static void pull(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = down ? 10 : view.getHeight() - 10;
        // Ten moves of 60 px drag the finger 600 px in the given direction before it lets go.
        float step = down ? 60 : -60;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        // The looper is advanced by one second so the list's delayed end of refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The popup window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the province field, turns the province wheel to the name and presses 确定. */
    protected static void pickProvinceOnWheel(View field, String province) {
        field.performClick();
        PopupWindow popup = latestPopup();
        NumberPicker wheel = (NumberPicker) popup.getContentView().findViewById(R.id.id_province);
        // The province must be one of the wheel's displayed names.
        int to = Arrays.asList(wheel.getDisplayedValues()).indexOf(province);
        int from = wheel.getValue();
        wheel.setValue(to);
        // NumberPicker.setValue does not notify its listener, so the change is reported by hand,
        // the way a turn of the wheel would report it, so that the city and district lists follow.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
        popup.getContentView().findViewById(R.id.done).performClick();
        // 确定 must close the popup; the test fails if it is still showing.
        assertFalse(popup.isShowing());
    }

    /** The list (R.id.listview) of the pick-list popup shown last. */
    protected static ListView pickList() {
        return (ListView) latestPopup().getContentView().findViewById(R.id.listview);
    }

    /** Opens the action menu of the title bar (R.id.btn2) and returns its view. */
    protected static View menu(Activity a) {
        a.findViewById(R.id.btn2).performClick();
        return latestPopup().getContentView();
    }

    /** The HTML the screen's WebView (R.id.info_content) was given last. */
    protected static String html(Activity a) {
        // Reads back what was last loaded with loadDataWithBaseURL; a plain loadUrl does not show
        // up here.
        return shadowOf((WebView) a.findViewById(R.id.info_content)).getLastLoadDataWithBaseURL().data;
    }

    /** What the address answers, read as UTF-8 text. */
    protected static String load(String url) throws Exception {
        // The stream is closed by try-with-resources even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The rating a RatingBar of the screen shows. */
    protected static float stars(Activity a, int id) {
        return ((RatingBar) a.findViewById(id)).getRating();
    }
}
