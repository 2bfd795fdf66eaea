package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Intent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.IntentListener;

class MusicInfoListener2 implements IntentListener {
    final LockScreenOverlay overlay;

    MusicInfoListener2(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onIntent(Intent intent) {
        System.out.println("ScreenLockBG......updateMusicInfo()");
        LockScreenOverlay.updateMusicInfo(intent);
    }
}
