/*
 * Purchase callback for the trial-over screen. On completion it sets is_trail_available and stores
 * in trail_start_time the current time plus 7 days. It then schedules the trial alarms for that
 * time and finishes the screen. DrawGestureListener reads is_trail_available to decide whether to
 * show intruder photos.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.abc.PurchaseListener;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class IntruderIapTrailOverCallback implements PurchaseListener {

	final IntruderIapTrailOverActivity activity;

	IntruderIapTrailOverCallback(IntruderIapTrailOverActivity activity) {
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
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; this still fits in an int before it is added
		// to the long.
		long timeInMillis = System.currentTimeMillis() + 7
				* 24 * 60 * 60 * 1000;
		edit.putLong("trail_start_time", timeInMillis);

		// The alarms are scheduled before commit, so they receive the time value directly rather
		// than reading it from preferences.
		UiUtil.scheduleTrailAlarms(activity, timeInMillis);

		edit.commit();

		activity.finish();

	}

}
