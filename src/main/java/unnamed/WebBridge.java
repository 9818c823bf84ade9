package unnamed;

import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page bridge of the framework's web fragments. A page calls
 * {@code window.<name>.postMessage(action, data)}; the handler registered for that action then
 * runs on the main thread with (action, data). sendEvent(action, data) answers the page with a
 * DOM event named after the bridge, whose detail is {action, data}.
 */
public class WebBridge {

    public interface Handler {
        void onCall(String action, String data);
    }

    private final Map<String, WebBridge.Handler> handlers = new HashMap<>();
    private final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
    private Object webView;
    private String name = "";
    private boolean debug;

    public void registerHandler(String action, WebBridge.Handler handler) {
        handlers.put(action, handler);
    }

    public void attach(android.webkit.WebView view, String name, boolean debug) {
        bind(view, name, debug);
        view.addJavascriptInterface(this, name);
    }

    public void attach(com.tencent.smtt.sdk.WebView view, String name, boolean debug) {
        bind(view, name, debug);
        view.addJavascriptInterface(this, name);
    }

    private void bind(Object view, String name, boolean debug) {
        this.webView = view;
        this.name = name;
        this.debug = debug;
    }

    /** Called by the page, on the WebView's JavaScript thread. */
    @JavascriptInterface
    public void postMessage(String action, String data) {
        if (debug) Log.d("WebBridge", name + " <- " + action + " " + data);
        main.post(() -> {
            WebBridge.Handler handler = handlers.get(action);
            if (handler != null) handler.onCall(action, data == null ? "" : data);
        });
    }

    public void sendEvent(String action, String data) {
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ",{detail:{action:" + JSONObject.quote(action)
                + ",data:" + JSONObject.quote(data == null ? "" : data) + "}}))";
        if (debug) Log.d("WebBridge", name + " -> " + action + " " + data);
        if (webView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView).evaluateJavascript(script, null);
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).evaluateJavascript(script, null);
        }
    }
}
