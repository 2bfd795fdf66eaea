/*
 * Orders files newest first by negating the ascending comparison of their last-modified times.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
    final TestIntruderListActivity activity;

    FileDateComparator(TestIntruderListActivity activity) {
        this.activity = activity;
    }

    public int compare(Object arg0, Object arg1) {
        File a = (File) arg0;
        File b = (File) arg1;
        return compareByModified(a, b);
    }

    public int compareByModified(File a, File b) {
        // Example: times 200 and 100 compare to 1, which negates to -1, so the newer file sorts
        // first; equal times give 0.
        return -((Long) a.lastModified()).compareTo(b.lastModified());
    }
}
