package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Factory methods that create new options with a single setting applied.
 */
public class BitmapOptions extends BaseRequestOptions<BitmapOptions> {

    /**
     * Creates options with the given {@link Bitmap} transformation.
     *
     * @param transformation The transformation to use.
     * @return New options.
     */
    public static BitmapOptions transformBitmap(Transformation<Bitmap> transformation) {
        // Each factory starts from a fresh instance, so a setting applied by one factory never
        // leaks into options made by another.
        return new BitmapOptions().transform(transformation);
    }

    /**
     * Creates options that decode into the given class.
     *
     * @param resourceClass The class to decode the resource into.
     * @return New options.
     */
    public static BitmapOptions decodeAs(Class<?> resourceClass) {
        return new BitmapOptions().decode(resourceClass);
    }

    /**
     * Creates options with the given downsample mode.
     *
     * @param strategy The mode to use.
     * @return New options.
     */
    public static BitmapOptions downsampleWith(DownsampleStrategy strategy) {
        // Only the downsample mode is set; everything else keeps the defaults of new options.
        return new BitmapOptions().downsample(strategy);
    }

    /**
     * Creates options with the given signature.
     *
     * @param signature Signature object.
     * @return New options.
     */
    public static BitmapOptions signatureOf(Key signature) {
        return new BitmapOptions().signature(signature);
    }
}
