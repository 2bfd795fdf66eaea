/*
 * Callback that a MessageDialog runs when its positive button is tapped.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

public interface PositiveCallback {
    void onPositive();
}
