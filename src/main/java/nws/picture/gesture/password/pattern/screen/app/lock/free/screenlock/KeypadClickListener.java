/*
 * Forwards each digit-key click to the overlay's btnClick, which appends the key's tag to the PIN
 * being entered.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.View;

class KeypadClickListener implements View.OnClickListener {
    final LockScreenOverlay overlay;

    KeypadClickListener(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.btnClick(view);
    }
}
