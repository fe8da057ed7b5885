/*
 * Keeps transcoders in registration order and looks them up by source and target class, with every
 * method holding the registry's lock. When the source is already assignable to the target, no
 * entry is needed: getTranscoder returns the shared identity transcoder and getTranscodeClasses
 * returns only the target. Otherwise getTranscoder takes the first compatible entry or throws,
 * while getTranscodeClasses collects each distinct compatible target.
 */
package transcode;

import java.util.ArrayList;

/**
 * A registry that keeps track of {@link ResourceTranscoder}s.
 */
public final class TranscoderRegistry {
  private final ArrayList<TranscoderEntry<?, ?>> entries = new ArrayList<>();

  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
          Class<Z> fromClass, Class<R> toClass) {
    // Conversions from a class to the same class are no-ops that can be handled without a transcoder.
    if (toClass.isAssignableFrom(fromClass)) {
      return UnitTranscoder.get();
    }
    // First match wins. An entry accepts fromClass or any of its supertypes as source, and its
    // target may be any subtype of toClass; for example, an entry from Drawable to byte[] also
    // serves a request from BitmapDrawable to byte[].
    for (TranscoderEntry<?, ?> entry : entries) {
      if (entry.sourceClass.isAssignableFrom(fromClass)
              && toClass.isAssignableFrom(entry.targetClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }
    throw new IllegalArgumentException(
            "No transcoder registered to transcode from " + fromClass + " to " + toClass);
  }

  public synchronized <Z, R> ArrayList<Class<?>> getTranscodeClasses(
          Class<Z> resourceClass, Class<?> transcodeClass) {
    ArrayList<Class<?>> result = new ArrayList<>();

    if (transcodeClass.isAssignableFrom(resourceClass)) {
      result.add(transcodeClass);
      return result;
    }
    for (TranscoderEntry<?, ?> entry : entries) {
      if (entry.sourceClass.isAssignableFrom(resourceClass)
              && transcodeClass.isAssignableFrom(entry.targetClass)
              && !result.contains(entry.targetClass)) {
        result.add(entry.targetClass);
      }
    }
    return result;
  }

  public synchronized <Z, R> void register(
          Class<Z> sourceClass,
          Class<R> transformedClass,
          ResourceTranscoder<Z, R> transcoder) {
    entries.add(new TranscoderEntry<>(sourceClass, transformedClass, transcoder));
  }

  private static final class TranscoderEntry<Z, R> {
    final Class<Z> sourceClass;
    final Class<R> targetClass;
    final ResourceTranscoder<Z, R> transcoder;

    TranscoderEntry(
            Class<Z> sourceClass,
            Class<R> targetClass,
            ResourceTranscoder<Z, R> transcoder) {
      this.sourceClass = sourceClass;
      this.targetClass = targetClass;
      this.transcoder = transcoder;
    }
  }
}
