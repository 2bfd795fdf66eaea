/*
 * Handles the ConfirmDialog button. With a callback, it runs onConfirm and then sets the shared
 * confirmed flag. The dialog is dismissed in both cases.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final ConfirmCallback callback;
    ConfirmClickListener(ConfirmDialog confirmDialog, ConfirmCallback callback) {
        this.dialog = confirmDialog;
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm();
            // Set only after onConfirm returns, so code inside onConfirm still reads the earlier
            // value.
            ConfirmDialog.confirmed = true;
        }
        dialog.dismiss();
    }
}
