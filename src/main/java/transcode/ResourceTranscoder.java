package transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * This interface represents an operation that can transform a resource into another
 * resource.
 *
 * @param <Z> The type of resource to convert
 * @param <R> The type of resource to produce
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * May return the input resource itself, as UnitTranscoder does, or a new converted one.
     */
    Resource<R> transcode(Resource<Z> toConvert,  Options response);
}
