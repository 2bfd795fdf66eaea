/*
 * Matches each drawn gesture against the stored gesture library and either unlocks or counts the
 * gesture as a wrong try. A top prediction scoring above 4 hides the lock and may open an intruder
 * screen if a new-intruder marker file exists for the locked app. A wrong try shows a warning,
 * starts LockoutTimer and may take a photo, but only while the manager's hintVisible flag is
 * clear, so repeated wrong tries within that second count once. The manager supplies the context,
 * the app label, the overlay view and the lockState counter that captureIntruder advances.
 */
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

import java.io.File;
import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderIapTrailOverActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderImageActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.IntruderCapture;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class GestureUnlockListener implements GestureOverlayView.OnGestureListener {


    final AppLockManager screenLock;
    /**
     * Set when a gesture ends and reset to null when a new one starts.
     */
    private Gesture lastGesture;
    private LockSettings settings;
    private Vibrator vibrator;

    public GestureUnlockListener(AppLockManager manager, Context context) {
        super();
        screenLock = manager;
        // Settings and the vibrator come from the constructor's context, while every other lookup
        // uses the manager's context.
        settings = LockSettings.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public void onGesture(GestureOverlayView paramGestureOverlayView,
            MotionEvent event) {

        // With vibration on, each gesture motion event gives a 6 ms vibration as feedback.
        if (settings.isVibrationEnabled())
            vibrator.vibrate(6);
    }

    @Override
    public void onGestureCancelled(GestureOverlayView paramGestureOverlayView,
            MotionEvent event) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView gestureoverlayview,
            MotionEvent motionevent) {
        lastGesture = gestureoverlayview.getGesture();
        GestureStore gestureStore = GestureStore.getInstance(screenLock.context);
        GestureLibrary library = gestureStore.getLibrary();

        // The library is reloaded on every gesture, so a gesture saved since the last try is
        // matched without a restart.
        library.load();
        // Predictions come best first, so only the first score is checked below.
        ArrayList<Prediction> predictions = library.recognize(lastGesture);

        // Threshold example: no prediction, or a top score of 4.0 or below, is a wrong try; a
        // score of 4.1 unlocks.
        if (predictions.size() == 0
                || predictions.get(0).score <= 4D) {

            Log.e("AppLock", "Out Tme: "
                    + screenLock.hintVisible);

            // While hintVisible is set, repeated wrong gestures show no new warning and start no
            // new capture. The flag lasts until LockoutTimer ends it, 1000 ms later.
            if (screenLock.appLockView != null && !screenLock.hintVisible) {
                screenLock.appLockView.findViewById(R.id.txt_pattern_warning)
                        .setVisibility(View.VISIBLE);
                ((TextView) screenLock.appLockView.findViewById(R.id.txt_pattern_warning)).setText(screenLock.context.getString(R.string.wrong_pattern_msg));
                screenLock.hintVisible = true;
                new LockoutTimer(this, 1000L, 2000L).start();
                captureIntruder();
            }
            // The drawing is cleared on every wrong try, warned or not, and cancelling the fade
            // removes the strokes at once, so the next try starts on an empty pad.
            gestureoverlayview.clear(true);
            gestureoverlayview.cancelClearAnimation();

        } else {
            // The lock is hidden before the intruder check, so any intruder screen opens after the
            // lock is gone.
            screenLock.hideAppLock(false);
            showIntruderAlert();
        }
    }

    @Override
    public void onGestureStarted(GestureOverlayView paramGestureOverlayView,
            MotionEvent event) {
        lastGesture = null;
        // A drawing left from the last try is removed before the new stroke builds up.
        if (paramGestureOverlayView.getGesture().getLength() > 0.0F) {
            paramGestureOverlayView.cancelClearAnimation();
            paramGestureOverlayView.clear(true);
        }
    }

    /**
     * Returns true only when the marker file was found; the marker is deleted first, so each
     * marker leads to at most one screen.
     */
    private boolean showIntruderAlert() {
        Log.e("Show Intruder", "Show Intruder");
        File file = new File(Environment.getExternalStorageDirectory()
                + "/.Picture Gesture Intruders/" + screenLock.appLabel,
                "is_new_intruder" + screenLock.appLabel);
        if (file.exists()) {
            file.delete();
            Log.e("INTRUDER", "File Found: " + file.getAbsolutePath());
            SharedPreferences prefs = screenLock.context
                    .getSharedPreferences(
                            "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                            0);
            // Either flag opens the photo viewer with the newest intruder photo path and the app
            // label as extras.
            if (prefs
                    .getBoolean(
                            "is_trail_available",
                            false)
                    || prefs.getBoolean(
                            "nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder",
                                    false)) {

                Intent intent = new Intent(screenLock.context,
                        IntruderImageActivity.class);
                String path = UiUtil.getLatestIntruderPhotoPath(
                        screenLock.context, screenLock.appLabel);
                Log.e("Intruder", "File: " + path + " App Name: "
                        + screenLock.appLabel);
                intent.putExtra(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently",
                        path);
                intent.putExtra(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
                        screenLock.appLabel);
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screenLock.context.startActivity(intent);
            } else if (!prefs
                    .getBoolean(
                            "is_trail_over_msg_to_show",
                            false)) {
                Intent intent = new Intent(screenLock.context,
                        IntruderIapTrailOverActivity.class);
                intent.putExtra(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type",
                        screenLock.appLabel);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screenLock.context.startActivity(intent);
            }

            return true;
        }
        return false;
    }

    /**
     * Runs once per warned wrong try and advances lockState each time, even when detection is off.
     */
    private void captureIntruder() {
        Log.e("Capture", "Captureing Intruder");
        SharedPreferences pref = screenLock.context
                .getSharedPreferences(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                        0);
        if (pref
                .getBoolean(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection",
                        false)
                        || pref.getBoolean(
                                "trail_version_detection",
                                        false)) {
            // The picture is taken only on the failure where the count equals capture_image_after,
            // which defaults to 1, or on every failure when it is 0. Other failures take none.
            int captureAfter = pref.getInt(
                    "nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after",
                    1);
            // Example: with capture_image_after 3 and lockState 3 on entry, a photo is taken and
            // lockState becomes 4, so later tries in this count take none.
            if (captureAfter == 0 || captureAfter == screenLock.lockState) {
                IntruderCapture.getInstance(
                        screenLock.context)
                        .takePictureDelayed(screenLock.appLabel);
            }
        }
        screenLock.lockState++;
    }

}
