/*
 * Filename filter that accepts every name except those ending in ".nomedia".
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import java.io.File;
import java.io.FilenameFilter;

class NoMediaFilter implements FilenameFilter {

	final IntruderListAdapter adapter;

	NoMediaFilter(IntruderListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public boolean accept(File dir, String name) {

		return !name.endsWith(".nomedia");
	}
}
