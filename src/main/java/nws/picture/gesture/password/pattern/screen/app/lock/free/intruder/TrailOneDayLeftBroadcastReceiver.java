package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.content.Context;
import android.content.Intent;

import com.libxyz.receiver.AlarmReceiver;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Alarm receiver that, after the base handling, posts a last-day notice whose tap opens the
 * purchase screen carrying a share message.
 */
public class TrailOneDayLeftBroadcastReceiver extends AlarmReceiver {
  @Override public void a(Context context, Intent intent) {
    super.a(context, intent);
    UiUtil.showNotification(context, context.getString(R.string.text_app_last_day_available_message),
        new Intent(context, IntruderIapActivity.class).putExtra("iap_share_message",
            context.getString(R.string.text_share_message)));
  }
}
