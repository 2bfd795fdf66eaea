/*
 * Countdown that hides the media-player hint text when it finishes and clears the overlay's
 * hintVisible flag, so code that checks the flag can show the hint again.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.os.CountDownTimer;
import android.view.View;

class HintHideTimer extends CountDownTimer {
    final LockScreenOverlay overlay;

    HintHideTimer(LockScreenOverlay overlay, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.overlay = overlay;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        overlay.hintText.setVisibility(View.INVISIBLE);
        overlay.hintVisible = false;
    }
}
