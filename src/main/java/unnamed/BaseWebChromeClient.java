package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.dalritec.core.base.BaseActivity;

/**
 * Chrome side of the framework's web page: the page's load progress in the bound page view's
 * progress bar, and the page's title in the host's navigation bar.
 */
public class BaseWebChromeClient extends WebChromeClient {
    /** Tag of the progress bar in a web page's view. */
    public static final String PROGRESS_TAG = "BaseWebFragment.Progress";

    public final BaseActivity activity;
    public View hostView;
    /** The page, which starts the activities whose results come back to this client. */
    public Fragment fragment;

    public BaseWebChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void bind(View hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        showProgress(hostView, newProgress);
    }

    /** The load progress in the page view's progress bar, hidden once the page has loaded. */
    public static void showProgress(View hostView, int progress) {
        View bar = hostView == null ? null : hostView.findViewWithTag(PROGRESS_TAG);
        if (bar instanceof ProgressBar) {
            ((ProgressBar) bar).setProgress(progress);
            bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        updateTitle(view, activity, title);
    }

    /** Shows the page's title in the navigation bar; a page without a title keeps the bar's. */
    public void updateTitle(WebView view, BaseActivity activity, String title) {
        showTitle(activity, title);
    }

    public static void showTitle(BaseActivity activity, String title) {
        if (activity != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            activity.setTitle(title);
        }
    }
}
