package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * Listener to listen music view clicks and propagate them to
 * <code>LockScreenOverlay</code> class to handle
 * <ul>
 * <li>Show music view</li>
 * </ul>
 */
class MusicViewClickListener implements View.OnClickListener {

	final LockScreenOverlay overlay;

	/**
	 * Constructor to accept outer class instance. Click callbacks will be
	 * delegated to this instance
	 * 
	 * @param overlay
	 *            Outer class instance of <code>LockScreenOverlay</code>
	 */
	MusicViewClickListener(LockScreenOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		this.overlay.showMusicView();
		v.setVisibility(View.INVISIBLE);
		LockScreenOverlay.themeView.findViewById(R.id.imgMusicPrev)
				.setVisibility(View.INVISIBLE);
	}

}
