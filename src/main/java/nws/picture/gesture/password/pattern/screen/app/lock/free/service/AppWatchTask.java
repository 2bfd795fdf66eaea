/*
 * Runs on the service's Timer thread on each poll. It compares the foreground package with the
 * stored locked list and with the service's currentPackage, then posts lock or hide work to the
 * main-thread handler. currentPackage is shared state on ScreenLockService. It starts null, and
 * only a launcher in front sets it to "". Until a launcher has been seen, neither the lock nor the
 * hide branch runs. Example: after a launcher, currentPackage is "". Opening a locked app "x"
 * posts a lock and sets "x". Switching away later posts a hide.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.util.List;
import java.util.TimerTask;

import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class AppWatchTask extends TimerTask {

    String foregroundPackage;

    final Handler mainHandler;

    final List homeActivities;

    final ScreenLockService service;

    AppWatchTask(ScreenLockService service, Handler mainHandler, List homeActivities) {
        this.service = service;
        this.mainHandler = mainHandler;
        this.homeActivities = homeActivities;
    }

    @Override
    public void run() {

        // Fetched on every run, so edits to the locked list apply on the next poll.
        final List<String> lockedPackages = LockDataStore.getInstance(service)
                .getEntries();
        foregroundPackage = UiUtil.getForegroundPackage(service);

        // Returning here leaves currentPackage untouched.
        if (foregroundPackage == null) return;

        boolean isLockEnable = service.prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_enable", false);

        if (lockedPackages != null && isLockEnable) {

            // This app's own package is never locked. This keeps its lock screen from locking
            // itself.
            if (lockedPackages.contains(foregroundPackage) && service.currentPackage != null
                    && !(service.currentPackage.equals(foregroundPackage))
                    && !foregroundPackage.equals(service.getPackageName())) {
                // The runnable copies foregroundPackage now, before the next poll overwrites the
                // field.
                mainHandler.post(new LockAppRunnable(this));

                service.currentPackage = foregroundPackage;
            }
        }

        // After a lock, currentPackage already equals foregroundPackage, so HideAppLockRunnable is
        // not posted on that same pass.
        if (service.currentPackage != null && !service.currentPackage.equals(foregroundPackage)) {

            service.currentPackage = foregroundPackage;

            mainHandler.post(new HideAppLockRunnable(this));
        }

        // A launcher in front resets the tracked package
        int i = 0;

        // Checks every home activity with no early exit. A repeated match just sets "" again.
        while (true) {
            if (i >= homeActivities.size()) {
                return;
            }
            ResolveInfo homeActivity = (ResolveInfo) homeActivities.get(i);

            if (foregroundPackage.equals(homeActivity.activityInfo.applicationInfo.packageName)) {
                service.currentPackage = "";
            }
            i++;
        }
    }
}
