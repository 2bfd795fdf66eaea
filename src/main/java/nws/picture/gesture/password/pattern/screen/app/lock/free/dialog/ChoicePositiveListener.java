/*
 * Handles a ChoiceDialog's positive button. It calls onPositive when a callback exists, then
 * dismisses, so the dialog is still up while the callback runs.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class ChoicePositiveListener implements View.OnClickListener {
    final ChoiceDialog dialog;
    final ChoiceCallback callback;
    ChoicePositiveListener(ChoiceDialog dialog, ChoiceCallback callback) {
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
