package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.view.View;

/**
 * This class will handle click events of the dismiss button on the pattern view.
 */
class DismissClickListener implements View.OnClickListener {

    final LockScreenOverlay overlay;

    DismissClickListener(LockScreenOverlay lockScreenOverlay) {
        this.overlay = lockScreenOverlay;
    }

    @Override
    public void onClick(View v) {
        LockScreenOverlay.context.getSharedPreferences(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE)
                .edit()
                .putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView", 21)
                .commit();
        // removeView throws if patternView is not attached, and then currentScreen and the error
        // state are left as they were.
        LockScreenOverlay.getWindowManager(LockScreenOverlay.context).removeView(LockScreenOverlay.patternView);
        LockScreenOverlay.currentScreen = 901;
        LockScreenOverlay.resetErrorState();
    }
}
