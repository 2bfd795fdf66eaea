package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapTrailOverActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderImageActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.IntruderCapture;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Listener to listen user gestures and propagate them to
 * <code>LockScreenOverlay</code> class to handle
 * <ul>
 * <li>Detect failed gesture input of the user and handle it accordingly</li>
 * <li>Show intruder options to the user</li>
 * </ul>
 */
class IntruderGestureListener implements GestureOverlayView.OnGestureListener {

	// outer class instance to propagate input callback
	final LockScreenOverlay overlay;
	// Context of the application
	private Context context;
	// screen height to detect strokes near the screen edges
	private int screenHeight;
	// Vibrator to vibrate on input
	private Vibrator vibrator;
	// settings instance
	private LockSettings settings;
	// variable to hold last gesture 
	private Gesture lastGesture;

	/**
	 * Constructor to accept outer class instance. Input callbacks will be
	 * delegated to this instance
	 * 
	 * @param overlay
	 *            Outer class instance of <code>LockScreenOverlay</code>
	 */
	public IntruderGestureListener(LockScreenOverlay overlay, Context context) {
		this.overlay = overlay;
		this.context = context;
		settings = LockScreenOverlay.settings;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	// gesture overlay listener implementations
	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

		lastGesture = null;
		if (overlay.getGesture().getLength() > 0.0F) {
			overlay.cancelClearAnimation();
			overlay.clear(true);
		}

	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

		if (settings.isVibrationEnabled()) {
			vibrator.vibrate(6);
		}

		if (screenHeight - (screenHeight / 12) < event.getRawY()) {
			overlay.clear(false);
		}

		int intPotionsPixels = 50;
		if (screenHeight / 12 + intPotionsPixels > event.getRawY()) {
			overlay.clear(false);
		}

	}

	@Override
	public void onGestureCancelled(GestureOverlayView arg0, MotionEvent arg1) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

		lastGesture = overlay.getGesture();
		final GestureStore gestureStore = GestureStore
				.getInstance(context);
		final GestureLibrary library = gestureStore.getLibrary();
		library.load();
		final ArrayList<Prediction> predictions = library
				.recognize(lastGesture);

		// if no prediction or prediction score is not greater than four
		if (predictions.size() == 0 || predictions.get(0).score <= 4) {
			if (LockScreenOverlay.themeView != null
					&& !LockScreenOverlay.errorShown) {
				// set error message visible
				LockScreenOverlay.themeView.findViewById(R.id.txtIntruderErr)
				.setVisibility(View.VISIBLE);
				// set error message
				((TextView) LockScreenOverlay.themeView
						.findViewById(R.id.txtIntruderErr)).setText(context
						.getString(R.string.intruder_err_msg_tryagain));
				// show message for few seconds and hide
				LockScreenOverlay.errorTimer.start();
				// if user tried 3 times
				if (this.overlay.wrongGestureCount == 2) {
					// set hint message visible
					LockScreenOverlay.themeView.findViewById(R.id.hintLambaMsg)
							.setVisibility(View.VISIBLE);
					this.overlay.wrongGestureCount = 0;
				}
				// increase attempt counter
				this.overlay.wrongGestureCount++;
				LockScreenOverlay.errorShown = true;
				// push to analytics
				if (this.overlay.tracker != null) {
					this.overlay.tracker.setScreenName(LockScreenOverlay.context
							.getString(R.string.analytics_screen_intruder_detection));
					this.overlay.tracker.send(new HitBuilders.ScreenViewBuilder()
							.build());
				}
				// capture image of the intruder
				captureIntruder();
			}
			overlay.clear(true);
			overlay.cancelClearAnimation();
			return;
		}
		// set setting that gesture code is done
		settings.setUnlocked(true);
		// remove the lock view
		this.overlay.removeThemeView(context);
		// set hint msg gone from screen if visible
		LockScreenOverlay.themeView.findViewById(R.id.hintLambaMsg)
				.setVisibility(View.GONE);
		if (this.overlay.tracker != null) {
			// push to analytics that correct code entered
			this.overlay.tracker.setScreenName(LockScreenOverlay.context
					.getString(R.string.analytics_screen_correct_code_entered));
			// push
			this.overlay.tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// if intruder screen was not shown
		if (!this.showIntruderAlert()) {
			// exit
			UiUtil.maybeShowReviewPrompt(context);
		}
		this.overlay.wrongGestureCount = 0;
	}

	/*
	 * Method to show the intruder screen if a new intruder was recorded
	 * 
	 * Returns true if file exists false otherwise
	 */
	private boolean showIntruderAlert() {
		boolean isFileExists = false;
		Log.e("Show Intruder", "Show Intruder");
		File imgFile = new File(Environment.getExternalStorageDirectory()
				+ "/.Picture Gesture Intruders/" + overlay.tag, "is_new_intruder" + this.overlay.tag);
		// if file exsist
		if (imgFile.exists()) {
			// delete flag file
			imgFile.delete();
			Log.e("INTRUDER", "File Found: " + imgFile.getAbsolutePath());
			// set file exists
			isFileExists = true;
			// get default preference file
			final SharedPreferences prefs = LockScreenOverlay.context
					.getSharedPreferences(
							"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
							Context.MODE_PRIVATE);
			// if not a pro version and trail over
			if (!prefs.getBoolean("is_trail_available", false) && !prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", false)) {
				if (!prefs.getBoolean("is_trail_over_msg_to_show", false)) {
					final Intent intent = new Intent(LockScreenOverlay.context, IntruderIapTrailOverActivity.class);
					intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
							this.overlay.tag);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LockScreenOverlay.context.startActivity(intent);
				}

			} else {
				// send information to the activity like recently taken
				// image folder and its gesture type
				final Intent intent = new Intent(LockScreenOverlay.context, IntruderImageActivity.class);
				intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently",
								UiUtil.getLatestIntruderPhotoPath(LockScreenOverlay.context, this.overlay.tag));
				intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
								this.overlay.tag);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LockScreenOverlay.context.startActivity(intent);
			}
		}
		// return if file exists or not
		return isFileExists;
	}

	/*
	 * Method to capture intruder image
	 */
	private void captureIntruder() {
		// get shared preference file
		final SharedPreferences prefs = LockScreenOverlay.context
				.getSharedPreferences(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
						Context.MODE_PRIVATE);

		// 0 takes a picture on every failure
		final int captureAfter = prefs.getInt("nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after",
						1);
		if ((prefs.getBoolean(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection", false) || prefs
				.getBoolean("trail_version_detection",
						false))
				&& (captureAfter == 0 || captureAfter == LockScreenOverlay.playState)) {
			IntruderCapture.getInstance(LockScreenOverlay.context)
					.takePictureDelayed(this.overlay.tag);
		}
		LockScreenOverlay.playState++;
	}

}
