/*
 * After the main-screen dialog closes, sends a screen-view hit to the analytics tracker. The
 * screen name depends on whether ConfirmDialog.confirmed was set: confirmed sends the guard-off
 * name, otherwise the guard-on name.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmDialog;

class MainScreenDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	MainScreenDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface arg0) {

		if (ConfirmDialog.confirmed) {
			// The static flag is reset here so that the next dismissal is not read as confirmed.
			ConfirmDialog.confirmed = false;

			activity.tracker
					.setScreenName(
							activity
									.getString(R.string.main_screen_when_guard_is_off));
			activity.tracker.send(new HitBuilders.ScreenViewBuilder()
					.build());
		} else {

			activity.tracker
					.setScreenName(
							activity
									.getString(R.string.main_screen_when_guard_is_on));
			activity.tracker.send(new HitBuilders.ScreenViewBuilder()
					.build());
		}

	}

}
