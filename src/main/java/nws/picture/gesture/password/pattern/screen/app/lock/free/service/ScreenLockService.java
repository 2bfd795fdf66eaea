/*
 * Startup marks the screen lock as enabled and registers the AppLockManager receivers and media
 * receiver. It then shows the theme overlay from a new LockScreenOverlay, shows the lock overlay
 * when started with the boot flag, starts polling and starts NotificationRemoveService. The prefs
 * and currentPackage fields are package-private so AppWatchTask can read and write them from the
 * timer thread. onDestroy unregisters the receivers, cancels the poll and marks the screen lock
 * disabled.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;
import java.util.List;
import java.util.Timer;

import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.LockScreenOverlay;

/**
 * Foreground service that starts the lock receivers and polls the foreground app every 100 ms.
 * Every call to onStartCommand repeats the whole setup, with one poll running at a time.
 */
public class ScreenLockService extends Service {

    public static String trackName = "";

    public static String albumName = "";

    public static boolean isMusicPlaying = false;

    private Notification foregroundNotification;

    private Timer pollTimer;

    private AppLockManager appLockManager;

    SharedPreferences prefs;
    String currentPackage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and reused by every startForeground call.
        foregroundNotification = new Notification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(399, foregroundNotification);
        LockSettings.getInstance(this)
                .setScreenLockEnabled(true);

        appLockManager = AppLockManager.getInstance(this);
        appLockManager.registerAll();
        appLockManager.registerMediaReceiver();

        // Must be set before polling starts, because the first poll runs at once and reads
        // service.prefs.
        prefs = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
        LockScreenOverlay lockScreenOverlay = new LockScreenOverlay();

        lockScreenOverlay.showThemeOverlay(this);

        // After a START_STICKY restart the intent can be null, and then no overlay is shown here.
        if (intent != null
                && intent.getBooleanExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.boot_completed", false)) {
            appLockManager.showOverlay();
        }
        scheduleForegroundPolling();
        Intent notificationRemoveIntent = new Intent(this, NotificationRemoveService.class);
        startService(notificationRemoveIntent);
        return START_STICKY;
    }

    private void scheduleForegroundPolling() {

        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // Queried once per start, so a launcher installed later is not seen until the next start.
        final List<ResolveInfo> homeActivities = getPackageManager().queryIntentActivities(
                homeIntent, 0);

        // Created on the thread calling onStartCommand, the main thread, so the posted lock and
        // hide runnables run there.
        final Handler mainHandler = new Handler();
        // A repeated start replaces the poll of the earlier start.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        // new Date() makes the first run immediate. After that, runs repeat with a 100 ms fixed
        // delay between the end of one and the start of the next.
        pollTimer.schedule(new AppWatchTask(this, mainHandler, homeActivities), new Date(), 100);
    }

    @Override
    public void onDestroy() {
        appLockManager.unregisterAll();
        // Stops future polls. A run already in progress still finishes.
        pollTimer.cancel();

        LockSettings.getInstance(this)
                .setScreenLockEnabled(false);
        stopForeground(true);
        super.onDestroy();
    }
}
