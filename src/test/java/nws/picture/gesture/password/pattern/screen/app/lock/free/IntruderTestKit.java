/*
 * These helpers are used in this order: reset clears cached singletons and overlay statics, runs
 * AsyncTasks inline and gives the device a camera. lockSetUpWithTrial saves a lock gesture and
 * turns detection on under a trial. openSettings reaches IntruderActivity through the main
 * screen's row, and draw feeds a gesture to whatever listeners the app attached. folder, photos
 * and marker locate what a capture leaves on external storage, while jpeg and JpegCamera supply
 * real image bytes. Because the app keeps its state in statics and shared preferences, reset is
 * what stops one test's state from reaching the next.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.IntruderActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.IntruderCapture;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.LockScreenOverlay;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the intruder-detection tests. */
public final class IntruderTestKit {

    /**
     * This is the prefix of the app's keys. For example, P + "allPreference" names the preferences
     * file that prefs() opens.
     */
    public static final String P = "nws.picture.gesture.password.pattern.screen.app.lock.free.";

    /** A device camera hands the JPEG callback a real JPEG; Robolectric's hands it an empty one. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback runs at once, inside takePicture, with the bytes from jpeg(). The
            // shutter and raw callbacks are skipped, and the camera argument is null.
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    /** Nulls the app's cached singletons (they outlive a test) and gives the device a camera. */
    public static void reset() {
        for (Class<?> c : new Class<?>[]{LockSettings.class, AppLockManager.class, GestureStore.class,
                BitmapCache.class, LockDataStore.class, IntruderCapture.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // These overlay statics go back to their starting values, so no window manager, theme view
        // or error state carries over from an earlier test.
        ReflectionHelpers.setStaticField(LockScreenOverlay.class, "windowManager", null);
        ReflectionHelpers.setStaticField(LockScreenOverlay.class, "themeView", null);
        ReflectionHelpers.setStaticField(LockScreenOverlay.class, "errorShown", false);
        LockScreenOverlay.playState = 1;
        MainActivity.verifyOnStart = true;
        // Each AsyncTask body runs on the calling thread, so background work has finished by the
        // time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device reports a camera, so any code that checks for the camera feature finds one.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences(P + "allPreference", Context.MODE_PRIVATE);
    }

    /** A finished first run (gesture saved, lock on), detection on with a running trial. */
    public static void lockSetUpWithTrial() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LockSettings.getInstance(app()).setLockEnabled(true);
        GestureLibrary lib = GestureStore.getInstance(app()).getLibrary();
        // The owner's gesture is a horizontal line. A vertical line(false) differs from it, so
        // draw can give either a right or a wrong attempt.
        lib.addGesture(P + "lockGesture", line(true));
        // save writes the library to its private file, so a library loaded later by the app
        // contains the gesture.
        lib.save();
        // Both the trial flag and the detection flag are set, so IntruderActivity's checks pass
        // without a purchase.
        prefs().edit().putBoolean("is_trail_available", true).putBoolean(P + "intruder_detection", true).commit();
    }

    /** The main screen's intruder row, as the user taps it. */
    public static IntruderActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities started during setup are dropped, so the started call below sees the one
        // opened by the row tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rbShowAnimation).performClick();
        return Robolectric.buildActivity(IntruderActivity.class, started(IntruderActivity.class)).setup().get();
    }

    /** The next activity the app started, checked to be of the given class. */
    public static Intent started(Class<?> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The assertion fails if the app started some other class. If nothing was started, next is
        // null and getComponent throws.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A straight stroke, left to right or top to bottom. */
    public static Gesture line(boolean horizontal) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // The horizontal line runs at y 500 with x going 100, 120 … 480. The vertical line
            // runs at x 300 with y going 300 … 680. In both, the time steps from 0 to 190 ms.
            points.add(new GesturePoint(horizontal ? 100 + 20 * i : 300, horizontal ? 500 : 300 + 20 * i, i * 10L));
        }
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points));
        return g;
    }

    /** Hands a finished gesture to the listeners the app attached, then lets a second pass. */
    public static void draw(GestureOverlayView overlay, Gesture g) {
        overlay.setGesture(g);
        // The overlay's private listener list is read by reflection, so the app's own listeners
        // receive the call.
        List<GestureOverlayView.OnGestureListener> listeners = ReflectionHelpers.getField(overlay, "mOnGestureListeners");
        // Iteration runs over a copy, so a listener that adds or removes listeners during its
        // callback does not upset the loop.
        for (GestureOverlayView.OnGestureListener l : new ArrayList<>(listeners)) {
            // Each listener gets an ACTION_UP event at (300, 500) as the end of the stroke.
            l.onGestureEnded(overlay, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 500, 0));
        }
        // Advancing the main looper by one second runs work the app posted, including delayed
        // runnables due within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static File folder(String tag) {
        return new File(Environment.getExternalStorageDirectory(), ".Picture Gesture Intruders/" + tag);
    }

    public static int photos(String tag) {
        // Only .jpg files are counted, so the marker file is left out. A folder that does not
        // exist gives null, and that counts as 0.
        File[] files = folder(tag).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? 0 : files.length;
    }

    public static File marker(String tag) {
        return new File(folder(tag), "is_new_intruder" + tag);
    }

    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 30 bitmap compressed at quality 90 gives small bytes that still decode as
        // a JPEG.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private IntruderTestKit() {
    }
}
