package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CautionCallback;

/**
 * Caution-dialog callback. On confirm it asks the system to make this app a device admin; the
 * result comes back to MainActivity as request 107.
 */
class AdminEnableListener implements CautionCallback {
    final MainActivity activity;

    AdminEnableListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.device_admin_description));
        activity.startActivityForResult(intent, 107);
    }
}
