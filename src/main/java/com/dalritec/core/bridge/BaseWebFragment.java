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
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseConfig;
import unnamed.BaseWebChromeClient;
import unnamed.BaseWebViewClient;
import unnamed.FragmentHost;
import unnamed.WebBridge;

/**
 * The framework's web page: a WebView under the host's toolbar (the page's navigation bar). It
 * loads the "BaseWebFragment.LoadUrl" argument, through processUrl, with the app's default headers
 * and the "BaseWebFragment.ExtraHeaders" argument ("Name: value" strings). The page reaches the
 * app through the bridge named by getBridgeName(); back steps inside the page before leaving it.
 */
public abstract class BaseWebFragment<C extends BaseConfig> extends FragmentHost<C> {
    public static final String LOAD_URL = "BaseWebFragment.LoadUrl";
    public static final String EXTRA_HEADERS = "BaseWebFragment.ExtraHeaders";

    public WebView webView;
    private final WebBridge webBridge = new WebBridge();
    private View hostView;
    private SwipeRefreshLayout refreshLayout;
    private BaseWebViewClient webViewClient;
    private Fragment shownFragment;
    private boolean finishing;

    /** The "Name: value" strings of a header map, as the ExtraHeaders argument holds them. */
    public static List<String> toHeaderList(Map<String, String> headers) {
        if (headers == null) return null;
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            list.add(header.getKey() + ": " + header.getValue());
        }
        return list;
    }

    /** The headers a page loads with: the app's defaults, then the ExtraHeaders in arguments. */
    public static Map<String, String> pageHeaders(Bundle arguments) {
        Map<String, String> headers = new HashMap<>();
        BaseApplication<?> app = BaseApplication.getApp();
        for (Map.Entry<String, Object> header : app.getDefaultHeaders().entrySet()) {
            if (header.getValue() != null) headers.put(header.getKey(), String.valueOf(header.getValue()));
        }
        List<String> lines = new ArrayList<>();
        for (String line : app.getDefaultHeaderLines().split("\n")) lines.add(line);
        ArrayList<String> extra = arguments == null ? null : arguments.getStringArrayList(EXTRA_HEADERS);
        if (extra != null) lines.addAll(extra);
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** The name the page's script reaches the bridge under (window.&lt;name&gt;). */
    public abstract String getBridgeName();

    public abstract BaseWebChromeClient createWebChromeClient();

    public abstract BaseWebViewClient createWebViewClient();

    /** Logs every bridge call. */
    public boolean enableBridgeDebug() {
        return false;
    }

    /** Rewrites a URL before it loads. */
    public String processUrl(String url) {
        return url;
    }

    /** A URL is about to load. */
    public void onLoadUrl(String url) {
    }

    public boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        webView = new WebView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> {
            reload();
            refreshLayout.setRefreshing(false);
        });
        root.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setTag(BaseWebChromeClient.PROGRESS_TAG);
        progress.setVisibility(View.GONE);
        // the app names this view loading_progress (see values/ids.xml)
        int id = context.getResources().getIdentifier("loading_progress", "id", context.getPackageName());
        if (id != 0) progress.setId(id);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        hostView = root;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webBridge.attach(webView, getBridgeName(), enableBridgeDebug());
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        BaseWebChromeClient chromeClient = createWebChromeClient();
        chromeClient.bind(root);
        chromeClient.fragment = this;
        webView.setWebChromeClient(chromeClient);
        refreshLayout.setEnabled(isPullToRefreshEnabled());
        return root;
    }

    /**
     * Loads the LoadUrl argument. Subclasses set up the page after their super call, and a URL they
     * load there (a page's AtOnceUrl) goes over this one.
     */
    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) loadUrl(args.getString(LOAD_URL));
    }

    @Override
    public void onDestroyView() {
        if (webView != null) webView.destroy();
        super.onDestroyView();
    }

    public WebView getWebView() {
        return webView;
    }

    /** Exists from construction, so handlers can be registered before the page is shown. */
    public WebBridge getWebBridge() {
        return webBridge;
    }

    public View getHostView() {
        return hostView;
    }

    public void registerHandler(String action, WebBridge.Handler handler) {
        webBridge.registerHandler(action, handler);
    }

    public void loadUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) return;
        url = processUrl(url);
        onLoadUrl(url);
        Map<String, String> headers = pageHeaders(getArguments());
        if (webViewClient != null) webViewClient.headers = headers;
        webView.loadUrl(url, headers);
    }

    public void reload() {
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

    /** Gives the status bar the app's colour. */
    public void setupStatusBar() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).setStatusBarColor(BaseApplication.getApp().getStatusBarColor());
        }
    }

    /** With the soft keyboard open the page shrinks (true) or pans (false). */
    public void setSoftInputResize(boolean resize) {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(resize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /** The shadow line under the navigation bar. */
    public void setNaviBarDividerVisible(boolean visible) {
        ActionBar bar = getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (bar != null) bar.setElevation(visible ? 4 * getResources().getDisplayMetrics().density : 0);
    }
}
