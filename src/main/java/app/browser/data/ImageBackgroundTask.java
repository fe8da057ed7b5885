/*
 * This is the Runnable BitmapLoader.loadBitmap posts to a view when the bitmap is found in memory.
 * Its fields are untyped and cast inside run according to the task id. It fits the bitmap to the
 * view's measured size and sets it as a rounded background.
 */
package app.browser.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

// Task 0 sets a rounded bitmap background on an image view; no other task id is built.
public final class ImageBackgroundTask implements Runnable {
    public final int taskId;
    public final Object owner;
    public final Object view;
    public final Object bitmap;
    public final Object context;

    @Override
    public final void run() {
        int i = taskId;
        Object contextArg = context;
        Object bitmapArg = bitmap;
        Object viewArg = view;
        Object ownerArg = owner;
        switch (i) {
            case 0:
                BitmapLoader bitmapLoader = (BitmapLoader) ownerArg;
                ImageView imageView = (ImageView) viewArg;
                Bitmap bitmap = (Bitmap) bitmapArg;
                Context context = (Context) contextArg;
                // Throws NullPointerException if no loader was given.
                bitmapLoader.getClass();
                int measuredWidth = imageView.getMeasuredWidth();
                int measuredHeight = imageView.getMeasuredHeight();
                // An unmeasured view, for example one before its first layout, gets the bitmap
                // uncropped.
                if (measuredWidth <= 0 || measuredHeight <= 0) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    // The radius is 10 px here, while disk loads through ImageViewBackgroundTask
                    // use 15 px.
                    drawable.setCornerRadius(10.0f);
                    imageView.setBackground(drawable);
                    return;
                }
                // Cropping to the exact measured size keeps the background from being stretched
                // out of aspect.
                Bitmap centerCrop = BitmapLoader.centerCrop(bitmap, measuredHeight, measuredWidth);
                RoundedBitmapDrawable croppedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), centerCrop);
                croppedDrawable.setCornerRadius(10.0f);
                imageView.setBackground(croppedDrawable);
                return;
            // Any other task id does nothing.
            default:
                return;
        }
    }

    public ImageBackgroundTask(Object owner, Object view, Object bitmap, Object context, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.view = view;
        this.bitmap = bitmap;
        this.context = context;
    }
}
