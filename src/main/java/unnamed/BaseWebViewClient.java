package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalritec.core.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Page side of the framework's web page. Every navigation passes shouldOverrideUrl with the
 * headers the page loads with; by default a web link loads in place with those headers.
 */
public class BaseWebViewClient extends WebViewClient {
    public final BaseActivity activity;
    /** The page's headers: the app's defaults and its ExtraHeaders argument. */
    public Map<String, String> headers = new HashMap<>();

    public BaseWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrl(view, url, headers);
    }

    /** True when the navigation to url was taken over here. */
    public boolean shouldOverrideUrl(WebView view, String url, Map<String, String> headers) {
        if (url != null && url.startsWith("http") && headers != null && !headers.isEmpty()) {
            view.loadUrl(url, headers);
            return true;
        }
        return false;
    }
}
