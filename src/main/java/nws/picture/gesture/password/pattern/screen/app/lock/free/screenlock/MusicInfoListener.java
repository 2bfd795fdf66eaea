/*
 * Receives intents through the IntentListener callback, logs a line to standard output and passes
 * each intent unchanged to the static LockScreenOverlay.updateMusicInfo.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Intent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.IntentListener;

class MusicInfoListener implements IntentListener {

    final AppLockManager screenLock;

    MusicInfoListener(AppLockManager manager) {
        screenLock = manager;
    }

    @Override
    public void onIntent(Intent intent) {
        System.out.println("ScreenLockBG......updateMusicInfo()");
        LockScreenOverlay.updateMusicInfo(intent);
    }
}
