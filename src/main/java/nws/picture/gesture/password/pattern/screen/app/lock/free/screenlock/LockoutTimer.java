/*
 * One-shot timer for the wrong-pattern warning that calls the manager's hideHint when it finishes,
 * ending the quiet period GestureUnlockListener started; its ticks only log the hintVisible flag.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.os.CountDownTimer;
import android.util.Log;

class LockoutTimer extends CountDownTimer {

    /**
     * The manager is reached through this listener's screenLock field.
     */
    final GestureUnlockListener gestureListener;

    LockoutTimer(GestureUnlockListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        gestureListener = listener;
    }

    @Override
    public void onFinish() {
        gestureListener.screenLock.hideHint();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.e("AppLock", "TIme Tick Tme: "
                + gestureListener.screenLock.hintVisible);
    }
}
