/*
 * Caches the name and photo-count text views of one intruder list row, stored as that row view's
 * tag.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.widget.TextView;

class IntruderRowHolder {

	final IntruderListAdapter adapter;

	IntruderRowHolder(IntruderListAdapter adapter){
		this.adapter = adapter;
	}

	TextView nameView;
	TextView countView;
}
