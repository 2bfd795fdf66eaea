package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class LaunchWaitTask implements Runnable {
    final LockScreenOverlay screenLock;

    LaunchWaitTask(LockScreenOverlay screenLock) {
        this.screenLock = screenLock;
    }

    @Override
    public void run() {
        String foregroundPackage = UiUtil.getForegroundPackage(LockScreenOverlay.context);
        String mediaPlayerType = LockScreenOverlay.context.getSharedPreferences(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                Context.MODE_PRIVATE).getString(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.media_player_type", null);
        // Poll until the foreground app moves away from the media player or a whitelisted app
        while (foregroundPackage == null || screenLock.pendingPackage == null
                || !screenLock.pendingPackage.equals(mediaPlayerType)
                && !screenLock.isInWhitelist(screenLock.pendingPackage)
                || screenLock.pendingPackage.equals(foregroundPackage)) {
            screenLock.pendingPackage = foregroundPackage;
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            foregroundPackage = UiUtil.getForegroundPackage(LockScreenOverlay.context);
        }
        AppLockManager.getInstance(LockScreenOverlay.context).showOverlay();
        screenLock.handler.removeCallbacks(screenLock.launchTask);
        screenLock.pendingPackage = null;
    }
}
