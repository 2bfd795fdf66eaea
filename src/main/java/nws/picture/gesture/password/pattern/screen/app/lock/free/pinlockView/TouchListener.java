package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.view.View;

/**
 * Fires for each event inside the ring, so a tap may call it twice.
 */
public interface TouchListener {
    //CircularView 的圆圈被触摸时回调
    void onTouch(View v);
}
