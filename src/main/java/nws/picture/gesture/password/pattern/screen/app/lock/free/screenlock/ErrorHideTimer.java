/*
 * One-shot countdown whose finish hides the wrong-input message by calling
 * LockScreenOverlay.resetErrorState, which also clears errorShown so later failures can show it
 * again.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.os.CountDownTimer;

final class ErrorHideTimer extends CountDownTimer {
    ErrorHideTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LockScreenOverlay.resetErrorState();
    }
}
