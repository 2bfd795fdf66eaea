/*
 * Dialog-dismiss handler that finishes the activity unless the is_dismissed flag in the app's
 * shared preferences is true. When the flag is false or absent, it stores false under that key
 * with a synchronous commit and then finishes. When the flag is true, dismissing the dialog leaves
 * the activity open.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DismissFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        SharedPreferences preferences = activity.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false)) {
            preferences.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false).commit();
            activity.finish();
        }
    }
}
