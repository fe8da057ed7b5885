/*
 * LRU cache whose entry sizes are bitmap byte counts in kilobytes, so its capacity is a KB budget.
 */
package app.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int size) {
        super(size);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
