package nws.picture.gesture.password.pattern.screen.app.lock.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.util.ReflectionHelpers;

import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the app-lock tests: clears the app's singletons and installs apps on the shadow device. */
public final class AppLockTestSupport {

    public static final String PREFS = "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference";

    private AppLockTestSupport() {
    }

    /** The app's singletons outlive a test in the same class loader; each test starts without them. */
    public static void resetStatics() {
        for (Class<?> c : new Class<?>[]{LockDataStore.class, LockSettings.class, AppLockManager.class,
                GestureStore.class, BitmapCache.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        MainActivity.verifyOnStart = true;
    }

    /** Installs a package with one activity of the given category (launcher or home). */
    public static void installApp(Context context, String packageName, String label, String category) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = addActivity(context, packageName, label, category).activityInfo.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(pkg);
    }

    /** Lets the package manager report an activity of the given category for the package. */
    public static ResolveInfo addActivity(Context context, String packageName, String label, String category) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = app;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(category), info);
        return info;
    }
}
