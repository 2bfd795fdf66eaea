package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.os.CountDownTimer;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * One-shot timer that hides the pattern message and clears errorShown when it ends. Ticks are
 * ignored, and INVISIBLE keeps the message's layout space.
 */
class PatternHideTimer extends CountDownTimer {
    final PatternActivity activity;

    PatternHideTimer(PatternActivity activity, long duration, long interval) {
        super(duration, interval);
        this.activity = activity;
    }

    public void onTick(long l) {
    }

    public void onFinish() {
        activity.findViewById(R.id.text1).setVisibility(View.INVISIBLE);
        activity.errorShown = false;
    }
}
