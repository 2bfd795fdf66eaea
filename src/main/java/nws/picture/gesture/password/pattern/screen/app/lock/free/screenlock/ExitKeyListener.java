/*
 * Key listener that treats any key release as leaving the lock: it sends the user to the home
 * screen and hides the lock overlay.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.KeyEvent;
import android.view.View;

class ExitKeyListener implements android.view.View.OnKeyListener {

    final AppLockManager screenLock;

    ExitKeyListener(AppLockManager manager) {
        screenLock = manager;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP runs the exit once per press, not once for the down event and
        // again for the up event.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            AppLockManager.launchHome(screenLock.context);
            screenLock.hideAppLock(true);
        }
        // Returning true for every event, key-down included, stops the key from reaching any other
        // handler.
        return true;
    }
}
