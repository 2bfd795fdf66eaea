/*
 * Countdown that clears the is_app_lock_free_time flag in the manager's preferences when it runs
 * out; its ticks do nothing.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.os.CountDownTimer;

class FreeTimeTimer extends CountDownTimer {

    final AppLockManager screenLock;

    FreeTimeTimer(AppLockManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        screenLock = manager;
    }

    @Override
    public void onFinish() {
        // the free time is over
        screenLock.prefs
                .edit()
                .putBoolean(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time",
                        false)
                .commit();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
