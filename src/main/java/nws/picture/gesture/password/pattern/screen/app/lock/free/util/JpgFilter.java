/*
 * Accepts names ending in lowercase ".jpg" only; endsWith is case-sensitive, so ".JPG" or ".jpeg"
 * are rejected.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import java.io.File;
import java.io.FilenameFilter;

final class JpgFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".jpg");
	}
}
