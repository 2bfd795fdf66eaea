/*
 * Robolectric tests of opening the app with the gesture check on: MainActivity launches
 * DrawGestureActivity, and its forgot button leads to PinLockActivity after firstRun(true) or to
 * PatternActivity after firstRun(false). Each wrong entry shows an error that must hide once
 * LockTests.wait(1000) has run, while the right entry finishes the screen. LockTests supplies the
 * first-run state, the gestures L and Z, and the next helper that builds the activity a screen
 * started.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app: the gesture check, its PIN and pattern fallbacks, their errors. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    @Before
    public void fresh() throws Exception {
        // Runs before each test so singletons and flags from an earlier test do not carry over.
        LockTests.resetStatics();
    }

    /** Asserts the message shows the text, hides after its timer, and returns it. */
    private static TextView shownThenHidden(TextView message, String text, int hidden) {
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(text, message.getText().toString());
        // Callers pass View.GONE for the gesture message and View.INVISIBLE for the PIN and
        // pattern errors, the states each screen hides them in.
        LockTests.wait(1000);
        assertEquals(hidden, message.getVisibility());
        return message;
    }

    @Test
    public void openingTheAppChecksTheGesture() throws Exception {
        LockTests.firstRun(true);
        ActivityController<MainActivity> app = LockTests.openApp();
        MainActivity main = app.get();
        ActivityController<DrawGestureActivity> checkScreen = Robolectric.buildActivity(DrawGestureActivity.class,
                LockTests.startedIntent(main, DrawGestureActivity.class));
        // Follows a real activity switch: the main screen pauses, the check screen is set up, and
        // only then does the main screen stop.
        app.pause();
        DrawGestureActivity check = checkScreen.setup().get();
        app.stop();
        assertFalse(check.settingGesture);
        TextView message = (TextView) check.findViewById(R.id.appNameTextView);
        String wrong = check.getString(R.string.passlock_wrong_gesture);
        // Two L strokes are refused, each error hiding before the next draw; Z is the gesture the
        // check accepts.
        LockTests.draw(check, LockTests.L);
        shownThenHidden(message, wrong, View.GONE);
        LockTests.draw(check, LockTests.L);
        shownThenHidden(message, wrong, View.GONE);
        assertFalse(check.isFinishing());
        LockTests.draw(check, LockTests.Z);
        assertTrue(check.isFinishing());
        checkScreen.pause();
        // The check's result reaches MainActivity before it restarts and resumes, as the system
        // would deliver it.
        shadowOf(main).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        app.restart().resume();
        checkScreen.stop().destroy();
        // Back on the main screen, which neither closes nor asks again.
        assertFalse(main.isFinishing());
        // Passing the check on opening leaves isUnlocked false, while the PIN and pattern
        // fallbacks below set it.
        assertFalse(LockSettings.getInstance(main).isUnlocked());
        assertNull(LockTests.startedIntent(main, DrawGestureActivity.class));
        // The return path starts no second check even though verifyOnStart is true again.
        assertTrue(MainActivity.verifyOnStart);
    }

    @Test
    public void forgotGestureFallsBackToThePin() throws Exception {
        LockTests.firstRun(true);
        DrawGestureActivity check = LockTests.next(LockTests.openApp().get(), DrawGestureActivity.class);
        check.findViewById(R.id.buttonForgotLock).performClick();
        PinLockActivity pin = LockTests.next(check, PinLockActivity.class);
        TextView error = (TextView) pin.findViewById(R.id.error_textview);
        // 4321 and 1111 are both refused; the test takes 1234 as the PIN firstRun(true) saved.
        LockTests.enterPin(pin, "4321");
        shownThenHidden(error, pin.getString(R.string.incorrect_pin), View.INVISIBLE);
        LockTests.enterPin(pin, "1111");
        shownThenHidden(error, pin.getString(R.string.incorrect_pin), View.INVISIBLE);
        assertFalse(pin.isFinishing());
        LockTests.enterPin(pin, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(LockSettings.getInstance(pin).isUnlocked());
    }

    @Test
    public void forgotGestureFallsBackToThePattern() throws Exception {
        LockTests.firstRun(false);
        DrawGestureActivity check = LockTests.next(LockTests.openApp().get(), DrawGestureActivity.class);
        check.findViewById(R.id.buttonForgotLock).performClick();
        PatternActivity pattern = LockTests.next(check, PatternActivity.class);
        TextView error = (TextView) pattern.findViewById(R.id.text1);
        // Four wrong patterns each show and hide incorrect_pattern while the screen stays open.
        for (int i = 0; i < 4; i++) {
            LockTests.drawPattern(pattern, 3, 4, 5, 8);
            shownThenHidden(error, pattern.getString(R.string.incorrect_pattern), View.INVISIBLE);
        }
        assertFalse(pattern.isFinishing());
        // The fifth wrong pattern closes PatternActivity and leads back to a DrawGestureActivity
        // in check mode, not setting mode.
        LockTests.drawPattern(pattern, 3, 4, 5, 8);
        assertTrue(pattern.isFinishing());
        DrawGestureActivity again = LockTests.next(pattern, DrawGestureActivity.class);
        assertFalse(again.settingGesture);
    }

    @Test
    public void rightPatternUnlocks() throws Exception {
        LockTests.firstRun(false);
        DrawGestureActivity check = LockTests.next(LockTests.openApp().get(), DrawGestureActivity.class);
        check.findViewById(R.id.buttonForgotLock).performClick();
        PatternActivity pattern = LockTests.next(check, PatternActivity.class);
        // 0, 1, 2, 5 is the pattern firstRun(false) leaves, since it finishes the screen and sets
        // isUnlocked.
        LockTests.drawPattern(pattern, 0, 1, 2, 5);
        assertTrue(pattern.isFinishing());
        assertTrue(LockSettings.getInstance(pattern).isUnlocked());
    }
}
