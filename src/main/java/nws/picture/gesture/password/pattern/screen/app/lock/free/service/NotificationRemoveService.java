package nws.picture.gesture.password.pattern.screen.app.lock.free.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes the lock service's foreground id 399, then leaves the foreground and stops, so that the
 * lock service's notification goes away.
 */
public class NotificationRemoveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(399, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
