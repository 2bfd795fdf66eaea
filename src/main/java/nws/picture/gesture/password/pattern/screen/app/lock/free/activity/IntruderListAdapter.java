/*
 * Backs a list view with the entries of .Picture Gesture Intruders on external storage, one row
 * per entry. The list leaves out names ending in .nomedia and is sorted by name. Each row shows
 * the entry's name and the number of files inside it that FolderPhotoFilter accepts. The list is
 * loaded once at construction and again on each refresh call.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

class IntruderListAdapter extends BaseAdapter {

	final IntruderListActivity activity;
	private FilenameFilter photoFilter = new FolderPhotoFilter(this);

	private ArrayList<File> files = new ArrayList<File>();

	public IntruderListAdapter(IntruderListActivity activity) {
		this.activity = activity;
		files.addAll(loadFiles());
	}

	/**
	 * Rebuilds the list from disk but does not itself notify the attached list view.
	 */
	public void refresh() {
		files.clear();
		files.addAll(loadFiles());
	}

	public String getFileName(int index) {
		return files.get(index).getName();
	}

	private ArrayList<File> loadFiles() {

		File intrudersDir = new File(
				Environment.getExternalStorageDirectory(),
				".Picture Gesture Intruders");

		// The directory is created when it is missing, so a first run shows an empty list rather
		// than failing.
		if (!intrudersDir.exists()) {
			intrudersDir.mkdirs();
		}

		// File.listFiles returns null when the directory cannot be read.
		File[] filteredFiles = intrudersDir.listFiles(new NoMediaFilter(this));
		// The listing is null when the storage cannot be read.
		if (filteredFiles == null) {
			return new ArrayList<File>();
		}

		// Sorted by case-sensitive name, so "B" comes before "a".
		Arrays.sort(filteredFiles, new FileNameComparator(this));

		int count = filteredFiles.length;
		ArrayList<File> allFiles = new ArrayList<File>();

		for (int i = 0; i < count; i++) {
			allFiles.add(filteredFiles[i]);
		}

		return allFiles;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	public File getFile(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when refresh reorders the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;
		IntruderRowHolder holder = null;

		// A recycled row view is reused; a new row is inflated only when none is given.
		if (convertView == null) {
			rowView = LayoutInflater.from(activity).inflate(
					R.layout.intruder_log_row, parent, false);
		} else {
			rowView = convertView;
		}

		// Rows keep their holder in the view tag, so findViewById runs once per inflated row.
		holder = (IntruderRowHolder) rowView.getTag();

		if (holder == null) {

			holder = new IntruderRowHolder(this);

			holder.nameView = (TextView) rowView
					.findViewById(R.id.intruder_name);
			holder.countView = (TextView) rowView
					.findViewById(R.id.intruder_picture_count);
			rowView.setTag(holder);
		}

		File dir = getFile(position);

		holder.nameView.setText(dir.getName());

		// listFiles returns null when the entry is a plain file or cannot be read, and this is
		// counted as 0, which shows "0 Photos".
		File[] pictures = dir.listFiles(photoFilter);
		int count = pictures == null ? 0 : pictures.length;

		holder.countView.setText(
				count + " "
						+ "Photos");

		return rowView;
	}

}
