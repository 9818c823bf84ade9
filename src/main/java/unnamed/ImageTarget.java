package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives each stage of loading a resource of type R (start, ready, failure, clear) and holds the
 * request that drives it.
 */
public interface ImageTarget<R> extends TargetLifecycle {
    void addCallback(TargetCallback callback);

    void onResourceReady(R resource, ResourceTransition<? super R> transition);

    void setRequest(TargetRequest request);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    TargetRequest getRequest();

    void onLoadCleared(Drawable placeholder);

    void removeCallback(TargetCallback callback);
}
