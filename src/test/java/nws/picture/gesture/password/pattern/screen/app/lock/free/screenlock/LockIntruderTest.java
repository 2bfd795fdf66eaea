/*
 * Robolectric tests that wrong gestures are photographed through the JpegCamera shadow. On the
 * screen-lock overlay the photos go to the DeviceLock folder, and on an app lock to a folder named
 * after the app label. After the right gesture, IntruderImageActivity starts with the photo path
 * and the folder type. Once TrailTimeCheckBroadcastReceiver has run, only the marker file is
 * written, IntruderIapTrailOverActivity is offered once, and later failures start nothing.
 * IntruderTestKit supplies file counts, drawing and started-activity lookups, and its reset runs
 * before and after each test.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapTrailOverActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderImageActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.TrailTimeCheckBroadcastReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Wrong gestures on the screen lock (folder "DeviceLock") and on an app lock (folder = app label). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTestKit.JpegCamera.class)
public class LockIntruderTest {

    private ServiceController<ScreenLockService> service;
    private String label;

    @Before
    public void setUp() {
        IntruderTestKit.reset();
        lockSetUpWithTrial();
        // The app label is the folder name the app-lock tests count photos in.
        label = app().getString(R.string.app_name);
        // The app in front, as usage access reports it.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(app().getPackageName())
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
    }

    @After
    public void stopPolling() {
        // Only the screen-lock test sets service. Its pollTimer runs its own Timer thread, which
        // is cancelled here so polling does not carry into the next test.
        if (service != null) {
            ((Timer) ReflectionHelpers.getField(service.get(), "pollTimer")).cancel();
        }
        IntruderTestKit.reset();
    }

    @Test
    public void screenLockPhotographsTheThirdFailureAndShowsItAfterUnlock() {
        // Threshold 3: the first two wrong gestures take no photo and the third takes one.
        prefs().edit().putInt(P + "capture_image_after", 3).commit();
        service = Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers SCREEN_OFF to the service's receiver, which attaches the
        // overlay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockScreenOverlay.themeView.isAttachedToWindow());
        GestureOverlayView overlay = (GestureOverlayView) LockScreenOverlay.themeView.findViewById(R.id.gestures);

        draw(overlay, line(false));
        draw(overlay, line(false));
        assertEquals(0, photos("DeviceLock"));
        draw(overlay, line(false));
        assertEquals(1, photos("DeviceLock"));
        assertTrue(marker("DeviceLock").exists());

        draw(overlay, line(true));
        Intent shown = started(IntruderImageActivity.class);
        // The path extra points inside the DeviceLock folder, and the type extra names that
        // folder.
        assertTrue(shown.getStringExtra(P + "intruder_detection_recently").startsWith(folder("DeviceLock").getPath()));
        assertEquals("DeviceLock", shown.getStringExtra(P + "intruder_detection_recently_type"));
    }

    /** The app lock over this app, as the lock service puts it up. */
    private GestureOverlayView appLock() {
        AppLockManager manager = AppLockManager.getInstance(app());
        manager.showAppLock(app().getPackageName());
        // The app lock's gesture view has id mGesture, unlike R.id.gestures on the screen lock.
        return (GestureOverlayView) manager.appLockView.findViewById(R.id.mGesture);
    }

    @Test
    public void appLockPhotographsAWrongGestureAndShowsItAfterUnlock() {
        GestureOverlayView overlay = appLock();
        // No capture_image_after is set here, yet one wrong gesture already yields a photo.
        draw(overlay, line(false));
        assertEquals(1, photos(label));
        draw(overlay, line(true));
        assertEquals(label, started(IntruderImageActivity.class).getStringExtra(P + "intruder_detection_recently_type"));
    }

    @Test
    public void afterTheTrialEndsOnlyTheMarkerIsWrittenAndTheOfferShowsOnce() {
        // An explicit broadcast to TrailTimeCheckBroadcastReceiver, run on the idled looper, ends
        // the trial.
        app().sendBroadcast(new Intent(app(), TrailTimeCheckBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        GestureOverlayView overlay = appLock();
        draw(overlay, line(false));
        assertTrue(marker(label).exists());
        draw(overlay, line(true));
        // The offer activity is built and set up from the intent the unlock started.
        Robolectric.buildActivity(IntruderIapTrailOverActivity.class, started(IntruderIapTrailOverActivity.class)).setup();

        overlay = appLock();
        draw(overlay, line(false));
        assertTrue(marker(label).exists());
        draw(overlay, line(true));
        // In the second round the marker is still written, but no activity starts and the app's
        // folder holds no photo at the end.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, photos(label));
    }
}
