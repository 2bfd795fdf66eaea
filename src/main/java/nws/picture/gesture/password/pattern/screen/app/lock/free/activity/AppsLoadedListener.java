/*
 * Callback that receives the loaded launcher apps together with the adapter LoadAppsTask already
 * built for them.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;

public interface AppsLoadedListener {
    void onAppsLoaded(ArrayList<ResolveInfo> apps, AppListAdapter adapter);
}
