/*
 * Callback that a ChoiceDialog uses to report which of its two buttons was tapped.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

public interface ChoiceCallback {
    void onPositive();
    void onNegative();
}
