package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the lock tests: fresh app statics, the next screen, and input on each lock. */
final class LockTests {
    /** A "Z" and an "L", far apart in shape. */
    static final float[][] Z = {{60, 120}, {260, 120}, {60, 340}, {260, 340}};
    static final float[][] L = {{80, 110}, {80, 360}, {250, 360}};

    private LockTests() {
    }

    /** Nulls the singletons that would keep a stale Context or file between tests. */
    static void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[]{LockSettings.class, GestureStore.class, BitmapCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.verifyOnStart = true;
    }

    /** Fresh install up to the gesture screen: sample, then the first theme applied. */
    static DrawGestureActivity gestureSetup() {
        return gestureSetup(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static DrawGestureActivity gestureSetup(MainActivity main) {
        ShowSampleGestureActivity sample = next(main, ShowSampleGestureActivity.class);
        sample.findViewById(R.id.sample_theme_close_button).performClick();
        ThemeActivity theme = next(sample, ThemeActivity.class);
        ArrayList<View> apply = new ArrayList<>();
        theme.getWindow().getDecorView().findViewsWithText(apply, "Apply", View.FIND_VIEWS_WITH_TEXT);
        apply.get(0).performClick();
        return next(theme, DrawGestureActivity.class);
    }

    /** Draws the gesture, Next, the same again, Set & finish. */
    static void setGesture(DrawGestureActivity draw, float[][] gesture) {
        Button done = (Button) draw.findViewById(R.id.buttonDoneGesture);
        assertFalse(done.isEnabled());
        draw(draw, gesture);
        assertTrue(done.isShown() && done.isEnabled());
        done.performClick();
        draw(draw, gesture);
        done.performClick();
        assertTrue(draw.isFinishing());
    }

    /**
     * First run: the Z gesture, then PIN 1234 or the pattern 0-1-2-5 as the backup lock. Returns
     * the MainActivity it started from.
     */
    static MainActivity firstRun(boolean pin) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawGestureActivity draw = gestureSetup(main);
        setGesture(draw, Z);
        ForgetGestureActivity forget = next(draw, ForgetGestureActivity.class);
        if (pin) {
            forget.findViewById(R.id.buttonPinLock).performClick();
            PinLockActivity setPin = next(forget, PinLockActivity.class);
            setPin(setPin, "1234");
            assertTrue(setPin.isFinishing());
        } else {
            forget.findViewById(R.id.buttonPatternLock).performClick();
            PatternActivity setPattern = next(forget, PatternActivity.class);
            setPattern(setPattern, 0, 1, 2, 5);
            assertTrue(setPattern.isFinishing());
        }
        return main;
    }

    /** The digits, Next, the digits again. */
    static void setPin(PinLockActivity activity, String digits) {
        enterPin(activity, digits);
        activity.findViewById(R.id.right_button).performClick();
        enterPin(activity, digits);
    }

    /** The pattern, Next, the pattern again. */
    static void setPattern(PatternActivity activity, int... dots) {
        drawPattern(activity, dots);
        activity.findViewById(R.id.btnNext).performClick();
        drawPattern(activity, dots);
    }

    /** A later start of the app, in a new process: MainActivity, which asks for the check. */
    static ActivityController<MainActivity> openApp() throws Exception {
        resetStatics();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the app and passes its gesture check with the given gesture. */
    static MainActivity unlock(float[][] gesture) throws Exception {
        MainActivity main = openApp().get();
        DrawGestureActivity check = next(main, DrawGestureActivity.class);
        draw(check, gesture);
        assertTrue(check.isFinishing());
        shadowOf(main).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        return main;
    }

    /**
     * The last request of the given screen to start one of the expected class, or null. Later
     * requests to other parties (such as the system's permission prompt) are passed over.
     */
    static Intent startedIntent(Activity from, Class<? extends Activity> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !expected.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    /** Builds the screen of the expected class that the given one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = startedIntent(from, expected);
        assertNotNull(from.getClass().getSimpleName() + " did not start " + expected.getSimpleName(), intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Draws one stroke through the points on the gesture overlay, as a finger would. */
    static void draw(DrawGestureActivity activity, float[][] points) {
        GestureOverlayView overlay = (GestureOverlayView) activity.findViewById(R.id.gestureOverlayView);
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            // Ten steps per segment, so the stroke has enough points to be resampled.
            for (int s = 1; s <= 10; s++) {
                float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * s / 10;
                float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * s / 10;
                t += 16;
                overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        float[] last = points[points.length - 1];
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** Presses the PIN keys whose tags are the given digits. */
    static void enterPin(PinLockActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(R.id.pin_lock_layout).findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Drags a finger over the given dots (0-8, row by row) of the pattern grid. */
    static void drawPattern(PatternActivity activity, int... dots) {
        View grid = activity.findViewById(R.id.patternView);
        float w = grid.getWidth() / 3f, h = grid.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (dots[0] % 3 + 0.5f) * w, (dots[0] / 3 + 0.5f) * h, 0));
        for (int d : dots) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    (d % 3 + 0.5f) * w, (d / 3 + 0.5f) * h, 0));
        }
        int last = dots[dots.length - 1];
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
    }

    /** Lets the main looper's clock run on, firing the timers due in that time. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
