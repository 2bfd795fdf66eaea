/*
 * Robolectric tests of the app-lock flow, driven one poll at a time. setUp installs a home app and
 * two launcher apps, marks Bank as locked, turns the lock on and saves the unlock gesture. It then
 * starts ScreenLockService, stops its own poll timer and builds an AppWatchTask to run by hand.
 * front() makes a package the latest used and runs one poll, overlay() finds the lock window, and
 * draw() and pressBack() act on that window. Each test checks, through a series of app switches,
 * when the overlay appears and when it goes away.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.PREFS;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.installApp;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.resetStatics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockPollTest {

    /**
     * Prefix for the app's preference keys and the saved gesture name. Keys are built as P plus a
     * short name.
     */
    private static final String P = "nws.picture.gesture.password.pattern.screen.app.lock.free.";
    private Application app;
    private SharedPreferences prefs;
    private AppWatchTask poll;
    /**
     * Starts at 0 and grows by 1000 on each front() call, so each new usage entry is newer than
     * all earlier ones.
     */
    private long lastUsed;

    @Before
    public void setUp() throws Exception {
        // Runs before any singleton such as LockDataStore or GestureStore is fetched in this test.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The home app needs CATEGORY_HOME so the query for home activities in setUp finds it.
        // Bank and News are plain launcher apps.
        installApp(app, "com.example.home", "Home", Intent.CATEGORY_HOME);
        installApp(app, "com.example.bank", "Bank", Intent.CATEGORY_LAUNCHER);
        installApp(app, "com.example.news", "News", Intent.CATEGORY_LAUNCHER);
        // What the app list screen leaves behind when Bank is chosen.
        LockDataStore.getInstance(app).add("com.example.bank");
        prefs.edit().putBoolean(P + "is_app_lock_enable", true).commit();
        // The gesture saved the way DrawGestureActivity saves it.
        GestureLibrary library = GestureStore.getInstance(app).getLibrary();
        library.addGesture(P + "lockGesture", savedGesture());
        library.save();

        ScreenLockService service = Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1).get();
        // Stop the service's own poll thread (its last run is this task) and poll by hand instead.
        final Timer timer = ReflectionHelpers.getField(service, "pollTimer");
        final CountDownLatch stopped = new CountDownLatch(1);
        // Timer runs its tasks one at a time on one thread, and cancel() called from inside a task
        // lets no later task run. Waiting on the latch ensures the service's poll thread has
        // stopped, so it cannot race the manual polls. The wait fails the setup after 10 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                stopped.countDown();
            }
        }, 0);
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        // Lists the activities that resolve as a home screen; here that is only com.example.home.
        // They are passed to AppWatchTask.
        List homes = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // The task posts to a main-looper Handler, so its UI work waits until front() idles the
        // looper.
        poll = new AppWatchTask(service, new Handler(Looper.getMainLooper()), homes);
    }

    /** Usage stats report the package as the latest used; one poll runs and its posts are handled. */
    private void front(String packageName) {
        // For example, home gets 1000 and the next app gets 2000, so the most recent call always
        // reports the newest use.
        lastUsed += 1000;
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The entry spans from 0 to Long.MAX_VALUE, so any time window the poll queries overlaps
        // it.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(lastUsed).build());
        poll.run();
        ShadowLooper.idleMainLooper();
    }

    private View overlay() {
        // Searches the views added to the window manager for one that holds the gesture view. Null
        // means no lock is on screen, which the tests use as "unlocked".
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.mGesture) != null) {
                return v;
            }
        }
        return null;
    }

    private static Gesture gesture(float[][] corners) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Each segment between two consecutive corners adds 10 points, at t = 0, 0.1 … 0.9, so the
        // last corner itself is never added. Points are 10 ms apart. savedGesture's 3 corners give
        // 20 points: (0,0)…(0,270), then (0,300)…(270,300).
        for (int c = 0; c + 1 < corners.length; c++) {
            for (int i = 0; i < 10; i++) {
                float t = i / 10f;
                points.add(new GesturePoint(corners[c][0] + t * (corners[c + 1][0] - corners[c][0]),
                        corners[c][1] + t * (corners[c + 1][1] - corners[c][1]), points.size() * 10L));
            }
        }
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points));
        return g;
    }

    private static Gesture savedGesture() {
        return gesture(new float[][]{{0, 0}, {0, 300}, {300, 300}});
    }

    private static Gesture wrongGesture() {
        return gesture(new float[][]{{0, 0}, {150, 300}, {300, 0}, {300, 300}});
    }

    /** Hands the drawn gesture to the listeners the app attached to the overlay's gesture view. */
    private void draw(Gesture g) {
        // This fails with a NullPointerException unless the overlay is showing, so call it only
        // while locked.
        GestureOverlayView view = (GestureOverlayView) overlay().findViewById(R.id.mGesture);
        view.setGesture(g);
        // The loop runs over a copy, so a listener that changes the list, for example by closing
        // the overlay, cannot break it.
        List<GestureOverlayView.OnGestureListener> listeners =
                new ArrayList<>(ReflectionHelpers.<List<GestureOverlayView.OnGestureListener>>getField(view, "mOnGestureListeners"));
        for (GestureOverlayView.OnGestureListener l : listeners) {
            // The gesture was set directly on the view, so only onGestureEnded is sent, with a
            // placeholder ACTION_UP event.
            l.onGestureEnded(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    private void pressBack() {
        // overlay() is looked up again for the up event, so the overlay must still be attached
        // after the down event or this call throws.
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void chosenAppInFrontIsLockedAndTheSavedGestureUnlocksIt() {
        // The expected sequence is: News is never locked, Bank is locked when reached from home,
        // and the manager holds Bank's label.
        front("com.example.home");
        front("com.example.news");
        assertNull(overlay());
        front("com.example.home");
        front("com.example.bank");
        assertNotNull(overlay());
        assertEquals("Bank", ReflectionHelpers.getField(AppLockManager.getInstance(app), "appLabel"));

        draw(savedGesture());
        assertNull(overlay());
        // Staying in Bank after unlocking does not lock it again.
        front("com.example.bank");
        assertNull(overlay());
        // No brief-exit time: the next return locks it again.
        front("com.example.home");
        front("com.example.bank");
        assertNotNull(overlay());
    }

    @Test
    public void briefExitTimeKeepsTheAppOpenUntilItRunsOut() {
        // Sets a 20-second brief-exit time through the real settings UI. The dialog's choice also
        // shows as "20 Sec." on the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutLockingItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_20_seconds).performClick();
        assertEquals("20 Sec.", ((TextView) main.findViewById(R.id.exitTiming)).getText().toString());

        front("com.example.home");
        front("com.example.bank");
        draw(savedGesture());
        // The looper clock moves 19 s after the unlock, so returning is still inside the 20 s
        // window and stays open. One more second brings it to 20 s, and the next return locks.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        front("com.example.home");
        front("com.example.bank");
        assertNull(overlay());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        front("com.example.home");
        front("com.example.bank");
        assertNotNull(overlay());
    }

    @Test
    public void wrongGestureWarningHidesWhenTheLockoutEnds() {
        front("com.example.home");
        front("com.example.bank");
        // A wrong gesture shows the warning. One second later it is hidden, and another wrong try
        // shows it again while the overlay stays.
        draw(wrongGesture());
        TextView warning = (TextView) overlay().findViewById(R.id.txt_pattern_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(app.getString(R.string.wrong_pattern_msg), warning.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, warning.getVisibility());
        draw(wrongGesture());
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNotNull(overlay());
    }

    @Test
    public void backKeyAndLeavingRemoveTheOverlayWithoutFreeTime() {
        // The brief-exit time is set straight in preferences (20000 ms). The test then shows that
        // back and leaving still lock on return, even well within 20 s.
        prefs.edit().putLong(P + "selected_brief_exit_time", 20000L).commit();
        front("com.example.home");
        front("com.example.bank");
        pressBack();
        assertNull(overlay());
        // Pressing back is expected to start a home-category activity.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        front("com.example.home");
        front("com.example.bank");
        assertNotNull(overlay());
        // Switching to another app removes the overlay, and going back to Bank locks again.
        front("com.example.news");
        assertNull(overlay());
        front("com.example.bank");
        assertNotNull(overlay());
    }
}
