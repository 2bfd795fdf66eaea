/*
 * Callback that a capture dialog fires after it has saved the user's choice of when to take a
 * picture.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

public interface CaptureCallback {
    void onCaptureSelected();
}
