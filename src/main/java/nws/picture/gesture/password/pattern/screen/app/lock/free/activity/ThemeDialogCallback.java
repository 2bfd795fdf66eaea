package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ChoiceCallback;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.ScreenLockHelper;

/**
 * Both answers store the visible page as the background id and refresh the screen lock. Positive
 * then goes on to draw a new gesture; negative just closes the screen.
 */
class ThemeDialogCallback implements ChoiceCallback {
    final ThemeActivity activity;

    ThemeDialogCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    public void onPositive() {
        LockSettings.getInstance(activity).setBackgroundId(activity.viewPager.getCurrentItem());
        ScreenLockHelper.start(activity);
        activity.selectTheme(activity.viewPager.getCurrentItem());
    }

    public void onNegative() {
        LockSettings.getInstance(activity).setBackgroundId(activity.viewPager.getCurrentItem());
        ScreenLockHelper.start(activity);
        activity.finish();
    }
}
