/*
 * Web page fragment that loads a health-management page, built from the stored mobile number and a
 * signed token, only while the user is logged in. The URL is built when the view is created and
 * rebuilt on the LoginSuccess, LogoutSuccess, LogoffSuccess and RefreshHealthHomePage broadcasts.
 * processUrl stamps each URL with the current time. A custom web client returns false for the
 * login page and the health index page, and opens any other URL it is given in a new
 * PatientSimpleWebFragment.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.msuper.common.SimpleWebFragment;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.BaseWebViewClient;

/**
 * 描述：健康管理界面
 */
public class HealthyFragment extends PatientSimpleWebFragment {
    /**
     * Holds the last URL built by onContentViewCreated or onReceiveLocalBroadcast. The phone
     * number goes in raw and the token goes in URL-encoded.
     */
    public String healthUrl;

    @Override
    public String processUrl(String url) {
        // Adds __time__ with the current epoch milliseconds unless the URL already has one. A URL
        // stamped earlier keeps its original value instead of gaining a second parameter.
        String s = super.processUrl(url);
        if (!s.contains("__time__=")) {
            s = SimpleWebFragment.appendParam(s, "__time__", String.valueOf(System.currentTimeMillis()));
        }
        return s;
    }

    @Override
    public void onReceiveLocalBroadcast(String event, Bundle args) {
        super.onReceiveLocalBroadcast(event, args);
        // When isLogin is false, as for a signed-out user, the URL is still rebuilt but not
        // loaded, so the page shown before stays.
        if ("LoginSuccess".equals(event) || "LogoutSuccess".equals(event) || "LogoffSuccess".equals(event) || "RefreshHealthHomePage".equals(event)) {
            final String userName = SP.getInstance().getMobile();
            String sign = DensityUtil.sign(SP.getInstance().getMobile());
            String userToken = userName + "-" + sign;
            healthUrl = "https://apis.health-app.example/healthmanagement/index.html#/?phone=" + SP.getInstance().getMobile() + "&appSignKey=" + encodeUrlParam(userToken) + "&type=2";
            if (SP.getInstance().isLogin()) {
                loadUrl(healthUrl);
            }
        }
    }

    @Override
    public void applyStatusBarStyle(boolean lightStatusBar, String webTopColor) {
        // status bar style is left unchanged
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        final String userName = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());
        String userToken = userName + "-" + sign;
        healthUrl = "https://apis.health-app.example/healthmanagement/index.html#/?phone=" + SP.getInstance().getMobile() + "&appSignKey=" + encodeUrlParam(userToken) + "&type=2";
        // Same URL build as the broadcast handler; nothing loads until the user is logged in.
        if (SP.getInstance().isLogin()) {
            loadUrl(healthUrl);
        }
    }

    @Override
    public void finishIfNotLoaded(String url, Bundle extras) {
        // does not finish when not loaded
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        // Requires the host activity to be a BaseActivity, because the cast fails otherwise.
        return new HealthyWebClient((BaseActivity) getActivity(), this);
    }

    /**
     * URL-encodes the value as UTF-8; returns "" for null, empty or on failure.
     */
    public String encodeUrlParam(String value) {
        // Example: "a+b c" becomes "a%2Bb+c", because URLEncoder escapes '+' and turns spaces into
        // '+'. The byte round trip uses the platform default charset, which is UTF-8 on Android,
        // so the text is unchanged before encoding.
        String encoded = "";
        if (value == null || value.equals("")) {
            return encoded;
        }
        try {
            encoded = URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            encoded = "";
        }
        return encoded;
    }

    public static class HealthyWebClient extends PatientSimpleWebFragment.UrlRedirectClient {
        public HealthyWebClient(BaseActivity activity, SimpleWebFragment fragment) {
            super(activity, fragment);
        }

        @Override
        public boolean handleLoginRedirect(WebView view, String url, Map<String, String> extras) {
            // Both the login path and the health index page return false without opening a new
            // screen.
            if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
                return false;
            }
            if (!TextUtils.isEmpty(url) && url.contains("healthmanagement/index.html")) {
                return false;
            }
            // If no fragment is reachable through fragmentRef, nothing opens and the method
            // returns false.
            FragmentHost fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putString("BaseWebFragment.LoadUrl", url);
                List<String> headers = BaseWebFragment.toHeaderList(extras);
                // Headers are added only when extras yield a non-empty list; otherwise the new
                // fragment gets no header key at all.
                if (headers != null && headers.size() > 0) {
                    args.putStringArrayList("BaseWebFragment.ExtraHeaders", new ArrayList<String>(headers));
                }
                fragment.startFragment(PatientSimpleWebFragment.class, args);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
