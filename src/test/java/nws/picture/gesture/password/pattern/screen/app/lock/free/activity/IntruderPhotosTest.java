/*
 * Robolectric tests of the intruder photo screens. setUp writes three JPEG photos into two folders
 * with set modification times, plus a marker file and a .nomedia file. Each test then opens the
 * folder list from the settings screen, and opens a folder's photo grid by clicking a row. The
 * checks cover row names and counts, grid order, sharing a photo, deleting photos until the folder
 * is empty, and empty screens when the storage cannot be listed.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** The intruder folders list and a folder's photo grid. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotosTest {

    private File older;
    private File newer;

    /**
     * Runs after each test as well as before it, so statics left by this class do not reach tests
     * in other classes.
     */
    @After
    public void leaveNoAppStatics() {
        IntruderTestKit.reset();
    }

    @Before
    public void setUp() throws IOException {
        IntruderTestKit.reset();
        // The times are set apart: 1000000 ms for older and 2000000 ms for newer. The grid test
        // expects newer in cell 0 and older in cell 1.
        older = photo("PictureGesture", "02-03-26_10:00:00.jpg", 1000000L);
        newer = photo("PictureGesture", "01-03-26_11:00:00.jpg", 2000000L);
        photo("DeviceLock", "03-03-26_09:00:00.jpg", 3000000L);
        // The marker sits beside the DeviceLock photo, and markerFilesAreNotCountedOrShownAsPhotos
        // still expects that folder to count one photo.
        marker("DeviceLock").createNewFile();
        // A .nomedia file sits next to the two folders, yet the list has only two rows, so this
        // plain file is not shown as a folder.
        new File(folder("DeviceLock").getParentFile(), ".nomedia").createNewFile();
    }

    private static File photo(String tag, String name, long time) throws IOException {
        folder(tag).mkdirs();
        File f = new File(folder(tag), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(IntruderTestKit.jpeg());
        out.close();
        f.setLastModified(time);
        return f;
    }

    /**
     * Goes through the settings screen's photos row, so the list screen is built from the intent
     * that the click started.
     */
    private static IntruderListActivity openFolders() {
        IntruderActivity settings = openSettings();
        settings.findViewById(R.id.intruder_photos_layout).performClick();
        return buildActivity(IntruderListActivity.class, started(IntruderListActivity.class)).setup().get();
    }

    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private TestIntruderListActivity openGrid(IntruderListActivity folders, int row) {
        ListView list = (ListView) folders.findViewById(R.id.intruder_list_view);
        shadowOf(list).performItemClick(row);
        return buildActivity(TestIntruderListActivity.class, started(TestIntruderListActivity.class)).setup().get();
    }

    @Test
    public void foldersAndGridShareSelectAndDelete() {
        IntruderListActivity folders = openFolders();
        ListView list = (ListView) folders.findViewById(R.id.intruder_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("PictureGesture", rowText(list, 1, R.id.intruder_name));
        assertEquals("2 Photos", rowText(list, 1, R.id.intruder_picture_count));

        TestIntruderListActivity grid = openGrid(folders, 1);
        GridView gridView = (GridView) grid.findViewById(R.id.grid_view);
        ListAdapter cells = gridView.getAdapter();
        assertEquals(newer, cells.getItem(0));
        assertEquals(older, cells.getItem(1));

        // A tap on cell 0, the newer photo, with no long press before it, shares that photo
        // through a chooser.
        gridView.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                grid.getString(R.string.intruder_message) + "PictureGesture"));
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A long press on cell 0 selects it and shows the delete item. The delete removes the
        // file, hides the item again and shrinks the same adapter from 2 cells to 1.
        gridView.getOnItemLongClickListener().onItemLongClick(gridView, null, 0, 0);
        assertTrue(grid.deleteMenuItem.isVisible());
        grid.onOptionsItemSelected(grid.deleteMenuItem);
        assertFalse(newer.exists());
        assertFalse(grid.deleteMenuItem.isVisible());
        assertEquals(1, cells.getCount());

        // After the first delete the older photo is in cell 0. Removing it empties the folder, so
        // the folder itself is deleted and the grid screen finishes.
        gridView.getOnItemLongClickListener().onItemLongClick(gridView, null, 0, 0);
        grid.onOptionsItemSelected(grid.deleteMenuItem);
        assertFalse(older.exists());
        assertFalse(folder("PictureGesture").exists());
        assertTrue(grid.isFinishing());
    }

    /**
     * Deletes depth first, so each directory is empty by the time its own delete runs. listFiles
     * gives null for a plain file, and the loop condition guards against that.
     */
    private static void delete(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    // Storage that cannot be listed (here the photo folder is a plain file) shows empty screens.
    @Test
    public void unlistableStorageShowsNoFoldersAndNoPhotos() throws IOException {
        // The parent of the folders is removed and replaced by a plain file of the same name, so
        // listing it yields nothing.
        File top = folder("DeviceLock").getParentFile();
        delete(top);
        top.createNewFile();
        ListView list = (ListView) openFolders().findViewById(R.id.intruder_list_view);
        assertEquals(0, list.getAdapter().getCount());
        // The grid is built directly, with the folder named in the intruder_detection_type extra,
        // because the empty list has no row to click.
        Intent grid = new Intent(app(), TestIntruderListActivity.class).putExtra("intruder_detection_type", "DeviceLock");
        TestIntruderListActivity photos = buildActivity(TestIntruderListActivity.class, grid).setup().get();
        assertEquals(0, ((GridView) photos.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void markerFilesAreNotCountedOrShownAsPhotos() {
        IntruderListActivity folders = openFolders();
        ListView list = (ListView) folders.findViewById(R.id.intruder_list_view);
        assertEquals("DeviceLock", rowText(list, 0, R.id.intruder_name));
        assertEquals("1 Photos", rowText(list, 0, R.id.intruder_picture_count));
        TestIntruderListActivity grid = openGrid(folders, 0);
        assertEquals(1, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());
    }
}
