/*
 * Keeps bitmaps in two tiers: an in-memory LRU with a kilobyte budget of one eighth of the heap
 * limit, and a DiskStore in the cache directory that a background task opens, started from the
 * constructor. put stores into memory first and then, holding lock, writes a JPEG copy to disk.
 * getFromDisk holds the same lock, waits until the background task has opened the store, then
 * decodes the entry's file. Memory access is guarded by memoryCache's own monitor, and disk access
 * by lock.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.collection.LruCache;

import app.browser.utils.AppUtils;
import app.diskcache.DiskStore;
import app.diskcache.EntryInputStream;
import app.diskcache.EntryOutputStream;
import app.diskcache.EntryResult;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.OutputStream;

public final class BitmapCache {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private DiskStore diskCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final Object lock = new Object();
    /**
     * Starts true and is cleared by DiskInitTask once diskCache is assigned; getFromDisk keeps
     * waiting while it stays true.
     */
    private boolean initialized = true;

    public BitmapCache(Context appContext) {
        BitmapCache.appContext = appContext;

        // Heap limit in kilobytes, the same unit BitmapLruCache.sizeOf counts in; e.g. a 256 MB
        // limit gives 262144 here and a 32768 KB cache budget.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 8;

        memoryCache = new BitmapLruCache(cacheSize);

        final File cacheDir = getDiskCacheDir(BitmapCache.appContext, "bitmap");

        (new DiskInitTask()).execute(cacheDir);
    }

    public final void put(String key, Bitmap bitmap) {
        putMemory(key, bitmap);
        synchronized (lock) {
            DiskStore diskLruCache = diskCache;
            // diskCache is null until DiskInitTask has run, so bitmaps put that early only reach
            // the memory tier.
            if (diskLruCache != null) {
                int bitmapSize = 70;

                if (diskLruCache.contains(key)) {
                    diskCache.remove(key);
                }

                EntryResult snapshot = diskCache.edit(key);
                // Nothing is written when edit yields no entry. Otherwise commit is skipped if
                // compress throws, and the stream is released in finally either way.
                if (snapshot.isPresent()) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapSize, (OutputStream) snapshot.get());
                        ((EntryOutputStream) snapshot.get()).commit();
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        ((EntryOutputStream) snapshot.get()).release();
                    }
                }
            }
        }
    }

    public final void putMemory(String key, Bitmap bitmap) {
        synchronized (memoryCache) {
            memoryCache.remove(key);

            // Java monitors are reentrant, so calling getFromMemory while already holding
            // memoryCache's monitor doesn't block.
            if (getFromMemory(key) == null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    public final void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public final void flushDisk() {
        DiskStore diskLruCache = diskCache;
        if (diskLruCache != null) {
            diskLruCache.flush();
        }
    }

    public final Bitmap getFromDisk(String key) {
        // The disk read is skipped, returning null, whenever AppUtils.getMemoryUsagePercent
        // reports under 15.
        if (AppUtils.getMemoryUsagePercent(appContext) < 15) {
            return null;
        }

        Bitmap bitmap = null;

        synchronized (lock) {
            // Wait until the background task has opened the disk cache.
            while (initialized) {
                try {
                    // wait releases lock so DiskInitTask can enter and clear the flag, and its
                    // notifyAll wakes this loop; the 10 ms timeout re-checks the flag regardless,
                    // and an interrupt is swallowed.
                    lock.wait(10);
                } catch (InterruptedException e) {
                    e.toString();
                }
            }
            if (diskCache != null) {
                EntryResult snapshot = diskCache.get(key);
                if (snapshot.isPresent()) {
                    try {
                        FileDescriptor fileDescriptor = ((EntryInputStream) snapshot.get()).getFD();
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        // The entry stream is closed even when decoding throws; close failures are
                        // ignored, and bitmap stays null after any decode error.
                        try {
                            ((Closeable) snapshot.get()).close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    public final Bitmap getFromMemory(String key) {
        Bitmap memBitmap;

        synchronized (memoryCache) {
            memBitmap = memoryCache.get(key);
        }

        return memBitmap;
    }

    // Prefers the external cache directory when storage is mounted, else the internal one.
    private File getDiskCacheDir(Context context, String name) {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Both a null result and a caught NullPointerException fall back to the internal
                // cache directory below.
                cacheDir = context.getExternalCacheDir();
            } catch (NullPointerException e) {
                cacheDir = null;
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir != null ? new File(cacheDir, name) : null;
    }

    /**
     * Builds the DiskStore off the calling thread, with assignment, flag change and notifyAll all
     * inside lock so waiters in getFromDisk see them together.
     */
    final class DiskInitTask extends AsyncTask<File, Void, Void> {
        @Override
        protected final Void doInBackground(File... cacheDir) {
            synchronized (lock) {
                diskCache = new DiskStore(cacheDir[0]);
                initialized = false;
                lock.notifyAll();
            }
            return null;
        }
    }
}
