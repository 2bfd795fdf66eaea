/*
 * Robolectric tests of ScreenLockService and LockScreenOverlay together. setupDone writes the
 * gesture library and LockSettings, startService builds the service and records its controller,
 * and broadcasts sent through send reach the registered receivers once the main looper idles. The
 * overlay views live in LockScreenOverlay statics, so draw, typePin and drawPattern act on them
 * directly, and windows() reads what the window manager shadow currently holds. Before each test,
 * usage stats put the launcher in front and resetStatics clears singletons and overlay statics.
 * After each test, tearDown cancels every recorded service's pollTimer.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    /**
     * setupDone adds the test's gesture to the library under this entry name before saving it.
     */
    static final String GESTURE_NAME = "nws.picture.gesture.password.pattern.screen.app.lock.free.lockGesture";
    Application app;
    /**
     * Every controller startService builds is kept here, so tearDown can cancel each pollTimer and
     * a test can restart or destroy services.get(0).
     */
    final List<ServiceController<ScreenLockService>> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resetStatics();
        long now = System.currentTimeMillis();
        // the launcher is in front, as UiUtil.getForegroundPackage reads it from usage stats
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.android.launcher3")
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @After
    public void tearDown() {
        for (ServiceController<ScreenLockService> c : services) {
            // pollTimer is read through reflection and may be null; a Timer left running keeps its
            // thread and could poll into later tests.
            Timer timer = ReflectionHelpers.getField(c.get(), "pollTimer");
            if (timer != null) timer.cancel();
        }
    }

    /** App statics outlive a test; null them so each test starts like a fresh process. */
    static void resetStatics() {
        // Singletons first, then the overlay's static views, window manager, settings and context,
        // so each test builds the lock screen from its own setup.
        ReflectionHelpers.setStaticField(LockSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppLockManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GestureStore.class, "instance", null);
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        for (String f : new String[]{"windowManager", "patternView", "pinView", "musicView", "themeView",
                "settings", "context"}) {
            ReflectionHelpers.setStaticField(LockScreenOverlay.class, f, null);
        }
        // errorShown and currentScreen are set directly, while failCount is reached only through
        // reflection.
        LockScreenOverlay.errorShown = false;
        LockScreenOverlay.currentScreen = 0;
        ReflectionHelpers.setStaticField(LockScreenOverlay.class, "failCount", 0);
        MainActivity.verifyOnStart = true;
    }

    // ---- setup as the setup screens leave it ----

    static Gesture gesture(float dx, float dy) {
        // Twenty points 10 ms apart step dx and dy from (100, 100), with 5 added to y on odd
        // points. gesture(30, 0) runs right along y = 100/105 out to x = 670. gesture(0, 30) runs
        // down from (100, 100) through (100, 135) and (100, 160).
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            points.add(new GesturePoint(100 + i * dx, 100 + i * dy + (i % 2) * 5, i * 10L));
        }
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points));
        return g;
    }

    /** DrawGestureActivity saves the gesture and the chosen background; PinLockActivity/PatternActivity set the flags. */
    void setupDone(String pin, String pattern) {
        // Saving stores gesture(30, 0) as the right gesture, and the tests use gesture(0, 30) as a
        // wrong one.
        GestureStore.getInstance(app).getLibrary().addGesture(GESTURE_NAME, gesture(30, 0));
        GestureStore.getInstance(app).getLibrary().save();
        LockSettings s = LockSettings.getInstance(app);
        // A null pin or pattern leaves that method unset, which decides what the cancel button
        // opens in the tests below.
        if (pin != null) {
            s.setPin(pin);
            s.setPinSet(true);
        }
        if (pattern != null) {
            s.setPattern(pattern);
            s.setPatternSet(true);
        }
        // Background 3 is what the screen-off test compares with BitmapCache entry 3.
        s.setBackgroundId(3);
        s.setScreenLockEnabled(true);
        s.setLockEnabled(true);
    }

    ScreenLockService startService(Intent intent) {
        // The controller is recorded before create, so tearDown still reaches it if create or
        // startCommand throws; startCommand passes flags 0 and start id 1.
        ServiceController<ScreenLockService> c = Robolectric.buildService(ScreenLockService.class, intent);
        services.add(c);
        return c.create().startCommand(0, 1).get();
    }

    /** Runs the service start the app asked for (startService), as the system would. */
    ScreenLockService startRequestedService() {
        return startService(requestedStart());
    }

    /** The last start of ScreenLockService the app asked for. */
    Intent requestedStart() {
        Intent found = null;
        // getNextStartedService removes each intent it returns, so the loop drains the whole queue
        // and keeps the last intent aimed at ScreenLockService; an empty result fails the
        // assertion.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ScreenLockService.class.getName())) found = i;
        }
        assertNotNull(found);
        return found;
    }

    List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added through the window manager, and topWindow
        // takes the last of them.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it lets each assertion after send see the
        // receiver's effect.
        ShadowLooper.idleMainLooper();
    }

    void send(String action) {
        send(new Intent(action));
    }

    void phone(String state) {
        send(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    static void draw(Gesture g) {
        // No touch input is used: the gesture is set on the overlay and the first registered
        // listener's onGestureEnded gets a synthetic UP. The lock's check must therefore sit at
        // index 0 of the private mOnGestureListeners list.
        GestureOverlayView view = LockScreenOverlay.themeView.findViewById(R.id.gestures);
        List<GestureOverlayView.OnGestureListener> listeners = ReflectionHelpers.getField(view, "mOnGestureListeners");
        view.setGesture(g);
        listeners.get(0).onGestureEnded(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void typePin(String digits) {
        int[] keys = {R.id.k0, R.id.k1, R.id.k2, R.id.k3, R.id.k4, R.id.k5, R.id.k6, R.id.k7, R.id.k8, R.id.k9};
        // Each digit picks its key by c - '0', so '7' clicks R.id.k7; a non-digit would index
        // outside keys.
        for (char c : digits.toCharArray()) {
            LockScreenOverlay.pinView.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Drags over the dots (0..8, row-major) of the lock view's 900x900 pattern grid. */
    static void drawPattern(int... dots) {
        View grid = LockScreenOverlay.patternView.findViewById(R.id.pattern_type);
        // layout gives the grid 900x900 bounds, so each of the 3x3 cells is 300 px and dot d's
        // centre is (150 + d % 3 * 300, 150 + d / 3 * 300); dot 5 is at (750, 450). DOWN is always
        // at dot 0's centre and UP at (0, 0).
        grid.layout(0, 0, 900, 900);
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        for (int d : dots) {
            grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150 + d % 3 * 300, 150 + d / 3 * 300, 0));
        }
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String now() {
        // Minute precision in the default locale, the form the lock's time text is compared with.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ---- locking, unlocking and what the lock screen offers ----

    @Test
    public void screenOffLocksWithBackgroundAndTimeAndTheGestureUnlocks() {
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        // Starting the service adds no window; the lock appears on SCREEN_OFF.
        assertTrue(windows().isEmpty());

        // the clock was set when the service started; time has passed since
        ((TextView) LockScreenOverlay.themeView.findViewById(R.id.time)).setText("");
        String before = now();
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;
        assertEquals(1, windows().size());
        assertTrue(windows().contains(lock));
        // Two readings, one before and one after SCREEN_OFF, let the check pass when the minute
        // rolls over between them.
        assertTrue(text(lock, R.id.time).equals(before) || text(lock, R.id.time).equals(now()));
        ImageView bg = lock.findViewById(R.id.theme_view_bg);
        // The background is the bitmap cached under the id setupDone chose, not entry 0.
        assertTrue(((BitmapDrawable) bg.getDrawable()).getBitmap()
                .sameAs(BitmapCache.getInstance(app).get(3)));
        assertFalse(((BitmapDrawable) bg.getDrawable()).getBitmap().sameAs(BitmapCache.getInstance(app).get(0)));

        draw(gesture(0, 30));
        assertTrue(shown(lock, R.id.txtIntruderErr));
        assertEquals(app.getString(R.string.intruder_err_msg_tryagain), text(lock, R.id.txtIntruderErr));
        assertTrue(windows().contains(lock));

        // The saved gesture removes the lock window, and a second SCREEN_OFF adds it back.
        draw(gesture(30, 0));
        assertFalse(windows().contains(lock));

        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(windows().contains(lock));
        draw(gesture(30, 0));
        send(Intent.ACTION_SCREEN_ON);
        assertTrue(windows().contains(lock));
    }

    @Test
    public void pinKeypadShowsWrongPinAndTheRightPinUnlocks() {
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;

        // With only a PIN set, cancel adds the keypad as its own window over the lock.
        lock.findViewById(R.id.cancel).performClick();
        View keypad = LockScreenOverlay.pinView;
        assertTrue(windows().contains(keypad));
        typePin("1234");
        assertTrue(shown(keypad, R.id.error_text2));
        assertEquals(app.getString(R.string.wrong_s), text(keypad, R.id.error_text2));
        // Back removes the keypad window. The lock's cancel then opens a keypad again, and the
        // right PIN clears every window.
        keypad.findViewById(R.id.pass_btn_back).performClick();
        assertFalse(windows().contains(keypad));

        lock.findViewById(R.id.cancel).performClick();
        typePin("1357");
        assertTrue(windows().isEmpty());
    }

    @Test
    public void patternOnlyOpensThePatternViewAndTheRightPatternUnlocks() {
        setupDone(null, "0125");
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;

        // With only a pattern set, cancel opens the pattern view instead of the keypad.
        lock.findViewById(R.id.cancel).performClick();
        View patternView = LockScreenOverlay.patternView;
        assertTrue(windows().contains(patternView));
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("plugged", 1));
        assertEquals("57%", text(patternView, R.id.txt_battery_percent));
        // 0, 1, 2 does not match the saved 0125 and shows the error; 0, 1, 2, 5 later clears every
        // window.
        drawPattern(0, 1, 2);
        assertTrue(shown(patternView, R.id.error_text));
        patternView.findViewById(R.id.lock_btn_back).performClick();
        assertFalse(windows().contains(patternView));

        lock.findViewById(R.id.cancel).performClick();
        drawPattern(0, 1, 2, 5);
        assertTrue(windows().isEmpty());
    }

    /** Receivers the lock registered at run time (the manifest ones are listed too, left out here). */
    List<String> lockReceivers() {
        List<String> names = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            String name = w.getBroadcastReceiver().getClass().getSimpleName();
            if (!name.equals("AppBroadcastReceiver") && !name.equals("MyAdmin") && !name.startsWith("Trail")) {
                names.add(name);
            }
        }
        // Sorting makes the list independent of registration order, so tests compare it with an
        // alphabetical list.
        Collections.sort(names);
        return names;
    }

    @Test
    public void lockRowTurnsTheLockOffAndOnAgain() {
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox box = (CheckBox) main.findViewById(R.id.layoutLock_CheckBox);
        assertTrue(box.isChecked());

        // Turning the lock off unticks the box and asks to stop ScreenLockService. The shadow only
        // records the stop, so the test destroys the controller itself before checking receivers
        // and windows.
        main.findViewById(R.id.layout1).performClick();
        assertFalse(box.isChecked());
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        services.get(0).destroy();
        assertTrue(lockReceivers().toString(), lockReceivers().isEmpty());
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(windows().toString(), windows().contains(LockScreenOverlay.themeView));

        // Turning it on again requests a start, which startRequestedService runs before SCREEN_OFF
        // locks.
        main.findViewById(R.id.layout1).performClick();
        assertTrue(box.isChecked());
        startRequestedService();
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(windows().contains(LockScreenOverlay.themeView));
    }

    @Test
    public void bootWithTheLockEnabledStartsTheServiceAndLocks() {
        setupDone("1357", null);
        // BOOT_COMPLETED with the lock enabled requests the service start, and the started service
        // shows the lock without a SCREEN_OFF.
        send(Intent.ACTION_BOOT_COMPLETED);
        startRequestedService();
        assertTrue(windows().contains(LockScreenOverlay.themeView));
    }

    @Test
    public void callsAndAlarmsLetThroughAndLockAgainAfter() {
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;
        // Two calls in a row, so the lock must come back after each. Ringing removes it, a
        // SCREEN_OFF during the call adds nothing, and IDLE puts it back.
        for (int call = 0; call < 2; call++) {
            phone(TelephonyManager.EXTRA_STATE_RINGING);
            assertFalse(windows().contains(lock));
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
            send(Intent.ACTION_SCREEN_OFF);
            assertFalse(windows().contains(lock));
            phone(TelephonyManager.EXTRA_STATE_IDLE);
            assertTrue("call " + call, windows().contains(lock));
        }
        // The clock app's alarm broadcasts act the same way: ALARM_ALERT lets through, and
        // ALARM_DONE locks again.
        send("com.android.deskclock.ALARM_ALERT");
        assertFalse(windows().contains(lock));
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(windows().contains(lock));
        send("com.android.deskclock.ALARM_DONE");
        assertTrue(windows().contains(lock));
    }

    // ---- rules ----

    @Test
    public void eachReceiverIsRegisteredOnceWhileRunningAndNoneAfterStop() {
        setupDone("1357", null);
        // Listed alphabetically to match lockReceivers.
        List<String> once = Arrays.asList("AlarmReceiver", "BatteryReceiver", "MediaInfoReceiver",
                "PhoneStateReceiver", "ScreenStateReceiver");
        ScreenLockHelper.start(app);
        startRequestedService();
        assertEquals(once, lockReceivers());
        // a restart (theme change, stealth toggle) runs the same service again
        ScreenLockHelper.start(app);
        // The second start runs on the same controller with start id 2, so the service is not
        // created again and each receiver must still appear once.
        services.get(0).withIntent(requestedStart()).startCommand(0, 2);
        assertEquals(once, lockReceivers());
        services.get(0).destroy();
        assertTrue(lockReceivers().toString(), lockReceivers().isEmpty());
    }

    @Test
    public void aRestartOrAStopEndsTheEarlierForegroundPoll() {
        setupDone("1357", null);
        ScreenLockService service = startService(new Intent(app, ScreenLockService.class));
        Timer first = ReflectionHelpers.getField(service, "pollTimer");
        // Each startCommand puts a new Timer in pollTimer. The earlier one must be cancelled, and
        // the newest stays live until destroy.
        services.get(0).startCommand(0, 2);
        Timer second = ReflectionHelpers.getField(service, "pollTimer");
        assertTrue(cancelled(first));
        assertFalse(cancelled(second));
        services.get(0).destroy();
        assertTrue(cancelled(second));
    }

    static boolean cancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled. On a live
            // timer the no-op task is set 60 s out, and tearDown cancels that service timer before
            // it runs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    void installApp(String pkg, String action, String category) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // Registers the component pkg/pkg.Main with an intent filter of the given action and
        // category, so package-manager queries for that action find the app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    List<String> musicCommands() {
        List<String> commands = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Keeps the command extra of each musicservicecommand broadcast, in send order.
            if ("com.android.music.musicservicecommand".equals(i.getAction())) commands.add(i.getStringExtra("command"));
        }
        return commands;
    }

    View topWindow() {
        // Last in windows(), the view added most recently.
        return windows().get(windows().size() - 1);
    }

    @Test
    public void musicPlayerChoiceControlsTrackAndCamera() {
        // A launcher entry for com.android.music and an image-capture activity give both the
        // player chooser and the camera button an app to find.
        installApp("com.android.music", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;

        // btn_back on the lock opens the music view as its own window.
        lock.findViewById(R.id.btn_back).performClick();
        View music = LockScreenOverlay.musicView;
        assertTrue(windows().contains(music));
        music.findViewById(R.id.music_album_art).performClick();
        View chooser = topWindow();
        assertNotNull(chooser.findViewById(R.id.btn_start));
        // After btn_down and btn_start in the chooser, com.android.music is saved as
        // media_player_type in allPreference and launched, and the lock window is removed.
        chooser.findViewById(R.id.btn_down).performClick();
        chooser.findViewById(R.id.btn_start).performClick();
        assertEquals("com.android.music", app.getSharedPreferences(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", 0)
                .getString("nws.picture.gesture.password.pattern.screen.app.lock.free.media_player_type", null));
        assertEquals("com.android.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(windows().contains(lock));

        send(Intent.ACTION_SCREEN_OFF);
        lock.findViewById(R.id.btn_back).performClick();
        // Toggle, previous and next each broadcast a musicservicecommand, recorded in that order.
        music.findViewById(R.id.music_toggle).performClick();
        music.findViewById(R.id.music_prev).performClick();
        music.findViewById(R.id.music_next).performClick();
        assertEquals(Arrays.asList("togglepause", "previous", "next"), musicCommands());
        // A metachanged broadcast carries the track that the preview title then shows.
        send(new Intent("com.android.music.metachanged").putExtra("track", "Blue Song")
                .putExtra("album", "Colours").putExtra("playing", true));
        assertEquals("Blue Song", text(music, R.id.preview_title));

        // preview_next launches the camera app and removes both the music view and the lock.
        music.findViewById(R.id.preview_next).performClick();
        assertEquals("com.example.camera", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(windows().contains(music));
        assertFalse(windows().contains(lock));
    }

    @Test
    public void cameraButtonWithoutACameraAppLeavesTheLockShowing() {
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        LockScreenOverlay.themeView.findViewById(R.id.btn_back).performClick();
        // No image-capture activity is installed here, so preview_next leaves the lock in place.
        LockScreenOverlay.musicView.findViewById(R.id.preview_next).performClick();
        assertTrue(windows().contains(LockScreenOverlay.themeView));
    }

    static void idleOneSecond() {
        // Advances the main looper's clock by one second and runs what was posted for that time,
        // including the error hide timers the tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void wrongGesturePinAndPatternErrorsHideAfterTheirTimer() {
        setupDone("1357", "0125");
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        View lock = LockScreenOverlay.themeView;

        // Two wrong gestures in a row: the second error shows and hides again after the first has
        // hidden.
        draw(gesture(0, 30));
        assertTrue(shown(lock, R.id.txtIntruderErr));
        idleOneSecond();
        assertFalse(shown(lock, R.id.txtIntruderErr));
        draw(gesture(0, 30));
        assertTrue(shown(lock, R.id.txtIntruderErr));
        idleOneSecond();

        // With both a PIN and a pattern set, cancel opens the keypad, and its key_ok opens the
        // pattern view.
        lock.findViewById(R.id.cancel).performClick();
        View keypad = LockScreenOverlay.pinView;
        typePin("2468");
        assertTrue(shown(keypad, R.id.error_text2));
        idleOneSecond();
        assertFalse(shown(keypad, R.id.error_text2));

        keypad.findViewById(R.id.key_ok).performClick();
        View patternView = LockScreenOverlay.patternView;
        drawPattern(0, 1, 2);
        assertTrue(shown(patternView, R.id.error_text));
        idleOneSecond();
        assertFalse(shown(patternView, R.id.error_text));
        drawPattern(0, 1, 2, 5);
        assertTrue(windows().isEmpty());

        // locked again after an unlock by pattern: the gesture error still hides
        send(Intent.ACTION_SCREEN_OFF);
        draw(gesture(0, 30));
        assertTrue(shown(lock, R.id.txtIntruderErr));
        idleOneSecond();
        assertFalse(shown(lock, R.id.txtIntruderErr));
    }

    @Test
    public void statusIconsFollowBatteryAndSignal() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is set to ready before the service starts.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        setupDone("1357", null);
        startService(new Intent(app, ScreenLockService.class));
        send(Intent.ACTION_SCREEN_OFF);
        LockScreenOverlay.themeView.findViewById(R.id.cancel).performClick();
        View keypad = LockScreenOverlay.pinView;

        // Level 57 while plugged shows 57% with ic_progress_60_256. Level 12 unplugged hides the
        // percent text and shows ic_progress_10_256.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("plugged", 1));
        assertEquals("57%", text(keypad, R.id.txt_battery_percent));
        assertTrue(shown(keypad, R.id.txt_battery_percent));
        assertEquals(R.drawable.ic_progress_60_256, iconOf(keypad, R.id.img_battery_percent));
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 12).putExtra("plugged", 0));
        assertFalse(shown(keypad, R.id.txt_battery_percent));
        assertEquals(R.drawable.ic_progress_10_256, iconOf(keypad, R.id.img_battery_percent));

        // A GSM signal strength with rssi -89, set on the shadow, reaches the keypad's level icon
        // without any broadcast.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build()))
                .build());
        assertEquals(R.drawable.ic_signal_great, iconOf(keypad, R.id.img_home_level_icon));
    }

    static int iconOf(View root, int id) {
        // The drawable's shadow reports the resource it was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
