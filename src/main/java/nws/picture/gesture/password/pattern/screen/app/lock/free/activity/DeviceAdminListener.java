/*
 * Handles the positive answer of a caution dialog. It removes the app's device-admin status
 * through the activity's policy manager, then unticks the stealth checkbox to match.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.widget.CheckBox;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CautionCallback;

class DeviceAdminListener implements CautionCallback {
    final MainActivity activity;

    DeviceAdminListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
        ((CheckBox) activity.findViewById(R.id.checkBoxStealth)).setChecked(false);
    }
}
