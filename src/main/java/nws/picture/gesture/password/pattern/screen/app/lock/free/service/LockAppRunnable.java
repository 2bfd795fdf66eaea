package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

/**
 * A runnable receipt to handle locking of apps in background.
 *
 */
class LockAppRunnable implements Runnable {
    final AppWatchTask task;

    LockAppRunnable(AppWatchTask paramAppWatchTask) {
        this.task = paramAppWatchTask;
    }

    /**
     * foregroundPackage is read when this runs on the main thread, and by then the timer may have
     * replaced it with a newer value.
     */
    @Override
    public void run() {
        AppLockManager.getInstance(this.task.service)
                .showAppLock(this.task.foregroundPackage);

    }
}
