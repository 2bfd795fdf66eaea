/*
 * Click handler that calls AppActions.rateApp with the rate screen and then finishes that screen,
 * so it is closed after the rate action.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.util.AppActions;

class RateUsRateListener implements View.OnClickListener {
    final RateUSActivity activity;

    RateUsRateListener(RateUSActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        AppActions.rateApp(activity);
        activity.finish();
    }
}
