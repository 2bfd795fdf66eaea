/*
 * Process-wide cache of background bitmaps keyed by integer index. get returns the live wallpaper
 * for its special keys and otherwise asks the LRU cache, which on a miss calls back into
 * loadBitmap through BitmapLruCache. loadBitmap reads key 13 from a serialized byte array file and
 * every other key from UiUtil's theme loader.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class BitmapCache {

    /**
     * Package-visible because BitmapLruCache also writes loaded bitmaps into it.
     */
    LruCache<Integer, Bitmap> cache;
    private Context context;
    /**
     * The first context passed to getInstance is kept and used for every later load.
     */
    private static BitmapCache instance;

    private BitmapCache(Context context) {
        this.context = context;
        cache = new BitmapLruCache(this, maxCacheSize());
    }

    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Any failure while reading or decoding key 13, such as a missing file, is printed and yields
     * null, which BitmapLruCache leaves uncached.
     */
    final Bitmap loadBitmap(Integer key) {
        Bitmap bitmap;
        if (key == 13) {
            try {
                byte[] imageBytes = (byte[]) MainActivity.readObjectFromFile(context,
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.byteArrayOfBitmap");
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            bitmap = UiUtil.loadThemeBitmap(key, context);
        }
        return bitmap;
    }

    private int maxCacheSize() {
        // The budget is one eighth of the heap limit in bytes, matching sizeOf's byte count: a
        // 268435456-byte limit gives 33554432, room for four 1080 by 1920 bitmaps at 8294400 bytes
        // each.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        return maxMemory / 8;
    }

    /**
     * A null key or key 15 means the wallpaper, which is fetched on every call and never cached.
     * Key 15 falls back to the cache only when no wallpaper bitmap is returned; a null key then
     * gives null.
     */
    public Bitmap get(Integer key) {
        Bitmap bitmap = null;
        if (key == null || key == 15) {
            bitmap = UiUtil.getWallpaperBitmap(context);
        }

        return bitmap == null && key != null ? cache.get(key) : bitmap;
    }


    /**
     * After removal the next get for that key loads the bitmap again through loadBitmap.
     */
    public void remove(int key) {
        cache.remove(key);
    }

}
