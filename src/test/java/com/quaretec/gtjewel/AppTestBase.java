/*
 * Sets up every Robolectric job test against its own StubServer and supplies the user moves the
 * tests chain together. Before each test, startServer starts the server, publishes its URL in the
 * gtjewel.server system property, gives the package a signature and empties FileProvider's root
 * cache; after each test, stopServer undoes the property and the server. The view helpers act
 * directly and then idle the main looper. waitUntil polls conditions that depend on requests
 * finishing on real threads, and waitForStart and follow carry each started intent into the next
 * built activity.
 */
package com.quaretec.gtjewel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaretec.gtjewel.activity.LoginActivity;
import com.quaretec.gtjewel.activity.MainActivity;
import com.quaretec.gtjewel.widget.sortrbtn.SortRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh stand-in server on a free loopback port for each test, the app pointed
 * at it through the gtjewel.server setting, and the few moves a user makes (type, tap, wait, follow).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The property is set before any test builds an activity.
        System.setProperty("gtjewel.server", server.url());
        // An installed app is signed; Robolectric's package has no signature until given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0102")};
        // FileProvider keeps its roots in a static cache, and each test has its own cache directories.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection. Emptying it makes the
        // roots get rebuilt from this test's directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // The property is cleared first so nothing after the test reaches a stopped server's
        // address.
        System.clearProperty("gtjewel.server");
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume to visible. A null intent
        // gets the default one.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // The limit is 10 seconds of wall time, since the requests run on real threads and not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling runs the main-thread work that background request threads have posted.
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null from the condition as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test as an AssertionError labelled with
            // what was awaited.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idling lets the work posted by the click run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view whose text is the label, as a user does. */
    protected static void tap(Activity activity, String label) {
        // The search goes depth first from the decor view, and the first match wins.
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no view labelled " + label, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View view, String label) {
        // contentEquals needs the exact text, so labels such as "登 录" must keep their inner space.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step satisfies the wait at once.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent waitForStart(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the component name and built with the intent itself, so its
        // extras reach the new activity.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Logs in as the seeded trader from the login screen and returns the home menu. */
    protected static MainActivity loginAsTrader() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_name, "trader");
        type(login, R.id.login_password, "123456");
        tap(login, "登 录");
        return follow(waitForStart(login));
    }

    /** The texts of the views, joined by spaces. */
    protected static String text(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // A space goes in only once something is in the builder. For example, "北京市" and "东城区"
            // join as "北京市 东城区", but an empty first text adds no space.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Whether the view shows whole on the screen (320x470 dp) once the user has scrolled to it, with
     * each text inside on one line.
     */
    protected static boolean showsWhole(View view) {
        // immediate=true asks the scrolling parents to jump to the view without animating.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        // The view counts as whole only when its visible rectangle on screen has the view's full
        // width and height.
        boolean whole = view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
        if (view instanceof TextView) {
            whole &= ((TextView) view).getLineCount() == 1;
        }
        // The recursion into children stops at the first child that is not whole.
        for (int i = 0; whole && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            whole = showsWhole(((ViewGroup) view).getChildAt(i));
        }
        return whole;
    }

    /** The ids of the sort buttons that show lit (active) in the group. */
    protected static List<Integer> lit(Activity activity, int groupId) {
        ViewGroup group = activity.findViewById(groupId);
        List<Integer> lit = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast, so a child that is not a SortRadioButton throws.
            if (((SortRadioButton) group.getChildAt(i)).isActive()) {
                lit.add(group.getChildAt(i).getId());
            }
        }
        return lit;
    }

    /** The row at this position of the activity's list (rcv_load), scrolled into view. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rcv_load);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The holder is null if the row was not laid out after the scroll.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger across the view: down, moves, up; fast enough to count as a fling when quick. Lets it come to rest. */
    protected static void swipe(View view, float dx, float dy, long millis) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The five moves are spread evenly. With dy -400 and 1000 ms, each step moves 80 px up and
        // 200 ms later.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / 5, MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Two seconds of looper time let a fling and its scroll come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Drags the list up (finger from bottom to top) until its last row shows, and lets it rest there:
     * one hit on the bottom, which is when the lists ask for their next page. The rows are counted before
     * the first drag: the page asked for may come in while the list settles, and must not draw a second drag.
     */
    protected static void dragToBottom(RecyclerView list) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int rows = list.getAdapter().getItemCount();
        do {
            // Each drag moves the finger up 80% of the list's height, and the loop ends once the
            // position of the last shown row plus one reaches the row count taken before the first
            // drag.
            swipe(list, 0, -list.getHeight() * 0.8f, 1000);
        } while (layout.findLastVisibleItemPosition() + 1 < rows);
    }

    /** Presses a button of the latest AlertDialog (the XPopup stand-in's confirm is one too). */
    protected static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the stand-in's own HTTP API directly (server state set up before the app starts, and read back). */
    protected JsonObject api(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // The params come in name and value pairs; an odd count throws. Only the values are
        // URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/app/r/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, http.getResponseCode());
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
