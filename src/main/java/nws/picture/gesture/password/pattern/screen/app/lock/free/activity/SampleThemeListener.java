/*
 * Click handler on the sample gesture screen. It starts ThemeActivity and finishes the sample
 * screen, so Back from the theme picker does not return to it.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.view.View;

class SampleThemeListener implements View.OnClickListener {
    final ShowSampleGestureActivity activity;

    SampleThemeListener(ShowSampleGestureActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, ThemeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
