/*
 * Holds one grid cell's image view and selection overlay. IntruderImageAdapter stores it as the
 * cell's tag.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class IntruderViewHolder {
    final IntruderImageAdapter adapter;
    ImageView imageView;
    RelativeLayout selectedOverlay;

    IntruderViewHolder(IntruderImageAdapter adapter) {
        this.adapter = adapter;
    }

}
