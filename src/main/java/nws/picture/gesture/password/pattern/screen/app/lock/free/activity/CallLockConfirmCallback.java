/*
 * Handles the call-lock dialog's positive button. It toggles MainActivity's lock for calls, then
 * clears the activity's stored dialog reference.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PositiveCallback;

class CallLockConfirmCallback implements PositiveCallback {

	final MainActivity activity;

	CallLockConfirmCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive() {

		activity.toggleLockForCalls();
		activity.callLockDialog = null;
	}
}
