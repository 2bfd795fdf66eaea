/*
 * Dialog-dismiss handler that checks the same is_dismissed preference as DismissFinishListener but
 * never closes the activity. When the flag is false or absent, it commits false under that key, so
 * the key exists afterward. A true flag is left untouched.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class DismissResetListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DismissResetListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        SharedPreferences preferences = activity.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false)) {
            preferences.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false).commit();
        }
    }
}
