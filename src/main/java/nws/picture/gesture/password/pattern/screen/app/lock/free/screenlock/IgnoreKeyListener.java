/*
 * Key listener that handles nothing: returning false for every key leaves each event to the view's
 * normal key handling.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.KeyEvent;
import android.view.View;

class IgnoreKeyListener implements android.view.View.OnKeyListener {

    final AppLockManager screenLock;

    IgnoreKeyListener(AppLockManager manager) {
        screenLock = manager;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
