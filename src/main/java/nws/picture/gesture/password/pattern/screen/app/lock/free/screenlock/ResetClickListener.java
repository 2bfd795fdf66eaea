/*
 * Clears the PIN entry: it empties the buffer and step dots, hides the reset button and centers
 * the left button at half the screen width.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final LockScreenOverlay overlay;

    ResetClickListener(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.resetInput();
        overlay.rightButton.setVisibility(View.INVISIBLE);
        overlay.layoutButton(overlay.leftButton);
    }
}
