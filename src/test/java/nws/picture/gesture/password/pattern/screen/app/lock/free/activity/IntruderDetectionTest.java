/*
 * Tests the intruder settings screen. The detection row opens IntruderIapActivity with the
 * share-message extra, or, once a trial or pro is held and the camera is granted, toggles the
 * detection checkbox. A trial is started by calling the static share listener directly: it closes
 * the offer, turns detection on, stores an end seven days ahead and schedules two alarms. fire
 * sends an alarm's PendingIntent, runs the main looper and checks the single notification, which
 * opens the offer again; the last test fires both alarms in order to end the trial.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.abc.PurchaseListener;
import com.abc.ShareHelper;
import com.libxyz.billing.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CaptureImageDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PermissionHintDialog;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** The intruder settings screen, the trial and pro offer, and the trial's alarms. */
@RunWith(RobolectricTestRunner.class)
public class IntruderDetectionTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600000L;

    @After
    public void leaveNoAppStatics() {
        IntruderTestKit.reset();
    }

    @Before
    public void setUp() {
        IntruderTestKit.reset();
    }

    private static IntruderIapActivity offer(IntruderActivity settings) {
        // Without a trial or pro the row opens the offer, whose intent must carry the share
        // message.
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        Intent iap = started(IntruderIapActivity.class);
        assertEquals(settings.getString(R.string.text_share_message), iap.getStringExtra("iap_share_message"));
        return buildActivity(IntruderIapActivity.class, iap).setup().get();
    }

    /**
     * Invokes the PurchaseListener that ShareHelper keeps in a static field with a completed
     * share, so no share flow actually runs.
     */
    private static void startTrialBySharing() {
        ((PurchaseListener) ReflectionHelpers.getStaticField(ShareHelper.class, "listener")).onPurchaseCompleted("share");
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void trialFromTheOfferThenDetectionToggleAndCaptureChoice() {
        IntruderActivity settings = openSettings();
        IntruderIapActivity offer = offer(settings);
        assertFalse(prefs().getBoolean(P + "intruder_detection", false));
        // Taken before the trial starts, so it bounds the stored end from below.
        long before = System.currentTimeMillis();
        startTrialBySharing();
        assertTrue(offer.isFinishing());
        assertTrue(prefs().getBoolean("is_trail_available", false));
        assertTrue(prefs().getBoolean(P + "intruder_detection", false));
        long end = prefs().getLong("trail_start_time", 0);
        // The stored value is the start plus seven days: with before = T, it must lie between T +
        // 604,800,000 and now + 604,800,000.
        assertTrue(end >= before + 7 * DAY && end <= System.currentTimeMillis() + 7 * DAY);
        assertEquals(2, alarms().size());
        // The first alarm fires one day before the end and the second at the end itself; an end of
        // E gives E − 86,400,000 and E.
        assertEquals(end - DAY, alarms().get(0).getTriggerAtMs());
        assertEquals(end, alarms().get(1).getTriggerAtMs());

        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckBox box = (CheckBox) settings.findViewById(R.id.intruder_detection_checkbox);
        // With the camera granted and detection already on from the trial, the first tap turns it
        // off and the second turns it back on.
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertFalse(box.isChecked());
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean(P + "intruder_detection", false));

        settings.findViewById(R.id.capture_image_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaptureImageDialog);
        // Picking the third wrong pattern in the dialog writes 3 into the count text.
        dialog.findViewById(R.id.third_wrong_pattern).performClick();
        assertEquals("3", ((TextView) settings.findViewById(R.id.capture_count)).getText().toString());
    }

    @Test
    public void proBoughtOnTheOfferTurnsDetectionOnWithoutTrial() {
        IntruderActivity settings = openSettings();
        IntruderIapActivity offer = offer(settings);
        // Pressing buy alone sets no pro flag; only the reported purchase of the pro key closes
        // the offer.
        offer.findViewById(R.id.iap_buy_button).performClick();
        assertFalse(prefs().getBoolean(P + "is_pro_intruder", false));
        AdManager.getInstance().reportPurchase(offer.getString(R.string.key_pro_intruder));
        assertTrue(offer.isFinishing());

        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With pro and the camera granted, the first tap checks the box, so no trial is needed.
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.intruder_detection_checkbox)).isChecked());
    }

    @Test
    public void deniedCameraShowsThePermissionHint() {
        // The trial flag is set directly, so the row asks for the camera instead of opening the
        // offer.
        prefs().edit().putBoolean("is_trail_available", true).commit();
        IntruderActivity settings = openSettings();
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // Answers request code 1 with a denial, which brings up the hint dialog with the camera
        // text and leaves detection off.
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof PermissionHintDialog);
        assertEquals(settings.getString(R.string.camera_permissions_need),
                ((TextView) hint.findViewById(R.id.message)).getText().toString());
        assertFalse(prefs().getBoolean(P + "intruder_detection", false));
    }

    /** Fires the alarm and returns the text of the one notification, checking that it opens the offer. */
    private static String fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Lets the alarm's broadcast run on the main looper before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted, also when the second alarm fires.
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(IntruderIapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app().getString(R.string.text_share_message), open.getStringExtra("iap_share_message"));
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void trialAlarmsPostTheLastDayAndEndNotices() throws Exception {
        // The offer screen is set up before the share callback is invoked, as in the first test.
        buildActivity(IntruderIapActivity.class).setup();
        startTrialBySharing();
        // The first alarm posts the last-day notice and leaves the trial on; the second posts the
        // end notice and turns off both the trial and detection.
        assertEquals(app().getString(R.string.text_app_last_day_available_message), fire(alarms().get(0)));
        assertTrue(prefs().getBoolean("is_trail_available", false));
        assertEquals(app().getString(R.string.text_app_last_trail_running_message), fire(alarms().get(1)));
        assertFalse(prefs().getBoolean("is_trail_available", true));
        assertFalse(prefs().getBoolean(P + "intruder_detection", true));
    }
}
