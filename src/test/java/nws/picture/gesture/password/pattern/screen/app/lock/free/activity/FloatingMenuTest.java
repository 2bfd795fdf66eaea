/*
 * Tests the main screen's floating menu and the rate flow on back press, using Robolectric
 * shadows. pick opens MainScreenOptionsActivity for a result, taps one entry, hands the finished
 * options screen's result back to MainActivity, and returns whatever MainActivity starts in reply,
 * or null. The back test builds the main screen three times. It shows that the rate screen appears
 * only from the second start on and stops appearing once a rating is recorded.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The floating menu's entries and the rate-us screen on back. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
    @Before
    @After
    public void reset() throws Exception {
        // Runs both before and after each test, so static state neither leaks in nor leaks out.
        resetStatics();
    }

    /** Opens the floating menu, taps the entry and hands its answer back; gives what MainActivity started. */
    private static Intent pick(MainActivity main, int entry) {
        main.findViewById(R.id.floatButton).performClick();
        IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        // The menu is started for a result with this request code, and the same intent is also the
        // next started activity.
        assertEquals(120, menu.requestCode);
        assertEquals(menu.intent, shadowOf(main).getNextStartedActivity());
        MainScreenOptionsActivity options = Robolectric.buildActivity(MainScreenOptionsActivity.class, menu.intent).setup().get();
        options.findViewById(entry).performClick();
        assertTrue(options.isFinishing());
        // Forwards the options screen's own result code and intent, so MainActivity decides what
        // to start from them.
        shadowOf(main).receiveResult(menu.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Null when MainActivity starts nothing for the entry.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachFloatingMenuEntryStartsItsIntent() {
        MainActivity main = startMain();

        Intent mail = pick(main, R.id.no_media_app_layout);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback mail carries its recipient as an array extra, and its body includes the SDK
        // version text.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SDK version-35"));

        Intent store = pick(main, R.id.exit_app_layout);
        // This entry's data points at this package's store page.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        Intent publisher = pick(main, R.id.more_apps_layout);
        assertEquals(Intent.ACTION_VIEW, publisher.getAction());
        assertTrue(publisher.getDataString().startsWith("http://play.google.com/store/search?q=pub:"));

        // The no-ads entry starts nothing and leaves the pro flag off.
        assertNull(pick(main, R.id.no_ad_app_layout));
        assertFalse(prefs().getBoolean(P + "is_pro_version", false));

        Intent share = pick(main, R.id.share_layout);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a text intent that carries the share message.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.message), text.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(main.isFinishing());
    }

    // Back: the first press leaves; at the next start back opens the rate-us screen, whose rate button opens the store.
    @Test
    public void backShowsTheRateScreenOnceItIsDue() {
        MainActivity first = startMain();
        first.onBackPressed();
        assertTrue(first.isFinishing());

        MainActivity main = restartMain();
        main.onBackPressed();
        // On the second start back no longer finishes; it opens the rate screen for a result and
        // the main screen stays.
        IntentForResult rate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(598, rate.requestCode);
        assertFalse(main.isFinishing());

        RateUSActivity screen = Robolectric.buildActivity(RateUSActivity.class, rate.intent).setup().get();
        screen.findViewById(R.id.yes_rate_us_text_view).performClick();
        // Tapping rate opens the store page, sets the rated flag and closes the screen; the
        // cancelled result handed back then lets the main screen finish.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean(P + "is_review_done", false));
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(rate.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        MainActivity rated = restartMain();
        // With the rated flag set, back finishes at once and starts nothing.
        rated.onBackPressed();
        assertNull(shadowOf(rated).getNextStartedActivity());
        assertTrue(rated.isFinishing());
    }

    @Test
    public void rateScreenCloseButtonOnlyCloses() {
        RateUSActivity screen = Robolectric.buildActivity(RateUSActivity.class).setup().get();
        // The close button finishes the screen without starting anything or setting the rated
        // flag.
        screen.findViewById(R.id.no_rate_us_text_view).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(prefs().getBoolean(P + "is_review_done", false));
    }
}
