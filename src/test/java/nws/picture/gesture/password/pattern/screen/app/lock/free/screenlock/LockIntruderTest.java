package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapTrailOverActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderImageActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.TrailTimeCheckBroadcastReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.P;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.draw;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.line;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.marker;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.photos;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wrong gestures on the screen lock (folder "DeviceLock") and on an app lock (folder = app label). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTestKit.JpegCamera.class)
public class LockIntruderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ScreenLockService> service;

    @Before
    public void setUp() {
        IntruderTestKit.reset();
        IntruderTestKit.lockSetUpWithTrial();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(app.getPackageName())
                .setFirstTimeStamp(System.currentTimeMillis() - 1000)
                .setLastTimeStamp(System.currentTimeMillis()).build());
    }

    @After
    public void stopPolling() {
        if (service != null) {
            ((Timer) ReflectionHelpers.getField(service.get(), "pollTimer")).cancel();
        }
    }

    private void attempt(GestureOverlayView overlay, Gesture g) {
        draw(overlay, g);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenLockPhotographsTheThirdFailureAndShowsItAfterUnlock() {
        prefs().edit().putInt(P + "capture_image_after", 3).commit();
        service = Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockScreenOverlay.themeView.isAttachedToWindow());
        GestureOverlayView overlay = (GestureOverlayView) LockScreenOverlay.themeView.findViewById(R.id.gestures);

        attempt(overlay, line(false));
        attempt(overlay, line(false));
        assertEquals(0, photos("DeviceLock").length);
        attempt(overlay, line(false));
        assertEquals(1, photos("DeviceLock").length);
        assertTrue(marker("DeviceLock").exists());

        attempt(overlay, line(true));
        Intent shown = nextStarted();
        assertEquals(IntruderImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(photos("DeviceLock")[0].getAbsolutePath(), shown.getStringExtra(P + "intruder_detection_recently"));
        assertEquals("DeviceLock", shown.getStringExtra(P + "intruder_detection_recently_type"));
    }

    private GestureOverlayView showAppLock() {
        AppLockManager manager = AppLockManager.getInstance(app);
        manager.showAppLock(app.getPackageName());
        return (GestureOverlayView) manager.overlayView.findViewById(R.id.mGesture);
    }

    @Test
    public void appLockPhotographsAWrongGestureAndShowsItAfterUnlock() {
        String label = app.getString(R.string.app_name);
        GestureOverlayView overlay = showAppLock();
        attempt(overlay, line(false));
        assertEquals(1, photos(label).length);

        attempt(overlay, line(true));
        Intent shown = nextStarted();
        assertEquals(IntruderImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(label, shown.getStringExtra(P + "intruder_detection_recently_type"));
    }

    @Test
    public void afterTheTrialEndsOnlyTheMarkerIsWrittenAndTheOfferShowsOnce() {
        String label = app.getString(R.string.app_name);
        app.sendBroadcast(new Intent(app, TrailTimeCheckBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        GestureOverlayView overlay = showAppLock();
        attempt(overlay, line(false));
        assertTrue(marker(label).exists());
        assertEquals(0, photos(label).length);
        attempt(overlay, line(true));
        Intent offer = nextStarted();
        assertEquals(IntruderIapTrailOverActivity.class.getName(), offer.getComponent().getClassName());
        Robolectric.buildActivity(IntruderIapTrailOverActivity.class, offer).setup();

        overlay = showAppLock();
        attempt(overlay, line(false));
        assertTrue(marker(label).exists());
        attempt(overlay, line(true));
        assertNull(nextStarted());
        assertEquals(0, photos(label).length);
    }
}
