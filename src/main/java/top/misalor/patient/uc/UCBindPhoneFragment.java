/*
 * Shows a web page in the login flow and hands off to UCLoginFragment as soon as that page
 * navigates to any URL containing "/customer/login". The handoff passes on the URL and headers,
 * then finishes this fragment with Type "ToLogin". Finishing with any other result, or a back
 * press the page does not consume, broadcasts "LoginFinish" so listeners know the flow ended. A
 * "LoginSuccess" broadcast closes the fragment.
 */
package top.misalor.patient.uc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.msuper.common.SimpleWebFragment;

import unnamed.BaseWebViewClient;
import unnamed.WebFragmentConfig;

public class UCBindPhoneFragment extends PatientSimpleWebFragment {

    /**
     * Does nothing for a null activity or an empty url; the url goes under the key that
     * BaseWebFragment and UCLoginFragment read.
     */
    public static void openUrl(BaseActivity<WebFragmentConfig> activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            Bundle args = new Bundle();
            args.putString("BaseWebFragment.LoadUrl", url);
            activity.startFragment(UCBindPhoneFragment.class, args);
        }
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new BindPhoneWebClient((BaseActivity) getActivity(), this);
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        super.onReceiveLocalBroadcast(action, extras);
        if ("LoginSuccess".equals(action)) {
            finish();
        }
    }

    @Override
    public void finishWithResult(Bundle result) {
        // "ToLogin" means the flow continues in UCLoginFragment, so LoginFinish is held back; a
        // null or other result sends it.
        if (result == null || !"ToLogin".equals(result.getString("Type", ""))) {
            sendLocalBroadcast("LoginFinish", null);
        }
        super.finishWithResult(result);
    }

    @Override
    public boolean onBackPressed() {
        // Only a back press the web page does not consume ends the flow.
        boolean handled = super.onBackPressed();
        if (!handled) {
            sendLocalBroadcast("LoginFinish", null);
        }
        return handled;
    }

    public static class BindPhoneWebClient extends SimpleWebFragment.SoftFragmentPageClient {

        public BindPhoneWebClient(BaseActivity activity, SimpleWebFragment fragment) {
            super(activity, fragment);
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url, Map<String, String> headers) {
            if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
                // The fragment is held softly; if it was cleared, the URL falls through to default
                // handling.
                SoftReference<SimpleWebFragment> ref = fragmentRef;
                SimpleWebFragment fragment = (ref == null ? null : ref.get());
                if (fragment != null) {
                    Bundle args = new Bundle();
                    args.putString("BaseWebFragment.LoadUrl", url);
                    List<String> extraHeaders = BaseWebFragment.toHeaderList(headers);
                    if (extraHeaders != null && extraHeaders.size() > 0) {
                        args.putStringArrayList("BaseWebFragment.ExtraHeaders", new ArrayList<>(extraHeaders));
                    }
                    // The login screen opens before this one finishes, and
                    // overridePendingTransition(0, 0) drops the switch animation.
                    fragment.startFragment(UCLoginFragment.class, args);
                    // 设置下返回值
                    Bundle result = new Bundle();
                    result.putString("Type", "ToLogin");
                    fragment.finishWithResult(result);
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.overridePendingTransition(0, 0);
                    }
                    return true;
                }
            }
            return super.shouldOverrideUrl(view, url, headers);
        }
    }

    @Override
    public void applyStatusBarStyle(boolean immediate, String url) {
        // 缺省函数 (不设置任何StatusBar特性)
    }

    @Override
    public void handleWxAuthSuccess(Bundle result) {
        // 缺省函数 (不做任何处理)
    }
}
