/*
 * Starts the screen lock service when the library receiver base class delivers a broadcast, but
 * only if both lock settings are on; the intent carries a boolean extra marking it as a
 * boot-completed start.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.Intent;

import com.libxyz.receiver.BootCompleteReceiver;

import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

public class AppBroadcastReceiver extends BootCompleteReceiver {

    @Override
    public void a(Context context, Intent intent) {
        // The base class's handling runs first, before the settings are checked.
        super.a( context, intent );

        LockSettings settings = LockSettings.getInstance( context );
        // Both flags must be true; if either is off, no service is started.
        if ( settings.getLockEnabled() && settings.isScreenLockEnabled() ) {
            Intent serviceIntent = new Intent( context, ScreenLockService.class );
            serviceIntent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.boot_completed" , true );
            context.startService(serviceIntent);
        }

    }
}
