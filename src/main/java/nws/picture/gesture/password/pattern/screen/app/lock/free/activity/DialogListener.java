package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

/**
 * Callbacks from the main screen's dialogs: the tapped option's view id, and the end of a choice.
 */
public interface DialogListener {
    void onBackgroundChosen(int viewId);
    void onScreenTimeoutChosen(int viewId);
    void onBriefExitTimeChosen();
}
