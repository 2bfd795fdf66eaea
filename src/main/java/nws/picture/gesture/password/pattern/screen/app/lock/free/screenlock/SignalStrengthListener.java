/*
 * Phone state listener that turns each GSM signal reading into a level, maps that level to an icon
 * and sets the icon on the lock overlay named by the keyAddedView preference. Readings that are
 * not GSM are ignored, so the icon keeps its last value.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.widget.ImageView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class SignalStrengthListener extends PhoneStateListener {

    final AppLockManager screenLock;

    SignalStrengthListener(AppLockManager manager) {
        super();
        screenLock = manager;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalstrength) {
        // This stays 0 unless the reading is GSM, and it is used only inside the GSM branch.
        int level = 0;
        if (signalstrength.isGsm()) {
            // The raw GSM strength goes through UiUtil.getSignalLevel, and that level then picks
            // the icon through UiUtil.getSignalIconRes.
            level = UiUtil.getSignalLevel(signalstrength.getGsmSignalStrength());
            SharedPreferences pref = screenLock.context
                    .getSharedPreferences(
                            "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                            Context.MODE_PRIVATE);
            // As in BatteryReceiver, 22 selects the PIN view and 23 the pattern view. Other
            // values update nothing.
            switch (pref.getInt(
                    "nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView",
                    21)) {
                case 22: {

                    LockOverlayView pinView = LockScreenOverlay.getPinView();
                    // When the overlay is missing the reading is dropped; unlike the battery
                    // values, nothing is stored on the manager.
                    if (pinView != null) {
                        ((ImageView) pinView.findViewById(R.id.img_home_level_icon))
                        .setImageResource(UiUtil.getSignalIconRes(level));
                    }
                    break;
                }
                case 23: {
                    LockOverlayView lockOverlayView = LockScreenOverlay.getPatternView();
                    if (lockOverlayView != null) {
                        ((ImageView) lockOverlayView.findViewById(R.id.img_home_level_icon))
                        .setImageResource(UiUtil.getSignalIconRes(level));
                    }
                    break;
                }
            }
        }
    }
}
