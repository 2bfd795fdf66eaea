/*
 * Sorts File objects by name with case-sensitive String.compareTo order. It is used on the
 * intruder directory listing, and any element that is not a File throws ClassCastException.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {

	final IntruderListAdapter adapter;

	FileNameComparator(IntruderListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public int compare(Object first, Object second) {

		return compareNames((File)first,(File)second);
	}

	public int compareNames(File first, File second) {
		return first.getName().compareTo(second.getName());
	}
}
