/*
 * Turns a drawable resource into bytes by checking its runtime type. A BitmapDrawable's bitmap is
 * wrapped in a pool-backed bitmap resource and passed to the bitmap encoder. A GifDrawable
 * resource goes unchanged to the GIF transcoder, and any other drawable yields null. Both delegate
 * transcoders are fixed at construction.
 */
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;


import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * An {@link ResourceTranscoder} that can transcode {@link BitmapDrawable}s to bytes if the wrapped
 * {@link Bitmap} can be transcoded using the given {@link ResourceTranscoder}.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  /**
   * Takes the concrete bitmap encoder, so BitmapDrawables always come out as JPEG bytes.
   */
  public DrawableBytesTranscoder(
          BitmapPool bitmapPool,
          BitmapBytesTranscoder bitmapTranscoder,
          ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(
          Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();

    if (drawable instanceof BitmapDrawable) {
      Resource<Bitmap> bitmapResource =
              BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // Casting through the raw Resource type gets past generics, which forbid converting
      // Resource<Drawable> to Resource<GifDrawable>; the instanceof test above ensures get()
      // yields a GifDrawable.
      return gifTranscoder.transcode((Resource<GifDrawable>) (Resource) toTranscode, options);
    } else {
      // We can only handle Bitmap and GifDrawable subclasses here.
      return null;
    }
  }
}
