/*
 * Receives media player broadcasts, reads the playing, album and track extras for logging, and
 * passes the whole intent to the listener set through setListener. The intent is forwarded only
 * when album or track is non-null and a listener is present; otherwise the broadcast is dropped.
 * Any exception is printed rather than thrown.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MediaInfoReceiver extends BroadcastReceiver {
	
	private IntentListener listener;

	public void setListener(IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Extract data included in the Intent
			intent.getAction();
			boolean playing = intent.getBooleanExtra("playing", false);
			String album = intent.getStringExtra("album");
			String track = intent.getStringExtra("track");

			System.out.println("MediaInfoReceiver.onReceive() " + this);
			Log.e("PSL", "******************** Music Player ********************" +
					"\nTrack: " + track
					+ "\n Album: " + album + "\nPlaying: " + playing);

			if (album != null || track != null) {
				if (listener != null)
					listener.onIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
