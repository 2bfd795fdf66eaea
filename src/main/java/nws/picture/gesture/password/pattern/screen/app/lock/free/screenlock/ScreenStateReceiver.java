package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relocks on screen events unless the manager is paused or already locked.
 */
class ScreenStateReceiver extends BroadcastReceiver {

    final AppLockManager screenLock;

    ScreenStateReceiver(AppLockManager manager) {
        super();
        screenLock = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than SCREEN_ON is handled as the screen going off.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.SCREEN_ON")) {

            // only start screenlock if the ScreenLock is not currently paused
            // and if the screen is not already locked
            if (!screenLock.inCall && !screenLock.alarmActive)
                screenLock.showOverlay();
        } else {
            // screen was switched off: remove the overlay views and lock again
            LockScreenOverlay.removeViews(context);
            // The old overlay views are removed first, so lockScreen starts from an empty overlay.
            if (!screenLock.inCall && !screenLock.alarmActive)
                screenLock.showOverlay();
        }
    }
}
