/*
 * Runnable that sets one bitmap on one ImageView when run; FaviconLoader posts it to the main
 * thread.
 */
package worker;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetter implements Runnable {
    final ImageView view;
    final Bitmap bitmap;


    ImageSetter(ImageView imageView, Bitmap bitmap) {
        this.view = imageView;
        this.bitmap = bitmap;
    }



    @Override
    public void run() {
        view.setImageBitmap(bitmap);

    }
}
