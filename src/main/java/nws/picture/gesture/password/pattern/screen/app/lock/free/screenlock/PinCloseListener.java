package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Listener to listen user clicks and propagate them to
 * <code>LockScreenOverlay</code> class to handle
 * <ul>
 * <li>Closing the PIN view</li>
 * </ul>
 */
class PinCloseListener implements View.OnClickListener {

	// outer class instance to propagate click callback
	final LockScreenOverlay overlay;

	/**
	 * Constructor to accept outer class instance, click callbacks will be
	 * delegated to this instance
	 * 
	 * @param overlay
	 *            Outer class instance of <code>LockScreenOverlay</code>
	 */
	PinCloseListener(LockScreenOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		overlay.resetInput();
		final SharedPreferences prefs = LockScreenOverlay.context
				.getSharedPreferences(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
						Context.MODE_PRIVATE);
		prefs.edit()
				.putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView",
						21)
				.commit();
		LockScreenOverlay.getWindowManager(LockScreenOverlay.context)
				.removeView(LockScreenOverlay.pinView);
		LockScreenOverlay.currentScreen = 901;
		LockScreenOverlay.resetErrorState();

	}

}
