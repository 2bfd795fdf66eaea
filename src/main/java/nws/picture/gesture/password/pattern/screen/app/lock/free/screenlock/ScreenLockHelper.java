/*
 * Starts the lock service after first unregistering every receiver and listener held by the shared
 * AppLockManager singleton.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.Intent;

import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;

public class ScreenLockHelper {


    /*
     * Method to start app locking
     */
    public static void start(Context context) {

        // unregister old receivers
        AppLockManager.getInstance(context).unregisterAll();

        // create new intent
        Intent startIntent = new Intent(
                context,
                ScreenLockService.class);

        // Because of the unregisterAll call above, the service starts with none of the manager's
        // old receivers still registered.
        context.startService(startIntent);
    }



}
