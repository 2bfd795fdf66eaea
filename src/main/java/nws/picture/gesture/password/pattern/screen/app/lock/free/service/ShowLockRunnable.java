package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;

/**
 * A runnable that flags the lock screen as visible when the foreground app changes.
 *
 */
class ShowLockRunnable implements Runnable {
    final AppWatchTask task;

    ShowLockRunnable(AppWatchTask paramAppWatchTask) {
        this.task = paramAppWatchTask;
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
