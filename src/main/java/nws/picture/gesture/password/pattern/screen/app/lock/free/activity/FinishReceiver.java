/*
 * Finishes the MainActivity it was built with whenever a broadcast it is registered for arrives,
 * and ignores the intent's contents.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

	final MainActivity activity;

	FinishReceiver(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context arg0, Intent intent) {

		activity.finish();

	}

}
