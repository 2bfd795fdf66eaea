/*
 * Closes its MessageDialog without calling any callback. MessageDialog uses it for the negative
 * button.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    DismissClickListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
