/*
 * Handles a CautionDialog's positive button. It calls onPositive when a callback was given, then
 * dismisses, so the dialog is still showing while the callback runs.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class CautionPositiveListener implements View.OnClickListener {
    final CautionDialog dialog;
    final CautionCallback callback;
    CautionPositiveListener(CautionDialog dialog, CautionCallback callback) {
        this.dialog = dialog;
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
