/*
 * Click handler for MainActivity's overlay-permission control. On Android 6.0 (API 23) and later,
 * if the app cannot yet draw overlays, it opens the overlay-permission page for this package. If
 * that launch throws, it opens the general settings screen instead. On older versions, or when
 * permission is already granted, a click does nothing.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class OverlayPermissionClickListener implements View.OnClickListener{

	final MainActivity activity;

	OverlayPermissionClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
                catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        }
	}

}
