/*
 * Closes its CautionDialog without calling any callback. It serves the negative button.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.view.View;

class CautionDismissListener implements View.OnClickListener {
    final CautionDialog dialog;
    CautionDismissListener(CautionDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
