package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalritec.core.base.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome side of the framework's X5 web page: the load progress in the bound page view's
 * progress bar and the page's title in the host's navigation bar.
 */
public class WebChromeClientBase extends WebChromeClient {
    public final BaseActivity activity;
    public View hostView;
    /** The page, which starts the activities whose results come back to this client. */
    public Fragment fragment;

    public WebChromeClientBase(BaseActivity activity) {
        this.activity = activity;
    }

    public void bind(View hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BaseWebChromeClient.showProgress(hostView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BaseWebChromeClient.showTitle(activity, title);
    }
}
