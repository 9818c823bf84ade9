package unnamed;

import com.dalritec.core.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Page side of the framework's X5 web page. Every navigation passes
 * shouldOverrideUrlLoading(view, url, headers) with the headers the page loads with; by default a
 * web link loads in place with those headers.
 */
public class WebViewClientFactory extends WebViewClient {
    public final BaseActivity activity;
    /** The page's headers: the app's defaults and its ExtraHeaders argument. */
    public Map<String, String> headers = new HashMap<>();

    public WebViewClientFactory(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoading(view, url, headers);
    }

    /** True when the navigation to url was taken over here. */
    public boolean shouldOverrideUrlLoading(WebView view, String url, Map<String, String> headers) {
        if (url != null && url.startsWith("http") && headers != null && !headers.isEmpty()) {
            view.loadUrl(url, headers);
            return true;
        }
        return false;
    }
}
