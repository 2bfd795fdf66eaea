/*
 * Caches one app row's views and its two checkbox bitmaps. AppListAdapter stores it in the row's
 * tag.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    ImageView icon;
    TextView label;
    ImageView checkView;
    Bitmap checkedBitmap;
    Bitmap uncheckedBitmap;
}
