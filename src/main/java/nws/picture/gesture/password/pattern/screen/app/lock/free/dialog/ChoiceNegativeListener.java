/*
 * Handles a ChoiceDialog's negative button. It calls onNegative when a callback exists, then
 * dismisses, so the dialog is still up while the callback runs.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class ChoiceNegativeListener implements View.OnClickListener {
    final ChoiceDialog dialog;
    final ChoiceCallback callback;
    ChoiceNegativeListener(ChoiceDialog dialog, ChoiceCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onNegative();
        }
        dialog.dismiss();
    }
}
