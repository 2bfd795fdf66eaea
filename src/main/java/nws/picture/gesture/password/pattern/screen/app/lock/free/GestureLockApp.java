/*
 * Application subclass that installs MultiDex when the process creates it and builds one analytics
 * Tracker on demand. getTracker creates the tracker on its first call and returns the same
 * instance afterward, so all callers share one configuration.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free;

import android.app.Application;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GestureLockApp extends Application {
    Tracker tracker;

    /**
     * Synchronized so two threads calling at once cannot each build a tracker. The tracker takes
     * its id from a string resource, dispatches queued hits locally every 1800 seconds, and
     * reports uncaught exceptions and activity screens automatically.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
            googleAnalytics = GoogleAnalytics.getInstance(this);
            googleAnalytics.setLocalDispatchPeriod(1800);
            tracker = googleAnalytics.newTracker(getString(R.string.ga_trackingId));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
