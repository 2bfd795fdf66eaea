/*
 * Purchase callback for IntruderIapActivity. It sets is_trail_available, turns on
 * intruder_detection, stores the current time plus 604,800,000 ms (7 days) in trail_start_time,
 * schedules the trial alarms and finishes the screen. With intruder_detection set, failed unlocks
 * in DrawGestureListener begin requesting photos.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.abc.PurchaseListener;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class IntruderIapTrialCallback implements PurchaseListener {

	final IntruderIapActivity activity;

	IntruderIapTrialCallback(IntruderIapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseCompleted(String productId) {

		SharedPreferences preferences = activity.getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
				Context.MODE_PRIVATE);
		Editor edit = preferences
				.edit();

		edit.putBoolean("is_trail_available", true);
		edit.putBoolean(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection",
				true);
		long timeInMillis = System.currentTimeMillis() + 7
				* 24 * 60 * 60 * 1000;
		edit.putLong("trail_start_time", timeInMillis);

		// Scheduled before commit, using the same computed time that is written to preferences.
		UiUtil.scheduleTrailAlarms(activity, timeInMillis);

		edit.commit();

		activity.finish();

	}

}
