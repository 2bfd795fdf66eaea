/*
 * Checks that the main screen's PIN, pattern and reset rows replace the stored secret. Each test
 * runs first setup, unlocks the main screen with the Z gesture, sets a new value through change,
 * then starts the app again and checks that the old value fails and the new one unlocks. change
 * hands the finished screen's RESULT_OK back to the main screen. forgot reaches a backup screen
 * through the gesture check's forgot button.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the PIN, the pattern or the gesture from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLockTest {

    @Before
    public void fresh() throws Exception {
        LockTests.resetStatics();
    }

    /** Opens the row's screen from the unlocked main screen, sets it and hands the result back. */
    private static <T extends Activity> T change(MainActivity main, int row, Class<T> screen) {
        main.findViewById(row).performClick();
        // Dispatches on the type of the started screen; any screen that is neither the PIN nor the
        // pattern screen is cast to the gesture screen.
        T activity = LockTests.next(main, screen);
        if (activity instanceof PinLockActivity) {
            LockTests.setPin((PinLockActivity) activity, "5678");
        } else if (activity instanceof PatternActivity) {
            LockTests.setPattern((PatternActivity) activity, 3, 4, 5, 8);
        } else {
            LockTests.setGesture((DrawGestureActivity) activity, LockTests.L);
        }
        // Setting a value must finish the screen with RESULT_OK, and handing that result back must
        // leave the main screen open.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(main).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());
        return activity;
    }

    /** Next start of the app: the gesture check's forgot button. */
    private static <T extends Activity> T forgot(Class<T> screen) throws Exception {
        // openApp starts the app afresh, and the gesture check is the first screen it starts.
        DrawGestureActivity check = LockTests.next(LockTests.openApp().get(), DrawGestureActivity.class);
        check.findViewById(R.id.buttonForgotLock).performClick();
        return LockTests.next(check, screen);
    }

    @Test
    public void pinRowChangesThePin() throws Exception {
        // true takes the PIN backup, whose 1234 (as FirstRunTest checks) is the old PIN refused
        // below.
        LockTests.firstRun(true);
        change(LockTests.unlock(LockTests.Z), R.id.layoutPinSet, PinLockActivity.class);
        PinLockActivity pin = forgot(PinLockActivity.class);
        LockTests.enterPin(pin, "1234");
        // The old PIN shows the error and keeps the screen open; the new 5678 closes it and marks
        // the app unlocked.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.error_textview).getVisibility());
        assertFalse(pin.isFinishing());
        LockTests.enterPin(pin, "5678");
        assertTrue(pin.isFinishing());
        assertTrue(LockSettings.getInstance(pin).isUnlocked());
    }

    @Test
    public void patternRowChangesThePattern() throws Exception {
        LockTests.firstRun(false);
        change(LockTests.unlock(LockTests.Z), R.id.layoutPatternSet, PatternActivity.class);
        PatternActivity pattern = forgot(PatternActivity.class);
        LockTests.drawPattern(pattern, 0, 1, 2, 5);
        assertEquals(pattern.getString(R.string.incorrect_pattern),
                ((TextView) pattern.findViewById(R.id.text1)).getText().toString());
        assertFalse(pattern.isFinishing());
        // After the refused old pattern, a one-second pause comes before the new 3, 4, 5, 8 is
        // drawn, and that pattern closes the screen.
        LockTests.wait(1000);
        LockTests.drawPattern(pattern, 3, 4, 5, 8);
        assertTrue(pattern.isFinishing());
    }

    @Test
    public void resetRowRecordsANewGesture() throws Exception {
        LockTests.firstRun(true);
        change(LockTests.unlock(LockTests.Z), R.id.layoutReset, DrawGestureActivity.class);
        DrawGestureActivity check = LockTests.next(LockTests.openApp().get(), DrawGestureActivity.class);
        // The old Z gesture now shows the message and keeps the check open; the new L closes it.
        LockTests.draw(check, LockTests.Z);
        assertEquals(View.VISIBLE, check.findViewById(R.id.appNameTextView).getVisibility());
        assertFalse(check.isFinishing());
        LockTests.draw(check, LockTests.L);
        assertTrue(check.isFinishing());
    }
}
