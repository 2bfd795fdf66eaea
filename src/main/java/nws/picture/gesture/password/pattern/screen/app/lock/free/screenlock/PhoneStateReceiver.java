package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * 
 * Receiver to receive phone events. Registered for, when user makes call and
 * when call ends
 */
class PhoneStateReceiver extends BroadcastReceiver {

	final AppLockManager manager;

	PhoneStateReceiver(AppLockManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// if user put phone into idle state
		// or end call button is pressed
		if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
			// if app is locked state is saved in shared prefs	
			if (manager.prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", false)) {
				// show hidden view
				manager.showOverlay();
				
				if (manager.foregroundTask != null) {
					manager.foregroundTask.cancel(true);
					manager.foregroundTask = null;
				}
			}
			// user is not in call
			manager.inCall = false;
		}
		// if user clicked accept call button
		if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			// set phone as in call
			manager.inCall = true;
		}
		// if phone is ringing for incoming call
		if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
			// set user in call
			manager.inCall = true;
			// if application is locked
			if (manager.prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", false)) {			
				manager.hideOverlay();
				
					manager.prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", true).commit();
					
				
				if (manager.foregroundTask == null) {
					if (manager.prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls",
							UiUtil.isPreLollipop())) {
						
						AppLockManager.launchHome(manager.context);
						
						// create and execute foreground task
						// to detect if new app is opened during call
						manager.foregroundTask = new ForegroundAppTask(manager);
						manager.foregroundTask.execute();
					}
				}
			} else {
				manager.prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", false).commit();
			}

		}
	}
}
