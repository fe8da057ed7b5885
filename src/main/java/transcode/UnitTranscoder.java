package transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * A type of {@link ResourceTranscoder} that simply returns the data it is provided without performing
 * any operations on it.
 *
 * @param <Z> The type of the original and transcoded data.
 */
public final class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  /**
   * One shared instance serves every type Z, since transcode keeps no state and returns its input.
   */
  private static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

  /**
   * The raw return type lets callers assign it to any ResourceTranscoder<Z, Z> without a cast.
   */
  public static UnitTranscoder get() {
    return INSTANCE;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    return toTranscode;
  }
}
