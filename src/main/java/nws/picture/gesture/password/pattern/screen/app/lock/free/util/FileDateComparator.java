/*
 * Orders files newest first by negating the lastModified comparison; getLatestIntruderPhotoPath
 * sorts with it and takes element 0.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByModified((File)arg0,(File)arg1);
	}
	
	public int compareByModified(File o1, File o2)
	{
		return -(Long.valueOf(o1.lastModified()).compareTo(o2.lastModified()));
	}
}
