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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CaptureImageDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PermissionHintDialog;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.P;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;

@RunWith(RobolectricTestRunner.class)
public class IntruderDetectionTest {

    @Before
    public void setUp() {
        IntruderTestKit.reset();
    }

    private IntruderActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rbShowAnimation).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntruderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(IntruderActivity.class, next).setup().get();
    }

    @Test
    public void settingsStartTheTrialAndChooseTheThirdFailure() {
        IntruderActivity settings = openSettings();
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        Intent iap = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntruderIapActivity.class.getName(), iap.getComponent().getClassName());
        assertEquals(settings.getString(R.string.text_share_message), iap.getStringExtra("iap_share_message"));
        assertFalse(prefs().getBoolean(P + "intruder_detection", false));

        IntruderIapActivity offer = Robolectric.buildActivity(IntruderIapActivity.class, iap).setup().get();
        PurchaseListener trial = ReflectionHelpers.getStaticField(ShareHelper.class, "listener");
        long before = System.currentTimeMillis();
        trial.onPurchaseCompleted("share");
        assertTrue(offer.isFinishing());
        assertTrue(prefs().getBoolean("is_trail_available", false));
        assertTrue(prefs().getBoolean(P + "intruder_detection", false));
        long end = prefs().getLong("trail_start_time", 0);
        assertTrue(end >= before + 7 * 24 * 3600000L && end <= System.currentTimeMillis() + 7 * 24 * 3600000L);
        AlarmManager am = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        assertEquals(end - 24 * 3600000L, alarms.get(0).getTriggerAtMs());
        assertEquals(end, alarms.get(1).getTriggerAtMs());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckBox box = (CheckBox) settings.findViewById(R.id.intruder_detection_checkbox);
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertFalse(box.isChecked());
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean(P + "intruder_detection", false));

        settings.findViewById(R.id.capture_image_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaptureImageDialog);
        dialog.findViewById(R.id.third_wrong_pattern).performClick();
        assertEquals("3", ((TextView) settings.findViewById(R.id.capture_count)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void proBoughtOnTheOfferTurnsDetectionOnWithoutTrial() {
        IntruderActivity settings = openSettings();
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        IntruderIapActivity offer = Robolectric.buildActivity(IntruderIapActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        offer.findViewById(R.id.iap_buy_button).performClick();
        assertFalse(prefs().getBoolean(P + "is_pro_intruder", false));
        AdManager.getInstance().reportPurchase(offer.getString(R.string.key_pro_intruder));
        assertTrue(offer.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.intruder_detection_checkbox)).isChecked());
        assertFalse(prefs().getBoolean("is_trail_available", false));
    }

    @Test
    public void deniedCameraShowsThePermissionHint() {
        prefs().edit().putBoolean("is_trail_available", true).commit();
        IntruderActivity settings = openSettings();
        settings.findViewById(R.id.intruder_detection_layout).performClick();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof PermissionHintDialog);
        assertEquals(settings.getString(R.string.camera_permissions_need),
                ((TextView) hint.findViewById(R.id.message)).getText().toString());
        assertFalse(prefs().getBoolean(P + "intruder_detection", false));
    }

    private static String postedText(NotificationManager nm) {
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(IntruderIapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_share_message),
                open.getStringExtra("iap_share_message"));
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void trialAlarmsPostTheLastDayAndEndNotices() throws Exception {
        Robolectric.buildActivity(IntruderIapActivity.class).setup();
        ((PurchaseListener) ReflectionHelpers.getStaticField(ShareHelper.class, "listener")).onPurchaseCompleted("share");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();

        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_app_last_day_available_message), postedText(nm));
        assertTrue(prefs().getBoolean("is_trail_available", false));

        alarms.get(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_app_last_trail_running_message), postedText(nm));
        assertFalse(prefs().getBoolean("is_trail_available", true));
        assertFalse(prefs().getBoolean(P + "intruder_detection", true));
    }
}
