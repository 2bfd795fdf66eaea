package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

/**
 * A runnable receipt to handle locking of apps in background.
 *
 */
class LockAppRunnable implements Runnable {
    final AppWatchTask task;
    private final String packageName;

    LockAppRunnable(AppWatchTask task) {
        this.task = task;
        this.packageName = task.foregroundPackage;
    }

    /**
     * Locks the package the timer saw when it posted this, even if it has seen another since.
     */
    @Override
    public void run() {
        AppLockManager.getInstance(this.task.service)
                .showAppLock(this.packageName);

    }
}
