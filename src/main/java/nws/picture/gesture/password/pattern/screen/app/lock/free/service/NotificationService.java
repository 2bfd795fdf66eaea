/*
 * An accessibility service that listens only for notification state changes. For each notification
 * with an icon, it loads that icon from the posting package's resources and passes it to
 * AppLockManager.addAppIcon under the package name. A package that cannot be resolved only prints
 * the stack trace.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.accessibility.AccessibilityEvent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

public class NotificationService extends AccessibilityService {

    /**
     * Captures the icon of notifications as they are posted by apps in the
     * status bar.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // onServiceConnected already limits the events to this type. This check also guards the
        // cast below.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }

        Notification notification = (Notification) event.getParcelableData();
        String packageName = event.getPackageName()
                .toString();

        try {
            // The icon id belongs to the posting app's resources, so it must be resolved through
            // that package's context and not this one's.
            Context context = getBaseContext().createPackageContext(packageName, 0);

            if (context != null && context.getResources() != null && notification != null) {
                // An icon value of 0 means there is no resource id, so nothing is added.
                if (notification.icon != 0) {
                    Drawable icon = context.getResources().getDrawable(notification.icon);

                    AppLockManager.getInstance(getApplicationContext())
                            .addAppIcon(event.getPackageName()
                                    .toString(), icon);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Only notification events are delivered. notificationTimeout is the minimum time in
        // milliseconds between two events of the same type.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.notificationTimeout = 100;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        setServiceInfo(info);
    }

}
