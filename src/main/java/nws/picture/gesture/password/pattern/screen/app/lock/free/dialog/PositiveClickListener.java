/*
 * Handles a MessageDialog's positive button. It calls onPositive when a callback was given, then
 * dismisses, so the dialog is still showing while the callback runs.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final PositiveCallback callback;
    PositiveClickListener(MessageDialog messageDialog, PositiveCallback callback) {
        this.dialog = messageDialog;
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onPositive();
        }
        dialog.dismiss();
    }
}
