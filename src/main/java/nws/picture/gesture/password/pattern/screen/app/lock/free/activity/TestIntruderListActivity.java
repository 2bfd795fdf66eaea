/*
 * Lists intruder photos of one detection type in a grid and lets them be shared or deleted. A tap
 * outside selection mode shares the photo with a message. A long tap starts selection mode, after
 * which taps toggle items and the menu deletes the selected files through IntruderImageAdapter.
 * selectionMode and the delete item's visibility are kept in step, and finish leaves selection
 * mode before it closes the screen. listIntruders reads the filtered image files from a folder on
 * external storage, ordered by FileDateComparator.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.abc.ShareHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class TestIntruderListActivity extends AppCompatActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private FilenameFilter fileFilter;
	private String detectionType;
	public boolean selectionMode;
	public MenuItem deleteMenuItem;

	/**
	 * The filter is built here so listIntruders can pass it to listFiles.
	 */
	public TestIntruderListActivity() {
		fileFilter = new IntruderFileFilter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_list);
		detectionType = getIntent().getStringExtra(
				"intruder_detection_type");
		UiUtil.setupActionBar(this, getSupportActionBar(), detectionType);
		// The result is set to OK up front, so every way of leaving reports it.
		setResult(Activity.RESULT_OK);
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		IntruderImageAdapter adapter = new IntruderImageAdapter(this,
				detectionType);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intruder_pic, menu);
		deleteMenuItem = menu.findItem(R.id.menu_delete_intruder);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every menu item is handled the same way: selection mode ends, the delete item is hidden and
	 * the selected files are deleted.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		GridView gridView = (GridView) findViewById(R.id.grid_view);
		IntruderImageAdapter adapter = (IntruderImageAdapter) gridView
				.getAdapter();
		selectionMode = false;
		deleteMenuItem.setVisible(false);
		adapter.deleteSelectedFiles();
		adapter.notifyDataSetChanged();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// While selecting, finish, which the default back handling also reaches, only clears the
		// selection; a second call closes the screen.
		if (selectionMode) {
			selectionMode = false;
			deleteMenuItem.setVisible(false);
			GridView gridView = (GridView) findViewById(R.id.grid_view);
			IntruderImageAdapter adapter = (IntruderImageAdapter) gridView
					.getAdapter();
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		} else {
			super.finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		IntruderImageAdapter adapter = (IntruderImageAdapter) adapterView
				.getAdapter();
		// A false result from addToSelection is treated as the item already being selected, so a
		// long tap toggles it off; selection mode is still switched on.
		if (!adapter.addToSelection(position)) {
			adapter.deselectItem(position);
		}
		selectionMode = true;
		deleteMenuItem.setVisible(true);
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		IntruderImageAdapter adapter = (IntruderImageAdapter) adapterView
				.getAdapter();
		if (!selectionMode) {
			String[] paths = new String[2];
			String msg = getString(R.string.intruder_message)
					+ detectionType
					+ "\n\n"
					+ "https://play.google.com/store/apps/details?id="
					+ getPackageName() + "\n";
			// The share array holds the message first and the image path second.
			paths[0] = msg;
			paths[1] = adapter.getFileAt(position).getAbsolutePath();
			ShareHelper.share(this, paths,
					"Share Via", getString(R.string.share_url), 4, -1);
		} else {

			if (!adapter.addToSelection(position)) {
				adapter.deselectItem(position);
				// Deselecting the last item ends selection mode and hides the delete item.
				if (adapter.isNoneSelected()) {
					selectionMode = false;
					deleteMenuItem.setVisible(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	final ArrayList<File> listIntruders(String dirName) {
		String parentDir = Environment.getExternalStorageDirectory()
				+ "/.Picture Gesture Intruders";
		File dir = new File(parentDir, dirName);
		// The folder is created if missing, so a first visit gives an empty list rather than an
		// error.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles(fileFilter);
		// The listing is null when the storage cannot be read.
		if (files == null) {
			return new ArrayList<File>();
		}
		Arrays.sort(files, new FileDateComparator(this));
		int n = files.length;
		ArrayList<File> imgFiles = new ArrayList<File>();
		for (int i = 0; i < n; i++) {
			imgFiles.add(files[i]);
		}
		return imgFiles;
	}
}
