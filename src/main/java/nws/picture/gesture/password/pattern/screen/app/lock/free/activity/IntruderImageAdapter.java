/*
 * Grid adapter for the intruder photos in one folder. The constructor copies the activity's file
 * list for that folder and sizes square cells from the screen width. Taps build a separate
 * selection list through addToSelection and deselectItem. getView decodes and shrinks each image
 * and shows an overlay on selected files. deleteSelectedFiles removes the selected files from disk
 * and from the list; once none remain, it deletes the folder and closes the activity.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

class IntruderImageAdapter extends BaseAdapter {
    final TestIntruderListActivity activity;
    private ArrayList<File> intruderFiles;
    /**
     * Files marked for deletion. These are the same File objects as in intruderFiles, matched with
     * equals.
     */
    private ArrayList<File> selectedFiles;
    private String folderName;
    private int cellSize;

    public IntruderImageAdapter(TestIntruderListActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
        this.intruderFiles = new ArrayList<File>();
        intruderFiles.addAll(activity.listIntruders(folderName));
        selectedFiles = new ArrayList<File>();

        // Cell size: half the screen width minus the horizontal padding
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float padding = activity.getResources().getDimension(R.dimen.horizontal_padding);
        // Example: a screen 1080 pixels wide with 32 pixels of padding gives 540 - 32 = 508 pixels
        // per cell. The int cast drops any fraction.
        int availableWidth = (int) ((metrics.widthPixels >> 1) - padding);
        this.cellSize = availableWidth;
    }

    @Override
    public int getCount() {
        return intruderFiles.size();
    }

    public File getFileAt(int position) {
        return intruderFiles.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFileAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true only when the file was not selected before, so a repeat tap on a selected file
     * reports false.
     */
    public boolean addToSelection(int position) {
        boolean added;
        if (selectedFiles.contains(intruderFiles.get(position))) {
            added = false;
        } else {
            added = true;
            selectedFiles.add(intruderFiles.get(position));
        }

        return added;
    }

    public void deselectItem(int position) {
        selectedFiles.remove(intruderFiles.get(position));
    }

    public boolean isNoneSelected() {
        return selectedFiles.size() == 0;
    }

    public void deleteSelectedFiles() {
        for (File imgFile : selectedFiles) {
            imgFile.delete();
            intruderFiles.remove(imgFile);
        }
        // The selection is cleared after the loop because removing from selectedFiles inside the
        // for-each would throw a ConcurrentModificationException.
        selectedFiles.clear();
        notifyDataSetChanged();

        // Once the last photo is gone, the folder is deleted, MainActivity.verifyOnStart is
        // cleared, and the activity finishes. File.delete removes a directory only when it is
        // empty.
        if (intruderFiles.size() == 0) {
            File folderToDelete = new File(Environment.getExternalStorageDirectory() + "/.Picture Gesture Intruders", folderName);
            if (folderToDelete != null) {
                folderToDelete.delete();
                MainActivity.verifyOnStart = false;
                activity.finish();
            }
        }
    }

    public void clearSelection() {
        selectedFiles.clear();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntruderViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.intruder_image_item, parent, false);
            // Cells are cellSize squares. The size is set only on inflation, and recycled
            // views keep it.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(this.cellSize, this.cellSize);
            convertView.setLayoutParams(layoutParams);
        }
        // The holder is read from the tag on every call, not just on inflation, so a recycled view
        // that has no tag also gets one.
        h = (IntruderViewHolder) convertView.getTag();

        if (h == null) {
            h = new IntruderViewHolder(this);
            h.imageView = (ImageView) convertView.findViewById(R.id.intruder_image);
            h.selectedOverlay = (RelativeLayout) convertView.findViewById(R.id.selector_image);
            convertView.setTag(h);
        }

        File myImageFile = getFileAt(position);

        // Any failure while decoding or scaling, such as decodeFile returning null for an
        // unreadable file, is printed. The row then keeps its previous image and overlay state.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;  // ARGB header needed to set transparency
            Bitmap bitmap = BitmapFactory.decodeFile(myImageFile.getAbsolutePath(), options);
            // The bitmap is scaled to 45% of the cell on both sides whatever the photo's shape.
            // For example, a 508-pixel cell gives a 228-pixel square.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (0.45f * this.cellSize), (int) (0.45f * this.cellSize), true);
            h.imageView.setImageBitmap(resizedBitmap);

            if (this.selectedFiles.contains(this.intruderFiles.get(position))) {
                h.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                h.selectedOverlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


}
