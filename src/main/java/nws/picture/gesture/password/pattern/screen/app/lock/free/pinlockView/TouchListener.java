package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.view.View;

/**
 * Fires once for each touch that starts inside the ring.
 */
public interface TouchListener {
    //CircularView 的圆圈被触摸时回调
    void onTouch(View v);
}
