/*
 * Finishes IntruderActivity when its dialog is dismissed, unless the is_dismissed preference is
 * already true. If it is true, the dialog closes and the activity stays open.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class IntruderDismissListener implements DialogInterface.OnDismissListener {

	final IntruderActivity activity;

	IntruderDismissListener(IntruderActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface arg0) {

		SharedPreferences preferences = (activity.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE));
		boolean isDismissed = preferences.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false);

		if (!isDismissed) {

			// commit writes the preference synchronously before the activity finishes.
			preferences.edit()
					.putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false)
					.commit();

			activity.finish();
		}

	}

}
