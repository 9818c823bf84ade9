package com.dalritec.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import unnamed.BaseConfig;
import unnamed.BaseWebChromeClient;
import unnamed.FragmentHost;
import unnamed.WebBridge;
import unnamed.WebChromeClientBase;
import unnamed.WebViewClientFactory;

/**
 * The framework's web page on Tencent's X5 WebView (the system WebView where X5 is not
 * installed): the same job as BaseWebFragment. initWebView() sets up the view, its clients and
 * the bridge named by getWebAppName(); the "BaseWebFragment.LoadUrl" argument then loads with the
 * app's default headers and the "BaseWebFragment.ExtraHeaders" argument.
 */
public abstract class BaseX5WebFragment<C extends BaseConfig> extends FragmentHost<C> {

    public WebView webView;
    private final WebBridge webBridge = new WebBridge();
    private View hostView;
    private WebViewClientFactory webViewClient;
    private boolean initialized;
    private Fragment shownFragment;
    private boolean finishing;

    /** The name the page's script reaches the bridge under (window.&lt;name&gt;). */
    public abstract String getWebAppName();

    public abstract WebViewClientFactory createWebViewClient();

    public abstract WebChromeClientBase createChromeClient();

    /** Rewrites a URL before it loads. */
    public String processUrl(String url) {
        return url;
    }

    /** A URL is about to load. */
    public void onUrlChanged(String url) {
    }

    /** Whether the host's navigation bar shows above the page. */
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        webView = new WebView(context);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setTag(BaseWebChromeClient.PROGRESS_TAG);
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        hostView = root;
        return root;
    }

    /** Settings, clients and bridge of the page's WebView; runs once. */
    public void initWebView() {
        if (initialized || webView == null) return;
        initialized = true;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webBridge.attach(webView, getWebAppName(), false);
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        WebChromeClientBase chromeClient = createChromeClient();
        chromeClient.bind(hostView);
        chromeClient.fragment = this;
        webView.setWebChromeClient(chromeClient);
    }

    public void setWebViewEnabled(boolean enabled) {
        if (webView != null) webView.setEnabled(enabled);
    }

    /** Loads the LoadUrl argument once the page and its subclasses have set up the view. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
        setToolbarType(isTitleBarVisible() ? BaseActivity.ToolbarType.TOP : BaseActivity.ToolbarType.HIDE);
        Bundle args = getArguments();
        if (args != null) loadUrl(args.getString(BaseWebFragment.LOAD_URL));
    }

    @Override
    public void onDestroyView() {
        if (webView != null) webView.destroy();
        super.onDestroyView();
    }

    public WebView getWebView() {
        return webView;
    }

    public WebBridge getWebBridge() {
        return webBridge;
    }

    public void registerJsHandler(String action, WebBridge.Handler handler) {
        webBridge.registerHandler(action, handler);
    }

    public void loadUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) return;
        url = processUrl(url);
        onUrlChanged(url);
        Map<String, String> headers = BaseWebFragment.pageHeaders(getArguments());
        if (webViewClient != null) webViewClient.headers = headers;
        webView.loadUrl(url, headers);
    }

    public void reloadPage() {
        if (webView != null) webView.reload();
    }

    @Override
    public boolean onBackPressed() {
        return handleInnerBack() || goBackInWebView();
    }

    /** Closes the fragment this page showed over itself; true when there was one. */
    public boolean handleInnerBack() {
        if (shownFragment instanceof FragmentHost && shownFragment.isAdded()) {
            ((FragmentHost<?>) shownFragment).dismiss();
            return true;
        }
        return false;
    }

    /** Steps back in the page's history; false when it has none. */
    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Shows a fragment over the page; listener hears when it is gone. */
    public void showFragment(Fragment fragment, DialogInterface.OnDismissListener listener) {
        shownFragment = fragment;
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event != Lifecycle.Event.ON_DESTROY) return;
            if (shownFragment == fragment) shownFragment = null;
            if (listener != null) listener.onDismiss(null);
        });
        showFragment(fragment);
    }

    /** Every way out of the page passes finishWithResult. */
    @Override
    public void finish() {
        if (finishing) return;
        finishing = true;
        finishWithResult(null);
    }

    /** Leaves the page; a result goes back to whoever started the host activity. */
    public void finishWithResult(Bundle result) {
        finishing = true;
        FragmentActivity activity = getActivity();
        if (activity != null && result != null) activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        super.finish();
    }

    public void sendLocalBroadcast(String action, Bundle extras) {
        BaseApplication.getApp().sendLocalBroadcast(action, extras);
    }
}
