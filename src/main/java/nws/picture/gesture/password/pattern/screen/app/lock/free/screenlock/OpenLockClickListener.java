/*
 * Switches from PIN entry to the pattern screen: it discards the digits typed so far, then adds a
 * new pattern window.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.View;

class OpenLockClickListener implements View.OnClickListener {
    final LockScreenOverlay overlay;

    OpenLockClickListener(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.resetInput();
        overlay.showPatternView();
    }
}
