package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Shows the photo just taken of an intruder and the lock it was caught at. Opened from the lock
 * screens after the owner unlocks.
 */
public class IntruderImageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_image);
		UiUtil.setupActionBar(this, getSupportActionBar(), "Intruder Detected");
		String path = getIntent().getStringExtra(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently");
		String type = getIntent().getStringExtra(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type");
		// path is null when no photo was found; the image then stays empty.
		if (path != null) {
			((ImageView) findViewById(R.id.intruder_image)).setImageBitmap(BitmapFactory.decodeFile(path));
		}
		((TextView) findViewById(R.id.intruder_image_type)).setText(getString(R.string.intruder_message) + type);
	}

	@Override
	public void finish() {
		// As after an unlock, the app the user returns to stays open for the brief exit time.
		SharedPreferences prefs = getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		long exitTime = prefs.getLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 0);
		prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time", true).commit();
		new IntruderImageTimer(this, exitTime, exitTime).start();
		super.finish();
	}
}
