/*
 * Converts a Glide bitmap resource into a drawable resource by pairing it with the app's
 * Resources, which are given directly or read from a Context.
 */
package transcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.Options;

/**
 * An {@link ResourceTranscoder} that converts new {@link android.graphics.Bitmap}s into
 * {@link BitmapDrawable}s using an {@link Resources}.
 */
public final class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Context context) {
    this(context.getResources());
  }

  public BitmapDrawableTranscoder(Resources resources) {
    // A null Resources fails here, at construction, instead of later when a drawable is built.
    Preconditions.checkNotNull(resources);
    this.resources = resources;
  }

  @Override
  public Resource<BitmapDrawable> transcode(
          Resource<Bitmap> toTranscode, Options options) {
    // The result wraps toTranscode together with the stored Resources rather than encoding
    // anything here.
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
