/*
 * onCreate wires the three rows to onClick and fills the capture count, and onResume re-reads the
 * detection flag into the checkbox. A tap on the detection row goes down a chain of checks. If
 * detection is on, it is turned off. Otherwise, without pro or a trial, the purchase screen opens.
 * Otherwise, a missing camera permission is requested, and its result either turns detection on or
 * shows a hint dialog. If none of these apply, detection is turned on. setDetection is the single
 * place that writes the flag, and it mirrors the value onto the checkbox so the preference and the
 * view stay in step.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CaptureImageDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PermissionHintDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Intruder detection settings: the on/off switch, when a photo is taken, and the entry to the
 * photos. Turning detection on needs the pro version or a running trial, and the camera.
 */
public class IntruderActivity extends AppCompatActivity implements View.OnClickListener {

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_detection);
		UiUtil.setupActionBar(this, getSupportActionBar(), "Intruder Detection");
		// RESULT_OK tells MainActivity (request 34) not to ask for the gesture again.
		setResult(Activity.RESULT_OK);
		// This is the same preferences file that the purchase and trial screens write to, so flags
		// they set are seen here.
		prefs = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		findViewById(R.id.intruder_detection_layout).setOnClickListener(this);
		findViewById(R.id.capture_image_layout).setOnClickListener(this);
		findViewById(R.id.intruder_photos_layout).setOnClickListener(this);
		// Fills capture_count with the stored choice.
		new IntruderCountUpdater(this).onCaptureSelected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The trial callback and the trial-end alarm change the flag while this screen is away.
		((CheckBox) findViewById(R.id.intruder_detection_checkbox)).setChecked(prefs.getBoolean(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection", false));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.intruder_detection_layout:
				// Turning detection off needs no purchase or permission check.
				if (prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection", false)) {
					setDetection(false);
				} else if (!prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", false)
						&& !prefs.getBoolean("is_trail_available", false)) {
					// With neither pro nor a running trial, detection stays off and the purchase
					// screen opens, carrying the share text it displays.
					startActivity(new Intent(this, IntruderIapActivity.class).putExtra("iap_share_message",
							getString(R.string.text_share_message)));
				} else if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Below API 23 the camera is granted at install, so the request is only made
					// on 23 and up. The result arrives in onRequestPermissionsResult, which does
					// not check the request code 1.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
				} else {
					setDetection(true);
				}
				break;
			case R.id.capture_image_layout:
				// A fresh updater is handed to the dialog so that the capture_count text is
				// refreshed after a choice.
				new CaptureImageDialog(this, new IntruderCountUpdater(this)).show();
				break;
			case R.id.intruder_photos_layout:
				startActivity(new Intent(this, IntruderListActivity.class));
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array comes from a cancelled request; the flag then stays as it was.
		if (grantResults.length > 0) {
			// Only the first result is read, since the camera is the only permission asked for.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setDetection(true);
			} else {
				PermissionHintDialog permissionHintDialog = new PermissionHintDialog(this, R.string.camera_permissions_need);
				permissionHintDialog.setOnDismissListener(new IntruderDismissListener(this));
				permissionHintDialog.show();
			}
		}
	}

	private void setDetection(boolean on) {
		// commit writes synchronously, so the flag is stored before the checkbox changes and
		// before any other screen reads it.
		prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection", on).commit();
		((CheckBox) findViewById(R.id.intruder_detection_checkbox)).setChecked(on);
	}
}
