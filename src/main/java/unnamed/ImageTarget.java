/*
 * Glide load target: it reports its size through SizeReadyCallback, holds the Request it belongs
 * to, and receives load started, ready, failed and cleared callbacks. As a LifecycleListener it
 * also gets start, stop and destroy events.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface ImageTarget<R> extends LifecycleListener {
    void addCallback(SizeReadyCallback callback);

    void onResourceReady(R resource, Transition<? super R> transition);

    void setRequest(Request request);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    Request getRequest();

    void onLoadCleared(Drawable placeholder);

    void removeCallback(SizeReadyCallback callback);
}
