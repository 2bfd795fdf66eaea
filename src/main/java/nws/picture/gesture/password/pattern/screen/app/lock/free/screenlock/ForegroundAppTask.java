/*
 * Waits, off the main thread, for the user to leave the app now in front, then relocks on the main
 * thread if the is_active_before_calls preference is set. doInBackground polls the foreground
 * package every 100 ms, first until a real app is in front and then until that app changes.
 * onPostExecute reads the flag, shows the overlay through the manager singleton and clears the
 * manager's foregroundTask reference.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.os.AsyncTask;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class ForegroundAppTask extends AsyncTask<Void, Void, Void> {

    final AppLockManager screenLock;
    /**
     * Previous poll result used by the exit test; it carries over between passes of the second
     * loop.
     */
    private String lastForegroundApp;

    ForegroundAppTask(AppLockManager manager) {
        super();
        screenLock = manager;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return checkForegroundApp(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onAppCheckDone(result);
    }

    protected Void checkForegroundApp(Void... params) {
        // This can be null while the package is not known; the first loop then keeps polling.
        String currentApp = UiUtil.getForegroundPackage(screenLock.context);

        // wait while the app in front is unknown, or is the launcher or the search box
        while (currentApp == null
                || currentApp.contains("launcher") || currentApp.contains("googlequicksearchbox")) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception) {
                // An interrupt only cuts one sleep short, and polling continues.
                interruptedexception.printStackTrace();
            }
            currentApp = UiUtil.getForegroundPackage(screenLock.context);
        }

        // wait until that app is no longer in front
        for (String foregroundApp = currentApp; foregroundApp == null || lastForegroundApp == null
                || !lastForegroundApp.equals(currentApp) || lastForegroundApp.equals(foregroundApp);
                foregroundApp = UiUtil.getForegroundPackage(screenLock.context)) {
            lastForegroundApp = foregroundApp;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }

        return null;
    }

    protected void onAppCheckDone(Void result) {
        // This runs on the main thread after the polling loops return.
        super.onPostExecute(result);
        if (screenLock.context
                .getSharedPreferences(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                        Context.MODE_PRIVATE)
                .getBoolean(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls",
                        false)) {
            AppLockManager appLockManager = AppLockManager
                    .getInstance(screenLock.context);
            appLockManager.showOverlay();
        }

        // foregroundTask is cleared whether or not a relock happened.
        screenLock.foregroundTask = null;
    }
}
