/*
 * This is the Runnable BitmapLoadTask posts to a view after a bitmap comes off the disk, so it
 * runs on the view's thread. It sets a 15 px rounded background, center-cropped to the view's
 * measured size when the view has one and otherwise from the bitmap as is.
 */
package app.browser.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public final class ImageViewBackgroundTask implements Runnable {
    public final BitmapLoader.ImageViewRequest callback;
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final Context context;

    @Override
    public final void run() {
        // Throws NullPointerException if the request is null.
        this.callback.getClass();
        ImageView imageView = this.imageView;
        int measuredWidth = imageView.getMeasuredWidth();
        int measuredHeight = imageView.getMeasuredHeight();
        Bitmap bitmap = this.bitmap;
        Context context = this.context;
        // Before layout the measured size is 0, so cropping is skipped and the whole bitmap is
        // used.
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCornerRadius(15.0f);
            imageView.setBackground(drawable);
        } else {
            // centerCrop takes height before width, matching the order of the values passed here.
            Bitmap centerCrop = BitmapLoader.centerCrop(bitmap, measuredHeight, measuredWidth);
            RoundedBitmapDrawable croppedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), centerCrop);
            croppedDrawable.setCornerRadius(15.0f);
            imageView.setBackground(croppedDrawable);
        }
    }

    public ImageViewBackgroundTask(BitmapLoader.ImageViewRequest imageViewRequest, ImageView imageView, Bitmap bitmap, Context context) {
        this.callback = imageViewRequest;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.context = context;
    }
}
