package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.libxyz.receiver.AlarmReceiver;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Alarm receiver for the end of the trial. It clears the trial state and then notifies the user.
 */
public class TrailTimeCheckBroadcastReceiver extends AlarmReceiver {
  @Override public void a(Context context, Intent intent) {
    super.a(context, intent);
    SharedPreferences.Editor prefsEditor =
        context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
            Context.MODE_PRIVATE).edit();
    // With is_trail_available false, saveBitmap writes the photo only if the pro flag is set.
    prefsEditor.putBoolean("is_trail_available", false);
    prefsEditor.putLong("trail_start_time", 0);
    prefsEditor.putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection", false);
    prefsEditor.putBoolean("trail_version_detection", true);
    // commit() writes synchronously, so the flags are stored before the notification appears.
    prefsEditor.commit();

    // Trial has ended: intruder detection is turned off and the user is notified
    UiUtil.showNotification(context,
        context.getString(R.string.text_app_last_trail_running_message),
        new Intent(context, IntruderIapActivity.class).putExtra("iap_share_message",
            context.getString(R.string.text_share_message)));
  }
}
