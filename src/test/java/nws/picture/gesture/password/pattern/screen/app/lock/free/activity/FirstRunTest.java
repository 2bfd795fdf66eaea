/*
 * Covers first setup through the LockTests helpers. A gesture is recorded and confirmed, then a
 * PIN or pattern backup is chosen, after which the settings hold the backup, the lock is on and
 * ScreenLockService is started. The other tests drive the gesture, pattern and PIN screens
 * directly and check what they refuse: a confirming gesture that differs, fewer than four pattern
 * dots on either pass, and a confirming PIN that differs. Each refusal leaves the screen open and
 * stores nothing until a valid entry arrives.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nws.picture.gesture.password.pattern.screen.app.lock.free.GestureLockApp;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run, and the rules a lock must meet to be set. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void fresh() throws Exception {
        LockTests.resetStatics();
    }

    @Test
    public void firstRunSetsGestureAndPinAndStartsTheLock() {
        // firstRun(true) takes the PIN way; firstRun(false) below takes the pattern way.
        MainActivity main = LockTests.firstRun(true);
        assertTrue(main.getApplication() instanceof GestureLockApp);
        LockSettings settings = LockSettings.getInstance(main);
        assertEquals("1234", settings.getPin());
        assertTrue(settings.getLockEnabled());
        assertTrue(settings.isPinSet());
        // Finishing setup starts the screen-lock service on the application.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), service.getComponent().getClassName());
        // The sample screen's result reaches the main screen last; it stays.
        shadowOf(main).receiveResult(new Intent(main, ShowSampleGestureActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunWithPatternBackupSetsThePattern() {
        MainActivity main = LockTests.firstRun(false);
        LockSettings settings = LockSettings.getInstance(main);
        // The pattern is kept as a string of digits, here 0125.
        assertEquals("0125", settings.getPattern());
        assertTrue(settings.getLockEnabled());
        assertTrue(settings.isPatternSet());
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void confirmGestureMustScoreAboveThreshold() {
        DrawGestureActivity draw = LockTests.gestureSetup();
        Button done = (Button) draw.findViewById(R.id.buttonDoneGesture);
        // The first drawing and Done record Z; the L drawing then fails the match on confirm and
        // shows the wrong-gesture text.
        LockTests.draw(draw, LockTests.Z);
        done.performClick();
        LockTests.draw(draw, LockTests.L);
        done.performClick();
        TextView message = (TextView) draw.findViewById(R.id.appNameTextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(draw.getString(R.string.passlock_wrong_gesture), message.getText().toString());
        assertFalse(draw.isFinishing());
        // A shaky copy of the first drawing is close enough.
        LockTests.draw(draw, new float[][]{{70, 125}, {255, 115}, {65, 335}, {265, 345}});
        // The close copy passes: the screen finishes with the lock still off, and the
        // backup-choice screen is started next.
        done.performClick();
        assertTrue(draw.isFinishing());
        assertFalse(LockSettings.getInstance(draw).getLockEnabled());
        LockTests.next(draw, ForgetGestureActivity.class);
    }

    @Test
    public void patternOfFewerThanFourDotsIsRefused() {
        DrawGestureActivity draw = LockTests.gestureSetup();
        LockTests.setGesture(draw, LockTests.Z);
        ForgetGestureActivity forget = LockTests.next(draw, ForgetGestureActivity.class);
        forget.findViewById(R.id.buttonPatternLock).performClick();
        PatternActivity pattern = LockTests.next(forget, PatternActivity.class);
        TextView error = (TextView) pattern.findViewById(R.id.text1);
        Button next = (Button) pattern.findViewById(R.id.btnNext);
        // Three dots and Next show the four-dot error, and the button still reads Next, so the
        // first pass was not taken.
        LockTests.drawPattern(pattern, 0, 1, 2);
        next.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(pattern.getString(R.string.connect_at_least_four_dots), error.getText().toString());
        assertEquals(pattern.getString(R.string.next), next.getText().toString());
        // After one second the error is hidden again.
        LockTests.wait(1000);
        assertEquals(View.INVISIBLE, error.getVisibility());
        // Also on the confirming pass.
        LockTests.drawPattern(pattern, 0, 1, 2, 5);
        // Four dots pass the first step. The three-dot confirming draw shows the error at once,
        // without a Next tap.
        next.performClick();
        LockTests.drawPattern(pattern, 0, 1, 2);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(pattern.getString(R.string.connect_at_least_four_dots), error.getText().toString());
        assertFalse(pattern.isFinishing());
        // Neither refusal has stored a pattern.
        assertNull(LockSettings.getInstance(pattern).getPattern());
    }

    @Test
    public void pinMismatchOnConfirmIsRefused() {
        DrawGestureActivity draw = LockTests.gestureSetup();
        LockTests.setGesture(draw, LockTests.Z);
        ForgetGestureActivity forget = LockTests.next(draw, ForgetGestureActivity.class);
        forget.findViewById(R.id.buttonPinLock).performClick();
        PinLockActivity pin = LockTests.next(forget, PinLockActivity.class);
        LockTests.enterPin(pin, "1234");
        // right_button moves on to the confirming entry.
        pin.findViewById(R.id.right_button).performClick();
        // A different confirming PIN shows the incorrect-PIN text without any button tap, stores
        // no PIN and leaves the lock off.
        LockTests.enterPin(pin, "4321");
        TextView error = (TextView) pin.findViewById(R.id.error_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(pin.getString(R.string.incorrect_pin), error.getText().toString());
        assertFalse(pin.isFinishing());
        LockSettings settings = LockSettings.getInstance(pin);
        assertNull(settings.getPin());
        assertFalse(settings.getLockEnabled());
        // Entering the first PIN again finishes the screen and saves it.
        LockTests.enterPin(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals("1234", settings.getPin());
    }
}
