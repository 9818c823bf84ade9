/*
 * Web page screen that loads the address from its "url" argument and stamps each loaded address
 * with a __time__ parameter. When a login, logout, logoff or health-page refresh broadcast
 * arrives, it rebuilds the health management page address from the stored mobile number and its
 * signed key. It loads that address if the user is logged in. Its web client returns false from
 * handleLoginRedirect for every URL.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;

import java.net.URLEncoder;
import java.util.Map;

import top.misalor.patient.base.PatientOncesWebFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.msuper.common.SimpleWebFragment;

import unnamed.DensityUtil;
import unnamed.BaseWebViewClient;

public class ServiceFragment extends PatientOncesWebFragment {
    public String url;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            url = args.getString("url", "");
        }
        loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new ServiceWebClient((BaseActivity) getActivity(), this);
    }

    public static class ServiceWebClient extends PatientSimpleWebFragment.UrlRedirectClient {

        public ServiceWebClient(BaseActivity activity, SimpleWebFragment fragment) {
            super(activity, fragment);
        }

        @Override
        public boolean handleLoginRedirect(WebView view, String url, Map<String, String> extras) {
            return false;
        }

    }

    @Override
    public String processUrl(String url) {
        String processed = super.processUrl(url);
        // Example: an address without __time__= gets __time__ set to the current epoch
        // milliseconds. One that already has it is returned unchanged, so processing it twice does
        // not add a second copy.
        return processed.contains("__time__=") ? processed : SimpleWebFragment.appendParam(processed, "__time__", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onReceiveLocalBroadcast(String event, Bundle eventData) {
        super.onReceiveLocalBroadcast(event, eventData);
        if ("LoginSuccess".equals(event) || "LogoutSuccess".equals(event)
                || "LogoffSuccess".equals(event) || "RefreshHealthHomePage".equals(event)) {
            // Same sign format as the list screens: the mobile number, a hyphen and
            // DensityUtil.sign(mobile). It is URL-encoded before it goes into the query.
            String sign = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
            url = "https://apis.patient-app.example/healthmanagement/index.html#/?phone=" + SP.getInstance().getMobile() + "&appSignKey=" + encodeSign(sign) + "&type=2";
            // The address is rebuilt for all four events but only loaded while logged in.
            if(SP.getInstance().isLogin()){
                loadUrl(url);
                // the query holds the phone number and sign key, so only the page address is logged
                Log.e("健康管理", url.split("\\?")[0]);
            }
        }
    }

    @Override
    public void applyStatusBarStyle(boolean isTransparent, String color) {
    }

    @Override
    public void finishIfNotLoaded(String errorCode, Bundle extra) {
    }

    /**
     * Returns "" for null or empty input and when encoding throws. Example: a space becomes + and
     * a + becomes %2B, while letters, digits and the hyphen are kept.
     */
    public String encodeSign(String sign) {
        if (sign == null || sign.equals("")) return "";
        try {
            return URLEncoder.encode(new String(sign.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception ex) {
        }
        return "";
    }
}
