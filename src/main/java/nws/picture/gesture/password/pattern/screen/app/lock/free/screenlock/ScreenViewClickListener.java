package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * This class will handle click events of screen view button.
 */
class ScreenViewClickListener implements View.OnClickListener {

    final LockScreenOverlay overlay;

    ScreenViewClickListener(LockScreenOverlay lockScreenOverlay) {
        overlay = lockScreenOverlay;
    }

    @Override
    public void onClick(View v) {
        // The background switcher is hidden before either lock view is shown.
        LockScreenOverlay.themeView.findViewById(R.id.background_switcher)
                .setVisibility(View.GONE);

        if (overlay.tracker != null) {
            overlay.tracker.setScreenName(LockScreenOverlay.context.getString(R.string.analytics_screen_pattern_lock));
            overlay.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // wrongGestureCount restarts at zero on every open. Which view opens depends on the two
        // settings as read here, and with both off no view is shown.
        overlay.wrongGestureCount = 0;
        if (LockScreenOverlay.settings.isPinSet()) {
            overlay.showPinView();
        } else {
            if (LockScreenOverlay.settings.isPatternSet()) {
                overlay.showPatternView();
            }
        }
    }
}
