/*
 * Orders UsageStats by last-used time, most recent first, so getForegroundPackage can take element
 * 0 after sorting.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.os.Build;

import java.util.Comparator;

class UsageStatsComparator implements Comparator {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByLastUsed((UsageStats)arg0,(UsageStats)arg1);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public int compareByLastUsed(UsageStats o1, UsageStats o2)
	{
		// Returns -1 when o1 was used later, 0 on a tie and 1 otherwise; last-used times 500 and
		// 300 give -1.
		return o1.getLastTimeUsed() > o2.getLastTimeUsed() ? -1 : (o1.getLastTimeUsed() == o2.getLastTimeUsed() ? 0 : 1);
	}
}
