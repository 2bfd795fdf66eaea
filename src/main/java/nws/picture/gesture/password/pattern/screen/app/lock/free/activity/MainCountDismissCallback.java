package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PositiveCallback;

class MainCountDismissCallback implements PositiveCallback {

	final MainActivity activity;

	MainCountDismissCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive() {

		activity.toggleLockForCalls();
		activity.callLockDialog = null;
	}
}
