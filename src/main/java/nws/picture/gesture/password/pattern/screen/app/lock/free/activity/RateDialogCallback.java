/*
 * Runs when the rating dialog is confirmed: it asks the AdManager singleton to open the
 * play_store_address link. If any exception is thrown, it shows a short unable_to_open toast
 * instead of crashing.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.widget.Toast;

import com.libxyz.ads.AdManager;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmCallback;

class RateDialogCallback implements ConfirmCallback {

	final MainActivity activity;

	RateDialogCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {

		try {

			AdManager
					.getInstance()
					.openLink(activity, activity,
							activity.getString(R.string.play_store_address));

		} catch (Exception e) {

			Toast.makeText(activity,
					activity.getString(R.string.unable_to_open),
					Toast.LENGTH_SHORT).show();
		}
	}

}
