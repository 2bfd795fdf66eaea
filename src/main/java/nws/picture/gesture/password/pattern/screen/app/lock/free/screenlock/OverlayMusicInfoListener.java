/*
 * Prints a trace line to standard output and then hands each intent it receives to
 * LockScreenOverlay's static updateMusicInfo, which reads the music details from it.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Intent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.IntentListener;

class OverlayMusicInfoListener implements IntentListener {
    final LockScreenOverlay overlay;

    OverlayMusicInfoListener(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onIntent(Intent intent) {
        System.out.println("ScreenLockBG......updateMusicInfo()");
        LockScreenOverlay.updateMusicInfo(intent);
    }
}
