/*
 * Callback that a ConfirmDialog runs when its single confirm button is tapped.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

public interface ConfirmCallback {
    void onConfirm();
}
