/*
 * Receives battery broadcasts, stores the level and plug state on the shared manager, and
 * refreshes the battery icon and percent text on the lock overlay named by the keyAddedView
 * preference. The icon is chosen from the level before the preference is read, and each overlay is
 * looked up through LockScreenOverlay and skipped when it does not exist yet.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class BatteryReceiver extends BroadcastReceiver {

    /**
     * Manager that receives the latest level and plug state; its context also opens the
     * preferences file.
     */
    final AppLockManager screenLock;
    /**
     * Drawable resource chosen for the latest level; it is kept between broadcasts but rewritten
     * on each one.
     */
    private int batteryIconRes;

    BatteryReceiver(AppLockManager manager) {
        super();
        screenLock = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so a broadcast without a level shows 0% and the icon for
        // that level.
        screenLock.batteryLevel = intent.getIntExtra("level", 0);
        // Zero means running on battery, and any plug type gives a nonzero value. Example: level
        // 57 with plugged 2 leaves the text visible and sets it to "57%".
        screenLock.plugged = intent.getIntExtra("plugged", 0);
        batteryIconRes = UiUtil.getBatteryIconRes(screenLock.batteryLevel);
        SharedPreferences pref = screenLock.context.getSharedPreferences(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        // The added-view key picks the overlay: 22 is the PIN view and 23 the pattern view. The
        // default 21, or any other value, updates nothing.
        switch (pref.getInt(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView",
                21)) {
            case 22: {
                LockOverlayView pinView = LockScreenOverlay.getPinView();
                // The overlay may not have been built yet; the reading then stays stored only on
                // the manager.
                if (pinView != null) {
                    // Unplugged hides only the percent text, while the icon and text are still
                    // refreshed below, so the text is current when it is shown again.
                    if (screenLock.plugged == 0) {
                        pinView.findViewById(R.id.txt_battery_percent)
                                .setVisibility(View.GONE);
                    } else {
                        pinView.findViewById(R.id.txt_battery_percent)
                                .setVisibility(View.VISIBLE);
                    }
                    ((ImageView) pinView
                            .findViewById(R.id.img_battery_percent))
                            .setImageResource(batteryIconRes);
                    ((TextView) pinView
                            .findViewById(R.id.txt_battery_percent))
                            .setText(screenLock.batteryLevel + "%");
                }
                break;
            }
            // Same steps as the PIN branch, applied to the pattern view's own copies of the two
            // widgets.
            case 23: {
                LockOverlayView lockOverlayView = LockScreenOverlay.getPatternView();
                if (lockOverlayView != null) {
                    if (screenLock.plugged == 0) {
                        lockOverlayView.findViewById(R.id.txt_battery_percent)
                                .setVisibility(View.GONE);
                    } else {
                        lockOverlayView.findViewById(R.id.txt_battery_percent)
                                .setVisibility(View.VISIBLE);
                    }
                    ((ImageView) lockOverlayView
                            .findViewById(R.id.img_battery_percent))
                            .setImageResource(batteryIconRes);
                    ((TextView) lockOverlayView
                            .findViewById(R.id.txt_battery_percent))
                            .setText(screenLock.batteryLevel + "%");
                }
                break;
            }
        }
    }
}
