package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "control" bridge of an article's RichWebView: a tapped image's address
 * (control.openImage(src)) reaches the callback on the main thread.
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
        if (callback != null) activity.runOnUiThread(() -> callback.onCall(src));
    }
}
