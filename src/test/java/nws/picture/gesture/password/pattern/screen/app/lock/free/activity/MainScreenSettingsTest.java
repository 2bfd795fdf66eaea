/*
 * Robolectric tests that drive MainActivity's settings rows through their dialogs and check what
 * each one stores or starts. They cover the lock background from the wallpaper, the gallery or the
 * camera, the theme pager, the screen timeout, the brief exit time, the toggles, the device admin,
 * the call lock, the paid app lock and the usage and overlay prompts. Many tests tap a row, then a
 * control in the dialog it opened. They then read back the started intent with its request code,
 * the stored settings or the row label. Helpers and the wallpaper shadow come from
 * MainScreenSupport.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ChoiceDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PermissionHintDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView.CircularView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's settings rows, the lock background and the theme screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenSupport.Wallpaper.class)
public class MainScreenSettingsTest {

    /**
     * The same reset runs before and after each test, so neither this test nor the next one sees
     * settings or caches left from another.
     */
    @Before
    @After
    public void reset() throws Exception {
        resetStatics();
    }

    /**
     * Takes the next screen started for a result and checks its request code. If none was started,
     * started is null and reading requestCode fails the test.
     */
    private static IntentForResult next(Activity activity, int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Gives -1 when no screen-off timeout is stored.
     */
    private static int systemTimeout(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    @Test
    public void defaultWallpaperBecomesTheLockBackgroundThroughTheGestureSetup() {
        MainActivity main = startMain();
        // tap returns the dialog a row opened, so the outer tap picks an option in the auto-lock
        // dialog. The off option asks for the gesture setup with request code 2002.
        tap(tap(main, R.id.autoScreenLock), R.id.option_off);
        IntentForResult setup = next(main, 2002);
        DrawGestureActivity gesture = Robolectric.buildActivity(DrawGestureActivity.class, setup.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) gesture.findViewById(R.id.drawLayout).getBackground()).getBitmap();
        // The setup screen shows the test shadow's wallpaper, checked by the shadow's colour at
        // pixel (0, 0).
        assertEquals(Wallpaper.COLOR, shown.getPixel(0, 0));
        // Two rounds of drawing and Done (the gesture, then its repeat) finish the setup and store
        // 15 as the background id.
        drawAndDone(gesture);
        drawAndDone(gesture);
        assertTrue(gesture.isFinishing());
        assertEquals(15, settings().getBackgroundId());
        // Returning RESULT_OK to the main screen must not close it.
        shadowOf(main).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void galleryImageIsStoredAndGoesToTheGestureSetupAsKey13() {
        MainActivity main = startMain();
        tap(tap(main, R.id.autoScreenLock), R.id.option_pause);
        IntentForResult pick = next(main, 101);
        // Request 101 is a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves a 40 by 60 JPEG for the picked media URI. The stored
        // bitmap's size shows it was decoded from this stream.
        shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg(40, 60)));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        // The picture waits under pending id 13, and in BitmapCache under key 13, while the
        // gesture setup (request 2002) runs.
        assertEquals(13, settings().getPendingBackgroundId());
        assertEquals(DrawGestureActivity.class.getName(), next(main, 2002).intent.getComponent().getClassName());
        Bitmap stored = BitmapCache.getInstance(main).get(13);
        assertEquals(40, stored.getWidth());
        assertEquals(60, stored.getHeight());
    }

    @Test
    public void aLostGalleryPictureLeavesTheScreensWithoutABackgroundPicture() {
        // Id 13 is set but no picture was stored in this test, so the forgot-gesture screen's
        // background drawable holds a null bitmap instead of failing.
        settings().setBackgroundId(13);
        ForgetGestureActivity forgot = Robolectric.buildActivity(ForgetGestureActivity.class).setup().get();
        assertNull(((BitmapDrawable) forgot.findViewById(R.id.layoutForgotGesture).getBackground()).getBitmap());
    }

    @Test
    public void imageFromAnotherSourceIsRefused() {
        MainActivity main = startMain();
        tap(tap(main, R.id.autoScreenLock), R.id.option_pause);
        // A URI whose authority is not media is refused. Nothing is started, the pending id stays
        // -1 and the toast ends with that authority.
        shadowOf(main).receiveResult(next(main, 101).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.files/pic.jpg")));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(-1, settings().getPendingBackgroundId());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("com.example.files"));
    }

    @Test
    public void cameraAsksForThePermissionThenTakesThePicture() throws Exception {
        // MediaProvider answers the media authority and records in files the file behind each URI
        // it hands out, so the test can write the camera's picture there.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity main = startMain();
        tap(tap(main, R.id.autoScreenLock), R.id.option_forbidden);
        // The camera option first asks for CAMERA and starts nothing until the answer comes.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered with request code 1. After it, the screen starts
        // ACTION_IMAGE_CAPTURE as request 102.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = next(main, 102);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The 30 by 50 JPEG is written to the file behind EXTRA_OUTPUT, as a camera would do,
        // before RESULT_OK comes back with no data.
        try (FileOutputStream out = new FileOutputStream(media.files.get(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
            out.write(jpeg(30, 50));
        }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(13, settings().getPendingBackgroundId());
        next(main, 2002);
        assertEquals(30, BitmapCache.getInstance(main).get(13).getWidth());
    }

    @Test
    public void cameraRefusedAfterItsRationaleShowsTheHintThatOpensTheAppSettings() {
        MainActivity main = startMain();
        // With the rationale flag set for CAMERA, a denial shows PermissionHintDialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        tap(tap(main, R.id.autoScreenLock), R.id.option_forbidden);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof PermissionHintDialog);
        // The hint's settings button opens the app details settings, dismisses the hint and leaves
        // the main screen open.
        tap(hint, R.id.btn_settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(hint.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void themeScreenPagesElevenPreviewsAndStoresTheShownOne() {
        MainActivity main = startMain();
        // The on option starts ThemeActivity with a plain start, not for a result.
        tap(tap(main, R.id.autoScreenLock), R.id.option_on);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) theme.findViewById(R.id.preview_anim_pager);
        assertEquals(11, pager.getAdapter().getCount());
        assertTrue(theme.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        for (int i = 0; i < 11; i++) {
            // instantiateItem builds each page in turn, so all 11 previews are checked for a
            // bitmap, not only the pages shown at first.
            View page = (View) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.theme_preview)).getDrawable()).getBitmap());
        }
        // With page 4 shown, applying and confirming the choice dialog stores 4 as both the
        // background id and the pending id. It also starts request 1004 and finishes the theme
        // screen.
        pager.setCurrentItem(4);
        theme.applyTheme(null);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof ChoiceDialog);
        tap(choice, R.id.ok);
        assertEquals(4, settings().getBackgroundId());
        assertEquals(4, settings().getPendingBackgroundId());
        assertEquals(1004, shadowOf(theme).getNextStartedActivityForResult().requestCode);
        assertTrue(theme.isFinishing());
    }

    // Each choice sets the label and the answer, and lowers a longer system timeout to it (the default leaves it).
    @Test
    public void eachScreenTimeoutSetsTheLabelAndLowersALongerSystemTimeout() {
        MainActivity main = startMain();
        int[] ids = {R.id.option_applock, R.id.option_settings, R.id.option_emergency,
                R.id.option_cautions, R.id.option_feedback, R.id.extra_option_forbidden};
        String[] labels = {"15 Sec", "30 Sec", "1 Min", "5 Min", "10 Min", "30 Min"};
        // The first entry, 15 Sec, expects 3600000, the value put just before the tap, because
        // that choice leaves the system setting alone. Each other entry expects its own length,
        // such as 300000 for 5 Min.
        int[] millis = {3600000, 30000, 60000, 300000, 600000, 1800000};
        for (int i = 0; i < ids.length; i++) {
            // Set back to 3600000 ms (one hour) before every choice, so each choice meets a longer
            // system timeout.
            Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 3600000);
            tap(tap(main, R.id.extraOptions), ids[i]);
            assertEquals(labels[i], text(main, R.id.autoScrTimeTv));
            assertEquals(labels[i], settings().getScreenTimeout());
            // The label serves as the failure message, naming the choice whose timeout is wrong.
            assertEquals(labels[i], millis[i], systemTimeout(main));
        }
    }

    @Test
    public void aShorterSystemTimeoutIsNotRaised() {
        MainActivity main = startMain();
        // A 30000 ms system timeout is shorter than the 5 Min choice (300000 ms), so it stays as
        // it is.
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        tap(tap(main, R.id.extraOptions), R.id.option_cautions);
        assertEquals(30000, systemTimeout(main));
    }

    @Test
    public void briefExitChoiceIsStoredAndLabelled() {
        MainActivity main = startMain();
        assertEquals("None", text(main, R.id.exitTiming));
        tap(tap(main, R.id.layoutLockingItem), R.id.time_20_seconds);
        // P prefixes the preference key. The choice is stored in milliseconds, 20000 for 20
        // seconds.
        assertEquals(20000L, prefs().getLong(P + "selected_brief_exit_time", -1));
        assertEquals("20 Sec.", text(main, R.id.exitTiming));
    }

    @Test
    public void briefExitLabelForEachStoredValue() {
        long[] stored = {0, 10000, 20000, 30000, 60000, 120000};
        String[] labels = {"None", "10 Sec.", "20 Sec.", "30 Sec.", "1 Min.", "2 Min."};
        // Each stored value is read back by a freshly restarted main screen, so the label comes
        // from storage and not from a tap. For example, 60000 shows 1 Min. and 0 shows None.
        settings().setLockEnabled(true);
        for (int i = 0; i < stored.length; i++) {
            prefs().edit().putLong(P + "selected_brief_exit_time", stored[i]).commit();
            assertEquals(labels[i], text(restartMain(), R.id.exitTiming));
        }
    }

    @Test
    public void vibrationAndStealthFlipAndTheLockRowStaysOffAfterARestart() throws Exception {
        MainActivity main = startMain();
        assertFalse(checked(main, R.id.hideLockPatternCheckBox));
        // The stealth box starts checked and becomes unchecked when getStealth turns true, so the
        // box shows the opposite of the stored flag.
        assertTrue(checked(main, R.id.cb_stealth));
        tap(main, R.id.layoutHideLockPattern);
        tap(main, R.id.layoutStealtMode);
        assertTrue(settings().isVibrationEnabled());
        assertTrue(checked(main, R.id.hideLockPatternCheckBox));
        assertTrue(settings().getStealth());
        assertFalse(checked(main, R.id.cb_stealth));

        assertTrue(checked(main, R.id.layoutLock_CheckBox));
        // Tapping layout1 unchecks the lock row. After the statics are reset, the restarted screen
        // still reads it as off, so the change was stored.
        tap(main, R.id.layout1);
        assertFalse(checked(main, R.id.layoutLock_CheckBox));

        resetStatics();
        MainActivity again = restartMain();
        assertFalse(checked(again, R.id.layoutLock_CheckBox));
        assertFalse(settings().isScreenLockEnabled());
    }

    @Test
    public void deviceAdminIsAskedForThenRemoved() {
        MainActivity main = startMain();
        assertFalse(checked(main, R.id.checkBoxStealth));
        // With no admin active, OK in the row's dialog asks for ACTION_ADD_DEVICE_ADMIN as request
        // 107, naming MyAdmin and the description string.
        tap(tap(main, R.id.rbStealthMode), R.id.ok);
        IntentForResult ask = next(main, 107);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        assertEquals(MyAdmin.class.getName(),
                ((ComponentName) ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN)).getClassName());
        assertEquals(main.getString(R.string.device_admin_description), ask.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));

        // The box becomes checked only after the shadow marks the admin active and RESULT_OK comes
        // back.
        shadowOf(main.devicePolicyManager).setActiveAdmin(main.adminComponent);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(checked(main, R.id.checkBoxStealth));

        // The same row and OK, with the admin active, remove the admin and uncheck the box.
        tap(tap(main, R.id.rbStealthMode), R.id.ok);
        assertFalse(main.devicePolicyManager.isAdminActive(main.adminComponent));
        assertFalse(checked(main, R.id.checkBoxStealth));
    }

    @Test
    public void lockForCallsTurnsOnThroughTheDialogAndOffWithTheNextTap() {
        MainActivity main = startMain();
        assertFalse(checked(main, R.id.checkBoxCall));
        // Each tap while the option is off opens a new dialog. Cancel leaves the option off, and
        // the next tap gets another dialog instance.
        Dialog declined = tap(main, R.id.rbCall);
        tap(declined, R.id.cancel);
        assertFalse(checked(main, R.id.checkBoxCall));
        // after "No" the row still asks again
        Dialog again = tap(main, R.id.rbCall);
        assertNotSame(declined, again);
        assertTrue(again.isShowing());
        tap(again, R.id.ok);
        assertTrue(checked(main, R.id.checkBoxCall));
        // Default false makes this check fail if nothing was stored. The later check uses default
        // true for the same reason, so an absent key cannot pass as off.
        assertTrue(prefs().getBoolean(P + "is_lock_for_calls", false));
        // Once the option is on, a tap turns it off without a dialog.
        tap(main, R.id.rbCall);
        assertFalse(checked(main, R.id.checkBoxCall));
        assertFalse(prefs().getBoolean(P + "is_lock_for_calls", true));

        tap(main, R.id.rbChooseAnswer);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void appLockRowOpensTheAppListOnlyWithPro() {
        MainActivity main = startMain();
        Dialog offer = tap(main, R.id.layoutAppLock);
        // Without a purchase the row offers a ConfirmDialog and starts nothing for a result.
        // Confirming opens the store address string.
        assertTrue(offer instanceof ConfirmDialog);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        tap(offer, R.id.confirm);
        assertEquals(main.getString(R.string.play_store_address), shadowOf(main).getNextStartedActivity().getDataString());

        // After a purchase is reported for the key string, patternFree shows and the same row
        // starts ApplockActivity as request 24.
        com.libxyz.billing.AdManager.getInstance().reportPurchase(main.getString(R.string.key));
        assertEquals(View.VISIBLE, main.findViewById(R.id.patternFree).getVisibility());
        tap(main, R.id.layoutAppLock);
        assertEquals(ApplockActivity.class.getName(), next(main, 24).intent.getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessTheUsagePromptLeadsToItsSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // Usage access is set to MODE_IGNORED for this app's uid before the screen starts, so the
        // usage prompt shows in place of the app lock row.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lollipopLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.appLockMainRow).getVisibility());
        View lock = main.findViewById(R.id.pinLockViewItem);
        // The lock view is drawn once into a bitmap of its own size before the touch. The touch
        // lands at half its width and at 1/2.7 of its height.
        lock.draw(new Canvas(Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888)));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lock.getWidth() / 2f, lock.getHeight() / 2.7f, 0));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    // The usage prompt's ring answers once a touch, and ignores touches while it has no listener.
    @Test
    public void usageRingAnswersOnceATouch() {
        CircularView ring = new CircularView(RuntimeEnvironment.getApplication());
        // A 400 by 400 ring, drawn once. Each touch is at (200, 150), 50 pixels above the centre.
        ring.layout(0, 0, 400, 400);
        ring.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // This first down, move and up comes with no listener set and must not fail.
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 200, 150, 0));
        }
        List<View> answers = new ArrayList<>();
        // With answers::add as the listener, one full down, move and up adds exactly one entry.
        ring.setOnTouchEventListener(answers::add);
        for (int action : actions) {
            ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 200, 150, 0));
        }
        assertEquals(1, answers.size());
    }

    @Test
    public void withoutOverlayAccessTheOverlayPromptOpensItsSettings() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.appLockOverlayLayout).getVisibility());
        // Overlay access is not granted at first, so the prompt shows. Its button opens
        // ACTION_MANAGE_OVERLAY_PERMISSION with package: plus the app package as data.
        tap(main, R.id.giveFloatPermFree);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, open.getAction());
        assertEquals("package:" + main.getPackageName(), open.getDataString());

        // Once access is granted, a restarted main screen hides the prompt and shows the app lock
        // row.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity granted = restartMain();
        assertEquals(View.GONE, granted.findViewById(R.id.appLockOverlayLayout).getVisibility());
        assertEquals(View.VISIBLE, granted.findViewById(R.id.appLockMainRow).getVisibility());
    }
}
