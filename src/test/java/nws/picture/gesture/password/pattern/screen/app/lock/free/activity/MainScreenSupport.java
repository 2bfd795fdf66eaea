/*
 * Helpers that put the app into a known state for Robolectric tests of the main screen and then
 * drive its views. resetStatics nulls the singletons and resets two static flags. It must run
 * before settings() or startMain so they work on fresh singletons. startMain writes the lock flags
 * into LockSettings, then builds MainActivity with verifyOnStart cleared, and tap, text, checked
 * and drawAndDone act on the activities this yields. Wallpaper and MediaProvider answer the
 * wallpaper and media store calls the app code makes.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the main-screen tests: fresh app statics, MainActivity after setup and the check, taps, drawing. */
final class MainScreenSupport {
    /**
     * Package prefix of the app's preference file; prefs() appends allPreference to it.
     */
    static final String P = "nws.picture.gesture.password.pattern.screen.app.lock.free.";

    /**
     * The device wallpaper. Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class
     * and cannot load on SDK 35, so tests that reach the wallpaper use this one.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        static final int COLOR = 0xFF336699;

        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(COLOR);
        }
    }

    /**
     * The system media store as far as the camera intent needs it: Intent (for apps targeting
     * before R) asks it through MediaStore.scanFile for a content URI of the file the camera writes.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps each content URI handed out by call to the path it was asked for; its size also
         * numbers the next URI.
         */
        final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // URIs are numbered from 1 in call order, .../media/1 then .../media/2, and a repeated
            // path still gets a new URI.
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * Only call does real work: query and insert return null, delete and update return 0, and
         * getType reports image/jpeg for every URI.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reflection is needed because each class holds its singleton in a static field named
     * instance. A class without that field throws NoSuchFieldException and stops the reset part
     * way.
     */
    static void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[]{LockSettings.class, LockDataStore.class, GestureStore.class,
                AppLockManager.class, BitmapCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The flags are reset as well, so a value one test set does not leak into the next.
        MainActivity.verifyOnStart = true;
        ConfirmDialog.confirmed = false;
    }

    static LockSettings settings() {
        return LockSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(P + "allPreference", Context.MODE_PRIVATE);
    }

    /** MainActivity with the flags the first run leaves (gesture, then a PIN), the gesture check passed. */
    static MainActivity startMain() {
        // The flags are written before the activity exists, so its first onCreate reads them.
        settings().setPinSet(true);
        settings().setScreenLockEnabled(true);
        settings().setLockEnabled(true);
        return restartMain();
    }

    static MainActivity restartMain() {
        // Cleared before setup() so the activity comes up as past the gesture check. The shadow's
        // started-activity queue is then emptied, so a test sees only what its own taps start.
        MainActivity.verifyOnStart = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps a view; gives the latest dialog. */
    static Dialog tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getLatestDialog gives the most recent dialog shown, which can be one from before this
        // tap if the tap opens none.
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Draws the same stroke on the gesture screen and taps its done button. */
    static void drawAndDone(DrawGestureActivity activity) {
        View view = activity.findViewById(R.id.gestureOverlayView);
        long t = SystemClock.uptimeMillis();
        // The stroke is fixed. DOWN is at (20, 200), then twenty MOVEs 10 ms apart at x = 20 + 10i
        // and y = 200 + (i % 5) * 8, so i = 3 is at (50, 224). UP is at (220, 200), 300 ms after
        // DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 200 + (i % 5) * 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 220, 200, 0));
        activity.findViewById(R.id.buttonDoneGesture).performClick();
    }

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap compressed at quality 90; createBitmap needs a positive width
        // and height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
