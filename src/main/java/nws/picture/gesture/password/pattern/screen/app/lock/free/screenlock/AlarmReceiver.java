package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmReceiver extends BroadcastReceiver {

	final AppLockManager manager;

	AlarmReceiver(AppLockManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// if alarm is on
		if (intent.getAction().contains("ALARM_ALERT")) {
			// hide app if showing
			manager.hideOverlay();
			// alarmis active
			manager.alarmActive = true;
		}
		// is alarm is over
		if (intent.getAction().contains("ALARM_DONE")) {

			// show hidden app
			manager.showOverlay();
			// alarm is inactive
			manager.alarmActive = false;

		}
	}
}
