/*
 * LRU cache for BitmapCache that measures entries in bytes and fills misses by calling the owner's
 * loadBitmap. create, entryRemoved and sizeOf each forward to a helper in this class.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.theme;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<Integer, Bitmap> {


    final BitmapCache owner;

    protected void onEvicted(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
    }

    protected int sizeOfBitmap(Integer key, Bitmap value) {
        // Counts four bytes per pixel, e.g. 100 by 200 gives 80000; null counts as zero.
        return value == null ? 0 : value.getHeight() * value.getWidth() * 4;
    }

    BitmapLruCache(BitmapCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    protected Bitmap loadBitmap(Integer key) {
        Bitmap bitmap = owner.loadBitmap(key);
        // A failed load stays uncached, so get returns null for it.
        if (bitmap != null) {
            // owner.cache is this same instance, assigned in the BitmapCache constructor, so the
            // bitmap is stored here directly.
            owner.cache.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    protected Bitmap create(Integer key) {
        return loadBitmap(key);
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
        // Removal notices go to onEvicted, which does nothing.
        onEvicted(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(Integer key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

}
