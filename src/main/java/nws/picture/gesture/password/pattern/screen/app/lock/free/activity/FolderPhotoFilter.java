/*
 * Accepts every file in a folder listing except those whose names start with "is_new_intruder",
 * which are the folders' marker files.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import java.io.File;
import java.io.FilenameFilter;

class FolderPhotoFilter implements FilenameFilter {
	final IntruderListAdapter adapter;

	FolderPhotoFilter(IntruderListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public boolean accept(File dir, String name) {

		return !name.startsWith("is_new_intruder");
	}

}
