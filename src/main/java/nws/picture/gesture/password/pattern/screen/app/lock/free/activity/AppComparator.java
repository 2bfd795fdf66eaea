package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Selected apps come before unselected ones, default packages come first within each group, and
 * remaining ties go by case-insensitive label. A selected "Zeta" sorts before an unselected
 * default, which sorts before an unselected "Alpha".
 */
class AppComparator implements Comparator {
    final AppListAdapter adapter;

    AppComparator(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public int compare(Object arg0, Object arg1) {
        ResolveInfo a = (ResolveInfo) arg0;
        ResolveInfo b = (ResolveInfo) arg1;
        return compareApps(a, b);
    }

    public int compareApps(ResolveInfo a, ResolveInfo b) {
        // Labels are loaded from PackageManager on every comparison, so one sort performs many
        // lookups.
        PackageManager pm = adapter.context.getPackageManager();
        String leftPackageName = a.activityInfo.applicationInfo.packageName;
        String leftAppName = a.activityInfo.applicationInfo.loadLabel(pm).toString();
        String rightPackageName = b.activityInfo.applicationInfo.packageName;
        String rightAppName = b.activityInfo.applicationInfo.loadLabel(pm).toString();

        // The branches below cover every combination, so 0 is returned only when labels are equal
        // ignoring case.
        int result = 0;
        boolean isLeftAppSelected = adapter.selectedPackages.contains(leftPackageName);
        boolean isRightAppSelected = adapter.selectedPackages.contains(rightPackageName);

        if (isLeftAppSelected && isRightAppSelected) {
            boolean isLeftAppDefault = adapter.defaultPackages.contains(leftPackageName);
            boolean isRightAppDefault = adapter.defaultPackages.contains(rightPackageName);

            if (isLeftAppDefault && isRightAppDefault) {
                result = leftAppName.compareToIgnoreCase(rightAppName); // both default. order by appname
            } else if (isLeftAppDefault && !isRightAppDefault) {
                result = -1; // left is default, and right is not. left must be predecessor
            } else if (!isLeftAppDefault && isRightAppDefault) {
                result = 1; // right is default, and left is not. right must be predecessor
            } else if (!isLeftAppDefault && !isRightAppDefault) {
                result = leftAppName.compareToIgnoreCase(rightAppName); // none is default. order by appname
            }
        } else if (isLeftAppSelected && !isRightAppSelected) {
            result = -1; // left is selected, and right is not. left must be predecessor
        } else if (!isLeftAppSelected && isRightAppSelected) {
            result = 1; // right is selected, and left is not. right must be predecessor
        } else if (!isLeftAppSelected && !isRightAppSelected) {
            boolean isLeftAppDefault = adapter.defaultPackages.contains(leftPackageName);
            boolean isRightAppDefault = adapter.defaultPackages.contains(rightPackageName);
            if (isLeftAppDefault && isRightAppDefault) {
                result = leftAppName.compareToIgnoreCase(rightAppName); // both default. order by appname
            } else if (isLeftAppDefault && !isRightAppDefault) {
                result = -1; // left is default, and right is not. left must be predecessor
            } else if (!isLeftAppDefault && isRightAppDefault) {
                result = 1; // right is default, and left is not. right must be predecessor
            } else if (!isLeftAppDefault && !isRightAppDefault) {
                result = leftAppName.compareToIgnoreCase(rightAppName); // none is default. order by appname
            }
        }

        return result;
    }
}
