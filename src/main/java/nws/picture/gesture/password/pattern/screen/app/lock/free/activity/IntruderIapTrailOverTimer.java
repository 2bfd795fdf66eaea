/*
 * Countdown timer for IntruderIapTrailOverActivity. It ignores ticks, and when the full duration
 * passes it sets is_app_lock_free_time to false and commits. Its behavior matches the other
 * intruder purchase timers.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.CountDownTimer;

class IntruderIapTrailOverTimer extends CountDownTimer {

	final IntruderIapTrailOverActivity activity;

	IntruderIapTrailOverTimer(IntruderIapTrailOverActivity activity, long millisInFuture,
			long countDownInterval) {

		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {

		SharedPreferences prefs = activity.getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
				Context.MODE_PRIVATE);
		Editor edit = prefs
				.edit();

		edit.putBoolean(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time",
				false);
		edit.commit();

	}

}
