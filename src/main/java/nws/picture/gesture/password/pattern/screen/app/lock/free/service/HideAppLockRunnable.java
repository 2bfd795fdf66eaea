package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

/**
 * A runnable that hides the app lock when the foreground app changes.
 *
 */
class HideAppLockRunnable implements Runnable {
    final AppWatchTask task;

    HideAppLockRunnable(AppWatchTask task) {
        this.task = task;
    }

    /**
     * Posted when the foreground package changes and no lock was triggered on that same pass.
     */
    @Override
    public void run() {
        AppLockManager.getInstance(this.task.service)
                .hideAppLock(true);
    }
}
