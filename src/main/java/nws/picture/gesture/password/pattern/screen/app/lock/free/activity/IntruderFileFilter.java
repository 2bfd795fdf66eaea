/*
 * Accepts every file name except those beginning with is_new_intruder, so files with that name are
 * left out of the intruder listing.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import java.io.File;
import java.io.FilenameFilter;

class IntruderFileFilter implements FilenameFilter {
    final TestIntruderListActivity activity;

    IntruderFileFilter(TestIntruderListActivity activity) {
        this.activity = activity;
    }

    public boolean accept(File file, String filename) {
        return !filename.startsWith("is_new_intruder");
    }
}
