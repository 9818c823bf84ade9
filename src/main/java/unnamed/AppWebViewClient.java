/*
 * Routes a web page's navigations: a link whose scheme does not start with http and is not about,
 * file, javascript or data is handed to whichever app handles it. Everything else falls through to
 * BaseWebViewClient, which loads web links in place with the page's headers.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;

import java.util.Map;

/**
 * The web page's client: BaseWebViewClient plus links of other apps (tel:, mailto:, weixin: …),
 * which open in the app that handles them.
 */
public class AppWebViewClient extends BaseWebViewClient {

    public AppWebViewClient(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url, Map<String, String> headers) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme != null && !scheme.startsWith("http") && !"about".equals(scheme)
                && !"file".equals(scheme) && !"javascript".equals(scheme) && !"data".equals(scheme)) {
            try {
                if (activity != null) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
            }
            // Returning true even when no app took the link keeps the WebView from trying to load
            // it itself.
            return true;
        }
        return super.shouldOverrideUrl(view, url, headers);
    }
}
