/*
 * Encodes a Glide bitmap resource into a byte-array resource: the bitmap is compressed as JPEG at
 * quality 100 into an in-memory stream, then the input resource is recycled.
 */
package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Options;

/*
 * A transcoder that converts a {@link Bitmap} into {@code byte[]}
 * using {@link Bitmap#compress(Bitmap.CompressFormat, int,
 * java.io.OutputStream)}.
 */
public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
  private final int quality = 100;

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(compressFormat, quality, os);
    // Recycling comes after compress because the bitmap is still read during encoding; callers
    // must not use toTranscode afterwards.
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
