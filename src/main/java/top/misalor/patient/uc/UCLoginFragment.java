/*
 * Shows the login web page. Before the page setup runs, it stores the returnurl query parameter of
 * the start URL as the "login_return_url" cookie. A "LoginSuccess" broadcast closes it. A
 * "LoginBindPhone" broadcast finishes it with Type "LoginBindPhone", so no "LoginFinish" is sent.
 * Any other finish, and any back press the page does not consume, broadcasts "LoginFinish".
 */
package top.misalor.patient.uc;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.msuper.common.SimpleWebFragment;

import unnamed.BaseWebViewClient;

public class UCLoginFragment extends PatientSimpleWebFragment {

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new LoginWebClient((BaseActivity) getActivity(), this);
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        super.onReceiveLocalBroadcast(action, extras);
        if ("LoginSuccess".equals(action)) {
            finish();
        } else if ("LoginBindPhone".equals(action)) {
            Bundle result = new Bundle();
            result.putString("Type", "LoginBindPhone");
            finishWithResult(result);
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String loadUrl = "";
        if (args != null) {
            loadUrl = args.getString("BaseWebFragment.LoadUrl", "");
        }
        if (!TextUtils.isEmpty(loadUrl)) {
            Uri uri = Uri.parse(loadUrl);
            // getQueryParameter returns the decoded value, e.g. "?returnurl=%2Fhome" yields
            // "/home"; an absent parameter yields null and nothing is stored.
            String returnurl = uri.getQueryParameter("returnurl");
            if (!TextUtils.isEmpty(returnurl)) {
                SP.getInstance().setCookie("login_return_url", returnurl);
            }
        }
        // The cookie is written before super runs, so it is already set for anything the base
        // setup starts.
        super.onContentViewCreated(view, savedInstanceState);
    }

    @Override
    public void finishWithResult(Bundle result) {
        // A LoginBindPhone result means the flow continues elsewhere, so LoginFinish is held back.
        if (result == null || !"LoginBindPhone".equals(result.getString("Type", ""))) {
            sendLocalBroadcast("LoginFinish", null);
        }
        super.finishWithResult(result);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = super.onBackPressed();
        if (!handled) {
            sendLocalBroadcast("LoginFinish", null);
        }
        return handled;
    }

    /**
     * Adds nothing to SoftFragmentPageClient; URL handling is wholly inherited.
     */
    public static class LoginWebClient extends SimpleWebFragment.SoftFragmentPageClient {

        public LoginWebClient(BaseActivity activity, SimpleWebFragment fragment) {
            super(activity, fragment);
        }
    }

    @Override
    public void applyStatusBarStyle(boolean immediate, String url) {
        // 缺省函数 (不设置任何StatusBar特性)
    }
}
