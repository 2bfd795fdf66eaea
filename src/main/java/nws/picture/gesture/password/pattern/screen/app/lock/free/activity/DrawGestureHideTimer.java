/*
 * One-shot timer for DrawGestureActivity. Ticks do nothing. When it ends, it hides the app-name
 * text with GONE, so that view stops taking layout space, and it clears showingError.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.os.CountDownTimer;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

class DrawGestureHideTimer extends CountDownTimer {
    final DrawGestureActivity activity;

    DrawGestureHideTimer(DrawGestureActivity activity, long duration, long interval) {
        super(duration, interval);
        this.activity = activity;
    }

    public void onTick(long l) {
    }

    public void onFinish() {
        activity.findViewById(R.id.appNameTextView).setVisibility(View.GONE);
        activity.showingError = false;
    }
}
