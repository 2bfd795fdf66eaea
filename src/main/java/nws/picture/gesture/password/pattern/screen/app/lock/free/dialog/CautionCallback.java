/*
 * Callback that a CautionDialog runs when its positive button is tapped.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

public interface CautionCallback {
    void onPositive();
}
