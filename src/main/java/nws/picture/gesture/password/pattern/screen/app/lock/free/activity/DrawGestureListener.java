/*
 * Handles strokes drawn on the gesture overlay of DrawGestureActivity in two modes, chosen by
 * activity.settingGesture: recording a new gesture or unlocking with the saved one. Each stroke
 * resets activity.drawnGesture and discards points drawn outside a vertical band of the screen.
 * When a stroke ends, set mode enables the confirm button, while unlock mode matches the stroke
 * against the GestureStore library. A match marks the settings unlocked, finishes the activity and
 * may open an intruder screen; a miss counts a failed attempt and may request an intruder photo.
 * All state is kept on the activity, which this listener reads and writes directly.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.IntruderCapture;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class DrawGestureListener implements GestureOverlayView.OnGestureListener {

	final DrawGestureActivity activity;

	private Button confirmButton;

	DrawGestureListener(DrawGestureActivity activity) {

		this.activity = activity;

		// Looked up once here, so the activity's layout must already contain buttonDoneGesture
		// when this listener is built.
		confirmButton = (Button) activity.findViewById(R.id.buttonDoneGesture);
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

		// A gesture left over from the previous stroke is cleared and its fade cancelled, so the
		// new stroke does not join the old one.
		if (overlay.getGesture().getLength() > 0.0F) {
			overlay.cancelClearAnimation();
			overlay.clear(true);
		}

		if (activity.settingGesture) {
			// In set mode the button stays disabled until onGestureEnded accepts a stroke that is
			// long enough.
			confirmButton.setEnabled(false);
		}

		// Reset so that a half-drawn stroke is never read as the result.
		activity.drawnGesture = null;
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

		// Example with heightPixels 1920: handHeight 192, gestureHeight 160, doneHeight 1920 - 202
		// = 1718 and topHeight 210. Only raw Y values from 210 to 1718 keep the stroke.
		int handHeight = activity.getResources().getDisplayMetrics().heightPixels / 10;
		int gestureHeight = activity.getResources()
				.getDisplayMetrics().heightPixels / 12;

		int doneHeight = (activity.getResources().getDisplayMetrics().heightPixels - (handHeight + 10));
		int topHeight = gestureHeight + 50;

		// Raw Y is measured in screen coordinates, so the band is fixed relative to the display
		// and not to the overlay view.
		if (doneHeight < event.getRawY() || topHeight > event.getRawY()) {
			overlay.clear(false);
		}

		if (activity.settings.isVibrationEnabled()) {
			// Vibrates for 6 ms on every move event while the setting is on.
			activity.vibrator.vibrate(6);
		}
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

		if (activity.settingGesture) {
			activity.messageLayout.setVisibility(View.VISIBLE);
		}

		activity.drawnGesture = overlay.getGesture();

		if (activity.settingGesture) {

			// A stroke with a length under 50 is discarded, and the message is hidden again.
			if (activity.drawnGesture.getLength() < 50) {

				overlay.clear(false);
				activity.messageLayout.setVisibility(View.INVISIBLE);

			} else {

				confirmButton.setEnabled(true);
				// The overlay is disabled so the accepted stroke stays in place until it is
				// confirmed.
				activity.gestureView.setEnabled(false);

				// Only when the button reads the set-and-finish label is the new stroke matched
				// against the stored library, and the matches are left in activity.predictions.
				if (confirmButton.getText().equals(
						activity.getString(R.string.passlock_set_and_finish))) {

					GestureLibrary gestureLib = GestureStore
							.getInstance(activity.getApplicationContext()).getLibrary();

					// load() reads the stored gestures from disk before recognize runs, so the
					// latest saved version is used.
					gestureLib.load();

					activity.predictions = gestureLib
							.recognize(activity.drawnGesture);
				}

			}

		} else {

			GestureLibrary gestureLib = GestureStore.getInstance(
					activity.getApplicationContext()).getLibrary();

			gestureLib.load();

			ArrayList<Prediction> predictions = gestureLib
					.recognize(activity.drawnGesture);

			// recognize lists matches with the best first. Unlock needs at least one match scoring
			// above 4.0, so a score of 4.0 fails and 4.1 passes.
			if (predictions.size() != 0 && predictions.get(0).score > 4.0) {

				activity.settings.setUnlocked(true);

				// The activity finishes before the intruder check, which may then start another
				// screen with the new-task flag.
				activity.finish();
				showIntruderRecord();

			} else {

				// Counted before the wrong-message is shown, so a photo request can follow each
				// failed attempt.
				logIntruder();

				activity.showWrongMessage();
				overlay.clear(true);
				overlay.cancelClearAnimation();
			}
		}
	}

	/**
	 * Adds one failed attempt to activity.stage and requests a delayed photo, tagged with
	 * activity.logTag, when detection is enabled.
	 */
	private void logIntruder() {

		Log.e("Capture", "Captureing Intruder");

		SharedPreferences prefs = activity.getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
				Context.MODE_PRIVATE);

		// Detection counts as on if either the intruder_detection flag or the
		// trail_version_detection flag is set.
		boolean isIntruderDetectionOn = prefs
				.getBoolean(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection",
						false)
				|| prefs.getBoolean("trail_version_detection", false);
		int captureImage = prefs
				.getInt(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after",
						1);

		// capture_image_after defaults to 1. A value of 0 captures on every failure; with 3 and
		// stage counting from 1, only the third failed attempt captures.
		if (isIntruderDetectionOn && (captureImage == 0 || captureImage == activity.stage)) {
			IntruderCapture.getInstance(activity).takePictureDelayed(
					activity.logTag);
		}

		// Incremented after the check, so the comparison above uses the number of the attempt that
		// just failed.
		activity.stage++;
	}

	private void showIntruderRecord() {

		// The marker is the file "is_new_intruder" + logTag inside .Picture Gesture
		// Intruders/<logTag> on external storage; nothing happens unless it exists.
		File newFileIndicator = new File(Environment
				.getExternalStorageDirectory()
				+ "/.Picture Gesture Intruders/"
				+ activity.logTag, "is_new_intruder" + activity.logTag);

		if (newFileIndicator.exists()) {

			newFileIndicator.delete();

			// Reset verifyOnStart and stage.
			MainActivity.verifyOnStart = false;
			// Deleting the marker and resetting stage to 1 makes the capture_image_after count
			// start again after a successful unlock.
			activity.stage = 1;

			Log.e("INTRUDER", "File Found: " + newFileIndicator.getAbsolutePath());

			SharedPreferences pref = activity
					.getSharedPreferences(
							"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
							Context.MODE_PRIVATE);

			boolean isTrailAvailable = pref.getBoolean("is_trail_available",
					false);
			boolean isActivityPro = pref.getBoolean(
					"nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder",
					false);

			// With the trial or pro flag set, the newest photo path and logTag are passed to
			// IntruderImageActivity.
			if (isTrailAvailable || isActivityPro) {

				Intent intruded = new Intent(activity,
						IntruderImageActivity.class);

				String intruderPhotoRecent = UiUtil.getLatestIntruderPhotoPath(
						activity, activity.logTag);

				Log.e("Intruder", "File: " + intruderPhotoRecent
						+ " App Name: " + activity.logTag);

				intruded.putExtra(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently",
						intruderPhotoRecent);
				intruded.putExtra(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
						activity.logTag);

				intruded.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(intruded);

			} else {

				boolean isTrailOverMsgRead = pref.getBoolean(
						"is_trail_over_msg_to_show", false);

				// Otherwise the trial-over screen opens, but only while is_trail_over_msg_to_show
				// is false.
				if (!isTrailOverMsgRead) {

					final Intent iapIntent = new Intent(activity,
							IntruderIapTrailOverActivity.class);
					iapIntent
							.putExtra(
									"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
									activity.logTag);

					iapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					activity.startActivity(iapIntent);
				}
			}
		}
	}

}
