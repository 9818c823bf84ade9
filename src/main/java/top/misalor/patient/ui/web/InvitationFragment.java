/*
 * Shows a toolbar with a fixed title and a WebView that loads a fixed address once the content
 * view is created.
 */
package top.misalor.patient.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;

public class InvitationFragment extends PatientBaseFragment {
    public WebView webView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitation, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        setToolbarTitle("邀请同行");
        showToolbar();
        webView = (WebView) findView(R.id.wv_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on so page scripts and their local storage can
        // run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);   //设置js可以直接打开窗口，如window.open()，默认为false
        // loadUrl runs inside onContentViewCreated, so the page loads again whenever the
        // fragment's view is recreated.
        String url = "www.baidu.com";
        webView.loadUrl(url);
    }
}
