package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin receiver; MainActivity asks for and removes it.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
