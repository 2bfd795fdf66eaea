/*
 * Callback that MediaInfoReceiver calls with the whole broadcast intent when track or album data
 * is present.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import android.content.Intent;

public interface IntentListener {
	public void onIntent(Intent intent);
}
