/*
 * Refreshes the capture_count text view of IntruderActivity after a capture option has been
 * chosen. It reads capture_image_after from the shared preferences file, defaulting to 1, and
 * shows the stored number as plain text. A value of 0, which the lock screen treats as capturing
 * on every failure, is shown as "0".
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CaptureCallback;

class IntruderCountUpdater implements CaptureCallback{

	final IntruderActivity activity;

	IntruderCountUpdater(IntruderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCaptureSelected() {

		//Update the view
	    TextView captureImageOptionValue = (TextView) activity
	            .findViewById(R.id.capture_count);

	    // Uses the same preferences file and key that DrawGestureListener.logIntruder reads.
	    SharedPreferences prefs = activity
	            .getSharedPreferences(
	                    "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
	                    Context.MODE_PRIVATE);

	    int captureImage = prefs
	            .getInt(
	                    "nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after",
	                    1);

	    captureImageOptionValue.setText(String.valueOf(captureImage));
	}

}
