/*
 * Hosts the doctor home web page and routes navigation away from it: only login and doctor URLs
 * stay in this WebView, and other links open in a new web fragment. The home URL is loaded on
 * creation and on four login-related broadcasts, but only while the stored session reports a
 * login. Every processed URL gets a timestamp parameter unless it already has one. Status-bar
 * theming from the page and finish-if-not-loaded are turned off for this page.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.msuper.common.SimpleWebFragment;

import unnamed.FragmentHost;
import unnamed.WebPageType;
import unnamed.BaseWebViewClient;

public class DoctorHomeFragment extends PatientSimpleWebFragment {
    public static final String HOME_URL = WebPageType.DOCTOR_HOME_URL;

    /**
     * Returning false lets the WebView load the URL itself; returning true means the app has taken
     * it over.
     */
    public static class UrlRouteClient extends UrlRedirectClient {

        public UrlRouteClient(BaseActivity activity, SimpleWebFragment fragment) {
            super(activity, fragment);
        }

        @Override
        public boolean handleLoginRedirect(WebView view, String url, Map<String, String> extras) {
            // URLs containing the login or doctor path load in place. Any other URL, even an empty
            // one, goes to the else branch.
            if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
                return false;
            } else if (!TextUtils.isEmpty(url) && url.contains("/customer/doctor")) {
                return false;
            } else {
                // 在新的网页页面中打开
                FragmentHost host = null;
                // If no host fragment is available, returning false leaves the URL to the current
                // WebView.
                if (fragmentRef != null) {
                    host = fragmentRef.get();
                }
                if (host != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BaseWebFragment.LoadUrl", url);
                    List<String> extraHeaders = BaseWebFragment.toHeaderList(extras);
                    // The header list is added only when non-empty, so the new fragment gets no
                    // empty list.
                    if (extraHeaders != null && extraHeaders.size() > 0) {
                        bundle.putStringArrayList("BaseWebFragment.ExtraHeaders", new ArrayList<String>(extraHeaders));
                    }
                    host.startFragment(PatientSimpleWebFragment.class, bundle);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new UrlRouteClient((BaseActivity) getActivity(), this);
    }

    @Override
    public void applyStatusBarStyle(boolean fullscreen, String color) {
        // 不响应H5传入的主题
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    public String processUrl(String url) {
        url = super.processUrl(url);

        // Adds __time__ set to the current milliseconds so each load has a distinct URL; a URL
        // that already carries __time__ keeps its value.
        if (!url.contains("__time__=")) {
            url = SimpleWebFragment.appendParam(url, "__time__", String.valueOf(System.currentTimeMillis()));
        }

        return url;
    }

    @Override
    public void onReceiveLocalBroadcast(String name, Bundle data) {
        super.onReceiveLocalBroadcast(name, data);

        // All four events trigger the same home reload, which happens only if the session check
        // below passes.
        if ("LoginSuccess".equals(name) ||
                "LogoutSuccess".equals(name) ||
                "LogoffSuccess".equals(name) ||
                "RefreshDoctorHomePage".equals(name)) {
            if (SP.getInstance().isLogin()) {
                loadUrl(HOME_URL);
            }
        }
    }

    @Override
    public void finishIfNotLoaded(String url, Bundle extras) {
        // 首页自身不finish
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // Without a login nothing is loaded here; a later LoginSuccess broadcast triggers the
        // first load.
        if (SP.getInstance().isLogin()) {
            loadUrl(HOME_URL);
        }
    }
}
