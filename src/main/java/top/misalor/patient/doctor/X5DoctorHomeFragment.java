/*
 * Hosts an X5 WebView that shows the doctor home page and ties its life to the fragment.
 * onContentViewCreated configures the view, attaches the clients and loads the start URL. onPause
 * and onResume pause the view and its timers and reload it when the fragment comes back, and five
 * login and refresh broadcasts also trigger a reload. WebClient loads login URLs in place and
 * opens other navigations in a new SimpleX5WebFragment while the hosting fragment is still
 * reachable. Downloads are passed to an external app.
 */
package top.misalor.patient.doctor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.misalor.patient.R;
import top.msuper.common.SimpleX5WebFragment;

import unnamed.WebViewClientFactory;
import unnamed.FileChooserChromeClient;
import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;
import unnamed.WebPageType;

/**
 * 该类使用x5进行网页加载。
 */
public class X5DoctorHomeFragment extends FragmentHost<WebFragmentConfig>
        implements DownloadListener {

    /**
     * The start URL is built from this constant by SimpleX5WebFragment.buildStartUrl with "" as
     * the second argument.
     */
    public static final String homeUrl = WebPageType.doctorHomeUrl;
    public WebView webView;
    /**
     * Set in onPause and cleared in onResume, so the page reloads each time the fragment returns
     * after a pause, but not on the first resume.
     */
    public boolean reloadOnResume = false;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_home_x5, container, false);
    }

    @Override
    public void onPause(Bundle outState) {
        super.onPause(outState);

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        reloadOnResume = true;
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle data) {
        super.onReceiveLocalBroadcast(action, data);
        // Any of these five actions reloads the current page; other actions are left to the base
        // class.
        if ("LoginSuccess".equals(action)
                || "LogoutSuccess".equals(action)
                || "LogoffSuccess".equals(action)
                || "RefreshDoctorHomePage".equals(action)
                || "RefreshHealthHomePage".equals(action)) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onResume(Bundle savedInstanceState) {
        super.onResume(savedInstanceState);
        if (webView != null) {
            // Resumes in the reverse order of onPause: timers first, then the view.
            webView.resumeTimers();
            webView.onResume();
            if (reloadOnResume) {
                webView.reload();
            }
        }
        // Cleared even when webView is null, so a stale flag cannot force a reload later.
        reloadOnResume = false;
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        webView = findView(R.id.web_view);
        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setDownloadListener(X5DoctorHomeFragment.this);
            // Removes these three names from the objects the page's JavaScript can reach.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings webSetting = webView.getSettings();
            if (webSetting != null) {
                webSetting.setJavaScriptEnabled(true);
                webSetting.setGeolocationEnabled(true);
                webSetting.setDomStorageEnabled(true);
                webSetting.setAllowFileAccess(true);
                webSetting.setAppCacheEnabled(true);
                webSetting.setAllowContentAccess(true);
                webSetting.setLightTouchEnabled(true);
                webSetting.setDatabaseEnabled(true);
                webSetting.setNeedInitialFocus(true);
                webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                webSetting.setLoadWithOverviewMode(true);
                webSetting.setUseWideViewPort(true);
                webSetting.setSupportZoom(true);
                webSetting.setBuiltInZoomControls(true);
                // Zoom works by gesture, with the on-screen zoom buttons hidden.
                webSetting.setDisplayZoomControls(false);
            }

            // Both clients cast the host activity to BaseActivity; WebClient also gets this
            // fragment so it can start new pages from it.
            webView.setWebViewClient(new WebClient((BaseActivity) getActivity(), this));
            ChromeClient chromeClient = new ChromeClient((BaseActivity) getActivity());
            webView.setWebChromeClient(chromeClient);

            webView.loadUrl(SimpleX5WebFragment.buildStartUrl(homeUrl, ""));
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class tears the fragment down.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to whatever app handles ACTION_VIEW, and dropped when none does.
        // NEW_TASK is set because the intent leaves this app's flow.
        Activity activity;
        if ((activity = getActivity()) == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static class WebClient extends WebViewClientFactory {

        /**
         * Held through a SoftReference, so the client does not keep the fragment alive; once
         * cleared, navigation falls back to the default handling.
         */
        public SoftReference<FragmentHost> fragmentRef;

        public WebClient(BaseActivity activity, FragmentHost fragment) {
            super(activity);
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, Map<String, String> headers) {
            Log.e("SimpleWeb_x5 - 1", url);
            // Returning false lets the WebView load login URLs itself, within this page.
            if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
                return false;
            }

            Log.e("SimpleWeb_x5 - 2", url);
            if (!TextUtils.isEmpty(url) && url.contains("/customer/doctor")) {
            }

            // Fragments
            FragmentHost host = fragmentRef == null ? null : fragmentRef.get();
            if (host != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BaseWebFragment.LoadUrl", url);
                List<String> headerStrs = BaseWebFragment.toHeaderList(headers);
                if (headerStrs != null && headerStrs.size() > 0) {
                    bundle.putStringArrayList("BaseWebFragment.ExtraHeaders",
                            new ArrayList<>(headerStrs));
                }
                host.startFragment(SimpleX5WebFragment.class, bundle);
                return true;
            }

            // Reached only when the fragment reference has been cleared.
            return super.shouldOverrideUrlLoading(view, url, headers);
        }
    }

    public static class ChromeClient extends FileChooserChromeClient {
        public ChromeClient(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void openFileChooser(WebView view, BaseActivity activity, String acceptType) {
        }
    }
}
