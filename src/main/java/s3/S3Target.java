package s3;

/**
 * Marker for objects that AppComponent.injectS3Target accepts.
 */
public interface S3Target {
}
