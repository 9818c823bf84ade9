package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "control" JavaScript bridge of an article page: the page hands it the address of a tapped
 * image (control.openImage(src)), which reaches the callback on the main thread.
 */
public class JsControl {

    public interface Callback {
        void onCall(String src);
    }

    private final Activity activity;
    private final Callback callback;

    public JsControl(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void openImage(String src) {
        activity.runOnUiThread(() -> callback.onCall(src));
    }
}
