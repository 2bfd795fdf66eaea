/*
 * Click handler that closes the rate screen without calling AppActions.rateApp.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.view.View;

class RateUsCloseListener implements View.OnClickListener {
    final RateUSActivity activity;

    RateUsCloseListener(RateUSActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
