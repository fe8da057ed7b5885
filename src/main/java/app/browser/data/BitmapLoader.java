/*
 * Puts bitmaps, keyed by an int, into image views through a BitmapCache that has a memory tier and
 * a disk tier. loadBitmap checks memory on the caller's thread and, on a hit, posts a rounded
 * background straight to the view. On a miss it runs BitmapLoadTask on the executor, which reads
 * the disk in the background, then posts an ImageViewBackgroundTask and fills the memory tier.
 * storeBitmap and cleanup queue their disk writes and flush on the same executor. Keys become
 * strings through Integer.toString.
 */
package app.browser.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.cache.BitmapCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BitmapLoader {
    public static final int NO_TAG = 0;
    private static BitmapLoader instance;
    private BitmapCache cache;
    /**
     * With zero core threads and an unbounded queue, ThreadPoolExecutor queues tasks and runs them
     * on one worker in submission order; the queue never fills, so a second thread is not started.
     */
    private final ThreadPoolExecutor executor;

    private final class BitmapLoadTask extends AsyncTask {
        private final int key;
        private final ImageViewHolder holder;

        public BitmapLoadTask(int i, ImageViewRequest imageViewRequest) {
            this.key = i;
            this.holder = imageViewRequest;
        }

        @Override
        protected final Object doInBackground(Object[] voids) {
            Void[] voidArr = (Void[]) voids;
            // Without a cache the result is null and onPostExecute leaves the view alone.
            if (BitmapLoader.this.cache != null) {
                return BitmapLoader.this.cache.getFromDisk(Integer.toString(key));
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object bitmapObj) {
            Bitmap bitmap = (Bitmap) bitmapObj;
            // A disk miss gives null, and the view is not changed.
            if (bitmap != null) {
                ImageViewRequest request = (ImageViewRequest) this.holder;
                ImageView view = request.imageRef.get();
                Context context = request.contextRef.get();
                // If the view or context has been collected meanwhile, nothing is posted, but the
                // bitmap is still put into memory.
                if (view != null && context != null) {
                    request.imageView = view;
                    request.context = context;
                    view.post(new app.browser.data.ImageViewBackgroundTask(request, view, bitmap, context));
                }
                if (BitmapLoader.this.cache != null) {
                    // Caching in memory makes the next loadBitmap for this key take the
                    // synchronous path.
                    BitmapLoader.this.cache.putMemory(Integer.toString(key), bitmap);
                }
            } else {
                ((ImageViewRequest) this.holder).getClass();
            }
        }
    }

    /**
     * The view is held weakly so a pending load does not keep it alive.
     */
    abstract static class ImageViewHolder {
        protected WeakReference<ImageView> imageRef;

        public ImageViewHolder(ImageView imageView) {
            this.imageRef = new WeakReference<>(imageView);
        }
    }

    // Keeps the target view and its context weakly for a pending disk load; the plain fields are
    // set only when the result is posted.
    final class ImageViewRequest extends ImageViewHolder {
        ImageView imageView;
        Context context;
        private final WeakReference<Context> contextRef;

        ImageViewRequest(ImageView imageView, Context context) {
            super(imageView);
            this.contextRef = new WeakReference<>(context);
        }
    }

    private BitmapLoader(Context context) {
        executor = new ThreadPoolExecutor(0, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
        cache = new BitmapCache(context);
    }

    /**
     * Flushes only the disk tier; cleanup runs it on the executor so it comes after stores already
     * queued.
     */
    public static void releaseCache(BitmapLoader bitmapLoader) {
        BitmapCache bitmapCache = bitmapLoader.cache;
        if (bitmapCache != null) {
            bitmapCache.flushDisk();
        }
    }

    public static BitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader(context);
        }
        return instance;
    }

    /**
     * Scales the bitmap to cover width by height while keeping its aspect, centring horizontally
     * and aligning to the top; note the order is height, then width. For a 200x100 bitmap into
     * 100x100, scale is 1, left is -50 and 50 px are cut from each side. A 100x200 bitmap into
     * 100x100 keeps its top half.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int height, int width) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale = Math.max(((float) width) / ((float) bitmapWidth), ((float) height) / ((float) bitmapHeight));
        float scaledWidth = ((float) bitmapWidth) * scale;
        float left = (((float) width) - scaledWidth) / 2.0f;
        RectF rectF = new RectF(left, 0.0f, scaledWidth + left, (scale * ((float) bitmapHeight)) + 0.0f);
        Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
        return createBitmap;
    }

    /**
     * Clears only the memory tier; the disk copies stay.
     */
    public final void flushCache() {
        BitmapCache bitmapCache = cache;
        if (bitmapCache != null) {
            bitmapCache.clearMemory();
        }
    }

    public final void loadBitmap(Context context, int key, ImageView imageView) {
        String keyStr = Integer.toString(key);
        Bitmap fromMemory = cache.getFromMemory(keyStr);
        if (fromMemory != null) {
            // Memory hits use ImageBackgroundTask with a 10 px radius, while disk hits use
            // ImageViewBackgroundTask with 15 px.
            imageView.post(new app.browser.data.ImageBackgroundTask(this, imageView, fromMemory, context, 0));
        } else {
            new BitmapLoadTask(key, new ImageViewRequest(imageView, context)).executeOnExecutor(executor, new Void[0]);
        }
    }

    public final void storeBitmap(Bitmap bitmap, int key) {
        String keyStr = Integer.toString(key);
        // The write happens off the caller's thread, queued ahead of any disk load submitted
        // later.
        executor.execute(() -> {
            if (cache != null) {
                cache.put(keyStr, bitmap);
            }
        });
    }

    public final void cleanup() {
        executor.execute(() -> releaseCache(this));
    }
}
