// Stand-in for the image loader's internal options base (Glide's BaseRequestOptions under another name): hands on to Glide.
package unnamed;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options; only the decode setter is spelled differently here.
 */
public abstract class BaseLoadOptions<T extends BaseLoadOptions<T>> extends BaseRequestOptions<T> {

    /** Decodes into the given resource class, as Glide's {@code decode(Class)}. */
    public T decodeClass(Class<?> resourceClass) {
        return decode(resourceClass);
    }
}
