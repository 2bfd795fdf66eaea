package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.resetStatics;

@RunWith(RobolectricTestRunner.class)
public class NotificationIconTest {

    /** The accessibility service can run before the lock service has ever built its views. */
    @Test
    public void notificationIconIsTakenBeforeTheLockServiceRuns() {
        resetStatics();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        event.setParcelableData(notification);
        Robolectric.buildService(NotificationService.class).create().get().onAccessibilityEvent(event);
    }
}
