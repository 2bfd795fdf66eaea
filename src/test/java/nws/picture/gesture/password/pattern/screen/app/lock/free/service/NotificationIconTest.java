/*
 * Tests how the accessibility NotificationService puts notification icons on the lock overlay.
 * notify() builds a notification-state event for a package, with a Notification carrying an icon,
 * and hands it to a newly created service. One test only needs the call not to throw before the
 * lock service exists. The other starts the lock service with a saved gesture and the lock on. It
 * then counts the children of the manager's overlay layout across two notices from the same app.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Timer;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.installApp;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.resetStatics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationIconTest {

    /**
     * A new service object is built for each call. So whatever makes a repeat notice do nothing
     * must be kept outside the service instance.
     */
    private static void notify(String packageName, int icon) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        Notification notification = new Notification();
        notification.icon = icon;
        event.setParcelableData(notification);
        Robolectric.buildService(NotificationService.class).create().get().onAccessibilityEvent(event);
    }

    /** The accessibility service can run before the lock service has ever built its views. */
    @Test
    public void notificationIconIsTakenBeforeTheLockServiceRuns() {
        resetStatics();
        // There is no assertion: the test passes as long as onAccessibilityEvent does not throw.
        notify(RuntimeEnvironment.getApplication().getPackageName(), R.drawable.ic_launcher);
    }

    /** With the screen lock on, an app's first notification puts its icon on the lock overlay, once. */
    @Test
    public void notificationIconShowsOnTheLockOverlayOncePerApp() {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
        ArrayList<GesturePoint> points = new ArrayList<>();
        // 20 points, with x going from 100 to 670 in steps of 30 and y alternating between 100 and
        // 105, 10 ms apart. This makes a near-flat stroke.
        for (int i = 0; i < 20; i++) {
            points.add(new GesturePoint(100 + i * 30, 100 + (i % 2) * 5, i * 10L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        GestureStore.getInstance(app).getLibrary().addGesture(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.lockGesture", gesture);
        GestureStore.getInstance(app).getLibrary().save();
        LockSettings.getInstance(app).setLockEnabled(true);
        ScreenLockService service = Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1).get();
        ((Timer) ReflectionHelpers.getField(service, "pollTimer")).cancel();
        RelativeLayout overlay = ReflectionHelpers.getField(AppLockManager.getInstance(app), "overlayLayout");
        // The count is taken before the notice, so the new icon is expected at index before.
        int before = overlay.getChildCount();

        notify("com.example.chat", android.R.drawable.star_on);
        assertEquals(before + 1, overlay.getChildCount());
        View icon = overlay.getChildAt(before);
        assertTrue(icon instanceof ImageView);
        // Confirms the ImageView's drawable was created from the notification's icon resource.
        assertEquals(android.R.drawable.star_on, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());

        notify("com.example.chat", android.R.drawable.star_on);
        // A second notice from the same package adds no view.
        assertEquals(before + 1, overlay.getChildCount());
    }
}
