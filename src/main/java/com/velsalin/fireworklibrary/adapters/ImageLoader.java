package com.velsalin.fireworklibrary.adapters;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Picasso-based image loader.
 *
 * @property ROUNDED_CORNER_RADIUS corner radius for round images
 */
public final class ImageLoader {

    private static final float ROUNDED_CORNER_RADIUS = 20f;
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Clears the view and loads an image from a URL into it.
     *
     * @param view ImageView in which to load the image
     * @param url URL of image to load
     */
    public static void loadImage(ImageView view, String url) {
        // Clears the previous image first, so a reused view never shows stale content, and a null
        // url leaves it blank.
        view.setImageResource(0);

        if (url != null) {
            Picasso.get()
                .load(url)
                .into(view, new ImageViewCallback(view));
        }
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private ImageLoader() {
    }
}
