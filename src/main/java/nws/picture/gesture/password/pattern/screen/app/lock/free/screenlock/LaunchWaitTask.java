/*
 * Runs after an app is launched from the lock overlay. It busy-polls the foreground package about
 * every millisecond and, once the user leaves the media player or a whitelisted app, shows the
 * lock overlay again through AppLockManager. Its progress lives in the overlay's
 * lastForegroundPackage, which it sets to null on exit so a later run starts fresh.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

class LaunchWaitTask implements Runnable {
    final LockScreenOverlay overlay;

    LaunchWaitTask(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        String foregroundPackage = UiUtil.getForegroundPackage(LockScreenOverlay.context);
        String mediaPlayerType = LockScreenOverlay.context.getSharedPreferences(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                Context.MODE_PRIVATE).getString(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.media_player_type", null);
        // Poll until the foreground app moves away from the media player or a whitelisted app
        while (foregroundPackage == null || overlay.lastForegroundPackage == null
                || !overlay.lastForegroundPackage.equals(mediaPlayerType)
                && !overlay.isInWhitelist(overlay.lastForegroundPackage)
                || overlay.lastForegroundPackage.equals(foregroundPackage)) {
            // Storing the current package before sleeping lets the next pass compare old and new;
            // e.g. last is the media player, foreground becomes the launcher, so the loop exits.
            overlay.lastForegroundPackage = foregroundPackage;
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            foregroundPackage = UiUtil.getForegroundPackage(LockScreenOverlay.context);
        }
        AppLockManager.getInstance(LockScreenOverlay.context).showOverlay();
        overlay.handler.removeCallbacks(overlay.launchTask);
        overlay.lastForegroundPackage = null;
    }
}
