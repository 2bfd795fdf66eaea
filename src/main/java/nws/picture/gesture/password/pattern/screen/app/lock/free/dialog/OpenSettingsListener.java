/*
 * Handles the settings button of a PermissionHintDialog. It sets is_dismissed in the shared
 * preference file, opens the system details page for this app's package, and closes the dialog.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final PermissionHintDialog dialog;
    OpenSettingsListener(PermissionHintDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // This reverses the false the dialog wrote when it was built. commit is synchronous, so
        // the flag is stored before the settings screen opens.
        dialog.context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", true)
                .commit();
        // Opens this app's details page in the system settings
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: scheme plus this app's package name tells the details screen which app to
        // show.
        Uri uri = Uri.parse("package:" + dialog.context.getPackageName());
        intent.setData(uri);
        dialog.context.startActivity(intent);
        dialog.dismiss();
    }
}
