package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.os.CountDownTimer;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * One-shot timer that hides the PIN message and clears errorShown when it ends. Ticks are
 * ignored, and INVISIBLE keeps the message's layout space.
 */
class PinHideTimer extends CountDownTimer {
    final PinLockActivity activity;

    PinHideTimer(PinLockActivity activity, long duration, long interval) {
        super(duration, interval);
        this.activity = activity;
    }

    public void onTick(long l) {
    }

    public void onFinish() {
        activity.findViewById(R.id.error_textview).setVisibility(View.INVISIBLE);
        activity.errorShown = false;
    }
}
